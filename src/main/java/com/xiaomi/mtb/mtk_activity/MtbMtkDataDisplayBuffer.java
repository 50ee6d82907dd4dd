/*
 * A plain holder for one snapshot of modem statistics. It keeps 5G NL1 and 4G EL1 serving-cell
 * measurements, PUSCH power values, IMS state, network type and IP addresses. Every numeric field
 * starts at 65535, the value named as invalid data. Fields are public and unsynchronized, while
 * the phone count is static.
 */
package com.xiaomi.mtb.mtk_activity;

public class MtbMtkDataDisplayBuffer {
    /**
     * These are slot indices, with SUB_ALL = 2 standing for both slots.
     */
    public static final int SUB_0 = 0;
    public static final int SUB_1 = 1;
    public static final int SUB_ALL = 2;
    /**
     * These are bit masks, where SUB_MASK_ALL = 3 equals SUB_MASK_0 | SUB_MASK_1 (1 | 2).
     */
    public static final int SUB_MASK_0 = 1;
    public static final int SUB_MASK_1 = 2;
    public static final int SUB_MASK_ALL = 3;
    /**
     * This initial marker is assigned as-is to the int fields and widened to the long ones.
     */
    private static final int MODEM_STATS_DATA_INVALID = 65535;
    /**
     * Because it is static, one phone count is shared by every buffer instance.
     */
    public static int mNumPhones;

    public MtbMtkDataDisplayBuffer() {
    }

    public long m5GNl1ServingCellMeasVersion = MODEM_STATS_DATA_INVALID;
    public long m5GNl1Pci = MODEM_STATS_DATA_INVALID;
    public long m5GNl1Narfcn = MODEM_STATS_DATA_INVALID;
    public long m5GNl1Band = MODEM_STATS_DATA_INVALID;
    /**
     * The combined value and its _rx0 and _rx1 variants each start at 65535 on their own, so one
     * can be set while the others remain at the marker.
     */
    public int m5GRsrp = MODEM_STATS_DATA_INVALID, m5GRsrp_rx0 = MODEM_STATS_DATA_INVALID, m5GRsrp_rx1 = MODEM_STATS_DATA_INVALID;
    public int m5GRsrq = MODEM_STATS_DATA_INVALID, m5GRsrq_rx0 = MODEM_STATS_DATA_INVALID, m5GRsrq_rx1 = MODEM_STATS_DATA_INVALID;
    public int m5GRssi = MODEM_STATS_DATA_INVALID, m5GRssi_rx0 = MODEM_STATS_DATA_INVALID, m5GRssi_rx1 = MODEM_STATS_DATA_INVALID;
    public int m5GSinr = MODEM_STATS_DATA_INVALID, m5GSinr_rx0 = MODEM_STATS_DATA_INVALID, m5GSinr_rx1 = MODEM_STATS_DATA_INVALID;
    public long m5GSsbScs = MODEM_STATS_DATA_INVALID;
    public long m5GNl1CurTime = MODEM_STATS_DATA_INVALID;

    /**
     * The 4G fields use the same 65535 start as the 5G ones, with a mix of int and long types.
     */
    public int m4GEl1ServingCellMeaVersion = MODEM_STATS_DATA_INVALID;
    public long m4GEl1Pci = MODEM_STATS_DATA_INVALID;
    public long m4GEl1Earfcn = MODEM_STATS_DATA_INVALID;
    public int m4GIsRrcIdleMode = MODEM_STATS_DATA_INVALID;
    public int m4GPriorityCell = MODEM_STATS_DATA_INVALID;
    public int m4GAntMask0 = MODEM_STATS_DATA_INVALID, m4GAntMask1 = MODEM_STATS_DATA_INVALID;
    public int m4GCellMeasurementBw = MODEM_STATS_DATA_INVALID;
    public int m4GRsrp = MODEM_STATS_DATA_INVALID, m4GRsrp_rx0 = MODEM_STATS_DATA_INVALID, m4GRsrp_rx1 = MODEM_STATS_DATA_INVALID;
    public int m4GRsrq = MODEM_STATS_DATA_INVALID, m4GRsrq_rx0 = MODEM_STATS_DATA_INVALID, m4GRsrq_rx1 = MODEM_STATS_DATA_INVALID;
    public int m4GRssi = MODEM_STATS_DATA_INVALID, m4GRssi_rx0 = MODEM_STATS_DATA_INVALID, m4GRssi_rx1 = MODEM_STATS_DATA_INVALID;
    public int m4GSinr = MODEM_STATS_DATA_INVALID, m4GSinr_rx0 = MODEM_STATS_DATA_INVALID, m4GSinr_rx1 = MODEM_STATS_DATA_INVALID;
    public long m4GEl1CurTime = MODEM_STATS_DATA_INVALID;

    public int m4GEl1PuschPowerControlVersion = MODEM_STATS_DATA_INVALID;
    public int m4GPuschPower = MODEM_STATS_DATA_INVALID;

    public int m5GNl1PuschPowerControlVersion = MODEM_STATS_DATA_INVALID;
    public int m5GPuschPower = MODEM_STATS_DATA_INVALID;

    /**
     * Non-numeric fields use their own defaults of false, "-" and empty strings instead of 65535.
     */
    public boolean mImsState = false;
    public String mNetworkType = "-";
    public String mDefIpAddr = "";
    public String mImsIpAddr = "";
}
