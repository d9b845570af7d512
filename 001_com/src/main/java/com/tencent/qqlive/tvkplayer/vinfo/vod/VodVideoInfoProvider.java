/*
 * Builds a vod info request from the user's account data, the video's parameters and process-wide
 * app, network and CPU settings, then hands it to a fresh VodInfoProcessor. Results come back
 * through a VodInfoForwarder that calls the listener stored here, so setListener, and logContext
 * if logging is wanted, should be called before a request. requestVideoInfo and
 * requestDlnaVideoInfo fill the same builder fields and differ only in the request type, the auth
 * key source and the dlna marker.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogFormatter;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerCallback;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;
import com.tencent.qqlive.tvkplayer.vinfo.provider.VideoInfoProvider;

public class VodVideoInfoProvider implements VideoInfoProvider, PlayerCallback {
    private Context context;
    /**
     * Package-private so VodInfoForwarder can read it when a response arrives.
     */
    VideoInfoProvider.Listener listener;
    /**
     * Handed to each processor in fetchVideoInfo; stays null if logContext was never called.
     */
    private LogFormatter playerInterface;

    public VodVideoInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public void logContext(LogFormatter playerInterface) {
        this.playerInterface = playerInterface;
    }

    @Override
    public void setListener(VideoInfoProvider.Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns whatever VodInfoProcessor.requestVideoInfo returns; the video info itself arrives
     * later through the listener.
     */
    @Override
    public int requestVideoInfo(TVKUserInfo tvkUserInfo, TVKPlayerVideoInfo tvkPlayerVideoInfo,
            String definition, int flag,int requestTpye) {
        VodRequest.VodRequestBuilder builder = new VodRequest.VodRequestBuilder(tvkPlayerVideoInfo.getVid());
        // The token is the original UPC value only when UPC is enabled for the application
        // context, otherwise the empty string; the stream info is null when the user has no access
        // token.
        builder.withCid( tvkUserInfo.getUin())
                .withClientType( 0)
                .withFlags( flag)
                .withEncryptVer( tvkPlayerVideoInfo.isNeedCharge()?1:0)
                .withParams( tvkPlayerVideoInfo.getExtraRequestParamsMap())
                .withExtraParams( tvkPlayerVideoInfo.getExtraRequestParamsMap())
                .withHeaders( tvkPlayerVideoInfo.getConfigMap())
                .withDefinition(definition)
                .withCacheId(tvkUserInfo.getLoginCookie())
                .withScene( AppBaseInfo.getScene())
                .withRequestType(requestTpye)
                .withToken((CpuUtils.isUpcEnabled(TVKCommParams.getApplicationContext())) ? TVKCommParams.mOriginalUpc : "")
                .withSceneId( Integer.valueOf(AppBaseInfo.getSceneId()))
                .withMode(CpuUtils.getMode())
                .withAuthKey(CpuUtils.getAuthKey(TVKCommParams.getApplicationContext()))
                .withRetryCount( (TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue()))
                .withNetworkType(CpuUtils.getNetworkType(context))
                .withStreamInfo(buildAuthInfo( tvkUserInfo))
                .withTrackId( tvkUserInfo.getWxOpenID())
                .withAccessToken( tvkUserInfo.getUin())
                .withUserAgent(TVKCommParams.getStaGuid());

        return fetchVideoInfo(builder.build());
    }

    public int requestDlnaVideoInfo(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
            String definition, int flag) {

        // Puts a "dlna" entry into the caller's proxy extra map, so the marker stays on that video
        // info object after this call.
        videoInfo.getProxyExtraMap().put("dlna", "dlna");
        VodRequest.VodRequestBuilder builder = new VodRequest.VodRequestBuilder(videoInfo.getVid());
        // Same fields as requestVideoInfo except that the request type is fixed at 3 and the auth
        // key comes from AppBaseInfo instead of CpuUtils.
        builder.withCid( userInfo.getUin())
                .withClientType( 0)
                .withFlags( flag)
                .withEncryptVer( videoInfo.isNeedCharge()?1:0)
                .withParams( videoInfo.getExtraRequestParamsMap())
                .withExtraParams( videoInfo.getExtraRequestParamsMap())
                .withHeaders( videoInfo.getConfigMap())
                .withDefinition(definition)
                .withCacheId(userInfo.getLoginCookie())
                .withScene( AppBaseInfo.getScene())
                .withRequestType(3)
                .withToken( (CpuUtils.isUpcEnabled(TVKCommParams.getApplicationContext())) ? TVKCommParams.mOriginalUpc : "")
                .withSceneId( Integer.valueOf(AppBaseInfo.getSceneId()))
                .withMode(CpuUtils.getMode())
                .withAuthKey(AppBaseInfo.getAuthKey())
                .withRetryCount( (TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue()))
                .withNetworkType(CpuUtils.getNetworkType(context))
                .withStreamInfo(buildAuthInfo( userInfo))
                .withTrackId( userInfo.getWxOpenID())
                .withAccessToken( userInfo.getUin())
                .withUserAgent(TVKCommParams.getStaGuid());

        return fetchVideoInfo(builder.build());
    }

    /**
     * Each call gets its own processor and forwarder, so no request state is shared between calls;
     * only the listener field is common to them.
     */
    private int fetchVideoInfo(VodRequest vodRequest) {
        VodInfoProcessor processor = new VodInfoProcessor();
        VodInfoForwarder callback = new VodInfoForwarder(this);
        processor.logContext(playerInterface);
        return processor.requestVideoInfo(vodRequest, callback);
    }

    /**
     * Returns null when the user info is null or its access token is empty, otherwise packs open
     * id, access token, OAuth consumer key and pf in that order.
     */
    private static VodRequest.StreamInfo2 buildAuthInfo(TVKUserInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccessToken())) {
            return null;
        }
        return new VodRequest.StreamInfo2(info.getOpenId(), info.getAccessToken(), info.getOauthConsumeKey(),
                info.getPf());
    }
}
