/*
 * Drives one app download through a queue of app-store platforms and keeps a download window,
 * caller listeners and BI reports in step with it. The usual call order is: initContext or one of
 * the view initialisers, then initDownloadCommonParams, then initAppStorePlatform to build the
 * platform list, then notifyStartDownLoadAndShowDialog. The shared callback receives every
 * platform event. On a platform failure it drops the head of the list and restarts with the next
 * platform, until one succeeds or the list runs out. Both final outcomes notify the listeners,
 * dismiss the window and call release, which stops the platforms and clears the shared fields.
 */
package com.ralsadex.cyberui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.bean.AppInfo;
import com.ralsadex.cyberui.downloadplatform.DownloadDialogStateListener;
import com.ralsadex.cyberui.downloadplatform.DownloadProgressCallBack;
import com.ralsadex.cyberui.downloadplatform.IDownloadPlatformResultListener;
import com.ralsadex.cyberui.downloadplatform.MediaInfoBean;
import com.ralsadex.cyberui.downloadplatform.MiniLauncherDownloadCallback;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.multi.MultiAppFilter;
import com.ralsadex.cyberui.platform.AppStorePlatformFactory;
import com.ralsadex.cyberui.platform.IAppStorePlatform;
import com.ralsadex.mlbase.report.BIReporter;
import com.ralsadex.cyberui.templatedata.util.ConfigBeanUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 下载窗口代理类，供外部模块调用
 * 1、发起下载请求
 * 2、发起下载页面显示/隐藏
 * 3、整理下载日志上报信息
 * 4、调用上层接口
 * 5、下载逻辑封装
 * 6、释放资源
 */
public class DownloadWindowProxy {
    private static final String TAG = "Launcher_" + DownloadWindowProxy.class.getSimpleName();

    //下载平台相关信息
    private IAppStorePlatform curAppStorePlatform;
    /**
     * Works as a queue: startDownLoad always takes element 0, and onDownloadFailed removes element
     * 0, so the head is always the platform currently in use.
     */
    private List<IAppStorePlatform> iAppStorePlatformList; //下载平台列表
    /**
     * Set by onQuerySuccess; updateBiParams copies its version fields only when its platform
     * matches the platform being reported.
     */
    private AppInfo curAppInfo; //云控平台返回的app详细信息

    //调用方传递的相关信息
    private Context context;  //调用的 context
    private IDownloadPlatformResultListener listener = null; //结果上报监听
    private String appPackageName; //包名
    private String appName; //应用名称
    private String fromPackageName; //来源包名
    private int id;  //页面 id
    /**
     * Holds the caller's flag until initAppStorePlatform rewrites it in place, 1 to 4 and anything
     * else to -1, before passing it to the factory.
     */
    private int supportUpgradePlatform; //是否显示 升级平台
    private int supportSecondPlatform;  //是否显示 T2 平台
    private boolean supportLastPlatform = false;  //是否兜底
    /**
     * Besides progress, a non-null value changes success delivery: the main listener is also told
     * of success when the window is not showing, and miniListener is told at all.
     */
    private DownloadProgressCallBack progressCallBack; //多媒体接口上报下载进度监听
    /**
     * A non-null value makes platform stops also delete the downloaded package, maps failure
     * reasons to net_error/space_error, and suppresses the failure dialog.
     */
    private MiniLauncherDownloadCallback miniListener; //多媒体接口上报下载结果监听
    private DownloadDialogStateListener mStateListener;  //下载弹窗状态（显示/隐藏）监听

    //BI 上报相关信息
    private String uuid = "";
    private String appVersionCode = "";
    private String appVersionName = "";
    private String downloadViewMode = "";
    private String resId = "";
    /**
     * Epoch milliseconds of the last successful query, sent as the click time in appInstallReport.
     */
    private String QuerySuccessTime = ""; //app 查询成功时间
    /**
     * A non-empty value is one of the conditions for reportBi to send hassource "2".
     */
    private String storeAppName = ""; //云控查询返回的appName

