/*
 * Holds the two lists the app-history row is built from: history entries and the launcher info of
 * their installed apps, which HistoryRepo fills so that matching positions describe the same app.
 * Both lists stay null until a reset method runs, and contentEmpty yields a bean with two empty
 * lists.
 */
package com.ralsadex.global.history.model;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * @Description: 刷新+加载全局“历史收藏”列表数据
 */
public class GlobalHistoryAppBean {
    
    private List<GlobalHistoryFavoriteBean>     appHistoryList;
    
    private List<AppInfo>                  appInfoList;
    
    public List<GlobalHistoryFavoriteBean> getAppHistoryList() {
        return appHistoryList;
    }
    
    public List<AppInfo> getAppInfoList() {
        return appInfoList;
    }
    
    /**
     * Reuses the existing list and clears it first, so a null argument leaves an empty list rather
     * than null.
     */
    public void resetAndAddAllAppHistory(@Nullable List<GlobalHistoryFavoriteBean> appHistoryList) {
        if (this.appHistoryList == null) {
            this.appHistoryList = new ArrayList<>();
        }
        this.appHistoryList.clear();
        if (appHistoryList != null) {
            this.appHistoryList.addAll(appHistoryList);
        }
    }
    
    public void resetAndAddAllAppInfo(@Nullable List<AppInfo> appInfoList) {
        if (this.appInfoList == null) {
            this.appInfoList = new ArrayList<>();
        }
        this.appInfoList.clear();
        if (appInfoList != null) {
            this.appInfoList.addAll(appInfoList);
        }
    }
    
    public static GlobalHistoryAppBean contentEmpty() {
        GlobalHistoryAppBean data = new GlobalHistoryAppBean();
        data.resetAndAddAllAppHistory(null);
        data.resetAndAddAllAppInfo(null);
        return data;
    }
}
