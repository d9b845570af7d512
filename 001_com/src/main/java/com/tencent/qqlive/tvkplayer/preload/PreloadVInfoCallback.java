/*
 * Handles the result of a video-info request that TVKCacheMgr.preLoadVideoById started, finding
 * that request's CacheImpl, definition and param by request id in the manager's maps. On failure
 * the three entries are removed and the stored listener gets onPrepareError. On success the
 * entries are left in place and the preload starts through startByVideo, unless the playback check
 * blocks it.
 */
package com.tencent.qqlive.tvkplayer.preload;

import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ActionReport;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.provider.VideoInfoProvider;

/**
 * 预下载获取vinfo回调
 */
class PreloadVInfoCallback implements VideoInfoProvider.Callback
{
    /**
     * Its maps and its monitor are shared with the manager's synchronized methods.
     */
    final TVKCacheMgr cacheMgr;

    PreloadVInfoCallback(TVKCacheMgr cacheMgr)
    {
        this.cacheMgr = cacheMgr;
    }

    @Override
    public void onFailure(int requestId, String vid, int retryType, int errorCode, String errorMsg)
    {
        Logger2.info(TAG, "preload getvinfo failed, err=" + vid + ",errCode=" + errorCode + ",requestId=" + requestId);
        // Under the same lock as onSuccess: the request's entries go and its listener hears the error.
        synchronized (cacheMgr)
        {
            // remove returns the CacheImpl, so its listener can still be told after the entry is
            // gone.
            CacheImpl cacheImpl = cacheMgr.mPreloadImp.remove(requestId);
            cacheMgr.mPreloadDefinition.remove(requestId);
            cacheMgr.mPreloadParamMap.remove(requestId);
            if (null != cacheImpl && null != cacheImpl.listener)
            {
                cacheImpl.listener.onPrepareError();
            }
        }
    }

    @Override
    public void onSuccess(int requestId, TVKVideoInfo videoInfo)
    {
        // A callback on another thread waits here until preLoadVideoById, which holds the same
        // lock, has stored the entries for this request id.
        synchronized (cacheMgr)
        {
            if (null != videoInfo)
            {
                Logger2.info(TAG, "preload getvinfob success ," + "vid=" + videoInfo.getVid() + ",requestId=" + requestId);
                CacheImpl cacheImpl = cacheMgr.mPreloadImp.get(requestId);
                // Null when stopPreloadById already removed the request or the id was never
                // stored; then nothing starts.
                if (null != cacheImpl)
                {
                    String definition = cacheMgr.mPreloadDefinition.get(requestId);
                    ITVKCacheMgr.CacheParam cacheParam = cacheMgr.mPreloadParamMap.get(requestId);
                    TVKPlayerVideoInfo playerVideoInfo = new TVKPlayerVideoInfo();
                    playerVideoInfo.setPlayType(2);
                    // When blocked, it returns without starting and without calling the listener.
                    if (!ActionReport.PlaybackChecker.isPlaybackBlocked(playerVideoInfo, videoInfo))
                    {
                        Logger2.info(TAG, "cig back, start preload");
                        cacheImpl.startByVideo(videoInfo, definition, cacheParam);
                    }

                }

            }
        }
    }

    private static final String TAG = "TVKPlayer[TVKCacheMgr.java]";
}