    /**
     * Created only on the first initAppStorePlatform call, so the platform list is built once per
     * proxy until release.
     */
    private AppStorePlatformFactory appStorePlatformFactory;

    private DownloadWindow downloadWindow;

    /**
     * Highest progress seen so far, starting at 2; the window is always refreshed with this value,
     * so the bar never moves backwards.
     */
    private int curProgress = 2; // 根据下载过程动态更新丝滑进度条


    public DownloadWindowProxy() {
        Log.d(TAG, "DownloadWindowProxy: this = " + this.toString());
    }

    /**
     * Only stores the context; initAppStorePlatform fails with platform -1 if no context was set
     * by this or a view initialiser.
     */
    public void initContext(Context context) {
        this.context = context;
    }

    /**
     * 初始化最小简易样式-适配 TV 版
     *
     * @param context
     */
    public void initSimpleDownloadView(Context context) {
        // A null argument keeps any previously stored context, but the null argument is still what
        // a first-time DownloadWindow is built with.
        if (context != null) {
            this.context = context;
        }else {
            Log.e(TAG, "initSimpleDownloadView: context == null ");
        }
        // The window is created once and reused, so calling the other initialiser later just
        // switches the same window's style.
        if (downloadWindow == null) {
            downloadWindow = new DownloadWindow(context);
        }
        downloadWindow.simpleDownloadView();
        // Reapplies the stored state listener, so setDownloadDialogStateListener may be called
        // before or after the view is created.
        downloadWindow.setStateListener(mStateListener);
    }

    /**
     * 初始化最大样式-适配 TV 版
     *
     * @param context
     */
    public void initFullInfoDownloadView(Context context) {
        if (context != null) {
            this.context = context;
        }else {
            Log.e(TAG, "initSimpleDownloadView: context == null ");
        }
        if (downloadWindow == null) {
            downloadWindow = new DownloadWindow(context);
        }
        // Same sequence as the simple view; only the window style differs.
        downloadWindow.fullInfoDownloadView();
        downloadWindow.setStateListener(mStateListener);
    }

    /**
     * 初始化公用参数方法
     *
     * @param appPackageName         包名
     * @param appName                应用名称
     * @param fromPackageName        来源包名
     * @param id                     页面id
     * @param supportUpgradePlatform 是否兜底升级平台
     * @param supportLastPlatform    是否兜底
     */
    public void initDownloadCommonParams(String appPackageName, String appName, String fromPackageName, int id,
                                         int supportUpgradePlatform, int supportSecondPlatform, boolean supportLastPlatform) {
        Log.d(TAG, "setDownloadViewParams: appPackageName = " + appPackageName + "\n appName = " + appName
                + "\n fromPackageName = " + fromPackageName + "\n id = " + id
                + "\n supportUpgradePlatform = " + supportUpgradePlatform
                + "\n supportSecondPlatform = " + supportSecondPlatform + "\n supportLastPlatform = " + supportLastPlatform);

        this.appPackageName = appPackageName;
        this.appName = appName;
        this.fromPackageName = fromPackageName;
        this.id = id;
        this.supportUpgradePlatform = supportUpgradePlatform;
        this.supportSecondPlatform = supportSecondPlatform;
        this.supportLastPlatform = supportLastPlatform;
        // Parameters reach the window only if it already exists, so a view initialiser should run
        // before this for the window to receive them.
        if (downloadWindow != null) {
            downloadWindow.setRequestParams(appPackageName, appName, fromPackageName, id,
                    supportUpgradePlatform, supportSecondPlatform, supportLastPlatform);
        }
    }

    public void setDownloadCallBackListener(IDownloadPlatformResultListener listener) {
        this.listener = listener;
    }

    public void setDownloadProgressCallback(DownloadProgressCallBack progressCallBack) {
        this.progressCallBack = progressCallBack;
    }

    public void setMiniLauncherDownloadCallback(MiniLauncherDownloadCallback miniListener) {
        this.miniListener = miniListener;
    }

