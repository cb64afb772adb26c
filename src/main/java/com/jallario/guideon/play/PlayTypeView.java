/*
 * Hosts the play screen's top bar and a content area that switches between the article list and
 * the numeric keypad. Two tab buttons toggle which of the two child views is visible and swap the
 * tab images and label colours to mark the active one; the list tab is active at start. The bar
 * also offers a back button, which finishes the activity, and a QR scan when the current guide
 * allows it. NextFlipper advances the activity's flipper and is called by PlayNumberView after a
 * number match; FlipperChanging blocks further advances until it is set back to false.
 */
package com.jallario.guideon.play;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.zxing.integration.android.IntentIntegrator;
import com.jallario.guideon.R;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;

import java.util.List;

public class PlayTypeView extends LinearLayout implements View.OnClickListener {
	private final static int ZBAR_SCANNER_REQUEST = 0;
	private final static int ZBAR_QR_SCANNER_REQUEST = 1;

	/**
	 * Owning activity; used to finish the screen, start the scanner or store search, and build the
	 * two child views.
	 */
	private PlayActivity 	playActivity;

	/**
	 * Flipper supplied by the activity; NextFlipper moves it forward with a left-push animation.
	 */
	private ViewFlipper		playFlipper;

	private RelativeLayout	contentLayout;

	private PlayListView 	playListView;
	private PlayNumberView	playNumberView;

	private ImageView 		btn_play_type_list;
	private ImageView 		btn_play_type_number;

	private ImageView 		qrImageView;

	private TextView 		play_type_list_Text;
	private TextView 		play_type_number_Text;

	private ImageView 		previousImageView;

	/**
	 * Public guard for NextFlipper: true once it has flipped, so later calls do nothing until it
	 * is set back to false.
	 */
	public boolean FlipperChanging = false;

	/**
	 * Colour of the active tab's label; strOffColor, white, is used for the inactive one. Both are
	 * parsed again on each use.
	 */
	private String			strOnColor	 = "#FFA043";
	private String			strOffColor	 = "#FFFFFF";

	private Typeface mTypeface;

	public PlayTypeView(PlayActivity activity, ViewFlipper flipper){
		super(activity);

		RelativeLayout layout =  (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.play_type_view, null);
		addView(layout);

		playActivity = activity;
		playFlipper = flipper;

		previousImageView = (ImageView)findViewById(R.id.previousImageView);
		previousImageView.setOnClickListener(this);
		qrImageView = (ImageView)findViewById(R.id.qrImageView);
		qrImageView.setOnClickListener(this);

		// QR scanning is offered only when the current guide's Qr flag is exactly "Y"; any other
		// value hides the button.
		if(!VariableHandler.PlayGuide.Qr.equals("Y")){
			qrImageView.setVisibility(View.GONE);
		}

		contentLayout = (RelativeLayout)findViewById(R.id.contentLayout);

		btn_play_type_number = (ImageView)findViewById(R.id.btn_play_type_number);
		btn_play_type_number.setOnClickListener(this);
		btn_play_type_list = (ImageView)findViewById(R.id.btn_play_type_list);
		btn_play_type_list.setOnClickListener(this);

		play_type_list_Text = (TextView) findViewById(R.id.play_type_list_Text);
		play_type_number_Text = (TextView) findViewById(R.id.play_type_number_Text);

		// Both content views are created once and kept; switching tabs only changes their
		// visibility, so digits typed on the keypad survive a switch to the list and back.
		playListView = new PlayListView(playActivity);
		playListView.setVisibility(View.VISIBLE);

		playNumberView = new PlayNumberView(playActivity);
		playNumberView.setVisibility(View.GONE);

		// Both share one container; since one is always GONE, only the visible one takes space.
		contentLayout.addView(playNumberView);
		contentLayout.addView(playListView);

		// Matches the tab styling to the starting visibility set above, list on and number off.
		init();

	}

