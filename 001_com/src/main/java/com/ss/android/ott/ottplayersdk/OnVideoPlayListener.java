package com.ss.android.ott.ottplayersdk;

import com.ss.android.ott.ottplayersdk.frontad.bean.FrontPatchAd;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.utils.Error;

/** The Player's callbacks, for the video and for the ad before it. */
public interface OnVideoPlayListener {
    void onPrepared();

    void onVideoRenderStart();

    void onVideoPlay();

    void onVideoPause();

    void onBufferStart();

    void onBufferEnd();

    void onProgressUpdate(int current);

    void onVideoSizeChanged(int width, int height);

    void onVideoSeekComplete(boolean success);

    void onVideoCompleted();

    void onVideoReleased();

    void onResolutionChanged(Resolution resolution);

    void onVideoError(Error error);

    void onAdPrepared();

    void onPreAdStart(FrontPatchAd ad);

    void onPreAdPlay();

    void onPreAdPaused();

    void onPreAdCountDown(int secondsLeft);

    void onPreAdEnd();
}
