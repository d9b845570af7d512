/*
 * Filters global key events: intercept returns false for Home and three custom key codes and true
 * for every other key, and isFinishActivityEvent reports whether a key is one of those four or
 * Power.
 */
package com.ralsadex.cyberui.modechange.privacy;

import android.view.KeyEvent;

import com.ralsadex.cyberui.modechange.util.GlobalKeyReceiver;

public class TCLGlobalKeyInterceptor implements GlobalKeyReceiver.KeyInterceptor {

    public static final int KEYCODE_TCL_ART_LIFE_APP = 4110;
    public static final int KEYCODE_TCL_RECENT = 4111;
    public static final int KEYCODE_TCL_SOUND_BOX = 4112;

    @Override
    public boolean intercept(KeyEvent event) {
        int keycode = event.getKeyCode();
        return keycode != KEYCODE_TCL_RECENT
                && keycode != KEYCODE_TCL_SOUND_BOX
                && keycode != KEYCODE_TCL_ART_LIFE_APP
                && keycode != KeyEvent.KEYCODE_HOME;
    }

    /**
     * Power counts as a finish event here even though intercept returns true for it.
     */
    public static boolean isFinishActivityEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        return keyCode == KeyEvent.KEYCODE_HOME
                || keyCode == KEYCODE_TCL_RECENT
                || keyCode == KEYCODE_TCL_SOUND_BOX
                || keyCode == KEYCODE_TCL_ART_LIFE_APP
                || keyCode == KeyEvent.KEYCODE_POWER;
    }
}
