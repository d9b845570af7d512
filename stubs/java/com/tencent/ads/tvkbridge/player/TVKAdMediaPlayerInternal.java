package com.tencent.ads.tvkbridge.player;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ads.tvkbridge.IQAdMediaPlayer;
import com.tencent.ads.tvkbridge.IQAdPlayerView;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.MediaPlayer2;

import java.util.List;

/**
 * Stand-in for the video ad SDK's ad player thread (the ad SDK can't be had): the player's calls
 * and events are handed to its listener on the player's looper, in order; the calls that answer
 * are answered at once.
 */
public class TVKAdMediaPlayerInternal {
    private final Handler handler;
    private final TVKAdMediaPlayerInternalListener listener;

    public TVKAdMediaPlayerInternal(String tag, Looper looper, TVKAdMediaPlayerInternalListener listener) {
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.listener = listener;
    }

    public void openPlayer(List<QAdVideoItem> adVideoItems, long seekTo) {
        handler.post(() -> listener.handleOpenPlayer(adVideoItems, seekTo));
    }

    public void start() {
        handler.post(listener::handleStart);
    }

    public void pause() {
        handler.post(listener::handlePause);
    }

    public void stop() {
        handler.post(listener::handleStop);
    }

    public void seekToNextVideo() {
        handler.post(listener::handleSeekToNextVideo);
    }

    public long getCurrentPositionMs() {
        return listener.handleGetCurrentPositionMs();
    }

    public boolean isPlaying() {
        return listener.handleIsPlaying();
    }

    public boolean isPausing() {
        return listener.handleIsPausing();
    }

    public void setAudioGainRatio(float ratio) {
        handler.post(() -> listener.handleSetAudioGainRatio(ratio));
    }

    public boolean setOutputMute(boolean mute) {
        handler.post(() -> listener.handleSetOutputMute(mute));
        return mute;
    }

    public void updateUserInfo(QAdUserInfo userInfo) {
        handler.post(() -> listener.handleUpdateUserInfo(userInfo));
    }

    public void updateRenderSurface(IQAdPlayerView view) {
        handler.post(() -> listener.handleUpdateRenderSurface(view));
    }

    public void setQAdMediaPlayerCallback(IQAdMediaPlayer.IQAdMediaPlayerCallBack callBack) {
        handler.post(() -> listener.handleSetQAdMediaPlayerCallback(callBack));
    }

    public void onPrepared(MediaPlayer2 player) {
        handler.post(() -> listener.handleOnPrepared(player));
    }

    public void onCompletion(MediaPlayer2 player) {
        handler.post(() -> listener.handleOnCompletion(player));
    }

    public void onError(MediaPlayer2 player, int what, int extra, long arg1, long arg2) {
        handler.post(() -> listener.handleOnError(player, what, extra, arg1, arg2));
    }

    public void onInfo(MediaPlayer2 player, int what, long arg1, long arg2, Object obj) {
        handler.post(() -> listener.handleOnInfo(player, what, arg1, arg2, obj));
    }

    public void onSeekComplete(MediaPlayer2 player) {
        handler.post(() -> listener.handleOnSeekComplete(player));
    }

    public void onVideoSizeChanged(MediaPlayer2 player, long width, long height) {
        handler.post(() -> listener.handleOnVideoSizeChanged(player, width, height));
    }

    public interface TVKAdMediaPlayerInternalListener {
        void handleOpenPlayer(List<QAdVideoItem> adVideoItems, long seekTo);

        void handleStart();

        void handlePause();

        void handleStop();

        void handleSeekToNextVideo();

        long handleGetCurrentPositionMs();

        boolean handleIsPlaying();

        boolean handleIsPausing();

        void handleSetAudioGainRatio(float ratio);

        boolean handleSetOutputMute(boolean mute);

        void handleUpdateUserInfo(QAdUserInfo userInfo);

        void handleUpdateRenderSurface(IQAdPlayerView view);

        void handleSetQAdMediaPlayerCallback(IQAdMediaPlayer.IQAdMediaPlayerCallBack callback);

        void handleOnPrepared(MediaPlayer2 player);

        void handleOnCompletion(MediaPlayer2 player);

        void handleOnError(MediaPlayer2 player, int what, int extra, long arg1, long arg2);

        void handleOnInfo(MediaPlayer2 player, int what, long arg1, long arg2, Object obj);

        void handleOnSeekComplete(MediaPlayer2 player);

        void handleOnVideoSizeChanged(MediaPlayer2 player, long width, long height);
    }
}
