/*
 * Pairs a tag's int id with its text as mutable fields. tagId defaults to 0 and tagDesc to null.
 */
package com.tencent.ktsdk.main.sdkinterface.rotate;

/** One tag of a rotate channel. */
public class RotateChannelTag {
    private String tagDesc;
    private int tagId;

    public String getTagDesc() {
        return tagDesc;
    }

    public void setTagDesc(String tagDesc) {
        this.tagDesc = tagDesc;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
