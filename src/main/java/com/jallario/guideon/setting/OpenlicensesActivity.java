/*
 * Displays one license text, read from the assets, in a single text view. A progress view is shown
 * around the read, and the back image closes the screen with a right-slide transition.
 */
package com.jallario.guideon.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.framework.ProgressView;

import java.io.IOException;
import java.io.InputStream;

public class OpenlicensesActivity extends Activity implements View.OnClickListener{

	private ImageView previousImageView;
	private TextView titleTextView;
	private TextView txtlicenses;
	private String assetTxt  ;
	private ProgressView progressView;
	
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.open_licenses);
    	
    	titleTextView = (TextView)findViewById(R.id.titleTextView);
    	txtlicenses = (TextView)findViewById(R.id.txtlicenses);
		
		previousImageView = (ImageView)findViewById(R.id.previousImageView);
		previousImageView.setOnClickListener(this);
		progressView = new ProgressView(this);
    	// The progress view is shown before the asset read and unloaded after the text is set, so
    	// it brackets a load that runs on the same thread.
    	progressView.show();
    	
    	 // If reading fails, the exception is printed and assetTxt stays null when it is passed to
    	 // setText.
    	 try {
 			assetTxt=	 readText("LICENSES/apache.txt"); 
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
    	 txtlicenses.setText(assetTxt); 
    	 progressView.Unload();
    }
    
    /**
     * Reads the whole asset into a buffer sized by available() and decodes it with the platform
     * default charset.
     */
    private String readText(String filenanme) throws IOException {//텍스트 파일 읽기 전용
		InputStream is = getAssets().open(filenanme);
		int size = is.available();
		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();
		return new String(buffer);
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.previousImageView:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
			
		default:
			break;
		}
	}
}
