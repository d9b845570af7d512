/*
 * Mutable snapshot of download progress: speed in KB/s, sizes, and playable duration in ms, with a
 * toString for logs.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class DownloadStats {

    public int downloadSpeedKBps;

    public long totalFileSize;

    public long playableDurationMs;

    public long currentDownloadSize;

    @Override
    public String toString(){
        StringBuffer buffer = new StringBuffer();
        // Fields are printed in a different order from their declarations: speed first, total size
        // last.
        buffer.append("downloadSpeedKBps:").append(downloadSpeedKBps)
                .append(", playableDurationMS:").append(playableDurationMs)
                .append(", currentDownloadSize:").append(currentDownloadSize)
                .append(", totalFileSize:").append(totalFileSize);
        return  buffer.toString();
    }
}
