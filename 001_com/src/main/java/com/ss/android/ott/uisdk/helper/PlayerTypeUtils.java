/*
 * Maps local player settings to a player type code. Soft decode takes precedence and gives 1, the
 * OS player gives 2, and anything else gives 0. The horizontal and vertical methods return the
 * same value.
 */
package com.ss.android.ott.uisdk.helper;

import com.ss.android.ott.ottplayersdk.settings.PlayerLocalDefaultSettings;

public class PlayerTypeUtils {

    public static int getHorizontalPlayerType() {

        if (PlayerLocalDefaultSettings.landVideoSoftDecode()) {
            return 1;
        }
        if (PlayerLocalDefaultSettings.landVideoOSPlayer()) {
            return 2;
        }
        return 0;
    }

    public static int getVerticalPlayerType() {
        if (PlayerLocalDefaultSettings.landVideoSoftDecode()) {
            return 1;
        }
        if (PlayerLocalDefaultSettings.landVideoOSPlayer()) {
            return 2;
        }
        return 0;
    }
}
