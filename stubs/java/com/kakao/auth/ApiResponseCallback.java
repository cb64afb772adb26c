/*
 * Stand-in for the Kakao SDK 1.x (com.kakao.*), which is not served.
 * Only the members the app calls. Written from the app's callers. There is no Kakao account
 * signed in on this machine; only a test may set one (Session.setTestAccount).
 */
package com.kakao.auth;

import com.kakao.network.ErrorResult;

/** Exactly one of these is called, on the main thread, for each request. */
public abstract class ApiResponseCallback<T> {

	public abstract void onSuccess(T result);

	public abstract void onFailure(ErrorResult errorResult);

	/** The session is not open (no login, or it was closed). */
	public abstract void onSessionClosed(ErrorResult errorResult);

	/** The account has logged in but has not signed up to this app. */
	public abstract void onNotSignedUp();
}
