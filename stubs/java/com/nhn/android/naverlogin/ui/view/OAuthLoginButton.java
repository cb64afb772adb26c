/*
 * Stand-in for the Naver ID login SDK 4.x (com.nhn.android.naverlogin), which is not served.
 * Only the members the app calls. Written from the app's callers. There is no Naver account
 * signed in on this machine; only a test may set one (OAuthLogin.setTestAccount).
 */
package com.nhn.android.naverlogin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** The SDK's login button; the app only declares a field of this type. */
public class OAuthLoginButton extends ImageButton {

	/**
	 * Unlike the Naver SDK button, this draws no logo and starts no login.
	 */
	public OAuthLoginButton(Context context) {
		super(context);
	}

	public OAuthLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
