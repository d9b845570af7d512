package com.tencent.adcore.service;

import com.tencent.adcore.common.configservice.ConfigService;

/**
 * Stand-in for the ad SDK's core settings (the ad SDK can't be had): the URL schemes of its
 * servers and its config service, which fetches nothing.
 */
public class AdCoreConfig {
    public static final String PING_SCHEME = "https";
    public static final String CLICK_SCHEME = "https";
    public static final String NEWS_SCHEME = "https";
    public static final String CONFIG_SCHEME = "https";
    public static final String LIVE_PLAY_SCHEME = "https";
    public static final String LIVE_MSG_SCHEME = "https";
    public static final String TRACK_SCHEME = "https";
    public static final String VMIND_SCHEME = "https";
    public static final String AID_SCHEME = "https";
    public static final String IMAGE_SCHEME = "https";

    private static final AdCoreConfig instance = new AdCoreConfig();
    private final ConfigService configService = new ConfigService();

    public static AdCoreConfig getInstance() {
        return instance;
    }

    public ConfigService getConfigService() {
        return configService;
    }

    /** The ad config server is not rebuilt: there is nothing to refresh. */
    public void refreshConfig(boolean updateAll, boolean forceOnline) {
    }
}
