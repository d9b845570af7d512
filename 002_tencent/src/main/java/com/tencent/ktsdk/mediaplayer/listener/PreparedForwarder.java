/*
 * Forwards the prepared event to the SDK listener, then does post-prepare bookkeeping. If the
 * wrapping player has videoInfo, it reports a player start to IrsDataReporter with the vid, the
 * cid, 0 and beishuStartPositon. It then marks the player as playing and asks the preload
 * instance, if one exists, to update its task for that vid. Failures in the bookkeeping are logged
 * and swallowed, while the listener call sits outside the try.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.ktsdk.preload.PreloadInstance;
import com.tencent.ktsdk.report.IrsDataReporter;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class PreparedForwarder extends BaseListener implements ITVKMediaPlayer.OnVideoPreparedListener {

    private final KTTV_IMediaPlayer.OnVideoPreparedListener targetListener;

    public PreparedForwarder(KttvMediaPlayerInstance player, KTTV_IMediaPlayer.OnVideoPreparedListener target) {
        super(player);
        targetListener = target;
    }

    @Override
    public void onVideoPrepared(ITVKMediaPlayer iTVKMediaPlayer) {
        CommonLog.info(tag, "### onVideoPrepared");
        targetListener.onVideoPrepared(player);

        try {
            // Without videoInfo nothing is reported and mIsPlaying keeps its previous value.
            KTTV_PlayerVideoInfo playerVideoInfo = player.videoInfo;
            if (playerVideoInfo != null) {
                CommonLog.info(tag, "IRS start report. cid: " + playerVideoInfo.getCid() + ", vid: " + playerVideoInfo.getVid());
                IrsDataReporter.getInstance().reportStartPlayer(playerVideoInfo.getVid(), playerVideoInfo.getCid(), 0, player.beishuStartPositon);
                // Set only after the report call returns, so an exception from the report leaves
                // mIsPlaying unchanged.
                player.mIsPlaying = true;

                // The preload object is cast to PreloadInstance; any other type throws
                // ClassCastException, which the catch below logs.
                PreloadInstance preloadInstance = (PreloadInstance) TvTencentSdk.getInstance().getPreloadObj();
                if (preloadInstance != null) {
                    preloadInstance.updatePreloadTask(playerVideoInfo.getVid());
                }
            }

        } catch (Throwable e) {
            CommonLog.error(tag, "onVideoPrepared Exception:" + e.toString());
        }
    }
}
