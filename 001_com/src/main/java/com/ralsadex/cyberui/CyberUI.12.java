package com.ralsadex.cyberui;

import android.os.Handler;
import android.os.Looper;
import android.tcl.cyberui.provider.event.EventHandler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IBackgroundRoot;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyber.common.KEDispatcher;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenter;
import com.ralsadex.cyberui.corepage.domain.ITemplateProvider;
import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;
import com.ralsadex.cyberui.displayblockview.block.flow.FlowPresenter;
import com.ralsadex.cyberui.displayblockview.block.immmersion.ImmerPipBridgeManager;
import com.ralsadex.cyberui.displayblockview.block.immmersion.ImmersionBlockView;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.IPulldownADCallback;
import com.ralsadex.cyberui.displayblockview.enforcead.BootAdService;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdListener;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdManager;
import com.ralsadex.cyberui.displayblockview.utils.PIPVideoControllerWrapper;
import com.ralsadex.cyberui.fragment.LoadTemplateRunnable;
import com.ralsadex.cyberui.fragment.MainFragmentPagerAdapter;
import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.settings.SettingsManager;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.contentrefresh.RefreshContentGuideUtil;
import com.ralsadex.cyberui.middleware.util.helper.IWallPaperHelper;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.sceneguide.SceneGuideApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.util.PageBeanUtil;
import com.ralsadex.cyberui.tscene.TSceneHomeUI;
import com.ralsadex.cyberui.utils.ContentRefreshHelper;
import com.ralsadex.cyberui.view.RefreshContentTopView;
import com.ralsadex.cyberui.widget.block.PIPVideoController;
import com.ralsadex.ff.component.animer.immersive.ImmersivePosterAnimationView;
import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.IWallpaperAnimListener;
import com.ralsadex.voicehelper.IPositionListener;
import com.ralsadex.voicehelper.ITSceneListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observer;

