/*
 * Adapts a TvJceRequest into a JceRequestHandler that the volley-based network layer can run.
 * create() builds an anonymous handler whose overrides hand URL, body, post body, headers, params,
 * cookie, JCE decoding and quality reporting to the wrapped request, and rethrow its
 * AuthFailureError as the volley one. parseNetworkResponse repackages volley's response as a
 * TvNetworkResponse, lets the wrapped request parse it, then maps its result, error and cache
 * entry back into volley types. A retry policy adapter forwards to the wrapped request's policy,
 * and timing, IP and mode settings are assigned once when the handler is built.
 */
package com.tencent.qqlivetv.network.proxy;

import com.ktcp.tencent.volley.Cache;
import com.ktcp.tencent.volley.Response;
import com.ktcp.tencent.volley.RetryPolicy;
import com.tencent.qqlive.core.JceDecodeException;
import com.tencent.qqlive.core.JceRequestHandler;
import com.tencent.qqlivetv.tvnetwork.error.TvNetError;
import com.tencent.qqlivetv.tvnetwork.request.TvJceRequest;
import com.tencent.qqlivetv.tvnetwork.util.TvNetworkResponse;

import java.util.Map;

/**
 * Holds one wrapped request, and every handler built by create() reads through that same instance
 * whenever the network layer calls back.
 */
public class TvJceRequestProxy<T> {

    private TvJceRequest<T> mTvJceRequest;

    public TvJceRequestProxy(TvJceRequest<T> request) {
        mTvJceRequest = request;
    }

