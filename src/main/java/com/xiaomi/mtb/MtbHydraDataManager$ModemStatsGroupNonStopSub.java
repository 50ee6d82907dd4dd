package com.xiaomi.mtb;

public class MtbHydraDataManager$ModemStatsGroupNonStopSub extends MtbHydraDataManager$ModemStatsGroup {
    final MtbHydraDataManager this$0;

    public MtbHydraDataManager$ModemStatsGroupNonStopSub(final MtbHydraDataManager manager) {
        super(manager, "NON_STOP_GROUP_SUB", true, true);
        this.this$0 = manager;
        MtbHydraDataManager.log("ModemStatsGroupNonStopSub Constructor");
        // Item 44 is added through the two-argument form, the only such call in these groups.
        this.addGroupItem(44, true);
    }
}
