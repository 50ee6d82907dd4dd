/*
 * Builds a debug screen with two sections once a modem hook is available. The NV/EFS section
 * covers two EFS file paths, and the diag section holds "golden copy", "mode lpm" and "mode
 * online" items. onCreate hands the layout to onCommonInit. onHookReady fetches the hook and, if
 * it is present, calls onSetMainView directly, which fills the NV/EFS section, then the diag
 * section, then calls setViewInitDone and registers a receiver. A read of the rfdevice report file
 * is preceded by a diag command sent from a callback, and onDestroy unregisters the receiver and
 * calls dispose on both view helpers.
 */
package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbCallbackBase;
import com.xiaomi.mtb.MtbDynamicSettingViewUtils;
import com.xiaomi.mtb.MtbParamSettingViewUtils;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;

public class MtbRfDebugToolActivity extends MtbBaseActivity
{
    @Override
    public String getClassName()
    {
        return "MtbRfDebugToolActivity";
    }
    private static final String LOG_TAG = "MtbRfDebugToolActivity";

    /**
     * Used as the titles of the two NV/EFS items. Only the rfdevice report item gets a read
     * callback.
     */
    private static final String EFS_PATH_RFFE_SCAN = "/rfc/rffe_scan/rffe_scan.dat";
    private static final String EFS_PATH_RFDEVICE_REPORT = "/rfc/rfdevice_report.dat";

    /**
     * Titles of the three diag items created by onInitDiagCustView.
     */
    private static final String DIAG_NAME_GOLDEN_COPY = "golden copy";
    private static final String DIAG_NAME_MODE_LPM = "mode lpm";
    private static final String DIAG_NAME_MODE_ONLINE = "mode online";

    private static final String COLOR_BG_TEST_VALUE = "#FF0000";
    private static final String COLOR_BG_OPT_VALUE = "#4EEE94";
    private static final String COLOR_BG_DEFAULT_VALUE = "#0BA683";
    private static final String COLOR_BG_DATA_MODIFY = "#A4D3EE";
    private static final String COLOR_BG_SPLITE1 = "#00FFFF";
    private static final String COLOR_BG_SPLITE2 = "#E1FFFF";

    private static final int BYTE_SIZE = 1;
    private static final int INT_SIZE = 4;

    private static final int VIEW_INIT_IDLE = 0;
    private static final int VIEW_INIT_DONE = 1;
    private static int mMainViewInit = VIEW_INIT_IDLE;

    private static final int EVENT_CONFIG_SET= 4;
    private static final int EVENT_POLL_START= 5;
    /**
     * Only this id is matched in onHandleMessage, and that case only logs.
     */
    private static final int EVENT_POLL_UPDATE= 6;
    private static final int EVENT_POLL_STOP= 7;

    private PollUpdateThread mPollUpdateThread = null;

    private MtbParamSettingViewUtils mItemRffeScan = null;
    private MtbParamSettingViewUtils mItemRfdeviceReport = null;
    private MtbDynamicSettingViewUtils mItemGoldenCopy = null;
    private MtbDynamicSettingViewUtils mItemModeLpm = null;
    private MtbDynamicSettingViewUtils mItemModeOnline = null;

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

    /**
     * Attached to the rfdevice report item. Before each read it sends the report diag command
     * through mMtbHookAgent, and after the read it only logs. The field is read when the event
     * fires, so the hook stored by onHookReady is the one used.
     */
    private MtbCallbackBase mMtbCallbackForRfdeviceReportEfsRead = new MtbCallbackBase() {
        @Override
        public void onNvEfsReadBeforeEvent() {
            log("onNvEfsReadBeforeEvent");
            MtbUtils.onSendDiagCmdForRfdeviceReport(mMtbHookAgent);
        }

        @Override
        public void onNvEfsReadAfterEvent() {
            log("onNvEfsReadAfterEvent");
        }
    };

