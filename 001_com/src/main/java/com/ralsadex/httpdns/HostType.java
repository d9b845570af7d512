package com.ralsadex.httpdns;

/**
 * How a registered host is reached. HIGH: by its domain, HttpDNS not needed yet; MIDDLE: by an
 * IP from HttpDNS; NORMAL: by its domain again, HttpDNS gave up.
 */
public enum HostType {
    NORMAL_LEVEL(0),
    MIDDLE_LEVEL(1),
    HIGH_LEVEL(2);

    private final int status;

    HostType(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
