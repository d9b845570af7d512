/*
 * Requests one tab's layout and content by layout id, publish time, tab name and template type,
 * and parses the reply as a SingleTabBean.
 */
package com.ralsadex.cyberui.data.request;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.templatedata.singletabbean.SingleTabBean;
import com.ralsadex.ff.component.utils.common.StringUtils;

import java.util.HashMap;

/**
 * 获取新标签页的请求
 */

public class GetSingleTabRequest extends BaseGetRequest<SingleTabBean> {

    private String layoutId;
    private String layoutPublishTime;
    private String tabName;
    private int templateType;

    public GetSingleTabRequest(String layoutId, String layoutPublishTime, String tabName,int templateType) {
        super();
        this.layoutId = layoutId;
        this.layoutPublishTime = layoutPublishTime;
        this.tabName = tabName;
        this.templateType = templateType;

        // A null or empty layout id or publish time is sent as "0"; the tab name is sent as given.
        if (StringUtils.isEmpty(layoutId)) {
            this.layoutId = "0";
        }

        if (StringUtils.isEmpty(layoutPublishTime)) {
            this.layoutPublishTime = "0";
        }
    }

    @Override
    protected void addParams(HashMap<String, String> map, PlatformInfo platformInfo) {
        map.put("layout_id", layoutId);
        map.put("layout_publish_time", layoutPublishTime);
        map.put("tab_name", tabName);
        // Template type is sent as its decimal string. Flag comes from the platform's content
        // protocol flag, not from the caller.
        map.put("template_type",String.valueOf(templateType));
        map.put("flag", platformInfo.protocol_flag_content);
    }

    @Override
    protected String getBaseUrl() {
        return Const.ServerUrl.GET_TAB_LAYOUT_CONTENT;
    }

    @Override
    protected Class<SingleTabBean> getClassType() {
        return SingleTabBean.class;
    }

}
