/*
 * Logging facade whose e method has an empty body, so calls output nothing.
 */
package com.jd.tv.smarthelper.utils;

/**
 * 自定义日志
 * 不需要输出日志的地方只需要把此类的 e（）方法置空即可。
 */

public class JLog {
    private static String TAG = "JDSmartSDK";

    public static void e(String className, String log) {
    }
}
