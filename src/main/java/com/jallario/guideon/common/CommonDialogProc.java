/*
 * Shows a dimmed message dialog with a single OK image button. Setting a dismiss listener does not
 * register it with the base Dialog. Instead it reports success right away and closes the dialog,
 * so the OK button's own dismiss never reaches that listener.
 */
package com.jallario.guideon.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.guideon.R;

public class CommonDialogProc extends Dialog implements View.OnClickListener, DialogInterface.OnKeyListener {

	private ImageView popup_btn_ok;
	private TextView popup_message_text_view ;
	private String returnCode = "";
	private String returnName = "";
	private DialogInterface.OnDismissListener onDismissListener;
	
public CommonDialogProc(Context context, String title, String msg) {
	super(context, R.style.transparentView);
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	// dimAmount 0.8 darkens the screen behind the dialog by 80%.
	lpWindow.dimAmount = 0.8f;
	getWindow().setAttributes(lpWindow);

	setContentView(R.layout.popup_dialog);
	
	popup_message_text_view = (TextView)findViewById(R.id.popup_message_text_view);
	popup_message_text_view.setText(msg);
	
	popup_btn_ok = (ImageView)findViewById(R.id.popup_btn_ok);
	popup_btn_ok.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {		
		switch(v.getId()){
		// OK only dismisses the dialog; the return code and name stay "" unless
		// setOnDismissListener was called.
		case R.id.popup_btn_ok:			
			dismiss();	            
			break;

		  default:
			 break;
			
		}
	}

	public String GetReturnCode() { return returnCode; }	
	public  String GetReturnName(){ return returnName; }
	/**
	 * The code and name are set before the listener runs, so the listener can read "0000" and "OK"
	 * through the getters. If the listener is null, the fields are still set and the dialog still
	 * closes.
	 */
	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener){
		onDismissListener = listener ;
		returnCode = "0000" ;
		returnName = "OK" ;
		if(onDismissListener != null)
			onDismissListener.onDismiss(this);
		dismiss();		
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		return false;
	}
	

}
