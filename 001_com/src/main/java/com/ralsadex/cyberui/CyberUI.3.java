package com.ralsadex.cyberui;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.tcl.cyberui.provider.event.EventHandler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.recyclerview.widget.RecyclerView;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.corepage.fragment.MainFragmentWrapper;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;
import com.ralsadex.cyberui.cp.MainCpChangeHelper;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.IPulldownADCallback;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.PulldownADHelper;
import com.ralsadex.cyberui.displayblockview.block.utils.TclPoseterManager;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdManager;
import com.ralsadex.cyberui.displayblockview.view.FullScreenVideoView;
import com.ralsadex.cyberui.displayblockview.view.TVWindowCellLayout;
import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;
import com.ralsadex.cyberui.historydb.constact.UriConstant;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.base.data.ConfigFile;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.middleware.util.TracesUtil;
import com.ralsadex.cyberui.middleware.util.WalleveUtils;
import com.ralsadex.cyberui.middleware.util.helper.IWallPaperHelper;
import com.ralsadex.cyberui.middleware.util.receiver.WalleveReceiver;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.preload.PreloadStrategyManager;
import com.ralsadex.cyberui.provider.MainEventHandler;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.sceneguide.SceneGuideApi;
import com.ralsadex.cyberui.tab.TabManager;
import com.ralsadex.cyberui.tab.TabSpacingConfigImpl;
import com.ralsadex.cyberui.tab.TabView;
import com.ralsadex.cyberui.tscene.TSceneHomeUI;
import com.ralsadex.cyberui.tv.TVWinManager;
import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.IWallpaperAnimListener;
import com.ralsadex.ui.wallpaper.WallPaperApi;
import java.util.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 应用首页主类,tv主页实现类
 */
