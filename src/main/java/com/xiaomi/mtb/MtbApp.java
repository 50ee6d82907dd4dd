/*
 * Sets up the process-wide application state for the modem tool and gates its start-up on the
 * modem hook becoming ready. onCreate caches device and build properties in public static fields,
 * broadcasts that the tool is running and, unless the device is on an exclusion list, waits for
 * the hook-ready event. When the hook arrives, onHookDone stores the hook agent, reads chip and
 * manufacturer values, notifies every handler queued through registerHookReadyEvent and, if
 * isMtbSupported allows it, starts services and the broadcast receiver in the main process.
 * Feature requests queue a wait-for-hook message, run a server permission check, store the
 * returned class value in mClass and then call the matching activity.
 */
package com.xiaomi.mtb;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Registrant;
import android.os.RegistrantList;
import android.os.SystemProperties;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.activity.MtbDataDisplayActivity;
import com.xiaomi.mtb.activity.MtbLogManagerActivity;
import com.xiaomi.mtb.activity.MtbSmartTestConfigActivity;
import com.xiaomi.mtb.activity.MtbUserPanelActivity;
import com.xiaomi.mtb.cloud.ModemCloudController;
import com.xiaomi.mtb.cloud.ModemCloudUtils;
import com.xiaomi.mtb.modemdump.ModemDumpServiceConfig;
import com.xiaomi.mtb.modemdump.mtk.MtkModemDumpServiceConfig;

/**
 * One instance per process, created by the platform; other classes reach its state through the
 * static fields and getters.
 */
public class MtbApp extends Application {

    private static final String LOG_TAG = "MtbApp";

    /**
     * Each of these starts at a sentinel ("NULL", "none" or empty), and onInit fetches a value
     * only while the field still equals its sentinel, so a value already set is never fetched
     * again.
     */
    public static String mDeviceName = "NULL";
    public static String mDeviceHwInfo = "NULL";
    public static String mDeviceModName = "NULL";
    public static String mDeviceHwLevel = "NULL";
    public static String mBuildRegion = "none";
    public static String mCertType = "none";
    public static String mFactoryBuild = "NULL";
    public static String mRootType = "NULL";
    public static String mBuildVersion = "";
    public static String mBuildTags = "NULL";
    /**
     * Sent once per onCreate, in every process, before any device or support check.
     */
    private static final String BC_ACTION_MTB_IS_RUNNING = "xiaomi.intent.action.MTB_IS_RUNNING";
    /**
     * Set in onCreate and returned by getInstance; it stays null until the platform creates the
     * application.
     */
    private static MtbApp mMtbApp;
    public static Context mContext;
    /**
     * Null until onHookDone runs; registerHookReadyEvent treats a non-null value as "hook already
     * ready" and notifies new registrants at once.
     */
    static OemHookAgent mMtbHookAgent;

    /**
     * Zero means "not read yet"; onHookDone fills each one from the hook only while it is still 0.
     */
    public static int mHalChipId = 0;
    public static int mBpChipId = 0;
    public static int mManufacturerId = 0;
    /**
     * INIT means the flag has not been read from the hook; isMtbSupported compares the flag only
     * against YES.
     */
    private static final int OEM_PROJECT_FLAG_INIT = 0;
    private static final int OEM_PROJECT_FLAG_YES = 1;
    private static final int OEM_PROJECT_FLAG_NO = 2;
    public static int mOemProjectFlag = OEM_PROJECT_FLAG_INIT;

    /**
     * Replaced in onInit by the localized name resource while it still equals this default.
     */
    private static final String MTB_NAME_DEF = "Rueban(MTB)";
    public static String mMtbName = MTB_NAME_DEF;
    public static int mSdkVersion = 0;
    public static int mAndroidVersion = 0;
    public static String mBuildProfile = "NULL";

    /**
     * Compared with the current process name so that services, the receiver and server checks run
     * only in the main process of the package, not in its other processes.
     */
    private static final String PROCESS_NAME_MTB = "com.xiaomi.mtb";
    private static final String PROP_MTB_IS_STARTED = "ro.vendor.radio.mtb_is_started";
    private static final String PROP_MTB_IS_STARTED_NO = "0";
    private static final String PROP_MTB_IS_STARTED_YES = "1";
    /**
     * Set to "1" by onUpdateMtbRunState once start-up in the main process has finished.
     */
    private static final String PROP_MTB_IS_STARTED_SYS = "debug.mtb.running";


