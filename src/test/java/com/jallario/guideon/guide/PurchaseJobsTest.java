package com.jallario.guideon.guide;

import static com.jallario.guideon.guide.GuideScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;
import android.widget.TextView;

import com.jallario.guideon.AppDriver;
import com.jallario.guideon.MainActivity;
import com.jallario.guideon.R;
import com.jallario.guideon.exhibit.ExhibitMainView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 14-17: the ownership check, a free guide, paid guides by phone, card and coupon. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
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
		device();
	}

	@Test
	public void seeWhetherThisDeviceOwnsTheGuide() throws Exception {
		MainActivity main = AppDriver.launch();
		assertText("오디오 가이드 구매", paymentButton(openExhibit(main, "P1001")));
		assertText("무료 다운로드", paymentButton(openExhibit(main, "P1002")));

		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		ExhibitMainView denied = openExhibit(main, "P1001");
		waitFinished("the screen to close", denied);
		assertEquals("전화걸기 및 관리 권한이 허용되지 않았습니다", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getAFreeGuide() throws Exception {
		MainActivity main = AppDriver.launch();
		ExhibitMainView exhibit = openExhibit(main, "P1002");
		paymentButton(exhibit).performClick();
		MyFreeGuideActivity free = AppDriver.follow(exhibit, MyFreeGuideActivity.class);
		assertTrue(exhibit.isFinishing());
		assertEquals("도시의 기억 <결제완료>\n", statuses(free, () -> true));

		assertText("오디오 가이드", paymentButton(openExhibit(main, "P1002")));
	}
}
