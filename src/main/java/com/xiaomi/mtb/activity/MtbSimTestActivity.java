/*
 * Drives a SIM test screen that shows the SIM state system property and the physical slot state
 * read through an OEM hook command. On devices with eSIM support it also shows the eSIM slot's
 * EID, its presence and its GPIO level. It runs a hot-swap stress test on a SimTesting worker
 * thread, which flips the slot between inserted and unplugged through another hook command and
 * reports back only by posting messages to mHandler; onHandleMessage turns those messages into
 * view updates. The worker and the screen share two statics: mCardSlotStatus, which the UI side
 * refreshes after each flip and the worker reads to pick the next direction, and mSimTestThread,
 * which marks a running test. The screen is built only after onHookReady obtains the hook agent,
 * and a SIM state broadcast receiver keeps the readings current.
 */
package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.telephony.UiccCardInfo;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.internal.telephony.TelephonyIntents;
import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;

import java.nio.ByteBuffer;
import java.util.List;

public class MtbSimTestActivity extends MtbBaseActivity {
    private static final String LOG_TAG = "MtbSimTestActivity";
    private static final String COLOR_BG_DEFAULT_VALUE = "#0BA683";
    private static final String COLOR_BG_TEST_VALUE = "#FF0000";
    /**
     * Read by onSimStateGet, which falls back to SIM_UNKNOWN when the property is not set.
     */
    private static final String PROP_SIM_STATE = "gsm.sim.state";
    private static final String SIM_UNKNOWN = "unknown";
    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;
    private static final String INTENT_OEM_HOOK_CALLBACK_TIMER = "qualcomm.intent.action.ACTION_OEM_HOOK_CALLBACK_TIMER";
    /**
     * Last slot value stored by onSimSlotStateGet, where 0 means not inserted. It is static so the
     * SimTesting thread can read it; the thread only writes the slot and depends on the UI-side
     * refresh to update this value before its next pass.
     */
    static int mCardSlotStatus;

    /**
     * Bundle keys used by EVENT_UPDATE_VIEW_STATUS to carry an error flag and the text handed to
     * onUpdateOptStatusView.
     */
    private static final String BUNDLE_STATUS_FLAG = "BUNDLE_STATUS_FLAG";
    private static final String BUNDLE_STATUS_DESC = "BUNDLE_STATUS_DESC";

    // msg id
    private static final int EVENT_MODEM_START_HOTSWAP = 6;
    private static final int EVENT_MODEM_STOP_HOTSWAP = 7;
    private static final int EVENT_UPDATE_VIEW_STATUS = 8;
    private static final int EVENT_UPDATE_SIM_SLOT_STATUS = 9;
    private static final int EVENT_RESET_SIM_TEST_VIEW = 10;
    private static final int EVENT_DISABLE_SIM_TEST_VIEW = 11;
    private static final int EVENT_UPDATE_ESIM_VIEM = 12;

    /**
     * Non-null while a hot-swap worker is active; the start/stop button picks its action from it
     * and onStartHotSwap refuses to start a second run while it is set.
     */
    static SimTesting mSimTestThread = null;

    private static String mStrEsimEid;
    private Switch mSwEsim = null;
        private TextView mTxtEsimStatus = null;
        private TextView mTxtGpioStatus = null;
        private TextView mTxtEidInfo = null;

