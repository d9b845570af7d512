/*
 * Response for the new_app_list call: an error code, the publish time, a layout id, a popup image
 * address and the tab list. Its private fields are reached only through plain getters and setters.
 */
package com.ralsadex.cyberui.templatedata.singletabbean;

import java.util.List;

/**
 * new_app_list接口获取获取的Bean
 *
 */
public class SingleTabBean {
    /**
     * The comment above says 0 means the call succeeded. Other codes are stored as they are
     * received.
     */
    private int error_code; //0代表调用接口成功
    /**
     * The publish time is the newest update time among the blocks in the response.
     */
    private long layout_publish_time; //对应着集合中最晚的block_id的更新时间。
    private int layout_id;

    private String source_pop_img; // 图片地址
    /**
     * tabs may be null if the response carried no tab list. Check it before you loop over it.
     */
    private List<NewTabBean> tabs;//显示的tab集合

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public long getLayout_publish_time() {
        return layout_publish_time;
    }

    public void setLayout_publish_time(long layout_publish_time) {
        this.layout_publish_time = layout_publish_time;
    }

    public int getLayout_id() {
        return layout_id;
    }

    public void setLayout_id(int layout_id) {
        this.layout_id = layout_id;
    }

    public String getSource_pop_img() {
        return source_pop_img;
    }

    public void setSource_pop_img(String source_pop_img) {
        this.source_pop_img = source_pop_img;
    }

    public List<NewTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<NewTabBean> tabs) {
        this.tabs = tabs;
    }
}
