package com.bytedance.apm;

import android.app.Application;

import com.bytedance.apm.config.ApmInitConfig;
import com.bytedance.apm.config.ApmStartConfig;

/** Stand-in for the ByteDance APM (performance monitor): keeps the application; reports nothing. */
public final class Apm {
    private static final Apm INSTANCE = new Apm();

    private Apm() {
    }

    public static Apm getInstance() {
        return INSTANCE;
    }

    public void init(Application application, ApmInitConfig config) {
        ApmContext.setContext(application);
    }

    public void start(ApmStartConfig config) {
    }
}
