/*
 * Looks up, inserts and describes the pages of a PagesContentBean, mostly working on its
 * mPageBeans list of shown pages. The matching lookups return the first page that fits. Most of
 * them report a miss as null, -1, or the string "0" for tab ids and request indices. Position
 * lookups through getPageBeanByPosition check bounds; getCurrentPageBean does not. The t-help
 * checks differ only in the list they scan: mTotalPageBeans for the whole template, and mPageBeans
 * for the pages shown.
 */
package com.ralsadex.cyberui.templatedata.util;

import android.util.Log;

import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.PagesContentBean;

import java.util.List;

public class PagesContentBeanUtil {
    private final static String TAG = "PagesContentBeanUtil";
    /**
     * Appends without a null check, unlike the overload that takes a position.
     */
    public static void addPageBean(PageBean pageBean, PagesContentBean pagesContentBean) {
        pagesContentBean.mPageBeans.add(pageBean);
    }

    /**
     * Returns the index where the page ended up: inside the list it is inserted at position, past
     * the end it is appended, so size 3 with position 7 gives 3. A null page is refused with -1. A
     * negative position reaches List.add, which throws IndexOutOfBoundsException.
     */
    public static int addPageBean(int position, PageBean pageBean, PagesContentBean pagesContentBean) {
        Log.i(TAG,"addPageBean: position == "+position);
        List<PageBean> pagebeans = pagesContentBean.mPageBeans;
        if(pageBean == null){
            return -1;
        }
        if(position < pagebeans.size()){
            pagebeans.add(position,pageBean);
            return position;
        }else{
            pagebeans.add(pageBean);
            return pagebeans.size()-1;
        }
    }

    /**
     * Gives "0" when no page exists at position, otherwise the main key tab id as text.
     */
    public static String getCurrentTabId(int position, PagesContentBean pagesContentBean) {
        String tabid = "0";
        PageBean pagebean = getPageBeanByPosition(position, pagesContentBean);
        if (pagebean != null) {
            tabid = String.valueOf(pagebean.getMainKeyTabID());
        }
        return tabid;
    }

    /**
     * Only a null or empty list is checked, so position must be a valid index or get throws.
     */
    public PageBean getCurrentPageBean(int position, PagesContentBean pagesContentBean){
        List<PageBean> pageBeans = pagesContentBean.mPageBeans;
        if(pageBeans != null && pageBeans.size()>0){
            return pageBeans.get(position);
        }
        return null;
    }

    /**
     * Picks the recommend request counter or the normal one and returns it as text;
     * PageBeanUtil.cleanColumnsRows resets both to 0.
     */
    public static String getCurrentTabRequestIndex(int position, boolean isRecommend, PagesContentBean pagesContentBean) {
        Log.d("devTABTAB","getCurrentTabRequestIndex==position"+position+",isRecommend== "+isRecommend);
        PageBean pagebean = getPageBeanByPosition(position, pagesContentBean);
        if (pagebean != null) {
            if(isRecommend){
                Log.d("devTABTAB", "String.valueOf(pagebean.getmTabRecomRequestIndex()" + String.valueOf(pagebean.getmTabRecomRequestIndex()));
                return String.valueOf(pagebean.getmTabRecomRequestIndex());
            }else {
                Log.d("devTABTAB", "String.valueOf(pagebean.getTabRequestIndex()" + String.valueOf(pagebean.getTabRequestIndex()));
                return String.valueOf(pagebean.getTabRequestIndex());
            }
        } else {
            return "0";
        }
    }

    public static String getCurrentTabName(int position, PagesContentBean pagesContentBean) {
        String tabname = null;
        PageBean pagebean = getPageBeanByPosition(position, pagesContentBean);
        if (pagebean != null) {
            tabname = pagebean.getMainKeyTabName();
        }
        return tabname;
    }

