package com.tencent.ktsdk.main.sdkinterface.player;

import android.content.Context;

/** Makes the video views and the players of the SDK. */
public interface KTTV_IProxyFactory {
    KTTV_IMediaPlayer createMediaPlayer(Context context, KTTV_IVideoViewBase videoView);

    KTTV_IVideoViewBase createVideoView(Context context);
}
