/*
 * Launcher processor for the music mode. It is supported only when the mode state manager reports
 * a music mode; every other step comes from ModeChangeLauncherProcessor.
 */
package com.ralsadex.cyberui.modechange.processor;

import android.util.Log;

import com.ralsadex.cyberui.modechange.impl.ModeChangeApiImpl;

public class ModeChangeMusicProcessor extends ModeChangeLauncherProcessor {
    private static final String TAG = ModeChangeMusicProcessor.class.getSimpleName();
    @Override
    public boolean isSupportMode() {
        boolean musicModeEnabled = ModeChangeApiImpl.getInstance().getModeStateManagerApi().getHasMusicMode();
        Log.v(TAG, "isSupportMode: " + musicModeEnabled);
        return musicModeEnabled;
    }
}
