/*
 * Runs the purchase flows end to end against the stub server. The exhibit screen's payment button
 * text reflects ownership, a free guide goes straight to the free list, and paid guides are bought
 * by phone, card or coupon through the payment method screen. A purchase is verified on the paid
 * guide list and by the button text on a reopened exhibit. cancelAPayment refunds through the
 * guide screen and checks that a free coupon refuses cancellation. The private helpers wrap the
 * pay-cancel confirmation and the coupon dialog, and each returns the dialog that the next wait
 * must look past.
 */
package com.jallario.guideon.guide;

import static com.jallario.guideon.guide.GuideScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallario.guideon.AppDriver;
import com.jallario.guideon.MainActivity;
import com.jallario.guideon.R;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.exhibit.ExhibitMainView;
import com.jallario.guideon.exhibit.ExhibitPaymentView;
import com.jallario.guideon.payment.card.paymentINIPayCardActivity;
import com.jallario.guideon.payment.mobile.paymentMobileActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The ownership check, a free guide, paid guides by phone, card and coupon, refunds, an ended sale. */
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
		// After a reset the billing service refuses, which the first request in
		// buyAPaidGuideByPhone relies on.
		StubServer.reset();
		device();
	}

	@After
	public void tearDown() throws Exception {
		leaveDevice();
	}

	@Test
	public void seeWhetherThisDeviceOwnsTheGuide() throws Exception {
		MainActivity main = AppDriver.launch();
		// The button text differs between a paid guide that is not yet owned (P1001) and a free
		// one (P1002).
		assertText("오디오 가이드 구매", paymentButton(openExhibit(main, "P1001")));
		assertText("무료 다운로드", paymentButton(openExhibit(main, "P1002")));

		// With READ_PHONE_STATE denied, opening an exhibit ends with that screen finishing and a
		// toast being shown.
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
		// Getting the free guide finishes the exhibit screen as it starts the list.
		assertTrue(exhibit.isFinishing());
		assertRows("도시의 기억 <결제완료>\n", free);

		// Reopening the same exhibit now shows the text for an owned guide.
		assertText("오디오 가이드", paymentButton(openExhibit(main, "P1002")));
	}

	@Test
	public void buyAPaidGuideByPhone() throws Exception {
		MainActivity main = AppDriver.launch();
		ExhibitMainView exhibit = openExhibit(main, "P1001");
		ExhibitPaymentView methods = paymentMethods(exhibit);
		// The assertion after choose checks that this tap on the agreement image was recorded as
		// "Y".
		methods.findViewById(R.id.checkAgreeImageView).performClick();
		paymentMobileActivity phone = choose(methods, "MB", paymentMobileActivity.class);
		assertEquals("Y", VariableHandler.PaymentExhibit.infoAgree);

		// The billing service answers unpaid: the server's message, and no approval step.
		fillIn(phone, R.id.carrierSktRadioButton);
		AlertDialog refused = waitDialog("the refusal", null);
		assertEquals("결제가 승인되지 않았습니다. (한도 또는 잔액 부족)", message(refused));
		ok(refused);
		// After the refusal the approval layout stays GONE, and the phone screen stays open for
		// another try.
		assertEquals(View.GONE, phone.findViewById(R.id.approvalLayout).getVisibility());
		assertFalse(phone.isFinishing());

		StubServer.billingPays(true);
		// requestAgain is true because the refused request left no approval step to fill in.
		approve(phone, true);
		returnResult(phone, methods);
		returnResult(methods, exhibit);
		waitFinished("the exhibit screen to close", exhibit);

		MyGuideActivity mine = openList(main, R.id.btnChargeList, MyGuideActivity.class);
		assertRows("빛의 화가들 <결제완료>\n", mine);
		assertText("오디오 가이드", paymentButton(openExhibit(main, "P1001")));
	}

	@Test
	public void buyAPaidGuideByCard() throws Exception {
		MainActivity main = AppDriver.launch();
		buy(openExhibit(main, "P1001"), "CA");
		assertRows("빛의 화가들 <결제완료>\n", openList(main, R.id.btnChargeList, MyGuideActivity.class));
	}

	@Test
	public void cancelAPayment() throws Exception {
		MainActivity main = AppDriver.launch();
		buy(openExhibit(main, "P1001"), "MB");
		MyGuideActivity mine = openList(main, R.id.btnChargeList, MyGuideActivity.class);
		assertRows("빛의 화가들 <결제완료>\n", mine);
		GuideMainView guide = openGuide(mine, 0);
		assertEquals("D C - -", buttons(guide));
		payCancel(guide);
		returnResult(guide, mine);
		waitFinished("the list to close", mine);
		// The cancelled sale stays in the list, with its status changed.
		assertRows("빛의 화가들 <취소>\n", openList(main, R.id.btnChargeList, MyGuideActivity.class));

		// Refunded, the guide is for sale again, and the new sale, not the cancelled one, is the one found.
		ExhibitMainView exhibit = openExhibit(main, "P1001");
		assertText("오디오 가이드 구매", paymentButton(exhibit));
		buy(exhibit, "CA");
		exhibit = openExhibit(main, "P1001");
		assertText("오디오 가이드", paymentButton(exhibit));
		exhibit.findViewById(R.id.paymentbtn).performClick();
		guide = AppDriver.follow(exhibit, GuideMainView.class);
		assertEquals("D C - -", buttons(guide));
		payCancel(guide);
		returnResult(guide, exhibit);
		waitFinished("the exhibit screen to close", exhibit);
		// Both sales now show as cancelled, one row each.
		assertRows("빛의 화가들 <취소>\n빛의 화가들 <취소>\n", openList(main, R.id.btnChargeList, MyGuideActivity.class));

		// The reset drops these sales: after the redeem, the list shows only the coupon's row.
		StubServer.reset();
		mine = redeem(main, "P1001", "100001");
		assertRows("빛의 화가들 <결제완료>\n", mine);
		guide = openGuide(mine, 0);
		assertEquals("D C - -", buttons(guide));
		// payCancel returns its confirmation, so the wait looks for a dialog newer than that: the
		// refusal for the free coupon.
		assertEquals("무료 쿠폰은 취소 하실 수 없습니다.", message(waitDialog("the refusal", payCancel(guide))));
		// The guide screen stays open after the refusal.
		assertFalse(guide.isFinishing());
	}

	@Test
	public void redeemAMobileCoupon() throws Exception {
		MainActivity main = AppDriver.launch();
		ExhibitMainView exhibit = openExhibit(main, "P1001");
		ExhibitPaymentView methods = paymentMethods(exhibit);

		// Each round passes the previous dialog as before, so the next wait skips the dialogs
		// already seen.
		AlertDialog last = null;
		// An empty entry, an unknown number and 100002, which MyGuidesJobsTest sells for P1003,
		// are all refused here for P1001.
		for (String wrong : new String[] {"", "123456", "100002"}) {
			last = coupon(methods, wrong, last);
			AlertDialog refusal = waitDialog("the refusal of '" + wrong + "'", last);
			assertEquals("정상적인쿠폰이아닙니다. 쿠폰번호를확인하신후다시입력해주십시오.", message(refusal));
			ok(refusal);
			last = refusal;
		}
		assertFalse(methods.isFinishing());

		// last is the final refusal, so the coupon entry shown after it is new to the wait.
		coupon(methods, "100001", last);
		MyGuideActivity mine = AppDriver.follow(methods, MyGuideActivity.class);
		assertTrue(methods.isFinishing());
		// Redeeming finishes the method screen, and handing its result back finishes the exhibit
		// screen as well.
		returnResult(methods, exhibit);
		assertTrue(exhibit.isFinishing());
		assertRows("빛의 화가들 <결제완료>\n", mine);

		// The coupon is used now, also for another phone.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"0b7d41e9a2c6f835");
		// With a different ANDROID_ID set, the app reads another device id, and the coupon that
		// was already used is still refused.
		methods = paymentMethods(openExhibit(main, "P1001"));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("정상적인쿠폰이아닙니다. 쿠폰번호를확인하신후다시입력해주십시오.",
				message(waitDialog("the refusal", coupon(methods, "100001", before))));
	}

	@Test
	public void aSaleThatHasEndedSellsNothing() throws Exception {
		// P1009 is looked up in the second tab, index 1.
		ExhibitMainView exhibit = openExhibit(AppDriver.launch(), 1, "P1009");
		assertText("판매 종료", paymentButton(exhibit));
		TextView ticket = exhibit.findViewById(R.id.ticketpaymentbtn);
		assertEquals(View.VISIBLE, ticket.getVisibility());
		assertText("티켓 판매 종료", ticket);
		for (int button : new int[] {R.id.paymentbtn, R.id.ticketpaymentbtn}) {
			// shown is taken for each button, so each tap must add its own toast.
			int shown = ShadowToast.shownToastCount();
			exhibit.findViewById(button).performClick();
			AppDriver.waitUntil("the toast", () -> ShadowToast.shownToastCount() > shown);
			assertEquals("판매가 종료되었습니다", ShadowToast.getTextOfLatestToast());
		}
		// Neither tap starts a screen.
		assertNull(shadowOf(exhibit).getNextStartedActivity());
	}

	/** Pay-cancel on the guide screen, confirmed; returns the confirmation. */
	private static AlertDialog payCancel(GuideMainView guide) {
		// Remembered so that the confirmation can be told apart from any earlier dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		guide.findViewById(R.id.paycancelbtn).performClick();
		AlertDialog confirm = waitDialog("the confirmation", before);
		assertEquals("취소 하시겠습니까?", message(confirm));
		ok(confirm);
		return confirm;
	}

	/** Redeems a coupon for a guide of the first tab; the app then shows my paid guides. */
	private static MyGuideActivity redeem(MainActivity main, String productId, String number) {
		ExhibitMainView exhibit = openExhibit(main, productId);
		ExhibitPaymentView methods = paymentMethods(exhibit);
		// The latest dialog is passed as before, so only a coupon entry opened now is accepted.
		coupon(methods, number, ShadowAlertDialog.getLatestAlertDialog());
		return AppDriver.follow(methods, MyGuideActivity.class);
	}

	/** Chooses the coupon, types the number and presses OK; returns the coupon dialog. */
	private static AlertDialog coupon(ExhibitPaymentView methods, String number, AlertDialog before) {
		// "SC" opens a dialog, not a screen, so nothing is followed.
		choose(methods, "SC", null);
		AlertDialog entry = waitDialog("the coupon entry", before);
		assertEquals("쿠폰번호 6자리를 입력하세요.", message(entry));
		((EditText) shadowOf(entry).getView()).setText(number);
		// The entry dialog's view is its EditText, and pressing OK submits the number. The entry
		// is returned so that the next waitDialog looks past it.
		entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return entry;
	}
}
