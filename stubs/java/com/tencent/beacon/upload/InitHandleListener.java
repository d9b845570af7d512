package com.tencent.beacon.upload;

/** Stand-in for the Beacon SDK's init callback, which can't be had here. */
public interface InitHandleListener {
    void onInitEnd();

    void onStrategyQuerySuccess();
}
