/*
 * Exercises MediaSessionPlayActivity and MediaPlayerService together under Robolectric. own
 * obtains a guide through the stub server's coupon, list and article handlers, unpacks the guide's
 * zip into AppDriver.DEVICE_FILES and registers each mp3 with ShadowMediaPlayer. start then builds
 * the service, registers its binder for bindService and sets up the activity. Robolectric only
 * records startService calls, so host feeds every recorded Intent to the ServiceController and
 * runs the main looper after each one; every helper that can start playback ends with host.
 * Assertions read the static state the app shares: VariableHandler's guide, articles and QR flag,
 * and MediaPlayerService.mediaPlayer.
 */
package com.jallario.guideon.play;

import static com.jallario.guideon.play.RemotePlayJobsTest.DURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.jallario.guideon.AppDriver;
import com.jallario.guideon.R;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Article;
import com.jallario.guideon.data.Guide;
import com.jallario.guideon.protocol.GetCouponInfoHandler;
import com.jallario.guideon.protocol.GetMobileArticleHandler;
import com.jallario.guideon.protocol.GetNewMySaleByMemIDListHandler;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.StubServer;

/**
 * The jobs of the MediaSession player (API 21 and later), for a guide this device owns and has
 * downloaded. The player is started as goAudioGuide starts it; the test plays the system's part:
 * media info for the guide's files, the service's start and binding, NFC, the scanner's result.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSessionPlayJobsTest {
	private Application app;
	/**
	 * Created in start. host passes it every Intent the app started for the service.
	 */
	private ServiceController<MediaPlayerService> service;
	private ActivityController<MediaSessionPlayActivity> controller;
	private MediaSessionPlayActivity player;
	/**
	 * The activity's article page. click and assertPage work on it.
	 */
	private MediaSessionPlayInfoView page;
	/**
	 * Incremented before each startCommand, so the ids start at 1 and never repeat within a test.
	 */
	private int startId;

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
		// VariableHandler's fields are static and outlive a test, so each one the player reads is
		// set again before every test.
		VariableHandler.LanguageCode = 1;
		// Cleared so the scan tests can see it become "QRView" and then return to "".
		VariableHandler.QRView = "";
		app = RuntimeEnvironment.getApplication();
		AppDriver.grantPermissions();
		// Runs before own unpacks any guide under AppDriver.DEVICE_FILES.
		AppDriver.deviceFiles();
	}

	@Test
	public void playAnArticleFromTheList() throws Exception {
		open("C001", "P1001", "100001");
		ListView list = player.MediaSessionPlayTypeView.findViewById(R.id.articleListView);
		// This coupon's guide has three articles, numbered 1 to 3.
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(AppDriver.screenText(list.getAdapter().getView(1, null, list)).contains("아침의 정원"));
		tapRow(1);
		assertPage("2.", "아침의 정원");
		assertPlaying("A100102");
		// StorageUtil keeps the zero-based index of the tapped row, 1 here.
		assertEquals(1, new StorageUtil(app).loadAudioIndex());
	}

	@Test
	public void playAnArticleByNumber() throws Exception {
		open("C001", "P1001", "100001");
		View type = player.MediaSessionPlayTypeView;
		type.findViewById(R.id.btn_play_type_number).performClick();
		// This is the keypad's own IRNoTextView, which is separate from the one on the article
		// page.
		TextView entry = numberView().findViewById(R.id.IRNoTextView);
		type.findViewById(R.id.playImageView).performClick();
		assertEquals("번호를 입력 하십시오.", message());
		// There is no article 4 among the three, so the player reports it and clears the entry.
		keys(type, R.id.number4ImageView, R.id.playImageView);
		assertEquals("입력하신 번호가 없습니다.", message());
		assertEquals("", entry.getText().toString());
		for (int i = 0; i < 11; i++)
			keys(type, R.id.number9ImageView);
		keys(type, R.id.playImageView);
		assertEquals("입력하신 번호가 없습니다.", message());
		// 0, 2, back, 3 leaves "03": back removes only the last digit, and the leading zero still
		// resolves to article 3.
		keys(type, R.id.number0ImageView, R.id.number2ImageView, R.id.backNumberImageView, R.id.number3ImageView);
		assertEquals("03", entry.getText().toString());
		keys(type, R.id.playImageView);
		// Needed because the play key starts the service through an Intent.
		host();
		assertPage("3.", "마지막 방");
		assertPlaying("A100103");
	}

	@Test
	public void playAnArticleByQrCode() throws Exception {
		open("C001", "P1001", "100001");
		player.MediaSessionPlayTypeView.findViewById(R.id.qrImageView).performClick();
		// The scanner button sets the flag. scan checks that every result clears it again.
		assertEquals("QRView", VariableHandler.QRView);
		scan(Activity.RESULT_CANCELED, null);
		// A cancelled scan leaves the list showing and starts no service.
		assertSame(player.MediaSessionPlayTypeView, player.playFlipper.getCurrentView());
		assertNull(shadowOf(app).peekNextStartedService());

		// A code that is no number plays nothing.
		player.MediaSessionPlayTypeView.findViewById(R.id.qrImageView).performClick();
		scan(Activity.RESULT_OK, "guide");
		assertNull(shadowOf(app).peekNextStartedService());

		player.MediaSessionPlayTypeView.findViewById(R.id.qrImageView).performClick();
		scan(Activity.RESULT_OK, "2");
		assertPage("2.", "아침의 정원");
		assertPlaying("A100102");

		// from the article page, after the camera permission
		page.findViewById(R.id.qrImageView).performClick();
		host();
		scan(Activity.RESULT_OK, "3");
		assertPage("3.", "마지막 방");
		assertPlaying("A100103");
	}

	@Test
	public void playAnArticleByNfcTag() throws Exception {
		// Both the adapter's hardware and the package feature are set, so the player treats NFC as
		// present.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		own("C004", "P1007", "100004");
		start();
		// When it starts, the player offers to open the NFC settings. Its positive button must
		// start ACTION_NFC_SETTINGS.
		assertEquals("NFC 설정화면을 이동합니다. ", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host();
		assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(player).getNextStartedActivity().getAction());
		// Foreground dispatch must be enabled for this activity, so the tags that follow reach it
		// as new Intents.
		assertSame(player, shadowOf(NfcAdapter.getDefaultAdapter(player)).getEnabledActivity());

		// A text record "2" and a URI record "1" are both read as article numbers. Each tag
		// vibrates for 500 ms.
		tag(NdefRecord.createTextRecord("ko", "2"));
		assertEquals(500, shadowOf((Vibrator) player.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertPage("2.", "은하수");
		assertPlaying("A100702");
		tag(NdefRecord.createUri("1"));
		assertPage("1.", "망원경");
		assertPlaying("A100701");
		// A tag whose text is no number leaves the article playing.
		tag(NdefRecord.createUri("https://example.com/"));
		assertPlaying("A100701");
	}

	@Test
	public void controlPlayback() throws Exception {
		open("C001", "P1001", "100001");
		tapRow(0);
		click(R.id.audioPauseImageView);
		assertFalse(MediaPlayerService.mediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, page.findViewById(R.id.audioPlayImageView).getVisibility());
		click(R.id.audioPlayImageView);
		assertTrue(MediaPlayerService.mediaPlayer.isPlaying());
		assertEquals(View.GONE, page.findViewById(R.id.audioPlayImageView).getVisibility());

		// On the first article, previous only shows a toast and keeps playing.
		click(R.id.audioPreviousImageView);
		assertEquals("첫번째 파일입니다.", ShadowToast.getTextOfLatestToast());
		click(R.id.audioNextImageView);
		assertPage("2.", "아침의 정원");
		assertPlaying("A100102");
		// From article 2 the first next reaches article 3. The second next only shows the "last"
		// toast and keeps article 3.
		click(R.id.audioNextImageView);
		click(R.id.audioNextImageView);
		assertEquals("마지막 파일입니다.", ShadowToast.getTextOfLatestToast());
		assertPlaying("A100103");
		click(R.id.audioPreviousImageView);
		assertPlaying("A100102");

		page.progressBar.setProgress(50);
		page.onStopTrackingTouch(page.progressBar);
		host();
		// in whole seconds: half of the file's 10 s, which plays on for a few ms before it is read
		assertEquals(5000, MediaPlayerService.mediaPlayer.getCurrentPosition(), 50);
		// Running 150 ms of main-looper time lets the player's delayed work update the time
		// labels.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals(FunctionHandler.milliSecondsToTimer(DURATION), page.playTotalTimeTextView.getText().toString());
		// Comparing with 5000 works only because the label shows whole seconds, so the few extra
		// milliseconds played do not show.
		assertEquals(FunctionHandler.milliSecondsToTimer(5000), page.playCurrentTimeTextView.getText().toString());

		click(R.id.PlayListImageView);
		assertEquals(View.VISIBLE, page.findViewById(R.id.PlayVolumelayout).getVisibility());
		SeekBar volume = page.findViewById(R.id.VolMedia);
		// The volume bar writes STREAM_MUSIC directly. A volume key makes the bar read the
		// stream's volume back, 5 here.
		volume.setProgress(3);
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(5, volume.getProgress());
		click(R.id.PlayVolumeCloseImageView);
		assertEquals(View.VISIBLE, page.findViewById(R.id.PlayControllayout).getVisibility());
	}

	@Test
	public void readTheArticleTextAndImages() throws Exception {
		open("C001", "P1001", "100001");
		tapRow(0);
		View text = page.findViewById(R.id.textLayout);
		TextView description = page.findViewById(R.id.articleDescriptionTextView);
		// The first article's description from PlayArticleList is shown unchanged.
		assertEquals(VariableHandler.PlayArticleList.get(0).ArticleDescription, description.getText().toString());
		assertEquals(View.VISIBLE, text.getVisibility());
		// The image and text buttons, the close button, and long clicks on the image or the
		// description each switch the text layer. The last long click leaves it shown.
		click(R.id.audioImageImageView);
		assertEquals(View.GONE, text.getVisibility());
		click(R.id.audioTextImageView);
		assertEquals(View.VISIBLE, text.getVisibility());
		click(R.id.articleDescriptionCloseImageView);
		assertEquals(View.GONE, text.getVisibility());
		page.findViewById(R.id.imageLayout).performLongClick();
		assertEquals(View.VISIBLE, text.getVisibility());
		description.performLongClick();
		assertEquals(View.GONE, text.getVisibility());
		page.findViewById(R.id.imageLayout).performLongClick();

		doubleTap(description);
		// A double tap toggles the description between 20 and 18 sp. The pixel size is divided by
		// scaledDensity to get sp.
		assertEquals(20f, description.getTextSize() / player.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		doubleTap(description);
		assertEquals(18f, description.getTextSize() / player.getResources().getDisplayMetrics().scaledDensity, 0.01f);

		ViewGroup dots = page.findViewById(R.id.page_mark);
		// One dot for each of the first article's two body images. Paging to 1 turns dot 1 on and
		// dot 0 off.
		assertEquals(2, dots.getChildCount());
		assertEquals(2, pageTo(1));
		assertEquals(R.drawable.dot_on, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_off, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		click(R.id.audioNextImageView);
		click(R.id.audioNextImageView);
		// The third article has no body images, so it has no dots, and a long click on its
		// description leaves the text shown.
		assertEquals(0, dots.getChildCount());
		description.performLongClick();
		assertEquals(View.VISIBLE, text.getVisibility());
	}

	/** The guide's 4th body image (_body4.png, downloaded with the guide) has its page and dot. */
	@Test
	public void showTheFourthBodyImage() throws Exception {
		open("C003", "P1006", "100003");
		tapRow(0);
		// This guide has QR "N": neither the list nor the page offers the scanner.
		assertEquals(View.GONE, player.MediaSessionPlayTypeView.findViewById(R.id.qrImageView).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.qrImageView).getVisibility());
		ViewGroup dots = page.findViewById(R.id.page_mark);
		assertEquals(4, dots.getChildCount());
		assertEquals(4, pageTo(3));
		assertEquals(R.drawable.dot_on, shadowOf(dots.getChildAt(3).getBackground()).getCreatedFromResId());
	}

	@Test
	public void controlPlaybackFromTheNotificationAndMediaSession() throws Exception {
		open("C001", "P1001", "100001");
		tapRow(0);
		Notification shown = notification();
		// The notification's title is the guide's product name, its text is the article name, and
		// tapping it reopens the player.
		assertEquals(VariableHandler.PlayGuide.ProductName, shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("입구", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MediaSessionPlayActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// Notification buttons are found by their titles. Each press sends the button's
		// PendingIntent, and host then delivers it to the service.
		press("일시정지");
		assertFalse(MediaPlayerService.mediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, page.findViewById(R.id.audioPlayImageView).getVisibility());
		press("재생");
		assertTrue(MediaPlayerService.mediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, page.findViewById(R.id.audioPauseImageView).getVisibility());
		press("다음");
		assertPage("2.", "아침의 정원");
		assertPlaying("A100102");
		press("이전");
		assertPage("1.", "입구");
		assertPlaying("A100101");

		// Media keys reach the service through its MediaSession callbacks. Stop also removes the
		// notification.
		mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertPage("2.", "아침의 정원");
		assertPlaying("A100102");
		mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertPlaying("A100101");
		mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
		assertFalse(MediaPlayerService.mediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, page.findViewById(R.id.audioPlayImageView).getVisibility());
		mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
		assertTrue(MediaPlayerService.mediaPlayer.isPlaying());
		mediaKey(KeyEvent.KEYCODE_MEDIA_STOP);
		assertFalse(MediaPlayerService.mediaPlayer.isPlaying());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	@Test
	public void leaveThePlayer() throws Exception {
		open("C001", "P1001", "100001");
		tapRow(0);
		// The page's back arrow returns to the list, stops playback and removes the notification.
		click(R.id.previousImageView);
		assertSame(player.MediaSessionPlayTypeView, player.playFlipper.getCurrentView());
		assertFalse(MediaPlayerService.mediaPlayer.isPlaying());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

		tapRow(2);
		assertPlaying("A100103");
		// The first back only leaves the article page. The second one finishes the activity.
		back();
		assertSame(player.MediaSessionPlayTypeView, player.playFlipper.getCurrentView());
		assertFalse(MediaPlayerService.mediaPlayer.isPlaying());
		assertFalse(player.isFinishing());
		back();
		assertTrue(player.isFinishing());
		controller.pause().stop().destroy();
		// Destroying the activity unbinds its one connection, and the service stops itself.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	// ---- the device, the guide and the system's part ----

	/** Owns the guide through its coupon and downloads it where GuideDownLoadDialog puts it. */
	private void own(String company, String product, String coupon) throws Exception {
		// The device id from GetIMEI is used for both the coupon sale and the guide list.
		String imei = FunctionHandler.GetIMEI(app);
		call("the coupon sale", done -> GetCouponInfoHandler.instance.getCouponInfoHandler(app, imei, company, product,
				"SC", "", "", 0L, "", "", "", "", "M70002", "N", 0L, coupon, done::run));
		// The test stops here unless the coupon sale answered "0000".
		assertEquals("0000", GetCouponInfoHandler.instance.GetReturnCode());
		call("my guide", done -> GetNewMySaleByMemIDListHandler.instance.getNewMySaleByMemIDListHandler(app, imei, "",
				company, product, done::run));
		// The first guide listed for this company and product.
		Guide guide = GetNewMySaleByMemIDListHandler.instance.GetList().get(0);
		call("the articles", done -> GetMobileArticleHandler.instance.getMobileArticleHandler(app, company, product,
				"1", done::run));
		List<Article> articles = GetMobileArticleHandler.instance.GetList();

		// CabFile is fetched from the stub server. Entry names are resolved under DEVICE_FILES,
		// and assertPlaying expects them at ProductId/articleId.mp3.
		try (ZipInputStream zip = new ZipInputStream(new URL(guide.CabFile).openStream())) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
				Path file = AppDriver.DEVICE_FILES.resolve(e.getName());
				if (e.isDirectory()) {
					Files.createDirectories(file);
					continue;
				}
				// Files.copy reads the zip stream only to the end of the current entry.
				Files.copy(zip, file, StandardCopyOption.REPLACE_EXISTING);
				// ShadowMediaPlayer needs media info registered for a data source before it can
				// prepare it, so each mp3 gets DURATION.
				if (e.getName().endsWith(".mp3"))
					ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.toString()),
							new ShadowMediaPlayer.MediaInfo(DURATION, 0));
			}
		}
		// as goAudioGuide finds them
		VariableHandler.PlayGuide = guide;
		VariableHandler.PlayArticleList = articles;
	}

	private void open(String company, String product, String coupon) throws Exception {
		own(company, product, coupon);
		start();
	}

	/** The service ready to bind, then the player started as goAudioGuide starts it. */
	private void start() {
		// The service is created and its binder registered first, so the bindService call made
		// during the activity's setup connects to this instance.
		service = Robolectric.buildService(MediaPlayerService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
				service.get().onBind(null));
		Intent intent = new Intent(app, MediaSessionPlayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		controller = Robolectric.buildActivity(MediaSessionPlayActivity.class, intent).setup();
		player = controller.get();
		page = player.MediaSessionPlayInfoView;
		// Delivers any service Intents the activity started while being set up.
		host();
	}

	private static void call(String what, Consumer<Runnable> request) {
		// The one-element array lets the callback lambda set the flag. waitUntil then runs until
		// the handler calls back, and reports the wait as what.
		boolean[] done = {false};
		request.accept(() -> done[0] = true);
		AppDriver.waitUntil(what, () -> done[0]);
	}

	/** Runs the main looper and hands every Intent started for MediaPlayerService to it. */
	private void host() {
		AppDriver.waitUntil("the main looper", () -> true);
		// Delivering one command can start another, so the loop keeps draining until no Intent is
		// left.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			service.withIntent(i).startCommand(0, ++startId);
			AppDriver.waitUntil("the main looper", () -> true);
		}
	}

	private void tapRow(int position) {
		ListView list = player.MediaSessionPlayTypeView.findViewById(R.id.articleListView);
		// Each row gets a freshly built view, and its position doubles as its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		host();
	}

	private void click(int id) {
		page.findViewById(id).performClick();
		host();
	}

	/**
	 * No host: keypad keys only edit the entry and start no service.
	 */
	private void keys(View view, int... ids) {
		for (int id : ids)
			view.findViewById(id).performClick();
	}

	private void back() {
		// A down event and an up event are both sent, so the activity sees a complete back press.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host();
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a null message into "null" instead of throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** The scanner's answer to the scan the player started. */
	private void scan(int resultCode, String contents) {
		// The player must have started AnyOrientationCaptureActivity for a result. The reply
		// carries RESULT only when contents is given, and a cancel carries none.
		ShadowActivity.IntentForResult request = shadowOf(player).getNextStartedActivityForResult();
		assertEquals(AnyOrientationCaptureActivity.class.getName(), request.intent.getComponent().getClassName());
		Intent result = new Intent(Intents.Scan.ACTION);
		if (contents != null)
			result.putExtra(Intents.Scan.RESULT, contents);
		shadowOf(player).receiveResult(request.intent, resultCode, result);
		host();
		assertEquals("", VariableHandler.QRView);
	}

	/** A tag with one NDEF record, delivered by foreground dispatch. */
	private void tag(NdefRecord record) {
		Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {new NdefMessage(record)});
		// newIntent delivers the tag to the running player, as foreground dispatch would.
		controller.newIntent(intent);
		host();
	}

	private void doubleTap(View view) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			// For taps 100 ms apart with 50 ms presses, the events fall at t, t+50, t+100 and
			// t+150. Each up event keeps its own tap's down time.
			long down = t + (i / 2) * 100;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + (i % 2) * 50, actions[i], 10, 10, 0));
		}
		AppDriver.waitUntil("the taps", () -> true);
	}

	/** Swipes the image pager to a page; returns the page count. Every page on hand shows its image. */
	private int pageTo(int item) {
		ViewPager pager = page.findViewById(R.id.pager);
		// The move is not animated, so after host every page view attached to the pager must
		// already have its image.
		pager.setCurrentItem(item, false);
		host();
		assertTrue(pager.getChildCount() > 0);
		for (int i = 0; i < pager.getChildCount(); i++)
			assertNotNull(((ImageView) pager.getChildAt(i).findViewById(R.id.articleBodyImageView)).getDrawable());
		return pager.getAdapter().getCount();
	}

	private View numberView() {
		// The keypad is found by type among contentLayout's children. The test fails if it is not
		// there.
		ViewGroup content = player.MediaSessionPlayTypeView.findViewById(R.id.contentLayout);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof MediaSessionPlayNumberView)
				return content.getChildAt(i);
		throw new AssertionError("no keypad");
	}

	private void assertPage(String irNo, String name) {
		assertSame(page, player.playFlipper.getCurrentView());
		assertEquals(irNo, ((TextView) page.findViewById(R.id.IRNoTextView)).getText().toString());
		assertEquals(name, ((TextView) page.findViewById(R.id.articleNameTextView)).getText().toString());
	}

	private static void assertPlaying(String articleId) {
		// The expected source is DEVICE_FILES/ProductId/articleId.mp3, the same path own unpacked
		// and registered.
		File file = AppDriver.DEVICE_FILES.resolve(VariableHandler.PlayGuide.ProductId).resolve(articleId + ".mp3").toFile();
		assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(MediaPlayerService.mediaPlayer).getDataSource());
		assertTrue(MediaPlayerService.mediaPlayer.isPlaying());
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Notification notification() {
		List<Notification> all = shadowOf(notifications()).getAllNotifications();
		// Exactly one notification must be shown at a time.
		assertEquals(1, all.size());
		return all.get(0);
	}

	/** A tap on the notification's button with that title. */
	private void press(String title) throws Exception {
		for (Notification.Action action : notification().actions) {
			// contentEquals compares the String with the action's CharSequence title.
			if (title.contentEquals(action.title)) {
				action.actionIntent.send();
				host();
				return;
			}
		}
		throw new AssertionError("no " + title + " button");
	}

	/** A media key as the system's session service hands it to the service's MediaSession. */
	private void mediaKey(int keyCode) throws Exception {
		// Reflection reaches the service's private session and the framework session's callback
		// stub. Calling onMediaButton on the stub delivers the key as if from the system's session
		// service.
		MediaSession session = (MediaSession) field(service.get(), "mediaSession");
		Object stub = field(session, "mCbStub");
		Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		java.lang.reflect.Method deliver = stub.getClass().getMethod("onMediaButton", String.class, int.class,
				int.class, Intent.class, int.class, ResultReceiver.class);
		deliver.setAccessible(true);
		deliver.invoke(stub, "com.android.systemui", 0, 1000, button, 0, null);
		host();
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField only looks at the runtime class itself, so the field must be declared
		// there and not in a superclass.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
