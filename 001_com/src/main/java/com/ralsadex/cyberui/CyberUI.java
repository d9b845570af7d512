package com.ralsadex.cyberui;

import android.animation.Animator;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.tcl.cyberui.provider.event.EventHandler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IBackgroundRoot;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;
import com.ralsadex.cyberui.cp.MainCpChangeHelper;
import com.ralsadex.cyberui.displayblockview.block.immmersion.ImmersionBlockView;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.IPulldownADCallback;
import com.ralsadex.cyberui.fragment.LoadTemplateRunnable;
import com.ralsadex.cyberui.fragment.MainFragmentPagerAdapter;
import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.settings.LocalFeatureConfig;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.helper.IWallPaperHelper;
import com.ralsadex.cyberui.middleware.widget.LoadingDialog;
import com.ralsadex.cyberui.provider.MainEventHandler;
import com.ralsadex.cyberui.status.statusbar.Const;
import com.ralsadex.cyberui.status.statusbar.impl.MemberReminderStatusbar;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;
import com.ralsadex.cyberui.tab.TabManager;
import com.ralsadex.cyberui.tab.TabView;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.tscene.TSceneHomeUI;
import com.ralsadex.cyberui.utils.ContentRefreshHelper;
import com.ralsadex.cyberui.utils.StorageSourceDialog;
import com.ralsadex.cyberui.view.RefreshContentTopView;
import com.ralsadex.cyberui.view.UserCenterNavView;
import com.ralsadex.cyberui.widget.block.PIPVideoController;
import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.IWallpaperAnimListener;
import com.ralsadex.uicompat.TCLStatusBar;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observer;

