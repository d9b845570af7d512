/*
 * Holds the content of a whole page set. It keeps the list of pages currently shown (mPageBeans)
 * and a separate full list of every page (mTotalPageBeans). It also has three slots for the
 * history, favorites and application pages, the template the pages came from, and the tab names
 * used at power-on and when the mode changes. Both lists are filled by clearing them and copying
 * the caller's elements, so later changes to the caller's list do not reach them. The
 * template-based getters and toString return -1 or an empty string while mTemplateBean is null.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import com.ralsadex.cyberui.middleware.util.Checkable;
import com.ralsadex.cyberui.middleware.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 整个页面的数据
 */
public class PagesContentBean implements Checkable, Serializable {
    private final static String TAG = "cyber.PagesContentBean";
    /**
     * Keep this value fixed so instances serialized earlier can still be deserialized after fields
     * change.
     */
    private static final long serialVersionUID = -2957507140430156615L;

    private String mLogoUrl = "";
    /**
     * Starts as null. getTemplateID, getTemplateType and toString each test it before use.
     */
    public TemplateBean mTemplateBean = null;
    private String oldTabMode = "";
    private boolean isModeChange = false;
    /**
     * 存储PageBean
     */
    public List<PageBean> mPageBeans = new ArrayList<>();

    //用于存储全部的PageBean
    public List<PageBean> mTotalPageBeans = new ArrayList<>();

    // 我的记录的PageBean
    private PageBean MyHistoryPageBean = null;
    // 我的收藏的PageBean
    private PageBean MyFavPageBean = null;
    // 应用页面的PageBean
    private PageBean MyApplicationPageBean = null;

    public String powerOnDefaultTabName = "";
    /**
     * 存储开关机上一次index的tabname
     */
    public String lastPowerIndexTabName = null;

    /* 返回上次的模式 */
    public String getOldTabMode() {
        return oldTabMode;
    }

    public void setOldTabMode(String oldTabMode) {
        this.oldTabMode = oldTabMode;
    }

    public boolean isModeChange() {
        return isModeChange;
    }

    public void setModeChange(boolean isModeChange) {
        this.isModeChange = isModeChange;
    }

    /**
     * Removes only the first element equal to pagebean, and only from the shown list;
     * mTotalPageBeans keeps it.
     */
    public void removePageBean(PageBean pagebean) {
        mPageBeans.remove(pagebean);
    }

    /**
     * The list is cleared first and then filled by copying; a null argument makes addAll throw
     * after the clear, which leaves the list empty.
     */
    public void InitTotalPageBeans(List<PageBean> pageBeans) {
        mTotalPageBeans.clear();
        mTotalPageBeans.addAll(pageBeans);
    }

    public List<PageBean> getTotalPageBeans() {
        return mTotalPageBeans;
    }

    /**
     * The null branch can only matter if the public field has been reassigned, because it starts
     * as an empty list.
     */
    public int getTotalPageBeansCount() {
        return mTotalPageBeans != null ? mTotalPageBeans.size() : 0;
    }

    /**
     * Uses the same clear-then-copy steps as InitTotalPageBeans, but on the shown list.
     */
    public void replacePageBeans(ArrayList<PageBean> pageBeans) {
        mPageBeans.clear();
        mPageBeans.addAll(pageBeans);
    }

    public List<PageBean> getPageBean() {
        return mPageBeans;
    }

    /* 获取我的记录页的PageBean */
    public PageBean getMyHistoryPageBean() {
        return MyHistoryPageBean;
    }

    /* 设置我的记录页的PageBean */
    public void setMyHistoryPageBean(PageBean pagebean) {
        MyHistoryPageBean = pagebean;
    }

    /* 获取我的收藏页的PageBean */
    public PageBean getMyFavPageBean() {
        return MyFavPageBean;
    }

    /* 设置我的收藏页的PageBean */
    public void setMyFavPageBean(PageBean pagebean) {
        MyFavPageBean = pagebean;
    }

    /* 获取应用页的PageBean */
    public PageBean getMyApplicationPageBean() {
        return MyApplicationPageBean;
    }

    /* 设置应用页的PageBean */
    public void setMyApplicationPageBean(PageBean pagebean) {
        MyApplicationPageBean = pagebean;
    }

    /**
     * Only the shown page list is emptied; the total list, the three page slots, the template, the
     * logo and the tab names are all kept.
     */
    public void reset() {
        clearPagesContentBean();
    }

    public void setPowerOnDefaultTabName(String name) {
        powerOnDefaultTabName = name;
    }

    public String getPowerOnDefalutTabName() {
        return powerOnDefaultTabName;
    }

    public void setLastPowerIndexTabName(String name) {
        lastPowerIndexTabName = name;
    }

    public int getPageBeanCount() {
        return mPageBeans.size();
    }

    public void clearPagesContentBean() {
        mPageBeans.clear();
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public void setLogoUrl(String logo_url) {
        mLogoUrl = logo_url;
    }

    /**
     * -1 means no template has been assigned yet; getTemplateType uses the same value.
     */
    public int getTemplateID() {
        if (mTemplateBean != null) {
            return mTemplateBean.getId();
        }
        return -1;
    }

    public int getTemplateType() {
        if (mTemplateBean != null) {
            return mTemplateBean.getTemplateType();
        }
        return -1;
    }

    @Override
    public String toString() {
        if (mTemplateBean != null) {
            // Example: a template with id 12 gives "TemplateBean: 12, time: " followed by
            // TimeUtil's formatting of its publish time.
            return "TemplateBean: " + mTemplateBean.getId() + ", time: " + TimeUtil.formatTime(mTemplateBean.getPublishTime());
        }
        return "";
    }

    @Override
    public boolean check() {
        return false;
    }

}
