/*
 * Stand-in (outside code, no registry serves it): the upper layer indication (1 = available) of the vendor telephony extension library
 * org.codeaurora.internal, which MtbInforDisplayActivity binds through ServiceUtil. Only the
 * members the app (and the service stand-in ExtTelephonyService) call.
 */
package org.codeaurora.internal;

public class UpperLayerIndInfo {
    private final int mPlmnInfoListAvailable;
    private final int mUpperLayerIndInfoAvailable;

    public UpperLayerIndInfo(int plmnInfoListAvailable, int upperLayerIndInfoAvailable) {
        mPlmnInfoListAvailable = plmnInfoListAvailable;
        mUpperLayerIndInfoAvailable = upperLayerIndInfoAvailable;
    }

    public int getPlmnInfoListAvailable() {
        return mPlmnInfoListAvailable;
    }

    public int getUpperLayerIndInfoAvailable() {
        return mUpperLayerIndInfoAvailable;
    }

    @Override
    public String toString() {
        return "UpperLayerIndInfo{plmnInfoList=" + mPlmnInfoListAvailable
                + ", upperLayerInd=" + mUpperLayerIndInfoAvailable + "}";
    }
}
