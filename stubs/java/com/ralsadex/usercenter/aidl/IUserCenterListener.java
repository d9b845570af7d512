package com.ralsadex.usercenter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the user centre app's listener interface (its AIDL; the sign-in app can't be had
 * here): the calls the user centre makes on a registered listener.
 */
public interface IUserCenterListener extends IInterface {
    void userDetail(String info) throws RemoteException;

    void onLoginSuccess() throws RemoteException;

    void onLoginFail() throws RemoteException;

    void onLogoutSuccess() throws RemoteException;

    abstract class Stub extends Binder implements IUserCenterListener {
        private static final String DESCRIPTOR = "com.ralsadex.usercenter.aidl.IUserCenterListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
