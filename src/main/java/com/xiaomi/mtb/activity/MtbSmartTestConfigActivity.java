/*
 * Activity that exposes modem debug controls: subsystem-restart type and ramdump properties, modem
 * SSR, dump and crash, the nvEfsSync action, and static helpers that gate the diag USB port, NTN
 * log and the extended test screen behind a permission class. Setup waits for the hook agent:
 * onHookReady fetches it, then onSetMainView checks the permission class, initialises the
 * switches, wires the spinners and buttons, shows the setting sections and registers a broadcast
 * receiver last. The spinner init and change paths make synchronous calls on mMtbHookAgent, so it
 * must be set before any of them runs. The diag, NTN and extend entry points start a check on the
 * application object, and the Do methods that take a permission class pass only when it is
 * non-negative and either zero or has bit 0 set. The static airplane-mode and service-state
 * handlers share mLpmState so that one AT command goes out after airplane mode turns off and voice
 * service returns.
 */
package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Message;
import android.telephony.ServiceState;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;

import java.nio.ByteBuffer;

/**
 * Inherits the hook agent field mMtbHookAgent and the status, dialog and worker-thread helpers it
 * calls; onHandleMessage and onMtbDoThreadRun are overrides, so the event ids they switch on must
 * match the ids this class hands to showCheckDialogForSendMsg and startMtbDoThread.
 */
public class MtbSmartTestConfigActivity extends MtbBaseActivity
{
    /**
     * Used both as the tag in log() and as the value getClassName() returns.
     */
    private static final String LOG_TAG = "MtbSmartTestConfigActivity";
    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;
        //ssr level value
    private static final int SSR_LEVEL_DEF = 0;
    private static final int SSR_LEVEL_SSR = 1;
    private static final int SSR_LEVEL_DUMP = 2;
        //ramdump value(the old value and set value for spinner, not the ssr enable vendor value)
    private static final int RAMDUMP_DEF = 0;
    private static final int RAMDUMP_CLOSE = 1;
    private static final int RAMDUMP_OPEN = 2;
    /**
     * Mirrors the ramdump spinner position: the listener stores the picked position here,
     * onRamdumpStateSet maps 0 to the backed-up value, 1 to "0" and any other value to "1", and
     * onRamdumpStateInit derives it the other way from the properties.
     */
    int mRamdumpType = RAMDUMP_DEF; // 0 is the original new value, 1 is close and 2 is open
    private int mSmartTestPos1 = 0;
    private int mSmartTestPos2 = 0;
    private int mSmartTestPos3 = 0;
    //define ssr and ramdumps prop
    private static final String PROP_SSR_LEVEL = "persist.vendor.ssr.restart_level";
    /**
     * PROP_RAMDUMP is the live property; PROP_RAMDUMP_BAK keeps the value found the first time the
     * backup was seen blank, so the default spinner entry can put that value back.
     */
    private static final String PROP_RAMDUMP = "persist.vendor.ssr.enable_ramdumps";
    private static final String PROP_SSR_LEVEL_BAK = "persist.vendor.ssr.restart_level_bak";
    private static final String PROP_RAMDUMP_BAK = "persist.vendor.ssr.enable_ramdumps_bak";
    private static final String PROP_SSR_LEVEL_BAK_FLAG = "persist.vendor.ssr.restart_level_bak_flag";
    private static final String PROP_SSR_LEVEL_SAVE_DONE = "SAVE_DONE";
    private static final String PROP_SSR_LEVEL_NULL = "";
    private static final String PROP_SSR_LEVEL_ALL_ENABLE = "ALL_ENABLE";
    private static final String PROP_SSR_LEVEL_ALL_DISABLE = "ALL_DISABLE";
    private static final String PROP_RAMDUMP_NULL = "";
    private static final String PROP_RAMDUMP_CLOSE = "0";
    private static final String PROP_RAMDUMP_OPEN = "1";
    //define color value
    private static final String COLOR_BG_TEST_VALUE = "#FF0000";
    private static final String COLOR_BG_DEFAULT_VALUE = "#0BA683";
    //define intent action and extra value
    private static final String INTENT_OEM_HOOK_CALLBACK_TIMER =
        "qualcomm.intent.action.ACTION_OEM_HOOK_CALLBACK_TIMER";
    //define for sms auto reg
    private static final String SIM_UNKNOWN = "unknown";
    private static final String PROP_SIM_STATE = "gsm.sim.state";
    private static final int LPM_STATE_IDLE = -1;
    private static final int LPM_STATE_OFF = 0;
    private static final int LPM_STATE_ON = 1;
    public static final String ACTION_AIRPLANE_MODE_CHANGED = "android.intent.action.AIRPLANE_MODE";
    public static final String ACTION_SERVICE_STATE_CHANGED = "android.intent.action.SERVICE_STATE";
    public static final String EXTRA_VOICE_REG_STATE = "voiceRegState";
    public static final String EXTRA_DATA_REG_STATE = "dataRegState";
    /**
     * Static because the airplane-mode and service-state handlers are static and run without an
     * activity instance; it carries the last airplane-mode state from one broadcast to the next
     * and returns to idle once the AT command has been sent.
     */
    private static int mLpmState = LPM_STATE_IDLE; // value: idle, on and off
    //define user msg
    private static final int EVENT_MODEM_SSR = 3;
    private static final int EVENT_MODEM_DUMP = 5;
    private static final int EVENT_IMS_STATE_OPT = 6;
    private static final int EVENT_REG_NR5G_22MIMO_ERROR_IND = 7;
    private static final int EVENT_MODEM_CRASH = 8;

