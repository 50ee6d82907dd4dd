/*
 * Stand-in (outside code, no registry serves it): the 5G configuration type (0 NSA, else SA) of the vendor telephony extension library
 * org.codeaurora.internal, which MtbInforDisplayActivity binds through ServiceUtil. Only the
 * members the app (and the service stand-in ExtTelephonyService) call.
 */
package org.codeaurora.internal;

public class NrConfigType {
    private final int mValue;

    public NrConfigType(int value) {
        mValue = value;
    }

    public int get() {
        return mValue;
    }

    @Override
    public String toString() {
        return "NrConfigType{" + mValue + "}";
    }
}
