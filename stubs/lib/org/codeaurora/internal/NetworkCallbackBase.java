/*
 * Stand-in (outside code, no registry serves it): the callback base the app overrides of the vendor telephony extension library
 * org.codeaurora.internal, which MtbInforDisplayActivity binds through ServiceUtil. Only the
 * members the app (and the service stand-in ExtTelephonyService) call.
 */
package org.codeaurora.internal;

import android.os.RemoteException;

public class NetworkCallbackBase implements INetworkCallback {
    @Override
    public void on5gStatus(int slotId, Token token, Status status, boolean enabled) throws RemoteException {
    }

    @Override
    public void onNrDcParam(int slotId, Token token, Status status, DcParam dcParam) throws RemoteException {
    }

    @Override
    public void onAnyNrBearerAllocation(int slotId, Token token, Status status,
            BearerAllocationStatus bearerStatus) throws RemoteException {
    }

    @Override
    public void onUpperLayerIndInfo(int slotId, Token token, Status status,
            UpperLayerIndInfo upperLayerIndInfo) throws RemoteException {
    }

    @Override
    public void onSignalStrength(int slotId, Token token, Status status, SignalStrength signalStrength)
            throws RemoteException {
    }

    @Override
    public void on5gConfigInfo(int slotId, Token token, Status status, NrConfigType nrConfigType)
            throws RemoteException {
    }

    @Override
    public void onNrIconType(int slotId, Token token, Status status, NrIconType nrIconType)
            throws RemoteException {
    }

    @Override
    public void onEnableEndc(int slotId, Token token, Status status) throws RemoteException {
    }

    @Override
    public void onEndcStatus(int slotId, Token token, Status status, boolean endcStatus)
            throws RemoteException {
    }
}
