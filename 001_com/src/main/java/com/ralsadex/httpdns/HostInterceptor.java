/*
 * Sets the request's "host" header to whatever HttpDnsUtil maps the URL host to, replacing any
 * earlier "host" header, and otherwise passes the request on unchanged; the URL is never
 * rewritten, so the connection still goes to the original URL host.
 */
package com.ralsadex.httpdns;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HostInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        final String reqHost = chain.request().url().host();
        String ipHost = HttpDnsUtil.getInstance().getOriginalHost(chain.request().url().host());
        Log.v("HttpDnsUtil", "intercept reqHost: " + reqHost + " ipHost: " + ipHost);
        if (!TextUtils.isEmpty(ipHost)) {
            //替换host
            Request.Builder builder = chain.request().newBuilder().header("host", ipHost);
            Request newReq = builder.build();
            return chain.proceed(newReq);
        }
        return chain.proceed(chain.request());
    }
}