    /**
     * Negative or too-large positions give null instead of throwing.
     */
    public static PageBean getPageBeanByPosition(int position, PagesContentBean pagesContentBean) {
        List<PageBean> pagebeans = pagesContentBean.mPageBeans;
        if(pagebeans == null) return null;
        if(position < pagebeans.size() && position >=0){
            return pagebeans.get(position);
        }
        return null;
    }

    /**
     * Matching is left to PageBean.matchId, while getPageBeanByKeyID compares only the main key
     * tab id.
     */
    public static PageBean getPageBeanByTabID(int id, PagesContentBean pagesContentBean) {
        PageBean pageBean = null;
        for (PageBean mPageBean : pagesContentBean.mPageBeans) {
            if (mPageBean.matchId(id)) {
                pageBean = mPageBean;
                break;
            }
        }
        return pageBean;
    }
    /**
     * Uses a case-sensitive exact match on the main key name; a null name gives null.
     */
    public static PageBean getPageBeanByKeyName(String keyname, PagesContentBean pagesContentBean) {
        PageBean pageBean = null;
        List<PageBean> pagebeans = pagesContentBean.mPageBeans;
        if(keyname==null){
            return null;
        }
        for (PageBean mPageBean : pagebeans) {
            if (keyname.equals(mPageBean.getMainKeyTabName())) {
                pageBean = mPageBean;
                break;
            }
        }
        return pageBean;
    }

    public static PageBean getPageBeanByKeyID(int id, PagesContentBean pagesContentBean) {
        PageBean pageBean = null;
        for (PageBean mPageBean : pagesContentBean.mPageBeans) {
            if (id == mPageBean.getMainKeyTabID()) {
                pageBean = mPageBean;
                break;
            }
        }
        return pageBean;
    }

    /**
     * 打印MainTabPages 的基本信息
     */
    public String getTotalTabPrintInfo(PagesContentBean pagesContentBean) {
        List<PageBean> mPageBeans = pagesContentBean.mPageBeans;
        String info = "";
        int size = 0;
        // Any exception, such as a null list or page, is caught and the text built so far is
        // returned. Each page's text ends with ";".
        try {
            size = mPageBeans.size();
            for (int i = 0; i < size; i++) {
                info += mPageBeans.get(i).toString() + ";";
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 如果定义的默认开机tab名称能找到相匹配的tab，就返回响应索引
     * @return 否则就默认为0
     * @param pagesContentBean
     */
    public int getPowerOnDefaultindex(PagesContentBean pagesContentBean) {
        // Uses the case-sensitive exact match of getPagePositionByTabname, so a null default name
        // also gives 0.
        int index = getPagePositionByTabname(pagesContentBean.powerOnDefaultTabName, pagesContentBean);
        if (index == -1) {
            return 0;
        }
        return index;
    }

    /**
     * Returns the first index whose main key name equals the given name, or -1 when the name or
     * the list is null or nothing matches.
     */
    public static int getPagePositionByTabname(String powerOnDefaultTab, PagesContentBean pagesContentBean) {
        List<PageBean> pageBeansList = pagesContentBean.mPageBeans;
        if (powerOnDefaultTab != null && pageBeansList != null) {
            for (int i = 0; i < pageBeansList.size(); i++) {
                if (powerOnDefaultTab.equals(pageBeansList.get(i).getMainKeyTabName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Scans the full template list mTotalPageBeans, so a t-help page counts even when it is not
     * shown; the name test ignores case.
     */
    public boolean hasTHelperTabInTemplate(PagesContentBean pagesContentBean) {
        List<PageBean> pageBeans = pagesContentBean.mTotalPageBeans;
        for (PageBean pageBean : pageBeans) {
            if ("t-help".equalsIgnoreCase(pageBean.getMainKeyTabName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Runs the same test on mPageBeans, the pages currently shown.
     */
    public boolean THelperDisplayed(PagesContentBean pagesContentBean) {
        List<PageBean> pageBeans = pagesContentBean.mPageBeans;
        for (PageBean pageBean : pageBeans) {
            if ("t-help".equalsIgnoreCase(pageBean.getMainKeyTabName())) {
                return true;
            }
        }
        return false;
    }
}
