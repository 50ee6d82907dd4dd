/*
 * Shows a refreshable, per-SIM text dump of modem and telephony state, and lets the user edit
 * named display groups. Each group name maps to a ';'-separated list of item keys. The current
 * group's list decides which callbacks, receivers and hook bindings are registered, and which
 * entries of mMapDataDisplayAllValue are drawn. Producers (cell-info and call-state callbacks, 5G
 * hook payloads, broadcasts, a polling thread, MtbHydraDataManager) write per-slot strings and
 * merge them into that map through onPutPhoneInfo. They then post EVENT_UPDATE_DATA_VIEW so the
 * handler rebuilds the HTML text. Most work is skipped until mModemDataViewInit reaches 2, which
 * onInitMainView sets last, after onHookReady has obtained the hook agent.
 */
package com.xiaomi.mtb.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Registrant;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbDataDisplayBuffer;
import com.xiaomi.mtb.MtbHydraDataManager;
import com.xiaomi.mtb.MtbModemSceneRecognitionInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import com.xiaomi.mtb.R;
import com.xiaomi.mtb.SpinnerAdapter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.SubscriptionManager;
import android.text.Html;
import android.widget.EditText;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyDisplayInfo;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.uicc.IccFileHandler;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.SystemProperties;
import android.app.ActivityThread;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.content.IntentFilter;
import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.PhoneConstants;
import java.nio.BufferUnderflowException;
import com.android.internal.telephony.Call;
import com.android.internal.telephony.GsmCdmaCall;
import com.android.internal.telephony.imsphone.ImsPhone;
import com.android.internal.telephony.imsphone.ImsPhoneCall;

/**
 * Several names used below, such as mHandler, mLayoutMain, mPhones, mNumPhones, mMtbHookAgent,
 * mContext, onSendMsg and onUpdateOptStatusView, are not declared in this class and come from
 * MtbBaseActivity. A subclass change there affects every guard in this file.
 */
public class MtbDataDisplayActivity extends MtbBaseActivity {
    private static final String LOG_TAG = "MtbDataDisplayActivity";
    /**
     * The same property name and the "KR" and "NULL" values are also written inline in
     * startDebugSCreenActivity and onInitPrefGroupInfo. Those call sites and these constants must
     * be edited together.
     */
    public static final String PROP_DEBUG_SCREEN_CUST_TYPE = "persist.vendor.radio.mtb_debugscreen";
    public static final String PROP_DEBUG_SCREEN_CUST_TYPE_KR = "KR";
    public static final String PROP_DEBUG_SCREEN_CUST_TYPE_NULL = "NULL";

    /**
     * Intent extra keys read in onInitPrefGroupInfo. ACTIVITY_PARAM_CUST selects the fixed
     * customer layout, and ACTIVITY_PARAM_STR carries a serialized group list for
     * ModemUtils.getMapAndListByString.
     */
    public static final String ACTIVITY_PARAM_CUST = "ACTIVITY_PARAM_CUST";
    public static final String ACTIVITY_PARAM_STR = "ACTIVITY_PARAM_STR";

    /**
     * Persisted customer type. It is written as "KR" when the activity is launched with that
     * extra, and reset to "NULL" by onGetDataDisplayPrefGroupDataBase.
     * onUpdateDataDisplayPrefGroup saves groups only while it reads "NULL".
     */
    public static final String PROP_DEBUG_SCREEN_BACKGROUND_TYPE = "persist.radio.mtb_ds_cust_type";
    private static final String PROP_NAME_SN = "ro.ril.oem.sno";
    private static final String PROP_NAME_PSN = "ro.ril.oem.psno";
    private static final String PROP_DEVICE_NAME_L2 = "zeus";
    private static final String FLOAT_VIEW_TITLE_NAME = "Device_Name: ";
    private static final String FLOAT_VIEW_TITLE_NAME_L2 = "Mi12 Pro";

    /**
     * Handler event ids dispatched in onHandleMessage. Any id not matched there is forwarded to
     * MtbHydraDataManager.onHandleMessage, so new ids must not collide with those handled by that
     * manager, nor with 6 to 9 declared further down.
     */
    private static final int EVENT_MAIN_VIEW_INIT = 1;
    private static final int EVENT_RESET_OPT_VIEW = 10;
    private static final int EVENT_DISABLE_OPT_VIEW = 11;
    private static final int EVENT_DATA_DISPLAY_PREF_ITEM_DEL = 12;
    private static final int EVENT_DATA_DISPLAY_PREF_ITEM_NEW = 13;
    private static final int EVENT_DATA_DISPLAY_PREF_ITEM_SAVE = 15;
    private static final int EVENT_UPDATE_DATA_VIEW = 16;
    private static final int EVENT_DATA_DISPLAY_CONFIG_DO = 17;
    private static final int EVENT_CELL_INFO_CHANGE = 18;
    private static final int EVENT_UPDATE_DATA = 19;
    private static final int EVENT_RECOVERY_PREF_GROUP = 20;
    private static final int EVENT_SSR_IND_FROM_MODEM = 21;
    private static final int EVENT_MODEM_SCENE_RECOGNITION_IND = 22;
    private static final int EVENT_MODEM_SCENE_RECOGNITION_START = 23;
    private static final int EVENT_MODEM_SCENE_RECOGNITION_STOP = 24;
    private static final int EVENT_5G_DATA_GET = 25;
    private static final int EVENT_PRECISE_CS_CALL_STATE_CHANGED = 26;
    private static final int EVENT_PRECISE_IMS_CALL_STATE_CHANGED = 27;

    /**
     * Text-size bounds in sp for the data view. onTypefaceAdd and onTypefaceReduce compare against
     * the literals 18 and 1, which equal these values. The starting size is mTypefaceNum = 11.
     */
    private static final int TYPEFACE_MIN = 1;
    private static final int TYPEFACE_MAX = 18;

    /**
     * Values of mDataType. With 1, onUpdataDataView renders the configured groups. With 2, set by
     * startSceneRecognition, it renders mStrSceneRecognition instead.
     */
    private static final int DATA_TYPE_MODEM_INFO_POLL_UPDATE = 1;
    private static final int DATA_TYPE_SCENE_RECOGNITION_IND = 2;

    private static final String COLOR_BG_CFG = "#7FFFAA";
    private static final String COLOR_BG_OPT = "#4EEE94";
    private static final String COLOR_BG_DATA = "#A4D3EE";
    private static final String FLOAT_VIEW_TITLE_COLOR = "#ffff00";
    private static final String FLOAT_VIEW_COLOR_TXT_INFO_NAME = "#ffff00";
    private static final String COLOR_TXT_INFO_NAME = "#ff0000";
    private static final String COLOR_TXT_SUB_NAME = "#C71585";
    private static final String COLOR_TXT_DATA_VALUE = "#9932CC";
    private static final String COLOR_BG_DEFAULT_VALUE = "#0BA683";
    private static final String COLOR_BG_TEST_VALUE = "#FF0000";

    /**
     * Allowed auto-update period in seconds, enforced by onAutoUpdateTimeInterval with the
     * literals 1 and 60.
     */
    private static final int TIME_INTERVAL_MIN_S = 1;
    private static final int TIME_INTERVAL_MAX_S = 60;

    /**
     * Slot indices, where 2 means every slot. mSubIndexMask holds these index values, not the bit
     * masks below.
     */
    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;
    private static final int SUB_ALL = 2;

    /**
     * Bit masks derived from the slot indices: SUB_MASK_0 = 1 << 0 = 1, SUB_MASK_1 = 1 << 1 = 2,
     * and SUB_MASK_ALL = 1 | 2 = 3.
     */
    private static final int SUB_MASK_0 = 1 << SUB_0;
    private static final int SUB_MASK_1 = 1 << SUB_1;
    private static final int SUB_MASK_ALL = (SUB_MASK_0 | SUB_MASK_1);

    /**
     * 0xFFFF is 65535, the same number onUpdatePhoneNsaSaInfo compares 5G buffer fields against
     * before printing "-" in place of a value.
     */
    private static final int MODEM_STATS_DATA_INVALID = 0xFFFF;

    private static final String BROADCAST_CONTEXT = "BROADCAST_CONTEXT";
    /**
     * Values of mModemDataViewInit. DATA_VIEW_DONE (2) is the value most methods test as a bare
     * literal before doing any work.
     */
    private static final int DATA_VIEW_INIT = 0;
    private static final int DATA_VIEW_CHECKED = 1;
    private static final int DATA_VIEW_DONE = 2;

    /**
     * Placeholder text written for a slot with nothing to show. onUpdataDataView counts its
     * occurrences in an item's merged text and hides the item once the count reaches mNumPhones.
     */
    private static final String DATA_GROUP_NO_SHOW_FLAG = "There is no data to show for this SUB.";
    /**
     * Bundle keys shared by DataUpdating.onNotifyUpdateOptStatusView, which writes them, and the
     * EVENT_UPDATE_VIEW_STATUS branch of onHandleMessage, which reads them.
     */
    private static final String BUNDLE_STATUS_FLAG = "BUNDLE_STATUS_FLAG";
    private static final String BUNDLE_STATUS_DESC = "BUNDLE_STATUS_DESC";

    /**
     * SharedPreferences file that stores the serialized group list, written by
     * onUpdateDataDisplayPrefGroupDataBase and read by onGetDataDisplayPrefGroupDataBase.
     */
    private static final String SP_PREF_DATA_DISPLAY_TBL = "SpPrefDataDisplayTbl";

    private static final String INTENT_OEM_HOOK_CALLBACK_TIMER = "qualcomm.intent.action.ACTION_OEM_HOOK_CALLBACK_TIMER";

    private static final String FIVEG_MODE_PREF = "persist.vendor.radio.5g_mode_pref";

    private static final int EVENT_UPDATE_VIEW_STATUS = 8;
    private static final int EVENT_UPDATE_DATA_FORCE = 9;

    private static final String ANDROID_ACTION_IMS_REGISTED = "android.intent.action.ACTION_IMS_REGISTED";

    private static final String BROADCAST_NR5G_SIGNAL_CHANGE = "qualcomm.intent.action.ACTION_NR5G_SIGNAL_CHANGED";

    private static final String QUALCOMM_HYDRA_DATA_IND_BC_NAME = "qualcomm.intent.action.ACTION_HYDRA_DATA_IND";
    private static final String MI_BROADCAST_SCENE_RECOGNITION_IND = "qualcomm.intent.action.ACTION_SCENE_RECOGNITION_IND";

    private static final String FIVEG_INTERNAL_SETTING = "fiveg_internal_enable";
    private static final int FIVEG_ENABLED_SETTING_UNHANDLED = -1;

    /**
     * onUpdateDataDisplayPrefGroup broadcasts this action with the BC_PARA extra holding the
     * serialized groups. The static onUpdateDataDisplayPrefGroupDataBase takes that intent and
     * persists the extra.
     */
    public static final String XIAOMI_ACTION_DATA_DISPLAY_PREF_UPDATE = "xiaomi.intent.action.ACTION_DATA_DISPLAY_PREF_UPDATE";
    private static final String BC_PARA_DATA_DISPLAY_PREF_UPDATE = "DATA_DISPLAY_PREF_UPDATE";

    public static final String PHONE_INFO_DSDA_MWC_DEMO = "PHONE_DSDA_MWC_DEMO";

    /**
     * PHONE_MAIN_INFO_PREF is the group name, a ',' and then the group's ';'-separated items. The
     * same literal is handed to ModemUtils.getMapAndListByString on the KR path of
     * onInitPrefGroupInfo.
     */
    public static final String PHONE_MAIN_INFO = "PHONE_MAIN_INFO";
    public static final String PHONE_MAIN_INFO_CONTEXT = "BASIC_CMN_STATUS;BASIC_SUB_STATUS;PHONE_NETWORK_INFO";
    public static final String PHONE_MAIN_INFO_PREF = "PHONE_MAIN_INFO,BASIC_CMN_STATUS;BASIC_SUB_STATUS;PHONE_NETWORK_INFO";
    private static final String PHONE_NETWORK_INFO = "PHONE_NETWORK_INFO";
    private static final String PHONE_NSA_SA_INFO = "PHONE_NSA_SA_INFO";
    private static final String PHONE_STATIC_INFO = "PHONE_STATIC_INFO";
    private static final String PHONE_COMMON_INFO = "PHONE_COMMON_INFO";
    private static final String PHONE_SERVICE_STATE = "PHONE_SERVICE_STATE";
    private static final String PHONE_SUBSCRIPTION = "PHONE_SUBSCRIPTION";
    private static final String PHONE_DSDA_INFO_MWC = "PHONE_DSDA_INFO_MWC";
    private static final String PHONE_SUB_INFO_MWC = "PHONE_SUB_INFO_MWC";
    private static final String PHONE_INFO = "PHONE_INFO";
    /**
     * Joins eight item keys with ';', giving the item list stored under PHONE_INFO by
     * onInitMapDataDisplayPref.
     */
    private static final String PHONE_INFO_CONTEXT = PHONE_NETWORK_INFO + ";" + PHONE_NSA_SA_INFO + ";" +
            PHONE_STATIC_INFO + ";" + PHONE_COMMON_INFO + ";" + PHONE_SERVICE_STATE + ";" + PHONE_SUBSCRIPTION + ";" +
            PHONE_DSDA_INFO_MWC + ";" + PHONE_SUB_INFO_MWC;
    public static final String PHONE_INFO_DSDA_MWC_DEMO_CONTEXT = PHONE_DSDA_INFO_MWC + ";" + PHONE_SUB_INFO_MWC;

    private static final int EVENT_START_DATA_UPDATING = 6;
    private static final int EVENT_STOP_DATA_UPDATING = 7;

    /**
     * Type codes found in the first big-endian int of a 5G payload decoded by update5GData. Codes
     * 1 to 7 and 9 have cases there; code 8 reaches the default branch and is only logged.
     */
    private static final int TYPE_5G_STATUS = 1;
    private static final int TYPE_NR_DCPARAM = 2;
    private static final int TYPE_NR_BEARER_ALLOCATION = 3;
    private static final int TYPE_UPPER_LAYER_INDINFO = 4;
    private static final int TYPE_SIGNAL_STRENGTH = 5;
    private static final int TYPE_5G_CONFIG_INFO = 6;
    private static final int TYPE_NR_ICON_TYPE = 7;
    private static final int TYPE_ENABLE_ENDC = 8;
    private static final int TYPE_ENDC_STATUS = 9;

    /**
     * Request codes sent to the modem scene-recognition hook. cfgSceneRecognitionToBp sends 2 then
     * the VOLTE mask 1, startSceneRecognitionToBp sends 0, and stopSceneRecognitionToBp sends 1.
     */
    private static final int MODEM_SCENE_RECOGNITION_CFG_MASK_NULL = 0;
    private static final int MODEM_SCENE_RECOGNITION_CFG_MASK_VOLTE = 1;
    private static final int MODEM_SCENE_RECOGNITION_REQ_MIN = 0;
    private static final int MODEM_SCENE_RECOGNITION_REQ_START = 0;
    private static final int MODEM_SCENE_RECOGNITION_REQ_STOP = 1;
    private static final int MODEM_SCENE_RECOGNITION_REQ_CFG_SET = 2;
    private static final int MODEM_SCENE_RECOGNITION_REQ_CFG_GET = 3;
    private static final int MODEM_SCENE_RECOGNITION_REQ_CFG_CLR = 4;

    /**
     * Values of mModemDataCfg. 0 shows the data page built from the saved group. 1 shows the
     * checkbox editor, and the display then follows the unsaved edit buffer.
     */
    private static final int DATA_CFG_IDLE = 0;
    private static final int DATA_CFG_DOING = 1;

    /**
     * Resolved once when the class loads. onUpdataDataView checks it for a fixed token to add a
     * device line to the floating view text.
     */
    private static final String mDeviceName = ModemUtils.getDeviceName();

    /**
     * Static, so the last text typed in the new-group dialog is shared by every instance of the
     * activity.
     */
    private static String mStrEditInDialog = "";
    private LinearLayout mCfgLayout = null;
    private LinearLayout mCfgLayout1 = null;

    /**
     * Three parallel lists, where index i in each describes the same editor row: its checkbox, its
     * row layout and its saved 0/1 state. onClearCfgDataView removes rows by mListCheck indices
     * into mListLayout, so the lists must always grow and clear together.
     */
    private List mListCheck = new ArrayList();
    private List mListLayout = new ArrayList();
    private List mListCheckState = new ArrayList();

    /**
     * Checkbox that changed most recently. onCheckState sets it, and
     * onUpdateNewDataDisplayPrefInfo reads its text and state.
     */
    private CheckBox mCurOptCheck = null;
    private int mDataType = DATA_TYPE_MODEM_INFO_POLL_UPDATE;

    private CheckBox mChxSceneRecognition = null;
    private String mStrSceneRecognition = "";
    /**
     * The first registrant routes scene-recognition indications to
     * EVENT_MODEM_SCENE_RECOGNITION_IND. The second routes 5G hook payloads to EVENT_5G_DATA_GET.
     * Both are recreated on each start or registration.
     */
    private Registrant mSceneRecognitionIndRegistrant = null;
    private Registrant m5GRegistrant = null;
    private MtbModemSceneRecognitionInfo mSceneRecognitionInfo = null;
    /**
     * Scratch reference assigned just before each CheckViewCheckedListener is built. The listener
     * copies it into its own field at construction, which is how every row's listener knows its
     * checkbox.
     */
    static CheckBox mCheckView;
    private LinearLayout mDataLayout = null;
    private TextView mDataTxt = null;
    private TextView mDataStatusTxt = null;
    private LinearLayout mLayoutPref = null;
    private LinearLayout mLayoutOpt = null;
    private CheckBox mChxUpdateAuto = null;
    private Button mBtnConfig = null;
    private Button mBtnUpdate = null;
    private Button mBtnZoomBig = null;
    private Button mBtnZoomSmall = null;
    private Spinner mSpnerSubSel = null;
    /**
     * Current data text size in sp, kept between 1 and 18 by the zoom buttons.
     */
    private int mTypefaceNum = 11;
    /**
     * Counters shown by onUpdataDataStatusView: forced updates, polled updates and view redraws.
     */
    private int mDataUpdateForceCount = 0;
    private int mDataUpdateCount = 0;
    private int mDataViewUpdateCount = 0;
    private int mModemDataViewInit = DATA_VIEW_INIT;
    int mModemDataCfg = DATA_CFG_IDLE;
    /**
     * One call-state notifier per slot, created in registerPhoneDynamicInfo when
     * PHONE_SUB_INFO_MWC is configured and disposed in the matching deregistration.
     */
    private OemCallStateNotifier[] mCallNotifier = null;
    /**
     * Snapshots of the item list taken at registration time. The deregister methods use these so
     * they undo exactly what was registered, even after the current group or edit buffer has
     * changed.
     */
    private String[] mPhoneEventPrefInfo = null;
    private String[] mCommonEventPrefInfo = null;

    /**
     * Per-slot state from callbacks and 5G payloads, indexed by slot and sized to mNumPhones in
     * initPhoneStateInfoData.
     */
    public MtbDataDisplayBuffer[] mDataBuffer = null;

    /**
     * Per-slot display strings and registration flags. They are static, so they are shared across
     * instances, and each is reallocated to mNumPhones entries in initPhoneStateInfoData.
     */
    private static String[] mStrPhoneServiceStateInfo;
    private static String[] mStrPhoneStaticInfo;
    private static String[] mStrCellInfo;
    private static String[] mStrPhoneSubInfoForMwc;
    private static String[] mStrPhoneSubscriptionInfo;
    private static String[] mStr5GInfo;
    protected static boolean[] mIsPhoneEventRegistered;

    Spinner mSpnerDataDisplayPref;
    /**
     * Auto update starts enabled. onInitMainView passes this to mChxUpdateAuto.setChecked, and if
     * that changes the box its listener starts the polling thread.
     */
    boolean mIsUpdateAuto = true;

    private boolean mIsBcRegistered = false;
    private boolean mIsSsrIndRegistered = false;
    /**
     * Static polling thread handle. Non-null means polling is running, and onStartDataAutoUpdate
     * refuses to start a second thread.
     */
    private static DataUpdating mDataAutoUpdateThread;
    private static boolean mTmpLogPrintFlag = false;
    private static boolean mTmpLogPrintFlag1 = false;
    /**
     * Set in onPause only when no floating view is running. While set, the data refresh methods
     * return early but the polling thread keeps posting.
     */
    private static boolean mViewPausing = false;

    /**
     * Seconds between polls, copied from the edit box by onAutoUpdateTimeInterval and passed to
     * DataUpdating and MtbHydraDataManager.
     */
    public int mTimeInterval = 1;
    /**
     * 0 or 1 selects one slot and 2 selects all slots. It is set from the slot spinner position
     * and forced to 0 on a single-SIM device.
     */
    int mSubIndexMask = 2;
    /**
     * Maximum number of group names kept in the recently-used list by
     * onUpdateArrDataDisplayOftenUsed.
     */
    private int mPrefDataDisplayListMaxNum = 20;

    public Handler mHandlerData = null;
    /**
     * Recently-used group names, where index 0 is the current group. The current group name
     * follows it, then the edit buffer the editor modifies, a ';'-separated item list.
     */
    List mListStrDataDisplayPrefName = new ArrayList();
    String mStrCurDataDisplayPrefName = "";
    String mStrNewDataDisplayPrefInfo = "";
    /**
     * Union of all items over all groups, in the order the checkbox editor draws them. It is
     * rebuilt by onInitDataInfoToShow.
     */
    private String[] mStrArrDataDisplayAllInfo = new String[0];
    /**
     * Latest display text per item key, read by onUpdataDataView. Writers are onPutPhoneInfo,
     * onUpdateCommonInfo and, through the public field, other classes.
     */
    public Map mMapDataDisplayAllValue = new HashMap();
    /**
     * Copy of the group map taken by onInitDataInfoToShow, restored by
     * onDataDisplayPrefItemRecovery.
     */
    private HashMap mMapDataDisplayPrefBak = new HashMap();
    HashMap mMapDataDisplayPref = new HashMap();

    /**
     * Single receiver instance that registerBcReceiver registers and deregisterReceiver removes,
     * tracked by mIsBcRegistered.
     */
    private BroadcastReceiver mBroadcastReceiver = new ModemIndicationReceiver(this);

    /**
     * Keys are display group names and values are ';'-separated lists of sub-groups.
     * PHONE_MAIN_INFO, PHONE_INFO and PHONE_DSDA_MWC_DEMO expand to their groups, and the others
     * map to themselves. put() replaces existing keys, so calling this again does not add
     * duplicates.
     */
    private void onInitMapDataDisplayPref() {
        mMapDataDisplayPref.put(PHONE_MAIN_INFO, PHONE_MAIN_INFO_CONTEXT);
        mMapDataDisplayPref.put(PHONE_INFO, PHONE_INFO_CONTEXT);
        mMapDataDisplayPref.put(PHONE_INFO_DSDA_MWC_DEMO, PHONE_INFO_DSDA_MWC_DEMO_CONTEXT);
        mMapDataDisplayPref.put("PHONE_RX_INFO", "PHONE_RX_INFO");
        mMapDataDisplayPref.put("PHONE_TX_INFO", "PHONE_TX_INFO");
        mMapDataDisplayPref.put("PHONE_VOICE_INFO", "PHONE_VOICE_INFO");
        mMapDataDisplayPref.put(PHONE_COMMON_INFO, PHONE_COMMON_INFO);
    }

    /**
     * Only sets up the layout and default groups. Data and views are initialized later, once
     * onHookReady finds the hook agent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        // layout resource of the data display screen
        onCommonInit(2131230727);
        mHandlerData = mHandler;
        // Runs before onInitDataInfoToShow, which merges MtbHydraDataManager's groups on top of
        // these defaults.
        onInitMapDataDisplayPref();
    }

    /**
     * Called when the OEM hook is available. It stores the hook agent and either resumes an
     * already built view or queues the first build.
     */
    @Override
    public void onHookReady() {
        log("onHookReady, mModemDataViewInit = " + mModemDataViewInit);
        mMtbHookAgent = OemHookAgent.getHook();
        // Without the hook agent nothing is initialized. mModemDataViewInit stays below 2, so
        // every guarded method stays inactive.
        if (null == mMtbHookAgent) {
            // string resource: no OEM hook error text
            onUpdateOptStatusView(true,
                    getString(2131296604));
            return;
        }
        // A view that is already built only needs the pause flag cleared. Otherwise
        // EVENT_MAIN_VIEW_INIT is queued instead of building the view inline.
        if (DATA_VIEW_DONE == mModemDataViewInit) {
            log("pause is stop");
            mViewPausing = false;
        } else {
            log("init view");
            onSendMsg(EVENT_MAIN_VIEW_INIT);
        }
    }

