/*
 * Reports whether the active network is connected, using the context held by UniSDKShell.
 */
package com.tencent.ktsdk.common.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;

public class NetworkUtils2 {

    /**
     * 判断网络是否连接
     *
     * @return true or false
     */
    public static boolean isNetworkConnected() {
        // Returns false when the context or the connectivity service is missing, when no network
        // is active, or when an exception is thrown. A true result needs both isConnected and the
        // CONNECTED state.
        try {
            Context context = UniSDKShell.getContext();
            if (context == null) {
                return false;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            CommonLog.error("CommonNetworkUtils", "### isNetworkConnect ex:" + e.toString());
        }

        return false;
    }
}
