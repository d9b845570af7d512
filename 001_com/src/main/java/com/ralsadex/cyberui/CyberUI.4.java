package com.ralsadex.cyberui;
import android.content.ComponentName;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.tcl.cyberui.provider.event.EventHandler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.leanback.widget.Presenter;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenter;
import com.ralsadex.cyberui.block.util.CyberDisplayViewCreator;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.corepage.domain.ITemplateProvider;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;
import com.ralsadex.cyberui.displayblockview.JingDong.JDResourceManager;
import com.ralsadex.cyberui.displayblockview.advert.CyberAdManager;
import com.ralsadex.cyberui.displayblockview.block.TVChannelBlockView;
import com.ralsadex.cyberui.displayblockview.block.flow.FlowPresenter;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.IPulldownADCallback;
import com.ralsadex.cyberui.displayblockview.block.utils.TclPoseterManager;
import com.ralsadex.cyberui.fragment.MainFragmentPagerAdapter;
import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.settings.LocalFeatureConfig;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.TracesUtil;
import com.ralsadex.cyberui.middleware.util.WalleveUtils;
import com.ralsadex.cyberui.middleware.util.helper.IWallPaperHelper;
import com.ralsadex.cyberui.middleware.util.receiver.WalleveReceiver;
import com.ralsadex.cyberui.middleware.util.subscriber.SubscriberUtils;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.setting.SettingApi;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;
import com.ralsadex.cyberui.tab.TabView;
import com.ralsadex.cyberui.templatedata.templatebean.PagesContentBean;
import com.ralsadex.cyberui.tscene.TSceneHomeUI;
import com.ralsadex.cyberui.tv.TVWinManager;
import com.ralsadex.cyberui.utils.SendBrodcastUtils;
import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.IWallpaperAnimListener;
import com.ralsadex.ui.wallpaper.WallPaperApi;
import java.util.Observer;

/**
 * The home UI is driven by the host activity's lifecycle callbacks. onDestroy also finishes
 * mHostActivity.
 */
public class CyberUI extends TSceneHomeUI implements LauncherModel.Callbacks, TViewInterface, IPulldownADCallback, IBindScrollListenerAction, IScrollNotifier, ITabSwitchedListener, IWallPaperHelper, Observer, IHomeMainActivity, IWallpaperAnimListener, EventHandler, ITabWallPaperAction, ISimpleHomeMainActivity, IImmersionViewAction {
    public static RelativeLayout statusbarView = null;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    LauncherModel mModel = null;
    BaseActivity mHostActivity;
    MainFragmentPagerManager mFragmentPagerManager = null;
    MainFragmentPagerAdapter mPagerAdapter = null;
    private FrameLayout mStatusBarLayout;
    private Fragment mPanelFragment;
    private RowsSupportFragment mMainFragment;
    private TabView mTabsView;
    private CountDownTimer mTimer;
    private View topView = null;
    private boolean isResumed;

    private boolean isLauncherShow = false;

    private boolean wallPaper_show_flag = false;
    /**
     * -1 means no new-intent timestamp is waiting to be reported.
     */
    private long onNewIntentStartTime = -1;
    private long monNewIntentStartTime = -1;

    private String mHandFreeState = "0";


    private boolean ProcessHomeFlage = false;

    private PreloadPages mPreloadPages = null;

    private boolean mActivityIsVisible = false;

    private boolean mVideoHistoryDataChange = false;
    private boolean mVideoFavoriteDataChange = false;
    private boolean mAppHistoryDataChange = false;

    private final ContentObserver mHistoryFavoriteContentObserver = new MyContentObserver(null, this);

    /* 切入tvwindow的标识 */
    private boolean homeToTVWindow = false;

    private String mOnResumeDateTime = "";
    private long mOnResumetime = 0;

    private boolean mNeedSetStorage = false;

    private Runnable checkOnstopMemRunnable = new Runnable() {
        @Override
        public void run() {
            if (LocalFeatureConfig.isRecycleCurrentPageWhenGoBackground()) {
                onActivityVisible(false);
            }
        }
    };

    private Runnable checkIsTopRunnable = new Runnable() {
        @Override
        public void run() {
            if (isTopActivity()) {
                Logger.v("cyber.CyberUI", "onStart --- delay to check top activity, is CyberUI, isLauncherShow = true;");
                isLauncherShow = true;
            }
        }
    };

    /**
     * With value 1 and the panel fragment showing, the home key leaves focus unchanged.
     */
    private int panelStatus;

