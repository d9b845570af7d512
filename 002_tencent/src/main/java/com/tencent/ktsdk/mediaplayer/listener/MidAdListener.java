/*
 * Relays mid-roll ad events from the underlying player to the SDK mid-ad listener, logging each
 * and substituting the wrapping player instance. Countdown start, tick, end and play completion
 * are forwarded as notifications, while the close click is only logged.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class MidAdListener extends BaseListener implements ITVKMediaPlayer.OnMidAdListener {
    private final KTTV_IMediaPlayer.OnMidAdListener listener;

    public MidAdListener(KttvMediaPlayerInstance player, KTTV_IMediaPlayer.OnMidAdListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onMidAdStartCountdown(ITVKMediaPlayer iplayer, long requestId, long totalPlayTimes) {
        CommonLog.info(tag, "### onMidAdStartCountdown countDown:" + requestId + ", adDuration:" + totalPlayTimes);
        // requestId and totalPlayTimes are passed on in the order received, without conversion.
        listener.onMidAdStartCountdown(player, requestId, totalPlayTimes);
    }

    @Override
    public void onMidAdCountdown(ITVKMediaPlayer iplayer, long countDown) {
        CommonLog.info(tag, "### onMidAdCountdown countDown:" + countDown);
        listener.onMidAdCountdown(player, countDown);
    }

    @Override
    public void onMidAdEndCountdown(ITVKMediaPlayer iplayer, long totalPlayTimes) {
        CommonLog.info(tag, "### onMidAdEndCountdown adDuration:" + totalPlayTimes);
        listener.onMidAdEndCountdown(player, totalPlayTimes);
    }

    @Override
    public void onMidAdPlayCompleted(ITVKMediaPlayer iplayer) {
        CommonLog.info(tag, "### onMidAdPlayCompleted");
        listener.onMidAdPlayCompleted(player);
    }

    /**
     * The only callback here whose answer flows back: the SDK listener's boolean is returned
     * unchanged to the underlying player, so the SDK side decides the outcome of the request.
     */
    @Override
    public boolean onMidAdRequest(ITVKMediaPlayer iplayer) {
        CommonLog.info(tag, "### onMidAdRequest");
        return listener.onMidAdRequest(player);
    }

    @Override
    public void onMidAdCloseClick(ITVKMediaPlayer iplayer) {
        CommonLog.info(tag, "### onMidAdCloseClick");
    }


}
