/*
 * Adapts a TvJsonArrayRequest into a volley JsonArrayRequest. create() wires a success listener
 * and an error listener that run the wrapped request's onPreResponse before its own listeners, and
 * errors pass through ErrorParser.parse first. A retry policy adapter forwards to the wrapped
 * request's policy. The timing, IP, cookie and mode settings are assigned once when the request is
 * built.
 */
package com.tencent.qqlivetv.network.proxy;

import com.ktcp.tencent.volley.Response;
import com.ktcp.tencent.volley.RetryPolicy;
import com.ktcp.tencent.volley.VolleyError;
import com.ktcp.tencent.volley.toolbox.JsonArrayRequest;
import com.ktcp.tencent.volley.toolbox.JsonRequest;
import com.tencent.qqlivetv.tvnetwork.error.TvNetError;
import com.tencent.qqlivetv.tvnetwork.request.TvJsonArrayRequest;
import com.tencent.qqlivetv.tvnetwork.util.TvNetworkResponse;

import org.json.JSONArray;

/**
 * Every request built by create() calls back into the one wrapped TvJsonArrayRequest held here.
 */
public class TvJsonArrayRequestProxy {

    private TvJsonArrayRequest mRequest;

    public TvJsonArrayRequestProxy(TvJsonArrayRequest request) {
        mRequest = request;
    }

    /**
     * Uses the wrapped request's URL; the listeners and retry policy reach the wrapped request
     * again on every callback, while the settings at the end are read once.
     */
    public JsonRequest create() {
        JsonRequest request =
                new JsonArrayRequest(mRequest.getUrl(), new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response, boolean immediate) {
                        // For example, with mode 1 and immediate true only the response listener
                        // fires; mode 1 with immediate false, or any other mode, runs
                        // onPreResponse first.
                        boolean shouldPreResponse = true;
                        // request mode 1 skips the pre-response step for cached results
                        if (mRequest.getRequestMode() == 1 && immediate) {
                            shouldPreResponse = false;
                        }
                        if (shouldPreResponse) {
                            mRequest.onPreResponse();
                        }
                        // The listener is looked up at delivery time, so the wrapped request must
                        // have one set by then.
                        mRequest.getResponseListener().onResponse(response, immediate);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors run onPreResponse whatever the mode or immediacy, then hand the
                        // translated error to the wrapped error listener.
                        mRequest.onPreResponse();
                        mRequest.getErrorListener().onErrorResponse(ErrorParser.parse(error));
                    }
                });

        // Fetches the wrapped policy on each call, so the policy the wrapped request holds at that
        // time decides timeout, count and IP replacement.
        RetryPolicy policy = new RetryPolicy() {

            @Override
            public int getCurrentTimeout() {
                return mRequest.getRetryPolicy().getCurrentTimeout();
            }

            @Override
            public int getCurrentRetryCount() {
                return mRequest.getRetryPolicy().getCurrentRetryCount();
            }

            // Only the converted network response goes into the TvNetError; when the wrapped
            // policy throws, the original volley error is rethrown, and a normal return lets the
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
                    mRequest.getRetryPolicy().retry(netError);
                } catch (TvNetError e) {
                    throw error;
                }
            }

            @Override
            public boolean canIpReplace() {
                return mRequest.getRetryPolicy().canIpReplace();
            }
        };

        // These fields are assigned only once, so later reassignments on the wrapped request are
        // not seen by this request.
        request.mConnectTime = mRequest.mConnectTime;
        request.mDefaultIp = mRequest.mDefaultIp;
        request.mDomain = mRequest.mDomain;
        request.mServerIp = mRequest.mServerIp;
        request.mTransferTime = mRequest.mTransferTime;
        request.mUsedIp = mRequest.mUsedIp;

        request.setCallbackExecutor(mRequest.getCallbackExecutor());
        request.setRetryPolicy(policy);
        request.setTag(mRequest.getTag());
        request.setLogicTimeOutMode(mRequest.getLogicTimeOutMode());
        request.setRequestMode(mRequest.getRequestMode());
        request.setRequestHandlerType(mRequest.getRequestHandlerType());
        request.setRequestMode(mRequest.getRequestMode());
        request.setMethod(mRequest.getMethod());
        request.setCookie(mRequest.getCookie());
        request.mUsedIp = mRequest.mUsedIp;

        return request;
    }

}
