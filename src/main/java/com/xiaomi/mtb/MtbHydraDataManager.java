/*
 * Polls and receives modem statistics items through an OEM hook agent, keeps each item's latest
 * raw bytes for two subscriptions, and turns them into display text for a data display activity.
 * make builds one shared instance; its constructor copies state from the view into static fields,
 * builds the group objects (whose constructors map item ids to groups), opens statistics,
 * allocates a client id and registers for pushed data. Polled items are fetched by
 * onUpdateHydraDataInfo, and pushed ones arrive through a Registrant and onHandleMessage. Both
 * paths store bytes in ModemStatsItem and call parseAndUpdateData, which writes per-group text
 * into the view's map, while changeGroup swaps registered groups and dispose tears everything down
 * in order.
 */
package com.xiaomi.mtb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Registrant;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.activity.MtbBaseActivity;
import com.xiaomi.mtb.activity.MtbDataDisplayActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.math.BigDecimal;

/**
 * MTB HYDRA MODULE
 */
public class MtbHydraDataManager {
    private static final String LOG_TAG = "MtbHydraDataManager";

    /**
     * System property read once through the hook agent by getStatsGetPrintFlag. Only a value equal
     * to PROP_PRINT_ON turns on the get, parse and tmp log helpers, and PROP_PRINT_IDLE is passed
     * as the default value of that read.
     */
    private static final String PROP_PRINT_STATS = "persist.vendor.radio.print_stats";
    private static final String PROP_PRINT_OFF = "2";
    private static final String PROP_PRINT_ON = "1";

    private static final String BROADCAST_CONTEXT = "BROADCAST_CONTEXT";
    private static final String BUNDLE_OEMHOOKCB_PHONEID = "BUNDLE_OEMHOOKCB_PHONEID";
    private static final String BUNDLE_OEMHOOKCB_RESULT = "BUNDLE_OEMHOOKCB_RESULT";

    /**
     * The owning display activity, shared by every group object because it is static. The
     * constructor sets it, and it receives status text, refresh requests and the per-sub MWC
     * update. dispose does not clear it, so it keeps pointing at the last activity until make
     * builds a new instance.
     */
    static MtbDataDisplayActivity mView;
    /**
     * Subscription selection used by polling, pushed-data handling and deregistration: 0 or 1
     * names one subscription and SUB_ALL (2) means all of them. groupMgr sets it to the registered
     * sub after a register and back to SUB_ALL after a deregister, and dispose resets it to
     * SUB_ALL.
     */
    static int mSub = 2;
    /**
     * Read only by ModemStatsGroupNr5GSrv. When true, the leading 32-bit version word of each NR5G
     * item is added to the visible text as a "**version" line. The version is read either way,
     * because later fields follow it.
     */
    static boolean mVersionShow;


    private static final String PROP_PRINT_IDLE = "0";
    /**
     * Log switches. getDataLog, parseDataLog and tmpLog all test mGetDataLogPrintFlag, which the
     * constructor sets from the print property. indDataLog tests mIndDataLogPrintFlag, which
     * starts true, so pushed-data logging is on by default.
     */
    private static boolean mTmpLogPrintFlag = false;
    private static boolean mGetDataLogPrintFlag = false;
    private static boolean mIndDataLogPrintFlag = true;
    private static boolean mParseDataLogPrintFlag = false;
    /**
     * Subscription indices and the SUB_ALL selector. SUB_ALL is never used as a slot index:
     * getData returns null for it, and clearItemData treats it as "clear both slots".
     */
    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;
    private static final int SUB_ALL = 2;
    private static final int SUB_MASK_0 = 1;
    private static final int SUB_MASK_1 = 2;
    private static final int SUB_MASK_ALL = 3;
    /**
     * Broadcast action name handed to the hook agent in registerOemHookCallbackForMiBroadcastData;
     * pushed statistics for that action reach this class through mHydraDataIndRegistrant.
     */
    private static final String QUALCOMM_HYDRA_DATA_IND_BC_NAME = "qualcomm.intent.action.ACTION_HYDRA_DATA_IND";
    /**
     * Group name to formatted text. The constructor replaces this empty map with the view's own
     * map, so every put in parseAndUpdateData lands directly in what the view displays.
     */
    private static Map mMapDataDisplayAllValue = new HashMap();
    /**
     * Phone count copied from MtbBaseActivity. It sizes the per-sub text array and bounds the
     * SUB_ALL loops. dispose sets it to 0, and parseAndUpdateData returns early while it is 0 or
     * less.
     */
    private static int mNumPhones = 0;
    /**
     * Reporting interval in seconds, written after every pushed id in a register request.
     * updateTimeInterval changes it and then re-registers, because the value is only sent at
     * registration time.
     */
    private static int mModemStatsIntervalSec = 1;
    /**
     * Text returned by getLteModulationString for the LTE_MODULATION_INVALID case.
     */
    private static final String MODEM_STATS_DATA_INVALID = "MODEM_STATS_DATA_INVALID";
    private static final byte ZERO_BYTE = (byte) 0;
    /**
     * Byte offset of the id-count int in a GET request, which starts with the sub int at offset 0.
     * getHydraData overwrites it with the real count before sending a partial last batch.
     */
    private static final int MODEM_STATS_DATA_GET_NUM_BYTE_NO = 4;
    /**
     * Byte offset of the id-count int in a REG or DEREG request, after the client id at offset 0
     * and the sub at offset 4. groupMgr patches it for the partial last batch.
     */
    private static final int MODEM_STATS_REG_ID_NUM_BYTE_NO = 8;
    private static final byte MODEM_STATS_DATA_NOT_GET_BYTE = (byte) -1;
    private static final int MODEM_STATS_DATA_NOT_GET = -1;

    private static Context mContext = null;
    static OemHookAgent mMtbHookAgent = null;
    private static MtbHydraDataManager mInstance;

    /**
     * Message code carried by mHydraDataIndRegistrant. onHandleMessageDo handles only this code
     * and logs any other code as invalid.
     */
    private static final int EVENT_DATA_UPDATE_HYDRA = 100;
    /**
     * The view's data handler, copied in the constructor and wrapped by mHydraDataIndRegistrant,
     * so pushed data arrives as messages to that handler.
     */
    private static Handler mHandler = null;

    /**
     * Largest per-item payload accepted by saveGetData and saveIndData. A length of 0 or less, or
     * above 700, stops the whole parse and returns 0, though items stored earlier from the same
     * reply keep their new bytes.
     */
    private static final int GET_DATA_MSG_LEN_MAX = 700;
    private static final int MODEM_STATS_ID_MAX = 10;
    /**
     * At most 100 ids go into one REG or DEREG request; groupMgr splits a longer list into several
     * requests.
     */
    private static final int MODEM_STATS_REG_ID_NUM_MAX = 100;
    /**
     * DEREG buffer size: a 12-byte header (client id, sub, count) plus 100 ids of 4 bytes is 12 +
     * 400 = 412. getHydraData reuses this size for GET requests, which fill only 8 + 10 × 4 = 48
     * bytes.
     */
    private static final int MODEM_STATS_DEREG_BYTE_SIZE_MAX = 412;
    /**
     * REG buffer size: the same 12-byte header plus 100 entries of id and interval, 8 bytes each,
     * gives 12 + 800 = 812.
     */
    private static final int MODEM_STATS_REG_BYTE_SIZE_MAX = 812;
    /**
     * At most 10 ids go into one GET request; getHydraData sends a request each time it has
     * collected 10.
     */
    private static final int MODEM_STATS_GET_ID_NUM_MAX = 10;
    private static final int MODEM_STATS_STACK_ID_MAX = 2;
    /**
     * State values passed to the hook agent when opening or closing statistics, and when switching
     * the broadcast of pushed data on or off.
     */
    private static final int HYDRA_STATS_OPEN = 1;
    private static final int HYDRA_STATS_CLOSE = 0;
    /**
     * Broadcast type passed to onHookMiBroadcastStateSetSync by startModemStatsBC and
     * stopModemStatsBC.
     */
    private static final int MI_BROADCAST_HYDRA_DATA_IND = 3;

    private static final int MODEM_STATS_CALL_ADDRESS_MAX = 48;
    private static final int MODEM_STATS_DATA_MAX_PDP_ADR_LEN = 20;
    private static final int MODEM_STATS_DATA_ID_MIN = 0;
    /**
     * Named item ids exchanged with the modem. The group classes below register the plain numbers:
     * the NAS group's 38 to 43 correspond to the NAS entries here, and the network type read
     * throughout is item 44, MODEM_STATS_DATA_ID_REG_RADIO_TECH.
     */
    private static final int MODEM_STATS_DATA_ID_1632_DIAG_EVENT_LTE_T3410_EXPIRY_LIST = 0;
    private static final int MODEM_STATS_DATA_ID_1632_DIAG_EVENT_LTE_T3430_EXPIRY_LIST = 1;
    private static final int MODEM_STATS_DATA_ID_3215_DIAG_EVENT_NR5G_T3510_EXPIRY_LIST = 2;
    private static final int MODEM_STATS_DATA_ID_B981_DIAG_LOG_NR5G_HIGH_T_DROP_LIST = 3;
    private static final int MODEM_STATS_DATA_ID_1995_DIAG_EVENT_LTE_RLF_OF_WEAK_SIGNAL_LIST = 4;
    private static final int MODEM_STATS_DATA_ID_1606_DIAG_EVENT_LTE_RRC_STATE_CHANGE = 5;
    private static final int MODEM_STATS_DATA_ID_B97F_DIAG_LOG_NR5G_ML1_MEAS_SCC1 = 6;
    private static final int MODEM_STATS_DATA_ID_CDMA_REG_STAT = 6;
    private static final int MODEM_STATS_DATA_ID_B97F_DIAG_LOG_NR5G_ML1_MEAS_SCC2 = 7;
    private static final int MODEM_STATS_DATA_ID_1544_DIAG_LOG_QMI_MCS_QCSI_PKT_FOR_VOICE = 19;
    private static final int MODEM_STATS_DATA_ID_B887_DIAG_LOG_NR5G_22MIMO_IND = 23;
    private static final int MODEM_STATS_DATA_ID_WCDMA_SERVING_CELL_INFO = 24;
    private static final int MODEM_STATS_DATA_ID_WCDMA_SERVING_CELL_POWER_INFO = 25;
    private static final int MODEM_STATS_DATA_ID_WCDMA_ACTIVE_SET_REFERENCE_Rl_INFO = 26;
    private static final int MODEM_STATS_DATA_ID_WCDMA_ACTIVE_SET_INFO = 27;
    private static final int MODEM_STATS_DATA_ID_WCDMA_MONITORED_SET = 28;
    private static final int MODEM_STATS_DATA_ID_WCDMA_RRC_STATE = 29;
    private static final int MODEM_STATS_DATA_ID_LTE_MEAS_INFO = 30;
    private static final int MODEM_STATS_DATA_ID_LTE_NGBR_IND_INTRA_FREQ = 31;
    private static final int MODEM_STATS_DATA_ID_LTE_NGBR_IND_INTER_FREQ = 32;
    private static final int MODEM_STATS_DATA_ID_LTE_NGBR_IND_GSM_INFO = 33;
    private static final int MODEM_STATS_DATA_ID_LTE_NGBR_IND_WCDMA_INFO = 34;
    private static final int MODEM_STATS_DATA_ID_LTE_NGBR_IND_CA_INFO = 35;
    private static final int MODEM_STATS_DATA_ID_LTE_RRC_STATE = 36;
    private static final int MODEM_STATS_DATA_ID_IMS_INFO = 37;
    private static final int MODEM_STATS_DATA_ID_NAS_REG_NW_INFO = 38;
    private static final int MODEM_STATS_DATA_ID_NAS_ATTACH_TYPE = 39;
    private static final int MODEM_STATS_DATA_ID_NAS_PERIODIC_TIMER = 40;
    private static final int MODEM_STATS_DATA_ID_NAS_CS_REJECT_CAUSE = 41;
    private static final int MODEM_STATS_DATA_ID_NAS_PS_REJECT_CAUSE = 42;
    private static final int MODEM_STATS_DATA_ID_NAS_PS_CALL_INFO = 43;
    private static final int MODEM_STATS_DATA_ID_REG_RADIO_TECH = 44;
    private static final int MODEM_STATS_DATA_ID_REG_SRV_STATUS = 45;
    private static final int MODEM_STATS_DATA_ID_REG_REJECT_CAUSE = 46;
    private static final int MODEM_STATS_DATA_ID_REG_SRV_DOMAIN = 47;
    private static final int MODEM_STATS_DATA_ID_REG_ACTIVE_BAND = 48;
    private static final int MODEM_STATS_DATA_ID_REG_ARFCN = 49;
    private static final int MODEM_STATS_DATA_ID_REG_CELL_ID = 50;
    private static final int MODEM_STATS_DATA_ID_REG_LAC_ID = 51;
    private static final int MODEM_STATS_DATA_ID_REG_SID = 52;
    private static final int MODEM_STATS_DATA_ID_REG_NID = 53;
    private static final int MODEM_STATS_DATA_ID_REG_BID = 54;
    private static final int MODEM_STATS_DATA_ID_REG_MCC_MNC = 55;
    private static final int MODEM_STATS_DATA_ID_REG_LTE_IMS_VOICE_AVAIL = 56;
    private static final int MODEM_STATS_DATA_ID_REG_RLF = 57;
    private static final int MODEM_STATS_DATA_ID_CALL_DETAIL = 58;
    private static final int MODEM_STATS_DATA_ID_CALL_IMS_SIP_SESSION_FAILURE = 59;
    private static final int MODEM_STATS_DATA_ID_CALL_LTE_RRC_IRAT_HO_FROM_EUTRAN_FAILUR = 60;
    private static final int MODEM_STATS_DATA_ID_CALL_IMS_SIP_SESSION_RINGING = 61;
    private static final int MODEM_STATS_DATA_ID_CALL_CM_REDIAL = 62;
    private static final int MODEM_STATS_DATA_ID_CALL_GSM_DROP = 63;
    private static final int MODEM_STATS_DATA_ID_CALL_WCDMA_DROP = 64;
    private static final int MODEM_STATS_DATA_ID_UIM_INSERT = 65;
    private static final int MODEM_STATS_DATA_ID_UIM_SUB_READY = 66;
    private static final int MODEM_STATS_DATA_ID_UIM_CARD_ERROR = 67;
    private static final int MODEM_STATS_DATA_ID_UIM_PIN_STATUS = 68;
    private static final int MODEM_STATS_DATA_ID_DATA_DETACH = 69;
    private static final int MODEM_STATS_DATA_ID_RF_DPDT = 70;
    private static final int MODEM_STATS_DATA_ID_RF_RX_PWR = 71;
    private static final int MODEM_STATS_DATA_ID_RF_TX_PWR = 72;
    private static final int MODEM_STATS_DATA_ID_GPS = 73;
    private static final int MODEM_STATS_DATA_ID_NR5G_MEAS_INFO = 75;
    private static final int MODEM_STATS_DATA_ID_NR5G_NGBR_IND_INTRA_FREQ = 76;
    private static final int MODEM_STATS_DATA_ID_NR5G_NGBR_IND_INTER_FREQ = 77;
    private static final int MODEM_STATS_DATA_ID_LTE_EMM_OTA_OUTGOING_MSG = 78;
    private static final int MODEM_STATS_DATA_ID_GW_MESSAGE_SENT = 79;
    private static final int MODEM_STATS_DATA_ID_NR5G_RLF = 80;
    private static final int MODEM_STATS_DATA_ID_LTE_RLF = 81;
    private static final int MODEM_STATS_DATA_ID_B193_DIAG_LOG_LTE_SRV_MEAS = 82;
    private static final int MODEM_STATS_DATA_ID_B16D_DIAG_LOG_LTE_TX_POWER = 83;
    private static final int MODEM_STATS_DATA_ID_B14E_DIAG_LOG_LTE_PUSCH_CSF = 84;
    private static final int MODEM_STATS_DATA_ID_B885_DIAG_LOG_NR5G_MAC_DCI_INFO = 85;
    private static final int MODEM_STATS_DATA_ID_B88A_DIAG_LOG_NR5G_MAC_RACH_ATTEMPT = 86;
    private static final int MODEM_STATS_DATA_ID_B887_DIAG_LOG_NR5G_MAC_PDSCH_STATUS = 87;
    private static final int MODEM_STATS_DATA_ID_B888_DIAG_LOG_NR5G_MAC_PDSCH_STATS = 88;
    private static final int MODEM_STATS_DATA_ID_B8A7_DIAG_LOG_NR5G_MAC_CSF_REPORT = 89;
    private static final int MODEM_STATS_DATA_ID_B884_DIAG_LOG_NR5G_MAC_UL_PHY_CH_POWER_CTRL = 90;
    private static final int MODEM_STATS_DATA_ID_B975_DIAG_LOG_NR5G_ML1_SRV_BEAM = 91;
    private static final int MODEM_STATS_DATA_ID_B173_DIAG_LOG_LTE_PDSCH_STAT_INDICATION = 93;
    private static final int MODEM_STATS_DATA_ID_B8C9_DIAG_LOG_NR5G_LL1_FW_RX_CONTROL_AGC = 94;
    private static final int MODEM_STATS_DATA_ID_XXXX_DIAG_EVENT_LTE_EMM_TIMER = 95;
    private static final int MODEM_STATS_DATA_ID_B111_DIAG_LOG_LTE_LL1_RX_AGC = 96;
    private static final int MODEM_STATS_DATA_ID_B825_DIAG_LOG_NR5G_RRC_CONFIGURATION_INFO = 97;
    private static final int MODEM_STATS_DATA_ID_B16E_DIAG_LOG_LTE_PUSCH_POWER_CONTROL = 98;
    private static final int MODEM_STATS_DATA_ID_B8D2_DIAG_LOG_NR5G_LL1_FW_MAC_TX_IU_POWER = 99;
    private static final int MODEM_STATS_DATA_ID_2622_DIAG_EVENT_MCS_TRM_ASDIV = 100;
    private static final int MODEM_STATS_DATA_ID_3184_DIAG_EVENT_NR5G_RRC_NEW_CELL_IND_V2SSB = 92;
    private static final int MODEM_STATS_DATA_ID_B0C2_DIAG_LOG_LTE_RRC_SERVING_CELL_INFO = 129;
    private static final int MODEM_STATS_DATA_ID_B823_DIAG_LOG_NR5G_RRC_SERVING_CELL_INFO = 130;
    private static final int MODEM_STATS_DATA_ID_B8D8_DIAG_LOG_NR5G_LL1_LOG_SERVING_SNR = 137;
    private static final int MODEM_STATS_DATA_ID_B97F_DIAG_LOG_NR5G_ML1_MEAS_DATABASE_UPDATE_EXT = 135;

    /**
     * ModemStatsItem.mId starts at this same value before its constructor assigns the real id.
     */
    private static final int MODEM_STATS_DATA_ID_MAX = 101;
    /**
     * Client ids below 10 are treated as allocated. mStatsClientId starts at this value, and
     * dispose resets it to this value, to mean "no id yet". allocModemStatsId, freeModemStatsId
     * and groupMgr each test for it.
     */
    private static final int MODEM_STATS_STAT_ID_MAX = 10;
    private static final int MODEM_STATS_NRCA_NUM_CC_MAX = 3;
    /**
     * Radio access numbering used by getAccessRatString for reject entries. It differs from the
     * system mode numbering: here LTE is 2, not 9.
     */
    private static final int SYS_RAT_GSM_RADIO_ACCESS = 0;
    private static final int SYS_RAT_UMTS_RADIO_ACCESS = 1;
    private static final int SYS_RAT_LTE_RADIO_ACCESS = 2;
    private static final int SYS_RAT_TDS_RADIO_ACCESS = 3;
    private static final int SYS_RAT_NR5G_RADIO_ACCESS = 4;
    private static final int SYS_RAT_NONE = -1;
    private static final int SYS_NAS_PROCEDURE_MM = 1;
    private static final int SYS_NAS_PROCEDURE_CM = 2;
    private static final int SYS_NAS_PROCEDURE_GMM_NON_COMBINED = 3;
    private static final int SYS_NAS_PROCEDURE_SM = 4;
    private static final int SYS_NAS_PROCEDURE_GMM_COMBINED = 5;
    private static final int SYS_NAS_PROCEDURE_MM_GMM_COMBINED = 6;
    private static final int SYS_NAS_PROCEDURE_EMM_NON_COMBINED_EPS = 7;
    private static final int SYS_NAS_PROCEDURE_EMM_COMBINED_NON_EPS = 8;
    private static final int SYS_NAS_PROCEDURE_EMM_COMBINED = 9;
    private static final int SYS_NAS_PROCEDURE_ESM = 10;
    private static final int SYS_NAS_PROCEDURE_NONE = -1;
    /**
     * Service domain values, decoded by getSrvDomainString from item 47 and from each reject entry
     * of item 46.
     */
    private static final int SRV_DOMAIN_NO_SRV = 0;
    private static final int SRV_DOMAIN_CS_ONLY = 1;
    private static final int SRV_DOMAIN_PS_ONLY = 2;
    private static final int SRV_DOMAIN_CS_PS = 3;
    private static final int SRV_DOMAIN_CAMPED = 4;
    private static final int SRV_DOMAIN_CS_VOLTE = 5;
    private static final int SRV_DOMAIN_VOLTE = 6;
    private static final int SRV_DOMAIN_NONE = -1;
    /**
     * Service status values carried by item 45 and decoded by getNetworkStatusString.
     */
    public static final int MODEM_STATS_DATA_SRV_STATUS_NO_SRV = 0;
    public static final int MODEM_STATS_DATA_SRV_STATUS_LIMITED = 1;
    public static final int MODEM_STATS_DATA_SRV_STATUS_SRV = 2;
    public static final int MODEM_STATS_DATA_SRV_STATUS_LIMITED_REGIONAL = 3;
    public static final int MODEM_STATS_DATA_SRV_STATUS_PWR_SAVE = 4;
    public static final int MODEM_STATS_DATA_SRV_STATUS_NO_SRV_INTERNAL = 5;
    public static final int MODEM_STATS_DATA_SRV_STATUS_LIMITED_INTERNAL = 6;
    public static final int MODEM_STATS_DATA_SRV_STATUS_LIMITED_REGIONAL_INTERNAL = 7;
    public static final int MODEM_STATS_DATA_SRV_STATUS_PWR_SAVE_INTERNAL = 8;
    public static final int MODEM_STATS_DATA_SRV_STATUS_MAX = 9;
    public static final int MODEM_STATS_DATA_SRV_STATUS_NONE = -1;
    /**
     * System mode values carried by item 44. Groups compare the network type directly with 9 (LTE)
     * and 12 (NR5G) rather than with these names.
     */
    public static final int MODEM_STATS_DATA_SYS_MODE_NO_SRV = 0;
    public static final int MODEM_STATS_DATA_SYS_MODE_AMPS = 1;
    public static final int MODEM_STATS_DATA_SYS_MODE_CDMA = 2;
    public static final int MODEM_STATS_DATA_SYS_MODE_GSM = 3;
    public static final int MODEM_STATS_DATA_SYS_MODE_HDR = 4;
    public static final int MODEM_STATS_DATA_SYS_MODE_WCDMA = 5;
    public static final int MODEM_STATS_DATA_SYS_MODE_GPS = 6;
    public static final int MODEM_STATS_DATA_SYS_MODE_GW = 7;
    public static final int MODEM_STATS_DATA_SYS_MODE_WLAN = 8;
    public static final int MODEM_STATS_DATA_SYS_MODE_LTE = 9;
    public static final int MODEM_STATS_DATA_SYS_MODE_GWL = 10;
    public static final int MODEM_STATS_DATA_SYS_MODE_TDS = 11;
    public static final int MODEM_STATS_DATA_SYS_MODE_NR5G = 12;
    public static final int MODEM_STATS_DATA_SYS_MODE_MAX = 13;
    public static final int MODEM_STATS_DATA_SYS_MODE_NONE = -1;

    /**
     * Per-sub display buffers shared with the view and indexed by sub. Groups read the IMS state,
     * the default IP and the 5G RSRP field from it, and ModemStatsGroupPhoneSubInfoMwc writes the
     * NR RRC state and connection mode into it.
     */
    static MtbDataDisplayBuffer[] mDataBuffer = null;
    /**
     * Built lazily by onInitMapDataGroupPref; each key maps to itself. It lists 16 selectable
     * groups and leaves out the two non-stop groups, NR5G_NBR_INFO and PHONE_SUB_INFO_MWC.
     */
    private static HashMap mMapDataGroupPref = null;
    /**
     * Cached names of the groups built with mInitStart true. getGroupNameListForNonStop fills it
     * once, and dispose clears it so the next instance rebuilds it.
     */
    private static ArrayList mArrayNonStopGroupName = null;
    /**
     * Item id (a boxed Integer) to ModemStatsItem. Group constructors fill it through addItem;
     * getHydraData, groupMgr and judgeGroupSame scan its keys to find a group's items; and saved
     * replies look items up here. It is never replaced, only cleared by dispose.
     */
    private static HashMap mMapForId2Group = new HashMap();
    /**
     * The groups the view currently shows and the manager has registered. changeGroup replaces it
     * with the caller's list itself, not a copy, so later changes to that list are seen here.
     */
    static ArrayList mArrCurGroupName = null;
    /**
     * Every group object in construction order. Name lookups scan it from the start and stop at
     * the first group whose mGroupName equals the name.
     */
    private static ArrayList mListForGroup = null;
    /**
     * Client id from the modem. It is used in REG and DEREG requests and in the pushed-data
     * callback payload, and to ignore pushed data addressed to other clients.
     */
    private static int mStatsClientId = MODEM_STATS_STAT_ID_MAX;

    /**
     * Modulation codes 0 to 5 decoded by getLteModulationString.
     */
    private static final int LTE_MODULATION_BPSK = 0;
    private static final int LTE_MODULATION_QPSK = 1;
    private static final int LTE_MODULATION_16QAM = 2;
    private static final int LTE_MODULATION_64QAM = 3;
    private static final int LTE_MODULATION_256QAM = 4;
    private static final int LTE_MODULATION_1024QAM = 5;
    private static final int LTE_MODULATION_INVALID = 0xFF;
    /**
     * PDSCH modulation has its own numbering (2, 4, 6, 8, 10), decoded by
     * getLtePdschModulationString.
     */
    private static final int LTE_PDSCH_MODULATION_QPSK = 2;
    private static final int LTE_PDSCH_MODULATION_16QAM = 4;
    private static final int LTE_PDSCH_MODULATION_64QAM = 6;
    private static final int LTE_PDSCH_MODULATION_256QAM = 8;
    private static final int LTE_PDSCH_MODULATION_1024QAM = 10;

    private static final float LTE_RSRP_INI = 255.0F;
    private static final float LTE_RSRP_MAX = -44.0F;
    private static final float LTE_RSRP_MIN = -140.0F;
    private static final float LTE_RSRQ_MAX = -3.0F;
    private static final float LTE_RSRQ_MIN = -19.5F;
    private static final float LTE_SINR_MAX = -10.0F;
    private static final float LTE_SINR_MIN = 40.0F;

    /**
     * Colour of the "--->SUBn:" headers that parseAndUpdateData puts before each subscription's
     * text.
     */
    private static final String COLOR_TXT_SUB_NAME = "#C71585";

    /**
     * Group names. Group constructors pass these as string literals and lookups compare with
     * equals, so each literal and its constant must stay identical. PHONE_SUB_SIGNAL_INFO is
     * "PHONE_RX_INFO", and the TX and voice groups are "PHONE_TX_INFO" and "PHONE_VOICE_INFO".
     */
    public static final String DATA_INFO = "DATA_INFO";
    public static final String UIM_INFO = "UIM_INFO";
    public static final String NAS_INFO = "NAS_INFO";
    public static final String CALL_INFO = "CALL_INFO";
    public static final String BASIC_CMN_STATUS = "BASIC_CMN_STATUS";
    public static final String BASIC_SUB_STATUS = "BASIC_SUB_STATUS";
    public static final String LTE_NBR_INFO = "LTE_NBR_INFO";
    public static final String LTE_SRV_BASIC_INFO = "LTE_SRV_BASIC_INFO";
    public static final String LTE_SRV_DETAIL_INFO = "LTE_SRV_DETAIL_INFO";
    public static final String RF_INFO = "RF_INFO";
    public static final String LTE_CA_INFO = "LTE_CA_INFO";
    public static final String GPS_INFO = "GPS_INFO";
    public static final String NR5G_NBR_INFO = "NR5G_NBR_INFO";
    public static final String NR5G_SRV_INFO = "NR5G_SRV_INFO";
    public static final String PHONE_SUB_INFO_MWC = "PHONE_SUB_INFO_MWC";
    public static final String PHONE_SUB_SIGNAL_INFO = "PHONE_RX_INFO";
    public static final String PHONE_SUB_TX_INFO = "PHONE_TX_INFO";
    public static final String PHONE_SUB_VOICE_INFO = "PHONE_VOICE_INFO";
    public static final String NON_STOP_GROUP_CMN = "NON_STOP_GROUP_CMN";
    public static final String NON_STOP_GROUP_SUB = "NON_STOP_GROUP_SUB";
    /**
     * The same text that the LTE and NR5G groups return when the current network type does not
     * suit them.
     */
    public static final String DATA_GROUP_NO_SHOW_FLAG = "There is no data to show for this SUB.";

