/*
 * Shows an event the user already holds, read from VariableHandler.gobalMySelectedEvent. It offers
 * sharing and a button meant for store staff to redeem the coupon. That static field must be set,
 * for example through SetData, before the activity starts, because onCreate reads it at once.
 * Pressing the button on an unused coupon asks for confirmation and only then calls
 * SetEventStoreUse; on a used coupon it just reports that it was used. A successful redemption
 * sets StoreUseYn to "Y" on the shared object, so later presses take the already-used branch.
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
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Event;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.protocol.SetEventStoreUseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyEventInfoActivity extends Activity implements View.OnClickListener {

	private ProgressView progressView;

	private ImageView previousImageView;
	private ImageView shareImageView;
	private ImageView eventImageView;
	private TextView titleTextView;
	private TextView event_desc;


	/**
	 * Kept as a field because the redemption result changes its label after the asynchronous call
	 * returns.
	 */
	private Button eventbtn;
	protected ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_event_info_view);

		titleTextView = (TextView) findViewById(R.id.titleTextView);

		previousImageView = (ImageView) findViewById(R.id.previousImageView);
		previousImageView.setOnClickListener(this);

		shareImageView = (ImageView) findViewById(R.id.shareImageView);
		shareImageView.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		eventImageView = (ImageView) findViewById(R.id.eventImageView);
		imageLoader.displayImage(VariableHandler.gobalMySelectedEvent.EventImage, eventImageView);

		event_desc = (TextView) findViewById(R.id.event_desc);
		event_desc.setText(VariableHandler.gobalMySelectedEvent.EventContent);

		eventbtn = (Button) findViewById(R.id.eventbtn);
		eventbtn.setOnClickListener(this);
		
		// Only "Y" changes the label. StoreUseYn must be non-null because equals is called on it.
		if (VariableHandler.gobalMySelectedEvent.StoreUseYn.equals("Y")){
			eventbtn.setText("쿠폰 사용 완료");
			}
		
	}

	/**
	 * Writes the static field, not instance state, so it can be called on any instance before this
	 * screen is launched by Intent.
	 */
	public void SetData(Event lectures){

		VariableHandler.gobalMySelectedEvent = lectures;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previousImageView:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.shareImageView:

			// Builds the same kind of shared text and chooser as the event detail screen, from the
			// held event's title and content.
			String subject = "가이드온 - [" + VariableHandler.gobalMySelectedEvent.EventTitle + "]의 이벤트 정보를 공유하셨습니다\n\n";

			String content = VariableHandler.gobalMySelectedEvent.EventContent + "\n\n";
			content += "#가이드온 앱 다운로드 받기\n";
			content += "https://play.google.com/store/apps/details?id=com.jallario.guideon";


			Intent msg = new Intent(Intent.ACTION_SEND);
			msg.addCategory(Intent.CATEGORY_DEFAULT);
			msg.putExtra(Intent.EXTRA_SUBJECT, subject);
			msg.putExtra(Intent.EXTRA_TEXT, content);
			msg.putExtra(Intent.EXTRA_TITLE, VariableHandler.gobalMySelectedEvent.EventTitle);
			msg.setType("text/plain");
			startActivity(Intent.createChooser(msg, "공유"));

			break;
		case R.id.eventbtn:
			
			if(VariableHandler.gobalMySelectedEvent.StoreUseYn.equals("Y")){
				
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				
				// A non-empty StoreUseDate is inserted into the message as given. An empty one
				// falls back to a message without a date.
				if(!VariableHandler.gobalMySelectedEvent.StoreUseDate.equals("")){
					alert.setMessage("죄송합니다. 해당 쿠폰은 "+ VariableHandler.gobalMySelectedEvent.StoreUseDate+ " 에 매장에서 이미 사용하신 쿠폰입니다.");
			
				} else alert.setMessage("죄송합니다. 해당 쿠폰은  이미 사용하신 쿠폰입니다.");
				
				alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); 
					}
				});

				alert.show();
				
				

			} else{

				// For an unused coupon, the dialog warns that the button is for staff and that
				// redemption cannot be undone. Only the positive button sends the request; cancel
				// leaves everything unchanged.
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage("이 버튼은 매장직원용입니다."+
								 "  "+	"해당 매장직원에게 보여주시면 됩니다. "+ " \r"+"\n" + 
								 "실수로  사용하신 쿠폰은 다시 재발급 하실 수 없습니다. "+ " \r"+"\n" +
								 "쿠폰을 사용하시겠습니까? ");
				alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SetEventStoreUse();
					}
				});

				alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				alert.show();


			}
			break;
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Sends the event's EventID with the value "Y". The outcome is then read from the handler
	 * singleton's last return code and message.
	 */
	private void SetEventStoreUse() {
		progressView = new ProgressView(this);
		progressView.show();

		SetEventStoreUseHandler.instance.setEventStoreUseHandler(this,VariableHandler.gobalMySelectedEvent.EventID, "Y",new SetEventStoreUseHandler.AsyncResult() {			
			@Override
			public void downLoadComplete() {

				try {

					if (SetEventStoreUseHandler.instance.GetReturnCode().equals( "0000")) {

						AlertDialog.Builder alert = new AlertDialog.Builder(MyEventInfoActivity.this);
						alert.setMessage("정상적으로 사용되었습니다.");
						alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss(); 
								// The flag and label change when the success dialog is
								// acknowledged, not when the response arrives.
								VariableHandler.gobalMySelectedEvent.StoreUseYn = "Y";
								eventbtn.setText("쿠폰 사용 완료");								
							}
						});

						alert.show();


					} else {

						AlertDialog.Builder alert = new AlertDialog.Builder(MyEventInfoActivity.this);
						// Any code other than "0000" shows the server message and leaves the
						// coupon state as it was.
						alert.setMessage(SetEventStoreUseHandler.instance.GetReturnMessage());
						alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss(); 
							}
						});

						alert.show();

					}


				} catch (Exception e) {

					e.getMessage();
				} finally {

					// Runs in the finally block, so the progress view closes whether the response
					// is handled or an exception is raised.
					progressView.Unload();
				}

			}
		});
	}



}
