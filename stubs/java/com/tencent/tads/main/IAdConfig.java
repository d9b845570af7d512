package com.tencent.tads.main;

import java.util.List;

/** Stand-in for the ad SDK's settings interface (the ad SDK can't be had). */
public interface IAdConfig {
    boolean isPlayingAd();

    void setAppChannel(String channel);

    void setTvChid(String chid);

    void setMid(String mid);

    void setInterceptList(List<String> list, boolean intercept);

    void setOpenLandingPageWay(int way);

    void setUseMma(boolean useMma);

    void setShowAdLog(boolean show);

    void init();
}
