/*
 * Builds one page of the playback flipper from the play_info_view layout and drives it from two
 * sides. User input comes in as clicks, long presses and double taps, which switch between the
 * text panel, the image pager and the volume panel, or ask RemotePlayActivity to start, pause,
 * skip or seek. Player state comes back through the handler installed in the constructor:
 * UpdatePlayState swaps the play and pause icons, and when the playing index has moved elsewhere
 * it calls SetData so the page follows the track. SetData must run before any long press or
 * handler-driven sync, because those read selectedArticle and currentPlayArticleIndex. It also
 * rebuilds the pager and its dots from COUNT every time.
 */
package com.jallario.guideon.play;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.zxing.integration.android.IntentIntegrator;
import com.jallario.guideon.R;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Article;

/**
 * This is RemotePlayActivity's playback page for one article: the title, the description text or
 * a pager of the body images, playback and volume controls, and a seek bar bound to SongService's
 * player. SongService reports play, pause and track changes through
 * PlayerConstants.PROGRESSBAR_HANDLER, which this page installs.
 */
public class RemotePlayInfoView extends LinearLayout implements
		View.OnClickListener, View.OnTouchListener, View.OnLongClickListener,
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Description text sizes in sp, the default unit of TextView.setTextSize; a double tap toggles
	 * between the two.
	 */
	private final int DEFAULT_TEXT_SIZE = 18;
	private final int BIG_TEXT_SIZE = 20;

	private ImageView previousImageView, PlayListImageView, qrImageView;
	private TextView titleTextView;

	private RelativeLayout imageLayout;

	private TextView IRNoTextView;

	private RelativeLayout textLayout;

	private TextView articleNameTextView;
	private ScrollView articleDescriptionScrollView;
	private TextView articleDescriptionTextView;
	private ImageView articleDescriptionCloseImageView;

	private ImageView audioPreviousImageView, audioPlayImageView,
			audioPauseImageView, audioNextImageView, audioTextImageView,
			audioImageImageView;

	private RemotePlayActivity remoteplayActivity;

	private ViewFlipper playFlipper;

	/**
	 * Public, unlike the other views; this class itself only reads the bar's progress when a drag
	 * ends and never writes the two time labels.
	 */
	public SeekBar progressBar;
	public TextView playCurrentTimeTextView, playTotalTimeTextView;
	private Bitmap bitmap;

	/**
	 * Records which of the two description sizes is applied; SetData resets it to false together
	 * with the size so the two never disagree.
	 */
	private boolean zoomText = false;
	/**
	 * Position of the shown article in VariableHandler.PlayArticleList, compared with
	 * PlayerConstants.SONG_NUMBER to detect a track change made outside this page.
	 */
	private int currentPlayArticleIndex = 0;
	private Article selectedArticle;

	/**
	 * Kept from the last SetData call so that the internal calls from next, previous and track
	 * sync pass the same value back in.
	 */
	private boolean isNumberMode = false;

	/**
	 * This is the page count shared by the pager adapter and the page-mark dots.
	 */
	private int COUNT = 0;
	// PageMark
	private LinearLayout mPageMark;
	private ViewPager mPager;
	/**
	 * Index of the page whose dot is on, so onPageSelected can turn that dot off before lighting
	 * the new one; initPageMark resets it to 0.
	 */
	private int mPrevPosition;
	// Volume
	private LinearLayout PlayControllayout, PlayVolumelayout;
	private ImageView PlayVolumeImageView, PlayVolumeCloseImageView;
	private SeekBar volMedia;
	/**
	 * Fed by onTouch and onTouchEvent with this class as its listener; of all the gesture
	 * callbacks, only onDoubleTapEvent acts.
	 */
	private GestureDetector gestureDetector;
	private AudioManager audioManager;

	public RemotePlayInfoView(RemotePlayActivity remoteplayActivity, ViewFlipper playFlipper) {
		super(remoteplayActivity);
		// 레이아웃 생성
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
				remoteplayActivity).inflate(R.layout.play_info_view, null);
		// Inflated with no parent, so the layout root's own layout params are dropped and this
		// LinearLayout wraps it; every findViewById below searches inside it.
		addView(layout);

		this.remoteplayActivity = remoteplayActivity;
		this.playFlipper = playFlipper;

		previousImageView = (ImageView) findViewById(R.id.previousImageView);
		previousImageView.setOnClickListener(this);

		PlayListImageView = (ImageView) findViewById(R.id.PlayListImageView);
		PlayListImageView.setOnClickListener(this);

		qrImageView = (ImageView) findViewById(R.id.qrImageView);
		qrImageView.setOnClickListener(this);

		// The QR button is shown only when the guide's Qr flag is exactly "Y".
		if (!VariableHandler.PlayGuide.Qr.equals("Y"))
			qrImageView.setVisibility(View.GONE);

		titleTextView = (TextView) findViewById(R.id.titleTextView);

		imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
		imageLayout.setOnLongClickListener(this);

		IRNoTextView = (TextView) findViewById(R.id.IRNoTextView);
		textLayout = (RelativeLayout) findViewById(R.id.textLayout);
		textLayout.setOnLongClickListener(this);

		articleNameTextView = (TextView) findViewById(R.id.articleNameTextView);
		articleNameTextView.setOnLongClickListener(this);

		articleDescriptionScrollView = (ScrollView) findViewById(R.id.articleDescriptionScrollView);
		// Both the scroll view and the text inside it forward touches, so a double tap is seen
		// whether it lands on the text or on empty scroll area.
		articleDescriptionScrollView.setOnTouchListener(this);

		articleDescriptionTextView = (TextView) findViewById(R.id.articleDescriptionTextView);
		// A long press on the name, description or text panel hides the text panel, and a long
		// press on the image area shows it again (see onLongClick).
		articleDescriptionTextView.setOnLongClickListener(this);
		articleDescriptionTextView.setOnTouchListener(this);

		articleDescriptionCloseImageView = (ImageView) findViewById(R.id.articleDescriptionCloseImageView);
		articleDescriptionCloseImageView.setOnClickListener(this);

		audioPreviousImageView = (ImageView) findViewById(R.id.audioPreviousImageView);
		audioPreviousImageView.setOnClickListener(this);

		audioPlayImageView = (ImageView) findViewById(R.id.audioPlayImageView);
		audioPlayImageView.setOnClickListener(this);

		audioPauseImageView = (ImageView) findViewById(R.id.audioPauseImageView);
		audioPauseImageView.setOnClickListener(this);

		audioNextImageView = (ImageView) findViewById(R.id.audioNextImageView);
		audioNextImageView.setOnClickListener(this);

		audioTextImageView = (ImageView) findViewById(R.id.audioTextImageView);
		audioTextImageView.setOnClickListener(this);

		audioImageImageView = (ImageView) findViewById(R.id.audioImageImageView);
		audioImageImageView.setOnClickListener(this);

		progressBar = (SeekBar) findViewById(R.id.playProgressBar);
		progressBar.setOnSeekBarChangeListener(this);

		playCurrentTimeTextView = (TextView) findViewById(R.id.playCurrentTimeTextView);
		playTotalTimeTextView = (TextView) findViewById(R.id.playTotalTimeTextView);

		// Volume
		PlayControllayout = (LinearLayout) findViewById(R.id.PlayControllayout);
		PlayVolumelayout = (LinearLayout) findViewById(R.id.PlayVolumelayout);
		PlayVolumeImageView = (ImageView) findViewById(R.id.PlayVolumeImageView);
		PlayVolumeImageView.setOnClickListener(this);
		PlayVolumeCloseImageView = (ImageView) findViewById(R.id.PlayVolumeCloseImageView);
		PlayVolumeCloseImageView.setOnClickListener(this);

		volMedia = (SeekBar) findViewById(R.id.VolMedia);
		// GestureDetector creates an internal handler, so this constructor must run on a thread
		// with a Looper, normally the main thread.
		gestureDetector = new GestureDetector(remoteplayActivity, this);
		audioManager = (AudioManager) remoteplayActivity.getSystemService(Context.AUDIO_SERVICE);
		// seekBarToStream reads audioManager, so this comes after it is assigned.
		updateSeekBar();

		// SongService sends an empty message here whenever playback starts, pauses, stops or
		// changes track; PlayerConstants.SONG_PAUSED tells which.
		PlayerConstants.PROGRESSBAR_HANDLER = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Each constructor replaces the shared handler, so only the most recently built
				// page receives updates; the message content is ignored and the state is read from
				// PlayerConstants.
				UpdatePlayState();
			}
		};
	}

	// volume 조절
	public void updateSeekBar() {
		// Binds the volume bar to the music stream, the stream MediaPlayer plays on by default.
		seekBarToStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * The bar's range is 0 to the stream's maximum level, so progress maps one-to-one onto volume
	 * steps.
	 */
	public void seekBarToStream(final int stream) {
		// Example: a device whose music stream has 15 steps gives a bar running 0 to 15, with its
		// thumb starting at the current level, say 7.
		volMedia.setMax(audioManager.getStreamMaxVolume(stream));
		volMedia.setProgress(audioManager.getStreamVolume(stream));
		// Replacing the listener on every call keeps exactly one listener on the bar, with the
		// stream captured in the closure.
		volMedia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
				// Writes the bar's value and then reads the level back, so if the system clamps
				// the change the thumb moves to the level actually set; FLAG_PLAY_SOUND plays a
				// feedback tone.
				audioManager.setStreamVolume(stream, volMedia.getProgress(), AudioManager.FLAG_PLAY_SOUND);
				volMedia.setProgress(audioManager.getStreamVolume(stream));
			}
		});
	}

	/**
	 * Fills the page with article, which sits at articleIndex in VariableHandler.PlayArticleList;
	 * previous and next step from that index. Every article opens in text mode, whatever imageMode
	 * says.
	 */
	public void SetData(final Article article, final int articleIndex,
			boolean isNumberMode, boolean imageMode) {
		// 볼륨 조절 화면 숨기기
		PlayControllayout.setVisibility(View.VISIBLE);
		PlayVolumelayout.setVisibility(View.GONE);

		// Only the most recently decoded body image is held; it is recycled before the next article.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		selectedArticle = article;
		currentPlayArticleIndex = articleIndex;
		this.isNumberMode = isNumberMode;

		// An IRNo of 12 is shown as "12.".
		IRNoTextView.setText(article.IRNo + ".");
		articleNameTextView.setText(article.ArticleName);

		articleDescriptionTextView.setText(article.ArticleDescription);
		articleDescriptionTextView.setTextSize(DEFAULT_TEXT_SIZE);
		zoomText = false;
		// Each article starts at the top and at the default size, however far the previous article
		// was scrolled or zoomed.
		articleDescriptionScrollView.scrollTo(0, 0);

		// The two toggle icons are kept opposite: while the text panel shows, only the image icon
		// is visible, and onClick flips both icons together with the panel.
		audioTextImageView.setVisibility(View.GONE);
		audioImageImageView.setVisibility(View.VISIBLE);
		textLayout.setVisibility(View.VISIBLE);
		imageLayout.setVisibility(View.VISIBLE);

		// PageMark
		// COUNT is the number of body images to page through, 0 to 4, counted only when
		// ArticleImgYn is "1". It must be set before the adapter is attached, because getCount
		// reads it.
		COUNT = 0;
		// Example: ArticleImgYn "1" with three of the four names non-empty gives COUNT 3 and three
		// dots; any other ArticleImgYn gives no pages and no dots.
		if (selectedArticle.ArticleImgYn.equals("1")) {
			if (hasImage(selectedArticle.ArticleBodyImg))
				COUNT = COUNT + 1;
			if (hasImage(selectedArticle.ArticleBodyImg2))
				COUNT = COUNT + 1;
			if (hasImage(selectedArticle.ArticleBodyImg3))
				COUNT = COUNT + 1;
			if (hasImage(selectedArticle.ArticleBodyImg4))
				COUNT = COUNT + 1;
		}
		// The dots are rebuilt from scratch for every article, so their number always equals
		// COUNT.
		mPageMark = (LinearLayout) findViewById(R.id.page_mark);
		mPageMark.removeAllViews();

		mPager = (ViewPager) findViewById(R.id.pager);
		// A fresh adapter per article makes the pager drop the previous article's pages and start
		// again at page 0.
		mPager.setAdapter(new BkPagerAdapter(remoteplayActivity));
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// getChildAt relies on there being exactly one dot per pager position, which
				// initPageMark creates from the same COUNT.
				mPageMark.getChildAt(mPrevPosition).setBackgroundResource(R.drawable.dot_off);
				mPageMark.getChildAt(position).setBackgroundResource(R.drawable.dot_on);
				mPrevPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Runs after the adapter and listener are set, and resets mPrevPosition to match the
		// pager's first page.
		initPageMark();// pageMark
	}

	/**
	 * Both null and empty names count as no image.
	 */
	private boolean hasImage(String name) {
		return name != null && name.length() > 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previousImageView:
			// Playback is stopped before the page is left, so nothing keeps playing behind the
			// previous page.
			remoteplayActivity.StopPlayer();
			GoBack();
			break;
		case R.id.qrImageView:
			// QRView is set on both paths, so the next back press only clears it.
			try {
				VariableHandler.QRView = "QRView";
				// initiateScan starts the capture screen for a result, which the platform delivers
				// to RemotePlayActivity's onActivityResult.
				IntentIntegrator integrator = new IntentIntegrator(remoteplayActivity);
				integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
				// With orientation unlocked, the capture screen follows the device's rotation.
				integrator.setOrientationLocked(false);
				integrator.initiateScan();
			} catch (Exception e) {
				VariableHandler.QRView = "QRView";
				// Any exception while starting the scan sends the user to a store search for the
				// ZXing scanner app instead.
				Uri marketUri = Uri.parse("market://search?q=pname:com.google.zxing.client.android");
				remoteplayActivity.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
			}
			break;
		case R.id.articleDescriptionCloseImageView:
		case R.id.audioImageImageView:// 이미지
			// The close icon and the image icon both hide the text panel and leave the pager in
			// view; the icons swap so that the text icon can bring the panel back.
			textLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.show_out));
			textLayout.setVisibility(View.GONE);

			audioTextImageView.setVisibility(View.VISIBLE);
			audioImageImageView.setVisibility(View.GONE);
			break;
		case R.id.audioTextImageView:// 텍스트
			textLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.show_in));
			textLayout.setVisibility(View.VISIBLE);

			audioTextImageView.setVisibility(View.GONE);
			audioImageImageView.setVisibility(View.VISIBLE);
			break;
		// This button opens the volume panel; the volume icon and the close icon return to the
		// playback controls.
		case R.id.PlayListImageView:
			PlayControllayout.setVisibility(View.GONE);
			PlayVolumelayout.setVisibility(View.VISIBLE);
			break;
		case R.id.PlayVolumeImageView:
		case R.id.PlayVolumeCloseImageView:
			PlayControllayout.setVisibility(View.VISIBLE);
			PlayVolumelayout.setVisibility(View.GONE);
			break;
		case R.id.audioPreviousImageView:
			previousAudioPlay();
			break;
		// The icons follow once SongService reports the new state through PROGRESSBAR_HANDLER.
		case R.id.audioPlayImageView:
			remoteplayActivity.StartMP3();
			break;
		case R.id.audioPauseImageView:
			remoteplayActivity.PauseMP3();
			break;
		case R.id.audioNextImageView:
			nextAudioPlay();
			break;
		}
	}

	public void GoBack() {
		// The right-push animations mark the return to the previous child, and they stay set on
		// the flipper for later flips until replaced.
		playFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in));
		playFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out));
		playFlipper.showPrevious();
		// Lets the type view flip forward again for the next article.
		remoteplayActivity.RemotePlayTypeView.FlipperChanging = false;
		// Also cancels the activity's pending progress task, the same task that UpdatePlayState
		// and the seek callbacks restart.
		remoteplayActivity.mHandler.removeCallbacks(remoteplayActivity.mUpdateTimeTask);
	}

	/**
	 * Language codes other than 1 to 4 leave the title unchanged.
	 */
	public void LanguageChange() {
		switch (VariableHandler.LanguageCode) {
		case TitleHandler.LANGUAGE_KOR_INDEX:
			titleTextView.setText("오디오 가이드");
			break;
		case TitleHandler.LANGUAGE_ENG_INDEX:
			titleTextView.setText("Audio Guide");
			break;
		case TitleHandler.LANGUAGE_JPN_INDEX:
			titleTextView.setText("音声ガイド");
			break;
		case TitleHandler.LANGUAGE_CHN_INDEX:
			titleTextView.setText("语音指南");
			break;
		}
	}

	/**
	 * Long presses switch between text and image only for articles that have images.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.imageLayout:
			// For articles without images the panel never hides, since the pager would have no
			// pages to show underneath it.
			if (selectedArticle.ArticleImgYn.equals("1")) {
				textLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.show_in));
				textLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.articleNameTextView:
		case R.id.textLayout:
		case R.id.articleDescriptionTextView:
			if (selectedArticle.ArticleImgYn.equals("1")) {
				textLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.show_out));
				textLayout.setVisibility(View.GONE);
			}
			break;
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	/**
	 * Once the track ends (or is paused), the play button is shown again.
	 */
	public void SetCompletion() {
		audioPlayImageView.setVisibility(View.VISIBLE);
		audioPauseImageView.setVisibility(View.GONE);
	}

	/**
	 * Shows the pause button while SongService plays and the play button otherwise, and restarts
	 * the activity's 100 ms progress task (removed first so only one runs). A track changed from
	 * the notification or headset brings its article onto this page.
	 */
	private void UpdatePlayState() {
		// Example: while this page shows index 3, a change made elsewhere moves SONG_NUMBER to 4;
		// with 6 entries in the list, index 4 is loaded here. The null check covers messages that
		// arrive before the first SetData.
		if (selectedArticle != null && PlayerConstants.SONG_NUMBER != currentPlayArticleIndex
				&& PlayerConstants.SONG_NUMBER >= 0
				&& PlayerConstants.SONG_NUMBER < VariableHandler.PlayArticleList.size()) {
			SetData(VariableHandler.PlayArticleList.get(PlayerConstants.SONG_NUMBER),
					PlayerConstants.SONG_NUMBER, isNumberMode, true);
		}
		if (PlayerConstants.SONG_PAUSED) {
			SetCompletion();
		} else {
			audioPlayImageView.setVisibility(View.GONE);
			audioPauseImageView.setVisibility(View.VISIBLE);
		}
		remoteplayActivity.mHandler.removeCallbacks(remoteplayActivity.mUpdateTimeTask);
		remoteplayActivity.updateProgressBar();
	}

	/**
	 * Advances while a later article exists. The view is refilled first; SongService then switches
	 * to the same index of SONGS_LIST, which is built in PlayArticleList order.
	 */
	private void nextAudioPlay() {
		// Example: with 5 articles the last index is 4, so from index 4 only the toast appears and
		// the player is left as it is.
		if (currentPlayArticleIndex < VariableHandler.PlayArticleList.size() - 1) {
			currentPlayArticleIndex = currentPlayArticleIndex + 1;
			SetData(VariableHandler.PlayArticleList.get(currentPlayArticleIndex),
					currentPlayArticleIndex, isNumberMode, true);
			remoteplayActivity.NextMP3(VariableHandler.PlayGuide.ProductId,
					VariableHandler.PlayArticleList.get(currentPlayArticleIndex).ArticleId,
					currentPlayArticleIndex);
		} else {
			Toast.makeText(remoteplayActivity, "마지막 파일입니다.", Toast.LENGTH_SHORT).show();
		}
	}

	private void previousAudioPlay() {
		if (currentPlayArticleIndex > 0 && VariableHandler.PlayArticleList.size() > 0) {
			currentPlayArticleIndex = currentPlayArticleIndex - 1;
			SetData(VariableHandler.PlayArticleList.get(currentPlayArticleIndex),
					currentPlayArticleIndex, isNumberMode, true);
			remoteplayActivity.PlayMP3(VariableHandler.PlayGuide.ProductId,
					VariableHandler.PlayArticleList.get(currentPlayArticleIndex).ArticleId,
					currentPlayArticleIndex);
		} else {
			Toast.makeText(remoteplayActivity, "첫번째 파일입니다.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Touches on the description go to the gesture detector so that double taps reach
	 * onDoubleTapEvent.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Only events of the second tap in a double tap are consumed, because onDoubleTapEvent
		// returns true; the other callbacks return false, so ordinary scrolling still reaches the
		// scroll view.
		return gestureDetector.onTouchEvent(arg1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Touches that reach this layout itself go through the same detector, and they resize the
		// description only while the text panel is visible.
		return gestureDetector.onTouchEvent(me);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent arg0) {
		return false;
	}

	// 더블탭으로 설명 글자 크기 전환
	@Override
	public boolean onDoubleTapEvent(MotionEvent arg0) {
		// Called for each event of the second tap: switch once, on its press.
		if (textLayout.getVisibility() == VISIBLE && arg0.getAction() == MotionEvent.ACTION_DOWN) {
			// Example: the first double tap sets 20, and the next one returns to 18.
			zoomText = !zoomText;
			articleDescriptionTextView.setTextSize(zoomText ? BIG_TEXT_SIZE : DEFAULT_TEXT_SIZE);
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	// Page Mark
	private void initPageMark() {
		// One dot per page, 15 px apart; only the first starts as on.
		for (int i = 0; i < COUNT; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 15, 0);
			ImageView iv = new ImageView(remoteplayActivity);
			iv.setLayoutParams(lp);
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.dot_on);
			} else {
				iv.setBackgroundResource(R.drawable.dot_off);
			}
			mPageMark.addView(iv);
		}
		mPrevPosition = 0;
	}

	/**
	 * Builds each page on demand from COUNT and the current selectedArticle, so SetData installs a
	 * new instance whenever either changes.
	 */
	private class BkPagerAdapter extends PagerAdapter {

		private LayoutInflater mInflater;

		public BkPagerAdapter(Context con) {
			mInflater = LayoutInflater.from(con);
		}

		@Override
		public int getCount() {
			return COUNT;
		}

		/**
		 * Page n shows files/<ProductId>/<ArticleId>_body.png, _body2.png and so on, decoded at
		 * half size. A missing file leaves the page empty.
		 */
		@Override
		public Object instantiateItem(View pager, int position) {
			View v = mInflater.inflate(R.layout.play_info_image_view, null);
			ImageView articleBodyImageView = (ImageView) v.findViewById(R.id.articleBodyImageView);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 halves both dimensions, a quarter of the pixels: a 1200x800 image
			// arrives as 600x400.
			options.inSampleSize = 2;
			// Example: position 0 gives _body.png, position 1 gives _body2.png, and position 3
			// gives _body4.png.
			String suffix = (position == 0) ? "_body.png" : "_body" + (position + 1) + ".png";
			try {
				bitmap = BitmapFactory.decodeFile("/data/data/com.jallario.guideon/files/"
						+ VariableHandler.PlayGuide.ProductId + "/"
						+ selectedArticle.ArticleId + suffix, options);
				articleBodyImageView.setImageBitmap(bitmap);
			} catch (Exception e) {
			}
			articleBodyImageView.setVisibility(View.VISIBLE);

			((ViewPager) pager).addView(v, 0);
			return v;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			return pager == obj;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	/**
	 * Periodic progress updates are halted so they don't move the thumb while the user drags it.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		remoteplayActivity.mHandler.removeCallbacks(remoteplayActivity.mUpdateTimeTask);
	}

	/**
	 * The dragged percentage becomes a position in the track; a released or missing player is
	 * left alone.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		remoteplayActivity.mHandler.removeCallbacks(remoteplayActivity.mUpdateTimeTask);
		try {
			int totalDuration = SongService.mediaPlayer.getDuration();
			int currentPosition = FunctionHandler.progressToTimer(seekBar.getProgress(), totalDuration);
			SongService.mediaPlayer.seekTo(currentPosition);
		} catch (Exception e) {
		}
		// Runs whatever the catch above swallowed, so periodic updates resume after every drag.
		remoteplayActivity.updateProgressBar();
	}
}
