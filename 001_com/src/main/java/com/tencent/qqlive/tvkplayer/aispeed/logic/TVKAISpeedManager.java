/*
 * Turns player events into speed-ratio notifications for a listener. Every public call and event
 * becomes a message through postMessage, and all fields change only in dispatchMessage on the
 * looper thread. setRichMediaResult builds an AISpeedDataManagerImpl. Position updates then reach
 * onRatioCallback, which asks the data manager for a ratio and tells the listener when the ratio
 * changes. Stop-like events pause the manager and drop its data, and release destroys it for good.
 */
package com.tencent.qqlive.tvkplayer.aispeed.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqlive.tvkplayer.aispeed.api.AISpeedDataManager;
import com.tencent.qqlive.tvkplayer.aispeed.api.ITVKAISpeed;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaResult;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 *     加速推荐
 */
public class TVKAISpeedManager implements ITVKAISpeed {
    private ITVKAISpeed.OnAISpeedResultListener listener;
    /**
     * Last ratio sent to the listener; it is reset to 1.0 whenever the data manager is dropped.
     */
    private float ratio = 1.f;
    private AISpeedDataManager dataManager;
    private ManagerHandler handler;
    /**
     * Read lock held around handler use by callers off the looper thread; the looper thread skips
     * it.
     */
    private TVKReadWriteLock lock;

    private Looper looper;
    /**
     * Starts idle; ratios are computed only in STATE_PLAYING, which only updateState sets.
     */
    private int state = STATE_IDLE;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_DESTROYED = 3;

    public TVKAISpeedManager(Looper looper) {
        this.looper = looper;
        handler = new ManagerHandler(looper);
        lock = new TVKReadWriteLock();
    }

    @Override
    public void setRichMediaResult(RichMediaResult mediaResult) {
        postMessage(MSG_SET_INFO, 0, 0, mediaResult);
    }

    @Override
    public void setOnAISpeedResultListener(OnAISpeedResultListener onAISpeedResultListener) {
        Logger2.info("TVKRichMedia[TVKAISpeedManager.java]",
                "api call: setOnAISpeedResultListener: " + onAISpeedResultListener);
        postMessage(MSG_SET_LISTENER, 0, 0, onAISpeedResultListener);
    }

    private void postRatio(float ratio) {
        postMessage(MSG_SET_STATE, 0, 0, ratio);
    }

    private void lockRead() {
        if (!isOnLooperThread()) {
            ReentrantReadWriteLock rwlock = lock;
            if (rwlock != null) {
                rwlock.readLock().lock();
            }
        }
    }

    /**
     * Called on stop, on release and before a new data manager is built, so at most one data
     * manager is alive at a time.
     */
    private void releaseDataManager() {
        ratio = 1.f;
        if (dataManager != null) {
            dataManager.release();
            dataManager = null;
        }
    }

    /**
     * Decides both whether postMessage dispatches inline and whether the read lock is taken.
     */
    private boolean isOnLooperThread() {
        return Looper.myLooper() == looper;
    }

    private void handleStop() {
        Logger2.info("TVKRichMedia[TVKAISpeedManager.java]", "api call: stop");
        postMessage(MSG_STOP, 0, 0, null);
    }

    private void unlockRead() {
        if (!isOnLooperThread()) {
            ReentrantReadWriteLock rwlock = lock;
            if (rwlock != null) {
                rwlock.readLock().unlock();
            }
        }
    }

