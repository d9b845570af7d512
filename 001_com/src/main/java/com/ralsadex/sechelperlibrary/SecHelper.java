/*
 * Loads the native library "sec_key_lib" once, when the class is first initialized. It exposes two
 * static wrappers that pass the context and app key to native methods with a fixed bits argument
 * of 16. One wrapper returns a String and the other returns a byte array.
 */
package com.ralsadex.sechelperlibrary;

import android.content.Context;

/**
 * 对外访问入口
 *
 */
public class SecHelper {
    static {
        // If the library can't be loaded, the error is raised on the first use of this class.
        System.loadLibrary("sec_key_lib");
    }

    public static String getSecKeyStr(Context context, String appKey) {
        return getSecKey(context, appKey, 16);
    }

    public static byte[] getSecKeyStr2(Context context, String appKey) {
        return getSecKey2(context, appKey, 16);
    }

    /**由native方法获取密钥*/
    private static native String getSecKey(Context context, String appKey, int bits);

    private static native byte[] getSecKey2(Context context, String appKey, int bits);
}
