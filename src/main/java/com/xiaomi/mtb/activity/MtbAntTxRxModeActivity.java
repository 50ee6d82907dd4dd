/*
 * Provides a modem antenna diversity screen: once the hook is ready it builds a live status panel,
 * a mode spinner and three EFS parameter items, then lets the user poll the antenna state and
 * change its mode. onHookReady posts EVENT_MAIN_VIEW_INIT, and the handler calls onSetMainView,
 * which checks the permission class, starts hydra data, wires the switch and spinner, builds the
 * parameter items, and only then marks the view done and registers the broadcast receiver. Turning
 * the switch on starts a poll thread whose EVENT_POLL_UPDATE messages each read one hydra record
 * and print it, while the spinner sends one of four fixed diag requests. mMainViewInit gates
 * receiver registration, and onDestroy stops polling, closes hydra data and disposes the shared
 * item views.
 */
package com.xiaomi.mtb.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbParamSettingViewUtils;
import com.xiaomi.mtb.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MtbAntTxRxModeActivity extends MtbBaseActivity {
    /* user-defined tag */
    private static final String LOG_TAG = "MtbAntTxRxModeActivity";

    /* modem param define */
    private static final int XIAOMI_QCN_BACKUP_WITH_PRIVACY = 0;
    private static final int XIAOMI_QCN_BACKUP_WITHOUT_PRIVACY = 1;

    /* message from et */
    private static final int EVENT_MAIN_VIEW_INIT = 1;

    /* handler message */
    private static final long HOOK_DELAY_HDL_MS = 200;  /* 200ms */
    private static final int EVENT_CONFIG_SET = 4;
    private static final int EVENT_POLL_START = 5;
    private static final int EVENT_POLL_UPDATE = 6;
    private static final int EVENT_POLL_STOP = 7;
    private static final int VIEW_INIT_IDLE = 0;
    private static final int VIEW_INIT_DONE = 1;

    /* param define */
    private static final String BUNDLE_HOOK_TYPE = "BUNDLE_HOOK_TYPE";
    private static final String BUNDLE_HOOK_BUF = "BUNDLE_HOOK_BUF";
    private static final int BYTE_SIZE = 1;
    private static final int INT_SIZE = 4;
    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;

    /* color define */
    private static final String COLOR_BG_OPT_VALUE = "#4EEE94";             /* light green */
    private static final String COLOR_BG_DATA_MODIFY = "#A4D3EE";           /* light blue */
    private static final String COLOR_BG_DEFAULT_VALUE = "#0BA683";         /* teal */
    private static final String COLOR_BG_TEST_VALUE = "#FF0000";            /* red */
    private static final String COLOR_BG_SPLITE1 = "#00FFFF";               /* cyan */
    private static final String COLOR_BG_SPLITE2 = "#E1FFFF";               /* light cyan */

    /* Device info define */
    private static final String PROPERTY_DEVICE_NAME = "ro.product.device";
    private static final String DEVICE_TYPE_F10 = "davinci";
    private static final String DEVICE_TYPE_GRUS = "grus";

    private static final String PROPERTY_DEVICE_INFO_SW = "ro.product.mod_device";
    private static final String DEVICE_INFO_SW_INDIA = "in_global";
    private static final String DEVICE_INFO_SW_GLOBAL = "global";

    private static final String PROPERTY_DEVICE_INFO_HW = "ro.boot.hwc";
    private static final String DEVICE_INFO_HW_CN = "CN";
    private static final String DEVICE_INFO_HW_INDIA = "INDIA";
    private static final String DEVICE_INFO_HW_GLOBAL = "GLOBAL";

    private static final String PROPERTY_DEVICE_INFO_HW_LEVEL = "ro.boot.hwlevel";
    private static final String DEVICE_INFO_HW_LEVEL_P0 = "P0";
    private static final String DEVICE_INFO_HW_LEVEL_P1 = "P1";
    private static final String DEVICE_INFO_HW_LEVEL_P2 = "P2";

    /* OptStatusView status */
    private int mMainViewInit = VIEW_INIT_IDLE;

    /* DiagMessageParams */
    /* Diag message ID definition */
    private static final int MODEM_STATS_DATA_ID_2622_DIAG_EVENT_MCS_TRM_ASDIV = 100;
    /**
     * These four values line up with spinner positions, because onItemSelected passes the position
     * straight to onDiagCmdAntStatusSet: position 0 is ASDIV_ENABLE, 1 is ASDIV_DISABLE, 2 is
     * ANT_THROUGH and 3 is ANT_SWAP.
     */
    private static final int ASDIV_DISABLE = 1;
    private static final int ASDIV_ENABLE = 0;
    private static final int ANT_THROUGH = 2;
    private static final int ANT_SWAP = 3;

    /* ssr level define */
    private static final String PROP_SSR_LEVEL = "persist.vendor.ssr.restart_level";
    private static final String PROP_SSR_LEVEL_NULL = "";
    private static final String PROP_SSR_LEVEL_ALL_ENABLE = "ALL_ENABLE";
    private static final String PROP_SSR_LEVEL_ALL_DISABLE = "ALL_DISABLE";

    /* efs path define */
    private static final String EFS_PATH_73971 = "/nv/item_files/mcs/trm/ant_div_switch_master";
    private static final String EFS_PATH_73841 = "/nv/item_files/mcs/trm/trm_ant_port_override_mode";
    private static final String EFS_PATH_RX_SELECT = "/nv/item_files/modem/lte/ML1/rx_select";

    private int mXiaomiQcnBackupType = XIAOMI_QCN_BACKUP_WITH_PRIVACY;
    /**
     * Set by onRegisterBroadcast and cleared by onDeregisterBroadcast, so a second deregister call
     * returns early instead of calling unregisterReceiver again.
     */
    private boolean mReceiverRegistered = false;
    /**
     * Non-null exactly while a poll thread is running. onAntStatusGetActionDo toggles on this
     * value rather than on the switch state, and sets the switch from it.
     */
    private PollUpdateThread mPollUpdateThread = null;
    private boolean mTestModeStatus = false;
    private String mCurrentStatus = null;

    /**
     * These fields hold the last record decoded by onDiagCmdAntStatusGet. A failed read leaves
     * them unchanged.
     */
    private int mVer = 0;
    private int mAntNumber = 0;
    private int mAntSwitchPath = 0;
    private int mAntSigPath = 0;
    private int mAntOldConfig = 0;
    private int mAntNewConfig = 0;

    /**
     * Each is created by MtbParamSettingViewUtils.onNewItemView in onInitParamSettingCustView. A
     * null result aborts the whole view init.
     */
    private MtbParamSettingViewUtils mItem73971 = null;
    private MtbParamSettingViewUtils mItem73841 = null;
    private MtbParamSettingViewUtils mItemRxSelect = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        /* View init */
        onCommonInit(R.layout.mtb_tool_ant_txrx_mode);
    }

    @Override
    public void onHookReady() {
        log("onHookReady");

        // Every later diag and hydra call goes through mMtbHookAgent. On null the screen shows the
        // failure and never posts the init message, so mMainViewInit stays idle.
        mMtbHookAgent = OemHookAgent.getHook();
        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, getString(R.string.mtb_hook_ready_fail));
            return;
        }

        // View setup runs from the handler through onHandleMessage, not inside this callback.
        onSendMsg(EVENT_MAIN_VIEW_INIT);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver only logs the action and changes no state.
            if (intent == null) {
                log("mBroadcastReceiver, intent is null");
                return;
            }

            log("========================= BroadcastReceiver action: " + intent.getAction());
        }
    };

    /**
     * register broadcast
     */
    protected void onRegisterBroadcast() {
        log("onRegisterBroadcast");

        // Until onSetMainView sets VIEW_INIT_DONE, onResume registers nothing. onSetMainView then
        // calls this method itself as its last step, so the receiver is still registered once init
        // finishes.
        if (mMainViewInit == VIEW_INIT_IDLE) {
            log("Main view not finish, do nothing");
            return;
        }

        IntentFilter filter = new IntentFilter();

        // The flag is set right after registering, so onDeregisterBroadcast knows there is a
        // registration to undo.
        registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        mReceiverRegistered = true;
    }

    /**
     * deregister broadcast
     */
    protected void onDeregisterBroadcast() {
        log("onDeregisterBroadcast");

        // Uses the same init gate as registration, because before init finishes nothing can have
        // been registered.
        if (mMainViewInit == VIEW_INIT_IDLE) {
            log("Main view not finish, do nothing");
            return;
        }

        // After the first unregister the flag is cleared. So when onPause has already unregistered,
        // the call from onDestroy returns here instead of unregistering twice.
        if (!mReceiverRegistered) {
            log("mBroadcastReceiver is not registered, do nothing");
            return;
        }

        unregisterReceiver(mBroadcastReceiver);
        mReceiverRegistered = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Together with onPause, this keeps the receiver registered only while the screen is
        // resumed, once init has finished.
        onRegisterBroadcast();
    }

    @Override
    protected void onPause() {
        super.onPause();

        onDeregisterBroadcast();
    }

    @Override
    public void onHandleMessage(Message msg) {
        log("onHandleMessage msg id: " + msg.what);

        Bundle bundle = new Bundle();
        bundle = msg.getData();

        switch (msg.what) {
            case EVENT_MAIN_VIEW_INIT:
                log("EVENT_MAIN_VIEW_INIT");

                onSetMainView();
                break;

            // Only the update event is handled: it is the id the poll thread posts each cycle.
            case EVENT_POLL_UPDATE:
                log("EVENT_POLL_UPDATE");

                onDiagCmdAntStatusGet();
                break;

            default:
                log("invalid msg id: " + msg.what);
                break;
        }
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();

        // Polling is stopped and the reference cleared before the hydra data that the polls read
        // from is closed.
        stopPollUpdate(mPollUpdateThread);
        mPollUpdateThread = null;

        // Pairs with startHydraData in onInitAsdivStatusView. A failure is only shown in the
        // status view and teardown goes on.
        if (!ModemUtils.closeHydraData(mMtbHookAgent)) {
            onUpdateOptStatusView(true, "closeHydraData failed");
        }

        onDeregisterBroadcast();

        // The parameter items were set up through static calls on MtbParamSettingViewUtils, and
        // dispose is called on that class as the last teardown step.
        MtbParamSettingViewUtils.dispose();
    }

    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    /* set main view after all event is ready */
    public void onSetMainView() {
        log("onSetMainView");

        long blockClass = 0;

        /* show default view info */
        /* check permission class */
        blockClass = MtbApp.getMiServerPermissionClass();
        onUpdateOptStatusView(false, getString(R.string.mtb_mainview_default));

        if (blockClass <= -1L) {
            log("blew opt, will need to enough right to exe");

            onUpdateOptStatusView(true, getString(R.string.mtb_opt_permission));
            return;
        }

        // Reached only when blockClass is 0 or more, and the default status is shown again before
        // the slower init steps run.
        onUpdateOptStatusView(false, getString(R.string.mtb_mainview_default));

        // The order matters: the status view starts hydra data before the poll switch can be used.
        // Each helper posts its own failure message, so here the failure is only logged.
        if (!onInitAsdivStatusView()) {
            log("onInitAsdivStatusView fail");
            return;
        }

        if (!onInitParamSettingCustView()) {
            log("onInitParamSettingCustView fail");
            return;
        }

        // Set only after both init steps succeed, and this is what unlocks broadcast registration.
        mMainViewInit = VIEW_INIT_DONE;

        /* register broadcast */
        onRegisterBroadcast();
    }

    private boolean onInitParamSettingCustView() {
        log("onInitParamSettingCustView");

        List<Integer> itemValList;

        // Binds the utility to this screen's main layout, status views and hook. It must succeed
        // before any onNewItemView call.
        if (!MtbParamSettingViewUtils.onInit(this, mLayoutMain, mLayoutOptStatus, mTxtOptStatus,
                mMtbHookAgent, false ,false)) {
            log("MtbParamSettingViewUtils.onInit fail");

            onUpdateOptStatusView(true, "Common view info init failed");
            return false;
        }

        // The 73971 item gets an explicit value list of 10, 11, 12 and 13, while the 73841 and
        // rx_select items use the overload without one.
        itemValList = new ArrayList<>();
        itemValList.add(10);
        itemValList.add(11);
        itemValList.add(12);
        itemValList.add(13);
        mItem73971 = MtbParamSettingViewUtils.onNewItemView(
                73971, EFS_PATH_73971, true, itemValList);
        if (mItem73971 == null) {
            log("EFS_PATH_73971 fail");
            onUpdateOptStatusView(true, "EFS_PATH_73971 view info init failed");
            return false;
        }

        mItem73841 = MtbParamSettingViewUtils.onNewItemView(
                73841, EFS_PATH_73841, true);
        if (mItem73841 == null) {
            log("EFS_PATH_73841 fail");
            onUpdateOptStatusView(true, "EFS_PATH_73841 view info init failed");
            return false;
        }

        // The rx_select item is registered under id 20019 with its EFS path and the same true flag
        // as the other two.
        mItemRxSelect = MtbParamSettingViewUtils.onNewItemView(
                20019, EFS_PATH_RX_SELECT, true);
        if (mItemRxSelect == null) {
            log("EFS_PATH_RX_SELECT fail");
            onUpdateOptStatusView(true, "EFS_PATH_RX_SELECT view info init failed");
            return false;
        }

        /* Draw param view */
        MtbParamSettingViewUtils.onDrawDefaultView();

        return true;
    }

    /**
     * Diag cmd task
     */
    public void onDiagCmdAntStatusGet() {
        log("onDiagCmdAntStatusGet");

        // Reads one record of id 100 for SUB_0 from the hydra data started in
        // onInitAsdivStatusView.
        ByteBuffer byteBuffer =
                ModemUtils.getHydraData(mMtbHookAgent, SUB_0, MODEM_STATS_DATA_ID_2622_DIAG_EVENT_MCS_TRM_ASDIV);
        if (byteBuffer != null) {
            // Relative gets advance the position by 1, 1, 2, 2, 1 and 1, so the record takes 8
            // bytes. Each byte is sign-extended into an int, so a stored 0xFF is read as -1.
            mVer = byteBuffer.get();
            mAntNumber = byteBuffer.get();
            mAntSwitchPath = byteBuffer.getShort();
            mAntSigPath = byteBuffer.getShort();
            mAntOldConfig = byteBuffer.get();
            mAntNewConfig = byteBuffer.get();
        } else {
            // On failure the fields keep their last polled values, and the failure is reported.
            log("Fail to send AntStatusGet diag cmd!");
            onUpdateOptStatusView(true, "Fail to send AntStatusGet diag cmd!");
            return;
        }

        TextView textView2;
        // The view is looked up on every poll, and the text is built from the fields just decoded.
        textView2 = (TextView) findViewById(R.id.ant_status_show);
        textView2.setText("Ant number: " + mAntNumber +
                "\nAnt switch path: " + mAntSwitchPath +
                "\nAnt sig path: " + mAntSigPath +
                "\nAnt old config: " + mAntOldConfig +
                "\nAnt new config: " + mAntNewConfig);

        // A successful read replaces any earlier error text with the pass string.
        onUpdateOptStatusView(false, mContext.getResources().getString(R.string.mtb_diagsend_pass));
    }

    public void onAntStatusGetActionDo(){
        log("onAntStatusGetActionDo");

        // Each switch change flips polling: with no thread a new one is started, and with a
        // running thread it is stopped and cleared.
        if (mPollUpdateThread == null) {
            // The poll thread is told to post EVENT_POLL_UPDATE to mHandler, which onHandleMessage
            // routes to onDiagCmdAntStatusGet. It is given -255 as its count, marked endless, plus
            // -1 and 2000.
            mPollUpdateThread = newAndStartPollUpdate(mContext, mHandler, EVENT_POLL_UPDATE, -255 /* endless */,
                    -1, 2000);
        } else {
            stopPollUpdate(mPollUpdateThread);
            mPollUpdateThread = null;
        }
        // The switch is set from the thread reference. When it already matches, as after a normal
        // user toggle, CompoundButton does not call the listener again.
        @SuppressLint("UseSwitchCompatOrMaterialCode") Switch switch1 = (Switch) findViewById(R.id.ant_status_get);
        if (mPollUpdateThread == null)
            switch1.setChecked(false);
        else
            switch1.setChecked(true);
    }

    public void onDiagCmdAntStatusSet(int option) {
        log("onDiagCmdAntStatusSet, flag = " + option);

        // The four requests differ only in their last byte, and that byte equals the option value.
        // For example, spinner position 2 gives ANT_THROUGH and sends requestLifeThrough, which
        // ends in 0x02.
        byte[] requestLifeOn =
                new byte[]{
                        (byte) 0x4b,
                        (byte) 0x72,
                        (byte) 0xa6,
                        (byte) 0x00,
                        (byte) 0x00
                };

        byte[] requestLifeOff =
                new byte[]{
                        (byte) 0x4b,
                        (byte) 0x72,
                        (byte) 0xa6,
                        (byte) 0x00,
                        (byte) 0x01
                };

        byte[] requestLifeThrough =
                new byte[]{
                        (byte) 0x4b,
                        (byte) 0x72,
                        (byte) 0xa6,
                        (byte) 0x00,
                        (byte) 0x02
                };

        byte[] requestLifeSwap =
                new byte[]{
                        (byte) 0x4b,
                        (byte) 0x72,
                        (byte) 0xa6,
                        (byte) 0x00,
                        (byte) 0x03
                };

        byte[] request = null;
        switch(option) {
            case ASDIV_ENABLE:
                request = requestLifeOn;
                break;
            case ASDIV_DISABLE:
                request = requestLifeOff;
                break;
            case ANT_THROUGH:
                request = requestLifeThrough;
                break;
            case ANT_SWAP:
                request = requestLifeSwap;
                break;
            default:
                break;
        }

        // Sent synchronously through the hook. A null response is reported as a failure, and any
        // other response shows the pass string.
        ByteBuffer response = mMtbHookAgent.onHookDiagSendSync(request);

        if (response == null) {
            onUpdateOptStatusView(true, "Fail to send AntInfoGet diag cmd!");
            return;
        }

        onUpdateOptStatusView(false, mContext.getResources().getString(R.string.mtb_diagsend_pass));
    }

    private boolean onInitAsdivStatusView() {
        log("onInitAsdivStatusView");

        LinearLayout layoutSpace;

        // mLayoutMain is expected to be set up by onCommonInit in onCreate.
        if (mLayoutMain == null) {
            log("mLayoutMain is null");

            onUpdateOptStatusView(true, "View init failed");
            return false;
        }

        // Hydra data is started before the switch listener is attached, so any poll reads from a
        // started source. onDestroy closes it.
        if (!ModemUtils.startHydraData(mMtbHookAgent)) {
            onUpdateOptStatusView(true, "startHydraData failed");
            return false;
        }

        layoutSpace = (LinearLayout) findViewById(R.id.space_big);

        /* Diag test */
        @SuppressLint("UseSwitchCompatOrMaterialCode") Switch switch1 = (Switch) findViewById(R.id.ant_status_get);
        // The checked flag is ignored, because onAntStatusGetActionDo decides from
        // mPollUpdateThread alone.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton optionButton, boolean flag) {
                onAntStatusGetActionDo();
            }
        });

        // listlayout2 is made visible only after hydra data has started.
        LinearLayout layout2 = (LinearLayout) findViewById(R.id.listlayout2);
        layout2.setVisibility((View.VISIBLE));

        Spinner spinnerModemSSR = (Spinner) findViewById(R.id.ant_status_set);
        spinnerModemSSR.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The selected position becomes the diag option directly, so the spinner's entry order
            // must stay enable, disable, through, swap.
            public void onItemSelected(AdapterView parent, View view, int position, long id) {

                onDiagCmdAntStatusSet(position);
            }
            public void onNothingSelected(AdapterView parent) {
                log("mtb_tool_ant_info_set, onNothingSelected.");
            }
        });

        return true;
    }

    static void log(String s) {
        // Every message is logged under LOG_TAG with the MTB_ prefix.
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }
}
