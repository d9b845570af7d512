/*
 * Bridges video size changes from the underlying player to the SDK listener. Width and height pass
 * through unchanged, and the wrapping player instance replaces the ITVKMediaPlayer it received.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class SizeChangedForwarder extends BaseListener implements ITVKMediaPlayer.OnVideoSizeChangedListener {

    private final KTTV_IMediaPlayer.OnVideoSizeChangedListener targetListener;

    public SizeChangedForwarder(KttvMediaPlayerInstance player, KTTV_IMediaPlayer.OnVideoSizeChangedListener target) {
        super(player);
        targetListener = target;
    }

    @Override
    public void onVideoSizeChanged(ITVKMediaPlayer iTVKMediaPlayer, int width, int height) {
        // Entries for this event carry the onOriginalLogoPosition label, so search the logs for
        // that text.
        CommonLog.info(tag, "### onOriginalLogoPosition width:" + width + ", height:" + height);
        targetListener.onVideoSizeChanged(player, width, height);
    }
}
