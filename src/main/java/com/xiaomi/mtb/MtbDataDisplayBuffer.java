/*
 * Holds one snapshot of modem state for display: 5G/NR measurements and flags, NR and LTE RRC
 * states, NR connectivity mode, IMS addresses, call and service states, and a scene-recognition
 * info object. Instance fields are public and written directly by other code, while the static
 * fields are shared by every instance. The getter methods turn the integer codes stored here into
 * readable labels and fall back to "UNKNOWN" for codes they do not list.
 */
package com.xiaomi.mtb;

public class MtbDataDisplayBuffer {
    /**
     * Sentinel (65535) meaning the modem has not reported the value yet; the 5G status and signal
     * fields below start with it.
     */
    private static final int MODEM_STATS_DATA_INVALID               = 0xFFFF;

    public static final int SUB_0 = 0;
    public static final int SUB_1 = 1;
    public static final int SUB_ALL = 2;

    /**
     * Bit masks built from the subscription indexes: SUB_MASK_0 = 1, SUB_MASK_1 = 2, SUB_MASK_ALL
     * = 3. SUB_ALL (2) is an index value and is not the same as SUB_MASK_ALL.
     */
    public static final int SUB_MASK_0 = 1 << SUB_0;
    public static final int SUB_MASK_1 = 1 << SUB_1;
    public static final int SUB_MASK_ALL = SUB_MASK_0 | SUB_MASK_1;

    /**
     * Static, so one value is shared by every instance rather than held per subscription.
     */
    public static int mSubDDS;
    public static int mNumPhones;

    public static String mStrPhoneCommonInfo;

    public boolean m5GSwitch = false;
    public int m5GEndcState    = MODEM_STATS_DATA_INVALID;
    public int m5GRestrictDcnr = MODEM_STATS_DATA_INVALID;
    public int m5GBearerAllocationStatus   = MODEM_STATS_DATA_INVALID;
    public int m5GUpperLayerInd = MODEM_STATS_DATA_INVALID;
    public int m5GPlmnAvail = MODEM_STATS_DATA_INVALID;
    public int m5GSignalRsrp = MODEM_STATS_DATA_INVALID;
    public int m5GSignalSnr = MODEM_STATS_DATA_INVALID;
    public int m5GNrConfigType = MODEM_STATS_DATA_INVALID;
    public int m5GNrIconType = MODEM_STATS_DATA_INVALID;
    public boolean m5GEndc = false;
    /**
     * These start at Integer.MAX_VALUE rather than the 0xFFFF sentinel, while the averages below
     * start at 0, so an unset check must use the right value for each field.
     */
    public int m5GRsrp     = Integer.MAX_VALUE;
    public int m5GRsrq     = Integer.MAX_VALUE;
    public int m5GSinr     = Integer.MAX_VALUE;
    public int m5GAvgRsrp  = 0;
    public int m5GAvgRsrq  = 0;
    public int m5GAvgSinr  = 0;

    public boolean mImsState = false;
    public String mDefIpAddr = "";
    public String mImsIpAddr = "";
    public static final int NR5G_RRC_INACTIVE         = 0;
    public static final int NR5G_RRC_IDLE_NOT_CAMPED  = 1;
    public static final int NR5G_RRC_CONNECTED        = 2;
    public static final int NR5G_RRC_SUSPENDED        = 3;
    public static final int NR5G_RRC_IDLE             = 4;
    public static final int NR5G_RRC_IRAT             = 5;
    public static final int NR5G_RRC_INVALID          = 6;
    /**
     * Starts at NR5G_RRC_INVALID (6), so getNr5gRrcStateString returns "INVALID" until a real
     * state is stored.
     */
    public int mNr5gRrcState = NR5G_RRC_INVALID;

    public static final int NR5G_CONNECTIVITY_MODE_INVALID = 0;
    public static final int NR5G_CONNECTIVITY_MODE_NSA = 1;
    public static final int NR5G_CONNECTIVITY_MODE_SA = 2;
    public static final int NR5G_CONNECTIVITY_MODE_NRDC = 3;
    public int mNr5gConnMode = NR5G_CONNECTIVITY_MODE_INVALID;

    public static final int LTE_RRC_INACTIVE = 0;
    public static final int LTE_RRC_IDLE_NOT_CAMPED = 1;
    public static final int LTE_RRC_IDLE_CAMPED = 2;
    public static final int LTE_RRC_CONNECTING = 3;
    public static final int LTE_RRC_CONNECTED = 4;
    public static final int LTE_RRC_SUSPENDED = 5;
    public static final int LTE_RRC_IRAT = 6;
    public static final int LTE_RRC_CLOSING = 7;
    /**
     * The LTE invalid code is -1, unlike the NR invalid code of 6, so the two state fields cannot
     * share one invalid check.
     */
    public static final int LTE_RRC_INVALID = -1;
    public int mLteRrcState = LTE_RRC_INVALID;

