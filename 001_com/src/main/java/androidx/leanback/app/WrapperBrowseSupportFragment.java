/*
 * Browse fragment that never shows its headers panel and passes hidden-state changes and scroll
 * listeners down to its rows fragment. Selection requests are dropped until the browse frame
 * exists. The IBrowseFragmentAction callbacks have empty bodies, and the position query returns an
 * empty string.
 */
package androidx.leanback.app;

import android.content.Intent;

import androidx.leanback.helper.IBrowseFragmentAction;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

public class WrapperBrowseSupportFragment extends BrowseSupportFragment implements IBrowseFragmentAction {
    private static final String TAG = WrapperBrowseSupportFragment.class.getSimpleName();

    /**
     * The listener reaches the rows fragment only when it is a WrapperRowsSupportFragment;
     * otherwise the call has no effect.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        if (getRowsSupportFragment() != null) {
            if (getRowsSupportFragment() instanceof WrapperRowsSupportFragment) {
                ((WrapperRowsSupportFragment) getRowsSupportFragment()).setOnScrollListener(onScrollListener);
            }
        }
    }

    public VerticalGridView getVerticalGridView() {
        return getRowsSupportFragment() != null ? getRowsSupportFragment().getVerticalGridView() : null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwarding the change lets the rows fragment reset its selection and notify item
        // presenters when this fragment is shown or hidden.
        if (getRowsSupportFragment() != null) {
            getRowsSupportFragment().onHiddenChanged(hidden);
        }
    }

    /**
     * 设置隐藏头部
     */
    @Override
    void showHeaders(boolean show) {
        // The argument is ignored and false is always passed, so the headers stay hidden whoever
        // asks to show them.
        super.showHeaders(false);
    }

    /**
     * 获取当前的跟布局
     */
    public BrowseFrameLayout getBrowseFrameLayout() {
        return mBrowseFrame;
    }

    @Override
    public void setSelectedPosition(int position, boolean smooth) {
        // mBrowseFrame is null before the view exists, so early calls return without selecting
        // anything.
        if (getBrowseFrameLayout() == null) {
            return;
        }
        super.setSelectedPosition(position, smooth);
    }

    @Override
    public void setHandfreeState(String state) {

    }

    @Override
    public String onQueryPosition() {
        return "";
    }

    @Override
    public void onExecutePosition(Intent intent) {

    }

    @Override
    public void handleMessage(String message) {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }
}
