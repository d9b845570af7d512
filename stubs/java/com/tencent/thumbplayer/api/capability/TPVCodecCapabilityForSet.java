/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api.capability;

/** The largest picture a decoder is known to handle. */
public class TPVCodecCapabilityForSet {
    private final int maxWidth;
    private final int maxHeight;

    public TPVCodecCapabilityForSet(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public int getMaxLumaSamples() {
        return maxWidth * maxHeight;
    }
}
