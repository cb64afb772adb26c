/*
 * Runs the header of the remote-play screen and switches its content area between a list mode and
 * a number-keypad mode. The constructor builds one RemotePlayListView and one RemotePlayNumberView
 * and stacks both in contentLayout. The two mode buttons swap their visibility along with the
 * on/off artwork and label colors, and list mode is the starting state. The back button finishes
 * the activity and the QR button starts a ZXing scan. NextFlipper advances the ViewFlipper the
 * activity passed in, and the public FlipperChanging flag limits this to one page change until
 * something sets the flag back to false.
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

public class RemotePlayTypeView extends LinearLayout implements View.OnClickListener {

	@SuppressWarnings("unused")
	private static final int ZBAR_SCANNER_REQUEST = 0;
	private static final int ZBAR_QR_SCANNER_REQUEST = 1;
	
	/**
	 * Public so other views can read and clear it. NextFlipper sets it to true and does nothing
	 * while it stays true.
	 */
	public boolean FlipperChanging = false;
	/**
	 * Belongs to the activity; this view only sets its animations and calls showNext on it.
	 */
	private ViewFlipper playFlipper;
	
	private RemotePlayActivity remoteplayActivity;
	
	private RemotePlayNumberView remoteplayNumberView;
	private RemotePlayListView remoteplayListView;
	
	private RelativeLayout contentLayout;
	
	private ImageView previousImageView;
	private ImageView qrImageView;
	private TextView guide_title1_TextView;
	
	private ImageView btn_play_type_number ;
	private ImageView  btn_play_type_list ;
	
	private TextView play_type_list_Text ;
	private TextView play_type_number_Text ;

	@SuppressWarnings("deprecation")
	public RemotePlayTypeView(RemotePlayActivity remoteplayActivity, ViewFlipper playFlipper) {
		super(remoteplayActivity);
		
		View contentView = (RelativeLayout) LayoutInflater.from(remoteplayActivity).inflate(R.layout.play_type_view, null);
		addView(contentView);
		
		this.remoteplayActivity = remoteplayActivity;
		
		this.playFlipper = playFlipper;
		
		previousImageView = (ImageView)findViewById(R.id.previousImageView);
		previousImageView.setOnClickListener(this);
		
		qrImageView = (ImageView)findViewById(R.id.qrImageView);
		qrImageView.setOnClickListener(this);
		
		// The QR button stays only when the guide's Qr value is exactly "Y", matched
		// case-sensitively. Any other value hides it without keeping its space.
		if (!VariableHandler.PlayGuide.Qr.equals("Y")) {
			qrImageView.setVisibility(View.GONE);
		}
		
		
		
		contentLayout = (RelativeLayout)findViewById(R.id.contentLayout);
		
		btn_play_type_number = (ImageView)findViewById(R.id.btn_play_type_number);
		btn_play_type_number.setOnClickListener(this);
		
		btn_play_type_list = (ImageView)findViewById(R.id.btn_play_type_list);
		btn_play_type_list.setOnClickListener(this);
		
		play_type_list_Text = (TextView)findViewById(R.id.play_type_list_Text);
		play_type_number_Text = (TextView)findViewById(R.id.play_type_number_Text);
		
		// Both modes are created once and kept. Switching only changes visibility, so digits typed
		// in number mode are still there after a switch to list mode and back.
		remoteplayListView = new RemotePlayListView(this.remoteplayActivity);
		remoteplayListView.setVisibility(View.VISIBLE);
		remoteplayNumberView = new RemotePlayNumberView(this.remoteplayActivity);
		remoteplayNumberView.setVisibility(View.GONE);
		
		// The number view is added first and the list view second, so the list sits on top in the
		// RelativeLayout. Only visibility decides which one shows.
		contentLayout.addView(remoteplayNumberView);
		contentLayout.addView(remoteplayListView);
		init();
	}
	
	/**
	 * Puts the header into list mode to match the visibility set in the constructor. strOnColor
	 * and strOffColor are declared lower down, but their initializers run before the constructor
	 * body, so they are already set when this is called.
	 */
	private void init()
	{
		btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_off);
	    btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_on);
		
	    play_type_list_Text.setTextColor(Color.parseColor(strOnColor));
	    play_type_number_Text.setTextColor(Color.parseColor(strOffColor));
		
	}
	
	private Typeface mTypeface;
	
	private String strOnColor = "#FFA043";
	private String strOffColor = "#FFFFFF";
	
	@Override
	public void onClick(View v) {
		Uri uri;
		Intent intent;
		switch(v.getId()) {
			case R.id.previousImageView:
				remoteplayActivity.finish();
				remoteplayActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.qrImageView:
				try {                	
		        	// The flag is set before the scan starts and again in the failure path, so it
		        	// is set whichever way the click goes.
		        	VariableHandler.QRView = "QRView";
		        	
		        	IntentIntegrator integrator = 
				    	    new IntentIntegrator(remoteplayActivity);	                	    
				    	    integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
				    	    integrator.setOrientationLocked(false);
				    	    integrator.initiateScan();
		        } catch (Exception e) {		        	
		        	VariableHandler.QRView = "QRView";
		        	// If starting the scan throws, a Play Store search for the ZXing scanner app
		        	// package opens instead.
		        	uri = Uri.parse("market://search?q=pname:"+"com.google.zxing.client.android");
		    		intent = new Intent(Intent.ACTION_VIEW, uri); 
		    		remoteplayActivity.startActivity(intent);
		        }
				break;
			case R.id.btn_play_type_list:
				// All four language cases set the same images and colors. An unknown code skips
				// them, but the visibility below still changes.
				switch (VariableHandler.LanguageCode) {
					case TitleHandler.LANGUAGE_KOR_INDEX: //Korean
						btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_off);
						btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_on);
						
						play_type_list_Text.setTextColor(Color.parseColor(strOnColor));
						play_type_number_Text.setTextColor(Color.parseColor(strOffColor));
						break;
					case TitleHandler.LANGUAGE_ENG_INDEX: //English									
						btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_off);
						btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_on);
						
						play_type_list_Text.setTextColor(Color.parseColor(strOnColor));
						play_type_number_Text.setTextColor(Color.parseColor(strOffColor));
						break;
					case TitleHandler.LANGUAGE_JPN_INDEX: //Japanese									
						btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_off);
						btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_on);
						
						play_type_list_Text.setTextColor(Color.parseColor(strOnColor));
						play_type_number_Text.setTextColor(Color.parseColor(strOffColor));
						break;
					case TitleHandler.LANGUAGE_CHN_INDEX: //Chinese
						btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_off);
						btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_on);
						
						play_type_list_Text.setTextColor(Color.parseColor(strOnColor));
						play_type_number_Text.setTextColor(Color.parseColor(strOffColor));
						break;
				}
				remoteplayNumberView.setVisibility(View.GONE);
				remoteplayListView.setVisibility(View.VISIBLE);			
				break;
			case R.id.btn_play_type_number:
					switch (VariableHandler.LanguageCode) {
						case TitleHandler.LANGUAGE_KOR_INDEX: //Korean						
							btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_on);
							btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_off);
							
							play_type_list_Text.setTextColor(Color.parseColor(strOffColor));
							play_type_number_Text.setTextColor(Color.parseColor(strOnColor));
							break;
						case TitleHandler.LANGUAGE_ENG_INDEX: //English									
							btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_on);
							btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_off);
							
							play_type_list_Text.setTextColor(Color.parseColor(strOffColor));
							play_type_number_Text.setTextColor(Color.parseColor(strOnColor));
							break;
						case TitleHandler.LANGUAGE_JPN_INDEX: //Japanese									
							btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_on);
							btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_off);
							
							play_type_list_Text.setTextColor(Color.parseColor(strOffColor));
							play_type_number_Text.setTextColor(Color.parseColor(strOnColor));
							break;
						case TitleHandler.LANGUAGE_CHN_INDEX: //Chinese
							btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_on);
							btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_off);
							
							play_type_list_Text.setTextColor(Color.parseColor(strOffColor));
							play_type_number_Text.setTextColor(Color.parseColor(strOnColor));
							break;
					}
					remoteplayNumberView.setVisibility(View.VISIBLE);
					remoteplayListView.setVisibility(View.GONE);			   
				break;
			}
	}
	
	/**
	 * Returns true when at least one activity can handle the intent as a default-category match.
	 */
	private boolean isCallable(Intent intent) {
		List<ResolveInfo> list = remoteplayActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
	
	/**
	 * Sets left-push animations each time before showNext, then raises FlipperChanging so repeated
	 * calls, such as a second play from the keypad, do not advance the flipper again.
	 */
	public void NextFlipper() {
		if (!FlipperChanging) {
			playFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in));
			playFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out));
			playFlipper.showNext();	
			FlipperChanging = true;
		}
	}
	
	/**
	 * Sets the two mode labels for the current language. An unknown code leaves the existing text.
	 */
	public void LanguageChange() {
		switch (VariableHandler.LanguageCode) {
		case TitleHandler.LANGUAGE_KOR_INDEX: //Korean
			play_type_list_Text.setText("리스트모드");
			play_type_number_Text.setText("번호모드");
			break;
		case TitleHandler.LANGUAGE_ENG_INDEX: //English
			play_type_list_Text.setText("List Mode");
			play_type_number_Text.setText("Number Mode");
			break;
		case TitleHandler.LANGUAGE_JPN_INDEX: //Japanese
			play_type_list_Text.setText("リストモード");
			play_type_number_Text.setText("番号モード");
			break;
		case TitleHandler.LANGUAGE_CHN_INDEX: //Chinese
			play_type_list_Text.setText("列表模式");
			play_type_number_Text.setText("号码模式");
			break;
		}
	}
	
	/**
	 * Walks the view tree depth-first. Every TextView, including subclasses such as Button, gets
	 * mTypeface; each nested ViewGroup is searched recursively, and other views are skipped.
	 */
	void setGlobalFont(ViewGroup root) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof TextView)
				((TextView)child).setTypeface(mTypeface);
			else if (child instanceof ViewGroup)
				setGlobalFont((ViewGroup)child);
		}
	}
	
}
