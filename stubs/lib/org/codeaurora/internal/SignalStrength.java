/*
 * Stand-in (outside code, no registry serves it): the NR signal strength, shown by its text of the vendor telephony extension library
 * org.codeaurora.internal, which MtbInforDisplayActivity binds through ServiceUtil. Only the
 * members the app (and the service stand-in ExtTelephonyService) call.
 */
package org.codeaurora.internal;

public class SignalStrength {
    private final int mRsrp;
    private final int mSnr;

    public SignalStrength(int rsrp, int snr) {
        mRsrp = rsrp;
        mSnr = snr;
    }

    @Override
    public String toString() {
        return "rsrp=" + mRsrp + " snr=" + mSnr;
    }
}
