/*
 * Implements the player's HTTP bridge by routing each call to one of two back ends, with method
 * codes 0 for GET, 1 for POST, 2 for PUT and 3 for DELETE. These match HttpClientProxy's
 * applyMethod. Async calls and plain sync calls go to TvkRequestProxy. The two Common sync calls
 * stream through the shared HttpClientProxy into the caller's IWriteCallback. GET and DELETE pass
 * a null body.
 */
package com.tencent.ktsdk.mediaplayer.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;

import java.util.Map;

public class HttpProcessorImpl implements ITVKHttpProcessor {
    @Override
    public void getAsync(@NonNull String url, @Nullable Map<String, String> headers, int readTimeout, @NonNull ITVKHttpCallback callback) {
        TvkRequestProxy.sendAsync(0, url, headers, null, readTimeout, callback);
    }

    @Override
    public void postAsync(@NonNull String url, @Nullable Map<String, String> headers, @Nullable byte[] body, int readTimeout, @NonNull ITVKHttpCallback callback) {
        TvkRequestProxy.sendAsync(1, url, headers, body, readTimeout, callback);
    }

    @Override
    public void putAsync(@NonNull String s, @Nullable Map<String, String> headers, @NonNull byte[] bytes, int readTimeout, @NonNull ITVKHttpCallback callback) {
        TvkRequestProxy.sendAsync(2, s, headers, bytes, readTimeout, callback);
    }

    @Override
    public void deleteAsync(@NonNull String url, @Nullable Map<String, String> headers, int readTimeout, @NonNull ITVKHttpCallback callback) {
        TvkRequestProxy.sendAsync(3, url, headers, null, readTimeout, callback);
    }

    @Override
    public HttpResponse getSync(@NonNull String url, @Nullable Map<String, String> headers, int timeoutMs) throws InvalidResponseCodeException {
        return TvkRequestProxy.sendSync(0, url, headers, null, timeoutMs);
    }

    @Override
    public HttpResponse postSync(@NonNull String s, @Nullable Map<String, String> headers, @NonNull byte[] bytes, int timeoutMs) throws InvalidResponseCodeException {
        return TvkRequestProxy.sendSync(1, s, headers, bytes, timeoutMs);
    }

    /**
     * Uses the same sendSync as the other sync calls, but this method returns void, so the
     * response is discarded.
     */
    @Override
    public void putSync(@NonNull String s, @Nullable Map<String, String> headers, @NonNull byte[] bytes, int timeoutMs) throws InvalidResponseCodeException {
        TvkRequestProxy.sendSync(2, s, headers, bytes, timeoutMs);
    }

    @Override
    public HttpResponse deleteSync(@NonNull String s, @Nullable Map<String, String> headers, int timeoutMs) throws InvalidResponseCodeException {
        return TvkRequestProxy.sendSync(3, s, headers, null, timeoutMs);
    }

    /**
     * Blocks the calling thread until the whole body has been written to the callback or an
     * InvalidResponseCodeException is thrown.
     */
    @Override
    public void httpGetCommonSync(@NonNull String url, @Nullable Map<String, String> headers, int timeoutMs, @NonNull IWriteCallback callback) throws InvalidResponseCodeException {
        HttpClientProxy.getInstance().send(0, url, headers, null, timeoutMs, callback);
    }

    @Override
    public void httpPostCommonSync(@NonNull String s, @Nullable Map<String, String> headers, byte[] bytes, int timeoutMs, @NonNull IWriteCallback callback) throws InvalidResponseCodeException {
        // The body may be null here; HttpClientProxy then sends an empty POST body.
        HttpClientProxy.getInstance().send(1, s, headers, bytes, timeoutMs, callback);
    }
}
