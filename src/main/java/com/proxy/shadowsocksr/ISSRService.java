/*
 * Defines the Binder IPC contract for a proxy service: a status query, start with an optional
 * ConnectProfile, stop, and registering or unregistering ISSRServiceCallback listeners. Stub is
 * the service side; it tags itself with DESCRIPTOR, and onTransact checks the token, unpacks the
 * arguments and calls the abstract methods. Proxy is the client side; each method writes the token
 * and arguments into a Parcel and sends it to the remote binder under a matching code. asInterface
 * returns either the local object or a Proxy, so callers use the same interface in both cases.
 */
package com.proxy.shadowsocksr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.proxy.shadowsocksr.items.ConnectProfile;

public interface ISSRService extends IInterface {
    abstract class Stub extends Binder implements ISSRService {
        /**
         * Every Proxy call writes this as the interface token and enforceInterface checks it in
         * onTransact, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.proxy.shadowsocksr.ISSRService";
        static final int TRANSACTION_registerISSRServiceCallBack = 2;
        static final int TRANSACTION_start = 4;
        static final int TRANSACTION_status = 1;
        static final int TRANSACTION_stop = 5;
        static final int TRANSACTION_unRegisterISSRServiceCallBack = 3;

        private static class Proxy implements ISSRService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public boolean status() throws RemoteException {
                // status is the only call that waits for a reply: zero reads as false and any
                // other int as true, so the 1 that Stub writes for true gives true.
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_status, _data, _reply, 0);
                    // readException rethrows an exception that the service recorded in the reply,
                    // and it must run before readInt because the header comes first.
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }
                    return _result;
                } finally {
                    // Both Parcels are recycled in finally, so they go back to the pool even if
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void registerISSRServiceCallBack(ISSRServiceCallback cb) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder, which
                    // ISSRServiceCallback.Stub.asInterface on the service side turns back into
                    // null.
                    if (cb != null) {
                        iBinder = cb.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    // FLAG_ONEWAY makes the call one-way: it returns without waiting and passes no
                    // reply Parcel, so exceptions from the service never reach the caller.
                    this.mRemote.transact(Stub.TRANSACTION_registerISSRServiceCallBack, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void unRegisterISSRServiceCallBack(ISSRServiceCallback cb) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (cb != null) {
                        iBinder = cb.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    this.mRemote.transact(Stub.TRANSACTION_unRegisterISSRServiceCallBack, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void start(ConnectProfile cp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A leading 1 or 0 marks whether a profile follows; onTransact reads the same
                    // marker before using CREATOR, so a null cp arrives as null.
                    if (cp != null) {
                        _data.writeInt(1);
                        cp.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_start, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_stop, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // attachInterface lets queryLocalInterface find this object when the caller is in the
            // same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISSRService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A caller in the same process gets the Stub itself and calls it directly; any other
            // caller goes through a Proxy and Parcels.
            if (iin == null || !(iin instanceof ISSRService)) {
                return new Proxy(obj);
            }
            return (ISSRService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for the codes handled here and passes unknown codes to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ConnectProfile _arg0;
            switch (code) {
                case TRANSACTION_status:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = status();
                    // writeNoException must come before the int, in the same order that
                    // Proxy.status reads them with readException and then readInt.
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_registerISSRServiceCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    // The registration and start cases write nothing to the reply, because the
                    // Proxy sends these calls one-way.
                    registerISSRServiceCallBack(com.proxy.shadowsocksr.ISSRServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_unRegisterISSRServiceCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    unRegisterISSRServiceCallBack(com.proxy.shadowsocksr.ISSRServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_start:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg0 = ConnectProfile.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    start(_arg0);
                    return true;
                case TRANSACTION_stop:
                    data.enforceInterface(DESCRIPTOR);
                    stop();
                    return true;
                // This code is answered with the descriptor string alone, without checking a token
                // or writing an exception header.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    boolean status() throws RemoteException;

    void registerISSRServiceCallBack(ISSRServiceCallback iSSRServiceCallback) throws RemoteException;

    void unRegisterISSRServiceCallBack(ISSRServiceCallback iSSRServiceCallback) throws RemoteException;

    void start(ConnectProfile connectProfile) throws RemoteException;

    void stop() throws RemoteException;
}