    /**
     * Central dispatcher for every event id this class posts or registers. Unrecognized ids go to
     * MtbHydraDataManager.
     */
    @Override
    public void onHandleMessage(Message msg) {
        tmpLog1("onHandleMessage msg id: " + msg.what);

        Bundle bundleReceived = new Bundle();
        bundleReceived = msg.getData();
        // msg.obj is cast without a check. Only the cell-info, scene-recognition, 5G and
        // call-state branches dereference it, and those events are delivered through registrants
        // or callbacks that fill it.
        AsyncResult async = (AsyncResult) msg.obj;

        switch (msg.what) {
            case EVENT_MAIN_VIEW_INIT:
                log("EVENT_MAIN_VIEW_INIT");
                onInitMainView();
                break;
            case EVENT_UPDATE_VIEW_STATUS:
                log("EVENT_UPDATE_VIEW_STATUS");
                onUpdateOptStatusView(bundleReceived.getBoolean(BUNDLE_STATUS_FLAG),
                        bundleReceived.getString(BUNDLE_STATUS_DESC));
                break;
            case EVENT_UPDATE_DATA_FORCE:
                log("EVENT_UPDATE_DATA_FORCE");
                // Forced updates re-register all listeners for the current group before
                // refreshing. EVENT_UPDATE_DATA below only refreshes.
                mDataUpdateForceCount++;
                onUpdataDataStatusView();
                onForceUpdataData();
                break;
            case EVENT_RESET_OPT_VIEW:
                log("EVENT_RESET_OPT_VIEW");
                onResetOptView();
                break;
            case EVENT_DISABLE_OPT_VIEW:
                log("EVENT_DISABLE_OPT_VIEW");
                onDisableOptView();
                break;
            case EVENT_DATA_DISPLAY_PREF_ITEM_DEL:
                log("EVENT_DATA_DISPLAY_PREF_ITEM_DEL");
                onDataDisplayPrefItemDel();
                break;
            case EVENT_DATA_DISPLAY_PREF_ITEM_NEW:
                log("EVENT_DATA_DISPLAY_PREF_ITEM_NEW");
                // The dialog text is copied into mStrEditInDialog before onDataDisplayPrefItemNew
                // reads it.
                mStrEditInDialog = getDialogEditString(bundleReceived);
                onDataDisplayPrefItemNew();
                break;
            case EVENT_DATA_DISPLAY_PREF_ITEM_SAVE:
                log("EVENT_DATA_DISPLAY_PREF_ITEM_SAVE");
                onDataDisplayPrefItemSave();
                break;
            case EVENT_UPDATE_DATA_VIEW:
                tmpLog1("EVENT_UPDATE_DATA_VIEW");
                mDataViewUpdateCount++;
                onUpdataDataStatusView();
                onUpdataDataView();
                break;
            case EVENT_DATA_DISPLAY_CONFIG_DO:
                log("EVENT_DATA_DISPLAY_CONFIG_DO");
                onConfigDataToShow();
                break;
            case EVENT_CELL_INFO_CHANGE:
                tmpLog1("EVENT_CELL_INFO_CHANGE");
                onCellInfoChangeEvent(async);
                break;
            case EVENT_RECOVERY_PREF_GROUP:
                log("EVENT_RECOVERY_PREF_GROUP");
                onDataDisplayPrefItemRecovery();
                break;
            case EVENT_UPDATE_DATA:
                tmpLog1("EVENT_UPDATE_DATA");
                mDataUpdateCount++;
                onUpdataDataStatusView();
                onUpdataData();
                break;
            case EVENT_SSR_IND_FROM_MODEM:
                log("EVENT_SSR_IND_FROM_MODEM");
                ModemUtils.showToast(mContext, "EVENT_SSR_IND_FROM_MODEM");
                break;
            case EVENT_MODEM_SCENE_RECOGNITION_IND:
                log("EVENT_MODEM_SCENE_RECOGNITION_IND");
                // The raw indication bytes are wrapped by ModemUtils.getBuffer and parsed into
                // mStrSceneRecognition. They are shown only while mDataType is 2.
                updateSceneRecognitionIndData(ModemUtils.getBuffer((byte[]) async.result));
                break;

            case EVENT_MODEM_SCENE_RECOGNITION_START:
                log("EVENT_MODEM_SCENE_RECOGNITION_START");
                startSceneRecognition();
                break;

            case EVENT_MODEM_SCENE_RECOGNITION_STOP:
                log("EVENT_MODEM_SCENE_RECOGNITION_STOP");
                stopSceneRecognition();
                break;
            case EVENT_5G_DATA_GET:
                tmpLog1("EVENT_5G_DATA_GET");
                update5GData(ModemUtils.getBuffer((byte[]) async.result));
                break;
            case EVENT_PRECISE_CS_CALL_STATE_CHANGED:
            case EVENT_PRECISE_IMS_CALL_STATE_CHANGED:
                log("EVENT_PRECISE_CS_CALL_STATE_CHANGED EVENT_PRECISE_IMS_CALL_STATE_CHANGED");
                onCallInfoChangeEvent(async);
                break;
            // Unknown ids are passed on so MtbHydraDataManager can use this activity's handler for
            // its own events.
            default:
                tmpLog1("invalid msg id: " + msg.what);
                MtbHydraDataManager.onHandleMessage(msg);
                break;
        }
    }


    /**
     * The initialized value is 2, the same as DATA_VIEW_DONE.
     */
    private static final int MODEM_DATA_VIEW_UNINIT = 0;
    private static final int MODEM_DATA_VIEW_INITED = 2;

