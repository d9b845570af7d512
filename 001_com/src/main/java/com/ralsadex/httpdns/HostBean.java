package com.ralsadex.httpdns;

import java.util.List;

/** A host registered with HttpDnsUtil: its domain, its level (HostType) and its resolved IPs. */
public class HostBean {
    private final String domain;
    private int level;
    private String ip;
    private List<String> ips;

    private HostBean(String domain) {
        this.domain = domain;
    }

    /** A new host starts at the highest level. */
    public static HostBean create(String domain) {
        HostBean bean = new HostBean(domain);
        bean.level = HostType.HIGH_LEVEL.getStatus();
        return bean;
    }

    public String getDomain() {
        return domain;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public List<String> getIps() {
        return ips;
    }

    public void setIps(List<String> ips) {
        this.ips = ips;
    }
}
