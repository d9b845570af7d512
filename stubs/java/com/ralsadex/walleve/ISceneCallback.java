package com.ralsadex.walleve;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the voice assistant's scene callback interface (its AIDL): the assistant asks the
 * app's scene and hands it the commands and positions the user speaks.
 */
public interface ISceneCallback extends IInterface {
    void executeSceneQuery(String resultJson) throws RemoteException;

    void executeDynamicQuery(String resultJson) throws RemoteException;

    void executeLocationQuery(String resultJson) throws RemoteException;

    String requestQuery() throws RemoteException;

    void sendExtra(String msgJson) throws RemoteException;

    abstract class Stub extends Binder implements ISceneCallback {
        private static final String DESCRIPTOR = "com.ralsadex.walleve.ISceneCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISceneCallback asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISceneCallback ? (ISceneCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
