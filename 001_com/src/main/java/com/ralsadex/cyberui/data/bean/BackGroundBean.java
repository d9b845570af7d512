/*
 * Plain data holder with public mutable fields and no behaviour; until filled, numbers stay zero
 * and references stay null, including action_url and i18n_map.
 */
package com.ralsadex.cyberui.data.bean;

import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

import java.util.Map;

public class BackGroundBean {
    public long background_id;
    public String name;
    public String url;
    public int error_code;
    public String resolution;
    public long lastest_time;
    public BlockActionBean action_url;
    public String entrance_text;
    public Map<String, String> i18n_map;
    public int isad;
    public String third_tips;
}
