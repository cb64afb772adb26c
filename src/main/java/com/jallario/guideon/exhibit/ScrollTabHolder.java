/*
 * Callback contract for receiving scroll events from a scroll view or list view, each tagged with
 * a pager position, and for adjusting scroll given a scroll height and header height.
 */
package com.jallario.guideon.exhibit;

import android.widget.AbsListView;
import android.widget.ScrollView;

public interface ScrollTabHolder {

	public void adjustScroll(int scrollHeight, int headerHeight);
	public void onScrollViewScroll(ScrollView view, int x, int y, int oldX, int oldY, int pagerPosition);

    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int scrollState, int pagePosition);
}
