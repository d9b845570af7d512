/*
 * Plain data holder for one shortcut entry: an id, a title made of a display type and a value, an
 * icon URL, a description, an i18n JSON string, an action type and two action beans, a primary one
 * and a default one. Only the title, icon URL, i18n string and both actions can be read from
 * outside, and the title's value is the only field with a setter.
 */
package com.ralsadex.cyberui.setting.data.entity;

import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

public class ShortCutInfo {
    private static String TAG = "ShortCutInfo";

    /**
     * Title as a pair of display type and value text, where only the value can be replaced after
     * creation.
     */
    public static class TitleInfo {

        private String display_type;
        private String value;

        public String getDisplay_type() {
            return display_type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    private Integer sc_id;
    /**
     * 名称
     */
    private TitleInfo title;
    /**
     * icon的 地址
     */
    private String icon_url;

    /**
     * 描述
     */
    private String desc;
    private String i18n_json;
    private Integer action_type;

    private BlockActionBean action_url;
    private BlockActionBean default_action_url;

    public TitleInfo getTitle() {
        return title;
    }

    public String getI18n_json() {
        return i18n_json;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public BlockActionBean getAction_url() {
        return action_url;
    }

    public BlockActionBean getDefault_action_url() {
        return default_action_url;
    }
}
