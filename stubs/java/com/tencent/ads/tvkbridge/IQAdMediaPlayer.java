package com.tencent.ads.tvkbridge;

import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;

import java.util.List;

/** Stand-in for the video ad SDK's ad player interface (the ad SDK can't be had), which the bridge's TVKAdMediaPlayer implements. */
public interface IQAdMediaPlayer {

    void openPlayer(List<QAdVideoItem> adVideoItems, long seekTo);

    void start();

    void pause();

    void stop();

    void seekToNextVideo();

    long getCurrentPositionMs();

    boolean isPlaying();

    boolean isPausing();

    void setAudioGainRatio(float ratio);

    boolean setOutputMute(boolean mute);

    void updateUserInfo(QAdUserInfo userInfo);

    void updateRenderSurface(IQAdPlayerView view);

    void setQAdMediaPlayerCallback(IQAdMediaPlayerCallBack callBack);

    /** The player's events: 0 complete, 1 prepared, 2 stuck, 3 failed, 4 downloaded, 5 video size. */
    interface IQAdMediaPlayerCallBack {
        void onEvent(int what, int arg1, int arg2, Object extra);
    }

    /** The ad player's state for the business side (4 prepared, 5 playing, 6 paused, 7 complete). */
    interface IQAdMediaPlayerBusinessCallBack {
        void onMediaPlayerStatusCallback(int status);
    }
}
