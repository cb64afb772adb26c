/*
 * Exercises the event and coupon screens end to end against the stub server. A test opens a list
 * from MainActivity's drawer, waits for its rows, taps one to follow into a detail page, taps the
 * page's button and reads the alert the server's answer brings. Alerts are told apart by identity:
 * each tap records the latest dialog first and waits for a different one to show, so an alert left
 * from an earlier step is never taken for the answer. enterElsewhere and usePhone change server
 * and device state outside the screens, which lets a test make an open page out of date or act as
 * a second phone.
 */
package com.jallario.guideon.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jallario.guideon.AppDriver;
import com.jallario.guideon.MainActivity;
import com.jallario.guideon.R;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.protocol.SetSpotEventApplyHandler;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

/**
 * Events and coupons, from the drawer's 이벤트 / 나의 쿠폰함 entries against the stub
 * server. Seed event 1 has one coupon and no condition; event 2 asks for a bought and downloaded guide.
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {
	/**
	 * A device id different from the test device's own; usePhone writes it into ANDROID_ID.
	 */
	private static final String OTHER_PHONE = "0b9c8d7e6f5a4b3c";

	private MainActivity main;

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void setUp() throws Exception {
		StubServer.reset();
		// Set before launch, so every test starts MainActivity with the same language setting.
		VariableHandler.LanguageCode = 1;
		main = AppDriver.launch();
		// Cleared after launch, so a dialog shown during start-up is never taken as a before value
		// or as an answer.
		ShadowAlertDialog.reset();
	}

	/** Drawer → 이벤트: the list once the server's events are on it. */
	private EventMainActivity openEvents() {
		main.findViewById(R.id.btnMyEvent).performClick();
		EventMainActivity list = AppDriver.follow(main, EventMainActivity.class);
		waitForRows(list);
		return list;
	}

	/** Drawer → 나의 쿠폰함. */
	private MyEventMainActivity openCoupons() {
		main.findViewById(R.id.btnMyCoupon).performClick();
		MyEventMainActivity list = AppDriver.follow(main, MyEventMainActivity.class);
		waitForRows(list);
		return list;
	}

	private static void waitForRows(Activity list) {
		ListView rows = list.findViewById(R.id.event_image_list);
		// Rows can only be read once the list has an adapter. measure and layout then create the
		// child views that tapRow needs, because a ListView makes no children until it is laid
		// out. The tall height lets rows further down be created too.
		AppDriver.waitUntil("the rows", () -> rows.getAdapter() != null);
		rows.measure(0, 0);
		rows.layout(0, 0, 720, 4000);
	}

	private static void tapRow(Activity list, int position) {
		ListView rows = list.findViewById(R.id.event_image_list);
		// The list is never scrolled, so the child index equals the adapter position, and the same
		// number is passed as the row id; getChildAt gives null for a row that was not laid out.
		rows.performItemClick(rows.getChildAt(position), position, position);
	}

	private static String label(Activity page) {
		return ((Button) page.findViewById(R.id.eventbtn)).getText().toString();
	}

	/** Waits for a new alert after a tap that asked the server, and returns its message. */
	private static AlertDialog waitForAlert(AlertDialog before) {
		AppDriver.waitUntil("an answer", () -> {
			AlertDialog now = ShadowAlertDialog.getLatestAlertDialog();
			// The identity check against before skips an alert that was already on screen before
			// the tap, even if it is still showing.
			return now != null && now != before && now.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static AlertDialog tapButton(Activity page) {
		// Taken before the click, so waitForAlert can tell the new alert from whatever showed
		// last.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		page.findViewById(R.id.eventbtn).performClick();
		return waitForAlert(before);
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the dialog is no longer showing, so the next check sees the state the OK
		// listener left.
		AppDriver.waitUntil("the dialog to close", () -> !dialog.isShowing());
	}

	/** The tapped event's page as EventMainActivity opens it. */
	private static EventInfoActivity openEvent(EventMainActivity list, int position) {
		tapRow(list, position);
		return AppDriver.follow(list, EventInfoActivity.class);
	}

	/** Another phone (or another screen) enters the event directly, as the event page does. */
	private static void enterElsewhere(String seq, String device) {
		AtomicBoolean done = new AtomicBoolean();
		// Calls the protocol handler directly with the chosen device id; the callback sets done
		// when the handler completes, and the return code is read only after that.
		SetSpotEventApplyHandler.instance.setSpotEventApplyHandler(app(), seq, device, () -> done.set(true));
		AppDriver.waitUntil("the other entry", done::get);
		assertEquals("0000", SetSpotEventApplyHandler.instance.GetReturnCode());
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void usePhone(String androidId) {
		// Writes a new ANDROID_ID into the secure settings; the tests rely on
		// usePhone(OTHER_PHONE) to act as a second phone from then on.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
	}

	private static String shared(Activity page) {
		page.findViewById(R.id.shareImageView).performClick();
		// The share tap starts a chooser that wraps an ACTION_SEND intent, and each layer is
		// checked here.
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// Subject and text are joined with "|", so callers can test the subject with startsWith
		// and the text with endsWith.
		return send.getStringExtra(Intent.EXTRA_SUBJECT) + "|" + send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void browseEvents() {
		EventMainActivity list = openEvents();
		String rows = AppDriver.screenText(list.findViewById(R.id.event_image_list));
		assertTrue(rows, rows.contains("겨울 전시 응모 이벤트"));
		assertTrue(rows, rows.contains("도시의 기억 가이드 청취 이벤트"));

		EventInfoActivity page = openEvent(list, 0);
		assertEquals("응모하기", label(page));
		assertEquals("응모하시면 선착순으로 카페 음료 쿠폰을 드립니다.",
				((TextView) page.findViewById(R.id.event_desc)).getText().toString());

		// Event 2's condition (its guide bought and downloaded) is not met: the server's message, no page.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tapRow(list, 1);
		assertEquals("이벤트 참여 조건을 만족하지 않습니다.", message(waitForAlert(before)));
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void enterAnEvent() {
		EventMainActivity list = openEvents();
		EventInfoActivity page = openEvent(list, 0);
		AlertDialog won = tapButton(page);
		assertTrue(message(won), message(won).startsWith("짝짝짝! 축하드립니다."));
		ok(won);
		assertTrue(page.isFinishing());
		// Robolectric does not pass results between activities, so the page's RESULT_OK is handed
		// to the list with receiveResult, and the list then finishes as well.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		shadowOf(list).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
		assertTrue(list.isFinishing());

		// After a win the page itself starts the coupon list, so the list is followed from page,
		// not from main.
		MyEventMainActivity coupons = AppDriver.follow(page, MyEventMainActivity.class);
		waitForRows(coupons);
		assertTrue(AppDriver.screenText(coupons.getWindow().getDecorView()).contains("겨울 전시 응모 이벤트"));

		// Entering again: the page already knows, and says so without asking.
		page = openEvent(openEvents(), 0);
		assertEquals("이벤트 응모 완료", label(page));
		assertEquals("해당 이벤트에 이미 참여하셨습니다.", message(tapButton(page)));

		// Another phone finds the single coupon gone.
		usePhone(OTHER_PHONE);
		page = openEvent(openEvents(), 0);
		assertEquals("이벤트 수량 매진", label(page));
		assertEquals("죄송합니다. 해당 이벤트에 전체 응모횟수가 다 소진되었습니다.", message(tapButton(page)));
	}

	@Test
	public void anOpenEventPageTakesTheServersLaterAnswer() {
		// Entered meanwhile from another screen of this phone: E999 → "entered" from then on.
		EventInfoActivity page = openEvent(openEvents(), 0);
		// The entry uses this phone's own id from FunctionHandler.GetIMEI and comes after the page
		// loaded, so the page still holds its pre-entry state while the server already counts the
		// entry.
		enterElsewhere("1", FunctionHandler.GetIMEI(app()));
		AlertDialog answer = tapButton(page);
		assertEquals("이미 응모하신 이벤트입니다.", message(answer));
		ok(answer);
		assertEquals("이벤트 응모 완료", label(page));
		assertEquals("해당 이벤트에 이미 참여하셨습니다.", message(tapButton(page)));

		// Another phone's page, opened while the coupon was still there: E998 → "sold out".
		StubServer.reset();
		usePhone(OTHER_PHONE);
		page = openEvent(openEvents(), 0);
		// A device id belonging to neither phone takes the coupon while OTHER_PHONE's page is
		// open.
		enterElsewhere("1", "someone-else");
		answer = tapButton(page);
		assertEquals("이벤트 수량이 모두 소진되었습니다.", message(answer));
		ok(answer);
		assertEquals("이벤트 수량 매진", label(page));
	}

	@Test
	public void shareAnEventAndACoupon() {
		String event = shared(openEvent(openEvents(), 0));
		assertTrue(event, event.startsWith("가이드온 - [겨울 전시 응모 이벤트]"));
		assertTrue(event, event.contains("응모하시면 선착순으로 카페 음료 쿠폰을 드립니다."));
		assertTrue(event, event.endsWith("https://play.google.com/store/apps/details?id=com.jallario.guideon"));

		// The coupon is earned by a direct entry, so the coupon list has a row without going
		// through the event page.
		enterElsewhere("1", FunctionHandler.GetIMEI(app()));
		MyEventMainActivity coupons = openCoupons();
		tapRow(coupons, 0);
		String coupon = shared(AppDriver.follow(coupons, MyEventInfoActivity.class));
		assertTrue(coupon, coupon.startsWith("가이드온 - [겨울 전시 응모 이벤트]"));
		assertTrue(coupon, coupon.contains("응모하시면 선착순으로 카페 음료 쿠폰을 드립니다."));
	}

	@Test
	public void listMyCoupons() {
		enterElsewhere("1", FunctionHandler.GetIMEI(app()));
		MyEventMainActivity coupons = openCoupons();
		ListView rows = coupons.findViewById(R.id.event_image_list);
		// One entry gives exactly one row in the coupon list.
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(AppDriver.screenText(rows).contains("겨울 전시 응모 이벤트"));

		tapRow(coupons, 0);
		MyEventInfoActivity page = AppDriver.follow(coupons, MyEventInfoActivity.class);
		assertEquals("쿠폰 사용", label(page));
		assertEquals("응모하시면 선착순으로 카페 음료 쿠폰을 드립니다.",
				((TextView) page.findViewById(R.id.event_desc)).getText().toString());
	}

	@Test
	public void redeemACouponInTheStore() {
		enterElsewhere("1", FunctionHandler.GetIMEI(app()));
		MyEventMainActivity coupons = openCoupons();
		tapRow(coupons, 0);
		MyEventInfoActivity page = AppDriver.follow(coupons, MyEventInfoActivity.class);

		AlertDialog confirm = tapButton(page);
		assertTrue(message(confirm), message(confirm).startsWith("이 버튼은 매장직원용입니다."));
		// The positive button is clicked without ok, because the next alert is the server's answer
		// and is found by waiting for any dialog other than confirm.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog used = waitForAlert(confirm);
		assertEquals("정상적으로 사용되었습니다.", message(used));
		ok(used);
		assertEquals("쿠폰 사용 완료", label(page));
		// The page's own message right after use leaves the date slot empty, hence the two spaces;
		// the reopened coupon below fills that slot.
		assertEquals("죄송합니다. 해당 쿠폰은  이미 사용하신 쿠폰입니다.", message(tapButton(page)));

		// Opened again from the list, the coupon carries the server's use date.
		coupons = openCoupons();
		tapRow(coupons, 0);
		page = AppDriver.follow(coupons, MyEventInfoActivity.class);
		assertEquals("쿠폰 사용 완료", label(page));
		String again = message(tapButton(page));
		// Only the shape of the date and time is matched, not its value.
		assertTrue(again, again.matches("죄송합니다. 해당 쿠폰은 \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2} 에 매장에서 이미 사용하신 쿠폰입니다."));
	}
}
