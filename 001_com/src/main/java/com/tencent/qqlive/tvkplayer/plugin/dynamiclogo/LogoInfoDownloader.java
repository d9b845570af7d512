/*
 * Fetches dynamic logo configuration from a fixed URL with an asynchronous HTTP GET, delivering
 * the parsed DynamicLogo or the error to a LogoInfoListener through LogoInfoCallback.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.plugin.logo.model.DynamicLogo;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHttpManager;

/**
 * logo下载
 */
public class LogoInfoDownloader {

    private final String url;

    /**
     * 构函
     * 
     * @param url
     */
    public LogoInfoDownloader(String url) {
        this.url = url;
    }

    /**
     * 下载logo信息
     * 
     * @param listener logo信息下载监听回调
     * @throws IllegalArgumentException
     */
    public void fetchLogoInfo(LogoInfoListener listener) throws IllegalArgumentException {
        // A listener and a non-empty URL are both required; the check throws before any request is
        // made.
        if (listener == null || TextUtils.isEmpty(this.url)) {
            throw new IllegalArgumentException();
        }
        // getAsync returns without waiting; the listener is called later from LogoInfoCallback
        // when the response or failure arrives.
        TVKHttpManager.getInstance().getAsync(this.url, null, 15000, new LogoInfoCallback(this, listener));
    }

    /**
     * logo信息下载监听回调
     */
    interface LogoInfoListener {
        /**
         * logo信息下载成功
         * 
         * @param logo logo信息
         */
        void onSuccess(DynamicLogo logo);

        /**
         * logo信息下载失败
         * 
         * @param excption 下载错误异常
         */
        void onFailure(Exception excption);
    }
}
