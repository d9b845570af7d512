/*
 * Contract for a video player controller that a block drives: setPlayer hands it a BaseVideoBean,
 * then start, pause, stop and release calls and the state queries follow, while
 * IMediaPlayerCallback reports lifecycle events back to the owning block. The callback returned by
 * getIMediaPlayerCallback, together with its getVideoBlockId, is what MediaManagerCreator uses to
 * tell whether a new request comes from the block that already owns the player.
 */
package com.ralsadex.cyberui.widget.block.media;

import android.view.View;

public interface IMediaPlayerManager {
    /**
     * 该接口为播放器提供接口生命周期的回调
     */
    interface IMediaPlayerCallback {
        void onVideoPreparing();
        void onModulesInit();
        void onPrepared();
        void onReleasingPreviousPlayer();
        void onNotStart();
        void onStarting();

        void onCompleted(int statusCode);

        void onError(int arg1, int arg2);

        void onUpdateWaterMaskView(LogoInfo logoInfo, int scaleWidth, int scaleHeight);

        void onDialogShow(boolean showDialog);
        void onDialogShow(boolean showDialog,int state);

        int getVideoBlockId();
    }

    View getDispView();

    void setPlayer(BaseVideoBean videoBase);

    void startPlayer();

    void stopPlayer();

    void pausePlayer();

    void releasePlayer();

    boolean isPlaying();

    boolean isPaused();

    boolean isStoped();

    boolean isPrepared();

    boolean isPreparing();

    void seekTo(int position);

    long getDuration();

    long getCurrentPosition();

    void initMediaPlayer();

    void initPlayerListener();

    float getAudioGainRatio();

    void setAudioGainRatio(float ratio);

    IMediaPlayerCallback getIMediaPlayerCallback();

    void destorySelf();

    void setDeDefinition(String definition);

    String getDefinition();

    boolean canPause();

    void setMute(boolean flag);

    boolean getMute();

    BaseVideoBean getVideoBean();

    /**
     * Position and size of a logo overlay passed through onUpdateWaterMaskView; reset restores the
     * hidden, zero-size state.
     */
    class LogoInfo {
        public int logoWidth = 0;
        public int logoHeight = 0;
        public int xaxis = 0;
        public int yaxis = 0;
        public boolean isShow = false;

        public void reset() {
            logoWidth = 0;
            logoHeight = 0;
            xaxis = 0;
            yaxis = 0;
            isShow = false;
        }
    }
}
