/*
 * Stand-in for TedPermission 2.x (com.gun0912.tedpermission), which is not served.
 * Only the members the app calls. Written from the app's callers.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

/**
 * Told once per check(), on the main thread: granted when every asked permission is held,
 * otherwise denied with the ones that are not.
 */
public interface PermissionListener {

	void onPermissionGranted();

	void onPermissionDenied(ArrayList<String> deniedPermissions);
}