    /**
     * Set only by onRegisterReceiver at the end of onSetMainView, so it stays false when the hook
     * is missing or the permission check returns early; onDestroy checks it because unregistering
     * a receiver that was never registered throws IllegalArgumentException.
     */
    private boolean mReceiverRegistered = false;

    /**
     * message.obj is cast to AsyncResult before the switch, so senders must put an AsyncResult or
     * null there; only the 22MIMO case reads it.
     */
    @Override
    public void onHandleMessage(Message message)
    {
        log("onHandleMessage msg id: " + message.what);

        Bundle data = new Bundle();
        data = message.getData();
        AsyncResult ar = (AsyncResult)message.obj;
        ByteBuffer resultBuffer = null;

        switch (message.what) {

            case EVENT_MODEM_CRASH:
                log("EVENT_MODEM_CRASH");
                MtbUtils.modemCrash(mMtbHookAgent, -2147483634);
                break;

            case EVENT_MODEM_DUMP: // Smart Test support
                log("EVENT_MODEM_DUMP");
                MtbUtils.modemDump(mMtbHookAgent);
                break;

            case EVENT_IMS_STATE_OPT: // Smart Test support
                log("EVENT_IMS_STATE_OPT");
                if(true == MtbUtils.imsStateInitHdl(data)){
                    onUpdateOptStatusView(false, getString(R.string.refresh_sim_lock_failed));
                }else{
                    onUpdateOptStatusView(true, getString(R.string.refresh_sim_lock_success));
                }
                break;

            case EVENT_REG_NR5G_22MIMO_ERROR_IND: // Smart Test support
                log("EVENT_REG_NR5G_22MIMO_ERROR_IND");
                // The payload is read in order: one byte for version, then a four-byte int for
                // sub; a payload shorter than five bytes makes get or getInt throw
                // BufferUnderflowException.
                resultBuffer = ModemUtils.getBuffer((byte[])ar.result);
                int version = (int)resultBuffer.get();
                int sub = (int)resultBuffer.getInt();
                onUpdateOptStatusView(false, "22MIMO error Happen" + ", version = " + version + ", sub = " + sub);
                break;

            default:
                log("invalid msg id: " + message.what);
                break;
        }
    }

