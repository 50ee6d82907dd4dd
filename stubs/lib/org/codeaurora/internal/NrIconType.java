/*
 * Stand-in (outside code, no registry serves it): the NR icon type (0 none, 1 basic, 2 UWB) of the vendor telephony extension library
 * org.codeaurora.internal, which MtbInforDisplayActivity binds through ServiceUtil. Only the
 * members the app (and the service stand-in ExtTelephonyService) call.
 */
package org.codeaurora.internal;

public class NrIconType {
    private final int mValue;

    public NrIconType(int value) {
        mValue = value;
    }

    public int get() {
        return mValue;
    }

    @Override
    public String toString() {
        return "NrIconType{" + mValue + "}";
    }
}
