/*
 * Works out tab ids around the selected child tab of the top-level navigation tab at a pager
 * position. Both lookups read the NavigationTabBean at that position from the pager's adapter,
 * then use its child tab list and current child index. findCurrentTabIdByPosition returns the
 * selected child's main key tab id, and findTabIdsByPosition returns the ids of the children just
 * before and after it. One lazily created instance is shared through getInstance.
 */
package com.ralsadex.cyberui.preload;

import com.ralsadex.cyberui.fragment.MainFragmentPagerAdapter;
import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;

import java.util.ArrayList;
import java.util.List;

public class SecondPreloadStrategy extends PreloadStrategy {
	private static final String TAG = "SecondPreloadStrategy";
	private static SecondPreloadStrategy secondPreloadStrategy;

	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static SecondPreloadStrategy getInstance(){
		if (null == secondPreloadStrategy) {
			secondPreloadStrategy = new SecondPreloadStrategy();
		}
		return secondPreloadStrategy;
	}

	/**
	 * Returns -1 when the manager, its adapter, the tab bean or its child list is missing, when
	 * the position is negative, or when the current index is past the end; for example, three
	 * children with current index 3 give -1.
	 */
	@Override
	protected Integer findCurrentTabIdByPosition(final MainFragmentPagerManager pagerManager, final int currentPosition) {
		if ((pagerManager == null) || (pagerManager.getPageAdapter() == null) || (currentPosition < 0)) {
			return -1;
		}
        // The adapter is cast to MainFragmentPagerAdapter, so any other adapter type throws
        // ClassCastException here.
        NavigationTabBean navigationTabBean = ((MainFragmentPagerAdapter)pagerManager.getPageAdapter()).getObjectByPosition(currentPosition);
        if (navigationTabBean == null
            || navigationTabBean.getChildTabs() == null) {
            return -1;
        }
        int currentIndex = navigationTabBean.getCurrentIndex();
        if (navigationTabBean.getChildTabs().size() > currentIndex) {
            return navigationTabBean.getChildTabs().get(currentIndex).getMainKeyTabID();
        }
		return -1;
	}

	/**
	 * Returns an empty list rather than null on every failure path, so callers can iterate the
	 * result directly. For example, child ids [10, -1, 30] with current index 1 give [10, 30],
	 * while current index 0 gives an empty list, because the only neighbour holds -1.
	 */
	@Override
	public List<Integer> findTabIdsByPosition(final MainFragmentPagerManager pagerManager,final int currentPosition) {
		if ((pagerManager == null) || (pagerManager.getPageAdapter() == null)) {
			return new ArrayList<>();
		}
		List<Integer> tabIdsList = new ArrayList<>();
		MainFragmentPagerAdapter pagerAdapter = (MainFragmentPagerAdapter) pagerManager.getPageAdapter();
        NavigationTabBean navigationTabBean = pagerAdapter.getObjectByPosition(currentPosition);
        if (navigationTabBean == null
            || navigationTabBean.getChildTabs() == null) {
            return tabIdsList;
        }
        int currentIndex = navigationTabBean.getCurrentIndex();
        // Neighbours are looked up only when the current index points inside the child list.
        if (navigationTabBean.getChildTabs().size() > currentIndex) {
            // collect the ids of the neighbouring child tabs, skipping the default id -1
            if (currentIndex > 0) {
                int tabId = navigationTabBean.getChildTabs().get(currentIndex - 1).getMainKeyTabID();
                if (tabId != -1) {
                    tabIdsList.add(tabId);
                }
            }
            // The last child has no successor, so only the previous id can be added for it.
            if (currentIndex < (navigationTabBean.getChildTabs().size() - 1)) {
                int tabId = navigationTabBean.getChildTabs().get(currentIndex + 1).getMainKeyTabID();
                if (tabId != -1) {
                    tabIdsList.add(tabId);
                }
            }
        }
		return tabIdsList;
	}
	
}
