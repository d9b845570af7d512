/*
 * Every caller gets one shared resolver that asks InetAddress for all addresses of a host.
 */
package com.tencent.qqlivetv;

import java.net.InetAddress;
import java.util.Arrays;

/** The app's DNS resolver: the system's. */
public class DnsResolverRegistry {
    private static final DnsResolver SYSTEM = hostname -> Arrays.asList(InetAddress.getAllByName(hostname));

    public static DnsResolver get() {
        return SYSTEM;
    }
}
