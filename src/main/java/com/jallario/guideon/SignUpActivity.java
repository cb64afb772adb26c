/*
 * Collects a nickname, e-mail, password and phone number, validates them, and registers the member
 * through SetMemberGHandler. onCreate binds the views and then calls LanguageChange, which fills
 * the texts in one of four languages picked by VariableHandler.LanguageCode. The sign-up button
 * runs checkData for empty fields, then checkEmail on the trimmed address, and only then
 * memberJon, which sends the request behind a progress view. On a success code the callback stores
 * the login details in the "PrefConfig" preferences and in VariableHandler, turns on auto login,
 * returns RESULT_OK and closes the screen; otherwise it shows the server's message in a dialog.
 */
package com.jallario.guideon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.protocol.SetMemberGHandler;
import com.jallario.guideon.setting.AgreeMentActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUpActivity extends Activity implements View.OnClickListener
{
	private TextView titleTextView;
	private ImageView previousImageView;
	/**
	 * Holds the application context, set on each onCreate. It is used for the toast shown after
	 * finish() in the sign-up callback.
	 */
	private static Context signContext;
	private EditText edit_nickname, edit_email, edit_password, edit_phone;
	private CheckBox check_password_show;
	private TextView agreement_text1, agreement_text2, agreement_text3, agreement_text4, agreement_text5;
	private Button signup;

	/**
	 * Filled from the trimmed field text in memberJon just before the request is sent. The
	 * callback later reads email and nickname from these fields.
	 */
	private String nickname = "", email = "", password = "", phone = "";
	
	/**
	 * A new one is created for each request in memberJon. It is unloaded in the callback's finally
	 * block, so every completed request hides it.
	 */
	private ProgressView progressView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		
		signContext = getApplicationContext();
		
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		
		previousImageView = (ImageView) findViewById(R.id.previousImageView);
		previousImageView.setOnClickListener(this);
		
		edit_nickname = (EditText) findViewById(R.id.edit_nickname); // 1. 닉네임
		
		edit_email = (EditText) findViewById(R.id.edit_email); // 2. 이메일 주소
		// The private IME option string asks the keyboard to start in English input mode for this
		// field and the password field.
		edit_email.setPrivateImeOptions("defaultInputmode=english;");
		
		edit_password = (EditText) findViewById(R.id.edit_password); // 3. 비밀번호
		edit_password.setPrivateImeOptions("defaultInputmode=english;");
		
		edit_phone = (EditText) findViewById(R.id.edit_phone); // 4. 핸드폰 번호
		// Prefilled from the phone number held in VariableHandler; the user can still edit it.
		edit_phone.setText(VariableHandler.phoneNumber);
		
		check_password_show = (CheckBox) findViewById(R.id.check_password_show); // 5. 비밀번호 표시
		check_password_show.setOnClickListener(this);
		
		agreement_text1 = (TextView) findViewById(R.id.agreement_text1); // 6. 약관1
		agreement_text2 = (TextView) findViewById(R.id.agreement_text2); // 7. 약관2
		agreement_text3 = (TextView) findViewById(R.id.agreement_text3); // 8. 약관3
		agreement_text4 = (TextView) findViewById(R.id.agreement_text4); // 9. 약관4
		
		agreement_text5 = (TextView) findViewById(R.id.agreement_text5); // 10. 약관5
		agreement_text5.setOnClickListener(this);
		
		signup = (Button) findViewById(R.id.signup); // 11. 회원가입
		signup.setOnClickListener(this);
		
		// Must run after every findViewById above, since it sets texts and hints on all of these
		// views.
		LanguageChange();
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.previousImageView:
				finish();
				// Called right after finish() so the screen closes with the slide-right animation
				// instead of the default one.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
				
			case R.id.check_password_show:
				// The plain text class without the password variation shows the typed characters.
				// Adding the variation back in the else branch masks them again.
				if(check_password_show.isChecked() == true)
				{ // 체크박스가 체크됐을 때
					edit_password.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				else
				{ // 체크박스가 체크해제 됐을 때
					edit_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
				break;
				
			case R.id.agreement_text5:
				// Opens the terms screen without waiting for a result.
				Intent agreeMentActivity = new Intent(SignUpActivity.this, AgreeMentActivity.class);
				startActivity(agreeMentActivity);				
				break;
				
			case R.id.signup:
				// Checks run in a fixed order: empty fields first, then e-mail format, then the
				// request. Each failure stops before memberJon.
				if(checkData() == true) // 회원가입을 위한 데이터 체크
				{
					// checkData tests the untrimmed length, so a field holding only spaces passes
					// it. Trimming here makes such an address fail checkEmail; for example "   "
					// becomes "", which does not match.
					String emailcheck = edit_email.getText().toString();
					emailcheck = emailcheck.trim();
		    		
					if(checkEmail(emailcheck) == true)
					{ // 정상이메일형식
						memberJon();
					}
					else
					{ // 이메일형식이 아님
						edit_email.requestFocus();
						// Only the four known language codes produce a toast. For any other value
						// no message appears, but focus still moves to the e-mail field.
						switch(VariableHandler.LanguageCode) // 언어 설정에 따라 다르게 처리
						{
							case TitleHandler.LANGUAGE_KOR_INDEX: // 한국어
								Toast.makeText(SignUpActivity.this, "이메일이 형식이 아닙니다. 이메일을 확인해 주세요.", Toast.LENGTH_SHORT).show();
								break;
								
							case TitleHandler.LANGUAGE_ENG_INDEX: // 영어
								Toast.makeText(SignUpActivity.this, "The e-mail type is incorrect. Please check the e-mail.", Toast.LENGTH_SHORT).show();
								break;
								
							case TitleHandler.LANGUAGE_JPN_INDEX: // 일본어
								Toast.makeText(SignUpActivity.this, "Eメール形式ではありません。Eメールアドレスをご確認ください。", Toast.LENGTH_SHORT).show();
								break;
								
							case TitleHandler.LANGUAGE_CHN_INDEX: // 중국어
								Toast.makeText(SignUpActivity.this, "不是电子邮箱地址形式。请确认好电子邮箱地址。", Toast.LENGTH_SHORT).show();
								break;
						}
					}
				}
				break;
		}		
	}
	
	/**
	 * Runs four independent checks in the order password, e-mail, phone, nickname, and does not
	 * stop at the first failure. Each failed check overwrites message and moves focus, so the last
	 * failing field wins: with an empty password and an empty nickname, the toast asks for the
	 * nickname and focus lands there. Returns true only when all four fields have at least one
	 * character, and whitespace counts as a character.
	 */
	private boolean checkData() // 회원가입을 위한 데이터 체크
	{
		boolean returnValue = true;
		// Stays empty if the language code matches none of the four cases.
		String message = "";
		
		if(edit_password.getText().toString().length() == 0) // 비밀번호 입력 여부
		{
			switch(VariableHandler.LanguageCode) // 언어 설정에 따라 다르게 처리
			{
				case TitleHandler.LANGUAGE_KOR_INDEX: // 한국어
					message = "비밀번호를 입력해 주세요.";
					break;
					
				case TitleHandler.LANGUAGE_ENG_INDEX: // 영어
					message = "Enter your password";
					break;
					
				case TitleHandler.LANGUAGE_JPN_INDEX: // 일본어
					message = "パスワードを入力してください";
					break;
					
				case TitleHandler.LANGUAGE_CHN_INDEX: // 중국어
					message = "请输入密码";
					break;
			}
			
			edit_password.requestFocus();
			
			returnValue = false;				
		}
		
		if(edit_email.getText().toString().length() == 0) // 이메일주소 입력 여부
		{
			switch(VariableHandler.LanguageCode) // 언어 설정에 따라 다르게 처리
			{
				case TitleHandler.LANGUAGE_KOR_INDEX: // 한국어
					message = "이메일주소를 입력해 주세요.";
					break;
					
				case TitleHandler.LANGUAGE_ENG_INDEX: // 영어
					message = "Enter your e-mail address";
					break;
					
				case TitleHandler.LANGUAGE_JPN_INDEX: // 일본어
					message = "Eメールアドレスを入力してください";
					break;
					
				case TitleHandler.LANGUAGE_CHN_INDEX: // 중국어
					message = "请输入电子邮箱地址";
					break;
			}
			
			edit_email.requestFocus();
			
			returnValue = false;				
		}
		
		if(edit_phone.getText().toString().length() == 0) // 핸드폰번호 입력 여부
		{	
			switch(VariableHandler.LanguageCode) // 언어 설정에 따라 다르게 처리
			{
				case TitleHandler.LANGUAGE_KOR_INDEX: // 한국어
					message = "휴대폰번호를 입력해 주세요";
					break;
					
				case TitleHandler.LANGUAGE_ENG_INDEX: // 영어
					message = "Enter your mobile phone number";
					break;
					
				case TitleHandler.LANGUAGE_JPN_INDEX: // 일본어
					message = "携帯電話番号を入力してください";
					break;
					
				case TitleHandler.LANGUAGE_CHN_INDEX: // 중국어
					message = "请输入手机号码";
					break;
			}
			
			edit_phone.requestFocus();
			
			returnValue = false;				
		}
		
		if(edit_nickname.getText().toString().length() == 0) // 닉네임 입력 여부
		{	
			switch(VariableHandler.LanguageCode) // 언어 설정에 따라 다르게 처리
			{
				case TitleHandler.LANGUAGE_KOR_INDEX: // 한국어
					message = "닉네임을 입력해 주세요";
					break;
					
				case TitleHandler.LANGUAGE_ENG_INDEX: // 영어
					message = "Enter your nickname";
					break;
					
				case TitleHandler.LANGUAGE_JPN_INDEX: // 일본어
					message = "ニックネームを入力してください";
					break;
					
				case TitleHandler.LANGUAGE_CHN_INDEX: // 중국어
					message = "请输入昵称";
					break;
			}
			
			edit_nickname.requestFocus();
			
			returnValue = false;				
		}
		
		// A single toast is shown after all checks, carrying only the last message set.
		if(returnValue == false)
		{
			Toast.makeText(SignUpActivity.this, message, Toast.LENGTH_SHORT).show();
		}
		
		return returnValue;
	}
	
	private boolean checkEmail(String email) // 이메일형식체크
	{
		String mail = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";
		// The pattern is compiled again on every call.
		Pattern p = Pattern.compile(mail);
        Matcher m = p.matcher(email);
        return m.matches();
	}
	
    /**
     * Shows a progress view, copies the trimmed values into the fields, and passes them to
     * SetMemberGHandler.instance with an AsyncResult callback. The outcome is handled in
     * downLoadComplete, not here. The password is trimmed too, so leading or trailing spaces the
     * user types are not sent.
     */
    private void memberJon() // client 회원가입
	{
		progressView = new ProgressView(this);
		progressView.show();
		
		nickname = edit_nickname.getText().toString(); // 닉네임
		nickname = nickname.trim();
		
		email = edit_email.getText().toString(); // 이메일주소
		email = email.trim();
		
		password = edit_password.getText().toString(); // 비밀번호
		password = password.trim();
		
		phone = edit_phone.getText().toString(); // 핸드폰번호
		phone = phone.trim();

		// The e-mail is passed twice, and the literals "G" and "A" plus three empty strings fill
		// the other arguments. The same e-mail and "G" are stored below as the identifier, the
		// e-mail and the channel.
		SetMemberGHandler.instance.setMemberGHandler(this, email, email, "G" , nickname, "", "", "", "A", phone, password, new SetMemberGHandler.AsyncResult() 
		{
			public void downLoadComplete() 
			{
				try
				{
					// The result is read from the shared singleton after the callback fires, not
					// from callback arguments.
					if(SetMemberGHandler.instance.GetReturnCode().equals("0000") == true) // [0000] Member request success
					{
						// 디스크 읽고 쓰기 객체 정의 (SharedPreferences)
						SharedPreferences prefs = getSharedPreferences("PrefConfig", MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();	
						
						// The member ID is the text before the first ";;" in the return message.
						// For example, "1234;;ok" gives "1234", and a message without ";;" is
						// stored whole.
						editor.putString("p_memberID", SetMemberGHandler.instance.GetReturnMessage().toString().split(";;")[0]); // 회원가입 ID
						editor.putString("p_snsLoginidentifier", email); // 인증 아이디
						editor.putString("p_snsLoginEmail", email); // 인증 Email
						editor.putString("p_snsLoginChannel", "G"); // 회원인증 Channel
						editor.putString("p_snsNickName", nickname); // 사용자 닉네임
						editor.putString("p_snsProfileImage", ""); // 사용자 이미지
						editor.putString("p_snsAge", ""); // 사용자 나이
						editor.putString("p_snsGender", ""); // 사용자 성별
						// This first commit writes the profile keys. The auto-login flag is
						// written and committed separately below, after VariableHandler is
						// updated.
						editor.commit();
						
						// These in-memory copies mirror the stored preferences, so the rest of the
						// app sees the login without reading the preferences again.
						VariableHandler.SnsLoginidentifier = email; // 인증 아이디
						VariableHandler.SnsLoginEmail = email; // 인증 Email
						VariableHandler.SnsLoginChannel = "G"; // 회원인증 Channel
						VariableHandler.SnsNickName = nickname; // 사용자 닉네임
						VariableHandler.SnsProfileImage = ""; // 사용자 이미지
						VariableHandler.SnsAge = ""; // 사용자 나이
						VariableHandler.SnsGender = ""; // 사용자 성별
						VariableHandler.autoLogin = "1"; // 자동인증
						
						editor.putString("p_app_main_autoLogin", VariableHandler.autoLogin); // 자동인증 처리 변수
						editor.commit();
						
						// RESULT_OK tells a caller that started this screen for a result that
						// sign-up succeeded. Because finish() comes before the toast, the toast
						// uses signContext.
						setResult(RESULT_OK);
						finish(); // 회원가입 성공시 바로 로그인처리
						
						switch(VariableHandler.LanguageCode) // 언어 설정에 따라 다르게 처리
						{
							case TitleHandler.LANGUAGE_KOR_INDEX: // 한국어
								Toast.makeText(signContext, "로그인 되었습니다.", Toast.LENGTH_SHORT).show();
								break;
								
							case TitleHandler.LANGUAGE_ENG_INDEX: // 영어
								Toast.makeText(signContext, "You have logged in.", Toast.LENGTH_SHORT).show();
								break;
								
							case TitleHandler.LANGUAGE_JPN_INDEX: // 일본어
								Toast.makeText(signContext, "ログインしました。", Toast.LENGTH_SHORT).show();
								break;
								
							case TitleHandler.LANGUAGE_CHN_INDEX: // 중국어
								Toast.makeText(signContext, "已登录", Toast.LENGTH_SHORT).show();
								break;
						}						
					}
					else // 회원가입 실패
					{
						// For any other return code, the server's message is shown as is and the
						// screen stays open, so the user can correct the input and retry.
						AlertDialog.Builder alert = new AlertDialog.Builder(SignUpActivity.this);
						alert.setTitle(R.string.app_name);
						alert.setMessage(SetMemberGHandler.instance.GetReturnMessage());
						// The confirm button label is the same for every language setting; it only
						// dismisses the dialog.
						alert.setPositiveButton("확인", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
							}
						});
						alert.show();
					}
				}
				catch(Exception e) 
				{
					e.getMessage();
				} 
				finally 
				{
					// Runs on the success, failure and exception paths alike, so the progress view
					// is removed even after the activity has finished.
					progressView.Unload();
				}
			}
		});
	}

	/**
	 * Sets the title, the four hints, the checkbox label, the five agreement lines and the button
	 * text in the language from VariableHandler.LanguageCode. An unmatched code leaves the
	 * layout's own texts unchanged. Only agreement_text5 is built from HTML, so it alone renders
	 * underlined, marking it as the line that opens the terms screen.
	 */
	private void LanguageChange() // 언어 설정에 따라 다르게 처리
	{
		switch(VariableHandler.LanguageCode) // 언어 설정에 따라 다르게 처리
		{
			case TitleHandler.LANGUAGE_KOR_INDEX: // 한국어
				titleTextView.setText("간편가입");
				edit_nickname.setHint("닉네임을 입력해 주세요");
				edit_email.setHint("이메일주소를 입력해 주세요.");
				edit_password.setHint("비밀번호를 입력해 주세요.");
				edit_phone.setHint("휴대폰번호를 입력해 주세요");
				check_password_show.setText("비밀번호 표시");
				agreement_text1.setText("1. 개인정보를 제공받는자: (주)ExampleCompany");
				agreement_text2.setText("2. 개인정보를 제공받는 자의 개인정보 이용목적 : 가이드온 회원가입 및 관리");
				agreement_text3.setText("3. 제공하는 개인정보의 항목 : 닉네임, 이메일 주소, 핸드폰번호");
				agreement_text4.setText("4. 개인정보를 제공받는 자의 개인정보 보유 및 이용기간 : 가이드온 탈퇴시까지");
				agreement_text5.setText(Html.fromHtml("<u>본인은 이용약관 및 개인정보 취급방침을 확인하고 동의합니다.</u>"));
				signup.setText("가입하기");
				break;
				
			case TitleHandler.LANGUAGE_ENG_INDEX: // 영어
				titleTextView.setText("Simple Registration");
				edit_nickname.setHint("Enter your nickname");
				edit_email.setHint("Enter your e-mail address");
				edit_password.setHint("Enter your password");
				edit_phone.setHint("Enter your mobile phone number");
				check_password_show.setText("Indicate Password");
				agreement_text1.setText("1. The party who is receiving the personal data: ExampleCompany");
				agreement_text2.setText("2. The purpose of using the personal data by the party receiving the personal data: membership registration and management of GuideOn");
				agreement_text3.setText("3. The categories of personal data being provided: nickname, e-mail address, and mobile phone number");
				agreement_text4.setText("4. The retention and usage period of personal data by the party receiving the personal data: until the person withdraws from GuideOn");
				agreement_text5.setText(Html.fromHtml("<u>I have confirmed and agree to Terms of Service and Privacy Policy.</u>"));
				signup.setText("Register");
				break;
				
			case TitleHandler.LANGUAGE_JPN_INDEX: // 일본어
				titleTextView.setText("簡易加入");
				edit_nickname.setHint("ニックネームを入力してください");
				edit_email.setHint("Eメールアドレスを入力してください");
				edit_password.setHint("パスワードを入力してください");
				edit_phone.setHint("携帯電話番号を入力してください");
				check_password_show.setText("パスワードを表示");
				agreement_text1.setText("1. 個人情報の提供を受ける者 ExampleCompany");
				agreement_text2.setText("2. 個人情報の提供を受ける者の個人情報利用目的：ガイドオンの会員加入および管理");
				agreement_text3.setText("3. 提供する個人情報の項目：ニックネーム、Eメールアドレス、携帯電話番号");
				agreement_text4.setText("4. 個人情報の提供を受ける者の個人情報保有および利用期間：ガイドオン退会時まで");
				agreement_text5.setText(Html.fromHtml("<u>利用規約および個人情報取り扱い方針に確認し、これに同意します。</u>"));
				signup.setText("加入する");
				break;
				
			case TitleHandler.LANGUAGE_CHN_INDEX: // 중국어
				titleTextView.setText("简便加入");
				edit_nickname.setHint("请输入昵称");
				edit_email.setHint("请输入电子邮箱地址");
				edit_password.setHint("请输入密码");
				edit_phone.setHint("请输入手机号码");
				check_password_show.setText("显示密码");
				agreement_text1.setText("1. 个人信息接收方 ExampleCompany");
				agreement_text2.setText("2. 个人信息接收方的个人信息使用目的： GuideOn会员加入及管理");
				agreement_text3.setText("3. 需提供的个人信息项目：昵称、电子邮箱地址、手机号码");
				agreement_text4.setText("4. 个人信息接收方的个人信息持有及使用期间：截至退出GuideOn");
				agreement_text5.setText(Html.fromHtml("<u>本人已确认并同意使用条款及个人信息隐私政策。</u>"));
				signup.setText("正式加入");
				break;
		}
	}
}
