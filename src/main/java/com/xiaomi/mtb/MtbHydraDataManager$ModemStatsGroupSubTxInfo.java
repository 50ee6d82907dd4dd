package com.xiaomi.mtb;

/**
 * Transmit-side info for one subscription, chosen by rat. Rat 9 reads records 129 and 98, and rat
 * 12 reads records 130 and 90.
 */
public class MtbHydraDataManager$ModemStatsGroupSubTxInfo extends MtbHydraDataManager$ModemStatsGroup {
    final MtbHydraDataManager mManager;

    public MtbHydraDataManager$ModemStatsGroupSubTxInfo(MtbHydraDataManager manager) {
        super(manager, "PHONE_TX_INFO", true, false);
        mManager = manager;
        MtbHydraDataManager.log("ModemStatsGroupSubTxInfo Constructor");
        addGroupItem(98);
        addGroupItem(90);
        addGroupItem(129);
        addGroupItem(130);
    }

    @Override
    protected String formatString(int sub) {
        MtbHydraDataManager.tmpLog("formatString, mGroupName = " + mGroupName + ", sub = " + sub);

        int rat = MtbHydraDataManager.getNetworkType(sub);
        MtbHydraDataManager.log("formatString, mGroupName = " + mGroupName + ", sub = " + sub + ", rat = " + rat);

        if (9 == rat) {
            mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(rat, false);
            mStrFormat1 = "";
            mData = mManager.getData(129, sub);
            // One leading byte is skipped before mcc.
            skipData(1);
            mStrFormat1 += "\nmcc     : " + getStringForUint16();
            mStrFormat1 += "\nmnc     : " + getStringForUint16();
            mStrFormat1 += "\ntac     : " + getStringForUint16();
            mStrFormat1 += "\ncgi     : " + getStringForUint32();
            mStrFormat1 += "\npci     : " + getStringForUint16();
            mStrFormat1 += "\nband    : " + getStringForUint32();
            mStrFormat1 += "\nearfn   : " + getStringForUint32();
            mStrFormat1 += "\nbw      : " + getStringForUint8();
            mData = mManager.getData(98, sub);
            skipData(1);
            mStrFormat1 += "\ntx_pusch: " + getStringForUint16();
            mStrFormat += mStrFormat1;
        } else if (12 == rat) {
            mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(rat, false);
            mStrFormat1 = "";
            // Record 130 uses wider fields than record 129: tac is a uint32 and cgi a uint64. The
            // two read sequences are therefore not interchangeable.
            mData = mManager.getData(130, sub);
            skipData(4);
            mStrFormat1 += "\nmcc     : " + getStringForUint16();
            mStrFormat1 += "\nmnc     : " + getStringForUint16();
            mStrFormat1 += "\ntac     : " + getStringForUint32();
            mStrFormat1 += "\ncgi     : " + getStringForUint64();
            mStrFormat1 += "\npci     : " + getStringForUint16();
            mStrFormat1 += "\nband    : " + getStringForUint16();
            mStrFormat1 += "\nearfn   : " + getStringForUint32();
            mStrFormat1 += "\nbw      : " + getStringForUint16();
            // Seven bytes between bw and scs are skipped and not shown.
            skipData(7);
            mStrFormat1 += "\nscs     : " + getStringForUint8();
            mData = mManager.getData(90, sub);
            // The first 4 bytes of record 90 are skipped. This is the same width as the version
            // word that the NR5G serving-cell group reads from that record.
            skipData(4);
            mStrFormat1 += "\ntx_pusch: " + getStringForFloat();
            mStrFormat += mStrFormat1;
        } else {
            mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(rat);
            mStrFormat += "\nno info show";
        }

        mStrFormat += "\n";
        return mStrFormat;
    }
}
