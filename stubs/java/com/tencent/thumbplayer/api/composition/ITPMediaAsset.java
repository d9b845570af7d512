/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api.composition;

/** A source the engine can play that is built from parts rather than one address. */
public interface ITPMediaAsset {
    /** Length of the whole asset, or 0 when unknown. */
    long getDurationMs();
}
