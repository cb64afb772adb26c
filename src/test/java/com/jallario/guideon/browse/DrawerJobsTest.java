/*
 * Tests the screens around the catalogue: the startup ad and its once-a-day opt-out, kept in the
 * PrefConfig preferences; the back-button exit through the drawer, the exit-ad dialog or the
 * double-back toast; and the drawer's entries. Most tests start through AppDriver.launch.
 * startupAd uses its own start so it can handle the ad screen itself. The server is started and
 * reset before each test because exitWithoutTheAd stops it.
 */
package com.jallario.guideon.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jallario.guideon.AdActivity;
import com.jallario.guideon.AppDriver;
import com.jallario.guideon.IntroActivity;
import com.jallario.guideon.MainActivity;
import com.jallario.guideon.R;
import com.jallario.guideon.common.AppExitDialogProc;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.event.EventMainActivity;
import com.jallario.guideon.event.MyEventMainActivity;
import com.jallario.guideon.guide.MyFreeGuideActivity;
import com.jallario.guideon.guide.MyGuideActivity;
import com.jallario.guideon.setting.AgreeMentActivity;
import com.jallario.guideon.setting.OpenlicensesActivity;
import com.jallario.guideon.setting.QuestionActivity;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The startup ad, the exit and the drawer's entries. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {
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
		StubServer.start();
		StubServer.reset();
	}

	private static SharedPreferences prefs() {
		// The ad screen keeps its pop_ settings in this file, and the test reads them directly.
		return RuntimeEnvironment.getApplication().getSharedPreferences("PrefConfig", Activity.MODE_PRIVATE);
	}

	/** The startup ad; Close keeps it coming, "don't show today" hides it for the day. */
	@Test
	public void startupAd() throws Exception {
		MainActivity main = start();
		AdActivity ad = AppDriver.follow(main, AdActivity.class);
		ad.findViewById(R.id.BtnAdClose).performClick();
		assertTrue(ad.isFinishing());
		// Close leaves pop_open1 unset, so the next start shows the ad again.
		assertEquals("", prefs().getString("pop_open1", ""));

		// Each start builds a new IntroActivity in the same application, so the preferences
		// written by the previous ad screen carry over.
		main = start();
		ad = AppDriver.follow(main, AdActivity.class);
		ad.findViewById(R.id.BtnAdOption).performClick();
		assertTrue(ad.isFinishing());
		// The opt-out stores today's short date in pop_day1 and "N" in pop_open1, and the third
		// start then opens no ad screen.
		assertEquals(FunctionHandler.getShortDateString(), prefs().getString("pop_day1", ""));
		assertEquals("N", prefs().getString("pop_open1", ""));

		main = start();
		long end = System.currentTimeMillis() + 1500;
		// Only time is awaited: 1.5 s with the looper running gives MainActivity room to start the
		// ad, so its absence afterwards means something.
		AppDriver.waitUntil("a while", () -> System.currentTimeMillis() > end);
		assertNull(shadowOf(main).peekNextStartedActivity());
	}

	/** The start as AppDriver.launch does it, up to the catalogue, leaving the startup ad alone. */
	private static MainActivity start() throws Exception {
		AppDriver.grantPermissions();
		Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		MainActivity main = AppDriver.follow(intro, MainActivity.class);
		AppDriver.waitUntil("the catalogue", () -> Screens.pager(main).getAdapter() != null);
		return main;
	}

	/** Back closes an open drawer first; then the exit-ad dialog, Cancel stays, Exit ends all. */
	@Test
	public void exitTheApp() throws Exception {
		MainActivity main = AppDriver.launch();
		// Screens.find looks up the MenuDrawer in the decor view's tree. Its state is polled
		// through waitUntil because it does not change at once.
		MenuDrawer drawer = Screens.find(main.getWindow().getDecorView(), MenuDrawer.class);
		main.findViewById(R.id.menuImageView).performClick();
		AppDriver.waitUntil("the drawer to open", () -> drawer.getDrawerState() == MenuDrawer.STATE_OPEN);
		// The latest dialog is remembered so the check after back proves the first back closed the
		// drawer without opening any dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		main.onBackPressed();
		AppDriver.waitUntil("the drawer to close", () -> drawer.getDrawerState() == MenuDrawer.STATE_CLOSED);
		assertTrue(ShadowDialog.getLatestDialog() == before);

		main.onBackPressed();
		// Cancel leaves the activity running, so the same dialog flow can be tried again with
		// Exit.
		exitDialog().findViewById(R.id.BtnAppCancel).performClick();
		assertFalse(main.isFinishing());

		main.onBackPressed();
		exitDialog().findViewById(R.id.BtnAppExit).performClick();
		assertTrue(main.isFinishing());
	}

	/** The exit without the ad: the ad call fails, so the toast, and a second back within 2 s ends. */
	@Test
	public void exitWithoutTheAd() throws Exception {
		MainActivity main = AppDriver.launch();
		// Stopping after launch lets the catalogue load first; only the request made on back
		// fails.
		StubServer.stop();
		main.onBackPressed();
		AppDriver.waitUntil("the toast", () -> "뒤로 버튼을 한번 더 누르시면 종료됩니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(main.isFinishing());
		// The second back follows right after the toast, well inside the 2 s window.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** The drawer's entries open their screens; the version label is the manifest's versionName. */
	@Test
	public void drawerEntries() throws Exception {
		MainActivity main = AppDriver.launch();
		assertEquals("1.0", ((TextView) main.findViewById(R.id.Version_code)).getText().toString());
		open(main, R.id.btnChargeList, MyGuideActivity.class);
		open(main, R.id.btnFreeList, MyFreeGuideActivity.class);
		open(main, R.id.btnMyCoupon, MyEventMainActivity.class);
		open(main, R.id.btnMyEvent, EventMainActivity.class);
		open(main, R.id.btnAgreement, AgreeMentActivity.class);
		open(main, R.id.btnOpenlicenses, OpenlicensesActivity.class);
		open(main, R.id.btnConsult, QuestionActivity.class);
		// fab4 leads to the same question screen as the drawer's consult entry.
		open(main, R.id.fab4, QuestionActivity.class);
		// Both sub-menus are checked because fab1 shows one and leaves the other hidden.
		main.findViewById(R.id.fab1).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.MyGuide_btn_sub).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.Language_btn_sub).getVisibility());

		// Without the phone-state permission the guide lists stay shut.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		main.findViewById(R.id.btnChargeList).performClick();
		// The permission check and its toast run through the main looper, so the looper is drained
		// before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("전화걸기 및 관리 권한이 허용되지 않았습니다", ShadowToast.getTextOfLatestToast());
		// Nothing was started, and peek checks that without changing the queue.
		assertNull(shadowOf(main).peekNextStartedActivity());
	}

	/** Taps a drawer entry, brings up the screen it starts, then takes that screen down again. */
	private static void open(MainActivity main, int entry, Class<? extends Activity> screen) {
		main.findViewById(entry).performClick();
		// Tearing each screen down keeps only one of them alive while the next entry is tapped.
		Screens.open(main, screen).pause().stop().destroy();
	}

	private static AppExitDialogProc exitDialog() {
		// Both the type and isShowing are checked, because a dismissed exit dialog stays the
		// latest one until another is shown.
		AppDriver.waitUntil("the exit dialog", () -> ShadowDialog.getLatestDialog() instanceof AppExitDialogProc
				&& ShadowDialog.getLatestDialog().isShowing());
		return (AppExitDialogProc) ShadowDialog.getLatestDialog();
	}
}
