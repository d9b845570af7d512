/*
 * Defines a Binder IPC interface with two calls: an activity-resumed notice and a query for
 * whether a download is in progress. Stub is the server side and dispatches incoming transaction
 * codes to the implementing methods. Proxy is the client side and writes the interface token,
 * sends the code and reads any exception and result. asInterface returns the local object when the
 * binder lives in the same process and a Proxy otherwise. A process-wide default implementation
 * can stand in when a remote call reports that it was not handled.
 */
package com.ralsadex.cyberui.launcherupdate;

public interface IUpdateManager extends android.os.IInterface
{
	/** Default implementation for IUpdateManager. */
	public static class Default implements IUpdateManager
	{
		/**
		 * Does nothing and returns nothing, and isDownloading here always reports false.
		 */
		@Override public void onActivityResumed() throws android.os.RemoteException
		{
		}
		@Override public boolean isDownloading() throws android.os.RemoteException
		{
			return false;
		}
		@Override public android.os.IBinder asBinder()
		{
			// Returns null because this default is not backed by any Binder.
			return null;
		}
	}
	public void onActivityResumed() throws android.os.RemoteException;
	public boolean isDownloading() throws android.os.RemoteException;
	public abstract class Stub extends android.os.Binder implements IUpdateManager
   {
		private static final java.lang.String DESCRIPTOR = "com.ralsadex.cyberui.launcherupdate.IUpdateManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
        // Registers this object under DESCRIPTOR so that queryLocalInterface can find it in the
        // same process.
        this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.ralsadex.cyberui.launcherupdate.IUpdateManager interface,
     * generating a proxy if needed.
     */
    public static IUpdateManager asInterface(android.os.IBinder obj)
    {
        // A null binder gives a null interface and not a Proxy.
        if ((obj==null)) {
            return null;
        }
        android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // The same-process case returns the Stub itself, so calls skip parceling.
        if (((iin!=null)&&(iin instanceof IUpdateManager))) {
            return ((IUpdateManager)iin);
        }
        return new com.ralsadex.cyberui.launcherupdate.IUpdateManager.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
        return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
        switch (code)
        {
            // Answers descriptor queries with DESCRIPTOR.
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onActivityResumed:
            {
                // Rejects the call if the caller's interface token does not match DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                this.onActivityResumed();
                reply.writeNoException();
                return true;
            }
			case TRANSACTION_isDownloading:
			{
				data.enforceInterface(DESCRIPTOR);
				boolean result=this.isDownloading();
				reply.writeNoException();
				// The boolean travels as an int, 1 for true and 0 for false, and the Proxy reads
				// any nonzero value as true.
				reply.writeInt(result ? 1 : 0);
				return true;
			}
        }
        // Unknown codes go to Binder's own handling.
        return super.onTransact(code, data, reply, flags);
    }
    private static class Proxy implements IUpdateManager
    {
        private android.os.IBinder mRemote;
        Proxy(android.os.IBinder remote)
        {
            mRemote = remote;
        }
        @Override public android.os.IBinder asBinder()
        {
            return mRemote;
        }
        public java.lang.String getInterfaceDescriptor()
        {
            return DESCRIPTOR;
        }
        @Override public void onActivityResumed() throws android.os.RemoteException
        {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                // Sends the code with flags 0, so the call waits for a reply.
                boolean _status = mRemote.transact(Stub.TRANSACTION_onActivityResumed, _data, _reply, 0);
                // A false result from transact is handed to the default implementation when one is
                // set. Otherwise the reply is checked for a remote exception.
                if (!_status && getDefaultImpl() != null) {
                    getDefaultImpl().onActivityResumed();
                    return;
                }
                _reply.readException();
            }
            finally {
                // Both parcels came from the pool and are recycled whether or not the call throws.
                _reply.recycle();
                _data.recycle();
            }
        }
		@Override public boolean isDownloading() throws android.os.RemoteException
        {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                boolean _status = mRemote.transact(Stub.TRANSACTION_isDownloading, _data, _reply, 0);
                if (!_status && getDefaultImpl() != null) {
                    return getDefaultImpl().isDownloading();
                }
                _reply.readException();
				// Read only after readException, because the reply holds the exception status
				// first and then the value.
				boolean _result = (_reply.readInt()!=0);
                return _result;
            }
            finally {
                _reply.recycle();
                _data.recycle();
            }
        }
        public static com.ralsadex.cyberui.launcherupdate.IUpdateManager sDefaultImpl;
    }
    /**
     * Codes start at FIRST_CALL_TRANSACTION and are numbered in declaration order. Stub and Proxy
     * both use them, so they must match at both ends.
     */
    static final int TRANSACTION_onActivityResumed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_isDownloading = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    public static boolean setDefaultImpl(com.ralsadex.cyberui.launcherupdate.IUpdateManager impl) {
        // Only the first non-null implementation is kept.
        if (Stub.Proxy.sDefaultImpl == null && impl != null) {
            Stub.Proxy.sDefaultImpl = impl;
            return true;
        }
        return false;
    }
    /**
     * Returns null until setDefaultImpl has accepted an implementation.
     */
    public static com.ralsadex.cyberui.launcherupdate.IUpdateManager getDefaultImpl() {
        return Stub.Proxy.sDefaultImpl;
    }
   }

}
