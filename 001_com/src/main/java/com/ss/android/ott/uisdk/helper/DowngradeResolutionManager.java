package com.ss.android.ott.uisdk.helper;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.ott.ottplayersdk.settings.PlayerSettings;
import com.ss.ttvideoengine.Resolution;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Watches a kind of video (short, long, group) for stalls and asks for a lower resolution when
 * they get too long or too many: a stall at the start lasting the start threshold, or enough
 * stalls within the buffer period while playing (settings short_video_downgrade_*). The lower
 * resolution chosen is kept for later plays until reset.
 */
public class DowngradeResolutionManager {
    public interface ResolutionListener {
        void onResolutionDowngrade(boolean isStart);
    }

    private static final DowngradeResolutionManager SHORT = new DowngradeResolutionManager();
    private static final DowngradeResolutionManager LONG = new DowngradeResolutionManager();
    private static final DowngradeResolutionManager GROUP = new DowngradeResolutionManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<Long> stalls = new LinkedList<>();
    private ResolutionListener listener;
    private Resolution downgradeResolution;
    private Runnable pending;

    public static DowngradeResolutionManager getShortVideoInstance() {
        return SHORT;
    }

    public static DowngradeResolutionManager getLongVideoInstance() {
        return LONG;
    }

    public static DowngradeResolutionManager getGroupVideoInstance() {
        return GROUP;
    }

    public void setResolutionListener(ResolutionListener listener) {
        this.listener = listener;
    }

    public Resolution getDowngradeResolution() {
        return downgradeResolution;
    }

    public void onResolutionChanged(Resolution resolution) {
        downgradeResolution = resolution;
    }

    public void reset() {
        stopMonitor();
        stalls.clear();
        downgradeResolution = null;
    }

    /** A stall begins (at the start of a play, or while playing). */
    public void startMonitor(final boolean isStart) {
        stopMonitor();
        PlayerSettings s = PlayerSettings.inst();
        if (!s.mShortVideoDowngradeResolutionEnable.enable()) {
            return;
        }
        long threshold = isStart ? s.mShortVideoDowngradePlayStartBufferTime.get()
                : s.mShortVideoDowngradePlayingBufferTime.get();
        pending = () -> {
            pending = null;
            long now = System.currentTimeMillis();
            stalls.add(now);
            for (Iterator<Long> it = stalls.iterator(); it.hasNext(); ) {
                if (now - it.next() > s.mShortVideoDowngradeBufferPeriod.get()) {
                    it.remove();
                }
            }
            if ((isStart || stalls.size() >= s.mShortVideoDowngradePlayingBufferNum.get()) && listener != null) {
                stalls.clear();
                listener.onResolutionDowngrade(isStart);
            }
        };
        handler.postDelayed(pending, threshold);
    }

    /** The stall ended (or the play did). */
    public void stopMonitor() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
