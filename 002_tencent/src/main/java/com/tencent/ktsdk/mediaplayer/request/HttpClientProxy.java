/*
 * Runs blocking HTTP requests through one shared OkHttp client and streams each response into an
 * ITVKHttpProcessor.IWriteCallback. send logs the request in debug mode, derives a per-call client
 * with the given timeout and builds the request from the headers, method code and body. It then
 * writes the headers, the body chunks and an end signal to the callback. Body chunks are read into
 * 8192-byte arrays borrowed from a pool that keeps up to five. Failures are rethrown as
 * InvalidResponseCodeException carrying the HTTP code seen so far and an error number chosen by
 * exception type.
 */
package com.tencent.ktsdk.mediaplayer.request;

import android.os.SystemClock;
import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.core.util.Pools;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpClientProxy {

    /**
     * getInstance creates the instance while holding the lock on HttpClientProxy.class; volatile
     * makes the published instance visible to threads that take the unlocked path.
     */
    @GuardedBy("TvkSyncRequestProxy.class")
    @Nullable
    private static volatile HttpClientProxy instance = null;

    @NonNull
    public static HttpClientProxy getInstance() {
        // The unlocked check avoids locking once the instance exists; the second check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (HttpClientProxy.class) {
                if (instance == null) {
                    instance = new HttpClientProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps at most five idle buffers: acquire returns null when the pool is empty, and a release
     * beyond five is not kept.
     */
    @NonNull
    private final Pools.Pool<byte[]> bufferPool = new Pools.SynchronizedPool<>(5);

    /**
     * Base client; buildClient derives per-call copies from it, so those copies share its
     * connection pool and dispatcher.
     */
    @NonNull
    private final OkHttpClient client =
            new OkHttpClient.Builder().build();

    private HttpClientProxy() {
    }

    @NonNull
    public byte[] acquireBuffer() {
        // Falls back to a fresh 8192-byte array when the pool is empty, so callers never receive
        // null.
        byte[] ret = bufferPool.acquire();
        if (ret == null) {
            ret = new byte[8192];
        }
        return ret;
    }

    /**
     * The caller must stop using the buffer after releasing it, since the next acquire may hand
     * the same array out again.
     */
    public void releaseBuffer(@NonNull byte[] buffer) {
        bufferPool.release(buffer);
    }

    /**
     * Method codes 0 to 3 select GET, POST, PUT and DELETE; any other code makes applyMethod throw
     * IllegalStateException before any network call. readTimeout is applied to the connect, read
     * and write timeouts alike.
     */
    public void send(int method, @NonNull String urlString, @Nullable Map<String, String> headers,
                            @Nullable byte[] bodyBytes, int readTimeout, @NonNull ITVKHttpProcessor.IWriteCallback callback)
            throws ITVKHttpProcessor.InvalidResponseCodeException {

        InputStream is = null;
        byte[] buffer = null;
        Request request;
        Response response = null;
        boolean debug = CommonLog.isDebugMode();
        // Stays 0 if the call fails before a response arrives, so the thrown exception then
        // carries code 0.
        int code = 0;
        long start = 0;
        if (debug) {
            start = SystemClock.uptimeMillis();
            CommonLog.info("TvkDownloadProxy", "send: method = [" + method + "]");
            CommonLog.info("TvkDownloadProxy", "send: url = [" + urlString + "]");
            Set<Map.Entry<String, String>> entries = headers == null ? null : headers.entrySet();
            if (entries != null && !entries.isEmpty()) {
                for (Map.Entry<String, String> entry : entries) {
                    CommonLog.info("TvkDownloadProxy", "send: header{" + entry.getKey() + ": " + entry.getValue() + "}");
                }
            } else {
                CommonLog.info("TvkDownloadProxy", "send: headers empty");
            }
            CommonLog.info("TvkDownloadProxy", "send: body = [" + (bodyBytes == null ? null : bodyBytes.length) + "}");
        }
        final OkHttpClient client = buildClient(readTimeout);
        Request.Builder builder = new Request.Builder().url(urlString);
        addHeaders(headers, builder);
        String mediaType = "";
        applyMethod(method, bodyBytes, mediaType, builder);
        request = builder.build();
        try {
            response = client.newCall(request).execute();
            // The code is captured before any header or body work, so a later failure still
            // reports the real HTTP status.
            code = response.networkResponse().code();
            Headers responseHeaders = response.headers();
            if (debug) {
                int len = responseHeaders == null ? 0 : responseHeaders.size();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        CommonLog.error("TvkDownloadProxy", "send: responseHeader{" + responseHeaders.name(i) + ": " + responseHeaders.value(i) + "}");
                    }
                } else {
                    CommonLog.error("TvkDownloadProxy", "send: responseHeader empty");
                }
            }
            // The callback always receives a headers map, empty when there are no headers.
            if (responseHeaders == null) {
                callback.writeHeaders(new HashMap<String, List<String>>(0));
            } else {
                callback.writeHeaders(responseHeaders.toMultimap());
            }
            ResponseBody body = response.body();
            is = body.byteStream();
            buffer = acquireBuffer();
            // Each chunk is passed with its length and the same buffer is reused for the next
            // read, so the callback must consume or copy the bytes before it returns.
            while (true) {
                int len = is.read(buffer);
                if (len == -1) {
                    break;
                } else {
                    callback.writeBody(buffer, len);
                }
            }
            // Reached only after the stream reports end of input; on any error the callback gets
            // no end signal.
            callback.onWriteBodyEnd();
            if (debug) {
                CommonLog.info("TvkDownloadProxy", "send: done in " + (SystemClock.uptimeMillis() - start) + " ms");
            }
        } catch (Exception e) {
            // handleException throws for recognised network exceptions. Any other exception falls
            // through to error 9 when no response was obtained or 10 when one was; for example, a
            // generic IOException while reading the body gives 10.
            handleException(code, e);
            if (response == null) {
                throwResponseError(code, 9, e);
            } else {
                throwResponseError(code, 10, e);
            }
        } finally {
            // Closing the body stream also releases the response; the response is closed directly
            // only when the stream was never opened.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    CommonLog.logThrowableWithMessage("TvkDownloadProxy", "send: " + e.getMessage(), e);
                }
            } else if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    CommonLog.logThrowableWithMessage("TvkDownloadProxy", "send: " + e.getMessage(), e);
                }
            }
            // The buffer goes back to the pool on failure too, so later calls can reuse it.
            if (buffer != null) {
                releaseBuffer(buffer);
            }
        }
    }

    @NonNull
    private OkHttpClient buildClient(int readTimeout) {
        return client.newBuilder()
                .connectTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    private void addHeaders(@Nullable Map<String, String> headers, @NonNull Request.Builder builder) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                // value可能为null
                if (v != null) {
                    builder.addHeader(k, v);
                }
            }
        }
    }

    /**
     * The first switch configures the builder and the second rejects unknown codes; for example,
     * method 4 leaves the builder untouched and then throws IllegalStateException.
     */
    private void applyMethod(int method, @Nullable byte[] bodyBytes, @NonNull String mediaType, @NonNull Request.Builder builder) {
        switch (method) {
            case 0: {
                builder.get();
                break;
            }
            case 1: {
                builder.post(createBody(mediaType, bodyBytes));
                break;
            }
            case 2: {
                builder.put(createBody(mediaType, bodyBytes));
                break;
            }
            case 3: {
                builder.delete();
                break;
            }
            default: {
                break;
            }
        }
        switch (method) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            default: {
                throw new IllegalStateException("Unknown method type.");
            }
        }
    }

    /**
     * Order matters: ConnectException is a SocketException, so testing SocketException first would
     * turn its 4 into 6. Unlisted types return normally, and send then picks 9 or 10.
     */
    private void handleException(int code, @NonNull Exception e) throws ITVKHttpProcessor.InvalidResponseCodeException {
        if (e instanceof SocketTimeoutException) {
            throwResponseError(code, 6, e);
        } else if (e instanceof ConnectTimeoutException) {
            throwResponseError(code, 1, e);
        } else if (e instanceof MalformedURLException) {
            throwResponseError(code, 2, e);
        } else if (e instanceof UnknownHostException) {
            throwResponseError(code, 3, e);
        } else if (e instanceof ConnectException) {
            throwResponseError(code, 4, e);
        } else if (e instanceof SocketException) {
            throwResponseError(code, 6, e);
        } else if (e instanceof UnknownServiceException) {
            throwResponseError(code, 7, e);
        } else if (e instanceof ProtocolException) {
            throwResponseError(code, 8, e);
        } else if (e instanceof SSLException) {
            throwResponseError(code, 5, e);
        }
    }

    /**
     * Never returns normally, so every branch in handleException that calls it ends that method.
     */
    private static void throwResponseError(int code, int error, @NonNull Exception e)
            throws ITVKHttpProcessor.InvalidResponseCodeException {
        throw new ITVKHttpProcessor.InvalidResponseCodeException(code, error, e.getMessage());
    }

    /**
     * A null body becomes an empty byte array, so POST and PUT always send a body.
     */
    private static RequestBody createBody(@NonNull String mediaType, @Nullable byte[] bodyBytes) {
        byte[] bytes = bodyBytes != null ? bodyBytes : "".getBytes();
        return RequestBody.create(MediaType.parse(mediaType), bytes);
    }

}
