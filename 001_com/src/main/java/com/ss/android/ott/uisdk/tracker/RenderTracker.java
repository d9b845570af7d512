/*
 * Measures the time until video renders and logs two events through AppLogCompat. Call bind first
 * to set the category and VideoContext, then startTracking for each stream. startTracking records
 * the start time and the fullscreen state and registers this listener. onRenderStart then reports
 * the time since that start, and the first render in the process also reports the time since the
 * TimestampHolder value. Both events carry the total_duration, category_name and is_fullscreen
 * fields.
 */
package com.ss.android.ott.uisdk.tracker;

import android.os.SystemClock;

import com.ss.android.ott.ottplayersdk.AppLogCompat;
import com.ss.android.ott.ottplayersdk.settings.PlayerLocalDefaultSettings;
import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.ott.uisdk.timing.TimestampHolder;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上屏耗时上报
 * <p>
 * [open_sdk_to_render] 只在首次上屏时上报一次
 * [select_sdk_video_to_render] 每次开始上屏时上报
 */
public final class RenderTracker extends IVideoPlayListener.Stub {

    private static volatile boolean enabled;

    private VideoContext videoContext;
    private String categoryName = null;
    private boolean fullScreen = false;
    /**
     * Stays at -1 until startTracking runs, and reportRender skips while the value is not
     * positive.
     */
    private long playStartTime = -1;

    private boolean autoPlay = false;
    private final long createTime;

    private StreamBean streamBean = null;

    public RenderTracker() {
        if (!PlayerLocalDefaultSettings.isCloseAutoPlay()) {
            autoPlay = true;
        }
        createTime = SystemClock.elapsedRealtime();
    }

    public void bind(String categoryName, VideoContext videoContext) {
        this.categoryName = categoryName;
        this.videoContext = videoContext;
    }

    /**
     * Requires bind first, since without a VideoContext the call is ignored. Each call overwrites
     * the stream, the fullscreen flag and the start time, and registers the listener again.
     */
    public void startTracking(StreamBean streamBean) {
        if (streamBean == null ||
                videoContext == null) {
            return;
        }
        this.streamBean = streamBean;
        fullScreen = videoContext.isFullScreen();
        playStartTime = SystemClock.elapsedRealtime();
        videoContext.registerVideoPlayListener(this);
    }

    @Override
    public void onRenderStart(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
        // A single clock reading feeds both reports, so they share the same end point.
        long now = SystemClock.elapsedRealtime();
        reportFirstRender(now);
        reportRender(now, videoStateInquirer.getDuration());
    }

    /**
     * Static, so the open_sdk_to_render event fires once for all trackers in the process, from
     * whichever one renders first.
     */
    private static boolean firstRenderPending = true;


    private static String playerHelperPlayKey = "time_playerhelper_play";

    private static String simpleMediaViewPlayKey = "time_simplemediaview_play";

    private static String controllerPlayKey = "time_controller_play";

    private static String enginePlayKey = "time_engine_play";

    private static String onPreparedKey = "time_on_prepared";

    private static String renderStartInnerKey = "time_render_start_inner";

    private static String renderStartOuterKey = "time_render_start_outter";


    /**
     * Example: a start at 10000 ms and a render at 10850 ms give a total_duration of 850.
     * video_duration is the duration the state inquirer reports.
     */
    private void reportRender(long playEndTime, long duration) {
        if (playStartTime <= 0) {
            return;
        }
        long totalDuration = playEndTime - playStartTime;

        try {
            JSONObject params = buildEventJson(totalDuration);
            String eventType;
            // Type 3 maps to small, type 2 to long, and anything else to short. The second check
            // overrides the first.
            if (streamBean.businessModel.videoType == 3) {
                eventType = "small_video";
            } else {
                eventType = "short_video";
            }
            if (streamBean.businessModel.videoType == 2) {
                eventType = "long_video";
            }
            params.put("video_type", eventType);
            params.put("video_duration", duration);
            String playerTypeName;
            // The precedence here is system, then soft, then hard. PlayerTypeUtils instead checks
            // soft decode before the OS player.
            if (PlayerLocalDefaultSettings.landVideoOSPlayer()) {
                playerTypeName = "system";
            } else if (PlayerLocalDefaultSettings.landVideoSoftDecode()) {
                playerTypeName = "soft";
            } else {
                playerTypeName = "hard";
            }
            params.put("player_type", playerTypeName);

            AppLogCompat.onEventV3("select_sdk_video_to_render", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is cleared before reporting, so later renders in any tracker skip this. Example: a
     * timestamp of 5000 and a render at 7400 give 2400. The timestamp must therefore come from
     * elapsedRealtime, the clock used here.
     */
    private void reportFirstRender(long now) {
        if (!firstRenderPending) {
            return;
        }
        firstRenderPending = false;
        Long timestamp = TimestampHolder.getTimestamp();
        if (timestamp == null) {
            return;
        }

        long totalDuration = now - timestamp;
        JSONObject params = buildEventJson(totalDuration);

        AppLogCompat.onEventV3("open_sdk_to_render", params);
    }

    /**
     * is_fullscreen reflects the state captured in startTracking, not the state at render time. A
     * null categoryName leaves the key out, because JSONObject.put with a null value removes the
     * entry.
     */
    private JSONObject buildEventJson(long totalDuration) {
        JSONObject params = new JSONObject();
        try {
            params.put("total_duration", totalDuration);
            params.put("category_name", categoryName);
            params.put("is_fullscreen", fullScreen ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