    /**
     * Handlers waiting for the hook; guarded by its own monitor in registerHookReadyEvent,
     * unregisterHookReadyEvent and onHookDone.
     */
    private static RegistrantList mHookReadyRegistrants = new RegistrantList();
    /**
     * The WAIT_HOOK events come in pairs with the next number: the WAIT_HOOK id is queued as a
     * hook-ready registrant, and when it fires the handler starts the server check with the next
     * id as the completion event, e.g. 5 fires, startMiServerCheck(6) runs, and the result message
     * 6 reaches onMiServerCheckDoneForSmartExtend.
     */
    private static final int EVENT_QCRIL_HOOK_READY = 0;

    /**
     * Handled exactly like event 4: the result only updates mClass.
     */
    private static final int EVENT_MI_SERVER_CHECK_FROM_BC = 1;

    private static final int EVENT_MI_SERVER_CHECK_FOR_USB_DIAG_SET_WAIT_HOOK = 2;
    private static final int EVENT_MI_SERVER_CHECK_FOR_USB_DIAG_SET = 3;

    private static final int EVENT_MI_SERVER_CHECK_FOR_ONLY_UPADTE_CLASS = 4;

    private static final int EVENT_MI_SERVER_CHECK_FOR_SMART_EXTEND_WAIT_HOOK = 5;
    private static final int EVENT_MI_SERVER_CHECK_FOR_SMART_EXTEND = 6;

    private static final int EVENT_MI_SERVER_CHECK_FOR_NTN_LOG_SET_WAIT_HOOK = 7;
    private static final int EVENT_MI_SERVER_CHECK_FOR_NTN_LOG_SET = 8;

    /**
     * Unlike the other WAIT_HOOK events, this one has no server check; once the hook is ready it
     * calls the diag close routine directly.
     */
    private static final int EVENT_DIAG_OPT_FROM_BC_CLOSE_DIAG_WAIT_HOOK = 9;
    private static final int EVENT_MI_SERVER_CHECK_FOR_USER_PANEL_WAIT_HOOK = 10;
    private static final int EVENT_MI_SERVER_CHECK_FOR_USER_PANEL = 11;


    /**
     * Holds whatever the last floating-display update returned, so each update may swap or clear
     * the view.
     */
    static MtbFloatingDisplayView mItemFloatingView = null;

