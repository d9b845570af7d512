/*
 * Callback contract for playback events; start, play and prepare events pass the media source as a
 * plain Object.
 */
package com.ralsadex.mlauncher.subject.recommend.controller;

import com.ralsadex.mlauncher.subject.recommend.view.base.MlScreenType;

public interface PlayerListener {

    void onPlay(Object playMediaSource);

    void onStart(Object playMediaSource);

    void onPause();

    void onCompletion();

    void onError(int errorCode, int position);

    void onPrepared(Object playMediaSource);

    void onVideoViewScreenTypeChange(MlScreenType screenType);
}
