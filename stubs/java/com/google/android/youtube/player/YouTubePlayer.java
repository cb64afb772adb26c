// Stand-in for the YouTube Android Player API's player, which is not served here. It holds only the
// member the app calls (VariableHandler.player.setFullscreen). There is no video feature behind it.
package com.google.android.youtube.player;

public interface YouTubePlayer {
	void setFullscreen(boolean fullscreen);
}
