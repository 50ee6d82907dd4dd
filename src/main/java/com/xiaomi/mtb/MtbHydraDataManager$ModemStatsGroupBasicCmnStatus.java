package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

/**
 * Not per subscription. Shows the operation mode next to the card strings that HydraDataReceiver
 * refreshes.
 */
public class MtbHydraDataManager$ModemStatsGroupBasicCmnStatus extends MtbHydraDataManager$ModemStatsGroup
{
    final MtbHydraDataManager owner;

    public MtbHydraDataManager$ModemStatsGroupBasicCmnStatus(MtbHydraDataManager owner) {
        super(owner, "BASIC_CMN_STATUS", false, false);
        this.owner = owner;
        MtbHydraDataManager.log("ModemStatsGroupBasicCmnStatus Constructor");
    }

    @Override
    protected String formatString(int sub){
        // %-17.17s pads or cuts each value to 17 characters, so the header and value columns line
        // up.
        mStrFormat1 += ModemUtils.toHtmlFormatColor(String.format("  %-17.17s %-17.17s %-17.17s", "OPERATION_MODE", "CARD_STATUS", "CARD_SLOT_STATUS"), "#C71585");
        mStrFormat1 += String.format("\n   %-17.17s %-17.17s %-17.17s", ModemUtils.getOperateModeString(MtbHydraDataManager.mMtbHookAgent) , owner.mCardStatus, owner.mCardSlotStatus);
        return mStrFormat1;
    }
}
