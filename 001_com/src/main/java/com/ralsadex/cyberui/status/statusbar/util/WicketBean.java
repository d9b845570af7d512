/*
 * Describes one status-bar item that shows either text or a picture, with an optional icon, click
 * actions, display times, tab filters and a minimum show duration. Image URLs and their loaded
 * bitmaps are kept together. Setting a URL clears its bitmap. check passes only when the text or
 * picture is present, plus the icon whenever an icon URL is set. Parsed values are cached lazily
 * by getAction, getTimes and getTabNames; setAction_url and setTabName clear the action and tab
 * caches.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.util.Checkable;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WicketBean implements Checkable {
    private String TAG = "cyber.WicketBean";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_PIC = "pic";
    private String name;
    private String type;
    private String text;
    private int action_type;
    private int wicket_res_id;//图标资源id
    private String url_icon;
    private String url_pic;
    private BlockActionBean action_url;//点击图标到动作
    private BlockActionBean default_action_url;
    private String time;//时间,有默认值
    private String tabName;//过滤标签
    private int showTime; //展示的时间
    /**
     * Defaults to -1, which matches none of the THIRD_* constants.
     */
    private int third = -1;

    private Bitmap iconBitmap;//icon转成bitmap
    private Bitmap picBitmap;//pic转成bitmap

    private BlockResourceAction mAction = null;
    private BlockResourceAction mDefaultAction = null;

    public WicketBean() {
        time = "";
        times = null;
        tabName = "";
        // 6500 is also the floor that setShowTime enforces.
        showTime = 6500;
        iconBitmap = null;
        picBitmap = null;
        mAction = null;
        tabNames = null;
        third = -1;
    }

    public int getWicket_res_id() {
        return wicket_res_id;
    }

    public void setWicket_res_id(int wicket_res_id) {
        this.wicket_res_id = wicket_res_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static final int THIRD_WEB = 0;
    public static final int THIRD_MEMBER = 1;
    public static final int THIRD_AI_VOICE = 2;

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl_pic() {
        return url_pic;
    }

    public void setUrl_pic(String url_pic) {
        this.picBitmap = null;
        this.url_pic = url_pic;
    }

    public String getUrl_icon() {
        return url_icon;
    }

    public void setUrl_icon(String url_icon) {
        this.iconBitmap = null;
        this.url_icon = url_icon;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public BlockActionBean getActionBean() {
        return action_url;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public Bitmap getIconBitmp() {
        return iconBitmap;
    }

    public void setPicBitmap(Bitmap picBitmap) {
        this.picBitmap = picBitmap;
    }

    public Bitmap getPicBitmp() {
        return picBitmap;
    }

    /**
     * Built once by WicketBeanUtil from action_url, its behavior and the item name, then reused
     * until setAction_url clears it. Returns null while action_url is null.
     */
    public BlockResourceAction getAction(Context context) {
        if (mAction != null) return mAction;
        if (action_url != null) {
            mAction = WicketBeanUtil.getActionBean(context, action_url, getActionBean().getBehavior(), this.getName());
        }
        return mAction;
    }

    public void setAction_url(BlockActionBean action_url) {
        this.mAction = null;
        this.action_url = action_url;
    }

    public BlockActionBean getDefaultActionBean() {
        return default_action_url;
    }

    /**
     * Unlike getAction, this rebuilds on every call while default_action_url is set. When it is
     * null, the last built value is returned, or null if none was built.
     */
    public BlockResourceAction getDefault_action_url(Context context) {
        if (default_action_url != null) {
            mDefaultAction = WicketBeanUtil.getDefaultActionBean(context, default_action_url, getDefaultActionBean().getBehavior(), this.getName());
        }
        return mDefaultAction;
    }

    public void setDefault_action_url(BlockActionBean default_action_url) {
        this.default_action_url = default_action_url;
    }

    private float[] times;
    /**
     * Splits the comma-separated time string; entries that fail to parse stay 0.0, so "1.5,abc,3"
     * gives [1.5, 0.0, 3.0].
     */
    private float[] makeupTimes() {
        String[] split = getTime().split(",");
        float[] times = new float[split.length];
        for (int tmp = 0; tmp < split.length; tmp++) {
            try {
                times[tmp] = Float.valueOf(split[tmp]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return times;
    }

    /**
     * Returns null for an empty time string. Otherwise it parses once and returns the same array
     * on later calls, even after setTime changes the string.
     */
    public float[] getTimes() {
        Log.i(TAG, "getTimes: original time: " + getTime());
        if (TextUtils.isEmpty(getTime())) {
            return null;
        }
        if (times == null) {
            times = makeupTimes();
        }
        return times;
    }

    public void setTabName(String tabName) {
        this.tabNames = null;
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }

    private List<String> tabNames;

    /**
     * Parses tabName as a JSON array, drops empty entries and caches the list until setTabName. An
     * empty string or "[]" gives null. If parsing fails or leaves nothing, the raw string becomes
     * the only entry: "video" gives [video], and ["a",""] gives [a].
     */
    public List<String> getTabNames() {
        Log.i("cyber.MessageInfo", "getTabNames: tabName == " + tabName);
        if (tabNames != null) {
            return tabNames;
        }
        if (TextUtils.isEmpty(tabName)
                || "[]".equals(tabName)) {
            return null;
        }
        tabNames = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(tabName);
            for (int tmp = 0; tmp < array.length(); tmp++) {
                if (!TextUtils.isEmpty(array.getString(tmp))) {
                    tabNames.add(array.getString(tmp));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tabNames != null && tabNames.isEmpty()) {
            tabNames.add(tabName);
        }
        return tabNames;
    }

    /**
     * Reads the cached list without parsing, so until getTabNames has run the list is null and
     * every tab matches. An empty tabName also matches all; otherwise the name match ignores case.
     */
    public boolean isTabContains(String tab) {
        if (TextUtils.isEmpty(tabName)
                || tabNames == null
                || tabNames.isEmpty()) {
            return true;
        }
        for (String name : tabNames) {
            if (tab.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Values below 6500 are ignored and the current value stays: 5000 leaves 6500, while 8000 is
     * stored.
     */
    public void setShowTime(int showTime) {
        if (showTime < 6500) {
            return;
        }
        this.showTime = showTime;
    }

    public int getShowTime() {
        return showTime;
    }

    /**
     * Type is matched ignoring case. A text item needs non-empty text and a pic item needs
     * picBitmap; either needs iconBitmap when url_icon is set. Any other or null type fails.
     */
    @Override
    public boolean check() {
        if ("text".equalsIgnoreCase(getType())) {
            if (TextUtils.isEmpty(getText())) {
                Log.i(TAG, "check: getText is null");
                return false;
            }
            if (!TextUtils.isEmpty(getUrl_icon()) && iconBitmap == null) {
                Log.i(TAG, "check: getUrl_icon not null,but iconBitmap == null");
                return false;
            }
            return true;
        }
        if ("pic".equalsIgnoreCase(getType())) {
            if (picBitmap == null) {
                Log.i(TAG, "check: picBitmap == null");
                return false;
            }
            if (!TextUtils.isEmpty(getUrl_icon()) && iconBitmap == null) {
                Log.i(TAG, "check: getUrl_icon not null,but iconBitmap == null");
                return false;
            }
            return true;
        }
        return false;
    }
}
