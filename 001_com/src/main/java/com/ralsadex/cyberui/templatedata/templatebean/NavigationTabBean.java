/*
 * Wraps a TabBean as a navigation tab that can hold child tabs and a selected child index. Most
 * ITabBean queries delegate to the wrapped TabBean and its data, and return "", false, -1 or null
 * when either is missing. getTitleString, getDisplayType and getSpeechTitle read the tab's data
 * directly and so require tabBean and its data to be set. Title text falls back from the title's
 * string value, to a default title whose display type is "text", then to the tab name.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.text.TextUtils;

import com.ralsadex.cyberui.tab.ITabBean;
import com.ralsadex.cyberui.tab.TabIconDrawable;
import com.ralsadex.cyberui.templatedata.beandesc.IItemBean;
import com.ralsadex.cyberui.templatedata.util.TabTitleBeanUtil;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBean implements IItemBean, ITabBean {
    /**
     * Starts empty; isSubTab only counts this tab as having sub-tabs when it holds more than one
     * child.
     */
    private List<NavigationTabBean> childTabs = new ArrayList();
    private int indexOrder = -1;
    private boolean isChild = false;
    private int mCurrentIndex = 0;
    private int offset = 0;
    private TabBean tabBean;

    public boolean isChild() {
        return this.isChild;
    }

    public void setChild(boolean child) {
        this.isChild = child;
    }

    public List<NavigationTabBean> getChildTabs() {
        return this.childTabs;
    }

    public void setChildTabs(List<NavigationTabBean> childTabs) {
        this.childTabs = childTabs;
    }

    public int getCurrentIndex() {
        return this.mCurrentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.mCurrentIndex = currentIndex;
    }

    public TabBean getTabBean() {
        return this.tabBean;
    }

    public void setTabBean(TabBean tabBean) {
        this.tabBean = tabBean;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getIndexOrder() {
        return this.indexOrder;
    }

    public void setIndexOrder(int indexOrder) {
        this.indexOrder = indexOrder;
    }

    /**
     * Does nothing; the order is stored only through setIndexOrder.
     */
    @Override
    public void setIndexorder(int indexorder) {
    }

    @Override
    public boolean isEditable() {
        if (getTabBean() != null) {
            return getTabBean().isEditable();
        }
        return false;
    }

    @Override
    public boolean isVisiable() {
        if (getTabBean() != null) {
            return getTabBean().isVisiable();
        }
        return false;
    }

    @Override
    public void setVisiable(boolean isVisiable) {
        if (getTabBean() != null) {
            getTabBean().setVisiable(isVisiable);
        }
    }

    @Override
    public String getStringTitle() {
        return getTitleString();
    }

    /**
     * Returns the same value as getName.
     */
    @Override
    public String getMainKeyTabName() {
        if (getTabBean() != null) {
            return getTabBean().getName();
        }
        return "";
    }

    @Override // java.lang.Object
    public String toString() {
        return "NavigationTabBean{tabName=" + getMainKeyTabName() + "}";
    }

    @Override
    public String getSpeechTitle() {
        return getTabBean().getData().getSpeechTitle();
    }

    @Override
    public String getName() {
        if (getTabBean() != null) {
            return getTabBean().getName();
        }
        return "";
    }

    /**
     * Returns null when the data has no title. Otherwise, example: an empty string value with a
     * default title of type "text" and value "Movies" gives "Movies". If the default title's type
     * is anything else, the tab name is used. The condition reassigns titleBean to the default
     * title.
     */
    @Override
    public String getTitleString() {
        TabTitleBean titleBean = getTabBean().getData().getTitle();
        String strName = null;
        if (titleBean != null) {
            strName = titleBean.getStringValue();
            if (TextUtils.isEmpty(strName) && getTabBean().getData().getDefaultTitle() != null && (titleBean = getTabBean().getData().getDefaultTitle()) != null && "text".equals(titleBean.getDisplayType())) {
                strName = titleBean.getValue();
            }
            if (TextUtils.isEmpty(strName)) {
                strName = getTabBean().getName();
            }
        }
        return strName;
    }

    /**
     * Returns "text" when there is no title or the resolved name is empty. Otherwise it returns
     * the display type of whichever bean supplied the name, so falling back to the default title
     * always yields "text".
     */
    @Override
    public String getDisplayType() {
        TabTitleBean titleBean = getTabBean().getData().getTitle();
        String strName = null;
        if (titleBean != null) {
            strName = titleBean.getStringValue();
            String strDisplayType = titleBean.getDisplayType();
            if (TextUtils.isEmpty(strName) && getTabBean().getData().getDefaultTitle() != null && (titleBean = getTabBean().getData().getDefaultTitle()) != null && "text".equals(titleBean.getDisplayType())) {
                strName = titleBean.getValue();
                strDisplayType = titleBean.getDisplayType();
            }
            if (TextUtils.isEmpty(strName)) {
                return "text";
            }
            return strDisplayType;
        }
        return "text";
    }

    public boolean isSubTab() {
        List<NavigationTabBean> list = this.childTabs;
        return list != null && list.size() > 1;
    }

    /**
     * Returns the child at mCurrentIndex only when there are at least two children and the index
     * is in range; otherwise null, so a lone child is never returned.
     */
    public NavigationTabBean getCurrentSelect() {
        int index;
        if (isSubTab() && this.childTabs.size() > (index = this.mCurrentIndex) && index >= 0) {
            return this.childTabs.get(index);
        }
        return null;
    }

    /**
     * -1 marks a tab with no TabBean.
     */
    @Override
    public int getMainKeyTabID() {
        if (getTabBean() != null) {
            return getTabBean().getId();
        }
        return -1;
    }

    /**
     * True only when tab data exists and reports isDisplayPic.
     */
    @Override
    public boolean isShowTabPic() {
        TabBean tab;
        TabData tabDataBean;
        return (getTabBean() == null || (tab = this.tabBean) == null || (tabDataBean = tab.getData()) == null || !tabDataBean.isDisplayPic()) ? false : true;
    }

    /**
     * "" when the tab or its data is missing; otherwise whatever the data returns, possibly null.
     * The normal and select URL getters below follow the same rule.
     */
    @Override
    public String getTabFocusUrl() {
        TabData tabDataBean;
        TabBean tab;
        return (getTabBean() == null || (tab = this.tabBean) == null || (tabDataBean = tab.getData()) == null) ? "" : tabDataBean.getTabFocusUrl();
    }

    @Override
    public String getTabNormalUrl() {
        TabData tabDataBean;
        TabBean tab;
        return (getTabBean() == null || (tab = this.tabBean) == null || (tabDataBean = tab.getData()) == null) ? "" : tabDataBean.getTabNormalUrl();
    }

    @Override
    public String getTabSelectUrl() {
        TabData tabDataBean;
        TabBean tab;
        return (getTabBean() == null || (tab = this.tabBean) == null || (tabDataBean = tab.getData()) == null) ? "" : tabDataBean.getTabSelectUrl();
    }

    /**
     * Builds the icon from the title through TabTitleBeanUtil; null when the tab, its data or its
     * title is missing.
     */
    @Override
    public TabIconDrawable getTabIconDrawable() {
        TabData tabDataBean;
        TabTitleBean title;
        if (!(getTabBean() == null || (tabDataBean = this.tabBean.getData()) == null || (title = tabDataBean.getTitle()) == null)) {
            return TabTitleBeanUtil.getTabIconDrawable(title);
        }
        return null;
    }
}