    /**
     * LTE bandwidth as a resource-block count, decoded by getLteBandWidthString.
     */
    private static final int LTE_BW_NRB_6 = 6;
    private static final int LTE_BW_NRB_15 = 15;
    private static final int LTE_BW_NRB_25 = 25;
    private static final int LTE_BW_NRB_50 = 50;
    private static final int LTE_BW_NRB_75 = 75;
    private static final int LTE_BW_NRB_100 = 100;
    /**
     * LTE bandwidth as an index from 0 to 5, decoded by getLteBandWidthIdxString; index 3 stands
     * for 50 resource blocks and is shown as 10MHz.
     */
    private static final int LTE_BW_IDX_NRB_6 = 0;
    private static final int LTE_BW_IDX_NRB_15 = 1;
    private static final int LTE_BW_IDX_NRB_25 = 2;
    private static final int LTE_BW_IDX_NRB_50 = 3;
    private static final int LTE_BW_IDX_NRB_75 = 4;
    private static final int LTE_BW_IDX_NRB_100 = 5;

    /**
     * RRC state values decoded by getLteIdleOrConnectString: 0 is connected and 1 is idle.
     */
    private static final int LTE_CONNECTED = 0;
    private static final int LTE_IDLE = 1;

    /**
     * Call direction values 0 to 2, read from item 58 and decoded by getCallDirectionString.
     */
    private static final int MODEM_STATS_DATA_CALL_DIRECTION_NONE = 0;
    private static final int MODEM_STATS_DATA_CALL_DIRECTION_MO = 1;
    private static final int MODEM_STATS_DATA_CALL_DIRECTION_MT = 2;

    /**
     * Speech codec numbering shared by item 58's codec field and item 19's codec field; the two
     * decoders give different texts for the same numbers.
     */
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_NONE = 0;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_QCELP13K = 1;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_EVRC = 2;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_EVRC_B = 3;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_EVRC_WB = 4;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_EVRC_NW = 5;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_AMR_NB = 6;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_AMR_WB = 7;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_GSM_EFR = 8;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_GSM_FR = 9;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_GSM_HR = 10;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_G711U = 11;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_G723 = 12;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_G711A = 13;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_G722 = 14;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_G711AB = 15;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_G729 = 16;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_EVS_NB = 17;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_EVS_WB = 18;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_EVS_SWB = 19;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_EVS_FB = 20;
    private static final int MODEM_STATS_DATA_CALL_SPEECH_CODEC_MAX = 32767;

    /**
     * Handover values for item 58. 7 and 8 come from the CSFB constants further down, so 9 is the
     * next SRVCC value.
     */
    private static final int MODEM_STATS_DATA_VOICE_HO_NONE = 0;
    private static final int MODEM_STATS_DATA_VOICE_HO_G_2_G = 1;
    private static final int MODEM_STATS_DATA_VOICE_HO_G_2_W = 2;
    private static final int MODEM_STATS_DATA_VOICE_HO_W_2_W = 3;
    private static final int MODEM_STATS_DATA_VOICE_HO_W_2_G = 4;
    private static final int MODEM_STATS_DATA_VOICE_HO_SRVCC_L_2_G = 5;
    private static final int MODEM_STATS_DATA_VOICE_HO_SRVCC_L_2_W = 6;
    private static final int MODEM_STATS_DATA_VOICE_HO_SRVCC_L_2_C = 9;

    /**
     * Call type values from item 58. Both MODEM_STATS_DATA_CALL_TYPE_NONE and the "not read"
     * marker are -1, so getCallTypeString shows -1 as "-".
     */
    private static final int MODEM_STATS_DATA_CALL_TYPE_NONE = -1;
    private static final int MODEM_STATS_DATA_CALL_TYPE_VOICE = 0;
    private static final int MODEM_STATS_DATA_CALL_TYPE_CS_DATA = 1;
    private static final int MODEM_STATS_DATA_CALL_TYPE_PS_DATA = 2;
    private static final int MODEM_STATS_DATA_CALL_TYPE_SMS = 3;
    private static final int MODEM_STATS_DATA_CALL_TYPE_PD = 4;
    private static final int MODEM_STATS_DATA_CALL_TYPE_TEST = 5;
    private static final int MODEM_STATS_DATA_CALL_TYPE_OTAPA = 6;
    private static final int MODEM_STATS_DATA_CALL_TYPE_STD_OTASP = 7;
    private static final int MODEM_STATS_DATA_CALL_TYPE_NON_STD_OTASP = 8;
    private static final int MODEM_STATS_DATA_CALL_TYPE_EMERGENCY = 9;
    private static final int MODEM_STATS_DATA_CALL_TYPE_SUPS = 10;
    private static final int MODEM_STATS_DATA_CALL_TYPE_VT = 11;
    private static final int MODEM_STATS_DATA_CALL_TYPE_VT_LOOPBACK = 12;
    private static final int MODEM_STATS_DATA_CALL_TYPE_VS = 13;
    private static final int MODEM_STATS_DATA_CALL_TYPE_PS_DATA_IS707B = 14;
    private static final int MODEM_STATS_DATA_CALL_TYPE_UNKNOWN = 15;
    private static final int MODEM_STATS_DATA_CALL_TYPE_EXT = 16;
    private static final int MODEM_STATS_DATA_CALL_TYPE_MAX = 17;

    /**
     * Call state values from item 58, decoded by getCallStateString.
     */
    private static final int MODEM_STATS_DATA_CALL_STATE_IDLE = 0;
    private static final int MODEM_STATS_DATA_CALL_STATE_ORIG = 1;
    private static final int MODEM_STATS_DATA_CALL_STATE_INCOM = 2;
    private static final int MODEM_STATS_DATA_CALL_STATE_CONV = 3;
    private static final int MODEM_STATS_DATA_CALL_STATE_IN_PROGRESS = 4;
    private static final int MODEM_STATS_DATA_CALL_STATE_RECALL_RSP_PEND = 5;
    private static final int MODEM_STATS_DATA_CALL_STATE_MAX = 6;
    private static final int MODEM_STATS_DATA_CALL_STATE_UNKNOWN = -1;
    /**
     * Array sizes in the modem's structures. The groups below use the same numbers as literals:
     * 102 for the APN, 10 for the ICCID, and 8 and 2 for neighbour cells and frequencies.
     */
    private static final int MODEM_STATS_DATA_PLMN_NUM_MAX = 3;
    private static final int MODEM_STATS_DATA_LTE_SCELL_SIZE = 3;
    private static final int MODEM_STATS_DATA_SYS_TMSI_SIZE = 4;
    private static final int MODEM_STATS_DATA_MAX_APN_ADR_LEN = 102;
    private static final int MODEM_STATS_DATA_UIM_ICCID_LEN = 10;
    private static final int MODEM_STATS_DATA_LTE_NBR_CELL_NUM_MAX = 8;
    private static final int MODEM_STATS_DATA_LTE_NBR_CELL_FREQ_NUM_MAX = 2;



    /**
     * Application types decoded by getUimAppTypeString from item 66.
     */
    private static final int MODEM_STATS_DATA_UIM_APP_NONE = 0;
    private static final int MODEM_STATS_DATA_UIM_APP_SIM = 1;
    private static final int MODEM_STATS_DATA_UIM_APP_RUIM = 2;
    private static final int MODEM_STATS_DATA_UIM_APP_USIM = 3;
    private static final int MODEM_STATS_DATA_UIM_APP_CSIM = 4;
    private static final int MODEM_STATS_DATA_UIM_APP_UNKNOWN = 5;

    /**
     * Card error codes decoded by getCardErrorString from item 67.
     */
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_UNKNOWN_ERROR = 0;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_POLL_ERROR = 1;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_NO_ATR_RCVD_AT_MAX_VOLT = 2;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_NO_ATR_RCVD_AFTER_RESET = 3;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_CORRUPT_ATR_RCVD_MAX_TIMES = 4;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_PPS_TIMED_OUT_MAX_TIMES = 5;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_VOLT_MISMATCH = 6;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_INT_CMD_TIMED_OUT_AFTER_PPS = 7;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_INT_CMD_ERR_EXCEED_MAX_NUMS = 8;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_MAXED_PARITY_ERROR = 9;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_MAXED_RX_BREAK_ERR = 10;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_MAXED_OVERRUN_ERR = 11;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_TRANS_TIMER_EXP = 12;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_PWR_DN_CMD_NOTIFY = 13;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_INT_ERR_IN_PASSIVE_MODE = 14;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_TIMED_OUT_IN_PASSIVE_MODE = 15;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_MAX_PARITY_IN_PASSIVE = 16;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_MAX_RXBRK_IN_PASSIVE = 17;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_MAX_OVERRUN_IN_PASSIVE = 18;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_NO_PROTOCOL_AT_CARD_PUP = 19;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_CARD_REMOVED = 20;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_TECHNICAL_PROBLEM = 21;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_NULL_BYTES = 22;
    private static final int MODEM_STATS_DATA_UIM_CARD_ERR_SAP_CONNECTED = 23;

    /**
     * CSFB handover values; getCallHoTypeString tests them after the SRVCC L_2_W value and before
     * L_2_C.
     */
    private static final int MODEM_STATS_DATA_VOICE_HANDOVER_1XCSFB = 7;
    private static final int MODEM_STATS_DATA_VOICE_HANDOVER_GWCSFB = 8;

    /**
     * PIN status values decoded by getUimPinStatusString from item 68.
     */
    private static final int MODEM_STATS_DATA_UIM_PIN_STATUS_NOT_INITIALIZED = 0;
    private static final int MODEM_STATS_DATA_UIM_PIN_ENABLED_NOT_VERIFIED = 1;
    private static final int MODEM_STATS_DATA_UIM_PIN_ENABLED_VERIFIED = 2;
    private static final int MODEM_STATS_DATA_UIM_PIN_DISABLED = 3;
    private static final int MODEM_STATS_DATA_UIM_PIN_BLOCKED = 4;
    private static final int MODEM_STATS_DATA_UIM_PIN_PERM_BLOCKED = 5;
    private static final int MODEM_STATS_DATA_UIM_PIN_UNBLOCKED = 6;
    private static final int MODEM_STATS_DATA_UIM_PIN_CHANGED = 7;
    private static final int MODEM_STATS_DATA_UIM_PIN_NOT_FOUND = 8;
    private static final int MODEM_STATS_DATA_UIM_PIN_RETRY_COUNT_DECREASED = 9;

    /**
     * Hook message types: allocate and free the client id, register and deregister pushed items,
     * and fetch polled items.
     */
    private static final int EVENT_OEMHOOK_MODEM_STATS_ID_ALLOC = 58;
    private static final int EVENT_OEMHOOK_MODEM_STATS_ID_FREE = 59;
    private static final int EVENT_OEMHOOK_MODEM_STATS_ID_REG = 60;
    private static final int EVENT_OEMHOOK_MODEM_STATS_ID_DEREG = 61;
    private static final int EVENT_OEMHOOK_MODEM_STATS_ID_GET = 62;

    private final int EVENT_OEMHOOKCB_RESPONSE = 0;

    /**
     * Slot indices for the two per-item byte arrays; getData, saveGetData, saveIndData and
     * clearItemData pick mDataSub0 or mDataSub1 with them.
     */
    private static final int SUB_0_IDX = 0;
    private static final int SUB_1_IDX = 1;


    /**
     * Wraps mHandler and EVENT_DATA_UPDATE_HYDRA. It is handed to the hook agent so that pushed
     * data arrives as that message; freeResource clears it and sets it to null.
     */
    Registrant mHydraDataIndRegistrant = null;
    /**
     * True only between registerBcReceiver and deregisterBcReceiver, so unregisterReceiver is only
     * called for a receiver that is registered.
     */
    private boolean mIsBcRegistered = false;

    /**
     * Card status texts shown by BASIC_CMN_STATUS. The constructor fills them once from
     * ModemUtils; before that they read "Not Get".
     */
    String mCardStatus = "Not Get";
    String mCardSlotStatus = "Not Get";

    /**
     * Receiver registered for SIM state changes; it is built with this manager as its argument.
     */
    private BroadcastReceiver mBroadcastReceiver = new HydraDataReceiver(this);

    private byte[] oemCbResponse = null;
    private int oemCbPhoneId = -1;


    /**
     * Built only by make. It copies shared state from the view into static fields, then performs
     * the start-up steps in a fixed order.
     */
    private MtbHydraDataManager(MtbDataDisplayActivity mtbView) {

        // These fields are static, so every group object and every static entry point sees the
        // values from the most recent construction.
        mView = mtbView;
        mContext = mtbView.getContext();
        mMtbHookAgent = MtbBaseActivity.mMtbHookAgent;
        mMapDataDisplayAllValue = mView.mMapDataDisplayAllValue;
        mNumPhones = MtbBaseActivity.mNumPhones;
        mModemStatsIntervalSec = mView.mTimeInterval;
        mHandler = mView.mHandlerData;
        mDataBuffer = mView.mDataBuffer;
        // The print property is read once here, so changing it later has no effect until a new
        // instance is made.
        mGetDataLogPrintFlag = getStatsGetPrintFlag();

        log("Constructor, mContext = " + mContext
                + ", mMtbHookAgent = " + mMtbHookAgent
                + ", mMapDataDisplayAllValue = " + mMapDataDisplayAllValue
                + ", mNumPhones = " + mNumPhones
                + ", mView = " + mView
                + ", mModemStatsIntervalSec = " + mModemStatsIntervalSec
                + ", mHandler = " + mHandler
                + ", mDataBuffer = " + mDataBuffer
                + ", mGetDataLogPrintFlag = " + mGetDataLogPrintFlag
                + ", mIndDataLogPrintFlag = " + mIndDataLogPrintFlag
                + ", mTmpLogPrintFlag = " + mTmpLogPrintFlag
                + ", mParseDataLogPrintFlag = " + mParseDataLogPrintFlag);

        // The Registrant must exist before registerOemHookCallbackForMiBroadcastData, which hands
        // it to the hook agent.
        mHydraDataIndRegistrant = new Registrant(mHandler, EVENT_DATA_UPDATE_HYDRA, null);

        mCardStatus = ModemUtils.getSimStateString();
        mCardSlotStatus = ModemUtils.getCardSlotStateString(mMtbHookAgent);

        // Groups are built before any registration, because their constructors fill
        // mMapForId2Group, which groupMgr scans to find the ids to register.
        onInitListForGroup();

        // Order matters. Statistics are opened, then the client id is allocated, because the
        // callback payload carries that id and groupMgr refuses to run while the id is still 10.
        // The non-stop groups are registered last, for SUB_ALL.
        startModemStats();
        allocModemStatsId();
        registerOemHookCallbackForMiBroadcastData();
        registerBcReceiver();
        registerGroupForInit();
    }

    /////////////////////// GROUP START//////////////////////////////

    private static void onInitMapDataGroupPref() {

        // Runs once; later calls leave the existing map as it is.
        if (mMapDataGroupPref != null) {
            return;
        }
        mMapDataGroupPref = new HashMap();
        String[] groupNames = {BASIC_CMN_STATUS, BASIC_SUB_STATUS, NAS_INFO, CALL_INFO, UIM_INFO, DATA_INFO,
                RF_INFO, GPS_INFO, LTE_SRV_BASIC_INFO, LTE_SRV_DETAIL_INFO, LTE_CA_INFO, LTE_NBR_INFO, NR5G_SRV_INFO,
                PHONE_SUB_SIGNAL_INFO, PHONE_SUB_TX_INFO, PHONE_SUB_VOICE_INFO};
        for (String groupName : groupNames) {
            mMapDataGroupPref.put(groupName, groupName);
        }
    }

    /**
     * Builds every group once. Later calls keep the old list, so the group objects, and the items
     * their constructors registered, survive until dispose sets the list to null.
     */
    private void onInitListForGroup() {
        if (mListForGroup != null) {
            log("onInitListForGroup already" + ", mListForGroup: " + mListForGroup
                    + ", mListForGroup.size: " + mListForGroup.size());
            return;
        }
        mListForGroup = new ArrayList();
        // An id that several groups add gets one shared item listing all of them. Item 82, for
        // example, is added by LTE_SRV_BASIC_INFO, LTE_SRV_DETAIL_INFO and PHONE_RX_INFO. The
        // first group to add an id decides whether that item is pushed or polled.
        mListForGroup.add(new ModemStatsGroupNonStopCmn(this));
        mListForGroup.add(new ModemStatsGroupNonStopSub(this));
        mListForGroup.add(new ModemStatsGroupBasicCmnStatus(this));
        mListForGroup.add(new ModemStatsGroupBasicSubStatus(this));
        mListForGroup.add(new ModemStatsGroupNas(this));
        mListForGroup.add(new ModemStatsGroupCall(this));
        mListForGroup.add(new ModemStatsGroupUim(this));
        mListForGroup.add(new ModemStatsGroupData(this));
        mListForGroup.add(new ModemStatsGroupRf(this));
        mListForGroup.add(new ModemStatsGroupGps(this));
        mListForGroup.add(new ModemStatsGroupLteSrvBasic(this));
        mListForGroup.add(new ModemStatsGroupLteSrvDetail(this));
        mListForGroup.add(new ModemStatsGroupLteCa(this));
        mListForGroup.add(new ModemStatsGroupLteNbr(this));
        mListForGroup.add(new ModemStatsGroupNr5GSrv(this));
        mListForGroup.add(new ModemStatsGroupPhoneSubInfoMwc(this));
        mListForGroup.add(new ModemStatsGroupSubSignalInfo(this));
        mListForGroup.add(new ModemStatsGroupSubTxInfo(this));
        mListForGroup.add(new ModemStatsGroupSubVoiceInfo(this));
        log("onInitListForGroup done" + ", mListForGroup: " + mListForGroup
                + ", mListForGroup.size: " + mListForGroup.size());
    }

    ///////////////////////GET NETWORK START///////////////////////////

    public static int getNetworkType(int sub) {
        int value = -1;
        if (mInstance == null) {
            log("getNetworkType, not init, do nothing, sub = " + sub);
            return value;
        }
        ByteBuffer buffer = mInstance.getData(MODEM_STATS_DATA_ID_REG_RADIO_TECH, sub);
        byte size = 0;
        if (buffer != null) {
            size = buffer.get();
        }
        // With a null buffer, size stays 0, so the getInt below is never reached on null.
        size = (byte) ModemUtils.min(size, 2);
        if (size > 0) {
            value = buffer.getInt();
        }
        return value;
    }

    /**
     * Convenience for a byte sub: reads the network type and decodes it with the "[val]" prefix.
     */
    public static String getNetworkTypeString(byte sub) {
        return getNetworkTypeString(getNetworkType(sub));
    }

    public static String getNetworkTypeString(int val) {
        return getNetworkTypeString(val, true);
    }

    /**
     * Maps a system mode to text. -1 is shown as "-" with no prefix. Any other value is prefixed
     * with "[val]" when isShow is true, so 12 gives "[12]NR5G", and with isShow false just "NR5G".
     * Unlisted values keep "UNKnown" and are logged.
     */
    public static String getNetworkTypeString(int val, boolean isShow) {
        String networkTypeString = "UNKnown";
        if ((-1) == val) {
            networkTypeString = "-";
        } else if (MODEM_STATS_DATA_SYS_MODE_NONE == val) {
            networkTypeString = "NONE";
        } else if (MODEM_STATS_DATA_SYS_MODE_NO_SRV == val) {
            networkTypeString = "NO_SRV";
        } else if (MODEM_STATS_DATA_SYS_MODE_AMPS == val) {
            networkTypeString = "AMPS";
        } else if (MODEM_STATS_DATA_SYS_MODE_CDMA == val) {
            networkTypeString = "CDMA";
        } else if (MODEM_STATS_DATA_SYS_MODE_GSM == val) {
            networkTypeString = "GSM";
        } else if (MODEM_STATS_DATA_SYS_MODE_HDR == val) {
            networkTypeString = "HDR";
        } else if (MODEM_STATS_DATA_SYS_MODE_WCDMA == val) {
            networkTypeString = "WCDMA";
        } else if (MODEM_STATS_DATA_SYS_MODE_GPS == val) {
            networkTypeString = "GPS";
        } else if (MODEM_STATS_DATA_SYS_MODE_GW == val) {
            networkTypeString = "GW";
        } else if (MODEM_STATS_DATA_SYS_MODE_WLAN == val) {
            networkTypeString = "WLAN";
        } else if (MODEM_STATS_DATA_SYS_MODE_LTE == val) {
            networkTypeString = "LTE";
        } else if (MODEM_STATS_DATA_SYS_MODE_GWL == val) {
            networkTypeString = "GWL";
        } else if (MODEM_STATS_DATA_SYS_MODE_TDS == val) {
            networkTypeString = "TDS";
        } else if (MODEM_STATS_DATA_SYS_MODE_NR5G == val) {
            networkTypeString = "NR5G";
        } else {
            log("getNetworkTypeString, rat: " + val);
        }

        networkTypeString = ((-1) != val && true == isShow)
                ? ("[" + val + "]" + networkTypeString) : networkTypeString;
        return networkTypeString;
    }

    /**
     * Service status of a sub, from item 45, read the same way as getNetworkType: a count byte
     * limited to 2, then an int when the count is positive; -1 otherwise.
     */
    static int getNetworkStatus(int sub) {
        int value = -1;
        if (mInstance == null) {
            log("getNetworkStatus, not init, do nothing, sub = " + sub);
            return value;
        }
        ByteBuffer buffer = mInstance.getData(MODEM_STATS_DATA_ID_REG_SRV_STATUS, sub);
        byte size = 0;
        if (buffer != null) {
            size = buffer.get();
        }
        size = (byte) ModemUtils.min(size, 2);
        if (size > 0) {
            value = buffer.getInt();
        }
        return value;
    }

    /**
     * Decodes a service status; 2 gives "[2]Service available" and -1 gives "-".
     */
    final String getNetworkStatusString(int val) {
        String networkStatusString = "UNKnown";
        if ((-1) == val) {
            networkStatusString = "-";
        } else if (MODEM_STATS_DATA_SRV_STATUS_NONE == val) {
            networkStatusString = "None";
        } else if (MODEM_STATS_DATA_SRV_STATUS_NO_SRV == val) {
            networkStatusString = "No service";
        } else if (MODEM_STATS_DATA_SRV_STATUS_LIMITED == val) {
            networkStatusString = "Limited service";
        } else if (MODEM_STATS_DATA_SRV_STATUS_SRV == val) {
            networkStatusString = "Service available";
        } else if (MODEM_STATS_DATA_SRV_STATUS_LIMITED_REGIONAL == val) {
            networkStatusString = "Limited regional service";
        } else if (MODEM_STATS_DATA_SRV_STATUS_PWR_SAVE == val) {
            networkStatusString = "Power save or Deep sleep";
        } else if (MODEM_STATS_DATA_SRV_STATUS_NO_SRV_INTERNAL == val) {
            networkStatusString = "No service FOR INTERNAL";
        } else if (MODEM_STATS_DATA_SRV_STATUS_LIMITED_INTERNAL == val) {
            networkStatusString = "Limited service FOR INTERNAL";
        } else if (MODEM_STATS_DATA_SRV_STATUS_LIMITED_REGIONAL_INTERNAL == val) {
            networkStatusString = "Limited regional service FOR INTERNAL";
        } else if (MODEM_STATS_DATA_SRV_STATUS_PWR_SAVE_INTERNAL == val) {
            networkStatusString = "Power save FOR INTERNAL";
        } else {
            log("getNetworkStatusString, status: " + val);
        }

        networkStatusString = ((-1) != val)
                ? ("[" + val + "]" + networkStatusString) : networkStatusString ;
        return networkStatusString;
    }

    ///////////////////////GET RLF START///////////////////////////
    private static final int MODEM_STATS_DATA_REG_RLF_NONE = 0;
    private static final int MODEM_STATS_DATA_REG_RLF_LTE = 1;
    private static final int MODEM_STATS_DATA_REG_RLF_WCDMA = 2;
    private static final int MODEM_STATS_DATA_REG_RLF_GSM = 3;
    private static final int MODEM_STATS_DATA_REG_RLF_CDMA = 4;
    private static final int MODEM_STATS_DATA_REG_RLF_NR5G = 5;

    /**
     * RLF type of a sub, built from three items. First the int in item 57, read without a count
     * byte; then a buffer for item 81 sets 1 (LTE) and a buffer for item 80 sets 5 (NR5G). Later
     * checks win, so with both present the result is 5.
     */
    static int getRlfType(int sub) {
        int value = -1;
        if (mInstance == null) {
            log("getRlfType, not init, do nothing, sub = " + sub);
            return value;
        }
        ByteBuffer buffer = mInstance.getData(MODEM_STATS_DATA_ID_REG_RLF, sub);
        if (buffer != null) {
            value = buffer.getInt();
        }
        buffer = mInstance.getData(MODEM_STATS_DATA_ID_LTE_RLF, sub);
        if (buffer != null) {
            value = MODEM_STATS_DATA_REG_RLF_LTE;
        }
        buffer = mInstance.getData(MODEM_STATS_DATA_ID_NR5G_RLF, sub);
        if (buffer != null) {
            value = MODEM_STATS_DATA_REG_RLF_NR5G;
        }
        return value;
    }

    /**
     * Decodes an RLF type. BASIC_SUB_STATUS hides its RLF line when this returns "-", which
     * happens only for -1.
     */
    final String getRlfTypeString(int val) {
        String rlfTypeString = "UNKnown";
        if ((-1) == val) {
            rlfTypeString = "-";
        } else if (MODEM_STATS_DATA_REG_RLF_NONE == val) {
            rlfTypeString = "None";
        } else if (MODEM_STATS_DATA_REG_RLF_LTE == val) {
            rlfTypeString = "LTE RLF happened";
        } else if (MODEM_STATS_DATA_REG_RLF_WCDMA == val) {
            rlfTypeString = "WCDMA RLF happened";
        } else if (MODEM_STATS_DATA_REG_RLF_GSM == val) {
            rlfTypeString = "GSM RLF happened";
        } else if (MODEM_STATS_DATA_REG_RLF_CDMA == val) {
            rlfTypeString = "CDMA RLF happened";
        } else if (MODEM_STATS_DATA_REG_RLF_NR5G == val) {
            rlfTypeString = "NR5G RLF happened";
        } else {
            log("getRlfTypeString, type: " + val);
        }

        rlfTypeString = ((-1) != val)
                ? ("[" + val + "]" + rlfTypeString) : rlfTypeString;
        return rlfTypeString;
    }


    ///////////////////////GET CALL START///////////////////////////

    final String getCallStateString(int val) {
        String callStateString = "UNKnown";
        if ((-1) == val) {
            callStateString = "-";
        } else if (MODEM_STATS_DATA_CALL_STATE_UNKNOWN == val) {
            callStateString = "UNKNOWN";
        } else if (MODEM_STATS_DATA_CALL_STATE_IDLE == val) {
            callStateString = "Idle";
        } else if (MODEM_STATS_DATA_CALL_STATE_ORIG == val) {
            callStateString = "Origination";
        } else if (MODEM_STATS_DATA_CALL_STATE_INCOM == val) {
            callStateString = "Incoming";
        } else if (MODEM_STATS_DATA_CALL_STATE_CONV == val) {
            callStateString = "Conversation";
        } else if (MODEM_STATS_DATA_CALL_STATE_IN_PROGRESS == val) {
            callStateString = "IN_PROGRESS";
        } else if (MODEM_STATS_DATA_CALL_STATE_RECALL_RSP_PEND == val) {
            callStateString = "RECALL_RSP_PEND";
        } else {
            log("getCallStateString, callState: " + val);
        }

        callStateString = ((-1) != val)
                ? ("[" + val + "]" + callStateString) : callStateString;
        return callStateString;
    }

