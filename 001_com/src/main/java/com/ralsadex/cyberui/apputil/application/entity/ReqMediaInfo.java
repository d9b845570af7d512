/*
 * Immutable request holder for a media item: vid, licence id, resource id and resource source, all
 * set once in the constructor and read through getters.
 */
package com.ralsadex.cyberui.apputil.application.entity;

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
