/*
 * Builds the JSON "fromParams" string that describes a clicked item: where it sits (template, tab,
 * optional parent tab, column, layout position) and what it is (resource id, name, video id). Grid
 * blocks with their resources use one pair of overloads, and flow groups with their items use the
 * other. Each path fills a FromParamsOfClick from the page bean and the item, serializes it with
 * JsonUtils.ObjectToJson, logs it at verbose level and returns it.
 */
package com.ralsadex.cyberui.block.util;

import android.util.Log;

import com.ralsadex.cyberui.block.FromParamsOfClick;
import com.ralsadex.cyberui.middleware.util.JsonUtils;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.FlowListBean;
import com.ralsadex.cyberui.templatedata.templatebean.FlowResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.util.BlockActionBeanUtil;
import com.ralsadex.cyberui.templatedata.util.BlockBeanUtil;

/**
 * description 封装id 相关的bean
 *
 */
public class FromParamsUtil {
    private static final String TAG = FromParamsUtil.class.getSimpleName();

    /**
     * Passes null options, so the resource's own id and title are used.
     */
    public static String getFromParamsOfClick(BlockBean block, BlockResourceBean resource) {
        return getFromParamsOfClick(block, resource, null);
    }

    /**
     * 生成点击的fromParams
     *
     * @param block
     * @param resource
     * @param options  非空时作为resourceName
     */
    public static String getFromParamsOfClick(BlockBean block, BlockResourceBean resource, String options) {
        // Fields that are not set keep FromParamsOfClick's defaults; if the block, its tab or its
        // page bean is null, the object is serialized with nothing filled in.
        FromParamsOfClick fromParams = new FromParamsOfClick();
        // 处理点击的item
        if (block != null && block.getmTab() != null && block.getPageBean() != null) {
            fromParams.templateID = block.getPageBean().getmTemplateID();
            // For a child page the parent becomes the primary tab and the page's own main-key tab
            // goes into tabid2/tabname2; for a top-level page the main-key tab is primary and the
            // second-level fields stay unset.
            if (block.getPageBean().isChild()) {
                fromParams.tabID = block.getPageBean().getParentId();
                fromParams.tabName = block.getPageBean().getParentName();
                fromParams.tabid2 = block.getPageBean().getMainKeyTabID();
                fromParams.tabname2 = block.getPageBean().getMainKeyTabName();
            } else {
                fromParams.tabID = block.getPageBean().getMainKeyTabID();
                fromParams.tabName = block.getPageBean().getMainKeyTabName();
            }
            if (block.getSubTab() != null) {
                fromParams.columnsID2 = block.getSubTab().getId();
            }
            fromParams.columnsID = block.getColumnsID();
            fromParams.columnsName = BlockBeanUtil.getColumnsName(block);
            fromParams.resourcelayout = BlockBeanUtil.getLayout_xy_String(block.getLayout_xy());
            // Non-empty options replace the name and skip the resource entirely, so resourceID and
            // videoID stay unset even when resource is non-null.
            if (null != options && !"".equals(options)) {
                fromParams.resourceName = options;
            } else if (resource != null) {
                fromParams.resourceID = resource.getId();
                fromParams.resourceName = resource.getMainTitle();
                // An empty or null main title falls back to the speech title.
                if ("".equals(fromParams.resourceName) || fromParams.resourceName == null) {
                    fromParams.resourceName = resource.getSpeechTitle();
                }
                if (resource.getActionBean() != null) {
                    // The video id comes from the action's extra map, not from the resource
                    // itself.
                    fromParams.videoID = BlockActionBeanUtil.getVideoIDFromExtraMap(resource.getActionBean().getExtramap());
                }
            }

        }

        String paramsStr = JsonUtils.ObjectToJson(fromParams);
        Log.v(TAG, "paramsStr:" + paramsStr);
        return paramsStr;
    }

    /**
     * 生成流应用中点击的fromParams
     *
     * @param flowGroup
     * @param flowItem
     */
    public static String getFromParamsOfClick(FlowListBean.FlowGroup flowGroup, FlowResourceBean flowItem) {
        String fromParamsOfClick = "";
        // Unlike the block overload, a null group yields an empty string rather than serialized
        // JSON.
        if (flowGroup == null)
            return fromParamsOfClick;

        FromParamsOfClick fromParams = new FromParamsOfClick();
        PageBean page = flowGroup.getPageBean();
        if (page != null) {
            fromParams.templateID = page.getmTemplateID();
            if (page.isChild()) {
                fromParams.tabID = page.getParentId();
                fromParams.tabName = page.getParentName();
                fromParams.tabid2 = page.getMainKeyTabID();
                fromParams.tabname2 = page.getMainKeyTabName();
            } else {
                fromParams.tabID = page.getMainKeyTabID();
                fromParams.tabName = page.getMainKeyTabName();
            }

            // flowgroup 没有columnsid，这里用默认值-1000
            fromParams.columnsID = -1000;
            fromParams.columnsName = flowGroup.getColumnTitle();
            // Formats "{row,index}": row 2 with the item third in the group gives "{2,2}"; an item
            // not in getGroups() gives "{2,-1}".
            fromParams.resourcelayout = "{" + flowGroup.getRowIndex() + "," + flowGroup.getGroups().indexOf(flowItem) + "}";
        }
        if (flowItem != null) {
            fromParams.resourceID = flowItem.getId();
            fromParams.resourceName = flowItem.getMainTitle();
            if ("".equals(fromParams.resourceName) || fromParams.resourceName == null) {
                fromParams.resourceName = flowItem.getSpeechTitle();
            }
            if (flowItem.getActionBean() != null) {
                fromParams.videoID = BlockActionBeanUtil.getVideoIDFromExtraMap(flowItem.getActionBean().getExtramap());
            }
        }
        fromParamsOfClick = JsonUtils.ObjectToJson(fromParams);
        Log.v(TAG, "paramsStr:" + fromParamsOfClick);

        return fromParamsOfClick;
    }

}
