/*
 * Maps a broadcast action to whether the sound-box state applies. Screen-on returns whether custom
 * screenless mode is supported, the exit action returns the opposite, and any other action returns
 * false. The action must be non-null, because a switch on a null String throws.
 */
package com.ralsadex.cyberui.utils;

import android.content.Context;
import android.content.Intent;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.soundboxlibrary.SoundBox;

public class SmartSoundBoxUtil {
    private static final String TAG = SmartSoundBoxUtil.class.getSimpleName();

    public static boolean isSoundBoxExit(Context context, String action) {
        boolean existSoundBox = false;
        Logger.d(TAG, "isSoundBoxExit: context " + context + " action " + action);
        boolean isCustomModeSupported = SoundBox.isSystemSupportCustomScreenlessMode();
        Logger.d(TAG, "isSoundBoxExit: isSystemSupportCustomScreenlessMode " + isCustomModeSupported);
        switch (action) {
            case Intent.ACTION_SCREEN_ON:
                existSoundBox = isCustomModeSupported;
                break;
            case "com.ralsadex.walleve.a200.soundbox.exit":
                existSoundBox = !isCustomModeSupported;
                break;
            default:
                break;
        }
        return existSoundBox;
    }
}
