package com.bytedance.apm;

import android.content.Context;

/** Stand-in for the ByteDance APM context: the application that Apm was started with. */
public final class ApmContext {
    private static Context context;

    private ApmContext() {
    }

    public static Context getContext() {
        return context;
    }

    static void setContext(Context c) {
        context = c;
    }
}
