/*
 * Contract for the source of the page template. It provides the template model and its navigation
 * tabs with child tabs, either all of them or only those visible to the current tenant or user. It
 * looks up tabs and pages by id, key name or position, and keeps per-session flags: model change,
 * single-tab mode, the last power-on tab, and whether the THelper tab is shown.
 */
package com.ralsadex.cyberui.corepage.domain;

import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;

import java.util.List;

public interface ITemplateProvider {

    /**
     * Receives the outcome of asyncFindPageBeanById, either through emptyPage with a key or
     * through onPageBeanResult with the page.
     */
    interface AsyncResult {
        void emptyPage(String key);

        void onPageBeanResult(PageBean pageBean);
    }

    /**
     * 获得模板模型
     *
     * @return 模板模型
     */
    TemplateBean getTemplateBean();

    /**
     * 设置模板模式是否变更
     * @param modelChanged 模板模式变更
     */
    void setModelChanged(boolean modelChanged);

    /**
     * 判断模板模式是否变更
     * @return 模板模式是否变更
     */
    boolean isModeChange();

    /**
     * 获得全量的主tab及其子tab
     * @return 子模板模型
     */

    List<NavigationTabBean> totalParentNavTabWithChildNavTab();

    /**
     * 获取当前租户/用户可见的tab，包含有子tab
     * @return 子模板模型
     */
    List<NavigationTabBean> visibleParentNavTabWithChildNavTab();

    /**
     * 根据ID获取tab
     * @return 子模板模型
     */
    NavigationTabBean findNavTabById(int id);


    NavigationTabBean findNavTabByKeyName(final String keyName);


    /**
     * Gives the position of a tab id; MainFragmentWrapper uses this position as a page's pager
     * index.
     */
    int findIndexById(int navId);


    /**
     * 获取全量的tab
     * @return tab集合
     */
    List<PageBean> allPageBean();


    /**
     * 异步获取页面
     * @param tabId tab的ID
     * @param asyncResult 结果回调
     */
    void asyncFindPageBeanById(final int tabId, final AsyncResult asyncResult);


    PageBean findSimplePageBeanById(int tabId);

    /**
     * 设置是否处于子tab模式
     *
     * @param mode 模式
     */
    void setIsSingleTabMode(boolean mode);

    /**
     * 判断是否处于子tab模式
     *
     * @return 子tab模式
     */
    boolean isSingleTabMode();

    int defaultPowerOnTabId();

    /**
     * Maps a tab key name to its id; paired with findIndexById, it turns a tab name into a pager
     * position.
     */
    int findTabIdByName(String keyName);

    boolean hasEditable();

    /**
     * Special tabs looked up through findSpecialTab.
     */
    public enum TAB {
        child, mini, thelp, music
    }

    boolean hasTHelperTabInTemplate();

    void setLastPowerOnTab(String keyName);

    int lastPowerOnId();

    void setLastPowerOnId(int id);

    /**
     * 是否显示智能助手
     *
     * @return true显示
     */
    boolean isTHelperDisplay();

    int findSpecialTab(TAB tab);

    void setOldMode(String oldMode);

    String getOldTabMode();
}
