package com.thirdapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the voice assistant's callback interface of its older protocol (its AIDL): the
 * assistant's messages (speech status, audio, data) as JSON.
 */
public interface IThirdCallback extends IInterface {
    boolean notifyMessage(String msg) throws RemoteException;

    abstract class Stub extends Binder implements IThirdCallback {
        private static final String DESCRIPTOR = "com.thirdapi.IThirdCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IThirdCallback asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IThirdCallback ? (IThirdCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
