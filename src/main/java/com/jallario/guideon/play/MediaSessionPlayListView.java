/*
 * Shows the guide's articles in a ListView inside the activity's flipper and starts one when it is
 * tapped. The adapter is built from VariableHandler.PlayArticleList, so a tapped position indexes
 * both that list and the activity's audioList. A tap loads the article into the info view, flips
 * the flipper and calls PlayMP3 with the position, all inside a progress view.
 */
package com.jallario.guideon.play;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jallario.guideon.R;
import com.jallario.guideon.common.MediaSessionArticlePlayItemAdapter;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Article;
import com.jallario.guideon.framework.ProgressView;

import java.util.ArrayList;
import java.util.List;

public class MediaSessionPlayListView extends LinearLayout implements AdapterView.OnItemClickListener {

    private List<Article> filterArticleList = new ArrayList<Article>();
    private MediaSessionArticlePlayItemAdapter mediaSessionarticlePlayItemAdapter;

    private ListView articleListView;

    private MediaSessionPlayActivity mediaSessionplayActivity;
    private ProgressView progressView;

    public MediaSessionPlayListView(MediaSessionPlayActivity context) {
        super(context);

        RelativeLayout articleListViewLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.play_list_view, null);
        addView(articleListViewLayout);

        articleListView = (ListView) findViewById(R.id.articleListView);
        articleListView.setOnItemClickListener(this);

        mediaSessionplayActivity = context;

        loadArticleList();
    }

    /**
     * An adapter is set only when PlayArticleList exists. Otherwise the list stays empty. Calling
     * this again replaces the adapter.
     */
    public void loadArticleList() {

        if (VariableHandler.PlayArticleList != null) {
            mediaSessionarticlePlayItemAdapter = new MediaSessionArticlePlayItemAdapter(mediaSessionplayActivity, VariableHandler.PlayArticleList, VariableHandler.PlayGuide.ProductId);
            articleListView.setAdapter(mediaSessionarticlePlayItemAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps from articleListView are handled.
        switch (parent.getId()) {
            case R.id.articleListView:
                progressView = new ProgressView(mediaSessionplayActivity);

                progressView.show();

                // Passes false as the third argument, while the QR and NFC paths pass true.
                mediaSessionplayActivity.MediaSessionPlayInfoView.SetData(VariableHandler.PlayArticleList.get(position), position, false, true);
                mediaSessionplayActivity.MediaSessionPlayTypeView.NextFlipper();
                mediaSessionplayActivity.PlayMP3(VariableHandler.PlayGuide.ProductId, VariableHandler.PlayArticleList.get(position).ArticleId, position);
                // Unload runs as soon as PlayMP3 returns. PlayMP3 does not wait for the service to
                // bind, so the progress view spans only these synchronous calls.
                progressView.Unload();
                break;
        }
    }
}
