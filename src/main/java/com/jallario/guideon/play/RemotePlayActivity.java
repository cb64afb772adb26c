/*
 * Runs the remote-play screen, a ViewFlipper holding a type view and an info view, and fills the
 * shared PlayerConstants.SONGS_LIST from VariableHandler.PlayArticleList so SongService can play
 * each article's local mp3. An article is chosen by a QR scan result or an NFC NDEF record whose
 * number equals the article's IRNo. A match shows the article, flips forward and starts playback
 * at that list index. The first PlayMP3 starts and binds SongService, and later plays signal
 * PlayerConstants.SONG_CHANGE_HANDLER. A Handler reposts a 100 ms task that refreshes the time
 * labels and progress bar from SongService.mediaPlayer.
 */
package com.jallario.guideon.play;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jallario.guideon.R;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Article;
import com.jallario.guideon.framework.FrameMenuActivity;
import com.jallario.guideon.nfc.NdefMessageParser;
import com.jallario.guideon.nfc.ParsedRecord;
import com.jallario.guideon.nfc.TextRecord;
import com.jallario.guideon.nfc.UriRecord;

import java.util.ArrayList;
import java.util.List;

public class RemotePlayActivity extends FrameMenuActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {
	/**
	 * Compared with ParsedRecord.getType() in showTag to choose whether a record is read as text
	 * or as a URI.
	 */
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_URI = 2;
	/**
	 * Hex digit table indexed by a 4-bit nibble in toHexString, so index 10 gives 'A'.
	 */
	public static final String CHARS = "0123456789ABCDEF";
	static Context remoteplayContext;
	private RelativeLayout contentLayout;
	public RemotePlayTypeView RemotePlayTypeView;
	/**
	 * Raw text of the last QR or NFC number that matched an article.
	 */
	private String NowPlayNum = "";
	public ViewFlipper playFlipper;
	// For Nfc
	private NfcAdapter mAdapter;
	/**
	 * The pending intent, filters and tech list are built in onCreate only when the guide's Nfc
	 * flag is "Y", and are handed to enableForegroundDispatch in onResume.
	 */
	private PendingIntent mPendingIntent;
	private IntentFilter[] mFilters;
	private String[][] mTechLists;
	// New Media
	private SongService player;
	public RemotePlayInfoView RemotePlayInfoView;
	/**
	 * Posts the progress refresh task on the thread that created the activity.
	 */
	public Handler mHandler = new Handler();
	/**
	 * Set true in onServiceConnected and false on disconnect; PlayMP3 uses it to choose between
	 * starting the service and signalling a song change.
	 */
	boolean serviceBound = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		remoteplayContext = this;
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
		// The type view is added first and the info view second; dispatchKeyEvent compares the
		// current child with these two to decide what Back does.
		playFlipper = new ViewFlipper(this);
		RemotePlayTypeView = new RemotePlayTypeView(this, playFlipper);
		RemotePlayInfoView = new RemotePlayInfoView(this, playFlipper);
		this.RemotePlayTypeView.LanguageChange();
		this.RemotePlayInfoView.LanguageChange();
		playFlipper.addView(this.RemotePlayTypeView);
		playFlipper.addView(this.RemotePlayInfoView);
		contentLayout.addView(playFlipper);

