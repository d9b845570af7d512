/*
 * Helpers for a tab's paged flow loading. requestFlowInfo makes sure the page has a FlowListBean,
 * created from the current row count on first use, then posts a request for the next page and
 * parses the JSON into a FlowListResponse. isTabFlowEnable reads the tab's flow switch, and
 * needInterruptColumnRequest combines that switch with the page's hasNext flag to decide when
 * column requests stop.
 */
package com.ralsadex.cyberui.utils;

import android.util.Log;

import androidx.annotation.IntDef;

import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.templatedata.templatebean.FlowListBean;
import com.ralsadex.cyberui.templatedata.templatebean.FlowListResponse;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

public class FlowUtils {

    public static final int PRELOAD_THRESHOLD = 3;
    public static final String TAG = "FlowUtils";
    /**
     * Size value sent with each flow request.
     */
    private static final int DEFAULT_FLOW_SIZE = 36;

    public static FlowListResponse requestFlowInfo(PageBean pageBean) {
        FlowListBean flowListBean = pageBean.getFlowListBean();
        if (null == flowListBean) {
            // Created once and stored on the page, so later calls reuse the same bean and its next
            // page number.
            flowListBean = new FlowListBean(pageBean.mListRows.size());
            pageBean.setFlowListBean(flowListBean);
        }
        // The request runs on the calling thread, using the tab name, the fixed size and the
        // bean's next page number.
        String response = HttpUtils.postHttpSync(GenerateHttpUrlManager.getFlowInfoResFormBody(pageBean.getTabBean().getName(), DEFAULT_FLOW_SIZE, flowListBean.getNextPageNo()), Const.ServerUrl.GET_FLOW_INFO_RES, null);


        return GsonFormatUtil.getResultFromJsonString(response, FlowListResponse.class);
    }

    public static boolean isTabFlowEnable(PageBean pageBean) {
        if (null == pageBean || null == pageBean.getTabBean()) {
            Log.v(TAG, "isTabFlowEnable return");
            return false;
        }
        Log.v(TAG, "isTabFlowEnable = " + pageBean.getTabBean().getFlowEnable());
        // Only the value 1 enables flow; 0, any other value, or a missing page or tab bean counts
        // as disabled.
        return TabFlowSwitch.TAB_FLOW_ENABLE == pageBean.getTabBean().getFlowEnable();
    }

    /**
     * 处理Flow数据加载逻辑
     *
     * @param pageBean
     * @return tab未开启流式控制时返回false，否则在没有下一页时返回true
     */
    public static boolean needInterruptColumnRequest(PageBean pageBean) {
        if (!isTabFlowEnable(pageBean)) {
            Log.v(TAG, "needInterruptColumnRequest tab disable");
            return false;
        }
        // With flow on, column requests stop once the page reports no next page; with flow off,
        // this never interrupts.
        return !pageBean.getHasNext();
    }

    /**
     * tab是否开启流式控制
     */
    @IntDef({TabFlowSwitch.TAB_FLOW_DISABLE, TabFlowSwitch.TAB_FLOW_ENABLE})
    public @interface TabFlowSwitch {
        // The IntDef lets lint check that an int annotated with TabFlowSwitch holds only these two
        // values.
        int TAB_FLOW_DISABLE = 0;
        int TAB_FLOW_ENABLE = 1;
    }

}
