/*
 * Sends a POST to the request's full URL through HttpCore's shared Retrofit instance, choosing
 * between a form-encoded body and a JSON body. Both interface methods add the header l-rsa: 0, and
 * the raw Response with a String body comes back as an Observable.
 */
package com.ralsadex.ff.component.httpext.business;

import com.ralsadex.ff.component.core.http.core.HttpCore;
import com.ralsadex.ff.component.httpext.core.WrapperBaseApi;
import com.ralsadex.ff.component.httpext.entity.HttpPostRequest;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class HttpPostApi extends WrapperBaseApi<HttpPostRequest, Response<String>> {
    public HttpPostApi(HttpPostRequest request) {
        super(request);
    }

    @Override
    public Observable<Response<String>> buildObservable() {
        // A non-null, non-empty form map wins and is sent as form fields. A null or empty map
        // falls back to the JSONObject from getBody(), so when both are set the JSON body is never
        // sent.
        if(mRequest.getFormMap() != null && mRequest.getFormMap().size() != 0) {
            return getRetrofit().create(Api.class).apiForm(mRequest.getFullUrl(), mRequest.getFormMap());
        }else {
            return getRetrofit().create(Api.class).api(mRequest.getFullUrl(), mRequest.getBody());
        }
    }

    @Override
    protected Retrofit getRetrofit() {
        return HttpCore.getInstance().getRetrofit();
    }

    public interface Api {
        @Headers("l-rsa: 0")
        @POST
        Observable<Response<String>> api(@Url String url, @Body JSONObject json);

        @FormUrlEncoded
        @Headers("l-rsa: 0")
        @POST
        Observable<Response<String>> apiForm(@Url String url, @FieldMap Map<String, String> formMap);
    }
}
