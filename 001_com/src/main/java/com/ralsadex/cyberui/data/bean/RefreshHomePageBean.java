/*
 * Data model for a home-page refresh response: a top level with error code, template id, publish
 * time and a list of tabs, each tab carrying two title forms, layout settings and its blocks.
 * Gson's @SerializedName ties each snake_case JSON key to a camelCase field, so a field can be
 * renamed freely but changing an annotation string breaks parsing.
 */
package com.ralsadex.cyberui.data.bean;

import com.google.gson.annotations.SerializedName;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;

import java.util.List;

public class RefreshHomePageBean {

    /**
     * Boxed types rather than primitives, so a key absent from the JSON leaves the field null
     * instead of 0; callers must null-check before unboxing.
     */
    @SerializedName("error_code")
    public Integer errorCode;
    @SerializedName("template_id")
    public Integer templateId;
    @SerializedName("publish_time")
    public Long publishTime;
    @SerializedName("tabs")
    public List<Tabs> tabs;

    public static class Tabs {

        @SerializedName("tab_id")
        public Integer tabId;
        @SerializedName("name")
        public String name;
        @SerializedName("title")
        public Title title;
        /**
         * Kept as a String, not a boolean, so whatever text the JSON carries arrives unparsed.
         */
        @SerializedName("is_display_pic")
        public String isDisplayPic;
        @SerializedName("default_title")
        public DefaultTitle defaultTitle;
        @SerializedName("waterfall_layout_id")
        public Integer waterfallLayoutId;
        @SerializedName("latest_time")
        public Long latestTime;
        @SerializedName("layout_type")
        public Integer layoutType;
        @SerializedName("row")
        public Integer row;
        @SerializedName("speech_title")
        public String speechTitle;
        @SerializedName("blocks")
        public List<BlockData> blocks;

        public static class Title {

            @SerializedName("display_type")
            public String displayType;
            @SerializedName("value")
            public String value;
        }

        public static class DefaultTitle {

            @SerializedName("display_type")
            public String displayType;
            @SerializedName("value")
            public String value;
        }
    }
}
