/*
 * Runs the media player inside a service that can be both bound and started, with the static
 * PlayerConstants fields as the state it shares with the UI. Commands arrive as messages: any
 * message on the change handler plays the entry at SONG_NUMBER, and a "play", "pause" or "stop"
 * string on the other handler resumes, pauses or stops. Each command sets SONG_STOP and
 * SONG_PAUSED first, then rebuilds or cancels the notification, and last pings
 * PROGRESSBAR_HANDLER, so the page always reads flags that are already updated. The player and the
 * handlers exist only between onCreate and onDestroy.
 */
package com.jallario.guideon.play;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.File;

/**
 * RemotePlayActivity's player. It plays PlayerConstants.SONGS_LIST.get(SONG_NUMBER) from local
 * storage, takes commands through the SONG_CHANGE_HANDLER and PLAY_PAUSE_HANDLER it installs
 * (Controls sends to them), reports every state change to PROGRESSBAR_HANDLER, and keeps a
 * notification whose buttons reach NotificationBroadcast.
 */
public class SongService extends Service implements MediaPlayer.OnCompletionListener {

	/**
	 * Static so the article page can read the duration and seek directly; it is null before
	 * onCreate and after onDestroy.
	 */
	public static MediaPlayer mediaPlayer;

	/**
	 * There is one id for the single notification, so each newNotification replaces it and cancel
	 * removes it.
	 */
	private static final int NOTIFICATION_ID = 1111;
	private static final String CHANNEL_ID = "com.jallario.guideon.play.SongService";

	public static final String NOTIFY_PLAY = "com.jallario.guideon.play.play";
	public static final String NOTIFY_PAUSE = "com.jallario.guideon.play.pause";
	public static final String NOTIFY_NEXT = "com.jallario.guideon.play.next";
	public static final String NOTIFY_PREVIOUS = "com.jallario.guideon.play.previous";
	public static final String NOTIFY_DELETE = "com.jallario.guideon.play.delete";

