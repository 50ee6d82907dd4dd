/*
 * Runs a modem hardware self test in two forms: a screen flow, where the start button posts
 * EVENT_MODEM_SELF_CHECK and onHandleMessage runs ModemSelfTest, and a headless flow, where
 * startTestModemHardware waits for the hook agent on a worker thread, runs testModemHardware and
 * broadcasts the result text. Both forms send hex diag commands through the hook agent, and every
 * send clears and refills the shared static command_response list, so a caller must read its
 * response bytes before the next send. Tuner checks depend on device records parsed into parallel
 * static lists, and on the tuner section that GetModemInitStatusFromBroadcast cuts out of the
 * device report, so that method has to run before TunerTest. Indices of missing devices gather in
 * idxOfMissMain and idxOfMissTuner, which testModemHardware clears first and then formats into its
 * PASS or FAIL string.
 */
package com.xiaomi.mtb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbParamSettingViewUtils;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;
import com.xiaomi.mtb.ZLibUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity plus static helpers; the screen flow relies on the inherited onCommonInit, onHookReady,
 * onHandleMessage, onSendMsg and onUpdateOptStatusView, while the static methods work without any
 * view and are what the headless broadcast flow calls.
 */
public class MtbModemAutoCheckToolActivity extends MtbBaseActivity {
    private static final String LOG_TAG = "MtbModemAutoCheckToolActivity";
    public static final String ACTION_TEST = "com.xiaomi.mtb.RFFE_TEST";
    private final int DIAG_COMMAND_VIEW_INIT = 0;
    private final int DIAG_COMMAND_VIEW_DONE = 2;
    /**
     * Becomes DIAG_COMMAND_VIEW_DONE only after onSetMainView has found and wired the views; it
     * stays at INIT when the permission check returns early.
     */
    private int mModemDiagCommandViewInit = DIAG_COMMAND_VIEW_INIT;

    private Button mBtnModemSelfTestStart = null;
    private Button mBtnModemSelfTestClean = null;
    /**
     * Every stage result of the screen self test is appended here by onOutputProcess; it is null
     * until onSetMainView gets past the permission check, so output must not be written before
     * then.
     */
    TextView mModemSelfTestPrint = null;
    private TextView mModemSelfTestPrintTitle = null;

    /**
     * Message ids for onHandleMessage; only EVENT_MODEM_SELF_CHECK starts work,
     * EVENT_RF_ANT_DEVICE_DATA_GET is just logged.
     */
    private final int EVENT_MODEM_SELF_CHECK = 0;
    private final int EVENT_RF_ANT_DEVICE_DATA_GET = 3;
    private static final int INT_SIZE = 4;
    private static final int BYTE_SIZE = 1;
    /**
     * Gates tmpLog; log itself is not affected.
     */
    static private boolean mTmpLogPrintFlag = true;
    /**
     * Turns the mode byte read by GetPhoneOperatingMode into a label; ModemSelfTest accepts only
     * 1, 5 and 6 as a healthy starting mode, and unknown values show as "no value".
     */
    private final static Map<Integer, String> Map_of_Get_Mode = Map.of(0, "PWR OFF", 1, "FTM", 2, "OFFLINE", 3, "OFFLINE_AMPS", 4, "OFFLINE_CDMA", 5, "ONLINE", 6, "LPM", 7, "RESET", 8, "NET_TEST_GW");
    /**
     * Turns a label from Map_of_Get_Mode into the value SetPhoneOperatingMode sends, so a read
     * mode of 5 becomes "ONLINE" and then 4; only three labels have an entry.
     */
    private final static Map Map_Of_Set_Mode = Map.of("FTM", 3, "ONLINE", 4, "LPM", 5);
    /**
     * Shared by both flows and overwritten by each mode read; the headless flow stores its
     * broadcast read here after sending the result.
     */
    static int CurrentOperatingMode = 0;
    /**
     * NV item that TunerTest reads in its CIT branch to learn which skipped devices are reported
     * missing.
     */
    private static final int NV_ID_6860 = 6860;
    /**
     * Accumulates device data chunks across recursive onGetRfSkipAntDeviceDataHookHdlBroadcast
     * calls; mDeviceDataBytesSize is both the filled length and the offset requested for the next
     * chunk, and is reset to 0 once a full block is parsed.
     */
    private static byte[] mDeviceDataBytes = null;
    private static int mDeviceDataBytesSize = 0;

    /**
     * Holds the reply of the latest diag send as boxed Byte values in reply order; GetHWID reuses
     * it for decompressed NV data, and a failed send leaves it empty.
     */
    private static List command_response = new ArrayList();
    /**
     * Parallel per-device lists filled by the device data parser, one entry per record at the same
     * index in each list; mListSearchFlag gains its entry before the record is parsed, so a record
     * cut short can leave it one longer than the others.
     */
    private static List mListSearchFlag = new ArrayList();
    private static List mListPhyDevInstance = new ArrayList();
    private static List mListDeviceName = new ArrayList();
    private static List mListBus = new ArrayList();
    private static List mListMid = new ArrayList();
    private static List mListPid = new ArrayList();
    private static List mListDefUsid = new ArrayList();
    private static List mListAssUsid = new ArrayList();
    private static List mListRev = new ArrayList();
    /**
     * Record indices whose last field was negative; TunerTest's non-CIT branch walks only these.
     */
    private static List mSkipDeviceIndex = new ArrayList();
    /**
     * Upper bound accepted for a device name length byte; names of length 0 or above this stop the
     * parse.
     */
    private static final int DEVICE_DATA_SIZE_MAX = 100;

    /**
     * Selects TunerTest's NV-based branch and enables the report scan in GetModemInitStatus;
     * testModemHardware sets it, GetModemInitStatus clears it after scanning, so later screen runs
     * of TunerTest take the skip-device branch.
     */
    private static boolean flagIsCitTest = true;
    /**
     * Device numbers as strings, such as "7", that testModemHardware prints after "sub: " and
     * "main: ".
     */
    private static ArrayList idxOfMissTuner = new ArrayList();
    private static ArrayList idxOfMissMain = new ArrayList();
    /**
     * Text between "] TUNER" and "] TUNER_MANAGER" in the device report, set only by
     * GetModemInitStatusFromBroadcast; the screen flow therefore reuses whatever an earlier
     * headless run left, or the empty string.
     */
    private static String substringRangeTuner = "";
    /**
     * GetMBNStatus passes only when the property equals this exact string.
     */
    private static final String PROP_MODEM_MBN_FLAG_PASS = "1";

    /**
     * Runs the main check and then the tuner check, and formats the result; for example, main
     * failing with idxOfMissMain ["2","5"] and the tuner passing gives
     * "TEST_MODEMHARDWARE:FAIL;\nmain: device2,device5,", and both failing appends "\nsub: " and
     * the tuner device list, each entry followed by a comma.
     */
    public static String testModemHardware() {
        log("on testModemHardware");
        flagIsCitTest = true;
        idxOfMissTuner.clear();
        idxOfMissMain.clear();
        // Must run before TunerTest, because it sets substringRangeTuner, which the tuner search
        // reads.
        boolean MainCheck = GetModemInitStatusFromBroadcast();
        boolean SubCheck = TunerTest();
        log("TestResult: MainCheck_" + MainCheck + "; SubCheck_" + SubCheck);
        // The prefix already names the first failing side, so the branches below only append
        // device lists, adding the "sub: " header themselves when both sides fail.
        StringBuilder outputTest = MainCheck ? (SubCheck ? new StringBuilder("TEST_MODEMHARDWARE:PASS") : new StringBuilder("TEST_MODEMHARDWARE:FAIL;\nsub: ")) : new StringBuilder("TEST_MODEMHARDWARE:FAIL;\nmain: ");
        if (!MainCheck) {
            if (!SubCheck) {
                for (String idx : (ArrayList<String>) idxOfMissMain) {
                    outputTest.append("device").append(idx).append(",");
                }
                outputTest.append("\n").append("sub: ");
                for (String idx : (ArrayList<String>) idxOfMissTuner) {
                    outputTest.append("device").append(idx).append(",");
                }
            } else {
                for (String idx : (ArrayList<String>) idxOfMissMain) {
                    outputTest.append("device").append(idx).append(",");
                }
            }
        } else if (!SubCheck) {
            for (String idx : (ArrayList<String>) idxOfMissTuner) {
                outputTest.append("device").append(idx).append(",");
            }
        }
        return outputTest.toString();
    }

