/*
 * A Binder IPC contract with a single call, request, that takes an input Bundle and fills an
 * output Bundle. Stub is the server side: it decodes the transaction, calls the implementation and
 * writes the output back. Proxy is the client side: it marshals the input, sends the transaction
 * and reads the result into the caller's output Bundle. A process-wide fallback implementation can
 * be registered once and is used when the transaction is not handled.
 */
package com.ralsadex.multimodemanager;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMMMServiceInterface extends IInterface {
    void request(Bundle input, Bundle output) throws RemoteException;

    abstract class Stub extends Binder implements IMMMServiceInterface {
        private static final String DESCRIPTOR = "com.ralsadex.multimodemanager.IMMMServiceInterface";
        /**
         * Code for the only custom call; it must match on both sides.
         */
        static final int TRANSACTION_request = 1;

        public Stub() {
            this.attachInterface(this, "com.ralsadex.multimodemanager.IMMMServiceInterface");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * In the same process, the local Stub object is returned directly; otherwise the binder is
         * wrapped in a Proxy.
         */
        public static IMMMServiceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("com.ralsadex.multimodemanager.IMMMServiceInterface");
                return (iInterface != null && iInterface instanceof IMMMServiceInterface) ? (IMMMServiceInterface) iInterface : new Proxy(binder);
            }
        }

        /**
         * INTERFACE_TRANSACTION is answered with the descriptor, and any unknown code is left to
         * Binder.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_request) {
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    reply.writeString("com.ralsadex.multimodemanager.IMMMServiceInterface");
                    return true;
                }
            } else {
                data.enforceInterface("com.ralsadex.multimodemanager.IMMMServiceInterface");
                // The leading int is a null flag written by Proxy: 0 means a null input, and
                // anything else means a Bundle follows.
                Bundle inBundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                Bundle outBundle = new Bundle();
                request(inBundle, outBundle);
                reply.writeNoException();
                reply.writeInt(1);
                // The output is always sent with flag 1, so the client always reads it back. The
                // write flag 1 is PARCELABLE_WRITE_RETURN_VALUE.
                outBundle.writeToParcel(reply, 1);
                return true;
            }
        }

        private static class Proxy implements IMMMServiceInterface {
            private IBinder mRemote;
            public static IMMMServiceInterface sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void request(Bundle input, Bundle output) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ralsadex.multimodemanager.IMMMServiceInterface");
                    if (input != null) {
                        data.writeInt(1);
                        input.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // transact returns false when the call was not handled; in that case a
                    // registered default implementation runs locally instead.
                    if (!this.mRemote.transact(Stub.TRANSACTION_request, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().request(input, output);
                        return;
                    }

                    // readException rethrows any exception the server recorded, and the reply is
                    // then read into the caller's output Bundle in place.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        output.readFromParcel(reply);
                    }
                } finally {
                    // Both parcels are recycled in finally, so they are returned to the pool even
                    // when the call throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            public String getInterfaceDescriptor() {
                return "com.ralsadex.multimodemanager.IMMMServiceInterface";
            }
        }

        /**
         * A null implementation returns false and is not stored; once one has been stored, any
         * further call throws.
         */
        public static boolean setDefaultImpl(IMMMServiceInterface impl) {
            if (Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    Proxy.sDefaultImpl = impl;
                    return true;
                } else {
                    return false;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
        }

        public static IMMMServiceInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * A no-op implementation: request leaves output untouched, and asBinder returns null.
     */
    class Default implements IMMMServiceInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void request(Bundle input, Bundle output) throws RemoteException {

        }
    }
}
