package com.ralsadex.cyberui.core.base.widget.view.recyclerview;

import android.view.View;

/**
 * 暴露RecyclerView 内部能力
 */
public interface IBlockList {

    /**
     * 返回对应的View
     */
    View getView();

    /**
     * OnScrollListener
     *
     */
    interface OnScrollListener {


        /**
         * 滑动状态回调
         *
         * @param blockList BlockList
         * @param newState
         */
        void onScrollStateChanged(IBlockList blockList, int newState);

        /**
         * 滑动回调
         *
         * @param blockList        BlockList
         * @param firstVisibleItem
         * @param visibleItemCount
         */
        void onScroll(IBlockList blockList, int firstVisibleItem, int visibleItemCount);
    }

    /**
     * 添加监听
     *
     * @param listener OnScrollListener
     */
    void addOnScrollListener(IBlockList.OnScrollListener listener);

    /**
     * 移除监听
     *
     * @param listener OnScrollListener
     */
    void removeOnScrollListener(IBlockList.OnScrollListener listener);

    /**
     * RecyclerView 第一个item位置
     *
     * @return int
     */
    int getFirstVisiblePos();

    /**
     * RecyclerView 最后一个item位置
     *
     * @return int
     */
    int getLastVisiblePos();
}
