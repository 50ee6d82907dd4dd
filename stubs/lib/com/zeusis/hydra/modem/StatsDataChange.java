/*
 * Stand-in for the vendor modem-statistics library com.zeusis.hydra.modem, which no registry serves
 * (used by the bs module's FT monitor and call-stat tab). The items that changed on one SIM slot.
 */
package com.zeusis.hydra.modem;

public class StatsDataChange {
    private final int mSlot;
    public StatsPara.StatsParaBase[] mStatsPara;

    public StatsDataChange(int slot, StatsPara.StatsParaBase[] statsPara) {
        mSlot = slot;
        mStatsPara = statsPara;
    }

    public int getSlotId() {
        return mSlot;
    }
}
