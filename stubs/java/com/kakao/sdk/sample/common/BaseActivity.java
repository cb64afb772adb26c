/*
 * Stand-in for the Kakao SDK sample's BaseActivity (com.kakao.sdk.sample.common), which the app's
 * SampleSignupActivity extends but which is not in the tree. Only the members the app uses.
 */
package com.kakao.sdk.sample.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallario.guideon.SLoginActivity;

public class BaseActivity extends Activity {

	/** The sample activity that was created or resumed last, for use as a Context. */
	protected static Activity self;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		self = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (self == this) {
			self = null;
		}
	}

	/** Goes back to the login screen and closes this one. */
	protected void redirectLoginActivity() {
		Intent intent = new Intent(this, SLoginActivity.class);
		startActivity(intent);
		finish();
	}
}
