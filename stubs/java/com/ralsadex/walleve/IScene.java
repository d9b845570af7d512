package com.ralsadex.walleve;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the voice assistant's scene service interface (its AIDL; the assistant,
 * com.ralsadex.walleve, is another program). Only a service in this process can be reached: a
 * binder of another process gives null.
 */
public interface IScene extends IInterface {
    void registerCallback(ISceneCallback callback) throws RemoteException;

    void unregisterCallback(ISceneCallback callback) throws RemoteException;

    void sendMessageToAi(String json) throws RemoteException;

    abstract class Stub extends Binder implements IScene {
        private static final String DESCRIPTOR = "com.ralsadex.walleve.IScene";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScene asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IScene ? (IScene) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
