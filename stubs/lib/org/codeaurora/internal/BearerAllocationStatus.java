/*
 * Stand-in (outside code, no registry serves it): the NR bearer allocation (0 not allocated, 1 allocated, 2 mmWave allocated) of the vendor telephony extension library
 * org.codeaurora.internal, which MtbInforDisplayActivity binds through ServiceUtil. Only the
 * members the app (and the service stand-in ExtTelephonyService) call.
 */
package org.codeaurora.internal;

public class BearerAllocationStatus {
    private final int mValue;

    public BearerAllocationStatus(int value) {
        mValue = value;
    }

    public int get() {
        return mValue;
    }

    @Override
    public String toString() {
        return "BearerAllocationStatus{" + mValue + "}";
    }
}
