package com.xiaomi.mtb;

/**
 * Adds seven items to the basic serving-cell group and reuses its formatter.
 */
public class MtbHydraDataManager$ModemStatsGroupLteSrvDetail extends MtbHydraDataManager$ModemStatsGroupLteSrvBasic {
    final MtbHydraDataManager this$0;

    public MtbHydraDataManager$ModemStatsGroupLteSrvDetail(final MtbHydraDataManager manager) {
        super(manager, "LTE_SRV_DETAIL_INFO");
        this.this$0 = manager;
        MtbHydraDataManager.log("ModemStatsGroupLteSrvDetail Constructor");
        this.addGroupItem(36);
        this.addGroupItem(30);
        this.addGroupItem(72);
        this.addGroupItem(82);
        this.addGroupItem(83);
        this.addGroupItem(84);
        this.addGroupItem(93);
    }

    @Override
    protected String formatString(final int sub) {
        // All output comes from the parent's two-argument formatter. This class only adds items
        // and passes 3.
        return this.formatString(sub, 3);
    }
}
