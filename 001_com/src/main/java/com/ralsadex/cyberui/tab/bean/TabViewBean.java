/*
 * Data holder for one tab: visible and speech titles, id and name, a display type that picks the
 * presenter, and image URLs with drawables for the normal, focus and select states. Image
 * presenters write the decoded drawables back into this bean, so it also caches loaded images per
 * item. A click is forwarded to the TabManager given through setManager.
 */
package com.ralsadex.cyberui.tab.bean;

import android.graphics.drawable.Drawable;

import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.tab.TabManager;

/**
 * Bean, 标签元素, 此对象具有显示内容和对应描述两个域
 */
public class TabViewBean implements Describable {
    /**
     * Display types read by the presenter selectors; any other value falls back to the text
     * presenter.
     */
    public static final int DISPLAY_TEXT = 1;
    public static final int DISPLAY_IMAGE = 2;
    public static final int DISPLAY_TEXT_IMAGE = 3;

    private String title;
    private String speechTitle;
    private String tabId;
    private String tabName;

    /**
     * Holds one of the DISPLAY_ constants. The default 0 matches none, so a bean whose type was
     * never set is shown as text.
     */
    private int displayType;

    /**
     * Remote image sources. The image presenter loads each one and maps the returned URL back to
     * the matching field, ignoring case.
     */
    private String normalUrl;
    private String focusUrl;
    private String selectUrl;
    /**
     * Filled by the image presenter after loading; once normalDrawable is non-null, a later bind
     * shows it instead of loading the URLs again.
     */
    private Drawable normalDrawable;
    private Drawable focusDrawable;
    private Drawable selectDrawable;

    /**
     * Stays null until setManager is called; until then click does nothing.
     */
    private TabManager manager;

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSpeechTitle() {
        return speechTitle;
    }

    public void setSpeechTitle(String speechTitle) {
        this.speechTitle = speechTitle;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getNormalUrl() {
        return normalUrl;
    }

    public void setNormalUrl(String normalUrl) {
        this.normalUrl = normalUrl;
    }

    public String getFocusUrl() {
        return focusUrl;
    }

    public void setFocusUrl(String focusUrl) {
        this.focusUrl = focusUrl;
    }

    public String getSelectUrl() {
        return selectUrl;
    }

    public void setSelectUrl(String selectUrl) {
        this.selectUrl = selectUrl;
    }

    public Drawable getNormalDrawable() {
        return normalDrawable;
    }

    public void setNormalDrawable(Drawable normalDrawable) {
        this.normalDrawable = normalDrawable;
    }

    public Drawable getFocusDrawable() {
        return focusDrawable;
    }

    public void setFocusDrawable(Drawable focusDrawable) {
        this.focusDrawable = focusDrawable;
    }

    public Drawable getSelectDrawable() {
        return selectDrawable;
    }

    public void setSelectDrawable(Drawable selectDrawable) {
        this.selectDrawable = selectDrawable;
    }

    public void setManager(TabManager manager) {
        this.manager = manager;
    }

    /**
     * Lists only identity, titles and type; URLs and drawables are left out.
     */
    @Override
    public String toString() {
        return "TabViewBean{" +
                "displayType=" + displayType +
                ", title='" + title + '\'' +
                ", speechTitle='" + speechTitle + '\'' +
                ", tabId='" + tabId + '\'' +
                ", tabName='" + tabName + '\'' +
                '}';
    }

    @Override
    public String description() {
        // Returns the speech title, not the visible title, so it is null unless setSpeechTitle was
        // called.
        return speechTitle;
    }

    @Override
    public void click(String scheme) {
        if (manager != null) {
            manager.onExecute(this);
        }
    }

    @Override
    public String[] multiExplanation() {
        // No alternate explanations; callers get null rather than an empty array.
        return null;
    }

    @Override
    public boolean valid() {
        return true;
    }
}
