/*
 * Stand-in (outside code, no registry serves it): the client handle registerCallback returns of the vendor telephony extension library
 * org.codeaurora.internal, which MtbInforDisplayActivity binds through ServiceUtil. Only the
 * members the app (and the service stand-in ExtTelephonyService) call.
 */
package org.codeaurora.internal;

public class Client {
    final int mId;
    final String mPackageName;
    final INetworkCallback mCallback;

    public Client(int id, String packageName, INetworkCallback callback) {
        mId = id;
        mPackageName = packageName;
        mCallback = callback;
    }

    @Override
    public String toString() {
        return "Client{" + mId + ", " + mPackageName + "}";
    }
}
