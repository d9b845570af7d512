package com.ralsadex.walleve.thirdapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the voice assistant's control service interface of its newer protocol (its AIDL;
 * the assistant is another program). Only a service in this process can be reached.
 */
public interface IThirdApiV3 extends IInterface {
    int registerCallback(IThirdApiCallbackV3 callback, String info) throws RemoteException;

    void unregisterCallback(IThirdApiCallbackV3 callback) throws RemoteException;

    String doApiAction(String action, String args) throws RemoteException;

    abstract class Stub extends Binder implements IThirdApiV3 {
        private static final String DESCRIPTOR = "com.ralsadex.walleve.thirdapi.IThirdApiV3";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IThirdApiV3 asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IThirdApiV3 ? (IThirdApiV3) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
