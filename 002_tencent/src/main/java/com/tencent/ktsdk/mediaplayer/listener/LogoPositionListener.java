/*
 * Forwards the original logo position reported by the underlying player to the SDK logo listener,
 * logging the values and replacing the player argument with the wrapping instance. Coordinates,
 * height, width and the visibility flag pass through unchanged, in the same x, y, h, w order.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class LogoPositionListener extends BaseListener implements ITVKMediaPlayer.OnLogoPositionListener {
    private final KTTV_IMediaPlayer.OnLogoPositionListener listener;

    public LogoPositionListener(KttvMediaPlayerInstance player, KTTV_IMediaPlayer.OnLogoPositionListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onOriginalLogoPosition(ITVKMediaPlayer iplayer, int x, int y, int h, int w, boolean isShow) {
        CommonLog.info(tag, "### onOriginalLogoPosition x:" + x + ", y:" + y + ", h:" + h + ", w:" + w + ", isShow:" + isShow);
        listener.onOriginalLogoPosition(player, x, y, h, w, isShow);
    }

}
