/*
 * Adapts ad click callbacks from the underlying player to the SDK's own ad click listener. Each
 * event is logged, and the underlying player argument is replaced by the wrapping player instance
 * that the base class holds. Five events are forwarded. The VIP tip, landing view present, landing
 * view fail and volume change events are only logged and never reach the SDK listener. No state is
 * kept between calls.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class AdClickListener extends BaseListener implements ITVKMediaPlayer.OnAdClickedListener {
    /**
     * Receives the forwarded events; it is set once in the constructor and used without a null
     * check.
     */
    private final KTTV_IMediaPlayer.OnAdClickedListener listener;

    public AdClickListener(KttvMediaPlayerInstance player, KTTV_IMediaPlayer.OnAdClickedListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onAdReturnClick(ITVKMediaPlayer iplayer) {
        CommonLog.info(tag, "### onAdReturnClick");
        listener.onAdReturnClick(player);
    }

    @Override
    public void onAdSkipClick(ITVKMediaPlayer iplayer, boolean skipbyclick) {
        CommonLog.info(tag, "### onAdSkipClick isCopyRightForWarner:" + skipbyclick);
        // The SDK callback takes a third argument, which this adapter always fills with 0; only
        // the skip flag from the player is passed through.
        listener.onAdSkipClick(player, skipbyclick, 0);
    }

    @Override
    public void onAdFullScreenClick(ITVKMediaPlayer iplayer) {
        CommonLog.info(tag, "### onAdFullScreenClick");
        listener.onAdFullScreenClick(player);
    }

    @Override
    public void onAdExitFullScreenClick(ITVKMediaPlayer iplayer) {
        CommonLog.info(tag, "### onAdExitFullScreenClick");
        listener.onAdExitFullScreenClick(player);
    }

    @Override
    public void onAdWarnerTipClick(ITVKMediaPlayer iplayer) {
        CommonLog.info(tag, "### onAdWarnerTipClick");
        listener.onAdWarnerTipClick(player);
    }

    @Override
    public void onEnterVipTipClick(ITVKMediaPlayer itvkMediaPlayer) {
        CommonLog.info(tag, "### onEnterVipTipClick");
    }

    @Override
    public void onLandingViewClosed(ITVKMediaPlayer itvkMediaPlayer) {
        CommonLog.info(tag, "### onLandingViewClosed");
        listener.onLandingViewClosed(player);
    }

    @Override
    public void onLandingViewWillPresent(ITVKMediaPlayer itvkMediaPlayer) {
        CommonLog.info(tag, "### onLandingViewWillPresent");
    }

    @Override
    public void onLandingViewFail(ITVKMediaPlayer itvkMediaPlayer) {
        CommonLog.info(tag, "### onLandingViewFail");
    }

    @Override
    public void onVolumeChange(ITVKMediaPlayer itvkMediaPlayer, float vol) {
        CommonLog.info(tag, "### onVolumeChange:" + vol);
    }
}