    protected void onRegisterBroadcast()
    {
        log("onRegisterBroadcast");

        // Called from onSetMainView after both sections are built. In this class onResume does not
        // register again.
        IntentFilter intentFilter = new IntentFilter();
        //register receiver
        registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    protected void onDeregisterBroadcast()
    {
        log("onDeregisterBroadcast");

        // onSetMainView registers only after setViewInitDone, so when isViewInitDone is false
        // there is no registration to undo.
        if (!isViewInitDone()) {
            log("Main view not finish, do nothing");
            return;
        }

        //unregisterReceiver
        unregisterReceiver(mBroadcastReceiver);
    }
    
    @Override
    public void onHandleMessage(Message msg) {

    	log("onHandleMessage msg id: " + msg.what);

    	Bundle bundle = new Bundle();
    	bundle = msg.getData();

    	switch (msg.what) {
    	
    	    case EVENT_POLL_UPDATE: {
                log("EVENT_POLL_UPDATE");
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

        // Shows the running text. Each section init writes its own error text on failure, and
        // returning here skips both setViewInitDone and the registration.
        onUpdateOptStatusView(false, getString(R.string.MTB_TAB_RUNNING));

        if (!onInitNvEfsCustView()) {
            log("onInitNvEfsCustView fail");
            return;
        }

        // The diag section is built only if the NV/EFS section succeeded; both sections share the
        // same status layout and text view.
        if (!onInitDiagCustView()) {
            log("onInitDiagCustView fail");
            return;
        }

        setViewInitDone();

        onRegisterBroadcast();
    }

    private boolean onInitNvEfsCustView()
    {
        log("onInitNvEfsCustView");

        // This section uses its own container from the layout rather than mLayoutMain.
        // MtbParamSettingViewUtils.onInit must succeed before items are added, and its two flags
        // are passed as they stand.
        LinearLayout layout = (LinearLayout) findViewById(R.id.container_nv_efs_cust_view);

        //set common param
        boolean bRet = MtbParamSettingViewUtils.onInit(this, layout, mLayoutOptStatus, mTxtOptStatus,
                mMtbHookAgent, false, false);
        if (!bRet) {
            log("MtbParamSettingViewUtils.onInit fail");
            onUpdateOptStatusView(true, "NVEFS Common view info init failed");
            return false;
        }

        String title = "";
        MtbParamSettingViewUtils item = null;

        // Each item gets a numeric id, its EFS path as title and flags passed as they stand. A
        // null result returns false at once, so a failure here leaves mItemRfdeviceReport null.
        title = EFS_PATH_RFFE_SCAN;
        item = MtbParamSettingViewUtils.onNewItemView(20074, title, true, null,
                true, true, true, null);
        if (item == null) {
            log("EFS_PATH_RFFE_SCAN fail");
            onUpdateOptStatusView(true, "EFS_PATH_RFFE_SCAN view info init failed");
            return false;
        }
        mItemRffeScan = item;

        title = EFS_PATH_RFDEVICE_REPORT;
        item = MtbParamSettingViewUtils.onNewItemView(20075, title, true, null,
                true, false, true, mMtbCallbackForRfdeviceReportEfsRead);
        if (item == null) {
            log("EFS_PATH_RFDEVICE_REPORT fail");
            onUpdateOptStatusView(true, "EFS_PATH_RFDEVICE_REPORT view info init failed");
            return false;
        }
        mItemRfdeviceReport = item;

        // Drawn only after both items exist.
        MtbParamSettingViewUtils.onDrawDefaultView();

        return true;
    }

    private boolean onInitDiagCustView()
    {
        log("onInitDiagCustView");

        // Follows the same pattern with the diag container: MtbDynamicSettingViewUtils.onInit
        // takes the hook agent and status views before any diag item is created.
        LinearLayout layout = (LinearLayout) findViewById(R.id.container_diag_cust_view);

        //set common param
        boolean bRet = MtbDynamicSettingViewUtils.onInit(this, layout, mLayoutOptStatus, mTxtOptStatus, mMtbHookAgent,
                null, false, false, false, false, false, false, false, false, true);
        if (!bRet) {
            log("MtbDynamicSettingViewUtils.onInit fail");
            onUpdateOptStatusView(true, "DIAG Common view info init failed");
            return false;
        }

        String title = "";
        MtbDynamicSettingViewUtils item = null;

        // Items are created in the order golden copy, mode lpm, mode online. For example, a null
        // from "mode lpm" returns false and leaves mItemModeLpm and mItemModeOnline null.
        title = DIAG_NAME_GOLDEN_COPY;
        item = MtbDynamicSettingViewUtils.onNewItemView(title, false);
        if (item == null) {
            log("DIAG_NAME_GOLDEN_COPY fail");
            onUpdateOptStatusView(true, "DIAG_NAME_GOLDEN_COPY view info init failed");
            return false;
        }
        mItemGoldenCopy = item;

        title = DIAG_NAME_MODE_LPM;
        item = MtbDynamicSettingViewUtils.onNewItemView(title, false);
        if (item == null) {
            log("DIAG_NAME_MODE_LPM fail");
            onUpdateOptStatusView(true, "DIAG_NAME_MODE_LPM view info init failed");
            return false;
        }
        mItemModeLpm = item;

        title = DIAG_NAME_MODE_ONLINE;
        item = MtbDynamicSettingViewUtils.onNewItemView(title, false);
        if (item == null) {
            log("DIAG_NAME_MODE_ONLINE fail");
            onUpdateOptStatusView(true, "DIAG_NAME_MODE_ONLINE view info init failed");
            return false;
        }
        mItemModeOnline = item;

        // Drawn only after all three diag items exist.
        MtbDynamicSettingViewUtils.onDrawDefaultView();

        return true;
    }

    private boolean onInitFixView()
    {
        log("onInitFixView");

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "View init failed");
            return false;
        }

        Button buttonOne = (Button) findViewById(R.id.btn_generate_fdevice_report);
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("btn_generate_fdevice_report onClick");
            }
        });

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log("onCreate");

        onCommonInit(R.layout.mtb_rf_debug_tool);
    }

    @Override
    public void onHookReady() {
        log("onHookReady");

        // A null hook stops here with the failure text, so neither section is built and no
        // receiver is registered.
        mMtbHookAgent = OemHookAgent.getHook();
        if (mMtbHookAgent == null) {
            String text = getString(R.string.MTB_TAB_HOOK_FAIL);
            onUpdateOptStatusView(true, text);
            return;
        }

        // Builds both sections directly in this call instead of posting a message.
        onSetMainView();
    }

    /**
     * Only defers to the base class; in this class, receiver registration is not tied to resume
     * and pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        log("onDestroy");

        super.onDestroy();
        // Runs after super.onDestroy, and the isViewInitDone check inside decides whether anything
        // is unregistered.
        onDeregisterBroadcast();
        // Both helpers were set up through static onInit calls in onSetMainView, so each is
        // disposed here after the receiver step.
        MtbParamSettingViewUtils.dispose();
        MtbDynamicSettingViewUtils.dispose();
    }

    static void log(String msg)
    {
        // Every message is logged under this class's tag with the "MTB_ " prefix.
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }


}
