/*
 * Source data for one tab, which ConvertUtils reads to build its TabViewBean: title, display type,
 * icon URLs, drawables and ids.
 */
package com.ralsadex.cyberui.tab;

public interface ITabBean {
    String getTabNormalUrl();
    String getTabSelectUrl();
    String getTabFocusUrl();
    TabIconDrawable getTabIconDrawable();
    boolean isShowTabPic();
    String getDisplayType();
    String getTitleString();
    String getSpeechTitle();
    int getMainKeyTabID();
    String getMainKeyTabName();
}
