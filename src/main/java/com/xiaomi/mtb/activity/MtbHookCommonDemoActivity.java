package com.xiaomi.mtb.activity;

import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SubscriptionManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtbHookCommonDemoActivity extends MtbBaseActivity {
    private static final String LOG_TAG = "MtbHookCommonDemoActivity";
    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;
    /**
     * The default for mSub, passed to the registration calls to cover both subscriptions.
     */
    private static final int SUB_ALL = 2;    //for sub 0 and 1 both

    //buttons and radio buttons
    private Button mBtnUpdate = null;

    /**
     * The zoom buttons keep mTypefaceNum within this range, and the default 11 lies inside it.
     */
    private static final int TYPEFACE_MIN = 1;
    private static final int TYPEFACE_MAX = 18;

    //flags
    private static boolean mParseDataLogPrintFlag = false;
    /**
     * Indication logging is on by default, while parse, get and view-update logging are off.
     */
    private static boolean mIndDataLogPrintFlag = true;
    private static boolean mGetDataLogPrintFlag = false;
    private static boolean mViewUpdateLogPrintFlag = false;
    private static boolean mViewPausing = false;

    //IND Data name, cell info get ar.result name, etc
    private static String[] mStrGetCellInfo = null;
    private static final String CELL_INFO_IND = "CELL_INFO_IND";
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
    private final static int EVENT_HOOK_READY_DONE = 100;
    private final static int EVENT_IND_DATA_RADIO_TECH = 101;
    private final static int EVENT_IND_DATA_22MIMO_ERROR = 102;
    private final static int EVENT_RSP_GET_SIMLOCK_STATE = 103;

    //msg handle
    static private DataUpdating mDataAutoUpdateThread = null;

    private static final String BUNDLE_STATUS_FLAG = "BUNDLE_STATUS_FLAG";
    private static final String BUNDLE_STATUS_DESC = "BUNDLE_STATUS_DESC";

    ////////view
    //views layout
    private LinearLayout mDataLayout = null;

    //data show and status show
    private TextView mDataTxt = null;
    private TextView mDataStatusTxt = null;

    //options layout
    private LinearLayout mLayoutOpt = null;
    private CheckBox mChxUpdateAuto = null;

    //typeface
    private Button mBtnZoomBig = null;
    private Button mBtnZoomSmall = null;
    private static final String COLOR_BG_DATA = "#A4D3EE";
    private static final String COLOR_BG_OPT = "#4EEE94";
    private static final String COLOR_TXT_INFO_NAME = "#ff0000";
    private static final String COLOR_TXT_SUB_NAME = "#C71585";

    private int mTypefaceNum = 11;

    ////////
    //update num of count
    private int mDataUpdateForceCount = 0;
    private int mDataUpdateCount = 0;
    private int mDataViewUpdateCount = 0;
    private int mModemDataViewInit = 0;

    private Spinner mSpnerSubSel = null;

    private List mListIndDataName = new ArrayList();
    private Map mMapIndDataValueSub0 = new HashMap();
    private Map mMapIndDataValueSub1 = new HashMap();
    private Map mMapDataDisplayAllValue = new HashMap();

    private static final int DATA_VIEW_INIT = 0;
    private static final int DATA_VIEW_CHECKED = 1;
    private static final int DATA_VIEW_DONE = 2;

    boolean mIsUpdateAuto = false;
    public int mTimeIntervalSeconds = 5;
    /**
     * These are the bounds for mTimeIntervalSeconds, whose default of 5 falls between them.
     */
    private static final int TIME_INTERVAL_MIN_S = 1;
    private static final int TIME_INTERVAL_MAX_S = 60;
    int mSub = SUB_ALL;

    //common layout
    private LinearLayout mLayoutCheckboxView = null;
    private LinearLayout mLayoutHead2 = null;

    private static final int INTERFACE_TYPE_COM = 0;
    private static final int INTERFACE_TYPE_SUB = 1;
    int mSpnPosInterfaceType = INTERFACE_TYPE_COM;

    private List mListStrHookInterfaceComAll = new ArrayList();
    private List mListStrHookInterfaceComSel = new ArrayList();
    private List mListStrHookInterfaceSubAll = new ArrayList();
    private List mListStrHookInterfaceSubSel = new ArrayList();

    private long mLastTimestamp_ms = 0;
    private SubscriptionManager.OnSubscriptionsChangedListener mOnSubscriptionsChangedListener
            = new SubscriptionManager.OnSubscriptionsChangedListener() {
        @Override
        public void onSubscriptionsChanged() {
            MtbHookCommonDemoActivity.log("onSubscriptionsChanged");
            // The reset is only queued on the handler, while regIndCellInfo runs right away. The
            // new registrations are therefore made before the option view is reset.
            mHandler.sendMessage(mHandler.obtainMessage(EVENT_RESET_OPT_VIEW));
            regIndCellInfo();
        }
    };

    public void onHookInitDone() {
        log("onHookInitDone");
        // Without the hook agent there is nothing to register, so neither the view nor the
        // listener is set up.
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }
        onInitMainView();
        // The listener is added only after the main view is built, so a subscription change cannot
        // reset views that don't exist yet.
        mSubscriptionManager.addOnSubscriptionsChangedListener(mOnSubscriptionsChangedListener);
        regIndCellInfo();    //all event
    }

    @Override
    public void onHandleMessage(Message msg) {
        viewUpdateLog("onHandleMessage msg id: " + msg.what);

        Bundle bun = new Bundle();
        bun = msg.getData();
        // Only the indication and response cases below read ar, and for them msg.obj carries the
        // AsyncResult from the hook agent.
        AsyncResult ar = (AsyncResult) msg.obj;

        switch (msg.what) {
            case EVENT_UPDATE_VIEW_STATUS:
                log("EVENT_UPDATE_VIEW_STATUS");
                onUpdateOptStatusView(bun.getBoolean(BUNDLE_STATUS_FLAG), bun.getString(BUNDLE_STATUS_DESC));
                break;
            case EVENT_UPDATE_DATA_FORCE:
                log("EVENT_UPDATE_DATA_FORCE");
                // Each counter is incremented before the status view refresh, so that refresh sees
                // a count that includes this event.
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
                mDataViewUpdateCount++;
                onUpdataDataStatusView();
                onUpdataDataView();
                break;
            case EVENT_UPDATE_DATA:
                viewUpdateLog("EVENT_UPDATE_DATA");
                mDataUpdateCount++;
                onUpdataDataStatusView();
                onUpdataData();
                break;
            case EVENT_HOOK_READY_DONE:
                log("EVENT_HOOK_READY_DONE");
                onHookInitDone();
                break;
            case EVENT_IND_DATA_RADIO_TECH:
                indDataLog("EVENT_IND_DATA_RADIO_TECH");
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

    private void getSIMLockStateRsp(AsyncResult ar) {
        ByteBuffer rsp = ModemUtils.getBuffer((byte[]) ar.result);
        int sub = 0;        //get rsp, so sub0 will fix set to "0"
        int errCode = 0;
        String str = "";
        String strInfo = "";

        try {
            // The response starts with an int error code. The lock status int follows only when
            // the code is 0, so reading it for a nonzero code would run past the data.
            errCode = rsp.getInt();
            str = "errCode: " + errCode + "\n";
            if (errCode == 0) {
                int has_gwNWPersoStatus = rsp.getInt();

                str += ("has_gwNWPersoStatus: " + has_gwNWPersoStatus +
                        "(0:unlock 1:mcc+mnc lock)\n");
            }

            strInfo = ModemUtils.getCurrentMethodName() + ", " + str;
            indDataLog(strInfo);
            saveIndCellInfo(sub, str, "getSIMLockState");
        } catch (Exception e) {
            log("Happen Exception, " + ModemUtils.getCurrentMethodName() + ", ar: " + ar);
            log("Exception info: " + e);
            e.printStackTrace();
        }
    }

    private void mimo22ErrorIndDataHdl(AsyncResult ar) {
        ByteBuffer rsp = ModemUtils.getBuffer((byte[]) ar.result);
        int sub = 0;
        int version = 0;
        String str = "";

        try {
            // The field order is one version byte, then int sub, which is 5 bytes at minimum. Any
            // bytes after these are not read, and a fixed message is saved instead of payload
            // values.
            version = rsp.get();
            sub = rsp.getInt();

            str = ModemUtils.getCurrentMethodName() + ", " + "version: " + version + ", " + "sub: " + sub;
            indDataLog(str);
            saveIndCellInfo(sub, "22MIMO error Happen", "regNr5g22MimoError");
        } catch (Exception e) {
            log("Happen Exception, " + ModemUtils.getCurrentMethodName() + ", ar: " + ar);
            log("Exception info: " + e);
            e.printStackTrace();
        }
    }

    private void radioTechIndDataHdl(AsyncResult ar) {
        ByteBuffer rsp = ModemUtils.getBuffer((byte[]) ar.result);
        int sub = 0;
        int version = 0;
        int ret = 0;
        String str = "";
        String msg = "";

        try {
            // The field order is one version byte, then int sub, then int rat, so a full payload
            // is 1 + 4 + 4 = 9 bytes. A shorter buffer throws BufferUnderflowException, which the
            // catch below logs, and nothing is saved.
            version = rsp.get();
            sub = rsp.getInt();
            ret = rsp.getInt();

            str = ModemUtils.getCurrentMethodName() + ", " + "version: " + version + ", " + "sub: " + sub + ", " + "rat: " + ret;
            indDataLog(str);
            // The RAT value is kept as its decimal text, e.g. 13 becomes "13".
            msg = ret+"";
            // The key must match the name added to mListIndDataName in regIndCellInfo
            // ("regRadioTech"), as must the keys in the other two handlers.
            saveIndCellInfo(sub, msg, "regRadioTech");
        } catch (Exception e) {
            log("Happen Exception, " + ModemUtils.getCurrentMethodName() + ", ar: " + ar);
            log("Exception info: " + e);
            e.printStackTrace();
        }
    }

    private void regIndCellInfo() {
        log("regIndCellInfo, mSub = " + mSub + ", mNumPhones = " + mNumPhones);

        Message msg = null;
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }
        // This runs at init and again on every subscription change. Existing indication resources
        // and data are cleared before registering again, and the names are re-added below.
        mMtbHookAgent.clearIndResource();
        clearIndDataInfo();

        mMtbHookAgent.regRadioTech(mSub, mHandler, EVENT_IND_DATA_RADIO_TECH, null);
        mListIndDataName.add("regRadioTech");

        mMtbHookAgent.regNr5g22MimoError(mSub, mHandler, EVENT_IND_DATA_22MIMO_ERROR, null);
        mListIndDataName.add("regNr5g22MimoError");

        ///////callback
        msg = mHandler.obtainMessage(EVENT_RSP_GET_SIMLOCK_STATE);
        // The SIM lock state is always queried with subscription 0, whatever mSub holds, so
        // getSIMLockStateRsp files its answer under sub 0 too.
        mMtbHookAgent.getSIMLockState(0, msg);
        mListIndDataName.add("getSIMLockState");
    }
}
