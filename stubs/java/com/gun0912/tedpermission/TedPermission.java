/*
 * Stand-in for TedPermission 2.x (com.gun0912.tedpermission), which is not served.
 * Only the members the app calls. Written from the app's callers.
 *
 * check() reports the real permission state of the context's package and never grants anything
 * itself; permissions are granted the way a user grants them (under Robolectric:
 * ShadowApplication.grantPermissions). It asks for nothing and shows no dialog, so the denied
 * message and the settings button text are kept for nothing.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {

	public static Builder with(Context context) {
		return new Builder(context);
	}

	public static class Builder {

		private final Context context;
		private PermissionListener listener;
		private String[] permissions;

		private Builder(Context context) {
			this.context = context;
		}

		public Builder setPermissionListener(PermissionListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setDeniedMessage(CharSequence deniedMessage) {
			return this;
		}

		public Builder setGotoSettingButtonText(CharSequence gotoSettingButtonText) {
			return this;
		}

		public Builder setPermissions(String... permissions) {
			this.permissions = permissions;
			return this;
		}

		/**
		 * Posts the result to the main thread, so the caller's code after check() runs first, as
		 * it does while the library's own request screen is up.
		 */
		public void check() {
			final PermissionListener target = listener;
			final String[] asked = permissions.clone();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ArrayList<String> denied = new ArrayList<String>();
					for (String permission : asked) {
						if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
							denied.add(permission);
						}
					}
					if (denied.isEmpty()) {
						target.onPermissionGranted();
					} else {
						target.onPermissionDenied(denied);
					}
				}
			});
		}
	}
}
