/*
 * Starts the stub server once for the class and launches the app through AppDriver. It then lets
 * three real seconds pass with the looper running, prints the visible text tree, and draws the
 * decor view into an ARGB_8888 bitmap written as target/screen.png.
 */
package com.jallario.guideon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start: runs the stub server and the app from IntroActivity under Robolectric, as a user
 * would, until MainActivity shows the catalogue; prints what the screen shows and saves it as
 * target/screen.png. Run by `mvn -Pstart test`, kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void start() throws Exception {
		MainActivity main = AppDriver.launch();
		// Lets the image loaders fetch the pictures the rows name.
		long end = System.currentTimeMillis() + 3000;
		// The condition is only a clock check; the looper turns that waitUntil makes meanwhile are
		// what deliver the images. Three seconds stays well below its 20 s limit.
		AppDriver.waitUntil("the pictures", () -> System.currentTimeMillis() > end);

		View root = main.getWindow().getDecorView();
		System.out.println("---- screen ----");
		System.out.print(AppDriver.screenText(root));
		// The bitmap takes the decor view's laid-out size, set by the screen qualifiers. A zero
		// width or height would make createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("---- saved target/screen.png ----");
	}
}