    /// Initialize Missions @{
    public void onInitMainView() {
        // Builds the whole screen once. It loads per-slot storage and the item universe, binds
        // widgets and listeners, draws the data view, and only then marks the view initialized.
        log("onInitMainView");
        // 2: the main view has already been initialized
        if(2 == mModemDataViewInit) {
            log("modem main view init done, do nothing");
            return ;
        }
        // Sizes the per-slot arrays and buffers that every later step indexes. It must run before
        // anything that reads mDataBuffer or the static string arrays.
        if(false == this.initPhoneStateInfoData()) {
            log("initPhoneStateInfoData fail");
            return ;
        }
        // Builds mStrArrDataDisplayAllInfo and backs up the group map. It must precede
        // onInitPrefGroupInfo, so that groups loaded from the intent are not part of the recovery
        // backup.
        if(false == this.onInitDataInfoToShow()) {
            log("onInitDataInfoToShow fail");
            return ;
        }
        
        /// init the Layout View @{
        mLayoutPref = findViewById(R.id.LinearLayoutPref);
        mLayoutPref.setBackgroundColor(Color.parseColor("#4EEE94"));
        
        mLayoutOpt = (LinearLayout)findViewById(R.id.LinearLayoutOpt);
        mLayoutOpt.setBackgroundColor(Color.parseColor("#4EEE94"));

        mSpnerDataDisplayPref = (Spinner)findViewById(R.id.SpnerDataDisplayPref);

        mBtnConfig = (Button)findViewById(R.id.btnConfigData);
        mChxUpdateAuto = (CheckBox)findViewById(R.id.checkBoxAutoUpdateMtbData);
        mChxSceneRecognition = (CheckBox)findViewById(R.id.chxSceneRecognition);
        mBtnUpdate = (Button)findViewById(R.id.btnHideMtbData);

        mSpnerSubSel = (Spinner)findViewById(R.id.SpnerSubSel);
        mBtnZoomBig = (Button)findViewById(R.id.BtnZoomIn);
        mBtnZoomSmall = (Button)findViewById(R.id.BtnZoomOut);
        // On a single-SIM device the slot spinner gets the single-entry array and is hidden.
        // initPhoneStateInfoData has already forced mSubIndexMask to 0.
        if(1 == MtbBaseActivity.mNumPhones) {
            log("Single sim, will force set Spinner to SUB0");
            String arrSub[] = mContext.getResources().getStringArray(R.array.StrArrayDataCfgSubSelSingle);
            SpinnerAdapter adapter = new SpinnerAdapter(MtbDataDisplayActivity.this, R.layout.spinner_new_main, arrSub);
            mSpnerSubSel.setAdapter(adapter);
            mSpnerSubSel.setVisibility(View.INVISIBLE);
        }
        /// @}

        mSpnerSubSel.setSelection(mSubIndexMask, true);
        mSpnerSubSel.setOnItemSelectedListener(new SubIndexSelectedListener(this));
        // Loads group names from the intent or the KR default. If none result, the next call fills
        // the name list from the map keys and picks the first as current.
        onInitPrefGroupInfo();
        onInitArrDataDisplayOftenUsed();
        if(null == mListStrDataDisplayPrefName || 0 == mListStrDataDisplayPrefName.size()) {
            mSpnerDataDisplayPref.setVisibility(View.INVISIBLE);
        } else {
            SpinnerAdapter adapter = new SpinnerAdapter(MtbDataDisplayActivity.this, R.layout.spinner_new_main, (String[])(mListStrDataDisplayPrefName.toArray(new String[mListStrDataDisplayPrefName.size()])));
            mSpnerDataDisplayPref.setAdapter(adapter);
        }
        // Because the current name is already at index 0, this call finds it at index 0 and
        // returns false before redrawing, leaving the adapter built above in place.
        onUpdateArrDataDisplayOftenUsed(false);
        log("init, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);

        mSpnerDataDisplayPref.setOnItemSelectedListener(new DataDisplayPrefSelectedListener(this));

        mBtnUpdate.setOnClickListener(new ManualUpdateClickListener(this));
        
        LinearLayout layoutMid = findViewById(R.id.LinearLayoutMid);
        layoutMid.setBackgroundColor(Color.parseColor("#4EEE94"));
        
        mDataStatusTxt = (TextView)findViewById(R.id.TextDataStatus);
        mBtnConfig.setOnClickListener(new DataConfigClickListener(this));
        
        mChxSceneRecognition.setOnCheckedChangeListener(new SceneRecognitionCheckedListener(this));

        mChxUpdateAuto.setOnCheckedChangeListener(new AutoUpdateCheckedListener(this));
        // If the box changes state, AutoUpdateCheckedListener fires and starts the polling thread
        // with the interval from the edit box.
        mChxUpdateAuto.setChecked(mIsUpdateAuto);

        mBtnZoomBig.setOnClickListener(new TypefaceAddClickListener(this));
        mBtnZoomSmall.setOnClickListener(new TypefaceReduceClickListener(this));

        onInitFloatingView(mLayoutMain);

        /// finally, notify the main activity to update
        if(false == onUpdateMainView()) {
            log("DATA_CFG_IDLE onUpdateMainView fail");
            return ;
        }

        // Set last. From here on, the methods that test for 2 (register, refresh, redraw) start
        // doing work.
        mModemDataViewInit = 2;
        onUpdateOptStatusView(false, getString(R.string.TagStart));
    }
    /// @}



    /// Update the Scene recognition start @{
    private void startSceneRecognition() {
        // Switches the display to scene-recognition output. It registers for the modem indication,
        // then configures and starts recognition on the modem.
        log("startSceneRecognition");
        mSceneRecognitionIndRegistrant = new Registrant(mHandler,
                EVENT_MODEM_SCENE_RECOGNITION_IND, null);
        registerOemHookCallbackForMiBroadcastDataRegistrant(ModemUtils.getCurrentClassName(),
                mSceneRecognitionIndRegistrant, "qualcomm.intent.action.ACTION_SCENE_RECOGNITION_IND",
                null, MtbBaseActivity.mNumPhones);
        // Setting mDataType to 2 makes onUpdataDataView show mStrSceneRecognition instead of the
        // groups. A failure in either modem request below is only logged inside those methods, and
        // mDataType stays 2.
        mDataType = 2;
        cfgSceneRecognitionToBp();
        startSceneRecognitionToBp();
    }

    /**
     * Undoes startSceneRecognition: it stops the modem side, unregisters and clears the
     * registrant, and returns the display to groups. It also runs from onDestroy, so it does
     * nothing when recognition was never started.
     */
    private void stopSceneRecognition() {
        log("stopSceneRecognition");
        if(null != mSceneRecognitionIndRegistrant) {
            stopSceneRecognitionToBp();
            unRegisterOemHookCallbackForMiBroadcastDataRegistrant(ModemUtils.getCurrentClassName(),
                    mSceneRecognitionIndRegistrant);
            mSceneRecognitionIndRegistrant.clear();
            mSceneRecognitionIndRegistrant = null;
            mDataType = 1;
        }
    }
    /// @}



    /// 5G mission Start @{
    private void update5GData(ByteBuffer byteBuf) {
        log("update5GData");
        if (null == byteBuf) {
            log("byteBuf is null");
            return;
        }
        // Each case needs its full set of ints. For example, type 5 reads slot, status, RSRP and
        // SNR: four ints after the type, 20 bytes in all. A shorter buffer makes ByteBuffer.getInt
        // throw BufferUnderflowException, which is not caught here.
        byteBuf.order(ByteOrder.BIG_ENDIAN);
        int type = byteBuf.getInt();
        log("type = " + type);
        switch (type) {
            case 1:
                log("TYPE_5G_STATUS");
                int slotId1 = byteBuf.getInt();
                int switch5G = byteBuf.getInt();
                on5gStatus(slotId1, switch5G);
                break;
            case 6:
                log("TYPE_5G_CONFIG_INFO");
                int slotId2 = byteBuf.getInt();
                int status2 = byteBuf.getInt();
                int nrConfigType2 = byteBuf.getInt();
                on5gConfigInfo(slotId2, status2,nrConfigType2);
                break;
            case 5:
                log("TYPE_SIGNAL_STRENGTH");
                int slotId3 = byteBuf.getInt();
                int status3 = byteBuf.getInt();
                int signalRsrp3 = byteBuf.getInt();
                int signalSnr3 = byteBuf.getInt();
                onSignalStrength(slotId3, status3, signalRsrp3, signalSnr3);
                break;
            case 4:
                log("TYPE_UPPER_LAYER_INDINFO");
                int slotId4 = byteBuf.getInt();
                int status4 = byteBuf.getInt();
                int upperLayerInd4 = byteBuf.getInt();
                int plmnAvail4 = byteBuf.getInt();
                onUpperLayerIndInfo(slotId4, status4, upperLayerInd4, plmnAvail4);
                break;
            case 2:
                log("TYPE_NR_DCPARAM");
                int slotId5 = byteBuf.getInt();
                int status5 = byteBuf.getInt();
                int endcState5 = byteBuf.getInt();
                int dcnr5 = byteBuf.getInt();
                onNrDcParam(slotId5, status5, endcState5, dcnr5);
                break;
            case 3:
                log("TYPE_NR_BEARER_ALLOCATION");
                int slotId6 = byteBuf.getInt();
                int status6 = byteBuf.getInt();
                int bearerStatus6 = byteBuf.getInt();
                onAnyNrBearerAllocation(slotId6, status6, bearerStatus6);
                break;
            case 7:
                log("TYPE_NR_ICON_TYPE");
                int slotId7 = byteBuf.getInt();
                int status7 = byteBuf.getInt();
                int nrIconType7 = byteBuf.getInt();
                onNrIconType(slotId7, status7, nrIconType7);
                break;
            case 9:
                log("TYPE_ENDC_STATUS");
                int slotId9 = byteBuf.getInt();
                int status9 = byteBuf.getInt();
                int endcStatus9 = byteBuf.getInt();
                onEndcStatus(slotId9, status9, endcStatus9);
                break;
            default:
                tmpLog1("invalid type: " + type);
                break;
        }
    }

    /**
     * This payload has no status field. The slot's 5G switch is on exactly when the value is 1,
     * and any other value, including 65535, turns it off.
     */
    private void on5gStatus(int slotId, int status) {
        log("on5gStatus, slotId: " + slotId + ", enabled: " + status);
        if (slotId < 0 || slotId >= MtbBaseActivity.mNumPhones) {
            log("slotId is invalid, mNumPhones = " + MtbBaseActivity.mNumPhones);
            return;
        }
        mDataBuffer[slotId].m5GSwitch = (1 == status);
        onUpdatePhoneNsaSaInfo(slotId);
    }

    /**
     * In this and the following setters, the values are stored only when status is 1. Any other
     * status leaves the buffer unchanged and is only logged. A slot outside 0 to mNumPhones-1 is
     * rejected before mDataBuffer is indexed.
     */
    private void onNrDcParam(int slotId, int status, int endcState, int dcnr) {
        log("onNrDcParam: slotId = " + slotId + ", status = " + status + ", endc" + endcState
                + ", dcnr = " + dcnr);
        if (slotId < 0 || slotId >= MtbBaseActivity.mNumPhones) {
            log("slotId is invalid, mNumPhones = " + MtbBaseActivity.mNumPhones);
            return;
        }
        if (1 == status) {
            MtbDataDisplayBuffer buff = mDataBuffer[slotId];
            buff.m5GEndcState = endcState;
            buff.m5GRestrictDcnr = dcnr;
            onUpdatePhoneNsaSaInfo(slotId);
        } else {
            log("status = " + status);
        }
    }

    private void onAnyNrBearerAllocation(int slotId, int status, int bearerStatus) {
        log("onNrBearerAllocationChange: slotId = " + slotId + ", status" + status 
                + ", bearerStatus = " + bearerStatus);
        if (slotId < 0 || slotId >= MtbBaseActivity.mNumPhones) {
            log("slotId is invalid, mNumPhones = " + MtbBaseActivity.mNumPhones);
            return;
        }
        if (1 == status) {
            mDataBuffer[slotId].m5GBearerAllocationStatus = bearerStatus;
            onUpdatePhoneNsaSaInfo(slotId);
        } else {
            log("status " + status);
        }
    }

    private void onUpperLayerIndInfo(int slotId, int status, int upperLayerInd, int plmnAvail) {
        log("onUpperLayerIndInfo: slotId = " + slotId + ", status" + status 
                + ", upperLayerInd = " + upperLayerInd + ", plmnAvail = " + plmnAvail);
        if (slotId < 0 || slotId >= MtbBaseActivity.mNumPhones) {
            log("slotId is invalid, mNumPhones = " + MtbBaseActivity.mNumPhones);
            return;
        }
        if (1 == status) {
            MtbDataDisplayBuffer buff = mDataBuffer[slotId];
            buff.m5GUpperLayerInd = upperLayerInd;
            buff.m5GPlmnAvail = plmnAvail;
            onUpdatePhoneNsaSaInfo(slotId);
        } else {
            log("status = " + status);
        }
    }

    /**
     * Uses tmpLog rather than log, so signal payloads are silent unless mTmpLogPrintFlag is set.
     */
    private void onSignalStrength(int slotId, int status, int signalRsrp, int signalSnr) {
        tmpLog("onSignalStrength: slotId = " + slotId + ", status" + status 
                + ", rsrp = " + signalRsrp + ", snr = " + signalSnr);
        if (slotId < 0 || slotId >= MtbBaseActivity.mNumPhones) {
            log("slotId is invalid, mNumPhones = " + MtbBaseActivity.mNumPhones);
            return;
        }
        if (1 == status) {
            MtbDataDisplayBuffer buff = mDataBuffer[slotId];
            buff.m5GSignalRsrp = signalRsrp;
            buff.m5GSignalSnr = signalSnr;
            onUpdatePhoneNsaSaInfo(slotId);
        } else {
            log("status = " + status);
        }
    }

    private void on5gConfigInfo(int slotId, int status, int nrConfigType) {
        log("on5gConfigInfo: slotId = " + slotId + ",  status" + status + ", nrConfigType = " + nrConfigType);
        if (slotId < 0 || slotId >= MtbBaseActivity.mNumPhones) {
            log("slotId is invalid, mNumPhones = " + MtbBaseActivity.mNumPhones);
            return;
        }
        if (1 == status) {
            mDataBuffer[slotId].m5GNrConfigType = nrConfigType;
            onUpdatePhoneNsaSaInfo(slotId);
        } else {
            log("status = " + status);
        }
    }

    private void onNrIconType(int slotId, int status, int nrIconType) {
        log("onNrIconType: slotId = " + slotId + ", status" + status + ", nrIconType = " + nrIconType);
        if (slotId < 0 || slotId >= MtbBaseActivity.mNumPhones) {
            log("slotId is invalid, mNumPhones = " + MtbBaseActivity.mNumPhones);
            return;
        }
        if (1 == status) {
            mDataBuffer[slotId].m5GNrIconType = nrIconType;
            onUpdatePhoneNsaSaInfo(slotId);
        } else {
            log("status = " + status);
        }
    }

    /**
     * The ENDC flag is stored as a boolean: true only for endcStatus 1.
     */
    private void onEndcStatus(int slotId, int status, int endcStatus) {
        log("onEndcStatus: slotId = " + slotId + ", status" + status + ", endcStatus = " + endcStatus);
        if (slotId < 0 || slotId >= MtbBaseActivity.mNumPhones) {
            log("slotId is invalid, mNumPhones = " + MtbBaseActivity.mNumPhones);
            return;
        }
        if (1 == status) {
            MtbDataDisplayBuffer buff = mDataBuffer[slotId];
            buff.m5GEndc = (1 == endcStatus);
            onUpdatePhoneNsaSaInfo(slotId);
        } else {
            log("status = " + status);
        }
    }
    /// @}



    /// Update the Scene recognition @{
    private boolean cfgSceneRecognitionToBp() {
        // Sends the scene-recognition configuration request synchronously. It returns true only
        // when the reply's first int is 0.
        log("cfgSceneRecognitionToBp");
        // The buffer holds 10 bytes. The two ints written next fill the first 8: request code 2
        // and mask 1. The rest is whatever ModemUtils.getBuffer allocated.
        ByteBuffer cfgInfoBuf = ModemUtils.getBuffer(10);
        cfgInfoBuf.putInt(2);
        cfgInfoBuf.putInt(1);
        ByteBuffer byteBuf = MtbBaseActivity.mMtbHookAgent.onHookModemSceneRecognitionReqSync(cfgInfoBuf.array());

        if(null == byteBuf) {
            log("byteBuf is null");
            return false;
        }

        int r = byteBuf.getInt();
        log("r = " + r);
        if(0 != r) {
            log("Error happen!");
            return false;
        }
        return true;
    }

    /**
     * Sends request code 0 in a fresh 10-byte buffer. A null reply or a non-zero first int counts
     * as failure.
     */
    private boolean startSceneRecognitionToBp() {
        log("startSceneRecognitionToBp");
        ByteBuffer cfgInfoBuf = ModemUtils.getBuffer(10);
        cfgInfoBuf.putInt(0);
        ByteBuffer byteBuf = MtbBaseActivity.mMtbHookAgent.onHookModemSceneRecognitionReqSync(cfgInfoBuf.array());

        if(null == byteBuf) {
            log("byteBuf is null");
            return false;
        }

        int r = byteBuf.getInt();
        log("r = " + r);
        if(0 != r) {
            log("Error happen!");
            return false;
        }
        return true;
    }

    /**
     * Sends request code 1 to stop recognition. It is called from stopSceneRecognition before the
     * registrant is dropped.
     */
    private boolean stopSceneRecognitionToBp() {
        log("stopSceneRecognitionToBp");
        ByteBuffer cfgInfoBuf = ModemUtils.getBuffer(10);
        cfgInfoBuf.putInt(1);
        ByteBuffer byteBuf = MtbBaseActivity.mMtbHookAgent.onHookModemSceneRecognitionReqSync(cfgInfoBuf.array());

        if(null == byteBuf) {
            log("byteBuf is null");
            return false;
        }

        int r = byteBuf.getInt();
        log("r = " + r);
        if(0 != r) {
            log("Error happen!");
            return false;
        }
        return true;
    }

    /**
     * Parses an indication into display text. It does not post a redraw, so the new text appears
     * on the next view update, for example from the polling thread.
     */
    public void updateSceneRecognitionIndData(ByteBuffer data) {
        log("updateSceneRecognitionIndData, mDataType = " + mDataType);
        if(null == data) {
            log("data is null");
            return ;
        }
        if(null == mSceneRecognitionInfo) {
            log("mSceneRecognitionInfo is null");
            return ;
        }
        mStrSceneRecognition = mSceneRecognitionInfo.getStringFromSceneRecognitionIndData(data);
    }
    /// @}



    /// Show Main View Function Missions @{
    public boolean onUpdateMainView() {
        // Rebuilds the main layout. It removes every dynamic view, adds the editor when
        // mModemDataCfg is 1, and then adds the data view. Views are appended, so the editor
        // always sits above the data text.
        log("onUpdateMainView, mModemDataCfg = " + mModemDataCfg);
        if(false == onClearCfgDataView()) {
            log("onDrawDataView fail");
            return false;
        }
        if((1 == mModemDataCfg) && (false == onDrawCfgView())) {
            log("onDrawCfgView fail");
            return false;
        }
        if(false == onDrawDataView()) {
            log("onDrawDataView fail");
            return false;
        }
        return true;
    }

    /**
     * Each setChecked call that changes a box fires CheckViewCheckedListener. Selecting all of N
     * unchecked boxes therefore runs onCheckState N times and posts N forced updates.
     */
    final boolean onSelectCheckListAll() {
        log("onSelectCheckListAll");
        for(int i = 0; i < mListCheck.size(); i ++) {
            ((CheckBox)(mListCheck.get(i))).setChecked(true);
        }
        return true;
    }
    final boolean onSelectCheckListNone() {
        log("onSelectCheckListNone");
        for(int i = 0; i < mListCheck.size(); i ++) {
            ((CheckBox)(mListCheck.get(i))).setChecked(false);
        }
        return true;
    }
    /**
     * Inverts every box. Each one changes state, so each posts its own onCheckState update.
     */
    final boolean onSelectCheckListOpposite() {
        log("onSelectCheckListOpposite");
        for(int i = 0; i < mListCheck.size(); i ++) {
            CheckBox chx = ((CheckBox)(mListCheck.get(i)));
            if(chx.isChecked()) {
                chx.setChecked(false);
            } else {
                chx.setChecked(true);
            }
        }
        return true;
    }
    /// @}



    /// Other Mission @{
    private boolean onAddView(LinearLayout layout) {
        // Adds a row to the main layout only if it is a known row. It restores the row's checkbox
        // from mListCheckState at the same index and returns false for an unknown layout.
        log("onAddView");
        for(int i = 0; i < mListLayout.size(); i ++) {
            if(layout == mListLayout.get(i)) {
                mLayoutMain.addView(layout);
                boolean state = false;
                int stateVal = ((Integer)(mListCheckState.get(i))).intValue();
                if(0 != stateVal) {
                    state = true;
                }
                ((CheckBox)(mListCheck.get(i))).setChecked(state);
                log("onAddView, state = " + state + ", stateVal = " + stateVal + ", i = " + i);
                return true;
            }
        }
        return false;
    }
    /**
     * Records a checkbox toggle. It finds the box's index by identity, stores 1 or 0, updates the
     * edit buffer, and queues a forced data update plus a redraw. It returns false when the box is
     * not in mListCheck.
     */
    final boolean onCheckState(CheckBox chx, boolean state) {
        int sum = mListCheck.size();
        mCurOptCheck = chx;
        for(int i = 0; i < sum; i ++) {
            if(chx == ((CheckBox)(mListCheck.get(i)))) {
                log("onCheckState, changed, stateVal = " + (state?1:0) + ", i = " + i + ", state = " + state);
                mListCheckState.set(i, (state? 1:0));
                onUpdateNewDataDisplayPrefInfo();
                onSendMsg(EVENT_UPDATE_DATA_FORCE);
                onSendMsgForUpdataDataView();
                return true;
            }
        }
        log("onCheckState, error, not find the select item, state = " + state);
        return false;
    }
    /**
     * Returns the active item list. Index 0, the data page, splits the saved group. Any other
     * value, the editor, splits the unsaved edit buffer. Callers pass mModemDataCfg, so while
     * editing, registrations and display follow the edits.
     */
    private String[] onGetCurDataDisplayPrefInfoArray(int index) {
        String str[] = null;
        tmpLog("onGetCurDataDisplayPrefInfoArray, mStrCurDataDisplayPrefName = " 
                + mStrCurDataDisplayPrefName + ", mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo);
        if(0 == index) {
            /// get Information from the Current Data Display Info @{
            String str2 = onGetCurDataDisplayPrefInfo();
            if(null == str2) {
                log("strCurDataDisplayPrefInfo is null");
                onUpdateOptStatusView(true, "The Current Pref Item is invalid");
                return null;
            }
            /// @}
            str = ModemUtils.getStrArrayBySplitWithoutSpace(str2, ";");
        } else {
            /// get Information from the New Data Display Info @{
            if(null == mStrNewDataDisplayPrefInfo) {
                log("mStrNewDataDisplayPrefInfo is null");
                onUpdateOptStatusView(true, "The Current Pref Item is invalid");
                return null;
            }
            /// @}
            str = ModemUtils.getStrArrayBySplitWithoutSpace(mStrNewDataDisplayPrefInfo, ";");
        }
        return str;
    }
    /// @}

    final String onGetCurDataDisplayPrefInfo() {
        // Looks up the current group's item list. It returns the trimmed value, or null with an
        // error status when the name is not a key of mMapDataDisplayPref.
        tmpLog("onGetCurDataDisplayPrefInfo, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);
        String strCurDataDisplayPrefInfo = (String) mMapDataDisplayPref.get(mStrCurDataDisplayPrefName);
        tmpLog("strCurDataDisplayPrefInfo = " + strCurDataDisplayPrefInfo);

        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
            return null;
        }

        return strCurDataDisplayPrefInfo.trim();
    }

    // start from the current pref info and drop the entries that exist in the full info list
    private void onInitNewDataDisplayPrefInfo() {
        // After this runs, the edit buffer keeps only the current group's items that are absent
        // from mStrArrDataDisplayAllInfo. The checkbox sync that onConfigDataToShow runs next adds
        // the known items back through onCheckState.
        log("onInitNewDataDisplayPrefInfo, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName
                + ", mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo);

        String strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfo();
        mStrNewDataDisplayPrefInfo = strCurDataDisplayPrefInfo;
        if (null == mStrNewDataDisplayPrefInfo) {
            log("mStrNewDataDisplayPrefInfo is null");
            return;
        }

        String regex = ";";
        String strArrNewDataDisplayPrefInfo[] = ModemUtils.getStrArrayBySplitWithoutSpace(
                mStrNewDataDisplayPrefInfo, regex);
        if (null == strArrNewDataDisplayPrefInfo) {
            log("strArrNewDataDisplayPrefInfo is null");
            return;
        }

        String[] strArrDataDisplayAllInfo = mStrArrDataDisplayAllInfo;

        if (null == mStrArrDataDisplayAllInfo) {
            log("mStrArrDataDisplayAllInfo is null");
            onUpdateOptStatusView(true, "No data to show");

            return;
        }

        int sizeNewPreInfo = strArrNewDataDisplayPrefInfo.length;
        int sizeAllInfo = strArrDataDisplayAllInfo.length;
        log("sizeNewPreInfo: " + sizeNewPreInfo + ", sizeAllInfo: " + sizeAllInfo);

        if (sizeNewPreInfo <= 0) {
            log("sizeNewPreInfo <= 0");
            return;
        }

        if (sizeAllInfo <= 0) {
            log("sizeAllInfo <= 0");
            return;
        }

        // Every pair is compared, and each match removes that item text from the edit buffer with
        // ModemUtils.removeStringBySplit.
        for (int i = 0; i < sizeNewPreInfo; i++) {
            for (int j = 0; j < sizeAllInfo; j++) {
                if (strArrNewDataDisplayPrefInfo[i].equals(mStrArrDataDisplayAllInfo[j])) {
                    log("find strArrNewDataDisplayPrefInfo[" + i + "]: " + strArrNewDataDisplayPrefInfo[i]);
                    mStrNewDataDisplayPrefInfo = ModemUtils.removeStringBySplit(mStrNewDataDisplayPrefInfo,
                            strArrNewDataDisplayPrefInfo[i], regex);

                }
            }
        }

        log("mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);
        log("mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo);

    }

    /**
     * Applies the last toggled checkbox to the edit buffer: its text is added in front when
     * checked and removed when unchecked. The result is trimmed, and a null result reports an
     * empty config.
     */
    private void onUpdateNewDataDisplayPrefInfo() {
        log("onUpdateNewDataDisplayPrefInfo, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);

        if (null == mCurOptCheck) {
            onUpdateOptStatusView(true, "Not find the selected item");
            return;
        }

        boolean curOptCheckStatus = mCurOptCheck.isChecked();
        String curOptName = mCurOptCheck.getText().toString();

        String oldInfo = mStrNewDataDisplayPrefInfo;
        if (curOptCheckStatus) {
            log("checked, will add it, info = " + curOptName);

            mStrNewDataDisplayPrefInfo = ModemUtils.addStringFrontBySplit(mStrNewDataDisplayPrefInfo, curOptName,
                    ";");

        } else {
            log("not checked, will del it, info = " + curOptName);

            mStrNewDataDisplayPrefInfo = ModemUtils.removeStringBySplit(mStrNewDataDisplayPrefInfo, curOptName, ";");

        }

        String newInfo = mStrNewDataDisplayPrefInfo;

        log("oldInfo = " + oldInfo + ", newInfo = " + newInfo);

        if (null == mStrNewDataDisplayPrefInfo) {
            onUpdateOptStatusView(true, "Data info is empty");

            return;
        }

        mStrNewDataDisplayPrefInfo = mStrNewDataDisplayPrefInfo.trim();

    }

    /**
     * Builds the item universe. It merges MtbHydraDataManager's groups into the group map, backs
     * the map up, collects every item of every group once, and registers this activity with
     * MtbHydraDataManager.
     */
    public boolean onInitDataInfoToShow() {
        log("onInitDataInfoToShow");

        HashMap newMap = MtbHydraDataManager.getPrefGroupMap();
        if (null != newMap) {
            if (null != mMapDataDisplayPref) {
                // putAll replaces values of keys that already exist, so a group name supplied by
                // MtbHydraDataManager overrides the default of the same name.
                mMapDataDisplayPref.putAll(newMap);

            } else {
                mMapDataDisplayPref = newMap;
            }
        }

        if (null == mMapDataDisplayPref) {
            log("mMapDataDisplayPref is null");

            return false;
        }

        ArrayList infoList = new ArrayList();
        Set keyList = mMapDataDisplayPref.keySet(); // get key set
        // HashMap key order is unspecified, so the order of mStrArrDataDisplayAllInfo, and of the
        // editor checkboxes drawn from it, is not guaranteed to follow insertion order.
        for (Iterator it = keyList.iterator(); it.hasNext();) {
            String key = (String) it.next(); // get Key
            String info = (String) mMapDataDisplayPref.get(key);

            log("key: " + key);
            log("info: " + info);

            if ((null != info) && (null != key)) {
                String strArr[] = ModemUtils.getStrArrayBySplitWithoutSpace(info, ";");
                ModemUtils.addStringListWithNoRepeat(infoList, strArr);
            }

        }

        // backup mMapDataDisplayPref
        mMapDataDisplayPrefBak.putAll(mMapDataDisplayPref);

        int prefListSize = infoList.size();
        log("map prefListSize: " + prefListSize);
        // An empty union returns false, and onInitMainView stops without building any views.
        if (prefListSize <= 0) {
            log("mMapDataDisplayPref is empty, will do nothing");
            return false;
        }

        mStrArrDataDisplayAllInfo = new String[prefListSize];

        for (int j = 0; j < prefListSize; j++) {
            mStrArrDataDisplayAllInfo[j] = (String) infoList.get(j);
        }

        log("mStrArrDataDisplayAllInfo: " + Arrays.toString(mStrArrDataDisplayAllInfo));

        MtbHydraDataManager.make(this);

        return true;
    }

    /**
     * Restores the group map from the backup taken at startup and rebuilds the name list from its
     * keys. It then redraws the editor state and broadcasts the restored groups for saving.
     */
    private void onDataDisplayPrefItemRecovery() {
        log("onDataDisplayPrefItemRecovery, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);

        mListStrDataDisplayPrefName.clear();
        mMapDataDisplayPref.clear();

        mMapDataDisplayPref.putAll(mMapDataDisplayPrefBak);

        // The name list was just cleared, so this refills it from the map keys and sets the
        // current name to the first key.
        onInitArrDataDisplayOftenUsed();
        onUpdateArrDataDisplayOftenUsed(true);

        onUpdateOptStatusView(false, getString(2131296815));

        String sentData = ModemUtils.getStringByMapAndList(mMapDataDisplayPref, mListStrDataDisplayPrefName, ",");

        onUpdateDataDisplayPrefGroup(sentData);

    }

    /**
     * Removes the first name in the recently-used list, which is the current group. Only the name
     * list changes, and the group's entry in mMapDataDisplayPref is kept.
     */
    private void onDataDisplayPrefItemDel() {
        log("onDataDisplayPrefItemDel, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);

        int size = mListStrDataDisplayPrefName.size();

        // With zero or one name the list ends empty and the current name becomes "".
        // onUpdateArrDataDisplayOftenUsed then hides the spinner. These branches return before
        // broadcasting, so nothing is saved.
        if (0 == size) {
            log("empty item");

            mListStrDataDisplayPrefName.clear();
            mStrCurDataDisplayPrefName = "";
            onUpdateArrDataDisplayOftenUsed(true);

            return;
        }

        if (1 == size) {
            log("only one item, will del it, mListStrDataDisplayPrefName[0] = "
                    + (String) mListStrDataDisplayPrefName.get(0));

            mListStrDataDisplayPrefName.clear();
            mStrCurDataDisplayPrefName = "";
            onUpdateArrDataDisplayOftenUsed(true);
            return;
        }

        log("will del first item, mListStrDataDisplayPrefName[0] = "
                + (String) mListStrDataDisplayPrefName.get(0));
        // Removes by value. The first occurrence matches the element taken from index 0, so this
        // drops exactly that entry. The next name becomes current.
        mListStrDataDisplayPrefName.remove(mListStrDataDisplayPrefName.get(0));

        int sizeNew = mListStrDataDisplayPrefName.size();
        log("size = " + size + ", sizeNew = " + sizeNew);

        mStrCurDataDisplayPrefName = (String) mListStrDataDisplayPrefName.get(0);
        mStrCurDataDisplayPrefName = mStrCurDataDisplayPrefName.trim();

        if (onUpdateArrDataDisplayOftenUsed(true)) {
            onUpdateOptStatusView(false, getString(2131296815));
        }

        String sentData = ModemUtils.getStringByMapAndList(mMapDataDisplayPref, mListStrDataDisplayPrefName, ",");

        onUpdateDataDisplayPrefGroup(sentData);

    }

    /**
     * Creates a group from the edit buffer under the name typed in the dialog. The name must be
     * non-empty and unused, and at least one checkbox must be checked. The new name becomes
     * current and the groups are broadcast for saving.
     */
    private void onDataDisplayPrefItemNew() {
        log("onDataDisplayPrefItemNew, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName
                + ", mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo + ", mStrEditInDialog = "
                + mStrEditInDialog);

        if (null == mStrNewDataDisplayPrefInfo) {
            log("mStrNewDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "Data is invalid");
            return;
        }

        String regex = ";";
        String strArrNewDataDisplayPrefInfo[] = ModemUtils.getStrArrayBySplitWithoutSpace(
                mStrNewDataDisplayPrefInfo, regex);
        if (null == strArrNewDataDisplayPrefInfo) {
            log("strArrNewDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "Data is invalid");
            return;
        }

        int sizeNewPreInfo = strArrNewDataDisplayPrefInfo.length;
        if (sizeNewPreInfo <= 0) {
            log("sizeNewPreInfo <= 0");

            onUpdateOptStatusView(false, "Pref data list empty");

            return;
        }

        if (null == mListStrDataDisplayPrefName) {
            log("mListStrDataDisplayPrefName is null");
            onUpdateOptStatusView(true, "Data config happen error");

            return;
        }

        if (null == mStrEditInDialog) {
            log("mStrEditInDialog is null");
            onUpdateOptStatusView(true, getString(2131296690));

            return;
        }

        mStrEditInDialog = mStrEditInDialog.trim();
        if ("".equals(mStrEditInDialog)) {
            log("mStrEditInDialog is empty");
            onUpdateOptStatusView(true, getString(2131296689));

            return;
        }

        // A name already in the list is refused. For example, typing the name of an existing group
        // shows an error and changes nothing.
        int size = mListStrDataDisplayPrefName.size();
        for (int k = 0; k < size; k++) {
            String tmpStr = (String) mListStrDataDisplayPrefName.get(k);

            if (mStrEditInDialog.equals(tmpStr)) {
                onUpdateOptStatusView(true, getString(2131296691));

                return;
            }

        }

        String strArrDataDisplayAllInfo[] = mStrArrDataDisplayAllInfo;
        if (null == mStrArrDataDisplayAllInfo) {
            log("mStrArrDataDisplayAllInfo is null");
            onUpdateOptStatusView(true, "No data to show");

            return;
        }

        int sizeAllInfo = strArrDataDisplayAllInfo.length;

        int sizeCheckList = mListCheck.size();

        log("sizeCheckList: " + sizeCheckList + ", sizeAllInfo: " + sizeAllInfo);

        {
            if (sizeCheckList <= 0) {
                log("sizeCheckList <= 0");

                onUpdateOptStatusView(false, "Data list empty");

                return;
            }

            // The editor rows must correspond one to one with mStrArrDataDisplayAllInfo. The index
            // checks below rely on that, since j walks both arrays.
            if (sizeCheckList != sizeAllInfo) {
                log("sizeAllInfo != sizeCheckList, error");

                onUpdateOptStatusView(true, "Config data mismatch");

                return;
            }

            boolean exist = false;
            for (int j = 0; j < sizeCheckList; j++) {
                CheckBox check = (CheckBox) mListCheck.get(j);

                if (check.isChecked()) {
                    exist = true;

                    break;
                }
            }

            if (!exist) {
                log("not find");

                onUpdateOptStatusView(true, "Pls select one item at least");

                return;
            }

        }

        // Drops edit-buffer entries that are not known items, so the saved group holds only names
        // that have a checkbox.
        for (int i = 0; i < sizeNewPreInfo; i++) {
            boolean find = false;
            for (int j = 0; j < sizeCheckList; j++) {
                if (strArrNewDataDisplayPrefInfo[i].equals(mStrArrDataDisplayAllInfo[j])) {
                    find = true;

                    break;
                }
            }

            if (!find) {
                log("not find strArrNewDataDisplayPrefInfo[" + i + "]: " + strArrNewDataDisplayPrefInfo[i]);
                mStrNewDataDisplayPrefInfo = ModemUtils.removeStringBySplit(mStrNewDataDisplayPrefInfo,
                        strArrNewDataDisplayPrefInfo[i], regex);

            }
        }

        mStrCurDataDisplayPrefName = mStrEditInDialog;

        log("mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);
        log("mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo);

        mStrCurDataDisplayPrefName = mStrCurDataDisplayPrefName.trim();
        mStrNewDataDisplayPrefInfo = mStrNewDataDisplayPrefInfo.trim();

        // put on an unused key adds the group. onUpdateArrDataDisplayOftenUsed then finds the name
        // absent from the list and inserts it at the front.
        mMapDataDisplayPref.put(mStrCurDataDisplayPrefName, mStrNewDataDisplayPrefInfo);

        if (onUpdateArrDataDisplayOftenUsed(true)) {
            onUpdateOptStatusView(false, getString(2131296815));
        }

        String sentData = ModemUtils.getStringByMapAndList(mMapDataDisplayPref, mListStrDataDisplayPrefName, ",");

        onUpdateDataDisplayPrefGroup(sentData);

    }

    /**
     * Overwrites the current group's item list with the trimmed edit buffer, moves the name to the
     * front of the list, and broadcasts the groups for saving. An empty buffer or empty name is
     * refused.
     */
    private void onDataDisplayPrefItemSave() {
        log("onDataDisplayPrefItemSave, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName
                + ", mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo);

        if ((null == mStrNewDataDisplayPrefInfo) || "".equals(mStrNewDataDisplayPrefInfo)) {
            log("mStrNewDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "Data is invalid");

            return;
        }

        if ((null == mStrCurDataDisplayPrefName) || "".equals(mStrCurDataDisplayPrefName)) {
            log("mStrCurDataDisplayPrefName is null");
            onUpdateOptStatusView(true, "Pref data name is invalid");

            return;
        }

        mStrCurDataDisplayPrefName = mStrCurDataDisplayPrefName.trim();
        mStrNewDataDisplayPrefInfo = mStrNewDataDisplayPrefInfo.trim();

        mMapDataDisplayPref.put(mStrCurDataDisplayPrefName, mStrNewDataDisplayPrefInfo);

        if (onUpdateArrDataDisplayOftenUsed(true)) {
            onUpdateOptStatusView(false, getString(2131296815));
        }

        String sentData = ModemUtils.getStringByMapAndList(mMapDataDisplayPref, mListStrDataDisplayPrefName, ",");

        onUpdateDataDisplayPrefGroup(sentData);

    }

    // check and show pref item in the check list
    private boolean onCheckAndShowCurPrefItemInCheckList() {
        // Returns true immediately on the data page. In the editor it first unchecks every box,
        // then checks the box of each item in the current saved group, and reports items that have
        // no box.
        log("onCheckAndShowCurPrefItemInCheckList, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName
                + ", mModemDataCfg = " + mModemDataCfg);

        if (mModemDataCfg == 0) {
            log("mModemDataCfg is DATA_CFG_IDLE, do nothing");

            return true;
        }

        if (null == mStrArrDataDisplayAllInfo) {
            log("mStrArrDataDisplayAllInfo is null");
            onUpdateOptStatusView(true, "No data to show");

            return false;
        }

        int sizeAllInfo = mStrArrDataDisplayAllInfo.length;
        int sizeCheckList = mListCheck.size();
        log("sizeAllInfo = " + sizeAllInfo + ", sizeCheckList = " + sizeCheckList);

        if (sizeAllInfo != sizeCheckList) {
            log("sizeAllInfo != sizeCheckList, error");

            onUpdateOptStatusView(true, "Config data mismatch");

            return false;
        }

        // Unchecking fires onCheckState for each box that was checked, removing its item from the
        // edit buffer before the saved items are checked again below.
        for (int i = 0; i < sizeCheckList; i++) {
            CheckBox check = (CheckBox) mListCheck.get(i);
            check.setChecked(false);

        }

        boolean res = true;
        String strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfo();
        String strArrDataDisplayPrefInfo[] = ModemUtils.getStrArrayBySplitWithoutSpace(strCurDataDisplayPrefInfo, ";");
        if (null == strArrDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");

            return false;
        }

        List nameNotFindList = new ArrayList();
        int sizePrefInfo = strArrDataDisplayPrefInfo.length;
        log("sizePrefInfo = " + sizePrefInfo);

        // Items are visited last to first, and each newly checked box passes its name to
        // ModemUtils.addStringFrontBySplit through onCheckState. The additions therefore happen in
        // the reverse of the saved order.
        for (int j = sizePrefInfo - 1; j >= 0; j--) {
            String name = "";
            boolean find = false;

            log("strArrDataDisplayPrefInfo[" + j + "] = " + strArrDataDisplayPrefInfo[j]);

            for (int k = 0; k < sizeAllInfo; k++) {
                log("mStrArrDataDisplayAllInfo[" + k + "] = " + mStrArrDataDisplayAllInfo[k]);

                if (strArrDataDisplayPrefInfo[j].equals(mStrArrDataDisplayAllInfo[k])) {
                    log("find the pref item");

                    CheckBox check = (CheckBox) mListCheck.get(k);
                    check.setChecked(true);

                    find = true;

                    break;
                }
            }

            // Unknown names accumulate. For example, two unknown items produce "2 data items not
            // found:" followed by both names, one per line. The method then returns false.
            if (!find) {
                name = strArrDataDisplayPrefInfo[j];

                String msg = "";

                nameNotFindList.add(name);

                for (int m = 0; m < nameNotFindList.size(); m++) {
                    msg += "\n" + (String) nameNotFindList.get(m);
                }

                onUpdateOptStatusView(true, (nameNotFindList.size()) + " data items not found:" + msg);

                res = false;
            }

        }

        return res;
    }


    /**
     * Draws the editor list: a header row with the item count and a recover button, then one
     * 120-pixel row with a checkbox per item in mStrArrDataDisplayAllInfo. Every row starts
     * unchecked.
     */
    private boolean onDrawCheckListView()
    {
        log("onDrawCheckListView");

        if (null == mLayoutMain) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "The main view not init");
            return false;
        }
        if (null == mStrArrDataDisplayAllInfo) {
            log("mStrArrDataDisplayAllInfo is null");
            onUpdateOptStatusView(true, "No data to show");
            return false;
        }
        int count = mStrArrDataDisplayAllInfo.length;
        log("count = " + count);
        mCfgLayout1 = new LinearLayout(mContext);
        mCfgLayout1.setBackgroundColor(Color.parseColor("#7FFFAA"));
        TextView text = new TextView(mContext);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textParams.weight = 1;
        text.setLayoutParams(textParams);
        text.setText("Count: " + count);
        mCfgLayout1.addView(text);
        Button refreshBtn = new Button(mContext);
        refreshBtn.setText(getString(2131296641));
        refreshBtn.setOnClickListener(new PrefRecoverClickListener(this));
        mCfgLayout1.addView(refreshBtn);
        mLayoutMain.addView(mCfgLayout1);
        for (int index = 0; index < count; index++) {
            String dataInfo = mStrArrDataDisplayAllInfo[index];
            log("mStrArrDataDisplayAllInfo[" + index + "] = " + dataInfo);
            dataInfo = dataInfo.trim();
            // A blank item stops drawing and returns false. Rows already added stay in the layout
            // and in the parallel lists.
            if (null == dataInfo
                  || (null != dataInfo && dataInfo.isEmpty())) {
                log("invalid mStrArrDataDisplayAllInfo[" + index + "] = " + dataInfo);
                return false;
            }
            LinearLayout c1 = new LinearLayout(mContext);
            c1.setBackgroundColor(Color.parseColor("#7FFFAA"));
            c1.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.height = 120;
            c1.setLayoutParams(params);

            // mCheckView must be assigned before the listener is constructed, because the
            // listener's field copies it at construction time.
            mCheckView = new CheckBox(mContext);
            mListCheckState.add(0);
            mListCheck.add(mCheckView);
            mCheckView.setOnCheckedChangeListener(new CheckViewCheckedListener(this));
            mCheckView.setText(dataInfo);
            c1.addView(mCheckView);

            mListLayout.add(c1);
            onAddView(c1);
        }
        return true;
    }

    /**
     * Adds the editor toolbar above the checkbox rows. In order, its buttons select all, select
     * none and invert; after a stretching spacer come delete, new and save. The check list is then
     * drawn.
     */
    public boolean onDrawCfgView()
    {
        log("onDrawCfgView");

        if (null == mLayoutMain) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "The main view not init");
            return false;
        }
        mCfgLayout = new LinearLayout(mContext);
        mCfgLayout.setBackgroundColor(Color.parseColor("#7FFFAA"));
        Button SortBtn = new Button(mContext);
        SortBtn.setText(getString(2131296840));
        SortBtn.setOnClickListener(new SelectAllClickListener(this));
        mCfgLayout.addView(SortBtn);

        Button autoBtn = new Button(mContext);
        autoBtn.setText(getString(2131296844));
        autoBtn.setOnClickListener(new SelectNoneClickListener(this));
        mCfgLayout.addView(autoBtn);

        Button prefSaveBtn = new Button(mContext);
        prefSaveBtn.setText(getString(2131296845));
        prefSaveBtn.setOnClickListener(new SelectOppositeClickListener(this));
        mCfgLayout.addView(prefSaveBtn);

        TextView text = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                      LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        text.setLayoutParams(params);
        mCfgLayout.addView(text);

        Button opFullBtn = new Button(mContext);
        opFullBtn.setText(getString(2131296676));
        opFullBtn.setOnClickListener(new PrefDeleteClickListener(this));
        mCfgLayout.addView(opFullBtn);

        Button stopFullBtn = new Button(mContext);
        stopFullBtn.setText(getString(2131296677));
        stopFullBtn.setOnClickListener(new PrefNewClickListener(this));
        mCfgLayout.addView(stopFullBtn);

        Button closeBtn = new Button(mContext);
        closeBtn.setText(getString(2131296679));
        closeBtn.setOnClickListener(new PrefSaveClickListener(this));
        mCfgLayout.addView(closeBtn);

        mLayoutMain.addView(mCfgLayout);

        if (!onDrawCheckListView()) {
            log("onDrawCheckListView fail");
            return false;
        }
        return true;
    }

    /**
     * Creates a fresh data text view each time the main view is rebuilt. It uses a monospace font,
     * so the String.format column widths in the cell and 5G tables line up, at the current zoom
     * size.
     */
    public boolean onDrawDataView()
    {
        log("onDrawDataView");

        if (null == mLayoutMain) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "The main view not init");
            return false;
        }
        mDataLayout = new LinearLayout(mContext);
        mDataLayout.setBackgroundColor(Color.parseColor("#A4D3EE"));
        mDataTxt = new TextView(mContext);
        mDataLayout.addView(mDataTxt);
        mLayoutMain.addView(mDataLayout);
        mDataTxt.setTypeface(Typeface.MONOSPACE);
        mDataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTypefaceNum);

        return true;
    }

    /**
     * Removes every dynamically added view and empties the row lists. After this, mDataTxt is
     * null, so onUpdataDataView reports "Data View not init" until onDrawDataView runs again.
     */
    public boolean onClearCfgDataView()
    {
        log("onClearCfgDataView");
        if (null == mLayoutMain) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "The main view not init");
            return false;
        }

        if (null != mCfgLayout) {
            mLayoutMain.removeView(mCfgLayout);
        }
        mCfgLayout = null;

        if (null != mCfgLayout1) {
            mLayoutMain.removeView(mCfgLayout1);
        }
        mCfgLayout1 = null;

        // Iterates by mListCheck.size() while indexing mListLayout. This works only because both
        // lists are always filled and cleared together.
        for (int index = 0; index < mListCheck.size(); index++) {
            mLayoutMain.removeView((View)mListLayout.get(index));
        }
        mListCheck.clear();
        mListLayout.clear();
        mListCheckState.clear();

        if (null != mDataLayout && null != mDataTxt) {
            mLayoutMain.removeView(mDataLayout);
        }
        mDataLayout = null;
        mDataTxt = null;

        mCurOptCheck = null;

        return true;
    }

    /**
     * Static launcher. It reads the customer property through the hook and starts this activity
     * only when the value is "KR", passing that value as ACTIVITY_PARAM_CUST.
     */
    public static void startDebugSCreenActivity(Context context)
    {
        OemHookAgent agent = OemHookAgent.getHook();

        if (null == agent) {
            log("startDeBugScreenActivity, hook is null");
            return;
        }
        String custType = agent.onHookPropGetSync("persist.vendor.radio.mtb_debugscreen", "NULL");
        log("startDebugSCreenActivity, context = " + context + ", cust = " + custType);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if ("KR".equals(custType)) {
            log("PROP_DEBUG_SCREEN_CUST_TYPE_KR");
            intent.putExtra("ACTIVITY_PARAM_CUST", "KR");
            intent.setClass(context, MtbDataDisplayActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the given context need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            log("not cust, do nothing");
        }
    }

	/**
	 * Makes the status, group and option panes visible. It is called only on the non-KR path of
	 * onInitPrefGroupInfo, so KR launches keep the visibility the layout defines.
	 */
	private void onShowOptView()
    {
        if (null != mLayoutOptStatus) {
            mLayoutOptStatus.setVisibility(View.VISIBLE);
        }
        if (null != mLayoutPref) {
            mLayoutPref.setVisibility(View.VISIBLE);
        }
        if (null != mLayoutOpt) {
            mLayoutOpt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the starting group list. The customer type comes from the intent extra or, when
     * absent, from the persisted property. KR uses the fixed PHONE_MAIN_INFO group; otherwise the
     * list comes from the ACTIVITY_PARAM_STR extra.
     */
    private void onInitPrefGroupInfo()
    {
        log("onInitPrefGroupInfo");
        if (null == mListStrDataDisplayPrefName) {
            log("mListStrDataDisplayPrefName is null");
            onUpdateOptStatusView(true, "mListStrDataDisplayPrefName init fail");
            return;
        }
        if (null == mMapDataDisplayPref) {
            log("mMapDataDisplayPref is null");
            onUpdateOptStatusView(true, "mMapDataDisplayPref init fail");
            return;
        }
        mListStrDataDisplayPrefName.clear();
        String prefInfo = null;

        String appCust = getIntent().getStringExtra("ACTIVITY_PARAM_CUST");
        String appStr = getIntent().getStringExtra("ACTIVITY_PARAM_STR");
        log("ACTIVITY_PARAM_CUST: " + appCust + ", ACTIVITY_PARAM_STR: " + appStr);
        if (null == appCust) {
            appCust = mMtbHookAgent.onHookPropGetSync("persist.radio.mtb_ds_cust_type", "NULL");
            log("read PROP_DEBUG_SCREEN_BACKGROUND_TYPE: " + appCust);
        } else {
            // Persisting "KR" makes later launches without the extra take the same fixed layout
            // until onGetDataDisplayPrefGroupDataBase resets the property to "NULL".
            if ("KR".equals(appCust)) {
                mMtbHookAgent.onHookPropSetSync("persist.radio.mtb_ds_cust_type", "KR");
                log("write PROP_DEBUG_SCREEN_BACKGROUND_TYPE: " + appCust);
            }
        }
        if ("KR".equals(appCust)) {
            prefInfo = "PHONE_MAIN_INFO,BASIC_CMN_STATUS;BASIC_SUB_STATUS;PHONE_NETWORK_INFO";
            log("PHONE_MAIN_INFO_PREF: " + prefInfo);
        } else {
            onShowOptView();
            // The extra may be absent. In that case a null string reaches
            // ModemUtils.getMapAndListByString, and the name list is left as that helper fills it.
            prefInfo = getIntent().getStringExtra("ACTIVITY_PARAM_STR");
            log("ACTIVITY_PARAM_STR: " + prefInfo);
        }
        ModemUtils.getMapAndListByString(prefInfo, mMapDataDisplayPref, mListStrDataDisplayPrefName, ",");
    }

    /**
     * Makes sure there is a current group. An empty name list is filled with every key of
     * mMapDataDisplayPref, and the first name becomes current.
     */
    private void onInitArrDataDisplayOftenUsed()
    {
        log("onInitArrDataDisplayOftenUsed, mPrefDataDisplayListMaxNum = "
                + mPrefDataDisplayListMaxNum);

        if (mPrefDataDisplayListMaxNum <= 0) {
            log("list number is invalid");
            return;
        }

        if (null == mListStrDataDisplayPrefName) {
            log("mListStrDataDisplayPrefName is null");
            onUpdateOptStatusView(true, "ListStrDataDisplayPrefName init fail");
            return;
        }
        int prefListSize = mListStrDataDisplayPrefName.size();

        log("prefListSize: " + prefListSize);
        if (prefListSize <= 0) {
            log("list is empty, will use default map");
            for (String key : (Set<String>) mMapDataDisplayPref.keySet()) {
                String val = (String) mMapDataDisplayPref.get(key);
                log("key: " + key);
                log("strName: " + val);
                if (null != val && null != key) {
                    val.trim();
                    mListStrDataDisplayPrefName.add(key);
                }
            }
            int mapPrefListSize = mListStrDataDisplayPrefName.size();
            log("map prefListSize: " + mapPrefListSize);
            if (mapPrefListSize <= 0) {
                log("default map is empty, will do nothing");
                return;
            }
        }
        mStrCurDataDisplayPrefName = (String)mListStrDataDisplayPrefName.get(0);
    }

    /**
     * Sends the serialized groups out for saving unless a customer instance is running, which is
     * detected by the property not being "NULL". Storage happens in
     * onUpdateDataDisplayPrefGroupDataBase on the receiving side.
     */
    final void onUpdateDataDisplayPrefGroup(String strArrGroup)
    {
        log("onUpdateDataDisplayPrefGroup, strArrGroup: " + strArrGroup);
        String custType = mMtbHookAgent.onHookPropGetSync("persist.radio.mtb_ds_cust_type", "NULL");
        log("PROP_DEBUG_SCREEN_BACKGROUND_TYPE: " + custType);
        if (!"NULL".equals(custType)) {
            log("Cust instance is running, will not save pref group");
            return;
        }
        if (null == strArrGroup) {
            log("strArrGroup is null");
            return;
        }
        if (null == mContext) {
            log("mContext is null");
            return;
        }
        Intent intent = new Intent("xiaomi.intent.action.ACTION_DATA_DISPLAY_PREF_UPDATE");
        intent.putExtra("DATA_DISPLAY_PREF_UPDATE", strArrGroup);
        mContext.sendBroadcast(intent);
    }

    /**
     * Persists the groups carried by a save broadcast. An empty string clears the whole preference
     * file, and any other value replaces the stored entry. commit writes synchronously.
     */
    public static void onUpdateDataDisplayPrefGroupDataBase(Intent intent, Context cnt)
    {
        if (null == intent) {
            log("onUpdateDataDisplayPrefGroupDataBase, intent is null");
            return;
        }
        if (null == cnt) {
            log("onUpdateDataDisplayPrefGroupDataBase, cnt is null");
            return;
        }
        String strArrGroup = intent.getStringExtra("DATA_DISPLAY_PREF_UPDATE");
        log("onUpdateDataDisplayPrefGroupDataBase, strArrGroup: " + strArrGroup);
        if (null == strArrGroup) {
            log("strArrGroup is null");
            return;
        }
        SharedPreferences sp = ModemUtils.modemGetSharedPreferences(cnt, "SpPrefDataDisplayTbl");
        if (null == sp) {
            log("sp is null");
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if ("".equals(strArrGroup)) {
            editor.clear().commit();
            log("editor.clear().commit();");
            return;
        }
        editor.putString("DATA_DISPLAY_PREF_UPDATE", strArrGroup);
        editor.commit();
    }

    /**
     * Returns the saved group string, or null when none is stored. As a side effect it resets the
     * customer property to "NULL", which re-enables saving in onUpdateDataDisplayPrefGroup.
     */
    public static String onGetDataDisplayPrefGroupDataBase(Context cnt)
    {
        if (null == cnt) {
            log("onGetDataDisplayPrefGroupDataBase, cnt is null");
            return null;
        }
        SharedPreferences sp = ModemUtils.modemGetSharedPreferences(cnt, "SpPrefDataDisplayTbl");
        if (null == sp) {
            log("onGetDataDisplayPrefGroupDataBase, sp is null");
            return null;
        }
        sp.edit();
        String strArrGroup = sp.getString("DATA_DISPLAY_PREF_UPDATE", null);
        OemHookAgent agent = OemHookAgent.getHook();
        if (null != agent) {
            agent.onHookPropSetSync("persist.radio.mtb_ds_cust_type", "NULL");
        } else {
            log("hook is null");
            ModemUtils.showToast(cnt, "hook is not init");
        }
        log("onGetDataDisplayPrefGroupDataBase, strArrGroup: " + strArrGroup);
        return strArrGroup;
    }

    /**
     * Moves the current group name to the front of the recently-used list, caps the list length
     * and refreshes the group spinner. It returns false when nothing needed redrawing; otherwise
     * it returns the editor checkbox sync result.
     */
    final boolean onUpdateArrDataDisplayOftenUsed(boolean forceUpdate)
    {
        log("onUpdateArrDataDisplayOftenUsed, mStrCurDataDisplayPrefName: "
                + mStrCurDataDisplayPrefName + ", forceUpdate: " + forceUpdate);
        if (null == mStrCurDataDisplayPrefName) {
            log("mStrCurDataDisplayPrefName is null");
            return false;
        }
        if (null == mListStrDataDisplayPrefName) {
            log("mListStrDataDisplayPrefName is null");
            return false;
        }
        if (null == mMapDataDisplayPref) {
            log("mMapDataDisplayPref is null");
            return false;
        }
        if (null == mSpnerDataDisplayPref) {
            log("mSpnerDataDisplayPref is null");
            return false;
        }
        if (mPrefDataDisplayListMaxNum <= 0) {
            log("mPrefDataDisplayListMaxNum can not <= 0");
            return false;
        }

        // An empty list hides the group spinner and still counts as success, which lets deletion
        // of the last group end cleanly.
        if (null == mListStrDataDisplayPrefName
                || 0 == mListStrDataDisplayPrefName.size()) {
            log("data is empty, will set INVISIBLE and clear database");
            mSpnerDataDisplayPref.setVisibility(View.INVISIBLE);
            onUpdateOptStatusView(false, "Data config is empty");
            return true;
        }

        if (null == mStrCurDataDisplayPrefName
                || "".equals(mStrCurDataDisplayPrefName)) {
            log("mStrCurDataDisplayPrefName is empty");
            return true;
        }

        int oldCnt = mListStrDataDisplayPrefName.size();
        log("old cnt: " + oldCnt);
        mStrCurDataDisplayPrefName = mStrCurDataDisplayPrefName.trim();
        int indexEquel = -1;
        int i = 0;
        // Example: with [A, B, C] and current B, B is removed at i = 1 and re-added in front as
        // [B, A, C], a reorder. With current A the index is 0, and the list is unchanged unless
        // forceUpdate is true. A new name D leaves the index at -1 and is inserted in front.
        for (Iterator it = mListStrDataDisplayPrefName.iterator(); it.hasNext();) {
            String str = (String)it.next();
            if (str.equals(mStrCurDataDisplayPrefName)) {
                it.remove();
                indexEquel = i;
                log("update mSpnerDataDisplayPref view, i = " + indexEquel);
                break;
            }
            i++;
        }
        mListStrDataDisplayPrefName.add(0, mStrCurDataDisplayPrefName);
        int newCnt = mListStrDataDisplayPrefName.size();
        log("new cnt: " + newCnt);
        for (i = 0; i < newCnt ; i++) {
            log("mListStrDataDisplayPrefName[" + i + "] = " + mListStrDataDisplayPrefName.get(i));
        }

        if (0 == indexEquel) {
            if (forceUpdate) {
                log("sequence no change, but will force to update");
            } else {
                log("sequence no change, wont update");
                return false;
            }
        } else if (indexEquel > 0) {
            log("no new pref name, will only update sequence");
        } else if (-1 == indexEquel) {
            log("find new pref name, will add it and update sequence");
        }

        // With the cap of 20, a 21st name clamps newCnt to 20 and passes index 19 to
        // ModemUtils.removeStringListAt to trim the list.
        if (newCnt > mPrefDataDisplayListMaxNum && newCnt > 0) {
            log("pref count can not > " + mPrefDataDisplayListMaxNum
                    + ", will set it to " + mPrefDataDisplayListMaxNum);
            newCnt = mPrefDataDisplayListMaxNum;
            ModemUtils.removeStringListAt(mListStrDataDisplayPrefName, newCnt - 1);
        } else if (newCnt <= 0) {
            log("pref count can not <= 0, wont update");
            return false;
        }
        onDrawDataDisplayPrefGroupView();

        return onCheckAndShowCurPrefItemInCheckList();
    }

    /**
     * Rebuilds the group spinner from the name list and selects position 0, the current name.
     * DataDisplayPrefSelectedListener sees an unchanged name for that selection and returns early.
     */
    private void onDrawDataDisplayPrefGroupView()
    {
        log("onDrawDataDisplayPrefGroupView, mListStrDataDisplayPrefName: "
                + mListStrDataDisplayPrefName);
        if (null == mListStrDataDisplayPrefName) {
            log("mListStrDataDisplayPrefName is null");
            return;
        }
        SpinnerAdapter spAdapter = new SpinnerAdapter(this,
                2131230754,
                (String[]) mListStrDataDisplayPrefName.toArray(new String[mListStrDataDisplayPrefName.size()]));

        mSpnerDataDisplayPref.setAdapter(spAdapter);
        mSpnerDataDisplayPref.setSelection(0, true);
    }


    // Reads and checks the time interval for auto updating the data
    private boolean onAutoUpdateTimeInterval() {
        // Validates the period typed in the edit box. It accepts only numbers from 1 to 60. For
        // example, "5" sets mTimeInterval to 5, and "90" is refused with a range error.
        log("onAutoUpdateTimeInterval, mIsUpdateAuto = " + mIsUpdateAuto + ", mTimeInterval = " + mTimeInterval);

        if (false == mIsUpdateAuto) {
            log("Auto updating is closed");
            return true;
        }

        String strTimes = "";
        EditText textView = (EditText) findViewById(R.id.editText);

        strTimes = textView.getText().toString();
        log("strTimes = " + strTimes);
        if (!ModemUtils.isNumber(strTimes)) {
            onUpdateOptStatusView(true, "The time interval must be a number");
            return false;
        }

        // parseInt can still fail after the numeric check, for example on a digit string too long
        // for an int. The exception is caught and reported as an invalid interval.
        try {
            int timeInterval = Integer.parseInt(strTimes);
            log("timeInterval = " + timeInterval);

            if (timeInterval >= 1 && timeInterval <= 60) {
                mTimeInterval = timeInterval;
            } else {
                onUpdateOptStatusView(true, "The time interval is out of range, should be int [1, 60]");
                return false;
            }
        } catch (Exception e) {
            log("onAutoUpdateTimeInterval, Exception: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Auto updating time interval is invalid");
            return false;
        }

        return true;
    }

    // Starts refreshing the displayed data by timer
    final void  onStartDataAutoUpdate() {
        // Starts the polling thread with the validated interval and passes the same interval to
        // MtbHydraDataManager.
        log("onStartDataAutoUpdate");

        if (null != mDataAutoUpdateThread) {
            onUpdateOptStatusView(true, "The data updating thread is running!");
            return;
        }

        // On a bad interval the box is unchecked. That fires AutoUpdateCheckedListener with false,
        // which calls onStopDataAutoUpdate, and with no thread running that only shows a stopped
        // status.
        if (false == onAutoUpdateTimeInterval()) {
            log("onAutoUpdateTimeInterval failed");
            CheckBox checkBox = (CheckBox) findViewById(R.id.checkBoxAutoUpdateMtbData);
            checkBox.setChecked(false);
            return;
        }

        MtbHydraDataManager.updateTimeInterval(mTimeInterval);
        mDataAutoUpdateThread = new DataUpdating(mContext, mHandler, mTimeInterval);
        mDataAutoUpdateThread.start();
    }

    // Stops refreshing the displayed data by timer
    final void onStopDataAutoUpdate() {
        // Stops polling by setting the exit flag and joining the thread on the calling thread. The
        // thread checks the flag between 100 ms sleeps, so the wait is short.
        log("onStopDataAutoUpdate");
        if (null == mDataAutoUpdateThread) {
            onUpdateOptStatusView(true, "The data updating thread is stopped");
            return;
        }

        try {
            mDataAutoUpdateThread.mExit = true;
            mDataAutoUpdateThread.join();
            // Cleared here and again by onResetOptView when the thread's final
            // EVENT_RESET_OPT_VIEW is handled.
            mDataAutoUpdateThread = null;
        } catch (Exception e) {
            log("onStopHotSwap, Exception: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Error Happen");
        }
    }

    /**
     * Handles the polling thread's exit message. It re-enables the manual update button and the
     * interval box, and clears the thread handle.
     */
    private void onResetOptView() {
        log("onResetOptView");
        mDataAutoUpdateThread = null;

        Button btnHideMtbData = (Button) findViewById(R.id.btnHideMtbData);
        btnHideMtbData.setEnabled(true);
        EditText textView = (EditText) findViewById(R.id.editText);
        textView.setEnabled(true);
        onUpdateOptStatusView(false, getString(R.string.opt_status_data_update_stopped));
    }

    /**
     * Handles the polling thread's start message. It disables the manual button and the interval
     * box while the thread owns the refresh.
     */
    private void onDisableOptView() {
        log("onDisableOptView");

        Button btnHideMtbData = (Button) findViewById(R.id.btnHideMtbData);
        btnHideMtbData.setEnabled(false);
        EditText textView = (EditText) findViewById(R.id.editText);
        textView.setEnabled(false);
        onUpdateOptStatusView(false, getString(R.string.opt_status_data_update_started));
    }

    /**
     * Toggles between the data page and the editor. Entering the editor prepares the edit buffer
     * before redrawing, and leaving it triggers a data refresh. If the redraw fails, the previous
     * mode is restored.
     */
    final void onConfigDataToShow() {
        log("onConfigDataToShow, mModemDataCfg = " + mModemDataCfg);

        Button btnConfigData;
        String strBtnConfig;
        String strStatusViewTxt = "";
        int modemDataCfg = mModemDataCfg;

        if (0 == modemDataCfg) {
            mModemDataCfg = 1;
            // Must run before onUpdateMainView, because the editor rows and the following checkbox
            // sync modify this buffer.
            onInitNewDataDisplayPrefInfo();
        } else {
            mModemDataCfg = 0;
        }

        boolean isUpdateMainView = onUpdateMainView();
        if (!isUpdateMainView) {
            log("onUpdateMainView fail");
            mModemDataCfg = modemDataCfg;
            return;
        }

        if (1 == mModemDataCfg) {
            strStatusViewTxt = getString(R.string.opt_status_open_config_page);
            strBtnConfig = getString(R.string.config_page_exit);
        } else {
            strStatusViewTxt = getString(R.string.opt_status_exit_config_page);
            strBtnConfig = getString(R.string.config_page_open);
            onSendMsg(EVENT_UPDATE_DATA);
            onSendMsgForUpdataDataView();
        }

        btnConfigData = (Button) findViewById(R.id.btnConfigData);
        btnConfigData.setText(strBtnConfig);
        onUpdateOptStatusView(false, strStatusViewTxt);
        // On the data page this returns true at once. In the editor it checks the boxes of the
        // saved group, which rebuilds the edit buffer through onCheckState.
        onCheckAndShowCurPrefItemInCheckList();
    }

    /**
     * Increases the data text size by 1 sp up to 18. For example, from 18 it only shows a
     * max-value status.
     */
    public void onTypefaceAdd() {
        log("onTypefaceAdd");
        int typefaceNum = mTypefaceNum;

        if (null == mDataTxt) {
            log("mDataTxt is null");
            onUpdateOptStatusView(true, "Data view not init");
            return;
        }

        if (typefaceNum < 18) {
            typefaceNum += 1;
            mDataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, typefaceNum);
            mTypefaceNum = typefaceNum;
            onUpdateOptStatusView(false, getString(2131296815));
        } else {
            onUpdateOptStatusView(true,"Reach the max value");
        }
    }

    /**
     * Decreases the data text size by 1 sp down to 1, mirroring onTypefaceAdd.
     */
    public void onTypefaceReduce() {
        log("onTypefaceReduce");
        int typefaceNum = mTypefaceNum;

        if (null == mDataTxt) {
            log("mDataTxt is null");
            onUpdateOptStatusView(true, "Data view not init");
            return;
        }

        if (typefaceNum > 1) {
            typefaceNum -= 1;
            mDataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, typefaceNum);
            mTypefaceNum = typefaceNum;
            onUpdateOptStatusView(false, getString(2131296815));
        } else {
            onUpdateOptStatusView(true,"Reach the min value");
        }
    }

    /**
     * Manual refresh from the update button. It queues EVENT_UPDATE_DATA once the view is built.
     */
    final void onUpdataDataByManual() {
        log("onUpdataDataByManual");
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_modem_main_view_not_init));
            return;
        }

        onSendMsg(EVENT_UPDATE_DATA);
    }

    /**
     * Refreshes values without touching registrations: common info, per-slot static info and
     * MtbHydraDataManager data, followed by a redraw. The polling thread drives this path.
     */
    private void onUpdataData() {
        tmpLog1("onUpdataData");
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_modem_main_view_not_init));
            return;
        }

        if (mViewPausing) {
            tmpLog1("modem main view pause, onUpdataData do nothing");
            return;
        }

        onUpdateCommonInfo();
        onUpdatePhoneStaticInfo();
        MtbHydraDataManager.onUpdateHydraDataInfo();
        onSendMsgForUpdataDataView();
    }

    /**
     * Full refresh. It drops and re-creates every registration for the active item list, then
     * refreshes values. It runs on resume, group or slot changes, checkbox toggles and
     * subscription changes.
     */
    private void onForceUpdataData() {
        log("onForceUpdataData");
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_modem_main_view_not_init));
            return;
        }

        if (mViewPausing) {
            log("modem main view pause, onForceUpdataData do nothing");
            return;
        }

        if (null != mTelephonyManager) {
            // Cell info reporting is disabled first. registerPhoneDynamicInfo enables it again
            // only when PHONE_NETWORK_INFO is in the active list.
            setCellInfoListRateDisabled();
        }
        registerPhoneDynamicInfo();
        registerBcReceiver();
        registerHydraDataInfo();
        registerCommonEvent();
        onUpdataData();
    }

    public void onSendMsgForUpdataDataView() {
        onSendMsg(EVENT_UPDATE_DATA_VIEW);
    }

    /**
     * Renders the active items as HTML. Each item name is a red heading, or yellow for the
     * floating view, followed by its text from mMapDataDisplayAllValue. Items whose text holds the
     * no-data marker once per phone are skipped.
     */
    private void onUpdataDataView() {
        tmpLog1("onUpdataDataView");
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_modem_main_view_not_init));
            return;
        }

        if (null == mDataTxt) {
            log("mDataTxt is null");
            onUpdateOptStatusView(true, "Data View not init");
            return;
        }

        if (mViewPausing) {
            tmpLog("modem main view pause, onUpdataDataView do nothing");
            return;
        }


        int size = 0;
        String strInfo = "";
        String strValue = "";
        String strDataShow = "";
        String strDataShowForFloatView = "";
        String pref = "";
        int countStr = 0;
        String strCurDataDisplayPrefInfo[] = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);

        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            size = strCurDataDisplayPrefInfo.length;
        }

        tmpLog("sizePrefInfo = " + size);

        for (int i = 0; i < size; i++) {
            strInfo = strCurDataDisplayPrefInfo[i];
            strValue = (String) mMapDataDisplayAllValue.get(strInfo);
            tmpLog("strArrDataDisplayPrefInfo[" + i + "] = " +
                    strCurDataDisplayPrefInfo[i]);
            tmpLog("strDataInfo = " + strInfo);
            tmpLog("strDataValue = \n" + strValue);

            // skip the item when no SUB has data to show
            countStr = ModemUtils.countString(strValue, "There is no data to show for this SUB.");
            tmpLog("This data show status, countStr = " + countStr +
                    ", mNumPhones = " + mNumPhones);

            // Example: with two phones, an item whose merged text contains the marker once still
            // shows, and twice is skipped. With one phone, a single marker hides it.
            if (countStr >= mNumPhones) {
                continue;
            }

            strInfo += ":\n";
            strValue += "\n\n";

            strInfo = ModemUtils.toHtmlFormat(strInfo);
            strValue = ModemUtils.toHtmlFormat(strValue);

            pref = ModemUtils.toHtmlFormatBigAndColor(strInfo, "#ffff00");
            strInfo = ModemUtils.toHtmlFormatBigAndColor(strInfo, "#ff0000");

            strDataShow += strInfo;
            strDataShow += strValue;
            strDataShowForFloatView += pref;
            strDataShowForFloatView += strValue;
        }

        // The device line is added only to the floating view text, and only when the device name
        // contains the fixed token.
        if (null != mDeviceName) {
            strInfo = null;
            if (true == mDeviceName.contains("zeus")) {
                strInfo = "Device_Name: " + "Mi12 Pro";
            }
            if (null != strInfo) {
                pref = ModemUtils.toHtmlFormat(strInfo);
                pref = ModemUtils.toHtmlFormatBigAndColor(pref, "#ffff00");
                strDataShowForFloatView += pref;
            }
        }

        tmpLog("strDataShow: " + strDataShow);
        tmpLog("strDataShowForFloatView: " + strDataShowForFloatView);
        // While scene recognition is on, the main text shows the recognition string, but the
        // floating view still gets the group text.
        if (1 == mDataType) {
            mDataTxt.setText(Html.fromHtml(strDataShow));
        } else {
            mDataTxt.setText(Html.fromHtml(mStrSceneRecognition));
        }
        onUpdateFloatingView(strDataShowForFloatView);
    }

    /**
     * Writes the three counters to the status line, for example "DataUpdate: 3, DataUpdateForce:
     * 1, ViewUpdate: 7".
     */
    private void onUpdataDataStatusView() {
        String strInfo = "DataUpdate: " + mDataUpdateCount +
                ", " + "DataUpdateForce: " + mDataUpdateForceCount +
                ", " + "ViewUpdate: " + mDataViewUpdateCount;

        tmpLog1(strInfo);
        if (null != mDataStatusTxt) {
            mDataStatusTxt.setText(strInfo);
        }
    }

    /**
     * Clears per-slot strings for the selected slot, or for every slot when mSubIndexMask is 2. It
     * then re-merges the display map and redraws. Cleared slots then show "null".
     */
    private void onUpdatePhoneInfoForSubInactive() {
        log("onUpdatePhoneInfoForSubInactive, mSubIndexMask = " + mSubIndexMask
                + ", mNumPhones = " + mNumPhones);
        if (0x2 == mSubIndexMask) {
            for (int i = 0; i < mNumPhones; i++) {
                onClearPhoneInfo(i);
            }
        } else {
            onClearPhoneInfo(mSubIndexMask);
        }
        onSyncPhoneInfo();
        onSendMsgForUpdataDataView();
    }

    /**
     * Refreshes static info for the selected slot, or for every slot when mSubIndexMask is 2. It
     * returns the total number of items built.
     */
    private int onUpdatePhoneStaticInfo() {
        tmpLog("onUpdatePhoneStaticInfo, mSubIndexMask = " + mSubIndexMask
                + ", mNumPhones = " + mNumPhones);

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_modem_main_view_not_init));
            return 0;
        }

        int count = 0;
        if (0x2 == mSubIndexMask) {
            for (int i = 0; i < mNumPhones; i++) {
                count += onUpdatePhoneStaticInfo(mPhones[i], i);
            }
        } else {
            count += onUpdatePhoneStaticInfo(mPhones[mSubIndexMask], mSubIndexMask);
        }
        return count;
    }

    /**
     * Registers per-phone callbacks for the selected slot or slots. Existing registrations are
     * removed first, so repeated forced updates do not stack duplicates.
     */
    private void registerPhoneDynamicInfo() {
        log("registerPhoneDynamicInfo, mSubIndexMask = " + mSubIndexMask
                + ", mNumPhones = " + mNumPhones);
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_modem_main_view_not_init));
            return;
        }

        deregisterPhoneDynamicInfo();
        if (0x2 == mSubIndexMask) {
            for (int i = 0; i < mNumPhones; i++) {
                registerPhoneDynamicInfo(mPhones[i], i);
                mIsPhoneEventRegistered[i] = true;
            }
        } else {
            registerPhoneDynamicInfo(mPhones[mSubIndexMask], mSubIndexMask);
            mIsPhoneEventRegistered[mSubIndexMask] = true;
        }
    }

    /**
     * Undoes registrations for every slot whose flag is set, regardless of mSubIndexMask.
     * Switching from all slots to one slot still releases both.
     */
    private void deregisterPhoneDynamicInfo() {
        log("deregisterPhoneDynamicInfo, mSubIndexMask = " + mSubIndexMask
                + ", mNumPhones = " + mNumPhones);
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_modem_main_view_not_init));
            return;
        }

        for (int i = 0; i < mNumPhones; i++) {
            log("deregisterPhoneDynamicInfo, mIsPhoneEventRegistered[" + i + "] = "
                    + mIsPhoneEventRegistered[i]);
            if (mIsPhoneEventRegistered[i]) {
                deregisterPhoneDynamicInfo(mPhones[i]);
                mIsPhoneEventRegistered[i] = false;
            }
        }
    }

    /**
     * Counts inactive subscriptions among the slots being shown. Any inactive slot has its strings
     * cleared, and a forced update then re-registers against the new subscriptions.
     */
    @Override
    public void onMtbSubscriptionsChanged() {
        log("mOnMtbSubscriptionsChangedListener onMtbSubscriptionsChanged");
        int defaultDataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
        int subInactiveCount = 0;
        int subActiveCount = 0;

        if (0x2 == mSubIndexMask) {
            for (int i = 0; i < mNumPhones; i++) {
                if (!mSubscriptionManager.isActiveSubId(mPhones[i].getSubId())) {
                    subInactiveCount += 1;
                    continue;
                }
                subActiveCount += 1;
            }
        } else {
            if (!mSubscriptionManager.isActiveSubId(mPhones[mSubIndexMask].getSubId())) {
                subInactiveCount += 1;
            } else {
                subActiveCount += 1;
            }
        }

        log("onSubscriptionsChanged" +
                ", defaultDataSubscriptionId = " + defaultDataSubId +
                ", mSubIndexMask = " + mSubIndexMask +
                ", mNumPhones = " + mNumPhones +
                ", inactive = " + subInactiveCount +
                ", active = " + subActiveCount);

        if (subInactiveCount > 0) {
            onUpdatePhoneInfoForSubInactive();
        }
        onSendMsg(EVENT_UPDATE_DATA_FORCE);
    }

    /**
     * Merges one item's per-slot strings into a single display value keyed by strInfo. A null
     * array stores a null value, and a null slot string shows as "null".
     */
    private void onPutPhoneInfo(String strArrPhone[], String strInfo) {
        String strData;

        if (null == strInfo) {
            log("onPutPhoneInfo, strInfo is null");
            return;
        }

        if (null == strArrPhone) {
            log("onPutPhoneInfo, strArrPhone is null");
            mMapDataDisplayAllValue.put(strInfo, null);
            return;
        }

        strData = "null";
        // A single-phone device shows the one slot's text without a SUB header, indexed by
        // mSubIndexMask, which is forced to 0 there.
        if (1 == mNumPhones) {
            if (null != strArrPhone[mSubIndexMask]) {
                strData = strArrPhone[mSubIndexMask];
            }
        } else {
            // Example with two phones, all slots and ["x", null]: the value becomes the SUB0
            // header, then "x", then the SUB1 header, then "null". Headers use the
            // COLOR_TXT_SUB_NAME color.
            if (0x2 == mSubIndexMask) {
                if (null == strArrPhone[0]) {
                    strData = "null";
                } else {
                    strData = strArrPhone[0];
                }
                strData = ModemUtils.toHtmlFormatColor("--->SUB" + 0 + ":\n", "#" + "C71585") + strData;
                for (int j = 1; j < mNumPhones; j++) {
                    if (null == strArrPhone[j]) {
                        strData += ModemUtils.toHtmlFormatColor("\n--->SUB" + j + ":\n", "#" + "C71585") + "null";
                    } else {
                        strData += ModemUtils.toHtmlFormatColor("\n--->SUB" + j + ":\n", "#" + "C71585") + strArrPhone[j];
                    }
                }
            } else {
                if (null != strArrPhone[mSubIndexMask]) {
                    strData = strArrPhone[mSubIndexMask];
                }
                strData = ModemUtils.toHtmlFormatColor("--->SUB" + mSubIndexMask + ":\n", "#" + "C71585") + strData;
            }
        }

        mMapDataDisplayAllValue.put(strInfo, strData);
        tmpLog1("onPutPhoneInfo" +
                ", mSubIndexMask = " + mSubIndexMask +
                ", mNumPhones = " + mNumPhones +
                ", name = " + strInfo + ":\n" + strData);
    }

    /**
     * Integer.MAX_VALUE is the platform value for an unavailable cell field, and it prints as an
     * empty column.
     */
    private final String getCellInfoDisplayString(int i) {
        return i != Integer.MAX_VALUE ? Integer.toString(i) : "";
    }

    /**
     * The long overload applies the same rule with Long.MAX_VALUE, used for the NR cell identity.
     */
    private final String getCellInfoDisplayString(long l) {
        return l != Long.MAX_VALUE ? Long.toString(l) : "";
    }

    /**
     * Formats one CDMA/EVDO row. Each %-N.Ns pads to N characters and truncates at N, so
     * "12345678" in a %-5.5s column prints "12345". The first column is "S" when the cell is
     * registered, else "N", cut to two characters.
     */
    private final String buildCdmaInfoString(CellInfoCdma cdma) {
        CellIdentityCdma id = cdma.getCellIdentity();
        CellSignalStrengthCdma ss = cdma.getCellSignalStrength();
        return String.format("\n%-2.2s %-5.5s %-5.5s %-5.5s %-6.6s %-6.6s %-6.6s %-6.6s %-5.5s",
                cdma.isRegistered() ? "S  " : "N  ",
                getCellInfoDisplayString(id.getSystemId()),
                getCellInfoDisplayString(id.getNetworkId()),
                getCellInfoDisplayString(id.getBasestationId()),

                getCellInfoDisplayString(ss.getCdmaDbm()),
                getCellInfoDisplayString(ss.getCdmaEcio()),

                getCellInfoDisplayString(ss.getEvdoDbm()),
                getCellInfoDisplayString(ss.getEvdoEcio()),
                getCellInfoDisplayString(ss.getEvdoSnr()));
    }

    /**
     * Formats one GSM row with the same pad-and-truncate columns as the GSM header in
     * buildCellInfoString.
     */
    private final String buildGsmInfoString(CellInfoGsm gsm) {
        CellIdentityGsm id = gsm.getCellIdentity();
        CellSignalStrengthGsm ss = gsm.getCellSignalStrength();
        return String.format("\n%-2.2s %-3.3s %-3.3s %-5.5s %-5.5s %-6.6s %-4.4s %-4.4s",
                gsm.isRegistered() ? "S  " : "N  ",
                getCellInfoDisplayString(id.getMcc()),
                getCellInfoDisplayString(id.getMnc()),

                getCellInfoDisplayString(id.getLac()),
                getCellInfoDisplayString(id.getCid()),
                getCellInfoDisplayString(id.getArfcn()),
                getCellInfoDisplayString(id.getBsic()),

                getCellInfoDisplayString(ss.getDbm()));
    }

    /**
     * Formats one WCDMA row. Cell id gets a 10-character column, wider than GSM's 5.
     */
    private final String buildWcdmaInfoString(CellInfoWcdma cell) {
        CellIdentityWcdma cellWcdma = cell.getCellIdentity();
        CellSignalStrengthWcdma wcdmaStrength = cell.getCellSignalStrength();
        String strCellWcdma = String.format("\n%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-4.4s %-4.4s",
                cell.isRegistered() ? "S  ":"N  ",
                getCellInfoDisplayString(cellWcdma.getMcc()),
                getCellInfoDisplayString(cellWcdma.getMnc()),
                getCellInfoDisplayString(cellWcdma.getLac()),
                getCellInfoDisplayString(cellWcdma.getCid()),
                getCellInfoDisplayString(cellWcdma.getUarfcn()),
                getCellInfoDisplayString(cellWcdma.getPsc()),
                getCellInfoDisplayString(wcdmaStrength.getDbm()));
        return strCellWcdma;
    }

    /**
     * Formats one LTE row. The cell identity column is built by ModemUtils.getEnbCellString, and
     * the last column holds timing advance cut to two characters.
     */
    private final String buildLteInfoString(CellInfoLte cell) {
        CellIdentityLte cellLte = cell.getCellIdentity();
        CellSignalStrengthLte lteStrength = cell.getCellSignalStrength();
        String strCellLte = String.format("\n%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-6.6s %-4.4s %-4.4s %-4.4s %-2.2s",
                cell.isRegistered() ? "S  ":"N  ",
                getCellInfoDisplayString(cellLte.getMcc()),
                getCellInfoDisplayString(cellLte.getMnc()),
                getCellInfoDisplayString(cellLte.getTac()),
                ModemUtils.getEnbCellString(cellLte.getCi()),
                getCellInfoDisplayString(cellLte.getBandwidth()),
                getCellInfoDisplayString(cellLte.getEarfcn()),
                getCellInfoDisplayString(cellLte.getPci()),
                getCellInfoDisplayString(lteStrength.getDbm()),
                getCellInfoDisplayString(lteStrength.getRsrq()),
                getCellInfoDisplayString(lteStrength.getTimingAdvance()));
        return strCellLte;
    }

    /**
     * Formats one NR row in the LTE column layout. MCC and MNC come as strings, and a null prints
     * as "nul" after %-3.3s truncation. The bandwidth and last columns print "NA".
     */
    private final String buildNrInfoString(CellInfoNr cell) {
        CellIdentityNr cellNr = (CellIdentityNr)cell.getCellIdentity();
        CellSignalStrengthNr nrStrength = (CellSignalStrengthNr)cell.getCellSignalStrength();

        String strCellNr = String.format("\n%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-6.6s %-4.4s %-4.4s %-4.4s %-2.2s",
                cell.isRegistered() ? "S  ": "N  ",
                cellNr.getMccString(),
                cellNr.getMncString(),
                getCellInfoDisplayString(cellNr.getTac()),
                getCellInfoDisplayString(cellNr.getNci()),
                "NA",
                getCellInfoDisplayString(cellNr.getNrarfcn()),
                getCellInfoDisplayString(cellNr.getPci()),
                getCellInfoDisplayString(nrStrength.getDbm()),
                getCellInfoDisplayString(nrStrength.getSsRsrp()),
                "NA");

        return strCellNr;
    }

    /**
     * Groups cells by radio type and prints each non-empty group under its own colored header, in
     * the order NR, LTE, WCDMA, GSM, CDMA. A null list yields "unknown" and an empty list yields
     * "". Cell types not listed here are skipped.
     */
    private final String buildCellInfoString(List cellInfo){

        String standardCells = new String();
        StringBuilder lteCells = new StringBuilder();
        StringBuilder wcdmaCells = new StringBuilder();
        StringBuilder gsmCells = new StringBuilder();
        StringBuilder cdmaCells = new StringBuilder();
        StringBuilder nrCells = new StringBuilder();

        if (cellInfo != null) {
            for (CellInfo nCellInfo : (List<CellInfo>)cellInfo) {
                if (nCellInfo instanceof CellInfoLte ) {
                    lteCells.append(buildLteInfoString((CellInfoLte)nCellInfo));
                } else if(nCellInfo instanceof CellInfoWcdma) {
                    wcdmaCells.append(buildWcdmaInfoString((CellInfoWcdma)nCellInfo));
                } else if(nCellInfo instanceof CellInfoGsm) {
                    gsmCells.append(buildGsmInfoString((CellInfoGsm)nCellInfo));
                } else if(nCellInfo instanceof CellInfoCdma) {
                    cdmaCells.append(buildCdmaInfoString((CellInfoCdma)nCellInfo));
                } else if(nCellInfo instanceof CellInfoNr) {
                    nrCells.append(buildNrInfoString((CellInfoNr) nCellInfo));
                }
            }
        } else {
            standardCells = "unknown";
        }

        if (nrCells.length() != 0) {
            standardCells += ModemUtils.toHtmlFormatColor(String.format("NR5G\n%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-6.6s %-4.4s %-4.4s %-4.4s %-2.2s",
                    "T","MCC","MNC","TAC","eNB/Cell","BW-KHz","EARFCN","PCI","RSRP","RSRQ","TA"),"#C71585");
            standardCells += nrCells.toString();

            log("nrCells: " + standardCells);
        }

        if (lteCells.length() != 0) {
            standardCells += ModemUtils.toHtmlFormatColor(String.format("LTE\n%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-6.6s %-4.4s %-4.4s %-4.4s %-2.2s",
                    "T","MCC","MNC","TAC","eNB/Cell","BW-KHz","EARFCN","PCI","RSRP","RSRQ","TA"),"#C71585");
            standardCells += lteCells.toString();
        }

        if (wcdmaCells.length() != 0) {
            standardCells += ModemUtils.toHtmlFormatColor(String.format("WCDMA\n%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-4.4s %-4.4s",
                    "T","MCC","MNC","LAC","CID","UARFCN","PSC","RSCP"),"#C71585");
            standardCells += wcdmaCells.toString();
        }
        if (gsmCells.length() != 0) {
            standardCells += ModemUtils.toHtmlFormatColor(String.format("GSM\n%-2.2s %-3.3s %-3.3s %-5.5s %-5.5s %-6.6s %-4.4s %-4.4s",
                    "T","MCC","MNC","LAC","CID","ARFCN","BSIC","RSSI"),"#C71585");
            standardCells += gsmCells.toString();
        }
        if (cdmaCells.length() != 0) {
            standardCells += ModemUtils.toHtmlFormatColor(String.format("CDMA/EVDO\n%-2.2s %-5.5s %-5.5s %-5.5s %-6.6s %-6.6s %-6.6s %-6.6s %-5.5s",
                    "T","SID","NID","BSID","C-RSSI","C-ECIO","E-RSSI","E-ECIO","E-SNR"),"#C71585");
            standardCells += cdmaCells.toString();
        }

        return standardCells.toString();
    }

    /**
     * Handles a cell-info report. userObj is the slot index passed to registerForCellInfo, and the
     * new list is rebuilt into that slot's network text, merged and redrawn.
     */
    private void onCellInfoChangeEvent(AsyncResult ar) {
        tmpLog1("onCellInfoChangeEvent, ar.userObj: " + ar.userObj + ", ar.result: " + ar.result);

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.modem_main_vie_update_done_txt));
            return;
        }

        Object obj = ar.userObj;
        if (obj == null) {
            onUpdateOptStatusView(true, "obj is null");
            return;
        }

        int sub = (Integer) obj;
        if (sub < 0 || sub >= mNumPhones) {
            onUpdateOptStatusView(true, "Receive unknown msg");
            return;
        }

        List cells = (List) ar.result;
        mStrCellInfo[sub] = buildCellInfoString(cells);

        onPutPhoneInfo(mStrCellInfo, "PHONE_NETWORK_INFO");
        onSendMsgForUpdataDataView();
    }

    /**
     * Handles a precise call-state change on the CS or IMS phone. userObj is the slot passed when
     * the notifier registered. It updates that slot's call state and then its service summary.
     */
    private void onCallInfoChangeEvent(AsyncResult ar)
    {
        tmpLog1("onCallInfoChangeEvent, ar.userObj: " + ar.userObj + ", ar.result: " + ar.result);
        int subId;
        OemCallStateNotifier callStateNotifier;

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.modem_main_vie_update_done_txt));
            return;
        }

        Object obj = ar.userObj;
        if (obj == null) {
            onUpdateOptStatusView(true, "obj is null");
            return;
        }
        subId = (Integer) obj;
        if (!isSubIdValid(subId, mNumPhones)) {
            onUpdateOptStatusView(true, "onCallInfoChangeEvent Receive unknown msg");
            return;
        }

        if (mCallNotifier == null) {
            onUpdateOptStatusView(true, "mCallNotifier is null");
            return;
        }
        callStateNotifier = mCallNotifier[subId];
        if (callStateNotifier == null) {
            onUpdateOptStatusView(true, "mCallNotifier[" + subId + "] is null");
            return;
        }

        callStateNotifier.callInfoChangeHdl(subId);

        onUpdatePhoneSubInfoMWC(subId);
    }

    /**
     * Records which slot holds the default data subscription and redraws both slots' summaries. On
     * a single-SIM device, slot 1 fails the slot check inside onUpdatePhoneSubInfoMWC and is
     * skipped.
     */
    final void onDdsChangeNotify() {
        int newDefaultDataSub = SubscriptionManager.getDefaultDataSubscriptionId();
        int phoneIdx = SubscriptionManager.getPhoneId(newDefaultDataSub);
        log("onDdsChangeNotify, newDefaultDataSub: " + newDefaultDataSub + ", phoneId: " + phoneIdx);
        if (!isSubIdValid(phoneIdx, mNumPhones)) {
            log("onDdsChangeNotify, phoneId is invalid");
            return;
        }
        MtbDataDisplayBuffer.mSubDDS = phoneIdx;
        onUpdatePhoneSubInfoMWC(0);
        onUpdatePhoneSubInfoMWC(1);
    }

    /**
     * Logged only, so data connection changes do not update any buffer.
     */
    @Override
    public void onMtbDataConnectionStateChanged(int sub, int state, int networkType) {
        log("mTelephonyCallback onMtbDataConnectionStateChanged, sub: " + sub + ", state: " + state
                + ", networkType: " + networkType);
    }
    @Override
    public void onMtbSignalStrengthsChanged(int sub, SignalStrength signalStrength) {
        log("mTelephonyCallback onMtbSignalStrengthsChanged, sub: " + sub
                + ", signalStrength: " + signalStrength);
    }
    /**
     * Stores CS and PS registration states for onUpdatePhoneSubInfoMWC, which treats a slot with
     * neither in service as having no service.
     */
    @Override
    public void onMtbServiceStateChanged(int sub, ServiceState serviceState) {
        log("mTelephonyCallback onMtbServiceStateChanged, sub: " + sub
                + ", serviceState: " + serviceState);
        if (mNumPhones > 0 && mNumPhones <= 2 && sub < mNumPhones && sub >= 0)
        {
            int newCsState = serviceState.getState();
            int newPsState = serviceState.getDataRegistrationState();
            mDataBuffer[sub].mCsState = newCsState;
            mDataBuffer[sub].mPsState = newPsState;
            onUpdatePhoneSubInfoMWC(sub);
        } else {
            log("sub is invalid");
        }

    }
    /**
     * Stores the displayed network type. Unlike the service-state callback, the slot index is not
     * range-checked here.
     */
    @Override
    public void onMtbDisplayInfoChanged(int sub, TelephonyDisplayInfo telephonyDisplayInfo) {
        log("mTelephonyCallback onMtbDisplayInfoChanged, sub: " + sub
                + ", displayInfo: " + telephonyDisplayInfo);
        mDataBuffer[sub].mRat = telephonyDisplayInfo.getNetworkType();
    }

    /**
     * Valid slots are 0 to mNumPhones-1, on a device with one or two phones. The check uses the
     * field mNumPhones; the numPhones argument only appears in the log text.
     */
    private boolean isSubIdValid(int sub, int numPhones) {
        tmpLog1("isSubIdValid, sub = " + sub + ", numPhones = " + numPhones);
        if (mNumPhones <= 0 || mNumPhones > 2 || sub >= mNumPhones || sub < 0)
        {
            log("sub is invalid, sub = " + sub + ", numPhones = " + numPhones);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Tells whether an item is in the active list, which is the edit buffer while editing. The 5G
     * and MWC updaters use it to skip building text that would not be shown.
     */
    private boolean isDataConfigContained(String strCfg) {

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing, strCfg = " + strCfg);
            onUpdateOptStatusView(false, getString(R.string.modem_main_vie_update_done_txt));
            return false;
        }

        if (strCfg == null) {
            onUpdateOptStatusView(true,
                    "config is null");
            return false;
        }

        String[] strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        int sizePrefInfo = 0;
        int i;

        if (strCurDataDisplayPrefInfo != null) {
            sizePrefInfo = strCurDataDisplayPrefInfo.length;
        } else {
            log("strCurDataDisplayPrefInfo is null, strCfg = " + strCfg);
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        }

        for (i = 0; i < sizePrefInfo; i++) {
            if (strCfg.equals(strCurDataDisplayPrefInfo[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the static, network, service-state and subscription text for one slot, for each of
     * those items in the active list. It returns how many of them were built.
     */
    private int onUpdatePhoneStaticInfo(Phone phone, int obj) {
        tmpLog1("onUpdatePhoneStaticInfo, phone = " + phone + ", obj = "+ obj);
        int flag = 0;
        int sub = 0;
        SubscriptionInfo subInfo = null;
        IccFileHandler iccidHdr = null;
        int sizePrefInfo = 0;
        int i = 0, indexPhoneObj = 0;
        String[] strCurDataDisplayPrefInfo = null;

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.modem_main_vie_update_done_txt));
            return flag;
        }

        indexPhoneObj = obj;
        if (indexPhoneObj > mNumPhones) {
            log("obj is invalid, can not > " + mNumPhones);
            return flag;
        }

        // The VoLTE flag and IMS address are refreshed even when PHONE_STATIC_INFO is not shown,
        // because mImsState is also read into the static text below.
        mDataBuffer[indexPhoneObj].mImsState = phone.isVolteEnabled();
        mDataBuffer[indexPhoneObj].mImsIpAddr = ModemUtils.getIpStringByApnType(phone, "ims");

        strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);

        if (strCurDataDisplayPrefInfo != null) {
            sizePrefInfo = strCurDataDisplayPrefInfo.length;
        } else {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        }

        tmpLog1("sizePrefInfo = " + sizePrefInfo);

        // Reset first, so an item removed from the group leaves an empty string rather than stale
        // text.
        mStrPhoneStaticInfo[indexPhoneObj] = "";

        for (i = 0; i < sizePrefInfo; i++) {
                if ("PHONE_STATIC_INFO".equals(strCurDataDisplayPrefInfo[i])) {
                    sub = phone.getSubId();
                    int slotIdx = SubscriptionManager.getSlotIndex(sub);
                    subInfo = mSubscriptionManager.getActiveSubscriptionInfo(sub);
                    iccidHdr = phone.getIccFileHandler();
                    tmpLog1("PHONE_STATIC_INFO is configed, sub = " + sub + ", slotIdx = " + slotIdx + ", subInfo = "
                            + subInfo + ", iccidHdr = " + iccidHdr);
                    mStrPhoneStaticInfo[indexPhoneObj] = mStrPhoneStaticInfo[indexPhoneObj] + "Carrier Name: " +
                            phone.getCarrierName();
                    mStrPhoneStaticInfo[indexPhoneObj] = mStrPhoneStaticInfo[indexPhoneObj] + "\nCard ID: " +
                            ((subInfo == null) ? "null" : subInfo.getCardId());
                    mStrPhoneStaticInfo[indexPhoneObj] = mStrPhoneStaticInfo[indexPhoneObj] + "\nSub ID: " + sub;
                    mStrPhoneStaticInfo[indexPhoneObj] = mStrPhoneStaticInfo[indexPhoneObj] + "\nSlot ID: " +
                            slotIdx;
                    mStrPhoneStaticInfo[indexPhoneObj] = mStrPhoneStaticInfo[indexPhoneObj] + "\nPhone ID: " +
                            phone.getPhoneId();
                    mStrPhoneStaticInfo[indexPhoneObj] = mStrPhoneStaticInfo[indexPhoneObj] + "\nVolte Enabled: " +
                            mDataBuffer[indexPhoneObj].mImsState;
                    // A negative subscription id, as for an empty slot, prints "null" instead of
                    // querying the subscription manager.
                    mStrPhoneStaticInfo[indexPhoneObj] = mStrPhoneStaticInfo[indexPhoneObj] + "\nSim Enabled: "
                            +   ((sub >= 0) ? mSubscriptionManager.isSubscriptionEnabled(sub) : "null");
                    mStrPhoneStaticInfo[indexPhoneObj] = mStrPhoneStaticInfo[indexPhoneObj] + "\nSim Actived: "
                            +   ((sub >= 0) ? mSubscriptionManager.isActiveSubId(sub) : "null");

                    onPutPhoneInfo(mStrPhoneStaticInfo, "PHONE_STATIC_INFO");
                } else if ("PHONE_NETWORK_INFO".equals(strCurDataDisplayPrefInfo[i])) {
                    tmpLog1("PHONE_NETWORK_INFO is configed, sub = " + phone.getSubId());
                    mStrCellInfo[indexPhoneObj] = buildCellInfoString(phone.getAllCellInfo());
                    onPutPhoneInfo(mStrCellInfo, "PHONE_NETWORK_INFO");
                } else if ("PHONE_SERVICE_STATE".equals(strCurDataDisplayPrefInfo[i])) {
                    tmpLog1("PHONE_SERVICE_STATE is configed, sub = " + phone.getSubId());
                    mStrPhoneServiceStateInfo[indexPhoneObj] = "" +
                            mTelephonyManager.getServiceStateForSubscriber(phone.getSubId());
                    onPutPhoneInfo(mStrPhoneServiceStateInfo, "PHONE_SERVICE_STATE");
                } else if ("PHONE_SUBSCRIPTION".equals(strCurDataDisplayPrefInfo[i])) {
                    int subId = phone.getSubId();
                    SubscriptionInfo subInfoTmp = mSubscriptionManager.getActiveSubscriptionInfo(subId);
                    tmpLog1("PHONE_SUBSCRIPTION is configed, sub = " + subId);
                    mStrPhoneSubscriptionInfo[indexPhoneObj] = "" + subInfoTmp;
                    onPutPhoneInfo(mStrPhoneSubscriptionInfo, "PHONE_SUBSCRIPTION");
                } else {
                    continue;
                }
                flag++;
        }

        tmpLog1("onUpdatePhoneStaticInfo, flag = " + flag + ", obj = "+ indexPhoneObj);
        if (flag == 0) {
            tmpLog1("No data item to show about Phone static info, obj = "+ indexPhoneObj);
        }
        return flag;
    }


    /**
     * Build the common phone info items configured for display
     *
     * @return number of newly built items
     */
    private int onUpdateCommonInfo() {
        // The default IP address is taken from the networks with internet capability. The loop
        // overwrites it for each match, so the last such network returned wins.
        String strPhoneCommonInfo = null;
        String strDsdaInfoMwc = null;

        tmpLog1("onUpdateCommonInfo");
        if (MODEM_DATA_VIEW_INITED != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(true, getString(2131296912));
            return 0;
        }
        if (null == mContext) {
            log("mContext is null");
            onUpdateOptStatusView(true, getString(2131296540));
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (mDataBuffer != null && mDataBuffer[0] != null && cm != null) {
            for (Network network : cm.getAllNetworks()) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    mDataBuffer[0].mDefIpAddr = ModemUtils.getIpStringByApnType(cm.getLinkProperties(network));
                }
            }
        } else {
            if (mDataBuffer != null)
                log("mDataBuffer or cm is null, mDataBuffer: " + mDataBuffer + ", mDataBuffer[0]: " + mDataBuffer[0] + ", cm: " + cm);
            else
                log("mDataBuffer or cm is null, mDataBuffer: " + mDataBuffer + ", cm: " + cm);
        }

        int flag = 0;
        String []strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        int sizePrefInfo = 0;
        // check the key
        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            sizePrefInfo = strCurDataDisplayPrefInfo.length;
        }
        tmpLog1("sizePrefInfo = " + sizePrefInfo);

        for (int i = 0; i < sizePrefInfo; i++) {
            if(PHONE_COMMON_INFO.equals(strCurDataDisplayPrefInfo[i])) {
                // The common info is built once and cached in the static
                // MtbDataDisplayBuffer.mStrPhoneCommonInfo. Later refreshes reuse it until that
                // field is cleared elsewhere, so property changes do not show until then.
                if (MtbDataDisplayBuffer.mStrPhoneCommonInfo != null) {
                    tmpLog1("PHONE_COMMON_INFO is configed, but no changed");
                    mMapDataDisplayAllValue.put(PHONE_COMMON_INFO, MtbDataDisplayBuffer.mStrPhoneCommonInfo);
                    continue;
                }
                tmpLog1("PHONE_COMMON_INFO is configed");
                // Each line is a name followed by its value. Some values are read through the OEM
                // hook and others through SystemProperties, with "null" as the default for unset
                // properties.
                strPhoneCommonInfo = "Phone Count: " + mTelephonyManager.getPhoneCount();
                strPhoneCommonInfo += "\nDefault Data Phone ID: " + getActiveDataPhoneId();
                strPhoneCommonInfo += "\nActive Data Phone ID: " + getPhoneId(getActiveDataSubscriptionId());
                strPhoneCommonInfo += "\nDefault SMS Phone ID: " + getDefaultSmsPhoneId();
                strPhoneCommonInfo += "\npersist.radio.skhwc_matchres: " + mMtbHookAgent.onHookPropGetSync("persist.radio.skhwc_matchres", "null");
                strPhoneCommonInfo += "\nro.product.device: " + SystemProperties.get("ro.product.device", "null");
                strPhoneCommonInfo += "\nro.product.vendor.device: " + SystemProperties.get("ro.product.vendor.device", "null");
                strPhoneCommonInfo += "\nro.product.name: " + SystemProperties.get("ro.product.name", "null");
                strPhoneCommonInfo += "\nro.boot.hwc: " + SystemProperties.get("ro.boot.hwc", "null");
                strPhoneCommonInfo += "\nro.product.mod_device: " + SystemProperties.get("ro.product.mod_device", "null");
                strPhoneCommonInfo += "\nro.miui.build.region: " + SystemProperties.get("ro.miui.build.region", "null");
                strPhoneCommonInfo += "\nro.vendor.miui.build.region: " + mMtbHookAgent.onHookPropGetSync("ro.vendor.miui.build.region", "null");
                strPhoneCommonInfo += "\nro.miui.cust_variant: " + SystemProperties.get("ro.miui.cust_variant", "null");
                strPhoneCommonInfo += "\nro.cust.test: " + SystemProperties.get("ro.cust.test", "null");
                strPhoneCommonInfo += "\npersist.radio.multisim.config: " + mMtbHookAgent.onHookPropGetSync("persist.radio.multisim.config", "null");
                strPhoneCommonInfo += "\nro.vendor.miui.singlesim: " + mMtbHookAgent.onHookPropGetSync("ro.vendor.miui.singlesim", "null");
                strPhoneCommonInfo += "\npersist.radio.diag_log_auto: " + mMtbHookAgent.onHookPropGetSync("persist.radio.diag_log_auto", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.diag_log_trriger: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.diag_log_trriger", "null");
                strPhoneCommonInfo += "\npersist.radio.chipset_id: " + mMtbHookAgent.onHookPropGetSync("persist.radio.chipset_id", "null");
                strPhoneCommonInfo += "\nro.boot.factorybuild: " + SystemProperties.get("ro.boot.factorybuild", "null");
                strPhoneCommonInfo += "\npersist.radio.factorybuild: " + mMtbHookAgent.onHookPropGetSync("persist.radio.factorybuild", "null");
                strPhoneCommonInfo += "\nro.ril.factory_id: " + mMtbHookAgent.onHookPropGetSync("ro.ril.factory_id", "null");
                strPhoneCommonInfo += "\npersist.radio.operating_mode: " + ModemUtils.getOperateModeString(mMtbHookAgent);
                strPhoneCommonInfo += "\npersist.radio.goldencopy_flag: " + mMtbHookAgent.onHookPropGetSync("persist.radio.goldencopy_flag", "null");
                strPhoneCommonInfo += "\ngsm.version.baseband: " + SystemProperties.get("gsm.version.baseband", "null");
                strPhoneCommonInfo += "\nmodem_sw_version: " + ModemUtils.onGetModSwVer(mMtbHookAgent);
                strPhoneCommonInfo += "\npersist.radio.modem_release_datetime: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_release_datetime", "null");
                strPhoneCommonInfo += "\npersist.radio.modem_build_datetime: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_build_datetime", "null");
                strPhoneCommonInfo += "\nro.boot.hwlevel: " + SystemProperties.get("ro.boot.hwlevel", "null");
                strPhoneCommonInfo += "\npersist.sys.usb.config: " + mMtbHookAgent.onHookPropGetSync("persist.sys.usb.config", "null");
                strPhoneCommonInfo += "\npersist.vendor.usb.config: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.usb.config", "null");
                strPhoneCommonInfo += "\nsys.usb.config: " + mMtbHookAgent.onHookPropGetSync("sys.usb.config", "null");
                strPhoneCommonInfo += "\nro.vendor.radio.5g: " + mMtbHookAgent.onHookPropGetSync("ro.vendor.radio.5g", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.5g_mode_pref: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.5g_mode_pref", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.5g_mode_pref_0: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.5g_mode_pref_0", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.5g_mode_pref_1: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.5g_mode_pref_1", "null");
                strPhoneCommonInfo += "\npersist.radio.block_set_mode_pr: " + mMtbHookAgent.onHookPropGetSync("persist.radio.block_set_mode_pr", "null");
                strPhoneCommonInfo += "\npersist.radio.sw_mbn_txt_path: " + mMtbHookAgent.onHookPropGetSync("persist.radio.sw_mbn_txt_path", "null");
                strPhoneCommonInfo += "\npersist.radio.hw_mbn_name: " + mMtbHookAgent.onHookPropGetSync("persist.radio.hw_mbn_name", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.cdma_cap: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.cdma_cap", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.mbn_load_flag: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.mbn_load_flag", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.mbn_hw_reload_flag: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.mbn_hw_reload_flag", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.mbn_sw_reload_flag: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.mbn_sw_reload_flag", "null");
                strPhoneCommonInfo += "\npersist.radio.mbn_init_num_max: " + mMtbHookAgent.onHookPropGetSync("persist.radio.mbn_init_num_max", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.mbn_wait_s: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.mbn_wait_s", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.mbn_fact_wait_s: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.mbn_fact_wait_s", "null");
                strPhoneCommonInfo += "\npersist.radio.mbn_default: " + mMtbHookAgent.onHookPropGetSync("persist.radio.mbn_default", "null");
                strPhoneCommonInfo += "\npersist.radio.mbn_hw_sub0: " + mMtbHookAgent.onHookPropGetSync("persist.radio.mbn_hw_sub0", "null");
                strPhoneCommonInfo += "\npersist.radio.mbn_sw_sub0: " + mMtbHookAgent.onHookPropGetSync("persist.radio.mbn_sw_sub0", "null");
                strPhoneCommonInfo += "\npersist.radio.mbn_sw_sub1: " + mMtbHookAgent.onHookPropGetSync("persist.radio.mbn_sw_sub1", "null");
                strPhoneCommonInfo += "\npersist.radio.ap_sw_mbn_txt_path: " + mMtbHookAgent.onHookPropGetSync("persist.radio.ap_sw_mbn_txt_path", "null");
                strPhoneCommonInfo += "\npersist.radio.ap_sw_mbn_txt_path_exsit: " + mMtbHookAgent.onHookPropGetSync("persist.radio.ap_sw_mbn_txt_path_exsit", "null");
                strPhoneCommonInfo += "\npersist.radio.modem_sw_mbn_txt_path: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_sw_mbn_txt_path", "null");
                strPhoneCommonInfo += "\npersist.radio.ap_hw_mbn_txt_path: " + mMtbHookAgent.onHookPropGetSync("persist.radio.ap_hw_mbn_txt_path", "null");
                strPhoneCommonInfo += "\npersist.radio.ap_hw_mbn_txt_path_exsit: " + mMtbHookAgent.onHookPropGetSync("persist.radio.ap_hw_mbn_txt_path_exsit", "null");
                strPhoneCommonInfo += "\npersist.radio.modem_hw_mbn_txt_path: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_hw_mbn_txt_path", "null");
                strPhoneCommonInfo += "\npersist.radio.ap_sw_mbn_count: " + mMtbHookAgent.onHookPropGetSync("persist.radio.ap_sw_mbn_count", "null");
                strPhoneCommonInfo += "\npersist.radio.modem_sw_mbn_count: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_sw_mbn_count", "null");
                strPhoneCommonInfo += "\npersist.radio.ap_hw_mbn_count: " + mMtbHookAgent.onHookPropGetSync("persist.radio.ap_hw_mbn_count", "null");
                strPhoneCommonInfo += "\npersist.radio.modem_hw_mbn_count: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_hw_mbn_count", "null");
                strPhoneCommonInfo += "\npersist.radio.modem_sw_mbn_flag: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_sw_mbn_flag", "null");
                strPhoneCommonInfo += "\npersist.radio.modem_hw_mbn_flag: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_hw_mbn_flag", "null");
                strPhoneCommonInfo += "\npersist.radio.modem_mbn_check: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_mbn_check", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.qril_wait_s: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.qril_wait_s", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.ssr_wait_s: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.ssr_wait_s", "null");
                strPhoneCommonInfo += "\npersist.radio.autosms: " + mMtbHookAgent.onHookPropGetSync("persist.radio.autosms", "null");
                strPhoneCommonInfo += "\npersist.radio.autosms_dmok: " + mMtbHookAgent.onHookPropGetSync("persist.radio.autosms_dmok", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.print_hook: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.print_hook", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.print_stats: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.print_stats", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.print_prop: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.print_prop", "null");
                MtbDataDisplayBuffer.mStrPhoneCommonInfo = strPhoneCommonInfo;
                mMapDataDisplayAllValue.put(PHONE_COMMON_INFO, strPhoneCommonInfo);
                flag ++;
            } else if (PHONE_DSDA_INFO_MWC.equals(strCurDataDisplayPrefInfo[i])) {
                tmpLog1("PHONE_DSDA_INFO_MWC is configed");
                // Fixed text: this item always reports the same state string and does not query
                // the modem.
                strDsdaInfoMwc = "DSDA_STATE    : ON";
                mMapDataDisplayAllValue.put(PHONE_DSDA_INFO_MWC, strDsdaInfoMwc);
                flag ++;
            }
        }

        tmpLog1("onUpdateCommonInfo, flag = " + flag);
        if (flag == 0) {
            tmpLog1("No data item to show about common info");
        }

        return flag;
    }

    /**
     * Clear the status information of a SIM slot
     *
     * @param sub slot index
     */
    private void onClearPhoneInfo(int sub) {
        // Blanks every per-slot string for this slot, so onPutPhoneInfo then shows "null" for it.
        // It also clears all MtbHydraDataManager data, not only this slot's.
        log("onClearPhoneInfo, sub: " + sub + ", mNumPhones: " + mNumPhones);
        if (null != mStrCellInfo) {
             mStrCellInfo[sub] = null;
        }
        if(null != mStrPhoneStaticInfo) {
             mStrPhoneStaticInfo[sub] = null;
        }
        if(null != mStrPhoneServiceStateInfo) {
             mStrPhoneServiceStateInfo[sub] = null;
        }
        if(null != mStrPhoneSubscriptionInfo) {
             mStrPhoneSubscriptionInfo[sub] = null;
        }
        if(null != mStr5GInfo) {
             mStr5GInfo[sub] = null;
        }
        if(null != mStrPhoneSubInfoForMwc) {
             mStrPhoneSubInfoForMwc[sub] = null;
        }
        //clear the hydra data
        MtbHydraDataManager.onClearHydraDataInfo();
    }

    /**
     * Put the per-slot status information into the display map
     */
    final void onSyncPhoneInfo() {
        // Re-merges every per-slot item into the display map. It is needed after mSubIndexMask
        // changes, because the merged text depends on which slots are selected.
        log("onSyncPhoneInfo");
        onPutPhoneInfo(mStrCellInfo, PHONE_NETWORK_INFO);
        onPutPhoneInfo(mStrPhoneStaticInfo, PHONE_STATIC_INFO);
        onPutPhoneInfo(mStrPhoneServiceStateInfo, PHONE_SERVICE_STATE);
        onPutPhoneInfo(mStrPhoneSubscriptionInfo, PHONE_SUBSCRIPTION);
        onPutPhoneInfo(mStr5GInfo, PHONE_NSA_SA_INFO);
        onPutPhoneInfo(mStrPhoneSubInfoForMwc, PHONE_SUB_INFO_MWC);
    }

    /**
     * Undoes only the phone registrations whose pref items were listed when they were made.
     * Nothing happens unless the view init flag is 2.
     */
    private void deregisterPhoneDynamicInfo(Phone phone) {
        // Uses the mPhoneEventPrefInfo snapshot rather than the current list, so items removed
        // from the group since registration are still unregistered.
        log("deregisterPhoneDynamicInfo, phone = " + phone);

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_for_view_null));
            return;
        }

        String[] strCurDataDisplayPrefInfo = mPhoneEventPrefInfo;
        int sizePrefInfo = 0 ;
        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            sizePrefInfo = strCurDataDisplayPrefInfo.length;
        }

        for (int k = 0; k < sizePrefInfo; k++) {
            if ("PHONE_NETWORK_INFO".equals(strCurDataDisplayPrefInfo[k])) {
                log("PHONE_NETWORK_INFO is removed, sub = " + phone.getSubId());
                setCellInfoListRateDisabled();
                phone.unregisterForCellInfo(mHandler);
            } else if ("PHONE_SUB_INFO_MWC".equals(strCurDataDisplayPrefInfo[k])) {
                // The phone id, not the subscription id, indexes the per-slot telephony managers,
                // callbacks and notifiers.
                int subId = phone.getPhoneId();
                log("PHONE_SUB_INFO_MWC is removed, sub = " + subId + ", mNumPhones = " + mNumPhones);
                if (!isSubIdValid(subId, mNumPhones)) {
                    log("sub is invalid");
                    continue;
                }
                if (null != mTelephonyManagerMult && null != mTelephonyCallback
                        && null != mTelephonyManagerMult[subId]
                        && null != mTelephonyCallback[subId]) {

                    unregisterMtbTelephonyCallback(mTelephonyManagerMult[subId],
                            mTelephonyCallback[subId]);
                } else {
                    log("can not unregisterMtbTelephonyCallback, mTelephonyManagerMult = " + mTelephonyManagerMult + ", mTelephonyCallback = " + mTelephonyCallback);
                }

                if (null != mCallNotifier && null != mCallNotifier[subId]) {
                    mCallNotifier[subId].dispose();
                } else {
                    log("can not dereg OemCallStateNotifier, mCallNotifier = " + mCallNotifier);
                }
            }
        }
    }

    /**
     * Registers this phone's dynamic sources for the active items: a cell-info listener for
     * PHONE_NETWORK_INFO, and a telephony callback plus a call-state notifier for
     * PHONE_SUB_INFO_MWC.
     */
    private void registerPhoneDynamicInfo(Phone phone, int obj) {
        log("registerPhoneDynamicInfo, phone = " + phone + ", obj = " + obj);
        int flag = 0 ;

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_for_view_null));
            return;
        }

        String[] strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        int sizePrefInfo = 0 ;
        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            sizePrefInfo = strCurDataDisplayPrefInfo.length;
        }
        log("sizePrefInfo = " + sizePrefInfo);
        // The snapshot is replaced on each call. For all slots it is the same list for every
        // phone, which is what deregisterPhoneDynamicInfo later reads.
        mPhoneEventPrefInfo = strCurDataDisplayPrefInfo;

        for (int k = 0; k < sizePrefInfo; k++) {
            if ("PHONE_NETWORK_INFO".equals(strCurDataDisplayPrefInfo[k])) {
                log("PHONE_NETWORK_INFO is configed, sub = " + obj);
                setCellInfoListRateEnabled();
                // 18: cell info changed message
                phone.registerForCellInfo(mHandler, EVENT_CELL_INFO_CHANGE, obj);
            } else if ("PHONE_SUB_INFO_MWC".equals(strCurDataDisplayPrefInfo[k])) {
                log("PHONE_SUB_INFO_MWC is configed, sub = " + obj + ", mNumPhones = " + mNumPhones);
                if (!isSubIdValid(obj, mNumPhones)) {
                    log("sub is invalid");
                    continue;
                }
                if (null != mContext && null != mTelephonyManagerMult
                        && null != mTelephonyCallback
                        && null != mTelephonyManagerMult[obj]
                        && null != mTelephonyCallback[obj]) {

                    registerMtbTelephonyCallback(mTelephonyManagerMult[obj],
                            mTelephonyCallback[obj]);
                } else {
                    log("can not registerMtbTelephonyCallback, mTelephonyManagerMult = " + mTelephonyManagerMult + ", mTelephonyCallback = " + mTelephonyCallback + ", mContext = " + mContext);
                }

                // Replaces any previous notifier for this slot. The old one was disposed by the
                // deregistration that precedes every registration.
                mCallNotifier[obj] = new MtbDataDisplayActivity.OemCallStateNotifier(this, phone, obj);
            } else {
                continue;
            }
            flag++;
        }

        log("flag = " + flag);
        if (flag == 0) {
            log("No data item to config about Phone Event");
        }
    }

    /**
     * Replaces MtbHydraDataManager's registered groups with the active item list for the selected
     * slot mask.
     */
    private void registerHydraDataInfo() {
        log("registerHydraDataInfo, mSubIndexMask = " + mSubIndexMask + ", mNumPhones = " + mNumPhones + ", mModemDataCfg = " + mModemDataCfg);

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_for_view_null));
            return;
        }
        deregisterHydraDataInfo();
        String[] strCurDataDisplayPrefInfoArray = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        MtbHydraDataManager.changeGroup(ModemUtils.stringArrayToStringList(strCurDataDisplayPrefInfoArray), mSubIndexMask);
    }

    /**
     * True only when the 5G mode property reads 1. An unset property counts as 0.
     */
    public static boolean isFivegModeEnabled() {

        return (SystemProperties.getInt("persist.vendor.radio.5g_mode_pref", 0)
                == 1);
    }

    /**
     * Returns -1, FIVEG_ENABLED_SETTING_UNHANDLED, when the global setting has never been written.
     */
    private int getFiveGInternalSetting() {

        return Settings.Global.getInt(mContext.getContentResolver(),
                "fiveg_internal_enable",
                -1);
    }

    /**
     * Decodes a 5G signal broadcast in the sender's native byte order. It reads the slot, then six
     * ints: RSRP, RSRQ, SINR and their averages. That is 7 ints, 28 bytes, matching the receiver's
     * length check.
     */
    public void on5gSignalChangeInfo(ByteBuffer buffer) {

        ByteBuffer byteBuf = buffer;
        if (null == byteBuf) {
            log("on5gSignalChangeInfo, byteBuf is null");
            return;
        }
        int slotId = byteBuf.getInt();
        // Only slots 0 and 1 are accepted. Any other value drops the broadcast before mDataBuffer
        // is touched.
        if (slotId != 0 && 1 != slotId) {
            log("on5gSignalChangeInfo, slotId is not invalid, slotId: " + slotId);
            return;
        }
        mDataBuffer[slotId].m5GRsrp = byteBuf.getInt();
        mDataBuffer[slotId].m5GRsrq = byteBuf.getInt();
        mDataBuffer[slotId].m5GSinr = byteBuf.getInt();
        mDataBuffer[slotId].m5GAvgRsrp = byteBuf.getInt();
        mDataBuffer[slotId].m5GAvgRsrq = byteBuf.getInt();
        mDataBuffer[slotId].m5GAvgSinr = byteBuf.getInt();
        log("on5gSignalChangeInfo: slotId = " + slotId
                + ", rsrp_5g = " + mDataBuffer[slotId].m5GRsrp
                + ", rsrq_5g" + mDataBuffer[slotId].m5GRsrq
                + ", sinr_5g" + mDataBuffer[slotId].m5GSinr
                + ", sinr_5g" + mDataBuffer[slotId].m5GAvgRsrp
                + ", sinr_5g" + mDataBuffer[slotId].m5GAvgRsrq
                + ", sinr_5g" + mDataBuffer[slotId].m5GAvgSinr);
        onUpdatePhoneNsaSaInfo(slotId);
    }

    /**
     * Unbinds the 5G service if the last registration had PHONE_NSA_SA_INFO, then clears the
     * snapshot so a second call does nothing.
     */
    private void deregisterCommonEvent() {
        log("deregisterCommonEvent");

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_for_view_null));
            return;
        }

        String[] strCurDataDisplayPrefInfo = mCommonEventPrefInfo;
        int sizePrefInfo = 0 ;
        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null, nothing registered");
        } else {
            sizePrefInfo = strCurDataDisplayPrefInfo.length;
        }

        for (int k = 0; k < sizePrefInfo; k++) {
            if ("PHONE_NSA_SA_INFO".equals(strCurDataDisplayPrefInfo[k])) {
                log("PHONE_NSA_SA_INFO is removed");
                mMtbHookAgent.unBindFiveGServiceConnection();
            } else if ("PHONE_SUB_INFO_MWC".equals(strCurDataDisplayPrefInfo[k])) {
            }
        }
        mCommonEventPrefInfo = null;
    }

    /**
     * Binds the 5G service when PHONE_NSA_SA_INFO is active, so its payloads reach update5GData
     * through EVENT_5G_DATA_GET. The previous binding is dropped first.
     */
    private void registerCommonEvent() {
        log("registerCommonEvent");
        int flag = 0 ;

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_for_view_null));
            return;
        }

        if (null == mContext) {
            log("mContext is null");
            return;
        }

        deregisterCommonEvent();

        String[] strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        int sizePrefInfo = 0 ;
        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            sizePrefInfo = strCurDataDisplayPrefInfo.length;
        }
        log("sizePrefInfo = " + sizePrefInfo);
        mCommonEventPrefInfo = strCurDataDisplayPrefInfo;

        String packageName = ActivityThread.currentPackageName();
        log("packageName = " + packageName);

        // 25: 5G status change message
        m5GRegistrant = new Registrant(mHandler, EVENT_5G_DATA_GET, null);

        // Binding happens once per call, however many times the item appears.
        for (int k = 0; k < sizePrefInfo; k++) {
            if ("PHONE_NSA_SA_INFO".equals(strCurDataDisplayPrefInfo[k])) {
                log("PHONE_NSA_SA_INFO is configed");
                mMtbHookAgent.bindFiveGServiceConnection(packageName, mContext, m5GRegistrant);
                flag++;
            } else if ("PHONE_SUB_INFO_MWC".equals(strCurDataDisplayPrefInfo[k])) {
            }
        }
        log("flag = " + flag);
        if (flag == 0) {
            log("No data item to config about phone Service");
        }
    }

    /**
     * Drops MtbHydraDataManager's group registration. It runs before each re-registration and on
     * pause.
     */
    private void deregisterHydraDataInfo() {
        log("deregisterHydraDataInfo, mSubIndexMask = " + mSubIndexMask + ", mNumPhones = " + mNumPhones + ", mModemDataCfg = " + mModemDataCfg);

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_for_view_null));
            return;
        }

        MtbHydraDataManager.deregisterGroup();
    }

    /**
     * Builds the slot summary shown under PHONE_SUB_INFO_MWC: radio type, NR mode and RRC state,
     * and a service status derived from registration, call state and which slot carries default
     * data.
     */
    public void onUpdatePhoneSubInfoMWC(int slotId) {
        int rat = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        boolean contains = isDataConfigContained("PHONE_SUB_INFO_MWC");
        if (!contains) {
            return ;
        }
        if (!isSubIdValid(slotId, mNumPhones)) {
            log("onUpdatePhoneSubInfoMWC, slotId is invalid, mNumPhones = " + mNumPhones);
            return;
        }

        tmpLog("########onUpdatePhoneSubInfoMWC, slotId = " + slotId);

        mStrPhoneSubInfoForMwc[slotId] = "";

        if (null != mTelephonyManagerMult && null != mTelephonyManagerMult[slotId]) {
            rat = mTelephonyManagerMult[slotId].getNetworkType();
        }
        mStrPhoneSubInfoForMwc[slotId] += "RAT           : " + ModemUtils.getTeleNetworkTypeString(rat);
        tmpLog("onUpdatePhoneSubInfoMWC, rat = " + rat);


        int psState = mDataBuffer[slotId].mPsState;
        tmpLog("onUpdatePhoneSubInfoMWC, mPsState = " + mDataBuffer[slotId].mPsState + ", mCsState = " + mDataBuffer[slotId].mCsState);
        // NR fields are shown only when the slot has PS or CS service and its radio type is LTE,
        // LTE_CA, NR or NR_CA. Otherwise they read INVALID and INACTIVE.
        if ((psState != ServiceState.STATE_IN_SERVICE && mDataBuffer[slotId].mCsState != ServiceState.STATE_IN_SERVICE)
                || ((rat != TelephonyManager.NETWORK_TYPE_LTE)
                && (rat != TelephonyManager.NETWORK_TYPE_LTE_CA)
                && (rat != TelephonyManager.NETWORK_TYPE_NR)
                && (rat != ModemUtils.NETWORK_TYPE_NR_CA))) {
            mStrPhoneSubInfoForMwc[slotId] += "\nNR_MODE       : INVALID";
            mStrPhoneSubInfoForMwc[slotId] += "\nNR_RRC_SATE   : INACTIVE";
        } else {
            mStrPhoneSubInfoForMwc[slotId] += "\nNR_MODE       : " + mDataBuffer[slotId].getNr5gConnModeString();
            mStrPhoneSubInfoForMwc[slotId] += "\nNR_RRC_SATE   : " + mDataBuffer[slotId].getNr5gRrcStateString();
        }

        mStrPhoneSubInfoForMwc[slotId] += "\nService_Status: ";
        // Example: slot 0 holds default data with PS in service. With no call it reads "Data", and
        // during a call "Data/Voice". Slot 1 with only CS in service reads "Voice" during a call
        // and "None" otherwise.
        if (psState != ServiceState.STATE_IN_SERVICE
                && mDataBuffer[slotId].mCsState != ServiceState.STATE_IN_SERVICE) {
            mStrPhoneSubInfoForMwc[slotId] += "None";
        } else if (1 == mDataBuffer[slotId].mCallState) {
            if (slotId == MtbDataDisplayBuffer.mSubDDS
                    && psState == ServiceState.STATE_IN_SERVICE) {
                mStrPhoneSubInfoForMwc[slotId] += "Data/Voice";
            } else {
                mStrPhoneSubInfoForMwc[slotId] += "Voice";
            }
        } else {
            if (slotId == MtbDataDisplayBuffer.mSubDDS
                    && psState == ServiceState.STATE_IN_SERVICE) {
                mStrPhoneSubInfoForMwc[slotId] += "Data";
            } else {
                mStrPhoneSubInfoForMwc[slotId] += "None";
            }
        }

        onPutPhoneInfo(mStrPhoneSubInfoForMwc, "PHONE_SUB_INFO_MWC");

        onSendMsgForUpdataDataView();
    }

    /**
     * Returns a fixed name, which the base class can use instead of the runtime class name.
     */
    @Override
    public String getClassName() {
        return "MtbDataDisplayActivity";
    }

    /**
     * Rebuilds the 5G table for one slot as four header rows and four value rows of three
     * 17-character columns. When MtbHydraDataManager's network type for the slot is not -1, 9 or
     * 12, only the no-data marker is written.
     */
    private void onUpdatePhoneNsaSaInfo(int slotIndex) {
        if (!isDataConfigContained("PHONE_NSA_SA_INFO")) {
            return;
        }
        if(!isSubIdValid(slotIndex, mNumPhones)) {
            log("onUpdatePhoneNsaSaInfo, slotId is invalid, slotId = " + slotIndex);
            return;
        }
        log("onUpdatePhoneNsaSaInfo, slotId = " + slotIndex);
        if ((-1 == MtbHydraDataManager.getNetworkType(slotIndex))
            || (9 == MtbHydraDataManager.getNetworkType(slotIndex))
            || (12 == MtbHydraDataManager.getNetworkType(slotIndex))) {
            mStr5GInfo[slotIndex] = "";
            // "-" marks an unset current value (Integer.MAX_VALUE) or an unset average (0).
            // Example: RSRP -90 with average 0 prints "-90/-".
            String strVal00 = (Integer.MAX_VALUE== mDataBuffer[slotIndex].m5GRsrp) ? "-" :
                    String.valueOf(mDataBuffer[slotIndex].m5GRsrp);
            strVal00 += "/";
            strVal00 += (0== mDataBuffer[slotIndex].m5GAvgRsrp ? "-" :
                    Integer.valueOf(mDataBuffer[slotIndex].m5GAvgRsrp));

            String strVal01 = (Integer.MAX_VALUE== mDataBuffer[slotIndex].m5GRsrq) ? "-" :
                    String.valueOf(mDataBuffer[slotIndex].m5GRsrq);
            strVal01 += "/";
            strVal01 += (0== mDataBuffer[slotIndex].m5GAvgRsrq ? "-" :
                    Integer.valueOf(mDataBuffer[slotIndex].m5GAvgRsrq));

            // SINR is stored in tenths. A stored 125 prints as 12.5, and the average is scaled the
            // same way.
            String strVal02 = (Integer.MAX_VALUE== mDataBuffer[slotIndex].m5GSinr) ? "-" :
                    String.valueOf(((float) mDataBuffer[slotIndex].m5GSinr) / 10.0);
            strVal02 += "/";
            strVal02 += (0== mDataBuffer[slotIndex].m5GAvgSinr ? "-" :
                    ((float) mDataBuffer[slotIndex].m5GAvgSinr) / 10.0);

            String strVal10 = mDataBuffer[slotIndex].m5GSwitch ? "ON" : "OFF";
            // 65535 prints "-". Values 0, 1 and 2 map to the three allocation labels, and anything
            // else prints INVALID. The icon, upper-layer, ENDC, DCNR, config-type and PLMN fields
            // below follow the same 65535 rule.
            String strVal11 = (65535 == mDataBuffer[slotIndex].m5GBearerAllocationStatus) ? "-"
                    : ((0 == mDataBuffer[slotIndex].m5GBearerAllocationStatus) ? "NOT-ALLOCATED"
                    : ((1 == mDataBuffer[slotIndex].m5GBearerAllocationStatus) ? "ALLOCATED"
                    : ((2 == mDataBuffer[slotIndex].m5GBearerAllocationStatus) ? "MMW-ALLOCATED"
                    : "INVALID")));
            String strVal12 = (65535 == mDataBuffer[slotIndex].m5GNrIconType) ? "-"
                    : ((0 == mDataBuffer[slotIndex].m5GNrIconType) ? "NONE"
                    : ((1 == mDataBuffer[slotIndex].m5GNrIconType) ? "BASIC"
                    : ((2 == mDataBuffer[slotIndex].m5GNrIconType) ? "UWB" : "INVALID")));

            String strVal20 = (65535 == mDataBuffer[slotIndex].m5GUpperLayerInd) ? "-"
                    : ((1 == mDataBuffer[slotIndex].m5GUpperLayerInd)
                    ? "AVAILABLE" : "UNAVAILABLE");
            String strVal21 = mDataBuffer[slotIndex].m5GEndc ? "ENABLED" : "DISABLED";
            String strVal22 = (65535 == mDataBuffer[slotIndex].m5GEndcState) ? "-"
                    : ((1 == mDataBuffer[slotIndex].m5GEndcState) ? "AVAILABLE" : "UNAVAILABLE");

            String strVal30 = (65535 == mDataBuffer[slotIndex].m5GRestrictDcnr) ? "-"
                    : ((1 == mDataBuffer[slotIndex].m5GRestrictDcnr)
                    ? "UNRESTRICTED" : "RESTRICTED");
            String strVal31 = (65535 == mDataBuffer[slotIndex].m5GNrConfigType) ? "-"
                    : ((1 == mDataBuffer[slotIndex].m5GNrConfigType) ? "SA" : "NSA");
            String strVal32 = (65535 == mDataBuffer[slotIndex].m5GPlmnAvail) ? "-"
                    : ((1 == mDataBuffer[slotIndex].m5GPlmnAvail) ? "AVAILABLE" : "UNAVAILABLE");

            mStr5GInfo[slotIndex] += ModemUtils.toHtmlFormatColor(String.format("  %-17.17s %-17.17s %-17.17s",
                    "RSRP/AVG_RSRP", "RSRQ/AVG_RSRQ", "SINR/AVG_SINR"), "#C71585");
            mStr5GInfo[slotIndex] += String.format("\n   %-17.17s %-17.17s %-17.17s",
                    strVal00, strVal01, strVal02);
            mStr5GInfo[slotIndex] += ModemUtils.toHtmlFormatColor(String.format("\n  %-17.17s %-17.17s %-17.17s",
                    "5G_SWITCH", "5G_BEAR", "5G_ICON"), "#C71585");
            mStr5GInfo[slotIndex] += String.format("\n   %-17.17s %-17.17s %-17.17s",
                    strVal10, strVal11, strVal12);
            mStr5GInfo[slotIndex] += ModemUtils.toHtmlFormatColor(String.format("\n  %-17.17s %-17.17s %-17.17s",
                    "UPPER_LAYER_IND", "ENDC_SWITCH", "ENDC_STATUS"), "#C71585");
            mStr5GInfo[slotIndex] += String.format("\n   %-17.17s %-17.17s %-17.17s",
                    strVal20, strVal21, strVal22);
            mStr5GInfo[slotIndex] += ModemUtils.toHtmlFormatColor(String.format("\n  %-17.17s %-17.17s %-17.17s",
                    "RESTRICT_DCNR", "NETWORK_TYPE", "PLMN_AVAIL"), "#C71585");
            mStr5GInfo[slotIndex] += String.format("\n   %-17.17s %-17.17s %-17.17s",
                    strVal30, strVal31, strVal32);
        } else {
            mStr5GInfo[slotIndex] = "There is no data to show for this SUB.";
        }
        onPutPhoneInfo(mStr5GInfo, "PHONE_NSA_SA_INFO");
        onSendMsgForUpdataDataView();
    }

    /**
     * Allocates per-slot storage sized to mNumPhones after the base class loads phone info. It
     * also registers for modem reset, creates one per-subscription TelephonyManager per slot, and
     * creates the scene-recognition parser.
     */
    private boolean initPhoneStateInfoData() {
        log("initPhoneStateInfoData");
        if (!initPhoneInfo()) {
            log("initPhoneInfo init failed");
            return false;
        }
        if (1 == mNumPhones) {
            log("Single sim, will force set mSubIndexMask to SUB0");
            mSubIndexMask = 0;
        }

        registerForModemReset();
        mStrCellInfo = new String[mNumPhones];
        mIsPhoneEventRegistered = new boolean[mNumPhones];
        mStrPhoneStaticInfo = new String[mNumPhones];
        mStrPhoneServiceStateInfo = new String[mNumPhones];
        mStrPhoneSubscriptionInfo = new String[mNumPhones];
        mStr5GInfo = new String[mNumPhones];
        mStrPhoneSubInfoForMwc = new String[mNumPhones];
        mDataBuffer = new MtbDataDisplayBuffer[mNumPhones];
        for (int idx = 0; idx < mNumPhones; idx++) {
            mDataBuffer[idx] = new MtbDataDisplayBuffer();
            // Each slot's TelephonyManager is bound to that slot's current subscription id, which
            // onUpdatePhoneSubInfoMWC uses to read the radio type.
            mTelephonyManagerMult[idx] = mTelephonyManager.createForSubscriptionId(mPhones[idx].getSubId());
            mCallNotifier = new MtbDataDisplayActivity.OemCallStateNotifier[mNumPhones];
            mIsPhoneEventRegistered[idx] = false;
        }

        mSceneRecognitionInfo = new MtbModemSceneRecognitionInfo();
        return true;
    }

    /**
     * Re-creates the broadcast registration for the active items. PHONE_NSA_SA_INFO adds the 5G
     * signal action and turns the modem indication on, and PHONE_SUB_INFO_MWC adds the
     * default-data-change action.
     */
    private boolean registerBcReceiver() {
        log("registerBcReceiver");
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.msg_plz_wait));
            return false;
        }
        deregisterReceiver();
        int i = 0;
        IntentFilter filter = new IntentFilter();
        int sizePrefInfo = 0;
        String [] strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            sizePrefInfo = strCurDataDisplayPrefInfo.length;
        }
        log("sizePrefInfo = " + sizePrefInfo);
        while(i < sizePrefInfo) {
            if ("PHONE_NSA_SA_INFO".equals(strCurDataDisplayPrefInfo[i])) {
                log("PHONE_NSA_SA_INFO is configed, mNumPhones = " + mNumPhones
                    + ", mSubIndexMask" + mSubIndexMask);
                startBcFor5GSignal();
                filter.addAction("qualcomm.intent.action.ACTION_NR5G_SIGNAL_CHANGED");
            } else if ("PHONE_SUB_INFO_MWC".equals(strCurDataDisplayPrefInfo[i])) {
                log("PHONE_SUB_INFO_MWC is configed, mSubIndexMask = "
                        + mSubIndexMask + ", mNumPhones = " + mNumPhones);
                filter.addAction("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED");
            }
            i += 1;
        }
        // RECEIVER_EXPORTED lets broadcasts sent from other processes reach this receiver. The
        // receiver is registered even when the filter ends up with no actions.
        registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        mIsBcRegistered = true;
        return true;
    }

    /**
     * Unregisters only when registered. It then issues the 5G indication stop whether or not the
     * 5G item was configured.
     */
    private void deregisterReceiver() {
        log("deregisterReceiver");
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.msg_plz_wait));
            return ;
        }
        if (true == mIsBcRegistered) {
            unregisterReceiver(mBroadcastReceiver);
            mIsBcRegistered = false;
            stopBcFor5GSignal();
        }
    }

    /**
     * Asks the hook to set mi broadcast state 4 to 1. stopBcFor5GSignal sends the same id with 0.
     */
    private void startBcFor5GSignal() {
        log("startBcFor5GSignal");
        if (null == mMtbHookAgent.onHookMiBroadcastStateSetSync(4, 1)) {
            log("byteBuf is null");
        }
    }

    private void stopBcFor5GSignal() {
        log("stopBcFor5GSignal");
        if (null == mMtbHookAgent.onHookMiBroadcastStateSetSync(4, 0)) {
            log("byteBuf is null");
        }
    }

    //modem reset registration
    private void registerForModemReset() {
        // Registers once, guarded by mIsSsrIndRegistered, on slot 0's command interface. Modem
        // reset then arrives as EVENT_SSR_IND_FROM_MODEM and shows a toast.
        log("registerForModemReset");
        if (null == mPhones) {
            log("mPhones is null");
            return;
        }

        if (false == mIsSsrIndRegistered) {
            CommandsInterface ci = mPhones[0].mCi;
            if (null == ci) {
                log("ci get failed");
                return;
            }
            ci.registerForModemReset(mHandler, EVENT_SSR_IND_FROM_MODEM, null);
            mIsSsrIndRegistered = true;
        }
    }

    /**
     * Undoes registerForModemReset on the same slot 0 interface. It runs from onDestroy.
     */
    private void unregisterForModemReset() {
        log("unregisterForModemReset");
        if (null == mPhones) {
            log("mPhones is null");
            return;
        }

        if (true == mIsSsrIndRegistered) {
            CommandsInterface ci = mPhones[0].mCi;
            if (null == ci) {
                log("ci get failed");
                return;
            }
            ci.unregisterForModemReset(mHandler);
            mIsSsrIndRegistered = false;
        }
    }
    /**
     * Clearing the pause flag before the forced update lets that update re-register everything
     * dropped in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        log("onResume");
        mViewPausing = false;

        onSendMsg(EVENT_UPDATE_DATA_FORCE);
    }

    /**
     * While a floating view is running, pausing is skipped so the floating text keeps updating.
     * Otherwise every registration is dropped, and the polling thread keeps posting but refreshes
     * return early.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (true == MtbBaseActivity.isFloatingViewRunning()) {
            log("FloatingView is exist, not pause");
            return;
        }
        log("onPause");
        mViewPausing = true;
        deregisterPhoneDynamicInfo();
        deregisterReceiver();
        deregisterCommonEvent();
        deregisterHydraDataInfo();
    }

    /**
     * Teardown order: stop scene recognition while the hook agent is still used, drop
     * registrations, release MtbHydraDataManager, stop polling (joining the thread), then drop
     * modem reset and the shared buffer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");
        //Scene Recognition
        stopSceneRecognition();

        deregisterPhoneDynamicInfo();
        deregisterCommonEvent();
        MtbHydraDataManager.dispose();
        if(null != mTelephonyManager) {
            setCellInfoListRateDisabled();
        }
        mViewPausing = false;
        deregisterReceiver();
        onStopDataAutoUpdate();
        unregisterForModemReset();
        MtbDataDisplayBuffer.dispose();
    }

    /**
     * Both flags are false as declared, so tmpLog and tmpLog1 output nothing unless a flag is
     * changed.
     */
    static void tmpLog(String msg) {
        if (mTmpLogPrintFlag) {
            log(msg);
        }
    }

    static void tmpLog1(String msg) {
        if (mTmpLogPrintFlag1) {
            log(msg);
        }
    }

    /**
     * Every message goes to ModemUtils.logd under this class's tag with an "MTB_ " prefix.
     */
    static void log(String msg) {
        ModemUtils.logd("MtbDataDisplayActivity", "MTB_ " + msg);
    }