    /**
     * Decodes the call type int from item 58; 9 gives "[9]EMERGENCY".
     */
    final String getCallTypeString(int val) {
        String callTypeString = "UNKnown";
        if ((-1) == val) {
            callTypeString = "-";
        } else if (MODEM_STATS_DATA_CALL_TYPE_NONE == val) {
            callTypeString = "None";
        } else if (MODEM_STATS_DATA_CALL_TYPE_VOICE == val) {
            callTypeString = "VOICE";
        } else if (MODEM_STATS_DATA_CALL_TYPE_CS_DATA == val) {
            callTypeString = "CS_DATA";
        } else if (MODEM_STATS_DATA_CALL_TYPE_PS_DATA == val) {
            callTypeString = "PS_DATA";
        } else if (MODEM_STATS_DATA_CALL_TYPE_SMS == val) {
            callTypeString = "SMS";
        } else if (MODEM_STATS_DATA_CALL_TYPE_PD == val) {
            callTypeString = "Position Determination for CDMA";
        } else if (MODEM_STATS_DATA_CALL_TYPE_TEST == val) {
            callTypeString = "TEST";
        } else if (MODEM_STATS_DATA_CALL_TYPE_OTAPA == val) {
            callTypeString = "OTAPA for CDMA";
        } else if (MODEM_STATS_DATA_CALL_TYPE_STD_OTASP == val) {
            callTypeString = "OTASP for CDMA";
        } else if (MODEM_STATS_DATA_CALL_TYPE_NON_STD_OTASP == val) {
            callTypeString = "NON_STD_OTASP for CDMA";
        } else if (MODEM_STATS_DATA_CALL_TYPE_EMERGENCY == val) {
            callTypeString = "EMERGENCY";
        } else if (MODEM_STATS_DATA_CALL_TYPE_SUPS == val) {
            callTypeString = "SUPS";
        } else if (MODEM_STATS_DATA_CALL_TYPE_VT == val) {
            callTypeString = "VT";
        } else if (MODEM_STATS_DATA_CALL_TYPE_VT_LOOPBACK == val) {
            callTypeString = "VT_LOOPBACK";
        } else if (MODEM_STATS_DATA_CALL_TYPE_VS == val) {
            callTypeString = "Video Share";
        } else if (MODEM_STATS_DATA_CALL_TYPE_PS_DATA_IS707B == val) {
            callTypeString = "PS_DATA_IS707B for CDMA";
        } else if (MODEM_STATS_DATA_CALL_TYPE_UNKNOWN == val) {
            callTypeString = "UNKNOWN";
        } else {
            log("getCallTypeString, callType: " + val);
        }

        callTypeString = ((-1) != val) ? ("[" + val + "]" + callTypeString) : callTypeString;
        return callTypeString;
    }

    /**
     * Decodes the speech codec int from item 58 with short names. getVoiceSpeechCodecString uses
     * the same numbers with longer texts for item 19.
     */
    final String getCallSpeechCodecString(int val) {
        String callSpeechCodecString = "UNKnown";
        if ((-1) == val) {
            callSpeechCodecString = "-";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_NONE == val) {
            callSpeechCodecString = "NONE";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_QCELP13K == val) {
            callSpeechCodecString = "QCELP13K";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_EVRC == val) {
            callSpeechCodecString = "EVRC";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_EVRC_B == val) {
            callSpeechCodecString = "EVRC_B";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_EVRC_WB == val) {
            callSpeechCodecString = "EVRC_WB";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_EVRC_NW == val) {
            callSpeechCodecString = "EVRC_NW";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_AMR_NB == val) {
            callSpeechCodecString = "AMR_NB";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_AMR_WB == val) {
            callSpeechCodecString = "AMR_WB";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_GSM_EFR == val) {
            callSpeechCodecString = "GSM_EFR";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_GSM_FR == val) {
            callSpeechCodecString = "GSM_FR";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_GSM_HR == val) {
            callSpeechCodecString = "GSM_HR";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_G711U == val) {
            callSpeechCodecString = "G711U";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_G723 == val) {
            callSpeechCodecString = "G723";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_G711A == val) {
            callSpeechCodecString = "G711A";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_G722 == val) {
            callSpeechCodecString = "G722";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_G711AB == val) {
            callSpeechCodecString = "G711AB";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_G729 == val) {
            callSpeechCodecString = "G729";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_EVS_NB == val) {
            callSpeechCodecString = "EVS_NB";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_EVS_WB == val) {
            callSpeechCodecString = "EVS_WB";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_EVS_SWB == val) {
            callSpeechCodecString = "EVS_SWB";
        } else if (MODEM_STATS_DATA_CALL_SPEECH_CODEC_EVS_FB == val) {
            callSpeechCodecString = "EVS_FB";
        } else {
            log("getCallSpeechCodecString, codecType: " + val);
        }

        callSpeechCodecString = ((-1) != val)
                ? ("[" + val + "]" + callSpeechCodecString) : callSpeechCodecString;
        return callSpeechCodecString;
    }

    /**
     * Decodes the call direction values 0 to 2 from item 58; any other value is logged and shown
     * with the "UNKnown" text.
     */
    final String getCallDirectionString(int val) {
        String callDirectionString = "UNKnown";
        if ((-1) == val) {
            callDirectionString = "-";
        } else if (MODEM_STATS_DATA_CALL_DIRECTION_NONE == val) {
            callDirectionString = "NONE";
        } else if (MODEM_STATS_DATA_CALL_DIRECTION_MO == val) {
            callDirectionString = "MO";
        } else if (MODEM_STATS_DATA_CALL_DIRECTION_MT == val) {
            callDirectionString = "MT";
        } else {
            log("getCallDirectionString, direction: " + val);
        }

        callDirectionString = ((-1) != val)
                ? ("[" + val + "]" + callDirectionString) : callDirectionString;
        return callDirectionString;
    }

    /**
     * Decodes the handover type from item 58. The branches follow the constant names rather than
     * numeric order, so 9 is tested after the CSFB values 7 and 8.
     */
    final String getCallHoTypeString(int val) {
        String callHoTypeString = "UNKnown";
        if ((-1) == val) {
            callHoTypeString = "-";
        } else if (MODEM_STATS_DATA_VOICE_HO_NONE == val) {
            callHoTypeString = "NONE";
        } else if (MODEM_STATS_DATA_VOICE_HO_G_2_G == val) {
            callHoTypeString = "G_2_G";
        } else if (MODEM_STATS_DATA_VOICE_HO_G_2_W == val) {
            callHoTypeString = "G_2_W";
        } else if (MODEM_STATS_DATA_VOICE_HO_W_2_W == val) {
            callHoTypeString = "W_2_W";
        } else if (MODEM_STATS_DATA_VOICE_HO_W_2_G == val) {
            callHoTypeString = "W_2_G";
        } else if (MODEM_STATS_DATA_VOICE_HO_SRVCC_L_2_G == val) {
            callHoTypeString = "L_2_G";
        } else if (MODEM_STATS_DATA_VOICE_HO_SRVCC_L_2_W == val) {
            callHoTypeString = "L_2_W";
        } else if (MODEM_STATS_DATA_VOICE_HANDOVER_1XCSFB == val) {
            callHoTypeString = "1XCSFB";
        } else if (MODEM_STATS_DATA_VOICE_HANDOVER_GWCSFB == val) {
            callHoTypeString = "GWCSFB";
        } else if (MODEM_STATS_DATA_VOICE_HO_SRVCC_L_2_C == val) {
            callHoTypeString = "L_2_C";
        } else {
            log("getCallHoTypeString, direction: " + val);
        }

        callHoTypeString = ((-1) != val)
                ? ("[" + val + "]" + callHoTypeString) : callHoTypeString;
        return callHoTypeString;
    }

    ///////////////////////GET UIM START///////////////////////////
    final String getUimAppTypeString(int val) {
        String uimAppTypeString = "UNKnown";
        if ((-1) == val) {
            uimAppTypeString = "-";
        } else if (MODEM_STATS_DATA_UIM_APP_NONE == val) {
            uimAppTypeString = "NONE";
        } else if (MODEM_STATS_DATA_UIM_APP_SIM == val) {
            uimAppTypeString = "SIM";
        } else if (MODEM_STATS_DATA_UIM_APP_RUIM == val) {
            uimAppTypeString = "RUIM";
        } else if (MODEM_STATS_DATA_UIM_APP_USIM == val) {
            uimAppTypeString = "USIM";
        } else if (MODEM_STATS_DATA_UIM_APP_CSIM == val) {
            uimAppTypeString = "CSIM";
        } else if (MODEM_STATS_DATA_UIM_APP_UNKNOWN == val) {
            uimAppTypeString = "UNKNOWN";
        } else {
            log("getUimAppTypeString, appType: " + val);
        }

        uimAppTypeString = ((-1) != val)
                ? ("[" + val + "]" + uimAppTypeString) : uimAppTypeString;
        return uimAppTypeString;
    }

    /**
     * Decodes the card error int read from item 67; 20 gives "[20]Card Removed".
     */
    final String getCardErrorString(int val) {
        String cardErrorString = "UNKnown";
        if ((-1) == val) {
            cardErrorString = "-";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_UNKNOWN_ERROR == val) {
            cardErrorString = "UNKNOWN";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_POLL_ERROR == val) {
            cardErrorString = "POLL_ERROR";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_NO_ATR_RCVD_AT_MAX_VOLT == val) {
            cardErrorString = "ATR was not received at the maximum voltage";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_NO_ATR_RCVD_AFTER_RESET == val) {
            cardErrorString = "ATR was not received after a reset";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_CORRUPT_ATR_RCVD_MAX_TIMES == val) {
            cardErrorString = "Corrupted ATR was received after the maximum times";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_PPS_TIMED_OUT_MAX_TIMES == val) {
            cardErrorString = "Protocol and Parameter Select timed out after the maximum times";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_VOLT_MISMATCH == val) {
            cardErrorString = "Voltage mismatch";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_INT_CMD_TIMED_OUT_AFTER_PPS == val) {
            cardErrorString = "Internal command timed out after a Protocol and Parameter Select";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_INT_CMD_ERR_EXCEED_MAX_NUMS == val) {
            cardErrorString = "Maximum number of internal command errors was reached";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_MAXED_PARITY_ERROR == val) {
            cardErrorString = "Maximized due to a parity error";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_MAXED_RX_BREAK_ERR == val) {
            cardErrorString = "Maximized due to a break in a reception error";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_MAXED_OVERRUN_ERR == val) {
            cardErrorString = "Maximized due to an overrun error";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_TRANS_TIMER_EXP == val) {
            cardErrorString = "Transmission timer expired";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_PWR_DN_CMD_NOTIFY == val) {
            cardErrorString = "Power-down command notification error";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_INT_ERR_IN_PASSIVE_MODE == val) {
            cardErrorString = "Internal error in Passive mode";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_TIMED_OUT_IN_PASSIVE_MODE == val) {
            cardErrorString = "Timed out in Passive mode";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_MAX_PARITY_IN_PASSIVE == val) {
            cardErrorString = "Maximum parity error in Passive mode";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_MAX_RXBRK_IN_PASSIVE == val) {
            cardErrorString = "Maximum reception break in Passive mode";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_MAX_OVERRUN_IN_PASSIVE == val) {
            cardErrorString = "Maximum overrun errors in Passive mode";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_NO_PROTOCOL_AT_CARD_PUP == val) {
            cardErrorString = "No protocol at card power up";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_CARD_REMOVED == val) {
            cardErrorString = "Card Removed";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_TECHNICAL_PROBLEM == val) {
            cardErrorString = "Technical problem";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_NULL_BYTES == val) {
            cardErrorString = "Card responded with NULL bytes";
        } else if (MODEM_STATS_DATA_UIM_CARD_ERR_SAP_CONNECTED == val) {
            cardErrorString = "Card unavailable as SAP is connected";
        } else {
            log("getCardErrorString, err: " + val);
        }

        cardErrorString = ((-1) != val)
                ? ("[" + val + "]" + cardErrorString) : cardErrorString;
        return cardErrorString;
    }

    /**
     * Decodes the PIN status int read from item 68.
     */
    final String getUimPinStatusString(int val) {
        String str = "UNKnown";
        if ((-1) == val) {
            str = "-";
        } else if (MODEM_STATS_DATA_UIM_PIN_STATUS_NOT_INITIALIZED == val) {
            str = "Status of PIN checking is not initialized";
        } else if (MODEM_STATS_DATA_UIM_PIN_ENABLED_NOT_VERIFIED == val) {
            str = "PIN checking is enabled but the PIN has not been verified";
        } else if (MODEM_STATS_DATA_UIM_PIN_ENABLED_VERIFIED == val) {
            str = "PIN checking is enabled and the PIN has been verified";
        } else if (MODEM_STATS_DATA_UIM_PIN_DISABLED == val) {
            str = "PIN checking has been disabled";
        } else if (MODEM_STATS_DATA_UIM_PIN_BLOCKED == val) {
            str = "After three consecutive false PIN presentations = 0; the PIN has been blocked";
        } else if (MODEM_STATS_DATA_UIM_PIN_PERM_BLOCKED == val) {
            str = "PIN has been permanently blocked";
        } else if (MODEM_STATS_DATA_UIM_PIN_UNBLOCKED == val) {
            str = "PIN is enabled again after having been blocked";
        } else if (MODEM_STATS_DATA_UIM_PIN_CHANGED == val) {
            str = "PIN has been changed";
        } else if (MODEM_STATS_DATA_UIM_PIN_NOT_FOUND == val) {
            str = "PIN is not found";
        } else if (MODEM_STATS_DATA_UIM_PIN_RETRY_COUNT_DECREASED == val) {
            str = "PIN retry count decreased";
        } else {
            log("getUimPinStatusString, pinStatus: " + val);
        }

        str = ((-1) != val)
                ? ("[" + val + "]" + str) : str;
        return str;
    }

    ///////////////////////GET LTE SRV DETAIL START///////////////////////////
    final String getLteBandWidthIdxString(byte val) {
        String lteBandWidthIdxString = "UNKnown";
        if ((-1) == val) {
            lteBandWidthIdxString = "-";
        } else if (LTE_BW_IDX_NRB_6 == val) {
            lteBandWidthIdxString = "1.4MHz";
        } else if (LTE_BW_IDX_NRB_15 == val) {
            lteBandWidthIdxString = "3MHz";
        } else if (LTE_BW_IDX_NRB_25 == val) {
            lteBandWidthIdxString = "5MHz";
        } else if (LTE_BW_IDX_NRB_50 == val) {
            lteBandWidthIdxString = "10MHz";
        } else if (LTE_BW_IDX_NRB_75 == val) {
            lteBandWidthIdxString = "15MHz";
        } else if (LTE_BW_IDX_NRB_100 == val) {
            lteBandWidthIdxString = "20MHz";
        } else {
            log("getLteBandWidthIdxString, bw: " + val);
        }

        lteBandWidthIdxString = ((-1) != val)
                ? ("[" + val + "]" + lteBandWidthIdxString) : lteBandWidthIdxString;
        return lteBandWidthIdxString;
    }

    /**
     * Decodes an LTE bandwidth given as a resource-block count; 50 gives "[50]10MHz_50RB".
     */
    private String getLteBandWidthString(int val) {
        String lteBandWidthString = "UNKnown";
        if ((-1) == val) {
            lteBandWidthString = "-";
        } else if (LTE_BW_NRB_6 == val) {
            lteBandWidthString = "1.4MHz_6RB";
        } else if (LTE_BW_NRB_15 == val) {
            lteBandWidthString = "3MHz_15RB";
        } else if (LTE_BW_NRB_25 == val) {
            lteBandWidthString = "5MHz_25RB";
        } else if (LTE_BW_NRB_50 == val) {
            lteBandWidthString = "10MHz_50RB";
        } else if (LTE_BW_NRB_75 == val) {
            lteBandWidthString = "15MHz_75RB";
        } else if (LTE_BW_NRB_100 == val) {
            lteBandWidthString = "20MHz_100RB";
        } else {
            log("getLteBandWidthString, bw: " + val);
        }

        lteBandWidthString = ((-1) != val)
                ? ("[" + val + "]" + lteBandWidthString) : lteBandWidthString;
        return lteBandWidthString;
    }

    /**
     * Decodes an RRC state; 1 gives "[1]RRC-IDLE".
     */
    final String getLteIdleOrConnectString(int val) {
        String str = "UNKnown";
        if ((-1) == val) {
            str = "-";
        } else if (LTE_IDLE == val) {
            str = "RRC-IDLE";
        } else if (LTE_CONNECTED == val) {
            str = "RRC-CONNECTED";
        } else {
            log("getLteIdleOrConnectString, idle: " + val);
        }

        str = ((-1) != val)
                ? ("[" + val + "]" + str) : str;
        return str;
    }

    /**
     * Decodes a reject cause byte from item 46. Branches are tested in order, so a value listed in
     * more than one branch gets the earlier text; 0x1a, for example, returns "Security mode
     * rejected, unspecified". The prefix prints the signed byte in decimal, so 0x0b appears as
     * "[11]PLMN not allowed".
     */
    final String getEmmCauseString(byte val) {
        String str = "UNKnown";
        if ((-1) == val) {
            str = "-";
        } else if (0x02 == val) {
            str = "IMSI unknown in HSS";
        } else if (0x03 == val) {
            str = "Illegal UE";
        } else if (0x06 == val) {
            str = "Illegal ME";
        } else if (0x09 == val) {
            str = "UE identity cannot be derived by the network";
        } else if (0x0a == val) {
            str = "Implicitly detached";
        } else if (0x05 == val) {
            str = "IMEI not accepted";
        } else if (0x07 == val) {
            str = "EPS services not allowed";
        } else if (0x08 == val) {
            str = "EPS services and non-EPS services not allowed";
        } else if (0x0b == val) {
            str = "PLMN not allowed";
        } else if (0x0c == val) {
            str = "Tracking area not allowed";
        } else if (0x0d == val) {
            str = "Roaming not allowed in this tracking area";
        } else if (0x0e == val) {
            str = "EPS services not allowed in this PLMN";
        } else if (0x0f == val) {
            str = "No suitable cells in tracking area";
        } else if (0x19 == val) {
            str = "Not authorized for this CSG";
        } else if (0x23 == val) {
            str = "Requested service option not authorized in this PLMN";
        } else if (0x28 == val) {
            str = "No EPS bearer context activated";
        } else if (0x10 == val) {
            str = "MSC temporarily not reachable";
        } else if (0x11 == val) {
            str = "Network failure";
        } else if (0x12 == val) {
            str = "CS domain not available";
        } else if (0x13 == val) {
            str = "ESM failure";
        } else if (0x14 == val) {
            str = "MAC failure";
        } else if (0x15 == val) {
            str = "Synch failure";
        } else if (0x16 == val) {
            str = "Congestion";
        } else if (0x17 == val) {
            str = "UE security capabilities mismatch";
        } else if (0x18 == val || 0x1a == val) {
            str = "Security mode rejected, unspecified";
        } else if (0x27 == val) {
            str = "CS service temporarily not available";
        } else if (0x2a == val) {
            str = "Severe network failure";
        } else if (0x5f == val) {
            str = "Semantically incorrect message";
        } else if (0x60 == val) {
            str = "Invalid mandatory information";
        } else if (0x61 == val) {
            str = "Message type non-existent or not implemented";
        } else if (0x62 == val) {
            str = "Message type not compatible with protocol state";
        } else if (0x63 == val) {
            str = "Information element non-existent or not implemented";
        } else if (0x64 == val) {
            str = "Conditional IE error";
        } else if (0x65 == val) {
            str = "Message not compatible with protocol state";
        } else if (0x6f == val) {
            str = "Protocol error, unspecified";
        } else if (0x08 == val) {
            str = "Operator Determined Barring";
        } else if (0x1a == val) {
            str = "Insufficient resources";
        } else if (0x1b == val) {
            str = "Missing or unknown APN";
        } else if (0x1c == val) {
            str = "Unknown PDN type";
        } else if (0x1d == val) {
            str = "User authentication failed";
        } else if (0x1e == val) {
            str = "Request rejected by Serving GW or PDN GW";
        } else if (0x1f == val) {
            str = "Request rejected, unspecified";
        } else if (0x20 == val) {
            str = "Service option not supported";
        } else if (0x21 == val) {
            str = "Requested service option not subscribed";
        } else if (0x22 == val) {
            str = "Service option temporarily out of order";
        } else if (0x23 == val) {
            str = "PTI already in use";
        } else if (0x24 == val) {
            str = "Regular deactivation";
        } else if (0x25 == val) {
            str = "EPS QoS not accepted";
        } else if (0x26 == val) {
            str = "Network failure";
        } else if (0x27 == val) {
            str = "Reactivation requested";
        } else if (0x29 == val) {
            str = "Semantic error in the TFT operation";
        } else if (0x2a == val) {
            str = "Syntactical error in the TFT operation";
        } else if (0x2b == val) {
            str = "Invalid EPS bearer identity";
        } else if (0x2c == val) {
            str = "Semantic errors in packet filter(s)";
        } else if (0x2d == val) {
            str = "Syntactical error in packet filter(s)";
        } else if (0x2f == val) {
            str = "PTI mismatch";
        } else if (0x31 == val) {
            str = "Last PDN disconnection not allowed";
        } else if (0x32 == val) {
            str = "PDN type IPv4 only allowed";
        } else if (0x33 == val) {
            str = "PDN type IPv6 only allowed";
        } else if (0x34 == val) {
            str = "single address bearers only allowed";
        } else if (0x35 == val) {
            str = "ESM information not received";
        } else if (0x36 == val) {
            str = "PDN connection does not exist";
        } else if (0x37 == val) {
            str = "Multiple PDN connections for a given APN not allowed";
        } else if (0x38 == val) {
            str = "Collision with network initiated request";
        } else if (0x39 == val) {
            str = "PDN type IPv4v6 only allowed";
        } else if (0x3a == val) {
            str = "PDN type non IP only allowed";
        } else if (0x3b == val) {
            str = "Unsupported QCI value";
        } else if (0x3c == val) {
            str = "Bearer handling not supported";
        } else if (0x41 == val) {
            str = "Maximum number of EPS bearers reached";
        } else if (0x42 == val) {
            str = "Requested APN not supported in current RAT and PLMN combination";
        } else if (0x51 == val) {
            str = "Invalid PTI value";
        } else if (0x70 == val) {
            str = "APN restriction value incompatible with active EPS bearer context";
        } else if (0x5f == val) {
            str = "Semantically incorrect message";
        } else if (0x60 == val) {
            str = "Invalid mandatory information";
        } else if (0x61 == val) {
            str = "Message type non-existent or not implemented";
        } else if (0x62 == val) {
            str = "Message type not compatible with protocol state";
        } else if (0x63 == val) {
            str = "Information element non-existent or not implemented";
        } else if (0x64 == val) {
            str = "Conditional IE error";
        } else if (0x65 == val) {
            str = "Message not compatible with protocol state";
        } else if (0x6f == val) {
            str = "Protocol error, unspecified";
        } else {
            log("getEmmCauseString, val: " + val);
        }

        str = ((-1) != val)
                ? ("[" + val + "]" + str) : str;
        return str;
    }

    ///////////////////////GET SRV NAS START///////////////////////////
    static byte getSrvDomain(int sub) {
        byte value = -1;
        if (mInstance == null) {
            log("getSrvDomain, not init, do nothing, sub = " + sub);
            return value;
        }

        ByteBuffer buffer = mInstance.getData(MODEM_STATS_DATA_ID_REG_SRV_DOMAIN, sub);
        byte size = 0;
        if (buffer != null) {
            size = buffer.get();
        }
        size = (byte) ModemUtils.min(size, 2);
        if (size >= 1) {
            value = buffer.get();
        }
        return value;
    }

    /**
     * Decodes a service domain byte; used for item 47 and for each reject entry in item 46.
     */
    final String getSrvDomainString(byte val) {
        String srvDomainString = "UNKnown";
        if ((-1) == val) {
            srvDomainString = "-";
        } else if (SRV_DOMAIN_NONE == val) {
            srvDomainString = "NONE";
        } else if (SRV_DOMAIN_NO_SRV == val) {
            srvDomainString = "NO_SRV";
        } else if (SRV_DOMAIN_CS_ONLY == val) {
            srvDomainString = "CS_ONLY";
        } else if (SRV_DOMAIN_PS_ONLY == val) {
            srvDomainString = "PS_ONLY";
        } else if (SRV_DOMAIN_CS_PS == val) {
            srvDomainString = "CS_PS";
        } else if (SRV_DOMAIN_CAMPED == val) {
            srvDomainString = "CAMPED";
        } else if (SRV_DOMAIN_CS_VOLTE == val) {
            srvDomainString = "CS_VOLTE";
        } else if (SRV_DOMAIN_VOLTE == val) {
            srvDomainString = "VOLTE";
        } else {
            log("getSrvDomainString, val: " + val);
        }

        srvDomainString = ((-1) != val)
                ? ("[" + val + "]" + srvDomainString) : srvDomainString;
        return srvDomainString;
    }

    /**
     * Decodes the NAS procedure byte of a reject entry.
     */
    final String getNasProcedureString(byte val) {
        String str = "UNKnown";
        if ((-1) == val) {
            str = "-";
        } else if (SYS_NAS_PROCEDURE_NONE == val) {
            str = "FOR INTERNAL USE OF CM ONLY";
        } else if (SYS_NAS_PROCEDURE_MM == val) {
            str = "MM";
        } else if (SYS_NAS_PROCEDURE_CM == val) {
            str = "CM";
        } else if (SYS_NAS_PROCEDURE_GMM_NON_COMBINED == val) {
            str = "GMM_NON_COMBINED";
        } else if (SYS_NAS_PROCEDURE_SM == val) {
            str = "SM";
        } else if (SYS_NAS_PROCEDURE_GMM_COMBINED == val) {
            str = "GMM_COMBINED";
        } else if (SYS_NAS_PROCEDURE_MM_GMM_COMBINED == val) {
            str = "MM_GMM_COMBINED";
        } else if (SYS_NAS_PROCEDURE_EMM_NON_COMBINED_EPS == val) {
            str = "EMM_NON_COMBINED_EPS";
        } else if (SYS_NAS_PROCEDURE_EMM_COMBINED_NON_EPS == val) {
            str = "EMM_COMBINED_NON_EPS";
        } else if (SYS_NAS_PROCEDURE_EMM_COMBINED == val) {
            str = "EMM_COMBINED";
        } else if (SYS_NAS_PROCEDURE_ESM == val) {
            str = "ESM";
        } else {
            log("getNasProcedureString, val: " + val);
        }

        str =  ((-1) != val) ? ("[" + val + "]" + str) : str;
        return str;
    }

    ///////////////////////GET LTE BASIC START///////////////////////////
    final String getAccessRatString(byte val) {
        String str = "UNKnown";
        if ((-1) == val) {
            str = "-";
        } else if (SYS_RAT_NONE == val) {
            str = "NONE";
        } else if (SYS_RAT_GSM_RADIO_ACCESS == val) {
            str = "GSM";
        } else if (SYS_RAT_UMTS_RADIO_ACCESS == val) {
            str = "UMTS";
        } else if (SYS_RAT_LTE_RADIO_ACCESS == val) {
            str = "LTE";
        } else if (SYS_RAT_TDS_RADIO_ACCESS == val) {
            str = "TDS";
        } else if (SYS_RAT_NR5G_RADIO_ACCESS == val) {
            str = "NR5G";
        } else {
            log("getAccessRatString, val: " + val);
        }

        str = ((-1) != val) ? ("[" + val + "]" + str) : str;
        return str;
    }
    ///////////////////////GET NR5G BASIC DETAIL START///////////////////////////
    private static final int NR5G_BW_5MHz = 0;
    private static final int NR5G_BW_10MHz = 1;
    private static final int NR5G_BW_15MHz = 2;
    private static final int NR5G_BW_20MHz = 3;
    private static final int NR5G_BW_25MHz = 4;
    private static final int NR5G_BW_30MHz = 5;
    private static final int NR5G_BW_40MHz = 6;
    private static final int NR5G_BW_50MHz = 7;
    private static final int NR5G_BW_60MHz = 8;
    private static final int NR5G_BW_70MHz = 9;
    private static final int NR5G_BW_80MHz = 10;
    private static final int NR5G_BW_90MHz = 11;
    private static final int NR5G_BW_100MHz = 12;
    private static final int NR5G_BW_200MHz = 13;
    private static final int NR5G_BW_400MHz = 14;

