/*
 * Keeps two static strings: a summary of the last played video's WAN IP and download host, and an
 * IP-location summary that is also saved in MtaPreferences. recordVideoCallbackInfo builds the
 * video summary. When the cached ipInfo does not contain the player's WAN IP, it calls
 * ServerTimeHelper.requestServerTime with that IP. The response comes back through
 * fetchIpDetailInfo, which rewrites and saves ipInfo. printWanIpInfo only logs what is held,
 * loading ipInfo from preferences first if memory is empty.
 */
package com.tencent.ktsdk.report;

import android.text.TextUtils;

import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.util.HashMap;

public class WanIpInfoManager {
    private static String videoInfo = "";
    private static String ipInfo = "";

    /**
     * Returns early when there is no info or no WAN IP, so the previous videoInfo is kept.
     */
    public static void recordVideoCallbackInfo(TVKNetVideoInfo info, String vid, String defn) {
        if (info == null || TextUtils.isEmpty(info.getWanIP())) {
            return;
        }

        String wanip = info.getWanIP();
        CommonLog.info("WanIpInfoManager", "videoCallbackInfo ip: " + wanip);
        StringBuilder sb = new StringBuilder();
        sb.append("").append(wanip);

        HashMap videoHostMap = info.getVideoDownloadHostMap();
        if (videoHostMap != null && videoHostMap.size() > 0) {
            // The literal 0 is autoboxed to an Integer key, so only the entry stored under integer
            // key 0 is appended.
            if (videoHostMap.containsKey(0)) {
                sb.append("").append((String) videoHostMap.get(0));
            }
        }

        sb.append(",chargeState:").append(info.getPayCh());
        sb.append(",state:").append(info.getSt());

        if (!TextUtils.isEmpty(vid) || !TextUtils.isEmpty(defn)) {
            sb.append("").append(vid).append("").append(defn);
        }

        videoInfo = sb.toString();
        // Loads from preferences only while the in-memory copy is empty, so a value saved in an
        // earlier run is used before any new request.
        if (TextUtils.isEmpty(ipInfo)) {
            ipInfo = MtaPreferences.getMtaString(null, "", "");
        }

        // contains is a substring test: any occurrence of the WAN IP text in the cached summary
        // skips the network request; otherwise the IP is sent as extraIpDetail.
        if (!ipInfo.contains(wanip)) {
            ServerTimeHelper.requestServerTime(wanip);
            CommonLog.info("WanIpInfoManager", "videoCallbackInfo info: " + videoInfo);
        } else {
            CommonLog.info("WanIpInfoManager", "videoCallbackInfo info: " + videoInfo + ",ipInfo: " + ipInfo);
        }
    }

    public static void printWanIpInfo() {
        if (TextUtils.isEmpty(ipInfo)) {
            ipInfo = MtaPreferences.getMtaString(null, "", "");
        }

        if (!TextUtils.isEmpty(videoInfo)) {
            CommonLog.info("WanIpInfoManager", "printWanIpInfo, lastPlayerVideoInfo: " + videoInfo + ",ipInfo:" + ipInfo);
        } else {
            CommonLog.info("WanIpInfoManager", "printWanIpInfo, ipInfo:" + ipInfo);
        }
    }

    /**
     * Ignores results with an empty client IP. When extraIp is empty, or matches clientIp ignoring
     * case, only clientIpInfo is kept; otherwise the two summaries are joined with a comma.
     */
    public static void fetchIpDetailInfo(String clientIp, String extraIp, String clientIpInfo, String extraIpInfo) {
        if (TextUtils.isEmpty(clientIp)) {
            return;
        }

        if (!TextUtils.isEmpty(extraIp)) {
            if (clientIp.equalsIgnoreCase(extraIp)) {
                ipInfo = clientIpInfo;
            } else {
                ipInfo = clientIpInfo + "," + extraIpInfo;
            }
        } else {
            ipInfo = clientIpInfo;
        }

        // Saved so that the lazy loads in recordVideoCallbackInfo and printWanIpInfo can restore
        // it when memory is empty.
        MtaPreferences.putMtaString(null, "", ipInfo);
        CommonLog.info("WanIpInfoManager", "fetchIpDetailInfo, wanIpInfo: " + ipInfo);
    }
}
