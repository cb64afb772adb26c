/*
 * Drives the app's start-up against the stub server and checks each way the intro can end:
 * reaching MainActivity's four-tab pager, or closing after a toast or an OK-only dialog. The
 * server is started once for the class and reset before each test. Each dialog test sets its
 * conditions before IntroActivity is built, waits for the dialog with awaitDialog and taps OK with
 * ok. It then checks that the intro is finishing and what, if anything, it started.
 */
package com.jallario.guideon.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jallario.guideon.AppDriver;
import com.jallario.guideon.IntroActivity;
import com.jallario.guideon.MainActivity;
import com.jallario.guideon.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The launch and the service and version check: IntroActivity to MainActivity or its exits. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void reset() {
		// Runs before every test, so a value set through StubServer.config, such as the service
		// stop or the version code, lasts for that one test only.
		StubServer.reset();
	}

	/** The user grants the permissions: config check, then MainActivity with the four tabs. */
	@Test
	public void launch() throws Exception {
		MainActivity main = AppDriver.launch();
		android.support.v4.view.ViewPager pager = main.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("전시", pager.getAdapter().getPageTitle(0));
		// The text check proves the first tab holds rows from the server's catalogue, not only
		// that the pager and its adapter were built.
		assertTrue(AppDriver.screenText(main.getWindow().getDecorView()).contains("빛의 화가들"));
	}

	/** The user denies the permissions: the toast, and the intro closes without going on. */
	@Test
	public void permissionsDenied() {
		// AppDriver.grantPermissions is not called here, and that is what leaves the permissions
		// denied; the intro finishes on its own, so the test waits for isFinishing instead of a
		// dialog.
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		AppDriver.waitUntil("the intro to close", intro::isFinishing);
		assertEquals("권한이 없어서 앱을 사용하지 못합니다. 권한을 허용하신 후 사용하실 수 있습니다.",
				ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity returns null when nothing was started, which proves MainActivity
		// was never opened.
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	/** Neither mobile data nor Wi-Fi: the network dialog; OK closes the intro. */
	@Test
	public void noNetwork() throws Exception {
		AppDriver.grantPermissions();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both network types are marked disconnected; marking only one would leave the other's
		// shadow state as it was.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		AlertDialog dialog = awaitDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("네트워크가 연결되어 있지 않습니다."));
		ok(dialog);
		assertTrue(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	/** Service stopped in config.xml: the check-up message, OK closes, MainActivity never starts. */
	@Test
	public void serviceStopped() throws Exception {
		// Set before the intro is built, because the config check runs as the intro starts.
		StubServer.config("android_service_stop", "true");
		AppDriver.grantPermissions();
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		AlertDialog dialog = awaitDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("서비스 점검중입니다."));
		ok(dialog);
		assertTrue(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	/** A newer version in config.xml: the update dialog, OK opens the store address and closes. */
	@Test
	public void newerVersion() throws Exception {
		StubServer.config("android_version_code", "2");
		AppDriver.grantPermissions();
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		AlertDialog dialog = awaitDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("최신버전으로 업데이트 하셔야 합니다."));
		ok(dialog);
		// The intent is taken from the intro after OK, so the assertions check exactly what the
		// dialog's button started: an ACTION_VIEW intent with the store address for the package.
		Intent update = shadowOf(intro).getNextStartedActivity();
		assertNotNull(update);
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("market://details?id=com.jallario.guideon", update.getDataString());
		assertTrue(intro.isFinishing());
	}

	/** Taps the dialog's positive button and lets its listener run. */
	static void ok(AlertDialog dialog) {
		// The click runs the listener, and idling the main looper lets any work it posted, such as
		// finishing the intro or starting the store intent, run before the caller checks.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog awaitDialog() {
		// Polls until the most recent alert dialog exists and is showing; a dialog that was
		// created but is no longer showing does not end the wait.
		AppDriver.waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
