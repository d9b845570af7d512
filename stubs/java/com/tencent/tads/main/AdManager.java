package com.tencent.tads.main;

import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Stand-in for the ad SDK's entry (the ad SDK and its ad servers can't be had): it keeps the
 * settings it is given and starts, and there is never an ad to play.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    private static final IAdConfig config = new NoAdConfig();

    public static AdManager getInstance() {
        return instance;
    }

    public static IAdConfig getAdConfig() {
        return config;
    }

    public void start(Context context, String extra) {
        Log.i("AdManager", "ad stand-in started: no ads");
    }

    private static class NoAdConfig implements IAdConfig {
        @Override
        public boolean isPlayingAd() {
            return false;
        }

        @Override
        public void setAppChannel(String channel) {
        }

        @Override
        public void setTvChid(String chid) {
        }

        @Override
        public void setMid(String mid) {
        }

        @Override
        public void setInterceptList(List<String> list, boolean intercept) {
        }

        @Override
        public void setOpenLandingPageWay(int way) {
        }

        @Override
        public void setUseMma(boolean useMma) {
        }

        @Override
        public void setShowAdLog(boolean show) {
        }

        @Override
        public void init() {
        }
    }
}