    public void setDownloadDialogStateListener(DownloadDialogStateListener mStateListener) {
        // Forwarded at once if a window exists; otherwise the view initialisers apply it when they
        // create the window.
        this.mStateListener = mStateListener;
        if (downloadWindow != null) {
            downloadWindow.setStateListener(mStateListener);
        }
    }

    /**
     * 只用于 多媒体接口进行 app升级，用于更新UI
     *
     * @param mediaInfoBean app 更新信息
     */
    public void initDownloadFullParams(MediaInfoBean mediaInfoBean) {
        //全屏升级需要刷新界面信息
        if (downloadWindow != null) {
            // Has no effect until a view initialiser has created the window.
            downloadWindow.appUpgradeUpdateView(mediaInfoBean);
        }
    }

    /**
     * 开启下载，并显示下载弹窗
     */
    public void notifyStartDownLoadAndShowDialog() {
        Log.d(TAG, "notifyStartDownLoadAndShowDialog: ");
        // Needs initAppStorePlatform to have run; with no platform list startDownLoad reports
        // failure with platform -1.
        startDownLoad();
    }

    /**
     * 1、 实例化 factory 类；
     * 2、 实例化下载平台
     * 3、通知接口上报异常
     */
    public void initAppStorePlatform() {
        // Failure here is reported via notifyInstallFailed with an empty error code, so
        // miniListener receives the plain reason text.
        if (context == null) {
            notifyInstallFailed(-1, appPackageName, "",
                    "传递参数context == null");
            return;
        }
        // 4 is the same code reportBi labels "upgrade"; for example, a caller value of 1 is passed
        // to the factory as 4 and a value of 0 as -1.
        if (supportUpgradePlatform == 1) {
            supportUpgradePlatform = 4;
        } else {
            supportUpgradePlatform = -1;
        }

        // On later calls the factory already exists, so the existing list is reused.
        if (appStorePlatformFactory == null) {
            appStorePlatformFactory = new AppStorePlatformFactory();
            iAppStorePlatformList = appStorePlatformFactory.getAppStorePlatformList(context,
                    supportUpgradePlatform, supportSecondPlatform, supportLastPlatform);
        }
        // A null list means no platform can be tried; callers are told with platform -1.
        if (iAppStorePlatformList == null) {
            notifyInstallFailed(-1, appPackageName, "",
                    "实例化下载平台异常");
            return;
        }
        Log.d(TAG, "initAppStorePlatform: iAppStorePlatformList.size() = " + iAppStorePlatformList.size());
    }

    /**
     * 1、发起下载，注册callback回调
     */
    private void startDownLoad() {
        // An empty list reaches the else branch, which is how onDownloadFailed's retry loop ends
        // up reporting a final failure.
        if (iAppStorePlatformList != null && iAppStorePlatformList.size() > 0) {
            //循环下载
            curAppStorePlatform = iAppStorePlatformList.get(0);
            Log.d(TAG, "notifyStartDownLoadAndShowDialog: curAppStorePlatform  = "
                    + curAppStorePlatform.platformName());
            // Registers the shared callback for this package before starting, so onStart and the
            // later events from this platform reach the proxy.
            curAppStorePlatform.setDownloadCallback(appPackageName, callback);
            curAppStorePlatform.startDownload(context, appPackageName, true);
        } else {
            Log.d(TAG, "startDownLoad: unKnowException...");
            notifyInstallFailed(-1, appPackageName, "",
                    "实例化下载平台异常");
        }
    }

