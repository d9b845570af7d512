/*
 * Estimates this app's download rate by sampling its received-byte counter and dividing the growth
 * by elapsed wall-clock time. The previous sample is kept in shared object state, so the first
 * call only primes it and returns 0, and each later call measures from the one before.
 */
package com.ralsadex.ff.component.uniplayer.ccplayer

import android.content.Context
import android.net.TrafficStats
import com.ralsadex.ff.component.uniplayer.util.UniLog

object CacheSpeedManager {
    private var lastRxBytes: Long = 0
    private var lastTimes: Long = 0

    fun getCacheSpeed(context: Context): Long {
        val curTimes = System.currentTimeMillis()
        val curRxBytes = getSpeedByTrafficStats(context)
        if (lastRxBytes == 0L || lastTimes == 0L) {
            lastRxBytes = curRxBytes
            lastTimes = curTimes
            return 0L
        }

        val result = curTimes - lastTimes
        // Returns 0 without moving the baseline when the clock has not advanced.
        if (result <= 0) {
            return 0L
        }

        // Bytes per millisecond, e.g. 50,000 bytes over 500 ms gives 100.
        val speed = (curRxBytes - lastRxBytes) / result
        lastRxBytes = curRxBytes
        lastTimes = curTimes

        return speed
    }

    private fun getSpeedByTrafficStats(context: Context): Long {
        val rxBytes =
            TrafficStats.getUidRxBytes(context.applicationInfo.uid)
        if (rxBytes == TrafficStats.UNSUPPORTED.toLong()) {
            return 0L
        }

        val totalRxBytes = TrafficStats.getTotalRxBytes()
        UniLog.d("getTotalRxBytes: $totalRxBytes")

        return rxBytes
    }
}