/**
 * Slot spinner listener. The selected position becomes mSubIndexMask directly.
 */
static class SubIndexSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

	final MtbDataDisplayActivity activity;

	SubIndexSelectedListener(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> view, View view2, int position, long id) {
		// Re-merging before the forced update makes the display switch slots immediately, using
		// strings already stored, while registrations are rebuilt.
		this.activity.mSubIndexMask = position;
		MtbDataDisplayActivity.log("spr, mSubIndexMask = " + this.activity.mSubIndexMask);

		this.activity.onSyncPhoneInfo();
		this.activity.onSendMsg(EVENT_UPDATE_DATA_FORCE);
		this.activity.onSendMsgForUpdataDataView();

	}

	/* (not Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> view) {
		MtbDataDisplayActivity.log("spr, onNothingSelected.");
	}
}

/**
 * Group spinner listener. It switches the current group, resets the edit buffer, reorders the
 * recently-used list, refreshes and saves.
 */
static class DataDisplayPrefSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

	final MtbDataDisplayActivity activity;

	DataDisplayPrefSelectedListener(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> view, View view2, int position, long id) {
		MtbDataDisplayActivity.log("mSpnerDataDisplayPref, old mStrCurDataDisplayPrefName = " + this.activity.mStrCurDataDisplayPrefName);
		String curDataDisplayPrefInfo = this.activity.mSpnerDataDisplayPref.getSelectedItem().toString();
		// Programmatic reselection of the current name, as after onDrawDataDisplayPrefGroupView,
		// stops here without side effects.
		if (curDataDisplayPrefInfo.equals(this.activity.mStrCurDataDisplayPrefName)) {
			MtbDataDisplayActivity.log("mSpnerDataDisplayPref, no changed, do nothing");
			return;
		}
		this.activity.mStrCurDataDisplayPrefName = curDataDisplayPrefInfo;
		MtbDataDisplayActivity.log("mSpnerDataDisplayPref, new mStrCurDataDisplayPrefName = " + this.activity.mStrCurDataDisplayPrefName);
		this.activity.mStrCurDataDisplayPrefName = this.activity.mStrCurDataDisplayPrefName.trim();
		// The edit buffer restarts from the newly selected group's saved list.
		this.activity.mStrNewDataDisplayPrefInfo = this.activity.onGetCurDataDisplayPrefInfo();

		// With forceUpdate false, the spinner is redrawn only if the name was not already first.
		// Choosing an item from the list moves it to the front and redraws.
		boolean isOk = this.activity.onUpdateArrDataDisplayOftenUsed(false);
		if (isOk) {
			this.activity.onUpdateOptStatusView(false, this.activity.getString(2131296815));
		}

		this.activity.onSendMsg(EVENT_UPDATE_DATA_FORCE);
		this.activity.onSendMsgForUpdataDataView();

		String groupInfo = ModemUtils.getStringByMapAndList(this.activity.mMapDataDisplayPref, this.activity.mListStrDataDisplayPrefName, ",");
		this.activity.onUpdateDataDisplayPrefGroup(groupInfo);
	}

	/* (not Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> view) {
		MtbDataDisplayActivity.log("mSpnerDataDisplayPref, onNothingSelected.");
	}
}

static class ManualUpdateClickListener implements View.OnClickListener {

	final MtbDataDisplayActivity activity;

	ManualUpdateClickListener(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		this.activity.onUpdataDataByManual();
	}
}

/**
 * Config button. From the data page it enters the editor directly. When leaving an editor whose
 * buffer differs from the saved group, it passes EVENT_DATA_DISPLAY_CONFIG_DO to
 * showCheckDialogForSendMsg instead of leaving at once.
 */
