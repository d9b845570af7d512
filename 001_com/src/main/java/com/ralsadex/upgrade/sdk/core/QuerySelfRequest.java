package com.ralsadex.upgrade.sdk.core;

/**
 * Asks the upgrade service for the caller's own update in a delivery channel.
 */
public class QuerySelfRequest {
    private String channelCode;

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    @Override
    public String toString() {
        return "QuerySelfRequest{" + channelCode + "}";
    }
}
