/*
 * Drives the app under Robolectric for the tests. waitUntil advances the main looper in 10 ms
 * steps while real time passes, so both delayed messages and results posted from background
 * threads get run. launch chains grantPermissions, the intro activity, a follow into MainActivity,
 * a wait for the pager's adapter and the closing of the ad screen. follow reads the next intent
 * the previous activity started and builds that activity from it. deviceFiles and remove prepare
 * the files directory before a test, and screenText flattens the visible text for printing.
 */
package com.jallario.guideon;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Test support: plays the host's part for the app under Robolectric. It grants the permissions a
 * user grants, lets the main looper and the app's timers run while the handlers' threads talk to
 * the stub server, and follows the activities the app starts.
 */
public final class AppDriver {
	private AppDriver() {
	}

	/** Runs the main looper (and its clock) until done holds; fails after 20 s. */
	public static void waitUntil(String what, BooleanSupplier done) {
		// The 20 s deadline is wall-clock time, not looper time, because the awaited work may
		// finish on other threads.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			// idleFor moves the looper's clock forward 10 ms and runs whatever falls due, so
			// postDelayed timers fire. The sleep then gives other threads real time to post their
			// results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs anything posted while the final check was made, so the caller sees a
		// settled main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Plays the device and its user: the device's ANDROID_ID, and every permission the manifest
	 * asks for granted, as a user does at the prompt.
	 */
	public static void grantPermissions() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A fixed value keeps the device id the same in every run.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e2a7c91d04f3b68");
		// Grants exactly what the manifest requests, so a permission added there is granted here
		// with no change.
		String[] requested = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(requested);
	}

	/** Where the app keeps its files on a device (it names this path itself). */
	public static final Path DEVICE_FILES = Paths.get("/data/data/com.jallario.guideon/files");

	/**
	 * The device's files directory, empty. On a device the app's files directory and the path it
	 * names are one; here that path is a real directory and Robolectric's files directory a link
	 * to it (not the other way round: the app's unzip refuses entries whose canonical path differs
	 * from the path it names).
	 */
	public static void deviceFiles() throws IOException {
		// Both paths are removed first because createDirectories and createSymbolicLink fail when
		// a link or file is already in the way, such as one left by an earlier test.
		Path files = RuntimeEnvironment.getApplication().getFilesDir().toPath();
		remove(files);
		remove(DEVICE_FILES);
		Files.createDirectories(DEVICE_FILES);
		Files.createSymbolicLink(files, DEVICE_FILES);
	}

	/** Deletes a directory with what it holds, or only the link where it is one. */
	public static void remove(Path dir) throws IOException {
		// A link is deleted itself, not followed, so removing the files link leaves DEVICE_FILES
		// and its contents alone.
		if (Files.isSymbolicLink(dir)) {
			Files.delete(dir);
		} else if (Files.exists(dir)) {
			try (Stream<Path> all = Files.walk(dir)) {
				// Reverse order puts each child before its parent, so every directory is empty
				// when its turn comes. Failures of File.delete are ignored.
				all.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	/**
	 * Starts the app from its launcher and returns MainActivity once the catalogue is on screen
	 * and the startup ad that MainActivity opens (AdActivity) has been closed, as a user does.
	 */
	public static MainActivity launch() throws Exception {
		grantPermissions();
		Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		MainActivity main = follow(intro, MainActivity.class);
		// launch uses the pager's adapter being set as the sign that the first screen has its
		// data.
		waitUntil("the catalogue", () -> ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null);
		// follow takes the ad's intent off the queue, so later follow calls from main see only
		// what the tests themselves trigger.
		follow(main, AdActivity.class).findViewById(R.id.BtnAdClose).performClick();
		return main;
	}

	/** Waits for the activity that from starts next and brings it up as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		// peek leaves the intent queued, and the get on the next line takes it off, so each
		// started intent is followed once.
		waitUntil(type.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent.getComponent());
		// Only the component's class is compared; a mismatch fails at once instead of building the
		// wrong screen.
		if (!intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
		// setup runs the activity through create, start, resume and visible, so the returned
		// activity has its views attached.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts a person sees in a view tree, one line each, indented by depth. */
	public static String screenText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, 0, out);
		return out.toString();
	}

	private static void collect(View view, int depth, StringBuilder out) {
		// Hidden views are skipped along with all their children, whether they are GONE or
		// INVISIBLE.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append("  ".repeat(depth)).append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), depth + 1, out);
	}
}
