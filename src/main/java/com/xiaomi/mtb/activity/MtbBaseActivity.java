/*
 * Base activity for the modem test screens, shared by subclasses that supply a layout and override
 * its empty hooks. onCreate publishes the activity as the static mContext, registers a broadcast
 * receiver, creates a fresh MtbUtils and hides the title bar. The subclass then calls onCommonInit
 * with its layout, which binds the header status views and asks MtbApp to report hook readiness.
 * When the ready event reaches mHandler, onInitByHook fetches the OemHookAgent and onHookReady
 * runs. Other helpers cover per-phone telephony callbacks, a filterable check-box list, confirm
 * dialogs whose buttons post messages or run actions, timed freezing of the main layout, and
 * polling threads.
 */
package com.xiaomi.mtb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Registrant;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;
import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.ModemTestBoxItem;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbCallbackBase;
import com.xiaomi.mtb.MtbCallbackBundle;
import com.xiaomi.mtb.MtbFloatingDisplayView;
import com.xiaomi.mtb.MtbOpenFileDialog;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses extend behaviour by overriding the hooks that only log here, such as onHookReady,
 * onHandleMessage, the onMtb*Changed methods, the onPollUpdate* methods and onMtbDoThreadRun.
 */
public class MtbBaseActivity extends Activity{
    private static final String LOG_TAG = "MtbBaseActivity";

    public static final String BUNDLE_DIALOG_EDIT_STRING = "BUNDLE_DIALOG_EDIT_STRING";

    public static final String BUNDLE_UPDATE_OPT_STATUS_VIEW_ERRO = "BUNDLE_UPDATE_OPT_STATUS_VIEW_ERRO";
    public static final String BUNDLE_UPDATE_OPT_STATUS_VIEW_DESC = "BUNDLE_UPDATE_OPT_STATUS_VIEW_DESC";

    /**
     * These flags gate tmpLog, tmpLog1, tmpLogc and tmpLogc1. Both start false, so those calls
     * print nothing unless a flag is changed.
     */
    private static boolean mTmpLogPrintFlag = false;
    private static boolean mTmpLogPrintFlag1 = false;

    /**
     * Static, and overwritten by each activity in onInitBeforSetContentView, so it refers to the
     * activity created most recently. Static helpers such as onRunFloatingView rely on it and
     * return false while it is null.
     */
    public static Context mContext = null;

    protected static long mClass = -2l;

    /**
     * Replaced by a new instance on every onCreate. Because it is static, all activities share the
     * latest one.
     */
    protected static MtbUtils mMtbUtils = null;

    /**
     * Raw list of ModemTestBoxItem entries appended by the onAddList overloads. Being static, its
     * entries persist across activity instances and are never cleared here.
     */
    protected static List mObjMtbToolsList = new ArrayList();

    /**
     * Null until onInitByHook runs, and set to null again there if OemHookAgent.getHook returns
     * null. The broadcast registration methods and the SSR branch of showDialog use it.
     */
    public static OemHookAgent mMtbHookAgent = null;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, which is the UI
     * thread for an activity. The base switch takes only the negative ids declared below; a
     * subclass message that reuses one of those ids runs the base action and never reaches
     * onHandleMessage.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                // onInitByHook runs first so that mMtbHookAgent is already set when the subclass's
                // onHookReady looks at it. onHookReady still runs when the agent came back null.
                case EVENT_QCRIL_HOOK_READY:
                    onInitByHook();
                    onHookReady();
                    break;
                case EVENT_UPDATE_OPT_STATUS_VIEW:
                    onUpdateOptStatusView(msg.getData());
                    break;
                case EVENT_VIEW_INIT_DONE:
                    setViewInitDone();
                    break;
                // Both freeze timers end the same way, by re-enabling the whole main layout.
                case EVENT_VIEW_FREEZE_FOR_RILD_DONE:
                case EVENT_VIEW_FREEZE_FOR_SSR_DONE:
                    enableView();
                    break;
                // notifyFreezeViewForModemSsr posts this id so that the freeze, which touches
                // views, happens on the handler thread using the 6000 ms default.
                case EVENT_VIEW_FREEZE_FOR_SSR_START:
                    freezeViewForModemSsr();
                    break;
                default:
                    onHandleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Two-state flag: VIEW_INIT_IDLE (0) after creation and VIEW_INIT_DONE (1) once
     * EVENT_VIEW_INIT_DONE is handled. isViewInitDone reports which state is current.
     */
    private static final int VIEW_INIT_IDLE = 0; private int mViewInitState = VIEW_INIT_IDLE;
    private static final int VIEW_INIT_DONE = VIEW_INIT_IDLE + 1;

    /**
     * Internal event ids are negative so they stay apart from the non-negative ids that subclasses
     * and the dialog helpers usually post.
     */
    private static final int EVENT_QCRIL_HOOK_READY     = -1;
    private static final int EVENT_UPDATE_OPT_STATUS_VIEW = -2;
    private static final int EVENT_VIEW_INIT_DONE           = -3;
    private static final int EVENT_VIEW_FREEZE_FOR_RILD_DONE = -4;
    private static final int EVENT_VIEW_FREEZE_FOR_SSR_DONE = -5;
    private static final int EVENT_VIEW_FREEZE_FOR_SSR_START = -6;

    /**
     * The status text shows each delay in whole seconds through integer division, so 2000 ms
     * appears as "2s" and 6000 ms as "6s".
     */
    private static final int VIEW_INIT_DONE_DELAY_MS    = 300;
    private static final int VIEW_FREEZE_DONE_FOR_RILD_DELAY_MS = 2000;
    private static final int VIEW_FREEZE_DONE_FOR_SSR_DELAY_MS = 6000;


    /**
     * Only the early setup happens here. The subclass must still call onCommonInit, or
     * onSetContentView followed by onInitAfterSetContentView, to attach its layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        logc("onCreate");
        onInitBeforSetContentView();
    }

    /**
     * requestWindowFeature must come before any setContentView call, because Android throws once
     * content has been added. Running it from onCreate, ahead of the subclass's layout call, keeps
     * that order.
     */
    private void onInitBeforSetContentView(){
        logc("onInitBeforSetContentView");

        mContext = this;

        setViewInitIdle();
        // The receiver registered here is unregistered in onDestroy, which pairs the two calls
        // over the activity's life.
        registerMtbBaseBroadcastReceiver();
        mMtbUtils = new MtbUtils();

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        return;
    }

    /**
     * setContentView must run before onUpdateBaseView, because initHeadView looks the status views
     * up with findViewById inside the new content.
     */
    protected void onSetContentView(int id){
        logc("onSetContentView, layoutId = "+id);
        setContentView(id);
        onUpdateBaseView();
    }

    /**
     * The status bar shows the hook-unregistered text until the ready event arrives on mHandler.
     */
    protected void onInitAfterSetContentView(){
        logc("onInitAfterSetContentView");

        onHookReg();
    }

    /**
     * Runs the two setup steps in the order they need: content and header views first, then hook
     * registration, which writes to the header status bar.
     */
    protected void onCommonInit(int id){
        logc("onCommonInit, layoutId = "+id);
        onSetContentView(id);
        onInitAfterSetContentView();
    }

    /**
     * onResume also calls this, so the header views are looked up again and mHandler is handed to
     * ModemUtils again on each resume.
     */
    protected void onUpdateBaseView(){
        logc("onUpdateBaseView");

        initHeadView();
        mMtbUtils.onInitView(this);

        ModemUtils.onInitHandler(mHandler);

        log("onUpdateBaseView, mMtbName = "+MtbApp.mMtbName
            +", mHalChipId = "+MtbApp.mHalChipId
            +", mBpChipId = "+MtbApp.mBpChipId
            +", mDeviceName = "+MtbApp.mDeviceName
            +", mDeviceHwInfo = "+MtbApp.mDeviceHwInfo
            +", mDeviceModName = "+MtbApp.mDeviceModName
            +", mDeviceHwLevel = "+MtbApp.mDeviceHwLevel
            +", mBuildRegion = "+MtbApp.mBuildRegion
            +", mCertType = "+MtbApp.mCertType
            +", mFactoryBuild = "+MtbApp.mFactoryBuild
            +", mRootType = "+MtbApp.mRootType
            +", mBuildVersion = "+MtbApp.mBuildVersion
            +", mBuildTags = "+MtbApp.mBuildTags
            );
    }

    /**
     * Phone count from TelephonyManager. The init methods accept only 1 or 2 and size every
     * per-phone array from it.
     */
    public static int mNumPhones;

    /**
     * Sentinel rates for a cell-info list: Integer.MAX_VALUE stands for disabled and 0 for
     * enabled.
     */
    protected static final int CELL_INFO_LIST_RATE_DISABLED = Integer.MAX_VALUE;
    protected static final int CELL_INFO_LIST_RATE_ENABLED  = 0;

    protected static Phone[] mPhones = null;

    protected TelephonyManager mTelephonyManager = null;

    /**
     * Slot indexes and their bit masks: slot 0 is 0b01, slot 1 is 0b10 and SUB_MASK_ALL is 0b11,
     * which is 3.
     */
    protected static final int SUB_0       = 0;
    protected static final int SUB_1       = 1;
    protected static final int SUB_ALL     = 2;
    protected static final int SUB_MASK_0  = (1 << SUB_0);
    protected static final int SUB_MASK_1  = (1 << SUB_1);
    protected static final int SUB_MASK_ALL= (SUB_MASK_0 | SUB_MASK_1);

    /**
     * These per-phone arrays are allocated in initPhoneInfo with mNumPhones entries each, indexed
     * by phone slot.
     */
    protected PhoneStateListener[] mPhoneStateListener = null;

    public SubscriptionManager mSubscriptionManager = null;

    protected MtbTelephonyCallback[]  mTelephonyCallback = null;

    protected SubscriptionInfo[] mSubscriptionInfo = null;

    protected TelephonyManager[] mTelephonyManagerMult = null;

    /**
     * Forwards subscription changes to the overridable onMtbSubscriptionsChanged. initPhoneInfo
     * adds it and onDestroy removes it.
     */
    private SubscriptionManager.OnSubscriptionsChangedListener mOnMtbSubscriptionsChangedListener =
        new SubscriptionManager.OnSubscriptionsChangedListener(){
        @Override
        public void onSubscriptionsChanged(){
            onMtbSubscriptionsChanged();

            return;
        }
    };

    public void onMtbSubscriptionsChanged(){
        logc("mOnMtbSubscriptionsChangedListener onMtbSubscriptionsChanged");

        return;
    }

