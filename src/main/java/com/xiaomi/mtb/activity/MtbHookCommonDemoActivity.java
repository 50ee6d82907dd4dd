/*
 * Shows text read from the OEM hook agent in an Android activity. There is one block of
 * device-wide values and one block of per-sub values, and each section runs only if its name is
 * ticked in a user-edited list. Three more values arrive asynchronously. Setup starts in
 * onHookReady, which gets the agent and posts EVENT_HOOK_READY_DONE; onHandleMessage routes it to
 * onHookInitDone, which builds the view, adds a subscription listener and registers the
 * asynchronous values. Every refresh (Update button, DataUpdating thread, sub spinner or
 * subscription change) ends in onUpdataData: getCmnInfo and getCellInfo call the agent, decode
 * each returned ByteBuffer field by field into text, and store it in mMapDataDisplayAllValue, then
 * a posted EVENT_UPDATE_DATA_VIEW renders that map as HTML. The DataUpdating thread never touches
 * that state; it only posts messages to mHandler.
 */
package com.xiaomi.mtb.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SubscriptionManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;
import com.xiaomi.mtb.SpinnerAdapter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mtb hook common 公共接口 demo
 *
 * Demo screen for the hook interfaces. It shows common info, per-sub cell info and indication
 * values, and it keeps the lists of known and selected interface names.
 * Demo screen that calls the hook agent's query and control methods for one sub and renders the
 * results as text.
 * The flags, the update thread, mStrGetCellInfo and mViewPausing are static, so they are shared by
 * every instance of this activity and outlive any one of them.
 */
public class MtbHookCommonDemoActivity extends MtbBaseActivity {
    private static final String LOG_TAG = "MtbHookCommonDemoActivity";
    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;
    private static final int SUB_ALL = 2;    //for sub 0 and 1 both

    //buttons and radio buttons
    private Button mBtnUpdate = null;

    /**
     * Smallest and largest text size in sp that the zoom buttons allow. onTypefaceAdd and
     * onTypefaceReduce test the literals 18 and 1, which carry the same values.
     */
    private static final int TYPEFACE_MIN = 1;
    private static final int TYPEFACE_MAX = 18;

    //flags
    private static boolean mParseDataLogPrintFlag = false;
    /**
     * On by default, so every decoded asynchronous value and each saveIndCellInfo call are logged.
     * The get-data flag below is set from ModemUtils in onCreate, and view-update logging stays
     * off.
     */
    private static boolean mIndDataLogPrintFlag = true;
    /**
     * Gates getDataLog. It is static, so the value read in onCreate also governs the getDataLog
     * calls made from the DataUpdating thread.
     */
    private static boolean mGetDataLogPrintFlag = false;
    private static boolean mViewUpdateLogPrintFlag = false;
    /**
     * While true, onUpdataData, onForceUpdataData and onUpdataDataView return at once without
     * calling the agent or drawing. onDestroy resets it to false.
     */
    private static boolean mViewPausing = false;

    //IND Data name, cell info get ar.result name, etc
    private static String[] mStrGetCellInfo = null;
    private static final String CELL_INFO_IND = "CELL_INFO_IND";
    /**
     * Keys under which the refreshed text is stored in mMapDataDisplayAllValue. updateGetCellInfo,
     * updateGetCmnInfo and onUpdatePhoneInfoForSubInactive spell the same keys as string literals,
     * so a rename must be made in both places.
     */
    private static final String CELL_INFO_GET = "CELL_INFO_GET";
    private static final String CMN_INFO_GET = "CMN_INFO_GET";

    //////msg handle
    private final static int EVENT_START_DATA_UPDATING = 1;
    private final static int EVENT_STOP_DATA_UPDATING = 2;
    private final static int EVENT_UPDATE_VIEW_STATUS = 3;
    private final static int EVENT_UPDATE_DATA_FORCE = 4;
    private final static int EVENT_RESET_OPT_VIEW = 5;
    private final static int EVENT_DISABLE_OPT_VIEW = 6;
    private final static int EVENT_UPDATE_DATA_VIEW = 7;
    private final static int EVENT_UPDATE_DATA = 8;
    /**
     * Ids from 100 up do not come from the refresh cycle. 100 is posted by onHookReady, 101 and
     * 102 are the handler codes registered with the agent in regIndCellInfo, and 103 is the reply
     * message to the lock-state request. The cases for 101 to 103 read msg.obj as an AsyncResult.
     */
    private final static int EVENT_HOOK_READY_DONE = 100;
    private final static int EVENT_IND_DATA_RADIO_TECH = 101;
    private final static int EVENT_IND_DATA_22MIMO_ERROR = 102;
    private final static int EVENT_RSP_GET_SIMLOCK_STATE = 103;

    //msg handle
    static private DataUpdating mDataAutoUpdateThread = null;

    /**
     * Bundle keys for EVENT_UPDATE_VIEW_STATUS: a boolean error flag and the status text.
     * DataUpdating.onNotifyUpdateOptStatusView writes them with the same literal strings.
     */
    private static final String BUNDLE_STATUS_FLAG = "BUNDLE_STATUS_FLAG";
    private static final String BUNDLE_STATUS_DESC = "BUNDLE_STATUS_DESC";

    ////////view
    //views layout
    private LinearLayout mDataLayout = null;

    //data show and status show
    private TextView mDataTxt = null;
    /**
     * Status line with the three refresh counters. onUpdataDataStatusView writes it and skips the
     * write while this field is still null, before onInitMainView has run.
     */
    private TextView mDataStatusTxt = null;

    //options layout
    private LinearLayout mLayoutOpt = null;
    /**
     * Auto-update checkbox. Its listener keeps mIsUpdateAuto equal to its state and starts or
     * stops the DataUpdating thread.
     */
    private CheckBox mChxUpdateAuto = null;

    //typeface
    private Button mBtnZoomBig = null;
    private Button mBtnZoomSmall = null;
    /**
     * Background colours for the data and option areas and text colours for section titles and sub
     * headers. The drawing code uses the same hex strings as literals.
     */
    private static final String COLOR_BG_DATA = "#A4D3EE";
    private static final String COLOR_BG_OPT = "#4EEE94";
    private static final String COLOR_TXT_INFO_NAME = "#ff0000";
    private static final String COLOR_TXT_SUB_NAME = "#C71585";

    /**
     * Current text size in sp of the data TextView. Each zoom click changes it by one within 1 to
     * 18. Example: from the default 11, seven clicks on the enlarge button reach 18, and an eighth
     * only shows an error status.
     */
    private int mTypefaceNum = 11;

    ////////
    //update num of count
    private int mDataUpdateForceCount = 0;
    /**
     * Status-line counters, each raised once per handled message: mDataUpdateForceCount for
     * EVENT_UPDATE_DATA_FORCE, mDataUpdateCount for EVENT_UPDATE_DATA, mDataViewUpdateCount for
     * EVENT_UPDATE_DATA_VIEW. They are not reset while the instance lives.
     */
    private int mDataUpdateCount = 0;
    private int mDataViewUpdateCount = 0;
    // 2: main view init done
    private int mModemDataViewInit = 0;

    /**
     * Sub selector. Its position is copied straight into mSub. On a single-phone device it gets
     * the single-sim items and is hidden.
     */
    private Spinner mSpnerSubSel = null;

    /**
     * Names of the asynchronous values registered by regIndCellInfo, in registration order.
     * updateIndCellInfo publishes a value only when its name is here, so a callback that arrives
     * after clearIndDataInfo is ignored.
     */
    private List mListIndDataName = new ArrayList();
    /**
     * Latest text for each asynchronous value name, one map for sub 0 and one for sub 1.
     * saveIndCellInfo overwrites the earlier value for the same name and drops results for any
     * other sub number.
     */
    private Map mMapIndDataValueSub0 = new HashMap();
    private Map mMapIndDataValueSub1 = new HashMap();
    /**
     * Section title to display text, rendered in full by onUpdataDataView. The keys are the two
     * refresh keys plus each asynchronous value name. It is a HashMap, so the order of sections on
     * screen is not guaranteed to follow insertion order.
     */
    private Map mMapDataDisplayAllValue = new HashMap(); // data from get

    /**
     * Stages for mModemDataViewInit. The code compares against the literal 2, which equals
     * DATA_VIEW_DONE, to decide that the main view is ready.
     */
    private static final int DATA_VIEW_INIT = 0;
    private static final int DATA_VIEW_CHECKED = 1;
    private static final int DATA_VIEW_DONE = 2;

    /**
     * Mirrors the auto-update checkbox. When true, a sub-spinner change or a subscription change
     * also forces an immediate refresh, and onAutoUpdateTimeInterval reads and checks the interval
     * field.
     */
    boolean mIsUpdateAuto = false;
    /**
     * Seconds between automatic refreshes, default 5. Only onAutoUpdateTimeInterval changes it,
     * and only to a value in 1 to 60. It is copied into the thread when the thread starts, so a
     * later change does not affect a running thread.
     */
    public int mTimeIntervalSeconds = 5;
    /**
     * Allowed interval range in seconds. onAutoUpdateTimeInterval checks the literals 1 and 60,
     * which match these values.
     */
    private static final int TIME_INTERVAL_MIN_S = 1;
    private static final int TIME_INTERVAL_MAX_S = 60;
    /**
     * Sub chosen in the spinner. Valid values run from 0 to mNumPhones, and mNumPhones itself
     * means all subs, so the default of 2 selects both subs on a two-phone device.
     * A value of 2 selects every phone. Values 0 to mNumPhones-1 select a single phone.
     */
    int mSub = SUB_ALL;

    //common layout
    private LinearLayout mLayoutCheckboxView = null;
    private LinearLayout mLayoutHead2 = null;

    private static final int INTERFACE_TYPE_COM = 0;
    private static final int INTERFACE_TYPE_SUB = 1;
    /**
     * Position of the interface-type spinner: 0 shows the common lists in the check-box area, 1
     * the per-sub lists. onInitMultiCheckBoxView only logs for any other value.
     */
    int mSpnPosInterfaceType = INTERFACE_TYPE_COM;

    /**
     * Every common section name the screen knows, filled once by onInitHookDemoInterfaceList.
     * isConfiged(0, ...) needs a name to be here as well as in the selected list.
     */
    private List mListStrHookInterfaceComAll = new ArrayList();
    /**
     * Common names chosen by the user, handed to initMultiCheckBoxView together with the full
     * list. It starts empty, and isConfiged needs a name here, so no common section is queried
     * until names are added.
     */
    private List mListStrHookInterfaceComSel = new ArrayList();
    /**
     * Every per-sub section name the screen knows, filled once by onInitHookDemoInterfaceList and
     * checked by isConfiged(1, ...).
     */
    private List mListStrHookInterfaceSubAll = new ArrayList();
    /**
     * Per-sub names chosen by the user. It starts empty, so getCellInfo returns an empty string
     * for each sub until names are added here.
     */
    private List mListStrHookInterfaceSubSel = new ArrayList();

    /**
     * Timestamp of the last record read by the timestamp-request section in getCellInfo. Each
     * query asks from this value plus one. It starts at 0, so the first query passes 1.
     */
    private long mLastTimestamp_ms = 0;
    /**
     * Added in onHookInitDone and removed in onDestroy. On each subscription change it only logs
     * the default data sub and an active or inactive tally; when auto update is on it also posts
     * EVENT_UPDATE_DATA_FORCE so the screen refreshes at once.
     */
    private SubscriptionManager.OnSubscriptionsChangedListener mOnSubscriptionsChangedListener
            = new SubscriptionManager.OnSubscriptionsChangedListener() {
        @Override
        public void onSubscriptionsChanged() {
            int i;
            int defaultdatasmid = SubscriptionManager.getDefaultDataSubscriptionId();
            int inactiveInSubId = 0;
            int activeInSubId = 0;
            // With mSub 2 each phone index is tallied by isActiveSubId. With a single sub
            // selected, one counter is set to 1. The tallies and the default data sub id feed the
            // log line only and do not change the flow.
            if (2 == mSub) {
                for (i = 0; i < MtbBaseActivity.mNumPhones; i++) {
                    if (!mSubscriptionManager.isActiveSubId(i)) {
                        inactiveInSubId++;
                    } else {
                        activeInSubId++;
                    }
                }
            } else if (mSubscriptionManager.isActiveSubId(mSub)) {
                activeInSubId = 1;
            } else {
                inactiveInSubId = 1;
            }
            MtbHookCommonDemoActivity.log("onSubscriptionsChanged, defaultDataSubscriptionId = " + defaultdatasmid + ", mSub = " + mSub + ", mNumPhones = " + MtbBaseActivity.mNumPhones + ", inactive = " + inactiveInSubId + ", active = " + activeInSubId + ", mIsUpdateAuto = " + mIsUpdateAuto);
            // The forced refresh runs onUpdataData through the handler, which then posts its own
            // view update.
            if (true == mIsUpdateAuto) {
                MtbHookCommonDemoActivity.log("Auto updating is open");
                onSendMsg(EVENT_UPDATE_DATA_FORCE);
            }
        }
    };

