/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api;

import android.graphics.Bitmap;

/** Result of ITPPlayer.captureVideo. */
public interface TPCaptureCallBack {
    void onCaptureVideoSuccess(Bitmap bitmap);

    void onCaptureVideoFailed(int errorCode);
}
