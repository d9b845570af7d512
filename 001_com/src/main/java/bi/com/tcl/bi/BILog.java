/*
 * Writes BI error and info logs under one fixed tag, prefixing each message with the calling
 * thread's name and ending it with a newline.
 */
package bi.com.tcl.bi;

import android.util.Log;

public class BILog {

    private static final String TAG_PRIVATE = "BI_SDK __9.5";

    public static void e(String msg) {
        Log.e(TAG_PRIVATE, Thread.currentThread().getName() + " : " + msg + "\n");
    }

    public static void i(String msg) {
        Log.i(TAG_PRIVATE, Thread.currentThread().getName() + " : " + msg + "\n");
    }
}
