/*
 * Groups shared string and integer constants for device models, memory thresholds, animation
 * timing and platform levels; as interface fields they are implicitly public static final
 * compile-time constants, so callers may read them directly or by implementing the interface.
 */
package com.ralsadex.cyberui.middleware.util;

public interface LocalFeatureConst {

    /**
     * 型号
     */
    String PRODUCT_MODEL_963 = "ak30a5";
    String PRODUCT_MODEL_982 = "t982_ar31a8";
    String PRODUCT_MODEL_9652 = "tcl_m7642";
    String PRODUCT_MODEL_9653  = "tcl_mt5879_cn";

    /**
     * 内存给高的阈值
     */
    interface MemoryRecycleThreshold {
        // onStop 系统低内存阈值
        int ONSTOP_SYSMEMLEVEL_HIGH = 200;
        // onStop 系统中度内存阈值
        int ONSTOP_SYSMEMLEVEL_MEDIUM = 100;
        // onStop 内存低内存阈值
        int ONSTOP_MEMLEVEL_HIGH = 160;
        // onStop 内存中度内存阈值
        int ONSTOP_MEMLEVEL_MEDIUM = 80;
    }

    interface HorizontalPageInterpolatorType {
        int INTERPOLATOR_TYPE_HIGH = 1;
        int INTERPOLATOR_TYPE_MEDIUM = 2;
    }

    // 默认tab切换动画时长
    int TAB_SWITCH_DURATION_DEFAULT = 500;

    // 虚化单调曲线tab切换动画时长
    int TAB_SWITCH_DURATION_LINEAR = 250;

    int PAGE_SLIDE_DURATION_SHORT = 250;

    /**
     * Aliases the page slide duration, so both values are 250 and change together.
     */
    int TAB_SWITCH_DURATION_SHORT = PAGE_SLIDE_DURATION_SHORT;

    int PLATFORM_LEVEL_LOW = 1000;
    int PLATFORM_LEVEL_MEDIUM = 1370;
    int PLATFORM_LEVEL_HIGH = 1700;

    // 正常出图，动画强制执行 值为-1
    int ANIMER_TYPE_INIT = -1;
    // 正常动画，不执行反颤
    int ANIMER_TYPE_DEFAULT = 0;
    // 正常动画，执行反颤
    int ANIMER_TYPE_ANTISHAKE = 1;
}
