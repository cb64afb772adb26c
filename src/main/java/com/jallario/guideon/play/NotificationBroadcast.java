/*
 * Turns media-button presses and this app's own play, pause, next, previous and delete broadcasts
 * into playback commands through Controls. Hardware media keys arrive as MEDIA_BUTTON intents
 * carrying a KeyEvent, while each custom action maps directly onto one Controls call. The delete
 * action instead stops SongService and brings RemotePlayActivity forward.
 */
package com.jallario.guideon.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

public class NotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(
                "android.intent.action.MEDIA_BUTTON")) {
            KeyEvent keyEvent = (KeyEvent) intent
                    .getExtras().get("android.intent.extra.KEY_EVENT");

            // Each key press sends a down event and an up event; acting only on the down event
            // runs each command once per press.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                return;

            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // The headset button and the play/pause key both toggle: they pause while
                    // PlayerConstants.SONG_PAUSED is false and play otherwise. Key codes not
                    // listed here are ignored.
                    if (!PlayerConstants.SONG_PAUSED) {
                        Controls.pauseControl(context);
                    } else {
                        Controls.playControl(context);
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                    Controls.nextControl(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                    Controls.previousControl(context);
                    break;
            }
        } else if (intent.getAction().equals("com.jallario.guideon.play.play")) {
            Controls.playControl(context);
        } else if (intent.getAction().equals("com.jallario.guideon.play.pause")) {
            Controls.pauseControl(context);
        } else if (intent.getAction().equals("com.jallario.guideon.play.next")) {
            Controls.nextControl(context);
        } else if (intent.getAction().equals("com.jallario.guideon.play.delete")) {
            Intent i = new Intent(context, SongService.class);
            context.stopService(i);
            Intent in = new Intent(context, RemotePlayActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK. SINGLE_TOP reuses the activity if it is already on top
            // instead of stacking a new one.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(in);
        } else if (intent.getAction().equals("com.jallario.guideon.play.previous")) {
            Controls.previousControl(context);
        }
    }

    /**
     * Returns the fully qualified name of this receiver class.
     */
    public String ComponentName() {
        return this.getClass().getName();
    }

}
