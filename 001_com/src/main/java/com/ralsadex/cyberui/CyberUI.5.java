package com.ralsadex.cyberui;

import android.animation.Animator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.tcl.cyberui.provider.event.EventHandler;
import android.tcl.cyberui.provider.launcher.LauncherCallback;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IBackgroundRoot;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenter;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;
import com.ralsadex.cyberui.displayblockview.block.flow.FlowPresenter;
import com.ralsadex.cyberui.displayblockview.block.immmersion.ImmerPipBridgeManager;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.IPulldownADCallback;
import com.ralsadex.cyberui.fragment.MainFragmentPagerAdapter;
import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.settings.LocalFeatureConfig;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.KVStorage.AppConfigKVStorage;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ViewRectUtil;
import com.ralsadex.cyberui.middleware.util.contentrefresh.RefreshContentGuideUtil;
import com.ralsadex.cyberui.middleware.util.helper.IWallPaperHelper;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.sceneguide.SceneGuideApi;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;
import com.ralsadex.cyberui.tab.TabView;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.tscene.TSceneHomeUI;
import com.ralsadex.cyberui.tv.TVWinManager;
import com.ralsadex.cyberui.utils.ContentRefreshHelper;
import com.ralsadex.cyberui.utils.SendBrodcastUtils;
import com.ralsadex.cyberui.view.UserCenterNavView;
import com.ralsadex.ff.component.animer.immersive.ImmersivePosterAnimationView;
import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.IWallpaperAnimListener;
import com.ralsadex.ui.wallpaper.WallPaperApi;
import com.ralsadex.ui.wallpaper.data.WallPaperDrawableData;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.lang3.StringUtils;

