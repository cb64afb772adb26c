/*
 * Stand-in for the Kakao SDK sample's Logger (com.kakao.sdk.sample.common.log), which the app uses
 * but which is not in the tree. Only the members the app calls; it writes to android.util.Log.
 */
package com.kakao.sdk.sample.common.log;

import android.util.Log;

public final class Logger {

	private static final String TAG = "KakaoSample";

	private Logger() {
	}

	public static void d(String message) {
		Log.d(TAG, message);
	}

	public static void e(String message) {
		Log.e(TAG, message);
	}
}
