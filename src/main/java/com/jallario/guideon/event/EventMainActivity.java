/*
 * Lists events fetched through GetAppEventListHandler. When one is tapped, it asks
 * SetSpotEventRequiredHandler for that event's current entry state before opening
 * EventInfoActivity. The list loads once, in onCreate, and eventList is filled from the same
 * handler result that backs the adapter. The state check writes CouponExipre or LotteryUse onto
 * the chosen event, passes it on through the static field set by EventInfoActivity.SetData, and
 * starts that screen with request code 5. If the detail screen returns RESULT_OK, this list
 * finishes as well.
 */
package com.jallario.guideon.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.common.EventItemAdapter;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.data.Event;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.protocol.GetAppEventListHandler;
import com.jallario.guideon.protocol.SetSpotEventRequiredHandler;

import java.util.List;

public class EventMainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ProgressView progressView;

	private ImageView previousImageView;
	private TextView titleTextView;

	private EventItemAdapter eventItemAdapter;
	private ListView eventListView;

	private List<Event> eventList;
	/**
	 * The most recently tapped event, kept in a field because the asynchronous callback in
	 * SetSpotEventRequire reads and changes it.
	 */
	private Event selectedEvent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_main_list);

		titleTextView = (TextView) findViewById(R.id.titleTextView);

		previousImageView = (ImageView) findViewById(R.id.previousImageView);
		previousImageView.setOnClickListener(this);

		eventListView = (ListView) findViewById(R.id.event_image_list);
		eventListView.setOnItemClickListener(this);

		GetEventListLoad();
	}

	/**
	 * Replaces progressView for the length of the request. On "0000" the handler's list backs the
	 * adapter. Otherwise the server message is shown and the ListView is left without an adapter.
	 */
	public void GetEventListLoad() {

		progressView = new ProgressView(this);
		progressView.show();

		GetAppEventListHandler.instance.getAppEventListHandler(this, new GetAppEventListHandler.AsyncResult() {

			@Override
			public void downLoadComplete() {

				try {


					if ( GetAppEventListHandler.instance.GetReturnCode().equals("0000")) {

						eventList = GetAppEventListHandler.instance.GetList();
						eventItemAdapter = new EventItemAdapter(EventMainActivity.this, GetAppEventListHandler.instance.GetList());
						eventListView.setAdapter(eventItemAdapter);

					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(EventMainActivity.this);
						alert.setMessage(GetAppEventListHandler.instance.GetReturnMessage());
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

					progressView.Unload();
				}

			}
		});



	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previousImageView:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {

		switch (adapter.getId()) {
		case R.id.event_image_list:
			// The tap position indexes eventList, so that list must line up with the adapter's
			// rows.
			selectedEvent = eventList.get(position);
			SetSpotEventRequire();
			break;
		}
	}

	private void SetSpotEventRequire() {

		progressView = new ProgressView(this);
		progressView.show();

		// Sends the event's sale window, cancel option, product id, download count and discount
		// along with Seq and the IMEI. OptionDownloadcount is parsed before the call, so it must
		// be a decimal string, e.g. "3" becomes 3.
		SetSpotEventRequiredHandler.instance.setSpotEventRequiredHandler(this, selectedEvent.Seq, FunctionHandler.GetIMEI(this), selectedEvent.OptionSaleStartDate, selectedEvent.OptionSaleEndDate,
				selectedEvent.OptionCancel, selectedEvent.OptionProductid, Integer.parseInt(selectedEvent.OptionDownloadcount), selectedEvent.OptionDiscount,new SetSpotEventRequiredHandler.AsyncResult() {

					@Override
					public void downLoadComplete() {

						try {

							if (SetSpotEventRequiredHandler.instance.GetReturnCode().equals("0000")) {

								// "E" means the event has run out of coupons; otherwise the message is the entry state
								if(SetSpotEventRequiredHandler.instance.GetReturnMessage().equals("E") ){
									selectedEvent.CouponExipre = "Y";
									
								}else	selectedEvent.LotteryUse = SetSpotEventRequiredHandler.instance.GetReturnMessage();
								
								// This instance is never shown. SetData only writes the static
								// field, which the activity started by the Intent below reads in
								// its onCreate.
								EventInfoActivity eventInfoActivity = new EventInfoActivity();
								eventInfoActivity.SetData(selectedEvent);

								Intent EventInfoActivity = new Intent(EventMainActivity.this, EventInfoActivity.class);
								// Request code 5 is the one matched in onActivityResult.
								EventMainActivity.this.startActivityForResult(EventInfoActivity, 5);


							} else {

								AlertDialog.Builder alert = new AlertDialog.Builder(EventMainActivity.this);
								alert.setMessage(SetSpotEventRequiredHandler.instance.GetReturnMessage());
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

							progressView.Unload();
						}

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 5:
			// EventInfoActivity returns RESULT_OK only after a winning entry. Finishing here
			// closes this list while MyEventMainActivity opens.
			if (resultCode == RESULT_OK) {

				finish();
			}
			break;
		}
	}


}
