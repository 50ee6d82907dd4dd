/*
 * Stand-in (outside code, no registry serves it): the service interface of the vendor telephony extension library
 * org.codeaurora.internal, which MtbInforDisplayActivity binds through ServiceUtil. Only the
 * members the app (and the service stand-in ExtTelephonyService) call.
 */
package org.codeaurora.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IExtTelephony extends IInterface {
    Client registerCallback(String packageName, INetworkCallback callback) throws RemoteException;

    void unRegisterCallback(INetworkCallback callback) throws RemoteException;

    Token query5gStatus(int slotId, Client client) throws RemoteException;

    Token queryNrIconType(int slotId, Client client) throws RemoteException;

    Token queryEndcStatus(int slotId, Client client) throws RemoteException;

    Token queryNrDcParam(int slotId, Client client) throws RemoteException;

    Token queryNrBearerAllocation(int slotId, Client client) throws RemoteException;

    Token queryUpperLayerIndInfo(int slotId, Client client) throws RemoteException;

    Token queryNrSignalStrength(int slotId, Client client) throws RemoteException;

    Token query5gConfigInfo(int slotId, Client client) throws RemoteException;

    /** The service side: a local binder that hands itself out through asInterface. */
    abstract class Stub extends Binder implements IExtTelephony {
        private static final String DESCRIPTOR = "org.codeaurora.internal.IExtTelephony";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IExtTelephony asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (IExtTelephony) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
