/*
 * Relays pre-roll ad events from the underlying player to the SDK pre-roll listener, logging each
 * and substituting the wrapping player instance. Preparing and prepared (with the ad duration) are
 * forwarded, while close clicks and play completion are only logged.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class PreAdListener extends BaseListener implements ITVKMediaPlayer.OnPreAdListener {

    private final KTTV_IMediaPlayer.OnPreAdListener listener;

    public PreAdListener(KttvMediaPlayerInstance player, KTTV_IMediaPlayer.OnPreAdListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onPreAdPreparing(ITVKMediaPlayer iplayer) {
        CommonLog.info(tag, "### onPreAdPreparing");
        listener.onPreAdPreparing(player);
    }

    @Override
    public void onPreAdPrepared(ITVKMediaPlayer iplayer, long totalPlayTime) {
        CommonLog.info(tag, "### onPreAdPrepared adDuration:" + totalPlayTime);
        // The ad duration passes through unconverted, in whatever unit the underlying player
        // reports.
        listener.onPreAdPrepared(player, totalPlayTime);
    }

    @Override
    public void onPreAdCloseClick(ITVKMediaPlayer iplayer) {
        CommonLog.info(tag, "### onPreAdCloseClick");
    }

    @Override
    public void onPreAdPlayCompleted(ITVKMediaPlayer iplayer) {
        CommonLog.info(tag, "### onPreAdPlayCompleted");
    }


}
