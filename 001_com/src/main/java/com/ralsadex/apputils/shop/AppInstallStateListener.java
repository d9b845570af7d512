/*
 * Callbacks for install start, end and load failure, each given the current status.
 */
package com.ralsadex.apputils.shop;

public interface AppInstallStateListener {
    void AppInstalledStart(int appstatus);
    void AppInstalledEnd(int appstatus);
    void AppLoadedFailed(int appstatus);
}
