package com.tencent.qqlive.tvkplayer.moduleupdate.updater;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.moduleupdate.ModuleUpdaterImpl;

/**
 * Holds a single ModuleUpdaterImpl for the process. Whichever of init or getInstance runs first
 * creates it, and later calls reuse it.
 */
public class UpdateManagerProvider {
    /**
     * The field is volatile so the double-checked locking below never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile ModuleUpdaterImpl INSTANCE;

    private UpdateManagerProvider() {
    }

    /**
     * Has an effect only on the first call. Once an instance exists, a different userDir passed
     * here is ignored.
     */
    public static void init(Context context, String userDir) throws Exception {
        if (INSTANCE == null) {
            synchronized (UpdateManagerProvider.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ModuleUpdaterImpl(context, userDir);
                }
            }
        }
    }

    /**
     * Without a prior init, this builds the instance with a null ModuleHelper (the default one), and that instance
     * stays for all later callers.
     */
    public static UpdateManager getInstance(Context context) throws Exception {
        if (INSTANCE == null) {
            synchronized (UpdateManagerProvider.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ModuleUpdaterImpl(context, (ModuleHelper) null);
                }
            }
        }
        return INSTANCE;
    }
}
