/*
 * Converts player data between the SDK's KTTV_ types and the TVK player's types. User info and
 * playback-request info go toward TVK, while rich media and network video info come back as KTTV
 * objects. Each public method builds a new result and copies fields one by one, and a null source
 * gives an empty new object rather than null. Nested definition and frame-rate entries are
 * converted by private helpers that follow the same null rule.
 */
package com.tencent.ktsdk.mediaplayer;

import com.tencent.ktsdk.main.sdkinterface.player.KTTV_NetVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_RichMediaInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_UserInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.richmedia.objects.TVKRichMediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InfoConverter {
    /**
     * The login type is translated through toTvkLoginType. The open API fields are set in one
     * call, in the order open id, access token, consumer key, pf.
     */
    public static TVKUserInfo toTvkUserInfo(KTTV_UserInfo kttUserInfo) {
        TVKUserInfo result = new TVKUserInfo();
        if (kttUserInfo != null) {
            result.setUin(kttUserInfo.getUin());
            result.setLoginCookie(kttUserInfo.getLoginCookie());
            result.setOpenApi(kttUserInfo.getOpenId(), kttUserInfo.getAccessToken(),
                    kttUserInfo.getOauthConsumeKey(), kttUserInfo.getPf());
            result.setLoginType(toTvkLoginType(kttUserInfo.getLoginType()));
            result.setVUserId(kttUserInfo.getVuserId());
            result.setWx_openID(kttUserInfo.getWxOpenID());
            result.setVip(kttUserInfo.isVip());
            result.setCdnHttpHeader(kttUserInfo.getCdnHttpHeader());
        }
        return result;
    }

    /**
     * Only OTHERS, LOGIN_QQ and LOGIN_WX are mapped; any other constant yields null. A null
     * argument throws NullPointerException, as any switch on a null enum does, so toTvkUserInfo
     * needs a non-null login type whenever its source is non-null.
     */
    private static TVKUserInfo.LoginType toTvkLoginType(KTTV_UserInfo.LOGINTYPE logintype) {
        TVKUserInfo.LoginType result = null;
        switch (logintype) {
            case OTHERS:
                result = TVKUserInfo.LoginType.OTHERS;
                break;
            case LOGIN_QQ:
                result = TVKUserInfo.LoginType.LOGIN_QQ;
                break;
            case LOGIN_WX:
                result = TVKUserInfo.LoginType.LOGIN_WX;
                break;
        }
        return result;
    }

    /**
     * String maps are copied entry by entry and skipped when null. The ad report and ad params
     * maps are passed whole, without a null check.
     */
    public static TVKPlayerVideoInfo toTvkPlayerVideoInfo(KTTV_PlayerVideoInfo kttPlayerVideoInfo) {
        TVKPlayerVideoInfo result = new TVKPlayerVideoInfo();
        if (kttPlayerVideoInfo != null) {
            result.setVid(kttPlayerVideoInfo.getVid());
            result.setCid(kttPlayerVideoInfo.getCid());
            result.setPlayType(kttPlayerVideoInfo.getPlayType());
            result.setNeedCharge(kttPlayerVideoInfo.isNeedCharge());
            Map<String, String> extraRequestParamsMap = kttPlayerVideoInfo.getExtraRequestParamsMap();
            if (extraRequestParamsMap != null) {
                for (HashMap.Entry<String, String> entry : extraRequestParamsMap.entrySet()) {
                    result.addExtraRequestParamsMap(entry.getKey(), entry.getValue());
                }
            }
            Map<String, String> adRequestParamMap = kttPlayerVideoInfo.getAdRequestParamMap();
            if (adRequestParamMap != null) {
                for (HashMap.Entry<String, String> entry : adRequestParamMap.entrySet()) {
                    result.addAdRequestParamMap(entry.getKey(), entry.getValue());
                }
            }
            // Merges rather than replaces: the report map's entries are added to whatever
            // properties the new TVKPlayerVideoInfo already holds, and the merged object is then
            // set back.
            TVKProperties properties = result.getReportInfoProperties();
            properties.putAll(new TVKProperties(kttPlayerVideoInfo.getReportInfoMap()));
            result.setReportInfoProperties(properties);
            result.addAdReportInfoMap(kttPlayerVideoInfo.getAdReportInfoMap());
            Map<String, String> configMap = kttPlayerVideoInfo.getConfigMap();
            if (configMap != null) {
                for (HashMap.Entry<String, String> entry : configMap.entrySet()) {
                    result.addConfigMap(entry.getKey(), entry.getValue());
                }
            }
            Map<String, String> proxyExtraMap = kttPlayerVideoInfo.getProxyExtraMap();
            if (proxyExtraMap != null) {
                for (HashMap.Entry<String, String> entry : proxyExtraMap.entrySet()) {
                    result.addProxyExtraMap(entry.getKey(), entry.getValue());
                }
            }
            result.addAdParamsMap(kttPlayerVideoInfo.getAdParamsMap());
            result.setExtraObject(kttPlayerVideoInfo.getExtraObject());
        }
        return result;
    }

    /**
     * Only aiSpeedFlag is carried over.
     */
    public static KTTV_RichMediaInfo toKttvRichMediaInfo(TVKRichMediaInfo tvkRichMediaInfo) {
        KTTV_RichMediaInfo result = new KTTV_RichMediaInfo();
        if (tvkRichMediaInfo != null) {
            result.aiSpeedFlag = tvkRichMediaInfo.aiSpeedFlag;
        }
        return result;
    }

    /**
     * Scalar fields are copied directly. Definitions, frame-rate entries and download hosts are
     * converted or copied item by item, and each list or map is skipped when null.
     */
    public static KTTV_NetVideoInfo toKttvNetVideoInfo(TVKNetVideoInfo tvkNetVideoInfo) {
        KTTV_NetVideoInfo result = new KTTV_NetVideoInfo();
        if (tvkNetVideoInfo != null) {
            // A null current definition still becomes an empty DefnInfo, not null, because
            // toKttvDefnInfo always returns a new object; the same holds for the current
            // frame-rate info further down.
            result.setCurDefinition(toKttvDefnInfo(tvkNetVideoInfo.getCurDefinition()));
            ArrayList<TVKNetVideoInfo.DefnInfo> definitionList = tvkNetVideoInfo.getDefinitionList();
            if (definitionList != null) {
                KTTV_NetVideoInfo.DefnInfo defnInfo;
                for (TVKNetVideoInfo.DefnInfo definition : definitionList) {
                    defnInfo = toKttvDefnInfo(definition);
                    // removeDefinition is called with the converted entry before it is added, so
                    // an entry that removeDefinition matches is replaced rather than added a
                    // second time.
                    result.removeDefinition(defnInfo);
                    result.addDefinition(defnInfo);
                }
            }
            result.setDanmuState(tvkNetVideoInfo.getDanmuState());
            result.setPrePlayTime(tvkNetVideoInfo.getPrePlayTime());
            result.setDuration(tvkNetVideoInfo.getDuration());
            result.setFileSize(tvkNetVideoInfo.getFileSize());
            result.setPayCh(tvkNetVideoInfo.getPayCh());
            result.setSt(tvkNetVideoInfo.getSt());
            result.setIsHevc(tvkNetVideoInfo.isHevc());
            result.setPLString(tvkNetVideoInfo.getPLString());
            result.setPLType(tvkNetVideoInfo.getPLType());
            result.setLnk(tvkNetVideoInfo.getLnk());
            result.setSwhdcp(tvkNetVideoInfo.getSwhdcp());
            result.setTitle(tvkNetVideoInfo.getTitle());
            result.setVid(tvkNetVideoInfo.getVid());
            result.setExem(tvkNetVideoInfo.getExem());
            result.setWanIP(tvkNetVideoInfo.getWanIP());
            // Integer keys are kept as they are; entries are added in the map's iteration order,
            // which HashMap does not fix.
            HashMap<Integer, String> videoDownloadHostMap = tvkNetVideoInfo.getVideoDownloadHostMap();
            if (videoDownloadHostMap != null) {
                for (HashMap.Entry<Integer, String> entry : videoDownloadHostMap.entrySet()) {
                    result.addVideoDownloadHostItem(entry.getKey(), entry.getValue());
                }
            }
            result.setPrePlayCountPerDay(tvkNetVideoInfo.getPrePlayCountPerDay());
            result.setRestPrePlayCount(tvkNetVideoInfo.getRestPrePlayCount());
            result.setPay(tvkNetVideoInfo.getIsPay());
            result.setNeedPay(tvkNetVideoInfo.getNeedPay());
            result.setIretdetailcode(tvkNetVideoInfo.getIretDetailCode());
            result.setErrtitle(tvkNetVideoInfo.getErrtitle());
            result.setErrInfo(tvkNetVideoInfo.getErrInfo());
            result.setSubErrType(tvkNetVideoInfo.getSubErrType());
            result.setRetCode(tvkNetVideoInfo.getRetCode());
            result.setQueueStatus(tvkNetVideoInfo.getQueueStatus());
            result.setQueueRank(tvkNetVideoInfo.getQueueRank());
            result.setQueueVipJump(tvkNetVideoInfo.getQueueVipJump());
            result.setQueueSessionKey(tvkNetVideoInfo.getQueueSessionKey());
            result.setPlayBackStart(tvkNetVideoInfo.getPlayBackStart());
            result.setPlayBackTime(tvkNetVideoInfo.getPlayBackTime());
            result.setSvrTick(tvkNetVideoInfo.getSvrTick());
            result.setCurFpsInfo(toKttvFpsInfo(tvkNetVideoInfo.getCurFpsInfo()));
            ArrayList<TVKNetVideoInfo.FpsInfo> fpsInfoList = tvkNetVideoInfo.getFpsInfoList();
            if (fpsInfoList != null) {
                for (TVKNetVideoInfo.FpsInfo fpsInfo : fpsInfoList) {
                    result.addFpsInfo(toKttvFpsInfo(fpsInfo));
                }
            }
        }
        return result;
    }


    /**
     * Returns an empty DefnInfo for null input; otherwise it copies the twelve fields shown.
     */
    private static KTTV_NetVideoInfo.DefnInfo toKttvDefnInfo(TVKNetVideoInfo.DefnInfo defnInfo) {
        KTTV_NetVideoInfo.DefnInfo result = new KTTV_NetVideoInfo.DefnInfo();
        if (defnInfo != null) {
            result.setDefn(defnInfo.getDefn());
            result.setDefnName(defnInfo.getDefnName());
            result.setVip(defnInfo.isVip());
            result.setDefnId(defnInfo.getDefnId());
            result.setFileSize(defnInfo.getFileSize());
            result.setFnName(defnInfo.getFnName());
            result.setDefnRate(defnInfo.getDefnRate());
            result.setVideoCodec(defnInfo.getVideoCodec());
            result.setAudioCodec(defnInfo.getAudioCodec());
            result.setDrm(defnInfo.getDrm());
            result.setHdr10EnHance(defnInfo.getHdr10EnHance());
            result.setSuperResolution(defnInfo.getSuperResolution());
        }
        return result;
    }


    /**
     * Same null rule: a null entry in the frame-rate list becomes an empty FpsInfo rather than
     * being skipped.
     */
    private static KTTV_NetVideoInfo.FpsInfo toKttvFpsInfo(TVKNetVideoInfo.FpsInfo fpsInfo) {
        KTTV_NetVideoInfo.FpsInfo result = new KTTV_NetVideoInfo.FpsInfo();
        if (fpsInfo != null) {
            result.setDef(fpsInfo.getDef());
            result.setName(fpsInfo.getName());
            result.setValue(fpsInfo.getValue());
        }
        return result;
    }

}