    /**
     * Created without a Looper, so it binds to the thread that builds the application (the main
     * thread); every hook, server-check and feature callback therefore runs there, one at a time.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            log("handleMessage msg id: " + msg.what);
            AsyncResult ar = (AsyncResult) msg.obj;
            Bundle data = new Bundle();
            // getData never returns null; it creates an empty Bundle when the message carried
            // none, in which case the done handlers read 0 for the class value.
            data = msg.getData();

            switch (msg.what) {
                // Fired once by OemHookAgent after onCreate registered for it; onHookDone then
                // unregisters.
                case EVENT_QCRIL_HOOK_READY:
                    log("EVENT_QCRIL_HOOK_READY");
                    onHookDone();
                    break;
                // Hook is ready now; start the permission check whose result comes back as
                // EVENT_MI_SERVER_CHECK_FOR_USB_DIAG_SET.
                case EVENT_MI_SERVER_CHECK_FOR_USB_DIAG_SET_WAIT_HOOK:
                    log("EVENT_MI_SERVER_CHECK_FOR_USB_DIAG_SET_WAIT_HOOK");
                    startMiServerCheck(EVENT_MI_SERVER_CHECK_FOR_USB_DIAG_SET);
                    break;
                case EVENT_MI_SERVER_CHECK_FOR_USB_DIAG_SET:
                    log("EVENT_MI_SERVER_CHECK_FOR_USB_DIAG_SET");
                    onMiServerCheckDoneForUSBDiag(data);
                    break;
                case EVENT_MI_SERVER_CHECK_FOR_ONLY_UPADTE_CLASS:
                    log("EVENT_MI_SERVER_CHECK_FOR_ONLY_UPADTE_CLASS");
                    onMiServerCheckDoneForOnlyUpdateClass(data);
                    break;
                case EVENT_MI_SERVER_CHECK_FOR_SMART_EXTEND_WAIT_HOOK:
                    log("EVENT_MI_SERVER_CHECK_FOR_SMART_EXTEND_WAIT_HOOK");
                    startMiServerCheck(EVENT_MI_SERVER_CHECK_FOR_SMART_EXTEND);
                    break;
                case EVENT_MI_SERVER_CHECK_FOR_SMART_EXTEND:
                    log("EVENT_MI_SERVER_CHECK_FOR_SMART_EXTEND");
                    onMiServerCheckDoneForSmartExtend(data);
                    break;
                case EVENT_MI_SERVER_CHECK_FOR_NTN_LOG_SET_WAIT_HOOK:
                    log("EVENT_MI_SERVER_CHECK_FOR_NTN_LOG_SET_WAIT_HOOK");
                    startMiServerCheck(EVENT_MI_SERVER_CHECK_FOR_NTN_LOG_SET);
                    break;
                case EVENT_MI_SERVER_CHECK_FOR_NTN_LOG_SET:
                    log("EVENT_MI_SERVER_CHECK_FOR_NTN_LOG_SET");
                    onMiServerCheckDoneForNtnLog(data);
                    break;
                case EVENT_MI_SERVER_CHECK_FOR_USER_PANEL_WAIT_HOOK:
                    log("EVENT_MI_SERVER_CHECK_FOR_USER_PANEL_WAIT_HOOK");
                    startMiServerCheck(EVENT_MI_SERVER_CHECK_FOR_USER_PANEL);
                    break;
                case EVENT_MI_SERVER_CHECK_FOR_USER_PANEL:
                    log("EVENT_MI_SERVER_CHECK_FOR_USER_PANEL");
                    onMiServerCheckDoneForUserPanel(data);
                    break;
                case EVENT_MI_SERVER_CHECK_FROM_BC:
                    log("EVENT_MI_SERVER_CHECK_FROM_BC");
                    onMiServerCheckDoneForOnlyUpdateClass(data);
                    break;
                // No permission step: the diag close request runs as soon as the hook is ready.
                case EVENT_DIAG_OPT_FROM_BC_CLOSE_DIAG_WAIT_HOOK:
                    log("EVENT_DIAG_OPT_FROM_BC_CLOSE_DIAG_WAIT_HOOK");
                    MtbSmartTestConfigActivity.onModemDiagCloseRequestFromBcDo(MtbApp.mContext);
                    break;
                default:
                    log("invalid msg id: " + msg.what);
                    break;
            }
        }
    };

    /**
     * Matches the action string and hands the intent to a static handler in another class; the
     * receiver keeps no state of its own apart from mItemFloatingView.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            log("Received: " + action);
            if ("android.intent.action.CHECK_AND_CONTROL_MDLOG".equals(action)) {
                log("BC_CHECK_AND_CONTROL_MDLOG");
                MtbLogManagerActivity.modemOtaOfflineLog(intent);
            } else if ("xiaomi.intent.action.ACTION_DATA_DISPLAY_PREF_UPDATE".equals(action)) {
                log("XIAOMI_ACTION_DATA_DISPLAY_PREF_UPDATE");
                MtbDataDisplayActivity.onUpdateDataDisplayPrefGroupDataBase(intent, mContext);
            } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                log("BC_ACTION_SHUTDOWN");
                // Uses the cached hook agent; the receiver is registered only after the agent is
                // set.
                MtbUtils.onNotifyRildForShutdown(mMtbHookAgent);
            } else if ("xiaomi.intent.action.ACTION_DATA_FLOATING_DISPLAY_UPDATE".equals(action)) {
                log("XIAOMI_ACTION_DATA_FLOATING_DISPLAY_UPDATE");
                // The handler receives the current view and returns the one to keep, which
                // replaces the field.
                mItemFloatingView = MtbFloatingDisplayView.onUpdateFloatingViewOption(intent, mItemFloatingView, context);
            } else if ("xiaomi.intent.action.ACTION_MI_SERVER_CHECK".equals(action)) {
                log("XIAOMI_ACTION_BC_MI_SERVER_CHECK");
                MtbNetworkServerMgrBase.urlCheckFromBroadcast(context,intent);
            } else if ("xiaomi.intent.action.ACTION_MI_SERVER_URL_CONFIG".equals(action)) {
                log("XIAOMI_ACTION_BC_MI_SERVER_URL_CONFIG");
                MtbNetworkServerMgrBase.urlConfigFromBroadcast(context,intent);
            } else if ("xiaomi.intent.action.ACTION_MI_SERVER_URL_CLEAR".equals(action)) {
                log("XIAOMI_ACTION_BC_MI_SERVER_URL_CLEAR");
                MtbNetworkServerMgrBase.clearUrlFromBroadcast(context);
            } else if ("xiaomi.intent.action.ACTION_MI_URL_CONFIG".equals(action)) {
                log("XIAOMI_ACTION_BC_MI_URL_CONFIG");
                UrlPermissionCheck.updateUrlConfigFromBroadcast(context, intent);
            } else if ("xiaomi.intent.action.ACTION_MI_URL_CLEAR".equals(action)) {
                log("XIAOMI_ACTION_BC_MI_URL_CLEAR");
                UrlPermissionCheck.clearUrlConfigFromBroadcast(context);
            } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                log("ACTION_AIRPLANE_MODE_CHANGED");
                MtbSmartTestConfigActivity.onActionAirplaneModeChangedHdl(context, intent);
            } else if ("android.intent.action.SERVICE_STATE".equals(action)) {
                log("ACTION_SERVICE_STATE_CHANGED");
                MtbSmartTestConfigActivity.onActionServiceStateChangedHdl(context, intent);
            } else if ("com.android.phone.intent.action.CLOUD_TELE_FEATURE_INFO_CHANGED".equals(action)) {
                // Creates the controller lazily, only when the utility says it is needed and none
                // exists yet; if no instance exists and none is needed, the action does nothing.
                if (ModemCloudUtils.needInitModemCloudController()
                        && ModemCloudController.getInstance() == null) {
                    ModemCloudController.init(mContext);
                }
                if (ModemCloudController.getInstance() != null) {
                    ModemCloudController.getInstance().startProcessCloudControlLogic();
                }
            } else {
                log("Mtbapp mBroadcastReceiver do nothing");
            }
        }
    };

    /**
     * Order matters: mContext must be set before onInit, because onInit reads a string resource
     * through it and onBroadcastForMtbIsRunning sends the broadcast with it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate");
        mContext = this;
        mMtbApp = this;

        // ModemUtils must know the context before onInit calls its property getters.
        ModemUtils.onInitContext(this);
        MtbUtils.onInitApp(this);

        onInit();
        onBroadcastForMtbIsRunning();

        // Devices on this list stop here, after the running broadcast, so no hook-ready event is
        // registered and onHookDone, the services and the receiver never run.
        if (true == ModemUtils.stringContainStringList(
                ModemUtils.getStringListBySplitWithoutSpace("vayu,yudi,xun,sheng,muyu,uke", ","), mDeviceName)) {
            log("onCreate, mtb is not supported for " + mDeviceName);
            return;
        }

        // A second exclusion list with the same effect: return before the hook registration.
        if (true == ModemUtils.stringContainStringList(
                ModemUtils.getStringListBySplitWithoutSpace("psyche,alioth", ","), mDeviceName)) {
            log("onCreate, mtb is not supported for mDeviceName: " + mDeviceName + " is in DEVICE_MTB_NON_HOOK_LIST: psyche,alioth");
            return;
        }

        // OemHookAgent posts EVENT_QCRIL_HOOK_READY to mHandler when the hook is ready, which
        // leads to onHookDone.
        OemHookAgent.registerHookReadyEvent(this, mHandler, EVENT_QCRIL_HOOK_READY, null);
    }

    /**
     * Fills each cached field only while it still holds its sentinel; a getter that returns the
     * sentinel itself leaves the field to be fetched again on the next call.
     */
    public void onInit(){
        log("onInit");
        if ("NULL".equals(mDeviceName)) {
            mDeviceName = ModemUtils.getDeviceName();
        }
        if ("NULL".equals(mDeviceHwInfo)) {
            mDeviceHwInfo = ModemUtils.getDeviceHwInfo();
        }
        if ("NULL".equals(mDeviceModName)) {
            mDeviceModName = ModemUtils.getDeviceSwInfo();
        }
        if ("NULL".equals(mDeviceHwLevel)) {
            mDeviceHwLevel = ModemUtils.getDeviceHwLevel();
        }

        if ("none".equals(mBuildRegion)) {
            mBuildRegion = ModemUtils.getBuildRegion();
        }
        if ("none".equals(mCertType)) {
            mCertType = ModemUtils.getCertType();
        }

        if ("NULL".equals(mFactoryBuild)) {
            mFactoryBuild = ModemUtils.getFactoryBuild();
        }
        if ("NULL".equals(mRootType)) {
            mRootType = ModemUtils.getRootType();
        }

        if ("".equals(mBuildVersion)) {
            mBuildVersion = ModemUtils.getBuildVersion();
        }
        if ("NULL".equals(mBuildTags)) {
            mBuildTags = ModemUtils.getBuildTags();
        }

        if (MTB_NAME_DEF.equals(mMtbName)) {
            // Needs mContext, so onInit must run after onCreate has assigned it.
            mMtbName = mContext.getResources().getString(R.string.xiaomi_mtb_name);
        }

        // Unlike the cached strings, both version numbers are re-read on every call; the release
        // property is read as an int with 0 as the default.
        mSdkVersion = Build.VERSION.SDK_INT;
        mAndroidVersion = SystemProperties.getInt("ro.build.version.release", 0);
        log("onInit, mMtbName = " + mMtbName + ", mDeviceName = " + mDeviceName + ", mDeviceHwInfo = " + mDeviceHwInfo + ", " +
                "mDeviceModName = " + mDeviceModName + ", mDeviceHwLevel = " + mDeviceHwLevel + ", mBuildRegion = " + mBuildRegion + ", " +
                "mCertType = " + mCertType + ", mFactoryBuild = " + mFactoryBuild + ", mRootType = " + mRootType + ", " +
                "mBuildVersion = " + mBuildVersion + ", mBuildTags = " + mBuildTags + ", mSdkVersion = " + mSdkVersion + ", mAndroidVersion = " + mAndroidVersion);
    }

