/*
 * Creates the SDK's players, video views and cache managers. Each createMediaPlayer call takes a
 * new number under a class-wide lock and gets a looper from the shared handler-thread pool. It
 * then builds a TVKPlayerManager on that looper, wraps it in a PlayerInfoCollector named with the
 * number, and attaches the collector to the manager before returning it.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;
import com.tencent.qqlive.tvkplayer.preload.TVKCacheMgr;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadPool;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;

/**
 * Makes the SDK's players: each is a PlayerInfoCollector over a TVKPlayerManager that runs on a
 * looper of its own, and draws into a TVKPlayerVideoView.
 */
public class TVKProxyFactory implements ITVKProxyFactory {
    /**
     * Shared by every factory instance and guarded by the class lock, so two players created at
     * once never get the same number.
     */
    private static int playerCount;

    @Override
    public ITVKMediaPlayer createMediaPlayer(Context context, ITVKVideoViewBase videoView) {
        int id;
        synchronized (TVKProxyFactory.class) {
            // Pre-increment, so the first player is 1; for example, the third call names its
            // player "TVKPlayer[3]".
            id = ++playerCount;
        }
        android.os.Looper looper = HandlerThreadPool.getInstance().obtainHandlerThread("TVK-PlayerManager").getLooper();
        TVKPlayerManager manager = new TVKPlayerManager(context, videoView, looper);
        PlayerInfoCollector player = new PlayerInfoCollector("TVKPlayer[" + id + "]", looper, manager);
        // The manager and the collector end up holding each other, and this link is made before
        // the player leaves the factory.
        manager.attach(player);
        return player;
    }

    @Override
    public ITVKVideoViewBase createVideoView(Context context) {
        return new TVKPlayerVideoView(context);
    }

    @Override
    public ITVKCacheMgr createCacheMgr() {
        return new TVKCacheMgr();
    }
}
