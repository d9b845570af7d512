/*
 * Queues measurement URLs for a reporting service and sends them one at a time from a single
 * background handler, waiting longer after each consecutive failure. The public report methods
 * build a URL on an executor thread, append it to the in-memory list, save the list to shared
 * preferences, then call triggerReport, which posts ReportRunnable unless a chain is already
 * scheduled. Each run removes the list head and sends it, POST for client-data URLs and GET
 * otherwise. On failure the URL goes back on the tail, and the runnable reschedules itself until
 * the list is empty. cacheLock guards the list and the running flag, and the saved copy is
 * reloaded at construction so queued URLs survive a restart.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.common.HttpUtils2;
import com.tencent.ktsdk.common.config.ConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.security.CipherBridge;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class IrsDataReporter {
    private static final String TAG = "IRSIVTDataReport";
    /**
     * connectUrl checks startsWith(hmtUrl) to choose POST over GET, so client-data URLs must begin
     * with exactly this string.
     */
    private static final String hmtUrl = ApiUrls.getHttpPrefix() + "m.irs01.com/hmts2s?_t=i&_z=m&from=api&_ua=UA-YOUR_HMT_ID";
    private static final String hvtUrl = ApiUrls.getHttpPrefix() + "irs01.com/hvt?_ua=UA-YOUR_HVT_ID&_t=i&_z=m&os=0&app_name=exampleapp";
    /**
     * Device part of every stat URL, built on the first buildStatUrl call and reused for as long
     * as it is non-empty.
     */
    private static String baseParams = "";
    /**
     * Static and true by default; the constructor overwrites it from config, and every public
     * entry point returns early when it is false.
     */
    private static boolean enabled = true;

    /**
     * Retry delays in milliseconds, picked by getReportInterval from the count of consecutive
     * failures.
     */
    private static int reportIntervalDefault = 2000;
    private static int reportInterval1 = 5000;
    private static int reportInterval2 = 16000;
    private static int reportInterval3 = 60000;
    private static int reportInterval4 = 600000;
    private static int reportInterval5 = 3600000;


    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile IrsDataReporter instance;

    /**
     * Key inside the "mta_sdk_pref" preferences, whose value is a JSON object whose "irs_data"
     * field holds the queued URLs joined by commas.
     */
    private final String cacheKey = "isr_cache_data";

    /**
     * failCount and currentDelay are written only by ReportRunnable, which runs on the handler
     * thread.
     */
    private int failCount = 0;
    private int currentDelay = reportIntervalDefault;
    private ArrayList<String> cacheList;
    private Handler handler;
    private Runnable reportRunnable;
    /**
     * Set when a runnable is posted and cleared only when a run finds the list empty, so at most
     * one send chain is scheduled at a time.
     */
    private boolean isReportRunning;

    /**
     * Zero-length array used only as a monitor for cacheList and isReportRunning.
     */
    private final byte[] cacheLock = new byte[0];

    private IrsDataReporter() {
        // enabled must be set before initCacheData, because that method either wipes or loads the
        // saved queue depending on it.
        enabled = ConfigUtils.isIrsReportOpen();
        cacheList = new ArrayList<String>();
        handler = ThreadPoolMng.getInstance().getCommonBgThreadHandler();
        reportRunnable = new ReportRunnable();
        isReportRunning = false;
        // Loading the saved queue does not start sending; reloaded URLs go out on the next
        // triggerReport call.
        initCacheData();
    }

    public static IrsDataReporter getInstance() {
        if (instance == null) {
            synchronized (IrsDataReporter.class) {
                if (instance == null) {
                    instance = new IrsDataReporter();
                }
            }
        }
        return instance;
    }

    private void initCacheData() {
        Context context = UniSDKShell.getContext();
        if (context == null) {
            return;
        }

        // When disabled, the saved queue is erased instead of loaded, so old URLs are not sent
        // once reporting is turned back on.
        if (!enabled) {
            CommonLog.debug(TAG, "### initCacheData not enable return.");

            try {
                SharedPreferences sp = context.getSharedPreferences("mta_sdk_pref", Context.MODE_PRIVATE);
                String rsr_string = sp.getString(cacheKey, "");
                if (!TextUtils.isEmpty(rsr_string)) {
                    SharedPreferences.Editor e = sp.edit();
                    e.putString(cacheKey, "");
                    e.apply();
                    CommonLog.debug(TAG, "### initCacheData clear data.");
                }
            } catch (Exception e) {
            }

            return;
        }

        synchronized (cacheLock) {
            String data = "";
            try {
                SharedPreferences sp = context.getSharedPreferences("mta_sdk_pref", Context.MODE_PRIVATE);
                String strJson = sp.getString(cacheKey, "");
                if (!TextUtils.isEmpty(strJson)) {
                    JSONObject jsonObject = new JSONObject(strJson);
                    data = jsonObject.optString("irs_data", "");
                }

                if (!TextUtils.isEmpty(data)) {
                    // Split on commas to undo the join in saveCacheData, then at most the first
                    // 1000 entries are kept; with 1500 stored, entries 0 to 999 load.
                    String[] dataList = data.split(",");
                    if (dataList != null && dataList.length > 0) {
                        CommonLog.info(TAG, "### initCacheData size: " + dataList.length);
                        int max = 0;
                        for (String cache : dataList) {
                            max++;
                            cacheList.add(cache);
                            if (max >= 1000) {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CommonLog.error(TAG, "### initCacheData, ex: " + e.toString());
            }
        }
    }

    /**
     * A null or empty newData adds nothing and only rewrites the saved copy from cacheList, which
     * is how ReportRunnable drops a sent URL from storage.
     */
    private void saveCacheData(String newData) {
        Context context = UniSDKShell.getContext();
        if (context == null) {
            return;
        }
        synchronized (cacheLock) {
            try {
                if (!TextUtils.isEmpty(newData)) {
                    // The in-memory list is capped at 2000; past that the new URL is dropped and
                    // storage is left untouched.
                    if (cacheList.size() < 2000) {
                        cacheList.add(newData);
                    } else {
                        CommonLog.error(TAG, "### saveCacheData MAX_MEMORY_SAVE_COUNT return");
                        return;
                    }
                }

                int size = cacheList.size();
                CommonLog.debug(TAG, "### saveCacheData report list size:" + size);

                SharedPreferences sp = context.getSharedPreferences("mta_sdk_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = sp.edit();
                JSONObject jsonObject = new JSONObject();
                // An empty list is stored as an empty string, so initCacheData later loads
                // nothing.
                if (size < 1) {
                    jsonObject.put("irs_data", "");
                } else {
                    StringBuffer stringBuffer = new StringBuffer();
                    int start = 0;
                    // Only the newest 1000 entries are saved: with size 1500, start is 500 and
                    // indices 500 to 1499 are written.
                    if (size >= 1000) {
                        start = size - 1000;
                    }
                    for (int i = start; i < size; i++) {
                        String item = cacheList.get(i);
                        if (!TextUtils.isEmpty(item)) {
                            stringBuffer.append(item);
                            if (i != size - 1) {
                                stringBuffer.append(",");
                            }
                        }
                    }
                    jsonObject.put("irs_data", stringBuffer.toString());
                }
                e.putString(cacheKey, jsonObject.toString());
                // apply() writes to disk asynchronously, so this call does not block while the
                // lock is held.
                e.apply();
            } catch (Throwable ex) {
                CommonLog.error(TAG, "### saveCacheData, ex: " + ex.toString());
            }
        }
    }

    /**
     * Queues one client-data report; URL building, saving and triggering all run on the shared
     * background executor, not on the caller's thread.
     */
    public void reportHmt() {
        if (!enabled) {
            CommonLog.debug(TAG, "### reportIRSHmt not enable return.");
            return;
        }

        ThreadPoolMng.getInstance().getCommonBgExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                String url = buildClientDataUrl();
                saveCacheData(url);
                triggerReport();
            }
        });
    }

    /**
     * Queues a stat URL of type "start" with the given video, channel, spend and progress values.
     */
    public void reportStartPlayer(final String vId, final String channelId, final long spend, final long progress) {
        if (!enabled) {
            CommonLog.debug(TAG, "### reportIRSStartPlayer not enable return.");
            return;
        }

        ThreadPoolMng.getInstance().getCommonBgExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                String url = buildStatUrl("start", vId, channelId, spend, progress);
                saveCacheData(url);
                triggerReport();
            }
        });
    }

    /**
     * Same path as reportStartPlayer, but the stat URL carries type "heart_beat".
     */
    public void reportStopPlayer(final String vId, final String channelId, final long spend, final long progress) {
        if (!enabled) {
            CommonLog.debug(TAG, "### reportIRSStopPlayer not enable return.");
            return;
        }

        ThreadPoolMng.getInstance().getCommonBgExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                String url = buildStatUrl("heart_beat", vId, channelId, spend, progress);
                saveCacheData(url);
                triggerReport();
            }
        });
    }

    // Retry delay grows with the number of consecutive failures.
    private static int getReportInterval(int currentFail) {
        // Zero failures gives 2000 ms; for example, 3 failures give 60000 and any count of 5 or
        // more gives 3600000.
        int currentInterval = reportIntervalDefault;
        if (currentFail == 1) {
            currentInterval = reportInterval1;
        } else if (currentFail == 2) {
            currentInterval = reportInterval2;
        } else if (currentFail == 3) {
            currentInterval = reportInterval3;
        } else if (currentFail == 4) {
            currentInterval = reportInterval4;
        } else if (currentFail >= 5) {
            currentInterval = reportInterval5;
        }
        return currentInterval;
    }

    /**
     * Can be called from any thread; the send itself always runs on the handler thread through
     * reportRunnable.
     */
    public void triggerReport() {
        if (!enabled) {
            CommonLog.debug(TAG, "### triggerReport not enable return.");
            return;
        }

        synchronized (cacheLock) {
            if (cacheList != null && cacheList.size() > 0) {
                if (!isReportRunning) {
                    isReportRunning = true;
                    handler.post(reportRunnable);
                } else {
                    CommonLog.debug(TAG, "### triggerReport mIsReportRunning return.");
                }
            } else {
                CommonLog.debug(TAG, "### triggerReport report list empty return.");
            }
        }
    }

    /**
     * One send attempt per run: it takes the head URL, sends it, requeues or saves it, then posts
     * itself again until the list is empty.
     */
    private class ReportRunnable implements Runnable {
        @Override
        public void run() {
            String reportUrl = "";
            synchronized (cacheLock) {
                try {
                    CommonLog.info(TAG, "### IRSReportRunnable size: " + cacheList.size());
                    // Takes the head of the queue; on an empty list remove throws, reportUrl stays ""
                    // and the pass counts as a success.
                    reportUrl = cacheList.remove(0);
                } catch (Exception e) {
                    CommonLog.error(TAG, "### IRSReportRunnable Exception: " + e.toString());
                }
            }

            // The network call runs outside cacheLock, so report methods can keep adding URLs
            // while a request is in progress.
            boolean sendResult = true;
            if (TextUtils.isEmpty(reportUrl)) {
                sendResult = true;
            } else {
                sendResult = connectUrl(reportUrl);
            }

            // Only consecutive failures count, since any success resets the counter; after two
            // failures in a row the next attempt waits 16000 ms.
            if (sendResult == false) {
                failCount += 1;
            } else {
                failCount = 0;
            }
            currentDelay = getReportInterval(failCount);


            synchronized (cacheLock) {
                if (sendResult == false) {
                    // The failed URL goes to the tail, so other queued URLs are tried before it
                    // again; storage is not rewritten and still holds it from an earlier save.
                    cacheList.add(reportUrl);
                } else {
                    // A success, including an empty-head pass, rewrites storage so that the sent
                    // URL no longer survives a restart.
                    saveCacheData(null);
                }
                // The flag is cleared under the same lock triggerReport uses, so a URL added
                // concurrently either keeps this chain going or starts a new one.
                if (cacheList.size() < 1) {
                    isReportRunning = false;
                    CommonLog.info(TAG, "### IRSReportRunnable report list empty quit IRSReportRunnable");
                    return;
                }
            }

            // Even after a success the next send waits the default 2000 ms, so the queue drains at
            // most one URL per interval.
            handler.postDelayed(reportRunnable, currentDelay);
            CommonLog.info(TAG, "### IRSReportRunnable next postDelayed:" + currentDelay);
        }

    }

    /**
     * Only an HTTP 200 status counts as success; any other code or any exception returns false,
     * which leaves the URL queued.
     */
    private boolean connectUrl(String url) {
        try {
            int statusCode = -1;
            String get_url = null;
            if (!TextUtils.isEmpty(url) && url.startsWith(hmtUrl)) {
                get_url = hmtUrl;
                StringBuffer stringBuffer = new StringBuffer();
                // The query after the prefix becomes the POST body, without its leading "&", plus
                // the ua parameter. For hmtUrl + "&type=client_data&ts=5" the body is
                // "type=client_data&ts=5&_ua=UA-YOUR_HMT_ID"; with nothing after the prefix the
                // body is empty.
                if (url.length() > hmtUrl.length() + 1) {
                    stringBuffer.append(url.substring(hmtUrl.length() + 1));
                    stringBuffer.append("&_ua=UA-YOUR_HMT_ID");
                }

                statusCode = HttpUtils2.httpPostCode(get_url, null, stringBuffer.toString());
                CommonLog.info(TAG, "connectUrl: " + get_url + ", statusCode: " + statusCode);
                CommonLog.info(TAG, "connectUrl post data: " + stringBuffer.toString());
            } else {
                // Any other URL, including every stat URL, is sent as a GET with its query string
                // as given.
                get_url = url;
                statusCode = HttpUtils2.httpGetCode(get_url, null);
                CommonLog.info(TAG, "connectUrl: " + get_url + ", statusCode: " + statusCode);
            }
            if (statusCode == 200) {
                return true;
            }
        } catch (Exception e) {
            CommonLog.error(TAG, "Exception: " + e.getMessage());
        }
        return false;
    }

    private static String buildStatUrl(String type, String vId, String channelId, long spend, long progress) {
        // Device fields are computed once per process; later calls only append the per-event
        // fields below.
        if (TextUtils.isEmpty(baseParams)) {
            String osVerStr = "android";
            try {
                // If encoding fails, os_version falls back to "android".
                osVerStr = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
            } catch (Exception e) {
            }

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(hvtUrl);
            // The MAC address passes through CipherBridge before it is added to the URL.
            stringBuffer.append("&mac=" + CipherBridge.getMacAddressInfo(getMacAddress()));
            stringBuffer.append("&os_version=" + osVerStr);
            stringBuffer.append("&device_name=" + (UniSDKShell.getPt() + UniSDKShell.getChannel()));
            stringBuffer.append("&app_version=" + CommonSdkData.getVersionName(UniSDKShell.getContext()));
            baseParams = stringBuffer.toString();
        }

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(baseParams);
        stringBuffer.append("&type=" + type);
        // vId and channelId are appended as given, without URL encoding.
        stringBuffer.append("&v_id=" + vId);
        stringBuffer.append("&p_channel_id=" + channelId);
        stringBuffer.append("&spend=" + spend);
        stringBuffer.append("&progress=" + progress);
        // The timestamp marks when the URL was built, not when it is eventually sent.
        stringBuffer.append("&ts=" + System.currentTimeMillis());
        stringBuffer.append("&p_client_id=" + CommonShellAPI.getGuid());

        return stringBuffer.toString();
    }

    /**
     * Tries the Ethernet MAC first and falls back to Wi-Fi when it is empty or all zeros. Colons
     * are removed and letters uppercased, so "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF"; an empty
     * or null result is returned unchanged.
     */
    private static String getMacAddress() {
        String mac = CommonDeviceUtils.getEthernetMac(UniSDKShell.getContext());
        if (TextUtils.isEmpty(mac) || "00:00:00:00:00:00".equalsIgnoreCase(mac)) {
            mac = CommonDeviceUtils.getWifiMac(UniSDKShell.getContext());
        }

        if (!TextUtils.isEmpty(mac)) {
            mac = mac.replaceAll(":", "").toUpperCase();
        }
        return mac;
    }

    /**
     * Each Build field is URL-encoded on its own; if an encoding fails, os_version falls back to
     * "android" and the other fields stay empty.
     */
    private static String buildClientDataUrl() {
        String osVerStr = "android";
        try {
            osVerStr = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
        } catch (Exception e) {
        }
        String devModel = "";
        try {
            devModel = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (Exception e) {
        }
        String devManufacturer = "";
        try {
            devManufacturer = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
        } catch (Exception e) {
        }
        String devProducer = "";
        try {
            devProducer = URLEncoder.encode(Build.PRODUCT, "UTF-8");
        } catch (Exception e) {
        }

        StringBuffer stringBuffer = new StringBuffer();
        // Starting with hmtUrl is what makes connectUrl send this URL as a POST.
        stringBuffer.append(hmtUrl);
        stringBuffer.append("&type=client_data");
        stringBuffer.append("&device_id=" + CommonShellAPI.getGuid());
        stringBuffer.append("&app_version=" + CommonSdkData.getVersionName(UniSDKShell.getContext()));
        stringBuffer.append("&channel_id=" + UniSDKShell.getChannel());
        stringBuffer.append("&os=0&sr=0x0");
        stringBuffer.append("&mac=" + CipherBridge.getMacAddressInfo(getMacAddress()));
        stringBuffer.append("&os_version=" + osVerStr);
        stringBuffer.append("&androidid=" + CommonDeviceUtils.getAndroidId(UniSDKShell.getContext()));
        stringBuffer.append("&device_name=" + (UniSDKShell.getPt() + UniSDKShell.getChannel()));
        stringBuffer.append("&model=" + devModel);
        stringBuffer.append("&manufacturer=" + devManufacturer);
        stringBuffer.append("&producer=" + devProducer);
        stringBuffer.append("&ts=" + System.currentTimeMillis());

        return stringBuffer.toString();
    }

}
