package com.ss.android.ott.ottplayersdk.frontad.track;

import com.bytedance.common.utility.Logger;

import java.util.List;

/**
 * Sends an ad's third-party tracking pings. Stand-in for the ad tracking service, which can't be
 * had here: the pings are logged, not sent.
 */
public class AdTrackSender {
    public static void sendTrack(String label, List<String> urls, long adId, String logExtra) {
        Logger.d("AdTrackSender", label + " ad " + adId + " " + (urls == null ? 0 : urls.size()) + " urls");
    }
}
