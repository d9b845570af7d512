/*
 * Fetches the server time and the client IP from the system-check URL on a background executor,
 * and caches the first server time it gets in a static field. requestServerTime and
 * refreshServerTime both build the query URL and queue a blocking GET on the common executor.
 * parseResponse then reads the "data" object: it stores client_ip, passes IP-detail objects to
 * WanIpInfoManager when the URL asked for them, and sets serverTime only while it is still 0,
 * notifying ReportManager once. refreshServerTime clears the cache first so the next response
 * replaces it, and getServerTime returns 0 until a response with server_time has been parsed.
 */
package com.tencent.ktsdk.report;

import android.text.TextUtils;

import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.HttpUtils2;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.log.IpUtils;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务器时间
 */
public class ServerTimeHelper {

    /**
     * Zero means no server time yet; parseResponse writes only over 0, so the first parsed value
     * stays until refreshServerTime clears it.
     */
    private static long serverTime = 0;

    public static long getServerTime() {
        return serverTime;
    }

    /**
     * Does not clear serverTime, so a value from an earlier response is kept. A non-empty
     * extraIpDetail puts "extraipdetail" into the URL, which is what makes parseResponse parse the
     * IP-detail objects.
     */
    public static void requestServerTime(final String extraIpDetail) {
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                String requestUrl = buildRequestUrl(extraIpDetail);
                sendRequest(requestUrl);
            }
        });
    }

    public static void refreshServerTime() {
        // Reset before the task is queued so that parseResponse accepts the new value; between
        // this line and the response, getServerTime returns 0.
        serverTime = 0;
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                String requestUrl = buildRequestUrl("");
                sendRequest(requestUrl);
            }
        });
    }

    private static String buildRequestUrl(String extraIpDetail) {
        String mta_qua = CommonSdkData.genMtaQua(UniSDKShell.getContext(), true, "", false);
        String guid = GuidManager.getInstance().getGuid();
        // Math.random gives each request URL a different randnum value; mta_qua is appended
        // straight after the guid with no separator added here.
        String url = ApiUrls.getSysCheckUrl() + "otype=json" + "&randnum=" + Math.random()
                + "&guid=" + guid + "" + mta_qua;

        if (!TextUtils.isEmpty(extraIpDetail)) {
            // parseResponse checks the URL for this same "extraipdetail" text to decide whether to
            // call parseIpDetail.
            url += "&ipdetail=1&extraipdetail=" + extraIpDetail;
        }

        return url;
    }

    private static void sendRequest(String requestUrl) {
        CommonLog.info("ServerTimeHelper", "requestUrl:" + requestUrl);
        // Runs on the executor thread, so this blocking GET does not hold up the caller of
        // requestServerTime or refreshServerTime.
        String response = HttpUtils2.httpGet(requestUrl, null);
        parseResponse(response, requestUrl);
    }

    /**
     * Builds a location summary string and picks an IP from each detail object; any object that is
     * absent leaves its values empty.
     */
    private static void parseIpDetail(JSONObject jsondata) {
        if (jsondata != null) {
            String client_ip = "";
            String extraIpInfo = "";
            String clientIpInfo = "";
            String extra_ip = "";
            if (jsondata.has("extraipdetail")) {
                JSONObject extraipdetail = jsondata.optJSONObject("extraipdetail");
                if (extraipdetail != null) {
                    extraIpInfo = "[" + extraipdetail.optString("") + "-" + extraipdetail.optString("backbone")
                            + extraipdetail.optString("country") + extraipdetail.optString("province") + extraipdetail.optString("city") + extraipdetail.optString("town") + "]";
                    CommonLog.info("ServerTimeHelper", "extraIpInfo: " + extraIpInfo);
                    extra_ip = extraipdetail.optString("");
                }
            }

            if (jsondata.has("ipdetail")) {
                JSONObject ipdetail = jsondata.optJSONObject("ipdetail");
                if (ipdetail != null) {
                    clientIpInfo = "" + ipdetail.optString("") + "-" + ipdetail.optString("backbone")
                            + ipdetail.optString("country") + ipdetail.optString("province") + ipdetail.optString("city") + ipdetail.optString("town") + "]";
                    CommonLog.info("ServerTimeHelper", "clientIpInfo: " + clientIpInfo);
                    client_ip = ipdetail.optString("");
                }
            }
            // Called even when neither detail object was present; fetchIpDetailInfo then returns
            // at once because client_ip is still empty.
            WanIpInfoManager.fetchIpDetailInfo(client_ip, extra_ip, clientIpInfo, extraIpInfo);
        }
    }

    /**
     * The url argument is used only to tell whether IP detail was requested. Malformed JSON raises
     * JSONException, which is logged below and leaves serverTime unchanged.
     */
    private static void parseResponse(String output, String url) {
        try {
            CommonLog.info("ServerTimeHelper", "parseOutput jsonResult: " + output);
            String client_ip = "";
            JSONObject jsonResult = new JSONObject(output);
            if (jsonResult.has("data")) {
                JSONObject jsondata = jsonResult.optJSONObject("data");
                if (url.contains("extraipdetail")) {
                    parseIpDetail(jsondata);
                }
                if (jsondata.has("client_ip")) {
                    client_ip = jsondata.optString("client_ip");
                    IpUtils.setClientIp(UniSDKShell.getContext(), client_ip);
                }

                if (jsondata.has("server_time")) {
                    // First write wins: if an earlier response already set serverTime, a later one
                    // only logs the cached value and ReportManager is not notified again.
                    if (serverTime == 0) {
                        // getLong throws JSONException if server_time cannot be read as a number;
                        // the catch below handles it.
                        serverTime = jsondata.getLong("server_time");
                        CommonLog.info("ServerTimeHelper", "parseOutput serverTime: " + serverTime + ", clientIp: " + client_ip);
                        ReportManager.getInstance().onServerTimeUpdated();
                    } else {
                        CommonLog.info("ServerTimeHelper", "serverTime:" + serverTime);
                    }
                }
            }
        } catch (JSONException e) {
            CommonLog.error("ServerTimeHelper", "parseOutput get serverTime error, e: " + e.toString());

        }
    }
}
