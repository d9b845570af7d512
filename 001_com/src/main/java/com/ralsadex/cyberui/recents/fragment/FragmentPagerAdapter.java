/*
 * Wraps one PagesContentBean as a pager data source. Add, remove and lookup calls go to the bean
 * or to PagesContentBeanUtil. Each add or remove that reaches the bean then calls onChanged on the
 * one registered DataSetObserver. Every delegating method first checks for a null bean and then
 * returns early, or returns 0, -1 or null, so an adapter built with null behaves as if it held no
 * pages. Only one observer is kept, so it must be registered before pages change for it to hear
 * about them.
 */
package com.ralsadex.cyberui.recents.fragment;

import android.database.DataSetObserver;
import android.util.Log;

import com.ralsadex.cyberui.corepage.fragment.PagerBaseAdapter;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.PagesContentBean;
import com.ralsadex.cyberui.templatedata.util.PagesContentBeanUtil;

public class FragmentPagerAdapter implements PagerBaseAdapter<PageBean> {
    private String TAG = "FragmentPagerAdapter";

    /**
     * Single listener told of each add or remove that reaches the bean. It stays null until
     * registerDataSetObserver is called, and until then changes are not reported.
     */
    private DataSetObserver observer = null;
    /**
     * Backing page data from the constructor; it may be null, and every method treats that as an
     * empty set of pages.
     */
    private PagesContentBean mPagesContentBean = null;

    public FragmentPagerAdapter(PagesContentBean pagesContentBean) {
        mPagesContentBean = pagesContentBean;
    }

    @Override
    public void addObject(PageBean pagebean) {
        if(mPagesContentBean == null){
            return;
        }
        PagesContentBeanUtil.addPageBean(pagebean, mPagesContentBean);
        if(observer != null){
            observer.onChanged();
        }
    }

    @Override
    public void addObject(int index, PageBean pageBean) {
        if(mPagesContentBean == null){
            return;
        }

        // Unlike the one-argument overload, a null page is logged and dropped here, so observers
        // are not notified.
        if(pageBean == null){
            Log.v(TAG, "addObject pageBean is null");
            return;
        }

        PagesContentBeanUtil.addPageBean(index, pageBean, mPagesContentBean);
        if(observer != null){
            observer.onChanged();
        }
    }

    @Override
    public void removeObject(PageBean pageBean) {
        // Removal goes to the bean itself rather than the util class. The observer is notified
        // whenever a bean is held, whether or not pageBean was present.
        if(mPagesContentBean != null) {
            mPagesContentBean.removePageBean(pageBean);
            if(observer != null){
                observer.onChanged();
            }
        }
    }

    public int getPageBeanCount(){
        // Reports 0 rather than failing when no bean is held.
        if(mPagesContentBean == null){
            return 0;
        }else {
            return mPagesContentBean.getPageBeanCount();
        }
    }

    public PagesContentBean getPagesContentBean(){
        return mPagesContentBean;
    }



    @Override
    public PageBean getObjectByPosition(int position) {
            if(mPagesContentBean == null){
                return null;
            }
        return PagesContentBeanUtil.getPageBeanByPosition(position, mPagesContentBean);
    }

    @Override
    public PageBean getObjectByKeyName(String keyName) {
        if (mPagesContentBean == null) {
            return null;
        }
        return PagesContentBeanUtil.getPageBeanByKeyName(keyName, mPagesContentBean);
    }

    public int getPagePostionByTabname(String tabName){
        // -1 here only means that no bean is held; every other result comes from
        // PagesContentBeanUtil.
        if (mPagesContentBean == null) {
            return -1;
        }
        return PagesContentBeanUtil.getPagePositionByTabname(tabName, mPagesContentBean);
    }

    public void notityDataChanged(int viewpagerid) {
        return;
    }

    /**
     * Keeps only the latest observer. A second call replaces the first, and passing null turns
     * notifications off.
     */
    public void registerDataSetObserver(DataSetObserver observer){
        this.observer = observer;
    }

    public int findTabIdByPosition(int position){
        return -1;
    }

    public int getPageTabIdByTabName(String tabName){
        return 0;
    }
}
