/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.*), which is left out of the build.
 * Only the members the app calls. Written from the app's callers. There is no Facebook account
 * signed in on this machine; only a test may set one (FacebookSdk.setTestAccount).
 */
package com.facebook;

import android.content.Context;

import org.json.JSONObject;

public final class FacebookSdk {

	private static volatile JSONObject testAccount;

	private FacebookSdk() {
	}

	/** Nothing to set up on this machine. */
	public static void sdkInitialize(Context context) {
	}

	/**
	 * For tests only: the Facebook account that can log in from now on, as the fields the Graph
	 * API tells about it ("id" and e.g. "name", "email", "gender"); null (the default) for none.
	 */
	public static void setTestAccount(JSONObject me) {
		testAccount = me;
	}

	/** The account set by a test, or null. */
	public static JSONObject getTestAccount() {
		return testAccount;
	}
}