    /**
     * A lighter form of initPhoneInfo that only checks the phone count and fetches the two
     * managers. It gets no Phone objects and builds no callbacks. At the first failure it writes
     * an error to the status bar and returns false.
     */
    protected boolean initPhoneStaticInfo(){
        log("initPhoneStaticInfo");

        mNumPhones = TelephonyManager.getDefault().getPhoneCount();
        log("mNumPhones = "+mNumPhones);
        // Only 1 or 2 phones are accepted. A count of 0 or of 3 is reported and stops
        // initialisation.
        if((mNumPhones <= 0) || (mNumPhones > 2)){
            onUpdateOptStatusView(true, "Phone count is invalid, count = "+mNumPhones);
            return false;
        }

        mTelephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if(mTelephonyManager == null){
            onUpdateOptStatusView(true, "TelephonyManager init failed");
            return false;
        }

        mSubscriptionManager = (SubscriptionManager)getApplication().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if(mSubscriptionManager == null){
            onUpdateOptStatusView(true, "mSubscriptionManager init failed");
            return false;
        }

        return true;
    }

    /**
     * Full per-phone setup: it checks the count, gets the Phone objects, allocates the per-phone
     * arrays and callbacks, fetches both managers and registers the subscription listener. Any
     * failure is reported to the status bar and returns false, leaving the fields set before that
     * point in place.
     */
    protected boolean initPhoneInfo(){
        log("initPhoneInfo");

        mNumPhones = TelephonyManager.getDefault().getPhoneCount();
        log("mNumPhones = "+mNumPhones);
        if((mNumPhones <= 0) || (mNumPhones > 2)){
            onUpdateOptStatusView(true, "Phone count is invalid, count = "+mNumPhones);
            return false;
        }

        // PhoneFactory is the internal telephony factory. Its array length must match the
        // TelephonyManager count.
        mPhones = PhoneFactory.getPhones();
        if(mPhones == null){
            onUpdateOptStatusView(true, "Phone get failed");
            return false;
        }
        int numPhones = mPhones.length;
        log("numPhones = "+numPhones);
        // For example, a TelephonyManager count of 2 and a PhoneFactory count of 1 give "Phone
        // count mismatch, cnt_tm = 2, cnt_pf = 1" and return false.
        if((mNumPhones != numPhones) || (numPhones <= 0)){
            onUpdateOptStatusView(true, "Phone count mismatch, cnt_tm = "+mNumPhones+", cnt_pf = "+numPhones);
            return false;
        }

        // Only mTelephonyCallback is filled below. The listener, subscription and per-phone
        // manager arrays keep null entries until a caller fills them.
        mPhoneStateListener = new PhoneStateListener[mNumPhones];
        mSubscriptionInfo = new SubscriptionInfo[mNumPhones];
        mTelephonyManagerMult = new TelephonyManager[mNumPhones];
        mTelephonyCallback = new MtbBaseActivity.MtbTelephonyCallback[mNumPhones];

        // Each callback holds its slot index i, which it passes as the first argument of the
        // onMtb*Changed hooks.
        for(int i=0; i<mNumPhones; i++){
            mTelephonyCallback[i] = new MtbBaseActivity.MtbTelephonyCallback(i);
            if(mTelephonyCallback[i] == null){
                onUpdateOptStatusView(true, "mTelephonyCallback["+i+"] get failed");
            }
        }

        mTelephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if(mTelephonyManager == null){
            onUpdateOptStatusView(true, "mTelephonyManager init failed");
            return false;
        }

        mSubscriptionManager = (SubscriptionManager)getApplication().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if(mSubscriptionManager == null){
            onUpdateOptStatusView(true, "mSubscriptionManager init failed");
            return false;
        }
        // Added on every run that gets this far, and removed in onDestroy.
        mSubscriptionManager.addOnSubscriptionsChangedListener(mOnMtbSubscriptionsChangedListener);


        return true;
    }

    /**
     * Only logs; no reporting rate is changed in either method.
     */
    protected void setCellInfoListRateEnabled(){
        log("setCellInfoListRateEnabled, mTelephonyManager = "+mTelephonyManager);
        if(mTelephonyManager != null){
            log("Not support setCellInfoListRateEnabled");
        }

        return;
    }

    protected void setCellInfoListRateDisabled(){
        log("setCellInfoListRateDisabled, mTelephonyManager = "+mTelephonyManager);
        if(mTelephonyManager != null){
            log("Not support setCellInfoListRateDisabled");
        }

        return;
    }

    /**
     * Returns -1 in every case. Only the log line depends on whether the manager is set.
     */
    protected int getDefaultDataPhoneId(){
        log("getDefaultDataPhoneId, mSubscriptionManager = "+mSubscriptionManager);
        if(mSubscriptionManager != null){
            log("Not support getDefaultDataPhoneId");
        }

        return -1;
    }

    /**
     * Maps the active data subscription to a slot. Any result other than 1, including -1 for an
     * unknown subscription, becomes slot 0; for example, getPhoneId returning -1 yields 0.
     */
    protected int getActiveDataPhoneId(){
        int dataSub = SubscriptionManager.getActiveDataSubscriptionId();
        int ddsSlot = SubscriptionManager.getPhoneId(dataSub);
        if(ddsSlot != 1){
            ddsSlot = 0;
        }

        log("getActiveDataPhoneId, dataSub = "+dataSub+", ddsSlot = "+ddsSlot);

        return ddsSlot;
    }

    /**
     * Like getDefaultDataPhoneId, this returns -1 in every case.
     */
    protected int getDefaultSmsPhoneId(){
        log("getDefaultSmsPhoneId, mSubscriptionManager = "+mSubscriptionManager);
        if(mSubscriptionManager != null){
            log("Not support getDefaultSmsPhoneId");
        }

        return -1;
    }

    /**
     * Returns -1 until initPhoneStaticInfo or initPhoneInfo has set mSubscriptionManager; after
     * that it gives the static active-data subscription id.
     */
    protected int getActiveDataSubscriptionId(){
        log("getActiveDataSubscriptionId, mSubscriptionManager = "+mSubscriptionManager);
        if(mSubscriptionManager != null){
            return SubscriptionManager.getActiveDataSubscriptionId();
        }

        return -1;
    }

    /**
     * Like getActiveDataSubscriptionId, this gives -1 before a manager is set, and otherwise the
     * slot index for subId.
     */
    protected int getPhoneId(int subId){
        log("getPhoneId, mSubscriptionManager = "+mSubscriptionManager+", subId = "+subId);
        if(mSubscriptionManager != null){
            return SubscriptionManager.getPhoneId(subId);
        }

        return -1;
    }

    /**
     * Callbacks are delivered through the main executor of the static mContext, so the onMtb*
     * hooks run on the UI thread. Nothing is registered if the manager, the callback or mContext
     * is null.
     */
    protected void registerMtbTelephonyCallback(TelephonyManager tm, MtbTelephonyCallback tc){
        if((tm != null) && (tc != null)){
            if(mContext != null){
                tm.registerTelephonyCallback(mContext.getMainExecutor(), tc);
            }
        }

        return;
    }

    protected void unregisterMtbTelephonyCallback(TelephonyManager tm, MtbTelephonyCallback tc){
        if((tm != null) && (tc != null)){
            tm.unregisterTelephonyCallback(tc);
        }

        return;
    }

