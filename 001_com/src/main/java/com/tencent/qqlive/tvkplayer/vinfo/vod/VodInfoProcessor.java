/*
 * Runs one video info request at a time and keeps its state in package fields that
 * VideoInfoCallback, FallbackCallback and OfflineTask read and write: requestId, params,
 * cgiParams, callback, videoInfoBuilder and videoInfo. requestVideoInfo takes one of three paths:
 * load a locally downloaded copy, answer from VideoInfoCache, or send an online request. Replies
 * arrive through cgiCallback and, for multi-clip videos, through repeated startFallbackRequest
 * calls until all clips are parsed. A new requestVideoInfo call replaces this shared state.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogFormatter;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerCallback;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskExecutor2;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.request.FallbackResponseListener;
import com.tencent.qqlive.tvkplayer.vinfo.request.VideoInfoResponseListener;
import com.tencent.qqlive.tvkplayer.vinfo.request.VideoInfoResultListener;
import com.tencent.qqlive.tvkplayer.vinfo.request.VodInfoGetter;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadProxyHelper;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class VodInfoProcessor implements VodInfoGetter, PlayerCallback {
  private LogFormatter player;
  int requestId;
  private VideoInfoRequest cgiRequest;
  VodRequest params;
  Map<String, String> cgiParams;
  VideoInfoResultListener callback;
  private FallbackRequest pendingRequest;
  TVKCGIVideoInfoBuilder videoInfoBuilder;
  TVKCGIVideoInfo videoInfo;

  /**
   * Shared by all instances; the first id handed out is 2000001.
   */
  static private AtomicInteger requestIdGenerator = new AtomicInteger(2000000);
  VideoInfoResponseListener cgiCallback = new VideoInfoCallback(this);
  private FallbackResponseListener retryCallback = new FallbackCallback(this);
  boolean offlineMode;
  private String logTag;
  /**
   * Call this before requestVideoInfo; otherwise the log tag and the formatter passed to
   * cgiRequest.logContext are still null.
   */
  @Override
  public void logContext(LogFormatter formatter) {
    player = formatter;
    logTag = LogFormatter.getTag(player);
  }

  public int requestVideoInfo(VodRequest vodRequest, VideoInfoResultListener tvkVideoInfoCallback) {
    requestId = requestIdGenerator.incrementAndGet();
    params = vodRequest;
    callback = tvkVideoInfoCallback;
    videoInfoBuilder = new TVKCGIVideoInfoBuilder();

    // The offline path is taken only for request type 2 with a non-empty vid and a concrete
    // definition; an empty or "auto" definition sends the request online.
    offlineMode = (params.getRequestType() == 2);
    offlineMode = offlineMode && !TextUtils.isEmpty(params.getVid());
    offlineMode = offlineMode && !TextUtils.isEmpty(params.getDefinition()) && !params.getDefinition().equals("auto");
    if (offlineMode) {
      // A non-empty result is used as the local URL of a downloaded copy, which OfflineTask loads.
      String localUrl = TPDownloadProxyHelper.checkVideoStatus(params.getVid(), params.getDefinition());
      if (!TextUtils.isEmpty(localUrl)) {
        OfflineVideoInfo offlineSource = new OfflineVideoInfo(localUrl);
        Logger2.i(logTag, "CGI : video info process : offline video , use p2p method. vid:" + params.getVid());
        TaskExecutor2.getExecutor().execute(new OfflineTask(this, offlineSource, localUrl));
      } else if (params.getSpFlags() == 1) {
        Logger2.i(logTag, "CGI : video info process : offline video , use p2p method url is empty but is wifi. so 1401025 error, change to online request, vid:" + params.getVid());
        cgiCallback.onFailure(
            String.valueOf(requestId),
            String.format("%d.%d", 101, 1401025),
            1401025);
      } else {
        Logger2.i(logTag, "CGI : video info process : offline video , use p2p method url is empty and not wifi. so 1401024 error, vid:" + params.getVid());
        cgiCallback.onFailure(
            String.valueOf(requestId),
            String.format("%d.%d", 101, 1401024),
            1401024);
      }
    } else {
      VideoInfoRequestParams launchParams = new VideoInfoRequestParams.Builder(
          params.getVid())
          .withCid(params.getCid())
          .withFlags(params.getFlags())
          .withClientType(params.getClientType())
          .withEncryptVer(params.getEncryptVer())
          .withTimeoutSec(params.getTimeoutSec())
          .withParams(params.getParams())
          .withExtraParams(params.getExtraParams())
          .withHeaders(params.getHeaders())
          .withStreamInfo(VideoInfoRequestParams.StreamInfo.from(params.getStreamInfo()))
          .withDefinition(params.getDefinition())
          .withCacheId(params.getCacheId())
          .withScene(params.getScene())
          .withCookie(params.getCookie())
          .withRequestType(params.getRequestType())
          .withMode(params.getMode())
          .withRequestId(String.valueOf(requestId))
          .withToken(params.getToken())
          .withAuthKey(params.getAuthKey())
          .withRetryCount(params.getRetryCount())
          .withSpFlags(params.getSpFlags())
          .withTrackId(params.getTrackId())
          .withUserAgent(params.getUserAgent())
          .build();
      cgiRequest = new VideoInfoRequest(launchParams, cgiCallback);

      cgiRequest.logContext(player);

      // The map from cgiRequest.getRequestParams() is the cache key source, both here and in
      // VideoInfoCallback's save.
      cgiParams = cgiRequest.getRequestParams();
      boolean isUseCache = TVKMediaPlayerConfig.PlayerConfig.is_use_cgi_cache_for_vod.getValue();
      // The lookup runs only when the config switch is on and the request type is neither 1 nor 3.
      boolean isNotJumpCached = params.getRequestType() != 1;
      boolean isNotCache = params.getRequestType() == 3;

      isUseCache = isUseCache && isNotJumpCached && !isNotCache;
      if (isUseCache) {
        TVKVideoInfo videoInfo = VideoInfoCache.getInstance().getCacheVideoInfo(cgiParams, params.getCacheId());
        if (videoInfo != null) {
          Logger2.i(logTag, "CGI : video info process : has cached record , use cached data. vid:" + videoInfo.getVid());
          // The id and listener are copied to finals so that the async delivery still reaches this
          // request's listener, even if another requestVideoInfo replaces the fields first. The id
          // is returned before onSuccess runs.
          final int cachedRequestId = requestId;
          final VideoInfoResultListener cachedCallback = callback;
          TaskExecutor2.getExecutor().execute(()->{
            if (cachedCallback != null) {
              cachedCallback.onSuccess(cachedRequestId, videoInfo);
            }
          });
          return requestId;
        }
      }

      // Reached on a cache miss or when the cache is off; the reply comes back through
      // cgiCallback.
      cgiRequest.execute();
      Logger2.i(logTag, "CGI : video info process : online request. vid:" + params.getVid());
    }
    return requestId;
  }

  /**
   * The start clip is the builder's current clip + 1, and the end clip is min(clip count, current
   * + 10). E.g. 25 clips with current clip 0 give clips 1 to 10; if the builder then reports 10,
   * the next call asks for 11 to 20, and then 21 to 25.
   */
  final void startFallbackRequest() {
    int fallbackRate = videoInfoBuilder.getClipCount();
    int currentRetry = videoInfoBuilder.getCurrentClip();
    String params2 = videoInfoBuilder.getBaseParams();
    String fileId = String.valueOf(videoInfoBuilder.getFileId());
    String traceId = String.valueOf(videoInfoBuilder.getTraceId());
    String vid = videoInfoBuilder.getVid();
    // request at most ten clips beyond the current one
    int numRetry = currentRetry + 10;
    fallbackRate = Math.min(fallbackRate, numRetry);
    currentRetry ++;
    // Cancels any batch still in flight, so only one fallback request is outstanding.
    if (null != pendingRequest) {
      pendingRequest.cancel();
      pendingRequest = null;
    }
    FallbackRequestParams fallbackRequest;

    FallbackRequestParams.Builder builder = new FallbackRequestParams.Builder(params2)
        .withFileId(fileId)
        .withTraceId(traceId)
        .withCacheId(params.getCacheId())
        .withCookie(params.getCookie())
        .withStartClip(currentRetry)
        .withEndClip(fallbackRate)
        .withRetryType(0)
        .withRequestId(String.valueOf(requestId))
        .withRequestType(0)
        .withVid(vid)
        .withParams(params.getParams())
        .withScene(params.getScene())
        .withAuthKey(params.getAuthKey())
        .withSpFlags(params.getSpFlags())
        .withStreamInfo(FallbackRequestParams.StreamInfo.from(params.getStreamInfo()))
        .withTrackId(params.getTrackId())
        .withAccessToken(params.getAccessToken())
        .withRetryCount(params.getRetryCount())
        .withUserAgent(params.getUserAgent());

    // With a token, the builder's open id, open key and pf are added; anonymous requests leave
    // them out.
    if (!TextUtils.isEmpty(params.getToken())) {
      fallbackRequest = builder
          .withToken(params.getToken())
          .withOpenId(videoInfoBuilder.getOpenId())
          .withOpenKey(videoInfoBuilder.getOpenKey())
          .withPf(videoInfoBuilder.getPf())
          .build();
    } else {
      fallbackRequest = builder.build();
    }
    pendingRequest = new FallbackRequest(fallbackRequest, retryCallback);

    pendingRequest.execute();
  }
}
