/*
 * Drives the membership flows from a launched MainActivity. The drawer's login button opens
 * SLoginActivity, whose email form and Facebook, Naver and Kakao buttons log in against the stub
 * server and the SDK test accounts each test sets. A successful login finishes the screen with
 * RESULT_OK and leaves channel, identifier, nickname and auto-login in both the PrefConfig
 * preferences and VariableHandler. Sign-up, password recovery and logout go through the screens
 * SLoginActivity starts; results are handed back by hand with returnResult, and backTo resumes
 * main so that its login title refreshes.
 */
package com.jallario.guideon.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.FacebookSdk;
import com.jallario.guideon.AppDriver;
import com.jallario.guideon.MainActivity;
import com.jallario.guideon.PassFindActivity;
import com.jallario.guideon.R;
import com.jallario.guideon.SLoginActivity;
import com.jallario.guideon.SignUpActivity;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.setting.AgreeMentActivity;
import com.kakao.auth.Session;
import com.kakao.sdk.sample.common.SampleSignupActivity;
import com.kakao.usermgmt.response.model.UserProfile;
import com.nhn.android.naverlogin.OAuthLogin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Membership jobs, each from the app's start: the drawer's login entry,
 * SLoginActivity and the screens it opens, against the stub server and the sign-in stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	private static final String FAILED_LOGIN = "로그인 실패";

	/** Login screens opened by a test; destroyed afterwards so no Kakao session callback outlives it. */
	private final List<Activity> loginScreens = new ArrayList<>();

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
		// Reset, so every test sees the same members; assertNewMember relies on M000001 being the
		// only member already there.
		StubServer.reset();
		// With no test accounts set, each SNS login button fails first, which the SNS tests check
		// before they set an account.
		noAccounts();
	}

	@After
	public void tearDown() {
		// Cleared again, so that a later test does not inherit an account.
		noAccounts();
		for (Activity screen : loginScreens)
			InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
	}

	private static void noAccounts() {
		FacebookSdk.setTestAccount(null);
		OAuthLogin.setTestAccount(null);
		Session.setTestAccount(null, false);
	}

	@Test
	public void logInWithEmail() throws Exception {
		MainActivity main = AppDriver.launch();
		// While logged out, the drawer's title shows the plain login text.
		assertEquals("로그인", text(main, R.id.loginTitleTextView));
		SLoginActivity login = openLogin(main);
		assertEquals("간편가입", text(login, R.id.titleTextView));

		// Enter with an empty email gives the missing-email toast.
		assertEquals("이메일주소를 입력해 주세요.", toastAfterClick(login, R.id.login_view_enter));
		// The two addresses in this test differ only by ".example", and the next toast shows this
		// shorter one failing the format check.
		type(login, R.id.login_view_email, "visitor@guide");
		type(login, R.id.login_view_password, "guide1234");
		assertEquals("이메일이 형식이 아닙니다. 이메일을 확인해 주세요.", toastAfterClick(login, R.id.login_view_enter));

		type(login, R.id.login_view_email, "visitor@guide.example");
		type(login, R.id.login_view_password, "guide12345");
		// The right address with a wrong password is refused, and the screen stays open.
		assertEquals("이메일 또는 비밀번호가 맞지 않습니다.", toastAfterClick(login, R.id.login_view_enter));
		assertFalse(login.isFinishing());

		type(login, R.id.login_view_password, "guide1234");
		assertEquals("로그인 되었습니다.", toastAfterClick(login, R.id.login_view_enter));
		assertLoggedIn(login, "G", "visitor@guide.example", "관람객");
		// M000001 is the member ID answered for this existing account; assertNewMember treats it
		// as the one member that was already there.
		assertEquals("M000001", prefs().getString("p_memberID", null));

		// main was paused when the login screen opened; resuming it updates the drawer's title
		// with the nickname.
		backTo(main);
		assertEquals("로그아웃(관람객)", text(main, R.id.loginTitleTextView));
	}

	@Test
	public void logInWithFacebook() throws Exception {
		SLoginActivity login = openLogin(AppDriver.launch());
		login.findViewById(R.id.fb_login).performClick();
		// With no Facebook test account the SDK login fails, and the app's popup reports it.
		assertEquals("페이스북 계정 연동에 실패하였습니다. \n다시 시도해 주세요.", awaitPopup());

		FacebookSdk.setTestAccount(new JSONObject().put("id", "1000042").put("name", "Mina Park")
				.put("email", "mina@fb.example").put("gender", "female"));
		login.findViewById(R.id.fb_login).performClick();
		// The member login runs after the SDK answers, so the test waits for the screen to finish.
		AppDriver.waitUntil("the Facebook member login", login::isFinishing);
		assertLoggedIn(login, "F", "1000042", "Mina Park");
		assertEquals("mina@fb.example", VariableHandler.SnsLoginEmail);
		// The gender "female" given by Facebook is stored as "F".
		assertEquals("F", prefs().getString("p_snsGender", null));
		assertNewMember();
	}

	@Test
	public void logInWithNaver() throws Exception {
		SLoginActivity login = openLogin(AppDriver.launch());
		login.findViewById(R.id.naver_login).performClick();
		assertEquals("네이버ID 연동에 실패하였습니다. \n다시 시도해 주세요.", awaitPopup());

		OAuthLogin.TestAccount naver = new OAuthLogin.TestAccount("32741", "enc-32741", "lee@naver.example", "나비",
				"이나비", "https://phinf.example/32741.png", "30-39", "M");
		OAuthLogin.setTestAccount(naver);
		// The stub server answers the Naver profile request for this access token with the same
		// fields, so the app reads back the test account's values.
		StubServer.naverProfile(naver.accessToken, naver.id, naver.encId, naver.email, naver.nickname, naver.name,
				naver.profileImage, naver.age, naver.gender);
		login.findViewById(R.id.naver_login).performClick();
		AppDriver.waitUntil("the Naver member login", login::isFinishing);
		// The stored identifier is the Naver id and the stored nickname is the nickname, not the
		// name.
		assertLoggedIn(login, "N", "32741", "나비");
		assertEquals("lee@naver.example", prefs().getString("p_snsLoginEmail", null));
		assertEquals("30-39", VariableHandler.SnsAge);
		assertNewMember();
	}

	@Test
	public void logInOrSignUpWithKakao() throws Exception {
		SLoginActivity login = openLogin(AppDriver.launch());
		login.findViewById(R.id.com_kakao_login).performClick();
		assertEquals("카카오톡 계정 연동에 실패하였습니다. \n다시 시도해 주세요.", awaitPopup());

		// A new Kakao account: SampleSignupActivity shows its sign-up form first.
		Session.setTestAccount(new UserProfile(5550001L, "kuuid-1", "카카오친구", "https://k.example/p.png",
				"https://k.example/t.png"), false);
		login.findViewById(R.id.com_kakao_login).performClick();
		SampleSignupActivity signup = AppDriver.follow(login, SampleSignupActivity.class);
		// The form's button may not exist at once, so the test waits for it to appear.
		AppDriver.waitUntil("the Kakao sign-up form", () -> signup.findViewById(R.id.buttonSignup) != null);
		signup.findViewById(R.id.buttonSignup).performClick();
		AppDriver.waitUntil("the Kakao member login", signup::isFinishing);
		assertLoggedIn(signup, "K", "5550001", "카카오친구");
		assertNewMember();

		// login is the parent and signup the child: in this class's returnResult the parent
		// argument comes first.
		returnResult(login, signup);
		assertTrue(login.isFinishing());
		// login passes the sign-up's success on as RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void registerWithEmail() throws Exception {
		SLoginActivity login = openLogin(AppDriver.launch());
		login.findViewById(R.id.login_view_join).performClick();
		SignUpActivity signup = AppDriver.follow(login, SignUpActivity.class);

		assertEquals("닉네임을 입력해 주세요", toastAfterClick(signup, R.id.signup));
		type(signup, R.id.edit_nickname, "새 관람객");
		type(signup, R.id.edit_email, "new.visitor@guide");
		type(signup, R.id.edit_password, "pw1234");
		type(signup, R.id.edit_phone, "01055556666");
		assertEquals("이메일이 형식이 아닙니다. 이메일을 확인해 주세요.", toastAfterClick(signup, R.id.signup));

		type(signup, R.id.edit_email, "visitor@guide.example");
		signup.findViewById(R.id.signup).performClick();
		// An address the server already has is answered with an alert, not a toast.
		assertEquals("이미 가입된 이메일입니다.", awaitAlert());

		signup.findViewById(R.id.agreement_text5).performClick();
		// getNextStartedActivity takes the agreement's intent off the queue, so it is never
		// followed later; the agreement screen itself is not brought up.
		Intent agreement = shadowOf(signup).getNextStartedActivity();
		assertEquals(AgreeMentActivity.class.getName(), agreement.getComponent().getClassName());

		type(signup, R.id.edit_email, "new.visitor@guide.example");
		// A successful sign-up logs the new member in at once.
		assertEquals("로그인 되었습니다.", toastAfterClick(signup, R.id.signup));
		assertLoggedIn(signup, "G", "new.visitor@guide.example", "새 관람객");
		assertNewMember();

		returnResult(login, signup);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void findThePassword() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The device's line number is set with dashes, and the screen is expected to fill in the
		// digits only.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("010-1234-5678");
		SLoginActivity login = openLogin(AppDriver.launch());
		login.findViewById(R.id.login_view_forgot_password).performClick();
		PassFindActivity find = AppDriver.follow(login, PassFindActivity.class);
		assertEquals("01012345678", text(find, R.id.edit_phone));

		assertEquals("이메일주소를 입력해 주세요.", toastAfterClick(find, R.id.passwdFind));
		type(find, R.id.edit_email, "visitor@guide.example");
		type(find, R.id.edit_phone, "01099990000");
		find.findViewById(R.id.passwdFind).performClick();
		// A phone number other than the member's is refused with an alert.
		assertEquals("휴대폰 번호가 일치하지 않습니다.", awaitAlert());

		type(find, R.id.edit_phone, "01012345678");
		find.findViewById(R.id.passwdFind).performClick();
		String shown = awaitPopup();
		// The new password is shown as gd followed by six digits; the digits themselves are not
		// fixed, so only the pattern is checked.
		assertTrue(shown, shown.matches("비밀번호 : gd\\d{6}"));
	}

	@Test
	public void logOut() throws Exception {
		MainActivity main = AppDriver.launch();
		SLoginActivity login = openLogin(main);
		// With true as the second argument the test never taps a sign-up button; it only waits for
		// the Kakao screen to finish.
		Session.setTestAccount(new UserProfile(5550002L, "kuuid-2", "오래된친구", "", ""), true);
		login.findViewById(R.id.com_kakao_login).performClick();
		SampleSignupActivity kakao = AppDriver.follow(login, SampleSignupActivity.class);
		AppDriver.waitUntil("the Kakao member login", kakao::isFinishing);
		returnResult(login, kakao);
		backTo(main);
		assertEquals("로그아웃(오래된친구)", text(main, R.id.loginTitleTextView));
		// The Kakao session stays open while the member is logged in.
		assertFalse(Session.getCurrentSession().isClosed());

		main.findViewById(R.id.btnLogin).performClick();
		// While logged in, the same button starts the login screen with method "logout"; peek
		// leaves the intent queued for openedLogin to follow.
		assertEquals("logout", shadowOf(main).peekNextStartedActivity().getStringExtra("method"));
		SLoginActivity logout = openedLogin(main);
		// The logout screen finishes by itself.
		assertTrue(logout.isFinishing());
		AppDriver.waitUntil("the Kakao logout", () -> Session.getCurrentSession().isClosed());
		// After logout the channel is the empty string.
		assertEquals("", VariableHandler.SnsLoginChannel);
		backTo(main);
		assertEquals("로그인", text(main, R.id.loginTitleTextView));
	}

	// ---- support ----

	/** Taps the drawer's login entry and brings up the screen it starts; main pauses meanwhile. */
	private SLoginActivity openLogin(MainActivity main) {
		main.findViewById(R.id.btnLogin).performClick();
		// While logged out, the intent carries no method extra.
		assertNull(shadowOf(main).peekNextStartedActivity().getStringExtra("method"));
		return openedLogin(main);
	}

	private SLoginActivity openedLogin(MainActivity main) {
		// Paused here so that backTo's later resume runs main's resume callbacks, as coming back
		// from the login screen would.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		SLoginActivity login = AppDriver.follow(main, SLoginActivity.class);
		// Recorded here so that tearDown destroys it.
		loginScreens.add(login);
		return login;
	}

	/** The screen on top has finished: main comes back to the front, as the system does. */
	private static void backTo(MainActivity main) {
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		AppDriver.waitUntil("main to resume", () -> true);
	}

	/** Hands child's result to parent, which started it for a result. */
	private static void returnResult(Activity parent, Activity child) {
		// This version requires the child to have finished already instead of waiting for it, and
		// it takes the parent as its first argument.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.waitUntil("the result to arrive", () -> true);
	}

	/**
	 * Checks one login in both places it is kept, the PrefConfig preferences and VariableHandler's
	 * static fields, and also that auto-login is stored as "1".
	 */
	private static void assertLoggedIn(Activity screen, String channel, String identifier, String nickname) {
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		SharedPreferences prefs = prefs();
		assertEquals(channel, prefs.getString("p_snsLoginChannel", null));
		assertEquals(identifier, prefs.getString("p_snsLoginidentifier", null));
		assertEquals(nickname, prefs.getString("p_snsNickName", null));
		assertEquals("1", prefs.getString("p_app_main_autoLogin", null));
		assertEquals(channel, VariableHandler.SnsLoginChannel);
		assertEquals(identifier, VariableHandler.SnsLoginidentifier);
		assertEquals(nickname, VariableHandler.SnsNickName);
	}

	/** The server registered a member other than the seed's one and answered its ID. */
	private static void assertNewMember() {
		String memberId = prefs().getString("p_memberID", "");
		// Example: M000002 passes; M000001, the existing member, fails, and so does any ID that is
		// not M followed by six digits.
		assertTrue(memberId, memberId.matches("M\\d{6}") && !memberId.equals("M000001"));
	}

	private static SharedPreferences prefs() {
		// The preferences file that the login values are written to and read from.
		return RuntimeEnvironment.getApplication().getSharedPreferences("PrefConfig", Context.MODE_PRIVATE);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	/** Taps the view and returns the next toast (waiting for the server when the tap calls it). */
	static String toastAfterClick(Activity screen, int id) {
		// Counts the toasts before the tap and waits until the count grows, for example from 2 to
		// 3, so that an earlier toast is not taken for this one.
		int shown = ShadowToast.shownToastCount();
		screen.findViewById(id).performClick();
		AppDriver.waitUntil("a toast", () -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the app's own message popup (CommonDialogProc) and returns its text. */
	static String awaitPopup() {
		AppDriver.waitUntil("the message popup", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Only a showing dialog that contains popup_message_text_view counts as the app's
			// popup; other dialogs are ignored.
			return d != null && d.isShowing() && d.findViewById(R.id.popup_message_text_view) != null;
		});
		Dialog popup = ShadowDialog.getLatestDialog();
		String message = ((TextView) popup.findViewById(R.id.popup_message_text_view)).getText().toString();
		// Dismissed so that the next awaitPopup cannot match this popup again: getLatestDialog may
		// still return it, but it is no longer showing.
		popup.dismiss();
		return message;
	}

	/** Waits for an alert dialog and returns its message; the alert is closed afterwards. */
	static String awaitAlert() {
		AppDriver.waitUntil("an alert", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing();
		});
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(alert).getMessage().toString();
		// Dismissed for the same reason, so that the next awaitAlert needs a newly shown alert.
		alert.dismiss();
		return message;
	}
}