    /**
     * 1、准备bi上报参数
     * 2、上报 bi核心方法
     *
     * @param action       对应动作 -- 如果是下载安装过程中，走参数透传，跳转商店 单独使用 -1000。
     * @param platform     平台
     * @param errorCode    错误码
     * @param packageName  包名信息
     */
    public void reportBi(String action, String packageName, int platform, String errorCode) {
        //更新 curAppStorePlatform 上报参数
        updateBiParams(platform);
        String downloadType;
        // Maps platform codes to labels: 2 AppStore, 1 JumpAppStore, 3 T2, 4 upgrade, and any
        // other code to an empty string.
        switch (platform) {
            case 2:
                downloadType = "AppStore";
                break;
            case 1:
                // Store-jump reports always use action "-1000", whatever action the caller passed.
                action = "-1000";
                downloadType = "JumpAppStore";
                break;
            case 3:
                downloadType = "T2";
                break;
            case 4:
                downloadType = "upgrade";
                break;
            default:
                downloadType = "";
        }
        // Defaults to "1"; "2" needs a local config with is_new_copywriting equal to 1 and a
        // non-empty storeAppName from a successful query.
        String hasSource = "1";
        ConfigBean configInfoByLocal = ConfigBeanUtil.getConfigInfoByLocal(context);
        // 1：文案不透传 2：文案透传
        if (configInfoByLocal != null && configInfoByLocal.getIs_new_copywriting() == 1 && ! TextUtils.isEmpty(storeAppName)) {
            hasSource = "2";
        }
        Logger.i(TAG, "reportBI = " + "3F3EF78703 : [ action = " + action + ", downloadType =  " + downloadType + ", packageName = " + packageName
                + " , errorCode = " + (TextUtils.isEmpty(errorCode) ? "" : errorCode) + " ,hasSource = " + hasSource + "]");
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3F3EF78703");
        map.put("action", action);
        map.put("fromlauncheruuid", uuid);
        map.put("targetpackagename", packageName);
        map.put("targetversioncode", appVersionCode);
        map.put("targetversionname", appVersionName);
        map.put("popuptype", downloadViewMode);
        map.put("cid", resId);
        map.put("downloadType", downloadType);
        // A null or empty error code is sent as an empty string, so success paths can pass null.
        map.put("errorCode", TextUtils.isEmpty(errorCode) ? "" : errorCode);
        map.put("hassource", hasSource);
        // uuid, version and popup-type values were refreshed by updateBiParams at the top of this
        // method; version fields may still hold values from an earlier report if curAppInfo did
        // not match.
        BIReporter.getSingleton().report(map);
    }

    /**
     * 监听下载成功，向对应调用方上报相关信息
     *
     * @param platform
     * @param packageName
     */
    private void notifyInstallSuccess(int platform, String packageName) {
        //对主流程的监听，需要判断 dialog 窗口状态
        if (listener != null && downloadWindow != null && downloadWindow.isShowing()) {
            // The main listener gets success here only while the window is showing, and at the
            // second call below only when it is not, so it is told at most once.
            listener.downloadSuccess(platform, packageName);
        } else {
            // 对dismiss状态进行区分，方便观察，排除不必要的问题
            if (downloadWindow != null) {
                Logger.d(TAG, "downloadWindowStatus dismiss" + ", can't open " + platform);
            } else {
                Logger.d(TAG, "downloadWindow = null");
            }
        }
        //多媒体接口上报流程
        if (listener != null && progressCallBack != null
                && !(downloadWindow != null && downloadWindow.isShowing())) {
            // Covers media callers that set a progress callback but have no visible window.
            listener.downloadSuccess(platform, packageName);
        }
        // miniListener is told of success only when a progress callback is also set.
        if (miniListener != null && progressCallBack != null) {
            miniListener.downloadSuccess(platform, packageName);
        }
    }

    /**
     * 监听下载失败，向对应调用方上报相关信息
     *
     * @param platform
     * @param packageName
     */
    private void notifyInstallFailed(int platform, String packageName, String errorCode, String reason) {
        Log.d(TAG, "notifyInstallFailed: errorCode: " + errorCode + " ,reason: " + reason);
        //向app 调用方上报
        if (listener != null) {
            listener.downloadFailed(platform, packageName, reason);
        }
        //向多媒体接口调用方上报
        if (miniListener != null) {
            // Example: errorCode "6", errorCode "0" or reason "net exception" all become
            // "net_error"; reason "data_space_unenough" becomes "space_error"; any other reason is
            // passed through unchanged.
            if (errorCode.equals(String.valueOf(6))
                    || (errorCode.equals(String.valueOf(0)))
                    || reason.equals("net exception")) {
                miniListener.downloadFailed(platform, packageName, errorCode, "net_error");
            } else if (reason.equals("data_space_unenough")) {
                miniListener.downloadFailed(platform, packageName, errorCode,
                        "space_error");
            } else {
                miniListener.downloadFailed(platform, packageName, errorCode, reason);
            }
        }
        if (listener == null && miniListener == null) {
            Log.e(TAG, "initDownloadCommonParams，exception = " + reason);
        }
    }

