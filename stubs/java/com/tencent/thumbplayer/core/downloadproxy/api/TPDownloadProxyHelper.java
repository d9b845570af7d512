/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.core.downloadproxy.api;

/** Looks up videos the download proxy keeps offline. */
public class TPDownloadProxyHelper {
    /** The local address of the downloaded copy, or "" when none is kept: the stand-in keeps none. */
    public static String checkVideoStatus(String vid, String definition) {
        return "";
    }
}
