package com.ss.android.common;

import android.content.Context;

/** Stand-in for the ByteDance AppLog's AppContext: what the host app tells the SDKs about itself. */
public interface AppContext {
    Context getContext();

    String getStringAppName();

    String getAppName();

    String getAbClient();

    String getAbFeature();

    String getAbVersion();

    String getFeedbackAppKey();

    String getManifestVersion();

    int getManifestVersionCode();

    int getUpdateVersionCode();

    String getVersion();

    int getVersionCode();

    String getChannel();

    String getTweakedChannel();

    String getDeviceId();

    String getAbGroup();

    long getAbFlag();

    int getAid();
}
