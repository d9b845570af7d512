/*
 * Launcher processor for the mini mode. It is supported only when the mode state manager reports
 * that mini mode exists; every other step comes from ModeChangeLauncherProcessor.
 */
package com.ralsadex.cyberui.modechange.processor;

import android.util.Log;

import com.ralsadex.cyberui.modechange.impl.ModeChangeApiImpl;

public class ModeChangeMiniActuator extends ModeChangeLauncherProcessor {

    private static final String TAG = ModeChangeMiniActuator.class.getSimpleName();

    @Override
    public boolean isSupportMode() {
        boolean supportMode = ModeChangeApiImpl.getInstance().getModeStateManagerApi()
                .getHasMINImode();
        Log.v(TAG, "isSupportMode: " + supportMode);
        return supportMode;
    }

}
