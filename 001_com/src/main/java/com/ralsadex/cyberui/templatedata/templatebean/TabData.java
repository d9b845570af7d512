/*
 * Holds one tab's data: titles, blocks, description, event type, id and picture URLs. check
 * accepts the tab only if its title is present and passes TabTitleBean.check, and every block
 * passes BlockData.check. A null blocks array counts as valid. findBlockWithId searches that same
 * array.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.util.Log;

import com.ralsadex.cyberui.middleware.Checkable;

import java.io.Serializable;

/**
 * 每个tab对应的json格式
 */
public class TabData implements Serializable, Checkable {
    private final static String TAG = "cyber.TabData";
    private static final long serialVersionUID = 3657426229122000092L;

    // Tab名称
    private TabTitleBean title;

    private TabTitleBean default_title;

    @Override
    public String dumperrinfo() {
        return null;
    }


    /**
     * May be null, but its elements must not be null, because check and findBlockWithId call a
     * method on each one.
     */
    private BlockData[] blocks;

    private String desc;

    private int event_type;

    private int tab_id;

    private String is_display_pic = "";

    private String tab_onfocus_pic = "";

    private String tab_offfocus_pic = "";

    private String tab_selofffocus_pic = "";

    public int getId() {
        return tab_id;
    }

    public void setId(int id) {
        tab_id = id;
    }

    public String getDisplayPic() {
        return is_display_pic;
    }

    public String getTabFocusUrl() {
        return tab_onfocus_pic;
    }

    public String getTabNormalUrl() {
        return tab_offfocus_pic;
    }

    public String getTabSelectUrl() {
        return tab_selofffocus_pic;
    }

    public String getSpeechTitle() {
        return speech_title;
    }

    private String speech_title;

    public BlockData[] getBlocks() {
        return blocks;
    }

    public void setBlocks(BlockData[] blocks) {
        this.blocks = blocks;
    }

    public BlockData findBlockWithId(int id) {
        // Linear scan that returns the first block with a matching id; returns null when blocks is
        // null or no id matches.
        if (blocks != null) {
            for (BlockData blockData : blocks) {
                if (blockData.getId() == id)
                    return blockData;
            }
        }
        return null;
    }

    public TabTitleBean getTitle() {
        return title;
    }

    public void setTitle(TabTitleBean title) {
        this.title = title;
    }

    public TabTitleBean getDefaultTitle() {
        return default_title;
    }

    public void setDefaultTitle(TabTitleBean default_title) {
        this.default_title = default_title;
    }

    public String getDescription() {
        return desc;
    }

    public void setDescription(String description) {
        this.desc = description;
    }


    @Override
    public boolean check() {
        // A missing title fails the check without logging anything.
        if (title == null) {
            return false;
        } else if (!title.check()) {
            // Logged under the tag "cyber.TabDatacheck".
            Log.d(TAG + "check", "display_type invalided!!");
            return false;
        }
        // Stops and returns false at the first block that fails its own check.
        if (blocks != null) {
            for (BlockData blockData : blocks) {
                if (!blockData.check()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 返回这个tab是否需要显示图片
     */
    public boolean isDisplayPic() {
        // Only the exact string "1" turns pictures on; null, "" or "0" give false, and equals is
        // called on the literal, so a null field does not throw.
        if ("1".equals(this.is_display_pic)) {
            return true;
        }
        return false;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    /**
     * Reads event_type, the field that setEvent_type writes.
     */
    public int getGuideEventType() {
        return event_type;
    }
}
