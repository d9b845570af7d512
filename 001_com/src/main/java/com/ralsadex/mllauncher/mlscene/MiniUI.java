/*
 * Hosts the scene-based launcher home screen inside a BaseActivity and routes lifecycle, key,
 * touch and voice events to a tab bar of scenes and a scrolling body of widget grids. onCreate
 * inflates the views and registers broadcast receivers. The first onResume creates the bubble
 * guides, status bar and tab bar and asks the view model for the preset scenes. Its observer then
 * calls initData, which binds scenesDatas to the tab bar and body view exactly once. From then on,
 * tab and card callbacks share the two edit-mode flags, the dialog fields and the guide objects.
 * Scene order, renames and deletions are persisted through MlMainViewModel.
 */
package com.ralsadex.mllauncher.mlscene;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.launcher3.IAnimStatusListener;
import com.ralsadex.apputils.AppHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.DefaultKEDispatcher;
import com.ralsadex.cyber.common.KEDispatcher;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.application.appload.LoadApp;
import com.ralsadex.cyberui.apputil.application.entity.BlackList;
import com.ralsadex.cyberui.apputil.core.IAppUtilApi;
import com.ralsadex.cyberui.apputil.core.callback.AppsSimpleCallbacks;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.cloudconfig.LicenceConfig;
import com.ralsadex.cyberui.middleware.screensaver.ScreenSaverManager;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.plugin.PluginHelper;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.status.controlpanel.util.SecretKeyManager;
import com.ralsadex.cyberui.tscene.TSceneHomeUI;
import com.ralsadex.cyberui.tv.TVWinManager;
import com.ralsadex.cyberui.utils.BeidouModeChangeUtils;
import com.ralsadex.cyberui.utils.CurrentLauncherUtils;
import com.ralsadex.ff.component.utils.common.MemoryUtils;
import com.ralsadex.ff.component.utils.common.NetworkUtils;
import com.ralsadex.ff.component.utils.common.SPUtils;
import com.ralsadex.ff.component.utils.common.ThreadUtils;
import com.ralsadex.mlauncher.apps.AppsCardBean;
import com.ralsadex.mlauncher.apps.AppsCardInfoCallback;
import com.ralsadex.mlauncher.apps.MlAppsApi;
import com.ralsadex.mlauncher.mlstatusbar.MlstatusbarApi;
import com.ralsadex.mlauncher.subject.MlSubjectApi;
import com.ralsadex.mlbase.report.BIReporter;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlchange.MlChangeSysActivity;
import com.ralsadex.mllauncher.mlcommon.base.ComponentRouteManager;
import com.ralsadex.mllauncher.mlcommon.data.dto.ActionUrl;
import com.ralsadex.mllauncher.mlcommon.data.dto.Component;
import com.ralsadex.mllauncher.mlcommon.data.dto.PresetSceneBean;
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene;
import com.ralsadex.mllauncher.mlguide.beginner.BeginnerGuideActivity;
import com.ralsadex.mllauncher.mlmain.vm.MlMainViewModel;
import com.ralsadex.mllauncher.mlpersonalized.PersonalizedThemeActivity;
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.WidgetListActivity;
import com.ralsadex.mllauncher.mlscene.anim.LauncherAnimFactory;
import com.ralsadex.mllauncher.mlscene.data.DataCopy;
import com.ralsadex.mllauncher.mlscene.data.LauncherGrid;
import com.ralsadex.mllauncher.mlscene.dialog.DownloadStatusListener;
import com.ralsadex.mllauncher.mlscene.dialog.DownloadingDialog;
import com.ralsadex.mllauncher.mlscene.dialog.OnDialogListener;
import com.ralsadex.mllauncher.mlscene.dialog.PickDialog;
import com.ralsadex.mllauncher.mlscene.dialog.ReNameScenesDialog;
import com.ralsadex.mllauncher.mlscene.dialog.ReNameScenesDialogListener;
import com.ralsadex.mllauncher.mlscene.dialog.TwoLineDialog;
import com.ralsadex.mllauncher.mlscene.editmenu.OnEditMenuListener;
import com.ralsadex.mllauncher.mlscene.editmenu.TabBarEditMenuView;
import com.ralsadex.mllauncher.mlscene.editmenu.WidgetEditMenuView;
import com.ralsadex.mllauncher.mlscene.mainscenes.EditWidgetMaskView;
import com.ralsadex.mllauncher.mlscene.mainscenes.MainScenesBodyView;
import com.ralsadex.mllauncher.mlscene.mainscenes.addscenes.OnScenesAddListener;
import com.ralsadex.mllauncher.mlscene.mainscenes.background.BackgroundView;
import com.ralsadex.mllauncher.mlscene.mainscenes.background.BlurWallpaperUtil;
import com.ralsadex.mllauncher.mlscene.mainscenes.background.IBackgroundUpdateListener;
import com.ralsadex.mllauncher.mlscene.mainscenes.background.SwitchWallpaperUtil;
import com.ralsadex.mllauncher.mlscene.scenes.DeleteSolution;
import com.ralsadex.mllauncher.mlscene.scenes.LauncherGridView;
import com.ralsadex.mllauncher.mlscene.scenes.anim.IScenesAnimStatusChangeListener;
import com.ralsadex.mllauncher.mlscene.tabbar.MainTabBarView;
import com.ralsadex.mllauncher.mlscene.tabbar.OnTabStatusChangeListener;
import com.ralsadex.mllauncher.mlscene.toast.HitWallToastUtils;
import com.ralsadex.mllauncher.mlscene.toast.ToastView;
import com.ralsadex.mllauncher.mlscene.transitionsanim.MiniUITransitionsAnimHelper;
import com.ralsadex.mllauncher.mlscene.weather.WeatherView;
import com.ralsadex.mllauncher.mlwidget.CheckAppExistUtil;
import com.ralsadex.mllauncher.mlwidget.PositionUtils;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.WidgetContainer;
import com.ralsadex.mllauncher.mlwidget.WidgetStatusUtils;
import com.ralsadex.mllauncher.mlwidget.download.AppDownloadManager;
import com.ralsadex.mllauncher.mlwidget.popupguide.BubbleGuideUtils;
import com.ralsadex.mllauncher.mlwidget.popupguide.HoverBubbleGuideUtils;
import com.ralsadex.mllauncher.mlwidget.popupguide.MaskBubbleActivity;
import com.ralsadex.mllauncher.mlwidget.transitionsanim.TransitionsAnimHandler;
import com.ralsadex.mllauncher.mlwidget.widgetoperate.WidgetOperateImpl;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.BaseWidgetStyle;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.WidgetStyle24;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.WidgetStyle9;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetAppView;
import com.ralsadex.voicehelper.IPositionListener;
import com.ralsadex.voicehelper.ITSceneListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every tab, grid, scene-add, body-height and voice listener itself, so all callbacks
 * share the same fields; many of them dereference the guide objects, mainTabbarView and
 * scenesDatas, which exist only after the first onResume and initData have run.
 */
