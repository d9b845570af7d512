/*
 * Draws a thin progress bar along the bottom edge of the player and keeps it in step with playback
 * events. Events 112 and 300 show the bar unless the player is in full screen. Event 102 hides it
 * and remembers that the user hid it. Event 101 hides it and forgets the cached duration. Event
 * 200 converts position into a fraction for the bar. The hiddenByUser flag and the cached duration
 * carry state between events. Progress is applied only while the bar is visible, and hiding it
 * resets progress to zero.
 */
package com.ss.android.ott.uisdk.video.layer;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.ott.uisdk.helper.VideoProgressHelper;
import com.ss.android.ott.uisdk.video.IVideoLayerType;
import com.ss.android.ott.uisdk.widget.ProgressBarView;
import com.ss.android.ott.uisdk.widget.ResourceHelpersKt;
import com.ss.android.ott.uisdkadapter.R;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.ProgressChangeEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.android.videoshop.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressLineLayer extends BaseVideoLateInitLayer {

    private ProgressBarView progressLine;

    /**
     * Set by event 102 and cleared by 112, so leaving full screen after a 102 does not bring the
     * bar back.
     */
    private boolean hiddenByUser;
    /**
     * -1 means no duration loaded yet. Event 101 resets it so the next video fetches its own
     * duration.
     */
    private int cachedDuration = -1;

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater layoutInflater) {
        if (progressLine == null) {
            progressLine = new ProgressBarView(context);
        }
        // The bar fills the width, is 3dp tall and is pinned to the parent's bottom.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) UIUtils.dip2Px(getContext(), 3f));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The bar starts hidden until event 112 or 300 decides to show it.
        progressLine.setVisibility(View.GONE);
        progressLine.setBackgroundColor(ResourceHelpersKt.getColor(R.color.white_6));
        progressLine.setGradientColors(ResourceHelpersKt.getColor(R.color.bottom_progress_line_start), ResourceHelpersKt.getColor(R.color.bottom_progress_line_end));
        return Collections.singletonList(new Pair<>((View) progressLine, lp));
    }

    @Override
    public int getZIndex() {
        return IVideoLayerType.LAYER_TYPE_PROGRESS_LINE.ordinal();
    }

    private ArrayList<Integer> supportedEvents = new ArrayList<Integer>() {
        {
            add(101);
            add(112);
            add(102);
            add(200);
            add(300);
        }
    };

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportedEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        // Runs before the switch because the show and hide helpers use progressLine without a null
        // check.
        initLayer();
        switch (event.getType()) {
            case 101:
                hideProgressLine();
                cachedDuration = -1;
                break;
            case 112:
                hiddenByUser = false;
                VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
                // With no state inquirer the bar is hidden rather than shown.
                if (videoStateInquirer != null && !videoStateInquirer.isFullScreen()) {
                    showProgressLine();
                } else {
                    hideProgressLine();
                }
                break;
            case 102:
                hiddenByUser = true;
                hideProgressLine();
                break;
            case 300:
                if (event instanceof FullScreenChangeEvent) {
                    if (((FullScreenChangeEvent) event).isFullScreen() || hiddenByUser) {
                        hideProgressLine();
                    } else {
                        showProgressLine();
                    }
                }
                break;
            case 200:
                ProgressChangeEvent progressChangeEvent = (ProgressChangeEvent) event;
                long currentPosition = progressChangeEvent.getPosition();
                long progressDuration = progressChangeEvent.getDuration();
                // The helper's real duration is preferred. If it is 0 or less, the duration
                // carried by the event is used. For example, a helper result of 0 with an event
                // duration of 120000 makes the fraction position/120000.
                long duration = getTotalDuration();
                if (duration <= 0) {
                    duration = progressDuration;
                }
                float percent = TimeUtils.timeToPercent(currentPosition, duration);
                updateProgress(percent);
                break;
        }
        return super.handleVideoEvent(event);
    }

    /**
     * A negative helper result is not kept, so it is queried again on the next event. A result of
     * 0 is cached, and then the event duration is used every time.
     */
    private int getTotalDuration() {
        if (cachedDuration < 0) {
            cachedDuration = VideoProgressHelper.Companion.getRealDuration(getPlayEntity());
        }
        return cachedDuration;
    }


    private void showProgressLine() {
        progressLine.setVisibility(View.VISIBLE);
    }

    private void hideProgressLine() {
        progressLine.setVisibility(View.GONE);
        // Resetting to 0 makes the next show start from an empty bar instead of stale progress.
        progressLine.setProgress(0f);
    }

    private void updateProgress(float progress) {
        // Progress events that arrive while the bar is hidden are dropped, not queued.
        if (progressLine != null && progressLine.getVisibility() == View.VISIBLE) {
            progressLine.setProgress(progress);
        }
    }
}
