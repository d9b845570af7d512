/*
 * Response for the tabs call: an error code, a signature and the list of navigation tabs.
 */
package com.ralsadex.cyberui.templatedata.singletabbean;

import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;

import java.util.List;

/**
 * tabs 接口对应的数据
 *
 */
public class TabsBean {
    private int error_code;  // 0 表示正常
    /**
     * If this signature matches the one stored locally, the local tabs are kept. If it differs,
     * they are updated.
     */
    private String tab_signature;  //md5摘要，用于本地对比，版本一致不更新，不一致则本地更新。
    private List<NavigationTabBean> tabs;  // tab集合

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getTab_signature() {
        return tab_signature;
    }

    public void setTab_signature(String tab_signature) {
        this.tab_signature = tab_signature;
    }

    public List<NavigationTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<NavigationTabBean> tabs) {
        this.tabs = tabs;
    }
}