    /**
     * Decodes an NR5G bandwidth index with the table that includes 70MHz; 9 gives "[9]70MHz".
     */
    final String getNr5gBandWidthIdxString(byte val) {
        String nr5gBandWidthIdxString = "UNKnown";
        if ((-1) == val) {
            nr5gBandWidthIdxString = "-";
        } else if (NR5G_BW_5MHz == val) {
            nr5gBandWidthIdxString = "5MHz";
        } else if (NR5G_BW_10MHz == val) {
            nr5gBandWidthIdxString = "10MHz";
        } else if (NR5G_BW_15MHz == val) {
            nr5gBandWidthIdxString = "15MHz";
        } else if (NR5G_BW_20MHz == val) {
            nr5gBandWidthIdxString = "20MHz";
        } else if (NR5G_BW_25MHz == val) {
            nr5gBandWidthIdxString = "25MHz";
        } else if (NR5G_BW_30MHz == val) {
            nr5gBandWidthIdxString = "30MHz";
        } else if (NR5G_BW_40MHz == val) {
            nr5gBandWidthIdxString = "40MHz";
        } else if (NR5G_BW_50MHz == val) {
            nr5gBandWidthIdxString = "50MHz";
        } else if (NR5G_BW_60MHz == val) {
            nr5gBandWidthIdxString = "60MHz";
        } else if (NR5G_BW_70MHz == val) {
            nr5gBandWidthIdxString = "70MHz";
        } else if (NR5G_BW_80MHz == val) {
            nr5gBandWidthIdxString = "80MHz";
        } else if (NR5G_BW_90MHz == val) {
            nr5gBandWidthIdxString = "90MHz";
        } else if (NR5G_BW_100MHz == val) {
            nr5gBandWidthIdxString = "100MHz";
        } else if (NR5G_BW_200MHz == val) {
            nr5gBandWidthIdxString = "200MHz";
        } else if (NR5G_BW_400MHz == val) {
            nr5gBandWidthIdxString = "400MHz";
        } else {
            log("getNr5gBandWidthIdxString, bw: " + val);
        }

        nr5gBandWidthIdxString = ((-1) != val)
                ? ("[" + val + "]" + nr5gBandWidthIdxString) : nr5gBandWidthIdxString;
        return nr5gBandWidthIdxString;
    }

    ////////////////
    private static final int NR5G_BW_V3_5MHz = 0;
    private static final int NR5G_BW_V3_10MHz = 1;
    private static final int NR5G_BW_V3_15MHz = 2;
    private static final int NR5G_BW_V3_20MHz = 3;
    private static final int NR5G_BW_V3_25MHz = 4;
    private static final int NR5G_BW_V3_30MHz = 5;
    private static final int NR5G_BW_V3_40MHz = 6;
    private static final int NR5G_BW_V3_50MHz = 7;
    private static final int NR5G_BW_V3_60MHz = 8;
    private static final int NR5G_BW_V3_80MHz = 9;
    private static final int NR5G_BW_V3_90MHz = 10;
    private static final int NR5G_BW_V3_100MHz = 11;
    private static final int NR5G_BW_V3_200MHz = 12;
    private static final int NR5G_BW_V3_400MHz = 13;

    /**
     * Decodes a bandwidth index for items whose version word is "3"; here 9 gives "[9]80MHz", not
     * 70MHz.
     */
    final String getNr5gBandWidthIdxV3String(byte val) {
        String nr5gBandWidthIdxV3String = "UNKnown";
        if ((-1) == val) {
            nr5gBandWidthIdxV3String = "-";
        } else if (NR5G_BW_V3_5MHz == val) {
            nr5gBandWidthIdxV3String = "5MHz";
        } else if (NR5G_BW_V3_10MHz == val) {
            nr5gBandWidthIdxV3String = "10MHz";
        } else if (NR5G_BW_V3_15MHz == val) {
            nr5gBandWidthIdxV3String = "15MHz";
        } else if (NR5G_BW_V3_20MHz == val) {
            nr5gBandWidthIdxV3String = "20MHz";
        } else if (NR5G_BW_V3_25MHz == val) {
            nr5gBandWidthIdxV3String = "25MHz";
        } else if (NR5G_BW_V3_30MHz == val) {
            nr5gBandWidthIdxV3String = "30MHz";
        } else if (NR5G_BW_V3_40MHz == val) {
            nr5gBandWidthIdxV3String = "40MHz";
        } else if (NR5G_BW_V3_50MHz == val) {
            nr5gBandWidthIdxV3String = "50MHz";
        } else if (NR5G_BW_V3_60MHz == val) {
            nr5gBandWidthIdxV3String = "60MHz";
        } else if (NR5G_BW_V3_80MHz == val) {
            nr5gBandWidthIdxV3String = "80MHz";
        } else if (NR5G_BW_V3_90MHz == val) {
            nr5gBandWidthIdxV3String = "90MHz";
        } else if (NR5G_BW_V3_100MHz == val) {
            nr5gBandWidthIdxV3String = "100MHz";
        } else if (NR5G_BW_V3_200MHz == val) {
            nr5gBandWidthIdxV3String = "200MHz";
        } else if (NR5G_BW_V3_400MHz == val) {
            nr5gBandWidthIdxV3String = "400MHz";
        } else {
            log("getNr5gBandWidthIdxV3String, bw: " + val);
        }

        nr5gBandWidthIdxV3String = ((-1) != val)
                ? ("[" + val + "]" + nr5gBandWidthIdxV3String) : nr5gBandWidthIdxV3String;
        return nr5gBandWidthIdxV3String;
    }

    /**
     * Decodes the 0 to 5 numbering of LTE_MODULATION_*; 4 gives "[4]256QAM".
     */
    final String getLteModulationString(byte val) {
        String lteModulationString = "UNKnown";
        if ((-1) == val) {
            lteModulationString = "-";
        } else if (LTE_MODULATION_BPSK == val) {
            lteModulationString = "BPSK";
        } else if (LTE_MODULATION_QPSK == val) {
            lteModulationString = "QPSK";
        } else if (LTE_MODULATION_16QAM == val) {
            lteModulationString = "16QAM";
        } else if (LTE_MODULATION_64QAM == val) {
            lteModulationString = "64QAM";
        } else if (LTE_MODULATION_256QAM == val) {
            lteModulationString = "256QAM";
        } else if (LTE_MODULATION_1024QAM == val) {
            lteModulationString = "1024QAM";
        } else if (LTE_MODULATION_INVALID == val) {
            lteModulationString = MODEM_STATS_DATA_INVALID;
        } else {
            log("getLteModulationString, mod: " + val);
        }

        lteModulationString = ((-1) != val)
                ? ("[" + val + "]" + lteModulationString) : lteModulationString;
        return lteModulationString;
    }

    /**
     * Decodes the PDSCH modulation numbering, where 6 gives "[6]64QAM"; unknown values are logged
     * under the name getLteModulationString.
     */
    final String getLtePdschModulationString(byte val) {
        String lteModulationString = "UNKnown";
        if ((-1) == val) {
            lteModulationString = "-";
        } else if (LTE_PDSCH_MODULATION_QPSK == val) {
            lteModulationString = "QPSK";
        } else if (LTE_PDSCH_MODULATION_16QAM == val) {
            lteModulationString = "16QAM";
        } else if (LTE_PDSCH_MODULATION_64QAM == val) {
            lteModulationString = "64QAM";
        } else if (LTE_PDSCH_MODULATION_256QAM == val) {
            lteModulationString = "256QAM";
        } else if (LTE_PDSCH_MODULATION_1024QAM == val) {
            lteModulationString = "1024QAM";
        } else {
            log("getLteModulationString, mod: " + val);
        }

        lteModulationString = ((-1) != val)
                ? ("[" + val + "]" + lteModulationString) : lteModulationString;
        return lteModulationString;
    }
    /**
     * NR5G PDSCH modulation values. 1 has no entry, so it decodes as "[1]UNKnown".
     */
    private static final int NR5G_PDSCH_MODULATION_QPSK = 0;
    private static final int NR5G_PDSCH_MODULATION_16QAM = 2;
    private static final int NR5G_PDSCH_MODULATION_64QAM = 3;
    private static final int NR5G_PDSCH_MODULATION_256QAM = 4;
    private static final int NR5G_PDSCH_MODULATION_1024QAM = 5;

    /**
     * Decodes the modulation byte of item 87 for the MOD_TYPE column of the NR5G summary.
     */
    final String getNr5gPdschModulationString(byte val) {
        String nr5gModulationString = "UNKnown";
        if ((-1) == val) {
            nr5gModulationString = "-";
        } else if (NR5G_PDSCH_MODULATION_QPSK == val) {
            nr5gModulationString = "QPSK";
        } else if (NR5G_PDSCH_MODULATION_16QAM == val) {
            nr5gModulationString = "16QAM";
        } else if (NR5G_PDSCH_MODULATION_64QAM == val) {
            nr5gModulationString = "64QAM";
        } else if (NR5G_PDSCH_MODULATION_256QAM == val) {
            nr5gModulationString = "256QAM";
        } else if (NR5G_PDSCH_MODULATION_1024QAM == val) {
            nr5gModulationString = "1024QAM";
        } else {
            log("getNr5gPdschModulationString, mod: " + val);
        }

        nr5gModulationString = ((-1) != val)
                ? ("[" + val + "]" + nr5gModulationString) : nr5gModulationString;
        return nr5gModulationString;
    }

    private static final int NR5G_RB_TYPE_INVALID = 0;
    private static final int NR5G_RB_TYPE_SRB = 1;
    private static final int NR5G_RB_TYPE_DRB = 2;
    private static final int NR5G_RB_TYPE_MTCH = 3;

    /**
     * Decodes the radio bearer type byte of a DL or UL bearer in item 97.
     */
    final String getNr5gRbTypeString(byte val) {
        String nr5gRbTypeString = "UNKnown";
        if ((-1) == val) {
            nr5gRbTypeString = "-";
        } else if (NR5G_RB_TYPE_INVALID == val) {
            nr5gRbTypeString = "INVALID";
        } else if (NR5G_RB_TYPE_SRB == val) {
            nr5gRbTypeString = "SRB";
        } else if (NR5G_RB_TYPE_DRB == val) {
            nr5gRbTypeString = "DRB";
        } else if (NR5G_RB_TYPE_MTCH == val) {
            nr5gRbTypeString = "MTCH";
        } else if (NR5G_RB_TYPE_INVALID == val) {
            nr5gRbTypeString = "INVALID";
        } else {
            log("getNr5gRbTypeString, rbType: " + val);
        }

        nr5gRbTypeString = ((-1) != val)
                ? ("[" + val + "]" + nr5gRbTypeString) : nr5gRbTypeString;
        return nr5gRbTypeString;
    }

    private static final int NR5G_RB_PATH_NONE = 0;
    private static final int NR5G_RB_PATH_LTE = 1;
    private static final int NR5G_RB_PATH_NR = 2;
    private static final int NR5G_RB_PATH_LTE_AND_NR = 3;
    private static final int NR5G_RB_PATH_MAX = 4;

    /**
     * Decodes the radio bearer path byte that follows each type byte in item 97; 3 gives
     * "[3]LTE_AND_NR".
     */
    final String getNr5gRbPathString(byte val) {
        String nr5gRbPathString = "UNKnown";
        if ((-1) == val) {
            nr5gRbPathString = "-";
        } else if (NR5G_RB_PATH_NONE == val) {
            nr5gRbPathString = "NONE";
        } else if (NR5G_RB_PATH_LTE == val) {
            nr5gRbPathString = "LTE";
        } else if (NR5G_RB_PATH_NR == val) {
            nr5gRbPathString = "NR";
        } else if (NR5G_RB_PATH_LTE_AND_NR == val) {
            nr5gRbPathString = "LTE_AND_NR";
        } else if (NR5G_RB_PATH_MAX == val) {
            nr5gRbPathString = "MAX";
        } else if (NR5G_RB_TYPE_INVALID == val) {
            nr5gRbPathString = "INVALID";
        } else {
            log("getNr5gRbPathString, rbPath: " + val);
        }

        nr5gRbPathString = ((-1) != val)
                ? ("[" + val + "]" + nr5gRbPathString) : nr5gRbPathString;
        return nr5gRbPathString;
    }

    private static final int NR5G_BAND_TYPE_UNKNOWN = 0;
    private static final int NR5G_BAND_TYPE_SUB6 = 1;
    private static final int NR5G_BAND_TYPE_MMW = 2;

    /**
     * Decodes the band type byte that follows the band in item 97; 2 gives "[2]MMW".
     */
    final String getNr5gBandTypeString(byte val) {
        String nr5gBandTypeString = "UNKnown";
        if ((-1) == val) {
            nr5gBandTypeString = "-";
        } else if (NR5G_BAND_TYPE_UNKNOWN == val) {
            nr5gBandTypeString = "UNKNOWN";
        } else if (NR5G_BAND_TYPE_SUB6 == val) {
            nr5gBandTypeString = "SUB6";
        } else if (NR5G_BAND_TYPE_MMW == val) {
            nr5gBandTypeString = "MMW";
        } else {
            log("getNr5gBandTypeString, bandType: " + val);
        }

        nr5gBandTypeString = ((-1) != val)
                ? ("[" + val + "]" + nr5gBandTypeString) : nr5gBandTypeString;
        return nr5gBandTypeString;
    }

    ///////////////////////GET VOICE START///////////////////////////
    // 65535 is also shown as "-", but still gets the "[val]" prefix
    final String getVoiceNetworkModeString(int val) {
        // Item 19's network mode has its own numbering, in which 4 is LTE and 7 is NR5G, unlike
        // the system mode values.
        String voiceNetworkModeString = "UNKnown";
        if ((-1) == val || 65535 == val) {
            voiceNetworkModeString = "-";
        } else if (0 == val) {
            voiceNetworkModeString = "NONE";
        } else if (1 == val) {
            voiceNetworkModeString = "GSM";
        } else if (2 == val) {
            voiceNetworkModeString = "WCDMA";
        } else if (3 == val) {
            voiceNetworkModeString = "CDMA";
        } else if (4 == val) {
            voiceNetworkModeString = "LTE";
        } else if (5 == val) {
            voiceNetworkModeString = "TD-SCDMA";
        } else if (6 == val) {
            voiceNetworkModeString = "WLAN";
        } else if (7 == val) {
            voiceNetworkModeString = "NR5G";
        } else if (8 == val) {
            voiceNetworkModeString = "C_IWLAN";
        } else {
            log("getVoiceNetworkModeString, networkMode: " + val);
        }

        voiceNetworkModeString = ((-1) != val)
                ? ("[" + val + "]" + voiceNetworkModeString) : voiceNetworkModeString;
        return voiceNetworkModeString;
    }

    /**
     * Decodes item 19's speech codec. It uses the same numbers as the call codec constants with
     * longer texts, so 18 gives "[18]EVS wideband", and 65535 shows as "[65535]-".
     */
    final String getVoiceSpeechCodecString(int val) {
        String voiceSpeechCodecString = "UNKnown";
        if ((-1) == val || 65535 == val) {
            voiceSpeechCodecString = "-";
        } else if (0 == val) {
            voiceSpeechCodecString = "NONE";
        } else if (1 == val) {
            voiceSpeechCodecString = "QCELP-13K";
        } else if (2 == val) {
            voiceSpeechCodecString = "EVRC";
        } else if (3 == val) {
            voiceSpeechCodecString = "EVRC-B";
        } else if (4 == val) {
            voiceSpeechCodecString = "EVRC wideband";
        } else if (5 == val) {
            voiceSpeechCodecString = "EVRC narrowband-wideband";
        } else if (6 == val) {
            voiceSpeechCodecString = "AMR narrowband";
        } else if (7 == val) {
            voiceSpeechCodecString = "AMR wideband";
        } else if (8 == val) {
            voiceSpeechCodecString = "GSM enhanced full rate";
        } else if (9 == val) {
            voiceSpeechCodecString = "GSM full rate";
        } else if (10 == val) {
            voiceSpeechCodecString = "GSM half rate";
        } else if (11 == val) {
            voiceSpeechCodecString = "G711U";
        } else if (12 == val) {
            voiceSpeechCodecString = "G723";
        } else if (13 == val) {
            voiceSpeechCodecString = "G711A";
        } else if (14 == val) {
            voiceSpeechCodecString = "G722";
        } else if (15 == val) {
            voiceSpeechCodecString = "G711AB";
        } else if (16 == val) {
            voiceSpeechCodecString = "G729";
        } else if (17 == val) {
            voiceSpeechCodecString = "EVS narrowband";
        } else if (18 == val) {
            voiceSpeechCodecString = "EVS wideband";
        } else if (19 == val) {
            voiceSpeechCodecString = "EVS super-wideband";
        } else if (20 == val) {
            voiceSpeechCodecString = "EVS fullband";
        } else {
            log("getVoiceSpeechCodecString, speechCodec: " + val);
        }

        voiceSpeechCodecString = ((-1) != val)
                ? ("[" + val + "]" + voiceSpeechCodecString) : voiceSpeechCodecString;
        return voiceSpeechCodecString;
    }

    /**
     * Decodes item 19's audio quality. Only 1 to 3 have texts, so 0 shows as "[0]UNKnown".
     */
    final String getVoiceAudioQualityString(int val) {
        String voiceAudioQualityString = "UNKnown";
        if ((-1) == val || 65535 == val) {
            voiceAudioQualityString = "-";
        } else if (1 == val) {
            voiceAudioQualityString = "No HD";
        } else if (2 == val) {
            voiceAudioQualityString = "HD";
        } else if (3 == val) {
            voiceAudioQualityString = "HD+";
        } else {
            log("getVoiceAudioQualityString, audioQuality: " + val);
        }

        voiceAudioQualityString = ((-1) != val)
                ? ("[" + val + "]" + voiceAudioQualityString) : voiceAudioQualityString;
        return voiceAudioQualityString;
    }

    /**
     * With isSet true, stores value under key when map is not null and returns "key: value". With
     * isSet false, ignores value and returns the stored text, or "-" when there is no map or no
     * entry. A "5" stored under "pci" later reads back as "pci: 5".
     */
    private String getString(Map map, String key, String value, boolean isSet) {
        if (isSet) {
            if (map != null) {
                map.put(key, value);
            }
        } else {
            if (map == null || map.get(key) == null) {
                value = "-";
            } else {
                value = (String) map.get(key);
            }
        }
        return (key + ": " + value);
    }

    /**
     * The numeric overloads turn the value into text with ModemUtils.getString and then behave
     * like the String version.
     */
    private String getString(Map map, String key, double value, boolean isSet) {
        String var = ModemUtils.getString(value);
        return getString(map, key, var, isSet);
    }

    private String getString(Map map, String key, float value, boolean isSet) {
        String var = ModemUtils.getString(value);
        return getString(map, key, var, isSet);
    }

    private String getString(Map map, String key, int value, boolean isSet) {
        String var = ModemUtils.getString(value, true, false);
        return getString(map, key, var, isSet);
    }

    private String getString(Map map, String key, short value, boolean isSet) {
        String var = ModemUtils.getString(value, true, false);
        return getString(map, key, var, isSet);
    }

    private String getString(Map map, String key, byte value, boolean isSet) {
        String var = ModemUtils.getString(value, true, false);
        return getString(map, key, var, isSet);
    }


    ////GET DATA VALUE START/////////////
    public ByteBuffer getData(int id, int sub) {
        ModemStatsItem item = getItem(id);

        if (item == null) {
            log("getData, item is null" + ", id = " + id + ", sub = " + sub);
            return null;
        }
        if (sub == SUB_0_IDX) {
            parseDataLog("getData, id = " + id
                    + ", item.mDataSub0.length = "
                    + ((item.mDataSub0 != null) ? item.mDataSub0.length : 0));
            return ModemUtils.getBuffer(item.mDataSub0);
        } else  if (SUB_1_IDX == sub) {
            parseDataLog("getData, id = " + id
                    + ", item.mDataSub1.length = "
                    + ((item.mDataSub1 != null) ? item.mDataSub1.length : 0));
            return ModemUtils.getBuffer(item.mDataSub1);
        }

        log("getData, sub is invalid" + ", id = " + id + ", sub = " + sub);
        return null;
    }

    /**
     * Returns an item's per-sub map; every sub other than 0 gets the sub-1 map.
     */
    public Map getDataBackup(int id, int sub) {
        ModemStatsItem item = getItem(id);

        if (item == null) {
            log("getDataBackup, item is null" + ", id = " + id + ", sub = " + sub);
            return null;
        }

        if (sub == SUB_0_IDX) {
            return item.mMapParamValSub0;
        }

        return item.mMapParamValSub1;
    }

    ////ITEM MGR START/////////////
    protected void addItem(int id, String groupName) {
        addItem(id, groupName, false);
    }

    /**
     * The first group that adds an id creates its item and fixes mIndType; later groups only add
     * their name. In BASIC_SUB_STATUS, 45 and 47 are added as pushed items and 46 as a polled one.
     */
    protected void addItem(int id, String groupName, boolean indType) {
        if (mMapForId2Group == null) {
            log("addItem, mMapForId2Group is null");
            return;
        }
        if (groupName == null) {
            log("addItem, groupName is null");
            return;
        }

        ModemStatsItem item = (ModemStatsItem) mMapForId2Group.get(id);
        if (item == null) {
            item = (ModemStatsItem) mMapForId2Group.put(id, new ModemStatsItem(this, id, groupName, indType));
        } else {
            item.addGroup(groupName);
        }
    }

    /**
     * Plain lookup; null for ids that no group added.
     */
    public ModemStatsItem getItem(int id) {
        if (mMapForId2Group == null) {
            log("getItem, mMapForId2Group is null" + ", id = " + id);
            return null;
        }

        ModemStatsItem item = (ModemStatsItem) mMapForId2Group.get(id);
        return item;
    }

    /**
     * Drops an item's stored bytes. Sub 0 or 1 clears that slot; any other value, such as SUB_ALL,
     * clears both.
     */
    public void clearItemData(int id, int sub) {
        ModemStatsItem item = getItem(id);

        if (item == null) {
            log("clearItemData, item is null" + ", sub = " + sub);
            return;
        }

        tmpLog("clearItemData, mId = " + item.mId
                + ", sub = " + sub);

        if (sub == SUB_0_IDX) {
            item.mDataSub0 = null;
        } else if (SUB_1_IDX == sub) {
            item.mDataSub1 = null;
        } else {
            item.mDataSub0 = null;
            item.mDataSub1 = null;
        }
    }

