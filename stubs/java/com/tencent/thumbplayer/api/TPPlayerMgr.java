/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api;

/** The engine library as a whole: whether it loaded, and the versions of its parts. */
public class TPPlayerMgr {
    private static final String VERSION = "stand-in";

    public static boolean isThumbPlayerEnable() {
        return true;
    }

    public static String getLibVersion(String libName) {
        return VERSION;
    }
}
