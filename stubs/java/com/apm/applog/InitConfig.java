package com.apm.applog;

import java.util.Map;

/** Stand-in for the APM AppLog's init options. */
public class InitConfig {
    private String did;
    private UriConfig uriConfig;

    /**
     * Drops appId and channel, which the library keeps.
     */
    public InitConfig(String appId, String channel) {
    }

    public void setCustomLaunch(boolean custom) {
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public UriConfig getUriConfig() {
        return uriConfig;
    }

    public void setUriConfig(UriConfig uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void putCommonHeader(Map<String, String> headers) {
    }
}
