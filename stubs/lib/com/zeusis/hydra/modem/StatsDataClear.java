/*
 * Stand-in for the vendor modem-statistics library com.zeusis.hydra.modem, which no registry serves
 * (used by the bs module's FT monitor and call-stat tab). The item ids cleared on one SIM slot.
 */
package com.zeusis.hydra.modem;

import java.util.Arrays;

public class StatsDataClear {
    public int mSlot;
    public int num_of_ids;
    public int[] ids;

    public StatsDataClear(int slot, int[] ids) {
        mSlot = slot;
        this.ids = ids;
        num_of_ids = ids.length;
    }

    @Override
    public String toString() {
        return "StatsDataClear{slot=" + mSlot + ", ids=" + Arrays.toString(ids) + "}";
    }
}
