/*
 * Passes each request on and turns a failed response whose code is 401, 404 or 409 into a
 * StatusCodeException carrying the URL and code; every other response is returned unchanged.
 */
package com.ralsadex.ff.component.core.http.core.interceptors;

import com.ralsadex.ff.component.core.http.core.exception.StatusCodeException;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 特定码拦截器
 */
public class StatusCodeInterceptor implements Interceptor {

    public static final int UNAUTHORIZED = 401;
    public static final int NOT_FOUND = 404;
    public static final int CONFLICT = 409;

    private static ArrayList<Integer> sStatusCodeArray;

    static {
        sStatusCodeArray = new ArrayList<>();
        sStatusCodeArray.add(UNAUTHORIZED);
        sStatusCodeArray.add(NOT_FOUND);
        sStatusCodeArray.add(CONFLICT);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response response = chain.proceed(originalRequest);

        // A 500, for example, is not in the list and is returned; closing first releases the
        // response before the exception takes its place.
        if (!response.isSuccessful() && sStatusCodeArray.contains(response.code())) {
            response.close();
            throw new StatusCodeException(response.request().url().toString(), response.code());
        }

        return response;
    }
}
