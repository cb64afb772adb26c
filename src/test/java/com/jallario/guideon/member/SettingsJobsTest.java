/*
 * Drives the settings jobs of a freshly launched MainActivity under Robolectric, against a
 * StubServer that is started once for the class and reset before each test. Each test launches
 * through AppDriver, clicks a drawer button, follows the activity it starts, and checks the screen
 * against shared preferences, bundled assets or package info. The push test depends on the setting
 * persisting in "PrefConfig" from one launch to the next. The question test reads each dialog's
 * message in turn through LoginJobsTest.awaitAlert.
 */
package com.jallario.guideon.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.jallario.guideon.AppDriver;
import com.jallario.guideon.MainActivity;
import com.jallario.guideon.R;
import com.jallario.guideon.setting.AgreeMentActivity;
import com.jallario.guideon.setting.OpenlicensesActivity;
import com.jallario.guideon.setting.QuestionActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Settings jobs from the drawer, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void setUp() {
		// Reset before each test, so server-side state left by one test is not seen by the next.
		StubServer.reset();
	}

	@Test
	public void togglePushNotifications() throws Exception {
		MainActivity main = AppDriver.launch();
		assertEquals("ON", text(main, R.id.NotiPushEnableValue));
		// A fresh launch must already have written "1", so the stored preference and the "ON"
		// label agree before any click.
		assertEquals("1", pushSetting());

		main.findViewById(R.id.btn_NotiPushEnabled).performClick();
		assertEquals("OFF", text(main, R.id.NotiPushEnableValue));
		assertEquals("0", pushSetting());

		// The second launch reads the stored "0" back, which shows the toggle was persisted and
		// not only drawn on the view.
		MainActivity again = AppDriver.launch();
		assertEquals("OFF", text(again, R.id.NotiPushEnableValue));
		again.findViewById(R.id.btn_NotiPushEnabled).performClick();
		assertEquals("ON", text(again, R.id.NotiPushEnableValue));
		assertEquals("1", pushSetting());
	}

	@Test
	public void readTermsAndPrivacy() throws Exception {
		MainActivity main = AppDriver.launch();
		main.findViewById(R.id.btnAgreement).performClick();
		AgreeMentActivity terms = AppDriver.follow(main, AgreeMentActivity.class);
		// Compared with the raw asset decoded as UTF-8, so the screen must show the file's text
		// unchanged.
		assertEquals(asset("TERMS/agreement.txt"), text(terms, R.id.txtArgeement01));
		assertEquals(asset("TERMS/privacyinfo.txt"), text(terms, R.id.txtArgeement02));
		terms.findViewById(R.id.previousImageView).performClick();
		assertTrue(terms.isFinishing());
	}

	@Test
	public void readOpenSourceLicences() throws Exception {
		MainActivity main = AppDriver.launch();
		main.findViewById(R.id.btnOpenlicenses).performClick();
		OpenlicensesActivity licences = AppDriver.follow(main, OpenlicensesActivity.class);
		assertEquals(asset("LICENSES/apache.txt"), text(licences, R.id.txtlicenses));
	}

	@Test
	public void sendOneToOneQuestion() throws Exception {
		MainActivity main = AppDriver.launch();
		main.findViewById(R.id.btnConsult).performClick();
		QuestionActivity question = AppDriver.follow(main, QuestionActivity.class);

		question.findViewById(R.id.btnSubmit).performClick();
		// The phone check runs first. The contents check is only reached once a number has been
		// entered.
		assertEquals("연락처를 입력하세요", LoginJobsTest.awaitAlert());
		((EditText) question.findViewById(R.id.edtPhone)).setText("01012345678");
		question.findViewById(R.id.btnSubmit).performClick();
		assertEquals("문의사항을 입력해 주십시오", LoginJobsTest.awaitAlert());

		// Blank text passes the screen's check; the server refuses it, and its own message shows.
		((EditText) question.findViewById(R.id.edtContents)).setText("   ");
		question.findViewById(R.id.btnSubmit).performClick();
		assertEquals("문의 내용을 입력해 주세요.", LoginJobsTest.awaitAlert());
		// After the server refuses, the screen stays open so the user can try again.
		assertFalse(question.isFinishing());

		((EditText) question.findViewById(R.id.edtContents)).setText("오디오 가이드 대여 시간이 궁금합니다.");
		question.findViewById(R.id.btnSubmit).performClick();
		// Waited for directly instead of through awaitAlert, because its positive button has to be
		// clicked to close the screen.
		AppDriver.waitUntil("the answer", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("문의사항이 접수되었습니다. 빠른시일내에 답변드리로록 하겠습니다.", shadowOf(answer).getMessage().toString());
		answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitUntil("the question screen to close", question::isFinishing);
	}

	@Test
	public void seeAppVersion() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The shadow's mutable package info is changed before launch, so the main screen reads
		// "2.7.3" when it is created.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.7.3";
		MainActivity main = AppDriver.launch();
		assertEquals("2.7.3", text(main, R.id.Version_code));
	}

	private static String pushSetting() {
		// With a null default, a launch that never wrote the key makes the first assertion compare
		// "1" with null.
		return RuntimeEnvironment.getApplication().getSharedPreferences("PrefConfig", Context.MODE_PRIVATE)
				.getString("p_app_main_pushAlarm", null);
	}

	private static String asset(String name) throws Exception {
		// try-with-resources closes the asset stream even when reading throws.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String text(Activity screen, int id) {
		// Throws ClassCastException if the id does not belong to a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
