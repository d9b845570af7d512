/*
 * Declares the engine player as the player core drives it. A source is set by plain address or by
 * composed asset, and output goes to a Surface or a SurfaceHolder. The player then prepares
 * asynchronously and is controlled through start, pause, seek, stop, reset and release. Results
 * come back through one listener per kind, each set by its own setter. Every listener callback
 * hands back the MediaPlayer2 that raised it, except CaptureListener's, so one listener object can
 * serve several players and still tell them apart.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.thumbplayer.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.TPVideoInfo;
import com.tencent.thumbplayer.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.api.report.ITPBusinessReportManager;

import java.io.IOException;

/** The engine player as the player core drives it (TvkTpPlayer), with the engine's callbacks. */
public interface MediaPlayer2 {
    /**
     * Takes a plain address; the overload below takes a composed asset instead, and both can fail
     * with IOException, which callers must handle.
     */
    void setDataSource(String source) throws IOException;

    void setDataSource(ITPMediaAsset asset) throws IOException;

    void setVideoInfo(TPVideoInfo info);

    void setPlayerOptionalParam(TPOptionalParam param);

    void setSurface(Surface surface);

    void setSurfaceHolder(SurfaceHolder holder);

    long getCurrentPositionMs();

    /**
     * Returns before preparation is done and may itself throw IOException; completion arrives only
     * through the PrepareListener set with setPrepareListener.
     */
    void prepareAsync() throws IOException;

    void start();

    void pause();

    void seekTo(int timeMs);

    /**
     * Like seekTo(int) but with an explicit seek mode, whose values come from the engine.
     */
    void seekTo(int timeMs, int seekMode);

    void stop();

    void reset();

    void setLoopback(boolean looping);

    void setOutputMute(boolean mute);

    void setAudioGainRatio(float gainRatio);

    int getVideoWidth();

    int getVideoHeight();

    void release();

    String getPropertyString(int id);

    void setPrepareListener(PrepareListener callback);

    void setCompletionListener(CompletionListener callback);

    void setInfoListener(InfoListener callback);

    void setErrorListener(ErrorListener callback);

    void setSeekListener(SeekListener callback);

    void setVideoSizeListener(VideoSizeListener callback);

    ITPBusinessReportManager getReportManager();

    interface PrepareListener {
        void onPrepared(MediaPlayer2 mp);
    }

    interface CompletionListener {
        void onCompletion(MediaPlayer2 mp);
    }

    interface InfoListener {
        void onInfo(MediaPlayer2 mp, int what, long extra, long extra2, Object obj);
    }

    interface ErrorListener {
        void onError(MediaPlayer2 mp, int errorType, int errorCode, long extra, long extra2);
    }

    interface SeekListener {
        void onSeekComplete(MediaPlayer2 mp);
    }

    interface VideoSizeListener {
        /**
         * Width and height arrive as long here, while getVideoWidth and getVideoHeight return int.
         */
        void onVideoSizeChanged(MediaPlayer2 mp, long width, long height);
    }

    interface SubtitleListener {
        void onSubtitleData(MediaPlayer2 mp, TPSubtitleData subtitleData);
    }

    interface VideoFrameListener {
        void onVideoFrameOut(MediaPlayer2 mp, TPVideoFrameBuffer frameBuffer);
    }

    interface AudioFrameListener {
        void onAudioFrameOut(MediaPlayer2 mp, TPAudioFrameBuffer frameBuffer);
    }

    interface CaptureListener {
        void onCaptureVideoSuccess(Bitmap bitmap);

        void onCaptureVideoFailed(int errorCode);
    }
}
