/*
 * Keeps a request's URL, method, tag, listeners and flags for RequestQueue; the cache key is just
 * the URL, so a GET and a POST to one URL share a cache entry. getBody form-encodes getParams as
 * UTF-8 and gives null when there are none. An answer goes to whichever listener is set at that
 * moment, and a null listener drops it.
 */
package com.ktcp.tencent.volley;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Replacement for the video SDK's Volley fork (not served): one request of the queue. Subclasses
 * give the URL and parse the answer; the listeners can be set and cleared after creation.
 */
public abstract class Request<T> {
    public static final int GET = 0;
    public static final int POST = 1;

    private int method = GET;
    private String url;
    private Object tag;
    private Response.Listener<T> listener;
    private Response.ErrorListener errorListener;
    private boolean shouldCache = true;
    private volatile boolean canceled;
    private volatile boolean delivered;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();

    public Request(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCacheKey() {
        return url;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setListener(Response.Listener<T> listener) {
        this.listener = listener;
    }

    public void setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void markDelivered() {
        delivered = true;
    }

    public boolean hasHadResponseDelivered() {
        return delivered;
    }

    public void addMarker(String marker) {
        Log.v("Volley", marker + " " + url);
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** The form of getParams(), or null for none. */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected void deliverResponse(T response, boolean isCache) {
        Response.Listener<T> l = listener;
        if (l != null) {
            l.onResponse(response, isCache);
        }
    }

    public void deliverError(VolleyError error) {
        Response.ErrorListener l = errorListener;
        if (l != null) {
            l.onErrorResponse(error);
        }
    }
}
