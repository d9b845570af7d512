/*
 * Issues a GET for the request's full URL through the Retrofit instance held by the HttpCore
 * singleton, sending the header l-rsa: 0. The raw Retrofit Response with a String body comes back
 * as an RxJava Observable. The service proxy is created anew on each buildObservable call.
 */
package com.ralsadex.ff.component.httpext.business;

import com.ralsadex.ff.component.core.http.core.HttpCore;
import com.ralsadex.ff.component.httpext.core.WrapperBaseApi;
import com.ralsadex.ff.component.httpext.entity.HttpRequest;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public class HttpGetApi extends WrapperBaseApi<HttpRequest, Response<String>> {
    public HttpGetApi(HttpRequest request) {
        super(request);
    }

    @Override
    public Observable<Response<String>> buildObservable() {
        return getRetrofit().create(Api.class).api(mRequest.getFullUrl());
    }

    @Override
    protected Retrofit getRetrofit() {
        return HttpCore.getInstance().getRetrofit();
    }

    public interface Api {
        @GET
        @Headers("l-rsa: 0")
        Observable<Response<String>> api(@Url String url);
    }
}
