/*
 * Binder interface through which one process asks another for a resource file path and a template
 * version, registers a CyberDataCallBack and reports a load result. Stub is the serving side:
 * onTransact matches the code, checks the descriptor token, unpacks arguments, calls the
 * implementer and writes the reply. Proxy is the calling side, returned by asInterface for a
 * binder in another process; each method packs its arguments, makes a blocking transact and
 * unpacks the reply. Codes, token and argument order must match on both sides.
 */
package com.ralsadex.cyberui.data.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResDataManager extends IInterface {

    String getResFilePath() throws RemoteException;

    String getTemplateVersion() throws RemoteException;

    void regisLoadDataCallback(CyberDataCallBack callback) throws RemoteException;

    void sendLoadResult(String version, boolean loadResult) throws RemoteException;


    public static abstract class Stub extends Binder implements ResDataManager {
        private static final String DESCRIPTOR = "com.ralsadex.cyberui.data.manager.ResDataManager";

        /**
         * Codes are consecutive offsets 0 to 3 from FIRST_CALL_TRANSACTION in method order;
         * renumbering breaks any peer built with the old values.
         */
        static final int TRANSACTION_getResFilePath = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_getTemplateVersion = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_regisLoadDataCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_sendLoadResult = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        static public ResDataManager asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process this yields the Stub itself and calls skip marshalling;
            // otherwise a Proxy wraps the binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ResDataManager))) {
                return ((ResDataManager) iin);
            }
            return new ResDataManager.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query without a token check.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getResFilePath: {
                    data.enforceInterface(descriptor);
                    String _result = this.getResFilePath();
                    reply.writeNoException();
                    // The no-exception status goes first so the caller's readException passes
                    // before it reads the string.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getTemplateVersion: {
                    data.enforceInterface(descriptor);
                    String _result = this.getTemplateVersion();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_regisLoadDataCallback: {
                    data.enforceInterface(descriptor);
                    CyberDataCallBack _arg0;
                    // The caller's binder becomes a CyberDataCallBack: the local object in this
                    // process, otherwise a Proxy, so invoking it later calls back into the
                    // registering process; a null binder gives a null callback.
                    _arg0 = CyberDataCallBack.Stub.asInterface(data.readStrongBinder());
                    regisLoadDataCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendLoadResult: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    // Booleans travel as ints: any nonzero value reads as true, matching the 1 or
                    // 0 that Proxy writes.
                    boolean _arg1 = (0 != data.readInt());
                    sendLoadResult(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ResDataManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public String getResFilePath() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Blocking call; false means the remote did not handle the code, and then a
                    // set default implementation supplies the result, otherwise the reply is read
                    // anyway.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getResFilePath, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getResFilePath();
                    }
                    reply.readException();
                    // Read after readException, mirroring the server's write order.
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * Same pattern as getResFilePath under its own transaction code.
             */
            public String getTemplateVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getTemplateVersion, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTemplateVersion();
                    }
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            public void regisLoadDataCallback(CyberDataCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the callback's binder crosses; a null callback is sent as a null
                    // binder.
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_regisLoadDataCallback, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().regisLoadDataCallback(callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void sendLoadResult(String version, boolean loadResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(version);
                    // true is written as 1 and false as 0.
                    data.writeInt(((loadResult) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_sendLoadResult, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sendLoadResult(version, loadResult);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Static, so one default is shared by every Proxy in the process.
             */
            public static ResDataManager sDefaultImpl;
        }

        public static boolean setDefaultImpl(ResDataManager impl) {
            // Accepts only the first non-null implementation; afterwards it returns false and
            // keeps the earlier one.
            if (ResDataManager.Stub.Proxy.sDefaultImpl == null && impl != null) {
                ResDataManager.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ResDataManager getDefaultImpl() {
            return ResDataManager.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op fallback: both getters return null and the other two calls do nothing.
     */
    class Default implements ResDataManager {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getResFilePath() throws RemoteException {
            return null;
        }

        @Override
        public String getTemplateVersion() throws RemoteException {
            return null;
        }

        @Override
        public void regisLoadDataCallback(CyberDataCallBack callback) throws RemoteException {
        }

        @Override
        public void sendLoadResult(String version, boolean loadResult) throws RemoteException {
        }
    }
}