    /**
     * On a SIM state change the state is only logged, the property text is reread, and the slot
     * and eSIM views are refreshed only once the hook agent exists and onSetMainView has looked up
     * the eSIM status view, because both refreshes need them.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            log("Received: " + action);

            if (INTENT_OEM_HOOK_CALLBACK_TIMER.equals(action)) {
                log("INTENT_OEM_HOOK_CALLBACK_TIMER");
            } else if (TelephonyIntents.ACTION_SIM_STATE_CHANGED.equals(action)) {
                log("android.content.Intent.ACTION_SIM_STATE_CHANGED");
                TelephonyManager tm = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
                int state = tm.getSimState();
                log("state: " + state);

                switch (state) {
                    case TelephonyManager.SIM_STATE_READY:
                        log("SIM_STATE_READY");
                        break;
                    case TelephonyManager.SIM_STATE_UNKNOWN:
                        log("SIM_STATE_UNKNOWN");
                        break;
                    case TelephonyManager.SIM_STATE_ABSENT:
                        log("SIM_STATE_ABSENT");
                        break;
                    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                        log("SIM_STATE_PUK_REQUIRED");
                        break;
                    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                        log("SIM_STATE_PIN_REQUIRED");
                        break;
                    case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                        log("SIM_STATE_NETWORK_LOCKED");
                        break;
                    default:
                        log("SIM_STATE_INVALID");
                        break;
                }

                onSimStateGet();
                if (mMtbHookAgent != null && mTxtEsimStatus != null) {
                    onSimSlotStateGet();
                    onUpdateEsimView();
                }
            }

        }
    };

    /**
     * Dispatches event ids posted to mHandler, including those sent by the SimTesting thread, so
     * every view change the worker asks for is carried out here rather than on the worker thread.
     */
    @Override
    public void onHandleMessage(Message msg) {
        log("onHandleMessage msg id: " + msg.what);

        Bundle bundle = new Bundle();
        Bundle data = msg.getData();
        boolean erro;
        String desc;

        switch (msg.what) {
            case EVENT_MODEM_START_HOTSWAP: {
                    log("EVENT_MODEM_START_HOTSWAP");
                    onStartHotSwap();
                }
                break;
            case EVENT_MODEM_STOP_HOTSWAP: {
                    log("EVENT_MODEM_STOP_HOTSWAP");
                    onStopHotSwap();
                }
                break;
            case EVENT_UPDATE_VIEW_STATUS: {
                    log("EVENT_UPDATE_VIEW_STATUS");
                    // Only this event carries data; a missing key yields false for the flag and
                    // null for the text.
                    erro = data.getBoolean(BUNDLE_STATUS_FLAG);
                    desc = data.getString(BUNDLE_STATUS_DESC);
                    onUpdateOptStatusView(erro, desc);
                }
                break;
            case EVENT_UPDATE_SIM_SLOT_STATUS: {
                    log("EVENT_UPDATE_SIM_SLOT_STATUS");
                    onSimSlotStateGet();
                }
                break;
            case EVENT_RESET_SIM_TEST_VIEW: {
                    log("EVENT_RESET_SIM_TEST_VIEW");
                    onResetSimTestView();
                }
                break;
            case EVENT_DISABLE_SIM_TEST_VIEW: {
                    log("EVENT_DISABLE_SIM_TEST_VIEW");
                    onDisableSimTestView();
                }
                break;

            case EVENT_UPDATE_ESIM_VIEM: {
                    eSIMlog("EVENT_UPDATE_ESIM_VIEM");
                    onUpdateEsimView();
                }
                break;
            default:
                log("invalid msg id: " + msg.what);
                break;
        }
		
    }

