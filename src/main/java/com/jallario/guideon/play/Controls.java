/*
 * Static entry points that change the shared PlayerConstants state and then either post to
 * SongService's handlers or start SongService when those handlers are null. A track change updates
 * SONG_NUMBER first, so the service reads the new index whether it gets a handler message or a
 * fresh start.
 */
package com.jallario.guideon.play;

import android.content.Context;
import android.content.Intent;

/**
 * Playback commands for SongService, used by RemotePlayActivity and NotificationBroadcast. Play,
 * pause and stop go to PlayerConstants.PLAY_PAUSE_HANDLER and track changes to
 * SONG_CHANGE_HANDLER; both exist only while SongService runs. SONG_PAUSED is updated at once, so a
 * second toggle from the headset or notification sees the new state.
 */
public class Controls {

	public static void playControl(Context context) {
		PlayerConstants.SONG_PAUSED = false;
		sendMessage(context, "play");
	}

	public static void pauseControl(Context context) {
		PlayerConstants.SONG_PAUSED = true;
		sendMessage(context, "pause");
	}

	public static void stopControl(Context context) {
		PlayerConstants.SONG_PAUSED = true;
		sendMessage(context, "stop");
	}

	/**
	 * Moves to the next entry of SONGS_LIST; at the last entry nothing happens.
	 */
	public static void nextControl(Context context) {
		// With three songs the last index is 2: from 1 it moves to 2, and from 2 the test 2 < 2
		// fails and nothing is sent.
		if (PlayerConstants.SONG_NUMBER < PlayerConstants.SONGS_LIST.size() - 1) {
			PlayerConstants.SONG_NUMBER++;
			changeSong(context);
		}
	}

	/**
	 * Moves to the previous entry of SONGS_LIST; at the first entry nothing happens.
	 */
	public static void previousControl(Context context) {
		if (PlayerConstants.SONG_NUMBER > 0) {
			PlayerConstants.SONG_NUMBER--;
			changeSong(context);
		}
	}

	/**
	 * With no running service, starting it plays SONGS_LIST.get(SONG_NUMBER).
	 */
	private static void changeSong(Context context) {
		// A track change always clears the paused flag, even if the previous song was paused.
		PlayerConstants.SONG_PAUSED = false;
		if (PlayerConstants.SONG_CHANGE_HANDLER != null) {
			PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
		} else {
			context.startService(new Intent(context, SongService.class));
		}
	}

	/**
	 * A play with no running service starts it; pause and stop then have nothing to act on.
	 */
	private static void sendMessage(Context context, String message) {
		if (PlayerConstants.PLAY_PAUSE_HANDLER != null) {
			// The command string travels as the message's obj, with what set to 0.
			PlayerConstants.PLAY_PAUSE_HANDLER.sendMessage(PlayerConstants.PLAY_PAUSE_HANDLER.obtainMessage(0, message));
		} else if (message.equals("play")) {
			context.startService(new Intent(context, SongService.class));
		}
	}
}
