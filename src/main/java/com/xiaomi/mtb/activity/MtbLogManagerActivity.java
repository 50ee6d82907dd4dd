/*
 * Provides a screen for turning modem diagnostic offline logging on and off, choosing which module
 * it records, enabling logging from power-on, and installing or clearing a logmask file. Logging
 * state is kept in system properties: some are read and written directly through SystemProperties,
 * and the persistent power-on properties go through the OEM hook agent's synchronous get/set
 * calls. Starting and stopping is done by launching named services with SystemService.start. Once
 * the hook is ready, onHookReady reads the power-on row flag and then onSetMainView wires every
 * control and loads its current state. Turning logging off can lead to power-on log extraction,
 * which stops the service, waits, copies the log directory to external storage and deletes the
 * source, either on a LogSaving thread that posts EVENT_OFFLINE_LOG_COPY_DONE back to the handler
 * or on the calling thread. The static helpers work without an activity instance by fetching
 * OemHookAgent.getHook() themselves.
 */
package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.os.SystemService;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.R;

import java.nio.ByteBuffer;

/**
 * Relies on the base class for mMtbHookAgent, mContext, mHandler, onCommonInit, onSendMsg,
 * onCreateFileOpenDialog and onUpdateOptStatusView.
 */
public class MtbLogManagerActivity extends MtbBaseActivity {
    private static final String LOG_TAG = "MtbLogManagerActivity";

    /**
     * Holds "true" or "false"; onDiagLogIsStarted treats only an exact "true" as running and falls
     * back to "false" when the property is unset.
     */
    private static final String PROP_DIAG_LOG_ENABLE                  = "debug.offline_log.enable";
    /**
     * Set to the spinner's module on a manual start, to "modem_ota" on an OTA broadcast start, and
     * to "null" on any stop.
     */
    private static final String PROP_DIAG_LOG_MODULE_NAME             = "debug.offline_log.module";
    private static final String PROP_DIAG_LOG_MODULE_NAME_MODEM_OTA   = "modem_ota";
    private static final String PROP_OFFLINE_LOG_START                = "true";
    private static final String PROP_OFFLINE_LOG_STOP                 = "false";

    /**
     * Persistent power-on logging switch, read and written through the hook; "null" means off, and
     * any other value is the module name that the spinner should show.
     */
    private static final String PROP_DIAG_LOG_AUTO_SWITCH             = "persist.vendor.radio.diag_log_auto";
    /**
     * Only the exact value "to_stop" lets onModemPowerOnLogStop go ahead; that method writes
     * "null" back afterwards.
     */
    private static final String PROP_DIAG_LOG_AUTO_TRRIGER            = "persist.vendor.radio.diag_log_trriger";
    private static final String PROP_DIAG_LOG_AUTO_NULL               = "null";
    private static final String PROP_DIAG_LOG_AUTO_SENSOR             = "sensor";
    private static final String PROP_DIAG_LOG_AUTO_AUDIO              = "audio";
    private static final String PROP_DIAG_LOG_AUTO_MODEM              = "modem";
    private static final String PROP_DIAG_LOG_AUTO_GPS                = "gps";
    private static final String PROP_DIAG_LOG_AUTO_TO_STOP            = "to_stop";

    private static final String HOST_CODE_DIAG_LOG_SENSOR             = "334334";
    private static final String HOST_CODE_DIAG_LOG_AUDIO              = "996996";
    private static final String HOST_CODE_DIAG_LOG_MODEM              = "995995";
    private static final String HOST_CODE_DIAG_LOG_GPS                = "477477";

    private static final String HOST_CODE_DIAG_LOG_SENSOR_AUTO        = "334";
    private static final String HOST_CODE_DIAG_LOG_AUDIO_AUTO         = "996";
    private static final String HOST_CODE_DIAG_LOG_MODEM_AUTO         = "995";
    private static final String HOST_CODE_DIAG_LOG_GPS_AUTO           = "477";

