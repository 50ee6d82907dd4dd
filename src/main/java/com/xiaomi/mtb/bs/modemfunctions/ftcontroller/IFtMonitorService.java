/*
 * Defines the Binder contract a client uses to register and deregister lists of modem stats names,
 * register a callback for updates, and clear all clients. Stub is the receiving side: onTransact
 * reads each Parcel in the order Proxy wrote it and calls the matching abstract method. Proxy is
 * the calling side: it writes an interface token and the arguments, blocks on transact, then reads
 * any remote exception and the result. Booleans travel as ints, 1 for true and 0 for false. A
 * caller gets either the local Stub or a Proxy through asInterface.
 */
package com.xiaomi.mtb.bs.modemfunctions.ftcontroller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Each method maps to one transaction code in Stub, so adding a method needs a new code plus
 * matching cases in both onTransact and Proxy.
 */
public interface IFtMonitorService extends IInterface {
    /**
     * Register monitor data.
     */
    boolean registerModemStatsData(List<String> modemStatsArray) throws RemoteException;

    /**
     * Deregister monitor data.
     */
    boolean deregisterModemStatsData(List<String> modemStatsArray) throws RemoteException;

    /**
     * Register a client callback for monitor data updates.
     */
    void registerClient(IFtMonitorServiceCallback callback) throws RemoteException;

    /**
     * Clean up all monitor clients.
     */
    boolean cleanModemStatsClient() throws RemoteException;


    abstract class Stub extends Binder implements IFtMonitorService {
        /**
         * The token Proxy writes and enforceInterface checks must equal this string on both sides.
         */
        private static final java.lang.String DESCRIPTOR = "com.xiaomi.mtb.bs.modemfunctions.ftcontroller.IFtMonitorService";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order, and caller and
         * receiver must agree on this numbering.
         */
        static final int TRANSACTION_registerModemStatsData = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_deregisterModemStatsData = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerClient = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_cleanModemStatsClient = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.xiaomi.mtb.bs.modemfunctions.ftcontroller.IFtMonitorService interface, generating a proxy if needed.
         */
        public static IFtMonitorService asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A caller in the same process gets the Stub itself, so its calls skip Parcel
            // marshalling.
            if (((iin != null) && (iin instanceof IFtMonitorService))) {
                return ((IFtMonitorService) iin);
            }
            // Otherwise every call is marshalled across the binder.
            return new Proxy(obj);
        }

        public static IFtMonitorService getDefaultImpl() {
            // Fallback that Proxy uses when transact returns false; it stays null unless something
            // assigns Proxy.sDefaultImpl.
            return Proxy.sDefaultImpl;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the descriptor query without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerModemStatsData: {
                    // Throws SecurityException if the Parcel's token differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the list that writeStringList wrote in Proxy; a null list on the
                    // sending side arrives as null.
                    java.util.List<java.lang.String> modemStatsArray = data.createStringArrayList();
                    boolean _result = this.registerModemStatsData(modemStatsArray);
                    // The no-exception status must come before the result, because Proxy calls
                    // readException before it reads the int.
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_deregisterModemStatsData: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List<java.lang.String> modemStatsArray = data.createStringArrayList();
                    boolean _result = this.deregisterModemStatsData(modemStatsArray);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_registerClient: {
                    data.enforceInterface(DESCRIPTOR);
                    com.xiaomi.mtb.bs.modemfunctions.ftcontroller.IFtMonitorServiceCallback _arg0;
                    // Turns the incoming binder into a callback proxy, or into the local callback
                    // when it lives in this process; a null binder gives null.
                    _arg0 = com.xiaomi.mtb.bs.modemfunctions.ftcontroller.IFtMonitorServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerClient(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cleanModemStatsClient: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.cleanModemStatsClient();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IFtMonitorService {
            /**
             * Optional fallback implementation shared by every proxy of this interface.
             */
            public static IFtMonitorService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean registerModemStatsData(java.util.List<java.lang.String> modemStatsArray) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(modemStatsArray);
                    // Flags 0 makes this a two-way call that waits for the reply; false means the
                    // remote side did not handle the code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerModemStatsData, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().registerModemStatsData(modemStatsArray);
                    }
                    // Rethrows an exception that the remote side wrote in place of a result.
                    reply.readException();
                    // Any nonzero int reads as true.
                    _result = (0 != reply.readInt());
                } finally {
                    // Parcels come from a pool, so both are recycled in finally even when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean deregisterModemStatsData(java.util.List<java.lang.String> modemStatsArray) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(modemStatsArray);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_deregisterModemStatsData, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().deregisterModemStatsData(modemStatsArray);
                    }
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void registerClient(com.xiaomi.mtb.bs.modemfunctions.ftcontroller.IFtMonitorServiceCallback callback) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub turns back into
                    // null.
                    data.writeStrongBinder(((callback != null)) ? (callback.asBinder()) : (null));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerClient, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerClient(callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean cleanModemStatsClient() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token for this call.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_cleanModemStatsClient, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().cleanModemStatsClient();
                    }
                    reply.readException();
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
