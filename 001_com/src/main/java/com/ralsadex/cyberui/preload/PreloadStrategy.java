/*
 * Fills pager pages next to the one shown so that they are ready when the user switches tabs.
 * preload first asks the subclass for the target tab ids and the current tab id. It then makes
 * sure enough cached fragments are added to the container. Next, executePreloadPages binds each
 * target tab to a reusable cached slot, gives that slot the page's row adapter and data, keeps it
 * hidden, and asks the LauncherModel for real-time data. Two views of the cache are used:
 * getCacheFragments yields the Fragment objects, while mCacheFragments holds ItemInfo entries
 * recording which tab each fragment shows, with -1 for none.
 */
package com.ralsadex.cyberui.preload;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.ArrayObjectAdapter;

import com.ralsadex.cyberui.LauncherModel;
import com.ralsadex.cyberui.PageBeanAsyncCallBack;
import com.ralsadex.cyberui.R;
import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.fragment.MainFragmentPagerAdapter;
import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;
import com.ralsadex.cyberui.middleware.util.ReflectUtil;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.provider.CyberFragmentHelper;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.util.PageBeanUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class PreloadStrategy {

    private static final String TAG = "PreloadStrategy";

    public void preload(FragmentManager supportFragmentManager, LauncherModel launcherModel, MainFragmentPagerManager pagerManager, int fromPage) {
        List<Integer> tabIds = findTabIdsByPosition(pagerManager, fromPage);//need preload tabId
        // The current tab id is unboxed to int when it is handed to executePreloadPages, so a
        // subclass has to return a number here, as FirstPreloadStrategy does with -1.
        Integer currentTabId = findCurrentTabIdByPosition(pagerManager,fromPage);
        if(tabIds == null || tabIds.isEmpty()){
            Log.v(TAG, "tabIds == null ||tabIds.isEmpty(),so return");
            return;
        }
        attachFragmentIfNeeded(supportFragmentManager,pagerManager,tabIds);

        executePreloadPages(pagerManager, launcherModel,tabIds,currentTabId);
    }

    private void attachFragmentIfNeeded(FragmentManager supportFragmentManager, MainFragmentPagerManager pagerManager,List<Integer> tabIds) {
        Log.v(TAG, "preloadPage attachFragment begin");
        if(supportFragmentManager == null || pagerManager == null || pagerManager.getPageAdapter() == null) {
            Log.v(TAG, "preloadPage attachFragment end");
            return;
        }
        List<Fragment> mCacheFragments = pagerManager.getCacheFragments();
        if(mCacheFragments == null) {
            Log.v(TAG, "preloadPage attachFragment end");
            return;
        }
        try {
            // the preloaded tabs plus the current one
            int pageBeanCount = tabIds.size()+1;
            FragmentTransaction fragmentTransaction = null;
            int hasAdded = 0;
            // Counts the fragments already added. For example, two targets need three fragments,
            // and if three are already added no transaction is started.
            for (Fragment fg: mCacheFragments) {
                if(fg != null && fg.isAdded()){
                    hasAdded ++;
                }
            }
            if(hasAdded >= pageBeanCount){
                Log.v(TAG, "fragment has enough for pageCount, hasAdded: "+hasAdded +",getPageBeanCount: "+pagerManager.getPageAdapter().getPageBeanCount());
                return;
            }
            // Each fragment not yet added joins one lazily begun transaction, tagged by its class
            // name, until the count reaches the needed number; fragments after that point stay
            // detached.
            for (int i = 0; i < mCacheFragments.size();i++) {
                Fragment fg = mCacheFragments.get(i);
                if(!fg.isAdded()){
                    Log.v(TAG, "preloadPage attachFragment step2 fg:"+fg);
                    if(fragmentTransaction == null) {
                        fragmentTransaction = supportFragmentManager.beginTransaction();
                    }
                    if(fragmentTransaction != null) {
                        fragmentTransaction.add(R.id.fragmentContainer, fg, fg.getClass().getName());
                        hasAdded++;
                    }
                }
                if(hasAdded < pageBeanCount){
                    continue;
                }
                Log.v(TAG, "fragment enough for pageCount, now added: "+hasAdded +",getPageBeanCount: "+pagerManager.getPageAdapter().getPageBeanCount());
                break;

            }

            // executePendingTransactions applies the add immediately, so the fragments are
            // attached before executePreloadPages reads isAdded and getView.
            // commitAllowingStateLoss lets the commit proceed even after the activity's state was
            // saved.
            if(fragmentTransaction != null){
                fragmentTransaction.commitAllowingStateLoss();
                supportFragmentManager.executePendingTransactions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v(TAG, "preloadPage attachFragment end");
    }

    /**
     * Gives the tab id shown at the given position; it is compared with the target ids so that the
     * current page is never rebound.
     */
    protected abstract Integer findCurrentTabIdByPosition(MainFragmentPagerManager pagerManager, int before);

    public abstract List<Integer> findTabIdsByPosition(MainFragmentPagerManager pagerManager, int before);

    public void executePreloadPages(MainFragmentPagerManager pagerManager, LauncherModel launcherModel, List<Integer> tabIds,int currentTabId) {

        if(tabIds == null || tabIds.size() == 0 || pagerManager == null){
            return;
        }
        MainFragmentPagerAdapter pagerAdapter = (MainFragmentPagerAdapter) pagerManager.getPageAdapter();
        List<MainFragmentPagerManager.ItemInfo> cacheFragments = pagerManager.mCacheFragments;
        List<Integer> currentTabIds = new ArrayList<>();
        // Collects the tabs that cache slots already show; those targets are skipped later instead
        // of being loaded twice.
        for (int i = 0; i < cacheFragments.size(); i++) {
            MainFragmentPagerManager.ItemInfo info = cacheFragments.get(i);
            if (info.tabId != -1) {
                Log.v(TAG, "preloadPage already margin. tabName:" + info.tabName+",tabId "+info.tabId);
                currentTabIds.add(info.tabId);
            }
        }
        for (int i = 0; i < tabIds.size(); i++) {
            Integer tabId = tabIds.get(i);
            Log.v(TAG, "preloadPage tabId:" + tabId);
            // Negative ids and the current tab are never preloaded, which also keeps the visible
            // fragment from being rebound below.
            if (tabId < 0 || tabId == currentTabId) {
                Log.v(TAG, "preloadPage already margin. tabId:" + tabId);
                continue;
            }
            PageBean pageBeanBeforeLoad = pagerAdapter.getSimpleObjectByTabId(tabId);
            // Tabs without a page bean, or whose tab is a cyber fragment, are left alone and get
            // no real-time request.
            if (pageBeanBeforeLoad == null || CyberFragmentHelper.isCyberFragment(pageBeanBeforeLoad.getTabBean())) {
                continue;
            }

            if(currentTabIds.contains(tabId)) {
                Log.v(TAG, "preloadPage already loaded. tab is :" + tabId);
                continue;
            }
            // The first slot that shows nothing and is added wins at once. Otherwise the last slot
            // showing neither the current tab nor a target is taken, and if none qualifies the
            // last slot is used. With slots [5 current, 9, 11] and targets [4, 6], target 4 takes
            // slot 11. Target 6 then takes slot 9, because the slot just given tab 4 now counts as
            // a target.
            MainFragmentPagerManager.ItemInfo temitem = null;
            for (MainFragmentPagerManager.ItemInfo info : cacheFragments) {
                if(info.tabId == -1 && info.object.isAdded()){
                    temitem = info;
                    break;
                }
                if(info.tabId == currentTabId) continue;
                // Skipping slots that already show a target keeps a slot rebound earlier in this
                // loop, or a neighbour already loaded, from being taken over.
                if(tabIds.contains(info.tabId)) continue;
                Log.v(TAG, "tempitem tabName:" + info.tabName);
                temitem = info;
            }
            if(temitem == null){
                temitem = cacheFragments.get(cacheFragments.size() - 1);
                Log.v(TAG, "tempitem tabName get(CACHE_SIZE - 1 :" + temitem.tabName);
            }
            Log.v(TAG, "preloadPage pagebean:" + pageBeanBeforeLoad);
            if (pageBeanBeforeLoad != null) {
                ArrayObjectAdapter objectadapter = pageBeanBeforeLoad != null ? pageBeanBeforeLoad.getPageAdapter() : null;
                pageBeanBeforeLoad.setPreloaded(true);
                Log.v(TAG, "preloadPage objectadapter:" + objectadapter);
                if (objectadapter != null) {
                    // Only a MainFragment slot is rebound; for any other fragment, the slot keeps
                    // its old tab and only the real-time request below is made.
                    if (temitem.object instanceof MainFragment) {
                        Log.d(TAG, "objectadapter size:" + objectadapter.size());
                        Log.v(TAG, "tempitem tabId " + temitem.tabId);
                        Log.v(TAG, "tempitem tabName " + temitem.tabName);
                        MainFragment fragment = (MainFragment) temitem.object;
                        // The slot's ItemInfo is switched to the new tab before the view work, so
                        // later targets in this loop, and later calls, see the slot as taken.
                        temitem.tabId = tabId;
                        temitem.tabName = pageBeanBeforeLoad.getMainKeyTabName();
                        try {
                            Log.v(TAG, "preloadPage hide tab: " + temitem.tabName);
                            View view = temitem.object.getView();
                            Log.v(TAG, "preloadPage tempitem.object.view is "+view);
                            // Because tabId already differs from currentTabId, this runs whenever
                            // the fragment has a view. The fragment is marked hidden through its
                            // mHidden field without a transaction, and its view is made invisible
                            // even if the reflective write fails.
                            if (currentTabId != temitem.tabId && view != null) {
                                if (!temitem.object.isHidden()) {
                                    try {
                                        ReflectUtil.setFieldValue(temitem.object, "mHidden", (Boolean) true);
                                        Log.v(TAG, "preloadPage mHidden.setBoolean(true)," +
                                                "after is hidden: " + temitem.object.isHidden());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                temitem.object.getView().setVisibility(View.INVISIBLE);
                            }

                            Log.v(TAG, "preloadPage " + temitem.tabName + " is " + (currentTabId == temitem.tabId ? " mCurItem" : "fragmnet.view is "+ view));


                            // Binds the page to the fragment: its row adapter, its tab name as the
                            // tag, and a had-tab flag that is true only for child pages whose
                            // layout type is neither 2 nor 3.
                            fragment.setExtraLayoutSpace(270);
                            fragment.setAdapter(objectadapter);
                            fragment.setTabNameTag(pageBeanBeforeLoad.getMainKeyTabName());
                            int layoutType = pageBeanBeforeLoad.getTabBean().getLayoutType();
                            fragment.updateHadTab(layoutType != 3 && layoutType != 2 && pageBeanBeforeLoad.isChild());
                            // 已有数据行时直接通知刷新，否则异步获取页面数据
                            if (pageBeanBeforeLoad.getListRowsCount() > 0) {

                                Log.v(TAG, "pagebean.getListRowsCount():" + pageBeanBeforeLoad.getListRowsCount());
                                PageBeanUtil.notifydatachanged(pageBeanBeforeLoad);
                            } else {
                                // Without an activity that implements LauncherModel.Callbacks, no
                                // fetch is made here and the page stays without rows.
                                if (fragment.getActivity() != null
                                        && fragment.getActivity() instanceof LauncherModel.Callbacks) {
                                    pagerAdapter.getObjectByTabId(tabId, new PageBeanAsyncCallBack((LauncherModel.Callbacks) fragment.getActivity()) {
                                        @Override
                                        public void onPageBeanResult(PageBean pagebean) {
                                            Log.v(TAG, "onPageBeanResult pagebean:" + pagebean);
                                            ThreadUtils.post2UI(new Runnable() {
                                                @Override
                                                public void run() {
                                                    PageBeanUtil.notifydatachanged(pagebean);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            Log.d(TAG, "notifyRealTimeRequest:" + pageBeanBeforeLoad.getName());
            // Every target that reached this point gets a real-time request, whether or not a
            // fragment was bound to it. getName never sees a null bean, because those were skipped
            // above.
            launcherModel.preloadNotifyRealTimeRequest(tabId);
        }
    }
}
