/*
 * Caches the current process name, trying ActivityThread first and ProcessUtils second.
 */
package com.ralsadex.cyberui.middleware.util;

import android.app.ActivityThread;
import android.text.TextUtils;

import com.ralsadex.ff.component.utils.common.ProcessUtils;

public class WrapperProcessUtil {

    private static String mProcessName;

    public static String getCurrentProcessName() {
        // Only a non-empty name is cached, so an empty result is looked up again on the next call.
        if(TextUtils.isEmpty(mProcessName)) {
            mProcessName = getCurrentProcessNameByATT();
            if(TextUtils.isEmpty(mProcessName)) {
                mProcessName = ProcessUtils.getCurrentProcessName();
            }
        }
        return mProcessName;
    }

    private static String getCurrentProcessNameByATT() {
        return ActivityThread.currentProcessName();
    }
}
