/*
 * Acts as the SDK manager that apps call for player features. It lazily wraps the core proxy
 * factory and ad config in adapter types and forwards app foreground and background changes to
 * TVKSDKMgr as events. It also reads or writes player capability settings through ConfigUtils,
 * CommonShellAPI, PlayerUtils and PlayerConfigUtils. Each wrapper is cached in a field once
 * created; if the core returns null, nothing is cached and the next call tries again.
 */
package com.tencent.ktsdk.mediaplayer;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.config.ConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IAdConfig;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_SDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdConfig;

/**
 * Tencent Video SDK Manager
 *
 * @hide
 */
public class KTTV_SDKMgrInstance implements KTTV_SDKMgr {
    private KTTV_IProxyFactory proxyFactory = null;
    private KTTV_IAdConfig adConfig = null;

    private KTTV_SDKMgrInstance() {
    }

    public static String getVersion() {
        return "V5.7.0";
    }

    /**
     * 获取代理工厂
     */
    @Override
    public KTTV_IProxyFactory getProxyFactory() {
        // The first call that gets a non-null core factory builds the adapter, and later calls
        // return that same object. While TVKSDKMgr returns null, this method returns null too.
        if (proxyFactory == null) {
            ITVKProxyFactory coreProxyFactory = TVKSDKMgr.getProxyFactory();
            if (coreProxyFactory != null) {
                proxyFactory = new ProxyFactoryAdapter(coreProxyFactory);
            }
        }
        return proxyFactory;
    }

    /**
     * 获取广告配置
     */
    public KTTV_IAdConfig getAdConfig() {
        // Uses the same lazy caching as getProxyFactory, with AdManager as the source.
        if (adConfig == null) {
            IAdConfig coreAdConfig = AdManager.getAdConfig();
            if (coreAdConfig != null) {
                adConfig = new AdConfigWrapper(coreAdConfig);
            }
        }
        return adConfig;
    }

    /**
     * 判断是否支持变速
     */
    public boolean isSupportPlaySpeed() {
        return ConfigUtils.isPlaySpeedSupported();
    }

    /**
     * 设置要使用的播放器
     */
    public void setPlayerType(String type) {
        // A null type throws NullPointerException in this String switch. The four accepted values
        // are stored as given; any other value, such as "hw", is only logged and PlayerUtils is
        // not called.
        switch (type) {
        case "auto": // 自动
        case "system": // 系统播放器
        case "self": // 自研播放器
        case "self_soft": // 自研播放器(软解)
            PlayerUtils.setUserForcePlayerType(type);
            break;
        default:
            CommonLog.warn("KTTV_SDKMgrInstance", "### setPlayerType not support type:" + type);
            break;
        }
    }

    public void notifyAppToFront() {
        CommonLog.debug("KTTV_SDKMgrInstance", "### notifyAppToFront");
        // Posts a fixed event code with zero arguments and no object; notifyAppToBack posts a
        // different code.
        TVKSDKMgr.postEvent(100002, 0, 0, null);
    }

    public void notifyAppToBack() {
        CommonLog.debug("KTTV_SDKMgrInstance", "### notifyAppToBack");
        TVKSDKMgr.postEvent(100001, 0, 0, null);
    }

    public void setVideoFormat(int videoFormat) {
        CommonLog.info("KTTV_SDKMgrInstance", "setVideoFormat by app : " + videoFormat);
        // Only -1, 0 and 1 are stored under "video_format". Any other value, such as 2, is logged
        // above but not saved.
        if (videoFormat == -1) {
            CommonShellAPI.setIntForKey("video_format", -1);
        } else if (videoFormat == 0) {
            CommonShellAPI.setIntForKey("video_format", 0);
        } else if (videoFormat == 1) {
            CommonShellAPI.setIntForKey("video_format", 1);
        }
    }

    /**
     * 判断是否支持HEVC(H.265)
     *
     * @return true：支持，false：不支持
     */
    public boolean isSupportHEVC() {
        // The stored value falls back to the device default, which in turn falls back to -1. Only
        // an exact 1 counts as supported, so -1 or 0 gives false.
        return 1 == CommonShellAPI.getIntForKey("is_support_hevc",
                CommonShellAPI.getDefaultDeviceFunctionItem("is_support_hevc", -1));
    }

    /**
     * 判断是否支持清晰度（自适应）
     */
    public boolean isSupportDefSelfAdaptive() {
        // The config flag defaults to 1, so when it is absent the answer depends only on
        // shouldUseSelfPlayer.
        return ConfigUtils.getInt("def_self_adaptive_cfg", 1) == 1 && PlayerConfigUtils.shouldUseSelfPlayer();
    }

    public boolean isSupportLiveMultiFps() {
        // The flag defaults to 0, so a missing key gives false.
        return ConfigUtils.getInt("is_show_fps_tab", 0) == 1;
    }
}