    private interface TraversalViewHolderHandler {
        void onTraversalBlockLayoutViewHolder(Presenter presenter, BlockLayoutPresenter.ViewHolder holder);

        void onTraversalFlowViewHolder(FlowPresenter.FlowViewHolder holder);
    }

    /**
     * 延迟设置焦点
     *
     * @param delay 延迟时间
     */
    private void homeKeySetTvWindowFocus(int delay) {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("cyber.CyberUI", "homeKeySetTvWindowFocus delay is:" + delay);

                    homeKeySetTvWindowFocus();
                }
            }, delay);
        }
    }

    /**
     * home键按下时设置焦点逻辑流程
     */
    private boolean homeKeySetTvWindowFocus() {
        Log.i("cyber.CyberUI", "homeKeySetTvWindowFocus no params start");
        // While the panel fragment is shown with panelStatus 1, focus is left where it is. The
        // method returns true only when the TV window block took focus.
        if (mPanelFragment != null && mPanelFragment.isAdded()
                && !mPanelFragment.isHidden() && panelStatus == 1) {
            return false;
        }

        if (mMainFragment != null) {
            // This is cleared on every call, so homeToTVWindow reflects only the latest home-key
            // focus attempt.
            homeToTVWindow = false;
            TVChannelBlockView tvBlockView = findTvWindowBlockView();
            Log.i("cyber.CyberUI", "find tv window block view is:" + tvBlockView);
            if (tvBlockView != null) {
                tvBlockView.tvWindowRequestFocus();
                homeToTVWindow = true;
                return true;
            }
            if (mTabsView != null && !mTabsView.hasFocus()) {
                mTabsView.requestFocus();
            }
        }
        return false;
    }

    private void enterThridApp() {
        String mPkgActivity = getLastAppProp();
        if (mPkgActivity != null && mPkgActivity.length() > 0) {
            try {
                // The value is expected as "package/activity", for example "a.b/a.b.Main" gives
                // package "a.b" and activity "a.b.Main". Without a "/", indexOf returns -1 and
                // substring throws. The catch below then falls back to the TV window.
                int index = mPkgActivity.indexOf("/");
                String mPackageName = mPkgActivity.substring(0, index);
                String mActivityName = mPkgActivity.substring(index + 1);

                Log.d("vicki-launcher", "mPackageName:" + mPackageName);
                Log.d("vicki-launcher", "mActivityName:" + mActivityName);
                // When the last source is this app itself, it is not relaunched. The TV window is
                // requested instead.
                if ("com.ralsadex.cyberui".equals(mPackageName)) {
                    IsEnterTV();
                } else {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(mPackageName, mActivityName));
                    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mHostActivity.startActivity(intent);
                }
            } catch (Exception e) {
                Log.e("cyber.CyberUI", Log.getStackTraceString(e));
                // Any parse or launch failure ends in the TV window, so the home key never does
                // nothing.
                IsEnterTV();
            }
        } else {
            IsEnterTV();
        }
    }

    private void IsEnterTV() {
        if (mModel != null) {
            // Nothing happens when mModel is null. With no config bean the TV window is always
            // requested. With a bean it is skipped only when enter_signal is "no".
            if (mModel.mConfigbean != null) {
                //首页EPG是否首次进入直播源
                if (!"no".equals(mModel.mConfigbean.getEnter_signal())) {
                    TVWinManager.getInstance(mHostActivity).setFromHOME();
                    TVWinManager.getInstance(mHostActivity).requestTvWindow(2);
                }
            } else {
                TVWinManager.getInstance(mHostActivity).setFromHOME();
                TVWinManager.getInstance(mHostActivity).requestTvWindow(2);
            }
        }
    }

    private String getLastAppProp() {
        String mPkgActivity = "";
        try {
            mPkgActivity = MSystemProperties.getInstance().get("tcl.source.package", "");
            Log.d("vicki-launcher", "getlastAppProp:" + mPkgActivity);
        } catch (Exception e) {
            Log.e("cyber.CyberUI", Log.getStackTraceString(e));
            // A read failure yields "", which enterThridApp handles the same as having no last
            // app.
            return "";
        }
        return mPkgActivity;
    }

    private boolean markStrResume = false;

    @Override
    public void onStart() {
        super.onStart();
        Log.d("cyber.CyberUI", "onStart");
        try {
            SendBrodcastUtils.sendBrodcastMethod(mHostActivity.getApplication(), "show");

            TVWinManager.getInstance(mHostActivity).onMainActivityStart();

            // A pending background recycle is cancelled because the activity is visible again.
            mHandler.removeCallbacks(checkOnstopMemRunnable);

            // The top-activity check is removed before it is reposted, so only one is pending.
            // onResume cancels it, so it runs only if no resume arrives within 3 s.
            mHandler.removeCallbacks(checkIsTopRunnable);
            mHandler.postDelayed(checkIsTopRunnable, 3000L);

            Log.d("cyber.CyberUI", "on-------------CyberUI onStart out");
            // The tab wallpaper is reapplied only on the first start after markStrResume was set.
            // The flag is cleared right after.
            if (markStrResume) {
                setTabWallPaper();
            }
            markStrResume = false;
        } catch (Exception e) {
            Log.e("cyber.CyberUI", Log.getStackTraceString(e));
        }
    }

    private void countDown() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mModel != null && mModel.mConfigbean != null) {
            try {
                int minute = mModel.mConfigbean.getTab_content_interval();
                // The interval is configured in minutes and turned into milliseconds, for example
                // 30 minutes gives 60 * 30 * 1000 = 1,800,000 ms. Using the same value for the
                // total and the tick interval means the timer ends once, when
                // notifyRealTimeRequest runs. A zero or negative interval finishes right away.
                final long time_millis = 60 * minute * 1000;
                Log.i("cyber.CyberUI", "Tab_content_interval : " + time_millis);
                mTimer = new CountDownTimer(time_millis, time_millis) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.d("cyber.CyberUI", "CountDownTimer millisUntilFinished : " + millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        Log.d("cyber.CyberUI", "CountDownTimer onFinish");
                        notifyRealTimeRequest();
                    }
                }.start();
            } catch (Exception e) {
                Log.e("cyber.CyberUI", Log.getStackTraceString(e));
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("cyber.CyberUI", "onDestroy");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Failures in status bar, TV window or observer teardown are swallowed, so the content
        // observer is still unregistered and the host activity still finishes.
        try {
            if (statusbarView != null) {
                CA.of(IStatusbarApi.class).onStatusBarPause(statusbarView);
            }
            TVWinManager.getInstance(mHostActivity).onMainActivityDestroy();
            WalleveReceiver.removeHandFreeObserver(this);
        } catch (Exception ignored) {
        }
        if (mHostActivity.getContentResolver() != null) {
            mHostActivity.getContentResolver().unregisterContentObserver(mHistoryFavoriteContentObserver);
        }
        TclPoseterManager.getInstance().onDestroy();
        mHostActivity.finish();
    }

    private void onMainActivityOnResume(final String handfreestate) {
        if (null != mFragmentPagerManager) {
            mFragmentPagerManager.setHandfreeState(handfreestate);
        }

        traversalBlockViewHolder(getVisiableViewHolders(), new TraversalViewHolderHandler() {
            @Override
            public void onTraversalBlockLayoutViewHolder(Presenter p, BlockLayoutPresenter.ViewHolder vh) {
                BlockLayout blockLayout = vh.getBlockLayout();
                if (null != blockLayout) {
                    blockLayout.onMainActivityOnResume(handfreestate);
                }
            }

            @Override
            public void onTraversalFlowViewHolder(FlowPresenter.FlowViewHolder holder) {
            }

        });
    }

    private void onMainActivityonResumeChangeHistoryFav() {
        if (mPagerAdapter != null) {
            PagesContentBean pagesContentBean = mPagerAdapter.getPagesContentBean();
            ITemplateProvider templateProvider = mPagerAdapter.getTemplateProvider();

            if (templateProvider != null && pagesContentBean != null && mModel != null) {
                mModel.columnDataChanged(mHostActivity.getApplicationContext(), mHandler, pagesContentBean, templateProvider,
                        mVideoHistoryDataChange, mVideoFavoriteDataChange, mAppHistoryDataChange);
                // The flags are cleared only after the reload was issued. If the adapter, provider
                // or model is not ready, they stay set for a later resume.
                mVideoHistoryDataChange = false;
                mVideoFavoriteDataChange = false;
                mAppHistoryDataChange = false;
            }
        }
    }

    final void notifyRealTimeRequest() {
        if (null != mPagerAdapter && null != mModel && null != mFragmentPagerManager &&
                mFragmentPagerManager.getSelectionTabId() > 0) {
            mModel.notifyRealTimeRequest(mFragmentPagerManager.getSelectionTabId());
        }
    }

    private void goToTv(boolean switchTv) {
        try {
            // Writes 1 or 0 to the system setting "tv". A failed write is ignored.
            Settings.System.putInt(mHostActivity.getContentResolver(), "tv", switchTv ? 1 : 0);
        } catch (Exception e) {
        }
    }

    private void notifyMainOnResume() {
        if (BaseActivity.getWorkThread() != null) {
            // The broadcast is sent on the work thread 1 s after resume and only to this app's own
            // package. Without a work thread it is not sent.
            BaseActivity.getWorkThread().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.ralsadex.cyberui.main_onresume");
                        intent.setPackage(mHostActivity.getPackageName());
                        // This extra flag is added only on Android O and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.addFlags(16777216);
                        }
                        Logger.v("zbotest", "sendBroadcast, act = com.ralsadex.cyberui.main_onresume");
                        mHostActivity.sendBroadcast(intent);
                    } catch (Exception e) {
                        Log.e("cyber.CyberUI", Log.getStackTraceString(e));
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        TracesUtil.beginSection("Main resume");

        long onResumeStartTime_Loc = java.lang.System.currentTimeMillis();
        long onResumeStartTime_Ela = SystemClock.elapsedRealtime();

        // Checks queued by onStart or on stop are dropped so they cannot change state after the
        // activity resumed.
        mHandler.removeCallbacks(checkIsTopRunnable);
        mHandler.removeCallbacks(checkNotTopRunnable);

        mOnResumeDateTime = CommonUtil.getCurrentDate();
        mOnResumetime = SystemClock.elapsedRealtime();

        goToTv(false);
        // This reads isLauncherShow before it is set to true further down. The flag passed to the
        // resume report therefore tells whether the launcher was already shown before this resume,
        // not whether it is shown now.
        ProcessHomeFlage = isLauncherShow;
        mHandler.removeCallbacks(checkOnstopMemRunnable);
        // Posting makes onActivityVisible run after onResume returns, not inside it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onActivityVisible(true);
            }
        });


        CA.of(IStatusbarApi.class).statusbarParentViewResume();


        if (mStatusBarLayout != null) {
            CA.of(IStatusbarApi.class).restartAnimator(mStatusBarLayout, true);
        }

        TVWinManager.getInstance(mHostActivity).onMainActivityResume();
        CyberAdManager.getInstance(mHostActivity).onActivityResumed();
        mHandFreeState = WalleveUtils.checkHandfreeState();
        onMainActivityOnResume(mHandFreeState);
        onMainActivityResume();
        if (CloudConfigUtils.getTabRefreshState()) {
            Log.d("cyber.CyberUI", "notifyRealTimeRequest");
            notifyRealTimeRequest();
        }

        if (SubscriberUtils.hasOnPause) {
            LauncherApp.getInstance().exit_start_launcher();
        }

        isLauncherShow = true;

        mActivityIsVisible = true;
        CA.of(IStatusbarApi.class).rotateMessageStatusBarResume(topView, -300);

        // This is consumed once by onWindowFocusChanged, so the storage source is set at most once
        // per resume.
        mNeedSetStorage = true;

        boolean mNeedShowWallPaper = getWallPaperFlag();
        Logger.d("cyber.CyberUI", "onResume wallPaper showFlag:" + wallPaper_show_flag + " ClickFlag:" + mNeedShowWallPaper);

        // The wallpaper dialog opens when either the system "isWallPaperClicked" setting or the
        // in-memory flag is set. Only a set system flag is reset. Both are cleared so the dialog
        // shows once.
        if (mNeedShowWallPaper || wallPaper_show_flag) {
            CA.of(WallPaperApi.class).dialog(mHostActivity).show_();
            if (mNeedShowWallPaper) {
                resetWallPaperFlag();
            }
            wallPaper_show_flag = false;
        }

        callBackForUpdateService();
        notifyMainOnResume();

        if (mPreloadPages != null) {
            if (mFragmentPagerManager != null) {
                preloadPages(getSelectedTabIndex(), 1000);
            }
        }
        try {
            Log.i("ThreadPriority", "CyberUI onResume, getThreadPriority: " +
                    android.os.Process.getThreadPriority(android.os.Process.myTid()) + ", myTid: " +
                    android.os.Process.myTid());
            // This raises the priority of the calling thread. An IllegalArgumentException is
            // logged and resume carries on.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        } catch (IllegalArgumentException e) {
            Logger.e("cyber.CyberUI", Log.getStackTraceString(e));
        }

        long onResumeEndTime_Loc = java.lang.System.currentTimeMillis();
        long onResumeEndTime_Ela = SystemClock.elapsedRealtime();

        CA.of(IReportApi.class).getQmsReportApi().QmsPropertyReportUtils(onResumeStartTime_Loc, onResumeStartTime_Ela, onResumeEndTime_Loc, onResumeEndTime_Ela, "UT_3JUM8XXXL5", "onResumeStartTime", "onResumeEndTime", "duration");


        // -1 means no new intent is pending. Resetting after the report gives one
        // new-intent-to-resume report per intent.
        if (onNewIntentStartTime != -1) {

            CA.of(IReportApi.class).getQmsReportApi().QmsPropertyReportUtils(onNewIntentStartTime, monNewIntentStartTime, onResumeEndTime_Loc, onResumeEndTime_Ela, "UT_3JUM95G1G2", "newIntentToResumeStart", "newIntentToResumeEnd", "duration");
            onNewIntentStartTime = -1;
        }

        CA.of(IReportApi.class).getQmsReportApi().QmsBiReportUtilsonResume(onResumeEndTime_Loc, onResumeEndTime_Ela, ProcessHomeFlage, mHostActivity.getApplication(), true);

        // The refresh timer does not run while the activity is in the foreground.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // History and favorite data are reloaded only when the observer marked at least one of
        // them changed.
        if (mVideoHistoryDataChange || mVideoFavoriteDataChange || mAppHistoryDataChange) {
            Logger.i("cyber.CyberUI", "onResume: reload history or favorite data");
            onMainActivityonResumeChangeHistoryFav();
        }
        TracesUtil.endSection();
    }

    public void onMainActivityResume() {
        try {
            Log.i("cyber.CyberUI", "onMainActivityResume");
            CA.of(IStatusbarApi.class).userCenterResume();
        } catch (Exception e) {
            Log.e("cyber.CyberUI", Log.getStackTraceString(e));
        }
        // JD login state and cards are refreshed only once JDResourceManager is initialised, and
        // each only when it asks for a forced update.
        if (JDResourceManager.isInit()) {
            if (JDResourceManager.getInstance().needForceupdateLoginResult()) {
                Logger.v("cyber.CyberUI", "resume to load loginState");
                JDResourceManager.getInstance().getLoginState(true, 1000);
            }
            if (JDResourceManager.getInstance().needForceupdateCards()) {
                Logger.v("cyber.CyberUI", "resume to load cards");
                JDResourceManager.getInstance().getCards(true, 1000);
            }
        }
    }


    private void callBackForUpdateService() {
        try {
            if (LauncherApp.getInstance().mUpdateManager != null && BaseActivity.getWorkThread() != null) {
                BaseActivity.getWorkThread().post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            LauncherApp.getInstance().mUpdateManager.onActivityResumed();
                        } catch (Exception e) {
                            Logger.w("cyber.CyberUI", e.getMessage());
                        }
                    }
                });

            }
        } catch (Exception e) {
            Log.e("cyber.CyberUI", Log.getStackTraceString(e));
        }
    }

    private boolean getWallPaperFlag() {
        boolean flag = false;
        try {
            // A missing setting reads as 0, so the flag is true only when the value is exactly 1.
            if (Settings.System.getInt(mHostActivity.getContentResolver(), "isWallPaperClicked", 0) == 1) {
                flag = true;
            }
        } catch (Exception e) {
            Log.e("cyber.CyberUI", Log.getStackTraceString(e));
        }
        return flag;
    }

    private void resetWallPaperFlag() {

        try {
            Settings.System.putInt(mHostActivity.getContentResolver(), "isWallPaperClicked", 0);
        } catch (Exception e) {
            Log.e("cyber.CyberUI", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i("cyber.CyberUI", "onWindowFocusChanged hasFocus=" + hasFocus);
        // Focus changes are forwarded only while the main fragment is resumed and not hidden.
        if (mMainFragment instanceof ViewTreeObserver.OnWindowFocusChangeListener) {
            if (mMainFragment.isResumed() && !mMainFragment.isHidden()) {
                ((ViewTreeObserver.OnWindowFocusChangeListener) mMainFragment).onWindowFocusChanged(hasFocus);
            }
        }
        // This is skipped while the PIP block flag is set. In that case mNeedSetStorage stays true
        // and is tried again on the next focus change.
        if (!CyberDisplayViewCreator.hasPIPBlockFlag && mNeedSetStorage) {
            TVWinManager.getInstance(mHostActivity).setStorageSource();
            mNeedSetStorage = false;
        }

        if (hasFocus) {
            CA.of(SettingApi.class).interruptModeChanging("child");
        }
    }
}
