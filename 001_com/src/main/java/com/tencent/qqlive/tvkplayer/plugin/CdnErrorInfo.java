/*
 * Plain holder for one CDN failure, with the URL, two IPs and an error text, plus a one-line
 * toString for logs.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class CdnErrorInfo {

    public String url;

    public String uIp;

    public String cdnIp;

    public String errorStr;

    @Override
    public String toString(){
        // Fields that are null print as "null".
        StringBuffer buffer = new StringBuffer();
        buffer.append("url").append(url)
                .append(", uIp:").append(uIp)
                .append(", cdnIp:").append(cdnIp)
                .append(", errorStr:").append(errorStr);
        return buffer.toString();
    }

}
