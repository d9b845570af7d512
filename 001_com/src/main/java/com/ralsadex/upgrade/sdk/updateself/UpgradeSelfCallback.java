package com.ralsadex.upgrade.sdk.updateself;

import com.ralsadex.commonupdate.update.listener.IQuiteListener;

/**
 * What the app hears of its own update: the install starts or fails, and when to quit.
 */
public interface UpgradeSelfCallback extends IQuiteListener {
    void onStartInstall();

    void onInstallFailed();
}
