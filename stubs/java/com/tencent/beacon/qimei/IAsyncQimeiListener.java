package com.tencent.beacon.qimei;

/** Stand-in for the Beacon SDK's QIMEI callback, which can't be had here. */
public interface IAsyncQimeiListener {
    void onQimeiDispatch(Qimei qimei);
}
