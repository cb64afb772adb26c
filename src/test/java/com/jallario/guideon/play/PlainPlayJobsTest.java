/*
 * Runs the shared playback flows of RemotePlayJobsTest against PlayActivity. That player owns its
 * mediaPlayer, so there is no service step. Before each test the guide is downloaded, and each
 * article's audio file is registered with ShadowMediaPlayer under the path it resolves to. The
 * player hands MediaPlayer a file descriptor, and onDevice installs a transform that maps the
 * descriptor back to its file, so the registered sources match. The plain adapter gives the flows
 * this activity's views and player. Each test calls open() before using it, and the NFC test first
 * loads a second guide.
 */
package com.jallario.guideon.play;

import static com.jallario.guideon.play.RemotePlayJobsTest.DURATION;
import static com.jallario.guideon.play.RemotePlayJobsTest.audio;
import static com.jallario.guideon.play.RemotePlayJobsTest.checkArticlePage;
import static com.jallario.guideon.play.RemotePlayJobsTest.controls;
import static com.jallario.guideon.play.RemotePlayJobsTest.idle;
import static com.jallario.guideon.play.RemotePlayJobsTest.leave;
import static com.jallario.guideon.play.RemotePlayJobsTest.playByNumber;
import static com.jallario.guideon.play.RemotePlayJobsTest.playByQr;
import static com.jallario.guideon.play.RemotePlayJobsTest.playFromList;
import static com.jallario.guideon.play.RemotePlayJobsTest.shown;
import static com.jallario.guideon.play.RemotePlayJobsTest.tag;
import static com.jallario.guideon.play.RemotePlayJobsTest.tapRow;
import static com.jallario.guideon.play.RemotePlayJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;

