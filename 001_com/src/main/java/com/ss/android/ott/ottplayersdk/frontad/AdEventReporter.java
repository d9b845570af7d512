/*
 * Turns each thing that happens to a front patch ad into one analytics event, sent through
 * AppLogCompat.onEventV3 as alternating key/value strings. Every public method funnels into
 * report, which prefixes the ad's id and log extra and drops the event when the ad is null. Flags
 * go out as "1" or "0", and times as decimal milliseconds.
 */
package com.ss.android.ott.ottplayersdk.frontad;

import com.ss.android.ott.ottplayersdk.AppLogCompat;
import com.ss.android.ott.ottplayersdk.frontad.bean.FrontPatchAd;

/** Reports what happens to a front patch ad as analytics events. */
public class AdEventReporter {
    /**
     * Builds the array as ad_id, the id, log_extra, the log extra, then the extra strings in
     * order; for example, reportShow in full screen yields [ad_id, id, log_extra, extra,
     * is_fullscreen, 1]. The extra strings must therefore come in key/value pairs.
     */
    private static void report(String event, FrontPatchAd ad, String... extra) {
        if (ad == null) {
            return;
        }
        String[] kv = new String[extra.length + 4];
        kv[0] = "ad_id";
        kv[1] = String.valueOf(ad.getAdId());
        kv[2] = "log_extra";
        kv[3] = String.valueOf(ad.getLogExtra());
        System.arraycopy(extra, 0, kv, 4, extra.length);
        AppLogCompat.onEventV3(event, kv);
    }

    private static String full(boolean fullScreen) {
        return fullScreen ? "1" : "0";
    }

    public static void reportShow(FrontPatchAd ad, boolean fullScreen) {
        report("ad_show", ad, "is_fullscreen", full(fullScreen));
    }

    public static void reportPlay(FrontPatchAd ad, boolean fullScreen) {
        report("ad_play", ad, "is_fullscreen", full(fullScreen));
    }

    public static void reportPlayDuration(FrontPatchAd ad, boolean fullScreen, int watchedMs) {
        report("ad_play_duration", ad, "is_fullscreen", full(fullScreen), "duration", String.valueOf(watchedMs));
    }

    public static void reportPlayOver(FrontPatchAd ad, boolean fullScreen, boolean isBreak, int watchedMs,
                                      int durationMs, int percent) {
        // One method covers both endings: isBreak picks ad_play_break, otherwise ad_play_over, and
        // both carry the same fields.
        report(isBreak ? "ad_play_break" : "ad_play_over", ad, "is_fullscreen", full(fullScreen),
                "watched", String.valueOf(watchedMs), "duration", String.valueOf(durationMs),
                "percent", String.valueOf(percent));
    }

    public static void reportSkip(FrontPatchAd ad, int watchedMs) {
        report("ad_skip", ad, "duration", String.valueOf(watchedMs));
    }

    public static void reportClick(FrontPatchAd ad, int watchedMs) {
        report("ad_click", ad, "duration", String.valueOf(watchedMs));
    }

    public static void reportQrCodeShow(FrontPatchAd ad) {
        report("ad_qrcode_show", ad);
    }

    public static void reportFullScreenChange(FrontPatchAd ad, boolean fullScreen) {
        report(fullScreen ? "ad_enter_fullscreen" : "ad_exit_fullscreen", ad);
    }
}