    /**
     * Adds the registrant under the lock and, if the hook agent already exists, sends its message
     * at once, so callers that arrive after onHookDone still get exactly one immediate
     * notification; the registrant stays in the list until unregisterHookReadyEvent removes it.
     */
    public static void registerHookReadyEvent(Handler h, int what, Object obj) {
        log("registerHookReadyEvent, handler = " + h + ", what = " + what + ", obj = " + obj + ", mMtbHookAgent = " + mMtbHookAgent);
        Registrant r = new Registrant(h, what, obj);
        synchronized (mHookReadyRegistrants) {
            mHookReadyRegistrants.add(r);
            if (mMtbHookAgent != null) {
                r.notifyRegistrant();
            }
        }
    }

    /**
     * Removes every registrant that uses this handler, whatever its event id.
     */
    public static void unregisterHookReadyEvent(Handler h) {
        log("unregisterHookReadyEvent, handler = " + h);
        synchronized (mHookReadyRegistrants) {
            mHookReadyRegistrants.remove(h);
        }
    }

    /**
     * Runs on mHandler after the hook is ready. It unregisters from OemHookAgent first and assigns
     * mMtbHookAgent before notifying, so the queued handlers find getHook non-null. The chip,
     * profile, manufacturer and project values are read only while they still hold their initial
     * value. Queued handlers are notified even when the support check then fails.
     */
    final void onHookDone() {
        log("onHookDone");
        OemHookAgent.unregisterHookReadyEvent(mHandler);
        mMtbHookAgent = OemHookAgent.getHook();
        ModemUtils.onInitHook(mMtbHookAgent);
        synchronized (mHookReadyRegistrants) {
            mHookReadyRegistrants.notifyRegistrants();
        }

        if (0 == mHalChipId) {
            mHalChipId = ModemUtils.getModemHalChipId(mMtbHookAgent);
        }

        if (0 == mBpChipId) {
            mBpChipId = ModemUtils.getModemChipId(mMtbHookAgent);
        }

        if ("NULL".equals(mBuildProfile)) {
            mBuildProfile = ModemUtils.getBuildProfile(mMtbHookAgent);
        }

        if (0 == mManufacturerId) {
            mManufacturerId = ModemUtils.getManufacturerId(mMtbHookAgent);
        }

        if (OEM_PROJECT_FLAG_INIT == mOemProjectFlag) {
            mOemProjectFlag = ModemUtils.getOemProductFlag(mMtbHookAgent);
        }
        log("onHookDone, mMtbName = " + mMtbName + ", " +
                "mHalChipId = " + mHalChipId + ", mBpChipId = " + mBpChipId + ", " +
                "mDeviceName = " + mDeviceName + ", mDeviceHwInfo = " + mDeviceHwInfo + ", " +
                "mManufacturerId = " + mManufacturerId + ", mOemProjectFlag = " + mOemProjectFlag + ", " +
                "mDeviceModName = " + mDeviceModName + ", mDeviceHwLevel = " + mDeviceHwLevel + ", " +
                "mBuildRegion = " + mBuildRegion + ", " +
                "mCertType = " + mCertType + ", mFactoryBuild = " + mFactoryBuild + ", " +
                "mRootType = " + mRootType + ", mBuildVersion = " + mBuildVersion + ", " +
                "mBuildTags = " + mBuildTags);
        // isMtbSupported needs mManufacturerId, mBpChipId and mOemProjectFlag, which is why this
        // check comes after they are read.
        if (!isMtbSupported()) {
            log("MTB is not supported, will do nothing");
            return;
        }

        onInitByHook();
    }

