/*
 * Classifies D-pad and confirm key codes and maps the four arrow keys to View focus directions or
 * to small integer codes.
 */
package com.ralsadex.cyberui.middleware.util;

import android.view.KeyEvent;
import android.view.View;

public class KeyEventUtil {

    /**
     * Any key other than the four arrows falls through to View.FOCUS_RIGHT, so this result alone
     * cannot tell a real right press from an unknown key; isDirectionKey makes that distinction.
     */
    public static int transformation(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            default:
                break;
        }
        return View.FOCUS_RIGHT;
    }

    public static boolean isDirectionKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Both the D-pad center key and Enter count as confirm.
     */
    public static boolean isConfirmKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
    }

    /**
     * Left, up, right and down map to 0, 1, 2 and 3; any other key returns 2, the same value as
     * right.
     */
    public static int transformationAnim(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return 2;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return 0;
            case KeyEvent.KEYCODE_DPAD_UP:
                return 1;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return 3;
            default:
                break;
        }
        return 2;
    }

}
