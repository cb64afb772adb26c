/*
 * Stand-in for the Naver ID login SDK 4.x (com.nhn.android.naverlogin), which is not served.
 * Only the members the app calls. Written from the app's callers. There is no Naver account
 * signed in on this machine; only a test may set one (OAuthLogin.setTestAccount).
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Naver login and its tokens. A login succeeds only for the account a test has set; with none it
 * ends as if the user had cancelled. requestApi really calls the given URL with the access token,
 * so the server that answers it (the stub server here) decides what the token is worth.
 */
public class OAuthLogin {

	private static final String TAG = "OAuthLogin";
	private static final long TOKEN_LIFETIME_SECONDS = 3600;

	private static final OAuthLogin instance = new OAuthLogin();
	private static volatile TestAccount testAccount;

	/**
	 * A Naver account for tests: what the profile API tells about it, and the access token a
	 * login with it hands out.
	 */
	public static final class TestAccount {
		public final String id;
		public final String encId;
		public final String email;
		public final String nickname;
		public final String name;
		public final String profileImage;
		public final String age;
		public final String gender;
		public final String accessToken;

		public TestAccount(String id, String encId, String email, String nickname, String name,
				String profileImage, String age, String gender) {
			this.id = id;
			this.encId = encId;
			this.email = email;
			this.nickname = nickname;
			this.name = name;
			this.profileImage = profileImage;
			this.age = age;
			this.gender = gender;
			this.accessToken = "test-naver-access-" + id;
		}
	}

	/** For tests only: the Naver account that can log in from now on; null (the default) for none. */
	public static void setTestAccount(TestAccount account) {
		testAccount = account;
	}

	private String clientId;
	private String accessToken;
	private String refreshToken;
	private String tokenType;
	private long expiresAt;
	private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;
	private String lastErrorDesc = "";

	private OAuthLogin() {
	}

	public static OAuthLogin getInstance() {
		return instance;
	}

	/**
	 * Keeps only the client id, ignoring the secret and name that the Naver SDK stores for its
	 * token requests.
	 */
	public synchronized void init(Context context, String clientId, String clientSecret, String clientName) {
		this.clientId = clientId;
	}

	/**
	 * Logs in and sends the handler the outcome: on success the tokens are stored before the
	 * handler runs; on failure the last error tells why.
	 */
	public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
		// Opens no login screen and asks no server: the activity is ignored and the handler gets
		// its message before this returns, unlike the Naver SDK, which shows its login page or the
		// Naver app first.
		boolean success = false;
		synchronized (this) {
			TestAccount account = testAccount;
			if (clientId == null) {
				setLastError(OAuthErrorCode.NOT_INITIALIZED);
			} else if (account == null) {
				setLastError(OAuthErrorCode.USER_CANCEL);
			} else {
				storeToken(account);
				refreshToken = "test-naver-refresh-" + account.id;
				setLastError(OAuthErrorCode.NONE);
				success = true;
			}
		}
		handler.sendEmptyMessage(success ? 1 : 0);
	}

	public synchronized String getAccessToken(Context context) {
		return accessToken;
	}

	public synchronized String getRefreshToken(Context context) {
		return refreshToken;
	}

	/** Seconds since the epoch; 0 without a token. */
	public synchronized long getExpiresAt(Context context) {
		return expiresAt;
	}

	public synchronized String getTokenType(Context context) {
		return tokenType;
	}

	public synchronized OAuthErrorCode getLastErrorCode(Context context) {
		return lastErrorCode;
	}

	public synchronized String getLastErrorDesc(Context context) {
		return lastErrorDesc;
	}

	/** Blocking. Drops the tokens; false when there were none. */
	public synchronized boolean logoutAndDeleteToken(Context context) {
		// Drops only the local tokens; the Naver SDK also asks the Naver server to delete the
		// token.
		if (accessToken == null) {
			setLastError(OAuthErrorCode.NO_TOKEN);
			return false;
		}
		clearToken();
		setLastError(OAuthErrorCode.NONE);
		return true;
	}

	/** Blocking. The new access token, or null when there is no refresh token or no account. */
	public synchronized String refreshAccessToken(Context context) {
		// Asks no server: the refresh token is checked against the test account set now, while the
		// Naver SDK sends it to Naver's token endpoint.
		TestAccount account = testAccount;
		if (refreshToken == null) {
			setLastError(OAuthErrorCode.NO_TOKEN);
			return null;
		}
		if (account == null || !refreshToken.equals("test-naver-refresh-" + account.id)) {
			setLastError(OAuthErrorCode.SERVER_ERROR);
			return null;
		}
		storeToken(account);
		setLastError(OAuthErrorCode.NONE);
		return accessToken;
	}

	public synchronized void logout(Context context) {
		clearToken();
	}

	/**
	 * Blocking; call it off the main thread. GETs the URL with the access token as a bearer token
	 * and returns the body, or null when the call fails.
	 */
	public String requestApi(Context context, String accessToken, String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("Authorization", "Bearer " + accessToken);
			int status = connection.getResponseCode();
			if (status / 100 != 2) {
				synchronized (this) {
					setLastError(OAuthErrorCode.SERVER_ERROR);
				}
				if (OAuthLoginDefine.DEVELOPER_VERSION) {
					Log.d(TAG, "requestApi " + url + " answered " + status);
				}
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					body.write(buffer, 0, read);
				}
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			synchronized (this) {
				setLastError(OAuthErrorCode.SERVER_ERROR);
			}
			Log.e(TAG, "requestApi " + url + " failed", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void storeToken(TestAccount account) {
		accessToken = account.accessToken;
		tokenType = "bearer";
		expiresAt = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS;
	}

	private void clearToken() {
		accessToken = null;
		refreshToken = null;
		tokenType = null;
		expiresAt = 0;
	}

	private void setLastError(OAuthErrorCode code) {
		lastErrorCode = code;
		lastErrorDesc = code.getDesc();
	}
}
