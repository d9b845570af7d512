package com.ralsadex.app.upgrade.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

/**
 * Stand-in for the app-upgrade service's query callback (its AIDL; the service is another
 * program): the answer to a query for updates.
 */
public interface IQueryCallback extends IInterface {
    void onResponse(int state, List<AppUpgradeInfo> result);

    abstract class Stub extends Binder implements IQueryCallback {
        private static final String DESCRIPTOR = "com.ralsadex.app.upgrade.service.IQueryCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
