/*
 * Looks up the signed-in Kakao user's profile as soon as the screen is created and branches on the
 * reply. A user who is not signed up gets a signup form; its properties go to requestSignup, and
 * success loops back to requestMe. A fetched profile is stored in the "PrefConfig" preferences and
 * in VariableHandler's static fields, then sent to the app server through SetMemberHandler. A
 * "0000" reply saves the member ID and auto-login flag and finishes with RESULT_OK. Failures
 * finish the activity, redirect to login, or show a dialog.
 */
package com.kakao.sdk.sample.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.ErrorCode;
import com.kakao.network.ErrorResult;
import com.kakao.sdk.sample.common.widget.KakaoToast;
import com.kakao.sdk.sample.usermgmt.ExtraUserPropertyLayout;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.helper.log.Logger;
import com.jallario.guideon.R;
import com.jallario.guideon.common.CommonDialogProc;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.protocol.SetMemberHandler;

import java.util.Map;

public class SampleSignupActivity extends BaseActivity implements DialogInterface.OnDismissListener {

	/**
	 * Holds the application context; the success toasts use it after finish() has already been
	 * called on this activity.
	 */
	private static Context kContext;
	private ProgressView progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		progressView = new ProgressView(this);
		kContext = getApplicationContext();
		// No layout is set here; a content view appears only if requestMe reports the user as not
		// signed up and calls showSignup.
		requestMe();
	}



	protected void showSignup() {
		setContentView(com.jallario.guideon.R.layout.layout_usermgmt_signup);

		final ExtraUserPropertyLayout extraUserPropertyLayout = (ExtraUserPropertyLayout) findViewById(R.id.extra_user_property);

		Button signupButton = (Button) findViewById(R.id.buttonSignup);
		signupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Properties are read at click time, so whatever the user entered into the form
				// before tapping is sent.
				requestSignUp(extraUserPropertyLayout.getProperties());
			}
		});
	}

	private void requestSignUp(Map<String, String> properties) {
		ApiResponseCallback<Long> signupResponseCallback = new ApiResponseCallback<Long>() {
			@Override
			public void onNotSignedUp() {

			}

			@Override
			public void onSuccess(Long result) {
				// After a successful signup the profile is fetched again, which this time is
				// expected to reach onSuccess and the server login.
				requestMe();
			}

			@Override
			public void onFailure(ErrorResult errorResult) {
				String message = "UsermgmtResponseCallback : failure : " + errorResult;
				Logger.w(message);
				KakaoToast.makeToast(SampleSignupActivity.self, message, Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void onSessionClosed(ErrorResult errorResult) {
				// A closed session during signup only shows a dialog; onDismiss is empty, so the
				// activity stays open afterwards.
				commonDialog("계정 연동 실패", "카카오 계정 연동에 실패하였습니다. \n다시 시도해 주세요.");
			}
		};
		UserManagement.requestSignup(signupResponseCallback, properties);
	}

	protected void requestMe() {
		UserManagement.requestMe(new MeResponseCallback() {

			@Override
			public void onFailure(ErrorResult errorResult) {
				String message = "failed to get user info. msg=" + errorResult;
				com.kakao.sdk.sample.common.log.Logger.d(message);

				// Converts the numeric error code to the SDK enum. Only CLIENT_ERROR_CODE finishes
				// with a service-unavailable toast; every other failure calls
				// redirectLoginActivity.
				ErrorCode result = ErrorCode.valueOf(errorResult.getErrorCode());
				if (result == ErrorCode.CLIENT_ERROR_CODE) {
					KakaoToast.makeToast(getApplicationContext(), getString(R.string.error_message_for_service_unavailable), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					redirectLoginActivity();
				}
			}

			@Override
			public void onSessionClosed(ErrorResult errorResult) {
				redirectLoginActivity();
			}

			@Override
			public void onSuccess(UserProfile userProfile) {
				com.kakao.sdk.sample.common.log.Logger.d("UserProfile : " + userProfile);

				String uuid = userProfile.getUUID();
				String sns_login_identifier = String.valueOf(userProfile.getId());
				String sns_nickname = userProfile.getNickname();
				String profile_image = userProfile.getProfileImagePath();
				String thumbnail_image_path = userProfile.getThumbnailImagePath();

				SharedPreferences pref;
				SharedPreferences.Editor editor;

				pref = getSharedPreferences("PrefConfig", MODE_PRIVATE);
				editor = pref.edit();
				// On this login path the email, age and gender are always stored as empty strings
				// and the channel is fixed to "K".
				editor.putString("p_snsLoginidentifier", sns_login_identifier);
				editor.putString("p_snsLoginEmail", "");
				editor.putString("p_snsLoginChannel", "K");
				editor.putString("p_snsNickName", sns_nickname);
				editor.putString("p_snsProfileImage", profile_image);
				editor.putString("p_snsAge", "");
				editor.putString("p_snsGender", "");
				editor.commit();

				// These fields are mirrored because SetLoginProcess takes its arguments from
				// VariableHandler, not from the local variables.
				VariableHandler.SnsLoginidentifier = sns_login_identifier;
				VariableHandler.SnsLoginEmail = "";
				VariableHandler.SnsLoginChannel = "K";
				VariableHandler.SnsNickName = sns_nickname;
				VariableHandler.SnsProfileImage = profile_image;
				VariableHandler.SnsAge = "";
				VariableHandler.SnsGender = "";

				SetLoginProcess();
			}

			@Override
			public void onNotSignedUp() {
				showSignup();
			}
		});
	}

	private void SetLoginProcess()
	{

		// This new ProgressView replaces the one created in onCreate; the finally block below
		// unloads it whatever the server replied.
		progressView = new ProgressView(this);
		progressView.show();

		// 로그인을 처리한다.
		SetMemberHandler.instance.setMemberHandler(SampleSignupActivity.this,VariableHandler.SnsLoginidentifier,VariableHandler.SnsLoginEmail,VariableHandler.SnsLoginChannel,VariableHandler.SnsNickName,VariableHandler.SnsProfileImage,VariableHandler.SnsAge,VariableHandler.SnsGender,"A",VariableHandler.phoneNumber,new SetMemberHandler.AsyncResult()
		{
			@Override
			public void downLoadComplete()
			{
				// 로그인 결과를 처리한다.
				try
				{
					// Only the "0000" return code counts as success, and then GetReturnMessage
					// carries the member ID saved as p_memberID. Any other code saves nothing and
					// leaves the activity open.
					if (SetMemberHandler.instance.GetReturnCode().equals("0000"))
					{
						SharedPreferences pref;
						SharedPreferences.Editor editor;

						pref = getSharedPreferences("PrefConfig",MODE_PRIVATE);
						editor = pref.edit();
						editor.putString("p_memberID", SetMemberHandler.instance.GetReturnMessage().toString());
						editor.commit();

						// The auto-login flag is set in memory first, then persisted under
						// p_app_main_autoLogin in the same preferences file.
						VariableHandler.autoLogin = "1";

						// 자동로그인 설정을 저장해 둔다.
						pref = getSharedPreferences("PrefConfig", MODE_PRIVATE);
						editor = pref.edit();
						editor.putString("p_app_main_autoLogin", VariableHandler.autoLogin);
						editor.commit();

						setResult(RESULT_OK);
						// The activity finishes before the toast is built, which is why the toast
						// uses kContext rather than this activity.
						finish();

						switch(VariableHandler.LanguageCode)
						{
							case TitleHandler.LANGUAGE_KOR_INDEX:
								Toast.makeText(kContext, "로그인 되었습니다.", Toast.LENGTH_SHORT).show();
								break;
							case TitleHandler.LANGUAGE_ENG_INDEX:
								Toast.makeText(kContext, "You have logged in.", Toast.LENGTH_SHORT).show();
								break;
							case TitleHandler.LANGUAGE_JPN_INDEX:
								Toast.makeText(kContext, "ログインしました。", Toast.LENGTH_SHORT).show();
								break;
							case TitleHandler.LANGUAGE_CHN_INDEX:
								Toast.makeText(kContext, "已登录", Toast.LENGTH_SHORT).show();
								break;
						}
					}
				}catch(Exception e)
				{
					e.getMessage();
				}finally
				{
					progressView.Unload();
				}
			}
		});
	}

	private void commonDialog(String title,String msg) {
		CommonDialogProc commondialog = new CommonDialogProc(this,title,msg);
		commondialog.setOnDismissListener(SampleSignupActivity.this);
		commondialog.show();
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 9 with RESULT_OK passes RESULT_OK back to the caller; any other
		// combination also finishes but leaves the result unchanged.
		if (requestCode == 9 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		else
		{
			finish();
		}
	}

}
