/*
 * Callback invoked by a load task after its run completes.
 */
package com.ralsadex.cyberui.apputil.application.appload;

public interface LoadAppCallBack {

    void loadSuccess();
}