    /**
     * One instance per phone slot. It implements four listener interfaces and forwards each event
     * with its stored slot index. Note that the hooks name that argument subId, but it carries the
     * slot index.
     */
    protected class MtbTelephonyCallback extends TelephonyCallback  implements
                    TelephonyCallback.DataConnectionStateListener,
                    TelephonyCallback.SignalStrengthsListener,
                    TelephonyCallback.ServiceStateListener,
                    TelephonyCallback.DisplayInfoListener{
        /**
         * Slot index fixed at construction; -1 only before the constructor assigns it.
         */
        private int mPhoneId = -1;

        protected MtbTelephonyCallback(int phoneId){
            log("MtbTelephonyCallback");
            mPhoneId = phoneId;
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType){
            onMtbDataConnectionStateChanged(mPhoneId, state, networkType);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength){
            onMtbSignalStrengthsChanged(mPhoneId, signalStrength);
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState){
            onMtbServiceStateChanged(mPhoneId, serviceState);
        }

        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo){
            onMtbDisplayInfoChanged(mPhoneId, telephonyDisplayInfo);
        }
    };
    /**
     * Dialog types 0 to 5, compared in the positive-button handler of showDialog to pick the
     * action on confirm.
     */
    protected static final int CHECK_DIALOG_TYPE_INIT       = 0;
    protected static final int CHECK_DIALOG_TYPE_QUIT       = CHECK_DIALOG_TYPE_INIT       + 1;
    protected static final int CHECK_DIALOG_TYPE_SEND_MSG   = CHECK_DIALOG_TYPE_QUIT       + 1;
    protected static final int CHECK_DIALOG_TYPE_PHONE_RESET = CHECK_DIALOG_TYPE_SEND_MSG   + 1;
    protected static final int CHECK_DIALOG_TYPE_MODME_SSR = CHECK_DIALOG_TYPE_PHONE_RESET + 1;
    protected static final int CHECK_DIALOG_TYPE_EDIT_SEND_MSG = CHECK_DIALOG_TYPE_MODME_SSR + 1;

    /**
     * Forwards to the hook agent only when the agent, pkgName, registrant and name are all
     * non-null; cmd is passed through unchecked. Any missing piece is only logged, and the caller
     * gets no failure signal.
     */
    public void registerOemHookCallbackForMiBroadcastDataRegistrant(String pkgName, Registrant registrant, String name, byte[] cmd, int message) {
        log("registerOemHookCallbackForMiBroadcastDataRegistrant");
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
        } else if(pkgName == null) {
            log("packageName is null");
        } else if(registrant == null) {
            log("registrant is null");
        } else if(name == null) {
            log("bcName is null");
        } else {
            mMtbHookAgent.registerOemHookCallbackForMiBroadcastDataRegistrant(pkgName, registrant, name, cmd, message);
        }
    }

    /**
     * Same checks as the register method, minus name. It is only logged when something is missing.
     */
    public void unRegisterOemHookCallbackForMiBroadcastDataRegistrant(String pkgName, Registrant registrant) {
        log("unRegisterOemHookCallbackForMiBroadcastDataRegistrant");
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
        } else if(pkgName == null) {
            log("packageName is null");
        } else if(registrant == null) {
            log("registrant is null");
        } else {
            mMtbHookAgent.unRegisterOemHookCallbackForMiBroadcastDataRegistrant(pkgName, registrant);
        }
    }

    /**
     * Default hooks for MtbTelephonyCallback events that only log. The first argument is the phone
     * slot index, not a subscription id.
     */
    public void onMtbDataConnectionStateChanged(int subId, int state, int networkType){
        logc("mTelephonyCallback onMtbDataConnectionStateChanged"
            +", sub: "+subId
            +", state: "+state
            +", networkType: "+networkType);
    }

    public void onMtbSignalStrengthsChanged(int subId, SignalStrength signalStrength){
        logc("mTelephonyCallback onMtbSignalStrengthsChanged"
            +", sub: "+subId
            +", signalStrength: "+signalStrength
            );
    }

    public void onMtbServiceStateChanged(int subId, ServiceState serviceState){
        logc("mTelephonyCallback onMtbServiceStateChanged"
            +", sub: "+subId
            +", serviceState: "+serviceState
            );
    }

    public void onMtbDisplayInfoChanged(int subId, TelephonyDisplayInfo telephonyDisplayInfo){
        logc("mTelephonyCallback onMtbDisplayInfoChanged"
            +", sub: "+subId
            +", displayInfo: "+telephonyDisplayInfo
            );
    }

    /**
     * Receives every message whose id is not one of the base events. By default it logs, and only
     * when mTmpLogPrintFlag1 is set.
     */
    protected void onHandleMessage(Message msg){
        tmpLogc1("onHandleMessage"+" msg id: "+msg.what);

        return;
    }

    /**
     * Shows the unregistered state, then asks MtbApp to deliver EVENT_QCRIL_HOOK_READY to
     * mHandler. onDestroy undoes the registration and drops any pending ready message.
     */
    public void onHookReg(){
        log("onHookReg");

        onUpdateOptStatusView(false, getString(R.string.summary_hook_unregistered));

        MtbApp.registerHookReadyEvent(mHandler, EVENT_QCRIL_HOOK_READY, null);
    }

    /**
     * Override point that runs on the handler right after onInitByHook, whether or not an agent
     * was found.
     */
    public void onHookReady(){
        logc("onHookReady");
    }

    /**
     * Final, so subclasses cannot replace the agent lookup. On a null agent it reports that on the
     * status bar and returns early, and mMtbHookAgent stays null.
     */
    final void onInitByHook(){
        logc("onInitByHook");

        mMtbHookAgent = OemHookAgent.getHook();
        if(mMtbHookAgent != null){
            onUpdateOptStatusView(true, getString(R.string.summary_hook_registered));
        }
        else{
            onUpdateOptStatusView(true, getString(R.string.summary_hook_null));

            return;
        }


        log("onInitByHook end"
             +", mHalChipId = "+MtbApp.mHalChipId
             +", mBpChipId = "+MtbApp.mBpChipId
             +", mBuildProfile = "+MtbApp.mBuildProfile);

        return;
    }

    /**
     * True only once setViewInitDone has run since the last setViewInitIdle.
     */
    public boolean isViewInitDone(){
        log("isViewInitDone, mViewInitState = "+mViewInitState);

        if(VIEW_INIT_DONE != mViewInitState){
            log("view not finish");
            return false;
        }

        return true;
    }

    public void setViewInitDone(){
        log("setViewInitDone, old mViewInitState = "+mViewInitState);

        mViewInitState = VIEW_INIT_DONE;
    }

    public void setViewInitIdle(){
        log("setViewInitIdle, old mViewInitState = "+mViewInitState);

        mViewInitState = VIEW_INIT_IDLE;
    }

    /**
     * The done state arrives 300 ms later through mHandler, giving layout work queued before it a
     * chance to run first.
     */
    public void onSendMsgWaitForInitDone(){
        onSendMsg(EVENT_VIEW_INIT_DONE, VIEW_INIT_DONE_DELAY_MS);
    }

    /**
     * The overloads without a Handler target mHandler. With a null Handler, the send is only
     * logged and nothing is queued.
     */
    public void onSendMsg(int what){
        onSendMsg(mHandler, what);
    }

    public void onSendMsg(int what, int delayMs){
        onSendMsg(mHandler, what, delayMs);
    }

    public void onSendMsg(Message msg){
        onSendMsg(mHandler, msg);
    }

    /**
     * Enqueues the given Message unchanged on hdl.
     */
    public void onSendMsg(Handler hdl, Message msg){
        if(hdl != null){
            hdl.sendMessage(msg);
        }
        else{
            log("onSendMsg, hdl is null");
        }

        return;
    }

    public void onSendMsg(Handler hdl, int what){
        if(hdl != null){
            hdl.sendEmptyMessage(what);
        }
        else{
            log("onSendMsg, hdl is null, msg_id = "+what);
        }

        return;
    }

    /**
     * Delays are counted by the handler's clock in milliseconds; a negative delay is queued for
     * immediate delivery.
     */
    public void onSendMsg(Handler hdl, int what, int delayMs){
        if(hdl != null){
            hdl.sendEmptyMessageDelayed(what, delayMs);
        }
        else{
            log("onSendMsg, hdl is null, msg_id = "+what+", delayMs = "+delayMs);
        }

        return;
    }

    /**
     * Removes pending messages with that id, including delayed ones, from mHandler or from the
     * given handler.
     */
    public void onRemoveMsg(int what){
        onRemoveMsg(mHandler, what);
    }

    public void onRemoveMsg(Handler hdl, int what){
        if(hdl != null){
            hdl.removeMessages(what);
        }
        else{
            log("onRemoveMsg, hdl is null, msg_id = "+what);
        }

        return;
    }

    /**
     * Builds messages aimed at mHandler through ModemUtils. The arg1 overload passes arg1 boxed as
     * an Integer rather than as a separate int.
     */
    public Message obtainMessage(int what){
        return ModemUtils.obtainMessage(mHandler, what);
    }

    public Message obtainMessage(int what, int arg1){
        return ModemUtils.obtainMessage(mHandler, what, Integer.valueOf(arg1));
    }

    public Message obtainMessage(int what, Object obj){
        return ModemUtils.obtainMessage(mHandler, what, obj);
    }

    public Message obtainMessage(int what, int arg1, int arg2, Object obj){
        return ModemUtils.obtainMessage(mHandler, what, arg1, arg2, obj);
    }

    /**
     * Sets up the picker to write the chosen path into txt only. With a null handler and msgId -1,
     * the callback sends no message.
     */
    public Dialog onCreateFileOpenDialog(TextView txt){
        log("onCreateFileOpenDialog, txt: "+txt);
        return onCreateFileOpenDialog(null, -1, ".*;", null, txt);
    }

    /**
     * Defaults: no handler, every suffix through ".*;" and no text view, so the path is delivered
     * only as a message when msgId >= 0.
     */
    public Dialog onCreateFileOpenDialog(int msgId, String msg){
        log("onCreateFileOpenDialog, msgId: "+msgId+", tip: "+msg);
        return onCreateFileOpenDialog(null, msgId, ".*;", msg, null);
    }

    public Dialog onCreateFileOpenDialog(Handler hdl, int msgId, String msg){
        log("onCreateFileOpenDialog, hdl: "+hdl+", msgId: "+msgId+", tip: "+msg);
        return onCreateFileOpenDialog(hdl, msgId, ".*;", msg, null);
    }

    public Dialog onCreateFileOpenDialog(int msgId, String strSuffix, String msg){
        log("onCreateFileOpenDialog, msgId: "+msgId+", strSuffix: "+strSuffix+", tip: "+msg);
        return onCreateFileOpenDialog(null, msgId, strSuffix, msg, null);
    }

    /**
     * Builds a map from keys to drawable ids and passes it, together with the suffix filter and a
     * result callback, to MtbOpenFileDialog.createDialog. Returns null, with a status error, while
     * the static mContext is unset.
     */
    public Dialog onCreateFileOpenDialog(Handler hdl, int msgId, String strSuffix, String msg, TextView txt){
        log("onCreateFileOpenDialog, hdl = "+hdl);
        log("onCreateFileOpenDialog, msgId = "+msgId);
        log("onCreateFileOpenDialog, strSuffix = "+strSuffix);
        log("onCreateFileOpenDialog, tip = "+msg);
        log("onCreateFileOpenDialog, txt = "+txt);
        // This guard reads the static context, so once any activity has set it, it no longer
        // fails.
        if(mContext == null){
            onUpdateOptStatusView(true, "mContext is null");
            return null;
        }

        Map<String, Integer> images = new HashMap<String, Integer>();
        Integer currentIcon = R.drawable.mtb_folder_root;
        Integer uplevelIcon = R.drawable.mtb_folder_up_blue;
        Integer downlevelIcon = R.drawable.mtb_folder_down;
        images.put("/sdcard", currentIcon);
        images.put("..",uplevelIcon);

        images.put(".",downlevelIcon);
        images.put("wav",R.drawable.mtb_file_wav);
        images.put("file_default_icon", R.drawable.mtb_file_default);

        // The chosen file's path is written to txt and sent as obj with msgId (the picker's bundle
        // as its data), to hdl or else, for a non-negative msgId, to this activity's handler.
        Dialog dialog = MtbOpenFileDialog.createDialog(mContext, getString(R.string.str_open_file_dialog),
                new MtbCallbackBundle() {
                        @Override
                        public void callback(Bundle bundle){
                            String name = bundle.getString(MtbOpenFileDialog.BUNDLE_PATH);
                            log("onCreateFileOpenDialog callback bundle: "+name);
                            if(txt != null){
                                txt.setText(name);
                            }
                            // The msgId >= 0 test keeps the default -1 from reaching mHandler,
                            // where -1 is EVENT_QCRIL_HOOK_READY. With an explicit hdl, even a
                            // negative msgId is sent to that handler.
                            if((hdl != null) || (msgId >= 0)){
                                Message msgFile = obtainMessage(msgId, name);
                                msgFile.setData(bundle);
                                onSendMsg((hdl != null) ? hdl : mHandler, msgFile);
                            }
                        }
                    },
                strSuffix,
                images);

        return dialog;
    }

    /**
     * Holds the check box created last while rows are drawn; it is cleared in
     * deInitMultiCheckBoxView.
     */
    CheckBox mMultiCheckBox = null;

    private LinearLayout mMultiCheckBoxLayoutParent = null;
    private LinearLayout mMultiCheckBoxLayoutSub = null;
    private TextView mMultiCheckBoxTxtCount = null;

    /**
     * Parallel lists: index i in the check box, text, row and state lists all refer to the name at
     * index i of mListMultiCheckBoxNameAll. The state list stores Integer 0 or 1.
     */
    private List mListMultiCheckBox = new ArrayList();
    private List mListMultiCheckBoxText = new ArrayList();
    private List mListMultiCheckBoxLayout = new ArrayList();
    private List mListMultiCheckBoxCheckState = new ArrayList();

    /**
     * These hold the caller's own list objects. Check and uncheck actions add to and remove from
     * the caller's selection list in place.
     */
    private List<String> mListMultiCheckBoxNameAll = null;
    private List<String> mListMultiCheckBoxNameSel = null;

    /**
     * Rebuilds the check-box panel inside layoutParent. It adds a toolbar row (select all, invert,
     * a selected/total counter, a spacer, a search field and an update button), then one row per
     * name, then checks the boxes whose names appear in listNameSel. A null argument reports
     * failure and leaves any existing panel in place.
     */
    public void initMultiCheckBoxView(LinearLayout layoutParent, List listNameAll, List listNameSel){
        log("initMultiCheckBoxView");

        if(null == layoutParent){
            log("layoutMain is null");
            onUpdateOptStatusView(true, mContext.getResources().getString(R.string.item_str_multi_checkbox_init_failed));
            return;
        }
        if(null == listNameAll){
            log("listNameAll is null");
            onUpdateOptStatusView(true, mContext.getResources().getString(R.string.item_str_multi_checkbox_init_failed));
            return;
        }
        if(null == listNameSel){
            log("listNameSel is null");
            onUpdateOptStatusView(true, mContext.getResources().getString(R.string.item_str_multi_checkbox_init_failed));
            return;
        }

        // Tears down any earlier panel first. That step nulls the name lists, so the new
        // references must be assigned after it.
        deInitMultiCheckBoxView();

        mMultiCheckBoxLayoutParent = layoutParent;
        mListMultiCheckBoxNameAll = listNameAll;
        mListMultiCheckBoxNameSel = listNameSel;

        mMultiCheckBoxLayoutSub = new LinearLayout(this);
        mMultiCheckBoxLayoutSub.setBackgroundColor(Color.parseColor(COLOR_BG_OPT));
        mMultiCheckBoxLayoutSub.setOrientation(LinearLayout.HORIZONTAL);

        Button btnSelectAll = new Button(this);
        btnSelectAll.setText(getString(R.string.str_select_all));
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    onSelectAllMultiCheckBox();
                }
            }
            );

        mMultiCheckBoxLayoutSub.addView(btnSelectAll);

        Button btnSelectOpposite = new Button(this);
        btnSelectOpposite.setText(getString(R.string.str_select_opposite));
        btnSelectOpposite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    onSelectOppositeMultiCheckBox();
                }
            }
            );

        mMultiCheckBoxLayoutSub.addView(btnSelectOpposite);

        // Counter text as selected/total; for example, 2 selected names out of 5 show as "2/5".
        // onCheckStateMultiCheckBox refreshes it.
        String strCount = mListMultiCheckBoxNameSel.size()
                + "/"
                + mListMultiCheckBoxNameAll.size();
        TextView txtCount = new TextView(mContext);
        txtCount.setText(strCount);
        mMultiCheckBoxTxtCount = txtCount;

        mMultiCheckBoxLayoutSub.addView(txtCount);
        log("strCount: "+strCount);

        TextView txtSpaceW = new TextView(mContext);
        // A weight of 1 makes this empty view absorb the leftover width, which pushes the search
        // field and update button to the right end of the toolbar.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                               LinearLayout.LayoutParams.WRAP_CONTENT,
                                               LinearLayout.LayoutParams.MATCH_PARENT
                                               );
        lp.weight = 1.0f;
        txtSpaceW.setLayoutParams(lp);

        mMultiCheckBoxLayoutSub.addView(txtSpaceW);

        EditText searchValue = new EditText(mContext);
        searchValue.setHint(getString(R.string.str_please_input));
        // Filtering runs after every edit, so the update button only repeats the same filter.
        searchValue.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable arg0) {
                log("afterTextChanged, arg0 = "+arg0.toString());

                onSearchUpdateMultiCheckBoxView(searchValue);
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                log("beforeTextChanged, arg0 = "+arg0);
            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                log("onTextChanged, arg0 = "+arg0);
            }
        });

        mMultiCheckBoxLayoutSub.addView(searchValue);

        Button btnUpdate = new Button(this);
        btnUpdate.setText(getString(R.string.str_update));
        btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    onSearchUpdateMultiCheckBoxView(searchValue);
                }
            }
            );

        mMultiCheckBoxLayoutSub.addView(btnUpdate);

        mMultiCheckBoxLayoutParent.addView(mMultiCheckBoxLayoutSub);

        // Order matters: drawing creates every row unchecked with state 0, and only then does
        // onInitStateMultiCheckBox check the preselected names.
        onDrawMultiCheckBoxView();

        onInitStateMultiCheckBox();

        return;
    }

    /**
     * Removes the old rows, then builds a horizontal row of check box and label for each name and
     * appends it to the parent. It returns false at the first blank name, and the rows built
     * before it stay shown.
     */
    private boolean onDrawMultiCheckBoxView(){
        log("onDrawMultiCheckBoxView");

        onClearMultiCheckBoxView();

        LinearLayout.LayoutParams lp;

        for(int i=0; i<mListMultiCheckBoxNameAll.size(); i++){
            String strMultiCheckBoxName = mListMultiCheckBoxNameAll.get(i);
            log("mListMultiCheckBoxNameAll["+i+"] = "+strMultiCheckBoxName);
            strMultiCheckBoxName = strMultiCheckBoxName.trim();
            // A name that is empty after trimming, such as "  ", stops the drawing.
            if((strMultiCheckBoxName == null)
                || ((strMultiCheckBoxName != null) && (strMultiCheckBoxName.isEmpty()))
                ){
                log("invalid mMbnConfigInfoList["+i+"] = "+strMultiCheckBoxName);
                return false;
            }

            LinearLayout layoutSub = new LinearLayout(mContext);
            layoutSub.setBackgroundColor(Color.parseColor(COLOR_BG_OPT));
            layoutSub.setOrientation(LinearLayout.HORIZONTAL);
            lp = new LinearLayout.LayoutParams(
                                  LinearLayout.LayoutParams.MATCH_PARENT,
                                  LinearLayout.LayoutParams.WRAP_CONTENT);

            // b is 120 / 40 = 3.0, so the height is (int)(3.0 * 40) = 120. LayoutParams heights
            // are in pixels.
            float a = 40f;
            float b = 120 / a;
            int height = (int)(b * a);
            lp.height = height;
            layoutSub.setLayoutParams(lp);

            mMultiCheckBox = new CheckBox(mContext);

            // The state, box and row must all be appended before onAddMultiCheckBoxView, which
            // finds the row's index in the row list and reads the same index from the other two
            // lists.
            mListMultiCheckBoxCheckState.add(0);

            mListMultiCheckBox.add(mMultiCheckBox);
            // CompoundButton calls this listener whenever the checked state actually changes,
            // including through setChecked. Select-all, invert and the state restores therefore
            // all flow through onCheckStateMultiCheckBox.
            mMultiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){

                        onCheckStateMultiCheckBox((CheckBox)buttonView, isChecked);
                    }
                });
            layoutSub.addView(mMultiCheckBox);

            TextView txt = new TextView(mContext);
            // The label shows the name as given. The trimmed copy is used only for the blank
            // check.
            txt.setText(mListMultiCheckBoxNameAll.get(i));
            mListMultiCheckBoxText.add(txt);

            layoutSub.addView(txt);

            mListMultiCheckBoxLayout.add(layoutSub);

            onAddMultiCheckBoxView(layoutSub);
        }

        return true;
    }

    /**
     * Resets every state to 0, then marks 1 for each name found in the selection list and checks
     * its box. That check fires the listener, but onUpdateMultiCheckBoxNameListSel finds the name
     * already present, so the selection list's size does not change during the loop.
     */
    private void onInitStateMultiCheckBox(){
        int sizeChk = mListMultiCheckBox.size();
        int sizeAll = mListMultiCheckBoxNameAll.size();
        int sizeSel = mListMultiCheckBoxNameSel.size();
        int j = 0;
        String strMultiCheckBoxName = null;

        log("onInitStateMultiCheckBox"
            +", sizeChk = "+sizeChk
            +", sizeAll = "+sizeAll
            +", sizeSel = "+sizeSel
            );

        // The counts differ when drawing stopped early at a blank name. State is then left as
        // drawn.
        if(sizeChk != sizeAll){
            log("error, sizeChk != sizeAll");
            return;
        }

        for(int i=0; i<sizeChk; i++){
            mListMultiCheckBoxCheckState.set(i, 0);

            for(j=0; j<sizeSel; j++){
                strMultiCheckBoxName = mListMultiCheckBoxNameAll.get(i);
                if(strMultiCheckBoxName.equals(mListMultiCheckBoxNameSel.get(j))== true){
                    log("strMultiCheckBoxName = "+mListMultiCheckBoxNameAll.get(i)+", i = "+i+", j = "+j);
                    mListMultiCheckBoxCheckState.set(i, 1);

                    ((CheckBox)(mListMultiCheckBox.get(i))).setChecked(true);
                }
            }
        }

        return;
    }

    /**
     * Detaches every row from the parent and empties the four parallel lists. The name lists are
     * left alone. Returns false only when no parent is set.
     */
    private boolean onClearMultiCheckBoxView(){
        log("onClearMultiCheckBoxView");

        if(mMultiCheckBoxLayoutParent == null){
            log("mMultiCheckBoxLayoutParent is null");
            return false;
        }

        int size = mListMultiCheckBox.size();

        for(int i=0; i<size; i++){
            mMultiCheckBoxLayoutParent.removeView((LinearLayout)(mListMultiCheckBoxLayout.get(i)));
        }

        mListMultiCheckBox.clear();
        mListMultiCheckBoxText.clear();
        mListMultiCheckBoxLayout.clear();
        mListMultiCheckBoxCheckState.clear();

        return true;
    }

    /**
     * Checks every box, including rows hidden by the search filter. Each box that changes adds its
     * name to the selection and refreshes the counter through the listener.
     */
    final boolean onSelectAllMultiCheckBox(){
        log("onSelectAllMultiCheckBox");

        CheckBox cb = null;
        int size = mListMultiCheckBox.size();
        for(int i=0; i<size; i++){
            cb = (CheckBox)mListMultiCheckBox.get(i);

            cb.setChecked(true);
        }

        return true;
    }

    private boolean onSelectNoneMultiCheckBox(){
        log("onSelectNoneMultiCheckBox");

        CheckBox cb = null;
        int size = mListMultiCheckBox.size();
        for(int i=0; i<size; i++){
            cb = (CheckBox)mListMultiCheckBox.get(i);

            cb.setChecked(false);
        }

        return true;
    }

    /**
     * Inverts every box, hidden ones included. For example, with a and c checked out of a, b and
     * c, only b ends up checked.
     */
    final boolean onSelectOppositeMultiCheckBox(){
        log("onSelectOppositeMultiCheckBox");

        CheckBox cb = null;
        int size = mListMultiCheckBox.size();
        for(int i=0; i<size; i++){
            cb = (CheckBox)mListMultiCheckBox.get(i);

            if(cb.isChecked() == true){
                cb.setChecked(false);
            }
            else{
                cb.setChecked(true);
            }
        }

        return true;
    }

    /**
     * Detaches the rows but keeps the lists, so onShowMultiCheckBoxView can attach a filtered
     * subset again.
     */
    private boolean onRemoveAllMultiCheckBoxView(){
        log("onRemoveAllMultiCheckBoxView");

        int size = mListMultiCheckBoxLayout.size();
        for(int i=0; i<size; i++){
            mMultiCheckBoxLayoutParent.removeView((LinearLayout)(mListMultiCheckBoxLayout.get(i)));
        }

        return true;
    }

    /**
     * Finds the row by identity, appends it to the parent, and reapplies its stored 0/1 state to
     * the check box. Returns false when the row is not in the list.
     */
    private boolean onAddMultiCheckBoxView(LinearLayout layout){
        log("onAddMultiCheckBoxView");

        CheckBox cb = null;
        int size = mListMultiCheckBoxLayout.size();
        for(int i=0; i<size; i++){
            if(layout == ((LinearLayout)(mListMultiCheckBoxLayout.get(i)))){
                mMultiCheckBoxLayoutParent.addView(layout);

                boolean state = false;
                int stateVal = (int)mListMultiCheckBoxCheckState.get(i);
                if(stateVal != 0){
                    state = true;
                }
                ((CheckBox)(mListMultiCheckBox.get(i))).setChecked(state);
                log("onAddMultiCheckBoxView, state = "+state+", stateVal = "+stateVal+", i = "+i);

                return true;
            }

        }

        return false;
    }

    /**
     * Linear search for name i in the selection list. On check, the name is added only when
     * absent; on uncheck, the first match is removed at index j. For example, with selection
     * ["a","b"], unchecking "b" finds j = 1 and removes it.
     */
    private void onUpdateMultiCheckBoxNameListSel(int i, boolean state){
        log("onUpdateMultiCheckBoxNameListSel, i = "+i+", state = "+state);


        String strMultiCheckBoxName = null;
        boolean bFound = false;
        int size = mListMultiCheckBoxNameSel.size();
        int j = 0;
        for(j=0; j<size; j++){
            strMultiCheckBoxName = mListMultiCheckBoxNameAll.get(i);
            if(strMultiCheckBoxName.equals(mListMultiCheckBoxNameSel.get(j)) == true){
                log("strMultiCheckBoxName = "+mListMultiCheckBoxNameAll.get(i)+", i = "+i+", j = "+j);
                bFound = true;

                break;
            }
        }

        // After a break, j holds the matched index; without a match j equals size and is not used.
        if((true == state) && (false == bFound)){
            mListMultiCheckBoxNameSel.add(mListMultiCheckBoxNameAll.get(i));
            log("onUpdateMultiCheckBoxNameListSel, add this item: "+mListMultiCheckBoxNameAll.get(i));
        }
        else if((false == state) && (true == bFound)){
            mListMultiCheckBoxNameSel.remove(j);
            log("onUpdateMultiCheckBoxNameListSel, remove this item: "+mListMultiCheckBoxNameAll.get(i));
        }

        return;
    }

    /**
     * Maps the box to its index by identity, stores 1 or 0, updates the selection list and
     * refreshes the counter. Returns false for a box not in the list.
     */
    final boolean onCheckStateMultiCheckBox(CheckBox buttonView, boolean isChecked){
        log("onCheckStateMultiCheckBox, state = "+isChecked);

        int size = mListMultiCheckBox.size();
        for(int i=0; i<size; i++){
            if(buttonView == ((CheckBox)(mListMultiCheckBox.get(i)))){

                int stateVal = 0;
                if(isChecked == true){
                    stateVal = 1;
                }

                log("onCheckStateMultiCheckBox, stateVal = "+stateVal+", i = "+i+", mListMultiCheckBoxNameAll.get(i) = "+mListMultiCheckBoxNameAll.get(i));
                mListMultiCheckBoxCheckState.set(i, stateVal);

                onUpdateMultiCheckBoxNameListSel(i, isChecked);
                if(mMultiCheckBoxTxtCount != null){
                    mMultiCheckBoxTxtCount.setText(mListMultiCheckBoxNameSel.size()+"/"+mListMultiCheckBoxNameAll.size());
                }

                return true;
            }

        }

        return false;
    }

    /**
     * listViewId holds Integer row indexes. All rows are detached, then the listed rows are
     * attached in list order. A null list or one longer than the row count is reported and shown
     * as a toast.
     */
    private boolean onShowMultiCheckBoxView(List listViewId){
        log("onShowMultiCheckBoxView");

        if(listViewId == null){
            log("listViewId is null");
            onUpdateOptStatusView(true, "Emtpy view");
            ModemUtils.showToast(mContext, "Emtpy view");
            return false;
        }

        int sizeAll = mListMultiCheckBoxLayout.size();
        int size = listViewId.size();

        log("sizeAll: "+sizeAll+", size: "+size);
        if(size > sizeAll){
            log("size can not > sizeAll");
            onUpdateOptStatusView(true, "Invalid view");
            ModemUtils.showToast(mContext, "Invalid view");
            return false;
        }

        // Rows are attached one by one. If an index is out of range, the rows attached before it
        // stay visible and the rest are skipped.
        onRemoveAllMultiCheckBoxView();
        for(int i=0; i<size; i++){
            int j = (int)(listViewId.get(i));
            if(j >= sizeAll){
                log("j can not > sizeAll");
                onUpdateOptStatusView(true, "Invalid view");
                ModemUtils.showToast(mContext, "Invalid view");
                return false;
            }

            onAddMultiCheckBoxView(((LinearLayout)(mListMultiCheckBoxLayout.get(j))));
        }

        return true;
    }

    /**
     * Case-insensitive substring filter over the full names. A search string that is empty after
     * trimming shows every row; for example, "Abc" matches "xabcx". It does nothing once
     * deInitMultiCheckBoxView has nulled the name list.
     */
    final void onSearchUpdateMultiCheckBoxView(EditText editValue){
        log("onSearchUpdateMultiCheckBoxView");

        if(editValue == null){
            log("editValue is null");
            return;
        }
        if(mListMultiCheckBoxNameAll == null){
            log("mListMultiCheckBoxNameAll is null");
            return;
        }

        List listViewId = new ArrayList();
        String strSearchValue = editValue.getText().toString();
        // The loop runs over the drawn row count, so names after a blank entry that stopped
        // drawing are never offered.
        int size = mListMultiCheckBoxText.size();

        log("searchString = "+strSearchValue+", size = "+size);
        strSearchValue = strSearchValue.trim().toLowerCase();
        for(int i=0; i<size; i++){
            String strItem = mListMultiCheckBoxNameAll.get(i);
            strItem = strItem.toLowerCase();
            if(("".equals(strSearchValue)) || (strItem.contains(strSearchValue))){
                listViewId.add(i);
            }
        }


        onShowMultiCheckBoxView(listViewId);

        return;
    }

    /**
     * Detaches the toolbar row and all check-box rows, then drops every reference. Later search or
     * redraw calls find null lists.
     */
    public void deInitMultiCheckBoxView(){
	    log("deInitMultiCheckBoxView"
	        +", mMultiCheckBoxLayoutParent = "+mMultiCheckBoxLayoutParent
	        +", mMultiCheckBoxLayoutSub = "+mMultiCheckBoxLayoutSub);
	    if((mMultiCheckBoxLayoutParent != null)
	        &(mMultiCheckBoxLayoutSub != null)
	        ){
	        mMultiCheckBoxLayoutParent.removeView(mMultiCheckBoxLayoutSub);
	    }

        onClearMultiCheckBoxView();

        mListMultiCheckBoxNameAll = null;
        mListMultiCheckBoxNameSel = null;

        mMultiCheckBox = null;
        mMultiCheckBoxLayoutParent = null;
        mMultiCheckBoxLayoutSub = null;

        return;
    }

    /**
     * Reads the text that the edit-type dialog stores in msgYes's data before sending it. Returns
     * null for a null bundle or a missing key.
     */
    public String getDialogEditString(Bundle bundle){
        if(bundle == null){
            log("getDialogEditString: data is null");
            return null;
        }

        String str = bundle.getString(BUNDLE_DIALOG_EDIT_STRING);

        return str;
    }

    /**
     * Both button flags are false, so this dialog has no buttons and just shows the title and
     * message.
     */
    public void showMsgDialog(String strTitle, String strMsg){
        showDialog(strTitle, strMsg, null, CHECK_DIALOG_TYPE_INIT, null, null, null, 0, 0, null, false, false);
    }

    /**
     * size travels as intValYes. The SSR branch of showDialog reads 0 and 1 as restart commands
     * and passes any other value to MtbUtils.modemSSR.
     */
    public void showCheckDialogForSsr(String strTitle, int size){
        showDialog(strTitle,
                   getString(R.string.status_modem_ssr_running),
                   null,
                   CHECK_DIALOG_TYPE_MODME_SSR,
                   null,
                   null,
                   null,
                   size,
                   0,
                   null,
                   true,
                   true);
    }

    /**
     * Confirming calls mMtbUtils.onPhoneReset; cancelling only shows the null tip.
     */
    public void showCheckDialogForReboot(String strTitle){
        showDialog(strTitle,
                   getString(R.string.note_exit_and_reboot_emp),
                   null,
                   CHECK_DIALOG_TYPE_PHONE_RESET,
                   null,
                   null,
                   null,
                   0,
                   0,
                   null,
                   true,
                   true);
    }

    /**
     * Confirming finishes this activity.
     */
    public void showCheckDialogForQuit(String strTitle){
        showDialog(strTitle,
                   getString(R.string.reconfirm_str_quit),
                   null,
                   CHECK_DIALOG_TYPE_QUIT,
                   null,
                   null,
                   null,
                   0,
                   0,
                   null,
                   true,
                   true);
    }

    /**
     * Confirming starts intent. A null intent or a missing target activity is only logged.
     */
    public void showCheckDialogForInit(String strTitle, String strMsg, Intent intent){
        showDialog(strTitle,
                   strMsg,
                   null,
                   CHECK_DIALOG_TYPE_INIT,
                   null,
                   null,
                   null,
                   0,
                   0,
                   intent,
                   true,
                   true);
    }

    /**
     * Confirming sends msg to mHandler. Cancelling sends nothing, because intValNo is 0 and msgNo
     * is null.
     */
    public void showCheckDialogForSendMsg(String strTitle, String strMsg, Message msg){
        showDialog(strTitle,
                   strMsg,
                   null,
                   CHECK_DIALOG_TYPE_SEND_MSG,
                   null,
                   msg,
                   null,
                   0,
                   0,
                   null,
                   true,
                   true);
    }

    public void showCheckDialogForSendMsg(String strTitle, String strMsg, String strMsgTip, Message msg){
        showDialog(strTitle,
                   strMsg,
                   strMsgTip,
                   CHECK_DIALOG_TYPE_SEND_MSG,
                   null,
                   msg,
                   null,
                   0,
                   0,
                   null,
                   true,
                   true);
    }

    /**
     * Confirming sends an empty message with id intVal to mHandler, so intVal must not clash with
     * the negative base event ids.
     */
    public void showCheckDialogForSendMsg(String strTitle, String strMsg, int intVal){
        showDialog(strTitle,
                   strMsg,
                   null,
                   CHECK_DIALOG_TYPE_SEND_MSG,
                   null,
                   null,
                   null,
                   intVal,
                   0,
                   null,
                   true,
                   true);
    }

    public void showCheckDialogForSendMsg(String strTitle, String strMsg, String strMsgTip, int intVal){
        showDialog(strTitle,
                   strMsg,
                   strMsgTip,
                   CHECK_DIALOG_TYPE_SEND_MSG,
                   null,
                   null,
                   null,
                   intVal,
                   0,
                   null,
                   true,
                   true);
    }

    /**
     * Cancelling sends intValNo only when it is non-zero, so 0 means no message on cancel.
     */
    public void showCheckDialogForSendMsg(String strTitle, String strMsg, int intValYes, int intValNo){
        showDialog(strTitle,
                   strMsg,
                   null,
                   CHECK_DIALOG_TYPE_SEND_MSG,
                   null,
                   null,
                   null,
                   intValYes,
                   intValNo,
                   null,
                   true,
                   true);
    }

    public void showCheckDialogForSendMsg(String strTitle, String strMsg, String strMsgTip, int intValYes, int intValNo){
        showDialog(strTitle,
                   strMsg,
                   strMsgTip,
                   CHECK_DIALOG_TYPE_SEND_MSG,
                   null,
                   null,
                   null,
                   intValYes,
                   intValNo,
                   null,
                   true,
                   true);
    }

    /**
     * With hdl set, confirming sends intVal to hdl and cancelling sends nothing, because msgNo is
     * null.
     */
    public void showCheckDialogForSendMsg(String strTitle, String strMsg, String strMsgTip, Handler hdl, int intVal){
        showDialog(strTitle,
                   strMsg,
                   strMsgTip,
                   CHECK_DIALOG_TYPE_SEND_MSG,
                   hdl,
                   null,
                   null,
                   intVal,
                   0,
                   null,
                   true,
                   true);
    }

    /**
     * Builds and shows an AlertDialog. Either button shows msgTip, or the text "null", as a toast
     * and on the status bar. When hdl is non-null, the buttons only post msgYes or intValYes and
     * msgNo to hdl, and the dialog type is ignored. Otherwise the positive button acts according
     * to nDialogFlag.
     */
    protected void showDialog(String strTitle,
                String strMsg,
                String msgTip,
                int    nDialogFlag,
                Handler hdl,
                Message msgYes,
                Message msgNo,
                int    intValYes,
                int    intValNo,
                Intent intent,
                boolean bDialogPositive,
                boolean bDialogNegative){
        log("showDialog: strTitle: "+strTitle);
        log("showDialog: strMsg: "+strMsg);
        log("showDialog: msgTip: "+msgTip);
        log("showDialog: checkFlag: "+nDialogFlag);
        log("showDialog: hdl: "+hdl);
        log("showDialog: msgYes: "+msgYes);
        log("showDialog: msgNo: "+msgNo);
        log("showDialog: intVal1: "+intValYes);
        log("showDialog: intVal2: "+intValNo);
        log("showDialog: intent: "+intent);
        log("showDialog: showPositiveButton: "+bDialogPositive);
        log("showDialog: showNegativeButton: "+bDialogNegative);

        // Created on every call but added to the dialog only for the edit type.
        final EditText editText = new EditText(this);

        // app dialog style resource
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, 2131361792);
        alertDialog.setTitle(strTitle);
        alertDialog.setMessage(strMsg);

        // Only the edit type shows a text field, whose contents go into msgYes's bundle on
        // confirm.
        if(CHECK_DIALOG_TYPE_EDIT_SEND_MSG == nDialogFlag){
            alertDialog.setTitle(strTitle).setView(editText);
            editText.setHint(getString(R.string.str_update_io_level));
        }

        if(bDialogPositive == true){
            alertDialog.setPositiveButton(getString(R.string.sure),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DialogInterface dialog1 = (DialogInterface)dialog;
                                                int which1 = (int)which;
                                                log("showDialog: "
                                                    +", which = "+which1
                                                    +", dialog = "+dialog1
                                                    );

                                                String strTem = null;
                                                Bundle bundle;

                                                // msgTip is captured from the enclosing call, so
                                                // each dialog keeps its own tip.
                                                String strTip = msgTip;
                                                if(strTip == null){
                                                    strTip = "null";
                                                }

                                                ModemUtils.showToast(mContext, strTip);
                                                onUpdateOptStatusView(true, strTip);

                                                // The text is attached only for the edit type with a
                                                // non-null msgYes, under BUNDLE_DIALOG_EDIT_STRING;
                                                // getDialogEditString reads it back.
                                                if((CHECK_DIALOG_TYPE_EDIT_SEND_MSG == nDialogFlag) && (msgYes != null)){
                                                    strTem = editText.getText().toString();
                                                    log("strTem = "+strTem);

                                    				bundle = new Bundle();
                                    				bundle.putString(BUNDLE_DIALOG_EDIT_STRING, strTem);
                                    				msgYes.setData(bundle);
                                                }

                                                // An explicit handler takes priority over every
                                                // dialog type, so QUIT, INIT, PHONE_RESET and SSR do
                                                // nothing when hdl is given.
                                                if(null != hdl){
                                                    log("showDialog: sendMsg: "+msgYes);
                                                    if(msgYes != null){
                                                        onSendMsg(hdl, msgYes);
                                                    }
                                                    else{
                                                        onSendMsg(hdl, intValYes);
                                                    }
                                                    return;
                                                }

                                                if(CHECK_DIALOG_TYPE_QUIT == nDialogFlag){
                                                    finish();
                                                }
                                                else if(CHECK_DIALOG_TYPE_INIT == nDialogFlag){
                                                    if(intent == null){
                                                        log("intent is null");

                                                        return;
                                                    }

                                                    // A missing target activity is only logged, so the
                                                    // dialog closes without a visible error.
                                                    try {
                                                        startActivity(intent);
                                                    }
                                                    catch(ActivityNotFoundException e) {
                                                        log("startActivity failed: "+e);
                                                    }
                                                }
                                                else if(CHECK_DIALOG_TYPE_SEND_MSG == nDialogFlag){
                                                    log("showDialog: sendMsg: "+msgYes);
                                                    // Without msgYes, intValYes is sent as an empty
                                                    // message to mHandler; even 0 is sent and reaches
                                                    // onHandleMessage.
                                                    if(msgYes != null){
                                                        onSendMsg(msgYes);
                                                    }
                                                    else{
                                                        onSendMsg(intValYes);
                                                    }

                                                    return;
                                                }
                                                else if(CHECK_DIALOG_TYPE_PHONE_RESET == nDialogFlag){
                                                    mMtbUtils.onPhoneReset();
                                                }
                                                else if(CHECK_DIALOG_TYPE_MODME_SSR == nDialogFlag){
                                                    log("intValYes = "+intValYes);
                                                    // For the SSR dialog, intValYes carries the size
                                                    // argument. 0 restarts the modem subsystem and 1
                                                    // restarts all modem subsystems. Any other value
                                                    // is an SSR reason sent to the modem.
                                                    if(0 == intValYes){
                                                        ModemUtils.runMdmon(ModemUtils.SUBSYS_MODEM);
                                                    }
                                                    else if(1 == intValYes){
                                                        ModemUtils.runMdmon(ModemUtils.SUBSYS_MODEM_ALL);
                                                    }
                                                    else{
                                                        MtbUtils.modemSSR(mMtbHookAgent, intValYes);
                                                    }
                                                }
                                            }
                                        });
        }

        if(bDialogNegative == true){
            alertDialog.setNegativeButton(getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DialogInterface dialog1 = (DialogInterface)dialog;
                                                int which1 = (int)which;
                                                log("showDialog: "
                                                    +", which = "+which1
                                                    +", dialog = "+dialog1
                                                    );

                                                String strTip = msgTip;
                                                if(strTip == null){
                                                    strTip = "null";
                                                }

                                                ModemUtils.showToast(mContext, strTip);
                                                onUpdateOptStatusView(true, strTip);

                                                // With a handler, only msgNo is posted; intValNo is
                                                // ignored on this path.
                                                if(null != hdl){
                                                    log("showDialog: sendMsg: "+msgNo);
                                                    if(msgNo != null){
                                                        onSendMsg(hdl, msgNo);
                                                    }
                                                    return;
                                                }

                                                // Zero serves as "no cancel action"; any other id
                                                // goes to mHandler.
                                                if(intValNo != 0){
                                                    onSendMsg(intValNo);
                                                }
                                            }
                                        });
        }

        // show() builds the dialog and displays it at once. The builder is not kept afterwards.
        alertDialog.show();

        return;
    }


    /**
     * The default interval is 60000 ms. In the poll loop, a times value of POLL_UPDATE_EVENT_IDLE
     * (0xFF * -1 = -255) acts every cycle without counting down, and POLL_UPDATE_COUNT_MAX is -1.
     */
    private static final int POLL_UPDATE_INTERVAL_MAX_MS = (60 * 1000);
    private static final int POLL_UPDATE_INTERVAL_MIN_MS = (1 * 1000);
    private static final int POLL_UPDATE_COUNT_MAX     = (-1);
    private static final int POLL_UPDATE_EVENT_IDLE    = (0xFF * (-1));

    /**
     * Returns the sentinel -123456 for a null field, for text that ModemUtils.isNumber rejects, or
     * when Integer.parseInt throws, for example on a value outside int range.
     */
    public static int getNumberFromEditText(EditText edit){
        int num = -123456;
        if(edit == null){
            logc("getNumberFromEditText, edit is null");
            return num;
        }

        String strNum = edit.getText().toString();
        logc("strNum = "+strNum);
        boolean bIsNumber = ModemUtils.isNumber(strNum);
        if(bIsNumber == false){
            logc("getNumberFromEditText, this is not a number");
            return num;
        }

        try{
            num = Integer.parseInt(strNum);
            logc("getNumberFromEditText, num = "+num);
        }
        catch(Exception e){
            logc("getNumberFromEditText, Exception: "+e);
            e.printStackTrace();
        }

        return num;
    }

    /**
     * Enables or disables the whole main layout through MtbUtils. mLayoutMain is null until
     * initHeadView has run.
     */
    public void enableView(){
        log("enableView, mLayoutMain = "+mLayoutMain);

        MtbUtils.enableDisableView(mLayoutMain, true);
    }

    public void disableView(){
        log("disableView, mLayoutMain = "+mLayoutMain);

        MtbUtils.enableDisableView(mLayoutMain, false);
    }

    public void freezeViewForRildRest(){
        freezeViewForRildRest(null);
    }

    /**
     * Stores the callback, disables the layout, shows "refreshing: 2s", and queues
     * EVENT_VIEW_FREEZE_FOR_RILD_DONE, which re-enables the layout after 2000 ms.
     */
    public void freezeViewForRildRest(MtbCallbackBase callback){
        log("freezeViewForRildRest, mtbCallback = "+callback);
        mMtbCallback = callback;

        disableView();
        onUpdateOptStatusView(false, (getString(R.string.net_refreshing)+": "+(VIEW_FREEZE_DONE_FOR_RILD_DELAY_MS/1000)+"s"));

        onSendMsg(EVENT_VIEW_FREEZE_FOR_RILD_DONE, VIEW_FREEZE_DONE_FOR_RILD_DELAY_MS);
    }

    /**
     * Posts instead of freezing directly, so callers on other threads can trigger the freeze; it
     * then runs on the handler thread.
     */
    public void notifyFreezeViewForModemSsr(){
        onSendMsg(EVENT_VIEW_FREEZE_FOR_SSR_START);
    }

    public void freezeViewForModemSsr(){
        freezeViewForModemSsr(null, VIEW_FREEZE_DONE_FOR_SSR_DELAY_MS);
    }

    public void freezeViewForModemSsr(MtbCallbackBase callback){
        freezeViewForModemSsr(callback, VIEW_FREEZE_DONE_FOR_SSR_DELAY_MS);
    }

    public void freezeViewForModemSsr(int delayMs){
        freezeViewForModemSsr(null, delayMs);
    }

    /**
     * Integer division rounds the shown seconds down; for example, 1500 ms shows "1s" and 500 ms
     * shows "0s". EVENT_VIEW_FREEZE_FOR_SSR_DONE re-enables the layout after delayMs.
     */
    public void freezeViewForModemSsr(MtbCallbackBase callback, int delayMs){
        log("freezeViewForModemSsr, mtbCallback = "+callback+", waitMs = "+delayMs);
        mMtbCallback = callback;

        disableView();
        onUpdateOptStatusView(false, (getString(R.string.net_refreshing)+": "+(delayMs/1000)+"s"));

        onSendMsg(EVENT_VIEW_FREEZE_FOR_SSR_DONE, delayMs);
    }

    /**
     * Touches views directly, so it must run on the UI thread; other threads use
     * notifyUpdateOptStatusView. It does nothing before initHeadView, after onClearStatusView, or
     * for a null message. Errors turn the bar red; otherwise it gets the default green.
     */
    public void onUpdateOptStatusView(boolean isError, String msg){
        log("onUpdateOptStatusView, desc = "+msg+", erro = "+isError);

        if(mLayoutOptStatus == null){
            log("mLayoutOptStatus is null");
            return;
        }
        if(mTxtOptStatus == null){
            log("mTxtOptStatus is null");
            return;
        }
        if(msg == null){
            log("desc is null");
            return;
        }

        if(isError == true){
            mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
        }
        else{
            mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_DEFAULT_VALUE));
        }
        mTxtOptStatus.setText(msg);
        log(msg);

        return;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and a null
     * layout throws here.
     */
    public void onSetViewBackground(LinearLayout ll, String color){
        ll.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Thread-independent form: it packs the flag and text into a Bundle and posts
     * EVENT_UPDATE_OPT_STATUS_VIEW to mHandler. The handler unpacks it with the private overload
     * on its own thread.
     */
    public void notifyUpdateOptStatusView(boolean isError, String msg){
        log("notifyUpdateOptStatusView, desc = "+msg+", erro = "+isError);

        if(msg == null){
            log("desc is null");
            return;
        }

        Bundle bundle;
        Message msg1 = Message.obtain();
        msg1.what = EVENT_UPDATE_OPT_STATUS_VIEW;

        bundle = new Bundle();
        bundle.putBoolean(BUNDLE_UPDATE_OPT_STATUS_VIEW_ERRO, isError);
        bundle.putString(BUNDLE_UPDATE_OPT_STATUS_VIEW_DESC, msg);
        msg1.setData(bundle);

        onSendMsg(msg1);

        return;
    }

    /**
     * A missing flag reads as false and a missing text as "null", so a malformed bundle still
     * shows something.
     */
    private void onUpdateOptStatusView(Bundle data){
        log("onUpdateOptStatusView, data = "+data);

        if(data == null){
            log("data is null");
            return;
        }

        boolean isError = data.getBoolean(BUNDLE_UPDATE_OPT_STATUS_VIEW_ERRO, false);
        String desc = data.getString(BUNDLE_UPDATE_OPT_STATUS_VIEW_DESC, "null");

        onUpdateOptStatusView(isError, desc);

        return;
    }

    /**
     * Passes the text to MtbFloatingDisplayView with the static mContext; the receiver below calls
     * it for each floating-display update broadcast.
     */
    protected void onUpdateFloatingView(String msg){
        log("onUpdateFloatingView, showText = "+msg);

        MtbFloatingDisplayView.onUpdateFloatingDisplayView(msg, mContext);
    }

    protected void onInitFloatingView(LinearLayout layout){
        log("onInitFloatingView, LayoutFloatingView = "+layout);

        MtbFloatingDisplayView.onInitLayout(layout, mContext);
    }

    /**
     * Static flag for whether the floating view was opened. It is set by onRunFloatingView,
     * cleared by onStopFloatingView and reset in onDestroy.
     */
    static boolean mItemFloatingViewFlag = false;
    public static boolean isFloatingViewRunning(){
        logc("mItemFloatingViewFlag = "+mItemFloatingViewFlag);

        return mItemFloatingViewFlag;
    }

    /**
     * Returns false, without opening anything, while no activity has set mContext.
     */
    public static boolean onRunFloatingView(){
        logc("mContext = "+mContext);

        if(mContext != null){
            mItemFloatingViewFlag = true;
            MtbFloatingDisplayView.onOpenFloatingDisplayView(mContext);

            return true;
        }

        return false;
    }

    public static boolean onStopFloatingView(){
        logc("mContext = "+mContext);

        if(mContext != null){
            mItemFloatingViewFlag = false;
            MtbFloatingDisplayView.onCloseFloatingDisplayView(mContext);

            return true;
        }

        return false;
    }

    /**
     * Handles only the floating-display update action and passes its string extra to
     * onUpdateFloatingView. A missing extra arrives as null.
     */
    private BroadcastReceiver mMtbBaseBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){
            log("onReceive, intent: "+intent);

            String action = intent.getAction();
            if((null == action)){
                log("action is null");
                return;
            }
            log("onReceive, action = "+action);

            if("xiaomi.intent.action.ACTION_DATA_FLOATING_DISPLAY_UPDATE".equals(action)){
                String dataStr = intent.getStringExtra("BUNDLE_DATA_FLOATING_DISPLAY");
                log("floating view update, dataStr = "+dataStr);

                onUpdateFloatingView(dataStr);
            }

            return;
        }
    };

    /**
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so updates must come from within
     * this app. It returns true in every case.
     */
    private boolean registerMtbBaseBroadcastReceiver(){
        log("registerMtbBaseBroadcastReceiver");
        IntentFilter f = new IntentFilter();
        f.addAction("xiaomi.intent.action.ACTION_DATA_FLOATING_DISPLAY_UPDATE");
        registerReceiver(mMtbBaseBroadcastReceiver, f, Context.RECEIVER_NOT_EXPORTED);

        return true;
    }

    /**
     * Runs onMtbDoThreadRun(flag) on a new thread. Its mContext field is the activity passed in,
     * separate from the static MtbBaseActivity.mContext.
     */
    static class MtbDoThread extends Thread{
        int mFlag = -1;
        MtbBaseActivity mContext = null;

        MtbDoThread(MtbBaseActivity mCnt, int flag){
            mContext = mCnt;
            mFlag = flag;
        }

        @Override
        public void run(){
            logc("run");
            mContext.onMtbDoThreadRun(mFlag);
        }
    };

    /**
     * Each call starts a separate thread, and the thread is not kept. Overrides of
     * onMtbDoThreadRun run off the UI thread and must post view changes through the handler.
     */
    protected void startMtbDoThread(int flag){
        (new MtbDoThread(this, flag)).start();
    }

    protected void onMtbDoThreadRun(int flag){
        logc("onMtbDoThreadRun, flag = "+flag);
    }

    /**
     * Background loop that acts once per interval. In message mode it sends msg_id to hdl; in
     * callback mode it calls onPollUpdateDo on the activity. It stops when dExit is set or the
     * countdown in times reaches 0.
     */
    class PollUpdateThread extends Thread{
        /**
         * volatile makes the write from stopPollUpdate visible to the loop thread.
         */
        volatile boolean dExit = false;

        Context cnt = null;
        Handler hdl = null;
        int msg_id = 0x12345678;
        int interval = POLL_UPDATE_INTERVAL_MAX_MS;
        int times = POLL_UPDATE_EVENT_IDLE;
        int loop = POLL_UPDATE_COUNT_MAX;

        MtbBaseActivity mContext = null;

        /**
         * Message mode: arg1 becomes the cycle count times and arg2 the stored loop value.
         * mContext stays null, so the start, do and stop hooks are not called.
         */
        PollUpdateThread(Context cnt, Handler hdl, int what, int arg1, int arg2, int intervalMs){
            this.cnt = cnt;
            this.msg_id = what;
            this.hdl = hdl;
            this.interval = intervalMs;
            this.times = arg1;
            this.loop = arg2;

            return;
        }

        /**
         * Callback mode: the message target is mHandler, but the negative id routes each cycle to
         * the activity's onPollUpdateDo.
         */
        PollUpdateThread(MtbBaseActivity cnt, int intervalMs, int cycleCount){
            this.mContext = cnt;
            this.cnt = cnt;
            // negative id: each cycle calls onPollUpdateDo instead of sending a message
            this.msg_id = -1;
            this.hdl = mContext.mHandler;
            this.interval = intervalMs;
            this.times = cycleCount;
            this.loop = POLL_UPDATE_COUNT_MAX;

            return;
        }

        @Override
        public void run(){
            // Counting uses local copies, so the fields keep their starting values for the log
            // lines.
            int times = this.times;
            int loop = this.loop;

            log("start poll updating thread"
                +", interval = "+this.interval
                +", times = "+this.times
                +", loop = "+this.loop
                +", msg_id = "+this.msg_id
                +", cnt = "+this.cnt
                +", hdl = "+this.hdl
                );

            if(mContext != null){
                mContext.onPollUpdateStart(this);
            }

            while(this.dExit == false){
                logc("do, times = "+times
                    +", this.times = "+this.times
                    +", loop = "+loop
                    +", this.loop = "+this.loop
                    +", dExit = "+this.dExit
                    );
                // The value of times decides each cycle. -255 acts forever, a positive value acts
                // and counts down, 0 ends the loop, and any other negative value only logs and
                // sleeps. For example, times = 3 acts three times with a sleep after each, then
                // exits on the fourth check.
                if((POLL_UPDATE_EVENT_IDLE == times)
                    || (times > 0)
                    ){
                    // A message is sent only for a non-negative id with a handler, and the hook is
                    // called only for a negative id with an activity. A negative id in message
                    // mode therefore does nothing.
                    if((this.msg_id >= 0)
                        && (hdl != null)
                        ){
                        onSendMsg(hdl, msg_id);
                    }
                    else if((this.msg_id < 0)
                        && (mContext != null)
                        ){
                        mContext.onPollUpdateDo(this);
                    }

                    // Counting down only positive values keeps -255 repeating forever.
                    if(times > 0){
                        times--;
                    }
                }
                else if(0 == times){
                    log("polling update complete");
                    break;
                }
                else{
                    log("polling update endless");
                }

                // An interrupt is only logged and the loop continues. dExit is checked once per
                // cycle, so a stop can wait up to a full interval.
                try {
                    Thread.sleep(interval);
                }
                catch(InterruptedException e) {
                    log("PollUpdateThread InterruptedException: "+e);
                    e.printStackTrace();
                }
            }

            // The stop hook runs on the poll thread after the loop ends, whether it ended by count
            // or by dExit.
            if(mContext != null){
                mContext.onPollUpdateStop(this);
            }

            log("thread ended");

            return;
        }
    };

    /**
     * Rejects a null context, a null handler or a non-positive interval, reporting on the status
     * bar and returning null. arg1 and arg2 are not checked, so arg1 = 0 gives a thread that exits
     * on its first check.
     */
    public PollUpdateThread newAndStartPollUpdate(Context cnt, Handler hdl, int what, int arg1, int arg2, int interval){
        if(cnt == null){
            onUpdateOptStatusView(true, "The poll updating thread can not be started, cnt is null");
            return null;
        }
        if(hdl == null){
            onUpdateOptStatusView(true, "The poll updating thread can not be started, hdl is null");
            return null;
        }
        if(interval <= 0){
            onUpdateOptStatusView(true, "The poll updating thread can not be started, interval <= 0");
            return null;
        }

    	PollUpdateThread obj = new PollUpdateThread(cnt, hdl, what, arg1, arg2, interval);
        obj.start();

        log("newAndStartPollUpdate"
            +", intervalMs = "+interval
            +", cnt = "+cnt
            +", hdl = "+hdl
            +", obj = "+obj
            );

    	return obj;
    }

    /**
     * Because loop must be positive, the thread counts itself down. For example, interval 1000 and
     * loop 5 call onPollUpdateDo five times over about five seconds, then call onPollUpdateStop.
     */
    public PollUpdateThread newAndStartPollUpdate(MtbBaseActivity cnt, int interval, int loop){
        if(cnt == null){
            onUpdateOptStatusView(true, "The poll updating thread can not be started, view is null");
            return null;
        }
        if(interval <= 0){
            onUpdateOptStatusView(true, "The poll updating thread can not be started, intervalMs <= 0");
            return null;
        }
        if(loop <= 0){
            onUpdateOptStatusView(true, "The poll updating thread can not be started, cycleCount <= 0");
            return null;
        }

    	PollUpdateThread obj = new PollUpdateThread(cnt, interval, loop);
        obj.start();

        log("newAndStartPollUpdate"
            +", intervalMs = "+interval
            +", cycleCount = "+loop
            +", view = "+cnt
            +", obj = "+obj
            );

    	return obj;
    }

    /**
     * Sets dExit, then join blocks the caller until the loop notices the flag after its current
     * sleep, which can take up to one interval. A null argument only shows a status message.
     */
    public void stopPollUpdate(PollUpdateThread obj){
        log("stopPollUpdate, obj = "+obj);

        if(obj == null){
            onUpdateOptStatusView(true, "The poll updating thread is stopped");
            return;
        }

        try{
            obj.dExit = true;
            obj.join();
        }
        catch(Exception e){
            log("onStopHotSwap, Exception: "+e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Error Happen");
        }

        return;
    }

    /**
     * Default hooks for callback-mode polling. They run on the poll thread, so overrides must post
     * any view changes.
     */
    public void onPollUpdateStart(PollUpdateThread obj){
        logc("onPollUpdateStart, obj = "+obj);

        return;
    }

    public void onPollUpdateDo(PollUpdateThread obj){
        logc("onPollUpdateDo, obj = "+obj);

        return;
    }

    public void onPollUpdateStop(PollUpdateThread obj){
        logc("onPollUpdateStop, obj = "+obj);

        return;
    }

    /**
     * Each overload wraps its arguments in a ModemTestBoxItem and appends it to the shared static
     * list.
     */
    public static void onAddList(int id, Intent intent){
        mObjMtbToolsList.add(new ModemTestBoxItem(id, intent));

        return;
    }

    public static void onAddList(int id, Intent intent, String number){
        mObjMtbToolsList.add(new ModemTestBoxItem(id, intent, number));

        return;
    }

    public static void onAddList(int id, String name, String desc, Intent intent){
        mObjMtbToolsList.add(new ModemTestBoxItem(id, name, desc, intent));

        return;
    }

    public static void onAddList(int id, String name, String desc, Intent intent, String number){
        mObjMtbToolsList.add(new ModemTestBoxItem(id, name, desc, intent, number));

        return;
    }


    /**
     * Override point that only logs here.
     */
    public void initSubFeatureStateView(){
        logc("initSubFeatureStateView");

        return;
    }

    private void onStartTimer(int interval){
        log("onStartTimer, timer = "+interval+"ms");

        return;
    }

    private void onStopTimer(){
        log("onStopTimer");

        return;
    }

    /**
     * Set by the freeze methods, or null when none is given.
     */
    MtbCallbackBase mMtbCallback = null;

    /**
     * Header views bound by initHeadView. They stay null when the layout lacks the expected ids,
     * and status updates are then skipped.
     */
    protected LinearLayout mLayoutMain = null;
    protected LinearLayout mLayoutOptStatus = null;
    protected TextView  mTxtOptStatus = null;

    /**
     * Hex colour strings parsed with Color.parseColor where they are used; COLOR_BG_OPT paints the
     * check-box rows and the other two background colours paint the status bar.
     */
    private final String COLOR_BG_OPT = "#4EEE94";
    private final String COLOR_BG_CFG = "#7FFFAA";
    private final String COLOR_BG_DATA = "#A4D3EE";
    private final String COLOR_BG_DEFAULT_VALUE = "#0BA683";
    private final String COLOR_BG_TEST_VALUE = "#FF0000";

    private final String COLOR_TXT_DATA_VALUE = "#9932CC";
    private final String COLOR_TXT_INFO_NAME = "#ff0000";
    private final String COLOR_TXT_SUB_NAME = "#C71585";

    /**
     * Looks the views up inside the current content view, so it returns useful results only after
     * setContentView.
     */
    protected void initHeadView(){
        log("initHeadView");

        mLayoutMain = (LinearLayout)findViewById(R.id.main_layout);
        mLayoutOptStatus = (LinearLayout)findViewById(R.id.operation_status_layout);
        mTxtOptStatus = (TextView)findViewById(R.id.operation_status_desc);

        return;
    }

    /**
     * After this, onUpdateOptStatusView drops every update until initHeadView runs again, as
     * happens on the next onResume.
     */
    protected void onClearStatusView(){
        log("onClearStatusView");

        mLayoutOptStatus = null;
        mTxtOptStatus = null;

        return;
    }

    /**
     * Rebinding on every resume refreshes the header views and hands mHandler to ModemUtils again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        log("onResume");

        onUpdateBaseView();

        return;
    }

    @Override
    protected void onPause() {
        super.onPause();

        log("onPause");

        return;
    }

    /**
     * Undoes the setup: it unregisters the receiver from onCreate, cancels the hook-ready
     * registration, drops a pending ready message, closes the floating view through the static
     * mContext, and removes the subscription listener when a manager was set.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();

        log("onDestroy");

        unregisterReceiver(mMtbBaseBroadcastReceiver);

        MtbApp.unregisterHookReadyEvent(mHandler);
        mHandler.removeMessages(EVENT_QCRIL_HOOK_READY);

        mItemFloatingViewFlag = false;
        MtbFloatingDisplayView.onCloseFloatingDisplayView(mContext);

        if(mSubscriptionManager != null){
            mSubscriptionManager.removeOnSubscriptionsChangedListener(mOnMtbSubscriptionsChangedListener);
        }

        return;
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * log() gets its tag through this method, so a subclass override changes the tag of instance
     * logs; the static logc keeps LOG_TAG.
     */
    public String getClassName() {
        return LOG_TAG;
    }

    /**
     * Conditional logging gated by the static flags; the c variants use the static logc.
     */
    private void tmpLog(String text){
        if(mTmpLogPrintFlag == true){
            log(text);
        }
        return;
    }

    private void tmpLog1(String text){
        if(mTmpLogPrintFlag1 == true){
            log(text);
        }
        return;
    }

    /**
     * Instance logs carry the tag from getClassName and the prefix "MTB_".
     */
    private void log(String text) {
        ModemUtils.logd(getClassName(), "MTB_ "+text);
    }

    /**
     * Static form usable from static methods and nested threads. It always uses LOG_TAG as the
     * tag.
     */
    static void logc(String text) {
        ModemUtils.logd(LOG_TAG, "MTB_ "+text);
    }

    private void tmpLogc(String text){
        if(mTmpLogPrintFlag == true){
            logc(text);
        }
    }

    private void tmpLogc1(String text){
        if(mTmpLogPrintFlag1 == true){
            logc(text);
        }
    }

}
