/*
 * Holds the same fields as SingleTabBean, but they are public and the tabs are TabBean items
 * instead of NewTabBean items.
 */
package com.ralsadex.cyberui.templatedata.singletabbean;

import com.ralsadex.cyberui.templatedata.templatebean.TabBean;

import java.util.List;

/**
 * new_app_list接口获取获取的Bean
 *
 */
public class TemSingleTabsBean {
    public int error_code; //0代表调用接口成功
    public long layout_publish_time; //对应着集合中最晚的block_id的更新时间。
    public int layout_id;

    public String source_pop_img; // 图片地址
    public List<TabBean> tabs;
}
