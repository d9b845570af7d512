package com.ralsadex.cyberui;
import android.os.Handler;
import android.os.Looper;
import android.tcl.cyberui.provider.event.EventHandler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.desc.IBlockView;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenter;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.corepage.domain.ITemplateProvider;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;
import com.ralsadex.cyberui.displayblockview.block.TVChannelBlockView;
import com.ralsadex.cyberui.displayblockview.block.flow.FlowPresenter;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.IPulldownADCallback;
import com.ralsadex.cyberui.fragment.MainFragmentPagerAdapter;
import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.Tkey.TkeyContentUnit;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.helper.IWallPaperHelper;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.middleware.widget.LoadingDialog;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;
import com.ralsadex.cyberui.tab.TabManager;
import com.ralsadex.cyberui.tab.TabView;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.PagesContentBean;
import com.ralsadex.cyberui.templatedata.util.PageBeanUtil;
import com.ralsadex.cyberui.tscene.TSceneHomeUI;
import com.ralsadex.cyberui.view.UserCenterNavView;
import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.IWallpaperAnimListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class CyberUI extends TSceneHomeUI
        implements
        LauncherModel.Callbacks,
        TViewInterface,
        IPulldownADCallback,
        IBindScrollListenerAction,
        IScrollNotifier,
        ITabSwitchedListener,
        IWallPaperHelper,
        Observer,
        IHomeMainActivity,
        IWallpaperAnimListener,
        EventHandler,
        ITabWallPaperAction,
        ISimpleHomeMainActivity,
        IImmersionViewAction
{
    LauncherModel mModel = null;
    private TabView mTabsView;
    private TabView mTabsSecondView;
    private TabManager mTabManager;

    private TabManager mSecondTabManager;
    private UserCenterNavView mUserCenterNavView = null;
    private Fragment mPanelFragment;
    MainFragmentPagerManager mFragmentPagerManager = null;
    MainFragmentPagerAdapter mPagerAdapter = null;
    BaseActivity mHostActivity;
    private LoadingDialog loadDialog = null;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean markStrResume;
    private RowsSupportFragment mMainFragment;

    private FrameLayout mStatusBarLayout;



    /**
     * Collects item holders from the rows attached to the main fragment's vertical grid. Flow
     * holders are always included; block holders only when their BlockLayout has a child and stays
     * fully visible. As a side effect it rewrites isFullVisable on every BlockLayout it examines.
     * Returns an empty list when the fragment or its grid is null.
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
                // A failure in one row drops that row's remaining items but lets the other rows
                // continue.
                try {
                    ItemBridgeAdapter.ViewHolder parentViewHolder = (ItemBridgeAdapter.ViewHolder) verticalGridView.getChildViewHolder((ViewGroup) verticalGridView.getChildAt(i));

                    // Each row is assumed to use ListRowPresenter; any other presenter fails the
                    // cast and lands in the outer catch.
                    HorizontalGridView horizontalGridView = ((ListRowPresenter.ViewHolder) ((ListRowPresenter) parentViewHolder.getPresenter()).getRowViewHolder(parentViewHolder.getViewHolder())).getGridView();
                    int childCount2 = horizontalGridView.getChildCount();
                    sb.append(" childCount:");
                    sb.append(childCount2);
                    for (int j = 0; j < childCount2; j++) {
                        ItemBridgeAdapter.ViewHolder itemViewHolder = (ItemBridgeAdapter.ViewHolder) horizontalGridView.getChildViewHolder(horizontalGridView.getChildAt(j));
                        if (itemViewHolder.getViewHolder() instanceof FlowPresenter.FlowViewHolder) {
                            result.add(itemViewHolder);
                        } else {
                            // Every non-flow item is treated as a block holder; another holder
                            // type fails the cast here and ends the row.
                            BlockLayoutPresenter.ViewHolder blockViewHolder = (BlockLayoutPresenter.ViewHolder) itemViewHolder.getViewHolder();
                            if (blockViewHolder != null) {
                                BlockLayout bl = blockViewHolder.getBlockLayout();
                                // 只处理已有子视图的BlockLayout
                                if (bl != null && bl.getChildCount() > 0) {
                                    // Reset to true on each pass so a hidden flag from an earlier
                                    // scroll position does not stick.
                                    bl.isFullVisable = true;
                                    View blv = bl.getChildeView(0);
                                    int layout_type = -1;
                                    try {
                                        // Any failure in this chain leaves layout_type at -1, so
                                        // the block skips the geometry check below and counts as
                                        // visible.
                                        layout_type = ((IBlockView) blv).getBlockView().getBlockBean().getmTab().getLayoutType();
                                    } catch (Exception e) {
                                        Logger.w("cyber.CyberUI", Logger.getStackTraceString(e));
                                    }
                                    // Only layout type 1 is measured against the screen; every
                                    // other type counts as fully visible once it has a child.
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
                                            // With padding, bottom comes from the padded top plus
                                            // the params height, not the view height. Example:
                                            // view at y=900, padding top 20, params height 150
                                            // gives top 920 and bottom 1070, so the card passes.
                                            top += lp.getPadding().top;
                                            bottom = top + lp.height();
                                        }

                                        //上下超出屏幕，有部分被遮挡
                                        if (top < 0 || bottom > 1080) {
                                            bl.isFullVisable = false;
                                        } else {
                                            //首尾的卡片，再判断距离左或者右的值，是否有完全显示的
                                            if ((j == 0 || j == childCount2 - 1)) {
                                                // Example: x=-100 gives 5, so the card is still
                                                // visible; x=-106 gives -1, so it is hidden.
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
     * Returns early unless the model, adapter and pager manager all exist. Columns for the
     * selected tab are pulled only when the page has groups and its list-row count equals its
     * group count.
     */
    private void checkColumnsData(){
        if(mModel == null || mPagerAdapter == null || mFragmentPagerManager == null){
            return;
        }
        // The tab id is captured before the async lookup, so the pull targets the tab that was
        // selected when the check started.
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

    /**
     * A disconnect is ignored entirely, so every listener below only ever receives connect ==
     * true.
     */
    @Override
    public void onNetworkChanged(final boolean connect) {
        Logger.v("cyber.CyberUI", "onNetworkChanged connect:" + connect);
        if (!connect) {
            return;
        }
        // Column data is checked first, then logo, status bar, user center and visible blocks are
        // refreshed.
        checkColumnsData();
        setLogoImageView();
        if (mPanelFragment != null) {
            CA.of(IStatusbarApi.class).onNetworkStateChanged(mPanelFragment, connect);
        }
        CA.of(IStatusbarApi.class).getUserDetailInfo();
        if (mUserCenterNavView != null
                && mUserCenterNavView.getVisibility() == View.VISIBLE) {
            // The user center view is notified only while it is visible.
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
     * Clears the favourite, history and application page beans, and the column rows of every page.
     * Does nothing without a pager adapter. The tag is used only in logs.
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

    private void clearColumnsDataByPageBean(PageBean pb, String tag){
        if(pb != null ){
            Logger.v("cyber.CyberUI", tag + " , call pb.cleanColumnsRows(), tabname = " + pb.getMainKeyTabName());
            Logger.v("cyber.CyberUI", tag + " , pb.getGroupCount() = " + pb.getGroupCount() + ", pb.getListRowsCount() = " + pb.getListRowsCount());
            Logger.v("cyber.CyberUI", tag + " , pb.getTabRequestIndex() = " + pb.getTabRequestIndex() + ", pb.getmTabRecomRequestIndex() = " + pb.getmTabRecomRequestIndex());
            // A page with zero groups is also marked as having no template data set.
            if(pb.getGroupCount() == 0){
                pb.setHasSetTemplateData(false);
            }
            // Rows are cleared up to the page's current group count.
            PageBeanUtil.cleanColumnsRows(pb.getGroupCount(), pb);
            if(pb.getHideableColumnsTabBeans() != null){
                pb.getHideableColumnsTabBeans().clear();
            }
            if(mModel != null && mModel.getAutoRecoColumnController() != null){
                // The auto-recommendation record is cleared per tab id, so each page's record goes
                // with its rows.
                mModel.getAutoRecoColumnController().clearRecord(pb.getMainKeyTabID());
            }
        }
    }

    /**
     * markStrResume is set before the wallpaper, column and block refreshes run. Only block
     * layouts are notified; flow holders get an empty callback.
     */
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
        // mHandler is bound to the main looper, so the data-changed notification runs on the UI
        // thread whatever thread delivers the template.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(pagebean != null){
                    PageBeanUtil.notifydatachanged(pagebean);
                    Logger.v("TVWindowView", " onColumnsTemplateLoaded(), pb.getTabRequestIndex() = " + pagebean.getTabRequestIndex() + ", pb.getmTabRecomRequestIndex() = " + pagebean.getmTabRecomRequestIndex());
                    // The TV window is rechecked only when either request index equals 1.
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
        // Returns unless a row past position 0 is selected. The same condition is tested again
        // when the delayed task runs, because the selection may change during the wait.
        if (mMainFragment == null || mMainFragment.getSelectedPosition() <= 0 || mHandler == null) {
            return;
        }
        // One second, in milliseconds.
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
        // A dialog is posted only when none exists at call time.
        if (showDialog && loadDialog == null) {
            mHandler.post(() -> showLoadDialog(mHostActivity.getString(R.string.info_reloading)));
        }
        // When no dialog is requested, the status bar time is set on the UI thread, and only if
        // both the layout and the model exist.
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
     * Result order: first tab row, second tab row, status panel, visible blocks and flows, then
     * the user center view. Each source is included only while it is visible.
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
     * Depth-first walk. A child is added only when valid() is true, but its subtree is walked
     * either way. A Describable that is also a ViewGroup contributes through both getDescribable
     * and the recursion.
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


    /**
     * Callbacks for visiting holders, one for each holder kind that getVisiableViewHolders
     * returns.
     */
    private interface TraversalViewHolderHandler {
        void onTraversalBlockLayoutViewHolder(Presenter presenter, BlockLayoutPresenter.ViewHolder vh);

        void onTraversalFlowViewHolder(FlowPresenter.FlowViewHolder vh);
    }


}
