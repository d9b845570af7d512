/*
 * Bridges the underlying player's preparing callback to the SDK listener. It logs the event and
 * calls the target with the wrapping KttvMediaPlayerInstance in place of the ITVKMediaPlayer it
 * received, and does nothing else.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class PreparingForwarder extends BaseListener implements ITVKMediaPlayer.OnVideoPreparingListener {

    private final KTTV_IMediaPlayer.OnVideoPreparingListener targetListener;

    public PreparingForwarder(KttvMediaPlayerInstance player, KTTV_IMediaPlayer.OnVideoPreparingListener target) {
        super(player);
        targetListener = target;
    }

    @Override
    public void onVideoPreparing(ITVKMediaPlayer iTVKMediaPlayer) {
        CommonLog.info(tag, "### onVideoPreparing");
        targetListener.onVideoPreparing(player);
    }
}
