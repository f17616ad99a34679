/*
 * Binder contract for the listener that ISSRService calls back: one one-way call, onStatusChanged,
 * which tells the tunnel's status. Stub is the listener's side and Proxy the service's side, in the
 * same way as ISSRService; asInterface gives the local object in the same process and a Proxy
 * otherwise.
 */
package com.proxy.shadowsocksr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISSRServiceCallback extends IInterface {
    abstract class Stub extends Binder implements ISSRServiceCallback {
        /**
         * Both ends must use this same string: the Proxy writes it as the interface token, and
         * onTransact checks it with enforceInterface before reading any arguments.
         */
        private static final String DESCRIPTOR = "com.proxy.shadowsocksr.ISSRServiceCallback";
        /**
         * This code must match between Proxy and onTransact. Its value of 1 equals
         * IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onStatusChanged = 1;

        private static class Proxy implements ISSRServiceCallback {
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

            public void onStatusChanged(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Arguments are written in the order onTransact reads them: the token first,
                    // then the status int.
                    _data.writeInt(status);
                    // 单向调用: 服务不等待监听方处理完
                    this.mRemote.transact(TRANSACTION_onStatusChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel goes back to the pool in finally, even when transact throws
                    // RemoteException. A one-way call has no reply parcel to recycle.
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registering the descriptor makes queryLocalInterface return this object, which lets
            // asInterface skip the Proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISSRServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process has no local interface, so calls to it go through a
            // Proxy that marshals them.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ISSRServiceCallback)) {
                return new Proxy(obj);
            }
            return (ISSRServiceCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onStatusChanged:
                    data.enforceInterface(DESCRIPTOR);
                    onStatusChanged(data.readInt());
                    return true;
                // INTERFACE_TRANSACTION is the framework's descriptor query, answered with
                // DESCRIPTOR. Unknown codes fall through to Binder's default handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onStatusChanged(int status) throws RemoteException;
}
