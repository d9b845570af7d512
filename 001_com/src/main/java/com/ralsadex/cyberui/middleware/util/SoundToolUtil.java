/*
 * Builds a MediaPlayer for the resource, starts it, and releases it when playback completes.
 */
package com.ralsadex.cyberui.middleware.util;

import android.media.MediaPlayer;

/** Plays one of the app's raw sounds once. */
public class SoundToolUtil {
    public static void playSound(int rawResId) {
        MediaPlayer player = MediaPlayer.create(ContextUtil.getContext(), rawResId);
        // create gives null when the sound can't be prepared, so nothing plays.
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
