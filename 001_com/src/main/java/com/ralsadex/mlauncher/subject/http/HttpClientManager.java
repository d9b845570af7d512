/*
 * Builds one shared Retrofit instance on first use and hands out Retrofit service proxies from it.
 * The constructor reads system properties to pick the base URL and the logging level, adds the
 * interceptors, and attaches a Gson converter. Both create methods use that same client, base URL
 * and converter.
 */
package com.ralsadex.mlauncher.subject.http;

import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.ff.component.httpext.interceptor.AddParamsInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClientManager {

    private final Retrofit mRetrofit;

    private HttpClientManager () {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Logging is off by default; only DEBUG mode raises it to BASIC.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        String url = MSystemProperties.getInstance().get(SERVER_URL_KEY, RELEASE_URL);

        // The test host replaces the URL even when SERVER_URL_KEY is set, because url is
        // reassigned after that lookup.
        if (DEBUG.equals(MSystemProperties.getInstance().get(ENVIRONMENT_KEY, ""))) {
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            url = TEST_URL;
        }

        builder.addInterceptor(new AddParamsInterceptor());
        // OkHttp runs application interceptors in the order they are added, so the logger sees
        // each request after AddParamsInterceptor has handled it.
        builder.addInterceptor(httpLoggingInterceptor);

        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    public SubjectDetailService createSubjectDetailService() {
        return mRetrofit.create(SubjectDetailService.class);
    }

    public SubjectCollectionService createSubjectCollectionService() {
        return mRetrofit.create(SubjectCollectionService.class);
    }

    public static HttpClientManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that happen only once, even across threads.
     */
    private static class Singleton {
        public static final HttpClientManager INSTANCE = new HttpClientManager();
    }

    private static final String ENVIRONMENT_KEY = "persist.ml.mode";
    /** When set, the subject server's base URL (ending in '/') instead of the release host. */
    private static final String SERVER_URL_KEY = "persist.ml.subject.url";
    private static final String DEBUG = "DEBUG";
    private static final String TEST_URL = "https://test.api.example/";
    private static final String RELEASE_URL = "https://api.example/";
}
