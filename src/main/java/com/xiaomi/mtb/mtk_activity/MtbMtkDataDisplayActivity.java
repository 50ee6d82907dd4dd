/*
 * Shows a live, user-chosen page of modem and telephony data for each SIM slot: serving-cell
 * readings kept in a per slot buffer collection, cell lists, service state, subscription details
 * and device properties. Named display groups map a name to a ';'-separated list of item keys, and
 * the current group decides which items are fetched, which phone events are registered and what is
 * drawn. Work runs through message ids handled in onHandleMessage: a fetch refills
 * mMapDataDisplayAllValue item by item and queues EVENT_UPDATE_DATA_VIEW, which renders the
 * group's items from that map as HTML in one text view. A configuration mode adds one check box
 * per known key so groups can be edited, created, deleted, saved or restored. Almost every path
 * waits until onHookReady has the hook agent and onInitMainView has set mModemDataViewInit to
 * DATA_VIEW_DONE.
 */
package com.xiaomi.mtb.mtk_activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Registrant;
import android.os.SystemProperties;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.TelephonyIntents;
import com.android.internal.telephony.uicc.IccFileHandler;
import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbModemSceneRecognitionInfo;
import com.xiaomi.mtb.R;
import com.xiaomi.mtb.SpinnerAdapter;
import com.xiaomi.mtb.activity.MtbBaseActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MtbMtkDataDisplayActivity extends MtbBaseActivity {
    /**
     * Bundle keys read by the EVENT_UPDATE_VIEW_STATUS case: an error flag and a status text,
     * handed unchanged to onUpdateOptStatusView.
     */
    private static final String BUNDLE_STATUS_FLAG = "BUNDLE_STATUS_FLAG";
    private static final String BUNDLE_STATUS_DESC = "BUNDLE_STATUS_DESC";

    /**
     * Item keys. Each one is a check box label in configuration mode, an entry in a group's ';'
     * list and a key of mMapDataDisplayAllValue, so the three must match character for character;
     * a group string naming a changed value would no longer find its item.
     */
    private static final String BASIC_SUB_STATUS = "BASIC_SUB_STATUS";
    private static final String PHONE_INFO = "PHONE_INFO";

    private static final String PHONE_234G_INFO = "PHONE_234G_INFO";
    private static final String PHONE_SERVICE_STATE = "PHONE_SERVICE_STATE";
    private static final String PHONE_STATIC_INFO = "PHONE_STATIC_INFO";
    private static final String PHONE_COMMON_INFO = "PHONE_COMMON_INFO";
    private static final String PHONE_SUBSCRIPTION = "PHONE_SUBSCRIPTION";
    private static final String NR_BASIC_INFO = "NR_BASIC_INFO";
    private static final String LTE_BASIC_INFO = "LTE_BASIC_INFO";

    /**
     * All eight item keys in display order. Split once into mStrArrDataDisplayAllInfo, whose order
     * fixes the order of the check box rows and the shared index of mListCheck, mListLayout and
     * mListCheckState.
     */
    private static final String PHONE_INFO_CONTEXT =
            BASIC_SUB_STATUS + ";" +
            PHONE_234G_INFO + ";" +
            NR_BASIC_INFO + ";" +
            LTE_BASIC_INFO + ";" +
            PHONE_STATIC_INFO + ";" +
            PHONE_COMMON_INFO + ";" +
            PHONE_SERVICE_STATE + ";" +
            PHONE_SUBSCRIPTION;

    /**
     * ACTIVITY_PARAM_STR is the intent extra holding the start-up groups, parsed with ',' as
     * separator in onInitPrefGroupInfo; ACTIVITY_PARAM_CUST is the extra startDebugSCreenActivity
     * puts on its launch intent.
     */
    public static final String ACTIVITY_PARAM_STR = "ACTIVITY_PARAM_STR";
    public static final String ACTIVITY_PARAM_CUST = "ACTIVITY_PARAM_CUST";

    private static final String ANDROID_ACTION_IMS_REGISTED = "android.intent.action.ACTION_IMS_REGISTED";

    /**
     * Chooses what the data text view shows: the rendered items while polling, or the last scene
     * recognition text. The scene check box flips it.
     */
    private static final int DATA_TYPE_MODEM_INFO_POLL_UPDATE = 1;
    private static final int DATA_TYPE_SCENE_RECOGNITION_IND = 2;

    /**
     * Stages of mModemDataViewInit. Only INIT and DONE are assigned in this class, and the fetch,
     * redraw and register paths return early unless it is DONE.
     */
    private static final int DATA_VIEW_INIT = 0;
    private static final int DATA_VIEW_CHECKED = 1;
    private static final int DATA_VIEW_DONE = 2;

    /**
     * Values of mModemDataCfg. IDLE renders the saved current group; DOING shows the configuration
     * rows and renders from the unsaved working list mStrNewDataDisplayPrefInfo.
     */
    private static final int DATA_CFG_IDLE = 0;
    private static final int DATA_CFG_DOING = 1;

    /**
     * Request codes and the config mask are written as ints by sceneRecognitionReqToBp;
     * REQ_CFG_SET is sent with MASK_VOLTE as its second int.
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
     * Background colors for the data area, the configuration rows and the operation bars, parsed
     * with Color.parseColor, which takes these "#RRGGBB" strings.
     */
    private static final String COLOR_BG_DATA = "#A4D3EE";
    private static final String COLOR_BG_CFG = "#7FFFAA";
    private static final String COLOR_BG_OPT = "#4EEE94";
    private static final String COLOR_BG_DEFAULT_VALUE = "#0BA683";

    private static final String COLOR_BG_TEST_VALUE = "#FF0000";
    /**
     * Text colors wrapped around text by the ModemUtils HTML helpers: item titles, values, and the
     * per slot headers and field labels.
     */
    private static final String COLOR_TXT_INFO_NAME = "#ff0000";
    private static final String COLOR_TXT_DATA_VALUE = "#9932CC";
    private static final String COLOR_TXT_SUB_NAME = "#C71585";

    /**
     * Message ids switched on in onHandleMessage. Ids 6 and 7 have no case there and would only
     * reach the default log.
     */
    private static final int EVENT_MAIN_VIEW_INIT = 1;
    private static final int EVENT_START_DATA_UPDATING = 6;
    private static final int EVENT_STOP_DATA_UPDATING = 7;
    private static final int EVENT_UPDATE_VIEW_STATUS = 8;
    private static final int EVENT_UPDATE_DATA_FORCE = 9;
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

    private static final String LOG_TAG = "MtbMtkDataDisplayActivity";

    /**
     * Bounds of mTypefaceNum, the data text size in sp; each zoom button press moves it by 1 and
     * stops at these limits.
     */
    private static final int TYPEFACE_MIN = 1;
    private static final int TYPEFACE_MAX = 18;

    /**
     * Slot selectors. mSubIndexMask holds SUB_0, SUB_1 or SUB_ALL; the first two are used directly
     * as slot indexes into mPhones and the per slot arrays, and all three equal the matching sub
     * spinner position.
     */
    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;
    private static final int SUB_ALL = 2;
    private static final int SUB_MASK_0 = 1 << SUB_0;
    private static final int SUB_MASK_1 = 1 << SUB_1;
    private static final int SUB_MASK_ALL = SUB_MASK_0 | SUB_MASK_1;

    private static final int TYPE_5G_STATUS = 1;
    private static final int TYPE_NR_DCPARAM = 2;
    private static final int TYPE_NR_BEARER_ALLOCATION = 3;
    private static final int TYPE_UPPER_LAYER_INDINFO = 4;
    private static final int TYPE_SIGNAL_STRENGTH = 5;
    private static final int TYPE_5G_CONFIG_INFO = 6;
    private static final int TYPE_NR_ICON_TYPE = 7;
    private static final int TYPE_ENABLE_ENDC = 8;
    private static final int TYPE_ENDC_STATUS = 9;

    private static final String BROADCAST_CONTEXT = "BROADCAST_CONTEXT";
    /**
     * Inclusive range in seconds for the auto update interval typed in the interval box;
     * onAutoUpdateTimeInterval rejects anything outside it.
     */
    private static final int TIME_INTERVAL_MIN_S = 1;
    private static final int TIME_INTERVAL_MAX_S = 60;
    /**
     * SharedPreferences file read by onGetDataDisplayPrefGroupDataBase; the group string is stored
     * under the key BC_PARA_DATA_DISPLAY_PREF_UPDATE.
     */
    private static final String SP_PREF_DATA_DISPLAY_TBL = "SpPrefDataDisplayTbl";

    /**
     * PROP_DEBUG_SCREEN_CUST_TYPE decides whether startDebugSCreenActivity launches anything;
     * PROP_DEBUG_SCREEN_BACKGROUND_TYPE is set to "NULL" when the stored groups are read.
     */
    public static final String PROP_DEBUG_SCREEN_BACKGROUND_TYPE = "persist.radio.mtb_ds_cust_type";
    public static final String PROP_DEBUG_SCREEN_CUST_TYPE = "persist.vendor.radio.mtb_debugscreen";
    public static final String PROP_DEBUG_SCREEN_CUST_TYPE_KR = "KR";
    public static final String PROP_DEBUG_SCREEN_CUST_TYPE_NULL = "NULL";

    public static final String XIAOMI_ACTION_DATA_DISPLAY_PREF_UPDATE = "xiaomi.intent.action.ACTION_DATA_DISPLAY_PREF_UPDATE";

    private static final String BUNDLE_PATH = "path";
    private static final String BC_PARA_DATA_DISPLAY_PREF_UPDATE = "DATA_DISPLAY_PREF_UPDATE";
    /**
     * Written as a slot's text when the slot has nothing for an item. onUpdataDataView counts it
     * in the merged item text and hides the item once the count reaches mNumPhones.
     */
    private static final String DATA_GROUP_NO_SHOW_FLAG = "There is no data to show for this SUB.";

    /**
     * Dialog kinds for showCheckDialog; only EDIT_SEND_MSG changes its behaviour, adding a text
     * field whose content lands in mStrEditInDialog on OK.
     */
    private static final int CHECK_DIALOG_TYPE_INIT = 0;
    private static final int CHECK_DIALOG_TYPE_QUIT = 1;
    private static final int CHECK_DIALOG_TYPE_SEND_MSG = 2;
    private static final int CHECK_DIALOG_TYPE_PHONE_RESET = 3;
    private static final int CHECK_DIALOG_TYPE_MODME_SSR = 4;
    private static final int CHECK_DIALOG_TYPE_EDIT_SEND_MSG = 5;

    private static final int MODEM_STATS_DATA_INVALID = 0xFFFF;

    /**
     * Static fields are shared by every instance of this activity, so the polling thread and the
     * per slot text arrays outlive a single instance; initPhoneStateInfoData reallocates the
     * arrays at each setup.
     */
    static CheckBox mCheckView;
    private static DataUpdating mDataAutoUpdateThread;
    protected static boolean[] mIsPhoneEventRegistered;
    /**
     * Per slot text for each item, indexed by slot and sized to mNumPhones. onPutPhoneInfo merges
     * one array into the single map value for its item key.
     */
    private static String[] mStr4GInfo;
    private static String[] mStr5GInfo;
    private static String[] mStrBasicSubStatusInfo;
    private static String[] mStrCellInfo;
    static String mStrEditInDialog = "";
    private static String[] mStrPhoneServiceStateInfo;
    private static String[] mStrPhoneStaticInfo;
    private static String[] mStrPhoneSubscriptionInfo;
    private static String[] mStrTestInfo;
    /**
     * Gates for tmpLog and tmpLog1. They are private and never assigned, so they stay false and
     * only log() output is printed.
     */
    private static boolean mTmpLogPrintFlag;
    private static boolean mTmpLogPrintFlag1;
    /**
     * True after onPause while no floating view runs; onResume and onHookReady clear it. Fetch and
     * redraw paths return early while it is set.
     */
    private static boolean mViewPausing;

    /**
     * Configuration button row and the header row with count and close button; built by
     * onDrawCfgView and onDrawCheckListView, removed and nulled by onClearCfgDataView.
     */
    private LinearLayout mCfgLayout = null;
    private LinearLayout mCfgLayout1 = null;
    /**
     * Parallel lists with one entry per known key, in mStrArrDataDisplayAllInfo order: the check
     * box, its row layout and its state as Integer 0 or 1. Code finds a box's row and state by the
     * box's index, so the three must grow and clear together.
     */
    private List mListCheck = new ArrayList();
    private List mListLayout = new ArrayList();
    private List mListCheckState = new ArrayList();
    /**
     * Check box last passed to onCheckState; onUpdateNewDataDisplayPrefInfo reads its label and
     * checked state to edit the working list.
     */
    private CheckBox mCurOptCheck = null;

    private int mDataType = DATA_TYPE_MODEM_INFO_POLL_UPDATE;
    private CheckBox mChxSceneRecognition = null;
    /**
     * Text made from the latest scene recognition indication; shown in place of the item data
     * while mDataType selects scene recognition.
     */
    private String mStrSceneRecognition = "";
    /**
     * Non-null only between startSceneRecognition and stopSceneRecognition, which uses it to tell
     * whether a session is running.
     */
    private Registrant mSceneRecognitionIndRegistrant = null;
    private Registrant m5GRegistrant = null;
    private MtbModemSceneRecognitionInfo mSceneRecognitionInfo = null;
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
     * Starts at 11 sp, ten steps above TYPEFACE_MIN.
     */
    private int mTypefaceNum = TYPEFACE_MIN + 10;

    /**
     * Counters shown in the status line by onUpdataDataStatusView; the force, fetch and redraw
     * messages each bump one when handled.
     */
    private int mDataUpdateForceCount = 0;
    private int mDataUpdateCount = 0;
    private int mDataViewUpdateCount = 0;

    /**
     * Setup stage; becomes DONE only at the end of a successful onInitMainView.
     */
    private int mModemDataViewInit = DATA_VIEW_INIT;
    /**
     * Configuration mode flag, flipped by onConfigDataToShow and read whenever a path picks which
     * key list to use.
     */
    int mModemDataCfg = DATA_CFG_IDLE;
    // DataBuffer
    public MtbMtkDataBufferCollect mDataBufferCollect = null;

    // Layout
    Spinner mSpnerDataDisplayPref = null;
    /**
     * Wanted auto update state. onInitMainView applies it to the check box after the listener is
     * attached, and the listener keeps the two in step.
     */
    boolean mIsUpdateAuto = true;
    /**
     * Registration flags keep register and unregister calls paired: registering sets the flag,
     * unregistering runs only when it is set and clears it, so repeated calls neither stack nor
     * double-remove.
     */
    private boolean mIsBcRegistered = false;

    private boolean mIsSsrIndRegistered = false;

    /**
     * Seconds between polls, copied from the interval box after validation and handed to the
     * DataUpdating thread.
     */
    public int mTimeInterval = TIME_INTERVAL_MIN_S;
    /**
     * Starts as SUB_ALL; initPhoneStateInfoData forces SUB_0 when there is one phone, and the sub
     * spinner sets it afterwards.
     */
    int mSubIndexMask = SUB_ALL;

    /**
     * Cap on the number of group names kept for the group spinner, enforced in
     * onUpdateArrDataDisplayOftenUsed.
     */
    private int mPrefDataDisplayListMaxNum = 20;
    /**
     * Group name to its ';' list of item keys. The map can hold names the spinner list no longer
     * has, since deleting a name only removes it from the list.
     */
    private HashMap mMapDataDisplayPref = new HashMap();
    /**
     * Group names in spinner order, most recently chosen first; spinner positions index this list.
     */
    private List mListStrDataDisplayPrefName = new ArrayList();
    /**
     * Name of the selected group, kept at the front of mListStrDataDisplayPrefName; empty when
     * there is none.
     */
    String mStrCurDataDisplayPrefName = "";
    /**
     * Working key list edited in configuration mode through the check boxes. It becomes a stored
     * group only through the new or save actions; leaving configuration mode without them discards
     * the edits.
     */
    String mStrNewDataDisplayPrefInfo = "";
    /**
     * Known item keys in display order, split from PHONE_INFO_CONTEXT when the activity object is
     * built.
     */
    private String[] mStrArrDataDisplayAllInfo = ModemUtils.getStrArrayBySplitWithoutSpace(PHONE_INFO_CONTEXT, ";");
    /**
     * Item key to its current rendered text, filled by onPutPhoneInfo and onUpdateCommonInfo and
     * read by onUpdataDataView. A key never written reads as null.
     */
    public Map mMapDataDisplayAllValue = new HashMap();
    /**
     * Snapshot of the groups taken right after start-up parsing, default entry included; the
     * restore action copies it back.
     */
    private HashMap mMapDataDisplayPrefBak = new HashMap();
    /**
     * Public alias of the base class mHandler, set in onCreate.
     */
    public Handler mHandlerData = null;
    /**
     * Comma-separated card states, one per slot by position, split in onUpdateBasicSubStatus. With
     * the initial "Not Get" the split yields one element, so slot 0 shows "Not Get" and slot 1
     * shows no card status line.
     */
    String mCardStatus = "Not Get";

    /**
     * Forces a refresh when subscriptions change, but only once setup is done; it is added at the
     * end of onInitMainView and removed in onDestroy.
     */
    private SubscriptionManager.OnSubscriptionsChangedListener mOnSubscriptionsChangedListener =
            new SubscriptionManager.OnSubscriptionsChangedListener() {
                @
                Override
                public void onSubscriptionsChanged() {
                    log("onSubscriptionsChanged, mModemDataViewInit = " + mModemDataViewInit);
                    if (DATA_VIEW_DONE == mModemDataViewInit) {
                        onForceUpdataData();
                    }
                }
            };

    /**
     * Registered for SIM state changes by registerBcReceiver on each forced refresh; unregistered
     * on pause and on destroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new SimStateReceiver(this);

    /**
     * Seeds one default group named BASIC_SUB_STATUS that shows only that item. If the start-up
     * extra yields no names, onInitArrDataDisplayOftenUsed fills the name list from the map keys,
     * so this entry still gives the page something to show.
     */
    private void onInitMapDataDisplayPref() {
        mMapDataDisplayPref.put(
                "BASIC_SUB_STATUS",
                BASIC_SUB_STATUS);
    }

    @ /** Called when the activity is first created. */
    Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        onCommonInit(2131230737);
        mHandlerData = mHandler;
        // Must run before onInitMainView, which adds the parsed groups to this map and then copies
        // it into the restore backup.
        onInitMapDataDisplayPref();
    }

    /**
     * Without a hook agent it only shows an error status. The main view is built once; a call
     * after setup only clears the pause flag.
     */
    @
    Override
    public void onHookReady() {
        log("onHookReady, mModemDataViewInit = " + mModemDataViewInit);

        mMtbHookAgent = OemHookAgent.getHook();
        if (null == mMtbHookAgent) {
            onUpdateOptStatusView(true, getString(2131296604));
            return;
        }

        if (DATA_VIEW_DONE == mModemDataViewInit) {
            log("pause is stop");
            mViewPausing = false;
        } else {
            log("init view");
            onSendMsg(EVENT_MAIN_VIEW_INIT);
        }
    }

    /**
     * Dispatches every queued step. The ids passed to onSendMsg across this class are the ones
     * switched on below.
     */
    @
    Override
    public void onHandleMessage(Message msg) {
        tmpLog1("onHandleMessage msg id: " + msg.what);
        // The fresh Bundle is replaced at once by msg.getData(); only the EVENT_UPDATE_VIEW_STATUS
        // case reads it.
        Bundle mBundle = new Bundle();
        mBundle = msg.getData();

        // Only the cell info and scene recognition indication cases read ar.
        AsyncResult ar = (AsyncResult) msg.obj;

        switch (msg.what) {
        case EVENT_MAIN_VIEW_INIT:
            log("EVENT_MAIN_VIEW_INIT");
            onInitMainView();
            break;

        case EVENT_UPDATE_VIEW_STATUS:
            log("EVENT_UPDATE_VIEW_STATUS");
            onUpdateOptStatusView(mBundle.getBoolean(BUNDLE_STATUS_FLAG), mBundle.getString(BUNDLE_STATUS_DESC));
            break;

        // A forced refresh re-registers cell info events and the SIM receiver before fetching, so
        // it also follows a changed group or slot selection.
        case EVENT_UPDATE_DATA_FORCE:
            log("EVENT_UPDATE_DATA_FORCE");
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
            onDataDisplayPrefItemNew();
            break;

        case EVENT_DATA_DISPLAY_PREF_ITEM_SAVE:
            log("EVENT_DATA_DISPLAY_PREF_ITEM_SAVE");
            onDataDisplayPrefItemSave();
            break;

        // Redraw only: renders from the values map without fetching anything.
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
            onCellInfoChangeEvent(ar);
            break;

        // Plain fetch with no re-registration; the fetch ends by queuing a redraw.
        case EVENT_UPDATE_DATA:
            tmpLog1("EVENT_UPDATE_DATA");
            mDataUpdateCount++;
            onUpdataDataStatusView();
            onUpdataData();
            break;

        // Queued by the restore button in the configuration row.
        case EVENT_RECOVERY_PREF_GROUP:
            tmpLog1("EVENT_RECOVERY_PREF_GROUP");
            onDataDisplayPrefItemRecovery();
            break;

        // A modem reset indication only shows a toast; no state is reset here.
        case EVENT_SSR_IND_FROM_MODEM:
            tmpLog1("EVENT_SSR_IND_FROM_MODEM");
            ModemUtils.showToast(mContext, "EVENT_SSR_IND_FROM_MODEM");
            break;

        // ar.result holds the indication bytes, wrapped into a ByteBuffer and turned into text.
        // The text appears at the next redraw, since updateSceneRecognitionIndData does not queue
        // one.
        case EVENT_MODEM_SCENE_RECOGNITION_IND:
            tmpLog1("EVENT_MODEM_SCENE_RECOGNITION_IND");
            updateSceneRecognitionIndData(ModemUtils.getBuffer((byte[]) ar.result));
            break;

        // Start and stop are queued by the scene check box; stop is also called directly from
        // onDestroy.
        case EVENT_MODEM_SCENE_RECOGNITION_START:
            log("EVENT_MODEM_SCENE_RECOGNITION_START");
            startSceneRecognition();
            break;

        case EVENT_MODEM_SCENE_RECOGNITION_STOP:
            log("EVENT_MODEM_SCENE_RECOGNITION_STOP");
            stopSceneRecognition();
            break;

        default:
            tmpLog1("invalid msg id: " + msg.what);
            break;
        }
    }

    public void onInitMainView() {
        log("onInitMainView");


        // A repeat call after a successful setup returns here, so views and listeners are attached
        // once.
        if (DATA_VIEW_DONE == mModemDataViewInit) {
            log("modem main view init done, do nothing");
            return;
        }


        // Allocates the per slot arrays, the buffer collection and the scene decoder; all later
        // code indexes them by slot, so nothing below may run if this fails.
        if (false == initPhoneStateInfoData()) {
            log("initPhoneStateInfoData fail");
            return;
        }

        {



            mLayoutPref = (LinearLayout) findViewById(R.id.lyot_info_part_opt_status_pref);
            mLayoutPref.setBackgroundColor(Color.parseColor(COLOR_BG_OPT));

            mLayoutOpt = (LinearLayout) findViewById(R.id.lyot_info_part_opt_status);
            mLayoutOpt.setBackgroundColor(Color.parseColor(COLOR_BG_OPT));

            // Spinner
            mSpnerDataDisplayPref = (Spinner) findViewById(R.id.spnr_data_display_pref);

            mBtnConfig = (Button) findViewById(R.id.btn_config);
            mChxUpdateAuto = (CheckBox) findViewById(R.id.chkx_update_data_auto);
            mChxSceneRecognition = (CheckBox) findViewById(R.id.chkx_data_scene);
            mBtnUpdate = (Button) findViewById(R.id.btn_update_data_manual);

            mSpnerSubSel = (Spinner) findViewById(R.id.spnr_sub_sel);

            mBtnZoomBig = (Button) findViewById(R.id.btn_font_size_zoom_big);
            mBtnZoomSmall = (Button) findViewById(R.id.btn_font_size_zoom_small);

            // Spinner for sub selection
            if (1 == mNumPhones) {
                // One phone: the sub spinner gets the single sim entries and is hidden, and
                // mSubIndexMask is already SUB_0.
                log("Single sim, will force set Spinner to SUB0");

                //create spinner item
                String s[] = mContext.getResources().getStringArray(R.array.sub_index_single_sim);
                SpinnerAdapter adapter = new SpinnerAdapter(this, 2131230754, s);
                //set spinner data
                mSpnerSubSel.setAdapter(adapter);
                //set visiblity off
                mSpnerSubSel.setVisibility(View.INVISIBLE);
            }

            // Spinner position equals mSubIndexMask: 0, 1, or 2 for SUB_ALL.
            mSpnerSubSel.setSelection(mSubIndexMask, true);
            mSpnerSubSel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @
                Override
                public void onItemSelected(AdapterView < ? > parent, View view,
                        int position, long id) {

                    log("id: " + id + ", mSubIndexMask = " + mSubIndexMask);

                    if (position < 0) {
                        log("mSpnerSubSel, position < 0");
                        return;
                    }

                    // Maps the position back to a selector: 2 gives SUB_ALL, 1 gives SUB_1,
                    // anything else SUB_0.
                    if (2 == position) {
                        mSubIndexMask = SUB_ALL;
                    } else if (1 == position) {
                        mSubIndexMask = SUB_1;
                    } else {
                        mSubIndexMask = SUB_0;
                    }

                    // Clears the selected slots' texts, republishes every per slot item and
                    // redraws; new values come with the next fetch. Event registration follows the
                    // new selection only at the next forced refresh.
                    onUpdatePhoneInfoForSubInactive();
                }

                @
                Override
                public void onNothingSelected(AdapterView < ? > parent) {
                    /* not need to do anything */
                }
            });

            // Order matters: parse the start-up groups into the map and name list, back up the map
            // for restore, then make the first name current before the spinner is filled from the
            // list.
            onInitPrefGroupInfo();
            mMapDataDisplayPrefBak.putAll(mMapDataDisplayPref);
            onInitArrDataDisplayOftenUsed();

            // No names: the group spinner is hidden instead of getting an empty adapter.
            if (mListStrDataDisplayPrefName == null ||
                mListStrDataDisplayPrefName.size() == 0) {
                mSpnerDataDisplayPref.setVisibility(View.INVISIBLE);
            } else {

                // Spinner for data display group select
                //create spinner item
                SpinnerAdapter adapter =
                        new SpinnerAdapter(
                                this,
                                2131230754,
                                (String[]) mListStrDataDisplayPrefName.toArray(
                                        new String[mListStrDataDisplayPrefName.size()]
                                        )
                                );
                //set spinner data
                mSpnerDataDisplayPref.setAdapter(adapter);
            }

            // When the list has names the current one is entry 0 here, so this not-forced call
            // finds it in front and returns false without rebuilding the adapter.
            onUpdateArrDataDisplayOftenUsed(false);

            log("init, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);
            mSpnerDataDisplayPref.setOnItemSelectedListener(new OnItemSelectedListener() {
                @
                Override
                public void onItemSelected(AdapterView < ? > parent, View view,
                        int position, long id) {

                    log("mSpnerDataDisplayPref, id: " + id);

                    if (position < 0) {
                        log("mSpnerDataDisplayPref, position < 0");
                        return;
                    }

                    // position indexes mListStrDataDisplayPrefName, which matches the adapter
                    // because the adapter is rebuilt from this list after every reorder.
                    mStrCurDataDisplayPrefName = (String) mListStrDataDisplayPrefName.get(position);
                    log("mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);

                    // Moves the chosen name to the front and rebuilds the spinner at position 0.
                    // If the spinner then reports position 0, that name is already first and the
                    // not-forced call returns false, so the reorder does not repeat.
                    if (onUpdateArrDataDisplayOftenUsed(false)) {
                        onUpdateOptStatusView(false, getString(2131296815));
                    }
                }

                @
                Override
                public void onNothingSelected(AdapterView < ? > parent) {
                    /* not need to do anything */
                }
            });

            mBtnUpdate.setOnClickListener(new OnClickListener() {
                @
                Override
                public void onClick(View v) {
                    log("mBtnUpdate onClick");
                    onUpdataDataByManual();
                }
            });

        } // mLayoutPref

        {




            LinearLayout floatingcenterSubBg = (LinearLayout) findViewById(R.id.lyot_info_part_opt_per_sub_lyot);
            floatingcenterSubBg.setBackgroundColor(Color.parseColor(COLOR_BG_OPT));
            mDataStatusTxt = (TextView) findViewById(R.id.txt_data_status);

        } // mLayoutOpt

        // The config button toggles configuration mode through a queued message.
        mBtnConfig.setOnClickListener(new OnClickListener() {
            @
            Override
            public void onClick(View v) {
                log("mBtnConfig onClick");
                onSendMsg(EVENT_DATA_DISPLAY_CONFIG_DO);
            }
        });

        // Each change of this box also toggles configuration mode, since
        // EVENT_DATA_DISPLAY_CONFIG_DO flips mModemDataCfg. Entering scene mode queues stop before
        // start, so at most one scene registrant exists.
        mChxSceneRecognition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @
            Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mDataType = isChecked ?
                        DATA_TYPE_SCENE_RECOGNITION_IND :
                        DATA_TYPE_MODEM_INFO_POLL_UPDATE;

                if (DATA_TYPE_MODEM_INFO_POLL_UPDATE == mDataType) {
                    onSendMsg(EVENT_DATA_DISPLAY_CONFIG_DO);
                    onSendMsg(EVENT_MODEM_SCENE_RECOGNITION_STOP);
                } else {
                    onSendMsg(EVENT_MODEM_SCENE_RECOGNITION_STOP);
                    onSendMsg(EVENT_DATA_DISPLAY_CONFIG_DO);
                    onSendMsg(EVENT_MODEM_SCENE_RECOGNITION_START);
                }
            }
        });

        // Checking starts the polling thread after validating the interval; unchecking stops and
        // joins it.
        mChxUpdateAuto.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @
            Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsUpdateAuto = isChecked;

                if (mIsUpdateAuto) {
                    onStartDataAutoUpdate();
                } else {
                    onStopDataAutoUpdate();
                }
            }
        });

        // Runs after the listener is attached, so a state change here goes through the same start
        // and stop path as a tap.
        mChxUpdateAuto.setChecked(mIsUpdateAuto);

        mBtnZoomBig.setOnClickListener(new OnClickListener() {
            @
            Override
            public void onClick(View v) {
                log("mBtnZoomBig onClick");
                onTypefaceAdd();
            }
        });

        mBtnZoomSmall.setOnClickListener(new OnClickListener() {
            @
            Override
            public void onClick(View v) {
                log("mBtnZoomSmall onClick");
                onTypefaceReduce();
            }
        });

        onInitFloatingView(mLayoutMain);

        // Builds the data area, and the configuration rows if already in DOING mode. On failure
        // mModemDataViewInit stays INIT, so a later onHookReady runs the whole setup again.
        if (false == onUpdateMainView()) {
            log("DATA_CFG_IDLE onUpdateMainView fail");
            return;
        }

        // Paired with onMtkStopDMFByAT in onDestroy.
        mMtbHookAgent.onMtkStartDMFByAT();

        // From here on the fetch, register and receiver paths stop returning early.
        mModemDataViewInit = DATA_VIEW_DONE;
        onUpdateOptStatusView(false, getString(2131296815));

        // Added last so a subscription change cannot request a refresh during setup.
        mSubscriptionManager.addOnSubscriptionsChangedListener(mOnSubscriptionsChangedListener);
    }

    /**
     * NR then LTE readings for each selected slot. Each slot call republishes its item and queues
     * a redraw, so SUB_ALL with two phones queues four redraws here.
     */
    public void onUpdateLteNrInfo() {
        log("onUpdateLteNrInfo");
        int i = 0;



        if (SUB_ALL == mSubIndexMask) {
            for (i = SUB_0; i < mNumPhones; i++) {
                onGetNrBasicInfo(i);
                onGetLteBasicInfo(i);
            }
        } else {
            onGetNrBasicInfo(mSubIndexMask);
            onGetLteBasicInfo(mSubIndexMask);
        }
    }

    /**
     * Formats the basic status item for each selected slot; each slot queues its own redraw.
     */
    public void onUpdateBasicSubStatusInfo() {
        log("onUpdateBasicSubStatusInfo");
        int i = 0;



        if (SUB_ALL == mSubIndexMask) {
            for (i = SUB_0; i < mNumPhones; i++) {
                onGetBasicSubStatus(i);
            }
        } else {
            onGetBasicSubStatus(mSubIndexMask);
        }
    }

    /**
     * Runs the buffer collection's two LTE sync calls for the slot, then formats from
     * mDataBuffer[slotId].
     */
    public void onGetLteBasicInfo(int slotId) {
        log("onGetLteBasicInfo");
        mDataBufferCollect.syncEl1PuschPowerControl(slotId);
        mDataBufferCollect.syncEl1ServingCellMeas(slotId);
        onUpdateLteBasicInfo(slotId);
    }

    /**
     * NR counterpart: the two NR sync calls run before formatting.
     */
    public void onGetNrBasicInfo(int slotId) {
        log("onGetNrBasicInfo");
        mDataBufferCollect.syncNl1ServingCellMeasurement(slotId);
        mDataBufferCollect.syncNl1PuschPowerControl(slotId);
        onUpdateNrBasicInfo(slotId);
    }

    /**
     * No sync step: basic status only formats fields already stored in the slot's buffer.
     */
    public void onGetBasicSubStatus(int slotId) {
        log("onGetBasicSubStatus");
        onUpdateBasicSubStatus(slotId);
    }

    /**
     * A slot whose recorded network type is not exactly "NR5G" gets the no-show text instead of
     * readings. In this class the type is written by buildCellInfoString, so the choice follows
     * the last cell list seen for the slot.
     */
    private void onUpdateNrBasicInfo(int slotId) {
        // Out of range slots only log; the map and view stay as they were.
        if ((slotId >= SUB_0) && (slotId < mNumPhones)) {
            if (!mDataBufferCollect.mDataBuffer[slotId].mNetworkType.equals("NR5G")) {
                mStr5GInfo[slotId] = DATA_GROUP_NO_SHOW_FLAG;
                onPutPhoneInfo(mStr5GInfo, NR_BASIC_INFO);
                onSendMsg(EVENT_UPDATE_DATA_VIEW);
                return;
            }
            MtbMtkDataDisplayBuffer buf = mDataBufferCollect.mDataBuffer[slotId];
            mStr5GInfo[slotId] = onBasicInfoText("NARFCN", buf.m5GNl1Pci, buf.m5GNl1Narfcn, buf.m5GRsrp, buf.m5GRsrq,
                buf.m5GSinr, buf.m5GPuschPower);
            onPutPhoneInfo(mStr5GInfo, NR_BASIC_INFO);
            onSendMsg(EVENT_UPDATE_DATA_VIEW);
        } else {
            log("onUpdateNrBasicInfo, slotId is invalid, mNumPhones = " + mNumPhones);
        }
    }

    /**
     * Same as the NR version, keyed on "LTE" and reading the 4G fields, with EARFCN as the channel
     * label.
     */
    private void onUpdateLteBasicInfo(int slotId) {
        if ((slotId >= SUB_0) && (slotId < mNumPhones)) {
            if (!mDataBufferCollect.mDataBuffer[slotId].mNetworkType.equals("LTE")) {
                mStr4GInfo[slotId] = DATA_GROUP_NO_SHOW_FLAG;
                onPutPhoneInfo(mStr4GInfo, LTE_BASIC_INFO);
                onSendMsg(EVENT_UPDATE_DATA_VIEW);
                return;
            }
            MtbMtkDataDisplayBuffer buf = mDataBufferCollect.mDataBuffer[slotId];
            mStr4GInfo[slotId] = onBasicInfoText("EARFCN", buf.m4GEl1Pci, buf.m4GEl1Earfcn, buf.m4GRsrp, buf.m4GRsrq,
                buf.m4GSinr, buf.m4GPuschPower);
            onPutPhoneInfo(mStr4GInfo, LTE_BASIC_INFO);
            onSendMsg(EVENT_UPDATE_DATA_VIEW);
        } else {
            log("onUpdateLteBasicInfo, slotId is invalid, mNumPhones = " + mNumPhones);
        }
    }

    /** A slot's serving cell in the labelled form of the basic status group. */
    private static String onBasicInfoText(String arfcnName, Object pci, Object arfcn, Object rsrp, Object rsrq,
            Object sinr, Object puschPower) {
        // Each label is a colored span and its value follows uncolored. Values are taken as
        // Object, so each prints through its own toString and a null reading prints "null".
        return ModemUtils.toHtmlFormatColor("  PCI            : ", COLOR_TXT_SUB_NAME) + pci
            + ModemUtils.toHtmlFormatColor("\n  " + arfcnName + "         : ", COLOR_TXT_SUB_NAME) + arfcn
            + ModemUtils.toHtmlFormatColor("\n  RSRP           : ", COLOR_TXT_SUB_NAME) + rsrp
            + ModemUtils.toHtmlFormatColor("\n  RSRQ           : ", COLOR_TXT_SUB_NAME) + rsrq
            + ModemUtils.toHtmlFormatColor("\n  SINR           : ", COLOR_TXT_SUB_NAME) + sinr
            + ModemUtils.toHtmlFormatColor("\n  PUSCH Power    : ", COLOR_TXT_SUB_NAME) + puschPower;
    }

    /********************************************************************************************************************************
     * SceneRecognitionInd
     ********************************************************************************************************************************/
    private void startSceneRecognition() {
        // Registers for the indication before asking the modem to start, so indications sent right
        // after START reach mHandler; the config request goes before START.
        log("startSceneRecognition");
        // Deliveries arrive on mHandler as EVENT_MODEM_SCENE_RECOGNITION_IND with the payload in
        // AsyncResult.result.
        mSceneRecognitionIndRegistrant = new Registrant(mHandler, EVENT_MODEM_SCENE_RECOGNITION_IND, null);
        registerOemHookCallbackForMiBroadcastDataRegistrant(ModemUtils.getCurrentClassName(),
                mSceneRecognitionIndRegistrant, "qualcomm.intent.action.ACTION_SCENE_RECOGNITION_IND", null, mNumPhones);
        sceneRecognitionReqToBp(MODEM_SCENE_RECOGNITION_REQ_CFG_SET, MODEM_SCENE_RECOGNITION_CFG_MASK_VOLTE);
        sceneRecognitionReqToBp(MODEM_SCENE_RECOGNITION_REQ_START);
    }

    private void stopSceneRecognition() {
        log("stopSceneRecognition");
        // Does nothing when no session was started, so the queued stop from the check box and the
        // call from onDestroy can both run. Otherwise it stops the modem side, then unregisters
        // and clears the registrant.
        if (null != mSceneRecognitionIndRegistrant) {
            sceneRecognitionReqToBp(MODEM_SCENE_RECOGNITION_REQ_STOP);
            unRegisterOemHookCallbackForMiBroadcastDataRegistrant(ModemUtils.getCurrentClassName(), mSceneRecognitionIndRegistrant);
            mSceneRecognitionIndRegistrant.clear();
            mSceneRecognitionIndRegistrant = null;
        }
    }

    /** The reply's first int is 0 on success. */
    private void sceneRecognitionReqToBp(int... req) {
        // The request ints are written one after another in argument order, e.g. (CFG_SET,
        // MASK_VOLTE) writes 2 then 1; callers pass one or two ints, and the buffer's backing
        // array is what gets sent.
        ByteBuffer cfgInfoBuf = ModemUtils.getBuffer(10);
        for (int r : req) {
            cfgInfoBuf.putInt(r);
        }
        ByteBuffer byteBuf = mMtbHookAgent.onHookModemSceneRecognitionReqSync(cfgInfoBuf.array());
        // A null reply or a non-zero status only logs; callers carry on as if the request worked.
        if (null == byteBuf || 0 != byteBuf.getInt()) {
            log("sceneRecognitionReqToBp fail, req[0] = " + req[0]);
        }
    }

    /**
     * Only stores the text. It shows when the next EVENT_UPDATE_DATA_VIEW redraws while mDataType
     * is scene recognition.
     */
    public void updateSceneRecognitionIndData(ByteBuffer data) {
        log("updateSceneRecognitionIndData, mDataType = " + mDataType);
        if (null == data) {
            log("data is null");
            return;
        }

        if (null == mSceneRecognitionInfo) {
            log("mSceneRecognitionInfo is null");
            return;
        }
        mStrSceneRecognition = mSceneRecognitionInfo.getStringFromSceneRecognitionIndData(data);
    }

    /**
     * Rebuilds the main area from scratch: removes all added views, draws the configuration rows
     * in DOING mode, then the data area, so the data area always sits below the rows. mDataTxt is
     * a new view afterwards.
     */
    public boolean onUpdateMainView() {
        log("onUpdateMainView, mModemDataCfg = " + mModemDataCfg);

        if (false == onClearCfgDataView()) {
            log("onDrawDataView fail");
            return false;
        }

        if (DATA_CFG_DOING == mModemDataCfg) {
            if (false == onDrawCfgView()) {
                log("onDrawCfgView fail");
                return false;
            }
        }

        if (false == onDrawDataView()) {
            log("onDrawDataView fail");
            return false;
        }

        return true;
    }

    /**
     * Each setChecked that changes a box fires its listener, so this runs onCheckState once per
     * changed box; with eight unchecked boxes that queues eight force refreshes and eight redraws.
     */
    final boolean onSelectCheckListAll() {
        log("onSelectCheckListAll");

        int i = 0;
        CheckBox mCurrentOptionCheck = null;
        int count = mListCheck.size();

        for (i = 0; i < count; i++) {
            mCurrentOptionCheck = (CheckBox) mListCheck.get(i);
            mCurrentOptionCheck.setChecked(true);
        }

        return true;
    }

    /**
     * Same pattern: each box going from checked to unchecked removes its key from the working list
     * through onCheckState.
     */
    final boolean onSelectCheckListNone() {
        log("onSelectCheckListNone");

        int i = 0;
        CheckBox mCurrentOptionCheck = null;
        int count = mListCheck.size();

        for (i = 0; i < count; i++) {
            mCurrentOptionCheck = (CheckBox) mListCheck.get(i);
            mCurrentOptionCheck.setChecked(false);
        }

        return true;
    }

    /**
     * Inverts every box, so each box fires its listener once and adds or removes its key.
     */
    final boolean onSelectCheckListOpposite() {
        log("onSelectCheckListOpposite");

        int i = 0;
        CheckBox mCurrentOptionCheck = null;
        int count = mListCheck.size();

        for (i = 0; i < count; i++) {
            mCurrentOptionCheck = (CheckBox) mListCheck.get(i);

            if (mCurrentOptionCheck.isChecked()) {
                mCurrentOptionCheck.setChecked(false);
            } else {
                mCurrentOptionCheck.setChecked(true);
            }
        }

        return true;
    }

    /**
     * Matches the box by identity, stores 1 or 0 at its index, edits the working list from the box
     * label, then queues a force refresh, which re-registers events for the edited list, and a
     * redraw. Returns false if the box is not in mListCheck.
     */
    final boolean onCheckState(CheckBox opt, boolean state) {
        int i = 0;
        int count = mListCheck.size();

        // Set before the search so onUpdateNewDataDisplayPrefInfo sees this box.
        mCurOptCheck = opt;

        for (i = 0; i < count; i++) {

            if (opt == mListCheck.get(i)) {
                log("onCheckState, changed, stateVal = " + (state ? 1 : 0) + ", i = " + i + ", state = " + state);
                mListCheckState.set(i, state ? 1 : 0);
                onUpdateNewDataDisplayPrefInfo();
                onSendMsg(EVENT_UPDATE_DATA_FORCE);
                onSendMsg(EVENT_UPDATE_DATA_VIEW);
                return true;
            }

        }


        log("onCheckState, error, not find the select item, state = " + state);
        return false;
    }

    /**
     * Adds the row to the main layout and applies its stored state. During the first draw the
     * state is 0, so setChecked(false) on a new box changes nothing and fires no listener.
     */
    private boolean onAddView(LinearLayout infoPartLayot) {
        log("onAddView");
        int i = 0;
        int count = mListLayout.size();
        boolean state = false;
        int stateVal = 0;

        for (i = 0; i < count; i++) {

            if (infoPartLayot == mListLayout.get(i)) {
                mLayoutMain.addView(infoPartLayot);
                stateVal = (Integer) mListCheckState.get(i);
                state = (0 == stateVal) ? false : true;
                ((CheckBox) mListCheck.get(i)).setChecked(state);
                log("onAddView, state = " + state + ", stateVal = " + stateVal + ", i = " + i);
                return true;
            }

        }

        return false;
    }

    /**
     * In IDLE mode the keys come from the saved current group, in DOING mode from the working
     * list, so the page previews unsaved edits while configuring. Returns null, after an error
     * status, when the source is missing.
     */
    private String[] onGetCurDataDisplayPrefInfoArray(int cfg) {
        String strCurDataDisplayPrefInfo = "";
        String[] strArrCurDataDisplayPrefInfo = null;

        tmpLog("onGetCurDataDisplayPrefInfoArray, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName
                + ", mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo);

        if (DATA_CFG_IDLE == cfg) {
            strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfo();

            if (null == strCurDataDisplayPrefInfo) {
                log("strCurDataDisplayPrefInfo is null");
                onUpdateOptStatusView(true, "The Current Pref Item is invalid");
                return null;
            }

            strArrCurDataDisplayPrefInfo = ModemUtils.getStrArrayBySplitWithoutSpace(strCurDataDisplayPrefInfo, ";");
        } else {

            if (null == mStrNewDataDisplayPrefInfo) {
                log("mStrNewDataDisplayPrefInfo is null");
                onUpdateOptStatusView(true, "The Current Pref Item is invalid");
                return null;
            }

            strArrCurDataDisplayPrefInfo = ModemUtils.getStrArrayBySplitWithoutSpace(mStrNewDataDisplayPrefInfo, ";");
        }

        return strArrCurDataDisplayPrefInfo;
    }

    /**
     * Looks up the current group's key list and returns it trimmed; an unknown name gives null and
     * an error status.
     */
    final String onGetCurDataDisplayPrefInfo() {
        String strCurDataDisplayPrefInfo = "";

        tmpLog("onGetCurDataDisplayPrefInfo, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);
        strCurDataDisplayPrefInfo = (String) mMapDataDisplayPref.get(mStrCurDataDisplayPrefName);

        tmpLog("strCurDataDisplayPrefInfo = " + strCurDataDisplayPrefInfo);

        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
            return null;
        }

        strCurDataDisplayPrefInfo = strCurDataDisplayPrefInfo.trim();
        return strCurDataDisplayPrefInfo;
    }

    /**
     * Seeds the working list for a configuration session from the current group, then strips every
     * key that has a check box, so only keys without a box stay: "PHONE_COMMON_INFO;X" leaves "X".
     * The known keys come back when onCheckAndShowCurPrefItemInCheckList checks their boxes and
     * each check runs onCheckState.
     */
    private void onInitNewDataDisplayPrefInfo() {
        int row = 0;
        int sizeNewPreInfo = 0;
        int sizeAllInfo = 0;
        String[] strArrNewDataDisplayPrefInfo = null;
        log("onInitNewDataDisplayPrefInfo, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName
                + ", mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo);

        mStrNewDataDisplayPrefInfo = onGetCurDataDisplayPrefInfo();

        if (null == mStrNewDataDisplayPrefInfo) {
            log("mStrNewDataDisplayPrefInfo is null");
            return;
        }

        strArrNewDataDisplayPrefInfo = ModemUtils.getStrArrayBySplitWithoutSpace(mStrNewDataDisplayPrefInfo, ";");

        if (null == strArrNewDataDisplayPrefInfo) {
            log("strArrNewDataDisplayPrefInfo is null");
            return;
        }


        if (null == mStrArrDataDisplayAllInfo) {
            log("mStrArrDataDisplayAllInfo is null");
            onUpdateOptStatusView(true, "No data to show");
            return;
        }

        sizeNewPreInfo = strArrNewDataDisplayPrefInfo.length;
        sizeAllInfo = mStrArrDataDisplayAllInfo.length;
        log("sizeNewPreInfo: " + sizeNewPreInfo + ", sizeAllInfo: " + sizeAllInfo);

        if (sizeNewPreInfo <= 0) {
            log("sizeNewPreInfo <= 0");
            return;
        }

        if (sizeAllInfo <= 0) {
            log("sizeAllInfo <= 0");
            return;
        }

        // The split array is a snapshot, so removing keys from the string does not disturb this
        // loop.
        for (row = 0; row < sizeNewPreInfo; row++) {
            int item = 0;

            for (item = 0; item < sizeAllInfo; item++) {

                if (strArrNewDataDisplayPrefInfo[row].equals(mStrArrDataDisplayAllInfo[item])) {
                    log("find strArrNewDataDisplayPrefInfo[" + row + "]: " + strArrNewDataDisplayPrefInfo[row]);
                    mStrNewDataDisplayPrefInfo = ModemUtils.removeStringBySplit(mStrNewDataDisplayPrefInfo, strArrNewDataDisplayPrefInfo[row], ";");
                }

            }
        }

        log("mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);
        log("mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo);
    }

    /**
     * Checked: the box label is added with addStringFrontBySplit; unchecked: it is removed with
     * removeStringBySplit. A null result leaves the working list null with an error status, and
     * DOING mode then renders nothing until it is set again.
     */
    private void onUpdateNewDataDisplayPrefInfo() {
        log("onUpdateNewDataDisplayPrefInfo, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);

        if (null == mCurOptCheck) {
            onUpdateOptStatusView(true, "Not find the selected item");
            return;
        }

        boolean isChecked = false;
        String strItem = "";
        String strOldData = mStrNewDataDisplayPrefInfo;

        isChecked = mCurOptCheck.isChecked();
        strItem = mCurOptCheck.getText().toString();

        if (isChecked) {
            log("checked, will add it, info = " + strItem);
            mStrNewDataDisplayPrefInfo = ModemUtils.addStringFrontBySplit(mStrNewDataDisplayPrefInfo, strItem, ";");
        } else {
            log("not checked, will del it, info = " + strItem);
            mStrNewDataDisplayPrefInfo = ModemUtils.removeStringBySplit(mStrNewDataDisplayPrefInfo, strItem, ";");
        }

        log("oldInfo = " + strOldData + ", newInfo = " + mStrNewDataDisplayPrefInfo);

        if (null == mStrNewDataDisplayPrefInfo) {
            onUpdateOptStatusView(true, "Data info is empty");
            return;
        }

        mStrNewDataDisplayPrefInfo = mStrNewDataDisplayPrefInfo.trim();
    }

    /**
     * Replaces the groups with the start-up backup. The name list is emptied first, so
     * onInitArrDataDisplayOftenUsed refills it from the map keys in HashMap order and makes the
     * first one current; the forced update redraws the spinner. Groups added since start-up are
     * dropped.
     */
    private void onDataDisplayPrefItemRecovery() {
        log("onDataDisplayPrefItemRecovery, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);

        mListStrDataDisplayPrefName.clear();
        mMapDataDisplayPref.clear();

        mMapDataDisplayPref.putAll(mMapDataDisplayPrefBak);
        onInitArrDataDisplayOftenUsed();
        onUpdateArrDataDisplayOftenUsed(true);
        onUpdateOptStatusView(false, getString(2131296815));
    }

    /**
     * Deletes the name at the front of the list, where the current group is kept; only the list
     * changes and the map keeps the entry. With ["A","B","C"], A is removed, B becomes current and
     * the forced update redraws. With one or no name the list empties, the name becomes "" and the
     * spinner is hidden.
     */
    private void onDataDisplayPrefItemDel() {
        log("onDataDisplayPrefItemDel, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);

        int size = mListStrDataDisplayPrefName.size();

        if (size == 0) {
            log("empty item");
            mListStrDataDisplayPrefName.clear();
            mStrCurDataDisplayPrefName = "";
            onUpdateArrDataDisplayOftenUsed(true);
        } else if (1 == size) {
            log("only one item, will del it, mListStrDataDisplayPrefName[0] = " + mListStrDataDisplayPrefName.get(0));
            mListStrDataDisplayPrefName.clear();
            mStrCurDataDisplayPrefName = "";
            onUpdateArrDataDisplayOftenUsed(true);
        } else {
            log("will del first item, mListStrDataDisplayPrefName[0] = " + mListStrDataDisplayPrefName.get(0));
            mListStrDataDisplayPrefName.remove(mListStrDataDisplayPrefName.get(0));
            int sizeNew = mListStrDataDisplayPrefName.size();
            log("size = " + size + ", sizeNew = " + sizeNew);
            mStrCurDataDisplayPrefName = ((String) mListStrDataDisplayPrefName.get(0)).trim();

            if (onUpdateArrDataDisplayOftenUsed(true)) {
                onUpdateOptStatusView(false, getString(2131296815));
            }
        }
    }

    /**
     * Stores the working list as a new group under the name typed in the dialog. It needs a
     * non-empty working list, a non-empty name not already listed, one box per known key and at
     * least one box checked; keys with no box are dropped first. The new name becomes current and
     * moves to the front.
     */
    private void onDataDisplayPrefItemNew() {
        int sizeNewPreInfo = 0;
        int sizeCheckList = 0;
        int sizeAllInfo = 0;
        String strNewPrefInfo = "";
        String[] strArrNewDataDisplayPrefInfo = null;
        log("onDataDisplayPrefItemNew, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName
                + ", mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo
                + ", mStrEditInDialog = " + mStrEditInDialog);

        strNewPrefInfo = mStrNewDataDisplayPrefInfo;

        if (null == strNewPrefInfo) {
            log("mStrNewDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "Data is invalid");
            return;
        }

        strArrNewDataDisplayPrefInfo = ModemUtils.getStrArrayBySplitWithoutSpace(strNewPrefInfo, ";");

        if (null == strArrNewDataDisplayPrefInfo) {
            log("strArrNewDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "Data is invalid");
            return;
        }

        sizeNewPreInfo = strArrNewDataDisplayPrefInfo.length;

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


        // mStrEditInDialog is set by the dialog's OK handler just before this message is queued.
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

        {
            // A name already in the spinner list is refused here; overwriting an existing group is
            // the save action's job.
            int i = 0;
            int count = mListStrDataDisplayPrefName.size();

            for (i = 0; i < count; i++) {

                if (mStrEditInDialog.equals(mListStrDataDisplayPrefName.get(i))) {
                    onUpdateOptStatusView(true, getString(2131296691));
                    return;
                }

            }

        }

        if (null == mStrArrDataDisplayAllInfo) {
            log("mStrArrDataDisplayAllInfo is null");
            onUpdateOptStatusView(true, "No data to show");
            return;
        }

        sizeAllInfo = mStrArrDataDisplayAllInfo.length;
        sizeCheckList = mListCheck.size();
        log("sizeCheckList: " + sizeCheckList + ", sizeAllInfo: " + sizeAllInfo);

        if (sizeCheckList <= 0) {
            log("sizeCheckList <= 0");
            onUpdateOptStatusView(false, "Data list empty");
            return;
        }

        // The loops below index mStrArrDataDisplayAllInfo by check list position, so the two sizes
        // must match.
        if (sizeCheckList != sizeAllInfo) {
            log("sizeAllInfo != sizeCheckList, error");
            onUpdateOptStatusView(true, "Config data mismatch");
            return;
        }

        {
            int i = 0;


            for (i = 0; i < sizeCheckList; i++) {
                CheckBox mCurrentOptionCheck = (CheckBox) mListCheck.get(i);

                if (mCurrentOptionCheck.isChecked()) {
                    break;
                }
            }

            if (sizeCheckList == i) {
                log("not find");
                onUpdateOptStatusView(true, "Pls select one item at least");
                return;
            }
        }

        // Removes keys the check list does not know, e.g. "X;BASIC_SUB_STATUS" becomes
        // "BASIC_SUB_STATUS".
        if ((strArrNewDataDisplayPrefInfo != null) && (mStrArrDataDisplayAllInfo != null)) {
            int row = 0;

            for (row = 0; row < sizeNewPreInfo; row++) {
                int item = 0;

                for (item = 0; item < sizeCheckList; item++) {

                    if (strArrNewDataDisplayPrefInfo[row].equals(mStrArrDataDisplayAllInfo[item])) {
                        break;
                    }

                }

                if (item == sizeCheckList) {
                    log("not find strArrNewDataDisplayPrefInfo[" + row + "]: " + strArrNewDataDisplayPrefInfo[row]);
                    mStrNewDataDisplayPrefInfo = ModemUtils.removeStringBySplit(mStrNewDataDisplayPrefInfo, strArrNewDataDisplayPrefInfo[row], ";");
                }
            }
        }

        mStrCurDataDisplayPrefName = mStrEditInDialog;
        log("mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);
        log("mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo);

        mStrCurDataDisplayPrefName = mStrCurDataDisplayPrefName.trim();
        mStrNewDataDisplayPrefInfo = mStrNewDataDisplayPrefInfo.trim();

        // The map may still hold a deleted name under this key, which this put overwrites.
        mMapDataDisplayPref.put(
                mStrCurDataDisplayPrefName,
                mStrNewDataDisplayPrefInfo);

        if (onUpdateArrDataDisplayOftenUsed(true)) {
            onUpdateOptStatusView(false, getString(2131296815));
        }
    }

    /**
     * Overwrites the current group's entry with the working list and keeps the name; both strings
     * must be non-empty. The forced update redraws the spinner even when the name is already
     * first.
     */
    private void onDataDisplayPrefItemSave() {
        log("onDataDisplayPrefItemSave, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName
                + ", mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo);

        if ((null == mStrNewDataDisplayPrefInfo) ||
            ("".equals(mStrNewDataDisplayPrefInfo))) {
            log("mStrNewDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "Data is invalid");
            return;
        }

        if ((null == mStrCurDataDisplayPrefName) ||
            ("".equals(mStrCurDataDisplayPrefName))) {
            log("mStrCurDataDisplayPrefName is null");
            onUpdateOptStatusView(true, "Pref data name is invalid");
            return;
        }

        mStrCurDataDisplayPrefName = mStrCurDataDisplayPrefName.trim();
        mStrNewDataDisplayPrefInfo = mStrNewDataDisplayPrefInfo.trim();

        mMapDataDisplayPref.put(
                mStrCurDataDisplayPrefName,
                mStrNewDataDisplayPrefInfo);

        if (onUpdateArrDataDisplayOftenUsed(true)) {
            onUpdateOptStatusView(false, getString(2131296815));
        }
    }

    /**
     * Configuration mode only. Clears every box, then checks the box of each key of the saved
     * current group, walking the group from its last key to its first. Each change fires
     * onCheckState, so with front insertion the working list rebuilds in the group's order: for a
     * group "A;B" of known keys B is checked first, then A, giving "A;B". Returns false on any key
     * without a box, a size mismatch or an invalid group.
     */
    private boolean onCheckAndShowCurPrefItemInCheckList() {
        log("onCheckAndShowCurPrefItemInCheckList, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName
                + ", mModemDataCfg = " + mModemDataCfg);

        int sizePrefInfo = 0;
        int sizeAllInfo = 0;
        int sizeCheckList = 0;
        String[] strArrDataDisplayPrefInfo = null;
        CheckBox mCheckView = null;
        boolean result = true;
        int notFoundCount = 0;
        Object cur = null;
        ArrayList<Object> mListStrPrefInfo = new ArrayList<Object>();

        if (DATA_CFG_IDLE == mModemDataCfg) {
            log("mModemDataCfg is DATA_CFG_IDLE, do nothing");
            return true;
        }


        if (null == mStrArrDataDisplayAllInfo) {
            log("mStrArrDataDisplayAllInfo is null");
            onUpdateOptStatusView(true, "No data to show");
            return false;
        }

        sizeAllInfo = mStrArrDataDisplayAllInfo.length;
        sizeCheckList = mListCheck.size();
        log("sizeAllInfo = " + sizeAllInfo + ", sizeCheckList = " + sizeCheckList);

        if (sizeAllInfo != sizeCheckList) {
            log("sizeAllInfo != sizeCheckList, error");
            onUpdateOptStatusView(true, "Config data mismatch");
            return false;
        }

        {
            int i = 0;


            // Unchecking a box that was checked fires onCheckState and removes its key from the
            // working list.
            for (i = 0; i < sizeCheckList; i++) {
                CheckBox mCurrentOptionCheck = (CheckBox) mListCheck.get(i);
                mCurrentOptionCheck.setChecked(false);
            }
        }



        strArrDataDisplayPrefInfo = ModemUtils.getStrArrayBySplitWithoutSpace(onGetCurDataDisplayPrefInfo(), ";");

        if (null == strArrDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
            return false;
        }

        sizePrefInfo = strArrDataDisplayPrefInfo.length;
        log("sizePrefInfo = " + sizePrefInfo);

        {
            int row = 0;

            for (row = sizePrefInfo - 1; row >= 0; row--) {
                {
                    int item = 0;
                    log("strArrDataDisplayPrefInfo[" + row + "] = " + strArrDataDisplayPrefInfo[row]);

                    for (item = 0; item < sizeAllInfo; item++) {
                        log("mStrArrDataDisplayAllInfo[" + item + "] = " + mStrArrDataDisplayAllInfo[item]);

                        if (strArrDataDisplayPrefInfo[row].equals(mStrArrDataDisplayAllInfo[item])) {
                            log("find the pref item");
                            mCheckView = (CheckBox) mListCheck.get(item);
                            mCheckView.setChecked(true);
                            break;
                        }

                    }

                    // A key with no box joins the running list and the status is rewritten with
                    // the count and every missing key so far, e.g. "2 data items not found:" then
                    // each key on its own line.
                    if (item == sizeAllInfo) {

                        if (item == sizeAllInfo) {
                            String strShow = "";
                            StringBuilder sb = new StringBuilder();
                            notFoundCount++;
                            cur = strArrDataDisplayPrefInfo[row];
                            mListStrPrefInfo.add(cur);

                            for (int j = 0; j < mListStrPrefInfo.size(); j++) {
                                sb.append("\n").append((String) mListStrPrefInfo.get(j));
                            }

                            strShow = sb.toString();
                            onUpdateOptStatusView(true, notFoundCount + " data items not found:" + strShow);
                            result = false;

                        }
                    }
                }
            }

            return result;
        }
    }

    /**
     * Adds a header row with the key count and a close button that only hides the header, then one
     * row per known key holding a check box labelled with the key. The label is what
     * onUpdateNewDataDisplayPrefInfo writes into the working list, so labels must equal keys.
     */
    private boolean onDrawCheckListView() {
        log("onDrawCheckListView");

        LinearLayout.LayoutParams mLayoutParams = null;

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

        final int count = mStrArrDataDisplayAllInfo.length;
        log("count = " + count);


        mCfgLayout1 = new LinearLayout(mContext);
        mCfgLayout1.setBackgroundColor(Color.parseColor(COLOR_BG_CFG));

        {

            TextView mTextCnt = new TextView(mContext);
            mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mLayoutParams.weight = 1;
            mTextCnt.setLayoutParams(mLayoutParams);
            mTextCnt.setText("Count: " + count);
            mCfgLayout1.addView(mTextCnt);
        }


        {
            Button mCfgBtn = null;
            mCfgBtn = new Button(mContext);
            mCfgBtn.setText(getString(2131296641));

            mCfgBtn.setOnClickListener(new OnClickListener() {
                @ /** Called when o button is clicked. */
                Override
                public void onClick(View v) {
                    mCfgLayout1.setVisibility(View.GONE);
                }
            });

            mCfgLayout1.addView(mCfgBtn);
        }

        mLayoutMain.addView(mCfgLayout1);

        for (int i = 0; i < count; i++) {
            String strInfo = mStrArrDataDisplayAllInfo[i];
            log("mStrArrDataDisplayAllInfo[" + i + "] = " + strInfo);
            // An empty key aborts the draw and returns false, leaving the rows added so far in
            // place.
            strInfo = strInfo.trim();

            if ((null == strInfo) ||
                ((null != strInfo) && (strInfo.isEmpty()))) {
                log("invalid mStrArrDataDisplayAllInfo[" + i + "] = " + strInfo);
                return false;
            }


            LinearLayout infoPartLayot = null;
            infoPartLayot = new LinearLayout(mContext);
            infoPartLayot.setBackgroundColor(Color.parseColor(COLOR_BG_CFG));
            infoPartLayot.setOrientation(LinearLayout.HORIZONTAL);
            mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Row height is set in pixels.
            mLayoutParams.height = 120;
            infoPartLayot.setLayoutParams(mLayoutParams);



            // The static mCheckView is only a temporary here; the listener uses buttonView, so
            // each row reports its own box.
            mCheckView = new CheckBox(mContext);
            mListCheckState.add(Integer.valueOf(0));
            mListCheck.add(mCheckView);

            mCheckView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @
                Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onCheckState((CheckBox) buttonView, isChecked);
                }
            });

            mCheckView.setText(strInfo);
            infoPartLayot.addView(mCheckView);

            mListLayout.add(infoPartLayot);
            // onAddView finds the row just appended and adds it with its stored state.
            onAddView(infoPartLayot);
        }

        return true;
    }

    /**
     * Button row order: all, none, invert, a weight-1 spacer that pushes the rest right, recover,
     * new, delete, save. The check list follows below.
     */
    public boolean onDrawCfgView() {
        log("onDrawCfgView");

        if (null == mLayoutMain) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "The main view not init");
            return false;
        }

        LinearLayout.LayoutParams mLayoutParams = null;

        mCfgLayout = new LinearLayout(mContext);
        mCfgLayout.setBackgroundColor(Color.parseColor(COLOR_BG_CFG));
        {
            Button mCfgBtn = null;
            mCfgBtn = new Button(mContext);
            mCfgBtn.setText(getString(2131296840));

            // The select buttons only toggle boxes; their effect on the working list comes through
            // each box's listener.
            mCfgBtn.setOnClickListener(new OnClickListener() {
                @
                Override
                public void onClick(View v) {
                    onSelectCheckListAll();
                }
            });

            mCfgLayout.addView(mCfgBtn);
        }

        {
            Button mCfgBtn = null;
            mCfgBtn = new Button(mContext);
            mCfgBtn.setText(getString(2131296844));

            mCfgBtn.setOnClickListener(new OnClickListener() {
                @
                Override
                public void onClick(View v) {
                    onSelectCheckListNone();
                }
            });

            mCfgLayout.addView(mCfgBtn);
        }

        {
            Button mCfgBtn = null;
            mCfgBtn = new Button(mContext);
            mCfgBtn.setText(getString(2131296845));

            mCfgBtn.setOnClickListener(new OnClickListener() {
                @
                Override
                public void onClick(View v) {
                    onSelectCheckListOpposite();
                }
            });

            mCfgLayout.addView(mCfgBtn);
        }

        TextView space = new TextView(mContext);
        mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLayoutParams.weight = 1;
        space.setLayoutParams(mLayoutParams);
        mCfgLayout.addView(space);

        {
            Button mCfgBtn = null;
            mCfgBtn = new Button(mContext);
            mCfgBtn.setText(getString(2131296676));

            mCfgBtn.setOnClickListener(new OnClickListener() {
                @ /** Called when o button is clicked. */
                Override
                public void onClick(View v) {
                    // Restore runs in onDataDisplayPrefItemRecovery through the handler.
                    onSendMsg(EVENT_RECOVERY_PREF_GROUP);
                }
            });

            mCfgLayout.addView(mCfgBtn);
        }

        {
            Button mCfgBtn = null;
            mCfgBtn = new Button(mContext);
            mCfgBtn.setText(getString(2131296677));

            mCfgBtn.setOnClickListener(new OnClickListener() {
                @ /** Called when o button is clicked. */
                Override
                public void onClick(View v) {
                    // On OK the dialog stores the typed name in mStrEditInDialog, then queues the
                    // new-group step.
                    showCheckDialog(
                            "CheckDialog",
                            "Please input the data name",
                            CHECK_DIALOG_TYPE_EDIT_SEND_MSG,
                            EVENT_DATA_DISPLAY_PREF_ITEM_NEW,
                            null);
                }
            });

            mCfgLayout.addView(mCfgBtn);
        }

        {
            Button mCfgBtn = null;
            mCfgBtn = new Button(mContext);
            mCfgBtn.setText(getString(2131296679));

            mCfgBtn.setOnClickListener(new OnClickListener() {
                @ /** Called when o button is clicked. */
                Override
                public void onClick(View v) {
                    // Delete acts on the front name of the list, the current group.
                    onSendMsg(EVENT_DATA_DISPLAY_PREF_ITEM_DEL);
                }
            });

            mCfgLayout.addView(mCfgBtn);
        }

        {
            Button mCfgBtn = null;
            mCfgBtn = new Button(mContext);
            mCfgBtn.setText(getString(R.string.data_display_pref_save));

            mCfgBtn.setOnClickListener(new PrefDialogClickListener(this));

            mCfgLayout.addView(mCfgBtn);
        }

        mLayoutMain.addView(mCfgLayout);

        // Check rows go below the button row.
        if (false == onDrawCheckListView()) {
            log("onDrawCheckListView fail");
            return false;
        }

        return true;
    }

    /**
     * A new data view is made on every rebuild, so the font size is reapplied from mTypefaceNum to
     * keep the zoom level.
     */
    public boolean onDrawDataView() {
        log("onDrawDataView");

        if (null == mLayoutMain) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "The main view not init");
            return false;
        }


        mDataLayout = new LinearLayout(mContext);
        mDataLayout.setBackgroundColor(Color.parseColor(COLOR_BG_DATA));

        {
            mDataTxt = new TextView(mContext);
            mDataLayout.addView(mDataTxt);
        }

        mLayoutMain.addView(mDataLayout);

        // Monospace keeps the fixed-width String.format columns of the cell tables aligned.
        mDataTxt.setTypeface(Typeface.MONOSPACE);

        mDataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTypefaceNum);

        return true;
    }

    /**
     * Removes every view this class added to mLayoutMain and forgets them. Rows are removed by
     * mListCheck's size, relying on mListLayout having the same length. Returns true whenever
     * mLayoutMain exists.
     */
    public boolean onClearCfgDataView() {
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

        {
            final int count = mListCheck.size();
            int i = 0;

            for (i = 0; i < count; i++) {
                mLayoutMain.removeView(
                        (View) mListLayout.get(i));
            }

            mListCheck.clear();
            mListLayout.clear();
            mListCheckState.clear();
        }

        if ((null != mDataLayout) && (null != mDataTxt)) {
            mLayoutMain.removeView(mDataLayout);
        }

        mDataLayout = null;
        mDataTxt = null;

        // The last toggled box belonged to the removed rows.
        mCurOptCheck = null;

        return true;
    }

    /**
     * Starts this activity when the debug screen cust type property is KR.
     */
    public static void startDebugSCreenActivity(Context context) {
        String cust = "";

        Intent intent = new Intent(Intent.ACTION_MAIN);

        OemHookAgent mMtbHookAgent = OemHookAgent.getHook();

        if (null == mMtbHookAgent) {
            log("startDeBugScreenActivity, hook is null");
            return;
        }

        // get debug screen cust type from property
        cust = mMtbHookAgent.onHookPropGetSync(PROP_DEBUG_SCREEN_CUST_TYPE, PROP_DEBUG_SCREEN_CUST_TYPE_NULL);

        log("startDebugSCreenActivity, context = " + context + ", cust = " + cust);

        // Only the exact value "KR" launches; the hook default "NULL" and any other value do
        // nothing.
        if (PROP_DEBUG_SCREEN_CUST_TYPE_KR.equals(cust)) {
            log("PROP_DEBUG_SCREEN_CUST_TYPE_KR");
            intent.putExtra(ACTIVITY_PARAM_CUST, PROP_DEBUG_SCREEN_CUST_TYPE_KR);
            intent.setClass(context, MtbMtkDataDisplayActivity.class);
            // The platform requires NEW_TASK when an activity is started from a context that is
            // not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            log("not cust, do nothing");
        }
    }

    /**
     * Makes the status, group and option bars visible; each is null-checked since it may not have
     * been looked up yet.
     */
    private void onShowOptView() {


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
     * Empties the name list and parses the ACTIVITY_PARAM_STR extra into the group map and name
     * list, ',' separated. A launch without the extra passes null on to the parser.
     */
    private void onInitPrefGroupInfo() {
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

        String strArrDataDisplayPref = getIntent().getStringExtra(ACTIVITY_PARAM_STR);
        onShowOptView();

        strArrDataDisplayPref = getIntent().getStringExtra(ACTIVITY_PARAM_STR);
        log("ACTIVITY_PARAM_STR: " + strArrDataDisplayPref);

        ModemUtils.getMapAndListByString(strArrDataDisplayPref, mMapDataDisplayPref, mListStrDataDisplayPrefName, ",");
    }



    /**
     * Makes the first listed name current. An empty list is first filled from the map keys in
     * HashMap order, so with several groups the first choice is not fixed. If it is still empty
     * the current name is left as it was.
     */
    private void onInitArrDataDisplayOftenUsed() {
        log("onInitArrDataDisplayOftenUsed, mPrefDataDisplayListMaxNum = " + mPrefDataDisplayListMaxNum);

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


            for (String key : (Set < String > ) (mMapDataDisplayPref.keySet())) {
                String strName = (String) mMapDataDisplayPref.get(key);
                log("key: " + key);
                log("strName: " + strName);

                if ((null == strName) ||
                    (null == key)) {
                    continue;
                } else {
                    strName = strName.trim();
                    mListStrDataDisplayPrefName.add(key);
                }
            }

            prefListSize = mListStrDataDisplayPrefName.size();
            log("map prefListSize: " + prefListSize);

            if (prefListSize <= 0) {
                log("default map is empty, will do nothing");
                return;
            }
        }

        mStrCurDataDisplayPrefName = (String) mListStrDataDisplayPrefName.get(0);
    }


    /**
     * Static helper usable without an instance: returns the stored group string, or null when the
     * context, the preferences or the key are missing. As a side effect it sets
     * PROP_DEBUG_SCREEN_BACKGROUND_TYPE to "NULL" through the hook, or shows a toast when there is
     * no hook.
     */
    public static String onGetDataDisplayPrefGroupDataBase(Context cnt) {
        String strArrGroup = null;

        if (null == cnt) {
            log("onGetDataDisplayPrefGroupDataBase, cnt is null");
            return null;
        }

        SharedPreferences sharedPreferences = ModemUtils.modemGetSharedPreferences(cnt, SP_PREF_DATA_DISPLAY_TBL);

        if (null == sharedPreferences) {
            log("onGetDataDisplayPrefGroupDataBase, sp is null");
            return null;
        }

        sharedPreferences.edit();
        strArrGroup = sharedPreferences.getString(BC_PARA_DATA_DISPLAY_PREF_UPDATE, null);

        OemHookAgent mMtbHookAgent = OemHookAgent.getHook();

        if (null != mMtbHookAgent) {
            mMtbHookAgent.onHookPropSetSync(PROP_DEBUG_SCREEN_BACKGROUND_TYPE, "NULL");
        } else {
            log("hook is null");
            ModemUtils.showToast(cnt, "hook is not init");
        }

        log("onGetDataDisplayPrefGroupDataBase, strArrGroup: " + strArrGroup);
        return strArrGroup;
    }

    /******** common **********************************************/
    final boolean onUpdateArrDataDisplayOftenUsed(boolean isForcedUpdate) {
        // Moves the current name to the front of the list, adding it if new, trims the list to the
        // cap, rebuilds the spinner and in DOING mode re-syncs the boxes. With [A,B,C]: current B
        // gives [B,A,C] and a redraw; current D gives [D,A,B,C]; current A, not forced, returns
        // false with no redraw. An empty list, which hides the spinner, or an empty name returns
        // true early.
        log("onUpdateArrDataDisplayOftenUsed, mStrCurDataDisplayPrefName: " + mStrCurDataDisplayPrefName
                + ", forceUpdate: " + isForcedUpdate);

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

        // An empty list hides the spinner but still counts as success.
        if ((null == mListStrDataDisplayPrefName) || (mListStrDataDisplayPrefName.size() == 0)) {
            log("data is empty, will set INVISIBLE and clear database");
            mSpnerDataDisplayPref.setVisibility(View.INVISIBLE);
            onUpdateOptStatusView(false, "Data config is empty");
            return true;
        }

        if ((null == mStrCurDataDisplayPrefName) ||
            ("".equals(mStrCurDataDisplayPrefName))) {
            log("mStrCurDataDisplayPrefName is empty");
            return true;
        }

        log("old cnt: " + mListStrDataDisplayPrefName.size());
        mStrCurDataDisplayPrefName = mStrCurDataDisplayPrefName.trim();

        // position of the current name in the old list, -1 when it is new
        int i = 0;
        {

            // The iterator removes the name at its old position so re-adding it at 0 leaves no
            // duplicate; i ends at that position, or -1 when not found.
            boolean isFound = false;
            Iterator <String> iterator = mListStrDataDisplayPrefName.iterator();

            while (iterator.hasNext()) {

                if (iterator.next().equals(mStrCurDataDisplayPrefName)) {
                    iterator.remove();
                    isFound = true;
                    break;
                }

                i++;
            }


            if (true == isFound) {
                log("update mSpnerDataDisplayPref view, i = " + i);
            } else {
                i = -1;
            }
        }

        mListStrDataDisplayPrefName.add(0, mStrCurDataDisplayPrefName);

        final int size = mListStrDataDisplayPrefName.size();
        log("new cnt: " + size);

        {
            int j = 0;

            for (j = 0; j < size; j++) {
                log("mListStrDataDisplayPrefName[" + j + "] = " + mListStrDataDisplayPrefName.get(j));
            }
        }

        // 0 means the name was already first.
        if (0 == i) {

            if (false == isForcedUpdate) {
                log("sequence no change, wont update");
                return false;
            } else {
                log("sequence no change, but will force to update");
            }
        } else if (i > 0) {
            log("no new pref name, will only update sequence");
        } else if (-1 == i) {
            log("find new pref name, will add it and update sequence");
        }

        // size counts the list after the insert, so one new name over a full list exceeds the cap.
        if ((size > mPrefDataDisplayListMaxNum) && (size > 0)) {
            int newSize = size;
            log("pref count can not > " + mPrefDataDisplayListMaxNum + ", will set it to " + mPrefDataDisplayListMaxNum);
            newSize = mPrefDataDisplayListMaxNum;
            ModemUtils.removeStringListAt(mListStrDataDisplayPrefName, newSize - 1);
        }

        if (size <= 0) {
            log("pref count can not <= 0, wont update");
            return false;
        }

        onDrawDataDisplayPrefGroupView();

        // In IDLE mode this is true; in DOING mode it reports whether every key of the group had a
        // box.
        return onCheckAndShowCurPrefItemInCheckList();
    }


    /**
     * Rebuilds the adapter from the name list and selects position 0, the current name.
     */
    private void onDrawDataDisplayPrefGroupView() {
        log("onDrawDataDisplayPrefGroupView, mListStrDataDisplayPrefName: "
                + mListStrDataDisplayPrefName);

        if (null == mListStrDataDisplayPrefName) {
            log("mListStrDataDisplayPrefName is null");
            return;
        }

        // Spinner for data display group select
        SpinnerAdapter adapter =
                new SpinnerAdapter(
                        this,
                        2131230754,
                        (String[]) mListStrDataDisplayPrefName.toArray(
                                new String[mListStrDataDisplayPrefName.size()])
                        );
        mSpnerDataDisplayPref.setAdapter(adapter);
        mSpnerDataDisplayPref.setSelection(0, true);
    }


    /**
     * Reads and validates the interval box: only numbers in [1, 60] are stored in mTimeInterval,
     * so "5" gives 5 s while "0" or "61" shows an out-of-range status and returns false. With auto
     * update off it returns true without reading the box.
     */
    private boolean onAutoUpdateTimeInterval() {
        log("onAutoUpdateTimeInterval, mIsUpdateAuto = " + mIsUpdateAuto + ", mTimeInterval = " + mTimeInterval);

        if (false == mIsUpdateAuto) {
            log("Auto updating is closed");
            return true;
        }


        EditText mEditTime = (EditText) findViewById(R.id.edt_time_interval);
        String strTimes = mEditTime.getText().toString();
        log("strTimes = " + strTimes);

        if (false == ModemUtils.isNumber(strTimes)) {
            onUpdateOptStatusView(true, "The time interval must be a number");
            return false;
        }

        try {
            int timeInterval = Integer.parseInt(strTimes);
            log("timeInterval = " + timeInterval);

            if ((timeInterval < TIME_INTERVAL_MIN_S) ||
                (timeInterval > TIME_INTERVAL_MAX_S)) {
                onUpdateOptStatusView(true, "The time interval is out of range, should be int [1, 60]");
                return false;
            }

            mTimeInterval = timeInterval;
            return true;
        } catch (Exception e) {
            log("onAutoUpdateTimeInterval, Exception: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Auto updating time interval is invalid");
            return false;
        }
    }

    /**
     * One thread at a time; the field is static, so a thread started by another instance also
     * blocks this. An invalid interval unchecks the box, whose listener then runs
     * onStopDataAutoUpdate, finds no thread and shows the stopped status.
     */
    final void onStartDataAutoUpdate() {
        log("onStartDataAutoUpdate");

        if (null != mDataAutoUpdateThread) {
            onUpdateOptStatusView(true, "The data updating thread is running!");
            return;
        }


        if (false == onAutoUpdateTimeInterval()) {
            log("onAutoUpdateTimeInterval failed");
            CheckBox mChxUpdateAuto = (CheckBox) findViewById(R.id.chkx_update_data_auto);
            mChxUpdateAuto.setChecked(false);
            return;
        }

        // The thread gets mHandler and the interval in seconds.
        mDataAutoUpdateThread = new DataUpdating(mContext, mHandler, mTimeInterval);
        mDataAutoUpdateThread.start(); // start thread now
    }

    final void onStopDataAutoUpdate() {
        log("onStopDataAutoUpdate");

        if (null == mDataAutoUpdateThread) {
            onUpdateOptStatusView(true, "The data updating thread is stopped");
            return;
        }

        try {
            // mExit is the only stop signal. The field is cleared only after join returns, so if
            // join throws the reference stays and a later start reports the thread as running.
            mDataAutoUpdateThread.mExit = true;

            // The thread is never interrupted, but it checks mExit every 100 ms of its sleep, so
            // join blocks the calling (UI) thread for at most about 100 ms.
            mDataAutoUpdateThread.join();

            mDataAutoUpdateThread = null;
        } catch (Exception e) {
            log("onStopHotSwap, Exception: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Error Happen");
        }
    }

    private void onResetOptView() {
        log("onResetOptView");

        // Drops the thread reference without signalling or joining it.
        mDataAutoUpdateThread = null;

        Button mBtnUpdate = (Button) findViewById(R.id.btn_update_data_manual);
        mBtnUpdate.setEnabled(true);

        EditText mEditTime = (EditText) findViewById(R.id.edt_time_interval);
        mEditTime.setEnabled(true);

        onUpdateOptStatusView(false, getString(2131296668));
    }

    /**
     * Disables manual update and the interval box, then shows a status.
     */
    private void onDisableOptView() {
        log("onDisableOptView");

        Button mBtnUpdate = (Button) findViewById(R.id.btn_update_data_manual);
        mBtnUpdate.setEnabled(false);

        EditText mEditTime = (EditText) findViewById(R.id.edt_time_interval);
        mEditTime.setEnabled(false);

        onUpdateOptStatusView(false, getString(2131296667));
    }

    /**
     * Toggles configuration mode. Entering seeds the working list from the current group; leaving
     * discards unsaved edits and queues a fetch and a redraw for the saved group. If the rebuild
     * fails the mode is flipped back.
     */
    final void onConfigDataToShow() {
        String strBtnSubTitle = "";
        String strBtnOptStrStatus = "";

        log("onConfigDataToShow, mModemDataCfg = " + mModemDataCfg);

        if (DATA_CFG_IDLE == mModemDataCfg) {
            mModemDataCfg = DATA_CFG_DOING;
            onInitNewDataDisplayPrefInfo();
        } else {
            mModemDataCfg = DATA_CFG_IDLE;
        }

        if (false == onUpdateMainView()) {
            log("onUpdateMainView fail");
            // toggle back to the previous state
            mModemDataCfg++;
            // After the increment, IDLE 0 became 1 (DOING) and DOING 1 became 2, which this resets
            // to 0 (IDLE).
            if (DATA_CFG_DOING < mModemDataCfg) {
                mModemDataCfg = DATA_CFG_IDLE;
            }

            return;
        } else {

            if (DATA_CFG_DOING == mModemDataCfg) {
                strBtnSubTitle = getString(2131296757);
                strBtnOptStrStatus = getString(2131296768);
            } else {
                strBtnSubTitle = getString(2131296675);
                strBtnOptStrStatus = getString(2131296708);
                onSendMsg(EVENT_UPDATE_DATA);
                onSendMsg(EVENT_UPDATE_DATA_VIEW);
            }

            Button mBtnConfig = (Button) findViewById(R.id.btn_config);
            mBtnConfig.setText(strBtnSubTitle);
            onUpdateOptStatusView(false, strBtnOptStrStatus);
            // Checks the boxes of the saved group; in IDLE mode it returns at once.
            onCheckAndShowCurPrefItemInCheckList();
        }
    }


    public void onTypefaceAdd() {
        log("onTypefaceAdd");

        if (null == mDataTxt) {
            log("mDataTxt is null");
            onUpdateOptStatusView(true, "Data view not init");
            return;
        }

        // From the initial 11, seven presses reach 18 and the eighth shows the max status.
        if (mTypefaceNum < TYPEFACE_MAX) {
            mTypefaceNum++;
            mDataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTypefaceNum);
            onUpdateOptStatusView(false, getString(2131296815));
        } else {
            onUpdateOptStatusView(true, "Reach the max value");
        }
    }

    public void onTypefaceReduce() {
        log("onTypefaceReduce");

        if (null == mDataTxt) {
            log("mDataTxt is null");
            onUpdateOptStatusView(true, "Data view not init");
            return;
        }

        // Lower bound is 1 sp.
        if (mTypefaceNum > TYPEFACE_MIN) {
            mTypefaceNum--;
            mDataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTypefaceNum);
            onUpdateOptStatusView(false, getString(2131296815));
        } else {
            onUpdateOptStatusView(true, "Reach the min value");
        }
    }

    final void onUpdataDataByManual() {
        log("onUpdataDataByManual");


        // Before setup the manual button only shows a status.
        if (DATA_VIEW_DONE != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(2131296912));
            return;
        }

        onSendMsg(EVENT_UPDATE_DATA);
    }

    /**
     * One fetch pass, then a final redraw. Common info runs first, so the internet address in slot
     * 0's buffer is fresh; static info runs last and writes the VoLTE flag, IMS address and,
     * through the cell list, the network type, so basic status and the NR/LTE choice of this pass
     * use those values from the previous pass or a cell info event.
     */
    private void onUpdataData() {
        tmpLog1("onUpdataData");


        if (DATA_VIEW_DONE != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(2131296912));
            return;
        }

        if (mViewPausing) {
            tmpLog1("modem main view pause, onUpdataData do nothing");
            return;
        }
        /* common info first */
        onUpdateCommonInfo();
        onUpdateLteNrInfo();
        onUpdateBasicSubStatusInfo();
        onUpdatePhoneStaticInfo();

        onSendMsg(EVENT_UPDATE_DATA_VIEW);
    }

    /**
     * A fetch preceded by re-registering cell info events and the SIM receiver; it runs on resume,
     * on subscription changes and after each check box toggle.
     */
    private void onForceUpdataData() {
        log("onForceUpdataData");

        if (DATA_VIEW_DONE != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(2131296912));
            return;
        }

        if (mViewPausing) {
            log("modem main view pause, onForceUpdataData do nothing");
            return;
        }

        if (null != mTelephonyManager) {
            log("Not support setCellInfoListRateDisabled");
        }

        // Re-registration reads the current key list and mSubIndexMask, so events follow the
        // latest configuration.
        registerPhoneDynamicInfo();

        registerBcReceiver();

        onUpdataData();
    }

    /**
     * Renders the current key list in order from mMapDataDisplayAllValue as HTML, each key as a
     * large colored title followed by its text. The same HTML also goes to the floating view.
     */
    private void onUpdataDataView() {
        tmpLog1("onUpdataDataView");


        if (DATA_VIEW_DONE != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(2131296912));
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
        // In DOING mode this is the working list, so unsaved edits are previewed.
        String[] strArrCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        int sizePrefInfo = 0;

        if (null == strArrCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            sizePrefInfo = strArrCurDataDisplayPrefInfo.length;
        }

        tmpLog("sizePrefInfo = " + sizePrefInfo);

        {

            int row = 0;
            String strDataShow = "";
            String strDataInfo = "";
            String strDataValue = "";


            for (row = 0; row < sizePrefInfo; row++) {
                strDataInfo = strArrCurDataDisplayPrefInfo[row];
                strDataValue = (String) mMapDataDisplayAllValue.get(strDataInfo);

                tmpLog("strArrDataDisplayPrefInfo[" + row + "] = " + strArrCurDataDisplayPrefInfo[row]);
                tmpLog("strDataInfo = " + strDataInfo);

                tmpLog("strDataValue = \n" + strDataValue);

                {

                    int i = 0;
                    // An item is skipped when the no-show text occurs at least mNumPhones times in
                    // its merged text. Two phones on SUB_ALL: one slot without NR gives 1 and the
                    // item shows with that slot's notice; both without NR gives 2 and it is
                    // hidden. With one slot of two selected the count is at most 1, so the item
                    // always shows.
                    int page = ModemUtils.countString(strDataValue, DATA_GROUP_NO_SHOW_FLAG);

                    tmpLog("This data show status, countStr = " + page + ", mNumPhones = " +
                            mNumPhones);

                    i = page;

                    // skip the item when no SUB has data for it
                    if (i >= mNumPhones) {
                        continue;
                    }
                }


                // The title and value get trailing newlines before HTML conversion, which
                // separates items in the view.
                strDataInfo = strDataInfo + ":\n";
                strDataValue = strDataValue + "\n\n";



                strDataInfo = ModemUtils.toHtmlFormat(strDataInfo);
                strDataValue = ModemUtils.toHtmlFormat(strDataValue);

                strDataShow += ModemUtils.toHtmlFormatBigAndColor(
                        strDataInfo, COLOR_TXT_INFO_NAME);
                strDataShow += strDataValue;
            }

            tmpLog("strDataShow: " + strDataShow);

            // In scene mode the item HTML is still built and sent to the floating view, but the
            // main view shows the scene text.
            if (DATA_TYPE_MODEM_INFO_POLL_UPDATE == mDataType) {
                mDataTxt.setText(Html.fromHtml(strDataShow));
            } else {
                mDataTxt.setText(Html.fromHtml(mStrSceneRecognition));
            }

            onUpdateFloatingView(strDataShow);
        }
    }

    /**
     * Status line showing the three counters.
     */
    private void onUpdataDataStatusView() {
        String strDataStatus = "";
        strDataStatus =
                "DataUpdate: " + mDataUpdateCount +
                ", DataUpdateForce: " + mDataUpdateForceCount +
                ", ViewUpdate: " + mDataViewUpdateCount;
        tmpLog1(strDataStatus);

        if (null != mDataStatusTxt) {
            mDataStatusTxt.setText(strDataStatus);
        }
    }

    /**
     * Nulls the selected slots' texts, republishes all seven per slot items and queues a redraw.
     * Cleared slots show "null" until the next fetch; common info is not per slot and stays.
     */
    final void onUpdatePhoneInfoForSubInactive() {
        log("onUpdatePhoneInfoForSubInactive, mSubIndexMask = " + mSubIndexMask + ", mNumPhones = " + mNumPhones);
        int i = SUB_0;

        if (SUB_ALL == mSubIndexMask) {


            for (i = SUB_0; i < mNumPhones; i++) {
                onClearPhoneInfo(i);
            }

        } else {
            onClearPhoneInfo(mSubIndexMask);
        }

        onSyncPhoneInfo();
        onSendMsg(EVENT_UPDATE_DATA_VIEW);
    }

    /**
     * Runs static item building for each selected slot and returns how many items were built in
     * total.
     */
    private int onUpdatePhoneStaticInfo() {
        tmpLog("onUpdatePhoneStaticInfo, mSubIndexMask = " + mSubIndexMask + ", mNumPhones = " + mNumPhones);
        int flag = 0;
        int i = SUB_0;


        if (DATA_VIEW_DONE != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(true, "Main view not init done");
            return flag;
        }

        if (SUB_ALL == mSubIndexMask) {


            for (i = SUB_0; i < mNumPhones; i++) {
                flag += onUpdatePhoneStaticInfo(mPhones[i], i);
            }

        } else {
            flag = onUpdatePhoneStaticInfo(
                    mPhones[mSubIndexMask],
                    mSubIndexMask);

        }

        return flag;
    }

    /**
     * Deregisters every slot first, then registers only the selected ones, so switching from
     * SUB_ALL to one slot stops events for the other.
     */
    private void registerPhoneDynamicInfo() {
        log("registerPhoneDynamicInfo, mSubIndexMask = " + mSubIndexMask + ", mNumPhones = " + mNumPhones);
        int i = SUB_0;


        if (DATA_VIEW_DONE != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(2131296912));
            return;
        }

        deregisterPhoneDynamicInfo();

        if (SUB_ALL == mSubIndexMask) {


            for (i = SUB_0; i < mNumPhones; i++) {
                registerPhoneDynamicInfo(
                        mPhones[i],
                        i);
                // The flag marks which phones deregisterPhoneDynamicInfo must visit later.
                mIsPhoneEventRegistered[i] = true;
            }

        } else {
            registerPhoneDynamicInfo(
                    mPhones[mSubIndexMask],
                    mSubIndexMask);
            mIsPhoneEventRegistered[mSubIndexMask] = true;
        }
    }

    /**
     * Walks all phones, not just the selected ones, and skips any not flagged as registered.
     */
    private void deregisterPhoneDynamicInfo() {
        log("deregisterPhoneDynamicInfo, mSubIndexMask = " + mSubIndexMask + ", mNumPhones = " + mNumPhones);
        int i = SUB_0;


        if (DATA_VIEW_DONE != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(2131296912));
            return;
        }

        for (i = SUB_0; i < mNumPhones; i++) {
            log("deregisterPhoneDynamicInfo, mIsPhoneEventRegistered[" + i + "] = " + mIsPhoneEventRegistered[i]);

            if (true == mIsPhoneEventRegistered[i]) {
                deregisterPhoneDynamicInfo(mPhones[i]);
                mIsPhoneEventRegistered[i] = false;
            }
        }
    }

    /**
     * Merges one item's per slot texts into the single value stored under its key. One phone: the
     * selected slot's text alone, or "null". SUB_ALL: each slot under a colored "--->SUBn:"
     * header, so two phones give a SUB0 block and then a SUB1 block. One slot of several: that
     * slot under its header. A null array stores null for the key.
     */
    private void onPutPhoneInfo(String[] stsArrPhone, String strInfo) {

        if (null == strInfo) {
            log("onPutPhoneInfo, strInfo is null");
            return;
        }


        if (null == stsArrPhone) {
            log("onPutPhoneInfo, strArrPhone is null");
            mMapDataDisplayAllValue.put(strInfo, null);
            return;
        }

        int i = SUB_0;
        String strTmp = "null";

        /********* Single SIM Mode ***************/
        if (1 == mNumPhones) {

            // With one phone mSubIndexMask is SUB_0, set in initPhoneStateInfoData.
            i = mSubIndexMask;

            if (null != stsArrPhone[i]) {
                strTmp = stsArrPhone[i];
            }
        } else
        /********* Dual SIM Mode ***************/
        if (SUB_ALL == mSubIndexMask)

        {

            // i is still SUB_0 here, so slot 0's header has no leading newline while later slots
            // get one.
            strTmp = ModemUtils.toHtmlFormatColor(
                    "--->SUB" + i + ":\n",
                    COLOR_TXT_SUB_NAME)
                    + ((null == stsArrPhone[i]) ? "null" : stsArrPhone[i]);

            for (i = SUB_1; i < mNumPhones; i++) {
                strTmp = strTmp + ModemUtils.toHtmlFormatColor(
                        "\n--->SUB" + i + ":\n",
                        COLOR_TXT_SUB_NAME)
                        + ((null == stsArrPhone[i]) ? "null" : stsArrPhone[i]);
            }
        } else {

            i = mSubIndexMask;

            strTmp = ModemUtils.toHtmlFormatColor(
                    "--->SUB" + i + ":\n",
                    COLOR_TXT_SUB_NAME)
                    + ((null == stsArrPhone[i]) ? "null" : stsArrPhone[i]);

        }

        mMapDataDisplayAllValue.put(strInfo, strTmp);

        tmpLog1("onPutPhoneInfo, mSubIndexMask = " +
                mSubIndexMask +
                ", mNumPhones = " +
                mNumPhones +
                ", name = " +
                strInfo + ":\n" +
                strTmp);
    }

    /**
     * Integer.MAX_VALUE is what the platform CellIdentity and CellSignalStrength getters return
     * for an unavailable field (CellInfo.UNAVAILABLE); it prints as an empty cell.
     */
    private final String getCellInfoDisplayString(int i) {
        return i != Integer.MAX_VALUE ? Integer.toString(i) : "";
    }

    /**
     * Long form for getters such as the NR cell id, whose unavailable value is Long.MAX_VALUE.
     */
    private final String getCellInfoDisplayString(long i) {
        return i != Long.MAX_VALUE ? Long.toString(i) : "";
    }

    /** Create a string containing the CDMA cell information. */
    private final String buildCdmaInfoString(CellInfoCdma ci) {
        CellIdentityCdma cidCdma = ci.getCellIdentity();
        CellSignalStrengthCdma ssCdma = ci.getCellSignalStrength();
        // Each %-w.ws pads and truncates to w characters so the monospace columns line up; "S  "
        // becomes "S " for the registered cell and "N " marks the others.
        return String.format("\n%-2.2s %-5.5s %-5.5s %-5.5s %-6.6s %-6.6s %-6.6s %-6.6s %-5.5s",
                ci.isRegistered() ? "S  " : "N  ",
                getCellInfoDisplayString(cidCdma.getSystemId()),
                getCellInfoDisplayString(cidCdma.getNetworkId()),
                getCellInfoDisplayString(cidCdma.getBasestationId()),
                getCellInfoDisplayString(ssCdma.getCdmaDbm()),
                getCellInfoDisplayString(ssCdma.getCdmaEcio()),
                getCellInfoDisplayString(ssCdma.getEvdoDbm()),
                getCellInfoDisplayString(ssCdma.getEvdoEcio()),
                getCellInfoDisplayString(ssCdma.getEvdoSnr()));
    }

    /** Create a string containing the GSM cell information. */
    private final String buildGsmInfoString(CellInfoGsm ci) {
        CellIdentityGsm cig = ci.getCellIdentity();
        CellSignalStrengthGsm ssg = ci.getCellSignalStrength();
        // Columns follow the GSM header in buildCellInfoString; the signal in dBm sits under RSSI.
        return String.format("\n%-2.2s %-3.3s %-3.3s %-5.5s %-5.5s %-6.6s %-4.4s %-4.4s",
                ci.isRegistered() ? "S  " : "N  ",
                getCellInfoDisplayString(cig.getMcc()),
                getCellInfoDisplayString(cig.getMnc()),
                getCellInfoDisplayString(cig.getLac()),
                getCellInfoDisplayString(cig.getCid()),
                getCellInfoDisplayString(cig.getArfcn()),
                getCellInfoDisplayString(cig.getBsic()),
                getCellInfoDisplayString(ssg.getDbm()));
    }

    /** Create a string containing the LTE cell information. */
    private final String buildLteInfoString(CellInfoLte ci) {
        CellIdentityLte cil = ci.getCellIdentity();
        CellSignalStrengthLte ssl = ci.getCellSignalStrength();
        // The cell id is formatted by ModemUtils.getEnbCellString and cut to 10 characters under
        // eNB/Cell; getDbm fills the RSRP column.
        return String.format("\n%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-6.6s %-4.4s %-4.4s %-4.4s %-2.2s",
                ci.isRegistered() ? "S  " : "N  ",
                getCellInfoDisplayString(cil.getMcc()),
                getCellInfoDisplayString(cil.getMnc()),
                getCellInfoDisplayString(cil.getTac()),
                ModemUtils.getEnbCellString(cil.getCi()),
                getCellInfoDisplayString(cil.getBandwidth()),
                getCellInfoDisplayString(cil.getEarfcn()),
                getCellInfoDisplayString(cil.getPci()),
                getCellInfoDisplayString(ssl.getDbm()),
                getCellInfoDisplayString(ssl.getRsrq()),
                getCellInfoDisplayString(ssl.getTimingAdvance()));
    }

    /** Create a string containing the WCDMA cell information. */
    private final String buildWcdmaInfoString(CellInfoWcdma ci) {
        CellIdentityWcdma ciw = ci.getCellIdentity();
        CellSignalStrengthWcdma ssw = ci.getCellSignalStrength();
        // Columns follow the WCDMA header; the signal in dBm sits under RSCP.
        return String.format("\n%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-4.4s %-4.4s",
                ci.isRegistered() ? "S  " : "N  ",
                getCellInfoDisplayString(ciw.getMcc()),
                getCellInfoDisplayString(ciw.getMnc()),
                getCellInfoDisplayString(ciw.getLac()),
                getCellInfoDisplayString(ciw.getCid()),
                getCellInfoDisplayString(ciw.getUarfcn()),
                getCellInfoDisplayString(ciw.getPsc()),
                getCellInfoDisplayString(ssw.getDbm()));
    }

    /** Create a string containing the NR cell information. */
    private final String buildNrInfoString(CellInfoNr ci) {
        // The casts are needed because CellInfoNr returns the general CellIdentity and
        // CellSignalStrength types.
        CellIdentityNr cin = (CellIdentityNr) ci.getCellIdentity();
        CellSignalStrengthNr ns = (CellSignalStrengthNr) ci.getCellSignalStrength();
        // Fits the LTE header: NCI under eNB/Cell, "NA" bandwidth, NRARFCN under EARFCN, dBm under
        // RSRP, SS-RSRP under RSRQ and "NA" timing advance. MCC and MNC are strings and print
        // "null" when absent.
        return String.format("\n%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-6.6s %-4.4s %-4.4s %-4.4s %-2.2s",
                ci.isRegistered() ? "S  " : "N  ",
                cin.getMccString(),
                cin.getMncString(),
                getCellInfoDisplayString(cin.getTac()),
                getCellInfoDisplayString(cin.getNci()),
                "NA",
                getCellInfoDisplayString(cin.getNrarfcn()),
                getCellInfoDisplayString(cin.getPci()),
                getCellInfoDisplayString(ns.getDbm()),
                getCellInfoDisplayString(ns.getSsRsrp()),
                "NA");
    }

    /**
     * Sorts the cells by technology, then prints each non-empty group under its own header in the
     * order NR, LTE, WCDMA, GSM, CDMA, setting the slot's network type for each. The last
     * non-empty group wins: a list with NR and LTE cells leaves "LTE", and the NR item then shows
     * the no-show text. A null list gives "unknown" and type "UNKNOWN"; an empty list gives "" and
     * leaves the type as it was.
     */
    private final String buildCellInfoString(List < CellInfo > info, int obj) {
        StringBuilder cdma = new StringBuilder();
        StringBuilder gsm = new StringBuilder();
        StringBuilder lte = new StringBuilder();
        StringBuilder nr = new StringBuilder();
        StringBuilder wcdma = new StringBuilder();
        String strInfo = new String();



        if (null != info) {
            for (CellInfo ci : info) {
                // Cell types not tested here add nothing.
                if (ci instanceof CellInfoLte) {
                    lte.append(buildLteInfoString((CellInfoLte) ci));
                } else if (ci instanceof CellInfoWcdma) {
                    wcdma.append(buildWcdmaInfoString((CellInfoWcdma) ci));
                } else if (ci instanceof CellInfoGsm) {
                    gsm.append(buildGsmInfoString((CellInfoGsm) ci));
                } else if (ci instanceof CellInfoCdma) {
                    cdma.append(buildCdmaInfoString((CellInfoCdma) ci));
                } else if (ci instanceof CellInfoNr) {
                    nr.append(buildNrInfoString((CellInfoNr) ci));
                }
            }



            if (nr.length() != 0) {
                mDataBufferCollect.mDataBuffer[obj].mNetworkType = "NR5G";
                strInfo += ModemUtils.toHtmlFormatColor(
                        String.format(
                                "NR5G\n" +
                                "%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-6.6s %-4.4s %-4.4s %-4.4s %-2.2s",
                                "T", "MCC", "MNC", "TAC", "eNB/Cell", "BW-KHz", "EARFCN",
                                "PCI",
                                "RSRP", "RSRQ", "TA"),
                        COLOR_TXT_SUB_NAME);
                strInfo += nr.toString();
                log("nrCells: " + strInfo);
            }



            if (lte.length() != 0) {
                mDataBufferCollect.mDataBuffer[obj].mNetworkType = "LTE";
                strInfo += ModemUtils.toHtmlFormatColor(
                        String.format(
                                "LTE\n" +
                                "%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-6.6s %-4.4s %-4.4s %-4.4s %-2.2s",
                                "T", "MCC", "MNC", "TAC", "eNB/Cell", "BW-KHz", "EARFCN",
                                "PCI",
                                "RSRP", "RSRQ", "TA"),
                        COLOR_TXT_SUB_NAME);
                strInfo += lte.toString();
            }



            if (wcdma.length() != 0) {
                mDataBufferCollect.mDataBuffer[obj].mNetworkType = "WCDMA";
                strInfo += ModemUtils.toHtmlFormatColor(
                        String.format(
                                "WCDMA\n" +
                                "%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-4.4s %-4.4s",
                                "T", "MCC", "MNC", "LAC", "CID", "UARFCN", "PSC", "RSCP"),
                        COLOR_TXT_SUB_NAME);
                strInfo += wcdma.toString();
            }



            if (gsm.length() != 0) {
                mDataBufferCollect.mDataBuffer[obj].mNetworkType = "GSM";
                strInfo += ModemUtils.toHtmlFormatColor(
                        String.format(
                                "GSM\n" +
                                "%-2.2s %-3.3s %-3.3s %-5.5s %-5.5s %-6.6s %-4.4s %-4.4s",
                                "T", "MCC", "MNC", "LAC", "CID", "ARFCN", "BSIC", "RSSI"),
                        COLOR_TXT_SUB_NAME);
                strInfo += gsm.toString();
            }



            if (cdma.length() != 0) {
                mDataBufferCollect.mDataBuffer[obj].mNetworkType = "CDMA/EVDO";
                strInfo += ModemUtils.toHtmlFormatColor(
                        String.format(
                                "CDMA/EVDO\n" +
                                "%-2.2s %-5.5s %-5.5s %-5.5s %-6.6s %-6.6s %-6.6s %-6.6s %-5.5s",
                                "T", "SID", "NID", "BSID", "C-RSSI", "C-ECIO",
                                "E-RSSI",
                                "E-ECIO", "E-SNR"),
                        COLOR_TXT_SUB_NAME);
                strInfo += cdma.toString();
            }
        } else {
            strInfo = "unknown";
            mDataBufferCollect.mDataBuffer[obj].mNetworkType = "UNKNOWN";
        }


        return strInfo.toString();
    }

    /**
     * userObj is the slot index given to registerForCellInfo; result is the new cell list for that
     * slot. Anything else only shows an error status.
     */
    private void onCellInfoChangeEvent(AsyncResult ar) {
        tmpLog1("onCellInfoChangeEvent, ar.userObj: " + ar.userObj + ", ar.result: " + ar.result);

        int obj = 0;

        if (DATA_VIEW_DONE != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(2131296912));
            return;
        }


        if (null == ar.userObj) {
            onUpdateOptStatusView(true, "obj is null");
            return;
        } else {
            obj = (Integer) ar.userObj;
        }


        if ((obj >= SUB_0) && (obj < mNumPhones)) {
            // The cast is unchecked; result is taken to be the List of CellInfo delivered for cell
            // info events.
            mStrCellInfo[obj] = buildCellInfoString((List <CellInfo>) ar.result, obj);
            onPutPhoneInfo(mStrCellInfo, PHONE_234G_INFO);
            onSendMsg(EVENT_UPDATE_DATA_VIEW);
        } else {
            onUpdateOptStatusView(true, "Receive unknown msg");
        }
    }

    /**
     * Refreshes the slot's VoLTE flag and IMS address in its buffer, then builds the slot's text
     * for each static, cell, service state or subscription key in the current key list,
     * republishing each item. Returns how many such keys were found.
     */
    private int onUpdatePhoneStaticInfo(Phone phone, int obj) {
        tmpLog1("onUpdatePhoneStaticInfo, phone = " + phone + ", obj = " + obj);
        int flag = 0;


        if (DATA_VIEW_DONE != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(2131296912));
            return flag;
        }
        if (obj > mNumPhones) {
            log("obj is invalid, can not > " + mNumPhones);
            return flag;
        }

        mDataBufferCollect.mDataBuffer[obj].mImsState =
                phone.isVolteEnabled();
        mDataBufferCollect.mDataBuffer[obj].mImsIpAddr = ModemUtils.getIpStringByApnType(phone, "ims");

        String[] strArrCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        int sizePrefInfo = 0;

        if (null == strArrCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            sizePrefInfo = strArrCurDataDisplayPrefInfo.length;
        }

        tmpLog1("sizePrefInfo = " + sizePrefInfo);


        int row = 0;
        // Reset every pass and rebuilt by appending; the map value changes only if
        // PHONE_STATIC_INFO is in the list.
        mStrPhoneStaticInfo[obj] = "";

        for (row = 0; row < sizePrefInfo; row++) {

            if (PHONE_STATIC_INFO.equals(strArrCurDataDisplayPrefInfo[row])) {
                SubscriptionInfo subInfo;
                int sub = phone.getSubId();
                int slotIdx = SubscriptionManager.getSlotIndex(sub);
                subInfo = mSubscriptionManager.getActiveSubscriptionInfo(sub);
                IccFileHandler iccidHdr = phone.getIccFileHandler();
                tmpLog1("PHONE_STATIC_INFO is configed, sub = " + sub + ", slotIdx = " + slotIdx + ", subInfo = " + subInfo + ", iccidHdr = " + iccidHdr);

                mStrPhoneStaticInfo[obj] += "Carrier Name: " + phone.getCarrierName();
                mStrPhoneStaticInfo[obj] += "\nCard ID: " + ((null == subInfo) ? "null" : subInfo.getCardId());

                mStrPhoneStaticInfo[obj] += "\nSub ID: " + sub;
                mStrPhoneStaticInfo[obj] += "\nSlot ID: " + slotIdx;
                mStrPhoneStaticInfo[obj] += "\nPhone ID: " + phone.getPhoneId();
                mStrPhoneStaticInfo[obj] += "\nVolte Enabled: "
                        + mDataBufferCollect.mDataBuffer[obj].mImsState;
                mStrPhoneStaticInfo[obj] += "\nSim Enabled: " + ((sub >= 0) ? mSubscriptionManager.isSubscriptionEnabled(sub) : "null");
                mStrPhoneStaticInfo[obj] += "\nSim Actived: " + ((sub >= 0) ? mSubscriptionManager.isActiveSubId(sub) : "null");

                onPutPhoneInfo(mStrPhoneStaticInfo, PHONE_STATIC_INFO);

                flag++;
                continue;
            }

            if (PHONE_234G_INFO.equals(strArrCurDataDisplayPrefInfo[row])) {
                tmpLog1("PHONE_234G_INFO is configed, sub = " + phone.getSubId());
                // Reads the cell list directly on every fetch, so the table is filled even before
                // the first cell info event.
                mStrCellInfo[obj] = buildCellInfoString(phone.getAllCellInfo(), obj);

                onPutPhoneInfo(mStrCellInfo, PHONE_234G_INFO);

                flag++;
                continue;
            }

            if (PHONE_SERVICE_STATE.equals(strArrCurDataDisplayPrefInfo[row])) {
                tmpLog1("PHONE_SERVICE_STATE is configed, sub = " + phone.getSubId());
                // Concatenation gives the ServiceState's string form, or "null" when there is
                // none.
                mStrPhoneServiceStateInfo[obj] = "" + mTelephonyManager.getServiceStateForSubscriber(phone.getSubId());

                onPutPhoneInfo(mStrPhoneServiceStateInfo, PHONE_SERVICE_STATE);

                flag++;
                continue;
            }

            if (PHONE_SUBSCRIPTION.equals(strArrCurDataDisplayPrefInfo[row])) {
                SubscriptionInfo subInfo;
                int subId = phone.getSubId();
                subInfo = mSubscriptionManager.getActiveSubscriptionInfo(subId);
                tmpLog1("PHONE_SUBSCRIPTION is configed, sub = " + subId);

                // Same for the active SubscriptionInfo; a sub that is not active prints "null".
                mStrPhoneSubscriptionInfo[obj] = "" + subInfo;

                onPutPhoneInfo(mStrPhoneSubscriptionInfo, PHONE_SUBSCRIPTION);

                flag++;
                continue;
            }
        }

        tmpLog1("onUpdatePhoneStaticInfo, flag = " + flag + ", obj = " + obj);

        if (0 == flag) {
            tmpLog1("No data item to show about Phone static info, obj = " + obj);
        }

        return flag;
    }

    /**
     * Stores the address of a network with INTERNET capability in slot 0's buffer, then, if the
     * key list holds PHONE_COMMON_INFO, writes a device summary straight into the values map. That
     * item is not per slot and carries no SUB headers. Returns the number of matching keys.
     */
    private int onUpdateCommonInfo() {
        tmpLog1("onUpdateCommonInfo");
        int flag = 0;


        if (DATA_VIEW_DONE != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(2131296912));
            return flag;
        }

        ConnectivityManager cm = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if ((null != mDataBufferCollect.mDataBuffer) &&
            (null != mDataBufferCollect.mDataBuffer[SUB_0]) &&
            (null != cm)) {
            final Network[] allNets = cm.getAllNetworks();

            // When several networks qualify, the last one in getAllNetworks order wins, and the
            // address always goes to slot 0.
            for (Network network : allNets) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    mDataBufferCollect.mDataBuffer[SUB_0].mDefIpAddr =
                            ModemUtils.getIpStringByApnType(cm.getLinkProperties(network));
                }
            }
        } else {
            log("mDataBufferCollect.mDataBuffer or cm is null, " +
                    "mDataBufferCollect.mDataBuffer: " + mDataBufferCollect.mDataBuffer +
                    ", mDataBufferCollect.mDataBuffer[0]: " + mDataBufferCollect.mDataBuffer[SUB_0] +
                    ", cm: " + cm);
        }

        String[] strArrCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        int sizePrefInfo = 0;

        if (null == strArrCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            sizePrefInfo = strArrCurDataDisplayPrefInfo.length;
        }

        tmpLog1("sizePrefInfo = " + sizePrefInfo);


        int row = 0;

        for (row = 0; row < sizePrefInfo; row++) {

            if (PHONE_COMMON_INFO.equals(strArrCurDataDisplayPrefInfo[row])) {
                tmpLog1("PHONE_COMMON_INFO is configed");

                // Unset properties show "null" through the default argument.
                String commonInfo =
                        "Phone Count: " + mTelephonyManager.getPhoneCount();
                commonInfo = commonInfo + "\nActive Data Phone ID: " +
                              SubscriptionManager.getPhoneId(SubscriptionManager.getActiveDataSubscriptionId());
                commonInfo = commonInfo + "\nro.product.device: " +
                              SystemProperties.get("ro.product.device", "null");
                commonInfo = commonInfo + "\nro.product.vendor.device: " +
                              SystemProperties.get("ro.product.vendor.device", "null");
                commonInfo = commonInfo + "\nro.product.name: " +
                              SystemProperties.get("ro.product.name", "null");
                commonInfo = commonInfo + "\nro.boot.hwc: " +
                              SystemProperties.get("ro.boot.hwc", "null");
                commonInfo = commonInfo + "\nro.product.mod_device: " +
                                SystemProperties.get("ro.product.mod_device", "null");
                commonInfo = commonInfo + "\nro.miui.build.region: " +
                              SystemProperties.get("ro.miui.build.region", "null");
                commonInfo = commonInfo + "\nro.miui.cust_variant: " +
                              SystemProperties.get("ro.miui.cust_variant", "null");
                commonInfo = commonInfo + "\nro.cust.test: " +
                              SystemProperties.get("ro.cust.test", "null");
                commonInfo = commonInfo + "\nro.boot.factorybuild: " +
                              SystemProperties.get("ro.boot.factorybuild", "null");
                commonInfo = commonInfo + "\npersist.radio.operating_mode: " +
                                ModemUtils.getOperateModeString(mMtbHookAgent);
                commonInfo = commonInfo + "\ngsm.version.baseband: " +
                              SystemProperties.get("gsm.version.baseband", "null");
                commonInfo = commonInfo + "\nmodem_sw_version: " +
                              ModemUtils.onGetModSwVer(mMtbHookAgent);
                commonInfo = commonInfo + "\nro.boot.hwlevel: " +
                               SystemProperties.get("ro.boot.hwlevel", "null");
                mMapDataDisplayAllValue.put(PHONE_COMMON_INFO, commonInfo);
                flag++;
                continue;
            }
        }

        tmpLog1("onUpdateCommonInfo, flag = " + flag);

        if (0 == flag) {
            tmpLog1("No data item to show about common info");
        }

        return flag;
    }

    /**
     * Nulls the slot's entry in each per slot array; the map is updated separately by
     * onSyncPhoneInfo.
     */
    private void onClearPhoneInfo(int obj) {
        log("onClearPhoneInfo, sub: " + obj + ", mNumPhones: " + mNumPhones);

        if (null != mStrCellInfo) {
            mStrCellInfo[obj] = null;
        }

        if (null != mStrPhoneStaticInfo) {
            mStrPhoneStaticInfo[obj] = null;
        }

        if (null != mStrPhoneServiceStateInfo) {
            mStrPhoneServiceStateInfo[obj] = null;
        }

        if (null != mStrPhoneSubscriptionInfo) {
            mStrPhoneSubscriptionInfo[obj] = null;
        }

        if (null != mStr5GInfo) {
            mStr5GInfo[obj] = null;
        }

        if (null != mStr4GInfo) {
            mStr4GInfo[obj] = null;
        }

        if (null != mStrBasicSubStatusInfo) {
            mStrBasicSubStatusInfo[obj] = null;
        }
    }

    /**
     * Republishes all seven per slot items from the arrays.
     */
    final void onSyncPhoneInfo() {
        log("onSyncPhoneInfo");
        onPutPhoneInfo(mStrBasicSubStatusInfo, BASIC_SUB_STATUS);
        onPutPhoneInfo(mStrCellInfo, PHONE_234G_INFO);
        onPutPhoneInfo(mStrPhoneStaticInfo, PHONE_STATIC_INFO);
        onPutPhoneInfo(mStrPhoneServiceStateInfo, PHONE_SERVICE_STATE);
        onPutPhoneInfo(mStrPhoneSubscriptionInfo, PHONE_SUBSCRIPTION);
        onPutPhoneInfo(mStr5GInfo, NR_BASIC_INFO);
        onPutPhoneInfo(mStr4GInfo, LTE_BASIC_INFO);
    }

    /**
     * Unregisters the cell info handler whatever the key list holds; the loop only adds a log and
     * an extra unregister when PHONE_234G_INFO is listed.
     */
    private void deregisterPhoneDynamicInfo(Phone phone) {
        log("deregisterPhoneDynamicInfo, phone = " + phone);


        if (DATA_VIEW_DONE != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(2131296912));
            return;
        }

        String[] strArrCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        int sizePrefInfo = 0;

        if (null == strArrCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            sizePrefInfo = strArrCurDataDisplayPrefInfo.length;
        }


        int row = 0;


        for (row = 0; row < sizePrefInfo; row++) {

            if (PHONE_234G_INFO.equals(strArrCurDataDisplayPrefInfo[row])) {
                log("PHONE_234G_INFO is removed, sub = " + phone.getSubId());
                log("Not support setCellInfoListRateDisabled");

                phone.unregisterForCellInfo(mHandler);
            }
        }

        phone.unregisterForCellInfo(mHandler);
    }

    /**
     * Registers for cell info changes only when the key list holds PHONE_234G_INFO; the slot index
     * rides along as the user object read back in onCellInfoChangeEvent.
     */
    private void registerPhoneDynamicInfo(Phone phone, int obj) {
        log("registerPhoneDynamicInfo, phone = " + phone + ", obj = " + obj);


        if (DATA_VIEW_DONE != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(2131296912));
            return;
        }

        String[] strArrCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        int sizePrefInfo = 0;

        if (null == strArrCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            sizePrefInfo = strArrCurDataDisplayPrefInfo.length;
        }

        log("sizePrefInfo = " + sizePrefInfo);


        int row = 0;
        int flag = 0;


        for (row = 0; row < sizePrefInfo; row++) {

            if (PHONE_234G_INFO.equals(strArrCurDataDisplayPrefInfo[row])) {
                log("PHONE_234G_INFO is configed, sub = " + obj);
                log("Not support setCellInfoListRateDisabled");

                phone.registerForCellInfo(
                        mHandler,
                        EVENT_CELL_INFO_CHANGE,
                        obj);
                flag++;
            }
        }

        log("flag = " + flag);

        if (0 == flag) {
            log("No data item to config about Phone Event");
        }
    }

    /**
     * Formats one slot's network type, IMS state, internet IP, IMS IP and card status. The
     * internet IP line is left out only when the field is exactly empty; onUpdateCommonInfo writes
     * that field for slot 0 only.
     */
    private void onUpdateBasicSubStatus(int slotId) {
        if ((slotId >= SUB_0) && (slotId < mNumPhones)) {
            mStrBasicSubStatusInfo[slotId] = ""
                + ModemUtils.toHtmlFormatColor("  Network Type   : ", COLOR_TXT_SUB_NAME)
                + mDataBufferCollect.mDataBuffer[slotId].mNetworkType;
            mStrBasicSubStatusInfo[slotId] += ModemUtils.toHtmlFormatColor("\n" + "  IMS Status     : ", COLOR_TXT_SUB_NAME)
                + mDataBufferCollect.mDataBuffer[slotId].mImsState;
            if (!"".equals(mDataBufferCollect.mDataBuffer[slotId].mDefIpAddr)) {
                mStrBasicSubStatusInfo[slotId] += ModemUtils.toHtmlFormatColor("\n" + "  INTERNET IP    : ", COLOR_TXT_SUB_NAME)
                + mDataBufferCollect.mDataBuffer[slotId].mDefIpAddr;
            }
            mStrBasicSubStatusInfo[slotId] += ModemUtils.toHtmlFormatColor("\n" + "  IMS IP         : ", COLOR_TXT_SUB_NAME)
                + mDataBufferCollect.mDataBuffer[slotId].mImsIpAddr;

            // "READY,ABSENT" would give slot 0 "READY" and slot 1 "ABSENT"; a slot past the end of
            // the split gets no line.
            String[] mCardStatusArray = mCardStatus.split(",");
            if (slotId < mCardStatusArray.length) {
                mStrBasicSubStatusInfo[slotId] += ModemUtils.toHtmlFormatColor("\n" + "  CardStatus     : ", COLOR_TXT_SUB_NAME)
                + mCardStatusArray[slotId];
            }
            onPutPhoneInfo(mStrBasicSubStatusInfo, BASIC_SUB_STATUS);
            onSendMsg(EVENT_UPDATE_DATA_VIEW);
        } else {
            log("onUpdateBasicSubStatus, slotId is invalid, mNumPhones = " + mNumPhones);
        }
    }

    /**
     * Must succeed before any fetch: allocates each per slot array at mNumPhones length, a buffer
     * collection with one buffer per slot, and the scene decoder. Registers for modem reset once.
     */
    private boolean initPhoneStateInfoData() {
        log("initPhoneStateInfoData");

        if (false == initPhoneInfo()) {
            log("initPhoneInfo init failed");
            return false;
        }

        if (1 == mNumPhones) {
            log("Single sim, will force set mSubIndexMask to SUB0");
            mSubIndexMask = SUB_0;
        }

        registerForModemReset();

        int i = 0;


        mStrCellInfo = new String[mNumPhones];
        mIsPhoneEventRegistered = new boolean[mNumPhones];
        mStrPhoneStaticInfo = new String[mNumPhones];
        mStrPhoneServiceStateInfo = new String[mNumPhones];
        mStrPhoneSubscriptionInfo = new String[mNumPhones];
        mStr5GInfo = new String[mNumPhones];
        mStr4GInfo = new String[mNumPhones];
        mStrBasicSubStatusInfo = new String[mNumPhones];

        // Each mDataBuffer[slot] holds the network type, IMS and IP fields and the LTE/NR readings
        // shown by the status groups; onDestroy drops the collection.
        mDataBufferCollect = new MtbMtkDataBufferCollect(mMtbHookAgent, mNumPhones);

        for (i = 0; i < mNumPhones; i++) {
            mIsPhoneEventRegistered[i] = false;
        }

        // updateSceneRecognitionIndData ignores indications until this exists.
        mSceneRecognitionInfo = new MtbModemSceneRecognitionInfo();

        return true;
    }

    private boolean registerBcReceiver() {
        log("registerBcReceiver");


        if (DATA_VIEW_DONE != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(2131296912));
            return false;
        }

        // Deregisters first, so repeated forced refreshes keep a single registration.
        deregisterReceiver();


        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(TelephonyIntents.ACTION_SIM_STATE_CHANGED);

        registerReceiver(mBroadcastReceiver, mFilter, Context.RECEIVER_EXPORTED);
        mIsBcRegistered = true;

        return true;
    }

    private void deregisterReceiver() {
        log("deregisterReceiver");


        if (DATA_VIEW_DONE != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(2131296912));
            return;
        }

        // unregisterReceiver throws for a receiver that is not registered, so the flag guards the
        // call.
        if (true == mIsBcRegistered) {
            unregisterReceiver(mBroadcastReceiver);
            mIsBcRegistered = false;
        }
    }

    private void registerForModemReset() {
        log("registerForModemReset");


        if (null == mPhones) {
            log("mPhones is null");
            return;
        }

        // Registers once through the first phone's CommandsInterface; the flag pairs it with
        // unregisterForModemReset in onDestroy.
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

    /**************************************************************************/
    final void showCheckDialog(String title, String message, int type, int msg, String tips) {
        // Builds an OK/Cancel dialog. On OK the typed text, for the edit kind only, is stored in
        // mStrEditInDialog before msgId is queued, so the handler for that id reads the new name;
        // Cancel does nothing.
        log("showCheckDialog: strTitle: " + title);
        log("showCheckDialog: strMsg: " + message);
        log("showCheckDialog: checkFlag: " + type);
        log("showCheckDialog: msgId: " + msg);
        log("showCheckDialog: msgTip: " + tips);
        final int checkFlag = type;
        final String msgTip = tips;
        final int msgId = msg;

        final EditText edit = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                2131361792);

        builder.setTitle(title);
        builder.setMessage(message);

        if (CHECK_DIALOG_TYPE_EDIT_SEND_MSG == checkFlag) {
            builder.setTitle(title).setView(edit);
            edit.setHint(getString(2131296684));
        }

        builder.setPositiveButton(getString(2131296529),
                new DialogInterface.OnClickListener() {
                    @
                    Override
                    public void onClick(DialogInterface dialog, int which) {
                        log("OK clicked, checkFlag: " + checkFlag);

                        if (CHECK_DIALOG_TYPE_EDIT_SEND_MSG == checkFlag) {
                            String strInput = edit.getText().toString();

                            log("input: " + strInput);
                            mStrEditInDialog = strInput;
                        }

                        // A non-null tip is shown as status before the message is queued.
                        onSendMsgForCheckDialog(msgId, msgTip);
                    }
                });

        builder.setNegativeButton(getString(2131296528),
                new DialogInterface.OnClickListener() {
                    @
                    Override
                    public void onClick(DialogInterface dialog, int which) {
                        /* do nothing */
                    }
                });

        builder.show();
    }

    public void onSendMsgForCheckDialog(int msgId, String statusStr) {

        if (null != statusStr) {
            onUpdateOptStatusView(false, statusStr);
        }

        onSendMsg(msgId);
    }

    /************************************************************************************/
    @
    Override
    protected void onResume() {
        super.onResume();

        log("onResume");
        // Each resume forces a refresh, which re-registers the events and receiver dropped in
        // onPause; before setup the forced path returns early.
        mViewPausing = false;

        onSendMsg(EVENT_UPDATE_DATA_FORCE);
    }

    @
    Override
    protected void onPause() {
        super.onPause();

        // With the floating view running, pause keeps events registered and updates flowing, so
        // the floating text stays current.
        if (true == isFloatingViewRunning()) {
            log("FloatingView is exist, not pause");
            return;
        }

        log("onPause");
        mViewPausing = true;

        deregisterPhoneDynamicInfo();

        deregisterReceiver();
    }

    @ /** Called when the activity is finished. */
    Override
    public void onDestroy() {
        // The hook-side stop runs before the base class destroy; scene recognition, events,
        // receiver, listener, polling thread and modem reset registration are released after it.
        if (null != mMtbHookAgent) {
            mMtbHookAgent.onMtkStopDMFByAT();
        }
        super.onDestroy();

        log("onDestroy");
        stopSceneRecognition();
        deregisterPhoneDynamicInfo();

        if (null != mTelephonyManager) {
            log("Not support setCellInfoListRateDisabled");
        }

        // The flag is static, so clearing it keeps a later instance from starting paused.
        mViewPausing = false;
        deregisterReceiver();

        if (null != mSubscriptionManager) {
            mSubscriptionManager.removeOnSubscriptionsChangedListener(mOnSubscriptionsChangedListener);
        }

        // Stops and joins the polling thread, which can block for up to about 100 ms.
        onStopDataAutoUpdate();
        unregisterForModemReset();

        mDataBufferCollect = null;
        mContext = null;
    }

    /**
     * tmpLog and tmpLog1 print only when their flag is set.
     */
    static void tmpLog(String s) {

        if (true == mTmpLogPrintFlag) {
            log(s);
        }
    }

    static void tmpLog1(String s) {

        if (true == mTmpLogPrintFlag1) {
            log(s);
        }
    }

    /**
     * Every line goes through ModemUtils.logd under LOG_TAG with the "MTB_" prefix.
     */
    static void log(String s) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }

    @
    Override
    public String getClassName() {
        return LOG_TAG;
    }
}
