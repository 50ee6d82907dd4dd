package com.xiaomi.mtb;

/**
 * Per-subscription group. Item 69 is read as five consecutive unsigned bytes in the order shown.
 */
public class MtbHydraDataManager$ModemStatsGroupData extends MtbHydraDataManager$ModemStatsGroup
{
    final MtbHydraDataManager owner;

    public MtbHydraDataManager$ModemStatsGroupData(MtbHydraDataManager owner) {
        super(owner, "DATA_INFO", true, false);
        this.owner = owner;
        MtbHydraDataManager.log("ModemStatsGroupData Constructor");
        addGroupItem(69);
    }

    @Override
    protected String formatString(int sub){
        mData = owner.getData(69, sub);
        mStrFormat1 += "active_rat: " + getStringForUint8();
        mStrFormat1 += "\ndetach_type: " + getStringForUint8();
        mStrFormat1 += "\nstatus: " + getStringForUint8();
        mStrFormat1 += "\nend_reason: " + getStringForUint8();
        mStrFormat1 += "\ndetach_cause: " + getStringForUint8();

        return mStrFormat1;
    }
}
