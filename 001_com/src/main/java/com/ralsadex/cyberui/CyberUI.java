package com.ralsadex.cyberui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.tcl.cyberui.provider.animation.AnimatorRequest;
import android.tcl.cyberui.provider.event.Event;
import android.tcl.cyberui.provider.event.EventCallback;
import android.tcl.cyberui.provider.event.EventHandler;
import android.tcl.cyberui.provider.fragment.CyberFragment;
import android.tcl.cyberui.provider.launcher.LauncherCallback;
import android.tclwidget.TCLToast;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IBackgroundRoot;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyber.common.DefaultKEDispatcher;
import com.ralsadex.cyber.common.KEDispatcher;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.desc.IBlockView;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenter;
import com.ralsadex.cyberui.block.util.BlockViewUtils;
import com.ralsadex.cyberui.block.util.CyberDisplayViewCreator;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;
import com.ralsadex.cyberui.corepage.domain.ITemplateProvider;
import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.corepage.fragment.MainFragmentWrapper;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;
import com.ralsadex.cyberui.cp.MainCpChangeHelper;
import com.ralsadex.cyberui.displayblockview.JingDong.JDResourceManager;
import com.ralsadex.cyberui.displayblockview.advert.CyberAdManager;
import com.ralsadex.cyberui.displayblockview.block.TVChannelBlockView;
import com.ralsadex.cyberui.displayblockview.block.flow.FlowPresenter;
import com.ralsadex.cyberui.displayblockview.block.immmersion.ImmerPipBridgeManager;
import com.ralsadex.cyberui.displayblockview.block.immmersion.ImmersionBlockView;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction;
import com.ralsadex.cyberui.displayblockview.block.immmersion.util.ImmersionBlockUtil;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.IPulldownADCallback;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.PulldownADHelper;
import com.ralsadex.cyberui.displayblockview.block.utils.TclPoseterManager;
import com.ralsadex.cyberui.displayblockview.enforcead.BootAdService;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdListener;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdManager;
import com.ralsadex.cyberui.displayblockview.utils.PIPVideoControllerWrapper;
import com.ralsadex.cyberui.displayblockview.view.FullScreenVideoView;
import com.ralsadex.cyberui.displayblockview.view.SlideViewRecyclerView;
import com.ralsadex.cyberui.displayblockview.view.TVSourceCellLayout;
import com.ralsadex.cyberui.displayblockview.view.TVWindowCellLayout;
import com.ralsadex.cyberui.fragment.LoadTemplateRunnable;
import com.ralsadex.cyberui.fragment.MainFragmentPagerAdapter;
import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;
import com.ralsadex.cyberui.historydb.constact.UriConstant;
import com.ralsadex.cyberui.intellectplay.IntellectPlayApi;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.Tkey.TkeyContentUnit;
import com.ralsadex.cyberui.middleware.base.data.ConfigFile;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.base.widget.interpolator.CustomizeDecelerateInterpolator;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.cloudconfig.LicenceConfig;
import com.ralsadex.cyberui.middleware.settings.LocalFeatureConfig;
import com.ralsadex.cyberui.middleware.settings.SettingsManager;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FirstEntryLauncherStartTimeUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.KVStorage.AppConfigKVStorage;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.SoundToolUtil;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.middleware.util.TracesUtil;
import com.ralsadex.cyberui.middleware.util.ViewRectUtil;
import com.ralsadex.cyberui.middleware.util.WalleveUtils;
import com.ralsadex.cyberui.middleware.util.contentrefresh.RefreshContentGuideUtil;
import com.ralsadex.cyberui.middleware.util.helper.IWallPaperHelper;
import com.ralsadex.cyberui.middleware.util.receiver.WalleveReceiver;
import com.ralsadex.cyberui.middleware.util.subscriber.SubscriberUtils;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.middleware.widget.LoadingDialog;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.preload.PreloadStrategyManager;
import com.ralsadex.cyberui.provider.MainEventHandler;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.sceneguide.SceneGuideApi;
import com.ralsadex.cyberui.setting.SettingApi;
import com.ralsadex.cyberui.status.statusbar.Const;
import com.ralsadex.cyberui.status.statusbar.impl.MemberReminderStatusbar;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;
import com.ralsadex.cyberui.tab.SecondTabSpacingConfigImpl;
import com.ralsadex.cyberui.tab.TabManager;
import com.ralsadex.cyberui.tab.TabSpacingConfigImpl;
import com.ralsadex.cyberui.tab.TabView;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.PagesContentBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.util.PageBeanUtil;
import com.ralsadex.cyberui.tscene.TSceneHomeUI;
import com.ralsadex.cyberui.tv.TVWinManager;
import com.ralsadex.cyberui.utils.ContentRefreshHelper;
import com.ralsadex.cyberui.utils.RemoteGuideUtils;
import com.ralsadex.cyberui.utils.SendBrodcastUtils;
import com.ralsadex.cyberui.utils.StartBehaviorHandler;
import com.ralsadex.cyberui.utils.StorageSourceDialog;
import com.ralsadex.cyberui.utils.TemplateUpdateUtil;
import com.ralsadex.cyberui.utils.UpdateGuideUtil;
import com.ralsadex.cyberui.view.RefreshContentTopView;
import com.ralsadex.cyberui.view.UserCenterNavView;
import com.ralsadex.cyberui.widget.block.PIPVideoController;
import com.ralsadex.ff.component.animer.immersive.ImmersivePosterAnimationView;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.IWallpaperAnimListener;
import com.ralsadex.ui.wallpaper.WallPaperApi;
import com.ralsadex.ui.wallpaper.data.WallPaperDrawableData;
import com.ralsadex.uicompat.TCLStatusBar;
import com.ralsadex.voicehelper.IPositionListener;
import com.ralsadex.voicehelper.ITSceneListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Home screen controller behind the host activity. It implements the model callbacks, the scroll
 * and tab-switch hooks the pages call back into, the wallpaper hooks, the voice scene hooks and
 * the immersion-video hooks, so page fragments and services can reach it through many narrow
 * interfaces instead of the concrete type.
 */
