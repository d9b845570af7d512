/*
 * Preload strategy that picks the pages directly beside a given pager position as the ones to
 * preload, served from one lazily created shared instance.
 */
package com.ralsadex.cyberui.preload;

import com.ralsadex.cyberui.corepage.fragment.PagerBaseAdapter;
import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;

import java.util.ArrayList;
import java.util.List;

public class FirstPreloadStrategy extends PreloadStrategy {

    private static final String TAG = "FirstPreloadStrategy";
    private static FirstPreloadStrategy firstPreloadStrategy = null;

    public static FirstPreloadStrategy getInstance(){
        if(firstPreloadStrategy == null){
            firstPreloadStrategy = new FirstPreloadStrategy();
        }
        return firstPreloadStrategy;
    }

    @Override
    protected Integer findCurrentTabIdByPosition(MainFragmentPagerManager pagerManager, int before) {
        // Returns -1 when the manager or its adapter is missing or the position is negative;
        // otherwise the adapter maps the position to a tab id.
        if(pagerManager == null || pagerManager.getPageAdapter() == null || before < 0){
            return -1;
        }
        return findTabIdByPosition(pagerManager.getPageAdapter(),before);
    }

    @Override
    public List<Integer> findTabIdsByPosition(MainFragmentPagerManager pagerManager, int before) {
        if(pagerManager == null || pagerManager.getPageAdapter() == null){
            return new ArrayList<>();
        }
        List<Integer> tabIds = new ArrayList<>();
        PagerBaseAdapter pageAdapter = pagerManager.getPageAdapter();
        int tabId;
        // Only neighbours inside 0 to count-1 are kept, and -1 ids are dropped. With 5 pages,
        // position 0 gives the tab at 1, position 4 gives the tab at 3, and position 2 gives the
        // tabs at 1 and 3 in that order.
        if(before > 0){
            tabId = findTabIdByPosition(pageAdapter,before-1);
            if(tabId != -1){
                tabIds.add(tabId);
            }
        }
        if(before < pageAdapter.getPageBeanCount()-1){
            tabId = findTabIdByPosition(pageAdapter,before+1);
            if(tabId != -1){
                tabIds.add(tabId);
            }
        }
        return tabIds;
    }

    private int findTabIdByPosition(PagerBaseAdapter pageAdapter,int position) {
        return pageAdapter.findTabIdByPosition(position);
    }
}
