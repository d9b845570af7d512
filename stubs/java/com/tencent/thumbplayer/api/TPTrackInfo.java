/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api;

/** One track of the playing source: 1 video, 2 audio, 3 subtitle. */
public class TPTrackInfo {
    public int trackType;
    public String name;
    public boolean isSelected;
}
