package com.ralsadex.update.component.check;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the system upgrade app's check service interface (its AIDL; the upgrade app
 * "com.ralsadex.update" is another program, not on this machine): only a service of this process
 * can be reached, a binder of another process gives null.
 */
public interface CheckInterfaceInner extends IInterface {
    void showUpdateUI() throws RemoteException;

    abstract class Stub extends Binder implements CheckInterfaceInner {
        private static final String DESCRIPTOR = "com.ralsadex.update.component.check.CheckInterfaceInner";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CheckInterfaceInner asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof CheckInterfaceInner ? (CheckInterfaceInner) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
