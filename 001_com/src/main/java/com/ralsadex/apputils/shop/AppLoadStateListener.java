/*
 * Callbacks for download start, progress and failure, each given the downloaded size and status.
 */
package com.ralsadex.apputils.shop;

public interface AppLoadStateListener {
    void AppLoadedStart(long alreadydownloadsize,int appstatus);
    void AppLoading(long alreadydownloadsize,long totalsize,int appstatus);
    void AppLoadedFailed(long alreadydownloadsize,int appstatus);
}
