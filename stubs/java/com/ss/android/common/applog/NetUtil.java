package com.ss.android.common.applog;

import android.os.Build;
import android.util.Pair;

import com.bytedance.common.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the ByteDance AppLog NetUtil: the common request parameters of this device. */
public final class NetUtil {
    private NetUtil() {
    }

    /** Puts the device's parameters; the ids (device_id, iid) only when withDeviceIds. */
    public static void putCommonParams(Map<String, String> params, boolean withDeviceIds) {
        if (withDeviceIds) {
            params.put("device_id", AppLog.getServerDeviceId());
            params.put("iid", AppLog.getInstallId());
        }
        params.put("ac", "wifi");
        params.put("device_platform", "android");
        params.put("device_type", Build.MODEL);
        params.put("device_brand", Build.BRAND);
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        params.put("os_version", Build.VERSION.RELEASE);
    }

    /** url with the common parameters appended as its query. */
    public static String addCommonParams(String url, boolean withDeviceIds) {
        Map<String, String> params = new LinkedHashMap<>();
        putCommonParams(params, withDeviceIds);
        List<Pair<String, String>> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            pairs.add(new Pair<>(e.getKey(), e.getValue()));
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + NetworkUtils.format(pairs, "UTF-8");
    }
}
