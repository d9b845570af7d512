/*
 * Times each call of the shared client. The factory makes one listener per call, which notes when
 * the call starts. When the call ends or fails, it logs the elapsed milliseconds under the call's
 * URL without its query, and only while HttpCore has logging turned on.
 */
package com.ralsadex.ff.component.core.http.core.callback;

import com.ralsadex.ff.component.core.http.core.HttpCore;
import com.ralsadex.ff.component.utils.common.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/** Logs how long each call of the shared client took, by its URL without the query. */
public class HttpEvnetListener extends EventListener {

    private static final String TAG = "HttpEvent";
    private final String key;
    private long startNanos;

    public HttpEvnetListener(Call call) {
        // The key is worked out once from the request, so every log line of this call carries the
        // same label.
        key = genKey(call.request().url().toString());
    }

    /** The URL up to its query: "http://h/p?a=1" gives "http://h/p". */
    public static String genKey(String url) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    @Override
    public void callStart(Call call) {
        startNanos = System.nanoTime();
    }

    @Override
    public void callEnd(Call call) {
        log("end");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        log("failed " + ioe);
    }

    private void log(String what) {
        if (HttpCore.getInstance().isLogEnabled()) {
            // Dividing nanoseconds by 1,000,000 drops the remainder, so 2,499,999 ns is logged as
            // 2 ms.
            LogUtils.d(TAG, key + " " + what + " in " + (System.nanoTime() - startNanos) / 1_000_000 + " ms");
        }
    }

    public static class HttpEventFactory implements EventListener.Factory {
        @Override
        public EventListener create(Call call) {
            // Each call gets a fresh listener because startNanos is per-instance state, and a
            // shared listener would mix up the start times of overlapping calls.
            return new HttpEvnetListener(call);
        }
    }
}
