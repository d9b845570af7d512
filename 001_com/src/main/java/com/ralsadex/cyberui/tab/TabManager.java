/*
 * Drives a leanback tab row by plugging an ArrayObjectAdapter, through an ItemBridgeAdapter, into
 * the given TabView with faded edges and configured spacing. It fills the row from ITabBean lists
 * converted to TabViewBean and can append one SubscriberBean after the tabs. setData replaces the
 * items outright, while update diffs old and new items by tab id; both call reset, which clears
 * focus tracking and raises isUpdate. Tab clicks go through onExecute, which moves the selection
 * or fires the scene listener. Selection changes pass through reportBI, which reports the
 * previously focused tab once it was held longer than two seconds.
 */
package com.ralsadex.cyberui.tab;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.PresenterSelector;

import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.middleware.widget.FadingEdgeDecoration;
import com.ralsadex.cyberui.tab.bean.SubscriberBean;
import com.ralsadex.cyberui.tab.bean.TabViewBean;
import com.ralsadex.cyberui.tab.presenter.SecondTabPresenterSelector;
import com.ralsadex.cyberui.tab.presenter.TabPresenterSelector;
import com.ralsadex.cyberui.tab.spacingconfig.TabSpacingConfig;

import java.util.ArrayList;
import java.util.List;

public class TabManager {
    private static final String TAG = TabManager.class.getSimpleName();
    /**
     * Holds tabs only, never the SubscriberBean, so index i here matches adapter position i for
     * tabs, and the subscriber item sits at position mTabs.size().
     */
    private List<TabViewBean> mTabs; // 数据源
    private ArrayObjectAdapter mAdapter;
    private PresenterSelector mPresenterSelector;
    private Context mContext;
    private TabView mTabView;
    private int defaultIndex = 0;
    private boolean showSubscriber = false;
    private boolean mIsSecondTab = false;
    private  TabSpacingConfig mTabSpacingConfig;

    public TabManager(Context context, TabView tabView, boolean isSecondTab, TabSpacingConfig tabSpacingConfig) {
        this.mContext = context;
        this.mTabView = tabView;
        // getPresenterSelector reads mContext, mTabView and iTabClickListener; the first two are
        // assigned just above, and the listener is a field initializer that already exists before
        // this body runs.
        mPresenterSelector = getPresenterSelector(isSecondTab);
        this.mTabSpacingConfig = tabSpacingConfig;
        this.mIsSecondTab = isSecondTab;
        // Must run last, because initTabView reads mIsSecondTab and mTabSpacingConfig, which are
        // assigned just above.
        initTabView();
    }

    public TabManager(Context context, TabView tabView) {
        this(context, tabView, false);
    }

    public TabManager(Context context, TabView tabView, boolean isSecondTab) {
        this(context, tabView, isSecondTab, null);
    }

    private PresenterSelector getPresenterSelector(boolean isSecondTab) {
        return (isSecondTab ? new SecondTabPresenterSelector(mContext, iTabClickListener)
                : new TabPresenterSelector(mContext, iTabClickListener, mTabView));
    }

    private void initTabView() {
        if (mPresenterSelector == null)
            mPresenterSelector = new TabPresenterSelector(mContext, iTabClickListener, mTabView);
        mAdapter = new ArrayObjectAdapter(mPresenterSelector);
        ItemBridgeAdapter adapter = new ItemBridgeAdapter();
        adapter.setAdapter(mAdapter);
        // Fades both the low and high ends of the row over a length of 80 each.
        FadingEdgeDecoration fadingEdgeDecoration = new FadingEdgeDecoration(0);
        fadingEdgeDecoration.setFadingLowEdge(true);
        fadingEdgeDecoration.setFadingLowEdgeLength(80);
        fadingEdgeDecoration.setFadingHighEdge(true);
        fadingEdgeDecoration.setFadingHighEdgeLength(80);
        mTabView.setSecondTabView(mIsSecondTab);
        mTabView.addItemDecoration(fadingEdgeDecoration);
        mTabView.setHorizontalSpacing(getTabSpacing());
        mTabView.setAdapter(adapter);
    }

    private int getTabSpacing() {
        int spacing;
        if (mTabSpacingConfig != null) {
            spacing = mTabSpacingConfig.getTabSpacing();
            Log.d(TAG, "initHorizontalSpacing space : " + spacing + ", isSecondTab: " + mIsSecondTab);
        } else {
            // With no config, for example from the two shorter constructors, the gap is 16.
            spacing = 16; // 默认值16
        }
        return spacing;
    }


