package com.ralsadex.ff.component.animation.animplayer.inter;

import com.ralsadex.ff.component.animation.animplayer.AnimConfig;

/** Stand-in for the alpha-video animation player's listener: what the player tells its owner. */
public interface IAnimListener {

    void onFailed(int errorType, String errorMsg);

    void onVideoStart();

    void onVideoRender(int frameIndex, AnimConfig config);

    void onVideoComplete();

    void onVideoDestroy();

    boolean onVideoConfigReady(AnimConfig config);
}
