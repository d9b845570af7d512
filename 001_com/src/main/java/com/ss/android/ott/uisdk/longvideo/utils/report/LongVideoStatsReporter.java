package com.ss.android.ott.uisdk.longvideo.utils.report;

import com.ss.android.ott.ottplayersdk.AppLogCompat;
import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.List;

/**
 * Reports how the user moves between the feed's videos: 19 back to the previous, 20 on to the
 * next, 23 a video chosen in the list. The event names the video left and the one played.
 */
public class LongVideoStatsReporter {
    private static int playIndex = -1;

    public static void updatePlayIndex(int index, List<StreamBean> streams) {
        playIndex = index;
    }

    public static void reportByIndex(int type, int index, List<StreamBean> streams, SimpleMediaView player) {
        StreamBean to = streams != null && index >= 0 && index < streams.size() ? streams.get(index) : null;
        StreamBean from = streams != null && playIndex >= 0 && playIndex < streams.size() ? streams.get(playIndex) : null;
        report(type, from, to, player);
        playIndex = index;
    }

    public static void reportByBean(int type, StreamBean from, StreamBean to, SimpleMediaView player) {
        report(type, from, to, player);
    }

    private static void report(int type, StreamBean from, StreamBean to, SimpleMediaView player) {
        if (to == null) {
            return;
        }
        AppLogCompat.onEventV3("uisdk_video_switch",
                "switch_type", String.valueOf(type),
                "from_group_id", from == null ? "" : String.valueOf(from.group_id),
                "group_id", String.valueOf(to.group_id),
                "is_fullscreen", player != null && player.isFullScreen() ? "1" : "0");
    }
}
