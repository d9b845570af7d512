/*
 * Configures the shared HttpCore singleton on attach: first the debug and log flags, then the
 * host, then the app id and key. The start and end fields bracket the setup in nanoseconds, and
 * detach does nothing.
 */
package com.ralsadex.ff.component.core.http;

import android.app.Application;

import com.ralsadex.ff.component.core.http.core.HttpCore;

import java.util.Map;

public class HttpApiImpl implements HttpApi {

    private long start;
    private long end;

    @Override
    public void attach(Application baseApplication, Map<String, String> meta) {
        start = System.nanoTime();
        // parseBoolean yields false for a missing key or any text other than "true", so absent
        // flags switch debug and logging off.
        HttpCore.setDebug(Boolean.parseBoolean(meta.get("debug")));
        HttpCore.setLogEnabled(Boolean.parseBoolean(meta.get("isLogEnabled")));
        HttpCore.getInstance().initialize(meta.get("host"));
        HttpCore.getInstance().setAppInfo(meta.get("appId"), meta.get("appKey"));
        end = System.nanoTime();
    }

    @Override
    public void detach() {
    }
}
