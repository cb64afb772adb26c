/*
 * Shows one event read from the static VariableHandler.gobalSelectedEvent, lets the user share its
 * text, and submits an entry for it. That field must be set, through SetData or directly, before
 * the activity starts, because onCreate reads it at once to fill the image, description and button
 * label. Pressing the button either explains why entry is blocked, using the CouponExipre and
 * LotteryUse flags, or calls SetSpotEventApply. The asynchronous result of that call updates the
 * same flags and the label. A winning entry ends this screen with RESULT_OK and opens
 * MyEventMainActivity.
 */
package com.jallario.guideon.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Event;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.protocol.SetSpotEventApplyHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class EventInfoActivity extends Activity implements View.OnClickListener {

	private ProgressView progressView;

	private ImageView previousImageView;
	private ImageView shareImageView;
	private ImageView eventImageView;
	private TextView titleTextView;
	private TextView event_desc;
	

	/**
	 * Kept as a field because the asynchronous entry result changes its label after the request
	 * completes.
	 */
	private Button eventbtn;

	protected ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_info_view);

		titleTextView = (TextView) findViewById(R.id.titleTextView);

		previousImageView = (ImageView) findViewById(R.id.previousImageView);
		previousImageView.setOnClickListener(this);

		shareImageView = (ImageView) findViewById(R.id.shareImageView);
		shareImageView.setOnClickListener(this);
				
        // The shared ImageLoader singleton is configured with default settings here, before
        // displayImage uses it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		eventImageView = (ImageView) findViewById(R.id.eventImageView);
		imageLoader.displayImage(VariableHandler.gobalSelectedEvent.EventImage, eventImageView);
				
		event_desc = (TextView) findViewById(R.id.event_desc);
		event_desc.setText(VariableHandler.gobalSelectedEvent.EventContent);
		
		eventbtn = (Button) findViewById(R.id.eventbtn);
		eventbtn.setOnClickListener(this);
		// Both flags are compared with equals, so they must be non-null. If both are "Y", the
		// sold-out label is set second and is the one shown. Any other value leaves the layout's
		// own label.
		if (VariableHandler.gobalSelectedEvent.LotteryUse.equals("Y")){
		eventbtn.setText("이벤트 응모 완료");
		}
		if (VariableHandler.gobalSelectedEvent.CouponExipre.equals("Y")){
			eventbtn.setText("이벤트 수량 매진");
		}
	}

	/**
	 * Writes the static field rather than instance state, so it works even on an instance that is
	 * never started. EventMainActivity relies on this before it launches the screen by Intent.
	 */
	public void SetData(Event lectures){

		VariableHandler.gobalSelectedEvent = lectures;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previousImageView:
			finish();
			// Plays the slide-out animation as the screen closes.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.shareImageView:

			// The shared text is built from the event's title and content plus a fixed footer,
			// then handed to a system chooser. Nothing comes back to this activity.
			String subject = "가이드온 - [" + VariableHandler.gobalSelectedEvent.EventTitle + "]의 이벤트 정보를 공유하셨습니다\n\n";

			String content = VariableHandler.gobalSelectedEvent.EventContent + "\n\n";
			content += "#가이드온 앱 다운로드 받기\n";
			content += "https://play.google.com/store/apps/details?id=com.jallario.guideon";


			Intent msg = new Intent(Intent.ACTION_SEND);
			msg.addCategory(Intent.CATEGORY_DEFAULT);
			msg.putExtra(Intent.EXTRA_SUBJECT, subject);
			msg.putExtra(Intent.EXTRA_TEXT, content);
			msg.putExtra(Intent.EXTRA_TITLE, VariableHandler.gobalSelectedEvent.EventTitle);
			msg.setType("text/plain");
			startActivity(Intent.createChooser(msg, "공유"));
			
			break;
		case R.id.eventbtn:
			// Sold-out is checked before already-entered, matching the label order in onCreate. An
			// event that is both sold out and entered therefore reports sold out. A request is
			// sent only when neither flag is "Y".
			if(VariableHandler.gobalSelectedEvent.CouponExipre.equals("Y")){
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage("죄송합니다. 해당 이벤트에 전체 응모횟수가 다 소진되었습니다.");
				alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); 
					}
				});

				alert.show();
			}else if(VariableHandler.gobalSelectedEvent.LotteryUse.equals("Y")){
				
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage("해당 이벤트에 이미 참여하셨습니다.");
				alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); 
					}
				});

				alert.show();
				
			}else	SetSpotEventApply();
			
			break;
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows a progress view, then sends the event's Seq and the device IMEI from FunctionHandler.
	 * The callback reads the outcome from the handler singleton's last return code and message.
	 */
	private void SetSpotEventApply() {
		progressView = new ProgressView(this);
		progressView.show();

		SetSpotEventApplyHandler.instance.setSpotEventApplyHandler(this, VariableHandler.gobalSelectedEvent.Seq,FunctionHandler.GetIMEI(this),new SetSpotEventApplyHandler.AsyncResult() {			
			@Override
			public void downLoadComplete() {

				try {

					// Code "0000" is a win. Acknowledging the dialog returns RESULT_OK, which
					// makes EventMainActivity finish too, and then opens MyEventMainActivity.
					if (SetSpotEventApplyHandler.instance.GetReturnCode().equals( "0000")) {

						AlertDialog.Builder alert = new AlertDialog.Builder(EventInfoActivity.this);
						alert.setMessage("짝짝짝! 축하드립니다. 해당 이벤트에 당첨되셨습니다. 내 쿠폰함에서 확인하여 주십시오.");
						alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss(); 
								setResult(RESULT_OK);
								finish();
								Intent Activity = new Intent(EventInfoActivity.this, MyEventMainActivity.class);
								startActivity(Activity);
							}
						});

						alert.show();

					} else {

						AlertDialog.Builder alert = new AlertDialog.Builder(EventInfoActivity.this);
						alert.setMessage(SetSpotEventApplyHandler.instance.GetReturnMessage());
						alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss(); 
								
								// After the server message is dismissed, E999 or E997 mark the
								// event as entered and E998 marks it sold out. The shared object
								// is updated, so later presses take the blocked branches. Any
								// other code changes nothing.
								if(SetSpotEventApplyHandler.instance.GetReturnCode().equals("E999") || SetSpotEventApplyHandler.instance.GetReturnCode().equals("E997")){
									VariableHandler.gobalSelectedEvent.LotteryUse = "Y";
									eventbtn.setText("이벤트 응모 완료");
									
								}else if(SetSpotEventApplyHandler.instance.GetReturnCode().equals("E998")){
									
									VariableHandler.gobalSelectedEvent.CouponExipre = "Y";
									eventbtn.setText("이벤트 수량 매진");
									// 쿠폰 없을경우.
								}
							}
						});

						alert.show();

					}


				} catch (Exception e) {

					e.getMessage();
				} finally {

					// Runs in the finally block, so the progress view is removed whether the
					// result is handled or an exception is raised.
					progressView.Unload();
				}

			}
		});
	}


}
