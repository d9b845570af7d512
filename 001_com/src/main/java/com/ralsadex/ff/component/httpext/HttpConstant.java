/*
 * Holds the default base URL that getRetrofit hands to the Retrofit builder.
 */
package com.ralsadex.ff.component.httpext;

public class HttpConstant {

    // 接口根地址
     public final static String URL_ROOT = "http://api.example/api/v2/";
}
