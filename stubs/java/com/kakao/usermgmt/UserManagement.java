/*
 * Stand-in for the Kakao SDK 1.x (com.kakao.*), which is not served.
 * Only the members the app calls. Written from the app's callers. There is no Kakao account
 * signed in on this machine; only a test may set one (Session.setTestAccount).
 */
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.ErrorCode;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

import java.util.Map;

/**
 * Requests about the account of the current session. Each answers on the main thread; while the
 * session is closed each ends in onSessionClosed.
 */
public final class UserManagement {

	private UserManagement() {
	}

	/**
	 * Answers from the local session alone and never calls onFailure, unlike the Kakao SDK, which
	 * asks the Kakao API server and reports network or server errors through onFailure; the same
	 * holds for the other requests here.
	 */
	public static void requestMe(final MeResponseCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Session session = Session.getCurrentSession();
				UserProfile account = session.getAccount();
				if (account == null) {
					callback.onSessionClosed(sessionClosed());
				} else if (!session.isSignedUp()) {
					callback.onNotSignedUp();
				} else {
					callback.onSuccess(account);
				}
			}
		});
	}

	/** The properties go nowhere: nothing the app calls reads them back. */
	public static void requestSignup(final ApiResponseCallback<Long> callback, Map<String, String> properties) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Session session = Session.getCurrentSession();
				UserProfile account = session.getAccount();
				if (account == null) {
					callback.onSessionClosed(sessionClosed());
				} else {
					session.setSignedUp(true);
					callback.onSuccess(account.getId());
				}
			}
		});
	}

	/** Takes the account's signup back and closes the session. */
	public static void requestUnlink(final UnLinkResponseCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Session session = Session.getCurrentSession();
				UserProfile account = session.getAccount();
				if (account == null) {
					callback.onSessionClosed(sessionClosed());
				} else if (!session.isSignedUp()) {
					callback.onNotSignedUp();
				} else {
					session.setSignedUp(false);
					session.close();
					callback.onSuccess(account.getId());
				}
			}
		});
	}

	public static void requestLogout(final LogoutResponseCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Session.getCurrentSession().close();
				callback.onCompleteLogout();
			}
		});
	}

	private static ErrorResult sessionClosed() {
		return new ErrorResult(ErrorCode.INVALID_TOKEN_CODE.getErrorCode(), "session is closed");
	}
}
