/*
 * Records and updates a sale of P1002 for the device, enters the device in event 2, and checks
 * that the by-device listing returns exactly that one entry. Each step reads the previous
 * handler's result, so the calls must run in this order.
 */
package com.jallario.guideon.protocol;

import static org.junit.Assert.assertEquals;

import com.jallario.guideon.data.EventLottery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The event call that no screen makes, after an entry made as the event screens make it. */
@RunWith(RobolectricTestRunner.class)
public class EventHandlersTest extends StubServerTestBase {

	@Test
	public void devicesLotteryAndCouponRecordsForOneEvent() {
		// Event 2 takes entries from devices that downloaded its free guide P1002.
		SetSaleMobileHandler sale = SetSaleMobileHandler.instance;
		call(done -> sale.setSaleMobileHandler(context, DEVICE, "C001", "P1002", "FR", "", "", 0L, "", "", "", "", "M70002",
				"N", 0L, done::run));
		SetSaleUpdateHandler update = SetSaleUpdateHandler.instance;
		// The sale call's return message is passed on to the update call, so this step depends on
		// the sale call having finished first.
		call(done -> update.setSaleUpdateHandler(context, "C001", sale.GetReturnMessage(), "A0001", "1", done::run));
		SetSpotEventApplyHandler apply = SetSpotEventApplyHandler.instance;
		call(done -> apply.setSpotEventApplyHandler(context, "2", DEVICE, done::run));
		assertEquals("0000", apply.GetReturnCode());

		GetSpotEventByMobileUniqueNoHandler h = GetSpotEventByMobileUniqueNoHandler.instance;
		call(done -> h.getSpotEventByMobileUniqueNoHandler(context, 2, DEVICE, done::run));
		assertEquals("0000", h.GetReturnCode());
		assertEquals(1, h.GetList().size());
		EventLottery row = h.GetList().get(0);
		// The single row's EventID equals the apply call's return message, which ties the listed
		// entry to that call.
		assertEquals(apply.GetReturnMessage(), row.EventID);
		assertEquals("P1002", row.ProductID);
		assertEquals("N", row.LotteryUse);
		assertEquals("N", row.UseYN);
	}
}