public class CyberUI extends TSceneHomeUI implements LauncherModel
        .Callbacks, TViewInterface, IPulldownADCallback, IBindScrollListenerAction, IScrollNotifier, ITabSwitchedListener, IWallPaperHelper, Observer, IHomeMainActivity, IWallpaperAnimListener, EventHandler, ITabWallPaperAction, ISimpleHomeMainActivity, IImmersionViewAction {

    BaseActivity mHostActivity;
    LauncherModel mModel = null;
    private final Rect mRect = new Rect();
    private UserCenterNavView mUserCenterNavView = null;
    private static final int ANIM_TIME = 300;
    private static final String TAG = "cyber.CyberUI";
    /**
     * Values for panelStatus. While the panel is shown, the top view is set to GONE right after
     * inflation.
     */
    private static final int PANEL_STATUS_HIDDEN = 0;
    private static final int PANEL_STATUS_SHOWN = 1;
    private int panelStatus;
    private static final float TRANSLATE_Y = 197;
    private final int TRANSLATIONY;
    MainFragmentPagerManager mFragmentPagerManager = null;
    MainFragmentPagerAdapter mPagerAdapter = null;

    private View topView = null;
    private Fragment mPanelFragment;
    private RowsSupportFragment mMainFragment;
    private FrameLayout mContainer = null;
    private View mMainTopView = null;
    private boolean isResumed ;
    private View mPanelContainer = null;
    private long lastShowToastTime;
    private static Toast toast = null;
    private static Toast downpulltoast = null;
    private boolean isSupportFragmentAnimator;
    private boolean isLauncherShow = false;
    private boolean wallPaper_show_flag = false;
    private TabManager mTabManager;
    private TabView mTabsView;
    private TabManager mSecondTabManager;
    private TabView mTabsSecondView;
    private List<NavigationTabBean> navigationTabBeanList;

    private LoadingDialog loadDialog = null;
    private long showContentRefreshTime = 0l;
    private int powerIndex = 0;
    /**
     * Set once when the class is loaded, not per instance.
     */
    static long lastTime = SystemClock.elapsedRealtime();
    /**
     * Static, so the status bar view set by the latest run of loadUIRunnable is shared across
     * instances.
     */
    public static RelativeLayout statusbarView;
    private boolean isNeedLoadStatusBar = true;
    // Record start time of CyberUI.onCreate()
    private long onCreateStartTime = -1;
    private long monCreateStartTime = -1;
    public Logger.LogObj logObj;
    public static long keyResponseStartTime = -1;
    public static long mkeyResponseStartTime = -1;

    // Record start time of CyberUI.onNewIntent()
    private long onNewIntentStartTime = -1;
    private long monNewIntentStartTime = -1;

    private int MAINFRAGMENT_REFRESH_TOP_EXTRA_MARGIN = 56;
    private int MAINFRAGMENT_REFRESH_TOP_SECOND_TAB_MARGIN = 80;
    private RefreshContentTopView refreshContentTopView;
    private String mHandFreeState = "0";
    private ContentRefreshHelper contentRefreshHelper;
    private boolean ProcessHomeFlage = false;
    /**
     * Number of remaining rows at or below which more column data is pulled.
     */
    private int preloadThreshold = 10;
    private PreloadPages mPreloadPages = null;
    private int keycodeRepeatCount = 0;
    private CountDownTimer mTimer;
    private MainEventHandler mEventHandler;
    private long generatedTemplateTaskTime = 0;
    private RemoveTopTipViewRunnable removeTopTipViewRunnable;
    /**
     * Bound to the main looper, so everything posted here runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mActivityIsVisible = false;
    private MainCpChangeHelper mCpChangeHelper;
    private boolean mVideoHistoryDataChange = false;
    private boolean mVideoFavoriteDataChange = false;
    private boolean mAppHistoryDataChange = false;

    private int mSelectedPosition = -1;
    private ImageView mLogoView;
    /**
     * A ContentObserver with a null handler gets onChange on a binder thread, not the main thread.
     */
    private final ContentObserver mHistoryFavoriteContentObserver = new
            MyContentObserver(null, this);

    private IBackgroundRoot mBackgroundContainer;
    private IHomeMainActivity.IHomeMainScrollChangedListener mHomeMainScrollChangedListener;
    private StorageSourceDialog storaageDialog;
    private View backToTopTipView;

    private LoadTemplateRunnable reloadRunnable;

    private int pageIndexOnstop = -1;
    private boolean isHomeKeyNeedRequestLayout = false;
    private boolean homeKeySelectTab = false;
    private boolean homeToTVWindow = false;
    private String mOnResumeDateTime = "";

    // Releases the current page when the launcher goes to the background, if enabled
    private Runnable checkOnstopMemRunnable = new Runnable() {
        @Override
        public void run() {
            if (LocalFeatureConfig.isRecycleCurrentPageWhenGoBackground()){
                onActivityVisible(false);
            }
        }
    };

    private Runnable checkNotTopRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs delayed after a pause. It clears isLauncherShow only when another activity is
            // on top, and posts the template runnable either way.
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

    private Runnable checkIsTopRunnable = new Runnable() {
        @Override
        public void run() {
            // Counterpart of checkNotTopRunnable: it only ever sets isLauncherShow to true, never
            // back to false.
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

    private OnItemViewSelectedListener mOnChannelItemSelectListener = new
            OnItemViewSelectedListener() {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter
                .ViewHolder rowViewHolder, Row row) {
            Log.d(TAG, "mOnChannelItemSelectListener onItemSelected");
            // Selection events can arrive before the fragment or its grid exists; nothing is done
            // then.
            if ( mMainFragment == null || mMainFragment.getVerticalGridView() == null) {
                return;
            }
            int selectedPosition = mMainFragment.getVerticalGridView().getSelectedPosition();
            int count = 0;
            if (mMainFragment.getAdapter()!=null){
                count = mMainFragment.getAdapter().size();
                // The top view shows only while row 0 or nothing is selected, and is updated only
                // when an adapter is present.
                setTopViewVisible(selectedPosition <= 0);
            }
            Logger.v(TAG, "selected row :"+selectedPosition+" count:"+count);
            if (selectedPosition != 0) {
                // Rows left below the selection. For example, 30 rows with row 22 selected gives a
                // gap of 8, which is within the threshold of 10 and triggers a pull. Row 28 gives
                // a gap of 2, which also sets the last argument because it is 3 or less.
                int gap = count - selectedPosition;
                if (gap <= preloadThreshold) {
                    // The pull runs on the main looper after this selection callback returns, not
                    // inside it.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mModel.PullColumnsData(mHostActivity.getApplicationContext(),
                                    mFragmentPagerManager.getSelectionTabId(), false, gap <= 3);
                        }
                    });
                }
            } else {
                // Row 0 means the list is back at its head, so the flow data is cleared instead of
                // extended.
                clearFlowData();
            }
            if (mMainFragment instanceof MainFragment){
                MainFragment mainFragment = (MainFragment) mMainFragment;
                // Below the first row the extra layout space comes from cloud config; at row 0 a
                // fixed 270 is used.
                if (selectedPosition>0){
                    mainFragment.setExtraLayoutSpace(CloudConfigUtils.getColumnsPreloadNum());
                    releaseContentRefreshAnim();
                }else{
                    mainFragment.setExtraLayoutSpace(270);
                }
            }
        }
    };

    public interface OnPanelAnimListener {
        void onShowAnimEnd();

        void onShowAnimStart();

        void onHideAnimEnd();

        void onHideAnimStart();
    }

    private class RemoveTopTipViewRunnable implements Runnable {

        WeakReference<BaseActivity> weakReference;

        public RemoveTopTipViewRunnable(BaseActivity mBaseActivity) {
            weakReference = new WeakReference<>(mBaseActivity);
        }

        @Override
        public void run() {
            // The activity is held weakly so a pending runnable does not keep it alive. The tip
            // view is removed only if the activity still exists and still contains the tip layout.
            // Removal is posted to the main thread and then drops the field's reference.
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

    private class TopViewAnimatorEventListener implements Animator.AnimatorListener {
        protected int STATE_INIT = -1;
        protected int STATE_VISIABLE = 4;
        protected int STATE_INVISIABLE = 8;
        /**
         * Starts at the same value as STATE_VISIABLE.
         */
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

        @Override
        public void onAnimationEnd(Animator animation) {
            // End and cancel both reset to STATE_INIT and clear the in-animation flag, so a
            // cancelled animation leaves the same state as a finished one.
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

    private DisplayImageOptions logoImageLoaderOpt;
    private Runnable loadUIRunnable = new Runnable() {
        @Override
        public void run() {
            // Any exception here is only logged, and the steps after the failing one are skipped,
            // including notifyRealTimeRequest(). The delayed tasks posted below run later, outside
            // this try block.
            try {
                ViewStub stub = (ViewStub) mHostActivity.findViewById(R.id
                        .stub_main_top);
                // The layout resource must be set before inflate(), because the stub is replaced
                // by whatever it inflates.
                stub.setLayoutResource(CA.of(IStatusbarApi.class).getMainTopLayoutId());
                mMainTopView = stub.inflate();
                if (panelStatus == PANEL_STATUS_SHOWN) {
                    mMainTopView.setVisibility(View.GONE);
                }

                statusbarView = mMainTopView.findViewById(R.id.statusbar);
                mStatusBarLayout = mMainTopView.findViewById(R.id.status_bar_layout);
                if (mModel != null && mStatusBarLayout != null) {
                    CA.of(IStatusbarApi.class).setTime(mStatusBarLayout, mModel.mConfigbean);
                }
                // Rotating messages start 2 seconds after the top view is inflated.
                mHandler.postDelayed(() -> CA.of(IStatusbarApi.class).loadRotateMessage(mStatusBarLayout, mMainTopView, CyberUI.this), 2000);
                // The top view is hidden above when the panel is shown, and its status bar
                // animation is paused so it does not run out of sight.
                if (mMainTopView.getVisibility() == View.GONE) {
                    CA.of(IStatusbarApi.class).pauseAnimator(mStatusBarLayout);

                }

                mLogoView = (ImageView) mHostActivity.findViewById(R.id.statusbar_logo);
                mLogoView.setAlpha(Const.STATUS_ALPHA);
                setLogoImageView();


                // The search area stub is inflated 700 ms after the rest of the top view.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View searchLayout = null;
                        ViewStub viewStubSearch = (ViewStub) mHostActivity.findViewById(R.id
                                .status_leftop_stub);
                        // A ViewStub leaves its parent once inflated, so a null parent means the
                        // search layout was already inflated and a second inflate would throw. In
                        // that case nothing is recolored either.
                        if (viewStubSearch.getParent() != null) {
                            searchLayout = viewStubSearch.inflate();
                            MemberReminderStatusbar memberReminderStatusbar =
                                    searchLayout.findViewById(R.id.member_reminder);
                            memberReminderStatusbar.setSimpleHomeMainActivity(CyberUI.this);
                        }
                        if (searchLayout != null) {
                            TCLStatusBar searchBarText = searchLayout.findViewById(R.id
                                    .status_search_bar);
                            int textColor = mHostActivity.getResources().getColor(R.color
                                    .element_tcl_navigation_item_text_normal_color);
                            searchBarText.getTextView().setTextColor(textColor);
                        }
                    }
                }, 700);


                notifyRealTimeRequest();
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }

        }
    };
    private long mOnResumetime = 0;
    private String mTargetTAB = "";

    private PIPVideoController immersionPip;
    private FrameLayout mImmerPipContainer;
    private IBackgroundRoot mImmersivePosterAnimationView;

    private TopViewAnimatorEventListener mTopViewAnimatorListener;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private final Runnable mScrolledChangedRunnable;
    private final Runnable mHandFreeStateChangedRunnable;
    private TabManager.OnTabItemSelectListener mOnTabItemSelectListener;
    private TabManager.OnTabItemSelectListener onOnTabSecondItemSelectListener;

    private Runnable startToTvActivity;

    private boolean markStrResume;
    private final String SCENE_KEY_BACK;
    private final String SCENE_KEY_PLAY;
    private final String SCENE_KEY_SEARCH;
    private VerticalGridView mPulldownADVerticalGridView;
    private PageBean mPulldownADPageBean;
    private final OnChildViewHolderSelectedListener mPulldownADListener;
    private OnPanelAnimListener panelAnimListener;
    private TabManager.IExecuteSceneListener iExecuteSceneListener;
    private String columnsPosition;

    private ImmersionBlockView mCurImmBlockView;
    private boolean mNeedSetStorage = false;
    private FrameLayout mStatusBarLayout;

}
