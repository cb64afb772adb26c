/*
 * Takes the seed guide P1002 through its download life on a simulated device. It goes from paid in
 * the free-guide list to downloaded from its guide page, then deleted and downloaded again, and
 * started in the player from both the guide page and the exhibit page. Each test resets the stub
 * server, calls device() first and leaveDevice() last, and uses the GuideScreens helpers for
 * dialogs, lists and button state. Results are checked in three places: files under
 * AppDriver.DEVICE_FILES, the local SQLite database, and the sale list
 * GetMySaleByDeviceIDListHandler holds.
 */
package com.jallario.guideon.guide;

import static com.jallario.guideon.guide.GuideScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.jallario.guideon.AppDriver;
import com.jallario.guideon.MainActivity;
import com.jallario.guideon.R;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Guide;
import com.jallario.guideon.exhibit.ExhibitMainView;
import com.jallario.guideon.play.MediaSessionPlayActivity;
import com.jallario.guideon.protocol.GetMySaleByDeviceIDListHandler;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.file.Files;

import stubserver.StubServer;

/** Download, delete and download again, and start the audio guide. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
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
		device();
	}

	@After
	public void tearDown() throws Exception {
		leaveDevice();
	}

	@Test
	public void downloadAGuide() throws Exception {
		MainActivity main = AppDriver.launch();
		MyFreeGuideActivity free = getFree(main, "P1002");
		assertRows("도시의 기억 <결제완료>\n", free);
		GuideMainView guide = openGuide(free, 0);
		download(guide);
		// There is one audio file per article, and these two ids are also the two entries
		// assertPlayer expects.
		assertTrue(audio("P1002", "A100201").exists());
		assertTrue(audio("P1002", "A100202").exists());
		// ConnectType "2": the articles are kept in the local database too.
		assertEquals("A100201 A100202", cachedArticles("P1002"));

		assertRows("도시의 기억 <다운로드 완료>\n", openList(main, R.id.btnFreeList, MyFreeGuideActivity.class));
		Guide listed = GetMySaleByDeviceIDListHandler.instance.GetList().get(0);
		// After a first download the fields are DownStatus 1, Redown 0 and DownCount 1, read from
		// the handler's list after the free list was opened.
		assertEquals("1 0 1", listed.DownStatus + " " + listed.Redown + " " + listed.DownCount);
	}

	@Test
	public void deleteAGuideAndDownloadItAgain() throws Exception {
		MainActivity main = AppDriver.launch();
		MyFreeGuideActivity free = getFree(main, "P1002");
		assertRows("도시의 기억 <결제완료>\n", free);
		GuideMainView guide = openGuide(free, 0);
		download(guide);

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		guide.findViewById(R.id.deletebtn).performClick();
		AlertDialog confirm = waitDialog("the confirmation", before);
		assertEquals("삭제 하시겠습니까? 삭제 후 재 다운로드가 가능합니다.", message(confirm));
		ok(confirm);
		// The delete counts as done once buttons returns to the state it showed before any
		// download.
		AppDriver.waitUntil("the delete", () -> buttons(guide).equals("D - - -"));
		assertFalse(AppDriver.DEVICE_FILES.resolve("P1002").toFile().exists());
		free = openList(main, R.id.btnFreeList, MyFreeGuideActivity.class);
		assertRows("도시의 기억 <삭제>\n", free);

		// The guide page stays open after the delete, so the second download runs from the same
		// view.
		download(guide);
		assertRows("도시의 기억 <다운로드 완료>\n", openList(main, R.id.btnFreeList, MyFreeGuideActivity.class));
		Guide listed = GetMySaleByDeviceIDListHandler.instance.GetList().get(0);
		// Deleting and downloading again moves Redown from 0 to 1 and DownCount from 1 to 2, while
		// DownStatus stays 1.
		assertEquals("1 1 2", listed.DownStatus + " " + listed.Redown + " " + listed.DownCount);
	}

	@Test
	public void startTheAudioGuide() throws Exception {
		MainActivity main = AppDriver.launch();
		MyFreeGuideActivity free = getFree(main, "P1002");
		assertRows("도시의 기억 <결제완료>\n", free);
		GuideMainView guide = openGuide(free, 0);
		download(guide);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		guide.findViewById(R.id.guidebtn).performClick();
		earphoneNotice(before);
		assertPlayer(guide, "P1002");

		ExhibitMainView exhibit = openExhibit(main, "P1002");
		paymentButton(exhibit);
		assertText("오디오 가이드", exhibit.findViewById(R.id.paymentbtn));
		// Cleared so that the PlayGuide check in assertPlayer proves the exhibit page set it
		// again, and that the value is not the one left by the guide page.
		VariableHandler.PlayGuide = null;
		before = ShadowAlertDialog.getLatestAlertDialog();
		exhibit.findViewById(R.id.paymentbtn).performClick();
		earphoneNotice(before);
		assertPlayer(exhibit, "P1002");
	}

	@Test
	public void aDownloadNeedsRoomForTwiceTheGuide() throws Exception {
		// Registers the data directory with 1 << 20 = 1,048,576 blocks, none free and none
		// available, so no space check can pass.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 0, 0);
		MainActivity main = AppDriver.launch();
		MyFreeGuideActivity free = getFree(main, "P1002");
		assertRows("도시의 기억 <결제완료>\n", free);
		GuideMainView guide = openGuide(free, 0);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		guide.findViewById(R.id.downloadbtn).performClick();
		AlertDialog confirm = waitDialog("the confirmation", before);
		ok(confirm);
		assertEquals("내부 메모리가 부족합니다.", message(waitDialog("the alert", confirm)));
		// The refusal leaves no partial download behind.
		assertEquals("D - - -", buttons(guide));
		assertFalse(AppDriver.DEVICE_FILES.resolve("P1002").toFile().exists());
		assertRows("도시의 기억 <결제완료>\n", openList(main, R.id.btnFreeList, MyFreeGuideActivity.class));
	}

	@Test
	public void audioOnTheDeviceAloneOpensNoPlayer() throws Exception {
		// Files left on the device, for a guide not bought and for one owned but not downloaded.
		for (String file : new String[] {"P1001/A100101.mp3", "P1002/A100201.mp3"}) {
			// Each file holds one byte, with its parent directory made first; only presence on
			// disk matters here.
			Files.createDirectories(AppDriver.DEVICE_FILES.resolve(file).getParent());
			Files.write(AppDriver.DEVICE_FILES.resolve(file), new byte[] {1});
		}
		MainActivity main = AppDriver.launch();
		ExhibitMainView paid = openExhibit(main, "P1001");
		// P1001 was never bought, so the button still offers purchase, and paymentMethods is
		// reached even though the file exists.
		assertText("오디오 가이드 구매", paymentButton(paid));
		paymentMethods(paid);

		assertRows("도시의 기억 <결제완료>\n", getFree(main, "P1002"));
		ExhibitMainView owned = openExhibit(main, "P1002");
		assertText("오디오 가이드", paymentButton(owned));
		owned.findViewById(R.id.paymentbtn).performClick();
		// The owned guide opens its guide page in the not-downloaded state, so a leftover file
		// does not count as a download.
		assertEquals("D - - -", buttons(AppDriver.follow(owned, GuideMainView.class)));
	}

	/** Download, its confirmation, and the download dialog's work until the buttons change. */
	private static void download(GuideMainView guide) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		guide.findViewById(R.id.downloadbtn).performClick();
		AlertDialog confirm = waitDialog("the confirmation", before);
		assertEquals("다운로드 하시면 취소 하실 수 없습니다.\n다운로드 하시겠습니까?", message(confirm));
		ok(confirm);
		// Polls because the download finishes after the confirmation returns; the test goes on
		// only when buttons shows the downloaded state.
		AppDriver.waitUntil("the download", () -> buttons(guide).equals("- - X P"));
	}

	private static void earphoneNotice(AlertDialog before) {
		AlertDialog notice = waitDialog("the earphone notice", before);
		assertTrue(message(notice).startsWith("전시관 안에서 오디오 가이드를 들으실 때는 반드시 이어폰을 사용해 주세요."));
		ok(notice);
	}

	private static void assertPlayer(Activity from, String productId) {
		// Waiting with peek leaves the intent in place, and getNextStartedActivity then takes it
		// for the class check.
		AppDriver.waitUntil("the player", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent player = shadowOf(from).getNextStartedActivity();
		assertEquals(MediaSessionPlayActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(productId, VariableHandler.PlayGuide.ProductId);
		// P1002 has two articles, A100201 and A100202, so the play list holds two entries starting
		// with that product.
		assertEquals(2, VariableHandler.PlayArticleList.size());
		assertEquals(productId, VariableHandler.PlayArticleList.get(0).ProductID);
	}

	/** The article ids the local database holds for a product. */
	private static String cachedArticles(String productId) {
		// Opens the app's guideon.db read-only, so the check cannot change what the app stored.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("guideon.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		StringBuilder ids = new StringBuilder();
		try (Cursor c = db.rawQuery("SELECT ArticleId FROM ARTICLE WHERE ProductID = ? ORDER BY ArticleId",
				new String[] {productId})) {
			while (c.moveToNext()) {
				// Ids are joined with single spaces in ArticleId order, and an empty string means
				// no rows.
				ids.append(ids.length() == 0 ? "" : " ").append(c.getString(0));
			}
		} finally {
			// try-with-resources closes the cursor and finally closes the database, even when the
			// query throws.
			db.close();
		}
		return ids.toString();
	}
}
