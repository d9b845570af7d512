/*
 * Base request handler that supplies the SDK cookie built by CookieBuilder, leaves CGI quality
 * reporting empty, and strips the QZOutputJson= prefix from response text.
 */
package com.tencent.ktsdk.common.request;

import android.text.TextUtils;

import com.ktcp.tencent.volley.Response;
import com.tencent.ktsdk.common.common.CookieBuilder;
import com.tencent.qqlive.core.RequestHandler;

public abstract class BaseRequestHandler2<T> extends RequestHandler<T> {

    /**
     * Constructs a new request handler without listeners.
     */
    public BaseRequestHandler2() {
        this(null, null);
    }

    /**
     * Constructs a new request handler with the given listeners.
     *
     * @param responseListener A class implements {@link Response.Listener}
     * @param errorListener {@link Response.ErrorListener}
     */
    public BaseRequestHandler2(Response.Listener<T> responseListener,
                               Response.ErrorListener errorListener) {
        super(responseListener, errorListener);
    }

    @Override
    public String getCommonCookie() {
        return CookieBuilder.buildCookie();
    }

    /**
     * 空实现，不上报CGI访问质量
     */
    @Override
    public void reportCgiAccessQuality(String cgiName, String host, int totalTime, int stageFirstReqTime,
                                       int stageFirstRspTime, int stageSecondReqTime, int stageSecondRspTime, int netEstab,
                                       String destIp, int destPort, int protocolType, int retCode, int result) {

    }

    @Override
    public String escapeQZOutputJson(String data) {
        // Empty or null input becomes null. Otherwise the exact, case-sensitive prefix is removed
        // once, so "QZOutputJson={"a":1}" becomes "{"a":1}", and text without the prefix is
        // returned unchanged.
        if (!TextUtils.isEmpty(data)) {
            if (data.startsWith("QZOutputJson=")) {
                data = data.substring("QZOutputJson=".length());
            }
        } else {
            data = null;
        }
        return data;
    }
}