	private void init(){
		btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_off);
		btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_on);
		play_type_list_Text.setTextColor(Color.parseColor(strOnColor));
		play_type_number_Text.setTextColor(Color.parseColor(strOffColor));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Uri uri;
		switch(v.getId())
		{
		case R.id.previousImageView:
			// Back closes the whole activity with a right-push transition instead of stepping the
			// flipper back.
			playActivity.finish();
			playActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.qrImageView:
			try
			{
				// QRView gets the same value on both paths, before the scanner starts and before
				// the fallback store search.
				VariableHandler.QRView = "QRView";
				// zxing's IntentIntegrator starts the scan with a capture activity that follows
				// device orientation; the result returns to playActivity.
				IntentIntegrator integrator = new IntentIntegrator(playActivity);
				integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
				integrator.setOrientationLocked(false);
				integrator.initiateScan();
			}
			catch(Exception ex)
			{
				// If starting the scan throws, a store search for the zxing scanner app opens
				// instead.
				VariableHandler.QRView = "QRView";
				uri = Uri.parse("market://search?q=pname:com.google.zxing.client.android");
				intent = new Intent( Intent.ACTION_VIEW, uri);
				playActivity.startActivity(intent);
			}
			break;
		case R.id.btn_play_type_list:
			// All four language cases apply the same styling; a code outside them skips the
			// styling but the list is still shown.
			switch (VariableHandler.LanguageCode)
			{
			case TitleHandler.LANGUAGE_KOR_INDEX :		// 1..한국어
				btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_off);
				btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_on);
				play_type_list_Text.setTextColor(Color.parseColor(strOnColor));
				play_type_number_Text.setTextColor(Color.parseColor(strOffColor));
				break;
			case TitleHandler.LANGUAGE_ENG_INDEX :		// 2..영어
				btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_off);
				btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_on);
				play_type_list_Text.setTextColor(Color.parseColor(strOnColor));
				play_type_number_Text.setTextColor(Color.parseColor(strOffColor));
				break;
			case TitleHandler.LANGUAGE_JPN_INDEX :		// 3..일본어
				btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_off);
				btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_on);
				play_type_list_Text.setTextColor(Color.parseColor(strOnColor));
				play_type_number_Text.setTextColor(Color.parseColor(strOffColor));
				break;
			case TitleHandler.LANGUAGE_CHN_INDEX :		// 4..중국어
				btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_off);
				btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_on);
				play_type_list_Text.setTextColor(Color.parseColor(strOnColor));
				play_type_number_Text.setTextColor(Color.parseColor(strOffColor));
				break;
			}
			// Visibility is swapped after styling, leaving the list as the only visible child.
			playNumberView.setVisibility(View.GONE);
			playListView.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_play_type_number:
			// Mirror of the list case: number tab on, list tab off, then the keypad is shown and
			// the list hidden.
			switch (VariableHandler.LanguageCode)
			{
			case TitleHandler.LANGUAGE_KOR_INDEX :		// 1..한국어
				btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_on);
				btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_off);
				play_type_list_Text.setTextColor(Color.parseColor(strOffColor));
				play_type_number_Text.setTextColor(Color.parseColor(strOnColor));
				break;
			case TitleHandler.LANGUAGE_ENG_INDEX :		// 2..영어
				btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_on);
				btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_off);
				play_type_list_Text.setTextColor(Color.parseColor(strOffColor));
				play_type_number_Text.setTextColor(Color.parseColor(strOnColor));
				break;
			case TitleHandler.LANGUAGE_JPN_INDEX :		// 3..일본어
				btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_on);
				btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_off);
				play_type_list_Text.setTextColor(Color.parseColor(strOffColor));
				play_type_number_Text.setTextColor(Color.parseColor(strOnColor));
				break;
			case TitleHandler.LANGUAGE_CHN_INDEX :		// 4..중국어
				btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_on);
				btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_off);
				play_type_list_Text.setTextColor(Color.parseColor(strOffColor));
				play_type_number_Text.setTextColor(Color.parseColor(strOnColor));
				break;
			}
			playNumberView.setVisibility(View.VISIBLE);
			playListView.setVisibility(View.GONE);
			break;
		}
	}

	private boolean isCallable(Intent intent) {
	    List<ResolveInfo> list = playActivity.getPackageManager().queryIntentActivities(intent,
	            PackageManager.MATCH_DEFAULT_ONLY);
	    return list.size() > 0;
	}

	public void NextFlipper()
	{
		// While FlipperChanging is true a second showNext is skipped, e.g. two quick matches in
		// PlayNumberView advance the flipper only once.
		if(!FlipperChanging)
		{
			// Animations are set before showNext so this flip slides to the left.
			playFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in));
	        playFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out));
			playFlipper.showNext();
			FlipperChanging = true;
		}
	}

	public void LanguageChange()
	{
		// Sets both tab labels for the current language; other codes leave the labels as they
		// were.
		switch (VariableHandler.LanguageCode)
		{
		case TitleHandler.LANGUAGE_KOR_INDEX :		// 1..한국어
			play_type_list_Text.setText("리스트모드");
			play_type_number_Text.setText("번호모드");
			break;
		case TitleHandler.LANGUAGE_ENG_INDEX :		// 2..영어
			play_type_list_Text.setText("List Mode");
			play_type_number_Text.setText("Number Mode");
			break;
		case TitleHandler.LANGUAGE_JPN_INDEX :		// 3..일본어
			play_type_list_Text.setText("リストモード");
			play_type_number_Text.setText("番号モード");
			break;
		case TitleHandler.LANGUAGE_CHN_INDEX :		// 4..중국어
			play_type_list_Text.setText("列表模式");
			play_type_number_Text.setText("号码模式");
			break;
		}
	}

	/**
	 * Walks the tree depth first, applying mTypeface to every TextView and recursing into nested
	 * groups; other views are left alone.
	 */
	void setGlobalFont(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                if (child instanceof TextView)
                        ((TextView) child).setTypeface(mTypeface);
                else if (child instanceof ViewGroup)
                        setGlobalFont((ViewGroup) child);
        }
	}

}
