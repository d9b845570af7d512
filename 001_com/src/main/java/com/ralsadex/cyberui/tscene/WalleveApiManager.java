/*
 * Keeps one lazily created holder whose constructor builds a WalleveApi from the application
 * context; callers reach it through getInstance().getApi().
 */
package com.ralsadex.cyberui.tscene;

import android.app.Application;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.walleve.wallevehelperhot.WalleveApi;

public class WalleveApiManager {
    private static WalleveApiManager ourInstance;

    private WalleveApi walleveApi;

    private WalleveApiManager() {
        init();
    }

    public void init() {
        walleveApi = new WalleveApi((Application) ContextUtil.getContext());
    }

    public static WalleveApiManager getInstance() {
        // The lock is taken only while no instance exists, and the inner check stops a second
        // waiting thread from building another.
        if (ourInstance == null) {
            synchronized (WalleveApiManager.class) {
                if (ourInstance == null) {
                    ourInstance = new WalleveApiManager();
                }
            }
        }
        return ourInstance;
    }

    public WalleveApi getApi() {
        return walleveApi;
    }

}
