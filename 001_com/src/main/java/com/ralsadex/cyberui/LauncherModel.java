/*
 * Holds the launcher's template and page content and drives every load of it. loadCyberData builds
 * a TemporaryTemplateManager and refills mPagesContentBean. PullColumnsData and loadColumns page
 * column data from the server into each PageBean's list rows, while the real-time and single-tab
 * paths refresh blocks of a tab already on screen. Work runs on three static handler threads:
 * sWorker is the main queue, realTimeWorker carries network work and follow-up page requests, and
 * preloadHandler serves preloading. Results reach the UI only through the weakly held Callbacks,
 * so initialize must run before startLoader, which returns early when no live callback exists. As
 * a BroadcastReceiver, the same object turns system and app broadcasts into handlers that share
 * flags such as templateWillUpdate and realTimeRequestCancelled with the worker tasks.
 */
package com.ralsadex.cyberui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import com.nostra13.universalimageloader.core.download.ImageUrlInterceptor;
import com.ralsadex.apputils.AppHelper;
import com.ralsadex.apputils.shop.ShopUtil;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.application.appload.LoadApp;
import com.ralsadex.cyberui.apputil.application.entity.AllAppsList;
import com.ralsadex.cyberui.apputil.application.entity.BlackList;
import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.apputil.core.ILoadAppApi;
import com.ralsadex.cyberui.autoreco.AutoRecoColumnController;
import com.ralsadex.cyberui.autoreco.PlaceHolderRecoColumnManager;
import com.ralsadex.cyberui.block.BlockConfig;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenterSelector;
import com.ralsadex.cyberui.block.presenter.ListRowPresenterSelector;
import com.ralsadex.cyberui.corepage.data.TemplateRepoImpl;
import com.ralsadex.cyberui.corepage.domain.ITemplateProvider;
import com.ralsadex.cyberui.corepage.domain.TemporaryTemplateManager;
import com.ralsadex.cyberui.corepage.util.CyberDataManager;
import com.ralsadex.cyberui.corepage.util.SingleTabUtils;
import com.ralsadex.cyberui.cp.MainCpChangeManager;
import com.ralsadex.cyberui.data.model.SingleTabModel;
import com.ralsadex.cyberui.displayblockview.JingDong.JDResourceManager;
import com.ralsadex.cyberui.displayblockview.block.immmersion.util.ImmersionBlockUtil;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdListener;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdManager;
import com.ralsadex.cyberui.domain.TemplateHelper;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.historydb.operate.impl.VideoFavoriteOperateImpl;
import com.ralsadex.cyberui.historydb.operate.impl.VideoHistoryOperateImpl;
import com.ralsadex.cyberui.intellectplay.IntellectPlayApi;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.settings.SettingsManager;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.KVStorage.AppConfigKVStorage;
import com.ralsadex.cyberui.middleware.util.KVStorage.BlockKVStorage;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.MemoryUtil;
import com.ralsadex.cyberui.middleware.util.SceneGuideStaticFunHelper;
import com.ralsadex.cyberui.middleware.util.StrStatusManager;
import com.ralsadex.cyberui.middleware.util.TracesUtil;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.middleware.util.plugin.PluginHelper;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.plugin.PluginApiManager;
import com.ralsadex.cyberui.plugin.api.RecentsApi;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.sceneguide.ISceneStateListener;
import com.ralsadex.cyberui.sceneguide.SceneGuideApi;
import com.ralsadex.cyberui.setting.SettingApi;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;
import com.ralsadex.cyberui.statusbar.StatusConst;
import com.ralsadex.cyberui.templatedata.appbean.LauncherIdBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ClassifyBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.FlowListBean;
import com.ralsadex.cyberui.templatedata.templatebean.FlowListResponse;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.PagesContentBean;
import com.ralsadex.cyberui.templatedata.templatebean.RecommendColumn;
import com.ralsadex.cyberui.templatedata.templatebean.TabData;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;
import com.ralsadex.cyberui.templatedata.util.BlockBeanUtil;
import com.ralsadex.cyberui.templatedata.util.ColumnsBlockBeanUtil;
import com.ralsadex.cyberui.templatedata.util.ColumnsTabBeanUtil;
import com.ralsadex.cyberui.templatedata.util.ConfigBeanUtil;
import com.ralsadex.cyberui.templatedata.util.PageBeanUtil;
import com.ralsadex.cyberui.templatedata.util.TemplateBeanUtil;
import com.ralsadex.cyberui.tv.SourceManager;
import com.ralsadex.cyberui.userdata.collecttion.ReportInfo;
import com.ralsadex.cyberui.utils.ActionHandlerDispatcher;
import com.ralsadex.cyberui.utils.AppDBDataUtils;
import com.ralsadex.cyberui.utils.ColumnsNotifyDataChange;
import com.ralsadex.cyberui.utils.ConfigInfoLoadUtil;
import com.ralsadex.cyberui.utils.ContentRefreshHelper;
import com.ralsadex.cyberui.utils.FlowUtils;
import com.ralsadex.cyberui.utils.NetConnectPointHandler;
import com.ralsadex.cyberui.utils.NormalActionHandler;
import com.ralsadex.cyberui.utils.SmartSoundBoxUtil;
import com.ralsadex.cyberui.utils.StartBehaviorHandler;
import com.ralsadex.cyberui.utils.StartUpReportUtil;
import com.ralsadex.cyberui.utils.StrActionHandler;
import com.ralsadex.cyberui.utils.TemplateUpdateUtil;
import com.ralsadex.cyberui.view.MyAppsBlockSet;
import com.ralsadex.cyberui.view.VideoHistoryBlockSet;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.ff.component.utils.common.StringUtils;
import com.ralsadex.ff.component.utils.common.ThreadUtils;
import com.ralsadex.httpdns.HttpDnsUtil;
import com.ralsadex.plugin.TPlugin;
import com.ralsadex.ui.wallpaper.WallPaperApi;
import com.ralsadex.ui.wallpaper.api.IManagerApi;
import com.ralsadex.ui.wallpaper.data.TabWallPaperBean;
import com.ralsadex.ui.wallpaper.data.TabWallPaperListBean;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Only initialize and startLoader synchronize on mLock. The other methods read and write these
 * fields from the receiver thread and the worker threads without a lock.
 */
public class LauncherModel extends BroadcastReceiver {
    static final boolean DEBUG_LOADERS = true;

    static final String TAG = "cyber.Model";

    /**
     * Application object that is used for timing logs through printTime and as the context for
     * column pulls in getSingleTabColumnsData.
     */
    private final LauncherApp mApp;
    /**
     * Guards the assignment of mCallbacks in initialize and the whole body of startLoader. Other
     * readers of mCallbacks do not take it.
     */
    private final Object mLock = new Object();
    private final Object mBeanLock = new Object();
    /**
     * Created empty in the constructor. loadCyberData resets and refills it in place, so callers
     * that keep this reference see each new template's pages.
     */
    private PagesContentBean mPagesContentBean;
    /**
     * Lazily created by getListRowPresenterSelector and handed to every new
     * TemporaryTemplateManager.
     */
    private ListRowPresenterSelector mListRowPresenterSelector;
    /**
     * Lazily created by getBlockLayoutPresenterSelector together with mAutoRecoColumnController.
     * Column list rows and flow rows are built with it.
     */
    private BlockLayoutPresenterSelector mPresenterSelector;
    /**
     * Weak so the model does not keep the UI side alive. Every use checks both the reference and
     * get() for null, and recycleRunnable swaps it for an empty reference.
     */
    private WeakReference<Callbacks> mCallbacks;
    /**
     * Set once startLoader has run. Until then the connectivity handler stops after the network
     * retry and skips blacklist, block, wallpaper and config reloads.
     */
    private boolean isLauncherModelInit = false;
    /**
     * Copied from the template update intent's "delaytime" extra, which defaults to 10000. The
     * shown code only logs it.
     */
    private int delayTime = 0;
    /**
     * Wall-clock time of the last sound box "enter" message. It is reset to 0 when an "exit"
     * passes the off-screen time check.
     */
    private long enterSoundBoxTime = 0l;
    /**
     * True after a screen-off broadcast and false again after the STR resume broadcast; exposed
     * through getHasScreenOff.
     */
    private boolean hasScreenOff;
    /**
     * elapsedRealtime at the last STR resume, or 0 after screen off. A value of 0 therefore means
     * no resume has happened since the screen went off.
     */
    private long strTimeStamp;
    /**
     * Created on the first add. UpdateTemplateRunnable iterates it on sWorker after a successful
     * reload, so add and remove are expected on the same thread or between updates.
     */
    private Set<OnTemplateDataChangeListener> onTemplateDataChangeListeners;

    /**
     * One-shot flag for replaceHistory. It is set before the config check, so once the first task
     * runs, later calls return even if that first attempt found replacement unsupported.
     */
    private boolean isCheckReplaceHistory = false;

