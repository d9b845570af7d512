/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api.composition;

/** One track of a composition: its clips, played one after another. */
public interface ITPMediaTrack {
    void addTrackClip(ITPMediaTrackClip clip);
}
