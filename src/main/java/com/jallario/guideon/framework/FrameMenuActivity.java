/*
 * Base activity that, in onCreate, sets the content view to the layout id each subclass returns
 * from onGetContentViewResId. It turns the back key into an immediate finish with no transition
 * animation.
 */
package com.jallario.guideon.framework;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

public abstract class FrameMenuActivity extends Activity implements DialogInterface.OnDismissListener
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		System.gc();
		
		super.onCreate(savedInstanceState);
		
		setContentView(this.onGetContentViewResId());
	}
	
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim)	
	{
	    super.overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{    
		// Both the down and the up back event are consumed by returning true, but only the up
		// event finishes, so one press closes the activity once.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if(event.getAction() == KeyEvent.ACTION_UP)
			{
				finish();
				overridePendingTransition(0, 0);	
			}			
		}
		else
		{
			return super.dispatchKeyEvent(event);
		}	
		
		return true;
	}	
	
	protected void saleCompleteFinish()
	{
			
	}
	
	@Override
	public void finish() 
	{
		super.finish();
	}

	public abstract int onGetContentViewResId();
}
