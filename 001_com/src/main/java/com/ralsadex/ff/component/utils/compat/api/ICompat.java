package com.ralsadex.ff.component.utils.compat.api;

import android.content.Context;

/**
 * 包含公版方法与定制方法
 *
 */
public interface ICompat {


    /**
     * 判断是否为海外版本
     */
    boolean isOverseas(Context context);

    /**
     * 判断当前设备是否属于电视版本的设备类型
     */
    boolean isTelevision(Context context);

    /**
     * 判断当前设备的手机版本的设备
     */
    boolean isPhone(Context context);

    /**
     * 判断当前的设备是否属于平板版本的设备
     */
    boolean isTablet(Context context);

    /**
     * 判断当前的设备是否属于手表版本的设备
     */
    boolean isWatch(Context context);


}
