package com.xiaomi.mtb;

/**
 * Receive-side signal info. Which fields are decoded depends on the rat reported for the
 * subscription.
 */
public class MtbHydraDataManager$ModemStatsGroupSubSignalInfo extends MtbHydraDataManager$ModemStatsGroup {
    final MtbHydraDataManager mManager;

    public MtbHydraDataManager$ModemStatsGroupSubSignalInfo(MtbHydraDataManager manager) {
        super(manager, "PHONE_RX_INFO", true, false);
        mManager = manager;
        MtbHydraDataManager.log("ModemStatsGroupSubSignalInfo Constructor");
        addGroupItem(82);
        addGroupItem(6);
        addGroupItem(7);
        addGroupItem(135);
        addGroupItem(137);
    }

    @Override
    protected String formatString(int sub) {
        MtbHydraDataManager.tmpLog("formatString, mGroupName = " + mGroupName + ", sub = " + sub);

        int rat = MtbHydraDataManager.getNetworkType(sub);
        MtbHydraDataManager.log("formatString, mGroupName = " + mGroupName + ", sub = " + sub + ", rat = " + rat);

        // For rat 9, record 82 gives per-antenna RSRP, RSRQ, RSSI and SNR. Only mStrFormat1 is
        // added to the result.
        if (9 == rat) {
            mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(rat, false);
            mStrFormat1 = "";
            mStrFormat2 = "";
            mStrFormat3 = "";
            mData = mManager.getData(82, sub);
            // Two single-byte fields come before earfcn and are skipped.
            skipData(1);
            skipData(1);
            mStrFormat1 += "\nearfcn  : " + getStringForUint32();
            mStrFormat1 += "\npci     : " + getStringForUint16();
            mStrFormat2 += "\nis_srv_cell: " + getStringForUint8();
            // Reading the short moves the cursor past two bytes, to the rx0 RSRP float.
            mShort = getShort((short) 0);
            mFloat = getFloat(255.0f);
            mStrFormat1 += "\nrsrp_rx0: " + mFloat;
            mStrFormat1 += "\nrsrq_rx0: " + getStringForFloat();
            mStrFormat2 += "\nrssi_rx0: " + getStringForFloat();
            mStrFormat2 += "\nsnr_rx0: " + getStringForFloat();
            mFloat1 = getFloat(255.0f);
            mStrFormat1 += "\nrsrp_rx1: " + mFloat1;
            mStrFormat1 += "\nrsrq_rx1: " + getStringForFloat();
            mStrFormat2 += "\nrssi_rx1: " + getStringForFloat();
            mStrFormat2 += "\nsnr_rx1: " + getStringForFloat();
            mStrFormat1 += "\nrsrp_rx2: " + getStringForFloat();
            mStrFormat1 += "\nrsrq_rx2: " + getStringForFloat();
            mStrFormat2 += "\nrssi_rx2: " + getStringForFloat();
            mStrFormat2 += "\nsnr_rx2: " + getStringForFloat();
            mStrFormat1 += "\nrsrp_rx3: " + getStringForFloat();
            mStrFormat1 += "\nrsrq_rx3: " + getStringForFloat();
            mStrFormat2 += "\nrssi_rx3: " + getStringForFloat();
            mStrFormat2 += "\nsnr_rx3: " + getStringForFloat();
            mStrFormat1 += "\nrsrp    : " + getStringForFloat();
            mStrFormat1 += "\nrsrq    : " + getStringForFloat();
            mStrFormat2 += "\nf_max_rssi: " + getStringForFloat();
            mStrFormat += mStrFormat1;
        } else if (12 == rat) {
            mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(rat, false);
            for (int i = 0; i < 3; i++) {
                if (i == 2) {
                    mData = mManager.getData(7, sub);
                } else if (i == 1) {
                    mData = mManager.getData(6, sub);
                } else {
                    mData = mManager.getData(135, sub);
                }
                if (mData != null) {
                    // The buffers are reset for each record so that each block holds only that
                    // record's fields.
                    mStrFormat1 = "";
                    mStrFormat2 = "";
                    mStrFormat3 = "";
                    mStrFormat4 = "";
                    skipData(4);
                    mStrFormat1 += "\nrsrp_rx0: " + getStringForFloat();
                    mStrFormat1 += "\nrsrp_rx1: " + getStringForFloat();
                    mStrFormat1 += "\nrsrp_rx2: " + getStringForFloat();
                    mStrFormat1 += "\nrsrp_rx3: " + getStringForFloat();
                    mStrFormat1 += "\nrsrq    : " + getStringForFloat();
                    mStrFormat2 += "\npci     : " + getStringForUint16();
                    mStrFormat3 += "\ncell_cnt: " + getStringForUint8();
                    mStrFormat4 += "\nearfcn  : " + getStringForUint32();
                    // Only the first record (135) gets SNR values, taken from record 137. This
                    // replaces mData, so no further fields of record 135 can be read after this
                    // point.
                    if (i == 0) {
                        mData = mManager.getData(137, sub);
                        skipData(4);
                        mStrFormat1 += "\nsnr_rx0 : " + getStringForFloat();
                        mStrFormat1 += "\nsnr_rx1 : " + getStringForFloat();
                        mStrFormat1 += "\nsnr_rx2 : " + getStringForFloat();
                        mStrFormat1 += "\nsnr_rx3 : " + getStringForFloat();
                    }
                    // Each block is printed as earfcn, then pci, then RSRP/RSRQ, which is the
                    // reverse of the order in which they are read.
                    mStrFormat += mStrFormat4 + mStrFormat2 + mStrFormat1;
                }
            }
        } else {
            // Any other rat uses the one-argument network type string and shows no fields.
            mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(rat);
            mStrFormat += "\nno info show";
        }

        mStrFormat += "\n";
        return mStrFormat;
    }
}
