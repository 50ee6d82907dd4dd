/*
 * Pulls per-subscription radio measurements through a hook agent and stores them in one display
 * buffer per phone. The constructor sizes the buffer array and records the agent. Each sync method
 * asks the agent for a ByteBuffer for one sub id, decodes it field by field in a fixed order,
 * copies the values into that sub's buffer and logs them. Because the agent is held in a static
 * field, every instance uses whichever agent the most recent constructor received. A missing agent
 * or a null reply leaves the earlier values in place.
 */
package com.xiaomi.mtb.mtk_activity;

import android.os.SystemProperties;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;

import java.nio.ByteBuffer;

public class MtbMtkDataBufferCollect {
    public static final int DEFAULT_CUST_XIAOMI_APP_ID = 20066;
    public static final int HOOK_ID_CLOSE_MT_PAGING_MONITOR_BY_AT = 318;
    public static final int HOOK_ID_CMCC_CSFB_CALL_URC_BY_AT = 302;
    public static final int HOOK_ID_DROP_VOLTE_EVENT_1_URC_BY_AT = 319;
    public static final int HOOK_ID_DROP_VOLTE_EVENT_2_URC_BY_AT = 320;
    public static final int HOOK_ID_DROP_VOLTE_EVENT_3_URC_BY_AT = 321;
    public static final int HOOK_ID_DROP_VOLTE_EVENT_4_URC_BY_AT = 322;
    public static final int HOOK_ID_ENAS_EMM_FAILURE_EVENT_CAUSE_URC_BY_AT = 305;
    public static final int HOOK_ID_ENAS_EMM_TIMER_EXPIRY_URC_BY_AT = 304;
    public static final int HOOK_ID_ERRC_MEAS_REPORT_INFO_URC_BY_AT = 309;
    public static final int HOOK_ID_ERRC_NEW_CELL_URC_BY_AT = 307;
    public static final int HOOK_ID_ERRC_RLF_INFO_URC_BY_AT = 303;
    public static final int HOOK_ID_ERRC_SRVCC_BAIC_INFO_URC_BY_AT = 308;
    public static final int HOOK_ID_ESM_OTA_EVENT_URC_BY_AT = 310;
    public static final int HOOK_ID_ESM_QCI1_INFO_BY_AT = 314;
    public static final int HOOK_ID_ESM_QCI2_INFO_BY_AT = 315;
    public static final int HOOK_ID_IMS_CALL_STATUS_INFO_BY_AT = 316;
    public static final int HOOK_ID_IMS_REGISTRATION_STATUS_URC_BY_AT = 311;
    public static final int HOOK_ID_IMS_RTP_CALL_STATISTIC_BY_AT = 313;
    public static final int HOOK_ID_IMS_RTP_COUNT_LOSS_REASON_BY_AT = 312;
    public static final int HOOK_ID_IMS_SIP_MESSAGE_URC_BY_AT = 306;
    public static final int HOOK_ID_OPEN_MT_PAGING_MONITOR_BY_AT = 317;
    public static final int HOOK_ID_SM_INFO_QOS_5QI1_URC_BY_AT = 324;
    public static final int HOOK_ID_SM_INFO_QOS_5QI2_URC_BY_AT = 325;
    public static final int HOOK_ID_SM_INFO_URC_BY_AT = 323;
    private static final String LOG_TAG = "MtbMtkDataBufferCollect";
    private static final String PROPERTY_DATA_BUFFER_LOG = "persist.vendor.radio.data.buffer.log";
    /**
     * Static switch for tmpLog, reset by every constructor from the system property and true when
     * the property is unset.
     */
    private static boolean mDataBufferLogTag = false;
    /**
     * Public and static, so the most recent constructor's agent serves every instance; the sync
     * methods return early while it is null.
     */
    public static OemHookAgent mMtbHookAgent = null;
    /**
     * One entry per phone, indexed directly by the sub id passed to the sync methods, so valid ids
     * run from 0 to mNumPhones - 1.
     */
    public MtbMtkDataDisplayBuffer mDataBuffer[] = null;
    public int mNumPhones;