	/**
	 * Binding hands back this instance directly, so callers must be in the same process.
	 */
	private final IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {
		public SongService getService() {
			return SongService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);

		// Both handlers run on the main thread, where the service was created.
		PlayerConstants.SONG_CHANGE_HANDLER = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The message carries nothing; the track is whatever SONG_NUMBER holds at the
				// moment the message is handled.
				playSong();
				return true;
			}
		});
		PlayerConstants.PLAY_PAUSE_HANDLER = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Any other string is ignored.
				String message = (String) msg.obj;
				if (message.equals("play")) {
					resumeSong();
				} else if (message.equals("pause")) {
					pauseSong();
				} else if (message.equals("stop")) {
					stopSong();
				}
				return true;
			}
		});
	}

	/**
	 * Every start plays the current entry, so RemotePlayActivity's first PlayMP3 (and a Controls
	 * call made while no service ran) begins at SONG_NUMBER.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		playSong();
		// START_NOT_STICKY means the system does not recreate the service if it kills the process,
		// so nothing replays without a new start.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the handlers makes later senders see null instead of a dead service, and the
		// flags are set to stopped before the final notifyView so the page shows the play icon.
		PlayerConstants.SONG_CHANGE_HANDLER = null;
		PlayerConstants.PLAY_PAUSE_HANDLER = null;
		PlayerConstants.SONG_STOP = true;
		PlayerConstants.SONG_PAUSED = true;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		notifyView();
	}

	/**
	 * A file that can't be opened leaves the player stopped.
	 */
	private void playSong() {
		if (PlayerConstants.SONG_NUMBER < 0 || PlayerConstants.SONG_NUMBER >= PlayerConstants.SONGS_LIST.size()) {
			return;
		}
		MediaItem item = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
		try {
			// reset returns the player to idle, so setDataSource is allowed whatever state the
			// last track left it in; prepare runs synchronously before start.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(item.getPath());
			mediaPlayer.prepare();
			mediaPlayer.start();
			PlayerConstants.SONG_STOP = false;
			PlayerConstants.SONG_PAUSED = false;
		} catch (Exception e) {
			// On failure both flags say stopped, so the next play command goes through playSong
			// and tries to open the file again.
			PlayerConstants.SONG_STOP = true;
			PlayerConstants.SONG_PAUSED = true;
		}
		newNotification();
		notifyView();
	}

	/**
	 * After a stop the current entry is loaded again from its start.
	 */
	private void resumeSong() {
		if (PlayerConstants.SONG_STOP) {
			playSong();
			return;
		}
		try {
			mediaPlayer.start();
			PlayerConstants.SONG_PAUSED = false;
		} catch (IllegalStateException e) {
			// start throws IllegalStateException in states it can't play from, and the page then
			// keeps the play icon.
			PlayerConstants.SONG_PAUSED = true;
		}
		newNotification();
		notifyView();
	}

	private void pauseSong() {
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} catch (IllegalStateException e) {
		}
		// Set even when nothing was playing, so a pause always leaves the page and the
		// notification on the play icon.
		PlayerConstants.SONG_PAUSED = true;
		newNotification();
		notifyView();
	}

	/**
	 * Nothing is left playing, so the notification goes too.
	 */
	private void stopSong() {
		try {
			mediaPlayer.stop();
		} catch (IllegalStateException e) {
		}
		// SONG_STOP makes the next play reload the file, since a stopped MediaPlayer must be
		// prepared again before start.
		PlayerConstants.SONG_STOP = true;
		PlayerConstants.SONG_PAUSED = true;
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		notifyView();
	}

	/**
	 * The article page shows the play button again through RemotePlayActivity.onCompletion; the
	 * next article is not started.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only SONG_PAUSED changes and SONG_STOP stays false, so a later play calls start on the
		// completed player, which restarts the track from its beginning.
		PlayerConstants.SONG_PAUSED = true;
		newNotification();
		if (RemotePlayActivity.remoteplayContext instanceof RemotePlayActivity) {
			((RemotePlayActivity) RemotePlayActivity.remoteplayContext).onCompletion(mp);
		}
	}

	private void notifyView() {
		if (PlayerConstants.PROGRESSBAR_HANDLER != null) {
			PlayerConstants.PROGRESSBAR_HANDLER.sendEmptyMessage(0);
		}
	}

	/**
	 * Shows the guide name and article name with previous, play or pause, next and close buttons.
	 * The article's first body image, when it has images, is the large icon.
	 */
	private void newNotification() {
		if (PlayerConstants.SONG_NUMBER < 0 || PlayerConstants.SONG_NUMBER >= PlayerConstants.SONGS_LIST.size()) {
			return;
		}
		MediaItem item = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder;
		// From API 26 a notification needs a channel; creating an existing channel again changes
		// nothing, so doing it on every update is harmless.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "오디오 가이드", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}

		Intent activityIntent = new Intent(this, RemotePlayActivity.class);
		// SINGLE_TOP reuses a RemotePlayActivity that is already on top instead of stacking a new
		// one.
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// The small icon, the ongoing flag and the middle action all follow SONG_PAUSED: while
		// playing, the notification can't be swiped away and offers pause; while paused, it can be
		// and offers play.
		builder.setSmallIcon(PlayerConstants.SONG_PAUSED ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play)
				.setContentTitle(item.getTitle())
				.setContentText(item.getAlbum())
				.setOngoing(!PlayerConstants.SONG_PAUSED)
				.setContentIntent(PendingIntent.getActivity(this, 0, activityIntent, pendingFlags()))
				.addAction(android.R.drawable.ic_media_previous, "이전", broadcast(NOTIFY_PREVIOUS, 1));
		if (PlayerConstants.SONG_PAUSED) {
			builder.addAction(android.R.drawable.ic_media_play, "재생", broadcast(NOTIFY_PLAY, 2));
		} else {
			builder.addAction(android.R.drawable.ic_media_pause, "일시정지", broadcast(NOTIFY_PAUSE, 3));
		}
		builder.addAction(android.R.drawable.ic_media_next, "다음", broadcast(NOTIFY_NEXT, 4))
				.addAction(android.R.drawable.ic_menu_close_clear_cancel, "닫기", broadcast(NOTIFY_DELETE, 5));

		if ("1".equals(item.getArtImageShowYn())) {
			// The body image sits beside the mp3: files/<ProductId>/<ArticleId>_body.png.
			String image = new File(item.getPath()).getParent() + "/" + item.getArticleID() + "_body.png";
			// A missing file decodes to null, and the notification then has no large icon.
			Bitmap bitmap = BitmapFactory.decodeFile(image);
			if (bitmap != null) {
				builder.setLargeIcon(bitmap);
			}
		}

		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * The intent names NotificationBroadcast, so it arrives whatever the platform's rules for
	 * implicit broadcasts.
	 */
	private PendingIntent broadcast(String action, int requestCode) {
		// Each button has its own action and request code, so the five PendingIntents stay
		// separate.
		Intent intent = new Intent(action);
		intent.setClass(this, NotificationBroadcast.class);
		return PendingIntent.getBroadcast(this, requestCode, intent, pendingFlags());
	}

	private int pendingFlags() {
		if (Build.VERSION.SDK_INT >= 23) {
			// FLAG_IMMUTABLE exists from API 23; FLAG_UPDATE_CURRENT lets a rebuilt notification
			// update an existing PendingIntent in place.
			return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.FLAG_UPDATE_CURRENT;
	}
}
