/*
 * Defines a Binder IPC interface with eight calls: fetch a list of UninstallAppInfoBean, delete by
 * a package string, get and set a boolean switch, read two long values, read a String authority,
 * and read a boolean flag. A service extends Stub and implements the calls. Its onTransact reads
 * each call's arguments from the incoming Parcel, invokes the method and writes the result. A
 * client passes an IBinder to Stub.asInterface and gets back either the local object or a Proxy.
 * The Proxy writes the arguments into a Parcel, calls transact with the matching TRANSACTION_ code
 * and reads the reply. Both processes must agree on DESCRIPTOR, the code numbering and the order
 * in which each value is written and read.
 */
package com.ralsadex.tvweishi.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IAutoUninstallInterface extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IAutoUninstallInterface {
        /**
         * Written as the interface token on every proxied call and checked by enforceInterface in
         * onTransact. A mismatch makes enforceInterface throw SecurityException, so both processes
         * must carry the identical string.
         */
        private static final java.lang.String DESCRIPTOR = "com.ralsadex.tvweishi.aidl.IAutoUninstallInterface";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
            // object itself. Callers in the same process then skip Parcel marshalling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IAutoUninstallInterface interface,
         * generating a proxy if needed.
         */
        public static IAutoUninstallInterface asInterface(IBinder obj) {
            // A null binder yields null instead of a Proxy.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface is non-null only when the binder lives in this process and was
            // attached with the same descriptor. In that case the implementation is returned
            // directly; otherwise every call goes through a new Proxy around the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAutoUninstallInterface))) {
                return ((IAutoUninstallInterface) iin);
            }
            return new IAutoUninstallInterface.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR so that a caller can
                // identify which interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getUninstallAppInfo: {
                    // Every call case first checks the token the Proxy wrote. It then writes the
                    // no-exception marker before any result, because the Proxy's readException
                    // must find that marker before reading the value.
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List<UninstallAppInfoBean> _result = this.getUninstallAppInfo();
                    reply.writeNoException();
                    // A null list is written as a -1 length, and the Proxy's createTypedArrayList
                    // turns that back into null.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_deleteAppInfoByPkg: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // The read order must match the Proxy's write order: the token first, then the
                    // package string.
                    _arg0 = data.readString();
                    this.deleteAppInfoByPkg(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSwitchStates: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getSwitchStates();
                    reply.writeNoException();
                    // Booleans cross as ints: 1 for true and 0 for false. The reading side treats
                    // any non-zero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setSwitchStates: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // Any non-zero int counts as true, matching the Proxy's 1/0 encoding.
                    _arg0 = (0 != data.readInt());
                    this.setSwitchStates(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAgreeTimeMillisByLauncher: {
                    data.enforceInterface(DESCRIPTOR);
                    // The long is written raw. The Proxy reads it with readLong, so an
                    // implementation returning 0 cannot be told apart from a real zero.
                    long _result = this.getAgreeTimeMillisByLauncher();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getAgreeTimeMillisByTvWeiShi: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getAgreeTimeMillisByTvWeiShi();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getFileProviderAuthority:{
                    data.enforceInterface(DESCRIPTOR);
                    // A null String is carried as null and read back as null by readString.
                    java.lang.String _result = this.getFileProviderAuthority();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isShowUDisk:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isShowUDisk();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Codes not listed here go to Binder.onTransact, which handles the framework's own
                // codes and returns false for the rest.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IAutoUninstallInterface {
            /**
             * Process-wide fallback that every Proxy consults only when transact returns false. It
             * is set at most once through Stub.setDefaultImpl.
             */
            public static IAutoUninstallInterface sDefaultImpl;
            /**
             * The remote binder that every call is sent through; asBinder also returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 查询应用信息集合
             */
            @Override
            public java.util.List<UninstallAppInfoBean> getUninstallAppInfo() throws RemoteException {
                // Both Parcels come from the shared pool and are recycled in the finally block on
                // every path, including the early fallback return and a thrown exception.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                java.util.List<UninstallAppInfoBean> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote onTransact did not handle the code.
                    // Only then, and only if a default implementation is set, does that
                    // implementation answer instead. Otherwise the reply is read as usual.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getUninstallAppInfo, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUninstallAppInfo();
                    }
                    // readException rethrows any exception the service recorded in place of
                    // writeNoException, so a failure surfaces before the result is read.
                    _reply.readException();
                    // Rebuilds each element with UninstallAppInfoBean.CREATOR. The result is null
                    // when the service returned a null list.
                    _result = _reply.createTypedArrayList(UninstallAppInfoBean.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * 根据包名删除应用信息
             *
             * @param pkg
             */
            @Override
            public void deleteAppInfoByPkg(java.lang.String pkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The package string follows the token, matching the read order in onTransact.
                    _data.writeString(pkg);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_deleteAppInfoByPkg, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().deleteAppInfoByPkg(pkg);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 获取开关状态
             */
            @Override
            public boolean getSwitchStates() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getSwitchStates, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getSwitchStates();
                    }
                    _reply.readException();
                    // Reads the 1/0 int the service wrote; any non-zero value is true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * 设置自动卸载开关状态
             *
             * @param states
             */
            @Override
            public void setSwitchStates(boolean states) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0 for onTransact, which treats any non-zero value as true.
                    _data.writeInt(((states) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setSwitchStates, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setSwitchStates(states);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 获取在桌面同意免死牌时的时间毫秒
             */
            @Override
            public long getAgreeTimeMillisByLauncher() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getAgreeTimeMillisByLauncher, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getAgreeTimeMillisByLauncher();
                    }
                    _reply.readException();
                    // Read straight from the reply, with no check that the value is meaningful.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * 获取在微视同意免死牌时的时间毫秒
             */
            @Override
            public long getAgreeTimeMillisByTvWeiShi() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getAgreeTimeMillisByTvWeiShi, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getAgreeTimeMillisByTvWeiShi();
                    }
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * 获取FileProvider authority
             */
            @Override
            public String getFileProviderAuthority() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getFileProviderAuthority, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getFileProviderAuthority();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * 看TV界面是否显示U盘
             */

            @Override
            public boolean isShowUDisk() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isShowUDisk, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isShowUDisk();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Each transaction code is an offset from FIRST_CALL_TRANSACTION, shared by Stub and
         * Proxy. Reordering or inserting a code changes the wire protocol for both processes, so
         * client and service must be built with the same numbering.
         */
        static final int TRANSACTION_getUninstallAppInfo = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_deleteAppInfoByPkg = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getSwitchStates = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setSwitchStates = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getAgreeTimeMillisByLauncher = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getAgreeTimeMillisByTvWeiShi = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getFileProviderAuthority = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_isShowUDisk = (IBinder.FIRST_CALL_TRANSACTION + 7);

        /**
         * Stores the fallback in Proxy's static field, so it applies to every Proxy created in
         * this process.
         */
        public static boolean setDefaultImpl(IAutoUninstallInterface impl) {
            // Only the first non-null impl is kept; later calls return false.
            if (IAutoUninstallInterface.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IAutoUninstallInterface.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has accepted an implementation.
         */
        public static IAutoUninstallInterface getDefaultImpl() {
            return IAutoUninstallInterface.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * 查询应用信息集合
     */
    public java.util.List<UninstallAppInfoBean> getUninstallAppInfo() throws RemoteException;

    /**
     * 根据包名删除应用信息
     *
     * @param pkg
     */
    public void deleteAppInfoByPkg(java.lang.String pkg) throws RemoteException;

    /**
     * 获取开关状态
     */
    public boolean getSwitchStates() throws RemoteException;

    /**
     * 设置自动卸载开关状态
     *
     * @param states
     */
    public void setSwitchStates(boolean states) throws RemoteException;

    /**
     * 获取在桌面同意免死牌时的时间毫秒
     */
    public long getAgreeTimeMillisByLauncher() throws RemoteException;

    /**
     * 获取在微视同意免死牌时的时间毫秒
     */
    public long getAgreeTimeMillisByTvWeiShi() throws RemoteException;

    /**
     * 获取FileProvider authority
     */
    public String getFileProviderAuthority() throws RemoteException;

    /**
     * 看TV界面是否显示U盘
     */
    public boolean isShowUDisk() throws RemoteException;


    /**
     * Answers every call with null, false or 0, does nothing for the void calls, and returns no
     * binder. It can serve as the fallback passed to setDefaultImpl.
     */
    class Default implements IAutoUninstallInterface {
        @Override
        public java.util.List<UninstallAppInfoBean> getUninstallAppInfo() throws RemoteException {
            return null;
        }

        @Override
        public void deleteAppInfoByPkg(java.lang.String pkg) throws RemoteException {
        }

        @Override
        public boolean getSwitchStates() throws RemoteException {
            return false;
        }

        @Override
        public void setSwitchStates(boolean states) throws RemoteException {
        }

        @Override
        public long getAgreeTimeMillisByLauncher() throws RemoteException {
            return 0;
        }

        @Override
        public long getAgreeTimeMillisByTvWeiShi() throws RemoteException {
            return 0;
        }

        @Override
        public String getFileProviderAuthority() throws RemoteException {
            return null;
        }

        @Override
        public boolean isShowUDisk() throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
