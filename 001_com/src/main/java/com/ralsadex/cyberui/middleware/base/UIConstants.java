/*
 * Integer offsets for aligning the sliding fragment container. Start and end share the value 60,
 * top is 200 and bottom is 0, so only the vertical edges differ.
 */
package com.ralsadex.cyberui.middleware.base;

public class UIConstants {

    /**
     * 滑动上下居上的值
     */
    public static final int FRAGMENT_CONTAINER_ALIGN_TOP = 200;
    /**
     * 滑动上下居下的值
     */
    public static final int FRAGMENT_CONTAINER_ALIGN_BOTTOM = 0;
    /**
     * 滑动上下居左的值
     */
    public static final int FRAGMENT_CONTAINER_ALIGN_START = 60;
    /**
     * 滑动上下居右的值
     */
    public static final int FRAGMENT_CONTAINER_ALIGN_END = 60;



}
