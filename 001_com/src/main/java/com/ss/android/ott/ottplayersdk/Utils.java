/*
 * Helpers that cache a normalized MAC address and add PlayerSDK's common parameters to URL
 * builders.
 */
package com.ss.android.ott.ottplayersdk;

import android.text.TextUtils;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    private static String sMacAddress;
    public static String getMacAddress(){
        if(sMacAddress != null){
            return sMacAddress;
        }
        // The result is cached even when empty, so the lookup runs once; non-alphanumeric
        // characters such as colons are stripped.
        String macAddress = NetworkUtils.getMacAddress(PlayerSDK.getInstance().getContext());
        if (!TextUtils.isEmpty(macAddress)) {
            Pattern p = Pattern.compile("[^a-z0-9A-Z]");
            Matcher m = p.matcher(macAddress);
            sMacAddress = m.replaceAll("");
        } else {
            sMacAddress = "";
        }
        return sMacAddress;
    }

    public static void addCommonParam(UrlBuilder builder) {
        // Before PlayerSDK's device id poll succeeds the map is null, and nothing is added.
        if (PlayerSDK.commonParamMap != null) {
            for (Map.Entry<String, String> entry : PlayerSDK.commonParamMap.entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }
    }
}
