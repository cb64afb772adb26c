/*
 * Shows VariableHandler.PlayArticleList in a ListView through RemoteArticlePlayItemAdapter.
 * Tapping a row fills the activity's info view, flips forward and calls RemotePlayActivity.PlayMP3
 * with the tapped position, which is both the PlayArticleList index and the index into the
 * activity's song list.
 */
package com.jallario.guideon.play;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jallario.guideon.R;
import com.jallario.guideon.common.RemoteArticlePlayItemAdapter;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Article;
import com.jallario.guideon.framework.ProgressView;

import java.util.ArrayList;
import java.util.List;

public class RemotePlayListView extends LinearLayout implements AdapterView.OnItemClickListener {
	private ListView articleListView;
	private ProgressView progressView;
	private RemoteArticlePlayItemAdapter remotearticlePlayItemAdapter;
	private List<Article> filterArticleList = new ArrayList<Article>();
	private RemotePlayActivity remoteplayActivity;

	public RemotePlayListView(RemotePlayActivity remoteplayActivity) {
		super(remoteplayActivity);
		// The inflated layout is the only child, so findViewById finds the list inside it.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(remoteplayActivity).inflate(R.layout.play_list_view, null);
		this.addView(layout);
		articleListView = (ListView) findViewById(R.id.articleListView);
		articleListView.setOnItemClickListener(this);
		this.remoteplayActivity = remoteplayActivity;
		loadArticleList();
	}

	/**
	 * The adapter is set only when the list exists; otherwise the ListView stays without an
	 * adapter.
	 */
	public void loadArticleList() {
		if (VariableHandler.PlayArticleList != null) {
			remotearticlePlayItemAdapter = new RemoteArticlePlayItemAdapter(this.remoteplayActivity, VariableHandler.PlayArticleList, VariableHandler.PlayGuide.ProductId);
			articleListView.setAdapter(remotearticlePlayItemAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.articleListView:
				// The progress view is shown and unloaded around these synchronous calls. SetData
				// gets false here where the scan paths pass true.
				progressView = new ProgressView(this.remoteplayActivity);
				progressView.show();
				remoteplayActivity.RemotePlayInfoView.SetData(VariableHandler.PlayArticleList.get(position), position, false, true);
				remoteplayActivity.RemotePlayTypeView.NextFlipper();
				remoteplayActivity.PlayMP3(VariableHandler.PlayGuide.ProductId, VariableHandler.PlayArticleList.get(position).ArticleId, position);
				progressView.Unload();
				break;
		}
	}
}
