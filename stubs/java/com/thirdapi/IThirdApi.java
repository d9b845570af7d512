package com.thirdapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the voice assistant's control service interface of its older protocol (its AIDL;
 * the assistant is another program). Only a service in this process can be reached.
 */
public interface IThirdApi extends IInterface {
    boolean doAction1(String action) throws RemoteException;

    void doAction(String action) throws RemoteException;

    void doActionWithParam(String action, String param) throws RemoteException;

    void doActionWithParam1(String action, String param) throws RemoteException;

    void registerCallback(IThirdCallback callback) throws RemoteException;

    void unregisterCallback(IThirdCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IThirdApi {
        private static final String DESCRIPTOR = "com.thirdapi.IThirdApi";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IThirdApi asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IThirdApi ? (IThirdApi) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
