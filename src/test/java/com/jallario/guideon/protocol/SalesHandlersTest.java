/*
 * Runs payment, purchase-record and refund handlers against the stub server and checks every
 * outcome through the device's purchase records, newest first, via records(). Handlers are shared
 * instances whose getters report only their latest call, so each result is read before the same
 * handler runs again. paidSale chains the confirm and result calls into one paid sale of P1001.
 */
package com.jallario.guideon.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jallario.guideon.data.Guide;
import com.jallario.guideon.data.MobilePaymentResult;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The payment, purchase-record and refund calls that no screen makes, as a caller would join them. */
@RunWith(RobolectricTestRunner.class)
public class SalesHandlersTest extends StubServerTestBase {
	/**
	 * The confirm, result and account calls all use this number, and sentOtp looks the code up by
	 * it, so they must agree.
	 */
	private static final String PHONE = "010-1234-5678";

	/** This device's purchase records of one product, newest first. */
	private List<Guide> records(String companyCode, String productId) {
		GetNewMySaleListHandler h = GetNewMySaleListHandler.instance;
		call(done -> h.getNewMySaleListHandler(context, DEVICE, companyCode, productId, done::run));
		assertEquals("0000", h.GetReturnCode());
		return h.GetList();
	}

	/** A SmartPay payment of P1001, confirmed with the code texted to the phone: its purchase record. */
	private Guide paidSale(String paymentCode) {
		StubServer.billingPays(true);
		SetMobileConfirmHandler confirm = SetMobileConfirmHandler.instance;
		call(done -> confirm.setMobileConfirmHandler(context, "빛의 화가들", "홍길동", 5000L, "SKT", PHONE, "800101", done::run));
		assertEquals("0000", confirm.GetReturnCode());
		// The confirm step's approval supplies the TID and USERIP that the result call sends back,
		// and is passed in whole as well.
		MobilePaymentResult approval = confirm.GetMobilePaymentResult();
		SetMobileResultHandler result = SetMobileResultHandler.instance;
		// The texted code is read only after confirm, the call that was given the phone number, so
		// result must follow it.
		call(done -> result.setMobileResultHandler(context, DEVICE, "C001", "P1001", paymentCode, approval.TID, "SKT", 5000L,
				"N", "800101", "홍길동", PHONE, "M70002", StubServer.sentOtp(PHONE), approval, "빛의 화가들", "N", 0L, 5000L,
				approval.USERIP, done::run));
		assertEquals("0000", result.GetReturnCode());
		// The newest record is this sale: its SaleId must match the result call's message and its
		// TID the approval's.
		Guide sale = records("C001", "P1001").get(0);
		assertEquals(result.GetReturnMessage(), sale.SaleId);
		assertEquals(approval.TID, sale.TID);
		return sale;
	}

	/**
	 * Returns the handler so the caller can read the sale ID, account number and expiry, until the
	 * next call to it overwrites them.
	 */
	private SetSaleAccountHandler virtualAccount(String companyCode, String productId, long amount) {
		SetSaleAccountHandler h = SetSaleAccountHandler.instance;
		call(done -> h.setSaleAccountHandler(context, DEVICE, companyCode, productId, "VB", "", "", amount, "N", "800101",
				"홍길동", PHONE, "M70002", "004", "가이드", "20271231", done::run));
		assertEquals("0000", h.GetReturnCode());
		return h;
	}

	@Test
	public void virtualAccountPayment() {
		SetSaleAccountHandler account = virtualAccount("C001", "P1001", 5000L);
		Guide unpaid = records("C001", "P1001").get(0);
		assertEquals(account.GetReturnMessage(), unpaid.SaleId);
		assertFalse(unpaid.AccountNo.isEmpty());
		assertEquals(unpaid.AccountNo, account.GetBankNum());
		assertEquals("20271231", account.GetBankExpDate());
		assertEquals("0", unpaid.PayStatus);

		// A sale opened after billingPays(true), for C004/P1007, is expected as the only record
		// there, with PayStatus 1 against 0 for the first.
		StubServer.billingPays(true);
		virtualAccount("C004", "P1007", 4000L);
		List<Guide> paid = records("C004", "P1007");
		assertEquals(1, paid.size());
		assertEquals("1", paid.get(0).PayStatus);
	}

	@Test
	public void otherRefunds() {
		String unpaid = virtualAccount("C001", "P1001", 5000L).GetReturnMessage();
		SetNoneSellRefundHandler noneSell = SetNoneSellRefundHandler.instance;
		call(done -> noneSell.setNoneSellRefundHandler(context, "C001", unpaid, done::run));
		assertEquals("0000", noneSell.GetReturnCode());

		// The card refund takes the TID, fee and order number from the sale's own purchase record.
		Guide card = paidSale("CA");
		SetCardRefundHandler cardRefund = SetCardRefundHandler.instance;
		call(done -> cardRefund.setCardRefundHandler(context, "C001", card.SaleId, card.TID, card.PayFee, card.OrderNo,
				done::run));
		assertEquals("0000", cardRefund.GetReturnCode());

		Guide phone = paidSale("MB");
		// For the MB sale, the none-sell and bank refunds return R007 and R008 rather than 0000;
		// only the phone refund below returns 0000.
		call(done -> noneSell.setNoneSellRefundHandler(context, "C001", phone.SaleId, done::run));
		assertEquals("R007", noneSell.GetReturnCode());
		SetSellBankRefundHandler bankRefund = SetSellBankRefundHandler.instance;
		call(done -> bankRefund.setSellBankRefundHandler(context, phone.SaleId, DEVICE, "C001", "P1001", phone.PaymentCode,
				"004", "12345678901234", "홍길동", PHONE, "800101", phone.PayFee, "M70002", done::run));
		assertEquals("R008", bankRefund.GetReturnCode());
		SetMobileRefundHandler phoneRefund = SetMobileRefundHandler.instance;
		call(done -> phoneRefund.setMobileRefundHandler(context, "C001", phone.SaleId, phone.TID, phone.PayFee, done::run));
		assertEquals("0000", phoneRefund.GetReturnCode());

		StubServer.billingPays(true);
		virtualAccount("C001", "P1001", 5000L);
		Guide bank = records("C001", "P1001").get(0);
		call(done -> bankRefund.setSellBankRefundHandler(context, bank.SaleId, DEVICE, "C001", "P1001", bank.PaymentCode, "004",
				"12345678901234", "홍길동", PHONE, "800101", bank.PayFee, "M70002", done::run));
		assertEquals("0000", bankRefund.GetReturnCode());

		// Four sales remain for the device (unpaid, card, phone, bank), each marked Cancel 1 by
		// its successful refund; the failed attempts add no records.
		List<Guide> refunded = records("C001", "P1001");
		assertEquals(4, refunded.size());
		for (Guide g : refunded) {
			assertEquals("1", g.Cancel);
		}
	}
}
