/*
 * Binder interface for reading the weak-signal forecast across processes. On the service side,
 * Stub decodes each transaction and calls the real getForecastRes. On the client side, Proxy
 * writes the same fields in the same order and reads the reply. asInterface picks between the
 * local object and a Proxy.
 */
package com.xiaomi.mtb.aiservices;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of AiWeakSignalForecastService that lets a bound client read the current forecast.
 */
public interface IAiWeakSignal extends IInterface {

    /**
     * Current forecast: "NOT Ready", "WEAK" or "STRONG".
     */
    String getForecastRes(String noname) throws RemoteException;


    /**
     * Service implementations extend this class; the constructor registers it under DESCRIPTOR so
     * queryLocalInterface finds it in the same process.
     */
    abstract class Stub extends Binder implements IAiWeakSignal {
        private static final java.lang.String DESCRIPTOR = "com.xiaomi.mtb.aiservices.IAiWeakSignal";
        /**
         * Transaction code that Proxy sends and onTransact matches; both sides must agree on it.
         */
        static final int TRANSACTION_getForecastRes = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in the same process, and
         * otherwise a Proxy that parcels each call.
         */
        public static IAiWeakSignal asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAiWeakSignal))) {
                return ((IAiWeakSignal) iin);
            }
            return new Proxy(obj);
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
                case TRANSACTION_getForecastRes: {
                    // Checks the token Proxy wrote with writeInterfaceToken; the string is then
                    // read in the same order Proxy wrote it.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String noname = data.readString();
                    java.lang.String result = this.getForecastRes(noname);
                    // Writing the no-exception marker before the result matches Proxy's
                    // readException followed by readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IAiWeakSignal {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getForecastRes(String noname) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(noname);
                    // Flag 0 makes this a two-way call that waits for the reply parcel.
                    mRemote.transact(Stub.TRANSACTION_getForecastRes, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
