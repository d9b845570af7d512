package com.ralsadex.app.upgrade.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the app-upgrade service's download and install callback (its AIDL; the service is
 * another program): progress, state changes and the end of an install.
 */
public interface IUpgradeCallback extends IInterface {
    void onLoading(long taskId, String packageName, long totalSize, long loadedSize);

    void onStateChanged(long taskId, String packageName, int status);

    void onInstallFinished(long taskId, String packageName, int status, String errorMsg);

    abstract class Stub extends Binder implements IUpgradeCallback {
        private static final String DESCRIPTOR = "com.ralsadex.app.upgrade.service.IUpgradeCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
