/*
 * Forwards screenshot results from the underlying player to the SDK capture listener, swapping in
 * the wrapping player instance and logging the request id and outcome. Success carries the image
 * size and bitmap, and failure carries the error type. The request id passes through unchanged, so
 * the caller can match each result to its capture request.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import android.graphics.Bitmap;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class CaptureImageListener extends BaseListener implements ITVKMediaPlayer.OnCaptureImageListener {

    private final KTTV_IMediaPlayer.OnCaptureImageListener listener;

    public CaptureImageListener(KttvMediaPlayerInstance player, KTTV_IMediaPlayer.OnCaptureImageListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onCaptureImageSucceed(ITVKMediaPlayer iplayer, int requestId, int imgWidth, int imgHeight, Bitmap bitmap) {
        CommonLog.info(tag, "### onCaptureImageSucceed id:" + requestId + ", width:" + imgWidth + ", height:" + imgHeight);
        // The bitmap is handed on as received; this adapter neither copies it nor keeps a
        // reference.
        listener.onCaptureImageSucceed(player, requestId, imgWidth, imgHeight, bitmap);
    }

    @Override
    public void onCaptureImageFailed(ITVKMediaPlayer iplayer, int requestId, int errType) {
        CommonLog.info(tag, "### onCaptureImageFailed id:" + requestId + ", errCode:" + errType);
        listener.onCaptureImageFailed(player, requestId, errType);
    }


}