static class DataConfigClickListener implements View.OnClickListener {

	final MtbDataDisplayActivity activity;

	DataConfigClickListener(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		if (this.activity.mModemDataCfg == 0) {
			this.activity.onConfigDataToShow();
		} else {
			String strDataDisplayOld = this.activity.onGetCurDataDisplayPrefInfo();
			String strDataDisplayNew = this.activity.mStrNewDataDisplayPrefInfo;

			MtbDataDisplayActivity.log("strDataDisplayOld = " + strDataDisplayOld);
			MtbDataDisplayActivity.log("strDataDisplayNew = " + strDataDisplayNew);

			if (strDataDisplayOld == null) {
				this.activity.onUpdateOptStatusView(true, "Data config is invalid");
				return;
			}

			// Comparison is by text, so the same items in a different order count as a change.
			if (!strDataDisplayOld.equals(strDataDisplayNew)) {
				this.activity.showCheckDialogForSendMsg(this.activity.getString(2131296688), this.activity.getString(2131296683) + "\n"
						+ this.activity.mStrCurDataDisplayPrefName, this.activity.getString(2131296686), EVENT_DATA_DISPLAY_CONFIG_DO);
			} else {
				this.activity.onConfigDataToShow();
			}
		}
	}
}

/**
 * Scene-recognition checkbox. Starting and stopping go through the handler as events 23 and 24.
 */
