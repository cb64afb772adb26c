/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.*), which is left out of the build.
 * Only the members the app calls. Written from the app's callers. There is no Facebook account
 * signed in on this machine; only a test may set one (FacebookSdk.setTestAccount).
 */
package com.facebook;

public final class AccessToken {

	private final String userId;

	/**
	 * The SDK's constructor also takes the token string, application ID and permissions.
	 */
	public AccessToken(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