    /**
     * 设置数据
     */
    public void setData(List<? extends ITabBean> list, boolean showSubscriber) {
        // A null list is ignored, so the previous items and the previous showSubscriber flag stay
        // in place.
        if (list == null) return;
        this.showSubscriber = showSubscriber;
        mTabs = ConvertUtils.convertToTabViewBean(list);
        reset();
        // A null DiffCallback replaces all items at once; the subscriber entry is then appended
        // only when at least one tab exists, so an empty list leaves the row empty.
        mAdapter.setItems(mTabs, null);
        if (showSubscriber && mTabs.size() > 0) {
            mAdapter.add(new SubscriberBean(mContext));
        }
    }

    public void update(List<? extends ITabBean> list) {
        Log.d(TAG, "update: tabs " + list);
        if (list == null) return;
        mTabs = ConvertUtils.convertToTabViewBean(list);
        reset();
        // Copies into an Object list so the SubscriberBean can join the tabs in a single diffed
        // setItems call.
        List<Object> items = new ArrayList<>(mTabs);
        if (showSubscriber && mTabs.size() > 0) {
            items.add(new SubscriberBean(mContext));
        }
        // Tabs count as the same item when their tab ids are equal. A non-tab item, such as the
        // subscriber, matches any other item of the same class. Contents are also compared by tab
        // id alone, so a tab whose id is unchanged counts as unchanged even if its other fields
        // differ.
        mAdapter.setItems(items, new DiffCallback<Object>() {
            @Override
            public boolean areItemsTheSame(Object oldObj, Object newObj) {
                if (!(oldObj instanceof TabViewBean) || !(newObj instanceof TabViewBean)) {
                    return oldObj.getClass() == newObj.getClass();
                }
                TabViewBean oldItem = (TabViewBean) oldObj;
                TabViewBean newItem = (TabViewBean) newObj;
                boolean diff =(oldItem).getTabId().equals(newItem.getTabId());
                Log.v(TAG, "areItemsTheSame " + diff + " newItem.getTabId " + oldItem.getTabId() + ",newItem.getTabId " + newItem.getTabId());
                return diff;
            }

            @Override
            public boolean areContentsTheSame(Object oldObj, Object newObj) {
                if (!(oldObj instanceof TabViewBean) || !(newObj instanceof TabViewBean)) {
                    return oldObj.getClass() == newObj.getClass();
                }
                TabViewBean oldItem = (TabViewBean) oldObj;
                TabViewBean newItem = (TabViewBean) newObj;
                boolean same = oldItem.getTabId().equals(newItem.getTabId());
                Log.v(TAG, "areContentsSame " + same + " oldItem.getTabId " + oldItem.getTabId() + ",newItem.getTabId " + newItem.getTabId());
                return same;
            }
        });
    }

    /**
     * Clearing the focus tracking keeps reportBI from reporting an index taken from the old list:
     * the first selection after new data only starts a timer. isUpdate stays true until a caller
     * clears it with setUpdate.
     */
    private void reset() {
        isUpdate = true;
        mLastFocusIndex = -1;
        mTabEntryTime = -1;
    }

    /**
     * Returns the index of the first tab whose speech title equals title, ignoring case, or -1
     * when nothing matches or no data has been set.
     */
    public int getTargetTabIndex(String title) {
        if (mTabs != null) {
            for (int i = 0; i < mTabs.size(); i++) {
                if (mTabs.get(i).getSpeechTitle().equalsIgnoreCase(title)) {
                    return i;
                }
            }

        }
        return -1;
    }

    public interface OnTabItemSelectListener {
        void onItemSelect(View v, int tabIndex, int changeTag);

        void onNothingSelected(View v, int tabIndex, int direction);
    }

    public void setOnTabItemSelectListener(OnTabItemSelectListener listener) {
        // The wrapper is installed even for a null listener, so every selection still passes
        // through reportBI.
        mTabView.setOnTabItemSelectListener(new OnTabItemSelectListener() {
            @Override
            public void onItemSelect(View v, int tabIndex, int changeTag) {
                reportBI(tabIndex);
                if (listener != null) listener.onItemSelect(v, tabIndex, changeTag);
            }

            @Override
            public void onNothingSelected(View v, int tabIndex, int direction) {
                if (listener != null) listener.onNothingSelected(v, tabIndex, direction);
            }
        });
    }

    /**
     * Dwell time in milliseconds, measured with elapsedRealtime, that a tab must be held before it
     * is reported.
     */
    private static final long TIME_DIFF = 2000;
    private long mTabEntryTime = -1;
    private int mLastFocusIndex = -1;

