/*
 * Keeps the client's public IP in memory and in the box_ip preference, and reads memory first.
 */
package com.tencent.ktsdk.common.log;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.report.ServerTimeHelper;

/**
 * 缓存并持久化客户端外网IP
 */
public class IpUtils {

    private static String clientIp = "";

    public static String getClientIp(Context context, boolean request) {
        if (request) {
            // Only starts a server-time request; this method does not set the IP itself.
            ServerTimeHelper.requestServerTime("");
        }
        return !TextUtils.isEmpty(clientIp) ? clientIp : MtaPreferences.getMtaString(context, "box_ip", "");
    }

    public static void setClientIp(Context context, String clientIp) {
        // Null or empty values are ignored, so a blank value never clears the cached IP.
        if (!TextUtils.isEmpty(clientIp)) {
            CommonLog.info("IpUtils", "clientIp: " + clientIp);
            IpUtils.clientIp = clientIp;
            MtaPreferences.putMtaString(context, "box_ip", clientIp);
        }
    }
}
