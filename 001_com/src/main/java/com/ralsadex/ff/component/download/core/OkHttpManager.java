/*
 * Holds one process-wide OkHttpClient with 120-second connect, read and write timeouts. setClient
 * replaces it for every later getClient caller. DownloadTask instances read it once, when they are
 * constructed.
 */
package com.ralsadex.ff.component.download.core;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpManager {
    private OkHttpClient client;
    private static final int TIMEOUT = 120;
    private static final OkHttpManager sInstance = new OkHttpManager();

    public static OkHttpManager getInstance() {
        return sInstance;
    }

    private OkHttpManager() {
        client = new OkHttpClient().newBuilder()
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void setClient(OkHttpClient client){
        this.client = client;
    }
}
