/*
 * Copies extra playback parameters from a stored configuration string onto the two player info
 * objects. setPlayExtendParam reads JSON whose param_cfg field holds key=value pairs separated by
 * '|'. handlePlayExtendParam sends three known keys into the player config map under renamed keys
 * and every other key into the request parameter map. The add and remove helpers write to
 * whichever info object is non-null. setFps and setSelfAdaptive reuse them but touch only the
 * first object.
 */
package com.tencent.ktsdk.mediaplayer;

import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import org.json.JSONObject;

public class PlayExtendParamUtils {
    private static final String TAG = "PlayExtendParamUtils";

    private static void info(String msg) {
        CommonLog.info(TAG, msg);
    }

    /**
     * A null object is skipped, so a caller may pass just one; the log line is written even when
     * both are null.
     */
    private static void addExtraRequestParam(String key, String value, KTTV_PlayerVideoInfo kttvInfo,
                                             final TVKPlayerVideoInfo tvkInfo) {
        if (kttvInfo != null) {
            kttvInfo.addExtraRequestParamsMap(key, value);
        }
        if (tvkInfo != null) {
            tvkInfo.addExtraRequestParamsMap(key, value);
        }
        info("### addExtraRequestParamsMap key : " + key + " = " + value);
    }

    private static void addConfigParam(String key, String value, KTTV_PlayerVideoInfo kttvInfo,
                                       final TVKPlayerVideoInfo tvkInfo) {
        if (kttvInfo != null) {
            kttvInfo.addConfigMap(key, value);
        }
        if (tvkInfo != null) {
            tvkInfo.addConfigMap(key, value);
        }
        info("### addPlayConfigMap key : " + key + " = " + value);
    }

    private static void removeConfigParam(String key, KTTV_PlayerVideoInfo kttvInfo,
                                          final TVKPlayerVideoInfo tvkInfo) {
        if (kttvInfo != null) {
            kttvInfo.removeConfigMap(key);
        }
        if (tvkInfo != null) {
            tvkInfo.removeConfigMap(key);
        }
    }

    /**
     * 添加扩展参数,这些参数分为2类
     * 1、作为请求参数添加；
     * 2、作为配置参数设置给播放器配置；
     */
    private static void handlePlayExtendParam(String key, String value, KTTV_PlayerVideoInfo kttvInfo,
                                              final TVKPlayerVideoInfo tvkInfo) {
        info( "### handlePlayExtendParam add : " + key + " = " + value);
        // For example, "drm=1" becomes config entry vinfo_key_drm=1, while "abc=2" becomes request
        // parameter abc=2. Key matching is case-sensitive.
        switch (key) {
            case "drm": {
                addConfigParam("vinfo_key_drm", value, kttvInfo, tvkInfo);
                break;
            }
            case "spvideo": {
                addConfigParam("vinfo_key_spvideo", value, kttvInfo, tvkInfo);
                break;
            }
            case "spaudio": {
                addConfigParam("vinfo_key_spaudio", value, kttvInfo, tvkInfo);
                break;
            }
            default: {//其余按请求参数处理
                addExtraRequestParam(key, value, kttvInfo, tvkInfo);
                break;
            }
        }
    }

    public static void setPlayExtendParam(KTTV_PlayerVideoInfo kttvInfo, final TVKPlayerVideoInfo tvkInfo) {
        // The device default, with an empty string as its own fallback, is passed as the fallback
        // for the stored lookup.
        final String defParam = CommonShellAPI.getDefaultDeviceFunctionItem(
                "play_extend_param", "");
        String json = CommonShellAPI.getStringForKey("play_extend_param", defParam);
        info( "### setPlayExtendParam: " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws when param_cfg is absent. That, and malformed JSON such as an empty
            // string, end in the catch below.
            String cfg = jsonObject.getString("param_cfg");
            if (!TextUtils.isEmpty(cfg)) {
                // The '|' is escaped because split takes a regex. For example, "drm=1|abc=2" gives
                // two pairs, and the empty piece in "a=1||b=2" fails the length check and is
                // dropped.
                if(cfg.indexOf("|") != -1) {
                    info("### setPlayExtendParam multi param.");
                    String[] params = cfg.split("\\|");
                    if (params != null && params.length > 0) {
                        for (String param : params) {
                            String[] strParams = param.split("=");
                            // A pair passes only with exactly one '=' and both sides non-empty.
                            // "a=b=c" splits into three parts and "a=" into one, so both are
                            // skipped, and so is "=b".
                            if (strParams != null && strParams.length == 2
                                    && !TextUtils.isEmpty(strParams[0]) && !TextUtils.isEmpty(strParams[1])) {
                                handlePlayExtendParam(strParams[0], strParams[1], kttvInfo, tvkInfo);
                            }
                        }
                    }
                } else {
                    info( "### setPlayExtendParam single param.");
                    String[] strParams = cfg.split("=");
                    if (strParams != null && strParams.length == 2
                            && !TextUtils.isEmpty(strParams[0]) && !TextUtils.isEmpty(strParams[1])) {
                        handlePlayExtendParam(strParams[0], strParams[1], kttvInfo, tvkInfo);
                    }
                }
            }
        } catch (Exception e) {
            CommonLog.error(TAG, "### setPlayExtendParam Exception: " + e.toString());
        }
    }

    /**
     * A null or empty fps removes any earlier vinfo_key_fps rather than setting it.
     */
    public static void setFps(String fps, KTTV_PlayerVideoInfo kttvInfo) {
        if (!TextUtils.isEmpty(fps)) {
            addConfigParam("vinfo_key_fps", fps, kttvInfo, null);
        } else {
            removeConfigParam("vinfo_key_fps", kttvInfo, null);
        }
    }

    public static void setSelfAdaptive(String selfAdaptive, KTTV_PlayerVideoInfo kttvInfo) {
        // Any value other than "true" in any case, null included, stores "false", so the key is
        // always set.
        if ("true".equalsIgnoreCase(selfAdaptive)) {
            addConfigParam("self_adaptive", "true", kttvInfo, null);
        } else {
            addConfigParam("self_adaptive", "false", kttvInfo, null);
        }
    }
}
