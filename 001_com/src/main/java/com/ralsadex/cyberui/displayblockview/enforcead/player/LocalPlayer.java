/*
 * Wraps the stream player so that one PlayerStateListener hears about its events. initListener
 * registers one player callback per event and forwards each to the listener; the null check runs
 * when the event fires, so setCallback may come before or after it. The surface state is kept in
 * isInit, and onInitFinish can come from two places: surface creation, or setVideoInfo when the
 * surface already exists, so the listener may get it twice. setVideoInfo stores the Uri and
 * Context that prepare later passes to setDataSource before it starts asynchronous preparation.
 */
package com.ralsadex.cyberui.displayblockview.enforcead.player;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.ralsadex.ff.component.uniplayer.ccplayer.CCStreamPlayer;
import com.ralsadex.ff.component.uniplayer.data.StreamInfo;
import com.ralsadex.ff.component.uniplayer.ui.DisplayViewCallback;
import com.ralsadex.ff.component.uniplayer.util.UniLog;

public class LocalPlayer extends CCStreamPlayer   {

    private Context context;
    private Uri uri;
    private PlayerStateListener stateListener;
    /**
     * 显示画面已创建（surface 可用）
     */
    private boolean isInit = false;
    /**
     * 初始化播放器监听
     */
    public void initListener() {

        // The surface callbacks keep isInit in step with the display surface, and setVideoInfo
        // reads it to decide whether to report readiness itself.
        setOnDisplayViewCreate(new DisplayViewCallback() {
            @Override
            public void onSurfaceDestroyed() {
                isInit = false;
            }

            @Override
            public void onSurfaceCreated() {
                isInit = true;
                if (stateListener != null) {
                    stateListener.onInitFinish();
                }

            }

            @Override
            public void onDisplayViewCreate(View view) {

                if (stateListener != null) {
                    stateListener.onDisplayViewCreated(view);
                }
            }

            @Override
            public void onRemoveDisplayView() {
                UniLog.INSTANCE.d("initListener onRemoveDisplayView");
                if (stateListener != null) {
                    stateListener.onDisplayViewRemoved();
                }
            }
        });

        setOnVideoPreparedListener(player -> {
            if (stateListener != null) {
                stateListener.onPrepared();
            }
        });

        setOnDecoderTimeoutListener(() -> {
            if (stateListener != null) {
                stateListener.onDecoderTimeout();
            }
        });

        setOnLoadingTimeoutListener(() -> {
            if (stateListener != null) {
                stateListener.onLoadingTimeout();
            }
        });

        // The first-frame argument is dropped here, so the listener only gets a plain start event.
        setOnVideoStartPlayingListener((player, firstVideoFrame) -> {
            if (stateListener != null) {
                stateListener.onVideoStartPlaying();
            }

        });

        setOnVideoFirstFrameListener(player -> {
            if (stateListener != null) {
                stateListener.onVideoFirstFrame();
            }
        });

        // The second argument is not forwarded, so the listener only learns that a change
        // happened.
        setOnVideoResolutionChangedListener((player, bitRate) -> {
            if (stateListener != null) {
                stateListener.onVideoResolutionChanged();
            }
        });


        setOnVideoCompleteListener(player -> {
            UniLog.INSTANCE.d("initListener onVideoComplete");
            if (stateListener != null) {
                stateListener.onVideoCompleted();
            }
        });

        setOnErrorListener((player, resultCode) -> {
            UniLog.INSTANCE
                    .d("resultCode:" + resultCode);
            if (stateListener != null) {
               // Concatenating with an empty string converts the player's code into the String the
               // listener expects.
               stateListener.onError(resultCode+"");
            }
        });

    }


    public LocalPlayer(Context context) {
        super(context);
    }

    public void setCallback(PlayerStateListener callback){
        this.stateListener = callback;
    }

    public void setVideoInfo(Context context, PlayerInfo playerInfo) {
        this.uri = Uri .parse(playerInfo.getUrl());
        this.context = context;
        // With no surface yet, only the Uri and Context are saved, and onSurfaceCreated reports
        // readiness later.
        if (!isInit){
            return;
        }
       if (stateListener != null){
           stateListener.onInitFinish();
       }
    }

    @Override
    public void prepare() throws IllegalStateException {
        UniLog.INSTANCE.d("Override prepare");
        // Uses the Uri and Context stored by setVideoInfo, so that call must come first; the end
        // of preparation is reported through onPrepared.
        setDataSource(context,uri);
        prepareAsync();
    }

    @Override
    public void release() {
        // The parent player is released before the listener gets onRelease.
        super.release();
        if (stateListener != null) {
            stateListener.onRelease();
        }
    }

    @Override
    public void switchResolution(StreamInfo streamInfo) {

    }
}