    /**
     * Does the main-process start-up in a fixed order: service, receiver, then the running
     * property.
     */
    private void onInitByHook() {

        String processName = ModemUtils.getCurProcessName(this);
        log("onInitByHook, processName: " + processName);
        if (!PROCESS_NAME_MTB.equals(processName)) {
            log("Will only make init for blew in process: " + PROCESS_NAME_MTB);
            return;
        }
        // Any exception stops the remaining steps, e.g. a failure in startMtbService leaves the
        // receiver unregistered and the property unset; it is only logged, so onHookDone still
        // completes.
        try {
            startMtbService();
            onRegisterReceiver();
            onUpdateMtbRunState(true);
        } catch (Exception ex) {
            log("Exception e: " + ex);
        } finally {
            log("onInitByHook done");
        }

    }

    public MtbApp(){
        log("Constructor");
    }

    /**
     * Returns -1 until a server check result has stored a class value.
     */
    public static long getMiServerPermissionClass() {
        return mClass;
    }

    public static void setMiServerPermissionClass(long cls) {
        log("setMiServerPermissionClass, mClass = " + mClass + ", cls = " + cls);
        mClass = cls;
    }

    public static OemHookAgent getHook() {
        log("getHook, mMtbHookAgent = " + mMtbHookAgent);
        return mMtbHookAgent;
    }

