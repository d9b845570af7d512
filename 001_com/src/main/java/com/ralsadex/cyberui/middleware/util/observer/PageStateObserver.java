package com.ralsadex.cyberui.middleware.util.observer;

/**
 * Callers get separate visibility and activity callbacks because a page can be visible yet
 * inactive, for example while the search bar is open.
 */
public interface PageStateObserver {

    /**
     * 页面的可见性是否改变
     *
     * @param isVisible true  表示可见
     *                  false 不可见
     */
    void onPageVisiableChanged(boolean isVisible);

    /**
     * 页面的活跃性是否改变
     * <p>
     * 活跃性是指该页面是否能回应用户操作,譬如进入搜索栏活跃性为false
     *
     * @param isActive true  表示活动
     *                 false 不活动
     */
    void onPageActiveChanged(boolean isActive);

}