    /**
     * Reports the tab being left, not the new one. Reselecting the same index is ignored. For
     * example, focus tab 0 at t=0 and move to tab 3 at t=2500: since 2500 > 2000, tab 0 is
     * reported as "1" and tab 3 is tracked from 2500. Moving at t=1500 instead reports nothing and
     * restarts the timer for tab 3, so quickly passed tabs are never reported.
     */
    private void reportBI(int tabIndex) {
        if (tabIndex == mLastFocusIndex) return;
        long time = SystemClock.elapsedRealtime() - mTabEntryTime;
        if (mLastFocusIndex == -1 || time <= TIME_DIFF) {
            mLastFocusIndex = tabIndex;
            mTabEntryTime = SystemClock.elapsedRealtime();
            return;
        }
        // The bounds check covers a tracked index past the tab list, such as the subscriber item's
        // position.
        TabViewBean viewBean = mLastFocusIndex < mTabs.size() ? mTabs.get(mLastFocusIndex) : null;
        Log.d(TAG, "reportBI: bean = " + viewBean);
        if (onTabReportListener != null && viewBean != null) {
            // The second argument is the 1-based position as a string, not the bean's tab id.
            onTabReportListener.onReport(viewBean, String.valueOf(mLastFocusIndex + 1));
        }
        mLastFocusIndex = tabIndex;
        mTabEntryTime = SystemClock.elapsedRealtime();
    }

    public interface OnTabReportListener {
        void onReport(TabViewBean viewBean, String tabId);
    }

    /**
     * Walks every adapter item, the subscriber included, and appends each Describable one to the
     * caller's list. Each TabViewBean also gets this manager attached.
     */
    public void getDescribable(List<Describable> descriptors) {
        for (int i = 0; i < mAdapter.size(); i++) {
            Object o = mAdapter.get(i);
            if (o instanceof Describable) {
                descriptors.add((Describable) o);
            }
            if (o instanceof TabViewBean) {
                ((TabViewBean) o).setManager(this);
            }
        }
    }

    /**
     * As a field initializer it exists before the constructor passes it to a presenter selector;
     * null beans from presenters are dropped.
     */
    private ITabClickListener iTabClickListener = new ITabClickListener() {
        @Override
        public void onClick(TabViewBean tabViewBean) {
            if (tabViewBean != null) {
                onExecute(tabViewBean);
            }
        }
    };

    /**
     * Finds the first tab whose id equals the clicked one, ignoring case; current stays -1 when
     * nothing matches. Clicking a tab that differs from the selected position moves the selection.
     * Clicking the tab that is already selected fires the scene listener instead.
     */
    public void onExecute(TabViewBean tabViewBean) {
        Log.d(TAG, "onExecute: tabViewBean = " + tabViewBean + "," + this);
        if (mTabs == null) return;
        int current = -1;
        for (int index = 0; index < mTabs.size(); index++) {
            TabViewBean bean = mTabs.get(index);
            if (bean != null && bean.getTabId() != null
                    && tabViewBean != null
                    && tabViewBean.getTabId() != null
                    && tabViewBean.getTabId().equalsIgnoreCase(bean.getTabId())) {
                current = index;
                break;
            }
        }
        Log.d(TAG, "onExecute: selectPosition = " + current + ",getSelectedPosition " + mTabView.getSelectedPosition());
        mTabView.requestFocus();
        if (current != mTabView.getSelectedPosition()) {
            mTabView.setSelectedPosition(current);
        } else if (mExecuteSceneListener != null) {
            mExecuteSceneListener.onExecuteScene();
        }
    }

    public interface IExecuteSceneListener {
        void onExecuteScene();
    }

    /**
     * Set to true by reset on every setData or update, and cleared only through setUpdate.
     */
    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public boolean isShowSubscriber() {
        return showSubscriber;
    }

    private boolean isUpdate = false;
    private OnTabReportListener onTabReportListener;
    private IExecuteSceneListener mExecuteSceneListener;

    public boolean isFirstImage() {
        return mTabs != null && mTabs.size() > 0 && mTabs.get(0).getDisplayType() == 2;
    }

    /** The tab at the tab row's selected position, or null when none is selected. */
    public TabViewBean getSelectedTabBean() {
        int position = mTabView.getSelectedPosition();
        // Positions outside the tab list, such as the appended subscriber item, also give null.
        return mTabs != null && position >= 0 && position < mTabs.size() ? mTabs.get(position) : null;
    }

    public void setOnTabReportListener(OnTabReportListener onTabReportListener) {
        this.onTabReportListener = onTabReportListener;
    }

    public void setExecuteSceneListener(IExecuteSceneListener listener) {
        this.mExecuteSceneListener = listener;
    }
}
