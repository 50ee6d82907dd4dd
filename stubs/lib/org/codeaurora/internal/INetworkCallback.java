/*
 * Stand-in (outside code, no registry serves it): the callback interface of the vendor telephony extension library
 * org.codeaurora.internal, which MtbInforDisplayActivity binds through ServiceUtil. Only the
 * members the app (and the service stand-in ExtTelephonyService) call.
 */
package org.codeaurora.internal;

import android.os.RemoteException;

public interface INetworkCallback {
    void on5gStatus(int slotId, Token token, Status status, boolean enabled) throws RemoteException;

    void onNrDcParam(int slotId, Token token, Status status, DcParam dcParam) throws RemoteException;

    void onAnyNrBearerAllocation(int slotId, Token token, Status status,
            BearerAllocationStatus bearerStatus) throws RemoteException;

    void onUpperLayerIndInfo(int slotId, Token token, Status status,
            UpperLayerIndInfo upperLayerIndInfo) throws RemoteException;

    void onSignalStrength(int slotId, Token token, Status status, SignalStrength signalStrength)
            throws RemoteException;

    void on5gConfigInfo(int slotId, Token token, Status status, NrConfigType nrConfigType)
            throws RemoteException;

    void onNrIconType(int slotId, Token token, Status status, NrIconType nrIconType)
            throws RemoteException;

    void onEnableEndc(int slotId, Token token, Status status) throws RemoteException;

    void onEndcStatus(int slotId, Token token, Status status, boolean endcStatus)
            throws RemoteException;
}
