package com.ralsadex.cyberui.corepage.listener;

/**
 * Each switch reports start, progress and completion; isForward is true when moving from the
 * global menu to the default view and false for the reverse.
 */
public interface ITabSwitchedListener {

    /**
     * 手指下滑、上滑和手指松开时切换tab中的动画
     * @param isForward     ture代表从全局菜单切换到默认界面：手指下滑或上滑时
     *                      false代表从默认界面切换到全局菜单：手指上滑时
     */
    public void onTabSwitchedStart(boolean isForward);


    /**
     * 手指下滑、上滑和手指松开时切换tab中的动画
     * @param isForward     ture代表从全局菜单切换到默认界面：手指下滑或上滑时
     *                      false代表从默认界面切换到全局菜单：手指上滑时
     * @param beginY        开始进行tab切换时，默认界面的起始位置的Y
     * @param endY          tab切换结束时，默认界面的终止位置的Y
     * @param duration    手指下滑或上滑切换动画的时长
     */
    public void onTabSwitching(boolean isForward, float beginY, float endY, long duration);


    /**
     * 1、手指下滑：回退等待卡片退场等处理
     * 2、手指松开：触发切换到默认界面一些动画
     * @param isForward     ture代表从全局菜单切换到默认界面：手指下滑或上滑时
     *                      false代表从默认界面切换到全局菜单：手指上滑时
     */
    public void onTabSwitchedCompleted(boolean isForward);
}
