/*
 * Sends requests for hosts HttpDnsUtil knows to an address it supplies and retries at a lower
 * level on failure. intercept picks the starting level. interceptRetry swaps the URL host for that
 * level's address and keeps the original name in a "host" header. interceptReal sends the request;
 * on an exception or an unsuccessful response it asks HttpDnsUtil whether the level can drop, then
 * loops back to interceptRetry. The unmodified first request travels with every round, so each
 * retry is rebuilt from it.
 */
package com.ralsadex.httpdns;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Internal;
import okhttp3.internal.connection.RealConnection;

public class HttpDNSInterceptor implements Interceptor {

    private static final String TAG = HttpDNSInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originFirstRequest = chain.request();
        String originRequestHost = originFirstRequest.url().host();
        Log.v(TAG, "intercept: originRequestHost " + originRequestHost);
        // Empty hosts and hosts HttpDnsUtil has no key for skip the retry logic entirely.
        if (TextUtils.isEmpty(originRequestHost) || !HttpDnsUtil.containsHostKey(originRequestHost)) {
            return chain.proceed(chain.request());
        } else {
            //判断level
            int level = HttpDnsUtil.getInstance().getLevelByHost(originRequestHost);
            return interceptRetry(chain, originFirstRequest, originRequestHost, level);
        }
    }

    private Response interceptRetry(Chain chain, Request originFirstRequest, String host, int level) throws IOException {
        String originRequestHost = host;

        String ip = HttpDnsUtil.getInstance().hostIntercept(originRequestHost);

        LogUtil.v(TAG, "interceptRetry: originRequestHost " + originRequestHost + "," + "level " + level + "," + "ip " + ip);

        // With no address for this level, the original request is sent as is, but still through
        // interceptReal so a failure can lower the level.
        if (TextUtils.isEmpty(ip)) {
            return interceptReal(chain, originFirstRequest, originFirstRequest, originRequestHost, level);
        } else {
            HttpUrl newHttpUrl = originFirstRequest.url().newBuilder()
                    .host(ip).build();
            Request newFirstRequest =
                    originFirstRequest.newBuilder().url(newHttpUrl)
                            .addHeader("host", originRequestHost).build();
            return interceptReal(chain, newFirstRequest, originFirstRequest, originRequestHost, level);
        }
    }

    private Response interceptReal(Chain chain, Request realRequest, Request originFirstRequest, String originRequestHost, int level) throws IOException {
        Response response = null;

        try {

            response = chain.proceed(realRequest);

        } catch (Exception e) {

            LogUtil.v(TAG, "interceptReal: exception: " + originRequestHost + "," + "exception " + e.getMessage());

            // The failed level is handed to HttpDnsUtil, and the retry level is read back from it
            // afterwards rather than worked out here.
            boolean isCanDownLevel = HttpDnsUtil.getInstance().canDownLevelHost(originRequestHost, level);

            LogUtil.v(TAG, "interceptReal: exception: originRequestHost " + originRequestHost + "," + "canDownLevel " + isCanDownLevel);

            if (isCanDownLevel) {
                //降级，重试
                int retryLevel = HttpDnsUtil.getInstance().getLevelByHost(originRequestHost);
                return interceptRetry(chain, originFirstRequest, originRequestHost, retryLevel);
            } else {
                throw e;
            }

        }
        // isSuccessful is false for codes outside 200 to 299, so a 503, for example, goes through
        // the level check below.
        if (response == null || !response.isSuccessful()) {

            String localAddress = null;
            // getInetAddress gives the peer the socket reached, read through OkHttp's internal
            // exchange; any missing link leaves it null.
            if (Internal.instance != null && Internal.instance.exchange(response) != null && Internal.instance.exchange(response).connection() != null) {
                RealConnection realConnection = Internal.instance.exchange(response).connection();
                if (realConnection.socket() != null && realConnection.socket().getInetAddress() != null) {
                    localAddress = realConnection.socket().getInetAddress().getHostAddress();
                }
            }

            LogUtil.v(TAG, "localAddress " + localAddress);

            boolean isCanDownLevel = HttpDnsUtil.getInstance().canDownLevelHost(originRequestHost, level, localAddress);

            LogUtil.v(TAG, "interceptReal: originRequestHost " + originRequestHost + "," + "canDownLevel " + isCanDownLevel);

            if (isCanDownLevel) {
                if (response != null) {
                    // The failed response is closed before the retry so its body and connection
                    // are released.
                    response.close();
                }
                int retryLevel = HttpDnsUtil.getInstance().getLevelByHost(originRequestHost);
                return interceptRetry(chain, originFirstRequest, originRequestHost, retryLevel);
            }
        }

        LogUtil.v(TAG, "interceptReal: originRequestHost " + originRequestHost + "," + "response ");

        // Reached on success or when the level cannot drop, so an unsuccessful response can reach
        // the caller.
        return response;

    }

}
