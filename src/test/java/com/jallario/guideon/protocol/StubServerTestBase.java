/*
 * Sets up each handler test against a freshly reset stub server, and call() makes an asynchronous
 * handler call blocking by idling the main looper until its callback has run.
 */
package com.jallario.guideon.protocol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jallario.guideon.common.VariableHandler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Runs the handlers as the app does, against the stub server started in this JVM over https,
 * with the server's seed state restored before each test.
 */
abstract class StubServerTestBase {
	static final String DEVICE = "a1b2c3d4e5f60718293a4b5c6d7e8f90";

	Context context;

	@Before
	public void resetServer() {
		// Resetting before every test keeps the record counts asserted in one test free of another
		// test's sales.
		StubServer.start();
		StubServer.reset();
		VariableHandler.LanguageCode = 1;
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts a handler call, given the callback to pass, and idles the main looper until that
	 * callback has run there (at most 20 s).
	 */
	static void call(Consumer<Runnable> request) {
		AtomicBoolean done = new AtomicBoolean();
		request.accept(() -> done.set(true));
		// 2000 rounds of 10 ms is about 20 s; under Robolectric, work posted to the main looper,
		// such as the callback, runs only when idle() is called here.
		for (int i = 0; i < 2000 && !done.get(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the handler's callback did not run", done.get());
	}
}
