/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.*), which is left out of the build.
 * Only the members the app calls. Written from the app's callers. There is no Facebook account
 * signed in on this machine; only a test may set one (FacebookSdk.setTestAccount).
 */
package com.facebook;

/** Told once, on the main thread, how a request ended. */
public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
