package com.alibaba.sdk.android.httpdns;

/** Stand-in for Alibaba's HttpDNS service (an outside SDK and server): see HttpDns. */
public interface HttpDnsService {
    /** The IPs known for the host now; an empty array while they are still being looked up. */
    String[] getIpsByHostAsync(String host);

    /** This stand-in looks hosts up on demand, so there is nothing to resolve ahead. */
    void setPreResolveAfterNetworkChanged(boolean enable);

    void setLogEnabled(boolean enable);
}
