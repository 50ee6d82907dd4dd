/*
 * Screen of modem and RIL test actions that is built once the OEM hook agent exists. onHookReady
 * fetches the agent, and onSetMainView then checks the permission class, wires the buttons and
 * three spinners to the small listener classes, reveals the switch rows and registers a broadcast
 * receiver. Each spinner listener stores its position in mSmartTestPos1..3, and the matching
 * button's onTest1..3 maps that position to a hook request and shows pass or fail. The write-EFS
 * button starts or stops two poll threads whose callbacks write a large EFS file for sub 0 and sub
 * 1, with view changes sent as handler messages.
 */
package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbNetworkServerMgrCheck;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;

import java.nio.ByteBuffer;

public class MtbSmartTestConfigExtendActivity extends MtbBaseActivity {
    private static final String LOG_TAG = "MtbSmartTestConfigExtendActivity";
    private static final String PROP_SMART_TEST = "persist.vendor.radio.smart_test";

    private static final String PROP_SMART_TEST_START = "1";
    private static final String PROP_SMART_TEST_STOP = "0";

    private static final String COLOR_BG_TEST_VALUE = "";
    private static final String COLOR_BG_DEFAULT_VALUE = "";

    /**
     * Message ids: 7 arrives as the 22MIMO error indication registered in onTest1, and 13 to 15
     * are sent by the poll-thread callbacks; ids with no case in onHandleMessage fall to its
     * default branch.
     */
    private static final int EVENT_MODEM_DUMP = 5;
    private static final int EVENT_IMS_STATE_OPT = 6;
    private static final int EVENT_REG_NR5G_22MIMO_ERROR_IND = 7;

    private static final int EVENT_POLL_UPDATE_VIEW_STOP0 = 13;
    private static final int EVENT_POLL_UPDATE_VIEW_STOP1 = 14;
    private static final int EVENT_POLL_UPDATE_VIEW_START = 15;
    private static final int EVENT_UPDATE_OPT_STATUS_VIEW = 16;
    /**
     * These are the only sub values that onWriteBigEfsTest accepts and onPollUpdateStopView
     * recognises.
     */
    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;

    private static final String INTENT_OEM_HOOK_CALLBACK_TIMER =
            "qualcomm.intent.action.ACTION_OEM_HOOK_CALLBACK_TIMER";

    private int mSmartTestPos = 0;
    /**
     * Spinner positions are written by the SmartTest*SelectedListener classes, hence package
     * access, and read by onTest1..3 when the matching button is pressed.
     */
    int mSmartTestPos1 = 0;
    int mSmartTestPos2 = 0;
    int mSmartTestPos3 = 0;

    private boolean mOptSwitchState = false;

    /**
     * Set by onTestForWritingEfsTest. The poll callbacks compare the thread they receive against
     * these references to pick the sub, and null means that sub has no running thread.
     */
    private PollUpdateThread mPollUpdateThreadSub0 = null;
    private PollUpdateThread mPollUpdateThreadSub1 = null;

    /**
     * The index of each label is the position onTest1 switches on, so inserting or reordering
     * entries changes which request a label triggers.
     */
    private String[] strSpnArryTest1 = {
            "nasRejectTestSub0",
            "nasRejectTestSub1",
            "modem_stats_big_data_test_sub0",
            "modem_stats_big_data_test_sub1",
            "clearLteRrcStateDataSub0",
            "clearLteRrcStateDataSub1",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "rlfWeakSignalSub0",
            "rlfWeakSignalSub1",
            "rlfTestSub0",
            "rlfTestSub1",
            "rachFailTestSub0",
            "rachFailTestSub1",
    };

    /**
     * onTest2 maps positions 0 to 7, in this order, to closeEvs, openEvs, modemTest(9) and
     * rildTest(0) to rildTest(4).
     */
    private String[] strSpnArryTest2 = {
            "closeEvs",
            "",
            "q_test",
            "rild_mi_qmi_reinit",
            "mbn_selfreparing",
            "mbn_update_state_print",
            "mbn_selfreparing_state",
            "qcril_version_print",
    };

    /**
     * In onTest3, positions 0 to 2 run modemTest(0..2), position 3 runs the scene-recognition
     * sequence, and positions 4 to 6 run the modem stats and indication-resource calls on the hook
     * agent.
     */
    private String[] strSpnArryTest3 = {
            "hydra_log_init_log_mask",
            "hydra_log_info_show",
            "modem_stats_debug_show",
            "modemSceneRecognitionCfgTest",
            "startModemStats",
            "closeModemStats",
            "clearIndResource",
    };


    /**
     * Registered only at the end of a successful onSetMainView. mReceiverRegistered records that,
     * so onDestroy unregisters only a receiver that was registered.
     */
    private BroadcastReceiver mBroadcastReceiver = new SmartTestReceiver(this);
    private boolean mReceiverRegistered = false;

