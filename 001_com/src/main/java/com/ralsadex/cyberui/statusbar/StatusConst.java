/*
 * Holds mutable global status flags and constants for time sync, network state and template id.
 */
package com.ralsadex.cyberui.statusbar;

public class StatusConst {
    // 时间同步结果状态:2完成,3等待完成,4失败
    public static int isTimeHasSync = 4;
    public static boolean oldNetState = false;

    public static final int SYNCTIME_SUCCESS = 2;
    public static final int SYNCTIME_ING = 3;
    public static final int SYNCTIME_FAIL = 4;
    public static int templateid = -1;
    public static final String sysFlagName = "sys.cyberui.panel_update";

    /**
     * True when sync is done or in progress, and false for failure or any other value, including
     * the default of 4.
     */
    public static boolean isNotNeedReloadStatus() {
        if (isTimeHasSync == SYNCTIME_SUCCESS || isTimeHasSync == SYNCTIME_ING) {
            return true;
        }
        return false;
    }
}
