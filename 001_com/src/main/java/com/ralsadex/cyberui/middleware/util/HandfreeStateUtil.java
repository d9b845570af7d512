/*
 * Reports whether hands-free mode is on. When isInit is true it returns the stored handfreeState;
 * otherwise it reads the persist.walleve.handfree system property, where only "1" means on, and
 * stores the result.
 */
package com.ralsadex.cyberui.middleware.util;

public class HandfreeStateUtil {

    public static boolean isInit = false;
    public static boolean handfreeState;

    public static boolean getHandfreeState() {
        if (isInit) {
            return handfreeState;
        } else {
            if ("1".equals(MSystemProperties.getInstance().get("persist.walleve.handfree", "0"))) {
                handfreeState = true;
                return handfreeState;
            } else {
                handfreeState = false;
                return handfreeState;
            }
        }
    }
}
