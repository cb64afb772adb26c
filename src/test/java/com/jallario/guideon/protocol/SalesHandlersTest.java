package com.jallario.guideon.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallario.guideon.data.Guide;
import com.jallario.guideon.data.MobilePaymentResult;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Sales, downloads and refunds: what the guide screens send and then read back. */
@RunWith(RobolectricTestRunner.class)
public class SalesHandlersTest extends StubServerTestBase {
	/** The seed's paid mobile-phone sale of P1001 on the device "demo-device". */
	private static final String PAID_SALE = "S202612010001";

	private void saleMobile(String productId, String paymentCode, long amount) {
		SetSaleMobileHandler h = SetSaleMobileHandler.instance;
		call(done -> h.setSaleMobileHandler(context, DEVICE, "C001", productId, paymentCode, "", "", amount, "", "", "", "",
				"M70002", "N", 0L, done::run));
	}

	private List<Guide> boughtGuides(String device) {
		GetMySaleByMemIDListHandler h = GetMySaleByMemIDListHandler.instance;
		call(done -> h.getMySaleByMemIDListHandler(context, device, "", done::run));
		assertEquals("0000", h.GetReturnCode());
		return h.GetList();
	}

	private List<Guide> allGuides(String device) {
		GetMySaleListHandler h = GetMySaleListHandler.instance;
		call(done -> h.getMySaleListHandler(context, device, done::run));
		assertEquals("0000", h.GetReturnCode());
		return h.GetList();
	}

	@Test
	public void freeSaleThenTheDeviceListsShowIt() {
		saleMobile("P1002", "FR", 0L);
		assertEquals("0000", SetSaleMobileHandler.instance.GetReturnCode());
		String saleId = SetSaleMobileHandler.instance.GetReturnMessage();

		GetMySaleByDeviceIDListHandler free = GetMySaleByDeviceIDListHandler.instance;
		call(done -> free.getMySaleByDeviceIDListHandler(context, DEVICE, "", done::run));
		assertEquals("0000", free.GetReturnCode());
		assertEquals(1, free.GetList().size());
		Guide g = free.GetList().get(0);
		assertEquals("P1002", g.ProductId);
		assertEquals(saleId, g.SaleId);
		assertEquals("FR", g.PaymentCode);
		assertEquals("1", g.PayStatus);
		assertEquals("0", g.Cancel);
		assertEquals("2", g.ConnectType);
		assertEquals("https://guide-server.example/Mobile/Guide/" + saleId + ".zip", g.CabFile);
		assertTrue(boughtGuides(DEVICE).isEmpty());

		GetNewMySaleByDeviceIDListHandler one = GetNewMySaleByDeviceIDListHandler.instance;
		call(done -> one.getNewMySaleByDeviceIDListHandler(context, DEVICE, "", "C001", "P1002", done::run));
		assertEquals(1, one.GetList().size());

		// A paid guide is not given away as a free sale.
		saleMobile("P1001", "FR", 5000L);
		assertEquals("S003", SetSaleMobileHandler.instance.GetReturnCode());
	}

	@Test
	public void couponRedeemedOnceAndRefusedTheSecondTime() {
		GetCouponInfoHandler h = GetCouponInfoHandler.instance;
		call(done -> h.getCouponInfoHandler(context, DEVICE, "C001", "P1001", "SC", "", "", 0L, "", "", "", "", "M70002",
				"N", 0L, "100001", done::run));
		assertEquals("0000", h.GetReturnCode());
		Guide g = boughtGuides(DEVICE).get(0);
		assertEquals("P1001", g.ProductId);
		assertEquals("SC", g.PaymentCode);
		assertEquals("1", g.PayStatus);

		call(done -> h.getCouponInfoHandler(context, "another-device", "C001", "P1001", "SC", "", "", 0L, "", "", "", "",
				"M70002", "N", 0L, "100001", done::run));
		assertEquals("C002", h.GetReturnCode());
		assertTrue(boughtGuides("another-device").isEmpty());
	}

