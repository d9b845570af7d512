/*
 * Binder interface to the store's third-party service: two per-package queries that return
 * ThirdAppInfo or null, start and stop calls for a package, and registration of a status observer.
 * Stub is the service side; it checks the interface token, unpacks each call by transaction code,
 * invokes the implementation and writes the result. Proxy is the client side and writes arguments
 * in exactly the order Stub reads them. A process-wide default implementation stands in when a
 * transaction returns false, and Default is an implementation that does nothing.
 */
package com.ralsadex.appmarket2.thirdParty;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IThirdPartyService extends IInterface {
   /**
    * Returns null when the service replies with the absent flag 0.
    */
   ThirdAppInfo checkOnline(String packagename) throws RemoteException;

   ThirdAppInfo getAppInfo(String packagename) throws RemoteException;

   void start(String packagename, boolean isExitByNet) throws RemoteException;

   void stop(String packagename) throws RemoteException;

   void observe(IThirdStatusObserve observe) throws RemoteException;

   void removeObserve(IThirdStatusObserve observe) throws RemoteException;

   abstract class Stub extends Binder implements IThirdPartyService {
      private static final String DESCRIPTOR = "com.ralsadex.appmarket2.thirdParty.IThirdPartyService";
      /**
       * onTransact and Proxy use the literals 1 to 6 rather than these fields, so changing a value
       * here does not change the wire code.
       */
      static final int TRANSACTION_checkOnline = 1;
      static final int TRANSACTION_getAppInfo = 2;
      static final int TRANSACTION_start = 3;
      static final int TRANSACTION_stop = 4;
      static final int TRANSACTION_observe = 5;
      static final int TRANSACTION_removeObserve = 6;

      public Stub() {
         // Registers this object under the descriptor so that queryLocalInterface finds it when
         // the caller is in the same process.
         this.attachInterface(this, "com.ralsadex.appmarket2.thirdParty.IThirdPartyService");
      }

      /**
       * A null binder gives null. A same-process binder returns the stub itself, so calls run
       * directly without parceling. Any other binder is wrapped in a new Proxy.
       */
      public static IThirdPartyService asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.ralsadex.appmarket2.thirdParty.IThirdPartyService");
            return iin != null && iin instanceof IThirdPartyService ? (IThirdPartyService)iin : new Proxy(obj);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      /**
       * Each case must read the parcel in the order Proxy wrote it: interface token, package
       * string, then for start an int flag. Reading out of order would misparse the arguments.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
         case 1:
            data.enforceInterface("com.ralsadex.appmarket2.thirdParty.IThirdPartyService");
            ThirdAppInfo _result = this.checkOnline(data.readString());
            // Writes the no-exception header first, then a presence int: 1 followed by the
            // object's fields, or 0 for null. Proxy reads back in this same order.
            reply.writeNoException();
            if (_result != null) {
               reply.writeInt(1);
               _result.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         case 2:
            data.enforceInterface("com.ralsadex.appmarket2.thirdParty.IThirdPartyService");
            ThirdAppInfo _appInfo = this.getAppInfo(data.readString());
            reply.writeNoException();
            if (_appInfo != null) {
               reply.writeInt(1);
               _appInfo.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         case 3:
            data.enforceInterface("com.ralsadex.appmarket2.thirdParty.IThirdPartyService");
            // Any nonzero int counts as true; Proxy sends 1 or 0.
            this.start(data.readString(), 0 != data.readInt());
            reply.writeNoException();
            return true;
         case 4:
            data.enforceInterface("com.ralsadex.appmarket2.thirdParty.IThirdPartyService");
            this.stop(data.readString());
            reply.writeNoException();
            return true;
         case 5:
            data.enforceInterface("com.ralsadex.appmarket2.thirdParty.IThirdPartyService");
            // Converts the received binder back to an observer interface; a null binder yields a
            // null observer.
            this.observe(IThirdStatusObserve.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
         case 6:
            data.enforceInterface("com.ralsadex.appmarket2.thirdParty.IThirdPartyService");
            this.removeObserve(IThirdStatusObserve.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
         case 1598968902:
            // Answers this code with the descriptor string, without checking an interface token.
            reply.writeString("com.ralsadex.appmarket2.thirdParty.IThirdPartyService");
            return true;
         default:
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Accepts only the first non-null implementation. Later calls, or a null argument, return
       * false and leave the stored one unchanged.
       */
      public static boolean setDefaultImpl(IThirdPartyService impl) {
         if (Proxy.sDefaultImpl == null && impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }
         return false;
      }

      public static IThirdPartyService getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      private static class Proxy implements IThirdPartyService {
         private IBinder mRemote;
         /**
          * Static, so one default is shared by every proxy in the process.
          */
         public static IThirdPartyService sDefaultImpl;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.ralsadex.appmarket2.thirdParty.IThirdPartyService";
         }

         /**
          * Example: checkOnline("a") writes the token and "a", then sends code 1. A reply of 0
          * after the exception header returns null; a reply of 1 rebuilds the object from the
          * reply parcel.
          */
         public ThirdAppInfo checkOnline(String packagename) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            ThirdAppInfo _result;
            try {
               _data.writeInterfaceToken("com.ralsadex.appmarket2.thirdParty.IThirdPartyService");
               _data.writeString(packagename);
               boolean _status = this.mRemote.transact(1, _data, _reply, 0);
               // Falls back to the default implementation only when transact returns false and a
               // default is set. Otherwise it reads the reply, and readException rethrows an
               // exception the service reported.
               if (_status || Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  if (0 != _reply.readInt()) {
                     _result = ThirdAppInfo.CREATOR.createFromParcel(_reply);
                  } else {
                     _result = null;
                  }

                  return _result;
               }

               _result = Stub.getDefaultImpl().checkOnline(packagename);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * Uses the same wire format as checkOnline, under code 2.
          */
         public ThirdAppInfo getAppInfo(String packagename) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            ThirdAppInfo _result;
            try {
               _data.writeInterfaceToken("com.ralsadex.appmarket2.thirdParty.IThirdPartyService");
               _data.writeString(packagename);
               boolean _status = this.mRemote.transact(2, _data, _reply, 0);
               if (_status || Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  if (0 != _reply.readInt()) {
                     _result = ThirdAppInfo.CREATOR.createFromParcel(_reply);
                  } else {
                     _result = null;
                  }

                  return _result;
               }

               _result = Stub.getDefaultImpl().getAppInfo(packagename);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         public void start(String packagename, boolean isExitByNet) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.ralsadex.appmarket2.thirdParty.IThirdPartyService");
               _data.writeString(packagename);
               // The boolean travels as 1 or 0, matching the nonzero test in onTransact.
               _data.writeInt(isExitByNet ? 1 : 0);
               boolean _status = this.mRemote.transact(3, _data, _reply, 0);
               // When delegating to the default, the method returns without reading the reply.
               if (!_status && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().start(packagename, isExitByNet);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         /**
          * Follows the same pattern as start, but sends only the package string.
          */
         public void stop(String packagename) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.ralsadex.appmarket2.thirdParty.IThirdPartyService");
               _data.writeString(packagename);
               boolean _status = this.mRemote.transact(4, _data, _reply, 0);
               if (!_status && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().stop(packagename);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         public void observe(IThirdStatusObserve observe) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.ralsadex.appmarket2.thirdParty.IThirdPartyService");
               // A null observer is sent as a null binder, and the service side turns it back into
               // null.
               _data.writeStrongBinder(observe != null ? observe.asBinder() : null);
               boolean _status = this.mRemote.transact(5, _data, _reply, 0);
               if (!_status && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().observe(observe);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         /**
          * Uses the same wire format as observe, under code 6.
          */
         public void removeObserve(IThirdStatusObserve observe) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.ralsadex.appmarket2.thirdParty.IThirdPartyService");
               _data.writeStrongBinder(observe != null ? observe.asBinder() : null);
               boolean _status = this.mRemote.transact(6, _data, _reply, 0);
               if (!_status && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().removeObserve(observe);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }
      }
   }

   /**
    * Both queries return null, all other calls do nothing, and asBinder returns null, so no binder
    * backs this object.
    */
   class Default implements IThirdPartyService {
      public ThirdAppInfo checkOnline(String packagename) throws RemoteException {
         return null;
      }

      public ThirdAppInfo getAppInfo(String packagename) throws RemoteException {
         return null;
      }

      public void start(String packagename, boolean isExitByNet) throws RemoteException {
      }

      public void stop(String packagename) throws RemoteException {
      }

      public void observe(IThirdStatusObserve observe) throws RemoteException {
      }

      public void removeObserve(IThirdStatusObserve observe) throws RemoteException {
      }

      public IBinder asBinder() {
         return null;
      }
   }
}
