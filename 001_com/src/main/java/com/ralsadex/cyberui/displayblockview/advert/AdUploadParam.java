/*
 * Names the JSON keys of the ad show and click reports. LAUNCHER_ID and DATA sit at the root, and
 * the rest sit in each record of the data array.
 */
package com.ralsadex.cyberui.displayblockview.advert;

public class AdUploadParam
{
    public static String LAUNCHER_ID = "launcher_id";
    public static String DATA        = "data";

    public static String TEMPLATE_ID  = "template_id";
    public static String TAB_ID       = "tab_id";
    public static String BLOCK_ID     = "block_id";
    public static String RES_ID       = "res_id";
    public static String START_TIME   = "start_time";
    public static String CLICK_TIME   = "click_time";
    public static String DURATION     = "duration";

    /**
     * Used only in click records; show records use START_TIME and DURATION instead.
     */
    public static String TOPIC_ID     = "topic_id";
    public static String CLICK_URL    = "click_url";
}
