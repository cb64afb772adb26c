/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.*), which is left out of the build.
 * Only the members the app calls. Written from the app's callers. There is no Facebook account
 * signed in on this machine; only a test may set one (FacebookSdk.setTestAccount).
 */
package com.facebook;

import org.json.JSONObject;

/** The answer to a GraphRequest: a JSON object, or an error and no object. */
public class GraphResponse {

	private final JSONObject jsonObject;
	private final FacebookRequestError error;

	GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
		this.jsonObject = jsonObject;
		this.error = error;
	}

	public final JSONObject getJSONObject() {
		return jsonObject;
	}

	public final FacebookRequestError getError() {
		return error;
	}
}
