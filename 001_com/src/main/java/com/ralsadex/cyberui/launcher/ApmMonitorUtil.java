/*
 * Supplies a static APM setup hook whose body does nothing.
 */
package com.ralsadex.cyberui.launcher;

import android.app.Application;

public class ApmMonitorUtil {

    public static void initAPM(Application context, boolean debug) {
    }
}
