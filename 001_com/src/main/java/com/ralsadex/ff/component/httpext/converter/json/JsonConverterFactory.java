package com.ralsadex.ff.component.httpext.converter.json;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Answers read as text (String) or as a JSONObject, both checked against their signature; a
 * JSONObject body is sent as JSON. Other types go to the next factory.
 */
public final class JsonConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            return new JsonStringResponseBodyConverter();
        }
        if (type == JSONObject.class) {
            return new JsonObjectResponseBodyConverter<JSONObject>();
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == JSONObject.class) {
            return (Converter<JSONObject, RequestBody>) json -> RequestBody.create(JSON, json.toString());
        }
        return null;
    }
}
