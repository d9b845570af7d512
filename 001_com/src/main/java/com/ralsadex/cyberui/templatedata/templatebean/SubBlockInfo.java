/*
 * Stores one sub-block's name, content and position, serialized by Gson under the keys
 * subblockname, subblockcontent and pos. toJson uses toString as a gate. An ordinary instance
 * always yields a non-empty string there, while EMPTY overrides toString to return "", so EMPTY
 * serializes to "".
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralsadex.ff.component.utils.common.GsonUtils;

/**
 * 存储子资源块名字与内容
 **/

public class SubBlockInfo {

    /**
     * Shared sentinel. Its toString returns "", so toJson returns "" for it even if its fields
     * have been set.
     */
    public static SubBlockInfo EMPTY = new SubBlockInfo() {
        @Override
        public String toString() {
            return "";
        }
    };

    @SerializedName("subblockname")
    private String subBlockName = "";

    @SerializedName("subblockcontent")
    private String subBlockContent = "";

    @SerializedName("pos")
    private int pos;

    public SubBlockInfo() {

    }

    /**
     * pos stays 0 when this constructor is used.
     */
    public SubBlockInfo(String subBlockName, String subBlockContent) {
        this.subBlockName = subBlockName;
        this.subBlockContent = subBlockContent;
    }

    public String getSubBlockName() {
        return subBlockName;
    }

    public void setSubBlockName(String subBlockName) {
        this.subBlockName = subBlockName;
    }

    public String getSubBlockContent() {
        return subBlockContent;
    }

    public void setSubBlockContent(String subBlockContent) {
        this.subBlockContent = subBlockContent;
    }

    public void setSubBlockPos(int pos) {
        this.pos = pos;
    }

    public int getSubBlockPos() {
        return pos;
    }

    @Override
    public String toString() {
        return "SubBlockInfo{" +
                "subBlockName='" + subBlockName + '\'' +
                ", subBlockContent='" + subBlockContent + '\'' +
                ", pos=" + pos +
                '}';
    }

    public String toJson() {
        // Only an instance whose toString returns "", such as EMPTY, stops here. The base toString
        // always starts with "SubBlockInfo{".
        if (TextUtils.isEmpty(this.toString())) {
            return "";
        }

        String json = "";
        try {
            // Any exception from Gson is swallowed, and the method returns "".
            json = GsonUtils.getGson().toJson(this);
        } catch (Exception ignore) {

        }
        return json;
    }
}
