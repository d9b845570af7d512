/*
 * Binder interface carrying one call, loadCyberData(response, exception), between processes. Stub
 * is the receiving Binder that unpacks incoming transactions and calls the implementer; Proxy is
 * the sending side, which packs both strings into a Parcel and transacts. Both sides must agree on
 * the descriptor token, the transaction code and the string order.
 */
package com.ralsadex.cyberui.data.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CyberDataCallBack extends IInterface {

    void loadCyberData(String response, String exception) throws RemoteException;

    public static abstract class Stub extends Binder implements CyberDataCallBack {
        private static final String DESCRIPTOR = "com.ralsadex.cyberui.data.manager.CyberDataCallBack";

        /**
         * Code for loadCyberData; both sides must agree on it, so any added method needs its own
         * distinct offset.
         */
        static final int TRANSACTION_loadCyberData = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        static public CyberDataCallBack asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // For a same-process binder the Stub itself comes back and calls skip marshalling;
            // otherwise a Proxy wraps the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof CyberDataCallBack))) {
                return ((CyberDataCallBack) iin);
            }
            return new CyberDataCallBack.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_loadCyberData: {
                    // Rejects the parcel unless its interface token matches the descriptor, then
                    // reads response before exception, mirroring Proxy's write order.
                    data.enforceInterface(descriptor);
                    loadCyberData(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }


        private static class Proxy implements CyberDataCallBack {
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

            public void loadCyberData(String response, String exception) throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(response);
                    data.writeString(exception);
                    // Flag 0 makes a blocking two-way call; only when it returns false and a
                    // default implementation is set does that default get the call.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_loadCyberData, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().loadCyberData(response, exception);
                        return;
                    }
                    // Rethrows here any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Parcels come from a pool, so both go back on every exit, including the early
                    // return and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }

            public static CyberDataCallBack sDefaultImpl;
        }

        public static boolean setDefaultImpl(CyberDataCallBack impl) {
            // Only the first non-null implementation is accepted; later calls return false and
            // leave it unchanged.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static CyberDataCallBack getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation with a null binder, usable as the default fallback.
     */
    class Default implements CyberDataCallBack {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void loadCyberData(String response, String exception) throws RemoteException {
        }
    }
}
