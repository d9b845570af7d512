/*
 * Carries a single callback, onChange, which reports a package's status across a process boundary
 * through Binder. Stub receives incoming transactions and unpacks them into a call on onChange.
 * Proxy packs the same arguments into a Parcel and sends them to a remote binder. asInterface
 * picks between the local object and a new Proxy. A process-wide fallback can be set once with
 * setDefaultImpl, and Proxy uses it when the remote side does not handle the transaction. The
 * order in which Proxy writes arguments must match the order in which onTransact reads them.
 */
package com.ralsadex.appmarket2.thirdParty;

public interface IThirdStatusObserve extends android.os.IInterface
{
  /** Default implementation for IThirdStatusObserve. */
  public static class Default implements com.ralsadex.appmarket2.thirdParty.IThirdStatusObserve
  {
    /**
     * Ignores every argument, so a Default instance can be registered with setDefaultImpl as a
     * no-op fallback.
     */
    @Override public void onChange(java.lang.String packageName, int downloadOrInstall, int status, int extra) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      // No binder stands behind this object, so it cannot be sent to another process.
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.ralsadex.appmarket2.thirdParty.IThirdStatusObserve
  {
    /**
     * Proxy writes this token into each call, and onTransact checks it and returns it for
     * INTERFACE_TRANSACTION, so both processes must use the identical string.
     */
    private static final java.lang.String DESCRIPTOR = "com.ralsadex.appmarket2.thirdParty.IThirdStatusObserve";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.ralsadex.appmarket2.thirdParty.IThirdStatusObserve interface,
     * generating a proxy if needed.
     */
    public static com.ralsadex.appmarket2.thirdParty.IThirdStatusObserve asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // When the binder lives in this process, this returns the object attached in the Stub
      // constructor, and calls then skip parceling entirely.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.ralsadex.appmarket2.thirdParty.IThirdStatusObserve))) {
        return ((com.ralsadex.appmarket2.thirdParty.IThirdStatusObserve)iin);
      }
      // Any other binder, or a local one of a different type, is wrapped so that each call is
      // marshalled through transact.
      return new Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      switch (code)
      {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onChange: {
          // Throws SecurityException if the token written by the sender's writeInterfaceToken does
          // not match DESCRIPTOR.
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          // Reads the string first and then three ints, mirroring the write order in
          // Proxy.onChange; reordering either side would silently shift the values.
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          this.onChange(_arg0, _arg1, _arg2, _arg3);
          // Lets Proxy's readException on the caller's side return normally.
          reply.writeNoException();
          return true;
        }
      }
      // Codes not handled here go to Binder.onTransact, which returns false for codes it does not
      // know either.
      return super.onTransact(code, data, reply, flags);
    }
    private static class Proxy implements com.ralsadex.appmarket2.thirdParty.IThirdStatusObserve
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
      @Override public void onChange(java.lang.String packageName, int downloadOrInstall, int status, int extra) throws android.os.RemoteException
      {
        // Both parcels come from a pool and are recycled in finally on every path, including the
        // early return after the fallback.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeInt(downloadOrInstall);
          _data.writeInt(status);
          _data.writeInt(extra);
          // Flags of 0 make this a blocking two-way call, and transact returns false when the
          // remote side does not handle the code.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onChange, _data, _reply, 0);
          // Only a false return with a registered fallback reroutes the call; without a fallback,
          // execution goes on to readException.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onChange(packageName, downloadOrInstall, status, extra);
            return;
          }
          // Rethrows any exception the remote side recorded in the reply.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * A single static slot shared by every Proxy in the process.
       */
      public static com.ralsadex.appmarket2.thirdParty.IThirdStatusObserve sDefaultImpl;
    }
    /**
     * onChange is the only method, so it takes the first user transaction code; sender and
     * receiver must agree on it.
     */
    static final int TRANSACTION_onChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    /**
     * Keeps only the first non-null value, so setDefaultImpl(a) returns true, a later
     * setDefaultImpl(b) returns false, and getDefaultImpl() still returns a.
     */
    public static boolean setDefaultImpl(com.ralsadex.appmarket2.thirdParty.IThirdStatusObserve impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.ralsadex.appmarket2.thirdParty.IThirdStatusObserve getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public void onChange(java.lang.String packageName, int downloadOrInstall, int status, int extra) throws android.os.RemoteException;
}
