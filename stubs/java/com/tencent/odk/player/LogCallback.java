package com.tencent.odk.player;

/** Stand-in for the player-side ODK statistics SDK's log callback, which can't be had here. */
public interface LogCallback {
    void onVervose(String tag, String msg);

    void onDebug(String tag, String msg);

    void onDebug(String tag, Throwable e);

    void onInfo(String tag, String msg);

    void onWarn(String tag, String msg);

    void onWarn(String tag, String msg, Throwable e);

    void onError(String tag, String msg);

    void onError(String tag, String msg, Throwable e);
}
