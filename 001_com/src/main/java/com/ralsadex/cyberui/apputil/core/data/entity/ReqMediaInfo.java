/*
 * Groups four request identifiers that the constructor sets once; with private fields and no
 * setters they cannot change afterward, and null arguments are stored as given.
 */
package com.ralsadex.cyberui.apputil.core.data.entity;

public class ReqMediaInfo {

    private String vid;
    private String licenceId;
    private String resId;
    private String resSource;


    public ReqMediaInfo(String vid, String licenceId, String resId, String resSource) {
        this.vid = vid;
        this.licenceId = licenceId;
        this.resId = resId;
        this.resSource = resSource;
    }

    public String getVid() {
        return vid;
    }

    public String getLicenceId() {
        return licenceId;
    }

    public String getResId() {
        return resId;
    }

    public String getResSource() {
        return resSource;
    }
}
