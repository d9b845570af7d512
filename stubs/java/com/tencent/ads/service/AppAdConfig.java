package com.tencent.ads.service;

import com.tencent.ads.view.AdServiceHandler;

/** Stand-in for the video ad SDK's app settings (the ad SDK can't be had): the ad UI switches, kept and unused. */
public class AppAdConfig {
    private static final AppAdConfig instance = new AppAdConfig();

    public static AppAdConfig getInstance() {
        return instance;
    }

    /** The host app's service handler: this app gives none. */
    public AdServiceHandler getAdServiceHandler() {
        return null;
    }

    public void setAppUI(boolean showDetail, boolean showCountdown, boolean showSkip, boolean showVolume,
                         boolean showFullScreen, boolean showReturn) {
    }
}
