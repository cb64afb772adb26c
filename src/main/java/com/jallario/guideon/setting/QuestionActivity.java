/*
 * Collects a contact phone number and question text, checks that both are non-empty, and sends
 * them through SetQuestionHandler. A progress view stays up until the asynchronous callback runs.
 * The callback shows a confirmation that closes the screen when the return code is "0000".
 * Otherwise it shows the returned message and keeps the form open. The back image closes the
 * screen with a right-slide transition.
 */
package com.jallario.guideon.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.protocol.SetQuestionHandler;
import com.jallario.guideon.protocol.SetSaleMobileHandler;

public class QuestionActivity extends Activity implements View.OnClickListener{

	private ImageView previousImageView;
	private TextView titleTextView;
	private EditText edtPhone;
	private EditText edtContents;
	private Button btnSubmit;
	private ProgressView progressView;
	
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.question);
    	titleTextView = (TextView)findViewById(R.id.titleTextView);
    	previousImageView = (ImageView)findViewById(R.id.previousImageView);
    	previousImageView.setOnClickListener(this);
    	
    	edtPhone = (EditText)findViewById(R.id.edtPhone);
    	edtContents = (EditText)findViewById(R.id.edtContents);
    	
    	btnSubmit = (Button)findViewById(R.id.btnSubmit);
    	btnSubmit.setOnClickListener(this);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previousImageView:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
			
		case R.id.btnSubmit:
			// Sending happens only when checkData reports both fields filled; otherwise checkData
			// has already shown its alert.
			if(checkData()){
				questionSend();//문의 접수
			}
			break;
		default:
			break;
		}
	}
	
	/**
    * 입력데이타 확인
    */
   private boolean checkData() {

       // returnValue marks a missing field, so the method returns its negation: true means the
       // input is ready to send.
       String message = "";
       boolean returnValue = false;
       
       if (edtContents.getText().toString().length() == 0) {
           returnValue = true;
           message = "문의사항을 입력해 주십시오";
           edtContents.requestFocus();
       }

       // The phone check runs after the contents check, so the phone message and focus win when
       // both are empty. For example, two blank fields show the contact prompt, focus the phone
       // field and return false.
       if (edtPhone.getText().toString().length() == 0) {
           returnValue = true;
           message = "연락처를 입력하세요";
           edtPhone.requestFocus();
       }
       
       if (returnValue) {
           AlertDialog.Builder alert = new AlertDialog.Builder(QuestionActivity.this);
           alert.setMessage(message);
           alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
               }
           });
           alert.show();
       }

       return !returnValue;
   }
   
   private void questionSend(){  //문의 접수 Network
	   // A new progress view is made on each send and kept in the field so that the callback's
	   // finally block can unload it.
	   progressView = new ProgressView(this);
	   progressView.show();
	   String phoneNo=edtPhone.getText().toString();
	   String contents =edtContents.getText().toString();
	   
	   SetQuestionHandler.instance.setQuestionHandler(QuestionActivity.this,phoneNo,contents,
   			new SetQuestionHandler.AsyncResult(){
   		@Override
   		public void downLoadComplete() {
   			try{
   				// Only the return code "0000" is treated as success. Confirming its dialog closes
   				// the activity with the right-slide transition.
   				if(SetQuestionHandler.instance.GetReturnCode().equals("0000")) {
   					AlertDialog.Builder alert = new AlertDialog.Builder(QuestionActivity.this);
   					alert.setMessage("문의사항이 접수되었습니다. 빠른시일내에 답변드리로록 하겠습니다.");
       				alert.setPositiveButton("확인",  new DialogInterface.OnClickListener() {
       				@Override
    				public void onClick(DialogInterface dialog, int which) {						
    					dialog.dismiss();
    					finish();					
    					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    				   }
    			   });
            		alert.show();
				}
				else {
					AlertDialog.Builder alert = new AlertDialog.Builder(QuestionActivity.this);
					// Any other code shows the handler's return message and leaves the form open
					// for another attempt.
					alert.setMessage(SetQuestionHandler.instance.GetReturnMessage());
					alert.setPositiveButton("확인",  new DialogInterface.OnClickListener() {
						@Override
				        public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
				    });
				    alert.show();	  
				}
   			}catch(Exception e){
				e.getMessage();
			}finally{
				progressView.Unload();		
			}
   		}
   		 });	   
   }
    
}
