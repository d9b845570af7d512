/*
 * Times one URL request and reports it as a sdk_network_request_status event, together with any
 * extra fields added through put. The constructor marks the start and startParse marks the switch
 * to parsing. upload splits the timings at parseTime, so startParse should run first. Example: a
 * start of 1000, parse at 1300 and end at 1450 give a total of 450, a request of 300 and a parse
 * of 150.
 */
package com.ss.android.ott.ottplayersdk.commonbase;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ixigua.utility.JsonUtil;
import com.ss.android.ott.ottplayersdk.AppLogCompat;

import org.json.JSONObject;

public final class UrlRequestMonitor {
    private final String url;
    private final long startTime;
    private final JSONObject otherParams = new JSONObject();
    private long parseTime;

    public UrlRequestMonitor(String url) {
        this.url = url;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public void put(String name, Object value) {
        JsonUtil.put(otherParams, name, value);
    }

    public void startParse() {
        this.parseTime = SystemClock.elapsedRealtime();
    }

    public void upload() {
        // A null or empty url sends nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        long endTime = SystemClock.elapsedRealtime();

        JSONObject result = JsonUtil.appendJsonObject(otherParams);
        JsonUtil.appendJsonObject(result, "url", url);
        JsonUtil.put(result, "code", 0);
        JsonUtil.put(result, "message", "success");
        JsonUtil.put(result, "total_duration", endTime - startTime);
        JsonUtil.put(result, "request_duration", parseTime - startTime);
        JsonUtil.put(result, "parse_duration", endTime - parseTime);
        AppLogCompat.onEventV3("sdk_network_request_status", result);
    }
}
