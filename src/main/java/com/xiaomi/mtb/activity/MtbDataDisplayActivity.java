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

/**
 * Screen that shows modem data per subscription and lets the user pick display groups. Broadcasts
 * and modem events are turned into handler messages and dispatched in onHandleMessage.
 */
public class MtbDataDisplayActivity extends MtbBaseActivity {
    private static final String LOG_TAG = "MtbDataDisplayActivity";
    public static final String PROP_DEBUG_SCREEN_CUST_TYPE = "persist.vendor.radio.mtb_debugscreen";
    public static final String PROP_DEBUG_SCREEN_CUST_TYPE_KR = "KR";
    public static final String PROP_DEBUG_SCREEN_CUST_TYPE_NULL = "NULL";

    public static final String ACTIVITY_PARAM_CUST = "ACTIVITY_PARAM_CUST";
    public static final String ACTIVITY_PARAM_STR = "ACTIVITY_PARAM_STR";

    public static final String PROP_DEBUG_SCREEN_BACKGROUND_TYPE = "persist.radio.mtb_ds_cust_type";
    private static final String PROP_NAME_SN = "ro.ril.oem.sno";
    private static final String PROP_NAME_PSN = "ro.ril.oem.psno";
    private static final String PROP_DEVICE_NAME_L2 = "zeus";
    private static final String FLOAT_VIEW_TITLE_NAME = "Device_Name: ";
    private static final String FLOAT_VIEW_TITLE_NAME_L2 = "Mi12 Pro";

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

    private static final int TYPEFACE_MIN = 1;
    private static final int TYPEFACE_MAX = 18;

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

    private static final int TIME_INTERVAL_MIN_S = 1;
    private static final int TIME_INTERVAL_MAX_S = 60;

    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;
    private static final int SUB_ALL = 2;

    /**
     * These are bit masks: SUB_MASK_0 = 1, SUB_MASK_1 = 2, SUB_MASK_ALL = 1 | 2 = 3. SUB_ALL (2)
     * is an index, not a mask, so the two sets must not be mixed.
     */
    private static final int SUB_MASK_0 = 1 << SUB_0;
    private static final int SUB_MASK_1 = 1 << SUB_1;
    private static final int SUB_MASK_ALL = (SUB_MASK_0 | SUB_MASK_1);

    /**
     * 0xFFFF is 65535; as the name says, this value marks modem statistics as invalid.
     */
    private static final int MODEM_STATS_DATA_INVALID = 0xFFFF;

    private static final String BROADCAST_CONTEXT = "BROADCAST_CONTEXT";
    private static final int DATA_VIEW_INIT = 0;
    private static final int DATA_VIEW_CHECKED = 1;
    private static final int DATA_VIEW_DONE = 2;

    private static final String DATA_GROUP_NO_SHOW_FLAG = "There is no data to show for this SUB.";
    private static final String BUNDLE_STATUS_FLAG = "BUNDLE_STATUS_FLAG";
    private static final String BUNDLE_STATUS_DESC = "BUNDLE_STATUS_DESC";

    private static final String SP_PREF_DATA_DISPLAY_TBL = "SpPrefDataDisplayTbl";

    private static final String INTENT_OEM_HOOK_CALLBACK_TIMER = "qualcomm.intent.action.ACTION_OEM_HOOK_CALLBACK_TIMER";

    private static final String FIVEG_MODE_PREF = "persist.vendor.radio.5g_mode_pref";

    /**
     * Event ids 6 to 9 are declared apart from the others but share the same switch, so every
     * EVENT_ value must stay unique. Id 14 is unused.
     */
    private static final int EVENT_UPDATE_VIEW_STATUS = 8;
    private static final int EVENT_UPDATE_DATA_FORCE = 9;

    private static final String ANDROID_ACTION_IMS_REGISTED = "android.intent.action.ACTION_IMS_REGISTED";

    private static final String BROADCAST_NR5G_SIGNAL_CHANGE = "qualcomm.intent.action.ACTION_NR5G_SIGNAL_CHANGED";

    private static final String QUALCOMM_HYDRA_DATA_IND_BC_NAME = "qualcomm.intent.action.ACTION_HYDRA_DATA_IND";
    private static final String MI_BROADCAST_SCENE_RECOGNITION_IND = "qualcomm.intent.action.ACTION_SCENE_RECOGNITION_IND";

    private static final String FIVEG_INTERNAL_SETTING = "fiveg_internal_enable";
    private static final int FIVEG_ENABLED_SETTING_UNHANDLED = -1;

    public static final String XIAOMI_ACTION_DATA_DISPLAY_PREF_UPDATE = "xiaomi.intent.action.ACTION_DATA_DISPLAY_PREF_UPDATE";
    private static final String BC_PARA_DATA_DISPLAY_PREF_UPDATE = "DATA_DISPLAY_PREF_UPDATE";

    public static final String PHONE_INFO_DSDA_MWC_DEMO = "PHONE_DSDA_MWC_DEMO";