static class SceneRecognitionCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	final MtbDataDisplayActivity activity;

	SceneRecognitionCheckedListener(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		MtbDataDisplayActivity.log("mChxSceneRecognition, isChecked = " + isChecked);

		if (isChecked) {
			this.activity.onSendMsg(EVENT_MODEM_SCENE_RECOGNITION_START);
		} else {
			this.activity.onSendMsg(EVENT_MODEM_SCENE_RECOGNITION_STOP);
		}
	}
}

/**
 * Auto-update checkbox. It stores the state and starts or stops the polling thread. A failed start
 * unchecks the box, which calls back here with false.
 */
static class AutoUpdateCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final MtbDataDisplayActivity activity;

	AutoUpdateCheckedListener(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		MtbDataDisplayActivity.log("isChecked = " + isChecked);
		this.activity.mIsUpdateAuto = isChecked;
		if (this.activity.mIsUpdateAuto) {
			this.activity.onStartDataAutoUpdate();
		} else {
			this.activity.onStopDataAutoUpdate();
		}
	}
}

static class TypefaceAddClickListener implements View.OnClickListener {

	final MtbDataDisplayActivity activity;

	TypefaceAddClickListener(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		this.activity.onTypefaceAdd();
	}
}

static class TypefaceReduceClickListener implements View.OnClickListener {

