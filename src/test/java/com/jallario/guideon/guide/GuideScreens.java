/*
 * Walks the guide and purchase screens under Robolectric for the jobs tests. device() prepares
 * language, storage and an empty files directory before a test, and leaveDevice() removes the
 * files after it. Each opener taps a row or button, then hands the started intent to
 * AppDriver.follow, so it returns the screen the next step works on. Waits go through
 * AppDriver.waitUntil, and dialogs are told apart by identity from the one shown before. buy()
 * chains the payment helpers in the order the app needs: method list, form, approval, then results
 * handed back from child to parent until the exhibit screen closes.
 */
package com.jallario.guideon.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallario.guideon.AppDriver;
import com.jallario.guideon.MainActivity;
import com.jallario.guideon.R;
import com.jallario.guideon.browse.Screens;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Exhibit;
import com.jallario.guideon.data.Payment;
import com.jallario.guideon.exhibit.ExhibitMainView;
import com.jallario.guideon.exhibit.ExhibitPaymentView;
import com.jallario.guideon.payment.card.paymentINIPayCardActivity;
import com.jallario.guideon.payment.mobile.paymentMobileActivity;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;

import stubserver.StubServer;

/**
 * Test support for the guide jobs (not a test): plays the device's part the app takes for granted
 * and walks the screens as a user does.
 */
final class GuideScreens {

	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private GuideScreens() {
	}

	/** The device: Korean, free internal storage, and the app's files directory, empty. */
	static void device() throws IOException {
		// These are static fields of VariableHandler, so they carry over from test to test in one
		// run unless they are set here each time.
		VariableHandler.LanguageCode = 1;
		VariableHandler.fullScreen = false;
		// Registers the data partition with 1 << 20 = 1048576 blocks, of which 1 << 19 = 524288
		// are free and available, so half of the storage counts as free.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		AppDriver.deviceFiles();
	}

	/** Leaves no files of the app at the device path for the next test. */
	static void leaveDevice() throws IOException {
		AppDriver.remove(AppDriver.DEVICE_FILES);
	}

	/** The first article's audio file of a product, where the app looks for it. */
	static File audio(String productId, String articleId) {
		// The path is DEVICE_FILES/<productId>/<articleId>.mp3; for example, product P1001 with
		// article A1 gives P1001/A1.mp3 under DEVICE_FILES.
		return AppDriver.DEVICE_FILES.resolve(productId).resolve(articleId + ".mp3").toFile();
	}

	/** Taps the row of the product in the first catalogue tab and returns its detail screen. */
	static ExhibitMainView openExhibit(MainActivity main, String productId) {
		// Tab index 0 is the first catalogue tab.
		return openExhibit(main, 0, productId);
	}

