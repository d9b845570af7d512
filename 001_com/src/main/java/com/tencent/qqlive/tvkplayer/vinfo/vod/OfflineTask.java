/*
 * Runs on the executor: it loads the local document, then feeds it to cgiCallback as if it were an
 * online reply, so the normal parse path handles it with offlineMode set.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

class OfflineTask implements Runnable {
  final VodInfoProcessor controller;
  final OfflineVideoInfo  offlineSource;
  final String localUrl;
  OfflineTask(VodInfoProcessor vod, OfflineVideoInfo source, String url) {
    controller = vod;
    offlineSource = source;
    localUrl = url;
  }
  @Override
  public void run() {
    offlineSource.load();
    controller.cgiCallback.onSuccess(
        String.valueOf(controller.requestId),
        localUrl,
        offlineSource.getDocument());
  }
}
