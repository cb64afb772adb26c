/*
 * Stand-in for the Kakao SDK 1.x (com.kakao.*), which is not served.
 * Only the members the app calls. Written from the app's callers. There is no Kakao account
 * signed in on this machine; only a test may set one (Session.setTestAccount).
 */
package com.kakao.auth;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * The one Kakao login session of the app. It opens only for the account a test has set; with
 * none, every attempt to open it fails, as when no Kakao account can log in on the device.
 */
public class Session {

	private static final Session currentSession = new Session();

	private static UserProfile testAccount;
	private static boolean testAccountSignedUp;

	private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();
	private UserProfile account;

	private Session() {
	}

	public static Session getCurrentSession() {
		return currentSession;
	}

	/**
	 * For tests only: the Kakao account that logs in on this device from now on, and whether it
	 * has already signed up to this app. null (the default) means none, and closes the session.
	 */
	public static synchronized void setTestAccount(UserProfile profile, boolean signedUp) {
		testAccount = profile;
		testAccountSignedUp = signedUp;
		if (profile == null) {
			currentSession.close();
		}
	}

	public synchronized void addCallback(ISessionCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public synchronized void removeCallback(ISessionCallback callback) {
		callbacks.remove(callback);
	}

	public synchronized boolean isClosed() {
		return account == null;
	}

	/**
	 * Logs in with the device's account and tells every callback, on the main thread, whether the
	 * session opened.
	 */
	public void open() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				KakaoException failure = null;
				List<ISessionCallback> targets;
				synchronized (Session.this) {
					if (testAccount == null) {
						failure = new KakaoException("no Kakao account is logged in on this device");
					} else {
						account = testAccount;
					}
					targets = new ArrayList<ISessionCallback>(callbacks);
				}
				for (ISessionCallback callback : targets) {
					if (failure == null) {
						callback.onSessionOpened();
					} else {
						callback.onSessionOpenFailed(failure);
					}
				}
			}
		});
	}

	public synchronized void close() {
		account = null;
	}

	/** The account of the open session, or null while it is closed. */
	public synchronized UserProfile getAccount() {
		return account;
	}

	/** Whether the account of the session has signed up to this app. */
	public synchronized boolean isSignedUp() {
		return account != null && testAccountSignedUp;
	}

	public synchronized void setSignedUp(boolean signedUp) {
		if (account != null) {
			testAccountSignedUp = signedUp;
		}
	}

	/**
	 * The session opens without a login screen, so no activity result is the session's own:
	 * always false.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
