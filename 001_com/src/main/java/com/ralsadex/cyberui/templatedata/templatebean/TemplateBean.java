/*
 * Holds one template layout: its tabs plus the template id, publish time, type, start point and
 * display flags, and it can be serialized and validated. Once the tabs are filled in, makeupData
 * links each tab back to this template and prepares it. check validates the whole structure before
 * use. isChanged tells a caller whether a newly fetched template differs from this one, judged
 * only by id and publish time.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.util.Log;

import com.ralsadex.cyberui.middleware.Checkable;
import com.ralsadex.cyberui.middleware.util.TimeUtil;
import com.ralsadex.cyberui.templatedata.util.TabBeanUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TemplateBean implements Serializable,Checkable {
    private static final String TAG = "cyber.TemplateBean";
    /**
     * Valid and invalid values for upgrade_tip; the field defaults to the invalid value "0".
     */
    public static final String UPGRADE_TIP_VALID = "1";
    public static final String UPGRADE_TIP_INVALID = "0";
    private static final long serialVersionUID = 9021592997127045496L;

    /**
     * ID
     */
    private int template_id = -1;

    /**
     * 错误码
     */
    private int error_code;

    /**
     * tab列表
     */
    public List<TabBean> tabs = new ArrayList<>();

    /**
     * startXY
     */
    private float[] start_point;

    /**
     * publishTime
     */
    private long publish_time = -1L;

    /**
     * 模版类型
     */
    private int template_type;
    /**
     * tab code
     */
    private String tab_code;

    private String source_pop_img;
    private int priority = -1;
    private String upgrade_tip = "0";

    private int[] add;
    private int[] remove;
    private int[] modify;
    public int[] order;
    public TemplateData data;
    private boolean isAssert;
    private boolean isUpdateNow;
    private int lastPowerIndex;
    /**
     * 瀑布流tab id的顺序
     */
    private List<String> waterfall_order=new ArrayList<>();
    public int getLastPowerIndex() {
        return lastPowerIndex;
    }

    public void setLastPowerIndex(int lastPowerIndex) {
        this.lastPowerIndex = lastPowerIndex;
    }

    public void setWaterfall_order(List<String> waterfall_order) {
        this.waterfall_order = waterfall_order;
    }

    /**
     * Call after tabs is populated: each tab first gets a back-reference to this template, then
     * TabBeanUtil.makeupData runs on it, in list order.
     */
    public void makeupData(){
        for(TabBean bean:tabs){
            bean.setmTemplateBean(this);
            TabBeanUtil.makeupData(bean);
        }
    }

    public String getSource_pop_img() {
        return source_pop_img;
    }

    public int getPriority() {
        return priority;
    }

    public String getUpgrade_tip() {
        return upgrade_tip;
    }

    public TemplateData getData() {
        return data;
    }

    /**
     * Negative values are ignored, so the field stays at its last accepted value or the default of
     * -1.
     */
    public void setMax_show_tabs(int max_show_tabs) {
        if(max_show_tabs>=0){
            this.max_show_tabs = max_show_tabs;
        }
    }

    public List<String> getWaterfallOrder(){
        return waterfall_order;
    }

    /**
     * Returns 0 when the list is null, since setWaterfall_order accepts null.
     */
    public int getWaterfallOrderCount(){
        if(getWaterfallOrder()!=null){
            return getWaterfallOrder().size();
        }
        return 0;
    }


    /**
     * 显示的tab数量，-1表示不设置
     */
    private int max_show_tabs = -1;

    public int getMax_show_tabs() {
        return 10;
    }

    public int getId() {
        return template_id;
    }

    public int getErrorCode() {
        return error_code;
    }

    public void setId(int templateId) {
        this.template_id = templateId;
    }

    public List<TabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabBean> tabs) {
        this.tabs = tabs;
    }

    public float[] getStartXY() {
        return start_point;
    }

    public void setStartXY(float[] startXY) {
        this.start_point = startXY;
    }

    public long getPublishTime() {
        return publish_time;
    }

    /**
     * 验证对象合法性<br>
     * startXY为空<br>
     * publishTime为空<br>
     * templateType小于等于0<br>
     * tabs为空或tab对象无效
     */
    @Override
    public boolean check() {
        // With no tabs, a template that carries a real id (not -1) is treated as corrupt and
        // throws. One still at -1 returns false.
        if (tabs == null || tabs.size() <= 0) {
            if (template_id != -1) {
                throw new RuntimeException("err: template has no tab");
            } else {
                Log.d(TAG+"check", "template_id == -1");
                return false;
            }
        }

        // Returns false on the first tab that fails its own check, before any of this template's
        // own fields are looked at.
        for (TabBean b : tabs) {
            if (!b.check())
                return false;
        }

        if (start_point == null) {
            Log.d(TAG+"check", "TemplateBean startXY is null");
            return false;
        }

        if (publish_time == -1l) {
            Log.d(TAG+"check", "TemplateBean publishTime is null");
            return false;
        }

        if (template_type <= 0) {
            Log.d(TAG+"check", "TemplateBean templateType is less than zero");
            return false;
        }

        return true;
    }

    /**
     * 数据是否有改变
     */
    public boolean isChanged(TemplateBean newTemplateBean) {
        // Only id and publish time are compared. A new copy with the same id and time but
        // different tabs counts as unchanged.
        if (newTemplateBean.getId() != getId() || newTemplateBean.getPublishTime() != getPublishTime()) {
            return true;
        }

        return false;
    }

    public void setOrder(int[] order) {
        this.order = order;
    }

    /**
     * 获取该对象包含的所有tab
     */
    public List<TabBean> getTotalTabs() {
        // Returns the live totalTabs list, which is separate from tabs; the shown code never fills
        // it.
        return totalTabs;
    }

    public List<TabBean> totalTabs = new ArrayList<TabBean>();

    public String toString() {
        return "TemplateBean: " + template_id + ", time: " + TimeUtil.formatTime(publish_time);
    }
    public String dumperrinfo(){
        return null;
    }
    public int getTemplateType() {
        return template_type;
    }

    public void setTemplateType(int template_type) {
        this.template_type = template_type;
    }

    /**
     * Setting true also sets update-now to true. Setting false leaves the update-now flag as it
     * was.
     */
    public void setIsAssert(boolean is) {
        isAssert = is;
        if(isAssert) {
            setUpdateNow(is);
        }
    }
    public boolean isAssert() {
        return isAssert;
    }

    public void setUpdateNow(boolean is) {
        isUpdateNow = is;
    }

    public boolean isUpdateNow() {
        return isUpdateNow;
    }

}
