/*
 * Stand-in (outside code, no registry serves it): a request status (1 success, 0 failure) of the vendor telephony extension library
 * org.codeaurora.internal, which MtbInforDisplayActivity binds through ServiceUtil. Only the
 * members the app (and the service stand-in ExtTelephonyService) call.
 */
package org.codeaurora.internal;

public class Status {
    public static final int FAILURE = 0;
    public static final int SUCCESS = 1;

    private final int mStatus;

    public Status(int status) {
        mStatus = status;
    }

    public int get() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "Status{" + mStatus + "}";
    }
}
