package com.ktcp.tencent.volley;

/** Replacement for the video SDK's Volley fork (not served): how long a request waits and how often it is sent again. */
public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Prepares another try, or throws the error when none is left. */
    void retry(VolleyError error) throws VolleyError;
}
