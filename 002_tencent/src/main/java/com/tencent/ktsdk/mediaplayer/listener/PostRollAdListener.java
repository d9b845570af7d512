/*
 * Relays post-roll ad events from the underlying player to the SDK post-roll listener, logging
 * each and substituting the wrapping player instance. Preparing and prepared (with the ad
 * duration) are forwarded, while play completion and close clicks are only logged.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class PostRollAdListener extends BaseListener implements ITVKMediaPlayer.OnPostRollAdListener {

    private final KTTV_IMediaPlayer.OnPostRollAdListener listener;

    public PostRollAdListener(KttvMediaPlayerInstance player, KTTV_IMediaPlayer.OnPostRollAdListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onPostrollAdPreparing(ITVKMediaPlayer iplayer) {
        CommonLog.info(tag, "### onPostRollAdPreparing");
        listener.onPostRollAdPreparing(player);
    }

    @Override
    public void onPostrollAdPrepared(ITVKMediaPlayer iplayer, long totalPlayTime) {
        CommonLog.info(tag, "### onPostRollAdPrepared adDuration:" + totalPlayTime);
        // The duration passes through without any unit conversion.
        listener.onPostRollAdPrepared(player, totalPlayTime);
    }

    @Override
    public void onPostAdPlayCompleted(ITVKMediaPlayer iplayer) {
        CommonLog.info(tag, "### onPostAdPlayCompleted");
    }

    @Override
    public void onPostAdCloseClick(ITVKMediaPlayer iplayer) {
        CommonLog.info(tag, "### onPostAdCloseClick");
    }


}
