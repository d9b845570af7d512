/*
 * Estimates live HLS latency from a playlist tag shaped like
 * #EXT-X-PROGRAM-DATE-TIME:<date>T<time>+<zone>. The method strips the prefix, keeps the text
 * before the first '+', swaps 'T' for a space and parses it to milliseconds. It then subtracts
 * that value from a current time derived from the synced server clock. Every malformed input is
 * logged and returns 0, so a result of 0 can also mean the tag was missing or unusable.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.common;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

/**
 * Hls延时时间计算类
 */
public class HlsDelayCalculator {

    /**
     * hls m3u8回调,上报相应延时时间
     */
    public static long getProgramDateTimeDelay(String m3u8Tag) {
        if (TextUtils.isEmpty(m3u8Tag)) {
            Logger2.info("TVKPlayer[TVKReportUtils]", "handleOnPlayerPrivateHlsM3u8Tag , player_m3u8_tag , tag is null");
            return 0L;
        }
        String logHead = "#EXT-X-PROGRAM-DATE-TIME:";
        if (!m3u8Tag.startsWith(logHead)) {
            Logger2.info("TVKPlayer[TVKReportUtils]", "handleOnPlayerPrivateHlsM3u8Tag , player_m3u8_tag , tag is not start with " + logHead);
            return 0L;
        }
        String dtTmp = m3u8Tag.substring(logHead.length());
        // A zone written with '-' or 'Z' contains no '+', so such a tag takes this branch and
        // yields 0.
        int index = dtTmp.indexOf('+');
        if (index < 0) {
            Logger2.error("TVKPlayer[TVKReportUtils]", "handleOnPlayerPrivateHlsM3u8Tag , not found time zone.");
            return 0L;
        }
        // Only the first 'T' matters here, since replace swaps every 'T'; the zone text after '+'
        // is dropped rather than applied.
        String dataTime = dtTmp.substring(0, index).replace('T', ' ');
        if (TextUtils.isEmpty(dataTime)) {
            Logger2.info("TVKPlayer[TVKReportUtils]", "handleOnPlayerPrivateHlsM3u8Tag , player_m3u8_tag , dataTime is null ");
            return 0L;
        }
        long ts = FileUtils2.parseTimeMillis(dataTime);
        // 根据同步的服务器时间估算当前时间（毫秒）
        long sysCurTime = (SystemClock.elapsedRealtime() - TVKMediaPlayerConfig.ServerTimeInfo.syncElapsedRealtime)
                + TVKMediaPlayerConfig.ServerTimeInfo.serverTime * 1000L;
        // Current time is serverTime in seconds scaled to milliseconds, plus the elapsed time
        // since the sync. Example: serverTime 1000 s synced at elapsed 5000 ms, now at elapsed
        // 8000 ms, gives 1003000 ms; a tag parsed as 1001500 ms gives a delay of 1500. The delay
        // is negative if the tag time is ahead.
        long delay = sysCurTime - ts;
        Logger2.info("TVKPlayer[TVKReportUtils]", "handleOnPlayerPrivateHlsM3u8Tag , player_m3u8_tag , sysCurTime: " + sysCurTime + ", time:" + ts + ", delay:" + delay);
        return delay;
    }
}
