/*
 * Sends a BI click report for a second-level tab inside a column block. Page, column and tab
 * details are read from the block's page bean and the clicked tab and turned into strings. They
 * are then passed in a fixed positional order to the report API, together with the current content
 * provider name.
 */
package com.ralsadex.cyberui.displayblockview.utils;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.util.BlockBeanUtil;

public class ColumnsSecondTabClickReport {

    public static void onSubColumnsClickReport(BlockBean blockBean, ColumnsTabBean currentTab) {

        // Each field starts empty, so any value the branches below do not fill is reported as an
        // empty string.
        String pageId = "",
                pageName = "",
                tabNote = "",
                mainKeyTabId = "",
                mainKeyTabName = "",
                tabIndex = "",
                columnsId = "",
                columnsName = "",
                tabId = "",
                childIndex = "",
                position = "",
                secondTabName = "",
                secondTabPos = "",
                titleImageFlag = ""; // 二级tab类型：0-默认Tab, 2-标题图Tab

        if(blockBean==null){
            return;
        }
        // Without a page bean, only changcol, column type and provider name are filled. Even
        // titleImageFlag stays empty instead of "0".
        if(blockBean.getPageBean() != null){

            PageBean tmpPageBean=blockBean.getPageBean();

            // For a child page, the page id and name come from the parent, and main key tab id,
            // name and child index are filled too. A top-level page reports its main key tab as
            // the page and leaves those three empty.
            if(tmpPageBean.isChild()){ //若为二级tab下的页面
                pageId=String.valueOf(tmpPageBean.getParentId());
                pageName=tmpPageBean.getParentName();
                tabNote=tmpPageBean.getTabNote();
                mainKeyTabId=String.valueOf(tmpPageBean.getMainKeyTabID());
                mainKeyTabName=tmpPageBean.getMainKeyTabName();
                childIndex=String.valueOf(tmpPageBean.getChildIndex());
            }else{ //若为一级tab下的页面
                pageId=String.valueOf(tmpPageBean.getMainKeyTabID());
                pageName=tmpPageBean.getMainKeyTabName();
                tabNote=tmpPageBean.getTabNote();
            }

            tabIndex=String.valueOf(tmpPageBean.getTabIndex());
            columnsId=String.valueOf(blockBean.getColumnsID());
            columnsName= BlockBeanUtil.getColumnsName(blockBean);

            if(blockBean.getmTab()!=null){
                position=String.valueOf(blockBean.getmTab().getPosition());
            }

            // When a tab is given, its title must be non-null, since getValue is called on it
            // directly.
            if(currentTab!=null){
                tabId=String.valueOf(currentTab.getId());
                secondTabName=currentTab.getTitle().getValue();
                secondTabPos=String.valueOf(currentTab.getPosition());
            }

            // A tab whose enableTitleImage is 1 gives "2". Any other value, or no tab, gives "0".
            titleImageFlag = (currentTab != null && currentTab.getEnableTitleImage() == 1) ? "2" : "0";
        }

        String indexNumStr = blockBean.getChangcol(); //值为changcol字段
        String columnType = blockBean.getColumnType(); //块内容类型
        String cpName = VodCpManager.getInstance().getCurrentCpName();

        // The arguments are positional, so their order must match the report format.
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("359F72B494", 17,
                pageId, tabNote, pageName, tabIndex, columnsId, columnsName, position, indexNumStr, columnType, mainKeyTabId, mainKeyTabName, childIndex, titleImageFlag, tabId, secondTabName, secondTabPos, cpName);
    }
}
