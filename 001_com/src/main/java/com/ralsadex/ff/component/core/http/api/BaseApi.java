/*
 * Base for request classes whose annotated fields become the request body. Subclasses call
 * getJsonBody or getXmlBody, which build the map through ApiParseFactory and serialise it. They
 * call createApi to get a Retrofit service from the shared HttpCore instance. They override build
 * or buildObservable to supply the request stream; otherwise those methods return null.
 */
package com.ralsadex.ff.component.core.http.api;

import com.ralsadex.ff.component.core.http.core.HttpCore;
import com.ralsadex.ff.component.core.http.core.XmlUtils;
import com.ralsadex.ff.component.utils.common.GsonUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

public abstract class BaseApi<Response> {
    private String host;

    public BaseApi() {
        initialize();
    }

    protected Map<String, Object> getRequestMap() {
        // Reads the fields again on every call, so values set after construction are included.
        return ApiParseFactory.parseRequestMap(this);
    }

    protected RequestBody getJsonBody() {
        return getJsonBody(GsonUtils.toJson(getRequestMap()));
    }

    protected RequestBody getJsonBody(String json) {
        // OkHttp encodes the string in the charset named by the media type, which here is UTF-8.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    protected RequestBody getXmlBody() {
        return getXmlBody(XmlUtils.toXml(getRequestMap()));
    }

    protected RequestBody getXmlBody(String xml) {
        return RequestBody.create(MediaType.parse("application/xml; charset=utf-8"), xml);
    }

    protected String getUrl(String baseUrl, String subUrl) {
        // Plain concatenation, so any slash between the two parts must come from the caller.
        return String.format("%s%s", baseUrl, subUrl);
    }

    protected <T> T createApi(Class<T> cls) {
        return getRetrofit().create(cls);
    }

    protected <T> T createApi(Class<T> cls, OkHttpClient okHttpClient) {
        // newBuilder copies the shared configuration, so only this service uses the given client
        // and the shared Retrofit stays unchanged.
        return getRetrofit().newBuilder().client(okHttpClient).build().create(cls);
    }

    protected Retrofit getRetrofit() {
        return HttpCore.getInstance().getRetrofit();
    }

    public Flowable<Response> build() {
        return null;
    }

    public Observable<Response> buildObservable() {
        return null;
    }

    private void initialize() {
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
