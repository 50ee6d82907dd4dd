/*
 * Builds a screen of three dynamic setting items ("mode lpm", "asdiv set forced config" and "mode
 * online") once a modem hook is available, and ties a broadcast receiver to that screen's
 * lifetime. onCreate hands the layout to onCommonInit. onHookReady fetches the hook and posts
 * EVENT_MAIN_VIEW_INIT, and onHandleMessage routes that message to onSetMainView. onSetMainView
 * builds the items, marks the view done and registers the receiver. mMainViewInit gates both
 * receiver methods, so onResume and onPause do nothing before the view exists, and
 * mReceiverRegistered records whether an unregister is still due.
 */
package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemProperties;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbDynamicSettingViewUtils;
import com.xiaomi.mtb.R;

public class MtbRfAntDeviceDataConfigActivity extends MtbBaseActivity
{
    @Override
    public String getClassName()
    {
        return "MtbRfAntDeviceDataConfigActivity";
    }
    private static final String LOG_TAG = "MtbRfAntDeviceDataConfigActivity";
    private static final String BUNDLE_HOOK_TYPE = "BUNDLE_HOOK_TYPE";
    private static final String BUNDLE_HOOK_BUF = "BUNDLE_HOOK_BUF";
    private static final String SP_NAME = "SP_NAME_CARRIER_DEMAND";
    private static final String SP_PARAM_VAL = "SP_PARAM_VAL";

    private static final String PROPERTY_DEVICE_NAME = "ro.product.device";
    private static final String PROPERTY_DEVICE_INFO_SW = "ro.product.mod_device";
    private static final String PROPERTY_DEVICE_INFO_HW = "ro.boot.hwc";
    private static final String PROPERTY_DEVICE_INFO_HW_LEVEL = "ro.boot.hwlevel";
    private static final String DEVICE_INFO_SW_GLOBAL = "global";
    private static final String DEVICE_INFO_SW_INDIA = "in_global";
    private static final String DEVICE_INFO_HW_GLOBAL = "GLOBAL";
    private static final String DEVICE_INFO_HW_CN = "CN";
    private static final String DEVICE_INFO_HW_INDIA = "INDIA";
    private static final String DEVICE_INFO_HW_LEVEL_P0 = "P0";
    private static final String DEVICE_INFO_HW_LEVEL_P1 = "P1";
    private static final String DEVICE_INFO_HW_LEVEL_P2 = "P2";

    private static final String DEVICE_TYPE_GRUS = "grus";
    private static final String DEVICE_TYPE_F10 = "davinci";

    private static final String PROP_CUST_TYPE_CU = "CU";
    private static final String PROP_CUST_TYPE_NULL = "NULL";
    private static final String PROP_RADIO_CUST = "persist.vendor.radio.cust";
    private static final String COLOR_BG_TEST_VALUE = "#FF0000";
    private static final String COLOR_BG_OPT_VALUE = "#4EEE94";
    private static final String COLOR_BG_DEFAULT_VALUE = "#0BA683";
    private static final String COLOR_BG_DATA_MODIFY = "#A4D3EE";
    private static final String COLOR_BG_SPLITE1 = "#00FFFF";
    private static final String COLOR_BG_SPLITE2 = "#E1FFFF";
    private static final String PROP_SSR_LEVEL = "persist.vendor.ssr.restart_level";
    private static final String PROP_SSR_LEVEL_NULL = "";
    private static final String PROP_SSR_LEVEL_ALL_ENABLE = "ALL_ENABLE";
    private static final String PROP_SSR_LEVEL_ALL_DISABLE = "ALL_DISABLE";

    private static final long HOOK_DELAY_HDL_MS = 200;

    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;
    private static final int BYTE_SIZE = 1;
    private static final int INT_SIZE = 4;

