/*
 * Passes the permission timeout signal from the underlying player to the SDK listener after
 * logging it, substituting the wrapping player instance. The event carries no data besides the
 * player, and no state is read or changed.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class PermissionTimeoutListener extends BaseListener implements ITVKMediaPlayer.OnPermissionTimeoutListener {
    private final KTTV_IMediaPlayer.OnPermissionTimeoutListener listener;

    public PermissionTimeoutListener(KttvMediaPlayerInstance player, KTTV_IMediaPlayer.OnPermissionTimeoutListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onPermissionTimeout(ITVKMediaPlayer iplayer) {
        CommonLog.info(tag, "### onPermissionTimeout");
        listener.onPermissionTimeout(player);
    }

}