    /**
     * i is the phone count; a negative value throws NegativeArraySizeException at the allocation,
     * and zero yields an empty array on which any sync call throws ArrayIndexOutOfBoundsException.
     */
    public MtbMtkDataBufferCollect(OemHookAgent hookAgent, int i) {
        mNumPhones = -1;
        mDataBuffer = new MtbMtkDataDisplayBuffer[i];
        mMtbHookAgent = hookAgent;
        mNumPhones = i;
        // Filling every slot up front lets the sync methods write fields without null checks.
        for(int j = 0; j < i; j++)
            mDataBuffer[j] = new MtbMtkDataDisplayBuffer();

        // Reads the same key as PROPERTY_DATA_BUFFER_LOG, defaulting to true so tmpLog output
        // stays on unless the property turns it off.
        mDataBufferLogTag = SystemProperties.getBoolean("persist.vendor.radio.data.buffer.log", true);
    }

    /**
     * Reads two ints, 8 bytes in all: a layout version, then the power value. The index i is not
     * range-checked, so it must be a valid sub id.
     */
    public void syncEl1PuschPowerControl(int i) {
        log((new StringBuilder()).append("syncEl1PuschPowerControl, sub_id = ").append(i).toString());
        ByteBuffer bytebuffer;
        // Covers an agent that was never supplied or was passed as null; no buffer field is
        // written in that case.
        if(mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }
        // A null reply is only logged, so the buffer keeps the values from the last successful
        // sync.
        bytebuffer = mMtbHookAgent.onMtkGetEl1PuschPowerControlByAT(i);
        if(bytebuffer == null)
            log("onMtkGetEl1PuschPowerControlByAT, byteBuf is null.");
        else {
            // Relative gets advance the buffer position, so the read order must match the layout
            // the agent writes; values are decoded in the buffer's current byte order.
            mDataBuffer[i].m4GEl1PuschPowerControlVersion = bytebuffer.getInt();
            mDataBuffer[i].m4GPuschPower = bytebuffer.getInt();
            log((new StringBuilder()).append("onMtkGetEl1PuschPowerControlByAT: ,\n m4GEl1PuschPowerControlVersion = ").append(mDataBuffer[i].m4GEl1PuschPowerControlVersion).append(",\n m4GPuschPower = ").append(mDataBuffer[i].m4GPuschPower).toString());
        }
    }

