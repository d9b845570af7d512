package com.tencent.qqlive.core;

import com.ktcp.tencent.volley.Cache;
import com.ktcp.tencent.volley.NetworkResponse;
import com.ktcp.tencent.volley.ParseError;
import com.ktcp.tencent.volley.Response;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;

/**
 * A request whose answer is text (JSON, possibly wrapped as "QZOutputJson=..."), parsed by the
 * subclass. The answer is kept as the cache entry of the request's key.
 */
public abstract class RequestHandler<T> extends BaseRequestHandler<T> {

    public RequestHandler(Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
        super(responseListener, errorListener);
    }

    public abstract Object parse(String responseString) throws JSONException;

    /** The JSON inside a wrapped answer; unwrapped text is returned as it is. */
    public String escapeQZOutputJson(String data) {
        return data;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = escapeQZOutputJson(new String(response.data, "UTF-8"));
            Cache.Entry entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
            entry.serverDate = System.currentTimeMillis();
            return Response.success((T) parse(text), entry);
        } catch (UnsupportedEncodingException | JSONException | RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }
}