    public static final int CALL_OFF = 0;
    public static final int CALL_ON = 1;

    /**
     * Both start at the literal 1, not a named constant.
     */
    public int mCsState = 1;
    public int mPsState = 1;
    public int mCallState = CALL_OFF;

    MtbModemSceneRecognitionInfo mMSRInfo = new MtbModemSceneRecognitionInfo();

    /**
     * Resets only the shared static fields: mSubDDS returns to SUB_0 and the common info string
     * becomes null. mNumPhones and all instance fields keep their values.
     */
    public static void dispose() {
        mSubDDS = SUB_0;
        mStrPhoneCommonInfo = null;
    }

    public int mRat = 0;

    /**
     * Compares mNr5gRrcState with each constant in turn; a code outside 0–6, such as 7, matches
     * none and returns "UNKNOWN".
     */
    public String getNr5gRrcStateString() {
        String strRrcState = "UNKNOWN";
        if(NR5G_RRC_INACTIVE == mNr5gRrcState) {
            strRrcState = "INACTIVE";
        } else if(NR5G_RRC_IDLE_NOT_CAMPED == mNr5gRrcState) {
            strRrcState = "IDLE_NOT_CAMPED";
        } else if(NR5G_RRC_CONNECTED == mNr5gRrcState) {
            strRrcState = "CONNECTED";
        } else if(NR5G_RRC_SUSPENDED == mNr5gRrcState) {
            strRrcState = "SUSPENDED";
        } else if(NR5G_RRC_IDLE == mNr5gRrcState) {
            strRrcState = "IDLE";
        } else if(NR5G_RRC_IRAT == mNr5gRrcState) {
            strRrcState = "IRAT";
        } else if(NR5G_RRC_INVALID == mNr5gRrcState) {
            strRrcState = "INVALID";
        }

        return strRrcState;
    }

    /**
     * Codes 0–3 map to INVALID, NSA, SA and NRDC; any other code leaves "UNKNOWN".
     */
    public String getNr5gConnModeString() {
        String strConnMode = "UNKNOWN";
        if (NR5G_CONNECTIVITY_MODE_INVALID == mNr5gConnMode) {
            strConnMode = "INVALID";
        } else if(NR5G_CONNECTIVITY_MODE_NSA == mNr5gConnMode) {
            strConnMode = "NSA";
        } else if(NR5G_CONNECTIVITY_MODE_SA == mNr5gConnMode) {
            strConnMode = "SA";
        } else if(NR5G_CONNECTIVITY_MODE_NRDC == mNr5gConnMode) {
            strConnMode = "NRDC";
        }

        return strConnMode;
    }

    /**
     * Codes -1 through 7 have labels; anything else, for example 8, returns "UNKNOWN".
     */
    public String getLteRrcStateString() {
        String strRrcState = "UNKNOWN";
        if(LTE_RRC_INACTIVE == mLteRrcState) {
            strRrcState = "INACTIVE";
        } else if(LTE_RRC_IDLE_NOT_CAMPED == mLteRrcState) {
            strRrcState = "IDLE_NOT_CAMPED";
        } else if(LTE_RRC_IDLE_CAMPED == mLteRrcState) {
            strRrcState = "IDLE_CAMPED";
        } else if(LTE_RRC_CONNECTING == mLteRrcState) {
            strRrcState = "CONNECTING";
        } else if(LTE_RRC_CONNECTED == mLteRrcState) {
            strRrcState = "CONNECTED";
        } else if(LTE_RRC_SUSPENDED == mLteRrcState) {
            strRrcState = "SUSPENDED";
        } else if(LTE_RRC_IRAT == mLteRrcState) {
            strRrcState = "IRAT";
        } else if (LTE_RRC_CLOSING == mLteRrcState){
            strRrcState = "CLOSING";
        } else if (LTE_RRC_INVALID == mLteRrcState){
            strRrcState = "INVALID";
        }

        return strRrcState;
    }

    /**
     * Maps mRat codes 0–5 to fixed labels. Unlike the other getters, an unlisted code keeps its
     * number in the result.
     */
    public String getNetworkTypeString() {
        String strNetworkType = "UNKNOWN";
        if (0 == mRat) {
            strNetworkType = "NONE";
        } else if (1 == mRat) {
            strNetworkType = "LTE_CA";
        } else if (2 == mRat) {
            strNetworkType = "LTE_ADVANCED_PRO";
        } else if (3 == mRat) {
            strNetworkType = "NR_NSA";
        } else if (4 == mRat) {
            strNetworkType = "NR_NSA_MMWAVE";
        } else if (5 == mRat) {
            strNetworkType = "NR_ADVANCED";
        } else {
            // For example, mRat = 9 gives "[9]UNKNOWN", so the unrecognised raw code remains
            // visible.
            strNetworkType = "[" + mRat + "]" + strNetworkType;
        }

        return strNetworkType;
    }

}
