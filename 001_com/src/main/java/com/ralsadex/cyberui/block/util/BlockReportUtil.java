/*
 * Sends BI report events for home blocks through the IReportApi component. reportBlockViewContent
 * reports an exposure for a block view only when that view is fully visible, passing the view's
 * exposure info positionally. reportBlockViewClick gathers tab, sub-tab, page, layout and resource
 * details from the beans into a string map and sends it as one click event. Both methods are
 * static and keep no state between calls.
 */
package com.ralsadex.cyberui.block.util;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.block.desc.IBlockView;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.SubBlockInfo;
import com.ralsadex.cyberui.templatedata.util.BlockResourceBeanUtil;
import com.ralsadex.cyberui.templatedata.util.TabBeanUtil;
import com.ralsadex.ff.component.utils.common.GsonUtils;

import java.util.HashMap;
import java.util.Map;

public class BlockReportUtil {
    private static final String TAG = BlockReportUtil.class.getSimpleName();


    public static void reportBlockViewContent(IBlockView child) {
        Logger.v(TAG, "reportBlockView: child " + child);
        if (child != null && child.getBlockView() != null) {
            Logger.d(TAG, "reportBlockView: child getFullVisibleState " + child.getBlockView().getFullVisibleState());
            // Exposure is reported only when the block view says it is fully visible; partly
            // visible blocks produce only the log lines.
            if (child.getBlockView().getFullVisibleState()) {
                String exposedInfo = child.getBlockView().getExposedinfo();
                BlockLayout.ExposedBaseInfo baseInfo = child.getBlockView().getExposedBaseInfo();
                Logger.v(TAG, "reportBlockView exposed child info:" + exposedInfo + ",exposedBaseInfo " + baseInfo);
                // Arguments are positional and must stay in the order the report API takes them;
                // the three empty strings fill slots this event leaves blank, and the current VOD
                // provider name is read at the moment of reporting.
                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JU0UG4YE7"
                        , 25
                        , baseInfo.tabID
                        , baseInfo.columnsID
                        , baseInfo.columnsname,
                        baseInfo.columnsposition,

                        baseInfo.tabsecondid,
                        baseInfo.tabsecondname,
                        baseInfo.tabsecondIndex,

                        baseInfo.columnsSecondID,
                        baseInfo.columnssecondname,
                        baseInfo.columnssecondposition,

                        baseInfo.templateid,
                        baseInfo.tabnote,
                        baseInfo.tabname,
                        baseInfo.tabindex,

                        exposedInfo,
                        baseInfo.report_str,
                        "",
                        "",
                        "",

                        baseInfo.changcol,
                        baseInfo.column_type,
                        baseInfo.layout_type,
                        VodCpManager.getInstance().getCurrentCpName(),
                        baseInfo.venus_content,
                        baseInfo.displayType
                );
            }
        }
    }

    /*
     * send report info when the block is clicked
     * extMap 传递额外的上报参数
     */
    public static void reportBlockViewClick(BlockBean blockbean, BlockResourceBean resourceBean, String mReportStr, SubBlockInfo subBlockInfo, String lastLayoutId, String lastDisplayType, Map<String, String> extMap) {
        // Every field starts as an empty string, so a missing bean leaves its keys present in the
        // map with empty values rather than absent.
        String tabID = "";
        String tabname = "";
        String tabindex = "";
        String layoutid = "";
        String layouttype = "";
        String templateid = "";
        String resourceid = "";
        String resourcename = "";
        String tabnote = "";

        String columnsId = "";
        String columnsName = "";
        String columnsPosition = "";

        String columnsTabid = "";
        String columnsTabName = "";
        String columnsTabIndex = "";

        String mainKeyTabId = "";
        String mainKeyTabName = "";
        String tabIndex = "";

        String source = "";
        String statis_title = "";
        String statis_type = "";
        String vid = "";
        String licence_id = "";
        String reportStr = "";

        String isrecommend = "";
        String recommendtype = "";
        String algo_type = "";
        String source_type = "";
        String columnType = "";
        String subBlockInfoJson = "";
        String layoutType = "";
        String venusContent = "";

        // All bean-derived fields, the resource ones included, are filled only inside this block,
        // so a resourceBean passed with a null blockbean contributes nothing to the map.
        if (blockbean != null) {
            if (blockbean.getmTab() != null) {
                columnsId = String.valueOf(blockbean.getmTab().getId());
                columnsName = blockbean.getmTab().getName();
                // A null or empty tab name falls back to the title built by TabBeanUtil; the
                // sub-tab below uses the same fallback.
                if (columnsName == null || "".equals(columnsName)) {
                    columnsName = TabBeanUtil.getStringTitle(blockbean.getmTab());
                }
                columnsPosition = String.valueOf(blockbean.getmTab().getPosition());
            }
            if (blockbean.getSubTab() != null) {
                columnsTabid = String.valueOf(blockbean.getSubTab().getId());
                columnsTabName = blockbean.getSubTab().getName();
                if (columnsTabName == null || "".equals(columnsTabName)) {
                    columnsTabName = TabBeanUtil.getStringTitle(blockbean.getSubTab());
                }
                columnsTabIndex = String.valueOf(blockbean.getSubTab().getPosition());
            }
            if (blockbean.getPageBean() != null) {
                PageBean tmpPageBean = blockbean.getPageBean();
                // For a child page the tab fields describe the parent, and the main key tab plus
                // the child's own index go to the tabid2, tabname2 and tabindex2 keys; for a
                // top-level page the main key tab fills the tab fields and those second keys stay
                // empty.
                if (tmpPageBean.isChild()) {
                    tabID = String.valueOf(tmpPageBean.getParentId());
                    tabname = tmpPageBean.getParentName();
                    tabnote = tmpPageBean.getTabNote();
                    tabindex = String.valueOf(tmpPageBean.getTabIndex());
                    mainKeyTabId = String.valueOf(tmpPageBean.getMainKeyTabID());
                    mainKeyTabName = tmpPageBean.getMainKeyTabName();
                    tabIndex = String.valueOf(tmpPageBean.getChildIndex());
                } else {
                    tabID = String.valueOf(tmpPageBean.getMainKeyTabID());
                    tabname = tmpPageBean.getMainKeyTabName();
                    tabnote = tmpPageBean.getTabNote();
                    tabindex = String.valueOf(tmpPageBean.getTabIndex());
                }
            }
            // Only a four-element layout array is formatted, so {0, 1, 2, 1} becomes "{0,1,2,1}";
            // a null array or any other length leaves resourcelayout empty.
            if (blockbean.getLayout_xy() != null && blockbean.getLayout_xy().length == 4) {
                layoutid = "{" + blockbean.getLayout_xy()[0] + "," + blockbean.getLayout_xy()[1] + ","
                        + blockbean.getLayout_xy()[2] + "," + blockbean.getLayout_xy()[3] + "}";
            }
            layouttype = String.valueOf(blockbean.getDisplayType());
            if (resourceBean != null) {
                StringBuilder sb1 = new StringBuilder();
                StringBuilder sb2 = new StringBuilder();
                sb1.append(resourceBean.getId());
                // resourcename is the main title when it is non-empty, otherwise the speech title;
                // with both null, StringBuilder.append gives the text "null".
                if (resourceBean.getMainTitle() != null) {
                    sb2.append(resourceBean.getMainTitle());
                }
                if (resourceBean.getMainTitle() == null || "".equals(resourceBean.getMainTitle())){
                    sb2.append(resourceBean.getSpeechTitle());
                }
                resourceid = sb1.toString();
                resourcename = sb2.toString();
                statis_title = resourceBean.getStatis_title();
                statis_type = resourceBean.getStatis_type();
                vid = resourceBean.getVid();
                licence_id = resourceBean.getLicence_id();
                // A non-null caller report string is prefixed to the resource's own report_str, so
                // "a|" and "b" give "a|b".
                if (mReportStr != null){
                    reportStr = mReportStr + resourceBean.getReport_str();
                }else{
                    reportStr = resourceBean.getReport_str();
                }
            }
            if (blockbean.getPageBean() != null)
                templateid = String.valueOf(blockbean.getPageBean().getmTemplateID());
            if (resourceBean != null) {
                // The video source is the resource's package name, or its action string when the
                // package name is null or empty.
                source = BlockResourceBeanUtil.getPackageName(resourceBean);
                if (source == null || "".equals(source)) {
                    source = BlockResourceBeanUtil.getActionString(resourceBean);
                }
            }
            isrecommend = blockbean.getIsrecommend();
            recommendtype = blockbean.getRecommendtype();
            algo_type = blockbean.getAlgo_type();
            source_type = blockbean.getSource_type();
            columnType = blockbean.getColumnType();
            String uuid = PlatformInfo.getInstance().uuid;
        }
        if(subBlockInfo != null){
            // The sub-block is serialized to JSON with the shared Gson instance and sent under
            // subblock_info; without one the key carries an empty string.
            subBlockInfoJson = GsonUtils.getGson().toJson(subBlockInfo);
        }
        String cloCount = blockbean != null ? blockbean.getChangcol() : "";
        // layout_type is "2" only for beans BlockBeanUtils marks as special; otherwise it stays
        // empty.
        layoutType = blockbean != null && BlockBeanUtils.INSTANCE.isSpecialYongdaoBean(blockbean) ? "2" :"";
        // The capacity of 44 only sizes the map; the keys below, spelled as they stand, are the
        // field names sent in the event, so renaming one changes the reported data.
        HashMap<String, String> map = new HashMap<String, String>(44);
        map.put("type", "3JK9JD4OA3");
        map.put("tabid", tabID);
        map.put("tabname", tabname);
        map.put("tabindex", tabindex);
        map.put("columnsid", columnsId);
        map.put("cloumnsname", columnsName);
        map.put("cloumnsposition", columnsPosition);
        map.put("tabid2", mainKeyTabId);
        map.put("tabname2", mainKeyTabName);
        map.put("tabindex2", tabIndex);
        map.put("columnstabid", columnsTabid);
        map.put("columnstabname", columnsTabName);
        map.put("columnstabindex", columnsTabIndex);
        map.put("resourcelayout", layoutid);
        map.put("resourcetype", layouttype);
        map.put("resourceid", resourceid);
        map.put("resourcename", resourcename);
        map.put("templateid", templateid);
        map.put("videosource", source);
        map.put("tabnote", tabnote);
        map.put("isrecommend", isrecommend);
        map.put("recommendtype", recommendtype);
        map.put("algo_type", algo_type);
        map.put("source_type", source_type);
        map.put("statis_title", statis_title);
        map.put("statis_type", statis_type);
        map.put("vid", vid);
        map.put("licence_id", licence_id);
        map.put("report_str", reportStr);
        map.put("faisceneid", "");
        map.put("faiuserinfos", "");
        map.put("faiuserlabels", "");
        map.put("subblock_info",subBlockInfoJson);//subBlock 扩展上报子block内容
        map.put("changecol", cloCount);
        map.put("columntype", columnType);
        map.put("layout_type", layoutType);
        map.put("vod_cp", VodCpManager.getInstance().getCurrentCpName());
        map.put("Venus_content", venusContent);
        map.put("displaytype", blockbean != null ? String.valueOf(blockbean.getDisplayType()) : "");
        // extMap is merged last, so its entries override any key set above with the same name.
        if (extMap != null && !extMap.isEmpty()) {
            map.putAll(extMap);
        }
        // The whole map is handed to the BI report API as a single event.
        CA.of(IReportApi.class).getBIReportApi().report(map);
    }
}
