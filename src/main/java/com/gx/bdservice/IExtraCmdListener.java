/*
 * Binder interface for one callback, OnExtraCmd, which the device service calls with a function
 * number and command bytes. Stub is the receiving side: it attaches DESCRIPTOR, unpacks incoming
 * transactions in onTransact and calls the implementation, as BdService's listener does. Proxy is
 * the sending side, used when the binder lives in another process; it writes the same fields in
 * the same order and reads back the int result. Both sides must agree on DESCRIPTOR, the
 * transaction code and the field order, or calls are rejected or misread.
 */
package com.gx.bdservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExtraCmdListener extends IInterface {

    abstract class Stub extends Binder implements IExtraCmdListener {
        /**
         * Must match the token the caller writes, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.gx.bdservice.IExtraCmdListener";
        static final int TRANSACTION_OnExtraCmd = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives back the local Stub itself when the binder lives in this process, otherwise wraps
         * it in a Proxy; a null binder gives null.
         */
        public static IExtraCmdListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IExtraCmdListener))) {
                return ((IExtraCmdListener) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's query for this interface's descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_OnExtraCmd: {
                    // Reads in the order the Proxy wrote: token, int, byte array; createByteArray
                    // yields null when null was written.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    byte[] _arg1;
                    _arg1 = data.createByteArray();
                    int _result = this.OnExtraCmd(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IExtraCmdListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int OnExtraCmd(int fun, byte[] cmd) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(fun);
                    _data.writeByteArray(cmd);
                    // Flag 0 makes the call synchronous, so the caller blocks until the other side
                    // replies.
                    mRemote.transact(Stub.TRANSACTION_OnExtraCmd, _data, _reply, 0);
                    // Rethrows an exception reported by the remote side before the int result is
                    // read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    int OnExtraCmd(int fun, byte[] cmd) throws RemoteException;
}
