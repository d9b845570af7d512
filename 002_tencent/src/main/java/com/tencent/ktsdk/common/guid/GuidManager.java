/*
 * Keeps one device GUID for the process, and refreshes it by heartbeat. checkGuid reads the
 * private stores first, then the shared caches, then a compatibility source, and falls back to a
 * network fetch tagged with a flag type. A successful fetch is written to every store and cache,
 * then published through processGuidResult. An empty result there schedules a delayed checkGuid,
 * with the delay growing with initReqFailNum. Separately, requestCheckGuid reposts itself on the
 * common handler and throttles heartbeats with lastCheckTime and a persisted last-check time. Most
 * shared fields are read and written under the instance monitor.
 */
package com.tencent.ktsdk.common.guid;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.log.CommonLog;

public class GuidManager {
    /**
     * Set just before the fetch runnable is queued and cleared as its last step; a fetchGuid call
     * made while it is set returns without requesting anything.
     */
    private volatile boolean fetching = false;
    /**
     * Zero until the first heartbeat of this process is sent; while zero, requestCheckGuid
     * throttles on the persisted last-check time and startCheckInterval instead.
     */
    private long lastCheckTime;
    /**
     * Milliseconds. The constructor replaces this with the configured value, and
     * setMinCheckInterval can later only raise it.
     */
    private long minCheckInterval = 2 * 60 * 60 * 1000;
    private long startCheckInterval = 10 * 60 * 1000;
    /**
     * Together with needUpdateFlag, holds the last heartbeat answer; when the flag is 1 for the
     * current GUID, requestCheckGuid sends no more heartbeats.
     */
    private String checkedGuid = "";
    private int needUpdateFlag = 0;
    /**
     * Retry delays for processGuidResult, picked by getRetryDelay from initReqFailNum against the
     * two limits below.
     */
    private static int shortRetryDelay = 1 * 60 * 1000;
    private static int mediumRetryDelay = 10 * 60 * 1000;
    private static int longRetryDelay = 60 * 60 * 1000;

    private static int shortRetryLimit = 5;
    private static int longRetryLimit = 10;
    /**
     * Raised only when both attempts of one fetch fail, and reset to zero when processGuidResult
     * receives a usable GUID.
     */
    private int initReqFailNum = 0;
    private String guid = "";
    private String guidSecret = "";
    /**
     * Filled from a cache layer or the compatibility source; it becomes current only through a
     * later fetch, and its secret is the last fallback in parseGuidResult.
     */
    private String pendingGuid = "";
    private String pendingGuidSecret = "";

    /**
     * Lookups take the first layer in list order whose data passes validation, so the order built
     * in the constructor sets the priority.
     */
    private List<PrivateGuidLayer> guidStores;
    private List<CommonGuidLayer> guidCaches;

    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed object.
     */
    private static volatile GuidManager instance = null;

    /**
     * Android Q or later gets a media-store layer; earlier versions get an sdcard layer only if
     * the card is available. The preferences layer is always first and the settings layer always
     * last, in both lists.
     */
    private GuidManager() {
        guidStores = new ArrayList<>();
        guidCaches = new ArrayList<>();
        boolean isSdcardAvailable = TvGuidUtils.isSdcardAvailable();

        guidStores.add(new PrivateSpLayer());
        if (TvGuidUtils.isAndroidQOrLater()) {
            guidStores.add(new PrivateMediaStoreLayer());
        } else if (isSdcardAvailable) {
            guidStores.add(new PrivateSdcardLayer());
        }
        guidStores.add(new PrivateSettingLayer());

        if (TvGuidUtils.isAndroidQOrLater()) {
            guidCaches.add(new CommonMediaStoreLayer());
        } else if (isSdcardAvailable) {
            guidCaches.add(new CommonSdcardLayer());
        }
        guidCaches.add(new CommonSettingLayer());

        // Must exist before any scheduleCheck call, since scheduleCheck silently does nothing
        // while this is null.
        checkTask = new CheckGuidTask();

        minCheckInterval = getCheckInterval();
        startCheckInterval = getStartCheckInterval();
    }

