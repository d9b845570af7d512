/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api;

/** Size, pixel format and time tolerance of a frame capture. */
public class TPCaptureParams {
    public int width;
    public int height;
    public int format;
    public long requestedTimeMsToleranceBefore;
    public long requestedTimeMsToleranceAfter;
}
