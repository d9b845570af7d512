/*
 * A Retrofit converter factory that picks Gson or SimpleXML for each service method from the value
 * of its Protocol annotation. "json" selects Gson, "xml" selects SimpleXML, and any other value or
 * no annotation falls back to Gson. Response conversion scans the annotations Retrofit passes for
 * the response. Request conversion scans only the method annotations and ignores the parameter
 * annotations.
 */
package com.ralsadex.ff.component.core.http.core.converters;

import com.ralsadex.ff.component.core.http.core.annotation.Protocol;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class ConverterFactory extends Converter.Factory {

    private static final String TAG = ConverterFactory.class.getSimpleName();

    /**
     * Both delegates are created once per ConverterFactory and reused for every method.
     */
    private final Converter.Factory xmlFactory;
    private final Converter.Factory jsonFactory;

    public static ConverterFactory create() {
        return new ConverterFactory();
    }

    public ConverterFactory() {
        this.xmlFactory = SimpleXmlConverterFactory.create();
        this.jsonFactory = GsonConverterFactory.create();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The first Protocol annotation with a recognised value decides. An unrecognised value
        // does not stop the scan, so a later match can still win.
        for (Annotation annotation : annotations) {
            if (annotation instanceof Protocol) {
                String value = ((Protocol) annotation).value();

                if ("json".equals(value)) {
                    return this.jsonFactory.responseBodyConverter(type, annotations, retrofit);
                }
                if ("xml".equals(value)) {
                    return this.xmlFactory.responseBodyConverter(type, annotations, retrofit);
                }
            }
        }
        // Gson's converter factory returns a converter for any type, so this factory never
        // declines. Any converter factory added after it is never consulted.
        return this.jsonFactory.responseBodyConverter(type, annotations, retrofit); //default json
    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only method-level annotations are checked here. A Protocol annotation on a parameter has
        // no effect.
        for (Annotation annotation : methodAnnotations) {
            if (annotation instanceof Protocol) {
                String value = ((Protocol) annotation).value();

                if ("json".equals(value)) {
                    return this.jsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
                }
                if ("xml".equals(value)) {
                    return this.xmlFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
                }
            }
        }
        return this.jsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit); //default json
    }

}
