/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.*), which is left out of the build.
 * Only the members the app calls. Written from the app's callers. There is no Facebook account
 * signed in on this machine; only a test may set one (FacebookSdk.setTestAccount).
 */
package com.facebook;

import android.content.Intent;

/**
 * Takes the activity results of the SDK's screens. The stand-in logs in without a screen, so no
 * result is its own and onActivityResult always answers false.
 */
public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
