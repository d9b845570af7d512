/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api;

/** One subtitle line due now. */
public class TPSubtitleData {
    public String subtitleData;
}