    private static final int VIEW_INIT_IDLE = 0;
    private static final int VIEW_INIT_DONE = 1;
    /**
     * Stays VIEW_INIT_IDLE until onSetMainView has built every item. While it is idle,
     * onRegisterBroadcast and onDeregisterBroadcast return at once, so a resume before the hook is
     * ready registers nothing.
     */
    private int mMainViewInit = VIEW_INIT_IDLE;
    private static final int XIAOMI_QCN_BACKUP_WITH_PRIVACY = 0;
    private static final int XIAOMI_QCN_BACKUP_WITHOUT_PRIVACY = 1;

    private int mXiaomiQcnBackupType = XIAOMI_QCN_BACKUP_WITH_PRIVACY;
    private boolean mTestModeStatus = false;
    private String mCurrentStatus = null;

    private MtbDynamicSettingViewUtils mItemModeLpm = null;
    private MtbDynamicSettingViewUtils mItemAsdivSet = null;
    private MtbDynamicSettingViewUtils mItemModeOnline = null;

    /**
     * Message id posted by onHookReady through onSendMsg; onHandleMessage matches it and runs
     * onSetMainView.
     */
    private final int EVENT_MAIN_VIEW_INIT = 1;

    /**
     * Set to true by onRegisterBroadcast and back to false by onDeregisterBroadcast; only the
     * deregister side reads it.
     */
    private boolean mReceiverRegistered = false;

