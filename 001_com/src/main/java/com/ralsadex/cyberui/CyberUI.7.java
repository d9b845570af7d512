package com.ralsadex.cyberui;
import android.os.Handler;
import android.os.Looper;
import android.tcl.cyberui.provider.event.EventHandler;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.recyclerview.widget.RecyclerView;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.IPulldownADCallback;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.helper.IWallPaperHelper;
import com.ralsadex.cyberui.tab.TabManager;
import com.ralsadex.cyberui.tab.TabView;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.cyberui.tscene.TSceneHomeUI;
import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.IWallpaperAnimListener;
import java.util.List;
import java.util.Observer;

public class CyberUI extends TSceneHomeUI implements LauncherModel.Callbacks, TViewInterface, IPulldownADCallback,
        IBindScrollListenerAction, IScrollNotifier, ITabSwitchedListener, IWallPaperHelper, Observer, IHomeMainActivity,
        IWallpaperAnimListener, EventHandler, ITabWallPaperAction, ISimpleHomeMainActivity, IImmersionViewAction {

    private TabManager mTabManager;
    private TabView mTabsView;
    private TabView mTabsSecondView;

    private RowsSupportFragment mMainFragment;
    BaseActivity mHostActivity;
    private List<NavigationTabBean> navigationTabBeanList;


    private RecyclerView.OnScrollListener mOnScrollListener;
    private boolean markStrResume;

    private FrameLayout mContainer = null;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Releases every added fragment in one transaction. A null or empty list only logs, and the
     * list is left as it is.
     */
    private void removeFragmentsAttachToActivity(List<Fragment> list) {
        if (list == null || list.isEmpty()) {
            Logger.e("cyber.CyberUI", "removeFragments error: list is empty!");
            return;
        }
        // A single transaction is built for the whole list, so all removals are committed
        // together.
        FragmentTransaction transaction = mHostActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            Fragment fragment = list.get(i);
            if (fragment == null) {
                continue;
            }
            if (fragment.isAdded()) {
                // A MainFragment gives up its blocks, recycler view and adapter, and its grid view
                // is taken out of mContainer, before the fragment is removed. Other fragment types
                // are only removed.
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
        // Allowing state loss lets the removal go through even after the host activity has saved
        // its state.
        transaction.commitAllowingStateLoss();
        // Runs the commit now instead of on a later main-thread pass, so the fragments are gone
        // when this method returns. A failure here is logged, not thrown.
        try {
            mHostActivity.getSupportFragmentManager().executePendingTransactions();
        } catch (Exception c) {
            Logger.e("cyber.CyberUI", "removeFragments error: " + c.getMessage());
        }
        // The list is cleared even when execution failed, and it also drops entries that were null
        // or not added.
        list.clear();
    }

    /**
     * The selected position may equal the list size when the subscribe column is selected. For
     * example, with 5 tabs and position 5, the tab at index 4 is used.
     */
    @Override
    public String onCurrentTabName() {
        if (mTabsView != null) {
            int position = mTabsView.getSelectedPosition();
            if (navigationTabBeanList != null && navigationTabBeanList.size() > 0 && position >= 0) {
                int size = navigationTabBeanList.size();
                Logger.v("cyber.CyberUI", "onCurrentTabName position " + position + ",size " + size);
                // If the subscriber column is not shown, this case falls through, and because size
                // > position is false the result is null.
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
     * Falls back to the tab's own name when it has no current selection. A null tab gives null.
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

    /**
     * There is no subscribe-column adjustment here, so a position equal to the list size gives -1.
     */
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
                // The main tab's name is the default, and it is kept when the second row's
                // position is -1 or beyond the child list.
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
        // When the subscriber column is shown, it is the last adapter item and maps to the tab
        // before it. For example, with 6 items and position 5, index 4 is used.
        if (mTabManager != null && mTabManager.isShowSubscriber() && mTabsView.getAdapter() != null && selectedPosition == mTabsView.getAdapter().getItemCount() - 1) {
            selectedPosition--;
        }
        if (navigationTabBeanList != null && navigationTabBeanList.size() > selectedPosition) {
            NavigationTabBean mainTab = navigationTabBeanList.get(selectedPosition);

            if (null != mainTab) {
                int tabId = mainTab.getMainKeyTabID();
                // The main tab's id is returned unless a valid child is selected in the second
                // row.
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
     * Posting with a 0 delay runs the call on the main looper after the current message, not
     * inline. The listener and fragment are checked when the runnable runs, not when it is posted.
     */
    final void myOnScrollStart() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnScrollListener != null && mMainFragment != null) {
                    Logger.i("cyber.CyberUI", "my on scroll start,set scroll state settling");
                    // Reports the vertical grid view as settling, as if the RecyclerView had
                    // started scrolling itself.
                    mOnScrollListener.onScrollStateChanged(mMainFragment.getVerticalGridView(), RecyclerView.SCROLL_STATE_SETTLING);
                }
            }
        }, 0L);
    }

    /**
     * This is the counterpart of myOnScrollStart. It is posted the same way, so a start and an end
     * posted in that order reach the listener in that order.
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

}
