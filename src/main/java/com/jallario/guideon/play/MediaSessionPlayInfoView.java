/*
 * Drives one article's playback page: SetData fills the title, description and an image pager from
 * an Article, and the next/previous handlers step through VariableHandler.PlayArticleList and ask
 * MediaSessionPlayActivity to stop and play the matching audio. Clicks, long presses, touches and
 * seek-bar drags on the inflated layout all come back to this view, which switches panels and
 * icons and forwards playback commands to the activity. COUNT and selectedArticle are shared with
 * the inner pager adapter, so SetData must set them before it attaches a new adapter. The volume
 * bar writes to AudioManager's music stream, and the progress bar seeks
 * MediaPlayerService.mediaPlayer directly.
 */
package com.jallario.guideon.play;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.jallario.guideon.R;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Article;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * This is the playback page for one article. It shows the title, description text or a pager of up
 * to four body images, playback and volume controls, and a seek bar bound to MediaPlayerService's
 * player.
 */
public class MediaSessionPlayInfoView extends LinearLayout implements
		View.OnClickListener, View.OnTouchListener, View.OnLongClickListener,
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Sizes for the description text, in scaled pixels, because the single-argument setTextSize
	 * treats its value as sp; a double tap switches between these two.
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

	private MediaSessionPlayActivity mediaSessionplayActivity;

	private ViewFlipper playFlipper;

	private static final String TAG = "Touch";
	private static final int ZBAR_QR_SCANNER_REQUEST = 1;
	private static final int ZBAR_SCANNER_REQUEST = 0;
	public SeekBar progressBar;
	public TextView playCurrentTimeTextView, playTotalTimeTextView;
	private Bitmap bitmap;

	private boolean isAnimated;

	private Typeface mTypeface; // 폰트 지정을 위한 변수

	private PhotoViewAttacher mAttacher;

	private boolean imageMode;
	/**
	 * Tracks which of the two sizes is active so the next double tap can switch back; SetData
	 * resets the size to default but leaves this flag as it is.
	 */
	private boolean zoomText = false;
	/**
	 * Zero-based position in VariableHandler.PlayArticleList; SetData derives it as IRNo minus
	 * one, so IRNo "3" gives 2.
	 */
	private int currentPlayArticleIndex = 0;
	private Article selectedArticle;

	private boolean isNumberMode = false;

	/**
	 * Read live by the adapter's getCount and by initPageMark, so the pager, the dots and this
	 * value must agree.
	 */
	private int COUNT = 0;
	// PageMark
	private LinearLayout mPageMark;
	private ViewPager mPager;
	/**
	 * Index of the dot currently drawn as selected, so the page listener can switch it off when
	 * another page is chosen.
	 */
	private int mPrevPosition;
	// Volume
	private LinearLayout PlayControllayout, PlayVolumelayout;
	private ImageView PlayVolumeImageView, PlayVolumeCloseImageView;
	private SeekBar volMedia, volRinger;
	/**
	 * Receives touches forwarded from the description text, its scroll view and this view itself,
	 * and calls back into the gesture methods below.
	 */
	private GestureDetector gestureDetector;

	public MediaSessionPlayInfoView(
			MediaSessionPlayActivity mediaSessionplayActivity,
			ViewFlipper playFlipper) {
		super(mediaSessionplayActivity);
		// 레이아웃 생성
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
				mediaSessionplayActivity).inflate(R.layout.play_info_view, null);
		addView(layout);

		previousImageView = (ImageView) findViewById(R.id.previousImageView);
		previousImageView.setOnClickListener(this);

		PlayListImageView = (ImageView) findViewById(R.id.PlayListImageView);
		PlayListImageView.setOnClickListener(this);

		qrImageView = (ImageView) findViewById(R.id.qrImageView);
		qrImageView.setOnClickListener(this);

		// The QR button stays visible only when the guide's Qr flag is exactly "Y"; any other
		// value, including lowercase, hides it.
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
		articleDescriptionScrollView.setOnTouchListener(this);

		articleDescriptionTextView = (TextView) findViewById(R.id.articleDescriptionTextView);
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

		this.mediaSessionplayActivity = mediaSessionplayActivity;
		this.playFlipper = playFlipper;

		progressBar = new SeekBar(this.mediaSessionplayActivity);
		progressBar = (SeekBar) findViewById(R.id.playProgressBar);

		playCurrentTimeTextView = (TextView) findViewById(R.id.playCurrentTimeTextView);
		playTotalTimeTextView = (TextView) findViewById(R.id.playTotalTimeTextView);

		// Volume
		PlayControllayout = (LinearLayout) findViewById(R.id.PlayControllayout);
		PlayVolumelayout = (LinearLayout) findViewById(R.id.PlayVolumelayout);
		PlayVolumeImageView = (ImageView) findViewById(R.id.PlayVolumeImageView);
		PlayVolumeImageView.setOnClickListener(this);
		PlayVolumeCloseImageView = (ImageView) findViewById(R.id.PlayVolumeCloseImageView);
		PlayVolumeCloseImageView.setOnClickListener(this);

		// The playback bar reports to this class's seek-bar methods, whereas the volume bar gets
		// its own anonymous listener in seekBarToStream.
		progressBar.setOnSeekBarChangeListener(this);

		volMedia = (SeekBar) findViewById(R.id.VolMedia);
		// Passing this as the listener also registers it for double taps, because the class
		// implements OnDoubleTapListener.
		gestureDetector = new GestureDetector(this.mediaSessionplayActivity,
				this);
		audioManager = (AudioManager) this.mediaSessionplayActivity
				.getSystemService(Context.AUDIO_SERVICE);
		// Needs volMedia and audioManager, both assigned just above; calling it any earlier would
		// leave them null.
		updateSeekBar();

	}

