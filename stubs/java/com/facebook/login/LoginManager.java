/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.*), which is left out of the build.
 * Only the members the app calls. Written from the app's callers. There is no Facebook account
 * signed in on this machine; only a test may set one (FacebookSdk.setTestAccount).
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import org.json.JSONObject;

import java.util.Collection;

/**
 * Facebook login. A login succeeds only for the account a test has set; with none it ends as if
 * the user had cancelled. Its outcome goes, on the main thread, to the registered callback.
 */
public class LoginManager {

	private static final LoginManager instance = new LoginManager();

	private FacebookCallback<LoginResult> callback;

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		return instance;
	}

	public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		// The callbackManager argument is ignored; in the SDK that manager is what gets this
		// callback and delivers the login result from its onActivityResult.
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final FacebookCallback<LoginResult> target;
		synchronized (this) {
			target = callback;
		}
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject account = FacebookSdk.getTestAccount();
				if (account == null) {
					target.onCancel();
				} else {
					String userId = account.optString("id");
					target.onSuccess(new LoginResult(new AccessToken(userId)));
				}
			}
		});
	}

	/** Logins keep nothing on this machine (the token goes to the callback only): nothing to drop. */
	public void logOut() {
	}
}
