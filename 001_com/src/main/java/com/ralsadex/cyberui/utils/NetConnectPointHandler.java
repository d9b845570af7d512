/*
 * Measures how long the network takes to come up after a cold boot or a wake from sleep ("STR")
 * and sends the result as a BI event. recordStartTime or recordStrTime stores an elapsedRealtime
 * start time, a start type and a needReport flag in static fields. A later call to
 * reportConnectTime, made once the network is available, clears the flag and posts a report in
 * whole seconds to the logic thread. A system property records that the cold-boot check has
 * already run.
 */
package com.ralsadex.cyberui.utils;

import android.os.SystemClock;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.mlbase.report.BIReporter;

import java.util.HashMap;

public class NetConnectPointHandler {

    private static final String TAG = NetConnectPointHandler.class.getSimpleName();
    private static final String KEY_ID = "33DAA3245A";
    private static final String KEY_START_TYPE = "start_type";
    private static final String KEY_TIME = "time";

    private static long bootTime;
    private static String bootType;
    private static boolean needReport = false;

    /**
     * 开机启动记录Launcher打开开始时间
     */
    public static void recordStartTime() {
        // An empty property means the check has not run since the property was last cleared; it is
        // set to "true" below so that later calls skip the check.
        String net_connect = MSystemProperties.getInstance().get("sys.cyberui.net.connect", "");
        boolean notReport = net_connect.equals("");
        Logger.d(TAG, "recordStartTime: current elapsedRealtime " + SystemClock.elapsedRealtime() + ",isStart " + notReport);
        if (notReport) {
            Logger.d(TAG, "recordStartTime: NetworkUtil.isNetworkAvailable() " + NetworkUtil.isNetworkAvailable());
            // A start time is recorded only if the network is down at that moment; if it is
            // already up, nothing is reported.
            if (!NetworkUtil.isNetworkAvailable()) {
                bootTime = SystemClock.elapsedRealtime();
                bootType = "冷开机";
                needReport = true;
            }
            MSystemProperties.getInstance().set("sys.cyberui.net.connect", "true");
        }
    }

    /**
     * 休眠唤醒post记录开始时间
     */
    public static void recordStrTime() {
        Logger.d(TAG, "recordStrTime: current elapsedRealtime " + SystemClock.elapsedRealtime());
        bootTime = SystemClock.elapsedRealtime();
        bootType = "STR";
        needReport = true;
    }

    /**
     * 网络连接后上报连接耗时
     */
    public static void reportConnectTime() {
        Logger.d(TAG, "reportConnectTime: needReport " + needReport);
        if (needReport && NetworkUtil.isNetworkAvailable()) {
            // Cleared before posting, so repeated calls made while the task is pending do not
            // queue a second report.
            needReport = false;
            ThreadUtils.post2Logic(() -> {
                long currentTime = SystemClock.elapsedRealtime();
                long offsetTime = currentTime - bootTime;
                Logger.d(TAG, "reportConnectTime: offset time " + offsetTime);
                // Integer division truncates, so 4,999 ms is reported as 4 seconds.
                long connectTime = offsetTime / 1000;
                report(bootType, connectTime);
            });
        }
    }

    private static void report(String type, long time) {
        Logger.d(TAG, "report: type " + type + ",time " + time + " needReport " + needReport);
        needReport = false;
        HashMap<String, String> map = new HashMap<>();
        map.put("type", KEY_ID);
        map.put(KEY_START_TYPE, type);
        map.put(KEY_TIME, String.valueOf(time));
        BIReporter.getSingleton().report(map);
    }
}
