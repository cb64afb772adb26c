/*
 * Stand-in for the Kakao SDK 1.x (com.kakao.*), which is not served.
 * Only the members the app calls. Written from the app's callers. There is no Kakao account
 * signed in on this machine; only a test may set one (Session.setTestAccount).
 */
package com.kakao.auth;

/** Error codes an ErrorResult carries. */
public enum ErrorCode {
	CLIENT_ERROR_CODE(1),
	UNDEFINED_ERROR_CODE(2),
	INVALID_TOKEN_CODE(3);

	private final int errorCode;

	ErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/** null for null; a code that is not listed gives UNDEFINED_ERROR_CODE. */
	public static ErrorCode valueOf(Integer errorCode) {
		if (errorCode == null) {
			return null;
		}
		for (ErrorCode code : values()) {
			if (code.errorCode == errorCode) {
				return code;
			}
		}
		return UNDEFINED_ERROR_CODE;
	}
}
