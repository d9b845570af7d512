/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.core.downloadproxy.api;

import java.util.HashMap;
import java.util.Map;

/** Gives the download proxy of a platform. */
public class TPDownloadProxyFactory {
    private static final Map<Integer, TPDownloadProxy> PROXIES = new HashMap<>();

    public static synchronized TPDownloadProxy getTPDownloadProxy(int platform) {
        TPDownloadProxy proxy = PROXIES.get(platform);
        if (proxy == null) {
            proxy = new TPDownloadProxy();
            PROXIES.put(platform, proxy);
        }
        return proxy;
    }

    /** One platform's download proxy: it keeps the settings the app gives it. */
    public static class TPDownloadProxy {
        private final Map<String, Object> userData = new HashMap<>();

        public synchronized void setUserData(String key, Object value) {
            userData.put(key, value);
        }
    }
}
