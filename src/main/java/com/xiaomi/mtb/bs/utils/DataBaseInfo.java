package com.xiaomi.mtb.bs.utils;

/**
 * Names of the signal levels and SIM states that the data-check tab prints.
 */
public class DataBaseInfo {
    /**
     * Signal level 0 to 4, as SignalStrength.getLevel gives it.
     */
    private static final String[] SIGNAL_LEVELS = {"none", "poor", "moderate", "good", "great"};

    /**
     * TelephonyManager.SIM_STATE_* in value order, 0 to 11.
     */
    private static final String[] SIM_STATES = {"unknown", "absent", "pin required", "puk required",
            "network locked", "ready", "not ready", "perm disabled", "card io error", "card restricted",
            "loaded", "present"};

    public static String getSignLevelString(int level) {
        return (level >= 0 && level < SIGNAL_LEVELS.length) ? SIGNAL_LEVELS[level] : String.valueOf(level);
    }

    public static String getSimStateString(int simState) {
        return (simState >= 0 && simState < SIM_STATES.length) ? SIM_STATES[simState] : String.valueOf(simState);
    }
}
