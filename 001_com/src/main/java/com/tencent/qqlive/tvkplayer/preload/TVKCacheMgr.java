/*
 * Accepts preload requests and tracks each one by request id. A request by id first asks a
 * VodVideoInfoProvider for video info and records the CacheImpl, definition and param under the
 * returned id; PreloadVInfoCallback later looks these up to start or fail the preload. A request
 * by url starts a CacheImpl at once and records only that CacheImpl, under the id the proxy
 * returns. stopPreloadById stops and drops the CacheImpl recorded for an id. The public methods
 * lock on the instance, the same monitor the callback uses, so the maps are read and changed under
 * one lock.
 */
package com.tencent.qqlive.tvkplayer.preload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ActionReport;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogFormatter;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.vinfo.provider.VideoInfoProvider;
import com.tencent.qqlive.tvkplayer.vinfo.vod.VodVideoInfoProvider;

import java.util.HashMap;

public class TVKCacheMgr implements ITVKCacheMgr
{
    private static final String TAG = "TVKPlayer[TVKCacheMgr.java]";

    private static final String TAG_PREFIX = "TVKPlayer_PreLoad";

    /**
     * Each construction takes the next value, so the first manager gets 1001, the second 1002.
     */
    private static volatile int MANAGER_ID_BASE = 1000;

    /**
     * Used only to tag this manager's video-info log lines.
     */
    private int mManagerId = 0;

    /**
     * Keyed by request id. Both kinds of request put entries here; the two maps below receive
     * entries only from preLoadVideoById.
     */
    HashMap<Integer, CacheImpl> mPreloadImp = new HashMap<Integer, CacheImpl>();

    HashMap<Integer, String> mPreloadDefinition = new HashMap<Integer, String>();

    HashMap<Integer, CacheParam> mPreloadParamMap = new HashMap<Integer, ITVKCacheMgr.CacheParam>();

    /**
     * Built with this manager, so failures and successes are routed back into these maps.
     */
    VideoInfoProvider.Callback mCallback = new PreloadVInfoCallback(this);

    public TVKCacheMgr()
    {
        super();
        mManagerId = ++MANAGER_ID_BASE;
    }

    @Override
    public synchronized int preLoadVideoById(final Context context, final TVKUserInfo userinfo,
            final TVKPlayerVideoInfo info, final String defn, final CacheParam cacheParam,
            final ICacheListener listener)
    {
        // start and end times arrive in seconds and are converted to milliseconds in place
        if (null != cacheParam) {
            // For example, a start of 30 becomes 30000. This happens before the init and null
            // checks, so it applies even when the method returns -1.
            cacheParam.setStarTimeMS(1000L * cacheParam.getStarTimeMS());
            cacheParam.setEndTimeMS(1000L * cacheParam.getEndTimeMS());
        }
        if (!TVKSDKMgr.isInit)
        {
            Logger2.info(TAG, "preload by vid , not init . ");
            return -1;
        }
        if (null == info)
        {
            Logger2.info(TAG, "preload by vid , video info is null . ");
            return -1;
        }
        // A missing user info becomes an empty one, so the request never gets a null user.
        TVKUserInfo newUser = userinfo;
        if (null == userinfo) {
            newUser = new TVKUserInfo();
        }
        Logger2.info(TAG, "preload by vid , vid:" + info.getVid() + ", def:" + defn);
        Logger2.info(TAG, "preload by vid , vid:" + info.getVid() + ", cacheParam : " + ((cacheParam != null) ? cacheParam.toString():"null"));
        // These calls fill info's parameters before the request is built from it and from
        // getRequestExtras.
        ActionReport.VideoInfoParams.initConfigMap(info);
        ActionReport.VideoInfoParams.fillAppParams(info);
        ActionReport.VideoInfoParams.fillDefinitionParams(info, defn, true);
        ActionReport.VideoInfoParams.fillFormatParams(info);
        ActionReport.VideoInfoParams.fillDrmParams(info);
        ActionReport.VideoInfoParams.fillPreloadFlag(info, true);
        ActionReport.VideoInfoParams.fillTrackParams(info, info.getConfigMapValue("track", ""), 0L);
        ActionReport.VideoInfoParams.fillTagParams(TAG, info, -1);
        ActionReport.VideoInfoParams.fillNetworkParams(info);
        ActionReport.VideoInfoParams.fillPlayerParams(info);
        ActionReport.VideoInfoParams.fillReportParams(info);
        int requestId = -1;
        VodVideoInfoProvider videoInfoProvider = new VodVideoInfoProvider(context.getApplicationContext());
        videoInfoProvider.logContext(new LogFormatter(TAG_PREFIX, String.valueOf(mManagerId),
                info.getVid()));
        videoInfoProvider.setListener(mCallback);
        // The returned id keys all three maps, and the provider later reports its result to
        // mCallback under that same id.
        requestId = videoInfoProvider.requestVideoInfo(newUser, info, defn,
                ActionReport.VideoInfoParams.getRequestExtras(info), 0);
        // Created and given the listener now, but started only in PreloadVInfoCallback.onSuccess.
        CacheImpl loadImpl = new CacheImpl(context.getApplicationContext(),
                AppBaseInfo.getServiceType());
        loadImpl.setListener(listener);
        mPreloadImp.put(requestId, loadImpl);
        mPreloadDefinition.put(requestId, defn);
        mPreloadParamMap.put(requestId, cacheParam);
        Logger2.info(TAG, "preload by vid , vid:" + info.getVid() + ", requestId:" + requestId);
        return requestId;

    }

    @Override
    public synchronized int preLoadVideoByUrl(final Context context, final String url, final int dlType, final String definition, final CacheParam cacheParam,
            final ICacheListener listener) {
        int requestId = -1;
        if (!TextUtils.isEmpty(url) && FileUtils2.isValidUrl(url))
        {
            Logger2.debug(TAG, "preload by url ,url=" + url);
            final CacheImpl loadImpl = new CacheImpl(context.getApplicationContext(), AppBaseInfo.getServiceType());
            loadImpl.setListener(listener);
            // The url passed the same check just above, so startByUrl does not fall back to -1 for
            // a bad url. The id it returns becomes the map key.
            requestId = loadImpl.startByUrl(url, dlType, definition, cacheParam);
            mPreloadImp.put(requestId, loadImpl);
            Logger2.debug(TAG, "preload by url ,url=" + url + ", requestId:" + requestId);
        }
        else
        {
            Logger2.debug(TAG, "preload by url,url is invalid");
        }
        return requestId;
    }

    @Override
    public synchronized void stopPreloadById(int stopRequestId) {
        Logger2.info(TAG, "stopPreloadById start,requestId=" + stopRequestId);
        // An unknown id does nothing. Otherwise the CacheImpl stops its latest preload and is
        // removed, so a later video-info callback for this id finds no entry.
        if ((null != mPreloadImp) && (null != mPreloadImp.get(stopRequestId))) {
            mPreloadImp.get(stopRequestId).stop();
            mPreloadImp.remove(stopRequestId);
        }
        Logger2.info(TAG, "stopPreloadById end\uff0crequestId=" + stopRequestId);
    }
}