    /**
     * Clears every item that lists the group, including items shared with other groups. Clearing
     * PHONE_RX_INFO, for instance, also drops item 82's bytes that LTE_SRV_BASIC_INFO reads.
     */
    public void clearGroupData(String groupName, int sub) {
        if (groupName == null) {
            log("clearGroupData, groupName is null" + ", sub = " + sub);
            return;
        }

        tmpLog("clearGroupData, groupName = " + groupName
                + ", sub = " + sub);

        Set set = mMapForId2Group.keySet();
        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            // The keys are boxed Integers put by addItem, so this cast unboxes them.
            int id = (Integer) iter.next();
            if (isInGroup(id, groupName) == true) {
                clearItemData(id, sub);
            }
        }
    }

    /**
     * True only when the id has an item and that item lists groupName.
     */
    public boolean isInGroup(int id, String groupName) {
        boolean flag = false;
        if (groupName == null) {
            log("isInGroup, groupName is null" + ", id = " + id);
            return flag;
        }
        ModemStatsItem item = (ModemStatsItem) mMapForId2Group.get(id);
        if (item == null) {
            log("item is null, continue, id: " + id);
            return flag;
        }

        if (item.isInGroup(groupName)) {
            tmpLog("isInGroup, groupName = " + groupName
                    + ", id = " + id);
            flag = true;
        }
        return flag;
    }

    /**
     * Finds the named group and returns its text for one sub. Returns null when the list or the
     * name is null, or when no group matches; parseAndUpdateData later shows that as "null".
     */
    private String formatString(String groupName, int sub) {
        if (mListForGroup == null) {
            log("formatString, mListForGroup is null");
            return null;
        }
        if (groupName == null) {
            log("formatString, groupName is null");
            return null;
        }
        int size = mListForGroup.size();
        for (int i = 0; i < size; i++) {
            ModemStatsGroup group = (ModemStatsGroup) mListForGroup.get(i);
            if (true == groupName.equals(group.mGroupName)) {
                // getFormatString clears the group's scratch text first, so the texts for
                // different subs never pile up.
                String strFormat = group.getFormatString(sub);
                parseDataLog("formatString, size = " + size
                                + ", groupName = " + groupName
                                + ", sub = " + sub
                                + ", strFormat = " + strFormat);
                return strFormat;
            }
        }

        parseDataLog("This group is not defined" + ", size = " + size
                + ", groupName = " + groupName
                + ", sub = " + sub);
        return null;
    }

    /**
     * Unknown names and null inputs count as per-sub. That makes getHydraData request them for
     * every sub rather than only for sub 0.
     */
    private boolean isDataBySub(String groupName) {
        if (mListForGroup == null) {
            log("isDataBySub, mListForGroup is null");
            return true;
        }
        if (groupName == null) {
            log("isDataBySub, groupName is null");
            return true;
        }
        int size = mListForGroup.size();
        for (int i = 0; i < size; i++) {
            ModemStatsGroup group = (ModemStatsGroup) mListForGroup.get(i);
            if (true == groupName.equals(group.mGroupName)) {
                tmpLog("isDataBySub, size = " + size
                        + ", groupName = " + groupName
                        + ", group.mBySub = " + group.mBySub);
                return group.mBySub;
            }
        }

        tmpLog("isInitGroup, this group is not defined" + ", groupName = " + groupName);
        return true;
    }

    /**
     * Unknown names count as init groups, so a clear keeps formatting them.
     */
    private boolean isInitGroup(String groupName) {
        ModemStatsGroup group = getGroupPtrByName(groupName);
        if (group == null) {
            tmpLog("isInitGroup, this group is not defined"
                    + ", groupName = " + groupName);
            return true;
        }
        tmpLog("isInitGroup, groupName = " + groupName
                + ", group.mInitStart = " + group.mInitStart);
        return group.mInitStart;
    }

    /**
     * True only for the names of built group objects; parseAndUpdateData skips any other name in
     * its list.
     */
    private boolean isHydraGroup(String groupName) {
        ModemStatsGroup group = getGroupPtrByName(groupName);
        if (group == null) {
            tmpLog("isHydraGroup, not find this hydra group"
                    + ", groupName = " + groupName);
            return false;
        }
        tmpLog("it is a hydra grop" + ", groupName = " + groupName);
        return true;
    }

    /**
     * Runs the matching group's callMainUpdateProc for one sub; only the first group with that
     * name is run.
     */
    private void callMainUpdateProc(String groupName, int sub) {
        if (mListForGroup == null) {
            log("callMainUpdateProc, mListForGroup is null");
            return;
        }
        if (groupName == null) {
            log("callMainUpdateProc, groupName is null");
            return;
        }
        int size = mListForGroup.size();
        for (int i = 0; i < size; i++) {
            ModemStatsGroup group = (ModemStatsGroup) mListForGroup.get(i);
            if (true == groupName.equals(group.mGroupName)) {
                tmpLog("callMainUpdateProc, size = " + size
                        + ", groupName = " + groupName
                        + ", sub = " + sub);
                group.callMainUpdateProc(sub);
                return;
            }
        }

        tmpLog("This group is not defined" + ", size = " + size
                + ", groupName = " + groupName
                + ", sub = " + sub);
    }

    private ModemStatsGroup getGroupPtrByName(String groupName) {
        if (mListForGroup == null) {
            log("getGroupPtrByName, mListForGroup is null");
            return null;
        }
        if (groupName == null) {
            log("getGroupPtrByName, groupName is null");
            return null;
        }
        int size = mListForGroup.size();
        for (int i = 0; i < size; i++) {
            ModemStatsGroup group = (ModemStatsGroup) mListForGroup.get(i);
            if (true == groupName.equals(group.mGroupName)) {
                tmpLog("getGroupPtrByName, size = " + size
                                + ", groupName = " + groupName);
                return group;
            }
        }

        tmpLog("This group is not defined" + ", size = " + size
                + ", groupName = " + groupName);
        return null;
    }

    /**
     * False for unknown names and for groups built with bShow false; for those, parseAndUpdateData
     * runs callMainUpdateProc instead of formatting. Only PHONE_SUB_INFO_MWC is built with false.
     */
    private boolean isShow(String groupName) {
        ModemStatsGroup group = getGroupPtrByName(groupName);
        if (group == null) {
            log("isShow, group is null");
            return false;
        }
        tmpLog("will not show" + ", groupName = " + groupName);
        return group.mBShow;
    }


    /**
     * Refreshes the view's text for each known group in arrGroupName. Hidden groups only run
     * callMainUpdateProc. Shown groups are formatted for every phone, and the result for sub, or
     * for all subs, is stored under the group name. With stop true, groups that are not init
     * groups are stored as "null" text, which clears what the view shows.
     */
    final void parseAndUpdateData(ArrayList arrGroupName, int sub, boolean stop) {
        parseDataLog("parseAndUpdateData, sub = " + sub
                    + ", mNumPhones = " + mNumPhones
                    + ", clear = " + stop
                    + ", arrGroupName: " + arrGroupName);
        if (mMapDataDisplayAllValue == null) {
            log("mMapDataDisplayAllValue is null");
            return;
        }
        if (arrGroupName == null) {
            log("arrGroupName is null");
            return;
        }
        if (mNumPhones <= 0) {
            log("mNumPhones is invalid");
            return;
        }
        int sizeGroup = arrGroupName.size();
        parseDataLog("sizeGroup = " + sizeGroup);

        boolean flagBySub = false;
        String strDataShowForSub = null;
        int i = 0;
        int j = 0;
        // Indexed by sub, so any single sub passed in must be below mNumPhones.
        String[] strDataShow = new String[mNumPhones];
        for (j = 0; j < sizeGroup; j++)  {
            parseDataLog("arrGroupName[" + j + "]: " + (String) arrGroupName.get(j));

            // Names without a group object are skipped entirely, leaving their map entries
            // untouched.
            if (isHydraGroup((String) arrGroupName.get(j)) == false) {
                continue;
            }

            if (!isShow((String) arrGroupName.get(j))) {
                try {
                    // For SUB_ALL the update runs for sub 0 and then for each further phone, so
                    // with two phones it runs twice.
                    if (SUB_ALL == sub) {
                        callMainUpdateProc((String) arrGroupName.get(j), SUB_0_IDX);
                        for (i = (SUB_0_IDX + 1); i < mNumPhones; i++) {
                            callMainUpdateProc((String) arrGroupName.get(j), i);
                        }
                    } else {
                        callMainUpdateProc((String) arrGroupName.get(j), sub);
                    }
                } catch (Exception e) {
                    onUpdateOptStatusView(true, "Exception happen during callMainUpdateProc");
                    log("parseAndUpdateData happen Exception: " + e);
                    e.printStackTrace();
                }
                continue;
            }

            flagBySub = isDataBySub((String) arrGroupName.get(j));

            try {
                // Every phone is formatted even when sub names a single one, so the later branch
                // can pick strDataShow[sub] directly.
                for (i = 0; i < mNumPhones; i++) {
                    strDataShow[i] = null;
                    // on clear, only the non-stop groups keep showing their data
                    if (true == stop && false == isInitGroup((String) arrGroupName.get(j))) {
                        continue;
                    }
                    strDataShow[i] = formatString((String) arrGroupName.get(j), i);
                }
            } catch (Exception e) {
                onUpdateOptStatusView(true, "Exception happen during parsing modem data");
                log("parseAndUpdateData happen Exception: " + e);
                e.printStackTrace();
            }

            // Per-sub groups with more than one phone get a coloured header per sub: with two
            // phones and SUB_ALL the text is "--->SUB0:", sub 0's text, a newline, "--->SUB1:" and
            // sub 1's text. Common groups, and any group on a single phone, use sub 0's text
            // alone.
            if (true == flagBySub && 1 != mNumPhones) {
                strDataShowForSub = null;
                if (SUB_ALL == sub) {
                    strDataShowForSub = ModemUtils.toHtmlFormatColor("--->SUB" + SUB_0_IDX + ":\n", COLOR_TXT_SUB_NAME);

                    strDataShowForSub += ((strDataShow[SUB_0_IDX] != null) ? (strDataShow[SUB_0_IDX]) : "null");
                    for (i = (SUB_0_IDX + 1); i < mNumPhones; i++) {
                        strDataShowForSub += ModemUtils.toHtmlFormatColor("\n--->SUB" + i + ":\n", COLOR_TXT_SUB_NAME);
                        strDataShowForSub += ((strDataShow[i] != null) ? (strDataShow[i]) : "null");
                    }
                } else {
                    strDataShowForSub = ModemUtils.toHtmlFormatColor("--->SUB" + sub + ":\n", COLOR_TXT_SUB_NAME);
                    strDataShowForSub += ((strDataShow[sub] != null) ? (strDataShow[sub]) : "null");
                }
            } else {
                strDataShowForSub = ((strDataShow[SUB_0_IDX] != null) ? (strDataShow[SUB_0_IDX]) : "null");
            }

            // Writes into the view's own map, because the constructor made mMapDataDisplayAllValue
            // refer to it.
            mMapDataDisplayAllValue.put((String) arrGroupName.get(j), strDataShowForSub);
            parseDataLog("mMapDataDisplayAllValue"
                    + ", sub = " + sub
                    + ", mNumPhones = " + mNumPhones
                    + ", arrGroupName = " + (String) arrGroupName.get(j)
                    + ", ShowText:\n" + strDataShowForSub);
        }
    }

    /**
     * Polling entry point. It fetches the polled items of the current groups and of the non-stop
     * groups, then reformats the current groups; for SUB_ALL with two phones that is four
     * getHydraData calls. Returns how many items were stored, or 0 when there is no instance or no
     * current group list.
     */
    public static int onUpdateHydraDataInfo() {
        int numModemData = 0;
        getDataLog("onUpdateHydraDataInfo, mSub = " + mSub
                    + ", mArrCurGroupName: " + mArrCurGroupName);
        if (mInstance == null) {
            log("not init, do nothing");
            return numModemData;
        }
        if (mArrCurGroupName == null) {
            log("mArrCurGroupName is null, do nothing");
            return numModemData;
        }

        if (SUB_ALL == mSub) {
            for (int i = 0; i < mNumPhones; i++) {
                numModemData += mInstance.getHydraData(mArrCurGroupName, i);
                // The non-stop groups go through the same request path; getHydraData skips any of
                // their items that are pushed.
                numModemData += mInstance.getHydraData(getGroupNameListForNonStop(), i);
            }
        } else {
            numModemData += mInstance.getHydraData(mArrCurGroupName, mSub);
            numModemData += mInstance.getHydraData(getGroupNameListForNonStop(), mSub);
        }

        // Reformats with the current mSub and stop false, even when no item was stored.
        mInstance.parseAndUpdateData(mArrCurGroupName, mSub, false);
        return (numModemData);
    }

    /**
     * Reformats with stop true, so only init groups keep their text; the stored bytes are not
     * touched.
     */
    public static void onClearHydraDataInfo() {
        log("onClearHydraDataInfo, mSub = " + mSub
                + ", mArrCurGroupName: " + mArrCurGroupName);
        if (mInstance == null) {
            log("not init, do nothing");
            return;
        }
        mInstance.parseAndUpdateData(mArrCurGroupName, mSub, true);
    }

    /**
     * Sends GET requests for the polled items of the listed groups and stores the replies for sub.
     * A request is [sub][count][ids]; count is first written as 10 and patched for a short final
     * batch, so 23 ids go out as 10, 10 and 3. Returns the number of items stored, but returns 0
     * as soon as the agent gives null for any batch, even after earlier batches stored data.
     */
    private int getHydraData(ArrayList arrGroupName, int sub) {
        getDataLog("getHydraData, sub = " + sub + ", arrGroupName: " + arrGroupName);
        if (arrGroupName == null) {
            log("arrGroupName is null");
            return 0;
        }
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return 0;
        }

        int idSum = 0;
        int idNum = 0;
        int idMax = MODEM_STATS_GET_ID_NUM_MAX;
        int msgType = EVENT_OEMHOOK_MODEM_STATS_ID_GET;
        int flag = 0;
        int sizeGroup = arrGroupName.size();
        getDataLog("sizeGroup = " + sizeGroup);
        int size = MODEM_STATS_DEREG_BYTE_SIZE_MAX;
        getDataLog("hook size: " + size + ", msgType: " + msgType);
        // array() hands over the buffer's whole backing array, not just the 48 bytes that a full
        // batch of 10 ids fills.
        ByteBuffer bufHook = ModemUtils.getBuffer(size);
        if (bufHook == null) {
            log("bufHook is null");
            return 0;
        }
        bufHook.putInt(sub);
        bufHook.putInt(idMax);
        boolean flagBk1 = false;
        for (int i = 0; i < sizeGroup; i++) {
            flagBk1 = isDataBySub((String) arrGroupName.get(i));
            getDataLog("arrGroupName[" + i + "]: "
                    + (String) arrGroupName.get(i)
                    + ", bySub: " + flagBk1);
            // Groups that are not per-sub are fetched on sub 0 only; for sub 1 they are skipped.
            if (false == flagBk1 && sub > 0) {
                getDataLog("not group by sub, only get sub0");
                continue;
            }
            // Every item id is tested against the group, so an id in two listed groups is
            // requested twice.
            Set set = mMapForId2Group.keySet();
            Iterator iter = set.iterator();
            while (iter.hasNext()) {
                int id = (Integer) iter.next();
                ModemStatsItem item = (ModemStatsItem) mMapForId2Group.get(id);
                if (item == null) {
                    log("item is null, continue, id: " + id);
                    continue;
                }
                if (true == isInGroup(id, (String) arrGroupName.get(i))) {
                    // Pushed items are never polled; groupMgr registers them instead.
                    if (item.mIndType) {
                        getDataLog("item is ind type data, will not get it"
                                + ", mGroupName: " + (String) arrGroupName.get(i)
                                + ", sub: " + sub
                                + ", id: " + id);
                        continue;
                    }
                    getDataLog("get[" + idNum + "], mGroupName: " + (String) arrGroupName.get(i)
                            + ", sub: " + sub
                            + ", id: " + id);
                    bufHook.putInt(id);
                    idNum++;
                    idSum++;
                } else {
                    continue;
                }
                // A full batch is sent with the count field still at 10, which equals the number
                // of ids it holds.
                if (idNum >= idMax) {
                    getDataLog("------ ID count reach the max vlau: " + idMax
                            + ", will send hook msg for getting data, sub: " + sub);
                    getDataLog("idSum: " + idSum + ", idNum: " + idNum);
                    ByteBuffer bufRet = mMtbHookAgent.onHookCommonMsgSync(EVENT_OEMHOOK_MODEM_STATS_ID_GET, bufHook.array());
                    if (bufRet == null) {
                        log("bufRet is null");
                        log("------ Not Support to get hydra data, sub: " + sub);
                        return 0;
                    } else {
                        // The reply starts with a status int, where 0 means success; saveGetData
                        // then reads the rest from the same position.
                        int ret = bufRet.getInt();
                        if (ret == 0) {
                            //ret is 0
                            flagBk1 = true;
                        } else {
                            getDataLog("------ Fail to get hydra data, ret: " + ret + ", sub: " + sub);
                            flagBk1 = false;
                        }
                    }
                    if ((true == flagBk1) && (bufRet != null)) {
                        flag += saveGetData(sub, bufRet);
                    }

                    // A fresh buffer and header start the next batch; idSum keeps counting across
                    // batches for the log.
                    idNum = 0;
                    bufHook = ModemUtils.getBuffer(size);
                    if (bufHook == null) {
                        log("bufHook is null");
                        return 0;
                    }
                    bufHook.putInt(sub);
                    bufHook.putInt(idMax);
                }
            }
        }

        if (idNum > 0) {
            getDataLog("------ End hook-sending for getting data, sub: " + sub);
            getDataLog("idSum: " + idSum
                    + ", sub: " + sub
                    + ", idNum: " + idNum);
            // An absolute put at offset 4 replaces the count of 10 without moving the write
            // position.
            bufHook.putInt(MODEM_STATS_DATA_GET_NUM_BYTE_NO, idNum);
            ByteBuffer bufRet = mMtbHookAgent.onHookCommonMsgSync(EVENT_OEMHOOK_MODEM_STATS_ID_GET, bufHook.array());
            if (bufRet == null) {
                log("bufRet is null");
                log("------ Not Support to get hydra data, sub: " + sub);
                return 0;
            } else {
                int ret = bufRet.getInt();
                if (ret == 0) {
                    //ret is 0
                    flagBk1 = true;
                } else {
                    getDataLog("------ Fail to get hydra data, ret: " + ret + ", sub: " + sub);
                    flagBk1 = false;
                }
            }
            if ((true == flagBk1) && (bufRet != null)) {
                flag += saveGetData(sub, bufRet);
            }
        } else {
            getDataLog("------ No hook-sending for getting data, sub: " + sub);
        }

        return flag;
    }

    /**
     * Stores a GET reply that follows its status int: [idNum], then idNum entries of [id][len][len
     * bytes]. Any sub other than 0 lands in the sub-1 slot. Unknown ids are consumed and skipped.
     * A length outside 1 to 700 stops at once and returns 0, leaving earlier entries stored.
     */
    private int saveGetData(int sub, ByteBuffer dataBuffer) {
        getDataLog("saveGetData, sub = " + sub);
        if ((dataBuffer == null)) {
            log("data is null");
            return 0;
        }
        ByteBuffer buffer = dataBuffer;
        int idNum = buffer.getInt();
        getDataLog("idNum = " + idNum);

        int id = 0;
        int len = 0;

        byte[] array = null;
        int flag = 0;
        for (int i = 0; i < idNum; i++) {
            id = buffer.getInt();
            getDataLog("id[" + i + "]: " + id);
            len = buffer.getInt();
            getDataLog("value_len[" + i + "]: " + len);
            if ((len <= 0) || (len > GET_DATA_MSG_LEN_MAX)) {
                log("Data is invalid, abort to parse");
                return 0;
            }
            // A new array per entry, filled by a bulk get, so the stored bytes never share storage
            // with the reply buffer.
            array = new byte[len];
            buffer.get(array);
            ModemStatsItem item = (ModemStatsItem) mMapForId2Group.get(id);
            if (item == null) {
                log("item is null, continue, id: " + id);
                continue;
            }
            if (sub == SUB_0_IDX) {
                item.mDataSub0 = array;
                flag++;
            } else {
                item.mDataSub1 = array;
                flag++;
            }
        }
        getDataLog("saveGetData, flag = " + flag);
        return flag;
    }

    /**
     * Stores pushed data: [client id][idNum], then idNum entries of [sub][id][len][len bytes]. The
     * whole message is ignored when the client id is not this manager's. Entries for subs other
     * than 0 and 1 are consumed and skipped. After storing, the current groups are reformatted for
     * mSub. Returns the count stored, which onHandleMessageDo uses to decide on a view refresh.
     */
    public static int saveIndData(ByteBuffer dataBuffer) {
        indDataLog("saveIndData, mSub = " + mSub
                    + ", mArrCurGroupName: " + mArrCurGroupName);
        if (mInstance == null) {
            log("not init, do nothing");
            return 0;
        }
        if ((dataBuffer == null)) {
            log("data is null");
            return 0;
        }
        ByteBuffer buffer = dataBuffer;
        int statsClientID = buffer.getInt();
        int idNum = buffer.getInt();
        indDataLog("stats_client_id = " + statsClientID
                + ", mStatsClientId = " + mStatsClientId
                + ", idNum = " + idNum);
        // With mStatsClientId 3, a message starting [3][1] followed by [1][44][5] and 5 bytes
        // stores those bytes in item 44's sub-1 slot and returns 1; a first int of 4 returns 0 at
        // once.
        if (mStatsClientId != statsClientID) {
            log("stats_client_id not belong to mtb");
            return 0;
        }
        int sub = 0;
        int id = 0;
        int len = 0;

        byte[] array = null;
        int flag = 0;
        for (int i = 0; i < idNum; i++) {
            sub = buffer.getInt();
            indDataLog("sub[" + i + "]: " + sub);
            id = buffer.getInt();
            indDataLog("id[" + i + "]: " + id);
            len = buffer.getInt();
            indDataLog("value_len[" + i + "]: " + len);
            if ((len <= 0) || (len > GET_DATA_MSG_LEN_MAX)) {
                log("Data is invalid, abort to parse");
                return 0;
            }
            array = new byte[len];
            buffer.get(array);
            ModemStatsItem item = (ModemStatsItem) mMapForId2Group.get(id);
            if (item == null) {
                log("item is null, continue, id: " + id);
                continue;
            }
            if (sub == SUB_0_IDX) {
                item.mDataSub0 = array;
                flag++;
            } else if (SUB_1_IDX == sub) {
                item.mDataSub1 = array;
                flag++;
            } else {
                log("sub is invalid, continue");
                continue;
            }
        }
        indDataLog("saveIndData, flag = " + flag);
        // Runs even when nothing was stored; only the early returns above skip it.
        mInstance.parseAndUpdateData(mArrCurGroupName, mSub, false);
        return flag;
    }

    /**
     * Asks the modem for a client id unless one is already held (a value below 10). The reply is
     * [status][id], and the id is kept only when the status is 0, so a failure leaves 10 and
     * groupMgr stays disabled.
     */
    public static void allocModemStatsId() {
        log("allocModemStatsId, old mStatsClientId: " + mStatsClientId);
        if (mStatsClientId < MODEM_STATS_STAT_ID_MAX) {
            log("allocModemStatsId already done");
            return;
        }
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }

        ByteBuffer bufRet = mMtbHookAgent.onHookCommonMsgSync(EVENT_OEMHOOK_MODEM_STATS_ID_ALLOC);
        if (bufRet == null) {
            log("bufRet is null");
            return;
        }

        int ret = bufRet.getInt();
        log("ret: " + ret);
        if (ret != 0) {
            log("EVENT_OEMHOOK_MODEM_STATS_ID_ALLOC fail");
        } else {
            mStatsClientId = bufRet.getInt();
            log("new mStatsClientId: " + mStatsClientId);
        }
    }

    /**
     * Returns the client id to the modem. It needs an allocated id, an instance and the agent, and
     * it leaves mStatsClientId unchanged; dispose resets it afterwards.
     */
    public static void freeModemStatsId() {
        log("freeModemStatsId, mStatsClientId: " + mStatsClientId);
        if (mStatsClientId >= MODEM_STATS_STAT_ID_MAX) {
            log("mStatsClientId is not yet inited");
            return;
        }
        if (mInstance == null) {
            log("not init, do nothing");
            return;
        }
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }

        ByteBuffer bufRet = mMtbHookAgent.onHookCommonMsgSync(EVENT_OEMHOOK_MODEM_STATS_ID_FREE, mStatsClientId);

        if (bufRet == null) {
            log("bufRet is null");
            return;
        }
        int ret = bufRet.getInt();
        log("ret: " + ret);
        if (ret != 0) {
            log("EVENT_OEMHOOK_MODEM_STATS_ID_FREE fail");
        }
    }

    /**
     * Opens statistics under the name from ModemUtils.getCurrentClassName; the reply's first int
     * is a status that is only logged.
     */
    public static void startModemStats() {
        log("startModemStats, mStatsClientId: " + mStatsClientId);
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }

        ByteBuffer bufRet = mMtbHookAgent.onHookHydraStatsSetSync(ModemUtils.getCurrentClassName(),
                HYDRA_STATS_OPEN);

        if (bufRet == null) {
            log("bufRet is null");
            return;
        }

        int ret = bufRet.getInt();
        log("ret: " + ret);
        if (ret != 0) {
            log("startModemStats fail");
        }
    }

    /**
     * Counterpart of startModemStats that sends HYDRA_STATS_CLOSE under the same name.
     */
    public static void closeModemStats() {
        log("closeModemStats, mStatsClientId: " + mStatsClientId);
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }

        ByteBuffer bufRet = mMtbHookAgent.onHookHydraStatsSetSync(ModemUtils.getCurrentClassName(),
                HYDRA_STATS_CLOSE);

        if (bufRet == null) {
            log("bufRet is null");
            return;
        }

        int ret = bufRet.getInt();
        log("ret: " + ret);
        if (ret != 0) {
            log("closeModemStats fail");
        }
    }

    /**
     * Switches the broadcast of pushed statistics on; stopModemStatsBC switches it off. Neither
     * method changes any field here.
     */
    public static void startModemStatsBC() {
        log("startModemStatsBC");
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }

        ByteBuffer bufRet = mMtbHookAgent.onHookMiBroadcastStateSetSync(
                MI_BROADCAST_HYDRA_DATA_IND, HYDRA_STATS_OPEN);

        if (bufRet == null) {
            log("bufRet is null");
            return;
        }

        int ret = bufRet.getInt();
        log("ret: " + ret);
        if (ret != 0) {
            log("startModemStatsBC fail");
        }
    }

    public static void stopModemStatsBC() {
        log("stopModemStatsBC");
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }

        ByteBuffer bufRet = mMtbHookAgent.onHookMiBroadcastStateSetSync(
                MI_BROADCAST_HYDRA_DATA_IND, HYDRA_STATS_CLOSE);

        if (bufRet == null) {
            log("bufRet is null");
            return;
        }

        int ret = bufRet.getInt();
        log("ret: " + ret);
        if (ret != 0) {
            log("stopModemStatsBC fail");
        }
    }

    /**
     * Static entry point that the view's handler calls; messages are dropped before make and after
     * dispose.
     */
    public static void onHandleMessage(Message msg) {
        if (mInstance == null) {
            log("not init, do nothing");
            return;
        }
        mInstance.onHandleMessageDo(msg);
    }

    /**
     * For EVENT_DATA_UPDATE_HYDRA, msg.obj is an AsyncResult whose result is the raw pushed byte
     * array. It is stored through saveIndData, and the view is asked to refresh only when at least
     * one item was stored.
     */
    public void onHandleMessageDo(Message msg) {
        indDataLog("onHandleMessageDo msg id: " + msg.what);

        Bundle bundle = new Bundle();
        bundle = msg.getData();
        AsyncResult ar = (AsyncResult) msg.obj;
        int flag = 0;
        switch (msg.what) {
            case EVENT_DATA_UPDATE_HYDRA:
                indDataLog("EVENT_DATA_UPDATE_HYDRA");
                flag = saveIndData(ModemUtils.getBuffer((byte[]) ar.result));
                if (flag > 0) {
                    mView.onSendMsgForUpdataDataView();
                }
                break;
            default:
                log("invalid msg id: " + msg.what);
                break;
        }

    }

    /**
     * Registers the Registrant for pushed data. The 4-byte payload carries mStatsClientId, so this
     * must follow allocModemStatsId; if allocation failed, the payload carries 10.
     */
    public void registerOemHookCallbackForMiBroadcastData() {
        log("registerOemHookCallbackForMiBroadcastData");
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }
        byte[] byteArray = new byte[4];
        ByteBuffer bufByte = ModemUtils.getBuffer(byteArray);
        bufByte.putInt(mStatsClientId);
        mMtbHookAgent.registerOemHookCallbackForMiBroadcastDataRegistrant(
                ModemUtils.getCurrentClassName(),
                mHydraDataIndRegistrant, QUALCOMM_HYDRA_DATA_IND_BC_NAME, byteArray, mNumPhones);
    }

    /**
     * Removes the Registrant from the hook agent; freeResource calls this before clearing the
     * Registrant.
     */
    public void unRegisterOemHookCallbackForMiBroadcastData() {
        log("unRegisterOemHookCallbackForMiBroadcastData");
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }

        mMtbHookAgent.unRegisterOemHookCallbackForMiBroadcastDataRegistrant(
                ModemUtils.getCurrentClassName(), mHydraDataIndRegistrant);
    }


    /**
     * Registers or deregisters the pushed items of the listed groups for sub. A request is [client
     * id][sub][count], then per id [id], plus [interval] when registering; count starts at 100 and
     * is patched for a short final batch. Polled items are skipped. Init groups are skipped on an
     * ordinary deregister, and only isDispose lets them go. Afterwards mSub becomes sub on
     * register and SUB_ALL on deregister.
     */
    private void groupMgr(ArrayList arrGroupName, int sub, boolean register, boolean isDispose) {
        log("groupMgr, mStatsClientId = " + mStatsClientId
                    + ", sub = " + sub
                    + ", mNumPhones = " + mNumPhones
                    + ", reg = " + register
                    + ", forceDereg = " + isDispose
                    + ", mModemStatsIntervalSec = " + mModemStatsIntervalSec
                    + ", arrGroupName: " + arrGroupName);

        if (arrGroupName == null) {
            log("arrGroupName is null");
            return;
        }
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }
        // Without an allocated client id nothing is sent and mSub stays as it was.
        if (mStatsClientId >= MODEM_STATS_STAT_ID_MAX) {
            log("mStatsClientId is not yet inited");
            return;
        }

        int idSum = 0;
        int idNum = 0;
        int idMax = MODEM_STATS_REG_ID_NUM_MAX;
        int msgType = 0;
        String info = null;
        int sizeGroup = arrGroupName.size();
        log("sizeGroup = " + sizeGroup);
        // An empty list returns here, before mSub is updated.
        if (sizeGroup <= 0) {
            log("sizeGroup <= 0, do nothing");
            return;
        }
        int size = 0;
        if (register) {
            size = MODEM_STATS_REG_BYTE_SIZE_MAX;
            msgType = EVENT_OEMHOOK_MODEM_STATS_ID_REG;
            info = "register";
        } else {
            size = MODEM_STATS_DEREG_BYTE_SIZE_MAX;
            msgType = EVENT_OEMHOOK_MODEM_STATS_ID_DEREG;
            info = "deregister";
        }

        log("hook size: " + size + ", msgType: " + msgType);
        ByteBuffer bufHook = ModemUtils.getBuffer(size);
        if (bufHook == null) {
            log("bufHook is null");
            return;
        }
        bufHook.putInt(mStatsClientId);
        bufHook.putInt(sub);
        bufHook.putInt(idMax);
        for (int i = 0; i < sizeGroup; i++) {
            log("arrGroupName[" + i + "]: " + (String) arrGroupName.get(i));
            // Init groups keep their stored bytes; the clear below only touches the other groups.
            if (true == groupIsForInit((String) arrGroupName.get(i))) {
                if (false == register && false == isDispose) {
                    log("This group is needed all the time from init, so can not dereg");
                    continue;
                }
            } else {
                // Stored bytes for sub are dropped on both register and deregister, so values from
                // before the change are not shown. For SUB_ALL, clearItemData drops both slots.
                clearGroupData((String) arrGroupName.get(i), sub);
            }

            Set set = mMapForId2Group.keySet();
            Iterator iter = set.iterator();
            while (iter.hasNext()) {
                int id = (Integer) iter.next();
                if (true == isInGroup(id, (String) arrGroupName.get(i))) {
                    ModemStatsItem item = (ModemStatsItem) mMapForId2Group.get(id);
                    if (item == null) {
                        log("item is null, continue, id: " + id);
                        continue;
                    }
                    if (register) {
                        log("add[" + idNum + "], mGroupName: " + (String) arrGroupName.get(i)
                                + ", id: " + id
                                + ", mIndType: " + item.mIndType);

                    } else {
                        log("remove[" + idNum + "], mGroupName: " + (String) arrGroupName.get(i)
                                + ", id: " + id
                                + ", mIndType: " + item.mIndType);
                    }
                    // Registering two pushed ids with an interval of 1 writes the 12 header bytes
                    // plus 2 × 8, then patches the count to 2.
                    if (item.mIndType) {
                        bufHook.putInt(id);
                        if (register) {
                            bufHook.putInt(mModemStatsIntervalSec);
                        }
                        idNum++;
                        idSum++;
                    } else {
                        log("item is not ind type data, will not reg or dereg it"
                                + ", mGroupName: " + (String) arrGroupName.get(i)
                                + ", sub: " + sub
                                + ", id: " + id);
                        continue;
                    }
                } else {
                    log("id not In Group, [" + idNum + "], mGroupName: " + (String) arrGroupName.get(i)
                            + ", id: " + id);
                    continue;
                }
                if (idNum >= idMax) {
                    log("------ ID count reach the max vlau: " + idMax
                            + ", will send hook msg for " + info
                            + ", sub: " + sub);
                    log("mStatsClientId: " + mStatsClientId + ", idNum: " + idNum);

                    // Only a null reply stops the loop; the reply's contents are not examined.
                    if (mMtbHookAgent.onHookCommonMsgSync(msgType, bufHook.array()) == null) {
                        log("------ Not Support to reg/dereg hydra data, sub: " + sub);
                        return;
                    }
                    idNum = 0;
                    bufHook = ModemUtils.getBuffer(size);
                    if (bufHook == null) {
                        log("bufHook is null");
                        return;
                    }
                    bufHook.putInt(mStatsClientId);
                    bufHook.putInt(sub);
                    bufHook.putInt(idMax);
                }
            }

        }
        if (idNum > 0) {
            log("------ End hook-sending for " + info
                    + ", sub: " + sub);
            log("mStatsClientId: " + mStatsClientId
                    + ", idNum: " + idNum);
            // An absolute put at offset 8 replaces the count of 100 without moving the write
            // position.
            bufHook.putInt(MODEM_STATS_REG_ID_NUM_BYTE_NO, idNum);

            if (mMtbHookAgent.onHookCommonMsgSync(msgType, bufHook.array()) == null) {
                log("------ Not Support to reg/dereg hydra data, sub: " + sub);
                return;
            }
        } else {
            log("------ No hook-sending for " + info + ", sub: " + sub);
        }
        // Reached only when no request failed; an early return leaves mSub unchanged.
        if (register) {
            mSub = sub;
            log("------ REG, mSub = " + mSub + ", idSum: " + idSum
                + ", mArrCurGroupName: " + mArrCurGroupName);
        } else {
            mSub = SUB_ALL;
            log("------ DEREG, mSub = " + mSub + ", idSum: " + idSum
                + ", mArrCurGroupName: " + mArrCurGroupName);
        }
    }

    /**
     * Registers a list for sub through groupMgr; a null list is only logged.
     */
    private static void registerGroup(ArrayList arrGroupName, int sub) {
        log("registerGroup");
        if (mInstance == null) {
            log("not init, do nothing");
            return;
        }
        if (arrGroupName != null) {
            mInstance.groupMgr(arrGroupName, sub, true, false);
        } else {
            log("------ Invalid given group to register, sub: " + sub);
        }
    }

    /**
     * Deregisters the current list for mSub, which is the sub recorded at the last successful
     * registration; init groups stay registered.
     */
    public static void deregisterGroup() {
        log("deregisterGroup, mSub = " + mSub
                    + ", mNumPhones = " + mNumPhones
                    + ", mArrCurGroupName: " + mArrCurGroupName);

        if (mInstance == null) {
            log("not init, do nothing");
            return;
        }
        if (mArrCurGroupName != null) {
            mInstance.groupMgr(mArrCurGroupName, mSub, false, false);
        } else {
            log("------ Not find active group to deregister");
        }
    }

    /**
     * True when sub equals mSub and both lists contain the same group names, ignoring names that
     * no item lists, such as BASIC_CMN_STATUS. Order and repeats do not matter, so a current
     * [NAS_INFO, BASIC_CMN_STATUS] and a new [NAS_INFO] count as the same.
     */
    private static boolean judgeGroupSame(ArrayList arrGroupName, int sub) {
        log("judgeGroupSame, sub = " + sub
                    + ", mSub = " + mSub
                    + ", mNumPhones = " + mNumPhones
                    + ", arrGroupName: " + arrGroupName
                    + ", mArrCurGroupName: " + mArrCurGroupName);

        if (sub != mSub) {
            log("sub changed");
            return false;
        }

        if ((mArrCurGroupName == null) || (arrGroupName == null)) {
            log("group is null");
            return false;
        }
        if (mInstance == null) {
            log("mInstance is null");
            return false;
        }
        int sizeCur = mArrCurGroupName.size();
        int sizeNew = arrGroupName.size();
        boolean group_require_dereg = false;
        boolean group_contain_dereg = false;
        int inGroup = 0;
        // First pass: every new name that has items must appear in the current list.
        for (int i = 0; i < sizeNew; i++) {
            inGroup = 0;
            Set set = mMapForId2Group.keySet();
            Iterator iter = set.iterator();
            while (iter.hasNext()) {
                int id = (Integer) iter.next();
                if (true == mInstance.isInGroup(id, (String) arrGroupName.get(i))) {
                    inGroup = 1;
                    break;
                }
            }
            if (inGroup == 0) {
                continue;
            }
            group_contain_dereg = false;
            for (int j = 0; j < sizeCur; j++) {
                if (true == ((String) arrGroupName.get(i)).equals(mArrCurGroupName.get(j))) {
                    group_contain_dereg = true;
                    break;
                }
            }
            if (false == group_contain_dereg) {
                log("arrGroupName is more");
                return false;
            }
        }
        // Second pass: every current name that has items must appear in the new list.
        for (int i = 0; i < sizeCur; i++) {
            inGroup = 0;
            Set set = mMapForId2Group.keySet();
            Iterator iter = set.iterator();
            while (iter.hasNext()) {
                int id = (Integer) iter.next();
                if (true == mInstance.isInGroup(id, (String) mArrCurGroupName.get(i))) {
                    inGroup = 1;
                    break;
                }
            }
            if (inGroup == 0) {
                continue;
            }

            group_require_dereg = false;
            for (int j = 0; j < sizeNew; j++) {
                if (true == ((String) mArrCurGroupName.get(i)).equals(arrGroupName.get(j))) {
                    group_require_dereg = true;
                    break;
                }
            }
            if (false == group_require_dereg) {
                log("mArrCurGroupName is more");
                return false;
            }
        }

        return true;
    }

    /**
     * Switches the displayed groups. When nothing changed, it registers the current list again and
     * reformats. Otherwise it deregisters the old list, stores the caller's list as
     * mArrCurGroupName, registers it and reformats.
     */
    public static void changeGroup(ArrayList arrGroupName, int sub) {
        log("changeGroup, mArrCurGroupName = " + mArrCurGroupName
                + ", arrGroupName = " + arrGroupName
                + ", sub = " + sub
                + ", mSub = " + mSub);

        if (mInstance == null) {
            log("not init, do nothing");
            return;
        }

        if (true == judgeGroupSame(arrGroupName, sub)) {
            log("------ Group info for reg is no chnage, "
                    + "will not change group name, sub: " + sub);
            registerGroup(mArrCurGroupName, sub);
            mInstance.parseAndUpdateData(mArrCurGroupName, sub, false);
            return;
        }
        // Deregistration must come before the list is replaced, because deregisterGroup works on
        // mArrCurGroupName.
        deregisterGroup();
        mArrCurGroupName = arrGroupName;
        registerGroup(mArrCurGroupName, sub);
        mInstance.parseAndUpdateData(mArrCurGroupName, sub, false);
    }

    /**
     * Changes the reporting interval. The interval is only sent in register requests, so the
     * current groups are deregistered and registered again.
     */
    public static void updateTimeInterval(int modemStatsIntervalSec) {
        log("updateTimeInterval, modemStatsIntervalSec = " + modemStatsIntervalSec
                    + ", mModemStatsIntervalSec = " + mModemStatsIntervalSec);
        if (mInstance == null) {
            log("not init, do nothing");
            return;
        }
        if (modemStatsIntervalSec == mModemStatsIntervalSec) {
            log("mModemStatsIntervalSec is no change, do nothing");
            return;
        }
        mModemStatsIntervalSec = modemStatsIntervalSec;
        // mSub is saved first because deregisterGroup resets it to SUB_ALL; without this, the
        // groups would be registered again for all subs.
        int sub = mSub;
        deregisterGroup();
        registerGroup(mArrCurGroupName, sub);
    }

    /**
     * True only for groups built with mInitStart true, which are NON_STOP_GROUP_CMN and
     * NON_STOP_GROUP_SUB.
     */
    private boolean groupIsForInit(String groupName) {
        if (groupName == null) {
            log("groupIsForInit, groupName is null");
            return false;
        }

        if (mListForGroup == null) {
            log("groupIsForInit, mListForGroup is null, groupName = " + groupName);
            return false;
        }

        int size = mListForGroup.size();
        ArrayList arrGroupName = new ArrayList();
        for (int i = 0; i < size; i++) {
            if (((ModemStatsGroup) mListForGroup.get(i)).mInitStart == true
                && true == groupName.equals(((ModemStatsGroup) mListForGroup.get(i)).mGroupName)) {
                log("This group is reg for init, groupName = " + groupName);
                return true;
            }
        }

        return false;
    }

    /**
     * Cached list of init group names. If this is first called while mListForGroup is null, the
     * empty list stays cached until dispose clears it.
     */
    private static ArrayList getGroupNameListForNonStop() {
        if (mArrayNonStopGroupName != null) {
            return mArrayNonStopGroupName;
        }

        mArrayNonStopGroupName = new ArrayList();
        if (mListForGroup == null) {
            log("mListForGroup is null");
            return mArrayNonStopGroupName;
        }
        int size = mListForGroup.size();
        for (int i = 0; i < size; i++) {
            if (((ModemStatsGroup) mListForGroup.get(i)).mInitStart == true) {
                mArrayNonStopGroupName.add(((ModemStatsGroup) mListForGroup.get(i)).mGroupName);
            }
        }
        log("getGroupNameListForNonStop, mArrayNonStopGroupName = " + mArrayNonStopGroupName);
        return mArrayNonStopGroupName;
    }


    /**
     * Registers the init groups for SUB_ALL at start-up, so afterwards mSub is SUB_ALL.
     */
    private void registerGroupForInit() {
        log("registerGroupForInit");
        groupMgr(getGroupNameListForNonStop(), SUB_ALL, true, false);
    }

    /**
     * Deregisters the init groups with isDispose true, the one path that lets them go.
     */
    private static void deregisterGroupForDisplose() {
        log("deregisterGroupForDisplose");
        if (mInstance == null) {
            log("mInstance is null");
            return;
        }
        mInstance.groupMgr(getGroupNameListForNonStop(), SUB_ALL, false, true);

    }

    /**
     * Unregisters first, so calling this twice does not leave the receiver registered twice. It
     * listens for SIM state changes with RECEIVER_EXPORTED.
     */
    private void registerBcReceiver() {
        log("registerBcReceiver");
        if (mContext == null) {
            log("mContext is null");
            return;
        }
        deregisterBcReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        mContext.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        mIsBcRegistered = true;
    }

    private void deregisterBcReceiver() {
        log("deregisterBcReceiver");
        if (mContext == null) {
            log("mContext is null");
            return;
        }
        if (true == mIsBcRegistered) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mIsBcRegistered = false;
        }
    }

    /**
     * Builds the preference map on first use. It works before make and after dispose, since it
     * uses no instance state.
     */
    public static HashMap getPrefGroupMap() {
        log("getPrefGroupMap, mMapDataGroupPref = " + mMapDataGroupPref);
        onInitMapDataGroupPref();
        return mMapDataGroupPref;
    }

    //////////////// PUBLIC START///////////////////////////////

    private void onUpdateOptStatusView(boolean writeFlag, String string) {
        if (mView == null) {
            log("onUpdateOptStatusView, mView is null");
            return;
        }
        mView.onUpdateOptStatusView(writeFlag, string);
    }

    /**
     * Creates the single instance on the first call. Later calls, even with another activity, keep
     * the existing instance and its view until dispose.
     */
    public static void make(MtbDataDisplayActivity mtbForDataView) {
        if (mInstance == null) {
            mInstance = new MtbHydraDataManager(mtbForDataView);
            log("make mInstance done, hydraMgr mInstance = " + mInstance);
        } else {
            log("make mInstance none, hydraMgr mInstance = " + mInstance);
        }
    }

    /**
     * Detaches pushed-data delivery and the SIM receiver, then clears the Registrant and drops it.
     */
    public void freeResource() {
        log("freeResource");
        unRegisterOemHookCallbackForMiBroadcastData();
        deregisterBcReceiver();
        if (mHydraDataIndRegistrant != null) {
            mHydraDataIndRegistrant.clear();
            mHydraDataIndRegistrant = null;
        }
    }

    /**
     * Tears down in order: init groups are deregistered, resources freed and current groups
     * deregistered while the instance and client id still exist, then the id is freed and static
     * state reset. Resetting mStatsClientId to 10 makes the next instance allocate a new id;
     * mView, mHandler and mDataBuffer keep their last values.
     */
    public static void dispose() {
        log("dispose, hydraMgr mInstance = " + mInstance);
        deregisterGroupForDisplose();
        if (mInstance != null) {
            mInstance.freeResource();
        }
        deregisterGroup();
        freeModemStatsId();
        mInstance = null;
        mContext = null;
        mMtbHookAgent = null;
        mListForGroup = null;
        mArrayNonStopGroupName = null;
        mNumPhones = 0;
        mMapForId2Group.clear();
        mArrCurGroupName = null;
        mSub = SUB_ALL;
        mStatsClientId = MODEM_STATS_STAT_ID_MAX;

    }

    //////////////// PUBLIC END/////////////////////////////////



    private boolean getStatsGetPrintFlag() {
        String strVal = PROP_PRINT_IDLE;
        boolean flag = false;
        if (mMtbHookAgent == null) {
            log("getStatsGetPrintFlag, mMtbHookAgent is null");
            return flag;
        }

        strVal = mMtbHookAgent.onHookPropGetSync(PROP_PRINT_STATS, PROP_PRINT_IDLE);
        log("getStatsGetPrintFlag, str = " + strVal);
        if (PROP_PRINT_ON.equals(strVal)) {
            flag = true;
        }

        return flag;
    }

    /**
     * Logs only while mGetDataLogPrintFlag is set; parseDataLog and tmpLog test the same flag.
     */
    private static void getDataLog(String str) {
        if (true == mGetDataLogPrintFlag) {
            log(str);
        }
    }

    /**
     * Uses mIndDataLogPrintFlag, which starts true, so pushed-data logs appear without setting the
     * property.
     */
    static void indDataLog(String str) {
        if (true == mIndDataLogPrintFlag) {
            log(str);
        }
    }

    private static void parseDataLog(String str) {
        if (true == mGetDataLogPrintFlag) {
            log(str);
        }
    }

    static void tmpLog(String str) {
        if (true == mGetDataLogPrintFlag) {
            log(str);
        }
    }

    /**
     * Every log line gets the "MTB_ " prefix under this class's tag.
     */
    static void log(String string) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + string);
    }

