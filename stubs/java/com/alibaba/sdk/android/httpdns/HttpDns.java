package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Alibaba's HttpDNS SDK, whose DNS-over-HTTP server can't be had here: hosts are
 * resolved by the system's resolver in the background, and the answers are kept per host.
 */
public class HttpDns {
    private static HttpDnsService sService;

    public static synchronized HttpDnsService getService(Context context, String accountId, String secretKey) {
        if (sService == null) {
            sService = new Resolver();
        }
        return sService;
    }

    private static final class Resolver implements HttpDnsService {
        private final Map<String, String[]> mIps = new ConcurrentHashMap<>();

        @Override
        public void setPreResolveAfterNetworkChanged(boolean enable) {
        }

        @Override
        public void setLogEnabled(boolean enable) {
        }

        @Override
        public String[] getIpsByHostAsync(final String host) {
            String[] ips = mIps.get(host);
            if (ips != null) {
                return ips;
            }
            new Thread(() -> {
                try {
                    InetAddress[] addresses = InetAddress.getAllByName(host);
                    String[] found = new String[addresses.length];
                    for (int i = 0; i < addresses.length; i++) {
                        found[i] = addresses[i].getHostAddress();
                    }
                    mIps.put(host, found);
                } catch (Exception ignored) {
                    // unknown host: nothing to keep
                }
            }, "httpdns-" + host).start();
            return new String[0];
        }
    }
}
