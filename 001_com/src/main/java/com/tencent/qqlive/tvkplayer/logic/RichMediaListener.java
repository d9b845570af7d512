/*
 * Receives rich media results and passes valid ones to the player manager.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.richmedia.api.ITVKRichMedia;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaResult;
import com.tencent.qqlive.tvkplayer.richmedia.objects.TVKRichMediaInfo;

class RichMediaListener implements ITVKRichMedia.RichMediaResultListener {
    final TVKPlayerManager playerManager;

    RichMediaListener(TVKPlayerManager manager) {
        this.playerManager = manager;
    }

    @Override
    public void onRichMediaResult(RichMediaResult richMediaResult) {
        // A null or invalid result is dropped, with no callback and no info report.
        if (richMediaResult != null && richMediaResult.isValid()) {
            // The AI speed manager is optional; when it is absent, the info report below is still
            // sent.
            if (this.playerManager.mAISpeedManager != null) {
                this.playerManager.mAISpeedManager.setRichMediaResult(richMediaResult);
            }
            TVKRichMediaInfo richMediaInfo = new TVKRichMediaInfo();
            richMediaInfo.aiSpeedFlag = 1;
            // Reports info code 82 through the manager's callback, carrying a fresh info object
            // whose aiSpeedFlag is 1.
            this.playerManager.mPlayerManagerCallBack.onInfo(this.playerManager.player, 82, richMediaInfo);
        }
    }
}
