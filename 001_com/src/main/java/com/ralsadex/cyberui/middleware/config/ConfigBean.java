/*
 * Holds the device configuration that ConfigBeanManager builds from JSON; the field names follow
 * the snake_case JSON keys. Field initialisers give the values a freshly built bean holds. Most
 * values are read through getters, some of which have fallbacks, while ConfigBeanManager reads a
 * few public fields directly. The corner text size and colour are static, so parsing any bean
 * changes them for every user of the class.
 */
package com.ralsadex.cyberui.middleware.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralsadex.cyberui.middleware.Checkable;

import java.io.Serializable;

/**
 * Description:configbean json实体类.
 */
public class ConfigBean implements Serializable, Checkable {

    /**
     * Fixed so that serialized beans stay readable after fields are added.
     */
    private static final long serialVersionUID = 4554310311607455835L;
    private String reco_md5_check = "";
    private int column_pagesize = -1;
    /**
     * Starts at -1, while stay_times starts at 10; isChanged compares both.
     */
    public int wait_times = -1;
    public int stay_times = 10;
    // 机器入口是否开启开屏广告：yes开启，no不开启
    public String enter_signal = "yes";
    // 机器入口是否显示频道：default显示，close不显示
    public String show_channel = "default";
    /**
     * Starts at 0 and is read only through getWait_getcontent, which has no setter.
     */
    private int wait_getcontent = 0;
    // 首次拉取频道内容是是否等待，0为不等待，1为等待
    public int column_first_request = 0;
    // 是否需要替换公司的海报 1：等于需要替换
    public int is_support_replace = 0;
    // 赛事列表缓存时间(分钟)
    private int tab_content_interval=35;
    /**
     * Starts at 300 and is exposed by getTab_mini_interval and setTab_mini_interval.
     */
    private int tab_mini_interval=300;
    // 消息窗时间间隔(分钟)
    private int message_window_time;
    // 状态栏时间间隔(分钟)
    private int status_bar_time;
    // 是否启用新文案： 1：开启
    private int is_new_copywriting;
    /**
     * Raw string with no default, so it stays null until something sets it.
     */
    private String support_white_bar;
    private String replace_blacklist;
    private String replace_package;
    private int dynamic_column_num;
    private String dynamic_column_tab_num;
    /**
     * //配置广告使用，定义了多个广告的归属类。
     * 如果配置的是id:99,则意味着
     * 当一个海报，虽然它的id在我们配置的范围在。
     * 但是因为它的归属类（class）是99，也可能不显示。
     * 当为开屏广告时，ad_id和class为固定值
     */
    private String model_boot_ad;
    /**
     * Raw string with no default; it has a getter and no setter.
     */
    private String model_boot_config;
    /**
     * 流预览开关
     */
    private String flow_preview = "no";

    /**
     * Declared above its field. isChanged compares this value, so a switch of template source
     * counts as a config change.
     */
    public int getTemplate_refresh() {
        return template_refresh;
    }

    public void setTemplate_refresh(int template_refresh) {
        this.template_refresh = template_refresh;
    }

    /**
     * Any other number is kept as it is; nothing here checks the range.
     */
    private int template_refresh = 1;    // 0: 上游刷新UI模版，1：设备本地UI模版

    //云截屏使用
    private String bully_screen_ad_id;//云互动广告id
    /**
     * Like the ad id above, this has a getter and no setter.
     */
    private String bully_screen_ad_mutex;
    private String drop_down_ad_mutex;

    /**
     * SerializedName repeats the field name, so the JSON key stays the same. Expose only matters
     * if the Gson in use filters on that annotation.
     */
    @Expose
    @SerializedName("tab_space")
    private int tab_space = 16;

    @Expose
    @SerializedName("sub_tab_space")
    private int sub_tab_space = 16;

    @Expose
    @SerializedName("picture_duration")
    private int picture_duration = 8;

    @Expose
    @SerializedName("text_duration")
    private int text_duration = 5;

    /**
     * 角标字号及字体颜色
     */
    public String corner_font_config;
    /**
     * Static, so the most recent parse sets it for the whole process; parseJsonCornerConfigExtra
     * writes it.
     */
    public static int mSizeCornerText = 24;
    /**
     * Default colour string, restored when the config gives an empty colour part.
     */
    public static String mColorCornerText = "#e6ffffff";


    /**
     * Always passes, so every parsed bean is accepted whatever its values.
     */
    @Override
    public boolean check() {
        return true;
    }

    /**
     * Returns null; no error detail is produced because check never fails.
     */
    @Override
    public String dumperrinfo() {
        return null;
    }

    // 当后台取值为“yes”时，有白条的显示，否者没有
    public @interface WhiteBar {
        String ENABLE = "yes";
    }

