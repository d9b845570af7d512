/*
 * Gives a tab title's value under the name getStringValue, returning the inherited getValue result
 * unchanged.
 */
package com.ralsadex.cyberui.recents.base.data.entity;

import com.ralsadex.cyberui.templatedata.templatebean.TabTitleBean;

/**
 * 个人中心表头
 */
public class PersonalTabTitleBean extends TabTitleBean {
    /**
     * 每个表头对应的值
     */
    public String getStringValue() {
        return getValue();
    }
}
