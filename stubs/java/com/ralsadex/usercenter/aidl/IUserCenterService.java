package com.ralsadex.usercenter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the user centre app's service interface (its AIDL; the sign-in app can't be had
 * here). Only a service in this process can be reached: a binder of another process gives null,
 * as the user centre is not on this machine.
 */
public interface IUserCenterService extends IInterface {
    void addListener(IUserCenterListener listener, String appId) throws RemoteException;

    void removeListener(IUserCenterListener listener, String appId) throws RemoteException;

    void getUserDetailInfo(String appId) throws RemoteException;

    abstract class Stub extends Binder implements IUserCenterService {
        private static final String DESCRIPTOR = "com.ralsadex.usercenter.aidl.IUserCenterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUserCenterService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IUserCenterService ? (IUserCenterService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
