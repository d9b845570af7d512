package com.tencent.ads.service;

/** Stand-in for the video ad SDK's app settings (the ad SDK can't be had): the ad UI switches, kept and unused. */
public class AppAdConfig {
    private static final AppAdConfig instance = new AppAdConfig();

    public static AppAdConfig getInstance() {
        return instance;
    }

    public void setAppUI(boolean showDetail, boolean showCountdown, boolean showSkip, boolean showVolume,
                         boolean showFullScreen, boolean showReturn) {
    }
}