	/** Swipes to a catalogue tab, taps the product's row there and returns its detail screen. */
	static ExhibitMainView openExhibit(MainActivity main, int tab, String productId) {
		// What the main screen started before (its startup ad) is not this tap's screen.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		ListView list = Screens.list(main, tab);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Rows may hold items that are not an Exhibit, so the type is checked before ProductId
			// is compared; the first matching row is the one tapped.
			if (item instanceof Exhibit && ((Exhibit) item).ProductId.equals(productId)) {
				click(list, i);
				// follow takes the intent this tap started, which is why the queue of earlier
				// intents was emptied first.
				return AppDriver.follow(main, ExhibitMainView.class);
			}
		}
		// Reached only when no row of that tab holds the product.
		throw new AssertionError(productId + " is not in tab " + tab);
	}

	/** The payment button once the ownership check has shown it. */
	static TextView paymentButton(ExhibitMainView exhibit) {
		View layout = exhibit.findViewById(R.id.paymentbtnLayout);
		// The layout stays hidden until the ownership check has answered, and only then is the
		// button's text worth reading.
		AppDriver.waitUntil("the ownership check", () -> layout.getVisibility() == View.VISIBLE);
		return exhibit.findViewById(R.id.paymentbtn);
	}

	/** A tap on a list row. */
	static void click(AdapterView<?> list, int position) {
		// getView with no recycled view builds a fresh row, and performItemClick passes it to the
		// list's item listener together with the row's id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Waits for a new alert dialog (one that is not before) and returns it. */
	static AlertDialog waitDialog(String what, AlertDialog before) {
		// A dialog counts only if it is showing and is not the same object as before; with before
		// null, any showing dialog qualifies.
		AppDriver.waitUntil(what, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != before && d.isShowing();
		});
		// The dialog is read again after the wait; it is the one the wait accepted unless another
		// dialog appeared in between.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * String.valueOf turns a null message into the text "null" instead of throwing, so a failed
	 * comparison still shows a readable value.
	 */
	static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Presses the dialog's positive button. */
	static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The condition is true at once, so this call only passes through AppDriver.waitUntil
		// once, giving the click's follow-up work whatever turn that call allows before it checks.
		AppDriver.waitUntil("the dialog to close", () -> true);
	}

	/** Waits until the activity has finished. */
	static void waitFinished(String what, Activity activity) {
		AppDriver.waitUntil(what, activity::isFinishing);
	}

	/** Taps a row of a guide list and returns the guide screen it opens. */
	static GuideMainView openGuide(Activity listScreen, int row) {
		// Both guide lists, MyGuideActivity and MyFreeGuideActivity, are read through this same
		// list id in the tests.
		ListView list = listScreen.findViewById(R.id.myguide_list_view);
		click(list, row);
		return AppDriver.follow(listScreen, GuideMainView.class);
	}

	/** Gets a free guide from its detail screen; the app then shows the free guide list. */
	static MyFreeGuideActivity getFree(MainActivity main, String productId) {
		ExhibitMainView exhibit = openExhibit(main, productId);
		// For a free guide the payment button starts the free guide list directly, with no payment
		// method screen in between.
		paymentButton(exhibit).performClick();
		return AppDriver.follow(exhibit, MyFreeGuideActivity.class);
	}

	/** The enabled state of Download, Pay-cancel, Delete and Audio guide, e.g. "D - - -". */
	static String buttons(GuideMainView guide) {
		// ids and names are parallel arrays: the letter at index i stands for the button at index
		// i. Example: only Download and Pay-cancel enabled gives "D C - -".
		int[] ids = {R.id.downloadbtn, R.id.paycancelbtn, R.id.deletebtn, R.id.guidebtn};
		String[] names = {"D", "C", "X", "P"};
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			// The first entry gets no space and each later entry one, so four buttons always make
			// seven characters.
			out.append(i == 0 ? "" : " ").append(guide.findViewById(ids[i]).isEnabled() ? names[i] : "-");
		}
		return out.toString();
	}

	/** A finished screen hands its result to the screen that started it, as the system does. */
	static void returnResult(Activity child, Activity parent) {
		// Waits first, so that the result code read below is the one the child set before it
		// finished.
		waitFinished(child.getClass().getSimpleName() + " to close", child);
		// Robolectric matches the pending request by the intent the child was started with, then
		// delivers the child's result code and data to the parent's onActivityResult.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.waitUntil("the result", () -> true);
	}

	/** Opens a guide list from the main screen's menu (R.id.btnChargeList or R.id.btnFreeList). */
	static <T extends Activity> T openList(MainActivity main, int button, Class<T> type) {
		// Empties the queue of intents that main has already started, such as its startup ad or an
		// earlier screen, so that follow picks the one this tap starts.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		main.findViewById(button).performClick();
		return AppDriver.follow(main, type);
	}

	/** Waits until a guide list screen shows these rows (name and status text, one a line). */
	static void assertRows(String expected, Activity listScreen) {
		try {
			// The list is filled from a server answer, so the rows are polled until they match.
			AppDriver.waitUntil("the guide list", () -> expected.equals(rows(listScreen)));
		} catch (AssertionError timedOut) {
			// On a timeout the comparison is repeated with assertEquals, so the failure shows the
			// expected and the actual rows side by side.
			assertEquals(expected, rows(listScreen));
		}
	}

	/**
	 * Returns null while the list has no adapter and "" for an adapter with no rows, so an
	 * expected "" only matches once the list is loaded. Each row adds name, a space, status and a
	 * newline; one row gives "도시의 기억 <결제완료>\n".
	 */
	static String rows(Activity listScreen) {
		ListView list = listScreen.findViewById(R.id.myguide_list_view);
		if (list.getAdapter() == null) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with no recycled view, so its text reflects the adapter's
			// current data.
			View row = list.getAdapter().getView(i, null, list);
			out.append(((TextView) row.findViewById(R.id.productNameTextView)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.statusTextView)).getText()).append('\n');
		}
		return out.toString();
	}

	static void assertText(String expected, TextView view) {
		assertEquals(expected, view.getText().toString());
	}

	/**
	 * Clicks the payment button once the ownership check has shown it, and returns the payment
	 * method screen that click starts.
	 */
	static ExhibitPaymentView paymentMethods(ExhibitMainView exhibit) {
		paymentButton(exhibit).performClick();
		return AppDriver.follow(exhibit, ExhibitPaymentView.class);
	}

	/**
	 * Taps the row whose Payment has a PaymentCode equal to code, such as "MB", "CA" or "SC". Pass
	 * next as null when the method opens a dialog instead of a screen; then nothing is followed
	 * and null is returned.
	 */
	static <T extends Activity> T choose(ExhibitPaymentView methods, String code, Class<T> next) {
		ListView list = methods.findViewById(R.id.paymentListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Payment) list.getItemAtPosition(i)).PaymentCode.equals(code)) {
				click(list, i);
				return next == null ? null : AppDriver.follow(methods, next);
			}
		}
		throw new AssertionError("no payment method " + code);
	}

	/** The buyer's entries on the phone or card screen, then the approval request. */
	static void fillIn(Activity pay, int company) {
		// company is the id of the radio button to select: a carrier on the phone screen or a card
		// company on the card screen. Both screens use the same field ids, so one helper serves
		// both.
		pay.findViewById(company).performClick();
		((EditText) pay.findViewById(R.id.nameEditText)).setText("홍길동");
		((EditText) pay.findViewById(R.id.phoneEditText)).setText(PHONE);
		((EditText) pay.findViewById(R.id.birthEditText)).setText("900101");
		// Whether the request is approved depends on the StubServer.billingPays setting at this
		// moment.
		pay.findViewById(R.id.requestButton).performClick();
	}

	/** Types the approval number the billing service texted and confirms the payment. */
	static void approve(Activity pay, boolean requestAgain) {
		// After a refused request the approval step stays hidden, so a new request must be made
		// before waiting for it.
		if (requestAgain) {
			pay.findViewById(R.id.requestButton).performClick();
		}
		View approval = pay.findViewById(R.id.approvalLayout);
		// The approval number is read from the stub server by the phone number typed in fillIn,
		// which is why both methods use PHONE.
		AppDriver.waitUntil("the approval step", () -> approval.getVisibility() == View.VISIBLE);
		((EditText) pay.findViewById(R.id.approvalEditText)).setText(StubServer.sentOtp(PHONE));
		pay.findViewById(R.id.paymentButton).performClick();
	}

	/**
	 * Shared by fillIn and approve, so the number the stub server texted is looked up under
	 * exactly the string that was typed.
	 */
	static final String PHONE = "010-2345-6789";

	/** Buys the exhibit's paid guide by phone ("MB") or card ("CA"), billing set to pay. */
	static void buy(ExhibitMainView exhibit, String code) {
		// Set before the request, so the billing service approves it instead of refusing.
		StubServer.billingPays(true);
		ExhibitPaymentView methods = paymentMethods(exhibit);
		// Any code other than "MB" takes the card screen.
		Activity pay = code.equals("MB") ? choose(methods, code, paymentMobileActivity.class)
				: choose(methods, code, paymentINIPayCardActivity.class);
		fillIn(pay, code.equals("MB") ? R.id.carrierKtRadioButton : R.id.cardBcRadioButton);
		approve(pay, false);
		// Results are handed back innermost first: the payment screen to the method list, then the
		// method list to the exhibit screen, which then finishes.
		returnResult(pay, methods);
		returnResult(methods, exhibit);
		waitFinished("the exhibit screen to close", exhibit);
	}
}
