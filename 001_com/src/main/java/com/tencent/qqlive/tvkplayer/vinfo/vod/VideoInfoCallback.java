/*
 * Handles the main video info reply for VodInfoProcessor: it parses the document into
 * controller.videoInfo, marks the result anonymous when there is no token, and reports parse
 * errors. Offline replies go straight to success. Online replies either hand over to clip-batch
 * fallback requests, or build URLs, save to VideoInfoCache and report success.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.common.VideoInfoConverter;
import com.tencent.qqlive.tvkplayer.vinfo.request.VideoInfoResponseListener;

import org.w3c.dom.Document;

class VideoInfoCallback implements VideoInfoResponseListener {
  final VodInfoProcessor controller;
  VideoInfoCallback(VodInfoProcessor vod) {
    controller = vod;
  }

  @Override
  public void onFailure(String streamId, String url, int retCode) {
    controller.callback.onFailure(
        controller.requestId,
        url,
        101,
        retCode,
        null);
  }

  @Override
  public void onSuccess(String streamId, String url, Document doc) {
    // Replaces the shared videoInfo, which FallbackCallback later fills with URLs when clips are
    // fetched in batches.
    controller.videoInfo = controller.videoInfoBuilder.parseVideoInfo(doc);

    controller.videoInfoBuilder.setRawXml(url);

    if (TextUtils.isEmpty(controller.params.getToken())) {
      controller.videoInfo.setAnonymous(true);
    } else {
      controller.videoInfo.setAnonymous(false);
    }

    if (controller.videoInfoBuilder.getErrorCode() != 0) {
      // Offset like the fallback codes but from 1300000; e.g. error 3 gives 1300003 and the
      // message "101;1300003.<sub error>". The url is passed on as well.
      int retCode = 1300000 + controller.videoInfoBuilder.getErrorCode();
      controller.callback.onFailure(
          controller.requestId,
          String.format("%d;%d.%d", 101, retCode, controller.videoInfoBuilder.getSubErrorCode()),
          101,
          retCode,
          url);
      return;
    }

    // Offline results are built with the first buildUrls argument true and are never written to
    // the cache.
    if (controller.offlineMode) {
      controller.videoInfoBuilder.buildUrls(true, controller.params.getToken());
      controller.videoInfo.setPlayUrl(controller.videoInfoBuilder.getPlayUrl());
      controller.videoInfo.setBackupUrl(controller.videoInfoBuilder.getBackupUrl());
      controller.callback.onSuccess(
          controller.requestId,
          VideoInfoConverter.convert(controller.videoInfo));

      return;
    }

    // A multi-clip reply with download type 1 and getSt() other than 8 needs the remaining clips
    // first; FallbackCallback then finishes the request, without saving to the cache.
    if (controller.videoInfoBuilder.getDownloadType() == 1
        && controller.videoInfoBuilder.getClipCount() > 1
        && controller.videoInfoBuilder.getSt() != 8) {
      controller.startFallbackRequest();
    } else {
      controller.videoInfoBuilder.buildUrls(false, controller.params.getToken());
      controller.videoInfo.setPlayUrl(controller.videoInfoBuilder.getPlayUrl());
      controller.videoInfo.setBackupUrl(controller.videoInfoBuilder.getBackupUrl());
      TVKVideoInfo videoInfo = VideoInfoConverter.convert(controller.videoInfo);

      if (null != controller.videoInfo) {
        if (TVKMediaPlayerConfig.PlayerConfig.is_use_cgi_cache_for_vod.getValue()) {
          // Saved with controller.cgiParams, the same map VodInfoProcessor used for the cache
          // lookup, so the keys match.
          VideoInfoCache.getInstance().saveVideoInfo(controller.params.getCacheId(), controller.cgiParams, videoInfo);
        }
      }

      controller.callback.onSuccess(controller.requestId, videoInfo);
    }
  }
}
