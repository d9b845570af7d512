/*
 * Lowers playback resolution automatically and reports each downgrade to analytics, without any
 * views of its own. handleVideoEvent starts and stops monitoring on a DowngradeResolutionManager
 * chosen by the stream's videoType. When the manager calls resolutionListener, the layer switches
 * to a lower resolution that the video model offers, notifies other layers with 10037 and logs the
 * attempt. The pending DowngradeRecord is logged again as a success on event 117, unless a reset
 * event clears it first. Reporting builds a JSON payload on the calling thread and sends it from a
 * background thread.
 */
package com.ss.android.ott.uisdk.video.layer;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.ixigua.utility.JsonUtil;
import com.ss.android.ott.ottplayersdk.AppLogCompat;
import com.ss.android.ott.ottplayersdk.commonbase.VideoResolutionSettingHelper;
import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.ott.uisdk.helper.DowngradeResolutionManager;
import com.ss.android.ott.uisdk.video.IVideoLayerType;
import com.ss.android.ott.uisdk.video.PlayerHelper;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.ResolutionChangeCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ResolutionDowngradeLayer extends BaseVideoLateInitLayer {

    /**
     * The downgrade waiting for its success report; set by the listener and cleared by reset
     * events or after the success report.
     */
    private DowngradeRecord downgradeRecord = null;

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        // Returns no views, so this layer only reacts to events and draws nothing.
        return null;
    }

    @Override
    public int getZIndex() {
        return IVideoLayerType.DOWNGRADE_RESOLUTION.ordinal();
    }

    /**
     * Types not named in handleVideoEvent, such as 108 and 119, pass straight to super.
     */
    private ArrayList<Integer> supportedEvents = new ArrayList<Integer>() {
        {
            add(100);
            add(105);
            add(112);
            add(113);
            add(107);
            add(404);
            add(108);
            add(109);
            add(119);
            add(115);
            add(102);
            add(117);
        }
    };

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportedEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        DowngradeResolutionManager manager = getResolutionHelper();
        // These types drop any pending record before the switch, so a later success report cannot
        // refer to a downgrade that came before them.
        if (event.getType() == 113
                || event.getType() == 115
                || event.getType() == 102
                || event.getType() == 100) {
            downgradeRecord = null;
        }

        switch (event.getType()) {
            case 100:
                // Every manager call is skipped when the stream is neither videoType 1 nor 2,
                // since getResolutionHelper then returns null.
                if (manager != null) {
                    // The listener is attached here and cleared on 115; monitoring starts with
                    // true here and with false on 107.
                    manager.setResolutionListener(resolutionListener);
                    manager.startMonitor(true);
                }
                break;
            case 115:
                if (manager != null) {
                    // Clears the listener set on 100, then stops monitoring.
                    manager.setResolutionListener((DowngradeResolutionManager.ResolutionListener) null);
                    manager.stopMonitor();
                }
                break;
            case 109:
            // These types only stop monitoring; the listener stays attached.
            case 404:
            case 112:
            case 113:
                if (manager != null) {
                    manager.stopMonitor();
                }
                break;
            case 107:
                if (manager != null) {
                    manager.startMonitor(false);
                }
                break;
            case 117:
                // Reports at most once per downgrade, because the record is cleared right
                // afterwards.
                if (downgradeRecord != null) {
                    reportDowngrade(LAY_DOWN_GRADE_RESOLUTION_SUCCESS, downgradeRecord);
                    downgradeRecord = null;
                }
                break;
            default:
                break;
        }

        return super.handleVideoEvent(event);
    }

    /**
     * videoType 1 selects the group-video instance and 2 the long-video instance; any other value,
     * or a missing bean or business model, gives null.
     */
    private DowngradeResolutionManager getResolutionHelper() {
        if (isGroupVideo()) {
            return DowngradeResolutionManager.getGroupVideoInstance();
        } else if (isLongVideo()) {
            return DowngradeResolutionManager.getLongVideoInstance();
        }
        return null;
    }

    private DowngradeResolutionManager.ResolutionListener resolutionListener = new DowngradeResolutionManager.ResolutionListener() {
        // Called by the manager; a missing inquirer or video model ends it without any change.
        @Override
        public void onResolutionDowngrade(boolean isStart) {
            VideoStateInquirer stateInquirer = getVideoStateInquirer();
            VideoModel videoModel = null;
            if (stateInquirer != null) {
                videoModel = stateInquirer.getVideoModel();
            }
            if (stateInquirer != null && videoModel != null) {
                Resolution current = stateInquirer.getResolution();
                // Derives the next lower resolution from the current one; the switch happens only
                // if it differs and the model has a VideoInfo for it.
                Resolution downgrade = VideoResolutionSettingHelper.getDowngradeVideoResolution(current);
                VideoInfo videoInfo = videoModel.getVideoInfo(downgrade, false);
                if (current != downgrade && videoInfo != null) {
                    // Stored first so that the later 117 event can report it; isStart becomes the
                    // record's fromStart.
                    downgradeRecord = new DowngradeRecord(isStart, current, downgrade);

                    execCommand(new ResolutionChangeCommand(downgrade.toString(), false));
                    notifyEvent(new CommonLayerEvent(10037, downgrade));

                    // The attempt is logged right away; the success is logged later under the
                    // other event name.
                    reportDowngrade(LAY_DOWN_GRADE_RESOLUTION, downgradeRecord);

                    DowngradeResolutionManager manager = getResolutionHelper();
                    if (manager != null) {
                        // Passes the new resolution back to the manager after the switch command
                        // has been issued.
                        manager.onResolutionChanged(downgrade);
                    }
                }
            }
        }
    };

    /**
     * Skips the report without notice if the inquirer, entity, bundle, bean or record is missing.
     */
    private void reportDowngrade(String eventName, DowngradeRecord downgradeRecord) {
        VideoStateInquirer stateInquirer = getVideoStateInquirer();
        PlayEntity entity = getPlayEntity();
        StreamBean streamBean = PlayerHelper.getStreamBean(getPlayEntity());
        Bundle bundle = entity != null ? entity.getBundle() : null;
        if (stateInquirer == null || entity == null || bundle == null || streamBean == null || downgradeRecord == null) {
            return;
        }

        // Defaults to "detail" when the bundle has no position.
        String position = bundle.getString("position", "detail");
        int current = stateInquirer.getCurrentPosition();
        int duration = stateInquirer.getDuration();
        Resolution resolutionBefore = downgradeRecord.originalResolution;
        Resolution resolutionAfter = downgradeRecord.downgradedResolution;

        // Flat key/value pairs in which numbers are sent as strings and percent comes from
        // formatPercent.
        final JSONObject json = JsonUtil.buildJsonObject("show_from", downgradeRecord.fromStart ? "start" : "buffer",
                "video_id", entity.getVideoId(),
                "position", position,
                "video_type", isLongVideo() ? "long" : "short",
                "current", String.valueOf(current),
                "duration", String.valueOf(duration),
                "percent", formatPercent(stateInquirer),
                "definition_before", resolutionBefore.toString(),
                "definition_after", resolutionAfter.toString(),
                "fullscreen", !stateInquirer.isFullScreen() ? "nofullscreen" : "fullscreen");

        try {
            // videoType 2 adds item_id from episode_id, videoType 1 adds group_id and
            // category_name, and other types add neither.
            if (isLongVideo()) {
                json.put("item_id", String.valueOf(streamBean.businessModel.episode_id));
            }
            if (isGroupVideo()) {
                json.put("group_id", String.valueOf(streamBean.getGroup_id()));
                json.put("category_name", streamBean.businessModel.category_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The worker thread captures only the application context and the built JSON.
        final Context context = getContext().getApplicationContext();
        ThreadPlus t = new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                // Network status is looked up on the worker thread and falls back to "unknown"
                // when no type is returned.
                NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkTypeFast(context);
                String net = (networkType != null) ? networkType.toString() : "unknown";
                try {
                    json.put("device_info_play_net_status", net);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AppLogCompat.onEventV3(eventName, json);
            }
        }, "reportTriggerDowngradeResolutionEvent", true);
        t.start();
    }

    /**
     * Percent of the duration played, to one decimal: 100 when completed and 0 when the duration
     * is not positive. For example, position 30000 of duration 120000 gives 25.0. A fixed locale
     * keeps the decimal point the same whatever the device settings.
     */
    private String formatPercent(VideoStateInquirer data) {
        float temp = 0;
        if (data.isVideoPlayCompleted()) {
            temp = 100;
        } else if (data.getDuration() > 0) {
            temp = (data.getCurrentPosition() * 1.f) / data.getDuration();
            temp *= 100;
        }
        try {
            return String.format(Locale.CHINA, "%.1f", temp);
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * True only for videoType 1; a null bean or business model gives false.
     */
    private boolean isGroupVideo() {
        StreamBean streamBean = PlayerHelper.getStreamBean(getPlayEntity());
        return (streamBean != null
                && streamBean.businessModel != null
                && streamBean.businessModel.videoType == 1);
    }

    /**
     * True only for videoType 2, with the same null handling.
     */
    private boolean isLongVideo() {
        StreamBean streamBean = PlayerHelper.getStreamBean(getPlayEntity());
        return (streamBean != null
                && streamBean.businessModel != null
                && streamBean.businessModel.videoType == 2);
    }

    /**
     * Event name for a downgrade that completed, sent on event 117.
     */
    private static String LAY_DOWN_GRADE_RESOLUTION_SUCCESS = "video_downgrade_resolution_success";
    /**
     * Event name for the downgrade attempt, sent from the listener.
     */
    private static String LAY_DOWN_GRADE_RESOLUTION = "video_downgrade_resolution";

    /**
     * One downgrade, held from its trigger until its success report; the fields are set once in
     * the constructor.
     */
    private class DowngradeRecord {
        public boolean fromStart; // 是否起播时触发
        public Resolution originalResolution; // 原来的清晰度
        public Resolution downgradedResolution; // 降分辨率后的清晰度

        public DowngradeRecord(boolean fromStart, Resolution originalResolution, Resolution downgradedResolution) {
            this.fromStart = fromStart;
            this.originalResolution = originalResolution;
            this.downgradedResolution = downgradedResolution;
        }
    }


}