    /**
     * 流预览是否打开*/
    public @interface FlowPreview {
        String ENABLE_FLOW_PREVIEW = "yes";//流预览打开
        String DISABLE_FLOW_PREVIEW = "no";//流预览关闭
    }

    @Override
    public String toString() {
        return "ConfigBean{licence=125";
    }

    public String getHttp2_domain_name() {
        return http2_domain_name;
    }

    public void setHttp2_domain_name(String http2_domain_name) {
        this.http2_domain_name = http2_domain_name;
    }

    /**
     * Public, and compared with TextUtils.equals in isChanged, so null and an empty string count
     * as different there.
     */
    public String http2_domain_name;

    public String getShow_channel() {
        return show_channel;
    }

    public void setShow_channel(String show_channel) {
        this.show_channel = show_channel;
    }

    public int getColumn_first_request() {
        return column_first_request;
    }

    public void setColumn_first_request(int column_first_request) {
        this.column_first_request = column_first_request;
    }

    public int getIs_support_replace() {
        return is_support_replace;
    }

    public void setIs_support_replace(int is_support_replace) {
        this.is_support_replace = is_support_replace;
    }

    public int getWait_getcontent() {
        return wait_getcontent;
    }

    public int getStay_times() {
        return stay_times;
    }

    public int getWait_times() {
        return wait_times;
    }

    public void setWait_times(int wait_times) {
        this.wait_times = wait_times;
    }

    public String getEnter_signal() {
        return enter_signal;
    }

    /**
     * The static accessors return what the latest parse set, not anything held by a bean instance.
     */
    public static int getCornerTextSize(){
        return mSizeCornerText;
    }
    public static String getCornerTextColor(){
        return mColorCornerText;
    }

    public int getTab_content_interval() {
        return tab_content_interval;
    }

    public void setTab_content_interval(int tab_content_interval) {
        this.tab_content_interval = tab_content_interval;
    }

    public int getTab_mini_interval() {
        return tab_mini_interval;
    }

    public void setTab_mini_interval(int tab_mini_interval) {
        this.tab_mini_interval = tab_mini_interval;
    }

    public int getMessage_window_time() {
        // Zero or negative, as when the key is absent, falls back to 10; the field comment gives
        // the unit as minutes.
        if (message_window_time <= 0) return 10;
        return message_window_time;
    }

    public void setMessage_window_time(int message_window_time) {
        this.message_window_time = message_window_time;
    }

    public int getStatus_bar_time() {
        // Zero or negative falls back to 30, following the same rule as getMessage_window_time.
        if (status_bar_time <= 0) return 30;
        return status_bar_time;
    }

    public void setStatus_bar_time(int status_bar_time) {
        this.status_bar_time = status_bar_time;
    }

    /**
     * Returns the raw text; compare it with the FlowPreview constants, since other values are kept
     * as they are.
     */
    public String getFlowPreview() {
        return flow_preview;
    }

    public void setFlowPreview(String flowPreview) {
        this.flow_preview = flowPreview;
    }


    public String getBully_screen_ad_id() {
        return bully_screen_ad_id;
    }

    public String getBully_screen_ad_mutex() {
        return bully_screen_ad_mutex;
    }

    public String getDrop_down_ad_mutex() {
        return drop_down_ad_mutex;
    }

    /**
     * Zero when unset; per the field comment, 1 turns on the new copy.
     */
    public int getIs_new_copywriting() {
        return is_new_copywriting;
    }

    public void setIs_new_copywriting(int is_new_copywriting) {
        this.is_new_copywriting = is_new_copywriting;
    }

    public String getSupport_white_bar() {
        return support_white_bar;
    }

    public String getReplace_blacklist() {
        return replace_blacklist;
    }

    public void setReplace_blacklist(String replace_blacklist) {
        this.replace_blacklist = replace_blacklist;
    }
    public String getReplace_package() {
        return replace_package;
    }

    public void setReplace_package(String replace_package) {
        this.replace_package = replace_package;
    }
    public int getDynamic_column_num() {
        return dynamic_column_num;
    }

    public String getDynamic_column_tab_num() {
        return dynamic_column_tab_num;
    }

    public String getModel_boot_ad() {
        return model_boot_ad;
    }

    public String getModel_boot_config() {
        return model_boot_config;
    }

    /**
     * These four getters return 16, 16, 8 and 5 unless parsing overwrote the fields, and no
     * setters exist for them.
     */
    public int getTabSpace() {
        return tab_space;
    }

    public int getSubTabSpace() {
        return sub_tab_space;
    }

    public int getPictureDuration() {
        return picture_duration;
    }

    public int getTextDuration() {
        return text_duration;
    }
}