/**
 * One statistics item: its id, whether the modem pushes it, its latest raw bytes for each of two
 * subs, and the names of every group that uses it.
 */
public static class ModemStatsItem {
   final MtbHydraDataManager mManager;
   /**
    * Starts at 101, the same value as MODEM_STATS_DATA_ID_MAX; every constructor overwrites it.
    */
   public int mId = 101;
   /**
    * True means the modem pushes this item after a register request; false means getHydraData
    * requests it with GET messages.
    */
   public boolean mIndType = false;
   /**
    * Replaced as a whole by saveGetData and saveIndData and set to null by clearItemData; getData
    * wraps whichever array is current.
    */
   public byte[] mDataSub0 = null;
   public byte[] mDataSub1 = null;
   public ArrayList mListGroupName = new ArrayList();
   /**
    * Returned by getDataBackup for sub 0, and for every other sub, respectively.
    */
   public Map mMapParamValSub0 = new HashMap();
   public Map mMapParamValSub1 = new HashMap();

   public ModemStatsItem(MtbHydraDataManager manager, int id, ArrayList listGroupName) {
      this.mManager = manager;
      this.mId = id;
      ModemUtils.addStringList(this.mListGroupName, listGroupName);
      MtbHydraDataManager.log("ModemStatsItem, id = " + id + ", mIndType = " + this.mIndType + ", listGroupName = " + listGroupName);
   }

   public ModemStatsItem(MtbHydraDataManager manager, int id, ArrayList listGroupName, boolean indType) {
      this.mManager = manager;
      this.mId = id;
      this.mIndType = indType;
      ModemUtils.addStringList(this.mListGroupName, listGroupName);
      MtbHydraDataManager.log("ModemStatsItem, id = " + id + ", indType = " + indType + ", listGroupName = " + listGroupName);
   }

   public ModemStatsItem(MtbHydraDataManager manager, int id, String groupName) {
      this.mManager = manager;
      this.mId = id;
      ModemUtils.addStringList(this.mListGroupName, groupName);
      MtbHydraDataManager.log("ModemStatsItem, id = " + id + ", mIndType = " + this.mIndType + ", groupName = " + groupName);
   }

   /**
    * The constructor that addItem uses; the given group name becomes the first entry in the name
    * list.
    */
   public ModemStatsItem(MtbHydraDataManager manager, int id, String groupName, boolean indType) {
      this.mManager = manager;
      this.mId = id;
      this.mIndType = indType;
      ModemUtils.addStringList(this.mListGroupName, groupName);
      MtbHydraDataManager.log("ModemStatsItem, id = " + id + ", indType = " + indType + ", groupName = " + groupName);
   }

   /**
    * Called by addItem when another group adds an id that already has an item.
    */
   public void addGroup(String groupName) {
      MtbHydraDataManager.log("ModemStatsItem, addGroup, mId = " + this.mId + ", mIndType = " + this.mIndType + ", groupName = " + groupName + ", mListGroupName = " + this.mListGroupName);
      ModemUtils.addStringList(this.mListGroupName, groupName);
   }

   /**
    * Membership test used by the manager's isInGroup, and so by every id scan.
    */
   public boolean isInGroup(String groupName) {
      return ModemUtils.isInStringList(this.mListGroupName, groupName);
   }
}

/**
 * Base for the display groups. A group has a name, a per-sub flag, an init flag and a show flag,
 * plus scratch fields that formatString fills on each call. Subclasses register item ids in their
 * constructors and read fields from mData in a fixed order with the typed helpers.
 */
public static class ModemStatsGroup
{
    final MtbHydraDataManager owner;

    /**
     * MASK_0 is 0 and stands for "no bit"; MASK_1 to MASK_8 are bits 0 to 7, each selecting one of
     * mStrFormat1 to mStrFormat8 in returnString.
     */
    protected final static int MASK_0 = (0 << 0);
    protected final static int MASK_1 = (1 << 0);
    protected final static int MASK_2 = (1 << 1);
    protected final static int MASK_3 = (1 << 2);
    protected final static int MASK_4 = (1 << 3);
    protected final static int MASK_5 = (1 << 4);
    protected final static int MASK_6 = (1 << 5);
    protected final static int MASK_7 = (1 << 6);
    protected final static int MASK_8 = (1 << 7);

    /**
     * False makes parseAndUpdateData call callMainUpdateProc instead of formatting this group.
     */
    public boolean mBShow;
    public String mGroupName;
    public boolean mBySub;  // True if this group are only for each subscription.
    /**
     * True for the non-stop groups: they are registered at start-up, kept through ordinary
     * deregistration, and still formatted when the view is cleared.
     */
    public boolean mInitStart;

    /**
     * Scratch state. Each group object exists once and is used for every sub, so getFormatString
     * clears this state before formatting.
     */
    Map mDataBackup;
    /**
     * The item currently being read. Fields are read from it one after another, so they must be
     * read in the item's own order, with skipData for anything not shown.
     */
    ByteBuffer mData;
    String mVersion;

    String mStrFormat ;
    String mStrFormat1 ;
    String mStrFormat2 ;
    String mStrFormat3;
    String mStrFormat4;
    String mStrFormat5;
    String mStrFormat6;
    String mStrFormat7;
    String mStrFormat8;

    String mStrVal, mStrVal1;
    int mIVal;
    int mJVal;
    double mDouble, mDouble1;
    float mFloat, mFloat1;
    short mShort ;
    short mShort1 ;
    BigDecimal mBigDecimal = null;

    /**
     * Constructor for shown groups; mBShow is set true.
     */
    public ModemStatsGroup(MtbHydraDataManager owner, String strGroupName, boolean bySub, boolean initStart) {
        this.owner = owner;
        mBShow = true;
        mDataBackup = null;
        mData = null;
        mVersion = "";

        mStrFormat  = "";
        mStrFormat1  = "";
        mStrFormat2  = "";
        mStrFormat3 = "";
        mStrFormat4 = "";
        mStrFormat5 = "";
        mStrFormat6 = "";
        mStrFormat7 = "";
        mStrFormat8 = "";
        mStrVal = "";
        mStrVal1 = "";
        mIVal = 0;
        mJVal = 0;
        mDouble = 0;
        mDouble1 = 0;
        mFloat = 0;
        mFloat1 = 0;
        mShort = 0;
        mShort1 = 0;
        mBigDecimal = null;
        mGroupName = strGroupName;
        mBySub = bySub;
        mInitStart = initStart;
        MtbHydraDataManager.log("ModemStatsGroup Constructor, mGroupName = " + mGroupName + ", mBySub = " + mBySub + ", mInitStart = " + mInitStart);
    }

    /**
     * Same as the other constructor, but with an explicit show flag.
     */
    public ModemStatsGroup(MtbHydraDataManager owner, String strGroupName, boolean bySub, boolean initStart, boolean bShow) {
        this.owner = owner;
        mDataBackup = null;
        mData = null;
        mVersion = "";

        mStrFormat  = "";
        mStrFormat1  = "";
        mStrFormat2  = "";
        mStrFormat3 = "";
        mStrFormat4 = "";
        mStrFormat5 = "";
        mStrFormat6 = "";
        mStrFormat7 = "";
        mStrFormat8 = "";
        mStrVal = "";
        mStrVal1 = "";
        mIVal = 0;
        mJVal = 0;
        mDouble = 0;
        mDouble1 = 0;
        mFloat = 0;
        mFloat1 = 0;
        mShort = 0;
        mShort1 = 0;
        mBigDecimal = null;
        mGroupName = strGroupName;
        mBySub = bySub;
        mInitStart = initStart;
        mBShow = bShow;
        MtbHydraDataManager.log("ModemStatsGroup Constructor, mGroupName = " + mGroupName + ", mBySub = "
                + mBySub + ", mInitStart = " + mInitStart + ", mBShow = " + mBShow);
    }

    /**
     * The default text is null, which parseAndUpdateData shows as "null"; groups that display data
     * override this.
     */
    protected String formatString(int sub) {
        MtbHydraDataManager.log("This group is not defined formatString function, mGroupName = " + mGroupName +
                ", sub = " + sub + ", mBySub = " + mBySub + ", mInitStart = " + mInitStart);
        return null;
    }

    /**
     * Default for groups that do not override it: only logs.
     */
    protected void callMainUpdateProc(int sub) {
        MtbHydraDataManager.log("This group is not defined callMainUpdateProc function, mGroupName = " + mGroupName +
                ", sub = " + sub + ", mBySub = " + mBySub + ", mInitStart = " + mInitStart + ", mBShow = " + mBShow);
    }

    /**
     * Joins the selected format parts in order. A mask of 3 (MASK_1 | MASK_2) gives mStrFormat1
     * followed by mStrFormat2; MASK_1 alone gives only mStrFormat1.
     */
    protected String returnString(int mask)
    {
        String result = "";

        if ((mask & MASK_1) != MASK_0)
            result += mStrFormat1;

        if ((mask & MASK_2) != MASK_0)
            result += mStrFormat2;

        if ((mask & MASK_3) != MASK_0)
            result += mStrFormat3;

        if ((mask & MASK_4) != MASK_0)
            result += mStrFormat4;

        if ((mask & MASK_5) != MASK_0)
            result += mStrFormat5;

        if ((mask & MASK_6) != MASK_0)
            result += mStrFormat6;

        if ((mask & MASK_7) != MASK_0)
            result += mStrFormat7;

        if ((mask & MASK_8) != MASK_0)
            result += mStrFormat8;

        return result;
    }

    /**
     * Clears the scratch fields and then formats. Subclasses append to mStrFormat1 and the others
     * with +=, so without the clear each sub's text would follow the previous one.
     */
    public String getFormatString(int sub) {
        clearCache();
        return formatString(sub);
    }

    /**
     * Resets the appended parts and the numbers. mStrFormat and mStrVal1 are left as they are; the
     * subclasses that build mStrFormat assign it before appending. Always returns null.
     */
    protected String clearCache() {
        mDataBackup = null;
        mData = null;
        mVersion = "";

        mStrFormat1  = "";
        mStrFormat2  = "";
        mStrFormat3 = "";
        mStrFormat4 = "";
        mStrFormat5 = "";
        mStrFormat6 = "";
        mStrFormat7 = "";
        mStrFormat8 = "";
        mStrVal = "";
        mIVal = 0;
        mJVal = 0;
        mDouble = 0;
        mDouble1 = 0;
        mFloat = 0;
        mFloat1 = 0;
        mShort = 0;
        mShort1 = 0;
        return null;
    }

    // Provide some basic functions.
    protected void skipData(int bytes) {
        ModemUtils.skipData(mData, bytes);
    }

    /**
     * The typed readers delegate to ModemUtils with mData; the argument is the default value
     * passed along with it.
     */
    protected double getDouble(double value) {
        return ModemUtils.getDouble(mData, value);
    }

    protected float getFloat(float value) {
        return ModemUtils.getFloat(mData, value);
    }


    protected long getLong(long value) {
        return ModemUtils.getLong(mData, value);
    }

    protected  int getInt(int value) {
        return ModemUtils.getInt(mData, value) ;
    }

    protected short getShort(short value) {
        return ModemUtils.getShort(mData, value);
    }

    protected byte getByte(byte value) {
        return ModemUtils.getByte(mData, value);
    }

    /**
     * The text readers read the next field of the named width and signedness from mData and return
     * its text.
     */
    protected String getStringForDouble() {
        return ModemUtils.getStringForDouble(mData);
    }

    protected String getStringForFloat() {
        return ModemUtils.getStringForFloat(mData);
    }

    protected String getStringForUint64() {
        return ModemUtils.getStringForLong(mData, true, false);
    }

    protected String getStringForInt64() {
        return ModemUtils.getStringForLong(mData, false, false);
    }

    protected String getStringForUint32() {
        return ModemUtils.getStringForInt(mData, true, false);
    }

    protected String getStringForInt32() {
        return ModemUtils.getStringForInt(mData, false, false);
    }

    protected String getStringForUint16() {
        return ModemUtils.getStringForShort(mData, true, false);
    }

    protected String getStringForInt16() {
        return ModemUtils.getStringForShort(mData, false, false);
    }

    protected String getStringForUint8() {
        return ModemUtils.getStringForByte(mData, true, false);
    }

    /**
     * Both names call the same ModemUtils method with hex output.
     */
    protected String getHexStringForUint8() {
        return ModemUtils.getStringForByte(mData, true, true);
    }

    protected String getStringForUint8Hex() {
        return ModemUtils.getStringForByte(mData, true, true);
    }

    protected String getStringForInt8() {
        return ModemUtils.getStringForByte(mData, false, false);
    }

    // Get the remaining bytes as a hex string.
    protected String getStringForHexBytes() {
        // With no data the field shows "-". Everything remaining is read, so this must be the last
        // read from that item.
        if (mData == null) {
            return "-";
        }
        byte[] bytesVal = new byte[mData.remaining()];
        mData.get(bytesVal);
        return ModemUtils.bytesToHexString(bytesVal);
    }

    // Get the given number of bytes as a string.
    protected String getStringForBytes(final int bytes) {
        return ModemUtils.getStringForBytes(mData, bytes);
    }

    // Add item by types.
    protected void addGroupItem(final int ItemType) {
        // Adds a polled item under this group's name.
        owner.addItem(ItemType, mGroupName);
    }

    protected void addGroupItem(final int ItemType, boolean bySub) {
        // The boolean is passed on as the item's indType, so true makes the item a pushed one.
        owner.addItem(ItemType, mGroupName, bySub);
    }
}

/**
 * Init group with no items and no formatting; only its name takes part in the non-stop lists.
 */
public static class ModemStatsGroupNonStopCmn extends ModemStatsGroup {
    final MtbHydraDataManager mManager;
    
    public ModemStatsGroupNonStopCmn(final MtbHydraDataManager manager) {
        super(manager, "NON_STOP_GROUP_CMN", false, true);
        this.mManager = manager;
        MtbHydraDataManager.log("ModemStatsGroupNonStopCmn Constructor");
    }
}

/**
 * Per-sub init group whose only item, 44, is pushed. Item 44 is the network type that
 * getNetworkType reads, which the status, cell, signal and voice groups branch on, so it stays
 * registered until dispose.
 */
public static class ModemStatsGroupNonStopSub extends ModemStatsGroup {
    final MtbHydraDataManager mManager;

    public ModemStatsGroupNonStopSub(final MtbHydraDataManager manager) {
        super(manager, "NON_STOP_GROUP_SUB", true, true);
        this.mManager = manager;
        MtbHydraDataManager.log("ModemStatsGroupNonStopSub Constructor");
        this.addGroupItem(44, true);
    }
}

/**
 * Common group with no items. It shows the operating mode and the card status texts captured when
 * the manager was built.
 */
public static class ModemStatsGroupBasicCmnStatus extends ModemStatsGroup
{
    final MtbHydraDataManager owner;

    public ModemStatsGroupBasicCmnStatus(MtbHydraDataManager owner) {
        super(owner, "BASIC_CMN_STATUS", false, false);
        this.owner = owner;
        MtbHydraDataManager.log("ModemStatsGroupBasicCmnStatus Constructor");
    }

    @Override
    protected String formatString(int sub){
        // Each column is padded and cut to 17 characters by %-17.17s, so the headers and the
        // values line up.
        mStrFormat1 += ModemUtils.toHtmlFormatColor(String.format("  %-17.17s %-17.17s %-17.17s", "OPERATION_MODE", "CARD_STATUS", "CARD_SLOT_STATUS"), "#C71585");
        mStrFormat1 += String.format("\n   %-17.17s %-17.17s %-17.17s", ModemUtils.getOperateModeString(MtbHydraDataManager.mMtbHookAgent) , owner.mCardStatus, owner.mCardSlotStatus);
        return mStrFormat1;
    }
}

/**
 * Per-sub summary: network type, service status and domain from items 44, 45 and 47; IMS state and
 * default IP from the view's buffer; RLF type from items 57, 80 and 81; and reject details from
 * item 46.
 */
public static class ModemStatsGroupBasicSubStatus extends ModemStatsGroup
{
    final MtbHydraDataManager owner;

    public ModemStatsGroupBasicSubStatus(MtbHydraDataManager owner) {
        super(owner, "BASIC_SUB_STATUS", true, false);
        this.owner = owner;
        MtbHydraDataManager.log("ModemStatsGroupBasicSubStatus Constructor");
        addGroupItem(45, true);
        addGroupItem(47, true);
        addGroupItem(46);
        addGroupItem(57);
        addGroupItem(81);
        addGroupItem(80);
    }

