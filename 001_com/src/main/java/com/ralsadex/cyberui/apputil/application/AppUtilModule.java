/*
 * Lazily created singleton holding one module-wide IAppUtilModuleCallback, which is set and read
 * by other code.
 */
package com.ralsadex.cyberui.apputil.application;

import com.ralsadex.cyberui.apputil.core.IAppUtilModuleCallback;

public class AppUtilModule {

    private static volatile AppUtilModule sAppUtilModule;

    /**
     * Null until setAppUtilModuleCallback is called, and each set replaces the previous callback.
     */
    private IAppUtilModuleCallback mAppUtilModuleCallback;

    private AppUtilModule() {

    }

    public static AppUtilModule getInstance() {
        if (sAppUtilModule == null) {
            synchronized (AppUtilModule.class) {
                if (sAppUtilModule == null) {
                    sAppUtilModule = new AppUtilModule();
                }
            }
        }
        return sAppUtilModule;
    }

    public IAppUtilModuleCallback getAppUtilModuleCallback() {
        return mAppUtilModuleCallback;
    }

    public void setAppUtilModuleCallback(IAppUtilModuleCallback mAppUtilModuleCallback) {
        this.mAppUtilModuleCallback = mAppUtilModuleCallback;
    }
}