public class MiniUI extends TSceneHomeUI implements OnTabStatusChangeListener, LauncherGridView.OnItemWidgetClickListener,
        LauncherGridView.OnItemWidgetFocusChangeListener, LauncherGridView.OnEdgeEventListener, OnScenesAddListener,
        LauncherGridView.OnWidgetEditListener, LauncherGridView.OnBackListener, ITSceneListener, MainScenesBodyView.OnBodyHeightChangeListener, IPositionListener {
    private static final String TAG = "MiniUI";

    /**
     * 新手引导版本号缓存键
     */
    private static final String GUIDE_CHECK_KEY = "ml_launcher_version_code";

    /**
     * 开机上报BI数据catch键
     */
    private static final String BI_REPORT_BOOT_SCENE_DATE = "ml_bi_report_boot_scene_date";

    /**
     * 气泡引导关联的SharedPreferences
     */
    private static final String SP_FILE_NAME = "ml_PopupGuideUtils";

    /**
     * Shared by the first-start flag "isFirst", the guide version key and the boot report date.
     */
    private static final String SP_FILE_NAME_CONFIG = "ml_config";

    /**
     * Milliseconds passed to toastView.show for ordinary feedback toasts; the edge hit-wall toast
     * in onNeedShowToast uses 3000 instead.
     */
    private static final int DURATION_TOAST = 2000;

    /**
     * Tags the startActivityForResult call in showMaskBubble, so onActivityResult can recognise
     * the MaskBubbleActivity result and replay its key code.
     */
    private static final int REQUEST_CODE_MASK_BUBBLE = 100;

    /**
     * Upper bound on scenes: initData drops scenes from this index onward along with their files,
     * and checkScenesName makes at most this many rename attempts for a duplicate title.
     */
    private static final int maxSceneCount = 6;

    /**
     * While true, widget focus and tab focus changes end the edit, while the home key, voice
     * commands and the tab hover guide are ignored or suppressed.
     */
    private boolean tabBarEditMode = false; // tab编辑模式
    /**
     * Set by startWidgetEditMode and cleared by endWidgetEditMode or handleErrorWidgetEdit; card
     * clicks are ignored while it is true, and bubble selection switches to the move-card hover.
     */
    private boolean widgetEditMode = false; // 卡片编辑模式

    private BaseActivity mHostActivity;

    private SecretKeyManager mSecretKeyManager;

    private View statusBar;
    private ToastView toastView;
    private ValueAnimator tabBarAnimator;
    private EditWidgetMaskView widgetMaskView;
    private WidgetEditMenuView widgetEditMenuView;
    private TabBarEditMenuView tabBarEditMenuView;
    private TwoLineDialog widgetDisableDialog;
    private DownloadingDialog downloadingDialog;
    private ReNameScenesDialog reNameScenesDialog;
    private RelativeLayout statusBarContainer;

    private WeatherView weatherContainer;
    BackgroundView backgroundView;
    private MainScenesBodyView mainScenesBodyView;
    private MainTabBarView mainTabbarView;

    /**
     * Set on every resume; onPause reports the visible duration only when this value is above a
     * fixed epoch-millisecond threshold, so the initial 0 never yields a bogus duration.
     */
    private Long showTime = 0L;

    // For Guide
    private BubbleGuideUtils mAddCardBubbleGuide; // 新增卡片蒙版引导
    private BubbleGuideUtils mMoveSceneTabBubbleGuide; // 移动场景蒙版引导
    private BubbleGuideUtils mMoveNormalCardBubbleGuide; // 移动卡片蒙版引导
    private HoverBubbleGuideUtils mEditTabHoverGuide; // 编辑场景Tab气泡悬停引导
    private HoverBubbleGuideUtils mMoveNewCardHoverGuide; // 移动新增卡片气泡悬停引导
    private HoverBubbleGuideUtils mAddCardHoverGuide; // 新增卡片气泡悬停引导
    private HoverBubbleGuideUtils mEditCardHoverGuide; // 编辑卡片入口气泡悬停引导
    private HoverBubbleGuideUtils mMoveCardHoverGuide; // 移动卡片气泡悬停引导
    /**
     * Non-null only while onCardItemFocusShowBubble is waiting for a zero-height card to be laid
     * out. onItemWidgetUnFocus cancels it and sets it to null, which also makes the pending retry
     * give up.
     */
    private Handler showBubbleHandler; // 延迟显示引导气泡
    /**
     * Carries the single delayed showNewCardMaskBubble call; every focus and unfocus clears it, so
     * only the most recently focused card can get the mask.
     */
    private Handler maskBubbleHandler = new Handler(); // 延迟显示引导蒙版气泡

    /**
     * Loaded once from the key for mask type 15; while it is false and isTryToShowMoveCardGuide is
     * true, BeidouUIKeyDispatcher swallows every key so the mask can appear first.
     */
    private boolean mHasShownNewCardMaskBubble = SPUtils.getInstance(SP_FILE_NAME).getBoolean(15 + " has shown", false);
    /**
     * Set just before a widget is added through the widget-operate broadcast. The next focus on a
     * real card consumes it to show the move-new-card guides, and it is also cleared when the add
     * fails.
     */
    private boolean isTryToShowMoveCardGuide = false; // 是否尝试显示移动新增卡片蒙版
    private boolean mHasShownNewSceneMaskBubble = SPUtils.getInstance(SP_FILE_NAME).getBoolean(16 + " has shown", false);
    /**
     * Raised in onAddScene and consumed by the first onNewSceneAdded that follows, so other tab
     * additions never trigger the new-scene mask.
     */
    private boolean isNeedToShowAddGuide = false; // 是否需要展示新增引导蒙版，仅onAddScene到该函数的执行期间有效
    private boolean isNeedToShowBeginnerGuide = false; // 是否需要新手引导
    private MlMainViewModel mlMainViewModel;
    /**
     * The same list object goes to Scene.Companion.setAllScenes and to the tab bar. It stays null
     * until initData succeeds, and receivers, key dispatch and handleCommand check for that null
     * before touching scenes.
     */
    private List<Scene> scenesDatas;
    private FrameLayout containerFl;
    /**
     * Lets the heavy one-time setup in onResume run on the first resume only.
     */
    private boolean isInit = false;
    private boolean isActivityResumed = false;
    /**
     * Set on pause so the next resume refreshes the tab bar blur once, after whatever covered the
     * launcher has gone.
     */
    private boolean isNeedUpdateBlur = false;
    private PickDialog pickDialog;
    private TwoLineDialog deleteScenesDialog;

    /**
     * Every download toast is posted 300 ms later through this handler after clearing its queue,
     * so a burst of status broadcasts shows only the last content.
     */
    private Handler downloadToastHandler = new Handler();

    /**
     * Set true when the edge toast is shown; the next onTabSelected hides that toast and clears
     * the flag, and the toast's own dismissal also clears it.
     */
    private boolean needChangeScenesHideToast = false; // 切换场景时是否需要隐藏撞墙吐司

    private MiniUITransitionsAnimHelper miniUITransitionsAnimHelper;

    private TransitionsAnimHandler transitionsAnimHandler;

    /**
     * Set on each resume and consumed by the first onWindowFocusChanged after it, so
     * setStorageSource runs at most once per resume.
     */
    private boolean mNeedSetStorage = false; //是否需要设置storagesource
    /**
     * Guards initData so scenes are bound to the views only once per MiniUI instance, even if the
     * preset LiveData emits again or the guide receiver fires later.
     */
    private boolean mHasInitScene = false;

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * Holds "x y," of the card when widget editing starts; endWidgetEditMode prefixes it to the
     * final position, giving a "from,to" pair in the edit-done report.
     */
    private String position = "";

    /**
     * The cast requires the hosting FragmentActivity to be a BaseActivity; any other activity
     * throws ClassCastException here.
     */
    public MiniUI(FragmentActivity activity) {
        mHostActivity = (BaseActivity) activity;
    }

    @Override
    public String getSceneId() {
        // The scene id is the host activity's fully qualified class name, so two MiniUI objects on
        // the same activity class share an id.
        return mHostActivity.getClass().getName();
    }

    /**
     * 初始化各种气泡，预先提前加载
     */
    private void initBubble() {
        mAddCardBubbleGuide = new BubbleGuideUtils(mHostActivity, 8); // 新增卡片蒙版引导
        mMoveNewCardHoverGuide = new HoverBubbleGuideUtils(mHostActivity, 5); // 移动新增卡片气泡悬停引导
        mMoveSceneTabBubbleGuide = new BubbleGuideUtils(mHostActivity, 1); // 移动场景蒙版引导
        mMoveNormalCardBubbleGuide = new BubbleGuideUtils(mHostActivity, 12); // 移动常规卡片蒙版引导
        mEditTabHoverGuide = new HoverBubbleGuideUtils(mHostActivity, 11); // 编辑Tab气泡引导
        mEditCardHoverGuide = new HoverBubbleGuideUtils(mHostActivity, 3); // 编辑卡片入口气泡悬停引导
        mAddCardHoverGuide = new HoverBubbleGuideUtils(mHostActivity, 9); // 新增卡片气泡悬停引导
        mMoveCardHoverGuide = new HoverBubbleGuideUtils(mHostActivity, 13); // 移动卡片气泡悬停引导

        //重新拉取licenceid
        LicenceConfig.INSTANCE.fetchLicence();

        // Runs the blacklist refresh on a pooled thread so the network and disk work stays off the
        // main thread during the first resume.
        ThreadUtils.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                //更新黑名单
                BlackList.getIntance().forceUpdateBlackList();
                BlackList.getIntance().updateFromServer(ContextUtil.getContext());
            }
        });
        // Skips the reload while a full app load is already running, so loads are not stacked.
        if (!AppObserverManager.getInstance().isAllAppsLoading()) {
            LoadApp.instance().reloadApps(ContextUtil.getContext());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("切换系统","MiniUI onCreate");
        mHostActivity.setContentView(R.layout.ml_main_activity_main_scenes);
        // Keeps the host window from receiving touch input; BeidouUIKeyDispatcher also consumes
        // touch and trackball events, so interaction comes through keys.
        mHostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        widgetMaskView = (EditWidgetMaskView)mHostActivity.findViewById(R.id.widgetMaskView);
        toastView = new ToastView(mHostActivity);
        statusBarContainer = mHostActivity.findViewById(R.id.statusBarContainer);
        backgroundView = mHostActivity.findViewById(R.id.backgroundView);
        containerFl = mHostActivity.findViewById(R.id.containerFl);
        weatherContainer = mHostActivity.findViewById(R.id.weatherContainer);
        mainScenesBodyView = mHostActivity.findViewById(R.id.viewPager);
        // The body view receives the background before any scene is bound so its paging and
        // scrolling can drive the background view.
        mainScenesBodyView.setBackgroundView(backgroundView);

        // The view model is scoped to the host activity, so it survives configuration changes of
        // that activity; initObserver must come after this assignment because it observes its
        // LiveData.
        mlMainViewModel = new ViewModelProvider(mHostActivity).get(MlMainViewModel.class);
        initObserver();

        // onDestroy unregisters each broadcast receiver registered in this block, using the same
        // registration path: the activity context for the system broadcasts and
        // LocalBroadcastManager for the in-app ones.
        registerHomeKeyBroadcastReceiver();
        registerWidgetOperateBroadcastReceiver();
        registerNetBroadcastReceiver();
        registerDateChangeReceiver();
        registerAppChangeListener();
        registerDownloadManagerListener();
        registerShowToastBroadcast();
        registerBootBroadcast();
        registerChangeBackgroundReceiver();

        // 解锁KeyCode
        mSecretKeyManager = new SecretKeyManager(mHostActivity);

        // Blur setup runs on a pooled thread, and setCorrectBackground is posted back to the
        // background view so it runs on the UI thread once the blur state exists.
        ThreadUtils.getCachedPool().submit(() -> {
            BlurWallpaperUtil.INSTANCE.init();
            backgroundView.post(new Runnable() {
                public void run() {
                    backgroundView.setCorrectBackground(0L);
                }
            });
        });
        // Plugin preloading is deferred by 10000 ms on a delay pool so it does not compete with
        // the first frames of the launcher.
        com.ralsadex.cyberui.middleware.util.thread.ThreadUtils.post2DelayThreadPool(new NamedRunnable("MIUI proLoadPlugin") {
            @Override
            protected void execute() {
                PluginHelper.proLoadPlugin();
            }
        }, 10000);
        // Card clicks ask this handler for ActivityOptions, so it must be initialised before any
        // scene is shown.
        transitionsAnimHandler = new TransitionsAnimHandler();
        transitionsAnimHandler.init(mHostActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getAction() != null && "com.ralsadex.cyberui.wallpapaer".equalsIgnoreCase(intent.getAction())) {
            resetWallPaperFlag();

            Intent actIntent = new Intent(mHostActivity, PersonalizedThemeActivity.class);
            mHostActivity.startActivity(actIntent);

            BIReporter.report_30F9953E58(actIntent.getComponent().getShortClassName(),
                    ComponentRouteManager.INSTANCE.getNameByClass(actIntent.getComponent().getShortClassName()),
                    "", "Settings"); //个性化主题
        }
    }

    //reset 壁纸 点击标示
    private void resetWallPaperFlag() {
        // Writes 0 to the system setting named isWallPaperClicked; any exception from the settings
        // provider is logged and not rethrown, so opening the theme screen still continues.
        try {
            Settings.System.putInt(mHostActivity.getContentResolver(), "isWallPaperClicked", 0);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MASK_BUBBLE && resultCode == Activity.RESULT_OK) {
            try {
                int mask = data.getIntExtra("mask", -1);
                if (mask != -1) {
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, mask);
                    mHostActivity.dispatchKeyEvent(keyEvent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels any scheduled background work before reapplying the correct background after the
     * given delay, so an old job cannot override the corrected one; the date-change receiver calls
     * it with 0.
     */
    private void correctBackgroundWork(Long delayTimeTest) {
        SwitchWallpaperUtil.INSTANCE.cancelBackgroundWork();
        backgroundView.setCorrectBackground(delayTimeTest);
    }

    /**
     * Watches the unique work named changeBackgroundWork for the lifetime of the host; only the
     * first WorkInfo is checked, and the background view reloads when that work has SUCCEEDED.
     * Empty or null lists are ignored.
     */
    final void addChangeBackgroundWorkObserve() {
        WorkManager.getInstance(ContextUtil.getContext())
                .getWorkInfosForUniqueWorkLiveData("changeBackgroundWork").observe(mHostActivity, infos -> {
                    Logger.d("切换壁纸", "addChangeBackgroundWorkObserve " + infos);
                    if(infos == null || infos.isEmpty()) {
                        return;
                    }
                    WorkInfo workInfo = infos.get(0);
                    Logger.d("切换壁纸", "WorkInfo.State: " + workInfo.getState().toString());
                    if(WorkInfo.State.SUCCEEDED ==  workInfo.getState()) {
                        backgroundView.update();
                    }
                });
    }

    /**
     * @return 是否首次启动Activity
     */
    private boolean isFirstStartBdLauncher() {
        return SPUtils.getInstance(SP_FILE_NAME_CONFIG).getInt("isFirst", 0) == 0;
    }

    /**
     * Stores 1 for true and 0 for false. The value comes from the view model's save-config
     * LiveData, observed in initObserver.
     */
    private void setFirstStartBdLauncher(Boolean isFirst) {
        Logger.d(TAG, "setFirstStartBdLauncher(), isFirst: " + isFirst);
        if (isFirst) {
            SPUtils.getInstance(SP_FILE_NAME_CONFIG).put("isFirst", 1);
        } else {
            SPUtils.getInstance(SP_FILE_NAME_CONFIG).put("isFirst", 0);
        }
    }

    // 新手引导结束后加载场景数据
    private void registerBeginnerGuideBroadcastReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mHostActivity.getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralsadex.mllauncher.mlguide.beginner");
        localBroadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isNeedToShowBeginnerGuide = false;
                // Uses the LiveData's current value because the observer's earlier initData call
                // returned early while the guide flag was still set.
                PresetSceneBean presetSceneBean = mlMainViewModel.getLocalPresetScene().getValue();
                if (presetSceneBean != null) {
                    Logger.d(TAG, "新手引导返回加载数据");
                    initData(presetSceneBean, true);
                }
                localBroadcastManager.unregisterReceiver(this);
            }
        }, filter);
    }

    /**
     * Only a missing version entry (-1) starts the guide. The receiver is registered before the
     * activity starts so the guide's completion broadcast cannot be missed. Any stored value,
     * whatever it is, skips the guide.
     */
    private void tryToShowGuideView() {
        // 新手引导，此处初始化
        int lastVersionCode = SPUtils.getInstance(SP_FILE_NAME_CONFIG).getInt(GUIDE_CHECK_KEY, -1);

        // The current version appears only in this log line; the decision depends on
        // lastVersionCode alone.
        Logger.d(TAG, "新手引导 currentVersionCode: 7500");
        Logger.d(TAG, "新手引导 lastVersionCode: " + lastVersionCode);

        if (lastVersionCode == -1) {
            isNeedToShowBeginnerGuide = true;
            // 跳转引导
            Logger.d(TAG, "新手引导 跳转");
            registerBeginnerGuideBroadcastReceiver();
            Intent intent = new Intent(mHostActivity, BeginnerGuideActivity.class);
            mHostActivity.startActivity(intent);
        } else {
            isNeedToShowBeginnerGuide = false;
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        Logger.d(TAG, "onStart() -> TVWinManager onMainActivityStart");
        try {
            TVWinManager.getInstance(mHostActivity).onMainActivityStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the voice flag lets onFocusChange move focus back to the body view again after
        // the launcher returns.
        isVoice = false;
        mNeedSetStorage = true;
        ContextUtil.setCurrActivity(mHostActivity);

        Logger.d(TAG, "onResume() -> TVWinManager onMainActivityResume");
        try {
            TVWinManager.getInstance(mHostActivity).onMainActivityResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            BIReporter.report_33FB4B18A0();
        } catch (Exception e) {
            e.printStackTrace();
        }

        showTime = System.currentTimeMillis();
        isActivityResumed = true;
        // Resume enables the screen saver and pause disables it; between the two,
        // onWindowFocusChanged toggles it with window focus.
        ScreenSaverManager.getInstance().startScreenSaver(true);

        // On the first resume the status bar and tab bar are added before fetchLocalPresetScene,
        // because the preset observer skips initData while mainTabbarView is null.
        if (!isInit) {
            isInit = true;

            // 气泡引导
            initBubble();

            addStatusBar();
            addTabBarView();

            // The preset scenes come back through the getLocalPresetScene observer set up in
            // initObserver, which then calls initData with needSave false.
            mlMainViewModel.fetchLocalPresetScene(isFirstStartBdLauncher());
            //检查是否需要显示新手引导
            tryToShowGuideView();
            currentCurrentMode();
        } else {
            // 需要更新tab的模糊背景
            if (isNeedUpdateBlur) {
                mainTabbarView.setShouldBlur(true);
                mainTabbarView.updateBlur();
                isNeedUpdateBlur = false;
            }
        }
    }

    /**
     * Passes the content resolver to BeidouModeChangeUtils.currentCurrentMode, then calls
     * killOtherProcess with the ActivityManager when that service is available; a null service
     * skips the second step.
     */
    private void currentCurrentMode() {
        BeidouModeChangeUtils.INSTANCE.currentCurrentMode(mHostActivity.getContentResolver());
        ActivityManager am = (ActivityManager) mHostActivity.getSystemService(
                Context.ACTIVITY_SERVICE);
        if (am != null) {
            BeidouModeChangeUtils.INSTANCE.killOtherProcess(am);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause() -> TVWinManager onMainActivityPause");
        try {
            TVWinManager.getInstance(mHostActivity).onMainActivityPause();
            TVWinManager.getInstance(mHostActivity).setUIIsShowingFlag(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isActivityResumed = false;
        // 背景模糊处理
        isNeedUpdateBlur = true;
        ScreenSaverManager.getInstance().startScreenSaver(false);

        try {
            // showTime starts at 0, so the threshold keeps a pause without a prior resume from
            // reporting a huge duration; otherwise the reported value is now minus showTime in
            // milliseconds.
            if (showTime > 1600000000000L) {
                BIReporter.report_3D11F8C9E6(String.valueOf(System.currentTimeMillis() - showTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("切换系统","MiniUI onDestroy");
        unregisterHomeKeyBroadcastReceiver();
        unregisterWidgetOperateBroadcastReceiver();
        unregisterNetBroadcastReceiver();
        unregisterDateChangeReceiver();
        unRegisterDownloadManagerListener();
        unRegisterShowToastBroadcast();
        unRegisterBootBroadcast();
        unRegisterChangeBackgroundReceiver();
        try {
            TVWinManager.getInstance(mHostActivity).onMainActivityDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The preset observer calls initData only when both the bean and the tab bar exist, and
     * initData itself ignores repeat emissions. The save-config observer persists the first-start
     * flag whenever the view model publishes it.
     */
    private void initObserver() {
        mlMainViewModel.getLocalPresetScene().observe(mHostActivity, presetSceneBean -> {
            if (presetSceneBean != null) {
                if (mainTabbarView != null) {
                    initData(presetSceneBean, false);
                }
            }
        });

        mlMainViewModel.getSaveConfig().observe(mHostActivity, isFirst -> {
            setFirstStartBdLauncher(isFirst);
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mNeedSetStorage) {
            boolean isSpecialComponent24 = mainScenesBodyView != null && mainScenesBodyView.hasSpecialComponent(24);
            if (!isSpecialComponent24) {
                Logger.d(TAG, "onWindowFocusChanged() -> TVWinManager setStorageSource");
                TVWinManager.getInstance(mHostActivity).setStorageSource();
            }
            mNeedSetStorage = false;
        }

        // 启动屏保
        if (isActivityResumed) {
            ScreenSaverManager.getInstance().startScreenSaver(hasFocus);
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        Logger.d(TAG, "onStop() -> TVWinManager onMainActivityStop");
        try {
            TVWinManager.getInstance(mHostActivity).onMainActivityStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The status bar view comes from the status bar API and may already belong to a parent, for
     * example from an earlier MiniUI. It is detached first because ViewGroup.addView throws
     * IllegalStateException for a view that already has a parent. It is right-aligned in its
     * container.
     */
    private void addStatusBar() {
        CA.of(MlstatusbarApi.class).init(mHostActivity);
        statusBar = CA.of(MlstatusbarApi.class).getStatusBarView(mHostActivity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if(statusBar.getParent() != null){
            ViewGroup parent = (ViewGroup) statusBar.getParent();
            parent.removeView(statusBar);
        }
        statusBarContainer.addView(statusBar, lp);
    }

    /**
     * The tab bar is added to the window's decor view above the content, 10 px taller and 5 px
     * higher than its dimension resources. Clipping is disabled on the decor view so the bar may
     * draw outside its bounds. It starts invisible and is revealed by showTabBootAnim.
     */
    private void addTabBarView() {
        mainTabbarView = new MainTabBarView(mHostActivity);
        int tabHeight = mHostActivity.getResources().getDimensionPixelSize(R.dimen.ml_main_tab_bar_height) + 10;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, tabHeight);
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        lp.topMargin = mHostActivity.getResources().getDimensionPixelSize(R.dimen.ml_main_tab_bar_top_margin) - 5;

        mainTabbarView.setVisibility(View.INVISIBLE);
        FrameLayout parent = (FrameLayout) mHostActivity.getWindow().getDecorView();
        parent.setClipChildren(false);
        parent.setClipToPadding(false);
        parent.addView(mainTabbarView, lp);
    }

    /**
     * Leaves widget edit mode without a report when focus lands somewhere else: the menu is
     * removed and the mask hidden. Callers check that widgetEditMenuView is non-null.
     */
    private void handleErrorWidgetEdit() {
        widgetEditMode = false;
        widgetEditMenuView.removeFromRoot();
        hideMask();
    }

    /**
     * Tab counterpart of handleErrorWidgetEdit, used when a card takes focus while the tab menu is
     * open; callers check tabBarEditMenuView.
     */
    private void handleErrorTabEdit() {
        tabBarEditMode = false;
        tabBarEditMenuView.removeFromRoot();
        hideMask();
    }

    /**
     * Binds scenes only when no beginner guide is pending and no scene has been bound yet. A null
     * list, an empty list or any null scene abandons the whole load and leaves mHasInitScene
     * false, so a later emission or the guide broadcast can retry.
     */
    private void initData(PresetSceneBean presetSceneBean, boolean needSave) {
        Logger.d(TAG, "initData " + isNeedToShowBeginnerGuide + " " + mHasInitScene);
        if (!isNeedToShowBeginnerGuide && !mHasInitScene) {
            List<Scene> scenes = presetSceneBean.getScenes();
            if(scenes == null) {
                Logger.d(TAG, "initData scenes null");
                return;
            }
            if(scenes.isEmpty()) {
                Logger.d(TAG, "initData scenes isEmpty");
                return;
            }
            for (int i = 0; i < scenes.size(); i++) {
                Scene scene = scenes.get(i);
                if(scene == null) {
                    Logger.d(TAG, "initData scene null " + i);
                    return;
                }
            }
            try{
                // Extra scenes are removed from the highest index downward so each remaining index
                // stays valid; for example, 8 scenes removes index 7 and then 6, deleting scene
                // files 7 and 6. A failure while trimming is printed, and loading continues with
                // whatever remains.
                if(scenes.size()>maxSceneCount){
                    for(int i = scenes.size() -1 ; i >= maxSceneCount; i--){
                        scenes.remove(i);
                        mlMainViewModel.deleteSceneFile(i);
                        Logger.i(TAG, "场景过多删除 " + i);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Duplicate display titles are resolved before the titles reach the tab bar.
            checkScenesName(scenes);
            // Removes the window background because backgroundView paints the full-screen
            // background from here on.
            mHostActivity.getWindow().setBackgroundDrawable(null);
            // Set before the views are bound, so a LiveData emission during binding cannot start a
            // second initialisation.
            mHasInitScene = true;
            scenesDatas = scenes;
            Scene.Companion.setAllScenes(scenesDatas);
            initMainTab();
            initMainScenes(needSave);
            // Created only after the views are bound; until then getLauncherView and the animator
            // getters return null and isCanCloseAnim returns false.
            miniUITransitionsAnimHelper = new MiniUITransitionsAnimHelper((Application) mHostActivity.getApplicationContext()
                    , mainScenesBodyView, statusBar, mainTabbarView, weatherContainer, backgroundView);
            // During a wallpaper change animation the tab bar keeps re-blurring and the card blurs
            // are reset at start and end. The start callback also schedules the background work
            // with the view's delay and then calls changeBackgroundWork with 0.
            backgroundView.setBackgroundUpdateListener(new IBackgroundUpdateListener() {
                @Override
                public void onBackgroundUpdateStart() {
                    Log.d("切换壁纸", "开始壁纸切换动画");
                    // 需要更新tab的模糊背景
                    mainTabbarView.setShouldBlur(true);
                    // 重置所有卡片模糊
                    mainScenesBodyView.resetWidgetBlur();
                    // 切换壁纸
                    SwitchWallpaperUtil.INSTANCE.setChangeBackgroundWork(backgroundView.getDelayTime());
                    SwitchWallpaperUtil.INSTANCE.changeBackgroundWork(0);
                }

                @Override
                public void onBackgroundUpdateEnd() {
                    // 需要更新tab的模糊背景
                    mainTabbarView.setShouldBlur(false);
                    // 重置所有卡片模糊
                    mainScenesBodyView.resetWidgetBlur();
                }

                @Override
                public void onBackgroundUpdate() {
                    // 需要更新tab的模糊背景
                    mainTabbarView.updateBlur();
                }
            });
            // Sends the boot scene report when the boot flag and the daily limit allow it.
            reportBootScenes(scenes);
        }
    }

    /**
     * Keeps the first scene for each display title. A later duplicate tries its sceneName, then
     * sceneName1 up to sceneName5, and takes the first free one. For example, two scenes titled
     * "A" with sceneName "A": the second finds "A" taken and becomes "A1". If all six candidates
     * are taken, the duplicate title stays unchanged.
     */
    private void checkScenesName(List<Scene> scenes) {
        Logger.d(TAG, "checkScenesName");
        Map<String, Scene> nameToScene = new HashMap<>();
        List<Scene> errorNameScene = new ArrayList<>();

        for (Scene scene : scenes) {
            String displayName = scene.getDisplayTitle();
            if(nameToScene.containsKey(displayName)) {
                errorNameScene.add(scene);
            } else {
                nameToScene.put(displayName, scene);
            }
        }
        if(!errorNameScene.isEmpty()) {
            for (Scene scene : errorNameScene) {
                Logger.d(TAG, "errorNameScene " + scene.getDisplayTitle() + " " + scene.getSceneName());
                for (int i = 0; i < maxSceneCount; i++) {
                    String tryName = scene.getSceneName();
                    if(i != 0) {
                        tryName = scene.getSceneName() + i;
                    }
                    if(!nameToScene.containsKey(tryName)) {
                        scene.setDisplayTitle(tryName);
                        Logger.d(TAG, "errorNameScene changeTo " + scene.getDisplayTitle() + " " + scene.getSceneName());
                        nameToScene.put(tryName, scene);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs only while Const.BeiDouConst.isBoot is true and clears it at once, so repeated calls
     * during one boot report at most once. The time is saved after the report call succeeds, so a
     * failed report is retried on the next boot.
     */
    private void reportBootScenes(List<Scene> scenes) {
        if(Const.BeiDouConst.isBoot && scenes != null) {
            Const.BeiDouConst.isBoot = false;
            long time = System.currentTimeMillis();
            long oldTime = SPUtils.getInstance(SP_FILE_NAME_CONFIG).getLong(BI_REPORT_BOOT_SCENE_DATE, 0);
            if(oldTime == 0 || !isSameDate(oldTime, time)) {
                ThreadUtils.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (scenes == null || scenes.isEmpty()) {
                                return;
                            }
                            StringBuilder sceneIndexes = new StringBuilder();
                            StringBuilder sceneIds = new StringBuilder();
                            StringBuilder sceneNames = new StringBuilder();
                            StringBuilder cardStyles = new StringBuilder();
                            StringBuilder resNames = new StringBuilder();
                            StringBuilder componentTypes = new StringBuilder();
                            StringBuilder componentNames = new StringBuilder();
                            StringBuilder componentIds = new StringBuilder();
                            StringBuilder versionCodes = new StringBuilder();
                            StringBuilder gridCoords = new StringBuilder();

                            // Scene fields end with ",". Component fields also end with "," per
                            // component, and every per-scene list ends with ";". For example,
                            // scenes with one and two components give cardStyles like
                            // "s1,;s2,s3,;". gridCoords has no scene separator and skips
                            // components without exactly four coordinates.
                            for (int i = 0; i < scenes.size(); i++) {
                                Scene scene = scenes.get(i);

                                sceneIndexes.append(i).append(",");
                                sceneIds.append(scene.getSceneId()).append(",");
                                sceneNames.append(scene.getSceneName()).append(",");

                                for (Component component : scene.getComponents()) {
                                    cardStyles.append(component.getCardStyle()).append(",");
                                    // Only card style 9 adds a resource name; every other
                                    // component adds an empty field, so the resNames fields stay
                                    // aligned with cardStyles.
                                    if (9 == component.getCardStyle()) {
                                        resNames.append(component.getResources().get(0).getResName());
                                    }
                                    resNames.append(',');
                                    componentTypes.append(component.getComponentType()).append(',');
                                    componentNames.append(component.getComponentName("")).append(',');
                                    componentIds.append(component.getComponentId()).append(",");
                                    versionCodes.append(component.getVersion()).append(',');
                                    if (component.getGirdCoord() != null && component.getGirdCoord().size() == 4) {
                                        gridCoords.append(component.getGirdCoord().get(0) + " "
                                                + component.getGirdCoord().get(1)).append(',');
                                    }
                                }
                                cardStyles.append(";");
                                resNames.append(';');
                                componentTypes.append(';');
                                componentNames.append(";");
                                componentIds.append(";");
                                versionCodes.append(";");
                            }

                            BIReporter.report_3629BE7F64(sceneIndexes.toString(), sceneIds.toString(), sceneNames.toString(), cardStyles.toString(), resNames.toString(),
                                    componentTypes.toString(), componentNames.toString(), componentIds.toString(), versionCodes.toString(), gridCoords.toString());
                            SPUtils.getInstance(SP_FILE_NAME_CONFIG).put(BI_REPORT_BOOT_SCENE_DATE, time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * 判断时间戳是否为同一天
     *
     * @param time1 时间1
     * @param time2 时间2
     * @return true表示是同一天，否则不同一天
     */
    private boolean isSameDate(long time1, long time2) {
        // Integer division by 86,400,000 ms turns each timestamp into a whole day count since the
        // epoch in UTC. For example, 86,400,000 and 172,799,999 both give day 1, while 172,800,000
        // gives day 2.
        return time1 / 86400000L == time2 / 86400000L;
    }

    /**
     * Cards in the top row scroll the body back to 0. Any other card is scrolled so its centre
     * lands 540 px down the screen. When rect.top is 0 the card is cut off at the top, so the
     * centre is taken from the bottom edge instead. Example: top 700 and height 200 give 800 - 540
     * = 260, a scroll down by 260.
     */
    private void centerFocusWidget(WidgetContainer cardView) {
        Log.i("FocusLog","centerFocusWidget : " + cardView.getWidget());
        if(cardView.getWidget().position_y == 0) {
            // 顶部卡片，直接回顶
            mainScenesBodyView.post(new Runnable() {
                public void run() {
                    Log.i("FocusLog","scroll to top: ");
                    mainScenesBodyView.controlScrollTo(0,0,true);
                }
            });
            // 处理顶部决定模糊背景时，mainTab背景还没更新的BUG
            mainTabbarView.setNeedUpdateBlur0(true);
        } else {
            // A height of 0 means the card has not been laid out yet; the else branch waits for
            // the next global layout, retries once and removes its own listener.
            if (cardView.getHeight() != 0) {
                mainScenesBodyView.post(new Runnable() {
                    public void run() {
                        Rect rect = new Rect();
                        cardView.getGlobalVisibleRect(rect);
                        int y = 0;
                        if (rect.top == 0) {
                            y = rect.bottom - cardView.getContainerSize().height / 2;
                        } else {
                            y = rect.top + cardView.getContainerSize().height / 2;
                        }
                        y -= 540;
                        Log.i("FocusLog","scroll to offset : " + y);
                        mainScenesBodyView.controlScrollBy(0,y,true);
                    }
                });
            } else {
                cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        centerFocusWidget(cardView);
                        cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    /**
     * The tab bar blurs containerFl behind it, and this object receives its selection and edit
     * callbacks.
     */
    private void initMainTab() {
        mainTabbarView.setTabs(scenesDatas);
        mainTabbarView.bindBlurTargetView(containerFl);
        mainTabbarView.setOnTabChangeListener(this);
    }

    @Override
    public void onTabSelected(int position, Scene scene, View view, boolean isTabTouched, boolean isScrollLeft) {
        Logger.d(TAG, "onTabSelected " + position + " " + scene.getDisplayTitle());
        mEditTabHoverGuide.tryToHideBubbleHover(-2);
        mMoveSceneTabBubbleGuide.tryToHideBubbleGuide();

        weatherContainer.setVisibility(View.VISIBLE);
        mainScenesBodyView.showWidgetsPage(position, scene, true, !isTabTouched, null);
        mainScenesBodyView.controlScrollTo(0, 0, true);

        if (scenesDatas.size() > 1) {
            int maxWidth = 192;
            int itemWidth = maxWidth / (scenesDatas.size() - 1);
            int start = itemWidth * (isScrollLeft ? position - 1 : position);
            backgroundView.scrollTo(start, 0);
        } else {
            backgroundView.scrollTo(0, 0);
        }
        weatherContainer.scrollTo(0,0);
        statusBar.scrollTo(0,0);
        backgroundView.hideMask();

        // 只有手动点击或者手动左右滑场景时，才重新判断是否需要显示tab气泡引导
        if (isTabTouched && !tabBarEditMode && scenesDatas.size() > 1) {
            mEditTabHoverGuide.tryToShowBubbleHover(view, 8000);
        }

        // A pending edge toast is hidden on the first scene change after it appeared, then the
        // toast view is told that the scene changed.
        if (toastView != null) {
            if (needChangeScenesHideToast) {
                toastView.hide();
                needChangeScenesHideToast = false;
            }

            toastView.changeScenes();
        }
        mainTabbarView.scrollTo(0,0);
    }

    @Override
    public void onNewSceneAdded(View view, int position) {
        Logger.d("tab气泡", "isNeedToShowAddGuide: " + isNeedToShowAddGuide + " index: " + position);
        if (isNeedToShowAddGuide) {
            isNeedToShowAddGuide = false;
            showNewSceneMaskBubble(view);
        }
    }

    /**
     * Shows the new-scene mask at most once, tracked by the persisted has-shown flag; the tab's
     * visible rect is used both as the highlight and as the hollowed-out area, at scale 1.
     */
    private void showNewSceneMaskBubble(View v) {
        if (v != null && !mHasShownNewSceneMaskBubble) {
            Rect rectF = new Rect();
            v.getGlobalVisibleRect(rectF);
            showMaskBubble(rectF, rectF, 16, 1.0f);
            mHasShownNewSceneMaskBubble = true;
        }
    }

    @Override
    public void onAddTabSelected() {
        mEditTabHoverGuide.tryToHideBubbleHover(-2);
        mMoveSceneTabBubbleGuide.tryToHideBubbleGuide();

        weatherContainer.setVisibility(View.GONE);
        mainScenesBodyView.showAddPage();
        backgroundView.showMask();
    }

    @Override
    public void onFocusChange(boolean hasFocus) {
        if (hasFocus) {
            mainScenesBodyView.controlScrollTo(0, 0, false);
            // 处理顶部决定模糊背景时，mainTab背景还没更新的BUG
            mainTabbarView.setNeedUpdateBlur0(true);
            if (widgetEditMode && widgetEditMenuView != null) {
                handleErrorWidgetEdit();
            }

            dismissAllDialog();
        } else {
            if (!tabBarEditMode && !isVoice) {
                mainScenesBodyView.requestFocus();
            }

            mEditTabHoverGuide.tryToHideBubbleHover(-2);
            mMoveSceneTabBubbleGuide.tryToHideBubbleGuide();
        }
    }

    // 移动场景蒙版引导；但是只有在编辑模式下显示，所以无需判断是否显示
    @Override
    public void onTabEdit(boolean isTranslateLeft, int position, int totalTab , View v) {
        // Starting a tab edit counts as having seen the new-scene mask (type 16). The menu is
        // anchored at the tab's horizontal centre on screen; a tab at x = 300 with width 120 gives
        // 360.
        if (!tabBarEditMode) {
            allowHoverBubbleToShow(16);

            // 获取tab在屏幕的位置
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // 开启tab的编辑模式，并同步tab的位置
            startTabBarEditMode(isTranslateLeft, position, totalTab, (int) (location[0] + v.getWidth() * 0.5f));
        }
    }

    @Override
    public void onTabEditDone(List<Integer> list, Scene scene,  int fromIndex, int toIndex) {
        try {
            BIReporter.report_3F04AB94B6(String.valueOf(scene.getSceneId()), scene.getSceneName(), fromIndex + "," + toIndex);
        } catch (Exception e) {
            Logger.d(TAG, "onTabEditDone BIReport error: " + e.toString());
        }

        mMoveSceneTabBubbleGuide.tryToHideBubbleGuide();
        mEditTabHoverGuide.tryToHideBubbleHover(-1);

        endTabBarEditMode();

        int[] result = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }

        mlMainViewModel.reOrderSceneFile(result);
        toastView.setContent(1, "场景排序成功");
        toastView.show(mHostActivity, DURATION_TOAST);
    }

    // 移动场景蒙版引导；但是只有在编辑模式下显示，所以无需判断是否显示
    @Override
    public  void onTabSwap(int fromIndex, int toPosition) {
        mMoveSceneTabBubbleGuide.tryToHideBubbleGuide();
        mEditTabHoverGuide.tryToHideBubbleHover(-2);
        mainScenesBodyView.swapPage(fromIndex, toPosition);
    }

    @Override
    public void onTabSwapDone(int currentPosition, View tabItemView) {
        mMoveSceneTabBubbleGuide.tryToShowBubbleGuide(tabItemView, 250);

        // 更新背景位置
        if (scenesDatas.size() > 1) {
            int maxWidth = 192;
            int itemWidth = maxWidth / (scenesDatas.size() - 1);
            int start = itemWidth * currentPosition;
            backgroundView.scrollTo(start, 0);
        } else {
            backgroundView.scrollTo(0, 0);
        }
    }

    @Override
    public void onBackDoorMode() {
        Logger.d(TAG, "onBackDoorMode()");
        if (mSecretKeyManager != null) {
            mSecretKeyManager.mlLauncherBackDoor();
        }
    }

    @Override
    public void onTabTranslate(int fromPosition, int toPosition, float fraction) {
        if (scenesDatas.size() > 1) {
            int maxWidth = 192;
            int itemWidth = maxWidth / (scenesDatas.size() - 1);
            int left = (int) (fromPosition * itemWidth + (toPosition - fromPosition) * fraction * itemWidth);
            backgroundView.scrollTo(left, 0);
        }
    }

    @Override
    public void onTabRenameDone(int index, String name, Scene scene) {
        mlMainViewModel.saveSceneFile(index, scene);
        toastView.setContent(1, "场景名称已修改成功");
        toastView.show(mHostActivity, DURATION_TOAST);
        try{
            BIReporter.report_39AFC8BF4D(String.valueOf(index), String.valueOf(scene.getSceneId()), scene.getSceneName(), scene.getDisplayTitle());
        } catch (Exception e){
        }

    }

    // ----------------------------------WidgetInterface-----------------------------------------------------------

    private void gotoWidgetListActivity(Widget selectedWidget, String toastText) {
        mAddCardHoverGuide.tryToHideBubbleHover(-1);
        try {
            Intent intent = new Intent(mHostActivity, WidgetListActivity.class);
            intent.putExtra("key_x", selectedWidget.position_x);
            intent.putExtra("key_y", selectedWidget.position_y);
            if(!TextUtils.isEmpty(toastText)) {
                intent.putExtra("key_show_widget_deleted_toast", true);
                intent.putExtra("key_toast_content", toastText);
            }
            mHostActivity.startActivity(intent);


            BIReporter.report_30F9953E58(intent.getComponent().getShortClassName(),
                    ComponentRouteManager.INSTANCE.getNameByClass(intent.getComponent().getShortClassName()),
                    "", "componentId 无"
                            + " position " + selectedWidget.position_x + " " + selectedWidget.position_y + " sceneName " + Scene.Companion.getCurrentScene().getSceneName()); //选择卡片界面

            BIReporter.report_3E02EE256E(String.valueOf(mainScenesBodyView.getCurrentItem()),
                    String.valueOf(Scene.Companion.getCurrentScene().getSceneId()),
                    Scene.Companion.getCurrentScene().getSceneName(), selectedWidget.position_x + " " + selectedWidget.position_y
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemWidgetClick(Widget selectedWidget) {
        if(widgetEditMode) return;
        // 跳转成功后需要把新增卡片引导收起来
        if (selectedWidget.component == null) {
            gotoWidgetListActivity(selectedWidget, null);
        } else {
            Logger.d(TAG, "onItemWidgetClick: component: " + selectedWidget.component);
            try {
                // get(0) throws on an empty resource list, which lands in the catch and shows the
                // no-such-function toast.
                Resource resource = selectedWidget.component.getResources().get(0);
                if (WidgetStatusUtils.getComponentStatus(selectedWidget)) {
                    // 被点击的卡片需要置前
                    selectedWidget.widgetContainer.bringToFront();

                    // 处理下载卡片跳转到安装页面的情况
                    if (selectedWidget.component.getCardStyle() == 9 && TextUtils.isEmpty(selectedWidget.component.getResources().get(0).getResSource())) {
                        String packageName = getCorrectPackageName(resource);
                        boolean isAppInstalled = CheckAppExistUtil.checkApkExist(mHostActivity, packageName);
                        if (isAppInstalled) { // 所要安装的包已安装
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.MAIN");
                            intent.addCategory("android.intent.category.LAUNCHER");
                            PackageManager pm = mHostActivity.getPackageManager();
                            List<ResolveInfo> mApps = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
                            ApplicationInfo applicationInfo = null;
                            // Every launcher activity of the package is compared, so when several
                            // match, the last one in the query result wins.
                            for (ResolveInfo resolveInfo : mApps) {
                                if (resolveInfo.activityInfo.packageName.equals(getCorrectPackageName(resource))) {
                                    applicationInfo = new ApplicationInfo(pm, resolveInfo, null);
                                    Logger.d("AppDownload", "onChanged: resolveInfo.activityInfo.packageName: " + resolveInfo.activityInfo.packageName);
                                    Logger.d("AppDownload", "onChanged: resolveInfo.activityInfo.name: " + resolveInfo.activityInfo.name);
                                }
                            }
                            if (applicationInfo != null) {
                                selectedWidget.component.getResources().remove(0);
                                List<Resource> resources = selectedWidget.component.getResources();
                                Resource resource1 = new Resource(new ActionUrl(applicationInfo.componentName.getClassName(), "activity", "",
                                        "", null, applicationInfo.componentName.getPackageName()), applicationInfo.iconRes,
                                        null, null, null, null, null, null,
                                        null, null, null, applicationInfo.downloadType == -1 ? applicationInfo.getPackageName() : applicationInfo.getComponentName().getPackageName(),
                                        0, null, null, null, null, new ArrayList<>(), 0, null,
                                        applicationInfo.getComponentName().getClassName(), null, null, 0, applicationInfo.downloadType, null);
                                resources.add(resource1);
                            }
                        }
                    }

                    View targetView = selectedWidget.widgetContainer;
                    ActivityOptions options = transitionsAnimHandler.getActivityLaunchOptions(mHostActivity, targetView);
                    // A false result means no page was opened for this resource, so the code falls
                    // through to download handling using the resource's package.
                    if(!ComponentRouteManager.skipComponentPage("componentId " + selectedWidget.component.getComponentId() + " position " + selectedWidget.position_x + " " + selectedWidget.position_y + " sceneName " + Scene.Companion.getCurrentScene().getSceneName(),
                            mHostActivity, 0, resource, options)) {
                        String packageName = null;
                        if(resource.getActionUrl() != null) {
                            packageName = resource.getActionUrl().getPackageName();
                        }
                        if(packageName == null) {
                            return;
                        }
                        // Download decision for style 9: offline shows the connect toast,
                        // downloading or waiting shows the preparing toast, and an entry in the
                        // download map restarts the download unless it is really running. An
                        // unknown package starts a fresh download only when online.
                        if (selectedWidget.component.getCardStyle() != null && 9 == selectedWidget.component.getCardStyle()) {
                            // 卡片样式是9，即应用下载需要单独适配。否则沿用原来的方式
                            if (!NetworkUtils.isConnected()) {
                                toastView.setContent(2, mHostActivity.getResources().getString(R.string.ml_main_please_connect_to_internet));
                                toastView.show(mHostActivity, DURATION_TOAST);
                            } else if (AppDownloadManager.Companion.checkIsDownloadingOrWaiting(packageName)) {
                                //正在下载的，给toast提示
                                toastView.setContent(2, mHostActivity.getResources().getString(R.string.ml_main_app_is_preparing));
                                toastView.show(mHostActivity, DURATION_TOAST);
                            } else if (AppDownloadManager.Companion.checkIsInDownloadMap(packageName)) {
                                //在下载map中的
                                // 判断正在下载的真实状态
                                if (AppDownloadManager.Companion.checkIsRealDownloadingOrInstalling(packageName) || !NetworkUtils.isConnected()) {
                                    toastView.setContent(2, mHostActivity.getResources().getString(R.string.ml_main_app_is_preparing));
                                    toastView.show(mHostActivity, DURATION_TOAST);
                                } else {
                                    appDownload(selectedWidget, resource);
                                }
                            } else {
                                if (NetworkUtils.isConnected()) {
                                    appDownload(selectedWidget, resource);
                                }
                            }
                        } else {
                            Logger.d("AppDownload", "onItemWidgetClick: 执行引导下载逻辑");
                            // Other card styles go through the download prompt dialog in
                            // intrigueDownload.
                            intrigueDownload(selectedWidget, resource);
                        }
                    }
                    else {
                        String packageName = null;
                        if(resource.getActionUrl() != null) {
                            packageName = resource.getActionUrl().getPackageName();
                        }
                        if(packageName == null) {
                            return;
                        }
                        // The page opened, so the download manager is told the package is present.
                        AppDownloadManager.Companion.notifyAppInstalled(packageName);
                    }
                } else {
                    // Component type 10003 is only told it is disabled; other types get a dialog
                    // that can delete the card or replace it.
                    if (10003 == selectedWidget.component.getComponentType()) {
                        toastView.setContent(2, mHostActivity.getString(R.string.ml_widget_app_widget_disable));
                        toastView.show(mHostActivity, DURATION_TOAST);
                    } else {
                        // Only one disable dialog exists at a time; an older one is dismissed
                        // first.
                        if (widgetDisableDialog != null) {
                            widgetDisableDialog.dismiss();
                            widgetDisableDialog = null;
                        }

                        String cardName = "";
                        try {
                            cardName = selectedWidget.component.getResources().get(0).getTitle().get(0);
                        } catch (Exception ignored) {
                        }
                        widgetDisableDialog = new TwoLineDialog(mHostActivity);
                        widgetDisableDialog.setRightCancel(false);
                        widgetDisableDialog.setDialogTitle(cardName + mHostActivity.getResources().getString(R.string.ml_widget_widget_disable));
                        widgetDisableDialog.setDialogContent(mHostActivity.getResources().getString(R.string.ml_widget_widget_disable_des));
                        widgetDisableDialog.setLeftText(mHostActivity.getResources().getString(R.string.ml_widget_delete_widget));
                        widgetDisableDialog.setRightText(mHostActivity.getResources().getString(R.string.ml_widget_add_widget));
                        widgetDisableDialog.setOnDialogListener(new OnDialogListener() {
                            @Override
                            public void onLeftClick() {
                                // The left button deletes with a toast. The right button deletes
                                // silently and passes the toast text to the widget list so that
                                // screen can show it.
                                widgetDisableDialog = null;
                                deleteWidget(selectedWidget.widgetContainer, true);
                            }

                            @Override
                            public void onRightClick() {
                                widgetDisableDialog = null;
                                String toastText = deleteWidget(selectedWidget.widgetContainer, false);
                                gotoWidgetListActivity(selectedWidget, toastText);
                            }

                            @Override
                            public void onBackDismiss() {
                                selectedWidget.widgetContainer.requestFocus();
                                widgetDisableDialog = null;
                            }
                        });
                        widgetDisableDialog.show(mHostActivity);
                    }
                }
            } catch (Exception e) {
                toastView.setContent(2, mHostActivity.getString(R.string.ml_main_no_such_function));
                toastView.show(mHostActivity, DURATION_TOAST);
                e.printStackTrace();
            }
            reportWidgetClick(selectedWidget);
        }


        mAddCardBubbleGuide.tryToHideBubbleGuide();
        mMoveNewCardHoverGuide.tryToHideBubbleHover(-2);
        mMoveNormalCardBubbleGuide.tryToHideBubbleGuide();
        mEditCardHoverGuide.tryToHideBubbleHover(-2);
        mAddCardHoverGuide.tryToHideBubbleHover(-2);
        mMoveCardHoverGuide.tryToHideBubbleHover(-2);
    }

    /**
     * Card style 9 adds its first resource name as the package. Any exception, including unboxing
     * a null card style, is printed and the click goes unreported.
     */
    private void reportWidgetClick(Widget widget) {
        try {
            String packageName = "";
            if (widget.component.getCardStyle() == 9) {
                packageName = widget.component.getResources().get(0).getResName();
            }
            BIReporter.report_3A3930405F(String.valueOf(mainScenesBodyView.getCurrentItem()),
                    String.valueOf(Scene.Companion.getCurrentScene().getSceneId()),
                    Scene.Companion.getCurrentScene().getSceneName(), widget.position_x + " " + widget.position_y, String.valueOf(widget.component.getCardStyle()),
                    String.valueOf(widget.component.getComponentType()), widget.component.getComponentName(""), String.valueOf(widget.component.getComponentId()),
                    String.valueOf(widget.component.getVersion()), widget.component.getComponentContentId(""), "", String.valueOf(widget.focusNum), packageName); //卡片点击
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to download an app. Offline shows a connect toast with a fresh ToastView; an
     * empty package only logs. A package already downloading or waiting reopens the progress
     * dialog. Otherwise a pick dialog is shown whose confirm button checks the network and free
     * space again before starting.
     */
    private void intrigueDownload(Widget selectedWidget, Resource resource) {
        String finalPackageName = getCorrectPackageName(resource);
        long[] sd = MemoryUtils.getFlashSpace();
        // Index 1 is treated as the total and index 0 as the free amount, both divided by 1024
        // before they are compared with the dialog's size.
        long romTotal = sd[1] / 1024;
        long romFree = sd[0] / 1024;

        if (NetworkUtils.isConnected()) {
            if (!TextUtils.isEmpty(finalPackageName)) {

                if (AppDownloadManager.Companion.checkIsDownloadingOrWaiting(finalPackageName)) {
                    dismissAllDialog();
                    buildDownloadingDialog(selectedWidget, resource, finalPackageName);

                    try {
                        if (downloadingDialog.getStatus() == 1 || downloadingDialog.getStatus() == 5) {
                            BIReporter.report_3AAA80965E("1");
                        } else if (downloadingDialog.getStatus() == 2) {
                            BIReporter.report_3AAA80965E("2");
                        }
                    } catch (Exception e) {
                    }

                } else {
                    dismissAllDialog();
                    pickDialog = new PickDialog(mHostActivity);
                    pickDialog.setRightCancel(true);
                    pickDialog.setLeftClickable(false);
                    pickDialog.setDialogType(0);
                    pickDialog.setOnDialogListener(new OnDialogListener() {
                        @Override
                        public void onLeftClick() {
                            if (NetworkUtils.isConnected()) {
                                try {
                                    BIReporter.report_359D07FF8C("1");
                                } catch (Exception e) {
                                    //
                                }

                                if (pickDialog.getCurrentSize() != null &&
                                        (pickDialog.getCurrentSize() * 3) > (romFree - Math.min(romTotal, 512000L))) {
                                    selectedWidget.widgetContainer.requestFocus();
                                    buildStorageErrorDialog(selectedWidget, resource);
                                } else {
                                    // A missing download type defaults to 2, the same default
                                    // appDownload uses.
                                    int downloadType = resource.getDownloadType() == null ? 2 : resource.getDownloadType();
                                    AppDownloadManager.Companion.startDownloadApp(mHostActivity, finalPackageName, -1, downloadType, false);
                                    buildDownloadingDialog(selectedWidget, resource, finalPackageName);
                                    BIReporter.report_3AAA80965E("1");
                                }
                            } else {
                                selectedWidget.widgetContainer.requestFocus();
                                buildNetErrorDialog(selectedWidget, resource);
                            }
                        }

                        @Override
                        public void onRightClick() {
                            selectedWidget.widgetContainer.requestFocus();
                            try {
                                BIReporter.report_359D07FF8C("0");
                            } catch (Exception e) {
                                //
                            }
                            dismissAllDialog();
                        }

                        @Override
                        public void onBackDismiss() {
                            onRightClick();
                        }
                    });
                    // The dialog is shown before parse is called with the package, so the package
                    // information is filled into a dialog that already exists.
                    pickDialog.show(mHostActivity);
                    pickDialog.parse(finalPackageName);

                    try {
                        BIReporter.report_3AAA80965E("0");
                    } catch (Exception e) {
                    }
                }
            } else {
                Logger.d("AppDownload", "intrigueDownload: packageName 空");
            }
        } else {
            // A new ToastView replaces the field, so later toasts go through this instance.
            toastView = new ToastView(mHostActivity);
            toastView.setContent(2, mHostActivity.getResources().getString(R.string.ml_main_please_connect_to_internet));
            toastView.show(mHostActivity, DURATION_TOAST);
        }
    }

    /**
     * Storage error dialog (type 1): the left button starts a fixed activity of another package
     * through AppHelper.startApp, and the right button or back returns focus to the card.
     */
    private void buildStorageErrorDialog(Widget selectedWidget, Resource resource) {
        dismissAllDialog();
        pickDialog = new PickDialog(mHostActivity);
        pickDialog.setRightCancel(true);
        pickDialog.setDialogType(1);
        pickDialog.parse(getCorrectPackageName(resource));
        pickDialog.setOnDialogListener(new OnDialogListener() {
            @Override
            public void onLeftClick() {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.ralsadex.guard", "com.ralsadex.guard.mainmenu.main.activity.MainMenuActivity"));
                AppHelper.startApp(mHostActivity, null, null, intent, "com.ralsadex.cyberui");
            }

            @Override
            public void onRightClick() {
                selectedWidget.widgetContainer.requestFocus();
            }

            @Override
            public void onBackDismiss() {
                onRightClick();
            }
        });
        pickDialog.show(mHostActivity);

        try {
            BIReporter.report_3AAA80965E("4");
        } catch (Exception e) {
        }
    }

    /**
     * Network error dialog (type 2): the left button retries intrigueDownload when online, or
     * shows the connect toast when offline; the right button starts the network-settings action;
     * back dismisses every dialog.
     */
    private void buildNetErrorDialog(Widget selectedWidget, Resource resource) {
        dismissAllDialog();
        pickDialog = new PickDialog(mHostActivity);
        pickDialog.setRightCancel(false);
        pickDialog.setDialogType(2);
        pickDialog.parse(getCorrectPackageName(resource));
        pickDialog.setOnDialogListener(new OnDialogListener() {
            @Override
            public void onLeftClick() {
                if (!NetworkUtils.isConnected()) {
                    toastView = new ToastView(mHostActivity);
                    toastView.setContent(2, mHostActivity.getResources().getString(R.string.ml_main_please_connect_to_internet));
                    toastView.show(mHostActivity, DURATION_TOAST);
                } else {
                    selectedWidget.widgetContainer.requestFocus();
                    intrigueDownload(selectedWidget, resource);
                }
            }

            @Override
            public void onRightClick() {
                Logger.d(TAG, "onRightClick: 跳转到网络设置");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.NETWORKSETTINGS");
                AppHelper.startApp(mHostActivity, null, null, intent, "com.ralsadex.cyberui");
            }


            @Override
            public void onBackDismiss() {
                selectedWidget.widgetContainer.requestFocus();
                dismissAllDialog();
            }
        });
        pickDialog.show(mHostActivity);

        try {
            BIReporter.report_3AAA80965E("3");
        } catch (Exception e) {
        }
    }

    /**
     * Uses the package of the action URL and falls back to the default action URL when that
     * package is empty. The result can be empty, or null when the first package is null and no
     * default URL exists.
     */
    private String getCorrectPackageName(Resource resource) {
        String finalPackageName = "";
        if (resource.getActionUrl() != null) {
            finalPackageName = resource.getActionUrl().getPackageName();
        }
        if (TextUtils.isEmpty(finalPackageName) && resource.getDefaultActionUrl() != null) {
            finalPackageName = resource.getDefaultActionUrl().getPackageName();
        }
        return finalPackageName;
    }

    /**
     * Shows download progress for packageName. On failure the progress is reset and the network
     * error dialog is offered. On success the resource is launched and the progress reset. Both
     * callbacks act only while downloadingDialog is still set, so a dialog already cleared by
     * dismissAllDialog does nothing.
     */
    private void buildDownloadingDialog(Widget selectedWidget, Resource resource, String packageName) {
        selectedWidget.widgetContainer.requestFocus();

        downloadingDialog = new DownloadingDialog(mHostActivity, packageName, toastView);
        downloadingDialog.parse(packageName);
        downloadingDialog.setDownloadStatusListener(new DownloadStatusListener() {
            @Override
            public void onDownloadFail() {
                if (downloadingDialog != null) {
                    downloadingDialog.setToast(null);
                    downloadingDialog.resetProgress();
                    Logger.d("AppDownload", "onDownloadFailed: 清除前台弹窗，弹网络窗");
                    selectedWidget.widgetContainer.requestFocus();
                    buildNetErrorDialog(selectedWidget, resource);
                }
            }

            @Override
            public void onDownloadSuccess() {
                try {
                    BIReporter.report_31DA53D6FB(packageName, "" + selectedWidget.component.getCardStyle(),
                            "" + selectedWidget.component.getComponentType(), selectedWidget.component.getComponentName(""), "" + selectedWidget.component.getComponentId());
                } catch (Exception e) {
                }


                if (downloadingDialog != null) {
                    Logger.d(TAG, "onDownloadSuccess: 自动跳转");
                    ComponentRouteManager.skipComponentPage("com.ralsadex.cyberui", mHostActivity, 0, resource, null);

                    downloadingDialog.setToast(null);
                    downloadingDialog.resetProgress();
                    selectedWidget.widgetContainer.requestFocus();
                }
            }
        });
        downloadingDialog.setOnClickListener(new OnDialogListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onBackDismiss() {
                selectedWidget.widgetContainer.requestFocus();
            }
        });
        downloadingDialog.show(mHostActivity);
    }

    @Override
    public void onItemWidgetChildClick(Widget selectedWidget, View view, int index, Object resource) {
        // 跳转成功后需要把新增卡片引导收起来
        mAddCardBubbleGuide.tryToHideBubbleGuide();
        mMoveNewCardHoverGuide.tryToHideBubbleHover(-2);
        mMoveNormalCardBubbleGuide.tryToHideBubbleGuide();
        mEditCardHoverGuide.tryToHideBubbleHover(-2);
        mAddCardHoverGuide.tryToHideBubbleHover(-2);
        mMoveCardHoverGuide.tryToHideBubbleHover(-2);
        boolean hasPackageName = false;
        if (Scene.Companion.getCurrentScene() != null) {
            try {
                view.bringToFront();
                ActivityOptions options = transitionsAnimHandler.getActivityLaunchOptions(mHostActivity, view);
                Logger.d(TAG, "onItemWidgetChildClick: resource:" + resource);
                hasPackageName = ComponentRouteManager.skipComponentPage("componentId " + selectedWidget.component.getComponentId() + " position " + selectedWidget.position_x + " " + selectedWidget.position_y + " sceneName " + Scene.Companion.getCurrentScene().getSceneName(), mHostActivity, index, resource, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(!hasPackageName) {
            Logger.d(TAG, "跳转失败");
            try {
                Logger.d(TAG, "onItemWidgetChildClick: data的类型是resource");
                if (resource instanceof Resource) {
                    intrigueDownload(selectedWidget, (Resource) resource);
                }
            } catch (Exception e) {
                toastView.setContent(2, mHostActivity.getString(R.string.ml_main_no_such_function));
                toastView.show(mHostActivity, DURATION_TOAST);
            }
        }
    }

    @Override
    public void onItemWidgetFocus(WidgetContainer cardView) {
        Logger.d("HoverBubbleGuideUtils", "onItemWidgetFocus");
        maskBubbleHandler.removeCallbacksAndMessages(null);
        centerFocusWidget(cardView);
        onCardItemFocusShowBubble(cardView);
        if (widgetEditMode && widgetEditMenuView != null) {
            if (cardView != widgetEditMenuView.getWidgetContainer()) {
                handleErrorWidgetEdit();
            }
        }

        if (tabBarEditMode && tabBarEditMenuView != null) {
            handleErrorTabEdit();
        }

        dismissAllDialog();
    }

    @Override
    public void onItemWidgetUnFocus(WidgetContainer cardView) {
        if (showBubbleHandler != null) {
            showBubbleHandler.removeCallbacksAndMessages(null);
            showBubbleHandler = null;
        }

        maskBubbleHandler.removeCallbacksAndMessages(null);

        mAddCardBubbleGuide.tryToHideBubbleGuide();
        mAddCardHoverGuide.tryToHideBubbleHover(-2);
        mMoveNewCardHoverGuide.tryToHideBubbleHover(-2);
        mEditCardHoverGuide.tryToHideBubbleHover(-2);
        mMoveCardHoverGuide.tryToHideBubbleHover(-2);
    }

    /**
     * Set to true or false by handleVoiceMessage when the voice panel shows or hides, and reset on
     * every resume; while true, losing tab focus does not pull focus into the body.
     */
    private boolean isVoice = false;

    /**
     * true表示可以点击了，需要显示toast,
     * false表示不能点击，没有任何反应即可
     */
    @Override
    public boolean onNeedShowToast(boolean isLeftEdge) {
        boolean result = false;
        if (isLeftEdge) {
            if (!mainScenesBodyView.hasLeft()) {
                result = false;
            } else {
                toastView.setContent(2, mHostActivity.getString(R.string.ml_main_toast_change_left_page_tips));
                result = true;
            }
        } else {
            if (!mainScenesBodyView.hasRight()) {
                result = false;
            } else {
                toastView.setContent(2, mHostActivity.getString(R.string.ml_main_toast_change_right_page_tips));
                result = true;
            }
        }
        if (result) {
            // On dismissal, the flag is cleared, any running slide animator is ended, and the tab
            // bar is realigned with the body's current scroll.
            toastView.setOnToastDismissListener(new ToastView.OnToastDismissListener() {
                @Override
                public void onDismiss() {
                    needChangeScenesHideToast = false;

                    if (tabBarAnimator != null) {
                        tabBarAnimator.end();
                        tabBarAnimator = null;
                    }
                    mainTabbarView.scrollTo(0, mainScenesBodyView.getScenesScrollY());
                }
            });
            if (HitWallToastUtils.showHitWallToast()) {
                toastView.show(mHostActivity, 3000);
            } else {
                toastView.fakeShow(3000);
            }
            // Lets the next onTabSelected hide this toast when the user actually changes scene.
            needChangeScenesHideToast = true;
            if (mainScenesBodyView.getScenesScrollY() != 0) {
                int tabBarHeightWithMargin = mainTabbarView.getHeight()
                        + mHostActivity.getResources().getDimensionPixelSize(R.dimen.ml_main_tab_bar_top_margin);

                mainTabbarView.scrollTo(0, tabBarHeightWithMargin);
                tabBarAnimator = ValueAnimator.ofFloat(0, 1);
                tabBarAnimator.setDuration(500);
                tabBarAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                tabBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float percent = (float) animation.getAnimatedValue();
                        float gap = tabBarHeightWithMargin * percent;

                        mainTabbarView.scrollTo(0, (int) (tabBarHeightWithMargin - gap));
                    }
                });
                tabBarAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // 需要更新tab的模糊背景
                        mainTabbarView.setShouldBlur(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 需要更新tab的模糊背景
                        mainTabbarView.setShouldBlur(false);
                        tabBarAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                tabBarAnimator.start();
            }
        }
        return result;
    }

    @Override
    public void onNeedChangePage(boolean isLeftEdge) {
        try {
            if (isLeftEdge) {
                if (mainScenesBodyView.hasLeft()) {
                    mainTabbarView.toLeft();
                }
            } else {
                if (mainScenesBodyView.hasRight()) {
                    mainTabbarView.toRight();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAddScene(Scene scene) {
        isNeedToShowAddGuide = true;
        weatherContainer.setAlpha(0f);
        mainTabbarView.addTabItem(scene);
        mainScenesBodyView.addPage(scene);
        mainScenesBodyView.showWidgetsPage(scenesDatas.size() - 1, scene, false, false, new IScenesAnimStatusChangeListener() {
            @Override
            public void onStart(int position) {
                mainTabbarView.requestFocus();
            }

            @Override
            public void onEnd(int position) {
            }
        });
        mainScenesBodyView.saveCurrentScenes();
        showTimeBootAnim();
        backgroundView.hideMask();
        toastView.setContent(1, scene.getDisplayTitle() + "场景添加成功");
        toastView.show(mHostActivity, DURATION_TOAST);
    }

    @Override
    public void onEditWidget(WidgetContainer widgetContainer, boolean isTouching) {
        if (!widgetEditMode) {
            allowHoverBubbleToShow(15);
            mMoveNewCardHoverGuide.tryToHideBubbleHover(-1);
            mEditCardHoverGuide.tryToHideBubbleHover(-1);
            startWidgetEditMode(widgetContainer, isTouching);
        }
    }

    // 标记蒙版气泡已展示，同时放开对应的悬停气泡
    private void allowHoverBubbleToShow(int maskBubbleType) {
        SPUtils.getInstance(SP_FILE_NAME).put(maskBubbleType + " has shown", true);
        int hoverBubbleType;
        if (maskBubbleType == 15) {
            mHasShownNewCardMaskBubble = true;
            hoverBubbleType = 4;
        } else if (maskBubbleType == 16) {
            mHasShownNewSceneMaskBubble = true;
            hoverBubbleType = 10;
        } else {
            return;
        }
        SPUtils.getInstance(SP_FILE_NAME).put(String.valueOf(hoverBubbleType), true);
    }

    @Override
    public void onSwapWidget(WidgetContainer widgetContainer, int direction) {
        mMoveNormalCardBubbleGuide.tryToHideBubbleGuide();
        Logger.d("悬停气泡", "onSwapWidget，卡片移动悬停气泡隐藏");
        mMoveCardHoverGuide.tryToHideBubbleHover(-2);
    }

    @Override
    public void onSwapWidgetStatusChange(WidgetContainer widgetContainer, boolean isScrolling, boolean shouldBlur) {
        BaseWidgetStyle baseWidgetStyle = widgetContainer.getBaseWidgetStyle();
        if (baseWidgetStyle instanceof WidgetStyle24) {
            ((WidgetStyle24) baseWidgetStyle).onScrollState(isScrolling);
        }
        if (shouldBlur && isScrolling) {
            mainTabbarView.setShouldBlur(true);
        }
    }

    @Override
    public void onSwapDone(WidgetContainer widgetContainer) {
        mMoveNormalCardBubbleGuide.tryToShowBubbleGuide(widgetContainer, 250);
        if (widgetMaskView != null) {
            widgetMaskView.invalidate();
        }
    }

    @Override
    public void onEditDone(WidgetContainer widgetContainer) {
        endWidgetEditMode(widgetContainer);
        mainScenesBodyView.saveCurrentScenes();
        mMoveNormalCardBubbleGuide.tryToHideBubbleGuide();
        mMoveCardHoverGuide.tryToHideBubbleHover(-1);
        mainScenesBodyView.post(() -> centerFocusWidget(widgetContainer));
    }

    @Override
    public void onSwaping(WidgetContainer widgetContainer, int swapType, int position, float fraction, int offsetY, WidgetContainer.ContainerSize targetSize) {
        if (swapType == 0) {
            // 顶部卡片回顶，其余卡片滚动到屏幕中间
            int scrollY = (int) ((widgetContainer.getWidget().position_y == 0 ? -offsetY
                    : targetSize.top + targetSize.height / 2 + 380 - 540 - offsetY) * fraction);
            mainScenesBodyView.controlScrollBy(0, scrollY, false);
        }
    }

    /**
     * The menu view is inflated once and reused. An empty slot offers only sorting. The menu is
     * anchored at the card's horizontal centre and its visible centre plus half its height, so
     * centre 500 and height 200 place it at y = 600.
     */
    private void showWidgetEditMenu(WidgetContainer widgetContainer, boolean isTouching) {
        if (widgetEditMenuView == null) {
            widgetEditMenuView = (WidgetEditMenuView) LayoutInflater.from(mHostActivity).inflate(R.layout.ml_main_layout_widget_edit_menu, null, false);
        }

        if (widgetContainer.getWidget().component == null) {
            widgetEditMenuView.setOnlyShowSort(true);
        } else {
            widgetEditMenuView.setOnlyShowSort(false);
        }

        widgetEditMenuView.setWidgetContainer(widgetContainer);
        widgetEditMenuView.setOnEditMenuListener(new OnEditMenuListener() {
            @Override
            public void onEditItemSort() {
                Log.d("HoverBubbleGuideUtils", "onTabBarEditSelect sort");
                //顺序刷新。必须加
                widgetContainer.requestFocus();

                // Status 2 puts the mask into card-sorting mode, and the card's LauncherGridView
                // enters edit mode so key presses move the card.
                widgetMaskView.setStatus(2, widgetContainer);
                if(widgetContainer.getParent() != null) {
                    ((LauncherGridView)widgetContainer.getParent()).setEditMode(true);
                }
            }

            @Override
            public void onEditItemDelete() {
                // Editing is ended first, so the report and mask reset use the card before
                // deleteWidget rearranges the grid.
                Log.d("HoverBubbleGuideUtils", "onTabBarEditSelect delete");

                endWidgetEditMode(widgetContainer);
                deleteWidget(widgetContainer, true);
                mainScenesBodyView.endWidgetEdit();
            }

            @Override
            public void onEditItemRename() {
            }

            @Override
            public void onCancel() {
                Logger.d("菜单编辑", "onCancel");
                endWidgetEditMode(widgetContainer);
                widgetContainer.requestFocus();
                mainScenesBodyView.endWidgetEdit();
            }
        });
        Rect rect = new Rect();
        widgetContainer.getGlobalVisibleRect(rect);
        int y = rect.centerY() + widgetContainer.getHeight() / 2;
        widgetEditMenuView.addToRoot(rect.centerX(), y, mHostActivity);
        Logger.d("菜单编辑", "focusView: " + containerFl.findFocus());
        reportOnShow(widgetContainer, isTouching);
    }

    // 上报的最近一次启动菜单时的mainTabbarView选中场景id
    private void reportOnShow(WidgetContainer widgetContainer, boolean isTouching) {
        if (mainTabbarView == null || scenesDatas == null) {
            return;
        }
        final int position = mainTabbarView.getCurrentTabPosition();
        if (position < 0 || position >= scenesDatas.size()) {
            return;
        }

        String touchOrKey = isTouching ? "2" : "1";
        Scene scene = scenesDatas.get(position);
        Component component = widgetContainer.getWidget().component;
        if (component == null) {
            try {
                BIReporter.report_3F1BE1EDE6(String.valueOf(position), String.valueOf(scene.getSceneId()), scene.getSceneName(),
                        "", "", "", "",
                        "", "", "", "排序", touchOrKey);
            } catch (Exception e) {
            }
        } else {
            List<Resource> resources = component.getResources();
            int style = (component.getCardStyle() == null) ? -1 : component.getCardStyle();
            String packageName = (9 == style && resources != null && !resources.isEmpty()) ? resources.get(0).getResName() : "";
            String componentType = String.valueOf(component.getComponentType());
            String componentName = component.getComponentName("");
            String componentId = String.valueOf(component.getComponentId());
            String version = String.valueOf(component.getVersion());
            String monitor = component.getComponentContentId("");
            try {
                BIReporter.report_3F1BE1EDE6(String.valueOf(position), String.valueOf(scene.getSceneId()), scene.getSceneName(),
                        String.valueOf(style), packageName, componentType, componentName,
                        componentId, version, monitor, "排序、删除", touchOrKey);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 删除卡片
     */
    private String deleteWidget(WidgetContainer widgetContainer, boolean showToast) {
        if(widgetContainer == null) {
            return null;
        }
        if(widgetContainer.getWidget() == null) {
            return null;
        }
        Widget widget = widgetContainer.getWidget();
        Log.i("WidgetLog", "deleteWidget: " + widget);
        if (widget.component != null) {
            try {
                String packageName = "";
                if (widget.component.getCardStyle() == 9) {
                    packageName = widget.component.getResources().get(0).getResName();
                }
                BIReporter.report_3580C628A0(String.valueOf(mainScenesBodyView.getCurrentItem()),
                        String.valueOf(Scene.Companion.getCurrentScene().getSceneId()), String.valueOf(Scene.Companion.getCurrentScene().getSceneName()),
                        widgetContainer.getWidget().position_x + " " + widgetContainer.getWidget().position_y, String.valueOf(widget.component.getCardStyle()),
                        String.valueOf(widget.component.getComponentType()), widget.component.getComponentName(""), String.valueOf(widget.component.getComponentId()),
                        String.valueOf(widget.component.getVersion()), widget.component.getComponentContentId(""), packageName); //删除
            } catch (Exception e) {
                e.printStackTrace();
            }

            //应用小部件相关
            if (widget.component.getComponentType() != null && widget.component.getComponentType().equals(10003)) {
                if (widget.component.getResources() != null && !widget.component.getResources().isEmpty()) {
                    String appName = widget.component.getResources().get(0).getResName();
                    String appSource = widget.component.getResources().get(0).getResSource();
                    CA.of(MlAppsApi.class).onAppCardRemove(new AppsCardBean("", "", appName, appSource), Scene.Companion.getCurrentScene().getDisplayTitle());
                }
            } else if (widget.component.getComponentType() != null && widget.component.getComponentType().equals(10001)) {
                if (widget.component.getCardStyle() == 8 || widget.component.getCardStyle() == 15 || widget.component.getCardStyle() == 19) {
                    Integer subjectCardId = widget.component.getCardId();
                    Log.i("WidgetLog", "deleteWidget: " + subjectCardId);
                    if (subjectCardId != null) {
                        // The subject id is the card id minus 1000000; for example, 1000123 is
                        // sent as "123".
                        subjectCardId -= 1000000;
                        Log.i("WidgetLog", "deleteWidget: " + subjectCardId);
                        CA.of(MlSubjectApi.class).onSubjectCardRemove(String.valueOf(subjectCardId), Scene.Companion.getCurrentScene().getDisplayTitle());
                    }
                }
            }
        }

        if(widgetContainer.getParent() == null) {
            return null;
        }
        LauncherGridView launcherGridView = (LauncherGridView) widgetContainer.getParent();
        LauncherGrid launcherGrid = launcherGridView.getLauncherGrid();
        // The index is taken before the grid changes so focus can return to the same slot
        // afterwards.
        final int index = PositionUtils.getIndexFromPositionXY(widget.position_x, widget.position_y);
        DeleteSolution deleteSolution = new DeleteSolution(widget, launcherGrid);
        deleteSolution.solution();
        launcherGridView.updateLauncherGrid();
        mainScenesBodyView.saveCurrentScenes();

        launcherGridView.post(new Runnable() {
            @Override
            public void run() {
                Widget selectWidget = launcherGrid.getWidgetFromLeftTop(index);
                if (selectWidget == null) {
                    selectWidget = launcherGrid.getWidgetFromLeftTop(0);
                }

                selectWidget.widgetContainer.requestFocus();
            }
        });
        // An empty slot or a failing name lookup leaves the text as just the success suffix; the
        // text is returned even when showToast is false.
        String text = "";
        try {
            if (widget.component != null) {
                text = widget.component.getComponentName("");
            }
        } catch (Exception ignore) {
        }
        text = text + "卡片删除成功";
        if(showToast) {
            toastView.setContent(1, text);
            toastView.show(mHostActivity, DURATION_TOAST);
        }
        return text;
    }

    /**
     * The menu view is inflated once and reused. With only one tab, addToRoot receives true and
     * the report label names only renaming. The listener captures position and scene at open time,
     * so each menu action applies to the tab that opened the menu.
     */
    private void showTabBarEditMenu(boolean isFromTouching, int position, int totalTab, int globalX) {
        if (tabBarEditMenuView == null) {
            tabBarEditMenuView = (TabBarEditMenuView) LayoutInflater.from(mHostActivity).inflate(R.layout.ml_main_layout_tab_bar_edit_menu, null, false);
        }

        Scene scene = scenesDatas.get(position);
        tabBarEditMenuView.setOnEditMenuListener(new OnEditMenuListener() {
            @Override
            public void onEditItemSort() {
                mainTabbarView.requestFocus();
                mainTabbarView.sortTabItem(position);
            }

            @Override
            public void onEditItemRename() {
                try {
                    BIReporter.report_3FD7471C87(String.valueOf(position), String.valueOf(scene.getSceneId()), scene.getSceneName());
                } catch (Exception ignore) {
                }

                if (reNameScenesDialog != null) {
                    reNameScenesDialog.dismiss();
                    reNameScenesDialog = null;
                }
                // Collects every title except the renamed scene's own, so keeping the current name
                // is not reported as taken.
                List<String> existNames = new ArrayList<>();
                for(Scene scene: scenesDatas) {
                    existNames.add(scene.getDisplayTitle());
                }
                String oldName = existNames.remove(position);
                reNameScenesDialog = new ReNameScenesDialog(mHostActivity);
                reNameScenesDialog.setDialogTitle(mHostActivity.getResources().getString(R.string.ml_main_rename_tab_dialog_title));
                reNameScenesDialog.setLeftText(mHostActivity.getResources().getString(R.string.ml_main_confirm));
                reNameScenesDialog.setRightText(mHostActivity.getResources().getString(R.string.ml_main_back));
                reNameScenesDialog.setInputBoxText(oldName);
                reNameScenesDialog.setExistNames(existNames);
                reNameScenesDialog.setReNameScenesDialogListener(new ReNameScenesDialogListener() {
                    @Override
                    public void onShowToast(String text) {
                        toastView.setContent(2, text);
                        toastView.show(mHostActivity, DURATION_TOAST);
                    }

                    @Override
                    public void onConfirm(String name) {
                        endTabBarEditMode();

                        mainTabbarView.requestFocus();
                        // An empty or unchanged name only shows a not-modified toast; anything
                        // else goes to renameTabItem.
                        if(TextUtils.isEmpty(name) || name.equals(oldName)) {
                            toastView.setContent(1, oldName + "场景名称未修改");
                            toastView.show(mHostActivity, DURATION_TOAST);
                        } else {
                            mainTabbarView.renameTabItem(position, name);
                        }
                        reNameScenesDialog = null;
                    }

                    @Override
                    public void onCancel() {
                        endTabBarEditMode();

                        mainTabbarView.requestFocus();
                        reNameScenesDialog = null;
                    }
                });
                reNameScenesDialog.show(mHostActivity);
            }

            @Override
            public void onEditItemDelete() {
                if (deleteScenesDialog != null) {
                    deleteScenesDialog.dismiss();
                    deleteScenesDialog = null;
                }
                deleteScenesDialog = new TwoLineDialog(mHostActivity);
                deleteScenesDialog.setDialogTitle("删除" + scenesDatas.get(position).getDisplayTitle() + "场景");
                deleteScenesDialog.setDialogContent(mHostActivity.getResources().getString(R.string.ml_main_dialog_content_delete_scenes));
                deleteScenesDialog.setLeftText(mHostActivity.getResources().getString(R.string.ml_main_delete));
                deleteScenesDialog.setRightText(mHostActivity.getResources().getString(R.string.ml_main_cancel));
                deleteScenesDialog.setOnDialogListener(new OnDialogListener() {
                    @Override
                    public void onLeftClick() {
                        // deleteTabItem returns the removed scene or null. Only a non-null result
                        // removes the body page, ends editing and deletes the scene file at the
                        // same index.
                        Scene scene = mainTabbarView.deleteTabItem(position);
                        if (scene != null) {
                            mainScenesBodyView.deletePage(position);
                            endTabBarEditMode();
                            toastView.setContent(1, scene.getDisplayTitle() + "场景删除成功");
                            mlMainViewModel.deleteSceneFile(position);
                            toastView.show(mHostActivity, DURATION_TOAST);
                            try {
                                BIReporter.report_3146CAA454(String.valueOf(position), String.valueOf(scene.getSceneId()), scene.getSceneName());
                            } catch (Exception ignore) {
                            }
                        }
                        deleteScenesDialog = null;
                    }

                    @Override
                    public void onRightClick() {
                        endTabBarEditMode();

                        mainTabbarView.requestFocus();
                        deleteScenesDialog = null;
                    }

                    @Override
                    public void onBackDismiss() {

                    }
                });
                deleteScenesDialog.show(mHostActivity);
            }

            @Override
            public void onCancel() {
                mMoveSceneTabBubbleGuide.tryToHideBubbleGuide();
                endTabBarEditMode();

                mainTabbarView.requestFocus();
            }
        });
        tabBarEditMenuView.addToRoot(globalX, totalTab <= 1, mHostActivity);

        // 上报
        String sortOrRename = (totalTab <= 1) ? "重命名" : "排序、重命名、删除";
        try {
            if (isFromTouching) {
                BIReporter.report_32EEAC41E9(String.valueOf(scene.getSceneId()), scene.getSceneName(), sortOrRename, "2");
            } else {
                BIReporter.report_32EEAC41E9(String.valueOf(scene.getSceneId()), scene.getSceneName(), sortOrRename, "1");
            }
        } catch (Exception ignore) {
        }
    }

    // 取消所有Dialog，包括下载Dialog
    private void dismissAllDialog() {
        if (deleteScenesDialog != null) {
            deleteScenesDialog.dismiss();
            deleteScenesDialog = null;
        }

        if (reNameScenesDialog != null) {
            reNameScenesDialog.dismiss();
            reNameScenesDialog = null;
        }

        if (widgetDisableDialog != null) {
            widgetDisableDialog.dismiss();
            widgetDisableDialog = null;
        }

        if (pickDialog != null) {
            pickDialog.dismiss();
            pickDialog = null;
        }

        if (downloadingDialog != null) {
            downloadingDialog.dismiss();
            downloadingDialog = null;
        }
    }

    /**
     * The flag is set before the menu is shown, so callbacks fired while it opens already see edit
     * mode.
     */
    private void startTabBarEditMode(boolean isFromTouching, int position, int totalTab, int globalX) {
        tabBarEditMode = true;
        showTabBarEditMenu(isFromTouching, position, totalTab, globalX);
        showTabBarMask();
    }

    private void endTabBarEditMode() {
        tabBarEditMode = false;
        hideMask();
    }

    /**
     * Records the starting grid position as "x y," for the edit-done report.
     */
    private void startWidgetEditMode(WidgetContainer widgetContainer, boolean isTouching) {
        widgetEditMode = true;
        showWidgetEditMenu(widgetContainer, isTouching);
        showWidgetMask(widgetContainer);
        position = widgetContainer.getWidget().position_x + " " + widgetContainer.getWidget().position_y + ",";
    }

    /**
     * Leaves edit mode and hides the mask before reporting. A card that started at "1 2," and ends
     * at 3 4 reports "1 2,3 4". Empty slots are not reported, and an exception only prints its
     * stack trace.
     */
    private void endWidgetEditMode(WidgetContainer widgetContainer) {
        widgetEditMode = false;
        Logger.d("菜单编辑", "endWidgetEditMode");
        hideMask();
        try {
            if (widgetContainer.getWidget().component != null) {
                Widget widget = widgetContainer.getWidget();
                String packageName = "";
                if (widget.component.getCardStyle() == 9) {
                    packageName = widget.component.getResources().get(0).getResName();
                }
                BIReporter.report_345C0B5A52(String.valueOf(mainScenesBodyView.getCurrentItem()),
                        String.valueOf(Scene.Companion.getCurrentScene().getSceneId()), Scene.Companion.getCurrentScene().getSceneName(),
                        position + widgetContainer.getWidget().position_x + " " + widgetContainer.getWidget().position_y, String.valueOf(widget.component.getCardStyle()),
                        String.valueOf(widget.component.getComponentType()), widget.component.getComponentName(""), String.valueOf(widget.component.getComponentId()),
                        String.valueOf(widget.component.getVersion()), widget.component.getComponentContentId(""), packageName); //卡片编辑完成
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mask status 0 covers the screen for tab editing, while status 1 highlights the given card;
     * the sort action switches to status 2.
     */
    private void showTabBarMask() {
        widgetMaskView.setStatus(0, null);
        widgetMaskView.setVisibility(View.VISIBLE);

        // 需要更新tab的模糊背景
        mainTabbarView.updateBlur();
    }

    private void showWidgetMask(View view) {
        widgetMaskView.setStatus(1, view);
        widgetMaskView.setVisibility(View.VISIBLE);

        // 需要更新tab的模糊背景
        mainTabbarView.updateBlur();
    }

    /**
     * The tab blur is refreshed only when the mask was actually visible.
     */
    private void hideMask() {
        if (widgetMaskView.getVisibility() != View.GONE) {
            widgetMaskView.setVisibility(View.GONE);

            // 需要更新tab的模糊背景
            mainTabbarView.updateBlur();
        }
    }

    //------------------------------------返回按钮监听------------------------------------------------------------------------
    @Override
    public void onBack() {
        mainTabbarView.requestFocus();
    }

    @Override
    public void onHeightChange(int width, int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();
        layoutParams.height = Math.min(2134 + 274, width);
        backgroundView.setLayoutParams(layoutParams);
    }

    // ----------------------------------内部卡片交互处理-----------------------------------------------------------
    private void initMainScenes(boolean needSave) {
        // Registers this object for every body callback before setLauncherGridsData builds the
        // pages, so the first focus events reach the handlers above.
        mainScenesBodyView.setmOnItemWidgetClickListener(this);
        mainScenesBodyView.setmOnItemWidgetFocusChangeListener(this);
        mainScenesBodyView.setmOnBodyHeightChangeListener(this);
        mainScenesBodyView.setmOnEdgeEventListener(this);
        mainScenesBodyView.setmOnScenesAddListener(this);
        mainScenesBodyView.setmOnWidgetEditListener(this);
        mainScenesBodyView.setmOnBackListener(this);
        mainScenesBodyView.setScenesScrollListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int x, int y, int oldX, int oldY) {
                // The background scrolls at a quarter of the body's speed, capped at 1080: y = 800
                // gives 200, and y = 5000 gives 1080 instead of 1250.
                backgroundView.scrollTo(backgroundView.getScrollX(), Math.min(1080, y / 4));
                // 避免没执行onAnimationEnd
                if (tabBarAnimator != null) {
                    // A body scroll ends any tab slide started by the edge toast, so two scroll
                    // positions never fight over the tab bar.
                    tabBarAnimator.end();
                    tabBarAnimator = null;
                }

                mainTabbarView.scrollTo(0, y);
                weatherContainer.scrollTo(0, y);
                statusBar.scrollTo(0, y);
                toastView.updateBlur();
            }
        });

        Logger.d(TAG, "setLauncherGridsData " + scenesDatas.size() + " " + needSave);
        mainScenesBodyView.setLauncherGridsData(mHostActivity, scenesDatas, needSave);
        // The first page is shown after layout, and 500 ms later the weather fade and the tab
        // slide-in start.
        mainScenesBodyView.post(new Runnable() {
            @Override
            public void run() {
                mainScenesBodyView.showFirstWidgetsPage(new IScenesAnimStatusChangeListener() {
                    @Override
                    public void onStart(int position) {

                    }

                    @Override
                    public void onEnd(int position) {
                    }
                });
            }
        });
                mainScenesBodyView.postDelayed(new Runnable() {
                    @Override
    public void run() {
        showTimeBootAnim();
        showTabBootAnim();
    }
}, 500);
        }

/**
 * Hides the weather until the animator's start callback sets its alpha to 0 and makes it visible;
 * updates then copy the animated value into its alpha. LauncherAnimFactory receives 1000 and 250
 * as its timing arguments.
 */
private void showTimeBootAnim() {
        weatherContainer.setVisibility(View.INVISIBLE);
        ValueAnimator timeAlphaAnim = LauncherAnimFactory.createAnimator(1000L,
        250L,
        new ValueAnimator.AnimatorUpdateListener() {
@Override
public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float alpha = (float) valueAnimator.getAnimatedValue();
        weatherContainer.setAlpha(alpha);
        }
        }, new Animator.AnimatorListener() {
@Override
public void onAnimationStart(Animator animator) {
        weatherContainer.setAlpha(0);
        weatherContainer.setVisibility(View.VISIBLE);
        }

@Override
public void onAnimationEnd(Animator animator) {

        }

@Override
public void onAnimationCancel(Animator animator) {

        }

@Override
public void onAnimationRepeat(Animator animator) {

        }
        });
        timeAlphaAnim.start();
        }

/**
 * The tab bar becomes visible at -130 px and its offset is -130 * (1 - value): -65 at 0.5 and 0 at
 * 1. The blur is refreshed once at the end, when the bar sits at its final place.
 */
private void showTabBootAnim() {
        ValueAnimator tabAlphaAnim = LauncherAnimFactory.createAnimator(1000L,
        0L,
        new ValueAnimator.AnimatorUpdateListener() {
@Override
public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float alpha = (float) valueAnimator.getAnimatedValue();
        float translateY = -130 * (1f - alpha);
        mainTabbarView.setTranslationY(translateY);
        }
        }, new Animator.AnimatorListener() {
@Override
public void onAnimationStart(Animator animator) {
        mainTabbarView.setTranslationY(-130);
        mainTabbarView.setVisibility(View.VISIBLE);
        }

@Override
public void onAnimationEnd(Animator animator) {
        mainTabbarView.updateBlur();
        }

@Override
public void onAnimationCancel(Animator animator) {

        }

@Override
public void onAnimationRepeat(Animator animator) {

        }
        });
        tabAlphaAnim.start();
        }

///////////////////////////WidgetOperateBroadcastReceiver start////////////////////////////////////////////
private BroadcastReceiver widgetOperateBroadcastReceiver = new BroadcastReceiver() {
@Override
public void onReceive(Context context, Intent intent) {

        if(scenesDatas == null || scenesDatas.isEmpty()) {
        return;
        }

        if (intent.getAction().equals("com.ralsadex.mllauncher.mlwidget.widgetoperate.action.widgetoperate")) {
        int operateType = intent.getIntExtra("operate_type", -1);
        if(operateType == -1) {
        return;
        }
        Logger.i("WidgetOperate", "operateType " + operateType);
        if (operateType == 1) {
        int x = intent.getIntExtra("add_widget_x", 0);
        int y = intent.getIntExtra("add_widget_y", 0);
        Component component = intent.getParcelableExtra("add_widget_component");
        Log.i("WidgetLog", "onReceive: " + component);

        if (component != null) {
        // The card is added from a copy, while the result is reported to the widget list with the
        // original component.
        Component newComponent = DataCopy.copyComponent(component);

        // 通知WidgetListActivity，当前是否添加成功
        Widget widget = null;
        try {
        // Set before adding because the add may focus the new card, and that focus shows the
        // move-new-card guide; a failure clears it again.
        isTryToShowMoveCardGuide = true;
        widget = mainScenesBodyView.addWidget(x, y, newComponent);
        } catch (Exception e) {
        isTryToShowMoveCardGuide = false;
        }
        WidgetOperateImpl.getWidgetOperate().onAddStateNotify(component, widget != null, 1);

        String widgetTitle = "";
        try {
        widgetTitle = component.getResources().get(0).getTitle().get(0);
        } catch (Exception e) {
        }

        if(widget != null) {
        toastView.setContent(1, widgetTitle + "卡片添加成功");
        mainScenesBodyView.saveCurrentScenes();
        } else {
        toastView.setContent(2, widgetTitle + "卡片添加失败");
        isTryToShowMoveCardGuide = false;
        }

        toastView.show(mHostActivity, DURATION_TOAST);

        // 下载类卡片，判断应用是否需要下载
        if (widget != null && widget.component != null && widget.component.getResources() != null && widget.component.getResources().get(0) != null
        && widget.component.getResources().get(0).getActionUrl() != null && widget.component.getResources().get(0).getActionUrl().getPackageName() !=null
        && widget.component.getCardStyle() == 9 && widget.component.getResources().get(0).getDownloadType() != null && widget.component.getResources().get(0).getDownloadType() != -1) {
        // A download card whose type is not -1 and whose package is missing starts downloading
        // when online; otherwise an error toast is shown. An installed package gets the
        // added-to-scene toast with the current scene name.
        if (!CheckAppExistUtil.checkApkExist(mHostActivity,
        widget.component.getResources().get(0).getActionUrl().getPackageName())) {
        if (NetworkUtils.isConnected()) {
        toastView.setContent(1, mHostActivity.getResources().getString(R.string.ml_main_add_success_can_open_after_download));
        toastView.show(mHostActivity, DURATION_TOAST);
        appDownload(widget, widget.component.getResources().get(0));
        } else {
        // toast网络错误
        toastView.setContent(1, mHostActivity.getResources().getString(R.string.ml_main_add_failed_net_error));
        toastView.show(mHostActivity, DURATION_TOAST);
        }
        } else {
        // 添加成功，应用已存在
        toastView.setContent(1,
        String.format(mHostActivity.getResources().getString(R.string.ml_main_add_to_scene_success), Scene.Companion.getCurrentScene().getSceneName()));
        toastView.show(mHostActivity, DURATION_TOAST);
        }
        }
        }

        } else if (operateType == 2) {
        int cardId = intent.getIntExtra("remove_widget_id", -1);
        if (cardId != -1) { // 该卡片已删除，需要更新所有场景中该卡片的数据状态
        boolean isDeleteSuccess = mainScenesBodyView.removeWidgetAllScenes(cardId);
        WidgetOperateImpl.getWidgetOperate().onDeleteStateNotify(cardId, isDeleteSuccess, 2);
        }
        } else if (operateType == 3) {
        mainScenesBodyView.saveCurrentScenes();
        }
        }
        }
        };
//////////////////////WidgetOperateBroadcastReceiver end////////////////////////////////////////////

private BroadcastReceiver homeKeyBroadcastReceiver = new BroadcastReceiver() {
final String SYSTEM_REASON = "reason";
final String SYSTEM_HOME_KEY = "homekey";

@Override
public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) { //关闭系统对话框（如Home键弹出的对话框）
        String reason = intent.getStringExtra(SYSTEM_REASON);
        if (SYSTEM_HOME_KEY.equals(reason)) { //表示点的是"home"键
            if (scenesDatas != null && !widgetEditMode && !tabBarEditMode) {
            try {
                mainTabbarView.toFirst();

                mainScenesBodyView.controlScrollTo(0, 0, false);
                mainScenesBodyView.post(new Runnable() {
                    public void run() {
                        // Posted so the tab bar reset and focus request happen after the scroll to
                        // the top.
                        mainTabbarView.scrollTo(0, 0);
                        mainScenesBodyView.requestFocus();
                    }
                });
                backgroundView.hideMask();
                weatherContainer.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
        LocalBroadcastManager.getInstance(mHostActivity.getApplicationContext()).sendBroadcast(new Intent("com.ralsadex.mllauncher.mlguide.beginner"));
        }
        }
        }
        };

    /**
     * Starts the download through the card's own app view so the card shows the progress. The
     * double post waits first for the container and then for the style view, so WidgetAppView
     * exists. Only WidgetStyle9 cards take part, and a missing download type defaults to 2.
     */
    private void appDownload(Widget widget, Resource resource) {
        if(widget == null || widget.widgetContainer == null) {
            return;
        }
        widget.widgetContainer.post(new Runnable() {
            @Override
            public void run() {
                BaseWidgetStyle baseWidgetStyle = widget.widgetContainer.getBaseWidgetStyle();
                if (baseWidgetStyle instanceof WidgetStyle9) {
                    WidgetStyle9 widgetStyle9 = (WidgetStyle9) widget.widgetContainer.getBaseWidgetStyle();
                    baseWidgetStyle.post(new Runnable() {
                        @Override
                        public void run() {
                            WidgetAppView widgetAppView = widgetStyle9.getWidgetAppView();
                            if (widgetAppView != null) {
                                widgetAppView.startDownloadApp(mHostActivity,
                                        getCorrectPackageName(resource), (resource.getDownloadType() == null ? 2 : resource.getDownloadType()));
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * For a package other than the one in the open progress dialog, looks up its app info and
     * queues a success toast with its title. A known fail reason then replaces the toast content.
     * Each show is queued 300 ms later after clearing the handler, so the last one queued wins.
     */
    private BroadcastReceiver downloadManagerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("com.ralsadex.mllauncher.mlwidget.download.action.downloadstatuschange")) {
                return;
            }

            String packageName = intent.getStringExtra("download_package_name");
            if (packageName != null && (downloadingDialog == null || !packageName.equals(downloadingDialog.getPackageName()))) {
                CA.of(MlAppsApi.class).getAppInfo(packageName, new AppsCardInfoCallback() {
                    @Override
                    public void onResponse(List<AppsCardBean> entityList) {
                        if (entityList.size() != 0 && entityList.get(0) != null) {
                            AppsCardBean appsCardBean = entityList.get(0);
                                toastView.setContent(1,
                                        String.format(mHostActivity.getResources().getString(R.string.ml_main_download_success), appsCardBean.getTitle()));
                                downloadToastHandler.removeCallbacksAndMessages(null);
                                downloadToastHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastView.show(mHostActivity, DURATION_TOAST);
                                    }
                                }, 300);
                        }
                    }
                });
            }

            String failedReason = intent.getStringExtra("download_fail_reason");
            if ("fail_due_to_net_error".equals(failedReason)) {
                toastView.setContent(2, mHostActivity.getResources().getString(R.string.ml_main_add_failed_net_error));
            } else if ("fail_due_to_space_error".equals(failedReason)) {
                toastView.setContent(2, mHostActivity.getResources().getString(R.string.ml_main_add_failed_space_not_enough));
            } else if ("fail_due_to_unknown_error".equals(failedReason)) {
                toastView.setContent(2, mHostActivity.getResources().getString(R.string.ml_main_add_failed_other_error));
            }
            downloadToastHandler.removeCallbacksAndMessages(null);
            downloadToastHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toastView.show(mHostActivity, DURATION_TOAST);
                }
            }, 300);
        }
    };

    /**
     * Shows only toast types 1 and 2 with non-empty content.
     */
    private BroadcastReceiver showToastBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ralsadex.mllauncher.mlscene.toast.mainscecnes.show")) {
                int type = intent.getIntExtra("key_type", -1);
                String content = intent.getStringExtra("key_content");
                if ((type == 1 || type == 2) && !TextUtils.isEmpty(content)) {
                    toastView.setContent(type, content);
                    toastView.show(mHostActivity, DURATION_TOAST);
                }
            }
        }
    };

    /**
     * Runs the boot scene report on its action; reportBootScenes still applies its once-per-boot
     * and once-per-day rules.
     */
    private final BroadcastReceiver bootBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (" com.ralsadex.mllauncher.boot".equals(intent.getAction())) {
                reportBootScenes(scenesDatas);
            }
        }
    };
    /**
     * Public so other code can send this action through LocalBroadcastManager; the receiver
     * reapplies the background after a 50 ms delay.
     */
    public static final String ACTION_CHANGE_BACKGROUND = "aciton_change_background";
    private BroadcastReceiver changeBackgroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_CHANGE_BACKGROUND.equals(intent.getAction())) {
                backgroundView.setCorrectBackground(50L);
            }
        }
    };

    /**
     * Static, so it holds the last observed state across MiniUI instances, starting from the state
     * at class load. Work runs only on a change, because several connectivity actions may arrive
     * for one change.
     */
    private static boolean sPreNetConnected = NetworkUtils.isConnected();
    /**
     * Going from offline to online refreshes the weather and, once scenes exist, the cards. Going
     * from online to offline tells the download manager to stop.
     */
    private final BroadcastReceiver netStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isConnected()) {
                if(!sPreNetConnected) {
                    weatherContainer.updateWeather();
                    Logger.d(TAG, "网络恢复: 更新壁纸的天气信息");
                    if (scenesDatas != null && !scenesDatas.isEmpty()) {

                        mainScenesBodyView.post(new Runnable() {
                            @Override
                            public void run() {
                                mainScenesBodyView.updateWidget(true);
                            }
                        });
                    }
                }
            }
            if (!NetworkUtils.isConnected()) {
                if(sPreNetConnected) {
                    //停止下载
                    Logger.d(TAG, "网络断开，停止下载");
                    AppDownloadManager.Companion.notifyNetDisconnect();
                }
            }
            sPreNetConnected = NetworkUtils.isConnected();
        }

    };

    /**
     * Date and time changes cancel any scheduled background work and reapply the background
     * immediately.
     */
    private final BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                Logger.d(TAG, "日期变化，修正壁纸");
                correctBackgroundWork(0L);
        }
    };

    @Override
    public KEDispatcher getKEDispatcher() {
        return new BeidouUIKeyDispatcher();
    }

    private class BeidouUIKeyDispatcher extends DefaultKEDispatcher {
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Keys are swallowed while the new-card mask is still due, and while scenes are not
            // loaded; otherwise they go to the activity's normal dispatch.
            if (isTryToShowMoveCardGuide && mHasShownNewCardMaskBubble == false) return true;
            if (scenesDatas == null) return true;

            return mHostActivity.dispatchKeyEventWithSuper(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Touch and trackball events are always consumed after forbidding interception in the
            // whole containerFl tree.
            requestDisallowInterceptTouchEvent(containerFl);
            return true;
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent ev) {
            requestDisallowInterceptTouchEvent(containerFl);
            return true;
        }
    }

    /**
     * Walks the view tree depth first and calls requestDisallowInterceptTouchEvent(true) on every
     * nested ViewGroup.
     */
    private void requestDisallowInterceptTouchEvent(ViewGroup viewGroup) {
        viewGroup.requestDisallowInterceptTouchEvent(true);
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                requestDisallowInterceptTouchEvent((ViewGroup) view);
            }
        }
    }

    private IPositionListener positionListener = new MiniPositionListener() {
        @Override
        public void onExecutePosition(Intent intent) {
            mainScenesBodyView.onExecutePosition(intent);
        }
    };

    @Override
    protected IPositionListener getPositionListener() {
        return positionListener;
    }

    @Override
    public void handleVoiceMessage(String voice) {
        super.handleVoiceMessage(voice);
        if(!TextUtils.isEmpty(voice)) {
            try {
                JSONObject data = new JSONObject(voice);
                if(data.has("action")) {
                    if ("com.ralsadex.walleve.vui".equals(data.getString("action")) && data.has("state")) {
                        if ("show".equals(data.getString("state"))) {
                            isVoice = true;
                        } else if ("hide".equals(data.getString("state"))) {
                            isVoice = false;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String onQuery() {
        Log.d(TAG, "Xiri onQuery()");
        StringBuffer buffer = new StringBuffer();
        if (scenesDatas != null) {
            for (Scene scene : scenesDatas) {
                if (scene != null && !TextUtils.isEmpty(scene.getDisplayTitle())) {
                    buffer.append("\"").append(scene.getDisplayTitle()).append("\": [ \"").append(scene.getDisplayTitle()).append("\" ],");
                    buffer.append("\"").append(SCENE_KEY_NEXT_SCENE_PREFIX).append(scene.getDisplayTitle()).append(SCENE_KEY_NEXT_SCENE_SUFFIX).append("\": [ \"").append(SCENE_KEY_NEXT_SCENE_PREFIX).append(scene.getDisplayTitle()).append(SCENE_KEY_NEXT_SCENE_SUFFIX).append("\" ],");
                }
            }
        }
        buffer.append("\"").append(SCENE_KEY_BACK).append("\": [ \"").append(SCENE_KEY_BACK).append("\" ],");
        buffer.append("\"").append(SCENE_KEY_PREV_SCENE).append("\": [ \"").append(SCENE_KEY_PREV_SCENE).append("\" ],");
        buffer.append("\"").append(SCENE_KEY_NEXT_SCENE).append("\": [ \"").append(SCENE_KEY_NEXT_SCENE).append("\" ],");
        buffer.append("\"").append(SCENE_KEY_SWITCH_DESK).append("\": [ \"").append(SCENE_KEY_SWITCH_DESK).append("\" ],");
        buffer.append("\"").append(SCENE_KEY_NORMAL_DESK).append("\": [ \"").append(SCENE_KEY_NORMAL_DESK).append("\" ],");
        buffer.append("\"").append(SCENE_KEY_SIMPLE_DESK).append("\": [ \"").append(SCENE_KEY_SIMPLE_DESK).append("\" ],");

        mainScenesBodyView.onQuery(buffer);

        buffer.append("\"pageControl\"").append(":").append("[\"$P(PAGE)\",\"$P(SELECT)\"]");

        Log.d(TAG, "Xiri:" + buffer.toString());
        return buffer.toString();
    }

    @Override
    public void showIcon() {
        mainScenesBodyView.handleVoiceControl();
    }

    @Override
    public void hideIcon() {
        mainScenesBodyView.hideCorner();
    }

    private static final String SCENE_KEY_BACK = "返回顶部";
    private static final String SCENE_KEY_PREV_SCENE = "上一个场景";
    private static final String SCENE_KEY_NEXT_SCENE = "下一个场景";
    private static final String SCENE_KEY_NEXT_SCENE_PREFIX = "切换到";
    private static final String SCENE_KEY_NEXT_SCENE_SUFFIX = "场景";
    private static final String SCENE_KEY_SWITCH_DESK = "桌面切换";
    private static final String SCENE_KEY_NORMAL_DESK = "切换到标准桌面";
    private static final String SCENE_KEY_SIMPLE_DESK = "切换到灵控桌面";

    @Override
    public void onExecute(Intent intent) {
        try {
            Log.d(TAG, "Xiri onExecute()==>" + intent.toString());
            if (intent.hasExtra("_scene") && "com.ralsadex.cyberui.MainActivity".equals(intent.getStringExtra("_scene"))) {
                Log.i(TAG, "onExecute intent.getStringExtra: " + intent.getStringExtra("_scene"));
                if (intent.hasExtra("_command")) {
                    String command = intent.getStringExtra("_command");
                    String action = intent.getStringExtra("_action");
                    if(command == null) {
                        return;
                    }
                    if(!mainScenesBodyView.onExecute(command)) {
                        handleCommand(command, action);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Ignored during either edit mode or before the views exist. "page" with PREV or NEXT sends
     * two D-pad key downs 250 ms apart. The fixed phrases focus the tab bar, move one scene or
     * switch desktops. Any other command selects the first scene whose title or switch-to phrase
     * matches.
     */
    private void handleCommand(String command, String action) {
        if(widgetEditMode || tabBarEditMode) {
            return;
        }
        if(mainTabbarView == null || mainScenesBodyView == null) {
            return;
        }
        boolean tabHasFocus = mainTabbarView.hasFocus();
        if(TextUtils.isEmpty(command)) {
            return;
        }

        if(command.equals("page")) {
            if(TextUtils.isEmpty(action)) {
                return;
            }
            if(action.equals("PREV")) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
                mHostActivity.dispatchKeyEvent(keyEvent);
                mainScenesBodyView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
                        mHostActivity.dispatchKeyEvent(keyEvent);
                    }
                }, 250);
            } else if(action.equals("NEXT")) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
                mHostActivity.dispatchKeyEvent(keyEvent);
                mainScenesBodyView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
                        mHostActivity.dispatchKeyEvent(keyEvent);
                    }
                }, 250);
            }
        } else if(command.equals(SCENE_KEY_BACK)) {
            if(!tabHasFocus) {
                mainTabbarView.requestFocus();
            }
        } else if(command.equals(SCENE_KEY_PREV_SCENE)) {
            if(mainScenesBodyView.hasLeft()) {
                mainTabbarView.toLeft();
            }
        } else if(command.equals(SCENE_KEY_NEXT_SCENE)) {
            if(mainScenesBodyView.hasRight()) {
                mainTabbarView.toRight();
            }
        } else if(command.equals(SCENE_KEY_SWITCH_DESK)) {
            Intent intent = new Intent(mHostActivity, MlChangeSysActivity.class);
            mHostActivity.startActivity(intent);
        } else if(command.equals(SCENE_KEY_NORMAL_DESK)) {
            changeSystem(false);
        } else if(command.equals(SCENE_KEY_SIMPLE_DESK)) {
            //do nothing
        } else {
            if(scenesDatas != null) {
                Scene targetScene = null;
                for (Scene scene : scenesDatas) {
                    if(command.equals(scene.getDisplayTitle()) || command.equals(SCENE_KEY_NEXT_SCENE_PREFIX + scene.getDisplayTitle() + SCENE_KEY_NEXT_SCENE_SUFFIX)) {
                        targetScene = scene;
                        break;
                    }
                }
                if(targetScene != null) {
                    mainTabbarView.toSenes(targetScene);
                }
            }
        }
    }

    /**
     * Reports the switch, stores launcher type 2 or 0 through CurrentLauncherUtils, then ends the
     * process so the launcher restarts with the new type.
     */
    private void changeSystem(boolean isToBeidou) {
        try {
            BIReporter.report_3745AB44FC("click", isToBeidou ? "02" : "01", isToBeidou ? "北斗" : "老launcher");
        } catch (Exception e) {
            e.printStackTrace();
        }

        CurrentLauncherUtils.INSTANCE.setLauncherType(mHostActivity.getContentResolver(),
                isToBeidou ? 2 : 0);
        killLauncherProcessAndRestart();
    }

    /**
     * Below API 23, the home activity of the package is started and the package is force-stopped
     * by reflection; otherwise the current process is killed. Exceptions are swallowed.
     */
    private void killLauncherProcessAndRestart() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setPackage("com.ralsadex.cyberui");
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("IsFromSelf", true);
            Log.v(TAG, "SDK_INT=" + Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT < 23) {
                Log.v(TAG, "start common intent force stop");
                ContextUtil.getContext().startActivity(intent);
                ActivityManager am = (ActivityManager) ContextUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                Method forceStopPackage = Class.forName("android.app.ActivityManager").getMethod("forceStopPackage", String.class);
                forceStopPackage.invoke(am, "com.ralsadex.cyberui");
            } else {
                Log.v(TAG, "---------------------- AlarmManager set PendingIntent && kill");
                android.os.Process.killProcess(android.os.Process.myPid());   // 结束当前进程
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View getLauncherView(ActivityManager.RunningTaskInfo taskInfo) {
        if (miniUITransitionsAnimHelper != null) {
            return miniUITransitionsAnimHelper.getLauncherView(taskInfo);
        }
        return null;
    }

    @Override
    public Pair<Animator, IAnimStatusListener> getOpeningIconAnimator(View tmpView) {
        if (miniUITransitionsAnimHelper != null) {
            return miniUITransitionsAnimHelper.getOpeningIconAnimator(tmpView);
        }
        return null;
    }

    @Override
    public Animator getLauncherAnimator(boolean appsIsOnTop, View launchIconView) {
        if (miniUITransitionsAnimHelper != null) {
            return miniUITransitionsAnimHelper.getLauncherAnimator(appsIsOnTop, launchIconView);
        }
        return null;
    }

    @Override
    public boolean isCanCloseAnim(ActivityManager.RunningTaskInfo runningTaskInfo) {
        if (miniUITransitionsAnimHelper != null) {
            return miniUITransitionsAnimHelper.isCanCloseAnim(runningTaskInfo);
        }
        return false;
    }

    @Override
    public ITSceneListener getITSceneListener() {
        return this;
    }

    private void registerHomeKeyBroadcastReceiver() {
        IntentFilter homeFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"); //按下Home键时将被发送的广播
        mHostActivity.registerReceiver(homeKeyBroadcastReceiver, homeFilter);
    }

    private void unregisterHomeKeyBroadcastReceiver() {
        mHostActivity.unregisterReceiver(homeKeyBroadcastReceiver);
    }

    /**
     * Operate code 4 removes the cards of the uninstalled package, and 3 marks the package as
     * installed and refreshes its cards. Only the first app in the list is used, and exceptions
     * such as an empty list are ignored.
     */
    private void registerAppChangeListener() {
        CA.of(IAppUtilApi.class).appObserver()
                .registerSimpleCallback(new AppsSimpleCallbacks() {
                    @Override
                    public void onAppsChanged(List<ApplicationInfo> apps, int operate) {
                        try {
                            if (operate == 4) {
                                String packageName = apps.get(0).getPackageName();
                                Logger.d(TAG, "onAppsChanged 应用卸载， 包名：" + packageName);
                                mainScenesBodyView.removeAppWidget(packageName);
                            } else if (operate == 3) {
                                String packageName = apps.get(0).getPackageName();
                                Logger.d(TAG, "onAppsChanged 安装成功， 包名：" + packageName);
                                AppDownloadManager.Companion.notifyAppInstalled(packageName);
                                mainScenesBodyView.updateAppWidget(packageName);
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onAppRemoved(String packageName) {
                    }
                });
    }

    private void unRegisterDownloadManagerListener() {
        LocalBroadcastManager.getInstance(mHostActivity).unregisterReceiver(downloadManagerReceiver);
    }

    /**
     * The download, toast, boot and background receivers go through LocalBroadcastManager, so only
     * broadcasts sent inside this app through it reach them.
     */
    private void registerDownloadManagerListener() {
        IntentFilter filter = new IntentFilter("com.ralsadex.mllauncher.mlwidget.download.action.downloadstatuschange");
        LocalBroadcastManager.getInstance(mHostActivity).registerReceiver(downloadManagerReceiver, filter);
    }

    private void unRegisterShowToastBroadcast() {
        LocalBroadcastManager.getInstance(mHostActivity).unregisterReceiver(showToastBroadcast);
    }

    private void registerShowToastBroadcast() {
        IntentFilter filter = new IntentFilter("com.ralsadex.mllauncher.mlscene.toast.mainscecnes.show");
        LocalBroadcastManager.getInstance(mHostActivity).registerReceiver(showToastBroadcast, filter);
    }

    private void unRegisterBootBroadcast() {
        LocalBroadcastManager.getInstance(mHostActivity).unregisterReceiver(bootBroadcastReceiver);
    }

    private void registerBootBroadcast() {
        IntentFilter filter = new IntentFilter(" com.ralsadex.mllauncher.boot");
        LocalBroadcastManager.getInstance(mHostActivity).registerReceiver(bootBroadcastReceiver, filter);
    }

    private void unRegisterChangeBackgroundReceiver() {
        LocalBroadcastManager.getInstance(mHostActivity).unregisterReceiver(changeBackgroundReceiver);
    }

    private void registerChangeBackgroundReceiver() {
        IntentFilter filter = new IntentFilter(ACTION_CHANGE_BACKGROUND);
        LocalBroadcastManager.getInstance(mHostActivity).registerReceiver(changeBackgroundReceiver, filter);
    }

    /**
     * Cancels any earlier retry. A card that has not been laid out is retried 50 ms after a post;
     * if unfocus has cleared the handler by then, the move flag is dropped instead. Empty slots
     * get the add guides, cards outside edit mode get the move-new-card or edit hover, and cards
     * in edit mode get the move hover.
     */
    private void onCardItemFocusShowBubble(WidgetContainer cardView) {
        if (showBubbleHandler != null) {
            showBubbleHandler.removeCallbacksAndMessages(null);
            showBubbleHandler = null;
        }
        if (cardView.getHeight() == 0) {
            if (showBubbleHandler == null) {
                showBubbleHandler = new Handler(Looper.getMainLooper());
            }
            // 初始化刷新，卡片还没有完成布局，使用handler延迟50ms重试
            cardView.post(new Runnable() {
                @Override
                public void run() {
                    if (showBubbleHandler != null) {
                        showBubbleHandler.removeCallbacksAndMessages(null);
                        showBubbleHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onCardItemFocusShowBubble(cardView);
                            }
                        }, 50);
                    } else {
                        isTryToShowMoveCardGuide = false;
                    }
                }
            });
            return;
        }

        // 添加卡片引导气泡
        if (cardView.getWidget().component == null) {
            if (!widgetEditMode) {
                mAddCardBubbleGuide.tryToShowBubbleGuide(cardView, 250);
                mAddCardHoverGuide.tryToShowBubbleHover(cardView, 8000);
            }
        } else { // 引导移动气泡

            // 移动卡片和编辑卡片的气泡
            if (!widgetEditMode) {
                // 移动新卡片操作和移动卡片由于操作方式相同，因此使用同一个标志位
                Logger.d("移动卡片气泡", "onItemWidgetFocus isTryToShowMoveCardGuide: " + isTryToShowMoveCardGuide);
                if (isTryToShowMoveCardGuide) {
                    maskBubbleHandler.removeCallbacksAndMessages(null);
                    maskBubbleHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNewCardMaskBubble(cardView);
                        }
                    }, 250);
                    mMoveNewCardHoverGuide.tryToShowBubbleHover(cardView, 8000);
                    isTryToShowMoveCardGuide = false;
                } else {
                    mEditCardHoverGuide.tryToShowBubbleHover(cardView, 8000);
                }
            } else { // 编辑卡片时的气泡
                Logger.d("HoverBubbleGuideUtils", "显示8秒ok键气泡");
                mMoveCardHoverGuide.tryToShowBubbleHover(cardView, 8000);
            }
        }
    }

    /**
     * Shows the new-card mask at most once, sized to the card's scaled bounds around its visible
     * centre with 8 px padding unless the scale is 1. Example: centre (960, 540), size 400 x 200,
     * scale 1.1 gives left 732, right 1188, top 422, bottom 658.
     */
    private void showNewCardMaskBubble(WidgetContainer cardView) {
        if (cardView != null && !mHasShownNewCardMaskBubble) {
            Rect globalRectF = new Rect();
            cardView.getGlobalVisibleRect(globalRectF);
            int realX = globalRectF.centerX();
            int realY = globalRectF.centerY();

            // 获取缩放的倍数
            float scaleFactor = cardView.getScaleFactor();
            // 设置间距，如果本支是1，那么设置间距为0
            int interval = (scaleFactor == 1) ? 0 : 8;
            // 更新globalRectF的位置
            globalRectF.left = (int) (realX - (cardView.getWidth() * scaleFactor) / 2 - interval);
            globalRectF.right = (int) (realX + (cardView.getWidth() * scaleFactor) / 2 + interval);
            globalRectF.top = (int) (realY - (cardView.getHeight() * scaleFactor) / 2 - interval);
            globalRectF.bottom = (int) (realY + (cardView.getHeight() * scaleFactor) / 2 + interval);
            Logger.d("蒙版气泡", "新增卡片cardView 宽：" + cardView.getWidget() + " 高：" + cardView.getHeight());
            Logger.d("蒙版气泡", "新增卡片rect：" + globalRectF);
            showMaskBubble(globalRectF, globalRectF, 15, scaleFactor);
            mHasShownNewCardMaskBubble = true;
        }
    }

    /**
     * MaskBubbleActivity receives the rects, type and scale as extras; its result comes back to
     * onActivityResult under REQUEST_CODE_MASK_BUBBLE.
     */
    private void showMaskBubble(Rect rect, Rect hollowedOutRect, int type, float scaleFactor) {
        Intent cardMaskBubbleIntent = new Intent(mHostActivity, MaskBubbleActivity.class);
        cardMaskBubbleIntent.putExtra("mask_bubble_rect", rect);
        cardMaskBubbleIntent.putExtra("mask_bubble_hollow_out", hollowedOutRect);
        cardMaskBubbleIntent.putExtra("mask_bubble_type", type);
        cardMaskBubbleIntent.putExtra("mask_scale_factor", scaleFactor);
        mHostActivity.startActivityForResult(cardMaskBubbleIntent, REQUEST_CODE_MASK_BUBBLE);
    }
    private void registerWidgetOperateBroadcastReceiver() {
        IntentFilter filter = new IntentFilter("com.ralsadex.mllauncher.mlwidget.widgetoperate.action.widgetoperate");
        LocalBroadcastManager.getInstance(mHostActivity).registerReceiver(widgetOperateBroadcastReceiver, filter);
    }
    /**
     * Listens to the general connectivity action and both Wi-Fi actions; netStateReceiver reacts
     * only when the connected state actually changes.
     */
    private void registerNetBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mHostActivity.registerReceiver(netStateReceiver, intentFilter);
    }

    /**
     * Both date and manual time changes trigger the background correction.
     */
    private void registerDateChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mHostActivity.registerReceiver(dateChangeReceiver, intentFilter);
    }

    private void unregisterDateChangeReceiver() {
        mHostActivity.unregisterReceiver(dateChangeReceiver);
    }

    private void unregisterWidgetOperateBroadcastReceiver() {
        LocalBroadcastManager.getInstance(mHostActivity).unregisterReceiver(widgetOperateBroadcastReceiver);
    }

    private void unregisterNetBroadcastReceiver() {
        mHostActivity.unregisterReceiver(netStateReceiver);
    }
}
