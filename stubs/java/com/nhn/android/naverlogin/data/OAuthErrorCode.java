/*
 * Stand-in for the Naver ID login SDK 4.x (com.nhn.android.naverlogin), which is not served.
 * Only the members the app calls. Written from the app's callers. There is no Naver account
 * signed in on this machine; only a test may set one (OAuthLogin.setTestAccount).
 */
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
	NONE("", "no error"),
	NOT_INITIALIZED("not_initialized", "init() has not been called"),
	USER_CANCEL("user_cancel", "the user cancelled the login"),
	NO_TOKEN("no_token", "there is no token"),
	SERVER_ERROR("server_error", "the request to the server failed");

	private final String code;
	private final String desc;

	OAuthErrorCode(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
