package com.ralsadex.ff.component.utils.compat;

/**
 * 用于返回一些非数据结构的全局变量
 *
 */
public class Config {

    /**
     * 日志开关
     */
    public static boolean LOG_SWITCH = true;

}
