/*
 * Gives the player one entry for HTTP GETs in three shapes: asynchronous with a callback,
 * synchronous with a returned response, and synchronous with the answer pushed to a write
 * callback. Each looks up TVKSDKMgr's processor on every call and, when one is set, hands the
 * request over unchanged; otherwise it falls back to the private get, which buffers the whole body
 * in memory. Failures of get reach callers as InvalidResponseCodeException, with errCode 0 for a
 * non-2xx status and 1 for an I/O failure.
 */
package com.tencent.qqlive.tvkplayer.tools.utils;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The HTTP client of the player: the host app's (TVKSDKMgr.setHttpProcessor) when it gave one,
 * else GETs of its own over HttpURLConnection, run on the player's task threads.
 */
public class TVKHttpManager {
    private static final TVKHttpManager INSTANCE = new TVKHttpManager();

    public static TVKHttpManager getInstance() {
        return INSTANCE;
    }

    public void getAsync(String url, Map<String, String> headers, int timeoutMs,
            ITVKHttpProcessor.ITVKHttpCallback callback) {
        ITVKHttpProcessor processor = TVKSDKMgr.getHttpProcessor();
        if (processor != null) {
            processor.getAsync(url, headers, timeoutMs, callback);
            return;
        }
        // Without a processor the request runs on TaskExecutor2's cached pool, so the callback is
        // called on that pool thread, not the caller's.
        TaskExecutor2.getExecutor().execute(() -> {
            ITVKHttpProcessor.HttpResponse response;
            try {
                response = get(url, headers, timeoutMs);
            } catch (ITVKHttpProcessor.InvalidResponseCodeException e) {
                // A 404 answer, for example, gives onFailure(404, 0, "http 404").
                callback.onFailure(e.responseCode, e.errCode, e.getMessage());
                return;
            }
            callback.onSuccess(response);
        });
    }

    public ITVKHttpProcessor.HttpResponse getSync(String url, Map<String, String> headers, int timeoutMs)
            throws ITVKHttpProcessor.InvalidResponseCodeException {
        ITVKHttpProcessor processor = TVKSDKMgr.getHttpProcessor();
        return processor != null ? processor.getSync(url, headers, timeoutMs) : get(url, headers, timeoutMs);
    }

    /** Streams the answer of a GET to the callback. */
    public void httpGetCommonSync(String url, Map<String, String> headers, int timeoutMs,
            ITVKHttpProcessor.IWriteCallback callback) throws ITVKHttpProcessor.InvalidResponseCodeException {
        ITVKHttpProcessor processor = TVKSDKMgr.getHttpProcessor();
        if (processor != null) {
            processor.httpGetCommonSync(url, headers, timeoutMs, callback);
            return;
        }
        // The whole body is read before any callback call, then written in a single writeBody
        // followed by onWriteBodyEnd.
        ITVKHttpProcessor.HttpResponse response = get(url, headers, timeoutMs);
        try {
            callback.writeHeaders(response.mHeaders);
            callback.writeBody(response.mData, response.mData.length);
            callback.onWriteBodyEnd();
        } catch (IOException e) {
            // A write failure in the callback is reported like a connection failure: response code
            // 0, errCode 1.
            throw new ITVKHttpProcessor.InvalidResponseCodeException(0, 1, e.getMessage());
        }
    }

    /** A GET over HttpURLConnection; a status other than 2xx or a failed connection is thrown. */
    private static ITVKHttpProcessor.HttpResponse get(String url, Map<String, String> headers, int timeoutMs)
            throws ITVKHttpProcessor.InvalidResponseCodeException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            int code = conn.getResponseCode();
            // Integer division keeps every 2xx: 204 / 100 is 2 and passes, 304 / 100 is 3 and
            // throws, and a -1 for a reply that isn't valid HTTP gives 0 and throws.
            if (code / 100 != 2) {
                throw new ITVKHttpProcessor.InvalidResponseCodeException(code, 0, "http " + code);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                // read gives -1 at the end of the stream and never 0 with a non-empty buffer, so
                // the loop ends exactly at the end.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            Map<String, List<String>> responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key; it is left out of the
                // headers.
                if (h.getKey() != null) {
                    responseHeaders.put(h.getKey(), h.getValue());
                }
            }
            return new ITVKHttpProcessor.HttpResponse(responseHeaders, out.toByteArray());
        } catch (IOException e) {
            // String.valueOf turns a missing message into the text "null" rather than null.
            throw new ITVKHttpProcessor.InvalidResponseCodeException(0, 1, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
