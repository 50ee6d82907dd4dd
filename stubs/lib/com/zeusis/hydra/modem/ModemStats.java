/*
 * Stand-in for the vendor modem-statistics library com.zeusis.hydra.modem, which no registry serves
 * (used by the bs module's FT monitor and call-stat tab). The statistics source: a listener registers
 * for item ids and is handed the items the source reports for those ids, and the clears. On a device
 * the library reports what the modem sends; here nothing reports on its own, so a listener gets only
 * what a run or a test hands to report().
 */
package com.zeusis.hydra.modem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ModemStats {
    private static final Map<ModemListener, Set<Integer>> sListeners = new LinkedHashMap<>();

    private ModemStats() {
    }

    public static void registerListener(ModemListener listener, List<Integer> ids) {
        synchronized (sListeners) {
            sListeners.computeIfAbsent(listener, l -> new HashSet<>()).addAll(ids);
        }
    }

    public static void deregisterListener(ModemListener listener) {
        synchronized (sListeners) {
            sListeners.remove(listener);
        }
    }

    /** Hands each listener the items of its ids, then the clears of its ids. */
    public static void report(StatsDataChange change) {
        for (Map.Entry<ModemListener, Set<Integer>> e : listeners()) {
            List<StatsPara.StatsParaBase> items = new ArrayList<>();
            for (StatsPara.StatsParaBase item : change.mStatsPara) {
                if (e.getValue().contains(item.mId)) {
                    items.add(item);
                }
            }
            if (!items.isEmpty()) {
                e.getKey().onStatsDataChange(new StatsDataChange(change.getSlotId(),
                        items.toArray(new StatsPara.StatsParaBase[0])));
            }
        }
    }

    public static void report(StatsDataClear clear) {
        for (Map.Entry<ModemListener, Set<Integer>> e : listeners()) {
            int[] ids = java.util.Arrays.stream(clear.ids, 0, clear.num_of_ids).filter(e.getValue()::contains).toArray();
            if (ids.length > 0) {
                e.getKey().onStatsDataClear(new StatsDataClear(clear.mSlot, ids));
            }
        }
    }

    private static List<Map.Entry<ModemListener, Set<Integer>>> listeners() {
        synchronized (sListeners) {
            return new ArrayList<>(sListeners.entrySet());
        }
    }
}
