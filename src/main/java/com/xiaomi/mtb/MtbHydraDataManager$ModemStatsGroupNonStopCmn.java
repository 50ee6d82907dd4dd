package com.xiaomi.mtb;

public class MtbHydraDataManager$ModemStatsGroupNonStopCmn extends MtbHydraDataManager$ModemStatsGroup {
    final MtbHydraDataManager this$0;
    
    public MtbHydraDataManager$ModemStatsGroupNonStopCmn(final MtbHydraDataManager manager) {
        // This group registers no items of its own. Its flags differ from NonStopSub only in the
        // first.
        super(manager, "NON_STOP_GROUP_CMN", false, true);
        this.this$0 = manager;
        MtbHydraDataManager.log("ModemStatsGroupNonStopCmn Constructor");
    }
}