    /**
     * Decodes a 96-byte record: a 4-byte version, m4GEl1Pci and m4GEl1Earfcn as 8-byte longs,
     * seventeen ints, then an 8-byte m4GEl1CurTime, giving 4 + 16 + 68 + 8 = 96.
     */
    public void syncEl1ServingCellMeas(int i) {
        log((new StringBuilder()).append("syncEl1ServingCellMeas, sub_id = ").append(i).toString());
        ByteBuffer bytebuffer;
        if(mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }
        bytebuffer = mMtbHookAgent.onMtkGetEl1ServingCellMeasByAT(i);
        if(bytebuffer == null)
            log("onMtkGetEl1ServingCellMeasByAT, byteBuf is null.");
        else {
            mDataBuffer[i].m4GEl1ServingCellMeaVersion = bytebuffer.getInt();
            // These two are read as longs, so changing either to getInt would shift every later
            // field by four bytes.
            mDataBuffer[i].m4GEl1Pci = bytebuffer.getLong();
            mDataBuffer[i].m4GEl1Earfcn = bytebuffer.getLong();
            mDataBuffer[i].m4GIsRrcIdleMode = bytebuffer.getInt();
            mDataBuffer[i].m4GPriorityCell = bytebuffer.getInt();
            mDataBuffer[i].m4GAntMask0 = bytebuffer.getInt();
            mDataBuffer[i].m4GAntMask1 = bytebuffer.getInt();
            mDataBuffer[i].m4GCellMeasurementBw = bytebuffer.getInt();
            // Each metric arrives as a triple of combined, rx0 and rx1 values; keeping the triples
            // in this order keeps the later fields aligned.
            mDataBuffer[i].m4GRsrp = bytebuffer.getInt();
            mDataBuffer[i].m4GRsrp_rx0 = bytebuffer.getInt();
            mDataBuffer[i].m4GRsrp_rx1 = bytebuffer.getInt();
            mDataBuffer[i].m4GRsrq = bytebuffer.getInt();
            mDataBuffer[i].m4GRsrq_rx0 = bytebuffer.getInt();
            mDataBuffer[i].m4GRsrq_rx1 = bytebuffer.getInt();
            mDataBuffer[i].m4GRssi = bytebuffer.getInt();
            mDataBuffer[i].m4GRssi_rx0 = bytebuffer.getInt();
            mDataBuffer[i].m4GRssi_rx1 = bytebuffer.getInt();
            mDataBuffer[i].m4GSinr = bytebuffer.getInt();
            mDataBuffer[i].m4GSinr_rx0 = bytebuffer.getInt();
            mDataBuffer[i].m4GSinr_rx1 = bytebuffer.getInt();
            // If the reply holds too few bytes, a relative get throws BufferUnderflowException
            // partway through, so fields assigned before it hold new values and the rest keep old
            // ones.
            mDataBuffer[i].m4GEl1CurTime = bytebuffer.getLong();
            log((new StringBuilder()).append("onMtkGetEl1ServingCellMeasByAT: ,\n m4GEl1ServingCellMeaVersion = ").append(mDataBuffer[i].m4GEl1ServingCellMeaVersion).append(",\n m4GEl1Pci = ").append(mDataBuffer[i].m4GEl1Pci).append(",\n m4GEl1Earfcn = ").append(mDataBuffer[i].m4GEl1Earfcn).append(",\n m4GIsRrcIdleMode = ").append(mDataBuffer[i].m4GIsRrcIdleMode).append(",\n m4GPriorityCell = ").append(mDataBuffer[i].m4GPriorityCell).append(",\n m4GAntMask0 = ").append(mDataBuffer[i].m4GAntMask0).append(",\n m4GAntMask1 = ").append(mDataBuffer[i].m4GAntMask1).append(",\n m4GCellMeasurementBw = ").append(mDataBuffer[i].m4GCellMeasurementBw).append(",\n m4GRsrp = ").append(mDataBuffer[i].m4GRsrp).append(",\n m4GRsrp_rx0 = ").append(mDataBuffer[i].m4GRsrp_rx0).append(",\n m4GRsrp_rx1 = ").append(mDataBuffer[i].m4GRsrp_rx1).append(",\n m4GRsrq = ").append(mDataBuffer[i].m4GRsrq).append(",\n m4GRsrq_rx0 = ").append(mDataBuffer[i].m4GRsrq_rx0).append(",\n m4GRsrp_rx1 = ").append(mDataBuffer[i].m4GRsrp_rx1).append(",\n m4GRssi = ").append(mDataBuffer[i].m4GRssi).append(",\n m4GRssi_rx0 = ").append(mDataBuffer[i].m4GRssi_rx0).append(",\n m4GRssi_rx1 = ").append(mDataBuffer[i].m4GRssi_rx1).append(",\n m4GSinr = ").append(mDataBuffer[i].m4GSinr).append(",\n m4GSinr_rx0 = ").append(mDataBuffer[i].m4GSinr_rx0).append(",\n m4GSinr_rx1 = ").append(mDataBuffer[i].m4GSinr_rx1).append(",\n m4GEl1CurTime = ").append(mDataBuffer[i].m4GEl1CurTime).toString());
        }
    }

    /**
     * Same shape as syncEl1PuschPowerControl: two ints, version then power, written to the 5G
     * fields of the sub's buffer.
     */
    public void syncNl1PuschPowerControl(int i) {
        log((new StringBuilder()).append("syncNl1PuschPowerControl, sub_id = ").append(i).toString());
        ByteBuffer bytebuffer;
        if(mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }
        bytebuffer = mMtbHookAgent.onMtkGetNl1PuschPowerControlByAT(i);
        if(bytebuffer == null)
            log("onMtkGetNl1PuschPowerControlByAT, byteBuf is null.");
        else {
            mDataBuffer[i].m5GNl1PuschPowerControlVersion = bytebuffer.getInt();
            mDataBuffer[i].m5GPuschPower = bytebuffer.getInt();
            log((new StringBuilder()).append("onMtkGetNl1PuschPowerControlByAT: ,\n m5GNl1PuschPowerControlVersion = ").append(mDataBuffer[i].m5GNl1PuschPowerControlVersion).append(",\n m5GPuschPower = ").append(mDataBuffer[i].m5GPuschPower).toString());
        }
    }

