package com.ralsadex.cyberui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.tcl.cyberui.provider.animation.AnimatorRequest;
import android.tcl.cyberui.provider.event.EventHandler;
import android.tcl.cyberui.provider.fragment.CyberFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.leanback.widget.ItemBridgeAdapter;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IBackgroundRoot;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenter;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;
import com.ralsadex.cyberui.displayblockview.block.TVChannelBlockView;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction;
import com.ralsadex.cyberui.displayblockview.block.immmersion.util.ImmersionBlockUtil;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.IPulldownADCallback;
import com.ralsadex.cyberui.fragment.MainFragmentPagerAdapter;
import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;
import com.ralsadex.cyberui.intellectplay.IntellectPlayApi;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.base.widget.interpolator.CustomizeDecelerateInterpolator;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.helper.IWallPaperHelper;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;
import com.ralsadex.cyberui.tab.TabView;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.tscene.TSceneHomeUI;
import com.ralsadex.cyberui.view.RefreshContentTopView;
import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.IWallpaperAnimListener;
import com.ralsadex.ui.wallpaper.data.WallPaperDrawableData;
import java.util.List;
import java.util.Observer;

public class CyberUI extends TSceneHomeUI implements LauncherModel.Callbacks, TViewInterface,
        IPulldownADCallback, IBindScrollListenerAction, IScrollNotifier, ITabSwitchedListener,
        IWallPaperHelper, Observer, IHomeMainActivity, IWallpaperAnimListener, EventHandler,
        ITabWallPaperAction, ISimpleHomeMainActivity, IImmersionViewAction {
    /**
     * This view is static, so it is shared by every instance and returned by
     * getStatusbarParentView.
     */
    public static RelativeLayout statusbarView;
    private boolean isSupportFragmentAnimator;
    private IBackgroundRoot mBackgroundContainer;
    private IBackgroundRoot mImmersivePosterAnimationView;
    MainFragmentPagerManager mFragmentPagerManager = null;
    MainFragmentPagerAdapter mPagerAdapter = null;
    private View topView = null;
    private FrameLayout mContainer = null;
    private View mMainTopView = null;
    private FrameLayout mStatusBarLayout;
    private Fragment mPanelFragment;
    private View mPanelContainer = null;
    private RowsSupportFragment mMainFragment;
    BaseActivity mHostActivity;
    private TabView mTabsView;
    private TabView mTabsSecondView;

    /**
     * Only one listener is held, and null means no callbacks. onHideAnimEnd fires only when the
     * panel is still hidden at the end of the hide animation.
     */
    private OnPanelAnimListener panelAnimListener;
    private RefreshContentTopView refreshContentTopView;
    /**
     * These offsets are added to the list's top alignment while the refresh banner is shown.
     */
    private int MAINFRAGMENT_REFRESH_TOP_EXTRA_MARGIN = 56;
    private int MAINFRAGMENT_REFRESH_TOP_SECOND_TAB_MARGIN = 80;
    private long generatedTemplateTaskTime = 0;
    private int panelStatus;

    /**
     * PanelView显示隐藏动画监听
     */
    public interface OnPanelAnimListener {

        /**
         * 显示动画开始
         */
        void onShowAnimStart();

        /**
         * 显示动画结束
         */
        void onShowAnimEnd();

        /**
         * 隐藏动画开始
         */
        void onHideAnimStart();

        /**
         * 隐藏动画结束
         */
        void onHideAnimEnd();
    }

    /**
     * state starts at 4, and showPanel sets it to STATE_VISIABLE. Both end and cancel reset it to
     * STATE_INIT (-1). isInAnim is true only between start and end or cancel.
     */
    private class TopViewAnimatorEventListener implements Animator.AnimatorListener {
        protected int STATE_INIT = -1;
        protected int STATE_VISIABLE = 4;
        protected int STATE_INVISIABLE = 8;

        private int state = 4;

        protected void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        private boolean isInAnim = false;

        public boolean isInAnim() {
            return isInAnim;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            isInAnim = true;
        }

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

    private TopViewAnimatorEventListener mTopViewAnimatorListener;

    // show Panel
    @Override
    public void showPanel() {
        // panelStatus is 1 while shown and 0 while hidden. Because it is set before the animation
        // starts, isPanelVisible changes at once. A repeated call is ignored, so the animators are
        // never stacked.
        if (panelStatus == 1) {
            Logger.d("cyber.CyberUI", "panel already show");
            return;
        }
        Logger.d("cyber.CyberUI", "showPanel");
        CA.of(IntellectPlayApi.class)
                .dispatchDismiss(mHostActivity);
        panelStatus = 1;
        initPanel();
        if (mTopViewAnimatorListener != null) {
            mTopViewAnimatorListener.setState(mTopViewAnimatorListener.STATE_VISIABLE);
        }
        // The list is scrolled back to row 0 before the panel opens.
        if (mMainFragment != null && mMainFragment.getSelectedPosition() != 0) {
            fragmentSelectPositionZero();
        }
        ObjectAnimator animatorPanelAlpha = ObjectAnimator.ofFloat(mPanelContainer, "alpha", new float[]{0f, 1f});
        // The panel slides in over 197 px while topView moves down by the same 197 px, so the two
        // stay edge to edge. The refresh banner is moved by 197 px from wherever it currently
        // sits.
        ObjectAnimator animatorPanelY = ObjectAnimator.ofFloat(mPanelContainer, View.Y, new float[]{-197.0F, 0});
        ObjectAnimator animatorContinerY = ObjectAnimator.ofFloat(topView, View.Y, new float[]{0, 197.0F});
        ObjectAnimator animatorRefreshContentTopViewY = null;
        if (refreshContentTopView != null && refreshContentTopView.getVisibility() == View.VISIBLE) {
            float refresY = refreshContentTopView.getY();
            animatorRefreshContentTopViewY = ObjectAnimator.ofFloat(refreshContentTopView, View.Y,
                    new float[]{refresY, refresY + 197.0F});
        }
        // The predicate passed here accepts only a non-null value equal to 1. The container Y
        // animator becomes the root of the set that applyAnimatorSet returns, so the other panel
        // animators are attached to it with "with" and start together.
        AnimatorRequest animRequest = new AnimatorRequest(animatorContinerY, integer -> null != integer && integer.intValue() == 1);
        onPanelShowAnimator(animRequest, true);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animRequest.applyAnimatorSet(mAnimatorSet);
        builder.with(animatorPanelAlpha).with(animatorPanelY);
        if (animatorRefreshContentTopViewY != null) {
            builder.with(animatorRefreshContentTopViewY);
        }
        // This runs on every frame of the container animation. It re-reads the fragment option and
        // compares it with the value cached in onPanelShowAnimator. When the option has flipped,
        // the frame animation is cloned onto mContainer and started directly. Updating the field
        // first means the clone starts only once per flip, not on every frame.
        animatorContinerY.addUpdateListener(animation -> {
            /**Add support fragment animator**/
            boolean supportFragmentAnimator = isSupportFragmentAnimator();
            if (isSupportFragmentAnimator != supportFragmentAnimator) {
                isSupportFragmentAnimator = supportFragmentAnimator;
                ValueAnimator bgAnimator = (ValueAnimator) animation.clone();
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
                // The main top view and the status bar animation are paused while the panel is
                // shown. They are restored only in the hide end handler.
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
     * Fragments that are not CyberFragment are treated as supporting the fragment animator.
     */
    private boolean isSupportFragmentAnimator() {
        if (mMainFragment instanceof CyberFragment) {
            return ((CyberFragment) mMainFragment).getLauncherOptions().isSupportFragmentAnimator();
        }
        return true;
    }

    private void onPanelShowAnimator(AnimatorRequest request, boolean visible) {
        // This is an assignment, not a comparison. It caches the current option in the field so
        // the update listener in showPanel can detect a later change. mContainer joins the
        // animation only when the option is true.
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
                // The hide work is redone only if the panel is still hidden. If showPanel ran
                // during these 300 ms, panelStatus is 1 again, and the fragment, container and top
                // view must not be hidden or restored.
                if (panelStatus == 0) {
                    CA.of(IStatusbarApi.class)
                            .setHidden(mPanelFragment, true);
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
                    // Focus is moved only if nothing in the main content or either tab row still
                    // holds it. Visible tabs are preferred, and the main fragment's view is the
                    // fallback.
                    if (!checkContentHasFocus()) {
                        if (mTabsView != null && mTabsView.getVisibility() == View.VISIBLE) {
                            mTabsView.requestFocus();
                        } else if (mMainFragment != null && mMainFragment.getView() != null) {
                            Logger.i("cyber.CyberUI", "hide panel animator end, select first position");
                            mMainFragment.getView().requestFocus();
                        }
                    }
                    if (mMainFragment != null && mMainFragment.getVerticalGridView() != null) {
                        int selectedPositon = mMainFragment.getVerticalGridView().getSelectedPosition();
                        // The top view is shown only while the grid's selection is at row 0 or
                        // below.
                        setTopViewVisible(selectedPositon > 0 ? false : true);
                    }
                    if (panelAnimListener != null) {
                        panelAnimListener.onHideAnimEnd();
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

    public OnPanelAnimListener getPanelAnimListener() {
        return panelAnimListener;
    }

    public void setPanelAnimListener(OnPanelAnimListener panelAnimListener) {
        this.panelAnimListener = panelAnimListener;
    }

    @Override
    public void setCurrentWallPaper(WallPaperDrawableData data) {
        String url = data.getUrl();
        // A wallpaper tagged with a tab name is ignored unless that tab is the current one. An
        // empty tag applies to any tab.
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

            // A wallpaper that comes from the pre-dialog is dropped when the selected page has no
            // valid background.
            if ((pagebean != null && !pagebean.isBackGroundValid() && data.isSourceFromPreDialog())) {
                Logger.v("cyber.CyberUI", "SetWallpaperEvent return false");
                return;
            }

        }
        if (null != mPagerAdapter && null != mFragmentPagerManager) {
            int tabId = mFragmentPagerManager.getSelectionTabId();
            PageBean pagebean = mPagerAdapter.getSimpleObjectByTabId(tabId);
            // The page's own background URL wins over a different incoming URL, unless the
            // wallpaper comes from the palette.
            if (null != pagebean && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(pagebean.getBackGroundUrl())
                    && !TextUtils.equals(pagebean.getBackGroundUrl(), url) && !data.isSourceFromPalette()) {
                Logger.v("cyber.CyberUI", "onEvent pagebean.getBackGroundUrl() == " + pagebean.getBackGroundUrl()
                        + "pagename==" + pagebean.getMainKeyTabName());
                Logger.v("cyber.CyberUI", "onEvent event.getUrl() == " + url + "pagename==" + pagebean.getMainKeyTabName());
                if (!TextUtils.isEmpty(url)) {
                    // The drawable will not be shown, so it is handed back to the host to recycle.
                    mHostActivity.recyclerDrawable(data.getDrawable());
                    return;
                } else if (!TextUtils.isEmpty(pagebean.getBackGroundUrl())) {
                    return;
                }
            }

        }
        // Only wallpapers that pass every filter above reach the host.
        mHostActivity.setCurrentWallPaper(data);
    }

    //返回Tv窗口block
    public TVChannelBlockView findTvWindowBlockView() {
        if (mMainFragment == null) {
            return null;
        }
        // 非MainFragment下无法显示TV窗口
        if (!(mMainFragment instanceof MainFragment)) {
            return null;
        }
        MainFragment mainFragment = (MainFragment) mMainFragment;
        try {
            // Only direct children of each visible block layout are searched. The first
            // TVChannelBlockView found wins. If none is found, or an exception is thrown, the
            // exception is logged and null is returned.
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
        // The launcher counts as in the background whenever it is not the top activity.
        return !isTopActivity();
    }

    @Override
    public void clearColumnsData() {
        Logger.d("cyber.CyberUI", "clearColumnsData: ");
        // When the tab row exists but lacks focus, a back press is dispatched before the columns
        // are cleared.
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

    /**
     * Type 0x01 selects the video background stub. Any other value selects the immersive poster
     * stub, whose config is initialised before inflating. Each stub is inflated once and then
     * cached, because a ViewStub is removed from its parent on inflate and cannot be inflated
     * again.
     */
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

    private IHomeMainActivity.IHomeMainScrollChangedListener mHomeMainScrollChangedListener;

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
                    // This runs 500 ms later. It is skipped if no tab is selected (-1) or if the
                    // user moved to another tab meanwhile, so the banner and the refresh never
                    // land on the wrong page.
                    if (getCurrSelectedTabId() == -1 || getCurrSelectedTabId() != currSelectedTabId) {
                        return;
                    }
                    // Each accepted call builds a new banner and adds it to the window's decor
                    // view. The field keeps only the most recent banner, and the panel animators
                    // move only that one.
                    refreshContentTopView = new RefreshContentTopView(mHostActivity, null, 0);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    MainFragment mainFragment = (MainFragment) mMainFragment;
                    if (mTabsSecondView != null && mTabsSecondView.getVisibility() == View.VISIBLE) {
                        // With the second tab row visible, the list is shifted by 80 and the
                        // banner is placed 109 px lower (208 + 109 = 317). Otherwise the shift is
                        // 56 and the banner sits at 208.
                        mainFragment.setAlignment(mainFragment.mContainerListAlignTop + MAINFRAGMENT_REFRESH_TOP_SECOND_TAB_MARGIN);
                        params.topMargin = 208 + 109;
                    } else {
                        mainFragment.setAlignment(mainFragment.mContainerListAlignTop + MAINFRAGMENT_REFRESH_TOP_EXTRA_MARGIN);
                        params.topMargin = 208;
                    }
                    if (panelStatus == 1) {
                        // When the panel is open, the banner is pushed below it. The float is
                        // narrowed back to int by the compound assignment. With no second tab the
                        // margin is 208 + 197 = 405. With a second tab it is 317 + 197 = 514.
                        params.topMargin += 197.0F;
                    }
                    ((ViewGroup) mHostActivity.getWindow().getDecorView()).addView(refreshContentTopView, params);
                    refreshContentTopView.startLoadingAnim();
                    requestContentRefreshData(pageType, pageId);
                }, 500);
            }
        }
    }

}
