/*
 * Stand-in for the Kakao SDK 1.x (com.kakao.*), which is not served.
 * Only the members the app calls. Written from the app's callers. There is no Kakao account
 * signed in on this machine; only a test may set one (Session.setTestAccount).
 */
package com.kakao.usermgmt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.kakao.auth.Session;

/**
 * Kakao login button. Once attached to a window it takes its own clicks: a click opens the
 * current session, which tells the session callbacks how it went. It has no content of its own.
 */
public class LoginButton extends FrameLayout {

	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session.getCurrentSession().open();
			}
		});
	}
}
