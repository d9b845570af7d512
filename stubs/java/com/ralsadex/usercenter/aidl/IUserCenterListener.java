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

    void onLogoutFail() throws RemoteException;

    void onAutoLoginSuccess(String s) throws RemoteException;

    void onAutoLoginFail() throws RemoteException;

    void onPaySuccess(String s, String s1) throws RemoteException;

    void onPayFail(String s, String s1, String s2) throws RemoteException;

    void onMemberExpires(String s) throws RemoteException;

    void isUserLogin(boolean b) throws RemoteException;

    void onEditAddressFinish() throws RemoteException;

    void onGetAddressSuccess(String s) throws RemoteException;

    void onGetAddressFail(String s) throws RemoteException;

    void onPayQRCodeSuccess(String s, String s1, String s2) throws RemoteException;

    void onPayQRCodeFail(String s, String s1, String s2) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no asInterface and no onTransact, so the methods
     * are reached only by calls in this process; another process's transactions get Binder's
     * default handling.
     */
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
