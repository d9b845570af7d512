/*
 * On seek completion, records the new duration and position with the shared EasterEggController as
 * play operation 2. It then notifies the SDK seek listener, passing the wrapping player instance.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.EasterEggController;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class SeekCompleteListener extends BaseListener implements ITVKMediaPlayer.OnSeekCompleteListener {
    private final KTTV_IMediaPlayer.OnSeekCompleteListener listener;
    private final ITVKMediaPlayer mediaPlayer;

    public SeekCompleteListener(KttvMediaPlayerInstance player,
            KTTV_IMediaPlayer.OnSeekCompleteListener listener, ITVKMediaPlayer mediaPlayer) {
        super(player);
        this.listener = listener;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void onSeekComplete(ITVKMediaPlayer iplayer) {
        CommonLog.info(tag, "### onSeekComplete");
        // Reads from the player given to the constructor, not from the callback argument, so both
        // must be the same player for these values to match the finished seek.
        long duration = mediaPlayer.getDuration();
        long currentPlayTime = mediaPlayer.getCurrentPosition();
        EasterEggController.getInstance().setPlayOperation(2, duration, currentPlayTime);

        listener.onSeekComplete(player);
    }

}
