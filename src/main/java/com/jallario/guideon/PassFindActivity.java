/*
 * Provides the password-recovery form, where the user enters an e-mail address and a mobile
 * number. The phone field is prefilled from VariableHandler.phoneNumber, which is set at startup.
 * Pressing the button runs checkData for empty fields, then checkEmail on the trimmed address, and
 * only then findPasswd. findPasswd sends both values through SetFindPasswdHandler and shows a
 * dialog built from the reply. LanguageChange fills the visible texts and the success dialog's
 * title and prefix from VariableHandler.LanguageCode, and it runs in onCreate, before any reply
 * can arrive.
 */
package com.jallario.guideon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.guideon.common.CommonDialogProc;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.protocol.SetFindPasswdHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassFindActivity extends Activity implements View.OnClickListener, DialogInterface.OnDismissListener
{
	private ProgressView progressView;
	
	// 상단 이미지
	private ImageView previousImageView;
	
	// 상단 글자
	private TextView titleTextView;
	
	// 입력 정보 
	private EditText edit_email,
							edit_phone;
	
	// 비밀번호 찾기 버튼
	private Button passwdFind;
	
	/**
	 * Trimmed copies of the inputs, taken when the request is sent.
	 */
	private String email,
							phone;

	/**
	 * Title and message prefix of the success dialog. They stay empty unless LanguageCode matches
	 * one of the four cases in LanguageChange.
	 */
	private String commonTitle,
							commonContents;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwd_find);
		
		commonTitle = "";
		commonContents = "";
		
		previousImageView = (ImageView)findViewById(R.id.previousImageView);
		previousImageView.setOnClickListener(PassFindActivity.this);
		
		titleTextView = (TextView)findViewById(R.id.titleTextView);
		
		edit_email = (EditText)findViewById(R.id.edit_email);
		// Private IME option that asks for English input mode in the address field.
		edit_email.setPrivateImeOptions("defaultInputmode=english;");
		
		edit_phone = (EditText)findViewById(R.id.edit_phone);
		edit_phone.setText(VariableHandler.phoneNumber);
		
		passwdFind = (Button)findViewById(R.id.passwdFind);
		passwdFind.setOnClickListener(PassFindActivity.this);
		
		LanguageChange();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 이전 버튼
			case R.id.previousImageView :
				finish();
				// Called right after finish so the closing slides out to the right instead of
				// using the default transition.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
				
				// 비밀번호 찾기 버튼
			case R.id.passwdFind :
				if (checkData())
				{
					String emailcheck = edit_email.getText().toString();
					// Only the trimmed text is checked, so spaces around a valid address do not
					// cause a format error; findPasswd trims again when it reads the fields.
					emailcheck = emailcheck.trim();

					if (checkEmail(emailcheck))
					{
						findPasswd();
					} else {
						edit_email.requestFocus();
						switch (VariableHandler.LanguageCode)
						{
							case TitleHandler.LANGUAGE_KOR_INDEX :
								Toast.makeText(PassFindActivity.this, "이메일이 형식이 아닙니다. 이메일을 확인해 주세요.", Toast.LENGTH_SHORT).show();
								break;

							case TitleHandler.LANGUAGE_ENG_INDEX :
								Toast.makeText(PassFindActivity.this, "The e-mail type is incorrect. Please check the e-mail.", Toast.LENGTH_SHORT).show();
								break;

							case TitleHandler.LANGUAGE_JPN_INDEX :
								Toast.makeText(PassFindActivity.this, "Eメール形式ではありません。Eメールアドレスをご確認ください。", Toast.LENGTH_SHORT).show();
								break;

							case TitleHandler.LANGUAGE_CHN_INDEX :
								Toast.makeText(PassFindActivity.this, "不是电子邮箱地址形式。请确认好电子邮箱地址。", Toast.LENGTH_SHORT).show();
								break;
						}
					}
				}
				break;
		}
	}
	
	// 이메일과 전화번호가 입력되었는지 체크한다.
	private boolean checkData()
	{
		// Both fields are checked every time and the later check wins. With both fields empty, the
		// toast shows the e-mail message and focus ends on the e-mail field.
		boolean returnValue = true;
		String message = "";
		
		if (edit_phone.getText().toString().length() == 0)
		{
			switch (VariableHandler.LanguageCode)
			{
				case TitleHandler.LANGUAGE_KOR_INDEX :
					message = "휴대폰번호를 입력해 주세요";
					break;
					
				case TitleHandler.LANGUAGE_ENG_INDEX :
					message = "Enter your mobile phone number";
					break;
					
				case TitleHandler.LANGUAGE_JPN_INDEX :
					message = "携帯電話番号を入力してください";
					break;
					
				case TitleHandler.LANGUAGE_CHN_INDEX :
					message = "请输入手机号码";
					break;
			}
			
			edit_phone.requestFocus();
			returnValue = false;
		}
		
		if (edit_email.getText().toString().length() == 0)
		{
			switch (VariableHandler.LanguageCode)
			{
				case TitleHandler.LANGUAGE_KOR_INDEX :
					message = "이메일주소를 입력해 주세요.";
					break;

				case TitleHandler.LANGUAGE_ENG_INDEX :
					message = "Enter your e-mail address";
					break;

				case TitleHandler.LANGUAGE_JPN_INDEX :
					message = "Eメールアドレスを入力してください";
					break;

				case TitleHandler.LANGUAGE_CHN_INDEX :
					message = "请输入电子邮箱地址";
					break;
			}
			
			edit_email.requestFocus();
			returnValue = false;
		}
		
		if (!returnValue)
		{
			Toast.makeText(PassFindActivity.this, message, Toast.LENGTH_SHORT).show();
		}
		
		return returnValue;
		
	}

	// 이메일 형식 체크
	private boolean checkEmail(String email)
	{
		String mail = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";
		Pattern p = Pattern.compile(mail);
		Matcher m = p.matcher(email);

		return m.matches();
	}

	public void commonDialog(String title, String msg)
	{
		// Registers this activity as the dismiss listener; onDismiss is empty, so closing the
		// dialog leaves the form open.
		CommonDialogProc commonDialogProc = new CommonDialogProc(PassFindActivity.this, title, msg);
		commonDialogProc.setOnDismissListener(PassFindActivity.this);
		commonDialogProc.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
	}

	// 비밀번호 찾기 실행
	private void findPasswd()
	{
		progressView = new ProgressView(PassFindActivity.this);
		progressView.show();

		email = edit_email.getText().toString();
		email = email.trim();

		phone = edit_phone.getText().toString();
		phone = phone.trim();

		// Sends the e-mail, the fixed code "G" and the phone number. The reply is read back from
		// the handler's shared instance inside the callback.
		SetFindPasswdHandler.instance.setFindPasswdHandler(PassFindActivity.this, email, "G", phone, new SetFindPasswdHandler.AsyncResult()
		{
			@Override
			public void downLoadComplete()
			{
				try {
					// Return code "0000" shows the localized success dialog with the server
					// message appended, e.g. "Password : " plus the message in English. Any other
					// code shows the server message in a plain alert.
					if (SetFindPasswdHandler.instance.GetReturnCode().equals("0000"))
						commonDialog(commonTitle, commonContents + " : " + SetFindPasswdHandler.instance.GetReturnMessage().toString());
					else {
						AlertDialog.Builder alert = new AlertDialog.Builder(PassFindActivity.this);

						alert.setTitle(R.string.app_name);
						alert.setMessage(SetFindPasswdHandler.instance.GetReturnMessage());

						alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							@Override
							public void onClick (DialogInterface dialog,int which){
								dialog.dismiss();
							}
						});

						alert.show();
					}
				}
				catch (Exception e)
				{
					e.getMessage();
				}
				finally
				{
					// Runs on every path, including an exception, so the progress view opened in
					// findPasswd is always removed.
					progressView.Unload();
				}
			}
		});
	}

	private void LanguageChange()
	{
		// A LanguageCode outside these four cases leaves the layout's own texts and the empty
		// dialog strings in place.
		switch (VariableHandler.LanguageCode)
		{
			case TitleHandler.LANGUAGE_KOR_INDEX :
				titleTextView.setText("비밀번호 찾기");

				edit_email.setHint("이메일주소를 입력해 주세요.");

				edit_phone.setHint("휴대폰번호를 입력해 주세요");

				passwdFind.setText("비밀번호 찾기");

				commonTitle = "비밀번호 찾기";

				commonContents = "비밀번호";

				break;

			case TitleHandler.LANGUAGE_ENG_INDEX :
				titleTextView.setText("Find Password");

				edit_email.setHint("Enter your e-mail address");

				edit_phone.setHint("Enter your mobile phone number");

				passwdFind.setText("Find Password");

				commonTitle = "Find Password";

				commonContents = "Password";

				break;

			case TitleHandler.LANGUAGE_JPN_INDEX :
				titleTextView.setText("パスワードをお忘れの場合");

				edit_email.setHint("Eメールアドレスを入力してください");

				edit_phone.setHint("携帯電話番号を入力してください");

				passwdFind.setText("パスワードをお忘れの場合");

				commonTitle = "パスワードをお忘れの場合";

				commonContents = "PASSWORD";

				break;

			case TitleHandler.LANGUAGE_CHN_INDEX :
				titleTextView.setText("找回密码");

				edit_email.setHint("请输入电子邮箱地址");

				edit_phone.setHint("请输入手机号码");

				passwdFind.setText("找回密码");

				commonTitle = "找回密码";

				commonContents = "PASSWORD";

				break;
		}
	}
}
