package com.ralsadex.cyberui;

/**
 * 描述：不同的编译环境(flavor)下用的常量
 */

public class FlavorConst {
    /* apm开关 */
    public static final boolean OPENAPM = true;
    
    /* 是否开启 MSystemProperties 替换 */
    public static final boolean OPENHOOK_MSYSTEMPROPERTIES = false;
}
