/*
 * Persists the monitor's on/off switches in a private SharedPreferences file named "FtMonitor",
 * and keeps the enabled category codes in a process-wide static list. Every preference read and
 * write locks on FtMonitorModemStatsProxy.class, so all instances share one lock. setCategoryState
 * writes the preference and also updates the static list. getCategoryList hands out a copy of that
 * list, and the proxy sends this copy to the service when it registers or deregisters. The
 * defaults are true for show_window and ease_mode, and false for switch and for any category code.
 */
package com.xiaomi.mtb.bs.modemfunctions.ftcontroller;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class FtMonitorConfig {
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Starts empty and is changed only by setCategoryState, so a category saved as true earlier
     * appears here only after it is set again. Selecting the same code twice adds it twice, and
     * deselecting removes one copy.
     */
    private static List<String> sCategoryList = new ArrayList<String>();

    public FtMonitorConfig(Context context) {
        synchronized (FtMonitorModemStatsProxy.class) {
            mPreferences = context.getSharedPreferences("FtMonitor", Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
        }
    }

    public boolean getWindowVisibilityKey() {
        synchronized (FtMonitorModemStatsProxy.class) {
            return mPreferences.getBoolean("show_window", true);
        }
    }

    public void setWindowVisibilityKey(boolean show) {
        synchronized (FtMonitorModemStatsProxy.class) {
            mEditor.putBoolean("show_window", show);
            // commit writes synchronously before returning, so a later read from any instance sees
            // the new value.
            mEditor.commit();
        }
    }

    public void setEaseModeKey(boolean easeMode) {
        synchronized (FtMonitorModemStatsProxy.class) {
            mEditor.putBoolean("ease_mode", easeMode);
            mEditor.commit();
        }
    }

    public boolean getEaseModeKey() {
        synchronized (FtMonitorModemStatsProxy.class) {
            return mPreferences.getBoolean("ease_mode", true);
        }
    }

    public boolean getEnableStateKey() {
        synchronized (FtMonitorModemStatsProxy.class) {
            return mPreferences.getBoolean("switch", false);
        }
    }

    public void setEnableStateKey(boolean selected) {
        synchronized (FtMonitorModemStatsProxy.class) {
            mEditor.putBoolean("switch", selected);
            mEditor.commit();
        }
    }

    public boolean getCategoryState(String itemCode) {
        synchronized (FtMonitorModemStatsProxy.class) {
            return mPreferences.getBoolean(itemCode, false);
        }
    }

    public void setCategoryState(String itemCode, boolean selected) {
        synchronized (FtMonitorModemStatsProxy.class) {
            mEditor.putBoolean(itemCode, selected);
            mEditor.commit();
            if (selected) {
                sCategoryList.add(itemCode);
            } else {
                sCategoryList.remove(itemCode);
            }
        }
    }

    /**
     * Answers from the in-memory list, not from the stored preference.
     */
    public boolean isEnabledCategory(String category) {
        return sCategoryList.contains(category);
    }

    /**
     * Returns a snapshot, so later changes to the static list do not affect a list the caller
     * already holds.
     */
    public static List<String> getCategoryList() {
        List<String> copy = new ArrayList<String>();
        copy.addAll(sCategoryList);
        return copy;
    }

}