    /**
     * Double-checked locking: only the first callers take the class lock, and the inner null test
     * stops two threads both constructing.
     */
    public static GuidManager getInstance() {
        if (instance == null) {
            synchronized (GuidManager.class) {
                if (instance == null) {
                    instance = new GuidManager();
                }
            }
        }
        return instance;
    }

    private static long getCheckInterval() {
        // The configured value is in seconds; zero or negative means the 7200 s default. Example:
        // a value of 3600 becomes 3,600,000 ms, which is below the 2-hour floor, so 7,200,000 is
        // used.
        long ret = MtaPreferences.getMtaInt(null, "guid_check_interval", 0);
        long tmp = 2 * 60 * 60;
        if (ret > 0) {
            tmp = ret;
        }
        tmp *= 1000;
        // allowed range: 2 hours to 48 hours
        tmp = tmp >= 7200000L && tmp <= 172800000L ?
                tmp : 7200000L;
        CommonLog.info("TvGuidManager", "###getCheckInterval cfg:" + ret + ", current:"
                + tmp);
        return tmp;
    }

    private static long getStartCheckInterval() {
        long ret = MtaPreferences.getMtaInt(null, "guid_app_start_check_interval", 0);
        // Example: a configured 300 becomes 300,000 ms, which is below the 10-minute floor, so
        // 600,000 ms is used; a value of 0 also gives 10 minutes.
        long tmp = 10 * 60;
        if (ret > 0) {
            tmp = ret;
        }
        tmp *= 1000;
        // allowed range: 10 minutes to 24 hours
        tmp = tmp >= 600000L && tmp <= 86400000L ?
                tmp : 600000L;

        CommonLog.info("TvGuidManager", "###getStartCheckInterval cfg:" + ret + ", current:"
                + tmp);
        return tmp;
    }

    /**
     * Removing before posting keeps at most one pending checkTask on the handler, so each call
     * replaces the previous schedule.
     */
    private void scheduleCheck(long delayMillis) {
        CommonLog.info("TvGuidManager", "checkTvGuidDelay delayMillis:" + delayMillis);
        if (checkTask != null) {
            TvGuidUtils.getCommonHandler().removeCallbacks(checkTask);
            TvGuidUtils.getCommonHandler().postDelayed(checkTask, delayMillis);
        }
    }

    private class CheckGuidTask implements Runnable {
        @Override
        public void run() {
            requestCheckGuid();
        }
    }

    private Runnable checkTask;

    /**
     * The loop keeps overwriting guidData, so with no valid layer it returns whatever the last
     * layer loaded, possibly null or invalid. Callers must test it again.
     */
    private GuidData getGuidFromStores() {
        GuidData guidData = null;
        for (PrivateGuidLayer privateGuidLayer : guidStores) {
            if (privateGuidLayer != null) {
                guidData = privateGuidLayer.loadGuid();
            }
            if (TvGuidUtils.isGuidDataValid(guidData)) {
                break;
            }
        }
        return guidData;
    }

    /**
     * With hasSynced true, a cache whose state is fetching or fetched stops the search; with
     * false, only a valid GUID does.
     */
    private GuidInfoCommon getGuidFromCaches(boolean hasSynced) {
        GuidInfoCommon guidInfoCommon = null;
        for (CommonGuidLayer layer : guidCaches) {
            if (layer != null) {
                guidInfoCommon = layer.loadGuid();
            }
            if (hasSynced ? TvGuidUtils.isGuidFetchingOrFetched(guidInfoCommon) : TvGuidUtils.isGuidInfoValid(guidInfoCommon)) {
                break;
            }
        }
        return guidInfoCommon;
    }

    /**
     * Any exception from the compatibility source is logged and yields null, which checkGuid
     * treats as nothing found.
     */
    private GuidInfoCompatible findCompatibleGuid() {
        GuidInfoCompatible guidInfoCompatible = null;
        try {
            guidInfoCompatible = GuidCompatibleHandle.loadGuid();
        } catch (Exception e) {
            CommonLog.error("TvGuidManager", "### findGuidInCompatibleHandle ex:" + e.toString());
        }
        return guidInfoCompatible;
    }

