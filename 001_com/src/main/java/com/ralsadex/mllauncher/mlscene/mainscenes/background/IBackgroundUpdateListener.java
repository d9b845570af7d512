/*
 * Callback contract with three hooks for the start, progress and end of a background switch.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes.background;

public interface IBackgroundUpdateListener {

    /**
     * 切换背景开始
     */
    void onBackgroundUpdateStart();

    /**
     * 切换背景中
     */
    void onBackgroundUpdate();

    /**
     * 切换背景结束
     */
    void onBackgroundUpdateEnd();
}
