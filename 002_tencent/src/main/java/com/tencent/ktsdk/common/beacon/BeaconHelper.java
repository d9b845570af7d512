/*
 * Gets the device's QIMEI identifiers from the Beacon SDK, keeps them in memory and in
 * preferences, and holds back the checks in GuidDevIdHelper until a QIMEI exists. Callers use the
 * singleton: fetchQimeiOnInit, checkNeedGetQimei and the network-connected event all start a fetch
 * by posting checkTask to the shared comm-thread handler. checkQimei then initializes Beacon once
 * and reads the new QIMEI. If it finds one, it schedules the GuidDevIdHelper checks. If not, it
 * reposts itself after one minute, or after two hours once misses pile up or while offline. The
 * three started flags record which checks no longer need to wait for a QIMEI.
 */
package com.tencent.ktsdk.common.beacon;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.qimei.IAsyncQimeiListener;
import com.tencent.beacon.qimei.Qimei;
import com.tencent.beacon.upload.InitHandleListener;
import com.tencent.beacon.upload.UploadStrategy;
import com.tencent.ktsdk.common.broadcast.BroadcastListener;
import com.tencent.ktsdk.common.broadcast.BroadcastMng;
import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.LicenseHostConfig;
import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.common.NetworkUtils2;
import com.tencent.ktsdk.common.deviceid.GuidDevIdHelper;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as a broadcast observer only while offline, so that a NETWORK_CONNECTED event
 * can restart the fetch.
 */
public class BeaconHelper implements BroadcastListener {

    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile BeaconHelper instance = null;
    /**
     * Memory caches of the stored values. An empty string means nothing is loaded yet, so the
     * getters read preferences again until a value is saved.
     */
    private static String oldQimei = "";
    private static String newQimei = "";
    /**
     * The single Runnable that is posted, removed and reposted for every QIMEI check. Because the
     * same object is reused, removeCallbacks can cancel any pending run before a new one is
     * queued.
     */
    private Runnable checkTask = new CheckRunnable();
    private volatile boolean beaconInited = false;
    /**
     * Set by the first triggerFetchQimei call; after that, only forced calls post checkTask again.
     */
    private boolean fetchTriggered = false;
    /**
     * Each started flag stays true once set, since nothing here resets it. checkQimei stops
     * rescheduling when all three are true.
     */
    private boolean guidHeartbeatStarted = false;
    private boolean devIdHeartbeatStarted = false;
    private boolean guidCheckStarted = false;
    /**
     * Delay before retrying when the device is connected but the QIMEI is empty: 60 * 1000 =
     * 60,000 ms, one minute.
     */
    private final int retryDelay = 60 * 1000;
    /**
     * 60 * 60 * 2 * 1000 = 7,200,000 ms, two hours. Used while offline and after maxNetworkChecks
     * empty results.
     */
    private final int longDelay = 60 * 60 * 2 * 1000;
    private final int maxNetworkChecks = 3;
    /**
     * Counts empty results while connected. It is reset to 0 when the device is offline and when
     * the network comes back.
     */
    private int networkCheckCount = 0;

    public static BeaconHelper getInstance() {
        if (instance == null) {
            synchronized (BeaconHelper.class) {
                if (instance == null) {
                    instance = new BeaconHelper();
                }
            }
        }
        return instance;
    }

    private class CheckRunnable implements Runnable {
        @Override
        public void run() {
            checkQimei();
        }
    }

