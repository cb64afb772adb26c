/*
 * Shows the list of events fetched for this device. onCreate wires the back button and the list,
 * then GetMyCouponListLoad asks GetMyCouponListHandler for the list by the device IMEI. The
 * completion callback either fills the ListView through EventItemAdapter or shows the returned
 * message in a dialog. Tapping a row hands the chosen Event to MyEventInfoActivity through SetData
 * and then starts that activity. myeventList is filled only by the callback, and onItemClick reads
 * it by row position.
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
import com.jallario.guideon.protocol.GetMyCouponListHandler;

import java.util.List;

public class MyEventMainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView		 					titleTextView;
	private ImageView							previousImageView;
	private	EventItemAdapter					eventItemAdapter;
	private ListView							myeventListView;
	private Event								selectedEvent;
	private List<Event> 						myeventList;
	private ProgressView 						progressView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.my_event_main_list );	
		
		titleTextView 					= (TextView) findViewById(R.id.titleTextView);
		previousImageView 				= (ImageView) findViewById(R.id.previousImageView);  
		
		previousImageView.setOnClickListener(this);
		
		myeventListView					= (ListView) findViewById( R.id.event_image_list );
		myeventListView.setOnItemClickListener( this );
	
		// The fetch starts last, after myeventListView is found, because the callback sets that
		// view's adapter.
		GetMyCouponListLoad();
	}

	public void GetMyCouponListLoad() {
		// The callback's finally block unloads whatever the progressView field holds when it runs,
		// so the field must still point at this dialog when the download completes.
		progressView = new ProgressView(this);
		progressView.show();
		GetMyCouponListHandler.instance.getMyCouponListHandler(this, FunctionHandler.GetIMEI(this), new GetMyCouponListHandler.AsyncResult() {
			@Override
			public void downLoadComplete() {
				try {
					// Only return code "0000" fills the list; any other code shows
					// GetReturnMessage in a dialog whose single button just dismisses it.
					if ( GetMyCouponListHandler.instance.GetReturnCode().equals("0000") ) {
						// The list is kept here so that onItemClick can turn a row position back
						// into its Event.
						myeventList	= GetMyCouponListHandler.instance.GetList();
						eventItemAdapter = new EventItemAdapter(MyEventMainActivity.this, GetMyCouponListHandler.instance.GetList());
						myeventListView.setAdapter( eventItemAdapter );
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder( MyEventMainActivity.this );
						alert.setMessage( GetMyCouponListHandler.instance.GetReturnMessage() );
						alert.setPositiveButton( "확인", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alert.show();
					}
				} catch(Exception ex) {
					String errstr = ex.getMessage();
				} finally {
					// Being in finally, this closes the progress view on both branches and also
					// after an exception.
					progressView.Unload();
					if ( GetMyCouponListHandler.instance.GetReturnCode().equals("N999")) {
						
					} else {
					}
				}
			}
		});
	}
	
	private void SetMyCouponDetailVeiw() {
		progressView = new ProgressView(this);
		progressView.show();
		
		progressView.Unload();
	}
	
	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
			case R.id.previousImageView:
				this.finish();
				// Called right after finish() so the screen closes with the push-right animation
				// pair instead of the default transition.
				this.overridePendingTransition( R.anim.push_right_in, R.anim.push_right_out );
				break;			
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/* OnItemClickListener */
	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
		switch ( parent.getId() ) {
			case R.id.event_image_list:
				// The position indexes myeventList directly, the list stored by the same load that
				// built the adapter.
				selectedEvent			= myeventList.get(position);
				MyEventInfoActivity myEventInfoActivity 	= new MyEventInfoActivity();
								  // The Event is handed over through SetData before the Intent
								  // below starts MyEventInfoActivity; the Intent itself carries no
								  // extras.
								  myEventInfoActivity.SetData(selectedEvent);
				
				Intent myEventMainActivity = new Intent( this, MyEventInfoActivity.class );
				startActivity(myEventMainActivity);				
				break;
		}
	}

}
