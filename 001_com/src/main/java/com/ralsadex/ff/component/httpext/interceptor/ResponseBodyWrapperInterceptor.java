/*
 * Replaces each response body with a ResponseBodyWrapper that also holds the l_sign header value
 * and the request URL, so both travel with the body to whoever reads it. Headers are dumped to the
 * log only for some URLs.
 */
package com.ralsadex.ff.component.httpext.interceptor;

import android.util.Log;

import com.ralsadex.ff.component.httpext.entity.ResponseBodyWrapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 返回结果/签名 包装拦截器
 * 在okhttp返回响应后获取签名结果及响应body保存在ResponseBodyWrapper中
 */
public class ResponseBodyWrapperInterceptor implements Interceptor {
    private final static String TAG = ResponseBodyWrapperInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        ResponseBody body = response.body();
        /**
         * 获取响应签名
         */
        String signature = response.header("l_sign", "");

        ResponseBodyWrapper responseBodyWrapper = new ResponseBodyWrapper(body);


        printResponseHeader(request.url().toString(), response.headers());


        /**
         * 保存请求结果及签名至ResponseBodyWrapper中
         */
        responseBodyWrapper.setSign(signature);
        responseBodyWrapper.setParamUrl(request.url().toString());

        // The rebuilt copy returned here, not the original response, is what earlier interceptors
        // and the caller receive.
        return response.newBuilder()
                .body(responseBodyWrapper)
                .build();
    }

    /**
     * The URL is matched by substring, so any URL containing getLayout or getContent, even in its
     * query, has each header name logged with all its values. Every other URL logs a single
     * verbose line.
     */
    private void printResponseHeader(String url, Headers headers) {
        if (url.contains("getLayout")
                || (url.contains("getContent"))) {

            try {
                Map<String, List<String>> hearderMap = headers.toMultimap();
                Log.d(TAG, "Header...\n");

                //打印Map携带信息
                for (Map.Entry entry : hearderMap.entrySet()) {

                    Log.d(TAG, "Key : " + entry.getKey() + " ,Value : " + entry.getValue());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Log.v(TAG, "param_url not contains");
        }
    }
}
