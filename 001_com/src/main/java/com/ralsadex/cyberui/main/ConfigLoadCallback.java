/*
 * Callback that receives the configuration object once it is available.
 */
package com.ralsadex.cyberui.main;

public interface ConfigLoadCallback {
    void onConfigLoaded(Object configBean);
}