	final MtbDataDisplayActivity activity;

	TypefaceReduceClickListener(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		this.activity.onTypefaceReduce();
	}
}

/**
 * Recover button in the editor header. EVENT_RECOVERY_PREF_GROUP is given to
 * showCheckDialogForSendMsg, so the restore runs through the handler.
 */
static class PrefRecoverClickListener implements View.OnClickListener {

	final MtbDataDisplayActivity activity;

	PrefRecoverClickListener(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		activity.showCheckDialogForSendMsg("Debug Screen", activity.getString(2131296755), activity.getString(2131296686), EVENT_RECOVERY_PREF_GROUP);
	}

}

/**
 * Per-row checkbox listener. It reports its own box to onCheckState and ignores the buttonView
 * argument.
 */
static class CheckViewCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	final MtbDataDisplayActivity activity;

	/**
	 * Copied from the static scratch field when the listener is built, which onDrawCheckListView
	 * does right after creating that row's box.
	 */
	CheckBox checkView = MtbDataDisplayActivity.mCheckView;

	CheckViewCheckedListener(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.activity.onCheckState(this.checkView, isChecked);
	}
}

static class SelectAllClickListener implements View.OnClickListener {

	final MtbDataDisplayActivity activity;

	SelectAllClickListener(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		this.activity.onSelectCheckListAll();
	}
}

