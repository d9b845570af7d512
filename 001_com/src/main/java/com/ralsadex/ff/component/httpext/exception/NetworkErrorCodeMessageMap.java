/*
 * Defines the network error codes, their user messages in a static SparseArray, and a fixed error
 * JSON.
 */
package com.ralsadex.ff.component.httpext.exception;

import android.util.SparseArray;

public class NetworkErrorCodeMessageMap {

    protected static SparseArray<String> map;

    public static final int TASK_SUCCESS = 0;
    /**
     * Has no message entry, so getMessage(TASK_CANCEL) returns null.
     */
    public static final int TASK_CANCEL = 1;
    public static final int NETWORK_NOT_AVAILABLE = 3;
    public static final int NETWORK_TRANSMISSION_ERROR = 4;
    public static final int NETWORK_TIMEOUT = 7;
    public static final int OTHER_ERROR = 8;
    public static final int OTHER_ERROR_UNKNOWN_HOST = 10;
    public static final int API_PARSE_JSON_ERROR = 25;

    /**
     * The converters substitute this text for a body whose signature check fails.
     */
    public static final String ERROR_1000 = "{\"error_code\":1000}";

    static {
        map = new SparseArray<>();
        map.put(TASK_SUCCESS, "操作成功");
        map.put(NETWORK_NOT_AVAILABLE, "网络已断开，请检查网络连接后重试");
        map.put(NETWORK_TRANSMISSION_ERROR, "数据传输失败，请稍后重试");
        map.put(NETWORK_TIMEOUT, "网络不给力，请稍后重试");
        map.put(OTHER_ERROR, "操作失败，请稍后重试");
        // Shares its message with OTHER_ERROR.
        map.put(OTHER_ERROR_UNKNOWN_HOST, "操作失败，请稍后重试");
        map.put(API_PARSE_JSON_ERROR, "数据错误，请稍后重试");
    }

    /**
     * SparseArray.get returns null for an unmapped code, for example 1 or 1000, so exception
     * messages can be null.
     */
    public static String getMessage(int code) {
        return map.get(code);
    }
}
