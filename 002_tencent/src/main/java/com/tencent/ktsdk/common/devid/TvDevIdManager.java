/*
 * Keeps a device ID for the app, plus a shared ID with its sequence string, in several storage
 * layers: private preferences, system settings, and files on external storage or the media store.
 * A handler-driven timer calls checkTvDevId. Depending on whether any layer already holds an app
 * ID, it sends a GET or CHECK request on a background executor. parseDevIdResult then hands the
 * response to updateDevId, which either writes new values to every layer or copies the first
 * complete layer into the others. A volatile flag allows one request at a time. The singleton
 * builds its layer lists once, right after construction.
 */
package com.tencent.ktsdk.common.devid;

import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.log.CommonLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TvDevIdManager {
    // 默认条件下check请求的间隔时间
    private long checkIntervalMs = 7200000;
    // 应用启动后检查TvDevId的间隔时间
    private long startCheckIntervalMs = 600000;
    // 检查间隔调整阈值
    private static final long CHECK_INTERVAL_THRESHOLD_MIN = 7200000;    // 2小时
    private static final long CHECK_INTERVAL_THRESHOLD_MAX = 172800000;    // 2天
    // 启动check间隔调整阈值
    private static final long STARTUP_INTERVAL_THRESHOLD_MIN = 600000;    // 10分钟
    private static final long STARTUP_INTERVAL_THRESHOLD_MAX = 86400000;    // 1天
    // 是否正在请求中
    private volatile boolean requesting = false;
    /**
     * In-memory caches for the three getters below; an empty string means the matching preference
     * has not yet been read, or was empty when it was.
     */
    private String devId = "";
    private String commDevId = "";
    private String commDevIdSeq = "";
    // 上次请求检查的时间戳
    private long lastCheckTime;

    /**
     * Class initialization of this holder happens once, on the first getInstance call; the static
     * block runs initLayers after the constructor, so the layer lists exist before any caller sees
     * the instance.
     */
    private static class SingletonHolder2 {
        private static final TvDevIdManager INSTANCE = new TvDevIdManager();

        static {
            INSTANCE.initLayers();
        }
    }

    private List<DataLayer<AppDevId>> appLayers;
    private List<DataLayer<CommDevId>> commLayers;

    /**
     * Only the intervals are set here; the layer lists are filled later by SingletonHolder2's
     * static block.
     */
    private TvDevIdManager() {
        checkIntervalMs = getCheckInterval();
        startCheckIntervalMs = getStartCheckInterval();
    }

    public String getDevId() {

        String ret = "";

        // Once non-empty, the cached value is returned without rereading the preference that
        // AppPrivateSpLayer writes; an empty preference leaves the cache empty, so the next call
        // reads it again.
        if (!TextUtils.isEmpty(devId)) {
            ret = devId;
        } else {
            devId = TvDevIdUtils.getStringPref("tv_devid_sp", "");
            ret = devId;
        }

        return ret;
    }

    public String getCommDevId() {

        String ret = "";

        if (!TextUtils.isEmpty(commDevId)) {
            ret = commDevId;
        } else {
            commDevId = TvDevIdUtils.getStringPref("tv_comm_devid_sp", "");
            ret = commDevId;
        }

        return ret;
    }

    public String getCommDevIdSeq() {

        String ret = "";

        if (!TextUtils.isEmpty(commDevIdSeq)) {
            ret = commDevIdSeq;
        } else {
            commDevIdSeq = TvDevIdUtils.getStringPref("tv_comm_devid_seq_sp", "");
            ret = commDevIdSeq;
        }

        return ret;
    }

    /**
     * The configured value is in seconds and is widened to long before multiplying, so it cannot
     * overflow int. A missing or non-positive value, or one outside 2 hours to 2 days, falls back
     * to 2 hours. Example: cfg 3600 gives 3,600,000 ms, which is below 7,200,000, so 7,200,000 is
     * used; cfg 86400 gives 86,400,000 and is kept.
     */
    private static long getCheckInterval() {
        long checkIntervalByCfgMs = MtaPreferences.getMtaInt(null, "devid_check_interval", 0);
        long checkInterval = checkIntervalByCfgMs > 0 ? checkIntervalByCfgMs * 1000 : CHECK_INTERVAL_THRESHOLD_MIN;
        if ((checkInterval < CHECK_INTERVAL_THRESHOLD_MIN)
                || (checkInterval > CHECK_INTERVAL_THRESHOLD_MAX)) {
            checkInterval = CHECK_INTERVAL_THRESHOLD_MIN;
        }
        CommonLog.info("TvDevIdManager", "###getCheckInterval cfg:" + checkIntervalByCfgMs + ", current:" +
                checkInterval);
        return checkInterval;
    }

    // unit：millisecond
    private static long getStartCheckInterval() {
        long startCheckIntervalByCfgMs = MtaPreferences
                .getMtaInt(null, "devid_app_start_check_interval", 0);
        long startCheckInterval = startCheckIntervalByCfgMs > 0 ? startCheckIntervalByCfgMs * 1000 :
                STARTUP_INTERVAL_THRESHOLD_MIN;
        if ((startCheckInterval < STARTUP_INTERVAL_THRESHOLD_MIN)
                || (startCheckInterval > STARTUP_INTERVAL_THRESHOLD_MAX)) {
            startCheckInterval = STARTUP_INTERVAL_THRESHOLD_MIN;
        }
        CommonLog.info("TvDevIdManager", "###getStartCheckInterval cfg:" + startCheckIntervalByCfgMs + ", current:" +
                startCheckInterval);
        return startCheckInterval;
    }

    //begin, writes for checking tvdevid
    // for check tv_devid logic
    private class CheckRunnable implements Runnable {

        @Override
        public void run() {
            checkTvDevId();
        }
    }

    private Runnable checkRunnable = new CheckRunnable();

    // check for tv_devid
    private void scheduleCheck(long delayMillis) {
        CommonLog.info("TvDevIdManager", "checkTvDevidDelay delayMillis:" + delayMillis);
        if (checkRunnable != null) {
            TvDevIdUtils.getCommHandler().removeCallbacks(checkRunnable);
            TvDevIdUtils.getCommHandler().postDelayed(checkRunnable, delayMillis);
        }
    }
    //end, writes for checking tvdevid

    private void initLayers() {
        appLayers = new ArrayList<DataLayer<AppDevId>>();
        commLayers = new ArrayList<DataLayer<CommDevId>>();

        boolean bSDCardAvail = TvDevIdUtils.isSdcardAvailable();

        //write/read order index 1
        appLayers.add(new AppPrivateSpLayer());
        //write/read order index 2 and android Q store app devid to media store
        if (TvDevIdUtils.isAndroidQOrLater()) {
            appLayers.add(new AppPrivateMediaStore());
        } else if (bSDCardAvail) {
            appLayers.add(new AppPrivateSdcardLayer());
        }

        //write/read order index 3
        appLayers.add(new AppPrivateSettingLayer());

        //write/read order index 1 and android Q store comm devid to media store
        if (TvDevIdUtils.isAndroidQOrLater()) {
            commLayers.add(new AppCommMediaStore());
        } else if (bSDCardAvail) {
            commLayers.add(new AppCommSdcardLayer());
            commLayers.add(new AppCommSdcard42Layer());
        }
        //write/read order index 2
        commLayers.add(new AppCommSettingLayer());
        //write/read order index 3
        if (bSDCardAvail && !TvDevIdUtils.isAndroidQOrLater()) {
            commLayers.add(new AppCommSdcard33Layer());
        }
    }

    public static TvDevIdManager getInstance() {
        return SingletonHolder2.INSTANCE;
    }

    /**
     * Entry point for every timed and manual check. It is synchronized with findDevId,
     * findCommDevIdInfo and the lastCheckTime update in requestCheck.
     */
    public synchronized void checkTvDevId() {
        long current;
        // add for not execute repeatly
        scheduleCheck(checkIntervalMs);
        if (lastCheckTime <= 0) {
            // if app is started in 10 minutes, do not send check

            long lastCheck = TvDevIdUtils.getPrefLong("tv_devid_last_check_time", 0);
            current = System.currentTimeMillis();
            CommonLog.info("TvDevIdManager", "### checkTvDevId start current:" + current
                    + ", lastCheckTime:" + lastCheck
                    + ", StartCheckInterval:" + startCheckIntervalMs);
            // Example: startCheckIntervalMs 600,000 and a last check 200,000 ms ago gives a delay
            // of 600,000 - 200,000 + 1000 = 401,000. If the clock is earlier than the stored time,
            // only the full interval from the line above stays queued.
            if ((lastCheck <= 0 || (current - lastCheck > startCheckIntervalMs))) {
                // proceed to check operation
            } else {
                // get next check delay
                if (current - lastCheck >= 0) {
                    scheduleCheck(startCheckIntervalMs - (current - lastCheck) + 1000);
                }
                return;
            }
        }

        current = System.currentTimeMillis();
        // Example: an interval of 7,200,000 and a last check 3,000,000 ms ago reschedules after
        // 4,201,000 ms; the extra second makes the next run land just past the limit.
        if (lastCheckTime > 0 && (current - lastCheckTime <= checkIntervalMs)) {
            CommonLog.info("TvDevIdManager", "### checkTvDevId check current:" + current
                    + ", lastCheckTime:" + lastCheckTime
                    + ", mCheckMinInterval:" + checkIntervalMs);
            if (current - lastCheckTime >= 0) {
                scheduleCheck(checkIntervalMs - (current - lastCheckTime) + 1000);
            }
        } else {
            // With no app ID in any layer the server is asked for one (GET); otherwise the stored
            // ID is verified (CHECK).
            String appDevId = findDevId();

            if (TextUtils.isEmpty(appDevId)) {
                requestGet();
            } else {
                checkDevId();
            }
        }
    }

    /**
     * 按顺序从各存储层查找应用devid，找不到则返回null
     */
    public synchronized String findDevId() {

        for (DataLayer<AppDevId> dataLayer : appLayers) {
            AppDevId app = dataLayer.get();
            if (app != null && !TextUtils.isEmpty(app.appDevId)) {
                return app.appDevId;
            }
        }
        return null;
    }

    /**
     * Tries app layers first and needs both shared fields there. Next it takes the first non-null
     * shared layer, whose fields are not checked for emptiness. It never returns null: with
     * nothing found it returns a fresh, unfilled CommDevId.
     */
    synchronized CommDevId findCommDevIdInfo() {
        for (DataLayer<AppDevId> dataLayer : appLayers) {
            AppDevId app = dataLayer.get();
            if (app != null
                    && !TextUtils.isEmpty(app.commDevId)
                    && !TextUtils.isEmpty(app.commDevIdSeq)) {
                CommDevId dev = new CommDevId();
                dev.commDevId = app.commDevId;
                dev.commDevIdSeq = app.commDevIdSeq;
                return dev;
            }
        }

        for (DataLayer<CommDevId> dataLayer : commLayers) {
            CommDevId dev = dataLayer.get();
            if (dev != null) {
                return dev;
            }
        }

        return new CommDevId();
    }

    /**
     * 设置检查的最小间隔
     */
    public void setMinCheckInterval(long checkIntervalSeconds) {
        CommonLog
                .info("TvDevIdManager", "### set min check interval to " + checkIntervalSeconds);
        long checkIntervalMillisecond = checkIntervalSeconds * 1000;
        // 检查参数合法性
        if (checkIntervalMillisecond >= CHECK_INTERVAL_THRESHOLD_MIN
                && checkIntervalMillisecond <= CHECK_INTERVAL_THRESHOLD_MAX
                && checkIntervalMillisecond > checkIntervalMs) {
            checkIntervalMs = checkIntervalMillisecond;
        }
        CommonLog.info("TvDevIdManager", "### current check interval:" + checkIntervalMs);
    }

    /**
     * Runs on the common executor and makes up to three attempts. The string from buildSignedValue
     * is what gets parsed as the response. parseDevIdResult returns false only when that string is
     * empty, so only an empty result causes a retry.
     */
    private void sendRequest(final TvDevIdRequest.RequestType requestType) {
        TvDevIdUtils.getCommonExecutor().execute(new Runnable() {

            @Override
            public void run() {

                TvDevIdRequest req = new TvDevIdRequest(requestType);

                String tvid = TvDevIdUtils.getTvDevIdList();

                //request 3 times
                boolean bSuccess = false;
                int nTrys = 0;
                do {
                    nTrys++;

                    String newUrlstr = TvDevIdUtils.buildSignedValue(req.buildUrl(), null, tvid);
                    bSuccess = parseDevIdResult(newUrlstr, req.getRequestType());

                    try {
                        // The 200 ms pause also follows a successful attempt; an interrupt is
                        // logged and the loop continues.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        String msg = e.toString();
                        CommonLog.error("TvDevIdManager", "### sendGuidRequest, ex: " + msg);
                    }
                } while (!bSuccess && nTrys < 3);

                // Releases the guard set by requestGet or requestCheck, so the next timed check
                // may send again.
                requesting = false;
            }
        });
    }

    /**
     * 解析服务器返回结果
     */
    private boolean parseDevIdResult(String result, TvDevIdRequest.RequestType requestType) {

        CommonLog.info("TvDevIdManager", "### parseDevIdResult requestType: " + requestType + ", content:" + result);
        if (TextUtils.isEmpty(result)) {
            return false;
        }

        TvDevIdResp resp = TvDevIdRequest.parseResponse(result);
        switch (requestType) {
            case GET:
                if (resp != null && resp.ret == 0) {
                    updateDevId(resp);
                    setMinCheckInterval(resp.heartIntervalSec);
                }
                break;
            case CHECK:
                // updateFlag=1时更新存储的devid，否则在各层之间备份已有的devid
                if (resp != null && resp.updateFlag == 1) {
                    updateDevId(resp);
                } else {
                    updateDevId((TvDevIdResp) null);
                }
                if (resp != null && resp.ret == 0) {
                    setMinCheckInterval(resp.heartIntervalSec);
                }
                break;
        }

        return true;
    }

    // 发送get请求，获取tv devid
    private void requestGet() {
        CommonLog.info("TvDevIdManager", "make get tvdevid request...");
        if (requesting) {
            CommonLog.warn("TvDevIdManager", "waiting for get tvdevid request return...");
        } else {
            requesting = true;
            sendRequest(TvDevIdRequest.RequestType.GET);
        }
    }

    private void checkDevId() {
        requestCheck();
    }

    private void requestCheck() {

        //发送检测devid请求
        CommonLog.info("TvDevIdManager", "make check tvdevid request...");
        // A CHECK is skipped entirely, and the guard is not set, when the key from TvDevIdUtils is
        // empty.
        if (TextUtils.isEmpty(TvDevIdUtils.getTvsKey())) {
            CommonLog.warn("TvDevIdManager", "try to check tv devid but tvskey is empty");
        } else if (requesting) {
            CommonLog.warn("TvDevIdManager", "waiting for check tvdevid request return...");
        } else {
            requesting = true;
            // The timestamp is recorded before the request goes out. Later checkTvDevId calls, and
            // the next app start through the preference, throttle from this moment whether or not
            // the request succeeds.
            synchronized (TvDevIdManager.this) {
                lastCheckTime = System.currentTimeMillis();
                TvDevIdUtils.savePrefLong("tv_devid_last_check_time", lastCheckTime);
            }
            sendRequest(TvDevIdRequest.RequestType.CHECK);
        }
    }

    /**
     * 更新devid相关信息
     *
     * @param resp 服务器返回的信息
     */
    private void updateDevId(final TvDevIdResp resp) {
        //保存devid信息
        CommonLog.info("TvDevIdManager", "updateDevId: " + resp);

        // Runs on the executor, so parseDevIdResult returns before the layers are written. A
        // response with ret 0 is written to both lists; null or any other ret switches to backup
        // mode by passing null.
        TvDevIdUtils.getCommonExecutor().execute(new Runnable() {
            @Override
            public void run() {

                if (resp != null && resp.ret == 0) {
                    AppDevId appdevid = new AppDevId();
                    appdevid.appDevId = resp.appDevId;
                    appdevid.commDevId = resp.commDevId;
                    appdevid.commDevIdSeq = resp.commDevIdSeq;
                    saveToLayers(appdevid, appLayers);
                    CommDevId commdevid = new CommDevId();
                    commdevid.commDevId = resp.commDevId;
                    commdevid.commDevIdSeq = resp.commDevIdSeq;
                    saveToLayers(commdevid, commLayers);
                } else {
                    saveToLayers(null, appLayers);
                    saveToLayers(null, commLayers);
                }
            }
        });
    }

    private <T> void saveToLayers(T value, List<DataLayer<T>> layers) {

        // A null value means back up rather than write: the first layer holding usable data is
        // copied to every other layer. If no layer has data, c ends at layers.size(), found
        // stays null and nothing is written.
        if (value == null) {
            T found = null;
            int c = 0;
            for (; c < layers.size(); ++c) {
                DataLayer<T> stor = layers.get(c);
                found = stor.get();
                if (found != null) {
                    // 以第一个有完整数据的层为准，备份到其他层
                    if (!(found instanceof AppDevId)) {
                        CommonLog.info("TvDevIdManager", "find comm devid in layer: " + stor.getLayerName());
                        break;
                    }

                    AppDevId app = (AppDevId) found;
                    if (TextUtils.isEmpty(app.appDevId)
                            || TextUtils.isEmpty(app.commDevId)
                            || TextUtils.isEmpty(app.commDevIdSeq)) {
                        found = null;
                    } else {
                        CommonLog.info("TvDevIdManager", "find app devid in layer: " + stor.getLayerName());
                        break;
                    }
                }
            }

            if (found != null) {
                CommonLog.info("TvDevIdManager", "backup devid data to other layers: " + found);
                // Example: app layers [Sp, Sdcard, Setting]; Sp has empty fields, so found is
                // reset to null; Sdcard is complete, so c is 1 and the data goes to Sp and
                // Setting. Each set still applies its own filters.
                for (int v = 0; v < layers.size(); ++v) {
                    if (v == c) {
                        continue;
                    }
                    DataLayer<T> stor = layers.get(v);
                    CommonLog.info("TvDevIdManager", "### backup to layer: " + stor.getLayerName());
                    stor.set(found);
                }
            }
        } else {
            CommonLog.info("TvDevIdManager", "updateToLayerOrBackup: " + value);
            // Every layer receives the value; each layer's set decides whether to write, based on
            // empty fields and on whether it already holds the same value.
            for (DataLayer<T> stor : layers) {
                CommonLog.info("TvDevIdManager", "### save to layer: " + stor.getLayerName());
                stor.set(value);
            }
        }
    }

    /**
     * Stores the joined ID string in a system setting whose key combines the app ID and getPt().
     * It writes only when appDevId and commDevId are present and the stored value differs;
     * commDevIdSeq is not checked. Failures are logged and the write is skipped.
     */
    private static class AppPrivateSettingLayer implements DataLayer<AppDevId> {
        @Override
        public void set(AppDevId value) {
            if (value != null
                    && !TextUtils.isEmpty(value.appDevId)
                    && !TextUtils.isEmpty(value.commDevId)
                    && !isSame(value)) {
                CommonLog.info("TvDevIdManager", "layer: " + getLayerName() + ", saveToLayer: " + value.toString());
                try {
                    Settings.System.putString(TvDevIdUtils.getContext().getContentResolver(),
                            TvDevIdUtils.getAppId() + "_" + TvDevIdUtils.getPt() + "_appdevid",
                            value.join());
                } catch (Exception e) {
                    CommonLog.error("TvDevIdManager", "failed to write app_devid to system setting, " +
                            "exception: " + e.getMessage());
                }
            }
        }

        @Override
        public AppDevId get() {
            AppDevId value = null;

            try {
                String val = Settings.System.getString(TvDevIdUtils.getContext().getContentResolver(),
                        TvDevIdUtils.getAppId() + "_" + TvDevIdUtils.getPt() + "_appdevid");
                CommonLog.info("TvDevIdManager", "layer: " + getLayerName() + ", getDataFromLayer: " + val);
                value = AppDevId.parse(val);
            } catch (Exception e) {
                CommonLog.error("TvDevIdManager", "failed to get app_devid from system "
                        + "setting, exception: " + e.getMessage());
            }

            return value;
        }

        @Override
        public String getLayerName() {
            return "AppPrivateSetting";
        }

        /**
         * Reads the layer back through get and compares with equals, so every set costs one read
         * first.
         */
        public boolean isSame(AppDevId value) {
            return (value != null && value.equals(get()));
        }
    }

    /**
     * Keeps the three fields under separate preference keys, the same keys the manager's getters
     * read. get always returns a new object, possibly with empty strings.
     */
    private static class AppPrivateSpLayer implements DataLayer<AppDevId> {
        @Override
        public void set(AppDevId value) {
            if (value != null
                    && !TextUtils.isEmpty(value.appDevId)
                    && !TextUtils.isEmpty(value.commDevId)
                    && !isSame(value)) {
                TvDevIdUtils.saveStringPref("tv_devid_sp", value.appDevId);
                TvDevIdUtils.saveStringPref("tv_comm_devid_sp", value.commDevId);
                TvDevIdUtils.saveStringPref("tv_comm_devid_seq_sp", value.commDevIdSeq);
                CommonLog.info("TvDevIdManager", "layer: " + getLayerName() + ", saveToLayer: " + value.toString());
            }
        }

        @Override
        public AppDevId get() {
            AppDevId value = new AppDevId();
            // 从私有preference读取
            value.appDevId = TvDevIdUtils.getStringPref("tv_devid_sp", "");
            value.commDevId = TvDevIdUtils.getStringPref("tv_comm_devid_sp", "");
            value.commDevIdSeq = TvDevIdUtils.getStringPref("tv_comm_devid_seq_sp", "");

            CommonLog.info("TvDevIdManager", "layer: " + getLayerName() + ", getDataFromLayer: " + value.toString());
            return value;
        }

        @Override
        public String getLayerName() {
            return "AppPrivateSp";
        }

        public boolean isSame(AppDevId value) {
            return (value != null && value.equals(get()));
        }
    }

    /**
     * Uses the file tv_devid inside getTvDevIdPath(). An empty directory path makes set do nothing
     * and get return null.
     */
    private static class AppPrivateSdcardLayer implements DataLayer<AppDevId> {
        @Override
        public void set(AppDevId value) {
            if (value != null
                    && !TextUtils.isEmpty(value.appDevId)
                    && !TextUtils.isEmpty(value.commDevId)
                    && !isSame(value)) {
                CommonLog.info("TvDevIdManager", "layer: " + getLayerName() + ", saveToLayer: " + value.toString());
                String dir = TvDevIdUtils.getTvDevIdPath();
                if (!TextUtils.isEmpty(dir)) {
                    String filename = dir + File.separator + "tv_devid";
                    TvDevIdUtils.writeTextFile(new File(filename), value.join());
                }
            }
        }

        @Override
        public AppDevId get() {
            AppDevId value = null;
            String dir = TvDevIdUtils.getTvDevIdPath();
            if (!TextUtils.isEmpty(dir)) {
                String filename = dir + File.separator + "tv_devid";
                String val = TvDevIdUtils.readTextFile(new File(filename));
                CommonLog.info("TvDevIdManager", "layer: " + getLayerName() + ", getDataFromLayer: " + val);
                value = AppDevId.parse(val);
            }
            return value;
        }

        @Override
        public String getLayerName() {
            return "AppPrivateSdcard";
        }

        public boolean isSame(AppDevId value) {
            return (value != null && value.equals(get()));
        }
    }

    /**
     * The system setting key is fixed rather than built from the app ID, so it is the same entry
     * whatever the app ID. Only commDevId must be non-empty to write.
     */
    private static class AppCommSettingLayer implements DataLayer<CommDevId> {
        @Override
        public void set(CommDevId value) {
            if (value != null && !TextUtils.isEmpty(value.commDevId) && !isSame(value)) {
                CommonLog.info("TvDevIdManager", "layer: " + getLayerName() + ", saveToLayer: " + value.toString());
                try {
                    Settings.System.putString(TvDevIdUtils.getContext().getContentResolver(),
                            "comm_devid", value.join());
                } catch (Exception e) {
                    CommonLog.error("TvDevIdManager", "failed to write comm_devid to system"
                            + " setting, exception: " + e.getMessage());
                }
            }
        }

        @Override
        public CommDevId get() {
            CommDevId value = null;

            try {
                String val = Settings.System.getString(TvDevIdUtils.getContext().getContentResolver(),
                        "comm_devid");
                CommonLog.info("TvDevIdManager", "layer: " + getLayerName() + ", getDataFromLayer: " + val);
                value = CommDevId.parse(val);
            } catch (Exception e) {
                CommonLog.error("TvDevIdManager", "failed to get comm_devid from system "
                        + "setting, exception: " + e.getMessage());
            }

            return value;
        }

        @Override
        public String getLayerName() {
            return "AppCommSetting";
        }

        public boolean isSame(CommDevId value) {
            return (value != null && value.equals(get()));
        }
    }

    /**
     * File comm_devid_with_seq under a tvdevid subfolder of getHiddenKtcpDir(); it holds the
     * joined ID and sequence, and an empty directory disables it.
     */
    private static class AppCommSdcardLayer implements DataLayer<CommDevId> {

        @Override
        public void set(CommDevId value) {
            if (value != null && !TextUtils.isEmpty(value.commDevId) && !isSame(value)) {
                CommonLog.info("TvDevIdManager", "layer: " + getLayerName() + ", saveToLayer: " + value.toString());
                String dir = TvDevIdUtils.getHiddenKtcpDir();
                if (!TextUtils.isEmpty(dir)) {
                    String filename = dir + File.separator + "tvdevid" + File.separator + "comm_devid_with_seq";
                    TvDevIdUtils.writeTextFile(new File(filename), value.join());
                }
            }
        }

        @Override
        public CommDevId get() {
            CommDevId value = null;
            String dir = TvDevIdUtils.getHiddenKtcpDir();
            if (!TextUtils.isEmpty(dir)) {
                String filename = dir + File.separator + "tvdevid" + File.separator + "comm_devid_with_seq";
                String val = TvDevIdUtils.readTextFile(new File(filename));
                CommonLog.info("TvDevIdManager", "layer: " + getLayerName() + ", getDataFromLayer: " + val);

                value = CommDevId.parse(val);
            }
            return value;
        }

        @Override
        public String getLayerName() {
            return "AppCommSdcard";
        }

        public boolean isSame(CommDevId value) {
            return (value != null && value.equals(get()));
        }
    }

    /**
     * Same relative path as AppCommSdcardLayer but under getKtcpVideoDir(); unlike that layer, set
     * writes without logging.
     */
    private static class AppCommSdcard42Layer implements DataLayer<CommDevId> {
        @Override
        public void set(CommDevId value) {
            if (value != null && !TextUtils.isEmpty(value.commDevId) && !isSame(value)) {
                String dir = TvDevIdUtils.getKtcpVideoDir();
                if (!TextUtils.isEmpty(dir)) {
                    String filename = dir + File.separator + "tvdevid" + File.separator + "comm_devid_with_seq";
                    TvDevIdUtils.writeTextFile(new File(filename), value.join());
                }
            }
        }

        @Override
        public CommDevId get() {
            CommDevId value = null;
            String dir = TvDevIdUtils.getKtcpVideoDir();
            if (!TextUtils.isEmpty(dir)) {
                String filename = dir + File.separator + "tvdevid" + File.separator + "comm_devid_with_seq";
                String val = TvDevIdUtils.readTextFile(new File(filename));
                CommonLog.info("TvDevIdManager", "layer: " + getLayerName() + ", getDataFromLayer: " + val);
                value = CommDevId.parse(val);
            }
            return value;
        }

        @Override
        public String getLayerName() {
            return "AppCommSdcard4.2-4.4";
        }

        public boolean isSame(CommDevId value) {
            return (value != null && value.equals(get()));
        }
    }

    /**
     * Writes only commDevId, without the sequence, to devid_comm_prefix. isSame compares only that
     * field, so a change of sequence alone does not rewrite the file.
     */
    private static class AppCommSdcard33Layer implements DataLayer<CommDevId> {
        @Override
        public void set(CommDevId value) {
            if (value != null && !TextUtils.isEmpty(value.commDevId) && !isSame(value)) {
                String dir = TvDevIdUtils.getKtcpVideoDir();
                if (!TextUtils.isEmpty(dir)) {
                    String filename = dir + File.separator + "tvdevid" + File.separator + "devid_comm_prefix";
                    TvDevIdUtils.writeTextFile(new File(filename), value.commDevId);
                }
            }
        }

        @Override
        public CommDevId get() {
            CommDevId value = null;
            String dir = TvDevIdUtils.getKtcpVideoDir();
            if (!TextUtils.isEmpty(dir)) {
                String filename = dir + File.separator + "tvdevid" + File.separator + "devid_comm_prefix";
                String val = TvDevIdUtils.readTextFile(new File(filename));
                CommonLog.info("TvDevIdManager", "layer: " + getLayerName() + ", getDataFromLayer: " + val);
                value = CommDevId.parse(val);
            }
            return value;
        }

        @Override
        public String getLayerName() {
            return "AppCommSdcard3.3-3.8";
        }

        public boolean isSame(CommDevId value) {
            CommDevId auxValue = get();
            return value != null && auxValue != null && TextUtils.equals(value.commDevId, auxValue.commDevId);
        }
    }

}
