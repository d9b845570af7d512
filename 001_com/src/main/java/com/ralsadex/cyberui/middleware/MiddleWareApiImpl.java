/*
 * Sets up the networking stack once at application start: debug flags, common init, the HTTP core
 * with its base address and client, the error handler, and the download client. The whole run is
 * bracketed by one trace section, so its cost shows as a single block. The debug and log flags are
 * set before the core is initialized so they are in effect for it. A failure while giving the core
 * its address and client is only logged, and the steps after it still run.
 */
package com.ralsadex.cyberui.middleware;

import android.app.Application;

import com.ralsadex.cyber.common.Common;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.TracesUtil;
import com.ralsadex.ff.component.core.http.core.HttpCore;
import com.ralsadex.ff.component.download.core.OkHttpManager;
import com.ralsadex.ff.component.httpext.RetrofitCreator;
import com.ralsadex.ff.component.httpext.exception.ApiErrorHandler;
import com.ralsadex.httpdns.HostInterceptor;

import okhttp3.OkHttpClient;

public class MiddleWareApiImpl {
    private static final String TAG =MiddleWareApiImpl.class.getSimpleName();

    public static void initModule(Application application){
        TracesUtil.beginSection("middleWareInit");
        
        HttpCore.setDebug(BuildConfig.DEBUG);
        HttpCore.setLogEnabled(BuildConfig.DEBUG);

        Common.init(application);

        try {
            HttpCore.getInstance().initialize("http://launcher.vendor-cloud.example/api/v2/");
            HttpCore.getInstance().setOkHttpClient(RetrofitCreator.getOkHttpClient());
        } catch (Throwable e) {
            Logger.w(TAG, "initModule " + e.getMessage());
        }

        HttpCore.getInstance().setRetrofit(RetrofitCreator.getRetrofit());
        ApiErrorHandler.getInstance().init();
        // Copies the download manager's current client, adds a HostInterceptor and stores the
        // rebuilt client back, so later downloads pass through that interceptor.
        OkHttpClient.Builder okHttpClient = OkHttpManager.getInstance().getClient().newBuilder();
        okHttpClient.addInterceptor(new HostInterceptor());
        OkHttpManager.getInstance().setClient(okHttpClient.build());
        
        TracesUtil.endSection();
    }
}
