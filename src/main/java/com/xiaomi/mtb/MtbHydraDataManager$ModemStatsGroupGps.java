package com.xiaomi.mtb;

/**
 * Item 73 is read as 32 bytes: a valid byte before each value, with two doubles, a float and a
 * uint64. The valid flags are only displayed; they do not hide any value.
 */
public class MtbHydraDataManager$ModemStatsGroupGps extends MtbHydraDataManager$ModemStatsGroup
{
    final MtbHydraDataManager owner;

    public MtbHydraDataManager$ModemStatsGroupGps(MtbHydraDataManager owner) {
        super(owner, "GPS_INFO", true, false);
        this.owner = owner;
        MtbHydraDataManager.log("ModemStatsGroupGps Constructor");
        addGroupItem(73);
    }

    @Override
    protected String formatString(int sub){
        mData = owner.getData(73, sub);
        mStrFormat1 += "latitude_valid: " + getStringForUint8();
        mStrFormat1 += "\nlatitude: " + getStringForDouble();
        mStrFormat1 += "\nlongitude_valid: " + getStringForUint8();
        mStrFormat1 += "\nlongitude: " + getStringForDouble();
        mStrFormat1 += "\nspeed_horizontal_valid: " + getStringForUint8();
        mStrFormat1 += "\nspeed_horizontal: " + getStringForFloat();
        mStrFormat1 += "\ntimestamp_valid: " + getStringForUint8();
        mStrFormat1 += "\ntimestamp: " + getStringForUint64();
        return mStrFormat1;
    }
}
