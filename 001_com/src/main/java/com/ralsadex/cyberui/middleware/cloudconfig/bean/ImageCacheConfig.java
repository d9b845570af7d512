/*
 * Turns a config entry holding JSON into an ImageCache of three size strings, and keeps the result
 * after the first getData call. Fields that the JSON leaves out keep the values from ImageCache's
 * field initialisers. When the entry has no value at all, an ImageCache holding only those
 * defaults is built and kept instead.
 */
package com.ralsadex.cyberui.middleware.cloudconfig.bean;

import com.google.gson.Gson;

/**
 * @description 管理缓存云配置
 */

public class ImageCacheConfig extends BaseCloudConfig<ImageCacheConfig.ImageCache> {
    public ImageCacheConfig(NetCloudConfigBean bean) {
        super(bean);
    }

    /**
     * Filled by the first getData call and returned unchanged after that, so a later change to the
     * entry's value is not seen.
     */
    private ImageCache mCache;

    /**
     * Stored as decimal strings to match the String fields of ImageCache, which start from these
     * values.
     */
    public static final String DEFAULT_CACHE_MAX = "524288000";
    public static final String DEFAULT_CACHE_MEDIUM = "209715200";
    public static final String DEFAULT_CACHE_MIN = "157286400";

    public static class ImageCache{
        String cacheMax = DEFAULT_CACHE_MAX;
        String cacheMedium = DEFAULT_CACHE_MEDIUM;
        String cacheMin = DEFAULT_CACHE_MIN;

        public String getCacheMax() {
            return cacheMax;
        }

        public void setCacheMax(String cacheMax) {
            this.cacheMax = cacheMax;
        }

        public String getCacheMedium() {
            return cacheMedium;
        }

        public void setCacheMedium(String cacheMedium) {
            this.cacheMedium = cacheMedium;
        }

        public String getCacheMin() {
            return cacheMin;
        }

        public void setCacheMin(String cacheMin) {
            this.cacheMin = cacheMin;
        }

        @Override
        public String toString() {
            return "ImageCache{" +
                    "cacheMax='" + cacheMax + '\'' +
                    ", cacheMedium='" + cacheMedium + '\'' +
                    ", cacheMin='" + cacheMin + '\'' +
                    '}';
        }
    }

    @Override
    public ImageCache getData() {
        // A cache hit returns the same instance every time, so calling a setter on it affects
        // every later caller.
        if(mCache != null){
            return mCache;
        }else if(netBean.getValue() != null){
            String result = netBean.getValue();
            mCache = new Gson().fromJson(result, ImageCache.class);
            return mCache;
        }
        // With no value, fall back to an all-default instance and cache that too.
        mCache = new ImageCache();
        return mCache;
    }
}
