/*
 * Requests the tab list, sending the caller's tab signature and flag, and parses the reply as a
 * TabsBean.
 */
package com.ralsadex.cyberui.data.request;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.templatedata.singletabbean.TabsBean;

import java.util.HashMap;

/**
 * 获取标签页的请求
 */

public class GetTabsRequest extends BaseGetRequest<TabsBean> {

    private String tabSignature;
    private String flag;

    public GetTabsRequest(String tabSignature, String flag) {
        super();
        this.tabSignature = tabSignature;
        this.flag = flag;
    }

    @Override
    protected void addParams(HashMap<String, String> map, PlatformInfo platformInfo) {
        // Resolution is already among the common parameters; putting it again from the same
        // PlatformInfo leaves its value unchanged.
        map.put("resolution", platformInfo.resolution);
        map.put("tab_signature", tabSignature);
        map.put("flag", flag);
    }

    @Override
    protected String getBaseUrl() {
        return Const.ServerUrl.GET_TABS;
    }

    @Override
    protected Class<TabsBean> getClassType() {
        return TabsBean.class;
    }
}
