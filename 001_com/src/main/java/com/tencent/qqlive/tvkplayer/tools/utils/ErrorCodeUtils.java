package com.tencent.qqlive.tvkplayer.tools.utils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/** The error code of a failed request, by what failed. */
public class ErrorCodeUtils {
    /** 0 none, 1 unknown host, 2 time-out, 3 refused connection, 4 other I/O, 5 anything else. */
    public static int getErrorCode(Throwable e) {
        if (e == null) {
            return 0;
        }
        if (e instanceof UnknownHostException) {
            return 1;
        }
        if (e instanceof SocketTimeoutException) {
            return 2;
        }
        if (e instanceof ConnectException) {
            return 3;
        }
        return e instanceof java.io.IOException ? 4 : 5;
    }
}
