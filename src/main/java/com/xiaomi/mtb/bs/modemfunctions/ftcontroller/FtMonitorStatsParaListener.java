/*
 * Receives modem statistics callbacks and forwards formatted text to remote client callbacks.
 * mCategoryGroup holds the active categories and is locked on the list itself. On each data
 * change, every stats entry is formatted once per category by StatParaCategoryManager, and
 * non-empty results are broadcast only to clients that report that category as enabled. On a clear
 * event, cleared text is produced for each id and category and broadcast. setCallback must be
 * called first, or notifications are dropped.
 */
package com.xiaomi.mtb.bs.modemfunctions.ftcontroller;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.mtb.bs.modemfunctions.ftcontroller.implment.StatParaCategoryManager;
import com.zeusis.hydra.modem.ModemListener;
import com.zeusis.hydra.modem.StatsDataChange;
import com.zeusis.hydra.modem.StatsDataClear;
import com.zeusis.hydra.modem.StatsPara;

import java.util.ArrayList;
import java.util.List;

public class FtMonitorStatsParaListener extends ModemListener {
    /**
     * While this is null, notifyStats returns without sending anything.
     */
    private RemoteCallbackList<IFtMonitorServiceCallback> mCallbacks;
    private List<String> mCategoryGroup = new ArrayList<String>();
    private StatParaCategoryManager mStatParaCategoryManager;

    public FtMonitorStatsParaListener(StatParaCategoryManager statParaCategoryManager) {
        mStatParaCategoryManager = statParaCategoryManager;
    }

    public void setCallback(RemoteCallbackList<IFtMonitorServiceCallback> callbacks) {
        mCallbacks = callbacks;
    }

    private void notifyStats(String category, int slotId, String data) {
        if (mCallbacks == null) {
            return;
        }
        // beginBroadcast fixes the client count for this pass and must be paired with
        // finishBroadcast.
        final int count = mCallbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                // Each client filters by category itself; a RemoteException from one client is
                // logged, and the loop continues with the rest.
                if (mCallbacks.getBroadcastItem(i).isEnabledCategory(category)) {
                    mCallbacks.getBroadcastItem(i).updateStats(slotId, data);
                }
            } catch (RemoteException e) {
                Log.d("FtMonitorStatsParaListener", "notifyStats Exception " + e);
            }
        }
        mCallbacks.finishBroadcast();
    }

    @Override
    public void onStatsDataChange(StatsDataChange statsDataChange) {
        if (statsDataChange == null) {
            Log.e("FtMonitorStatsParaListener", "statsDataChange is null");
            return;
        }
        int slotId = statsDataChange.getSlotId();
        StatsPara.StatsParaBase[] statsPara = statsDataChange.mStatsPara;
        if (statsPara != null) {
            for (StatsPara.StatsParaBase statsParaBase : statsPara) {
                synchronized (mCategoryGroup) {
                    for (String category : mCategoryGroup) {
                        String reportData = mStatParaCategoryManager.getReportDataByCategory(slotId, statsParaBase, category);
                        // An empty string means the entry has no data for this category, so
                        // nothing is sent. For example, 2 entries and 3 categories make 6 lookups.
                        if (!"".equals(reportData)) {
                            notifyStats(category, slotId, reportData);
                        } else {
                            Log.e("FtMonitorStatsParaListener", "Category is Empty");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStatsDataClear(StatsDataClear statsDataClear) {
        Log.d("FtMonitorStatsParaListener", "onStatsDataClear:" + statsDataClear.toString());
        synchronized (mCategoryGroup) {
            mCategoryGroup.forEach(category -> {
                // Only the first num_of_ids entries of ids are read.
                for (int i = 0; i < statsDataClear.num_of_ids; ++i) {
                    int id = statsDataClear.ids[i];
                    final String data = mStatParaCategoryManager.clearReportData(statsDataClear.mSlot, id, category);
                    // Cleared data is broadcast without an emptiness check.
                    notifyStats(category, statsDataClear.mSlot, data);
                }
            });
        }
    }

    /**
     * No duplicate check is made, so a category added twice is formatted and broadcast twice on
     * each change.
     */
    public void updateCategoryGroup(String category) {
        synchronized (mCategoryGroup) {
            Log.d("FtMonitorStatsParaListener", "updateCategoryGroup Add " + category);
            mCategoryGroup.add(category);
        }
    }

    public void clearCategoryGroup() {
        synchronized (mCategoryGroup) {
            mCategoryGroup.clear();
        }
    }
}