    public static Context getContext() {
        log("getContext, mContext = " + mContext);
        return mContext;
    }

    public static MtbApp getInstance() {
        log("getInstance, mMtbApp = " + mMtbApp);
        return mMtbApp;
    }

    /**
     * Gated to the main process; passes mHandler and the event id so that the check reports its
     * result as that message with a Bundle holding BUNDLE_CLASS.
     */
    final void startMiServerCheck(int event) {
        log("startMiServerCheck, event = " + event);
        String processName = ModemUtils.getCurProcessName(this);
        log("processName: " + processName);
        if (!PROCESS_NAME_MTB.equals(processName)) {
            log("Will only start mtb service in process: " + PROCESS_NAME_MTB);
            return;
        }
        MtbNetworkServerMgrCheck.onCheckAndInitPermission(mContext, mHandler, event, mMtbHookAgent);
    }
    /********************************/
    //Smart Extend feature.
    private static long mClass = -1;
    /**
     * Entry point for the feature: waits for the hook (or fires at once if it is already ready)
     * and then runs the server check that ends in onMiServerCheckDoneForSmartExtend.
     */
    public void startMiServerCheckForSmartExtend() {
        log("startMiServerCheckForSmartExtend");
        registerHookReadyEvent(mHandler, EVENT_MI_SERVER_CHECK_FOR_SMART_EXTEND_WAIT_HOOK, null);
    }

    final void onMiServerCheckDoneForSmartExtend(Bundle data) {
        log("onMiServerCheckDoneForSmartExtend");
        if (data == null) {
            log("data is null");
            return;
        }
        // getLong returns 0 when the key is missing, so a result without BUNDLE_CLASS stores 0.
        mClass = data.getLong("BUNDLE_CLASS");
        //after startMiServerCheckForSmartExtend is ok, then call onStartSmartTestExtendDo:
        MtbSmartTestConfigActivity.onStartSmartTestExtendDo(mContext, mMtbHookAgent, mClass);
    }

    /********************************/
    //Usb diag set feature.
    public void startMiServerCheckForUsbDiagSet() {
        log("startMiServerCheckForUsbDiagSet");
        registerHookReadyEvent(mHandler, EVENT_MI_SERVER_CHECK_FOR_USB_DIAG_SET_WAIT_HOOK, null);
    }

