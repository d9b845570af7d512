/*
 * Extends ColumnsTabBean with a single relatedVid string. toString prints only that field, not the
 * inherited state.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

public class VideoHisRecColumnsTabBean extends ColumnsTabBean {
    private String relatedVid;

    public void setRelatedVid(String relatedVid) {
        this.relatedVid = relatedVid;
    }

    public String getRelatedVid() {
        return relatedVid;
    }

    @Override
    public String toString() {
        return "VideoHisRecColumnsTabBean{" +
                "relatedVid='" + relatedVid + '\'' +
                '}';
    }
}
