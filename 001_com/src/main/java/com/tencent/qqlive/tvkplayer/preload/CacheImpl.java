/*
 * Starts and stops one preload through a download proxy that the constructor creates from a
 * context and a download strategy. A preload starts either from resolved video info, where
 * buildDownloadParams supplies defaults that the caller's CacheParam then overwrites, or straight
 * from a url. preloadId is the shared state: each successful start stores the proxy's id there,
 * and stop hands that id back to the proxy, so stop acts on the most recent start. setListener
 * keeps the caller's listener for the video-info failure path and also wraps it in an adapter that
 * the proxy calls.
 */
package com.tencent.qqlive.tvkplayer.preload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ActionReport;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.proxy.ITPPreloadProxy;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.api.proxy.TPP2PProxyFactory;

import java.util.List;

public class CacheImpl {
    private static final String CacheImplTAG = "TVKPlayer[TVKCacheIml]";
    /**
     * Set once by the constructor; every later method calls through it.
     */
    private ITPPreloadProxy preloadProxy = null;
    /**
     * Holds -1 until a start stores the proxy's id. stop passes on whatever value is here.
     */
    private int preloadId = -1;
    /** The caller's listener, which PreloadVInfoCallback tells when the video info fails. */
    ITVKCacheMgr.ICacheListener listener;

    /**
     * Logs each of the proxy's three events and then forwards it unchanged; with a null listener
     * the events are only logged.
     */
    private static class CacheListenerAdapter implements ITPPreloadProxy.IPreloadListener {
        ITVKCacheMgr.ICacheListener listener;

        CacheListenerAdapter(ITVKCacheMgr.ICacheListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPrepareDownloadProgressUpdate(int playableDurationMS, int downloadSpeedKBs, long currentDownloadSizeByte, long totalFileSizeByte) {
            Logger2.info(CacheImplTAG, "onPrepareDownloadProgressUpdate: playableDurationMS" + playableDurationMS
                    + "downloadSpeedKBs" + downloadSpeedKBs
                    + "currentDownloadSizeByte" + currentDownloadSizeByte
                    + "totalFileSizeByte" + totalFileSizeByte);
            if (null != listener) {
                listener.onPrepareDownloadProgressUpdate(playableDurationMS, downloadSpeedKBs, currentDownloadSizeByte, totalFileSizeByte);
            }
        }

        @Override
        public void onPrepareError() {
            Logger2.info(CacheImplTAG, "onPrepareError ");
            if (null != listener) {
                listener.onPrepareError();
            }

        }

        @Override
        public void onPrepareSuccess() {
            Logger2.info(CacheImplTAG, "onPrepareSuccess ");
            if (null != listener) {
                listener.onPrepareSuccess();
            }
        }
    }

    public CacheImpl(Context context, int businessDownloadStrategy) {
        Logger2.info(CacheImplTAG, "new TVKCacheIml," + this);
        preloadProxy = TPP2PProxyFactory.createPreloadManager(context,
                businessDownloadStrategy);
    }

    public void stop() {
        Logger2.info(CacheImplTAG, "stopPreload,PreloadId=" + preloadId+","+this);
        preloadProxy.stopPreload(preloadId);
    }

    /**
     * Without a param, the start and end times stay 0 for buildDownloadParams and no other
     * download setting is overridden. The cache key comes from the video info and the definition,
     * so the same video in another definition gets its own key.
     */
    public int startByVideo(TVKVideoInfo vinfo, String definition, ITVKCacheMgr.CacheParam param) {
        Logger2.info(CacheImplTAG, "preload, vid:" + vinfo.getVid());
        long startTimeMs = 0;
        long endTimeMs = 0;
        if (param != null) {
            startTimeMs = param.getStarTimeMS();
            endTimeMs = param.getEndTimeMS();
        }
        String cacheKey = ActionReport.PlaybackChecker.getCacheKey(vinfo, definition);
        List<TPDownloadParamData> paramDataList = ActionReport.PlaybackChecker.buildDownloadParams(null, null,
                vinfo, definition, startTimeMs, endTimeMs, 0);
        // Only the first built entry is used, so the list must not be empty or get throws
        // IndexOutOfBoundsException.
        TPDownloadParamData paramData = paramDataList.get(0);
        if (null != param) {
            paramData.setPreloadSize(param.getPreloadSize());
            paramData.setPreloadDuration(param.getPreloadDuration());
            paramData.setSavePath(param.getSavePath());
            paramData.setFileSize(param.getFileSize());
            paramData.setFileDuration(param.getFileDuration());
            paramData.setBakUrl(param.getBakUrl());
            paramData.setFileMD5(param.getFileMD5());
            paramData.setNeedEncryptCache(param.isNeedEncryptCache());
            // The long millisecond times are cast to int, so they must stay at or below
            // Integer.MAX_VALUE to pass unchanged.
            paramData.setStarTimeMS((int) param.getStarTimeMS());
            paramData.setEndTimeMS((int) param.getEndTimeMS());
        }
        // Kept so that a later stop() targets this preload.
        preloadId = preloadProxy.startPreload(cacheKey, paramData);
        return preloadId;
    }

    /**
     * Returns -1 and leaves preloadId untouched when the url is empty or fails isValidUrl.
     * Otherwise it returns the proxy's id and stores it in preloadId.
     */
    public int startByUrl(String url, int dlType, String definition, ITVKCacheMgr.CacheParam param) {
        int requestId = -1;
        if (!TextUtils.isEmpty(url) && FileUtils2.isValidUrl(url)) {
            Logger2.info(CacheImplTAG, "preload,url=" + url);
            // The cache key is the url's MD5, so each url is cached apart, whatever its definition.
            String cacheKey = FileUtils2.md5(url);
            TPDownloadParamData paramData = new TPDownloadParamData(cacheKey);
            paramData.setDlType(dlType);
            if (null != param) {
                paramData.setStarTimeMS((int) param.getStarTimeMS());
                paramData.setEndTimeMS((int) param.getEndTimeMS());
                paramData.setPreloadSize(param.getPreloadSize());
                paramData.setPreloadDuration(param.getPreloadDuration());
                paramData.setSavePath(param.getSavePath());
                paramData.setFileSize(param.getFileSize());
                paramData.setFileDuration(param.getFileDuration());
                paramData.setBakUrl(param.getBakUrl());
                paramData.setFileMD5(param.getFileMD5());
                paramData.setNeedEncryptCache(param.isNeedEncryptCache());
            }
            paramData.setUrl(url);
            requestId = preloadProxy.startPreload(cacheKey, paramData);
            preloadId = requestId;
        } else {
            Logger2.debug(CacheImplTAG, "preload,url is invalid" + url);
        }
        return requestId;
    }

    /**
     * A null listener clears both the field and the proxy's listener, so later errors and progress
     * reach no one. A non-null listener gets a new adapter each call.
     */
    public void setListener(ITVKCacheMgr.ICacheListener listener) {
        Logger2.info(CacheImplTAG, "setCacheListener ");
        this.listener = listener;
        if (null != preloadProxy) {
            if (null == listener) {
                preloadProxy.setPreloadListener(null);
            } else {
                preloadProxy.setPreloadListener(new CacheListenerAdapter(
                        listener));
            }
        }
    }
}