    /**
     * Waits only for the hook; the handler then calls the diag close routine without a server
     * check.
     */
    public void startModemDiagCloseRequestFromBc() {
        log("startModemDiagCloseRequestFromBc");
        registerHookReadyEvent(mHandler, EVENT_DIAG_OPT_FROM_BC_CLOSE_DIAG_WAIT_HOOK, null);
    }

    final void onMiServerCheckDoneForUSBDiag(Bundle data) {
        log("onMiServerCheckDoneForUSBDiag");
        if (data == null) {
            log("data is null");
            return;
        }
        // Stores the class before the activity call that uses it, so later
        // getMiServerPermissionClass calls see the same value.
        mClass = data.getLong("BUNDLE_CLASS");
        //after startMiServerCheckForUsbDiagSet is ok, then call onModemDiagSettingDo:
        MtbSmartTestConfigActivity.onModemDiagSettingDo(mContext, mClass);
    }

    /********************************/
    //NTN_LOG feature.
    public void startMiServerCheckForNtnLogSet() {
        log("startMiServerCheckForNtnLogSet");
        // Same two-step flow as the other features, ending in onMiServerCheckDoneForNtnLog.
        registerHookReadyEvent(mHandler, EVENT_MI_SERVER_CHECK_FOR_NTN_LOG_SET_WAIT_HOOK, null);
    }

    final void onMiServerCheckDoneForNtnLog(Bundle data) {
        log("onMiServerCheckDoneForNtnLog");
        if (data == null) {
            log("data is null");
            return;
        }
        mClass = data.getLong("BUNDLE_CLASS");
        //after startMiServerCheckForNtnLogSet is ok, then call onModemNtnLogSettingDo:
        MtbSmartTestConfigActivity.onModemNtnLogSettingDo(mContext, mClass);
    }

    /********************************/
    //USER_PANEL feature.
    public void startMiServerCheckForUserPanel() {
        log("startMiServerCheckForUserPanelSet");
        // Same two-step flow, ending in onMiServerCheckDoneForUserPanel.
        registerHookReadyEvent(mHandler, EVENT_MI_SERVER_CHECK_FOR_USER_PANEL_WAIT_HOOK, null);
    }

    final void onMiServerCheckDoneForUserPanel(Bundle data) {
        log("onMiServerCheckDoneForUserPanel");
        if (data == null) {
            log("data is null");
            return;
        }
        mClass = data.getLong("BUNDLE_CLASS");
        //after startMiServerCheckForUserPanel is ok, then call onMiServerCheckDoneForUserPanel:
        MtbUserPanelActivity.onMiServerCheckDoneForUserPanel(mContext, mClass);
    }

    /********************************/
    //Add for mi server check, only update class.
    public void startMiServerCheckForOnlyUpdateClass() {
        // Unlike the feature entry points, this does not wait for the hook: it passes
        // mMtbHookAgent as it is now, which is still null before onHookDone.
        log("startMiServerCheckForOnlyUpdateClass");
        String processName = ModemUtils.getCurProcessName(this);
        log("processName: " + processName);
        if (!PROCESS_NAME_MTB.equals(processName)) {
            log("Will only start mtb service in process: " + PROCESS_NAME_MTB);
            return;
        }
        MtbNetworkServerMgrCheck.onCheckAndInitPermission(mContext, mHandler, EVENT_MI_SERVER_CHECK_FOR_ONLY_UPADTE_CLASS, mMtbHookAgent);
    }

    final void onMiServerCheckDoneForOnlyUpdateClass(Bundle data) {
        log("onMiServerCheckDoneForOnlyUpdateClass");
        if (data == null) {
            log("data is null");
            return;
        }
        // Only updates mClass; no activity is called.
        mClass = data.getLong("BUNDLE_CLASS");
    }
    /********************************/
    private void startMtbService() {
        log("startMtbService, Hook Type = " + OemHookAgent.getHookType());
        String processName = ModemUtils.getCurProcessName(this);
        log("processName: " + processName);

        if (!PROCESS_NAME_MTB.equals(processName)) {
            log("Will only start mtb service in process: " + PROCESS_NAME_MTB);
            return;
        }

        // The main service starts whatever the hook type; the dump service below starts only for
        // hook types 2 and 1, and any other type starts none.
        startService(new Intent(this, MtbService.class));

        // hook type 2: Qcom, hook type 1: MTK
        if (OemHookAgent.getHookType() == 2) {
            log("Qcom MTB will start ModemDump Service");
            ModemDumpServiceConfig.startService(this);
        } else if (OemHookAgent.getHookType() == 1) {
            log("MTK MTB will start MtkModemDump Service");
            MtkModemDumpServiceConfig.startService(this);
        }
    }