// volume 조절
	private AudioManager audioManager;

	/**
	 * Binds the volume bar to the media stream, the stream MP3 playback is heard on.
	 */
	public void updateSeekBar() {
	
		seekBarToStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Sets the bar's range to the stream's maximum and its thumb to the current level, then
	 * installs a listener that replaces any earlier one, so calling this again rebinds the bar to
	 * another stream.
	 */
	public void seekBarToStream(final int stream) {
		volMedia.setMax(audioManager.getStreamMaxVolume(stream));
		volMedia.setProgress(audioManager.getStreamVolume(stream));
		volMedia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean user) {
				// Applies the bar's value as the new stream volume; FLAG_PLAY_SOUND asks the
				// system to play a short tone at the new level.
				audioManager.setStreamVolume(stream, volMedia.getProgress(),
						AudioManager.FLAG_PLAY_SOUND);
				// Reads back the volume the system actually set and snaps the thumb to it; the
				// listener runs again only when that value differs from the thumb's.
				volMedia.setProgress(audioManager.getStreamVolume(stream));
			}
		});
	}

	/**
	 * Fills the page for a new article and resets its state: the control row shows in place of the
	 * volume panel, the last decoded bitmap is recycled, text returns to its default size, the
	 * text panel shows, and the pager and dots are rebuilt.
	 */
	public void SetData(final Article article, final int articleIndex,
			boolean isNumberMode, boolean imageMode) {
		// 볼륨 조절 화면 숨기기
		PlayControllayout.setVisibility(View.VISIBLE);
		PlayVolumelayout.setVisibility(View.GONE);
	
		this.imageMode = false;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		selectedArticle = article;
		// parseInt throws NumberFormatException when IRNo isn't a plain integer, which stops
		// SetData before any field below is updated.
		currentPlayArticleIndex = Integer.parseInt(selectedArticle.IRNo) - 1;
		this.isNumberMode = isNumberMode;

		IRNoTextView.setText(article.IRNo + ".");
		articleNameTextView.setText(article.ArticleName);

		articleDescriptionTextView.setText(article.ArticleDescription);
		articleDescriptionTextView.setTextSize(DEFAULT_TEXT_SIZE);

		if (this.imageMode) {
			audioTextImageView.setVisibility(View.VISIBLE);
			audioImageImageView.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
		} else {
			audioTextImageView.setVisibility(View.GONE);
			audioImageImageView.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(View.GONE);
		}
		imageLayout.setVisibility(View.VISIBLE);
		// PageMark
		COUNT = 0;
		// COUNT is the number of body images to page through, 0 to 4. A name counts only when
		// ArticleImgYn is "1" and the name is non-empty, so Img and Img3 set with Img2 empty gives
		// COUNT 2. It must be set before the adapter below is attached, because getCount reads it
		// live.
		if (selectedArticle.ArticleImgYn.equals("1")
				&& selectedArticle.ArticleBodyImg.length() > 0)
			COUNT = COUNT + 1;
		if (selectedArticle.ArticleImgYn.equals("1")
				&& selectedArticle.ArticleBodyImg2.length() > 0)
			COUNT = COUNT + 1;
		if (selectedArticle.ArticleImgYn.equals("1")
				&& selectedArticle.ArticleBodyImg3.length() > 0)
			COUNT = COUNT + 1;
		if (selectedArticle.ArticleImgYn.equals("1")
				&& selectedArticle.ArticleBodyImg4.length() > 0)
			COUNT = COUNT + 1;
		mPageMark = (LinearLayout) findViewById(R.id.page_mark);
		// Clears the dots of the previous article so initPageMark doesn't append a second set.
		mPageMark.removeAllViews();
		// ViewPager 선언

		mPager = (ViewPager) findViewById(R.id.pager);
		// A new adapter on each call makes the pager drop its old pages and build new ones from
		// the current selectedArticle and COUNT.
		BkPagerAdapter adapter = new BkPagerAdapter(mediaSessionplayActivity);
		mPager.setAdapter(adapter);
		// ViewPager Event Listener 설정
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Child indices of mPageMark match page positions, because initPageMark adds
				// exactly COUNT dots in page order.
				mPageMark.getChildAt(mPrevPosition).setBackgroundResource(
						R.drawable.dot_off);
				mPageMark.getChildAt(position).setBackgroundResource(
						R.drawable.dot_on);
				mPrevPosition = position;

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Runs after the listener is set and resets mPrevPosition to 0 to match the first page,
		// which is where a new adapter starts.
		initPageMark();// pageMark
		isAnimated = true;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previousImageView:
			// Playback is stopped before the flipper returns to the previous screen.
			mediaSessionplayActivity.StopPlayer();
			GoBack();
			break;
		case R.id.qrImageView:
			// The camera permission is checked through TedPermission first; the scan starts only
			// in the granted callback, and a denial shows a short toast.
			PermissionListener permissionlistener = new PermissionListener() {

				@Override
				public void onPermissionGranted() {
					try {
						VariableHandler.QRView = "QRView";
						// Launches the ZXing scan through the activity with a capture screen that
						// is free to rotate; its result goes to the activity, not to this view.
						IntentIntegrator integrator = new IntentIntegrator(
								mediaSessionplayActivity);
						integrator
								.setCaptureActivity(AnyOrientationCaptureActivity.class);
						integrator.setOrientationLocked(false);
						integrator.initiateScan();
					} catch (Exception e) {
						// When starting the scan throws, the Play Store is opened on a search for
						// the ZXing scanner package; QRView is set on both paths.
						VariableHandler.QRView = "QRView";
						Uri marketUri = Uri
								.parse("market://search?q=pname:com.google.zxing.client.android");
						Intent marketIntent = new Intent(
								Intent.ACTION_VIEW, marketUri);
						mediaSessionplayActivity.startActivity(marketIntent);
					}
				}

				@Override
				public void onPermissionDenied(ArrayList<String> deniedPermissions) {
					Toast.makeText(
							mediaSessionplayActivity,
							"카메라 권한이 없어서 QR 코드 기능을 사용하지 못합니다",
							Toast.LENGTH_SHORT).show();
				}
			};

			TedPermission.with(mediaSessionplayActivity)
					.setPermissionListener(permissionlistener)
					.setDeniedMessage(
							"카메라 권한이 허용되지 않았습니다.\n\n[설정] > [권한] 에서 권한을 허용하여 주십시오")
					.setGotoSettingButtonText("설정")
					.setPermissions(Manifest.permission.CAMERA).check();

			break;
		case R.id.articleDescriptionCloseImageView:
			// Closing the text panel switches to image mode and swaps the toggle icon so the text
			// icon can bring the panel back.
			textLayout.setAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.show_out));
			textLayout.setVisibility(View.GONE);

			imageMode = true;
			audioTextImageView.setVisibility(View.VISIBLE);
			audioImageImageView.setVisibility(View.GONE);
			break;
		case R.id.PlayListImageView:
			// The playlist button swaps the control row for the volume panel; the volume button
			// and its close button both swap it back.
			PlayControllayout.setVisibility(View.GONE);
			PlayVolumelayout.setVisibility(View.VISIBLE);
			break;
		case R.id.audioPreviousImageView:
			previousAudioPlay();
			break;
		case R.id.audioPlayImageView:
			SetPlay();
			break;
		case R.id.audioPauseImageView:
			SetPause();
			// Swaps the icons first, then asks the activity to pause playback.
			mediaSessionplayActivity.PauseMP3Only();
			break;
		case R.id.audioNextImageView:
			nextAudioPlay();
			break;
		case R.id.audioTextImageView:// 텍스트
			textLayout.setAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.show_in));

			textLayout.setVisibility(View.VISIBLE);

			imageMode = false;
			audioTextImageView.setVisibility(View.GONE);
			audioImageImageView.setVisibility(View.VISIBLE);
			break;
		case R.id.audioImageImageView:// 이미지
			textLayout.setAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.show_out));
			textLayout.setVisibility(View.GONE);

			imageMode = true;
			audioTextImageView.setVisibility(View.VISIBLE);
			audioImageImageView.setVisibility(View.GONE);
			break;
		case R.id.PlayVolumeImageView:
			PlayControllayout.setVisibility(View.VISIBLE);
			PlayVolumelayout.setVisibility(View.GONE);
			break;
		case R.id.PlayVolumeCloseImageView:
			PlayControllayout.setVisibility(View.VISIBLE);
			PlayVolumelayout.setVisibility(View.GONE);
			break;
		}
	}

	public void GoBack() {
		// Right-to-left push animations are set before showPrevious, so the page slides out to the
		// right.
		playFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.push_right_in));
		playFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.push_right_out));
		playFlipper.showPrevious();
		// Clears the type view's FlipperChanging flag once the flip back has started.
		mediaSessionplayActivity.MediaSessionPlayTypeView.FlipperChanging = false;

	}

	public void LanguageChange() {
		// Sets the title for the four language codes; any other code leaves the title as it was.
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

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.articleBodyImageView:
		case R.id.imageLayout:
			// Long presses change the panel only for articles that have images; with ArticleImgYn
			// not "1" the gesture does nothing but is still consumed.
			if (selectedArticle.ArticleImgYn.equals("1")) {
				textLayout.setAnimation(AnimationUtils.loadAnimation(
						getContext(), R.anim.show_in));
				textLayout.setVisibility(View.VISIBLE);

			}
			break;
		case R.id.articleNameTextView:
		case R.id.textLayout:
		case R.id.articleDescriptionTextView:
			// A long press on the text side hides the panel so the images underneath show.
			if (selectedArticle.ArticleImgYn.equals("1")) {
				textLayout.setAnimation(AnimationUtils.loadAnimation(
						getContext(), R.anim.show_out));
				textLayout.setVisibility(View.GONE);

			}
			break;
		}

		// Returning true consumes the long press, so the same touch doesn't also fire a click.
		return true;
	}

	public void SetCompletion() {
		audioPlayImageView.setVisibility(View.VISIBLE);
		audioPauseImageView.setVisibility(View.GONE);
	}

	/**
	 * Changes the icons and starts playback through the activity; SetPlayIcons does the same
	 * without starting playback.
	 */
	public void SetPlay() {
		audioPlayImageView.setVisibility(View.GONE);
		audioPauseImageView.setVisibility(View.VISIBLE);
		this.mediaSessionplayActivity.StartMP3();

	}

	public void SetPlayIcons() {
		audioPlayImageView.setVisibility(View.GONE);
		audioPauseImageView.setVisibility(View.VISIBLE);

	}

	/**
	 * Shows the play icon without touching the player; the pause click calls PauseMP3Only itself,
	 * and SetCompletion shows the same icons.
	 */
	public void SetPause() {
		audioPlayImageView.setVisibility(View.VISIBLE);
		audioPauseImageView.setVisibility(View.GONE);

	}

	/**
	 * Moves to the next article and plays its audio; the last position, or an empty list, shows
	 * the "last file" toast instead.
	 */
	public void nextAudioPlay() {
		if (VariableHandler.PlayArticleList.size() == 0) {

			Toast.makeText(mediaSessionplayActivity, "마지막 파일입니다.",Toast.LENGTH_SHORT).show();
		} else {
			// With five articles the last index is 4, so index 3 moves on to 4 and index 4 stops
			// here.
			if (currentPlayArticleIndex < VariableHandler.PlayArticleList
					.size() - 1) {
				currentPlayArticleIndex = currentPlayArticleIndex + 1;
				// SetData resets currentPlayArticleIndex from the new article's IRNo, so the index
				// passed to PlayMP3 below is that IRNo minus one.
				SetData(VariableHandler.PlayArticleList
						.get(currentPlayArticleIndex),
						currentPlayArticleIndex, isNumberMode, true);
				// The current track is stopped before the next one is requested from the activity.
				mediaSessionplayActivity.StopMP3();
				mediaSessionplayActivity.PlayMP3(
						VariableHandler.PlayGuide.ProductId,
						VariableHandler.PlayArticleList
								.get(currentPlayArticleIndex).ArticleId,
						currentPlayArticleIndex);

			} else {

				Toast.makeText(mediaSessionplayActivity, "마지막 파일입니다.",Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Mirror of nextAudioPlay: index 0, or an empty list, shows the "first file" toast; otherwise
	 * it steps back one, refreshes the page, then stops and plays.
	 */
	public void previousAudioPlay() {
		if (VariableHandler.PlayArticleList.size() == 0) {

			Toast.makeText(mediaSessionplayActivity, "첫번째 파일입니다.", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (currentPlayArticleIndex == 0) {

				Toast.makeText(mediaSessionplayActivity, "첫번째 파일입니다.", Toast.LENGTH_SHORT)
						.show();

			} else {
				currentPlayArticleIndex = currentPlayArticleIndex - 1;
				SetData(VariableHandler.PlayArticleList
						.get(currentPlayArticleIndex),
						currentPlayArticleIndex, isNumberMode, true);

				mediaSessionplayActivity.StopMP3();

				mediaSessionplayActivity.PlayMP3(
						VariableHandler.PlayGuide.ProductId,
						VariableHandler.PlayArticleList
								.get(currentPlayArticleIndex).ArticleId,
						currentPlayArticleIndex);

			}
		}

	}

	/**
	 * Sets the index from id and shows the article after it, without stopping or starting audio;
	 * at the end of the list, or with an empty list, nothing changes on screen.
	 */
	public void playBacknextAudioPlay(int id) {

		currentPlayArticleIndex = id;

		if (VariableHandler.PlayArticleList.size() == 0) {

		} else {
			// With id 2 and five articles the page moves to index 3; with id 4 the index stays 4
			// and the page stays as it is.
			if (currentPlayArticleIndex < VariableHandler.PlayArticleList
					.size() - 1) {
				currentPlayArticleIndex = currentPlayArticleIndex + 1;
				SetData(VariableHandler.PlayArticleList
						.get(currentPlayArticleIndex),
						currentPlayArticleIndex, isNumberMode, true);

			} else {

			}
		}
	}

	/**
	 * Same as playBacknextAudioPlay but steps back; id 0 only sets the index and leaves the page
	 * as it is.
	 */
	public void playBackPreviousAudioPlay(int id) {

		currentPlayArticleIndex = id;

		if (VariableHandler.PlayArticleList.size() == 0) {

		} else {
			if (currentPlayArticleIndex == 0) {

			} else {
				currentPlayArticleIndex = currentPlayArticleIndex - 1;
				SetData(VariableHandler.PlayArticleList
						.get(currentPlayArticleIndex),
						currentPlayArticleIndex, isNumberMode, true);

			}
		}
	}

	/**
	 * Returns the description to its top, scrolling smoothly instead of jumping.
	 */
	public void ScrollFirst() {
		articleDescriptionScrollView.smoothScrollTo(0, 0);
	}

	/**
	 * Disables the previous button at index 0 and the next button at the last index; with an empty
	 * list the last index is -1, so only previous is disabled at index 0.
	 */
	private void setAudioControl() {
		if (currentPlayArticleIndex == 0) {
			audioPreviousImageView.setEnabled(false);
		} else {
			audioPreviousImageView.setEnabled(true);
		}
		if (currentPlayArticleIndex == VariableHandler.PlayArticleList.size() - 1) {
			audioNextImageView.setEnabled(false);
		} else {
			audioNextImageView.setEnabled(true);
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Hands the event to the gesture detector and returns its result; most listener methods
		// below report touches as unhandled, which leaves them to the touched view.
		return gestureDetector.onTouchEvent(arg1);
	}

	@Override
	public boolean onDoubleTap(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Touches on this view itself go to the same detector, so double taps are seen wherever
		// they land.
		return gestureDetector.onTouchEvent(me);
	}

	// 더블탭으로 설명 글자 크기 전환
	@Override
	public boolean onDoubleTapEvent(MotionEvent arg0) {
		// The second tap of a double tap sends down, move and up events here; acting only on
		// ACTION_DOWN toggles the size once per double tap, and only while the text panel is
		// visible.
		if (textLayout.getVisibility() == VISIBLE && arg0.getAction() == MotionEvent.ACTION_DOWN) {
			if (!zoomText) {
				articleDescriptionTextView.setTextSize(BIG_TEXT_SIZE);
				zoomText = true;
			}

			else {
				articleDescriptionTextView.setTextSize(DEFAULT_TEXT_SIZE);
				zoomText = false;
			}
		}
		return true;
	}

	// Page Mark
	private void initPageMark() {
		// One dot per pager page: COUNT 3 gives three dots, with only the first drawn as on.
		for (int i = 0; i < COUNT; i++) {

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A right margin of 15 pixels separates the dots; these params are the ones the dot
			// keeps.
			lp.setMargins(0, 0, 15, 0);
			ImageView iv = new ImageView(mediaSessionplayActivity);
			iv.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			iv.setLayoutParams(lp);
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.dot_on);
			} else {
				iv.setBackgroundResource(R.drawable.dot_off);
			}

			mPageMark.addView(iv);
		}

		// Resets the selection to the first dot so the page listener switches off the right one
		// after the pager is rebuilt.
		mPrevPosition = 0;
	}

	/**
	 * Builds one page per body image from selectedArticle, with COUNT as the page count; each page
	 * is a freshly inflated layout whose ImageView shows one decoded PNG.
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
		 * Decodes the page's image from the app's files directory, under a folder named by
		 * ProductId, with files named ArticleId plus "_body", "_body2", "_body3" or "_body4" for
		 * positions 0 to 3.
		 */
		@Override
		public Object instantiateItem(View pager, int position) {
			View v = mInflater.inflate(R.layout.play_info_image_view, null);
			ImageView articleBodyImageView = (ImageView) v
					.findViewById(R.id.articleBodyImageView);

			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves width and height, so a 1600x1200 PNG decodes to 800x600 at
			// a quarter of the memory.
			options.inSampleSize = 2;
			if (position == 0) {//img1

				try {
					if (selectedArticle.ArticleImgYn.equals("1")) {
						// Only the last decoded bitmap is kept in the field, which SetData
						// recycles; a failed decode is caught and leaves the page without an
						// image.
						bitmap = BitmapFactory
								.decodeFile("/data/data/com.jallario.guideon/files/"
										+ VariableHandler.PlayGuide.ProductId
										+ "/" + selectedArticle.ArticleId
										+ "_body.png", options);
						articleBodyImageView.setImageBitmap(bitmap);
					}
				} catch (Exception e) {
				}

			} else if (position == 1) {//img2

				try {
					if (selectedArticle.ArticleImgYn.equals("1")) {
						bitmap = BitmapFactory
								.decodeFile("/data/data/com.jallario.guideon/files/"
										+ VariableHandler.PlayGuide.ProductId
										+ "/" + selectedArticle.ArticleId
										+ "_body2.png", options);
						articleBodyImageView.setImageBitmap(bitmap);
					}
				} catch (Exception e) {
				}

			}else if (position == 2) {//img3

				try {
					if (selectedArticle.ArticleImgYn.equals("1")) {
						bitmap = BitmapFactory
								.decodeFile("/data/data/com.jallario.guideon/files/"
										+ VariableHandler.PlayGuide.ProductId
										+ "/" + selectedArticle.ArticleId
										+ "_body3.png", options);
						articleBodyImageView.setImageBitmap(bitmap);
					}
				} catch (Exception e) {
				}

			}else {//img4

				try {
				if(position == 3){
					if (selectedArticle.ArticleImgYn.equals("1")) {
						bitmap = BitmapFactory
								.decodeFile("/data/data/com.jallario.guideon/files/"
										+ VariableHandler.PlayGuide.ProductId
										+ "/" + selectedArticle.ArticleId
										+ "_body4.png", options);
						articleBodyImageView.setImageBitmap(bitmap);
					}
				}
				} catch (Exception e) {}}
		// The page view is added to the pager at index 0 and returned as its own key, which is
		// what isViewFromObject compares against.
		articleBodyImageView.setVisibility(View.VISIBLE);

		((ViewPager) pager).addView(v, 0);
		return v;

	}

	/**
	 * Removes the page view the pager no longer needs; the key passed in is that view itself.
	 */
	@Override
	public void destroyItem(View pager, int position, Object view) {

		((ViewPager) pager).removeView((View) view);

	}

	/**
	 * Identity check, true only when the key returned by instantiateItem is this very view.
	 */
	@Override
	public boolean isViewFromObject(View pager, Object obj) {
		return pager == obj;
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	/**
	 * Nothing is saved, so the pager restores no page state from this adapter.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}
}

/**
 * The gesture callbacks below report nothing handled, so single taps, scrolls and flings go on to
 * the views that received them.
 */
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
public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
		float distanceY) {
	return false;
}

@Override
public void onLongPress(MotionEvent e) {

}

@Override
public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		float velocityY) {
	return false;
}

/**
 * Walks the view tree depth first, giving every TextView found the stored typeface and descending
 * into every nested ViewGroup.
 */
void setGlobalFont(ViewGroup root) {
	for (int i = 0; i < root.getChildCount(); i++) {
		View child = root.getChildAt(i);
		if (child instanceof TextView)
			((TextView) child).setTypeface(mTypeface);
		else if (child instanceof ViewGroup)
			setGlobalFont((ViewGroup) child);
	}
}



@Override
public void onProgressChanged(SeekBar seekBar, int progress,
        boolean fromUser) {

}

/**
 * Stops the periodic progress updates while the user drags, so the timer doesn't move the thumb
 * under their finger.
 */
@Override
public void onStartTrackingTouch(SeekBar seekBar) {
    // remove message Handler from updating progress bar
    mediaSessionplayActivity.mHandler.removeCallbacks(mediaSessionplayActivity.mUpdateTimeTask);
}

@Override
public void onStopTrackingTouch(SeekBar seekBar) {
    mediaSessionplayActivity.mHandler.removeCallbacks(mediaSessionplayActivity.mUpdateTimeTask);
    // The bar's progress is turned into a playback position in milliseconds using the player's
    // total duration; the player then seeks there and the activity restarts the periodic updates.
    int totalDuration = MediaPlayerService.mediaPlayer.getDuration();
    int currentPosition = FunctionHandler.progressToTimer(seekBar.getProgress(), totalDuration);

    // forward or backward to certain seconds
    MediaPlayerService.mediaPlayer.seekTo(currentPosition);

    // update timer progress again
    mediaSessionplayActivity.updateProgressBar();
}
}
