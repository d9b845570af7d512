package com.ralsadex.walleve.thirdapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the voice assistant's callback interface of its newer protocol (its AIDL): the
 * assistant's actions (scene, position, speech status, messages) by name.
 */
public interface IThirdApiCallbackV3 extends IInterface {
    String sendAction(String url, String data) throws RemoteException;

    abstract class Stub extends Binder implements IThirdApiCallbackV3 {
        private static final String DESCRIPTOR = "com.ralsadex.walleve.thirdapi.IThirdApiCallbackV3";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IThirdApiCallbackV3 asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IThirdApiCallbackV3 ? (IThirdApiCallbackV3) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