	@Test
	public void downloadAndDeleteChangeTheSaleThroughSaleUpdate() throws Exception {
		SetSaleUpdateHandler h = SetSaleUpdateHandler.instance;
		call(done -> h.setSaleUpdateHandler(context, "C001", PAID_SALE, "A0001", "1", done::run));
		assertEquals("0000", h.GetReturnCode());
		Guide g = allGuides("demo-device").get(1);
		assertEquals(PAID_SALE, g.SaleId);
		assertEquals("1", g.DownStatus);
		assertEquals(1, g.DownCount);

		call(done -> h.setSaleUpdateHandler(context, "C001", PAID_SALE, "A0003", "1", done::run));
		g = allGuides("demo-device").get(1);
		assertEquals("1", g.Delete);
		assertEquals("0", g.DownStatus);

		call(done -> h.setSaleUpdateHandler(context, "C001", PAID_SALE, "A0002", "1", done::run));
		g = allGuides("demo-device").get(1);
		assertEquals("0", g.Delete);
		assertEquals("1", g.DownStatus);
		assertEquals("1", g.Redown);
		assertEquals(2, g.DownCount);

		call(done -> h.setSaleUpdateHandler(context, "C001", "S000000000000", "A0001", "1", done::run));
		assertEquals("S004", h.GetReturnCode());

		// The guide zip at the sale's CabFile holds what the player opens.
		List<String> names = new ArrayList<>();
		try (InputStream in = new URL(g.CabFile).openStream(); ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
				names.add(e.getName());
			}
		}
		assertTrue(names.toString(), names.contains("P1001/A100101.mp3"));
		assertTrue(names.toString(), names.contains("P1001/A100101_body2.png"));
		assertTrue(names.toString(), names.contains("P1001/A100103.mp3"));
	}

	@Test
	public void mobilePaymentRefusedWhileUnpaidAndRecordedOncePaid() {
		SetMobileConfirmHandler confirm = SetMobileConfirmHandler.instance;
		call(done -> confirm.setMobileConfirmHandler(context, "빛의 화가들", "홍길동", 5000L, "SKT", "010-1234-5678", "800101",
				done::run));
		assertEquals("B001", confirm.GetReturnCode());
		assertTrue(boughtGuides(DEVICE).isEmpty());

		StubServer.billingPays(true);
		call(done -> confirm.setMobileConfirmHandler(context, "빛의 화가들", "홍길동", 5000L, "SKT", "010-1234-5678", "800101",
				done::run));
		assertEquals("0000", confirm.GetReturnCode());
		MobilePaymentResult approval = confirm.GetMobilePaymentResult();
		assertEquals("빛의 화가들", approval.GOODSNAME);
		String otp = StubServer.sentOtp("01012345678");

		SetMobileResultHandler result = SetMobileResultHandler.instance;
		call(done -> result.setMobileResultHandler(context, DEVICE, "C001", "P1001", "MB", approval.TID, "", 5000L, "N",
				"800101", "홍길동", "01012345678", "M70002", otp, approval, "빛의 화가들", "N", 0L, 5000L, "", done::run));
		assertEquals("0000", result.GetReturnCode());
		Guide g = boughtGuides(DEVICE).get(0);
		assertEquals("P1001", g.ProductId);
		assertEquals("MB", g.PaymentCode);
		assertEquals(5000, g.PayFee);
		assertEquals(approval.TID, g.TID);
	}

	@Test
	public void refundOfAPaidSaleAndRefusalOfAnUnknownOne() {
		SetMcMobileRefundHandler mobile = SetMcMobileRefundHandler.instance;
		call(done -> mobile.setMcMobileRefundHandler(context, "C001", PAID_SALE, "SP20261201100000001", 5000L,
				"MC0000000001", done::run));
		assertEquals("0000", mobile.GetReturnCode());
		assertEquals("1", allGuides("demo-device").get(1).Cancel);

		SetINIPayCardRefundHandler card = SetINIPayCardRefundHandler.instance;
		call(done -> card.setINIPayCardRefundHandler(context, "C003", "S000000000000", "INI0", 2000L, "O0", done::run));
		assertEquals("R001", card.GetReturnCode());
		assertEquals("0", allGuides("demo-device").get(0).Cancel);
	}
}