    /**
     * The wrapped request must be fully configured before this call, because the tag, modes,
     * method, executor and the timing and IP fields are read only here, while URL, body, headers
     * and parsing are read each time they are asked for.
     */
    public JceRequestHandler<T> create() {
        JceRequestHandler<T> request = new JceRequestHandler<T>() {

            @Override
            public T parseJce(byte[] responseByte) throws JceDecodeException {
                return mTvJceRequest.parseJce(responseByte);
            }

            @Override
            protected String makeRequestUrl() {
                return mTvJceRequest.makeRequestUrl();
            }

            @Override
            public String getRequstName() {
                return mTvJceRequest.getRequstName();
            }

            @Override
            public String getCommonCookie() {
                return mTvJceRequest.getCookie();
            }

            @Override
            public void reportCgiAccessQuality(String url, String serverIp, int httpCode,
                                               int retCode, int dataLen, int connectCastTime, int transferCastTime,
                                               int opType, String refer, int ptRate, int retryFlag, int retryStep, int moduleId) {
                mTvJceRequest.reportCgiAccessQuality(url, serverIp, httpCode, retCode, dataLen,
                        connectCastTime, transferCastTime, opType, refer, ptRate, retryFlag, retryStep, moduleId);
            }

            // Only the exception type changes here; the tvnetwork error's message is not put on
            // the new volley AuthFailureError.
            @Override
            public byte[] getBody() throws com.ktcp.tencent.volley.AuthFailureError {
                try {
                    return mTvJceRequest.getBody();
                } catch (com.tencent.qqlivetv.tvnetwork.error.AuthFailureError e) {
                    throw new com.ktcp.tencent.volley.AuthFailureError();
                }
            }

            @Override
            public byte[] getPostBody() throws com.ktcp.tencent.volley.AuthFailureError {
                try {
                    return mTvJceRequest.getPostBody();
                } catch (com.tencent.qqlivetv.tvnetwork.error.AuthFailureError e) {
                    throw new com.ktcp.tencent.volley.AuthFailureError();
                }
            }

            // Converts the tvnetwork AuthFailureError into the volley one and keeps its message.
            @Override
            public Map<String, String> getHeaders() throws com.ktcp.tencent.volley.AuthFailureError {
                try {
                    return mTvJceRequest.getHeaders();
                } catch (com.tencent.qqlivetv.tvnetwork.error.AuthFailureError e) {
                    throw new com.ktcp.tencent.volley.AuthFailureError(e.getMessage());
                }

            }

            // Three outcomes: a null result from the wrapped request falls back to the superclass
            // parsing of the raw response, a non-null error becomes an error response through
            // ErrorParser.parse, and anything else becomes a success carrying the result and an
            // optional cache entry.
            @Override
            protected Response<T> parseNetworkResponse(com.ktcp.tencent.volley.NetworkResponse response) {
                // Carries over every field, including the connect and transfer timings, so the
                // wrapped request parses a type from its own package.
                TvNetworkResponse resp = new TvNetworkResponse(response.statusCode, response.data,
                        response.headers, response.notModified, response.connectTimeCast, response.transferTimeCast);
                com.tencent.qqlivetv.tvnetwork.inetwork.Response<T> rep
                        = mTvJceRequest.parseNetworkResponse(resp);
                if (rep != null) {
                    if (rep.error != null) {
                        return Response.error(ErrorParser.parse(rep.error));
                    } else {
                        // entry stays null when the wrapped request gives no cache entry, and
                        // success is still returned with that null entry.
                        Cache.Entry entry = null;
                        // The two cache entry classes are unrelated types, so each field is copied
                        // by hand.
                        if (rep.cacheEntry != null) {
                            entry = new Cache.Entry();
                            entry.data = rep.cacheEntry.data;
                            entry.etag = rep.cacheEntry.etag;
                            entry.responseHeaders = rep.cacheEntry.responseHeaders;
                            entry.serverDate = rep.cacheEntry.serverDate;
                            entry.softTtl = rep.cacheEntry.softTtl;
                            entry.ttl = rep.cacheEntry.ttl;
                        }
                        return Response.success(rep.result, entry);
                    }
                } else {
                    return super.parseNetworkResponse(response);
                }
            }

            @Override
            protected Map<String, String> getParams()
                    throws com.ktcp.tencent.volley.AuthFailureError {
                try {
                    return mTvJceRequest.getParams();
                } catch (com.tencent.qqlivetv.tvnetwork.error.AuthFailureError error) {
                    throw new com.ktcp.tencent.volley.AuthFailureError(error.getMessage());
                }
            }

            // Copies the wrapped request's return code and message onto the handler at this hook,
            // so whatever the wrapped request holds at that moment is what the handler exposes.
            @Override
            protected void beforeDeliverResult() {
                mReturnCode = mTvJceRequest.mReturnCode;
                mReturnMsg = mTvJceRequest.mReturnMsg;
            }

        };

        // Calls getRetryPolicy() on every method instead of storing it, so the policy the wrapped
        // request holds at call time decides timeout, retry count and IP replacement.
        RetryPolicy policy = new RetryPolicy() {

            @Override
            public int getCurrentTimeout() {
                return mTvJceRequest.getRetryPolicy().getCurrentTimeout();
            }

            @Override
            public int getCurrentRetryCount() {
                return mTvJceRequest.getRetryPolicy().getCurrentRetryCount();
            }

            // Builds a fresh TvNetError that carries only the converted network response, or none
            // when the volley error has none. If the wrapped policy throws, the original volley
            // error is rethrown so the caller sees its own type, and a normal return lets the
            // attempt go on.
            @Override
            public void retry(com.ktcp.tencent.volley.VolleyError error)
                    throws com.ktcp.tencent.volley.VolleyError {
                TvNetError netError = new TvNetError();
                if (error.networkResponse != null) {
                    TvNetworkResponse resp = new TvNetworkResponse(error.networkResponse.statusCode,
                            error.networkResponse.data, error.networkResponse.headers,
                            error.networkResponse.notModified, error.networkResponse.connectTimeCast,
                            error.networkResponse.transferTimeCast);
                    netError.networkResponse = resp;
                }
                try {
                    mTvJceRequest.getRetryPolicy().retry(netError);
                } catch (TvNetError e) {
                    throw error;
                }
            }

            @Override
            public boolean canIpReplace() {
                return mTvJceRequest.getRetryPolicy().canIpReplace();
            }
        };

        // Assigned only once here, so later reassignments of these fields on the wrapped request
        // do not reach this handler.
        request.mConnectTime = mTvJceRequest.mConnectTime;
        request.mDefaultIp = mTvJceRequest.mDefaultIp;
        request.mDomain = mTvJceRequest.mDomain;
        request.mServerIp = mTvJceRequest.mServerIp;
        request.mTransferTime = mTvJceRequest.mTransferTime;
        request.mUsedIp = mTvJceRequest.mUsedIp;

        // Installs the adapter policy in place of any default, and copies the remaining settings
        // from the wrapped request at this moment.
        request.setRetryPolicy(policy);
        request.setTag(mTvJceRequest.getTag());
        request.setLogicTimeOutMode(mTvJceRequest.getLogicTimeOutMode());
        request.setMarkRequestMode(mTvJceRequest.getMarkRequestMode());
        request.setRequestHandlerType(mTvJceRequest.getRequestHandlerType());
        request.setRequestMode(mTvJceRequest.getRequestMode());
        request.setMethod(mTvJceRequest.getMethod());
        request.setCallbackExecutor(mTvJceRequest.getCallbackExecutor());
        request.setAppCGIEntryType(mTvJceRequest.getAppCGIEntryType());

        return request;

    }
}
