/*
 * Provides static helpers for modem tooling: converting between byte buffers, strings and numbers
 * in native byte order, copying files, directories and assets, checking system properties that
 * classify the build and device, wrapping Handler messages, and logging with the process name in
 * the tag. onInitContext, onInitHook and onInitHandler store shared state in mContext, mHookAgent
 * and mHandler. Methods such as getCommands, copyFileFromAssets, readFileToBytes(int) and runMdmon
 * read that state, so the setters must run first. Several hook queries cache their first usable
 * answer in static fields and return it on later calls. The hook reply buffers parsed here start
 * with an int result code, where 0 means success, followed by fields specific to each request.
 */
package com.xiaomi.modem;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.os.AsyncResult;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.android.internal.telephony.Phone;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class ModemUtils {
    public static final byte[] EFS_VALUE_ASDIV_73971_OPEN = {0x02, 0x01, 0x01, 0x01,
            0x01, 0x01, 0x01, 0x02, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00};
    public static final byte[] EFS_VALUE_ASDIV_73971_CLOSE = {0x02, 0x02, 0x02, 0x02,
            0x02, 0x02, 0x02, 0x02, 0x02, 0x02, 0x00, 0x00, 0x00, 0x00};
    /**
     * Upper bound on how many leading bytes putByteToBuffer logs one by one, so a long payload
     * yields at most 20 value lines while still being written in full.
     */
    private static int mNvEfsDataPrintMaxNum = 20;
    public static final String EFS_PATH_ASDIV_73971 = "/nv/item_files/mcs/trm/ant_div_switch_master";
    /**
     * Network type labelled "NR_CA" by getTeleNetworkTypeString; it is tested only after every
     * TelephonyManager type in that chain has failed to match.
     */
    public static final int NETWORK_TYPE_NR_CA = 30;
    public static final String PROP_ROOT_TYPE = "ro.debuggable";
    public static final String PROP_ROOT_TYPE_NO = "0";
    public static final String PROP_ROOT_TYPE_YES = "1";
    public static final String PROP_ROOT_TYPE_NULL = "NULL";
    public static final String PROP_RADIO_XIAOMI_HAL_CHIP_ID =
            "ro.vendor.radio.hal_chip_id";
    public static final String PROP_RADIO_XIAOMI_BP_CHIP_ID =
            "ro.vendor.radio.bp_chip_id";
    public static final String PROP_BUILD_VERSION = "ro.build.version.incremental";
    public static final String PROP_BUILD_VERSION_NULL = "";
    public static final String PROP_SMS_AUTO_REG = "persist.radio.autosms";
    public static final String PROP_SMS_AUTO_REG_ON = "enabled";
    public static final String PROP_SMS_AUTO_REG_OFF = "disabled";
    public static final String PROP_WENKONG_FLAG = "persist.vendor.radio.wenkong";
    public static final String PROP_WENKONG_FLAG_ON = "on";
    public static final String PROP_WENKONG_FLAG_OFF = "off";
    public static final String PROP_PRINT_STATS = "persist.vendor.radio.print_stats";
    public static final String PROP_XIAOMI_SSR_WAIT_S = "persist.radio.ssr_wait_s";
    public static final String PROP_MTB_DIAG_DEADLINE = "persist.radio.mtb_diag_deadline";
    public static final String PROP_MTB_DIAG_DEADLINE_DEF = "0";
    public static final String PROP_MI_CHECK_URL_PRINT = "persist.radio.url_check_print";
    public static final String PROP_MI_CHECK_URL_PRINT_ON = "1";
    public static final String PROP_MI_CHECK_URL_PRINT_OFF = "0";
    public static final String PROP_MIRIL_PRINT = "persist.vendor.radio.adb_log_mi";
    public static final String PROP_MIRIL_PRINT_ON = "65535";
    public static final String PROP_MIRIL_PRINT_OFF = "0";
    public static final String PROP_QCRIL_PRINT = "persist.vendor.radio.adb_log_on";
    public static final String PROP_QCRIL_PRINT_ON = "1";
    public static final String PROP_QCRIL_PRINT_OFF = "0";
    /**
     * Same property key as PROP_PRINT_STATS, so setting it changes what getStatsGetPrintFlag
     * reads; that method treats only "1" as on.
     */
    public static final String PROP_HYDRA_AP_PRINT = "persist.vendor.radio.print_stats";
    public static final String PROP_MODEM_AP_PRINT_ON = "1";
    public static final String PROP_MODEM_AP_PRINT_OFF = "2";
    public static final String PROP_DISPLAY_MIPI_CONTROL = "persist.vendor.radio.display_mipi";
    public static final String PROP_DISPLAY_MIPI_CONTROL_ON = "1";
    public static final String PROP_DISPLAY_MIPI_CONTROL_OFF = "0";
    public static final String PROP_DISPLAY_MIPI_CONTROL_INVALID = "2";
    public static final String PROP_NR_ONLY_FLAG = "persist.vendor.radio.nr_only";
    public static final String PROP_NR_ONLY_FLAG_ON = "on";
    public static final String PROP_NR_ONLY_FLAG_OFF = "off";
    public static final String PROP_MODEM_MBN_FEATURE_FLAG =
            "persist.vendor.radio.mbn_feature";
    public static final String PROP_MODEM_STATS_SWITCH =
            "persist.vendor.radio.stats_switch";
    public static final String PROP_MODEM_STATS_SWITCH_ON = "1";
    public static final String PROP_MODEM_STATS_SWITCH_OFF = "0";
    public static final String PROP_MODEM_STATS_SWITCH_INVALID = "2";
    /**
     * Default pattern for the time helpers: 23 characters including milliseconds, applied in the
     * device's default time zone because each SimpleDateFormat here is built without one.
     */
    public static final String DEFAULT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final long MTB_DIAG_DEADLINE_NO_LIMIT = 0;
    public static final String PROP_NTN_LOG_LEVEL = "persist.odm.radio.ntn.log.level";
    public static final String PROP_NTN_LOG_LEVEL_DEFAULT = "default";
    public static final String PROP_NTN_LOG_LEVEL_DEBUG = "2";
    public static final String PROP_NTN_LOG_LEVEL_NULL = "";

    public static final String PROP_CERT_TYPE = "ro.cust.test";
    public static final String PROP_CERT_TYPE_CT = "ct";
    public static final String PROP_CERT_TYPE_CM = "cm";
    public static final String PROP_CERT_TYPE_CU = "cu";
    public static final String PROP_CERT_TYPE_NONE = "none";
    public static final long MTB_DIAG_DEADLINE_LIMIT = -1;
    public static final String PROP_BUILD_TYPE = "ro.build.type";
    public static final String PROP_BUILD_TYPE_USER = "user";
    public static final String PROP_BUILD_TAGS = "ro.build.tags";
    public static final String PROP_BUILD_TAGS_TEST = "test-keys";
    public static final String PROP_BUILD_TAGS_RELE = "release-keys";
    public static final String PROP_BUILD_TAGS_NULL = "NULL";
    public static final String PROP_MODEM_STATS_MASK_KEEP_SWITCH =
            "persist.vendor.radio.stats_mask_keep";
    public static final String PROP_MODEM_STATS_MASK_KEEP_EVENT = "1";
    public static final String PROP_MODEM_STATS_MASK_KEEP_DIAG = "2";
    public static final String PROP_MODEM_STATS_MASK_KEEP_ON = "3";
    public static final String PROP_MODEM_STATS_MASK_KEEP_OFF = "0";
    public static final String PROP_RADIO_BUILD_REGION_VENDOR =
            "ro.vendor.radio.build_region";
    public static final String PROP_MIUI_BUILD_REGION = "ro.miui.build.region";
    public static final String PROP_MIUI_BUILD_REGION_VENDOR =
            "ro.vendor.miui.build.region";
    public static final String PROP_MIUI_BUILD_REGION_DEF = "none";
    public static final String PROP_MIUI_BUILD_REGION_CN = "cn";
    public static final String PROPERTY_DEVICE_NAME = "ro.product.device";
    public static final String PROPERTY_DEVICE_NAME_VENDOR =
            "ro.product.vendor.device";
    public static final String PROP_DEVICE_NAME_K9 = "renoir";
    public static final String PROP_DEVICE_NAME_L2 = "zeus";
    public static final String PROP_DEVICE_NAME_L10 = "ingres";
    public static final String PROP_DEVICE_NAME_L11R = "munch";
    public static final String PROP_DEVICE_NAME_NULL = "NULL";
    public static final String PROP_DEVICE_MOD_NAME_SUFFIX_PRE = "_pre";
    public static final String PROP_DEVICE_MOD_NAME_SUFFIX_DEV = "_dev";
    public static final String PROP_DEVICE_MOD_NAME_SUFFIX_NATIVE = "_native";
    public static final String PROP_DEVICE_MOD_NAME_SUFFIX_STABLE = "_stable";
    public static final String PROP_DEVICE_MOD_NAME_SUFFIX_FACTORY = "_factory";
    public static final String PROP_DEVICE_MOD_NAME_SUFFIX_NULL = "NULL";
    public static final String PROP_BUILD_PROFILE_VENDOR = "ro.vendor.radio.build_profile";
    public static final String PROP_BUILD_PROFILE_FACTORY = "factory";
    public static final String PROP_BUILD_PROFILE_MIUI = "miui";
    public static final String PROP_BUILD_PROFILE_NATIVE = "native";
    public static final String PROP_BUILD_PROFILE_NULL = "NULL";
    public static final String EFS_PATH_ASDIV_73841 =
            "/nv/item_files/mcs/trm/trm_ant_port_override_mode";
    public static final byte EFS_VALUE_ASDIV_73841_CONFIG0 = 0x00;
    public static final byte EFS_VALUE_ASDIV_73841_DYNAMIC_SWITCH = (byte) 0xFF;

    public static final String PROPERTY_DEVICE_INFO_HW = "ro.boot.hwc";
    public static final String PROPERTY_DEVICE_INFO_HW_NULL = "NULL";
    public static final String PROPERTY_DEVICE_INFO_HW_LEVEL = "ro.boot.hwlevel";
    public static final String PROPERTY_DEVICE_INFO_HW_LEVEL_NULL = "NULL";
    public static final String PROPERTY_DEVICE_INFO_HW_LEVEL_MP = "MP";
    public static final String PROPERTY_DEVICE_INFO_SW = "ro.product.mod_device";
    public static final String PROPERTY_DEVICE_INFO_SW_NULL = "NULL";
    /**
     * Read by getPhoneCount(): "dsds" or "dsda" give 2, "tsts" gives 3, and anything else,
     * including an unset property, gives 1.
     */
    private static final String PROPERTY_MULTI_SIM_CONFIG = "persist.radio.multisim.config";
    private static final int MAX_PHONE_COUNT_SINGLE_SIM = 1;
    private static final int MAX_PHONE_COUNT_DUAL_SIM = 2;
    private static final int MAX_PHONE_COUNT_TRI_SIM = 3;
    /**
     * Comma-separated device names; isSupporteSIM tests this text with String.contains, which is a
     * substring test rather than an exact match on one entry.
     */
    public static final String DEVICE_ESIM_SUPPORT_LIST = "diting,nuwa,fuxi,ziyi";
    public static final String PROP_NAME_FACTORY_BUILD = "ro.boot.factorybuild";
    public static final String PROP_NAME_FACTORY_BUILD_NULL = "NULL";
    public static final int RET_FALSE = 0;
    public static final int RET_TRUE = 1;
    public static final int RET_ERROR = 2;
    public static final int RET_NOTHING = 3;
    public static final int RET_DO = 4;
    public static final int SUB_0 = 0;
    public static final int SUB_1 = 1;
    public static final int SUB_ALL = 2;
    /**
     * Subscription bit masks: bit 0 stands for SUB_0 and bit 1 for SUB_1, so SUB_MASK_0_1 (3)
     * selects both; subMaskIsValid accepts only 1, 2 and 3.
     */
    public static final int SUB_MASK_0 = 1;
    public static final int SUB_MASK_1 = 2;
    public static final int SUB_MASK_0_1 = 3;
    public static final int SUB_MASK_ALL = SUB_MASK_0_1;
    public static final String PROP_HOOK_TEMP_PRINT_SWITCH =
            "persist.vendor.radio.hook_tmplog";
    public static final String PROP_PRINT_ON = "1";

    public static final String PROP_PRINT_OFF = "2";
    public static final String PROP_SSR_LEVEL =
            "persist.vendor.ssr.restart_level";
    public static final String PROP_SSR_LEVEL_BAK =
            "persist.vendor.ssr.restart_level_bak";
    public static final String PROP_SSR_LEVEL_ALL_ENABLE = "ALL_ENABLE";
    public static final String PROP_SSR_LEVEL_ALL_DISABLE = "ALL_DISABLE";
    public static final String PROP_SSR_LEVEL_NULL = "";
    /**
     * Computed in int arithmetic as 1000*60*60*24 = 86,400,000, well under Integer.MAX_VALUE, so
     * the product does not overflow before it is widened to long.
     */
    public static final long ONE_DAY_MS = 1000 * 60 * 60 * 24;
    public static final long MTB_DIAG_DEADLINE_INNER_DAY_NUM = 7;
    public static final String PROP_PRINT_IDLE = "0";
    public static final String PROP_SAR_SWITCH_MAIN = "persist.vendor.radio.dynamic_sar";
    public static final String PROP_SAR_SWITCH_MAIN_CLOSE = "0";
    public static final String PROP_SAR_SWITCH_MAIN_OPEN = "2";
    public static final String PROP_SAR_SWITCH_MAIN_DEF = "1";
    public static final String PROP_SAR_LOG_SWITCH =
            "persist.vendor.radio.dynamic_sar_log";
    public static final String PROP_SAR_LOG_SWITCH_CLOSE = "1";
    public static final String PROP_SAR_LOG_SWITCH_OPEN = "3";

    public static final String PROP_DIAG_STATE_DEFAULT = "persist.radio.diag.default";
    public static final String PROP_DIAG_STATE_OPEN = "OPEN";
    public static final String PROP_DIAG_STATE_CLOSE = "CLOSE";
    public static final String PROP_DIAG_STATE_IDLE = "IDLE";

    public static final String PROP_IMS_DEF_STATE = "persist.vendor.radio.ims_state_def";
    public static final String PROP_IMS_DEF_VALUE_DEF = "";
    public static final String PROP_IMS_DEF_VALUE_ON = "1";
    public static final String PROP_IMS_DEF_VALUE_OFF = "0";

    public static final String PROP_USB_CONFIG_NONROOT = "sys.usb.config";
    public static final String PROP_USB_CONFIG_LOW28 = "persist.sys.usb.config";
    public static final String PROP_USB_CONFIG_HIGH28 = "persist.vendor.usb.config";
    public static final String PROP_USB_CONFIG_NULL = "null";

    public static final String PROP_RILD_BC_PRINT_SWITCH =
            "persist.vendor.radio.print_bc";
    public static final String PROP_RILD_PROP_PRINT_SWITCH =
            "persist.vendor.radio.print_prop";
    public static final String PROP_RILD_HOOK_PRINT_SWITCH =
            "persist.vendor.radio.print_hook";

    public static final String PROP_NTN_LOG_LEVEL_VERBOSE = "0";
    public static final String PROP_NTN_LOG_LEVEL_INFO = "1";
    public static final String PROP_NTN_LOG_LEVEL_WARNING = "3";
    public static final String PROP_NTN_LOG_LEVEL_ERROR = "4";

    public static final int OEM_NV_BYTE_LEN = 124;
    public static final int OEM_NV_BYTE_NO_SMS_AUTO_REG = 20;

    /**
     * Base selector for the onGet* helpers that take hexOrDec: where they branch on it they test
     * only for DATA_TYPE_HEX, so any other value, not just 0, means decimal.
     */
    public static final int DATA_TYPE_DECIMALISM = 0;
    public static final int DATA_TYPE_HEX = 1;

    /**
     * Gate for tmpLog: while false, tmpLog drops its message. It starts false, so the many tmpLog
     * traces in the conversion helpers are silent by default.
     */
    private static boolean mTmpLogPrintFlag = false;
    public static final int IMEI_PROTECT_CLOSE_VALUE = 0x12345678;

    public static final int NV_ID_453 = 453;
    public static final int NV_ID_6858 = 6858;
    public static final int NV_ID_6859 = 6859;
    /**
     * uFlag values for onGetStringByDateType: only UNSIGNED_DATA turns on the unsigned rendering
     * of negative decimals, and every other value leaves the signed text.
     */
    public static final int SIGNED_DATA = 0;
    public static final int UNSIGNED_DATA = 1;

    // dms op mode
    public static final int DMS_OP_MODE_NOT_INIT_V01 = -1;
    /**
     * Operating mode numbers as returned by getOperateMode; getOperateModeString attaches a label
     * to each of 0 through 8 and "UNKnown" to anything else, including -1.
     */
    public static final int DMS_OP_MODE_ONLINE_V01 = 0;
    public static final int DMS_OP_MODE_LOW_POWER_V01 = 1;
    public static final int DMS_OP_MODE_FACTORY_TEST_MODE_V01 = 2;
    public static final int DMS_OP_MODE_OFFLINE_V01 = 3;
    public static final int DMS_OP_MODE_RESETTING_V01 = 4;
    public static final int DMS_OP_MODE_SHUTTING_DOWN_V01 = 5;
    public static final int DMS_OP_MODE_PERSISTENT_LOW_POWER_V01 = 6;
    public static final int DMS_OP_MODE_MODE_ONLY_LOW_POWER_V01 = 7;
    public static final int DMS_OP_MODE_NET_TEST_GW_V01 = 8;

    private static final String LOG_TAG = "ModemUtils";
    public static final int COMMON_SWITCH_TYPE_DEF = 2;
    public static final int COMMON_SWITCH_TYPE_ON = 1;
    public static final int COMMON_SWITCH_TYPE_OFF = 0;
    public static final String STR_COMMON_SWITCH_TYPE_DEF = "";
    public static final String STR_COMMON_SWITCH_TYPE_ON = "ON";
    public static final String STR_COMMON_SWITCH_TYPE_OFF = "OFF";
    public static final String PROP_RADIO_OPERATE_MODE =
            "persist.radio.operating_mode";
    /**
     * Cache for getModemHalChipId; -1 means the hook has not been asked yet. Once any other value
     * is stored, it is returned without a new query.
     */
    protected static int mHalChipId = -1;
    /**
     * Overwritten by every isXringHal call with the current property value, so it reflects the
     * last call rather than a one-time read.
     */
    public static boolean mXringHalFlag = false;
    public static final String PROP_XRING_HAL_FLAG = "persist.vendor.radio.xring";

    /**
     * Cache for getModemChipId; -1 means not fetched, and a hook result of -1 makes the next call
     * ask again.
     */
    protected static int mBpChipId = -1;
    /**
     * Cache for getManufacturerId(OemHookAgent); 0 serves both as 'not fetched' and as the
     * no-manufacturer code, so a hook answer of 0 is queried again on every call.
     */
    protected static int mManufacturerId = 0;

    private static final String PROP_RADIO_MANUFACTURER_ID =
            "ro.vendor.radio.manufacturer_id";
    private static final String PROP_RADIO_DEVICE_TYPE = "ro.radio.device_type";
    private static final String PROP_RADIO_DEVICE_TYPE_FOLDABLE = "3";
    private static final String PROP_RADIO_DEVICE_TYPE_PAD = "2";
    private static final String PROP_RADIO_DEVICE_TYPE_PHONE = "1";
    private static final String PROP_RADIO_DEVICE_TYPE_NONE = "0";
    private static final String PROP_RADIO_XIAOMI_MANUFACTURER_ID_XIAOMI = "1";
    private static final String PROP_RADIO_XIAOMI_MANUFACTURER_ID_WENTAI = "2";
    private static final String PROP_RADIO_XIAOMI_MANUFACTURER_ID_LONGQI = "3";
    private static final String PROP_RADIO_XIAOMI_MANUFACTURER_ID_HUAQIN = "4";
    private static final String PROP_RADIO_XIAOMI_MANUFACTURER_ID_ZHONGKE = "5";
    private static final String PROP_RADIO_XIAOMI_MANUFACTURER_ID_NULL = "0";

    public static final int RADIO_DEVICE_TYPE_NONE = 0;
    public static final int RADIO_DEVICE_TYPE_PAD = 2;
    public static final int RADIO_DEVICE_TYPE_PHONE = 1;
    public static final int RADIO_DEVICE_TYPE_FOLDABLE = 3;

    public static final int XIAOMI_MANUFACTURER_ID_XIAOMI = 1;
    public static final int XIAOMI_MANUFACTURER_ID_WENTAI = 2;
    public static final int XIAOMI_MANUFACTURER_ID_LONGQI = 3;
    public static final int XIAOMI_MANUFACTURER_ID_HUAQIN = 4;
    public static final int XIAOMI_MANUFACTURER_ID_ZHONGKE = 5;
    public static final int XIAOMI_MANUFACTURER_ID_NULL = 0;

    public static final int XIAOMI_MODEM_HAL_CHIP_ID_INIT = -1;
    public static final int XIAOMI_MODEM_HAL_CHIP_ID_NULL = 0;
    public static final int XIAOMI_MODEM_HAL_CHIP_ID_SM8350 = 1;
    public static final int XIAOMI_MODEM_HAL_CHIP_ID_SM8450 = 2;
    public static final int XIAOMI_MODEM_HAL_CHIP_ID_SM8550 = 3;
    public static final int XIAOMI_MODEM_HAL_CHIP_ID_SM8650 = 4;
    public static final int XIAOMI_MODEM_HAL_CHIP_ID_ODM = 100;
    public static final int XIAOMI_MODEM_HAL_CHIP_ID_HQ_DE311 = 101;
    public static final int XIAOMI_MODEM_HAL_CHIP_ID_MTK = 1000;

    public static final int XIAOMI_MODEM_BP_CHIP_ID_INIT = -1;
    public static final int XIAOMI_MODEM_BP_CHIP_ID_INVALID = 0;
    public static final int XIAOMI_MODEM_BP_CHIP_ID_QC_SM8350 = 1;
    public static final int XIAOMI_MODEM_BP_CHIP_ID_QC_SM8450 = 2;
    public static final int XIAOMI_MODEM_BP_CHIP_ID_QC_SM8450_DE20 = 3;
    public static final int XIAOMI_MODEM_BP_CHIP_ID_QC_SM8550 = 4;
    public static final int XIAOMI_MODEM_BP_CHIP_ID_QC_SM8650 = 5;
    public static final int XIAOMI_MODEM_BP_CHIP_ID_QC_SM7435 = 6;
    public static final int XIAOMI_MODEM_BP_CHIP_ID_QC_SM8635 = 7;
    public static final int XIAOMI_MODEM_BP_CHIP_ID_QC_SM7635 = 8;
    public static final int XIAOMI_MODEM_BP_CHIP_ID_QC_SM8750 = 9;
    public static final int XIAOMI_MODEM_BP_CHIP_ID_QC_ODM = 100;
    public static final int XIAOMI_MODEM_BP_CHIP_ID_QC_ODM_HQ_DE311 = 101;
    public static final int XIAOMI_MODEM_BP_CHIP_ID_QC_ODM_LQ_DE311 = 102;
    public static final int XIAOMI_MODEM_BP_CHIP_ID_QC_ODM_LQ_CYS10 = 103;
    public static final int XIAOMI_MODEM_BP_CHIP_ID_MTK_START = 1001;
    public static final int XIAOMI_MODEM_BP_CHIP_ID_QC_START = 1;
    private static final int OEM_PROJECT_FLAG_INIT = 0;
    private static final int OEM_PROJECT_FLAG_YES = 1;
    private static final int OEM_PROJECT_FLAG_NO = 2;
    /**
     * Cache for getOemProductFlag: OEM_PROJECT_FLAG_INIT until the hook answers, then YES or NO
     * for the life of the process.
     */
    private static int mOemProjectFlag = OEM_PROJECT_FLAG_INIT;

    public static final String SIM_UNKNOWN = "unknown";
    public static final String PROP_SIM_STATE = "gsm.sim.state";

    public static final int PROP_MODEM_MBN_FEATURE_FLAG_NULL = 0;
    public static final int PROP_MODEM_MBN_SELFREPARING_ON = 0x20;
    /**
     * 0xFFDF is 0xFFFF with the 0x20 bit cleared, so ANDing a 16-bit flag word with it clears
     * exactly the bit PROP_MODEM_MBN_SELFREPARING_ON sets; for example 0x23 & 0xFFDF = 0x03.
     */
    public static final int PROP_MODEM_MBN_SELFREPARING_OFF = 0xffDF;
    /**
     * Single-bit flags from 0x01 to 0x10, distinct from each other and from 0x20, so several can
     * be ORed into one value and tested with AND.
     */
    public static final int PROP_MODEM_MBN_UPDATE_FLAG_HW = 0x01;
    public static final int PROP_MODEM_MBN_UPDATE_FLAG_SW = 0x02;
    public static final int PROP_MODEM_MBN_UPDATE_FLAG_MBN_LIST_SIZE = 0x04;
    public static final int PROP_MODEM_MBN_SIM_HW_AUTO_SELECT_DISABLE = 0x08;
    public static final int PROP_MODEM_MBN_UPDATE_RFS_PATH_DISCOVER = 0x10;

    public static final String BUNDLE_RETURN_VAL = "RETURN_VAL";
    /**
     * Shared hook agent, set by onInitHook and replaced by onModemNtnLogSet with
     * OemHookAgent.getHook(); runMdmon, onModemDiagIsOpen and onModemNtnLogIsOpen return early
     * while it is null.
     */
    public static OemHookAgent mHookAgent;
    /**
     * Application context from onInitContext; log uses it to name the process, and
     * readFileToBytes(int), copyFileFromAssets and getCommands use it to reach resources and
     * assets.
     */
    public static Context mContext;
    protected static Handler mHandler;
    /**
     * Process name cached by getCurProcessName after the first successful lookup; while it is
     * null, every log call repeats the lookup.
     */
    private static String mProcessName = null;
    /**
     * Pid cached by getCurProcessPid; -1 means it has not been read yet.
     */
    private static int mProcessPid = -1;

    public static final int MODEM_STATS_DATA_INVALID = 0xffff;
    public static final int MODEM_STATS_DATA_INVALID_1 = -1;
    public static final float MODEM_STATS_DATA_INVALID_2 = -1.0F;
    public static final long MODEM_STATS_DATA_INVALID_6 = Long.MAX_VALUE;
    public static final float MODEM_STATS_DATA_INVALID_4 = 255.0F;
    public static final int MODEM_STATS_DATA_INVALID_3 = 0xff;
    public static final int MODEM_STATS_DATA_INVALID_5 = -1;

    public static final String BC_ACTION_SHUTDOWN =
            "android.intent.action.ACTION_SHUTDOWN";
    /**
     * Stores the context used by log for its process-name tag and by the resource and asset
     * helpers; until this runs, log tags show the default name "Unknown".
     */
    public static void onInitContext(Context cnt) {
        mContext = cnt;
        log("onInitContext, mContext = " + mContext);
    }

    /**
     * Stores the agent used by runMdmon and the diag and NTN log checks; the other hook-based
     * methods take their agent as a parameter instead.
     */
    public static void onInitHook(OemHookAgent hook) {
        log("onInitHook, hook = " + hook);
        mHookAgent = hook;
    }

    /**
     * Stores the handler in mHandler; the send and obtain helpers below take their Handler as a
     * parameter and do not read this field.
     */
    public static void onInitHandler(Handler hdl) {
        log("onInitHandler, hdl = " + hdl);
        mHandler = hdl;
    }

    /**
     * Expects a buffer still in write mode: flip sets the limit to the current position and the
     * position to 0, so after putting 6 bytes into a 16-byte buffer the result has length 6. The
     * buffer's position equals its limit afterwards.
     */
    public static byte[] bufferToBytes(ByteBuffer buffer) {
        if (buffer == null) {
            log("buffer is null, bufferToBytes do nothing");
            return null;
        }

        buffer.flip();

        int len = buffer.remaining();
        log("bufferToBytes, len = " + len);

        byte[] value = new byte[len];
        buffer.get(value);

        return value;
    }

    /**
     * Wraps value without copying, so later writes through the buffer change the array and the
     * other way round; native order is set for multi-byte reads.
     */
    public static ByteBuffer bytesToBuffer(byte[] value) {
        if (value == null) {
            log("bytes is null, bytesToBuffer do nothing");
            return null;
        }

        ByteBuffer buffer = ByteBuffer.wrap(value);
        buffer.order(ByteOrder.nativeOrder());

        return buffer;
    }

    /**
     * Runs command as a child process and returns its standard output as text, or "" if starting
     * the process or waiting for it fails. Standard error is not read.
     */
    public static String exeAdbCmd(String command) {
        log("exeAdbCmd command: " + command);

        String output;

        try {
            // exec splits the command on whitespace and runs it without a shell, so quotes, pipes
            // and redirections reach the program as literal arguments.
            Process process = Runtime.getRuntime().exec(command);
            // Closing standard input at once tells the child it will get no input.
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            int read;
            char[] buffer = new char[4096];
            StringBuffer outputBuffer = new StringBuffer();

            // Reads to end of stream before waitFor, which keeps the child from blocking on a full
            // output pipe while this thread waits for it to exit.
            while ((read = reader.read(buffer)) > 0) {
                outputBuffer.append(buffer, 0, read);
            }

            reader.close();

            process.waitFor();
            process.getErrorStream().close();
            process.destroy();

            output = outputBuffer.toString();

            log("outputStr: " + output);

            return output;
        } catch (IOException e) {
            log("RuntimeException: " + e);
            e.printStackTrace();
        } catch (InterruptedException e) {
            log("InterruptedException: " + e);
            e.printStackTrace();
        }

        // Empty output on failure, so callers that search the output, such as onModemDiagIsOpen,
        // see no match.
        return "";
    }

    /**
     * Starts /system/xbin/su and writes command and then exit to its standard input, so the shell
     * runs the command and ends. With isWait true it waits for the shell and returns null; with
     * isWait false it returns the running process at once. It also returns null when starting or
     * waiting fails.
     */
    public static Process rootExecProgram(String command, boolean isWait) {
        try {
            Process process = Runtime.getRuntime().exec("/system/xbin/su");
            OutputStream os = process.getOutputStream();
            DataOutputStream dos = new DataOutputStream(os);

            String cmdAll = "";
            cmdAll += command;

            log("rootExecProgram command: " + cmdAll);
            dos.writeBytes(cmdAll + "\n");
            dos.flush();
            dos.writeBytes("exit\n");
            dos.flush();

            if (isWait) {
                process.waitFor();
            } else {
                log("process: " + process);
                return process;
            }
        } catch (IOException e) {
            log("RuntimeException: " + e);
            e.printStackTrace();
        } catch (InterruptedException e) {
            log("InterruptedException: " + e);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Wraps the response bytes of an AsyncResult in a native-order buffer, or returns null when
     * the result is missing or carries an exception. ar.result must be a byte[]; any other type
     * throws ClassCastException. Unlike the rest of the class this is an instance method.
     */
    public ByteBuffer getByteBufferFromAR(AsyncResult ar) {
        if (ar == null) {
            log("getByteBufferFromAR, ar is null");
            return null;
        }

        if (ar.exception != null) {
            log("getByteBufferFromAR, ar.exception" + ar.exception);
            return null;
        }

        if (ar.result == null) {
            log("getByteBufferFromAR, Null Response");
            return null;
        }

        byte[] bytes = (byte[])ar.result;
        ByteBuffer bRet = ByteBuffer.wrap(bytes);
        bRet.order(ByteOrder.nativeOrder());

        return bRet;
    }

    /**
     * Drops every zero byte from the string's encoded form, not only trailing ones, and decodes
     * the rest as UTF-8, so "ab\0\0c" becomes "abc". Returns "" for null, empty or all-zero input,
     * and null when the remaining bytes are not valid UTF-8.
     */
    public static String trimZero(String str) {
        if (str == null) {
            log("trimZero, str is null, will set empty sting");
            return "";
        }

        int len = 0;
        // getBytes uses the platform default charset and byteBufferToString decodes as UTF-8; the
        // two agree on Android, where the default charset is UTF-8.
        byte[] byteStr = str.getBytes();
        len = byteStr.length;

        if (len <= 0) {
            log("trimZero, len <= 0, will set empty sting");
            return "";
        }

        int countByte = 0;

        // First pass counts the non-zero bytes so the copy array gets exactly that size.
        for (int i = 0; i < len; i++) {
            if (byteStr[i] != 0) {
                countByte++;
            }
        }

        if (countByte <= 0) {
            log("trimZero, all zero, will set empty sting");
            return "";
        }

        byte[] newByteStr = new byte[countByte];
        int j = 0;

        for (int i = 0; i < len; i++) {
            if (byteStr[i] != 0) {
                newByteStr[j] = byteStr[i];
                j++;
            }
        }

        ByteBuffer buffer = ByteBuffer.wrap(newByteStr);
        buffer.order(ByteOrder.nativeOrder());

        return byteBufferToString(buffer);
    }

    /**
     * Decodes the buffer's remaining bytes as UTF-8 and returns null on a malformed sequence.
     * decode consumes them, and the flip that follows keeps the old limit and moves the position
     * back to 0, so a later read starts at the buffer's beginning, even before where decoding
     * began.
     */
    public static String byteBufferToString(ByteBuffer buffer) {
        String str;

        try {
            CharBuffer charBuffer =
                    Charset.forName("UTF-8").newDecoder().decode(buffer);
            buffer.flip();
            str = charBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            log("byteBufferToString Exception: " + e);
            return null;
        }

        return str;
    }

    /**
     * Decodes the whole array as UTF-8 through byteBufferToString; null input or invalid UTF-8
     * gives null.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            log("bytesToString, bytes is null");
            return null;
        } else {
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            buffer.order(ByteOrder.nativeOrder());

            return ModemUtils.byteBufferToString(buffer);
        }
    }

    /**
     * Writes the first len bytes of value into buf at its position. len must not exceed
     * value.length (otherwise ArrayIndexOutOfBoundsException) nor buf.remaining() (otherwise
     * BufferOverflowException); when either is thrown, the bytes already put stay in buf. Returns
     * false only for a null argument or len <= 0.
     */
    public static boolean putByteToBuffer(ByteBuffer buf, byte[] value, int len) {
        log("putByteToBuffer, len: " + len);

        if (value == null) {
            log("putByteToBuffer, value is null");
            return false;
        }

        if (buf == null) {
            log("putByteToBuffer, buf is null");
            return false;
        }

        if (len <= 0) {
            log("len can not <= 0");
            return false;
        }

        for (int i = 0; i < len; i++) {
            buf.put(value[i]);
        }

        // Logs at most mNvEfsDataPrintMaxNum (20) values, after all len bytes have already been
        // written.
        for (int i = 0; (i < mNvEfsDataPrintMaxNum) && (i < len); i++) {
            log("value[" + i + "] = " + value[i]);
        }

        return true;
    }

    /**
     * Shows a short toast when both arguments are non-null. Toast.makeText needs a thread with a
     * Looper; the exception it throws otherwise is caught and only logged.
     */
    public static void showToast(Context cnt, String str) {
        try {
            if (cnt != null && str != null) {
                Toast.makeText(cnt, str, Toast.LENGTH_SHORT).show();
                log("Success to show toast: " + str);

            } else {
                log("context is null, fail to show toast: " + str);
            }
        } catch (Exception e) {
            log("Fail to show toast: " + str);
            log("showToast, Exception = " + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the resource string, or null when cnt is null. An unknown resId makes getString
     * throw Resources.NotFoundException, which is not caught here.
     */
    public static String getStringFromResources(Context cnt, int resId) {
        String str = null;

        if (cnt != null) {
            str = cnt.getResources().getString(resId);
            log("Success to getString: " + str);

        } else {
            log("context is null, fail to getString for resId: " + resId);
        }

        return str;
    }

    /**
     * Broadcasts Intent.ACTION_REBOOT with the extras nowait=1, interval=1 and window=0; the
     * method only sends the broadcast and gets nothing back to confirm a reboot, and a null
     * context is just logged.
     */
    public static void rebootSystem(Context cnt) {
        if (cnt != null) {
            Intent intent = new Intent(Intent.ACTION_REBOOT);
            intent.putExtra("nowait", 1);
            intent.putExtra("interval", 1);
            intent.putExtra("window", 0);
            cnt.sendBroadcast(intent);

        } else {
            log("context is null, fail to rebootSystem");
        }
    }

    /**
     * Subsystems for runMdmon: SUBSYS_MODEM restarts the modem subsystem, SUBSYS_MODEM_ALL
     * restarts all modem subsystems.
     */
    public static final int SUBSYS_MODEM = 0;
    public static final int SUBSYS_MODEM_ALL = 1;

    /**
     * Restarts the modem through the hook's SSR requests, with the manual SSR reason 0x80000001
     * (MtbUtils.XIAOMI_SSR_FOR_MTB_MANUAL_SSR): SUBSYS_MODEM sends EVENT_OEMHOOK_MODEM_SSR and
     * SUBSYS_MODEM_ALL sends EVENT_OEMHOOK_SSR_BY_ERROR_FATAL. Any other value does nothing.
     */
    public static void runMdmon(int subsys) {
        log("runMdmon, subsys = " + subsys);

        if (mHookAgent == null) {
            log("runMdmon, mHookAgent is null");
            return;
        }

        ByteBuffer buf = null;
        if (SUBSYS_MODEM == subsys) {
            buf = mHookAgent.onHookCommonMsgSync(OemHookAgent.EVENT_OEMHOOK_MODEM_SSR, 0x80000001);
        } else if (SUBSYS_MODEM_ALL == subsys) {
            buf = mHookAgent.onHookCommonMsgSync(OemHookAgent.EVENT_OEMHOOK_SSR_BY_ERROR_FATAL, 4, 0x80000001);
        } else {
            log("runMdmon, invalid subsys");
            return;
        }

        // A null reply is only logged; the method returns nothing, so callers cannot tell whether
        // the request went through.
        if (buf == null) {
            log("runMdmon, buf is null");
        }
    }

    public static String getIpStringByApnType(LinkProperties link) {
        if (link == null) {
            log("getIpStringByApnType, link is null");
            return null;
        }

        String ret = null;

        for (LinkAddress address : link.getLinkAddresses()) {
            if (ret != null) {
                ret += "/";
            } else {
                ret = "";
            }

            String shortStr = "" + address.getAddress();

            if (shortStr.length() > 0) {
                // InetAddress.toString returns "hostname/literal"; dropping the first character
                // removes the "/" when the address has no host name.
                shortStr = shortStr.substring(1);
            }

            ret += shortStr;
        }

        return ret;
    }

    public static String getIpStringByApnType(Phone phone, String apnType) {
        if (phone == null) {
            log("getIpStringByApnType, phone is null");
            return null;
        }

        if (apnType == null) {
            log("getIpStringByApnType, apnType is null");
            return null;
        }

        return null;
    }

    /**
     * Builds year.month.day.hour.minute.second from the default-zone calendar without zero
     * padding, moving the month from 0-based to 1-based, so a single-digit month or minute shows
     * one digit.
     */
    public static String getCurrentTimeString() {
        Calendar cal = Calendar.getInstance();

        String ret = cal.get(Calendar.YEAR) + "." + (cal.get(Calendar.MONTH) + 1)
                + "." + cal.get(Calendar.DAY_OF_MONTH) + "."
                + cal.get(Calendar.HOUR_OF_DAY) + "." + cal.get(Calendar.MINUTE)
                + "." + cal.get(Calendar.SECOND);

        return ret;
    }

    public static Date getCurrentTimeWithData(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(System.currentTimeMillis());

        return date;
    }

    /**
     * Returns the current time as a Date; getCurrentTimeWithLong takes its millisecond value.
     */
    public static Date getCurrentTimeWithData() {
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_TIME_FORMAT);
        Date date = new Date(System.currentTimeMillis());

        return date;
    }

    public static long getCurrentTimeWithLong() {
        return timeDateToLong(getCurrentTimeWithData());
    }

    /**
     * Returns System.currentTimeMillis() by way of a Date, the same value getCurrentTimeWithLong
     * gives.
     */
    public static long getCurrentTimeWithLongEx() {
        return timeDateToLong(new Date(System.currentTimeMillis()));
    }

    public static Date timeLongToDate(long ltime) {
        return new Date(ltime);
    }

    /**
     * Formats epoch milliseconds with the given SimpleDateFormat pattern in the default time zone;
     * an invalid pattern throws IllegalArgumentException.
     */
    public static String timeLongToString(long ltime, String format) {
        return timeDateToString(timeLongToDate(ltime), format);
    }

    public static String timeLongToString(long ltime) {
        return timeLongToString(ltime, DEFAULT_TIME_FORMAT);
    }


    /**
     * Gives the same text as timeLongToString(ltime): the GregorianCalendar round trip returns the
     * same instant it was given.
     */
    public static String timeLongToStringEx(long ltime) {
        Date date = new Date(ltime);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);

        SimpleDateFormat format1 = new SimpleDateFormat(DEFAULT_TIME_FORMAT);

        return format1.format(gc.getTime());
    }

    public static String timeDateToString(Date datetime, String format) {
        SimpleDateFormat sf = new SimpleDateFormat(format);

        return sf.format(datetime);
    }

    public static String timeDateToString(Date datetime) {
        return timeDateToString(datetime, DEFAULT_TIME_FORMAT);
    }

    public static long timeDateToLong(Date datetime) {
        return datetime.getTime();
    }

    public static long timeStringToLong(String strTime) {
        return timeStringToLong(strTime, DEFAULT_TIME_FORMAT);
    }

    /**
     * Parses strTime with format in the default time zone and returns epoch milliseconds. On a
     * parse failure it logs and returns 0, which callers cannot tell apart from the epoch itself.
     */
    public static long timeStringToLong(String strTime, String format) {
        long date = 0;

        try {
            SimpleDateFormat sf = new SimpleDateFormat(format);
            date = timeDateToLong(sf.parse(strTime));
        } catch (Exception e) {
            log("timeStringToLong, Exception = " + e);
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Renders each byte as two lowercase hex digits, high nibble first, so {0x0A, 0xFF} gives
     * "0aff"; null in gives null out.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null)
            return null;

        StringBuilder sb =
                new StringBuilder(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            // The shift sign-extends negative bytes and the mask keeps only one nibble: 0xF0 (-16)
            // >> 4 is -1, and -1 & 0x0f is 15, giving 'f'.
            sb.append("0123456789abcdef".charAt((bytes[i] >> 4) & 0x0f));
            sb.append("0123456789abcdef".charAt(bytes[i] & 0x0f));
        }

        return sb.toString();
    }

    /**
     * Returns the primary external storage path with a trailing "/", so callers can append a file
     * name directly.
     */
    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().toString()
                + "/";
    }

    /**
     * True when ro.build.type equals "user"; an unset property also counts as a user build because
     * "user" is the default.
     */
    public static boolean isUserBuild() {
        String value = android.os.SystemProperties.get("ro.build.type", "user");
        boolean ret = TextUtils.equals(value, PROP_BUILD_TYPE_USER);
        log("isUserBuild, ret = " + ret);

        return ret;
    }

    /**
     * Converts spaces to &nbsp; and newlines to <br /> and nothing else; '<', '>' and '&' pass
     * through unchanged.
     */
    public static String toHtmlFormat(String raw) {
        if (raw == null) {
            return raw;
        }

        raw = raw.replace(" ", "&nbsp;");
        raw = raw.replace("\n", "<br />");

        return raw;
    }

    /**
     * Wraps raw in a bold font element of the given color; a null raw or color returns raw
     * unchanged.
     */
    public static String toHtmlFormatColor(String raw, String color) {
        if (raw == null) {
            return raw;
        }

        if (color == null) {
            return raw;
        }

        raw = "<font color='" + color + "'><b>" + raw + "</b></font>";

        return raw;
    }

    /**
     * Same as toHtmlFormatColor with an extra <big> element inside the bold one.
     */
    public static String toHtmlFormatBigAndColor(
            String raw, String color) {
        if (raw == null) {
            return raw;
        }

        if (color == null) {
            return raw;
        }

        raw = "<font color='" + color + "'><b><big>" + raw
                + "</big></b></font>";

        return raw;
    }

    /**
     * Blocks the calling thread for ms milliseconds. An interrupt ends the sleep early and is only
     * logged; Thread.sleep clears the interrupt status when it throws, so callers cannot see it
     * afterwards.
     */
    public static void sleep(int ms) {
        log("Sleep, ms = " + ms);

        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            log("Sleep failed");
        }
    }

    /**
     * Removes the element at idx by walking the list's iterator, so it works for any List whose
     * iterator supports remove. An idx outside 0..size-1 is logged and ignored. Each element
     * visited on the way is cast to String.
     */
    public static void removeStringListAt(List strList, int idx) {
        if (strList == null) {
            log("removeStringListAt, strList is null");
            return;
        }

        if (idx < 0) {
            log("removeStringListAt, idx is invalid, idx = "
                    + idx + ", size = " + strList.size());
            return;
        } else if (idx >= strList.size()) {
            log("removeStringListAt, idx is invalid, idx = "
                    + idx + ", size = " + strList.size());
            return;
        }

        int i = 0;
        Iterator itor = strList.iterator();

        while (itor.hasNext()) {
            String str = (String)itor.next();

            if (i == idx) {
                itor.remove();

                break;
            }

            i++;
        }
    }

    /**
     * Builds "key<split>value" pairs for each key in strList whose value in strMap is non-null, in
     * list order and joined by split: list ["a","b"], map {a=1} and split "," give "a,1". Returns
     * null when any argument is null and "" when no key matches. getMapAndListByString reads this
     * format back.
     */
    public static String getStringByMapAndList(
            HashMap strMap, List strList, String split) {
        String ret = null;

        if (split == null) {
            log("getStringByMapAndList, split is null");
            return null;
        }

        if (strMap == null) {
            log("getStringByMapAndList, strMap is null");
            return null;
        }

        if (strList == null) {
            log("getStringByMapAndList, strList is null");
            return null;
        }

        ret = "";

        for (int i = 0; i < strList.size(); i++) {
            if (strMap.get(strList.get(i)) != null) {
                // A separator goes before every pair except the first, which is detected by ret
                // still being empty.
                if (!"".equals(ret)) {
                    ret += split;
                }

                ret += (String)strList.get(i);
                ret += split;
                ret += (String)strMap.get(strList.get(i));
            }
        }

        return ret;
    }

    /**
     * Splits strAll by the regular expression split, trims the pieces and drops empty ones, then
     * reads them as key, value, key, value: "a, 1, b, 2" with "," adds a and b to strList and maps
     * a to 1 and b to 2. An odd piece count adds nothing. A repeated key is listed twice while the
     * map keeps the last value.
     */
    public static void getMapAndListByString(String strAll,
            HashMap strMap, List strList, String split) {
        if (split == null) {
            log("getMapAndListByString, split is null");
            return;
        }
        if (strAll == null) {
            log("getMapAndListByString, strAll is null");
            return;
        }
        if (strMap == null) {
            log("getMapAndListByString, strMap is null");
            return;
        }
        if (strList == null) {
            log("getMapAndListByString, strList is null");
            return;
        }

        String[] strArryAll =
                getStrArrayBySplitWithoutSpace(strAll, split);

        if (strArryAll == null) {
            log("getMapAndListByString, strArryAll is null");
            return;
        }
        if ((strArryAll.length % 2) != 0) {
            log("getMapAndListByString, strArryAll.length = "
                    + strArryAll.length + ", should be even number");
            return;
        }

        // Pairs are read two at a time; the even-count check above keeps i + 1 inside the array.
        for (int i = 0; i < strArryAll.length; i += 2) {
            strList.add(strArryAll[i]);

            strMap.put(strArryAll[i], strArryAll[i + 1]);
        }
    }

    /**
     * Linear search with String.equals; a null list or str gives false.
     */
    public static boolean findStringList(ArrayList list, String str) {
        if (list == null) {
            log("findStringList, list is null");
            return false;
        }

        if (str == null) {
            log("findStringList, str is null");
            return false;
        }

        int count = list.size();

        for (int i = 0; i < count; i++) {
            if (str.equals(list.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds str only when no equal element is present, so a list grown only through this method
     * holds each string once.
     */
    public static void addStringListWithNoRepeat(ArrayList list,
            String str) {
        if (list == null) {
            log("addStringListWithNoRepeat, list is null");
            return;
        }

        if (str == null) {
            log("addStringListWithNoRepeat, str is null");
            return;
        }

        if (!findStringList(list, str)) {
            list.add(str);
        }
    }

    /**
     * Adds each entry of arrStr in order through the single-string overload; null entries are
     * skipped and repeats within arrStr collapse to one.
     */
    public static void addStringListWithNoRepeat(
            ArrayList list, String[] arrStr) {
        if (list == null) {
            log("addStringListWithNoRepeat, list is null");
            return;
        }

        if (arrStr == null) {
            log("addStringListWithNoRepeat, arrStr is null");
            return;
        }

        for (String tmpStr : arrStr) {
            addStringListWithNoRepeat(list, tmpStr);
        }
    }

    /**
     * Appends every element of list2 to list1 in order, keeping duplicates; a null list on either
     * side does nothing.
     */
    public static void addStringList(ArrayList list1, ArrayList list2) {
        if (list1 == null) {
            return;
        }

        if (list2 == null) {
            return;
        }

        for (int i = 0; i < list2.size(); i++) {
            list1.add(list2.get(i));
        }
    }

    /**
     * Appends str unless it or list is null; duplicates are allowed, unlike
     * addStringListWithNoRepeat.
     */
    public static void addStringList(ArrayList list, String str) {
        if (list == null) {
            return;
        }

        if (str == null) {
            return;
        }

        list.add(str);
    }

    /**
     * Counts non-overlapping occurrences by cutting strBase after each match: countString("aaaa",
     * "aa") is 2, not 3. A null argument gives 0.
     */
    public static int countString(String strBase, String strCount) {
        int count = 0;

        if (strCount == null) {
            return 0;
        }

        if (strBase == null) {
            return 0;
        }

        while (strBase.contains(strCount)) {
            strBase = strBase.substring(strBase.indexOf(strCount)
                    + strCount.length());
            count++;
        }

        return count;
    }

    /**
     * Exact-match search that skips null elements; apart from that it answers like isInStringList
     * and findStringList.
     */
    public static boolean isInStringListEx(ArrayList list, String str) {
        if (null == list) {
            return false;
        }

        if (null == str) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            if (null == list.get(i)) {
                continue;
            }
            if (((String)list.get(i)).equals(str)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when some element equals str; equals is called on str, so null elements compare as
     * unequal instead of throwing.
     */
    public static boolean isInStringList(ArrayList list, String str) {
        if (list == null) {
            return false;
        }

        if (str == null) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            if (str.equals(list.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when str contains any element as a substring: "abc" with list ["x", "bc"] gives true.
     */
    public static boolean stringContainStringList(ArrayList list, String str) {
        if (list == null) {
            return false;
        }

        if (str == null) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            if (str.contains((CharSequence)list.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * The reverse test: true when some non-null element contains str, for example list ["abc"]
     * with str "bc".
     */
    public static boolean stringListContainsString(
            ArrayList list, String str) {
        if (list == null) {
            return false;
        }

        if (str == null) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            if (null == list.get(i)) {
                continue;
            }

            if (((String)list.get(i)).contains(str)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies the list into a String array of the list's size; toArray fills that array because it
     * is exactly large enough. A non-String element throws ArrayStoreException.
     */
    public static String[] stringListToStringArray(ArrayList list) {
        if (list == null) {
            return null;
        }

        String[] arrStr = null;

        arrStr = new String[list.size()];
        arrStr = (String[])list.toArray(arrStr);

        return arrStr;
    }

    /**
     * Copies the array into a new raw ArrayList in the same order, null entries included.
     */
    public static ArrayList stringArrayToStringList(String[] strArray) {
        if (strArray == null) {
            return null;
        }

        ArrayList strList = new ArrayList();

        for (int i = 0; i < strArray.length; i++) {
            strList.add(strArray[i]);
        }

        return strList;
    }

    /**
     * Array form of getStringListBySplitWithoutSpace; null when either argument is null.
     */
    public static String[] getStrArrayBySplitWithoutSpace(
            String strSrc, String strSplit) {
        return stringListToStringArray(
                getStringListBySplitWithoutSpace(strSrc, strSplit));
    }

    /**
     * Splits strSrc with String.split, so strSplit is a regular expression and "." or "|" must be
     * escaped to mean the literal character. Each piece is trimmed and empty pieces are dropped,
     * so " a ;; b " split by ";" gives [a, b].
     */
    public static ArrayList getStringListBySplitWithoutSpace(
            String strSrc, String strSplit) {
        if (strSrc == null) {
            log("getStringListBySplitWithoutSpace, strSrc is null");
            return null;
        }

        if (strSplit == null) {
            log("getStringListBySplitWithoutSpace, strSplit is null");
            return null;
        }

        String[] arrStr = strSrc.split(strSplit);

        ArrayList strResult = new ArrayList();

        for (int i = 0; i < arrStr.length; i++) {
            String str = arrStr[i].trim();

            if (!"".equals(str)) {
                strResult.add(str);
            }
        }

        return strResult;
    }

    /**
     * Joins strSrc with strSplit between elements. The array must hold at least one element, since
     * strSrc[0] is read before the loop; null elements appear as "null".
     */
    public static String getStringBySplit(String[] strSrc, String strSplit) {
        if (strSrc == null) {
            log("getStringBySplit, strSrc is null");
            return null;
        }

        if (strSplit == null) {
            log("getStringBySplit, strSplit is null");
            return null;
        }

        int len = strSrc.length;
        String strResult = strSrc[0];

        for (int i = 1; i < len; i++) {
            strResult = strResult + strSplit + strSrc[i];
        }

        return strResult;
    }

    /**
     * Splits strSrc by strSplit (a regular expression), drops every piece equal to strRemove and
     * joins the rest with ";" whatever strSplit was: ("a;b;c", "b", ";") gives "a;c". Returns null
     * when strSrc or strSplit is null.
     */
    public static String removeStringBySplit(
            String strSrc, String strRemove, String strSplit) {
        String[] arrStr = null;

        arrStr = getStrArrayBySplitWithoutSpace(strSrc, strSplit);

        if (arrStr == null) {
            log("removeStringBySplit, getStrArrayBySplitWithoutSpace fail");
            return null;
        }

        String strResult = "";
        int count = arrStr.length;

        for (int i = 0; i < count; i++) {
            String str = arrStr[i];

            if (str == null) {
                continue;
            }

            if (str.equals(strRemove)) {
                continue;
            }

            if (!"".equals(strResult)) {
                strResult += ";";
            }

            strResult += arrStr[i];
        }

        return strResult;
    }

    /**
     * Puts strSrc in front of strDest with ";" between them, or returns strSrc alone when strDest
     * is null or empty: ("b;c", "a", ";") gives "a;b;c".
     */
    public static String addStringFrontBySplit(
            String strDest, String strSrc, String strSplit) {
        String strDestTmp = strDest;

        if (strDestTmp == null || "".equals(strDestTmp)) {
            strDestTmp = strSrc;
        } else {
            strDestTmp = strSrc + ";" + strDestTmp;
        }

        return strDestTmp;
    }

    /**
     * Parses a hex string into a 20-byte native-order buffer, least significant byte first: pairs
     * of digits are taken from the right end, and an odd leading digit becomes a byte of its own.
     * On a little-endian device a following getInt or getLong therefore reads the number the
     * string spells. Returns null when str is null or a chunk is not hex.
     */
    public static ByteBuffer getHexDataBufferFromString(
            String str, boolean bPrint) {
        if (str == null) {
            log("getHexDataBufferFromString, str is null");
            return null;
        }

        String strTmp = str.trim();

        // Fixed capacity of 20 bytes: at most the last 40 hex digits are kept, and unused bytes
        // are zero-filled below.
        byte[] value = new byte[20];
        int lenStr = strTmp.length();
        int i = 0;
        int j = 0;

        // Parse two hex digits at a time from the end; the last chunk may be shorter
        while (true) {
            String byteStr;

            // Trace for "1A2B3" (length 5): i=0 takes "B3", i=2 takes "A2", and i=4 falls to the
            // else branch and takes "1", so the bytes are B3 A2 01 followed by zeros.
            if ((i + 2) < lenStr) {
                byteStr = strTmp.substring(lenStr - 2 - i, lenStr - i);

                if (bPrint)
                    tmpLog("byteStr = " + byteStr);
            } else {
                // The last chunk runs from index 0, so it holds one digit for an odd length and
                // two for an even one; an empty string yields "" here, which valueOf rejects.
                byteStr = strTmp.substring(0, lenStr - i);

                if (bPrint)
                    tmpLog("end, byteStr = " + byteStr);
            }

            int iVal = 0;
            byte bVal = 0;
            try {
                iVal = Integer.valueOf(byteStr, 16).intValue();
            } catch (NumberFormatException e) {
                log("NumberFormatException, str = " + str);
                log("NumberFormatException: " + e);
                e.printStackTrace();
                return null;
            } catch (ArithmeticException e) {
                log("ArithmeticException, str = " + str);
                log("ArithmeticException: " + e);
                e.printStackTrace();
                return null;
            }

            // The cast keeps the low 8 bits; a chunk of at most two digits fits in them, so "FF"
            // (255) becomes byte -1.
            bVal = (byte)iVal;

            if (bPrint)
                tmpLog("bVal[" + j + "] = " + bVal + ", iVal = "
                    + iVal + ", byteStr = " + byteStr);

            value[j] = bVal;

            j++;

            // Stops after the chunk that reached the start of the string, or once 20 bytes are
            // filled even if digits remain to the left.
            if (((i + 2) >= lenStr) || (j >= value.length)) {
                break;
            }

            i += 2;
        }

        byte bVal = 0;
        while (j < value.length) {
            value[j] = bVal;

            j++;
        }

        ByteBuffer buffer = ByteBuffer.wrap(value);
        buffer.order(ByteOrder.nativeOrder());

        return buffer;
    }

    /**
     * Reads one value at the buffer's position and advances it; failValue is returned only for a
     * null buffer, while too few remaining bytes throw BufferUnderflowException. The sibling
     * getters below follow the same rule in the buffer's byte order.
     */
    public static byte getByte(ByteBuffer buffer, byte failValue) {
        byte val = failValue;

        if (buffer != null) {
            val = buffer.get();
        }

        return val;
    }

    public static short getShort(ByteBuffer buffer, short failValue) {
        short val = failValue;

        if (buffer != null) {
            val = buffer.getShort();
        }

        return val;
    }

    public static int getInt(ByteBuffer buffer, int failValue) {
        int val = failValue;

        if (buffer != null) {
            val = buffer.getInt();
        }

        return val;
    }

    public static long getLong(ByteBuffer buffer, long failValue) {
        long val = failValue;

        if (buffer != null) {
            val = buffer.getLong();
        }

        return val;
    }

    public static float getFloat(ByteBuffer buffer, float failValue) {
        float val = failValue;

        if (buffer != null) {
            val = buffer.getFloat();
        }

        return val;
    }

    public static double getDouble(ByteBuffer buffer, double failValue) {
        double val = failValue;

        if (buffer != null) {
            val = buffer.getDouble();
        }

        return val;
    }

    /**
     * Renders every byte as two uppercase hex digits and inserts split before each new group of
     * step bytes: {1, 2, 3} with step 2 and " " gives "0102 03". A step of 0 or a null split gives
     * no separators.
     */
    public static String getString(
            byte[] value, int step, String split) {
        String str = "";

        if (value == null) {
            return str;
        }

        for (int i = 0; i < value.length; i++) {
            if ((i != 0) && (step != 0) && ((i % step) == 0)) {
                if (split != null) {
                    str += split;
                }
            }

            str += getString(value[i], true, true, true, true);
        }

        return str;
    }

    /**
     * Shortcut that logs through tmpLog and pads single hex digits with a leading zero.
     */
    public static String getString(byte val, boolean unSigned, boolean hexNotDec) {
        return getString(val, unSigned, hexNotDec, true, true);
    }

    /**
     * Formats a byte as uppercase hex or decimal text. Hex uses the unsigned value, so 0xFF gives
     * "FF" and 0x0A gives "0A" with fillHexZero or "A" without; decimal is signed unless unSigned
     * is set and the value is negative.
     */
    public static String getString(byte val, boolean unSigned, boolean hexNotDec,
            boolean bPrint, boolean fillHexZero) {
        if (bPrint)
            tmpLog("getString, byte, val = " + val + ", unSigned = "
                + unSigned + ", bPrint = " + bPrint
                + ", hexNotDec = " + hexNotDec
                + ", fillHexZero = " + fillHexZero);

        String strVal = null;

        if (hexNotDec) {
            strVal = Integer.toHexString(val & 0xff);

            if ((strVal.length() == 1) && fillHexZero) {
                strVal = "0" + strVal;
            }

            if (bPrint)
                tmpLog("HEX, strVal = " + strVal);

        } else {
            strVal = "" + val;

            if (unSigned && (val < 0)) {
                // Maps a negative byte to val + 256 as the low 7 bits plus 127 plus 1: -1 gives
                // 127 + 128 = 255 and -128 gives 0 + 128 = 128.
                BigDecimal b = BigDecimal.valueOf((byte)(val & 0x7f));
                BigDecimal base = BigDecimal.valueOf(127);
                BigDecimal offset = BigDecimal.valueOf(1);
                b = b.add(base).add(offset);
                strVal = b.toString();

                if (bPrint)
                    tmpLog("val < 0, new strVal = " + strVal);
            }
        }

        if (strVal != null) {
            strVal = strVal.toUpperCase();
        }

        return strVal;
    }

    /**
     * Parses hex by default and logs through tmpLog.
     */
    public static byte getByteFromString(String strIn) {
        return getByteFromString(strIn, true);
    }

    public static byte getByteFromString(String strIn, boolean hexNotDec) {
        return getByteFromString(strIn, true, hexNotDec);
    }

    /**
     * Parses strIn into one byte, giving 0 for null, blank or unparsable input. Hex text keeps its
     * last two digits ("1FF" gives 0xFF, which is -1); decimal text keeps the low 8 bits of the
     * integer part, so "200" gives -56 and "1.9" gives 1.
     */
    public static byte getByteFromString(String strIn, boolean bPrint, boolean hexNotDec) {
        if (bPrint)
            tmpLog("getByteFromString, byte, strIn = " + strIn
                + ", bPrint = " + bPrint + ", hexNotDec = "
                + hexNotDec);

        byte val = 0;

        if (strIn == null) {
            tmpLog("strIn is null, return 0");
            return 0;
        }

        String str = strIn.trim();

        if ("".equals(str)) {
            tmpLog("str is empty, return 0");
            return 0;
        }

        try {
            if (hexNotDec) {
                // The buffer's first byte is the least significant one, the rightmost two digits.
                ByteBuffer buffer = getHexDataBufferFromString(str, bPrint);

                if (buffer != null) {
                    val = buffer.get();
                }
            } else {
                BigDecimal bigDecimal = new BigDecimal(str);
                val = bigDecimal.byteValue();
            }
        } catch (NumberFormatException e) {
            log("NumberFormatException, str = " + str);
            log("NumberFormatException: " + e);
            e.printStackTrace();
        } catch (ArithmeticException e) {
            log("ArithmeticException, str = " + str);
            log("ArithmeticException: " + e);
            e.printStackTrace();
        }

        if (bPrint)
            tmpLog("val = " + val);

        return val;
    }

    /**
     * Hex renders the low 16 bits without padding, so -1 gives "FFFF" and 10 gives "A"; unsigned
     * decimal maps a negative value to val + 65536, so -1 gives 65535.
     */
    public static String getString(short val, boolean unSigned, boolean hexNotDec) {
        tmpLog("getString, short, val = " + val + ", unSigned = "
                + unSigned);

        String strVal = null;

        if (hexNotDec) {
            strVal = Integer.toHexString(val & 0xffff);
            tmpLog("HEX, strVal = " + strVal);
        } else {
            strVal = "" + val;

            if (unSigned && (val < 0)) {
                BigDecimal b = BigDecimal.valueOf((short)(val & 0x7fff));
                BigDecimal base = BigDecimal.valueOf(32767);
                BigDecimal offset = BigDecimal.valueOf(1);
                b = b.add(base).add(offset);
                strVal = b.toString();
                tmpLog("val < 0, new strVal = " + strVal);
            }
        }

        if (strVal != null) {
            strVal = strVal.toUpperCase();
        }

        return strVal;
    }

    /**
     * Hex input goes through getHexDataBufferFromString and getShort reads its first two bytes, so
     * on a little-endian device "1234" gives 0x1234 and digits left of the last four are ignored.
     * Decimal input keeps the low 16 bits of the integer part: "70000" gives 4464. Null, blank or
     * unparsable text gives 0.
     */
    public static short getShortFromString(String strIn, boolean hexNotDec) {
        tmpLog("getShortFromString, str = " + strIn
                + ", hexNotDec = " + hexNotDec);

        short val = 0;

        if (strIn == null) {
            tmpLog("str is null, return 0");
            return 0;
        }

        String str = strIn.trim();

        if ("".equals(str)) {
            tmpLog("str is empty, return 0");
            return 0;
        }

        try {
            if (hexNotDec) {
                ByteBuffer buffer = getHexDataBufferFromString(str, true);

                if (buffer != null) {
                    val = buffer.getShort();
                }
            } else {
                BigDecimal bigDecimal = new BigDecimal(str);
                val = bigDecimal.shortValue();
            }
        } catch (NumberFormatException e) {
            log("NumberFormatException, str = " + str);
            log("NumberFormatException: " + e);
            e.printStackTrace();
        } catch (ArithmeticException e) {
            log("ArithmeticException, str = " + str);
            log("ArithmeticException: " + e);
            e.printStackTrace();
        }

        tmpLog("val = " + val);

        return val;
    }

    /**
     * Hex uses Integer.toHexString, the two's-complement digits without padding (-1 gives
     * "FFFFFFFF"); unsigned decimal adds 2^32 to a negative value, so -1 gives 4294967295.
     */
    public static String getString(int val, boolean unSigned, boolean hexNotDec) {
        tmpLog("getString, int, val = " + val + ", unSigned = "
                + unSigned);

        String strVal = null;

        if (hexNotDec) {
            strVal = Integer.toHexString(val);
            tmpLog("HEX, strVal = " + strVal);
        } else {
            strVal = "" + val;

            if (unSigned && (val < 0)) {
                BigDecimal b = BigDecimal.valueOf(val & 0x7fffffff);
                BigDecimal base = BigDecimal.valueOf(2147483647);
                BigDecimal offset = BigDecimal.valueOf(1);
                b = b.add(base).add(offset);
                strVal = b.toString();
                tmpLog("val < 0, new strVal = " + strVal);
            }
        }

        if (strVal != null) {
            strVal = strVal.toUpperCase();
        }

        return strVal;
    }

    /**
     * Hex input is read with getInt from the first four buffer bytes, so on a little-endian device
     * "1A2B3" gives 0x1A2B3 = 107187; decimal input keeps the low 32 bits of the integer part.
     * Null, blank or unparsable text gives 0.
     */
    public static int getIntFromString(String strIn, boolean hexNotDec) {
        tmpLog("getIntFromString, str = " + strIn
                + ", hexNotDec = " + hexNotDec);

        int val = 0;

        if (strIn == null) {
            tmpLog("str is null, return 0");
            return 0;
        }

        String str = strIn.trim();

        if ("".equals(str)) {
            tmpLog("str is empty, return 0");
            return 0;
        }

        try {
            if (hexNotDec) {
                ByteBuffer buffer = getHexDataBufferFromString(str, true);

                if (buffer != null) {
                    val = buffer.getInt();
                }
            } else {
                BigDecimal bigDecimal = new BigDecimal(str);
                val = bigDecimal.intValue();
            }
        } catch (NumberFormatException e) {
            log("NumberFormatException, str = " + str);
            log("NumberFormatException: " + e);
            e.printStackTrace();
        } catch (ArithmeticException e) {
            log("ArithmeticException, str = " + str);
            log("ArithmeticException: " + e);
            e.printStackTrace();
        }

        tmpLog("val = " + val);

        return val;
    }

    /**
     * Long counterpart: hex through Long.toHexString, and unsigned decimal adds 2^64 to a negative
     * value, so -1 gives 18446744073709551615.
     */
    public static String getString(long val, boolean unSigned, boolean hexNotDec) {
        tmpLog("getString, long, val = " + val + ", unSigned = "
                + unSigned + ", hexNotDec = " + hexNotDec);

        String strVal = null;

        if (hexNotDec) {
            strVal = Long.toHexString(val);
            tmpLog("HEX, strVal = " + strVal);
        } else {
            strVal = "" + val;

            if (unSigned && (val < 0)) {
                BigDecimal b =
                        BigDecimal.valueOf(val & 0x7fffffffffffffffL);
                BigDecimal base =
                        BigDecimal.valueOf(9223372036854775807L);
                BigDecimal offset = BigDecimal.valueOf(1);
                b = b.add(base).add(offset);
                strVal = b.toString();
                tmpLog("val < 0, new strVal = " + strVal);
            }
        }

        if (strVal != null) {
            strVal = strVal.toUpperCase();
        }

        return strVal;
    }

    /**
     * Reads eight bytes for hex input; decimal input keeps the low 64 bits of the integer part.
     * getDiagDeadlineFromProp(OemHookAgent) relies on the 0 this returns for unparsable text.
     */
    public static long getLongFromString(String strIn, boolean hexNotDec) {
        tmpLog("getLongFromString, str = " + strIn
                + ", hexNotDec = " + hexNotDec);

        long val = 0;

        if (strIn == null) {
            tmpLog("str is null, return 0");
            return 0;
        }

        String str = strIn.trim();

        if ("".equals(str)) {
            tmpLog("str is empty, return 0");
            return 0;
        }

        try {
            if (hexNotDec) {
                ByteBuffer buffer = getHexDataBufferFromString(str, true);

                if (buffer != null) {
                    val = buffer.getLong();
                }
            } else {
                BigDecimal bigDecimal = new BigDecimal(str);
                val = bigDecimal.longValue();
            }
        } catch (NumberFormatException e) {
            log("NumberFormatException, str = " + str);
            log("NumberFormatException: " + e);
            e.printStackTrace();
        } catch (ArithmeticException e) {
            log("ArithmeticException, str = " + str);
            log("ArithmeticException: " + e);
            e.printStackTrace();
        }

        tmpLog("val = " + val);

        return val;
    }

    /**
     * The hex branch uses Float.toHexString, which after uppercasing gives text such as "0X1.0P0"
     * for 1.0 rather than the raw IEEE bits.
     */
    public static String getString(float val, boolean unSigned, boolean hexNotDec) {
        tmpLog("getString, float, val = " + val + ", unSigned = "
                + unSigned + ", hexNotDec = " + hexNotDec);

        String strVal = null;

        if (hexNotDec) {
            strVal = Float.toHexString(val);
            tmpLog("HEX, strVal = " + strVal);
        } else {
            strVal = "" + val;

            if (unSigned && (val < 0)) {
                BigDecimal b = BigDecimal.valueOf(0.0);
                BigDecimal base = BigDecimal.valueOf(Float.MAX_VALUE);
                BigDecimal offset = BigDecimal.valueOf(1);
                b = b.add(base).add(offset);
                strVal = b.toString();
                tmpLog("val < 0, new strVal = " + strVal);
            }
        }

        if (strVal != null) {
            strVal = strVal.toUpperCase();
        }

        return strVal;
    }

    /**
     * Plain Float.toString text without uppercasing, for example "1.5".
     */
    public static String getString(float val) {
        tmpLog("getString, float, val = " + val);

        String strVal = null;

        strVal = "" + val;

        return strVal;
    }

    /**
     * Hex input is read as raw IEEE 754 bits: on a little-endian device "3F800000" fills the
     * buffer with 00 00 80 3F and getFloat returns 1.0. Decimal input goes through BigDecimal, so
     * "1e3" gives 1000.0 while "NaN" is rejected and yields 0.
     */
    public static float getFloatFromString(String strIn, boolean hexNotDec) {
        tmpLog("getFloatFromString, str = " + strIn
                + ", hexNotDec = " + hexNotDec);

        float val = 0.0F;

        if (strIn == null) {
            tmpLog("str is null, return 0");
            return 0.0F;
        }

        String str = strIn.trim();

        if ("".equals(str)) {
            tmpLog("str is empty, return 0");
            return 0.0F;
        }

        try {
            if (hexNotDec) {
                ByteBuffer buffer = getHexDataBufferFromString(str, true);

                if (buffer != null) {
                    val = buffer.getFloat();
                }
            } else {
                BigDecimal bigDecimal = new BigDecimal(str);
                val = bigDecimal.floatValue();
            }
        } catch (NumberFormatException e) {
            log("NumberFormatException, str = " + str);
            log("NumberFormatException: " + e);
            e.printStackTrace();
        } catch (ArithmeticException e) {
            log("ArithmeticException, str = " + str);
            log("ArithmeticException: " + e);
            e.printStackTrace();
        }

        tmpLog("val = " + val);

        return val;
    }

    /**
     * Double counterpart of the float formatter; the hex branch gives Double.toHexString text such
     * as "0X1.0P0".
     */
    public static String getString(double val, boolean unSigned, boolean hexNotDec) {
        tmpLog("getString, double, val = " + val + ", unSigned = "
                + unSigned + ", hexNotDec = " + hexNotDec);

        String strVal = null;

        if (hexNotDec) {
            strVal = Double.toHexString(val);
            tmpLog("HEX, strVal = " + strVal);
        } else {
            strVal = "" + val;

            if (unSigned && (val < 0)) {
                BigDecimal b = BigDecimal.valueOf(0.0);
                BigDecimal base = BigDecimal.valueOf(Double.MAX_VALUE);
                BigDecimal offset = BigDecimal.valueOf(1);
                b = b.add(base).add(offset);
                strVal = b.toString();
                tmpLog("val < 0, new strVal = " + strVal);
            }
        }

        if (strVal != null) {
            strVal = strVal.toUpperCase();
        }

        return strVal;
    }

    public static String getString(double val) {
        tmpLog("getString, double, val = " + val);

        String strVal = null;

        strVal = "" + val;

        return strVal;
    }

    /**
     * Hex input supplies eight raw bytes read as an IEEE 754 double; decimal input goes through
     * BigDecimal. Null, blank or unparsable text gives 0.0.
     */
    public static double getDoubleFromString(String strIn, boolean hexNotDec) {
        tmpLog("getDoubleFromString, str = " + strIn
                + ", hexNotDec = " + hexNotDec);

        double val = 0.0;

        if (strIn == null) {
            tmpLog("str is null, return 0");
            return 0.0;
        }

        String str = strIn.trim();

        if ("".equals(str)) {
            tmpLog("str is empty, return 0");
            return 0.0;
        }

        try {
            if (hexNotDec) {
                ByteBuffer buffer = getHexDataBufferFromString(str, true);

                if (buffer != null) {
                    val = buffer.getDouble();
                }
            } else {
                BigDecimal bigDecimal = new BigDecimal(str);
                val = bigDecimal.doubleValue();
            }
        } catch (NumberFormatException e) {
            log("NumberFormatException, str = " + str);
            log("NumberFormatException: " + e);
            e.printStackTrace();
        } catch (ArithmeticException e) {
            log("ArithmeticException, str = " + str);
            log("ArithmeticException: " + e);
            e.printStackTrace();
        }

        tmpLog("val = " + val);

        return val;
    }

    /**
     * Reads one double at the buffer's position and returns its Double.toString text, or "-" when
     * buffer is null.
     */
    public static String getStringForDouble(ByteBuffer buffer) {
        String str = "-";

        if (buffer == null) {
            return str;
        }

        str = "" + ModemUtils.getDouble(buffer, 0.0);

        return str;
    }

    /**
     * Formats one float with two decimals using the default locale, so the decimal separator
     * follows the device locale and can be a comma.
     */
    public static String getStringForFloat(ByteBuffer buffer) {
        String str = "-";

        if (buffer == null) {
            return str;
        }

        str = "" + String.format("%.2f", ModemUtils.getFloat(buffer, 0));

        return str;
    }

    /**
     * getStringForLong, getStringForInt, getStringForShort and getStringForByte each consume one
     * value of their width at the buffer's position and format it; a null buffer gives "-" and
     * consumes nothing.
     */
    public static String getStringForLong(
            ByteBuffer buffer, boolean unSigned, boolean hexNotDec) {
        String str = "-";

        if (buffer == null) {
            return str;
        }

        str = getString(ModemUtils.getLong(buffer, 0), unSigned, hexNotDec);

        return str;
    }

    public static String getStringForInt(
            ByteBuffer buffer, boolean unSigned, boolean hexNotDec) {
        String str = "-";

        if (buffer == null) {
            return str;
        }

        str = getString(ModemUtils.getInt(buffer, 0), unSigned, hexNotDec);

        return str;
    }

    public static String getStringForShort(
            ByteBuffer buffer, boolean unSigned, boolean hexNotDec) {
        String str = "-";

        if (buffer == null) {
            return str;
        }

        str = getString(ModemUtils.getShort(buffer, (short)0), unSigned, hexNotDec);

        return str;
    }

    public static String getStringForByte(
            ByteBuffer buffer, boolean unSigned, boolean hexNotDec) {
        String str = "-";

        if (buffer == null) {
            return str;
        }

        str = getString(ModemUtils.getByte(buffer, (byte)0), unSigned, hexNotDec);

        return str;
    }

    /**
     * Reads exactly length bytes and decodes them as UTF-8, null on invalid data; fewer remaining
     * bytes throw BufferUnderflowException. A length of 0 or less returns "-" without moving the
     * position.
     */
    public static String getStringForBytes(ByteBuffer buffer, int length) {
        String str = "-";

        if (buffer == null) {
            return str;
        }

        if (length <= 0) {
            return str;
        }

        byte[] bytesVal = new byte[length];
        buffer.get(bytesVal);
        str = bytesToString(bytesVal);

        return str;
    }

    /**
     * Advances the position by length bytes, one get at a time; a non-positive length does
     * nothing, and skipping past the limit throws BufferUnderflowException.
     */
    public static void skipData(ByteBuffer buffer, int length) {
        if (buffer == null) {
            return;
        }

        for (int i = 0; i < length; i++) {
            buffer.get();
        }
    }

    /**
     * True only for a non-blank string made entirely of ASCII digits: "007" passes, while "-1", "
     * 12" and "1.5" fail.
     */
    public static boolean isNumber(String strFiled) {
        if (strFiled == null) {
            log("isNumber, filed is null");
            return false;
        }

        if (true == TextUtils.equals(strFiled.trim(), "")) {
            log("isNumber, filed is empty");
            return false;
        }

        // 有赋值 看是不是数字
        Pattern pattern = Pattern.compile(
                "[0-9]*");
        Matcher isNum = pattern.matcher(strFiled);

        if (!isNum.matches()) {
            return false;
        }

        return true;
    }

    /**
     * Reads the operating mode property through the hook and returns it as an int, or -1 when the
     * hook is null or the text is not plain digits.
     */
    public static int getOperateMode(OemHookAgent hook) {
        if (hook == null) {
            log("getOperateMode, hookAgent is null");
            return -1;
        }

        // The default "-1" fails isNumber because of its sign, so an unset property also ends as
        // -1.
        String strVal = hook.onHookPropGetSync(PROP_RADIO_OPERATE_MODE, "-1");
        boolean bNum = ModemUtils.isNumber(strVal);

        if (false == bNum) {
            return -1;
        }

        int iValue = Integer.parseInt(strVal);

        return iValue;
    }

    /**
     * Prefixes the mode number in brackets: 3 gives "[3]Offline" and -1 gives "[-1]UNKnown".
     */
    public static String getOperateModeString(OemHookAgent hook) {
        int mode = getOperateMode(hook);
        String str = "[" + mode + "]"
                + ((mode == 0)
                        ? "Online" : ((1 == mode) ? "Lower Power Mode"
                                : ((2 == mode) ? "Factory Test Mode"
                                        : ((3 == mode) ? "Offline"
                                                : ((4 == mode) ? "Resetting"
                                                        : ((5 == mode) ? "ShuttingDown"
                                                                : ((6 == mode) ? "Persistent Low Power Mode"
                                                                        : ((7 == mode)
                                                                                ? "Mode-only Low Power Mode"
                                                                                : ((8 == mode)
                                                                                        ? "Conducting Network Test for GSM/WCDMA"
                                                                                        : "UNKnown")))))))));

        return str;
    }

    /**
     * Maps a network type to a short name through a chain of equality tests; a value that matches
     * none gives "[n]UNKnown", for example "[99]UNKnown".
     */
    public static String getTeleNetworkTypeString(int netType) {
        int type = netType;
        String networkString = (type == TelephonyManager.NETWORK_TYPE_UNKNOWN) ? "UNKNOWN"
                : (TelephonyManager.NETWORK_TYPE_GPRS == type) ? "GPRS"
                : (TelephonyManager.NETWORK_TYPE_EDGE == type) ? "EDGE"
                : (TelephonyManager.NETWORK_TYPE_UMTS == type) ? "UMTS"
                : (TelephonyManager.NETWORK_TYPE_CDMA == type) ? "CDMA"
                : (TelephonyManager.NETWORK_TYPE_EVDO_0 == type) ? "EVDO_0"
                : (TelephonyManager.NETWORK_TYPE_EVDO_A == type) ? "EVDO_A"
                : (TelephonyManager.NETWORK_TYPE_1xRTT == type) ? "1xRTT"
                : (TelephonyManager.NETWORK_TYPE_HSDPA == type) ? "HSDPA"
                : (TelephonyManager.NETWORK_TYPE_HSUPA == type) ? "HSUPA"
                : (TelephonyManager.NETWORK_TYPE_HSPA == type) ? "HSPA"
                : (TelephonyManager.NETWORK_TYPE_IDEN == type) ? "IDEN"
                : (TelephonyManager.NETWORK_TYPE_EVDO_B == type) ? "EVDO_B"
                : (TelephonyManager.NETWORK_TYPE_LTE == type) ? "LTE"
                : (TelephonyManager.NETWORK_TYPE_EHRPD == type) ? "EHRPD"
                : (TelephonyManager.NETWORK_TYPE_HSPAP == type) ? "HSPAP"
                : (TelephonyManager.NETWORK_TYPE_GSM == type) ? "GSM"
                : (TelephonyManager.NETWORK_TYPE_TD_SCDMA == type) ? "NETWORK_TYPE_TD_SCDMA"
                : (TelephonyManager.NETWORK_TYPE_IWLAN == type) ? "IWLAN"
                : (TelephonyManager.NETWORK_TYPE_LTE_CA == type) ? "LTE_CA"
                : (TelephonyManager.NETWORK_TYPE_NR == type) ? "NR"
                : (ModemUtils.NETWORK_TYPE_NR_CA == type) ? "NR_CA"
                : "[" + type + "]UNKnown";

        return networkString;
    }

    /**
     * Splits a cell value into two numbers: bits 8-27 before the slash and bits 2-7 after it, with
     * bits 0-1 dropped. For 0x12345, 0x12345 >> 8 is 0x123 = 291 and (0x12345 >> 2) & 0x3f is 0x11
     * = 17, giving "291/17".
     */
    public static String getEnbCellString(int cell) {
        String strCell = "" + ((cell >> 8) & 0xfffff) + "/"
                + ((cell >> 2) & 0x3f);
        return strCell;
    }

    /**
     * Raw gsm.sim.state text, or "unknown" when the property is unset.
     */
    public static String getSimStateString() {
        String state = android.os.SystemProperties.get(PROP_SIM_STATE, SIM_UNKNOWN);

        return state;
    }

    /**
     * Asks the hook for the card slot state and returns "ABSENT", "PRESENT" or "UNKnown";
     * "UNKnown" covers a null hook, a null reply and a non-zero result code.
     */
    public static String getCardSlotStateString(OemHookAgent hook) {
        if (hook == null) {
            log("getCardSlotStateString, hookAgent is null");
            return "UNKnown";
        }

        ByteBuffer bufRet = hook.onHookCommonMsgSync(39, 0);
        if (bufRet == null) {
            log("getCardSlotStateString, byteBuf is null");
            return "UNKnown";
        }

        int r = bufRet.getInt();
        log("getCardSlotStateString, r = " + r);

        if (0 != r) {
            return "UNKnown";
        }

        // Reply layout after the result code: two ints that are only logged, then the value that
        // decides presence, where 0 means absent and anything else present.
        int t = bufRet.getInt();
        int l = bufRet.getInt();

        log("getCardSlotStateString, t = " + t + ", l = " + l);

        int v1 = bufRet.getInt();

        log("getCardSlotStateString, v1 = " + v1);

        if (0 == v1) {
            return "ABSENT";
        }

        return "PRESENT";
    }

    /**
     * Divides by 1024 whenever the number reaches 1000, up to T, then rounds half-up to two
     * decimals: 1536 gives "1.5 K", 1000 gives "0.98 K" and 999 gives "999.0 B".
     */
    public static String sizeByteToString(long sizeByte) {
        double sizeNum = sizeByte;
        String type = " B";

        if (sizeNum >= 1000) {
            sizeNum /= 1024;
            type = " K";

            if (sizeNum >= 1000) {
                sizeNum /= 1024;
                type = " M";

                if (sizeNum >= 1000) {
                    sizeNum /= 1024;
                    type = " G";

                    if (sizeNum >= 1000) {
                        sizeNum /= 1024;
                        type = " T";
                    }
                }
            }
        }

        BigDecimal bigDecimal = new BigDecimal(sizeNum);
        // doubleValue drops trailing zeros of the scaled value, so 1.50 prints as "1.5".
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP); // 保留2位小数

        return "" + bigDecimal.doubleValue() + type;
    }

    /**
     * Reads the diag deadline property through the hook as decimal epoch milliseconds; a null
     * hook, an unset property (default "0") or non-numeric text all give 0.
     */
    public static long getDiagDeadlineFromProp(OemHookAgent hook) {
        log("getDiagDeadlineFromProp, hookAgent: " + hook);

        if (hook == null) {
            log("getDiagDeadlineFromProp, hookAgent is null");
            return 0;
        }

        long longRet = 0;

        String ret = hook.onHookPropGetSync(ModemUtils.PROP_MTB_DIAG_DEADLINE,
                ModemUtils.PROP_MTB_DIAG_DEADLINE_DEF);

        longRet = ModemUtils.getLongFromString(ret, false);

        log("getDiagDeadlineFromProp, ret: " + ret + ", diagDeadline: "
                + longRet
                + ", deadlineStr: " + ModemUtils.timeLongToString(longRet));

        return longRet;
    }

    /**
     * Reads the same property locally; unlike the hook overload, non-numeric text makes
     * onGetLongFromString throw NumberFormatException to the caller instead of returning 0.
     */
    public static long getDiagDeadlineFromProp() {
        log("getDiagDeadlineFromProp");

        long longRet = 0;

        String str = android.os.SystemProperties.get(
                ModemUtils.PROP_MTB_DIAG_DEADLINE,
                ModemUtils.PROP_MTB_DIAG_DEADLINE_DEF);
        longRet = ModemUtils.onGetLongFromString(str, ModemUtils.DATA_TYPE_DECIMALISM);

        log("getDiagDeadlineFromProp, deadline = " + longRet
                + ", deadlineStr: " + ModemUtils.timeLongToString(longRet));

        return longRet;
    }

    /**
     * Runs "getprop sys.usb.config" through exeAdbCmd and reports true when the output contains
     * "diag". It returns false without running the command while mHookAgent is null.
     */
    public static boolean onModemDiagIsOpen() {
        log("onModemDiagIsOpen");

        if (mHookAgent == null) {
            log("onModemDiagIsOpen, mHookAgent is null");
            return false;
        }

        String buf = ModemUtils.exeAdbCmd("getprop sys.usb.config");
        log("usb_prop: " + buf);

        if (buf.contains("diag")) {
            log("diag has been opened");
            return true;
        }

        log("diag has been closed");
        return false;
    }

    /**
     * True only for an existing, readable regular file; directories, missing paths and a null name
     * (a caught NullPointerException) give false.
     */
    public static boolean fileExist(String fileName) {
        try {
            log("fileExist, fileName: " + fileName);

            File file = new File(fileName);

            if (!file.exists()) {
                log("fileExist: file not exist");
                return false;
            }
            if (!file.isFile()) {
                log("fileExist:  file not file");
                return false;
            }
            if (!file.canRead()) {
                log("fileExist:  file cannot read");
                return false;
            }
        } catch (Exception e) {
            log("fileExist, Exception: " + e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Creates destDirName and any missing parents, recursing upward first. The result reports only
     * whether an exception occurred, so an existing directory also gives true; a path whose parent
     * cannot be resolved, such as a bare relative name, throws NullPointerException inside and
     * gives false.
     */
    public static boolean createDir(String destDirName) {
        try {
            log("createDir, dirPath: " + destDirName);

            File dir = new File(destDirName);
            if (dir.getParentFile().exists()) {
                dir.mkdir();
            } else {
                String parentStr = dir.getParentFile().getAbsolutePath();
                createDir(parentStr);
                dir.mkdir();
            }

            return true;
        } catch (Exception e) {
            log("createDir, Exception: " + e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Overwrites fileName with str in the platform default charset after creating parent
     * directories. Returns false for null input, for a name with no "/" after its first character,
     * or on any I/O error.
     */
    public static boolean writeStrToFile(String fileName, String str) {
        OutputStreamWriter outStreamWriter = null;
        boolean bRet = false;

        try {
            log("writeStrToFile, filePath: " + fileName);

            if (str == null) {
                log("str is null");
                return false;
            }

            log("str size: " + str.length());

            if (fileName == null) {
                log("filePath is null");
                return false;
            }

            // getFilePathFromFullName needs a "/" past index 0: "/data/x.txt" gives "/data", but
            // "/x.txt" and "x.txt" give null, so such names are refused.
            String dirFilePath = getFilePathFromFullName(fileName);
            if (dirFilePath == null) {
                log("file path get failed, do nothing");
                return false;
            }

            createDir(dirFilePath);

            FileOutputStream fOutStream = new FileOutputStream(fileName);
            outStreamWriter = new OutputStreamWriter(fOutStream);

            outStreamWriter.write(str);

            // Closing here flushes the writer; the finally block closes again only as a fallback,
            // and a second close does nothing.
            outStreamWriter.close();

            bRet = true;
        } catch (Exception e) {
            log("writeStrToFile, Exception: " + e);
            e.printStackTrace();
            bRet = false;
        } finally {
            if (outStreamWriter != null) {
                try {
                    outStreamWriter.close();
                } catch (Exception e) {
                    log("writeStrToFile, close Exception: " + e);
                    e.printStackTrace();
                }
            }
        }

        return bRet;
    }

    /**
     * Same contract as writeStrToFile, writing through a FileWriter opened in overwrite mode.
     */
    public static boolean writeStrToFileEx(String fileName, String str) {
        FileWriter fw = null;
        boolean bRet = false;

        try {
            log("writeStrToFileEx, filePath: " + fileName);

            if (str == null) {
                log("str is null");
                return false;
            }

            log("str size: " + str.length());

            if (fileName == null) {
                log("filePath is null");
                return false;
            }

            String dirFilePath = getFilePathFromFullName(fileName);
            if (dirFilePath == null) {
                log("file path get failed, do nothing");
                return false;
            }

            createDir(dirFilePath);

            fw = new FileWriter(fileName, false);

            fw.write(str);

            fw.close();

            bRet = true;
        } catch (Exception e) {
            log("writeStrToFileEx, Exception: " + e);
            e.printStackTrace();
            bRet = false;
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e) {
                    log("writeStrToFileEx, close Exception: " + e);
                    e.printStackTrace();
                }
            }
        }

        return bRet;
    }

    /**
     * The writer appends to an existing file. println writes str in UTF-8
     * followed by a line separator.
     */
    public static boolean writeStrToFileAppend(String fileName, String str) {
        PrintWriter pw = null;
        boolean bRet = false;

        try {
            log("writeStrToFileAppend, filePath: " + fileName);

            if (str == null) {
                log("str is null");
                return false;
            }

            log("str size: " + str.length());

            if (fileName == null) {
                log("filePath is null");
                return false;
            }

            String dirFilePath = getFilePathFromFullName(fileName);
            if (dirFilePath == null) {
                log("file path get failed, do nothing");
                return false;
            }

            createDir(dirFilePath);

            // Opening FileOutputStream with append true creates a missing file and otherwise
            // writes after its current end.
            pw = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(fileName, true), StandardCharsets.UTF_8));
            pw.println(str);
            pw.close();

            bRet = true;
        } catch (Exception e) {
            log("writeStrToFileAppend, Exception: " + e);
            e.printStackTrace();
            bRet = false;
        } finally {
            if (pw != null) {
                try {
                    pw.close();
                } catch (Exception e) {
                    log("writeStrToFileAppend, close Exception: " + e);
                    e.printStackTrace();
                }
            }
        }

        return bRet;
    }

    /**
     * Appends str as it is in the platform default charset with no line separator, so consecutive
     * calls run together on one line unless str ends with one, unlike writeStrToFileAppend.
     */
    public static boolean writeStrToFileAppendEx(String fileName, String str) {
        FileWriter fw = null;
        boolean bRet = false;

        try {
            log("writeStrToFileAppendEx, filePath: " + fileName);

            if (str == null) {
                log("str is null");
                return false;
            }

            log("str size: " + str.length());

            if (fileName == null) {
                log("filePath is null");
                return false;
            }

            String dirFilePath = getFilePathFromFullName(fileName);
            if (dirFilePath == null) {
                log("file path get failed, do nothing");
                return false;
            }

            createDir(dirFilePath);

            fw = new FileWriter(fileName, true);
            fw.write(str);

            fw.close();

            bRet = true;
        } catch (Exception e) {
            log("writeStrToFileAppendEx, Exception: " + e);
            e.printStackTrace();
            bRet = false;
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e) {
                    log("writeStrToFileAppendEx, close Exception: " + e);
                    e.printStackTrace();
                }
            }
        }

        return bRet;
    }

    /**
     * Overwrites fileName with the exact bytes after creating parent directories; false for null
     * input, a name without a usable directory part, or an I/O error.
     */
    public static boolean writeBytesToFile(String fileName, byte[] bytes) {
        FileOutputStream fOutStream = null;
        boolean bRet = false;

        try {
            log("writeBytesToFile, filePath: " + fileName);

            if (bytes == null) {
                log("bytes is null");
                return false;
            }

            log("bytes size: " + bytes.length);

            if (fileName == null) {
                log("filePath is null");
                return false;
            }

            String dirFilePath = getFilePathFromFullName(fileName);
            if (dirFilePath == null) {
                log("file path get failed, do nothing");
                return false;
            }

            createDir(dirFilePath);

            fOutStream = new FileOutputStream(fileName);

            fOutStream.write(bytes);

            fOutStream.close();

            bRet = true;
        } catch (Exception e) {
            log("writeBytesToFile, Exception: " + e);
            e.printStackTrace();
            bRet = false;
        } finally {
            if (fOutStream != null) {
                try {
                    fOutStream.close();
                } catch (Exception e) {
                    log("writeBytesToFile, close Exception: " + e);
                    e.printStackTrace();
                }
            }
        }

        return bRet;
    }

    /**
     * Reads the whole file into one array. Returns null for a null name, a missing file or an I/O
     * error, and also for an empty file, since the loop never runs and bytesAll stays null.
     */
    public static byte[] readFileToBytes(String fileName) {
        FileInputStream fInStream = null;
        byte[] bytesAll = null;

        try {
            log("readFileToBytes, filePath: " + fileName);

            if (fileName == null) {
                log("filePath is null");
                return null;
            }

            fInStream = new FileInputStream(fileName);

            byte[] bytes = new byte[1024];
            int len = fInStream.read(bytes);

            log("len: " + len);

            int lenAll = 0;

            // Each 1024-byte chunk reallocates bytesAll and copies everything read so far, so cost
            // grows with the square of the file size; a 2500-byte file passes through arrays of
            // 1024, 2048 and 2500 bytes.
            while (len > 0) {
                byte[] lastBytes = null;

                // lastBytes keeps the previous contents because bytesAll is replaced by a larger
                // array just below.
                if (lenAll > 0) {
                    lastBytes = new byte[lenAll];

                    for (int i = 0; i < lenAll; i++) {
                        lastBytes[i] = bytesAll[i];
                    }
                }

                int lenTmp = lenAll + len;

                bytesAll = new byte[lenTmp];

                for (int i = 0; i < lenAll; i++) {
                    bytesAll[i] = lastBytes[i];
                }
                for (int i = 0; i < len; i++) {
                    bytesAll[i + lenAll] = bytes[i];
                }

                len = fInStream.read(bytes);
                lenAll = lenTmp;

                log("lenAll: " + lenAll + ", len: " + len);
            }

            fInStream.close();
        } catch (Exception e) {
            log("readFileToBytes, Exception: " + e);
            e.printStackTrace();
            bytesAll = null;
        } finally {
            if (fInStream != null) {
                try {
                    fInStream.close();
                } catch (Exception e) {
                    log("readFileToBytes, close Exception: " + e);
                    e.printStackTrace();
                }
            }
        }

        return bytesAll;
    }

    /**
     * Reads a raw resource through mContext with the same chunked growth; if onInitContext has not
     * run, the NullPointerException is caught and null is returned, as for an empty resource.
     */
    public static byte[] readFileToBytes(int rawId) {
        InputStream in = null;
        byte[] bytesAll = null;

        try {
            log("readFileToBytes, resId: " + rawId);

            in = mContext.getResources().openRawResource(rawId);

            byte[] bytes = new byte[1024];
            int len = in.read(bytes);

            log("len: " + len);

            int lenAll = 0;

            while (len > 0) {
                byte[] lastBytes = null;

                if (lenAll > 0) {
                    lastBytes = new byte[lenAll];

                    for (int i = 0; i < lenAll; i++) {
                        lastBytes[i] = bytesAll[i];
                    }
                }

                int lenTmp = lenAll + len;

                bytesAll = new byte[lenTmp];

                for (int i = 0; i < lenAll; i++) {
                    bytesAll[i] = lastBytes[i];
                }
                for (int i = 0; i < len; i++) {
                    bytesAll[i + lenAll] = bytes[i];
                }

                len = in.read(bytes);
                lenAll = lenTmp;

                log("lenAll: " + lenAll + ", len: " + len);
            }

            in.close();
        } catch (Exception e) {
            log("readFileToBytes, Exception: " + e);
            e.printStackTrace();
            bytesAll = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    log("readFileToBytes, close Exception: " + e);
                    e.printStackTrace();
                }
            }
        }

        return bytesAll;
    }

    /**
     * Deletes a regular file and returns what File.delete reports. A null name, a missing path or
     * a directory counts as success, and nothing is deleted.
     */
    public static boolean deleteFile(String fileName) {
        try {
            log("deleteFile, filePath: " + fileName);

            if (fileName == null) {
                log("deleteFile: filePath is null");
                return true;
            }

            File file = new File(fileName);

            if (file.isFile() && file.exists()) {
                boolean bRet = file.delete();
                return bRet;
            }
        } catch (Exception e) {
            log("deleteFile, Exception: " + e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Copies one file byte for byte after trimming both names, overwriting any existing target;
     * false for a null name, a missing, non-regular or unreadable source, or an I/O error.
     */
    public static boolean copyFile(String oldFileName, String newPathName) {
        FileInputStream fInStream = null;
        FileOutputStream fOutStream = null;
        boolean bRet = false;

        try {
            log("copyFile, oldPathName: " + oldFileName + ", newPathName: "
                    + newPathName);

            if (oldFileName == null) {
                log("copyFile: oldPathName is null");
                return false;
            }

            if (newPathName == null) {
                log("copyFile: newPathName is null");
                return false;
            }

            String oldFile = oldFileName.trim();
            String newFile = newPathName.trim();

            File readFile = new File(oldFile);

            String dirFilePath = getFilePathFromFullName(newFile);
            if (dirFilePath == null) {
                log("file path get failed, do nothing");
                return false;
            }

            // The target's parent directories are created before the source is checked, so a
            // missing or unreadable source still returns false but can leave new empty directories
            // behind.
            createDir(dirFilePath);

            File targetFile = new File(newFile);

            if (!readFile.exists()) {
                log("copyFile: oldFile not exist");
                return false;
            }
            if (!readFile.isFile()) {
                log("copyFile:  oldFile not file");
                return false;
            }
            if (!readFile.canRead()) {
                log("copyFile:  oldFile cannot read");
                return false;
            }

            fInStream = new FileInputStream(readFile);
            fOutStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int length;

            while ((length = fInStream.read(buffer)) != -1) {
                fOutStream.write(buffer, 0, length);
            }

            fInStream.close();

            fOutStream.flush();
            fOutStream.close();

            bRet = true;
        } catch (Exception e) {
            log("copyFile, Exception: " + e);
            e.printStackTrace();
            bRet = false;
        } finally {
            if (fInStream != null) {
                try {
                    fInStream.close();
                } catch (Exception e) {
                    log("copyFile, fileInputStream close Exception: " + e);
                    e.printStackTrace();
                }
            }

            if (fOutStream != null) {
                try {
                    fOutStream.close();
                } catch (Exception e) {
                    log("copyFile, fileOutputStream close Exception: " + e);
                    e.printStackTrace();
                }
            }
        }

        return bRet;
    }

    /**
     * Deletes a directory tree depth first and then the directory itself. A null or missing
     * directory counts as success; a non-directory, an unlistable directory or the first failing
     * child gives false, and whatever was deleted before that stays deleted.
     */
    public static boolean deleteDirectory(String dirName) {
        try {
            log("deleteDirectory, dir: " + dirName);

            if (dirName == null) {
                log("deleteDirectory: dir is null");
                return true;
            }

            dirName = dirName.trim();

            String separator = File.separator;

            if (!dirName.endsWith(separator)) {
                dirName = dirName + separator;
            }

            File dirFile = new File(dirName);

            if (!dirFile.exists()) {
                log("deleteDirectory: dir is not exists");
                return true;
            }

            if (!dirFile.isDirectory()) {
                log("deleteDirectory: dir is not a directory");
                return false;
            }

            boolean bFlag = true;
            File[] files = dirFile.listFiles();

            if (files == null) {
                log("deleteDirectory: files is null, dir: " + dirName);
                return false;
            }

            for (int i = 0; i < files.length; i++) {
                String subFileName = files[i].getAbsolutePath();

                if (files[i].isFile()) {
                    bFlag = deleteFile(subFileName);

                    if (!bFlag) {
                        log("deleteFile fail: " + subFileName);
                        break;
                    }
                } else if (files[i].isDirectory()) {
                    bFlag = deleteDirectory(subFileName);

                    if (!bFlag) {
                        log("deleteDirectory fail: " + subFileName);
                        break;
                    }
                }
            }

            if (!bFlag) {
                log("deleteDirectory sub-dir fail: " + dirName);
                return false;
            } else {
                log("deleteDirectory sub-dir ok: " + dirName);
                if (dirFile.delete()) {
                    log("deleteDirectory sub-root ok: " + dirName);
                    return true;
                } else {
                    log("deleteDirectory sub-root fail: " + dirName);
                    return false;
                }
            }
        } catch (Exception e) {
            log("deleteDirectory, Exception, dir: " + dirName);
            log("deleteDirectory, Exception, e: " + e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies a directory tree into newDirName, creating it first, and stops at the first file or
     * subdirectory that fails; files copied before the failure stay in place. Both names are
     * trimmed and given a trailing separator.
     */
    public static boolean copyDirectory(String oldDirName, String newDirName) {
        try {
            log("copyDirectory, oldDir: " + oldDirName + ", newDir: " + newDirName);

            if (oldDirName == null) {
                log("copyDirectory: oldDir is null");
                return false;
            }

            if (newDirName == null) {
                log("copyDirectory: newDir is null");
                return false;
            }

            oldDirName = oldDirName.trim();
            newDirName = newDirName.trim();

            String separator = File.separator;

            if (!oldDirName.endsWith(separator)) {
                oldDirName = oldDirName + separator;
            }

            if (!newDirName.endsWith(separator)) {
                newDirName = newDirName + separator;
            }

            File dirFile = new File(oldDirName);

            if (!dirFile.exists()) {
                log("copyDirectory: oldDir is not exists");
                return false;
            }

            if (!dirFile.isDirectory()) {
                log("copyDirectory: oldDir is not a directory");
                return false;
            }

            if (createDir(newDirName)) {
                log("createDir sub-root ok: " + newDirName);
            } else {
                log("createDir sub-root fail: " + newDirName);
                return false;
            }

            File[] files = dirFile.listFiles();

            if (files == null) {
                log("copyDirectory: files is null, oldDir: " + oldDirName);
                return false;
            }

            boolean bFlag = true;

            for (int i = 0; i < files.length; i++) {
                String oldName = files[i].getAbsolutePath();
                // The target path comes from textual replacement of oldDirName inside the child's
                // absolute path, so oldDirName has to be in that absolute form to be found;
                // String.replace changes every occurrence, not only the prefix.
                String newName = oldName.replace(oldDirName, newDirName);

                if (files[i].isFile()) {
                    bFlag = copyFile(oldName, newName);

                    if (!bFlag) {
                        log("copyFile fail, oldName: " + oldName + ", newName: "
                                + newName);
                        break;
                    }
                } else if (files[i].isDirectory()) {
                    bFlag = copyDirectory(oldName, newName);

                    if (!bFlag) {
                        log("copyDirectory fail, oldName: " + oldName + ", newName: "
                                + newName);
                        break;
                    }
                }
            }

            if (!bFlag) {
                log("copyDirectory sub-dir fail, oldDir: " + oldDirName + ", newDir: "
                        + newDirName);
                return false;
            } else {
                log("copyDirectory sub-dir ok, oldDir: " + oldDirName + ", newDir: "
                        + newDirName);
                return true;
            }
        } catch (Exception e) {
            log("copyDirectory, Exception, oldDir: " + oldDirName + ", newDir: "
                    + newDirName);
            log("copyDirectory, Exception, e: " + e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the tail of fullName that holds the last dirDeep + 1 path components with its
     * leading "/": "/a/b/c.txt" gives "/c.txt" for dirDeep 0 and "/b/c.txt" for dirDeep 1. The
     * slash position is found after stripping dirDeep components and then applied to fullName. A
     * null name, too few levels or no "/" past index 0 gives null.
     */
    public static String getFileNameFromFullName(String fullName, int dirDeep) {
        String name = null;

        if (fullName == null) {
            log("getFileNameFromFullName, fullName is null");
            return null;
        }

        String filePath = fullName;

        for (int i = 0; i < dirDeep; i++) {
            filePath = getFilePathFromFullName(filePath);
            if (filePath == null) {
                log("getFileNameFromFullName, dirDeep is invalid, dirDeep: " + dirDeep
                    + ", fullName: " + fullName);
                return null;
            }
        }

        int fileIndex = filePath.lastIndexOf("/");
        if (fileIndex > 0) {
            name = fullName.substring(fileIndex);
        } else {
            log("getFileNameFromFullName, filePath is invalid, dirDeep: " + dirDeep
                + ", fullName: " + fullName);
        }

        log("getFileNameFromFullName, dirDeep: " + dirDeep + ", fullName: "
                + fullName + ", fileName: " + name);

        return name;
    }

    /**
     * Returns everything before the last "/": "/a/b/c.txt" gives "/a/b". A slash only at index 0,
     * or none at all, gives null, so "/c.txt" has no parent here.
     */
    public static String getFilePathFromFullName(String fullName) {
        String name = null;

        if (fullName == null) {
            log("getFilePathFromFullName, fullName is null");
            return null;
        }

        int fileIndex = fullName.lastIndexOf("/");
        if (fileIndex > 0) {
            name = fullName.substring(0, fileIndex);
        } else {
            log("getFilePathFromFullName, filePath is invalid");
        }

        log("getFilePathFromFullName, fullName: " + fullName + ", filePath: "
                + name);

        return name;
    }

    /**
     * Copies each asset to newPath plus its last two path components as built by
     * getFileNameFromFullName(path, 1): "x/y/z.bin" with newPath "/data/t" lands at
     * "/data/t/y/z.bin", so newPath needs no trailing "/".
     */
    public static void copyFileFromAssetsList(
            ArrayList fileAssetsPathList, String newPath) {
        log("copyFileFromAssetsList, fileAssetsPathList = "
                + fileAssetsPathList + ", newPath: " + newPath);

        if (fileAssetsPathList == null) {
            log("fileAssetsPathList is null");
            return;
        }

        Iterator it = fileAssetsPathList.iterator();
        while (it.hasNext()) {
            String assetsPath = (String)it.next();
            String name = getFileNameFromFullName(assetsPath, 1);
            String newPathName = newPath + name;

            copyFileFromAssets(assetsPath, newPathName);
        }
    }

    /**
     * Copies one asset to newPathName through mContext's AssetManager; an existing target counts
     * as success and is left untouched. Only IOException is caught, so a null mContext throws
     * NullPointerException to the caller.
     */
    public static boolean copyFileFromAssets(
            String assetsFilePath, String newPathName) {
        boolean flag = false;
        File file = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        InputStream inStream = null;

        try {
            log("copyFileFromAssets, assetsFilePath: " + assetsFilePath
                    + ", newPathName: " + newPathName);

            if (assetsFilePath == null) {
                log("assetsFilePath is null");
                return false;
            }

            if (newPathName == null) {
                log("newPathName is null");
                return false;
            }

            file = new File(newPathName);
            if (file.exists()) {
                log("file exists, do nothing");
                return true;
            }

            String dirFilePath = getFilePathFromFullName(newPathName);
            if (dirFilePath == null) {
                log("file path get failed, do nothing");
                return false;
            }

            createDir(dirFilePath);

            inStream = mContext.getAssets().open(assetsFilePath);

            file = new File(newPathName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);

            byte[] bytes = new byte[1024];

            int len = 0;

            while ((len = inStream.read(bytes)) > 0) {
                bos.write(bytes, 0, len);
            }

            inStream.close();
            bos.close();
            fos.close();

            flag = true;
        } catch (IOException e) {
            log("catch IOException e: " + e);
            e.printStackTrace();
            flag = false;
        } finally {
            try {
                if (inStream != null)
                    inStream.close();
                if (bos != null)
                    bos.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                log("finally IOException e: " + e);
                e.printStackTrace();
                flag = false;
            }
        }

        return flag;
    }

    /**
     * Allocates a heap buffer of bufLen bytes in native order, or returns null for a non-positive
     * length.
     */
    public static ByteBuffer getBuffer(int bufLen) {
        ByteBuffer buffer = null;

        if (bufLen <= 0) {
            log("getBuffer, bufLen is invalid, len = " + bufLen);
            return null;
        } else {
            buffer = ByteBuffer.allocate(bufLen);
            buffer.order(ByteOrder.nativeOrder());
        }

        return buffer;
    }

    /**
     * Wraps value without copying, in native order, so writes through the buffer land in value.
     */
    public static ByteBuffer getBuffer(byte[] value) {
        ByteBuffer buffer = null;

        if (value == null) {
            tmpLog("bytes is null, getBuffer do nothing");
            return null;
        } else {
            buffer = ByteBuffer.wrap(value);
            buffer.order(ByteOrder.nativeOrder());
        }

        return buffer;
    }

    /**
     * Each getBytes overload returns the value's bytes in native order, so on a little-endian
     * device getBytes(1) gives {1, 0, 0, 0}; getShortFromByteArray and its siblings always read
     * little-endian, so they match these bytes only on such devices.
     */
    public static byte[] getBytes(double value) {
        byte[] bytesVal = new byte[Double.BYTES];
        ByteBuffer buffer = ByteBuffer.wrap(bytesVal);
        buffer.order(ByteOrder.nativeOrder());
        buffer.putDouble(value);
        return bytesVal;
    }

    public static byte[] getBytes(float value) {
        byte[] bytesVal = new byte[Float.BYTES];
        ByteBuffer buffer = ByteBuffer.wrap(bytesVal);
        buffer.order(ByteOrder.nativeOrder());
        buffer.putFloat(value);
        return bytesVal;
    }

    public static byte[] getBytes(long value) {
        byte[] bytesVal = new byte[Long.BYTES];
        ByteBuffer buffer = ByteBuffer.wrap(bytesVal);
        buffer.order(ByteOrder.nativeOrder());
        buffer.putLong(value);
        return bytesVal;
    }

    public static byte[] getBytes(int value) {
        byte[] bytesVal = new byte[Integer.BYTES];
        ByteBuffer buffer = ByteBuffer.wrap(bytesVal);
        buffer.order(ByteOrder.nativeOrder());
        buffer.putInt(value);
        return bytesVal;
    }

    public static byte[] getBytes(short value) {
        byte[] bytesVal = new byte[Short.BYTES];
        ByteBuffer buffer = ByteBuffer.wrap(bytesVal);
        buffer.order(ByteOrder.nativeOrder());
        buffer.putShort(value);
        return bytesVal;
    }

    public static byte[] getBytes(byte value) {
        byte[] bytesVal = new byte[Byte.BYTES];
        ByteBuffer buffer = ByteBuffer.wrap(bytesVal);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put(value);
        return bytesVal;
    }

    /**
     * Reads a little-endian short at index i whatever the native order: {0x34, 0x12} gives 0x1234.
     * An index too close to the end throws inside, is caught, and gives 0.
     */
    public static short getShortFromByteArray(byte[] buf, int i) {
        short temp0 = 0, temp1 = 0, temp = 0;
        try {
            temp0 = (short)(buf[i] & 0xFF);
            temp1 = (short)(buf[i + 1] & 0xFF);
            temp = (short)((temp0) | ((short)(temp1 << 8)));
        } catch (Exception e) {
            log("Get exception while getShortFromByteArray" + e);
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Reads a little-endian int from four bytes starting at i: {0x78, 0x56, 0x34, 0x12} gives
     * 0x12345678. If the array ends early, the exception is caught and the bytes already combined
     * are returned, so two available bytes give just their 16-bit value.
     */
    public static int getIntFromByteArray(byte[] buf, int i) {
        int ret = 0;
        try {
            // Each byte is shifted and then masked, so the sign extension of a negative byte
            // cannot reach the higher bits.
            ret = (buf[i++] & 0xff);
            ret |= ((buf[i++] << 8) & 0xff00);
            ret |= ((buf[i++] << 16) & 0xff0000);
            ret |= ((buf[i++] << 24) & 0xff000000);
        } catch (Exception e) {
            log("Get exception while getIntFromByteArray" + e);
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads a little-endian long from eight bytes at i; each byte is widened and masked with 0xFF
     * before shifting, which keeps sign extension out. A short array leaves the result 0, since it
     * is assigned in a single expression.
     */
    public static long getLongFromByteArray(byte[] buf, int i) {
        long ret = 0;
        try {
            ret = (long)buf[i++] & 0xFF | ((long)buf[i++] & 0xFF) << 8
                    | ((long)buf[i++] & 0xFF) << 16 | ((long)buf[i++] & 0xFF) << 24
                    | ((long)buf[i++] & 0xFF) << 32 | ((long)buf[i++] & 0xFF) << 40
                    | ((long)buf[i++] & 0xFF) << 48 | ((long)buf[i++] & 0xFF) << 56;
        } catch (Exception e) {
            log("Get exception while getLongFromByteArray" + e);
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same right-to-left hex parsing as getHexDataBufferFromString, serving the onGet* parsers:
     * "1A2B3" gives B3 A2 01 followed by 17 zero bytes.
     */
    public static ByteBuffer onGetHexDataBufferFromString(
            String str, boolean bPrint) {
        if (str == null) {
            log("onGetHexDataBufferFromString, str is null");
            return null;
        }

        String strTmp = str.trim();

        byte[] value = new byte[20];
        int lenStr = strTmp.length();
        int i = 0;
        int j = 0;

        // Parse two hex digits at a time from the end; the last chunk may be shorter
        while (true) {
            String byteStr;

            if ((i + 2) < lenStr) {
                byteStr = strTmp.substring(lenStr - 2 - i, lenStr - i);

                if (bPrint)
                    tmpLog("byteStr = " + byteStr);
            } else {
                byteStr = strTmp.substring(0, lenStr - i);

                if (bPrint)
                    tmpLog("end, byteStr = " + byteStr);
            }

            int iVal = 0;
            byte bVal = 0;
            try {
                iVal = Integer.valueOf(byteStr, 16).intValue();
            } catch (NumberFormatException e) {
                log("NumberFormatException, str = " + str);
                log("NumberFormatException: " + e);
                e.printStackTrace();
                return null;
            } catch (ArithmeticException e) {
                log("ArithmeticException, str = " + str);
                log("ArithmeticException: " + e);
                e.printStackTrace();
                return null;
            }

            bVal = (byte)iVal;

            if (bPrint)
                tmpLog("bVal[" + j + "] = " + bVal + ", iVal = "
                    + iVal + ", byteStr = " + byteStr);

            value[j] = bVal;

            j++;

            if (((i + 2) >= lenStr) || (j >= value.length)) {
                break;
            }

            i += 2;
        }

        byte bVal = 0;
        while (j < value.length) {
            value[j] = bVal;

            j++;
        }

        ByteBuffer buffer = ByteBuffer.wrap(value);
        buffer.order(ByteOrder.nativeOrder());

        return buffer;
    }

    /**
     * Byte formatter with int flags: hex when hexOrDec is DATA_TYPE_HEX, otherwise decimal, made
     * unsigned only when uFlag is UNSIGNED_DATA; -1 gives "FF" in hex and "255" as unsigned
     * decimal.
     */
    public static String onGetStringByDateType(byte val, int uFlag, boolean bPrint,
            int hexOrDec, boolean fillHexZero) {
        if (bPrint)
            tmpLog("onGetStringByDateType, byte, val = " + val + ", uFlag = "
                + uFlag + ", bPrint = " + bPrint
                + ", hexOrDec = " + hexOrDec
                + ", fillHexZero = " + fillHexZero);

        String strVal = null;

        if (ModemUtils.DATA_TYPE_HEX == hexOrDec) {
            strVal = Integer.toHexString(val & 0xff);

            if ((strVal.length() == 1) && fillHexZero) {
                strVal = "0" + strVal;
            }

            if (bPrint)
                tmpLog("HEX, strVal = " + strVal);

        } else {
            strVal = "" + val;

            if ((ModemUtils.UNSIGNED_DATA == uFlag) && (val < 0)) {
                BigDecimal b = BigDecimal.valueOf((byte)(val & 0x7f));
                BigDecimal base = BigDecimal.valueOf(127);
                BigDecimal offset = BigDecimal.valueOf(1);
                b = b.add(base).add(offset);
                strVal = b.toString();

                if (bPrint)
                    tmpLog("val < 0, new strVal = " + strVal);
            }
        }

        if (strVal != null) {
            strVal = strVal.toUpperCase();
        }

        return strVal;
    }

    public static byte onGetByteFromString(String strIn, int hexOrDec) {
        return onGetByteFromString(strIn, true, hexOrDec);
    }

    /**
     * Parses one byte like getByteFromString but without catching: bad decimal text throws
     * NumberFormatException to the caller, while bad hex text gives 0 because the buffer comes
     * back null.
     */
    public static byte onGetByteFromString(String strIn, boolean bPrint, int hexOrDec) {
        if (bPrint)
            tmpLog("onGetByteFromString, byte, strIn = " + strIn
                + ", bPrint = " + bPrint + ", hexOrDec = "
                + hexOrDec);

        byte val = 0;

        if (strIn == null) {
            tmpLog("strIn is null, return 0");
            return 0;
        }

        String str = strIn.trim();

        if ("".equals(str)) {
            tmpLog("str is empty, return 0");
            return 0;
        }

        if (ModemUtils.DATA_TYPE_HEX == hexOrDec) {
            ByteBuffer buffer = onGetHexDataBufferFromString(str, bPrint);

            if (buffer != null) {
                val = buffer.get();
            }
        } else {
            BigDecimal bigDecimal = new BigDecimal(str);
            val = bigDecimal.byteValue();
        }

        if (bPrint)
            tmpLog("val = " + val);

        return val;
    }

    /**
     * Short formatter with int flags: unpadded hex of the low 16 bits, or decimal raised by 65536
     * for a negative value when uFlag is UNSIGNED_DATA.
     */
    public static String onGetStringByDateType(short val, int uFlag, int hexOrDec) {
        tmpLog("onGetStringByDateType, short, val = " + val + ", uFlag = "
                + uFlag + ", hexOrDec = " + hexOrDec);

        String strVal = null;

        if (ModemUtils.DATA_TYPE_HEX == hexOrDec) {
            strVal = Integer.toHexString(val & 0xffff);
            tmpLog("HEX, strVal = " + strVal);
        } else {
            strVal = "" + val;

            if ((ModemUtils.UNSIGNED_DATA == uFlag) && (val < 0)) {
                BigDecimal b = BigDecimal.valueOf((short)(val & 0x7fff));
                BigDecimal base = BigDecimal.valueOf(32767);
                BigDecimal offset = BigDecimal.valueOf(1);
                b = b.add(base).add(offset);
                strVal = b.toString();
                tmpLog("val < 0, new strVal = " + strVal);
            }
        }

        if (strVal != null) {
            strVal = strVal.toUpperCase();
        }

        return strVal;
    }

    /**
     * Hex input gives the rightmost four digits as a short on a little-endian device; bad decimal
     * text throws NumberFormatException instead of returning 0.
     */
    public static short onGetShortFromString(String strIn, int hexOrDec) {
        tmpLog("onGetShortFromString, strIn = " + strIn
                + ", hexOrDec = " + hexOrDec);

        short val = 0;

        if (strIn == null) {
            tmpLog("strIn is null, return 0");
            return 0;
        }

        String str = strIn.trim();

        if ("".equals(str)) {
            tmpLog("str is empty, return 0");
            return 0;
        }

        if (ModemUtils.DATA_TYPE_HEX == hexOrDec) {
            ByteBuffer buffer = onGetHexDataBufferFromString(str, true);

            if (buffer != null) {
                val = buffer.getShort();
            }
        } else {
            BigDecimal bigDecimal = new BigDecimal(str);
            val = bigDecimal.shortValue();
        }

        tmpLog("val = " + val);

        return val;
    }

    /**
     * Int formatter with int flags; unsigned decimal maps -2 to 4294967294.
     */
    public static String onGetStringByDateType(int val, int uFlag, int hexOrDec) {
        tmpLog("onGetStringByDateType, int, val = " + val + ", uFlag = "
                + uFlag + ", hexOrDec = " + hexOrDec);

        String strVal = null;

        if (ModemUtils.DATA_TYPE_HEX == hexOrDec) {
            strVal = Integer.toHexString(val);
            tmpLog("HEX, strVal = " + strVal);
        } else {
            strVal = "" + val;

            if ((ModemUtils.UNSIGNED_DATA == uFlag) && (val < 0)) {
                BigDecimal b = BigDecimal.valueOf(val & 0x7fffffff);
                BigDecimal base = BigDecimal.valueOf(2147483647);
                BigDecimal offset = BigDecimal.valueOf(1);
                b = b.add(base).add(offset);
                strVal = b.toString();
                tmpLog("val < 0, new strVal = " + strVal);
            }
        }

        if (strVal != null) {
            strVal = strVal.toUpperCase();
        }

        return strVal;
    }

    /**
     * Int parser with an int flag; bad decimal text throws instead of returning 0, while null or
     * blank input gives 0.
     */
    public static int onGetIntFromString(String strIn, int hexOrDec) {
        tmpLog("onGetIntFromString, strIn = " + strIn
                + ", hexOrDec = " + hexOrDec);

        int val = 0;

        if (strIn == null) {
            tmpLog("strIn is null, return 0");
            return 0;
        }

        String str = strIn.trim();

        if ("".equals(str)) {
            tmpLog("str is empty, return 0");
            return 0;
        }

        if (ModemUtils.DATA_TYPE_HEX == hexOrDec) {
            ByteBuffer buffer = onGetHexDataBufferFromString(str, true);

            if (buffer != null) {
                val = buffer.getInt();
            }
        } else {
            BigDecimal bigDecimal = new BigDecimal(str);
            val = bigDecimal.intValue();
        }

        tmpLog("val = " + val);

        return val;
    }

    /**
     * Long formatter with int flags; hex gives Long.toHexString digits in uppercase, so 255 gives
     * "FF".
     */
    public static String onGetStringByDateType(long val, int uFlag, int hexOrDec) {
        tmpLog("onGetStringByDateType, long, val = " + val + ", uFlag = "
                + uFlag + ", hexOrDec = " + hexOrDec);

        String strVal = null;

        if (ModemUtils.DATA_TYPE_HEX == hexOrDec) {
            strVal = Long.toHexString(val);
            tmpLog("HEX, strVal = " + strVal);
        } else {
            strVal = "" + val;

            if ((ModemUtils.UNSIGNED_DATA == uFlag) && (val < 0)) {
                BigDecimal b =
                        BigDecimal.valueOf(val & 0x7fffffffffffffffL);
                BigDecimal base =
                        BigDecimal.valueOf(9223372036854775807L);
                BigDecimal offset = BigDecimal.valueOf(1);
                b = b.add(base).add(offset);
                strVal = b.toString();
                tmpLog("val < 0, new strVal = " + strVal);
            }
        }

        if (strVal != null) {
            strVal = strVal.toUpperCase();
        }

        return strVal;
    }

    /**
     * Long parser used by getDiagDeadlineFromProp(); decimal text with a fraction keeps only the
     * integer part, so "12.7" gives 12.
     */
    public static long onGetLongFromString(String strIn, int hexOrDec) {
        tmpLog("onGetLongFromString, strIn = " + strIn
                + ", hexOrDec = " + hexOrDec);

        long val = 0;

        if (strIn == null) {
            tmpLog("strIn is null, return 0");
            return 0;
        }

        String str = strIn.trim();

        if ("".equals(str)) {
            tmpLog("str is empty, return 0");
            return 0;
        }

        if (ModemUtils.DATA_TYPE_HEX == hexOrDec) {
            ByteBuffer buffer = onGetHexDataBufferFromString(str, true);

            if (buffer != null) {
                val = buffer.getLong();
            }
        } else {
            BigDecimal bigDecimal = new BigDecimal(str);
            val = bigDecimal.longValue();
        }

        tmpLog("val = " + val);

        return val;
    }

    /**
     * Float.toString text in uppercase, which changes only special values and exponents: 1.0E10
     * stays "1.0E10" and NaN gives "NAN".
     */
    public static String onGetStringByDateType(float val) {
        tmpLog("onGetStringByDateType, float, val = " + val);

        String strVal = null;

        strVal = "" + val;

        return strVal.toUpperCase();
    }

    /**
     * Parses strIn as a decimal BigDecimal; text that is not a decimal number throws
     * NumberFormatException, and null or blank input gives 0.0.
     */
    public static float onGetFloatFromString(String strIn, int hexOrDec) {
        tmpLog("onGetFloatFromString, strIn = " + strIn
                + ", hexOrDec = " + hexOrDec);

        float val = 0.0F;

        if (strIn == null) {
            tmpLog("strIn is null, return 0.0");
            return 0.0F;
        }

        String str = strIn.trim();

        if ("".equals(str)) {
            tmpLog("str is empty, return 0.0");
            return 0.0F;
        }

        BigDecimal bigDecimal = new BigDecimal(str);
        val = bigDecimal.floatValue();

        tmpLog("val = " + val);

        return val;
    }

    /**
     * Double.toString text in uppercase, so Infinity gives "INFINITY".
     */
    public static String onGetStringByDateType(double val) {
        tmpLog("onGetStringByDateType, double, val = " + val);

        String strVal = null;

        strVal = "" + val;

        return strVal.toUpperCase();
    }

    /**
     * Double counterpart of onGetFloatFromString, parsing decimal text through BigDecimal.
     */
    public static double onGetDoubleFromString(String strIn, int hexOrDec) {
        tmpLog("onGetDoubleFromString, strIn = " + strIn
                + ", hexOrDec = " + hexOrDec);

        double val = 0.0;

        if (strIn == null) {
            tmpLog("strIn is null, return 0.0");
            return 0.0;
        }

        String str = strIn.trim();

        if ("".equals(str)) {
            tmpLog("str is empty, return 0.0");
            return 0.0;
        }

        BigDecimal bigDecimal = new BigDecimal(str);
        val = bigDecimal.doubleValue();

        tmpLog("val = " + val);

        return val;
    }

    /**
     * Digit-only test like isNumber but without the blank check: "" matches [0-9]* and gives true,
     * while " " gives false.
     */
    public static boolean onIsNumber(String strFiled) {
        // 有赋值 看是不是数字
        if (strFiled == null) {
            log("onIsNumber, filed is null");
            return false;
        }

        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(strFiled);

        if (!isNum.matches()) {
            tmpLog("onIsNumber, false");
            return false;
        } else {
            tmpLog("onIsNumber, true");
            return true;
        }
    }

    /**
     * True when every character is '0' or '1', in any number, so "0101" and "" pass and "2" fails.
     */
    public static boolean onIsBoolNumber(String strFiled) {
        // 有赋值 看是不是数字
        if (strFiled == null) {
            log("onIsBoolNumber, filed is null");
            return false;
        }

        Pattern pattern = Pattern.compile("[0-1]*");
        Matcher isNum = pattern.matcher(strFiled);

        if (!isNum.matches()) {
            tmpLog("onIsBoolNumber, false");
            return false;
        } else {
            tmpLog("onIsBoolNumber, true");
            return true;
        }
    }

    /**
     * Accepts digits and '-' anywhere, so "-12" passes, and so do "1-2" and "--"; only the
     * character set is checked.
     */
    public static boolean onIsSignedNumber(String strFiled) {
        // 有赋值 看是不是数字
        if (strFiled == null) {
            log("onIsSignedNumber, filed is null");
            return false;
        }

        Pattern pattern = Pattern.compile("[0-9-]*");
        Matcher isNum = pattern.matcher(strFiled);

        if (!isNum.matches()) {
            tmpLog("onIsSignedNumber, false");
            return false;
        } else {
            tmpLog("onIsSignedNumber, true");
            return true;
        }
    }

    /**
     * Accepts only digits, '-' and '.' in any order and count, so "-1.5" passes and "1.2.3" passes
     * as well; the parsers such as onGetFloatFromString decide whether the text is a number.
     */
    public static boolean onIsFloatNumber(String strFiled) {
        // 有赋值 看是不是数字
        if (strFiled == null) {
            log("onIsFloatNumber, filed is null");
            return false;
        }

        Pattern pattern = Pattern.compile("[0-9-.]*");
        Matcher isNum = pattern.matcher(strFiled);

        if (!isNum.matches()) {
            tmpLog("onIsFloatNumber, false");
            return false;
        } else {
            tmpLog("onIsFloatNumber, true");
            return true;
        }
    }

    /**
     * Falls back to "Unknown" when the name cannot be resolved.
     */
    public static String getCurProcessName(Context cnt) {
        return getCurProcessName(cnt, "Unknown");
    }

    /**
     * Finds this process among ActivityManager's running processes by pid and caches its name for
     * the life of the process. A miss returns defValue without caching, so the lookup runs again
     * on the next call, including from every log line.
     */
    public static String getCurProcessName(Context cnt, String defValue) {
        if (mProcessName != null) {
            return mProcessName;
        }

        if (cnt != null) {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager)
                    cnt.getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    mProcessName = appProcess.processName;

                    return mProcessName;
                }
            }
        } else {
            // Log directly: log() itself resolves the process name
            Log.e(LOG_TAG, "getCurProcessName, context is null");
            return defValue;
        }

        return defValue;
    }

    /**
     * Caches android.os.Process.myPid() on first use; -1 marks the empty cache.
     */
    public static int getCurProcessPid() {
        if (-1 != mProcessPid) {
            return mProcessPid;
        }

        mProcessPid = android.os.Process.myPid();

        return mProcessPid;
    }

    /**
     * Stores key=val as a string in the named private SharedPreferences, writing synchronously
     * with commit. Returns false for a null argument; commit's own result is not passed on, so
     * true means the write was attempted.
     */
    public static boolean setSpVal(Context context, String spName, String key, String val) {
        if (context == null) {
            log("getSpVal, context is null");
            return false;
        }

        if (spName == null) {
            log("getSpVal, spName is null");
            return false;
        }

        if (key == null) {
            log("getSpVal, paraName is null");
            return false;
        }

        if (val == null) {
            log("getSpVal, paraVal is null");
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);

        if (sp == null) {
            log("getSpVal, sp is null");
            return false;
        }

        sp.edit().putString(key, val).commit();

        return true;
    }

    /**
     * Returns the stored string, or null when an argument is null or the key is absent; a
     * non-string value under key makes getString throw ClassCastException.
     */
    public static String getSpVal(Context context, String spName, String key) {
        if (context == null) {
            log("getSpVal, context is null");
            return null;
        }

        if (spName == null) {
            log("getSpVal, spName is null");
            return null;
        }

        if (key == null) {
            log("getSpVal, paraName is null");
            return null;
        }

        SharedPreferences sp =
                context.getSharedPreferences(spName, Context.MODE_PRIVATE);

        if (sp == null) {
            log("getSpVal, sp is null");
            return null;
        }

        return sp.getString(key, null);
    }

    /**
     * Returns the named private SharedPreferences, or null for a null argument or when opening
     * throws.
     */
    public static SharedPreferences modemGetSharedPreferences(
            Context context, String spName) {
        if (context == null) {
            log("modemGetSharedPreferences, context is null");
            return null;
        }

        if (spName == null) {
            log("modemGetSharedPreferences, spName is null");
            return null;
        }

        try {
            SharedPreferences sp =
                    context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            return sp;
        } catch (Exception e) {
            log("modemGetSharedPreferences happen Exception, Exception info: "
                + e + ", context: " + context + ", spName: " + spName);

            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only when the stats print property is exactly "1"; an unset property reads as "" and
     * gives false.
     */
    public static boolean getStatsGetPrintFlag() {
        boolean bPrint = false;

        String strPrint = android.os.SystemProperties.get(PROP_PRINT_STATS);
        log("getStatsGetPrintFlag, str = " + strPrint);

        if (ModemUtils.PROP_PRINT_ON.equals(strPrint)) {
            bPrint = true;
        } else {
            bPrint = false;
        }

        return bPrint;
    }

    /**
     * Reads the boolean property on every call, defaulting to false, and also stores it in
     * mXringHalFlag.
     */
    public static boolean isXringHal() {
        mXringHalFlag = SystemProperties.getBoolean(
            PROP_XRING_HAL_FLAG, false);

        if (mXringHalFlag) {
            log("Hal is Xring");
        } else {
            log("Hal is non Xring");
        }

        return mXringHalFlag;
    }

    /**
     * Asks the hook for the HAL chip ID once and caches the answer. A null hook, a null reply or a
     * non-zero result code returns the null ID without caching, so the next call asks again.
     */
    public static int getModemHalChipId(OemHookAgent hook) {
        if ((-1) != mHalChipId) {
            log("getModemHalChipId, mHalChipId = " + mHalChipId);

            return mHalChipId;
        }

        if (hook == null) {
            log("getModemHalChipId, hook is null");
            return ModemUtils.XIAOMI_MODEM_HAL_CHIP_ID_NULL;
        }

        // 获取HAL 芯片型号
        ByteBuffer bRet = hook.onHookCommonMsgSync(82);

        if (null == bRet) {
            log("getModemHalChipId, buf is null");
            return ModemUtils.XIAOMI_MODEM_HAL_CHIP_ID_NULL;
        } else {
            // 获得返回值
            int ret = bRet.getInt();

            if (ret != 0) {
                log("getModemHalChipId, ret is invalid, ret = " + ret);

                return ModemUtils.XIAOMI_MODEM_HAL_CHIP_ID_NULL;
            }

            // The ID follows the result code. A value of 0 or below is still stored, and since it
            // is not -1, later calls return it from the cache while this call returns the null ID.
            mHalChipId = bRet.getInt();

            if (mHalChipId > 0) {
                log("getModemHalChipId, mHalChipId = "
                    + mHalChipId);
            } else {
                log("getModemHalChipId, mHalChipId is invalid, mHalChipId = "
                    + mHalChipId);

                return ModemUtils.XIAOMI_MODEM_HAL_CHIP_ID_NULL;
            }

            return mHalChipId;
        }
    }

    /**
     * Returns the cached BP chip ID, or asks the hook once and caches whatever it returns; only a
     * result of -1 leaves the cache empty. A null hook gives the invalid ID without caching.
     */
    public static int getModemChipId(OemHookAgent hook) {
        if ((-1) != mBpChipId) {
            log("getModemChipId, mBpChipId = " + mBpChipId);

            return mBpChipId;
        }

        if (hook == null) {
            log("getModemChipId, hook is null");
            return ModemUtils.XIAOMI_MODEM_BP_CHIP_ID_INVALID;
        }

        mBpChipId = hook.getXiaomiModemBpChipId();

        log("getModemChipId, mBpChipId = " + mBpChipId);

        return mBpChipId;
    }

    /**
     * Caches the hook's manufacturer ID; because 0 is also the unset marker, a hook answer of 0
     * leads to a new query on each call, and a null hook returns 0.
     */
    public static int getManufacturerId(OemHookAgent hook) {
        if (0 != mManufacturerId) {
            log("getManufacturerId, mManufacturerId = "
                + mManufacturerId);

            return mManufacturerId;
        }

        if (hook == null) {
            log("getManufacturerId, hook is null, mManufacturerId = "
                + mManufacturerId);

            return mManufacturerId;
        }

        // 获取Manufacturer Id
        mManufacturerId = hook.getXiaomiManufacturerId();

        log("getManufacturerId, mManufacturerId = "
            + mManufacturerId);

        return mManufacturerId;
    }

    /**
     * Returns 1 or 2 from the cache once the hook has answered isOemProduct, with true mapping to
     * 1. With a null hook it returns 0, the init value, and caches nothing.
     */
    public static int getOemProductFlag(OemHookAgent hook) {
        if (OEM_PROJECT_FLAG_INIT != mOemProjectFlag) {
            log("getOemProductFlag, mOemProjectFlag = "
                + mOemProjectFlag);

            return mOemProjectFlag;
        }

        if (hook == null) {
            log("getOemProductFlag, hook is null");

            return mOemProjectFlag;
        }

        boolean isOemProduct = hook.isOemProduct();

        if (true == isOemProduct) {
            mOemProjectFlag = OEM_PROJECT_FLAG_YES;
        } else {
            mOemProjectFlag = OEM_PROJECT_FLAG_NO;
        }

        log("getOemProductFlag, mOemProjectFlag = "
            + mOemProjectFlag);

        return mOemProjectFlag;
    }

    /**
     * True only when the device name property occurs in DEVICE_ESIM_SUPPORT_LIST (a substring test
     * on the comma list) and ro.boot.hwc is exactly "GL".
     */
    public static boolean isSupporteSIM() {
        boolean eSimIsSupportDevice = DEVICE_ESIM_SUPPORT_LIST.contains(getDeviceName());

        boolean esimIsSupportHW = TextUtils.equals(getDeviceHwInfo(), "GL");

        return eSimIsSupportDevice && esimIsSupportHW;
    }

    /**
     * This getter and the ones below return the raw property text, "" when the property is unset.
     */
    public static String getDeviceName() {
        String value = android.os.SystemProperties.get(
            PROPERTY_DEVICE_NAME);

        return value;
    }

    public static String getDeviceHwInfo() {
        String value =
            android.os.SystemProperties.get(PROPERTY_DEVICE_INFO_HW);

        return value;
    }

    public static String getDeviceSwInfo() {
        String value = android.os.SystemProperties.get(PROPERTY_DEVICE_INFO_SW);

        return value;
    }

    public static String getDeviceHwLevel() {
        String value =
                android.os.SystemProperties.get(PROPERTY_DEVICE_INFO_HW_LEVEL);

        return value;
    }

    public static String getBuildRegion() {
        String value =
                android.os.SystemProperties.get(PROP_MIUI_BUILD_REGION);

        return value;
    }

    public static String getCertType() {
        String value =
                android.os.SystemProperties.get(PROP_CERT_TYPE);

        return value;
    }

    public static String getFactoryBuild() {
        String value =
                android.os.SystemProperties.get(PROP_NAME_FACTORY_BUILD);

        return value;
    }

    public static String getRootType() {
        String value = android.os.SystemProperties.get(PROP_ROOT_TYPE);

        return value;
    }

    public static String getBuildVersion() {
        String value = android.os.SystemProperties.get(PROP_BUILD_VERSION);

        return value;
    }

    public static String getBuildTags() {
        String value = android.os.SystemProperties.get(PROP_BUILD_TAGS);

        return value;
    }

    /**
     * Treats a build as a test build unless ro.build.tags is exactly "release-keys"; an unset
     * property defaults to "test-keys" and so counts as test.
     */
    public static boolean isTestBuild() {
        String value = android.os.SystemProperties.get(PROP_BUILD_TAGS,
                PROP_BUILD_TAGS_TEST);
        boolean ret = !TextUtils.equals(value, PROP_BUILD_TAGS_RELE);
        log("isTestBuild, ret = " + ret + ", val = " + value);

        return ret;
    }

    /**
     * Reads the build profile property through the hook, defaulting to "NULL"; the result is null
     * only when hook is null.
     */
    public static String getBuildProfile(OemHookAgent hook) {
        if (hook == null) {
            log("getBuildProfile, hook is null");
            return null;
        }

        String strBuildProfile = hook.onHookPropGetSync(
            PROP_BUILD_PROFILE_VENDOR, PROP_DEVICE_MOD_NAME_SUFFIX_NULL);
        log("getBuildProfile, val = " + strBuildProfile);

        return strBuildProfile;
    }

    /**
     * True only for a build that is not a test build, whose ro.cust.test is none of ct, cm and cu,
     * and whose incremental version has at least two characters and starts with "V": "VABC"
     * passes, "V" alone or "1ABC" does not.
     */
    public static boolean isStableBuild() {
        String value = android.os.SystemProperties.get(
            PROP_BUILD_VERSION, PROP_BUILD_VERSION_NULL);

        log("isStableBuild, version = " + value);

        boolean ret = false;
        boolean bTestBuild = isTestBuild();

        if ((!bTestBuild) && (!isChinaCertBuild())) {
            if ((value != null) && (value.length() > 1)) {
                if ("V".equals(value.substring(0, 1))) {
                    ret = true;
                }
            }
        }

        log("isStableBuild, ret = " + ret);

        return ret;
    }

    /**
     * True only when ro.boot.hwlevel is exactly "MP"; unset reads as "NULL".
     */
    public static boolean isMpHw() {
        String value =
            android.os.SystemProperties.get(PROPERTY_DEVICE_INFO_HW_LEVEL,
                PROPERTY_DEVICE_INFO_HW_LEVEL_NULL);

        boolean ret = false;
        if (PROPERTY_DEVICE_INFO_HW_LEVEL_MP.equals(value)) {
            log("MP version");
            ret = true;
        }

        log("isMpHw, ret = " + ret + ", val = " + value);

        return ret;
    }

    /**
     * True only when ro.debuggable is "1"; unset defaults to "0".
     */
    public static boolean isRootBuild() {
        String value = android.os.SystemProperties.get(
            PROP_ROOT_TYPE, PROP_ROOT_TYPE_NO);

        boolean ret = TextUtils.equals(value, PROP_ROOT_TYPE_YES);
        log("isRootBuild, ret = " + ret + ", val = " + value);

        return ret;
    }

    /**
     * True only when the factory build property is "1"; it borrows the ro.debuggable yes and no
     * constants for its default and comparison.
     */
    public static boolean isFactoryBuild() {
        String value = android.os.SystemProperties.get(
            PROP_NAME_FACTORY_BUILD, PROP_ROOT_TYPE_NO);

        boolean ret = TextUtils.equals(value, PROP_ROOT_TYPE_YES);
        log("isFactoryBuild, ret = " + ret + ", val = "
            + value);

        return ret;
    }

    /**
     * True when ro.cust.test equals ct, cm or cu; unset reads as "none" and gives false.
     */
    public static boolean isChinaCertBuild() {
        String value = android.os.SystemProperties.get(
            PROP_CERT_TYPE, PROP_CERT_TYPE_NONE);

        boolean ret = false;

        if ((TextUtils.equals(value, PROP_CERT_TYPE_CT))
                || (TextUtils.equals(value, PROP_CERT_TYPE_CM))
                || (TextUtils.equals(value, PROP_CERT_TYPE_CU))) {
            ret = true;
        }

        log("isChinaCertBuild, ret = " + ret + ", val = " + value);

        return ret;
    }

    /**
     * Compares the local build region property with "cn", defaulting to "none".
     */
    public static boolean isChinaBuild() {
        String value = android.os.SystemProperties.get(
            PROP_MIUI_BUILD_REGION, PROP_MIUI_BUILD_REGION_DEF);
        boolean ret = TextUtils.equals(value, PROP_MIUI_BUILD_REGION_CN);

        log("isChinaBuild, ret = " + ret + ", val = " + value);
        return ret;
    }

    /**
     * Same test on the vendor radio region property read through the hook, so the two overloads
     * read different properties; a null hook gives false.
     */
    public static boolean isChinaBuild(OemHookAgent hook) {
        if (hook == null) {
            log("isChinaBuild, hook is null");
            return false;
        }
        String value = hook.onHookPropGetSync(PROP_RADIO_BUILD_REGION_VENDOR,
            PROP_MIUI_BUILD_REGION_DEF);

        boolean ret = TextUtils.equals(value, PROP_MIUI_BUILD_REGION_CN);
        log("isChinaBuild, ret = " + ret + ", val = " + value);

        return ret;
    }

    /**
     * Maps the manufacturer property text "1" to "5" to the matching constant and anything else,
     * unset included, to 0; unlike the hook overload it reads the property on each call and caches
     * nothing.
     */
    public static int getManufacturerId() {
        String strMid = SystemProperties.get(
            PROP_RADIO_MANUFACTURER_ID,
            PROP_RADIO_XIAOMI_MANUFACTURER_ID_NULL);
        int mid = 0;

        if (PROP_RADIO_XIAOMI_MANUFACTURER_ID_XIAOMI.equals(strMid)) {
            mid = XIAOMI_MANUFACTURER_ID_XIAOMI;
        } else if (PROP_RADIO_XIAOMI_MANUFACTURER_ID_WENTAI.equals(strMid)) {
            mid = XIAOMI_MANUFACTURER_ID_WENTAI;
        } else if (PROP_RADIO_XIAOMI_MANUFACTURER_ID_LONGQI.equals(strMid)) {
            mid = XIAOMI_MANUFACTURER_ID_LONGQI;
        } else if (PROP_RADIO_XIAOMI_MANUFACTURER_ID_HUAQIN.equals(strMid)) {
            mid = XIAOMI_MANUFACTURER_ID_HUAQIN;
        } else if (PROP_RADIO_XIAOMI_MANUFACTURER_ID_ZHONGKE.equals(strMid)) {
            mid = XIAOMI_MANUFACTURER_ID_ZHONGKE;
        } else {
            mid = XIAOMI_MANUFACTURER_ID_NULL;
        }

        log("getManufacturerId, manufacturerId = "
            + mid);

        return mid;
    }

    /**
     * Parses the HAL chip ID property as decimal; unset gives "0", and non-numeric text gives 0
     * because getIntFromString catches the parse error.
     */
    public static int getHalChipId() {
        String buf = android.os.SystemProperties.get(
            PROP_RADIO_XIAOMI_HAL_CHIP_ID, "0");
        int iHalChipId = getIntFromString(buf, false);

        log("getHalChipId, halChipId = " + iHalChipId);

        return iHalChipId;
    }

    /**
     * Same decimal parse for the BP chip ID property.
     */
    public static int getBpChipId() {
        String buf = android.os.SystemProperties.get(
            PROP_RADIO_XIAOMI_BP_CHIP_ID, "0");
        int iBpChipId = getIntFromString(buf, false);

        log("getBpChipId, bpChipId = " + iBpChipId);

        return iBpChipId;
    }

    /**
     * Local read of the build profile property, "NULL" when unset.
     */
    public static String getBuildProfile() {
        String strBuildProfile = android.os.SystemProperties.get(
            PROP_BUILD_PROFILE_VENDOR, PROP_DEVICE_MOD_NAME_SUFFIX_NULL);
        log("getBuildProfile, strBuildProfile = " + strBuildProfile);

        return strBuildProfile;
    }

    /**
     * Maps "1", "2" and "3" to phone, pad and foldable, and anything else to none (0).
     */
    public static int getDeviceType() {
        String strType = SystemProperties.get(
            PROP_RADIO_DEVICE_TYPE, PROP_RADIO_DEVICE_TYPE_NONE);
        int deviceType = 0;

        if (PROP_RADIO_DEVICE_TYPE_PHONE.equals(strType)) {
            deviceType = RADIO_DEVICE_TYPE_PHONE;
        } else if (PROP_RADIO_DEVICE_TYPE_PAD.equals(strType)) {
            deviceType = RADIO_DEVICE_TYPE_PAD;
        } else if (PROP_RADIO_DEVICE_TYPE_FOLDABLE.equals(strType)) {
            deviceType = RADIO_DEVICE_TYPE_FOLDABLE;
        } else {
            deviceType = RADIO_DEVICE_TYPE_NONE;
        }

        log("getDeviceType, deviceType = " + deviceType);

        return deviceType;
    }

    /**
     * Toggles the NTN log level through the hook: when it currently reads "2" it writes "",
     * otherwise it writes "2", and shows a toast with the outcome. A null context or hook ends
     * with a failure toast, which with a null context is only logged by showToast.
     */
    public static void onModemNtnLogSet(Context cnt) {
        log("onModemNtnLogSet, cnt = " + cnt);

        if (cnt == null) {
            log("cnt is null");
            showToast(cnt, "NTN LOG setting failed");
            return;
        }

        // Overwrites the shared mHookAgent with OemHookAgent.getHook(), so onModemNtnLogIsOpen and
        // every other reader of the field see this agent from now on, even when it is null.
        mHookAgent = OemHookAgent.getHook();
        if (mHookAgent == null) {
            log("mHookAgent is null");
            showToast(cnt, "NTN LOG setting failed");
            return;
        }

        if (onModemNtnLogIsOpen()) {
            ByteBuffer buf = mHookAgent.onHookPropSetSync(
                ModemUtils.PROP_NTN_LOG_LEVEL,
                ModemUtils.PROP_NTN_LOG_LEVEL_NULL);
            log("buf: " + buf);

            showToast(cnt, "NTN LOG disable");

        } else {
            ByteBuffer buf = mHookAgent.onHookPropSetSync(
                ModemUtils.PROP_NTN_LOG_LEVEL,
                ModemUtils.PROP_NTN_LOG_LEVEL_DEBUG);

            log("buf: " + buf);

            showToast(cnt, "NTN LOG enable");
        }
    }

    /**
     * Open means the level property reads exactly "2"; "default" (unset), "" and any other level
     * count as closed.
     */
    private static boolean onModemNtnLogIsOpen() {
        log("onModemNtnLogIsOpen");

        if (mHookAgent == null) {
            log("mHookAgent is null");
            return false;
        }

        String str = mHookAgent.onHookPropGetSync(
            ModemUtils.PROP_NTN_LOG_LEVEL, ModemUtils.PROP_NTN_LOG_LEVEL_DEFAULT);
        log("str: " + str);

        if (ModemUtils.PROP_NTN_LOG_LEVEL_DEBUG.equals(str)) {
            log("ntn log has been opened");
            return true;
        }

        log("ntn log has been closed");
        return false;
    }

    /**
     * Reads an assets XML file and maps each ATItemData element's command attribute, lowercased,
     * to its time attribute as an Integer. Returns null only when xmlPath or mContext is null; a
     * parse error, a missing attribute or a non-numeric time stops parsing and returns the pairs
     * gathered so far. A repeated command keeps the last time.
     */
    public static Map getCommands(String xmlPath) {
        log("PullParseXMLFromPath, fileFullPath = " + xmlPath);

        Map mobilePara = new HashMap();

        if (xmlPath == null) {
            log("fileFullPath is null");
            return null;
        }

        if (mContext == null) {
            log("mContext is null");
            return null;
        }

        InputStream inputStream = null;
        try {
            inputStream = mContext.getResources()
                                          .getAssets()
                                          .open(xmlPath);

            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(inputStream, "utf-8");

            int eventType = xmlParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:

                    break;

                case XmlPullParser.START_TAG:

                    if (xmlParser.getName().equals("ATItemData")) {
                        String command = xmlParser.getAttributeValue(null, "command");
                        String time = xmlParser.getAttributeValue(null, "time");

                        // Keys are lowercased, so lookups match regardless of the case in the file
                        // as long as callers lowercase their keys too.
                        mobilePara.put(command.toLowerCase(), Integer.parseInt(time));
                    }
                    break;

                case XmlPullParser.END_TAG:

                    break;

                default:
                }

                eventType = xmlParser.next();
            }
        } catch (Exception e) {
            log("Get exception while reading command list" + e);
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log("getCommands, close Exception: " + e);
                }
            }
        }

        return mobilePara;
    }

    /**
     * Sends the value 1 through onHookHydraStatsSetSync along with a class name and reports
     * whether the reply's result code is 0; a null hook or null reply gives false.
     */
    public static boolean startHydraData(OemHookAgent hook) {
        log("startHydraData, hook: " + hook);

        if (hook == null) {
            log("hook is null");
            return false;
        }

        ByteBuffer bufRet = null;

        // getCurrentClassName is called from here, so the name passed is that of ModemUtils
        // itself, not of startHydraData's caller.
        bufRet = hook.onHookHydraStatsSetSync(
            ModemUtils.getCurrentClassName(), 1);

        if (bufRet == null) {
            log("bufRet is null");
            return false;
        }

        int ret = bufRet.getInt();

        log("ret: " + ret);

        if (0 != ret) {
            log("startHydraData fail");
            return false;
        }

        return true;
    }

    /**
     * Counterpart that sends 0; true only for a reply whose result code is 0.
     */
    public static boolean closeHydraData(OemHookAgent hook) {
        log("closeHydraData, hook: " + hook);

        if (hook == null) {
            log("hook is null");
            return false;
        }

        ByteBuffer bufRet = null;
        bufRet = hook.onHookHydraStatsSetSync(
            ModemUtils.getCurrentClassName(), 0);

        if (bufRet == null) {
            log("bufRet is null");
            return false;
        }

        int ret = bufRet.getInt();

        log("ret: " + ret);

        if (0 != ret) {
            log("closeHydraData fail");
            return false;
        }

        return true;
    }

    /**
     * Requests one statistic by id for sub and returns the reply buffer positioned at the value
     * bytes, or null on any mismatch. The value length the checks accept lies between 1 and 700,
     * and the caller reads the value from the current position.
     */
    public static ByteBuffer getHydraData(OemHookAgent hook, int sub, int id) {
        tmpLog("getHydraData, sub = " + sub + ", id: " + id
                + ", hook: " + hook);

        if (hook == null) {
            log("getHydraData fail, sub = " + sub + ", id: " + id
                + ", hook: " + hook);
            return null;
        }

        // The 12-byte request holds three ints in native order: sub, the count 1 and id.
        ByteBuffer bufHook = ModemUtils.getBuffer(12);
        if (bufHook == null) {
            log("getHydraData fail, sub = " + sub + ", id: " + id
                + ", bufHook: " + bufHook);
            return null;
        }

        bufHook.putInt(sub);

        bufHook.putInt(1);
        bufHook.putInt(id);

        byte[] btVal = bufHook.array();

        ByteBuffer bufRet = null;

        bufRet = hook.onHookCommonMsgSync(62, btVal);

        if (bufRet == null) {
            log("getHydraData fail, sub = " + sub + ", id: " + id
                + ", bufRet: " + bufRet);
            return null;
        }

        // 获得返回值
        int ret = bufRet.getInt();

        // Reply layout: result code, id count, echoed id, value length, then the value. The checks
        // below reject any reply that does not describe exactly the one id asked for.
        if (ret != 0) {
            log("getHydraData fail, sub = " + sub + ", id: " + id
                + ", ret: " + ret);
            return null;
        }

        int idNum = bufRet.getInt();

        if (1 != idNum) {
            log("getHydraData fail, sub = " + sub + ", id: " + id
                + ", idNum: " + idNum);
            return null;
        }

        int idRet = bufRet.getInt();

        if (id != idRet) {
            log("getHydraData fail, sub = " + sub + ", id: " + id
                + ", idRet: " + idRet);
            return null;
        }

        int valueLen = bufRet.getInt();

        // Rejects empty values and values over 700 bytes before the caller reads them.
        if ((valueLen <= 0) || (valueLen > 700)) {
            log("getHydraData fail, sub = " + sub + ", id: " + id
                + ", valueLen: " + valueLen);
            return null;
        }

        return bufRet;
    }

    /**
     * Fetches the modem software version: the reply's first int is a result code, and when it is 0
     * the remaining bytes decode as UTF-8 into the version text. Any other code, a null reply or a
     * null hook gives null.
     */
    public static String onGetModSwVer(OemHookAgent hook) {
        log("onGetModSwVer, hook = " + hook);

        if (hook == null) {
            log("hook is null");
            return null;
        }

        String ret = null;
        ByteBuffer byteBuf = hook.onHookModSwVerGetSync();

        if (byteBuf == null) {
            log("byteBuf is null");
            return null;
        } else {
            int r = byteBuf.getInt();

            log("ret = " + r);

            if (r == 0) {
                ret = ModemUtils.byteBufferToString(byteBuf);
                log("ModSwVer: " + ret);
            } else {
                log("0 != ret");
            }
        }

        return ret;
    }

    /**
     * Element 0 of the stack trace is this method itself, so index 1 names the class of the method
     * that called it.
     */
    public static String getCurrentClassName() {
        return new Throwable()
                .getStackTrace()[1]
                .getClassName();
    }

    /**
     * Method name of the caller, found the same way as in getCurrentClassName.
     */
    public static String getCurrentMethodName() {
        return new Throwable()
                .getStackTrace()[1]
                .getMethodName();
    }

    /**
     * Slot index of the default data subscription as resolved by SubscriptionManager.getPhoneId.
     */
    public static int getDefaultPhoneId() {
        return SubscriptionManager.getPhoneId(
            SubscriptionManager.getDefaultDataSubscriptionId());
    }

    /**
     * Counts phones from the multi-SIM property; SystemProperties.get returns "" for an unset key,
     * so the equals calls get a string and the count falls back to 1.
     */
    public static int getPhoneCount() {
        String simState = android.os.SystemProperties.get(PROPERTY_MULTI_SIM_CONFIG);

        int phoneCount = MAX_PHONE_COUNT_SINGLE_SIM;

        if (simState.equals("dsds") || simState.equals("dsda")) {
            phoneCount = MAX_PHONE_COUNT_DUAL_SIM;
        } else if (simState.equals("tsts")) {
            phoneCount = MAX_PHONE_COUNT_TRI_SIM;
        }

        return phoneCount;
    }

    /**
     * Active modem count from TelephonyManager; a null context gives 0.
     */
    public static int getPhoneCount(Context context) {
        if (context == null) {
            log("cnt is null");
            return 0;
        }

        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        return tm.getActiveModemCount();
    }

    /**
     * Only SUB_0 and SUB_1 are valid here; SUB_ALL (2) is not.
     */
    public static boolean subIsValid(int sub) {
        return (ModemUtils.SUB_0 == sub)
                || (ModemUtils.SUB_1 == sub);
    }

    /**
     * True when bit 0 is set: masks 1 and 3 pass, 2 fails.
     */
    public static boolean subMask0IsOn(int subMask) {
        return ModemUtils.SUB_MASK_0 == (subMask & ModemUtils.SUB_MASK_0);
    }

    public static boolean subMask1IsOn(int subMask) {
        return ModemUtils.SUB_MASK_1 == (subMask & ModemUtils.SUB_MASK_1);
    }

    /**
     * Dispatches on sub; SUB_ALL or any other value gives false.
     */
    public static boolean subMaskxIsOn(int subMask, int sub) {
        if (ModemUtils.SUB_0 == sub) {
            return subMask0IsOn(subMask);
        } else if (ModemUtils.SUB_1 == sub) {
            return subMask1IsOn(subMask);
        } else {
            return false;
        }
    }

    /**
     * Accepts exactly 1, 2 or 3; 0 and larger masks such as 7 are rejected even though 7 has both
     * bits set.
     */
    public static boolean subMaskIsValid(int subMask) {
        return (ModemUtils.SUB_MASK_0 == subMask)
                || (ModemUtils.SUB_MASK_1 == subMask)
                || (ModemUtils.SUB_MASK_0_1 == subMask);
    }

    /**
     * Each obtainMessage overload delegates to the handler when it is non-null and otherwise logs
     * its arguments and returns null; passing that null to onSendMsg only produces another log
     * line.
     */
    public static Message obtainMessage(Handler hdl, int what, int arg1, int arg2, Object obj) {
        if (hdl == null) {
            log("obtainMessage, hdl is null, what = " + what + ", arg1 = "
                    + arg1 + ", arg2 = " + arg2 + ", obj = " + obj);
        } else {
            return hdl.obtainMessage(what, arg1, arg2, obj);
        }

        return null;
    }

    public static Message obtainMessage(Handler hdl, int what, int arg1, int arg2) {
        if (hdl == null) {
            log("obtainMessage, hdl is null, what = " + what + ", arg1 = "
                    + arg1 + ", arg2 = " + arg2);
        } else {
            return hdl.obtainMessage(what, arg1, arg2);
        }

        return null;
    }

    public static Message obtainMessage(Handler hdl, int what, Object obj) {
        if (hdl == null) {
            log("obtainMessage, hdl is null, what = " + what + ", obj = " + obj);
        } else {
            return hdl.obtainMessage(what, obj);
        }

        return null;
    }

    public static Message obtainMessage(Handler hdl, int what) {
        if (hdl == null) {
            log("obtainMessage, hdl is null, what = " + what);
        } else {
            return hdl.obtainMessage(what);
        }

        return null;
    }

    public static Message obtainMessage(Handler hdl) {
        if (hdl == null) {
            log("obtainMessage, hdl is null");
        } else {
            return hdl.obtainMessage();
        }

        return null;
    }

    /**
     * Queues an empty message with msg_id; a null handler is only logged.
     */
    public static void onSendMsg(Handler hdl, int msg_id) {
        if (hdl == null) {
            log("onSendMsg, hdl is null, hdl = " + hdl
                    + ", msg_id = " + msg_id);
        } else {
            hdl.sendEmptyMessage(msg_id);
        }
    }

    /**
     * Sends msg unless the handler or the message is null, in which case it only logs.
     */
    public static void onSendMsg(Handler hdl, Message msg) {
        if (hdl == null) {
            log("onSendMsg, hdl is null, hdl = " + hdl + ", msg = "
                    + msg);
        } else if (msg == null) {
            log("onSendMsg, msg is null, hdl = " + hdl + ", msg = "
                    + msg);
        } else {
            hdl.sendMessage(msg);
        }
    }

    public static void onSendMsg(Handler hdl, int msg_id, long delayMillis) {
        if (hdl == null) {
            log("onSendMsg, hdl is null, hdl = " + hdl
                    + ", msg_id = " + msg_id + ", delayMillis = "
                    + delayMillis);
        } else {
            hdl.sendEmptyMessageDelayed(msg_id, delayMillis);
        }
    }

    /**
     * Removes every pending msg_id message before posting a new delayed one, so repeated calls
     * restart the delay and leave a single pending message instead of piling them up.
     */
    public static void onSendMsgEx(Handler hdl, int msg_id, long delayMillis) {
        if (hdl == null) {
            log("onSendMsgEx, hdl is null, hdl = " + hdl
                    + ", msg_id = " + msg_id + ", delayMillis = "
                    + delayMillis);
        } else {
            onRemoveMsg(hdl, msg_id);

            hdl.sendEmptyMessageDelayed(msg_id, delayMillis);
        }
    }

    public static void onSendMsg(Handler hdl, Message msg, long delayMillis) {
        if (hdl == null) {
            log("onSendMsg, hdl is null, hdl = " + hdl + ", msg = "
                    + msg + ", delayMillis = " + delayMillis);
        } else if (msg == null) {
            log("onSendMsg, msg is null, hdl = " + hdl + ", msg = "
                    + msg + ", delayMillis = " + delayMillis);
        } else {
            hdl.sendMessageDelayed(msg, delayMillis);
        }
    }

    /**
     * Removes all pending messages with msg_id from hdl's queue.
     */
    public static void onRemoveMsg(Handler hdl, int msg_id) {
        if (hdl == null) {
            log("onRemoveMsg, hdl is null, hdl = " + hdl + ", msg_id = "
                    + msg_id);
        } else {
            hdl.removeMessages(msg_id);
        }
    }

    /**
     * Forwards to log only while mTmpLogPrintFlag is true.
     */
    public static void tmpLog(String str) {
        if (mTmpLogPrintFlag) {
            log(str);
        }
    }

    /**
     * Logs at debug level under "ModemUtils(<process>)"; the process part comes from
     * getCurProcessName and reads "Unknown" until mContext is set and the process is found.
     */
    public static void log(String str) {
        Log.d(LOG_TAG + "(" + getCurProcessName(mContext)
            + ")", str);
    }

    /**
     * This and the tag variants below add the same process suffix to a caller-supplied tag and
     * differ only in log level.
     */
    public static void logd(String tag, String str) {
        Log.d(tag + "(" + getCurProcessName(mContext)
            + ")", str);
    }

    public static void logi(String tag, String str) {
        Log.i(tag + "(" + getCurProcessName(mContext)
            + ")", str);
    }

    public static void logv(String tag, String str) {
        Log.v(tag + "(" + getCurProcessName(mContext)
            + ")", str);
    }

    public static void logw(String tag, String str) {
        Log.w(tag + "(" + getCurProcessName(mContext)
            + ")", str);
    }

    public static void loge(String tag, String str) {
        Log.e(tag + "(" + getCurProcessName(mContext)
            + ")", str);
    }

    public static int max(int a, int b) {
        return a >= b ? a : b;
    }

    /**
     * Clamps a into [min, max], applying max first: mid(15, 0, 10) is 10 and mid(-3, 0, 10) is 0.
     * If min exceeds max the result is min.
     */
    public static int mid(int a, int min, int max) {
        int ret = a;

        if (a > max) {
            ret = max;
        }

        if (ret < min) {
            ret = min;
        }

        return ret;
    }

    public static int min(int a, int b) {
        return a <= b ? a : b;
    }

    /**
     * Swaps the two nibbles of a byte: 0x12 gives 0x21, and 0xAB gives 0xBA because the masks
     * discard the bits that sign extension brings in.
     */
    public static byte revertHigh4AndLow4(byte a) {
        return (byte)(((a << 4) & 0xf0) + ((a >> 4) & 0x0f));
    }
}