public class CyberUI extends TSceneHomeUI
        implements LauncherModel.Callbacks, TViewInterface, IPulldownADCallback,
        IBindScrollListenerAction, IScrollNotifier,
        ITabSwitchedListener, IWallPaperHelper, Observer, IHomeMainActivity, IWallpaperAnimListener, EventHandler,
        ITabWallPaperAction, ISimpleHomeMainActivity, IImmersionViewAction {
    private boolean isResumed;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private RowsSupportFragment mMainFragment;
    private Fragment mPanelFragment;
    private boolean mActivityIsVisible = false;
    private String mOnResumeDateTime = "";
    private long mOnResumetime = 0;
    private UserCenterNavView mUserCenterNavView = null;
    private TabView mTabsView;
    private List<NavigationTabBean> navigationTabBeanList;
    LauncherModel mModel = null;
    MainFragmentPagerManager mFragmentPagerManager = null;
    MainFragmentPagerAdapter mPagerAdapter = null;
    private View topView = null;
    private boolean isLauncherShow = false;
    private int powerIndex = 0;
    private String mHandFreeState = "0";
    private PreloadPages mPreloadPages = null;
    private FrameLayout mStatusBarLayout;
    private IBackgroundRoot mImmersivePosterAnimationView;
    private int panelStatus;
    BaseActivity mHostActivity;

    private TopViewAnimatorEventListener mTopViewAnimatorListener;

    /**
     * Pending top checks are removed first, so a delayed check cannot set isLauncherShow back to
     * true after the stop.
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
            // Posting runs the fragment trimming on a later main looper message, after this
            // callback has returned.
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
        // After 5000 ms, and only if the feature flag allows it, the current tab is recorded and
        // the row caches shrink.
        mHandler.postDelayed(checkOnstopMemRunnable, 5000);
        postTemplateRunnable("onStop");
        Log.i("cyber.CyberUI", "on-------------CyberUI onStop out");
    }

    private long generatedTemplateTaskTime = 0L;

    /**
     * Skipped while either subscriber edit screen is the current activity. The screens are matched
     * by simple class name, so the package plays no part.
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
        // Reset on every call that gets past the activity check, even when mModel is null.
        generatedTemplateTaskTime = 0;
    }

    /**
     * Reports the time since the stored stamps, then restarts them. For example, elapsedRealtime
     * 125400 against a stamp of 5000 gives 120.4 s, reported as "120" because the cast to long
     * truncates.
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
        String dateTime = CommonUtil.getCurrentDate();
        float diff = (SystemClock.elapsedRealtime() - mOnResumetime) / 1000F;
        String tabName = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
        if (TextUtils.isEmpty(tabName)) tabName = "normal";
        Log.d("cyber.CyberUI", "on pause modeName=" + tabName + ", diff=" + (long) diff);
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JK9IJCYT7", 4, mOnResumeDateTime, dateTime,
                String.valueOf((long) diff), tabName);

        // Both stamps restart here, so a later report that isn't preceded by a reset counts from
        // this pause.
        mOnResumeDateTime = CommonUtil.getCurrentDate();
        mOnResumetime = SystemClock.elapsedRealtime();

        TVWinManager.getInstance(mHostActivity).onMainActivityPause();
        CA.of(IStatusbarApi.class).rotateMessageStatusBarPause(topView, -300);

        TVWinManager.getInstance(mHostActivity).setUIIsShowingFlag(false);
        CA.of(WallPaperApi.class).destroyDialog();

        // Removing before posting keeps at most one pending check, however many times pause runs.
        mHandler.removeCallbacks(checkNotTopRunnable);
        mHandler.postDelayed(checkNotTopRunnable, 1500);
        countDown();
        Log.i("cyber.CyberUI", "on-------------CyberUI onPause out");
    }

    /**
     * oldTabName must not be null, because length() is called on it. Empty becomes "normal". The
     * start time is always mOnResumeDateTime.
     */
    private void reporSingleModeTime(String oldTabName, String dateTime, long diff) {
        String newTabName = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
        Log.d("cyber.CyberUI", "report tabmode time, currentTabMode=" + newTabName + ", old tabmode:" + oldTabName);
        if (oldTabName.length() <= 0) oldTabName = "normal";
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JK9IJCYT7", 4, mOnResumeDateTime, dateTime,
                String.valueOf(diff), oldTabName);
    }

    /**
     * -1 means no tab has been recorded since the last hide.
     */
    private int pageIndexOnstop = -1;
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
                CyberUI.this.isLauncherShow = true;
            }
        }
    };

    /**
     * Releases page resources when the activity is hidden and restores them when it is shown again.
     * @param visiable whether the activity is shown or hidden
     */
    private void onActivityVisible(final boolean visiable) {
        Logger.v("zboMem", "onActivityVisible vis = " + visiable);
        try {
            if (!visiable) {
                pageIndexOnstop = mFragmentPagerManager.getSelectionTabId();
            } else {
                if (pageIndexOnstop == -1) {
                    return;
                }

                if (pageIndexOnstop != -1) {
                    if (pageIndexOnstop != mFragmentPagerManager.getSelectionTabId()) {
                        mFragmentPagerManager.lowMemory();
                        pageIndexOnstop = -1;
                        return;
                    }
                }
                pageIndexOnstop = -1;
            }
            if (mPagerAdapter != null && mFragmentPagerManager != null) {
                // Shown passes null to setTabWallPaper; hidden passes the literal "canNotFound".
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
                // Keeps 13 cached item views while visible and only 2 while in the background.
                int cacheSize = visiable ? 13 : 2;
                ((MainFragment) mMainFragment).setItemViewCacheSize(cacheSize);
            }

        } catch (Exception e) {
            Log.e("cyber.CyberUI", Log.getStackTraceString(e));
        }
    }

    /**
     * One callback per supported view holder type met while walking the visible rows.
     */
    private interface TraversalViewHolderHandler {
        void onTraversalBlockLayoutViewHolder(Presenter presenter, BlockLayoutPresenter.ViewHolder holder);

        void onTraversalFlowViewHolder(FlowPresenter.FlowViewHolder holder);
    }

    /**
     * Only logs. Nothing is rebuilt on a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        Log.d("cyber.CyberUI", "onConfigurationChanged!");
    }

    /**
     * Clicks the user center entry, then reports its label. The label is empty when the text view
     * or its text is null.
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
     * Shows the content refresh guide only when all of these hold: no scene guide is showing, the
     * main grid has focus, the selected tab equals powerIndex, the row is 0 to 2, and the focused
     * view's screen X is above 0 and at most 120.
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
            if (powerIndex == tabSelectedPosition) {
                if (selectedPosition == 0 || selectedPosition == 1 || selectedPosition == 2) {
                    if (ViewRectUtil.getLocalOnScreenX(newFocus) <= 120 && ViewRectUtil.getLocalOnScreenX(newFocus) > 0) {
                        Logger.d("cyber.CyberUI", "focusedView: " + newFocus + "   selectedPosition: " + selectedPosition);
                        AppConfigKVStorage appConfigKVStorage = new AppConfigKVStorage(mHostActivity);
                        String refreshtimestamp = appConfigKVStorage.get("content_refresh_timestamp");
                        if (TextUtils.isEmpty(refreshtimestamp)) {
                            // show
                            showContentRefreshGuide(appConfigKVStorage);
                        } else {
                            // A stored value that isn't all digits returns here every time, so the
                            // guide stays hidden until the key is rewritten.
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

    private long showContentRefreshTime = 0;

    /**
     * The timestamp is committed before the null checks, so the three-day wait restarts even when
     * no page report can be sent.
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
     * Moves the top view to 0 when shown or -300 when hidden, over 150 ms. It skips a hide while
     * the panel status is 1 and the view is pushed down. The view is looked up on first use and
     * again on each call while it is still null.
     */
    public void setTopViewVisible(boolean isShow) {
        if (topView == null) topView = mHostActivity.findViewById(R.id.topview);
        if (topView == null) {
            Logger.v("cyber.CyberUI", "topView return flag:" + isShow);
            return;
        }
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
            if (mTopViewAnimatorListener.getState() != vis) {
                // Cancel runs before setState because cancelling a running animation calls
                // onAnimationCancel, which resets the state to STATE_INIT; setting the new state
                // first would be wiped out at once.
                viewPropertyAnimator.cancel();
                mTopViewAnimatorListener.setState(vis);
                int translationY = isShow ? 0 : -300;
                notifyTopViewVisibleChanged(vis == mTopViewAnimatorListener.STATE_VISIABLE);
                // Already at the target offset, so no animation starts and the listener is never
                // called. The new state stays set, and listeners have still been told of the
                // change.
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

    /**
     * Maps the flag to View.VISIBLE or View.GONE for the main fragment. Nothing is sent when the
     * fragment isn't a LauncherCallback.
     */
    private void notifyTopViewVisibleChanged(boolean visible) {
        if (mMainFragment instanceof LauncherCallback) {
            ((LauncherCallback) mMainFragment).onTopViewVisibleChanged(visible ? View.VISIBLE : View.GONE);
        }
    }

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
            // Order of teardown: unbind from the bridge, end the animation, hide, then reset.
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
     * The first tab bean with a matching id wins. navigationTabBeanList must be non-null. With no
     * match, this only logs.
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
     * Tracks the last requested top view state. It starts as STATE_VISIABLE, so the first show
     * request does nothing and the first hide request animates. End and cancel both reset to
     * STATE_INIT, so the next request in either direction passes the state check in
     * setTopViewVisible.
     */
    private class TopViewAnimatorEventListener implements Animator.AnimatorListener {
        protected int STATE_INIT = -1;
        protected int STATE_VISIABLE = 4;
        protected int STATE_INVISIABLE = 8;
        private int state = STATE_VISIABLE;
        private boolean isInAnim = false;

        protected void setState(int tag) {
            this.state = tag;
        }

        public int getState() {
            return state;
        }

        public boolean isInAnim() {
            return isInAnim;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            isInAnim = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            setState(STATE_INIT);
            isInAnim = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            setState(STATE_INIT);
            isInAnim = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }
}