    /**
     * Checks run in order and the first match decides, e.g. mManufacturerId 0, mBpChipId 102 and
     * mOemProjectFlag 1 give true at step 2 before step 3 is reached, while 0, 0 and 1 give false.
     * Before onHookDone every value is still 0, so the method returns true through step 4.
     */
    public static boolean isMtbSupported() {
        log("isMtbSupported");

        // 1. allow all xiaomi projects
        if (1 == mManufacturerId) {
            log("isMtbSupported, MTB is supported by this xiaomi project, mManufacturerId = " + mManufacturerId);
            return true;
        }

        // 2. allow support for odm projects with known modem chip ids
        if ((101 == mBpChipId)
                || (102 == mBpChipId)
                || (103 == mBpChipId)) {
            log("isMtbSupported, MTB is supported by this odm project, mBpChipId = " + mBpChipId);
            return true;
        }

        // 3. Not supported for other odm projects
        if (OEM_PROJECT_FLAG_YES == mOemProjectFlag) {
            log("isMtbSupported, MTB is not supported by this odm project, mBpChipId = " + mBpChipId);
            return false;
        }

        // 4. The xiaomi old project is supported by default
        log("isMtbSupported, MTB is supported by this xiaomi old project, mBpChipId = " + mBpChipId);
        return true;
    }

    /**
     * Does nothing without the hook agent; in this class it is only called with true, from
     * onInitByHook.
     */
    private void onUpdateMtbRunState(boolean start) {
        log("onUpdateMtbRunState, start = " + start);
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }
        if (start) {
            SystemProperties.set(PROP_MTB_IS_STARTED_SYS,PROP_MTB_IS_STARTED_YES);
        } else {
            SystemProperties.set(PROP_MTB_IS_STARTED_SYS,PROP_MTB_IS_STARTED_NO);
        }
    }

    /**
     * Runs in every process on each onCreate, even on devices that onCreate later turns away.
     */
    private void onBroadcastForMtbIsRunning() {
        if (mContext == null) {
            log("onBroadcastForMtbIsRunning, mContext is null");
            return;
        }

        Intent intent = new Intent(BC_ACTION_MTB_IS_RUNNING);
        mContext.sendBroadcast(intent);
        log("Sent a broadcast for mtb_is_running");
    }


    /**
     * Registered once, from onInitByHook, after the hook is ready; until then none of these
     * actions reach mBroadcastReceiver.
     */
    private void onRegisterReceiver() {
        log("onRegisterReceiver");
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }

        // Seven actions; the receiver's branches for other actions run only if such an intent
        // reaches it some other way.
        IntentFilter filter = new IntentFilter();
        filter.addAction("xiaomi.intent.action.ACTION_DATA_DISPLAY_PREF_UPDATE");
        filter.addAction("xiaomi.intent.action.ACTION_DATA_FLOATING_DISPLAY_UPDATE");
        filter.addAction("com.android.phone.intent.action.CLOUD_TELE_FEATURE_INFO_CHANGED");
        filter.addAction("android.intent.action.CHECK_AND_CONTROL_MDLOG");
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction("android.intent.action.SERVICE_STATE");

        // Exported for the phone process and the system; a sender must hold MODIFY_PHONE_STATE.
        registerReceiver(mBroadcastReceiver, filter, android.Manifest.permission.MODIFY_PHONE_STATE, null,
                Context.RECEIVER_EXPORTED);
    }

    /**
     * Posts an empty message to mHandler, so the id must be one of the event constants above; any
     * other id is only logged as invalid, and handlers that read a class value get 0 from the
     * empty Bundle.
     */
    public void onSendMsg(int event) {
        mHandler.sendEmptyMessage(event);
    }

    /**
     * Same as onSendMsg, delivered after msDelay milliseconds.
     */
    public void onSendMsg(int event, int msDelay) {
        mHandler.sendEmptyMessageDelayed(event, msDelay);
    }

    /**
     * Cancels pending messages with this id that have not yet been handled, including delayed
     * ones.
     */
    public void onRemoveMsg(int event) {
        mHandler.removeMessages(event);
    }

    /********************************/

    static void log(String s) {
        // Adds the "MTB_ " prefix so that every message from this class shares the tag and prefix.
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }
}
