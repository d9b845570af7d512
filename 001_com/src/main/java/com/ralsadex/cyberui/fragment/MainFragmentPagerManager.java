/*
 * Keeps a fixed pool of reusable row fragments for a paged home screen, plus a map of separately
 * loaded cyber fragments, and decides which fragment shows each selected tab. initManager sizes
 * the pool from cloud config and device memory. Each ItemInfo slot binds a fragment to a tab id
 * and name, and a tab id of -1 marks the slot as free. setPageAdapter must be called before
 * selection works: it unbinds every slot and registers an observer that remaps slots by tab name
 * whenever the adapter's data changes. On selection, setSelectionTabId reuses the slot already
 * bound to the tab or claims another one, then binds the page's row adapter either at once or
 * after a delayed message on the main looper; cyber tabs instead go through FragmentWidgetManager
 * and are cached by a "widget:name" key.
 */
package com.ralsadex.cyberui.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.tcl.cyberui.provider.LoadException;
import android.tcl.cyberui.provider.animation.FragmentAnimConfig;
import android.tcl.cyberui.provider.event.EventHandler;
import android.tcl.cyberui.provider.fragment.CyberFragment;
import android.tcl.cyberui.provider.fragment.FragmentWidgetManager;
import android.tcl.cyberui.provider.fragment.LoadErrorInfo;
import android.tcl.cyberui.provider.launcher.LauncherCallback;
import android.tcl.cyberui.provider.util.LogUtil;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ralsadex.cyberui.CyberUI;
import com.ralsadex.cyberui.LauncherApp;
import com.ralsadex.cyberui.LauncherModel;
import com.ralsadex.cyberui.PageBeanAsyncCallBack;
import com.ralsadex.cyberui.PreloadPages;
import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.corepage.fragment.MainFragmentWrapper;
import com.ralsadex.cyberui.corepage.fragment.PagerBaseAdapter;
import com.ralsadex.cyberui.corepage.manager.PageRowFragmentFactory;
import com.ralsadex.cyberui.middleware.base.widget.interpolator.MViscousFluidInterpolator;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.presenter.CyberListRowPresenter;
import com.ralsadex.cyberui.middleware.settings.LocalFeatureConfig;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.HookWebViewUtil;
import com.ralsadex.cyberui.middleware.util.MemoryUtil;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.preload.PreloadStrategyManager;
import com.ralsadex.cyberui.provider.CyberFragmentHelper;
import com.ralsadex.cyberui.provider.CyberFragmentInfo;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.util.PageBeanUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainFragmentPagerManager {

    /**
     * Argument key under which a cyber fragment's tab id is written in onConfigCyberFragment and
     * read back in getCacheFragments.
     */
    private static final String KEY_TAB_ID = "tabId";

    private static final String KEY_TAB_NAME = "mainKeyName";
    /**
     * Message code of the delayed page load. Each new selection removes pending messages with this
     * code, so only the most recently chosen tab gets loaded.
     */
    private static final int REFRESH_WHAT = 20;

    private static final String TAG = "cyber.MainFragmentPagerManager";

    /**
     * Fallback delay handed to cloud config when the fast-switch delay is first read.
     */
    private static final int TAB_FAST_SWITCH_DEFAULT_DELAY = 500;

    /**
     * Picks which fragment type createFragment asks the factory for.
     */
    private boolean isHistoryFragment = false;

    /**
     * -1 means the delay has not been read yet; setSelectionTabId fetches it lazily on the first
     * selection that misses the pool.
     */
    private long tabFastSwitchDelay = -1;
    /**
     * Cyber fragments keyed by getCyberFragmentKey, plus the shared load-error fragment under
     * KEY_LOAD_ERROR_FRAGMENT; clearcache empties it.
     */
    private final Map<String, CyberFragment> mCyberFragmentMap = new HashMap<>();
    private MainFragmentPagerAdapter mAdapter = null;
    private CyberUI mCyberUI = null;
    private LauncherModel.Callbacks mCallbacks = null;
    private EventHandler mEventHandler;
    private LoadPageHandler loadPageHandler;
    /**
     * Number of neighbouring tabs kept on each side of the selected one; initManager replaces this
     * default with the cloud value.
     */
    public int mOutOffsetLimit = 1;
    /**
     * Pool size; initManager overwrites this initial value before any slot is created.
     */
    public int CACHE_SIZE = 1 * 2 + 1;

    /**
     * The slot pool; its size stays at CACHE_SIZE once initManager or clearcache has filled it.
     */
    public final List<ItemInfo> mCacheFragments = new ArrayList<ItemInfo>();
    /**
     * Tab id of the selected tab, not an index into the pool; it starts at 0 as an int field.
     */
    private int mCurItem;

    private boolean isNeedReset = false;
    /**
     * Last hand-free state, reapplied to fragments created later by clearwhiteitem and clearcache.
     */
    private String mHandfreestate = "0";
    /**
     * Wrapper around the fragment of the slot bound most recently; getMainFragment makes a new
     * wrapper on each call, so this is replaced rather than mutated.
     */
    private MainFragmentWrapper mMainFragment = null;
    /**
     * Shared flag: when false, the next pool miss loads immediately instead of waiting, and then
     * sets it back to true.
     */
    public static boolean isNeedDelay = true;
    /**
     * Item view cache size given to fragments freed in lowMemory.
     */
    public static final int minRecyclerViewItemViewCacheSize = 2;
    public static final int maxRecyclerViewItemViewCacheSize = 13;
    public static final int onstopMemLevel = 160; //对应低内存场景
    public static final int onstopSysMemLevel = 200; //对应系统低内存场景

    private final FragmentWidgetManager mWidgetManager;

    private PageRowFragmentFactory mPageRowFragmentFactory = new PageRowFragmentFactory();

    /**
     * mCyberUI is assigned before initManager because createFragment hands it to each new
     * MainFragment and setSelectionTabId uses it to find preload neighbours.
     */
    public MainFragmentPagerManager(CyberUI cyberUI, int pageType, boolean isHistoryFragment) {
        this.isHistoryFragment = isHistoryFragment;
        mCyberUI = cyberUI;
        mCallbacks = cyberUI;
        mWidgetManager = new FragmentWidgetManager(cyberUI.getHostActivity());
        initManager();
    }

    /**
     * Leaves mCyberUI null, so preload lookups use position 0, created MainFragments get a null
     * home activity, and refreshPage pulls column data through LauncherModel itself.
     */
    public MainFragmentPagerManager(LauncherModel.Callbacks callbacks, Context context,
            int pageType, boolean isHistoryFragment) {
        this.isHistoryFragment = isHistoryFragment;
        mCallbacks = callbacks;
        mWidgetManager = new FragmentWidgetManager(context);
        initManager();
    }

    private void initManager() {
        // A negative cloud value falls back to 1, while 0 is accepted and gives a pool of one
        // slot.
        mOutOffsetLimit = CloudConfigUtils.getTabCacheNum();
        if (mOutOffsetLimit < 0) {
            Log.w(TAG, "Illegal mOutOffsetLimit: " + mOutOffsetLimit);
            mOutOffsetLimit = 1;
        }
        // Example: a limit of 1 gives 1*2+1 = 3 slots (the selected tab and one neighbour on each
        // side); a limit of 2 gives 5.
        CACHE_SIZE = mOutOffsetLimit * 2 + 1;
        long memorySize = MemoryUtil.getTotalMemorySize() / 1024 / 1024;
        Log.v(TAG, "memorysize:" + memorySize);
        // When the total memory figure divided by 1024 twice is under 1024, the pool is forced to
        // 2 slots whatever the cloud limit is.
        if (memorySize < 1024) {
            CACHE_SIZE = 2;
        }

        // Fragments are only instantiated here, so their views do not exist yet; every slot starts
        // unbound with tab id -1.
        for (int i = 0; i < CACHE_SIZE; i++) {
            ItemInfo item = new ItemInfo();
            item.object = createFragment();// 新建分页Fragment，View未创建
            mCacheFragments.add(item);
        }
        // Slot 0 becomes the current wrapper so getCurrentFragment has a value before any tab is
        // selected.
        mMainFragment = getMainFragment(mCacheFragments.get(0).object);
        // Pools smaller than 3, such as the low-memory size of 2 or a limit of 0, cannot hold both
        // neighbours, so page preloading is switched off globally.
        if (CACHE_SIZE < 3) {
            PreloadPages.setAllowPreloadPages(false);
        }
    }

    public void setEventHandler(EventHandler eventHandler) {
        mEventHandler = eventHandler;
    }

    /**
     * Pushes the state to every MainFragment in the pool and remembers it for fragments created
     * later.
     */
    public void setHandfreeState(String stateHandFree) {
        for (ItemInfo itemInfo : mCacheFragments) {
            if (itemInfo != null && itemInfo.object instanceof MainFragment) {
                ((MainFragment) itemInfo.object).setHandfreeState(stateHandFree);
            }
        }
        mHandfreestate = stateHandFree;
    }

    /**
     * Frees every bound slot except the one showing the selected tab: the page bean's data is
     * cleared, the slot is unbound, and its rows are removed with the cache shrunk to the minimum.
     */
    public void lowMemory() {
        Log.v(TAG, "lowMemory mCurItem:" + mCurItem);
        for (ItemInfo info : mCacheFragments) {
            // Slots bound to the selected tab and slots that are already free are only logged.
            if(info.tabId == mCurItem){
                Log.v(TAG, "curritem no recycler mCurItem:" + mCurItem);
            }else if(info.tabId == -1){
                Log.v(TAG, "no init item no recycler tabId:" + info.tabId);
            }else {
                int tabId = info.tabId;
                if (mAdapter != null) {
                    PageBean pb = mAdapter.getSimpleObjectByTabId(tabId);
                    if (pb != null) {
                        pb.clearall();//数据回收
                    }
                }
                // Unbinding first lets the next selection claim this slot as free before any
                // other.
                info.tabId = -1;
                MainFragmentWrapper mainFragment = getMainFragment(info.object);
                if (mainFragment != null) {//控件数据回收
                    Log.v(TAG, "recyclerviewaabb releaseBlockLayout k:" + mainFragment.getTabNameTag());
                    mainFragment.removeAllItems();
                    mainFragment.setItemViewCacheSize(minRecyclerViewItemViewCacheSize);
                }
            }
        }
    }

    /**
     * Replaces the fragment of each free slot with a new instance carrying the remembered
     * hand-free state; bound slots keep their fragments.
     */
    public void clearwhiteitem() {
        for (ItemInfo info : mCacheFragments) {
            if (info.tabId == -1) {
                info.object = createFragment();
                // The wrapper constructor casts to RowsSupportFragment, so the factory must return
                // that type here and in clearcache.
                MainFragmentWrapper mainFragment = getMainFragment(info.object);
                mainFragment.setHandfreeState(mHandfreestate);
            }
        }
    }

    /**
     * Collects pool MainFragments not bound to the selected tab id, then every cyber fragment that
     * is currently hidden.
     */
    public List<Fragment> getInVisiableFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (ItemInfo itemInfo : mCacheFragments) {
            if (itemInfo != null && itemInfo.object instanceof MainFragment) {
                if(itemInfo.tabId == mCurItem){
                    continue;
                }
                fragments.add(itemInfo.object);
            }
        }
        for (Map.Entry<String, CyberFragment> entry : mCyberFragmentMap.entrySet()) {
            CyberFragment fragment = entry.getValue();
            if (fragment != null && fragment.isHidden()) {
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    /**
     * Cyber fragments come first in the list, then every MainFragment in the pool, bound or not.
     */
    public List<Fragment> getAllFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (Map.Entry<String, CyberFragment> entry : mCyberFragmentMap.entrySet()) {
            CyberFragment fragment = entry.getValue();
            if (fragment != null) {
                fragments.add(fragment);
            }
        }
        for (ItemInfo itemInfo : mCacheFragments) {
            if (itemInfo != null && itemInfo.object instanceof MainFragment) {
                fragments.add(itemInfo.object);
            }
        }
        return fragments;
    }

    /**
     * Returns pool MainFragments, skipping any slot whose tab id is already claimed by a cyber
     * fragment so one tab is not counted twice.
     */
    public List<Fragment> getCacheFragments() {
        List<Fragment> fragments = new ArrayList<>();
        Set<Integer> cyberFragmentIds = new HashSet<>();
        for (Map.Entry<String, CyberFragment> entry : mCyberFragmentMap.entrySet()) {
            CyberFragment fragment = entry.getValue();
            if (fragment != null) {
                Bundle argument = fragment.getArguments();
                if (argument != null) {
                    // Bundle.getInt returns 0 when the key is absent, so a cyber fragment without
                    // a tab id argument blocks a slot bound to tab 0.
                    cyberFragmentIds.add(argument.getInt(KEY_TAB_ID));
                }
            }
        }
        for (ItemInfo itemInfo : mCacheFragments) {
            if (itemInfo == null) {
                continue;
            }
            if (cyberFragmentIds.contains(itemInfo.tabId)) {
                LogUtil.e(TAG, "cacheFragment: " + itemInfo.tabName + " has exists!");
                continue;
            }
            if (itemInfo.object instanceof MainFragment) {
                fragments.add(itemInfo.object);
            }
        }
        return fragments;
    }

    /**
     * Rebuilds the pool at the same CACHE_SIZE with fresh fragments and drops all cyber fragments,
     * including the error fragment. mCurItem is left unchanged, so the next selection of that tab
     * misses the pool.
     */
    public void clearcache() {
        mCacheFragments.clear();
        mCyberFragmentMap.clear();
        for (int i = 0; i < CACHE_SIZE; i++) {
            ItemInfo item = new ItemInfo();
            item.object = createFragment();
            MainFragmentWrapper mainFragment = getMainFragment(item.object);
            mainFragment.setHandfreeState(mHandfreestate);
            mCacheFragments.add(item);
        }
        mMainFragment = getMainFragment(mCacheFragments.get(0).object);
    }
    private MainFragmentWrapper getMainFragment(Fragment mainFragment) {
        return new MainFragmentWrapper((RowsSupportFragment)mainFragment);
    }
    /**
     * The adapter must not be null. Its onChanged events are forwarded to dataSetChanged, and
     * reset unbinds all slots so nothing left over from an earlier adapter is reused by tab id.
     */
    public void setPageAdapter(MainFragmentPagerAdapter adapter) {
        mAdapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onInvalidated() {
            }

            @Override
            public void onChanged() {
                MainFragmentPagerManager.this.dataSetChanged();
            }
        });
        reset();
    }

    public PagerBaseAdapter getPageAdapter(){
        return mAdapter;
    }

    /**
     * Each slot is marked free before its row adapter is swapped, so an exception from setAdapter
     * is only printed and the slot still counts as free.
     */
    private void reset() {
        for (ItemInfo itemInfo : mCacheFragments) {
            if (itemInfo == null) {
                continue;
            }
            itemInfo.tabId = -1;
            try {
                ((RowsSupportFragment) itemInfo.object).setAdapter(new ArrayObjectAdapter(new CyberListRowPresenter()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches the slot by identity with the given fragment, unbinds it, and gives it an empty row
     * adapter; only the first match is handled.
     */
    public void resetItem(RowsSupportFragment rowsSupportFragment){
        if(rowsSupportFragment == null){
            return;
        }
        for (ItemInfo item : mCacheFragments) {
            if(item != null && rowsSupportFragment == item.object){
                Log.v(TAG, "resetItem: item.tabId: " + item.tabId + ",fragment: " + rowsSupportFragment);
                item.tabId = -1;
                item.tabName = "";
                try {
                    rowsSupportFragment.setAdapter(new ArrayObjectAdapter(new CyberListRowPresenter()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Pending delayed loads are cancelled first, so a tab the user has already moved away from is
     * never loaded.
     */
    public void setSelectionTabId(NavigationTabBean navTabBean) {
        if(loadPageHandler != null){
            loadPageHandler.removeMessages(REFRESH_WHAT);
        }
        if(navTabBean == null || navTabBean.getTabBean() == null){
            return;
        }
        TabBean tabBean = navTabBean.getTabBean();
        int id = tabBean.getId();

        Log.v(TAG, "setSelection pos:" + id + " adapter:" + mAdapter);
        if (mAdapter == null) {
            return;
        }
        setNeedReset(false);
        if (id < 0){
            return;
        }

        // 检查是否为自定义分页，专接组件。
        if (CyberFragmentHelper.isCyberFragment(tabBean)) {
            mCurItem = id;
            return;
        }

        ItemInfo tempitem = null;
        int startindex = 0;
        boolean isfinded = false;
        // Looks for a slot already bound to this tab id.
        for (int i = 0; i < mCacheFragments.size(); i++) {
            if(mCacheFragments.get(i).tabId == id) {
                isfinded = true;
                startindex = i;
                break;
            }
        }
        Log.v(TAG, "isfinded:" + isfinded);
        // On a hit the slot's fragment becomes current and the page is no longer marked preloaded.
        // It is refreshed only if its adapter is gone: for example, sendDelayLoadMsg bound the
        // slot and cleared its adapter, the user switched away before the message fired, and has
        // now come back.
        if (isfinded) {
            tempitem = mCacheFragments.get(startindex);//找到上次呈现的对应该pos position的fragment
            mMainFragment = getMainFragment(tempitem.object);
            Log.v(TAG, "selectedPosition:" + mMainFragment.getSelectedPosition());

            PageBean pageBean = mAdapter.getSimpleObjectByTabId(id);
            if (pageBean != null) {
                pageBean.setPreloaded(false);
                if (mMainFragment.getAdapter() == null) {
                    Log.v(TAG, "adapter is null so refresh");
                    refreshPage(id, tempitem, false);
                }
            }
            mCurItem = id;
        } else {
            // On a miss, the ids of the tabs that the preload strategy keeps around the selected
            // position are protected from reuse.
            List<Integer> tabIds = new ArrayList<>();
            if (mCyberUI != null) {
                tabIds = PreloadStrategyManager.findTabIdsByPosition(this, mCyberUI.getSelectedTabIndex());
            } else {
                tabIds = PreloadStrategyManager.findTabIdsByPosition(this, 0);
            }
            // Takes the first free slot, otherwise the first slot bound to another tab outside the
            // protected set. Example: pool [5, 7, -1] selecting 9 takes index 2; pool [5, 7, 8]
            // with protected {7, 8} takes the slot bound to 5.
            for (startindex = 0; startindex < mCacheFragments.size(); startindex++) {
                if(mCacheFragments.get(startindex).tabId == -1) {
                    tempitem = mCacheFragments.get(startindex);// 找到没有使用过fragment
                    break;
                } else if(mCacheFragments.get(startindex).tabId != id && !tabIds.contains(mCacheFragments.get(startindex).tabId)) {
                    tempitem = mCacheFragments.get(startindex);// 已使用的fragment按顺序复用，排除预加载的分页
                    Log.v(TAG, "tempitem tabName:" + tempitem.tabName);
                    break;
                }
            }
            Log.v(TAG, "tempitem:" + tempitem + " startindex:" + startindex);
            // If every slot is protected, the last slot is reused anyway.
            if (tempitem == null) {
                tempitem = mCacheFragments.get(mCacheFragments.size() - 1);
            }

            if(tabFastSwitchDelay < 0){
                tabFastSwitchDelay = CloudConfigUtils.getTabFastSwitchDelay(TAB_FAST_SWITCH_DEFAULT_DELAY);
            }
            Log.v(TAG, "delay_refresh: " + tabFastSwitchDelay);
            // A positive delay defers the bind through LoadPageHandler so fast scrolling across
            // tabs does not build each page; the immediate path also re-arms isNeedDelay.
            if(tabFastSwitchDelay > 0 && isNeedDelay){
                sendDelayLoadMsg(id, tempitem);
                Log.v(TAG, "send delay msg");
            }else{
                refreshPage(id, tempitem, false);
                isNeedDelay = true;
                Log.v(TAG, "refresh no delay");
            }
        }

    }

    /**
     * Binds the slot and mCurItem right away, so a later selection or dataSetChanged sees the slot
     * as taken, but attaches rows only when the message fires. If the tab has no page bean,
     * nothing changes and no message is sent.
     */
    private void sendDelayLoadMsg(int tabId, ItemInfo tempitem){
        PageBean pageBean = mAdapter.getSimpleObjectByTabId(tabId);
        Log.v(TAG, "pagebean:" + pageBean);
        if (pageBean == null)
            return;
        mCurItem = tabId;
        tempitem.tabId = tabId;
        tempitem.tabName = pageBean.getMainKeyTabName();
        if(loadPageHandler == null){
            // The handler runs on the main looper, so the delayed refreshPage runs on the UI
            // thread.
            loadPageHandler = new LoadPageHandler(Looper.getMainLooper(), this);
        }
        loadPageHandler.removeMessages(REFRESH_WHAT);
        Message msg = loadPageHandler.obtainMessage();
        msg.what = REFRESH_WHAT;
        msg.arg1 = tabId;
        // The message carries the tab id in arg1 and the target slot in obj; the handler passes
        // both back to refreshPage.
        msg.obj = tempitem;
        mMainFragment = getMainFragment(tempitem.object);
        if(mMainFragment.getVerticalGridView() != null){
            mMainFragment.getVerticalGridView().stopScroll();
        }
        // Stopping the scroll and clearing the adapter blanks the stale content of the reused
        // fragment while the delay runs.
        mMainFragment.setAdapter(null);
        loadPageHandler.sendMessageDelayed(msg, tabFastSwitchDelay);
    }

    /**
     * Binds the page bean's row adapter to the slot's fragment and makes it current. Rows that
     * already exist are redrawn straight away; otherwise the page bean is fetched asynchronously
     * and redrawn on the UI thread. isColumnReset is true only on the delayed path.
     */
    private void refreshPage(int tabId, ItemInfo tempItem, boolean isColumnReset){
        PageBean pageBean = mAdapter.getSimpleObjectByTabId(tabId);
        Log.v(TAG, "pagebean:" + pageBean);
        if (pageBean == null)
            return;
        pageBean.setPreloaded(false);
        ArrayObjectAdapter objectAdapter = null;
        if(pageBean != null) {
            objectAdapter = pageBean.getPageAdapter();
        }
        Log.d(TAG, "objectadapter:" + objectAdapter);
        // With no page adapter, the slot, the current wrapper and mCurItem are left as they were.
        if(objectAdapter != null) {
            Log.v(TAG, "objectadapter size:" + objectAdapter.size() +
                    "temp tabId:" + tempItem.tabId + " tabName:" + tempItem.tabName);
            mMainFragment = getMainFragment(tempItem.object);
            tempItem.tabId = tabId;
            tempItem.tabName = pageBean.getMainKeyTabName();

            Log.v(TAG, "selectedPosition 2:" + mMainFragment.getSelectedPosition());
            try {
                mMainFragment.setExtraLayoutSpace(270);//缓存区域
                mMainFragment.setAdapter(objectAdapter);
                mMainFragment.setTabNameTag(pageBean.getMainKeyTabName());
                // The tab counts as having inner tabs only when its layout type is neither 3 nor 2
                // and the page bean is a child.
                boolean isHadTab = pageBean.getTabBean().getLayoutType() != 3 && pageBean.getTabBean().getLayoutType() != 2 && pageBean.isChild();
                mMainFragment.updateHadTab(isHadTab);
                Log.v(TAG, "listRowCount:" + pageBean.getListRowsCount());
                if(pageBean.getListRowsCount() > 0){
                    PageBeanUtil.notifydatachanged(pageBean);
                } else {
                    // Without callbacks, an empty page is not fetched and stays empty until
                    // something else fills it.
                    if (mCallbacks != null) {
                        mAdapter.getObjectByTabId(tabId, new PageBeanAsyncCallBack(mCallbacks) {
                            @Override
                            public void onPageBeanResult(PageBean result) {
                                Log.v(TAG, "onPageBeanResult:" + result);
                                // 更新UI。
                                ThreadUtils.post2UI(() -> {
                                    PageBeanUtil.notifydatachanged(result);
                                });
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCurItem = tabId;
        }
        // After a delayed load, columns are refreshed: through CyberUI when present, otherwise by
        // pulling column data for mCurItem when the bound page shows 5 rows or fewer.
        if (isColumnReset) {
            if(mCyberUI != null){//刷新完后做predata
                mCyberUI.tryLoadColumns();
            }else {
                /* 编辑过的栏目需要重新获取一下数据. */
                if(mMainFragment != null && mMainFragment.getAdapter() != null){
                    if(mMainFragment.getAdapter().size() <= 5){
                        LauncherApp.getInstance().getLauncherModel().PullColumnsData(ContextUtil.getContext(), getSelectionTabId(), true);
                    }
                }
            }
        }
    }

    /**
     * Returns the wrapper of the last slot bound, which is slot 0 before any selection.
     */
    public MainFragmentWrapper getCurrentFragment(){
        return mMainFragment;
    }

    // 兼容处理
    public MainFragmentWrapper getCurrentFragment(NavigationTabBean navTabBean) {
        if (navTabBean == null || navTabBean.getTabBean() == null) {
            LogUtil.e(TAG, "navTabBean or tabBean is null!" + navTabBean);
            return getCurrentFragment();
        }
        TabBean tabBean = navTabBean.getTabBean();
        Fragment cyberFragment = getCyberFragment(tabBean);
        if (cyberFragment != null) {
            onConfigCyberFragment(cyberFragment, tabBean);
            return getMainFragment(cyberFragment);
        }

        return getCurrentFragment();
    }

    /**
     * Only fragments not yet added are configured. The tab id and power-on flag are written into
     * the arguments, creating the bundle if needed, and the observer passes settings at ON_CREATE,
     * so mEventHandler must already be set by then to reach the fragment.
     */
    private void onConfigCyberFragment(Fragment fragment, TabBean tabBean) {
        if (fragment.isAdded()) {
            return;
        }

        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        args.putInt(KEY_TAB_ID, tabBean.getId());
        args.putBoolean("homeEnable", tabBean.getPower_on_default());
        fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull
                    Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_CREATE && fragment instanceof LauncherCallback) {
                    LauncherCallback callback = (LauncherCallback) fragment;
                    callback.onEventHandlerChanged(mEventHandler);
                    FragmentAnimConfig animConfig = new FragmentAnimConfig();
                    animConfig.setInterpolator(new MViscousFluidInterpolator());
                    animConfig.setInterpolatorType(
                            LocalFeatureConfig.getHorizontalPageInterpolatorType());
                    animConfig.setScrollerDuration(
                            LocalFeatureConfig.getHorizontalPageScrollerDuration());
                    callback.onAnimConfigChanged(animConfig);
                    // Padding values are passed as left, top, right, bottom in the order the
                    // callback takes them.
                    callback.onContentPaddingChanged(60, 200, 60, 0);
                    if (callback.isSupportWebView()) {// 对WebView进行hook处理
                        HookWebViewUtil.hookWebView();
                    }
                }
            }
        });
    }

    /**
     * Returns null for anything that is not a cyber tab. A tab with no fragment info gets the
     * error fragment with code -1, while an async lookup tries to fill in the widget and name.
     * Loaded fragments are cached by key, so each widget:name pair is loaded at most once until
     * clearcache.
     */
    private Fragment getCyberFragment(TabBean tabBean) {
        if (tabBean == null) {
            LogUtil.e(TAG, "tabBean is null!");
            return null;
        }
        if (!CyberFragmentHelper.isCyberFragment(tabBean)) {
            return null;
        }
        LogUtil.d(TAG, "found a cyber fragment tab!");
        CyberFragmentInfo fragmentInfo = CyberFragmentHelper.getFragmentInfoWithTab(tabBean);
        if (fragmentInfo == null) {
            setFragmentInfoCallback(tabBean.getId());
            return getLoadErrorFragment(new LoadErrorInfo(-1));
        }

        LogUtil.d(TAG, "find cyber fragment: " + fragmentInfo);
        String key = getCyberFragmentKey(fragmentInfo);
        CyberFragment fragment = mCyberFragmentMap.get(key);
        if (fragment != null) {
            LogUtil.w(TAG, "fragment has loaded for key: " + key);
            return fragment;
        }

        try {
            fragment = mWidgetManager.loadFragmentE(fragmentInfo.getWidgetName(),
                    fragmentInfo.getName());
            mCyberFragmentMap.put(key, fragment);
            // A successful load takes any visible error fragment out of its FragmentManager; its
            // map entry stays, to be reused later.
            removeLoadErrorFragment();
            return fragment;
        } catch (LoadException e) {
            LogUtil.e(TAG, "loadFragmentE()--> error: " + e.getMessage());
            // 组件未定义时使用默认分页
            if (e.getCode() == -268107760) {
                LogUtil.e(TAG,
                        "loadFragmentE()--> error: widget not define, use default fragment!");
                return null;
            } else {
                return getLoadErrorFragment(
                        new LoadErrorInfo(e.getCode(), fragmentInfo.getWidgetName(),
                                fragmentInfo.getName()));
            }
        }
    }

    /**
     * Example: widget "w" and name "n" give the key "w:n"; null info gives the key "null".
     */
    private String getCyberFragmentKey(CyberFragmentInfo fragmentInfo) {
        if (fragmentInfo == null) {
            return "null";
        }
        return String.format("%s:%s", fragmentInfo.getWidgetName(), fragmentInfo.getName());
    }

    private static final String KEY_LOAD_ERROR_FRAGMENT = "KEY_LOAD_ERROR_FRAGMENT";
    /**
     * commitAllowingStateLoss lets the removal go ahead even after the host has saved its state.
     * getParentFragmentManager throws IllegalStateException when the fragment is not attached,
     * which is only logged.
     */
    private void removeLoadErrorFragment() {
        CyberFragment fragment = mCyberFragmentMap.get(KEY_LOAD_ERROR_FRAGMENT);
        if (fragment == null) {
            return;
        }
        try {
            fragment.getParentFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "remove error: " + e.getMessage());
        }
    }

    /**
     * Fetches the page bean for the tab, and if fragment info can now be found, updates the shared
     * error fragment with that widget and name, still with code -1.
     */
    private void setFragmentInfoCallback(int tabId) {
        if (mAdapter == null) {
            LogUtil.e(TAG, "mAdapter is null!");
            return;
        }
        mAdapter.getObjectByTabId(tabId, new PageBeanAsyncCallBack(mCallbacks) {
            @Override
            public void onPageBeanResult(PageBean result) {
                TabBean tabBean = result.getTabBean();
                CyberFragmentInfo fragmentInfo = CyberFragmentHelper.getFragmentInfoWithTab(tabBean);
                if (fragmentInfo == null) {
                    LogUtil.w(TAG, "not find info in PageBeanAsyncCallBack!");
                    return;
                }
                getLoadErrorFragment(new LoadErrorInfo(-1,
                        fragmentInfo.getWidgetName(), fragmentInfo.getName()));
            }
        });
    }

    /**
     * Only one error fragment exists: it is created on first use, stored under the fixed key, and
     * afterwards only updated with the new error info.
     */
    private CyberFragment getLoadErrorFragment(LoadErrorInfo errorInfo) {
        CyberFragment loadErrorFragment = mCyberFragmentMap.get(KEY_LOAD_ERROR_FRAGMENT);
        if (loadErrorFragment == null) {
            loadErrorFragment = mWidgetManager.getLoadErrorFragment(errorInfo);
            mCyberFragmentMap.put(KEY_LOAD_ERROR_FRAGMENT, loadErrorFragment);
        } else {
            mWidgetManager.updateLoadErrorInfo(loadErrorFragment, errorInfo);
        }
        return loadErrorFragment;
    }

    public FragmentWidgetManager getWidgetManager() {
        return mWidgetManager;
    }

    /**
     * True only for a cyber tab whose fragment info resolves to a key already held in the map.
     */
    public boolean isLoadedFragmentWidget(TabBean tabBean) {
        if (!CyberFragmentHelper.isCyberFragment(tabBean)) {
            return false;
        }
        CyberFragmentInfo fragmentInfo = CyberFragmentHelper.getFragmentInfoWithTab(tabBean);
        if (fragmentInfo == null) {
            return false;
        }
        CyberFragment fragment = mCyberFragmentMap.get(getCyberFragmentKey(fragmentInfo));
        return fragment != null;
    }

    /**
     * Returns the selected tab id, which may belong to a cyber tab that has no pool slot.
     */
    public int getSelectionTabId() {
        return mCurItem;
    }

    public boolean isNeedReset() {
        return isNeedReset;
    }

    public void setNeedReset(boolean isNeedReset) {
        if(this.isNeedReset != isNeedReset) {
            this.isNeedReset = isNeedReset;
        }
    }

    /**
     * The selected slot is remapped first so mCurItem holds the new id before the other slots are
     * compared with it. Each bound slot is then re-resolved by its tab name; if the page moved to
     * the selected id, a layout reset is flagged. Example: a slot bound as id 3 whose name now
     * maps to 4 while 4 is selected.
     */
    private void dataSetChanged() {
        Log.i(TAG, "dataSetChanged");
        if (mAdapter == null) {
            return;
        }
        // 更新选中分页
        updateSelectionItem();
        for (ItemInfo itemInfo : mCacheFragments) {
            if (itemInfo != null && itemInfo.tabId >= 0) {
                int index = mAdapter.getPageTabIdByTabName(itemInfo.tabName);
                Log.i(TAG, "itemInfo.tabName: " + itemInfo.tabName
                        + " -- itemInfo.tabId: " + itemInfo.tabId + " -- new tabId :" + index);
                if (index != itemInfo.tabId) {
                    if (index == mCurItem) {
                        // 当前tab发生了位置移动，需要重置分页布局
                        setNeedReset(true);
                    }
                    // The result is stored as is, even when negative.
                    itemInfo.tabId = index;
                }
            } else {
                Log.i(TAG, "need not update position");
            }
        }
    }

    /**
     * Finds the slot bound to mCurItem and follows its tab name to the new id, moving both the
     * slot and mCurItem. If the name no longer resolves (a negative result), the tab was removed,
     * so the slot is unbound and its rows cleared. Only the first matching slot is handled.
     */
    private void updateSelectionItem() {
        Log.i(TAG, "updateSelectionItem: mCurItem == " + mCurItem);
        if (mCurItem < 0) {
            return;
        }
        for (ItemInfo itemInfo : mCacheFragments) {
            if (itemInfo != null && itemInfo.tabId >= 0) {
                Log.i(TAG, "updateSelectionItem: itemInfo.position == " + itemInfo.tabId);
                if (itemInfo.tabId == mCurItem) {
                    int newPos = mAdapter.getPageTabIdByTabName(itemInfo.tabName);
                    if (newPos != mCurItem && newPos >= 0) {
                        Log.i(TAG, "updateSelectionItem: newPos == " + newPos);
                        itemInfo.tabId = newPos;
                        mCurItem = newPos;
                        // 同步更新内容
                        PageBean pageBean = mAdapter.getSimpleObjectByTabId(newPos);
                        if (pageBean != null) {
                            itemInfo.tabName = pageBean.getMainKeyTabName();
                        }
                    } else if (newPos < 0){
                        Log.i(TAG, "current tab is removed.");
                        try {
                            itemInfo.tabId = -1;
                            itemInfo.tabName = "";
                            if (itemInfo.object != null && itemInfo.object instanceof MainFragment) {
                                ((MainFragment) itemInfo.object).removeAllItems();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * The factory argument depends on isHistoryFragment; MainFragments also get mCyberUI, which is
     * null with the second constructor.
     */
    private Fragment createFragment() {
        Fragment fragment = mPageRowFragmentFactory.createFragment(
                isHistoryFragment ? 101 : 100);
        if (fragment instanceof  MainFragment)
            ((MainFragment) fragment).setHomeMainActivity(mCyberUI);
        return fragment;
    }

    /**
     * One pool slot: the fragment, the tab id it shows (-1 when free), and the tab name used to
     * find the tab again after data changes.
     */
    public static class ItemInfo {
        public Fragment object;
        public int tabId = -1;
        public String tabName = "";
    }

    /**
     * Runs the delayed refreshPage with column reset enabled, for the tab id and slot carried in
     * the message.
     */
    private static class LoadPageHandler extends WeakHandler<MainFragmentPagerManager> {
        public LoadPageHandler(Looper looper, MainFragmentPagerManager host) {
            super(looper, host);
        }

        @Override
        protected void handleMessage(MainFragmentPagerManager host, Message msg) {
            if(msg.what == REFRESH_WHAT) {
                host.refreshPage(msg.arg1, (ItemInfo) msg.obj, true);
            }
        }
    }

}
