package com.ralsadex.subject.helper;

/**
 * Receives the right side's per-tick scroll count and its data-ready signal.
 */
public interface IChangeLeft {
    /***
     * 右侧滑动的每次回调
     * @param count 每次滑动多少个item,每100ms回调一次
     */
    void onDataDisplay(int count);

    /***
     * 数据准备完成,可以显示出来
     */
    void setFocusView();
}
