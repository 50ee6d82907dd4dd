/*
 * Defines the callback a stats service uses to push text for a SIM slot and to ask whether a
 * category is enabled. Stub receives these calls in the client process, and Proxy lets the service
 * make them. For updateStats the Parcel carries the int slot and then the string. For
 * isEnabledCategory it carries a single string, and the boolean reply comes back as 1 or 0.
 * FtMonitorWindow's implementation queues updates on a handler and enables only "common".
 */
package com.xiaomi.mtb.bs.modemfunctions.ftcontroller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IFtMonitorServiceCallback extends IInterface {
    /**
     * Update the monitor data.
     */
    void updateStats(int SlotId, String statsData) throws RemoteException;

    /**
     * Check if the category is enabled.
     */
    boolean isEnabledCategory(String category) throws RemoteException;


    abstract class Stub extends Binder implements IFtMonitorServiceCallback {
        private static final java.lang.String DESCRIPTOR = "com.xiaomi.mtb.bs.modemfunctions.ftcontroller.IFtMonitorServiceCallback";
        static final int TRANSACTION_updateStats = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Both sides must agree on these offsets from FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_isEnabledCategory = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Lets asInterface hand this object back directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.xiaomi.mtb.bs.modemfunctions.ftcontroller.IFtMonitorServiceCallback interface, generating a proxy if needed.
         */
        public static IFtMonitorServiceCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process caller gets the local object, and any other caller gets a Proxy.
            if (((iin != null) && (iin instanceof IFtMonitorServiceCallback))) {
                return ((IFtMonitorServiceCallback) iin);
            }
            return new Proxy(obj);
        }

        public static IFtMonitorServiceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_updateStats: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Reads in the order Proxy writes: slot first, then text.
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.updateStats(_arg0, _arg1);
                    // updateStats returns nothing, so the reply carries only the no-exception
                    // status.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isEnabledCategory: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.isEnabledCategory(_arg0);
                    reply.writeNoException();
                    // The boolean is sent as 1 or 0; Proxy treats any nonzero int as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IFtMonitorServiceCallback {
            /**
             * Optional fallback used when transact returns false.
             */
            public static IFtMonitorServiceCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void updateStats(int SlotId, String statsData) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order onTransact reads them.
                    data.writeInt(SlotId);
                    data.writeString(statsData);
                    // A two-way call that blocks until the client's updateStats returns; in
                    // FtMonitorWindow that method only enqueues a message.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_updateStats, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().updateStats(SlotId, statsData);
                        return;
                    }
                    reply.readException();
                } finally {
                    // Both pooled Parcels are recycled even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isEnabledCategory(java.lang.String category) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(category);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isEnabledCategory, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isEnabledCategory(category);
                    }
                    reply.readException();
                    // Any nonzero int reads as true.
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }
}
