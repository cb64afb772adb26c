/*
 * Checks the guide lists reached from the main screen against the stub server. A free guide
 * obtained through its exhibit appears in the free list and opens a guide with only Download
 * enabled. A coupon sale made directly through GetCouponInfoHandler appears in the paid list only
 * after onRefresh. Each test starts with a reset server and a prepared device, and the device
 * files are removed afterwards.
 */
package com.jallario.guideon.guide;

import static com.jallario.guideon.guide.GuideScreens.*;
import static org.junit.Assert.assertEquals;

import com.jallario.guideon.AppDriver;
import com.jallario.guideon.MainActivity;
import com.jallario.guideon.R;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.protocol.GetCouponInfoHandler;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** My paid and my free guides, pull to refresh, and a row opening its guide. */
@RunWith(RobolectricTestRunner.class)
public class MyGuidesJobsTest {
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
		// Reset first, so that sales made by an earlier test do not show up in this test's lists.
		StubServer.reset();
		device();
	}

	@After
	public void tearDown() throws Exception {
		leaveDevice();
	}

	@Test
	public void listMyGuidesAndOpenOne() throws Exception {
		MainActivity main = AppDriver.launch();
		MyFreeGuideActivity free = getFree(main, "P1002");
		assertRows("도시의 기억 <결제완료>\n", free);
		GuideMainView guide = openGuide(free, 0);
		assertText("도시의 기억", guide.findViewById(R.id.productName));
		assertEquals("D - - -", buttons(guide));

		MyGuideActivity paid = openList(main, R.id.btnChargeList, MyGuideActivity.class);
		assertRows("", paid);
		// A coupon redeemed meanwhile (by another screen) shows after a pull to refresh.
		boolean[] sold = {false};
		// The callback flips sold[0]; an array is used because the lambda can only capture an
		// effectively final variable.
		GetCouponInfoHandler.instance.getCouponInfoHandler(paid, FunctionHandler.GetIMEI(paid), "C002", "P1003", "SC",
				"", "", 0L, "", "", "", "", "M70002", "N", 0L, "100002", () -> sold[0] = true);
		AppDriver.waitUntil("the coupon sale", () -> sold[0]);
		assertEquals("0000", GetCouponInfoHandler.instance.GetReturnCode());
		// Still empty, because the open list does not reload by itself after the sale.
		assertRows("", paid);
		paid.onRefresh();
		assertRows("바다의 얼굴 <결제완료>\n", paid);
		guide = openGuide(paid, 0);
		assertText("바다의 얼굴", guide.findViewById(R.id.productName));
		// A paid guide also enables Pay-cancel, unlike the free guide above.
		assertEquals("D C - -", buttons(guide));
	}
}
