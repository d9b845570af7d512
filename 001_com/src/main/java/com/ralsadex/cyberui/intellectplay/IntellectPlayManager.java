/*
 * Picks what to play automatically at boot: either a server-recommended video or a recent,
 * unfinished history entry, which is then handed to an executor on the UI thread. The entry points
 * funnel into the private intellectPlay. It resets the shared static flags, increments runSeq and
 * posts a loader onto a dedicated HandlerThread. The loader reads the local JSON config, asks the
 * server for a recommendation when OAID is allowed, schedules a RetryRunnable on failure, and
 * otherwise falls back to doHistoryLogic, which filters history by whitelist, age and progress. A
 * 10-second watchdog on the logic thread sets blockUp so late network results are dropped, and
 * quit tears the worker thread down.
 */
package com.ralsadex.cyberui.intellectplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.historydb.operate.VideoHistoryOperate;
import com.ralsadex.cyberui.historydb.operate.impl.VideoHistoryOperateImpl;
import com.ralsadex.cyberui.intellectplay.bean.IntellectHistoryBean;
import com.ralsadex.cyberui.intellectplay.bean.IntellectPlayConst;
import com.ralsadex.cyberui.intellectplay.bean.RecommendBean;
import com.ralsadex.cyberui.intellectplay.executor.RecommendVideoExecutor;
import com.ralsadex.cyberui.intellectplay.executor.VideoFavPlayExecutor;
import com.ralsadex.cyberui.intellectplay.util.IntentUtil;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.config.ConfigBeanManager;
import com.ralsadex.cyberui.middleware.settings.PersonalRecommendManager;
import com.ralsadex.cyberui.middleware.settings.SettingsManager;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntellectPlayManager {
    static final String TAG = IntellectPlayManager.class.getSimpleName();
    /**
     * Lazily created by getInstance.
     */
    private static IntellectPlayManager intellectPlayManager;
    /**
     * Handler for the worker thread that runs the loader and the retry. It is created on demand in
     * intellectPlay and set to null by quit, so a run after quit builds a fresh thread.
     */
    private Handler sWorker;
    private HandlerThread sWorkerThread;
    /**
     * Holds the loader posted by the most recent run.
     */
    private Runnable mLoadIntellectPlayRunnable;
    /**
     * Cached config. It is set to null at the start of each private intellectPlay, so every run
     * reads the local file again and triggers a server refresh.
     */
    private IntellectPlayConfigBean configBean;
    /**
     * False only while a RetryRunnable is waiting for its delay. networkRetry pulls a retry
     * forward only in that state.
     */
    private volatile static boolean isRunning = true;
    /**
     * Set by every method of the CallBack built in the public intellectPlay, before any early
     * return. The watchdog reads it to decide whether a history lookup is still needed.
     */
    private volatile static boolean isCallBack = false;
    /**
     * Set by the watchdog in checkRunnable and read through checkBlockUp after each blocking
     * request, so a result arriving after the 10 s limit is discarded.
     */
    private volatile static boolean blockUp = false;
    /**
     * Incremented per run. The watchdog compares it with the value it captured, so a watchdog left
     * over from an older run does nothing.
     */
    private volatile static int runSeq = 0;
    private ConfigBean mSystemConfigBean;
    /**
     * This placeholder and the next are substituted with the history entry's ids inside whitelist
     * action keys by checkWhitePackageWithUri.
     */
    private static final String REPLACE_VIDEO_ID = "${videoId}";
    private static final String REPLACE_EPISODE_ID = "${esipodId}";
    /**
     * The pending retry is kept in a field so it can be removed before being replaced, and so
     * networkRetry can re-post it at the front of the queue.
     */
    private RetryRunnable retryRunnable;
    /**
     * Set by addCountDownListener. On the cold-boot path it is told to reset its flag after
     * something is shown, or to start the source countdown when nothing is.
     */
    private ICountDownListener countDownListener;

    private IntellectPlayManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static IntellectPlayManager getInstance() {
        if (intellectPlayManager == null) {
            synchronized (IntellectPlayManager.class) {
                if (intellectPlayManager == null) {
                    intellectPlayManager = new IntellectPlayManager();
                }
            }
        }
        return intellectPlayManager;
    }

    /**
     * 开机智能推荐入口
     */
    public void intellectPlayStr() {
        Log.v(TAG, "intellectPlayStr: ");
        // The switch state is reported under an event code before it is checked, so the report is
        // sent whether or not the feature is on.
        boolean switchStatus = IntellectPlayProperties.isSwitch();
        IReportApi iReportApi = CA.of(IReportApi.class);
        iReportApi.getBIReportApi().formatParamsAndReport("3B4B0B830C", 1, String.valueOf(switchStatus));
        Log.v(TAG, "intellectPlayStr: isSwitch " + switchStatus);
        if (switchStatus) {
            Activity activity = ContextUtil.getActivity();
            Log.v(TAG, "execute: activity " + activity + ",PackageUtil.isForeground(context) " + PackageUtil.isForeground(activity));
            // Gives up silently, without a result report, unless an activity exists, is not
            // finishing and belongs to the foreground app.
            if (activity == null || activity.isFinishing() || !PackageUtil.isForeground(activity)) {
                Log.v(TAG, "execute: context.isFinishing or getPackageName not top process");
                return;
            }
            // A delay of 0 makes the private intellectPlay post the loader immediately instead of
            // delayed.
            intellectPlay(IntellectPlayConst.TYPE_STR, 0);
        } else {
            // With the switch off, a not-shown result is recorded with functionStatus "false", and
            // no run starts.
            ReportHandler.reportResult(ReportHandler.Builder.newBuilder().result("不展示").reason("开机智能推荐功能未打开").functionStatus("false").build());
        }
    }

    /**
     * 开机智能推荐入口
     */
    public void intellectPlayCold() {
        //延迟500毫秒
        intellectPlay(IntellectPlayConst.TYPE_COLD, 500);
    }

    /**
     * 开机智能推荐
     *
     * @param type 1：冷启动 2：秒开机
     */
    public void intellectPlay(int type, int delay) {
        Log.v(TAG, "intellectPlay: type " + type);
        // STATE is set to 2 before the run starts; the UI-thread tasks below only log it.
        IntellectPlayConst.STATE = 2;
        // Each callback method moves its work to the UI thread, because it is invoked from the
        // worker thread or, via the watchdog, from the logic thread.
        intellectPlay(type, new CallBack() {
            @Override
            public void onLoadSuccess(IntellectPlayConfigBean configBean, IntellectHistoryBean videoHistoryOrFav, int type) {
                Log.v(TAG, "onLoadSuccess: type " + type);
                isCallBack = true;
                // Returns without a report when the config is missing or switched off, or when
                // there is no activity. isCallBack is already set, so the watchdog will not start
                // a second lookup.
                if (configBean == null || !configBean.isSwitch() || ContextUtil.getActivity() == null) {
                    return;
                }
                Activity activity = ContextUtil.getActivity();
                Log.v(TAG, "onLoadSuccess: activity " + activity);
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        Log.v(TAG, "onLoadSuccess: IntellectPlayConst.STATE " + IntellectPlayConst.STATE);
                        // The history entry is executed with the config and boot type of this run.
                        new VideoFavPlayExecutor(videoHistoryOrFav).executor(configBean, type);
                        // Only a cold boot notifies the countdown listener after content has been
                        // shown.
                        if (type == IntellectPlayConst.TYPE_COLD && countDownListener != null) {
                            countDownListener.onSuccessToResetFlag();
                        }
                    });
                } else {
                    // Reports a not-shown result when no activity is available to run the
                    // executor.
                    ReportHandler.reportResult(ReportHandler.Builder.newBuilder().result("不展示")
                            .reason("Activity页面异常")
                            .functionStatus("true")
                            .build());
                }
            }

            @Override
            public void onRecommendSuccess(IntellectPlayConfigBean configBean, RecommendBean recommendBean, int type) {
                Log.v(TAG, "onRecommendSuccess: type " + type);
                isCallBack = true;
                if (configBean == null || !configBean.isSwitch() || ContextUtil.getActivity() == null) {
                    return;
                }

                Activity activity = ContextUtil.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        Log.v(TAG, "onRecommendSuccess: IntellectPlayConst.STATE " + IntellectPlayConst.STATE);
                        // The recommendation executor receives the whole RecommendBean returned by
                        // the server.
                        new RecommendVideoExecutor(recommendBean).executor(configBean, type);
                        if (type == IntellectPlayConst.TYPE_COLD && countDownListener != null) {
                            countDownListener.onSuccessToResetFlag();
                        }
                    });
                } else {
                    ReportHandler.reportResult(ReportHandler.Builder.newBuilder().result("不展示")
                            .reason("Activity页面异常")
                            .functionStatus("true")
                            .build());
                }
            }

            @Override
            public void onEmpty(int type) {
                Log.v(TAG, "onEmpty: type " + type + ",countDownListener " + countDownListener);
                isCallBack = true;
                // Only the cold-boot path reacts to an empty result, by starting the countdown
                // listener's source countdown. For the other boot type nothing further happens
                // here.
                if (type == IntellectPlayConst.TYPE_COLD && countDownListener != null) {
                    Activity activity = ContextUtil.getActivity();
                    // A destroyed activity cannot run UI work, so the countdown is skipped then.
                    if (activity != null && !activity.isDestroyed()) {
                        activity.runOnUiThread(() -> {
                            Log.v(TAG, "onEmpty: IntellectPlayConst.STATE " + IntellectPlayConst.STATE);
                            countDownListener.countDownSource();
                        });
                    }
                }
            }
        }, delay);
    }


    /**
     * 开机智能推荐
     * @param type 1：冷启动 2：秒开机
     * @param callBack 结果回调
     */
    private void intellectPlay(int type, CallBack callBack, int delay) {
        Log.v(TAG, "intellectPlay: type " + type);
        // Clearing the cache forces loadConfigBean to read the file again for this run.
        configBean = null;
        isRunning = true;
        blockUp = false;
        isCallBack = false;
        // Captured per run so the watchdog below can tell whether it still belongs to the current
        // run.
        final int seq = ++runSeq;
        // The loader runs on the sWorker thread, so the blocking HTTP request and the database
        // query stay off the UI thread.
        mLoadIntellectPlayRunnable = () -> {
            IntellectPlayConfigBean configBean = loadConfigBean();
            Log.v(TAG, "intellectPlay: configBean " + configBean);
            // A missing or switched-off config ends the run with onEmpty before any watchdog is
            // scheduled.
            if (configBean == null || !configBean.isSwitch()) {
                if (callBack != null) {
                    callBack.onEmpty(type);
                }
                return;
            }
            // Watchdog on the logic thread: after 10 s, unless a newer run has started, it sets
            // blockUp, so any network result that arrives later is dropped, and if no callback has
            // fired yet it falls back to the history lookup. It is never cancelled, so it still
            // fires after an early success.
            ThreadUtils.postDelayed2Logic(new Runnable() {
                @Override
                public void run() {
                    Log.v(TAG, "postDelayed2Logic: run:");
                    if (seq != runSeq) {
                        return;
                    }
                    checkRunnable(callBack, type, configBean);
                }
            }, 10000);
            // Without OAID consent no recommendation request is made, and only history is used.
            boolean oaidStatus = PersonalRecommendManager.getOAIDStatus();
            if (oaidStatus) {
                RecommendBean recommendBean = loadRecommendVideo();
                // The request above blocks. If the watchdog fired meanwhile, checkBlockUp stops
                // the thread and the response is dropped.
                if (checkBlockUp()) {
                    return;
                }
                // Success is error_code 1000, the same value loadConfigBeanFromServer accepts.
                if (recommendBean != null && recommendBean.getError_code() == 1000) {
                    // A recommendation is used only if its resource is installed; otherwise the
                    // same run falls back to history.
                    if (IntentUtil.checkResourceInstall(recommendBean.getResource())) {
                        callBack.onRecommendSuccess(configBean, recommendBean, type);
                        //停止运行
                        quit();
                        return;
                    }
                    doHistoryLogic(type, configBean, callBack);
                } else {
                    // On a failed or missing response, any earlier retry is removed and a new one
                    // is stored. isRunning is set to false so networkRetry can trigger it early
                    // once the network returns.
                    sWorker.removeCallbacks(retryRunnable);
                    retryRunnable = new RetryRunnable(callBack, type, configBean);
                    isRunning = false;
                    // Example: network_waiting_seconds of 5 gives a 5000 ms delay; 0 or a negative
                    // value becomes 2, so 2000 ms.
                    int retryTime = configBean.getNetwork_waiting_seconds();
                    Log.v(TAG, "intellectPlay: networkWaitingSeconds " + retryTime);
                    if (retryTime <= 0) {
                        retryTime = 2;
                    }
                    sWorker.postDelayed(retryRunnable,  retryTime * 1000);
                }
            } else {
                doHistoryLogic(type, configBean, callBack);
            }
        };
        // The thread is created only when no handler exists, which covers the first run and any
        // run after quit.
        if (sWorker == null) {
            sWorkerThread = new HandlerThread("launcher-history-loader");
            sWorkerThread.start();
            sWorker = new Handler(sWorkerThread.getLooper());
            sWorkerThread.setPriority(Thread.MAX_PRIORITY);
        }
        // Drops any loader or retry still queued from an earlier run, so only the latest request
        // proceeds.
        sWorker.removeCallbacksAndMessages(null);
        // The cold path passes 500 ms here, while the other path passes 0.
        if (delay > 0) {
            sWorker.postDelayed(mLoadIntellectPlayRunnable, delay);
        } else {
            sWorker.post(mLoadIntellectPlayRunnable);
        }
    }

    private void quit() {
        // Pending messages are removed while the handler is still referenced. The field is then
        // cleared so the next intellectPlay builds a new thread, and finally the looper is quit.
        sWorker.removeCallbacksAndMessages(null);
        sWorker = null;
        sWorkerThread.quit();
    }

    private boolean checkBlockUp() {
        Log.v(TAG, "checkBlockUp: blockUp " + blockUp);
        // Once the watchdog has fired, the current run is finished, so the worker thread is
        // stopped before the caller returns.
        if (blockUp) {
            quit();
        }
        return blockUp;
    }

    /**
     * Receives the outcome of a run. Methods are called on the worker thread or, when the watchdog
     * falls back, on the logic thread, and type is the boot type passed to intellectPlay.
     */
    public interface CallBack {
        //加载成功
        void onLoadSuccess(IntellectPlayConfigBean configBean, IntellectHistoryBean historyFavoriteBean, int type);

        //推荐成功
        void onRecommendSuccess(IntellectPlayConfigBean configBean, RecommendBean recommendBean, int type);

        //加载失败
        void onEmpty(int type);
    }

    /**
     * check the runnable after 10s
     */
    final void checkRunnable(CallBack callBack, int type, IntellectPlayConfigBean configBean) {
        Log.v(TAG, "checkRunnable: isCallBack " + isCallBack + ",callback " + callBack);
        // blockUp is set even when a callback already fired, so any retry still queued will quit
        // when it runs.
        blockUp = true;
        //避免CallBack回调时机在10s的时候
        if (!isCallBack) {
            // The fallback history lookup runs here on the logic thread, while the worker may
            // still be blocked in its request.
            if (callBack != null) {
                doHistoryLogic(type, configBean, callBack);
            }
        }
    }

    /**
     * 获取开机智能推荐配置信息
     */
    public synchronized IntellectPlayConfigBean loadConfigBean() {
        // synchronized, so the worker thread and the logic thread in checkIntellectPlay share one
        // read of the cached config.
        if (configBean == null ) {
            String configPath = Const.LocalRes.DIR_JSON + "intellect_play_config.json";
            Log.v(TAG, "configPath:"+configPath);
            String jsonStr = FileUtils.file2String(configPath);
            Log.v(TAG, "jsonStr:"+jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    // A parse failure is printed and leaves configBean null, which callers treat
                    // as the feature being off.
                    configBean = GsonFormatUtil.getResultFromJsonString(jsonStr, IntellectPlayConfigBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Called whenever the cache was empty, even if the file read succeeded. The refresh
            // only rewrites the file, so the value returned now is the one just read locally.
            loadConfigBeanFromServer();
        }
        return configBean;
    }

    /**
     * Fetches the config in the background through the delayed thread pool with 5000 as its
     * timeOut argument. The response is written to the same JSON file that loadConfigBean reads,
     * never to configBean directly.
     */
    private void loadConfigBeanFromServer() {
        Log.v(TAG, "loadConfigBeanFromServer: ");
        int timeOut = 5000;
        String methodName = "LoadConfig";
        ThreadUtils.post2DelayThreadPool(new NamedRunnable(methodName) {
            @Override
            protected void execute() {
                Log.v(TAG, "loadConfigBeanFromServer");
                String configPath = Const.LocalRes.DIR_JSON + "intellect_play_config.json";
                Log.v(TAG, "loadConfigBeanFromServer configPath:"+configPath);
                try {
                    String data = HttpUtils.postHttpSync(GenerateURL.genIntellectPlayConfigFormBody(), Const.ServerUrl.GET_INTELLECT_PLAY_CONFIG, null);
                    Log.v(TAG, "loadConfigBeanFromServer data:"+data);
                    if (data != null) {
                        IntellectPlayConfigBean resultFromJsonString = GsonFormatUtil.getResultFromJsonString(data, IntellectPlayConfigBean.class);
                        // The file is overwritten only when the response parses and reports
                        // error_code 1000, so a failed response keeps the previous file.
                        boolean equals = resultFromJsonString != null && resultFromJsonString.getError_code() == 1000;
                        if (equals) {
                            FileUtils.saveStringToFile(data, configPath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, timeOut);
    }

    /**
     * 根据启动类型切换不同的开机智能推荐方式
     */
    public void checkIntellectPlay(boolean ignorePriority) {
        Log.v(TAG, "checkIntellectPlay: ");
        // The checks run on the logic thread because loadConfigBean may read a file.
        ThreadUtils.post2Logic(new Runnable() {
            @Override
            public void run() {
                // The system property acts as a flag: after the first pass sets it to "true",
                // later calls do nothing unless ignorePriority is true.
                String prop = MSystemProperties.getInstance().get("sys.cyberui.intellectplay.boot", "false");
                int bootMode = SettingsManager.getBootMode();
                Log.v(TAG, "checkIntellectPlay: coldBootFlag " + prop + ",bootMode " + bootMode);
                // ignorePriority bypasses both this flag and the priority check below.
                if ("false".equals(prop) || ignorePriority) {
                    //第一次冷启动，置true
                    MSystemProperties.getInstance().set("sys.cyberui.intellectplay.boot", "true");
                    boolean switchStatus = IntellectPlayProperties.isSwitch();
                    IReportApi iReportApi = CA.of(IReportApi.class);
                    iReportApi.getBIReportApi().formatParamsAndReport("3B4B0B830C", 1, String.valueOf(switchStatus));
                    IntellectPlayConfigBean configBean = IntellectPlayManager.getInstance().loadConfigBean();
                    Log.v(TAG, "checkIntellectPlay: configBean " + configBean);
                    if (configBean != null) {
                        // Unless ignorePriority is set, only priority 2 lets the recommendation
                        // run. Any other value records a not-shown result, because the countdown
                        // into the source has priority.
                        if (configBean.getPriority() != 2 && !ignorePriority) {
                            ReportHandler.reportResult(ReportHandler.Builder.newBuilder().result("不展示")
                                    .reason("倒计时进信源优先级更高")
                                    .build());
                            return;
                        }
                        // Only bootMode 1 is handled here; for other modes nothing happens after
                        // the config is loaded.
                        if (bootMode == 1) {
                            // A cold start needs both the stored switch and the config's
                            // cold_switch.
                            if (switchStatus && configBean.isCold_switch()) {
                                IntellectPlayManager.getInstance().intellectPlayCold();
                            } else if (countDownListener != null) {
                                ReportHandler.reportResult(ReportHandler.Builder.newBuilder().result("不展示")
                                        .reason("开机智能推荐功能未打开")
                                        .functionStatus("true")
                                        .build());
                                Log.v(TAG, "checkIntellectPlay: IntellectPlayConst.STATE " + IntellectPlayConst.STATE);
                                countDownListener.countDownSource();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 在指定范围内(根据resume_hours)，根据优先级，返回播放最近一条历史记录
     */
    public IntellectHistoryBean findHistoryByCount(int max_count, List<IntellectPlayConfigBean.PackageAction> action_list, int resume_hours) {
        // An empty whitelist can match nothing, so the database is not queried.
        if (action_list == null || action_list.size() == 0) {
            return null;
        }
        VideoHistoryOperate videoHistoryOperate = new VideoHistoryOperateImpl();
        Context context = ContextUtil.getContext();
        if (context == null) {
            Logger.w(TAG, "findHistoryByCount: context is null");
            return null;
        }
        String tabMode = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
        // At most max_count entries for the current tab mode are examined.
        List<HistoryFavoriteBean> allVideoHistoryList = videoHistoryOperate.queryOnlyVideoHistoryWithMode(context, max_count, tabMode);
        Log.v(TAG, "findHistoryByCount: "+ allVideoHistoryList);
        if (allVideoHistoryList == null) {
            return null;
        }
        // Actions map to package names; a duplicate action keeps the package of its last
        // occurrence.
        Map<String, String> packageMap = new HashMap<>();
        for (IntellectPlayConfigBean.PackageAction packageAction : action_list) {
            packageMap.put(packageAction.getAction(), packageAction.getPackageName());
        }
        // Entries are tried in the order the query returns them, and the first one that passes
        // every check is returned.
        for (HistoryFavoriteBean historyOrFav : allVideoHistoryList) {
            Log.v(TAG, "findHistoryByCount: historyOrFav "+(historyOrFav == null ? "null" : historyOrFav.getVideoName()));
            if (historyOrFav == null) {
                continue;
            }
            IntellectHistoryBean historyBean = new IntellectHistoryBean(historyOrFav);
            ConfigBean configBean = ConfigBeanManager.getInstance().getConfigBean();
            if (configBean != null) {
                // Entries whose source is on the replace blacklist are never offered.
                if (checkVideoInBlackList(historyBean, configBean.getReplace_blacklist())) {
                    Logger.i(TAG, "findHistoryByCount: current video history is in black list,so continue");
                    continue;
                }
                // A replaceable entry is used only if its replacement is running and complete, in
                // which case its identifying fields are swapped for the replacement's.
                if (checkVideoShouldReplaced(historyBean, configBean.getReplace_package())) {
                    if (!checkVideoReplacedSuccess(historyOrFav)) {
                        Logger.i(TAG, "findHistoryByCount:current video replaced now failed,so continue");
                        continue;
                    } else {
                        //已经播放过的视频卡片被替换。则把historyBean中的数据都更换成最终替换后视频的数据
                        // 注意：除了VideoId、SrcApp、PackageName、EpisodeId字段，其他字段保持之前的数据
                        historyBean.setVideoId(historyOrFav.getReplacedNowVideoId());
                        historyBean.setSrcApp(historyOrFav.getReplacedNowSrcApp());
                        historyBean.setPackageName(historyOrFav.getReplacedNowPackageName()); //替换后的播放器包名
                        historyBean.setEpisodeId(historyOrFav.getReplacedNowEpisodeId()); //替换的后的剧集信息
                        historyBean.setOldSrcApp(historyOrFav.getSrcApp()); //被替换的播放源
                        historyBean.setOldCategoryId(historyOrFav.getCategoryId());
                    }
                }
            }

            // Checks run in this order and short-circuit. checkWhitePackage may also write the
            // resolved package name into historyBean.
            if (checkWhitePackage(historyBean, packageMap) && checkLastTime(historyBean, resume_hours) && checkPlayDuration(historyBean)) {
                return historyBean;
            }
        }
        return null;
    }

    /**
     * 检查记录时间是否在resume_hours小时以内
     */
    private boolean checkLastTime(HistoryFavoriteBean historyOrFav, int resume_hours) {
        long currentTime = System.currentTimeMillis();
        String receivedtime = historyOrFav.getReceivedtime();
        // An entry with no received time counts as too old.
        if (TextUtils.isEmpty(receivedtime)) {
            return false;
        }
        try {
            // The timestamp is 14 digits, for example 20240101083000, read in the device's default
            // time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // Non-lenient parsing makes an invalid field such as month 13 throw, which returns
            // false, instead of rolling over into the next year.
            sdf.setLenient(false);
            Date date = sdf.parse(receivedtime);
            long time = date.getTime();
            long offsetTime = currentTime - time;
            Log.v(TAG, "checkLastTime: currentTime "+currentTime+",time "+time+",offsetTime "+offsetTime);
            // Example: resume_hours 24 allows up to 86,400,000 ms. A timestamp in the future gives
            // a negative offset and fails. The product is int arithmetic, so it stays exact up to
            // 596 hours.
            if (offsetTime <= resume_hours * 60 * 60 * 1000 && offsetTime >= 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean checkWhitePackage(HistoryFavoriteBean historyOrFav, Map<String, String> packageMap) {
        String srcApp = historyOrFav.getSrcApp();
        Log.v(TAG, "checkWhitePackage: srcApp "+srcApp);
        // checkPlayDuration later reads srcApp without a null check; this early return keeps null
        // or empty sources from reaching it.
        if (TextUtils.isEmpty(srcApp)) {
            return false;
        }

        String cmdstring = historyOrFav.getCmdstring();
        if (!TextUtils.isEmpty(cmdstring)) {
            try {
                // A cmdstring whose JSON "type" is 1 is checked by URI instead, and that result is
                // final. A parse error or a missing "type" is logged and falls through to the
                // action check.
                JSONObject jsonObject = new JSONObject(cmdstring);
                if (jsonObject.getInt("type") == 1) {
                    //使用uri来校验白名单
                    return checkWhitePackageWithUri(historyOrFav, packageMap);
                }
            } catch (JSONException e) {
                Logger.i(TAG, "parse cmdString to json error");
            }
        }

        // srcApp is used as an intent action. It passes only if it is a whitelist key and one of
        // the activities resolving it belongs to the whitelisted package.
        if (packageMap.containsKey(srcApp)) {
            List<ResolveInfo> resolveInfos = resolvePackageName(ContextUtil.getContext(), new Intent(srcApp));
            Log.v(TAG, "checkWhitePackage: resolveInfos "+resolveInfos);
            if (resolveInfos != null) {
                for (ResolveInfo resolveInfo : resolveInfos) {
                    if (resolveInfo.activityInfo != null) {
                        if (TextUtils.equals(packageMap.get(srcApp), resolveInfo.activityInfo.packageName)) {
                            // The resolved package is stored on the entry so later steps launch
                            // that package.
                            historyOrFav.setPackageName(resolveInfo.activityInfo.packageName);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 使用uri来校验白名单
     */
    public static boolean checkWhitePackageWithUri(HistoryFavoriteBean historyOrFav, Map<String, String> packageMap) {
        if (historyOrFav == null) {
            return false;
        }
        if (packageMap == null) {
            return false;
        }
        Logger.i(TAG, "checkWhitePackageWithUri start ...");
        String videoId = historyOrFav.getVideoId();
        String episodeId = historyOrFav.getEpisodeId();
        String srcApp = historyOrFav.getSrcApp();

        // An empty matchKey means no whitelist key matched.
        String matchKey = "";
        Iterator<String> iterator = packageMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // A key that needs an id the entry lacks cannot match, so it is skipped.
            if ((videoId == null && key.contains(REPLACE_VIDEO_ID)) || (episodeId == null && key.contains(REPLACE_EPISODE_ID))) {
                continue;
            }
            String replacedKey = key.replace(REPLACE_VIDEO_ID, videoId != null ? videoId : REPLACE_VIDEO_ID)
                    .replace(REPLACE_EPISODE_ID, episodeId != null ? episodeId : REPLACE_EPISODE_ID);
            Logger.i(TAG, "replaced action is:" + replacedKey);
            if (TextUtils.equals(srcApp, replacedKey)) {
                matchKey = key;
                break;
            }
        }

        if (!TextUtils.isEmpty(matchKey)) {
            Logger.i(TAG, "package name is:" + historyOrFav.getPackageName() + " -- " + packageMap.get(matchKey));
            String historyPackageName = historyOrFav.getPackageName();
            //优先使用播放历史中的包名做白名单校验，如果播放历史没有记录包名，则再通过隐式意图的方式解析
            if (!TextUtils.isEmpty(historyPackageName)) {
                // When the history recorded a package, the check is a plain comparison with no
                // activity resolution.
                return TextUtils.equals(packageMap.get(matchKey), historyPackageName);
            } else {
                Intent intent = new Intent();
                // The intent data is the matched key as configured, placeholders included, not the
                // substituted string.
                intent.setData(Uri.parse(matchKey));
                List<ResolveInfo> resolveInfos = resolvePackageName(ContextUtil.getContext(), intent);
                Log.v(TAG, "checkWhitePackage: resolveInfos " + resolveInfos);
                if (resolveInfos != null) {
                    for (ResolveInfo resolveInfo : resolveInfos) {
                        if (resolveInfo.activityInfo != null) {
                            if (TextUtils.equals(packageMap.get(matchKey), resolveInfo.activityInfo.packageName)) {
                                historyOrFav.setPackageName(resolveInfo.activityInfo.packageName);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null rather than an empty list when nothing resolves. A null context throws inside
     * the try and is logged, also giving null.
     */
    public static List<ResolveInfo> resolvePackageName(Context context, Intent intent) {
        List<ResolveInfo> resolveInfos = null;
        try {
            resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        } catch (Exception e) {
            Logger.e(TAG, Logger.getStackTraceString(e));
        }
        if (resolveInfos != null && resolveInfos.size() > 0) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                if (resolveInfo.activityInfo != null) {
                    Log.v(TAG, "resolvePackageName: resolveInfo packageName "+resolveInfo.activityInfo.packageName+",resolveInfo.activityInfo "+resolveInfo.activityInfo.name);
                }
            }
            return resolveInfos;
        }
        return null;
    }

    /**
     * 播放时长校验，大于0且小于100%均通过
     */
    private boolean checkPlayDuration(HistoryFavoriteBean historyFavoriteBean) {
        long duration = historyFavoriteBean.getDuration();
        String srcApp = historyFavoriteBean.getSrcApp();
        long currentPosition ;
        //这些播放源的播放位置需除以1000换算
        if (srcApp.contains("com.qiyi.video") || srcApp.contains("com.litchi.vip")
                || srcApp.contains("com.ralsadex.qiyiguo")) {
            currentPosition = historyFavoriteBean.getCurrentPosition() / 1000;
        } else {
            currentPosition = historyFavoriteBean.getCurrentPosition();
        }

        int progress = -1;
        DecimalFormat df = new DecimalFormat("0");
        // Example: position 1200 and duration 3600 give 33.33, formatted as "33". DecimalFormat
        // "0" rounds half-even, so 99.6 becomes "100" and fails.
        if (currentPosition >= 0 && duration > 0) {
            progress = Integer.valueOf(df.format((float) currentPosition / duration * 100));
        }
        Log.v(TAG, "checkPlayDuration: " + historyFavoriteBean.getVideoName() + ",progress " + progress);
        // Both unstarted (0) and finished (100) entries are rejected, and so is a zero duration,
        // which leaves progress at -1.
        return progress > 0 && progress < 100;
    }

    /**
     * 检查视频源是否在替换黑名单中
     */
    private boolean checkVideoInBlackList(HistoryFavoriteBean historyBean, String replace_blacklist) {
        if (historyBean == null || replace_blacklist == null || historyBean.getSrcApp() == null) {
            return false;
        }
        // This is a substring test, so the entry matches if its source appears anywhere in the
        // blacklist string.
        return replace_blacklist.contains(historyBean.getSrcApp());
    }

    /**
     * 校对视频源是否是被替换的源
     */
    private boolean checkVideoShouldReplaced(HistoryFavoriteBean historyBean, String replace_package) {
        // Besides a substring match on replace_package, the entry's category id must be "106".
        return historyBean != null && replace_package != null && historyBean.getSrcApp() != null
                && replace_package.contains(historyBean.getSrcApp())
                && TextUtils.equals(historyBean.getCategoryId(), String.valueOf(106));
    }

    /**
     * 检查已经播放过的视频替换是否成功
     */
    private boolean checkVideoReplacedSuccess(HistoryFavoriteBean historyOrFav) {
        // The replacement counts only while its running flag is set and both its source and video
        // id are non-empty.
        return historyOrFav != null && historyOrFav.isReplacedNowRunning() && !TextUtils.isEmpty(historyOrFav.getReplacedNowSrcApp())
                && !TextUtils.isEmpty(historyOrFav.getReplacedNowVideoId());
    }

    /**
     * 加载接口数据
     */
    public RecommendBean loadRecommendVideo() {
        // Returning null without a network makes intellectPlay schedule a retry rather than fall
        // back immediately.
        boolean isNetWorkAvailable = NetworkUtil.isNetworkAvailable();
        if (!isNetWorkAvailable) {
            Log.v(TAG, "loadRecommendVideo: isNetWorkAvailable false return null");
            return null;
        }
        boolean oaidStatus = PersonalRecommendManager.getOAIDStatus();
        if (!oaidStatus) {
            return null;
        }
        RecommendBean recommendBean = null;
        try {
            String data = HttpUtils.postHttpSync(GenerateURL.getRecommendFormBody(), Const.ServerUrl.GET_INTELLECT_PLAY_RECOMMEND, null);
            Log.v(TAG, "loadRecommendVideo data:"+data);
            if (data != null) {
                // Any parsed response is returned whatever its error_code; callers decide what
                // counts as success.
                recommendBean = GsonFormatUtil.getResultFromJsonString(data, RecommendBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v(TAG, "loadRecommendVideo: recommendBean " + recommendBean);
        return recommendBean;
    }


    /**
     * 联网成功时重试
     */
    public void networkRetry() {
        Log.v(TAG, "networkRetry: retryRunnable " + retryRunnable + ",sWorker " + sWorker + ",isRunning " + isRunning);
        try {
            // Acts only when the network is back, a retry exists, the worker is alive and the
            // retry is not already running.
            if (NetworkUtil.isNetworkAvailable() && retryRunnable != null && sWorker != null && !isRunning) {
                Log.v(TAG, "networkRetry: postAtFrontOfQueue");
                if (sWorker != null) {
                    // Removing the delayed copy first keeps the retry from running twice.
                    sWorker.removeCallbacks(retryRunnable);
                    // postAtFrontOfQueue runs the retry ahead of anything else queued on the
                    // worker.
                    sWorker.postAtFrontOfQueue(retryRunnable);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, Logger.getStackTraceString(e));
        }
    }

    /**
     * 执行历史记录逻辑
     */
    private void doHistoryLogic(int type, IntellectPlayConfigBean configBean, CallBack callBack) {
        Log.v(TAG, "doHistoryLogic: type " + type + ",callBack " + callBack);
        // Both null cases return without a callback or a report.
        if (configBean == null || callBack == null) {
            return;
        }
        IntellectHistoryBean videoHistoryOrFav = null;
        //冷启动开关
        boolean coldBooleanSwitch = type == IntellectPlayConst.TYPE_COLD && configBean.isCold_switch();
        //秒开机开关
        boolean strBooleanSwitch = type == IntellectPlayConst.TYPE_STR && configBean.isStr_switch();
        if(coldBooleanSwitch || strBooleanSwitch) {
            videoHistoryOrFav = findHistoryByCount(configBean.getMax_count(), configBean.getAction_list(), configBean.getResume_hours());
        }
        Log.v(TAG, "doHistoryLogic intellectPlay: videoMyHistoryOrFav "+(videoHistoryOrFav != null ? videoHistoryOrFav.getVideoName() + videoHistoryOrFav.getVideoId() : "null"));
        if (videoHistoryOrFav != null && callBack != null) {
            callBack.onLoadSuccess(configBean, videoHistoryOrFav, type);
        } else if (callBack != null) {
            // Reports that no history entry qualified, then ends the run with onEmpty.
            ReportHandler.reportResult(ReportHandler.Builder.newBuilder().result("不展示")
                    .reason("没有符合条件的播放记录")
                    .functionStatus("true")
                    .build());
            callBack.onEmpty(type);
        }
    }

    /**
     * Captures the callback, boot type and config of the run whose request failed, and tries once
     * more. It stops if the watchdog fired, gives onEmpty if still offline, otherwise requests
     * again and delivers the recommendation or the history result.
     */
    class RetryRunnable implements Runnable {
        private CallBack callBack;
        private int type;
        private IntellectPlayConfigBean configBean;

        public RetryRunnable(CallBack callBack, int type, IntellectPlayConfigBean configBean) {
            this.callBack = callBack;
            this.type = type;
            this.configBean = configBean;
        }

        @Override
        public void run() {
            Log.v(TAG, "RetryRunnable run: ");
            // Marks the retry as running so networkRetry will not post it a second time.
            isRunning = true;
            if (checkBlockUp()) {
                return;
            }
            // With the network still down or no config, the run ends empty and the worker thread
            // stops.
            if (!NetworkUtil.isNetworkAvailable() || configBean == null) {
                if (callBack != null) {
                    callBack.onEmpty(type);
                }
                //停止运行
                quit();
                return;
            }
            RecommendBean recommendBean = loadRecommendVideo();
            // The second request also blocks, so the watchdog flag is checked again before using
            // its result.
            if (checkBlockUp()) {
                return;
            }
            // Success here is judged by the resource alone: it must be non-null and installed.
            if (recommendBean != null && recommendBean.getResource() != null && IntentUtil.checkResourceInstall(recommendBean.getResource())) {
                callBack.onRecommendSuccess(configBean, recommendBean, type);
            } else {
                doHistoryLogic(type, configBean, callBack);
            }
            //停止运行
            quit();
        }
    }

    public void addCountDownListener(ICountDownListener countDownListener) {
        // A single listener is kept; a later call replaces the earlier one.
        this.countDownListener = countDownListener;
    }

}
