/*
 * Helpers shared by the browse tests for reaching into MainActivity. They select a tab through the
 * pager, find the fragment and list view behind it, read the exhibits out of its adapter, and wait
 * for the catalogue to be rebuilt after a user action. choose combines a label tap, a pop-up read
 * by reflection from a private MainActivity field, and a reload wait. open and back carry a detail
 * screen through its whole lifecycle with an ActivityController.
 */
package com.jallario.guideon.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jallario.guideon.AppDriver;
import com.jallario.guideon.MainActivity;
import com.jallario.guideon.R;
import com.jallario.guideon.data.Exhibit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test support for the main screen: its tabs, their rows, its pop-ups, and waiting for a reload. */
public final class Screens {
	private Screens() {
	}

	static ViewPager pager(MainActivity main) {
		return main.findViewById(R.id.pager);
	}

	/** Swipes to tab pos (as the tab strip does) and returns that tab's fragment. */
	static Fragment tab(MainActivity main, int pos) {
		pager(main).setCurrentItem(pos, false);
		// Idling the main looper lets the pager create and attach the fragment for the new page
		// before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags the fragments it adds as "android:switcher:" plus the pager id
		// and the position, so this lookup works only with an adapter of that kind.
		Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pos);
		assertNotNull("tab " + pos, f);
		return f;
	}

	public static ListView list(MainActivity main, int pos) {
		View v = tab(main, pos).getView();
		// Tab 0 lays out its list under one id, and every other tab uses the _pos2 id.
		return v.findViewById(pos == 0 ? R.id.load_small_image_list_view : R.id.load_small_image_list_view_pos2);
	}

	/** The exhibits listed in a list view (header rows left out). */
	static List<Exhibit> exhibits(ListView list) {
		List<Exhibit> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// Rows whose item is not an Exhibit, such as headers, are skipped, so indexes in the
		// result do not match adapter positions.
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof Exhibit)
				out.add((Exhibit) a.getItem(i));
		return out;
	}

	/** The product ids a tab lists. */
	static List<String> ids(MainActivity main, int pos) {
		List<String> out = new ArrayList<>();
		for (Exhibit e : exhibits(list(main, pos)))
			out.add(e.ProductId);
		return out;
	}

	/** The product names a tab lists. */
	static List<String> names(MainActivity main, int pos) {
		List<String> out = new ArrayList<>();
		for (Exhibit e : exhibits(list(main, pos)))
			out.add(e.ProductName);
		return out;
	}

	/** Does what a user does (action), then waits until the catalogue has been built again. */
	static void reload(MainActivity main, Runnable action) {
		// The adapter is captured before the action runs, and the wait ends only when the pager
		// holds a different adapter instance. An action that rebuilds synchronously is therefore
		// still seen, and one that never replaces the adapter keeps the wait going.
		PagerAdapter before = pager(main).getAdapter();
		action.run();
		AppDriver.waitUntil("the catalogue to reload", () -> pager(main).getAdapter() != before);
	}

	/** The pop-up window MainActivity keeps in the named field, once a tap has shown it. */
	static PopupWindow popup(MainActivity main, String field) throws Exception {
		Field f = MainActivity.class.getDeclaredField(field);
		// The field is private in MainActivity, so access is opened; a name that does not exist
		// throws NoSuchFieldException out to the test.
		f.setAccessible(true);
		PopupWindow p = (PopupWindow) f.get(main);
		assertTrue(field + " is showing", p.isShowing());
		return p;
	}

	/** Taps the filter label, then the row with the given id in the pop-up it shows; waits for the reload. */
	static void choose(MainActivity main, int label, String field, int row) throws Exception {
		main.findViewById(label).performClick();
		PopupWindow p = popup(main, field);
		// The row click runs inside reload, so the adapter captured beforehand is the one from
		// before the filter changed.
		reload(main, () -> p.getContentView().findViewById(row).performClick());
	}

	/** The first view of the given type in a view tree. */
	static <T> T find(View view, Class<T> type) {
		// Depth-first search in child order that checks each view before its children; it returns
		// null when nothing in the tree matches.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * As AppDriver.follow, but keeps the controller, so that the screen can be closed with its back
	 * arrow and then taken down as the system takes down a finished activity.
	 */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// Waiting with peek leaves the intent in place, and getNextStartedActivity then takes it,
		// so a second open from the same activity waits for a fresh start.
		AppDriver.waitUntil(type.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Taps a detail screen's back arrow; it finishes, and goes. */
	static void back(ActivityController<?> screen) {
		screen.get().findViewById(R.id.previousImageView).performClick();
		assertTrue(screen.get().isFinishing());
		// Robolectric does not tear down an activity that has finished, so the test walks it
		// through pause, stop and destroy itself.
		screen.pause().stop().destroy();
	}
}
