/*
 * Stand-in (device part, no registry serves it): the vendor telephony extension service that
 * ServiceUtil binds. It answers each query from its own state, per slot, through the client's
 * callback: a value it holds goes back with Status SUCCESS, one it does not hold with Status
 * FAILURE (and no value). It holds nothing until set through its set* methods (a test, or whoever
 * drives the run, sets what the network would report).
 */
package org.codeaurora.internal;

import android.os.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class ExtTelephonyService extends IExtTelephony.Stub {
    private static final ExtTelephonyService sInstance = new ExtTelephonyService();

    /** What the service holds for one slot; null is "not known". */
    static class Slot {
        Boolean enabled5g;
        Integer iconType;
        Boolean endcStatus;
        DcParam dcParam;
        Integer bearer;
        UpperLayerIndInfo upperLayerIndInfo;
        SignalStrength signalStrength;
        Integer configType;
    }

    private final Map<Integer, Slot> mSlots = new HashMap<>();
    private final Map<INetworkCallback, Client> mClients = new HashMap<>();
    private int mNextId = 1;

    public static ExtTelephonyService getInstance() {
        return sInstance;
    }

    private Slot slot(int slotId) {
        return mSlots.computeIfAbsent(slotId, k -> new Slot());
    }

    public void set5gStatus(int slotId, boolean enabled) {
        slot(slotId).enabled5g = enabled;
    }

    public void setNrIconType(int slotId, int iconType) {
        slot(slotId).iconType = iconType;
    }

    public void setEndcStatus(int slotId, boolean endcStatus) {
        slot(slotId).endcStatus = endcStatus;
    }

    public void setNrDcParam(int slotId, int endc, int dcnr) {
        slot(slotId).dcParam = new DcParam(endc, dcnr);
    }

    public void setNrBearerAllocation(int slotId, int bearer) {
        slot(slotId).bearer = bearer;
    }

    public void setUpperLayerIndInfo(int slotId, int plmnInfoListAvailable, int upperLayerIndInfoAvailable) {
        slot(slotId).upperLayerIndInfo = new UpperLayerIndInfo(plmnInfoListAvailable, upperLayerIndInfoAvailable);
    }

    public void setNrSignalStrength(int slotId, int rsrp, int snr) {
        slot(slotId).signalStrength = new SignalStrength(rsrp, snr);
    }

    public void set5gConfigInfo(int slotId, int configType) {
        slot(slotId).configType = configType;
    }

    private static Status status(Object value) {
        return new Status(value != null ? Status.SUCCESS : Status.FAILURE);
    }

    private Token token() {
        return new Token(mNextId++);
    }

    @Override
    public synchronized Client registerCallback(String packageName, INetworkCallback callback) {
        Client client = new Client(mNextId++, packageName, callback);
        mClients.put(callback, client);
        return client;
    }

    @Override
    public synchronized void unRegisterCallback(INetworkCallback callback) {
        mClients.remove(callback);
    }

    @Override
    public Token query5gStatus(int slotId, Client client) throws RemoteException {
        Token token = token();
        Boolean value = slot(slotId).enabled5g;
        client.mCallback.on5gStatus(slotId, token, status(value), value != null && value);
        return token;
    }

    @Override
    public Token queryNrIconType(int slotId, Client client) throws RemoteException {
        Token token = token();
        Integer value = slot(slotId).iconType;
        client.mCallback.onNrIconType(slotId, token, status(value), value == null ? null : new NrIconType(value));
        return token;
    }

    @Override
    public Token queryEndcStatus(int slotId, Client client) throws RemoteException {
        Token token = token();
        Boolean value = slot(slotId).endcStatus;
        client.mCallback.onEndcStatus(slotId, token, status(value), value != null && value);
        return token;
    }

    @Override
    public Token queryNrDcParam(int slotId, Client client) throws RemoteException {
        Token token = token();
        DcParam value = slot(slotId).dcParam;
        client.mCallback.onNrDcParam(slotId, token, status(value), value);
        return token;
    }

    @Override
    public Token queryNrBearerAllocation(int slotId, Client client) throws RemoteException {
        Token token = token();
        Integer value = slot(slotId).bearer;
        client.mCallback.onAnyNrBearerAllocation(slotId, token, status(value),
                value == null ? null : new BearerAllocationStatus(value));
        return token;
    }

    @Override
    public Token queryUpperLayerIndInfo(int slotId, Client client) throws RemoteException {
        Token token = token();
        UpperLayerIndInfo value = slot(slotId).upperLayerIndInfo;
        client.mCallback.onUpperLayerIndInfo(slotId, token, status(value), value);
        return token;
    }

    @Override
    public Token queryNrSignalStrength(int slotId, Client client) throws RemoteException {
        Token token = token();
        SignalStrength value = slot(slotId).signalStrength;
        client.mCallback.onSignalStrength(slotId, token, status(value), value);
        return token;
    }

    @Override
    public Token query5gConfigInfo(int slotId, Client client) throws RemoteException {
        Token token = token();
        Integer value = slot(slotId).configType;
        client.mCallback.on5gConfigInfo(slotId, token, status(value), value == null ? null : new NrConfigType(value));
        return token;
    }
}