import com.jallario.guideon.R;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Article;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.channels.FileChannel;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/**
 * Playback jobs of the oldest player (PlayActivity with its own MediaPlayer), started as
 * goAudioGuide starts it, on the seed's guide P1001 owned through its coupon and downloaded where
 * GuideDownLoadDialog puts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlainPlayJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<PlayActivity> controller;
	private PlayActivity player;

	/**
	 * Started once for the class: downloadGuide's coupon, sale list, article and zip requests all
	 * go to this stub server.
	 */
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
		// Runs before every test, so each one starts with a freshly reset server and an unpacked
		// P1001. The NFC test calls onDevice again, which replaces the article list and adds that
		// guide's sources.
		onDevice("C001", "P1001", "100001");
	}

	private void onDevice(String company, String productId, String coupon) throws Exception {
		RemotePlayJobsTest.downloadGuide(company, productId, coupon);
		// The player hands MediaPlayer a descriptor; the host's media framework knows the file
		// behind it, and the guide's audio files.
		DataSource.setFileDescriptorTransform((fd, offset) -> openedFile(fd));
		// toRealPath puts the registered path in the same resolved form that the /proc link
		// returns. Without it, a path through a symlink would not match, and plays() would see a
		// different source.
		for (Article a : VariableHandler.PlayArticleList) {
			sources.put(a.ArticleId, DataSource.toDataSource(Paths.get(audio(a.ArticleId)).toRealPath().toString()));
			// Each file gets DURATION ms and no preparation delay, so seeking and positions work
			// on a known length.
			ShadowMediaPlayer.addMediaInfo(sources.get(a.ArticleId), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
		}
	}

	/** The file an open descriptor reads (Linux: found through the offset it is moved to). */
	private static String openedFile(FileDescriptor fd) {
		try {
			// The channel shares the descriptor's file offset, so moving it marks this descriptor
			// among all the open ones.
			FileChannel channel = new FileInputStream(fd).getChannel();
			// Marker offset: the fdinfo entry whose pos line equals it is taken for this
			// descriptor. Another descriptor at exactly this offset would be taken for it too.
			long mark = 7654321L;
			channel.position(mark);
			try (DirectoryStream<Path> infos = Files.newDirectoryStream(Paths.get("/proc/self/fdinfo"))) {
				for (Path info : infos) {
					try {
						// Entries can disappear while the listing runs, such as the directory
						// stream's own descriptor; reading one then fails and it is skipped.
						if (Files.readAllLines(info).contains("pos:\t" + mark))
							return Files.readSymbolicLink(Paths.get("/proc/self/fd").resolve(info.getFileName())).toString();
					} catch (IOException closedMeanwhile) {
					}
				}
			} finally {
				// Reset to 0 whether or not a match was found, so the player reads the file from
				// its start.
				channel.position(0);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Reached when no entry matched. This name equals none of the registered sources, so
		// plays() would fail on the data source.
		return "unknown descriptor";
	}

	private final Map<String, DataSource> sources = new HashMap<>();

	/**
	 * Unlike the remote adapter, plays also checks that the pause button is visible after playback
	 * starts.
	 */
	private final RemotePlayJobsTest.Player plain = new RemotePlayJobsTest.Player() {
		public Activity activity() {
			return player;
		}

		public View list() {
			return player.PlayTypeView;
		}

		public View page() {
			return player.PlayInfoView;
		}

		public View current() {
			return player.playFlipper.getCurrentView();
		}

		public boolean playing() {
			return player.mediaPlayer.isPlaying();
		}

		public int position() {
			return player.mediaPlayer.getCurrentPosition();
		}

		public void plays(String articleId, String name) {
			assertTrue(playing());
			assertEquals(sources.get(articleId), shadowOf(player.mediaPlayer).getDataSource());
			assertSame(page(), current());
			assertEquals(name, text(page(), R.id.articleNameTextView));
			assertEquals(View.VISIBLE, shown(page(), R.id.audioPauseImageView));
		}
	};

	/**
	 * setup() takes the activity through create to resume, so the article list is on screen when a
	 * flow starts.
	 */
	private void open() {
		controller = Robolectric.buildActivity(PlayActivity.class,
				new Intent(app, PlayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)).setup();
		player = controller.get();
	}

	@Test
	public void playAnArticleFromTheList() {
		open();
		playFromList(plain);
	}

	@Test
	public void playAnArticleByNumber() {
		open();
		playByNumber(plain);
	}

	@Test
	public void playAnArticleByQrCode() {
		open();
		playByQr(plain);
	}

	@Test
	public void playAnArticleByNfcTag() throws Exception {
		onDevice("C004", "P1007", "100004");
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		// NFC is enabled here, so the player registers for tags straight away with no settings
		// dialog, unlike the remote test.
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
		shadowOf(adapter).setEnabled(true);
		open();
		assertSame(player, shadowOf(adapter).getEnabledActivity());

		// A tag whose text is no number plays nothing.
		controller.newIntent(tag(NdefRecord.createUri("https://example.com/")));
		idle();
		// A null mediaPlayer shows that the non-numeric tag started no playback at all.
		assertNull(player.mediaPlayer);
		// The record's text "2" is read as the IR number; in P1007 that is A100702, as the next
		// check expects.
		controller.newIntent(tag(NdefRecord.createUri("2")));
		idle();
		plain.plays("A100702", "은하수");
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// A phone without NFC opens the guide all the same.
		ShadowNfcAdapter.setNfcHardwareExists(false);
		open();
	}

	@Test
	public void controlPlayback() {
		open();
		controls(plain);
		// A ringing phone pauses the article.
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The call state is set through the shadow; idle lets any work this posts run before
		// playing() is read.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertFalse(plain.playing());
	}

	@Test
	public void readTheArticleTextAndImages() {
		open();
		tapRow(player.PlayTypeView, 0);
		checkArticlePage(player.PlayInfoView, player);
	}

	@Test
	public void leaveThePlayer() {
		open();
		leave(plain);
		// Destroying the activity releases its player and leaves mediaPlayer null.
		controller.pause().stop().destroy();
		assertNull(player.mediaPlayer);
	}
}
