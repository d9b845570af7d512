/*
 * Forwards playback errors from the underlying player to the SDK error listener, passing the
 * wrapping player instance and returning the listener's result unchanged. For four specific model
 * codes, and only when the primary account has a non-empty kt_login, it first restarts the
 * login-expiry check and then forwards.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.ktsdk.vipcharge.LoginExpireCheck;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class ErrorForwarder extends BaseListener implements ITVKMediaPlayer.OnErrorListener  {

    private final KTTV_IMediaPlayer.OnErrorListener targetListener;

    public ErrorForwarder(KttvMediaPlayerInstance player, KTTV_IMediaPlayer.OnErrorListener target) {
        super(player);
        targetListener = target;
    }

    @Override
    public boolean onError(ITVKMediaPlayer iTVKMediaPlayer, int model, int what, int position, String detailInfo, Object obj) {
        CommonLog.info(tag, "### onError model:" + model + ", what:" + what + ", position:" + position + ", detailInfo:" + detailInfo);
        if (model == 50101 || model == 50111 || model == 50131 || model == 50151) {
            if (!TextUtils.isEmpty(AccountManager.getInstance().getPrimaryAccountInfo().kt_login)) {
                // Stop runs before start on every matching error, so repeated errors of these
                // models each restart the check.
                LoginExpireCheck.stopLoginExpireCheck();
                LoginExpireCheck.startLoginExpireCheck(5000, true);
            }
        }

        boolean result = targetListener.onError(player, model, what, position, detailInfo, obj);
        return result;
    }
}
