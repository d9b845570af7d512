/*
 * Callback contract for the right-hand list: data changes with a status code, focus readiness,
 * network-unavailable view toggling, and video and filter events.
 */
package com.ralsadex.subject.helper;

import com.ralsadex.subject.data.entity.LabelItemAdapterBean;

import java.util.ArrayList;

public interface IChangeRight {
    void onListChaged(ArrayList<LabelItemAdapterBean> data, int status);
    /*
    * 播放场景右边items焦点显示完毕
    * */
    void setFocusable();
    void showNetUnvalibleView();
    void hindNetUnvalibleView();
    void onVideosDataDisplay();
    void onFilterClicked();
    void onVideosChaged();

}
