/*
 * Forwards each Volley log call to CommonLog at the matching level and returns CommonLog's result.
 */
package com.tencent.ktsdk.common.request;

import com.ktcp.tencent.volley.LogListener;
import com.tencent.ktsdk.common.log.CommonLog;

public class VolleyLogListener implements LogListener {
    @Override
    public int d(String TAG, String msg) {
        return CommonLog.debug(TAG, msg);
    }

    @Override
    public int d(String TAG, String msg, Throwable tr) {
        // The Throwable is dropped here, in the i and v overloads that take one, and in the
        // three-argument w. Only e with a Throwable passes it to CommonLog.
        return CommonLog.debug(TAG, msg);
    }

    @Override
    public int e(String TAG, String msg) {
        return CommonLog.error(TAG, msg);
    }

    @Override
    public int e(String TAG, String msg, Throwable tr) {
        return CommonLog.logThrowableWithMessage(TAG, msg, tr);
    }

    @Override
    public int i(String TAG, String msg) {
        return CommonLog.info(TAG, msg);
    }

    @Override
    public int i(String TAG, String msg, Throwable tr) {
        return CommonLog.info(TAG, msg);
    }

    @Override
    public int v(String TAG, String msg) {
        return CommonLog.verbose(TAG, msg);
    }

    @Override
    public int v(String TAG, String msg, Throwable tr) {
        return CommonLog.verbose(TAG, msg);
    }

    @Override
    public int w(String TAG, String msg) {
        return CommonLog.warn(TAG, msg);
    }

    @Override
    public int w(String TAG, Throwable tr) {
        // With only a Throwable, its message becomes the log text; a null Throwable logs an empty
        // string.
        return CommonLog.warn(TAG, tr == null ? "" : tr.getMessage());
    }

    @Override
    public int w(String TAG, String msg, Throwable tr) {
        return CommonLog.warn(TAG, msg);
    }
}
