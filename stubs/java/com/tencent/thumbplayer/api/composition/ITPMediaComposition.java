/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api.composition;

/** An asset made of tracks, each a sequence of clips. */
public interface ITPMediaComposition extends ITPMediaAsset {
    ITPMediaTrack addAVTrack();
}
