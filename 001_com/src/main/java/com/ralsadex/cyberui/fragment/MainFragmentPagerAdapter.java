/*
 * Serves navigation tabs to the pager base. Counts, positions and the first tab come from the tab
 * list fixed at construction, while page and tab-id lookups by id or name are delegated to the
 * ITemplateProvider. The add and remove methods do nothing, so the list passed in stays the
 * adapter's only content. A null tab list or provider is tolerated: lookups fall back to 0, null
 * or -1.
 */
package com.ralsadex.cyberui.fragment;

import android.database.DataSetObserver;

import com.ralsadex.cyberui.corepage.domain.ITemplateProvider;
import com.ralsadex.cyberui.corepage.fragment.PagerBaseAdapter;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.PagesContentBean;

import java.util.List;

public class MainFragmentPagerAdapter implements PagerBaseAdapter<NavigationTabBean> {

    private String TAG = "MainFragmentPagerAdapter";
    private DataSetObserver observer = null;
    private ITemplateProvider templateProvider = null;
    private PagesContentBean mPagesContentBean = null;
    /**
     * May be null. Every method that reads it checks for null first.
     */
    private List<NavigationTabBean> tabBeanList;

    public MainFragmentPagerAdapter(PagesContentBean pagesContentBean, ITemplateProvider iTemplateProvider,
            List<NavigationTabBean> tabBeanList) {
        this.templateProvider = iTemplateProvider;
        this.mPagesContentBean = pagesContentBean;
        this.tabBeanList = tabBeanList;
    }

    public PagesContentBean getPagesContentBean() {
        return mPagesContentBean;
    }

    public ITemplateProvider getTemplateProvider() {
        return templateProvider;
    }

    @Override
    public int getPageBeanCount() {
        // A null list counts as zero pages.
        return tabBeanList != null ? tabBeanList.size() : 0;
    }

    /**
     * A position at or past the end, or a null entry, gives null.
     */
    @Override
    public NavigationTabBean getObjectByPosition(int position) {
        NavigationTabBean bean = null;
        if (tabBeanList != null) {
            if (tabBeanList.size() > position) {
                bean = tabBeanList.get(position);
                if (bean != null) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Always null. Key-name lookup is not backed by any data here.
     */
    @Override
    public NavigationTabBean getObjectByKeyName(String keyName) {
        return null;
    }

    /**
     * The page arrives through result asynchronously. With no provider, the method returns and
     * result is never invoked.
     */
    public void getObjectByTabId(int tabId, ITemplateProvider.AsyncResult result) {
        if (templateProvider == null) {
            return;
        }
        templateProvider.asyncFindPageBeanById(tabId, result);
    }

    /**
     * Synchronous counterpart of getObjectByTabId; it returns null when there is no provider.
     */
    public PageBean getSimpleObjectByTabId(int tabId) {
        if (templateProvider == null) {
            return null;
        }
        return templateProvider.findSimplePageBeanById(tabId);
    }

    /**
     * Always -1. Name-to-position lookup is not supported; use getPageTabIdByTabName for an id.
     */
    @Override
    public int getPagePostionByTabname(String tabName) {
        return -1;
    }

    /**
     * Without a provider, -1 means no tab id found.
     */
    @Override
    public int getPageTabIdByTabName(String tabName) {
        if (this.templateProvider != null) {
            return this.templateProvider.findTabIdByName(tabName);
        }
        return -1;
    }

    @Override
    public void notityDataChanged(int position) {

    }

    /**
     * Position is bounds-checked on both sides, and -1 is returned for out-of-range positions or
     * null entries. A tab with sub-tabs reports the id of its currently selected child. For
     * example, if position 1 holds a sub-tab bean whose current index is 2, the result is
     * childTabs[2].getMainKeyTabID().
     */
    @Override
    public int findTabIdByPosition(int position) {
        if (tabBeanList != null && tabBeanList.size() > position && position >= 0) {
            NavigationTabBean tmpBean = tabBeanList.get(position);
            if (tmpBean != null) {
                if (tmpBean.isSubTab()) {
                    NavigationTabBean subBean = tmpBean.getChildTabs()
                            .get(tmpBean.getCurrentIndex());
                    return subBean.getMainKeyTabID();
                } else
                    return tmpBean.getMainKeyTabID();
            }
        }
        return -1;
    }

    /**
     * Only one observer is kept, and a later registration replaces the earlier one.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        this.observer = observer;
    }

    /**
     * No-op, like removeObject and the positional addObject.
     */
    @Override
    public void addObject(NavigationTabBean object) {
    }

    @Override
    public void removeObject(NavigationTabBean object) {

    }

    @Override
    public void addObject(int position, NavigationTabBean object) {

    }

    /**
     * Returns null when the list is null or empty, or when its first entry is null.
     */
    public NavigationTabBean getFirstPageBean() {
        NavigationTabBean bean = null;
        if (tabBeanList != null) {
            if (tabBeanList.size() > 0) {
                bean = tabBeanList.get(0);
                if (bean != null) {
                    return bean;
                }
            }
        }
        return null;
    }

}
