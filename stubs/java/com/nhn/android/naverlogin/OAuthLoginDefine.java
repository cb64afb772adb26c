/*
 * Stand-in for the Naver ID login SDK 4.x (com.nhn.android.naverlogin), which is not served.
 * Only the members the app calls. Written from the app's callers. There is no Naver account
 * signed in on this machine; only a test may set one (OAuthLogin.setTestAccount).
 */
package com.nhn.android.naverlogin;

public class OAuthLoginDefine {

	/** Set by the app before login; the stand-in logs a little more when it is on. */
	public static boolean DEVELOPER_VERSION = false;
}
