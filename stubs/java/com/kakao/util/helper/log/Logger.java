/*
 * Stand-in for the Kakao SDK 1.x (com.kakao.*), which is not served.
 * Only the members the app calls. Written from the app's callers. There is no Kakao account
 * signed in on this machine; only a test may set one (Session.setTestAccount).
 */
package com.kakao.util.helper.log;

import android.util.Log;

public final class Logger {

	private static final String TAG = "KakaoSDK";

	private Logger() {
	}

	public static int e(Throwable t) {
		return Log.e(TAG, String.valueOf(t.getMessage()), t);
	}

	public static int w(String message) {
		return Log.w(TAG, message);
	}
}
