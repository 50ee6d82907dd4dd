/*
 * Stand-in for the vendor modem-statistics library com.zeusis.hydra.modem, which no registry serves
 * (used by the bs module's FT monitor and call-stat tab). A listener of the statistics source (see ModemStats):
 * it is told of changed items and of items cleared.
 */
package com.zeusis.hydra.modem;

public abstract class ModemListener {
    public void onStatsDataChange(StatsDataChange statsDataChange) {
    }

    public void onStatsDataClear(StatsDataClear statsDataClear) {
    }
}
