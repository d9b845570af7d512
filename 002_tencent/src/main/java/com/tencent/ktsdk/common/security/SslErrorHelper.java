package com.tencent.ktsdk.common.security;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.tencent.ktsdk.common.log.CommonLog;

/** What the SDK's H5 pages do on a certificate error: the page load is refused. */
public class SslErrorHelper {

    public static void handleSslError(WebView view, SslErrorHandler handler, SslError error) {
        CommonLog.error("SslErrorHelper", "### onReceivedSslError: " + error + ", url: " + (view == null ? "" : view.getUrl()));
        if (handler != null) {
            handler.cancel();
        }
    }
}
