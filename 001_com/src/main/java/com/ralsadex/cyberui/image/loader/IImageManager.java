/*
 * Declares request-wide controls for an image loading backend and the two backend type codes.
 */
package com.ralsadex.cyberui.image.loader;

import android.content.Context;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IImageManager {
    int TYPE_GLIDE_MD5 = 1;
    int TYPE_GLIDE_NOMD5 = 2;
    /**
     * With source retention, the IMAGELOADER_TYPE annotation lets lint limit an annotated int to 1
     * or 2; it is absent at run time.
     */
    @IntDef(value = {
            TYPE_GLIDE_MD5,
            TYPE_GLIDE_NOMD5
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface IMAGELOADER_TYPE {
    }


    /**
     * 清除磁盘缓存
     */
    void clearDiskCache(Context context);

    /**
     * Resumes the paused image requests.
     *
     * @param context The context whose requests are resumed.
     */
    void resumeAllRequests(Context context);

    void cancleAllRequests(Context context);

    void pauseAllRequests(Context context);

}
