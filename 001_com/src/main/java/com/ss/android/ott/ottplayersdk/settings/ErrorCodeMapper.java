/*
 * Turns a request failure into an integer error code by checking the throwable against exception
 * types in a fixed order and logging some cases. Afterwards, when a context is given and the
 * network is off, a timeout or I/O code is replaced with 12.
 */
package com.ss.android.ott.ottplayersdk.settings;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.ss.android.ott.ottplayersdk.network.NetworkUtilsCompat;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;

public class ErrorCodeMapper {
    public static int getErrorCode(Context context, Throwable ex) {
        int error;
        // Socket, SSL and both timeout exceptions are IOExceptions, so the IOException branch must
        // stay after them or they would all map to 15.
        if (ex instanceof ConnectTimeoutException) {
            error = 13;
        } else if (ex instanceof SocketTimeoutException) {
            error = 14;
        } else if (ex instanceof SocketException) {
            Logger.v("HttpUtils", "api socket exception: " + ex);
            error = 15;
        } else if (ex instanceof SSLPeerUnverifiedException) {
            error = 21;
            Logger.v("HttpUtils", "api ssl exception: " + ex);
        } else if (ex instanceof HttpResponseException) {
            HttpResponseException e = (HttpResponseException) ex;
            // A 503 status gives 19, and any other status gives 16.
            if (e.getStatusCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
                error = 19;
            } else {
                error = 16;
            }
            Logger.w("HttpUtils", "server error: " + ex);
        } else if (ex instanceof IOException) {
            Logger.v("HttpUtils", "api io exception: " + ex);
            error = 15;
        } else {
            error = 18;
            Logger.w("HttpUtils", "api exception: " + ex);
        }

        // Example: a SocketTimeoutException gives 14. With a non-null context and no network the
        // result becomes 12, but with a null context it stays 14.
        if(context != null){
            boolean detectConnection = error == 15 || error == 14;
            if(detectConnection && !NetworkUtilsCompat.isNetworkOn()){
                return 12;
            }
        }

        return error;
    }
}