    @Override
    protected String formatString(int sub){
        int rat;
        rat = MtbHydraDataManager.getNetworkType(sub);
        mStrFormat1 += ModemUtils.toHtmlFormatColor("  Network Type   : ", "#C71585") + MtbHydraDataManager.getNetworkTypeString(rat);
        mStrFormat1 += ModemUtils.toHtmlFormatColor("\n  Servcie Status : ", "#C71585") + owner.getNetworkStatusString(MtbHydraDataManager.getNetworkStatus(sub));
        mStrFormat1 += ModemUtils.toHtmlFormatColor("\n  Server  Domain : ", "#C71585") + owner.getSrvDomainString(MtbHydraDataManager.getSrvDomain(sub));
        mStrFormat1 += ModemUtils.toHtmlFormatColor("\n  IMS Status     : ", "#C71585") + MtbHydraDataManager.mDataBuffer[sub].mImsState;
        // The IP line appears only when the view's buffer holds a non-empty address.
        if(!"".equals(MtbHydraDataManager.mDataBuffer[sub].mDefIpAddr)){
            mStrFormat1 += ModemUtils.toHtmlFormatColor("\n  INTERNET IP    : ", "#C71585") + MtbHydraDataManager.mDataBuffer[sub].mDefIpAddr;
        }
        // The RLF line appears only when getRlfType does not return -1.
        if(!"-".equals(owner.getRlfTypeString(MtbHydraDataManager.getRlfType(sub)))){
            mStrFormat1 += ModemUtils.toHtmlFormatColor("\n  RLF Type       : ", "#C71585") + owner.getRlfTypeString(MtbHydraDataManager.getRlfType(sub));
        }
        // Item 46: a count byte, then per stack rat, domain, cause and procedure bytes, two 3-byte
        // PLMNs, a 16-bit LAC or TAC and two 32-bit values, 20 bytes in all.
        mData = owner.getData(46, sub);

        // Number of reject entries, capped at two stacks.
        mIVal = getByte((byte)0);
        mIVal = ModemUtils.min(mIVal, 2);
        if(mIVal <= 0){
          mStrFormat1 += ModemUtils.toHtmlFormatColor("\n  Reject INFO    : ", "#C71585") + "No reject info";
        } else {
          mStrFormat1 += ModemUtils.toHtmlFormatColor("\n  Reject INFO    : ", "#C71585") + "Reject Happpened";
        }

        // With one stack, the PLMN bytes are shown in hex; the two-stack branch below shows them
        // in decimal.
        if(1 == mIVal)
        {
            mStrFormat1 += ModemUtils.toHtmlFormatColor("\n   reject_rat    : ", "#C71585") + owner.getAccessRatString(getByte((byte)-1));
            mStrFormat1 += ModemUtils.toHtmlFormatColor("\n   reject_domain : ", "#C71585") + owner.getSrvDomainString(getByte((byte)-1));
            mStrFormat1 += ModemUtils.toHtmlFormatColor("\n   reject_cause  : ", "#C71585") + owner.getEmmCauseString(getByte((byte)-1));
            // Fields appended to mStrFormat2 are read to keep the position in step but are not
            // returned, since only mStrFormat1 is.
            mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   nas_procedure : ", "#C71585") + owner.getNasProcedureString(getByte((byte)-1));
            mStrFormat1 += ModemUtils.toHtmlFormatColor("\n   plmn          : ", "#C71585") + getHexStringForUint8() + getHexStringForUint8() + getHexStringForUint8();
            mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   primary_plmn  : ", "#C71585") + getHexStringForUint8() + getHexStringForUint8() + getHexStringForUint8();
            mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   lac_or_tac    : ", "#C71585") + getStringForUint16();
            mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   tac_5g        : ", "#C71585") + getStringForUint32();
            mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   csg_id        : ", "#C71585") + getStringForUint32();
        }
        else if(2 == mIVal)
        {
            // Both stacks are read back to back with the same 20-byte layout.
            for(mJVal = 0; mJVal < 2; mJVal++){
                    mStrFormat1 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].reject_rat   : ", "#C71585") + owner.getAccessRatString(getByte((byte)-1));
                    mStrFormat1 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].reject_domain: ", "#C71585") + owner.getSrvDomainString(getByte((byte)-1));
                    mStrFormat1 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].reject_cause : ", "#C71585") + owner.getEmmCauseString(getByte((byte)-1));
                    mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].nas_procedure: ", "#C71585") + owner.getNasProcedureString(getByte((byte)-1));
                    mStrFormat1 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].plmn         : ", "#C71585") + getStringForUint8() + getStringForUint8() + getStringForUint8();
                    mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].primary_plmn : ", "#C71585") + getStringForUint8() + getStringForUint8() + getStringForUint8();
                    mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].lac_or_tac   : ", "#C71585") + getStringForUint16();
                    mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].tac_5g       : ", "#C71585") + getStringForUint32();
                    mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].csg_id       : ", "#C71585") + getStringForUint32();
            }
        }
        return mStrFormat1;
    }
}

/**
 * Per-sub NAS details from polled items 38 to 43, shown field by field.
 */
public static class ModemStatsGroupNas extends ModemStatsGroup {
    final MtbHydraDataManager mManager;

    public ModemStatsGroupNas(final MtbHydraDataManager manager) {
        super(manager, "NAS_INFO", true, false);
        this.mManager = manager;
        MtbHydraDataManager.log("ModemStatsGroupNas Constructor");
        this.addGroupItem(38);
        this.addGroupItem(39);
        this.addGroupItem(40);
        this.addGroupItem(41);
        this.addGroupItem(42);
        this.addGroupItem(43);
    }

    @Override
    protected String formatString(final int sub) {
        // Item 38: an attach status byte, 4 tmsi bytes, 4 ptmsi bytes and 3 rplmn bytes shown in
        // hex.
        this.mData = this.mManager.getData(38, sub);
        this.mStrFormat1 = this.mStrFormat1 + "gprs_attach_status: " + this.getStringForUint8();
        for (int i = 0; i < 4; ++i) {
            this.mStrFormat1 = this.mStrFormat1 + "\ntmsi[" + i + "]: " + this.getStringForUint8();
        }
        for (int j = 0; j < 4; ++j) {
            this.mStrFormat1 = this.mStrFormat1 + "\nptmsi[" + j + "]: " + this.getStringForUint8();
        }
        for (int k = 0; k < 3; ++k) {
            this.mStrFormat1 = this.mStrFormat1 + "\nrplmn.identity[" + k + "]: " + this.getStringForUint8Hex();
        }
        this.mData = this.mManager.getData(39, sub);
        this.mStrFormat1 = this.mStrFormat1 + "\nnas_attach_type: " + this.getStringForInt8();
        this.mData = this.mManager.getData(40, sub);
        // Two unsigned 64-bit timer values.
        this.mStrFormat1 = this.mStrFormat1 + "\nT3212_value: " + this.getStringForUint64();
        this.mStrFormat1 = this.mStrFormat1 + "\nT3312_value: " + this.getStringForUint64();
        this.mData = this.mManager.getData(41, sub);
        this.mStrFormat1 = this.mStrFormat1 + "\nnas_cs_reject_cause: " + this.getStringForInt8();
        this.mData = this.mManager.getData(42, sub);
        this.mStrFormat1 = this.mStrFormat1 + "\nnas_ps_reject_cause: " + this.getStringForInt8();
        this.mData = this.mManager.getData(43, sub);
        this.mStrFormat1 = this.mStrFormat1 + "\nnas_pdp_address_valid: " + this.getStringForUint8();
        this.mStrFormat1 = this.mStrFormat1 + "\npdp_type_org: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\npdp_type_num: " + this.getStringForInt8();
        // The raw length byte is shown, then capped at 20 so the fixed 20-byte address field is
        // always fully consumed: a length of 4 shows 4 bytes and skips 16 before the QoS fields.
        this.mIVal = this.getByte((byte)0);
        this.mStrFormat1 = this.mStrFormat1 + "\npdp_addr_len: " + this.mIVal;
        this.mIVal = ModemUtils.min(this.mIVal, 20);
        for (int l = 0; l < this.mIVal; ++l) {
            this.mStrFormat1 = this.mStrFormat1 + "\npdp_addr[" + l + "]: " + this.getStringForInt8();
        }
        this.skipData(20 - this.mIVal);
        // QoS fields, one byte each.
        this.mStrFormat1 = this.mStrFormat1 + "\nnas_pdp_qos_valid: " + this.getStringForUint8();
        this.mStrFormat1 = this.mStrFormat1 + "\ndelay_class: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nreliability_class: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\npeak_throughput: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nprecedence_class: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nmean_throughput: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\ntraffic_class: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\ndeliver_order: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\ndeliver_err_sdu: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nmax_sdu_size: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nmax_bit_rare_uplink: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nmax_bit_rare_downlink: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nresidual_ber: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nsdu_err_ratio: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\ntranfer_delay: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\ntraffic_priority: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nguarantee_ber_uplink: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nguarantee_ber_dwnlink: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nsig_ind: " + this.getStringForUint8();
        this.mStrFormat1 = this.mStrFormat1 + "\nsrc_stat_desc: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\next_max_bit_rate_downlink: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\next_gtd_bit_rate_downlink: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\next_max_bit_rate_uplink: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\next_gtd_bit_rate_uplink: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nnas_apn_addr_valid: " + this.getStringForUint8();
        // The APN length is 16 bits. It is capped at 102 and the rest of the 102-byte field is
        // skipped, so a length of 10 skips 92.
        this.mIVal = this.getShort((short)0);
        this.mStrFormat1 = this.mStrFormat1 + "\napn_addr_len: " + this.mIVal;
        this.mIVal = ModemUtils.min(this.mIVal, 102);
        for (int apnIdx = 0; apnIdx < this.mIVal; ++apnIdx) {
            this.mStrFormat1 = this.mStrFormat1 + "\napn_addr[" + apnIdx + "]: " + this.getStringForInt8();
        }
        this.skipData(102 - this.mIVal);
        return this.mStrFormat1;
    }
}

/**
 * Per-sub call information. Item 58 is polled and holds the call details; items 59 to 64 are
 * pushed one-byte indicators.
 */
public static class ModemStatsGroupCall extends ModemStatsGroup
{
    final MtbHydraDataManager owner;

    public ModemStatsGroupCall(MtbHydraDataManager owner) {
        super(owner, "CALL_INFO", true, false);
        this.owner = owner;
        MtbHydraDataManager.log("ModemStatsGroupCall Constructor");
        addGroupItem(58);
        addGroupItem(59, true);
        addGroupItem(60, true);
        addGroupItem(61, true);
        addGroupItem(62, true);
        addGroupItem(63, true);
        addGroupItem(64, true);
    }

    @Override
    protected String formatString(int sub){
        mData = owner.getData(58, sub);
        mStrFormat1 += "callid: " + getStringForUint16();
        // Number length, clamped to the 48-byte field.
        mIVal = getShort((short)0); mIVal = ModemUtils.mid(mIVal, 0, 48);
        // The number is read as text of the clamped length and the rest of its 48-byte field is
        // skipped, so an 11-byte number skips 37.
        mStrFormat1 += "\nnumber: " + getStringForBytes(mIVal); skipData(48 - mIVal);
        // Ints with -1 as the default, each decoded by its string helper; sys_mode uses the
        // network type texts.
        mStrFormat1 += "\ncall_state: " + owner.getCallStateString(getInt(-1));
        mStrFormat1 += "\ncall_type: " + owner.getCallTypeString(getInt(-1));
        mStrFormat1 += "\nsys_mode: " + MtbHydraDataManager.getNetworkTypeString(getInt(-1));
        mStrFormat1 += "\nspeech_codec_type: " + owner.getCallSpeechCodecString(getInt(-1));
        mStrFormat1 += "\ndirection: " + owner.getCallDirectionString(getInt(-1));
        mStrFormat1 += "\ncall_connect_time: " + getStringForUint64();
        mStrFormat1 += "\ncall_end_time: " + getStringForUint64();
        mStrFormat1 += "\nvoice_ho_type: " + owner.getCallHoTypeString(getInt(-1));
        mStrFormat1 += "\ncall_end_callid: " + getStringForUint16();
        mStrFormat1 += "\ncall_end_error_code: " + getStringForUint32();
        mStrFormat1 += "\ncall_end_term_code: " + getStringForUint16();

        // Each indicator item holds a single byte.
        mData = owner.getData(59, sub);
        mStrFormat1 += "\nims_sip_sesstion_failure: " + getStringForUint8();
        mData = owner.getData(60, sub);
        mStrFormat1 += "\nlte_rrc_irat_ho_from_eutran_failure: " + getStringForUint8();
        mData = owner.getData(61, sub);
        mStrFormat1 += "\nims_sip_session_ringing: " + getStringForUint8();
        mData = owner.getData(62, sub);
        mStrFormat1 += "\ncm_call_redial: " + getStringForUint8();
        mData = owner.getData(63, sub);
        mStrFormat1 += "\ngsm_call_drop: " + getStringForUint8();
        mData = owner.getData(64, sub);
        mStrFormat1 += "\nwcdma_call_drop: " + getStringForUint8();

        return mStrFormat1;
    }
}

/**
 * Per-sub card information from polled items 65 to 68.
 */
public static class ModemStatsGroupUim extends ModemStatsGroup {
   final MtbHydraDataManager mManager;

   public ModemStatsGroupUim(MtbHydraDataManager manager) {
      super(manager, "UIM_INFO", true, false);
      this.mManager = manager;
      MtbHydraDataManager.log("ModemStatsGroupUim Constructor");
      this.addGroupItem(65);
      this.addGroupItem(66);
      this.addGroupItem(67);
      this.addGroupItem(68);
   }

   protected String formatString(int sub) {
      this.mData = this.mManager.getData(65, sub);
      this.mStrFormat1 = this.mStrFormat1 + "slot_id: " + this.getStringForUint16();
      this.mStrFormat1 = this.mStrFormat1 + "\ncard_inserted: " + this.getStringForUint8();
      // One byte between card_inserted and the ICCID is skipped.
      this.skipData(1);
      this.mStrFormat1 = this.mStrFormat1 + "\niccid: ";

      // ICCID bytes are BCD-encoded with swapped nibbles
      for(int i = 0; i < 10 && this.mData != null; ++i) {
         this.mStrFormat1 = this.mStrFormat1 + ModemUtils.getString(ModemUtils.revertHigh4AndLow4(this.getByte((byte) 0)), true, true);
      }

      this.mData = this.mManager.getData(66, sub);
      // Items 66, 67 and 68 each begin with two bytes, which are skipped.
      this.skipData(2);
      this.mStrFormat1 = this.mStrFormat1 + "\nis_sub_ready: " + this.getStringForUint8();
      this.mStrFormat1 = this.mStrFormat1 + "\napp_type: " + this.mManager.getUimAppTypeString(this.getInt(-1));
      this.mData = this.mManager.getData(67, sub);
      this.skipData(2);
      this.mStrFormat1 = this.mStrFormat1 + "\ncard_error: " + this.mManager.getCardErrorString(this.getInt(-1));
      this.mData = this.mManager.getData(68, sub);
      this.skipData(2);
      this.mStrFormat1 = this.mStrFormat1 + "\npin_status: " + this.mManager.getUimPinStatusString(this.getInt(-1));
      return this.mStrFormat1;
   }
}

/**
 * Per-sub data detach information: five one-byte fields of polled item 69.
 */
public static class ModemStatsGroupData extends ModemStatsGroup
{
    final MtbHydraDataManager owner;

    public ModemStatsGroupData(MtbHydraDataManager owner) {
        super(owner, "DATA_INFO", true, false);
        this.owner = owner;
        MtbHydraDataManager.log("ModemStatsGroupData Constructor");
        addGroupItem(69);
    }

    @Override
    protected String formatString(int sub){
        mData = owner.getData(69, sub);
        mStrFormat1 += "active_rat: " + getStringForUint8();
        mStrFormat1 += "\ndetach_type: " + getStringForUint8();
        mStrFormat1 += "\nstatus: " + getStringForUint8();
        mStrFormat1 += "\nend_reason: " + getStringForUint8();
        mStrFormat1 += "\ndetach_cause: " + getStringForUint8();

        return mStrFormat1;
    }
}

/**
 * Per-subscription group for the RF items 70 to 72 (DPDT, RX power, TX power). Their byte layouts
 * are not known here, so each item is shown as its raw bytes in hex.
 */
public static class ModemStatsGroupRf extends ModemStatsGroup
{
    final MtbHydraDataManager owner;

    public ModemStatsGroupRf(MtbHydraDataManager owner) {
        super(owner, "RF_INFO", true, false);
        this.owner = owner;
        MtbHydraDataManager.log("ModemStatsGroupRf Constructor");
        addGroupItem(70);
        addGroupItem(71);
        addGroupItem(72);
    }

    @Override
    protected String formatString(int sub){
        mData = owner.getData(70, sub);
        mStrFormat1 += "rf_dpdt: " + getStringForHexBytes();
        mData = owner.getData(71, sub);
        mStrFormat1 += "\nrf_rx_pwr: " + getStringForHexBytes();
        mData = owner.getData(72, sub);
        mStrFormat1 += "\nrf_tx_pwr: " + getStringForHexBytes();
        return mStrFormat1;
    }
}

/**
 * Per-sub location from polled item 73.
 */
public static class ModemStatsGroupGps extends ModemStatsGroup
{
    final MtbHydraDataManager owner;

    public ModemStatsGroupGps(MtbHydraDataManager owner) {
        super(owner, "GPS_INFO", true, false);
        this.owner = owner;
        MtbHydraDataManager.log("ModemStatsGroupGps Constructor");
        addGroupItem(73);
    }

    @Override
    protected String formatString(int sub){
        mData = owner.getData(73, sub);
        // Each value follows its one-byte valid flag: two doubles, a float speed and a 64-bit
        // timestamp.
        mStrFormat1 += "latitude_valid: " + getStringForUint8();
        mStrFormat1 += "\nlatitude: " + getStringForDouble();
        mStrFormat1 += "\nlongitude_valid: " + getStringForUint8();
        mStrFormat1 += "\nlongitude: " + getStringForDouble();
        mStrFormat1 += "\nspeed_horizontal_valid: " + getStringForUint8();
        mStrFormat1 += "\nspeed_horizontal: " + getStringForFloat();
        mStrFormat1 += "\ntimestamp_valid: " + getStringForUint8();
        mStrFormat1 += "\ntimestamp: " + getStringForUint64();
        return mStrFormat1;
    }
}

/**
 * LTE serving-cell group. The basic part (mStrFormat1) shows the RRC state item 36 and the serving
 * cell measurement item 82; ModemStatsGroupLteSrvDetail adds its seven items and asks for the
 * detail part (mStrFormat2) as well. Item 82 is read in the layout PHONE_RX_INFO uses; the other
 * items' layouts are not known here, so they are shown as raw bytes in hex. Only network type 9
 * is formatted.
 */
public static class ModemStatsGroupLteSrvBasic extends ModemStatsGroup {
    final MtbHydraDataManager mManager;

    /**
     * Used for this group itself: chains to the named constructor and adds items 36 and 82 as
     * polled items.
     */
    public ModemStatsGroupLteSrvBasic(MtbHydraDataManager manager) {
        this(manager, "LTE_SRV_BASIC_INFO");
        addGroupItem(36);
        addGroupItem(82);
    }

    /**
     * Used by ModemStatsGroupLteSrvDetail so that it can choose its own name and items.
     */
    public ModemStatsGroupLteSrvBasic(MtbHydraDataManager manager, String groupName) {
        super(manager, groupName, true, false);
        mManager = manager;
        MtbHydraDataManager.log("ModemStatsGroupLteSrvBasic Constructor, mGroupName = " + mGroupName);
    }

    @Override
    protected String formatString(int sub) {
        // The basic group asks for mStrFormat1 only.
        return formatString(sub, MASK_1);
    }

    protected String formatString(int sub, int mask) {
        if (9 != MtbHydraDataManager.getNetworkType(sub)) {
            return "There is no data to show for this SUB.";
        }
        mData = mManager.getData(36, sub);
        mStrFormat1 += "lte_rrc_state: " + getStringForHexBytes();
        mData = mManager.getData(82, sub);
        // Two bytes are skipped first, the same two that PHONE_RX_INFO skips one at a time.
        skipData(2);
        mStrFormat1 += "\nearfcn: " + getStringForUint32();
        mStrFormat1 += "\npci: " + getStringForUint16();
        mStrFormat1 += "\nis_srv_cell: " + getStringForUint8();
        // a short and the 16 per-antenna floats come before the combined RSRP and RSRQ
        skipData(2 + 16 * 4);
        mStrFormat1 += "\nrsrp: " + getStringForFloat();
        mStrFormat1 += "\nrsrq: " + getStringForFloat();
        // Items 30, 72, 83, 84 and 93 only feed mStrFormat2, which returnString includes only when
        // the mask has MASK_2.
        mData = mManager.getData(30, sub);
        mStrFormat2 += "\nlte_meas_info: " + getStringForHexBytes();
        mData = mManager.getData(72, sub);
        mStrFormat2 += "\nrf_tx_pwr: " + getStringForHexBytes();
        mData = mManager.getData(83, sub);
        mStrFormat2 += "\nlte_tx_power: " + getStringForHexBytes();
        mData = mManager.getData(84, sub);
        mStrFormat2 += "\nlte_pusch_csf: " + getStringForHexBytes();
        mData = mManager.getData(93, sub);
        mStrFormat2 += "\nlte_pdsch_stat: " + getStringForHexBytes();
        return returnString(mask);
    }
}

/**
 * Adds the detail items and asks for mask 3, so its text is the basic part followed by the detail
 * part.
 */
public static class ModemStatsGroupLteSrvDetail extends ModemStatsGroupLteSrvBasic {
    final MtbHydraDataManager mManager;

    public ModemStatsGroupLteSrvDetail(final MtbHydraDataManager manager) {
        super(manager, "LTE_SRV_DETAIL_INFO");
        this.mManager = manager;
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
        return this.formatString(sub, 3);
    }
}

/**
 * Per-sub LTE carrier aggregation view of polled item 35, shown only on network type 9.
 */
public static class ModemStatsGroupLteCa extends ModemStatsGroup {
    final MtbHydraDataManager mManager;

    public ModemStatsGroupLteCa(final MtbHydraDataManager manager) {
        super(manager, "LTE_CA_INFO", true, false);
        this.mManager = manager;
        MtbHydraDataManager.log("ModemStatsGroupLteCa Constructor");
        this.addGroupItem(35);
    }
    
    @Override
    protected String formatString(final int sub) {
        if (9 != MtbHydraDataManager.getNetworkType(sub)) {
            return "There is no data to show for this SUB.";
        }
        this.mData = this.mManager.getData(35, sub);
        this.mStrFormat1 = this.mStrFormat1 + "srv_earfcn: " + this.getStringForUint32();
        this.mStrFormat1 = this.mStrFormat1 + "\nsrv_cell_id: " + this.getStringForUint32();
        this.mStrFormat1 = this.mStrFormat1 + "\nsrv_freq_band_ind: " + this.getStringForUint8();
        // The bandwidth is an index byte, so 3 shows "[3]10MHz".
        this.mStrFormat1 = this.mStrFormat1 + "\nsrv_dl_bandwidth: " + this.mManager.getLteBandWidthIdxString(this.getByte((byte)(-1)));
        this.mStrFormat1 = this.mStrFormat1 + "\nsrv_rssnr: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nscell_pci: " + this.getStringForUint16();
        this.mStrFormat1 = this.mStrFormat1 + "\nscell_rsrp: " + this.getStringForInt16();
        this.mStrFormat1 = this.mStrFormat1 + "\nscell_rsrq: " + this.getStringForInt16();
        this.mStrFormat1 = this.mStrFormat1 + "\nscell_rssi: " + this.getStringForInt16();
        this.mStrFormat1 = this.mStrFormat1 + "\nscell_sinr: " + this.getStringForInt16();
        // The remaining fields go to mStrFormat2, which is not returned.
        this.mStrFormat2 = this.mStrFormat2 + "\nscell_srxlev: " + this.getStringForInt16();
        this.mStrFormat2 = this.mStrFormat2 + "\nscell_squal: " + this.getStringForInt16();
        this.mStrFormat2 = this.mStrFormat2 + "\nscell_rank: " + this.getStringForInt16();
        this.mStrFormat2 = this.mStrFormat2 + "\nscell_deact_timer: " + this.getStringForUint32();
        this.mStrFormat2 = this.mStrFormat2 + "\nca_activated: " + this.getStringForUint8();
        return this.mStrFormat1;
    }
}

/**
 * Per-sub LTE neighbour view from polled items 31 (intra-frequency), 32 (inter-frequency), 34
 * (WCDMA) and 33 (GSM). Each list has fixed-size slots; only the reported count, capped at the
 * slot count, is shown, and the unused slots are skipped so the next field lines up.
 */
public static class ModemStatsGroupLteNbr extends ModemStatsGroup {
    final MtbHydraDataManager mManager;

    public ModemStatsGroupLteNbr(final MtbHydraDataManager manager) {
        super(manager, "LTE_NBR_INFO", true, false);
        this.mManager = manager;
        MtbHydraDataManager.log("ModemStatsGroupLteNbr Constructor");
        this.addGroupItem(31);
        this.addGroupItem(32);
        this.addGroupItem(34);
        this.addGroupItem(33);
    }

    @Override
    protected String formatString(final int sub) {
        if (9 != MtbHydraDataManager.getNetworkType(sub)) {
            return "There is no data to show for this SUB.";
        }
        this.mData = this.mManager.getData(31, sub);
        this.mStrFormat1 = this.mStrFormat1 + "srv_earfcn: " + this.getStringForUint32();
        this.mStrFormat1 = this.mStrFormat1 + "\nsrv_cell_id: " + this.getStringForUint16();
        // Up to 8 intra-frequency cells of 12 bytes each (six 16-bit fields). A count of 3 shows 3
        // cells and skips 5 × 12 = 60 bytes.
        this.mIVal = this.getByte((byte)0);
        this.mStrFormat1 = this.mStrFormat1 + "\nnum_nbr_lte_intra_cells: " + this.mIVal;
        this.mIVal = ModemUtils.min(this.mIVal, 8);
        for (int i = 0; i < this.mIVal; ++i) {
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_intra_cells[" + i + "].pci: " + this.getStringForUint16();
            // The second 16-bit field is labelled rsrq and the third rsrp.
            final String stringForInt16 = this.getStringForInt16();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_intra_cells[" + i + "].rsrp: " + this.getStringForInt16();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_intra_cells[" + i + "].rsrq: " + stringForInt16;
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_intra_cells[" + i + "].rssi: " + this.getStringForInt16();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_intra_cells[" + i + "].sinr: " + this.getStringForInt16();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_intra_cells[" + i + "].srxlev: " + this.getStringForInt16();
        }
        this.skipData((8 - this.mIVal) * 12);
        this.mStrFormat1 = this.mStrFormat1 + "\ncell_resel_priority: " + this.getStringForUint8();
        this.mStrFormat1 = this.mStrFormat1 + "\ns_non_intra_search: " + this.getStringForUint8();
        this.mStrFormat1 = this.mStrFormat1 + "\nthresh_serving_low: " + this.getStringForUint8();
        this.mStrFormat1 = this.mStrFormat1 + "\ns_intra_search: " + this.getStringForUint8();
        this.mData = this.mManager.getData(32, sub);
        // Up to 2 frequencies of 104 bytes each: 4 for the EARFCN, 1 for the count, 8 × 12 for the
        // cells and 3 one-byte fields.
        this.mIVal = this.getByte((byte)0);
        this.mStrFormat1 = this.mStrFormat1 + "\nnum_nbr_lte_inter_freqs: " + this.mIVal;
        this.mIVal = ModemUtils.min(this.mIVal, 2);
        for (int i = 0; i < this.mIVal; ++i) {
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].earfcn: " + this.getStringForUint32();
            this.mJVal = this.getByte((byte)0);
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].num_cells: " + this.mJVal;
            this.mJVal = ModemUtils.min(this.mJVal, 8);
            for (int j = 0; j < this.mJVal; ++j) {
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].cell[" + j + "].pci: " + this.getStringForUint16();
                final String stringForInt16 = this.getStringForInt16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].cell[" + j + "].rsrp: " + this.getStringForInt16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].cell[" + j + "].rsrq: " + stringForInt16;
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].cell[" + j + "].rssi: " + this.getStringForInt16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].cell[" + j + "].sinr: " + this.getStringForInt16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].cell[" + j + "].srxlev: " + this.getStringForInt16();
            }
            this.skipData((8 - this.mJVal) * 12);
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].threshX_low: " + this.getStringForUint8();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].threshX_high: " + this.getStringForUint8();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].cell_resel_priority: " + this.getStringForUint8();
        }
        this.skipData((2 - this.mIVal) * 104);
        this.mData = this.mManager.getData(34, sub);
        // Up to 2 WCDMA frequencies of 72 bytes each: 2 for the UARFCN, 1 for the count, 8 × 8 for
        // the cells, 1 priority byte and two 16-bit thresholds.
        this.mIVal = this.getByte((byte)0);
        this.mStrFormat1 = this.mStrFormat1 + "\nnum_nbr_wcdma_freqs: " + this.mIVal;
        this.mIVal = ModemUtils.min(this.mIVal, 2);
        for (int k = 0; k < this.mIVal; ++k) {
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].uarfcn: " + this.getStringForUint16();
            this.mJVal = this.getByte((byte)0);
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].num_cells: " + this.mJVal;
            this.mJVal = ModemUtils.min(this.mJVal, 8);
            for (int l = 0; l < this.mJVal; ++l) {
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].cell[" + l + "].psc: " + this.getStringForUint16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].cell[" + l + "].cpich_rscp: " + this.getStringForInt16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].cell[" + l + "].cpich_ecno: " + this.getStringForInt16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].cell[" + l + "].srxlev: " + this.getStringForInt16();
            }
            this.skipData((8 - this.mJVal) * 8);
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].cell_resel_priority: " + this.getStringForUint8();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].thresh_Xhigh: " + this.getStringForUint16();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].thresh_Xlow: " + this.getStringForUint16();
        }
        this.skipData((2 - this.mIVal) * 72);
        this.mData = this.mManager.getData(33, sub);
        // Up to 2 GSM groups of 69 bytes each: 1 count byte, 8 × 8 for the ARFCN entries and 4
        // one-byte fields.
        this.mIVal = this.getByte((byte)0);
        this.mStrFormat1 = this.mStrFormat1 + "\nnum_nbr_gsm_freq_groups: " + this.mIVal;
        this.mIVal = ModemUtils.min(this.mIVal, 2);
        for (int group = 0; group < this.mIVal; ++group) {
            this.mJVal = this.getByte((byte)0);
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].num_arfcns: " + this.mJVal;
            this.mJVal = ModemUtils.min(this.mJVal, 8);
            for (int arfcn = 0; arfcn < this.mJVal; ++arfcn) {
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].arfcn[" + arfcn + "].arfcn: " + this.getStringForUint16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].arfcn[" + arfcn + "].band_1900: " + this.getStringForUint8();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].arfcn[" + arfcn + "].bsic_id: " + this.getStringForUint8();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].arfcn[" + arfcn + "].rssi: " + this.getStringForInt16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].arfcn[" + arfcn + "].srxlev: " + this.getStringForInt16();
            }
            this.skipData((8 - this.mJVal) * 8);
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].cell_resel_priority: " + this.getStringForUint8();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].thresh_gsm_high: " + this.getStringForUint8();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].thresh_gsm_low: " + this.getStringForUint8();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].ncc_permitted: " + this.getStringForUint8();
        }
        this.skipData((2 - this.mIVal) * 69);
        return this.mStrFormat1;
    }
}

