/*
 * Contract for loading grouped jump entries asynchronously through a listener, and for releasing
 * the loader when done.
 */
package com.ralsadex.cyberui.application.management;

import com.ralsadex.cyberui.application.bean.ApplicationJumpRegion;

import java.util.List;

public interface IApplicationJumpFetcher {

    interface OnDataLoadedListener {
        void onDataLoaded(List<ApplicationJumpRegion> regionList);
    }

    void release();

    void loadApplicationJumpInfo(OnDataLoadedListener listener);
}