    public void onSetMainView()
    {
        log("onSetMainView");

        long mMtbSmartTestPermissionClass = MtbApp.getMiServerPermissionClass();

        onUpdateOptStatusView(false, getString(R.string.smart_test_config));

        // A class of -1 or lower stops setup here, before any view is wired or the receiver is
        // registered, so the screen shows only the permission-denied status.
        if (mMtbSmartTestPermissionClass <= -1) {
            log("blew opt, will need to enough right to exe");
            onUpdateOptStatusView(true, getString(R.string.permission_denied));
            return;
        }

        MtbUtils.onInitModemDiagSwitchView();
        MtbUtils.onInitSmsAutoRegSwitchView();
        MtbUtils.onInitFtmModeSwitchView();
        MtbUtils.onInitQcrilPrintSwitchView();
        MtbUtils.onInitMirilPrintSwitchView();
        MtbUtils.onInitBpQmiPrintSwitchView();
        MtbUtils.onInitBpRfPrintSwitchView();
        MtbUtils.onInitNtnPrintSwitchView();

        Spinner spn_ssr_dump_state_setting = (Spinner) findViewById(R.id.spn_ssr_dump_state_setting);
        // The listener is attached before onSsrDumpStateInit selects the current type, so that
        // selection can reach onSsrDumpStateSet too; the no-change check there stops it from
        // sending anything.
        spn_ssr_dump_state_setting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { // 注册监听事件
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                onSsrDumpStateSet(pos);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                log("spn_ssr_dump_state_setting, onNothingSelected.");
            }
        });
        onSsrDumpStateInit();

        Spinner spn_ssr_ramdump_state_setting = (Spinner) findViewById(R.id.spn_ssr_ramdump_state_setting);
        spn_ssr_ramdump_state_setting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { // 注册监听事件
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // onRamdumpStateSet reads this field rather than taking a parameter, so the
                // position must be stored first.
                mRamdumpType = pos;
                onRamdumpStateSet();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                log("spn_ssr_ramdump_state_setting, onNothingSelected.");
            }
        });
        // Runs after the listener is attached; if its selection is delivered with position 0,
        // onRamdumpStateSet writes back the backup value, which init found equal to the live one.
        onRamdumpStateInit();

        Button btn_modem_ssr = (Button) findViewById(R.id.btn_modem_ssr);
        btn_modem_ssr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("btn_modem_ssr");
                // SSR goes through startMtbDoThread with EVENT_MODEM_SSR and is carried out in
                // onMtbDoThreadRun; dump goes through a confirmation dialog carrying
                // EVENT_MODEM_DUMP, which onHandleMessage matches.
                startMtbDoThread(EVENT_MODEM_SSR);
            }
        });

        Button btn_modem_dump = (Button) findViewById(R.id.btn_modem_dump);
        btn_modem_dump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("btn_modem_dump");
                showCheckDialogForSendMsg(getString(R.string.modem_dump), getString(R.string.dump_alert), EVENT_MODEM_DUMP);
            }
        });

        Button btn_modem_crash = (Button) findViewById(R.id.btn_modem_crash);
        btn_modem_crash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("btn_modem_crash");
                // Same call and argument as the EVENT_MODEM_CRASH case in onHandleMessage, made
                // here at once with no confirmation step.
                MtbUtils.modemCrash(mMtbHookAgent, -2147483634);
            }
        });

        Button btn_nvefs_sync = (Button) findViewById(R.id.btn_nvefs_sync);
        btn_nvefs_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("btn_nvefs_sync");
                MtbUtils.nvEfsSync(mMtbHookAgent);
                onUpdateOptStatusView(false, getString(R.string.sync_nv_to_efs_ok));
            }
        });

        Button btn_config_extend = (Button) findViewById(R.id.btn_config_extend);
        btn_config_extend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("btn_config_extend");
                // This only asks the application object to start its check; the extend screen is
                // opened by onStartSmartTestExtendDo once it is given a passing permission class.
                onStartSmartTestExtend(mContext);
            }
        });

        //set main view done
        onSetMainViewDone(); //continue exe
        // Registered last, so every early return above leaves mReceiverRegistered false.
        onRegisterReceiver();
    }

    /**
     * Worker-thread entry for startMtbDoThread: only EVENT_MODEM_SSR acts, sending the SSR request
     * through the hook agent, and every other flag is logged and ignored.
     */
    @Override
    protected void onMtbDoThreadRun(int msgArg1) {
        log("onMtbDoThreadRun, flag = " + msgArg1);

        if (EVENT_MODEM_SSR == msgArg1) {
            MtbUtils.modemSSR(mMtbHookAgent, -2147483647);
        } else {
            log("onMtbDoThreadRun do nothing");
        }
    }

    /**
     * Makes the setting sections visible and then marks the views as initialised; the
     * watchdog-disable row is made visible only on factory builds, otherwise its visibility stays
     * as the layout sets it.
     */
    public void onSetMainViewDone()
    {
        log("onSetMainViewDone");

        LinearLayout ll_save_nv = (LinearLayout) findViewById(R.id.ll_save_nv);
        ll_save_nv.setVisibility(View.VISIBLE);
        LinearLayout ll_mobile_network_log_setting = (LinearLayout) findViewById(R.id.ll_mobile_network_log_setting);
        ll_mobile_network_log_setting.setVisibility(View.VISIBLE);
        LinearLayout ll_modem_diag_setting = (LinearLayout) findViewById(R.id.ll_modem_diag_setting);
        ll_modem_diag_setting.setVisibility(View.VISIBLE);
        LinearLayout ll_com_watchdog_disable = (LinearLayout) findViewById(R.id.ll_com_watchdog_disable);
        if(true == ModemUtils.isFactoryBuild()) {
            ll_com_watchdog_disable.setVisibility(View.VISIBLE);
        }
        LinearLayout ll_modem_crash_level_setting = (LinearLayout) findViewById(R.id.ll_modem_crash_level_setting);
        ll_modem_crash_level_setting.setVisibility(View.VISIBLE);
        LinearLayout ll_ims_debug_setting = (LinearLayout) findViewById(R.id.ll_ims_debug_setting);
        ll_ims_debug_setting.setVisibility(View.VISIBLE);
        LinearLayout ll_ims_enable_setting = (LinearLayout) findViewById(R.id.ll_ims_enable_setting);
        ll_ims_enable_setting.setVisibility(View.VISIBLE);
        LinearLayout ll_450m_ussi_setting = (LinearLayout) findViewById(R.id.ll_450m_ussi_setting);
        ll_450m_ussi_setting.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_nv_txt_file).setVisibility(View.VISIBLE);
        LinearLayout ll_open_testcard_setting = (LinearLayout) findViewById(R.id.ll_open_testcard_setting);
        ll_open_testcard_setting.setVisibility(View.VISIBLE);
        LinearLayout ll_p_sensor_enable = (LinearLayout) findViewById(R.id.ll_p_sensor_enable);
        ll_p_sensor_enable.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_ssr_setting).setVisibility(View.VISIBLE);
        LinearLayout ll_p_sensor_setting_2 = (LinearLayout) findViewById(R.id.ll_p_sensor_setting_2);
        ll_p_sensor_setting_2.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_key_driver_printk_level).setVisibility(View.VISIBLE);
        LinearLayout ll_gps_daemon_setting = (LinearLayout) findViewById(R.id.ll_gps_daemon_setting);
        ll_gps_daemon_setting.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_smart_test_extend).setVisibility(View.VISIBLE);
        //set all view is init done
        setViewInitDone();
        onUpdateOptStatusView(false, getString(R.string.smart_test_config_wait));
    }

    /**
     * Checks the context and the application instance, then hands off to the application's
     * permission check; it opens nothing itself, and a missing application gives a toast.
     */
    public static void onStartSmartTestExtend(Context cnt){
        log("onStartSmartTestExtend");

        if(null == cnt){
            log("cnt is null");
            return;
        }

        MtbApp mtbApp = MtbApp.getInstance();
        if(null == mtbApp){
            log("mtbApp is null");
            ModemUtils.showToast(cnt, "MtbApp is not exist");
            return;
        }

        mtbApp.startMiServerCheckForSmartExtend();
        return;
    }

    /**
     * Opens the extend activity when hook is present and the class passes the gate; a null hook
     * gives an error toast whatever the class.
     */
    public static void onStartSmartTestExtendDo(Context cnt, OemHookAgent hook, long mMtbSmartTestPermissionClass)
    {
        log("onStartSmartTestExtendDo, cls = " + mMtbSmartTestPermissionClass);

        if(null == cnt){
            log("cnt is null");
            return;
        }

        if(null == hook){
            log("hook is null");
            ModemUtils.showToast(cnt, "Error happen for MTB Smart Extend");
        }else{
            // Gate example: cls 0 passes; cls 5 (binary 101) passes on bit 0; cls 4 fails because
            // bit 0 is clear; cls -1 fails the first test.
            if((mMtbSmartTestPermissionClass >= 0) &&
                (0 == mMtbSmartTestPermissionClass ||
                 0 != (mMtbSmartTestPermissionClass & 1L))){
                 Intent intent = new Intent(Intent.ACTION_MAIN);
                 intent.setClass(cnt, MtbSmartTestConfigExtendActivity.class);
                 // Needed because cnt may be a non-activity context, from which startActivity
                 // throws unless the new-task flag is set.
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 cnt.startActivity(intent);
             }else{
                 ModemUtils.showToast(cnt, "No permission for MTB Smart Extend");
             }
        }

        return;
    }

    //mtb: switch the diag usb port state
    //an open port is disabled directly, enabling goes through the permission check first.
    public static void onModemDiagSetting(Context cnt)
    {
        log("onModemDiagSetting, cnt = " + cnt);

        if(null == cnt){
            log("cnt is null");
            return;
        }

        boolean state = ModemUtils.onModemDiagIsOpen();
        log("onModemDiagSetting, state = " + state);

        if(true == state){
            //wont class check, and disable the diag usb port directly(for close, its safe)
            log("onModemDiagSetting, wont class check, and disable the diag USB port directly");
            MtbUtils.onModemDiagStateSet(false);
            ModemUtils.showToast(cnt, "Diag USB port disable");
            return;
        }

        //need class check
        MtbApp mtbApp = MtbApp.getInstance();

        if(null == mtbApp){
            log("mtbApp is null");
            ModemUtils.showToast(cnt, "MtbApp is not exist");
            return;
        }

        // For a closed port nothing changes here; enabling is left to the permission check started
        // on the application object.
        mtbApp.startMiServerCheckForUsbDiagSet();

        return;
    }

    //mtb: it's for real diag usb port set callback.
    public static void onModemDiagSettingDo(Context cnt, long mMtbSmartTestPermissionClass)
    {
        log("onModemDiagSettingDo, cls = " + mMtbSmartTestPermissionClass);

        //check context
        if(null == cnt){
            log("cnt is null");
            return;
        }

        // Same gate as the extend screen: 0, 1 or 3 pass, while 2 or -1 fall through to the
        // no-permission toast.
        if((mMtbSmartTestPermissionClass >= 0) &&
            (0 == mMtbSmartTestPermissionClass ||
             0 != (mMtbSmartTestPermissionClass & 1L))){
            // State is read again at this point instead of being carried over, so the toggle acts
            // on the port as it is when the check completes, and a port already open is closed
            // rather than enabled again.
            boolean state = ModemUtils.onModemDiagIsOpen();
            log("onModemDiagSettingDo, state = " + state);

            if(true == state){
                MtbUtils.onModemDiagStateSet(false);
                ModemUtils.showToast(cnt, "Diag USB port disable");
            }else{
                MtbUtils.onModemDiagStateSet(true);
                ModemUtils.showToast(cnt, "Diag USB port enable");
            }

            return;
        }

        ModemUtils.showToast(cnt, "No permission to set Diag USB port");

        return;
    }

    //mtb: request to close the diag usb port, from broadcast
    public static void onModemDiagCloseRequestFromBc(Context cnt)
    {
        log("onModemDiagSettingDo, cnt = " + cnt);

        // Shows no toast when the application is missing, only a log line.
        MtbApp mtbApp = MtbApp.getInstance();

        if(null == mtbApp){
            log("mtbApp is null");
            return;
        }

        mtbApp.startModemDiagCloseRequestFromBc();

        return;
    }

    /**
     * Closes the port only if it is open, through the two-argument onModemDiagStateSet; a closed
     * port is left alone, so repeated requests have no further effect.
     */
    public static void onModemDiagCloseRequestFromBcDo(Context cnt)
    {
        log("onModemDiagCloseRequestFromBcDo, cnt = " + cnt);

        if(null == cnt){
            log("onModemDiagCloseRequestFromBc, cnt is null");
            return;
        }

        boolean state = ModemUtils.onModemDiagIsOpen();
        log("onModemDiagCloseRequestFromBc, state = " + state);

        if(true == state){
            log("onModemDiagCloseRequestFromBc, will disable diag USB port");
            MtbUtils.onModemDiagStateSet(false, 2);
        }else{
            log("onModemDiagCloseRequestFromBc, Diag USB port has been disabled, do nothing");
        }

        return;
    }

    //for ntn log set
    public static void onModemNtnLogSetting(Context cnt)
    {
        log("onModemNtnLogSetting");

        if(null == cnt){
            log("cnt is null");
            return;
        }

        MtbApp mtbApp = MtbApp.getInstance();

        if(null == mtbApp){
            log("mtbApp is null");
            ModemUtils.showToast(cnt, "MtbApp is not exist");
            return;
        }

        // Same split as the diag setting: this starts the check, and the NTN change is made by
        // onModemNtnLogSettingDo when it gets a passing class.
        mtbApp.startMiServerCheckForNtnLogSet();

        return;
    }

    //for ntn log set real
    public static void onModemNtnLogSettingDo(Context cnt, long mMtbSmartTestPermissionClass)
    {
        log("onModemNtnLogSettingDo, cls = " + mMtbSmartTestPermissionClass);

        if(null == cnt){
            log("cnt is null");
            return;
        }

        // A passing class hands cnt to onModemNtnLogSet; a failing one only gets a toast.
        if((mMtbSmartTestPermissionClass >= 0) &&
            (0 == mMtbSmartTestPermissionClass ||
             0 != (mMtbSmartTestPermissionClass & 1L))){
                ModemUtils.onModemNtnLogSet(cnt);
        }else{
            ModemUtils.showToast(cnt, "No permission to set NTN LOG");
        }

        return;
    }

    //ssr dump ctrl
    private void onSsrDumpStateInit()
    {
        int ret = -1;
        log("onSsrDumpStateInit");
        // Command 70 replies with a status int followed by the current type int; a null buffer or
        // any non-zero status leaves the spinner and text untouched.
        ByteBuffer buffer = mMtbHookAgent.onHookCommonMsgSync(70);
        if(null == buffer){
            log("init Fail to get ssr type");
            return;
        }

        ret = buffer.getInt();
        if(ret != 0){
            log("init ret is invalid, ret = " + ret);
            return;
        }

        int type = buffer.getInt();
        log("init type = " + type);

        Spinner spn_ssr_dump_state_setting = (Spinner) findViewById(R.id.spn_ssr_dump_state_setting);
        // The type is used directly as the spinner position, so the spinner entries must follow
        // the order of the type values.
        spn_ssr_dump_state_setting.setSelection(type, true);

        // Command 72 replies with a status int followed by the type name, which byteBufferToString
        // reads from the remaining bytes.
        buffer = mMtbHookAgent.onHookCommonMsgSync(72);
        if(null == buffer){
            log("init Fail to get ssr type name");
            return;
        }

        ret = buffer.getInt();
        if(ret != 0){
            log("init get ssr type name ret is invalid, ret = " + ret);
            return;
        }

        String name = ModemUtils.byteBufferToString(buffer);
        if(null == name){
            log("init name is null");
            return;
        }

        log("init name = " + name);

        TextView tv_ssr_dump_state = (TextView) findViewById(R.id.tv_ssr_dump_state);
        tv_ssr_dump_state.setText(name);
    }

    /**
     * Called with the selected position. Reads the current type first so that a selection equal to
     * it, including the one made during init, sends nothing; otherwise it sends command 71 with
     * pos and reads the name back with 72, so the text shows what the modem reports after the
     * change.
     */
    final void onSsrDumpStateSet(int pos)
    {
        int ret = -1;
        String name = null;
        int type = -1;

        log("onSsrDumpStateSet, pos = " + pos);

        //get ssr type first
        ByteBuffer buffer = mMtbHookAgent.onHookCommonMsgSync(70);
        if(null == buffer){
            log("Fail to get ssr type");
            return;
        }

        ret = buffer.getInt();
        if(ret != 0){
            log("get ssr type ret is invalid, ret = " + ret);
            return;
        }

        type = buffer.getInt();
        log("type = " + type);

        if(pos == type){
            log("onSsrDumpStateSet, no change, do nothing");
            return;
        }

        //set new type
        buffer = mMtbHookAgent.onHookCommonMsgSync(71, pos);
        if(null == buffer){
            log("Fail to set ssr type");
            return;
        }

        //ioctrl to get the name of type you set
        buffer = mMtbHookAgent.onHookCommonMsgSync(72);
        if(null == buffer){
            log("Fail to get ssr type name");
            return;
        }

        ret = buffer.getInt();
        if(ret != 0){
            log("get ssr type name ret is invalid, ret = " + ret);
            return;
        }

        name = ModemUtils.byteBufferToString(buffer);
        if(null == name){
            log("name is null");
            return;
        }

        log("name = " + name);

        //show the info to the text view
        TextView tv_ssr_dump_state = (TextView) findViewById(R.id.tv_ssr_dump_state);
        tv_ssr_dump_state.setText(name);
    }

    //ramdump ctrl
    private void onRamdumpStateInit()
    {
        Spinner spn_ssr_ramdump_state_setting;
        TextView tv_ssr_ramdump_state;

        log("onRamdumpStateInit");

        // When unset, the backup reads as blank and the live value as "0".
        String ramdumpOld = mMtbHookAgent.onHookPropGetSync(PROP_RAMDUMP_BAK, PROP_RAMDUMP_NULL);
        String ramdumpNew = mMtbHookAgent.onHookPropGetSync(PROP_RAMDUMP, PROP_RAMDUMP_CLOSE);
        log("ramdumpOld = " + ramdumpOld + ", ramdumpNew = " + ramdumpNew);

        // A backup that is blank after trimming means nothing was saved yet, so the live value is
        // copied in; later visits keep that first value. Example: a first visit with live "1"
        // stores "1" as the backup.
        boolean result = TextUtils.equals(PROP_RAMDUMP_NULL, ramdumpOld.trim()); // 去掉头存在的空格的情况
        if(true == result){
            log("Save old value");
            mMtbHookAgent.onHookPropSetSync(PROP_RAMDUMP_BAK, ramdumpNew);
        }

        // Re-read after the possible write so the comparison below uses what the backup now holds.
        String ramdumpOldNow = mMtbHookAgent.onHookPropGetSync(PROP_RAMDUMP_BAK, PROP_RAMDUMP_NULL);

        //init the view
        tv_ssr_ramdump_state = (TextView) findViewById(R.id.tv_ssr_ramdump_state);
        tv_ssr_ramdump_state.setText(ramdumpNew);
        //init the instruct value
        result = TextUtils.equals(ramdumpNew, ramdumpOldNow);
        // Maps properties to a spinner position: live equal to backup gives 0, otherwise live "0"
        // gives 1, anything else gives 2. Example: backup "1" with live "0" gives 1, while backup
        // "0" with live "0" gives 0.
        if(true == result){
            log("Same with old value");
            mRamdumpType = RAMDUMP_DEF;
        }else{
            String ramdumpOpen = PROP_RAMDUMP_CLOSE;
            result = TextUtils.equals(ramdumpNew, ramdumpOpen);
            if(true == result){
                log("PROP_RAMDUMP_CLOSE");
                mRamdumpType = RAMDUMP_CLOSE;
            }else{
                log("Other cases are all treated to open ramdump");
                mRamdumpType = RAMDUMP_OPEN;
            }
        }

        spn_ssr_ramdump_state_setting = (Spinner) findViewById(R.id.spn_ssr_ramdump_state_setting);
        spn_ssr_ramdump_state_setting.setSelection(mRamdumpType, true);
    }

    /**
     * Writes the live property from mRamdumpType, then reads it back and shows that value, so the
     * text reflects what the property holds rather than what was requested.
     */
    final void onRamdumpStateSet()
    {
        TextView tv_ssr_ramdump_state;

        String ramdumpOld = mMtbHookAgent.onHookPropGetSync(PROP_RAMDUMP_BAK, PROP_RAMDUMP_NULL);

        log("onRamdumpStateSet, mRamdumpType = " + mRamdumpType + ", ramdumpOld = " + ramdumpOld);

        //set the right value according to mRamdumpType
        String ramdumpOpen = null;

        if(RAMDUMP_DEF == mRamdumpType){
            log("RAMDUMP_DEF");
            ramdumpOpen = ramdumpOld;
        }else if(RAMDUMP_CLOSE == mRamdumpType){
            log("RAMDUMP_CLOSE");
            ramdumpOpen = PROP_RAMDUMP_CLOSE;
        }else{
            log("Other cases are all treated to open ramdump");
            ramdumpOpen = PROP_RAMDUMP_OPEN;
        }

        mMtbHookAgent.onHookPropSetSync(PROP_RAMDUMP, ramdumpOpen);
        String ramdumpNew = mMtbHookAgent.onHookPropGetSync(PROP_RAMDUMP, PROP_RAMDUMP_CLOSE);

        //init the view
        tv_ssr_ramdump_state = (TextView) findViewById(R.id.tv_ssr_ramdump_state);
        tv_ssr_ramdump_state.setText(ramdumpNew);
    }

    //define for register/unregister
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both registered actions are only logged; no view or field changes here.
            String action = intent.getAction();
            log("Received: " + action);
            if (INTENT_OEM_HOOK_CALLBACK_TIMER.equals(action)) {
                // just timer update, for example, update text view
                log("INTENT_OEM_HOOK_CALLBACK_TIMER");
            } else if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
                log("android.content.Intent.ACTION_SIM_STATE_CHANGED");
            } else {
                log("do nothing");
            }
        }
    };

    //for auto reg
    public static void onActionAirplaneModeChangedHdl(Context cnt, Intent intent){

        log("onActionAirplaneModeChangedHdl");

        if(null == cnt){
            log("cnt is null");
            return;
        }

        if(null == intent){
            log("intent is null");
            return;
        }

        // The hook is fetched to confirm it exists; this handler makes no call on it, unlike the
        // service-state handler.
        OemHookAgent hook = OemHookAgent.getHook();
        if(null == hook){
            log("hook is null");
            return;
        }

        // The on/off value comes in the "state" extra; a missing extra reads as false and so
        // records LPM_STATE_OFF.
        boolean state = intent.getBooleanExtra("state", false);
        log("lpm state: " + state);
        if(true == state){ // true if lpm is open, false if lpm is close
            log("lpm is on");
            mLpmState = LPM_STATE_ON;
        }else{
            mLpmState = LPM_STATE_OFF;
            log("lpm is off");
        }
    }
    //for auto reg
    public static void onActionServiceStateChangedHdl(Context cnt, Intent intent){

        log("onActionServiceStateChangedHdl");

        if(null == cnt){
            log("cnt is null");
            return;
        }

        if(null == intent){
            log("intent is null");
            return;
        }

        OemHookAgent hook = OemHookAgent.getHook();
        if(null == hook){
            log("hook is null");
            return;
        }

        // A missing voice registration extra counts as out of service, so it never triggers the
        // command.
        int ss = intent.getIntExtra(EXTRA_VOICE_REG_STATE, ServiceState.STATE_OUT_OF_SERVICE);
        log("mLpmState: " + mLpmState + ", ss: " + ss);

        // Sends only when the last airplane event turned it off and voice is in service. Example:
        // airplane off sets LPM_STATE_OFF, the next in-service broadcast sends the command and
        // resets to idle, and later in-service broadcasts do nothing until airplane mode changes
        // again.
        if (LPM_STATE_OFF != mLpmState ) {
            log("lpm is not off, do nothing");
            return;
        }

        if(ServiceState.STATE_IN_SERVICE != ss){
            log("lpm is off, cs is no service, do nothing");
            return;
        }

        String atCmd = "AT+CGACT=1,2";
        log("lpm is off, cs is in service, will send at cmd: " + atCmd);
        // Synchronous send with 1000 and 0 as given; the reply is only logged, and the state is
        // reset whatever it contains.
        String atCmdRsp = hook.onHookAtCmdSendSync(atCmd, 1000, 0);
        log("atCmdRsp: " + atCmdRsp);
        mLpmState = LPM_STATE_IDLE; // reset for next round
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        log("onCreate");
        // Only sets up the layout through the base class; views are wired later through
        // onHookReady and onSetMainView, once the hook agent exists.
        onCommonInit(R.layout.smart_test_config_activity);
    }

    @Override
    public void onHookReady()
    {
        log("onHookReady");

        // Stores the agent in the base-class field used by every SSR and ramdump call; when it is
        // null, no view is wired and the receiver is never registered.
        mMtbHookAgent= OemHookAgent.getHook();
        if(null == mMtbHookAgent){
            onUpdateOptStatusView(true, getString(R.string.get_hook_faild));
            return;
        }

        onSetMainView();
    }

    /**
     * Registered with RECEIVER_EXPORTED, so broadcasts with these actions from other apps are
     * delivered too; the flag is set right after so onDestroy knows to unregister.
     */
    private void onRegisterReceiver()
    {
        log("onRegisterReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTENT_OEM_HOOK_CALLBACK_TIMER);
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        mReceiverRegistered = true;
    }

    private void onHookDo(int msg)
    {
        onSendMsg(msg);
    }

    @Override
    protected  void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // the receiver is only registered once the main view has been set up
        if (mReceiverRegistered) {
            unregisterReceiver(mBroadcastReceiver);
            mReceiverRegistered = false;
        }
    }

    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    /**
     * Static so the static helpers can log as well; each line goes through ModemUtils.logd with
     * this class's tag and an "MTB_ " prefix.
     */
    static void log(String msg)
    {
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }
}
