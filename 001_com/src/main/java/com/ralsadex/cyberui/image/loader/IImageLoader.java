/*
 * Describes a chainable image request: each method returns the loader, so a caller can write
 * load(url).setOnImageLoadCallback(callback).into(view), or use display in place of into.
 */
package com.ralsadex.cyberui.image.loader;

import android.view.View;

import com.ralsadex.cyberui.image.glide.target.OnImageLoadCallback;

public interface IImageLoader {
    /**
     * 加载图片
     *
     * @param imageUrl 图片链接
     */
    IImageLoader load(String imageUrl);

    /**
     * 获取图片并且显示
     */
    IImageLoader display();

    /**
     * 获取图片并且显示
     */
    IImageLoader into(View imageView);

    /**
     * 加载监听
     *
     * @param onImageLoadCallback 加载的时候监听
     */
    IImageLoader setOnImageLoadCallback(OnImageLoadCallback onImageLoadCallback);

}
