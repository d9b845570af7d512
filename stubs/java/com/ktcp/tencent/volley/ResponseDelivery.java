/*
 * postResponse marks the request delivered at once, then posts to the main looper, where a
 * cancelled request gets nothing.
 */
package com.ktcp.tencent.volley;

import android.os.Handler;
import android.os.Looper;

/** Replacement for the video SDK's Volley fork (not served): hands results and errors to the request on the main thread. */
public class ResponseDelivery {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public <T> void postResponse(final Request<T> request, final Response<T> response) {
        request.markDelivered();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                if (response.isSuccess()) {
                    request.deliverResponse(response.result, response.intermediate);
                } else {
                    request.deliverError(response.error);
                }
            }
        });
    }

    public void postError(final Request<?> request, final VolleyError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    request.deliverError(error);
                }
            }
        });
    }
}
