/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api;

/** One decoded block of audio samples. */
public class TPAudioFrameBuffer {
    public byte[][] data;
    public long ptsMs;
}
