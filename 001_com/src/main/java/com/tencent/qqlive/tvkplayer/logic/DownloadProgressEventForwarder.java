/*
 * Converts a player download-progress event into a DownloadStats payload and pushes it to the
 * manager as PLAYER_State_Download_Progress_Update.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.plugin.DownloadStats;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.thumbplayer.api.TPPlayerMsg;

class DownloadProgressEventForwarder implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    DownloadProgressEventForwarder(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int what, long info, long content, Object obj) {
        DownloadStats downloadStats = new DownloadStats();
        // When obj is not a TPDownLoadProgressInfo, including when it is null, the stats object is
        // still pushed with its default field values.
        if (obj instanceof TPPlayerMsg.TPDownLoadProgressInfo) {
            TPPlayerMsg.TPDownLoadProgressInfo downLoadProgressInfo = (TPPlayerMsg.TPDownLoadProgressInfo) obj;
            downloadStats.downloadSpeedKBps = downLoadProgressInfo.downloadSpeedKBps;
            downloadStats.currentDownloadSize = downLoadProgressInfo.currentDownloadSize;
            downloadStats.totalFileSize = downLoadProgressInfo.totalFileSize;
            downloadStats.playableDurationMs = downLoadProgressInfo.playableDurationMS;
        }
        // info is narrowed to int, so values outside int range wrap; what and content are not
        // forwarded.
        manager.pushEvent(
                TVKEventId.PLAYER_State_Download_Progress_Update, (int) info, 0,
                null, downloadStats);
    }
}
