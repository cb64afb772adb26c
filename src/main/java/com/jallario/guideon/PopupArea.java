/*
 * Shows a drop-down list of eight area rows anchored under a view of the host activity, and keeps
 * one row highlighted to match shared selection state. The constructor inflates the popup_area
 * layout, wires each row to this object's click handler and sets the window to span the width,
 * take focus and close on an outside touch. A tap on row n calls MainActivity's areaClickn through
 * the static MainActivity.mainContext and then closes the popup. areaStatusUpdate reads
 * VariableHandler.selectedPosition to choose one of four stored area codes, highlights the row for
 * that code and sends that row's label to MainActivity.dropdownAreaText. MainActivity.mainContext
 * must hold a MainActivity whenever a row is tapped or areaStatusUpdate runs, because both paths
 * cast it without a check.
 */
package com.jallario.guideon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallario.guideon.common.VariableHandler;

/**
 * The popup is its own click listener for all eight rows, so onClick tells the rows apart only by
 * comparing the clicked view's reference with the stored row fields.
 */
public class PopupArea extends PopupWindow implements View.OnClickListener {
	/**
	 * Host activity passed to the constructor; it supplies the inflater service, the anchor view
	 * looked up in showLocation and the display density used for offsets.
	 */
	private Activity activity;
	/**
	 * Root of the inflated popup_area layout; it is both the window's content view and the tree
	 * searched for the eight row views.
	 */
	private View popView;

	/**
	 * Row n of the list is highlighted by area code n minus one in areaStatusUpdate and forwards
	 * to MainActivity.areaClickn in onClick, so a row added or moved must be updated in both
	 * places. For example, row 3 pairs with code 0002 and areaClick3.
	 */
	private TextView menu_item_textview1;
	private TextView menu_item_textview2;
	private TextView menu_item_textview3;
	private TextView menu_item_textview4;
	private TextView menu_item_textview5;
	private TextView menu_item_textview6;
	private TextView menu_item_textview7;
	private TextView menu_item_textview8;

	private OnItemClickListener onItemClickListener;

	public static enum MENUITEM {
		ITEM1, ITEM2, ITEM3
	}

	public interface OnItemClickListener {
		void onClick(MENUITEM item, String city);
	}