    @Override
    public void onHandleMessage(Message msg) {
        log("" + "onHandleMessage msg id: " + msg.what);
        Bundle bundle = new Bundle();
        bundle = msg.getData();
        // Only the 22MIMO indication case reads ar; its result holds the raw indication bytes.
        AsyncResult ar = (AsyncResult) msg.obj;

        switch (msg.what) {
            case EVENT_REG_NR5G_22MIMO_ERROR_IND:
                log("");
                // The indication payload is read in order: one byte of version, then a four-byte
                // sub. Both are shown in the status view.
                ByteBuffer byteBuf = ModemUtils.getBuffer((byte[]) (ar.result));
                onUpdateOptStatusView(false, "22MIMO error Happen" + ", version = "
                        + byteBuf.get() + ", sub = " + byteBuf.getInt());
                break;
            // Stop events carry the sub in the id itself: 13 is sub 0 and 14 is sub 1.
            case EVENT_POLL_UPDATE_VIEW_STOP0:
                log("" + "EVENT_POLL_UPDATE_VIEW_STOP0");
                onPollUpdateStopView(0);
                break;
            case EVENT_POLL_UPDATE_VIEW_STOP1:
                log("" + "EVENT_POLL_UPDATE_VIEW_STOP1");
                onPollUpdateStopView(1);
                break;
            case EVENT_POLL_UPDATE_VIEW_START:
                log("" + "EVENT_POLL_UPDATE_VIEW_START");
                onPollUpdateStartView();
                break;
            default:
                log("" + "invalid msg id: " + msg.what);
                break;
        }
    }

    public void onSetMainView() {
        log("" + "onSetMainView");
        // A permission class of -1 or less stops setup before any listener is wired or the
        // receiver is registered, and leaves only the deny status.
        long miClass = MtbApp.getMiServerPermissionClass();

        onUpdateOptStatusView(false, getString(R.string.server_state_ready));

        if (miClass <= -1) {
            log("" + "blew opt, will need to enough right to exe");
            onUpdateOptStatusView(true,
                    getString(R.string.server_status_permission_deny));
            return;
        }

        MtbUtils.onInitRildHookPrintSwitchView();
        MtbUtils.onInitHookTempPrintSwitchView();
        MtbUtils.onInitRildPropPrintSwitchView();
        MtbUtils.onInitRildBcPrintSwitchView();
        onInitOfflineLogPowerOnSwitchView();
        MtbUtils.onInitImeiProtectSwitchView();
        MtbUtils.onInitAntPosFixSwitchView();
        MtbUtils.onInitWenKongSwitchView();
        MtbUtils.onInitCheckUrlPrintSwitchView();
        MtbUtils.onInitMtbPowerOnStartSwitchView();

        Button btnDemo = (Button) findViewById(R.id.btn_demo_test);
        btnDemo.setOnClickListener(new DemoButtonListener(this));

        Button btnDoTest = (Button) findViewById(R.id.btn_do_test);
        btnDoTest.setOnClickListener(new DoTestListener(this));

        Button nv_tool = (Button) findViewById(R.id.btn_nv_tool);
        nv_tool.setOnClickListener(new NvToolListener(this));

        Button hydra_tool = (Button) findViewById(R.id.btn_hydra_tool);
        hydra_tool.setOnClickListener(new HydraToolListener(this));

        // Each smart-test pair is a button that runs onTestN with the position last stored by its
        // spinner's listener.
        Button btnTest1 = (Button) findViewById(R.id.btn_smart_test1);
        btnTest1.setOnClickListener(new Test1Listener(this));

        Spinner spn1Test = (Spinner) findViewById(R.id.spn_smart_test1);
        ArrayAdapter<String> adapter1Test = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, strSpnArryTest1);
        spn1Test.setAdapter(adapter1Test);
        spn1Test.setOnItemSelectedListener(new SmartTest1SelectedListener(this));

        Button btnTest2 = (Button) findViewById(R.id.btn_smart_test2);
        btnTest2.setOnClickListener(new Test2Listener(this));