    /**
     * Logs the action of each delivered intent and does nothing else; a null intent is logged and
     * ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null) {
                log("mBroadcastReceiver, intent is null");
                return;
            }
            log("========================= BroadcastReceiver action: " + intent.getAction());
        }
    };

    protected void onRegisterBroadcast()
    {
        log("onRegisterBroadcast");

        if (mMainViewInit == VIEW_INIT_IDLE) {
            log("Main view not finish, do nothing");
            return;
        }

        // No actions are added to this filter before the receiver is registered as exported; the
        // flag set afterwards tells onDeregisterBroadcast that an unregister is due.
        IntentFilter intentFilter = new IntentFilter();

        //register receiver
        registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        mReceiverRegistered = true;

    }

    protected void onDeregisterBroadcast()
    {
        log("onDeregisterBroadcast");

        if (mMainViewInit == VIEW_INIT_IDLE) {
            log("Main view not finish, do nothing");
            return;
        }

        // Even after the view is done, Android throws IllegalArgumentException when unregistering
        // a receiver that is not registered, so the flag is checked before the call.
        if(!mReceiverRegistered)
        {
            log("mBroadcastReceiver not registered, do nothing");
            return;
        }

        //unregisterReceiver
        unregisterReceiver(mBroadcastReceiver);
        // Clearing the flag makes a second call return early at the check above. This covers
        // onDestroy running after onPause has already unregistered.
        mReceiverRegistered = false;

    }
    
    @Override
    public void onHandleMessage(Message msg) {

    	log("onHandleMessage msg id: " + msg.what);

    	Bundle bundle = new Bundle();
    	bundle = msg.getData();

    	switch (msg.what) {

            // Posted by onHookReady only after a non-null hook was stored, so onSetMainView can
            // pass mMtbHookAgent into the view helper.
            case EVENT_MAIN_VIEW_INIT: {
                log("EVENT_MAIN_VIEW_INIT");
                onSetMainView();

                break;
            }

            default: {
                log("invalid msg id: " + msg.what);
            }
        }
    }


    public void onSetMainView()
    {
        log("onSetMainView");

        // Shows the running text first. If item creation fails, onInitDynamicSettingView
        // overwrites it with an error text, and mMainViewInit stays idle.
        onUpdateOptStatusView(false, getString(R.string.MTB_TAB_RUNNING));

        if (!onInitDynamicSettingView()) {
            log("onInitDynamicSettingView fail");
            return;
        }

        // Set only after all three items exist, which lets the registration below and later
        // onResume and onPause calls go ahead.
        mMainViewInit = VIEW_INIT_DONE;

        onRegisterBroadcast();
    }


    private boolean onInitDynamicSettingView()
    {
        log("onInitDynamicSettingView");

        //set common param
        boolean bRet = MtbDynamicSettingViewUtils.onInit(this, mLayoutMain, mLayoutOptStatus, mTxtOptStatus, mMtbHookAgent,
                null, true, false, false, false, false, false, true);
        // The common parameters (layouts, status text view and hook agent) must be accepted before
        // any onNewItemView call. On failure the status shows the error and no item is created.
        // The boolean flags are passed as they stand.
        if (!bRet) {
            log("MtbDynamicSettingViewUtils.onInit fail");
            onUpdateOptStatusView(true, "Common view info init failed");
            return false;
        }

        String title = "";
        MtbDynamicSettingViewUtils item = null;

        // Items are created in this order, and each failure returns false at once, leaving the
        // later fields null. For example, if "asdiv set forced config" fails, mItemModeLpm is set
        // but mItemAsdivSet and mItemModeOnline stay null.
        title = "mode lpm";
        item = MtbDynamicSettingViewUtils.onNewItemView(title, false, false);
        if (item == null) {
            log(title + " fail");
            onUpdateOptStatusView(true, title + " view info init failed");
            return false;
        }
        mItemModeLpm = item;

        title = "asdiv set forced config";
        item = MtbDynamicSettingViewUtils.onNewItemView(title, false, false);
        if (item == null) {
            log(title + " fail");
            onUpdateOptStatusView(true, title + " init failed");
            return false;
        }
        mItemAsdivSet = item;

        title = "mode online";
        item = MtbDynamicSettingViewUtils.onNewItemView(title, false, false);
        if (item == null) {
            log(title + " fail");
            onUpdateOptStatusView(true, title + " view info init failed");
            return false;
        }
        mItemModeOnline = item;

        // Drawn only after all three items were created; the 0 is passed as it stands.
        MtbDynamicSettingViewUtils.onDraw(0);

        return true;
    }

    protected void onGetDeviceInfo() {
        String deviceName = SystemProperties.get(PROPERTY_DEVICE_NAME);
        String deviceHW = SystemProperties.get(PROPERTY_DEVICE_INFO_HW);
        String deviceSW = SystemProperties.get(PROPERTY_DEVICE_INFO_SW);
        String hwLevel = SystemProperties.get(PROPERTY_DEVICE_INFO_HW_LEVEL);

        log("onGetDeviceInfo, deviceName = " + deviceName +
                ", deviceHW = " + deviceHW + ", deviceSW = " + deviceSW + ", hwLevel = " + hwLevel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log("onCreate");

        onCommonInit(R.layout.mtb_rf_antenna_check);
    }

    @Override
    public void onHookReady() {
        log("onHookReady");

        // A null hook stops the flow here with the failure text, so the main view is not built and
        // the receiver is not registered.
        mMtbHookAgent = OemHookAgent.getHook();
        if (mMtbHookAgent == null) {
            String text = getString(R.string.MTB_TAB_HOOK_FAIL);
            onUpdateOptStatusView(true, text);
            return;
        }

        // The view is built through a message rather than directly, so onSetMainView runs from
        // onHandleMessage.
        onSendMsg(EVENT_MAIN_VIEW_INIT);
    }

    /**
     * Shows msg as a non-error status only when it is non-null, then posts msgId. onHandleMessage
     * logs any id other than EVENT_MAIN_VIEW_INIT as invalid.
     */
    public void onSendMsgForCheckDialog(int msgId, String msg)
    {
        if (msg != null) {
            onUpdateOptStatusView(false, msg);
        }

        onSendMsg(msgId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing until the view is done; after that it registers again each time the
        // activity resumes.
        onRegisterBroadcast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, so once the view exists the receiver is registered only between
        // resume and pause.
        onDeregisterBroadcast();
    }

    @Override
    public void onDestroy()
    {
        log("onDestroy");

        super.onDestroy();
        // After onPause the receiver is already unregistered, so this call returns without
        // unregistering again.
        onDeregisterBroadcast();
        // Runs last, after the receiver has been dealt with, so the helper is disposed only when
        // no registration step remains.
        MtbDynamicSettingViewUtils.dispose();
    }

    static void log(String msg)
    {
        // Every message is logged under this class's tag with the "MTB_ " prefix.
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }


}
