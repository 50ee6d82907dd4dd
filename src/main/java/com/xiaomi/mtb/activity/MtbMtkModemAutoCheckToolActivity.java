/*
 * Runs a modem hardware self-check in two stages and shows or broadcasts the result. The first
 * stage sends one AT command that reports missing MIPI devices as a comma-separated list. The
 * second stage puts the modem in flight mode, forces NR transmission band by band, reads back TX
 * power and records each band whose power is out of range. paCheckTestStart and paCheckTestEnd
 * share the static command map, power limits and paCheckRet, and End must follow Start to stop
 * transmission and restart the modem. The screen path posts both results to a Handler on the UI
 * thread; the static entry point builds one status string and broadcasts it instead.
 */
package com.xiaomi.mtb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.R;

import java.util.HashMap;

public class MtbMtkModemAutoCheckToolActivity extends MtbBaseActivity {
    private static final String LOG_TAG = MtbMtkModemAutoCheckToolActivity.class.getSimpleName();
    /**
     * Action of the broadcast sent by startMtbMtkModemAutoCheckToolTest, with the status string
     * under the extra "message".
     */
    private static final String ACTION_TEST_RES = "com.xiaomi.mtb.RFFE_TEST_RES";
    /**
     * Message codes read by myhandler; the worker thread sets the same values 0 and 1 as literals,
     * so these must stay in step with it.
     */
    final private int mipiMissingMsgId = 0;
    final private int paCheckMsgId = 1;

    private Button startcheck = null;
    private static TextView checkResultInfoView;
    private static TextView showDeviceNum;

    private static String onOutputviewshowstr = "";

    private final static String mipiMissingCheckAtCmd = "AT+EDMFAPP=20100,326";

    /**
     * Pause in milliseconds after each band step in paCheckTestStart, so commands are not sent
     * back to back.
     */
    private static final int paCheckAtSendIntervalTime = 20;
    /**
     * Maps each step key in paCheckTestCaseArry to its AT command, or to a delay for
     * SLEEP_BEFORE_READPOWER; it is refilled at the start of each PA run.
     */
    private static final HashMap paCheckTestCmdMap = new HashMap();
    /**
     * One row per band: label, minimum and maximum accepted TX power, then from index 3 the step
     * keys run in order. Every key from index 3 on must exist in paCheckTestCmdMap, or the lookup
     * returns null.
     */
    private static final String paCheckTestCaseArry[][] = {
            {
                "N78",
                "18",
                "22",
                "NR_LOCK_MAIN_ANTENNA",
                "TX_NR_78_AT_CMD",
                "SLEEP_BEFORE_READPOWER",
                "READ_NR_RESULT_AT_CMD",
                "STOP_NR_TX_AT_CMD",
            },
            {
                "N41",
                "18",
                "22",
                "NR_LOCK_MAIN_ANTENNA_N41",
                "TX_NR_41_AT_CMD",
                "SLEEP_BEFORE_READPOWER",
                "READ_NR_RESULT_AT_CMD",
                "STOP_NR_TX_AT_CMD",
            },
            {
                "N1",
                "18",
                "22",
                "NR_LOCK_MAIN_ANTENNA_N1",
                "TX_NR_1_AT_CMD",
                "SLEEP_BEFORE_READPOWER",
                "READ_NR_RESULT_AT_CMD",
                "STOP_NR_TX_AT_CMD",
            },
            {
                "N5",
                "18",
                "22",
                "NR_LOCK_MAIN_ANTENNA_N5",
                "TX_NR_5_AT_CMD",
                "SLEEP_BEFORE_READPOWER",
                "READ_NR_RESULT_AT_CMD",
                "STOP_NR_TX_AT_CMD"
            },
    };

    /**
     * Limits for the band now under test, set just before its steps run and read by oncheckPower.
     */
    private static int paCheckMinPower = 0;
    private static int paCheckMaxPower = 0;
    /**
     * PA failures as records "band,min,max,power;", where power is "null" if it could not be read;
     * an empty string means no failure.
     */
    static String paCheckRet = "";
    /**
     * Stops a second click from starting another run while a worker thread is busy; it is static,
     * so all instances share it.
     */
    private static volatile boolean paCheckRunning = false;

