/*
 * Shows a titled notice in a dialog with one close button, using the transparentView style and no
 * window title. The constructor inflates pop_window and localizes the title and button text, so
 * callers only set the body with SetPopMessage and then show the dialog.
 */
package com.jallario.guideon.exhibit;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;

public class PopMessageDialog extends Dialog implements View.OnClickListener{
	
    private Button popClosebtn;
    private TextView txtPopMessage;
    private TextView titleTextView;
    
    public PopMessageDialog(Context context) {
        super(context, R.style.transparentView);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.pop_window);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        popClosebtn = (Button) findViewById(R.id.popClosebtn);
        popClosebtn.setOnClickListener(this);
        txtPopMessage = (TextView) findViewById(R.id.txtPopMessage);
        LanguageChange();
        
    }

    /**
     * Replaces the body text and aligns it to the left.
     */
    public void SetPopMessage(String popMsg){
    	txtPopMessage.setText(popMsg);
    	txtPopMessage.setGravity(Gravity.LEFT);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.popClosebtn:
        	// The close button only dismisses the dialog.
        	dismiss();
            break;
        }
    }
    
    /**
     * For a LanguageCode outside the four handled ones, the title and button keep their layout
     * text.
     */
    private void LanguageChange(){
    	switch (VariableHandler.LanguageCode) {
			case TitleHandler.LANGUAGE_KOR_INDEX:
				titleTextView.setText("알림");
				popClosebtn.setText("닫기");
				break;
			case TitleHandler.LANGUAGE_ENG_INDEX:
				titleTextView.setText("Notice");
				popClosebtn.setText("Close");
				break;
			case TitleHandler.LANGUAGE_JPN_INDEX:
				titleTextView.setText("お知らせ");
				popClosebtn.setText("Close");
				break;
			case TitleHandler.LANGUAGE_CHN_INDEX:
				titleTextView.setText("通知 ");
				popClosebtn.setText("Close ");
				break;
		}
    }
    
}
