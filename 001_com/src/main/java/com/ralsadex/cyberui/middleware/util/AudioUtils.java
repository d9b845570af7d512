/*
 * Requests and abandons music-stream audio focus through the AudioManager obtained from
 * ContextUtil's Context. Exceptions are logged, not thrown.
 */
package com.ralsadex.cyberui.middleware.util;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class AudioUtils {
    private static String TAG = "AudioUtils";

    public static void releaseMusicFocus(android.media.AudioManager.OnAudioFocusChangeListener listener) {
        // Focus is abandoned for this listener instance, so pass the same object that was given to
        // requestMusicFocus.
        Log.v(TAG, "releaseMusicFocus listener = " + listener);
        try{
        ((android.media.AudioManager) ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(listener);
        }catch (Exception e){
            Logger.d(TAG,Logger.getStackTraceString(e));
        }
    }

    public static void requestMusicFocus(android.media.AudioManager.OnAudioFocusChangeListener afChangeListener) {
        // Requests permanent focus on STREAM_MUSIC. The grant result is discarded, so callers
        // learn of focus changes only through the listener.
        Log.v(TAG, "requestMusicFocus listener = " + afChangeListener);
        try{
        ((android.media.AudioManager) ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE))
                .requestAudioFocus(afChangeListener,
                        // Use the music stream.
                        android.media.AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        android.media.AudioManager.AUDIOFOCUS_GAIN);
        }catch (Exception e){
            Logger.d(TAG,Logger.getStackTraceString(e));
        }

    }
}
