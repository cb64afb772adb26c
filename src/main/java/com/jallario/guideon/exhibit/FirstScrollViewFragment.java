/*
 * Builds a header-aligned scrolling page from four argument strings and relays every scroll offset
 * to the host. onAttach keeps the host. onCreateView reads the arguments, fills or hides the four
 * views, links the PageScrollView back to this fragment and registers a layout listener.
 * onDestroyView undoes each of these, so no view keeps pointing at a fragment whose views are
 * gone. Scrolls travel PageScrollView.onScrollChanged → onPageScrollChanged →
 * host.onScrollViewScroll; the host in turn calls adjustScroll to line a page up, and subclasses
 * change only the arguments they pass to makeArguments.
 */
package com.jallario.guideon.exhibit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.data.Exhibit;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * "About Exhibition" page of the detail screens: the product's description image, description
 * text and sponsor image, in a ScrollView under the host's collapsing header. The texts travel in
 * the arguments, so a page the FragmentManager restores shows the same content.
 *
 * The page starts with an empty block of R.dimen.header_height, which the host's header covers.
 * Every change of the scroll offset is reported to the host (the activity, a ScrollTabHolder)
 * with this page's position; the host moves its header only for the page on screen. adjustScroll
 * lines the page up with the header when it comes into view.
 */
public class FirstScrollViewFragment extends Fragment implements ScrollTabHolder {

	/**
	 * Keys shared with subclasses through makeArguments; onCreateView reads all five.
	 */
	protected static final String ARG_POSITION = "position";
	protected static final String ARG_SUMMARY = "summary";
	protected static final String ARG_IMAGE = "image";
	protected static final String ARG_TEXT = "text";
	protected static final String ARG_SPONSOR_IMAGE = "sponsorImage";

	private ScrollTabHolder mScrollTabHolder;
	private PageScrollView mScrollView;
	private LinearLayout mContentLayout;
	/**
	 * Last height applied as the body's minimum, with 0 meaning none yet; onDestroyView resets it
	 * so a rebuilt view gets the minimum again.
	 */
	private int mContentMinHeight = 0;
	/**
	 * Sent with every scroll report so the host can tell which page moved.
	 */
	private int mPosition;

	protected ImageLoader imageLoader;

	public static FirstScrollViewFragment newInstance(int position, Exhibit exhibit) {
		FirstScrollViewFragment fragment = new FirstScrollViewFragment();
		// The summary is passed empty, so exhibit pages always hide the summary view.
		fragment.setArguments(makeArguments(position, "", exhibit.ProductDescImg, exhibit.ProductDescription, exhibit.SponsorImg));
		return fragment;
	}

	/**
	 * An empty or null value hides its view on the page.
	 */
	protected static Bundle makeArguments(int position, String summary, String image, String text, String sponsorImage) {
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString(ARG_SUMMARY, summary);
		b.putString(ARG_IMAGE, image);
		b.putString(ARG_TEXT, text);
		b.putString(ARG_SPONSOR_IMAGE, sponsorImage);
		return b;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every host screen implements ScrollTabHolder to receive the page scrolls.
		mScrollTabHolder = (ScrollTabHolder) activity;
	}

	@Override
	public void onDetach() {
		mScrollTabHolder = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Read from the arguments each time the view is built, so a page restored by the
		// FragmentManager reports under the same position.
		mPosition = args.getInt(ARG_POSITION);

		View v = inflater.inflate(R.layout.fragment_scroll_view_page, container, false);

		mScrollView = (PageScrollView) v.findViewById(R.id.pageScrollView);
		mContentLayout = (LinearLayout) v.findViewById(R.id.pageContentLayout);

		// The shared loader is configured here, before the displayImage calls that setImage makes
		// below.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		setText((TextView) v.findViewById(R.id.pageSummaryTextView), args.getString(ARG_SUMMARY));
		setImage((ImageView) v.findViewById(R.id.pageImageView), args.getString(ARG_IMAGE));
		setText((TextView) v.findViewById(R.id.pageTextView), args.getString(ARG_TEXT));
		setImage((ImageView) v.findViewById(R.id.pageSponsorImageView), args.getString(ARG_SPONSOR_IMAGE));

		// From here on, scroll changes of this view reach onPageScrollChanged; before this call
		// they are dropped.
		mScrollView.setPage(this);
		// The listener follows the ScrollView's height across layout passes, for example after a
		// rotation changes it.
		mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);

