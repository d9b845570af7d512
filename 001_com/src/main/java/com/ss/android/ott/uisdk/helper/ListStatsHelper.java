package com.ss.android.ott.uisdk.helper;

import com.ss.android.ott.ottplayersdk.AppLogCompat;
import com.ss.android.ott.uisdk.bean.StreamBean;

import java.util.List;

/** Reports how a list page of the feed turned out. */
public class ListStatsHelper {
    /** "empty", or the number of videos. */
    public static String describe(List<StreamBean> streams) {
        return streams == null || streams.isEmpty() ? "empty" : String.valueOf(streams.size());
    }

    public static void report(String result, String category, int offset, long behotTime) {
        AppLogCompat.onEventV3("uisdk_stream_load", "result", String.valueOf(result),
                "category_name", String.valueOf(category), "offset", String.valueOf(offset),
                "behot_time", String.valueOf(behotTime));
    }
}