    /**
     * Waits on a new thread for the hook agent, polling once a second up to ten times; if it
     * appears, the test runs once and the loop ends, otherwise outputTest stays empty and that
     * empty message is still broadcast.
     */
    public static void startTestModemHardware(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String outputTest = "";
                for (int i = 0; i < 10; i++) {
                    SystemClock.sleep(1000);
                    if (null != OemHookAgent.getHook()) {
                        log("Hook  Ready!!!!");
                        outputTest = testModemHardware();
                        log("ModemHardware Test Res: \n\t" + outputTest);
                        break;
                    } else {
                        log("Hook NOT Ready!");
                    }
                }

                //send broadcast
                Intent intent = new Intent();
                // The result goes out as the "message" extra even when empty, so a receiver always
                // gets a reply after at most about ten seconds plus the test time.
                intent.setAction("com.xiaomi.mtb.RFFE_TEST_RES");
                intent.putExtra("message", outputTest);
                context.sendBroadcast(intent);

                // Checked again because the polling loop can end without a hook; the mode read and
                // the hook message below need it.
                if (null == OemHookAgent.getHook()) {
                    return;
                }
                // The mode is read after the result is broadcast, so a failed read here cannot
                // change the reported result; an empty reply gives 0 instead of throwing.
                CurrentOperatingMode = GetPhoneOperatingModeFromBroadcast();
                log(String.valueOf(CurrentOperatingMode));
                SystemClock.sleep(1000);
                // Sent one second after the mode read, with fixed arguments passed straight to the
                // hook.
                OemHookAgent.getHook().onHookCommonMsgSync(68, -2147483647);
            }
        }).start();
    }

    /**
     * Only inflates the layout through onCommonInit; the buttons are wired later in onSetMainView,
     * once onHookReady has a hook agent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        onCommonInit(R.layout.mtb_modem_selftest);
    }


    /**
     * Stores the hook in the inherited mMtbHookAgent, which GetHWID and GetMBNStatus use; without
     * a hook, an error status is shown and the view is never set up.
     */
    @Override
    public void onHookReady() {
        log("onHookReady");
            mMtbHookAgent = OemHookAgent.getHook();
            if (null == mMtbHookAgent) {
                onUpdateOptStatusView(true, getString(R.string.err_hook_agent));
                return;
            }
        onSetMainView();
    }

    @Override
    public void onHandleMessage(Message msg) {
        log("onHandleMessage msg id: " + msg.what);
        Bundle bundle = new Bundle();
        Bundle data = msg.getData();
        AsyncResult result = (AsyncResult) msg.obj;

        switch (msg.what) {
            // ModemSelfTest runs synchronously inside this handler, and each of its diag sends can
            // block for up to the 3000 ms timeout.
            case EVENT_MODEM_SELF_CHECK:
                log("EVENT_Modem_Self_Test");
                onOutputProcess("==================================self-test start");
                try {
                    // Short replies surface as IndexOutOfBoundsException from
                    // command_response.get, including StringIndexOutOfBoundsException from the
                    // report scan, since it is a subclass; all of them end the run here with one
                    // red line.
                    ModemSelfTest();
                } catch (IndexOutOfBoundsException e) {
                    // A diag command the modem did not answer leaves command_response short.
                    onOutputProcess("no reply from the modem, Stop self-test", false);
                }
                onOutputProcess("==================================self-test end");
                break;

            // Only logged; no work is attached to this id.
            case EVENT_RF_ANT_DEVICE_DATA_GET:
                log("EVENT_RF_ANT_DEVICE_DATA_GET");
                break;

            default:
                log("invalid msg id: " + msg.what);
                break;
        }
    }

    /**
     * Wires the start and clean buttons, but only when the permission class from MtbApp is above
     * -1; otherwise a permission message is shown and the buttons stay unwired.
     */
    public void onSetMainView() {
        log("onSetMainView");

        onUpdateOptStatusView(false, getString(R.string.ui_modem_self_test_start2));
        if (-1 >= MtbApp.getMiServerPermissionClass()) {
            log("blew opt, will need to enough right to exe");
            onUpdateOptStatusView(true, getString(R.string._ui_perm));
            return;
        }

        mModemSelfTestPrint = (TextView) findViewById(R.id.mtb_modem_selftest_print);
        mModemSelfTestPrintTitle = (TextView) findViewById(R.id.mtb_modem_selftest_print_title);

        mBtnModemSelfTestStart = (Button) findViewById(R.id.bt_modem_selftest_start);
        mBtnModemSelfTestStart.setVisibility(View.VISIBLE);
        mBtnModemSelfTestStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only posts a message, so the test itself runs in onHandleMessage on
                // the message handler, not inside the click callback.
                Message message = Message.obtain();
                message.what = EVENT_MODEM_SELF_CHECK;
                onSendMsg(message);
            }
        });

        mBtnModemSelfTestClean = (Button) findViewById(R.id.bt_modem_selftest_stop);
        mBtnModemSelfTestClean.setVisibility(View.VISIBLE);
        mBtnModemSelfTestClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the printed output only; shared lists and flags keep their state.
                mModemSelfTestPrint.setText("");
                onUpdateOptStatusView(false, "clean print done");
            }
        });
        // Reached only after both buttons are wired.
        mModemDiagCommandViewInit = DIAG_COMMAND_VIEW_DONE;
    }

    /**
     * Runs the stages mode, hwid, rfc debug, mbn, mode switch, skipped tuner and PA in that order,
     * printing a header per stage and a blue or red result line; a changed or wrong mode, a failed
     * init report, a failed switch or a failed factory-mode entry ends the run early, while hwid,
     * mbn, tuner and PA failures are only printed.
     */
    private void ModemSelfTest() {
        log("Modem Self-Test Begin");

        int statusIndex;
        String statusString;

        onOutputProcess("=====modem mode");
        // This first read is the mode that every later stage compares against and that the end of
        // the test restores.
        int defaultOperatingMode = GetPhoneOperatingMode();
        statusString = Map_of_Get_Mode.getOrDefault(defaultOperatingMode, "no value").toString();
        // Modes 1, 5 and 6 are FTM, ONLINE and LPM in Map_of_Get_Mode; any other starting mode is
        // printed in red but the test still goes on.
        if (defaultOperatingMode == 1 || defaultOperatingMode == 5 || defaultOperatingMode == 6)
            onOutputProcess(statusString, true);
        else {
            onOutputProcess(statusString, false);
        }

        onOutputProcess("=====hwid");
        CurrentOperatingMode = GetPhoneOperatingMode();
        // GetHWID returns 0 on every error path, so 0 is the only failure value checked here.
        int modemHwId = GetHWID();
        if (modemHwId == 0)
            onOutputProcess("get hwid failed, please check that hwid is correct?", false);
        else
            onOutputProcess(modemHwId + "", true);

        onOutputProcess("=====rfc debug");
        CurrentOperatingMode = GetPhoneOperatingMode();
        // Continues only if the mode did not change while the hwid stage ran; otherwise the final
        // else stops the test.
        if (CurrentOperatingMode == defaultOperatingMode) {

            // Sends generate, open, read, close and unlink report commands; a reply too short for
            // the status byte throws out of ModemSelfTest to the handler's catch.
            boolean modemInitStatus = GetModemInitStatus();
            if (modemInitStatus) {
                onOutputProcess("succeed", true);
            } else if (!modemInitStatus) {
                onOutputProcess("failed, Stop self-test", false);
                onOutputProcess("Please check if the hwid is correct or if the RFFE devices are in present?", false);
                return;
            }

            onOutputProcess("=====mbn");
            CurrentOperatingMode = GetPhoneOperatingMode();
            // Property-based check; the mode read just before it is only kept in
            // CurrentOperatingMode.
            boolean MBN_enable_status = GetMBNStatus();
            if (MBN_enable_status)
                onOutputProcess("pass", true);
            else
                onOutputProcess("fail", false);

            onOutputProcess("=====switch mode");
            // Kept in statusIndex because it is both checked and passed to SwitchOperatingMode.
            statusIndex = GetPhoneOperatingMode();
            CurrentOperatingMode = statusIndex;

                // SwitchOperatingMode can only map modes 1, 5 and 6 to a set value, so this check
                // also keeps it from being called with a mode that has no entry in
                // Map_Of_Set_Mode.
                if (CurrentOperatingMode != 1 && CurrentOperatingMode != 5 && CurrentOperatingMode != 6) {
                    onOutputProcess("Modem operating mode exception, Stop self-test", false);
                    return;
                } else {
                    // Cycles FTM, ONLINE and LPM and then restores; the stage passes only if the
                    // mode read afterwards equals the starting mode.
                    SwitchOperatingMode(statusIndex);
                    CurrentOperatingMode = GetPhoneOperatingMode();
                    if (CurrentOperatingMode != defaultOperatingMode) {
                        onOutputProcess("failed", false);
                        return;
                    } else
                        onOutputProcess("pass", true);

                    // self skip tuner
                    onOutputProcess("=====skiped tuner test");
                    // Set value 3 maps to the "FTM" label, whose read value is 1, which is why the
                    // read below must return 1; the 500 ms sleep gives the mode change time before
                    // it is read.
                    SetPhoneOperatingMode(3);
                    SystemClock.sleep(500);
                    CurrentOperatingMode = GetPhoneOperatingMode();
                    if (CurrentOperatingMode != 1) {
                        onOutputProcess("failed to enter factory mode", false);
                        return;
                    }
                    // Which TunerTest branch runs depends on flagIsCitTest at this point, not on
                    // anything set by this method.
                    if (TunerTest() == true)
                        onOutputProcess("pass", true);
                    else {
                        onOutputProcess("failed", false);
                    }

                    // self skip PA
                    onOutputProcess("=====PA test");
                    String PACheck;
                    // Factory mode is requested again before the PA stage, and checked the same
                    // way, so the PA test starts from mode 1 even if the tuner stage changed it.
                    SetPhoneOperatingMode(3);
                    SystemClock.sleep(500);
                    CurrentOperatingMode = GetPhoneOperatingMode();
                    if (CurrentOperatingMode != 1) {
                        onOutputProcess("failed to enter factory mode", false);
                        return;
                    }
                    // Passes only when the measured TX value is at least 1100; a failure is
                    // printed but the mode is still restored.
                    if (LTE_DiagCommand_Make_and_Send() == true) {
                        PACheck = "pass";
                        onOutputProcess(PACheck, true);
                    } else {
                        onOutputProcess("failed", false);
                    }

                    // Restores the starting mode through the full FTM, ONLINE, LPM cycle; a
                    // mismatch afterwards is reported and ends the run before the done status.
                    SwitchOperatingMode(defaultOperatingMode);
                    CurrentOperatingMode = GetPhoneOperatingMode();
                    log("default_mode:" + defaultOperatingMode);
                    log("current_mode:" + CurrentOperatingMode);
                    if (CurrentOperatingMode != defaultOperatingMode) {
                        onOutputProcess("failed to restore the defaultOperatingMode", false);
                        return;
                    }

                    // Shown only when every stage got past its stop points and the starting mode
                    // is back.
                    onUpdateOptStatusView(false, "modem self-test done, please restart the phone");
                }
            } else {
                onOutputProcess("modem operating mode exception, Stop self-test", false);
                return;
            }
        }
    /**
     * The operating mode is the signed byte at response offset 8. A failed or shorter response
     * makes get(8) throw IndexOutOfBoundsException, which stops the self test.
     */
    private int GetPhoneOperatingMode() {
        log("Get Phone Operating Mode");
        int Operating_Modem = 0;
        String Phone_Operating_Mode_Command = "4B 0F 00 00";
        onDiagCommandSend("Get_Phone_Operating_Mode", Phone_Operating_Mode_Command, 0);
        Operating_Modem = (Byte) command_response.get(8);
        log("Resp_Operating_Modem = " + Operating_Modem);
        return Operating_Modem;
    }

    /**
     * Same diag command as GetPhoneOperatingMode but without any view access; a reply of 8 bytes
     * or fewer returns 0 instead of throwing, and 0 maps to "PWR OFF".
     */
    static int GetPhoneOperatingModeFromBroadcast() {
        log("Get Phone Operating Mode");
        int Operating_Modem = 0;
        String Phone_Operating_Mode_Command = "4B 0F 00 00";
        onDiagCommandSendFromBroadcast("Get_Phone_Operating_Mode", Phone_Operating_Mode_Command, 0);
        if (command_response.size() > 8) {
            Operating_Modem = (Byte) command_response.get(8);
        }
        log("Resp_Operating_Modem = " + Operating_Modem);
        return Operating_Modem;
    }

    /**
     * Generates the device report, opens it, reads a block and checks byte 20 of the read reply;
     * 83 means pass, while 70 while flagIsCitTest is set starts a scan of the report for missing
     * devices, and anything else fails; the report is then closed and unlinked in every case that
     * does not throw.
     */
    private boolean GetModemInitStatus() {
        log("Get Modem Init Status");
        String Generate_RFC_Debug_Report_Command = "4B 0B 14 00 10 04 0D 00 00 00 00"; //Generate RFC Debug Report Command
        onDiagCommandSend("Generate_RFC_Debug_Report", Generate_RFC_Debug_Report_Command, 0);
        String Open_RFC_Debug_Report_Command = "4B 13 02 00 00 00 00 00 24 01 00 00 2F 72 66 63 2F 72 66 64 65 76 69 63 65 5F 72 65 70 6F 72 74 2E 64 61 74 00"; //Open RFC Debug Report and get the file size Command
        onDiagCommandSend("Open_RFC_Debug_Report", Open_RFC_Debug_Report_Command, 0);
        String Read_RFC_Debug_Report_Command = "4B 13 04 00 00 00 00 00 0A 00 00 00 67 01 00 00"; // Read RFC Debug Report Command
        onDiagCommandSend("Read_RFC_Debug_Report", Read_RFC_Debug_Report_Command, 0);
        boolean modemInitStatus = false;
        // With a read reply of 20 bytes or fewer this get throws, so the close and unlink sends
        // below are skipped for that run.
        if ((Byte) command_response.get(20) == (char) 83) {
            // pass
            modemInitStatus = true;
        } else if ((Byte) command_response.get(20) == (char) 70 && flagIsCitTest) {
            // RFM_INIT_FAILED
            log("cittest");
            // A separate read request whose offset field is advanced in place by the loop below.
            byte[] cmdreadRFCDebugReport_devices = HexStr2DecByte("4B 13 04 00 00 00 00 00 04 02 00 00 B2 1A 00 00 ");
            onDiagCommandSend("CmdReadRFCDebugReport_devices", cmdreadRFCDebugReport_devices, 0);
            String responseAll = "";
            // ByteBuffer.wrap shares the array, so putInt on readRequest changes the same bytes
            // that the next onDiagCommandSend sends; little-endian order matches the layout the
            // loop writes.
            ByteBuffer readRequest = ByteBuffer.wrap(cmdreadRFCDebugReport_devices).order(ByteOrder.LITTLE_ENDIAN);
            // Each round appends the response bytes one char per byte, then advances the
            // little-endian offset in bytes 12..15 of the request by 0x204. It stops once the
            // text collected so far contains LOGICAL or a response has no data byte at offset 20.
            while (!responseAll.contains("LOGICAL") && command_response.size() > 20) {
                StringBuilder responseTemp = new StringBuilder();
                for (Object p : command_response) {
                    // Each byte becomes one char; a negative byte widens to a char above 0xFF00,
                    // so only non-negative bytes can form the searched words.
                    responseTemp.append((char) ((Byte) p).byteValue());
                }
                responseAll = responseAll.concat(responseTemp.toString());
                readRequest.putInt(12, readRequest.getInt(12) + 0x0204);
                onDiagCommandSend("CmdReadRFCDebugReport_devices", cmdreadRFCDebugReport_devices, 0);
            }
            // Matches every MISSING in the gathered text; each is tied to the nearest "]" before
            // it.
            String PATTERN_MISSING = "(" + "MISSING" + ")";
            Matcher matcher = Pattern.compile(PATTERN_MISSING).matcher(responseAll);

            String strOfPrintInfo = responseAll;
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                strOfPrintInfo.substring(0, start);
                // Walks back from the match to the closest "]"; if there is none, start drops
                // below zero and charAt throws, which the handler's catch reports.
                while (strOfPrintInfo.charAt(start) != ']') {
                    start = start - 1;
                }
                // Records the three chars before the bracket plus the bracket, so text "[012] PA
                // MISSING" adds "012]"; substring also throws if the bracket is within the first
                // three chars.
                idxOfMissMain.add(strOfPrintInfo.substring(start - 3, start + 1));
                log("main: devicenum" + strOfPrintInfo.substring(start - 3, start + 1));
            }
            // Cleared so that later screen runs skip this scan and TunerTest uses its skip-device
            // branch.
            flagIsCitTest = false;
        } else {
            modemInitStatus = false;
        }

        // Runs for both the pass and fail branches, closing and then deleting the report.
        String Close_RFC_Debug_Report_Command = "4B 13 03 00 00 00 00 00"; //Close the data
        onDiagCommandSend("Close_RFC_Debug_Report", Close_RFC_Debug_Report_Command, 0);
        String Unlink_RFC_Debug_Report_Command = "4B 13 08 00 2F 72 66 63 2F 72 66 64 65 76 69 63 65 5F 72 65 70 6F 72 74 2E 64 61 74 00"; // Delete the data
        onDiagCommandSend("Unlink_RFC_Debug_Report", Unlink_RFC_Debug_Report_Command, 0);

        return modemInitStatus;
    }

    /**
     * Has MtbUtils send the report command, reads the report file through the hook, and decides
     * from its text: "RFM_INIT_SUCCEEDED" passes, "RFM_INIT_FAILED" fails and records the rank of
     * each missing device, and any other text, including "Empty dump", fails without adding
     * indices.
     */
    private static boolean GetModemInitStatusFromBroadcast() {
        log("Get Modem Init Status");
        MtbUtils.onSendDiagCmdForRfdeviceReport(OemHookAgent.getHook());

        String dumpResult = "Empty dump";
        try {
            //接收按照tag读取的数据
            ByteBuffer byteBuf = OemHookAgent.getHook().onHookBigEfsReadSync(0, "/rfc/rfdevice_report.dat");

            // The read buffer starts with an int status and an int length; any null buffer,
            // nonzero status, nonpositive length or exception leaves the text as "Empty dump",
            // which has no markers.
            if (byteBuf == null) {
                log("dumpRfdeviceReportResult, buf is null");
                dumpResult = "Empty dump";
            } else {
                int r;
                int length;

                r = byteBuf.getInt();
                length = byteBuf.getInt();
                log("dumpRfdeviceReportResult, read config, ret = " + r + ", len = " + length);
                if (length <= 0 || 0 != r) {
                    log("dumpRfdeviceReportResult, maybe is empty");
                    dumpResult = "Empty dump";
                } else {
                    byte[] data = new byte[length];
                    byteBuf.get(data);
                    // Converted through ModemUtils so the marker searches below run on plain text.
                    ByteBuffer retInfoBuffer = ModemUtils.getBuffer(data);
                    dumpResult = ModemUtils.byteBufferToString(retInfoBuffer);
                }
            }
        } catch (Exception e) {
            log("dumpRfdeviceReportResult, Happen Exception, Exception info: "+e);
            dumpResult = "Empty dump";
        }
        log(dumpResult);
        boolean modemInitStatus;
        // indexOf("] TUNER") also matches the start of "] TUNER_MANAGER", so if that header comes
        // first both indices are equal and the range is empty.
        int tunerStartIndex = dumpResult.indexOf("] TUNER");
        int tunerEndIndex = dumpResult.indexOf("] TUNER_MANAGER");
        // an empty or incomplete report has no tuner section
        substringRangeTuner = (tunerStartIndex >= 0 && tunerEndIndex >= tunerStartIndex)
                ? dumpResult.substring(tunerStartIndex, tunerEndIndex) : "";
        if (dumpResult.contains("RFM_INIT_SUCCEEDED")) {
            // pass
            log("modem init succeeded");
            modemInitStatus = true;
        } else if (dumpResult.contains("RFM_INIT_FAILED")){
            // RFM_INIT_FAILED
            log("modem init failed");
        modemInitStatus = false;

        // The slice runs from the physical devices header to the logical devices header and needs
        // both headers present, physical first; otherwise substring throws.
        int indexOfLogicalDevices = dumpResult.indexOf("RFC CMW PHYSICAL DEVICES");
        int end_indexOfLogicalDevices = dumpResult.indexOf("RFC CMW LOGICAL DEVICES");
        String stringOfLogicalDevices = dumpResult.substring(indexOfLogicalDevices, end_indexOfLogicalDevices); // 截取PHYSICAL DEVICES

        // 使用 Pattern 和 Matcher 类查找匹配项
        String PATTERN_PRESENT = "(" + "PRESENT" + ")|(" + "MISSING" + ")";
        // One pattern finds both words in a single left-to-right pass, so their start positions
        // give their order in the slice.
        Matcher matcher = Pattern.compile(PATTERN_PRESENT).matcher(stringOfLogicalDevices);

        // 定义变量存储匹配项的位置
        List<Integer> PresentPositions = new ArrayList<>();
        List<Integer> MissingPositions = new ArrayList<>();
// 遍历匹配项
        while (matcher.find()) {
            // 获取匹配项的文本和位置
            String found_temp = matcher.group();
            int start = matcher.start();
            // 存储匹配项的位置
            if (found_temp.equals("PRESENT")) {
                log("Position of PRESENT: " + (start + indexOfLogicalDevices));
                PresentPositions.add(start + indexOfLogicalDevices);
            } else if (found_temp.equals("MISSING")) {
                log("Position of MISSING: " + (start + indexOfLogicalDevices));
                MissingPositions.add(start + indexOfLogicalDevices);
            }
        }
        // Offsetting every position by indexOfLogicalDevices keeps their order, so ranks come out
        // the same as with slice-relative positions.
        ArrayList<Integer> allPositions = new ArrayList<>(PresentPositions);
        allPositions.addAll(MissingPositions);

        Collections.sort(allPositions);
        // Each MISSING is recorded as its 0-based rank among all PRESENT and MISSING matches; for
        // example PRESENT, MISSING, PRESENT, MISSING adds "1" and "3".
        for (Integer pos : MissingPositions) {
            int pos_temp = pos.intValue();
            int index = allPositions.indexOf(pos);
            if (index != -1) {
                // 使用 index
                idxOfMissMain.add(String.valueOf(index));
            } else {
                log("Done");
            }
        }
        }
        else{
            modemInitStatus = false;
        }
        return modemInitStatus;
    }

    /**
     * The parameter shadows the static field of the same name; it is the mode to end in, such as
     * 6, which becomes "LPM" and then set value 5.
     */
    private void SwitchOperatingMode(int CurrentOperatingMode) {
        log("SwitchOperatingMode");

        String statusString = Map_of_Get_Mode.getOrDefault(CurrentOperatingMode, "no value").toString();
        log("Operating_Mode_Status " + statusString);

        // getOrDefault falls back to a String, so a mode whose label has no entry in
        // Map_Of_Set_Mode makes this Integer cast throw ClassCastException; ModemSelfTest only
        // calls here with 1, 5 or 6.
        int Restore_Mode_Status = (Integer) Map_Of_Set_Mode.getOrDefault(statusString, "no value");
        log("Restore_Mode_Status " + Restore_Mode_Status);


        // Steps through set values 3, 4 and 5 in order, reading the mode after each only for the
        // log, then sends the restore value.
        SetPhoneOperatingMode(3);
        log("after FTM Mode:" + GetPhoneOperatingMode());
        log("set FTM Pass");
        SetPhoneOperatingMode(4);
        log("after Online Mode:" + GetPhoneOperatingMode());
        log("set Online Pass");
        SetPhoneOperatingMode(5);
        log("after LPM Mode:" + GetPhoneOperatingMode());
        log("set LMP Pass");
        SetPhoneOperatingMode(Restore_Mode_Status);
        log("Restore Pass");
    }

    /**
     * Builds the command by putting the decimal state after the "0", so 3 gives "29 03 00"; only
     * single-digit states keep the second token a one-byte hex value.
     */
    private void SetPhoneOperatingMode(int state) {
        log("SetPhoneOperatingMode");
        String Command = "29 0x 00";
        Command=Command.replace("x", String.valueOf(state));
        onDiagCommandSend("SetPhoneOperatingMode", Command, 0);
        // Reading reply byte 1 makes an empty reply throw, which stops the self test at this step.
        int Operating_Mode_Status = (Byte) command_response.get(1);
    }
    /**
     * Same command as SetPhoneOperatingMode for the view-less path; an empty reply throws to its
     * caller.
     */
    private static void SetPhoneOperatingModeFromBroadcast(int state) {
        log("SetPhoneOperatingMode");
        String Command = "29 0x 00";
        Command=Command.replace("x", String.valueOf(state));
        onDiagCommandSendFromBroadcast("SetPhoneOperatingMode", Command, 0);
        int Operating_Mode_Status = (Byte) command_response.get(1);
    }

    /**
     * Sends a query, builds a set-config request from the query reply through CommandReplace,
     * enables TX, measures, disables TX and drops the setup; returns true only when the measured
     * value is at least 1100, and a null config skips every step after the query, leaving the
     * value 0 and returning false.
     */
    private boolean LTE_DiagCommand_Make_and_Send()
    {
        log("LTE_DiagCommand_Make_and_Send");
        int TX_Measurement = 0;
        String Query_Req = "4B 0B 69 00 04 00 7E 01 8A 01 00 00 00 00 00 00 00 00 1E 00 00 00 01 00 00 00 00 00 00 00 00 00 00 00 02 00 00 00 03 00 00 00 00 00 00 00 08 00 00 00 00 00 00 00 00 00 00 00 03 00 00 00 01 00 00 00 00 00 00 00 04 00 00 00 7C 47 00 00 00 00 00 00 05 00 00 00 03 00 00 00 00 00 00 00 06 00 00 00 02 00 00 00 00 00 00 00 07 00 00 00 00 00 00 00 00 00 00 00 09 00 00 00 00 00 00 00 00 00 00 00 0A 00 00 00 00 00 00 00 00 00 00 00 01 00 00 00 00 00 00 00 00 00 00 00 02 00 00 00 03 00 00 00 00 00 00 00 08 00 00 00 00 00 00 00 00 00 00 00 03 00 00 00 01 00 00 00 00 00 00 00 04 00 00 00 2C 01 00 00 00 00 00 00 05 00 00 00 03 00 00 00 00 00 00 00 06 00 00 00 01 00 00 00 00 00 00 00 07 00 00 00 00 00 00 00 00 00 00 00 09 00 00 00 00 00 00 00 00 00 00 00 0A 00 00 00 00 00 00 00 00 00 00 00 01 00 00 00 00 00 00 00 00 00 00 00 02 00 00 00 03 00 00 00 00 00 00 00 08 00 00 00 00 00 00 00 00 00 00 00 03 00 00 00 01 00 00 00 00 00 00 00 04 00 00 00 2C 01 00 00 00 00 00 00 05 00 00 00 03 00 00 00 00 00 00 00 06 00 00 00 01 00 00 00 00 00 00 00 07 00 00 00 01 00 00 00 00 00 00 00 09 00 00 00 02 00 00 00 00 00 00 00 0A 00 00 00 02 00 00 00 00 00 00 00";
        onDiagCommandSend("LTE_RF_Test_Sub_B1_RRA_Query_Req", Query_Req, 0);
        // CommandReplace reads the query reply still held in command_response, so no other diag
        // send may come between the query and this call.
        byte[] Set_config = CommandReplace("LTE_RF_Test_Sub_B1_RRA_Query_Req_with_Set_config", "4B 0B 69 00 01 00 56 01 00 00 00 00 00 00 00 00 00 00 00 00 00 00 03 00 00 00 1A 00 00 00 01 00 00 00 00 00 00 00 00 00 00 00 03 00 00 00 00 00 00 00 00 00 00 00 09 00 00 00 0A 00 00 00 00 00 00 00 0A 00 00 00 04 00 00 00 00 00 00 00 12 00 00 00 00 00 00 00 00 00 00 00 23 00 00 00 12 00 00 00 00 00 00 00 24 00 00 00 00 00 00 00 00 00 00 00 03 00 00 00 01 00 00 00 00 00 00 00 09 00 00 00 0B 00 00 00 00 00 00 00 0A 00 00 00 08 00 00 00 00 00 00 00 12 00 00 00 00 00 00 00 00 00 00 00 23 00 00 00 13 00 00 00 00 00 00 00 24 00 00 00 00 00 00 00 00 00 00 00 05 00 00 00 01 00 00 00 00 00 00 00 06 00 00 00 2C 01 00 00 00 00 00 00 07 00 00 00 03 00 00 00 00 00 00 00 02 00 00 00 00 00 00 00 00 00 00 00 03 00 00 00 0A 00 00 00 00 00 00 00 09 00 00 00 12 00 00 00 00 00 00 00 0A 00 00 00 04 00 00 00 00 00 00 00 12 00 00 00 03 00 00 00 00 00 00 00 23 00 00 00 00 00 00 00 00 00 00 00 24 00 00 00 00 00 00 00 00 00 00 00 05 00 00 00 01 00 00 00 00 00 00 00 06 00 00 00 7C 47 00 00 00 00 00 00 07 00 00 00 03 00 00 00 00 00 00 00");
        if (Set_config == null) {
            log("diagcommand error");
        } else {
            onDiagCommandSend("LTE_RF_Test_Sub_B1_Set_config_Req",Set_config, 0);
            log("pass_Set_config");
            String tx_enable = "4B 0B 69 00 03 00 7E 00 22 00 00 00 00 00 00 00 00 00 00 00 00 00 03 00 00 00 08 00 00 00 01 00 00 00 00 00 00 00 00 00 00 00 02 00 00 00 0A 00 00 00 00 00 00 00 03 00 00 00 01 00 00 00 00 00 00 00 04 00 00 00 73 00 00 00 00 00 00 00 05 00 00 00 01 00 00 00 00 00 00 00 07 00 00 00 01 00 00 00 00 00 00 00 08 00 00 00 01 00 00 00 00 00 00 00 0B 00 00 00 00 00 00 00 00 00 00 00";
            onDiagCommandSend("LTE_RF_Test_Sub_B1_Tx_Control_Enable", tx_enable, 0);
            log("pass_Tx_Control_Enable");
            String tx_measure = "80 0B 69 00 07 00 6A 00 00 00 00 00 00 00 00 00 00 00 07 00 00 00 02 00 00 00 00 00 00 00 00 00 00 00 2B 00 00 00 00 00 00 00 00 00 00 00 2A 00 00 00 03 00 00 00 00 00 00 00 01 00 00 00 0A 00 00 00 00 00 00 00 03 00 00 00 0A 00 00 00 00 00 00 00 04 00 00 00 01 00 00 00 00 00 00 00 22 00 00 00 01 00 00 00 00 00 00 00";
            // The measurement reply is checked right after this send, before the disable command
            // clears command_response.
            onDiagCommandSend("LTE_RF_Test_Sub_B1_Tx_Measure", tx_measure, 0);
            log("pass_Tx_Measure");
            // Needs at least 84 reply bytes and byte 78 equal to 11; otherwise TX_Measurement
            // stays 0 and the test fails.
            if (command_response.size() > 83 && 11 == ((Byte) command_response.get(78)).byteValue()) {
                int tx_meas_value_0 = Byte2Int((Byte) command_response.get(82));
                log("Tx_meas_value_0 : " + tx_meas_value_0);
                int tx_meas_value_1 = Byte2Int((Byte) command_response.get(83));
                log("Tx_meas_value_1 : " + tx_meas_value_1);
                // Bytes 82 and 83 form an unsigned little-endian value; for example -12 and 4 give
                // 244 + 4 * 256 = 1268, which passes the 1100 threshold.
                TX_Measurement = tx_meas_value_0 + (tx_meas_value_1 * 256);
                log("tx meas " + TX_Measurement);
            }
            String Tx_disable = "4B 0B 69 00 03 00 7E 00 22 00 00 00 00 00 00 00 00 00 00 00 00 00 03 00 00 00 08 00 00 00 01 00 00 00 00 00 00 00 00 00 00 00 02 00 00 00 0A 00 00 00 00 00 00 00 03 00 00 00 00 00 00 00 00 00 00 00 04 00 00 00 73 00 00 00 00 00 00 00 05 00 00 00 01 00 00 00 00 00 00 00 07 00 00 00 01 00 00 00 00 00 00 00 08 00 00 00 01 00 00 00 00 00 00 00 0B 00 00 00 00 00 00 00 00 00 00 00";
            onDiagCommandSend("LTE_RF_Test_Sub_B1_Tx_Control_Disable", Tx_disable, 0);
            log("pass_Tx_Control_Disable");
            String Drop_ALL = "4B 0B 69 00 01 00 1E 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 03 00 00 00 00 00 00 00";
            onDiagCommandSend("LTE_RF_Test_Sub_B1_Drop_ALL",Drop_ALL, 0);
            log("pass_Drop_ALL");
        }

        // The threshold is also reached when no measurement was taken, since TX_Measurement starts
        // at 0.
        if( TX_Measurement < 1100) {
            log("Tx measure fail");
            return false;
        }
        else{
            log("Tx measure pass");
            return true;
        }
    }

    // get hwid
    private int GetHWID(){
        // Reads an NV file through the hook, decompresses it with ZLibUtils and takes bytes 4 and
        // 5 as an unsigned little-endian id; every error path returns 0, which ModemSelfTest
        // treats as failure.
        log("GetHWID");
        int modemHwId = 0;
        // command_response is reused to hold the decompressed bytes, so any earlier diag reply is
        // gone after this call.
        command_response.clear();

        ByteBuffer byteBuf = mMtbHookAgent.onHookBigEfsReadSync(0, "/nv/item_files/rfnv/00028967");
        int ret = byteBuf.getInt();
        // The buffer starts with an int status and an int length, as in the diag replies.
        if (ret != 0) {
            log("byteBuf ret is null");
            onUpdateOptStatusView(true, "Fail to send Diag Command");
            return 0;
        }
        int config_len = byteBuf.getInt();
        if (config_len <= 0) {
            log("command config empty");
            return 0;
        }
        byte mOutPutBinaryData[] = new byte[config_len];
        byteBuf.get(mOutPutBinaryData);
        // A null or empty result returns 0; decompressed data shorter than 6 bytes makes the gets
        // below throw.
        byte newData[] = ZLibUtils.decompress(mOutPutBinaryData);
        if (newData == null) {
            log("newData is null");
            return 0;
        }

        int newDataLen = newData.length;
        log(("ZLibUtils.decompress done, newDataLen = " + newDataLen));
        if (newDataLen <= 0) {
            return 0;
        }

        int mCmdId = 0;
        for (mCmdId = 0; mCmdId < newDataLen; mCmdId++) {
            log("Zip decompress, mOutPutBinaryData[" + mCmdId + "] = " + newData[mCmdId]);
            command_response.add(newData[mCmdId]);
        }

        // Each byte is made unsigned by adding 256 when negative; bytes 4 = 42 and 5 = -1 give 42
        // and 255, so the id is 42 + 255 * 256 = 65322.
        int hw1 = ((Byte) command_response.get(4) < 0)
                ? ((Byte) command_response.get(4) + 256)
                : ((Byte) command_response.get(4));
        int hw2 = ((Byte) command_response.get(5) < 0)
                ? ((Byte) command_response.get(5) + 256)
                : ((Byte) command_response.get(5));
        modemHwId = hw1 + hw2 * 256;

        return modemHwId;
    }

    /**
     * Reads the property with default "null" and passes only when it equals
     * PROP_MODEM_MBN_FLAG_PASS.
     */
    private boolean GetMBNStatus() {
        log("GetMBNStatus");
        boolean MBN_enable_status = false;
        if (PROP_MODEM_MBN_FLAG_PASS.equals(mMtbHookAgent.onHookPropGetSync("persist.radio.modem_mbn_check", ("null")))) {
            MBN_enable_status = true;
        } else {
            MBN_enable_status = false;
        }
        return MBN_enable_status;
    }

    /**
     * Parses device records first, then either checks the devices listed in NV item 6860 (CIT
     * branch) or read-write tests each skip-flagged device that appears in the tuner text; it
     * starts at true, and any device found missing adds its number to idxOfMissTuner and makes it
     * false.
     */
    private static boolean TunerTest() {
        log("TunerTest");
        boolean result=true;

        // Starts the chunked device data fetch at the current mDeviceDataBytesSize offset, which
        // is 0 after a completed parse; the parser fills the parallel lists used below.
        onGetRfSkipAntDeviceDataHookHdlBroadcast(OemHookAgent.getHook().onHookGetDeviceDataSync(mDeviceDataBytesSize));

        if(flagIsCitTest) {
            log("citTest");
            // An NV status other than 0 or a length under 124 returns true, so an unreadable item
            // counts as a pass.
            ByteBuffer retInfoBuf = OemHookAgent.getHook().onHookNvOptSync(0, NV_ID_6860, 1);
            int ReadRet = retInfoBuf.getInt();//ret

            int len = retInfoBuf.getInt();
            log("len = " + len + ", ret = " + ReadRet);
            if (0 != ReadRet) {
                log("ret is invalid");
                return result;
            }
            if (len < 124) {
                log("len is invalid");
                return result;
            }
            int value_address_of_skip= 48;

            // getInt with an index reads from the buffer start, including the status and length
            // ints, and leaves the position unchanged.
            int value_6860_idx_device = retInfoBuf.getInt(value_address_of_skip);
            log("Nv+6860[10] = " + value_6860_idx_device);

            if (value_6860_idx_device == 0) {
                log("all skip devices are present");
            } else {
                // The low byte counts the missing devices and each higher byte holds one device
                // number; 0x00000601 gives a count of 1 and device 6.
                int numOfMissingDevices_6860 = value_6860_idx_device & 0xFF;
                log(numOfMissingDevices_6860 + " skip devices are missing");
                for (int i = 0; i < numOfMissingDevices_6860; i++) {
                    int idx_device = (value_6860_idx_device >> (i * 8 + 8)) & 0xFF;
                    // Device numbers are 5 above the index into the parsed lists, so device 6 uses
                    // index 1; indices at or past the list size are skipped.
                    int idx_device_temp = idx_device - 5;

                    log("idxOfMissDeviceTemp: " + idx_device_temp);

                    if(idx_device_temp >= mListMid.size()) {
                        log("idx is not in range");
                        continue;
                    }
                    // The raw lists hold Integer values, so these casts unbox the bus and USID of
                    // the device.
                    int HW_Bus = (int) mListBus.get(idx_device_temp);
                    int HW_ASS_USID = (int) mListAssUsid.get(idx_device_temp);

                    boolean flagIsAddressRead = false;
                    boolean flagIsPRODID3Read = false;
                    // Reads register 0x1d and then 0x20, taking reply byte 18 of each as the
                    // value; nonzero values in both mean the device answers and is not missing.
                    RFFEReadFrombroadcast(HW_Bus, HW_ASS_USID, 0x1d, 0);
                    int retAddress =((Byte) command_response.get(18)).intValue();
                    if(retAddress != 0) {
                        flagIsAddressRead = true;
                    }
                    else{
                        flagIsAddressRead = false;
                    }

                    RFFEReadFrombroadcast(HW_Bus, HW_ASS_USID, 0x20, 0);
                    int retPRODID3 =((Byte) command_response.get(18)).intValue();
                    if(retPRODID3 != 0) {
                        flagIsPRODID3Read = true;
                    }
                    else{
                        flagIsPRODID3Read = false;
                    }

                    // Only when a register read gives 0 does the device count as missing, and only
                    // if its MID and PID also appear in the tuner text.
                    if(flagIsAddressRead && flagIsPRODID3Read){
                        log("6860_idx_device is present actually");
                        continue;
                    }
                    else{
                        // MID and PID are searched both as decimal and as lowercase hex strings,
                        // because the report text may hold either form.
                        String substringFromMiddleIndex = substringRangeTuner;
                        String MIDHexToSearch = String.valueOf(mListMid.get(idx_device_temp));
                        String MIDHexToSearchHex = Integer.toHexString((int) mListMid.get(idx_device_temp)).toLowerCase();
                        String PIDHexToSearch = String.valueOf(mListPid.get(idx_device_temp));
                        String PIDHexToSearchHex = Integer.toHexString((int) mListPid.get(idx_device_temp)).toLowerCase();
                        log(substringRangeTuner);
                        String[] lines = substringFromMiddleIndex.split("\n");
                        for (String line : lines) {
                            // 检查每一行是否包含字符串
                            if (line.contains(MIDHexToSearch)|line.contains(MIDHexToSearchHex)) {
                                if ((line.contains(PIDHexToSearch)|line.contains(PIDHexToSearchHex))){
                                    // The first line matching both MID and PID records the device
                                    // number and ends the search for this device.
                                    idxOfMissTuner.add(String.valueOf(idx_device));
                                    result = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            // Walks the skip-flagged record indices; a device is tested only if some tuner text
            // line contains both its MID and PID, in decimal or lowercase hex.
            log("!citTest");
            result = true;

            for(int i=0; i < mSkipDeviceIndex.size(); i++) {
                log("there is "+mSkipDeviceIndex.size()+" skiped devices");
                int skipIdx = (int) mSkipDeviceIndex.get(i);
                int HW_Bus = (int) mListBus.get(skipIdx);
                int HW_ASS_USID = (int) mListAssUsid.get(skipIdx);
                String MIDHexToSearch = String.valueOf(mListMid.get(skipIdx));
                String MIDHexToSearchHex = Integer.toHexString((int) mListMid.get(skipIdx)).toLowerCase();
                String PIDHexToSearch = String.valueOf(mListPid.get(skipIdx));
                String PIDHexToSearchHex = Integer.toHexString((int) mListPid.get(skipIdx)).toLowerCase();

// 标记字符串
                boolean skipVal = true;
// 按照换行符分割字符串
                String[] lines = substringRangeTuner.split("\n");
                // skipVal ends true only if a matching line was found, since the loop breaks on
                // the first match and otherwise keeps the last line's false.
                for(String line:lines){
                    if((line.contains(MIDHexToSearch)|line.contains(MIDHexToSearchHex))&(line.contains(PIDHexToSearch)|line.contains(PIDHexToSearchHex))){
                        skipVal = true;
                    }
                    else {
                        skipVal = false;
                    }
                    if(skipVal){
                        break;
                    }
                }

                if (skipVal) {
                    log("devices [" + skipIdx + "] is tuner");
                } else {
                    log("devices [" + skipIdx + "] is not tuner");
                    continue;
                }
                int flagAddress = 1;
                // Tries registers 1 and 2: reads the value, writes 1 unless it already read 1
                // (then writes 0), triggers, and reads back; the first address that reads back the
                // written value ends the loop.
                for (flagAddress = 1; flagAddress < 3; flagAddress++) {
                    RFFEReadFrombroadcast(HW_Bus, HW_ASS_USID, flagAddress, 0);
                    int Register_Value = ((Byte) command_response.get(18)).intValue();
                    // Choosing the opposite value means a read-back match cannot come from a
                    // register that ignored the write; for example, read 0 leads to writing 1 and
                    // expecting 1.
                    int Register_Value_toWrite = Register_Value != 0x01 ? 1 : 0;
                    RFFEWriteFromBroadCast(HW_Bus, HW_ASS_USID, flagAddress, Register_Value_toWrite);
                    // The trigger command is sent between write and read-back so that the read
                    // sees the written value.
                    RFFETriggerFromBroadcast(HW_Bus, HW_ASS_USID, 0x1c, 0);
                    RFFEReadFrombroadcast(HW_Bus, HW_ASS_USID, flagAddress, 0);
                    int Register_Value_read = ((Byte) command_response.get(18)).intValue();
                    if (Register_Value_read == Register_Value_toWrite) {
                        log("skiped tuner device[" + i + "] read/write OK");
                        break;
                    } else {
                        log("write not effect, skiped tuner device[" + i + "] address[" + flagAddress + "] read/write Fail");
                        // A failing address adds device number skipIdx + 5, and a device failing
                        // on both registers is added twice.
                        int idxOfSkip = skipIdx+5;
                        log("sub: devicenum:["
                                +idxOfSkip+"] ");
                        idxOfMissTuner.add(String.valueOf(idxOfSkip));
                        result = false;
                    }
                }
            }
            // Clearing the lists here lets the next parse start its record indices from 0.
            mListSearchFlag.clear();
            mListPhyDevInstance.clear();
            mListDeviceName.clear();
            mListBus.clear();
            mListMid.clear();
            mListPid.clear();
            mListDefUsid.clear();
            mListAssUsid.clear();
            mListRev.clear();
            mSkipDeviceIndex.clear();
        }
        log("tunerresult"+result);
        return result;
    }

    /**
     * Fetches device data in chunks: each reply has int r, int t, int l, the total length and this
     * chunk's length, then the chunk bytes; chunks are appended to mDeviceDataBytes and fetched
     * again from the new offset until the total is reached, then records are parsed into the
     * parallel lists.
     */
    private static void onGetRfSkipAntDeviceDataHookHdlBroadcast(ByteBuffer byteBuf) {
        log("onGetRfSkipAntDeviceDataHookHdl");

        //接收按照tag读取的数据
        if (null == byteBuf) {
            log("byteBuf is null");
            return;
        }

        int idx = 0;
        int left = 0;
        int r = 0;
        int t = 0;
        int l = 0;
        // r is only logged; t must be 32 and l positive, otherwise nothing is appended or parsed.
        r = byteBuf.getInt();
        t = byteBuf.getInt();
        l = byteBuf.getInt();
        log("r = " + r + ", t = " + t + ", l = " + l);
        if (l <= 0) {
            log("l <= 0, error");
            return;
        }
        if (t != 32) {
            log("t error");
            return;
        }

        int str_len_all = byteBuf.getInt();
        log("str_len_all = " + str_len_all);
        if (str_len_all <= 0) {
            log("str_len_all <= 0, error");
            return;
        }
        int str_len_send = byteBuf.getInt();
        log("str_len_send = " + str_len_send);
        if (str_len_send <= 0) {
            log("str_len_send <= 0, error");
            return;
        }
        // The chunk is copied after the bytes gathered so far into a new array of the combined
        // size.
        byte tempBuf[] = new byte[str_len_send];
        byteBuf.get(tempBuf);
        log("mDeviceDataBytesSize = " + mDeviceDataBytesSize);
        int mDeviceDataBytesSizeTemp = mDeviceDataBytesSize;
        mDeviceDataBytesSize += str_len_send;
        byte mDeviceDataBytesTemp[] = mDeviceDataBytes;
        mDeviceDataBytes = new byte[mDeviceDataBytesSize];
        int tempIdx = 0;
        for (tempIdx = 0; tempIdx < mDeviceDataBytesSizeTemp; tempIdx++) {
            if (null != mDeviceDataBytesTemp) {
                mDeviceDataBytes[idx++] = mDeviceDataBytesTemp[tempIdx];
            }
        }
        for (tempIdx = 0; tempIdx < str_len_send; tempIdx++) {
            mDeviceDataBytes[idx++] = tempBuf[tempIdx];
        }
        log("new mDeviceDataBytesSize = " + mDeviceDataBytesSize);
        // Each missing chunk leads to one more recursive call, asking the hook for data from the
        // new offset.
        if (str_len_all > mDeviceDataBytesSize) {
            log("not receive string, will go on");
            onGetRfSkipAntDeviceDataHookHdlBroadcast(OemHookAgent.getHook().onHookGetDeviceDataSync(mDeviceDataBytesSize));
        } else {
            // Records are read in native byte order; each is 1 instance byte, 1 name length byte,
            // the name, then six ints for bus, MID, PID, default USID, associated USID and the
            // last field, so a 5-byte name gives a 31-byte record.
            ByteBuffer dataBuf = ByteBuffer.wrap(mDeviceDataBytes);
            dataBuf.order(ByteOrder.nativeOrder());
            left = mDeviceDataBytesSize;
            // Reset here so the next fetch asks from offset 0.
            mDeviceDataBytesSize = 0;
            int tmp_size_device_name = 0;
            int devIdx = 0;
            do {
                mListSearchFlag.add(1);
                if (left >= BYTE_SIZE) {
                    byte mPhyDevInstTemp = dataBuf.get();
                    left = left - BYTE_SIZE;
                    mListPhyDevInstance.add((int)mPhyDevInstTemp);
                    log("mListPhyDevInstance[" + devIdx + "] = " + mPhyDevInstTemp + ", left = " + left);
                } else {
                    log("parse mListPhyDevInstance, error happen");
                    break;
                }
                if (left >= BYTE_SIZE) {
                    byte deviceNameLen = dataBuf.get();
                    left = left - BYTE_SIZE;
                    // The length is a signed byte, so values above 127 are negative and rejected,
                    // as are 0 and lengths over 100.
                    if (deviceNameLen <= 0 ||  deviceNameLen > DEVICE_DATA_SIZE_MAX) {
                        log("parse deviceNameLen[" + devIdx + "], error happen, deviceNameLen = " + deviceNameLen);
                        break;
                    }
                    // Each field checks the remaining byte count first; the first short field ends
                    // the parse with the lists holding only whole fields.
                    if (left >= deviceNameLen) {
                        byte deviceName[] = new byte[deviceNameLen];
                        for (tmp_size_device_name = 0; tmp_size_device_name < deviceNameLen; tmp_size_device_name++) {
                            deviceName[tmp_size_device_name] = dataBuf.get();
                        }
                        left = left - deviceNameLen;
                        ByteBuffer deviceNameBuffer = ByteBuffer.wrap(deviceName);
                        deviceNameBuffer.order(ByteOrder.nativeOrder());
                        String retDeviceName = ModemUtils.byteBufferToString(deviceNameBuffer);
                        if (null == retDeviceName) {
                            log("parse deviceName["+ devIdx + "], error happen");
                            break;
                        }
                        mListDeviceName.add(retDeviceName);
                        log("mListDeviceName[" + devIdx + "] = " + retDeviceName + ", left = " + left + ", deviceNameLen = " + deviceNameLen);
                    } else {
                        log("check deviceNameLen[" + devIdx + "], error happen");
                        break;
                    }
                } else {
                    log("parse deviceNameLen[" + devIdx + "], error happen");
                    break;
                }
                if (left >= INT_SIZE) {
                    int mBusTemp = dataBuf.getInt();
                    left = left - INT_SIZE;
                    mListBus.add(mBusTemp);
                    log("mListBus[" + devIdx + "] = " + mBusTemp + ", left = " + left);
                } else {
                    log("parse mListBus[" + devIdx + "], error happen");
                    break;
                }
                if (left >= INT_SIZE) {
                    int mMidTemp = dataBuf.getInt();
                    left = left - INT_SIZE;
                    mListMid.add(mMidTemp);
                    log("mListMid[" + devIdx + "] = " + mMidTemp + ", left = " + left);
                } else {
                    log("parse mListMid[" + devIdx + "], error happen");
                    break;
                }
                if (left >= INT_SIZE) {
                    int mPidTemp = dataBuf.getInt();
                    left = left - INT_SIZE;
                    mListPid.add(mPidTemp);
                    log("mListPid[" + devIdx + "] = " + mPidTemp + ", left = " + left);
                } else {
                    log("parse mListPid[" + devIdx + "], error happen");
                    break;
                }
                if (left >= INT_SIZE) {
                    int mDefUsidTemp = dataBuf.getInt();
                    left = left - INT_SIZE;
                    mListDefUsid.add(mDefUsidTemp);
                    log("mListDefUsid[" + devIdx + "] = " + mDefUsidTemp + ", left = " + left);
                } else {
                    log("parse mListDefUsid[" + devIdx + "], error happen");
                    break;
                }
                if (left >= INT_SIZE) {
                    int mAssUsidTemp = dataBuf.getInt();
                    left = left - INT_SIZE;
                    mListAssUsid.add(mAssUsidTemp);
                    log("mListAssUsid[" + devIdx + "] = " + mAssUsidTemp + ", left = " + left);
                } else {
                    log("parse mListAssUsid[" + devIdx + "], error happen");
                    break;
                }
                if (left >= INT_SIZE) {
                    int mLimListRevstAssUsidTemp = dataBuf.getInt();
                    // A negative last field marks the record as a skipped tuner, whose index
                    // TunerTest's non-CIT branch then tests.
                    if (mLimListRevstAssUsidTemp < 0) {
                        log("=====Get Skiped Tuner Device, Index of [" + devIdx + "]======");
                        mSkipDeviceIndex.add(devIdx);
                    }
                    left = left - INT_SIZE;
                    mListRev.add(mLimListRevstAssUsidTemp);
                    log("mListRev[" + devIdx + "] = " + mLimListRevstAssUsidTemp + ", left = " + left);
                } else {
                    log("parse mLimListRevstAssUsid[" + devIdx + "], error happen");
                    break;
                }
                devIdx++;
            } while (left > 0);
        }
    }

    /**
     * Patches bytes 14, 15, 16 and 18 of a fresh copy of the template with bus, USID, register and
     * value, each cast to a byte, so values above 255 keep only their low 8 bits.
     */
    private static void RFFEWriteFromBroadCast(int Bus, int ASS_USID, int Register_Address, int Value) {
        String RFFE_Write_Location = "4B 0B 14 00 6F 02 0A 00 14 00 00 00 00 00 01 08 01 00 03 00"; // RFFE register write command
        byte[] Register_diag = HexStr2DecByte(RFFE_Write_Location);
        log("Set RFFE Device info");
        Register_diag[14] = (byte) Bus;
        Register_diag[15] = (byte) ASS_USID;
        Register_diag[16] = (byte) Register_Address;
        Register_diag[18] = (byte) Value;

        onDiagCommandSendFromBroadcast("trigerSkipTunerinfo", Register_diag, 0);
    }

    /**
     * Patches only the bus and USID bytes; the register and value bytes stay as in the template.
     */
    private static void RFFETriggerFromBroadcast(int Bus, int ASS_USID, int Register_Address, int Value) {
        String SM_Status = "4B 0B 14 00 6F 02 0A 00 14 00 00 00 00 00 01 08 1C 00 01 00"; // RFFE trigger command
        byte[] SM_Status_diag = HexStr2DecByte(SM_Status);
        log("Trigger RFFE Device");
        SM_Status_diag[14] = (byte) Bus;
        SM_Status_diag[15] = (byte) ASS_USID;
        onDiagCommandSendFromBroadcast("trigerSkipTunerinfo", SM_Status_diag, 0);

    }

    /**
     * Patches bus, USID and register into bytes 14 to 16 and zeroes byte 18; callers take the
     * register value from reply byte 18.
     */
    private static void RFFEReadFrombroadcast(int BUS, int ASS_USID, int Register_Address, int Value) {
        log("Get skiped tuner driver info");
        // split drops the trailing empty token, so this still parses to 20 bytes.
        String ReadSkipTunerReportCommand = "4B 0B 14 00 6F 02 0A 00 14 00 00 00 00 01 01 08 00 00 00 00 "; // RFFE register read command
        byte[] ReadReportCommand_diag = HexStr2DecByte(ReadSkipTunerReportCommand);
        ReadReportCommand_diag[14] = (byte) BUS;
        ReadReportCommand_diag[15] = (byte) ASS_USID;
        ReadReportCommand_diag[16] = (byte) Register_Address;
        ReadReportCommand_diag[18] = 0;

        onDiagCommandSendFromBroadcast("ReadSkipTunerinfo", ReadReportCommand_diag, 0);
    }



    /**
     * Clears command_response before sending. When ret is nonzero or the length is not positive,
     * the list stays empty, and a caller's get(n) then throws IndexOutOfBoundsException (the self
     * test stops there; the broadcast mode read keeps 0). The
     * instance versions also show an error status; the broadcast versions only log, because they
     * run without a UI.
     */
    private void onDiagCommandSend(String msg_name, String command_input, int mode) {
        log("onDiagCommandSend : " + msg_name);
        ByteBuffer byteBuf = null;
        // The hook reply starts with an int status; when it is 0, an int length follows and then
        // that many reply bytes, stored in order in command_response.
        int timeout = 3000;
        command_response.clear();
        byte command_config_dec[] = HexStr2DecByte(command_input);
        byteBuf = OemHookAgent.getHook().onHookDiagSendWithResultSync(
                command_config_dec, timeout);

        int ret = byteBuf.getInt(); //ret
        if (ret != 0) {
            log("byteBuf ret is null");
            onUpdateOptStatusView(true, "Fail to send Diag Command");
        } else {//ret=0, success
            int command_response_len = byteBuf.getInt();
            if (command_response_len <= 0) {
                log("command config empty");
            } else {
                byte readresponse[] = new byte[command_response_len];
                byteBuf.get(readresponse);
                int cmdnum = 0;
                for (cmdnum = 0; cmdnum < command_response_len; cmdnum++) {
                    command_response.add(readresponse[cmdnum]);
                }
            }
        }
    }

    /**
     * Byte-array form, used when the caller has patched a request in place; it handles the reply
     * exactly like the string form.
     */
    private void onDiagCommandSend(String msg_name, byte[] command_input, int mode) {
        log("onDiagCommandSend : " + msg_name);
        ByteBuffer byteBuf = null;
        command_response.clear();//clear the response
        byteBuf = OemHookAgent.getHook().onHookDiagSendWithResultSync(
                command_input, 3000);
        int ret = byteBuf.getInt(); //ret
        if (ret != 0) {
            log("byteBuf ret is null");
            onUpdateOptStatusView(true, "Fail to send Diag Command");
        } else {//ret=0, success
            int command_response_len = byteBuf.getInt();
            if (command_response_len <= 0) {
                log("command config empty");
            } else {
                byte readresponse[] = new byte[command_response_len];
                byteBuf.get(readresponse);
                int cmdnum = 0;
                for (cmdnum = 0; cmdnum < command_response_len; cmdnum++) {
                    command_response.add(readresponse[cmdnum]);
                }
            }
        }
    }

    /**
     * View-less string form used by the static paths; failures are only logged, so the only sign
     * of a failed send is an empty command_response.
     */
    private static void onDiagCommandSendFromBroadcast(String msg_name, String command_input, int mode) {
        log("onDiagCommandSend : " + msg_name);
        ByteBuffer byteBuf = null;
        int timeout = 3000;
        command_response.clear();
        byte command_config_dec[] = HexStr2DecByte(command_input);
        byteBuf = OemHookAgent.getHook().onHookDiagSendWithResultSync(
                command_config_dec, timeout);

        int ret = byteBuf.getInt(); //ret
        if (ret != 0) {
            log("byteBuf ret is null");
        } else {//ret=0, success
            int command_response_len = byteBuf.getInt();
            if (command_response_len <= 0) {
                log("command config empty");
            } else {
                byte readresponse[] = new byte[command_response_len];
                byteBuf.get(readresponse);
                int cmdnum = 0;
                for (cmdnum = 0; cmdnum < command_response_len; cmdnum++) {
                    command_response.add(readresponse[cmdnum]);
                }
            }
        }
    }

    /**
     * View-less byte-array form for patched RFFE requests; the reply handling is the same as the
     * string form.
     */
    private static void onDiagCommandSendFromBroadcast(String msg_name, byte[] command_input, int mode) {
        log("onDiagCommandSend : " + msg_name);
        ByteBuffer byteBuf = null;
        command_response.clear();//clear the response
        byteBuf = OemHookAgent.getHook().onHookDiagSendWithResultSync(
                command_input, 3000);
        int ret = byteBuf.getInt(); //ret
        if (ret != 0) {
            log("byteBuf ret is null");
        } else {//ret=0, success
            int command_response_len = byteBuf.getInt();
            if (command_response_len <= 0) {
                log("command config empty");
            } else {
                byte readresponse[] = new byte[command_response_len];
                byteBuf.get(readresponse);
                int cmdnum = 0;
                for (cmdnum = 0; cmdnum < command_response_len; cmdnum++) {
                    command_response.add(readresponse[cmdnum]);
                }
            }
        }
    }

    /**
     * Splits on single spaces and parses each token as hex, narrowed to a byte, so "FF" becomes
     * -1; trailing empty tokens are dropped by split, but two spaces in a row give an empty token
     * that Integer.parseInt rejects.
     */
    private static byte[] HexStr2DecByte(String hexStr) {
        String[] HexStrList = hexStr.split(" ");
        byte[] ByteList = new byte[HexStrList.length];
        int listlen = 0;
        for (listlen = 0; listlen < HexStrList.length; listlen++) {
            if ("00".equals(HexStrList[listlen])) {
                ByteList[listlen] = (byte) (0);
            } else ByteList[listlen] = (byte) Integer.parseInt(HexStrList[listlen], 16);
        }
        return ByteList;
    }

    /**
     * Formats each Integer as hex, padded to two digits when under 16, space-separated and
     * uppercased, so [10, 255] gives "0A FF"; a null list gives "-1".
     */
    private String ListInt2StringHex(List mylist) {
        log("ListInt2StringHex");
        if (null == mylist) {
            return "-1";
        }
        String output = "";
        for (int i = 0; i < mylist.size(); i++) {
            output = ((int) mylist.get(i) < 16) ? (output + "0" + Integer.toHexString((int) mylist.get(i))) : (output + Integer
                    .toHexString((int) mylist.get(i)));
            output = output + " ";
        }
        return output.trim().toUpperCase();
    }

    /**
     * Copies antenna and tech bytes from the query reply into the set-config template: each place
     * where the reply has 12, 13 and 14 at offsets 0, 12 and 24 counts as one block, and the first
     * three such blocks fill the TX, RX0 and RX1 regions in that order.
     */
    private byte[] CommandReplace(String Command_Description, String Command) {
        log("CommandReplace_" + Command_Description);
        byte[] result = HexStr2DecByte(Command);
        int before_Replace_length = result.length;
        int rfcard_num = 0;
        for (int i = 0; i < command_response.size(); i++) {
            if (rfcard_num >= 3) break;
            // i + 72 must fit in the reply before the three marker bytes are compared.
            if ((i + 72 <= command_response.size()) && (((Byte) command_response.get(i)).byteValue() == 12) && (((Byte) command_response.get(i + 12)).byteValue() == 13) && (((Byte) command_response.get(i + 24)).byteValue() == 14)) {
                switch (rfcard_num) {
                    case 0:
                        log("replace_tx_cfg");
                        for (int k = 4; k < 12; k++) {
                            // From each of six 12-byte entries starting at i, i + 12, i + 24, i +
                            // 48, i + 60 and i + 72, bytes 4 to 11 are copied; for example entry
                            // bytes i + 4 to i + 11 land in result[238] to result[245].
                            result[234 + k] = (Byte) command_response.get(i + k);   //ants
                            result[246 + k] = (Byte) command_response.get(i + 12 + k);   //ants
                            result[258 + k] = (Byte) command_response.get(i + 24 + k);   //ants
                            result[270 + k] = (Byte) command_response.get(i + 48 + k);   //tech
                            result[282 + k] = (Byte) command_response.get(i + 60 + k);   //tech
                            result[294 + k] = (Byte) command_response.get(i + 72 + k);   //tech
                        }
                        break;
                    case 1:
                        log("replace_rx0_cfg");
                        for (int k = 4; k < 12; k++) {
                            result[42 + k] = (Byte) command_response.get(i + k);   //ants
                            result[54 + k] = (Byte) command_response.get(i + 12 + k);   //ants
                            result[66 + k] = (Byte) command_response.get(i + 24 + k);   //ants
                            result[78 + k] = (Byte) command_response.get(i + 48 + k);   //tech
                            result[90 + k] = (Byte) command_response.get(i + 60 + k);   //tech
                            result[102 + k] = (Byte) command_response.get(i + 72 + k);   //tech
                        }
                        break;
                    case 2:
                        log("replace_rx1_cfg");
                        for (int k = 4; k < 12; k++) {
                            result[114 + k] = (Byte) command_response.get(i + k);   //ants
                            result[126 + k] = (Byte) command_response.get(i + 12 + k);   //ants
                            result[138 + k] = (Byte) command_response.get(i + 24 + k);   //ants
                            result[150 + k] = (Byte) command_response.get(i + 48 + k);   //tech
                            result[162 + k] = (Byte) command_response.get(i + 60 + k);   //tech
                            result[174 + k] = (Byte) command_response.get(i + 72 + k);   //tech
                        }
                        break;
                    default:
                        break;
                }
                rfcard_num++;
            }
        }
        if (before_Replace_length == result.length) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * Appends one line colored by ret, blue for pass and red for fail; the span covers the message
     * but not the added newline.
     */
    private void onOutputProcess(String msg, boolean ret) {
        log("onOutputCurrentProcess : " + msg);
        SpannableStringBuilder builder = new SpannableStringBuilder(msg + "\n");//msg string
        ForegroundColorSpan redSpan = null;
        int len = msg.length();
        if (ret) {
            redSpan = new ForegroundColorSpan(Color.rgb(0, 100, 255)); // blue
        } else {
            redSpan = new ForegroundColorSpan(Color.rgb(255, 55, 0)); // red
        }
        builder.setSpan(redSpan, 0, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE); //[start,end)
        mModemSelfTestPrint.append(builder);
    }

    /**
     * Uncolored form, used for stage headers and start and end markers.
     */
    private void onOutputProcess(String msg) {
        log("onOutputCurrentProcess : " + msg);
        mModemSelfTestPrint.append(msg + "\n");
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
     * Calls MtbParamSettingViewUtils.dispose after the base class teardown.
     */
    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
        MtbParamSettingViewUtils.dispose();
    }

    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    /**
     * Logs only while mTmpLogPrintFlag is set.
     */
    private void tmpLog(String msg) {
        if (mTmpLogPrintFlag) {
            log( msg);
        }
    }

    /**
     * Static, so both the screen and the headless paths log under the same tag with the "MTB_ "
     * prefix.
     */
    static  void log(String msg) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }

    /**
     * Maps a signed byte to 0 to 255 by adding 256 to negatives, so -12 becomes 244.
     */
    private int Byte2Int(byte bt){
        int unsigned = 0;
        if(bt >= 0){
            unsigned = bt;
        }else if(bt < 0){
            unsigned = bt + 256;
        }
        return unsigned;
    }
}
