/*
 * Stand-in for the Naver ID login SDK 4.x (com.nhn.android.naverlogin), which is not served.
 * Only the members the app calls. Written from the app's callers. There is no Naver account
 * signed in on this machine; only a test may set one (OAuthLogin.setTestAccount).
 */
package com.nhn.android.naverlogin;

import android.os.Handler;
import android.os.Message;

/**
 * Told how a login ended. Made on the thread whose looper should run it (the app makes it on the
 * main thread); a message with what == 1 means success.
 */
public abstract class OAuthLoginHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		run(msg.what == 1);
	}

	public abstract void run(boolean success);
}
