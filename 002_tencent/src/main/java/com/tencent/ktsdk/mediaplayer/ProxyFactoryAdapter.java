/*
 * Wraps a TVK proxy factory so SDK callers get KTTV player and view objects. Views it creates are
 * VideoViewAdapter instances, and their inner TVK view is unwrapped again when a player is made
 * for them.
 */
package com.tencent.ktsdk.mediaplayer;

import android.content.Context;

import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;

/** 适配播放器 player factory (proxy) */
public class ProxyFactoryAdapter implements KTTV_IProxyFactory{
    private final ITVKProxyFactory factory;

    public ProxyFactoryAdapter(ITVKProxyFactory factory) {
        this.factory = factory;
    }

    @Override
    public KTTV_IMediaPlayer createMediaPlayer(Context context, KTTV_IVideoViewBase videoView) {
        // The view must be a VideoViewAdapter, such as one returned by createVideoView; any other
        // implementation throws ClassCastException here.
        VideoViewAdapter videoViewAdapter = (VideoViewAdapter) videoView;
        ITVKMediaPlayer tvkMediaPlayer = factory.createMediaPlayer(context, videoViewAdapter.videoView);
        return new KttvMediaPlayerInstance(tvkMediaPlayer);
    }

    @Override
    public KTTV_IVideoViewBase createVideoView(Context context) {
        ITVKVideoViewBase videoViewBase = factory.createVideoView(context);
        return new VideoViewAdapter(videoViewBase);
    }
}
