package com.tencent.odk;

/** Stand-in for the ODK (MTA) statistics SDK's log callback, which can't be had here. */
public interface LogCallback {
    void onError(String tag, String msg, Throwable e);

    void onError(String tag, String msg);

    void onWarn(String tag, String msg, Throwable e);

    void onWarn(String tag, String msg);

    void onInfo(String tag, String msg);

    void onDebug(String tag, String msg);

    void onDebug(String tag, Throwable e);

    void onVervose(String tag, String msg);
}