public class CyberUI extends TSceneHomeUI
        implements LauncherModel.Callbacks, TViewInterface,
        IPulldownADCallback, IBindScrollListenerAction, IScrollNotifier,
        ITabSwitchedListener, IWallPaperHelper, Observer, IHomeMainActivity, IWallpaperAnimListener, EventHandler, ITabWallPaperAction, ISimpleHomeMainActivity, IImmersionViewAction {

    LauncherModel mModel = null;
    MainFragmentPagerManager mFragmentPagerManager = null;

    private TabView mTabsView;
    private RowsSupportFragment mMainFragment;
    private boolean isLauncherShow = false;
    private boolean wallPaper_show_flag = false;
    private int powerIndex = 0;
    static long lastTime = SystemClock.elapsedRealtime();
    private long onCreateStartTime = -1L;
    private long monCreateStartTime = -1L;
    private long onNewIntentStartTime = -1L;
    private long monNewIntentStartTime = -1L;

    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isHomeKeyNeedRequestLayout = false;
    private boolean homeKeySelectTab = false;
    private boolean homeToTVWindow = false;
    private TabManager mTabManager;
    private TabManager.OnTabItemSelectListener mOnTabItemSelectListener;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private boolean isResumed;
    private final ContentObserver mHistoryFavoriteContentObserver = new MyContentObserver(null, this);
    private TabManager.IExecuteSceneListener iExecuteSceneListener;
    private MainCpChangeHelper mCpChangeHelper;
    private MainEventHandler mEventHandler;
    private View topView = null;
    private FrameLayout mContainer = null;
    private View mPanelContainer = null;
    /**
     * Holds "0" until onCreate reads the real state.
     */
    private String mHandFreeState = "0";
    private boolean mAppHistoryDataChange = false;
    BaseActivity mHostActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PulldownADHelper.getInstance().setPulldownADCallback(this);
        EnforceAdManager.getInstance().showEnforceAd(mHostActivity, true);
        CA.of(WallPaperApi.class).dataApi().setTabWallPaperAction(this);
        onMainGuide("onCreate");
        TracesUtil.beginSection("Main create");
        Logger.v("cyber.CyberUI", "onCreate:" + System.currentTimeMillis());
        onCreateStartTime = System.currentTimeMillis();
        monCreateStartTime = SystemClock.elapsedRealtime();
        CA.of(WallPaperApi.class).managerApi().bindWallpaperAnimRegister(this);
        // The counter is reset to 0 before the process is killed, so the next launch does not land
        // here again. Returning leaves every later field (mModel, mTabManager,
        // mFragmentPagerManager) null.
        if (LauncherApp.getInstance().getCrashTime() > 5) {
            Logger.e("cyber.CyberUI", "!!!!!!BaseActiity finish before!!!!!!!!");
            LauncherApp.getInstance().saveCrashTime(0);
            LauncherApp.getInstance().kill_launcher_process();
            mHostActivity.finish();
            Logger.v("cyber.CyberUI", "!!!!!!BaseActiity finish  after!!!!!!!!");
            return;
        }

        boolean changeModeFromExternal = CA.of(ModeChangeApi.class).ChangeModeFromExternal(mHostActivity, mHostActivity.getIntent(), savedInstanceState);

        // The tab mode is checked only when the intent did not already switch the mode.
        if (!changeModeFromExternal) {
            CA.of(ModeChangeApi.class).getModeStateManagerApi().checkTabMode();
        }
        mHostActivity.setContentView(R.layout.activity_main);
        // The loading dialog is shown unless both conditions hold: JSON is parsed on the UI thread
        // and hasIpel is true.
        if (!CloudConfigUtils.isParseJsonUiThread() || !CommonUtil.hasIpel()) {
            showLoadDialog(mHostActivity.getResources().getString(R.string.loading));
        }
        mModel = LauncherApp.getInstance().setLauncher(this);
        if (mHostActivity != null) {
            mCpChangeHelper = new MainCpChangeHelper(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Posting runs clearColumnsData on the main looper, whichever thread invokes
                    // the callback.
                    mHandler.post(() -> clearColumnsData());
                    return null;
                }
            });
            mHostActivity.getLifecycle().addObserver(mCpChangeHelper);
        }

        Log.d("cyber.CyberUI", "mModel:" + mModel);
        // mModel comes from setLauncher and is used here without a null check.
        mModel.startLoader(mHostActivity.getApplicationContext(), true, false);

        mTabsView = (TabView) mHostActivity.findViewById(R.id.tabsView);
        mTabsView.setWallPaperHelper(this);

        mTabManager = new TabManager(mHostActivity, mTabsView, false, new TabSpacingConfigImpl(mModel));
        // TabManager gets whatever this field holds right now. Assigning mOnTabItemSelectListener
        // later does not reach it. The same holds for iExecuteSceneListener below.
        mTabManager.setOnTabItemSelectListener(mOnTabItemSelectListener);
        mTabManager.setOnTabReportListener((tabBean, requestParams) -> {
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JK9IQRAL8",
                    6, String.valueOf(tabBean.getTabId()), tabBean.getTabName(), requestParams,
                    "", "", "");
        });

        mTabsView.setIOnFocusChangedListener(new TabView.IOnFocusChangedListener() {

            @Override
            public void onFocusChanged(int position) {
                Logger.v("cyber.CyberUI", "mTabsView focus from second tab view " + position);
                PreloadStrategyManager.changePreloadType(100);
            }
        });

        mTabManager.setExecuteSceneListener(iExecuteSceneListener);

        mFragmentPagerManager = new MainFragmentPagerManager(this, R.id.fragmentContainer, false);
        mFragmentPagerManager.setEventHandler(this);
        mHandFreeState = WalleveUtils.checkHandfreeState();
        WalleveReceiver.addHandFreeObserver(this);
        Logger.v("cyber.CyberUI", "onCreate handFreeState:" + mHandFreeState);
        if (mFragmentPagerManager != null) {
            mFragmentPagerManager.setHandfreeState(mHandFreeState);
        }

        topView = mHostActivity.findViewById(R.id.topview);
        mContainer = mHostActivity.findViewById(R.id.fragmentContainer);
        mPanelContainer = mHostActivity.findViewById(R.id.panel_container);
        setGlobalInfo();

        long onCreateEndTime = System.currentTimeMillis();
        long monCreateEndTime = SystemClock.elapsedRealtime();
        CA.of(IReportApi.class).getQmsReportApi().QmsPropertyReportUtils(onCreateStartTime, monCreateStartTime, onCreateEndTime, monCreateEndTime, "UT_3JUM8VOVW2", "onCreateStartTime", "onCreateEndTime", "duration");
        Log.d("cyber.CyberUI", "onCreate end:" + System.currentTimeMillis());

        mEventHandler = new MainEventHandler(mHostActivity, this);
        if (mHostActivity.getContentResolver() != null) {
            // One observer watches all three URIs, including their descendants. A change under any
            // of them reaches the same callback.
            mHostActivity.getContentResolver().registerContentObserver(UriConstant.INSTANCE.getAppHistoryUri(), true, mHistoryFavoriteContentObserver);
            mHostActivity.getContentResolver().registerContentObserver(UriConstant.INSTANCE.getVideoHistoryUri(), true, mHistoryFavoriteContentObserver);
            mHostActivity.getContentResolver().registerContentObserver(UriConstant.INSTANCE.getVideoFavoriteUri(), true, mHistoryFavoriteContentObserver);
        }
        AppObserverManager.getInstance().setSortedListener(() -> {
            // The sort result only triggers a refresh while resumed. If not resumed,
            // mAppHistoryDataChange is not set here.
            if (isResumed) {
                Logger.i("cyber.CyberUI", "app first sort complete,refresh my tab app list column");
                mAppHistoryDataChange = true;
                onMainActivityonResumeChangeHistoryFav();
            }
        });

        // Must follow the mContainer lookup above, because the listener is attached through
        // mContainer.
        setContainerFocusChangeListener();

        TracesUtil.endSection();
        TclPoseterManager.getInstance().checkAndInitRegisterListener();
    }

    public FragmentActivity getHostActivity() {
        return mHostActivity;
    }

    private void setContainerFocusChangeListener() {
        // The global focus listener hears every focus change in the window's view tree, not only
        // changes inside the container.
        mContainer.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            checkContentRefreshGuideCanShow(newFocus);
        });
    }

    private void setGlobalInfo() {
        goToTv(false);
        mHostActivity.getWindow().setFormat(PixelFormat.RGBA_8888);
        Point out = new Point();
        mHostActivity.getWindowManager().getDefaultDisplay().getSize(out);
        PlatformInfo.getInstance().setScreenSize(out);
        Intent intent = mHostActivity.getIntent();
        if (intent != null && intent.getAction() != null && "com.ralsadex.cyberui.wallpapaer".equalsIgnoreCase(intent.getAction())) {
            wallPaper_show_flag = true;
        }
        if (intent != null) {
            // mTargetTAB may become null when the launch intent has no targetTAB extra.
            mTargetTAB = intent.getStringExtra("targetTAB");
            Log.d("cyber.CyberUI", "targetTAB:" + mTargetTAB);
        }


        if (ConfigFile.ONCREATE_STORAGE_DELAY) {
            TVWinManager.getInstance(mHostActivity).setStorageSource();
        }
    }


    /**
     * isFinishing is checked when the work is posted, not when it runs. A null fragment still gets
     * its transaction committed, which is empty.
     */
    private void swapToMainFragment(final MainFragmentWrapper fragment, final int keyCode) {
        try {
            if (!mHostActivity.isFinishing()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mEventHandler != null) {
                            mEventHandler.restoreChangedView();
                        }
                        if (fragment != null) {
                            fragment.setItemViewCacheSize(13);
                            fragment.setOnItemViewSelectedListener(mOnChannelItemSelectListener);
                            fragment.setOnScrollListener(mOnScrollListener);
                            fragment.setHomeMainActivity(CyberUI.this);
                        }

                        FragmentTransaction transaction = switchFragment(fragment, keyCode);
                        if (transaction != null) {
                            // commitAllowingStateLoss avoids an exception when the commit lands
                            // after state was saved. executePendingTransactions then applies the
                            // hide and show right away instead of on a later frame.
                            transaction.commitAllowingStateLoss();
                            //同步执行
                            try {
                                mHostActivity.getSupportFragmentManager().executePendingTransactions();
                            } catch (Exception e) {
                                Log.e("cyber.CyberUI", Log.getStackTraceString(e));
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e("cyber.CyberUI", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.v("cyber.CyberUI", "onRestoreInstanceState");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.v("cyber.CyberUI", "onSaveInstanceState");
        if (outState != null) {
            // Removes the entry keyed by the host's fragment tag, so that state is not passed on
            // to a recreated activity. Nothing happens for an empty tag.
            final String tag = mHostActivity.getFragmentTag();
            Logger.v("cyber.CyberUI", "fragmenttag:" + tag);
            if (!TextUtils.isEmpty(tag)) {
                outState.remove(tag);
            }
        }
    }

    /**
     * 切换Fragemnt, 根据当前位置和需要切换到的位置 切换显示fragment， 逻辑较简单没图层覆盖
     */
    private FragmentTransaction switchFragment(MainFragmentWrapper targetFragment, int keyCode) {
        // An exception thrown midway is logged, and the partly built transaction is still returned
        // and committed by the caller.
        FragmentTransaction ft = null;
        try {
            mHostActivity.getSupportFragmentManager();
            ft = mHostActivity.getSupportFragmentManager().beginTransaction();
            if (targetFragment != null) {
                targetFragment.setOnTabSwitchedListener(this);
                // Slide animations apply only for DPAD left and right. Any other keyCode switches
                // without animation.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    ft.setCustomAnimations(ThemeUtils.getPageSlideInAnimer(keyCode), ThemeUtils.getPageSlideOutAnimer(keyCode));
                }
                Logger.v("cyber.CyberUI", "targetFragment added:" + targetFragment.isAdded());
                if (!targetFragment.isAdded()) {
                    if (mMainFragment != null) {
                        ft.hide(mMainFragment);
                    }
                    // The tag is the fragment class name, so two wrappers whose fragments share a
                    // class also share a tag.
                    ft.add(R.id.fragmentContainer, targetFragment.getFragment(), targetFragment.getFragment().getClass().getName());
                    ft.show(targetFragment.getFragment());
                } else {
                    if (mMainFragment != null) {
                        ft.hide(mMainFragment);
                    }
                    if (isHomeKeyNeedRequestLayout) {
                        isHomeKeyNeedRequestLayout = false;
                        Logger.v("zboHomeRequestLayout", "switchFragment, targetFragment set HomeRequestLayout flag true 2222222");
                        targetFragment.setHomeKeyNeedRequestLayout(true);
                    }
                    ft.show(targetFragment.getFragment());
                }
                // Updated even when the transaction is never committed, so later hides target this
                // fragment.
                mMainFragment = targetFragment.getFragment();
            }
        } catch (Exception e) {
            Log.e("cyber.CyberUI", Log.getStackTraceString(e));
        }

        return ft;
    }

    @Override
    public void onNewIntent(Intent intent) {
        onNewIntentStartTime = System.currentTimeMillis();
        monNewIntentStartTime = SystemClock.elapsedRealtime();
        Log.d("cyber.CyberUI", "onNewIntent isLauncherShow:" + isLauncherShow + " action:" + (intent != null ? intent.getAction() : "null"));
        CA.of(SceneGuideApi.class).dismiss();
        removeBackToTopTipView();
        // These early returns skip home handling and also the duration report at the end. The
        // scene guide and the back-to-top tip have already been dismissed above, whatever path is
        // taken.
        if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.ralsadex.cyberui.wallpapaer")) {
            return;
        }
        if (intent != null && intent.getBooleanExtra("IsFromSelf", false)) {
            return;
        }

        if (wakeLauncherToForeground(intent)) {
            return;
        }

        if (CA.of(ModeChangeApi.class).ChangeModeFromExternal(mHostActivity, intent, null)) {
            Log.d("cyber.CyberUI", "onNewIntent, change mode over, will return.");
            return;
        }

        long now = SystemClock.elapsedRealtime();
        Logger.d("cyber.CyberUI", "onNewIntent lastTime:" + lastTime + " nowTime:" + now);
        // Home handling is debounced to one run per 1000 ms. lastTime is static, so it is shared
        // by every instance and starts at class load, which means an intent in the first second
        // after load is skipped. It only advances when a run happens: intents at 5000, 5800 and
        // 6100 ms give a run at 5000 and 6100, and the one at 5800 is dropped.
        if (now - lastTime > 1000) {
            lastTime = now;
            processHomeEvent(false);
        }
        long onNewIntentEndTime = System.currentTimeMillis();
        long monNewIntentEndTime = SystemClock.elapsedRealtime();
        CA.of(IReportApi.class).getQmsReportApi().QmsPropertyReportUtils(onNewIntentStartTime, monNewIntentStartTime, onNewIntentEndTime, monNewIntentEndTime, "UT_3JUM93WXJ8", "onNewIntentStartTime", "onNewIntentEndTime", "duration");
    }

    private String mTargetTAB = "";

    /**
     * 根据intent中的targetTAB将对应的tab切换到前台显示
     */
    private boolean wakeLauncherToForeground(Intent intent) {
        Logger.i("cyber.CyberUI", "BackgroundVoice intent:" + intent);
        String targetTAB = null;
        boolean result = false;
        if (intent != null) {
            targetTAB = intent.getStringExtra("targetTAB");
            // mTargetTAB is overwritten even with null or "". turnToTargetTab clears it only when
            // the tab is found, so an unknown name stays stored. The result is still true for any
            // non-empty name, and the home handling in onNewIntent is skipped.
            mTargetTAB = targetTAB;
            if (!"".equals(targetTAB) && targetTAB != null) {
                turnToTargetTab(targetTAB);
                result = true;
            }
        }
        Log.i("cyber.CyberUI", "BackgroundVoice result:" + result + " targetTAB:" + targetTAB);
        return result;
    }


    private void turnToTargetTab(String tabName) {
        Log.i("cyber.CyberUI", "selectTargetTab : tabName == " + tabName);
        if (mTabsView == null || mTabManager == null) {
            return;
        }
        int index = mTabManager.getTargetTabIndex(tabName);
        // A negative index means tabName matched no tab. Selection and mTargetTAB are left
        // unchanged.
        if (index < 0) {
            return;
        }
        mTabsView.setSelectedPosition(index);
        mTargetTAB = "";
    }

    public void processHomeEvent(boolean finishCurrent) {
        Log.i("cyber.CyberUI", "processHomeEvent start");
        CA.of(WallPaperApi.class).destroyDialog();
        if (mFragmentPagerManager != null) {
            Logger.v("cyber.CyberUI", "processHomeEvent selectionTabId:" + mFragmentPagerManager.getSelectionTabId());
        }
        Logger.v("cyber.CyberUI", "fullScreenVideoView:" + FullScreenVideoView.IsFullScreen());
        // While a video is full screen, the home key only leaves full screen and does not change
        // tab or focus.
        if (FullScreenVideoView.IsFullScreen()) {
            FullScreenVideoView.getInstance().ResetBlockInner();
            return;
        }


        if (mTabsView != null && (mTabsView.getSelectedPosition() != powerIndex)) {

            if (mMainFragment != null)
                Logger.v("cyber.CyberUI", "mMainFragment.getSelectedPosition():" + mMainFragment.getSelectedPosition());
            // Set only when the list is scrolled down, the launcher is showing and the jump spans
            // more than one tab. From tab 3 to powerIndex 0 the distance is 3, so it is set; from
            // tab 1 the distance is 1, so it is not. switchFragment consumes the flag, but only
            // for a fragment that is already added.
            if (mTabsView != null && mMainFragment != null && mMainFragment.getSelectedPosition() > 0 && isLauncherShow &&
                    Math.abs(mTabsView.getSelectedPosition() - powerIndex) > 1) {
                Logger.v("zboHomeRequestLayout", "processHomeEvent, set HomeRequestLayout flag true 111111");
                isHomeKeyNeedRequestLayout = true;//回首页回到第一个tab,会刷新mainfragment
            }
            if (mMainFragment != null) {
                mMainFragment.setSelectedPosition(0, false);
            }
            // homeKeySelectTab stays true for 200 ms after the tab jump and is then cleared by the
            // posted task.
            homeKeySelectTab = true;
            // This is a static flag, so it affects every MainFragmentPagerManager, not just this
            // one.
            MainFragmentPagerManager.isNeedDelay = false;/** 按home不执行列表动画 **/
            mTabsView.setSelectedPosition(powerIndex);
            if (mHandler != null && homeKeySelectTab) {
                mHandler.postDelayed(() -> homeKeySelectTab = false, 200);
            }
        } else {
            if (mMainFragment != null && mTabsView != null) {
                if (mTabsView.hasFocus()) {
                    Log.i("cyber.CyberUI", "check home key set tv window focus");
                    // When the tabs already have focus, home first tries to move focus to the TV
                    // window. Only if that fails does it leave the launcher, and only when it is
                    // showing and finishCurrent is false.
                    if (!homeKeySetTvWindowFocus()) {
                        if (!finishCurrent && isLauncherShow) {
                            enterThridApp();//按HOME键退出桌面
                        }
                    }
                } else {
                    // When focus is in the content, the list scrolls to the first row and focus
                    // goes back to the tabs. The TV window gets focus after 500 ms. homeToTVWindow
                    // keeps the tabs from taking focus first.
                    if (!focusIsTvWindow() && !CA.of(ModeChangeApi.class).getModeStateManagerApi().isSingleTabMode()) {//焦点如果在电视窗口旁边,不能让电视窗口拿到焦点
                        fragmentSelectPositionZero();
                        if (!homeToTVWindow) {
                            mTabsView.requestFocus();
                        }
                        homeKeySetTvWindowFocus(500);
                    } else {
                        if (!finishCurrent && isLauncherShow) {
                            enterThridApp();//按HOME键退出桌面
                        }
                    }
                }

            } else {
                if (!finishCurrent && isLauncherShow) {
                    enterThridApp();//按HOME键退出桌面
                }
            }
        }
    }

    private boolean focusIsTvWindow() {
        View currentfocus = ((ViewGroup) mHostActivity.getWindow().getDecorView()).findFocus();
        Logger.v("zbofocus", "currentfocus = " + currentfocus);
        // findFocus returns the deepest focused view. If focus sits on a child inside a
        // TVWindowCellLayout, the result is false.
        if (currentfocus instanceof TVWindowCellLayout) {
            return true;
        } else {
            return false;
        }
    }

}
