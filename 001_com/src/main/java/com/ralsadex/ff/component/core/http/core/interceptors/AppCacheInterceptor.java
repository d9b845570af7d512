package com.ralsadex.ff.component.core.http.core.interceptors;

import com.ralsadex.ff.component.core.http.core.HttpCore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lets the client's disk cache keep the answers of the hosts added with HttpCore.addUrl (image
 * hosts): a successful answer from one of them is marked cacheable for a day.
 */
public class AppCacheInterceptor implements Interceptor {

    private static final int MAX_AGE_SECONDS = 24 * 60 * 60;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String url = request.url().toString();
        for (String prefix : HttpCore.getInstance().getUrlList()) {
            if (prefix != null && !prefix.isEmpty() && url.startsWith(prefix) && response.isSuccessful()) {
                return response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + MAX_AGE_SECONDS)
                        .build();
            }
        }
        return response;
    }
}
