/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api;

/** Ids of ITPPlayer.getPropertyString. */
public class TPPropertyID {
    public static final int STRING_MEDIA_INFO = 0;
}