    //更新平台并显示下载页面
    private void showDownloadView(int platform) {
        if (downloadWindow != null) {
            //更新页面 platform
            downloadWindow.updatePlatform(platform);
            downloadWindow.show();
        }
    }

    //dismiss 下载页面
    private void dismissDownloadView() {
        if (downloadWindow != null) {
            // Marks the window so its dismiss path also sends a BI log; the flag must be set
            // before dismiss runs.
            downloadWindow.setDismissShouldReportBi(); // Should report bi log after dismiss
            downloadWindow.dismiss();
        }
    }

    //下载失败提示 dialog 显示
    private void showFailedDownloadView(String reason) {
        // A fresh failure dialog is built each time; nothing is shown without a context.
        if (context != null) {
            DownloadFailedWindow downloadFailedWindow = new DownloadFailedWindow(context);
            downloadFailedWindow.showTclDialog(reason);
        }
    }

    /**
     * 释放当前下载平台资源，直接暂停下载
     */
    private void releaseCurAppStorePlatform() {
        // Called only from onDownloadFailed, just before the head of the list is removed, so it
        // stops the platform that failed.
        if (curAppStorePlatform != null) {
            Log.d(TAG, "releaseCurAppStorePlatform: curPlatform = " + curAppStorePlatform.platformName());
            // 多媒体调用进行区分，同步删除下载软件包
            if (miniListener != null) {
                // Media callers also delete the partial package; other callers only stop the task.
                curAppStorePlatform.stopAndDeleteDownload(appPackageName);
            } else {
                curAppStorePlatform.stopDownload(appPackageName);
            }
        }
        // Cleared even when it was already null, so startDownLoad must pick the next head again.
        curAppStorePlatform = null;
    }

    //更新对应 bi 上报需要的部分参数
    private void updateBiParams(int platform) {
        // Recomputed on every report, because the window mode and page id may change between
        // reports.
        uuid = PlatformInfo.getInstance().uuid;
        downloadViewMode = String.valueOf(getDownloadViewMode());
        resId = String.valueOf(id);
        // Version fields are kept from the previous report when no app info is known yet or it
        // came from a different platform; both start as empty strings.
        if (curAppInfo != null && curAppInfo.getPlatform() == platform) {
            appVersionCode = String.valueOf(curAppInfo.getVersionCode());
            appVersionName = curAppInfo.getVersionName();
        }
    }

    //释放部分参数
    private void release() {
        //移除 filter 映射关系
        MultiAppFilter.getInstance().removeMapFilter(appPackageName);
        // Runs after both final outcomes; it drops every reference, so the proxy needs its
        // listeners, view and platform setup again before another download.
        if (curAppStorePlatform != null) {
            curAppStorePlatform = null;
        }
        if (curAppInfo != null) {
            curAppInfo = null;
        }
        //释放 下载平台相关
        if (iAppStorePlatformList != null && !iAppStorePlatformList.isEmpty()) {
            // Each remaining platform loses this package's callback before it is stopped, so it
            // sends no further events to this proxy.
            for (IAppStorePlatform platform : iAppStorePlatformList) {
                //清空各平台持有的回调
                platform.setDownloadCallback(appPackageName, null);
                //停止下载
                if (miniListener == null) {
                    // 普通流程和跳转商店直接停止下载任务即可
                    platform.stopDownload(appPackageName);
                } else {
                    // 多媒体调用，需要删除已下载软件包
                    platform.stopAndDeleteDownload(appPackageName);
                }
            }
            // The list and factory are released together, though the factory field is kept; a
            // later initAppStorePlatform therefore reuses that factory and does not build a new
            // list.
            iAppStorePlatformList.clear();
            iAppStorePlatformList = null;
        }
        //移除对主界面的引用
        if (downloadWindow != null) {
            downloadWindow = null;
        }
        if (listener != null) {
            listener = null;
        }
        if (miniListener != null) {
            miniListener = null;
        }
        //清空监听回调
        if (callback != null) {
            callback = null;
        }
        //平台factory 内部release
        if (appStorePlatformFactory != null) {
            appStorePlatformFactory.release();
        }
    }

