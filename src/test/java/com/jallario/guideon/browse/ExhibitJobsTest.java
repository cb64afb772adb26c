/*
 * Follows a product from the catalogue into its detail screens against the stub server: a venue
 * list, ExhibitMainView or the info-only ExhibitFreeMainView, and the intents those screens send
 * for share, homepage and call. Rows are tapped with tapRow. The started screens are built through
 * AppDriver.follow or Screens.open and taken down with Screens.back, so each test walks several
 * screens from one launched MainActivity. No test here stops the server, so it is only reset
 * before each test. listViewMode is set back to "0" because openAnExhibition switches it.
 */
package com.jallario.guideon.browse;

import static com.jallario.guideon.browse.Screens.back;
import static com.jallario.guideon.browse.Screens.exhibits;
import static com.jallario.guideon.browse.Screens.list;
import static com.jallario.guideon.browse.Screens.open;
import static com.jallario.guideon.browse.Screens.reload;
import static com.jallario.guideon.browse.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.jallario.guideon.AppDriver;
import com.jallario.guideon.MainActivity;
import com.jallario.guideon.R;
import com.jallario.guideon.SuperAwesomeCardFragment;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Exhibit;
import com.jallario.guideon.exhibit.ExhibitFreeMainView;
import com.jallario.guideon.exhibit.ExhibitMainView;
import com.jallario.guideon.exhibit.ExhibitSubListView;
import com.jallario.guideon.exhibit.PopMessageDialog;
import com.jallario.guideon.framework.ProgressView;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A venue's products, opening an exhibition, and its share, homepage, call and pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitJobsTest {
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
		StubServer.reset();
		VariableHandler.listViewMode = "0";
	}

	/** Taps row pos of a list view, as a finger on that row does. */
	static void tapRow(ListView list, int pos) {
		// The row view is built by the adapter, so the tap does not depend on which rows are laid
		// out. pos counts in the list's adapter with headers included, so in list mode "0" row 1
		// is the first product.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
	}

	/** A museum thumbnail opens that venue's products; a row there opens the exhibition. */
	@Test
	public void browseAVenue() throws Exception {
		MainActivity main = AppDriver.launch();
		tab(main, 1).getView().findViewById(R.id.grouplistImage1).performClick();
		ExhibitSubListView venue = AppDriver.follow(main, ExhibitSubListView.class);
		assertEquals("국립근대미술관", ((TextView) venue.findViewById(R.id.titleTextView)).getText().toString());
		ListView rows = venue.findViewById(R.id.load_small_image_list_view_pos);
		AppDriver.waitUntil("the venue's products", () -> rows.getAdapter() != null);
		// The venue's products arrive in the server's order, P1001 then P1004.
		assertEquals(Arrays.asList("P1001", "P1004"), Arrays.asList(exhibits(rows).get(0).ProductId, exhibits(rows).get(1).ProductId));

		tapRow(rows, 1);
		// Waiting on peek leaves the queue whole. The loop then drops any other started intents
		// until it reaches the one for ExhibitMainView, whose request code is checked.
		AppDriver.waitUntil("the exhibition", () -> shadowOf(venue).peekNextStartedActivity() != null);
		ShadowActivity.IntentForResult started;
		do
			started = shadowOf(venue).getNextStartedActivityForResult();
		while (!started.intent.getComponent().getClassName().equals(ExhibitMainView.class.getName()));
		assertEquals(2, started.requestCode);
		ExhibitMainView detail = AppDriver.follow(venue, ExhibitMainView.class);
		assertEquals("조각 정원", text(detail, R.id.productName));
		// A purchase made there (RESULT_OK) closes the venue list too.
		shadowOf(venue).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(venue.isFinishing());
		// The venue passes RESULT_OK on to its own caller as it finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(venue).getResultCode());
	}

	/** Rows and slides open ExhibitMainView with the server time, or the info-only view. */
	@Test
	public void openAnExhibition() throws Exception {
		MainActivity main = AppDriver.launch();
		// A tab 0 row (below the header) opens the audio-guide exhibition with its three tabs.
		tapRow(list(main, 0), 1);
		ActivityController<ExhibitMainView> screen = open(main, ExhibitMainView.class);
		ExhibitMainView detail = screen.get();
		assertEquals("전시 소개", text(detail, R.id.titleTextView));
		assertEquals("빛의 화가들", text(detail, R.id.productName));
		assertEquals("[국문] 5,000원", text(detail, R.id.productPrice));
		ViewPager pages = detail.findViewById(R.id.view_pager);
		assertEquals(Arrays.asList("전시개요", "전시목록", "공지사항"), Arrays.asList(pages.getAdapter().getPageTitle(0),
				pages.getAdapter().getPageTitle(1), pages.getAdapter().getPageTitle(2)));

		ListView articles = Screens.find(pages, ListView.class);
		// The adapter count includes header rows, so they are subtracted to leave the three
		// articles.
		assertEquals(3, articles.getAdapter().getCount() - articles.getHeaderViewsCount());
		back(screen);

		// The second slide, an audio guide with articles: the audio-guide screen too.
		SliderLayout slider = tab(main, 0).getView().findViewById(R.id.slider);
		// Slides are set by position without animation, so getCurrentSlider is the slide just
		// chosen.
		slider.setCurrentPosition(1, false);
		slider.getCurrentSlider().getView().performClick();
		screen = open(main, ExhibitMainView.class);
		assertEquals("도시의 기억", text(screen.get(), R.id.productName));
		back(screen);
		// The third slide, a guide with no articles yet: the info-only view, on ArticleCount 0 alone.
		slider.setCurrentPosition(2, false);
		slider.getCurrentSlider().getView().performClick();
		ActivityController<ExhibitFreeMainView> soon = open(main, ExhibitFreeMainView.class);
		assertEquals("곧 만나는 우주전", text(soon.get(), R.id.productName));
		back(soon);

		// Tab 1: a discount window. The price shows the reduced fee while the server time is in one.
		tapRow(list(main, 1), 0);
		screen = open(main, ExhibitMainView.class);
		detail = screen.get();
		Exhibit sea = exhibits(list(main, 1)).get(0);
		// substring(8, 12) takes four digits read as hours and minutes; for example, 1930 falls in
		// the 1800 to 2000 window, so the reduced price is appended.
		int hhmm = Integer.parseInt(sea.CurrentServerTime.substring(8, 12));
		// Both windows include their ends, so 900 and 2000 both count as discount times.
		boolean discount = (900 <= hhmm && hhmm <= 1200) || (1800 <= hhmm && hhmm <= 2000);
		assertEquals("[국문] 3,000원" + (discount ? " -> [국문] 2,000원" : ""), text(detail, R.id.productPrice));
		back(screen);

		// Tab 3, an info-only product: the free view, and the view it counts shows after a refresh.
		tapRow(list(main, 3), 0);
		ActivityController<ExhibitFreeMainView> info = open(main, ExhibitFreeMainView.class);
		assertEquals("고궁 산책", text(info.get(), R.id.productName));
		assertEquals("오디오 가이드는 제공하지 않습니다", text(info.get(), R.id.productPrice));
		// The view-count call's progress dialog must close before leaving, so the view is recorded
		// by the time the list is refreshed.
		AppDriver.waitUntil("the view count", () -> !ShadowDialog.getLatestDialog().isShowing());
		back(info);
		SuperAwesomeCardFragment tab3 = (SuperAwesomeCardFragment) tab(main, 3);
		// The refresh reloads tab 3 so its row carries the new ViewCount.
		reload(main, tab3::onRefresh);
		// ViewCount is a string, and "1" is the single view made above since the per-test reset.
		assertEquals("1", exhibits(list(main, 3)).get(0).ViewCount);

		// In big-card mode there is no header row, so the first row is the first product.
		reload(main, () -> main.findViewById(R.id.catImageView).performClick());
		tapRow(list(main, 0), 0);
		assertEquals("빛의 화가들", text(AppDriver.follow(main, ExhibitMainView.class), R.id.productName));
	}

	/** Share, homepage and call on both detail screens, the notice and a promotion link. */
	@Test
	public void shareOrContact() throws Exception {
		MainActivity main = AppDriver.launch();
		// The sculpture garden: its notice pops up and fills the notice page; its price line is
		// the article-count text, and once its purchases are known it offers no payment button.
		tapRow(list(main, 2), 0);
		ActivityController<ExhibitMainView> screen = open(main, ExhibitMainView.class);
		ExhibitMainView detail = screen.get();
		assertEquals("12월 24일은 정원을 닫습니다.", popMessage());
		// FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and position,
		// so position 2 finds the notice page.
		Fragment notice = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
		assertEquals("우천 시 야외 관람이 제한됩니다.", ((TextView) notice.getView().findViewById(R.id.pageTextView)).getText().toString());
		assertEquals("야외 조각 2점 해설", text(detail, R.id.productPrice));
		// The payment button's visibility is only final once every ProgressView has closed, so the
		// check waits for that first.
		AppDriver.waitUntil("the purchases", () -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressView && d.isShowing()));
		assertEquals(View.GONE, detail.findViewById(R.id.paymentbtnLayout).getVisibility());
		contact(detail, "조각 정원", "http://www.modernart.example", "tel:02-3000-2004");
		// Dialling without the call permission: the toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
		detail.findViewById(R.id.btnproductTel).performClick();
		// The toast comes from a check run on the main looper, so the looper is idled before
		// reading it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("전화걸기 권한이 없어서 전화걸기 기능을 사용하지 못합니다", ShadowToast.getTextOfLatestToast());
		back(screen);

		// The palace walk, promotion "2": its payment button opens the homepage.
		tapRow(list(main, 3), 0);
		ExhibitFreeMainView free = AppDriver.follow(main, ExhibitFreeMainView.class);
		contact(free, "고궁 산책", "http://www.palace.example", "tel:02-4000-3005");
		assertEquals("전시 정보 보기", text(free, R.id.paymentbtn));
		free.findViewById(R.id.paymentbtn).performClick();
		// The payment button starts a view of the same homepage the homepage button opens.
		Intent view = shadowOf(free).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.palace.example", view.getDataString());
	}

	/**
	 * Taps share, homepage and call on a detail screen and checks each started intent: a chooser
	 * wrapping an ACTION_SEND whose text starts with the product name and ends with the store
	 * link, a view of the homepage, and a dial of the number. Each intent is taken off the queue
	 * before the next tap, so the checks cannot pick up the wrong one.
	 */
	private static void contact(Activity detail, String name, String homepage, String tel) {
		ShadowActivity shadow = shadowOf(detail);
		detail.findViewById(R.id.shareImageView).performClick();
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(name + "\n"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.jallario.guideon"));

		detail.findViewById(R.id.btnproductHomepage).performClick();
		Intent view = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(homepage, view.getDataString());

		detail.findViewById(R.id.btnproductTel).performClick();
		// The dial intent is started from work on the main looper, so the looper is drained before
		// the queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadow.getNextStartedActivity();
		assertNotNull(dial);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(tel, dial.getDataString());
	}

	/** Waits for the PopMessageDialog, returns its message and closes it. */
	private static String popMessage() {
		// getShownDialogs keeps every dialog shown so far, so both the wait and the filter look
		// only for one still showing.
		AppDriver.waitUntil("the pop-up", () -> ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> d instanceof PopMessageDialog && d.isShowing()));
		Dialog pop = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof PopMessageDialog && d.isShowing()).findFirst().get();
		String message = ((TextView) pop.findViewById(R.id.txtPopMessage)).getText().toString();
		pop.findViewById(R.id.popClosebtn).performClick();
		assertFalse(pop.isShowing());
		return message;
	}

	private static String text(Activity a, int id) {
		// The view must be a TextView; any other type throws a ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
