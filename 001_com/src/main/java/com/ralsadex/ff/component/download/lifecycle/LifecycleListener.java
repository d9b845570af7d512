/*
 * Callbacks that a DownloadFragment passes on from its host Activity: start, stop and destroy.
 */
package com.ralsadex.ff.component.download.lifecycle;

public interface LifecycleListener {

    void onStart();

    void onStop();

    void onDestroy();

}
