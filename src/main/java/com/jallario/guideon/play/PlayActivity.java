/*
 * Plays a guide's audio articles and shows them in a two-page ViewFlipper, starting playback when
 * a scanned QR code or an NFC tag matches an article. onCreate builds the flipper with the type
 * page and the info page and registers a call-state listener. When the guide's Nfc flag is "Y", it
 * also prepares foreground NFC dispatch, which onResume enables and onPause disables. A scanned or
 * tagged string is matched by IRNo against the shared article list. A match stops the current
 * audio, loads the article into the info page, calls NextFlipper and plays the article's mp3. The
 * shared mediaPlayer and a Handler-posted task keep the info page's timers and progress bar in
 * step with playback.
 */
package com.jallario.guideon.play;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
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

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.List;

public class PlayActivity extends FrameMenuActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    
    /**
     * NFC foreground-dispatch settings, filled only when the guide's Nfc flag is "Y"; otherwise
     * mAdapter stays null and onResume/onPause skip dispatch.
     */
    private NfcAdapter mAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;
    /**
     * Values compared with ParsedRecord.getType() in showTag to pick the text or URI reading of a
     * record.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_URI = 2;
    /**
     * Lookup table for toHexString: a nibble value 0–15 indexes its uppercase hex digit.
     */
    public static final String CHARS = "0123456789ABCDEF";

    private RelativeLayout contentLayout;
    public ViewFlipper playFlipper;
    
    public PlayTypeView PlayTypeView;
    public PlayInfoView PlayInfoView;
    
    /**
     * Holds the raw scanned or tagged string of the last article that matched.
     */
    private String NowPlayNum = "";
    
    /**
     * Replaced by a new instance on every loadAudio; released by StopMP3 and onDestroy.
     */
    public MediaPlayer mediaPlayer;

    private MyPhoneStateListener phoneListener;
    
    /**
     * Created with the activity, so posted tasks run on the UI thread and may touch views.
     */
    public Handler mHandler = new Handler();
    
    /**
     * Reposts itself every 100 ms while playback runs; any exception, such as from a released
     * player, skips the repost and ends the loop.
     */
    public  Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
             try{
                  long totalDuration = mediaPlayer.getDuration();
                  long currentDuration = mediaPlayer.getCurrentPosition();
                  
                   // Displaying Total Duration time
                  PlayInfoView.playTotalTimeTextView.setText(""+FunctionHandler.milliSecondsToTimer(totalDuration));
                   // Displaying time completed playing
                  PlayInfoView.playCurrentTimeTextView.setText(""+FunctionHandler.milliSecondsToTimer(currentDuration));
                   
                   // Updating progress bar
                  int progress = FunctionHandler.getProgressPercentage(currentDuration, totalDuration);
                   PlayInfoView.progressBar.setProgress(progress);
                   
                   // Running this task again after 100 milliseconds
                   mHandler.postDelayed(this, 100);
             } catch (Exception e) {
                 
             }
        }     
     };
     
    @SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        // Hardware volume keys adjust the music stream used by the player, not the ringer.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        
        // Child order matters: the type page is index 0 and the info page is index 1;
        // dispatchKeyEvent compares getCurrentView() against these two instances.
        playFlipper = new ViewFlipper(this);
    
        PlayTypeView = new PlayTypeView(this,playFlipper);
        PlayInfoView = new PlayInfoView(this,playFlipper);
    
        PlayTypeView.LanguageChange();
        PlayInfoView.LanguageChange();
    
        playFlipper.addView(PlayTypeView);
        playFlipper.addView(PlayInfoView);
                
        contentLayout.addView(playFlipper);
        
        //컨트롤러 상태값 캐치
        phoneListener=new MyPhoneStateListener();
        // Registered here and unregistered with LISTEN_NONE in onDestroy, so the listener lives
        // exactly as long as the activity.
        TelephonyManager telephonyManager =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        //데이터 수신
        telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
        
        
        // NFC setup runs only for guides flagged "Y"; other guides can still use QR scanning.
        if(VariableHandler.PlayGuide.Nfc.equals("Y")){

            mAdapter = NfcAdapter.getDefaultAdapter(this);

            // A device that has NFC but has it switched off gets a dialog that opens NFC settings
            // on API 17+ and wireless settings on older versions.
            if(mAdapter != null && mAdapter.isEnabled() == false) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage("NFC 설정화면을 이동합니다. ");
                alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(Build.VERSION.SDK_INT>16){
                            startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                        } else{
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                });
                alert.show();
            }
            
            
            
            // SINGLE_TOP makes tags scanned while this activity is on top arrive through
            // onNewIntent rather than start a new instance.
            Intent targetIntent = new Intent(this, PlayActivity.class);
               targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mPendingIntent = PendingIntent.getActivity(this, 0, targetIntent, 0);
    
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
    
            try {
                ndef.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
            mFilters = new IntentFilter[] {
                    ndef,
            };
    
            mTechLists = new String[][] { new String[] { NfcF.class.getName() } };   
            
            // A launch intent that carries a discovered tag is processed immediately; processTag
            // returns early when the intent holds no NDEF messages.
            Intent passedIntent = getIntent();
            if (passedIntent != null) {
                String action = passedIntent.getAction();
                if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                    processTag(passedIntent);
                }
            }
            
        }
        
          
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch must be enabled only while resumed and disabled again in onPause,
        // before the activity leaves the foreground.
        if(VariableHandler.PlayGuide.Nfc.equals("Y")){
        if(mAdapter != null) 
            mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause(); 
        if(VariableHandler.PlayGuide.Nfc.equals("Y")){
        if(mAdapter != null) 
            mAdapter.disableForegroundDispatch(this);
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
    
  //mp3파일 읽어오기
    private boolean loadAudio(String Id,String FileName)
    {
        // A fresh player per file; the synchronous prepare() means the duration is available as
        // soon as StartMP3 runs.
        mediaPlayer = new MediaPlayer();
        FileInputStream fis;
        FileDescriptor fd;
        try {
            // Audio lives under the app's files directory, in one folder per product Id.
            fis = new FileInputStream("/data/data/com.jallario.guideon/files/" + Id +"/"+ FileName);      
            fd = fis.getFD();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(fd);
            mediaPlayer.prepare();
            // Any failure (missing file, bad format) returns false; PlayMP3 ignores the result and
            // still calls StartMP3.
            return true;
        } catch (Exception e) {
            return false;
        }     
    }

    /**
     * Appends ".mp3" to the article id; for example ("P1", "A3") opens files/P1/A3.mp3 and starts
     * it.
     */
    public void PlayMP3(String Id,String FileName) {
        try{
        loadAudio(Id,FileName+".mp3");
        StartMP3();
        } catch (Exception e) {
            
        }
    }
    
    /**
     * Starting only when not already playing keeps a second progress loop from being posted for
     * the same playback.
     */
    public void StartMP3(){
        try{
            if(mediaPlayer != null){
                if(!mediaPlayer.isPlaying()){
                mediaPlayer.start();
                PlayInfoView.progressBar.setMax(100);
                updateProgressBar();
                PlayInfoView.SetPlay();
                PlayInfoView.ScrollFirst();
                }
            }
        } catch (Exception e) {
            
        }
    }
    
    /**
     * Stops and releases but leaves the field pointing at the released player until the next
     * loadAudio or onDestroy.
     */
    public void StopMP3() {
        try{
           if(mediaPlayer != null){
             mediaPlayer.stop();
             mediaPlayer.release();
          }
        } catch (Exception e) {
            
        }
    }
    
    public void PauseMP3() {
        try{   
            if(mediaPlayer != null){
                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        } catch (Exception e) {
            
        }
    }

    
    
    @Override
    public void onDestroy() {
        super.onDestroy();    
          ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
          // Nulling the field after release lets the null checks in the other methods skip the
          // dead player.
          if (mediaPlayer != null) {
            mediaPlayer.release();
          }
          mediaPlayer = null;
    }
       
    /**
     * Consumes both press and release of Back but acts only on release. With QRView empty, Back on
     * the info page stops audio and goes back, and Back on the type page finishes. QRView is then
     * reset, so a non-empty QRView swallows exactly one Back release.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean stat;
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(event.getAction() == KeyEvent.ACTION_UP) {
            
                    if(playFlipper.getCurrentView() == PlayInfoView && VariableHandler.QRView.equals("")) {
                        StopMP3();
                        PlayInfoView.GoBack();
                    }else if(playFlipper.getCurrentView() == PlayTypeView  &&  VariableHandler.QRView.equals("")) {
                        this.finish();
                    } 
                    VariableHandler.QRView = "";   
            }              
            stat = true;
        } else {
            stat =  super.dispatchKeyEvent(event);
        }
        return stat;
   }

    
   @Override
   public void onCompletion(MediaPlayer mp) {
       PlayInfoView.SetCompletion();
      
   } 
   
   public void onActivityResult(int requestCode, int resultCode, Intent intent) {
       
       // Handles the QR scanner's result; any other request code goes to the error-toast branch.
       if (requestCode == IntentIntegrator.REQUEST_CODE) {
           
           VariableHandler.QRView = "";
            
           IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
           String contents = result.getContents(); 
           if (contents != null && contents.length() != 0) {
               
              
                String InputPlayNum;
                boolean find=false;
                Article VariableArticle = null;
                int li = 0;
                InputPlayNum = contents;
                
                
                // Linear search; the first article whose IRNo matches wins, and later duplicates
                // are never reached.
                for(int i=0;i<VariableHandler.PlayArticleList.size();i++){
                    VariableArticle = VariableHandler.PlayArticleList.get(i);
                    // Compared as integers, so "007" matches IRNo "7". A string that is not
                    // a decimal integer never matches.
                    if(sameNumber(VariableArticle.IRNo, contents)) {
                        li = i;
                        find = true;
                        break;
                    }
                }
               
                // After the break, VariableArticle is the article at li, so the played file
                // belongs to the same article shown on the info page.
                if(find) {
                     NowPlayNum = InputPlayNum; 
                     StopMP3();
                     PlayInfoView.SetData(VariableHandler.PlayArticleList.get(li), li, true, true);
                     PlayTypeView.NextFlipper();  
                     PlayMP3(VariableHandler.PlayGuide.ProductId,VariableArticle.ArticleId);    
                 }
              
                          
           } 
       } else {
           // For other request codes, a cancelled result that carries an ERROR_INFO extra is shown
           // as a short toast.
           if (resultCode == RESULT_CANCELED && intent != null) {
               String error = intent.getStringExtra("ERROR_INFO");
               if (!TextUtils.isEmpty(error)) {
                   Toast toast = Toast.makeText(this, error, Toast.LENGTH_SHORT);
                   toast.show();
               }
           }
       }
       
       return;
   }
   
   //nfc로 읽어오는 부분
   @Override
   public void onNewIntent(Intent intent) {
       Tag detectedTag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
       if(detectedTag != null)
           detectedTag.getId();
       // Tags delivered through foreground dispatch take the same path as a tag that launched the
       // activity.
       if (intent != null) {
           processTag(intent);
       }
   }

   /**
    * Writes each byte as two uppercase hex digits, high nibble first; masking with 0x0f handles
    * negative bytes, so 0x3C gives "3C" and -1 gives "FF".
    */
   public static String toHexString(byte[] buf) {
       StringBuilder sb = new StringBuilder();
       for (int i = 0; i < buf.length; i++) {
           sb.append(CHARS.charAt((buf[i] >> 4) & 0x0f)).append(CHARS.charAt(buf[i] & 0x0f));
       }
       return sb.toString();
   }

   /**
    * A null, blank or out-of-int-range string throws NumberFormatException and so compares as
    * unequal.
    */
   private static boolean sameNumber(String a, String b) {
       try {
           return Integer.parseInt(a) == Integer.parseInt(b);
       } catch (NumberFormatException e) {
           return false;
       }
   }

   /**
    * Each NDEF message is handed to showTag in order.
    */
   private void processTag(Intent intent) {
       Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
       if (rawMsgs == null) {
           return;
       }

       if (rawMsgs != null) {
           NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
           for (int i = 0; i < rawMsgs.length; i++) {
               msgs[i] = (NdefMessage) rawMsgs[i];
               showTag(msgs[i]);
           }
       }
   }

   /**
    * Reads each record as text or URI; any other type leaves recordStr empty, which never matches.
    * Every matching record restarts playback, so with several matches the last one ends up
    * playing. Returns the record count.
    */
   private int showTag(NdefMessage mMessage) {
       List<ParsedRecord> records = NdefMessageParser.parse(mMessage);
       final int size = records.size();
       for (int i = 0; i < size; i++) {
           ParsedRecord record = records.get(i);

           int recordType = record.getType();
           String recordStr = "";
           if (recordType ==TYPE_TEXT ) {
               recordStr = ((TextRecord) record).getText();
           } else if (recordType ==TYPE_URI) {
               recordStr = ((UriRecord) record).getUri().toString();
           }
           
           String InputPlayNum;
           boolean find=false;
           Article VariableArticle = null;
           int li = 0;
           InputPlayNum = recordStr;
           
           
           for(int j=0;j<VariableHandler.PlayArticleList.size();j++){
               VariableArticle = VariableHandler.PlayArticleList.get(j);
               if(sameNumber(VariableArticle.IRNo, recordStr)) {
                   li = j;
                   find = true;
                   break;
               }
           }
          
           if(find){
               // A 500 ms vibration confirms that the tag matched an article.
               Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
               vibrator.vibrate(500);
                NowPlayNum = InputPlayNum; 
                StopMP3();
                PlayInfoView.SetData(VariableHandler.PlayArticleList.get(li), li, true, true);
                PlayTypeView.NextFlipper();  
                PlayMP3(VariableHandler.PlayGuide.ProductId,VariableArticle.ArticleId);    
            }
           
       }
       return size;
   }

   
   /*
    * PhoneStateListener
    * @param  int : state
    * CALL_STATE_IDLE : 전화기가 대기중일 때
    * CALL_STATE_RINGING : 전화벨이 울리을때
    */ 
    public class MyPhoneStateListener extends PhoneStateListener{ 
        
        /**
         * Acts only while audio is playing: ringing pauses it, and idle calls StartMP3. Any
         * IllegalStateException from the player is swallowed.
         */
        public void onCallStateChanged(int state,String incomingNumber){
            try{
            if(mediaPlayer != null){
                if(mediaPlayer.isPlaying()){
                    switch(state){
                        case TelephonyManager.CALL_STATE_IDLE:
                            StartMP3();
                            break;
                        case TelephonyManager.CALL_STATE_RINGING : 
                            PauseMP3();
                            break;
                    }
                }
            }
            } catch (IllegalStateException e) {
                
            }
        }   
     }


    @Override
    public int onGetContentViewResId() {
        // Layout must contain contentLayout, which onCreate looks up to host the flipper.
        return R.layout.frame_menu_activity;
    }



	@Override
	public void onDismiss(DialogInterface arg0) {
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // Volume keys resync the seek bar with the music stream's level. Every key release
	    // refreshes the seek bar and is consumed.
	    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
	        PlayInfoView.seekBarToStream(AudioManager.STREAM_MUSIC);
	    }
	    PlayInfoView.updateSeekBar();
	    return true;
	}

	@Override
	public void onBackPressed() {
	    // Removes the progress task before leaving, so it does not keep touching the info page
	    // after Back.
	    mHandler.removeCallbacks(mUpdateTimeTask);
	    super.onBackPressed();
	}

	 public void updateProgressBar() {
	     // First tick after 100 ms; mUpdateTimeTask then reschedules itself.
	     mHandler.postDelayed(mUpdateTimeTask, 100);
	 }  

}
