/*
 * Shows a retained article list through ArticleItemAdapter under a placeholder row, and passes
 * every onScroll to the host with the page position. Because the instance is retained,
 * mArticleList outlives a configuration change while onCreateView rebuilds the ListView each time.
 * adjustScroll places the first article row at the bottom edge of the header.
 */
package com.jallario.guideon.exhibit;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.jallario.guideon.R;
import com.jallario.guideon.common.ArticleItemAdapter;
import com.jallario.guideon.data.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * "Exhibition LIST" page of the detail screens: the product's articles (IR number and name) in a
 * ListView under the host's collapsing header.
 *
 * Row 0 is an empty header row of R.dimen.header_height, which the host's header covers; the
 * hosts' getScrollY counts that height once row 0 has scrolled away. Every list scroll is reported
 * to the host (the activity, a ScrollTabHolder) with this page's position.
 */
public class ListViewFragment extends Fragment implements ScrollTabHolder, AbsListView.OnScrollListener {

	private static final String ARG_POSITION = "position";

	private ScrollTabHolder mScrollTabHolder;
	private ListView mListView;
	/**
	 * Given only through newInstance and never put in the arguments.
	 */
	private List<Article> mArticleList;
	private int mPosition;

	public static ListViewFragment newInstance(int position, List<Article> articleList) {
		ListViewFragment fragment = new ListViewFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		fragment.setArguments(b);
		fragment.mArticleList = articleList;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Articles cannot go into the arguments, so the instance (and its list) is kept when the
		// host is recreated for a configuration change.
		setRetainInstance(true);
		mPosition = getArguments().getInt(ARG_POSITION);
		// A fragment created by the framework instead of newInstance has no list; an empty one
		// lets the adapter show just the placeholder row.
		if (mArticleList == null) {
			mArticleList = new ArrayList<Article>();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mScrollTabHolder = (ScrollTabHolder) activity;
	}

	@Override
	public void onDetach() {
		mScrollTabHolder = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list_view, container, false);

		mListView = (ListView) v.findViewById(R.id.pageListView);

		// The placeholder is row 0, which is why adjustScroll targets position 1. Passing false
		// for isSelectable makes tapping it do nothing.
		View placeHolderView = new View(getActivity());
		placeHolderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.header_height)));
		mListView.addHeaderView(placeHolderView, null, false);

		mListView.setAdapter(new ArticleItemAdapter(getActivity(), mArticleList, true));
		// This fragment is its own listener, so each scroll callback goes straight on to the host.
		mListView.setOnScrollListener(this);

		return v;
	}

	@Override
	public void onDestroyView() {
		// With the list cleared, adjustScroll does nothing until the view is rebuilt.
		mListView = null;
		super.onDestroyView();
	}

	/**
	 * scrollHeight is the part of the header still on screen. The first article row is put right
	 * under it, unless the header is fully gone and the list is already past its header row.
	 */
	@Override
	public void adjustScroll(int scrollHeight, int headerHeight) {
		if (mListView == null) {
			return;
		}
		// Example: with the header fully collapsed (0) and the list already past row 0, the
		// reader's place is kept. Otherwise, say with 180 px of header showing, row 1 is put 180
		// px from the top.
		if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
			return;
		}
		mListView.setSelectionFromTop(1, scrollHeight);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollTabHolder != null) {
			mScrollTabHolder.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
		}
	}

	/**
	 * Only positions go to the host; scroll state changes are not used.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScrollViewScroll(ScrollView view, int x, int y, int oldX, int oldY, int pagePosition) {
		// Pages only report scrolls to the host; they receive none.
	}

	@Override
	public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
		// Pages only report scrolls to the host; they receive none.
	}
}
