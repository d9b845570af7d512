package com.tencent.adcore.strategy;

/** Stand-in for the ad SDK's ad player settings (the ad SDK can't be had): its defaults, no server strategy. */
public class AdPlayerConfig {
    private static final AdPlayerConfig instance = new AdPlayerConfig();

    public static AdPlayerConfig getInstance() {
        return instance;
    }

    public boolean NeedMulTimesSurfaceChange() {
        return false;
    }

    public boolean useSystemPlayer() {
        return false;
    }

    /** Seconds. */
    public int getAdLoadingTimeOut() {
        return 5;
    }

    /** Seconds. */
    public int getAdPlayTimeOut() {
        return 5;
    }
}