static class SelectNoneClickListener implements View.OnClickListener {

	final MtbDataDisplayActivity activity;

	SelectNoneClickListener(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		this.activity.onSelectCheckListNone();
	}
}

static class SelectOppositeClickListener implements View.OnClickListener {

	final MtbDataDisplayActivity activity;

	SelectOppositeClickListener(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		this.activity.onSelectCheckListOpposite();
	}
}

/**
 * Delete button. EVENT_DATA_DISPLAY_PREF_ITEM_DEL is given to showCheckDialogForSendMsg, and the
 * dialog text names the current group.
 */
static class PrefDeleteClickListener implements View.OnClickListener {

	final MtbDataDisplayActivity activity;

	PrefDeleteClickListener(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		activity.showCheckDialogForSendMsg(activity.getString(2131296688), activity.getString(2131296682) + ":\n"
				+ activity.mStrCurDataDisplayPrefName, activity.getString(2131296686), EVENT_DATA_DISPLAY_PREF_ITEM_DEL);
	}
}

/**
 * New button. It opens an edit dialog whose message carries EVENT_DATA_DISPLAY_PREF_ITEM_NEW. The
 * handler extracts the typed name with getDialogEditString before creating the group.
 */
static class PrefNewClickListener implements View.OnClickListener {

	final MtbDataDisplayActivity activity;

	PrefNewClickListener(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		activity.showDialog(activity.getString(2131296688), activity.getString(2131296685), activity.getString(2131296686),
				CHECK_DIALOG_TYPE_EDIT_SEND_MSG, activity.mHandler, activity.obtainMessage(EVENT_DATA_DISPLAY_PREF_ITEM_NEW), null, EVENT_DATA_DISPLAY_PREF_ITEM_NEW, 0, null, true, true);
	}
}

/**
 * Save button. EVENT_DATA_DISPLAY_PREF_ITEM_SAVE is given to showCheckDialogForSendMsg to
 * overwrite the current group.
 */
static class PrefSaveClickListener implements View.OnClickListener {

	final MtbDataDisplayActivity activity;

	PrefSaveClickListener(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		activity.showCheckDialogForSendMsg(activity.getString(2131296688), activity.getString(2131296687)+":\n"+activity.mStrCurDataDisplayPrefName,
				activity.getString(2131296686), EVENT_DATA_DISPLAY_PREF_ITEM_SAVE);
	}
}

/**
 * Receiver for modem-related broadcasts. It decodes payloads carried in the BROADCAST_CONTEXT byte
 * extra and forwards them to the activity.
 */
static class ModemIndicationReceiver extends BroadcastReceiver {

	final MtbDataDisplayActivity activity;

	ModemIndicationReceiver(MtbDataDisplayActivity activity) {
		this.activity = activity;
	}

	/* (not Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		MtbDataDisplayActivity.tmpLog1("Received: " + action);

		if (action == null) {
			MtbDataDisplayActivity.log("action is null");
			return;
		}

		if ("qualcomm.intent.action.ACTION_OEM_HOOK_CALLBACK_TIMER".equals(action)) {
			MtbDataDisplayActivity.log("INTENT_OEM_HOOK_CALLBACK_TIMER");
		} else if ("qualcomm.intent.action.ACTION_HYDRA_DATA_IND".equals(action)) {
			MtbDataDisplayActivity.log("QUALCOMM_HYDRA_DATA_IND_BC_NAME");
			byte[] data = intent.getByteArrayExtra("BROADCAST_CONTEXT");
			if (data == null) {
				MtbDataDisplayActivity.log("data is null");
				return;
			}
			ByteBuffer buf = ByteBuffer.wrap(data);
			// MtbHydraDataManager payloads are read in native byte order, unlike the big-endian 5G
			// hook payloads in update5GData.
			buf.order(ByteOrder.nativeOrder());

			int ret;
			try {
				// A truncated or malformed payload throws while being parsed. The exception is
				// caught here and the broadcast dropped. A positive result means new data was
				// stored, and only then is a redraw queued.
				ret = MtbHydraDataManager.saveIndData(buf);
			} catch (BufferUnderflowException | IndexOutOfBoundsException e) {
				MtbDataDisplayActivity.log("data is invalid, len = " + data.length);
				return;
			}
			if (ret > 0) {
				activity.onSendMsgForUpdataDataView();
			}
		} else if ("android.intent.action.ACTION_IMS_REGISTED".equals(action)) {
			MtbDataDisplayActivity.log("ANDROID_ACTION_IMS_REGISTED");
		} else if ("qualcomm.intent.action.ACTION_NR5G_SIGNAL_CHANGED".equals(action)) {
			MtbDataDisplayActivity.log("BROADCAST_NR5G_SIGNAL_CHANGE");
			byte[] data = intent.getByteArrayExtra("BROADCAST_CONTEXT");
			if (data == null) {
				MtbDataDisplayActivity.log("data is null");
				return;
			}
			int len = data.length;
			// the 5G signal payload has a fixed size of 28 bytes
			if (28 != len) {
				MtbDataDisplayActivity.log("len is invalid, len = " + len);
				return;
			}

			ByteBuffer buf = ByteBuffer.wrap(data);
			buf.order(ByteOrder.nativeOrder());

			activity.on5gSignalChangeInfo(buf);
		} else if ("qualcomm.intent.action.ACTION_SCENE_RECOGNITION_IND".equals(action)) {
			MtbDataDisplayActivity.log("MI_BROADCAST_SCENE_RECOGNITION_IND");
		} else if ("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED".equals(action)) {
			MtbDataDisplayActivity.log("TelephonyIntents.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED");
			// A default data subscription change reaches onDdsChangeNotify. registerBcReceiver
			// adds this action only when PHONE_SUB_INFO_MWC is active.
			activity.onDdsChangeNotify();
		} else {
			MtbDataDisplayActivity.log("do nothing");
		}
	}
}

/**
 * Polling thread. It posts EVENT_UPDATE_DATA every dTimeInterval seconds until mExit is set,
 * bracketed by one disable message at start and one reset message at exit.
 */
static class DataUpdating extends Thread {
	/**
	 * Context
	 */
	private Context dContext = null;
	/**
	 * UI handler
	 */
	private Handler dHandler = null;
	/**
	 * An exit flag.
	 */
	public volatile boolean mExit = false;
	/**
	 * Data will be updated per dTimeInterval seconds.
	 */
	public volatile int dTimeInterval = 1;

	/**
	 * Leaves the handler null, so run would fail at its first sendEmptyMessage. The activity only
	 * uses the three-argument constructor.
	 */
	public DataUpdating() {
		MtbDataDisplayActivity.log("DataUpdating Constructor");
	}

	/**
	 * Constructor for DataUpdating.
	 *
	 * @param context
	 * @param handler
	 * @param timeInterval
	 */
	public DataUpdating(Context context, Handler handler, int timeInterval) {
		MtbDataDisplayActivity.log("DataUpdating Constructor, mExit = " + mExit + ", timeInterval = " + timeInterval);
		dContext = context;
		dHandler = handler;
		dTimeInterval = timeInterval;
	}

	/**
	 * Notify UI to show current status.
	 *
	 * @param isError
	 * @param info
	 */
	public void onNotifyUpdateOptStatusView(boolean isError, String info) {
		// Packs the error flag and text into a bundle under the BUNDLE_STATUS keys. The handler's
		// EVENT_UPDATE_VIEW_STATUS branch passes them to onUpdateOptStatusView. A null text sends
		// nothing.
		MtbDataDisplayActivity.log("onNotifyUpdateOptStatusView, desc = " + info + ", erro = " + isError);
		if (info == null) {
			MtbDataDisplayActivity.log("desc is null");
			return;
		}
		Message msg = Message.obtain();
		msg.what = EVENT_UPDATE_VIEW_STATUS;
		Bundle bundle = new Bundle();
		bundle.putBoolean("BUNDLE_STATUS_FLAG", isError);
		bundle.putString("BUNDLE_STATUS_DESC", info);
		msg.setData(bundle);
		dHandler.sendMessage(msg);
	}

	/* (not Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		// The disable message is posted before the first update, so the manual controls are off
		// while the thread runs.
		super.run();
		MtbDataDisplayActivity.log("DataUpdating run");
		dHandler.sendEmptyMessage(EVENT_DISABLE_OPT_VIEW);
		/*
		It is OK to decrease the timer precision to most 100ms, so that we can check
		the exiting status as soon as possible, and therefore ten times for every interval;
		*/
		int timerPrecision = 10;
		// The interval is split into 100 ms sleeps so mExit is checked often. For example, 5
		// seconds gives 50 sleeps. The count is computed once, so later changes to dTimeInterval
		// do not affect a running thread.
		int times = dTimeInterval * timerPrecision;
		while (!mExit) {

			MtbDataDisplayActivity.tmpLog("dTimeInterval: " + dTimeInterval + ", mExit: " + mExit);

			dHandler.sendEmptyMessage(EVENT_UPDATE_DATA);

			if (true == mExit) {
				MtbDataDisplayActivity.log("data-updating is stoped");
				break;
			}

			// An interrupt during sleep is caught and logged, and the outer loop continues with
			// the next update.
			try {
				for (int i = 0; i < times; i++) {
					if (mExit) {
						break;
					}
					sleep(100);
				}
			} catch (Exception e) {
				MtbDataDisplayActivity.log("DataUpdating run, Exception: " + e);
				e.printStackTrace();
			}

			MtbDataDisplayActivity.tmpLog("mExit = " + mExit);

		}
		MtbDataDisplayActivity.log("DataUpdating quit");
		// Posted on every exit. The handler re-enables the controls and clears the activity's
		// thread handle.
		dHandler.sendEmptyMessage(EVENT_RESET_OPT_VIEW);
	}
}

/**
 * Tracks call activity on one slot. It registers for precise call-state changes on the CS phone
 * and, when present, its IMS phone, and keeps their foreground, background and ringing calls to
 * classify the state.
 */
public static class OemCallStateNotifier {
    final MtbDataDisplayActivity mActivity;
    private int mNumPhones;
    private int mSub;
    private Phone mPhone;
    private GsmCdmaCall mFgCsCall;
    private GsmCdmaCall mBgCsCall;
    private GsmCdmaCall mRiCsCall;
    private ImsPhone mImsPhone;
    private ImsPhoneCall mFgImsCall;
    private ImsPhoneCall mBgImsCall;
    private ImsPhoneCall mRiImsCall;
    private boolean mIsCallInActiveState;
    private boolean mIsCallInProgress;

    OemCallStateNotifier(MtbDataDisplayActivity activity,
            Phone phone, int sub) {
        mActivity = activity;
        mNumPhones = 0;
        mSub = 0;
        mPhone = null;
        mFgCsCall = null;
        mBgCsCall = null;
        mRiCsCall = null;
        mImsPhone = null;
        mFgImsCall = null;
        mBgImsCall = null;
        mRiImsCall = null;
        mIsCallInActiveState = false;
        mIsCallInProgress = false;
        // The phone count is read only for the dispose log.
        mNumPhones = TelephonyManager.getDefault().getPhoneCount();
        this.mPhone = phone;
        MtbDataDisplayActivity.log("OemCallStateNotifier, mNumPhones = "
                + mNumPhones + ", obj = " + sub);

        if (this.mPhone == null) {
            MtbDataDisplayActivity.log("phone is null, do nothing");
        } else {
            mSub = sub;
            // 26: precise call state changed on the CS phone
            mPhone.registerForPreciseCallStateChanged(activity.mHandler, EVENT_PRECISE_CS_CALL_STATE_CHANGED, sub);
            // The call objects are fetched once here. Each state change is classified by
            // re-reading the states of these same objects.
            mFgCsCall = (GsmCdmaCall)mPhone.getForegroundCall();
            mBgCsCall = (GsmCdmaCall)mPhone.getBackgroundCall();
            mRiCsCall = (GsmCdmaCall)mPhone.getRingingCall();
            mImsPhone = (ImsPhone)mPhone.getImsPhone();
            if (mImsPhone != null) {
                // 27: precise call state changed on the IMS phone
                mImsPhone.registerForPreciseCallStateChanged(activity.mHandler, EVENT_PRECISE_IMS_CALL_STATE_CHANGED, sub);
                mFgImsCall = mImsPhone.getForegroundCall();
                mBgImsCall = mImsPhone.getBackgroundCall();
                mRiImsCall = mImsPhone.getRingingCall();
            }
        }
    }

    public boolean isCallActive() {
        return mIsCallInActiveState;
    }

    public boolean isCallInProgress() {
        return mIsCallInProgress;
    }

    /**
     * Active when any of the six tracked calls is in Call.State.ACTIVE. The phoneIndex argument is
     * not read.
     */
    private boolean isCallActive(int phoneIndex) {
        if ((mFgCsCall != null && mFgCsCall.getState() == Call.State.ACTIVE)
                || (mBgCsCall != null && mBgCsCall.getState() == Call.State.ACTIVE)
                || (mRiCsCall != null && mRiCsCall.getState() == Call.State.ACTIVE)
                || (mFgImsCall != null && mFgImsCall.getState() == Call.State.ACTIVE)
                || (mBgImsCall != null && mBgImsCall.getState() == Call.State.ACTIVE)
                || (mRiImsCall != null && mRiImsCall.getState() == Call.State.ACTIVE)) {
            return true;
        }

        return false;
    }

    /**
     * Idle only when every tracked call is missing or idle.
     */
    private boolean isCallIdle(int phoneIndex) {
        if ((mFgCsCall == null || mFgCsCall.isIdle())
                && (mBgCsCall == null || mBgCsCall.isIdle())
                && (mRiCsCall == null || mRiCsCall.isIdle())
                && (mFgImsCall == null || mFgImsCall.isIdle())
                && (mBgImsCall == null || mBgImsCall.isIdle())
                && (mRiImsCall == null || mRiImsCall.isIdle())) {
            return true;
        }

        return false;
    }

    /**
     * Call state machine for the slot. Example: a ringing call is neither active nor idle, so it
     * marks in-progress and mCallState 1. Answering makes it active, still 1. Hanging up makes
     * everything idle, which resets both flags and mCallState to 0.
     */
    public void callInfoChangeHdl(int phoneIndex) {
        if (!mIsCallInActiveState && isCallActive(phoneIndex)) {
            MtbDataDisplayActivity.log("processCallStateChanged: call active on phone" + phoneIndex);
            mIsCallInActiveState = true;
            mActivity.mDataBuffer[phoneIndex].mCallState = 1;
        } else if (isCallIdle(phoneIndex)) {
            MtbDataDisplayActivity.log("processCallStateChanged: call disconnected on phone" + phoneIndex);
            mIsCallInActiveState = false;
            mIsCallInProgress = false;
            mActivity.mDataBuffer[phoneIndex].mCallState = 0;
        } else if (!mIsCallInProgress) {
            MtbDataDisplayActivity.log("processCallStateChanged: call CallInProgress on phone" + phoneIndex);
            mIsCallInProgress = true;
            mActivity.mDataBuffer[phoneIndex].mCallState = 1;
        }
    }

    /**
     * Unregisters the precise call-state listeners from both phones. The stored call objects are
     * left as they are.
     */
    public void dispose() {
        MtbDataDisplayActivity.log("OemCallStateNotifier dispose, mNumPhones = " + mNumPhones
                + ", mSub = " + mSub + ", mPhone = " + mPhone);
        if (mPhone == null) {
            MtbDataDisplayActivity.log("mPhone is null, do nothing");
        } else {
            mPhone.unregisterForPreciseCallStateChanged(mActivity.mHandler);
        }
        if (mImsPhone == null) {
            MtbDataDisplayActivity.log("mImsPhone is null, do nothing");
        } else {
            mImsPhone.unregisterForPreciseCallStateChanged(mActivity.mHandler);
        }
    }
}
}
