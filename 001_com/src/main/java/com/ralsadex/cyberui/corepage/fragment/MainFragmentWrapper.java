/*
 * Wraps a leanback RowsSupportFragment so callers can drive the home page's row fragment through
 * one type, whatever its concrete class. Calls specific to MainFragment or
 * WrapperRowsSupportFragment are passed on only when the wrapped fragment is of that class.
 * Otherwise setters do nothing and getters return a fallback: null, false, -1 or an empty string.
 * Calls every RowsSupportFragment supports, such as adapter, selection and view access, are
 * forwarded directly. The pager index is derived from the tab name tag through the template
 * manager.
 */
package com.ralsadex.cyberui.corepage.fragment;

import android.content.Intent;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.app.WrapperRowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.corepage.domain.TemporaryTemplateManager;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;

import java.util.List;

public class MainFragmentWrapper {
    /**
     * Fixed at construction and never replaced. With a null fragment every instanceof check is
     * false, but the direct forwards further down would throw.
     */
    private final RowsSupportFragment mFragment;

    public MainFragmentWrapper(RowsSupportFragment fragment) {
        this.mFragment = fragment;
    }

    public RowsSupportFragment getFragment() {
        return mFragment;
    }

    /**
     * Ignored for fragments other than MainFragment, so for them getTabNameTag returns null and
     * getViewPagerIndex returns -1.
     */
    public void setTabNameTag(String tabNameTag) {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).setTabNameTag(tabNameTag);
        }
    }
    public String getTabNameTag() {
        if (getFragment() instanceof MainFragment) {
            return ((MainFragment) getFragment()).getTabNameTag();
        }
      return null;
    }

    /**
     * The page's index in the pager: the position of its tab among the visible tabs, found by the
     * tab name the page is tagged with; -1 before the page is tagged or a template is loaded.
     */
    public int getViewPagerIndex() {
        TemporaryTemplateManager manager = TemporaryTemplateManager.INSTANCE();
        if (manager == null || getTabNameTag() == null) {
            return -1;
        }
        // Resolved in two steps through the same manager instance: tag name to tab id, then tab id
        // to position.
        return manager.findIndexById(manager.findTabIdByName(getTabNameTag()));
    }

    /**
     * Returns null, not an empty list, when the fragment is not a MainFragment, so callers must
     * check before iterating.
     */
    public List<ItemBridgeAdapter.ViewHolder> getVisiableViewHolders() {
        if (getFragment() instanceof MainFragment) {
            return ((MainFragment) getFragment()).getVisiableViewHolders();
        }
        return null;
    }

    public void removeAllItems() {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).removeAllItems();
        }
    }

    /**
     * Release calls reach only a MainFragment; for any other fragment nothing is freed here.
     */
    public void releaseBlockLayout() {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).releaseBlockLayout();
        }
    }

    public void releaseRecyclerView() {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).releaseRecyclerView();
        }
    }

    /**
     * False for other fragments, so they are treated as never animating, and setAnimator below
     * cannot change that.
     */
    public boolean isAnimator() {
        if (getFragment() instanceof MainFragment) {
            return ((MainFragment) getFragment()).isAnimator();
        }

        return false;
    }

    public void setAnimator(final boolean isAnimator) {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).setAnimator(isAnimator);
        }

    }

    public void setHandfreeState(final String state) {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).setHandfreeState(state);
        }

    }

    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).onScrollStateChanged(recyclerView, state);
        }

    }

    /**
     * Same forwarding as the two-argument overload, but it reaches the MainFragment overload that
     * also takes the position.
     */
    public void onScrollStateChanged(RecyclerView recyclerView, int state, int position) {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).onScrollStateChanged(recyclerView, state, position);
        }

    }

    /**
     * Forwards to notifyRowScrollStateChanged; the hands-free variant below forwards to
     * onHandFreeStateChanged.
     */
    public void onRowScrollStateChanged() {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).notifyRowScrollStateChanged();
        }

    }

    public void onHandFreeScrollStateChanged() {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).onHandFreeStateChanged();
        }

    }

    public void onExecutePosition(Intent intent) {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).onExecutePosition(intent);
        }

    }

    /**
     * Returns an empty string, not null, for fragments other than MainFragment.
     */
    public String onQueryPosition() {
        if (getFragment() instanceof MainFragment) {
            return ((MainFragment) getFragment()).onQueryPosition();
        }

        return "";
    }

    public void handleMessage(String mode) {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).handleMessage(mode);
        }

    }

    public void setHomeKeyNeedRequestLayout(boolean needRequestLayout) {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).setHomeKeyNeedRequestLayout(needRequestLayout);
        }

    }

    public void setExtraLayoutSpace(int space) {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).setExtraLayoutSpace(space);
        }

    }

    public void setOnTabSwitchedListener(ITabSwitchedListener onTabSwitchedListener) {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).setOnTabSwitchedListener(onTabSwitchedListener);
        }

    }

    public void unFrozen() {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).unFrozen();
        }

    }

    public void updateFullVisibleState(final RecyclerView mRecyclerView, int selectedPosition) {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).updateFullVisibleState(mRecyclerView, selectedPosition);
        }

    }

    public void updateHadTab(boolean hadTab) {
        if (getFragment() instanceof MainFragment) {
            ((MainFragment) getFragment()).updateHadTab(hadTab);
        }

    }

    /**
     * Here -1 marks a fragment that is not a WrapperRowsSupportFragment, not a real layout
     * resource id.
     */
    public int getLayoutResourceId() {
        if (getFragment() instanceof WrapperRowsSupportFragment) {
            return ((WrapperRowsSupportFragment) getFragment()).getLayoutResourceId();
        }
        return -1;
    }

    /**
     * False when the fragment is not a WrapperRowsSupportFragment; the setter below is then
     * ignored, so reading this back after setting true still gives false.
     */
    public boolean enableCustomizedViewCache() {
        if (getFragment() instanceof WrapperRowsSupportFragment) {
            return ((WrapperRowsSupportFragment) getFragment()).enableCustomizedViewCache();
        }
        return false;
    }

    public void setEnableCustomizedViewCache(boolean enable) {
        if (getFragment() instanceof WrapperRowsSupportFragment) {
            ((WrapperRowsSupportFragment) getFragment()).setEnableCustomizedViewCache(enable);
        }

    }

    public void setItemViewCacheSize(int size) {
        if (getFragment() instanceof WrapperRowsSupportFragment) {
            ((WrapperRowsSupportFragment) getFragment()).setItemViewCacheSize(size);
        }

    }

    /**
     * For a fragment that is not a WrapperRowsSupportFragment the listener is dropped and never
     * attached.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (getFragment() instanceof WrapperRowsSupportFragment) {
            ((WrapperRowsSupportFragment) getFragment()).setOnScrollListener(listener);
        }
    }


    /**
     * From here on, calls go straight to RowsSupportFragment and work for any wrapped fragment.
     */
    public int getSelectedPosition() {
        return getFragment().getSelectedPosition();
    }

    public void setAdapter(ArrayObjectAdapter adapter) {
        getFragment().setAdapter(adapter);
    }

    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        getFragment().setOnItemViewSelectedListener(listener);
    }

    public boolean isAdded() {
        return getFragment().isAdded();
    }

    public VerticalGridView getVerticalGridView() {
        return getFragment().getVerticalGridView();
    }

    public View getView() {
        return getFragment().getView();
    }

    public ObjectAdapter getAdapter() {
        return getFragment().getAdapter();
    }

    public void setSelectedPosition(int position, boolean smooth) {
        getFragment().setSelectedPosition(position, smooth);
    }

    public Lifecycle getLifecycle() {
        return getFragment().getLifecycle();
    }

    /**
     * Reads the fragment once into a local but follows the same MainFragment-only rule as the
     * other forwards.
     */
    public void setHomeMainActivity(IHomeMainActivity mainActivity) {
        RowsSupportFragment fragment = getFragment();
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).setHomeMainActivity(mainActivity);
        }
    }
}
