package com.jallario.guideon;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Inflates every layout of the app once, so a layout naming a view class or a resource that is
 * not there fails here, with the layout's name.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (Field field : R.layout.class.getFields()) {
			View view;
			try {
				// R.layout also holds the libraries' layouts; some of them are <merge> layouts, which
				// inflate only into a parent.
				view = inflater.inflate(field.getInt(null), new FrameLayout(context), true);
			} catch (RuntimeException | LinkageError e) {
				throw new AssertionError("layout " + field.getName() + " does not inflate: " + e, e);
			}
			assertNotNull("layout " + field.getName(), view);
		}
	}
}
