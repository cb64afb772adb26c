/*
 * Full-screen loading dialog, without a title, that plays the ani_loading frame animation as the
 * background of its image view. The animation is started by a runnable posted to a handler 100 ms
 * after construction rather than inside the constructor. The back key or Unload simply dismisses
 * it.
 */
package com.jallario.guideon.framework;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.jallario.guideon.R;

public class ProgressView extends Dialog implements DialogInterface.OnKeyListener
{
	private Handler handler = new Handler();
	private Runnable loadAniTask;
	private AnimationDrawable loadAniFrame = null;
	
	public ProgressView(Context context) 
	{
		super(context, R.style.transparentView);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.common_progress_view);			
		
		ImageView loadingImage = (ImageView) findViewById(R.id.ani_loading);
		loadingImage.setBackgroundResource(R.drawable.ani_loading);
		loadingImage.setVisibility(View.VISIBLE);
		
		loadAniFrame = (AnimationDrawable) loadingImage.getBackground();				
		handler.removeCallbacks(loadAniTask);
		handler.postDelayed(new LoadAnimationRunable(), 100);				
	}
	
	public void Unload()
	{
		this.dismiss();
	}	
		
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	{	    
		return false;
	}	

	class LoadAnimationRunable implements Runnable
	{		
		public void run() 
		{
			// Runs on the handler's thread, the one that built the dialog, and starts the frames
			// cached in loadAniFrame.
			loadAniFrame.start();
		}
	}

	@Override
	public void onBackPressed() 
	{
		this.dismiss();
	}	
}