/**
 * Per-sub NR5G serving view, shown on network type 9 or 12. It reads eleven polled items, most
 * starting with a 32-bit version word, and returns a three-column summary in mStrFormat1;
 * per-field text goes to mStrFormat2, which is not returned.
 */
public static class ModemStatsGroupNr5GSrv extends ModemStatsGroup {
    final MtbHydraDataManager mManager;

    public ModemStatsGroupNr5GSrv(MtbHydraDataManager manager) {
        super(manager, "NR5G_SRV_INFO", true, false);
        mManager = manager;
        MtbHydraDataManager.log("ModemStatsGroupNr5GSrv Constructor");
        addGroupItem(75);
        addGroupItem(97);
        addGroupItem(91);
        addGroupItem(85);
        addGroupItem(86);
        addGroupItem(87);
        addGroupItem(88);
        addGroupItem(89);
        addGroupItem(90);
        addGroupItem(92);
        addGroupItem(94);
    }

    @Override
    protected String formatString(int sub) {
        String strFormat = null;

        int rat = MtbHydraDataManager.getNetworkType(sub);
        if ((9 != rat) && (12 != rat)) {
            strFormat = "There is no data to show for this SUB.";
            return strFormat;
        }

        // Item 75 is read into mStrFormat2 only.
        mData = mManager.getData(75, sub);
        mStrFormat2 += "mcc: " + getStringForUint16();
        mStrFormat2 += "\nmnc: " + getStringForUint16();
        mStrFormat2 += "\ncellId: " + getStringForUint32();
        mStrFormat2 += "\ntac: " + getStringForUint16();
        mStrFormat2 += "\nearfcn: " + getStringForUint32();
        mStrFormat2 += "\npci: " + getStringForUint16();
        mStrFormat2 += "\nrsrp: " + getStringForInt16();
        mStrFormat2 += "\nrsrq: " + getStringForInt16();
        mStrFormat2 += "\nrssi: " + getStringForInt16();
        mStrFormat2 += "\nsinr: " + getStringForInt8();
        mStrFormat2 += "\nband: B" + getStringForUint8();
        mStrFormat2 += "\ndl_bw: " + mManager.getNr5gBandWidthIdxString(getByte((byte) -1));
        mStrFormat2 += "\nul_bw: " + mManager.getNr5gBandWidthIdxString(getByte((byte) -1));
        mStrFormat2 += "\nnum_meas: " + getStringForUint8();
        mStrFormat2 += "\npad: " + getStringForUint8();
        mStrFormat2 += "\nsrxlev: " + getStringForUint16();
        mStrFormat2 += "\nthresh_serving_low: " + getStringForUint8();
        mStrFormat2 += "\nstale_measurements: " + getStringForUint8();

        mData = mManager.getData(97, sub);
        // When the view's 5G RSRP for this sub is Integer.MAX_VALUE, the item's bytes are dropped,
        // so every field below reads with its default.
        if (Integer.MAX_VALUE == MtbHydraDataManager.mDataBuffer[sub].m5GRsrp) {
            mData = null;
        }
        // A version word of "3" selects the bandwidth table without 70MHz.
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow)
            mStrFormat1 += "**version: " + mVersion;

        // Item 97 after its version: pci, DL and UL ARFCN, band and band type, two bandwidth
        // bytes, then the DL and UL bearer type, path and ROHC bytes.
        String strPci = getStringForUint16();
        String strArfcn = getStringForUint32() + "/" + getStringForUint32();
        String strBandType = getStringForUint16() + "/" + mManager.getNr5gBandTypeString(getByte((byte) -1));
        String strBw = "3".equals(mVersion) ?
                (mManager.getNr5gBandWidthIdxV3String(getByte((byte) -1)) + "/" + mManager.getNr5gBandWidthIdxV3String(getByte((byte) -1))) :
                (mManager.getNr5gBandWidthIdxString(getByte((byte) -1)) + "/" + mManager.getNr5gBandWidthIdxString(getByte((byte) -1)));

        strFormat = "";
        strFormat += "\ndl_rb_info   : " + mManager.getNr5gRbTypeString(getByte((byte) -1)) + "/" + mManager.getNr5gRbPathString(getByte((byte) -1));
        strFormat += "\ndl_rohc      : " + getStringForUint8();

        strFormat += "\nul_rb_info   : " + mManager.getNr5gRbTypeString(getByte((byte) -1)) + "/" + mManager.getNr5gRbPathString(getByte((byte) -1));
        strFormat += "\nul_rohc      : " + getStringForUint8();
        mStrFormat2 += strFormat;

        mData = mManager.getData(91, sub);
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow) mStrFormat1 += "\n**version: " + mVersion;

        strFormat = "";
        strFormat += "\nrsrp: " + getStringForFloat();
        strFormat += "\nrsrq: " + getStringForFloat();
        mStrFormat2 += strFormat;

        mData = mManager.getData(85, sub);
        if (Integer.MAX_VALUE == MtbHydraDataManager.mDataBuffer[sub].m5GRsrp) {
            mData = null;
        }
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow)
            mStrFormat1 += "\n**version: " + mVersion;

        // 65535 marks an invalid MCS value
        mStrVal = getStringForUint16();
        mStrVal1 = getStringForUint16();
        // DL 65535 with UL 12 therefore shows as "-/12".
        String strMcs = ("65535".equals(mStrVal) ? "-" : mStrVal) + "/" + ("65535".equals(mStrVal1) ? "-" : mStrVal1);
        String strRbNum = getStringForUint32();

        mData = mManager.getData(86, sub);
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow)
            mStrFormat1 += "\n**version: " + mVersion;
        strFormat = "";
        strFormat += "\nta: " + getStringForUint16();
        mStrFormat2 += strFormat;

        mData = mManager.getData(87, sub);
        if (Integer.MAX_VALUE == MtbHydraDataManager.mDataBuffer[sub].m5GRsrp) {
            mData = null;
        }
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow)
            mStrFormat1 += "\n**version: " + mVersion;

        String strModulation = mManager.getNr5gPdschModulationString(getByte((byte) -1));

        mData = mManager.getData(88, sub);
        if (Integer.MAX_VALUE == MtbHydraDataManager.mDataBuffer[sub].m5GRsrp) {
            mData = null;
        }
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow)
            mStrFormat1 += "\n**version: " + mVersion;

        String strBler = getStringForFloat();

        mData = mManager.getData(89, sub);
        if (Integer.MAX_VALUE == MtbHydraDataManager.mDataBuffer[sub].m5GRsrp) {
            mData = null;
        }
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow)
            mStrFormat1 += "\n**version: " + mVersion;

        // RI and CQI are two bytes shown as "ri/cqi"; the two bit-width bytes after them go to
        // mStrFormat2.
        String strRiCqi = getStringForUint8() + "/" + getStringForUint8();

        strFormat = "";
        strFormat += "\nbitwidth_ri  : " + getStringForUint8();
        strFormat += "\nbitwidth_cqi : " + getStringForUint8();
        mStrFormat2 += strFormat;

        mData = mManager.getData(90, sub);
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow)
            mStrFormat1 += "\n**version: " + mVersion;

        strFormat = "";
        strFormat += "\ntx_power_pusch: " + getStringForInt16();
        strFormat += "\ntx_power_pucch: " + getStringForInt16();
        strFormat += "\ntx_power_srs: " + getStringForInt16();
        strFormat += "\ntx_power_prach: " + getStringForInt16();
        mStrFormat2 += strFormat;

        // Item 92 is read without a version word; its SSB frequency, pci and bandwidth go to
        // mStrFormat2.
        mData = mManager.getData(92, sub);

        strFormat = "";
        strFormat += "\nssb_freq: " + getStringForUint32();
        strFormat += "\npci: " + getStringForUint16();
        strFormat += "\nbw: " + getStringForUint8();
        mStrFormat2 += strFormat;

        mData = mManager.getData(94, sub);
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow)
            mStrFormat1 += "\n**version: " + mVersion;

        strFormat = "";
        strFormat += "\nrssi0: " + getStringForFloat();
        strFormat += "\nrssi1: " + getStringForFloat();
        strFormat += "\nrssi2: " + getStringForFloat();
        strFormat += "\nrssi3: " + getStringForFloat();
        mStrFormat2 += strFormat;

        // The summary is three header rows with value rows beneath them, 17 characters per column,
        // plus a 22-character bandwidth column.
        mStrFormat1 += ModemUtils.toHtmlFormatColor(String.format("  %-17.17s %-17.17s %-17.17s", "PCI/BAND/TYPE", "ARFCN_DL/UL", "RI/CQI"), "#C71585");
        mStrFormat1 += String.format("\n   %-17.17s %-17.17s %-17.17s", strPci + "/" + strBandType, strArfcn, strRiCqi);
        mStrFormat1 += ModemUtils.toHtmlFormatColor(String.format("\n  %-17.17s %-17.17s %-17.17s",
                "MCS_DL/UL", "RB_ASSI_NUM", "MOD_TYPE/BLER"), "#C71585");
        mStrFormat1 += String.format("\n   %-17.17s %-17.17s %-17.17s", strMcs, strRbNum, strModulation + "/" + strBler);
        mStrFormat1 += ModemUtils.toHtmlFormatColor(String.format("\n  %-22.22s", "BW_DL/UL"), "#C71585");
        mStrFormat1 += String.format("\n   %-22.22s", strBw);

        return mStrFormat1;
    }
}

/**
 * Hidden per-sub group for item 97, built with bShow false. parseAndUpdateData calls
 * callMainUpdateProc instead of formatting it; that stores the NR RRC state and connection mode
 * into the view's buffer and tells the view which sub changed.
 */
public static class ModemStatsGroupPhoneSubInfoMwc extends ModemStatsGroup {
    final MtbHydraDataManager mManager;

    public ModemStatsGroupPhoneSubInfoMwc(MtbHydraDataManager manager) {
        super(manager, "PHONE_SUB_INFO_MWC", true, false, false);
        mManager = manager;
        MtbHydraDataManager.log("ModemStatsGroupPhoneSubInfoMwc Constructor");
        addGroupItem(97);
    }

    @Override
    protected void callMainUpdateProc(int sub) {
        MtbHydraDataManager.tmpLog("callMainUpdateProc, mGroupName = " + mGroupName + ", sub = " + sub);

        // Cleared here because this path does not go through getFormatString.
        clearCache();
        mData = mManager.getData(97, sub);
        mVersion = getStringForUint32();

        mStrFormat2 += "\npci          : " + getStringForUint16();
        // arfcn_dl, arfcn_ul, band, band type and bandwidths are read only to advance the cursor
        getStringForUint32();
        getStringForUint32();
        getStringForUint16();
        mManager.getNr5gBandTypeString(getByte((byte) -1));
        // Version-3 items are read with the V3 table, though only the position change matters
        // here.
        if ("3".equals(mVersion)) {
            mManager.getNr5gBandWidthIdxV3String(getByte((byte) -1));
            mManager.getNr5gBandWidthIdxV3String(getByte((byte) -1));
        } else {
            mManager.getNr5gBandWidthIdxString(getByte((byte) -1));
            mManager.getNr5gBandWidthIdxString(getByte((byte) -1));
        }
        mStrFormat2 += "\ndl_rb_info   : " + mManager.getNr5gRbTypeString(getByte((byte) -1)) + "/" + mManager.getNr5gRbPathString(getByte((byte) -1));
        mStrFormat2 += "\ndl_rohc      : " + getStringForUint8();
        mStrFormat2 += "\nul_rb_info   : " + mManager.getNr5gRbTypeString(getByte((byte) -1)) + "/" + mManager.getNr5gRbPathString(getByte((byte) -1));
        mStrFormat2 += "\nul_rohc      : " + getStringForUint8();
        // The two bytes after ul_rohc, each read with -1 as the default.
        MtbHydraDataManager.mDataBuffer[sub].mNr5gRrcState = getByte((byte) -1);
        MtbHydraDataManager.mDataBuffer[sub].mNr5gConnMode = getByte((byte) -1);

        // The view is told only the sub; it reads the new values from mDataBuffer.
        MtbHydraDataManager.mView.onUpdatePhoneSubInfoMWC(sub);
    }
}

/**
 * Per-sub receive signal view (PHONE_RX_INFO). On LTE it reads item 82; on NR5G it reads items
 * 135, 6 and 7 for up to three cells, plus item 137 for the first cell's SNR. Other network types
 * show "no info show".
 */
public static class ModemStatsGroupSubSignalInfo extends ModemStatsGroup {
    final MtbHydraDataManager mManager;

    public ModemStatsGroupSubSignalInfo(MtbHydraDataManager manager) {
        super(manager, "PHONE_RX_INFO", true, false);
        mManager = manager;
        MtbHydraDataManager.log("ModemStatsGroupSubSignalInfo Constructor");
        addGroupItem(82);
        addGroupItem(6);
        addGroupItem(7);
        addGroupItem(135);
        addGroupItem(137);
    }

    @Override
    protected String formatString(int sub) {
        MtbHydraDataManager.tmpLog("formatString, mGroupName = " + mGroupName + ", sub = " + sub);

        int rat = MtbHydraDataManager.getNetworkType(sub);
        MtbHydraDataManager.log("formatString, mGroupName = " + mGroupName + ", sub = " + sub + ", rat = " + rat);

        if (9 == rat) {
            mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(rat, false);
            mStrFormat1 = "";
            mStrFormat2 = "";
            mStrFormat3 = "";
            mData = mManager.getData(82, sub);
            // Two single bytes are skipped before the EARFCN.
            skipData(1);
            skipData(1);
            mStrFormat1 += "\nearfcn  : " + getStringForUint32();
            mStrFormat1 += "\npci     : " + getStringForUint16();
            mStrFormat2 += "\nis_srv_cell: " + getStringForUint8();
            // The 16-bit field is read into mShort only to move past it. The rx0 RSRP is kept in
            // mFloat with 255.0 as the default, the same value as LTE_RSRP_INI.
            mShort = getShort((short) 0);
            mFloat = getFloat(255.0f);
            mStrFormat1 += "\nrsrp_rx0: " + mFloat;
            mStrFormat1 += "\nrsrq_rx0: " + getStringForFloat();
            mStrFormat2 += "\nrssi_rx0: " + getStringForFloat();
            mStrFormat2 += "\nsnr_rx0: " + getStringForFloat();
            mFloat1 = getFloat(255.0f);
            mStrFormat1 += "\nrsrp_rx1: " + mFloat1;
            mStrFormat1 += "\nrsrq_rx1: " + getStringForFloat();
            mStrFormat2 += "\nrssi_rx1: " + getStringForFloat();
            mStrFormat2 += "\nsnr_rx1: " + getStringForFloat();
            mStrFormat1 += "\nrsrp_rx2: " + getStringForFloat();
            mStrFormat1 += "\nrsrq_rx2: " + getStringForFloat();
            mStrFormat2 += "\nrssi_rx2: " + getStringForFloat();
            mStrFormat2 += "\nsnr_rx2: " + getStringForFloat();
            mStrFormat1 += "\nrsrp_rx3: " + getStringForFloat();
            mStrFormat1 += "\nrsrq_rx3: " + getStringForFloat();
            mStrFormat2 += "\nrssi_rx3: " + getStringForFloat();
            mStrFormat2 += "\nsnr_rx3: " + getStringForFloat();
            mStrFormat1 += "\nrsrp    : " + getStringForFloat();
            mStrFormat1 += "\nrsrq    : " + getStringForFloat();
            mStrFormat2 += "\nf_max_rssi: " + getStringForFloat();
            // Only mStrFormat1 is appended; the RSSI, SNR and is_srv_cell parts in mStrFormat2 are
            // built but not shown.
            mStrFormat += mStrFormat1;
        } else if (12 == rat) {
            mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(rat, false);
            // Round 0 reads item 135, round 1 reads item 6 and round 2 reads item 7; an absent
            // item adds nothing for its round.
            for (int i = 0; i < 3; i++) {
                if (i == 2) {
                    mData = mManager.getData(7, sub);
                } else if (i == 1) {
                    mData = mManager.getData(6, sub);
                } else {
                    mData = mManager.getData(135, sub);
                }
                if (mData != null) {
                    mStrFormat1 = "";
                    mStrFormat2 = "";
                    mStrFormat3 = "";
                    mStrFormat4 = "";
                    // Each block skips 4 bytes, then reads four RSRP floats, RSRQ, pci, cell count
                    // and EARFCN. It is shown as EARFCN, pci, then the signal values, with the
                    // cell count left out.
                    skipData(4);
                    mStrFormat1 += "\nrsrp_rx0: " + getStringForFloat();
                    mStrFormat1 += "\nrsrp_rx1: " + getStringForFloat();
                    mStrFormat1 += "\nrsrp_rx2: " + getStringForFloat();
                    mStrFormat1 += "\nrsrp_rx3: " + getStringForFloat();
                    mStrFormat1 += "\nrsrq    : " + getStringForFloat();
                    mStrFormat2 += "\npci     : " + getStringForUint16();
                    mStrFormat3 += "\ncell_cnt: " + getStringForUint8();
                    mStrFormat4 += "\nearfcn  : " + getStringForUint32();
                    if (i == 0) {
                        // Only the first block gets SNR values, read from item 137 after its own 4
                        // skipped bytes.
                        mData = mManager.getData(137, sub);
                        skipData(4);
                        mStrFormat1 += "\nsnr_rx0 : " + getStringForFloat();
                        mStrFormat1 += "\nsnr_rx1 : " + getStringForFloat();
                        mStrFormat1 += "\nsnr_rx2 : " + getStringForFloat();
                        mStrFormat1 += "\nsnr_rx3 : " + getStringForFloat();
                    }
                    mStrFormat += mStrFormat4 + mStrFormat2 + mStrFormat1;
                }
            }
        } else {
            // Other network types keep the "[val]" prefix in the rat line.
            mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(rat);
            mStrFormat += "\nno info show";
        }

        mStrFormat += "\n";
        return mStrFormat;
    }
}

/**
 * Per-sub transmit view (PHONE_TX_INFO): cell identity from item 129 on LTE or item 130 on NR5G,
 * then PUSCH power from item 98 or item 90.
 */
public static class ModemStatsGroupSubTxInfo extends ModemStatsGroup {
    final MtbHydraDataManager mManager;

    public ModemStatsGroupSubTxInfo(MtbHydraDataManager manager) {
        super(manager, "PHONE_TX_INFO", true, false);
        mManager = manager;
        MtbHydraDataManager.log("ModemStatsGroupSubTxInfo Constructor");
        addGroupItem(98);
        addGroupItem(90);
        addGroupItem(129);
        addGroupItem(130);
    }

    @Override
    protected String formatString(int sub) {
        MtbHydraDataManager.tmpLog("formatString, mGroupName = " + mGroupName + ", sub = " + sub);

        int rat = MtbHydraDataManager.getNetworkType(sub);
        MtbHydraDataManager.log("formatString, mGroupName = " + mGroupName + ", sub = " + sub + ", rat = " + rat);

        if (9 == rat) {
            mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(rat, false);
            mStrFormat1 = "";
            // Item 129 after one skipped byte: mcc, mnc, tac, cgi, pci, band, EARFCN and a
            // bandwidth byte.
            mData = mManager.getData(129, sub);
            skipData(1);
            mStrFormat1 += "\nmcc     : " + getStringForUint16();
            mStrFormat1 += "\nmnc     : " + getStringForUint16();
            mStrFormat1 += "\ntac     : " + getStringForUint16();
            mStrFormat1 += "\ncgi     : " + getStringForUint32();
            mStrFormat1 += "\npci     : " + getStringForUint16();
            mStrFormat1 += "\nband    : " + getStringForUint32();
            mStrFormat1 += "\nearfn   : " + getStringForUint32();
            mStrFormat1 += "\nbw      : " + getStringForUint8();
            mData = mManager.getData(98, sub);
            skipData(1);
            // On LTE the PUSCH power is a 16-bit value after one skipped byte.
            mStrFormat1 += "\ntx_pusch: " + getStringForUint16();
            mStrFormat += mStrFormat1;
        } else if (12 == rat) {
            mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(rat, false);
            mStrFormat1 = "";
            // Item 130 uses wider fields. After 4 skipped bytes come a 32-bit tac, a 64-bit cgi
            // and a 16-bit band and bandwidth, and 7 more bytes are skipped before scs.
            mData = mManager.getData(130, sub);
            skipData(4);
            mStrFormat1 += "\nmcc     : " + getStringForUint16();
            mStrFormat1 += "\nmnc     : " + getStringForUint16();
            mStrFormat1 += "\ntac     : " + getStringForUint32();
            mStrFormat1 += "\ncgi     : " + getStringForUint64();
            mStrFormat1 += "\npci     : " + getStringForUint16();
            mStrFormat1 += "\nband    : " + getStringForUint16();
            mStrFormat1 += "\nearfn   : " + getStringForUint32();
            mStrFormat1 += "\nbw      : " + getStringForUint16();
            skipData(7);
            mStrFormat1 += "\nscs     : " + getStringForUint8();
            mData = mManager.getData(90, sub);
            // On NR5G the PUSCH power is a float after 4 skipped bytes, the place where
            // NR5G_SRV_INFO reads item 90's version word.
            skipData(4);
            mStrFormat1 += "\ntx_pusch: " + getStringForFloat();
            mStrFormat += mStrFormat1;
        } else {
            mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(rat);
            mStrFormat += "\nno info show";
        }

        mStrFormat += "\n";
        return mStrFormat;
    }
}

/**
 * Per-sub voice view (PHONE_VOICE_INFO): the same cell identity block as PHONE_TX_INFO, then voice
 * details from item 19. Other network types return before the voice part.
 */
public static class ModemStatsGroupSubVoiceInfo extends ModemStatsGroup {
   final MtbHydraDataManager mManager;

   public ModemStatsGroupSubVoiceInfo(MtbHydraDataManager manager) {
      super(manager, "PHONE_VOICE_INFO", true, false);
      this.mManager = manager;
      MtbHydraDataManager.log("ModemStatsGroupSubVoiceInfo Constructor");
      this.addGroupItem(19);
      this.addGroupItem(129);
      this.addGroupItem(130);
   }

   protected String formatString(int sub) {
      MtbHydraDataManager.tmpLog("formatString, mGroupName = " + this.mGroupName + ", sub = " + sub);
      int networkType = MtbHydraDataManager.getNetworkType(sub);
      if (9 == networkType) {
         this.mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(networkType, false);
         this.mStrFormat1 = "";
         this.mData = this.mManager.getData(129, sub);
         this.skipData(1);
         this.mStrFormat1 = this.mStrFormat1 + "\nmcc     : " + this.getStringForUint16();
         this.mStrFormat1 = this.mStrFormat1 + "\nmnc     : " + this.getStringForUint16();
         this.mStrFormat1 = this.mStrFormat1 + "\ntac     : " + this.getStringForUint16();
         this.mStrFormat1 = this.mStrFormat1 + "\ncgi     : " + this.getStringForUint32();
         this.mStrFormat1 = this.mStrFormat1 + "\npci     : " + this.getStringForUint16();
         this.mStrFormat1 = this.mStrFormat1 + "\nband    : " + this.getStringForUint32();
         this.mStrFormat1 = this.mStrFormat1 + "\nearfn   : " + this.getStringForUint32();
         this.mStrFormat1 = this.mStrFormat1 + "\nbw      : " + this.getStringForUint8();
         this.mStrFormat += this.mStrFormat1;
      } else if (12 == networkType) {
         this.mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(networkType, false);
         this.mStrFormat1 = "";
         this.mData = this.mManager.getData(130, sub);
         this.skipData(4);
         this.mStrFormat1 = this.mStrFormat1 + "\nmcc     : " + this.getStringForUint16();
         this.mStrFormat1 = this.mStrFormat1 + "\nmnc     : " + this.getStringForUint16();
         this.mStrFormat1 = this.mStrFormat1 + "\ntac     : " + this.getStringForUint32();
         this.mStrFormat1 = this.mStrFormat1 + "\ncgi     : " + this.getStringForUint64();
         this.mStrFormat1 = this.mStrFormat1 + "\npci     : " + this.getStringForUint16();
         this.mStrFormat1 = this.mStrFormat1 + "\nband    : " + this.getStringForUint16();
         this.mStrFormat1 = this.mStrFormat1 + "\nearfn   : " + this.getStringForUint32();
         this.mStrFormat1 = this.mStrFormat1 + "\nbw      : " + this.getStringForUint16();
         this.skipData(7);
         this.mStrFormat1 = this.mStrFormat1 + "\nscs     : " + this.getStringForUint8();
         this.mStrFormat += this.mStrFormat1;
      } else {
         this.mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(networkType);
         this.mStrFormat += "\nno info show";
         // Returning here skips the item 19 part.
         return this.mStrFormat;
      }

      // Item 19 after one skipped byte: network mode, codec and audio quality are ints decoded by
      // their helpers, the frequency is an unsigned 32-bit value in Hz, and the call id is a byte.
      this.mData = this.mManager.getData(19, sub);
      this.skipData(1);
      this.mStrFormat = this.mStrFormat + "\nnetwork_mode : " + this.mManager.getVoiceNetworkModeString(this.getInt(-1));
      this.mStrFormat = this.mStrFormat + "\nspeech_codec : " + this.mManager.getVoiceSpeechCodecString(this.getInt(-1));
      this.mStrFormat = this.mStrFormat + "\nspeech_freq  : " + this.getStringForUint32() + "(Hz)";
      this.mStrFormat = this.mStrFormat + "\ncall_id      : " + this.getStringForUint8();
      this.mStrFormat = this.mStrFormat + "\naudio_quality: " + this.mManager.getVoiceAudioQualityString(this.getInt(-1));
      this.mStrFormat = this.mStrFormat + "\n";
      return this.mStrFormat;
   }
}
}