    private int getDownloadViewMode() {
        // The mode comes from a static accessor on DownloadWindow; 1 is reported when no window
        // exists.
        if (downloadWindow != null) {
            return DownloadWindow.getViewMode();
        }
        return 1;
    }

    /**
     * 重置下载弹窗
     */
    public void resetDownloadWindow() {
        // Only the window and main listener are dropped; platforms, miniListener and the callback
        // are untouched, so a running download continues without UI.
        if (downloadWindow != null) {
            downloadWindow = null;
        }
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Shared by every platform in the list; onInstallSuccess and onDownloadFailed move their
     * follow-up work to the UI thread with post2UI.
     */
    private IAppStorePlatform.DownloadCallback callback = new IAppStorePlatform.DownloadCallback() {
        @Override
        public void onStart(int platform, String packageName) {
            Log.d(TAG, "onStart: packageName = " + packageName);
            // The media progress callback is told first, then the window is given the platform
            // that actually started and is shown.
            if (progressCallBack != null) {
                progressCallBack.onStart();
            }
            showDownloadView(platform);
        }

        // Action "6" is sent for each platform attempted, so a download that falls through several
        // platforms reports once per platform.
        @Override
        public void onTryDownLoad(int platform, String packageName) {
            // 1、正在使用的平台上报
            reportBi("6", packageName, platform, "");
        }

        @Override
        public void onQuerySuccess(AppInfo appInfo) {
            if (appInfo != null) {
                Log.d(TAG, "onQuerySuccess: appInfo = " + appInfo.toString());
            }
            // A null appInfo is stored as well, which stops updateBiParams from refreshing version
            // fields.
            curAppInfo = appInfo;//更新 appInfo
            //BI 上报，查询成功时间
            QuerySuccessTime = String.valueOf(System.currentTimeMillis());
            if (downloadWindow != null && appInfo != null) {
                //更新icon图标和 名称
                storeAppName = appInfo.getAppName();
                downloadWindow.refreshDownloadWindowUI(appInfo.getIconUrl(), appInfo.getAppName());
                //判断当前的应用，如果大于刷新进度，直接赋值
                if (curProgress > 2) {
                    // If download progress came in before the query result, the bar is set again
                    // to the saved value, with a file size of 0.
                    downloadWindow.refreshDownloadWindowProgress(curProgress,0L);
                }
            }
        }

        @Override
        public void onDownloadChanged(int progress, long fileSize) {
            if (progressCallBack != null) {
                progressCallBack.updateProgress(progress);
            }
            if (downloadWindow != null) {
                // 下载平台进度结果跳变
                if (progress > curProgress) {
                    // Example: curProgress 2 and then progress 1 still shows 2; progress 40 then
                    // 35 shows 40 then 40.
                    curProgress = progress;
                }
                downloadWindow.refreshDownloadWindowProgress(curProgress,fileSize);
            }
        }

        @Override
        public void onDownloadSuccess(int platform, String packageName) {
            Log.d(TAG, "onDownloadSuccess: platform = " + platform + " packageName = " + packageName);
            // Action "2" is download success; the window then switches to its installing state.
            reportBi("2", packageName, platform, null);
            //更新页面刷新为安装状态
            if (downloadWindow != null) {
                downloadWindow.refreshDownloadWindowProgressInstalling();
            }
            //上报智能应用管家-下载成功事件
            if (curAppInfo != null) {
                Log.i(TAG, "APP_SMART_UNINSTALL_INSTALL 下载完成 : " + curAppInfo.toString());
            }
            // The extra install report is sent only for platform 2 and only when query info
            // exists; its version fields are the ones set by the reportBi call above.
            if (platform == 2) {
                if (curAppInfo != null) {
                    appInstallReport("3B1F51E1F7", "下载完成",
                            QuerySuccessTime, String.valueOf(System.currentTimeMillis()),
                            packageName, appVersionCode, appVersionName, "欢网");
                }
            }
        }

        @Override
        public void onInstallSuccess(int platform, String packageName) {
            Log.d(TAG, "onInstallSuccess: platform = " + platform + " ,packageName = " + packageName);
            // Action "3" is install success; the window then shows its done state.
            reportBi("3", packageName, platform, null);
            //更新页面刷新为安装成功状态
            if (downloadWindow != null) {
                downloadWindow.refreshDownloadWindowProgressDone();
            }
            //上报智能应用管家-安装完成事件
            if (curAppInfo != null) {
                Log.i(TAG, "APP_SMART_UNINSTALL_INSTALL 安装成功 : " + curAppInfo.toString());
            }
            if (platform == 2) {
                if (curAppInfo != null) {
                    appInstallReport("3B1F51E1F7", "安装成功",
                            QuerySuccessTime, String.valueOf(System.currentTimeMillis()),
                            packageName, appVersionCode, appVersionName, "欢网");
                }
            }
            //刷新页面，切换至主线程
            ThreadUtils.post2UI(new Runnable() {
                @Override
                public void run() {
                    // Uses the proxy's package name rather than the callback argument; the order
                    // is notify, then dismiss, then release, because release nulls the listeners
                    // and window.
                    notifyInstallSuccess(platform, appPackageName);
                    dismissDownloadView();
                    release();
                }
            });
        }

        @Override
        public void onDownloadFailed(int platform, String errorCode, String reason, boolean... isSimpleDownload) {
            Log.d(TAG, "onDownloadFailed: platform = " + platform + " ,reason = " + reason);

            //移除当前失败的下载平台
            if (iAppStorePlatformList != null && iAppStorePlatformList.size() >= 1) {
                // Stops and forgets the failed head before removing it, so the next startDownLoad
                // takes the following platform.
                releaseCurAppStorePlatform();
                // The list is changed before the post, so the runnable sees the shortened list
                // when it runs.
                iAppStorePlatformList.remove(0);
            }
            //上报下载失败
            reportBi("5", appPackageName, platform, errorCode);
            //刷新页面，切换至主线程
            ThreadUtils.post2UI(new Runnable() {
                @Override
                public void run() {
                    // Example: with three platforms where the first two fail, two failure reports
                    // are sent, startDownLoad runs twice on the UI thread, and the third
                    // platform's result decides the outcome.
                    if (iAppStorePlatformList != null && !iAppStorePlatformList.isEmpty()) {
                        //仍有剩余平台，循环下载，不断上报
                        startDownLoad();
                    } else {
                        // The failure dialog is skipped when the final failure is a store jump
                        // (platform 1 with reason "jump_store") and whenever a miniListener is
                        // set.
                        notifyInstallFailed(platform, appPackageName, errorCode, reason);
                        // 跳转商店或多媒体调用，不进行悬浮窗弹窗操作
                        if (!(platform == 1 && reason.equals("jump_store"))
                                && miniListener == null) {
                            //失败显示提示 dialog
                            showFailedDownloadView(reason);
                        }
                        //dismiss 页面
                        dismissDownloadView();
                        release();
                    }
                }
            });
        }

        // Sends the install-manager event; the caller supplies the query success time as click
        // time and the current time as install time.
        private void appInstallReport(String type, String action,
                                      String clickTime, String installTime,
                                      String apppackagename, String thirdAppVercode,
                                      String thirdAppversion, String appSource) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("type", type);
            paramsMap.put("action", action);
            paramsMap.put("clicktime", clickTime);
            paramsMap.put("installtime", installTime);
            paramsMap.put("apppackagename", apppackagename);
            paramsMap.put("thirdappvercode", thirdAppVercode);
            paramsMap.put("thirdappversion", thirdAppversion);
            paramsMap.put("appsource", appSource);
            BIReporter.getSingleton().report(paramsMap);
        }
    };

}
