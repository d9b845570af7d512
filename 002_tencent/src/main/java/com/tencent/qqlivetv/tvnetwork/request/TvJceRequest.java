/*
 * Holds what TvNetwork needs to send one request. The subclass supplies the URL, cookie and
 * decoder, while headers and body default to none. parseNetworkResponse turns any exception from
 * parseJce into an error Response, which TvNetwork reports as code 11, so a decoder may simply
 * throw. Each instance owns one retry policy, which its timeouts use up.
 */
package com.tencent.qqlivetv.tvnetwork.request;

import com.tencent.qqlivetv.tvnetwork.error.AuthFailureError;
import com.tencent.qqlivetv.tvnetwork.inetwork.Response;
import com.tencent.qqlivetv.tvnetwork.util.DefaultNetworkRetryPolicy;
import com.tencent.qqlivetv.tvnetwork.util.TvNetworkResponse;

import java.util.Collections;
import java.util.Map;

/**
 * A TvNetwork request whose answer is binary (JCE) data, decoded by the subclass. Method codes: 0
 * GET, 1 POST, 2 PUT, 3 DELETE.
 */
public abstract class TvJceRequest<T> {
    /**
     * Defaults to 0, which TvNetwork sends as GET.
     */
    private int method;
    private int appCGIEntryType;
    private int requestMode;
    /**
     * The policy starts at 2500 ms with one retry, and a factor of 1 doubles the wait when it
     * retries. Each retry changes this object, so only a new request or setRetryPolicy starts
     * afresh.
     */
    private DefaultNetworkRetryPolicy retryPolicy = new DefaultNetworkRetryPolicy(2500, 1, 1f);

    public abstract String makeRequestUrl();

    public abstract String getRequstName();

    public abstract String getCommonCookie();

    /** Decodes the answer's body; throws when it can't. */
    public abstract Object parseJce(byte[] jce) throws Exception;

    /** Told the access quality of each CGI call. */
    public abstract void reportCgiAccessQuality(String cgiName, String host, int totalTime, int stageFirstReqTime,
                                                int stageFirstRspTime, int stageSecondReqTime, int stageSecondRspTime,
                                                int netEstab, String destIp, int destPort, int protocolType,
                                                int retCode, int result);

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /**
     * Null means no body; TvNetwork then sends an empty one for POST and PUT.
     */
    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    @SuppressWarnings("unchecked")
    public Response<T> parseNetworkResponse(TvNetworkResponse response) {
        try {
            // The cast is not checked at run time because of erasure, so parseJce must return a T.
            return Response.success((T) parseJce(response.data));
        } catch (Exception e) {
            return Response.error(e);
        }
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setAppCGIEntryType(int appCGIEntryType) {
        this.appCGIEntryType = appCGIEntryType;
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public DefaultNetworkRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setRetryPolicy(DefaultNetworkRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }
}
