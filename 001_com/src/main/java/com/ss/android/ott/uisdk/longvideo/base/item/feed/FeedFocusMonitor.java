/*
 * Watches focus moves between the direct children of a RecyclerView and sends one analytics event
 * once the user has moved at least five times and then paused. Every focus change clears pending.
 * A counted move that reaches the threshold sets pending again and restarts a 500 ms timer on the
 * WeakHandler. When the timer fires with pending still set, handleMsg reports the playing stream's
 * data and the step count, then resets. register() must be called first, or no focus change ever
 * arrives.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.feed;

import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ixigua.utility.JsonUtil;
import com.ss.android.ott.ottplayersdk.AppLogCompat;
import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.utils.TimeUtils;

import org.json.JSONObject;

public class FeedFocusMonitor implements ViewTreeObserver.OnGlobalFocusChangeListener, WeakHandler.IHandler {

    /**
     * Sends delayed messages back to handleMsg through the IHandler callback; only message what 0
     * is used.
     */
    private final WeakHandler handler = new WeakHandler(this);

    /**
     * Set only when a counted move reaches the threshold, and cleared by any later focus change,
     * so a scheduled report is sent only if focus stayed put until it fired.
     */
    private boolean pending = true;

    /**
     * Counts focus moves between recycler children; only reset() and front patch ad playback set
     * it back to zero.
     */
    private int stepCount;

    private final long focusDelayMs = 500L;

    private final int focusThreshold = 5;

    private final int defaultIndex = 0;

    private SimpleMediaView mediaView;

    private RecyclerView recyclerView;

    /**
     * Either argument may be null: register() skips a null recycler, and every report helper falls
     * back to defaults for a null media view.
     */
    public FeedFocusMonitor(SimpleMediaView view, RecyclerView recyclerView) {
        this.mediaView = view;
        this.recyclerView = recyclerView;
    }

    /**
     * Attaches to the recycler's view tree observer, so focus changes anywhere in that window's
     * tree reach onGlobalFocusChanged and are filtered there.
     */
    public void register() {
        if (this.recyclerView == null) {
            return;
        }
        this.recyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    /**
     * Restarts counting and cancels any scheduled report; pending is left as it is.
     */
    public void reset() {
        stepCount = defaultIndex;
        handler.removeMessages(0);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Cleared before any filtering, so even an ignored focus change, such as focus leaving the
        // list, cancels a report that is already scheduled.
        pending = false;
        if (oldFocus == null || newFocus == null) {
            return;
        }
        // Counts only moves where both the old and the new focus are direct children of the
        // recycler, for example from one item view to the next.
        if (oldFocus.getParent() != recyclerView || newFocus.getParent() != recyclerView) {
            return;
        }
        // While a front patch ad plays, moves are not counted and the count starts over from zero.
        if (isFrontPatchAd()) {
            stepCount = defaultIndex;
            return;
        }
        stepCount++;
        // With a threshold of 5, the first four moves return here; the fifth move and every later
        // one restart the timer.
        if (stepCount < focusThreshold) {
            return;
        }
        pending = true;
        // Removing the earlier message restarts the delay, so the report goes out 500 ms after the
        // last counted move.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, focusDelayMs);
    }

    @Override
    public void handleMsg(Message msg) {
        if (!pending || msg.what != 0) {
            return;
        }
        reportFocusEvent();
        // Resetting after the report makes step_count start over for the next report.
        reset();
    }


    /**
     * Each field falls back to an empty string, 0 or "0" when the stream data or media view is
     * missing. step_count carries the count that triggered the report, which is at least 5.
     */
    private void reportFocusEvent() {
        StreamBean data = getCurrentStream();
        JSONObject param = new JSONObject();
        JsonUtil.put(param, "category_name", (data == null ? "" : data.businessModel.category_name));
        JsonUtil.put(param, "impr_type", "__channel__");
        JsonUtil.put(param, "enter_from", "click_category");
        JsonUtil.put(param, "group_id", (data != null ? data.getGroup_id() : ""));
        JsonUtil.put(param, "impr_id", getImpressionId(data));
        JsonUtil.put(param, "is_following", (isFollowing(data) ? "1" : "0"));
        JsonUtil.put(param, "percent", getPlayPercent());
        JsonUtil.put(param, "duration", (mediaView == null ? 0 : mediaView.getDuration()));
        JsonUtil.put(param, "step_count", stepCount);
        JsonUtil.put(param, "author_id", getAuthorId(data));
        AppLogCompat.onEventV3("uisdk_list_video_focus", param);
    }

    /**
     * Reads the value stored under "streamBean" in the play entity's bundle; returns null if any
     * link in the chain is missing or the value has another type.
     */
    private StreamBean getCurrentStream() {
        if (mediaView == null || mediaView.getPlayEntity() == null || mediaView.getPlayEntity().getBundle() == null) {
            return null;
        }
        Object object = mediaView.getPlayEntity().getBundle().get("streamBean");
        if (object instanceof StreamBean) {
            return (StreamBean) object;
        }
        return null;
    }

    private boolean isFrontPatchAd() {
        return mediaView != null && mediaView.getPlayEntity() != null && StringUtils.equal("front_patch_ad", mediaView.getPlayEntity().getTag());
    }

    private boolean isFollowing(StreamBean data) {
        if (data != null && data.getUser_info() != null) {
            return data.getUser_info().isFollow();
        }
        return false;
    }

    private float getPlayPercent() {
        if (mediaView == null)
            return 0;
        return TimeUtils.timeToFloatPercent(mediaView.getCurrentPosition(), mediaView.getDuration());
    }

    private String getImpressionId(StreamBean data) {
        if (data != null && data.getLog_pb() != null) {
            return data.getLog_pb().getImpr_id();
        }
        return "";
    }

    private String getAuthorId(StreamBean data) {
        if (data != null && data.getUser_info() != null) {
            return data.getUser_info().getUserId();
        }
        return "";
    }
}