		return v;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroyView() {
		// Methods of a ViewTreeObserver that is no longer alive throw, so the listener is removed
		// only while the observer is alive.
		ViewTreeObserver observer = mScrollView.getViewTreeObserver();
		if (observer.isAlive()) {
			observer.removeGlobalOnLayoutListener(mLayoutListener);
		}
		// Clears the back-reference so a late scroll from the old view cannot call into this
		// fragment.
		mScrollView.setPage(null);
		mScrollView = null;
		mContentLayout = null;
		mContentMinHeight = 0;
		super.onDestroyView();
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", and GONE takes the view out of the layout so
	 * it leaves no gap.
	 */
	private void setText(TextView view, String text) {
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
		}
	}

	private void setImage(ImageView view, String url) {
		if (TextUtils.isEmpty(url)) {
			view.setVisibility(View.GONE);
		} else {
			// The loader fills the view asynchronously; the page shows without waiting for the
			// image.
			imageLoader.displayImage(url, view);
		}
	}

	/**
	 * The body under the header block is kept at least one page high, so the header can always be
	 * pushed up to its minimum, also over a short text.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// A layout pass can still arrive after onDestroyView has cleared the views.
			if (mScrollView == null) {
				return;
			}
			int height = mScrollView.getHeight();
			// The height > 0 test skips passes before measuring, and comparing with
			// mContentMinHeight stops the repeat, since setMinimumHeight triggers another layout.
			// Example: ScrollView 1200 px with a 300 px header block gives a body of at least
			// 1200, so the page can scroll the full 300.
			if (height > 0 && height != mContentMinHeight) {
				mContentMinHeight = height;
				mContentLayout.setMinimumHeight(height);
			}
		}
	};

	/**
	 * scrollHeight is the part of the header still on screen, headerHeight its full height; the
	 * page scrolls by the part that is hidden, so its content starts right under the header.
	 */
	@Override
	public void adjustScroll(int scrollHeight, int headerHeight) {
		if (mScrollView == null) {
			return;
		}
		// Example: header 300 px with 120 px still showing gives scrollTo(0, 180), which hides
		// exactly the covered part of the page.
		mScrollView.scrollTo(0, headerHeight - scrollHeight);
	}

	/**
	 * Called only by PageScrollView. mScrollTabHolder is null between onDetach and the next
	 * onAttach, and scrolls in that span are dropped.
	 */
	private void onPageScrollChanged(ScrollView view, int x, int y, int oldX, int oldY) {
		if (mScrollTabHolder != null) {
			mScrollTabHolder.onScrollViewScroll(view, x, y, oldX, oldY, mPosition);
		}
	}

	@Override
	public void onScrollViewScroll(ScrollView view, int x, int y, int oldX, int oldY, int pagePosition) {
		// Pages only report scrolls to the host; they receive none.
	}

	@Override
	public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
		// Pages only report scrolls to the host; they receive none.
	}

	/**
	 * The page's ScrollView (named in the layout as FirstScrollViewFragment$PageScrollView): it
	 * passes every change of its scroll offset to the page that shows it.
	 */
	public static class PageScrollView extends ScrollView {

		/**
		 * Set in onCreateView and cleared in onDestroyView; while it is null, scrolls are not
		 * forwarded.
		 */
		private FirstScrollViewFragment mPage;

		/**
		 * The (Context, AttributeSet) constructor is the one layout inflation calls.
		 */
		public PageScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		void setPage(FirstScrollViewFragment page) {
			mPage = page;
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			// The ScrollView's own handling runs first; only then is the new offset forwarded.
			super.onScrollChanged(l, t, oldl, oldt);
			if (mPage != null) {
				mPage.onPageScrollChanged(this, l, t, oldl, oldt);
			}
		}
	}
}