    /**
     * Builds the screen once the hook is ready. With a permission class of -1 or below it only
     * shows the no-permission text, without making the test sections visible or wiring any button.
     * Otherwise it reveals the sections, wires the buttons, takes the first readings and registers
     * the SIM state receiver.
     */
    public void onSetMainView() {
        log("onSetMainView");
        long class_type = MtbApp.getMiServerPermissionClass();
        onUpdateOptStatusView(false, getString(R.string.item_action_null));

        if (class_type <= -1L) {
            log("blew opt, will need to enough right to exe");
            onUpdateOptStatusView(true, getString(R.string.toast_title_of_no_su_permissoin));
            return;
        }

        LinearLayout mSubSimstatus = (LinearLayout)findViewById(R.id.layout_sub_sim_state);
        mSubSimstatus.setVisibility(View.VISIBLE);
        LinearLayout mSubSimslotInit = (LinearLayout)findViewById(R.id.layout_sub_sim_slot_state_init);
        mSubSimslotInit.setVisibility(View.VISIBLE);
        LinearLayout mSubSimslotTest = (LinearLayout)findViewById(R.id.layout_sub_sim_slot_state_test);
        mSubSimslotTest.setVisibility(View.VISIBLE);
        LinearLayout mSubSimconfig = (LinearLayout)findViewById(R.id.layout_sub_sim_config_test);
        mSubSimconfig.setVisibility(View.VISIBLE);

        // eSIM controls are shown and wired only when supported, but the eSIM text views below are
        // looked up regardless, and the broadcast receiver treats a non-null mTxtEsimStatus as the
        // sign that this method got this far.
        if(ModemUtils.isSupporteSIM()) {
            eSIMlog("esim supported and init esim view");
            LinearLayout layoutESim = (LinearLayout)findViewById(R.id.layout_sub_esim_state_test);
            layoutESim.setVisibility(View.VISIBLE);
            mSwEsim = (Switch)findViewById(R.id.certify_switch);
            if (mSwEsim != null) {
                mSwEsim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Ignores changes not caused by a touch, such as the setChecked calls
                        // onEsimStateGet makes during a refresh, so reading the GPIO level never
                        // sends a new GPIO command.
                        if(!buttonView.isPressed()){
                            return;
                        }
                        eSIMlog("esim switch click, isChecked = "+isChecked);
                        // Checked maps to GPIO value 0 and unchecked to 1, matching
                        // onEsimStateGet, which shows a read value of 1 as unchecked.
                        if(isChecked){
                            onESimStateSet(0);
                        }else{
                            onESimStateSet(1);
                        }
                    }
                });
            }
        }
        mTxtEsimStatus = (TextView)findViewById(R.id.txt_esim_state);
        mTxtGpioStatus = (TextView)findViewById(R.id.txt_esim_gpio);
        mTxtEidInfo = (TextView)findViewById(R.id.txt_eid_info);

        Button bt = (Button)findViewById(R.id.bt_hotswap_opt);
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String msg;
                int cmd;

                // The same button starts or stops the test: with a running thread it passes the
                // abort text and EVENT_MODEM_STOP_HOTSWAP to showCheckDialogForSendMsg, otherwise
                // the start text and EVENT_MODEM_START_HOTSWAP.
                if (mSimTestThread != null) { //testing
                    msg = getString(R.string.sim_hotswap_abourt_msg);
                    cmd = EVENT_MODEM_STOP_HOTSWAP;
                } else {
                    msg = getString(R.string.sim_hotswap_starting_msg);
                    cmd = EVENT_MODEM_START_HOTSWAP;
                }

                showCheckDialogForSendMsg(getString(R.string.sim_test_opt_title), msg, cmd);
            }
        });

        //button to update the sim state
        Button btnUpdateSim = (Button)findViewById(R.id.btn_sim_state_update);
        btnUpdateSim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                log("onClick btn_sim_state_update");

                // Manual refresh of all three readings; onUpdateEsimView returns at once on
                // devices without eSIM support.
                onSimStateGet();
                onSimSlotStateGet();
                onUpdateEsimView();

            }
        });

        // Initial readings; onSimSlotStateGet also seeds mCardSlotStatus, which the worker needs
        // before its first pass.
        onSimStateGet();
        onSimSlotStateGet();
        onUpdateEsimView();
        onRegisterReceiver();
    }

    /**
     * Validates the three input fields in turn, stops at the first bad one with an error status,
     * and only then starts the worker. Accepted ranges are 1 to 1000000 runs and 1 to 300 for each
     * wait. The worker counts each wait in one-second sleeps, so a wait of 5 means five one-second
     * steps.
     */
    private void onStartHotSwap() {
        log("onStartHotSwap");

        if (mSimTestThread != null) {
            onUpdateOptStatusView(true, "The Hotswap test is running!");
            return;
        }

        EditText mETxtTimes = (EditText) findViewById(R.id.edit_sim_hotswap_test_times);
        String strTimes = mETxtTimes.getText().toString();
        log("strTimes = " + strTimes);

        // isNumber screens the text first; parseInt can still throw, for example on a value too
        // large for an int, and that case is reported as invalid.
        if (ModemUtils.isNumber(strTimes) == false) {
            onUpdateOptStatusView(true, "The test times must be a number");
            return;
        } else {
            try {
                int intTempVal = Integer.parseInt(strTimes);
                if ((intTempVal <= 0) || (intTempVal > 1000000)) {
                    onUpdateOptStatusView(true, "The test times is out of range, should be >0 and < 1000000");
                    return;
                }
            }  catch (Exception e) {
                log("stringToInt, Exception: " + e);
                e.printStackTrace();
                onUpdateOptStatusView(true, "The test times is invalid, should be a number between >0 and < 1000000");
                return;
            }
        }

        EditText mETxtWaitTimeAfterInsert = (EditText) findViewById(R.id.edit_wait_time_after_insert);
        String strWaitTimeAfterInsert = mETxtWaitTimeAfterInsert.getText().toString();
        log("strWaitTimeAfterInsert = " + strWaitTimeAfterInsert);

        if (ModemUtils.isNumber(strWaitTimeAfterInsert) == false) {
            onUpdateOptStatusView(true, "The wait time after inserting must be a number");
            return;
        } else {
            try {
                int intTempVal = Integer.parseInt(strWaitTimeAfterInsert);
                if ((intTempVal <= 0) || (intTempVal > 300)) {
                    onUpdateOptStatusView(true, "The wait time after inserting is out of range, should be >0 and < 300");
                    return;
                }
            }  catch (Exception e) {
                log("stringToInt, Exception: " + e);
                e.printStackTrace();
                onUpdateOptStatusView(true, "The wait time after inserting is invalid, should be a number between >0 and < 300");
                return;
            }
        }

        EditText mETxtWaitTimeAfterUnplug = (EditText) findViewById(R.id.edit_wait_time_after_unplug);
        String strWaitTimeAfterUnplug = mETxtWaitTimeAfterUnplug.getText().toString();
        log("strWaitTimeAfterUnplug = " + strWaitTimeAfterUnplug);

        if (ModemUtils.isNumber(strWaitTimeAfterUnplug) == false) {
            onUpdateOptStatusView(true, "The wait time after unpluging must be a number");
            return;
        } else {
            try {
                int intTempVal = Integer.parseInt(strWaitTimeAfterUnplug);
                if ((intTempVal <= 0) || (intTempVal > 300)) {
                    onUpdateOptStatusView(true, "The wait time after unpluging is out of range, should be >0 and < 300");
                    return;
                }
            }  catch (Exception e) {
                log("stringToInt, Exception: " + e);
                e.printStackTrace();
                onUpdateOptStatusView(true, "The wait time after unpluging is invalid, should be a number between >0 and < 300");
                return;
            }
        }

        // The strings are parsed again here; all three passed the checks above, so these calls
        // return the same values. The worker disables the inputs itself by posting
        // EVENT_DISABLE_SIM_TEST_VIEW.
        mSimTestThread = new SimTesting(mContext, mHandler,
                Integer.parseInt(strTimes), Integer.parseInt(strWaitTimeAfterInsert), Integer.parseInt(strWaitTimeAfterUnplug));
        mSimTestThread.start();
    }

    /**
     * Sets the volatile exit flag and waits in join for the worker to end. The worker checks the
     * flag between steps and before each one-second sleep, and requests the inserted state before
     * it returns.
     */
    private void onStopHotSwap() {
        log("onStopHotSwap");

        if (mSimTestThread == null) {
            onUpdateOptStatusView(true, "The Hotswap test is not run!");
            return;
        }

        try {
            mSimTestThread.mExit = true;
            mSimTestThread.join();
            // Clearing the reference allows a new start; the worker's final
            // EVENT_RESET_SIM_TEST_VIEW also clears it and re-enables the inputs.
            mSimTestThread = null;
        } catch (Exception e) {
            log("onStopHotSwap, Exception: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Error Happen");
        }
    }

    /**
     * Handled when the worker ends after a finish, abort or stop: it clears the running marker and
     * restores the start text and the editable inputs.
     */
    private void onResetSimTestView() {
        log("onResetSimTestView");
        mSimTestThread = null;

        Button mBtn = (Button)findViewById(R.id.bt_hotswap_opt);
        mBtn.setText(getString(R.string.sim_hotswap_starting_msg));

        ((EditText) findViewById(R.id.edit_sim_hotswap_test_times)).setEnabled(true);
        ((EditText) findViewById(R.id.edit_wait_time_after_insert)).setEnabled(true);
        ((EditText) findViewById(R.id.edit_wait_time_after_unplug)).setEnabled(true);
    }

    /**
     * Handled when the worker starts: it shows the abort text on the button and locks the inputs
     * so the settings of the running test cannot be edited.
     */
    private void onDisableSimTestView() {
        log("onDisableSimTestView");

        Button mBtn = (Button)findViewById(R.id.bt_hotswap_opt);
        mBtn.setText(getString(R.string.sim_hotswap_abourt_msg));

        ((EditText) findViewById(R.id.edit_sim_hotswap_test_times)).setEnabled(false);
        ((EditText) findViewById(R.id.edit_wait_time_after_insert)).setEnabled(false);
        ((EditText) findViewById(R.id.edit_wait_time_after_unplug)).setEnabled(false);
    }

    final void onSimStateGet() {
        log("onSimStateGet");
        String simState = SystemProperties.get(PROP_SIM_STATE, SIM_UNKNOWN);
        TextView mTvSimState = (TextView)findViewById(R.id.txt_sim_state);
        mTvSimState.setText(simState);
    }

    /**
     * Listens only for SIM state changes; onPause undoes this registration with
     * unregisterReceiver.
     */
    private void onRegisterReceiver() {
        log("onRegisterReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyIntents.ACTION_SIM_STATE_CHANGED);
        registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Reads the slot state with hook command 39 for sub 0. The reply is a sequence of ints: first
     * a result code, where a nonzero value (or a null reply) shows unknown and leaves
     * mCardSlotStatus unchanged. Next come two ints that are only logged, then the slot value,
     * which is stored and shown as not inserted for 0 and inserted for anything else.
     * mMtbHookAgent must already be set.
     */
    final void onSimSlotStateGet() {
        log("onSimSlotStateGet");

        TextView mTvSimSlotState = (TextView)findViewById(R.id.txt_sim_slot_state);

        int cmd = 39;
        int sub = 0;
        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(cmd, sub);

        if (byteBuf == null) {
            log("byteBuf is null");
            mTvSimSlotState.setText(mContext.getResources().getString(R.string.sim_status_unknown));
            return;
        }

        int r = byteBuf.getInt();
        log("r = " + r);

        if (r != 0) {
            mTvSimSlotState.setText(mContext.getResources().getString(R.string.sim_status_unknown));
            return;
        }

        int t = byteBuf.getInt();
        int l = byteBuf.getInt();
        log("t = " + t + ", l = " + l);

        int v1 = byteBuf.getInt();
        log("v1 = " + v1);

        // Written before the view update so the worker's next pass sees the fresh value.
        mCardSlotStatus = v1;

        if (v1 == 0){
            mTvSimSlotState.setText(mContext.getResources().getString(R.string.sim_status_not_inserted));
        } else {
            mTvSimSlotState.setText(mContext.getResources().getString(R.string.sim_status_inserted));
        }
    }

    /**
     * Reads the eSIM GPIO level through the hook: 1 shows the low text and unchecks the switch,
     * and any other value shows the high text and checks it. The switch listener's isPressed check
     * filters out these setChecked calls.
     */
    private void onEsimStateGet() {
        if(ModemUtils.isSupporteSIM() == false){
            return;
        }
        eSIMlog("onEsimStateGet");

        TextView mTvEsimState = (TextView)findViewById(R.id.txt_esim_gpio);
        int result = mMtbHookAgent.onGetEsimStatus();
        eSIMlog("onEsimStateGet result = " + result);
        if(result  == 1){
            mTvEsimState.setText(mContext.getResources().getString(R.string.esim_gpio_low));
            mSwEsim.setChecked(false);
        }else{
            mTvEsimState.setText(mContext.getResources().getString(R.string.esim_gpio_high));
            mSwEsim.setChecked(true);
        }
    }

    /**
     * Switches the eSIM GPIO in three ordered steps on slot id 2: power the slot down, set the
     * GPIO value, then power it up again, so the value changes only while the slot is down. Each
     * boolean hook reply is turned into 1 or 0 for logging only, and a failed step does not stop
     * the next one.
     */
    final void onESimStateSet(int esimGpio) {
        if(ModemUtils.isSupporteSIM() == false){
            return;
        }
        eSIMlog("onESimStateSet , state = "+esimGpio);
        int slot_id = 2;
        int flags = -1;

        //set power down before gpio control
        int result = mMtbHookAgent.onHookUimPowerReqEx(0,slot_id, flags) ? 1 : 0;
        eSIMlog("onHookUimPowerReqEx power down, res = " + result);
        result = mMtbHookAgent.onSetEsimStatus(esimGpio, true);
        eSIMlog("onESimStateSet , result = " + result);

        // power on eSIM
        flags = esimGpio == 0 ? 1 : 0;
        result = mMtbHookAgent.onHookUimPowerReqEx(1,slot_id, flags) ? 1 : 0;
        eSIMlog("onHookUimPowerReqEx power up  , res = " + result);
    }

    /**
     * Fills the eSIM views from the UICC card list, where only an entry with slot index 1 counts.
     * If that entry is an eUICC it shows its EID and the inserted text; otherwise it shows an
     * empty EID and the not inserted text. With no slot-1 entry both views get empty text. It then
     * reads the GPIO level through onEsimStateGet.
     */
    final void onUpdateEsimView(){
        if(ModemUtils.isSupporteSIM() == false){
            return;
        }
        eSIMlog("onUpdateEsimView");
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        List<UiccCardInfo> uicccardinfo = tm.getUiccCardsInfo();
        eSIMlog("onUpdateEsimView  uicccardinfo:" + uicccardinfo);

        String string = "";
        String status ="";
        for (UiccCardInfo cardInfo : uicccardinfo) {
            if(cardInfo.getSlotIndex() == 1){
                if(cardInfo.isEuicc()){
                    string = cardInfo.getEid();
                    status = mContext.getResources().getString(R.string.esim_status_inserted);
                }else{
                    string = "";
                    status = mContext.getResources().getString(R.string.esim_status_not_inserted);
                }
            }
        }
        mTxtEidInfo.setText(string);
        mTxtEsimStatus.setText(status);
        onEsimStateGet();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        onCommonInit(R.layout.mtb_sim_test);
    }

    /**
     * Obtains the hook agent; without it only an error status is shown and onSetMainView never
     * runs, so the test buttons stay unwired.
     */
    @Override
    public void onHookReady() {
        log("onHookReady");
        mMtbHookAgent = OemHookAgent.getHook();

        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, getString(R.string.toast_title_of_can_not_connect_to_hook_msg));
            return;
        } else {
            onSetMainView();
        }
    }

    private void onHookDo(int msgId) {
        onSendMsg(msgId);
    }

    /**
     * Registers the SIM state receiver each time the screen resumes, balancing the unregister in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onRegisterReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mBroadcastReceiver);
    }


    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
    }

    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    static void eSIMlog(String msg) {
        ModemUtils.logd(LOG_TAG, "eSIM__"+msg);
    }

    /**
     * Static so the static SimTesting class can log through it.
     */
    static void log(String msg) {
        ModemUtils.logd(LOG_TAG, "MTB_ "+msg);
    }

    // sim hotswap testing thread
    static class SimTesting extends Thread {
        /**
         * Stop request written by onStopHotSwap from another thread; volatile so the worker loop
         * sees it without other locking. The loop checks it before each pass, after each slot
         * change and before each one-second sleep.
         */
        public volatile boolean mExit = false;
        private Context dContext = null;
        /**
         * Every result and view request from the worker goes through this handler; the worker
         * never touches views itself.
         */
        private Handler dHandler = null;

        /**
         * Number of insertions to perform; a run is counted only when the slot goes from 0 to 1.
         */
        private int mTimes = 0;
        /**
         * Seconds to sleep after inserting and after unplugging, one second per step.
         */
        private int mWaitTimeAfterInsert = 0;
        private int mWaitTimeAfterUnplug = 0;

        public SimTesting() {
            log("SimTesting Constructor");
        }

        public SimTesting(Context context, Handler handler, int times, int intWaitTimeAfterInsert, int intWaitTimeAfterUnplug) {
            log("SimTesting Constructor, times = " + times + ", intWaitTimeAfterInsert = " + intWaitTimeAfterInsert + ", intWaitTimeAfterUnplug = " + intWaitTimeAfterUnplug);
            dContext = context;
            dHandler = handler;

            mTimes = times;
            mWaitTimeAfterInsert = intWaitTimeAfterInsert;
            mWaitTimeAfterUnplug = intWaitTimeAfterUnplug;
        }

        /**
         * Posts a status update to be shown by onHandleMessage; a null text is dropped and nothing
         * is posted.
         */
        public void onNotifyUpdateOptStatusView(boolean erro, String desc) {
            log("onNotifyUpdateOptStatusView, desc = " + desc + ", erro = " + erro);
            if (desc == null) {
                log("desc is null");
                return;
            }

            Message msg = Message.obtain();
            msg.what = EVENT_UPDATE_VIEW_STATUS;

            Bundle bundle = new Bundle();
            bundle.putBoolean(BUNDLE_STATUS_FLAG, erro);
            bundle.putString(BUNDLE_STATUS_DESC, desc);
            msg.setData(bundle);
            dHandler.sendMessage(msg);
        }

        /**
         * Sets the slot to state 1 (inserted) or 0 (unplugged). No hook or a null reply is reported
         * here, but a nonzero result is left for the caller to report. On success the slot view is
         * refreshed through the handler.
         */
        private boolean onSimSlotStateSet(int sub, int state) {
            // Command 57 with sub-API 12 and bit position 0 carries the target sub and state; only
            // the first int of the reply, the result code, is read.
            int cmd = 57;
            log("onSimSlotStateSet, state = " + state);

            int sub_api = 12;
            int bit_pos = 0;
            ByteBuffer byteBuf = (mMtbHookAgent == null) ? null : mMtbHookAgent.onHookCommonMsgSync(cmd, sub_api, sub, bit_pos, state);

            if (byteBuf == null) {
                log("byteBuf is null");
                onNotifyUpdateOptStatusView(true, "Fail to set sim slot state!");
                return false;
            }

            int r= byteBuf.getInt();
            log("r = " + r);
            if (r != 0) {
                log("onSimSlotStateSet Error happen!");
                return false;
            } else {
                //need to update ui via ui thread
                dHandler.sendEmptyMessage(EVENT_UPDATE_SIM_SLOT_STATUS);
                return true;
            }
        }

        /**
         * Disables the inputs, then loops until the requested count is reached or a stop is
         * requested. Each pass sets the slot opposite to mCardSlotStatus and sleeps the matching
         * wait. For example, with 2 runs, insert wait 5 and unplug wait 3, starting inserted:
         * unplug and wait 3, insert (run 1) and wait 5, unplug and wait 3, then insert (run 2) and
         * finish at once with a total of 11 seconds.
         */
        @Override
        public void run() {
            super.run();
            log("SimTesting run");
            int timer_count_down = 0;
            int total_run_time = 0;
            int times_run = 0;

            //to disable sim test view
            dHandler.sendEmptyMessage(EVENT_DISABLE_SIM_TEST_VIEW);

            while((false == mExit) && (times_run < mTimes)) {
                int intSetSimState = 0;
                int intMaxWaitTime = 0;

                log("mCardSlotStatus: " + mCardSlotStatus);
                // From 0 it inserts, counts a run and restarts the countdown; otherwise it
                // unplugs. The countdown therefore shows seconds since the last insertion: 1 to 5
                // while waiting after an insert with a wait of 5, then 6 to 8 during the following
                // unplug wait of 3.
                if (mCardSlotStatus == 0) { //0->1
                    intSetSimState = 1;
                    intMaxWaitTime = mWaitTimeAfterInsert;
                    times_run++;
                    timer_count_down = 0;
                } else { //1->0
                    intSetSimState = 0;
                    intMaxWaitTime = mWaitTimeAfterUnplug;
                }

                //1 for MTB sub
                if (onSimSlotStateSet(1, intSetSimState) == false) {
                    log("onSimSlotStateSet fail");
                    //show the result immediately
                    onNotifyUpdateOptStatusView(true, "Test is aborted!\n"
                        + mContext.getResources().getString(R.string.run_times) + times_run + "\n"
                        + mContext.getResources().getString(R.string.total_run_time) + total_run_time + "\n Abort Data time: "
                        + MtbUtils.timeDateToStringForMtb(MtbUtils.getCurrentTimeWithDataForMtb()));
                    break;
                }
                log("run times: " + times_run + ", mExit = " + mExit);

                // Checked right after the insertion that reaches the count, so the slot is left
                // inserted and no final wait is spent.
                if (times_run >= mTimes) {
                    //show the result immediately
                    onNotifyUpdateOptStatusView(false, "Test is finished!\n"
                        + mContext.getResources().getString(R.string.run_times) + times_run + "\n"
                        + mContext.getResources().getString(R.string.total_run_time) + total_run_time + "\n Finish Data time: "
                        + MtbUtils.timeDateToStringForMtb(MtbUtils.getCurrentTimeWithDataForMtb()));
                    break;
                }

                if (true == mExit) {
                    log("Test is stoped");
                    break;
                }

                // Each sleep loop ends early on a stop request, checked once per second; an
                // exception here is only logged, and the loop goes on to its next pass.
                try {
                    for (int i = 0; (i < intMaxWaitTime) && (false == mExit); i++) {
                        Thread.sleep(1000);
                        timer_count_down++;
                        total_run_time++;

                        onNotifyUpdateOptStatusView(false, mContext.getResources().getString(R.string.sim_test_opt_title) + " "
                                + mContext.getResources().getString(R.string.task_running)+"\n"
                                + mContext.getResources().getString(R.string.run_times) + times_run + "\n"
                                + mContext.getResources().getString(R.string.wait_time)
                                + timer_count_down);
                    }
                } catch (Exception e) {
                    log("SimTesting run, Exception: " + e);
                    e.printStackTrace();
                }
                log("mExit = " + mExit);
            }

            // A stop request leads here: it requests the inserted state so the slot is not left
            // unplugged, then reports the run count and total seconds.
            if (true == mExit) {
                log("test is stoped, reset the sim slot");

                //Will make sure the sim slot is inserted
                onSimSlotStateSet(1, 1);

                //show the result immediately
                onNotifyUpdateOptStatusView(false, "Test is stoped!\n"
                    + mContext.getResources().getString(R.string.run_times) + times_run + "\n"
                    + mContext.getResources().getString(R.string.total_run_time) + total_run_time + "\n Stop Data time: "
                    + MtbUtils.timeDateToStringForMtb(MtbUtils.getCurrentTimeWithDataForMtb()));
            }
            // Posted after finish, abort or stop so the UI clears mSimTestThread and re-enables
            // the inputs.
            dHandler.sendEmptyMessage(EVENT_RESET_SIM_TEST_VIEW);
        }
    }

}