public class CyberUI extends TSceneHomeUI implements LauncherModel
        .Callbacks, TViewInterface, IPulldownADCallback, IBindScrollListenerAction, IScrollNotifier, ITabSwitchedListener, IWallPaperHelper, Observer, IHomeMainActivity, IWallpaperAnimListener, EventHandler, ITabWallPaperAction, ISimpleHomeMainActivity, IImmersionViewAction {

    /**
     * Host activity that owns every view and fragment used here. The constructor casts the
     * FragmentActivity it gets, so an activity that is not a BaseActivity fails right there with a
     * ClassCastException.
     */
    BaseActivity mHostActivity;
    /**
     * Set in onCreate by LauncherApp.setLauncher(this), which also registers this object as the
     * model's callback target. It stays null if onCreate returns early on the crash-count check,
     * so callbacks that can arrive later still null-check it.
     */
    LauncherModel mModel = null;
    /**
     * Scratch rectangle reused by BlockViewUtils.isFullVisible on every D-pad down key, so no new
     * Rect is allocated per key press.
     */
    private final Rect mRect = new Rect();
    private UserCenterNavView mUserCenterNavView = null;
    private static final int ANIM_TIME = 300;
    private static final String TAG = "cyber.CyberUI";
    /**
     * Names for the two panelStatus values; the rest of the class compares panelStatus against the
     * literals 0 and 1 directly.
     */
    private static final int PANEL_STATUS_HIDDEN = 0;
    private static final int PANEL_STATUS_SHOWN = 1;
	/**
	 * 0 while the pull-down panel is hidden or hiding, 1 while it is shown or showing. showPanel
	 * and hidePanel change it before their animations start, so during a hide animation it already
	 * reads 0 while the panel fragment is still visible; onPanelFragmentKeyEvent relies on that to
	 * swallow down keys in that window.
	 */
	private int panelStatus = 0;
    /**
     * Same distance as the 197.0F literals that showPanel and hidePanel use to slide the panel in
     * and to push topView down.
     */
    private static final float TRANSLATE_Y = 197;
	/**
	 * Same offset as the -300 literals that setTopViewVisible uses to slide the top view off
	 * screen and that are passed to the status bar's rotate-message calls.
	 */
	private final int TRANSLATIONY = -300;
    /**
     * Created in onCreate. It keeps one page fragment per tab and tracks the selected tab id,
     * which most data lookups in this class start from.
     */
    MainFragmentPagerManager mFragmentPagerManager = null;
    /**
     * Replaced on every onPagesContentBeanLoaded. It maps tab ids to PageBeans and holds the
     * template provider and content bean that history refresh and column clearing work on.
     */
    MainFragmentPagerAdapter mPagerAdapter = null;

    /**
     * Top area (R.id.topview) above the pages. setTopViewVisible slides it up by 300 when the list
     * leaves row 0, and the panel animations move it down 197 while the panel shows.
     */
    private View topView = null;
    /**
     * Pull-down panel supplied by the status bar component. initPanel adds it to
     * R.id.panel_container once; after that it is only shown and hidden, never removed.
     */
    private Fragment mPanelFragment;
    /**
     * Page fragment on screen, set by switchFragment. Many calls work only when it is a
     * MainFragment or implements LauncherCallback or CyberFragment, so a different page type
     * quietly skips those features.
     */
    private RowsSupportFragment mMainFragment;
    private FrameLayout mContainer = null;
    private View mMainTopView = null;
    /**
     * True from onResume until onPause. The app-sort listener in onCreate refreshes the
     * app-history column only while this is set.
     */
    private boolean isResumed ;
    private View mPanelContainer = null;
    /**
     * Wall-clock time of the last network-invalid toast, used by checkNetWorkStatus to allow at
     * most one toast every 2 seconds.
     */
    private long lastShowToastTime;
    /**
     * Shared by every showToast call, so quick repeated calls reuse and re-text one toast instead
     * of stacking new ones.
     */
    private static Toast toast = null;
    /**
     * Built once with a down-arrow icon and reused; showDownPullTip blinks its view by toggling
     * visibility.
     */
    private static Toast downpulltoast = null;
    /**
     * Cached result of isSupportFragmentAnimator() for the current page. The panel animation
     * compares it on every frame and, when it flips, adds a cloned animator for the page
     * container.
     */
    private boolean isSupportFragmentAnimator;
    /**
     * True while the home screen is in front: set in onResume and by checkIsTopRunnable 3 s after
     * onStart, cleared in onStop and by checkNotTopRunnable 1.5 s after onPause if another
     * activity is on top. Home-key handling only leaves for another app when it is true.
     */
    private boolean isLauncherShow = false;
    /**
     * Set when the activity was launched with the wallpaper action. onResume then opens the
     * wallpaper dialog once and clears it.
     */
    private boolean wallPaper_show_flag = false;
    private TabManager mTabManager;
    private TabView mTabsView;
    private TabManager mSecondTabManager;
    private TabView mTabsSecondView;
    /**
     * Tabs in the main bar, indexed by tab position. In single-tab mode with one parent tab that
     * has children, it holds that parent's child tabs instead, so positions always match what the
     * bar shows.
     */
    private List<NavigationTabBean> navigationTabBeanList;

    /**
     * Non-null only while the loading dialog shows. showLoadDialog creates it only when it is
     * null, so a second call leaves the dialog as it is.
     */
    private LoadingDialog loadDialog = null;
    /**
     * Wall-clock time the content-refresh guide was last shown. Key dispatch leaves the guide on
     * screen for the first 450 ms after that, so the key that triggered it does not also close it.
     */
    private long showContentRefreshTime = 0l;
    /**
     * Position in the main tab bar of the template's default power-on tab. Home and Back return to
     * it, and the content-refresh guide only appears on it. It is recomputed on each template
     * load.
     */
    private int powerIndex = 0;
    // Set when the tab shown came from a power-on tab interval; nothing in the program uses one,
    // so the home snapshot is always stored.
    private boolean UsePowerOnTabInterval = false;
    /**
     * Static elapsed-time stamp of the last Home intent that was handled. onNewIntent ignores Home
     * intents that come within 1000 ms of it.
     */
    static long lastTime = SystemClock.elapsedRealtime();
    /**
     * Status bar view inflated by loadUIRunnable. It is static, so it stays set across instances
     * until the next inflate.
     */
    public static RelativeLayout statusbarView = null;
    /**
     * True until the first template load posts loadUIRunnable. Later loads only reload the logo,
     * because the status bar stub can be inflated only once.
     */
    private boolean isNeedLoadStatusBar = true;
    // Record start time of CyberUI.onCreate()
    private long onCreateStartTime = -1;
    /**
     * Elapsed-time twin of onCreateStartTime. Both clocks go to the startup timing reports, so a
     * wall-clock change during start does not skew the measured duration.
     */
    private long monCreateStartTime = -1;
    public Logger.LogObj logObj;
    /**
     * Set on each D-pad key down, in wall-clock and elapsed time. Both are public static so other
     * classes can read when the last key response began.
     */
    public static long keyResponseStartTime = -1;
    public static long mkeyResponseStartTime = -1;

    // Record start time of CyberUI.onNewIntent()
    private long onNewIntentStartTime = -1;
    /**
     * Elapsed-time twin of onNewIntentStartTime, used for the intent-to-resume report in onResume.
     */
    private long monNewIntentStartTime = -1;

    /**
     * Extra top alignment added to the page list while the refresh indicator shows without the
     * second tab bar; 80 is used instead when the second bar is visible. releaseContentRefreshAnim
     * restores the base alignment.
     */
    private int MAINFRAGMENT_REFRESH_TOP_EXTRA_MARGIN = 56;
    private int MAINFRAGMENT_REFRESH_TOP_SECOND_TAB_MARGIN = 80;
    private RefreshContentTopView refreshContentTopView;
    /**
     * Latest hands-free state string, read on create and resume and pushed by the receiver through
     * update(). removePulldownAD compares it with "1".
     */
    private String mHandFreeState = "0";
    private WalleveReceiver mWalleveReceiver;
    private ContentRefreshHelper contentRefreshHelper;
    /**
     * Copy of isLauncherShow taken at the start of onResume, before onResume sets it to true. The
     * resume reports use it to tell a resume while already in front from a return from another
     * activity.
     */
    private boolean ProcessHomeFlage = false;
    /**
     * How many rows from the end of the list the selection may get before more columns are pulled.
     * Every key event recomputes it from cloud config, four times larger while down is held.
     */
    private int preloadThreshold = 10;
    /**
     * Created on first preloadPages call. It is cleaned on stop and on each template load, and
     * gets every key event.
     */
    private PreloadPages mPreloadPages = null;
    /**
     * Repeat count of the last key event, reset to 0 on key up. It is passed to MainFragment on
     * scroll state changes so the page can tell held-key scrolling from single steps.
     */
    private int keycodeRepeatCount = 0;
    /**
     * One-shot timer started in onPause. When it finishes it asks for real-time data for the
     * selected tab. onResume and onDestroy cancel it.
     */
    private CountDownTimer mTimer;
    private MainEventHandler mEventHandler;
    /**
     * Wall-clock time of the last onGeneratedTemplateTask, reset to 0 whenever a template runnable
     * is posted. setSelection passes it to TemplateUpdateUtil.checkTabRefreshTime to decide
     * whether switching tabs should post another one.
     */
    private long generatedTemplateTaskTime = 0;
    /**
     * Created once and reused, so checkTopTipViewDismissTime and removeBackToTopTipView post and
     * cancel the same instance.
     */
    private RemoveTopTipViewRunnable removeTopTipViewRunnable;
    /**
     * Bound to the main looper, so runnables posted from model and content-observer callbacks
     * touch views on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * True from onResume to onStop. While false, the content observer only records which history
     * data changed, and onResume applies the change later.
     */
    private boolean mActivityIsVisible = false;
    private MainCpChangeHelper mCpChangeHelper;
    /**
     * Dirty flags set by MyContentObserver per changed URI. onMainActivityonResumeChangeHistoryFav
     * passes them to the model and clears all three together.
     */
    private boolean mVideoHistoryDataChange = false;
    private boolean mVideoFavoriteDataChange = false;
    private boolean mAppHistoryDataChange = false;

    /**
     * Main tab position plus one, set on each main tab selection. It goes into the second-tab
     * report.
     */
    private int mSelectedPosition = -1;
    private ImageView mLogoView;
    /**
     * One observer is registered for the app-history, video-history and video-favorite URIs. It
     * has no handler, and it holds this object only through a weak reference.
     */
    private final ContentObserver mHistoryFavoriteContentObserver = new
            MyContentObserver(null, this);

    /**
     * Lazily inflated from R.id.immersion_videostub for getBackgroundContainer(0x01).
     */
    private IBackgroundRoot mBackgroundContainer;
    /**
     * Set by a page through setHomeMainScrollChangedListener. mOnScrollListener forwards every
     * scroll state change to it first.
     */
    private IHomeMainActivity.IHomeMainScrollChangedListener mHomeMainScrollChangedListener;
    /**
     * Countdown dialog shown before the automatic switch to the TV activity. It is created once
     * and reused; user input or the switch itself dismisses it.
     */
    private StorageSourceDialog storaageDialog;
    /**
     * Back-to-top tip added to the decor view. It is non-null only while shown; onBackPressed
     * reads that to decide whether Back also refreshes content.
     */
    private View backToTopTipView;

    /**
     * Template reload task for empty pages. It is reused while pending or running, and cleared
     * when a template finishes loading.
     */
    private LoadTemplateRunnable reloadRunnable;

    /**
     * Tab id saved when the activity is hidden; -1 means nothing was saved.
     * onActivityVisible(true) compares it with the current tab to decide whether page resources
     * can be restored.
     */
    private int pageIndexOnstop = -1;
    /**
     * Set by processHomeEvent when Home jumps more than one tab away from a scrolled page.
     * switchFragment passes it to the target page once, then clears it.
     */
    private boolean isHomeKeyNeedRequestLayout = false;
    /**
     * True for 200 ms after Home selects the power-on tab. setSelection reads it to move focus to
     * the TV window after the switch.
     */
    private boolean homeKeySelectTab = false;
    /**
     * True when the last home-key focus attempt gave focus to a TV window block. processHomeEvent
     * then does not pull focus back to the tab bar.
     */
    private boolean homeToTVWindow = false;
    /**
     * Date string from the last resume, or from the last pause or mode change. onPause reports it
     * as the start of the time spent in front.
     */
    private String mOnResumeDateTime = "";

    // Releases the current page when the launcher goes to the background, if enabled
    private Runnable checkOnstopMemRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 5 s after onStop and removed again on onStart and onResume, so the current
            // page is released only when the home screen really stays in the background that long.
            if (LocalFeatureConfig.isRecycleCurrentPageWhenGoBackground()){
                onActivityVisible(false);
            }
        }
    };

    /**
     * Posted 1.5 s after onPause so the check runs once the next activity is on top. It then
     * clears isLauncherShow, sets the storage-source property when a TV activity is in front, and
     * posts the template task.
     */
    private Runnable checkNotTopRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isTopActivity()) {
                Logger.v(TAG, "onPaused --- delay to check top activity, not CyberUI, " +
                        "isLauncherShow = false;");
                isLauncherShow = false;
            }
            if (PackageUtil.isTVActivity()) {
                MSystemProperties.getInstance().set("persist.sys.storageSource", "true");
            }
            postTemplateRunnable("checkNotTopRunnable");
        }
    };

    /**
     * Posted 3 s after onStart. It only sets isLauncherShow, for the case where onResume does not
     * follow to set it.
     */
    private Runnable checkIsTopRunnable = new Runnable() {
        @Override
        public void run() {
            if (isTopActivity()) {
                Logger.v(TAG, "onStart --- delay to check top activity, is CyberUI, " +
                        "isLauncherShow = true;");
                isLauncherShow = true;
            }
        }
    };

    private View.OnClickListener mRecentOnClickListener = view -> {
        Log.d(TAG, "mQuickEntryOnClickListener...");
        quickEntry();
        Log.d(TAG, "mQuickEntryOnClickListener...end");
    };

    /**
     * Row-selection listener given to every page fragment. It keeps the top view, column prefetch,
     * flow data and the list's extra layout space in line with the selected row.
     */
    private OnItemViewSelectedListener mOnChannelItemSelectListener = new
            OnItemViewSelectedListener() {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter
                .ViewHolder rowViewHolder, Row row) {
            Log.d(TAG, "mOnChannelItemSelectListener onItemSelected");
            // Leaves without change when no page or row list exists yet, which happens during the
            // first fragment swap.
            if ( mMainFragment == null || mMainFragment.getVerticalGridView() == null) {
                return;
            }
            int selectedPosition = mMainFragment.getVerticalGridView().getSelectedPosition();
            int count = 0;
            if (mMainFragment.getAdapter()!=null){
                count = mMainFragment.getAdapter().size();
                // The top view shows only while row 0 (or no row, -1) is selected; the update
                // happens only when the page has an adapter.
                setTopViewVisible(selectedPosition <= 0);
            }
            Logger.v(TAG, "selected row :"+selectedPosition+" count:"+count);
            // Worked example: with 20 rows, row 12 selected and preloadThreshold 10, gap is 8, so
            // more columns are requested; the last argument is true only when the gap is 3 or
            // less.
            if (selectedPosition != 0) {
                int gap = count - selectedPosition;
                if (gap <= preloadThreshold) {
                    // Posted so the pull runs after the selection callback returns, not inside the
                    // list's layout pass.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mModel.PullColumnsData(mHostActivity.getApplicationContext(),
                                    mFragmentPagerManager.getSelectionTabId(), false, gap <= 3);
                        }
                    });
                }
            } else {
                // Back at row 0, the flow rows of every page drop their loaded data through
                // clearFlowData.
                clearFlowData();
            }
            // Away from the top, the list keeps the cloud-configured number of extra rows laid out
            // and any refresh indicator is removed; at the top it uses a fixed 270.
            if (mMainFragment instanceof MainFragment){
                MainFragment mainFragment = (MainFragment) mMainFragment;
                if (selectedPosition>0){
                    mainFragment.setExtraLayoutSpace(CloudConfigUtils.getColumnsPreloadNum());
                    releaseContentRefreshAnim();
                }else{
                    mainFragment.setExtraLayoutSpace(270);
                }
            }
        }
    };

    /**
     * Callbacks around the panel slide animations. onPagesContentBeanLoaded installs one if none
     * is set.
     */
    public interface OnPanelAnimListener {
        void onShowAnimEnd();

        void onShowAnimStart();

        void onHideAnimEnd();

        void onHideAnimStart();

        /** After the hide animation, once the panel fragment is hidden. */
        default void onPanelOutEnd(Fragment panel) {
        }
    }

    /**
     * Removes the back-to-top tip after a delay. It checks through a weak reference that the
     * activity still exists and that the tip is still in its window before posting the removal.
     */
    private class RemoveTopTipViewRunnable implements Runnable {

        WeakReference<BaseActivity> weakReference;

        public RemoveTopTipViewRunnable(BaseActivity mBaseActivity) {
            weakReference = new WeakReference<>(mBaseActivity);
        }

        @Override
        public void run() {
            // The tip is found by the id showBackToTopView gives it, so removal is skipped when
            // the tip was already taken away.
            if (weakReference.get() != null && weakReference.get().findViewById(R.id
                    .main_back_to_top_top_view) != null) {
                mHandler.post(() -> {
                    ((ViewGroup) mHostActivity.getWindow().getDecorView()).removeView
                            (backToTopTipView);
                    backToTopTipView = null;
                });
            }
        }
    }

    /**
     * Tracks which state the top view is moving toward. state is 4 (visible) at start, and
     * setTopViewVisible skips a call that asks for the state already stored.
     */
    private class TopViewAnimatorEventListener implements Animator.AnimatorListener {
        protected int STATE_INIT = -1;
        protected int STATE_VISIABLE = 4;
        protected int STATE_INVISIABLE = 8;
        private int state = 4;
        private boolean isInAnim = false;

        protected void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public boolean isInAnim() {
            return isInAnim;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            isInAnim = true;
        }

        /**
         * End and cancel reset state to -1, so after any animation the next setTopViewVisible call
         * passes the state check and then relies on the translation check to skip needless work.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            setState(STATE_INIT);
            isInAnim = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            setState(STATE_INIT);
            isInAnim = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
	/**
	 * Created once by getNullDisplayOption: disk cache only, with the bitmap config chosen from
	 * available memory.
	 */
	private DisplayImageOptions logoImageLoaderOpt = null;
    /**
     * Inflates the status bar area on the first template load, 300 ms after it, and wires the
     * logo, rotating messages and the search bar.
     */
    private Runnable loadUIRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The status bar component picks the layout for the stub, which can be inflated
                // only once; isNeedLoadStatusBar keeps this runnable from running twice.
                ViewStub stub = (ViewStub) mHostActivity.findViewById(R.id
                        .stub_main_top);
                stub.setLayoutResource(CA.of(IStatusbarApi.class).getMainTopLayoutId());
                mMainTopView = stub.inflate();
                // If the panel opened before this ran, the status bar starts hidden, matching what
                // showPanel's animation does.
                if (panelStatus == PANEL_STATUS_SHOWN) {
                    mMainTopView.setVisibility(View.GONE);
                }

                statusbarView = mMainTopView.findViewById(R.id.statusbar);
                mStatusBarLayout = mMainTopView.findViewById(R.id.status_bar_layout);
                if (mModel != null && mStatusBarLayout != null) {
                    // Pushes the time config only once both the model and the status bar layout
                    // exist; onLoadFromServerDone repeats it when server data arrives.
                    CA.of(IStatusbarApi.class).setTime(mStatusBarLayout, mModel.mConfigbean);
                }
                // Rotating messages start 2 s later so they do not compete with the first page
                // render.
                mHandler.postDelayed(() -> CA.of(IStatusbarApi.class).loadRotateMessage(mStatusBarLayout, mMainTopView, CyberUI.this), 2000);
                // A hidden status bar keeps its animation paused; hidePanel restarts it when the
                // bar shows again.
                if (mMainTopView.getVisibility() == View.GONE) {
                    CA.of(IStatusbarApi.class).pauseAnimator(mStatusBarLayout);

                }

                mLogoView = (ImageView) mHostActivity.findViewById(R.id.statusbar_logo);
                mLogoView.setAlpha(Const.STATUS_ALPHA);
                setLogoImageView();


                // The search stub is inflated 700 ms later. An inflated ViewStub is removed from
                // its parent, so getParent() != null means it has not been inflated yet.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View searchLayout = null;
                        ViewStub viewStubSearch = (ViewStub) mHostActivity.findViewById(R.id
                                .status_leftop_stub);
                        if (viewStubSearch.getParent() != null) {
                            searchLayout = viewStubSearch.inflate();
                            MemberReminderStatusbar memberReminderStatusbar =
                                    searchLayout.findViewById(R.id.member_reminder);
                            memberReminderStatusbar.setSimpleHomeMainActivity(CyberUI.this);
                        }
                        if (searchLayout != null) {
                            TCLStatusBar searchBarText = searchLayout.findViewById(R.id
                                    .status_search_bar);
                            // The search bar text takes the normal navigation item text color from
                            // resources.
                            int textColor = mHostActivity.getResources().getColor(R.color
                                    .element_tcl_navigation_item_text_normal_color);
                            searchBarText.getTextView().setTextColor(textColor);
                        }
                    }
                }, 700);


                // Asks for real-time data once the status bar exists, for the tab selected at that
                // point.
                notifyRealTimeRequest();
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }

        }
    };
    /**
     * Elapsed time of the last resume or mode change. onPause and mode-change reports turn it into
     * seconds spent.
     */
    private long mOnResumetime = 0;
    /**
     * Tab name asked for by a "targetTAB" intent extra. turnToTargetTab clears it once the tab is
     * found; otherwise the next template load uses it and clears it.
     */
    private String mTargetTAB = "";

    /**
     * The single full-screen video player shared by immersion blocks. mCurImmBlockView marks which
     * block owns it, and other blocks get null from getImmerPIPVideoView.
     */
    private PIPVideoController immersionPip;
    private FrameLayout mImmerPipContainer;
    /**
     * Lazily inflated poster animation view for getBackgroundContainer(0) and the wallpaper poster
     * animation.
     */
    private IBackgroundRoot mImmersivePosterAnimationView;
	/**
	 * top view animation
	 */
	private TopViewAnimatorEventListener mTopViewAnimatorListener = null;
	/**
	 * Scroll listener given to every page's row list. It also receives synthetic SETTLING and IDLE
	 * states from fragmentSelectPositionZero, myOnScrollStart and myOnScrollEnd.
	 */
	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState){
			super.onScrollStateChanged(recyclerView, newState);

			Logger.v("cyber.CyberUI","newState:"+newState);

			if (null != mHomeMainScrollChangedListener) {
				mHomeMainScrollChangedListener.onScrollStateChanged(recyclerView,newState);
			}

			// Passes keycodeRepeatCount so the page can handle held-key scrolling differently from
			// single steps.
			if (mMainFragment instanceof MainFragment){
				((MainFragment) mMainFragment).onScrollStateChanged(recyclerView,newState,keycodeRepeatCount);
			}

			// panelStatus 1: the panel is showing
			if (panelStatus == 1) {

				// Scrolling away from row 0 with the panel open closes the panel.
				if (mMainFragment != null && mMainFragment.getSelectedPosition() != 0) {
					Logger.i("cyber.CyberUI", "panel is showing,hide it,main fragment select position is: " + mMainFragment.getSelectedPosition());
					hidePanel();
				}
			}
		}
	};
	/**
	 * Run 300 ms after the last onRowScrolledStateChanged call; each call removes the pending one
	 * first, so a burst of calls runs the work once.
	 */
	private final Runnable mScrolledChangedRunnable = new Runnable() {
		@Override
		public void run() {

			if (mMainFragment instanceof MainFragment){

				((MainFragment) mMainFragment).notifyRowScrollStateChanged();

				((MainFragment) mMainFragment).onHandFreeStateChanged();
			}
		}
	};
	/**
	 * Same debounce for hands-free state changes, also used with a 1000 ms delay after a pull-down
	 * ad is removed.
	 */
	private final Runnable mHandFreeStateChangedRunnable = new Runnable() {
		@Override
		public void run() {

			if (mMainFragment instanceof MainFragment){

				((MainFragment) mMainFragment).onHandFreeStateChanged();
			}
		}
	};
	/**
	 * Main tab bar listener. A parent tab with children shows the second bar and leaves the page
	 * switch to it; a plain tab hides the second bar and switches the page itself.
	 */
	private TabManager.OnTabItemSelectListener mOnTabItemSelectListener = new TabManager.OnTabItemSelectListener() {

		@Override
		public void onItemSelect(View v, final int position, int index) {
			Logger.d("cyber.CyberUI", "OnItemSelectListener fragmentPagerManager:" + mFragmentPagerManager + " position:" + position);
			// Stored one-based for the second-tab report.
			mSelectedPosition = position + 1;
			Logger.d("cyber.CyberUI", "mSelectedPosition: " + mSelectedPosition);
			if (navigationTabBeanList != null && navigationTabBeanList.size() > position) {
				final NavigationTabBean bean = navigationTabBeanList.get(position);
				// The second bar is inflated from its stub on the first parent tab that has
				// children; later selections reuse it.
				if (bean != null && bean.isSubTab()) {
					if (mTabsSecondView == null || mSecondTabManager == null) {
						ViewStub viewStub = (ViewStub) mHostActivity.findViewById(R.id.secondtab_viewstub);
						viewStub.inflate();
						mTabsSecondView = (TabView) mHostActivity.findViewById(R.id.tabsSecondView);
						// The second bar gets its own spacing config and the shared scene
						// listener, so back-to-top behaves the same there.
						mSecondTabManager = new TabManager(mHostActivity, mTabsSecondView, true, new SecondTabSpacingConfigImpl(mModel));
						mSecondTabManager.setOnTabItemSelectListener(onOnTabSecondItemSelectListener);

						mSecondTabManager.setOnTabReportListener((tabBeans, pageName) -> {
							CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JK9IQRAL8", 6, String.valueOf(bean.getMainKeyTabID()), bean.getMainKeyTabName(), String.valueOf(mSelectedPosition), String.valueOf(tabBeans.getTabId()), tabBeans.getTabName(), pageName);
						});

						mTabsSecondView.setIOnFocusChangedListener(view -> {
							Logger.v("cyber.CyberUI", "OnItemSelectListener focus from first tab view " + view);
							// Focus reaching the second bar sets preload type 200, while focus on
							// the main bar sets 100 (see onCreate).
							PreloadStrategyManager.changePreloadType(200);
						});
						mSecondTabManager.setExecuteSceneListener(iExecuteSceneListener);
					}
					// The saved child index of this parent becomes the default, so returning to a
					// parent tab brings back the child last viewed.
					if (mTabsSecondView != null && mSecondTabManager != null) {
						final int currentIndex = bean.getCurrentIndex();
						mSecondTabManager.setDefaultIndex(currentIndex);
						mSecondTabManager.update(bean.getChildTabs());
						// The report listener is set again on each selection so the lambda
						// captures the current parent bean, not the one from first inflation.
						mSecondTabManager.setOnTabReportListener((tabBeans, pageName) -> {
							CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JK9IQRAL8", 6, String.valueOf(bean.getMainKeyTabID()), bean.getMainKeyTabName(), String.valueOf(mSelectedPosition), String.valueOf(tabBeans.getTabId()), tabBeans.getTabName(), pageName);
						});

						Logger.d("cyber.CyberUI", "OnItemSelectListener " + bean.getMainKeyTabName() + ",getCurrentIndex " + bean.getCurrentIndex() + ",getSelectedPosition " + mTabsSecondView.getSelectedPosition());
						// The child selection is re-applied 50 ms later, after update() has
						// rebound the bar's items.
						mHandler.postDelayed(() -> {
							Logger.d("cyber.CyberUI", "OnItemSelectListener second set select: " + currentIndex);
							mTabsSecondView.setSelectedPosition(currentIndex);
						}, 50);
						mTabsSecondView.setVisibility(View.VISIBLE);
						// Only a left or right move between tabs slides the second bar in; a jump
						// without a direction shows it without animation.
						final int keycode = getSwitchKeycode();
						Animator ani = null;
						if (keycode == KeyEvent.KEYCODE_DPAD_LEFT || keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							ani = AnimatorInflater.loadAnimator(mHostActivity, ThemeUtils.getPageSlideInAnimer(keycode));
						}
						if (ani != null) {
							// Interpolator type 2 takes its duration from local config, replacing
							// the animator's own.
							if (LocalFeatureConfig.getHorizontalPageInterpolatorType() == 2) {
								ani.setDuration(LocalFeatureConfig.getHorizontalPageScrollerDuration());
							}
							ani.setTarget(mTabsSecondView);
							ani.start();
						}
					}
				} else {
					// A plain tab empties the second bar as well as hiding it, so stale child tabs
					// cannot be selected.
					if (mTabsSecondView != null && mSecondTabManager != null) {
						mTabsSecondView.setVisibility(View.GONE);
						mSecondTabManager.update(new ArrayList<NavigationTabBean>());
					}

					// A plain tab's own id is used as the page tab id.
					final int tabId = bean.getMainKeyTabID();
					Logger.d("cyber.CyberUI", "OnItemSelectListener tabId " + tabId);
					releaseContentRefreshAnim();
					setSelection(tabId, index, bean);
				}
			}
			// A tab change can show the network-invalid toast, limited by checkNetWorkStatus.
			checkNetWorkStatus();
		}

		// Called when the main bar loses its selection. It resets the current page if that page
		// has rows, and hides the second bar.
		@Override
		public void onNothingSelected(View v, int pos, int id) {
			if (null != mMainFragment && null != mMainFragment.getAdapter()
					&& mMainFragment.getAdapter().size() > 0 && null != mFragmentPagerManager) {
				Logger.v("cyber.CyberUI", "onNothingSelected");
				mFragmentPagerManager.resetItem(mMainFragment);
			}

			if (mTabsSecondView != null) {
				mTabsSecondView.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Second tab bar listener. It switches the page to the chosen child of the parent tab selected
	 * in the main bar.
	 */
	private TabManager.OnTabItemSelectListener onOnTabSecondItemSelectListener = new TabManager.OnTabItemSelectListener() {
		@Override
		public void onItemSelect(View v, int pos, int index) {
			Logger.d("cyber.CyberUI", "onSecondPageItemSelectListener selectionTabId:" + mFragmentPagerManager.getSelectionTabId() + " position:" + pos);
			// The parent is found through the main bar's index, so a subscriber entry past the
			// last tab maps back to the last tab.
			int selectionPageIndex = getSelectedTabIndex();
			if (navigationTabBeanList != null && navigationTabBeanList.size() > selectionPageIndex && selectionPageIndex >= 0) {
				NavigationTabBean bean = navigationTabBeanList.get(selectionPageIndex);
				if (bean != null && bean.getChildTabs() != null && bean.getChildTabs().size() > pos) {
					// Right after update(), the bar can report position 0 before the delayed
					// setSelectedPosition(currentIndex) runs. If the default index is not 0, that
					// early call is skipped and the flags are reset, so the saved child is not
					// replaced by the first child.
					if (mSecondTabManager != null && mSecondTabManager.isUpdate() && pos == 0 && mSecondTabManager.getDefaultIndex() != pos) {
						Logger.d("cyber.CyberUI", "onSecondPageItemSelectListener return ");
						mSecondTabManager.setDefaultIndex(0);
						mSecondTabManager.setUpdate(false);
						return;
					}
					// Any real selection clears the default and update flag, so the skip above
					// happens at most once per update.
					if (mSecondTabManager != null) {
						Logger.d("cyber.CyberUI", "onSecondPageItemSelectListener reset defaultIndex");
						mSecondTabManager.setDefaultIndex(0);
						mSecondTabManager.setUpdate(false);
					}
					NavigationTabBean subBean = bean.getChildTabs().get(pos);
					if (subBean != null) {
						int tabId = subBean.getMainKeyTabID();
						Logger.d("cyber.CyberUI", "onSecondPageItemSelectListener tabId " + tabId);
						// The chosen child index is saved on the parent bean, and the main-bar
						// listener restores it the next time the parent is selected.
						bean.setCurrentIndex(pos);
						setSelection(tabId, index, subBean);
						releaseContentRefreshAnim();
					}
				}
			}
			checkNetWorkStatus();
		}

		@Override
		public void onNothingSelected(View v, int pos, int id) {
			if (null != mMainFragment && null != mMainFragment.getAdapter()
					&& mMainFragment.getAdapter().size() > 0
					&& null != mFragmentPagerManager) {
				Logger.v("cyber.CyberUI", "onSecondPageItemSelectListener onNothingSelected");
				mFragmentPagerManager.resetItem(mMainFragment);
			}
		}
	};
	/**
	 * Runs when the countdown dialog's wait ends: dismisses the dialog, opens the TV activity in a
	 * new task and reports the finished countdown with its wait time.
	 */
	private Runnable startToTvActivity = new Runnable() {
		@Override
		public void run() {
			try {
				if (storaageDialog != null && storaageDialog.isShowing()) {
					storaageDialog.dismiss();
				}

				Logger.d("cyber.CyberUI", "startToTvActivity-------");
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.ralsadex.tv", "com.ralsadex.tv.TVActivity"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				mHostActivity.getApplicationContext().startActivity(intent);
				// The report is sent only when a positive wait time is configured, the same
				// condition showGotoSourceNoti checks before starting the wait.
				if(null != mModel && null!=mModel.mConfigbean && mModel.mConfigbean.getWait_times() > 0 ){
					int waite =   mModel.mConfigbean.getWait_times();
					CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("37935AC130",2, "finish", String.valueOf(waite));
				}
			}
			catch(Exception e){
				Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
			}
		}
	};
	/**
	 * Set by onStrResumeCompleted and onSoundBoxExit. The next onStart re-applies the tab
	 * wallpaper and clears it.
	 */
	private boolean markStrResume = false;
	private final String SCENE_KEY_BACK = "返回顶部";
	private final String SCENE_KEY_PLAY = "播放";
	private final String SCENE_KEY_SEARCH = "搜索";
	/**
	 * Row list that got the pull-down ad listener. It is non-null while a pull-down ad row may be
	 * present.
	 */
	private VerticalGridView mPulldownADVerticalGridView = null;
	/**
	 * Page the pull-down ad row was added to. removePulldownAD removes the row from it and clears
	 * it.
	 */
	private PageBean mPulldownADPageBean = null;
	private final OnChildViewHolderSelectedListener mPulldownADListener = new OnChildViewHolderSelectedListener() {

		@Override
		public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
			super.onChildViewHolderSelected(parent, child, position, subposition);
			Logger.i("PulldownAD", "mPulldownADListener onChildViewHolderSelected position is "+position);
	   }
	};
	private OnPanelAnimListener panelAnimListener = null;
	/**
	 * Back-to-top action shared by both tab bars. A page implementing LauncherCallback may handle
	 * it and return true; otherwise the list goes to row 0.
	 */
	private TabManager.IExecuteSceneListener iExecuteSceneListener = () -> {
		Logger.v("cyber.CyberUI", "setExecuteSceneListener: ");
		if (mMainFragment instanceof LauncherCallback && ((LauncherCallback) mMainFragment).onBackToTop()) {
			return;
		}
		fragmentSelectPositionZero();
	};
	/**
	 * Column position saved by checkIsNeedRefreshContent when Back is pressed while the
	 * back-to-top tip shows. It is passed as the first argument of the press-back refresh.
	 */
	private String columnsPosition = "0";

    /**
     * Immersion block that currently owns immersionPip; methods given another block do nothing for
     * it.
     */
    private ImmersionBlockView mCurImmBlockView;
    /**
     * Set on each resume and cleared on the next window focus change after setting the storage
     * source, so that happens once per resume and only when no PIP block is flagged.
     */
    private boolean mNeedSetStorage = false;
    /**
     * Status bar container found inside the inflated top layout. Its animator is paused while
     * hidden and restarted when shown.
     */
    private FrameLayout mStatusBarLayout;

	/**
	 * Only stores the host. All setup waits for onCreate.
	 */
	public CyberUI(FragmentActivity activity) {
		mHostActivity = (BaseActivity)activity;
	}

	/**
	 * The scene id is the host activity's class name.
	 */
	@Override
	public String getSceneId() {
		return mHostActivity.getClass().getName();
	}

    /**
     * Builds the home screen. It starts the model loading, creates the tab managers and pager
     * manager, registers receivers and observers, and leaves building the pages to
     * onPagesContentBeanLoaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for pull-down ad and tab-wallpaper callbacks, and starts any forced ad, before
        // any view exists.
        PulldownADHelper.getInstance().setPulldownADCallback(this);
        EnforceAdManager.getInstance().showEnforceAd(mHostActivity, true);
        CA.of(WallPaperApi.class).dataApi().setTabWallPaperAction(this);
        // Queues the main guide to show after the forced ad completes.
        onMainGuide("onCreate");
        TracesUtil.beginSection("Main create");
        Logger.v("cyber.CyberUI", "onCreate:" + System.currentTimeMillis());
        onCreateStartTime = System.currentTimeMillis();
        monCreateStartTime = SystemClock.elapsedRealtime();
        CA.of(WallPaperApi.class).managerApi().bindWallpaperAnimRegister(this);
        // After more than 5 recorded crashes the counter is reset, the process is killed and the
        // activity finishes. The method returns before setContentView, so the model and views stay
        // unset.
        if (LauncherApp.getInstance().getCrashTime() > 5) {
            Logger.e("cyber.CyberUI", "!!!!!!BaseActiity finish before!!!!!!!!");
            LauncherApp.getInstance().saveCrashTime(0);
            LauncherApp.getInstance().kill_launcher_process();
            mHostActivity.finish();
            Logger.v("cyber.CyberUI", "!!!!!!BaseActiity finish  after!!!!!!!!");
            return;
        }

        // An external mode-change request is handled first; only without one does the saved tab
        // mode get checked.
        boolean changeModeFromExternal = CA.of(ModeChangeApi.class).ChangeModeFromExternal(mHostActivity, mHostActivity.getIntent(), savedInstanceState);

        if (!changeModeFromExternal) {
            CA.of(ModeChangeApi.class).getModeStateManagerApi().checkTabMode();
        }
        mHostActivity.setContentView(R.layout.activity_main);
        // The loading dialog shows unless config says JSON is parsed on the UI thread and
        // CommonUtil.hasIpel() is true; dismissLoadDialogIfNeed closes it when templates load.
        if (!CloudConfigUtils.isParseJsonUiThread() || !CommonUtil.hasIpel()) {
            showLoadDialog(mHostActivity.getResources().getString(R.string.loading));
        }
        mModel = LauncherApp.getInstance().setLauncher(this);
        if (mHostActivity != null) {
            // When the content provider changes, column data is cleared on the main thread through
            // the public clearColumnsData().
            mCpChangeHelper = new MainCpChangeHelper(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    mHandler.post(() -> clearColumnsData());
                    return null;
                }
            });
            mHostActivity.getLifecycle().addObserver(mCpChangeHelper);
        }

        Log.d("cyber.CyberUI", "mModel:" + mModel);
        // Starts the template load. Its result arrives later through onPagesContentBeanLoaded,
        // which depends on the views and managers created below.
        mModel.startLoader(mHostActivity.getApplicationContext(), true, false);

        mTabsView = (TabView) mHostActivity.findViewById(R.id.tabsView);
        mTabsView.setWallPaperHelper(this);

        mTabManager = new TabManager(mHostActivity, mTabsView, false, new TabSpacingConfigImpl(mModel));
        mTabManager.setOnTabItemSelectListener(mOnTabItemSelectListener);
        // Main-tab report with the tab id, name and request parameters; the second-tab fields are
        // empty.
        mTabManager.setOnTabReportListener((tabBean, requestParams) -> {
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JK9IQRAL8",
                    6, String.valueOf(tabBean.getTabId()), tabBean.getTabName(), requestParams,
                    "", "", "");
        });

        // Focus moving to the main bar sets preload type 100, in contrast with 200 for the second
        // bar.
        mTabsView.setIOnFocusChangedListener(new TabView.IOnFocusChangedListener() {

            @Override
            public void onFocusChanged(int position) {
                Logger.v("cyber.CyberUI", "mTabsView focus from second tab view " + position);
                PreloadStrategyManager.changePreloadType(100);
            }
        });

        mTabManager.setExecuteSceneListener(iExecuteSceneListener);

        // The pager manager places pages in R.id.fragmentContainer and passes page events back
        // through onSafeHandle.
        mFragmentPagerManager = new MainFragmentPagerManager(this, R.id.fragmentContainer, false);
        mFragmentPagerManager.setEventHandler(this);
        // Reads the hands-free state now and subscribes to changes, which arrive in update().
        mHandFreeState = WalleveUtils.checkHandfreeState();
        WalleveReceiver.addHandFreeObserver(this);
        mWalleveReceiver = WalleveReceiver.registerSelf(mHostActivity);
        Logger.v("cyber.CyberUI", "onCreate handFreeState:" + mHandFreeState);
        if (mFragmentPagerManager != null) {
            mFragmentPagerManager.setHandfreeState(mHandFreeState);
        }

        topView = mHostActivity.findViewById(R.id.topview);
        mContainer = mHostActivity.findViewById(R.id.fragmentContainer);
        mPanelContainer = mHostActivity.findViewById(R.id.panel_container);
        // setGlobalInfo reads the launch intent, so a wallpaper action or "targetTAB" extra from
        // the first launch is kept for later.
        setGlobalInfo();

        long onCreateEndTime = System.currentTimeMillis();
        long monCreateEndTime = SystemClock.elapsedRealtime();
        // Reports onCreate duration with both wall-clock and elapsed start and end times.
        CA.of(IReportApi.class).getQmsReportApi().QmsPropertyReportUtils(onCreateStartTime, monCreateStartTime, onCreateEndTime, monCreateEndTime, "UT_3JUM8VOVW2", "onCreateStartTime", "onCreateEndTime", "duration");
        Log.d("cyber.CyberUI", "onCreate end:" + System.currentTimeMillis());

        mEventHandler = new MainEventHandler(mHostActivity, this);
        // One observer watches all three URIs with descendants; its onChange tells them apart by
        // URI.
        if (mHostActivity.getContentResolver() != null) {
            mHostActivity.getContentResolver().registerContentObserver(UriConstant.INSTANCE.getAppHistoryUri(), true, mHistoryFavoriteContentObserver);
            mHostActivity.getContentResolver().registerContentObserver(UriConstant.INSTANCE.getVideoHistoryUri(), true, mHistoryFavoriteContentObserver);
            mHostActivity.getContentResolver().registerContentObserver(UriConstant.INSTANCE.getVideoFavoriteUri(), true, mHistoryFavoriteContentObserver);
        }
        // When the first app sort finishes while resumed, only the app-history column is reloaded.
        AppObserverManager.getInstance().setSortedListener(() -> {
            if (isResumed) {
                Logger.i("cyber.CyberUI", "app first sort complete,refresh my tab app list column");
                mAppHistoryDataChange = true;
                onMainActivityonResumeChangeHistoryFav();
            }
        });

        // Every focus change under the page container checks whether the content-refresh guide
        // should appear.
        setContainerFocusChangeListener();

        TracesUtil.endSection();
        TclPoseterManager.getInstance().checkAndInitRegisterListener();
    }

    public FragmentActivity getHostActivity() {
        return mHostActivity;
    }

    /**
     * The listener is added to the container's tree observer and is not removed here.
     */
    private void setContainerFocusChangeListener() {
        mContainer.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            checkContentRefreshGuideCanShow(newFocus);
        });
    }

    /**
     * Writes the "tv" setting as 0, stores the screen size for other components, reads the launch
     * intent, and sets the storage source now if config says so.
     */
    private void setGlobalInfo() {
        goToTv(false);
        mHostActivity.getWindow().setFormat(PixelFormat.RGBA_8888);
        Point out = new Point();
        mHostActivity.getWindowManager().getDefaultDisplay().getSize(out);
        PlatformInfo.getInstance().setScreenSize(out);
        Intent intent = mHostActivity.getIntent();
        // Launched with the wallpaper action: onResume opens the wallpaper dialog.
        if (intent != null && intent.getAction() != null && "com.ralsadex.cyberui.wallpapaer".equalsIgnoreCase(intent.getAction())) {
            wallPaper_show_flag = true;
        }
        if (intent != null) {
            mTargetTAB = intent.getStringExtra("targetTAB");
            Log.d("cyber.CyberUI", "targetTAB:" + mTargetTAB);
        }


        if (ConfigFile.ONCREATE_STORAGE_DELAY) {
            TVWinManager.getInstance(mHostActivity).setStorageSource();
        }
    }


    /**
     * Applies a page swap on the main thread. It clears the event handler's changed views, wires
     * the page's listeners, and runs the transaction from switchFragment at once.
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
                            // 13 cached item views while visible; onActivityVisible lowers this to
                            // 2 when hidden.
                            fragment.setItemViewCacheSize(13);
                            fragment.setOnItemViewSelectedListener(mOnChannelItemSelectListener);
                            fragment.setOnScrollListener(mOnScrollListener);
                            fragment.setHomeMainActivity(CyberUI.this);
                        }

                        FragmentTransaction transaction = switchFragment(fragment, keyCode);
                        if (transaction != null) {
                            // State loss is allowed, so a swap posted after onSaveInstanceState
                            // still commits.
                            transaction.commitAllowingStateLoss();
                            //同步执行
                            try {
                                // Pending transactions run right away, so the new page is attached
                                // before later-posted runnables, such as setSelection's move to
                                // row 0, run.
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
        // Removes the bundle entry stored under the host's fragment tag, so that entry is not
        // restored when the activity is recreated.
        if (outState != null) {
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
        // Builds the transaction that hides the current page and shows the target. It updates
        // mMainFragment and leaves the commit to the caller.
        FragmentTransaction ft = null;
        try {
            mHostActivity.getSupportFragmentManager();
            ft = mHostActivity.getSupportFragmentManager().beginTransaction();
            if (targetFragment != null) {
                targetFragment.setOnTabSwitchedListener(this);
                // Only left and right tab moves get slide animations, chosen from the key
                // direction.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    ft.setCustomAnimations(ThemeUtils.getPageSlideInAnimer(keyCode), ThemeUtils.getPageSlideOutAnimer(keyCode));
                }
                Logger.v("cyber.CyberUI", "targetFragment added:" + targetFragment.isAdded());
                // A page not added yet is added with its class name as tag; an added one is only
                // shown again. Either way the previous page is hidden, not removed.
                if (!targetFragment.isAdded()) {
                    if (mMainFragment != null) {
                        ft.hide(mMainFragment);
                    }
                    ft.add(R.id.fragmentContainer, targetFragment.getFragment(), targetFragment.getFragment().getClass().getName());
                    ft.show(targetFragment.getFragment());
                } else {
                    if (mMainFragment != null) {
                        ft.hide(mMainFragment);
                    }
                    // A pending Home request-layout flag is handed to the page being shown and
                    // cleared, so only one page gets it.
                    if (isHomeKeyNeedRequestLayout) {
                        isHomeKeyNeedRequestLayout = false;
                        Logger.v("zboHomeRequestLayout", "switchFragment, targetFragment set HomeRequestLayout flag true 2222222");
                        targetFragment.setHomeKeyNeedRequestLayout(true);
                    }
                    ft.show(targetFragment.getFragment());
                }
                // mMainFragment changes before the commit, so code running before the posted
                // commit already sees the new page.
                mMainFragment = targetFragment.getFragment();
            }
        } catch (Exception e) {
            Log.e("cyber.CyberUI", Log.getStackTraceString(e));
        }

        return ft;
    }

    /**
     * Handles a new intent to the running home screen: a wallpaper action, self-sent intents, tab
     * requests and mode changes each return early; anything else is treated as a Home press.
     */
    @Override
    public void onNewIntent(Intent intent) {
        onNewIntentStartTime = System.currentTimeMillis();
        monNewIntentStartTime = SystemClock.elapsedRealtime();
        Log.d("cyber.CyberUI", "onNewIntent isLauncherShow:" + isLauncherShow + " action:" + (intent != null ? intent.getAction() : "null"));
        CA.of(SceneGuideApi.class).dismiss();
        removeBackToTopTipView();
        if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.ralsadex.cyberui.wallpapaer")) {
            return;
        }
        // Intents marked "IsFromSelf" were sent by the app itself and are not treated as Home.
        if (intent != null && intent.getBooleanExtra("IsFromSelf", false)) {
            return;
        }

        // An intent naming a tab switches to it and skips Home handling.
        if (wakeLauncherToForeground(intent)) {
            return;
        }

        if (CA.of(ModeChangeApi.class).ChangeModeFromExternal(mHostActivity, intent, null)) {
            Log.d("cyber.CyberUI", "onNewIntent, change mode over, will return.");
            return;
        }

        long now = SystemClock.elapsedRealtime();
        Logger.d("cyber.CyberUI", "onNewIntent lastTime:" + lastTime + " nowTime:" + now);
        // Home intents within 1000 ms of the last one handled are ignored: with one at 0 ms and
        // another at 600 ms, only the first runs processHomeEvent, though both are still timed and
        // reported.
        if (now - lastTime > 1000) {
            lastTime = now;
            processHomeEvent(false);
        }
        long onNewIntentEndTime = System.currentTimeMillis();
        long monNewIntentEndTime = SystemClock.elapsedRealtime();
        CA.of(IReportApi.class).getQmsReportApi().QmsPropertyReportUtils(onNewIntentStartTime, monNewIntentStartTime, onNewIntentEndTime, monNewIntentEndTime, "UT_3JUM93WXJ8", "onNewIntentStartTime", "onNewIntentEndTime", "duration");
    }

    /**
     * 根据intent中的targetTAB将对应的tab切换到前台显示
     */
    private boolean wakeLauncherToForeground(Intent intent) {
        // Copies the "targetTAB" extra into mTargetTAB, even when it is null, and switches tab
        // only for a non-empty name.
        Logger.i("cyber.CyberUI", "BackgroundVoice intent:" + intent);
        String targetTAB = null;
        boolean result = false;
        if (intent != null) {
            targetTAB = intent.getStringExtra("targetTAB");
            mTargetTAB = targetTAB;
            if (!"".equals(targetTAB) && targetTAB != null) {
                turnToTargetTab(targetTAB);
                result = true;
            }
        }
        Log.i("cyber.CyberUI", "BackgroundVoice result:" + result + " targetTAB:" + targetTAB);
        return result;
    }


    /**
     * Selects the named tab in the main bar. If the tab is not found, mTargetTAB stays set so the
     * next template load can use it.
     */
    private void turnToTargetTab(String tabName) {
        Log.i("cyber.CyberUI", "selectTargetTab : tabName == " + tabName);
        if (mTabsView == null || mTabManager == null) {
            return;
        }
        int index = mTabManager.getTargetTabIndex(tabName);
        if (index < 0) {
            return;
        }
        mTabsView.setSelectedPosition(index);
        mTargetTAB = "";
    }

    /**
     * Home key logic. Off the power-on tab it goes back there. On it, it moves focus to the TV
     * window or the tab bar, and if focus is already where Home would put it, it leaves for the
     * last app.
     */
    public void processHomeEvent(boolean finishCurrent) {
        Log.i("cyber.CyberUI", "processHomeEvent start");
        CA.of(WallPaperApi.class).destroyDialog();
        if (mFragmentPagerManager != null) {
            Logger.v("cyber.CyberUI", "processHomeEvent selectionTabId:" + mFragmentPagerManager.getSelectionTabId());
        }
        Logger.v("cyber.CyberUI", "fullScreenVideoView:" + FullScreenVideoView.IsFullScreen());
        // Home in full-screen video only leaves full screen.
        if (FullScreenVideoView.IsFullScreen()) {
            FullScreenVideoView.getInstance().ResetBlockInner();
            return;
        }


        if (mTabsView != null && (mTabsView.getSelectedPosition() != powerIndex)) {

            if (mMainFragment != null)
                Logger.v("cyber.CyberUI", "mMainFragment.getSelectedPosition():" + mMainFragment.getSelectedPosition());
            // A jump of more than one tab from a page scrolled below row 0 while in front asks the
            // target page to redo its layout. Example: power-on tab 0, current tab 3, row 5
            // selected sets the flag.
            if (mTabsView != null && mMainFragment != null && mMainFragment.getSelectedPosition() > 0 && isLauncherShow &&
                    Math.abs(mTabsView.getSelectedPosition() - powerIndex) > 1) {
                Logger.v("zboHomeRequestLayout", "processHomeEvent, set HomeRequestLayout flag true 111111");
                isHomeKeyNeedRequestLayout = true;//回首页回到第一个tab,会刷新mainfragment
            }
            if (mMainFragment != null) {
                // The current page goes to row 0 without animation before the tab changes.
                mMainFragment.setSelectedPosition(0, false);
            }
            homeKeySelectTab = true;
            MainFragmentPagerManager.isNeedDelay = false;/** 按home不执行列表动画 **/
            mTabsView.setSelectedPosition(powerIndex);
            // homeKeySelectTab stays true for 200 ms, long enough for setSelection to see it.
            if (mHandler != null && homeKeySelectTab) {
                mHandler.postDelayed(() -> homeKeySelectTab = false, 200);
            }
        } else {
            if (mMainFragment != null && mTabsView != null) {
                // With focus on the tab bar, Home tries the TV window first and leaves for the
                // last app only if no TV block took focus.
                if (mTabsView.hasFocus()) {
                    Log.i("cyber.CyberUI", "check home key set tv window focus");
                    if (!homeKeySetTvWindowFocus()) {
                        if (!finishCurrent && isLauncherShow) {
                            enterThridApp();//按HOME键退出桌面
                        }
                    }
                } else {
                    // With focus in the content, Home scrolls to the top and refocuses the tab
                    // bar, then tries the TV window 500 ms later. If focus already sits on a TV
                    // window, or single-tab mode is on, it leaves for the last app instead.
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
                // Without a page or tab bar, Home leaves for the last app, but only when called
                // with finishCurrent false and while in front.
                if (!finishCurrent && isLauncherShow) {
                    enterThridApp();//按HOME键退出桌面
                }
            }
        }
    }

    /**
     * True only when the focused view in the window is a TVWindowCellLayout itself.
     */
    private boolean focusIsTvWindow() {
        View currentfocus = ((ViewGroup) mHostActivity.getWindow().getDecorView()).findFocus();
        Logger.v("zbofocus", "currentfocus = " + currentfocus);
        if (currentfocus instanceof TVWindowCellLayout) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 延迟设置焦点
     *
     * @param delay 延迟时间
     */
    private void homeKeySetTvWindowFocus(int delay) {
        // Runs the no-argument version after the delay, giving a page swap or scroll time to lay
        // out first.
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
        // Returns true when a TV window block took focus. It does nothing while the panel is
        // shown; otherwise, if no TV block is visible, it moves focus to the main bar.
        Log.i("cyber.CyberUI", "homeKeySetTvWindowFocus no params start");
        if (mPanelFragment != null && mPanelFragment.isAdded()
                && !mPanelFragment.isHidden() && panelStatus == 1) {
            return false;
        }

        if (mMainFragment != null) {
            homeToTVWindow = false;
            // Only TV blocks in the rows now visible on the current MainFragment are found.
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

    /**
     * Reads the last source as "package/activity" and opens it. Example: "a.b/a.b.Main" gives
     * package "a.b" and activity "a.b.Main". Without a slash, substring(0, -1) throws, and the
     * catch falls back to the TV window like an empty value.
     */
    private void enterThridApp() {
        String mPkgActivity = getLastAppProp();
        if (mPkgActivity != null && mPkgActivity.length() > 0) {
            try {
                int index = mPkgActivity.indexOf("/");
                String mPackageName = mPkgActivity.substring(0, index);
                String mActivityName = mPkgActivity.substring(index + 1);

                Log.d("vicki-launcher", "mPackageName:" + mPackageName);
                Log.d("vicki-launcher", "mActivityName:" + mActivityName);
                // When the last source belongs to this app, the TV window is opened instead of the
                // activity.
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
                IsEnterTV();
            }
        } else {
            IsEnterTV();
        }
    }

    /**
     * Asks the TV window manager to open the TV window (request 2), marked as coming from Home,
     * unless config sets the enter signal to "no". Without a model nothing happens.
     */
    private void IsEnterTV() {
        if (mModel != null) {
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

    /**
     * Returns the "tcl.source.package" system property, or an empty string if reading it throws.
     */
    private String getLastAppProp() {
        String mPkgActivity = "";
        try {
            mPkgActivity = MSystemProperties.getInstance().get("tcl.source.package", "");
            Log.d("vicki-launcher", "getlastAppProp:" + mPkgActivity);
        } catch (Exception e) {
            Log.e("cyber.CyberUI", Log.getStackTraceString(e));
            return "";
        }
        return mPkgActivity;
    }

    /**
     * Announces the home screen is shown, tells the TV window manager, and schedules the is-top
     * check; it also stops a pending background release.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("cyber.CyberUI", "onStart");
        try {
            SendBrodcastUtils.sendBrodcastMethod(mHostActivity.getApplication(), "show");

            TVWinManager.getInstance(mHostActivity).onMainActivityStart();

            mHandler.removeCallbacks(checkOnstopMemRunnable);

            mHandler.removeCallbacks(checkIsTopRunnable);
            mHandler.postDelayed(checkIsTopRunnable, 3000L);

            Log.d("cyber.CyberUI", "on-------------CyberUI onStart out");
            // Re-applies the tab wallpaper after a suspend resume or sound box exit was flagged.
            if (markStrResume) {
                setTabWallPaper();
            }
            markStrResume = false;
        } catch (Exception e) {
            Log.e("cyber.CyberUI", Log.getStackTraceString(e));
        }
    }

    /**
     * Starts a one-shot timer whose length is the configured tab content interval in minutes.
     * Example: 5 gives 300,000 ms; the tick interval equals the total, so onFinish is the callback
     * that matters.
     */
    private void countDown() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mModel != null && mModel.mConfigbean != null) {
            try {
                int minute = mModel.mConfigbean.getTab_content_interval();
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

    /**
     * Stops the timer and status bar, unregisters the hands-free and content observers, tells the
     * TV window manager, and finishes the host activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("cyber.CyberUI", "onDestroy");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Cleanup failures here are ignored so that the observer removal and finish below still
        // run.
        try {
            if (statusbarView != null) {
                CA.of(IStatusbarApi.class).onStatusBarPause(statusbarView);
            }
            TVWinManager.getInstance(mHostActivity).onMainActivityDestroy();
            WalleveReceiver.removeHandFreeObserver(this);
            mWalleveReceiver.unRegisterSelf(mHostActivity.getApplicationContext());
        } catch (Exception ignored) {
        }
        if (mHostActivity.getContentResolver() != null) {
            mHostActivity.getContentResolver().unregisterContentObserver(mHistoryFavoriteContentObserver);
        }
        TclPoseterManager.getInstance().onDestroy();
        mHostActivity.finish();
    }

    /**
     * Sends the hands-free state to the pager manager and to each fully visible block layout. Flow
     * rows are skipped.
     */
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

    /**
     * Sends the history and favorite dirty flags to the model for the current template. The flags
     * are cleared only when provider, bean and model exist, so otherwise they wait for a later
     * call.
     */
    private void onMainActivityonResumeChangeHistoryFav() {
        if (mPagerAdapter != null) {
            PagesContentBean pagesContentBean = mPagerAdapter.getPagesContentBean();
            ITemplateProvider templateProvider = mPagerAdapter.getTemplateProvider();

            if (templateProvider != null && pagesContentBean != null && mModel != null) {
                mModel.columnDataChanged(mHostActivity.getApplicationContext(), mHandler, pagesContentBean, templateProvider,
                        mVideoHistoryDataChange, mVideoFavoriteDataChange, mAppHistoryDataChange);
                mVideoHistoryDataChange = false;
                mVideoFavoriteDataChange = false;
                mAppHistoryDataChange = false;
            }
        }
    }

    /**
     * Only a selected tab id above 0 is sent to the model; with no selection nothing is asked.
     */
    final void notifyRealTimeRequest() {
        if (null != mPagerAdapter && null != mModel && null != mFragmentPagerManager &&
                mFragmentPagerManager.getSelectionTabId() > 0) {
            mModel.notifyRealTimeRequest(mFragmentPagerManager.getSelectionTabId());
        }
    }

    /**
     * Writes the "tv" system setting as 1 or 0; a failed write is ignored.
     */
    private void goToTv(boolean switchTv) {
        try {
            Settings.System.putInt(mHostActivity.getContentResolver(), "tv", switchTv ? 1 : 0);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the main_onresume broadcast, limited to this package, 1 s later on the work thread;
     * with no work thread nothing is sent.
     */
    private void notifyMainOnResume() {
        if (BaseActivity.getWorkThread() != null) {
            BaseActivity.getWorkThread().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.ralsadex.cyberui.main_onresume");
                        intent.setPackage(mHostActivity.getPackageName());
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

    /**
     * Refreshes state when the home screen comes back: cancels the pending not-top, is-top and
     * background-release tasks, restores page resources, resumes the status bar and TV window, and
     * reports the resume time.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        TracesUtil.beginSection("Main resume");

        long onResumeStartTime_Loc = java.lang.System.currentTimeMillis();
        long onResumeStartTime_Ela = SystemClock.elapsedRealtime();

        mHandler.removeCallbacks(checkIsTopRunnable);
        mHandler.removeCallbacks(checkNotTopRunnable);

        mOnResumeDateTime = CommonUtil.getCurrentDate();
        mOnResumetime = SystemClock.elapsedRealtime();

        goToTv(false);
        ProcessHomeFlage = isLauncherShow;
        // Restoring page resources is posted, so it runs after this method and after any fragment
        // work queued before it.
        mHandler.removeCallbacks(checkOnstopMemRunnable);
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
        // Cloud config can ask for the selected tab's real-time data on each resume.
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

        mNeedSetStorage = true;

        // The wallpaper dialog opens if it was clicked elsewhere (a settings flag) or the launch
        // asked for it; both triggers are cleared so it opens once.
        boolean mNeedShowWallPaper = getWallPaperFlag();
        Logger.d("cyber.CyberUI", "onResume wallPaper showFlag:" + wallPaper_show_flag + " ClickFlag:" + mNeedShowWallPaper);

        if (mNeedShowWallPaper || wallPaper_show_flag) {
            CA.of(WallPaperApi.class).dialog(mHostActivity).show_();
            if (mNeedShowWallPaper) {
                resetWallPaperFlag();
            }
            wallPaper_show_flag = false;
        }

        callBackForUpdateService();
        notifyMainOnResume();

        // Once a preloader exists, neighbouring pages are preloaded again 1 s after resume.
        if (mPreloadPages != null) {
            if (mFragmentPagerManager != null) {
                preloadPages(getSelectedTabIndex(), 1000);
            }
        }
        try {
            Log.i("ThreadPriority", "CyberUI onResume, getThreadPriority: " +
                    android.os.Process.getThreadPriority(android.os.Process.myTid()) + ", myTid: " +
                    android.os.Process.myTid());
            // Raises the UI thread to urgent-audio priority; IllegalArgumentException is caught
            // and logged.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        } catch (IllegalArgumentException e) {
            Logger.e("cyber.CyberUI", Log.getStackTraceString(e));
        }

        long onResumeEndTime_Loc = java.lang.System.currentTimeMillis();
        long onResumeEndTime_Ela = SystemClock.elapsedRealtime();

        CA.of(IReportApi.class).getQmsReportApi().QmsPropertyReportUtils(onResumeStartTime_Loc, onResumeStartTime_Ela, onResumeEndTime_Loc, onResumeEndTime_Ela, "UT_3JUM8XXXL5", "onResumeStartTime", "onResumeEndTime", "duration");


        // The new-intent-to-resume span is reported once per intent, then reset to -1.
        if (onNewIntentStartTime != -1) {

            CA.of(IReportApi.class).getQmsReportApi().QmsPropertyReportUtils(onNewIntentStartTime, monNewIntentStartTime, onResumeEndTime_Loc, onResumeEndTime_Ela, "UT_3JUM95G1G2", "newIntentToResumeStart", "newIntentToResumeEnd", "duration");
            onNewIntentStartTime = -1;
        }

        CA.of(IReportApi.class).getQmsReportApi().QmsBiReportUtilsonResume(onResumeEndTime_Loc, onResumeEndTime_Ela, ProcessHomeFlage, mHostActivity.getApplication(), true);

        // Stops the pause timer, so the real-time request runs only if the screen stays paused for
        // the whole interval.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // History changes that came while the home screen was not visible are applied now.
        if (mVideoHistoryDataChange || mVideoFavoriteDataChange || mAppHistoryDataChange) {
            Logger.i("cyber.CyberUI", "onResume: reload history or favorite data");
            onMainActivityonResumeChangeHistoryFav();
        }
        TracesUtil.endSection();
    }

    /**
     * Resumes user center data and, if the resource manager is set up, forces login state and card
     * reloads with a 1000 argument when it says they are needed.
     */
    public void onMainActivityResume() {
        try {
            Log.i("cyber.CyberUI", "onMainActivityResume");
            CA.of(IStatusbarApi.class).userCenterResume();
        } catch (Exception e) {
            Log.e("cyber.CyberUI", Log.getStackTraceString(e));
        }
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


    /**
     * Tells the update manager about the resume on the work thread; a failure there is only logged
     * as a warning.
     */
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

    /**
     * True when the "isWallPaperClicked" system setting is 1. A read failure counts as false.
     */
    private boolean getWallPaperFlag() {
        boolean flag = false;
        try {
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

    /**
     * Forwards window focus to a resumed, visible page that listens for it. On the first focus
     * change after a resume it sets the storage source if no PIP block flag is set. Gaining focus
     * stops a pending child-mode change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i("cyber.CyberUI", "onWindowFocusChanged hasFocus=" + hasFocus);
        if (mMainFragment instanceof ViewTreeObserver.OnWindowFocusChangeListener) {
            if (mMainFragment.isResumed() && !mMainFragment.isHidden()) {
                ((ViewTreeObserver.OnWindowFocusChangeListener) mMainFragment).onWindowFocusChanged(hasFocus);
            }
        }
        if (!CyberDisplayViewCreator.hasPIPBlockFlag && mNeedSetStorage) {
            TVWinManager.getInstance(mHostActivity).setStorageSource();
            mNeedSetStorage = false;
        }

        if (hasFocus) {
            CA.of(SettingApi.class).interruptModeChanging("child");
        }
    }

    /**
     * Marks the home screen hidden, tells the TV window manager and status bar, trims fragments on
     * the main thread, and schedules the page release 5 s later.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d("cyber.CyberUI", "onStop");
        mHandler.removeCallbacks(checkIsTopRunnable);
        mHandler.removeCallbacks(checkNotTopRunnable);
        TVWinManager.getInstance(mHostActivity).onMainActivityStop();
        mActivityIsVisible = false;
        SendBrodcastUtils.sendBrodcastMethod(mHostActivity.getApplication(), "hide");
        isLauncherShow = false;
        CA.of(IStatusbarApi.class).rotateMessageStatusBarStop(topView, -300);
        if (mFragmentPagerManager != null) {
            // The trimming is posted so it runs after onStop returns. It drops preloads, lowers
            // memory use, and removes every page not on screen so it is rebuilt on next use.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPreloadPages != null)
                        mPreloadPages.clean();
                    mFragmentPagerManager.lowMemory();
                    List<Fragment> list = mFragmentPagerManager.getInVisiableFragments();
                    Log.d("cyber.CyberUI", "onStop() mHandler.post run InVisiableFragments.size: " + (list != null ? list.size() : 0));
                    removeFragmentsAttachToActivity(list);
                    mFragmentPagerManager.clearwhiteitem();
                }
            });
        }
        mHandler.postDelayed(checkOnstopMemRunnable, 5000);
        postTemplateRunnable("onStop");
        Log.i("cyber.CyberUI", "on-------------CyberUI onStop out");
    }

    /**
     * Asks the model to run the template task unless the subscriber edit screen is on top, and
     * resets the generated-task time so the next tab switch can trigger it again.
     */
    private void postTemplateRunnable(String from) {
        Log.d("cyber.CyberUI", "postTemplateRunnable by " + from);
        Activity currentActivity = ContextUtil.getActivity();
        if (currentActivity != null && (currentActivity.getClass().getSimpleName().equals("SubscriberEditActivity") ||
                currentActivity.getClass().getSimpleName().equals("SubscriberEditActivityPlugin"))) {
            Log.d("cyber.CyberUI", "postTemplateRunnable not run because of current activity is SubscriberEditActivity");
            return;
        }

        if (mModel != null) {
            mModel.postTemplateRunnable(mHostActivity);
        }
        generatedTemplateTaskTime = 0;
    }

    /**
     * Closes the panel, pauses the status bar, reports time spent in front, and schedules the
     * not-top check and the real-time timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i("cyber.CyberUI", "onPause");
        isResumed = false;
        CA.of(IStatusbarApi.class).statusbarParentViewPause();
        if (null != mStatusBarLayout) {
            CA.of(IStatusbarApi.class).pauseAnimator(mStatusBarLayout);
        }
        if (mPanelFragment != null && mPanelFragment.isAdded()) {
            hidePanel();
        }
        // Example: resumed at elapsed 10,000 ms and paused at 70,500 ms gives diff 60.5, reported
        // as "60" with the mode name, or "normal" when there is none.
        String dateTime = CommonUtil.getCurrentDate();
        float diff = (SystemClock.elapsedRealtime() - mOnResumetime) / 1000F;
        String tabName = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
        if (TextUtils.isEmpty(tabName)) tabName = "normal";
        Log.d("cyber.CyberUI", "on pause modeName=" + tabName + ", diff=" + (long) diff);
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JK9IJCYT7", 4, mOnResumeDateTime, dateTime,
                String.valueOf((long) diff), tabName);

        // The next report measures from this pause.
        mOnResumeDateTime = CommonUtil.getCurrentDate();
        mOnResumetime = SystemClock.elapsedRealtime();

        TVWinManager.getInstance(mHostActivity).onMainActivityPause();
        CA.of(IStatusbarApi.class).rotateMessageStatusBarPause(topView, -300);

        TVWinManager.getInstance(mHostActivity).setUIIsShowingFlag(false);
        CA.of(WallPaperApi.class).destroyDialog();

        mHandler.removeCallbacks(checkNotTopRunnable);
        mHandler.postDelayed(checkNotTopRunnable, 1500);
        countDown();
        Log.i("cyber.CyberUI", "on-------------CyberUI onPause out");
    }

    /**
     * Reports time spent in the previous tab mode after a mode change; an empty old name is
     * reported as "normal".
     */
    private void reporSingleModeTime(String oldTabName, String dateTime, long diff) {
        String newTabName = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
        Log.d("cyber.CyberUI", "report tabmode time, currentTabMode=" + newTabName + ", old tabmode:" + oldTabName);
        if (oldTabName.length() <= 0) oldTabName = "normal";
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JK9IJCYT7", 4, mOnResumeDateTime, dateTime,
                String.valueOf(diff), oldTabName);
    }

    /**
     * Releases page resources when the activity is hidden and restores them when it is shown again.
     * @param visiable whether the activity is shown or hidden
     */
    private void onActivityVisible(final boolean visiable) {
        // Runs on resume (posted) and 5 s after stop. Hiding saves the tab id and releases block
        // resources; showing restores them only when the same tab is still selected.
        Logger.v("zboMem", "onActivityVisible vis = " + visiable);
        try {
            if (!visiable) {
                pageIndexOnstop = mFragmentPagerManager.getSelectionTabId();
            } else {
                // A show with no saved tab id (-1) means nothing was released, so there is nothing
                // to restore.
                if (pageIndexOnstop == -1) {
                    return;
                }

                if (pageIndexOnstop != -1) {
                    // If the tab changed while hidden, the pager manager lowers memory and the
                    // method returns without restoring the old tab's blocks.
                    if (pageIndexOnstop != mFragmentPagerManager.getSelectionTabId()) {
                        mFragmentPagerManager.lowMemory();
                        pageIndexOnstop = -1;
                        return;
                    }
                }
                pageIndexOnstop = -1;
            }
            if (mPagerAdapter != null && mFragmentPagerManager != null) {
                // Hiding passes the name "canNotFound", so setTabWallPaper skips its own tab
                // lookup and hands that name to the wallpaper API; showing passes null so the
                // current tab's name is used.
                String tabname = visiable ? null : "canNotFound";
                Logger.v("zboMem", "onActivityVisible tabname = " + tabname);
                setTabWallPaper(tabname);
            }
            List<ItemBridgeAdapter.ViewHolder> list = getVisiableViewHolders();
            traversalBlockViewHolder(list, new TraversalViewHolderHandler() {
                @Override
                public void onTraversalBlockLayoutViewHolder(Presenter presenter, BlockLayoutPresenter.ViewHolder holder) {
                    BlockLayout blockLayout = holder.getBlockLayout();
                    if (blockLayout != null) {
                        blockLayout.onActivityVisible(visiable);
                    }
                }

                @Override
                public void onTraversalFlowViewHolder(FlowPresenter.FlowViewHolder holder) {
                    holder.onActivityVisible(visiable);
                }
            });

            if (mMainFragment instanceof MainFragment) {
                // 13 cached row views while visible, 2 while hidden.
                int cacheSize = visiable ? 13 : 2;
                ((MainFragment) mMainFragment).setItemViewCacheSize(cacheSize);
            }

        } catch (Exception e) {
            Log.e("cyber.CyberUI", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        Log.d("cyber.CyberUI", "onConfigurationChanged!");
    }

    /**
     * Clicks the user center entry and reports its text, or an empty string when it has none.
     */
    private void quickEntry() {
        Log.d("cyber.CyberUI", "quickEntry.");
        try {
            if (mUserCenterNavView != null) {
                mUserCenterNavView.doClick();
                String usercenter = "";
                if (mUserCenterNavView.getTextView() != null
                        && mUserCenterNavView.getTextView().getText() != null) {
                    usercenter = "" + mUserCenterNavView.getTextView().getText().toString();
                }
                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JL3E0YCC0", 1, usercenter);
            }
        } catch (Exception e) {
            Log.e("cyber.CyberUI", Log.getStackTraceString(e));
        }
    }

    /**
     * Shows the content-refresh guide when focus enters the left edge of the first three rows of
     * the power-on tab, at most once every three days.
     */
    private void checkContentRefreshGuideCanShow(View newFocus) {
        Logger.d("cyber.CyberUI", "global focusChanged newFocus:" + newFocus);
        if (CA.of(SceneGuideApi.class).guideIsShowing()) {
            return;
        }
        if (!(mMainFragment instanceof MainFragment)) {
            return;
        }
        boolean mainFragmentHasFocus = mMainFragment.getVerticalGridView() != null
                && mMainFragment.getVerticalGridView().hasFocus();
        if (mainFragmentHasFocus
                && mTabsView != null && newFocus != null) {
            int selectedPosition = mMainFragment.getVerticalGridView().getSelectedPosition();
            int tabSelectedPosition = mTabsView.getSelectedPosition();
            // Example: on the power-on tab with row 1 selected, a newly focused view at screen x
            // 80 qualifies; views at x 0 or 121 do not.
            if (powerIndex == tabSelectedPosition) {
                if (selectedPosition == 0 || selectedPosition == 1 || selectedPosition == 2) {
                    if (ViewRectUtil.getLocalOnScreenX(newFocus) <= 120 && ViewRectUtil.getLocalOnScreenX(newFocus) > 0) {
                        Logger.d("cyber.CyberUI", "focusedView: " + newFocus + "   selectedPosition: " + selectedPosition);
                        AppConfigKVStorage appConfigKVStorage = new AppConfigKVStorage(mHostActivity);
                        String refreshtimestamp = appConfigKVStorage.get("content_refresh_timestamp");
                        // With no stored timestamp the guide has never shown, so it shows now.
                        if (TextUtils.isEmpty(refreshtimestamp)) {
                            // show
                            showContentRefreshGuide(appConfigKVStorage);
                        } else {
                            // A stored value that is not all digits disables the guide, since it
                            // cannot be compared.
                            if (!StringUtils.isNumeric(refreshtimestamp)) {
                                return;
                            }
                            long timestamp = Long.parseLong(refreshtimestamp);
                            long currenttime = System.currentTimeMillis();
                            // show again once three days have passed since the last time
                            if (currenttime - timestamp > 259200000) {
                                // show
                                showContentRefreshGuide(appConfigKVStorage);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the guide, stores the current time with a synchronous commit for the three-day check,
     * and reports the guide for the selected tab's page.
     */
    private void showContentRefreshGuide(AppConfigKVStorage appConfigKVStorage) {
        // show
        showContentRefreshTime = System.currentTimeMillis();
        RefreshContentGuideUtil.INSTANCE.showContentRefreshGuideView(mHostActivity);

        appConfigKVStorage.saveWithCommit("content_refresh_timestamp", String.valueOf(System.currentTimeMillis()));

        if (mFragmentPagerManager == null || mPagerAdapter == null) {
            return;
        }
        int tabId = mFragmentPagerManager.getSelectionTabId();
        PageBean pageBean = mPagerAdapter.getSimpleObjectByTabId(tabId);
        if (pageBean != null) {
            ContentRefreshHelper.reportRefreshGuide(pageBean);
        }
    }

    @Override
    public OnItemViewSelectedListener getOnChannelItemSelectListener() {
        return mOnChannelItemSelectListener;
    }

    /**
     * Slides the top view to 0 (show) or -300 (hide) over 150 ms, pauses or restarts the status
     * bar animation, and tells the page about the change.
     */
    public void setTopViewVisible(boolean isShow) {
        if (topView == null) topView = mHostActivity.findViewById(R.id.topview);
        if (topView == null) {
            Logger.v("cyber.CyberUI", "topView return flag:" + isShow);
            return;
        }
        // The status bar animator follows the requested state even when the slide is skipped
        // below.
        if (isShow) {
            if (null != mStatusBarLayout) {
                CA.of(IStatusbarApi.class).restartAnimator(mStatusBarLayout, true);
            }
        } else {
            if (null != mStatusBarLayout) {
                CA.of(IStatusbarApi.class).pauseAnimator(mStatusBarLayout);
            }
        }
        ViewPropertyAnimator viewPropertyAnimator = topView.animate();
        if (viewPropertyAnimator == null) {
            Logger.v("cyber.CyberUI", "topView viewPropertyAnimator return");
            return;
        }

        // While the panel is shown, topView sits pushed down by 197, and that position is left
        // alone.
        if (panelStatus == 1){
            if (topView != null && topView.getTranslationY() > 0){
                Logger.i("cyber.CyberUI","current panel show and topView translationY more than 0");
                return;
            }
        }

        if (mTopViewAnimatorListener == null) {
            mTopViewAnimatorListener = new TopViewAnimatorEventListener();
        }
        if (mMainFragment instanceof MainFragment) {
            Logger.v("cyber.CyberUI", "topView tabNameTag:" + ((MainFragment) mMainFragment).getTabNameTag());
        }
        if (mTopViewAnimatorListener != null) {
            int vis = isShow ? mTopViewAnimatorListener.STATE_VISIABLE : mTopViewAnimatorListener.STATE_INVISIABLE;
            Logger.v("cyber.CyberUI", "topView,old State:" + mTopViewAnimatorListener.getState() + " flag:" + isShow + " newState: " + vis);
            // A repeated request for the state already stored does nothing; a new one cancels any
            // running slide first.
            if (mTopViewAnimatorListener.getState() != vis) {
                viewPropertyAnimator.cancel();
                mTopViewAnimatorListener.setState(vis);
                int translationY = isShow ? 0 : -300;
                // The page is told before the slide starts, and is told even if no slide is
                // needed.
                notifyTopViewVisibleChanged(vis == mTopViewAnimatorListener.STATE_VISIABLE);
                // Already at the target offset: no animation, and the listener state keeps the new
                // value until a later call.
                if (topView.getTranslationY() == translationY) {
                    Logger.v("cyber.CyberUI", "topView translationY:" + translationY);
                    return;
                } else {
                    viewPropertyAnimator.setListener(mTopViewAnimatorListener);
                    viewPropertyAnimator.translationY(translationY).setDuration(150).start();
                    CA.of(IStatusbarApi.class).rotateMessageStatusBarOnTopViewVisiable(isShow);
                }
            }
        }
    }

    private void notifyTopViewVisibleChanged(boolean visible) {
        if (mMainFragment instanceof LauncherCallback) {
            ((LauncherCallback) mMainFragment).onTopViewVisibleChanged(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Receives hands-free state changes from the receiver. The cast means any argument that is not
     * a String throws ClassCastException.
     */
    @Override
    public void update(Observable observable, Object o) {
        String handfreestates = (String) o;
        mHandFreeState = handfreestates;
        if (mFragmentPagerManager != null) {
            mFragmentPagerManager.setHandfreeState(handfreestates);
        }
    }

    @Override
    public void onWallpaperAnimStart(WallPaperDrawableData drawableData) {
        Logger.v("cyber.CyberUI", "onWallpaperAnimStart drawableData = " + drawableData);
        IBackgroundRoot backgroundRoot = mImmersivePosterAnimationView;
        ImmersivePosterAnimationView animationView = (ImmersivePosterAnimationView) backgroundRoot;
        if (drawableData.getSourceFrom() == 2
                && drawableData.getImmersiveData() != null) {
            if (animationView == null) getBackgroundContainer(0);
            ImmerPipBridgeManager.getInstance().bindImmersivePosterAnim(animationView);
            animationView.setImmersiveData(drawableData.getImmersiveData());
            animationView.setVisibility(View.VISIBLE);
            ImmerPipBridgeManager.startImmerPosterAnim(animationView);
        } else {
            if (animationView == null || animationView.getVisibility() != View.VISIBLE) return;
            ImmerPipBridgeManager.getInstance().bindImmersivePosterAnim(null);
            animationView.endAnim();
            animationView.setVisibility(View.GONE);
            animationView.reset();
        }
    }

    @Override
    public void onWallpaperAnimEnd(WallPaperDrawableData drawableData) {
        Logger.v("cyber.CyberUI", "onWallpaperAnimEnd drawableData = " + drawableData);
    }

    /**
     * Finds the navigation bean whose tab id matches and selects it; if none matches, it only
     * logs.
     */
    public void setSelection(int tabId, int focusPosition) {
        for (NavigationTabBean bean : navigationTabBeanList) {
            TabBean tabBean = bean.getTabBean();
            if (tabBean != null && tabBean.getId() == tabId) {
                setSelection(tabId, focusPosition, bean);
                return;
            }
        }

        Logger.e("cyber.CyberUI", "not found navigationTabBean for tabId " + tabId);
    }

    /**
     * Selects a page by tab id. If the tab changed, or the pager manager asks for a reset, it
     * swaps the page in, scrolls it to the top and loads data; either way the tab's guide scene is
     * shown.
     */
    public void setSelection(int tabId, int animation, final NavigationTabBean tabData) {
        mModel.setSelectedTabId(tabId);
        CA.of(SceneGuideApi.class).resetAction(2, tabId);

        if (mFragmentPagerManager.getSelectionTabId() != tabId || mFragmentPagerManager.isNeedReset()) {
            // Switching tabs may also post the template task, when TemplateUpdateUtil decides
            // enough time passed since the last one was generated.
            if (TemplateUpdateUtil.checkTabRefreshTime(generatedTemplateTaskTime)) {
                postTemplateRunnable("tab selection");
            }
            final int keycode = getSwitchKeycode();
            Logger.v("cyber.CyberUI", "setSelection keycode:" + keycode);
            mFragmentPagerManager.setSelectionTabId(tabData);

            final MainFragmentWrapper fragment = mFragmentPagerManager.getCurrentFragment(tabData);
            // Starts timing the tab switch; onTabSwitchedCompleted ends it.
            logObj = new Logger.LogObj(3, "CyberUI", "tabSwitched");
            Logger.begin(logObj);
            if (fragment != null) {
                swapToMainFragment(fragment, keycode);
                fragment.setOnItemViewSelectedListener(mOnChannelItemSelectListener);
                // homeKeySelectTab is read now, since the 200 ms reset in processHomeEvent could
                // clear it before the posted runnable runs.
                final boolean isHomeKeySelectTab = homeKeySelectTab;
                setTopViewVisible(true);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted after swapToMainFragment's own post, so this runs on the newly
                        // attached page.
                        if (fragment.getVerticalGridView() != null) {
                            fragment.setSelectedPosition(0, false);
                        }

                        if (isHomeKeySelectTab) {
                            homeKeySelectTab = false;
                            homeKeySetTvWindowFocus(100);
                        }

                        // A page with few rows gets more columns at once, then the selected tab's
                        // real-time data is asked for.
                        tryLoadColumns();
                        notifyRealTimeRequest();
                    }
                });
            }
        }
        if (tabData != null) {
            Logger.v("cyber.CyberUI", "setSelection: SWITCH_TAB_SHOW_EVENT");
            // Guide event type of the tab, -1 if none
            final int guideEventType = tabData.getTabBean() != null && tabData.getTabBean().getData() != null ? tabData.getTabBean().getData().getGuideEventType() : -1;
            RefreshContentGuideUtil.INSTANCE.dismissRefreshGuideStatus(mHostActivity);
            CA.of(SceneGuideApi.class).showGuideScene(mHostActivity, 2, 1, guideEventType);
        }
    }

    /**
     * Pulls more columns when the current page has 5 rows or fewer, so short pages fill without
     * the user scrolling.
     */
    public void tryLoadColumns() {
        if (mMainFragment != null && mMainFragment.getAdapter() != null && mMainFragment.getAdapter().size() <= 5) {
            Logger.d("zhDebug", "loadColumnsTabId: " + mFragmentPagerManager.getSelectionTabId());
            mModel.PullColumnsData(mHostActivity.getApplicationContext(), mFragmentPagerManager.getSelectionTabId(), true);
        }
    }

    public MainFragmentPagerManager getPageFragmentManager() {
        return mFragmentPagerManager;
    }

    /**
     * Gives the direction of the last tab move as a D-pad key code for slide animations. Example:
     * last position 2 and current 3 gives RIGHT; equal positions, a hidden main bar or no focused
     * bar give 0.
     */
    private int getSwitchKeycode() {
        int keycode = 0;
        int lasttime = -1;
        int time = 0;
        if (mTabsView.getVisibility() == View.VISIBLE) {
            if (mTabsView.hasFocus()) {
                lasttime = mTabsView.getLastSelectPosition();
                time = mTabsView.getSelectedPosition();
                Logger.d("cyber.CyberUI", "getSwitchKeycode: mFirstPosition=" + time + ", " +
                        "mFirstLastPosition=" + lasttime);
                if (lasttime < time) {
                    keycode = KeyEvent.KEYCODE_DPAD_RIGHT;
                } else if (lasttime > time) {
                    keycode = KeyEvent.KEYCODE_DPAD_LEFT;
                }
            } else if (mTabsSecondView != null && mTabsSecondView.getVisibility() == View.VISIBLE && mTabsSecondView.hasFocus()) {
                lasttime = mTabsSecondView.getLastSelectPosition();
                time = mTabsSecondView.getSelectedPosition();
                if (lasttime < time) {
                    keycode = KeyEvent.KEYCODE_DPAD_RIGHT;
                } else if (lasttime > time) {
                    keycode = KeyEvent.KEYCODE_DPAD_LEFT;
                }
            } else {
                return keycode;
            }
        }
        return keycode;
    }

    /**
     * Preloads around the selected tab right away.
     */
    @Override
    public void preloadPages() {
        Logger.d("cyber.CyberUI", "preloadPages tabId: " + mFragmentPagerManager.getSelectionTabId());
        preloadPages(getSelectedTabIndex(), 0);
    }

    /**
     * Creates the preloader on first use and preloads around the given tab after delayShow ms;
     * nothing happens if preloading is not allowed or no page adapter exists.
     */
    private void preloadPages(int selectedTabIndex, int delayShow) {
        if (!PreloadPages.isAllowPreloadPages()) {
            return;
        }
        if (mFragmentPagerManager != null && mFragmentPagerManager.getPageAdapter() != null) {
            if (mPreloadPages == null) {
                mPreloadPages = new PreloadPages(this, mHostActivity.getSupportFragmentManager(), mModel);
            }
            mPreloadPages.preload(mFragmentPagerManager, selectedTabIndex, delayShow);
        }
    }

    @Override
    public RecyclerView.OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    /**
     * Rows call this often while scrolling; only the last call in a 300 ms quiet period runs the
     * work.
     */
    @Override
    public void onRowScrolledStateChanged() {
        mHandler.removeCallbacks(mScrolledChangedRunnable);
        mHandler.postDelayed(mScrolledChangedRunnable, 300);
    }

    @Override
    public void onHandFreeScrollStateChanged() {
        mHandler.removeCallbacks(mHandFreeStateChangedRunnable);
        mHandler.postDelayed(mHandFreeStateChangedRunnable, 300);
    }

    /**
     * Shows the network-invalid toast after a tab change when the network is down.
     */
    private void checkNetWorkStatus() {
        // Only show the network toast while the screen is on.
        if (mModel != null && mModel.getHasScreenOff()) {
            return;
        }
        // No toast in the first 30 s after the model's time stamp, giving the network time to come
        // up.
        if (mModel != null && (SystemClock.elapsedRealtime() - mModel.getStrTimeStamp()) > 30 * 1000 && !NetworkUtil.isNetworkAvailable()) {
            // Show the prompt at most once every 2 seconds.
            if ((System.currentTimeMillis() - lastShowToastTime) > 2000) {
                // The time is stored before showing, so a second call within 2 s is ignored.
                lastShowToastTime = System.currentTimeMillis();
                TCLToast.makePrompt(mHostActivity, R.string.network_invalid_tip, Toast.LENGTH_SHORT, 1).show();
            }
        }
    }

    /**
     * Shows the loading dialog if it is not shown yet.
     *
     * @param loloadShowMsg the load show message
     */
    public void showLoadDialog(String loloadShowMsg) {
        // The message is used only when the dialog is created.
        Logger.d("cyber.CyberUI", "show dialog");
        if (loadDialog == null) {
            loadDialog = new LoadingDialog();
            loadDialog.show(mHostActivity, loloadShowMsg);
        }
    }

    /**
     * Dismisses the loading dialog if shown and lets the mode change component dismiss its loading.
     *
     * @param isBroadSend passed on to the mode change component
     */
    private void dismissLoadDialogIfNeed(boolean isBroadSend) {
        // Also asks the mode-change component to drop its own loading state; isBroadSend is passed
        // on as is.
        try {
            if (loadDialog != null) {
                loadDialog.dismiss();
                loadDialog = null;
                Logger.d("cyber.CyberUI", "dismiss dialog: ");
            }
            CA.of(ModeChangeApi.class).dismissLoadingIfNeed(mHostActivity, isBroadSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment select position zero.
     */
    private void fragmentSelectPositionZero() {
        // Scrolls the page to row 0 without animation, clears flow data, and fakes scroll SETTLING
        // then, 1 s later, IDLE so scroll listeners react as after a real scroll. The fake states
        // are sent only when the page was not already at row 0.
        Logger.i("cyber.CyberUI", "fragment select position zero");
        if (mMainFragment != null) {
            if (mMainFragment.getSelectedPosition() != 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnScrollListener != null) {
                            Logger.i("cyber.CyberUI", "in fragment select position zero submit runnable,set scroll state settling");
                            mOnScrollListener.onScrollStateChanged(mMainFragment.getVerticalGridView(), RecyclerView.SCROLL_STATE_SETTLING);
                        }
                    }
                });
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnScrollListener != null) {
                            Logger.i("cyber.CyberUI", "in fragment select position zero submit runnable,set scroll state idle");
                            mOnScrollListener.onScrollStateChanged(mMainFragment.getVerticalGridView(), RecyclerView.SCROLL_STATE_IDLE);
                        }
                    }
                }, 1000);
            }
            mMainFragment.setSelectedPosition(0, false);
            clearFlowData();
        }

    }


    /**
     * Forward back.
     */
    private void forwardBack() {
        // Back key: moves focus step by step toward the tab bars. If focus is already there, it
        // goes to the power-on tab. If the subscriber entry is selected, it steps to the tab
        // before it.
        if (mMainFragment == null || mTabsView == null) {
            return;
        }
        // With the second bar shown: content goes to the second bar, the second bar goes to the
        // main bar, and the main bar goes to the power-on tab.
        if (mTabsSecondView != null && mTabsSecondView.getVisibility() == View.VISIBLE) {
            if (!mTabsSecondView.hasFocus() && !mTabsView.hasFocus()) {
                fragmentSelectPositionZero();
                mTabsSecondView.requestFocus();
            } else if (mTabsSecondView.hasFocus()) {
                fragmentSelectPositionZero();
                mTabsView.requestFocus(View.FOCUS_UP);
                // When the subscriber entry is shown and selected as the last item, the selection
                // steps back one. Example: 8 items with position 7 selected moves to 6.
                if (null != mTabManager && mTabManager.isShowSubscriber() && mTabsView.getAdapter() != null
                        && mTabsView.getSelectedPosition() == (mTabsView.getAdapter().getItemCount() - 1)) {
                    mTabsView.setSelectedPosition(mTabsView.getAdapter().getItemCount() - 2);
                }
            } else if (mTabsView.hasFocus()) {
                fragmentSelectPositionZero();
                if (null != mTabManager && mTabManager.isShowSubscriber() && mTabsView.getAdapter() != null
                        && mTabsView.getSelectedPosition() == (mTabsView.getAdapter().getItemCount() - 1)) {
                    mTabsView.setSelectedPosition(mTabsView.getAdapter().getItemCount() - 2);
                } else {
                    MainFragmentPagerManager.isNeedDelay = false;
                    setPowerIndex();
                }
            }
        } else if (mTabsView.getVisibility() == View.VISIBLE) {
            if (!mTabsView.hasFocus()) {
                fragmentSelectPositionZero();
                Logger.d("cyber.CyberUI", "mTabsView request");
                mTabsView.requestFocus();
                if (null != mTabManager && mTabManager.isShowSubscriber() && mTabsView.getAdapter() != null
                        && mTabsView.getSelectedPosition() == (mTabsView.getAdapter().getItemCount() - 1)) {
                    mTabsView.setSelectedPosition(mTabsView.getAdapter().getItemCount() - 2);
                }
            } else {
                if (null != mTabManager && mTabManager.isShowSubscriber() && mTabsView.getAdapter() != null
                        && mTabsView.getSelectedPosition() == (mTabsView.getAdapter().getItemCount() - 1)) {
                    mTabsView.setSelectedPosition(mTabsView.getAdapter().getItemCount() - 2);
                } else {
                    MainFragmentPagerManager.isNeedDelay = false;
                    setPowerIndex();
                }
            }
        } else {
            MainFragmentPagerManager.isNeedDelay = false;
            setPowerIndex();
        }
    }

    /**
     * Sets the power index.
     */
    private void setPowerIndex() {
        // With the page at row 0, selects the power-on tab, or tab 0 if the bar has no more items
        // than powerIndex; otherwise the page scrolls to row 0 first and the tab is left alone.
        if (mMainFragment.getSelectedPosition() == 0) {
            if (mTabsView == null || mTabsView.getAdapter() == null || mTabsView.getAdapter().getItemCount() <= powerIndex) {
                Logger.d("cyber.CyberUI", "setPowerIndex: 0 default");
                mTabsView.setSelectedPosition(0);
                return;
            }
            Logger.d("cyber.CyberUI", "setPowerIndex: " + powerIndex + ",mTabsView.getSelectedPosition() " + mTabsView.getSelectedPosition());
            if (mTabsView.getSelectedPosition() != powerIndex) {
                mTabsView.setSelectedPosition(powerIndex);
            }
        } else {
            fragmentSelectPositionZero();
        }
    }

    /**
     * Page events are passed to the MainEventHandler created in onCreate.
     */
    @Override
    public void onSafeHandle(Event event, EventCallback callback) {
        mEventHandler.onSafeHandle(event, callback);
    }

    @Override
    public Object getObjectByEvent(Event event) {
        return mEventHandler.getObjectByEvent(event);
    }

    /**
     * Gives the visible, resumed page a chance to handle the key, after the long-press back check.
     */
    public boolean onCyberFragmentKeyEvent(KeyEvent event) {
        if (mMainFragment == null) {
            return false;
        }

        boolean onKeyFlag = false;

        if (!mMainFragment.isHidden() && mMainFragment.isResumed() && mMainFragment instanceof View.OnKeyListener) {
            View.OnKeyListener onKeyListener = (View.OnKeyListener) mMainFragment;
            onKeyFlag = onInterceptFragmentEvent(event) || onKeyListener.onKey(mMainFragment.getView(), event.getKeyCode(), event);
        }
        return onKeyFlag;
    }

    /**
     * When back is long-pressed outside the tab view, moves the focus back to the tab view.
     */
    protected boolean onInterceptFragmentEvent(KeyEvent event) {
        // A Back held long (long press or more than 10 repeats) outside the tab bar restores
        // changed views and focuses the main bar. Example: the 11th repeat of a held Back triggers
        // it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mTabsView.hasFocus()) {
                return false;
            }
            final boolean longPressEvent = event.isLongPress();
            final int repeatCount = event.getRepeatCount();
            if (longPressEvent || repeatCount > 10) {
                mEventHandler.restoreChangedView();
                mTabsView.requestFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * Same move without checking for the second bar.
     */
    private boolean dispatchTabViewKeyEvent(KeyEvent event) {
        return dispatchTabViewKeyEvent(event, false, null);
    }

    /**
     * Moves the focus up to the second tab view or the tab view.
     */
    private boolean dispatchTabViewKeyEvent(KeyEvent event, boolean isTabViewFocsued, View view) {

        // When the upward target is an item of the visible second bar, that bar takes focus;
        // otherwise the main bar does. Either way a key sound plays and the key is consumed.
        if (mTabsSecondView != null && mTabsSecondView.getVisibility() == View.VISIBLE && isTabViewFocsued && (mTabsSecondView.getChildAdapterPosition(view) != -1)) {
            mTabsSecondView.requestFocus(View.FOCUS_UP);
            Logger.v("cyber.CyberUI", "tabsSecondView requestFocus");
            TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
            return true;
        }

        if (mTabsView != null) {
            mTabsView.requestFocus(View.FOCUS_UP);
            Logger.v("cyber.CyberUI", "tabsView requestFocus");
            TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
            return true;
        }

        return false;
    }

    /**
     * Lets the panel fragment handle the key event first.
     */
    private boolean onPanelFragmentKeyEvent(KeyEvent event) {
        // Gives the panel the key first, but only when it is added and not hidden.
        if (mPanelFragment == null) {
            return false;
        }

        if (!mPanelFragment.isAdded()) {
            return false;
        }

        if (mPanelFragment.isHidden()) {
            return false;
        }

        KeyEvent keyEvent = event;
        final int keyCode = keyEvent.getKeyCode();
        // While the panel is shown, each key down is consumed here. Down and Back close the panel
        // and focus the main bar; other keys go to the panel.
        if (panelStatus == 1 && event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.d("cyber.CyberUI", "panel consume event.");
            // Down and back hide the shown panel.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || keyCode == KeyEvent.KEYCODE_BACK) {
                Logger.d("cyber.CyberUI", "panel consume hidePanel event.");
                if (mTabsView != null && mTabsView.getVisibility() == View.VISIBLE) {
                    mTabsView.requestFocus();
                }
                hidePanel();
                TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
            } else {
                Logger.d("cyber.CyberUI", "panel consume dispatchKeyEvent event.");
                // Keys other than up fall back to the activity's default dispatch when the panel
                // does not handle them; up is sent to the panel and then consumed whatever the
                // result.
                if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                    return CA.of(IStatusbarApi.class).dispatchKeyEvent(mPanelFragment, keyEvent) || mHostActivity.dispatchKeyEventWithSuper(keyEvent);
                }
                CA.of(IStatusbarApi.class).dispatchKeyEvent(mPanelFragment, keyEvent);
            }
            Logger.w("cyber.CyberUI", "Intercept KeyEvent: mPanelFragment start hide!");
            return true;
        } else if (panelStatus == 0) {
            // While the panel is hiding, down keys are swallowed.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                Logger.w("cyber.CyberUI", "Intercept KeyEvent: mPanelFragment is hiding!");
                return true;
            }
        }
        return false;
    }

    /**
     * True when the view's parent is the main tab bar, meaning a main tab item has focus.
     */
    private boolean isTabViewFocused(View view) {
        return view != null && view.getParent() instanceof ViewGroup && ((ViewGroup) view.getParent()).getId() == R.id.tabsView;
    }

    /**
     * Show toast.
     *
     * @param context the context
     * @param resId   the res id
     */
    public static void showToast(Context context, int resId) {
        // Shows the text of resId for 4000 in a shared toast on the application context. A failure
        // is only logged.
        Logger.v("cyber.CyberUI", "showToast toast:" + toast);

        try {
            String toastString = context.getResources().getString(resId);
            if (toast == null) {
                toast = new com.ralsadex.uicompat.TCLToast(context.getApplicationContext(), toastString, 4000);
            } else {
                toast.setText(toastString);
            }
            toast.show();
        } catch (Exception e) {
            Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
        }
        Logger.v("cyber.CyberUI", "showToast after toast:" + toast);

    }


    /**
     * Shows the pull-down toast with a down arrow.
     *
     * @param context the context
     * @param resId   the res id
     */
    public static void showDownPullToast(Context context, int resId) {
        // The icon and padding are set only when the toast is first created; later calls show the
        // same toast again.
        Logger.v("cyber.CyberUI", "showToast downpulltoast:" + downpulltoast);

        try {
            String toastString = context.getResources().getString(resId);
            if (downpulltoast == null) {
                // Created short and then set to long, so it stays up long enough for
                // showDownPullTip to blink it.
                downpulltoast = Toast.makeText(context.getApplicationContext(), toastString, Toast.LENGTH_SHORT);
                downpulltoast.setDuration(Toast.LENGTH_LONG);
                View toastView = downpulltoast.getView();
                if (toastView != null) {
                    TextView tv = (TextView) toastView.findViewById(android.R.id.message);
                    if (tv != null) {
                        Drawable drawable = ResourceManager.getInstance().getDrawable(R.drawable.ic_arrow_down);
                        drawable.setBounds(0, 0, (int) ResourceManager.getInstance().getDimen(R.dimen.value_30), (int) ResourceManager.getInstance().getDimen(R.dimen.value_30));
                        tv.setCompoundDrawablePadding((int) ResourceManager.getInstance().getDimen(R.dimen.value_10));
                        tv.setCompoundDrawables(drawable, null, null, null);
                    }
                }
            }
            downpulltoast.show();
        } catch (Exception e) {
            Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
        }
        Logger.v("cyber.CyberUI", "showToast after downpulltoast:" + downpulltoast);
    }

    /**
     * Removes the given page fragments in one transaction, running it at once. MainFragments
     * release blocks, the recycler and adapter, and their row view is taken out of the container
     * before removal.
     */
    private void removeFragmentsAttachToActivity(List<Fragment> list) {
        if (list == null || list.isEmpty()) {
            Logger.e("cyber.CyberUI", "removeFragments error: list is empty!");
            return;
        }
        FragmentTransaction transaction = mHostActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            Fragment fragment = list.get(i);
            if (fragment == null) {
                continue;
            }
            if (fragment.isAdded()) {
                // Resources are released before the remove, while the fragment's views are still
                // attached.
                if (fragment instanceof MainFragment) {
                    MainFragment mainFragment = (MainFragment) fragment;
                    // 销毁一些东西
                    mainFragment.releaseBlockLayout();
                    mainFragment.releaseRecyclerView();
                    // 清除fragment中的recyclerview adapter
                    mainFragment.setAdapter(null);
                    // 移除fragment中的recyclerview view
                    mContainer.removeView(mainFragment.getVerticalGridView());
                    Logger.v("zbotestF", "removeFragments: added : " + mainFragment);
                }
                // 移除fragment
                transaction.remove(fragment);
            }

        }
        // State loss is allowed, since this can run from onStop after state was saved.
        transaction.commitAllowingStateLoss();
        try {
            mHostActivity.getSupportFragmentManager().executePendingTransactions();
        } catch (Exception c) {
            Logger.e("cyber.CyberUI", "removeFragments error: " + c.getMessage());
        }
        // The caller's list is emptied after use.
        list.clear();
    }

    @Override
    public String onCurrentTabName() {
        if (mTabsView != null) {
            int position = mTabsView.getSelectedPosition();
            if (navigationTabBeanList != null && navigationTabBeanList.size() > 0 && position >= 0) {
                int size = navigationTabBeanList.size();
                Logger.v("cyber.CyberUI", "onCurrentTabName position " + position + ",size " + size);
                if (position == size) {
                    // the position is on the subscribe column, select the last main tab
                    if (null != mTabManager && mTabManager.isShowSubscriber()) {
                        NavigationTabBean mainTab = navigationTabBeanList.get(position - 1);
                        if (null != mainTab) {
                            String tabName = mainTab.getMainKeyTabName();
                            Logger.d("TemplateManager", "onCurrentTabName tabName " + tabName);
                            return tabName;
                        }
                    }
                }

                if (size > position) {
                    NavigationTabBean mainTab = navigationTabBeanList.get(position);
                    if (null != mainTab) {
                        String tabName = mainTab.getMainKeyTabName();
                        Logger.d("TemplateManager", "onCurrentTabName tabName " + tabName);
                        return tabName;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Name of the selected tab, taken from its current selection when it has one.
     */
    public String onCurrentTabNameAll() {
        // Like onCurrentTabName, but returns the parent tab's selected child name when it has one.
        if (mTabsView == null) {
            return null;
        }
        int position = mTabsView.getSelectedPosition();
        if (navigationTabBeanList != null && navigationTabBeanList.size() > 0 && position >= 0) {
            int size = navigationTabBeanList.size();
            Logger.v("cyber.CyberUI", "onCurrentTabNameAll position " + position + ",size " + size);
            if (position == size) {
                // the position is on the subscribe column, select the last main tab
                if (null != mTabManager && mTabManager.isShowSubscriber()) {
                    NavigationTabBean mainTab = navigationTabBeanList.get(position - 1);
                    return returnTabName(mainTab);
                }
            }
            if (size > position) {
                NavigationTabBean mainTab = navigationTabBeanList.get(position);
                return returnTabName(mainTab);
            }
        }
        return null;
    }

    /**
     * Prefers the tab's current child selection over its own name; null for a null tab.
     */
    private String returnTabName(NavigationTabBean tab) {
        if (tab != null) {
            if (tab.getCurrentSelect() != null) {
                String tabName = tab.getCurrentSelect().getMainKeyTabName();
                Logger.d("cyber.CyberUI", "returnTabName tabName " + tabName);
                return tabName;
            }
            String tabName = tab.getMainKeyTabName();
            Logger.d("cyber.CyberUI", "returnTabName tabName " + tabName);
            return tabName;
        }
        return null;
    }

    @Override
    public void onSoundBoxExit() {
        Logger.d("cyber.CyberUI", "onSoundBoxExit ------------");
        markStrResume = true;
    }

    @Override
    public int onCurrentTabId() {
        if (mTabsView == null) {
            return -1;
        }
        int selectedPosition = mTabsView.getSelectedPosition();
        if (selectedPosition == -1) {
            return -1;
        }
        if (navigationTabBeanList != null && navigationTabBeanList.size() > selectedPosition) {
            NavigationTabBean mainTab = navigationTabBeanList.get(selectedPosition);

            if (null != mainTab) {
                int tabId = mainTab.getMainKeyTabID();
                Logger.d("cyber.CyberUI", "onCurrentTabId tabId " + tabId);
                return tabId;
            }
        }
        return -1;
    }

    @Override
    public String onCurrentSubTabName() {
        if (mTabsView == null) {
            return null;
        }
        int selectedPosition = mTabsView.getSelectedPosition();
        if (selectedPosition == -1) {
            return null;
        }
        if (navigationTabBeanList != null && navigationTabBeanList.size() > selectedPosition) {
            NavigationTabBean mainTab = navigationTabBeanList.get(selectedPosition);
            if (null != mainTab) {
                String tabName = mainTab.getMainKeyTabName();
                if (mainTab.isSubTab()) {
                    final int subSelectedPosition = mTabsSecondView.getSelectedPosition();
                    if (subSelectedPosition != -1 && subSelectedPosition < mainTab.getChildTabs().size()) {
                        NavigationTabBean subTab = mainTab.getChildTabs().get(subSelectedPosition);
                        tabName = subTab.getMainKeyTabName();
                    }
                }
                Logger.d("cyber.CyberUI", "onCurrentSubTabName tabName " + tabName);
                return tabName;
            }
        }
        return null;
    }

    @Override
    public int onCurrentSubTabId() {
        if (mTabsView == null) {
            return -1;
        }
        int selectedPosition = mTabsView.getSelectedPosition();
        if (selectedPosition == -1) {
            return -1;
        }
        if (mTabManager != null && mTabManager.isShowSubscriber() && mTabsView.getAdapter() != null && selectedPosition == mTabsView.getAdapter().getItemCount() - 1) {
            selectedPosition--;
        }
        if (navigationTabBeanList != null && navigationTabBeanList.size() > selectedPosition) {
            NavigationTabBean mainTab = navigationTabBeanList.get(selectedPosition);

            if (null != mainTab) {
                int tabId = mainTab.getMainKeyTabID();
                if (mainTab.isSubTab()) {
                    if (mTabsSecondView != null) {
                        final int position = mTabsSecondView.getSelectedPosition();
                        if (position != -1 && position < mainTab.getChildTabs().size()) {
                            NavigationTabBean subTab = mainTab.getChildTabs().get(position);
                            tabId = subTab.getMainKeyTabID();
                        }
                    }

                }
                Logger.d("cyber.CyberUI", "onCurrentSubTabId tabId " + tabId);
                return tabId;
            }
        }
        return -1;
    }

    /**
     * Get the selected tab position, or -1 when there is none.
     */
    public int getSelectedTabIndex() {
        // Main bar selection as an index into navigationTabBeanList. A position at or past the
        // list size is stepped back by one. Example: 6 tabs and position 6 give 5; a negative
        // position gives -1.
        int result = -1;
        if (mTabsView != null && navigationTabBeanList != null) {
            int position = mTabsView.getSelectedPosition();
            if (position >= navigationTabBeanList.size()) {
                position--;
            }
            if (position < 0) {
                result = -1;
            } else {
                result = position;
            }
        }
        Logger.v("cyber.CyberUI", "getSelectedTabIndex result " + result);
        return result;
    }

    /**
     * Fakes a SETTLING scroll state on the current page's list, posted to the main thread.
     */
    final void myOnScrollStart() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnScrollListener != null && mMainFragment != null) {
                    Logger.i("cyber.CyberUI", "my on scroll start,set scroll state settling");
                    mOnScrollListener.onScrollStateChanged(mMainFragment.getVerticalGridView(), RecyclerView.SCROLL_STATE_SETTLING);
                }
            }
        }, 0L);
    }

    /**
     * Fakes an IDLE scroll state, the pair of myOnScrollStart.
     */
    final void myOnScrollEnd() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnScrollListener != null && mMainFragment != null) {
                    Logger.i("cyber.CyberUI", "my on scroll end,set scroll state idle");
                    mOnScrollListener.onScrollStateChanged(mMainFragment.getVerticalGridView(), RecyclerView.SCROLL_STATE_IDLE);
                }
            }
        }, 0L);
    }

    @Override
    public void onPagesContentBeanLoaded(final PagesContentBean bean, final ITemplateProvider templateProvider, final boolean isInFocus) {
        Logger.d("cyber.CyberUI", "onPagesContentBeanLoaded bean:" + bean + ",templateProvider " + templateProvider);
        // A missing bean or provider leaves the current pages unchanged.
        if (null == bean || null == templateProvider) {
            Logger.v("cyber.CyberUI", "onPagesContentBeanLoaded bean is null || templateProvider == null");
            return;
        }

        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("38CA6571C0", 3, String.valueOf(bean.getTemplateID()), null, "加载成功");
        CA.of(SceneGuideApi.class).resetAction(2);
        // A finished load clears the pending empty-page reload, so a later empty page can post a
        // new one.
        reloadRunnable = null;

        if (mPreloadPages != null) {
            mPreloadPages.clean();
        }

        // In single-tab mode with one parent tab that has children, its children become the main
        // bar; otherwise the visible parent tabs are used as is.
        List<NavigationTabBean> pnt = templateProvider.visibleParentNavTabWithChildNavTab();
        boolean isSingleTabMode = CA.of(ModeChangeApi.class).getModeStateManagerApi().isSingleTabMode();
        //如果是需要进行单tab模式则取pnt[0]的子tab为显示的tab数据
        if (isSingleTabMode && pnt != null && pnt.size() == 1 && pnt.get(0) != null && pnt.get(0).isSubTab()) {
            navigationTabBeanList = pnt.get(0).getChildTabs();
        } else {
            navigationTabBeanList = pnt;
        }
        mPagerAdapter = new MainFragmentPagerAdapter(bean, templateProvider, navigationTabBeanList);
        // All view work is posted, since this callback can come from the model's loading thread.
        mHandler.post(() -> {
            if (null != mPanelFragment && mPanelFragment.isAdded()) {
                hidePanel();
            }

            // In single-tab mode the main bar shows only with more than one tab, and the second
            // bar is always hidden.
            if (isSingleTabMode) {
                if (navigationTabBeanList != null && navigationTabBeanList.size() > 1) {
                    mTabsView.setVisibility(View.VISIBLE);
                    mTabsView.setFocusable(true);
                } else {
                    mTabsView.setVisibility(View.GONE);
                    mTabsView.setFocusable(false);
                }

                if (mTabsSecondView != null) {
                    mTabsSecondView.setVisibility(View.GONE);
                    mTabsSecondView.setFocusable(false);
                }
            } else {
                mTabsView.setVisibility(View.VISIBLE);
                mTabsView.setFocusable(true);
            }

            if (mTabsView != null) {
                mTabsView.requestFocus();

                // ask LauncherModel for the multimode data and set visibility of mUserCenterNavView
                if (mModel != null && mTabsView.getVisibility() == View.VISIBLE) {
                    if (mModel.mConfigbean != null && mModel.mConfigbean.getShow_channel() != null) {
                        if ("yes".equals(mModel.mConfigbean.getShow_channel())) {
                            if (mUserCenterNavView != null) {
                                mUserCenterNavView.setVisibility(View.VISIBLE);
                            }
                        } else if ("no".equals(mModel.mConfigbean.getShow_channel())) {
                            if (mUserCenterNavView != null) {
                                mUserCenterNavView.setVisibility(View.GONE);
                            }
                        } else {
                            if (mUserCenterNavView != null) {
                                mUserCenterNavView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (mUserCenterNavView != null) {
                            mUserCenterNavView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // A default panel listener is installed once. After the panel hides, it reports the
            // template version, tab and page, or reports a stack trace if any of those are
            // missing.
            if (null == getPanelAnimListener()) {
                setPanelAnimListener(new CyberUIPanelAnimListener(CyberUI.this) {
                    @Override
                    public void onPanelOutEnd(Fragment panel) {
                        if (mFragmentPagerManager == null || mFragmentPagerManager.getCurrentFragment() == null ||
                                mTabManager == null || mTabManager.getSelectedTabBean() == null) {
                            CA.of(IReportApi.class).getQmsReportApi().QmsReportElse(Logger.getStackTraceString(new Exception()), IReportApi.EFFECT_ID_HOME_BOOT_SEF56);
                        } else {
                            CA.of(IReportApi.class).getBIReportApi()
                                    .formatParamsAndReport(IReportApi.EVENT_ID_HOME_ENTER_TEMPLATE,
                                    "template_ver", String.valueOf(bean.getTemplateID()),
                                    "template_tab", String.valueOf(mTabManager.getSelectedTabBean().getTabName()),
                                    "template_page", String.valueOf(mFragmentPagerManager.getCurrentFragment().getViewPagerIndex()));
                        }
                    }
                });
            }

            // The old template's video player and video block ids are reset before new pages are
            // built.
            PIPVideoControllerWrapper.destroyMediaPlayerManager();
            CyberDisplayViewCreator.resetVideoBlockId();
            LicenceConfig.INSTANCE.fetchLicence();

            int index = -1;
            Logger.v("cyber.CyberUI", "mTargetTAB:" + mTargetTAB);
            // A requested tab name is used only when the main bar is visible, and is cleared
            // either way.
            if (mTargetTAB != null && !"".equals(mTargetTAB) && mTabsView.getVisibility() == View.VISIBLE) {
                Logger.v("cyber.CyberUI", "turnToTargetTab start:" + mTargetTAB);
                index = templateProvider.findTabIdByName(mTargetTAB);
                mTargetTAB = "";
            }
            // set tab index
            int lastIndex = templateProvider.lastPowerOnId();
            int defaultIndex = templateProvider.defaultPowerOnTabId();
            int selectTabId = -1000;
            if (index == -1) {
                if (lastIndex == -1) {
                    selectTabId = defaultIndex;
                } else {
                    selectTabId = lastIndex;
                }
            } else {
                selectTabId = index;
            }
            Logger.d("cyber.CyberUI", "onSelectTabId : " + selectTabId);
            final int onSelectTabIndex = templateProvider.findIndexById(selectTabId);
            Logger.d("cyber.CyberUI", "onSelectTabIndex : " + onSelectTabIndex);
            // powerIndex always comes from the default tab, even when another tab is selected at
            // start.
            this.powerIndex = templateProvider.findIndexById(defaultIndex);
            Logger.d("cyber.CyberUI", "powerIndex : " + powerIndex);
            Logger.d("cyber.CyberUI", "tab name  : " + navigationTabBeanList.get(onSelectTabIndex).getName());
            // The remote guide appears only when the start tab is the power-on tab.
            if (onSelectTabIndex == powerIndex) {
                Logger.v("cyber.CyberUI", "topView = " + topView);
                RemoteGuideUtils.showGuide(mHostActivity, topView);
            }

            if (mFragmentPagerManager != null) {
                // Old fragments are collected before clearing the cache, so they can be removed
                // after the new page is attached.
                List<Fragment> oFragments = mFragmentPagerManager.getAllFragments();
                mFragmentPagerManager.clearcache();

                mFragmentPagerManager.setPageAdapter(mPagerAdapter);

                // Mini, child and music modes replace the chosen tab with their special tab.
                String tabMode = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
                if ("mini".equalsIgnoreCase(tabMode)) {
                    selectTabId = templateProvider.findSpecialTab(ITemplateProvider.TAB.mini);
                } else if ("child".equalsIgnoreCase(tabMode)) {
                    selectTabId = templateProvider.findSpecialTab(ITemplateProvider.TAB.child);
                } else if ("music_mode".equalsIgnoreCase(tabMode)) {
                    selectTabId = templateProvider.findSpecialTab(ITemplateProvider.TAB.music);
                }
                //根据Tab 配置选择当前显示的Tab
                NavigationTabBean settingTab = templateProvider.findNavTabById(selectTabId != -1 ? selectTabId : defaultIndex);
                // The first page of a new template shows without the delayed list animation.
                MainFragmentPagerManager.isNeedDelay = false;
                mFragmentPagerManager.setSelectionTabId(settingTab);

                MainFragmentWrapper fragment = mFragmentPagerManager.getCurrentFragment(settingTab);
                fragment.setOnItemViewSelectedListener(mOnChannelItemSelectListener);
                swapToMainFragment(fragment, -1);

                // Old pages are removed only after the new page's swap is queued, so the container
                // is never left empty.
                removeFragmentsAttachToActivity(oFragments);
                // Neighbouring pages are preloaded 5 s later, after startup settles.
                preloadPages(onSelectTabIndex, 5000);   //预测下一个fragment的bannerview的配置
            }
            // Tab editing is offered only when the template allows it and single-tab mode is off.
            boolean hasEdit = templateProvider.hasEditable() && !isSingleTabMode;
            mTabManager.setDefaultIndex(onSelectTabIndex);
            mTabManager.setData(navigationTabBeanList, hasEdit);
            mTabsView.setSelectedPosition(onSelectTabIndex);

            mHostActivity.setCommonWallpaper(true);
            homeKeySetTvWindowFocus(500);
            // One second later, with the main bar hidden and the panel not shown, focus goes down
            // into the page so something has focus.
            mHandler.postDelayed(() -> {
                if ((null != mPanelFragment && mPanelFragment.isAdded() && !mPanelFragment.isHidden()) && panelStatus == 1) {
                    return;
                }
                if (mTabsView.getVisibility() != View.VISIBLE
                        && null != mMainFragment && mMainFragment.getView() != null) {
                    mMainFragment.getView().requestFocus(View.FOCUS_DOWN, new Rect());
                    Logger.v("cyber.CyberUI", "select to first.");
                }
            }, 1000);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The home snapshot is stored with the template id, default tab id and start
                    // tab index, skipped when the template id is -1.
                    if (!UsePowerOnTabInterval && bean.getTemplateID() != -1) {//没使用开机跳转的情况下再执行,升级后的第一次开机不设置
                        IMiscellaneousApi miscellaneousApi = CA.of(ISetupServices.class).getMiscellaneousApi();
                        miscellaneousApi.setHomeSnapshot(bean.getTemplateID(), templateProvider.defaultPowerOnTabId(), onSelectTabIndex);
                    }
                }
            });


            // A mode-change template reports time spent in the old mode, restarts the timing, and
            // plays the child-mode sound when entering child mode.
            if (templateProvider.isModeChange()) {
                Logger.d("cyber.CyberUI", "bean is modechange");
                String currentDateTime = CommonUtil.getCurrentDate();
                long usedTime = (long) (((SystemClock.elapsedRealtime() - mOnResumetime) / 1000.0f));
                reporSingleModeTime(templateProvider.getOldTabMode(), currentDateTime, usedTime);
                mOnResumeDateTime = CommonUtil.getCurrentDate();
                mOnResumetime = SystemClock.elapsedRealtime();
                if (CA.of(ModeChangeApi.class).getModeStateManagerApi().isCurrentlyChildMode()) {
                    Logger.v("cyber.CyberUI", "onPagesContentBeanLoaded: modechanged is child ");
                    SoundToolUtil.playSound(R.raw.welcome_to_child_mode);
                }
            } else {
                Logger.d("cyber.CyberUI", "bean is not modechange");
            }

            // The first load inflates the status bar 300 ms later; later loads only refresh the
            // logo.
            if (isNeedLoadStatusBar) {
                isNeedLoadStatusBar = false;
                mHandler.removeCallbacks(loadUIRunnable);
                mHandler.postDelayed(loadUIRunnable, 300);
            } else {
                setLogoImageView();
            }

            dismissLoadDialogIfNeed(templateProvider.isModeChange());

            // Broad-screen language is applied 1 s later; failures are only logged.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        BroadScreenLanguageManager.getInstance(mHostActivity.getApplicationContext()).changeBroadSmartScreenLanguage(mHostActivity.getApplicationContext());
                    } catch (Exception e) {
                        Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
                    }
                }
            }, 1000);

            // The update guide is checked 300 ms later, when a pager manager exists.
            mHandler.postDelayed(()->{
                if(mFragmentPagerManager != null){
                    //检查是否显示更新引导窗口
                    UpdateGuideUtil.showGuideDialog(mHostActivity, topView);
                }
            },300);

            // The pull-down tip shows only when the page is not in focus and this activity is in
            // front with window focus, then blinks three times.
            boolean canShow = !isInFocus && isTopActivity() && mHostActivity.hasWindowFocus();
            Logger.v("cyber.CyberUI", "showDownPullTip: run: canShow "+canShow);
            if (canShow) {
                showDownPullToast(mHostActivity.getApplicationContext(), R.string.toast_downpull_tip);
                showDownPullTip(3);
            }
            CountDownToSource(mHostActivity.getApplicationContext());
            //上报从开机到首页渲染完成所消耗的时长
            if (FirstEntryLauncherStartTimeUtil.firstEntryLauncherStartTime != -1L) {
                long currentTime = System.currentTimeMillis();
                long mfirstEntryLauncherEndTime = SystemClock.elapsedRealtime();//系统开机至今时间
                Logger.d("cyber.CyberUI","mfirstEntryLauncherEndTime.."+mfirstEntryLauncherEndTime+"LauncherApp.mfirstEntryLauncherStartTime,..."+ LauncherApp.mfirstEntryLauncherStartTime);
                if((mfirstEntryLauncherEndTime  - LauncherApp.mfirstEntryLauncherStartTime) > 10000){
                    CA.of(IReportApi.class).getQmsReportApi().QmsPropertyReportUtils(onCreateStartTime, monCreateStartTime, currentTime, mfirstEntryLauncherEndTime,"UT_3JUM8RR0W5", "onEntryLauncherStartTime", "onEntryLauncherEndTime", "duration");
                }else {
                    CA.of(IReportApi.class).getQmsReportApi().QmsPropertyReportUtils(FirstEntryLauncherStartTimeUtil.firstEntryLauncherStartTime, LauncherApp.mfirstEntryLauncherStartTime, currentTime, mfirstEntryLauncherEndTime,"UT_3JUM8RR0W5", "entryLauncherStart", "entryLauncherEnd", "duration");
                }
                CA.of(IReportApi.class).getQmsReportApi().QmsBiReportUtilsonResume(currentTime,mfirstEntryLauncherEndTime,ProcessHomeFlage,mHostActivity.getApplication(),false);
                FirstEntryLauncherStartTimeUtil.firstEntryLauncherStartTime = -1L;
            }
        });
        // The settings menu is updated right away, outside the posted block.
        CA.of(SettingApi.class).updateMenu();
    }

    /**
     * Hands the countdown-to-source start to StartBehaviorHandler with behavior 1; exceptions are
     * logged.
     */
    public void CountDownToSource(Context context) {
        Logger.v("cyber.CyberUI", "CountDownToSource------");
        try {
            StartBehaviorHandler.handle(1, () -> {
                countDownSourceReal();
            });
        }catch (Exception e){
            Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
        }
    }

    /**
     * Shows the countdown dialog and schedules startToTvActivity after the configured wait.
     * Example: a wait of 10 schedules it 10,000 ms later. Nothing happens when no positive wait is
     * configured or the dialog is already showing.
     */
    private void showGotoSourceNoti(int counts) {
        try {
            if (mModel != null && mModel.mConfigbean != null && mModel.mConfigbean.getWait_times() > 0) {
                int wait_time = mModel.mConfigbean.getWait_times();
                if (storaageDialog != null && storaageDialog.isShowing()) {
                    Logger.d("cyber.CyberUI", "storaageDialog is showing");
                    return;
                }
                // The dialog is created once; counts and wait_time are used only then.
                if (storaageDialog == null) {
                    storaageDialog = new StorageSourceDialog(mHostActivity, counts, wait_time);
                }
                //显示弹框
                storaageDialog.show();
                //BI上报 自动弹框出现
                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("37935AC130", 2,"bringup", String.valueOf(wait_time));
                //倒计时结束后执行跳转动作
                mHandler.postDelayed(startToTvActivity, wait_time*1000);
            }
        } catch (Exception e) {
            Logger.v("cyber.CyberUI", Logger.getStackTraceString(e));
        }
    }

    //监听用户是否有输入操作
    @Override
    public void onUserInteraction() {
        //移除消息,停止自动跳转
        mHandler.removeCallbacks(startToTvActivity);
        //如果用户有按键则立即关闭弹框
        if (storaageDialog != null && storaageDialog.isShowing()) {
            // Any user input cancels the pending switch and closes the dialog, reported as broken
            // off with the configured wait.
            storaageDialog.dismiss();
            //BI上报 自动弹框消失
            if(mModel != null && mModel.mConfigbean != null && mModel.mConfigbean.getWait_times()>0){
                int timeTag = mModel.mConfigbean.getWait_times();
                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("37935AC130", 2,"break", String.valueOf(timeTag));
            }
        }
    }

    /**
     * Blinks the pull-down toast: hide after 800 ms, then 500 ms later show again and repeat with
     * count - 1. Example: count 3 hides it three times, shows it twice, and leaves it hidden.
     */
    private void showDownPullTip(final int count) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.v("cyber.CyberUI", "showDownPullTip count:" + count);
                if (downpulltoast != null && downpulltoast.getView() != null) {
                    downpulltoast.getView().setVisibility(View.INVISIBLE);
                }

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (count > 1) {
                            showDownPullTip(count - 1);

                            if (downpulltoast != null && downpulltoast.getView() != null) {
                                // The toast reappears only while this activity is in front with
                                // window focus.
                                boolean canShow = isTopActivity() && mHostActivity.hasWindowFocus();
                                Logger.v("cyber.CyberUI", "showDownPullTip: run: canShow " + canShow);
                                if (canShow) {
                                    downpulltoast.getView().setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }, 500);
            }
        }, 800);
    }

    /**
     * Returns the shared logo image options, built on first call.
     */
    public DisplayImageOptions getNullDisplayOption() {
        if (logoImageLoaderOpt == null) {
            logoImageLoaderOpt = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisc(true)
                    .bitmapConfig(CommonUtil.getBitmapConfigFromMemory())
                    .build();
        }
        return logoImageLoaderOpt;
    }

    /**
     * Loads the template logo into the status bar logo view on the main thread, when the URL is
     * set and the platform wants a logo.
     */
    private void setLogoImageView() {
        if (mModel == null) {
            return;
        }
        if (null != mModel.getPagesContentBean() && mModel.getPagesContentBean().getLogoUrl() != null && PlatformInfo.getInstance().getIsNeedLogoShow()) {
            final String tmp = mModel.getPagesContentBean().getLogoUrl();
            if (tmp == null || "".equalsIgnoreCase(tmp)) {
                Logger.v("cyber.CyberUI", "tmp:" + tmp);
                return;
            }
            if (mLogoView != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.getInstance().displayImage(tmp, mLogoView, getNullDisplayOption());
                    }
                });
            }
            Logger.d("cyber.CyberUI", "logo url == " + mModel.getPagesContentBean().getLogoUrl());
        } else if (mModel.getPagesContentBean() == null) {
            Logger.d("cyber.CyberUI", "logo mModel.getPagesContentBean() == null");
        }
    }



    /**
     * Collects item holders that are on screen: every flow holder, and block layouts that have
     * children and count as fully visible. Each checked block layout's isFullVisable flag is also
     * set as a side effect.
     */
    private List<ItemBridgeAdapter.ViewHolder> getVisiableViewHolders() {
        List<ItemBridgeAdapter.ViewHolder> result = new ArrayList<>();
        VerticalGridView verticalGridView;
        if (mMainFragment != null && (verticalGridView = mMainFragment.getVerticalGridView()) != null) {
            int childCount = verticalGridView.getChildCount();
            StringBuilder sb = new StringBuilder();
            sb.append("getVisiableViewHolders count:");
            sb.append(childCount);
            for (int i = 0; i < childCount; i++) {
                try {
                    // Each vertical row is cast to a list row holder; a row of another type throws
                    // and is skipped by the catch below.
                    ItemBridgeAdapter.ViewHolder parentViewHolder = (ItemBridgeAdapter.ViewHolder) verticalGridView.getChildViewHolder((ViewGroup) verticalGridView.getChildAt(i));

                    HorizontalGridView horizontalGridView = ((ListRowPresenter.ViewHolder) ((ListRowPresenter) parentViewHolder.getPresenter()).getRowViewHolder(parentViewHolder.getViewHolder())).getGridView();
                    int childCount2 = horizontalGridView.getChildCount();
                    sb.append(" childCount:");
                    sb.append(childCount2);
                    for (int j = 0; j < childCount2; j++) {
                        ItemBridgeAdapter.ViewHolder itemViewHolder = (ItemBridgeAdapter.ViewHolder) horizontalGridView.getChildViewHolder(horizontalGridView.getChildAt(j));
                        if (itemViewHolder.getViewHolder() instanceof FlowPresenter.FlowViewHolder) {
                            result.add(itemViewHolder);
                        } else {
                            BlockLayoutPresenter.ViewHolder blockViewHolder = (BlockLayoutPresenter.ViewHolder) itemViewHolder.getViewHolder();
                            if (blockViewHolder != null) {
                                BlockLayout bl = blockViewHolder.getBlockLayout();
                                // 只处理已有子视图的BlockLayout
                                if (bl != null && bl.getChildCount() > 0) {
                                    // A layout is fully visible unless the layout-type-1 checks
                                    // below say otherwise.
                                    bl.isFullVisable = true;
                                    View blv = bl.getChildeView(0);
                                    int layout_type = -1;
                                    try {
                                        layout_type = ((IBlockView) blv).getBlockView().getBlockBean().getmTab().getLayoutType();
                                    } catch (Exception e) {
                                        Logger.w("cyber.CyberUI", Logger.getStackTraceString(e));
                                    }
                                    // Only layout type 1 is checked against the screen; other
                                    // types always count as fully visible.
                                    if (layout_type == 1) {
                                        //top的坐标
                                        int[] locations = new int[2];
                                        horizontalGridView.getChildAt(j).getLocationOnScreen(locations);
                                        int top = locations[1];
                                        int bottom = locations[1] + horizontalGridView.getChildAt(j).getHeight();

                                        // 如果推广头布局部分有padding值，那么完整可见判断时，需要将这部分padding值纳入判断范围
                                        if (horizontalGridView.getChildAt(j) instanceof BlockLayout && ((BlockLayout) horizontalGridView.getChildAt(j)).getChildAt(0) != null && ((BlockLayout) horizontalGridView.getChildAt(j)).getChildAt(0).getLayoutParams() instanceof BaseBlockView.LayoutParams) {
                                            View childView = ((BlockLayout) horizontalGridView.getChildAt(j)).getChildAt(0);
                                            BaseBlockView.LayoutParams lp = (BaseBlockView.LayoutParams) childView.getLayoutParams();
                                            top += lp.getPadding().top;
                                            bottom = top + lp.height();
                                        }

                                        //上下超出屏幕，有部分被遮挡
                                        if (top < 0 || bottom > 1080) {
                                            bl.isFullVisable = false;
                                        } else {
                                            //首尾的卡片，再判断距离左或者右的值，是否有完全显示的
                                            if ((j == 0 || j == childCount2 - 1)) {
                                                if (locations[0] + 105 < 0) {//左侧判断有105的偏移量
                                                    bl.isFullVisable = false;
                                                } else if (locations[0] + horizontalGridView.getChildAt(j).getWidth() - 105 > 1920) {
                                                    //右侧判断，宽度不小于1920的卡片不算被遮挡
                                                    if (horizontalGridView.getChildAt(j).getWidth() < 1920) {
                                                        bl.isFullVisable = false;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (bl.isFullVisable) {
                                        result.add(itemViewHolder);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
                }
            }
            Logger.v("cyber.CyberUI", sb.toString());

        }
        return result;


    }

    /**
     * Pulls columns again for the selected tab when its page has groups and its list-row count
     * equals its group count.
     */
    private void checkColumnsData(){
        if(mModel == null || mPagerAdapter == null || mFragmentPagerManager == null){
            return;
        }
        final int tabId = mFragmentPagerManager.getSelectionTabId();
        Logger.v("cyber.CyberUI", " , checkColumnsData(), tabId = " + tabId);
        mPagerAdapter.getObjectByTabId(tabId, new PageBeanAsyncCallBack(this){
            @Override
            public void onPageBeanResult(PageBean pagebean) {
                if(pagebean != null){
                    Logger.v("TAG", " , checkColumnsData(), pagebean.getGroupCount() = " + pagebean.getGroupCount() + ", pagebean.getListRowsCount() = " + pagebean.getListRowsCount());
                    Logger.v("cyber.CyberUI", " , checkColumnsData(), pagebean.getTabRequestIndex() = " + pagebean.getTabRequestIndex() + ", pagebean.getmTabRecomRequestIndex() = " + pagebean.getmTabRecomRequestIndex());
                    if(pagebean.getGroupCount() > 0 && pagebean.getListRowsCount() == pagebean.getGroupCount()){
                        mModel.PullColumnsData(mHostActivity.getApplicationContext(), tabId, true);
                    }
                }
            }
        });
    }

    @Override
    public void onNetworkChanged(final boolean connect) {
        Logger.v("cyber.CyberUI", "onNetworkChanged connect:" + connect);
        if (!connect) {
            return;
        }
        checkColumnsData();
        setLogoImageView();
        if (mPanelFragment != null) {
            CA.of(IStatusbarApi.class).onNetworkStateChanged(mPanelFragment, connect);
        }
        CA.of(IStatusbarApi.class).getUserDetailInfo();
        if (mUserCenterNavView != null
                && mUserCenterNavView.getVisibility() == View.VISIBLE) {
            mUserCenterNavView.onNetworkStateChanged(connect);
        }
        traversalBlockViewHolder(getVisiableViewHolders(), new TraversalViewHolderHandler() {
            @Override
            public void onTraversalBlockLayoutViewHolder(Presenter presenter, BlockLayoutPresenter.ViewHolder vh) {
                if (presenter instanceof BlockLayoutPresenter && vh != null) {
                    BlockLayoutPresenter blockLayoutPresenter = (BlockLayoutPresenter) presenter;
                    blockLayoutPresenter.onNetworkChanged(connect, vh);
                }
            }

            @Override
            public void onTraversalFlowViewHolder(FlowPresenter.FlowViewHolder vh) {
                vh.onNetworkChanged(connect);
            }
        });

    }

    @Override
    public TkeyContentUnit getTkeyContentUnit() {
        Logger.d("cyber.CyberUI", "getTkeyContentUnit().............");
        if (mModel == null) {
            Logger.d("cyber.CyberUI", "getTkeyContentUnit()..mModel == null || mViewPager==null.......");
            return null;
        }
        return new TkeyContentUnit();
    }

    @Override
    public boolean isTopActivity() {
        try {
            return PackageUtil.isInnerActivityResume(CyberUI.class.getName());
        } catch (Exception e) {
            Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
            return false;
        }
    }

    @Override
    public void onScreenOff() {
        Logger.v("cyber.CyberUI", " CyberUI, onScreenOff()");
        if(mTabsView != null && mTabsView.hasFocus() == false){
            Logger.v("cyber.CyberUI", " onScreenOff(), tab no focus, call onBackPressed()");
            getKEDispatcher().onBackPressed();
        }
        clearColumnsData(" onScreenOff()");
    }

    /**
     * Drops the favorite, history and app pages and clears the column rows of every page in the
     * template.
     */
    private void clearColumnsData(String tag){
        if(mPagerAdapter != null){
            PagesContentBean pcb = mPagerAdapter.getPagesContentBean();
            if(pcb != null){
                pcb.setMyFavPageBean(null);
                pcb.setMyHistoryPageBean(null);
                pcb.setMyApplicationPageBean(null);
            }

            ITemplateProvider tpv = mPagerAdapter.getTemplateProvider();
            if(tpv != null && tpv.allPageBean() != null)
            for(PageBean pageBean : tpv.allPageBean()){
                clearColumnsDataByPageBean(pageBean, tag);
            }
        }
    }

    /**
     * Clears a page's columns. A page with no groups is also marked as needing its template data
     * again, and its hideable columns and auto-recommendation record are cleared.
     */
    private void clearColumnsDataByPageBean(PageBean pb, String tag){
        if(pb != null ){
            Logger.v("cyber.CyberUI", tag + " , call pb.cleanColumnsRows(), tabname = " + pb.getMainKeyTabName());
            Logger.v("cyber.CyberUI", tag + " , pb.getGroupCount() = " + pb.getGroupCount() + ", pb.getListRowsCount() = " + pb.getListRowsCount());
            Logger.v("cyber.CyberUI", tag + " , pb.getTabRequestIndex() = " + pb.getTabRequestIndex() + ", pb.getmTabRecomRequestIndex() = " + pb.getmTabRecomRequestIndex());
            if(pb.getGroupCount() == 0){
                pb.setHasSetTemplateData(false);
            }
            PageBeanUtil.cleanColumnsRows(pb.getGroupCount(), pb);
            if(pb.getHideableColumnsTabBeans() != null){
                pb.getHideableColumnsTabBeans().clear();
            }
            if(mModel != null && mModel.getAutoRecoColumnController() != null){
                mModel.getAutoRecoColumnController().clearRecord(pb.getMainKeyTabID());
            }
        }
    }

    @Override
    public void onStrResumeCompleted() {
        markStrResume = true;
        setTabWallPaper();
        checkColumnsData();

        traversalBlockViewHolder(getVisiableViewHolders(), new TraversalViewHolderHandler() {
            @Override
            public void onTraversalBlockLayoutViewHolder(Presenter presenter, BlockLayoutPresenter.ViewHolder bvh) {
                BlockLayout blockLayout = bvh.getBlockLayout();
                if(blockLayout != null){
                    blockLayout.onStrResumeCompleted();
                }
            }

            @Override
            public void onTraversalFlowViewHolder(FlowPresenter.FlowViewHolder fvh) {

            }
        });
    }

    @Override
    public void onColumnsTemplateLoaded(final PageBean pagebean) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(pagebean != null){
                    PageBeanUtil.notifydatachanged(pagebean);
                    Logger.v("TVWindowView", " onColumnsTemplateLoaded(), pb.getTabRequestIndex() = " + pagebean.getTabRequestIndex() + ", pb.getmTabRecomRequestIndex() = " + pagebean.getmTabRecomRequestIndex());
                    if (pagebean.getTabRequestIndex() == 1 || pagebean.getmTabRecomRequestIndex() == 1) {
                        checkTvWindowValidity();
                    }
                }
            }
        });
    }

    /**
     * 检查电视窗口的合法性
     */
    private void checkTvWindowValidity() {
        // Only runs when the page is scrolled below row 0. The TV block is checked 1 s later, if
        // the page is still below row 0 then.
        if (mMainFragment == null || mMainFragment.getSelectedPosition() <= 0 || mHandler == null) {
            return;
        }
        int delay = 1 * 1000;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMainFragment == null || mMainFragment.getSelectedPosition() <= 0) {
                    return;
                }
                Logger.v("TVWindowView", "CyberUI checkTvWindowValidity mMainFragment.getSelectedPosition(): " + mMainFragment.getSelectedPosition());
                TVChannelBlockView tvw = findTvWindowBlockView();
                if (tvw != null) {
                    tvw.checkTvWindowValidity();
                }
            }
        }, delay);
    }


    @Override
    public void onLoadFromServerDone(boolean showDialog) {
        Logger.v("cyber.CyberUI", "onLoadFromServerDone: showDialog " + showDialog);
        if (showDialog && loadDialog == null) {
            mHandler.post(() -> showLoadDialog(mHostActivity.getString(R.string.info_reloading)));
        }
        if (!showDialog) {
            mHandler.post(() -> {
                Logger.i("StatusBarLayout", "set time:" + mStatusBarLayout + "," + mModel.mConfigbean);
                if (mStatusBarLayout != null && mModel != null) {
                    CA.of(IStatusbarApi.class).setTime(mStatusBarLayout, mModel.mConfigbean);
                }
            });

        }
    }

    /**
     * Gathers everything a voice request can name: items of visible tab bars, the visible panel,
     * the visible blocks and flow rows, and the user center entry.
     */
    private List<Describable> getVisableDescribableViews() {
        List<Describable> result = new ArrayList<>();

        if (mTabsView != null && mTabsView.getVisibility() == View.VISIBLE
                && mTabManager != null) {
            mTabManager.getDescribable(result);
        }

        if (mTabsSecondView != null && mTabsSecondView.getVisibility() == View.VISIBLE
                && mSecondTabManager != null) {
            mSecondTabManager.getDescribable(result);
        }

        if(mPanelFragment != null && mPanelFragment.isAdded()
                && mPanelFragment.isVisible()){
            CA.of(IStatusbarApi.class).getDescribable(mPanelFragment, result);
        }

        traversalBlockViewHolder(getVisiableViewHolders(), new TraversalViewHolderHandler() {
            @Override
            public void onTraversalBlockLayoutViewHolder(Presenter presenter, BlockLayoutPresenter.ViewHolder vh) {
                if (presenter instanceof BlockLayoutPresenter && vh != null) {
                    getVisableDescribableViews(vh.getBlockLayout(), result);
                }
            }

            @Override
            public void onTraversalFlowViewHolder(FlowPresenter.FlowViewHolder vh) {
                vh.getVisableDescribableViews(result);
            }
        });

        if (mUserCenterNavView != null
                && mUserCenterNavView.getVisibility() == View.VISIBLE
                && mUserCenterNavView.valid()) {
            result.add(mUserCenterNavView);
        }
        for (Describable describable : result) {
            Logger.v("cyber.CyberUI", "Describable:--v--> " + describable);
            Logger.d("cyber.CyberUI", "Describable:----> " + describable.description());
        }
        return result;
    }

    /**
     * Walks the view tree depth-first. A valid Describable is added, may add its own inner items,
     * and its children are still walked.
     */
    private void getVisableDescribableViews(ViewGroup vg, List<Describable> result) {
        if (vg == null) {
            return;
        }
        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childV = vg.getChildAt(i);
            if (childV instanceof Describable) {
                Describable describable = (Describable) childV;
                if (describable.valid()) {
                    result.add(describable);
                }
                if (describable.isAddDescribable()) {
                    describable.getDescribable(result);
                }
            }
            if (childV instanceof ViewGroup) {
                getVisableDescribableViews((ViewGroup) childV, result);
            }

        }
    }

    @Override
    public void onExecute(Intent aSIntent) {
        try {
            Logger.d("cyber.CyberUI", "Xiri onExecute()==>"
                    + (aSIntent != null ? aSIntent.toString() : ""));
            if (null != aSIntent && aSIntent.hasExtra("_scene")
                    && MainActivity.class.getName().equals(aSIntent.getStringExtra("_scene"))
                    && aSIntent.hasExtra("_command")) {
                String command = aSIntent.getStringExtra("_command");
                Logger.d("cyber.CyberUI", "Xiri onExecute()==>command:" + command);
                if (null == command) {
                    return;
                }

                if ("page".equals(command)) {
                    String action = aSIntent.getStringExtra("_action");
                    Logger.d("cyber.CyberUI", "page,,,,action...." + action);
                    if ("PREV".equals(action)) {
                        Logger.v("cyber.CyberUI", "prev page");
                        scrollToPrevPage();
                    } else if ("NEXT".equals(action)) {
                        Logger.v("cyber.CyberUI", "next page");
                        scrollToNextPage();
                    }
                } else if (null != command && "\u8fd4\u56de\u9876\u90e8".equals(command)) {
                    Logger.v("cyber.CyberUI", "SCENE_KEY_BACK:\u8fd4\u56de\u9876\u90e8");
                    forwardBack();
                } else if (null != command && "\u64ad\u653e".equals(command)) {
                    Logger.v("cyber.CyberUI", "SCENE_KEY_PLAY:\u64ad\u653e");
                    if(null != mMainFragment && null != mMainFragment.getView() && mMainFragment.getView().hasFocus()){
                        View focusView = mMainFragment.getView().findFocus();
                        Logger.v("cyber.CyberUI", "SCENE_KEY_PLAY focusview:" + focusView);
                        if (null != focusView && focusView instanceof Describable) {
                            Describable describable = (Describable) focusView;
                            describable.click(command);
                        }
                    }
                    if(null != statusbarView && statusbarView.hasFocus()){
                        View focusView = statusbarView.findFocus();
                        Logger.v("cyber.CyberUI", "SCENE_KEY_PLAY focusview:" + focusView);
                        CA.of(IStatusbarApi.class).currentFocusStartApp(focusView);
                    }
                    return;
                } else {
                    // Any other command is matched against descriptions; only the first match is
                    // clicked.
                    List<Describable> views = getVisableDescribableViews();
                    int size = views == null ? 0 : views.size();
                    Logger.d("cyber.CyberUI", "Xiri onExecute()==>views.size:" + size);
                    for (int i = 0; i < size; i++) {
                        if (command != null && command.equals(views.get(i).description())) {
                            views.get(i).click(command);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
        }
    }

    private void scrollToNextPage() {
        // Moves two rows down, clamped to the last row. Example: row 3 of 6 goes to 5, and row 4
        // also goes to 5. With the panel shown at row 0 it only closes the panel.
        if (null != mMainFragment) {
            int nCurrentPosition = mMainFragment.getSelectedPosition();

            if(panelStatus == 1 && nCurrentPosition == 0){
                hidePanel();
                return;
            }
            int adapterSize = mMainFragment.getAdapter() != null ? mMainFragment.getAdapter().size() : 0;
            int position = nCurrentPosition + 2;
            int itemCount = adapterSize - 1;
            if (position >= itemCount) {
                position = itemCount;
            }
            mMainFragment.setSelectedPosition(position, true);
            if(null != mMainFragment.getView() && !mMainFragment.getView().hasFocus()){
                mMainFragment.getView().requestFocus();
            }
        }
    }

    private void scrollToPrevPage() {
        // Moves two rows up, clamped to 0. At row 0 it steps outward instead: a tip while the
        // panel is shown, the panel from the main bar, or the main bar from the page or second
        // bar.
        if (null != mMainFragment) {
            int nCurrentPosition = mMainFragment.getSelectedPosition();

            if(panelStatus == 1 && nCurrentPosition == 0){
                showToast(mHostActivity.getApplicationContext(),R.string.had_scroll_first_page_tips);
                return;
            }

            if(null != mTabsView && mTabsView.getVisibility()==View.VISIBLE && mTabsView.hasFocus() && nCurrentPosition == 0){
                if(panelStatus == 0){
                    showPanel();
                }
                return;
            }

            if(null != mMainFragment.getView() && mMainFragment.getView().hasFocus() && nCurrentPosition == 0 && null != mTabsView && mTabsView.getVisibility()==View.VISIBLE){
                mTabsView.requestFocus();
                return;
            }

            if(null != mTabsSecondView && mTabsSecondView.getVisibility()==View.VISIBLE && mTabsSecondView.hasFocus() && nCurrentPosition == 0 && null != mTabsView && mTabsView.getVisibility()==View.VISIBLE){
                mTabsView.requestFocus();
                return;
            }

            if(null != mMainFragment.getView() && !mMainFragment.getView().hasFocus()){
                mMainFragment.getView().requestFocus();
            }
            int position = nCurrentPosition - 2;
            if (position <= 0) {
                position = 0;
            }
            mMainFragment.setSelectedPosition(position, true);
        }
    }

    @Override
    public String onQuery() {
        Logger.d("cyber.CyberUI", "Xiri onQuery()");
        List<Describable> views = getVisableDescribableViews();
        int size = views == null ? 0 : views.size();
        Logger.d("cyber.CyberUI", "Xiri onQuery()==>views.size:" + size);
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < size; i++) {
            // 跳过描述为“首页”的视图
            if (!mHostActivity.getString(R.string.home).equals(views.get(i).description())) {
                if (views.get(i).description() != null && !views.get(i).description().equals("")) {
                    sb.append("\"");
                    sb.append(views.get(i).description());
                    sb.append("\": [ \"");
                    sb.append(views.get(i).description());
                    sb.append("\"");
                    if(views.get(i).multiExplanation() != null){
                        for(String extral:views.get(i).multiExplanation()) {
                            if(!TextUtils.isEmpty(extral)) {
                                sb.append(",\"");
                                sb.append(extral);
                                sb.append("\"");
                            }
                        }
                    }

                    sb.append("],");
                }
            }
        }

        sb.append("\"");
        sb.append("\u8fd4\u56de\u9876\u90e8");
        sb.append("\": [ \"");
        sb.append("\u8fd4\u56de\u9876\u90e8");
        sb.append("\" ],");

        sb.append("\"");
        sb.append("\u64ad\u653e");
        sb.append("\": [ \"");
        sb.append("\u64ad\u653e");
        sb.append("\" ],");

        sb.append("\"pageControl\"");
        sb.append(":");
        sb.append("[\"$P(PAGE)\"]");

        Logger.v("cyber.CyberUI","Xiri:"+sb.toString());
        return sb.toString();
    }

    @Override
    public void onTabBackGroundLoaded() {
        Logger.v("cyber.CyberUI", "onTabBackGroundLoaded mPagerAdapter:" + mPagerAdapter + ",,mFragmentPagerManager:" + mFragmentPagerManager);
        setTabWallPaper(null,true);
    }

    /**
     * 设置小分类掌纹
     */
    @Override
    public void setTabWallPaper(){
        // Applies the wallpaper for the selected tab.
        setTabWallPaper(null,false);
    }

    final void setTabWallPaper(String tabName){
        setTabWallPaper(tabName,false);
    }

    /**
     * Sets the wallpaper by tab name. Immersion tabs are skipped, and a given name is used as is.
     * With no name, the selected page's name is used, or the first page's name while loading
     * before the page exists.
     */
    private void setTabWallPaper(String tabName,boolean isLoading){
        if (null == mPagerAdapter || null == mFragmentPagerManager) {
            return;
        }
        int tabId = mFragmentPagerManager.getSelectionTabId();
        PageBean pageBean = mPagerAdapter.getSimpleObjectByTabId(tabId);

        if(null != pageBean && ImmersionBlockUtil.isImmersionTab(pageBean.getTabBean())){
            return;
        }
        if(TextUtils.isEmpty(tabName)){
            if(pageBean==null && isLoading){
                NavigationTabBean itemBean = mPagerAdapter.getFirstPageBean();
                if(null != itemBean){
                    tabName = itemBean.getMainKeyTabName();
                }
            }
            if(null != pageBean ){
                tabName = pageBean.getMainKeyTabName();
            }
        }
        Logger.v("cyber.CyberUI","setTabWallpapaer tabName:"+tabName);
        if (null != tabName) {
            CA.of(WallPaperApi.class).managerApi().setWallPaperByTabName(mHostActivity, tabName);
        }
    }

    /**
     * 选中当前Tab页面的第一行
     */
    private void requestPulldownADFocus() {
        // Scrolls the current page to row 0 with animation, posted to the main thread.
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFragmentPagerManager == null) {
                        return;
                    }
                    MainFragmentWrapper fragment = mFragmentPagerManager.getCurrentFragment();
                    if (fragment != null) {
                        VerticalGridView list = fragment.getVerticalGridView();
                        if (list != null) {
                            fragment.setSelectedPosition(0,true);
                        }
                    }
                }
            }, 0L);
        }
    }

    /**
     * Detaches the ad listener and turns off child layout animation right away.
     */
    private void removePulldownADListener() {
        if (mPulldownADVerticalGridView != null) {
            mPulldownADVerticalGridView.removeOnChildViewHolderSelectedListener(mPulldownADListener);
            mPulldownADVerticalGridView.setAnimateChildLayout(false);
            mPulldownADVerticalGridView = null;
        }
    }

    /**
     * Same detach 4 s later, so the list's animated layout can finish after the ad row is removed.
     */
    private void removePulldownADListenerDelayed() {
        if (mPulldownADVerticalGridView != null) {
            if(mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPulldownADVerticalGridView != null) {
                            mPulldownADVerticalGridView.removeOnChildViewHolderSelectedListener(mPulldownADListener);
                            mPulldownADVerticalGridView.setAnimateChildLayout(false);
                            mPulldownADVerticalGridView = null;
                        }
                    }
                }, 4000);
            }
        }
    }

    /**
     * Watches the current page's list with animated child layout while a pull-down ad may be
     * added.
     */
    private void addPulldownADListener() {
        removePulldownADListener();
        if(mMainFragment != null && mMainFragment.getVerticalGridView()!=null) {
            mPulldownADVerticalGridView = mMainFragment.getVerticalGridView();
            mPulldownADVerticalGridView.setAnimateChildLayout(true);
            mPulldownADVerticalGridView.addOnChildViewHolderSelectedListener(mPulldownADListener);
        }
    }

    @Override
    public void selectPulldownAD() {
        if(mPulldownADPageBean != null && mPulldownADVerticalGridView != null){
            requestPulldownADFocus();
        }
    }

    /**
     *  添加下拉广告
     */
    @Override
    public void addPulldownAD() {
        // Adds a pull-down ad row to the selected page unless it is an immersion tab. When the row
        // cannot be made, the helper is told the ad is done and the listener is removed.
        if (null == mPagerAdapter || null == mFragmentPagerManager) {
            return;
        }
        int tabId = mFragmentPagerManager.getSelectionTabId();
        PageBean pageBean = mPagerAdapter.getSimpleObjectByTabId(tabId);

        if (  null != pageBean  && !ImmersionBlockUtil.isImmersionTab(pageBean.getTabBean()) ) {
            addPulldownADListener();
            mPulldownADPageBean = pageBean;
            if(PulldownADHelper.getInstance().createADListRow(pageBean) == null) {
                Logger.i("PulldownAD", "addPulldownAD cancel, createADListRow is null ");
                PulldownADHelper.getInstance().onPulldownADComplete();
                removePulldownADListener();
            }
        }
        else{
            Logger.i("PulldownAD", "addPulldownAD cancel, pagebean is null or isImmersionTab ");
            PulldownADHelper.getInstance().onPulldownADComplete();
        }

    }

    /**
     *  移除下拉广告
     */
    @Override
    public void removePulldownAD() {
        // Removes the ad row, detaches the listener later, and in hands-free state "1" re-runs the
        // hands-free update after 1000 ms.
        if (mPulldownADPageBean != null) {
            mPulldownADPageBean.removePulldownADListRow();
            removePulldownADListenerDelayed();
            mPulldownADPageBean = null;

            if("1".equals(mHandFreeState)) {
                if (mHandler != null) {
                    Logger.i("PulldownAD", "--- removePulldownAD(), onHandFreeScrollStateChanged();");
                    mHandler.removeCallbacks(mHandFreeStateChangedRunnable);
                    mHandler.postDelayed(mHandFreeStateChangedRunnable,1000);
                }
            }

        }
    }

    /**
     * 查询TAB 是否有内容
     */
    @Override
    public boolean tabHasContent(){
        // True when the selected page exists and its adapter has at least one item.
        if (null == mPagerAdapter || null == mFragmentPagerManager) {
            return false;
        }
        int tabId = mFragmentPagerManager.getSelectionTabId();
        PageBean pageBean = mPagerAdapter.getSimpleObjectByTabId(tabId);
        if(pageBean!=null && pageBean.getAdapterSize() >0){
          return  true;
        }
        return false;
    }

    /**
     * 数据层模型变化通知，在主线程刷新数据
     */
    @Override
    public void onRealTimeDataLoaded(final PageBean pageBean,final int templateGroupCount) {
        // Refreshes the page's rows from 0 to templateGroupCount on the main thread; errors are
        // logged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (pageBean != null) {
                        Logger.v("cyber.realTime", ">>>>>----->>>>>----->>>>>-----" +
                                ">>>>>----->>>>>----->>>>> CyberUI, onRealTimeDataLoaded, page = " +
                                pageBean.getMainKeyTabName());
                        PageBeanUtil.notifydatachanged(0, templateGroupCount, pageBean);
                    }
                } catch (Exception e) {
                    Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * 数据层模型发生变化,布局效果一切换
     */
    @Override
    public void onSingleTabLayoutChange(final PageBean pageBean, final int colNum, final int startCol) {
        // When the layout really changes, the page's columns are cleared and column data is asked
        // for again from startCol.
        mHandler.post(()->{
            Logger.v("single","onSingleTabLayoutChange tab :"+pageBean.getName());
            if(PageBeanUtil.changeLayout(pageBean,colNum,startCol)) {
                clearColumnsDataByPageBean(pageBean, "onSingleTabLayoutChange");
                mModel.getSingleTabColumnsData(pageBean,startCol);
            }

        });
    }

    @Override
    public void onExecutePosition(Intent aSIntent) {
        Logger.v("cyber.CyberUI", "Xiri: onExecutePosition");
        if(mMainFragment instanceof MainFragment) {
            ((MainFragment) mMainFragment).onExecutePosition(aSIntent);
        }
    }

    @Override
    public String onQueryPosition() {
        Logger.v("cyber.CyberUI", "Xiri: onQueryPosition");
        if(mMainFragment instanceof MainFragment){
            return ((MainFragment)mMainFragment).onQueryPosition();
        }
        return "";
    }

    @Override
    public void handleVoiceMessage(String message) {
        Logger.v("cyber.CyberUI","Xiri: handleMessage message:"+message+",,mMainFragment:"+mMainFragment);
        if(message != null && message.contains("state")){
            try {
                JSONObject jsonObject = new JSONObject(message);
                String messageState = jsonObject.getString("state");
                CA.of(IStatusbarApi.class).rotateMessageHandleVoice(topView, -300, messageState);
            } catch (JSONException e) {
                Logger.v("cyber.CyberUI", e.getMessage());
            }
        }
        WalleveUtils.setIsVoiceDown(message);
        if(mMainFragment instanceof MainFragment) {
            ((MainFragment) mMainFragment).handleMessage(message);
        }
    }

    @Override
    public void onTabSwitchedCompleted(boolean isRefresh) {
        Logger.v("cyber.CyberUI", "onTabSwitchedCompleted hidden: " + isRefresh);
        Logger.end(logObj);
        if(!isRefresh) {
            setTabWallPaper();
        }

    }

    /**
     * First call adds the panel with an asynchronous commit. Later calls show it with commitNow.
     * The container starts at alpha 0 for showPanel to fade in.
     */
    private void initPanel() {
        if(mPanelFragment == null){
            mPanelFragment = CA.of(IStatusbarApi.class).getPanelFragment(this);
            mHostActivity.getSupportFragmentManager().beginTransaction().add(R.id.panel_container, mPanelFragment).commit();
        }else{
            CA.of(IStatusbarApi.class).setHidden(mPanelFragment, false);
            mHostActivity.getSupportFragmentManager().beginTransaction().show(mPanelFragment).commitNow();
        }

        mPanelContainer.setVisibility(View.VISIBLE);
        mPanelContainer.setAlpha(0);
    }

    // show Panel
    @Override
    public void showPanel() {
        // Opens the panel: the panel fades and slides in from -197, and topView, the page
        // container and any refresh indicator move down 197 over 300 ms.
        if (panelStatus == 1) {
            Logger.d("cyber.CyberUI", "panel already show");
            return;
        }
        Logger.d("cyber.CyberUI", "showPanel");
        CA.of(IntellectPlayApi.class)
                .dispatchDismiss(mHostActivity);
        // Set before the animation, so keys during the slide already reach the panel.
        panelStatus = 1;
        initPanel();
        // The top view's stored state becomes visible, matching topView now being moved instead of
        // hidden.
        if (mTopViewAnimatorListener != null) {
            mTopViewAnimatorListener.setState(mTopViewAnimatorListener.STATE_VISIABLE);
        }
        // The page goes to row 0, so the pushed-down content is its top.
        if (mMainFragment != null && mMainFragment.getSelectedPosition() != 0) {
            fragmentSelectPositionZero();
        }
        ObjectAnimator animatorPanelAlpha = ObjectAnimator.ofFloat(mPanelContainer, "alpha", new float[]{0f, 1f});
        ObjectAnimator animatorPanelY = ObjectAnimator.ofFloat(mPanelContainer, View.Y, new float[]{-197.0F, 0});
        ObjectAnimator animatorContinerY = ObjectAnimator.ofFloat(topView, View.Y, new float[]{0, 197.0F});
        ObjectAnimator animatorRefreshContentTopViewY = null;
        if (refreshContentTopView != null && refreshContentTopView.getVisibility() == View.VISIBLE) {
            float refresY = refreshContentTopView.getY();
            animatorRefreshContentTopViewY = ObjectAnimator.ofFloat(refreshContentTopView, View.Y,
                    new float[]{refresY, refresY + 197.0F});
        }
        // The request starts from topView's animator; onPanelShowAnimator may add the page
        // container and the page's own animators.
        AnimatorRequest animRequest = new AnimatorRequest(animatorContinerY, integer -> null != integer && integer.intValue() == 1);
        onPanelShowAnimator(animRequest, true);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animRequest.applyAnimatorSet(mAnimatorSet);
        builder.with(animatorPanelAlpha).with(animatorPanelY);
        if (animatorRefreshContentTopViewY != null) {
            builder.with(animatorRefreshContentTopViewY);
        }
        // If the page's animator support changes while sliding, a copy of the top view animation
        // is added for the page container.
        animatorContinerY.addUpdateListener(animation -> {
            /**Add support fragment animator**/
            boolean supportFragmentAnimator = isSupportFragmentAnimator();
            if (isSupportFragmentAnimator != supportFragmentAnimator) {
                isSupportFragmentAnimator = supportFragmentAnimator;
                ValueAnimator bgAnimator = animation.clone();
                bgAnimator.setTarget(mContainer);
                builder.with(bgAnimator);
                bgAnimator.start();
            }
        });
        mAnimatorSet.setDuration(300);
        mAnimatorSet.setInterpolator(new CustomizeDecelerateInterpolator());
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The status bar area hides as soon as the slide starts.
                if (null != mMainTopView) {
                    mMainTopView.setVisibility(View.GONE);
                    if (null != mStatusBarLayout) {
                        CA.of(IStatusbarApi.class).pauseAnimator(mStatusBarLayout);
                    }
                }
                if (panelAnimListener != null) {
                    panelAnimListener.onShowAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (panelAnimListener != null) {
                    panelAnimListener.onShowAnimEnd();
                }
            }
        });
        mAnimatorSet.start();
    }

    /**
     * Pages other than CyberFragment always count as supporting the container animation.
     */
    private boolean isSupportFragmentAnimator() {
        if (mMainFragment instanceof CyberFragment) {
            return ((CyberFragment) mMainFragment).getLauncherOptions().isSupportFragmentAnimator();
        }
        return true;
    }

    private void onPanelShowAnimator(AnimatorRequest request, boolean visible) {
        // Stores the fresh value while testing it.
        if (isSupportFragmentAnimator = isSupportFragmentAnimator()) {
            request.with(mContainer);
        }
        if (mMainFragment instanceof CyberFragment) {
            ((CyberFragment) mMainFragment).onPanelShowAnimator(request, visible);
        }
    }

    @Override
    // hide Panel
    public void hidePanel() {
        // Closes the panel with the reverse animation. Cleanup waits for the end so the slide
        // stays visible.
        if (panelStatus == 0) {
            Logger.d("cyber.CyberUI", "panel already hide");
            return;
        }
        Logger.d("cyber.CyberUI", "hidePanel");
        panelStatus = 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mPanelContainer, "alpha", new float[]{1f, 0f});
        ObjectAnimator animatorPanelY = ObjectAnimator.ofFloat(mPanelContainer, View.Y, new float[]{0f, -197.0F});
        ObjectAnimator animatorContinerY = ObjectAnimator.ofFloat(topView, View.Y, new float[]{197.0F, 0});
        ObjectAnimator animatorRefreshContentTopViewY = null;
        if (refreshContentTopView != null && refreshContentTopView.getVisibility() == View.VISIBLE) {
            float refresY = refreshContentTopView.getY();
            animatorRefreshContentTopViewY = ObjectAnimator.ofFloat(refreshContentTopView, View.Y,
                    new float[]{refresY, refresY - 197.0F});
        }
        AnimatorRequest animRequest = new AnimatorRequest(animatorContinerY, integer -> null != integer && integer.intValue() == 1);
        onPanelShowAnimator(animRequest, false);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animRequest.applyAnimatorSet(mAnimatorSet);
        builder.with(animator).with(animatorPanelY);
        if (animatorRefreshContentTopViewY != null) {
            builder.with(animatorRefreshContentTopViewY);
        }
        mAnimatorSet.setDuration(300);
        mAnimatorSet.setInterpolator(new CustomizeDecelerateInterpolator());
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.d("cyber.CyberUI", "hidePanel onAnimationStart: ");
                if (panelAnimListener != null) {
                    panelAnimListener.onHideAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.d("cyber.CyberUI", "hidePanel onAnimationEnd: panelStatus " + panelStatus);
                // If showPanel ran during this animation, panelStatus is back to 1 and the panel
                // stays.
                if (panelStatus == 0) {
                    CA.of(IStatusbarApi.class)
                            .setHidden(mPanelFragment, true);
                    // The panel fragment is hidden, not removed, so initPanel can show it again.
                    mHostActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .hide(mPanelFragment)
                            .commitNowAllowingStateLoss();
                    mPanelContainer.setVisibility(View.GONE);
                    if (null != mMainTopView) {
                        mMainTopView.setVisibility(View.VISIBLE);
                        if (null != mStatusBarLayout) {
                            CA.of(IStatusbarApi.class)
                                    .restartAnimator(mStatusBarLayout, true);
                        }
                    }
                    // Focus that was inside the panel goes to the main bar, or to the page when
                    // the bar is hidden.
                    if (!checkContentHasFocus()) {
                        if (mTabsView != null && mTabsView.getVisibility() == View.VISIBLE) {
                            mTabsView.requestFocus();
                        } else if (mMainFragment != null && mMainFragment.getView() != null) {
                            Logger.i("cyber.CyberUI", "hide panel animator end, select first position");
                            mMainFragment.getView().requestFocus();
                        }
                    }
                    // The top view is set again from the current row, since it moved with the
                    // panel.
                    if (mMainFragment != null && mMainFragment.getVerticalGridView() != null) {
                        int selectedPositon = mMainFragment.getVerticalGridView().getSelectedPosition();
                        setTopViewVisible(selectedPositon > 0 ? false : true);
                    }
                    if (panelAnimListener != null) {
                        panelAnimListener.onHideAnimEnd();
                        panelAnimListener.onPanelOutEnd(mPanelFragment);
                    }
                }
            }
        });
        mAnimatorSet.start();
    }

    private boolean checkContentHasFocus() {
        if (mMainFragment != null && mMainFragment.getView() != null && mMainFragment.getView().hasFocus()) {
            return true;
        }
        if (mTabsView != null && mTabsView.hasFocus()) {
            return true;
        }
        if (mTabsSecondView != null && mTabsSecondView.hasFocus()) {
            return true;
        }
        return false;
    }

    /**
     * Listener called around panel animations; null means none.
     */
    public OnPanelAnimListener getPanelAnimListener() {
        return panelAnimListener;
    }

    public void setPanelAnimListener(OnPanelAnimListener panelAnimListener) {
        this.panelAnimListener = panelAnimListener;
    }

    @Override
    public void setCurrentWallPaper(WallPaperDrawableData data) {
        String url = data.getUrl();
        if (data != null && !TextUtils.isEmpty(data.getTabNameForWallPaper())
                && !TextUtils.equals(onCurrentTabNameAll(), data.getTabNameForWallPaper())) {
            return;
        }
        if (null != mPagerAdapter && null != mFragmentPagerManager) {
            int tabId = mFragmentPagerManager.getSelectionTabId();
            PageBean pagebean = mPagerAdapter.getSimpleObjectByTabId(tabId);

            if (pagebean != null) {
                Logger.v("cyber.CyberUI", "SetWallpaperEvent pagebean.isBackGroundValid():" + pagebean.isBackGroundValid());
            }

            if ((pagebean != null && !pagebean.isBackGroundValid() && data.isSourceFromPreDialog())) {
                Logger.v("cyber.CyberUI", "SetWallpaperEvent return false");
                return;
            }

        }
        if (null != mPagerAdapter && null != mFragmentPagerManager) {
            int tabId = mFragmentPagerManager.getSelectionTabId();
            PageBean pagebean = mPagerAdapter.getSimpleObjectByTabId(tabId);
            if (null != pagebean && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(pagebean.getBackGroundUrl())
                    && !TextUtils.equals(pagebean.getBackGroundUrl(), url) && !data.isSourceFromPalette()) {
                Logger.v("cyber.CyberUI", "onEvent pagebean.getBackGroundUrl() == " + pagebean.getBackGroundUrl()
                        + "pagename==" + pagebean.getMainKeyTabName());
                Logger.v("cyber.CyberUI", "onEvent event.getUrl() == " + url + "pagename==" + pagebean.getMainKeyTabName());
                // A mismatched image is passed back to the host for recycling instead of being
                // shown.
                if (!TextUtils.isEmpty(url)) {
                    mHostActivity.recyclerDrawable(data.getDrawable());
                    return;
                } else if (!TextUtils.isEmpty(pagebean.getBackGroundUrl())) {
                    return;
                }
            }

        }
        mHostActivity.setCurrentWallPaper(data);
    }

    //返回Tv窗口block
    public TVChannelBlockView findTvWindowBlockView() {
        // Returns the first TV block among the visible rows of a MainFragment page, or null.
        if (mMainFragment == null) {
            return null;
        }
        // 非MainFragment下无法显示TV窗口
        if (!(mMainFragment instanceof MainFragment)) {
            return null;
        }
        MainFragment mainFragment = (MainFragment) mMainFragment;
        try {
            List<ItemBridgeAdapter.ViewHolder> viewholders = mainFragment.getVisiableViewHolders();
            Logger.v("cyber.CyberUI", "findTvWindowBlockView viewholders:" + viewholders);
            if (viewholders != null && viewholders.size() > 0) {
                for (int i = 0; i < viewholders.size(); i++) {
                    ItemBridgeAdapter.ViewHolder parentViewHolder = viewholders.get(i);
                    if (parentViewHolder != null && parentViewHolder.getViewHolder() instanceof BlockLayoutPresenter.ViewHolder) {
                        BlockLayoutPresenter.ViewHolder viewHolder = (BlockLayoutPresenter.ViewHolder) parentViewHolder.getViewHolder();
                        if (viewHolder != null) {
                            BlockLayout blockLayout = viewHolder.getBlockLayout();
                            int childCount = blockLayout.getChildCount();
                            for (int j = 0; j < childCount; j++) {
                                View view = blockLayout.getChildAt(j);
                                if (view instanceof TVChannelBlockView) {
                                    return (TVChannelBlockView) view;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
        }
        return null;
    }

    @Override
    public void onGeneratedTemplateTask() {
        Logger.v("cyber.CyberUI", "onGeneratedTemplateTask");
        generatedTemplateTaskTime = System.currentTimeMillis();
    }

    @Override
    public boolean checkLauncherInBackground() {
        return !isTopActivity();
    }

    @Override
    public void clearColumnsData() {
        Logger.d("cyber.CyberUI", "clearColumnsData: ");
        if (mTabsView != null) {
            if (!mTabsView.hasFocus()) {
                Logger.v("cyber.CyberUI", " clearColumnsData(), tab no focus, call onBackPressed()");
                getKEDispatcher().onBackPressed();
            }
        }
        clearColumnsData(" clearColumnsData()");
        setTabWallPaper();
        checkColumnsData();
    }

    @Override
    public View getStatusbarParentView() {
        return statusbarView;
    }

    @Override
    public boolean isPanelVisible() {
        return panelStatus == 1;
    }

    @Override
    public void updateBlockFullVisibleState() {
        if (mMainFragment instanceof MainFragment) {
            ((MainFragment) mMainFragment).updateFullVisibleState(mMainFragment.getVerticalGridView(), 0);
        }
    }

    @Override
    public IBackgroundRoot getBackgroundContainer(int type) {
        if (type == 0x01) {
            if (mBackgroundContainer == null) {
                ViewStub viewStub = mHostActivity.findViewById(R.id.immersion_videostub);
                mBackgroundContainer = (IBackgroundRoot) viewStub.inflate();
            }
            return mBackgroundContainer;
        } else {
            if (mImmersivePosterAnimationView == null) {
                ImmersionBlockUtil.initImmersiveConfig();
                ViewStub viewStub = mHostActivity.findViewById(R.id.immersive_anim_stub);
                mImmersivePosterAnimationView = (IBackgroundRoot) viewStub.inflate();
            }
            return mImmersivePosterAnimationView;
        }
    }

    @Override
    public void setHomeMainScrollChangedListener(IHomeMainActivity.IHomeMainScrollChangedListener listener) {
        mHomeMainScrollChangedListener = listener;
    }

    @Override
    public void startRefreshPageContent(String pageType, String pageId) {
        if (!NetworkUtil.isNetworkAvailable()) {
            showRefreshContentFailToast();
            return;
        }
        if (mMainFragment instanceof MainFragment) {
            if (mMainFragment.getVerticalGridView() != null) {
                fragmentSelectPositionZero();
                mTabsView.requestFocus();
                int currSelectedTabId = getCurrSelectedTabId();
                ThreadUtils.postDelayed2UI(() -> {
                    // If the tab changed during the 500 ms wait, the refresh is dropped.
                    if (getCurrSelectedTabId() == -1 || getCurrSelectedTabId() != currSelectedTabId) {
                        return;
                    }
                    refreshContentTopView = new RefreshContentTopView(mHostActivity, null, 0);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    MainFragment mainFragment = (MainFragment) mMainFragment;
                    // The indicator sits 208 px from the top, or 317 (208 + 109) with the second
                    // bar; the list moves down 56 or 80 to match, and another 197 is added while
                    // the panel is shown.
                    if (mTabsSecondView != null && mTabsSecondView.getVisibility() == View.VISIBLE) {
                        mainFragment.setAlignment(mainFragment.mContainerListAlignTop + MAINFRAGMENT_REFRESH_TOP_SECOND_TAB_MARGIN);
                        params.topMargin = 208 + 109;
                    } else {
                        mainFragment.setAlignment(mainFragment.mContainerListAlignTop + MAINFRAGMENT_REFRESH_TOP_EXTRA_MARGIN);
                        params.topMargin = 208;
                    }
                    if (panelStatus == 1) {
                        params.topMargin += 197.0F;
                    }
                    ((ViewGroup) mHostActivity.getWindow().getDecorView()).addView(refreshContentTopView, params);
                    refreshContentTopView.startLoadingAnim();
                    requestContentRefreshData(pageType, pageId);
                }, 500);
            }
        }
    }


    @Override
    protected ITSceneListener getITSceneListener() {
        return this;
    }

    @Override
    protected IPositionListener getPositionListener() {
        return this;
    }

    @Override
    public boolean isRequireAppCompat() {
        return true;
    }

    @Override
    public boolean enableRefreshPageContent() {
        return !CA.of(ModeChangeApi.class).getModeStateManagerApi().isSingleTabMode();
    }

    /**
     * Sends the refresh request for the selected tab's page with its refresh config, template id,
     * tab id and refresh count. Without a tab, page, tab bean or model, the loading ends as
     * failed.
     */
    private void requestContentRefreshData(String refresh_url, String refresh_type) {
        if (contentRefreshHelper == null) contentRefreshHelper = new ContentRefreshHelper();
        PageBean currentBean = null;
        int currTabID = -1;
        if (mFragmentPagerManager != null && mPagerAdapter != null) {
            currTabID = mFragmentPagerManager.getSelectionTabId();
            currentBean = mPagerAdapter.getSimpleObjectByTabId(currTabID);
        }

        if (currTabID == -1 || currentBean == null || currentBean.getTabBean() == null || mModel == null) {
            dismissLoading(false, 0);
            return;
        }
        // The tab id is captured so results that come after a tab switch are ignored.
        int finalTabId = currTabID;
        int refreshContentTimes = ContentRefreshHelper.getContentRefreshTimes(finalTabId);
        contentRefreshHelper.startRefreshHomePageContent(refresh_url, refresh_type, mModel, currentBean, currentBean.getTabBean().getTab_refresh(), String.valueOf(currentBean.getmTemplateID()), String.valueOf(finalTabId), String.valueOf(refreshContentTimes), new ContentRefreshHelper.RefreshContentResult() {
            @Override
            public void refreshContentSuccess(int change, int position, PageBean pageBean) {
                dismissLoading(true, change);
                Logger.d("cyber.CyberUI", "contentRefreshSuccess");
                if (CyberUI.this.mFragmentPagerManager != null && (CyberUI.this.mFragmentPagerManager.getSelectionTabId() != finalTabId)) {
                    return;
                }
                // Rows update 930 ms later, after the success animation.
                ThreadUtils.postDelayed2UI(() -> PageBeanUtil.notifydatachanged(0, position, pageBean), 930);
            }

            @Override
            public void refreshContentFail(boolean toast, PageBean pageBean) {
                Logger.d("cyber.CyberUI", "contentRefreshFail: " + toast);
                CyberUI.this.dismissLoading(false, 0);
            }

            @Override
            public void singleTabNoChange() {
                Logger.d("cyber.CyberUI", "singleTabNoChange");
                CyberUI.this.dismissLoading(true, 0);
            }

            @Override
            public void singleTabLayoutChange(PageBean localPageBean, int tabId, int position) {
                Logger.d("cyber.CyberUI", "singleTabChangeLayout");
                if (CyberUI.this.mFragmentPagerManager != null && (CyberUI.this.mFragmentPagerManager.getSelectionTabId() != finalTabId)) {
                    return;
                }
                CyberUI.this.dismissLoading(true, 0);
                ThreadUtils.postDelayed2UI(() -> CyberUI.this.onSingleTabLayoutChange(localPageBean, tabId, position), 930);
            }

            @Override
            public void singTabContentChange(PageBean pageBean, int tabId) {
                Logger.d("cyber.CyberUI", "singleTabChangeContent");
                if (CyberUI.this.mFragmentPagerManager != null && (CyberUI.this.mFragmentPagerManager.getSelectionTabId() != finalTabId)) {
                    return;
                }
                CyberUI.this.dismissLoading(true, 0);
                ThreadUtils.postDelayed2UI(() -> CyberUI.this.onRealTimeDataLoaded(pageBean, tabId), 930);
            }

            @Override
            public void noNeedRefresh() {
                Logger.d("cyber.CyberUI", "noNeedRefresh");
                CyberUI.this.dismissLoading(true, 0);
            }
        });
    }

    /**
     * Selected tab id, -1 without a pager manager.
     */
    private int getCurrSelectedTabId() {
        int currTabID = -1;
        if (mFragmentPagerManager != null) {
            currTabID = mFragmentPagerManager.getSelectionTabId();
        }
        return currTabID;
    }

    /**
     * Ends the refresh indicator on the main thread. Success plays the success animation, then
     * removes the indicator 930 ms later; failure stops it at once and shows the failure toast.
     */
    private void dismissLoading(boolean isSuccess, int position) {
        //保证执行在主线程
        ThreadUtils.post2UIIfNeed(() -> {
            if (refreshContentTopView == null) {
                return;
            }
            if (isSuccess) {
                refreshContentTopView.startSuccessAnim(position);
                ThreadUtils.postDelayed2UI(() -> {
                    releaseContentRefreshAnim();
                    if (mMainFragment != null) {
                        VerticalGridView verticalGridView = mMainFragment.getVerticalGridView();
                        if (verticalGridView != null) {
                            if (verticalGridView.getChildCount() > 0) {
                                ViewTreeObserver viewTreeObserver = verticalGridView.getViewTreeObserver();
                                if (viewTreeObserver == null || (!mMainFragment.isResumed())) {
                                    Logger.d("cyber.CyberUI", "dismissLoading viewTreeObserver == null || !mMainFragment.isResumed()");
                                    return;
                                }
                                // The listener removes itself at the first layout after the
                                // refresh.
                                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // 只处理一次布局回调
                                        if (viewTreeObserver.isAlive()) {
                                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }, 930);
            } else {
                refreshContentTopView.stopAnim();
                releaseContentRefreshAnim();
                showRefreshContentFailToast();
            }
        });
    }

    private void showRefreshContentFailToast() {
        com.ralsadex.uicompat.TCLToast.makeText(mHostActivity, com.ralsadex.cyberui.apputil.R.drawable.element_ic_icon_about, R.string.content_refresh_net_err, Toast.LENGTH_LONG).show();
    }

    /**
     * Stops the indicator and removes it on the main thread, restoring the page's base list
     * alignment.
     */
    private void releaseContentRefreshAnim() {
        ViewGroup parent = (ViewGroup) mHostActivity.getWindow().getDecorView();
        if (refreshContentTopView != null) {
            refreshContentTopView.stopAnim();
            mHandler.post(() -> {
                parent.removeView(refreshContentTopView);
                refreshContentTopView = null;
                if (mMainFragment instanceof MainFragment) {
                    mMainFragment.setAlignment(((MainFragment) mMainFragment).mContainerListAlignTop);
                }
            });
        }
    }

    @Override
    public void emptyPageReloadTemplate() {
        if (reloadRunnable == null) {
            reloadRunnable = new LoadTemplateRunnable(mHostActivity);
        }
        if (!mHandler.hasCallbacks(reloadRunnable) && !reloadRunnable.isRunning()) {
            mHandler.post(reloadRunnable);
        }
    }


    @Override
    public void countDownSourceReal() {
        Logger.v("cyber.CyberUI", "countDownSourceReal");
        if (SettingsManager.getBootMode() == 1 && !SettingsManager.isHotelMode()) {
            if (!CA.of(ModeChangeApi.class).isCurrentModeSupportCountDownToSource()) {
                return;
            }
            showGotoSourceNoti(R.string.storage_source_countdown_tip);
        }
    }


    @Override
    public void onMainGuide(final String opportunity) {
        Logger.v("cyber.CyberUI", "onMainGuide: opportunity " + opportunity);
        EnforceAdManager.getInstance().addEnforceAdListener(new EnforceAdListener() {
            @Override
            public void onComplete() {
                EnforceAdManager.getInstance().removeEnforceAdListener(this);
                boolean isOtherAdPlaying = BootAdService.isBootAdPlaying();
                Logger.d("cyber.CyberUI", "onMainGuide():: isOtherAdPlaying " + isOtherAdPlaying);
                if (!isOtherAdPlaying) {
                    Logger.d("cyber.CyberUI", "onMainGuide():: start show main guide!");
                    showMainGuide();
                } else {
                    Logger.d("cyber.CyberUI", "onMainGuide():: other ad is playing!");
                    BootAdService bootAdService = EnforceAdManager.getInstance().getBootAdService();
                    if (bootAdService == null) {
                        bootAdService = new BootAdService();
                    }
                    BootAdService finalMBootAdService = bootAdService;
                    bootAdService.registerBootAdListener(new BootAdService.BootAdListener() {
                        @Override
                        public void onStop() {
                            Logger.d("cyber.CyberUI", "onMainGuide()->onStop():: boot ad stop!");
                            finalMBootAdService.unregisterBootAdListener(this);
                            finalMBootAdService.stopPolling();
                            showMainGuide();
                        }

                        @Override
                        public void onStart() {

                        }
                    });
                    bootAdService.startPolling(null);
                }
            }
        });
    }

    /**
     * A non-standard tab mode also sets the guide-start property to "false" before the guide is
     * asked for.
     */
    private void showMainGuide() {
        String tabmode = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
        if (!TextUtils.equals(tabmode, "")) {
            Logger.d("cyber.CyberUI", "not standard mode, skip main guide");
            MSystemProperties.getInstance().set("sys.cyberui.guide.ui.start", "false");
        }
        RefreshContentGuideUtil.INSTANCE.dismissRefreshGuideStatus(mHostActivity);
        CA.of(SceneGuideApi.class).showGuide(mHostActivity, 1);
    }

    /**
     * Sends each holder to the handler by type: block layouts with their presenter, then flow
     * rows. Nulls and other types are skipped.
     */
    private void traversalBlockViewHolder(List<ItemBridgeAdapter.ViewHolder> viewHolderList, TraversalViewHolderHandler traversalViewHolderHandler) {
        if (viewHolderList != null && viewHolderList.size() > 0) {
            for (int i = 0; i < viewHolderList.size(); i++) {
                ItemBridgeAdapter.ViewHolder baseViewHolder = viewHolderList.get(i);
                //增加空指针检测
                if (baseViewHolder == null) {
                    continue;
                }
                Presenter.ViewHolder viewHolder = baseViewHolder.getViewHolder();
                if (viewHolder instanceof BlockLayoutPresenter.ViewHolder) {
                    Presenter presenter = baseViewHolder.getPresenter();
                    traversalViewHolderHandler.onTraversalBlockLayoutViewHolder(presenter, (BlockLayoutPresenter.ViewHolder) viewHolder);
                } else if (viewHolder instanceof FlowPresenter.FlowViewHolder) {
                    traversalViewHolderHandler.onTraversalFlowViewHolder((FlowPresenter.FlowViewHolder) viewHolder);
                }
            }
        }
    }


    /**
     * Clears flow data for every page of the template on the main thread.
     */
    private void clearFlowData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPagerAdapter != null) {
                    ITemplateProvider templateProvider = mPagerAdapter.getTemplateProvider();
                    if (templateProvider != null && templateProvider.allPageBean() != null) {
                        List<PageBean> list = templateProvider.allPageBean();
                        if (list != null) {
                            for (PageBean pageBean : list) {
                                if (mModel != null) {
                                    mModel.clearFlowData(pageBean);
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onColumnsRemoved(PageBean callBackPageBean, int start, int count) {
        mHandler.post(() -> {
            if (callBackPageBean != null && callBackPageBean.pageadapter != null) {
                callBackPageBean.pageadapter.removeItems(start, count);
            }
        });
    }

    @Override
    public KEDispatcher getKEDispatcher() {
        return new CyberUIKEDispatcher();
    }

    /**
     * Removes the back-to-top tip and refreshes content from the saved column position.
     */
    private void refreshHomeContentByPressBack() {
        removeBackToTopTipView();
        startRefreshPageContent(columnsPosition, "press_back");
    }

    private boolean checkIsNeedRefreshContent() {
        // Back while the tip is shown refreshes content; the column position is saved before
        // forwardBack scrolls away.
        if (backToTopTipView != null) {
            columnsPosition = ContentRefreshHelper.getColumnsPosition(((MainFragment) mMainFragment));
            return true;
        }
        return false;
    }

    /**
     * Adds the tip, 420 px tall, across the top of the window once, and schedules its removal
     * after 5 s.
     */
    private void showBackToTopView() {
        if (backToTopTipView == null) {
            backToTopTipView = View.inflate(mHostActivity, R.layout.back_tip_top_layout, null);
            backToTopTipView.setId(R.id.main_back_to_top_top_view);
        }

        if (mHostActivity.findViewById(R.id.main_back_to_top_top_view) != null) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 420);
        layoutParams.gravity = Gravity.TOP;
        ViewGroup parent = (ViewGroup) mHostActivity.getWindow().getDecorView();
        parent.addView(backToTopTipView, layoutParams);
        checkTopTipViewDismissTime();
    }

    /**
     * Each call reposts the same runnable, so the removal is 5 s after the last show.
     */
    private void checkTopTipViewDismissTime() {
        if (removeTopTipViewRunnable == null) {
            removeTopTipViewRunnable = new RemoveTopTipViewRunnable(mHostActivity);
        }
        ThreadUtils.postDelayed2UI(removeTopTipViewRunnable, 5000);
    }

    /**
     * Removes the tip on the main thread if attached and cancels its pending removal.
     */
    private void removeBackToTopTipView() {
        if (backToTopTipView == null) {
            return;
        }
        mHandler.post(() -> {
            if (mHostActivity.findViewById(R.id.main_back_to_top_top_view) != null) {
                ViewGroup parent = (ViewGroup) mHostActivity.getWindow().getDecorView();
                parent.removeView(backToTopTipView);
                backToTopTipView = null;
            }
            if (removeTopTipViewRunnable != null) {
                ThreadUtils.cancelUITask(removeTopTipViewRunnable);
            }
        });
    }

    /**
     * Blocks are compared by identity with the owner of the shared player.
     */
    private boolean isCurrentFullScreenPIPHandler(ImmersionBlockView immersionBlockView) {
        return mCurImmBlockView == immersionBlockView;
    }

    @Override
    public void initImmerPIPVideoView(ImmersionBlockView immersionBlockView, BlockBean blockBean) {
        mCurImmBlockView = immersionBlockView;
        if (immersionPip != null) {
            return;
        }
        if (mImmerPipContainer == null) {
            ViewStub vs = getHostActivity().findViewById(R.id.immersion_videostub);
            mImmerPipContainer = (FrameLayout) vs.inflate();
        }
        mImmerPipContainer.removeAllViews();
        immersionPip = PIPVideoControllerWrapper.create(getHostActivity(), blockBean);
        mImmerPipContainer.setVisibility(View.VISIBLE);
        // The player fills a fixed 1920 by 1080 area.
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(1920, 1080);
        mImmerPipContainer.addView(immersionPip.getView(), mParams);
        immersionPip.setVideoCallback(immersionBlockView);
        immersionPip.setMediaCallback(ImmerPipBridgeManager.getInstance());
        immersionPip.getView().setFocusable(false);
        immersionPip.setLoadNetImage(false);
        immersionPip.onBind();
        immersionPip.setMute(true);
        immersionPip.setAutoPlay(false);
        immersionPip.enableTvWinPageActive();
        View maskView = new View(getHostActivity());
        maskView.setId(R.id.immersion_mask);
        mImmerPipContainer.addView(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    }

    @Override
    public PIPVideoController getImmerPIPVideoView(ImmersionBlockView immersionBlockView) {
        if (isCurrentFullScreenPIPHandler(immersionBlockView)) {
            return immersionPip;
        }
        return null;
    }

    @Override
    public void resetImmerPIPVideoView(ImmersionBlockView immersionBlockView) {
        if (!isCurrentFullScreenPIPHandler(immersionBlockView)) return;

        if (mImmerPipContainer != null) mImmerPipContainer.removeAllViews();
        immersionPip = null;
        mCurImmBlockView = null;
    }

    @Override
    public View getImmersionMaskView(ImmersionBlockView immersionBlockView) {
        if (!isCurrentFullScreenPIPHandler(immersionBlockView)) return null;

        return mImmerPipContainer != null ? mImmerPipContainer.findViewById(R.id.immersion_mask) : null;
    }

    @Override
    public void changeImmerPIPVideoViewVisibility(ImmersionBlockView immersionBlockView, int visibility) {
        if (!isCurrentFullScreenPIPHandler(immersionBlockView)) return;

        getImmerPIPVideoView(immersionBlockView).getView().setVisibility(visibility);
    }

    @Override
    public void checkToStartImmersivePosterAnim(boolean isStart) {
        if (mImmersivePosterAnimationView != null) {
            if (isStart) {
                if (mImmersivePosterAnimationView instanceof ImmersivePosterAnimationView)
                    ImmerPipBridgeManager.startImmerPosterAnim((ImmersivePosterAnimationView) mImmersivePosterAnimationView);
            } else {
                if (mImmersivePosterAnimationView instanceof ImmersivePosterAnimationView)
                    ((ImmersivePosterAnimationView) mImmersivePosterAnimationView).endAnim();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public boolean setLoadOnResume() {
        return false;
    }

    @Override
    public boolean showTabPaper() {
        return true;
    }

    @Override
    public void onTabSwitchedStart(boolean isUpDown) {
    }

    @Override
    public void onTabSwitching(boolean isUpTab, float selectOffset, float unSelectOffset, long duration) {
    }

    @Override
    public void onWallpaperAnimCancel(WallPaperDrawableData wallPaperDrawableData) {
    }

    /**
     * Lets one traversal serve block-layout rows and flow rows with different actions.
     */
    private interface TraversalViewHolderHandler {
        void onTraversalBlockLayoutViewHolder(Presenter presenter, BlockLayoutPresenter.ViewHolder holder);

        void onTraversalFlowViewHolder(FlowPresenter.FlowViewHolder holder);
    }

    /**
     * Key and motion routing for the home screen, installed by getKEDispatcher.
     */
    private class CyberUIKEDispatcher extends DefaultKEDispatcher {
        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            // Swallow pointer scroll events while the panel is in state 1
            if (panelStatus == 1 &&
                    (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 &&
                    event.getAction() == MotionEvent.ACTION_SCROLL) {
                // While the panel is shown, pointer scroll events are consumed so the list below
                // does not move.
                Logger.d("cyber.CyberUI", "dispatchGenericMotionEvent: is scroll.");
                return true;
            }

            return false;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Order: reset repeat tracking, dismiss overlays, note D-pad timing, full-screen
            // video, panel, page, guides, menu, preload settings, then custom focus moves for down
            // and up; anything left goes to the activity's default dispatch.
            int keyCode = event.getKeyCode();
            int action = event.getAction();
            keycodeRepeatCount = event.getRepeatCount();
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Key up resets the repeat count and lets a MainFragment page resume normal
                // updates.
                keycodeRepeatCount = 0;
                if (mMainFragment instanceof MainFragment) {
                    ((MainFragment) mMainFragment).unFrozen();
                }
            }
            // A key that closes the smart-play overlay is consumed.
            if (CA.of(IntellectPlayApi.class).dispatchDismiss(event, mHostActivity)) {
                return true;
            }

            if (action == KeyEvent.ACTION_DOWN) {
                // Menu and key code 4077 close the back-to-top tip.
                if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == 4077) {
                    removeBackToTopTipView();
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    keyResponseStartTime = System.currentTimeMillis();
                    mkeyResponseStartTime = SystemClock.elapsedRealtime();
                    Logger.d("QmsReportUtils", "keyResponseStartTime:" + mkeyResponseStartTime);

                    // A D-pad key during full-screen video gives focus to the video.
                    if (FullScreenVideoView.IsFullScreen()) {
                        FullScreenVideoView.getInstance().requestFocus();
                    }

                    removeBackToTopTipView();
                }
                if (mModel != null) {
                    mModel.OndispatchKeyEvent(event);
                }
            }
            if (FullScreenVideoView.IsFullScreen() && action == KeyEvent.ACTION_DOWN) {
                // In full-screen video, select or enter clicks the video and Back leaves full
                // screen; both are consumed.
                if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode || KeyEvent.KEYCODE_ENTER == keyCode) {
                    try {
                        FullScreenVideoView.getInstance().callOnClick();
                        TCLSoundUtils.playSound(ContextUtil.getContext(), 0);
                        return true;
                    } catch (Exception e) {
                        Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
                    }
                } else if (KeyEvent.KEYCODE_BACK == keyCode) {
                    try {
                        Logger.v("cyber.CyberUI", "CyberUI press back");
                        FullScreenVideoView.getInstance().ResetBlockInner();
                        return true;
                    } catch (Exception e) {
                        Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
                    }
                }
            }

            if (onPanelFragmentKeyEvent(event)) {
                return true;
            }

            if (onCyberFragmentKeyEvent(event)) {
                return true;
            }

            // Any key while the remote guide is up only closes the guide.
            if (RemoteGuideUtils.isGuideShowing()) {
                Logger.v("RGUtils", "guide is Showing!~");
                RemoteGuideUtils.dismissGuide();
                return true;
            }

            // On the power-on tab, the content-refresh guide closes on any key after the first 450
            // ms.
            if (powerIndex == mTabsView.getSelectedPosition() && (System.currentTimeMillis() - showContentRefreshTime > 450) &&
                    RefreshContentGuideUtil.INSTANCE.contentRefreshIsShowing(mHostActivity)) {
                RefreshContentGuideUtil.INSTANCE.dismissRefreshGuideStatus(mHostActivity);
            }

            // Menu release opens the settings menu after closing the wallpaper dialog.
            if (action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
                CA.of(WallPaperApi.class).destroyDialog();
                CA.of(SettingApi.class).showMenu(mHostActivity, mHostActivity.getDecorView());
            }

            int repeatCount = event.getRepeatCount();
            ImageLoaderUtil.dispatchKeyEvent(event);
            if (mPreloadPages != null) {
                mPreloadPages.dispatchKeyEvent(event);
            }

            // Holding down (repeat above 1) makes the prefetch margin four times the configured
            // number. Example: config 5 gives 20.
            preloadThreshold = (repeatCount > 1 && keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                    ? CloudConfigUtils.getColumnsPreRequestNum() * 4
                    : CloudConfigUtils.getColumnsPreRequestNum();
            Logger.v("cyber.CyberUI", "dispatchKeyEvent keycode:" + keyCode
                    + " keyAction:" + action + " repeatCount:" + repeatCount
                    + " preNum:" + preloadThreshold);

            if (action == KeyEvent.ACTION_DOWN) {
                // Down key: if nothing lies below and the focused view is partly hidden, the
                // selected row takes focus. Focus in the status bar goes to the main bar; focus in
                // a tab bar goes to the second bar or into the page.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    ViewGroup viewGroup = (ViewGroup) mHostActivity.getWindow().getDecorView();
                    View nextFocus = FocusFinder.getInstance().findNextFocus(viewGroup, viewGroup.findFocus(), View.FOCUS_DOWN);
                    View currentFocus = viewGroup.findFocus();
                    Logger.v("cyber.CyberUI", "currentFocus:" + currentFocus + " nextFocus:" + nextFocus);
                    // True when focus search finds nothing below and the focused view is not fully
                    // visible.
                    boolean focusNull = nextFocus == null && (currentFocus != null && !BlockViewUtils.isFullVisible(currentFocus, mRect));
                    if (focusNull && mMainFragment != null &&
                            mMainFragment.getVerticalGridView() != null &&
                            mMainFragment.getVerticalGridView().getLayoutManager() != null) {
                        int selectPosition = mMainFragment.getSelectedPosition();
                        View view = mMainFragment.getVerticalGridView().
                                getLayoutManager().findViewByPosition(selectPosition);
                        mMainFragment.getVerticalGridView().requestChildFocus(view, view);
                    }
                    // Down from the status bar goes to the main bar, or into the page when the bar
                    // is hidden.
                    if (currentFocus != null && (currentFocus.getId() == R.id.statusbar
                            || currentFocus.getId() == R.id.rotate_message_parent)) {
                        if (mTabsView != null && mTabsView.getVisibility() == View.VISIBLE) {
                            mTabsView.requestFocus();
                            TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
                            return true;
                        } else {
                            if (mMainFragment != null && mMainFragment.getView() != null) {
                                mMainFragment.getView().requestFocus(View.FOCUS_DOWN, new Rect());
                                TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
                                return true;
                            }
                        }
                    } else if (currentFocus != null && (currentFocus.getId() == R.id.tabsView ||
                            currentFocus.getId() == R.id.tabsSecondView || currentFocus.getParent() instanceof TabView)) {
                        // Down from the main bar goes to a visible second bar first; from the
                        // second bar it goes into the page.
                        if (mTabsView != null && mTabsView.hasFocus()) {
                            if (mTabsSecondView != null && mTabsSecondView.getVisibility() == View.VISIBLE) {
                                mTabsSecondView.requestFocus();
                                Logger.v("cyber.CyberUI", "down mTabsSecondView.requestFocus");
                                TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
                                return true;
                            } else {
                                if (mMainFragment != null && mMainFragment.getView() != null) {
                                    mMainFragment.getView().requestFocus(View.FOCUS_DOWN, new Rect());
                                    TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
                                    return true;
                                }
                            }
                        } else {
                            if (mMainFragment != null && mMainFragment.getView() != null) {
                                mMainFragment.getView().requestFocus(View.FOCUS_DOWN, new Rect());
                                TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
                                return true;
                            }
                        }

                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up key: decides between moving to the tab bars, opening the panel, and the
                    // default upward move.
                    if (mMainFragment == null) {
                        return mHostActivity.dispatchKeyEventWithSuper(event);
                    }
                    ViewGroup viewGroup = (ViewGroup) mHostActivity.getWindow().getDecorView();
                    View currentFocus = viewGroup.findFocus();
                    View nextFocus = null;
                    // Focus search starts in the parent and falls back to a window-wide search
                    // when it finds nothing new.
                    if (currentFocus != null && currentFocus.getParent() instanceof ViewGroup) {
                        nextFocus = currentFocus.getParent().focusSearch(currentFocus, View.FOCUS_UP);
                    }
                    if (nextFocus == currentFocus || nextFocus == null) {
                        nextFocus = FocusFinder.getInstance().findNextFocus(viewGroup, viewGroup.findFocus(), View.FOCUS_UP);
                    }
                    // Counts as block focus when the next view is a source cell or a block whose
                    // view is a BlockView, or when nothing lies above and a recycler is not on its
                    // first item.
                    boolean isBlockFocus = nextFocus instanceof TVSourceCellLayout ||
                            nextFocus instanceof IBlockView && ((IBlockView) nextFocus).getBlockView() instanceof BlockView;
                    if (nextFocus == null && currentFocus instanceof TclRecyclerView) {
                        isBlockFocus |= (((TclRecyclerView) currentFocus).getSelectedAdapterPosition() != 0);
                    }
                    Logger.v("cyber.CyberUI", "KEYCODE_DPAD_UP selectedPosition:" + mMainFragment.getSelectedPosition()
                            + " nextFocus:" + nextFocus + " currentFocus:" + currentFocus);
                    // At row 0 with the main bar above, a recycler away from its first item
                    // scrolls itself; otherwise focus goes to the second bar or the main bar.
                    if (mMainFragment.getSelectedPosition() == 0 && nextFocus != null
                            && (nextFocus.getId() == R.id.tabsView || nextFocus.getParent() instanceof TabView)) {
                        if (currentFocus.getId() == R.id.source_recycler_view
                                || currentFocus instanceof TclRecyclerView) {
                            if (((TclRecyclerView) currentFocus).getSelectedAdapterPosition() != 0) {
                                return mHostActivity.dispatchKeyEventWithSuper(event);
                            } else {
                                if (dispatchTabViewKeyEvent(event, true, nextFocus)) {
                                    return true;
                                }
                            }
                        }
                        if (currentFocus.getId() == R.id.tabsSecondView
                                || (mTabsSecondView != null && mTabsSecondView.getVisibility() == View.VISIBLE
                                && mTabsSecondView.hasFocus())) {
                            if (mTabsView != null) {
                                mTabsView.requestFocus(View.FOCUS_UP);
                                Logger.v("cyber.CyberUI", "tabsView requestFocus");
                                TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
                                return true;
                            }
                        } else {
                            if (dispatchTabViewKeyEvent(event, true, nextFocus)) {
                                return true;
                            }
                        }

                    } else {
                        // At row 0 with the main bar hidden and no block above, up opens the
                        // panel, which is how panel mode is reached without tabs.
                        if (mMainFragment.getSelectedPosition() == 0
                                && mTabsView.getVisibility() != View.VISIBLE && !isBlockFocus) { //Enter panel status.
                            Logger.d("cyber.CyberUI", "special tab mode.");
                            showPanel();
                            TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
                            return true;
                        } else if (isTabViewFocused(currentFocus)) {
                            Logger.d("cyber.CyberUI", "current focus not null and is tabs view or subscribe view.");
                            showPanel();
                            TCLSoundUtils.playKeyEventSound(ContextUtil.getContext(), event);
                            return true;
                        } else if (mMainFragment.getSelectedPosition() == 0 && currentFocus != null
                                && !(currentFocus.getParent() instanceof TabView) && (nextFocus != null && (nextFocus.getId() == R.id.statusbar || nextFocus.getId() == R.id.rotate_message_parent))) {
                            if (currentFocus.getId() == R.id.textgroupview && currentFocus instanceof SlideViewRecyclerView) {
                                if (((SlideViewRecyclerView) currentFocus).getSelectedAdapterPosition() == 0) {
                                    if (dispatchTabViewKeyEvent(event)) {
                                        return true;
                                    }
                                }
                            } else if (currentFocus.getId() == R.id.source_recycler_view) {
                                if (((TclRecyclerView) currentFocus).getSelectedAdapterPosition() != 0) {
                                    return mHostActivity.dispatchKeyEventWithSuper(event);
                                } else {
                                    if (dispatchTabViewKeyEvent(event)) {
                                        return true;
                                    }
                                }
                            } else {
                                if (dispatchTabViewKeyEvent(event)) {
                                    return true;
                                }
                            }
                        }
                    }

                    Logger.v("cyber.CyberUI", "dispatchKeyEvent done");
                    // Holding row position above 10, a single up press shows the back-to-top tip
                    // at most once every 30 minutes.
                    if (mMainFragment.getSelectedPosition() > 10 && repeatCount == 0 &&
                            (System.currentTimeMillis() - ContentRefreshHelper.getLastShowBackToTopViewTime()) > 1000 * 60 * 30) {
                        mHandler.post(() -> showBackToTopView());

                        ContentRefreshHelper.setLastShowBackToTopViewTime(System.currentTimeMillis());
                    }
                }
            }
            return mHostActivity.dispatchKeyEventWithSuper(event);
        }

        @Override
        public void onBackPressed() {
            Logger.v("cyber.CyberUI", "onBackPressed: " + backToTopTipView);
            boolean isNeedRefresh = checkIsNeedRefreshContent();
            forwardBack();
            if (isNeedRefresh) {
                refreshHomeContentByPressBack();
            }
        }
    }

    /**
     * Marks which history data changed. It reloads at once only while the home screen is visible;
     * otherwise onResume does it.
     */
    private static final class MyContentObserver extends ContentObserver {
        private final WeakReference<CyberUI> mWeakRef;

        public MyContentObserver(Handler handler, CyberUI cyberUI) {
            super(handler);
            mWeakRef = new WeakReference<>(cyberUI);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // A URI can match more than one check, and each match sets its own flag.
            Logger.i("cyber.CyberUI", "mHistoryFavoriteContentObserver,change:" + uri);
            if (mWeakRef == null || mWeakRef.get() == null) {
                Logger.i("cyber.CyberUI", "weakRef is null or weakRef get() is null");
                return;
            }
            CyberUI cyberUI = mWeakRef.get();
            if (cyberUI != null && uri != null && !TextUtils.isEmpty(uri.toString())) {
                if (UriConstant.INSTANCE.isVideoHistoryChanged(uri)) {
                    cyberUI.mVideoHistoryDataChange = true;
                }
                if (UriConstant.INSTANCE.isVideoFavoriteChanged(uri)) {
                    cyberUI.mVideoFavoriteDataChange = true;
                }
                if (UriConstant.INSTANCE.isAppHistoryChanged(uri)) {
                    cyberUI.mAppHistoryDataChange = true;
                }
                Logger.i("cyber.CyberUI", "data changed:video history:" + cyberUI.mVideoHistoryDataChange
                        + ",video favorite:" + cyberUI.mVideoFavoriteDataChange
                        + ",app history:" + cyberUI.mAppHistoryDataChange);
                if (cyberUI.mActivityIsVisible) {
                    cyberUI.onMainActivityonResumeChangeHistoryFav();
                }
            }
        }
    }
}
