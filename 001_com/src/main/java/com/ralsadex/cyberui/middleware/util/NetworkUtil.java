package com.ralsadex.cyberui.middleware.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.net.InetSocketAddress;
import java.net.Socket;

/** Network state of the device and reachability of a server. */
public class NetworkUtil {
    private static final int CONNECT_TIMEOUT = 3000;

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(ContextUtil.getContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when a connection to the server of the address (a URL or a host) opens in time. */
    public static boolean isServerReachable(String address) {
        Uri uri = Uri.parse(address.contains("://") ? address : "http://" + address);
        if (uri.getHost() == null) {
            return false;
        }
        int port = uri.getPort() > 0 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