    public static final String PHONE_MAIN_INFO = "PHONE_MAIN_INFO";
    public static final String PHONE_MAIN_INFO_CONTEXT = "BASIC_CMN_STATUS;BASIC_SUB_STATUS;PHONE_NETWORK_INFO";
    /**
     * Format is "<name>,<group>;<group>;...": the pref name, one comma, then the same text as
     * PHONE_MAIN_INFO_CONTEXT.
     */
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
     * Same ';' list format, joining eight group names. For example, the text begins
     * "PHONE_NETWORK_INFO;PHONE_NSA_SA_INFO;...".
     */
    private static final String PHONE_INFO_CONTEXT = PHONE_NETWORK_INFO + ";" + PHONE_NSA_SA_INFO + ";" +
            PHONE_STATIC_INFO + ";" + PHONE_COMMON_INFO + ";" + PHONE_SERVICE_STATE + ";" + PHONE_SUBSCRIPTION + ";" +
            PHONE_DSDA_INFO_MWC + ";" + PHONE_SUB_INFO_MWC;
    /**
     * Holds the last two groups of PHONE_INFO_CONTEXT, in the same order.
     */
    public static final String PHONE_INFO_DSDA_MWC_DEMO_CONTEXT = PHONE_DSDA_INFO_MWC + ";" + PHONE_SUB_INFO_MWC;

    private static final int EVENT_START_DATA_UPDATING = 6;
    private static final int EVENT_STOP_DATA_UPDATING = 7;

    private static final int TYPE_5G_STATUS = 1;
    private static final int TYPE_NR_DCPARAM = 2;
    private static final int TYPE_NR_BEARER_ALLOCATION = 3;
    private static final int TYPE_UPPER_LAYER_INDINFO = 4;
    private static final int TYPE_SIGNAL_STRENGTH = 5;
    private static final int TYPE_5G_CONFIG_INFO = 6;
    private static final int TYPE_NR_ICON_TYPE = 7;
    private static final int TYPE_ENABLE_ENDC = 8;
    private static final int TYPE_ENDC_STATUS = 9;

    private static final int MODEM_SCENE_RECOGNITION_CFG_MASK_NULL = 0;
    private static final int MODEM_SCENE_RECOGNITION_CFG_MASK_VOLTE = 1;
    private static final int MODEM_SCENE_RECOGNITION_REQ_MIN = 0;
    private static final int MODEM_SCENE_RECOGNITION_REQ_START = 0;
    private static final int MODEM_SCENE_RECOGNITION_REQ_STOP = 1;
    private static final int MODEM_SCENE_RECOGNITION_REQ_CFG_SET = 2;
    private static final int MODEM_SCENE_RECOGNITION_REQ_CFG_GET = 3;
    private static final int MODEM_SCENE_RECOGNITION_REQ_CFG_CLR = 4;

    private static final int DATA_CFG_IDLE = 0;
    private static final int DATA_CFG_DOING = 1;

    /**
     * Static, so it is read once when the class loads, not per activity instance.
     */
    private static final String mDeviceName = ModemUtils.getDeviceName();

    /**
     * Static, so it is shared by every instance. It is set from the dialog bundle just before
     * onDataDisplayPrefItemNew runs.
     */
    private static String mStrEditInDialog = "";
    private LinearLayout mCfgLayout = null;
    private LinearLayout mCfgLayout1 = null;

    private List mListCheck = new ArrayList();
    private List mListLayout = new ArrayList();
    private List mListCheckState = new ArrayList();

    private CheckBox mCurOptCheck = null;
    private int mDataType = DATA_TYPE_MODEM_INFO_POLL_UPDATE;

    private CheckBox mChxSceneRecognition = null;
    private String mStrSceneRecognition = "";
    private Registrant mSceneRecognitionIndRegistrant = null;
    private Registrant m5GRegistrant = null;
    private MtbModemSceneRecognitionInfo mSceneRecognitionInfo = null;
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
     * The default of 11 lies within TYPEFACE_MIN..TYPEFACE_MAX (1..18).
     */
    private int mTypefaceNum = 11;
    private int mDataUpdateForceCount = 0;
    private int mDataUpdateCount = 0;
    private int mDataViewUpdateCount = 0;
    private int mModemDataViewInit = DATA_VIEW_INIT;
    int mModemDataCfg = DATA_CFG_IDLE;
    private OemCallStateNotifier[] mCallNotifier = null;

    public MtbDataDisplayBuffer[] mDataBuffer = null;

    private static String[] mStrPhoneServiceStateInfo;
    private static String[] mStrPhoneStaticInfo;
    private static String[] mStrCellInfo;
    private static String[] mStrPhoneSubInfoForMwc;
    private static String[] mStrPhoneSubscriptionInfo;
    private static String[] mStr5GInfo;
    protected static boolean[] mIsPhoneEventRegistered;

    Spinner mSpnerDataDisplayPref;
    boolean mIsUpdateAuto = true;

    private boolean mIsBcRegistered = false;
    private boolean mIsSsrIndRegistered = false;
    private static DataUpdating mDataAutoUpdateThread;
    private static boolean mTmpLogPrintFlag = false;
    private static boolean mTmpLogPrintFlag1 = false;
    private static boolean mViewPausing = false;