    /**
     * True on Android 10 (Q) or newer, or when the app targets API 23 (M) or newer. For example,
     * an app targeting API 22 on Android 9 fails both tests, so no fetch is started.
     */
    private static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || UniSDKShell.getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }

    /**
     * Posts only the checks whose flags are still false, staggered at 0, 1000 and 1200 ms on the
     * comm thread. It does not set the flags itself.
     */
    private void scheduleChecks() {
        CommonLog.info("BeaconHelper", "### handleForAndroidQAfterQIMEI" +
                " isStartGuidCheck:" + guidCheckStarted +
                ", isStartDevIdHeartbeatCheck:" + devIdHeartbeatStarted +
                ", isStartGuidHeartbeatCheck:" + guidHeartbeatStarted);
        if (!guidCheckStarted) {
            ThreadPoolMng.getInstance().getCommThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    GuidDevIdHelper.checkGuid();
                }
            });
        }
        if (!devIdHeartbeatStarted) {
            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuidDevIdHelper.checkTvDevId();
                }
            }, 1000);
        }
        if (!guidHeartbeatStarted) {
            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuidDevIdHelper.checkTvGuid();
                }
            }, 1200);
        }
    }

    /**
     * Runs on the comm thread through checkTask. It is synchronized with the public entry points
     * that change the same flags and counter.
     */
    private synchronized void checkQimei() {
        // Nothing is left waiting on a QIMEI, so any pending run is cancelled and the loop stops.
        if (guidHeartbeatStarted && devIdHeartbeatStarted && guidCheckStarted) {
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(checkTask);
            CommonLog.info("BeaconHelper", "### checkQIMEI not need check return");
        } else {
            if (!NetworkUtils2.isNetworkConnected()) {
                // Waits for NETWORK_CONNECTED through onEvent, and also reposts itself two hours
                // later.
                BroadcastMng.getInstance().registerObserver("NETWORK_CONNECTED", this);
                CommonLog.info("BeaconHelper", "### checkQIMEI network not available delay check:" + longDelay);
                ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(checkTask);
                ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(checkTask, longDelay);
                networkCheckCount = 0;
            } else {
                // The device is online, so the observer is dropped. After its first run,
                // initBeacon returns at once on these repeated calls.
                BroadcastMng.getInstance().unregisterObserver("NETWORK_CONNECTED", this);
                initBeacon();
                String qimeiNew = UserAction.getQimeiNew();
                String newQimeiPreference = getNewQimei();
                // Stores a non-empty QIMEI from the SDK when it differs, ignoring case, from the
                // stored one.
                if (!TextUtils.isEmpty(qimeiNew)
                        && !qimeiNew.equalsIgnoreCase(newQimeiPreference)) {
                    saveNewQimei(qimeiNew);
                }
                CommonLog.info("BeaconHelper", "### checkQIMEI beaconQIMEI:" + qimeiNew + ", mNetworkAvailableCheckNum:" + networkCheckCount);
                // Retry trace while connected: counts 0, 1 and 2 repost after one minute. From
                // count 3 on, the GUID check is posted once and each later run reposts after two
                // hours.
                if (TextUtils.isEmpty(qimeiNew)) {
                    ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(checkTask);
                    if (networkCheckCount >= maxNetworkChecks) {
                        if (!guidCheckStarted) {
                            guidCheckStarted = true;
                            ThreadPoolMng.getInstance().getCommThreadHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    GuidDevIdHelper.checkGuid();
                                }
                            });
                        }
                        ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(checkTask, longDelay);
                    } else {
                        ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(checkTask, retryDelay);
                    }
                    networkCheckCount++;
                } else {
                    // A QIMEI exists, so the pending checks are posted and the retry loop ends.
                    scheduleChecks();
                    ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(checkTask);
                }
            }
        }
    }

    /**
     * Removes any pending run before posting, so at most one checkTask is queued. Without force,
     * only the first call on this instance posts it.
     */
    private void triggerFetchQimei(boolean force) {
        if (!fetchTriggered || force) {
            CommonLog.info("BeaconHelper", "### triggerFetchQIMEI" + " forceCheck:" + force);
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(checkTask);
            ThreadPoolMng.getInstance().getCommThreadHandler().post(checkTask);
            fetchTriggered = true;
        } else {
            CommonLog.info("BeaconHelper", "### triggerFetchQIMEI already trigger return");
        }
    }

    private void onQimeiResult(boolean isOnInit) {
    }

    /**
     * Forces a new check on supported systems even if a fetch was already triggered.
     */
    public synchronized void fetchQimeiOnInit() {
        if (isSdkSupported()) {
            CommonLog.info("BeaconHelper", "### checkOnInitBeaconGetQIMEI triggerFetchQIMEI trigger checkguid.");
            triggerFetchQimei(true);
        }
    }

    /**
     * Reached from onEvent. Resetting the counter restarts the one-minute retries.
     */
    public synchronized void checkQimeiOnNetworkAvailable() {
        if (isSdkSupported() && TextUtils.isEmpty(getNewQimei())) {
            CommonLog.info("BeaconHelper", "### checkQIMEIOnNetworkAvailable QIMEI empty triggerFetchQIMEI.");
            triggerFetchQimei(true);
            networkCheckCount = 0;
        }
    }

    /**
     * Type 0 maps to guidCheckStarted, 1 to guidHeartbeatStarted and 2 to devIdHeartbeatStarted;
     * any other type counts as already checked and returns false. The method returns true only on
     * a supported system with no stored QIMEI, after starting a non-forced fetch. Otherwise it
     * marks that type as started and returns false, so every later call for that type also returns
     * false.
     */
    public synchronized boolean checkNeedGetQimei(int type) {
        CommonLog.debug("BeaconHelper", "### checkNeedGetBeaconQIMEI checkType:" + type);
        // IPTV外部CDN模式下不获取QIMEI
        if (UniSDKShell.getInitConfig().getExternalCdnMode() == UniSDKShell.EXTERNAL_CDN_MODE_IPTV) {
            CommonLog.info("BeaconHelper", "### checkNeedGetBeaconQIMEI EXTERNAL_CDN_MODE_IPTV return.");
            return false;
        }
        boolean isChecked = false;
        boolean needCheck = false;
        switch (type) {
            case 0:
                isChecked = guidCheckStarted;
                break;
            case 1:
                isChecked = guidHeartbeatStarted;
                break;
            case 2:
                isChecked = devIdHeartbeatStarted;
                break;
            default:
                isChecked = true;
                break;
        }
        if (isChecked) {
            CommonLog.info("BeaconHelper", "### checkNeedGetBeaconQIMEI had checked return, checkType:" + type);
            return false;
        }
        if (isSdkSupported() && TextUtils.isEmpty(getNewQimei())) {
            CommonLog.info("BeaconHelper", "### checkNeedGetBeaconQIMEI QIMEI empty triggerFetchQIMEI.");
            triggerFetchQimei(false);
            needCheck = true;
        } else {
            if (type == 0) {
                guidCheckStarted = true;
            } else if (type == 1) {
                guidHeartbeatStarted = true;
            } else if (type == 2) {
                devIdHeartbeatStarted = true;
            }
        }
        return needCheck;
    }

    /**
     * Configures and starts Beacon at most once per instance. In IPTV external-CDN mode it returns
     * before setting beaconInited, so each call checks the mode again.
     */
    public synchronized void initBeacon() {
        // IPTV外部CDN模式下不初始化灯塔
        if (UniSDKShell.getInitConfig().getExternalCdnMode() == UniSDKShell.EXTERNAL_CDN_MODE_IPTV) {
            CommonLog.info("BeaconHelper", "### init beacon EXTERNAL_CDN_MODE_IPTV return.");
            return;
        }
        if (beaconInited) {
            CommonLog.info("BeaconHelper", "### init beacon already init return.");
            return;
        }
        try {
            CommonLog.info("BeaconHelper", "### init beacon.");
            // 删除无用so
            String soPath = UniSDKShell.getContext().getFilesDir().getAbsolutePath() + File.separator + "beacon/comp/libBeacon.so";
            File soFile = new File(soPath);
            if (soFile.exists()) {
                CommonLog.info("BeaconHelper", "delete old so in beacon/comp/libBeacon.so.");
                soFile.delete();
            }
            // 防止开启部分策略的后台拉取策略
            UploadStrategy.DEFAULT_CC_ENABLE = false;
            UploadStrategy.DEFAULT_SENSOR_ENABLE = false;
            UserAction.setLogAble(false, false);
            UserAction.setAppKey("YOUR_BEACON_APP_KEY");
            // 设置灯塔上报地址
            UserAction.setReportDomain(LicenseHostConfig.getInstance().getBeaconPolicyHost(), LicenseHostConfig.getInstance().getBeaconEventHost());
            // 注册用户标识，会覆盖初始化时自动获取的值。
            UserAction.setUserID(CommonShellAPI.getGuid());
            // 注册一些附加标识
            Map<String, String> map = new HashMap<String, String>();
            // Extra identifiers attached to reported events, taken from the shell and the device
            // utilities.
            map.put("PR", UniSDKShell.getPr());
            map.put("PT", UniSDKShell.getPt());
            map.put("CHID", UniSDKShell.getChannel());
            map.put("DV", CommonDeviceUtils.getEncodedModel());
            map.put("MD", CommonDeviceUtils.getCustomerInfo(UniSDKShell.getContext()));
            map.put("BD", CommonDeviceUtils.getEncodedBoard(UniSDKShell.getContext()));
            UserAction.setAdditionalInfo(map);
            // The QIMEI listener is registered before initUserAction starts the SDK.
            UserAction.getQimei(new IAsyncQimeiListener() {
                @Override
                public void onQimeiDispatch(Qimei qimei) {
                    String localOldQimei = BeaconHelper.getOldQimei();
                    String localNewQimei = BeaconHelper.getNewQimei();
                    String qimeiOld = qimei.getQimeiOld();
                    String qimeiNew = qimei.getQimeiNew();
                    CommonLog.info("BeaconHelper", "### onQimeiDispatch localOldQimei: " + localOldQimei
                            + ", localNewQimei: " + localNewQimei
                            + ", serverOldQimei: " + qimeiOld
                            + ", serverNewQimei: " + qimeiNew);
                    // save old qimei.
                    if (!TextUtils.isEmpty(qimeiOld)
                            && !qimeiOld.equalsIgnoreCase(localOldQimei)) {
                        BeaconHelper.saveOldQimei(qimeiOld);
                    }
                    // 新QIMEI有变化时保存并重新触发检查
                    if (!TextUtils.isEmpty(qimeiNew)) {
                        if (!qimeiNew.equalsIgnoreCase(localNewQimei)) {
                            BeaconHelper.saveNewQimei(qimeiNew);
                            // A changed new QIMEI forces another checkTask run, so checkQimei can
                            // act on the new value.
                            fetchQimeiOnInit();
                        }
                        onQimeiResult(true);
                    } else {
                        onQimeiResult(false);
                    }
                }
            });
            UserAction.initUserAction(UniSDKShell.getContext(), true, 0, new InitHandleListener() {
                        @Override
                        public void onInitEnd() {
                            CommonLog.info("BeaconHelper", "### init beacon onInitEnd");
                        }

                        @Override
                        public void onStrategyQuerySuccess() {
                            CommonLog.info("BeaconHelper", "### init beacon onStrategyQuerySuccess");
                        }
                    }, null);
        } catch (Throwable ex) {
            CommonLog.error("BeaconHelper", "### init beacon err:" + ex.toString());
        }
        // Set even when initialization threw, so initialization is not attempted a second time.
        beaconInited = true;
    }

    /**
     * Returns the memory cache when it is filled; otherwise reads key tv_qimei_sp with an empty
     * default. An empty result leaves the cache empty, so the next call reads preferences again.
     */
    public static String getOldQimei() {
        if (!TextUtils.isEmpty(oldQimei)) {
            return oldQimei;
        }
        oldQimei = MtaPreferences.getMtaString(null, "tv_qimei_sp", "");
        return oldQimei;
    }

    /**
     * Empty values are ignored, so this method never clears a stored QIMEI.
     */
    public static void saveOldQimei(String value) {
        if (!TextUtils.isEmpty(value)) {
            oldQimei = value;
            MtaPreferences.putMtaString(null, "tv_qimei_sp", value);
        }
    }

    /**
     * Same caching as getOldQimei, under key tv_qimei36_sp.
     */
    public static String getNewQimei() {
        if (!TextUtils.isEmpty(newQimei)) {
            return newQimei;
        }
        newQimei = MtaPreferences.getMtaString(null, "tv_qimei36_sp", "");
        return newQimei;
    }

    /**
     * Writes memory first, then preferences; empty input does nothing.
     */
    public static void saveNewQimei(String value) {
        if (!TextUtils.isEmpty(value)) {
            newQimei = value;
            MtaPreferences.putMtaString(null, "tv_qimei36_sp", value);
        }
    }

    @Override
    public void onEvent(String event, Object params) {
        // Event names are compared ignoring case, and any other event is ignored.
        if ("NETWORK_CONNECTED".equalsIgnoreCase(event)) {
            checkQimeiOnNetworkAvailable();
        }
    }
}
