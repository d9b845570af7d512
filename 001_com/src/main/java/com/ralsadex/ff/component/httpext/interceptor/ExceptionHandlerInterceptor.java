/*
 * Runs the rest of the chain and turns every exception it throws into a NetworkException that
 * carries the request URL. The code is 3 when the device reports no connection, 7 for a socket
 * timeout, and 8 for anything else, and the second argument is always 0.
 */
package com.ralsadex.ff.component.httpext.interceptor;

import com.ralsadex.ff.component.httpext.exception.NetworkException;
import com.ralsadex.ff.component.utils.common.NetworkUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异常处理拦截器
 */
public class ExceptionHandlerInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        long start = System.currentTimeMillis();
        Request request = chain.request();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // Connectivity is checked first, so a timeout that happens while offline is reported
            // as 3, not 7. The helper always throws, so control never reaches the checks below in
            // that case.
            if (!NetworkUtils.isConnected()) {
                //网络不可用
                throwNetworkException(3, e, request);
            }

            if (e instanceof SocketTimeoutException) {
                //请求超时
                throwNetworkException(7, e, request);
            } else if (e instanceof UnknownHostException) {

            }
            // 其他异常
            throw new NetworkException(8, 0, e, request.url().url());
        } catch (Exception e) {
            // 其他异常
            throw new NetworkException(8, 0, e, request.url().url());
        }
        long end = System.currentTimeMillis();
        return response;
    }

    private void throwNetworkException(int code, Throwable throwable, Request request) throws NetworkException {
        throw new NetworkException(code, 0, throwable, request.url().url());
    }

    /**
     * 获取request中的Host字段
     */
    private String getHost(Request request) {
        return request.header("Host");
    }

}
