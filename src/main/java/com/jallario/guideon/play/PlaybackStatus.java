package com.jallario.guideon.play;

/**
 * List of all possible playback status 
 */

public enum PlaybackStatus {
	/**
	 * There are only two states; whether playback is stopped is tracked separately in
	 * PlayerConstants.SONG_STOP.
	 */
	PLAYING,
	PAUSED;
}
