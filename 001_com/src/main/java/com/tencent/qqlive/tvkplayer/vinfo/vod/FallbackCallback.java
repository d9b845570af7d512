/*
 * Receives the replies to the clip-batch requests that VodInfoProcessor.startFallbackRequest
 * sends, and keeps that loop going. Each successful reply is parsed into the shared
 * videoInfoBuilder. Then either another batch is requested, or, once getCurrentClip() equals
 * getClipCount(), the play and backup URLs are built and the listener gets the converted video
 * info.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.tencent.qqlive.tvkplayer.vinfo.common.VideoInfoConverter;
import com.tencent.qqlive.tvkplayer.vinfo.request.FallbackResponseListener;

import org.w3c.dom.Document;

class FallbackCallback implements FallbackResponseListener {
  final VodInfoProcessor controller;
  FallbackCallback(VodInfoProcessor vod) {
    controller = vod;
  }
  @Override
  public void onFailure(String streamId, String url, int retCode) {
    controller.callback.onFailure(
        controller.requestId,
        url,
        103,
        retCode,
        null);
  }

  @Override
  public void onSuccess(String streamId, String url, Document doc) {
    controller.videoInfoBuilder.parseFallbackInfo(doc);

    if (controller.videoInfoBuilder.getErrorCode() > 0) {
      // A positive parser error is offset into the reported code; e.g. error 2 gives 1300202 and
      // the message "103;1300202.<sub error>".
      int retryStep = 1300200 + controller.videoInfoBuilder.getErrorCode();
      controller.callback.onFailure(
          controller.requestId,
          String.format("%d;%d.%d", 103, retryStep, controller.videoInfoBuilder.getSubErrorCode()),
          103,
          retryStep,
          null);
    } else {
      if (controller.videoInfoBuilder.getClipCount() == controller.videoInfoBuilder.getCurrentClip()) {
        controller.videoInfoBuilder.buildUrls(false, controller.params.getToken());
        controller.videoInfo.setPlayUrl(controller.videoInfoBuilder.getPlayUrl());
        controller.videoInfo.setBackupUrl(controller.videoInfoBuilder.getBackupUrl());
        controller.callback.onSuccess(
            controller.requestId,
            VideoInfoConverter.convert(controller.videoInfo));
      } else {
        // Not all clips are in yet; startFallbackRequest works out the next range from the
        // builder's current clip.
        controller.startFallbackRequest();
      }
    }
  }
}