    /**
     * Decodes another 96-byte record: four longs (version, m5GNl1Pci, m5GNl1Narfcn, m5GNl1Band),
     * twelve ints as RSRP, RSRQ, RSSI and SINR triples, then two longs, giving 32 + 48 + 16 = 96.
     */
    public void syncNl1ServingCellMeasurement(int i) {
        log((new StringBuilder()).append("syncNl1ServingCellMeasurement, sub_id = ").append(i).toString());
        ByteBuffer bytebuffer;
        if(mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }
        bytebuffer = mMtbHookAgent.onMtkGetNl1ServingCellMeasByAT(i);
        if(bytebuffer == null)
            log("onMtkGetNl1ServingCellMeasByAT, byteBuf is null.");
        else {
            // Unlike the 4G record, the version here is an 8-byte long; reading it with getInt
            // would misalign every following field.
            mDataBuffer[i].m5GNl1ServingCellMeasVersion = bytebuffer.getLong();
            mDataBuffer[i].m5GNl1Pci = bytebuffer.getLong();
            mDataBuffer[i].m5GNl1Narfcn = bytebuffer.getLong();
            mDataBuffer[i].m5GNl1Band = bytebuffer.getLong();
            mDataBuffer[i].m5GRsrp = bytebuffer.getInt();
            mDataBuffer[i].m5GRsrp_rx0 = bytebuffer.getInt();
            mDataBuffer[i].m5GRsrp_rx1 = bytebuffer.getInt();
            mDataBuffer[i].m5GRsrq = bytebuffer.getInt();
            mDataBuffer[i].m5GRsrq_rx0 = bytebuffer.getInt();
            mDataBuffer[i].m5GRsrq_rx1 = bytebuffer.getInt();
            mDataBuffer[i].m5GRssi = bytebuffer.getInt();
            mDataBuffer[i].m5GRssi_rx0 = bytebuffer.getInt();
            mDataBuffer[i].m5GRssi_rx1 = bytebuffer.getInt();
            mDataBuffer[i].m5GSinr = bytebuffer.getInt();
            mDataBuffer[i].m5GSinr_rx0 = bytebuffer.getInt();
            mDataBuffer[i].m5GSinr_rx1 = bytebuffer.getInt();
            // After the twelve ints the layout switches back to longs, so the int block must stay
            // exactly twelve values wide.
            mDataBuffer[i].m5GSsbScs = bytebuffer.getLong();
            mDataBuffer[i].m5GNl1CurTime = bytebuffer.getLong();
            log((new StringBuilder()).append("onMtkGetNl1ServingCellMeasByAT: ,\n m5GNl1ServingCellMeasVersion = ").append(mDataBuffer[i].m5GNl1ServingCellMeasVersion).append(",\n m5GNl1Pci = ").append(mDataBuffer[i].m5GNl1Pci).append(",\n m5GNl1Narfcn = ").append(mDataBuffer[i].m5GNl1Narfcn).append(",\n m5GNl1Band = ").append(mDataBuffer[i].m5GNl1Band).append(",\n m5GRsrp = ").append(mDataBuffer[i].m5GRsrp).append(",\n m5GRsrp_rx0 = ").append(mDataBuffer[i].m5GRsrp_rx0).append(",\n m5GRsrp_rx1 = ").append(mDataBuffer[i].m5GRsrp_rx1).append(",\n m5GRsrq = ").append(mDataBuffer[i].m5GRsrq).append(",\n m5GRsrq_rx0 = ").append(mDataBuffer[i].m5GRsrq_rx0).append(",\n m5GRsrq_rx1 = ").append(mDataBuffer[i].m5GRsrq_rx1).append(",\n m5GRssi = ").append(mDataBuffer[i].m5GRssi).append(",\n m5GRssi_rx0  = ").append(mDataBuffer[i].m5GRssi_rx0).append(",\n m5GRssi_rx1 = ").append(mDataBuffer[i].m5GRssi_rx1).append(",\n m5GSinr = ").append(mDataBuffer[i].m5GSinr).append(",\n m5GSinr_rx0 = ").append(mDataBuffer[i].m5GSinr_rx0).append(",\n m5GSinr_rx1 = ").append(mDataBuffer[i].m5GSinr_rx1).append(",\n m5GSsbScs = ").append(mDataBuffer[i].m5GSsbScs).append(",\n m5GNl1CurTime = ").append(mDataBuffer[i].m5GNl1CurTime).toString());
        }
    }

    /**
     * Every message gets the MTB_ prefix and goes out through ModemUtils.logd, tagged with the
     * class name.
     */
    private static void log(String s) {
        ModemUtils.logd("MtbMtkDataBufferCollect", (new StringBuilder()).append("MTB_ ").append(s).toString());
    }

    /**
     * Logs only while the static switch is on, so the property value read by the latest
     * constructor governs every instance.
     */
    private static void tmpLog(String s) {
        if(mDataBufferLogTag)
            log(s);
    }

}
