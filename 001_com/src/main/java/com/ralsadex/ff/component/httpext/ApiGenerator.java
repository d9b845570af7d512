package com.ralsadex.ff.component.httpext;

import android.util.SparseArray;

import retrofit2.Retrofit;

/**
 * <p> Api {@link Retrofit} 创造机  </p>
 */
public final class ApiGenerator {
    /**
     * 第三方接口的标识
     * */
    public static final String THIRD_PARTY_HEADER = "ApiType:thirdParty";
    /**
     * api 的缓存
     * */
    private static final SparseArray<Object> apiServiceMap = new SparseArray<>(16);

    /**
     * Static helpers only; no instances.
     */
    private ApiGenerator() {
    }

    /**
     * 构建Api
     *
     * @param apiService 自定义的接口类
     * @return api
     */
    @SuppressWarnings("unchecked")
    public static <S> S createApi(Class<S> apiService) {
        return createApiWithRetrofit(RetrofitCreator.getRetrofit(), apiService);
    }

    /**
     * 构建Api，可指定基础域名
     *
     * @param retrofit   Retrofit
     * @param apiService 自定义的接口类
     * @return api
     */
    @SuppressWarnings("unchecked")
    public static <S> S createApiWithRetrofit(Retrofit retrofit, Class<S> apiService) {
        // Same lock as RetrofitCreator, so building clients and caching proxies do not interleave.
        synchronized (ApiGenerator.class) {
            Object api;
            // One proxy is cached per interface class for the process. A later call with a
            // different Retrofit still returns the first proxy.
            Integer key = apiService.hashCode();
            api = apiServiceMap.get(key);
            if (api == null) {
                api = retrofit.create(apiService);
                apiServiceMap.put(key, api);
            }
            return (S) api;
        }
    }
}
