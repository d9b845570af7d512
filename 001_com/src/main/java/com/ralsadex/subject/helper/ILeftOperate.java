package com.ralsadex.subject.helper;

/**
 * Events from the left side: scroll animation progress and completion, filter clicks and
 * selection, unchanged data.
 */
public interface ILeftOperate {
    /***
     * 右侧滑动的每次回调
     * @param count 每次滑动多少个item,每100ms回调一次
     */
    void onAnimationOnGoing(int count);

    /***
     * 滑动完成
     * @param startPos 滑动是从startPos开始
     */
    void onAnimationComplete(int startPos);

    /***
     * 点击筛选,先显示筛选框,布局剩余部分不动
     */
    void onFilterClicked();

    /***
     * 已选择单个筛选条件,更新右侧布局大小
     */
    void onSelectedSingleFilter(Object selecFilterObject);
    /**
     * 数据没有变化
     */
    void onDataNotNeedChange();
}