    /**
     * Built with the no-argument Handler constructor while the activity is created, so messages
     * are handled on the UI thread, where the views may be changed.
     */
    Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            String  deviceAerry =(String) msg.obj;
            switch (msg.what){
                case    mipiMissingMsgId:
                    getDeviceInfo(deviceAerry);
                    break;
                case paCheckMsgId:
                    paCheckRetHandler(deviceAerry);
                    break;
                default:
                    log("get error MsgId!!");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("oncreate");
        mContext = this;
        onSetContentView(R.layout.mtb_mtk_modem_auto_check);
        // The views are wired only once onHookReady is called back.
        onHookReg();
    }

    @Override
    public void onHookReady() {
        log("onHookReady");

        // Without a hook the views are never wired, so the start button has no click listener.
        mMtbHookAgent = com.xiaomi.modem.OemHookAgent.getHook();
        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, getString(R.string.mtb_hook_not_ready));
            return;
        }

        onSetMainView();
    }

    private void onSetMainView() {
        log("onSetMainView");

        // The result views are static, so getDeviceInfo and paCheckRetHandler reach the latest
        // ones.
        startcheck = findViewById(R.id.mtk_modem_auto_start_check);
        checkResultInfoView = findViewById(R.id.mtk_modem_auto_check_result);
        showDeviceNum = findViewById(R.id.mtk_modem_auto_show_device_num);

        checkResultInfoView.setMovementMethod(ScrollingMovementMethod.getInstance());

        startcheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                log("intent click: true");
                if (paCheckRunning) {
                    return;
                }
                paCheckRunning = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Blocking modem call, done off the UI thread; a null reply is handled in
                        // getDeviceInfo.
                        String deviceListInfo =  mMtbHookAgent.onSendAtCommandByMtkTelephonyManagerEx(mipiMissingCheckAtCmd);
                        // Both messages are taken from myhandler and sent in order, so the MIPI
                        // text is set before paCheckRetHandler appends the PA text to it.
                        Message msg = myhandler.obtainMessage();
                        Message paObj = myhandler.obtainMessage();

                        msg.what = 0;
                        msg.obj = deviceListInfo;
                        myhandler.sendMessage(msg);

                        // Start leaves the modem in flight mode even when it returns early, so
                        // paCheckTestEnd always runs after it to stop TX and restart the modem.
                        log("*******MipiMissing check end start PaCheckTest*************");

                        // add pa check process
                        paCheckTestStart();
                        paCheckTestEnd();

                        paObj.what = 1;
                        paObj.obj = paCheckRet;
                        myhandler.sendMessage(paObj);
                        // Cleared only once the results are queued, so the next click runs a full
                        // new check.
                        paCheckRunning = false;
                    }
                }).start();
            }
        });
    }

    /**
     * Parses the MIPI reply: field 1 holds the count, and each per-device value sits in a block of
     * 20 slots. Instance ids start at index 2, MIPI ports at 22, usid at 42, mid at 62 and pid at
     * 82.
     */
    final void getDeviceInfo(String getData)
    {
        String[] deviceAerry;
        int deviceNum;
        log("start getDeviceInfo");
        try {
            if (getData == null) {
                log("result is erro");
                checkResultInfoView.setText("BP have not config relate info, please check BP code!!");
                return;
            }

            // For a count of 2, device 0 is read from indexes 2, 22, 42, 62 and 82, and device 1
            // from 3, 23, 43, 63 and 83.
            deviceAerry = getData.split(",");
            log("onOutputviewshowstr" + getData);

            if(deviceAerry.length < 2) {
                log("deviceAerry is erro");
                checkResultInfoView.setText("BP retrun error data!!");
                return;
            }

            // A count that is not a number, or a reply too short for the indexes below, throws and
            // is caught at the end, leaving the result view as it was.
            deviceNum = Integer.parseInt(deviceAerry[1].trim());
            log("deviceNum:" + deviceNum);

            String testResult = "";

            if (deviceNum == 0){
                testResult += "=============MiPi Missing Check Result============\n";
                testResult += "no device missing,please check other config\n";

                deviceNum = 0;
                showDeviceNum.setText(Html.fromHtml("<font color = '0x00ff00'>" + deviceNum + "</font>"));
            } else {
                onOutputviewshowstr = "<font color = '0xff0000'>" + deviceAerry[1] + "个</font>";
                String temp ;

                showDeviceNum.setText(Html.fromHtml(onOutputviewshowstr));
                // At most 20 devices are listed, since each block holds 20 slots.
                if (deviceNum > 20) {
                    deviceNum = 20;
                }

                for(int i = 0; i < deviceNum; i++) {
                    testResult = testResult +"=============MiPi Missing Check Result============\n";

                    testResult = testResult + "    instense_id   " + deviceAerry[i + 2] + "\n";
                    testResult = testResult + "    mipi_port      " + deviceAerry[i + 22] + "\n" ;

                    testResult = testResult + "    usid               0x";
                    // usid, mid and pid arrive as decimal and are shown in hex, so "15" is shown
                    // as 0xf.
                    temp = Integer.toHexString(Integer.parseInt(deviceAerry[i + 42].trim()));
                    testResult += temp + "\n";

                    testResult = testResult + "    mid                0x";
                    temp = Integer.toHexString(Integer.parseInt(deviceAerry[i + 62].trim()));
                    testResult += temp + "\n";

                    testResult = testResult + "    pid                 0x";
                    temp = Integer.toHexString(Integer.parseInt(deviceAerry[i + 82].trim()));
                    testResult += temp + "\n";
                }
            }

            checkResultInfoView.setText(testResult);
        } catch (Exception e) {
            // Any parse or index failure is only logged; the device count may already have been
            // shown.
            log("load getDeviceInfo failed, error:" + e.toString());
            e.printStackTrace();
            log("Exception e : an error happend!!");
        }

    }

    /**
     * Refilled on each run; put replaces earlier values, so a second run does not add duplicates.
     */
    private static void paCheckInitCmdMap() {
        log("start paCheckInitCmdMap");

        paCheckTestCmdMap.put("ENTER_FLIGHT_AT_CMD", "AT+EFUN=0");
        paCheckTestCmdMap.put("EXIT_FLIGHT_AT_CMD", "AT+CFUN=1,1");
        paCheckTestCmdMap.put("TEST_INIT_AT_CMD", "AT+EGMC=1,\"RF_EM_Init\"");
        paCheckTestCmdMap.put("TEST_DEINIT_AT_CMD", "AT+EGMC=1,\"RF_EM_DeInit\"");

        paCheckTestCmdMap.put("NR_LOCK_MAIN_ANTENNA", "AT+EGMC=1,\"NrForceTxRx\",4,1,0,78");
        paCheckTestCmdMap.put("TX_NR_78_AT_CMD", "AT+EGMC=1,\"NrForcedTx\",1,78,100000,3550000,67,135,2,1,20,1");
        paCheckTestCmdMap.put("READ_NR_RESULT_AT_CMD", "AT+EGMC=0,\"NrFetchTxPwr\"");
        paCheckTestCmdMap.put("STOP_NR_TX_AT_CMD", "AT+EGMC=1,\"NrForcedTx\",0");
        // Delay in milliseconds, parsed and slept by paCheckTestStart rather than sent to the
        // modem.
        paCheckTestCmdMap.put("SLEEP_BEFORE_READPOWER", "1000");

        paCheckTestCmdMap.put("NR_LOCK_MAIN_ANTENNA_N41", "AT+EGMC=1,\"NrForceTxRx\",4,1,0,41");
        paCheckTestCmdMap.put("TX_NR_41_AT_CMD", "AT+EGMC=1,\"NrForcedTx\",1,41,100000,2593000,0,50,0,0,20,1");
        paCheckTestCmdMap.put("NR_LOCK_MAIN_ANTENNA_N1", "AT+EGMC=1,\"NrForceTxRx\",4,1,0,1");
        paCheckTestCmdMap.put("TX_NR_1_AT_CMD", "AT+EGMC=1,\"NrForcedTx\",1,1,100000,1950000,0,50,0,0,20,1");
        paCheckTestCmdMap.put("NR_LOCK_MAIN_ANTENNA_N5", "AT+EGMC=1,\"NrForceTxRx\",4,1,0,5");
        paCheckTestCmdMap.put("TX_NR_5_AT_CMD", "AT+EGMC=1,\"NrForcedTx\",1,5,100000,844000,0,50,0,0,20,1");
    }

    /**
     * Stops NR transmission, then sends the flight-exit command and waits 5 s for the modem to
     * come back.
     */
    static void paCheckTestEnd() {
        log("start paCheckTestEnd");

        String result;
        OemHookAgent AtCmd = OemHookAgent.getHook();
        if (AtCmd == null) {
            log("Hook Not Ready!");
            return;
        }

        result = AtCmd.onSendAtCommandByMtkTelephonyManagerEx((String) paCheckTestCmdMap.get("STOP_NR_TX_AT_CMD"));
        log("stop Nr Tx test");

        log("deinit test");
        result = OemHookAgent.getHook().onSendAtCommandByMtkTelephonyManagerEx((String) paCheckTestCmdMap.get("EXIT_FLIGHT_AT_CMD"));
        SystemClock.sleep(5000);

        log("MtbMtkRfPACheckActivity end!!");
    }

    /**
     * Passes when pwr lies within paCheckMinPower and paCheckMaxPower, both ends included: with
     * limits 18 and 22, both 18 and 22 pass and 23 fails.
     */
    private static Boolean oncheckPower(int pwr) {
        log("oncheckPower and pwr is " + pwr);
        if (pwr < paCheckMinPower || pwr > paCheckMaxPower) {
            log("test FAILED and pwr is: " + pwr);
            return false;
        } else {
            log("test PASS");
            return true;
        }
    }

    /**
     * Blocks the calling thread for several seconds per band. Failures are appended to the static
     * paCheckRet, which each run starts empty.
     */
    public static void  paCheckTestStart() {
        // The retry budget is shared by all bands and is reset only after a band uses it up, so
        // retries spent on one band leave fewer for the next.
        int testRetryTime = 2;
        log("start paCheckTestStart");
        paCheckRet = "";

        paCheckInitCmdMap();

        /* enter flight */
        OemHookAgent AtCmd = OemHookAgent.getHook();
        String result;

        result = AtCmd.onSendAtCommandByMtkTelephonyManagerEx((String) paCheckTestCmdMap.get("ENTER_FLIGHT_AT_CMD"));
        // If flight mode cannot be entered, no band runs and paCheckRet stays empty.
        if (result == null || !result.contains("OK")) {
            log("device enter flight modle failed!!");
            return;
        }

        log("ENTER_FLIGHT_AT_CMD return is" + result);

        // Gives the modem time to settle in flight mode before the first band is forced.
        SystemClock.sleep(5000);

        /* run the test case of each band */
        int index;
        for (int i = 0; i < paCheckTestCaseArry.length; i++) {
            log("-----------------start test band" + paCheckTestCaseArry[i][0] + ", minpower is : "
                + paCheckTestCaseArry[i][1] + ", maxpower is : " + paCheckTestCaseArry[i][2] + "-------------------------");

            paCheckMinPower = Integer.parseInt(paCheckTestCaseArry[i][1]);
            paCheckMaxPower = Integer.parseInt(paCheckTestCaseArry[i][2]);

            // Runs the band's steps in array order, so the antenna is locked and TX started before
            // the sleep and the power read, and TX is stopped last.
            for (index = 3; index < paCheckTestCaseArry[i].length; index++) {
                if (paCheckTestCaseArry[i][index].equals("SLEEP_BEFORE_READPOWER")) {
                    int milliSeconds = Integer.parseInt((String) paCheckTestCmdMap.get(paCheckTestCaseArry[i][index]));
                    log("run SLEEP_BEFORE_READPOWER sleep" + milliSeconds);
                    SystemClock.sleep(milliSeconds);
                } else if (paCheckTestCaseArry[i][index].equals("READ_NR_RESULT_AT_CMD")) {
                    log("start read TxPower");
                    String temp = OemHookAgent.getHook().onSendAtCommandByMtkTelephonyManagerEx((String) paCheckTestCmdMap.get(paCheckTestCaseArry[i][index]));
                    log("get Txpower is" + temp);

                    // A reply with no comma counts as a failed read; TX is stopped before a retry
                    // so the band's steps start again from the antenna lock.
                    if (temp.split(",").length < 2) {
                        log("get TxPower failed, start retry");
                        temp = OemHookAgent.getHook().onSendAtCommandByMtkTelephonyManagerEx((String) paCheckTestCmdMap.get("STOP_NR_TX_AT_CMD"));
                        if (testRetryTime > 0) {
                            testRetryTime--;
                            // Decrementing i and breaking out makes the outer loop's i++ repeat
                            // the same band.
                            i--;
                            break;
                        } else {
                            /* add fail record */
                            log("maxTestTime test get TxPower failed, start next test case");
                            // A band that still fails after the retries is recorded with power
                            // "null", for example "N5,18,22,null;".
                            paCheckRet = paCheckRet + paCheckTestCaseArry[i][0] + ","
                                    + paCheckTestCaseArry[i][1] + "," + paCheckTestCaseArry[i][2] + "," + "null" + ";";
                            testRetryTime = 2;
                            break;
                        }
                    } else {
                        // The power is the text after the first comma, up to the first line break:
                        // a reply of "x,20\nOK" gives 20.
                        temp = temp.split(",")[1];
                        temp = temp.split("\n")[0];
                        log("temp is" + temp);
                        // A value out of range is added with its untrimmed text, for example
                        // "N41,18,22,25;".
                        if (!oncheckPower(Integer.parseInt(temp.trim()))) {
                            paCheckRet = paCheckRet + paCheckTestCaseArry[i][0] + ","
                                    + paCheckTestCaseArry[i][1] + "," + paCheckTestCaseArry[i][2] + "," + temp + ";";
                            log("PA check failed," + paCheckRet);
                        }
                    }
                } else {
                    log("send At CMD: " + (String) paCheckTestCmdMap.get(paCheckTestCaseArry[i][index]));
                    result = OemHookAgent.getHook().onSendAtCommandByMtkTelephonyManagerEx((String)paCheckTestCmdMap.get(paCheckTestCaseArry[i][index]));
                    log(paCheckTestCaseArry[i][index] + "return is" + result);
                }

                // Skipped when a failed read breaks out above, since the break leaves the step
                // loop first.
                SystemClock.sleep(paCheckAtSendIntervalTime);
            }
        }

        log("test End");
    }

    /**
     * Receives paCheckRet and adds a PA summary after the MIPI text already in the view.
     */
    public void paCheckRetHandler(String deviceAerry) {
        String testResult = "";

        // Fewer than six characters is taken as no failure; the shortest possible record, such as
        // "N1,18,22,null;", is longer.
        if(deviceAerry.length() < 6) {
            testResult = testResult +"=============PA Check Result===================\n";
            testResult = testResult + "all PA check Pass, please check other config!!\n";
        } else {
            log("ret not null, " + deviceAerry);

            // split drops the trailing empty string after the last ';', so the count equals the
            // number of failed bands.
            String[] deviceCheckArry = deviceAerry.split(";");
            testResult = "find" + Integer.toString(deviceCheckArry.length) + "PA check failed:\n";
            for(int i = 0; i < deviceCheckArry.length; i++) {
                String[] deviceInfo = deviceCheckArry[i].split(",");
                testResult = testResult + "band: " + deviceInfo[0] + "paCheckMinPower: " + deviceInfo[1]
                        + "paCheckMaxPower: " + deviceInfo[2] + "ATCmdReadPower: " + deviceInfo[3] + "\n";
            }
        }

        String getTextView = checkResultInfoView.getText().toString();

        // Appends rather than replaces, so the MIPI result set from message 0 stays at the top.
        checkResultInfoView.setText(getTextView + testResult);
    }

    /**
     * Headless variant: waits up to 10 × 500 ms for the hook, runs both checks once and broadcasts
     * a single status line. If the hook never appears, the broadcast carries an empty message.
     */
    public static void startMtbMtkModemAutoCheckToolTest(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String[] deviceAerry;
                String deviceListInfo;
                int deviceNum;
                String testIndex = "";
                String moudleStatus = "";

                for (int retryTime = 0; retryTime < 10; retryTime++) {
                    if (com.xiaomi.modem.OemHookAgent.getHook() == null) {
                        log("Hook Not Ready!");
                        SystemClock.sleep(500);
                        continue;
                    } else {
                        log("start test MIPI check");
                        deviceListInfo = com.xiaomi.modem.OemHookAgent.getHook().onSendAtCommandByMtkTelephonyManagerEx(mipiMissingCheckAtCmd);
                        log("start test PA Check");
                        // The PA check runs before the MIPI reply is checked, so it also runs when
                        // that reply is bad.
                        paCheckTestStart();

                        if (deviceListInfo == null) {
                            log("AT cmd get null data");
                            moudleStatus = "TEST_ MODEMHARDWARE:FAIL;\n MiPi Missing check get error data please check BP code, break test";
                        } else {

                            deviceAerry = deviceListInfo.split(",");
                            try {
                                // A missing field 1 or a count that is not a number both throw
                                // RuntimeException; the run is marked as failed and the loop ends.
                                deviceNum = Integer.parseInt(deviceAerry[1].trim());
                            } catch (RuntimeException e) {
                                log("AT cmd get error data");
                                moudleStatus = "TEST_ MODEMHARDWARE:FAIL;\n MiPi Missing check get error data please check BP code, break test";
                                break;
                            }

                            // Passes only with no missing device and no PA failure record.
                            if (deviceNum == 0 && (paCheckRet.length() < 6)) {
                                moudleStatus = "TEST_ MODEMHARDWARE:PASS";
                            } else {
                                // If paCheckRet is exactly six characters and no device is
                                // missing, the raw MIPI reply is used in place of the FAIL prefix.
                                if (deviceNum != 0 || paCheckRet.length() > 6) {
                                    moudleStatus = "TEST_ MODEMHARDWARE:FAIL;\n ";
                                } else {
                                    moudleStatus = deviceListInfo;
                                }

                                if (deviceNum != 0) {
                                    moudleStatus += "MIPI Missing failed MAIN: ";
                                    // Instance ids are joined with commas and, unlike
                                    // getDeviceInfo, are not capped at 20.
                                    for (int i = 0; i < deviceNum; i++) {
                                        moudleStatus = moudleStatus + "instenceID_" + deviceAerry[i + 2];
                                        if (i != deviceNum - 1) {
                                            moudleStatus += ",";
                                        }
                                    }
                                } else {
                                    moudleStatus += "MIPI Test PASS \n";
                                }

                                /* add pa check result set */
                                if (paCheckRet.length() > 6) {
                                    moudleStatus += "PA Check failed MAIN: ";
                                    String []checkData = paCheckRet.split(";");
                                    for (int index = 0; index < checkData.length; index++) {
                                        // Only the band label of each record is kept:
                                        // "N41,18,22,25;N5,18,22,null;" gives "N41, N5, ".
                                        testIndex = checkData[index].split(",")[0];
                                        moudleStatus += testIndex + ", ";
                                    }
                                } else {
                                    moudleStatus += "PA Test PASS";
                                }

                            }
                        }
                        // One pass is enough once the hook is present; later attempts happen only
                        // while the hook is null.
                        break;
                    }
                }

                Intent intent = new Intent();
                intent.setAction(ACTION_TEST_RES);

                log("test result is :" + moudleStatus);
                intent.putExtra("message",moudleStatus);
                // The broadcast is sent before paCheckTestEnd, so the modem is still in flight
                // mode when receivers get the result.
                context.sendBroadcast(intent);
                MtbMtkModemAutoCheckToolActivity.paCheckTestEnd();
            }
        }).start();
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
        // Cleared so the base class no longer holds this activity after it is destroyed.
        mContext = null;
    }

    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    static void log(String msg) {
        // Every line is tagged with the class name and prefixed with "MTB_", so this screen's
        // output can be filtered in the log.
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }

}
