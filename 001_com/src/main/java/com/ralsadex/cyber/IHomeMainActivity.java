/*
 * Declares what a home screen host offers its pages. It registers a scroll listener and reports
 * the current sub-tab id. It starts a page content refresh by page id and scene, and gives the
 * status bar parent and indexed backgrounds. It shows or hides the panel, updates full-visibility
 * state, preloads pages, and answers whether refreshing and the tab view are enabled.
 */
package com.ralsadex.cyber;

import android.view.View;
import android.view.ViewGroup;

public interface IHomeMainActivity {

    /**
     * 设置滚动监听
     */
    void setHomeMainScrollChangedListener(IHomeMainScrollChangedListener listener);

    /**
     * 当前二级tab的id
     *
     * @return
     */
    int onCurrentSubTabId();

    /**
     * 开始刷新业务pageCard的信息
     *
     * @param pageId
     * @param scene
     */
    void startRefreshPageContent(String pageId, String scene);

    /**
     * 获取statusbar的parent view
     */
    View getStatusbarParentView();

    /**
     * 获取page page的背景
     */
    IBackgroundRoot getBackgroundContainer(int index);

    /**
     * 设置panel的公告显示
     */
    void showPanel();

    /**
     * 设置panel的公告隐藏
     */
    void hidePanel();

    /**
     * 更新首页的全屏状态
     */
    void updateBlockFullVisibleState();

    /**
     * 预加载创建PageViewHolder等
     */
    void preloadPages();

    /**
     * 是否允许刷新数据
     *
     * @return
     */
    boolean enableRefreshPageContent();

    /**
     * 是否展示PageTabView
     */
    boolean showTabPaper();

    /**
     * Callback registered through setHomeMainScrollChangedListener; it receives the scrolling
     * container together with its new scroll state value.
     */
    interface IHomeMainScrollChangedListener {

        /**
         * 首页的滚动状态发生改变回调
         */
        void onScrollStateChanged(ViewGroup container, int scrollState);
    }
}