    private void saveGuidToStores(GuidData guidData) {
        for (PrivateGuidLayer privateGuidLayer : guidStores) {
            if (privateGuidLayer != null) {
                privateGuidLayer.save(guidData);
            }
        }
    }

    /**
     * Modes used in this class are 0 after a network fetch, 1 when a valid stored GUID is written
     * back, and 2 to mark a fetch in progress.
     */
    private void saveGuidToCaches(GuidInfoCommon guidInfoCommon, int mode) {
        CommonLog.debug("TvGuidManager", "### saveGuidInfoToCommonCacheLayer saveType:" + mode);
        for (CommonGuidLayer layer : guidCaches) {
            if (layer != null) {
                layer.saveWithMode(mode, guidInfoCommon);
            }
        }
    }

    /**
     * True when the shared caches say some party already fetched, or is fetching with a valid
     * timestamp. Both cases call processGuidResult with an empty GUID, which only schedules a
     * later checkGuid, so the layers are re-read then instead of fetching here.
     */
    private boolean isGuidFetchingOrFetched() {
        GuidInfoCommon tmp = getGuidFromCaches(true);
        if (tmp != null) {
            CommonLog.info("TvGuidManager", "### isGuidSyncFetchingCheckReturn status:" + tmp.state);
            if ("FETCHED".equalsIgnoreCase(tmp.state)) {
                processGuidResult("", "", false);
                return true;
            }

            if ("FETCHING".equalsIgnoreCase(tmp.state) && TvGuidUtils.isFetchingTimeStampValid(tmp.timestamp)) {
                processGuidResult("", "", false);
                return true;
            }

        }
        return false;
    }