        Spinner spn2Test = (Spinner) findViewById(R.id.spn_smart_test2);
        ArrayAdapter<String> adapter2Test = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, strSpnArryTest2);
        spn2Test.setAdapter(adapter2Test);
        spn2Test.setOnItemSelectedListener(new SmartTest2SelectedListener(this));

        Button btnTest3 = (Button) findViewById(R.id.btn_smart_test3);
        btnTest3.setOnClickListener(new Test3Listener(this));

        Spinner spn3Test = (Spinner) findViewById(R.id.spn_smart_test3);
        ArrayAdapter<String> adapter3Test = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, strSpnArryTest3);
        spn3Test.setAdapter(adapter3Test);
        spn3Test.setOnItemSelectedListener(new SmartTest3SelectedListener(this));

        Button btnWriteEfsTest = (Button) findViewById(R.id.btn_write_efs_test);
        btnWriteEfsTest.setOnClickListener(new WriteEfsTestListener(this));

        // This runs only after every view above is wired. The receiver is registered last and only
        // on this successful path, which is what mReceiverRegistered reflects.
        onSetMainViewDone();
        onRegisterReceiver();
    }

    /**
     * Reveals the switch rows, marks view init done through setViewInitDone, then replaces the
     * ready status with idle.
     */
    public void onSetMainViewDone() {
        log("" + "onSetMainViewDone");

        LinearLayout rilhook = (LinearLayout) findViewById(R.id.rilhook_switch);
        rilhook.setVisibility(View.VISIBLE);

        LinearLayout mtbPower = (LinearLayout) findViewById(R.id.mtb_power_switch);
        mtbPower.setVisibility(View.VISIBLE);

        LinearLayout temp = (LinearLayout) findViewById(R.id.temp_switch);
        temp.setVisibility(View.VISIBLE);

        LinearLayout rild = (LinearLayout) findViewById(R.id.rild_switch);
        rild.setVisibility(View.VISIBLE);

        View checkUrl = (View) findViewById(R.id.check_url_switch);
        checkUrl.setVisibility(View.VISIBLE);

        LinearLayout bc = (LinearLayout) findViewById(R.id.bc_switch);
        bc.setVisibility(View.VISIBLE);

        View imeiProtect = (View) findViewById(R.id.imei_protect_switch);
        imeiProtect.setVisibility(View.VISIBLE);

        LinearLayout symmBc = (LinearLayout) findViewById(R.id.symm_bc_switch);
        symmBc.setVisibility(View.VISIBLE);

        LinearLayout symmLock = (LinearLayout) findViewById(R.id.symm_lock_switch);
        symmLock.setVisibility(View.VISIBLE);

        LinearLayout pwvc = (LinearLayout) findViewById(R.id.pwvc_psst_switch);
        pwvc.setVisibility(View.VISIBLE);

        View extraSwitch = (View) findViewById(2131100152);
        extraSwitch.setVisibility(View.VISIBLE);

        LinearLayout div = (LinearLayout) findViewById(R.id.ant_div_switch);
        div.setVisibility(View.VISIBLE);

        LinearLayout extraLayout = (LinearLayout) findViewById(2131099841);
        extraLayout.setVisibility(View.VISIBLE);

        setViewInitDone();
        onUpdateOptStatusView(false, getString(R.string.server_state_idle));
    }

    /**
     * Opens the hook common demo screen in a new task; DemoButtonListener reaches it.
     */
    final void onHookDemo() {
        log("" + "onHookDemo");
        Intent newIntent = new Intent(Intent.ACTION_MAIN);
        newIntent.setClass(MtbSmartTestConfigExtendActivity.this,
                MtbHookCommonDemoActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(newIntent);
    }

    /**
     * Binds the offline-log power-on switch row to its persist property through the shared
     * MtbUtils helper, like the other switch rows set up in onSetMainView.
     */
    private static void onInitOfflineLogPowerOnSwitchView() {
        log("" + "onInitOfflineLogPowerOnSwitchView");
        MtbUtils.onInitPropSwitchView(R.id.offline_log_power_on_switch,
                "persist.vendor.radio.offline_log_power_on", "1", "0", "0", 3, false);
    }

    /**
     * Opens the NV/EFS tool only when MtbNetworkServerMgrCheck.checkClass accepts the current
     * permission class for 4. Otherwise it shows an error status and stays on this screen.
     */
    final void onStartMtbNvEfsConfigActivity() {
        log("" + MtbNvEfsConfigActivity.class);

        if (MtbNetworkServerMgrCheck.checkClass(
                MtbApp.getMiServerPermissionClass(), 4) != true) {
            onUpdateOptStatusView(true, getString(2131296744));
            return;
        } else {
            startActivity(new Intent(MtbSmartTestConfigExtendActivity.this,
                    MtbNvEfsConfigActivity.class));
        }
    }

    /**
     * Same gate as the NV/EFS tool, but the class is checked against 0x40000 before
     * MtbHydraConfigActivity is started.
     */
    final void onStartMtbHydraConfigActivity() {
        log("onStartMtbHydraConfigActivity");

        if (MtbNetworkServerMgrCheck.checkClass(
                MtbApp.getMiServerPermissionClass(), 0x40000) != true) {
            onUpdateOptStatusView(true, getString(2131296744));
            return;
        } else {
            startActivity(new Intent(MtbSmartTestConfigExtendActivity.this,
                    MtbHydraConfigActivity.class));
        }
    }

    /**
     * Sends hook command 73, sub-command 4, with a fixed parameter; this is the request modemTest
     * builds with a test type. The reply is read in order: a status int, where non-zero is shown
     * as a failure with its code, then two ints, then versionLen bytes shown as decimals.
     */
    final void onDoTest() {
        log("");
        int cmd = 73;
        int subCmd = 4;
        int inputParm = 123456789;

        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(cmd, subCmd, inputParm);
        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, getString(R.string.exe_result_no_result));
        } else {
            int iRet = byteBuf.getInt();
            log("" + iRet);
            if (iRet != 0) {
                log("" + "Error happen!");
                onUpdateOptStatusView(true, getString(R.string.status_fail)
                        + "(" + iRet + ")");
            } else {
                int notchMinTemps = byteBuf.getInt();
                int versionLen = byteBuf.getInt();
                log("" + notchMinTemps + "" + versionLen);
                String statusMsg = "";

                // With versionLen 3 and bytes 1, 2, 3 the text becomes (123). Bytes are signed, so
                // 200 shows as -56, and versionLen 0 adds nothing, not even the parentheses.
                for (int i = 0; i < versionLen; i++) {
                    if (i == 0) {
                        statusMsg += "(";
                    }

                    statusMsg += (byteBuf.get());
                }

                if (versionLen > 0) {
                    statusMsg += ")";
                }

                onUpdateOptStatusView(false, getString(R.string.exe_result_result)
                        + statusMsg);
            }
        }
    }

    /**
     * Maps mSmartTestPos1 to a request. Positions 0 to 3 run modemTest(5..8), 4 and 5 clear LTE
     * RRC data for sub 0 and 1, and 6 to 9 run modemTest(10..13). Positions 10 and 11 register the
     * 22MIMO error indication for sub 0 or 1, 12 deregisters it, and 13 to 18 run
     * modemTest(14..19); for example, position 15 sends modemTest(16). Any other position leaves
     * bret false and is shown as a failure.
     */
    final void onTest1() {
        boolean bret = false;

        log("" + "onTest1, mSmartTestPos1 = " + mSmartTestPos1);
        if (mSmartTestPos1 == 0) {
            bret = modemTest(5);
        } else if (1 == mSmartTestPos1) {
            bret = modemTest(6);
        } else if (2 == mSmartTestPos1) {
            bret = modemTest(7);
        } else if (3 == mSmartTestPos1) {
            bret = modemTest(8);
        } else if (4 == mSmartTestPos1) {
            bret = clearLteRrcStateData(0);
        } else if (5 == mSmartTestPos1) {
            bret = clearLteRrcStateData(1);
        } else if (6 == mSmartTestPos1) {
            bret = modemTest(10);
        } else if (7 == mSmartTestPos1) {
            bret = modemTest(11);
        } else if (8 == mSmartTestPos1) {
            bret = modemTest(12);
        } else if (9 == mSmartTestPos1) {
            bret = modemTest(13);
        } else if (10 == mSmartTestPos1) {
            // Indications are delivered to mHandler as EVENT_REG_NR5G_22MIMO_ERROR_IND and decoded
            // in onHandleMessage; bret reports only the registration call.
            bret = mMtbHookAgent.regNr5g22MimoError(0, mHandler,
                    EVENT_REG_NR5G_22MIMO_ERROR_IND, null);
        } else if (11 == mSmartTestPos1) {
            bret = mMtbHookAgent.regNr5g22MimoError(1, mHandler,
                    EVENT_REG_NR5G_22MIMO_ERROR_IND, null);
        } else if (12 == mSmartTestPos1) {
            bret = mMtbHookAgent.deregNr5g22MimoError();
        } else if (13 == mSmartTestPos1) {
            bret = modemTest(14);
        } else if (14 == mSmartTestPos1) {
            bret = modemTest(15);
        } else if (15 == mSmartTestPos1) {
            bret = modemTest(16);
        } else if (16 == mSmartTestPos1) {
            bret = modemTest(17);
        } else if (17 == mSmartTestPos1) {
            bret = modemTest(18);
        } else if (18 == mSmartTestPos1) {
            bret = modemTest(19);
        } else {
            log("" + "onTest1 do nothing");
        }

        // Success shows only the generic result label; no reply data is displayed here.
        if (bret) {
            onUpdateOptStatusView(false, getString(R.string.exe_result_result));
        } else {
            onUpdateOptStatusView(true, getString(R.string.status_fail));
        }
    }

    /**
     * Follows the same dispatch and status pattern as onTest1 for the second spinner; the position
     * order is listed at strSpnArryTest2.
     */
    final void onTest2() {
        boolean bret = false;

        log("" + "onTest2, mSmartTestPos2 = " + mSmartTestPos2);
        if (mSmartTestPos2 == 0) {
            bret = closeEvs();
        } else if (1 == mSmartTestPos2) {
            bret = openEvs();
        } else if (2 == mSmartTestPos2) {
            bret = modemTest(9);
        } else if (3 == mSmartTestPos2) {
            bret = rildTest(0);
        } else if (4 == mSmartTestPos2) {
            bret = rildTest(1);
        } else if (5 == mSmartTestPos2) {
            bret = rildTest(2);
        } else if (6 == mSmartTestPos2) {
            bret = rildTest(3);
        } else if (7 == mSmartTestPos2) {
            bret = rildTest(4);
        } else {
            log("" + "onTest2 do nothing");
        }

        if (bret) {
            onUpdateOptStatusView(false, getString(R.string.exe_result_result));
        } else {
            onUpdateOptStatusView(true, getString(R.string.status_fail));
        }
    }

    /**
     * Follows the same dispatch and status pattern as onTest1 for the third spinner; the position
     * order is listed at strSpnArryTest3.
     */
    final void onTest3() {
        boolean bret = false;

        log("" + "onTest3, mSmartTestPos3 = " + mSmartTestPos3);
        if (mSmartTestPos3 == 0) {
            bret = modemTest(0);
        } else if (1 == mSmartTestPos3) {
            bret = modemTest(1);
        } else if (2 == mSmartTestPos3) {
            bret = modemTest(2);
        } else if (3 == mSmartTestPos3) {
            bret = modemSceneRecognitionCfgTest();
        } else if (4 == mSmartTestPos3) {
            // Start and close pass the same caller tag.
            bret = mMtbHookAgent.startModemStats("SmartTest");
        } else if (5 == mSmartTestPos3) {
            bret = mMtbHookAgent.closeModemStats("SmartTest");
        } else if (6 == mSmartTestPos3) {
            bret = mMtbHookAgent.clearIndResource();
        } else {
            log("" + "onTest3 do nothing");
        }

        if (bret) {
            onUpdateOptStatusView(false, getString(R.string.exe_result_result));
        } else {
            onUpdateOptStatusView(true, getString(R.string.status_fail));
        }
    }

    /**
     * Returns the hook's result unchanged and logs a failure; unlike openEvs, it leaves the status
     * view to onTest1.
     */
    private boolean clearLteRrcStateData(int sub) {
        boolean bret = false;

        bret = mMtbHookAgent.clearLteRrcStateData(sub);
        log("" + "clearLteRrcStateData, ret = " + bret);
        if (!bret) {
            log("" + "Error happen!");
            return false;
        }

        return true;
    }

    /**
     * On failure this shows the fail status itself before returning false. On success it logs the
     * state read back from evsIsOpen.
     */
    private boolean openEvs() {
        boolean bret = false;

        bret = mMtbHookAgent.openEvs();
        log("" + bret);
        if (!bret) {
            log("" + "Error happen!");
            onUpdateOptStatusView(true,
                    MtbBaseActivity.mContext.getResources().getString(R.string.status_fail));
            return false;
        }

        log("" + mMtbHookAgent.evsIsOpen());

        return true;
    }

    /**
     * Mirror of openEvs for turning EVS off, with the same failure status and read-back log.
     */
    private boolean closeEvs() {
        boolean bret = false;

        bret = mMtbHookAgent.closeEvs();
        log("" + bret);
        if (!bret) {
            log("" + "Error happen!");
            onUpdateOptStatusView(true,
                    MtbBaseActivity.mContext.getResources().getString(R.string.status_fail));
            return false;
        }

        log("" + mMtbHookAgent.evsIsOpen());

        return true;
    }

    /**
     * Shared request for test types: command 73, sub-command 4, with the type as the parameter. It
     * succeeds only when a reply exists and its first int is 0. The next two ints are read only
     * for logging, so a zero-status reply shorter than 12 bytes throws BufferUnderflowException.
     */
    private boolean modemTest(int inputParm) {
        log("modemTest, type = " + inputParm);

        int cmd = 73;
        int subCmd = 4;
        ByteBuffer byteBuf;

        byteBuf = mMtbHookAgent.onHookCommonMsgSync(cmd, subCmd, inputParm);
        if (byteBuf == null) {
            log("byteBuf is null");
            return false;
        }

        int iRet = byteBuf.getInt();
        log("" + iRet);
        if (iRet != 0) {
            log("" + "Error happen!");
            return false;
        } else {
            int notchMinTemps = byteBuf.getInt();
            int versionLen = byteBuf.getInt();
            log("" + notchMinTemps + "" + versionLen);
        }

        return true;
    }

    /**
     * Command 104, with the test type as the sub-command and no parameter; only the leading status
     * int is checked.
     */
    private boolean rildTest(int inputParm) {
        log("rildTest, type = " + inputParm);

        int cmd = 104;
        int subCmd = inputParm;
        ByteBuffer byteBuf;

        byteBuf = mMtbHookAgent.onHookCommonMsgSync(cmd, subCmd);
        if (byteBuf == null) {
            log("byteBuf is null");
            return false;
        }

        int iRet = byteBuf.getInt();
        log("" + iRet);
        if (iRet != 0) {
            log("" + "Error happen!");
            return false;
        }

        return true;
    }

    /**
     * Runs get, set to 1, start, then get again. It stops at the first step that fails, so later
     * steps are not sent, and the second get logs the configuration after set and start.
     */
    private boolean modemSceneRecognitionCfgTest() {
        log("modemSceneRecognitionCfgTest");

        if (!modemSceneRecognitionCfgGet()) {
            return false;
        }

        if (!modemSceneRecognitionCfgSet()) {
            return false;
        }

        if (!modemSceneRecognitionStart()) {
            return false;
        }

        if (!modemSceneRecognitionCfgGet()) {
            return false;
        }

        return true;
    }

    /**
     * Each scene-recognition request is the buffer from ModemUtils.getBuffer(10) with the command
     * int first. array() sends its whole backing array, not just the ints that were put. For this
     * get, the reply's int after the status is the current configuration.
     */
    private boolean modemSceneRecognitionCfgGet() {
        log("modemSceneRecognitionCfgGet");

        final int V1_0_CMD_GET = 0x3;

        ByteBuffer byteBuf = null;

        byteBuf = ModemUtils.getBuffer(10);
        byteBuf.putInt(V1_0_CMD_GET);

        byteBuf = mMtbHookAgent.onHookModemSceneRecognitionReqSync(byteBuf.array());
        if (byteBuf == null) {
            log("byteBuf is null");
            return false;
        }

        int iRet = byteBuf.getInt();
        log("" + iRet);
        if (iRet != 0) {
            log("" + "Error happen!");
            return false;
        } else {
            int cfg = byteBuf.getInt();
            log("cfg = " + cfg);
        }

        return true;
    }

    /**
     * Sends the configure command followed by the value 1; only the reply status is checked.
     */
    private boolean modemSceneRecognitionCfgSet() {
        log("modemSceneRecognitionCfgSet");

        final int V1_0_CMD_CFG = 0x2;

        ByteBuffer byteBuf = null;

        byteBuf = ModemUtils.getBuffer(10);
        byteBuf.putInt(V1_0_CMD_CFG);
        byteBuf.putInt(1);

        byteBuf = mMtbHookAgent.onHookModemSceneRecognitionReqSync(byteBuf.array());
        if (byteBuf == null) {
            log("byteBuf is null");
            return false;
        }

        int iRet = byteBuf.getInt();
        log("" + iRet);
        if (iRet != 0) {
            log("" + "Error happen!");
            return false;
        }

        return true;
    }

    /**
     * Sends the start command with no further fields; only the reply status is checked.
     */
    private boolean modemSceneRecognitionStart() {
        log("modemSceneRecognitionStart");

        final int V1_0_CMD_START = 0x0;

        ByteBuffer byteBuf = null;

        byteBuf = ModemUtils.getBuffer(10);
        byteBuf.putInt(V1_0_CMD_START);

        byteBuf = mMtbHookAgent.onHookModemSceneRecognitionReqSync(byteBuf.array());
        if (byteBuf == null) {
            log("byteBuf is null");
            return false;
        }

        int iRet = byteBuf.getInt();
        log("" + iRet);
        if (iRet != 0) {
            log("" + "Error happen!");
            return false;
        }

        return true;
    }

    /**
     * Sends one diag request synchronously and treats a null reply as failure; the status view
     * shows progress before the send and after it.
     */
    public void onTestDiagCmdSend() {
        log("onTestDiagCmdSend");

        byte[] uintData = {};

        onUpdateOptStatusView(false, "onTestDiagCmdSend doing ...");

        if (mMtbHookAgent.onHookDiagSendSync(uintData) == null) {
            onUpdateOptStatusView(true, "Fail to send asdiv_disable diag cmd!");
            return;
        }

        onUpdateOptStatusView(false, "onTestDiagCmdSend Done");
    }

    /**
     * Sends two diag requests 200 ms apart. If the first returns null, the second is never sent.
     */
    public void onTestDiagCmdSend1() {
        log("onTestDiagCmdSend1");

        byte[] uintData = {};
        byte[] uintData2 = {};

        onUpdateOptStatusView(false, "onTestDiagCmdSend1 doing ...");

        if (mMtbHookAgent.onHookDiagSendSync(uintData) == null) {
            onUpdateOptStatusView(true, "Fail to send asdiv_disable diag cmd!");
            return;
        }

        ModemUtils.sleep(200);

        if (mMtbHookAgent.onHookDiagSendSync(uintData2) == null) {
            onUpdateOptStatusView(true, "Fail to send lock_ant_through diag cmd!");
            return;
        }


        onUpdateOptStatusView(false, "onTestDiagCmdSend1 Done");
    }

    /**
     * Command 15, sub-command 0. On a zero status it reads three more ints for logging and shows
     * the result label. A non-zero status returns after logging and leaves the status view
     * unchanged.
     */
    private void onTestFactoryMacro() {
        log("onTestFactoryMacro");

        int cmd = 15;
        int subCmd = 0;
        ByteBuffer byteBuf = null;
        byteBuf = mMtbHookAgent.onHookCommonMsgSync(cmd, subCmd);
        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to exe onTest1!");
            return;
        } else {
            int iRet = byteBuf.getInt();

            log("" + iRet);
            if (iRet != 0) {
                log("" + "Error happen!");
                return;
            }

            int notchMinTemps = byteBuf.getInt();
            int versionLen = byteBuf.getInt();
            log("" + notchMinTemps + "" + versionLen);

            notchMinTemps = byteBuf.getInt();
            log("" + notchMinTemps);

            onUpdateOptStatusView(false,
                    MtbBaseActivity.mContext.getResources().getString(R.string.exe_result_result));
        }
    }

    /**
     * Builds and writes one large EFS file for the given sub and is called from onPollUpdateDo for
     * the matching thread. It returns quietly when the hook agent is null or sub is not 0 or 1.
     * Any exception is logged and never propagates to the caller.
     */
    private void onWriteBigEfsTest(int sub) {
        log("onWriteBigEfsTest, sub = " + sub);

        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }

        if ((sub != SUB_0) && (SUB_1 != sub)) {
            log("sub is invalid");
            return;
        }

        try {
            final String path = "/nv/item_files/modem/xiaomi/big_efs_test_file.txt";
            final byte[] one = path.getBytes();

            int sizeOne = one.length;

            // Sub 0 uses a 65536-byte array. Sub 1 waits 200 ms first and uses a 59-byte array.
            int maxSize = 65536;

            if (SUB_1 == sub) {
                ModemUtils.sleep(200);

                maxSize = 60 - 1;
            }

            byte[] efsData = new byte[maxSize];
            ByteBuffer buff = ModemUtils.getBuffer(efsData);

            int byteSizePack = 0;

            log("onWriteBigEfsTest pk start, sub = " + sub);
            // Packs whole copies of the path bytes while one more copy stays strictly below
            // maxSize. The path is 49 bytes, so sub 1 (59) takes one copy, 49 bytes, and sub 0
            // (65536) takes 1337 copies, 65513 bytes. byteSizePack counts only what was packed;
            // efsData is passed at its full maxSize length.
            while (true) {
                if ((byteSizePack + sizeOne) < maxSize) {
                    buff.put(one);
                    byteSizePack += sizeOne;
                } else {
                    break;
                }
            }

            log("Start to write efs for SUB" + sub + ", size_one = " + sizeOne
                    + ", byte_byte_size_pk = " + byteSizePack);

            // A failed write is reported through notifyUpdateOptStatusView, with the sub named in
            // the text.
            if (mMtbHookAgent.onHookEfsWriteSyncEx(sub, path, efsData, sub) != true) {
                log("can not write efs for SUB" + sub);
                if (sub == 0) {
                    notifyUpdateOptStatusView(true, "Error Happen during writing the efs of sub0");
                } else {
                    notifyUpdateOptStatusView(true, "Error Happen during writing the efs of sub1");
                }
                return;
            }

            log("Success to write efs for SUB" + sub + ", byte_size_pk = " + byteSizePack);

        } catch (Exception e) {
            log("Happen Exception, Exception info: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Only the sub 0 thread's start sends EVENT_POLL_UPDATE_VIEW_START, so the start view update
     * runs once per pair rather than once per thread.
     */
    @Override
    public void onPollUpdateStart(PollUpdateThread obj) {
        log("" + "onPollUpdateStart, obj = " + obj + ", mPollUpdateThreadSub0 = "
                + mPollUpdateThreadSub0);

        if (mPollUpdateThreadSub0 != null && obj == mPollUpdateThreadSub0) {
            onSendMsg(EVENT_POLL_UPDATE_VIEW_START);
        }
    }

    /**
     * Identifies the calling thread by reference and writes the EFS file for its sub. A thread no
     * longer held in either field, for example after a stop cleared them, does nothing.
     */
    @Override
    public void onPollUpdateDo(PollUpdateThread obj) {
        log("" + "onPollUpdateDo, obj = " + obj);
        if (mPollUpdateThreadSub0 == obj) {
            log("" + "mPollUpdateThreadSub0");
            onWriteBigEfsTest(0);
        } else if (mPollUpdateThreadSub1 == obj) {
            log("" + "mPollUpdateThreadSub1");
            onWriteBigEfsTest(1);
        } else {
            log("" + "do nothing");
        }
    }

    /**
     * Sends the per-sub stop event, so onPollUpdateStopView runs from onHandleMessage. A non-null
     * thread that matches neither field, such as one whose field onTestForWritingEfsTest has
     * already cleared, gets the error status.
     */
    @Override
    public void onPollUpdateStop(PollUpdateThread obj) {
        log("" + "onPollUpdateStop, obj = " + obj + ", mPollUpdateThreadSub0 = "
                + mPollUpdateThreadSub0 + ", mPollUpdateThreadSub1 = " + mPollUpdateThreadSub1);

        if (obj == mPollUpdateThreadSub0) {
            onSendMsg(EVENT_POLL_UPDATE_VIEW_STOP0);
        } else if (obj == mPollUpdateThreadSub1) {
            onSendMsg(EVENT_POLL_UPDATE_VIEW_STOP1);
        } else {
            onUpdateOptStatusView(true, "PollUpdateStopView obj error");
        }
    }

    /**
     * Clears the stopped sub's thread field and restores the button label only once both fields
     * are null. For example, if sub 0 stops first, the label keeps its stop text until sub 1 also
     * stops.
     */
    public void onPollUpdateStopView(int sub) {
        log("" + "onPollUpdateStopView, sub = " + sub);

        Button btn1Test = (Button) findViewById(R.id.btn_write_efs_test);

        if (sub == SUB_0) {
            mPollUpdateThreadSub0 = null;
            if (mPollUpdateThreadSub1 == null) {
                btn1Test.setText(MtbBaseActivity.mContext.getResources().getString(
                        R.string.button_write_efs_test));
            }
        } else if (SUB_1 == sub) {
            mPollUpdateThreadSub1 = null;
            if (mPollUpdateThreadSub0 == null) {
                btn1Test.setText(MtbBaseActivity.mContext.getResources().getString(
                        R.string.button_write_efs_test));
            }
        } else {
            onUpdateOptStatusView(true, "PollUpdateStopView sub error");
        }
    }

    /**
     * Runs for EVENT_POLL_UPDATE_VIEW_START and only logs.
     */
    public void onPollUpdateStartView() {
        log("" + "onPollUpdateStartView");
    }

    /**
     * Toggles the two EFS write poll threads. Both edit fields must hold a positive number,
     * otherwise it shows an error and changes nothing. The sub 0 field alone decides: null starts
     * one thread per sub with the same interval and cycle count, and anything else stops and
     * clears both at once.
     */
    final void onTestForWritingEfsTest() {
        log("" + "onTestForWritingEfsTest");

        int viewId = R.id.edit_write_efs_test_timer;
        EditText editText = (EditText) findViewById(viewId);
        int timerInterval = MtbBaseActivity.getNumberFromEditText(editText);
        if (timerInterval <= 0) {
            onUpdateOptStatusView(true, "The time interval is invalid");
            return;
        }

        viewId = R.id.edit_write_efs_test_cycles;
        editText = (EditText) findViewById(viewId);
        int cyclelngTimer = MtbBaseActivity.getNumberFromEditText(editText);
        if (cyclelngTimer <= 0) {
            onUpdateOptStatusView(true, "The cycle count is invalid");
            return;
        }

        // The write-EFS button is read as a TextView only to set its label to the start or stop
        // text.
        TextView tv1Test = (TextView) findViewById(R.id.btn_write_efs_test);

        if (mPollUpdateThreadSub0 == null) {
            mPollUpdateThreadSub0 = newAndStartPollUpdate(this, timerInterval, cyclelngTimer);
            mPollUpdateThreadSub1 = newAndStartPollUpdate(this, timerInterval, cyclelngTimer);
            tv1Test.setText(MtbBaseActivity.mContext.getResources().getString(
                    R.string.button_write_efs_test_stop));
        } else {
            stopPollUpdate(mPollUpdateThreadSub0);
            stopPollUpdate(mPollUpdateThreadSub1);
            mPollUpdateThreadSub0 = null;
            mPollUpdateThreadSub1 = null;
            tv1Test.setText(MtbBaseActivity.mContext.getResources().getString(
                    R.string.button_write_efs_test));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("" + "onCreate");
        // Only inflates the layout through the base class. The views are wired later, when
        // onHookReady runs with a hook agent.
        onCommonInit(R.layout.smart_test_config_extend_main);
    }

    /**
     * The test methods call mMtbHookAgent, so the main view is set up only when getHook returns
     * non-null; otherwise only the failure status is shown.
     */
    @Override
    public void onHookReady() {
        log("" + "onHookReady");
        mMtbHookAgent = OemHookAgent.getHook();
        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, getString(R.string.server_status_fail));
        } else {
            onSetMainView();
        }
    }

    /**
     * Listens for the hook callback timer and SIM state change actions, both handled by
     * SmartTestReceiver. RECEIVER_EXPORTED lets broadcasts from other apps reach it.
     */
    private void onRegisterReceiver() {
        log("" + "onRegisterReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_OEM_HOOK_CALLBACK_TIMER);
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        mReceiverRegistered = true;
    }

    private void onHookDo(int eventId) {
        onSendMsg(eventId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Unregisters only when onRegisterReceiver ran, since unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiverRegistered) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    /**
     * Static so the listener and receiver classes can log under this activity's tag.
     */
    static void log(String str) {
        ModemUtils.logd(LOG_TAG, "" + str);
    }
}