    /**
     * Seconds. It starts at TIME_INTERVAL_MIN_S, and the allowed range is 1..60.
     */
    public int mTimeInterval = 1;
    int mSubIndexMask = 2;
    /**
     * Upper bound on the number of saved display pref entries.
     */
    private int mPrefDataDisplayListMaxNum = 20;

    public Handler mHandlerData = null;
    List mListStrDataDisplayPrefName = new ArrayList();
    String mStrCurDataDisplayPrefName = "";
    String mStrNewDataDisplayPrefInfo = "";
    private String[] mStrArrDataDisplayAllInfo = new String[0];
    public Map mMapDataDisplayAllValue = new HashMap();
    private HashMap mMapDataDisplayPrefBak = new HashMap();
    HashMap mMapDataDisplayPref = new HashMap();

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            tmpLog1("onReceive = " + intent.getAction());
            // Broadcasts are dropped while mCallNotifier is still null, so intents that arrive
            // before it is set are lost rather than queued.
            if (null == mCallNotifier) {
                return;
            }
            // Both actions carry their payload in the BROADCAST_CONTEXT byte array. It goes
            // through the same update methods used for EVENT_5G_DATA_GET and
            // EVENT_MODEM_SCENE_RECOGNITION_IND.
            if (BROADCAST_NR5G_SIGNAL_CHANGE.equals(intent.getAction())) {
                update5GData(ModemUtils.getBuffer(intent.getByteArrayExtra(BROADCAST_CONTEXT)));
            } else if (QUALCOMM_HYDRA_DATA_IND_BC_NAME.equals(intent.getAction())) {
                updateSceneRecognitionIndData(ModemUtils.getBuffer(intent.getByteArrayExtra(BROADCAST_CONTEXT)));
            } else {
                tmpLog1("invalid msg: " + intent.getAction());
            }

        }
    };

    /**
     * Keys are display group names and values are ';'-separated lists of sub-groups.
     * PHONE_MAIN_INFO expands to three groups, and the others map to themselves. put() replaces
     * existing keys, so calling this again does not add duplicates.
     */
    private void onInitMapDataDisplayPref() {
        mMapDataDisplayPref.put(PHONE_MAIN_INFO, PHONE_MAIN_INFO_CONTEXT);
        mMapDataDisplayPref.put("PHONE_RX_INFO", "PHONE_RX_INFO");
        mMapDataDisplayPref.put("PHONE_TX_INFO", "PHONE_TX_INFO");
        mMapDataDisplayPref.put("PHONE_VOICE_INFO", "PHONE_VOICE_INFO");
        mMapDataDisplayPref.put(PHONE_COMMON_INFO, PHONE_COMMON_INFO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        // layout resource of the data display screen
        onCommonInit(2131230727);
        // Java copies the reference as it stands now, so this must stay after onCommonInit. If
        // mHandler is reassigned later, mHandlerData does not follow.
        mHandlerData = mHandler;
        onInitMapDataDisplayPref();
    }

    @Override
    public void onHookReady() {
        log("onHookReady, mModemDataViewInit = " + mModemDataViewInit);
        mMtbHookAgent = OemHookAgent.getHook();
        // Without a hook agent the error is shown and the view is never initialised.
        // mModemDataViewInit keeps its current state.
        if (null == mMtbHookAgent) {
            // string resource: no OEM hook error text
            onUpdateOptStatusView(true,
                    getString(2131296604));
            return;
        }
        // Once the view is built, a later hook-ready callback only clears the pause flag instead
        // of posting EVENT_MAIN_VIEW_INIT, so the views are not built twice.
        if (DATA_VIEW_DONE == mModemDataViewInit) {
            log("pause is stop");
            mViewPausing = false;
        } else {
            log("init view");
            onSendMsg(EVENT_MAIN_VIEW_INIT);
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        tmpLog1("onHandleMessage msg id: " + msg.what);

        // The empty Bundle is replaced at once. Message.getData() never returns null, so the
        // getBoolean and getString calls below are always safe to make.
        Bundle bundleReceived = new Bundle();
        bundleReceived = msg.getData();
        // A null msg.obj casts to null without error. The cases that read async.result need an
        // AsyncResult whose result is a byte[], or they throw.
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
                // The counter is bumped before the status view refresh, so the shown count
                // includes this update. The same applies to the two counters below.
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
            // CS and IMS call state changes share one handler. The log line names both because it
            // cannot tell them apart.
            case EVENT_PRECISE_CS_CALL_STATE_CHANGED:
            case EVENT_PRECISE_IMS_CALL_STATE_CHANGED:
                log("EVENT_PRECISE_CS_CALL_STATE_CHANGED EVENT_PRECISE_IMS_CALL_STATE_CHANGED");
                onCallInfoChangeEvent(async);
                break;
            // Any id not matched above, including a new event id with no case here, is passed on
            // to MtbHydraDataManager. A new event therefore needs its own case and a value not
            // used by any other EVENT_ constant.
            default:
                tmpLog1("invalid msg id: " + msg.what);
                MtbHydraDataManager.onHandleMessage(msg);
                break;
        }
    }

}
