/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api.composition;

/** One clip of a track: an address and its length. */
public interface ITPMediaTrackClip {
    void setOriginalDurationMs(long durationMs);
}
