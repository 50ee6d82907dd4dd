/*
 * Stand-in (outside code, no registry serves it): the NR dual connectivity parameters (1 = ENDC available / DCNR unrestricted) of the vendor telephony extension library
 * org.codeaurora.internal, which MtbInforDisplayActivity binds through ServiceUtil. Only the
 * members the app (and the service stand-in ExtTelephonyService) call.
 */
package org.codeaurora.internal;

public class DcParam {
    private final int mEndc;
    private final int mDcnr;

    public DcParam(int endc, int dcnr) {
        mEndc = endc;
        mDcnr = dcnr;
    }

    public int getEndc() {
        return mEndc;
    }

    public int getDcnr() {
        return mDcnr;
    }

    @Override
    public String toString() {
        return "DcParam{endc=" + mEndc + ", dcnr=" + mDcnr + "}";
    }
}
