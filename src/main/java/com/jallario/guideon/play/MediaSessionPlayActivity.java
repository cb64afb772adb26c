/*
 * Plays a guide's audio articles through a bound MediaPlayerService and lets the user pick an
 * article by QR scan, NFC tag or list tap. The activity fills a ViewFlipper with a type view and
 * an info view, and builds audioList from VariableHandler.PlayArticleList in the same order, so
 * one index selects both the article and its audio. QR results arrive in onActivityResult, and NFC
 * intents go through processTag and showTag. Each path matches numeric content against an
 * article's IRNo, loads that article into the info view, flips the flipper and calls PlayMP3. The
 * player control methods work only after serviceConnection has set player, and mUpdateTimeTask
 * refreshes the time texts and progress bar every 100 ms.
 */
package com.jallario.guideon.play;

import android.app.Activity;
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
import android.provider.Settings;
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

public class MediaSessionPlayActivity extends FrameMenuActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    /**
     * Compared with ParsedRecord.getType() in showTag. A record of any other type keeps an empty
     * string, fails the integer parse and is skipped.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_URI = 2;

    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    static Context playContext;
    public ViewFlipper playFlipper;
    public MediaSessionPlayTypeView MediaSessionPlayTypeView;
    public MediaSessionPlayInfoView MediaSessionPlayInfoView;

    private RelativeLayout contentLayout;

    /**
     * Hex digits indexed by a nibble value from 0 to 15 in toHexString.
     */
    public static final String CHARS = "0123456789ABCDEF";
    /**
     * Built once in onCreate in PlayArticleList order. The first PlayMP3 call hands it to the
     * service through StorageUtil.
     */
    ArrayList<Audio> audioList;
    private NfcAdapter mAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;
    /**
     * Null until onServiceConnected runs, so control calls made before binding throw and are
     * swallowed by their catch blocks.
     */
    private MediaPlayerService player;
    /**
     * Chooses PlayMP3's branch: false means store the whole list and start and bind the service,
     * true means store the index and broadcast.
     */
    boolean serviceBound = false;
    private String NowPlayNum = "";
    /**
     * Action of the broadcast that PlayMP3 sends once bound, so the service switches to the stored
     * index.
     */
    public static final String Broadcast_PLAY_NEW_AUDIO = "com.jallario.guideon.play.PlayNewAudio";
    /**
     * Created on the main thread, so mUpdateTimeTask can touch views when it runs.
     */
    public Handler mHandler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        playContext = this;

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        playFlipper = new ViewFlipper(this);
        MediaSessionPlayTypeView = new MediaSessionPlayTypeView(MediaSessionPlayActivity.this, playFlipper);
        MediaSessionPlayInfoView = new MediaSessionPlayInfoView(MediaSessionPlayActivity.this, playFlipper);


        MediaSessionPlayTypeView.LanguageChange();
        MediaSessionPlayInfoView.LanguageChange();

        // Add order matters: the type view is child 0 and is shown first, and the info view is
        // child 1. dispatchKeyEvent decides what Back does by comparing the current view with
        // these two.
        playFlipper.addView(MediaSessionPlayTypeView);
        playFlipper.addView(MediaSessionPlayInfoView);

        contentLayout.addView(playFlipper);
        audioList = new ArrayList<>();
        for (int j = 0; j < VariableHandler.PlayArticleList.size(); j++) {
            Article item = VariableHandler.PlayArticleList.get(j);
            // The path is the app files directory plus <ProductID>/<ArticleId>.mp3, so each
            // article's audio sits under its product's folder.
            String articleFileName = "/data/data/com.jallario.guideon/files/" + item.ProductID + "/" + item.ArticleId + ".mp3";
            // Load music
            audioList.add(new Audio(articleFileName, item.PlayTime, VariableHandler.PlayGuide.ProductName, item.ArticleName, item.ArticleId, item.ArticleBodyImg, item.ArticleImgYn));
        }

        // NFC is set up only when the guide's Nfc flag is "Y". Otherwise mAdapter stays null, and
        // onResume and onPause skip foreground dispatch.
        if (VariableHandler.PlayGuide.Nfc.equals("Y")) {
            // Check for available NFC Adapter
            mAdapter = NfcAdapter.getDefaultAdapter(this);
            // The dialog appears only on a device that has an adapter with NFC turned off. Without
            // an adapter, getDefaultAdapter returns null and no dialog is shown.
            if (mAdapter != null && !mAdapter.isEnabled()) {

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage("NFC 설정화면을 이동합니다. ");

                alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // API levels above 16 open the NFC settings screen, and older ones open
                        // the general wireless settings.
                        if (Build.VERSION.SDK_INT > 16) {
                            startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                        } else {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                });
                alert.show();
            }

            Intent targetIntent = new Intent(this, MediaSessionPlayActivity.class);
            // SINGLE_TOP makes a tag dispatched while this activity is on top arrive at
            // onNewIntent of this instance instead of starting a new one.
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mPendingIntent = PendingIntent.getActivity(this, 0, targetIntent, 0);
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                // Accepts NDEF messages of any MIME type. addDataType throws only on a malformed
                // type, which is turned into a RuntimeException.
                ndef.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
            mFilters = new IntentFilter[]{
                    ndef,
            };

            mTechLists = new String[][]{new String[]{
                    NfcF.class.getName()}};
            Intent passedIntent = getIntent();
            if (passedIntent != null) {
                String action = passedIntent.getAction();
                // A launching intent is processed only when its action is TAG_DISCOVERED. Tags
                // that arrive later come through onNewIntent.
                if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                    processTag(passedIntent);
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (VariableHandler.PlayGuide.Nfc.equals("Y")) {
            if (mAdapter != null) {
                // Foreground dispatch is enabled only while the activity is resumed, and onPause
                // turns it off again.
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
     * The first call runs while serviceBound is false and saves the full audioList and the index
     * before starting and binding the service. serviceBound becomes true only when
     * onServiceConnected fires asynchronously, so a second call before then takes this branch
     * again. Later calls save only the index and broadcast Broadcast_PLAY_NEW_AUDIO. Any exception
     * is swallowed.
     */
    public void PlayMP3(String ProductId, String FileName, int Index) {
        try {
            if (!serviceBound) {
                //Store serializable audioList to SharedPreferences
                StorageUtil storage = new StorageUtil(getApplicationContext());
                storage.storeAudio(audioList);
                storage.storeAudioIndex(Index);
                Intent playerIntent = new Intent(this, MediaPlayerService.class);
                // The service is started as well as bound, so unbinding alone does not destroy it.
                startService(playerIntent);
                bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);


            } else {
                StorageUtil storage = new StorageUtil(getApplicationContext());
                storage.storeAudioIndex(Index);
                Intent broadcastIntent = new Intent(Broadcast_PLAY_NEW_AUDIO);
                sendBroadcast(broadcastIntent);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Resumes the player, then calls the info view's ScrollFirst. Before binding, player is null
     * and the call does nothing.
     */
    public void StartMP3() {
        try {
            player.resumeMedia();
            MediaSessionPlayInfoView.ScrollFirst();
        } catch (Exception e) {
        }
    }

    /**
     * Stops the whole service through stopSelf. QR and NFC selections call this before loading the
     * new article, and serviceBound is left unchanged.
     */
    public void StopMP3() {
        try {
            player.stopSelf();
        } catch (Exception e) {
        }
    }

    /**
     * Stops the media and removes the service's notification without stopping the service.
     */
    public void StopPlayer() {
        try {
            player.stopMedia();
            player.removeNotification();
        } catch (Exception e) {
        }
    }

    public void PauseMP3() {
        try {
            player.pauseMedia();
        } catch (Exception e) {
        }
    }

    public void PauseMP3Only() {
        try {
            player.pauseMediaOnly();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when a binding exists, then stops the service so playback does not outlive
        // the activity.
        if (serviceBound) {
            unbindService(serviceConnection);
            //service is active
            player.stopSelf();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service runs in this process and returns a LocalBinder.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            player = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The player reference is kept here, so later control calls still reach the old
            // object.
            serviceBound = false;
        }
    };

    /**
     * Back is consumed on both down and up but acted on only on up. With QRView empty, the info
     * view stops the service and goes back, and the type view finishes the activity. With QRView
     * set, neither happens and it is only cleared. StopPlayer runs on every Back release. Other
     * keys go to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            int action = event.getAction();
            if (action == KeyEvent.ACTION_UP) {

                if (playFlipper.getCurrentView() == MediaSessionPlayInfoView && VariableHandler.QRView.equals("")) {

                    StopMP3();
                    MediaSessionPlayInfoView.GoBack();
                } else if (playFlipper.getCurrentView() == MediaSessionPlayTypeView && VariableHandler.QRView.equals("")) {
                    finish();
                }
                VariableHandler.QRView = "";
                try {
                    StopPlayer();
                } catch (Exception e) {
                }
            }
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Called when a MediaPlayer that uses this activity as its completion listener finishes,
        // and tells the info view.
        MediaSessionPlayInfoView.SetCompletion();
    }

    /**
     * For a scan result, empty or non-numeric content returns with nothing changed. Otherwise the
     * first article whose IRNo equals the number is played. For example, scanning "12" where index
     * 3 has IRNo "12" calls SetData(article 3, 3, true, true), flips and calls PlayMP3 with index
     * 3. For other request codes, a canceled result that carries an ERROR_INFO extra is shown as a
     * toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case IntentIntegrator.REQUEST_CODE:
                // Cleared as soon as any scan result arrives, so Back handling returns to its
                // normal view-based behaviour.
                VariableHandler.QRView = "";
                IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                Article item = null;
                boolean PlayTF = false;
                int Index = 0;
                String scanContent = scanningResult.getContents();
                if (scanContent == null
                        || scanContent.length() == 0) {
                    return;
                }
                String InputPlayNum = scanContent;
                int scanNum;
                try {
                    scanNum = Integer.parseInt(scanContent);
                } catch (NumberFormatException e) {
                    return;
                }
                for (int i = 0; i < VariableHandler.PlayArticleList.size(); i++) {
                    item = VariableHandler.PlayArticleList.get(i);
                    // The match is numeric, so a scanned "007" matches IRNo "7". Non-numeric
                    // content leaves playback untouched.
                    if (Integer.parseInt(item.IRNo) == scanNum) {
                        PlayTF = true;
                        Index = i;
                        break;
                    }
                }


                // item still refers to the matched article because the loop breaks on the match.
                // With no match, playback and views stay as they were.
                if (PlayTF) {
                    NowPlayNum = InputPlayNum;
                    StopMP3();
                    MediaSessionPlayInfoView.SetData(VariableHandler.PlayArticleList.get(Index), Index, true, true);
                    MediaSessionPlayTypeView.NextFlipper();
                    PlayMP3(VariableHandler.PlayGuide.ProductId, item.ArticleId, Index);
                }
                break;
            default:
                if (resultCode == Activity.RESULT_CANCELED && intent != null) {
                    String errorInfo = intent.getStringExtra("ERROR_INFO");
                    if (!TextUtils.isEmpty(errorInfo)) {
                        Toast.makeText(MediaSessionPlayActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Receives the NFC intents that foreground dispatch sends to this instance and hands them to
     * processTag.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            tag.getId();
        }
        //check intent fields just in case:
        if (intent != null) processTag(intent);
    }

    /**
     * Converts each byte to two uppercase hex digits, high nibble first. The & 0x0F undoes sign
     * extension: for byte 0xF0, >> 4 gives -1, and masking yields 15, or 'F', then the low nibble
     * gives '0', producing "F0". An empty array gives "".
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(CHARS.charAt((bytes[i] >> 4) & 0x0F))
                    .append(CHARS.charAt((bytes[i] & 0x0F)));
        }
        return sb.toString();
    }

    /**
     * An intent without NDEF messages does nothing. Each message is passed to showTag in order.
     */
    private void processTag(Intent passedIntent) {
        Parcelable[] rawMsgs = passedIntent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs != null) {
            NdefMessage[] msgs;
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                    showTag(msgs[i]);
                }
            }
        }
    }

    /**
     * Every text or URI record whose string parses as an integer is matched against IRNo. Each
     * match vibrates for 500 ms, stops the service, loads the article and plays it. If several
     * records match, each plays in turn and the last one stays. Returns the number of parsed
     * records.
     */
    private int showTag(NdefMessage mMessage) {

        List<ParsedRecord> records = NdefMessageParser.parse(mMessage);
        final int size = records.size();
        for (int i = 0; i < size; i++) {

            ParsedRecord record = records.get(i);
            int recordType = record.getType();
            String RecodeStr = "";
            if (recordType == TYPE_TEXT) {

                TextRecord textRecord = ((TextRecord) record);
                RecodeStr = textRecord.getText();
            } else if (recordType == TYPE_URI) {

                UriRecord uriRecord = (UriRecord) record;
                RecodeStr = uriRecord.getUri().toString();
            }
            boolean PlayTF = false;
            Article item = null;
            String InputPlayNum = RecodeStr;
            int Index = 0;
            int recordNum;
            // Non-numeric text, such as a full URI, makes parseInt throw and moves on to the next
            // record.
            try {
                recordNum = Integer.parseInt(RecodeStr);
            } catch (NumberFormatException e) {
                continue;
            }

            for (int j = 0; j < VariableHandler.PlayArticleList.size(); j++) {

                item = VariableHandler.PlayArticleList.get(j);
                if (Integer.parseInt(item.IRNo) == recordNum) {
                    PlayTF = true;
                    Index = j;
                    break;
                }

            }
            if (PlayTF) {


                Vibrator vibrator = (Vibrator) MediaSessionPlayActivity.this.getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(500);

                NowPlayNum = InputPlayNum;
                StopMP3();
                MediaSessionPlayInfoView.SetData(VariableHandler.PlayArticleList.get(Index), Index, true, true);
                MediaSessionPlayTypeView.NextFlipper();
                PlayMP3(VariableHandler.PlayGuide.ProductId, item.ArticleId, Index);
            }
        }
        return size;
    }

    /**
     * Volume keys sync the info view's seek bar to the music stream. Every key release then
     * refreshes the seek bar and is reported as handled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            MediaSessionPlayInfoView.seekBarToStream(AudioManager.STREAM_MUSIC);
        }
        MediaSessionPlayInfoView.updateSeekBar();
        return true;
    }

    @Override
    public int onGetContentViewResId() {
        // Supplies the layout that contains contentLayout, which onCreate looks up.
        return R.layout.frame_menu_activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onBackPressed() {
        // Stops the repeating progress refresh before default back handling.
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onBackPressed();
    }

    /**
     * Posts mUpdateTimeTask once, and it then reposts itself. Each call starts another chain of
     * posts.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Updates the playback time texts and progress bar every 100 ms
     */
    public Runnable mUpdateTimeTask = new Runnable() {
        // Reads duration and position from the service's MediaPlayer and updates the texts and
        // progress bar. Any exception, such as player still being null, skips the repost and ends
        // the loop.
        public void run() {

            try {
                long totalDuration = player.mediaPlayer.getDuration();
                long currentDuration = player.mediaPlayer.getCurrentPosition();

                // Displaying Total Duration time

                MediaSessionPlayInfoView.playTotalTimeTextView.setText("" + FunctionHandler.milliSecondsToTimer(totalDuration));// 총시간
                // Displaying time completed playing
                MediaSessionPlayInfoView.playCurrentTimeTextView.setText("" + FunctionHandler.milliSecondsToTimer(currentDuration));//현재시간
                // Updating progress bar

                int progress = FunctionHandler.getProgressPercentage(currentDuration, totalDuration);

                MediaSessionPlayInfoView.progressBar.setProgress(progress);

                // Running this thread after 100 milliseconds
                mHandler.postDelayed(this, 100);
            } catch (Exception e) {

            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
        // serviceBound is saved here and read back by onRestoreInstanceState under the same
        // "serviceStatus" key.
        savedInstanceState.putBoolean("serviceStatus", serviceBound);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        serviceBound = savedInstanceState.getBoolean("serviceStatus");
    }
}
