package com.tencent.qqlive.core;

import android.text.TextUtils;

import com.ktcp.tencent.volley.AuthFailureError;
import com.ktcp.tencent.volley.NetworkResponse;
import com.ktcp.tencent.volley.Request;
import com.ktcp.tencent.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the app's network engine: it builds its own URL, sends the common cookie, and
 * carries the request mode (2 normal, 3 network only, 4 with a logic timeout after which the
 * cached answer is used) and the server's return code.
 */
public abstract class BaseRequestHandler<T> extends Request<T> {
    /** The server's return code of the last answer (0 when it succeeded). */
    public int mReturnCode;

    private int requestMode;
    private int logicTimeOutMode;
    private long logicTimeOut;
    private boolean isCacheDelay = true;

    public BaseRequestHandler() {
        this(null, null);
    }

    public BaseRequestHandler(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    protected abstract String makeRequestUrl();

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    public abstract String getRequstName();

    public abstract String getCommonCookie();

    /** Told the access quality of each CGI call; the SDK's requests report none. */
    public abstract void reportCgiAccessQuality(String cgiName, String host, int totalTime, int stageFirstReqTime,
                                                int stageFirstRspTime, int stageSecondReqTime, int stageSecondRspTime,
                                                int netEstab, String destIp, int destPort, int protocolType,
                                                int retCode, int result);

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public int getRequestMode() {
        return requestMode;
    }

    public int getLogicTimeOutMode() {
        return logicTimeOutMode;
    }

    public void setLogicTimeOut(long logicTimeOut) {
        this.logicTimeOut = logicTimeOut;
    }

    /** The logic timeout of the given mode, in ms. */
    public long getLogicTimeOut(int mode) {
        return logicTimeOut;
    }

    /** false once the cached answer has been delivered in place of a late network one. */
    public void setIsCahceDelay(boolean isCacheDelay) {
        this.isCacheDelay = isCacheDelay;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        String cookie = getCommonCookie();
        if (TextUtils.isEmpty(cookie)) {
            return super.getHeaders();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", cookie);
        return headers;
    }
}
