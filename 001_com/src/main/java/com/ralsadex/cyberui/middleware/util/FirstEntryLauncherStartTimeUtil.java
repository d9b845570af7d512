/*
 * Holds one process-wide mutable start time, -1 until code assigns it.
 */
package com.ralsadex.cyberui.middleware.util;

public class FirstEntryLauncherStartTimeUtil {

    public static long firstEntryLauncherStartTime = -1;
}
