/*
 * Checks the catalogue screen end to end against the stub server. Each test launches through
 * AppDriver, reads the tabs, rows and filters through the Screens helpers, and asserts on the
 * product ids and names the server sends. The server runs for the whole class and is started again
 * and reset before every test. listViewMode is a static shared with the app, so it is set back to
 * "0" each time. Actions that make the app fetch again are wrapped in Screens.reload, and pull
 * supplies the touch gesture for the refresh test.
 */
package com.jallario.guideon.browse;

import static com.jallario.guideon.browse.Screens.choose;
import static com.jallario.guideon.browse.Screens.ids;
import static com.jallario.guideon.browse.Screens.list;
import static com.jallario.guideon.browse.Screens.names;
import static com.jallario.guideon.browse.Screens.pager;
import static com.jallario.guideon.browse.Screens.reload;
import static com.jallario.guideon.browse.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.jallario.guideon.AppDriver;
import com.jallario.guideon.MainActivity;
import com.jallario.guideon.R;
import com.jallario.guideon.SuperAwesomeCardFragment;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Exhibit;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The catalogue, its language, its area and price filters, its layout, and refresh. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {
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
		// Started here as well as before the class, because catalogueError stops it during its
		// run.
		StubServer.start();
		StubServer.reset();
		// listViewMode is static, so the toggle in changeTheListLayout would otherwise carry into
		// later tests.
		VariableHandler.listViewMode = "0";
	}

	/** Four tabs from GetNewSaleProductByAndroid and GetCategoryList. */
	@Test
	public void loadTheCatalogue() throws Exception {
		MainActivity main = AppDriver.launch();
		PagerAdapter tabs = pager(main).getAdapter();
		assertEquals(Arrays.asList("전시", "미술관/갤러리", "박물관/홍보관", "관광지"),
				Arrays.asList(tabs.getPageTitle(0), tabs.getPageTitle(1), tabs.getPageTitle(2), tabs.getPageTitle(3)));
		// Tab 0 in list mode "0": a header row above the list, and a slide for each slider product;
		// P1008, whose LIST_VIEW_YN is "N", has its slide but no row.
		assertEquals(1, list(main, 0).getHeaderViewsCount());
		// The header row takes taps too; a tap on it opens nothing.
		list(main, 0).performItemClick(null, 0, 0);
		// Names are read with the header row left out, so the first name is the first product.
		assertEquals(Arrays.asList("빛의 화가들", "도시의 기억"), names(main, 0));
		SliderLayout slider = tab(main, 0).getView().findViewById(R.id.slider);
		List<Exhibit> rows = Screens.exhibits(list(main, 0));
		// Slides follow the rows by position: slide 0 shows row 0's ProductBodyImg and slide 1
		// shows row 1's.
		assertEquals(rows.get(0).ProductBodyImg, slider.getCurrentSlider().getUrl());
		slider.setCurrentPosition(1, false);
		assertEquals(rows.get(1).ProductBodyImg, slider.getCurrentSlider().getUrl());
		slider.setCurrentPosition(2, false);
		// Checked by suffix, because P1008 has no row whose full URL could be compared.
		assertTrue(slider.getCurrentSlider().getUrl().endsWith("/P1008_body.png"));
		// Tab 1: the four museum thumbnails (category "0001"), each one tappable, and its list.
		View tab1 = tab(main, 1).getView();
		for (int id : new int[] {R.id.grouplistImage1, R.id.grouplistImage2, R.id.grouplistImage3, R.id.grouplistImage4})
			assertTrue(tab1.findViewById(id).hasOnClickListeners());
		// Tabs 1 to 3 each show two products, and the lists also fix the order the server returned
		// them in.
		assertEquals(Arrays.asList("P1003", "P1009"), ids(main, 1));
		assertEquals(Arrays.asList("P1004", "P1007"), ids(main, 2));
		assertEquals(Arrays.asList("P1005", "P1006"), ids(main, 3));
	}

	/** Error branch: the catalogue call fails; the dialog shows, and OK closes the screen. */
	@Test
	public void catalogueError() throws Exception {
		MainActivity main = AppDriver.launch();
		// Stopping the server after launch lets the first catalogue load succeed; only the request
		// made by the next language tap fails.
		StubServer.stop();
		try {
			main.findViewById(R.id.KorLanguage).performClick();
			AlertDialog dialog = LaunchJobsTest.awaitDialog();
			assertTrue(dialog.isShowing());
			LaunchJobsTest.ok(dialog);
			assertTrue(main.isFinishing());
		} finally {
			// Restarted in finally so a failed assertion does not leave the later tests without a
			// server.
			StubServer.start();
		}
	}

	/** Each language from the floating menu and from the drawer relabels and reloads. */
	@Test
	public void switchTheLanguage() throws Exception {
		MainActivity main = AppDriver.launch();
		TextView myGuide = main.findViewById(R.id.myGuideTitleTextView);

		main.findViewById(R.id.fab3).performClick();
		reload(main, () -> main.findViewById(R.id.EngLanguage).performClick());
		assertEquals("Exhibition", pager(main).getAdapter().getPageTitle(0));
		assertEquals("My Guide", myGuide.getText().toString());
		assertEquals(Arrays.asList("Painters of Light", "Memories of the City"), names(main, 0));

		// The drawer route: the menu icon, then its language entry, then the Japanese button.
		main.findViewById(R.id.menuImageView).performClick();
		main.findViewById(R.id.btnLanguage).performClick();
		reload(main, () -> main.findViewById(R.id.JpnLanguage).performClick());
		assertEquals("本展", pager(main).getAdapter().getPageTitle(0));
		assertEquals("マイガイド", myGuide.getText().toString());
		assertEquals(Arrays.asList("光の画家たち", "都市の記憶"), names(main, 0));
		assertEquals(Collections.emptyList(), ids(main, 1));

		// A third route, the language icon, is used for Chinese.
		main.findViewById(R.id.guideOnLanguageImageView).performClick();
		reload(main, () -> main.findViewById(R.id.ChnLanguage).performClick());
		assertEquals("展示會", pager(main).getAdapter().getPageTitle(0));
		assertEquals(Arrays.asList("光之画家", "城市的记忆"), names(main, 0));

		// Switching back to Korean restores the labels and names checked after launch.
		reload(main, () -> main.findViewById(R.id.KorLanguage).performClick());
		assertEquals("전시", pager(main).getAdapter().getPageTitle(0));
		assertEquals("나의 가이드", myGuide.getText().toString());
		assertEquals(Arrays.asList("빛의 화가들", "도시의 기억"), names(main, 0));
	}

	/** The area and price filters act on the tab they were chosen on. */
	@Test
	public void filterByAreaAndPrice() throws Exception {
		MainActivity main = AppDriver.launch();
		TextView area = main.findViewById(R.id.dropdownAreaTextView);
		TextView price = main.findViewById(R.id.listSortTextView);

		// Each choose taps an anchor view and then an item in the named pop-up. The second area
		// item narrows tab 0 to P1001.
		choose(main, R.id.dropdownAreaTextView, "popupArea", R.id.menu_item_textview2);
		assertEquals("서울", area.getText().toString());
		assertEquals(Collections.singletonList("P1001"), ids(main, 0));

		tab(main, 3);
		// Changing tab shows that tab's own area choice, here the default, not the one just set on
		// tab 0.
		assertEquals("전국", area.getText().toString());
		choose(main, R.id.listSortTextView, "popupMenu", R.id.priceOrder_item3);
		assertEquals("무료", price.getText().toString());
		assertEquals(Collections.singletonList("P1005"), ids(main, 3));
		// The second price item keeps the paid product, P1006, where the third kept the free
		// P1005.
		choose(main, R.id.listSortTextView, "popupMenu", R.id.priceOrder_item2);
		assertEquals(Collections.singletonList("P1006"), ids(main, 3));
		// The arrow beside the label opens the same area pop-up.
		choose(main, R.id.dropdownImageView, "popupArea", R.id.menu_item_textview2);
		// Area and price together leave nothing on tab 3.
		assertEquals(Collections.emptyList(), ids(main, 3));

		// Area and price together on tab 0: Gyeonggi/Incheon, free only.
		tab(main, 0);
		// Back on tab 0, the area it was given earlier is still shown, and its price filter is
		// still the default.
		assertEquals("서울", area.getText().toString());
		assertEquals("유.무료", price.getText().toString());
		choose(main, R.id.dropdownAreaTextView, "popupArea", R.id.menu_item_textview3);
		choose(main, R.id.listSortTextView, "popupMenu", R.id.priceOrder_item3);
		assertEquals(Collections.singletonList("P1002"), ids(main, 0));
		choose(main, R.id.listSortTextView, "popupMenu", R.id.priceOrder_item2);
		assertEquals(Collections.emptyList(), ids(main, 0));
		// Tab 3 kept its own choice.
		assertEquals(Collections.emptyList(), ids(main, 3));
		assertEquals("유료", price.getText().toString());
	}

	/** The layout toggle drops the header and slides for big cards, and brings them back. */
	@Test
	public void changeTheListLayout() throws Exception {
		MainActivity main = AppDriver.launch();
		// Each catImageView tap flips listViewMode between "0" and "1" and reloads the tabs.
		reload(main, () -> main.findViewById(R.id.catImageView).performClick());
		assertEquals("1", VariableHandler.listViewMode);
		// Mode "1" has no header row, so list positions and product positions line up.
		assertEquals(0, list(main, 0).getHeaderViewsCount());
		assertEquals(Arrays.asList("P1001", "P1002"), ids(main, 0));
		// The slides live in the header, so big cards have none.
		assertEquals(null, tab(main, 0).getView().findViewById(R.id.slider));

		// A second tap restores mode "0", the header and the slider; the product rows are the same
		// in both modes.
		reload(main, () -> main.findViewById(R.id.catImageView).performClick());
		assertEquals("0", VariableHandler.listViewMode);
		assertEquals(1, list(main, 0).getHeaderViewsCount());
		assertEquals(Arrays.asList("P1001", "P1002"), ids(main, 0));
		assertTrue(tab(main, 0).getView().findViewById(R.id.slider) instanceof SliderLayout);
	}

	/** Pulling a tab down reloads the catalogue. */
	@Test
	public void refreshTheList() throws Exception {
		MainActivity main = AppDriver.launch();
		SuperAwesomeCardFragment tab2 = (SuperAwesomeCardFragment) tab(main, 2);
		SwipeRefreshLayout swipe = tab2.getView().findViewById(R.id.swipe_container);
		// The drag goes 600 px down from near the top, which puts the layout into its refreshing
		// state.
		pull(swipe);
		assertTrue(swipe.isRefreshing());
		// The layout tells its listener once its indicator's animation has run, which this host
		// does not animate, so the test passes the word on as the layout would.
		reload(main, tab2::onRefresh);
		assertFalse(swipe.isRefreshing());
		assertEquals(Arrays.asList("P1004", "P1007"), ids(main, 2));
		// Refreshing tab 2 also records it as VariableHandler's selected position.
		assertEquals(2, VariableHandler.selectedPosition);
	}

	/** A finger drawn down from the top of the list, far enough to start a refresh. */
	static void pull(View swipe) {
		// All events share the down time t. Each move comes 20 ms and 60 px after the last, so the
		// finger goes from y 10 to y 610 in 200 ms, and lifts 40 ms later at the same point.
		long t = SystemClock.uptimeMillis();
		float x = swipe.getWidth() / 2f;
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 10; i++)
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 610, 0));
	}
}
