package com.ss.android.ott.ottplayersdk.frontad;

import com.ss.android.ott.ottplayersdk.frontad.bean.FrontPatchAd;

/** Whether a front patch ad may be skipped yet: once its effective play time has been watched. */
public class PreAdSkipChecker {
    public static boolean canSkip(FrontPatchAd ad, int watchedMs) {
        return ad != null && watchedMs >= ad.getVideoInfo().getEffectivePlayTime() * 1000L;
    }
}
