package com.ss.android.ott.uisdk.helper;

import android.net.TrafficStats;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;

public class NetworkSpeedMonitor {

    private long lastBytes = 0;
    private long lastTime = 0;
    private long speedKbps = 0;

    public String formatSpeed(int playerId) {
        long bytes = getTotalRxKb();
        long now = System.currentTimeMillis();
        // Unchanged time keeps the previous speed; unchanged bytes give 0. Example: 2048 more KB
        // over 2000 ms gives 2048*1000/2000 = 1024 kb/s.
        if ((now - lastTime) != 0) {
            speedKbps = ((bytes - lastBytes) * 1000 / (now - lastTime));
        }
        lastTime = now;
        lastBytes = bytes;
        // A falling counter gives a negative delta; its magnitude is reported.
        if (speedKbps < 0) {
            speedKbps = -speedKbps;
        }
        return String.valueOf(speedKbps) + " kb/s";
    }

    public long getTotalRxKb() {
        long bytes = 0;
        try {
            bytes = TrafficStats.getTotalRxBytes() / 1024;
        } catch (Exception e) {
            ExceptionMonitor.ensureNotReachHere(e, "获取TotalRxBytes异常");
            // Reusing lastBytes makes the delta zero, so the speed reads 0.
            bytes = lastBytes;
        }
        return bytes;
    }

    public long getSpeedKbps() {
        return speedKbps;
    }
}
