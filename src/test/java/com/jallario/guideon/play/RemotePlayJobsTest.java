/*
 * Runs playback flows against RemotePlayActivity, which plays through SongService, and holds the
 * helpers that PlainPlayJobsTest reuses. downloadGuide prepares the device: a fresh stub server,
 * the coupon, the sale list, the articles, the unpacked zip, and the player globals. The flows
 * (playFromList, playByNumber, playByQr, controls, leave) drive views only through the Player
 * interface, so both players share them. Here the system's part is played by hand: SongService's
 * binder is registered up front, and plays() creates the service on its first start request and
 * delivers each start. Static PlayerConstants are reset before each test, because the activity and
 * service share them.
 */
package com.jallario.guideon.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallario.guideon.AppDriver;
import com.jallario.guideon.R;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Article;
import com.jallario.guideon.data.Guide;
import com.jallario.guideon.protocol.GetCouponInfoHandler;
import com.jallario.guideon.protocol.GetMobileArticleHandler;
import com.jallario.guideon.protocol.GetMySaleListHandler;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.StubServer;

/**
 * Playback jobs of the API 16-20 player (RemotePlayActivity with SongService), started as
 * goAudioGuide starts it, on the seed's paid guide P1001 (articles 입구, 아침의 정원, 마지막 방 with IR
 * numbers 1-3), owned through its coupon and downloaded where GuideDownLoadDialog puts it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemotePlayJobsTest {
	/** The guide's mp3 files: 400 frames of 1152 samples at 44.1 kHz. */
	static final int DURATION = 10449;

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Built in guideOnDevice but not created; plays() creates it on the first start request, as
	 * the system would.
	 */
	private ServiceController<SongService> song;
	private ActivityController<RemotePlayActivity> controller;
	private RemotePlayActivity player;

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void guideOnDevice() throws Exception {
		onDevice("C001", "P1001", "100001");
		// PlayerConstants are statics shared by activity and service and keep their values between
		// tests, so each test starts on the first song, stopped and paused, with no handlers.
		PlayerConstants.SONG_NUMBER = 0;
		PlayerConstants.SONG_PAUSED = PlayerConstants.SONG_STOP = true;
		PlayerConstants.SONG_CHANGE_HANDLER = PlayerConstants.PLAY_PAUSE_HANDLER = null;
		// The system runs the service the player starts and binds: its binder is known up front,
		// it is created when first started (see plays).
		song = Robolectric.buildService(SongService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SongService.class),
				song.get().onBind(null));
	}

	/** The guide on the device, and its audio files known to the host's media framework. */
	private void onDevice(String company, String productId, String coupon) throws Exception {
		// This player gives MediaPlayer the plain path, so the path is registered as it is, with
		// no descriptor transform.
		downloadGuide(company, productId, coupon);
		for (Article a : VariableHandler.PlayArticleList)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(a.ArticleId)),
					new ShadowMediaPlayer.MediaInfo(DURATION, 0));
	}

	// ---- support shared with PlainPlayJobsTest ----

	/**
	 * The device and the user's earlier steps: Korean, permissions granted, the stub server fresh,
	 * the guide of productId owned by this device through its coupon as ExhibitPaymentView sends it,
	 * found in the device's sale list with its articles, its zip fetched and unpacked into files/ as
	 * GuideDownLoadDialog does, and the player's globals set as goAudioGuide sets them.
	 */
	static void downloadGuide(String company, String productId, String coupon) throws Exception {
		// Every download begins from the server's fresh data, so state left by an earlier test or
		// an earlier call is gone.
		StubServer.reset();
		AppDriver.grantPermissions();
		// Code 1 and an empty QRView give the Korean texts and the cleared QR state that the flows
		// assert.
		VariableHandler.LanguageCode = 1;
		VariableHandler.QRView = "";
		Application app = RuntimeEnvironment.getApplication();
		AppDriver.deviceFiles();
		// The same IMEI goes with every request, so the coupon, the sale list and the later calls
		// all see one owner.
		String imei = FunctionHandler.GetIMEI(app);
		call(done -> GetCouponInfoHandler.instance.getCouponInfoHandler(app, imei, company, productId, "SC", "", "",
				0L, "", "", "", "", "M70002", "N", 0L, coupon, done::run));
		// "0000" is the success code; the sale list below only holds the guide if this ownership
		// took.
		assertEquals("0000", GetCouponInfoHandler.instance.GetReturnCode());
		GetMySaleListHandler sales = GetMySaleListHandler.instance;
		call(done -> sales.getMySaleListHandler(app, imei, done::run));
		// get() throws NoSuchElementException when the product is not in the device's sale list.
		Guide guide = sales.GetList().stream().filter(g -> g.ProductId.equals(productId)).findFirst().get();
		GetMobileArticleHandler articles = GetMobileArticleHandler.instance;
		// Fetches this guide's articles; the handler's list becomes PlayArticleList below.
		call(done -> articles.getMobileArticleHandler(app, guide.CompanyCode, guide.ProductId, "1", done::run));
		try (ZipInputStream zip = new ZipInputStream(new URL(guide.CabFile).openStream())) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
				Path target = AppDriver.DEVICE_FILES.resolve(e.getName());
				// A directory entry is created itself; a file entry gets its parent created, since
				// entries may come without their directories.
				Files.createDirectories(e.isDirectory() ? target : target.getParent());
				// REPLACE_EXISTING lets a later download unpack over files already on the device
				// instead of failing.
				if (!e.isDirectory())
					Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Set only after the files exist, because the player reads these globals when it opens.
		VariableHandler.PlayGuide = guide;
		VariableHandler.PlayArticleList = articles.GetList();
	}

	static void call(Consumer<Runnable> request) {
		// Turns a handler's callback into a blocking step: the callback sets the flag, and
		// AppDriver.waitUntil waits on it.
		AtomicBoolean done = new AtomicBoolean();
		request.accept(() -> done.set(true));
		AppDriver.waitUntil("the server's answer", done::get);
	}

	/** The path the players open for an article of the guide. */
	static String audio(String articleId) {
		// For example, P1001 and A100101 give DEVICE_FILES/P1001/A100101.mp3, the layout the zip
		// unpacks into.
		return AppDriver.DEVICE_FILES + "/" + VariableHandler.PlayGuide.ProductId + "/" + articleId + ".mp3";
	}

	static void idle() {
		// Runs everything posted to the main looper, so clicks and intents have taken effect
		// before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(View root, int id) {
		// performClick returns false when the view has no click listener, so this also checks that
		// the button is wired.
		assertTrue(root.findViewById(id).performClick());
		idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int shown(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	static void tapRow(View typeView, int position) {
		ListView list = typeView.findViewById(R.id.articleListView);
		// The adapter's row view is passed with its position as the id, which is how the list's
		// item listener sees a real tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Keys typed on the number pad: digits, 'c' for clear, 'p' for play. */
	static void keypad(View typeView, String keys) {
		int[] digits = {R.id.number0ImageView, R.id.number1ImageView, R.id.number2ImageView, R.id.number3ImageView,
				R.id.number4ImageView, R.id.number5ImageView, R.id.number6ImageView, R.id.number7ImageView,
				R.id.number8ImageView, R.id.number9ImageView};
		for (char k : keys.toCharArray())
			click(typeView, k == 'c' ? R.id.backNumberImageView : k == 'p' ? R.id.playImageView : digits[k - '0']);
	}

	/** The message of the dialog on screen, closed with its button. */
	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// The message is read before the button is pressed; idling afterwards means the dialog's
		// action has run by the time this returns.
		String message = String.valueOf(shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return message;
	}

	static void back(Activity activity) {
		// Both down and up are sent, as a real press does, since activities handle back on its up
		// event.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static Intent tag(NdefRecord record) {
		// An NDEF_DISCOVERED intent carrying one message with the record, the form in which a
		// scanned tag arrives.
		return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
				new NdefMessage[]{new NdefMessage(record)});
	}

	/** The page's text and image parts, the body image dots and the decoded first image. */
	static void checkArticlePage(View page, Activity activity) {
		assertEquals("1.", text(page, R.id.IRNoTextView));
		assertEquals("입구", text(page, R.id.articleNameTextView));
		assertEquals(VariableHandler.PlayArticleList.get(0).ArticleDescription,
				text(page, R.id.articleDescriptionTextView));
		// Two dots and two pager pages, one for each body image of the first article.
		assertEquals(2, ((LinearLayout) page.findViewById(R.id.page_mark)).getChildCount());
		ViewPager pager = page.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		View first = (View) pager.getAdapter().instantiateItem(pager, 0);
		// _body.png (480x320) decoded at half size
		assertEquals(240, ((ImageView) first.findViewById(R.id.articleBodyImageView)).getDrawable().getIntrinsicWidth());

		// The image button hides the text and shows the text button, and the text button reverses
		// that. Long clicks on the text area and then the image area hide and show it the same
		// way.
		click(page, R.id.audioImageImageView);
		assertEquals(View.GONE, shown(page, R.id.textLayout));
		assertEquals(View.VISIBLE, shown(page, R.id.audioTextImageView));
		click(page, R.id.audioTextImageView);
		assertEquals(View.VISIBLE, shown(page, R.id.textLayout));
		assertEquals(View.VISIBLE, shown(page, R.id.audioImageImageView));
		page.findViewById(R.id.textLayout).performLongClick();
		assertEquals(View.GONE, shown(page, R.id.textLayout));
		page.findViewById(R.id.imageLayout).performLongClick();
		assertEquals(View.VISIBLE, shown(page, R.id.textLayout));
		TextView description = page.findViewById(R.id.articleDescriptionTextView);
		float sp = activity.getResources().getDisplayMetrics().scaledDensity;
		// A single ACTION_DOWN stands for the second tap. Each double tap switches the description
		// between 18 sp and 20 sp.
		android.view.MotionEvent secondTap = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0);
		((android.view.GestureDetector.OnDoubleTapListener) page).onDoubleTapEvent(secondTap);
		// getTextSize is in pixels; dividing by scaledDensity gives sp.
		assertEquals(20f, description.getTextSize() / sp, 0.01f);
		((android.view.GestureDetector.OnDoubleTapListener) page).onDoubleTapEvent(secondTap);
		assertEquals(18f, description.getTextSize() / sp, 0.01f);
	}

	/** The volume panel and the volume keys, on the STREAM_MUSIC volume. */
	static void checkVolume(View page, Activity activity) {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		click(page, R.id.PlayListImageView);
		assertEquals(View.VISIBLE, shown(page, R.id.PlayVolumelayout));
		assertEquals(View.GONE, shown(page, R.id.PlayControllayout));
		SeekBar volume = page.findViewById(R.id.VolMedia);
		// setProgress from code still notifies the bar's listener, which sets STREAM_MUSIC, so the
		// volume becomes 3.
		volume.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		// The volume was changed outside the bar; the key's up event makes the page read it again,
		// so the bar shows 9.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(9, volume.getProgress());
		click(page, R.id.PlayVolumeCloseImageView);
		assertEquals(View.VISIBLE, shown(page, R.id.PlayControllayout));
		assertEquals(View.GONE, shown(page, R.id.PlayVolumelayout));
	}

	/** What the shared job flows need of a player. */
	interface Player {
		Activity activity();

		/**
		 * list() and page() are the two views in the player's flipper; current() is the one on
		 * show and is compared with them by identity.
		 */
		View list();

		View page();

		View current();

		boolean playing();

		int position();

		/** The host's part of a play request, then: articleId plays and its page shows name. */
		void plays(String articleId, String name);
	}

	static void playFromList(Player p) {
		// Row 1 is the second article, A100102.
		tapRow(p.list(), 1);
		p.plays("A100102", "아침의 정원");
	}

	static void playByNumber(Player p) {
		View list = p.list();
		click(list, R.id.btn_play_type_number);
		assertFalse(list.findViewById(R.id.articleListView).isShown());
		assertTrue(list.findViewById(R.id.playImageView).isShown());
		// Play with no digits, an unknown number 9, and an eleven-digit number each give a dialog
		// and play nothing.
		keypad(list, "p");
		assertEquals("번호를 입력 하십시오.", dialog());
		keypad(list, "9p");
		assertEquals("입력하신 번호가 없습니다.", dialog());
		keypad(list, "12345678901p");
		assertEquals("입력하신 번호가 없습니다.", dialog());
		// Clear removes only the last digit: 34 becomes 3, the IR number of A100103.
		keypad(list, "34c");
		assertEquals("3", text(list, R.id.IRNoTextView));
		keypad(list, "p");
		p.plays("A100103", "마지막 방");
	}

	static void playByQr(Player p) {
		click(p.list(), R.id.qrImageView);
		// Opening the scanner sets QRView; a cancelled result clears it and leaves the list on
		// screen.
		assertEquals("QRView", VariableHandler.QRView);
		Intent scan = shadowOf(p.activity()).getNextStartedActivityForResult().intent;
		assertEquals(AnyOrientationCaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(p.activity()).receiveResult(scan, Activity.RESULT_CANCELED, null);
		assertEquals("", VariableHandler.QRView);
		assertSame(p.list(), p.current());
		// A code that is no number plays nothing.
		shadowOf(p.activity()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "guide"));
		assertSame(p.list(), p.current());
		// A100102 has IR number 2, so "02" plays it: the leading zero does not matter.
		Intent scanned = new Intent().putExtra("SCAN_RESULT", "02").putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
		shadowOf(p.activity()).receiveResult(scan, Activity.RESULT_OK, scanned);
		idle();
		p.plays("A100102", "아침의 정원");
	}

	static void controls(Player p) {
		tapRow(p.list(), 0);
		p.plays("A100101", "입구");
		View page = p.page();
		click(page, R.id.audioPauseImageView);
		assertFalse(p.playing());
		assertEquals(View.VISIBLE, shown(page, R.id.audioPlayImageView));
		click(page, R.id.audioPlayImageView);
		p.plays("A100101", "입구");
		assertEquals(View.VISIBLE, shown(page, R.id.audioPauseImageView));
		click(page, R.id.audioPreviousImageView);
		// Previous on the first article and next on the last only show a toast; what is playing
		// stays as it was.
		assertEquals("첫번째 파일입니다.", ShadowToast.getTextOfLatestToast());
		click(page, R.id.audioNextImageView);
		p.plays("A100102", "아침의 정원");
		click(page, R.id.audioNextImageView);
		p.plays("A100103", "마지막 방");
		click(page, R.id.audioNextImageView);
		assertEquals("마지막 파일입니다.", ShadowToast.getTextOfLatestToast());
		click(page, R.id.audioPreviousImageView);
		p.plays("A100102", "아침의 정원");

		SeekBar bar = page.findViewById(R.id.playProgressBar);
		// setProgress alone does not seek; the page seeks when tracking stops, so that callback is
		// made by hand. Progress 50 lands at 5000 ms.
		bar.setProgress(50);
		((SeekBar.OnSeekBarChangeListener) page).onStopTrackingTouch(bar);
		idle();
		// in whole seconds: half of the file's 10 s
		assertEquals(5000, p.position());
		checkVolume(page, p.activity());
	}

	/** Back from the page and from the list; the caller destroys the player and checks the rest. */
	static void leave(Player p) {
		// The first back only clears QRView and stays on the page; the second returns to the list
		// and stops playback.
		tapRow(p.list(), 0);
		p.plays("A100101", "입구");
		VariableHandler.QRView = "QRView";
		back(p.activity());
		assertEquals("", VariableHandler.QRView);
		assertSame(p.page(), p.current());
		back(p.activity());
		assertSame(p.list(), p.current());
		assertFalse(p.playing());

		tapRow(p.list(), 1);
		p.plays("A100102", "아침의 정원");
		// The page's own back button does what the second back did.
		click(p.page(), R.id.previousImageView);
		assertSame(p.list(), p.current());
		assertFalse(p.playing());
		back(p.activity());
		assertTrue(p.activity().isFinishing());
	}

	// ---- this player ----

	private final Player remote = new Player() {
		public Activity activity() {
			return player;
		}

		public View list() {
			return player.RemotePlayTypeView;
		}

		public View page() {
			return player.RemotePlayInfoView;
		}

		public View current() {
			return player.playFlipper.getCurrentView();
		}

		public boolean playing() {
			// Reads the service's static mediaPlayer, the one this player plays through.
			return SongService.mediaPlayer.isPlaying();
		}

		public int position() {
			return SongService.mediaPlayer.getCurrentPosition();
		}

		/** A first request starts SongService: the system creates it then and runs each start. */
		public void plays(String articleId, String name) {
			// Null when no start request is pending; then only the state checks below run.
			Intent started = shadowOf(app).getNextStartedService();
			if (started != null) {
				assertEquals(SongService.class.getName(), started.getComponent().getClassName());
				// The handler is cleared before each test, so null here is taken to mean the
				// service is not yet created, and create() runs once per test.
				if (PlayerConstants.SONG_CHANGE_HANDLER == null)
					song.create();
				// Each start request is delivered with start id 1; idling then lets the service
				// act on it.
				song.withIntent(started).startCommand(0, 1);
				idle();
			}
			assertTrue(playing());
			assertEquals(DataSource.toDataSource(audio(articleId)), shadowOf(SongService.mediaPlayer).getDataSource());
			assertSame(page(), current());
			assertEquals(name, text(page(), R.id.articleNameTextView));
		}
	};

	private void open() {
		controller = Robolectric.buildActivity(RemotePlayActivity.class,
				new Intent(app, RemotePlayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)).setup();
		player = controller.get();
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is expected, so the one returned is the player's.
		assertEquals(1, shadowOf(nm).size());
		return shadowOf(nm).getAllNotifications().get(0);
	}

	private void press(String title) throws Exception {
		// Finds the action by its title and sends its PendingIntent; a title with no matching
		// action fails the test.
		for (Notification.Action a : notification().actions)
			if (a.title.toString().equals(title)) {
				a.actionIntent.send();
				idle();
				return;
			}
		throw new AssertionError("no notification button " + title);
	}

	private void headset(int action, int keyCode) {
		// The key event travels in EXTRA_KEY_EVENT of a media button broadcast, the way a headset
		// sends it.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
		idle();
	}

	@Test
	public void playAnArticleFromTheList() {
		open();
		playFromList(remote);
		// Playing through the service still leaves a single binding.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
	}

	@Test
	public void playAnArticleByNumber() {
		open();
		playByNumber(remote);
	}

	@Test
	public void playAnArticleByQrCode() {
		open();
		playByQr(remote);
	}

	@Test
	public void playAnArticleByNfcTag() throws Exception {
		onDevice("C004", "P1007", "100004");
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
		// NFC is off, so opening the player asks to go to the NFC settings, and confirming starts
		// that screen.
		shadowOf(adapter).setEnabled(false);
		open();
		assertEquals("NFC 설정화면을 이동합니다. ", dialog());
		assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(player).getNextStartedActivity().getAction());
		assertSame(player, shadowOf(adapter).getEnabledActivity());

		// A tag whose text is no number plays nothing.
		controller.newIntent(tag(NdefRecord.createUri("https://example.com/")));
		idle();
		assertSame(remote.list(), remote.current());
		// Here the payload is a Korean text record; IR number 2 of P1007 is A100702.
		controller.newIntent(tag(NdefRecord.createTextRecord("ko", "2")));
		idle();
		remote.plays("A100702", "은하수");
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// A phone without NFC opens the guide all the same.
		ShadowNfcAdapter.setNfcHardwareExists(false);
		open();
	}

	@Test
	public void controlPlayback() {
		open();
		controls(remote);
	}

	@Test
	public void readTheArticleTextAndImages() {
		open();
		tapRow(player.RemotePlayTypeView, 0);
		checkArticlePage(player.RemotePlayInfoView, player);
	}

	@Test
	public void controlPlaybackFromTheNotificationAndHeadset() throws Exception {
		open();
		tapRow(player.RemotePlayTypeView, 0);
		remote.plays("A100101", "입구");
		Notification n = notification();
		assertEquals(VariableHandler.PlayGuide.ProductName, n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("입구", n.extras.getString(Notification.EXTRA_TEXT));
		press("일시정지");
		assertFalse(remote.playing());
		assertEquals(View.VISIBLE, shown(player.RemotePlayInfoView, R.id.audioPlayImageView));
		press("재생");
		remote.plays("A100101", "입구");
		press("다음");
		remote.plays("A100102", "아침의 정원");
		press("이전");
		remote.plays("A100101", "입구");

		// Only ACTION_DOWN of the hook key toggles: down pauses, up leaves it paused, and the next
		// down resumes.
		headset(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
		assertFalse(remote.playing());
		headset(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
		assertFalse(remote.playing());
		headset(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
		remote.plays("A100101", "입구");
		headset(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
		remote.plays("A100102", "아침의 정원");
		headset(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		remote.plays("A100101", "입구");

		// Close: the service stops and the player is brought back, on top of itself if it is there.
		press("닫기");
		assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		Intent reopen = shadowOf(app).getNextStartedActivity();
		assertEquals(RemotePlayActivity.class.getName(), reopen.getComponent().getClassName());
		// NEW_TASK is needed to start an activity from outside an activity, and SINGLE_TOP reuses
		// the player if it is already on top.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, reopen.getFlags());
	}

	@Test
	public void leaveThePlayer() {
		open();
		leave(remote);
		controller.pause().stop().destroy();
		// Destroying the player unbinds its one connection, and the service stops itself.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertTrue(shadowOf(song.get()).isStoppedBySelf());
	}
}
