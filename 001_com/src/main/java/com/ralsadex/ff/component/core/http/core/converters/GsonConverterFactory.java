/*
 * A Retrofit converter factory that sends every request and response conversion to Retrofit's Gson
 * converter. That converter is built over the Gson from GsonUtils, so that Gson's configuration
 * decides how API models are written and read.
 */
package com.ralsadex.ff.component.core.http.core.converters;

import com.ralsadex.ff.component.utils.common.GsonUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** JSON bodies through the launcher's shared Gson, handed on to Retrofit's Gson converter. */
public final class GsonConverterFactory extends Converter.Factory {

    /**
     * Each instance builds its own delegate, and create() always returns a new instance.
     */
    private final Converter.Factory delegate = retrofit2.converter.gson.GsonConverterFactory.create(GsonUtils.getGson());

    public static GsonConverterFactory create() {
        return new GsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The delegate's answer is returned as it is. Retrofit's Gson factory takes any type, so
        // for bodies a factory registered after this one is never reached.
        return delegate.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
