/*
 * Draws every tab on one canvas rather than as child views, so layout, painting and hit-testing
 * all work from one tab width: the content width divided by the page count. Two positions are
 * kept. mSelectedPosition picks the highlighted title, while mScrollPosition plus mScrollOffset
 * places the bar and follows the finger; they meet again when scrolling settles. Each ViewPager
 * callback updates this state, redraws, then forwards the event unchanged.
 */
package com.jallario.guideon.exhibit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tab strip of the detail screens. The pager's pages share the width equally; each shows the
 * adapter's getPageTitle, and a bar under the tabs follows the pager while it scrolls. A tap on a
 * tab selects its page.
 *
 * The hosts never register on the ViewPager themselves: setViewPager registers this strip, and
 * every page event is passed on to the listener given to setPageListener. So setPageListener is
 * called first, then setViewPager.
 */
public class CustomSlidingTabIndicator extends View implements ViewPager.OnPageChangeListener {

	private static final int TEXT_COLOR = 0xFF616161;
	private static final int SELECTED_TEXT_COLOR = 0xFFF4842D;
	private static final int INDICATOR_COLOR = 0xFFF4842D;
	private static final int DIVIDER_COLOR = 0xFFCCCCCC;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mPageListener;

	private int mSelectedPosition = 0;
	// The bar sits under tab mScrollPosition, moved right by mScrollOffset of a tab width.
	private int mScrollPosition = 0;
	/**
	 * Ranges from 0 to just under 1, as the pager reports positionOffset; 0.5 puts the bar halfway
	 * between tab mScrollPosition and the next one.
	 */
	private float mScrollOffset = 0f;
	/**
	 * Tracked so onPageSelected can tell a settled selection from one reached in the middle of a
	 * drag.
	 */
	private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

	private TextPaint mTextPaint;
	private Paint mIndicatorPaint;
	private Paint mDividerPaint;

	private int mIndicatorHeight;
	private int mDividerHeight;
	private int mTabPadding;

	public CustomSlidingTabIndicator(Context context) {
		this(context, null);
	}

	public CustomSlidingTabIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomSlidingTabIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// dp values become pixels once, here; at density 3.0 the bar is 9 px, the divider 3 px and
		// the padding 24 px.
		mIndicatorHeight = dpToPx(3);
		mDividerHeight = dpToPx(1);
		mTabPadding = dpToPx(8);

		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));

		mIndicatorPaint = new Paint();
		mIndicatorPaint.setColor(INDICATOR_COLOR);

		mDividerPaint = new Paint();
		mDividerPaint.setColor(DIVIDER_COLOR);

		// The strip lies over the pages while the header slides, so it needs a solid background.
		if (getBackground() == null) {
			setBackgroundColor(Color.WHITE);
		}
	}

	public void setPageListener(ViewPager.OnPageChangeListener listener) {
		mPageListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		// Unregistering from an earlier pager stops it from still driving this strip after a
		// switch.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);

		// Starts in step with the pager's current page with no offset, so the first draw is right
		// before any callback arrives.
		mSelectedPosition = mViewPager.getCurrentItem();
		mScrollPosition = mSelectedPosition;
		mScrollOffset = 0f;
		invalidate();
	}

	private int getTabCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	private float getTabWidth(int count) {
		// Callers check that count is above 0 first. Example: 1080 px wide, no padding and 3 pages
		// gives 360 px per tab.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With wrap_content the strip is one line of text high, plus padding and the bar.
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		int wanted = (int) Math.ceil(fm.descent - fm.ascent) + mTabPadding * 2 + mIndicatorHeight
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(Math.max(wanted, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int count = getTabCount();
		if (count == 0) {
			return;
		}

		PagerAdapter adapter = mViewPager.getAdapter();
		int height = getHeight();
		float tabWidth = getTabWidth(count);
		float left = getPaddingLeft();

		canvas.drawRect(0, height - mDividerHeight, getWidth(), height, mDividerPaint);

		// Titles are read on every draw, so a title the host changes shows on the next redraw.
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float textBottom = height - getPaddingBottom() - mIndicatorHeight;
		// Centers the text between the top padding and the top of the bar: subtracting half of
		// ascent plus descent moves the baseline down from the midline to where the glyphs sit
		// centered.
		float baseline = (getPaddingTop() + textBottom) / 2f - (fm.ascent + fm.descent) / 2f;
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			if (title == null) {
				title = "";
			}
			mTextPaint.setColor(i == mSelectedPosition ? SELECTED_TEXT_COLOR : TEXT_COLOR);
			mTextPaint.setFakeBoldText(i == mSelectedPosition);
			// A title wider than the tab minus padding on both sides ends in an ellipsis; Math.max
			// keeps the width from going negative on very narrow tabs.
			title = TextUtils.ellipsize(title, mTextPaint, Math.max(0, tabWidth - mTabPadding * 2), TextUtils.TruncateAt.END);
			canvas.drawText(title.toString(), left + tabWidth * i + tabWidth / 2f, baseline, mTextPaint);
		}

		// Example: tab width 360, position 1 and offset 0.25 put the bar's left edge 450 px after
		// the left padding.
		float indicatorLeft = left + tabWidth * (mScrollPosition + mScrollOffset);
		canvas.drawRect(indicatorLeft, height - mIndicatorHeight, indicatorLeft + tabWidth, height, mIndicatorPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getTabCount();
		if (count == 0) {
			return super.onTouchEvent(event);
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Claiming the down event lets this view receive the matching up event.
				return true;
			case MotionEvent.ACTION_UP:
				float x = event.getX();
				float y = event.getY();
				// Only a release inside the strip counts as a tap.
				if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
					// Example: at 360 px per tab, a release at x 700 gives tab 1; the clamp maps
					// taps on the padding to the first or last tab.
					int tab = (int) ((x - getPaddingLeft()) / getTabWidth(count));
					tab = Math.max(0, Math.min(count - 1, tab));
					performClick();
					mViewPager.setCurrentItem(tab);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mScrollPosition = position;
		mScrollOffset = positionOffset;
		invalidate();

		if (mPageListener != null) {
			mPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mSelectedPosition = position;
		// A page chosen without a drag (for example from code) moves the bar straight away.
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mScrollPosition = position;
			mScrollOffset = 0f;
		}
		invalidate();

		if (mPageListener != null) {
			mPageListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// When scrolling stops, the bar snaps to the selected tab and drops any fraction left
			// from the last onPageScrolled.
			mScrollPosition = mSelectedPosition;
			mScrollOffset = 0f;
			invalidate();
		}

		if (mPageListener != null) {
			mPageListener.onPageScrollStateChanged(state);
		}
	}

	private int dpToPx(int dp) {
		// Truncates rather than rounds, so at density 1.5 the 3dp bar is 4 px, not 5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