		// One MediaItem per article, in list order, so a list index equals the pos later given to
		// PlayMP3.
		ArrayList<MediaItem> listOfSongs = new ArrayList<MediaItem>();
		for (int j = 0; j < VariableHandler.PlayArticleList.size(); j++) {
			MediaItem songData = new MediaItem();
			Article article = VariableHandler.PlayArticleList.get(j);
			// Path under the app's files directory: a product ID "P1" with article ID "A7" gives
			// .../files/P1/A7.mp3.
			String data = "/data/data/com.jallario.guideon/files/" + article.ProductID + "/" + article.ArticleId + ".mp3";
			songData.setTitle(VariableHandler.PlayGuide.ProductName);
			songData.setAlbum(article.ArticleName);
			songData.setPath(data);
			songData.setArticleID(article.ArticleId);
			songData.setArtImage(article.ArticleBodyImg);
			songData.setArtImageShowYn(article.ArticleImgYn);
			listOfSongs.add(songData);
		}
		PlayerConstants.SONGS_LIST = listOfSongs;
		// For Nfc
		if (VariableHandler.PlayGuide.Nfc.equals("Y")) {
			mAdapter = NfcAdapter.getDefaultAdapter(this);
			// A null adapter means the device has no NFC, and dispatch is then skipped; if NFC
			// exists but is off, a dialog offers the settings screen.
			if (mAdapter != null && !mAdapter.isEnabled()) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage("NFC 설정화면을 이동합니다. ");
				alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// On SDK levels above 16 this opens the NFC settings page; otherwise it
						// opens the wireless settings page.
						if (Build.VERSION.SDK_INT > 16) {
							// nfc 설정 페이지로 이동
							startActivity(new android.content.Intent(android.provider.Settings.ACTION_NFC_SETTINGS));
						} else {
							// 무선 설정 페이지로 이동
							startActivity(new android.content.Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						}
					}
				});
				alert.show();
			}
			Intent targetIntent = new Intent(this, RemotePlayActivity.class);
			// With SINGLE_TOP, a dispatched tag reaches onNewIntent of this running instance
			// instead of launching a new one.
			targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mPendingIntent = PendingIntent.getActivity(this, 0, targetIntent, 0);
			IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
			try {
				ndef.addDataType("*/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new RuntimeException("fail", e);
			}
			mFilters = new IntentFilter[]{ndef,};
			// Only NfcF is listed for tech-based dispatch; NDEF tags of any MIME type are caught
			// by the filter above.
			mTechLists = new String[][]{new String[]{NfcF.class.getName()}};
			Intent passedIntent = getIntent();
			if (passedIntent != null) {
				String action = passedIntent.getAction();
				// When the activity was launched by a tag, that tag is handled at once.
				if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
					processTag(passedIntent);
				}
			}
		}
	}

	@Override
	public int onGetContentViewResId() {
		return R.layout.frame_menu_activity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Foreground dispatch is active only between onResume and onPause, because Android
		// requires it to be disabled before the activity pauses.
		if (VariableHandler.PlayGuide.Nfc.equals("Y")) {
			if (mAdapter != null) {
				mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (VariableHandler.PlayGuide.Nfc.equals("Y")) {
			if (mAdapter != null) {
				mAdapter.disableForegroundDispatch(this);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Only pos is used, stored as SONG_NUMBER. serviceBound becomes true only later, in
	 * onServiceConnected, so a second call before the connection completes takes the
	 * start-and-bind branch again.
	 */
	public void PlayMP3(String url, String ArticleID, int pos) {
		try {
			PlayerConstants.SONG_PAUSED = false;
			PlayerConstants.SONG_NUMBER = pos;
		} catch (Exception e) {
			return;
		}
		try {
			if (!serviceBound) {
				Intent i = new Intent(this, SongService.class);
				startService(i);
				bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
			} else {
				// Once bound, an empty message is sent to SONG_CHANGE_HANDLER after SONG_NUMBER
				// has been set.
				PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
			}
		} catch (Exception e) {

		}

	}

	public void StartMP3() {
		try {
			Controls.playControl(getApplicationContext());
		} catch (Exception e) {
		}
	}

	public void StopMP3() {
		try {
			Controls.stopControl(getApplicationContext());
		} catch (Exception e) {
		}
	}

	public void StopPlayer() {
		try {
			Controls.stopControl(getApplicationContext());
		} catch (Exception e) {

		}
	}

	public void PauseMP3() {
		try {
			Controls.pauseControl(getApplicationContext());
		} catch (Exception e) {
		}
	}

	/**
	 * SONG_NUMBER is set one below pos before Controls.nextControl runs, so pos 3 stores 2.
	 */
	public void NextMP3(String url, String ArticleID, int pos) {
		try {
			PlayerConstants.SONG_PAUSED = false;
			PlayerConstants.SONG_NUMBER = pos - 1;
			Controls.nextControl(getApplicationContext());
		} catch (Exception e) {

		}
	}

	/**
	 * Keeps the SongService reference from the LocalBinder so onDestroy can stop the service.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			SongService.LocalBinder binder = (SongService.LocalBinder) service;
			player = binder.getService();
			serviceBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			serviceBound = false;
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only when bound: unbind first, then stop the service through the reference kept from the
		// binder.
		if (serviceBound) {
			unbindService(serviceConnection);
			player.stopSelf();
		}
	}

	/**
	 * Back is acted on only at key up and only when no QR view is flagged: the info view stops
	 * audio and goes back, and the type view finishes. QRView is then cleared, and every Back
	 * event, down or up, is consumed.
	 */
	public boolean dispatchKeyEvent(KeyEvent ke) {
		if (ke.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (ke.getAction() == KeyEvent.ACTION_UP) {
				if (playFlipper.getCurrentView() == RemotePlayInfoView && VariableHandler.QRView.equals("")) {
					StopMP3();
					RemotePlayInfoView.GoBack();
				} else if (playFlipper.getCurrentView() == RemotePlayTypeView && VariableHandler.QRView.equals("")) {
					finish();
				}
				VariableHandler.QRView = "";
			}
		} else {
			return super.dispatchKeyEvent(ke);
		}
		return true;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		RemotePlayInfoView.SetCompletion();
	}

	// qr code
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Handles the IntentIntegrator scan result; other request codes fall through to the cancel
		// branch.
		if (requestCode == IntentIntegrator.REQUEST_CODE) {
			VariableHandler.QRView = "";
			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			// Only proceed when the scan returned contents
			String InputPlayNum = result.getContents();
			// Empty and non-numeric contents end handling with nothing played.
			if (InputPlayNum != null && InputPlayNum.length() != 0) {
				int inputNum;
				try {
					inputNum = Integer.parseInt(InputPlayNum);
				} catch (NumberFormatException e) {
					return;
				}
				boolean find = false;
				int articleIndex = 0;
				Article article = null;
				// Linear search by IRNo parsed as an int, where the first match wins; a scan of
				// "007" parses to 7 and matches IRNo "7".
				for (int j = 0; j < VariableHandler.PlayArticleList.size(); j++) {
					article = VariableHandler.PlayArticleList.get(j);
					if (Integer.parseInt(article.IRNo) == inputNum) {
						find = true;
						articleIndex = j;
						break;
					}
				}
				// On a match, current audio stops before the info view is filled and playback
				// starts at the matched index.
				if (find) {
					NowPlayNum = result.getContents();
					StopMP3();
					RemotePlayInfoView.SetData(VariableHandler.PlayArticleList.get(articleIndex), articleIndex, true, true);
					RemotePlayTypeView.NextFlipper();
					PlayMP3(VariableHandler.PlayGuide.ProductId, article.ArticleId, articleIndex);
				}
				return;
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (intent != null) {

				String error = intent.getStringExtra("ERROR_INFO");
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Writes two uppercase hex characters per byte, high nibble first. The mask after the shift
	 * handles negative bytes: -81 >> 4 is -6, and -6 & 0x0F is 10, so -81 becomes "AF".
	 */
	public static String toHexString(byte[] buffer) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < buffer.length; i++) {
			sb.append(CHARS.charAt((buffer[i] >> 4) & 0x0F)).append(CHARS.charAt(buffer[i] & 0x0F));
		}
		return sb.toString();
	}

	@Override
	public void onNewIntent(Intent intent) {
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag != null) {
			tag.getId();
		}
		// Each foreground-dispatched intent goes to processTag, which returns early when the
		// intent has no NDEF messages.
		if (intent != null) {
			processTag(intent);
		}
	}

	/**
	 * Each parcelable is cast to NdefMessage and passed to showTag in order.
	 */
	private void processTag(Intent passedIntent) {
		Parcelable[] rawMsgs = passedIntent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (rawMsgs == null) {
			return;
		}
		if (rawMsgs != null) {
			NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
			for (int i = 0; i < rawMsgs.length; i++) {
				msgs[i] = (NdefMessage) rawMsgs[i];
				this.showTag(msgs[i]);
			}
		}
	}

	/**
	 * Text and URI records become strings; other records stay "" and are skipped when parsing
	 * fails. Each matching record vibrates for 500 ms and starts its article, so later matches
	 * replace earlier ones. The return value is the record count, not the match count.
	 */
	private int showTag(NdefMessage mMessage) {
		List<ParsedRecord> records = NdefMessageParser.parse(mMessage);
		final int size = records.size();
		for (int i = 0; i < size; i++) {
			ParsedRecord record = records.get(i);
			int recordType = record.getType();
			String recordStr = "";
			if (recordType == TYPE_TEXT) {
				recordStr = ((TextRecord) record).getText();
			} else if (recordType == TYPE_URI) {
				recordStr = ((UriRecord) record).getUri().toString();
			}
			boolean find = false;
			int articleIndex = 0;
			String InputPlayNum = recordStr;
			int recordNum;
			try {
				recordNum = Integer.parseInt(recordStr);
			} catch (NumberFormatException e) {
				continue;
			}
			Article article = null;
			for (int j = 0; j < VariableHandler.PlayArticleList.size(); j++) {
				article = VariableHandler.PlayArticleList.get(j);
				if (Integer.parseInt(article.IRNo) == recordNum) {
					find = true;
					articleIndex = j;
					break;
				}
			}
			if (find) {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
				NowPlayNum = InputPlayNum;
				StopMP3();
				RemotePlayInfoView.SetData(VariableHandler.PlayArticleList.get(articleIndex), articleIndex, true, true);
				RemotePlayTypeView.NextFlipper();
				PlayMP3(VariableHandler.PlayGuide.ProductId, article.ArticleId, articleIndex);
			}
		}
		return size;
	}

	/**
	 * Volume keys sync the seek bar to the music stream; every key up refreshes the seek bar and
	 * is reported as handled.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			RemotePlayInfoView.seekBarToStream(AudioManager.STREAM_MUSIC);
		}
		RemotePlayInfoView.updateSeekBar();
		return true;
	}

	@Override
	public void onBackPressed() {
		// Removes all pending posts of the progress task so it stops reposting once the screen is
		// left.
		mHandler.removeCallbacks(mUpdateTimeTask);
		super.onBackPressed();
	}

	public void updateProgressBar() {
		// The first run comes after 100 ms, and run then reposts itself; each call starts another
		// chain.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	public Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			try {
				// Both values come from the static SongService.mediaPlayer; any exception skips
				// the repost and ends the chain.
				long totalDuration = SongService.mediaPlayer.getDuration();
				long currentDuration = SongService.mediaPlayer.getCurrentPosition();
				RemotePlayInfoView.playTotalTimeTextView.setText("" + FunctionHandler.milliSecondsToTimer(totalDuration));
				RemotePlayInfoView.playCurrentTimeTextView.setText("" + FunctionHandler.milliSecondsToTimer(currentDuration));
				int progress = FunctionHandler.getProgressPercentage(currentDuration, totalDuration);
				RemotePlayInfoView.progressBar.setProgress(progress);
				mHandler.postDelayed(this, 100);
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(savedInstanceState, outPersistentState);
		// Saved under "serviceStatus" and read back in onRestoreInstanceState.
		savedInstanceState.putBoolean("serviceStatus", serviceBound);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		serviceBound = savedInstanceState.getBoolean("serviceStatus");
	}

}
