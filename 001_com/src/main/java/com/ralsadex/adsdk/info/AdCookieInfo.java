/*
 * Holds seven cookie strings, each with a plain getter and setter. None has an initializer, so
 * each getter returns null until its setter is called. Code joining these values into text must
 * handle null, or the word null appears in the result.
 */
package com.ralsadex.adsdk.info;

public class AdCookieInfo {
    private String cookieCuv;
    private String cookieCduv;
    private String cookiePuv;
    private String cookieSuv;
    private String cookieCf;
    private String cookieSdf;
    private String cookieMzid;

    public void setCuv(String cuv) { cookieCuv = cuv; }

    public String getCuv() {
        return cookieCuv;
    }

    public void setCduv(String cduv) { cookieCduv = cduv; }

    public String getCduv() {
        return cookieCduv;
    }

    public void setPuv(String puv) { cookiePuv = puv; }

    public String getPuv() {
        return cookiePuv;
    }

    public void setSuv(String suv) { cookieSuv = suv; }

    public String getSuv() {
        return cookieSuv;
    }

    public void setCf(String cf) { cookieCf = cf; }

    public String getCf() { return cookieCf; }

    public void setSdf(String sdf) { cookieSdf = sdf; }

    public String getSdf() {
        return cookieSdf;
    }

    public void setMzid(String mzid) { cookieMzid = mzid; }

    public String getMzid() {
        return cookieMzid;
    }
}
