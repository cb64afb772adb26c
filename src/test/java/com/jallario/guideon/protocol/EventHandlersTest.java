package com.jallario.guideon.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jallario.guideon.data.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Event entry and the coupons it gives, as the event screens call them. */
@RunWith(RobolectricTestRunner.class)
public class EventHandlersTest extends StubServerTestBase {

	private String apply(String seq, String device) {
		SetSpotEventApplyHandler h = SetSpotEventApplyHandler.instance;
		call(done -> h.setSpotEventApplyHandler(context, seq, device, done::run));
		return h.GetReturnCode();
	}

	private SetSpotEventRequiredHandler required(Event e, String device) {
		SetSpotEventRequiredHandler h = SetSpotEventRequiredHandler.instance;
		call(done -> h.setSpotEventRequiredHandler(context, e.Seq, device, e.OptionSaleStartDate, e.OptionSaleEndDate,
				e.OptionCancel, e.OptionProductid, Integer.parseInt(e.OptionDownloadcount), e.OptionDiscount, done::run));
		return h;
	}

	private Event event(int index) {
		GetAppEventListHandler h = GetAppEventListHandler.instance;
		call(done -> h.getAppEventListHandler(context, done::run));
		assertEquals("0000", h.GetReturnCode());
		assertEquals(2, h.GetList().size());
		return h.GetList().get(index);
	}

	private Event myCoupon() {
		GetMyCouponListHandler h = GetMyCouponListHandler.instance;
		call(done -> h.getMyCouponListHandler(context, DEVICE, done::run));
		assertEquals("0000", h.GetReturnCode());
		assertEquals(1, h.GetList().size());
		return h.GetList().get(0);
	}

	@Test
	public void applyThenAlreadyEnteredThenSoldOut() {
		Event e = event(0);
		assertEquals("1", e.Seq);
		assertEquals("1", e.GoodsCount);
		assertEquals("N", required(e, DEVICE).GetReturnMessage());

		assertEquals("0000", apply("1", DEVICE));
		assertEquals("E999", apply("1", DEVICE));
		assertEquals("Y", required(e, DEVICE).GetReturnMessage());
		assertEquals("E998", apply("1", "another-device"));
		assertEquals("E", required(e, "another-device").GetReturnMessage());
		assertEquals("0", event(0).GoodsCount);
	}

	@Test
	public void myCouponThenStoreUseOnlyOnce() {
		apply("1", DEVICE);
		Event coupon = myCoupon();
		assertEquals("겨울 전시 응모 이벤트", coupon.EventTitle);
		assertEquals("N", coupon.StoreUseYn);
		assertFalse(coupon.EventID.isEmpty());

		SetEventStoreUseHandler use = SetEventStoreUseHandler.instance;
		call(done -> use.setEventStoreUseHandler(context, coupon.EventID, "Y", done::run));
		assertEquals("0000", use.GetReturnCode());
		call(done -> use.setEventStoreUseHandler(context, coupon.EventID, "Y", done::run));
		assertEquals("E992", use.GetReturnCode());
		Event used = myCoupon();
		assertEquals("Y", used.StoreUseYn);
		assertFalse(used.StoreUseDate.isEmpty());
		assertEquals("E997", apply("1", DEVICE));
	}

	@Test
	public void eventWithAConditionWaitsForTheGuideDownload() {
		Event e = event(1);
		assertEquals("P1002", e.OptionProductid);
		assertEquals("E995", required(e, DEVICE).GetReturnCode());
		assertEquals("E995", apply("2", DEVICE));

		SetSaleMobileHandler sale = SetSaleMobileHandler.instance;
		call(done -> sale.setSaleMobileHandler(context, DEVICE, "C001", "P1002", "FR", "", "", 0L, "", "", "", "", "M70002",
				"N", 0L, done::run));
		SetSaleUpdateHandler update = SetSaleUpdateHandler.instance;
		call(done -> update.setSaleUpdateHandler(context, "C001", sale.GetReturnMessage(), "A0001", "1", done::run));
		assertEquals("0000", required(e, DEVICE).GetReturnCode());
		assertEquals("0000", apply("2", DEVICE));
	}
}
