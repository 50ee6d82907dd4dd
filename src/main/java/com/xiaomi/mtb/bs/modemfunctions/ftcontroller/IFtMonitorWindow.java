/*
 * Defines the single Binder call a client makes to show or hide the monitor overlay, with Stub on
 * the receiving side and Proxy on the calling side. The flag crosses as an int, 1 for visible and
 * 0 for hidden, and FtMonitorWindow returns its Stub from onBind.
 */
package com.xiaomi.mtb.bs.modemfunctions.ftcontroller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IFtMonitorWindow extends IInterface {

    /**
     * Set UI window visibility.
     * @param visible Set UI window to visible if true
     */
    void setWindowVisibility(boolean visible) throws RemoteException;


    abstract class Stub extends Binder implements IFtMonitorWindow {
        private static final java.lang.String DESCRIPTOR = "com.xiaomi.mtb.bs.modemfunctions.ftcontroller.IFtMonitorWindow";
        /**
         * The only call code; Proxy and Stub must use the same value.
         */
        static final int TRANSACTION_setWindowVisibility = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Lets asInterface return this object itself to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.xiaomi.mtb.bs.modemfunctions.ftcontroller.IFtMonitorWindow interface, generating a proxy if needed.
         */
        public static IFtMonitorWindow asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process caller gets the Stub itself, and any other caller gets a Proxy.
            if (((iin != null) && (iin instanceof IFtMonitorWindow))) {
                return ((IFtMonitorWindow) iin);
            }
            return new Proxy(obj);
        }

        public static IFtMonitorWindow getDefaultImpl() {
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
                case TRANSACTION_setWindowVisibility: {
                    // Throws SecurityException if the token differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    boolean visible;
                    // Any nonzero int is read as visible.
                    visible = (0 != data.readInt());
                    this.setWindowVisibility(visible);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IFtMonitorWindow {
            /**
             * Optional fallback used when transact returns false.
             */
            public static IFtMonitorWindow sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setWindowVisibility(boolean visible) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes true as 1 and false as 0 to match the Stub's nonzero check.
                    int _i = ((visible) ? (1) : (0));
                    data.writeInt(_i);
                    // A two-way call that waits until the receiver has handled the request.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setWindowVisibility, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setWindowVisibility(visible);
                        return;
                    }
                    reply.readException();
                } finally {
                    // Both pooled Parcels are recycled even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
