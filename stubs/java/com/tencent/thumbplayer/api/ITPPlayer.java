/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api;

import android.os.ParcelFileDescriptor;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.thumbplayer.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxy;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.api.report.ITPBusinessReportManager;

import java.io.IOException;

/** The engine's player: one media source, played on a surface, reporting to its listeners. */
public interface ITPPlayer {
    void setDataSource(String url) throws IOException;

    void setDataSource(ITPMediaAsset asset) throws IOException;

    void setDataSource(ParcelFileDescriptor pfd) throws IOException;

    void setVideoInfo(TPVideoInfo info);

    void setPlayerOptionalParam(TPOptionalParam param);

    void setSurface(Surface surface);

    void setSurfaceHolder(SurfaceHolder holder);

    void addSubtitleSource(String url, String mimeType, String name);

    void addAudioTrackSource(String url, String name, TPDownloadParamData param);

    void prepareAsync() throws IOException;

    void start();

    void pause();

    void seekTo(int positionMs);

    void seekTo(int positionMs, int mode);

    void stop();

    void reset();

    void release();

    void switchDefinition(String url, long definitionId, TPVideoInfo info, int mode);

    void switchDefinition(ITPMediaAsset asset, long definitionId, TPVideoInfo info, int mode);

    void setLoopback(boolean loop);

    void setLoopback(boolean loop, long startMs, long endMs);

    void setOutputMute(boolean mute);

    void setAudioGainRatio(float ratio);

    void setPlaySpeedRatio(float ratio);

    int getBufferPercent();

    long getCurrentPositionMs();

    long getDurationMs();

    int getVideoWidth();

    int getVideoHeight();

    int getPlayerType();

    String getPropertyString(int id);

    TPTrackInfo[] getTrackInfo();

    void selectTrack(int index, long opaque);

    void deselectTrack(int index, long opaque);

    void pauseDownload();

    void resumeDownload();

    void captureVideo(TPCaptureParams params, TPCaptureCallBack callBack);

    ITPPlayerProxy getPlayerProxy();

    ITPBusinessReportManager getReportManager();

    void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener);

    void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener);

    void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener);

    void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener);

    void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener);

    void setOnSubtitleDataListener(ITPPlayerListener.IOnSubtitleDataListener listener);

    void setOnVideoFrameOutListener(ITPPlayerListener.IOnVideoFrameOutListener listener);

    void setOnAudioFrameOutputListener(ITPPlayerListener.IOnAudioFrameOutputListener listener);
}
