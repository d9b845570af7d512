/*
 * Holds a template's content: an array of TabData with the template id, publish time, i18n URL and
 * logo URL. check validates it. findTabWithId and findBlockWithId search the tabs in array order
 * and return the first match. findBlockWithId passes the search on to each tab's own block lookup.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.util.Log;

import com.ralsadex.cyberui.middleware.Checkable;

import java.io.Serializable;

public class TemplateData implements Serializable,Checkable {
    private static final String TAG = "cyber.TemplateData";
    private static final long serialVersionUID = 7329934931711920561L;
    /**
     * templateId<br>
     * 模版Id，int
     */
    private int template_id = -1;

    /**
     * 模版执行错误代码
     */
    private String error_code;

    /**
     * i18nUrl<br>
     * url地址，必有字段，string
     */
    private String i18n_url;

    /**
     * tabs<br>
     * tab的list
     */
    private TabData[] tabs;

    /**
     * logoUrl<br>
     * url，string
     */
    private String logo_url = "";

    /**
     * 发布时间<br>
     * publish_time，发布时间，必有字段
     */
    private long publish_time = -1;

    @Override
    public String dumperrinfo() {
        // Returns the stored error text, which starts out as an empty string.
        return mErrorInfoString;
    }
    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }
    private String mErrorInfoString = "";
    public long getPublishTime() {
        return publish_time;
    }

    public int getId() {
        return template_id;
    }

    public void setId(int templateId) {
        this.template_id = templateId;
    }

    public TabData[] getTabs() {
        return tabs;
    }

    public void setTabs(TabData[] tabs) {
        this.tabs = tabs;
    }

    /**
     * 真假数据
     */
    private boolean isAssert;
    /**
     * 接口地址
     */
    private String block_code;
    /**
     * 验证数据合法性
     */
    @Override
    public boolean check() {
        // Validation runs in a fixed order and stops at the first failure: the tabs must exist,
        // each tab must pass its own check, then i18n_url, template_id and publish_time must be
        // set. It returns false rather than throwing.
        if (tabs == null || tabs.length <= 0)
            return false;

        for (TabData tb : tabs) {
            if (!tb.check())
                return false;
        }

        if (i18n_url == null) {
            Log.d(TAG+"check", "i18nUrl  is null");
            return false;
        }

        // -1 is the unset sentinel for both the id and the publish time.
        if (template_id == -1) {
            Log.d(TAG+"check", "templateId  is null");
            return false;
        }

        if (publish_time == -1l) {
            Log.d(TAG+"check", "publishTime  is null");
            return false;
        }

        return true;
    }

    /**
     * 根据TabId返回TabData
     */
    public TabData findTabWithId(int tabId) {
        // tabs must be non-null, because the loop dereferences the array. Returns null when no tab
        // has the id.
        for (TabData tb : tabs) {
            if (tb.getId() == tabId) {
                return tb;
            }
        }

        return null;
    }

    /**
     * 根据blockid 返回BlockData
     */
    public BlockData findBlockWithId(int blockId) {
        // Returns the first block found across the tabs in array order, so a duplicate block id in
        // a later tab is never reached.
        for (TabData tb : tabs) {
            BlockData block = tb.findBlockWithId(blockId);
            if (block != null) {
                return block;
            }
        }
        return null;
    }

    public String getI18nUrl() {
        return i18n_url;
    }

    public void setI18nUrl(String i18nUrl) {
        this.i18n_url = i18nUrl;
    }

    public String getLogoUrl() {
        return logo_url;
    }

    public void setLogoUrl(String logoUrl) {
        this.logo_url = logoUrl;
    }

    public int getGuideEventType() {
        // Reads only the first tab; -1 when there are no tabs.
        if (tabs != null && tabs.length > 0) {
            return tabs[0].getGuideEventType();
        }
        return -1;
    }

    public boolean isAssert() {
        return isAssert;
    }

    public void setAssert(boolean is) {
        isAssert = is;
    }
}
