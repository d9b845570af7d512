/*
 * Static hook that holds one registered ICommonRunnable, which builds a VideoProp from integer
 * parameters; a later registration replaces the earlier one.
 */
package com.ralsadex.cyberui.block.util;

import com.ralsadex.cyberui.middleware.ICommonRunnable;

public class VideoPropInfo {
    private static ICommonRunnable<VideoProp, Integer> mRunnable;

    public static void rigister(ICommonRunnable<VideoProp, Integer> runnable) {
        mRunnable = runnable;
    }

    public static VideoProp get(Integer... params) {
        // The field is read once, so the null check and the call use the same runnable; get
        // returns null when none is registered.
        ICommonRunnable<VideoProp, Integer> runnable = mRunnable;
        if (runnable == null) {
            return null;
        }
        return runnable.run(params);
    }

    public static void unRegister() {
        mRunnable = null;
    }
}
