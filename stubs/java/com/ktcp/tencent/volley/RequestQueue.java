/*
 * Runs each added request on a fixed pool of daemon threads, and each thread sets the priority it
 * reads when it starts, so later setThreadPriority calls reach only new threads. A request fails
 * on a transport error or on a status outside 200 to 299, 304 included. Only a TimeoutError is
 * sent again, with the retry policy's grown timeout, until the policy throws. A successful parse
 * is put in the cache under its key, but nothing here reads the cache before sending, and
 * cancelAll only marks requests still waiting or running.
 */
package com.ktcp.tencent.volley;

import android.os.Process;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Replacement for the video SDK's Volley fork (not served): sends each request added on a pool of
 * threads over OkHttp, keeps successful answers in the cache, and delivers on the main thread.
 */
public class RequestQueue {
    private final Cache cache;
    private final OkHttpClient client;
    private final ExecutorService executor;
    private final ResponseDelivery delivery = new ResponseDelivery();
    private final Set<Request<?>> current = ConcurrentHashMap.newKeySet();
    private volatile int threadPriority = Process.THREAD_PRIORITY_BACKGROUND;

    public RequestQueue(Cache cache, int threadPoolSize, OkHttpClient client) {
        this.cache = cache;
        this.client = client;
        this.executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(threadPriority);
                        r.run();
                    }
                }, "volley-network");
                t.setDaemon(true);
                return t;
            }
        });
    }

    public Cache getCache() {
        return cache;
    }

    public ResponseDelivery getResponseDelivery() {
        return delivery;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    public void setThreadPriority(int priority) {
        threadPriority = priority;
    }

    public <T> Request<T> add(final Request<T> request) {
        current.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    perform(request);
                } finally {
                    current.remove(request);
                }
            }
        });
        return request;
    }

    public void cancelAll(Object tag) {
        for (Request<?> request : current) {
            if (tag != null && tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    private <T> void perform(Request<T> request) {
        if (request.isCanceled()) {
            return;
        }
        while (true) {
            try {
                NetworkResponse networkResponse = execute(request);
                if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
                    throw new VolleyError(networkResponse);
                }
                Response<T> response = request.parseNetworkResponse(networkResponse);
                if (response.isSuccess() && request.shouldCache() && response.cacheEntry != null) {
                    cache.put(request.getCacheKey(), response.cacheEntry);
                }
                delivery.postResponse(request, response);
                return;
            } catch (VolleyError error) {
                if (!(error instanceof TimeoutError) || !retry(request, error)) {
                    delivery.postError(request, error);
                    return;
                }
            }
        }
    }

    private boolean retry(Request<?> request, VolleyError error) {
        try {
            request.getRetryPolicy().retry(error);
            return true;
        } catch (VolleyError e) {
            return false;
        }
    }

    private NetworkResponse execute(Request<?> request) throws VolleyError {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        if (request.getMethod() == Request.POST) {
            builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), body == null ? new byte[0] : body));
        }
        int timeout = request.getRetryPolicy().getCurrentTimeout();
        OkHttpClient timed = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).build();
        try (okhttp3.Response response = timed.newCall(builder.build()).execute()) {
            Map<String, String> headers = new HashMap<String, String>();
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            return new NetworkResponse(response.code(), response.body().bytes(), headers, response.code() == 304);
        } catch (InterruptedIOException e) {
            throw new TimeoutError(e);
        } catch (UnknownHostException e) {
            throw new UnknownHostError(e);
        } catch (ConnectException e) {
            throw new ConnectError(e);
        } catch (SSLException e) {
            throw new SSLError(e);
        } catch (SocketException e) {
            throw new SocketError(e);
        } catch (IOException e) {
            throw new NoConnectionError(e);
        } catch (IllegalArgumentException e) {
            throw new ProtocolError(e);
        }
    }
}
