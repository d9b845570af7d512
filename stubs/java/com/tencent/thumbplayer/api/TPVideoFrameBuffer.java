/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api;

/** One decoded video frame. */
public class TPVideoFrameBuffer {
    public byte[][] data;
    public int srcWidth;
    public int srcHeight;
    public int rotation;
    public long ptsMs;
}
