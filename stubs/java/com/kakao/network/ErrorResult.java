/*
 * Stand-in for the Kakao SDK 1.x (com.kakao.*), which is not served.
 * Only the members the app calls. Written from the app's callers. There is no Kakao account
 * signed in on this machine; only a test may set one (Session.setTestAccount).
 */
package com.kakao.network;

public class ErrorResult {

	private final int errorCode;
	private final String errorMessage;

	public ErrorResult(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		return "ErrorResult{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
	}
}
