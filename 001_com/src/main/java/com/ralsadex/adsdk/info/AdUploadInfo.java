/*
 * Holds the parts of one upload: a url, cookie, user agent and two extra strings. All five start
 * null and are stored as given. Accessor names keep the m prefix, as in getmUrl and setmCookie.
 */
package com.ralsadex.adsdk.info;

public class AdUploadInfo {

    private String mUrl;
    private String mCookie;
    private String mUA;
    private String mExString1;
    private String mExString2;

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String url) {
        this.mUrl = url;
    }

    public String getmCookie() {
        return mCookie;
    }

    public void setmCookie(String ck) {
        this.mCookie = ck;
    }

    public String getmUA() {
        return mUA;
    }

    public void setmUA(String ua) {
        this.mUA = ua;
    }

    public String getmExString1() {
        return mExString1;
    }

    public void setmExString1(String exString1) {
        this.mExString1 = exString1;
    }

    public String getmExString2() {
        return mExString2;
    }

    public void setmExString2(String exString2) {
        this.mExString2 = exString2;
    }
}
