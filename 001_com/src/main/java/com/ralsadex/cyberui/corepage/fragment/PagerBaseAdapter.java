/*
 * Contract for a pager adapter over page objects of type T. It adds, removes and looks up objects
 * by key name or position, maps between tab names, tab ids and positions, and accepts
 * DataSetObserver registrations.
 */
package com.ralsadex.cyberui.corepage.fragment;

import android.database.DataSetObserver;

public interface PagerBaseAdapter<T> {



    //通过key找到PageBean
    T getObjectByKeyName(String key);
    public void addObject(int location, T pageBean);
    public void addObject(T pageBean);

    public void removeObject(T pageBean);

    public void notityDataChanged(int position);

    //获取所有PageBean的总数
    int getPageBeanCount();

    //通过tab名找到tab的ID
    int getPageTabIdByTabName(String tabName);

    int getPagePostionByTabname(String tabname);

    T getObjectByPosition(int position);

    int findTabIdByPosition(int position);

    void registerDataSetObserver(DataSetObserver dataSetObserver);
}
