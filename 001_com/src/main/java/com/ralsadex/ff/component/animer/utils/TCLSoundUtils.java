package com.ralsadex.ff.component.animer.utils;

import android.content.Context;
import android.view.KeyEvent;

import com.ralsadex.uicompat.ElementSoundUtils;

/**
 * Key and prompt sounds. The sounds themselves are {@link ElementSoundUtils}'s: ids 0 to 4 are the
 * system's click and the four navigation sounds, 10 to 16 the vendor's prompt sounds.
 */
public final class TCLSoundUtils {

    private TCLSoundUtils() {
    }

    public static boolean playSound(Context context, int id) {
        return context != null && ElementSoundUtils.playSound(context, id);
    }

    /** Plays the navigation or click sound of a pressed remote key; other keys and key-ups play nothing. */
    public static boolean playKeyEventSound(Context context, KeyEvent event) {
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return playSound(context, 0);
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return playSound(context, 1);
            case KeyEvent.KEYCODE_DPAD_UP:
                return playSound(context, 2);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return playSound(context, 3);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return playSound(context, 4);
            default:
                return false;
        }
    }
}
