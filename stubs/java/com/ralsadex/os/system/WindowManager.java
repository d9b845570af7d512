package com.ralsadex.os.system;

import android.content.ComponentName;
import android.content.Context;

/**
 * Stand-in for the TV system's window manager (a system service that can't be had here), which
 * hands system keys to a component; this machine has no system key routing, so both do nothing.
 */
public class WindowManager {
    public WindowManager(Context context) {
    }

    public void activeHomeKey(boolean active) {
    }

    public void activeKeyByKeycodeCnPn(int type, int[] keyCodes, boolean active, ComponentName cn, String extra) {
    }
}
