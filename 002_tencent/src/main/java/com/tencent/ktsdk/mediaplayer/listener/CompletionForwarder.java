/*
 * Adapts the underlying player's completion callback to the SDK listener, handing it the wrapping
 * KttvMediaPlayerInstance instead of the ITVKMediaPlayer. After the listener returns, it checks
 * the instance's mIsStart, mStateFlag and mStateValue and may notify vipChargeListener. Any
 * Throwable from that check is logged and swallowed.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class CompletionForwarder extends BaseListener implements ITVKMediaPlayer.OnCompletionListener {

    private final KTTV_IMediaPlayer.OnCompletionListener targetListener;

    public CompletionForwarder(KttvMediaPlayerInstance player, KTTV_IMediaPlayer.OnCompletionListener target) {
        super(player);
        targetListener = target;
    }

    @Override
    public void onCompletion(ITVKMediaPlayer iTVKMediaPlayer) {
        CommonLog.info(tag, "### onCompletion");

        // Sits outside the try, so an exception thrown by the target listener propagates and the
        // charge check never runs.
        targetListener.onCompletion(player);

        try {
            boolean isTrial = false;
            // Both flags share the mStateValue > 0 test, so for example mIsStart false, mStateFlag
            // true and mStateValue 2 still fire the charge callback.
            if (player.mIsStart && player.mStateValue > 0) {
                isTrial = true;
            }

            boolean sentView = false;
            if (player.mStateFlag && player.mStateValue > 0) {
                sentView = true;
            }

            // The charge callback fires at most once per completion, and never when mStateValue
            // is 0 or less.
            if ((isTrial || sentView) && player.vipChargeListener != null) {
                CommonLog.info(tag, "### onCompletion onPlayerVipCharge");
                player.vipChargeListener.onPlayerVipCharge(player);
            }
        } catch (Throwable e) {
            CommonLog.error(tag, "onCompletion Exception:" + e.toString());
        }
    }
}
