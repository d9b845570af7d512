/*
 * A Retrofit converter factory for plain text only. A String request body is sent as UTF-8
 * text/plain, and a String response is read whole as text. For any other type both methods return
 * null, so Retrofit asks the next factory.
 */
package com.ralsadex.ff.component.httpext.converter.string;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** Plain text: a String body is sent as it is, a String answer is its text. */
public final class StringConverterFactory extends Converter.Factory {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // ResponseBody.string reads the full body into memory and decodes it in the charset of its
        // content type, falling back to UTF-8 when none is named.
        return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return type == String.class ? (Converter<String, RequestBody>) s -> RequestBody.create(TEXT, s) : null;
    }
}