    /**
     * Names of the services passed to SystemService.start; the auto-stop service is used only on
     * the power-on extraction path.
     */
    private static final String SHELL_DIAG_MDLOG_START                = "diag_mdlog_start";
    private static final String SHELL_DIAG_MDLOG_STOP                 = "diag_mdlog_stop";
    private static final String SHELL_DIAG_MDLOG_STOP_POWER_ON = "diag_mdlog_auto_stop";

    /**
     * saveOfflineLog copies this directory into DIAG_LOG_ROOT_DIR_SDCARD and then deletes it.
     */
    private static final String DIAG_LOG_ROOT_DIR_DATA                = "/data/vendor/modem/diag_logs/";
    private static final String DIAG_LOG_ROOT_DIR_SDCARD              = "/sdcard/diag_logs/";

    /**
     * A file at this path makes the clear button visible; selecting a logmask copies the file
     * here, and resetting deletes it.
     */
    private static final String LOGMASK_FILE_SYS_PATH           = DIAG_LOG_ROOT_DIR_SDCARD + "Diag.cfg";
    /**
     * Passed unchanged to onCreateFileOpenDialog as its file filter string.
     */
    private static final String LOGMASK_FILE_SUFFIX             = ".cfg;";

    private static final String COLOR_BG_DEFAULT_VALUE          = "#0BA683";
    private static final String COLOR_BG_TEST_VALUE             = "#FF0000";

    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;

    /**
     * onHookReady reads this through the hook with "0" as the default; only "1" makes the power-on
     * row visible.
     */
    public static final String PROP_OFFLINE_LOG_POWER_ON_SWITCH = "persist.vendor.radio.offline_log_power_on";
    public static final String PROP_OFFLINE_LOG_POWER_ON_START = "1";
    public static final String PROP_OFFLINE_LOG_POWER_ON_STOP = "0";

    /**
     * modemOtaOfflineLog reads the CTRL string extra and acts only on "start" or "stop".
     */
    public static final String BC_CHECK_AND_CONTROL_MDLOG = "android.intent.action.CHECK_AND_CONTROL_MDLOG";
    public static final String BC_PARA_CTRL = "CTRL";
    private static final String BC_MODEM_OTA_LOG_CTRL_START = "start";
    private static final String BC_MODEM_OTA_LOG_CTRL_STOP = "stop";

    /**
     * The receiver only logs this action and changes nothing.
     */
    private static final String INTENT_OEM_HOOK_CALLBACK_TIMER          = "qualcomm.intent.action.ACTION_OEM_HOOK_CALLBACK_TIMER";

    private final static int EVENT_MODEM_INIT = 3;
    /**
     * Posted by the LogSaving thread once the copy finishes; onHandleMessage then reports success.
     */
    private final static int EVENT_OFFLINE_LOG_COPY_DONE = 6;
    private final static int EVENT_RADIO_TECH = 7;
    private final static int EVENT_LOGMASK_FILE_PATH = 8;

    private static final int LOG_SAVE_DOING = 0;
    private static final int LOG_SAVE_DONE = 1;
    private static final int RAMDUMP_DEF = 0;
    private static final int RAMDUMP_CLOSE = 1;
    private static final int RAMDUMP_OPEN = 2;
    /**
     * Seconds saveOfflineLog waits after stopping the service before copying, which is 5 * 1000 =
     * 5000 ms.
     */
    private static final int MOVE_DATA_TO_SD_WAIT_S = 5;

    private int mRamdumpType = RAMDUMP_DEF;

