package com.ralsadex.ff.component.image.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralsadex.ff.component.image.fetcher.HttpMD5CheckUrlLoader;

/** Request options of an MD5-checked image: its disk cache strategy also goes to the fetcher. */
public class MD5CheckRequestOption extends RequestOptions {

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return super.diskCacheStrategy(strategy).set(HttpMD5CheckUrlLoader.DISKCACHESTRATEGY, strategy);
    }
}