    /**
     * Each case only posts a message, so this method touches no state directly and can be called
     * from the player's thread.
     */
    @Override
    public void onEvent(int eventId, int arg1, int arg2, String extraStr, Object extraObj) {
        switch (eventId) {
            case TVKEventId.PLAYER_State_Stop:
            case TVKEventId.PLAYER_State_Player_Error:
            case TVKEventId.PLAYER_State_Play_Complete:
            case TVKEventId.PLYAER_State_NetVideoInfo:
                // Stop, error, completion and the net-video-info event all pause and drop cached
                // segments; ratios resume only after a new setRichMediaResult and a state update
                // to 100.
                handleStop();
                break;
            case TVKEventId.PLAYER_State_Position_Update:
                if (extraObj instanceof Long) {
                    // extraObj is the current position and extraStr is the total duration. extraStr
                    // must be decimal text, or parseLong throws NumberFormatException. Both values are
                    // narrowed to int when posted.
                    handleSegmentIndex((Long) extraObj, Long.parseLong(extraStr));
                }
                break;
            case TVKEventId.PLAYER_State_Speed_Ratio_changed:
                if (extraObj instanceof Float) {
                    float progress = (float) extraObj;
                    // The float from this event drives updateState rather than being reported as a
                    // ratio.
                    postRatio(progress);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Message codes. Every post passes arg1 as 0, and MSG_ON_RATIO_CALL carries the duration in
     * arg2 and the position as a boxed Integer in obj.
     */
    private static final int MSG_STOP = 0x102;
    private static final int MSG_RELEASE = 0x103;
    private static final int MSG_SET_LISTENER = 0x104;
    private static final int MSG_SET_INFO = 0x105;
    private static final int MSG_ON_RATIO_CALL = 0x106;
    private static final int MSG_SET_STATE = 0x107;

    @Override
    public void release() {
        Logger2.info("TVKRichMedia[TVKAISpeedManager.java]", "api call: release");
        postMessage(MSG_RELEASE, 0, 0, null);
    }

    private void setListener(ITVKAISpeed.OnAISpeedResultListener onAISpeedResultListener) {
        listener = onAISpeedResultListener;
    }

    private void markPaused() {
        state = STATE_PAUSED;
        releaseDataManager();
    }

    /**
     * Runs on the looper through MSG_SET_INFO and replaces any previous data manager together with
     * its cache.
     */
    public void initDataManager(RichMediaResult mediaResult) {
        releaseDataManager();
        dataManager = new AISpeedDataManagerImpl(looper, mediaResult);
    }

    private void handleSegmentIndex(long curTimeMs, long totalTimeMs) {
        postMessage(MSG_ON_RATIO_CALL, 0, (int) totalTimeMs, (int) curTimeMs);
    }

    /**
     * Skips non-positive positions, durations and ratios, such as findRatio's -1, so the last
     * reported ratio stays. The listener fires only on a change: with ratio 1.0, a new 1.5 fires
     * once, and later readings of 1.5 are silent.
     */
    private void onRatioCallback(int pos, int duration) {
        if (state == STATE_PLAYING && dataManager != null) {
            if (pos <= 0 || duration <= 0) {
                return;
            }
            float newRatio = dataManager.getSpeedRatio(pos, duration);
            if (newRatio <= 0) {
                return;
            }
            if (newRatio != ratio) {
                Logger2.debug("TVKRichMedia[TVKAISpeedManager.java]",
                        "onAISpeedRatioCallback: " + newRatio);
                ratio = newRatio;
                if (listener != null) {
                    listener.onSpeedRatio(ratio);
                }
            }
        }
    }

    private void updateState(float progress) {
        // Only a value of exactly 100 enables ratio computation; any other value pauses without
        // dropping the data manager.
        if (progress == 100) {
            state = STATE_PLAYING;
        } else {
            state = STATE_PAUSED;
        }
    }

    /**
     * Nulling handler makes later postMessage calls log and return, so nothing runs after release.
     */
    private void destroy() {
        state = STATE_DESTROYED;
        listener = null;
        looper = null;
        handler = null;
        lock = null;
        releaseDataManager();
    }

    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_STOP:
                markPaused();
                break;
            case MSG_RELEASE:
                destroy();
                break;
            case MSG_SET_LISTENER:
                setListener((ITVKAISpeed.OnAISpeedResultListener) msg.obj);
                break;
            case MSG_SET_INFO:
                initDataManager((RichMediaResult) msg.obj);
                break;
            case MSG_ON_RATIO_CALL:
                // obj is unboxed as the position and arg2 is read as the duration, matching
                // handleSegmentIndex.
                onRatioCallback((int) msg.obj, msg.arg2);
                break;
            case MSG_SET_STATE:
                updateState((float) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * On the looper thread the message is handled at once instead of queued, while other threads
     * queue it; the read lock is held from reading the handler until the send completes.
     */
    private void postMessage(int what, int arg1, int arg2, Object obj) {
        lockRead();
        Handler h = handler;
        // After destroy the handler is null, so the call is logged and dropped; the lock is still
        // released on this path.
        if (h == null) {
            Logger2.info("TVKRichMedia[TVKAISpeedManager.java]",
                    ", send failed, handler null");
            unlockRead();
            return;
        }
        Message msg = h.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        if (isOnLooperThread()) {
            dispatchMessage(msg);
        } else {
            h.sendMessage(msg);
        }
        unlockRead();
    }

    private class ManagerHandler extends Handler {
        public ManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            dispatchMessage(msg);
        }
    }
}