    /**
     * Static, so every instance shares it; onHookReady sets it and onSetMainView reads it.
     */
    private static boolean mRadioOfflineLogPowerOnSwitch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        onCommonInit(R.layout.activity_log_manager);
    }

    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    /**
     * With no hook agent it shows an error and returns, so no control gets a listener or its
     * state. The switch flag has to be read before onSetMainView because it decides whether the
     * power-on row is shown.
     */
    @Override
    public void onHookReady() {
        log("onHookReady");
        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, getString(R.string.mtb_opt_status_hook_exception));
            return;
        }

        mRadioOfflineLogPowerOnSwitch = getRadioOfflineLogPowerOnSwitch();

        onSetMainView();
    }

    /**
     * Runs for messages sent to the activity's handler, both from the file dialog and from the
     * LogSaving thread.
     */
    public void onHandleMessage(Message msg) {
        log("onHandleMessage msg id: " + msg.what);
        Bundle data = new Bundle();
        data = msg.getData();
        AsyncResult ar;
        switch (msg.what) {
            case EVENT_OFFLINE_LOG_COPY_DONE:
                log("EVENT_OFFLINE_LOG_COPY_DONE");
                ModemUtils.showToast(mContext, "Power on log is extracted successfully");
                onUpdateOptStatusView(false, "Power on log is extracted successfully");
                break;

            case EVENT_RADIO_TECH:
                log("EVENT_RADIO_TECH");
                ar = (AsyncResult) msg.obj;
                // The result bytes hold two ints, sub first and radioTech second; the byte order
                // is whatever ModemUtils.getBuffer sets.
                ByteBuffer byteBuf = ModemUtils.getBuffer((byte[]) ar.result);
                int sub = byteBuf.getInt();
                int radioTech = byteBuf.getInt();
                onUpdateOptStatusView(false, "sub: " + sub + ", radioTech: " + radioTech);
                break;

            case EVENT_LOGMASK_FILE_PATH:
                log("EVENT_LOGMASK_FILE_PATH");
                // The bundle carries the chosen file under the key "path".
                onLogmaskFileSelectRsp(data);
                break;

            default:
                log("invalid msg id: " + msg.what);
                break;
        }
    }

    /**
     * Order matters. The log switch gets its listener before onDiagLogStatusGet sets it, and the
     * echoed call returns early because the state hasn't changed. The power-on switch is loaded
     * before its listener exists, so loading writes nothing. The spinner's listener is attached
     * before its selection is restored, so the restore runs onDiagLogTypeSet and refreshes the
     * module label.
     */
    public void onSetMainView() {
        log("onSetMainView");

        MtbApp.getMiServerPermissionClass();
        onUpdateOptStatusView(false, getString(R.string.mtb_log_mgr_label_welcome));

        LinearLayout layout_diag_log_switch = (LinearLayout)findViewById(R.id.layout_diag_log_switch);
        Switch dbgLogSwitch = (Switch)findViewById(R.id.switch_diag_log);
        dbgLogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onDiagLogStatusSet(isChecked);
            }
        });
        onDiagLogStatusGet();

        LinearLayout layout_power_on_log_switch = (LinearLayout) findViewById(R.id.layout_log_switch_for_power_on);
        // This is the only place the row is made visible; otherwise it keeps the visibility set in
        // the layout.
        if (true == mRadioOfflineLogPowerOnSwitch) {
            layout_power_on_log_switch.setVisibility(View.VISIBLE);
        }

        onPowerOnDiagLogGet();

        Switch powerOnLogSwitch = (Switch) findViewById(R.id.switch_log_for_power_on);
        powerOnLogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onPowerOnDiagLogSet(isChecked);
            }
        });

        LinearLayout layout_diag_log_type = (LinearLayout)findViewById(R.id.layout_diag_log_type);
        Spinner spinner = (Spinner)findViewById(R.id.spinner_diag_log_type);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                onDiagLogTypeSet(position);
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
                log("layout_diag_log_type, onNothingSelected.");
            }
        });
        onDiagLogTypeGet();

        initLogmaskFileSelectView();

        initLogmaskResetView();
    }

    /**
     * Shows the chosen path, copies that file over the fixed logmask path, and then updates the
     * clear button for the file that now exists there.
     */
    public void onLogmaskFileSelectRsp(Bundle data) {
        TextView textview = (TextView)findViewById(R.id.textview_logmask_path);
        String newpath = data.getString("path");
        log("onLogmaskFileSelectRsp, new path = " + newpath);
        textview.setText(newpath);

        ModemUtils.copyFile(newpath, LOGMASK_FILE_SYS_PATH);
        updateLogmaskResetView();
    }

    /**
     * Deleting the file hides the clear button on the refresh that follows.
     */
    public void resetLogmask() {
        log("resetLogmask");
        ModemUtils.deleteFile(LOGMASK_FILE_SYS_PATH);
        updateLogmaskResetView();
    }

    /**
     * The old path is only logged. The user's choice comes back later as an
     * EVENT_LOGMASK_FILE_PATH message handled by onLogmaskFileSelectRsp.
     */
    public void onLogmaskFileSelect() {
        TextView textview = (TextView)findViewById(R.id.textview_logmask_path);
        String oldpath = textview.getText().toString();
        log("onLogmaskFileSelect, old path = " + oldpath);
        onCreateFileOpenDialog(EVENT_LOGMASK_FILE_PATH, LOGMASK_FILE_SUFFIX, getString(R.string.btn_select_logmask));
    }

    private void initLogmaskFileSelectView() {
        log("initLogmaskFileSelectView");

        Button btn = (Button)findViewById(R.id.btn_select_logmask_file);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                log("btn_select_logmask_file click");
                onLogmaskFileSelect();
            }
        });

        // Sets the clear button's starting visibility from whether a logmask file is already
        // installed.
        updateLogmaskResetView();
    }

    private void initLogmaskResetView() {
        log("initLogmaskResetView");

        Button btn = (Button)findViewById(R.id.btn_clear_logmask_file);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                log("btn_clear_logmask_file click");
                resetLogmask();
            }
        });
    }

    /**
     * INVISIBLE keeps the button's space in the layout, so the row doesn't shift when a logmask is
     * added or removed.
     */
    private void updateLogmaskResetView() {
        log("updateLogmaskResetView");

        Button btn = (Button)findViewById(R.id.btn_clear_logmask_file);
        boolean isFileExist = ModemUtils.fileExist(LOGMASK_FILE_SYS_PATH);
        if (isFileExist) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static, so it gets the hook singleton itself. It returns true only when the trigger property
     * is exactly "to_stop"; a missing hook, a null reply or any other value gives false. The
     * property is "null" when unset.
     */
    private static boolean isDiagLogForPowerOnNeedToStop() {
        log("isDiagLogForPowerOnNeedToStop");
        boolean state = false;
        OemHookAgent hook = OemHookAgent.getHook();
        if (null == hook) {
            log("hook is null");
            return false;
        }

	String ret = hook.onHookPropGetSync(PROP_DIAG_LOG_AUTO_TRRIGER, PROP_DIAG_LOG_AUTO_NULL);
	if (null == ret) {
            log("ret is null");
            return false;
        }

        state = PROP_DIAG_LOG_AUTO_TO_STOP.equals(ret) ? true : false;

        log(PROP_DIAG_LOG_AUTO_TRRIGER + ": " + ret + ", state = " + state) ;

        return state;
    }

    /**
     * Reads the property directly rather than through the hook. An unset property falls back to
     * "false" and reports idle.
     */
    public static boolean onDiagLogIsStarted() {
        log("onDiagLogIsStarted");
        String value = SystemProperties.get(PROP_DIAG_LOG_ENABLE, PROP_OFFLINE_LOG_STOP);
        if (TextUtils.equals(value, PROP_OFFLINE_LOG_START)) {
            log("Diag log is running");
            return true;
        } else {
            log("Diag log is idle");
            return false;
        }
    }

    /**
     * The listener is already attached, so setChecked calls onDiagLogStatusSet with the current
     * state, which changes nothing.
     */
    private void onDiagLogStatusGet() {
        log("onDiagLogStatusGet");
        Switch dbgLogSwitch = (Switch)findViewById(R.id.switch_diag_log);
        if (onDiagLogIsStarted()) {
            dbgLogSwitch.setChecked(true);
        } else {
            dbgLogSwitch.setChecked(false);
        }
    }

    /**
     * Writes the enable flag and module name, then starts the start or stop service. Success is
     * judged by reading the enable property again. For example, with stateCur false and state
     * true, a read of "true" shows the "Start" toast and a read still of "false" shows "Fail to
     * start". Turning logging off also passes the spinner's module to the power-on extraction
     * check.
     */
    final void onDiagLogStatusSet(boolean state) {
        Spinner spinner = (Spinner)findViewById(R.id.spinner_diag_log_type);
        String module = spinner.getSelectedItem().toString();
        boolean stateCur = onDiagLogIsStarted();
        String toast = null;

        log("onDiagLogStatusSet, state = " + state + ", stateCur = " + stateCur + ", module = " + module);

        // This early return also absorbs the listener call echoed from onDiagLogStatusGet.
        if (stateCur == state) {
            log("state no change, do nothing");
            return;
        }

        if (state) {
            SystemProperties.set(PROP_DIAG_LOG_ENABLE, PROP_OFFLINE_LOG_START);
            SystemProperties.set(PROP_DIAG_LOG_MODULE_NAME, module);
            SystemService.start(SHELL_DIAG_MDLOG_START);
        } else {
            SystemProperties.set(PROP_DIAG_LOG_ENABLE, PROP_OFFLINE_LOG_STOP);
            SystemProperties.set(PROP_DIAG_LOG_MODULE_NAME, PROP_DIAG_LOG_AUTO_NULL);
            SystemService.start(SHELL_DIAG_MDLOG_STOP);
        }

        if (stateCur == onDiagLogIsStarted()) {
            toast = (stateCur) ? "Fail to stop to dump modem's log from /sdcard/diag_logs" : "Fail to start to dump modem's log to /sdcard/diag_logs";
        } else {
            toast = (stateCur) ? "Stop to dump modem's log from /sdcard/diag_logs" : "Start to dump modem's log to /sdcard/diag_logs";
        }

        log(toast);
        ModemUtils.showToast(mContext, toast);

        // Only the stop path checks whether a power-on log is waiting to be extracted.
        if (false == state) {
            onModemPowerOnLogStop(mContext, mHandler, module);
        }
    }

    /**
     * Any value other than "null", including a module name that isn't in the spinner, shows the
     * switch as checked.
     */
    private void onPowerOnDiagLogGet() {
        String propSw = mMtbHookAgent.onHookPropGetSync(PROP_DIAG_LOG_AUTO_SWITCH, PROP_DIAG_LOG_AUTO_NULL);

        log("onPowerOnDiagLogGet, propSw = " + propSw);

        Switch pwrOnDbgLogSwitch = (Switch)findViewById(R.id.switch_log_for_power_on);
        if (PROP_DIAG_LOG_AUTO_NULL.equals(propSw)) {
            pwrOnDbgLogSwitch.setChecked(false);
        } else {
            pwrOnDbgLogSwitch.setChecked(true);
        }
    }

    /**
     * Checking the switch stores the spinner's current module as the power-on switch value, and
     * unchecking stores "null". On failure only the status line changes; the switch stays where
     * the user put it.
     */
    final void onPowerOnDiagLogSet(boolean isChecked) {
        Spinner spinner = (Spinner)findViewById(R.id.spinner_diag_log_type);
        String module = PROP_DIAG_LOG_AUTO_NULL;
        if (true == isChecked) {
            module = spinner.getSelectedItem().toString();
        }
        log("onPowerOnDiagLogSet, isChecked = " + isChecked + ", module = " + module);

        ByteBuffer byteBuf = mMtbHookAgent.onHookPropSetSync(PROP_DIAG_LOG_AUTO_SWITCH, module);
        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to set power on log");
        }
    }

    /**
     * Looks for an exact match between the power-on property and the spinner entries and selects
     * the first one. If nothing matches, the spinner keeps its current selection.
     */
    private void onDiagLogTypeGet() {
        String propSw = mMtbHookAgent.onHookPropGetSync(PROP_DIAG_LOG_AUTO_SWITCH, PROP_DIAG_LOG_AUTO_NULL);
        log("onDiagLogTypeGet, propSw = " + propSw);

        String[] arrayStr = getResources().getStringArray(R.array.spinner_log_type);
        for (int i = 0; i < arrayStr.length; i++) {
            if (propSw.equals(arrayStr[i])) {
                Spinner spinner = (Spinner)findViewById(R.id.spinner_diag_log_type);
                // The listener is already attached, so this runs onDiagLogTypeSet, which writes
                // the same module back to the property.
                spinner.setSelection(i, true);
                return;
            }
        }

        log("onDiagLogTypeGet, not find item, arrayStr.length = " + arrayStr.length);
    }

    /**
     * Always updates the module label. It rewrites the power-on property only when power-on
     * logging is on. For example, if the property holds entry A and the user picks entry B, the
     * property becomes B; if the property is "null", picking any entry leaves it "null".
     */
    final void onDiagLogTypeSet(int pos) {
        String[] arrayStr = getResources().getStringArray(R.array.spinner_log_type);
        String propSw = mMtbHookAgent.onHookPropGetSync(PROP_DIAG_LOG_AUTO_SWITCH, PROP_DIAG_LOG_AUTO_NULL);
        log("onDiagLogTypeSet, pos = " + pos + ", module = " + arrayStr[pos] + ", propSw = " + propSw);

        TextView active_hostcode_module_name = (TextView) findViewById(R.id.text_active_hostcode_module_name);
        active_hostcode_module_name.setText(arrayStr[pos]);

        if (PROP_DIAG_LOG_AUTO_NULL.equals(propSw)) {
            log("onDiagLogTypeSet, NULL, will not set power on log switch");
            return;
        }

        ByteBuffer byteBuf = mMtbHookAgent.onHookPropSetSync(PROP_DIAG_LOG_AUTO_SWITCH, arrayStr[pos]);
        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to set power on log");
        }
    }

    private void onRegisterReceiver() {
        log("onRegisterReceiver");
        IntentFilter iFilter = new IntentFilter();
        registerReceiver(mBroadcastReceiver, iFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Logs every action it receives and adds a line for the two known actions; it changes no
     * state.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            log("Received: " + action);
            if (INTENT_OEM_HOOK_CALLBACK_TIMER.equals(action)) {
                log("INTENT_OEM_HOOK_CALLBACK_TIMER");
            } else if (android.content.Intent.ACTION_SIM_STATE_CHANGED.equals(action)) {
                log("android.content.Intent.ACTION_SIM_STATE_CHANGED");
            }
        }
    };

    /**
     * Static, so it can be called without the activity. It shows a toast naming the power-on
     * module only when the switch property isn't "null", and does nothing when there is no hook.
     */
    public static void onModemPowerOnLogOpenNotify(Context ctx) {
        log("onModemPowerOnLogOpenNotify, context: " + ctx);

        OemHookAgent hook = OemHookAgent.getHook();
        if (null == hook) {
            log("onModemPowerOnLogOpenNotify, hook is null");
            return;
        }

        String propSw = hook.onHookPropGetSync(PROP_DIAG_LOG_AUTO_SWITCH, PROP_DIAG_LOG_AUTO_NULL);
        log("Offline log switch flag: " + propSw);

        if (!TextUtils.equals(propSw, PROP_DIAG_LOG_AUTO_NULL)) {
            String toast = "Offline-logging of \"" + propSw + "\" for power on is opened";
            ModemUtils.showToast(ctx, toast);
        }
    }

    /**
     * Does nothing unless the trigger property is "to_stop". Otherwise it starts the auto-stop
     * service, resets the power-on properties, refreshes the switch and then extracts the log.
     * mdName is used only in the toast.
     */
    private void onModemPowerOnLogStop(Context ctx, Handler hdl, String mdName) {
        log("onModemPowerOnLogStop, hdl: " + hdl + ", context: " + ctx + ", mdName: " + mdName);

        String toast = null;
        OemHookAgent hook = null;

        boolean ret = isDiagLogForPowerOnNeedToStop();
        if (!ret) {
            log("no need to stop PowerOn log");
            return;
        }

        // The auto-stop service is started before the hook is fetched, so it runs even if the hook
        // turns out to be missing.
        SystemService.start(SHELL_DIAG_MDLOG_STOP_POWER_ON);

        hook = OemHookAgent.getHook();
        if (null == hook) {
            log("hook is null");
            return;
        }

        // These values are read only so they can be logged.
        String propSw = hook.onHookPropGetSync(PROP_DIAG_LOG_AUTO_SWITCH, PROP_DIAG_LOG_AUTO_NULL);
        String propMd = SystemProperties.get(PROP_DIAG_LOG_MODULE_NAME, PROP_DIAG_LOG_AUTO_NULL);
        log("propSw: " + propSw + ", propMd: " + propMd + ", diag_mdlog: " + onDiagLogIsStarted());

        toast = "Offline-logging of \"" + mdName + "\" for power on will be stopped";
        ModemUtils.showToast(ctx, toast);
        onUpdateOptStatusView(false, toast);

        // Writing "null" to both properties turns the power-on switch off, and onPowerOnDiagLogGet
        // shows that. It also makes isDiagLogForPowerOnNeedToStop return false next time.
        hook.onHookPropSetSync(PROP_DIAG_LOG_AUTO_SWITCH, PROP_DIAG_LOG_AUTO_NULL);

        hook.onHookPropSetSync(PROP_DIAG_LOG_AUTO_TRRIGER, PROP_DIAG_LOG_AUTO_NULL);
        // If the switch was checked, unchecking it here runs onPowerOnDiagLogSet(false), which
        // writes "null" once more.
        onPowerOnDiagLogGet();

        toast = "The power on log is extracting, please wait for the completion prompt...";
        ModemUtils.showToast(ctx, toast);
        onUpdateOptStatusView(false, toast);

        // With a handler, the thread reports completion through EVENT_OFFLINE_LOG_COPY_DONE.
        // Without one, saveOfflineLog blocks the calling thread for at least five seconds before
        // the success toast appears.
        if (null != hdl) {
            LogSaving logSaving = new LogSaving(hdl);
            logSaving.start();
        } else {
            saveOfflineLog();
            toast = "Power on log is extracted successfully";
            ModemUtils.showToast(ctx, toast);
            onUpdateOptStatusView(false, toast);
        }
    }

    /**
     * Static and blocking, so LogSaving can run it off the caller's thread.
     */
    static void saveOfflineLog() {
        /*
         * Stop diag_mdlog, and then copy log to sdcard
         */
        log("Will stop the auto-logging service");
        SystemService.start(SHELL_DIAG_MDLOG_STOP);

        log("" + MOVE_DATA_TO_SD_WAIT_S + "s Later, Will copy log from data to sdcard");
        // Gives the stopped service 5000 ms before its files are copied.
        ModemUtils.sleep(MOVE_DATA_TO_SD_WAIT_S * 1000);

        log("Log-copy doing");
        // Opens up the permissions on the data directory through a shell command before copying
        // from it.
        ModemUtils.exeAdbCmd("chmod 777 " + DIAG_LOG_ROOT_DIR_DATA);
        ModemUtils.copyDirectory(DIAG_LOG_ROOT_DIR_DATA,
                DIAG_LOG_ROOT_DIR_SDCARD);
        // Once this runs, the logs exist only in the copy under /sdcard/diag_logs/.
        ModemUtils.deleteDirectory(DIAG_LOG_ROOT_DIR_DATA);
        log("Log-copy done");
    }

    /**
     * A worker thread that runs saveOfflineLog. Only the Handler constructor is used in this file.
     */
    static class LogSaving extends java.lang.Thread {
        private Context dContext = null;
        private Handler dHandler = null;

        public LogSaving() {
            log("LogSaving Constructor");
        }

        public LogSaving(Context ctx) {
            log("LogSaving Constructor, cnt = " + ctx);
            dContext = ctx;
        }

        public LogSaving(Handler hdl) {
            log("LogSaving Constructor, hdl = " + hdl);
            dHandler = hdl;
        }

        @Override
        public void run(){
            super.run();
            log("LogSaving run");
            saveOfflineLog();
            log("LogSaving quit");
            // A thread created without a handler finishes silently.
            if (null != dHandler) {
                dHandler.sendEmptyMessage(EVENT_OFFLINE_LOG_COPY_DONE);
            }
        }
    }

    /**
     * Static broadcast handler. A null intent, a missing CTRL extra or any other CTRL value does
     * nothing. "start" runs only when logging is idle and tags the module as "modem_ota"; "stop"
     * stops logging whatever module started it. Unlike the switch, stopping here never triggers
     * power-on extraction.
     */
    public static void modemOtaOfflineLog(Intent intent) {
        if (null == intent) {
            log("modemOtaOfflineLog, intent is null");
            return;
        }

        String crtl = intent.getStringExtra(BC_PARA_CTRL);
        boolean diagMdlog = onDiagLogIsStarted();
        log("modemOtaOfflineLog, crtl = " + crtl + ", diagMdlog = " + diagMdlog);

        if (null == crtl) {
            log("modemOtaOfflineLog, crtl is null");
            return;
        }

        if (BC_MODEM_OTA_LOG_CTRL_START.equals(crtl) && !diagMdlog) {
            SystemProperties.set(PROP_DIAG_LOG_ENABLE, PROP_OFFLINE_LOG_START);
            SystemProperties.set(PROP_DIAG_LOG_MODULE_NAME, PROP_DIAG_LOG_MODULE_NAME_MODEM_OTA);
            SystemService.start(SHELL_DIAG_MDLOG_START);
        }

        if (BC_MODEM_OTA_LOG_CTRL_STOP.equals(crtl)) {
            SystemProperties.set(PROP_DIAG_LOG_ENABLE, PROP_OFFLINE_LOG_STOP);
            SystemProperties.set(PROP_DIAG_LOG_MODULE_NAME, PROP_DIAG_LOG_AUTO_NULL);
            SystemService.start(SHELL_DIAG_MDLOG_STOP);
        }
    }

    /**
     * Uses "0" as the default, so an unset property gives false; only the exact value "1" gives
     * true. A missing hook also shows an error in the status line.
     */
    private boolean getRadioOfflineLogPowerOnSwitch() {
        log("getRadioOfflineLogPowerOnSwitch");
        OemHookAgent hook = mMtbHookAgent;
        if (null == hook) {
            log("mMtbHookAgent is null");
            onUpdateOptStatusView(true, getString(R.string.mtb_opt_status_hook_null));
            return false;
        }

        String ret = hook.onHookPropGetSync(PROP_OFFLINE_LOG_POWER_ON_SWITCH, PROP_OFFLINE_LOG_POWER_ON_STOP);
        if (null == ret) {
            log("ret is null");
            return false;
        }

        boolean state = PROP_OFFLINE_LOG_POWER_ON_START.equals(ret) ? true : false;

        log(PROP_OFFLINE_LOG_POWER_ON_SWITCH + ": " + ret + ", state = " + state) ;
        return state;
    }

    private void onHookDo(int msgId) {
        onSendMsg(msgId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
    }

    /**
     * Static so that the static helpers and the LogSaving thread can log; every message gets the
     * "MTB_ " prefix under LOG_TAG.
     */
    static void log(String string) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + string);
    }
}