public class CyberUI extends TSceneHomeUI implements LauncherModel.Callbacks, TViewInterface, IPulldownADCallback,
        IBindScrollListenerAction, IScrollNotifier, ITabSwitchedListener, IWallPaperHelper, Observer,
        IHomeMainActivity, IWallpaperAnimListener, EventHandler,
        ITabWallPaperAction, ISimpleHomeMainActivity, IImmersionViewAction {

    LauncherModel mModel = null;

    MainFragmentPagerManager mFragmentPagerManager = null;

    MainFragmentPagerAdapter mPagerAdapter = null;

    /**
     * Bound to the main looper, so everything posted here runs on the UI thread whatever thread
     * posts it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    BaseActivity mHostActivity;
    private PIPVideoController immersionPip;
    private FrameLayout mImmerPipContainer;
    private ImmersionBlockView mCurImmBlockView;
    private IBackgroundRoot mImmersivePosterAnimationView;
    private View backToTopTipView;
    private RowsSupportFragment mMainFragment;
    private RemoveTopTipViewRunnable removeTopTipViewRunnable;
    private LoadTemplateRunnable reloadRunnable;
    private String columnsPosition;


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


    /**
     * Auto dismiss for the back to top tip. The activity is held weakly so a pending task does not
     * keep it alive, and the view is removed only if it is still attached.
     */
    private class RemoveTopTipViewRunnable implements Runnable {
        WeakReference<BaseActivity> weakReference;

        public RemoveTopTipViewRunnable(BaseActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (weakReference.get() != null) {
                if (weakReference.get().findViewById(R.id.main_back_to_top_top_view) != null) {
                    mHandler.post(() -> {
                        ViewGroup parent = (ViewGroup) mHostActivity.getWindow().getDecorView();
                        parent.removeView(backToTopTipView);
                        backToTopTipView = null;
                    });

                }

            }

        }
    }

    @Override
    public boolean enableRefreshPageContent() {
        // Content refresh is turned off in single tab mode.
        return !CA.of(ModeChangeApi.class).getModeStateManagerApi().isSingleTabMode();
    }

    private ContentRefreshHelper contentRefreshHelper;

    private RefreshContentTopView refreshContentTopView;

    private void requestContentRefreshData(String refresh_url, String refresh_type) {
        if (contentRefreshHelper == null) contentRefreshHelper = new ContentRefreshHelper();
        PageBean currentBean = null;
        int currTabID = -1;
        if (mFragmentPagerManager != null && mPagerAdapter != null) {
            currTabID = mFragmentPagerManager.getSelectionTabId();
            currentBean = mPagerAdapter.getSimpleObjectByTabId(currTabID);
        }

        // Any missing piece ends the request as a failure, so the loading view is still removed
        // and the network error toast is shown.
        if (currTabID == -1 || currentBean == null || currentBean.getTabBean() == null || mModel == null) {
            dismissLoading(false, 0);
            return;
        }
        int finalTabId = currTabID;
        int refreshContentTimes = ContentRefreshHelper.getContentRefreshTimes(finalTabId);
        // The callbacks below capture finalTabId so a result that arrives after the user has moved
        // to another tab is not applied to the page now shown.
        contentRefreshHelper.startRefreshHomePageContent(refresh_url, refresh_type, mModel, currentBean, currentBean.getTabBean().getTab_refresh(), String.valueOf(currentBean.getmTemplateID()), String.valueOf(finalTabId), String.valueOf(refreshContentTimes), new ContentRefreshHelper.RefreshContentResult() {
            @Override
            public void refreshContentSuccess(int change, int position, PageBean pageBean) {
                // Unlike the other callbacks, the loading view is dismissed before the tab check,
                // so it finishes even when the result is then dropped.
                dismissLoading(true, change);
                Logger.d("cyber.CyberUI", "contentRefreshSuccess");
                if (CyberUI.this.mFragmentPagerManager != null && (CyberUI.this.mFragmentPagerManager.getSelectionTabId() != finalTabId)) {
                    return;
                }
                // 930 ms matches the delay dismissLoading waits before removing the top view, so
                // the page data changes after the success animation has had that time to play.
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
     * Returns -1 when there is no pager manager.
     */
    private int getCurrSelectedTabId() {
        int currTabID = -1;
        if (mFragmentPagerManager != null) {
            currTabID = mFragmentPagerManager.getSelectionTabId();
        }
        return currTabID;
    }

    /**
     * Must be called for every request that showed the top view; it is the only path here that
     * stops its animation and removes it. Position is passed on to startSuccessAnim; callers give
     * it the change count or 0.
     */
    private void dismissLoading(boolean isSuccess, int position) {
        //保证执行在主线程
        ThreadUtils.post2UIIfNeed(() -> {
            // Nothing to finish when no refresh view is showing.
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
                // On failure the view is removed at once and the error toast is shown, with no 930
                // ms wait.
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
     * Reads the decor view through mHostActivity before the null check, so the host activity must
     * already be set. The removal is posted so it runs on the main looper after work already
     * queued there.
     */
    private void releaseContentRefreshAnim() {
        ViewGroup parent = (ViewGroup) mHostActivity.getWindow().getDecorView();
        if (refreshContentTopView != null) {
            refreshContentTopView.stopAnim();
            mHandler.post(() -> {
                parent.removeView(refreshContentTopView);
                refreshContentTopView = null;
                // Restores the top alignment of the list once the refresh view no longer takes
                // space at the top.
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
        // Handler.hasCallbacks needs API 29. Together with isRunning it keeps at most one reload
        // queued or running; the single runnable is reused so the check can find it.
        if (!mHandler.hasCallbacks(reloadRunnable) && !reloadRunnable.isRunning()) {
            mHandler.post(reloadRunnable);
        }
    }


    @Override
    public void countDownSourceReal() {
        Logger.v("cyber.CyberUI", "countDownSourceReal");
        // The source countdown tip is shown only in boot mode 1, outside hotel mode, and when the
        // current mode supports counting down to a source.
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
        // The listener removes itself on completion, so the guide is considered once per
        // onMainGuide call.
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
                    // The manager's boot ad service is reused when present; otherwise a new one is
                    // created just to poll for the end of the playing ad.
                    BootAdService bootAdService = EnforceAdManager.getInstance().getBootAdService();
                    if (bootAdService == null) {
                        bootAdService = new BootAdService();
                    }
                    BootAdService finalMBootAdService = bootAdService;
                    bootAdService.registerBootAdListener(new BootAdService.BootAdListener() {
                        @Override
                        public void onStop() {
                            Logger.d("cyber.CyberUI", "onMainGuide()->onStop():: boot ad stop!");
                            // Unregistering and stopping polling before showing the guide keeps a
                            // later stop event from showing it a second time.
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

    private void showMainGuide() {
        String tabmode = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
        // A non-empty tab mode only sets the guide property to false; the refresh guide is still
        // dismissed and the scene guide is still shown after it.
        if (!TextUtils.equals(tabmode, "")) {
            Logger.d("cyber.CyberUI", "not standard mode, skip main guide");
            MSystemProperties.getInstance().set("sys.cyberui.guide.ui.start", "false");
        }
        RefreshContentGuideUtil.INSTANCE.dismissRefreshGuideStatus(mHostActivity);
        CA.of(SceneGuideApi.class).showGuide(mHostActivity, 1);
    }


    private interface TraversalViewHolderHandler {
        void onTraversalBlockLayoutViewHolder(Presenter presenter, BlockLayoutPresenter.ViewHolder viewHolder);

        void onTraversalFlowViewHolder(FlowPresenter.FlowViewHolder flowViewHolder);
    }

    /**
     * A null or empty list does nothing. Null holders are skipped, and holders that are neither
     * block layout nor flow holders are ignored. Only block layout holders are handed their
     * presenter.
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


    private void clearFlowData() {
        // Posted to the main looper; clears flow data for every page the provider holds and does
        // nothing if the adapter, provider, list or model is missing.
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
        // Removal from the page adapter is posted so it runs on the main looper whatever thread
        // reports it; a page without an adapter is ignored.
        mHandler.post(() -> {
            if (callBackPageBean != null && callBackPageBean.pageadapter != null) {
                callBackPageBean.pageadapter.removeItems(start, count);
            }
        });
    }

    @Override
    public KEDispatcher getKEDispatcher() {
        // A new dispatcher is created on every call.
        return new CyberUIKEDispatcher();
    }

    private void refreshHomeContentByPressBack() {
        removeBackToTopTipView();
        // Uses the column position saved by checkIsNeedRefreshContent while the tip was still
        // showing.
        startRefreshPageContent(columnsPosition, "press_back");
    }

    /**
     * A back press triggers a refresh only while the back to top tip is on screen. mMainFragment
     * must be a MainFragment here, or the cast throws.
     */
    private boolean checkIsNeedRefreshContent() {
        if (backToTopTipView != null) {
            columnsPosition = ContentRefreshHelper.getColumnsPosition(((MainFragment) mMainFragment));
            return true;
        }
        return false;
    }

    private void showBackToTopView() {
        // The tip view is inflated once and reused; its id lets findViewById tell whether it is
        // already attached.
        if (backToTopTipView == null) {
            backToTopTipView = View.inflate(mHostActivity, R.layout.back_tip_top_layout, null);
            backToTopTipView.setId(R.id.main_back_to_top_top_view);
        }

        // Already attached: return without adding it twice or starting another dismiss timer.
        if (mHostActivity.findViewById(R.id.main_back_to_top_top_view) != null) {
            return;
        }

        // 420 px tall, full width, pinned to the top of the decor view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 420);
        layoutParams.gravity = Gravity.TOP;
        ViewGroup parent = (ViewGroup) mHostActivity.getWindow().getDecorView();
        parent.addView(backToTopTipView, layoutParams);
        checkTopTipViewDismissTime();
    }

    private void checkTopTipViewDismissTime() {
        // One runnable instance is kept so removeBackToTopTipView can cancel the pending 5000 ms
        // auto dismiss.
        if (removeTopTipViewRunnable == null) {
            removeTopTipViewRunnable = new RemoveTopTipViewRunnable(mHostActivity);
        }
        ThreadUtils.postDelayed2UI(removeTopTipViewRunnable, 5000);
    }

    private void removeBackToTopTipView() {
        if (backToTopTipView == null) {
            return;
        }
        // Removes the tip and cancels the pending auto dismiss so it cannot run against a view
        // that is already gone.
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
     * Identity check: only the block view that last called initImmerPIPVideoView owns the shared
     * player and mask.
     */
    private boolean isCurrentFullScreenPIPHandler(ImmersionBlockView immersionBlockView) {
        return mCurImmBlockView == immersionBlockView;
    }

    @Override
    public void initImmerPIPVideoView(ImmersionBlockView immersionBlockView, BlockBean blockBean) {
        // Ownership moves to this block view even when a player already exists; that player is
        // then reused as it is.
        mCurImmBlockView = immersionBlockView;
        if (immersionPip != null) {
            return;
        }
        if (mImmerPipContainer == null) {
            // The stub can be inflated only once and leaves the hierarchy afterwards, so the
            // inflated container is cached.
            ViewStub vs = getHostActivity().findViewById(R.id.immersion_videostub);
            mImmerPipContainer = (FrameLayout) vs.inflate();
        }
        mImmerPipContainer.removeAllViews();
        immersionPip = PIPVideoControllerWrapper.create(getHostActivity(), blockBean);
        mImmerPipContainer.setVisibility(View.VISIBLE);
        // Fixed 1920 by 1080 px video view.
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
        // Added after the video view so the mask is drawn above it; the id lets
        // getImmersionMaskView find it.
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
        // Only the owning block view may release the player; clearing the container drops both
        // video and mask, so the next init builds a new player.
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
        // After the ownership check the player is expected to exist; this calls it without a null
        // check.
        if (!isCurrentFullScreenPIPHandler(immersionBlockView)) return;

        getImmerPIPVideoView(immersionBlockView).getView().setVisibility(visibility);
    }

    @Override
    public void checkToStartImmersivePosterAnim(boolean isStart) {
        // Only acts when the background is an ImmersivePosterAnimationView; otherwise, or when
        // null, nothing happens.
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

}
