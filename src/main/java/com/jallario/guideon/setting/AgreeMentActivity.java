/*
 * Shows two text assets, the usage terms and the privacy policy, in two text views on one screen.
 * The back image closes the screen with a right-slide transition. Both assets are read in full in
 * onCreate through readText before their text is set.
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

public class AgreeMentActivity extends Activity implements View.OnClickListener{
	
	private ImageView previousImageView;
	private TextView titleTextView;
	private TextView txtArgeement01;
	private TextView txtArgeement02;
	private String ArgeementTxt01;
	private String ArgeementTxt02;
	private ProgressView progressView;
	
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.agreement);
    	titleTextView = (TextView)findViewById(R.id.titleTextView);
		previousImageView = (ImageView)findViewById(R.id.previousImageView);
		previousImageView.setOnClickListener(this);
		txtArgeement01=(TextView)findViewById(R.id.txtArgeement01);
		txtArgeement02=(TextView)findViewById(R.id.txtArgeement02);
		progressView = new ProgressView(this);
		
		  // Each asset is read in its own try block, so a failure on the first still lets the
		  // second load. A failed read leaves its string field null.
		  try {
				ArgeementTxt01 =readText("TERMS/agreement.txt");
			} catch (Exception e) {
				e.printStackTrace();
			}
		  try {
				ArgeementTxt02 =readText("TERMS/privacyinfo.txt");
			} catch (Exception e) {
				e.printStackTrace();
			}
		  
		  	txtArgeement01.setText(ArgeementTxt01); 			//사용자 약관
			txtArgeement02.setText(ArgeementTxt02);			//개인정보 취급방침
			
	    	progressView.show();
	    	progressView.Unload();
	 }
    
    /**
     * Opens the named path under the app's assets and sizes a buffer from available(). It reads
     * into that buffer and decodes the bytes with the platform default charset.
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
			// Called right after finish() so the closing screen slides right instead of using the
			// default animation.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
			
		default:
			break;
		}
	}
    
    
    

}
