/*
 * Answers the underlying player's request for user info by asking the SDK listener, given the
 * wrapping player instance, and converting its answer through InfoConverter.toTvkUserInfo into the
 * player's type. Nothing is cached, so every request queries the SDK listener again.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.InfoConverter;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

public class UserInfoListener extends BaseListener implements ITVKMediaPlayer.OnGetUserInfoListener {
    private final KTTV_IMediaPlayer.OnGetUserInfoListener listener;

    public UserInfoListener(KttvMediaPlayerInstance player, KTTV_IMediaPlayer.OnGetUserInfoListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public TVKUserInfo onGetUserInfo(ITVKMediaPlayer iplayer) {
        CommonLog.info(tag, "### onGetUserInfo");
        return InfoConverter.toTvkUserInfo(listener.onGetUserInfo(player));
    }

}
