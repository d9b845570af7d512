/*
 * System property keys that switch logging on, a fixed HTTP timeout, and mutable static state
 * shared by whichever code reads or sets it.
 */
package com.ralsadex.cyberui.middleware.base.data;

public class Constant {

    public final static String KEY_PRODUCT_MODEL = "ro.product.model";

    public final static int HTTP_TIMEOUT = 30000;

    /**
     * recommendLast的位置
     */
    public static int recommendLastFocusIndex;

    /**
     * log日志打印的控制
     */
    public static final String IS_OPEN_LOG = "persist.sys.cyberui.log";
    /**
     * cyberui的trace日志打印的控制
     */
    public static final String IS_OPEN_TRACES = "persist.sys.cyberui.traces";

    /**
     *控制SDK日志的开关
     */
    public static final String IS_OPEN_SDK_LOG = "persist.sys.cyberui.sdk.log";

    /**
     * Key for the log level, read separately from the on/off switches above.
     */
    public static final String LAUNCHER_LOG_LEVEL = "persist.sys.cyberui.loglevel";


    /**
     * These start empty and are public and non-final, so whatever code assigns them sets the value
     * every reader sees.
     */
    public  static String GET_ENCRYPR_DOMAIN = "";
    public  static String GET_ENCRYPR_URL = "";
    public static final String ENCRYPT_DOMAIN_ADDRESS = "https://service.api.example";

}
