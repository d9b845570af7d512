/*
 * A serializable record of one exposure report: a url, cookie, user agent and two flags. The fixed
 * serialVersionUID lets saved copies still deserialize after compatible class changes. url starts
 * null, cookie and ua start empty, and both flags start false.
 */
package com.ralsadex.adsdk.info;

import java.io.Serializable;

/**
 * 上报实体类
 */
public class AdExposureEntity implements Serializable {

    private static final long serialVersionUID = -2811228512534266712L;

    /**
     * 上报给曝光服务器的曝光数据链接
     */
    public String url;
    public String cookie = "";
    public String ua = "";
    public boolean sendCookie;
    public boolean thirdServer;

    @Override
    public String toString() {
        return "AdExposureEntity{" +
                "url='" + url + '\'' +
                ", cookie='" + cookie + '\'' +
                ", ua='" + ua + '\'' +
                ", sendCookie=" + sendCookie +
                ", thirdServer=" + thirdServer +
                '}';
    }
}
