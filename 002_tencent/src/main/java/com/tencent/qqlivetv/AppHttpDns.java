package com.tencent.qqlivetv;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/** Resolves the hosts of the app's requests through a resolver, failing when it finds no address. */
public class AppHttpDns {
    private final DnsResolver resolver;

    public AppHttpDns(DnsResolver resolver) {
        this.resolver = resolver == null ? DnsResolverRegistry.get() : resolver;
    }

    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = resolver.lookup(hostname);
        if (addresses == null || addresses.isEmpty()) {
            throw new UnknownHostException(hostname);
        }
        return addresses;
    }
}