    private void sendHeartbeat(final String guid) {
        // The request is built on the calling thread; only the network call runs on the executor.
        final String requestUrl = TvGuidUtils.buildCommonParams();
        CommonLog.info("TvGuidManager", "check guid requestUrl: " + requestUrl);
        TvGuidUtils.getCommonExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                int retryTime = 0;
                // at most two attempts
                do {
                    retryTime++;

                    String responseStr = TvGuidUtils.buildParam(requestUrl, null);
                    success = parseHeartbeatResult(responseStr, guid);
                    try {
                        // The 200 ms pause follows every attempt, including a successful one.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        CommonLog.error("TvGuidManager", "### sendGuidRequest, ex: " + e.toString());
                    }

                } while (!success && retryTime < 2);
            }
        });
    }

    /**
     * Returns true only when result.ret is 0 and a data object is present; a missing key throws
     * JSONException, which yields false.
     */
    private boolean parseHeartbeatResult(String content, String guid) {
        boolean ret = false;
        CommonLog.info("TvGuidManager", "### parseGuidHeartbeatResult content:" + content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject result = jsonObject.getJSONObject("result");
            if (result.getInt("ret") == 0) {
                JSONObject data = jsonObject.getJSONObject("data");
                int needUpdate = data.optInt("is_need_to_change_guid");

                // The server sends seconds; setMinCheckInterval converts to milliseconds.
                long check_interval = data.optInt("time_interval");

                synchronized (GuidManager.this) {
                    setMinCheckInterval(check_interval);

                    int curUpdateFlg = needUpdate == 1 ? 1 : 0;

                    // Preferences are written only when the flag or GUID changed, while the
                    // in-memory fields are updated on every successful reply.
                    if (curUpdateFlg != needUpdateFlag || !guid.equalsIgnoreCase(checkedGuid)) {
                        TvGuidUtils.putStringValue("tv_guid_check_guid", guid);
                        TvGuidUtils.putIntValue("tv_guid_check_update_flg", curUpdateFlg);
                    }
                    checkedGuid = guid;
                    needUpdateFlag = curUpdateFlg;
                }
                ret = true;
            }
        } catch (JSONException e) {
            CommonLog.info("TvGuidManager", "check guid onFailure");
        }
        return ret;
    }

    /**
     * Flag types used here: 1 when nothing was found locally, 4 for a flagged stored GUID, 5 for a
     * forced update, 7 when only a cached or compatible GUID exists, 101 for a stored GUID without
     * a usable secret.
     */
    private void fetchGuid(final int flagType) {
        CommonLog.info("TvGuidManager", "### isFetchGuiding: " + fetching + ", flagType: " + flagType);
        if (fetching) {
            return;
        }

        // Before Q, a type-1 fetch first checks the shared caches, so a fetch already done or in
        // progress elsewhere is not repeated. If none is found, it marks the caches as fetching
        // (mode 2) before sending.
        if (1 == flagType && !TvGuidUtils.isAndroidQOrLater()) {
            if (isGuidFetchingOrFetched()) {
                return;
            }
            saveGuidToCaches(TvGuidUtils.buildFetchingState(), 2);
        }

        final String url = TvGuidUtils.makeRequestUrl(flagType);
        final String extParam = TvGuidUtils.getExtGuidParam();

        fetching = true;
        TvGuidUtils.getCommonExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                int retryTime = 0;
                // at most two attempts
                do {
                    retryTime++;

                    String responseStr = TvGuidUtils.buildSignedParam(url, null, extParam);
                    success = parseGuidResult(responseStr, flagType);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        CommonLog.error("TvGuidManager", "### sendGuidRequest, ex: " + e.toString());
                    }

                } while (!success && retryTime < 2);
                // After two failed attempts the failure counter rises before processGuidResult
                // runs, so the retry delay it picks already counts this failure.
                if (!success && retryTime >= 2) {
                    initReqFailNum += 1;
                    processGuidResult("", "", false);
                }
                // Cleared last, so a checkGuid arriving during the whole attempt loop is ignored
                // rather than starting a second fetch.
                fetching = false;
            }
        });
    }

    private boolean parseGuidResult(String result, int type) {
        CommonLog.info("TvGuidManager", "### parseGuidResult type: " + type + ", content length:"
                + (result == null ? 0 : result.length()));
        try {
            JSONObject json = new JSONObject(result);
            JSONObject resultData = json.getJSONObject("result");
            if (resultData.getInt("ret") == 0) {
                JSONObject dataJson = json.getJSONObject("data");
                String netGuid;
                String netGuidSecret;
                int netGuidGeneralTime = 0;

                if (dataJson.has("guid")) {
                    netGuid = dataJson.optString("guid");
                } else {
                    netGuid = "";
                }

                if (dataJson.has("guid_secret")) {
                    netGuidSecret = dataJson.optString("guid_secret");
                } else {
                    netGuidSecret = "";
                }

                if (dataJson.has("genera_time")) {
                    netGuidGeneralTime = dataJson.optInt("genera_time");
                }

                // An empty GUID or the all-zero string counts as failure, so fetchGuid retries
                // once more and then counts a failed fetch.
                if (TextUtils.isEmpty(netGuid) || "00000000000000000000000000000000".equals(netGuid)) {
                    CommonLog.error("TvGuidManager", "### parseGuidResult fail: " + resultData.optString("msg"));
                    return false;
                }

                // The comparison with the current guid field ignores case, so only a real change
                // is reported to onGuidUpdated as new.
                boolean isNewGuid = false;
                synchronized (GuidManager.this) {
                    if (!netGuid.equalsIgnoreCase(guid)) {
                        isNewGuid = true;
                    }

                    // keep a known secret when the server does not send one
                    if (TextUtils.isEmpty(netGuidSecret)) {
                        if (!TextUtils.isEmpty(guidSecret)) {
                            netGuidSecret = guidSecret;
                        } else {
                            netGuidSecret = pendingGuidSecret;
                        }
                    }
                }
                // Written to stores and caches before publishing, so a later checkGuid finds the
                // new value in the first store layer.
                GuidData tmpData = TvGuidUtils.createGuid(netGuid, netGuidSecret, netGuidGeneralTime);
                GuidInfoCommon tmp = TvGuidUtils.toGuidInfo(tmpData);
                saveGuidToStores(tmpData);
                saveGuidToCaches(tmp, 0);

                processGuidResult(netGuid, netGuidSecret, isNewGuid);
                return true;
            }
        } catch (Exception e) {
            CommonLog.error("TvGuidManager", "parseGuidResult Exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * Example: failures 0 to 4 give 1 minute, 5 to 9 give 10 minutes, 10 or more give 1 hour.
     */
    private static int getRetryDelay(int times) {
        if (times < shortRetryLimit) {
            return shortRetryDelay;
        } else if (times < longRetryLimit) {
            return mediumRetryDelay;
        } else {
            return longRetryDelay;
        }
    }

    /**
     * An empty or all-zero GUID leaves every field alone and posts a delayed checkGuid; a usable
     * one resets the failure counter, becomes current and is passed to onGuidUpdated.
     */
    private synchronized void processGuidResult(final String guid, final String guidSecret, boolean isNewGuid) {
        CommonLog.info("TvGuidManager", "### processGuidResult, guid: " + guid + ", guidSecret: "
                + (TextUtils.isEmpty(guidSecret) ? "" : "***")
                + ", isNewGuid: " + isNewGuid + ", mGuidInitReqFailNum:" + initReqFailNum);
        if (TextUtils.isEmpty(guid) || "00000000000000000000000000000000".equals(guid)) {
            long delayTime = getRetryDelay(initReqFailNum);
            CommonLog.info("TvGuidManager", "### processGuidResult delayTime:" + delayTime);
            TvGuidUtils.getCommonHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkGuid();
                }
            }, delayTime);
            return;
        }

        initReqFailNum = 0;
        this.guid = guid;
        TvGuidUtils.onGuidUpdated(guid, guidSecret, isNewGuid);
    }

    public synchronized String getPendingGuid() {
        return pendingGuid;
    }

    public synchronized String getGuid() {
        // Until a GUID has been published, the value from TvGuidUtils.getBoxGuid is returned
        // instead.
        return !TextUtils.isEmpty(guid) ? guid : TvGuidUtils.getBoxGuid();
    }

    /**
     * Sources are tried in order, and the first match decides: forced update (5), flagged (4), a
     * valid stored GUID, a valid cached GUID (7), a compatible GUID (7), else a fresh fetch (1).
     */
    public synchronized void checkGuid() {
        GuidData tmpGuidData = getGuidFromStores();

        if (TvGuidUtils.shouldForceUpdate(tmpGuidData)) {
            CommonLog.info("TvGuidManager", "### checkGuid the guid force to update is: " + tmpGuidData.guid);
            // The stored values become current at once, so getGuid has something to return while
            // the fetch runs.
            guid = tmpGuidData.guid;
            guidSecret = tmpGuidData.secret;
            fetchGuid(5);
            return;
        }

        if (TvGuidUtils.isGuidDataFlagged(tmpGuidData)) {
            CommonLog.info("TvGuidManager", "### checkGuid the guid change pt: " + tmpGuidData.guid);
            guid = tmpGuidData.guid;
            guidSecret = tmpGuidData.secret;
            fetchGuid(4);
            return;
        }

        if (TvGuidUtils.isGuidDataValid(tmpGuidData)) {
            guid = tmpGuidData.guid;
            // A GUID stored with its secret is written back to every store and cache (mode 1) so all layers hold
            // the same value.
            if (TvGuidUtils.isGuidDataSecretValid(tmpGuidData)) {
                guidSecret = tmpGuidData.secret;
                saveGuidToStores(tmpGuidData);
                saveGuidToCaches(TvGuidUtils.toGuidInfo(tmpGuidData), 1);
                processGuidResult(tmpGuidData.guid, tmpGuidData.secret, false);
            } else {
                // Without a valid secret the GUID is kept as current, but a fetch is needed to
                // obtain the secret.
                fetchGuid(101);
            }
            return;
        }

        GuidInfoCommon tmpGuidInfo = getGuidFromCaches(false);

        if (TvGuidUtils.isGuidInfoValid(tmpGuidInfo)) {
            // Cached and compatible values only go into the pending fields; guid itself stays
            // unchanged until the fetch succeeds.
            pendingGuid = tmpGuidInfo.guid;
            pendingGuidSecret = tmpGuidInfo.secret;
            fetchGuid(7);
            return;
        }

        GuidInfoCompatible tmpGuidInfoCompatible = findCompatibleGuid();

        if (TvGuidUtils.isGuidInfoCompatibleValid(tmpGuidInfoCompatible)) {
            pendingGuid = tmpGuidInfoCompatible.guid;
            pendingGuidSecret = tmpGuidInfoCompatible.secret;
            fetchGuid(7);
            return;
        }

        fetchGuid(1);
    }

    /**
     * Not synchronized itself; the call in parseHeartbeatResult holds the instance lock. Example:
     * 10800 gives 10,800,000 ms, which is within range and above 2 hours, so it is stored; a later
     * 7200 is ignored because the value only grows.
     */
    public void setMinCheckInterval(long min_check_interval) {
        long tmp = min_check_interval * 1000;
        if (tmp >= 7200000L && tmp <= 172800000L) {
            if (tmp > minCheckInterval) {
                minCheckInterval = tmp;
            }
        }
        CommonLog.info("TvGuidManager", "### set min check interval to " +
                min_check_interval + ", mCheckMinInterval:" + minCheckInterval);
    }

    public synchronized void requestCheckGuid() {
        CommonLog.info("TvGuidManager", "make check guid request...");

        // Rescheduled first, so the periodic check continues even when this call returns early
        // below.
        scheduleCheck(minCheckInterval);

        String currentGuid = getGuid();
        if (TextUtils.isEmpty(currentGuid)) {
            CommonLog.warn("TvGuidManager", "### try to check tv guid but guid is empty");
            return;
        }

        if (!TextUtils.isEmpty(checkedGuid) && checkedGuid.equalsIgnoreCase(currentGuid) && needUpdateFlag == 1) {
            CommonLog.warn("TvGuidManager", "### guid has check need update return");
            return;
        }

        // First check in this process: if the persisted check is within startCheckInterval, the
        // run is pushed back. Example: last check 4 minutes ago with a 10-minute start interval
        // gives a retry in 6 minutes plus 1 s. A negative difference skips that reschedule and
        // keeps the earlier one.
        if (lastCheckTime <= 0) {
            long tmp = TvGuidUtils.getLongValue("tv_guid_last_check_time", 0);
            long curtime = System.currentTimeMillis();
            if (tmp > 0 && (curtime - tmp) <= startCheckInterval) {
                CommonLog.warn("TvGuidManager", "### in start interval, wait for next heartbeat");
                if (curtime - tmp >= 0) {
                    scheduleCheck(startCheckInterval - (curtime - tmp) + 1000);
                }
                return;
            }
        }

        long curtime = System.currentTimeMillis();
        // Same throttle against this process's own last heartbeat, with the extra second keeping
        // the retry just outside the interval.
        if (lastCheckTime > 0 && (curtime - lastCheckTime) <= minCheckInterval) {
            CommonLog.warn("TvGuidManager", "### wait for next heartbeat");
            if (curtime - lastCheckTime >= 0)
                scheduleCheck(minCheckInterval - (curtime - lastCheckTime) + 1000);
        } else {
            String tvSkey = TvGuidUtils.getTvSkey();
            if (TextUtils.isEmpty(tvSkey)) {
                CommonLog.warn("TvGuidManager", "### try to check tv guid but tvskey is empty");
                return;
            }

            // The time is recorded before sending, so a failed heartbeat still counts as a check
            // for throttling.
            lastCheckTime = System.currentTimeMillis();
            TvGuidUtils.putLongValue("tv_guid_last_check_time", lastCheckTime);
            sendHeartbeat(currentGuid);
        }
    }
}
