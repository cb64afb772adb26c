package com.jallario.guideon.play;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Process-wide mutable static state with no synchronization, shared by every reader and writer.
 */
public class PlayerConstants {

	//Current song
	public static int SONG_NUMBER=0;
	//flag to know if song is stopped or not
	public static boolean SONG_STOP=true;
	//Flag to know if song is paused or not
	public static boolean SONG_PAUSED=true;
	//flag to know if song is changed or not
	public static boolean SONG_CHANGED=false;
	/**
	 * These stay null until some code assigns them.
	 */
	public static Handler PROGRESSBAR_HANDLER;
	public static Handler PLAY_PAUSE_HANDLER;
	public static Handler SONG_CHANGE_HANDLER;
	
	//list of available Songs
	public static ArrayList<MediaItem> SONGS_LIST = new ArrayList <MediaItem >();
	
}
