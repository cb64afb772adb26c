/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.*), which is left out of the build.
 * Only the members the app calls. Written from the app's callers. There is no Facebook account
 * signed in on this machine; only a test may set one (FacebookSdk.setTestAccount).
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Graph API request. The "me" request is answered from the account a test has set, for a token
 * of that account only; any other token gets an error.
 */
public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private static final String DEFAULT_ME_FIELDS = "id,name";

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	/** "fields" picks the fields of the answer, comma separated. */
	public final void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/** The callback is told on the main thread. */
	public final void executeAsync() {
		// Answers at once from the test account with no network request and returns nothing,
		// unlike the SDK's executeAsync, which sends the request over HTTP in the background and
		// returns a GraphRequestAsyncTask.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphResponse response = answerMe();
				if (callback != null) {
					callback.onCompleted(response.getJSONObject(), response);
				}
			}
		});
	}

	private GraphResponse answerMe() {
		JSONObject account = FacebookSdk.getTestAccount();
		if (accessToken == null || account == null || !account.optString("id").equals(accessToken.getUserId())) {
			return new GraphResponse(null, new FacebookRequestError("Invalid OAuth access token."));
		}
		String fields = parameters == null ? null : parameters.getString("fields");
		if (fields == null) {
			fields = DEFAULT_ME_FIELDS;
		}
		JSONObject me = new JSONObject();
		try {
			for (String field : fields.split(",")) {
				field = field.trim();
				if (account.has(field)) {
					me.put(field, account.get(field));
				}
			}
		} catch (JSONException e) {
			return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
		}
		return new GraphResponse(me, null);
	}
}
