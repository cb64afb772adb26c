/*
 * Runs one shared MediaPlayer over the article list and plays a track through playAudio. Before
 * each play it reloads the list and index from StorageUtil, both on a start without an action and
 * on the play-new-audio broadcast. Every state change goes through updateState, which pushes state
 * and metadata to the MediaSession and rebuilds the notification. Session callbacks and
 * notification buttons both end in resumeMedia, pauseMedia, skipToNext and skipToPrevious. The
 * article page is reached only through the static MediaSessionPlayActivity.playContext, so icon
 * and progress updates happen only while that field holds the activity.
 */
package com.jallario.guideon.play;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * MediaSessionPlayActivity's player. It plays the list StorageUtil holds at the stored index, moves
 * to a newly stored index on the MediaSessionPlayActivity.Broadcast_PLAY_NEW_AUDIO broadcast, and
 * offers the playback through a MediaSession and a notification with previous, play or pause and
 * next buttons.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnCompletionListener {

	/**
	 * Static and public, so code outside the service reaches the player directly; it is created in
	 * onCreate and released in onDestroy.
	 */
	public static MediaPlayer mediaPlayer;

	public static final String ACTION_PLAY = "com.jallario.guideon.play.ACTION_PLAY";
	public static final String ACTION_PAUSE = "com.jallario.guideon.play.ACTION_PAUSE";
	public static final String ACTION_PREVIOUS = "com.jallario.guideon.play.ACTION_PREVIOUS";
	public static final String ACTION_NEXT = "com.jallario.guideon.play.ACTION_NEXT";

	/**
	 * A single fixed id, so each buildNotification call replaces the same notification and
	 * removeNotification cancels it.
	 */
	private static final int NOTIFICATION_ID = 101;
	private static final String CHANNEL_ID = "com.jallario.guideon.play.MediaPlayerService";

	private final IBinder iBinder = new LocalBinder();

	private MediaSession mediaSession;

	private ArrayList<Audio> audioList;
	/**
	 * -1 means no list has been loaded yet; playAudio refuses any index outside the list,
	 * including this one.
	 */
	private int audioIndex = -1;
	/**
	 * Set by playAudio before the file is opened and read by updateState and buildNotification. It
	 * is null until the first playAudio, which is why resume and pause check it.
	 */
	private Audio activeAudio;

	/**
	 * Bound clients in the same process get the service object itself from getService and call its
	 * public methods directly.
	 */
	public class LocalBinder extends Binder {
		public MediaPlayerService getService() {
			return MediaPlayerService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return iBinder;
	}

	/**
	 * The activity stores the new index before it sends the broadcast, so the index read here is
	 * the one just chosen.
	 */
	private BroadcastReceiver playNewAudio = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			StorageUtil storage = new StorageUtil(getApplicationContext());
			audioList = storage.loadAudio();
			audioIndex = storage.loadAudioIndex();
			playAudio();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);

		IntentFilter filter = new IntentFilter(MediaSessionPlayActivity.Broadcast_PLAY_NEW_AUDIO);
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 the receiver is registered as not exported, so only broadcasts from this
			// app reach it.
			registerReceiver(playNewAudio, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(playNewAudio, filter);
		}

		// The session must exist before any updateState call, because playAudio and the pause
		// paths write to it.
		initMediaSession();
	}

	/**
	 * A start without an action is the activity's first PlayMP3: the stored list is played from
	 * the stored index. A start with an action comes from a notification button.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getAction() != null) {
			handleIncomingActions(intent.getAction());
		} else {
			StorageUtil storage = new StorageUtil(getApplicationContext());
			audioList = storage.loadAudio();
			audioIndex = storage.loadAudioIndex();
			playAudio();
		}
		// START_NOT_STICKY: if the system kills the service, it is not recreated with a null
		// intent; a new start comes only from the app or a notification button.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(playNewAudio);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// The static field is cleared so it no longer points at a released player.
			mediaPlayer = null;
		}
		mediaSession.release();
		removeNotification();
	}

	private void initMediaSession() {
		mediaSession = new MediaSession(getApplicationContext(), "MediaPlayerService");
		mediaSession.setCallback(new MediaSession.Callback() {
			@Override
			public void onPlay() {
				resumeMedia();
			}

			@Override
			public void onPause() {
				pauseMedia();
			}

			@Override
			public void onSkipToNext() {
				skipToNext();
			}

			@Override
			public void onSkipToPrevious() {
				skipToPrevious();
			}

			@Override
			public void onStop() {
				stopMedia();
				removeNotification();
			}
		});
		// Without setActive(true), the session gets no media button events and controllers don't
		// list it.
		mediaSession.setActive(true);
	}

	/**
	 * The notification buttons act like the session's own controls.
	 */
	private void handleIncomingActions(String action) {
		if (action.equals(ACTION_PLAY)) {
			resumeMedia();
		} else if (action.equals(ACTION_PAUSE)) {
			pauseMedia();
		} else if (action.equals(ACTION_NEXT)) {
			skipToNext();
		} else if (action.equals(ACTION_PREVIOUS)) {
			skipToPrevious();
		}
	}

	/**
	 * An index outside the stored list plays nothing. A file that can't be opened leaves the
	 * player idle and the notification paused.
	 */
	private void playAudio() {
		if (audioList == null || audioIndex < 0 || audioIndex >= audioList.size()) {
			return;
		}
		activeAudio = audioList.get(audioIndex);
		try {
			// reset returns the player to the idle state, the only state in which setDataSource is
			// allowed, whatever track was loaded before.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(activeAudio.getData());
			// prepare is synchronous, so this thread blocks until the file is ready.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			// activeAudio already points at the chosen track, so the paused notification still
			// shows its names.
			updateState(PlaybackStatus.PAUSED);
			return;
		}
		updateState(PlaybackStatus.PLAYING);
		updateProgress();
	}

	public void resumeMedia() {
		if (activeAudio == null) {
			return;
		}
		try {
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		} catch (IllegalStateException e) {
			// When start throws IllegalStateException, the session, notification and page are all
			// left unchanged.
			return;
		}
		updateState(PlaybackStatus.PLAYING);
		updateProgress();
		MediaSessionPlayInfoView view = infoView();
		if (view != null) {
			view.SetPlayIcons();
		}
	}

	/**
	 * Pause that starts outside the article page (notification, session): the page's buttons are
	 * switched too.
	 */
	public void pauseMedia() {
		pauseMediaOnly();
		MediaSessionPlayInfoView view = infoView();
		if (view != null) {
			view.SetPause();
		}
	}

	/**
	 * Pause from the article page's own button, which has already switched its icons.
	 */
	public void pauseMediaOnly() {
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} catch (IllegalStateException e) {
		}
		// updateState reads activeAudio's names, so with no track loaded only the player is
		// touched.
		if (activeAudio != null) {
			updateState(PlaybackStatus.PAUSED);
		}
	}

	public void stopMedia() {
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} catch (IllegalStateException e) {
		}
		// Only the session state changes, with position 0. The notification stays as it was; the
		// session's onStop removes it separately.
		mediaSession.setPlaybackState(new PlaybackState.Builder()
				.setState(PlaybackState.STATE_STOPPED, 0, 1.0f).build());
	}

	public void removeNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}

	/**
	 * The article page moves with the track (playBacknextAudioPlay steps from the old index).
	 */
	private void skipToNext() {
		// Example with three tracks: from index 1 the page is told 1, the index becomes 2 and is
		// stored, and track 2 plays. From index 2 nothing happens.
		if (audioList == null || audioIndex >= audioList.size() - 1) {
			return;
		}
		MediaSessionPlayInfoView view = infoView();
		if (view != null) {
			view.playBacknextAudioPlay(audioIndex);
		}
		audioIndex++;
		// The index is stored before playing, so a later start or broadcast, which reloads it from
		// StorageUtil, lands on this track.
		new StorageUtil(getApplicationContext()).storeAudioIndex(audioIndex);
		playAudio();
	}

	private void skipToPrevious() {
		// At index 0, or with no list loaded, there is nothing earlier to play.
		if (audioList == null || audioIndex <= 0) {
			return;
		}
		MediaSessionPlayInfoView view = infoView();
		if (view != null) {
			view.playBackPreviousAudioPlay(audioIndex);
		}
		audioIndex--;
		new StorageUtil(getApplicationContext()).storeAudioIndex(audioIndex);
		playAudio();
	}

	/**
	 * The article is not advanced; the page shows its play button again through
	 * MediaSessionPlayActivity.onCompletion.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// A completed MediaPlayer restarts from the beginning on start, so play from the
		// notification or session replays this track.
		updateState(PlaybackStatus.PAUSED);
		if (MediaSessionPlayActivity.playContext instanceof MediaSessionPlayActivity) {
			((MediaSessionPlayActivity) MediaSessionPlayActivity.playContext).onCompletion(mp);
		}
	}

	private MediaSessionPlayInfoView infoView() {
		// A null playContext or another type fails instanceof, so callers get null and skip their
		// page updates.
		if (MediaSessionPlayActivity.playContext instanceof MediaSessionPlayActivity) {
			return ((MediaSessionPlayActivity) MediaSessionPlayActivity.playContext).MediaSessionPlayInfoView;
		}
		return null;
	}

	/**
	 * Restarts the activity's 100 ms progress task, removing it first so only one runs.
	 */
	private void updateProgress() {
		if (MediaSessionPlayActivity.playContext instanceof MediaSessionPlayActivity) {
			MediaSessionPlayActivity activity = (MediaSessionPlayActivity) MediaSessionPlayActivity.playContext;
			activity.mHandler.removeCallbacks(activity.mUpdateTimeTask);
			activity.updateProgressBar();
		}
	}

	private void updateState(PlaybackStatus playbackStatus) {
		// Only two session states are reported: anything other than PLAYING becomes STATE_PAUSED.
		int state = (playbackStatus == PlaybackStatus.PLAYING) ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;
		long position = 0;
		try {
			// The position stays 0 if getCurrentPosition throws in the player's current state.
			position = mediaPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
		}
		// The actions bitmask tells controllers which commands this session accepts; each one maps
		// to a callback set in initMediaSession.
		mediaSession.setPlaybackState(new PlaybackState.Builder()
				.setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE
						| PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_STOP)
				.setState(state, position, 1.0f).build());
		// The session title carries the article name (Audio.getAlbum) and the album carries the
		// guide name (Audio.getTitle).
		mediaSession.setMetadata(new MediaMetadata.Builder()
				.putString(MediaMetadata.METADATA_KEY_TITLE, activeAudio.getAlbum())
				.putString(MediaMetadata.METADATA_KEY_ALBUM, activeAudio.getTitle())
				.build());
		buildNotification(playbackStatus);
	}

	/**
	 * Shows the guide name and article name; the article's first body image, when it has images, is
	 * the large icon.
	 */
	private void buildNotification(PlaybackStatus playbackStatus) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel whose id already exists leaves that channel in place, so
			// repeating this on every update adds no second channel. IMPORTANCE_LOW shows it
			// without sound.
			notificationManager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "오디오 가이드", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}

		Intent activityIntent = new Intent(this, MediaSessionPlayActivity.class);
		// SINGLE_TOP reuses the activity when it is already on top instead of stacking a new one.
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Compact view indexes 0, 1 and 2 are the three actions in the order they are added:
		// previous, play or pause, next. The notification is ongoing only while playing, so a
		// paused one can be swiped away.
		builder.setShowWhen(false)
				.setStyle(new Notification.MediaStyle()
						.setMediaSession(mediaSession.getSessionToken())
						.setShowActionsInCompactView(0, 1, 2))
				.setSmallIcon(playbackStatus == PlaybackStatus.PLAYING ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
				.setContentTitle(activeAudio.getTitle())
				.setContentText(activeAudio.getAlbum())
				.setOngoing(playbackStatus == PlaybackStatus.PLAYING)
				.setContentIntent(PendingIntent.getActivity(this, 0, activityIntent, pendingFlags()))
				.addAction(android.R.drawable.ic_media_previous, "이전", playbackAction(ACTION_PREVIOUS, 1));
		// Only one of play and pause is added, chosen from the state, and it always sits at action
		// index 1.
		if (playbackStatus == PlaybackStatus.PLAYING) {
			builder.addAction(android.R.drawable.ic_media_pause, "일시정지", playbackAction(ACTION_PAUSE, 2));
		} else {
			builder.addAction(android.R.drawable.ic_media_play, "재생", playbackAction(ACTION_PLAY, 3));
		}
		builder.addAction(android.R.drawable.ic_media_next, "다음", playbackAction(ACTION_NEXT, 4));

		if ("1".equals(activeAudio.getArtImageYn())) {
			// The body image sits beside the mp3: files/<ProductId>/<ArticleId>_body.png.
			String image = new File(activeAudio.getData()).getParent() + "/" + activeAudio.getArticleId() + "_body.png";
			Bitmap bitmap = BitmapFactory.decodeFile(image);
			if (bitmap != null) {
				builder.setLargeIcon(bitmap);
			}
		}

		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	private PendingIntent playbackAction(String action, int requestCode) {
		Intent intent = new Intent(this, MediaPlayerService.class);
		intent.setAction(action);
		// Each button has its own request code; the action string reaches onStartCommand, which
		// passes it to handleIncomingActions.
		return PendingIntent.getService(this, requestCode, intent, pendingFlags());
	}

	private int pendingFlags() {
		// FLAG_IMMUTABLE exists from API 23, and newer platforms require a PendingIntent to state
		// its mutability. FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent.
		if (Build.VERSION.SDK_INT >= 23) {
			return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.FLAG_UPDATE_CURRENT;
	}
}