    /**
     * The three handler threads are static, so every LauncherModel instance shares the same queues
     * and loopers.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");
    private static final HandlerThread realTimeWorkerThread = new HandlerThread("launcher-realTime");
    private static final HandlerThread preloadWorkerThread = new HandlerThread("launcher-perload");



    static {
        // The threads must be started before the Handlers below are created: getLooper returns
        // null for a thread that has not started. The static initializers therefore rely on this
        // block preceding the Handler fields in the source.
        sWorkerThread.start();
        // Raises the Java thread priority after start. It does not change the process priority the
        // HandlerThread was constructed with.
        sWorkerThread.setPriority(Thread.MAX_PRIORITY);
        realTimeWorkerThread.start();
        realTimeWorkerThread.setPriority(Thread.MAX_PRIORITY);
        preloadWorkerThread.start();
        preloadWorkerThread.setPriority(Thread.MAX_PRIORITY);
    }
    /**
     * sWorker runs template loading, column parsing and most callbacks. Many callers use
     * postAtFrontOfQueue to jump ahead of queued delayed work.
     */
    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());
    /**
     * Runs network-bound follow-up requests such as later column pages, real-time tab content and
     * SingleTabModel, so they do not block sWorker.
     */
    private static final Handler realTimeWorker = new Handler(realTimeWorkerThread.getLooper());
    /**
     * Used only by preloadNotifyRealTimeRequest, so preload checks do not wait behind sWorker's
     * queue.
     */
    private static final Handler preloadHandler = new Handler(preloadWorkerThread.getLooper());

    /**
     * Tab id last passed to setSelectedTabId. checkRealTimeRequest, tryGetColumns,
     * getSingleTabColumnsData and singleTabReport compare against it to act only for the visible
     * tab.
     */
    private int mSelectedTabId = 0;
    /**
     * Log tag shared by the real-time and single-tab refresh paths.
     */
    private final String realTimeTAG = "single";
    /**
     * Set by cancelRealTimeRequest when a template update starts and cleared by
     * notifyRealTimeRequest. It is checked before and after each network and parse step so stale
     * tab data is dropped.
     */
    private boolean realTimeRequestCancelled = false;
    /**
     * True from UpdateTemplateRunnable.run until its delayed reload task finishes. While it is
     * set, notifyRealTimeRequest and preloadNotifyRealTimeRequest return at once.
     */
    private boolean templateWillUpdate = false;
    /**
     * At most one listener is registered with EnforceAdManager at a time. It is nulled after it
     * fires so the 40 s fallback cannot fire it twice.
     */
    private EnforceAdListener mEnforceAdListener = null;

    /**
     * Milliseconds derived from the config's stay_times, clamped at 0. For example, stay_times 5
     * gives 5000. The shown code only logs it.
     */
    private int updatetemplatedelaytime = 10000;
    /**
     * Tab id of the latest PullColumnsData call. loadColumns compares it with the tab it just
     * loaded before prefetching another page.
     */
    private int curTabPos = 0;
    /**
     * Updated on every key event by OndispatchKeyEvent. While it is true, loadColumns keeps
     * prefetching pages beyond the second.
     */
    private boolean isLongPressDown = false;

    /**
     * Base delay in milliseconds. Other delays are written as multiples or fractions of it, such
     * as 60 * ONE_SECOND_DELAY and ONE_SECOND_DELAY/2.
     */
    private final static int ONE_SECOND_DELAY = 1000;
    private final static int PLUGIN_PRELOAD_DELAY = 10000;
    private static final int REPLACA_WAIT_TIME = 10000;
    /**
     * Rebuilt by every loadCyberData call. Holders of an older instance keep it, so code that
     * needs the current template reads this field again.
     */
    private TemporaryTemplateManager temporaryTemplateManager;
    /**
     * Replaced by each template update broadcast and null before the first one.
     * postTemplateRunnable does nothing while it is null or already running.
     */
    private UpdateTemplateRunnable mUpdateTemplateRunnable = null;
    /**
     * Created on the first tab page state broadcast and reused afterwards, so its state survives
     * between broadcasts for the debounce below.
     */
    private THelperStateChangedRunnable mTHelperStateChangedRunnable = null;
    /**
     * Forces a local blacklist refresh before asking the server. It is handed to the status bar
     * API on STR resume together with sWorker.
     */
    private Runnable updateBlacklistRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "updateBlacklistRunnable: start");
            BlackList.getIntance().forceUpdateBlackList();
            BlackList.getIntance().updateFromServer(ContextUtil.getContext());
            Log.d(TAG, "updateBlacklistRunnable: end");
        }
    };

    /**
     * HashSet semantics: adding the same listener twice keeps one entry, and notification order is
     * unspecified.
     */
    public void addOnTemplateDataChangeListener(OnTemplateDataChangeListener onTemplateDataChangeListener){
        if (onTemplateDataChangeListeners == null)
            onTemplateDataChangeListeners = new HashSet<>();
        onTemplateDataChangeListeners.add(onTemplateDataChangeListener);
    }

    public void removeOnTemplateDataChangeListener(OnTemplateDataChangeListener onTemplateDataChangeListener){
        if (onTemplateDataChangeListeners != null)
            onTemplateDataChangeListeners.remove(onTemplateDataChangeListener);
    }

    /**
     * mReportMap tracks at most one tab. Selecting tab 5 gives {5=false}. Selecting 5 again keeps
     * whatever value is already stored under 5. Selecting 7 clears the map to {7=false}.
     */
    public void setSelectedTabId(int selectedTabId) {
        Log.d("single", "setSelectedTabId: " + selectedTabId);
        if (mReportMap == null) {
            mReportMap = new HashMap<>();
        }
        if (!mReportMap.containsKey(selectedTabId)) {
            mReportMap.clear();
            mReportMap.put(selectedTabId, false);
        }
        this.mSelectedTabId = selectedTabId;
    }

    // 电视主界面板块设置模块
    public MyAppsBlockSet myAppsBlockset;
    /**
     * Shared by favourite columns (type "3") and history columns (type "2"). Each use clears its
     * block beans before adding new ones.
     */
    public VideoHistoryBlockSet videoHistoryblockset;

    /**
     * 配置信息
     */
    public ConfigBean mConfigbean = null;

    /**
     * Besides creating an empty page content bean, installs a fresh AllAppsList in
     * AppObserverManager. Constructing another model therefore replaces the app list that
     * observers use.
     */
    public LauncherModel(LauncherApp app) {
        mPagesContentBean = new PagesContentBean();
        mApp = app;
        AppObserverManager.getInstance().setAllAppsList(new AllAppsList(ContextUtil.getContext()));
    }

    /**
     * Removes any queued copy of the pending update and posts it at the front of sWorker so it
     * runs next. For a mode change, onLoadFromServerDone(true) is called first on the caller's
     * thread so the UI can react before the reload.
     */
    public void postTemplateRunnable(Context ctx) {
        if (mUpdateTemplateRunnable == null || mUpdateTemplateRunnable.isRunning()) {
            return;
        }
        Log.d(TAG, "postTemplateRunnable mUpdateTemplateRunnable != null delayTime=" + this.delayTime + " updatetemplatedelaytime=" + this.updatetemplatedelaytime);
        sWorker.removeCallbacks(mUpdateTemplateRunnable);
        if (mUpdateTemplateRunnable.isModeChange()) {
            if (mCallbacks != null) {
                Callbacks callbacks = mCallbacks.get();
                if (callbacks != null) {
                    callbacks.onLoadFromServerDone(true);
                }
            }
        }
        sWorker.postAtFrontOfQueue(mUpdateTemplateRunnable);
    }

    /**
     * Cuts the flow rows appended after insertRowPos. With 10 rows and insertRowPos 6, startPos is
     * 6 and count is 4. Rows 0 to 5 are kept, and onColumnsRemoved(page, 6, 4) follows. With
     * insertRowPos 12, startPos is capped at 10, count is 0, and nothing changes.
     */
    public void clearFlowData(PageBean pageBean) {
        if (pageBean.getFlowListBean() != null) {
            sWorker.post(() -> {
                FlowListBean flowInfoBean = pageBean.getFlowListBean();
                // The flow bean is read again inside the task because it may have been cleared
                // between posting and running.
                if (flowInfoBean == null) {
                    return;
                }
                List<ListRow> listRows = pageBean.getListRows();
                int startPos = Math.min(flowInfoBean.getInsertRowPos(), listRows.size());
                int count = listRows.size() - startPos;
                Logger.d(TAG, "clearFlowData startPos:" + startPos + " count:" + count);
                if (count <= 0) {
                    Logger.d(TAG, "no flow rows, return");
                    return;
                }
                try {
                    // subList is a view backed by the original list, so it is copied into a new
                    // ArrayList before being installed as the page's rows.
                    List<ListRow> cutRows = listRows.subList(0, startPos);
                    List<ListRow> copyRows = new ArrayList<>(cutRows);
                    pageBean.setListRows(copyRows);
                } catch (IndexOutOfBoundsException ex) {
                    Logger.d(TAG, Logger.getStackTraceString(ex));
                    return;
                }
                // Clearing the flow bean makes the next flow fetch in loadColumns create a new one
                // whose insert position is the shortened row count.
                pageBean.setFlowListBean(null);
                Callbacks callbacks = mCallbacks != null ? mCallbacks.get() : null;
                if (callbacks != null) {
                    callbacks.onColumnsRemoved(pageBean, startPos, count);
                } else {
                    Logger.d(TAG, "clearFlowData callback null");
                }
            });
        }
    }

    public long getStrTimeStamp() {
        return strTimeStamp;
    }

    public boolean getHasScreenOff(){
        return hasScreenOff;
    }

    /**
     * Must be called before startLoader, which returns at once while no live callback is set.
     */
    public void initialize(Callbacks cb) {
        synchronized (mLock) {
            mCallbacks = new WeakReference<Callbacks>(cb);
        }
    }

    /**
     * receiver
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Two consumers see every broadcast: LoadApp, which may call startLoaderFromBackground
        // through the runnable, and a dispatcher built for this intent.
        Log.d(TAG, "onReceive intent=" + intent);
        // Broadcasts without an action are dropped before LoadApp or any handler sees them.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        final String action = intent.getAction();
        LoadApp.instance().receiverInfo(intent, new Runnable() {
            @Override
            public void run() {
                startLoaderFromBackground();
            }
        });

        // The dispatcher is rebuilt on each call because its handlers capture this particular
        // intent for their extras.
        ActionHandlerDispatcher handlerDispatcher = buildActionDispatcher(intent);
        handlerDispatcher.dispatch(context, action);
    }

    /**
     * Runs the start-up report on the IO pool; the result is ignored.
     */
    private void reportStartApp(){
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                Log.v(TAG, "reportStartApp doInBackground: ");
                StartUpReportUtil.reportStartUp();
                return null;
            }

            @Override
            public void onSuccess(Object o) {

            }
        });
    }

    /**
     * Defers a template update until the pull-down ad completes. A 40 s fallback on sWorker fires
     * the same listener if it is still registered. Because onComplete unregisters and nulls it,
     * only the first of the two triggers posts the update.
     */
    private void addPulldownADListener(String strContent) {
        Log.i("PulldownAD", "isPulldownADShowing, addPulldownADListener when = " + strContent);

        if (mEnforceAdListener == null) {
            mEnforceAdListener = new EnforceAdListener() {
                @Override
                public void onComplete() {
                    Log.i("PulldownAD", "onComplete(), postTemplateRunnable()");
                    postTemplateRunnable(LauncherApp.getInstance().getApplicationContext());
                    EnforceAdManager.getInstance().removeEnforceAdListener(mEnforceAdListener);
                    mEnforceAdListener = null;
                }
            };
            EnforceAdManager.getInstance().addEnforceAdListener(mEnforceAdListener);
        }
        sWorker.postDelayed( new Runnable() {
            @Override
            public void run() {
                if (mEnforceAdListener != null) {
                    Log.i("PulldownAD", "--- waiting 40s to call mEnforceAdListener.onComplete()");
                    mEnforceAdListener.onComplete();
                }
            }
        }, 40000);
    }

    /**
     * isLongPressDown becomes true only for DPAD_DOWN with a repeat count above 1, that is the
     * third and later events of a held key, since counts run 0, 1, 2. Any other key clears it.
     */
    public void OndispatchKeyEvent(KeyEvent event) {
        Log.v(TAG, "OndispatchKeyEvent event:" + event.getKeyCode() + ",,,mUpdateTemplateRunnable:" + mUpdateTemplateRunnable + ",,updatetemplatedelaytime:" + updatetemplatedelaytime);

        final int key = event.getKeyCode();
        final int repeatCount = event.getRepeatCount();
        if (key == KeyEvent.KEYCODE_DPAD_DOWN && repeatCount > 1) {
            isLongPressDown = true;
        } else {
            isLongPressDown = false;
        }

        if (sWorker == null ) {
            return;
        }

    }

    /**
     * Removes the first block with a matching id from the list while iterating and returns it, so
     * the caller's list shrinks by one. Returns null when no block matches.
     */
    private BlockData findBlockWithId(List<BlockData> list, int id) {
        for (Iterator<BlockData> i = list.iterator(); i.hasNext(); ) {
            BlockData blockdata = i.next();
            if (blockdata.getId() == id) {
                i.remove();
                return blockdata;
            }
        }
        return null;
    }

    /**
     * Per the setLoadOnResume contract, a true result means the UI is paused and reloads when
     * resumed. Icons are flushed and apps reloaded now only when it returns false. Nothing happens
     * when the callbacks are gone.
     */
    public void startLoaderFromBackground() {
        boolean runLoader = false;
        if (mCallbacks != null) {
            Callbacks callbacks = mCallbacks.get();
            if (callbacks != null) {
                // Only actually run the loader if they're not paused.
                if (!callbacks.setLoadOnResume()) {
                    runLoader = true;
                }
            }
        }
        if (runLoader) {
            LoadApp.instance().iconFlush();
            reloadApps(ContextUtil.getContext());
        }
    }

    /**
     * Returns whether LoadApp reported launching before it is stopped. A null LoadApp yields
     * false.
     */
    private boolean stopLoaderLocked() {
        boolean isLaunching = false;
        ILoadAppApi loadAppApi = LoadApp.instance();
        if (loadAppApi != null) {
            isLaunching = loadAppApi.isLaunching();
            loadAppApi.stopLocked();
        }
        return isLaunching;
    }

    /**
     * Schedules start-up work relative to now: the page content is delivered first, wallpaper from
     * local cache follows after 1 s, config, shortcuts, history replacement and plugin preload
     * after 10 s, blacklist after 20 s when online, and ReportInfo after 60 s. App loading starts
     * after 1 s unless isBackground is true.
     */
    public void startLoader(final Context ctx, boolean isLaunching, boolean isBackground) {
        synchronized (mLock) {
            final Context context = ctx;
            Log.d(TAG, "startLoader isLaunching=" + isLaunching);
            // Without a live callback nothing is scheduled, and isLauncherModelInit stays false.
            if (mCallbacks == null || mCallbacks.get() == null) {
                return;
            }
            if (!isLaunching) {
                stopLoaderLocked();
            }
            isLauncherModelInit = true;
            // Posted at the front of sWorker so the already loaded page content reaches the UI
            // before any queued work. It carries isStartup true and may deliver a null template
            // manager if loadCyberData has not run.
            sWorker.postAtFrontOfQueue(new Runnable() {
                public void run() {
                    Log.d(TAG, " startloader  loadTemplateComplated()..begin");
                    if (mCallbacks != null) {
                        Callbacks callbacks = mCallbacks.get();
                        if (callbacks != null) {
                            callbacks.onPagesContentBeanLoaded(mPagesContentBean, temporaryTemplateManager, true);
                        }
                    }
                    Log.d(TAG, " startloader  loadTemplateComplated()..end");
                }
            });
            {
                Log.v(TAG, "post LoadconfigInfo");
                // Config and shortcut loads go to the CPU pool after 10 s rather than onto
                // sWorker.
                ThreadUtils.executeByCpuWithDelay(new ThreadUtils.SimpleTask<Object>() {
                    @Override
                    public Object doInBackground() {
                        Log.v(TAG, "post LoadconfigInfo 111");
                        ConfigInfoLoadUtil.loadConfigInfoFromServer(context);
                        CA.of(SettingApi.class).loadShortCurtFromServer(context);
                        return null;
                    }

                    @Override
                    public void onSuccess(Object o) {

                    }
                }, 10000L, TimeUnit.MILLISECONDS);
            }
            // replaceHistory posts again to sWorker. Its isCheckReplaceHistory flag makes this and
            // the user-unlocked call run the body only once.
            sWorker.postDelayed(() -> {
                Log.i("tihuan-" + TAG, "startLoader request replace history");
                replaceHistory(context);
            }, 10000L);
            sWorker.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PluginHelper.proLoadPlugin();
                }
            },PLUGIN_PRELOAD_DELAY);

            // Needs temporaryTemplateManager, so it only applies backgrounds if loadCyberData has
            // completed within this 1 s window. Otherwise it returns without calling
            // onTabBackGroundLoaded.
            sWorker.postDelayed(() -> {
                IManagerApi manager = CA.of(WallPaperApi.class).managerApi();
                String filePath = Const.LocalRes.DIR_JSON + "tabwallpaper.json";
                manager.loadTabWallpaperListFromLocalCache(filePath);
                if (mPagesContentBean == null) {
                    Log.v(TAG, "mPagesContentBean == null");
                }
                TabWallPaperListBean bean = manager.getmLocalTabWallPaperListBean();
                if (bean == null || mPagesContentBean == null || temporaryTemplateManager == null) {
                    return;
                }
                megradatatopagebean(bean);
                if (mCallbacks != null) {
                    Callbacks callbacks = mCallbacks.get();
                    if (callbacks != null) {
                        callbacks.onTabBackGroundLoaded();
                    }
                }
            }, ONE_SECOND_DELAY);
            Log.d(TAG, " startloader  send loadcallback end");
            // Stops the app loader again regardless of isLaunching, after the earlier conditional
            // stop.
            LoadApp.instance().stopLocked();
            Log.d(TAG, "loadapps: startloader");

            // Network state is sampled once here. When offline, the connectivity handler schedules
            // the blacklist and wallpaper work later instead.
            if (CommonUtil.is_network_available(context)) {
                sWorker.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A new launcher id is requested from the server only when the platform's
                        // current id equals this fixed value.
                        if ("5ca5b073e99746d9b459688a2e3ed09d".equals(PlatformInfo.getInstance().launcher_id)) {
                            prepareLauncherId(context);
                        }
                        Log.d(TAG, "startloader BlackList.getIntance().updateFromServer ");
                        BlackList.getIntance().updateFromServer(context);
                    }
                }, 20000L);
                // Three retries are allowed; LoadTabWallPaperRunnable decrements this count after
                // each failed request.
                CA.of(WallPaperApi.class).managerApi().setTabWallPaperTryCount(3);
                LoadTabWallPaperRunnable(context);
            }
            final Context ctx2 = context;
            Log.v(TAG, "echo delay init Report");
            // 开机后 1分钟再执行信息上报任务
            sWorker.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.v(TAG, "echo delay 1分钟  over!");
                    // Only obtains the ReportInfo instance after a 60 s delay.
                    ReportInfo.getInstance(ctx2);
                }
            }, 60000);

            if (!isBackground) {
                executeLoadAppTaskBackground();
            }
        }
    }

    /**
     * Runs LoadApp's runnable synchronously on the delay thread pool thread after 1000 ms, passing
     * false as its flag.
     */
    private void executeLoadAppTaskBackground() {
        com.ralsadex.cyberui.middleware.util.thread.ThreadUtils.post2DelayThreadPool(new NamedRunnable("LoadApp") {
            @Override
            protected void execute() {
                LoadApp.instance().loadAppRunnable(ContextUtil.getContext(), false).run();
            }
        }, 1000);
    }

    /**
     * Everything runs on sWorker. The first task sets the one-shot flag, loads the config if
     * needed, and requires is_support_replace == 1. It then calls startReplaceMedia with an empty
     * string, either at once when the "recents" plugin is loaded or after loading it.
     */
    public void replaceHistory(Context ctx) {
        sWorker.postDelayed(() -> {
            if (isCheckReplaceHistory) {
                Log.i("tihuan-" + TAG, "already request replace history,so return");
                return;
            }
            isCheckReplaceHistory = true;
            Log.d("tihuan-" + TAG, "initHistoryIdChangedInWorker.");
            if (mConfigbean == null) {
                mConfigbean = ConfigBeanUtil.getConfigInfoByLocal(ctx);
            }
            if (mConfigbean == null || mConfigbean.getIs_support_replace() != 1) {
                Log.d("tihuan-" + TAG, "configbean is null, or the user is not support change id, will work.");
                return;
            }
            Log.d("tihuan-" + TAG, "the user is support change id, will work.");
            if (TPlugin.getInstance().isPluginLoaded("recents")) {
                Logger.i(TAG, "recents plugin load success");
                RecentsApi api = PluginApiManager.getRecentApi();
                if (api != null && ctx != null) {
                    api.startReplaceMedia(ctx.getApplicationContext(), "");
                }
                return;
            }
            PluginHelper.loadPlugin("recents", results -> {
                Logger.i(TAG, "createVideoPeriod:" + Arrays.toString(results));
                // Proceeds only when the plugin loader reports exactly one result and that result
                // is true.
                if (results != null && results.length == 1 && results[0]) {
                    RecentsApi api = PluginApiManager.getRecentApi();
                    if (api != null && ctx != null) {
                        api.startReplaceMedia(ctx.getApplicationContext(), "");
                    }
                }
                return null;
            });
        }, 0);
    }

    /**
     * For each visible tab, finds its page and the wallpaper entry registered under the page's
     * main tab name. Non-immersion tabs whose wallpaper type is not 1 have their background marked
     * invalid and get the entry's URL. Pages without a name are skipped.
     */
    private void megradatatopagebean(TabWallPaperListBean listBean) {
        List<NavigationTabBean> tabBeanList = temporaryTemplateManager.visibleParentNavTabWithChildNavTab();
        StringBuilder log = new StringBuilder();
        log.append("megradatatopagebean ");
        for (int index = 0; index < tabBeanList.size(); index++) {
            NavigationTabBean tabBean = tabBeanList.get(index);
            PageBean pageBean = temporaryTemplateManager.findSimplePageBeanById(tabBean.getMainKeyTabID());
            if (pageBean == null || pageBean.getMainKeyTabName() == null) {
                continue;
            }
            TabWallPaperBean pagetabwallpaperbean = listBean.getTabWallPaperBeanByName(pageBean.getMainKeyTabName());
            log.append(" tabBean:").append(pagetabwallpaperbean == null).append(" name:").append(" immerTab:").append(ImmersionBlockUtil.isImmersionTab(pageBean.getTabBean()));
            if (pagetabwallpaperbean != null && !ImmersionBlockUtil.isImmersionTab(pageBean.getTabBean()) && pagetabwallpaperbean.getWallpaperType() != 1) {
                // The page is marked invalid even when the URL turns out to be null, in which case
                // only the log records it.
                pageBean.setBackGroundValid(false);
                if (pagetabwallpaperbean.getUrl() != null) {
                    pageBean.setBackGroundUrl(pagetabwallpaperbean.getUrl());
                    continue;
                } else {
                    log.append(" url null");
                }
            }
        }
        Logger.v(TAG, log.toString());
    }

    /**
     * 加载Tab背景，失败时按剩余次数重试
     */
    private void LoadTabWallPaperRunnable(final Context context) {
        sWorker.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 请求背景图片
                IManagerApi manager = CA.of(WallPaperApi.class).managerApi();
                StringBuffer tmpBuf = new StringBuffer("");
                // tmpBuf collects extra output from the request; only the returned JSON string is
                // used.
                String IMAGE_JSON = manager.loadTabWallPaperListFromServer(tmpBuf);
                if (IMAGE_JSON == null) {
                    // 尝试次数
                    if (manager.tabwallpapertrycount() == 0) {
                        return;
                    }
                    manager.tabwallpapertrycountDecrease();
                    Log.v(TAG, "wallpapermanager.trycount:" + manager.tabwallpapertrycount());
                    // 是否已经加载完成
                    if (!manager.isTabBackGroundLoaded()) {
                        LoadTabWallPaperRunnable(context);
                    }
                } else {
                    TabWallPaperListBean listbean = CA.of(WallPaperApi.class).dataApi().parseTabWallPaperBackGround(IMAGE_JSON);
                    Log.v(TAG, "listbean:" + listbean);
                    // The MD5 of the raw JSON is stored under the manager's sign key only when the
                    // JSON parses.
                    if (listbean != null) {
                        CommonUtil.writeTemplateSP(context, manager.tab_signkey_string(), Md5Utils.stringToMD5(IMAGE_JSON));
                    }
                }
            }
        }, 5000l);
    }

    /**
     * Delivers onNetworkChanged on sWorker, not on the caller's thread.
     */
    private void networkChanged(final boolean net) {
        Runnable runnable = new Runnable() {
            public void run() {
                Log.d(TAG, "networkChanged");
                if (mCallbacks != null) {
                    Callbacks callbacks = mCallbacks.get();
                    if (callbacks != null) {
                        callbacks.onNetworkChanged(net);
                    }
                }
            }
        };
        sWorker.post(runnable);
    }

    public void resortsApps() {
        LoadApp.instance().resortApp();
    }

    public void reloadApps(final Context ctx) {
        LoadApp.instance().reloadApps(ctx);
    }

    /**
     * Parses on the calling thread only when the cloud config asks for it and CommonUtil.hasIpel()
     * is true; otherwise the whole parse is posted to sWorker.
     */
    public void initGlobalResourceInWorker(final Context context) {
        boolean parseJsonUiThread = CloudConfigUtils.isParseJsonUiThread();
        Log.i(TAG, "initGlobalResourceInWorker isParseJsonUiThread = " + parseJsonUiThread);
        if (parseJsonUiThread && CommonUtil.hasIpel()) {
            parseJson(context);
        } else {
            sWorker.post(() -> {
                parseJson(context);
            });
        }
    }

    /**
     * Order matters: global resources are initialised first, then the local config sets
     * mConfigbean and the image domain before loadCyberData builds the template with reload, no
     * mode change and first-load flags.
     */
    private void parseJson(Context context) {
        //初始化resource相关东西
        initGlobalResource(context);
        mApp.printTime("loadCyberData()");
        ConfigBean configInfoToCacheBean = ConfigBeanUtil.getConfigInfoByLocal(context);
        if (configInfoToCacheBean != null) {
            mConfigbean = configInfoToCacheBean;
            ImageUrlInterceptor.setHttpDomainName(configInfoToCacheBean.getHttp2_domain_name());
        }
        TracesUtil.beginSection("loadCyberData");

        loadCyberData(context, true, false, true);
        TracesUtil.endSection();
        mApp.printTime("loadCyberData() over");
    }

    /**
     * Initialization of global resources, including update blocks and
     * template resources, etc.
     */
    public void initGlobalResource(final Context ctx) {
        SourceManager.init(ctx);

        // 初始化数据管理类
        CyberDataManager.getInstance().init(ctx);
        // i18n multi language module initialization
        I18nManager.getInstance().init(ctx);
        AppUtils.bindAppStartListener();
        sWorker.postDelayed(() -> {
            try {
                AppHelper.setApplication(ContextUtil.getContext());
                AppHelper.setTransitAnim(R.anim.activity_show, R.anim.activity_hide);
            } catch (Exception ex) {
                Logger.w(TAG, "AppHelper init failed!");
            }
        }, 60 * ONE_SECOND_DELAY);
    }

    /**
     * preload block resources of the current template
     */
    public void preloadNewTemplateData() {
        {
            CyberDataManager mCyberDataManager = CyberDataManager.getInstance();
            MSystemProperties mSysProper = MSystemProperties.getInstance();
            String currPathStr = mSysProper.get("persist.sys.cyberui.curr_path", "");
            String jsonPath = "";
            // An empty property leaves jsonPath empty; the cache check then decides whether
            // anything is read.
            if (currPathStr == null || "".equals(currPathStr)) {
                Log.d("cyber.Model bravo", "UpdateCyberDataByRestart, curr_path: null");
            } else {
                jsonPath = Const.LocalRes.DIR + currPathStr;
            }

            Log.d("cyber.Model bravo", "UpdateCyberDataByRestart curr_path: " + currPathStr + "::" + jsonPath);

            InputStream is = null;
            try {
                if (mCyberDataManager.isJsonCacheExist(jsonPath)) {
                    Log.d(TAG, "jsonPath：" + jsonPath);
                    is = new FileInputStream(jsonPath + "content.json");
                    TemplateData preLoadTemplateData = GsonFormatUtil.getResultFromInputStream(is, TemplateData.class);
                    mCyberDataManager.preloadBlockResources(preLoadTemplateData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * config and init cyberdata
     *
     */
    public boolean loadCyberData(Context context, boolean isNeedReloadJson, boolean isModeChange, boolean isFirstLoad) {
        Log.e(TAG, "start load data : " + System.currentTimeMillis());
        long starttime = System.currentTimeMillis();
        Log.i(TAG, "needReloadJson==" + isNeedReloadJson);
        long startTime = System.currentTimeMillis();
        long sElapsedRealTimes = SystemClock.elapsedRealtime();
        Log.d(TAG, "loadCyberData: " + CommonUtil.currentTime());

        Log.d(TAG, "PlatformInfo.getInstance().launcher_id===================>" + PlatformInfo.getInstance().launcher_id);
        Log.d(TAG, "PlatformInfo.getInstance().loadLauncherId(ctx)===================>" + PlatformInfo.getInstance().loadLauncherId(context));
        try {
            // A new manager replaces the field on each call, reading template data through fresh
            // key-value storages.
            temporaryTemplateManager = TemporaryTemplateManager.newInstance(getListRowPresenterSelector(), getBlockLayoutPresenterSelector(), new TemplateRepoImpl(LauncherApp.getInstance().getApplicationContext(), new BlockKVStorage(context), new AppConfigKVStorage(context)), context);
            Log.d("TemplateManager", "all page : " + temporaryTemplateManager.visibleParentNavTabWithChildNavTab().size());
            // These passes modify the manager in sequence; the second page count log shows how
            // many tabs remain visible afterwards.
            TemplateHelper.sortTemplateWithOrder(context, temporaryTemplateManager);
            TemplateHelper.removeTabsNotDisplay(temporaryTemplateManager);
            TemplateHelper.checkTabsZero(context, temporaryTemplateManager);
            TemplateHelper.checkTHelperTab(temporaryTemplateManager);
            TemplateHelper.backupFSAITab(temporaryTemplateManager);
            TemplateHelper.checkHasSingleTab(context, temporaryTemplateManager, isModeChange, isFirstLoad);
            TemplateHelper.checkTab(temporaryTemplateManager);
            TemplateHelper.checkSubscript(temporaryTemplateManager);
            Log.d("TemplateManager", "after filter all page : " + temporaryTemplateManager.visibleParentNavTabWithChildNavTab().size());
            // Full page beans are built in the background, so asyncFindPageBeanById callers may be
            // served later.
            temporaryTemplateManager.startBuildFullPageBeanInBackground();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            String templateIdStr = "";
            // The failure report carries the template id when the manager and its template bean
            // exist, or an empty string otherwise.
            if (temporaryTemplateManager != null && temporaryTemplateManager.getTemplateBean() != null) {
                templateIdStr = String.valueOf(temporaryTemplateManager.getTemplateBean().getId());
            }
            // The manager is told about the error only when construction got far enough to assign
            // it; an exception inside newInstance leaves the previous manager in the field.
            if (temporaryTemplateManager != null) {
                temporaryTemplateManager.onLoadTemplateError();
            }
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("38CA6571C0", 4, templateIdStr, "", "加载失败", e.getMessage());
            return false;
        }
        TemplateBean templateBean = temporaryTemplateManager.getTemplateBean();
        TemplateData templateData = temporaryTemplateManager.getTemplateData();
        if (isNeedReloadJson) {
            if (templateBean != null) {
                templateBean.setIsAssert(temporaryTemplateManager.isLoadAssert());
                TemplateBeanUtil.setData(templateData, templateBean);
                TemplateBeanUtil.removeTvTab(templateBean);
                I18nManager.getInstance().updatei18nResource(templateData.getI18nUrl(), temporaryTemplateManager.isLoadAssert());
            }
        } else {
            // Returns before mPagesContentBean.reset, so on this error path the current page
            // content stays intact.
            if (mPagesContentBean == null || mPagesContentBean.mTemplateBean == null) {
                Log.i(TAG, "error occured!!!!!");
                return false;
            }
            Log.i(TAG, "will do not reload json");
            templateBean = mPagesContentBean.mTemplateBean;
        }

        // 复位内部数据
        mPagesContentBean.reset();

        if (temporaryTemplateManager != null) {
            if (templateData != null && isNeedReloadJson) {
                //设置logo
                String logoUrl = templateData.getLogoUrl();
                mPagesContentBean.setLogoUrl(logoUrl);
                mPagesContentBean.mTemplateBean = templateBean;
            }
        }
        // StatusConst.templateid is a global that other modules read; it follows the newly built
        // template.
        if (temporaryTemplateManager.getTemplateBean() != null) {
            mPagesContentBean.InitTotalPageBeans(mPagesContentBean.getPageBean());
            StatusConst.templateid = temporaryTemplateManager.getTemplateBean().getId();
        }


        reporttabsinfo(temporaryTemplateManager);

        long endTime = System.currentTimeMillis();
        long eElapsedRealTimes = SystemClock.elapsedRealtime();
        // Reports both wall-clock and elapsed-realtime start and end, so the parse duration can be
        // measured even if the clock changes in between.
        CA.of(IReportApi.class).getQmsReportApi().QmsPropertyReportUtils(startTime, sElapsedRealTimes, endTime, eElapsedRealTimes, "UT_3JUM92B8Z0", "templateAnalysisStart", "templateAnalysisEnd", "duration");
        Log.d("cyber.time", "loadCyberData end: " + CommonUtil.currentTime());
        long endtime = System.currentTimeMillis();

        Log.e(TAG, "method spend : " + (endtime - starttime));


        return true;
    }

    //上报模版所有tab和启用禁用的tab
    private void reporttabsinfo(ITemplateProvider templateProvider) {
        Log.v(TAG, "reporttabsinfo templateProvider:" + templateProvider);
        List<NavigationTabBean> totaltablist = new ArrayList<>();
        List<NavigationTabBean> enabletablist = new ArrayList<>();
        List<NavigationTabBean> disabletablist = new ArrayList<>();
        if (templateProvider != null && templateProvider.totalParentNavTabWithChildNavTab() != null && templateProvider.totalParentNavTabWithChildNavTab().size() > 0) {
            for (NavigationTabBean bean : templateProvider.totalParentNavTabWithChildNavTab()) {
                if (bean != null) {
                    if (!bean.isVisiable()) {
                        disabletablist.add(bean);
                    }
                    totaltablist.add(bean);
                }

            }
        }
        if (templateProvider != null) {
            enabletablist.addAll(templateProvider.visibleParentNavTabWithChildNavTab());
        }
        String templateid = "-1";
        if (templateProvider != null && templateProvider.getTemplateBean() != null) {
            templateid = String.valueOf(templateProvider.getTemplateBean().getId());
        }

        String totaltabname = gettabnamestring(totaltablist);
        String enabletabname = gettabnamestring(enabletablist);
        String disabletabname = gettabnamestring(disabletablist);
        String totaltabid = gettabidstring(totaltablist);
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JXU604XY7", 5, templateid, totaltabid, totaltabname, enabletabname, disabletabname);
    }

    /**
     * Joins tab ids with commas and drops the trailing comma. [3, 7] gives "3,7", a single id 5
     * gives "5", and an empty or null list gives "".
     */
    private String gettabidstring(List<NavigationTabBean> tabBeans) {
        StringBuilder totaltabname = new StringBuilder();
        if (tabBeans != null && tabBeans.size() > 0) {
            for (NavigationTabBean bean : tabBeans) {
                if (bean != null) {
                    totaltabname.append(bean.getMainKeyTabID()).append(",");
                }

            }
            if (totaltabname.length() > 1) {
                totaltabname.deleteCharAt(totaltabname.length() - 1);
            }
            return totaltabname.toString();
        } else {
            return "";
        }
    }

    /**
     * Same joining as gettabidstring but with tab names. A null name is appended as the text
     * "null".
     */
    private String gettabnamestring(List<NavigationTabBean> tabBeans) {
        StringBuilder totaltabname = new StringBuilder();
        if (tabBeans != null && tabBeans.size() > 0) {
            for (NavigationTabBean bean : tabBeans) {
                if (bean != null) {
                    totaltabname.append(bean.getMainKeyTabName()).append(",");
                }

            }
            if (totaltabname.length() > 1) {
                totaltabname.deleteCharAt(totaltabname.length() - 1);
            }
            return totaltabname.toString();
        } else {
            return "";
        }
    }

    public PagesContentBean getPagesContentBean() {
        return mPagesContentBean;
    }

    public TemporaryTemplateManager getTemporaryTemplateManager() {
        return temporaryTemplateManager;
    }

    /**
     * Three passes: an exchange sort by ltX ascending, then ordering by ltY within equal ltX, then
     * reassigning resources so blocks whose title matches a history name come first. Each block
     * needs a rect and at least one original resource, or this throws.
     */
    public static void sortByLtx(List<ColumnsBlockBean> blocksList, List<HistoryFavoriteBean> mVideoHistoryFavoriteBeanList) {
        if (blocksList == null) {
            return;
        }
        ColumnsBlockBean tmpColumnsBlockBean = new ColumnsBlockBean();

        for (int i = 0; i < blocksList.size(); i++) {
            for (int j = i + 1; j < blocksList.size(); j++) {
                Logger.i(TAG, "bean is:" + blocksList.get(i) + ",ltx is:" + blocksList.get(i).getBlockRect().ltX);
                Logger.i(TAG, "next bean is:" + blocksList.get(j) + ",ltx is:" + blocksList.get(j).getBlockRect().ltX);
                if (blocksList.get(i).getBlockRect().ltX > blocksList.get(j).getBlockRect().ltX) {
                    tmpColumnsBlockBean = blocksList.get(i);
                    blocksList.set(i, blocksList.get(j));
                    blocksList.set(j, tmpColumnsBlockBean);
                }
            }
        }

        for (int i = 0; i < blocksList.size(); i++) {
            for (int j = i + 1; j < blocksList.size(); j++) {
                if (blocksList.get(i).getBlockRect().ltX == blocksList.get(j).getBlockRect().ltX) {
                    if (blocksList.get(i).getBlockRect().ltY > blocksList.get(j).getBlockRect().ltY) {
                        tmpColumnsBlockBean = blocksList.get(i);
                        blocksList.set(i, blocksList.get(j));
                        blocksList.set(j, tmpColumnsBlockBean);
                    }
                }
            }
        }

        // Names are collected only when the history list is non-empty and shorter than the block
        // list; otherwise no resource is moved.
        List<String> hisName = new ArrayList<>();
        if (mVideoHistoryFavoriteBeanList != null && mVideoHistoryFavoriteBeanList.size() > 0 && mVideoHistoryFavoriteBeanList.size() < blocksList.size()) {
            for (int i = 0; i < mVideoHistoryFavoriteBeanList.size(); i++) {
                hisName.add(mVideoHistoryFavoriteBeanList.get(i).getVideoName());
            }
        }

        ArrayMap<Integer, List<BlockResourceBean>> map = new ArrayMap<>();
        List<Integer> orders = new LinkedList<Integer>();

        for (int i = 0; i < blocksList.size(); i++) {
            Log.i(TAG, blocksList.get(i).getBlockRect().toString());
            Log.i(TAG, blocksList.get(i).getOriginalResource().get(0).getSpeechTitle());
            // Clears the history or favourite link on each block's first resource before the lists
            // are rearranged.
            blocksList.get(i).getOriginalResource().get(0).setVideoMyHistoryOrFav(null);
            map.put(i, blocksList.get(i).getOriginalResource());
            if (hisName.contains(blocksList.get(i).getOriginalResource().get(0).getSpeechTitle())) {
                // Matched blocks are inserted at the head, so later matches end up before earlier
                // ones. With titles A, B, C and history [A, C], orders becomes [2, 0, 1], and
                // block 0 receives C's resources.
                orders.add(0, i);
            } else {
                orders.add(i);
            }

        }
        Logger.v(TAG, "orders:" + orders.toString());
        for (int i = 0; i < blocksList.size(); i++) {
            // Rectangles stay in sorted order; only the resource lists move between blocks.
            blocksList.get(i).setResources(map.get(orders.get(i)));
            Log.i(TAG, blocksList.get(i).getResourceBean().get(0).getSpeechTitle());
        }
    }

    /**
     * Replaces any pending check for another tab, clears the cancel flag so the new request can
     * complete, and runs the check at the front of sWorker.
     */
    public void notifyRealTimeRequest(final int tabId) {
        if (templateWillUpdate) {
            Log.v(realTimeTAG, "notifyRealTimeRequest --- template Will Update, return;");
            return;
        }

        if (sWorker.hasCallbacks(mloadTabsRunnable)) {
            Log.v(realTimeTAG, "notifyRealTimeRequest --- hasCallbacks(mloadTabsRunnable), remove it;");
            sWorker.removeCallbacks(mloadTabsRunnable);
        }

        mloadTabsRunnable = new Runnable() {
            @Override
            public void run() {
            	checkRealTimeRequest(tabId);
            }
        };
        realTimeRequestCancelled = false;
        sWorker.postAtFrontOfQueue(mloadTabsRunnable);
    }

    /**
     * Shared by the sWorker and preload paths; a newer request from either overwrites it.
     */
    private Runnable mloadTabsRunnable = null;

    /**
     * Unlike notifyRealTimeRequest, this neither removes a pending task nor resets
     * realTimeRequestCancelled, and it runs on preloadHandler.
     */
    public void preloadNotifyRealTimeRequest(final int tabId) {
        if (templateWillUpdate) {
            Log.v(realTimeTAG, "notifyRealTimeRequest --- template Will Update, return;");
            return;
        }

        mloadTabsRunnable = () -> {
        	checkRealTimeRequest(tabId);
        };
        preloadHandler.postAtFrontOfQueue(mloadTabsRunnable);
    }

    /**
     * Removes only a pending sWorker check. Work already on realTimeWorker or preloadHandler stops
     * at its next cancellation check.
     */
    private void cancelRealTimeRequest() {
        realTimeRequestCancelled = true;
        if (sWorker.hasCallbacks(mloadTabsRunnable)) {
            Log.v(realTimeTAG, "cancelRealTimeRequest --- removeCallbacks(mloadTabsRunnable);");
            sWorker.removeCallbacks(mloadTabsRunnable);
        }
    }

    /**
     * Looks up the page asynchronously and then decides three things: whether to report the
     * single-tab time, whether to refresh the tab's content, and whether to request a new
     * recommendation column. Any exception is logged and swallowed.
     */
    private void checkRealTimeRequest(final int tabId) {
        Log.v(realTimeTAG, "checkRealTimeRequest --- enter");

        try {
            if (temporaryTemplateManager != null && mCallbacks != null) {
                Callbacks callbacks = mCallbacks.get();
                if (callbacks != null) {
                    temporaryTemplateManager.asyncFindPageBeanById(tabId, new PageBeanAsyncCallBack(callbacks) {
                        @Override
                        public void onPageBeanResult(PageBean pageBean) {
                            if (pageBean != null) {
                                Log.v(realTimeTAG, "checkRealTimeRequest ---  tabname = " + pageBean.getName() + " -- " + pageBean.getLastUpdateTimeSeed());

                                long currentTime = System.currentTimeMillis();
                                long diffTime = currentTime - pageBean.getLastUpdateTimeSeed();
                                boolean isCurrent = false;
                                if (mSelectedTabId == pageBean.getMainKeyTabID()) {
                                    isCurrent = true;
                                }

                                // The timing report is made only for the visible tab that
                                // refreshes in real time and has both a start and an end time
                                // recorded.
                                if (pageBean.realTimeRequest() && isCurrent && pageBean.getStartTimeOfSingle() > 0 && pageBean.getEndTimeOfSingle() > 0L) {
                                    Log.v(realTimeTAG,"preload report:"+pageBean.getName());
                                    SingleTabUtils.timeOfSingleReport(pageBean,mReportMap);
                                }


                                Log.d(realTimeTAG, "Tab_mini_interval : tabname" + pageBean.getName() + " , diffTime : " + diffTime + " ,realTimeRequest:" + pageBean.realTimeRequest() + " isCurrent: " + isCurrent);
                                // A new start time is recorded only while no end time exists, so a
                                // measured interval is not overwritten by a later visit.
                                if (pageBean.getEndTimeOfSingle() <= 0) {
                                    pageBean.setStartTimeOfSingle(System.currentTimeMillis());
                                }
                                // The refresh timestamp is updated right after updateSingleTab is
                                // queued, so a second switch within the interval shows the
                                // invalid-refresh hint instead.
                                if (pageBean.realTimeRequest() && isOverRequestTimeInterval(diffTime)) {
                                    Log.d(realTimeTAG, "update single tabname : " + pageBean.getName());
                                    updateSingleTab(tabId, null);
                                    pageBean.setLastUpdateTimeSeed(System.currentTimeMillis());
                                } else {
                                    Log.d(realTimeTAG, "showTabRefreshInvalid: " + pageBean.getName());
                                    SceneGuideStaticFunHelper.showTabRefreshInvalid();
                                }

                                Logger.d("LIU_TAG", "switch tab : " + pageBean.getName());
                                long historyDiffTime = currentTime - pageBean.getLastHistoryColumnUpdate();
                                // The cloud delay is in seconds. With a delay of 300, refresh
                                // needs 300000 ms since the last history column update, so a page
                                // updated 200000 ms ago is skipped.
                                boolean allowRefresh = historyDiffTime >= CloudConfigUtils.getAutoGenerateRecoColumnDelay() * 1000L;
                                Logger.i(realTimeTAG, "allow time:" + CloudConfigUtils.getAutoGenerateRecoColumnDelay() * 1000
                                        + "; current time: " + currentTime + "; last update time:" + pageBean.getLastHistoryColumnUpdate() +
                                        " -- historyDiffTime:" + historyDiffTime + "-- allow refresh:" + allowRefresh);

                                if (allowRefresh) {
                                    pageBean.setLastHistoryColumnUpdate(currentTime);
                                    PlaceHolderRecoColumnManager.requestNewRecommendColumn(pageBean);
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            Logger.w(TAG, Logger.getStackTraceString(ex, 2));
        }
    }

    /**
     * tab_mini_interval is in seconds and defaults to 60 without a config. The comparison is
     * strict, so with the default a diff of 60000 ms returns false and 60001 returns true.
     */
    private boolean isOverRequestTimeInterval(long diffTime) {
        long tabMiniIntervalSecond = (mConfigbean != null ? mConfigbean.getTab_mini_interval() : 60L) * 1000L;
        Logger.i(realTimeTAG, "tabMiniIntervalSecond: "+ tabMiniIntervalSecond);
        return diffTime > tabMiniIntervalSecond;
    }

    /**
     * Performs the HTTP request on realTimeWorker, checks cancellation before and after it, and
     * hands the JSON to LoadRealTimeData at the front of sWorker. tabids must be a single integer,
     * or parseInt throws and the exception is only logged.
     */
    private void realTimeRequestTabData(final int templateId, final String tabids) {
        realTimeWorker.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (realTimeRequestCancelled) {
                        Log.v(realTimeTAG, "realTimeRequestCancelled --- return 1");
                        SceneGuideStaticFunHelper.showTabRefreshInvalid();
                        return;
                    }
                    String contentKeyStr = "";
                    StringBuffer resChConBuf = new StringBuffer(contentKeyStr);
                    // getTabContent
                    final String contentJsonStr = HttpUtils.postHttpSync(genTabContentReqUrl(templateId, tabids), Const.ServerUrl.GET_CONTENT_TABID, resChConBuf);

                    Log.v(realTimeTAG, "realTimeRequestTabData --- contentJson: " + contentJsonStr);
                    Log.v(realTimeTAG, "realTimeRequestTabData --- contentKeyBuffer: " + resChConBuf.toString());

                    if (realTimeRequestCancelled) {
                        Log.v(realTimeTAG, "realTimeRequestCancelled --- return 2");
                        SceneGuideStaticFunHelper.showTabRefreshInvalid();
                        return;
                    }
                    sWorker.postAtFrontOfQueue(new LoadRealTimeData(contentJsonStr, Integer.parseInt(tabids)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses and applies one real-time response on sWorker; the scene guide is shown only if its
     * tab is still the current sub tab.
     */
    class LoadRealTimeData implements Runnable {
        private String contentJsonStr = "";
        private int tabId;

        public LoadRealTimeData(String jsonStr, int mTabId) {
            contentJsonStr = jsonStr;
            tabId = mTabId;
        }

        @Override
        public void run() {
            try {
                if (realTimeRequestCancelled) {
                    Log.v(realTimeTAG, "realTimeRequestCancelled --- return 3");
                    SceneGuideStaticFunHelper.showTabRefreshInvalid();
                    return;
                }
                TemplateData data = GsonFormatUtil.getResultFromJsonString(contentJsonStr, TemplateData.class);
                // A missing or failing response shows the invalid-refresh hint and changes
                // nothing.
                if (data == null || !data.check()) {
                    SceneGuideStaticFunHelper.showTabRefreshInvalid();
                    return;
                }
                Log.v(realTimeTAG, "realTimeRequestTabData --- data.check() ok!");
                if (realTimeRequestCancelled) {
                    Log.v(realTimeTAG, "realTimeRequestCancelled --- return 4");
                    SceneGuideStaticFunHelper.showTabRefreshInvalid();
                    return;
                }
                boolean result = updateRealTimeData(data);
                Log.v(realTimeTAG, " updateRealTimeData result:" + result);
                if (mCallbacks != null) {
                    Callbacks callbacks = mCallbacks.get();
                    if (callbacks != null) {
                        int currentSubTabId = callbacks.onCurrentSubTabId();
                        Log.v(realTimeTAG, "onCurrentSubTabId: " + currentSubTabId);
                        if (tabId == currentSubTabId) {
                            int guideEventType = -1;
                            // The guide event type comes from the first tab in the response, or -1
                            // when the response has no tabs.
                            if (data != null && data.getTabs() != null && data.getTabs().length > 0) {
                                guideEventType = data.getTabs()[0].getGuideEventType();
                            }
                            CA.of(SceneGuideApi.class).showGuideScene(ContextUtil.getActivity(), 2, 3, guideEventType);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void deleteRealTimeData(final String erroTag) {
    }

    /*
    * 更新数据接口，对比数据
    * 判断是否有变更 有更新
    * */
    private boolean updateRealTimeData(TemplateData updateTemplateData) {
        if (updateTemplateData != null && temporaryTemplateManager != null) {
            boolean result = false;
            TabData[] onLineTabs = updateTemplateData.getTabs();
            //数据比较
            if (onLineTabs == null) {
                return false;
            }

            for (TabData newTabData : onLineTabs) {
                if (newTabData == null) {
                    continue;
                }
                // 遍历更新每个 tab 的数据
                PageBean pBean = temporaryTemplateManager.findSimplePageBeanById(newTabData.getId());
                if (pBean == null) {
                    Log.v(realTimeTAG, "continue, tabData mismatch id = " + newTabData.getId());
                    continue;
                }
                Log.v(realTimeTAG, "pBean = " + pBean.toString());
                List<ListRow> listRows = pBean.getListRows();
                if (listRows == null) {
                    continue;
                }
                int originGroupCount = pBean.getGroupCount();
                // Only the first min(group count, row count) rows are scanned; with a group count
                // of 4 and 6 rows, rows 4 and 5 are left alone.
                int listRowSize = Math.min(originGroupCount, listRows.size());
                boolean changed = false;
                try {
                    for (int index = 0; index < listRowSize; index++) {
                        ListRow listRow = listRows.get(index);
                        ArrayObjectAdapter oa = (ArrayObjectAdapter) listRow.getAdapter();
                        if (oa == null) {
                            continue;
                        }
                        // Each scanned row's adapter is expected to hold a GroupItems at index 0;
                        // a different type throws ClassCastException and ends the update with
                        // false.
                        GroupItems mGroupItems = (GroupItems) oa.get(0);
                        if (mGroupItems == null) {
                            continue;
                        }
                        List<BlockBean> mGroupItemList = mGroupItems.mItems;
                        if (mGroupItemList == null) {
                            continue;
                        }
                        for (int i = 0; i < mGroupItemList.size(); i++) {
                            BlockBean blockBean = mGroupItemList.get(i);
                            if (blockBean == null) {
                                continue;
                            }
                            BlockData tmpBlock = updateTemplateData.findBlockWithId(blockBean.getId());
                            // Blocks are matched by id, and data is replaced only when
                            // BlockBeanUtil judges the response newer than the current data.
                            if (tmpBlock != null && BlockBeanUtil.isNewData(tmpBlock, blockBean.getData())) {
                                // update to the new data
                                blockBean.setData(tmpBlock);
                                // The snapshot is taken on the new data after it is attached and
                                // before the change is reported.
                                tmpBlock.SnapshotResource();
                                blockBean.notifyBlockDataChangedReport();
                                Log.v(realTimeTAG, "isNewData --- blockData.getId() = " + tmpBlock.getId());
                                changed = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                if (realTimeRequestCancelled) {
                    Log.v(realTimeTAG, "realTimeRequestCancelled --- return 5");
                    return false;
                }
                Log.v(realTimeTAG, "realTimeRequest datachaged:" + changed);
                // has data changed
                if (changed) {
                	result = true;
                    if (mCallbacks != null) {
                        Callbacks callbacks = mCallbacks.get();
                        if (callbacks != null) {
                            callbacks.onRealTimeDataLoaded(pBean, originGroupCount);
                        }
                    }
                }

            }
            return result;
        }
        return false;
    }

    /**
     * Request update TabData
     */
    private Map<String, String> genTabContentReqUrl(int nCurrentTemplateID, String tabids) {
        HashMap<String, String> param = new HashMap<String, String>();

        PlatformInfo platformInfo = PlatformInfo.getInstance();
        param.put("launcher_id", platformInfo.launcher_id);
        param.put("template_id", String.valueOf(nCurrentTemplateID));
        Log.i(TAG, "areaId = " + platformInfo.areaId);
        if (TextUtils.isEmpty(platformInfo.areaId)) {
            param.put("client_type", platformInfo.client_type);
        } else {
            param.put("client_type", platformInfo.client_type + "_" + platformInfo.areaId);
        }
        param.put("flag", platformInfo.protocol_flag_content);
        param.put("flag_all", "1");
        param.put("app_version", platformInfo.app_version);
        param.put("sys_version", platformInfo.sys_version);
        param.put("theme_pkgversion", platformInfo.theme_pkgversion);
        param.put("language", platformInfo.language);
        param.put("zone", platformInfo.areazone);
        param.put("dnum", platformInfo.dnum);
        param.put("video_provider", platformInfo.getVideoCP());
        param.put("tab_id", tabids);

        return param;
    }

    // 清空回调并移除所有待执行任务
    public void recycleRunnable() {
        if (mCallbacks != null) {
            mCallbacks.clear();
            mCallbacks = new WeakReference<Callbacks>(null);
        }
        if (mrealLoadcolumnsrunnable != null) {
            // This field is static, so clearing it affects all model instances.
            sWorker.removeCallbacks(mrealLoadcolumnsrunnable);
            mrealLoadcolumnsrunnable = null;
        }
        sWorker.removeCallbacksAndMessages(null);
    }

    public void reset() {

    }

    // pull colums data
    public void PullColumnsData(final Context ctx, final int pageTabId, boolean front) {
        PullColumnsData(ctx, pageTabId, front, false);

    }

    // pull columns data
    public void PullColumnsData(final Context ctx, final int pageTabId, boolean front, boolean canFetchFlowInfo) {
        Log.v(TAG, "columntime PullColumnsData start");
        curTabPos = pageTabId;
        if (PullColumnsDataByRealTimeWorker(ctx, pageTabId, canFetchFlowInfo)) {
            return;
        }

        if (mloadcolumnsrunnable != null) {
            sWorker.removeCallbacks(mloadcolumnsrunnable);
        }
        mloadcolumnsrunnable = new Runnable() {
            @Override
            public void run() {
                loadColumns(ctx, pageTabId, canFetchFlowInfo);
            }
        };
        if (front) {
            sWorker.postAtFrontOfQueue(mloadcolumnsrunnable);
        } else {
            sWorker.post(mloadcolumnsrunnable);
        }
    }

    /**
     * Returns true when it took the request: a page index of 1 or more, where 0 also stands for a
     * page not found. Flow data may be fetched immediately when the index is above 1 or the caller
     * allowed it, so index 1 with false does not fetch it, while index 2 does.
     */
    private boolean PullColumnsDataByRealTimeWorker(final Context ctx, final int pageTabId, boolean canFetchFlowInfo) {
        if (mPagesContentBean == null) {
            Log.v(TAG, "PullColumnsDataByRealTimeWorker in, mPagesContentBean is null");
            return false;
        }

        // 首次加载时 currentIndex = 0
        int currentIndex = Integer.parseInt(getCurrentTabRequestIndex(pageTabId, false));
        Log.v(TAG, "PullColumnsDataByRealTimeWorker in, currentIndex:" + currentIndex);

        // 如果是第二次及以后第二次请求 直接用realTimeWorker
        if (currentIndex >= 1) {
            // Only the latest follow-up request per model is kept pending on realTimeWorker.
            if (realTimeWorkerColumnsRunnable != null) {
                realTimeWorker.removeCallbacks(realTimeWorkerColumnsRunnable);
            }
            realTimeWorkerColumnsRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.v(TAG, "PullColumnsDataByRealTimeWorker in, realTimeWorker Runnable.run()");
                    boolean canRequestImmediately = false;
                    if (currentIndex > 1 || canFetchFlowInfo) {
                        canRequestImmediately = true;
                    }
                    loadColumns(ctx, pageTabId, canRequestImmediately);
                }
            };
            realTimeWorker.post(realTimeWorkerColumnsRunnable);
            return true;
        }
        return false;
    }

    /**
     * return getcolumns request form body
     */
    private Map<String, String> getColumnsReqFormBody(int pageTabId, PageBean pageBean) {
        int nColumnsrequestNum = CloudConfigUtils.getColumnsRequestNum();
        HashMap<String, String> param = new HashMap<String, String>();

        PlatformInfo platformInfo = PlatformInfo.getInstance();
        Log.i(TAG, "areaId = " + platformInfo.areaId);
        if (TextUtils.isEmpty(platformInfo.areaId)) {
            param.put("client_type", platformInfo.client_type);
        } else {
            param.put("client_type", platformInfo.client_type + "_" + platformInfo.areaId);

        }
        param.put("dnum", platformInfo.dnum);
        param.put("language", platformInfo.language);
        param.put("resolution", platformInfo.resolution);
        param.put("app_version", platformInfo.app_version);
        param.put("sys_version", platformInfo.sys_version);
        param.put("project_id", platformInfo.getProjectIdString());
        param.put("launcher_id", platformInfo.launcher_id);
        param.put("mac", platformInfo.mac);
        param.put("zone", platformInfo.areazone);

        param.put("tab_id", String.valueOf(pageTabId));
        param.put("enable_flow_info", String.valueOf(pageBean.getTabBean().getFlowEnable()));
        param.put("flow_info_num", String.valueOf(pageBean.getTabBean().getFlowAfterNum()));
        String tabnametemp = "";
        if (pageBean != null) {
            tabnametemp = pageBean.getMainKeyTabName();
        }
        Log.v(TAG, "tabnametemp:" + tabnametemp);
        String tabnamestr = "";
        try {
            // The tab name is URL-encoded twice, so a space becomes "+" and then "%2B", and a "%"
            // produced by the first pass becomes "%25".
            tabnamestr = URLEncoder.encode(tabnametemp, "UTF-8");
            tabnamestr = URLEncoder.encode(tabnamestr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        param.put("tab_name", tabnamestr);
        param.put("enable_sub", "1");

        param.put("page_size", String.valueOf(nColumnsrequestNum));

        Log.v(TAG, "getColumnsReqUrl pageSize = " + param.get("page_size"));
        boolean bNeedrecommend = Const.ServerUrl.GET_RECOMMEND_COLUMNS.equalsIgnoreCase(pageBean.getmCurrentRequestUrl());
        param.put("page_no", getCurrentTabRequestIndex(pageTabId, bNeedrecommend));
        param.put("flag", platformInfo.protocol_flag_second_rechange_columns);
        param.put("can_support_recommend", "1");

        return param;
    }

    /**
     * Static, so at most one page's column load is pending on sWorker across all instances; a
     * newer lookup result replaces an older one.
     */
    private static Runnable mrealLoadcolumnsrunnable = null;
    private Runnable mloadcolumnsrunnable = null;
    // realTimeWorker 单独加一个 conlumnRunnable ,区别于之前的
    private Runnable realTimeWorkerColumnsRunnable = null;

    /**
     * Tab names are added and never removed here, so each tab name gets at most one delayed retry
     * for the life of this model.
     */
    private ArrayList<String> mColummnsTryList = new ArrayList<>();

    /**
     * Resolves the page asynchronously, then posts the real load at the front of sWorker,
     * replacing any load still waiting. The HTTP request in the public overload therefore runs on
     * sWorker.
     */
    private void loadColumns(final Context ctx, final int pageTabId, final boolean canFetchFlowInfo) {
        Log.v(TAG, "columntime loadColumns pageTabId:" + pageTabId);
        if (temporaryTemplateManager == null || mCallbacks == null) {
            return;
        }
        Callbacks callbacks = mCallbacks.get();
        if (callbacks == null) {
            return;
        }
        Log.v(TAG, "columntime loadColumns asyncFindPageBeanById:" + pageTabId);

        // async  taskRunnable
        temporaryTemplateManager.asyncFindPageBeanById(pageTabId, new PageBeanAsyncCallBack(callbacks) {
            @Override
            public void onPageBeanResult(PageBean pageBean) {
                Log.v(TAG, "columntime loadColumns onPageBeanResult:" + pageTabId);
                if (mrealLoadcolumnsrunnable != null) {
                    sWorker.removeCallbacks(mrealLoadcolumnsrunnable);
                }
                mrealLoadcolumnsrunnable = new Runnable() {
                    @Override
                    public void run() {
                        loadColumns(ctx, pageTabId, pageBean, canFetchFlowInfo);
                    }
                };
                sWorker.postAtFrontOfQueue(mrealLoadcolumnsrunnable);
            }
        });
    }

    /**
     * Picks the request URL on the first call, handles the exhausted case with an optional flow
     * feed fetch, requests and parses one page of columns, turns each valid column into list rows
     * on the page, advances the page counters, notifies the UI, and may prefetch the next page.
     */
    public void loadColumns(Context ctx, final int pageTabId, final PageBean pageBean, boolean canFetchFlowInfo) {
        boolean firstRequest = false;
        if (pageBean == null) {
            Log.v(TAG, "pagebean is null");
            SceneGuideStaticFunHelper.showTabColumnInvalid();
            return;
        }

        Logger.v(TAG, "currentIndex:" + Integer.valueOf(getCurrentTabRequestIndex(pageTabId, false))
                + "currentRecommendIndex:" + Integer.valueOf(getCurrentTabRequestIndex(pageTabId, true)));
        // A request counts as first when neither a normal nor a recommend response has been
        // recorded. A config value of 2 for column_first_request starts with the recommend
        // endpoint; anything else, including no config, uses GET_COLUMNS.
        if (!pageBean.isAlreadytabRequst() && !pageBean.isAlreadytabRecommRequst()) {
            firstRequest = true;
            if (mConfigbean != null && mConfigbean.getColumn_first_request() == 2) {
                Logger.v(TAG, "set url GET_RECOMMEND_COLUMNS");
                pageBean.setmCurrentRequestUrl(Const.ServerUrl.GET_RECOMMEND_COLUMNS);
            } else {
                Logger.v(TAG, "set url GET_COLUMNS");
                pageBean.setmCurrentRequestUrl(Const.ServerUrl.GET_COLUMNS);
            }

        } else {
            // not first Reqeust
            Log.v(TAG, "is not first request.");
        }

        Logger.v(TAG, "loadColumns hasNext:" + pageBean.getHasNext() + " url:" + pageBean.getmCurrentRequestUrl() + " canFetchFlowInfo:" + canFetchFlowInfo);
        // When the normal endpoint reports no more pages, no column request is made; this branch
        // ends with the invalid-column hint even after flow rows were added.
        if (!pageBean.getHasNext() && pageBean.getmCurrentRequestUrl().equalsIgnoreCase(Const.ServerUrl.GET_COLUMNS)) {
            // 获取推荐流
            if (canFetchFlowInfo) {
                if (FlowUtils.needInterruptColumnRequest(pageBean)) {
                	// 初始化腾讯SDK
                	CA.of(MainApi.class).initTencentUniSDK();
                	
                    FlowListBean flowListBean = pageBean.getFlowListBean();
                    if (flowListBean == null) {
                        // The flow bean remembers the current row count as its insert position,
                        // which clearFlowData later uses to cut the flow rows back off.
                        flowListBean = new FlowListBean(pageBean.mListRows.size());
                        flowListBean.setHasNext(true);
                        pageBean.setFlowListBean(flowListBean);
                    }
                    Logger.v("FlowUtils", "hasNext = " + flowListBean.getHasNext());
                    if (flowListBean.getHasNext()) {
                        FlowListResponse response = FlowUtils.requestFlowInfo(pageBean);
                        Logger.v("FlowUtils", "result response = " + response);
                        if (response != null) {
                            // hasNext is updated from every response, so a response with no
                            // resources can still end further flow requests.
                            flowListBean.setHasNext(response.getHasNext());
                            if (response.getResources() != null && !response.getResources().isEmpty()) {
                                List<ListRow> listRows = flowListBean.mergeNewResponse(pageBean, response, getBlockLayoutPresenterSelector());
                                if (listRows != null) {
                                    pageBean.addListRows(listRows);
                                }
                                if (mCallbacks != null) {
                                    Callbacks callbacks = mCallbacks.get();
                                    if (callbacks != null) {
                                        callbacks.onColumnsTemplateLoaded(pageBean);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            Log.v(TAG, "do not have any data.");

            SceneGuideStaticFunHelper.showTabColumnInvalid();
            return;
        }

        // need columns info
        String columnsJsonStr = null;
        ClassifyBean classifyBean = null;
        try {
            if (TextUtils.isEmpty(pageBean.getmCurrentRequestUrl())) {
                SceneGuideStaticFunHelper.showTabColumnInvalid();
                return;
            }
            // Synchronous POST on the current thread. A null result triggers tryGetColumns, which
            // retries this tab once after 1 s.
            columnsJsonStr = HttpUtils.postHttpSync(getColumnsReqFormBody(pageTabId, pageBean), pageBean.getmCurrentRequestUrl(), null);
            if (columnsJsonStr == null) {
                Log.v(TAG, "columnsJsonStr return");
                tryGetColumns(ctx, pageTabId, pageBean, canFetchFlowInfo);
                SceneGuideStaticFunHelper.showTabColumnInvalid();
                return;
            }
            // Parse or request exceptions leave classifyBean null and take the invalid-column path
            // below.
            classifyBean = GsonFormatUtil.getResultFromJsonString(columnsJsonStr, ClassifyBean.class);

        } catch (Exception ex) {
            Logger.w(TAG, Logger.getStackTraceString(ex));
        }

        if (classifyBean == null) {
            Logger.v(TAG, "classifyBean is null");
            SceneGuideStaticFunHelper.showTabColumnInvalid();
            return;
        }

        //设置是否是最推荐调用
        if (pageBean.getmCurrentRequestUrl().equalsIgnoreCase(Const.ServerUrl.GET_RECOMMEND_COLUMNS)) {
            pageBean.setAlreadytabRecommRequst(true);
        } else {
            pageBean.setAlreadytabRequst(true);
        }

        boolean mHasNext = classifyBean.getHasNext();
        int totalsize = classifyBean.getTotalSize();

        Log.v(TAG, "loadColumns hasNext:" + mHasNext + " totalSize:" + totalsize + " tabReqIndex:" + pageBean.getTabRequestIndex());

        // The normal page counter is still 0 here only before the first normal page has been
        // counted, so the guide scene is shown once with the first column event type other than
        // -1.
        if (pageBean.getTabRequestIndex() == 0) {
            //触发场景引导
            int eventType = -1;
            if (classifyBean.columns != null && !classifyBean.columns.isEmpty()) {
                for (ColumnsTabBean columnsTabBean : classifyBean.columns) {
                    if (columnsTabBean != null && columnsTabBean.getEvent_type() != -1) {
                        eventType = columnsTabBean.getEvent_type();
                        break;
                    }
                }
            }

            CA.of(SceneGuideApi.class).showGuideScene(ContextUtil.getActivity(), 2, 2, eventType);
        } else {
            SceneGuideStaticFunHelper.showTabColumnInvalid();
        }

        // 数据非空判断
        if (classifyBean.columns == null || classifyBean.columns.size() == 0) {
            Log.v(TAG, "columnstabbean is null");

            if (pageBean.getmCurrentRequestUrl().equalsIgnoreCase(Const.ServerUrl.GET_RECOMMEND_COLUMNS)) {
                pageBean.setmRecomHasNext(mHasNext);
                pageBean.setIs_need_request_recommend(mHasNext);
            } else {
                pageBean.setIs_need_request_recommend(classifyBean.isIs_need_request_recommend());
                Log.v(TAG, "setHasNext:" + mHasNext);

                pageBean.setHasNext(mHasNext);
            }

            if (firstRequest) {
                PullColumnsData(ctx, pageTabId, false);
            }
            return;
        }
        // 遍历检测cb数据可用性
        Iterator<ColumnsTabBean> cbiterator = classifyBean.columns.iterator();
        while (cbiterator.hasNext()) {
            ColumnsTabBean cb = cbiterator.next();

            // 如果该数据不可用,删除该数据
            if (cb != null && cb.check() == false) {
                cbiterator.remove();
                Log.e("ColumnsTabBeanUtil", "ColumnsTabBean data error id:" + cb.getId());
            }
        }

        // 删除之后如果为空
        if (classifyBean.columns.size() == 0) {
            Log.v(TAG, "columnstabbean is zero");
            return;
        }

        int size = classifyBean.columns.size();
        Log.v(TAG, "classifyBean:" + classifyBean + ",,,,classifyBean.size:" + size);
        // 遍历返回数据
        for (int i = 0; i < size; i++) {
            ColumnsTabBean columnstabbean = classifyBean.columns.get(i);
            if (columnstabbean == null) {
                continue;
            }
            // Columns that are not added still get list rows built and count toward mColumnsCount,
            // but they are hidden and their rows are not appended.
            boolean added = isColumnTabBeanadded(columnstabbean, ctx, pageBean, pageTabId);
            if (added) {
                columnstabbean.setPosition(pageBean.mColumnsPosition);
                pageBean.mColumnsPosition = pageBean.mColumnsPosition + 1;
            }
            columnstabbean.setHide(!added);
            Log.e("ColumnsTabBeanUtil", "main name : " + columnstabbean.mainKeyName + " , title : " + columnstabbean.getName());
            // Second-level tabs take their blocks from the first sub column, which must exist and
            // have blocks, and get a title group instead of normal group items.
            if (columnstabbean != null && columnstabbean.isSecondTab()) {
                List<ColumnsTabBean> secondTabBeans = columnstabbean.getSubcolumn();
                Log.v(TAG, "secondTabBeans size:" + secondTabBeans.size());
                ColumnsTabBean newTabBean = secondTabBeans.get(0);
                int blockssize = newTabBean.blocks.size();
                Log.v(TAG, "blockssize:" + blockssize);
                boolean hasRechangeType = false;
                for (int m_index = 0; m_index < blockssize; m_index++) {
                    ColumnsBlockBean columnsblockbean = newTabBean.blocks.get(m_index);
                    Log.v(TAG, "columnsblockbean:" + columnsblockbean);
                    if (columnsblockbean != null) {
                        columnsblockbean.setColumnsTabBean(newTabBean);
                        columnsblockbean.setPageBean(pageBean);
                        // A column counts as a rechange column if any of its blocks has the
                        // rechange display type.
                        if (columnsblockbean.getDisplayType() == BlockConfig.DISPLAY_TYPE_RECHANGE && !hasRechangeType) {
                            hasRechangeType = true;
                        }
                    }
                }
                columnstabbean.setIsRechangeColumn(hasRechangeType);
                columnstabbean.setMainKeyName(pageBean.getMainKeyTabName());
                ColumnsTabBeanUtil.createTitleGroupItems(columnstabbean);
            } else if (columnstabbean != null && columnstabbean.blocks != null) {
                int blockssize = columnstabbean.blocks.size();
                boolean hasRechangeType = false;
                for (int m_index = 0; m_index < blockssize; m_index++) {
                    ColumnsBlockBean block = columnstabbean.blocks.get(m_index);
                    if (block != null) {
                        block.setColumnsTabBean(columnstabbean);
                        block.setPageBean(pageBean);
                        if (block.getDisplayType() == BlockConfig.DISPLAY_TYPE_RECHANGE && !hasRechangeType) {
                            hasRechangeType = true;
                        }
                    }
                }
                columnstabbean.setIsRechangeColumn(hasRechangeType);
                columnstabbean.createGroupItems();
            }

            ColumnsTabBeanUtil.makeupData(columnstabbean);
            // Row creation starts from the sum of visible rows and hidden rows on the page, so
            // hidden columns still take their place in the numbering.
            int count = pageBean.getListRowsCount() + PageBeanUtil.getHideListRowCount(pageBean);
            ColumnsTabBeanUtil.createListRows(pageBean.getMainKeyTabName(), count, getBlockLayoutPresenterSelector(), columnstabbean);
            // set this columns groupcount
            pageBean.mColumnsCount += columnstabbean.getGroupCount();
            Logger.v(TAG, "columns type is:" + columnstabbean.getColumn_type());
            // Types "4", "3" and "2" register the column's first list row as the page's apps,
            // favourites and history row and record the page in mPagesContentBean; type "8"
            // becomes a RecommendColumn.
            if (columnstabbean.getColumn_type().equalsIgnoreCase("4")) {
                pageBean.setApplicationListRow(columnstabbean.getListRows().get(0));
                pageBean.setMyApplicatioinListRowIndex(pageBean.mColumnsCount - 1);
                Log.d(TAG, "setMyApplicatioinListRowIndex.." + (pageBean.mColumnsCount - 1));
                mPagesContentBean.setMyApplicationPageBean(pageBean);
            } else if (columnstabbean.getColumn_type().equalsIgnoreCase("3")) {
                pageBean.setFavListRow(columnstabbean.getListRows().get(0));
                pageBean.setMyFavListRowIndex(pageBean.mColumnsCount - 1);
                mPagesContentBean.setMyFavPageBean(pageBean);
                Log.d(TAG, "setMyFavListRowIndex.." + (pageBean.mColumnsCount - 1));
            } else if (columnstabbean.getColumn_type().equalsIgnoreCase("2")) {
                pageBean.setHistoryListRow(columnstabbean.getListRows().get(0));
                pageBean.setMyHistoryListRowIndex(pageBean.mColumnsCount - 1);
                mPagesContentBean.setMyHistoryPageBean(pageBean);
                Log.d(TAG, "setMyHistoryListRowIndex.." + (pageBean.mColumnsCount - 1));
            } else if (columnstabbean.getColumn_type().equals("8")) {
                List<ListRow> datas = columnstabbean.getListRows();
                int processIndex = pageBean.mColumnsCount - 1;
                RecommendColumn recommendColumnV2 = new RecommendColumn(columnstabbean, datas, processIndex);
                pageBean.addRecommendColumn(recommendColumnV2);
                Logger.d(TAG, "addRecommendColumnListRowIndex.." + (processIndex));
            }

            // add new list rows;
            if (added) {
                pageBean.addListRows(columnstabbean.getListRows());
            }
            // Only type "6" columns become hideable; checkColumnHideable also clears stored card
            // block ids as a side effect.
            if (checkColumnHideable(columnstabbean)) {
                pageBean.setHideableColumnsTabBeans(columnstabbean);
            }

        }
        Logger.v(TAG, "addListRows done");
        // Counters and hasNext advance only when the response reports a positive total size; with
        // a total of 0 the same page number is requested again.
        if (pageBean != null && totalsize > 0) {
            Logger.v(TAG, "curReqUrl:" + pageBean.getmCurrentRequestUrl() + " GET_RECOMMEND_COLUMNS:" + Const.ServerUrl.GET_RECOMMEND_COLUMNS);
            if (pageBean.getmCurrentRequestUrl().equalsIgnoreCase(Const.ServerUrl.GET_RECOMMEND_COLUMNS)) {
                pageBean.setmRecomHasNext(mHasNext);
                pageBean.setmTabRecomRequestIndex(pageBean.getmTabRecomRequestIndex() + 1);

                if (!mHasNext) {
                    pageBean.setIs_need_request_recommend(false);
                }
            } else {
                pageBean.setIs_need_request_recommend(classifyBean.isIs_need_request_recommend());
                pageBean.setTabRequestIndex(pageBean.getTabRequestIndex() + 1);
                Logger.v(TAG, "setHasNext:" + mHasNext);
                pageBean.setHasNext(mHasNext);
            }
            pageBean.sumConlumnTotalSize(totalsize);
        }

        // 更新ui
        if (mCallbacks != null) {
            Callbacks callbacks = mCallbacks.get();
            if (callbacks != null) {
                callbacks.onColumnsTemplateLoaded(pageBean);
            }
        }

        Log.v(TAG, "curTabPos = " + curTabPos + ", task pageTabId = " + pageTabId + ", isLongPressDown = " + isLongPressDown + ", mTabRequestIndex = " + pageBean.getTabRequestIndex());
        // Prefetch happens only with enough memory and while this tab is still the latest pulled.
        // After the first normal page the counter is 1, which triggers page 2; later pages follow
        // only while the down key is held.
        if (!MemoryUtil.isDeviceLowMemory() && curTabPos == pageTabId && (pageBean.getTabRequestIndex() == 1 || isLongPressDown)) {
            PullColumnsDataByRealTimeWorker(ctx, pageTabId, canFetchFlowInfo);
        }

    }

    /**
     * Retries at most once per tab name, after 1 s on sWorker, and only if the tab is still
     * selected at that time.
     */
    private void tryGetColumns(Context context, int pageTabId, PageBean pageBean, final boolean canFetchFlowInfo) {
        if (mColummnsTryList.contains(pageBean.getName()))
            return;
        mColummnsTryList.add(pageBean.getName());
        Log.v(realTimeTAG, "tryGetColumns:" + pageBean.getName());
        sWorker.postDelayed(() -> {
            if (mSelectedTabId != pageTabId) {
                return;
            }
            loadColumns(context, pageTabId, pageBean, canFetchFlowInfo);
        }, ONE_SECOND_DELAY);
    }

    /**
     * True only for type "6" columns; clears the card manager's block ids first when it is
     * initialised.
     */
    private boolean checkColumnHideable(ColumnsTabBean columnstabbean) {
        boolean jdType = columnstabbean != null && "6".equalsIgnoreCase(columnstabbean.getColumn_type());
        if (!jdType) {
            return false;
        }
        if (JDResourceManager.isInit()) {
            JDResourceManager.getInstance().cleanBlockIDs();
        }
        return true;

    }

    /**
     * Decides whether a column is shown. Apps, favourite and history columns rebuild their blocks
     * from local data and are shown. Type "6" is shown only when cards exist. Other types are
     * shown unchanged. A null column or one without blocks is hidden.
     */
    public boolean isColumnTabBeanadded(ColumnsTabBean columnstabbean, Context ctx, PageBean pageBean, int templateID) {

        if (columnstabbean == null || columnstabbean.blocks == null) {
            return false;
        }
        if (columnstabbean.getColumn_type().equalsIgnoreCase("4")) {
            for (ColumnsBlockBean block : columnstabbean.blocks) {
                block.SnapshotResource();
            }
            //app block
            if (myAppsBlockset == null) {
                myAppsBlockset = new MyAppsBlockSet(ctx);
            }
            List listApps = AppDBDataUtils.getApps(ctx);
            List<ColumnsBlockBean> blocks = columnstabbean.blocks;
            //对app数据按坐标位置进行排序
            sortByLtx(blocks, null);
            Logger.d(TAG, "listApps.size:" + listApps.size() + "blocks.size:" + blocks.size());
            if (blocks == null || blocks.size() <= 0) {
                return true;
            }
            myAppsBlockset.setAllApplication(listApps);
            //set MyAppsBlockSet bean object, first empty  ,then add blocks
            myAppsBlockset.setApplicationCount(blocks.size());
            myAppsBlockset.clearBlockBean();
            StringBuilder log = new StringBuilder();
            for (int k = 0; k < blocks.size(); k++) {

                // 最后一个可能是更多已安装
                if (k != blocks.size() - 1) {
                    blocks.get(k).setDisplayType(Integer.valueOf(columnstabbean.getColumn_type()));
                }
                ColumnsBlockBean block = blocks.get(k);
                // 内部Tab内容设置
                myAppsBlockset.add(ColumnsBlockBeanUtil.deepCloneBean(false, block));
                log.append(" displayType:").append(blocks.get(k).getDisplayType());
            }
            Logger.v(TAG, log.toString());
            myAppsBlockset.update();

            //let columnstabbean value  to   firstbean
            columnstabbean.changeBlockBean(myAppsBlockset.getBlockBean());
            return true;
        } else if (columnstabbean.getColumn_type().equalsIgnoreCase("3")) {
            for (ColumnsBlockBean block : columnstabbean.blocks) {
                block.SnapshotResource();
            }
            if (videoHistoryblockset == null) {
                videoHistoryblockset = new VideoHistoryBlockSet(ctx);
            }

            VideoFavoriteOperateImpl videoFavoriteOperateImpl = new VideoFavoriteOperateImpl();
            // Favourites are queried for the current tab mode, so switching modes changes which
            // favourites fill the column.
            List<HistoryFavoriteBean> history = videoFavoriteOperateImpl.queryOnlyVideoFavoriteWithMode(ctx, null, CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode());
            if (history == null || history.size() < 0) {
                return false;
            }
            List<ColumnsBlockBean> blocks = columnstabbean.blocks;
            sortByLtx(blocks, history);
            if (blocks == null || blocks.size() <= 0) {
                return true;
            }

            videoHistoryblockset.clearBlockBean();

            videoHistoryblockset.setAllVideoMyFav(history);
            videoHistoryblockset.setAllVideoFavCount(blocks.size());
            StringBuilder log = new StringBuilder();
            for (int k = 0; k < blocks.size(); k++) {
                // 最后一个可能是更多历史
                if (k != blocks.size() - 1) {
                    if (k < history.size()) {
                        blocks.get(k).setDisplayType(Integer.valueOf(columnstabbean.getColumn_type()));
                    }
                }

                // 内部Tab内容设置
                videoHistoryblockset.add(ColumnsBlockBeanUtil.deepCloneBean(false, blocks.get(k)));
                log.append(" displayType:").append(blocks.get(k).getDisplayType());
            }
            Logger.v(TAG, log.toString());

            // update history blocks
            videoHistoryblockset.update(columnstabbean.getColumn_type());
            //let columnstabbean value  to   firstbean
            columnstabbean.changeBlockBean(videoHistoryblockset.getBlockBean());
        } else if (columnstabbean.getColumn_type().equalsIgnoreCase("2")) {
            for (ColumnsBlockBean block : columnstabbean.blocks) {
                block.SnapshotResource();
            }
            if (videoHistoryblockset == null) {
                videoHistoryblockset = new VideoHistoryBlockSet(ctx);
            }

            VideoHistoryOperateImpl videoHistoryOperateImpl = new VideoHistoryOperateImpl();
            // History is queried for the current tab mode, as for favourites above.
            List<HistoryFavoriteBean> history = videoHistoryOperateImpl.queryOnlyVideoHistoryWithMode(ctx, null, CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode());
            if (history == null || history.size() < 0) {
                return false;
            }
            List<ColumnsBlockBean> blocks = columnstabbean.blocks;
            sortByLtx(blocks, history);
            if (blocks == null || blocks.size() <= 0) {
                return true;
            }

            videoHistoryblockset.setAllVideoMyHistory(history);
            videoHistoryblockset.setAllVideoHistoryCount(blocks.size());

            videoHistoryblockset.clearBlockBean();
            StringBuilder log = new StringBuilder();
            for (int k = 0; k < blocks.size(); k++) {
                // 最后一个可能是更多历史
                if (k != blocks.size() - 1) {
                    // Same rule as favourites: with 5 blocks and 2 history entries, only blocks 0
                    // and 1 take the column type.
                    if (k < history.size()) {
                        blocks.get(k).setDisplayType(Integer.valueOf(columnstabbean.getColumn_type()));
                    }
                }

                // 内部Tab内容设置
                videoHistoryblockset.add(ColumnsBlockBeanUtil.deepCloneBean(false, blocks.get(k)));
                log.append(" displayType:").append(blocks.get(k).getDisplayType());
            }
            Logger.v(TAG, log.append(" size:").append(videoHistoryblockset.getBlockBean().size()).toString());
            // update history blocks
            videoHistoryblockset.update(columnstabbean.getColumn_type());
            //let columnstabbean value  to   firstbean
            columnstabbean.changeBlockBean(videoHistoryblockset.getBlockBean());
        } else if ("6".equalsIgnoreCase(columnstabbean.getColumn_type())) {
            //jd 卡片模块不能为空
            boolean hascard = JDResourceManager.getInstance().hasCards();
            Callbacks callbacks = null;
            WeakReference<Callbacks> checkedCallbacks = null;
            // Without cards, a fetch starts only while the launcher activity is on top, and the
            // column is still hidden for this response.
            if (!hascard) {
                checkedCallbacks = mCallbacks;
                if (checkedCallbacks != null) {
                    callbacks = checkedCallbacks.get();
                    if (callbacks != null) {
                        if (callbacks.isTopActivity()) {
                            Log.v(TAG, "get JD devce data");
                            JDResourceManager.getInstance().getCards();
                            return hascard;
                        }
                    }
                }
            }
            Log.v(TAG, "not get JD devce data," + "has:" + hascard + ", mCallbacks is " + (checkedCallbacks == null ? "null" : (callbacks == null ? "get null" : "not top")));
            return hascard;
        }

        return true;
    }

    /**
     * Synchronous request on the caller's thread, sWorker in startLoader. Error code 1000 stores
     * the returned id; a null or malformed response surfaces as an exception that is caught and
     * logged.
     */
    private void prepareLauncherId(final Context ctx) {
        String columnsJsonStr;
        columnsJsonStr = HttpUtils.postHttpSync(GenerateHttpUrlManager.generatLauncherIdReqForm(), Const.ServerUrl.GET_LAUNCHERID, null);
        LauncherIdBean bean;
        try {
            bean = GsonFormatUtil.getResultFromJsonString(columnsJsonStr, LauncherIdBean.class);
            if (bean.error_code == 1000) {
                PlatformInfo.getInstance().setLauncherId(ctx, bean.launcher_id);
                Log.d(TAG, "getlauncherId: " + bean.launcher_id);
            }
        } catch (Exception e) {
            Log.d(TAG, "ERROR" + e.getMessage());
        }
    }

    /**
     * below is history relate
     */
    public void columnDataChanged(final Context ctx, final Handler handler, final PagesContentBean listRowbeen, final ITemplateProvider iTemplateProvider, final boolean videoHistorydataChanged, final boolean favorityVideoDataChanged, final boolean appHistoryDataChanged) {
        if (listRowbeen == null) {
            return;
        }
        List<PageBean> allPageBean = iTemplateProvider.allPageBean();
        Log.d(TAG, "allPageBean size:" + allPageBean.size());

        final PageBean myHistoryPage = listRowbeen.getMyHistoryPageBean();
        final PageBean myFavPage = listRowbeen.getMyFavPageBean();
        final PageBean myApplicationPage = listRowbeen.getMyApplicationPageBean();

        // Nothing is scheduled when no history, favourite or app page has been registered by
        // loadColumns.
        if (myHistoryPage == null && myFavPage == null && myApplicationPage == null) {
            Log.v(TAG, "columnDataChanged, all null return");
            return;
        }
        sWorker.postDelayed(new Runnable() {
            @Override
            public void run() {
            	try {
	                if (myHistoryPage != null) {
	                    if (allPageBean.contains(myHistoryPage)) {
	                        if (videoHistorydataChanged) {
	                            Log.d(TAG, "update myHistoryPage");
	                            ColumnsNotifyDataChange.notifyColumnDataChanged("2", ctx, myHistoryPage, handler);
	                        }
	                    }
	                }
	
	                if (myFavPage != null) {
	                    if (allPageBean.contains(myFavPage)) {
	                        if (favorityVideoDataChanged) {
	                            Log.d(TAG, "update myFavPage");
	                            ColumnsNotifyDataChange.notifyColumnDataChanged("3", ctx, myFavPage, handler);
	                        }
	                    }
	                }
	
	                if (myApplicationPage != null) {
	                    if (allPageBean.contains(myApplicationPage)) {
	                        if (appHistoryDataChanged) {
	                            Log.d(TAG, "update myApplicationPage");
	                            ColumnsNotifyDataChange.notifyColumnDataChanged("4", ctx, myApplicationPage, handler);
	                        }
	                    }
	                }
            	}catch ( Exception e){
            		Logger.w(TAG, e.getMessage());
            	}

            }
        }, ONE_SECOND_DELAY/2);

    }

    /**
     * The click listener of the auto recommendation controller is registered when the selector is
     * first created, so getAutoRecoColumnController returns null until this getter has run once.
     */
    public BlockLayoutPresenterSelector getBlockLayoutPresenterSelector() {
        if (mPresenterSelector == null) {
            mPresenterSelector = new BlockLayoutPresenterSelector();
            mAutoRecoColumnController = new AutoRecoColumnController(MainActivity.class.getName(), mPresenterSelector);
            mPresenterSelector.registerClickedListener(mAutoRecoColumnController.getOnClickedListener());
        }
        return mPresenterSelector;
    }

    public ListRowPresenterSelector getListRowPresenterSelector() {
        if (mListRowPresenterSelector == null)
            mListRowPresenterSelector = new ListRowPresenterSelector();

        return mListRowPresenterSelector;
    }

    private AutoRecoColumnController mAutoRecoColumnController;

    protected AutoRecoColumnController getAutoRecoColumnController() {
        return mAutoRecoColumnController;
    }

    /**
     * Returns the page's normal or recommend request counter as a string, or "0" when there is no
     * template manager or no page with that id.
     */
    public String getCurrentTabRequestIndex(int pageTabId, boolean isgetRecommend) {
        Log.d("alphaTABTAB", "getCurrentTabRequestIndex==pageTabId" + pageTabId + ",isRecommend== " + isgetRecommend);
        String curRequestIndex = "0";
        if (temporaryTemplateManager != null) {
            PageBean pagebean = temporaryTemplateManager.findSimplePageBeanById(pageTabId);
            if (pagebean != null) {
            	if (isgetRecommend) {
                    Log.d("alphaTABTAB", "String.valueOf(pagebean.getmTabRecomRequestIndex()" + String.valueOf(pagebean.getmTabRecomRequestIndex()));
                    return String.valueOf(pagebean.getmTabRecomRequestIndex());
                } else {
                    Log.d("alphaTABTAB", "String.valueOf(pagebean.getTabRequestIndex()" + String.valueOf(pagebean.getTabRequestIndex()));
                    return String.valueOf(pagebean.getTabRequestIndex());
                }
            }
        }
        return curRequestIndex;
    }

    /**
     * Runs SingleTabModel on realTimeWorker. Change type 2 is a layout change that also resets
     * refresh times, type 1 is a content change, and 0 means no change. UI work is posted to the
     * front of sWorker, and a given result receiver replaces the Callbacks.
     */
    public void updateSingleTab(final int pageBeanId, final ContentRefreshHelper.RefreshContentResult result) {
        if (realTimeRequestCancelled) {
            Log.v("single", "realTimeRequestCancelled --- Single 1");
            SceneGuideStaticFunHelper.showTabRefreshInvalid();
            if (result != null) {
                result.singleTabNoChange();
            }

            return;
        }

        // temporaryTemplateManager must be set here, since it is dereferenced directly.
        SingleTabModel sigleTabModel = new SingleTabModel(temporaryTemplateManager, temporaryTemplateManager.findSimplePageBeanById(pageBeanId), new SingleTabModel.UpdatePageListener() {
            public void updatePage(final PageBean pBean, final int pos, final int size, final int changeType, int eventType) {
                Log.v("single", "update finish changeFlag:" + changeType + " eventType:" + eventType);
                if (realTimeRequestCancelled) {
                    Log.v("single", "realTimeRequestCancelled --- Single 2");
                    SceneGuideStaticFunHelper.showTabRefreshInvalid();
                    if (result != null) {
                        result.singleTabNoChange();
                    }

                    return;
                }

                if (changeType != 0) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            if (mCallbacks != null) {
                                Callbacks callbacks = mCallbacks.get();
                                if (callbacks != null) {
                                    if (changeType == 2) {
                                        ContentRefreshHelper.resetContentRefreshTimes(pageBeanId, false);
                                        if (result != null) {
                                            result.singleTabLayoutChange(pBean, pos, size);
                                        } else {
                                            callbacks.onSingleTabLayoutChange(pBean, pos, size);
                                        }
                                    } else if (changeType == 1) {
                                        if (result != null) {
                                            result.singTabContentChange(pBean, size);
                                        } else {
                                            callbacks.onRealTimeDataLoaded(pBean, size);
                                        }
                                    }
                                }
                            }

                        }
                    };
                    sWorker.postAtFrontOfQueue(runnable);
                    // The single-tab report is sent only when something changed.
                    singleTabReport(pBean);
                } else if (result != null) {
                    result.singleTabNoChange();
                }

                if (mCallbacks != null) {
                    Callbacks callbacks = mCallbacks.get();
                    if (callbacks != null) {
                        int currentSubTabId = callbacks.onCurrentSubTabId();
                        Log.v("single", "onCurrentSubTabId: " + currentSubTabId);
                        // The guide scene appears only if the refreshed tab is still the current
                        // sub tab.
                        if (pageBeanId == currentSubTabId) {
                            CA.of(SceneGuideApi.class).showGuideScene(ContextUtil.getActivity(), 2, 3, eventType);
                        }
                    }
                }

            }

            public void updateFail() {
                if (result != null) {
                    result.refreshContentFail(false, null);
                }

            }
        });
        realTimeWorker.post(sigleTabModel);
    }

    /**
     * Pulls columns at the front of sWorker only when the page is the selected tab; other tabs are
     * ignored.
     */
    public void getSingleTabColumnsData(PageBean pageBean, int propertyType) {
        if (mSelectedTabId == pageBean.getMainKeyTabID()) {
            PullColumnsData(mApp.getApplication(), pageBean.getMainKeyTabID(), true);
            Log.d("single", "PullColumns " + pageBean.getName());
        }
    }

    /**
     * Created by the first setSelectedTabId call and shared with SingleTabUtils to remember the
     * report state of the selected tab.
     */
    private HashMap<Integer, Boolean> mReportMap;

    /**
     * For a tab that is not selected, the end time is set equal to the start time, so its measured
     * duration is zero. The visible tab gets the current time as end and its timing reported.
     */
    private void singleTabReport(PageBean pBean) {
        Log.d("singleTab", "singleTabReport---");

        if (mSelectedTabId != pBean.getMainKeyTabID()) {
            pBean.setEndTimeOfSingle(pBean.getStartTimeOfSingle());
        } else {
            pBean.setEndTimeOfSingle(System.currentTimeMillis());
            SingleTabUtils.timeOfSingleReport(pBean, mReportMap);
        }

        Log.d("singleTab", "tabName:" + pBean.getName() + " startTime:" + pBean.getStartTimeOfSingle() + " endTime:" + pBean.getEndTimeOfSingle());

        String tabid = String.valueOf(pBean.getMainKeyTabID());
        String tabname = pBean.getMainKeyTabName();
        if (StringUtils.isEmpty(tabid)) {
            return;
        }
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3B219B3E97", 3, String.valueOf(mPagesContentBean.getTemplateID()), tabid, tabname);
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3F66BC074F", 5, String.valueOf(mPagesContentBean.getTemplateID()), String.valueOf(mPagesContentBean.getTemplateID()), "请求成功", tabid, tabid);
    }


    /**
     * Checks connectivity when run and forwards the result through networkChanged, which posts the
     * callback to sWorker.
     */
    private class FreshBlocksRunnable implements Runnable {
        Context context = null;

        FreshBlocksRunnable(Context con) {
            context = con;
        }

        @Override
        public void run() {
            if (CommonUtil.is_network_available(context)) {
                Log.d(TAG, "network is ok start fresh blocks!");
                // 网络正常
                networkChanged(true);
            } else {
                networkChanged(false);
            }
        }

    }


    /**
     * Builds one handler per supported broadcast. Most match by action string; the sound box exit
     * and STR handlers supply their own matching.
     */
    private ActionHandlerDispatcher buildActionDispatcher(final Intent intent) {
        final String action = intent.getAction();

        // Reports the connect time on every connectivity broadcast, then skips the sticky replay
        // that arrives on registration. Launcher id and upgrade checks happen when online, and
        // reload work is scheduled only once startLoader has run.
        NormalActionHandler connectivityHandler = new NormalActionHandler("android.net.conn.CONNECTIVITY_CHANGE") {
            @Override
            public void onHandle(final Context context) {
                NetConnectPointHandler.reportConnectTime();
                Log.d(TAG, "isInitialStickyBroadcast: " + isInitialStickyBroadcast());
                if (isInitialStickyBroadcast()) {
                    return;
                }
                if (CommonUtil.is_network_available(context)) {
                    // The launcher id is loaded on sWorker only while it is still empty.
                    if (TextUtils.isEmpty(PlatformInfo.getInstance().launcher_id)) {
                        sWorker.post(() -> CyberDataManager.getInstance().loadLauncherId(context));
                    }

                    ShopUtil.getInstance(context).getUpgradeInfos();
                }
                CA.of(IntellectPlayApi.class).networkRetry();
                if (!isLauncherModelInit) {
                    return;
                }
                if (CommonUtil.is_network_available(context)) {
                    Runnable runnable = () -> BlackList.getIntance().updateFromServer(context);
                    sWorker.postDelayed(runnable, 20000);
                }
                // The block refresh runs after 5 s whether or not the network is up, so the UI
                // also hears about disconnections.
                sWorker.postDelayed(new FreshBlocksRunnable(context.getApplicationContext()), 5000L);
                if (CommonUtil.is_network_available(context)) {
                    IManagerApi manager = CA.of(WallPaperApi.class).managerApi();
                    manager.setTabWallPaperTryCount(3);
                    // Resetting the loaded flag and try count lets LoadTabWallPaperRunnable retry
                    // from scratch after reconnecting.
                    manager.setTabBackGroundLoaded(false);
                    LoadTabWallPaperRunnable(context);

                    Runnable runnable = () -> {
                        Log.v(TAG, "post LoadconfigInfo 111");
                        ConfigInfoLoadUtil.loadConfigInfoFromServer(context);
                        CA.of(SettingApi.class).loadShortCurtFromServer(context);
                    };
                    sWorker.postDelayed(runnable, ONE_SECOND_DELAY);

					try {
						// The static instance is checked first so getInstance is used only once
						// one exists; any exception here is ignored.
						if (null != ReportInfo.instance && null != ReportInfo.getInstance(context).fileHandler) {
							ReportInfo.getInstance(context).fileHandler.sendEmptyMessage(ReportInfo.MSG_NET_AVAILABLE);
						}
					} catch (Exception e) {
					}
                }
            }
        };

        // Writes a heap dump on sWorker into the app's private hprof directory, named by the
        // current time in yyyyMMddHHmmss form.
        NormalActionHandler debugHandler = new NormalActionHandler("com.ralsadex.cyberui.action.DEBUG") {
            @Override
            public void onHandle(final Context context) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Date date = Calendar.getInstance().getTime();
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                            String dateStr = format.format(date);
                            String path = "/data/data/" + context.getPackageName() + "/hprof/" + dateStr + ".hprof";
                            Log.d(TAG, "dump: " + path);
                            Debug.dumpHprofData(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                sWorker.post(runnable);
            }
        };

        NormalActionHandler reloadHandler = new NormalActionHandler("com.ralsadex.cyberui.action.RELOAD") {
            @Override
            public void onHandle(final Context context) {
                sWorker.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "com.ralsadex.cyberui.action.RELOAD BlackList.getIntance().updateFromServer");
                        BlackList.getIntance().updateFromServer(context);
                    }
                });

            }
        };

        NormalActionHandler modeChangeHandler = new NormalActionHandler("com.ralsadex.cyberui.action.ModeChange") {
            @Override
            public void onHandle(final Context context) {
                CA.of(ModeChangeApi.class).modeChangeReceiver(context, intent);
            }
        };

        // Refreshes the device number from the platform info.
        NormalActionHandler deviceLoginHandler = new NormalActionHandler("android.intent.action.deviceloginsuccess") {
            @Override
            public void onHandle(final Context context) {
                PlatformInfo.getInstance().updateDnum();
                if (PlatformInfo.getInstance().check()) {
                }
            }
        };

        NormalActionHandler delayScanHandler = new NormalActionHandler("package.delayscan.completed") {
            @Override
            public void onHandle(final Context context) {
                reloadApps(ContextUtil.getContext());
            }
        };

        // Apps are reloaded after unlock only on Android N or later. History replacement is also
        // requested, and StartBehaviorHandler may call countDownSourceReal later.
        NormalActionHandler userUnlockedHandler = new NormalActionHandler("android.intent.action.USER_UNLOCKED") {
            @Override
            public void onHandle(final Context context) {
                Log.d("Nougat", "bravo action == " + action);
                Log.d("Nougat", "bravo android.os.Build.VERSION.SDK_INT == " + android.os.Build.VERSION.SDK_INT);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Log.d("Nougat", "android.os.Build.VERSION.SDK_INT >= 24 , do reloadApps(mApp) when USER_UNLOCKED");
                    reloadApps(ContextUtil.getContext());
                }
                Log.i("tihuan-" + TAG, "after user unlock request replace history");
                replaceHistory(context);
                StartBehaviorHandler.handle(2, () -> {
                    if (mCallbacks != null) {
                        Callbacks callbacks = mCallbacks.get();
                        if (callbacks != null) {
                            callbacks.countDownSourceReal();
                        }
                    }
                });
            }
        };

        // Dismisses the forced ad, marks the STR state 2, notifies the UI, may switch to the boot
        // mode, resorts apps, and resets the resume flags.
        NormalActionHandler screenOffHandler = new NormalActionHandler("android.intent.action.SCREEN_OFF") {
            @Override
            public void onHandle(final Context context) {
                Log.d(TAG, "echo action == " + action);
                EnforceAdManager.getInstance().dismissEnforceAd();
                Callbacks callbacks;
                StrStatusManager.getInstance().setSystemStrState(2);

                if (mCallbacks != null && (callbacks = mCallbacks.get()) != null) {
                    Log.v(TAG, " mCallbacks.get() != null, call onScreenOff()");
                    callbacks.onScreenOff();
                } else {
                    Log.v(TAG, " mCallbacks.get() == null,  not call onScreenOff()");
                }

                final String isCurrentMode = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
                String bootMode = "default";
                // With boot mode setting 1, the configured default mode is restored at screen off
                // if it differs from the current one; otherwise bootMode stays "default" and no
                // switch happens.
                if (SettingsManager.getBootMode() == 1) {
                    // 开机进入上次模式
                    bootMode = CA.of(SettingApi.class).getBootDefaultMode();
                }

                if (!TextUtils.equals(bootMode, "default")) {
                    if (!TextUtils.equals(isCurrentMode, bootMode)) {
                        CA.of(ModeChangeApi.class).changeMode(ContextUtil.getContext(), bootMode);
                    }
                }
                StatusConst.isTimeHasSync = 4;
                resortsApps();
                CA.of(IStatusbarApi.class).onScreenOff();
                hasScreenOff = true;
                strTimeStamp = 0;
            }
        };

        // Matching is delegated to SmartSoundBoxUtil instead of a fixed action string.
        NormalActionHandler soundBoxExitHandler = new NormalActionHandler() {
            @Override
            public boolean match(String action) {
                return SmartSoundBoxUtil.isSoundBoxExit(ContextUtil.getContext(), action);
            }

            @Override
            public void onHandle(Context context) {
                Log.v(TAG, "bravo SOUNDBOX_EXIT_ACTION ");
                if (mCallbacks != null) {
                    Callbacks callbacks = mCallbacks.get();
                    if (callbacks != null) {
                        callbacks.onSoundBoxExit();
                    }
                }
                if (sWorker != null) {
                    Runnable runnable = () -> LauncherApp.getInstance().starupdateService();
                    sWorker.post(runnable);
                }
            }
        };

        // The "enter" message records the time; "exit" clears column data only when the off-screen
        // time check on that recorded time passes.
        NormalActionHandler soundBoxHandler = new NormalActionHandler("com.ralsadex.walleve.soundbox.action") {
            @Override
            public void onHandle(Context context) {
                Log.d(TAG, "delta action == " + action);
                Callbacks callbacks;
                if (intent.getExtras() != null) {
                    String actionStr = intent.getExtras().getString("msg");
                    Log.d(TAG, "delta action == extras msg value " + actionStr);
                    if ("enter".equals(actionStr)) {
                        enterSoundBoxTime = System.currentTimeMillis();
                    } else if ("exit".equals(actionStr)) {
                        if (TemplateUpdateUtil.checkSoundBoxOffScreenTime(enterSoundBoxTime)) {
                            enterSoundBoxTime = 0l;
                            if (mCallbacks != null && (callbacks = mCallbacks.get()) != null) {
                                Log.d(TAG, "delta action mCallbacks.get() != null, SOUNDBOX_ACTION call clearColumnsData()");
                                callbacks.clearColumnsData();
                            }
                        }
                    }
                }
            }
        };

        // Handles resume from STR: sets flags and STR state 1, notifies the UI, resets HTTP DNS,
        // schedules blacklist refresh through the status bar API, shows the forced ad, and
        // arranges intelligent play after the main guide finishes.
        StrActionHandler strHandler = new StrActionHandler() {
            @Override
            public void onHandle(final Context context) {
                hasScreenOff = false;
                strTimeStamp = SystemClock.elapsedRealtime();
                Log.d(TAG, "echo action == " + action);
                Callbacks callbacks;
                StrStatusManager.getInstance().setSystemStrState(1);
                if (mCallbacks != null && (callbacks = mCallbacks.get()) != null) {
                    Log.d(TAG, " mCallbacks.get() != null, call onStrResumeCompleted()");
                    callbacks.onStrResumeCompleted();
                } else {
                    Log.d(TAG, " mCallbacks.get() == null,  not call onStrResumeCompleted()");
                }
                NetConnectPointHandler.recordStrTime();
                resortsApps();
                //清理httpdns配置
                HttpDnsUtil.resetAll();
                CA.of(IStatusbarApi.class).strCompleteAction(sWorker, updateBlacklistRunnable);

                EnforceAdManager.getInstance().resetAdStatus();
                EnforceAdManager.getInstance().showEnforceAd(ContextUtil.getActivity(), false);
                try {
                    CA.of(SceneGuideApi.class).clearMainFlag();
                    // The listener removes itself only when it goes on to play; while main data
                    // still needs loading it stays registered and runs again on the next finish
                    // event.
                    ISceneStateListener stateListener = new ISceneStateListener() {
                        @Override
                        public void onFinish() {
                            Log.v(TAG, "onFinish: MAIN_SHOW_EVENT");
                            if (MainCpChangeManager.INSTANCE.needLoadMainData()) {
                                Logger.i(TAG, "current need replace history,can not play");
                                return;
                            }
                            CA.of(SceneGuideApi.class).getSceneStateListenerApi().removeListener(1, this);
                            CA.of(IntellectPlayApi.class).intellectPlayStr();
                        }
                    };

                    CA.of(SceneGuideApi.class).getSceneStateListenerApi().addListener(1, stateListener);
                    if (mCallbacks != null) {
                        Callbacks sceneGuideCallbacks = mCallbacks.get();
                        if (sceneGuideCallbacks != null) {
                            sceneGuideCallbacks.onMainGuide("STR");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                reportStartApp();
            }
        };

        NormalActionHandler localeChangedHandler = new NormalActionHandler("android.intent.action.LOCALE_CHANGED") {
            @Override
            public void onHandle(final Context context) {
                LoadApp.instance().iconFlush();
                reloadApps(ContextUtil.getContext());
            }
        };

        // Replaces any pending update with one built from this intent's extras. It then posts it
        // at once, waits for a showing pull-down ad, hands it to the UI as a generated task, or
        // posts it because the launcher is in the background.
        NormalActionHandler templateUpdateHandler = new NormalActionHandler("com.ralsadex.cyberui.Template_Update") {
            @Override
            public void onHandle(final Context context) {
                delayTime = intent.getIntExtra("delaytime", 10000);
                boolean IsTabChanged = intent.getBooleanExtra("istabChanged", false);
                boolean isNeedReloadJson = intent.getBooleanExtra("isNeedReloadJson", true);
                boolean layoutChanged = intent.getBooleanExtra("layoutChanged", false);
                boolean onlyContentChanged = intent.getBooleanExtra("onlyContentChanged", false);
                boolean updateImmediately = intent.getBooleanExtra("updateImmediately", false);

                boolean isTHelper = intent.getBooleanExtra("tHelper", false);
                boolean isModeChange = intent.getBooleanExtra("isModeChange", false);
                String oldtabMode = intent.getStringExtra("oldtabmode");
                Log.d("TemplateManager", "TEMPLATE_UPDATE_ACTION delayTime:" + LauncherModel.this.delayTime
                        + " istabchanged:" + IsTabChanged + " isNeedReloadJson:" + isNeedReloadJson
                        + " layoutChanged:" + layoutChanged + " onlyContentChanged:" + onlyContentChanged
                        + " oldtabMode:" + oldtabMode + " tHelper:" + isTHelper);

                if (mConfigbean != null) {
                    // stay_times is in seconds; 5 gives 5000 ms, and negative values become 0.
                    updatetemplatedelaytime = mConfigbean.getStay_times() * 1000;
                    if (updatetemplatedelaytime < 0) {
                        updatetemplatedelaytime = 0;
                    }
                }
                Log.v(TAG, "updatetemplatedelaytime:" + updatetemplatedelaytime);
                if (sWorker != null) {
                    // The old runnable is removed before replacement, so only the latest
                    // broadcast's settings are applied.
                    sWorker.removeCallbacks(mUpdateTemplateRunnable);
                    mUpdateTemplateRunnable = null;
                    mUpdateTemplateRunnable = new UpdateTemplateRunnable(context, IsTabChanged);
                    if (layoutChanged) {
                        mUpdateTemplateRunnable.setLayoutChanged(layoutChanged);
                    }
                    if (isTHelper) {
                        mUpdateTemplateRunnable.setTHelper(isTHelper);
                    }
                    if (isModeChange) {
                        mUpdateTemplateRunnable.setModeChange(isModeChange);
                    }
                    mUpdateTemplateRunnable.setNeedReloadJson(isNeedReloadJson);
                    mUpdateTemplateRunnable.setOldtabMode(oldtabMode);

                    if (!updateImmediately) {
                        // Without updateImmediately, a template marked for immediate update or a
                        // forced update still goes through the pull-down ad check.
                        if ((temporaryTemplateManager != null && temporaryTemplateManager.getTemplateBean() != null
                                && temporaryTemplateManager.getTemplateBean().isUpdateNow()) || TemplateUpdateUtil
                                .isNeedUpdateForce()) {
                            Log.d(TAG, "updateImmediately or current template is update now");
                            if (EnforceAdManager.getInstance().isPulldownADShowing()) {
                                addPulldownADListener("isUpdateNow() or isNeedUpdateForce()");
                                return;
                            }
                            postTemplateRunnable(context);
                            return;
                        } else {
                            // With background updating enabled, the update runs only while the
                            // launcher is in the background; otherwise the UI is told a task
                            // exists and decides when to call postTemplateRunnable.
                            if (CloudConfigUtils.isUpdateTemplateBackground()) {
                                if (mCallbacks != null) {
                                    Callbacks callbacks = mCallbacks.get();
                                    if (callbacks != null) {
                                        boolean isInBackground = callbacks.checkLauncherInBackground();
                                        if (isInBackground) {
                                            Log.d(TAG, "checkLauncherInBackground is " + isInBackground + " so update now");
                                            postTemplateRunnable(context);
                                        } else {
                                            callbacks.onGeneratedTemplateTask();
                                        }
                                    }
                                }
                            } else {
                                if (EnforceAdManager.getInstance().isPulldownADShowing()) {
                                    addPulldownADListener("!backgroundUpdateTemplate");
                                    return;
                                }
                                postTemplateRunnable(context);
                            }
                        }
                    } else {
                        Log.d(TAG, "updateImmediately or current template is update now");
                        postTemplateRunnable(context);
                    }
                }
            }
        };

        // A non-empty property value v sets the API root to v + "/api/" + API_VERSION; otherwise
        // the root goes back to https on the default server. Request URLs are then rebuilt.
        NormalActionHandler domainAddressHandler = new NormalActionHandler("androidtcl.intent.action.DOMAIN_ADDRESS_UPDATE") {
            @Override
            public void onHandle(final Context context) {
                String nanxinurl = MSystemProperties.getInstance().get("persist.sys.cyberui.nanxin.url", "");
                Log.d(TAG, "nanxinserver:" + nanxinurl);
                if (!TextUtils.isEmpty(nanxinurl)) {
                    Const.ServerUrl.API_ROOT = nanxinurl + "/api/"
                            + Const.ServerUrl.API_VERSION;
                } else {
                    Const.ServerUrl.API_ROOT = "https://" + Const.ServerUrl.SERVER;
                }
                Const.LocalRes.UpdateGETURL();
            }
        };

        // "on" in any case means show; anything else, including a missing extra, means hide. A
        // change reschedules the check 1.5 s later, so on followed by off within that time yields
        // one run with the hide state.
        NormalActionHandler tabPageStateHandler = new NormalActionHandler("com.ralsadex.cyberui.tabpagestate") {
            @Override
            public void onHandle(final Context context) {
                String stateStr = intent.getStringExtra("tabPageState");
                int nowstate = "on".equalsIgnoreCase(stateStr) ? THelperStateChangedRunnable.STATE_SHOW : THelperStateChangedRunnable.STATE_HIDE;
                if (mTHelperStateChangedRunnable == null) {
                    mTHelperStateChangedRunnable = new THelperStateChangedRunnable(context);
                }
                Log.v(TAG, "com.ralsadex.cyberui.tabpagestate, nowState" + nowstate + ",existState: " + mTHelperStateChangedRunnable.getState());
                if (mTHelperStateChangedRunnable.getState() != nowstate) {
                    sWorker.removeCallbacks(mTHelperStateChangedRunnable);
                    mTHelperStateChangedRunnable.setState(nowstate);
                    sWorker.postDelayed(mTHelperStateChangedRunnable, 1500L);
                }
            }
        };

        // Every handler is registered under the "modelDispatcher" tag in this order.
        ActionHandlerDispatcher.Builder builder = new ActionHandlerDispatcher.Builder();
        builder.addTag("modelDispatcher").addHandler(connectivityHandler).addHandler(debugHandler).addHandler(reloadHandler)
                .addHandler(modeChangeHandler).addHandler(deviceLoginHandler).addHandler(delayScanHandler).addHandler(userUnlockedHandler).addHandler(screenOffHandler).addHandler(soundBoxExitHandler).addHandler(soundBoxHandler).addHandler(strHandler).addHandler(localeChangedHandler).addHandler(templateUpdateHandler).addHandler(domainAddressHandler).addHandler(tabPageStateHandler);
        return builder.build();
    }

    /**
     * Runs the template update in stages: marks the update, cancels real-time requests, then on
     * sWorker preloads data and reloads config, and after 1 s more rebuilds the template when the
     * layout changed.
     */
    class UpdateTemplateRunnable implements Runnable {
        private Context mContext = null;
        private boolean IsTabChanged = false;
        private boolean isNeedReloadJson = true;
        private Map<Integer, List<BlockData>> changeBlockList;
        private boolean isRunning = false;
        private boolean isModeChange;
        private String oldtabMode = "";
        private boolean layoutChanged = false;
        private boolean tHelper;

        public UpdateTemplateRunnable(Context context, boolean tabChanged) {
            mContext = context;
            IsTabChanged = tabChanged;
        }

        public void setLayoutChanged(boolean layoutChanged) {
            this.layoutChanged = layoutChanged;
        }

        public void setChangeBlockList(Map<Integer, List<BlockData>> changeBlockList) {
            this.changeBlockList = changeBlockList;
        }

        public void setOldtabMode(String oldtabMode) {
            this.oldtabMode = oldtabMode;
        }

        public void setNeedReloadJson(boolean needReloadJson) {
            isNeedReloadJson = needReloadJson;
        }

        /**
         * isRunning is set here and stays set on this instance, so postTemplateRunnable ignores
         * the same instance afterwards; a new broadcast creates a fresh one.
         */
        @Override
        public void run() {
            Log.v(TAG, "UpdateTemplateRunnable:");
            setRunning(true);
            templateWillUpdate = true;
            cancelRealTimeRequest();
            // Posted to the back of sWorker, so tasks queued earlier finish before the reload
            // begins.
            sWorker.post(new Runnable() {
                @Override
                public void run() {
                    deleteRealTimeData("templateWillUpdate");

                    if (isNeedReloadJson) {
                        preloadNewTemplateData();
                    }

                    ConfigBean configInfoToCacheBean = ConfigBeanUtil.getConfigInfoByLocal(mContext);
                    if (configInfoToCacheBean != null) {
                        mConfigbean = configInfoToCacheBean;
                        ImageUrlInterceptor.setHttpDomainName(configInfoToCacheBean.getHttp2_domain_name());
                    }
                    // onLoadFromServerDone(false) lets the UI prepare before the delayed reload
                    // below.
                    if (layoutChanged) {
                        if (mCallbacks != null) {
                            Callbacks callbacks = mCallbacks.get();
                            if (callbacks != null) {
                                Log.v(TAG, "onLoadFromServerDone start");
                                callbacks.onLoadFromServerDone(false);
                                Log.v(TAG, "onLoadFromServerDone end");
                            }
                        }
                    }
                    sWorker.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "reset loader..begin");
                            // Without a layout change the template is not reloaded; only the flag
                            // reset and the wallpaper steps run.
                            if (layoutChanged) {
                                Log.d(TAG, "layoutChanged true");
                                mApp.printTime("loadCyberData()2");
                                ContentRefreshHelper.resetContentRefreshTimes(0, true);
                                Callbacks tabCallbacks;
                                String currentTabName = null;
                                int currentTabId = -1;
                                // The current tab is captured before the reload and later set as
                                // the last power-on tab, except for tHelper and mode-change
                                // updates, which leave it null.
                                if (!tHelper && !isModeChange && mCallbacks != null && (tabCallbacks = mCallbacks.get()) != null) {
                                    currentTabName = tabCallbacks.onCurrentTabName();
                                    currentTabId = tabCallbacks.onCurrentTabId();
                                }
                                boolean isOK = loadCyberData(mContext.getApplicationContext(), isNeedReloadJson, isModeChange, false);
                                mApp.printTime("loadCyberData()2 over");
                                if (isOK) {
                                    Callbacks callbacks = null;
                                    // && binds tighter than ||, so this runs when a live callback
                                    // exists or when at least one data change listener is
                                    // registered; callbacks is assigned only by the first part.
                                    if (mCallbacks != null && (callbacks = mCallbacks.get()) != null || onTemplateDataChangeListeners != null && !onTemplateDataChangeListeners.isEmpty()) {
                                        Log.d(TAG, "isNeedReloadJson=" + isNeedReloadJson);
                                        Log.d(TAG, "oldtabMode=" + oldtabMode);
                                        // Marked as a model change when the JSON was not reloaded,
                                        // i.e. when the previous template bean was reused.
                                        temporaryTemplateManager.setModelChanged(!isNeedReloadJson);
                                        temporaryTemplateManager.setOldMode(oldtabMode);
                                        Log.d("TemplateManager", "currentTabName : " + currentTabName);
                                        Log.d("TemplateManager", "currentTabId : " + currentTabId);
                                        temporaryTemplateManager.setLastPowerOnTab(currentTabName);
                                        if (callbacks != null) {
                                            callbacks.onPagesContentBeanLoaded(mPagesContentBean, temporaryTemplateManager, false);
                                        }
                                        if (onTemplateDataChangeListeners != null) {
                                            for (OnTemplateDataChangeListener listener : onTemplateDataChangeListeners) {
                                                listener.onTemplateDataChange();
                                            }
                                        }
                                        // The update time is saved only for plain template
                                        // updates, not for mode changes, which carry an old mode,
                                        // or tHelper updates.
                                        if (TextUtils.isEmpty(oldtabMode) && !tHelper) {
                                            TemplateUpdateUtil.saveTemplateUpdateTime();
                                        }
                                    }
                                }
                            }
                            Log.d(TAG, "reset loader..end");

                            // Cleared whether or not the reload succeeded, so real-time requests
                            // resume after any update attempt.
                            templateWillUpdate = false;
                            IManagerApi manager = CA.of(WallPaperApi.class).managerApi();
                            final String filePath = Const.LocalRes.DIR_JSON + "tabwallpaper.json";
                            if( manager.getmLocalTabWallPaperListBean() == null ){
                                manager.loadTabWallpaperListFromLocalCache(filePath);
                            }
                            TabWallPaperListBean listBean = manager.getmLocalTabWallPaperListBean();
                            if (listBean == null) {
                                Log.v(TAG, "wallpapermanager.mLocalTabWallPaperListBean == null11");
                            }
                            if (listBean != null && mPagesContentBean != null && temporaryTemplateManager != null) {
                                megradatatopagebean(listBean);
                            }
                            if (mCallbacks != null) {
                                Callbacks callbacks = mCallbacks.get();
                                if (callbacks != null) {
                                    callbacks.onTabBackGroundLoaded();
                                }
                            }
                            // After each update, tab wallpapers are fetched again with a fresh
                            // budget of three retries.
                            manager.setTabWallPaperTryCount(3);
                            manager.setTabBackGroundLoaded(false);
                            LoadTabWallPaperRunnable(mContext);
                        }
                    }, ONE_SECOND_DELAY);
                }
            });

        }

        public void setTHelper(boolean tHelper) {
            this.tHelper = tHelper;
        }

        public void setRunning(boolean isRunning) {
            this.isRunning = isRunning;
        }

        public boolean isRunning() {
            return isRunning;
        }

        public void setModeChange(boolean modeChange) {
            isModeChange = modeChange;
        }

        public boolean isModeChange() {
            return isModeChange;
        }
    }

    /**
     * Debounced check of the tHelper tab's visibility: when the requested state differs from what
     * the template shows, it builds a template update intent and passes it straight to onReceive.
     * updateImmediately bypasses the ad and background checks.
     */
    private class THelperStateChangedRunnable implements Runnable {

        private static final int STATE_SHOW = 1;
        private static final int STATE_HIDE = 2;

        /**
         * -1 until the first broadcast sets show (1) or hide (2), so the first broadcast always
         * counts as a change.
         */
        private int state = -1;
        private Context context = null;

        private THelperStateChangedRunnable(Context context) {
            this.context = context;
        }

        private void setState(int nowstate) {
            this.state = nowstate;
        }

        private int getState() {
            return this.state;
        }

        @Override
        public void run() {
            if (temporaryTemplateManager == null) {
                return;
            }
            boolean bHasTHelper = temporaryTemplateManager.hasTHelperTabInTemplate();
            Log.v(TAG, "hasTHelperTabInTemplate: " + bHasTHelper);
            if (!bHasTHelper) {
                return;
            }

            // 如果now的状态发生了切换才重新拉取
            Log.v(TAG, "getState: " + getState() + ",mPagesContentBean.THelperDisplayed: " + temporaryTemplateManager.isTHelperDisplay());
            boolean preDisplay = getState() == STATE_SHOW;
            // Requested show with the tab not displayed gives true ^ false = true and triggers an
            // update; matching states give false.
            boolean tabChanged = preDisplay ^ temporaryTemplateManager.isTHelperDisplay();
            if (tabChanged) {
                Log.v(TAG, "update template because of yanshitixi");
                Intent intenttemplateUpdate = new Intent("com.ralsadex.cyberui.Template_Update");
                intenttemplateUpdate.putExtra("delaytime", 0);
                intenttemplateUpdate.putExtra("istabChanged", true);
                intenttemplateUpdate.putExtra("layoutChanged", true);
                intenttemplateUpdate.putExtra("tHelper", true);
                intenttemplateUpdate.putExtra("updateImmediately", true);

                onReceive(context, intenttemplateUpdate);
            }
        }
    }

    /**
     * Many of these methods are invoked from the model's worker threads, mainly sWorker, and some
     * from the broadcast thread, so implementations must move UI work to the main thread
     * themselves.
     */
    public interface Callbacks {
        /**
         * isStartup is true for the delivery from startLoader and false after a template update
         * reload.
         */
        void onPagesContentBeanLoaded(PagesContentBean pagesContentBean, ITemplateProvider templateProvider, boolean isStartup);

        void onColumnsTemplateLoaded(PageBean pageBean);

        void onTabBackGroundLoaded();

        void clearColumnsData();

        //网络连接变化
        void onNetworkChanged(boolean connected);

        void onLoadFromServerDone(boolean isModeChange);

        //tab数据的增量更新
        void onRealTimeDataLoaded(PageBean newTabBeans, int originGroupCount);

        /**
         * 单tab改变布局
         *
         * @param newTabBeans
         * @param startpos
         * @param count
         */
        void onSingleTabLayoutChange(PageBean newTabBeans, int startpos, int count);

        /**
         * startpos is the first removed row and count the number removed, as computed by
         * clearFlowData.
         */
        void onColumnsRemoved(PageBean pageBean, int startpos, int count);

        void onSoundBoxExit();

        void onScreenOff();
        void onStrResumeCompleted();

        void emptyPageReloadTemplate();

        String onCurrentTabName();

        int onCurrentSubTabId();

        int onCurrentTabId();

        String onCurrentSubTabName();

        void countDownSourceReal();

        boolean isTopActivity();

        boolean checkLauncherInBackground();

        /**
         * Returns true when the UI is paused and will load on resume; startLoaderFromBackground
         * reloads apps only when it returns false.
         */
        boolean setLoadOnResume();

        void onGeneratedTemplateTask();

        void onMainGuide(String guideType);

    }

    /**
     * Notified on sWorker after a successful layout-changed template reload, even when no
     * Callbacks are attached.
     */
    public static interface OnTemplateDataChangeListener{
        public void onTemplateDataChange();
    }

}
