/*
 * Forwards a converted copy of the reported video info to the SDK listener, then rewrites the
 * state fields on the wrapping player from it. When a matched case leaves mStateValue at 0, it
 * calls vipChargeListener. Finally it records the info with the current vid and cid through
 * WanIpInfoManager, and any Throwable from these steps is logged.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.mediaplayer.InfoConverter;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.ktsdk.report.WanIpInfoManager;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

public class NetVideoInfoListener extends BaseListener implements ITVKMediaPlayer.OnNetVideoInfoListener {
    private final KTTV_IMediaPlayer.OnNetVideoInfoListener listener;

    public NetVideoInfoListener(KttvMediaPlayerInstance player,
            KTTV_IMediaPlayer.OnNetVideoInfoListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onNetVideoInfo(ITVKMediaPlayer iplayer, TVKNetVideoInfo info) {
        // Runs before the state below is reset, so the SDK listener sees the fields left by the
        // previous info.
        listener.onNetVideoInfo(player, InfoConverter.toKttvNetVideoInfo(info));

        try {
            // Reset on every call so that flags from earlier info never carry over. If neither
            // case below matches, mStateValue stays -1 and the charge check cannot fire.
            player.mStateValue = -1;
            player.mIsStart = false;
            player.mStateFlag = false;

            TVKNetVideoInfo.DefnInfo curDefinition = info.getCurDefinition();
            if (curDefinition != null) {
                // Left unchanged when no current definition is reported.
                player.defaultDefinition = curDefinition.getDefn();
            }

            // trial playback: keep the allowed play time in milliseconds
            if (info.getExem() == 3) {
                player.mStateFlag = true;
                player.mStateValue = info.getPrePlayTime() * 1000L;
            }

            // This is checked after the trial case. When both match, mStateValue receives the
            // same value again.
            if (info.getSt() == 8) {
                player.mIsStart = true;
                player.mStateValue = info.getPrePlayTime() * 1000L;
            }

            CommonLog.info(tag, "### onNetVideoInfo mIsPreVideo:" + player.mIsStart
                    + ", mIsPreVipDef:" + player.mStateFlag
                    + ", mPreVideoDuration:" + player.mStateValue
                    + ", mCurrentDefinition:" + player.defaultDefinition);

            // Each flag holds only when its case matched and mStateValue is 0. For example, a
            // prePlayTime of 0 gives 0 and fires the callback, while 6 gives 6000 and does not.
            boolean flag1 = player.mIsStart && (player.mStateValue == 0);
            boolean flag2 = player.mStateFlag && (player.mStateValue == 0);

            if (flag1 || flag2) {
                if (player.vipChargeListener != null) {
                    CommonLog.info(tag, "### onNetVideoInfo onPlayerVipCharge");
                    player.vipChargeListener.onPlayerVipCharge(player);
                }
            }

            // Empty ids are recorded when the player holds no current video info.
            String vId = "";
            String cId = "";
            KTTV_PlayerVideoInfo currentInfo = player.videoInfo;
            if (null != currentInfo) {
                vId = currentInfo.getVid();
                cId = currentInfo.getCid();
            }
            WanIpInfoManager.recordVideoCallbackInfo(info, cId, vId);

        } catch (Throwable e) {
            CommonLog.error(tag, "onNetVideoInfo Exception:" + e.toString());
        }
    }

}
