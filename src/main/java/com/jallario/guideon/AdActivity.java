/*
 * Shows a full-screen ad image whose URL and location slot arrive as intent extras, loading it
 * through the shared Universal Image Loader instance. The option button records today's date and
 * an "N" flag under keys chosen by the location slot, then closes the screen. The close button
 * only closes it.
 */
package com.jallario.guideon;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.framework.ProgressView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AdActivity extends Activity implements OnClickListener {
	private ImageView adImageView;
	protected ImageLoader imageLoader;
	/**
	 * Both values are replaced in onCreate by the intent extras "AdImage" and "AdLocation".
	 */
	private String adImage = "";
	private String AdLocation = "";
	private ProgressView progressView;
	private Button BtnAdOption;
	private Button BtnAdClose;
	// 줌기능을 제공하는 클래스
	private PhotoViewAttacher mAttacher;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_ad_image);

		getIntent();
		final Intent intent = getIntent();

		adImage = intent.getStringExtra("AdImage");
		AdLocation = intent.getStringExtra("AdLocation");

		adImageView = (ImageView)findViewById(R.id.adImageView);
		// The image view also routes taps to onClick, but onClick has no case for its id, so
		// tapping the image does nothing.
		adImageView.setOnClickListener(this);

		BtnAdOption = (Button)findViewById(R.id.BtnAdOption);
		BtnAdOption.setOnClickListener(this);

		BtnAdClose = (Button)findViewById(R.id.BtnAdClose);
		BtnAdClose.setOnClickListener(this);

		// 프로그래스를 표시한다.
		progressView = new ProgressView(this);
		progressView.show();

		imageLoader = ImageLoader.getInstance();
		// The process-wide loader is configured here, before displayImage, because the library
		// rejects display calls on an uninitialised loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		imageLoader.displayImage(adImage,adImageView);

		progressView.Unload();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.BtnAdOption:
				String currentday = FunctionHandler.getShortDateString();
				SharedPreferences pref = getSharedPreferences("PrefConfig", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();

				// Only "1" and "2" select a pair of keys; any other location writes nothing, yet
				// commit and finish still run.
				if(AdLocation.equals("1"))
				{
					editor.putString("pop_day1", currentday);
					editor.putString("pop_open1","N");
				}
				else if(AdLocation.equals("2"))
				{
					editor.putString("pop_day2", currentday);
					editor.putString("pop_open2","N");
				}

				// commit writes synchronously, so the values are stored before the activity
				// finishes.
				editor.commit();
				finish();
				break;
			case R.id.BtnAdClose:
				finish();
				break;
		}
	}
}
