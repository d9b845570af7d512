/*
 * Single-method callback passed to IUninstallAidlServiceApi.bindService; onResult carries a
 * boolean success flag.
 */
package com.ralsadex.cyberui.apputil.core.callback;

public interface OnBindUninstallListener {
        void onResult(boolean isSuccess);
    }