    /**
     * Runs when EVENT_HOOK_READY_DONE is handled. It does nothing if the agent is still null. The
     * screen is built first, so that the listener and the asynchronous values have views and maps
     * to update. onInitMainView returns at once on a repeat call after success, but the listener
     * add and regIndCellInfo run again on every call.
     */
    public void onHookInitDone() {
        log("onHookInitDone");
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }
        // A failure inside onInitMainView is only logged. The listener and the registrations below
        // still go ahead.
        onInitMainView();
        mSubscriptionManager.addOnSubscriptionsChangedListener(mOnSubscriptionsChangedListener);
        // Registers with the mSub of this moment. Changing the sub spinner later does not register
        // again, so the asynchronous values keep following the sub chosen here.
        regIndCellInfo();    //all event
    }

    /**
     * Single dispatch point for every message id this screen posts. EVENT_UPDATE_DATA and
     * EVENT_UPDATE_DATA_FORCE both reach onUpdataData, which posts EVENT_UPDATE_DATA_VIEW, so one
     * refresh is a fetch message followed by a separate draw message. The status line is redrawn
     * before each fetch or draw, so the counters already include the current message.
     */
    @Override
    public void onHandleMessage(Message msg) {
        viewUpdateLog("onHandleMessage msg id: " + msg.what);

        Bundle bun = new Bundle();
        // Message.getData creates an empty Bundle when the sender set none, so bun is never null.
        // Only EVENT_UPDATE_VIEW_STATUS reads it.
        bun = msg.getData();
        // For messages posted without an object this is null, which the cast accepts. Only the
        // cases for ids 101 to 103 use ar.
        AsyncResult ar = (AsyncResult) msg.obj;

        switch (msg.what) {
            case EVENT_UPDATE_VIEW_STATUS:
                log("EVENT_UPDATE_VIEW_STATUS");
                // The flag marks the text as an error status. Both values come from the bundle
                // built by DataUpdating.onNotifyUpdateOptStatusView.
                onUpdateOptStatusView(bun.getBoolean(BUNDLE_STATUS_FLAG), bun.getString(BUNDLE_STATUS_DESC));
                break;
            case EVENT_UPDATE_DATA_FORCE:
                log("EVENT_UPDATE_DATA_FORCE");
                // The counter is raised before the status redraw so the line already shows this
                // message.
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
            case EVENT_UPDATE_DATA_VIEW:
                viewUpdateLog("EVENT_UPDATE_DATA_VIEW");
                // Raised for every draw message, including the ones onUpdataData posts after each
                // fetch and the ones the sub spinner posts.
                mDataViewUpdateCount++;
                onUpdataDataStatusView();
                onUpdataDataView();
                break;
            case EVENT_UPDATE_DATA:
                viewUpdateLog("EVENT_UPDATE_DATA");
                // Posted by the Update button through onUpdataDataByManual and by each cycle of
                // the DataUpdating thread.
                mDataUpdateCount++;
                onUpdataDataStatusView();
                onUpdataData();
                break;
            case EVENT_HOOK_READY_DONE:
                log("EVENT_HOOK_READY_DONE");
                // Second half of startup. Running it from the handler rather than inside
                // onHookReady means view building happens on the thread that handles this screen's
                // messages.
                onHookInitDone();
                break;
            case EVENT_IND_DATA_RADIO_TECH:
                indDataLog("EVENT_IND_DATA_RADIO_TECH");
                // The decode helpers catch their own exceptions, so a malformed payload is logged
                // and the other cases keep working.
                radioTechIndDataHdl(ar);
                break;
            case EVENT_IND_DATA_22MIMO_ERROR:
                indDataLog("EVENT_IND_DATA_22MIMO_ERROR");
                mimo22ErrorIndDataHdl(ar);
                break;
            case EVENT_RSP_GET_SIMLOCK_STATE:
                indDataLog("EVENT_RSP_GET_SIMLOCK_STATE");
                getSIMLockStateRsp(ar);
                break;
            default:
                log("invalid msg id: " + msg.what);
                break;
        }
    }

    /**
     * Decodes the reply to the lock-state request sent in regIndCellInfo. The reply is an int
     * error code and, only when that code is 0, one more int. The text is stored under
     * "getSIMLockState" for sub 0, because the request is sent for sub 0. A reply too short for a
     * read throws and is logged, and nothing is stored then.
     */
    private void getSIMLockStateRsp(AsyncResult ar) {
        ByteBuffer rsp = ModemUtils.getBuffer((byte[]) ar.result);
        int sub = 0;        //get rsp, so sub0 will fix set to "0"
        int errCode = 0;
        String str = "";
        String strInfo = "";

        try {
            // The ByteBuffer position moves past each field as it is read, so the reads must stay
            // in this order.
            errCode = rsp.getInt();
            str = "errCode: " + errCode + "\n";
            // A nonzero code ends decoding after the first int, so only the error line is stored.
            // Example: a code of 0 followed by 1 gives two lines, the second starting
            // "has_gwNWPersoStatus: 1".
            if (errCode == 0) {
                int has_gwNWPersoStatus = rsp.getInt();

                str += ("has_gwNWPersoStatus: " + has_gwNWPersoStatus +
                        "(0:unlock 1:mcc+mnc lock)\n");
            }

            strInfo = ModemUtils.getCurrentMethodName() + ", " + str;
            indDataLog(strInfo);
            // The stored text excludes the method-name prefix that was added only for the log
            // line.
            saveIndCellInfo(sub, str, "getSIMLockState");
        } catch (Exception e) {
            log("Happen Exception, " + ModemUtils.getCurrentMethodName() + ", ar: " + ar);
            log("Exception info: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Decodes a one-byte version and an int sub number. The payload carries no value beyond these,
     * so a fixed message is stored under "regNr5g22MimoError" for that sub. saveIndCellInfo keeps
     * it only for sub 0 or 1.
     */
    private void mimo22ErrorIndDataHdl(AsyncResult ar) {
        ByteBuffer rsp = ModemUtils.getBuffer((byte[]) ar.result);
        int sub = 0;
        int version = 0;
        String str = "";

        try {
            // The version byte is read only to advance past it and to log it. The decode does not
            // depend on it.
            version = rsp.get();
            sub = rsp.getInt();

            str = ModemUtils.getCurrentMethodName() + ", " + "version: " + version + ", " + "sub: " + sub;
            indDataLog(str);
            // Each new event overwrites the same fixed text, so the screen cannot show how many
            // events arrived.
            saveIndCellInfo(sub, "22MIMO error Happen", "regNr5g22MimoError");
        } catch (Exception e) {
            log("Happen Exception, " + ModemUtils.getCurrentMethodName() + ", ar: " + ar);
            log("Exception info: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Decodes a byte version, an int sub number and an int value, then stores the value as decimal
     * text under "regRadioTech" for that sub. Example: a payload decoding to version 1, sub 1 and
     * value 20 stores "20" in the sub 1 map.
     */
    private void radioTechIndDataHdl(AsyncResult ar) {
        ByteBuffer rsp = ModemUtils.getBuffer((byte[]) ar.result);
        int sub = 0;
        int version = 0;
        int ret = 0;
        String str = "";
        String msg = "";

        try {
            // Same header as the other indication: one version byte, then the int sub number.
            version = rsp.get();
            sub = rsp.getInt();
            ret = rsp.getInt();

            str = ModemUtils.getCurrentMethodName() + ", " + "version: " + version + ", " + "sub: " + sub + ", " + "rat: " + ret;
            indDataLog(str);
            // Concatenation with an empty string turns the int into its decimal text.
            msg = ret+"";
            saveIndCellInfo(sub, msg, "regRadioTech");
        } catch (Exception e) {
            log("Happen Exception, " + ModemUtils.getCurrentMethodName() + ", ar: " + ar);
            log("Exception info: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Resets and registers the asynchronous values again. The agent's indication resources and
     * this screen's names and values are cleared first, so a repeat call leaves no stale
     * registration or duplicate name. Each name appended here must equal the name its decoder
     * passes to saveIndCellInfo, or updateIndCellInfo will never publish that value. It returns
     * before clearing anything when the agent is null.
     */
    private void regIndCellInfo() {
        log("regIndCellInfo, mSub = " + mSub + ", mNumPhones = " + mNumPhones);

        Message msg = null;
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }
        // Must run before the new registrations below, or they would be cleared along with the old
        // ones.
        mMtbHookAgent.clearIndResource();
        clearIndDataInfo();

        // Both registrations pass the current mSub, which may be 2. Results come back as
        // EVENT_IND_DATA_RADIO_TECH and EVENT_IND_DATA_22MIMO_ERROR carrying an AsyncResult.
        mMtbHookAgent.regRadioTech(mSub, mHandler, EVENT_IND_DATA_RADIO_TECH, null);
        // The name is appended right after the registration. It is the key that
        // radioTechIndDataHdl uses.
        mListIndDataName.add("regRadioTech");

        mMtbHookAgent.regNr5g22MimoError(mSub, mHandler, EVENT_IND_DATA_22MIMO_ERROR, null);
        mListIndDataName.add("regNr5g22MimoError");

        ///////callback
        msg = mHandler.obtainMessage(EVENT_RSP_GET_SIMLOCK_STATE);
        // The sub 0 here matches the fixed sub 0 that getSIMLockStateRsp stores under.
        mMtbHookAgent.getSIMLockState(0, msg);
        mListIndDataName.add("getSIMLockState");
    }

    /**
     * Builds the text for one sub by running each selected per-sub section in a fixed order and
     * appending lines of the form name[sub]: value. A section runs only when isConfiged(1, name)
     * finds its name in both per-sub lists. Several sections call the agent with fixed argument
     * values, and every selected section is called again on each refresh. Any exception ends the
     * pass, but the text built so far is still returned because str is declared outside the try.
     */
    private String getCellInfo(int sub) {
        getDataLog("getCellInfo, mSub = " + mSub
                + ", mNumPhones = " + mNumPhones + ", sub = " + sub);
        // Empty when no per-sub name is selected. onPutPhoneInfo then shows the empty string under
        // this sub's header.
        String str = "";
        try {
            {
                // Each block tests its own name string. A name also has to be in the full list
                // from onInitHookDemoInterfaceList, because isConfiged needs both lists.
                if(isConfiged(1, "qcRilEnableNRCA")) {
                    str += "qcRilEnableNRCA[" + sub + "]: "+ mMtbHookAgent.qcRilEnableNRCA(true , sub) + "\n";
                }
                if(isConfiged(1, "qcRilFeatureCtlCmn")) {
                    // Argument values are passed to the agent as written. The two blocks named
                    // with a trailing 1 call the same agent methods with one more argument, a
                    // three-byte array.
                    str += "qcRilFeatureCtlCmn[" + sub + "]: "+ mMtbHookAgent.qcRilFeatureCtlCmn(0x03, 0x06, sub) + "\n";
                }
                if(isConfiged(1, "qcRilFeatureCtlCmn1")) {
                    str += "qcRilFeatureCtlCmn1[" + sub + "]: "+ mMtbHookAgent.qcRilFeatureCtlCmn(0x02, 0x03, sub, new byte[]{0x06,0x07,0x08}) + "\n";
                }
                if(isConfiged(1, "qcRilFeatureQueryCmn")) {
                    str += "qcRilFeatureQueryCmn[" + sub + "]: "+ mMtbHookAgent.qcRilFeatureQueryCmn(0x03, 0x06, sub) + "\n";
                }
                if(isConfiged(1, "qcRilFeatureQueryCmn1")) {
                    str += "qcRilFeatureQueryCmn1[" + sub + "]: "+ mMtbHookAgent.qcRilFeatureQueryCmn(0x02, 0x03, sub, new byte[]{0x06,0x07,0x08}) + "\n";
                }
                if(isConfiged(1, "qcRilSetLteBandPref")) {
                    str += "qcRilSetLteBandPref[" + sub + "]: "+ mMtbHookAgent.qcRilSetLteBandPref(new int[]{38,39,40}, sub) + "\n";
                }
                if(isConfiged(1, "qcRilSetXiaomiBandMode")) {
                    str += "qcRilSetXiaomiBandMode[" + sub + "]: "+ mMtbHookAgent.qcRilSetXiaomiBandMode(new long[]{6L,8L} , sub) + "\n";
                }
                if(isConfiged(1, "forceLteScan")) {
                    str += "forceLteScan[" + sub + "]: "+ mMtbHookAgent.forceLteScan(sub) + "\n";
                }
                if(isConfiged(1, "setImsHighPriorityDataDuration")) {
                    str += "setImsHighPriorityDataDuration[" + sub + "]: "+ mMtbHookAgent.setImsHighPriorityDataDuration(sub, 1200) + "\n";
                }
                if(isConfiged(1, "lteReAttach")) {
                    str += "lteReAttach[" + sub + "]: "+ mMtbHookAgent.lteReAttach(sub) + "\n";
                }
                if(isConfiged(1, "forceLteScanReq")) {
                    str += "forceLteScanReq[" + sub + "]: "+ mMtbHookAgent.forceLteScanReq(sub) + "\n";
                }
                if(isConfiged(1, "getAmbrInfo")) {
                    str += "getAmbrInfo[" + sub + "]: "+ mMtbHookAgent.getAmbrInfo(sub) + "\n";
                }
                if(isConfiged(1, "setProcTypeInfo")) {
                    str += "setProcTypeInfo[" + sub + "]: "+ mMtbHookAgent.setProcTypeInfo(1, sub) + "\n";
                }
                if(isConfiged(1, "setInvalidSimState")) {
                    str += "setInvalidSimState[" + sub + "]: "+ mMtbHookAgent.setInvalidSimState(sub, 0) + "\n";
                }
                // A returned ByteBuffer is shown through toString, which prints its position,
                // limit and capacity, not its contents. A null buffer prints as "null".
                if(isConfiged(1, "execSetUserFiveGNetworkMode")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.execSetUserFiveGNetworkMode(1, sub);
                    str += "execSetUserFiveGNetworkMode[" + sub + "]: "+ (cmdBuffer == null ? "null" : cmdBuffer.toString()) + "\n";
                }
                if(isConfiged(1, "execSetUserVoNREnabled")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.execSetUserVoNREnabled(sub, 0);
                    str += "execSetUserVoNREnabled[" + sub + "]: "+ (cmdBuffer == null ? "null" : cmdBuffer.toString()) + "\n";
                }
                // One selection name can cover several getters. This block prints nine values,
                // each under its own getter's label.
                if(isConfiged(1, "getLteCellBaseInfo")) {
                    str += "getLteMcc[" + sub + "]: "+ mMtbHookAgent.getLteMcc(sub) + "\n";
                    str += "getLteMnc[" + sub + "]: "+ mMtbHookAgent.getLteMnc(sub) + "\n";
                    str += "getLteCellId[" + sub + "]: "+ mMtbHookAgent.getLteCellId(sub) + "\n";
                    str += "getLteTac[" + sub + "]: "+ mMtbHookAgent.getLteTac(sub) + "\n";
                    str += "getLteEarfcn[" + sub + "]: "+ mMtbHookAgent.getLteEarfcn(sub) + "\n";
                    str += "getLtePci[" + sub + "]: "+ mMtbHookAgent.getLtePci(sub) + "\n";
                    str += "getLteFreqBandInd[" + sub + "]: "+ mMtbHookAgent.getLteFreqBandInd(sub) + "\n";
                    str += "getLteDlBandwidth[" + sub + "]: "+ mMtbHookAgent.getLteDlBandwidth(sub) + "\n";
                    str += "getLteUlBandwidth[" + sub + "]: "+ mMtbHookAgent.getLteUlBandwidth(sub) + "\n";
                }
                // Four signal values for the sub, each from its own agent call under one selection
                // name.
                if(isConfiged(1, "getLteCellSingleInfo")) {
                    str += "getLteRsrp[" + sub + "]: "+ mMtbHookAgent.getLteRsrp(sub) + "\n";
                    str += "getLteRsrq[" + sub + "]: "+ mMtbHookAgent.getLteRsrq(sub) + "\n";
                    str += "getLteRssi[" + sub + "]: "+ mMtbHookAgent.getLteRssi(sub) + "\n";
                    str += "getLteSnr[" + sub + "]: "+ mMtbHookAgent.getLteSnr(sub) + "\n";
                }
                if(isConfiged(1, "getLtePuschInfo")) {
                    str += "getLteRI[" + sub + "]: "+ mMtbHookAgent.getLteRI(sub) + "\n";
                    str += "getLteCQI[" + sub + "]: "+ mMtbHookAgent.getLteCQI(sub) + "\n";
                    str += "getLtePuschTx[" + sub + "]: "+ mMtbHookAgent.getLtePuschTx(sub) + "\n";
                    str += "getLtePuschPathLoss[" + sub + "]: "+ mMtbHookAgent.getLtePuschPathLoss(sub) + "\n";
                    str += "getLtePuschMod[" + sub + "]: "+ mMtbHookAgent.getLtePuschMod(sub) + "\n";
                    str += "getLtePuschMcs[" + sub + "]: "+ mMtbHookAgent.getLtePuschMcs(sub) + "\n";
                }
                if(isConfiged(1, "getLtePdschInfo")) {
                    str += "getLtePdschMcs[" + sub + "]: "+ mMtbHookAgent.getLtePdschMcs(sub) + "\n";
                    str += "getLtePdschRb[" + sub + "]: "+ mMtbHookAgent.getLtePdschRb(sub) + "\n";
                    str += "getLtePdschMod[" + sub + "]: "+ mMtbHookAgent.getLtePdschMod(sub) + "\n";
                    str += "getLteLayersNumForCrnti[" + sub + "]: "+ mMtbHookAgent.getLteLayersNumForCrnti(sub) + "\n";
                }
                if(isConfiged(1, "getLtePucchInfo")) {
                    str += "getLtePucchTx[" + sub + "]: "+ mMtbHookAgent.getLtePucchTx(sub) + "\n";
                    str += "getLtePucchPathLoss[" + sub + "]: "+ mMtbHookAgent.getLtePucchPathLoss(sub) + "\n";
                }
                if(isConfiged(1, "getLteMacUlInfo")) {
                    str += "getLtePhrInd[" + sub + "]: "+ mMtbHookAgent.getLtePhrInd(sub) + "\n";
                    str += "getLteBsrLcg3[" + sub + "]: "+ mMtbHookAgent.getLteBsrLcg3(sub) + "\n";
                    str += "getLteFullSchSfnRatio[" + sub + "]: "+ mMtbHookAgent.getLteFullSchSfnRatio(sub) + "\n";
                }
                if(isConfiged(1, "getLteRrcInfo")) {
                    str += "isLteRrcActive[" + sub + "]: "+ mMtbHookAgent.isLteRrcActive(sub) + "\n";
                    str += "getLteRrcActiveTime[" + sub + "]: "+ mMtbHookAgent.getLteRrcActiveTime(sub) + "\n";
                    str += "getLteRrcSetupCount[" + sub + "]: "+ mMtbHookAgent.getLteRrcSetupCount(sub) + "\n";
                }
                if(isConfiged(1, "getLteBand")) {
                    str += "getLteBand[" + sub + "]: "+ mMtbHookAgent.getLteBand(sub) + "\n";
                }
                // getNr5gBand is also called inside the getNr5gCellBaseInfo block. With both names
                // selected it is called and printed twice.
                if(isConfiged(1, "getNr5gBand")) {
                    str += "getNr5gBand[" + sub + "]: "+ mMtbHookAgent.getNr5gBand(sub) + "\n";
                }
                if(isConfiged(1, "getNr5gCellBaseInfo")) {
                    str += "getNr5gFreq[" + sub + "]: "+ mMtbHookAgent.getNr5gFreq(sub) + "\n";
                    str += "getNr5gPci[" + sub + "]: "+ mMtbHookAgent.getNr5gPci(sub) + "\n";
                    str += "getNr5gBandWidth[" + sub + "]: "+ mMtbHookAgent.getNr5gBandWidth(sub) + "\n";
                    str += "getNr5gBand[" + sub + "]: "+ mMtbHookAgent.getNr5gBand(sub) + "\n";
                    str += "getNr5gDlArfcn[" + sub + "]: "+ mMtbHookAgent.getNr5gDlArfcn(sub) + "\n";
                }
                if(isConfiged(1, "getNr5gCellSingleInfo")) {
                    str += "getNr5gRsrp[" + sub + "]: "+ mMtbHookAgent.getNr5gRsrp(sub) + "\n";
                    str += "getNr5gRsrq[" + sub + "]: "+ mMtbHookAgent.getNr5gRsrq(sub) + "\n";
                }
                if(isConfiged(1, "getNr5gPuschInfo")) {
                    str += "getNr5gPuschTx[" + sub + "]: "+ mMtbHookAgent.getNr5gPuschTx(sub) + "\n";
                    str += "getNr5gPuschPathLoss[" + sub + "]: "+ mMtbHookAgent.getNr5gPuschPathLoss(sub) + "\n";
                }
                if(isConfiged(1, "getNr5gPucchInfo")) {
                    str += "getNr5gPucchTx[" + sub + "]: "+ mMtbHookAgent.getNr5gPucchTx(sub) + "\n";
                    str += "getNr5gPucchPathLoss[" + sub + "]: "+ mMtbHookAgent.getNr5gPucchPathLoss(sub) + "\n";
                }
                if(isConfiged(1, "getNr5gPdschInfo")) {
                    str += "getNr5gPdschMod[" + sub + "]: "+ mMtbHookAgent.getNr5gPdschMod(sub) + "\n";
                    str += "getNr5gPdschMcs[" + sub + "]: "+ mMtbHookAgent.getNr5gPdschMcs(sub) + "\n";
                }
                if(isConfiged(1, "getNr5gMacInfo")) {
                    str += "getNr5gRI[" + sub + "]: "+ mMtbHookAgent.getNr5gRI(sub) + "\n";
                    str += "getNr5gCQI[" + sub + "]: "+ mMtbHookAgent.getNr5gCQI(sub) + "\n";
                    str += "getNr5gBler[" + sub + "]: "+ mMtbHookAgent.getNr5gBler(sub) + "\n";
                    str += "getNr5gLayersNumForCrnti[" + sub + "]: "+ mMtbHookAgent.getNr5gLayersNumForCrnti(sub) + "\n";
                    str += "getNr5gTA[" + sub + "]: "+ mMtbHookAgent.getNr5gTA(sub) + "\n";
                    str += "getNr5gDlMcs[" + sub + "]: "+ mMtbHookAgent.getNr5gDlMcs(sub) + "\n";
                    str += "getNr5gUlMcs[" + sub + "]: "+ mMtbHookAgent.getNr5gUlMcs(sub) + "\n";
                    str += "getNr5gRbNum[" + sub + "]: "+ mMtbHookAgent.getNr5gRbNum(sub) + "\n";
                    str += "getNr5gShortBsrIdx[" + sub + "]: "+ mMtbHookAgent.getNr5gShortBsrIdx(sub) + "\n";
                    str += "getNr5gFullSchSfnRatio[" + sub + "]: "+ mMtbHookAgent.getNr5gFullSchSfnRatio(sub) + "\n";
                }
                if(isConfiged(1, "getHoInfo")) {
                    // The handover time is passed through ModemUtils.timeLongToStringEx before
                    // printing. The other three handover values print as returned.
                    str += "getHOTime[" + sub + "]: "+ ModemUtils.timeLongToStringEx(mMtbHookAgent.getHOTime(sub)) + "\n";
                    str += "getHOType[" + sub + "]: "+ mMtbHookAgent.getHOType(sub) + "\n";
                    str += "getHOFreq[" + sub + "]: "+ mMtbHookAgent.getHOFreq(sub) + "\n";
                    str += "getHOPci[" + sub + "]: "+ mMtbHookAgent.getHOPci(sub) + "\n";
                }
                if(isConfiged(1, "getModemFixRatCount")) {
                    str += "getModemFixRatCount[" + sub + "]: "+ mMtbHookAgent.getModemFixRatCount(sub) + "\n";
                }
                if(isConfiged(1, "getNr5gTxModeOfPusch")) {
                    str += "getNr5gTxModeOfPusch[" + sub + "]: "+ mMtbHookAgent.getNr5gTxModeOfPusch(sub) + "\n";
                }
                // A non-null buffer is read in exactly the order of the lines below: one version
                // byte, one int, then fourteen floats, 61 bytes in all. Each read moves the
                // position, so swapping two lines mislabels every field after them, and a shorter
                // buffer throws into the outer catch.
                if(isConfiged(1, "getLteMeasInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteMeasInfo(sub);
                    if(cmdBuffer != null) {
                        str += "getLteMeasInfo["+sub+"]:\n";
                        str += "getLteMeasInfo["+sub+"].version: " + (int)cmdBuffer.get() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRxValid: " + cmdBuffer.getInt() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRsrpRx0: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRsrpRx1: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRsrpRx2: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRsrpRx3: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRssiRx0: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRssiRx1: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRssiRx2: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRssiRx3: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mMaxRssi: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mSnrRx0: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mSnrRx1: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mSnrRx2: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mSnrRx3: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mAvgRsrp: " + cmdBuffer.getFloat() + "\n";
                    } else {
                        // Only reached with a null buffer, so concatenation prints the word null
                        // after the label.
                        str += "getLteMeasInfo["+sub+"]: " + cmdBuffer + "\n";
                    }
                }
                // One version byte then nine floats, 37 bytes. There is no count field, so the
                // layout is fixed.
                if(isConfiged(1, "getNr5gMeasInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gMeasInfo(sub);
                    if(cmdBuffer != null) {
                        str += "getNr5gMeasInfo["+sub+"]:\n";
                        str += "getNr5gMeasInfo["+sub+"].version: " + (int)cmdBuffer.get() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mRsrpRx0: " + cmdBuffer.getFloat() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mRsrpRx1: " + cmdBuffer.getFloat() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mRsrpRx2: " + cmdBuffer.getFloat() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mRsrpRx3: " + cmdBuffer.getFloat() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mRsrq: " + cmdBuffer.getFloat() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mSnrRx0: " + cmdBuffer.getFloat() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mSnrRx1: " + cmdBuffer.getFloat() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mSnrRx2: " + cmdBuffer.getFloat() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mSnrRx3: " + cmdBuffer.getFloat() + "\n";
                    } else {
                        str += "getNr5gMeasInfo["+sub+"]: " + cmdBuffer + "\n";
                    }
                }
                // The list sections from here on mostly share one layout: a version byte, a signed
                // short record count, then that many records. Here each record is a long timestamp
                // and two ints, 16 bytes, so a count of 3 needs 3 + 48 = 51 bytes. A negative
                // count makes the loop run zero times.
                if(isConfiged(1, "getLteFullSchList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteFullSchList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteFullSchList["+sub+"].version: " + (int)version + "\n";
                        str += "getLteFullSchList["+sub+"].count: " + (int)count+ "\n";
                        // Timestamps go through ModemUtils.timeLongToStringEx. The other fields
                        // print as raw numbers.
                        for(int i = 0; i < count; i++) {
                            str += "  getLteFullSchList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getLteFullSchList["+sub+"]["+i+"].grant_sum: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteFullSchList["+sub+"]["+i+"].pading_num: " + cmdBuffer.getInt() + "\n";
                        }
                    } else {
                        str += "getLteFullSchList["+sub+"]: " + cmdBuffer + "\n";
                    }
                    // A blank line separates this section from the next one in the display.
                    str += "\n";
                }
                // Each record is a long timestamp and a float, 12 bytes.
                if(isConfiged(1, "getLteBlerAbnormalCList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteBlerAbnormalCList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteBlerAbnormalCList["+sub+"].version: " + (int)version + "\n";
                        str += "getLteBlerAbnormalCList["+sub+"].count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getLteBlerAbnormalCList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getLteBlerAbnormalCList["+sub+"]["+i+"].bler: " + cmdBuffer.getFloat() + "\n";
                        }
                    } else {
                        str += "getLteBlerAbnormalCList["+sub+"]: " + cmdBuffer + "\n";
                    }
                    str += "\n";
                }
                // Each record is a long timestamp and two ints, 16 bytes, like the full-scheduling
                // list above.
                if(isConfiged(1, "getLteBlerAbnormalPList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteBlerAbnormalPList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteBlerAbnormalPList["+sub+"].version: " + (int)version + "\n";
                        str += "getLteBlerAbnormalPList["+sub+"].count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getLteBlerAbnormalPList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getLteBlerAbnormalPList["+sub+"]["+i+"].crc_fail_count: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteBlerAbnormalPList["+sub+"]["+i+"].crc_num_all: " + cmdBuffer.getInt() + "\n";
                        }
                    } else {
                        str += "getLteBlerAbnormalPList["+sub+"]: " + cmdBuffer + "\n";
                    }
                    str += "\n";
                }
                // Each record is a long timestamp and one int, 12 bytes.
                if(isConfiged(1, "getNr5gFullSchList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gFullSchList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gFullSchList["+sub+"].version: " + (int)version + "\n";
                        str += "getNr5gFullSchList["+sub+"].count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gFullSchList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gFullSchList["+sub+"]["+i+"].grant_size_sum: " + cmdBuffer.getInt() + "\n";
                        }
                    } else {
                        str += "getNr5gFullSchList["+sub+"]: " + cmdBuffer + "\n";
                    }
                    str += "\n";
                }
                // Each record is a long timestamp and four floats, 24 bytes.
                if(isConfiged(1, "getLteTxPowerList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteTxPowerList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteTxPowerList["+sub+"].version: " + (int)version + "\n";
                        str += "getLteTxPowerList["+sub+"].count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getLteTxPowerList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getLteTxPowerList["+sub+"]["+i+"].aver_pe: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteTxPowerList["+sub+"]["+i+"].aver_pa: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteTxPowerList["+sub+"]["+i+"].aver_path_loss: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteTxPowerList["+sub+"]["+i+"].aver_max_power: " + cmdBuffer.getFloat() + "\n";
                        }
                    } else {
                        str += "getLteTxPowerList["+sub+"]: " + cmdBuffer + "\n";
                    }
                    str += "\n";
                }
                // Each record is a long timestamp and three floats, 20 bytes.
                if(isConfiged(1, "getNr5gTxPowerList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gTxPowerList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gTxPowerList["+sub+"].version: " + (int)version + "\n";
                        str += "getNr5gTxPowerList["+sub+"].count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gTxPowerList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gTxPowerList["+sub+"]["+i+"].aver_pa: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gTxPowerList["+sub+"]["+i+"].aver_pathloss: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gTxPowerList["+sub+"]["+i+"].aver_mtpl: " + cmdBuffer.getFloat() + "\n";
                        }
                    } else {
                        str += "getNr5gTxPowerList["+sub+"]: " + cmdBuffer + "\n";
                    }
                    str += "\n";
                }
                // Not a list. There is a version byte then exactly six ints, 25 bytes, with no
                // count field.
                if(isConfiged(1, "getLteTxPowerInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteTxPowerInfo(sub);
                    if(cmdBuffer != null) {
                        str += "  getLteTxPowerInfo["+sub+"].version: " + cmdBuffer.get() + "\n";
                        str += "  getLteTxPowerInfo["+sub+"].lte_first_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getLteTxPowerInfo["+sub+"].lte_second_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getLteTxPowerInfo["+sub+"].lte_third_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getLteTxPowerInfo["+sub+"].lte_fourth_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getLteTxPowerInfo["+sub+"].lte_fifth_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getLteTxPowerInfo["+sub+"].lte_sixth_count: " + cmdBuffer.getInt() + "\n";
                    } else {
                        str += "getLteTxPowerInfo["+sub+"]: " + cmdBuffer + "\n";
                    }
                    str += "\n";
                }
                // Same fixed layout as the LTE block above: a version byte and six ints.
                if(isConfiged(1, "getNr5gTxPowerInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gTxPowerInfo(sub);
                    if(cmdBuffer != null) {
                        str += "  getNr5gTxPowerInfo["+sub+"].version: " + cmdBuffer.get() + "\n";
                        str += "  getNr5gTxPowerInfo["+sub+"].nr5g_first_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getNr5gTxPowerInfo["+sub+"].nr5g_second_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getNr5gTxPowerInfo["+sub+"].nr5g_third_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getNr5gTxPowerInfo["+sub+"].nr5g_fourth_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getNr5gTxPowerInfo["+sub+"].nr5g_fifth_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getNr5gTxPowerInfo["+sub+"].nr5g_sixth_count: " + cmdBuffer.getInt() + "\n";
                    } else {
                        str += "getNr5gTxPowerInfo["+sub+"]: " + cmdBuffer + "\n";
                    }
                    str += "\n";
                }
                // Each record is a long timestamp and two ints. A null buffer prints "null: null"
                // after a blank line, unlike the sections above.
                if(isConfiged(1, "getNr5gBlerAbnormalList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gBlerAbnormalList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gBlerAbnormalList["+sub+"].version: " + (int)version + "\n";
                        str += "getNr5gBlerAbnormalList["+sub+"].count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gBlerAbnormalList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gBlerAbnormalList["+sub+"]["+i+"].num_pdcp_decode_sum: " + cmdBuffer.getInt() + "\n";
                            str += "  getNr5gBlerAbnormalList["+sub+"]["+i+"].num_crc_fail_sum: " + cmdBuffer.getInt() + "\n";
                        }
                    } else {
                        // The buffer is null in this branch, so the first word printed is null.
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Two-level layout. Each outer record is a long timestamp and an int inner count,
                // followed by that many inner records of int, byte and three longs (29 bytes).
                // Example: count 1 with inner count 2 needs 3 + 8 + 4 + 2 × 29 = 73 bytes.
                if(isConfiged(1, "getNr5gPdcpUlDataList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gPdcpUlDataList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gPdcpUlDataList.version: " + (int)version + "\n";
                        str += "getNr5gPdcpUlDataList.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gPdcpUlDataList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            int cur_count = cmdBuffer.getInt();
                            str += "  getNr5gPdcpUlDataList["+sub+"]["+i+"].count: " + cur_count + "\n";
                            // The printed index is the inner index j. The outer index i appears
                            // only on the timestamp and count lines above.
                            for(int j = 0; j < cur_count; j++) {
                                str += "  getNr5gPdcpUlDataList["+sub+"]["+j+"].rb_id_list[i]: " + cmdBuffer.getInt() + "\n";
                                str += "  getNr5gPdcpUlDataList["+sub+"]["+j+"].rb_mode_list[i]: " + cmdBuffer.get() + "\n";
                                str += "  getNr5gPdcpUlDataList["+sub+"]["+j+"].discard_sum_list[i]: " + cmdBuffer.getLong() + "\n";
                                str += "  getNr5gPdcpUlDataList["+sub+"]["+j+"].cur_bytes_sum_list[i]: " + cmdBuffer.getLong() + "\n";
                                str += "  getNr5gPdcpUlDataList["+sub+"]["+j+"].cur_drop_bytes_sum_list[i]: " + cmdBuffer.getLong() + "\n";
                            }
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Same two-level layout as the UL list, but each inner record is two bytes and an
                // int, 6 bytes.
                if(isConfiged(1, "getNr5gPdcpDlDataList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gPdcpDlDataList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gPdcpDlDataList.version: " + (int)version + "\n";
                        str += "getNr5gPdcpDlDataList.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gPdcpDlDataList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            int cur_count = cmdBuffer.getInt();
                            str += "  getNr5gPdcpDlDataList["+sub+"]["+i+"].count: " + cur_count+ "\n";
                            for(int j = 0; j < cur_count; j++) {
                                str += "  getNr5gPdcpDlDataList["+sub+"]["+j+"].rb_config_index_list[i]: " + cmdBuffer.get() + "\n";
                                str += "  getNr5gPdcpDlDataList["+sub+"]["+j+"].rb_mode_list[i]: " + cmdBuffer.get() + "\n";
                                str += "  getNr5gPdcpDlDataList["+sub+"]["+j+"].miss_pdu_sum_list[i]: " + cmdBuffer.getInt() + "\n";
                            }
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Each inner record is an int, a byte, an int, a long and an int, 21 bytes.
                if(isConfiged(1, "getLtePdcpUlDataList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLtePdcpUlDataList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLtePdcpUlDataList.version: " + (int)version + "\n";
                        str += "getLtePdcpUlDataList.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getLtePdcpUlDataList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            int cur_count = cmdBuffer.getInt();
                            str += "  getLtePdcpUlDataList["+sub+"]["+i+"].count: " + cur_count+ "\n";
                            for(int j = 0; j < cur_count; j++) {
                                str += "  getLtePdcpUlDataList["+sub+"]["+j+"].rb_config_index_list[i]: " + cmdBuffer.getInt() + "\n";
                                str += "  getLtePdcpUlDataList["+sub+"]["+j+"].rb_mode_list[i]: " + cmdBuffer.get() + "\n";
                                str += "  getLtePdcpUlDataList["+sub+"]["+j+"].data_pdu_sum_list[i]: " + cmdBuffer.getInt() + "\n";
                                str += "  getLtePdcpUlDataList["+sub+"]["+j+"].data_pdu_bytes_sum_list[i]: " + cmdBuffer.getLong() + "\n";
                                str += "  getLtePdcpUlDataList["+sub+"]["+j+"].discard_sdu_sum_list[i]: " + cmdBuffer.getInt() + "\n";
                            }
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Each inner record is two bytes and an int, 6 bytes, as in the NR DL list.
                if(isConfiged(1, "getLtePdcpDlDataList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLtePdcpDlDataList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLtePdcpDlDataList.version: " + (int)version + "\n";
                        str += "getLtePdcpDlDataList.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getLtePdcpDlDataList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            int cur_count = cmdBuffer.getInt();
                            str += "  getLtePdcpDlDataList["+sub+"]["+i+"].count: " + cur_count + "\n";
                            for(int j = 0; j < cur_count; j++) {
                                str += "  getLtePdcpDlDataList["+sub+"]["+j+"].rb_config_index_list[i]: " + cmdBuffer.get() + "\n";
                                str += "  getLtePdcpDlDataList["+sub+"]["+j+"].rb_mode_list[i]: " + cmdBuffer.get() + "\n";
                                str += "  getLtePdcpDlDataList["+sub+"]["+j+"].miss_pdu_sum_list[i]: " + cmdBuffer.getInt() + "\n";
                            }
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Each record is five shorts followed by two shorts, 14 bytes. The printed labels
                // put the inner position before the record index.
                if(isConfiged(1, "getNsaBandCombInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNsaBandCombInfo(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNsaBandCombInfo.version: " + (int)version + "\n";
                        str += "getNsaBandCombInfo.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            for(int j = 0; j < 5; j++) {
                                str += "  getNsaBandCombInfo["+sub+"]["+j+"]["+i+"].lte_bands: " + cmdBuffer.getShort() + "\n";
                            }
                            for(int j = 0; j < 2; j++) {
                                str += "  getNsaBandCombInfo["+sub+"]["+j+"]["+i+"].nr5g_bands: " + cmdBuffer.getShort() + "\n";
                            }
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Each record is a long timestamp and a byte, 9 bytes.
                if(isConfiged(1, "getLteTimerExpiryList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteTimerExpiryList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteTimerExpiryList.version: " + (int)version + "\n";
                        str += "getLteTimerExpiryList.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getLteTimerExpiryList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getLteTimerExpiryList["+sub+"]["+i+"].timer_id: " + cmdBuffer.get() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Same 9-byte record layout as the timer list above.
                if(isConfiged(1, "getLteTimerExpiryInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteTimerExpiryInfo(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteTimerExpiryInfo.version: " + (int)version + "\n";
                        str += "getLteTimerExpiryInfo.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getLteTimerExpiryInfo["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getLteTimerExpiryInfo["+sub+"]["+i+"].timer_id: " + cmdBuffer.get() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Same 9-byte record layout as the two LTE timer sections.
                if(isConfiged(1, "getNr5gTimerExpiryList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gTimerExpiryList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gTimerExpiryList.version: " + (int)version + "\n";
                        str += "getNr5gTimerExpiryList.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gTimerExpiryList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gTimerExpiryList["+sub+"]["+i+"].timer_id: " + cmdBuffer.get() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // A single record with no count field: version byte, long timestamp, byte, short,
                // int, byte, 17 bytes in all.
                if(isConfiged(1, "getNasMm5gStateList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNasMm5gStateList(sub);
                    if(cmdBuffer != null) {
                        str += "getNasMm5gStateList.version: " + (int)cmdBuffer.get() + "\n";
                        str += "  getNasMm5gStateList["+sub+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                        str += "  getNasMm5gStateList["+sub+"].g_mm5g_state: " + cmdBuffer.get() + "\n";
                        str += "  getNasMm5gStateList["+sub+"].g_mm5g_substate: " + cmdBuffer.getShort() + "\n";
                        str += "  getNasMm5gStateList["+sub+"].g_nr5g_plmn: " + cmdBuffer.getInt() + "\n";
                        str += "  getNasMm5gStateList["+sub+"].g_nr5g_mnc3: " + cmdBuffer.get() + "\n";
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Same single 17-byte record layout as the section above.
                if(isConfiged(1, "getLteNasEmmStateList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteNasEmmStateList(sub);
                    if(cmdBuffer != null) {
                        str += "getLteNasEmmStateList.version: " + (int)cmdBuffer.get() + "\n";
                        str += "  getLteNasEmmStateList["+sub+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                        str += "  getLteNasEmmStateList["+sub+"].g_emm_state: " + cmdBuffer.get() + "\n";
                        str += "  getLteNasEmmStateList["+sub+"].g_emm_substate: " + cmdBuffer.getShort() + "\n";
                        str += "  getLteNasEmmStateList["+sub+"].g_lte_plmn: " + cmdBuffer.getInt() + "\n";
                        str += "  getLteNasEmmStateList["+sub+"].g_lte_mnc3: " + cmdBuffer.get() + "\n";
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Each record is a long timestamp, two bytes and a float, 14 bytes.
                if(isConfiged(1, "getNr5gRrcIratRedirFromNrList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gRrcIratRedirFromNrList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gRrcIratRedirFromNrList.version: " + (int)version + "\n";
                        str += "getNr5gRrcIratRedirFromNrList.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gRrcIratRedirFromNrList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gRrcIratRedirFromNrList["+sub+"]["+i+"].rat_type: " + cmdBuffer.get() + "\n";
                            str += "  getNr5gRrcIratRedirFromNrList["+sub+"]["+i+"].cause: " + cmdBuffer.get() + "\n";
                            str += "  getNr5gRrcIratRedirFromNrList["+sub+"]["+i+"].rsrp: " + cmdBuffer.getFloat() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Same 14-byte record layout as the redirection list.
                if(isConfiged(1, "getNr5gRrcIratReselFromNrList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gRrcIratReselFromNrList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gRrcIratReselFromNrList.version: " + (int)version + "\n";
                        str += "getNr5gRrcIratReselFromNrList.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gRrcIratReselFromNrList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gRrcIratReselFromNrList["+sub+"]["+i+"].rat_type: " + cmdBuffer.get() + "\n";
                            str += "  getNr5gRrcIratReselFromNrList["+sub+"]["+i+"].cause: " + cmdBuffer.get() + "\n";
                            str += "  getNr5gRrcIratReselFromNrList["+sub+"]["+i+"].rsrp: " + cmdBuffer.getFloat() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Each record is a long timestamp, a byte and a float, 13 bytes, one byte shorter
                // than the two lists above.
                if(isConfiged(1, "getNr5gRrcIratHoFromNrList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gRrcIratHoFromNrList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gRrcIratHoFromNrList.version: " + (int)version + "\n";
                        str += "getNr5gRrcIratHoFromNrList.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gRrcIratHoFromNrList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gRrcIratHoFromNrList["+sub+"]["+i+"].cause: " + cmdBuffer.get() + "\n";
                            str += "  getNr5gRrcIratHoFromNrList["+sub+"]["+i+"].rsrp: " + cmdBuffer.getFloat() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Each record is a long timestamp, an int, a byte, a short and a float, 19 bytes.
                if(isConfiged(1, "getLteMl1IratMeasList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteMl1IratMeasList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteMl1IratMeasList.version: " + (int)version + "\n";
                        str += "getLteMl1IratMeasList.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getLteMl1IratMeasList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getLteMl1IratMeasList["+sub+"]["+i+"].arfcn: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteMl1IratMeasList["+sub+"]["+i+"].num_cells_detected: " + cmdBuffer.get() + "\n";
                            str += "  getLteMl1IratMeasList["+sub+"]["+i+"].pci: " + cmdBuffer.getShort() + "\n";
                            str += "  getLteMl1IratMeasList["+sub+"]["+i+"].rsrp: " + cmdBuffer.getFloat() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Each record is a long timestamp and a short, 10 bytes.
                if(isConfiged(1, "getNr5gRlfList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gRlfList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gRlfList.version: " + (int)version + "\n";
                        str += "getNr5gRlfList.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gRlfList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gRlfList["+sub+"]["+i+"].scg_failure_cause: " + cmdBuffer.getShort() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Each record is a long timestamp and a byte. Timestamps here go through
                // MtbUtils.timeLongToStringForMtb rather than ModemUtils.timeLongToStringEx, and a
                // null buffer prints a fixed line.
                if(isConfiged(1, "getLteRlfOfWeakSignalList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteRlfOfWeakSignalList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteRlfOfWeakSignalList.version: " + (int)version + "\n";
                        str += "getLteRlfOfWeakSignalList.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getLteRlfOfWeakSignalList["+sub+"]["+i+"].timestamp_ms: " + MtbUtils.timeLongToStringForMtb(cmdBuffer.getLong()) + "\n";
                            str += "  getLteRlfOfWeakSignalList["+sub+"]["+i+"].rlf_cause: " + (int)cmdBuffer.get() + "\n";
                        }
                    } else {
                        str += "getLteRlfOfWeakSignalList: null" + "\n";
                    }
                    str += "\n";
                }
                // The header is a version byte and two byte dimensions, with no short count,
                // followed by a grid of ints. Example: dimensions 3 and 4 read 12 ints, 48 bytes
                // after the 3-byte header. Bytes are signed, so a dimension read as negative
                // yields no rows.
                if(isConfiged(1, "getLteRfBandAndAntennaNumberInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteRfBandAndAntennaNumberInfo(sub);
                    if(cmdBuffer != null) {
                        str += "getLteRfBandAndAntennaNumberInfo.version: " + (int)cmdBuffer.get() + "\n";
                        byte count_lte_band_max = cmdBuffer.get();
                        byte count_lte_antenna_number_max = cmdBuffer.get();
                        str += "getLteRfBandAndAntennaNumberInfo.count_lte_band_max: " + count_lte_band_max + "\n";
                        str += "getLteRfBandAndAntennaNumberInfo.count_lte_antenna_number_max: " + count_lte_antenna_number_max + "\n";
                        for(int i = 0; i < count_lte_band_max; i++) {
                            for(int j = 0; j < count_lte_antenna_number_max; j++) {
                                str += "  getLteRfBandAndAntennaNumberInfo["+sub+"]["+i+"]["+j+"].g_lte_band_and_antenna: " + cmdBuffer.getInt() + "\n";
                            }
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // The header is a version byte, a short count and a byte width. Each record is a
                // short followed by width ints. Example: count 2 and width 3 need 4 + 2 × (2 + 12)
                // = 32 bytes.
                if(isConfiged(1, "getNr5gRfBandAndAntennaNumberInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gRfBandAndAntennaNumberInfo(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gRfBandAndAntennaNumberInfo.version: " + (int)version + "\n";
                        str += "getNr5gRfBandAndAntennaNumberInfo.count: " + (int)count+ "\n";
                        byte nr5g_band_max = cmdBuffer.get();
                        str += "getNr5gRfBandAndAntennaNumberInfo.nr5g_band_max: " + (int)nr5g_band_max+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gRfBandAndAntennaNumberInfo["+sub+"]["+i+"].ant_sw_path: " + cmdBuffer.getShort() + "\n";
                            for(int j = 0; j < nr5g_band_max; j++) {
                                str += "getNr5gRfBandAndAntennaNumberInfo["+sub+"]["+i+"]["+j+"].count_info: " + cmdBuffer.getInt() + "\n";
                            }
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Each record is 84 bytes: three shorts, int cell id, int earfcn, short pci, int
                // band, long timestamp, eight 4-byte values (floats and ints, as read below), an
                // int and two longs.
                if(isConfiged(1, "getLteDataSceneInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteDataSceneInfo(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteDataSceneInfo.version: " + (int)version + "\n";
                        str += "getLteDataSceneInfo.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].mcc: " + cmdBuffer.getShort() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].mnc: " + cmdBuffer.getShort() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].tac: " + cmdBuffer.getShort() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].cellId: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].dl_earfcn: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].pci: " + cmdBuffer.getShort() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].band: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_dl_bler: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_ul_bler: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_grant_bytes: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_padding_bytes: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_to_lte_rsrp_gap: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_to_nr5g_rsrp_gap: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_dl_mcs: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_ul_mcs: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_tx_power_gap: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_dl_tb_size: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_sum_p_total_bytes: " + cmdBuffer.getLong() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_sum_c_total_bytes: " + cmdBuffer.getLong() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Same idea as the LTE scene, but the NR record uses an int tac, a long cell id
                // and an extra scs byte, and ends with four longs, 107 bytes per record.
                if(isConfiged(1, "getNr5gDataSceneInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gDataSceneInfo(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gDataSceneInfo.version: " + (int)version + "\n";
                        str += "getNr5gDataSceneInfo.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].mcc: " + cmdBuffer.getShort() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].mnc: " + cmdBuffer.getShort() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].tac: " + cmdBuffer.getInt() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].cellId: " + cmdBuffer.getLong() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].dl_earfcn: " + cmdBuffer.getInt() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].pci: " + cmdBuffer.getShort() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].band: " + cmdBuffer.getInt() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].scs: " + cmdBuffer.get() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_dl_bler: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_ul_bler: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_grant_size: " + cmdBuffer.getInt() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_bytes_built: " + cmdBuffer.getInt() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_to_nr5g_rsrp_gap: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_to_lte_rsrp_gap: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_dl_mcs: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_ul_mcs: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_tx_power_gap: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_dl_tb_bytes: " + cmdBuffer.getInt() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_sum_p_total_bytes: " + cmdBuffer.getLong() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_sum_c_total_bytes: " + cmdBuffer.getLong() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_wm_bytes: " + cmdBuffer.getLong() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_grant_padding: " + cmdBuffer.getLong() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // Asks only for records newer than the last one seen by passing mLastTimestamp_ms
                // + 1. Example: if the last pass ended on 5000, this pass asks from 5001. A reply
                // with count 0 leaves 5000 in place.
                if(isConfiged(1, "getTestExpendRequestDataByTimestamp")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getTestExpendRequestDataByTimestamp(sub, mLastTimestamp_ms + 1);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getTestExpendRequestDataByTimestamp.version: " + (int)version + "\n";
                        str += "getTestExpendRequestDataByTimestamp.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            // Overwritten for each record, so after the loop it holds the
                            // timestamp of the last record in the reply.
                            mLastTimestamp_ms = cmdBuffer.getLong();
                            str += "  getTestExpendRequestDataByTimestamp["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(mLastTimestamp_ms) + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
            }
        } catch (Exception e) {
            // Any agent or decode failure lands here, for example a BufferUnderflowException when
            // a buffer is shorter than its count says. Sections after the failing one are skipped
            // for this pass only.
            log("Happen Exception, " + ModemUtils.getCurrentMethodName());
            log("Exception info: " + e);
            e.printStackTrace();
        }
        // The same text is returned to updateGetCellInfo, which stores it in the slot for sub.
        getDataLog("getCellInfo, str = " + str);
        return str;
    }

    /**
     * Builds the device-wide text. It follows the same pattern as getCellInfo, but with no sub
     * argument, names checked with isConfiged(0, ...), and a blank line after each section. Many
     * layouts here are versioned: the first byte decides which fields each record carries, and a
     * version with no branch prints only the header and leaves the records unread. An exception
     * ends the pass and returns the text built so far.
     */
    private String getCmnInfo() {
        getDataLog("getCmnInfo, mSub = " + mSub + ", mNumPhones = " + mNumPhones);
        String str = "";
        try {
            // Scalar sections come first. Each prints one value from a no-argument agent call.
            if (isConfiged(0, "isOemProduct")) {
                str += "isOemProduct: " + mMtbHookAgent.isOemProduct() + "\n";
                str += "\n";
            }

            if (isConfiged(0, "getXiaomiManufacturerId")) {
                str += "getXiaomiManufacturerId: " + mMtbHookAgent.getXiaomiManufacturerId() + "\n";
                str += "\n";
            }

            if (isConfiged(0, "getXiaomiModemHalChipId")) {
                str += "getXiaomiModemHalChipId: " + mMtbHookAgent.getXiaomiModemHalChipId() + "\n";
                str += "\n";
            }

            if (isConfiged(0, "getXiaomiModemBpChipId")) {
                str += "getXiaomiModemBpChipId: " + mMtbHookAgent.getXiaomiModemBpChipId() + "\n";
                str += "\n";
            }

            if (isConfiged(0, "qcRilReadOemNV")) {
                // The returned byte array is printed as a hex string by
                // ModemUtils.bytesToHexString. The item number passed is fixed.
                str += "qcRilReadOemNV: " + ModemUtils.bytesToHexString(mMtbHookAgent.qcRilReadOemNV(6853)) + "\n";
                str += "\n";
            }

            if (isConfiged(0, "isCardSlotPresent")) {
                str += "isCardSlotPresent: " + mMtbHookAgent.isCardSlotPresent() + "\n";
                str += "\n";
            }

            if (isConfiged(0, "sendSetPropertyCmd")) {
                // As in getCellInfo, a ByteBuffer is shown by toString, meaning its position,
                // limit and capacity.
                ByteBuffer setPropertyCmd = mMtbHookAgent.sendSetPropertyCmd(1);
                str += "sendSetPropertyCmd: " + (setPropertyCmd == null ? "null" : setPropertyCmd.toString()) + "\n";
                str += "\n";
            }

            if (isConfiged(0, "setGWNWPersonalization")) {
                // The fixed arguments are sent on every refresh while this name is selected.
                str += "setGWNWPersonalization: " + mMtbHookAgent.setGWNWPersonalization("12345", 3) + "\n";
                str += "\n";
            }

            if (isConfiged(0, "getDeviceNetworkPersonalizedNum")) {
                str += "getDeviceNetworkPersonalizedNum: " + mMtbHookAgent.getDeviceNetworkPersonalizedNum() + "\n";
                str += "\n";
            }

            // One selection name covers five agent getters, printed one per line.
            if (isConfiged(0, "getAntInfo")) {
                str += "getAntNumber: " + mMtbHookAgent.getAntNumber() + "\n";
                str += "getAntPath: " + mMtbHookAgent.getAntPath() + "\n";
                str += "getSigPath: " + mMtbHookAgent.getSigPath() + "\n";
                str += "getAntOldConfig: " + mMtbHookAgent.getAntOldConfig() + "\n";
                str += "getAntNewConfig: " + mMtbHookAgent.getAntNewConfig() + "\n";
                str += "\n";
            }

            // The reply begins with an int result. Only result 0 is followed by the versioned
            // block. A version 0 block needs 73 bytes including the result, and version 4 adds 84
            // more, 157 in all.
            if (isConfiged(0, "getHydraDebugInfoForUser")) {
                ByteBuffer bb = mMtbHookAgent.onHookHydraDebugInfoForUserGetSync();
                if (bb != null) {
                    int result = 0;
                    // A nonzero result prints this line only, and the block is left unread.
                    result = bb.getInt();
                    str += "HydraDebugInfo.result: " + result + "\n";
                    if (result == 0) {
                        byte version = (byte) bb.get();
                        str += "HydraDebugInfo.version: " + version + "\n";
                        str += "HydraDebugInfo.switch_state: " + bb.get() + "\n";
                        str += "HydraDebugInfo.not_support_num: " + bb.getLong() + "\n";
                        str += "HydraDebugInfo.cmd_send_ok_num: " + bb.getLong() + "\n";
                        str += "HydraDebugInfo.cmd_send_fail_num: " + bb.getLong() + "\n";
                        // Version 2 and up inserts two size longs, printed as byte sizes, and two
                        // ints right after the send counters. This shifts every later field.
                        if(version >= 2) {
                            str += "HydraDebugInfo.hydra_mem_max_num: " + ModemUtils.sizeByteToString(bb.getLong()) + "\n";
                            str += "HydraDebugInfo.hydra_mem_cur_num: " + ModemUtils.sizeByteToString(bb.getLong()) + "\n";
                            str += "HydraDebugInfo.statsi_cmd_q_count: " + bb.getInt() + "\n";
                            str += "HydraDebugInfo.statsi_cmd_free_q_count: " + bb.getInt() + "\n";
                        }
                        // Version 4 and up adds two mask ints at this point, before the diag
                        // fields, not at the end.
                        if(version >= 4) {
                            str += "HydraDebugInfo.main_print_mask: " + bb.getInt()+ "\n";
                            str += "HydraDebugInfo.stats_print_mask: " + bb.getInt()+ "\n";
                        }

                        // Fields common to every version. The version-gated tails follow at the
                        // end.
                        str += "HydraDebugInfo.diag_init_state: " + bb.get() + "\n";
                        str += "HydraDebugInfo.event_num: " + bb.getInt() + "\n";
                        str += "HydraDebugInfo.event_state: " + bb.get() + "\n";
                        str += "HydraDebugInfo.event_call_num: " + bb.getInt() + "\n";
                        str += "HydraDebugInfo.event_parse_num: " + bb.getInt() + "\n";
                        str += "HydraDebugInfo.log_num: " + bb.getInt() + "\n";
                        str += "HydraDebugInfo.log_state: " + bb.get() + "\n";
                        str += "HydraDebugInfo.log_call_num: " + bb.getLong() + "\n";
                        str += "HydraDebugInfo.log_parse_num: " + bb.getLong() + "\n";
                        str += "HydraDebugInfo.poll_call_num: " + bb.getInt() + "\n";
                        str += "HydraDebugInfo.poll_parse_num: " + bb.getInt() + "\n";
                        // Tails are read in version order. Version 1 adds two longs and two ints,
                        // version 2 five ints, version 3 two ints, so a version 3 reply reads all
                        // three tails.
                        if(version >= 1) {
                            str += "HydraDebugInfo.event_callback_num: " + bb.getLong() + "\n";
                            str += "HydraDebugInfo.log_callback_num: " + bb.getLong() + "\n";
                            str += "HydraDebugInfo.lte_cid_err_num: " + bb.getInt() + "\n";
                            str += "HydraDebugInfo.nr5g_cid_err_num: " + bb.getInt() + "\n";
                        }
                        if(version >= 2) {
                            str += "HydraDebugInfo.event_duration_ms_max: " + bb.getInt() + "\n";
                            str += "HydraDebugInfo.log_duration_ms_max: " + bb.getInt() + "\n";
                            str += "HydraDebugInfo.do_duration_ms_max: " + bb.getInt() + "\n";
                            str += "HydraDebugInfo.debug_call_num: " + bb.getInt() + "\n";
                            str += "HydraDebugInfo.debug_parse_num: " + bb.getInt() + "\n";
                        }
                        if(version >= 3) {
                            str += "HydraDebugInfo.cust_event_call_num: " + bb.getInt() + "\n";
                            str += "HydraDebugInfo.cust_event_parse_num: " + bb.getInt() + "\n";
                        }
                    }

                } else {
                    str += "onHookHydraDebugInfoForUserGetSync: null" + "\n";
                }
                str += "\n";
            }

            // A version byte and three ints, 13 bytes, with no count field.
            if (isConfiged(0, "getMcsTrmAsdivInfo")) {
                ByteBuffer cmnInfo = mMtbHookAgent.getMcsTrmAsdivInfo();
                if (cmnInfo != null) {
                    int version = (int) cmnInfo.get();
                    str += "  getMcsTrmAsdivInfo.version: " + version + "\n";
                    str += "  getMcsTrmAsdivInfo.g_switch_count_for_day: " + cmnInfo.getInt() + "\n";
                    str += "  getMcsTrmAsdivInfo.g_switch_count_for_three_in_five: " + cmnInfo.getInt() + "\n";
                    str += "  getMcsTrmAsdivInfo.g_switch_count_for_two_in_two: " + cmnInfo.getInt() + "\n";
                } else {
                    str += "getMcsTrmAsdivInfo: null" + "\n";
                }
                str += "\n";
            }

            // A version byte and two byte counts, then the first count of ints and then the second
            // count of ints. Example: counts 2 and 3 read five ints, 20 bytes after the 3-byte
            // header.
            if (isConfiged(0, "getSwitchConfigAndAntennaInfo")) {
                ByteBuffer bb = mMtbHookAgent.getSwitchConfigAndAntennaInfo();
                if (bb != null) {
                    int version = bb.get();
                    str += "  getSwitchConfigAndAntennaInfo.version: " + version + "\n";
                    byte countSwitchConfigMax = bb.get();
                    byte countAntennaNumberMax = bb.get();
                    str += "  getSwitchConfigAndAntennaInfo.count_switch_config_max: " + countSwitchConfigMax + "\n";
                    str += "  getSwitchConfigAndAntennaInfo.count_antenna_number_max: " + countAntennaNumberMax + "\n";
                    // Both loops read from the same buffer in sequence, so the second array starts
                    // right after the first.
                    for (int i = 0; i < countSwitchConfigMax; i++) {
                        str += "  getSwitchConfigAndAntennaInfo[" + i + "].g_new_switch_config: " + bb.getInt() + "\n";
                    }
                    for (int i = 0; i < countAntennaNumberMax; i++) {
                        str += "  getSwitchConfigAndAntennaInfo[" + i + "].g_antenna_number: " + bb.getInt() + "\n";
                    }

                } else {
                    str += "getSwitchConfigAndAntennaInfo: null" + "\n";
                }
                str += "\n";
            }

            // A version byte and five ints, 21 bytes.
            if (isConfiged(0, "getLteUlBlerInfo")) {
                ByteBuffer bb = mMtbHookAgent.getLteUlBlerInfo();
                if (bb != null) {
                    int version = (int) bb.get();
                    str += "  getLteUlBlerInfo.version: " + version + "\n";
                    str += "  getLteUlBlerInfo.g_lte_first_ul_bler_count: " + bb.getInt() + "\n";
                    str += "  getLteUlBlerInfo.g_lte_second_ul_bler_count: " + bb.getInt() + "\n";
                    str += "  getLteUlBlerInfo.g_lte_third_ul_bler_count: " + bb.getInt() + "\n";
                    str += "  getLteUlBlerInfo.g_lte_fourth_ul_bler_count: " + bb.getInt() + "\n";
                    str += "  getLteUlBlerInfo.g_lte_fifth_ul_bler_count: " + bb.getInt() + "\n";
                } else {
                    str += "getLteUlBlerInfo: null" + "\n";
                }
                str += "\n";
            }

            // Same 21-byte layout as the LTE UL block above.
            if (isConfiged(0, "getNr5gUlBlerInfo")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gUlBlerInfo();
                if (bb != null) {
                    int version = (int) bb.get();
                    str += "  getNr5gUlBlerInfo.version: " + version + "\n";
                    str += "  getNr5gUlBlerInfo.g_Nr5g_first_ul_bler_count: " + bb.getInt() + "\n";
                    str += "  getNr5gUlBlerInfo.g_Nr5g_second_ul_bler_count: " + bb.getInt() + "\n";
                    str += "  getNr5gUlBlerInfo.g_Nr5g_third_ul_bler_count: " + bb.getInt() + "\n";
                    str += "  getNr5gUlBlerInfo.g_Nr5g_fourth_ul_bler_count: " + bb.getInt() + "\n";
                    str += "  getNr5gUlBlerInfo.g_Nr5g_fifth_ul_bler_count: " + bb.getInt() + "\n";
                } else {
                    str += "getNr5gUlBlerInfo: null" + "\n";
                }
                str += "\n";
            }

            // A version byte, a byte count, then count ints. Example: count 4 needs 2 + 16 = 18
            // bytes.
            if (isConfiged(0, "getLteMcsInfo")) {
                ByteBuffer bb = mMtbHookAgent.getLteMcsInfo();
                if (bb != null) {
                    int version = (int) bb.get();
                    str += "  getLteMcsInfo.version: " + version + "\n";
                    byte countLteMcsMax = bb.get();
                    str += "  getLteMcsInfo.count_lte_mcs_max: " + countLteMcsMax + "\n";
                    for (int i = 0; i < countLteMcsMax; i++) {
                        str += "  getLteMcsInfo[" + i + "].g_lte_mcs: " + bb.getInt() + "\n";
                    }
                } else {
                    str += "getLteMcsInfo: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getNr5gMcsInfo")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gMcsInfo();
                if (bb != null) {
                    int version = (int) bb.get();
                    str += "  getNr5gMcsInfo.version: " + version + "\n";
                    byte countNr5gMcsMax = bb.get();
                    str += "  getNr5gMcsInfo.count_Nr5g_mcs_max: " + countNr5gMcsMax + "\n";
                    for (int i = 0; i < countNr5gMcsMax; i++) {
                        str += "  getNr5gMcsInfo[" + i + "].g_Nr5g_mcs: " + bb.getInt() + "\n";
                    }
                } else {
                    str += "getNr5gMcsInfo: null" + "\n";
                }
                str += "\n";
            }

            // Every record starts with mcc and mnc shorts. The rest depends on the exact version:
            // 1 adds tac and a count (10 bytes per record), 2 adds location fields and a count (24
            // bytes), 3 adds location, a cause and four counts (38 bytes). Any other version reads
            // only the two shorts per record.
            if (isConfiged(0, "getLteRlfInfo")) {
                ByteBuffer bb = mMtbHookAgent.getLteRlfInfo();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteRlfInfo.version: " + version + "\n";
                    str += "getLteRlfInfo.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getLteRlfInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getLteRlfInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                        // Exact-match checks, so only one branch adds fields for a given version.
                        if(version == 1) {
                            str += "  getLteRlfInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteRlfInfo[" + i + "].rlf_count_non_rf: " + bb.getInt() + "\n";
                        }
                        if(version == 2) {
                            str += "  getLteRlfInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteRlfInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteRlfInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].rlf_count_non_rf: " + bb.getInt() + "\n";
                        }
                        if(version == 3) {
                            str += "  getLteRlfInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteRlfInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteRlfInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].rlf_cause: " + bb.getShort() + "\n";
                            str += "  getLteRlfInfo[" + i + "].rlf_count_A1: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].rlf_count_A2: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].rlf_count_A3: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].rlf_count_A4: " + bb.getInt() + "\n";
                        }

                    }
                } else {
                    str += "getLteRlfInfo: null" + "\n";
                }
                str += "\n";
            }

            // As the LTE form, but with an int tac and a long cell id: 12 bytes per record at
            // version 1, 30 at version 2, 31 at version 3 (scs added), 45 at version 4 (cause and
            // four counts added).
            if (isConfiged(0, "getNr5gRlfInfo")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gRlfInfo();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getNr5gRlfInfo.version: " + version + "\n";
                    str += "getNr5gRlfInfo.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getNr5gRlfInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getNr5gRlfInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                        if(version == 1) {
                            str += "  getNr5gRlfInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].rlf_count_csg_fail: " + bb.getInt() + "\n";
                        }
                        if(version == 2) {
                            str += "  getNr5gRlfInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].rlf_count_csg_fail: " + bb.getInt() + "\n";
                        }
                        if(version == 3) {
                            str += "  getNr5gRlfInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].rlf_count_csg_fail: " + bb.getInt() + "\n";
                        }
                        if(version == 4) {
                            str += "  getNr5gRlfInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].scg_failure_cause: " + bb.getShort() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].rlf_count_A1: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].rlf_count_A2: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].rlf_count_A3: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].rlf_count_A4: " + bb.getInt() + "\n";
                        }
                    }
                } else {
                    str += "getNr5gRlfInfo: null" + "\n";
                }
                str += "\n";
            }

            // Exact-version record layouts: 10 bytes at version 1, 24 at version 2, and 37 at
            // version 3, which adds a failure-reason byte and four counts. Other versions read
            // only mcc and mnc.
            if (isConfiged(0, "getLteRachFailInfo")) {
                ByteBuffer bb = mMtbHookAgent.getLteRachFailInfo();
                if (bb == null) {
                    str += "getLteRachFailInfo: null" + "\n";
                } else {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteRachFailInfo.version: " + version + "\n";
                    str += "getLteRachFailInfo.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getLteRachFailInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getLteRachFailInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                        if (version == 1) {
                            str += "  getLteRachFailInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].rach_fail_count: " + bb.getInt() + "\n";
                        }
                        if (version == 2) {
                            str += "  getLteRachFailInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].rach_fail_count: " + bb.getInt() + "\n";
                        }
                        if (version == 3) {
                            str += "  getLteRachFailInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].failure_reason: " + bb.get() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].rach_fail_count_A1: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].rach_fail_count_A2: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].rach_fail_count_A3: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].rach_fail_count_A4: " + bb.getInt() + "\n";
                        }
                    }
                }
                str += "\n";
            }
            // Same scheme with an int tac and a long cell id: 12, 30, 31 and 44 bytes per record
            // for versions 1 to 4.
            if (isConfiged(0, "getNr5gRachFailInfo")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gRachFailInfo();
                if (bb == null) {
                    str += "getNr5gRachFailInfo: null" + "\n";
                } else {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getNr5gRachFailInfo.version: " + version + "\n";
                    str += "getNr5gRachFailInfo.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getNr5gRachFailInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getNr5gRachFailInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                        if (version == 1) {
                            str += "  getNr5gRachFailInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].rach_fail_count: " + bb.getInt() + "\n";
                        }
                        if (version == 2) {
                            str += "  getNr5gRachFailInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].rach_fail_count: " + bb.getInt() + "\n";
                        }
                        if (version == 3) {
                            str += "  getNr5gRachFailInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].rach_fail_count: " + bb.getInt() + "\n";
                        }
                        if (version == 4) {
                            str += "  getNr5gRachFailInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].failure_reason: " + bb.get() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].rach_fail_count_A1: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].rach_fail_count_A2: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].rach_fail_count_A3: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].rach_fail_count_A4: " + bb.getInt() + "\n";
                        }

                    }
                }
                str += "\n";
            }

            // Versions below 4 share one cumulative layout in which each higher version adds
            // fields: 12 bytes per record at 0, 14 at 1, 24 at 2, 26 at 3. Version 4 uses a
            // separate 39-byte layout that starts with a timestamp. The version is a signed byte,
            // so a negative value falls into the first branch and is decoded as version 0.
            if (isConfiged(0, "getLteNasRejectInfo")) {
                ByteBuffer bb = mMtbHookAgent.getLteNasRejectInfo();
                if (bb == null) {
                    str += "getLteNasRejectInfo: null" + "\n";
                } else {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteNasRejectInfo.version: " + version + "\n";
                    str += "getLteNasRejectInfo.count: " + countMax + "\n";
                    // Each >= test adds its fields inside the same record, so the order of the
                    // tests is the wire order.
                    if(version < 4) {
                        for (int i = 0; i < countMax; i++) {
                            str += "  getLteNasRejectInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            if (version >= 1) {
                                str += "  getLteNasRejectInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            }
                            str += "  getLteNasRejectInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            if (version >= 2) {
                                str += "  getLteNasRejectInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                                str += "  getLteNasRejectInfo[" + i + "].pci: " + bb.getShort() + "\n";
                                str += "  getLteNasRejectInfo[" + i + "].band: " + bb.getInt() + "\n";
                            }
                            str += "  getLteNasRejectInfo[" + i + "].reject_count: " + bb.getInt() + "\n";
                            if (version >= 3) {
                                str += "  getLteNasRejectInfo[" + i + "].reject_cause: " + bb.get() + "\n";
                                str += "  getLteNasRejectInfo[" + i + "].msg_type: " + bb.get() + "\n";
                            }

                        }
                    }
                    // Versions above 4 match neither branch, so only version and count are
                    // printed.
                    if(version == 4) {
                        for (int i = 0; i < countMax; i++) {
                            str += "  getLteNasRejectInfo[" + i + "].timestamp_ms: " + MtbUtils.timeLongToStringForMtb(bb.getLong()) + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].msg_type: " + bb.get() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].reject_cause: " + bb.get() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].reg_flag: " + bb.get() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].sub_id: " + bb.getInt() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].scene: " + bb.getInt() + "\n";

                        }
                    }
                }
                str += "\n";
            }

            // The same split with NR field sizes: 16, 20, 30 and 31 bytes per record for versions
            // 0 to 3, and 46 bytes for version 4.
            if (isConfiged(0, "getNr5gNasRejectInfo")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gNasRejectInfo();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getNr5gNasRejectInfo.version: " + version + "\n";
                    str += "getNr5gNasRejectInfo.count: " + countMax + "\n";
                    if(version < 4) {
                        for (int i = 0; i < countMax; i++) {
                            str += "  getNr5gNasRejectInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            if (version >= 1) {
                                str += "  getNr5gNasRejectInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            }
                            str += "  getNr5gNasRejectInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            if (version >= 2) {
                                str += "  getNr5gNasRejectInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                                str += "  getNr5gNasRejectInfo[" + i + "].pci: " + bb.getShort() + "\n";
                                str += "  getNr5gNasRejectInfo[" + i + "].band: " + bb.getInt() + "\n";
                            }
                            if (version >= 3) {
                                str += "  getNr5gNasRejectInfo[" + i + "].scs: " + bb.get() + "\n";
                            }
                            str += "  getNr5gNasRejectInfo[" + i + "].reject_count: " + bb.getInt() + "\n";
                        }
                    }
                    if(version == 4) {
                        for (int i = 0; i < countMax; i++) {
                            str += "  getNr5gNasRejectInfo[" + i + "].timestamp_ms: " + MtbUtils.timeLongToStringForMtb(bb.getLong()) + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].msg_type: " + bb.get() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].reject_cause: " + bb.get() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].reg_flag: " + bb.get() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].sub_id: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].scene: " + bb.getInt() + "\n";
                        }
                    }
                } else {
                    str += "getNr5gNasRejectInfo: null" + "\n";
                }
                str += "\n";
            }

            // A cumulative layout with the timestamp after the location fields: 17 bytes per
            // record at version 0, 19 at 1, 29 at 2 and 30 at 3. Timestamps are formatted with
            // MtbUtils.timeLongToStringForMtb.
            if (isConfiged(0, "getLteNasRejectList")) {
                ByteBuffer bb = mMtbHookAgent.getLteNasRejectList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteNasRejectList.version: " + version + "\n";
                    str += "getLteNasRejectList.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getLteNasRejectList[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getLteNasRejectList[" + i + "].mnc: " + bb.getShort() + "\n";
                        if(version >= 1) {
                            str += "  getLteNasRejectList[" + i + "].tac: " + bb.getShort() + "\n";
                        }
                        str += "  getLteNasRejectList[" + i + "].cellId: " + bb.getInt() + "\n";
                        if(version >= 2) {
                            str += "  getLteNasRejectList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteNasRejectList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteNasRejectList[" + i + "].band: " + bb.getInt() + "\n";
                        }
                        str += "  getLteNasRejectList[" + i + "].timestamp_ms: " + MtbUtils.timeLongToStringForMtb(bb.getLong()) + "\n";
                        str += "  getLteNasRejectList[" + i + "].reject_cause: " + bb.get() + "\n";
                        if(version >= 3) {
                            str += "  getLteNasRejectList[" + i + "].msg_type: " + bb.get() + "\n";
                        }
                    }
                } else {
                    str += "getLteNasRejectList: null" + "\n";
                }
                str += "\n";
            }

            // Exact-version layouts: 17 bytes per record at version 1, 35 at 2, and 36 at both 3
            // and 4, which differ in whether the extra byte comes before or after the timestamp.
            // Version 0 or any other value reads only mcc and mnc.
            if (isConfiged(0, "getNr5gNasRejectList")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gNasRejectList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getNr5gNasRejectList.version: " + version + "\n";
                    str += "getNr5gNasRejectList.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getNr5gNasRejectList[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getNr5gNasRejectList[" + i + "].mnc: " + bb.getShort() + "\n";
                        if(version == 1) {
                            str += "  getNr5gNasRejectList[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].reject_cause: " + bb.get() + "\n";
                        }
                        if(version == 2) {
                            str += "  getNr5gNasRejectList[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].reject_cause: " + bb.get() + "\n";
                        }
                        if(version == 3) {
                            str += "  getNr5gNasRejectList[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].reject_cause: " + bb.get() + "\n";
                        }
                        if(version == 4) {
                            str += "  getNr5gNasRejectList[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].msg_type: " + bb.get() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].reject_cause: " + bb.get() + "\n";
                        }
                    }
                } else {
                    str += "getNr5gNasRejectList: null" + "\n";
                }
                str += "\n";
            }

            // A cumulative layout ending in a timestamp: 16 bytes per record at version 0, 18 at
            // 1, 28 at 2.
            if (isConfiged(0, "getLteT3410ExpiryList")) {
                ByteBuffer bb = mMtbHookAgent.getLteT3410ExpiryList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteT3410ExpiryList.version: " + version + "\n";
                    str += "getLteT3410ExpiryList.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getLteT3410ExpiryList[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getLteT3410ExpiryList[" + i + "].mnc: " + bb.getShort() + "\n";
                        if(version >= 1) {
                            str += "  getLteT3410ExpiryList[" + i + "].tac: " + bb.getShort() + "\n";
                        }
                        str += "  getLteT3410ExpiryList[" + i + "].cellId: " + bb.getInt() + "\n";
                        if(version >= 2) {
                            str += "  getLteT3410ExpiryList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteT3410ExpiryList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteT3410ExpiryList[" + i + "].band: " + bb.getInt() + "\n";
                        }
                        str += "  getLteT3410ExpiryList[" + i + "].timestamp_ms: " + MtbUtils.timeLongToStringForMtb(bb.getLong()) + "\n";
                    }
                } else {
                    str += "getLteT3410ExpiryList: null" + "\n";
                }
                str += "\n";
            }

            // Same layout and version rules as the T3410 list above.
            if (isConfiged(0, "getLteT3411ExpiryList")) {
                ByteBuffer bb = mMtbHookAgent.getLteT3411ExpiryList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteT3411ExpiryList.version: " + version + "\n";
                    str += "getLteT3411ExpiryList.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getLteT3411ExpiryList[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getLteT3411ExpiryList[" + i + "].mnc: " + bb.getShort() + "\n";
                        if(version >= 1) {
                            str += "  getLteT3411ExpiryList[" + i + "].tac: " + bb.getShort() + "\n";
                        }
                        str += "  getLteT3411ExpiryList[" + i + "].cellId: " + bb.getInt() + "\n";
                        if(version >= 2) {
                            str += "  getLteT3411ExpiryList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteT3411ExpiryList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteT3411ExpiryList[" + i + "].band: " + bb.getInt() + "\n";
                        }
                        str += "  getLteT3411ExpiryList[" + i + "].timestamp_ms: " + MtbUtils.timeLongToStringForMtb(bb.getLong()) + "\n";
                    }
                } else {
                    str += "getLteT3411ExpiryList: null" + "\n";
                }
                str += "\n";
            }

            // Same layout and version rules as the T3410 list.
            if (isConfiged(0, "getLteT3430ExpiryList")) {
                ByteBuffer bb = mMtbHookAgent.getLteT3430ExpiryList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteT3430ExpiryList.version: " + version + "\n";
                    str += "getLteT3430ExpiryList.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getLteT3430ExpiryList[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getLteT3430ExpiryList[" + i + "].mnc: " + bb.getShort() + "\n";
                        if(version >= 1) {
                            str += "  getLteT3430ExpiryList[" + i + "].tac: " + bb.getShort() + "\n";
                        }
                        str += "  getLteT3430ExpiryList[" + i + "].cellId: " + bb.getInt() + "\n";
                        if(version >= 2) {
                            str += "  getLteT3430ExpiryList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteT3430ExpiryList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteT3430ExpiryList[" + i + "].band: " + bb.getInt() + "\n";
                        }
                        str += "  getLteT3430ExpiryList[" + i + "].timestamp_ms: " + MtbUtils.timeLongToStringForMtb(bb.getLong()) + "\n";
                    }
                } else {
                    str += "getLteT3430ExpiryList: null" + "\n";
                }
                str += "\n";
            }

            // The NR form with an int tac and a long cell id: 20 bytes per record at version 0, 24
            // at 1, 34 at 2, 35 at 3. Its timestamps use ModemUtils.timeLongToStringEx, unlike the
            // LTE timer lists.
            if (isConfiged(0, "getNr5gT3510ExpiryList")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gT3510ExpiryList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getNr5gT3510ExpiryList.version: " + version + "\n";
                    str += "getNr5gT3510ExpiryList.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getNr5gT3510ExpiryList[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getNr5gT3510ExpiryList[" + i + "].mnc: " + bb.getShort() + "\n";
                        if(version >= 1) {
                            str += "  getNr5gT3510ExpiryList[" + i + "].tac: " + bb.getInt() + "\n";
                        }
                        str += "  getNr5gT3510ExpiryList[" + i + "].cellId: " + bb.getLong() + "\n";
                        if(version >= 2) {
                            str += "  getNr5gT3510ExpiryList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gT3510ExpiryList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gT3510ExpiryList[" + i + "].band: " + bb.getInt() + "\n";
                        }
                        if(version >= 3) {
                            str += "  getNr5gT3510ExpiryList[" + i + "].scs: " + bb.get() + "\n";
                        }
                        str += "  getNr5gT3510ExpiryList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                    }
                } else {
                    str += "getNr5gT3510ExpiryList: null" + "\n";
                }
                str += "\n";
            }

            // Same layout and version rules as the T3510 list above.
            if (isConfiged(0, "getNr5gT3511ExpiryList")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gT3511ExpiryList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getNr5gT3511ExpiryList.version: " + version + "\n";
                    str += "getNr5gT3511ExpiryList.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getNr5gT3511ExpiryList[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getNr5gT3511ExpiryList[" + i + "].mnc: " + bb.getShort() + "\n";
                        if(version >= 1) {
                            str += "  getNr5gT3511ExpiryList[" + i + "].tac: " + bb.getInt() + "\n";
                        }
                        str += "  getNr5gT3511ExpiryList[" + i + "].cellId: " + bb.getLong() + "\n";
                        if(version >= 2) {
                            str += "  getNr5gT3511ExpiryList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gT3511ExpiryList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gT3511ExpiryList[" + i + "].band: " + bb.getInt() + "\n";
                        }
                        if(version >= 3) {
                            str += "  getNr5gT3511ExpiryList[" + i + "].scs: " + bb.get() + "\n";
                        }
                        str += "  getNr5gT3511ExpiryList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                    }
                } else {
                    str += "getNr5gT3511ExpiryList: null" + "\n";
                }
                str += "\n";
            }

            // Same layout and version rules as the T3510 list.
            if (isConfiged(0, "getNr5gHighTOosList")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gHighTOosList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getNr5gHighTOosList.version: " + version + "\n";
                    str += "getNr5gHighTOosList.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getNr5gHighTOosList[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getNr5gHighTOosList[" + i + "].mnc: " + bb.getShort() + "\n";
                        if(version >= 1) {
                            str += "  getNr5gHighTOosList[" + i + "].tac: " + bb.getInt() + "\n";
                        }
                        str += "  getNr5gHighTOosList[" + i + "].cellId: " + bb.getLong() + "\n";
                        if(version >= 2) {
                            str += "  getNr5gHighTOosList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gHighTOosList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gHighTOosList[" + i + "].band: " + bb.getInt() + "\n";
                        }
                        if(version >= 3) {
                            str += "  getNr5gHighTOosList[" + i + "].scs: " + bb.get() + "\n";
                        }
                        str += "  getNr5gHighTOosList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                    }
                } else {
                    str += "getNr5gHighTOosList: null" + "\n";
                }
                str += "\n";
            }

            // Versions up to 2 use a 24-byte record with one count. Version 3 uses 28 bytes with
            // two counts. Higher versions print only version and count.
            if (isConfiged(0, "getLteFullSchInfo")) {
                ByteBuffer bb = mMtbHookAgent.getLteFullSchInfo();
                if (bb == null) {
                    str += "getLteFullSchInfo: null" + "\n";
                } else {
                    byte version = (byte) bb.get();
                    short count = bb.getShort();
                    str += "getLteFullSchInfo.version: " + version + "\n";
                    str += "getLteFullSchInfo.count: " + count + "\n";
                    // Covers 0, 1, 2 and any negative version byte.
                    if(version <=2 ) {
                        for (int i = 0; i < count; i++) {
                            str += "  getLteFullSchInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].full_sch_count: " + bb.getInt() + "\n";
                        }
                    }
                    if(version == 3) {
                        for (int i = 0; i < count; i++) {
                            str += "  getLteFullSchInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].fsh_count_for_four_seconds: " + bb.getInt() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].fsh_count_for_six_seconds: " + bb.getInt() + "\n";
                        }
                    }
                }
                str += "\n";
            }

            // Versions below 4 use a 30-byte record, 31 at version 3, where an scs byte precedes
            // the count. Version 4 uses 35 bytes with two counts.
            if (isConfiged(0, "getNr5gFullSchInfo")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gFullSchInfo();
                if (bb == null) {
                    str += "getNr5gFullSchInfo: null" + "\n";
                } else {
                    byte version = (byte) bb.get();
                    short count = bb.getShort();
                    str += "getNr5gFullSchInfo.version: " + version + "\n";
                    str += "getNr5gFullSchInfo.count: " + count + "\n";
                    if(version < 4) {
                        for (int i = 0; i < count; i++) {
                            str += "  getNr5gFullSchInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].band: " + bb.getInt()  + "\n";
                            // Only version 3 inserts the scs byte inside this shared loop.
                            // Versions 0 to 2 go straight to the count.
                            if(version == 3) {
                                str += "  getNr5gFullSchInfo[" + i + "].scs: " + bb.get() + "\n";
                            }
                            str += "  getNr5gFullSchInfo[" + i + "].full_sch_count: " + bb.getInt() + "\n";
                        }
                    }
                    if(version == 4) {
                        for (int i = 0; i < count; i++) {
                            str += "  getNr5gFullSchInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].fsh_count_for_four_seconds: " + bb.getInt() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].fsh_count_for_six_seconds: " + bb.getInt() + "\n";
                        }
                    }
                }
                str += "\n";
            }

            // Only versions 2 (24-byte records) and 3 (28-byte records) are decoded. Any other
            // version prints the header alone.
            if (isConfiged(0, "getLteBlerAbnormalInfo")) {
                ByteBuffer bb = mMtbHookAgent.getLteBlerAbnormalInfo();
                if (bb == null) {
                    str += "getLteBlerAbnormalInfo: null" + "\n";
                } else {

                    byte version = (byte) bb.get();
                    short count = bb.getShort();
                    str += "getLteBlerAbnormalInfo.version: " + version + "\n";
                    str += "getLteBlerAbnormalInfo.count: " + count + "\n";
                    if(2 == version) {
                        for (int i = 0; i < count; i++) {
                            str += "  getLteBlerAbnormalInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].bler_abnormal_count: " + bb.getInt() + "\n";
                        }
                    }
                    if(3 == version) {
                        for (int i = 0; i < count; i++) {
                            str += "  getLteBlerAbnormalInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].bler_abnormal_count_for_four_seconds: " + bb.getInt() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].bler_abnormal_count_for_six_seconds: " + bb.getInt() + "\n";
                        }
                    }
                }
                str += "\n";
            }

            // Only versions 3 (31-byte records) and 4 (35-byte records) are decoded, both with int
            // tac, long cell id and an scs byte.
            if (isConfiged(0, "getNr5gBlerAbnormalInfo")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gBlerAbnormalInfo();
                if (bb == null) {
                    str += "getNr5gBlerAbnormalInfo: null" + "\n";
                } else {

                    byte version = (byte) bb.get();
                    short count = bb.getShort();
                    str += "getNr5gBlerAbnormalInfo.version: " + version + "\n";
                    str += "getNr5gBlerAbnormalInfo.count: " + count + "\n";
                    if(3 == version) {
                        for (int i = 0; i < count; i++) {
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].bler_abnormal_count: " + bb.getInt() + "\n";
                        }
                    }
                    if(4 == version) {
                        for (int i = 0; i < count; i++) {
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].bler_abnormal_count_for_four_seconds: " + bb.getInt() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].bler_abnormal_count_for_six_seconds: " + bb.getInt() + "\n";
                        }
                    }
                }
                str += "\n";
            }

            // Each record is a long timestamp, an int sub, a byte and two shorts, 17 bytes.
            if (isConfiged(0, "getLteImsSipMessageList")) {
                ByteBuffer bb = mMtbHookAgent.getLteImsSipMessageList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteImsSipMessageList.version: " + version + "\n";
                    str += "getLteImsSipMessageList.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getLteImsSipMessageList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                        str += "  getLteImsSipMessageList[" + i + "].sub: " + bb.getInt() + "\n";
                        str += "  getLteImsSipMessageList[" + i + "].direction: " + bb.get() + "\n";
                        str += "  getLteImsSipMessageList[" + i + "].msg_id: " + bb.getShort() + "\n";
                        str += "  getLteImsSipMessageList[" + i + "].response_code: " + bb.getShort() + "\n";
                    }
                } else {
                    str += "getLteImsSipMessageList: null" + "\n";
                }
                str += "\n";
            }

            // Each record is a long timestamp, three ints and a float, 24 bytes.
            if (isConfiged(0, "getLteImsRtpPacketLossList")) {
                ByteBuffer bb = mMtbHookAgent.getLteImsRtpPacketLossList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteImsRtpPacketLossList.version: " + version + "\n";
                    str += "getLteImsRtpPacketLossList.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getLteImsRtpPacketLossList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                        str += "  getLteImsRtpPacketLossList[" + i + "].sub: " + bb.getInt() + "\n";
                        str += "  getLteImsRtpPacketLossList[" + i + "].total_lost: " + bb.getInt() + "\n";
                        str += "  getLteImsRtpPacketLossList[" + i + "].total_packets_count: " + bb.getInt() + "\n";
                        str += "  getLteImsRtpPacketLossList[" + i + "].rate: " + bb.getFloat() + "\n";
                    }

                } else {
                    str += "getLteImsRtpPacketLossList: null" + "\n";
                }
                str += "\n";
            }

            // The layout changes per record, decided by the rat byte inside each record. Rat 1
            // uses the short-tac, int-cell-id location form (20 bytes), any other value the
            // int-tac, long-cell-id form with scs (27 bytes). The fixed part is 14 bytes, so a rat
            // 1 record takes 34 bytes and any other 41.
            if (isConfiged(0, "getImsSipMessageInfo")) {
                ByteBuffer bb = mMtbHookAgent.getImsSipMessageInfo();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getImsSipMessageInfo.version: " + version + "\n";
                    str += "getImsSipMessageInfo.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getImsSipMessageInfo[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";

                        // Read before the location fields because its value decides which layout
                        // follows.
                        byte rat = bb.get();
                        str += "  getImsSipMessageInfo[" + i + "].rat: " + rat + "\n";
                        if(1 == rat) {
                            str += "  getImsSipMessageInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].band: " + bb.getInt() + "\n";
                        } else {
                            str += "  getImsSipMessageInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].scs: " + bb.get() + "\n";
                        }

                        str += "  getImsSipMessageInfo[" + i + "].direction: " + bb.get() + "\n";
                        str += "  getImsSipMessageInfo[" + i + "].msg_id: " + bb.getShort() + "\n";
                        str += "  getImsSipMessageInfo[" + i + "].response_code: " + bb.getShort() + "\n";
                    }

                } else {
                    str += "getImsSipMessageInfo: null" + "\n";
                }
                str += "\n";
            }

        } catch (Exception e) {
            // A failure in one section skips all sections after it, and the partial text is still
            // returned and displayed.
            log("Happen Exception, " + ModemUtils.getCurrentMethodName());
            log("Exception info: " + e);
            e.printStackTrace();
        }

        getDataLog("getCmnInfo, str = " + str);
        return str;
    }

    // interfaceType: 0 = common interface, 1 = cell interface
    boolean isConfiged(int interfaceType, String strInterfaceName) {
        // True only when the name is in both the full list and the selected list of the chosen
        // type. Any interfaceType other than 0 or 1 leaves both false. Example: a name in the
        // selected list but missing from the full list gives false. The lists are scanned linearly
        // on every call, once per section per refresh.
        boolean isCfg = true;
        boolean isCfgAll = false;
        boolean isCfgSel = false;
        if (0 == interfaceType) {
            // in list
            for (int i = 0; i < mListStrHookInterfaceComAll.size(); i ++ ) {
                if (strInterfaceName.equals(mListStrHookInterfaceComAll.get(i))) {
                    isCfgAll = true;
                    break;
                }
            }
            // selected
            for (int i = 0; i < mListStrHookInterfaceComSel.size(); i ++ ) {
                if (strInterfaceName.equals(mListStrHookInterfaceComSel.get(i))) {
                    isCfgSel = true;
                    break;
                }
            }
        } else if (1 == interfaceType) {
            // in list
            for (int i = 0; i < mListStrHookInterfaceSubAll.size(); i ++ ) {
                if (strInterfaceName.equals(mListStrHookInterfaceSubAll.get(i))) {
                    isCfgAll = true;
                    break;
                }
            }
            // selected
            for (int i = 0; i < mListStrHookInterfaceSubSel.size(); i ++ ) {
                if (strInterfaceName.equals(mListStrHookInterfaceSubSel.get(i))) {
                    isCfgSel = true;
                    break;
                }
            }
        }
        // Plain & on two booleans that are already computed gives the same result as &&.
        isCfg = isCfgAll & isCfgSel;
        getDataLog("isConfiged, isCfg = " + isCfg + ", isCfgAll = " + isCfgAll + ", isCfgSel = " + isCfgSel + ", interfaceType = " + interfaceType + ", interfaceName = " + strInterfaceName);
        return isCfg;
    }

    /**
     * Builds the text for the interface-detail dialog: for each type a header with selected/all
     * counts, such as "CMN_INFO_GET(size:2/38)" after one list fill, then one selected name per
     * line.
     */
    public String getSelectedInterfaceListString() {
        String strList = "";
        int i = 0;

        // The sizes are read at call time, so the dialog reflects the current ticks.
        strList = "CMN_INFO_GET(size:" + mListStrHookInterfaceComSel.size() + "/" + mListStrHookInterfaceComAll.size() + "):" + "\n";
        for (i = 0; i < mListStrHookInterfaceComSel.size(); i ++) {
            strList = strList + (String) (mListStrHookInterfaceComSel.get(i)) + "\n";
        }
        strList = strList + "\n";

        strList = strList + "CELL_INFO_GET(size:" + mListStrHookInterfaceSubSel.size() + "/" + mListStrHookInterfaceSubAll.size() + "):" + "\n";
        for (i = 0; i < mListStrHookInterfaceSubSel.size(); i ++) {
            strList = strList + (String) (mListStrHookInterfaceSubSel.get(i)) + "\n";
        }
        return strList;
    }

    /**
     * Fills the two full lists: 38 common names and 66 per-sub names in one call. It appends
     * without clearing, so a second call would list every name twice. onInitMainView calls it
     * once, just before the controls that show these lists get their listeners.
     */
    public void onInitHookDemoInterfaceList() {
        log("onInitHookDemoInterfaceList");
        // CMN
        mListStrHookInterfaceComAll.add("isOemProduct");
        mListStrHookInterfaceComAll.add("getXiaomiManufacturerId");
        mListStrHookInterfaceComAll.add("getXiaomiModemHalChipId");
        mListStrHookInterfaceComAll.add("getXiaomiModemBpChipId");
        mListStrHookInterfaceComAll.add("qcRilReadOemNV");
        mListStrHookInterfaceComAll.add("isCardSlotPresent");
        mListStrHookInterfaceComAll.add("sendSetPropertyCmd");
        mListStrHookInterfaceComAll.add("setGWNWPersonalization");
        mListStrHookInterfaceComAll.add("getDeviceNetworkPersonalizedNum");

        mListStrHookInterfaceComAll.add("getAntInfo");
        mListStrHookInterfaceComAll.add("getHydraDebugInfoForUser");
        mListStrHookInterfaceComAll.add("getMcsTrmAsdivInfo");
        mListStrHookInterfaceComAll.add("getSwitchConfigAndAntennaInfo");

        mListStrHookInterfaceComAll.add("getLteUlBlerInfo");
        mListStrHookInterfaceComAll.add("getNr5gUlBlerInfo");
        mListStrHookInterfaceComAll.add("getLteMcsInfo");
        mListStrHookInterfaceComAll.add("getNr5gMcsInfo");
        mListStrHookInterfaceComAll.add("getLteRlfInfo");
        mListStrHookInterfaceComAll.add("getNr5gRlfInfo");
        mListStrHookInterfaceComAll.add("getLteRachFailInfo");
        mListStrHookInterfaceComAll.add("getNr5gRachFailInfo");

        mListStrHookInterfaceComAll.add("getLteNasRejectInfo");
        mListStrHookInterfaceComAll.add("getNr5gNasRejectInfo");
        mListStrHookInterfaceComAll.add("getLteNasRejectList");
        mListStrHookInterfaceComAll.add("getNr5gNasRejectList");

        mListStrHookInterfaceComAll.add("getLteT3410ExpiryList");
        mListStrHookInterfaceComAll.add("getLteT3411ExpiryList");
        mListStrHookInterfaceComAll.add("getLteT3430ExpiryList");
        mListStrHookInterfaceComAll.add("getNr5gT3510ExpiryList");
        mListStrHookInterfaceComAll.add("getNr5gT3511ExpiryList");
        mListStrHookInterfaceComAll.add("getNr5gHighTOosList");
        mListStrHookInterfaceComAll.add("getLteFullSchInfo");
        mListStrHookInterfaceComAll.add("getNr5gFullSchInfo");
        mListStrHookInterfaceComAll.add("getLteBlerAbnormalInfo");
        mListStrHookInterfaceComAll.add("getNr5gBlerAbnormalInfo");

        mListStrHookInterfaceComAll.add("getLteImsSipMessageList");
        mListStrHookInterfaceComAll.add("getLteImsRtpPacketLossList");
        mListStrHookInterfaceComAll.add("getImsSipMessageInfo");

        // CELL
        mListStrHookInterfaceSubAll.add("qcRilEnableNRCA");
        mListStrHookInterfaceSubAll.add("qcRilFeatureCtlCmn");
        mListStrHookInterfaceSubAll.add("qcRilFeatureCtlCmn1");
        mListStrHookInterfaceSubAll.add("qcRilFeatureQueryCmn");
        mListStrHookInterfaceSubAll.add("qcRilFeatureQueryCmn1");
        mListStrHookInterfaceSubAll.add("qcRilSetLteBandPref");
        mListStrHookInterfaceSubAll.add("qcRilSetXiaomiBandMode");
        mListStrHookInterfaceSubAll.add("forceLteScan");
        mListStrHookInterfaceSubAll.add("setImsHighPriorityDataDuration");
        mListStrHookInterfaceSubAll.add("lteReAttach");
        mListStrHookInterfaceSubAll.add("forceLteScanReq");
        mListStrHookInterfaceSubAll.add("getAmbrInfo");
        mListStrHookInterfaceSubAll.add("setProcTypeInfo");
        mListStrHookInterfaceSubAll.add("setInvalidSimState");
        mListStrHookInterfaceSubAll.add("execSetUserFiveGNetworkMode");
        mListStrHookInterfaceSubAll.add("execSetUserVoNREnabled");

        mListStrHookInterfaceSubAll.add("getLteCellBaseInfo");
        mListStrHookInterfaceSubAll.add("getLteCellSingleInfo");
        mListStrHookInterfaceSubAll.add("getLtePuschInfo");
        mListStrHookInterfaceSubAll.add("getLtePdschInfo");
        mListStrHookInterfaceSubAll.add("getLtePucchInfo");
        mListStrHookInterfaceSubAll.add("getLteMacUlInfo");
        mListStrHookInterfaceSubAll.add("getLteRrcInfo");
        mListStrHookInterfaceSubAll.add("getLteBand");
        mListStrHookInterfaceSubAll.add("getNr5gBand");
        mListStrHookInterfaceSubAll.add("getNr5gCellBaseInfo");
        mListStrHookInterfaceSubAll.add("getNr5gCellSingleInfo");
        mListStrHookInterfaceSubAll.add("getNr5gPuschInfo");
        mListStrHookInterfaceSubAll.add("getNr5gPucchInfo");
        mListStrHookInterfaceSubAll.add("getNr5gPdschInfo");
        mListStrHookInterfaceSubAll.add("getNr5gMacInfo");
        mListStrHookInterfaceSubAll.add("getHoInfo");
        mListStrHookInterfaceSubAll.add("getModemFixRatCount");
        mListStrHookInterfaceSubAll.add("getNr5gTxModeOfPusch");
        mListStrHookInterfaceSubAll.add("getLteMeasInfo");
        mListStrHookInterfaceSubAll.add("getNr5gMeasInfo");
        mListStrHookInterfaceSubAll.add("getLteFullSchList");
        mListStrHookInterfaceSubAll.add("getLteBlerAbnormalCList");
        mListStrHookInterfaceSubAll.add("getLteBlerAbnormalPList");
        mListStrHookInterfaceSubAll.add("getNr5gFullSchList");
        mListStrHookInterfaceSubAll.add("getLteTxPowerList");
        mListStrHookInterfaceSubAll.add("getNr5gTxPowerList");
        mListStrHookInterfaceSubAll.add("getLteTxPowerInfo");
        mListStrHookInterfaceSubAll.add("getNr5gTxPowerInfo");
        mListStrHookInterfaceSubAll.add("getNr5gBlerAbnormalList");
        mListStrHookInterfaceSubAll.add("getNr5gPdcpUlDataList");
        mListStrHookInterfaceSubAll.add("getNr5gPdcpDlDataList");
        mListStrHookInterfaceSubAll.add("getLtePdcpUlDataList");
        mListStrHookInterfaceSubAll.add("getLtePdcpDlDataList");
        mListStrHookInterfaceSubAll.add("getNsaBandCombInfo");
        mListStrHookInterfaceSubAll.add("getLteTimerExpiryList");
        mListStrHookInterfaceSubAll.add("getLteTimerExpiryInfo");
        mListStrHookInterfaceSubAll.add("getNr5gTimerExpiryList");
        mListStrHookInterfaceSubAll.add("getNasMm5gStateList");
        mListStrHookInterfaceSubAll.add("getLteNasEmmStateList");
        mListStrHookInterfaceSubAll.add("getNr5gRrcIratRedirFromNrList");
        mListStrHookInterfaceSubAll.add("getNr5gRrcIratReselFromNrList");
        mListStrHookInterfaceSubAll.add("getNr5gRrcIratHoFromNrList");
        mListStrHookInterfaceSubAll.add("getLteMl1IratMeasList");
        mListStrHookInterfaceSubAll.add("getNr5gRlfList");
        mListStrHookInterfaceSubAll.add("getLteRlfOfWeakSignalList");
        mListStrHookInterfaceSubAll.add("getLteRfBandAndAntennaNumberInfo");
        mListStrHookInterfaceSubAll.add("getNr5gRfBandAndAntennaNumberInfo");
        mListStrHookInterfaceSubAll.add("getLteDataSceneInfo");
        mListStrHookInterfaceSubAll.add("getNr5gDataSceneInfo");
        mListStrHookInterfaceSubAll.add("getTestExpendRequestDataByTimestamp");
        // The selected sizes are logged too. On the one call from onInitMainView both are still
        // zero.
        log("onInitHookDemoInterfaceList, mSub = " + mSub + ", mNumPhones = " + mNumPhones + ", mListStrHookInterfaceComAll.size = " + mListStrHookInterfaceComAll.size() + ", mListStrHookInterfaceComSel.size = " + mListStrHookInterfaceComSel.size() + ", mListStrHookInterfaceSubAll.size = " + mListStrHookInterfaceSubAll.size() + ", mListStrHookInterfaceSubSel.size = " + mListStrHookInterfaceSubSel.size());
    }

    /**
     * Refreshes mStrGetCellInfo for the sub or subs chosen by mSub and republishes it under
     * "CELL_INFO_GET". Slots that are not queried keep their earlier text. Example: with two
     * phones and mSub 1 only slot 1 is queried, and slot 0 keeps whatever an earlier all-subs pass
     * stored. Needs the array that initPhoneInfoData allocates.
     */
    private void updateGetCellInfo() {
        getDataLog("updateGetCellInfo, mSub = " + mSub + ", mNumPhones = " + mNumPhones);
        if (null != mMtbHookAgent) {
            // mSub equal to mNumPhones passes this check, since that value means all subs.
            if (mSub > mNumPhones || mSub < 0) {
                log("mSub is invalid");
                return;
            }
            // With one phone, sub 0 is queried whatever mSub holds.
            if (1 == mNumPhones) {
                mStrGetCellInfo[0] = getCellInfo(0);
            } else if (mSub >= mNumPhones) {
                // mSub equal to mNumPhones means all subs
                for (int j = 0; j < mNumPhones; j ++ ) {
                    mStrGetCellInfo[j] = getCellInfo(j);
                }
            } else {
                // Only the selected slot is refreshed in this branch.
                mStrGetCellInfo[mSub] = getCellInfo(mSub);
            }
            // onPutPhoneInfo then shows only the slot or slots that mSub selects, with sub headers
            // when there is more than one phone.
            onPutPhoneInfo(mStrGetCellInfo, "CELL_INFO_GET");
        } else {
            log("mMtbHookAgent is null");
        }
    }

    /**
     * Stores the whole common text under "CMN_INFO_GET", replacing the previous value. With a null
     * agent the old text stays on screen.
     */
    private void updateGetCmnInfo() {
        getDataLog("updateGetCmnInfo, mNumPhones = " + mNumPhones);
        if (null != mMtbHookAgent) {
            // getCmnInfo returns an empty string when no common name is selected, so the section
            // still appears with no lines under it.
            mMapDataDisplayAllValue.put("CMN_INFO_GET", getCmnInfo());
        } else {
            log("mMtbHookAgent is null");
        }
    }

    /**
     * Stores one asynchronous result. Only subs 0 and 1 are accepted, one per map, so any other
     * sub number is logged and dropped without touching the display.
     */
    private void saveIndCellInfo(int sub, String strVal, String strIndName) {
        indDataLog("indName: " + strIndName + ", strVal: " + strVal + ", sub: " + sub);
        // The sub number comes from the payload, or is fixed at 0 for the lock-state reply.
        if (0 == sub) {
            mMapIndDataValueSub0.put(strIndName, strVal);
        } else if (1 == sub) {
            mMapIndDataValueSub1.put(strIndName, strVal);
        } else {
            log("sub is invalid, indName: " + strIndName + ", strVal: " + strVal + ", sub: " + sub);
            return;
        }
        // Only this one name is republished. The other asynchronous entries in the display map
        // stay as they are.
        updateIndCellInfo(strIndName);
    }

    /**
     * Publishes one asynchronous value into the display map under its own name as a two-slot array
     * for sub 0 and sub 1, with "-" for a slot that has no value yet. A name not in
     * mListIndDataName is ignored. It posts no redraw, so the new value appears at the next
     * EVENT_UPDATE_DATA_VIEW.
     */
    private void updateIndCellInfo(String strIndName) {
        indDataLog("updateIndCellInfo, mSub = " + mSub + ", mNumPhones = " + mNumPhones + ", mListIndDataName.size = " + mListIndDataName.size() + ", indName = " + strIndName);

        String strVal0 = "";
        String strVal1 = "";
        // Always two slots, matching the two per-sub maps.
        String[] pstrInfo = new String[2];

        for (int i = 0; i < mListIndDataName.size(); i ++ ) {
            String strTmp = (String)(mListIndDataName.get(i));
            if (strIndName.equals(strTmp)) {

                // The placeholder shows a sub that has not reported yet, as distinct from the
                // "null" that onPutPhoneInfo prints for a null slot.
                pstrInfo[0] = "-";
                pstrInfo[1] = "-";

                strVal0 = (String)(mMapIndDataValueSub0.get(strTmp));
                strVal1 = (String)(mMapIndDataValueSub1.get(strTmp));
                if (null != strVal0) {
                    pstrInfo[0] = strVal0;
                }
                if (null != strVal1) {
                    pstrInfo[1] = strVal1;
                }
                // onPutPhoneInfo picks the slots to show from mSub, the same as for the cell text.
                onPutPhoneInfo(pstrInfo, strTmp);
                indDataLog("val0 = " + strVal0 + ", val1 = " + strVal1);
                break;
            }
        }
    }

    /**
     * Runs before each registration and on destroy. Entries already published to
     * mMapDataDisplayAllValue under these names are kept, so they stay on screen with their last
     * values.
     */
    public void clearIndDataInfo() {
        log("clearIndDataInfo");
        mListIndDataName.clear();
        mMapIndDataValueSub0.clear();
        mMapIndDataValueSub1.clear();

    }

    /**
     * One-time setup of the screen; mModemDataViewInit becomes 2 only at the very end. If
     * initPhoneInfoData or onDrawDataView fails it returns early with the flag unset, so a later
     * call tries again. initPhoneInfoData must come before the spinner setup because it may force
     * mSub to 0. The listeners it attaches connect the sub spinner, the Update button, the
     * auto-update checkbox, the zoom buttons and the interface configuration controls.
     */
    public void onInitMainView() {
        log("onInitMainView");
        // Guards against building views and filling the interface lists a second time.
        if (2 == mModemDataViewInit) {
            log("modem main view init done, do nothing");
            return;
        }
        // This also allocates the cell-text array that every refresh writes into, so nothing else
        // here may run if it fails.
        if (false == initPhoneInfoData()) {
            log("initPhoneInfoData fail");
            return;
        }
        LinearLayout layoutView = (LinearLayout) findViewById(R.id.layout_path_hook_common_demo);
        layoutView.setBackgroundColor(Color.parseColor("#4EEE94"));
        TextView swVersionText = (TextView) findViewById(R.id.text_path_hook_common_demo);
        swVersionText.setText("code path: " + "vendor\\qcom\\proprietary\\ModemTestBox\\src\\com\\xiaomi\\mtb\\activity\\MtbHookCommonDemoActivity.java");
        mLayoutOpt = (LinearLayout) findViewById(R.id.layout_hook_common_demo_opt);
        mLayoutOpt.setBackgroundColor(Color.parseColor("#4EEE94"));

        mChxUpdateAuto = (CheckBox)findViewById(R.id.chx_hook_common_demo_update_auto);
        mBtnUpdate = (Button)findViewById(R.id.btn_hook_common_demo_update);
        mSpnerSubSel = (Spinner)findViewById(R.id.spn_sub_id_mask_hook_common_demo);
        mBtnZoomBig = (Button)findViewById(R.id.btn_modem_typeface_add_hook_common_demo);
        mBtnZoomSmall = (Button)findViewById(R.id.btn_modem_typeface_reduce_hook_common_demo);

        // Single sim, set to hide and force SUB0
        if (1 == mNumPhones) {
            // With one phone the spinner gets the single-sim items and is hidden.
            // initPhoneInfoData has already set mSub to 0.
            log("Single sim, will force set Spinner to SUB0");
            String[] strSubSelItems = mContext.getResources().getStringArray(R.array.subsel_single_sim);
            SpinnerAdapter adapterSubSel = new SpinnerAdapter(this, R.layout.simple_spinner_item, strSubSelItems);
            mSpnerSubSel.setAdapter(adapterSubSel);
            mSpnerSubSel.setVisibility(View.INVISIBLE);
        }
        // Selects position mSub before the listener below is attached.
        mSpnerSubSel.setSelection(mSub, true);
        // Spinner监听器, AdapterView.OnItemSelectedListener
        mSpnerSubSel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner position becomes mSub directly, so the item order must be sub 0, sub 1,
            // and so on, followed by the all-subs entry.
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mSub = arg2;
                MtbHookCommonDemoActivity.log("mSpnerSubSel, mSub = " + mSub + ", mIsUpdateAuto = " + mIsUpdateAuto);
                if (true == mIsUpdateAuto) {
                    MtbHookCommonDemoActivity.log("Auto updating is open");
                    // Posts a forced fetch, which posts its own draw, and then a draw of the data
                    // as it was. The first draw shows the old values under the new sub selection,
                    // and the second shows the new values.
                    onSendMsg(EVENT_UPDATE_DATA_FORCE);
                    onSendMsg(EVENT_UPDATE_DATA_VIEW);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
                MtbHookCommonDemoActivity.log("spr, onNothingSelected.");
            }
        });

        // Manual refresh. onUpdataDataByManual refuses until this setup has finished.
        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onUpdataDataByManual();
            }
        });

        LinearLayout layoutData = (LinearLayout) findViewById(R.id.layout_hook_common_demo_status_stat);
        layoutData.setBackgroundColor(Color.parseColor("#4EEE94"));
        mDataStatusTxt = (TextView) findViewById(R.id.txt_hook_common_demo_status_stat);

        // Checking starts the thread. If the interval is invalid, onStartDataAutoUpdate unchecks
        // the box, which runs this listener again with false and finds no thread to stop.
        // Unchecking stops and joins a running thread.
        mChxUpdateAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MtbHookCommonDemoActivity.log("isChecked = " + isChecked);
                mIsUpdateAuto = isChecked;
                if (mIsUpdateAuto) {
                    onStartDataAutoUpdate();
                } else if (mDataAutoUpdateThread != null) {
                    onStopDataAutoUpdate();
                }
            }
        });
        // Brings the checkbox into line with mIsUpdateAuto now that the listener is attached.
        mChxUpdateAuto.setChecked(mIsUpdateAuto);
        mBtnZoomBig.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onTypefaceAdd();
            }
        });
        mBtnZoomSmall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onTypefaceReduce();
            }
        });

        // CELL_INFO_DRAW
        if (false == onDrawDataView()) {
            // On this failure mModemDataViewInit stays below 2, so the interface lists are not
            // filled and manual refresh keeps being refused.
            log("DATA_CFG_IDLE onUpdateMainView fail");
            return;
        }
        // interface list
        onInitHookDemoInterfaceList();
        // The check-box area is filled on demand by onInitMultiCheckBoxView, from the lists built
        // just above.
        mLayoutCheckboxView = (LinearLayout)findViewById(R.id.layout_interface_config);
        Button btnInterfaceConfig = (Button)findViewById(R.id.btn_interface_config);
        btnInterfaceConfig.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onInterfaceConfig();
            }
        });
        Button btnInterfaceDetail = (Button)findViewById(R.id.btn_interface_detail);
        btnInterfaceDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onInterfaceShow();
            }
        });

        // Spinner spn_interface_type监听器, AdapterView.OnItemSelectedListener
        Spinner spnInterfaceType = (Spinner)findViewById(R.id.spn_interface_type);
        // Selecting a type rebuilds the check boxes for that type's lists right away, whether or
        // not the config panel is open.
        spnInterfaceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mSpnPosInterfaceType = arg2;
                MtbHookCommonDemoActivity.log("spn_interface_type, onItemSelected, mSpnPosInterfaceType = " + mSpnPosInterfaceType);
                onInitMultiCheckBoxView();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
                MtbHookCommonDemoActivity.log("spn_interface_type, onNothingSelected.");
            }
        });

        mLayoutHead2 = (LinearLayout) findViewById(R.id.layout_head2);

        // set floating view
        // head view
        onInitFloatingView(mLayoutHead2);
        // Set only after every step above has succeeded. onInitMainView, onUpdataDataByManual and
        // onUpdataDataView all test this value.
        mModemDataViewInit = 2;

        // With auto update on, the status line is left to the update thread's own messages.
        if (!mIsUpdateAuto) {
            onUpdateOptStatusView(false, getString(R.string.info_opt_init_done));
        }
    }

    /**
     * Passes the full list and the selected list of the chosen type to initMultiCheckBoxView. The
     * selected list object itself is passed, and it is the same object that isConfiged reads on
     * the next refresh.
     */
    public void onInitMultiCheckBoxView() {
        log("onInitMultiCheckBoxView, mSpnPosInterfaceType = " + mSpnPosInterfaceType);
        if (0 == mSpnPosInterfaceType) {
            initMultiCheckBoxView(mLayoutCheckboxView, mListStrHookInterfaceComAll, mListStrHookInterfaceComSel);
        } else if (1 == mSpnPosInterfaceType) {
            initMultiCheckBoxView(mLayoutCheckboxView, mListStrHookInterfaceSubAll, mListStrHookInterfaceSubSel);
        } else {
            log("spn_interface_type, onItemSelected do nothing");
        }
    }

    /**
     * Toggles the config panel by comparing the button text with the mtb_if_config string.
     * Matching text opens the panel, shows the type spinner and builds the check boxes; any other
     * text closes it. The button label is the only record of whether the panel is open.
     */
    public void onInterfaceConfig() {
        log("onInterfaceConfig, mSpnPosInterfaceType = " + mSpnPosInterfaceType);
        Spinner spnInterface = (Spinner) findViewById(R.id.spn_interface_type);
        Button btnIfaceConfig = (Button) findViewById(R.id.btn_interface_config);
        String strTemp = btnIfaceConfig.getText().toString();
        // Opening builds the boxes for the current mSpnPosInterfaceType, and closing removes them
        // through deInitMultiCheckBoxView.
        if (getString(R.string.mtb_if_config).equals(strTemp)) {
            btnIfaceConfig.setText(getString(R.string.mtb_if_config_close));
            spnInterface.setVisibility(View.VISIBLE);
            onInitMultiCheckBoxView();
        } else {
            btnIfaceConfig.setText(getString(R.string.mtb_if_config));
            spnInterface.setVisibility(View.INVISIBLE);
            deInitMultiCheckBoxView();
        }
    }

    /**
     * Shows the current selection, built by getSelectedInterfaceListString, in a message dialog.
     */
    public void onInterfaceShow() {
        log("onInterfaceShow");
        String strList = getSelectedInterfaceListString();
        showMsgDialog(getString(R.string.mtb_if_show), strList);
    }

    /**
     * Removes the current data area from mLayoutMain and nulls both view fields. It returns false,
     * with an error status, when mLayoutMain does not exist yet.
     */
    public boolean onClearDataView() {
        log("onClearCfgDataView");
        LinearLayout layoutMain = mLayoutMain;
        if (layoutMain == null) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "The main view not init");
            return false;
        }
        // The view is removed only when both fields are set. The fields are cleared in every case
        // below.
        if (mDataLayout != null && mDataTxt != null) {
            layoutMain.removeView(mDataLayout);
        }
        mDataLayout  = null;
        mDataTxt = null;
        return true;
    }

    /**
     * Recreates the data area: clears the old one, then adds a new layout holding one monospace
     * TextView at mTypefaceNum sp. The new TextView starts empty, and its text arrives at the next
     * onUpdataDataView.
     */
    public boolean onDrawDataView() {
        log("onDrawDataView");
        LinearLayout layoutMain = mLayoutMain;
        if (layoutMain == null) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "The main view not init");
            return false;
        }

        // Clearing first keeps a single data area in mLayoutMain across redraws.
        onClearDataView();

        mDataLayout = new LinearLayout(mContext);
        mDataLayout.setBackgroundColor(Color.parseColor("#A4D3EE"));
        mDataTxt = new TextView(mContext);
        mDataLayout.addView(mDataTxt);
        layoutMain.addView(mDataLayout);
        mDataTxt.setTypeface(Typeface.MONOSPACE);
        // Uses the current zoom size, so a redraw keeps the size the user chose.
        mDataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTypefaceNum);
        return true;
    }

    /**
     * initPhoneStaticInfo must succeed first. The cell-text array is then sized from mNumPhones,
     * one slot per phone. Each call allocates a new array and drops any earlier per-sub text.
     */
    private boolean initPhoneInfoData() {
        log("initPhoneInfoData");

        if (!initPhoneStaticInfo()) {
            log("initPhoneStaticInfo init failed");
            return false;
        }

        // single sim:
        if (1 == mNumPhones) {
            // A single phone has no all-subs choice, so mSub is forced to 0 before the spinner
            // uses it.
            log("Single sim, will force set mSub to SUB0");
            mSub = 0;
        }

        // Slots start null, and onPutPhoneInfo prints a null slot as "null".
        mStrGetCellInfo = new String[mNumPhones];
        return true;
    }

    /**
     * Checks the interval field only when auto update is on; when it is off, it returns true
     * without reading the field. The text must pass ModemUtils.isNumber and parse to a value from
     * 1 to 60. Example: "5" sets 5 seconds, while "0" or "61" gives an error status and leaves
     * mTimeIntervalSeconds unchanged.
     */
    private boolean onAutoUpdateTimeInterval() {
        log("onAutoUpdateTimeInterval, mIsUpdateAuto = " + mIsUpdateAuto + ", mTimeIntervalSeconds = " + mTimeIntervalSeconds);
        // Returning true here lets callers go on, because no interval is needed.
        if (!mIsUpdateAuto) {
            log("Auto updating is closed");
            return true;
        }

        final EditText edtTimeInterval = (EditText) findViewById(R.id.edt_hook_common_demo_updata_interval);
        String strTimes = edtTimeInterval.getText().toString();
        log("strTimes = " + strTimes);

        // Checked before parsing, so non-numeric text gets its own status message.
        if (!ModemUtils.isNumber(strTimes)) {
            onUpdateOptStatusView(true, "The time interval must be a number");
            return false;
        }

        try {
            int timeInterval = Integer.parseInt(strTimes);
            log("timeInterval = " + timeInterval);
            // Bounds are inclusive: 1 and 60 are both accepted.
            if (timeInterval < 1 || timeInterval > 60) {
                onUpdateOptStatusView(true, "The time interval is out of range, should be int [1, 60]");
                return false;
            }
            // Written only after the range check, so a rejected entry leaves the previous interval
            // in place.
            mTimeIntervalSeconds = timeInterval;
        } catch (Exception e) {
            log("onAutoUpdateTimeInterval, Exception: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Auto updating time interval is invalid");
            return false;
        }

        return true;
    }

    /**
     * Starts at most one update thread and refuses if one is already recorded. An invalid interval
     * unchecks the box instead. The thread gets mTimeIntervalSeconds as it is at this moment.
     */
    final void onStartDataAutoUpdate() {
        log("onStartDataAutoUpdate");
        if (mDataAutoUpdateThread != null) {
            onUpdateOptStatusView(true, "The data updating thread is running!");
            return;
        }

        // Runs the interval check while mIsUpdateAuto is already true, because the checkbox
        // listener sets it before calling here.
        if (!onAutoUpdateTimeInterval()) {
            log("onAutoUpdateTimeInterval failed");
            // Unchecking runs the checkbox listener with false, which turns mIsUpdateAuto back
            // off. No thread exists yet, so nothing is stopped.
            CheckBox ckbDataUpdateByAuto = (CheckBox) findViewById(R.id.chx_hook_common_demo_update_auto);
            ckbDataUpdateByAuto.setChecked(false);
            return;
        }

        // The field is static, so a thread started by one instance is still visible to a new
        // instance until it is stopped or reset.
        mDataAutoUpdateThread = new DataUpdating(mContext, mHandler, mTimeIntervalSeconds);
        mDataAutoUpdateThread.start();
    }

    /**
     * Sets mExit and waits in join until run returns. That takes at most about one 100 ms sleep
     * once the flag is seen. When mHandler runs on the calling thread, the final
     * EVENT_RESET_OPT_VIEW waits in the queue until this returns, so the options are re-enabled
     * afterwards.
     */
    final void onStopDataAutoUpdate() {
        log("onStopDataAutoUpdate");
        if (null == mDataAutoUpdateThread) {
            onUpdateOptStatusView(true, "The data updating thread is stopped");
            return;
        } else {
            try {
                // mExit is volatile, so the thread sees this write on its next check without
                // locking.
                mDataAutoUpdateThread.mExit = true;
                // join blocks the caller, which is the checkbox listener or onDestroy, until the
                // thread has left run.
                mDataAutoUpdateThread.join();
                // Cleared only after a successful join. If join throws, the thread stays recorded
                // and a later start is refused.
                mDataAutoUpdateThread = null;
            } catch (Exception e) {
                log("onStopHotSwap, Exception: " + e);
                e.printStackTrace();
                onUpdateOptStatusView(true, "Error Happen");
                return;
            }
        }
    }

    /**
     * Handles the thread's exit message: forgets the thread and re-enables the Update button and
     * the interval field that onDisableOptView turned off.
     */
    private void onResetOptView() {
        log("onResetOptView");
        // Clearing the static field here lets a new thread start even when the stop came from the
        // thread's own exit rather than from onStopDataAutoUpdate.
        mDataAutoUpdateThread = null;

        Button btnUpdateByManual =(Button) findViewById(R.id.btn_hook_common_demo_update);
        btnUpdateByManual.setEnabled(true);

        EditText edtTimeInterval = (EditText) findViewById(R.id.edt_hook_common_demo_updata_interval);
        edtTimeInterval.setEnabled(true);

        onUpdateOptStatusView(false, getString(R.string.mtb_usage3));
    }

    /**
     * Handled when the thread begins running. The Update button and the interval field stay
     * disabled while the thread drives the refresh cycle.
     */
    private void onDisableOptView() {
        log("onDisableOptView");
        Button btnUpdateByManual =(Button) findViewById(R.id.btn_hook_common_demo_update);
        btnUpdateByManual.setEnabled(false);

        EditText edtTimeInterval = (EditText) findViewById(R.id.edt_hook_common_demo_updata_interval);
        edtTimeInterval.setEnabled(false);

        onUpdateOptStatusView(false, getString(R.string.mtb_usage2));
    }

    /**
     * Enlarges the data text by one sp up to 18. At 18 only an error status is shown. It refuses
     * while the data TextView does not exist.
     */
    public void onTypefaceAdd() {
        log("onTypefaceAdd");
        if (null == mDataTxt) {
            log("mDataTxt is null");
            onUpdateOptStatusView(true, "Data view not init");
            return;
        }
        if (mTypefaceNum < 18) {
            mTypefaceNum ++;
            mDataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTypefaceNum);
            onUpdateOptStatusView(false, getString(R.string.mtb_typeface));
        } else {
            onUpdateOptStatusView(true, "Reach the max value");
        }
    }

    /**
     * Shrinks the data text by one sp down to 1. At 1 only an error status is shown.
     */
    public void onTypefaceReduce() {
        log("onTypefaceReduce");
        if (null == mDataTxt) {
            log("mDataTxt is null");
            onUpdateOptStatusView(true, "Data view not init");
            return;
        }
        if (mTypefaceNum > 1) {
            mTypefaceNum --;
            mDataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTypefaceNum);
            onUpdateOptStatusView(false, getString(R.string.mtb_typeface));
        } else {
            onUpdateOptStatusView(true, "Reach the min value");
        }
    }

    /**
     * Refuses until onInitMainView has finished. Otherwise it posts EVENT_UPDATE_DATA, the same
     * message the update thread posts, so manual and automatic refreshes share one fetch path.
     */
    final void onUpdataDataByManual() {
        log("onUpdataDataByManual");

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(true, "Main view not init done");
            return;
        }

        // Posted rather than called directly, so the fetch runs in the handler along with the
        // counter and status update.
        onSendMsg(EVENT_UPDATE_DATA);
    }

    /**
     * One full refresh: common text, then per-sub text, then a posted EVENT_UPDATE_DATA_VIEW to
     * draw. It runs from onHandleMessage, so a slow agent call holds up every other message of
     * this screen until it returns.
     */
    private void onUpdataData() {
        getDataLog("onUpdataData");
        if (mViewPausing) {
            getDataLog("modem main view pause, onUpdataData do nothing");
            return;
        }

        // Common text comes first. Each call replaces only its own key in the display map.
        updateGetCmnInfo();
        updateGetCellInfo();

        // Drawing is a separate message, counted separately in the status line.
        onSendMsg(EVENT_UPDATE_DATA_VIEW);
    }

    /**
     * Same pause check as onUpdataData, then delegates to it. It differs from EVENT_UPDATE_DATA
     * only in which counter onHandleMessage raises.
     */
    private void onForceUpdataData() {
        log("onForceUpdataData");
        if (mViewPausing) {
            log("modem main view pause, onForceUpdataData do nothing");
            return;
        }

        // update data
        onUpdataData();
    }

    /**
     * Renders every entry of mMapDataDisplayAllValue as an HTML title followed by its value. It
     * sets the result on the data TextView and passes the same HTML to onUpdateFloatingView. It
     * refuses until setup is done and skips while mViewPausing is set.
     */
    private void onUpdataDataView() {
        viewUpdateLog("onUpdataDataView");

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(true, "Main view not init done");
            return;
        }

        if (mViewPausing) {
            viewUpdateLog("modem main view pause, onUpdataDataView do nothing");
            return;
        }

        // The whole display string is rebuilt from the map on each call, so removing a key from
        // the map removes its section from the screen.
        String strDataShow = "";
        Set setKey = mMapDataDisplayAllValue.keySet();
        Iterator iteraKey = setKey.iterator();
        while (iteraKey.hasNext()) {
            String strDataInfo = (String) iteraKey.next();
            String strDataValue = (String) mMapDataDisplayAllValue.get(strDataInfo);
            viewUpdateLog("strDataInfo = " + strDataInfo);
            viewUpdateLog("strDataValue = \n" + strDataValue);
            String strInfo = strDataInfo + ":\n";
            // A null map value becomes the text "null" through concatenation.
            String strValue = strDataValue + "\n\n";
            String strInfoTemp = ModemUtils.toHtmlFormat(strInfo);
            String strValueTemp = ModemUtils.toHtmlFormat(strValue);
            strDataShow += ModemUtils.toHtmlFormatBigAndColor(strInfoTemp, "#ff0000");
            strDataShow += strValueTemp;
        }
        viewUpdateLog("strDataShow: " + strDataShow);

        // If the TextView is missing it is created here, but the text built above is not shown
        // until the next call.
        if (null == mDataTxt) {
            log("mDataTxt is null, will draw view at first");
            onDrawDataView();
        } else {
            // The fallback text is used only if Html.fromHtml returns null.
            mDataTxt.setText(Html.fromHtml(strDataShow) == null ? "Show-text is null" : Html.fromHtml(strDataShow));
        }

        // Update floating Window data view
        onUpdateFloatingView(strDataShow);
    }

    /**
     * Writes a line such as "DataUpdate: 3, DataUpdateForce: 1, ViewUpdate: 4" to the status view
     * and to the view-update log.
     */
    private void onUpdataDataStatusView() {
        String strShow = "DataUpdate: " + mDataUpdateCount + ", DataUpdateForce: " + mDataUpdateForceCount + ", ViewUpdate: " + mDataViewUpdateCount;
        viewUpdateLog(strShow);
        if ( mDataStatusTxt != null) {
            mDataStatusTxt.setText(strShow);
        }
    }

    /**
     * Sets the cell text of the selected sub to null, or of every sub when mSub is 2, then
     * republishes and posts a redraw. The screen then shows "null" for those subs.
     */
    private void onUpdatePhoneInfoForSubInactive() {
        log("onUpdatePhoneInfoForSubInactive, mSub = " + mSub + ", mNumPhones = " + mNumPhones);
        if (2 == mSub) {
            for (int i = 0; i < mNumPhones; i++) {
                if (mStrGetCellInfo != null) {
                    mStrGetCellInfo[i] = null;
                }
            }
        } else {
            if (mStrGetCellInfo != null) {
                mStrGetCellInfo[mSub] = null;
            }
        }
        onPutPhoneInfo(mStrGetCellInfo, "CELL_INFO_GET");
        onSendMsg(EVENT_UPDATE_DATA_VIEW);
    }

    /**
     * Formats a per-sub array into one display string and stores it under strInfo. With one phone,
     * slot mSub is shown with no header. With mSub 2 every slot gets a coloured "--->SUBn:"
     * header, and otherwise only slot mSub is shown with its header. Example: two phones, mSub 2,
     * slots "A" and null show SUB0, A, SUB1, null.
     */
    private void onPutPhoneInfo(String[] strArrPhone, String strInfo) {
        if (strInfo == null) {
            log("onPutPhoneInfo, strInfo is null");
            return;
        }
        // A null array stores a null value, which onUpdataDataView then shows as "null".
        if (strArrPhone == null) {
            log("onPutPhoneInfo, strArrPhone is null");
            mMapDataDisplayAllValue.put(strInfo, null);
            return;
        }

        String strShow = null;
        // With one phone, initPhoneInfoData has forced mSub to 0, so slot 0 is shown.
        if (1 == mNumPhones) {
            strShow = strArrPhone[mSub] != null ? strArrPhone[mSub] : "null";
        } else {
            // 2 is the all-subs position of the spinner on a two-phone device.
            if (2 == mSub) {
                strShow = ModemUtils.toHtmlFormatColor("--->SUB0:\n", "#C71585");
                strShow += strArrPhone[0] != null ? strArrPhone[0] : "null";
                for (int i = 1; i < mNumPhones; i++) {
                    strShow += ModemUtils.toHtmlFormatColor("\n--->SUB" + i + ":\n", "#C71585");
                    strShow += strArrPhone[i] != null ? strArrPhone[i] : "null";
                }
            } else {
                strShow = ModemUtils.toHtmlFormatColor("--->SUB" + mSub + ":\n", "#C71585");
                strShow += strArrPhone[mSub] != null ? strArrPhone[mSub] : "null";
            }
        }

        // Replaces any earlier text under this name.
        mMapDataDisplayAllValue.put(strInfo, strShow);
        viewUpdateLog("onPutPhoneInfo, mSub = " + mSub + ", mNumPhones = " + mNumPhones + ", name = " + strInfo + ":\n" + strShow);
    }

    /**
     * Lays out the screen and reads the get-data log flag. All setup that needs the agent waits
     * for onHookReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        // Loads the layout that onInitMainView later looks up by view id.
        onCommonInit(R.layout.mtb_hook_common_demo);
        mGetDataLogPrintFlag = ModemUtils.getStatsGetPrintFlag();
    }

    /**
     * Gets the agent. Without one, the screen shows the unsupported message and nothing else is
     * set up. With one, the rest of setup is posted as EVENT_HOOK_READY_DONE, so onHookInitDone
     * runs from the message handler.
     */
    @Override
    public void onHookReady() {
        log("onHookReady");
        mMtbHookAgent = OemHookAgent.getHook();
        if (null == mMtbHookAgent) {
            onUpdateOptStatusView(true, getString(R.string.mtb_unsupport));
            return;
        } else {
            // Handled in onHandleMessage, which calls onHookInitDone.
            onSendMsg(EVENT_HOOK_READY_DONE);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        log("onResume");
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        log("onPause");
    }
    /**
     * Tears down what setup created: clears agent registrations and stored asynchronous values,
     * resets the static pause flag, removes the subscription listener and stops the update thread.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        log("onDestroy");
        // Drops the registrations made in regIndCellInfo so that no further asynchronous results
        // are delivered to this screen's handler.
        if (mMtbHookAgent != null) {
            mMtbHookAgent.clearIndResource();
        }
        clearIndDataInfo();
        // Static, so resetting it here keeps a paused state from carrying over to the next
        // instance.
        mViewPausing = false;

        if (mSubscriptionManager != null) {
            mSubscriptionManager.removeOnSubscriptionsChangedListener(mOnSubscriptionsChangedListener);
        }
        // Needed because the thread field is static and the thread runs until mExit is set. With
        // no thread running, this only shows a status message.
        onStopDataAutoUpdate();
    }

    /**
     * Logs only when mGetDataLogPrintFlag is set. It is static and not private, so DataUpdating
     * can call it from its own thread.
     */
    static void getDataLog(String strLog) {
        if (mGetDataLogPrintFlag) {
            log(strLog);
        }
    }

    /**
     * Logs only when mIndDataLogPrintFlag is set, which is the default.
     */
    private static void indDataLog(String strLog) {
        if (mIndDataLogPrintFlag) {
            log(strLog);
        }
    }

    /**
     * Logs only when mViewUpdateLogPrintFlag is set. It is off by default, which silences the
     * per-message and per-draw logging.
     */
    private static void viewUpdateLog(String strLog) {
        if (mViewUpdateLogPrintFlag) {
            log(strLog);
        }
    }

    /**
     * Every log line of this screen passes through here with a fixed tag and the "MTB_ " prefix.
     */
    static void log(String strLog) {
        ModemUtils.logd("MtbHookCommonDemoActivity", "MTB_ " + strLog);
    }

    /**
     * Timer thread that never touches views or display state. It posts EVENT_DISABLE_OPT_VIEW
     * once, then EVENT_UPDATE_DATA every dTimeInterval seconds, then EVENT_RESET_OPT_VIEW when it
     * exits. Stopping works only through mExit, set by onStopDataAutoUpdate.
     */
    static class DataUpdating extends Thread {
        private Context dContext = null;
        /**
         * The target of every post. The three-argument constructor sets it to the activity's
         * mHandler.
         */
        private Handler dHandler = null;
        /**
         * Read once at the start of run to size the sleep loop, so a later write does not change
         * the period of a running thread.
         */
        public volatile int dTimeInterval = 1;
        /**
         * Set from another thread by onStopDataAutoUpdate. It is checked before each post and
         * before each 100 ms sleep.
         */
        public volatile boolean mExit = false;

        // 默认构造函数
        public DataUpdating() {
            MtbHookCommonDemoActivity.log("DataUpdating Constructor");
        }

        // 线程构造函数
        public DataUpdating(Context context, Handler handler, int timeInterval) {
            // No range check here. onAutoUpdateTimeInterval has already limited the interval to 1
            // to 60 seconds before onStartDataAutoUpdate builds the thread.
            MtbHookCommonDemoActivity.log("DataUpdating Constructor, mExit = " + this.mExit + ", timeInterval = " + timeInterval);
            this.dContext = context;
            this.dHandler = handler;
            this.dTimeInterval = timeInterval;
        }

        // 通知主线程更新界面状态
        public void onNotifyUpdateOptStatusView(boolean flag, String desc) {
            // Posts the status to the handler as EVENT_UPDATE_VIEW_STATUS, so the text is applied
            // by onHandleMessage and not on this thread. Null text is dropped.
            MtbHookCommonDemoActivity.log("onNotifyUpdateOptStatusView, desc = " + desc + ", erro = " + flag);
            if (desc == null) {
                MtbHookCommonDemoActivity.log("desc is null");
                return;
            }
            Message msg = Message.obtain();
            msg.what = EVENT_UPDATE_VIEW_STATUS;
            Bundle bundle = new Bundle();
            bundle.putBoolean("BUNDLE_STATUS_FLAG", flag);
            bundle.putString("BUNDLE_STATUS_DESC", desc);
            msg.setData(bundle);
            // sendMessage only queues the message, so this method returns without waiting for the
            // view to change.
            this.dHandler.sendMessage(msg);
        }

        // 线程run函数, 定时通知主线程更新数据
        public void run() {
            // No Runnable was passed to this Thread, so super.run does nothing.
            super.run();
            MtbHookCommonDemoActivity.log("DataUpdating run");
            // Disables the manual controls before the first automatic refresh is posted.
            this.dHandler.sendEmptyMessage(EVENT_DISABLE_OPT_VIEW);
            // 每次等待的100ms次数, 启动时确定
            int sleepCount = this.dTimeInterval * 10;
            while (!this.mExit) {
                MtbHookCommonDemoActivity.getDataLog("dTimeInterval: " + this.dTimeInterval + ", mExit: " + this.mExit);
                // The first refresh is posted at once, before any wait.
                this.dHandler.sendEmptyMessage(EVENT_UPDATE_DATA);
                // Catches a stop that arrived during the post and skips the wait.
                if (true == this.mExit) {
                    MtbHookCommonDemoActivity.log("data-updating is stoped");
                    break;
                }
                try {
                    // The loop condition checks mExit again before each 100 ms sleep.
                    for (int i = 0; i < sleepCount && !this.mExit; i++) {
                        sleep(100);
                    }
                } catch (Exception e) {
                    // An interrupt ends the current wait early. Unless mExit is set, the loop then
                    // posts the next refresh at once.
                    MtbHookCommonDemoActivity.log("DataUpdating run, Exception: " + e);
                    e.printStackTrace();
                }
                MtbHookCommonDemoActivity.getDataLog("mExit = " + this.mExit);
            }
            MtbHookCommonDemoActivity.log("DataUpdating quit");
            // Posted after the loop ends, so onResetOptView re-enables the manual controls and
            // clears the static thread field.
            this.dHandler.sendEmptyMessage(EVENT_RESET_OPT_VIEW);
        }
    }
}
