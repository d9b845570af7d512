/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: the engine's player. It decodes and draws nothing; it keeps the player's state and its
 * clock, and reports to the listeners on the callback looper what an engine reports: prepared,
 * seek complete, completion at the end of a source of known length, and a failed capture, since
 * it has no picture. It learns a source's length from the source's address (its parameter length, in
 * ms, as the video-info server's stand-in gives it) and starts a prepared source at the player's
 * option 100, the start position. */
package com.tencent.thumbplayer.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.thumbplayer.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxy;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxyListener;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.api.report.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.report.TPVodReportInfo;

import java.util.ArrayList;
import java.util.List;

class TPPlayerStandIn implements ITPPlayer, ITPPlayerProxy, ITPBusinessReportManager {
    private static final int IDLE = 0;
    private static final int INITIALIZED = 1;
    private static final int PREPARING = 2;
    private static final int PREPARED = 3;
    private static final int STARTED = 4;
    private static final int PAUSED = 5;
    private static final int COMPLETE = 6;
    private static final int STOPPED = 7;
    private static final int RELEASED = 8;
    /** The option that carries the position in ms that a prepared source starts at. */
    private static final int OPTION_START_POSITION = 100;
    /** Error type of a call made in a state that does not allow it. */
    private static final int ERROR_STATE = 1000;

    private final Handler handler;
    private final List<TPTrackInfo> tracks = new ArrayList<>();
    private int state = IDLE;
    private String source;
    private long durationMs;
    private long startPositionMs;
    private long positionMs;
    private long startedAt;
    private float speed = 1f;
    private boolean loop;

    private ITPPlayerListener.IOnPreparedListener preparedListener;
    private ITPPlayerListener.IOnCompletionListener completionListener;
    private ITPPlayerListener.IOnInfoListener infoListener;
    private ITPPlayerListener.IOnErrorListener errorListener;
    private ITPPlayerListener.IOnSeekCompleteListener seekListener;
    private ITPPlayerListener.IOnVideoSizeChangedListener sizeListener;
    private ITPPlayerProxyListener proxyListener;
    private TPVodReportInfo reportInfo;
    private boolean proxyActive = true;

    TPPlayerStandIn(Looper callbackLooper) {
        handler = new Handler(callbackLooper != null ? callbackLooper : Looper.getMainLooper());
    }

    private synchronized void setSource(String name, long lengthMs) {
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        source = name;
        if (lengthMs > 0) {
            durationMs = lengthMs;
        }
        state = INITIALIZED;
    }

    @Override
    public void setDataSource(String url) {
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("empty url");
        }
        setSource(url, lengthOf(url));
    }

    /** The length in ms that a source's address gives, 0 when it gives none. */
    private static long lengthOf(String url) {
        String length = Uri.parse(url).getQueryParameter("length");
        return length != null && length.matches("\\d+") ? Long.parseLong(length) : 0;
    }

    @Override
    public void setDataSource(ITPMediaAsset asset) {
        setSource(String.valueOf(asset), asset.getDurationMs());
    }

    /** A null file is no source: the address set with it is the one played. */
    @Override
    public void setDataSource(ParcelFileDescriptor pfd) {
        if (pfd != null) {
            setSource(String.valueOf(pfd), 0);
        }
    }

    /**
     * The video info is ignored in this stub, so a file id or download parameters change nothing,
     * unlike the engine, whose downloader uses them.
     */
    @Override
    public void setVideoInfo(TPVideoInfo info) {
    }

    @Override
    public synchronized void setPlayerOptionalParam(TPOptionalParam param) {
        if (param != null && param.getKey() == OPTION_START_POSITION) {
            startPositionMs = Math.max(0, param.getParamLong().value);
        }
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
    }

    @Override
    public synchronized void addSubtitleSource(String url, String mimeType, String name) {
        addTrack(3, name);
    }

    @Override
    public synchronized void addAudioTrackSource(String url, String name, TPDownloadParamData param) {
        addTrack(2, name);
    }

    private void addTrack(int type, String name) {
        TPTrackInfo track = new TPTrackInfo();
        track.trackType = type;
        track.name = name;
        tracks.add(track);
    }

    @Override
    public synchronized void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        handler.post(() -> {
            ITPPlayerListener.IOnPreparedListener listener;
            synchronized (this) {
                if (state != PREPARING) {
                    return;
                }
                state = PREPARED;
                positionMs = durationMs > 0 ? Math.min(startPositionMs, durationMs) : startPositionMs;
                listener = preparedListener;
            }
            if (listener != null) {
                listener.onPrepared(this);
            }
        });
    }

    @Override
    public synchronized void start() {
        if (state != PREPARED && state != PAUSED && state != COMPLETE && state != STARTED) {
            reportError("start");
            return;
        }
        if (state == COMPLETE) {
            positionMs = 0;
        }
        if (state != STARTED) {
            state = STARTED;
            startedAt = SystemClock.elapsedRealtime();
            scheduleCompletion();
        }
    }

    @Override
    public synchronized void pause() {
        if (state == STARTED) {
            positionMs = currentPosition();
            state = PAUSED;
            handler.removeCallbacks(completion);
        } else if (state != PAUSED) {
            reportError("pause");
        }
    }

    @Override
    public void seekTo(int positionMs) {
        seekTo(positionMs, 0);
    }

    @Override
    public synchronized void seekTo(int target, int mode) {
        if (state < PREPARED || state > COMPLETE) {
            reportError("seekTo");
            return;
        }
        long clamped = Math.max(0, durationMs > 0 ? Math.min(target, durationMs) : target);
        positionMs = clamped;
        if (state == STARTED) {
            startedAt = SystemClock.elapsedRealtime();
            scheduleCompletion();
        }
        handler.post(() -> {
            ITPPlayerListener.IOnSeekCompleteListener listener = seekListener;
            if (listener != null) {
                listener.onSeekComplete(this);
            }
        });
    }

    @Override
    public synchronized void stop() {
        if (state == RELEASED) {
            return;
        }
        positionMs = currentPosition();
        state = STOPPED;
        handler.removeCallbacks(completion);
    }

    @Override
    public synchronized void reset() {
        handler.removeCallbacksAndMessages(null);
        state = IDLE;
        source = null;
        durationMs = 0;
        startPositionMs = 0;
        positionMs = 0;
        tracks.clear();
    }

    @Override
    public synchronized void release() {
        handler.removeCallbacksAndMessages(null);
        state = RELEASED;
    }

    /**
     * Only the address changes here: the definition id, the video info and the mode are ignored,
     * and the known length, position and state stay as they were, so no new length is learned from
     * the new address.
     */
    @Override
    public void switchDefinition(String url, long definitionId, TPVideoInfo info, int mode) {
        synchronized (this) {
            source = url;
        }
    }

    @Override
    public void switchDefinition(ITPMediaAsset asset, long definitionId, TPVideoInfo info, int mode) {
        synchronized (this) {
            source = String.valueOf(asset);
            durationMs = asset.getDurationMs();
        }
    }

    @Override
    public synchronized void setLoopback(boolean loop) {
        this.loop = loop;
    }

    @Override
    public synchronized void setLoopback(boolean loop, long startMs, long endMs) {
        // The range is ignored in this stub: a loop always restarts at 0 when the whole known
        // length has played, unlike the engine, which loops between startMs and endMs.
        this.loop = loop;
    }

    @Override
    public void setOutputMute(boolean mute) {
    }

    @Override
    public void setAudioGainRatio(float ratio) {
    }

    @Override
    public synchronized void setPlaySpeedRatio(float ratio) {
        if (ratio > 0) {
            positionMs = currentPosition();
            startedAt = SystemClock.elapsedRealtime();
            speed = ratio;
            if (state == STARTED) {
                scheduleCompletion();
            }
        }
    }

    /** Nothing is buffered ahead: the stand-in has no downloader. */
    @Override
    public int getBufferPercent() {
        return 0;
    }

    @Override
    public synchronized long getCurrentPositionMs() {
        return currentPosition();
    }

    private long currentPosition() {
        if (state != STARTED) {
            return positionMs;
        }
        long played = positionMs + (long) ((SystemClock.elapsedRealtime() - startedAt) * speed);
        return durationMs > 0 ? Math.min(played, durationMs) : played;
    }

    @Override
    public synchronized long getDurationMs() {
        return durationMs;
    }

    /**
     * Fixed at 0, since nothing is decoded, unlike the engine, which reports the decoded picture's
     * width.
     */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    /**
     * Fixed at 0, since nothing is decoded, unlike the engine, which reports the decoded picture's
     * height.
     */
    @Override
    public int getVideoHeight() {
        return 0;
    }

    /** The engine's own software player. */
    @Override
    public int getPlayerType() {
        return 1;
    }

    /**
     * The id is ignored: any property asked for gives the current source's address, or an empty
     * string before a source is set, unlike the engine, which answers the property named by the
     * id.
     */
    @Override
    public synchronized String getPropertyString(int id) {
        return source == null ? "" : source;
    }

    @Override
    public synchronized TPTrackInfo[] getTrackInfo() {
        return tracks.toArray(new TPTrackInfo[0]);
    }

    @Override
    public synchronized void selectTrack(int index, long opaque) {
        if (index < 0 || index >= tracks.size()) {
            return;
        }
        TPTrackInfo chosen = tracks.get(index);
        for (TPTrackInfo track : tracks) {
            if (track.trackType == chosen.trackType) {
                track.isSelected = false;
            }
        }
        chosen.isSelected = true;
    }

    @Override
    public synchronized void deselectTrack(int index, long opaque) {
        if (index >= 0 && index < tracks.size()) {
            tracks.get(index).isSelected = false;
        }
    }

    @Override
    public void pauseDownload() {
    }

    @Override
    public void resumeDownload() {
    }

    /** There is no picture to capture, so the capture fails. */
    @Override
    public void captureVideo(TPCaptureParams params, TPCaptureCallBack callBack) {
        handler.post(() -> callBack.onCaptureVideoFailed(ERROR_STATE));
    }

    @Override
    public ITPPlayerProxy getPlayerProxy() {
        return this;
    }

    @Override
    public ITPBusinessReportManager getReportManager() {
        return this;
    }

    @Override
    public synchronized void setIsActive(boolean active) {
        proxyActive = active;
    }

    @Override
    public synchronized void setTPPlayerProxyListener(ITPPlayerProxyListener listener) {
        proxyListener = listener;
    }

    @Override
    public synchronized void setReportInfoGetter(TPVodReportInfo info) {
        reportInfo = info;
    }

    @Override
    public void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener) {
        seekListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    /**
     * The listener is dropped, so no subtitle line is ever reported, unlike the engine, which
     * passes the lines due to it.
     */
    @Override
    public void setOnSubtitleDataListener(ITPPlayerListener.IOnSubtitleDataListener listener) {
    }

    /**
     * The listener is dropped, so no video frame is ever delivered, as nothing is decoded.
     */
    @Override
    public void setOnVideoFrameOutListener(ITPPlayerListener.IOnVideoFrameOutListener listener) {
    }

    /**
     * The listener is dropped, so no audio frame is ever delivered, as nothing is decoded.
     */
    @Override
    public void setOnAudioFrameOutputListener(ITPPlayerListener.IOnAudioFrameOutputListener listener) {
    }

    private final Runnable completion = () -> {
        ITPPlayerListener.IOnCompletionListener listener;
        synchronized (this) {
            if (state != STARTED) {
                return;
            }
            if (loop) {
                positionMs = 0;
                startedAt = SystemClock.elapsedRealtime();
                scheduleCompletion();
                return;
            }
            positionMs = durationMs;
            state = COMPLETE;
            listener = completionListener;
        }
        if (listener != null) {
            listener.onCompletion(this);
        }
    };

    /** Posts the completion for the moment the clock reaches the end of a source of known length. */
    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (durationMs > 0) {
            handler.postDelayed(completion, (long) (Math.max(0, durationMs - positionMs) / speed));
        }
    }

    /** A call the current state does not allow is reported as an engine error. */
    private void reportError(String call) {
        final int current = state;
        handler.post(() -> {
            ITPPlayerListener.IOnErrorListener listener = errorListener;
            if (listener != null) {
                listener.onError(this, ERROR_STATE, current, 0, 0);
            }
        });
    }
}