	/**
	 * Builds the whole popup eagerly: content, window flags, row lookups, click wiring and the
	 * outside-touch interceptor are all set here, so the object is ready for showLocation right
	 * after construction.
	 */
	public PopupArea(Activity activity) {
		super(activity);
		this.activity = activity;

		// Inflating with a null parent discards any layout parameters on the root of popup_area,
		// which is why the window size is set explicitly with setWidth and setHeight below rather
		// than taken from the layout.
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.popView = inflater.inflate(R.layout.popup_area, null);
		this.setContentView(popView);

		// Width MATCH_PARENT lets the popup span the space the window manager gives it, while
		// WRAP_CONTENT keeps its height to the rows it contains.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup receive key events while shown, such as the back key, in
		// addition to touches on its rows.
		this.setFocusable(true);
		this.setTouchable(true);
		// Outside touches are enabled so the window is told about taps beyond its bounds; together
		// with the interceptor below, such a tap closes the popup.
		this.setOutsideTouchable(true);
		// A fully transparent background is set so only the layout's own drawing shows;
		// PopupWindow relies on having a background drawable for its own outside-touch and
		// back-key handling on many platform levels.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);

		// Each row must exist in popup_area under these ids, otherwise findViewById yields null
		// and the following setOnClickListener call throws during construction.
		menu_item_textview1 = (TextView) popView.findViewById(R.id.menu_item_textview1);
		menu_item_textview1.setOnClickListener(this);
		// Only row 1 starts with the selected background, so a popup shown before any
		// areaStatusUpdate marks the first row; rows 2 to 8 keep whatever background the layout
		// gives them until areaStatusUpdate runs.
		menu_item_textview1.setBackgroundResource(R.drawable.bg_selected_back);
		menu_item_textview2 = (TextView) popView.findViewById(R.id.menu_item_textview2);
		menu_item_textview2.setOnClickListener(this);
		menu_item_textview3 = (TextView) popView.findViewById(R.id.menu_item_textview3);
		menu_item_textview3.setOnClickListener(this);
		menu_item_textview4 = (TextView) popView.findViewById(R.id.menu_item_textview4);
		menu_item_textview4.setOnClickListener(this);
		menu_item_textview5 = (TextView) popView.findViewById(R.id.menu_item_textview5);
		menu_item_textview5.setOnClickListener(this);
		menu_item_textview6 = (TextView) popView.findViewById(R.id.menu_item_textview6);
		menu_item_textview6.setOnClickListener(this);
		menu_item_textview7 = (TextView) popView.findViewById(R.id.menu_item_textview7);
		menu_item_textview7.setOnClickListener(this);
		menu_item_textview8 = (TextView) popView.findViewById(R.id.menu_item_textview8);
		menu_item_textview8.setOnClickListener(this);

		// The interceptor sees every touch delivered to the window before the content does, which
		// gives one place to react to taps outside the popup.
		this.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE is reported for a touch beyond the popup's bounds because outside
				// touches were enabled above; the popup closes and the event is consumed so
				// nothing else handles it.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				// Returning false for all other events lets touches inside the popup fall through
				// to the row views, so their click listeners still fire.
				return false;
			}

		});
	}

	/**
	 * The id must name a view in the activity's current layout; if findViewById finds none,
	 * showAsDropDown gets a null anchor and fails. The popup opens below that view with no
	 * horizontal shift.
	 */
	public void showLocation(int resourId) {
		// Offsets are converted from dp to pixels first; at density 2.0, dip2px gives 0 for the x
		// offset and 8 times 2 plus 0.5 truncated to 16 for the y offset, so the popup sits 16
		// pixels below the anchor.
		showAsDropDown(activity.findViewById(resourId), dip2px(activity, 0.0f), dip2px(activity, 8.0f));
	}

	/**
	 * Each row calls a different MainActivity method with no arguments, so the row's identity is
	 * carried only by which areaClick method runs; the popup passes no area code itself.
	 */
	@Override
	public void onClick(View v) {
		// The chain tests rows 1 through 8 by reference, and at most one branch can match since
		// each field holds a distinct view.
		if (v == menu_item_textview1) {
			((MainActivity) MainActivity.mainContext).areaClick1();
		} else if (v == menu_item_textview2) {
			((MainActivity) MainActivity.mainContext).areaClick2();
		} else if (v == menu_item_textview3) {
			((MainActivity) MainActivity.mainContext).areaClick3();
		} else if (v == menu_item_textview4) {
			((MainActivity) MainActivity.mainContext).areaClick4();
		} else if (v == menu_item_textview5) {
			((MainActivity) MainActivity.mainContext).areaClick5();
		} else if (v == menu_item_textview6) {
			((MainActivity) MainActivity.mainContext).areaClick6();
		} else if (v == menu_item_textview7) {
			((MainActivity) MainActivity.mainContext).areaClick7();
		} else if (v == menu_item_textview8) {
			((MainActivity) MainActivity.mainContext).areaClick8();
		}
		// Runs after the chain in every case, so a click on any view routed here closes the popup,
		// including one that matches none of the eight rows and triggers no areaClick call.
		dismiss();
	}

	/**
	 * Converts a dp value to whole pixels for the given context's screen; the result is cast to
	 * int, so fractions are dropped after the rounding step.
	 */
	public int dip2px(Context context, float dipValue) {
		// density is the pixels-per-dp factor of the display, for example 1.5 or 3.0 depending on
		// the device.
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds a non-negative product to the nearest pixel: 8 dp
		// at density 1.5 gives 12 plus 0.5, truncated to 12, and 3 dp at 1.5 gives 4.5 plus 0.5,
		// truncated to 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Assignment replaces any earlier listener, and passing null clears it.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Brings the highlight and the activity's area label in line with VariableHandler; call it
	 * whenever the selected position or a stored area code changes, since nothing in this class
	 * watches those values.
	 */
	public void areaStatusUpdate() {

		// selectedPosition chooses which stored code is read: 0 reads areaSelectCode1, 1 reads
		// areaSelectCode2, 2 reads areaSelectCode3 and 3 reads areaSelectCode4. Any other position
		// changes nothing at all.
		if (VariableHandler.selectedPosition == 0) {
			// equals is called on the stored code, so areaSelectCode1 must be non-null whenever
			// position 0 is active, or this line throws. Codes are compared as strings, so a value
			// such as 0 without the leading zeros matches no branch.
			if (VariableHandler.areaSelectCode1.equals("0000")) {
				// Every branch writes all eight backgrounds, not just the chosen one, so the
				// previously highlighted row is reset and exactly one row ends up selected.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				// After the backgrounds are set, the label of the chosen row is sent to
				// MainActivity.dropdownAreaText, so the activity's text always names the row that
				// was just highlighted.
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("전국");
			} else if (VariableHandler.areaSelectCode1.equals("0001")) {
				// Code 0001 moves the highlight to row 2; the pattern holds for every code, where
				// code k selects row k plus one.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("서울");
			} else if (VariableHandler.areaSelectCode1.equals("0002")) {
				// Code 0002 selects row 3 and sends that row's label, following the same
				// reset-all-then-mark-one order as the branches above.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("경기.인천");
			} else if (VariableHandler.areaSelectCode1.equals("0003")) {
				// Code 0003 selects row 4 and sends the fourth row's label.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("대전.충청.강원");
			} else if (VariableHandler.areaSelectCode1.equals("0004")) {
				// Code 0004 selects row 5; with position 0 and areaSelectCode1 set to 0004, rows 1
				// to 4 and 6 to 8 get bg_back and row 5 gets bg_selected_back.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("대구.경북");
			} else if (VariableHandler.areaSelectCode1.equals("0005")) {
				// Code 0005 selects row 6 and sends the sixth row's label.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("부산.경남");
			} else if (VariableHandler.areaSelectCode1.equals("0006")) {
				// Code 0006 selects row 7 and sends the seventh row's label.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("광주.전라.제주");
			} else if (VariableHandler.areaSelectCode1.equals("0007")) {
				// Code 0007 is the highest code handled and selects row 8; a code outside 0000 to
				// 0007 leaves both the highlight and the activity's label as they were.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_selected_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("기타지역");
			}
		} else if (VariableHandler.selectedPosition == 1) {
			// Position 1 repeats the same code-to-row mapping and the same labels as position 0,
			// reading areaSelectCode2, which must be non-null while this position is active.
			if (VariableHandler.areaSelectCode2.equals("0000")) {
				menu_item_textview1.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("전국");
			} else if (VariableHandler.areaSelectCode2.equals("0001")) {
				// As with the first position, code 0001 here highlights row 2 and all other rows
				// are reset.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("서울");
			} else if (VariableHandler.areaSelectCode2.equals("0002")) {
				// Code 0002 for position 1 highlights row 3.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("경기.인천");
			} else if (VariableHandler.areaSelectCode2.equals("0003")) {
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("대전.충청.강원");
			} else if (VariableHandler.areaSelectCode2.equals("0004")) {
				// Code 0004 for position 1 highlights row 5, so the four positions can show
				// different rows only because each keeps its own stored code.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("대구.경북");
			} else if (VariableHandler.areaSelectCode2.equals("0005")) {
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("부산.경남");
			} else if (VariableHandler.areaSelectCode2.equals("0006")) {
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("광주.전라.제주");
			} else if (VariableHandler.areaSelectCode2.equals("0007")) {
				// Code 0007 for position 1 highlights row 8; unmatched codes again leave the popup
				// and label untouched.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_selected_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("기타지역");
			}
		} else if (VariableHandler.selectedPosition == 2) {
			// Position 2 reads areaSelectCode3 and applies the identical mapping; for example,
			// areaSelectCode3 equal to 0004 highlights row 5 and sends the fifth row's label.
			if (VariableHandler.areaSelectCode3.equals("0000")) {
				menu_item_textview1.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("전국");
			} else if (VariableHandler.areaSelectCode3.equals("0001")) {
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("서울");
			} else if (VariableHandler.areaSelectCode3.equals("0002")) {
				// Code 0002 for position 2 highlights row 3.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("경기.인천");
			} else if (VariableHandler.areaSelectCode3.equals("0003")) {
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("대전.충청.강원");
			} else if (VariableHandler.areaSelectCode3.equals("0004")) {
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("대구.경북");
			} else if (VariableHandler.areaSelectCode3.equals("0005")) {
				// Code 0005 for position 2 highlights row 6.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("부산.경남");
			} else if (VariableHandler.areaSelectCode3.equals("0006")) {
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("광주.전라.제주");
			} else if (VariableHandler.areaSelectCode3.equals("0007")) {
				// Code 0007 for position 2 highlights row 8.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_selected_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("기타지역");
			}
		} else if (VariableHandler.selectedPosition == 3) {
			// Position 3 is the last handled case and reads areaSelectCode4, which must be
			// non-null while this position is active.
			if (VariableHandler.areaSelectCode4.equals("0000")) {
				menu_item_textview1.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("전국");
			} else if (VariableHandler.areaSelectCode4.equals("0001")) {
				// Code 0001 for position 3 highlights row 2.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("서울");
			} else if (VariableHandler.areaSelectCode4.equals("0002")) {
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("경기.인천");
			} else if (VariableHandler.areaSelectCode4.equals("0003")) {
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("대전.충청.강원");
			} else if (VariableHandler.areaSelectCode4.equals("0004")) {
				// Code 0004 for position 3 highlights row 5.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("대구.경북");
			} else if (VariableHandler.areaSelectCode4.equals("0005")) {
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("부산.경남");
			} else if (VariableHandler.areaSelectCode4.equals("0006")) {
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_selected_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("광주.전라.제주");
			} else if (VariableHandler.areaSelectCode4.equals("0007")) {
				// Code 0007 for position 3 highlights row 8; as in every position, any code
				// outside 0000 to 0007 leaves the current highlight and label unchanged.
				menu_item_textview1.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview2.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview3.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview4.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview5.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview6.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview7.setBackgroundResource(R.drawable.bg_back);
				menu_item_textview8.setBackgroundResource(R.drawable.bg_selected_back);
				((MainActivity) MainActivity.mainContext).dropdownAreaText("기타지역");
			}
		}
	}

}
