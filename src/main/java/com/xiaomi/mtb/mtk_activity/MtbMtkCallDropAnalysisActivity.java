/*
 * Shows a live analysis of calls made on one or two SIM slots. SIP and call-state events decoded
 * by MtbMtkCallDropDataParse reach CallFlowHandler on a private HandlerThread, which arms a
 * timeout for each expected next step and forwards every event to mHandler. onHandleMessage turns
 * these events into numbered, colour-tagged lines in three HTML buffers, shown in the status view
 * and the floating view. A self-rescheduling one-second poll charts LTE or NR RSRP, RSRQ, SINR and
 * PUSCH power for the chosen slot, and a Timer-driven tool places repeated voice or video calls
 * and can answer incoming calls on its own. Setup runs in onHookReady once the hook agent exists,
 * and onDestroy saves the log and tears down timers, listeners, handlers and modem reporting.
 */
package com.xiaomi.mtb.mtk_activity;

import android.Manifest;
import android.annotation.NonNull;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.R;
import com.xiaomi.mtb.SpinnerAdapter;
import com.xiaomi.mtb.activity.MtbBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields left package-private, such as the charts, the call settings and the handlers, are read
 * and written directly by the static nested listener and timer classes below, which each hold a
 * reference back to this activity.
 */
public class MtbMtkCallDropAnalysisActivity extends MtbBaseActivity {

    private static final String LOG_TAG = "MtbMtkCallDropAnalysisActivity";
    /**
     * View setup states; of the three, onSetMainView writes only VIEW_DONE into mMainViewInit.
     */
    private final int VIEW_INIT = 0;
    private final int VIEW_CHECKED = 1;
    private final int VIEW_DONE = 2;
    /**
     * Static, so the value outlives a single activity instance; onSetMainView sets it to VIEW_DONE
     * once every view has been bound.
     */
    private static int mMainViewInit = 0;

    int mSignalSubMask = 0;  // 0: sub0, 1: sub1
    /**
     * Spinner position used as the slot for the paging monitor's open and close commands. The
     * spinner is disabled while monitoring, so the slot cannot change between open and close.
     */
    int mMtPagingSubMask = 0;
    private HandlerThread mMtkHandlerThread = null;
    Handler mMtkHandler = null;
    /**
     * Created in onSetMainView with the phone count; its mDataBuffer array is indexed by
     * mSignalSubMask when the poll reads signal values. It is set to null in onDestroy.
     */
    public MtbMtkDataBufferCollect mDataBufferCollect = null;
    /**
     * Created in onHookReady with mMtkHandler so that its decoded events land on CallFlowHandler;
     * this activity also reads its call status, per-event direction fields, call number and call
     * times.
     */
    MtbMtkCallDropDataParse mMtbMtkCallDropDataParse;
    private TextView mCallEventTitle = null;
    private TextView mCallEventDisplay = null;
    private TextView mSimCardTitle = null;
    private TextView mSimCardDisplay = null;
    private TextView mCallnumberView = null;
    private Button mRsrpBtn = null;
    private TextView mRsrpView = null;
    private Button mRsrqBtn = null;
    private TextView mRsrqView = null;
    private Button mSinrBtn = null;
    private TextView mSinrView = null;
    private Button mTxpwrBtn = null;
    private TextView mTxpwrView = null;
    Button mSubIdBtn = null;

    /**
     * Flag pair from the previous EVENT_SM_INFO message. Each new message is compared against it,
     * then replaces it, and both are reset to 0 when the paging monitor is opened from its button.
     */
    private int mSmInfoFlag1 = 0;
    private int mSmInfoFlag2 = 0;

    private TextView mSipOutputView = null;
    private TextView mStatusOutputView = null;
    /**
     * Header text for the log file, rebuilt in writeLogToFile on each save.
     */
    private String mCallBasicInfoStr = "";
    /**
     * HTML of the numbered call-flow lines, starting with a title header; appended to by
     * onOutputCurrentProcess and reset by clearOutputWindow.
     */
    private String mCallFlowStr = "";
    /**
     * Number given to the next call-flow line; reset to 1 when the buffers are cleared.
     */
    private int mCallFlowCnt = 1;
    /**
     * HTML of the voice-quality section, filled by onOutPutVoiceDataText.
     */
    private String mCallQualityAnslyStr = "";
    /**
     * HTML of the paging-monitor section, shown first in the combined output.
     */
    private String mMtPagingMonitorStr = "";

    private static final String COLOR_TXT_MAIN = "#1DD5FB";
    private static final String COLOR_TXT_GRAY = "#808080";
    private static final String COLOR_TXT_TITLE = "#F50A12";
    private static final String COLOR_TXT_ERROR = "#F50A12";
    private static final String COLOR_TXT_WARNING = "#FF9900";
    /**
     * Package-private so that the tab listeners can switch which of the four charts is visible.
     */
    LineChart mRsrpLineChart = null;
    LineChart mRsrqLineChart = null;
    LineChart mSinrLineChart = null;
    LineChart mTxpwrLineChart = null;
    /**
     * One chart manager per chart; the index given at construction (0 to 3) matches the tab index
     * used by setColorAndVisibility.
     */
    private MtbMtkDataLineManager mRsrpLineChartManage = null;
    private MtbMtkDataLineManager mRsrqLineChartManage = null;
    private MtbMtkDataLineManager mSinrLineChartManage = null;
    private MtbMtkDataLineManager mTxpwrLineChartManage = null;

    /**
     * The four tab buttons in the order RSRP, RSRQ, SINR, TX power, so that a list index equals
     * the tab index.
     */
    private ArrayList mBtn = new ArrayList();
    /**
     * Set only by EVENT_DISPLAY_MO_OR_MT; while it is -1, matching neither MO_CALL nor MT_CALL,
     * direction-dependent call-flow steps print nothing.
     */
    int mCallMoOrMT = -1;
    /**
     * Slot number last reported by EVENT_DISPLAY_WHICH_SIM.
     */
    private int sim_card = -1;
    private String strAllCallStatus = null;
    String mReceiveStr = null;
    /**
     * True between onOpenMtPagingMonitor and onCloseMtPagingMonitor. While it is true,
     * clearOutputWindow keeps the buffers and EVENT_INVITE_SUCCESS skips clearing.
     */
    private boolean mMonitorPaging = false;


    private Button mBtnRegister = null;
    private Spinner mSpnerSubSel = null;
    private CheckBox mCxbFloatingView = null;

    /**
     * Slot index put into the voice call intent; changed by the slot button, forced by the
     * SIM-switch checkbox and alternated by the cycle task.
     */
    int mVoiceCallSub = 0;
    Button mBtnVoiceCallSub = null;
    private EditText mExtVoiceCallNumber = null;
    private EditText mExtVoiceCallCount = null;
    private EditText mExtVoiceCallDuration = null;
    private EditText mExtVoiceCallGap = null;
    private Button mBtnVoiceCall = null;

    int mVideoCallSub = 0;
    Button mBtnVideoCallSub = null;
    private EditText mExtVideoCallNumber = null;
    private EditText mExtVideoCallCount = null;
    private EditText mExtVideoCallDuration = null;
    private EditText mExtVideoCallGap = null;
    private Button mBtnVideoCall = null;

    EditText mExtAutoReceiveCallTime = null;
    private CheckBox mCxbAutoReceiveCall = null;
    private TextView mTxtAutoCallSimSwitch = null;
    private CheckBox mCxbAutoCallSimSwitch = null;
    private Button mBtnStopCycleCall = null;

    /**
     * Number the next cycle run dials; it starts as the voice or video number and the tasks
     * alternate it when SIM switching is on.
     */
    String mCallNumber = "";
    String mVoiceCallNumber = "";
    /**
     * Calls still to place; each cycle run decrements it, and setting it to 0 makes the next run
     * end the cycle.
     */
    int mVoiceCallCount = 0;
    /**
     * Copy of the starting count, used to compute the run number shown for each call.
     */
    int mVoiceCallCountTemp = 0;
    int mVoiceCallDuration = 0;
    private int mVoiceCallGap = 0;
    String mVideoCallNumber = "";
    int mVideoCallCount = 0;
    int mVideoCallCountTemp = 0;
    int mVideoCallDuration = 0;
    private int mVideoCallGap = 0;
    /**
     * Seconds to wait after ringing before answering automatically; a value of 0 or less schedules
     * nothing.
     */
    int mAutoReceiveCallTime = 0;

    /**
     * Request code matched in onRequestPermissionsResult to resume the deferred log write.
     */
    private static final int RC_PERMISSION = 10086;
    private static final String logFileName = "CallFile.txt";//文件名，输出于MIUI文件夹下
    private static final int WAIT_SAVE_LOG_TIMER = 800;

    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;
    /**
     * Direction values compared with mCallMoOrMT and with the parser's per-event direction fields.
     */
    private static final int MT_CALL = 1;
    private static final int MO_CALL = 0;
    private static final int NW_TO_UE = 1;
    private static final int UE_TO_NW = 0;
    private static final int TAG_NORMAL = 0;
    private static final int TAG_WARNING = 1;
    private static final int TAG_ERROR = 2;
    /**
     * onHandleMessage compares this value, 1, with the parser's mIsCallStatus to suppress most
     * timeout messages.
     */
    private static final int EXCEPT_PAGING_CLEAR = 1;
    private static final int ALL_CLEAR_FLAG = 0;
    TelecomManager mTelecomManager = null;
    /**
     * A single Timer thread runs the cycle tasks and their hang-up tasks one after another;
     * created in onSetMainView and cancelled in onDestroy.
     */
    Timer mCycleTimer = null;
    /**
     * These wait times match the literal delays CallFlowHandler uses when it arms each timeout.
     */
    private static final int WAIT_ACK_TIMER = 5000;
    private static final int WAIT_PRACK_TIMER = 5000;
    private static final int WAIT_PRACK_200_OK_TIMER = 5000;
    private static final int WAIT_UPDATE_TIMER = 5000;
    private static final int WAIT_UPDATE_200_OK_TIMER = 5000;
    private static final int WAIT_BYE_200_OK_TIMER = 5000;
    private static final int WAIT_100_TRYING_TIMER = 5000;
    private static final int WAIT_183_SESSION_PROGRESS_TIMER = 5000;
    private static final int WAIT_180_RINGING_TIMER = 20000;
    private static final int WAIT_INVITE_TIMER = 20000;
    private static final int WAIT_INVITE_200_OK_TIMER = 60000;
    private static final int WAIT_EPS_ACCEPT_TIMER = 7000;
    /**
     * Period of the signal poll started by onUpdateLteSignalInfoAuto.
     */
    private static final int DELAY_TIME_MILLIS = 1000;

    private TextView mCycleOutputView = null;
    private MyPhoneStateListener mMyPhoneStateListener = null;//此处定义对电话状态改变进行监听的类
    /**
     * Mirrors the auto-answer checkbox; read by the phone state listener.
     */
    boolean mIsAutoReceiveCall = false;
    /**
     * Mirrors the SIM-switch checkbox; the cycle tasks read it after each call to decide whether
     * to swap slot and number.
     */
    boolean mIsAutoCallSimSwitch = false;

    /**
     * Kept so that onStopCycleCall and onDestroy can reach the running cycle tasks.
     */
    private TimerTask mVoiceCallCycleTask = null;
    private TimerTask mVideoCallCycleTask = null;

    /*Data Collect Event BEGIN*/
    public static final int EVENT_LTE_SIGNAL_AUTO_GET = 1000;
    public static final int EVENT_URC_IND_RECEIVER_OUTPUT = 0;
    /**
     * Codes 1 to 51 are call-flow steps shared by CallFlowHandler and onHandleMessage;
     * EVENT_WAIT_INVITE_START is handled only by CallFlowHandler, where it arms the first timeout.
     */
    public static final int EVENT_WAIT_INVITE_START = 1;
    public static final int EVENT_INVITE_SUCCESS = 2;
    public static final int EVENT_INVITE_FAIL = 3;
    public static final int EVENT_100_TRYING_SUCCESS = 4;
    public static final int EVENT_100_TRYING_FAIL = 5;
    public static final int EVENT_EPS_ACCEPT_SUCCESS = 6;
    public static final int EVENT_EPS_ACCEPT_FAIL_580 = 7;
    public static final int EVENT_EPS_ACCEPT_FAIL = 8;
    public static final int EVENT_183_SESSION_PROGRESS_SUCCESS = 9;
    public static final int EVENT_183_SESSION_PROGRESS_FAIL = 10;
    public static final int EVENT_183_NO_USER_RESPONDING = 11;
    public static final int EVENT_PRACK_SUCCESS = 12;
    public static final int EVENT_PRACK_FAIL = 13;
    public static final int EVENT_PRACK_200_OK_SUCCESS = 14;
    public static final int EVENT_PRACK_200_OK_FAIL = 15;
    public static final int EVENT_UPDATE_SUCCESS = 16;
    public static final int EVENT_UPDATE_FAIL = 17;
    public static final int EVENT_UPDATE_200_OK_SUCCESS = 18;
    public static final int EVENT_UPDATE_200_OK_FAIL = 19;
    public static final int EVENT_180_RINGING_SUCCESS = 20;
    public static final int EVENT_180_RINGING_FAIL = 21;
    public static final int EVENT_INVITE_200_OK_SUCCESS = 22;
    public static final int EVENT_INVITE_200_OK_FAIL = 23;
    public static final int EVENT_ACK_SUCCESS = 24;
    public static final int EVENT_ACK_FAIL = 25;
    public static final int EVENT_BYE_1_16 = 26;
    public static final int EVENT_BYE_5XX = 27;
    public static final int EVENT_BYE_RTP_TIMEOUT = 28;
    public static final int EVENT_BYE_OTHER = 29;
    public static final int EVENT_BYE_200_OK_SUCCESS = 30;
    public static final int EVENT_BYE_200_OK_FAIL = 31;
    public static final int EVENT_CANCEL_1_16 = 32;
    public static final int EVENT_CANCEL_4XX_5XX = 33;
    public static final int EVENT_CANCEL_OTHER = 34;
    public static final int EVENT_CANCEL_200_OK = 35;
    public static final int EVENT_400_BAD_REQUEST = 36;
    public static final int EVENT_403_FORBIDDEN = 37;
    public static final int EVENT_488_NOT_ACCEPTABLE_HERE = 38;
    public static final int EVENT_404_NOT_FOUND = 39;
    public static final int EVENT_408_REQUEST_TIMEOUT = 40;
    public static final int EVENT_480_TEMPORARILY_UNAVAILABLE = 41;
    public static final int EVENT_486_BUSY_HERE = 42;
    public static final int EVENT_487_REQUEST_TERMINATED_UE = 43;
    public static final int EVENT_487_REQUEST_TERMINATED_NW = 44;
    public static final int EVENT_491_REQUEST_PENDING = 45;
    public static final int EVENT_500_SERVER_INTERNAL_ERROR = 46;
    public static final int EVENT_501_NOT_IMPLEMENTED = 47;
    public static final int EVENT_502_BAD_GATEWAY = 48;
    public static final int EVENT_503_SERVICE_UNAVAILABLE = 49;
    public static final int EVENT_504_SERVER_TIME_OUT = 50;
    public static final int EVENT_3XX_OR_6XX = 51;
    public static final int EVENT_480 = 108;
    public static final int EVENT_486 = 107;
    public static final int EVENT_OUTPUT_SIP_RESPONSE = 100;
    /**
     * Codes 100 and up carry display data or control the call tools; most of them pass through
     * CallFlowHandler unchanged.
     */
    public static final int EVENT_DISPLAY_WHICH_SIM = 101;
    public static final int EVENT_DISPLAY_MO_OR_MT = 102;
    public static final int EVENT_DISPLAY_RLF_FAIL = 103;
    public static final int EVENT_DISPLAY_IMS_REGIST_FAIL = 104;
    public static final int EVENT_DISPLAY_INCALL_NUMBER = 105;
    public static final int EVENT_DISPLAY_RECIEVE_ANOTHER_CALL = 106;
    public static final int EVENT_CALL_STATUS_INFO_MESSAGE = 110;
    public static final int EVENT_MT_PAGING_MONITOR = 111;
    public static final int EVENT_UPDATE_AUTO_TOOL = 112;
    public static final int EVENT_DROP_VOLTE_1 = 113;
    public static final int EVENT_DROP_VOLTE_2 = 114;
    public static final int EVENT_DROP_VOLTE_3 = 115;
    public static final int EVENT_DROP_VOLTE_4 = 116;
    public static final int EVENT_OUTPUT_VOICE_QUALITY_ANALYZE_MESSAGE = 109;
    public static final int EVENT_SM_INFO = 117;
    public static final int EVENT_TEST_THREAD_END = 118;
    public static final int EVENT_AUTO_RECEIVE_CALL = 119;
    public static final int EVENT_AUTO_CYCLE_VOICE_START = 120;
    public static final int EVENT_AUTO_CYCLE_VIDEO_START = 121;
    public static final int EVENT_AUTO_CYCLE_CALL_STOP = 122;

    /**
     * Registered for LISTEN_CALL_STATE in onSetMainView and removed in onDestroy; it drives
     * automatic answering.
     */
    public class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch(state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    log("CALL_STATE_IDLE：空闲状态");
                    log("incomingNumber = "+incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    log("CALL_STATE_OFFHOOK：接听状态");
                    log("incomingNumber = "+incomingNumber);
                    // When the phone goes off-hook with video calls still left to place and
                    // auto-answer on, the ringing call is accepted at once.
                    if(mVideoCallCount > 0 && mIsAutoReceiveCall){//自动接听
                        onAutoReceiveCall();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    //输出来电号码
                    log("CALL_STATE_RINGING: 响铃:来电号码incomingNumber = "+incomingNumber);
                   // When ringing starts, an answer is scheduled after the configured delay; for
                   // example 3 seconds posts EVENT_AUTO_RECEIVE_CALL after 3000 ms.
                   if(mAutoReceiveCallTime > 0 && mIsAutoReceiveCall){//自动接听
                        mHandler.sendEmptyMessageDelayed(EVENT_AUTO_RECEIVE_CALL, mAutoReceiveCallTime * 1000);
                    }
                    break;
            }
        }
    }

    /**
     * true puts the tool in its idle state, with inputs editable in the main colour and the stop
     * button grey and disabled; false locks the inputs for a running cycle and leaves only stop
     * usable. It is called with true from onSetMainView and on EVENT_TEST_THREAD_END, and with
     * false when a cycle starts. The auto-answer controls are not touched.
     */
    private void onSetViewStatus(boolean flag) {
        log("onSetViewStatus");
        if (flag) {
            mBtnVoiceCallSub.setTextColor(Color.parseColor(COLOR_TXT_MAIN));
            mExtVoiceCallNumber.setTextColor(Color.parseColor(COLOR_TXT_MAIN));
            mExtVoiceCallCount.setTextColor(Color.parseColor(COLOR_TXT_MAIN));
            mExtVoiceCallDuration.setTextColor(Color.parseColor(COLOR_TXT_MAIN));
            mExtVoiceCallGap.setTextColor(Color.parseColor(COLOR_TXT_MAIN));
            mBtnVoiceCall.setTextColor(Color.parseColor(COLOR_TXT_MAIN));
            mBtnVideoCallSub.setTextColor(Color.parseColor(COLOR_TXT_MAIN));
            mExtVideoCallNumber.setTextColor(Color.parseColor(COLOR_TXT_MAIN));
            mExtVideoCallCount.setTextColor(Color.parseColor(COLOR_TXT_MAIN));
            mExtVideoCallDuration.setTextColor(Color.parseColor(COLOR_TXT_MAIN));
            mExtVideoCallGap.setTextColor(Color.parseColor(COLOR_TXT_MAIN));
            mBtnVideoCall.setTextColor(Color.parseColor(COLOR_TXT_MAIN));
            mTxtAutoCallSimSwitch.setTextColor(Color.parseColor(COLOR_TXT_MAIN));
            mCxbAutoCallSimSwitch.setTextColor(Color.parseColor(COLOR_TXT_MAIN));
            mBtnStopCycleCall.setTextColor(Color.parseColor(COLOR_TXT_GRAY));
        }
        else{
            mBtnVoiceCallSub.setTextColor(Color.parseColor(COLOR_TXT_GRAY));
            mExtVoiceCallNumber.setTextColor(Color.parseColor(COLOR_TXT_GRAY));
            mExtVoiceCallCount.setTextColor(Color.parseColor(COLOR_TXT_GRAY));
            mExtVoiceCallDuration.setTextColor(Color.parseColor(COLOR_TXT_GRAY));
            mExtVoiceCallGap.setTextColor(Color.parseColor(COLOR_TXT_GRAY));
            mBtnVoiceCall.setTextColor(Color.parseColor(COLOR_TXT_GRAY));
            mBtnVideoCallSub.setTextColor(Color.parseColor(COLOR_TXT_GRAY));
            mExtVideoCallNumber.setTextColor(Color.parseColor(COLOR_TXT_GRAY));
            mExtVideoCallCount.setTextColor(Color.parseColor(COLOR_TXT_GRAY));
            mExtVideoCallDuration.setTextColor(Color.parseColor(COLOR_TXT_GRAY));
            mExtVideoCallGap.setTextColor(Color.parseColor(COLOR_TXT_GRAY));
            mBtnVideoCall.setTextColor(Color.parseColor(COLOR_TXT_GRAY));
            mTxtAutoCallSimSwitch.setTextColor(Color.parseColor(COLOR_TXT_GRAY));
            mCxbAutoCallSimSwitch.setTextColor(Color.parseColor(COLOR_TXT_GRAY));
            mBtnStopCycleCall.setTextColor(Color.parseColor(COLOR_TXT_MAIN));

        }

        // Start and stop are enabled in opposite states, so a second cycle cannot be scheduled on
        // the shared timer while one is running.
        mBtnVoiceCallSub.setEnabled(flag);
        mExtVoiceCallNumber.setEnabled(flag);
        mExtVoiceCallCount.setEnabled(flag);;
        mExtVoiceCallDuration.setEnabled(flag);
        mExtVoiceCallGap.setEnabled(flag);
        mBtnVoiceCall.setEnabled(flag);
        mBtnVideoCallSub.setEnabled(flag);
        mExtVideoCallNumber.setEnabled(flag);
        mExtVideoCallCount.setEnabled(flag);
        mExtVideoCallDuration.setEnabled(flag);
        mExtVideoCallGap.setEnabled(flag);
        mBtnVideoCall.setEnabled(flag);
        mCxbAutoCallSimSwitch.setEnabled(flag);
        mBtnStopCycleCall.setEnabled(!flag);

    }

    /**
     * Reached through EVENT_AUTO_CYCLE_VOICE_START after the confirmation dialog. It reads and
     * checks the inputs, then schedules VoiceCallCycleTask; invalid input leaves the UI unlocked
     * and only prints a message.
     */
    private void onVoiceCallCycle(){
        log("onVoiceCallCycle");
        if(mTelecomManager == null){
            log("mTelecomManager is null");
            return ;
        }
        // Both numbers are read because, with SIM switching on, the task alternates between the
        // voice and the video number.
        mVoiceCallNumber = mExtVoiceCallNumber.getText().toString().trim();
        mVideoCallNumber = mExtVideoCallNumber.getText().toString().trim();
        // Count, duration and gap must hold integers. Integer.parseInt throws
        // NumberFormatException on empty or non-numeric text, which is reported as illegal data.
        try {
        mVoiceCallCount = Integer.parseInt(mExtVoiceCallCount.getText().toString().trim());
        // Snapshot of the starting count, used by the task to number each run.
        mVoiceCallCountTemp = mVoiceCallCount;
        mVoiceCallDuration = Integer.parseInt(mExtVoiceCallDuration.getText().toString().trim());
        mVoiceCallGap = Integer.parseInt(mExtVoiceCallGap.getText().toString().trim());
        } catch (NumberFormatException e) {
            log("data format is illegal");
            mCycleOutputView.append("data format is illegal" +"\n");
            return;
        }
        log("mVoiceCallNumber = "+mVoiceCallNumber+", mVoiceCallSub = "+mVoiceCallSub+", mVoiceCallCount = "+mVoiceCallCount+", mVoiceCallDuration = "+mVoiceCallDuration
                +", mVoiceCallGap = "+mVoiceCallGap);
        log("mVideoCallNumber = "+mVideoCallNumber);

        // Numbers that parse but are out of range are rejected here, for example a count of 0 or a
        // gap of -1; a gap of 0 is allowed.
        if(mVoiceCallCount <= 0 || mVoiceCallDuration <= 0 || mVoiceCallGap < 0){
            log("data format is illegal");
            mCycleOutputView.append("data format is illegal" +"\n");
        }

        else{
            // The first call dials the voice number.
            mCallNumber = mVoiceCallNumber;
            // The UI is locked before scheduling so that the start button cannot queue a second
            // task.
            onSetViewStatus(false);
            Intent mIntent = new Intent();
            mVoiceCallCycleTask = new VoiceCallCycleTask(this, mIntent);
            // First run with no delay, then every duration plus gap seconds; for example 30 and 10
            // give a period of 40000 ms. The 1000L keeps the product in long arithmetic.
            mCycleTimer.schedule(mVoiceCallCycleTask, 0, (mVoiceCallDuration+mVoiceCallGap)*1000L);
        }
   }

    /**
     * Video counterpart of onVoiceCallCycle, reached through EVENT_AUTO_CYCLE_VIDEO_START, with
     * the same checks and scheduling.
     */
    private void onVideoCallCycle(){
        log("onVideoCallCycle");
        if(mTelecomManager == null){
            log("mTelecomManager is null");
            return ;
        }

        mVideoCallNumber = mExtVideoCallNumber.getText().toString().trim();
        mVoiceCallNumber = mExtVoiceCallNumber.getText().toString().trim();
        try {
        mVideoCallCount = Integer.parseInt(mExtVideoCallCount.getText().toString().trim());
        mVideoCallCountTemp = mVideoCallCount;
        mVideoCallDuration = Integer.parseInt(mExtVideoCallDuration.getText().toString().trim());
        mVideoCallGap = Integer.parseInt(mExtVideoCallGap.getText().toString().trim());
        } catch (NumberFormatException e) {
            log("data format is illegal");
            mCycleOutputView.append("data format is illegal" +"\n");
            return;
        }
        log("mVideoCallNumber = "+mVideoCallNumber+", mVideoCallSub = "+mVideoCallSub+", mVideoCallCount = "+mVideoCallCount+", mVideoCallDuration = "+mVideoCallDuration
                +", mVideoCallGap = "+mVideoCallGap);
        log("mVoiceCallNumber = "+mVoiceCallNumber);
        // Count and duration must be positive, and the gap may be 0. Fields that do not hold
        // integers are reported as illegal data above.
        if(mVideoCallCount <= 0 || mVideoCallDuration <= 0 || mVideoCallGap < 0){
            log("data format is illegal");
            mCycleOutputView.append("data format is illegal" +"\n");
        }
        else{
            // The first video call dials the video number.
            mCallNumber = mVideoCallNumber;
            onSetViewStatus(false);
            Intent mIntent = new Intent();
            mVideoCallCycleTask = new VideoCallCycleTask(this, mIntent);
            // Same period rule as the voice cycle: a 20 second duration with a 5 second gap runs
            // every 25000 ms.
            mCycleTimer.schedule(mVideoCallCycleTask, 0, (mVideoCallDuration+mVideoCallGap)*1000L);
        }
    }

    /**
     * Does not cancel the task itself. With the count at 0, the task's next run decrements it to
     * -1, cancels itself and posts EVENT_TEST_THREAD_END, which unlocks the UI. A call already
     * placed is still ended by its pending end task.
     */
    private void onStopCycleCall() {
        log("onStopCycleCall");
        if(mVoiceCallCycleTask != null){
            mVoiceCallCount = 0;
            mVoiceCallCycleTask = null;
        }

        if(mVideoCallCycleTask != null){
            mVideoCallCount = 0;
            mVideoCallCycleTask = null;
        }
        // Confirms the stop request in the cycle output; the UI stays locked until the task's
        // final run reports the end.
        mCycleOutputView.append(mContext.getResources().getString(R.string.mtb_string_except_cycle_stop)+"\n");
    }

    /**
     * Accepts the ringing call by calling TelecomManager.acceptRingingCall through reflection; any
     * exception from lookup or invocation is only printed, and the call keeps ringing.
     */
    private void onAutoReceiveCall(){
        log("onAutoReceiveCall");
        mTelecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);

        try {
            Class<?> telephonyClass = Class.forName("android.telecom.TelecomManager");
            Method mAcceptRingingCall = telephonyClass.getMethod("acceptRingingCall");
            mAcceptRingingCall.invoke(mTelecomManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RC_PERMISSION results are handled, and only the first grant result,
     * READ_EXTERNAL_STORAGE in saveLog's request, is checked. On denial nothing is written and the
     * text is not saved.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                writeLogToFile();
            }
        }
    }

    /**
     * Writes the log right away when both storage permissions are held. Otherwise it requests
     * both, and the write happens later in onRequestPermissionsResult, capturing whatever the
     * views hold at that point.
     */
    private void saveLog(){
        int hasReadPermisson = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasReadWritePermisson = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasReadPermisson != PackageManager.PERMISSION_GRANTED ||
                hasReadWritePermisson != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    RC_PERMISSION);
        }
        else{
            //已经获取了权限可以进行下一步操作
            writeLogToFile();
        }
    }

    /**
     * Appends one block per save to a fixed file in public external storage: a header with the
     * parser's call number and call time, then the SIP view text, then the plain text of the
     * status view. The directories and file are created on first use.
     */
    private void writeLogToFile() {
        File saveFile = Environment.getExternalStoragePublicDirectory("MIUI/debug_log/CallFile.txt");
        try {
            if (!saveFile.exists()){
                log("createNewFile");
                saveFile.getParentFile().mkdirs();
                saveFile.createNewFile();
            }
            //设置追加方式
            FileOutputStream fos = new FileOutputStream(saveFile, true);
            OutputStreamWriter writer = new OutputStreamWriter(fos,"utf-8");
            try {
            // The header is rebuilt on each save from the parser's current values; mCallTime is
            // copied from mCurCallTime on EVENT_INVITE_SUCCESS.
            mCallBasicInfoStr = "\n"+mContext.getResources().getString(R.string.mtb_string_except_call_basic_infos_head)+"\n";
            mCallBasicInfoStr = mCallBasicInfoStr+mContext.getResources().getString(R.string.mtb_string_except_phone_number)+
                    mMtbMtkCallDropDataParse .mCallNumber+mContext.getResources().getString(R.string.mtb_string_except_call_time) +mMtbMtkCallDropDataParse .mCallTime+"\n";
            writer.append(mCallBasicInfoStr);
            writer.append(mSipOutputView.getText()+"\n");
            writer.append(mStatusOutputView.getText()+"\n");
            } finally {
            // Closing the writer in finally also closes the underlying FileOutputStream, even when
            // an append throws.
            writer.close();
            }
        }  catch (IOException e) {
            // IOExceptions, including failures to create the file, are only printed; the caller
            // gets no error.
            e.printStackTrace();
        }

    }

    /**
     * Only inflates the layout; the handlers, parser and views are set up later in onHookReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        onCommonInit(R.layout.mtb_mtk_activity_calldrop_anaylys);
    }

    /**
     * Runs once the hook agent is available. The order matters: the handler thread comes first,
     * then the parser that posts to it, then the views that use both.
     */
    @Override
    public void onHookReady() {
        log("onHookReady");
        mMtbHookAgent = OemHookAgent.getHook();

        // Must come before the parser is built, because the parser's constructor receives
        // mMtkHandler.
        onRegisterMtkHandler();
        mMtbMtkCallDropDataParse = new MtbMtkCallDropDataParse(mContext, mMtkHandler);
        initPhoneStaticInfo();
        onSetMainView();
    }

    /**
     * Binds every view and listener, creates the data collector and chart managers, starts modem
     * reporting and the signal poll, registers the call-state listener and creates the cycle
     * timer. onSetViewStatus needs all views bound, so it runs near the end.
     */
    private void onSetMainView() {
        log("onSetMainView");
        mCallEventTitle = (TextView) findViewById(R.id.call_event_title);
        mCallEventDisplay = (TextView) findViewById(R.id.call_event_display);
        mSimCardTitle = (TextView) findViewById(R.id.sim_card_title);
        mSimCardDisplay = (TextView) findViewById(R.id.sim_card_display);
        mCallnumberView = (TextView) findViewById(R.id.call_number);
        mExtVoiceCallNumber = (EditText) findViewById(R.id.voice_call_number);
        mExtVoiceCallCount = (EditText) findViewById(R.id.voice_call_count);
        mExtVoiceCallDuration = (EditText) findViewById(R.id.voice_call_duration);
        mExtVoiceCallGap = (EditText) findViewById(R.id.voice_call_gap);
        mExtVideoCallNumber = (EditText) findViewById(R.id.video_call_number);
        mExtVideoCallCount = (EditText) findViewById(R.id.video_call_count);
        mExtVideoCallDuration = (EditText) findViewById(R.id.video_call_duration);
        mExtVideoCallGap = (EditText) findViewById(R.id.video_call_gap);
        mExtAutoReceiveCallTime = (EditText) findViewById(R.id.auto_call_receive_time);
        mCycleOutputView = (TextView) findViewById(R.id.cycle_text_show);
        mTxtAutoCallSimSwitch= (TextView) findViewById(R.id.auto_call_sim_switch);
        // The phone count decides the size of the per-slot data buffers and which spinner item
        // list is used.
        mNumPhones = TelephonyManager.getDefault().getPhoneCount();
        log("mNumPhones = " + mNumPhones);
        mDataBufferCollect = new MtbMtkDataBufferCollect(mMtbHookAgent, mNumPhones);
        // Tab buttons are added in chart order so that their list index matches the chart index
        // passed to setColorAndVisibility.
        mRsrpBtn = (Button) findViewById(R.id.rsrp_onclick);
        mBtn.add(mRsrpBtn);
        mRsrpView = (TextView) findViewById(R.id.rsrp_text);
        mRsrpBtn.setOnClickListener(new RsrpTabClickListener(this));
        mRsrqBtn = (Button) findViewById(R.id.rsrq_onclick);
        mBtn.add(mRsrqBtn);
        mRsrqView = (TextView) findViewById(R.id.rsrq_text);
        mRsrqBtn.setOnClickListener(new RsrqTabClickListener(this));
        mSinrBtn = (Button) findViewById(R.id.sinr_onclick);
        mBtn.add(mSinrBtn);
        mSinrView = (TextView) findViewById(R.id.sinr_text);
        mSinrBtn.setOnClickListener(new SinrTabClickListener(this));
        mTxpwrBtn = (Button) findViewById(R.id.txpwr_onclick);
        mBtn.add(mTxpwrBtn);
        mTxpwrView = (TextView) findViewById(R.id.txpwr_text);
        mTxpwrBtn.setOnClickListener(new TxpwrTabClickListener(this));

        mSubIdBtn = (Button) findViewById(R.id.signal_sub_change);
        mSubIdBtn.setOnClickListener(new SignalSubClickListener(this));

        mSipOutputView = (TextView) findViewById(R.id.sip_log_output_window);
        mStatusOutputView = (TextView) findViewById(R.id.status_result_output_window);
        mBtnRegister = (Button) findViewById(R.id.mt_paging_register_onclick);
        // The register button toggles the paging monitor. Opening it resets the SM_INFO flag pair
        // so that the next EVENT_SM_INFO is compared against 0 and 0.
        mBtnRegister.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mMonitorPaging) {
                    onCloseMtPagingMonitor();
                } else {
                    mSmInfoFlag1 = 0;
                    mSmInfoFlag2 = 0;
                    onOpenMtPagingMonitor();
                }
            }
        });

        Button btnStart = (Button) findViewById(R.id.btn_call_analysis_start);
        btnStart.setOnClickListener(new StartAnalysisClickListener(this));

        mSpnerSubSel = (Spinner) findViewById(R.id.mt_sub_id);
        // With one SIM the spinner offers only the single-SIM item list, so the paging slot stays
        // 0.
        if (1 == mNumPhones) {// for single sim,force set sub0
            log("Single sim, will force set Spinner to SUB0");
            String[] sub_items = mContext.getResources().getStringArray(R.array.sub_id_array_single_sim);
            SpinnerAdapter sub_adapter = new SpinnerAdapter(this, R.layout.mtb_mtk_spinner_layout, sub_items);
            mSpnerSubSel.setAdapter(sub_adapter);
        } else {
            String[] sub_items = mContext.getResources().getStringArray(R.array.sub_id_array);
            SpinnerAdapter sub_adapter = new SpinnerAdapter(this, R.layout.mtb_mtk_spinner_layout, sub_items);
            mSpnerSubSel.setAdapter(sub_adapter);
        }
        // The stored slot is selected before the listener is attached.
        mSpnerSubSel.setSelection(mMtPagingSubMask, true);
        mSpnerSubSel.setOnItemSelectedListener(new MtPagingSubSelectedListener(this));

        Button btnClear = (Button) findViewById(R.id.output_clear);
        btnClear.setOnClickListener(new ClearOutputClickListener(this));

        // Starts the modem's unsolicited and DMF reporting that feeds the parser; both are stopped
        // in onDestroy.
        mMtbHookAgent.onMtkStartURCByAT();
        mMtbHookAgent.onMtkStartDMFByAT();

        mRsrpLineChart = (LineChart)findViewById(R.id.line_chart_rsrp);
        mRsrqLineChart = (LineChart)findViewById(R.id.line_chart_rsrq);
        mSinrLineChart = (LineChart)findViewById(R.id.line_chart_sinr);
        mTxpwrLineChart = (LineChart)findViewById(R.id.line_chart_txpwr);
        // Only the RSRP chart starts visible, matching the highlight set by
        // setColorAndVisibility(0) below.
        mRsrqLineChart.setVisibility(View.GONE);
        mSinrLineChart.setVisibility(View.GONE);
        mTxpwrLineChart.setVisibility(View.GONE);
        mRsrpLineChartManage = new MtbMtkDataLineManager(mRsrpLineChart, 0);
        mRsrqLineChartManage = new MtbMtkDataLineManager(mRsrqLineChart, 1);
        mSinrLineChartManage = new MtbMtkDataLineManager(mSinrLineChart, 2);
        mTxpwrLineChartManage = new MtbMtkDataLineManager(mTxpwrLineChart, 3);
        setColorAndVisibility(0);
        // Starts the one-second signal poll, which keeps rescheduling itself.
        onUpdateLteSignalInfoAuto();

        // Seeds the three HTML buffers with their title headers; clearOutputWindow rebuilds the
        // same headers.
        mCallFlowStr = ModemUtils.toHtmlFormatBigAndColor(mContext.getResources().getString(R.string.mtb_string_except_call_flow_head)+"<br />", COLOR_TXT_TITLE);
        mCallQualityAnslyStr = ModemUtils.toHtmlFormatBigAndColor("<br />"+mContext.getResources().getString(R.string.mtb_string_except_call_quality_anlys_head)+"<br />", COLOR_TXT_TITLE);
        mMtPagingMonitorStr = ModemUtils.toHtmlFormatBigAndColor("<br />"+mContext.getResources().getString(R.string.mtb_string_except_mt_paging_monitor_head)+"<br />",COLOR_TXT_TITLE);

        mBtnVoiceCallSub = (Button) findViewById(R.id.voice_call_sub_change);
        mBtnVoiceCallSub.setOnClickListener(new VoiceCallSubClickListener(this));

        mBtnVoiceCall = (Button) findViewById(R.id.voice_call_onclick);
        mBtnVoiceCall.setOnClickListener(new VoiceCallCycleClickListener(this));

        mBtnVideoCallSub = (Button) findViewById(R.id.video_call_sub_change);
        mBtnVideoCallSub.setOnClickListener(new VideoCallSubClickListener(this));

        mBtnVideoCall = (Button) findViewById(R.id.video_call_onclick);
        mBtnVideoCall.setOnClickListener(new VideoCallCycleClickListener(this));

        mCxbFloatingView = (CheckBox) findViewById(R.id.floatview_open);
        mCxbFloatingView.setOnCheckedChangeListener(new FloatingViewCheckedListener(this));

        mCxbAutoReceiveCall = (CheckBox) findViewById(R.id.auto_receive_call);
        mCxbAutoReceiveCall.setOnCheckedChangeListener(new AutoReceiveCallCheckedListener(this));

        mCxbAutoCallSimSwitch = (CheckBox) findViewById(R.id.auto_sim_switch);
        mCxbAutoCallSimSwitch.setOnCheckedChangeListener(new AutoCallSimSwitchCheckedListener(this));


        mBtnStopCycleCall = (Button)findViewById(R.id.cycle_call_stop);
        mBtnStopCycleCall.setOnClickListener(new StopCycleClickListener(this));

        // Kept for ending calls in the cycle tasks; a null manager makes both cycle starts return
        // early.
        mTelecomManager = (TelecomManager)getSystemService(Context.TELECOM_SERVICE);
        if (mTelecomManager == null) {
            log("mTelecomManager初始化失败");
        }
        else
            log("mTelecomManager初始化成功");

        mTelephonyManager=(TelephonyManager)mContext.getSystemService(Service.TELEPHONY_SERVICE);
        mMyPhoneStateListener = new MyPhoneStateListener();
        // Call-state changes now reach MyPhoneStateListener for automatic answering.
        mTelephonyManager.listen(mMyPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);

        // The timer must exist before onSetViewStatus(true) enables the start buttons that
        // schedule on it.
        mCycleTimer = new Timer();

        onSetViewStatus(true);
        mMainViewInit = VIEW_DONE;
        // Checked last, so FloatingViewCheckedListener starts the floating view only after every
        // view and buffer is ready.
        mCxbFloatingView.setChecked(true);
    }

    /**
     * Runs the messages posted to mHandler. Call-flow and data events forwarded by CallFlowHandler
     * become output lines, and the poll, auto-answer and call-cycle codes are sent directly by
     * this class. Steps that depend on direction choose the MO or MT text by mCallMoOrMT; other
     * events read a direction field from the parser.
     */
    @Override
    public void onHandleMessage(Message msg) {
        if (msg == null) {
            log("msg is null, return");
            return;
        }

        log("onHandleMessage msg id: " + msg.what + "direction = " + msg.arg1);

        Bundle data = new Bundle();
        data = msg.getData();
        int arg1 = msg.arg1;
        switch (msg.what) {
            case EVENT_LTE_SIGNAL_AUTO_GET:
                log("EVENT_LTE_SIGNAL_AUTO_GET");
                onUpdateLteSignalInfoAuto();
                break;

            case EVENT_OUTPUT_SIP_RESPONSE:
                log("MAIN_EVENT_OUTPUT_SIP_RESPONSE");
                onOutputCurrentSip( (String)msg.obj );
                break;

            // An INVITE marks a new call. Buffers are cleared only when the paging monitor is off,
            // because clearing also saves the previous call's log.
            case EVENT_INVITE_SUCCESS:
                log("MAIN_EVENT_INVITE_SUCCESS");
                if(!mMonitorPaging){
                    clearOutputWindow();
                }
                // Fixes this call's start time so that the saved log header shows it.
                mMtbMtkCallDropDataParse.mCallTime = mMtbMtkCallDropDataParse.mCurCallTime;
                if(mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_invite_ok), TAG_NORMAL);
                else if(mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_invite_ok), TAG_NORMAL);
                break;
            case EVENT_INVITE_FAIL:
                log("MAIN_EVENT_INVITE_FAIL");
                // A missing INVITE ends the analysis attempt and closes the paging monitor.
                onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_call_fail), TAG_ERROR);
                onCloseMtPagingMonitor();
                break;
            case EVENT_100_TRYING_SUCCESS:
                log("MAIN_EVENT_100_TRYING_SUCCESS");
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_100_trying_ok), TAG_NORMAL);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_100_trying_ok), TAG_NORMAL);
                break;
            case EVENT_100_TRYING_FAIL:
                log("MAIN_EVENT_100_TRYING_FAIL");
                // This guard recurs on most timeout cases: when the parser's call status equals 1,
                // the expected step is not reported as missing.
                if (mMtbMtkCallDropDataParse.mIsCallStatus == EXCEPT_PAGING_CLEAR)
                    break;
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_100_trying_fail), TAG_WARNING);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_100_trying_fail), TAG_WARNING);
                break;
            case EVENT_EPS_ACCEPT_SUCCESS:
                log("MAIN_EVENT_EPS_ACCEPT_SUCCESS");
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_eps_accept_ok), TAG_NORMAL);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_eps_accept_ok), TAG_NORMAL);
                break;
            // The 580 case takes its direction from the parser's own field instead of mCallMoOrMT.
            case EVENT_EPS_ACCEPT_FAIL_580:
                log("MAIN_EVENT_EPS_ACCEPT_FAIL_580, direction = " + mMtbMtkCallDropDataParse.EVENT_EPS_ACCEPT_FAIL_580_direction);
                if (mMtbMtkCallDropDataParse.EVENT_EPS_ACCEPT_FAIL_580_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_eps_accept_fail_580), TAG_ERROR);
                else if (mMtbMtkCallDropDataParse.EVENT_EPS_ACCEPT_FAIL_580_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_eps_accept_fail_580), TAG_ERROR);
                break;
            case EVENT_EPS_ACCEPT_FAIL:
                log("MAIN_EVENT_EPS_ACCEPT_FAIL");
                if (mMtbMtkCallDropDataParse.mIsCallStatus == EXCEPT_PAGING_CLEAR)
                    break;
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_eps_accept_fail), TAG_ERROR);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_eps_accept_fail), TAG_ERROR);
                break;
            case EVENT_183_SESSION_PROGRESS_SUCCESS:
                log("MAIN_EVENT_183_SESSION_PROGRESS_SUCCESS");
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_183_session_progress_ok), TAG_NORMAL);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_183_session_progress_ok), TAG_NORMAL);
                break;
            case EVENT_183_SESSION_PROGRESS_FAIL:
                log("MAIN_EVENT_183_SESSION_PROGRESS_FAIL");
                if (mMtbMtkCallDropDataParse.mIsCallStatus == EXCEPT_PAGING_CLEAR)
                    break;
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_183_session_progress_fail), TAG_WARNING);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_183_session_progress_fail), TAG_WARNING);
                break;
            case EVENT_183_NO_USER_RESPONDING:
                log("MAIN_EVENT_183_NO_USER_RESPONDING");
                if (mMtbMtkCallDropDataParse.mIsCallStatus == EXCEPT_PAGING_CLEAR)
                    break;
                // Printed with no direction choice, unlike the surrounding steps.
                onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_183_no_user_responding), TAG_WARNING);
                break;
            case EVENT_PRACK_SUCCESS:
                log("MAIN_EVENT_PRACK_SUCCESS");
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_prack_ok), TAG_NORMAL);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_prack_ok), TAG_NORMAL);
                break;
            case EVENT_PRACK_FAIL:
                log("MAIN_EVENT_PRACK_FAIL");
                if (mMtbMtkCallDropDataParse.mIsCallStatus == EXCEPT_PAGING_CLEAR)
                    break;
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_prack_fail), TAG_WARNING);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_prack_fail), TAG_WARNING);
                break;
            case EVENT_PRACK_200_OK_SUCCESS:
                log("MAIN_EVENT_PRACK_200_OK_SUCCESS");
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_prack_200_ok), TAG_NORMAL);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_prack_200_ok), TAG_NORMAL);
                break;
            case EVENT_PRACK_200_OK_FAIL:
                log("MAIN_EVENT_PRACK_200_OK_FAIL");
                if (mMtbMtkCallDropDataParse.mIsCallStatus == EXCEPT_PAGING_CLEAR)
                    break;
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_prack_200_ok_fail), TAG_WARNING);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_prack_200_ok_fail), TAG_WARNING);
                break;
            case EVENT_UPDATE_SUCCESS:
                log("MAIN_EVENT_UPDATE_SUCCESS");
                // A successful UPDATE closes the paging monitor before the step is printed.
                onCloseMtPagingMonitor();
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_update_ok), TAG_NORMAL);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_update_ok), TAG_NORMAL);
                break;
            case EVENT_UPDATE_FAIL:
                log("MAIN_EVENT_UPDATE_FAIL");
                if (mMtbMtkCallDropDataParse.mIsCallStatus == EXCEPT_PAGING_CLEAR)
                    break;
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_update_fail), TAG_WARNING);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_update_fail), TAG_WARNING);
                break;
            case EVENT_UPDATE_200_OK_SUCCESS:
                log("MAIN_EVENT_UPDATE_200_OK_SUCCESS");
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_update_200_ok), TAG_NORMAL);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_update_200_ok), TAG_NORMAL);
                break;
            case EVENT_UPDATE_200_OK_FAIL:
                log("MAIN_EVENT_UPDATE_200_OK_FAIL");
                if (mMtbMtkCallDropDataParse.mIsCallStatus == EXCEPT_PAGING_CLEAR)
                    break;
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_update_200_ok_fail), TAG_WARNING);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_update_200_ok_fail), TAG_WARNING);
                break;
            case EVENT_180_RINGING_SUCCESS:
                log("MAIN_EVENT_180_RINGING_SUCCESS");
                // Ringing is printed with one text for both directions.
                onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_180_ringing), TAG_NORMAL);
                break;
            case EVENT_180_RINGING_FAIL:
                log("MAIN_EVENT_180_RINGING_FAIL");
                if (mMtbMtkCallDropDataParse.mIsCallStatus == EXCEPT_PAGING_CLEAR)
                    break;
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_180_ringing_fail), TAG_WARNING);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_180_ringing_fail), TAG_WARNING);

                break;
            case EVENT_INVITE_200_OK_SUCCESS:
                log("MAIN_EVENT_INVITE_200_OK_SUCCESS");
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_invite_200_ok), TAG_NORMAL);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_invite_200_ok), TAG_NORMAL);
                break;
            case EVENT_INVITE_200_OK_FAIL:
                log("MAIN_EVENT_INVITE_200_OK_FAIL");
                if (mMtbMtkCallDropDataParse.mIsCallStatus == EXCEPT_PAGING_CLEAR)
                    break;
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_invite_200_ok_fail), TAG_WARNING);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_invite_200_ok_fail), TAG_WARNING);
                break;
            case EVENT_ACK_SUCCESS:
                // The reverse of the timeout guard: a received ACK is printed only when the call
                // status equals 1.
                log("MAIN_EVENT_ACK_SUCCESS，callstatus = " + mMtbMtkCallDropDataParse.mIsCallStatus);
                if (mMtbMtkCallDropDataParse.mIsCallStatus == EXCEPT_PAGING_CLEAR)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_ack_ok), TAG_NORMAL);
                break;
            case EVENT_ACK_FAIL:
                log("MAIN_EVENT_ACK_FAIL");
                if (mMtbMtkCallDropDataParse.mIsCallStatus == EXCEPT_PAGING_CLEAR)
                    break;
                if (mCallMoOrMT == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_ack_fail), TAG_WARNING);
                else if (mCallMoOrMT == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_ack_fail), TAG_WARNING);
                break;
            // BYE, CANCEL and SIP error cases use the parser's direction field for that event: 0
            // picks the MO text, 1 the MT text, and any other value prints nothing.
            case EVENT_BYE_1_16:
                log("MAIN_EVENT_BYE_1_16, direction = " + mMtbMtkCallDropDataParse.EVENT_BYE_1_16_direction);
                if (mMtbMtkCallDropDataParse.EVENT_BYE_1_16_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_bye_1_16), TAG_NORMAL);
                else if (mMtbMtkCallDropDataParse.EVENT_BYE_1_16_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_bye_1_16), TAG_NORMAL);
                break;
            case EVENT_BYE_5XX:
                log("MAIN_EVENT_BYE_5XX, direction = " + mMtbMtkCallDropDataParse.EVENT_BYE_5XX_direction);
                if (mMtbMtkCallDropDataParse.EVENT_BYE_5XX_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_bye_5xx), TAG_ERROR);
                else if (mMtbMtkCallDropDataParse.EVENT_BYE_5XX_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_bye_5xx), TAG_ERROR);
                break;
            case EVENT_BYE_RTP_TIMEOUT:
                log("MAIN_EVENT_BYE_RTP_TIMEOUT");
                // An RTP timeout BYE is printed without a direction and always as an error.
                onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_bye_rtp_timeout), TAG_ERROR);
                break;
            case EVENT_BYE_OTHER:
                log("MAIN_EVENT_BYE_OTHER, direction = " + mMtbMtkCallDropDataParse.EVENT_BYE_OTHER_direction);
                if (mMtbMtkCallDropDataParse.EVENT_BYE_OTHER_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_bye_other), TAG_ERROR);
                else if (mMtbMtkCallDropDataParse.EVENT_BYE_OTHER_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_bye_other), TAG_ERROR);
                break;
            case EVENT_BYE_200_OK_SUCCESS:
                log("MAIN_EVENT_BYE_200_OK_SUCCESS");
                onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_bye_200_ok), TAG_NORMAL);
                break;
            case EVENT_BYE_200_OK_FAIL:
                log("MAIN_EVENT_BYE_200_OK_FAIL");
                onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_bye_200_ok_fail), TAG_ERROR);
                break;
            case EVENT_CANCEL_1_16:
                log("MAIN_EVENT_CANCEL_1_16, direction = " + mMtbMtkCallDropDataParse.EVENT_CANCEL_1_16_direction);
                if (mMtbMtkCallDropDataParse.EVENT_CANCEL_1_16_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_cancel_1_16), TAG_NORMAL);
                else if (mMtbMtkCallDropDataParse.EVENT_CANCEL_1_16_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_cancel_1_16), TAG_NORMAL);
                break;
            case EVENT_CANCEL_4XX_5XX:
                log("MAIN_EVENT_CANCEL_4XX_5XX, direction = " + mMtbMtkCallDropDataParse.EVENT_CANCEL_4XX_5XX_direction);
                if (mMtbMtkCallDropDataParse.EVENT_CANCEL_4XX_5XX_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_cancel_4XX_5XX), TAG_ERROR);
                else if (mMtbMtkCallDropDataParse.EVENT_CANCEL_4XX_5XX_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_cancel_4XX_5XX), TAG_ERROR);
                break;
            case EVENT_CANCEL_OTHER:
                log("MAIN_EVENT_CANCEL_OTHER, direction = " + mMtbMtkCallDropDataParse.EVENT_CANCEL_OTHER_direction);
                if (mMtbMtkCallDropDataParse.EVENT_CANCEL_OTHER_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_cancel_other), TAG_ERROR);
                else if (mMtbMtkCallDropDataParse.EVENT_CANCEL_OTHER_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_cancel_other), TAG_ERROR);
                break;
            case EVENT_CANCEL_200_OK:
                log("MAIN_EVENT_CANCEL_200_OK");
                onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_cancel_200_ok), TAG_NORMAL);
                break;
            case EVENT_400_BAD_REQUEST:
                log("MAIN_EVENT_400_BAD_REQUEST, direction = " + mMtbMtkCallDropDataParse.EVENT_400_BAD_REQUEST_direction);
                if (mMtbMtkCallDropDataParse.EVENT_400_BAD_REQUEST_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_400_bad_request), TAG_ERROR);
                else if (mMtbMtkCallDropDataParse.EVENT_400_BAD_REQUEST_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_400_bad_request), TAG_ERROR);
                break;
            case EVENT_403_FORBIDDEN:
                log("MAIN_EVENT_403_FORBIDDEN, direction = " + mMtbMtkCallDropDataParse.EVENT_403_FORBIDDEN_direction);
                if (mMtbMtkCallDropDataParse.EVENT_403_FORBIDDEN_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_403_forbidden), TAG_ERROR);
                else if (mMtbMtkCallDropDataParse.EVENT_403_FORBIDDEN_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_403_forbidden), TAG_ERROR);
                break;
            case EVENT_488_NOT_ACCEPTABLE_HERE:
                log("MAIN_EVENT_488_NOT_ACCEPTABLE_HERE, direction = " + mMtbMtkCallDropDataParse.EVENT_488_NOT_ACCEPTABLE_HERE_direction);
                if (mMtbMtkCallDropDataParse.EVENT_488_NOT_ACCEPTABLE_HERE_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_488_not_acceptable_here), TAG_ERROR);
                else if (mMtbMtkCallDropDataParse.EVENT_488_NOT_ACCEPTABLE_HERE_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_488_not_acceptable_here), TAG_ERROR);
                break;
            case EVENT_404_NOT_FOUND:
                log("MAIN_EVENT_404_NOT_FOUND, direction = " + mMtbMtkCallDropDataParse.EVENT_404_NOT_FOUND_direction);
                if (mMtbMtkCallDropDataParse.EVENT_404_NOT_FOUND_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_404_not_found), TAG_ERROR);
                else if (mMtbMtkCallDropDataParse.EVENT_404_NOT_FOUND_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_404_not_found), TAG_ERROR);
                break;
            case EVENT_408_REQUEST_TIMEOUT:
                log("MAIN_EVENT_408_REQUEST_TIMEOUT, direction = " + mMtbMtkCallDropDataParse.EVENT_408_REQUEST_TIMEOUT_direction);
                if (mMtbMtkCallDropDataParse.EVENT_408_REQUEST_TIMEOUT_direction == MO_CALL)//UE发给NW的消息
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_408_request_timeout), TAG_NORMAL);
                else if (mMtbMtkCallDropDataParse.EVENT_408_REQUEST_TIMEOUT_direction == MT_CALL)//NW发给UE的消息
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_408_request_timeout), TAG_NORMAL);
                break;
            case EVENT_480_TEMPORARILY_UNAVAILABLE:
                log("MAIN_EVENT_480_TEMPORARILY_UNAVAILABLE, direction = " + mMtbMtkCallDropDataParse.EVENT_480_TEMPORARILY_UNAVAILABLE_direction);
                if (mMtbMtkCallDropDataParse.EVENT_480_TEMPORARILY_UNAVAILABLE_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_480_temporarily_unavailable), TAG_ERROR);
                else if (mMtbMtkCallDropDataParse.EVENT_480_TEMPORARILY_UNAVAILABLE_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_480_temporarily_unavailable), TAG_ERROR);
                break;
            case EVENT_486_BUSY_HERE:
                log("MAIN_EVENT_486_BUSY_HERE, direction = " + mMtbMtkCallDropDataParse.EVENT_486_BUSY_HERE_direction);
                if (mMtbMtkCallDropDataParse.EVENT_486_BUSY_HERE_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_486_busy_here), TAG_ERROR);
                else if (mMtbMtkCallDropDataParse.EVENT_486_BUSY_HERE_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_486_busy_here), TAG_ERROR);
                break;
            case EVENT_487_REQUEST_TERMINATED_UE:
                log("MAIN_EVENT_487_REQUEST_TERMINATED_UE, direction = " + mMtbMtkCallDropDataParse.EVENT_487_REQUEST_TERMINATED_UE_direction);
                if (mMtbMtkCallDropDataParse.EVENT_487_REQUEST_TERMINATED_UE_direction == MO_CALL)
                    log("Error! 487 Message Error");
                else if (mMtbMtkCallDropDataParse.EVENT_487_REQUEST_TERMINATED_UE_direction == MT_CALL) {
                    // For MT, the 487 caused by the device is printed only while the parser's
                    // mFlag[32] is 0; in the MO direction both 487 cases are only logged.
                    if (mMtbMtkCallDropDataParse.mFlag[32] == 0)
                        onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_487_request_terminated_ue), TAG_ERROR);
                }
                break;

            case EVENT_487_REQUEST_TERMINATED_NW:
                log("MAIN_EVENT_487_REQUEST_TERMINATED_NW, direction = " + mMtbMtkCallDropDataParse.EVENT_487_REQUEST_TERMINATED_NW_direction);
                if (mMtbMtkCallDropDataParse.EVENT_487_REQUEST_TERMINATED_NW_direction == MO_CALL)
                    log("Error! 487 Message Error");
                else if (mMtbMtkCallDropDataParse.EVENT_487_REQUEST_TERMINATED_NW_direction == MT_CALL) {
                        onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_487_request_terminated_nw), TAG_NORMAL);
                }
                break;

            case EVENT_491_REQUEST_PENDING:
                log("MAIN_EVENT_491_REQUEST_PENDING, direction = " + mMtbMtkCallDropDataParse.EVENT_491_REQUEST_PENDING_direction);
                // For 491, 500, 501 and 502, the MO direction is tagged as an error and the MT
                // direction as normal.
                if (mMtbMtkCallDropDataParse.EVENT_491_REQUEST_PENDING_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_491_request_pending), TAG_ERROR);
                else if (mMtbMtkCallDropDataParse.EVENT_491_REQUEST_PENDING_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_491_request_pending), TAG_NORMAL);
                break;
            case EVENT_500_SERVER_INTERNAL_ERROR:
                log("MAIN_EVENT_500_SERVER_INTERNAL_ERROR, direction = " + mMtbMtkCallDropDataParse.EVENT_500_SERVER_INTERNAL_ERROR_direction);
                if (mMtbMtkCallDropDataParse.EVENT_500_SERVER_INTERNAL_ERROR_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_500_server_internal_error), TAG_ERROR);
                else if (mMtbMtkCallDropDataParse.EVENT_500_SERVER_INTERNAL_ERROR_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_500_server_internal_error), TAG_NORMAL);
                break;
            case EVENT_501_NOT_IMPLEMENTED:
                log("MAIN_EVENT_501_NOT_IMPLEMENTED, direction = " + mMtbMtkCallDropDataParse.EVENT_501_NOT_IMPLEMENTED_direction);
                if (mMtbMtkCallDropDataParse.EVENT_501_NOT_IMPLEMENTED_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_501_not_implemented), TAG_ERROR);
                else if (mMtbMtkCallDropDataParse.EVENT_501_NOT_IMPLEMENTED_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_501_not_implemented), TAG_NORMAL);
                break;
            case EVENT_502_BAD_GATEWAY:
                log("MAIN_EVENT_502_BAD_GATEWAY, direction = " + mMtbMtkCallDropDataParse.EVENT_502_BAD_GATEWAY_direction);
                if (mMtbMtkCallDropDataParse.EVENT_502_BAD_GATEWAY_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_502_bad_gateway), TAG_ERROR);
                else if (mMtbMtkCallDropDataParse.EVENT_502_BAD_GATEWAY_direction == MT_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_502_bad_gateway), TAG_NORMAL);
                break;
            case EVENT_503_SERVICE_UNAVAILABLE:
                log("MAIN_EVENT_503_SERVICE_UNAVAILABLE, direction = " + mMtbMtkCallDropDataParse.EVENT_503_SERVICE_UNAVAILABLE_direction);
                if (mMtbMtkCallDropDataParse.EVENT_503_SERVICE_UNAVAILABLE_direction == MO_CALL)
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mo_503_service_unavailable), TAG_ERROR);
                else if (mMtbMtkCallDropDataParse.EVENT_503_SERVICE_UNAVAILABLE_direction == MT_CALL) {
                    // The MT case of 503 prints two lines, using two call-flow numbers.
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_503_service_unavailable_1), TAG_NORMAL);
                    onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_mt_503_service_unavailable_2), TAG_NORMAL);
                }
                break;
            case EVENT_504_SERVER_TIME_OUT:
                log("MAIN_EVENT_504_SERVER_TIME_OUT");
                // 504 is printed with no direction check and tagged normal.
                onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_server_time_out), TAG_NORMAL);
                break;
            case EVENT_3XX_OR_6XX:
                log("MAIN_EVENT_3XX_OR_6XX");
                onOutputCurrentProcess((String)mContext.getResources().getString(R.string.mtb_string_except_3xx_or_6xx), TAG_ERROR);
                break;
            case EVENT_DISPLAY_MO_OR_MT:
                log("MAIN_EVENT_DISPLAY_MO_OR_MT");
                // The boxed Integer sets the direction used by every later MO/MT choice here and
                // by CallFlowHandler's choice of timeouts.
                mCallMoOrMT = (int)msg.obj;
                if (mCallMoOrMT == 0)
                    mCallEventDisplay.setText(R.string.mt_and_mo_calldrop_display_mo);
                else if (mCallMoOrMT == 1)
                    mCallEventDisplay.setText(R.string.mt_and_mo_calldrop_display_mt);
                else
                    mCallEventDisplay.setText(R.string.mt_and_mo_calldrop_display_none);
                break;
            case EVENT_DISPLAY_WHICH_SIM:
                log("MAIN_EVENT_DISPLAY_WHICH_SIM");
                // 0 and 1 map to the first and second SIM texts; any other value shows the no-SIM
                // text.
                sim_card = (int)msg.obj;
                if (sim_card == 0)
                    mSimCardDisplay.setText(R.string.mt_and_mo_calldrop_display_sim_card1);
                else if (sim_card == 1)
                    mSimCardDisplay.setText(R.string.mt_and_mo_calldrop_display_sim_card2);
                else
                    mSimCardDisplay.setText(R.string.mt_and_mo_calldrop_display_sim_none);
                break;
            case EVENT_DISPLAY_RLF_FAIL:
                log("MAIN_EVENT_DISPLAY_RLF_FAIL");
                // RLF and IMS registration failures carry their text ready-made in obj.
                onOutputCurrentProcess((String)msg.obj, TAG_ERROR);
                break;
            case EVENT_DISPLAY_IMS_REGIST_FAIL:
                log("MAIN_EVENT_DISPLAY_IMS_REGIST_FAIL");
                onOutputCurrentProcess((String)msg.obj, TAG_ERROR);
                break;
            case EVENT_DISPLAY_INCALL_NUMBER:
                log("MAIN_EVENT_DISPLAY_INCALL_NUMBER");
                // The in-call number is shown after a fixed heading.
                mCallnumberView.setText(mContext.getResources().getString(R.string.call_number_display_head)+(String)msg.obj);
                break;
            case EVENT_CALL_STATUS_INFO_MESSAGE:
                // Values go through String.valueOf before parsing, so the map may hold Integers or
                // Strings. A missing key turns into "null" and throws NumberFormatException.
                Map<String, Object> callStatusMap = (Map<String, Object>) msg.obj;
                int call_status = Integer.parseInt(String.valueOf(callStatusMap.get("call_status")));
                int call_type = Integer.parseInt(String.valueOf(callStatusMap.get("call_type")));
                int rat_information = Integer.parseInt(String.valueOf(callStatusMap.get("rat_information")));
                int call_direction = Integer.parseInt(String.valueOf(callStatusMap.get("call_direction")));
                int call_change_state_cause = Integer.parseInt(String.valueOf(callStatusMap.get("call_change_state_cause")));
                log("mIsCallStatus = " + mMtbMtkCallDropDataParse.mIsCallStatus + ", call_status = " + call_status);
                // A change from a nonzero status to 0 closes the paging monitor; the new status is
                // then stored for the guards above.
                if (mMtbMtkCallDropDataParse.mIsCallStatus != 0 && call_status == 0)
                    onCloseMtPagingMonitor();
                mMtbMtkCallDropDataParse.mIsCallStatus = call_status;
                log("mIsCallStatus = " + mMtbMtkCallDropDataParse.mIsCallStatus);
                break;

            case EVENT_DROP_VOLTE_1:
                Map<String, Object> cs_notify_Map = ((Map<String, Object>) msg.obj);
                int slotId = Integer.parseInt(String.valueOf(cs_notify_Map.get("slotId")));
                int cs_notify_status = Integer.parseInt(String.valueOf(cs_notify_Map.get("cs_notify_status")));
                String cs_volte_match_time_str = String.valueOf(cs_notify_Map.get("cs_volte_match_time_str"));
                int csfb_status = Integer.parseInt(String.valueOf(cs_notify_Map.get("csfb_status")));
                String csfb_match_time_str = String.valueOf(cs_notify_Map.get("csfb_match_time_str"));
                // Checks run in order: a CS notify failure wins, then a CSFB failure, else
                // success. For example cs_notify_status 1 with csfb_status 0 reports the CSFB
                // failure.
                if (cs_notify_status == 0) {
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId + mContext.getResources().getString(R.string.mtb_string_except_cs_notify_fail),TAG_ERROR);
                } else if (csfb_status == 0) {
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId + mContext.getResources().getString(R.string.mtb_string_except_csfb_fail),TAG_ERROR);
                } else {
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId + mContext.getResources().getString(R.string.mtb_string_except_cs_csfb_ok),TAG_NORMAL);
                }
                break;

            case EVENT_DROP_VOLTE_2:
                Map<String, Object> cs_paging_Map = ((Map<String, Object>) msg.obj);
                int slotId2 = Integer.parseInt(String.valueOf(cs_paging_Map.get("slotId")));
                int cs_paging_status = Integer.parseInt(String.valueOf(cs_paging_Map.get("cs_paging_status")));
                String cs_pag_volte_match_time_str = String.valueOf(cs_paging_Map.get("cs_pag_volte_match_time_str"));
                int csfb_status_2 = Integer.parseInt(String.valueOf(cs_paging_Map.get("csfb_status_2")));
                String csfb_match_time_2_str = String.valueOf(cs_paging_Map.get("csfb_match_time_2_str"));
                // Same order as above: a paging failure wins over a CSFB failure, and only when
                // both are nonzero is success printed.
                if (cs_paging_status == 0) {
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId2 + mContext.getResources().getString(R.string.mtb_string_except_pag_volte_fail),TAG_ERROR);
                } else if (csfb_status_2 == 0) {
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId2 + mContext.getResources().getString(R.string.mtb_string_except_csfb_fail_2),TAG_ERROR);
                } else {
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId2 + mContext.getResources().getString(R.string.mtb_string_except_pag_volte_csfb_ok),TAG_NORMAL);
                }
                break;

            case EVENT_DROP_VOLTE_3:
                Map<String, Object> csfb_ok_Map = ((Map<String, Object>) msg.obj);
                int slotId3 = Integer.parseInt(String.valueOf(csfb_ok_Map.get("slotId")));
                int csfb_status_3 = Integer.parseInt(String.valueOf(csfb_ok_Map.get("csfb_status_3")));
                String csfb_match_time_3_str = String.valueOf(csfb_ok_Map.get("csfb_match_time_3_str"));
                // Only the CSFB status decides between the failure and success lines here.
                if (csfb_status_3 == 0) {
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId3 + mContext.getResources().getString(R.string.mtb_string_except_csfb_fail_3),TAG_ERROR);
                } else {
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId3 + mContext.getResources().getString(R.string.mtb_string_except_csfb_ok_3),TAG_NORMAL);
                }
                break;

            case EVENT_DROP_VOLTE_4:
                Map<String, Object> drop_volte_Map = ((Map<String, Object>) msg.obj);
                int slotId4 = Integer.parseInt(String.valueOf(drop_volte_Map.get("slotId")));
                int csfb_status_4 = Integer.parseInt(String.valueOf(drop_volte_Map.get("csfb_status_4")));
                String csfb_match_time_4_str = String.valueOf(drop_volte_Map.get("csfb_match_time_4_str"));
                // A csfb_status_4 of 0 reports the drop as failed; any other value reports
                // success.
                if (csfb_status_4 == 0) {
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId4 + mContext.getResources().getString(R.string.mtb_string_except_drop_volte_fail),TAG_ERROR);
                } else {
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId4 + mContext.getResources().getString(R.string.mtb_string_except_drop_volte_ok),TAG_NORMAL);
                }
                break;

                case EVENT_SM_INFO:
                Map<String, Object> sm_info_Map = ((Map<String, Object>) msg.obj);
                int slotId5 = Integer.parseInt(String.valueOf(sm_info_Map.get("slotId")));
                int flag_1 = Integer.parseInt(String.valueOf(sm_info_Map.get("flag_1")));
                int flag_2 = Integer.parseInt(String.valueOf(sm_info_Map.get("flag_2")));
                // A transition table from the previous flag pair to the new one. For example 0,0
                // followed by 1,0 prints one line, 0,0 followed by 1,1 prints two, and 1,0
                // followed by 1,1 prints only while the call status is 1. Transitions not listed
                // print nothing.
                if(mSmInfoFlag1 == 0 && mSmInfoFlag2 == 0 && flag_1 == 1 && flag_2 == 0){
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId5 + mContext.getResources().getString(R.string.mtb_string_except_drop_volte_ok_2),TAG_NORMAL);
                }
                else if(mSmInfoFlag1 == 1 && mSmInfoFlag2 == 0 && flag_1 == 1 && flag_2 == 1 && 1 == mMtbMtkCallDropDataParse.mIsCallStatus ) {
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId5 + mContext.getResources().getString(R.string.mtb_string_except_drop_volte_csfb_ok),TAG_NORMAL);
                }
                else if(mSmInfoFlag1 == 0 && mSmInfoFlag2 == 0 && flag_1 == 1 && flag_2 == 1){
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId5 + mContext.getResources().getString(R.string.mtb_string_except_drop_volte_ok_2),TAG_NORMAL);
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId5 + mContext.getResources().getString(R.string.mtb_string_except_csfb_ok_restore),TAG_NORMAL);
                }
                else if(mSmInfoFlag1 == 1 && mSmInfoFlag2 == 0 && flag_1 == 0 && flag_2 == 0){
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId5 + mContext.getResources().getString(R.string.mtb_string_except_csfb_ok),TAG_NORMAL);
                }
                else if(mSmInfoFlag1 == 1 && mSmInfoFlag2 == 1 && flag_1 == 1 && flag_2 == 0 && 1 == mMtbMtkCallDropDataParse.mIsCallStatus ){
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId5 + mContext.getResources().getString(R.string.mtb_string_except_csfb_volte_ok),TAG_NORMAL);
                }
                else if(mSmInfoFlag1 == 1 && mSmInfoFlag2 == 1 && flag_1 == 0 && flag_2 == 0){
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId5 + mContext.getResources().getString(R.string.mtb_string_except_csfb_ok),TAG_NORMAL);
                    onOutputCurrentProcess(mContext.getResources().getString(R.string.mtb_string_except_slotId) + slotId5 + mContext.getResources().getString(R.string.mtb_string_except_csfb_volte_ok_restore),TAG_NORMAL);
                }
                // The new pair is stored after the comparison, whether or not a line was printed.
                mSmInfoFlag1 = flag_1;
                mSmInfoFlag2 = flag_2;
                break;

            // Every report starts with a slot heading. RAT 0 then walks through finding the
            // paging, the CRC check and the match; RAT 1 reports only the match result; other RAT
            // values print only the heading.
            case EVENT_MT_PAGING_MONITOR:
                Map<String, Object> paging_map = (Map<String, Object>) msg.obj;

                int paging_slotId = Integer.parseInt(String.valueOf(paging_map.get("slotId")));
                int p_rnti_cnt = Integer.parseInt(String.valueOf(paging_map.get("p_rnti_cnt")));
                int crc_result_fail = Integer.parseInt(String.valueOf(paging_map.get("crc_result_fail")));
                String crc_fail_time_str = String.valueOf(paging_map.get("crc_fail_time_str"));
                int paging_match_success = Integer.parseInt(String.valueOf(paging_map.get("paging_match_success")));
                String match_success_time_str = String.valueOf(paging_map.get("match_success_time_str"));
                int rat_information_paging = Integer.parseInt(String.valueOf(paging_map.get("rat_information")));
                log("rat_information = " +rat_information_paging);

                onOutPutMtPagingText(mContext.getResources().getString(R.string.mtb_string_except_slotId) + paging_slotId + mContext.getResources().getString(R.string.mtb_string_except_mt_paging_monitor_slotId_title));
                if(rat_information_paging == 0){//4g
                    // A paging count of 0 means the search timed out, so CRC and match are not
                    // reported.
                    if (p_rnti_cnt == 0) {//查找MT Paging超时
                        onOutPutMtPagingText("  " + mContext.getResources().getString(R.string.mtb_string_except_mt_paging_monitor_findtimeout));
                    } else {//找到MT Paging
                        onOutPutMtPagingText("\t" + mContext.getResources().getString(R.string.mtb_string_except_mt_paging_monitor_findok) + p_rnti_cnt);
                        if (crc_result_fail == 0) {//CRC校验成功
                            onOutPutMtPagingText("  " + mContext.getResources().getString(R.string.mtb_string_except_mt_paging_monitor_crc_ok));
                            if(paging_match_success == 0){
                                onOutPutMtPagingText("  " + mContext.getResources().getString(R.string.mtb_string_except_mt_paging_monitor_match_fail));
                            }else{
                                onOutPutMtPagingText("\t" + mContext.getResources().getString(R.string.mtb_string_except_mt_paging_monitor_match_ok));
                            }
                        } else {//CRC校验失败

                            // On CRC failure the failure time string is shown and the match result
                            // is skipped.
                            onOutPutMtPagingText("  " + crc_fail_time_str + mContext.getResources().getString(R.string.mtb_string_except_mt_paging_monitor_crc_fail));

                        }
                    }
                }else if(rat_information_paging == 1){//5g
                    // For RAT 1, only paging_match_success decides between the failure and success
                    // cause lines.
                    if(paging_match_success == 0){
                        onOutPutMtPagingText("  " + mContext.getResources().getString(R.string.mtb_string_except_mt_paging_5g_cause_fail));
                    }else{
                        onOutPutMtPagingText("\t" + mContext.getResources().getString(R.string.mtb_string_except_mt_paging_5g_cause_ok));
                    }
                }
                break;

            case EVENT_AUTO_RECEIVE_CALL:
                log("EVENT_AUTO_RECEIVE_CALL");
                // Fired after the ringing delay scheduled by MyPhoneStateListener.
                onAutoReceiveCall();
                break;

            case EVENT_AUTO_CYCLE_VOICE_START:
                log("EVENT_AUTO_CYCLE_VOICE_START");
                // Posted once the user confirms the voice cycle dialog.
                onVoiceCallCycle();
                break;

            case EVENT_AUTO_CYCLE_VIDEO_START:
                log("EVENT_AUTO_CYCLE_VIDEO_START");
                onVideoCallCycle();
                break;

            case EVENT_AUTO_CYCLE_CALL_STOP:
                log("EVENT_AUTO_CYCLE_CALL_STOP");
                // Posted once the user confirms the stop dialog.
                onStopCycleCall();
                break;

            case EVENT_TEST_THREAD_END:
                log("EVENT_TEST_THREAD_END");
                // Posted by a cycle task after its last call, so the inputs become editable again.
                onSetViewStatus(true);
                break;

            case EVENT_UPDATE_AUTO_TOOL:
                log("EVENT_UPDATE_AUTO_TOOL"+" + " + (String)msg.obj);
                // Cycle progress text arrives already formatted and is appended without a newline.
                mCycleOutputView.append((String)msg.obj);
                break;
            case EVENT_OUTPUT_VOICE_QUALITY_ANALYZE_MESSAGE:
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                // arg1 selects the record kind, kept by CallFlowHandler when forwarding: 312 RTP
                // statistics, 314 and 315 LTE bearers, 324 and 325 NR flows. Any other arg1 prints
                // nothing.
                if(arg1 == 312) {// RTP packet statistics
                    long received_packets = Long.parseLong(String.valueOf(map.get("received_packets")));
                    long lost_packets = Long.parseLong(String.valueOf(map.get("lost_packets")));
                    int lost_reason_mtk = Integer.parseInt(String.valueOf(map.get("lost_reason")));
                    String reason_str = "";
                    // Reasons 1 to 7 each map to their own text; 0, 8 to 12 and any unknown value
                    // share the generic lost-reason text.
                    switch (lost_reason_mtk) {
                        case 0:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        default:
                            reason_str = mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_lost_reason);
                            break;
                        case 1:
                            reason_str = mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_no_coverage);
                            break;
                        case 2:
                            reason_str = mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_ue_powerdown);
                            break;
                        case 3:
                            reason_str = mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_ims_deregister);
                            break;
                        case 4:
                            reason_str = mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_rlf);
                            break;
                        case 5:
                            reason_str = mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_hand_over);
                            break;
                        case 6:
                            reason_str = mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_hand_cancel);
                            break;
                        case 7:
                            reason_str = mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_no_data);
                            break;
                    }

                    // Lost share of all packets: 95 received and 5 lost give 5/100 = 0.05, which
                    // still counts as good below. With both at 0 the float division gives NaN,
                    // which is printed as the rate.
                    float pack_lost_rate = (float)lost_packets / (float)(received_packets+lost_packets);

                    // Quality is judged only when more than 10 packets were received; otherwise
                    // the unknown text is shown.
                    if (received_packets>10){
                        if (pack_lost_rate <= 0.05f){
                            onOutPutVoiceDataText(mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_call_ok));
                        }else{
                            onOutPutVoiceDataText(mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_call_miss));
                        }
                    }
                    else{
                        onOutPutVoiceDataText(mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_call_ok_unknown));
                    }
                    onOutPutVoiceDataText("  " + mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_received_packets) + received_packets);
                    onOutPutVoiceDataText("  " + mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_lost_packets) + lost_packets);
                    onOutPutVoiceDataText("  " + mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_pack_lost_rate) + pack_lost_rate);
                }
                else if(arg1 == 314){// LTE QCI1 bearer
                    int bearer_id_1 = Integer.parseInt(String.valueOf(map.get("bearer_id")));
                    int qci1_confirm = Integer.parseInt(String.valueOf(map.get("qci1_confirm")));

                    // Bearer details are printed only when the QCI1 bearer is confirmed; otherwise
                    // the record adds nothing.
                    if(qci1_confirm == 1) {
                        int rb_cfg_idx_1 = Integer.parseInt(String.valueOf(map.get("rb_cfg_idx")));
                        long sdu_discard_bytes1 = Long.parseLong(String.valueOf(map.get("sdu_discard_bytes")));
                        long sdu_discard_num1 = Long.parseLong(String.valueOf(map.get("sdu_discard_num")));
                        long rx_data_pdu_cnt1 = Long.parseLong(String.valueOf(map.get("rx_data_pdu_cnt")));
                        long t_reordering_expiry_cnt1 = Long.parseLong(String.valueOf(map.get("t_reordering_expiry_cnt")));

                        onOutPutVoiceDataText("\n"+mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_bearer_id_1));
                        onOutPutVoiceDataText("  Bearer Id:" + bearer_id_1 + ", Rb Cfg Idx:" + rb_cfg_idx_1);
                        // Any nonzero discard byte or discard count is reported as a drop.
                        if (sdu_discard_bytes1 == 0 && sdu_discard_num1 == 0) {
                            onOutPutVoiceDataText("  " + mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_no_drop));
                        } else {
                            onOutPutVoiceDataText("  " + mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_drop));
                        }
                        onOutPutVoiceDataText("    Sdu Discard Bytes:" + sdu_discard_bytes1);
                        onOutPutVoiceDataText("    Sdu Discard Num:" + sdu_discard_num1);
                        // The bearer counts as healthy only with more than 10 received PDUs and no
                        // reordering-timer expiries; for example 50 PDUs and 1 expiry asks the
                        // user to check.
                        if (rx_data_pdu_cnt1 > 10 && t_reordering_expiry_cnt1 == 0) {
                            onOutPutVoiceDataText("  " +mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_volte_ok));
                        } else {
                            onOutPutVoiceDataText("  " + mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_check_something));
                        }
                        onOutPutVoiceDataText("    Rx Data Pdu Cnt:" + rx_data_pdu_cnt1);
                        onOutPutVoiceDataText("    T Reordering Expiry Cnt:" + t_reordering_expiry_cnt1);
                    }
                }
                else if(arg1 == 315){// LTE QCI2 bearer
                    int bearer_id_2 = Integer.parseInt(String.valueOf(map.get("bearer_id")));
                    int qci2_confirm = Integer.parseInt(String.valueOf(map.get("qci2_confirm")));

                    // Same checks as the QCI1 bearer, printed with the second bearer's texts.
                    if(qci2_confirm==1) {
                        int rb_cfg_idx_2 = Integer.parseInt(String.valueOf(map.get("rb_cfg_idx")));
                        long sdu_discard_bytes2 = Long.parseLong(String.valueOf(map.get("sdu_discard_bytes")));
                        long sdu_discard_num2 = Long.parseLong(String.valueOf(map.get("sdu_discard_num")));
                        long rx_data_pdu_cnt2 = Long.parseLong(String.valueOf(map.get("rx_data_pdu_cnt")));
                        long t_reordering_expiry_cnt2 = Long.parseLong(String.valueOf(map.get("t_reordering_expiry_cnt")));

                        onOutPutVoiceDataText("\n"+mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_bearer_id_2));
                        onOutPutVoiceDataText("  Bearer Id:"+bearer_id_2+ ", Rb Cfg Idx:"+rb_cfg_idx_2);
                        if(sdu_discard_bytes2==0 && sdu_discard_num2 == 0) {
                            onOutPutVoiceDataText("  "+mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_no_drop_2));
                        }
                        else{
                            onOutPutVoiceDataText("  "+mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_drop_2));
                        }
                        onOutPutVoiceDataText("    Sdu Discard Bytes:"+sdu_discard_bytes2);
                        onOutPutVoiceDataText("    Sdu Discard Num:"+sdu_discard_num2);
                        if(rx_data_pdu_cnt2 > 10 && t_reordering_expiry_cnt2==0) {
                            onOutPutVoiceDataText("  "+mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_volte_ok_2));
                        }
                        else{
                            onOutPutVoiceDataText("  "+mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_check_something_2));
                        }
                        onOutPutVoiceDataText("    Rx Data Pdu Cnt:"+rx_data_pdu_cnt2);
                        onOutPutVoiceDataText("    T Reordering Expiry Cnt:"+t_reordering_expiry_cnt2);
                    }
                }
                else if(arg1 == 324){// NR 5QI1 flow
                    // NR flows use the missing-SDU counters instead of the reordering count to
                    // judge health.
                    int qfi1 = Integer.parseInt(String.valueOf(map.get("qfi")));
                    int pdu_session_id1 = Integer.parseInt(String.valueOf(map.get("pdu_session_id")));
                    int qos_5qi1_confirm = Integer.parseInt(String.valueOf(map.get("qos_5qi1_confirm")));

                    if(qos_5qi1_confirm == 1) {
                        int rb_cfg_idx_3 = Integer.parseInt(String.valueOf(map.get("rb_cfg_idx")));
                        long sdu_discard_bytes3 = Long.parseLong(String.valueOf(map.get("sdu_discard_bytes")));
                        long sdu_discard_num3 = Long.parseLong(String.valueOf(map.get("sdu_discard_num")));
                        long miss_sdu_to_ul1 = Long.parseLong(String.valueOf(map.get("miss_sdu_to_ul")));
                        long miss_sdu_from_ll1 = Long.parseLong(String.valueOf(map.get("miss_sdu_from_ll")));
                        long rx_data_pdu_num1 = Long.parseLong(String.valueOf(map.get("rx_data_pdu_num")));

                        onOutPutVoiceDataText("\n"+mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_bearer_id_3));
                        onOutPutVoiceDataText("  qfi:" + qfi1 + " , pdu_session_id:"+pdu_session_id1+", Rb Cfg Idx:" + rb_cfg_idx_3);
                        if (sdu_discard_bytes3 == 0 && sdu_discard_num3 == 0) {
                            onOutPutVoiceDataText("  " + mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_no_drop));
                        } else {
                            onOutPutVoiceDataText("  " + mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_drop));
                        }
                        onOutPutVoiceDataText("    Sdu Discard Bytes:" + sdu_discard_bytes3);
                        onOutPutVoiceDataText("    Sdu Discard Num:" + sdu_discard_num3);
                        // Healthy only with more than 10 received PDUs and both missing-SDU
                        // counters at 0.
                        if (rx_data_pdu_num1 > 10 && miss_sdu_to_ul1 == 0 && miss_sdu_from_ll1 == 0){
                            onOutPutVoiceDataText("  " + mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_volte_ok));
                        } else {
                            onOutPutVoiceDataText("  " + mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_check_something));
                        }
                        onOutPutVoiceDataText("    rx_data_pdu_num:" + rx_data_pdu_num1);
                        onOutPutVoiceDataText("    miss_sdu_to_ul:" + miss_sdu_to_ul1);
                        onOutPutVoiceDataText("    miss_sdu_from_ll:" + miss_sdu_from_ll1);
                    }
                }
                else if(arg1 == 325){// NR 5QI2 flow
                    int qfi2 = Integer.parseInt(String.valueOf(map.get("qfi")));
                    int pdu_session_id2 = Integer.parseInt(String.valueOf(map.get("pdu_session_id")));
                    int qos_5qi2_confirm = Integer.parseInt(String.valueOf(map.get("qos_5qi2_confirm")));
                    // Same checks as the first NR flow, printed with the second set of texts.
                    if(qos_5qi2_confirm == 1) {
                        int rb_cfg_idx_4 = Integer.parseInt(String.valueOf(map.get("rb_cfg_idx")));
                        long sdu_discard_bytes4 = Long.parseLong(String.valueOf(map.get("sdu_discard_bytes")));
                        long sdu_discard_num4 = Long.parseLong(String.valueOf(map.get("sdu_discard_num")));
                        long miss_sdu_to_ul2 = Long.parseLong(String.valueOf(map.get("miss_sdu_to_ul")));
                        long miss_sdu_from_ll2 = Long.parseLong(String.valueOf(map.get("miss_sdu_from_ll")));
                        long rx_data_pdu_num2 = Long.parseLong(String.valueOf(map.get("rx_data_pdu_num")));

                        onOutPutVoiceDataText("\n"+mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_bearer_id_4));
                        onOutPutVoiceDataText("  qfi:" + qfi2 + " , pdu_session_id:"+pdu_session_id2+", Rb Cfg Idx:" + rb_cfg_idx_4);
                        if (sdu_discard_bytes4 == 0 && sdu_discard_num4 == 0) {
                            onOutPutVoiceDataText("  " + mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_no_drop_2));
                        } else {
                            onOutPutVoiceDataText("  " + mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_drop_2));
                        }
                        onOutPutVoiceDataText("    Sdu Discard Bytes:" + sdu_discard_bytes4);
                        onOutPutVoiceDataText("    Sdu Discard Num:" + sdu_discard_num4);
                        if (rx_data_pdu_num2 > 10 && miss_sdu_to_ul2 == 0 && miss_sdu_from_ll2 == 0){
                            onOutPutVoiceDataText("  " + mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_volte_ok_2));
                        } else {
                            onOutPutVoiceDataText("  " + mContext.getResources().getString(R.string.mtb_string_except_voice_quality_analyse_check_something_2));
                        }
                        onOutPutVoiceDataText("    rx_data_pdu_num:" + rx_data_pdu_num2);
                        onOutPutVoiceDataText("    miss_sdu_to_ul:" + miss_sdu_to_ul2);
                        onOutPutVoiceDataText("    miss_sdu_from_ll:" + miss_sdu_from_ll2);
                    }
                }
                break;

            default:
                log("invalid msg id: " + msg.what);
                break;
        }
    }

    /**
     * Timeout tracking and parsed events run on their own thread so that delayed messages and
     * parsing stay off the UI thread; the thread is quit in onDestroy.
     */
    private void onRegisterMtkHandler() {
        log("onRegisterMtkHandler");
        mMtkHandlerThread = new HandlerThread("MtkHandlerThread");
        mMtkHandlerThread.start();
        mMtkHandler = new CallFlowHandler(this, mMtkHandlerThread.getLooper());
    }

    /**
     * Appends one numbered line to the call flow and refreshes both outputs. The tag picks plain,
     * warning or error colour; for example the third line with a warning tag becomes "(3)" plus
     * the text in the warning colour. The counter advances even for an unknown tag, which appends
     * nothing.
     */
    final void onOutputCurrentProcess(String info, int tag) {
        log("onOutputCurrentProcess : " + info);
        if (tag == TAG_NORMAL)
            mCallFlowStr = mCallFlowStr+ModemUtils.toHtmlFormat("("+mCallFlowCnt+")"+info+"\n");
        else if (TAG_WARNING == tag)//橙色
            mCallFlowStr = mCallFlowStr+ModemUtils.toHtmlFormatColor("("+mCallFlowCnt+")"+info+"<br />", COLOR_TXT_WARNING);
        else if (TAG_ERROR == tag)//红色
            mCallFlowStr = mCallFlowStr+ModemUtils.toHtmlFormatColor("("+mCallFlowCnt+")"+info+"<br />", COLOR_TXT_ERROR);

        mCallFlowCnt++;
        onUpdateFloatingViewStr();
    }

    /**
     * Adds an unnumbered line to the voice-quality section and refreshes both outputs.
     */
    private void onOutPutVoiceDataText(String strInfo) {
        SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        mBuilder.append(strInfo+"\n");
        mBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFFFF")),0, strInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCallQualityAnslyStr = mCallQualityAnslyStr+ModemUtils.toHtmlFormat(strInfo + "\n");
        onUpdateFloatingViewStr();
    }

    /**
     * Adds an unnumbered line to the paging-monitor section and refreshes both outputs.
     */
    private void onOutPutMtPagingText(String strInfo) {
        SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        mBuilder.append(strInfo+"\n");
        mBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFFFF")),0, strInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMtPagingMonitorStr = mMtPagingMonitorStr+ModemUtils.toHtmlFormat(strInfo+"\n");
        onUpdateFloatingViewStr();
    }

    /**
     * SIP lines go straight to their own view, not into the HTML buffers; clearOutputWindow
     * empties that view when the monitor is off.
     */
    private void onOutputCurrentSip(String info) {
        log("onOutputCurrentSip : " + info);
        mSipOutputView.append(info+"\n");
    }

    /**
     * Re-renders all three sections in a fixed order (paging, call flow, voice quality) into the
     * status view and the floating view, so each update parses the whole accumulated HTML again.
     */
    private void onUpdateFloatingViewStr() {
        log("onUpdateFloatingViewStr");
        // mContext is set to null in onDestroy; this guard stops updates that arrive after
        // teardown.
        if (mContext == null) {
            log("mContext is null,return;");
            return;
        }
        mStatusOutputView.setText(Html.fromHtml(mMtPagingMonitorStr+mCallFlowStr+mCallQualityAnslyStr));
        onUpdateFloatingView(mMtPagingMonitorStr+mCallFlowStr+mCallQualityAnslyStr);
    }

    /**
     * Picks LTE or NR readers from the data network type of the selected slot. For an unknown type
     * it falls back on the parser's mRatInformation, where 0 means LTE. Any other network type
     * reads and shows nothing but still reschedules.
     */
    private void onUpdateLteSignalInfoAuto() {
        log("onUpdateLteSignalInfoAuto");
        int sub_mask = mSignalSubMask;
        log("sub_id = "+sub_mask);
        int dataNetworkType = getDataNetworkType(sub_mask);
        log("networkType = "+dataNetworkType);
        if  (dataNetworkType == TelephonyManager.NETWORK_TYPE_LTE ||
                dataNetworkType == TelephonyManager.NETWORK_TYPE_LTE_CA) {
            mDataBufferCollect.syncEl1ServingCellMeas(sub_mask);
            mDataBufferCollect.syncEl1PuschPowerControl(sub_mask);
            onLteSignalInfoShow(sub_mask);
        }
        else if(dataNetworkType == TelephonyManager.NETWORK_TYPE_UNKNOWN){
            log("mRatInformation = "+ MtbMtkCallDropDataParse.mRatInformation);
            if(MtbMtkCallDropDataParse.mRatInformation == 0){
                mDataBufferCollect.syncEl1ServingCellMeas(sub_mask);
                mDataBufferCollect.syncEl1PuschPowerControl(sub_mask);
                onLteSignalInfoShow(sub_mask);
            } else{
                mDataBufferCollect.syncNl1ServingCellMeasurement(sub_mask);
                mDataBufferCollect.syncNl1PuschPowerControl(sub_mask);
                onNrSignalInfoShow(sub_mask);
            }
        }
        else if(dataNetworkType == TelephonyManager.NETWORK_TYPE_NR){
            mDataBufferCollect.syncNl1ServingCellMeasurement(sub_mask);
            mDataBufferCollect.syncNl1PuschPowerControl(sub_mask);
            onNrSignalInfoShow(sub_mask);
        }
       // Reschedules itself, and the EVENT_LTE_SIGNAL_AUTO_GET case calls this method again; the
       // loop stops when onDestroy clears mHandler's messages.
       mHandler.sendEmptyMessageDelayed(EVENT_LTE_SIGNAL_AUTO_GET, DELAY_TIME_MILLIS);
    }

    /**
     * Shows the slot's LTE values as text and adds them to the charts. An RSRQ above 10 has 255
     * subtracted (245 becomes -10), as does a SINR above 40 (250 becomes -5). RSRP and TX power
     * pass through unchanged.
     */
    private void onLteSignalInfoShow(int sub_id){
        log("onLteSignalInfoShow, sub_id = " + sub_id);
        MtbMtkDataDisplayBuffer mDataBuffer_tmp = mDataBufferCollect.mDataBuffer[sub_id];
        float pointRsrp = mDataBuffer_tmp.m4GRsrp;
        float pointRsrq = mDataBuffer_tmp.m4GRsrq;
        float pointSinr = mDataBuffer_tmp.m4GSinr;

        log("pointRsrp = "+ pointRsrp + ", m4GRsrp = "+mDataBufferCollect.mDataBuffer[sub_id].m4GRsrp);
        log("pointRsrq = "+ pointRsrq + ", m4GRsrq = "+mDataBufferCollect.mDataBuffer[sub_id].m4GRsrq);
        log("pointSinr = "+ pointSinr + ", m4GSinr = "+mDataBufferCollect.mDataBuffer[sub_id].m4GSinr);

        mRsrpView.setText(String.valueOf(pointRsrp));
        if(pointRsrq > 10)
            pointRsrq = pointRsrq -255;
        mRsrqView.setText(String.valueOf(pointRsrq));
        if(pointSinr > 40)
            pointSinr = pointSinr -255;
        mSinrView.setText(String.valueOf(pointSinr));
        mRsrpLineChartManage.displayOnTime(pointRsrp);
        mRsrqLineChartManage.displayOnTime(pointRsrq);
        mSinrLineChartManage.displayOnTime(pointSinr);
        mTxpwrView.setText(""+mDataBufferCollect.mDataBuffer[sub_id].m4GPuschPower);
        mTxpwrLineChartManage.displayOnTime(mDataBufferCollect.mDataBuffer[sub_id].m4GPuschPower);
    }

    /**
     * NR counterpart of onLteSignalInfoShow, reading the 5G fields with the same RSRQ and SINR
     * adjustment.
     */
    private void onNrSignalInfoShow(int sub_id){
        log("onNrSignalInfoShow, sub_id = " + sub_id);
        MtbMtkDataDisplayBuffer mDataBuffer_tmp = mDataBufferCollect.mDataBuffer[sub_id];
        float pointRsrp = mDataBuffer_tmp.m5GRsrp;
        float pointRsrq = mDataBuffer_tmp.m5GRsrq;
        float pointSinr = mDataBuffer_tmp.m5GSinr;

        log("pointRsrp = "+ pointRsrp + ", m5GRsrp = "+mDataBufferCollect.mDataBuffer[sub_id].m5GRsrp);
        log("pointRsrq = "+ pointRsrq + ", m5GRsrq = "+mDataBufferCollect.mDataBuffer[sub_id].m5GRsrq);
        log("pointSinr = "+ pointSinr + ", m5GSinr = "+mDataBufferCollect.mDataBuffer[sub_id].m5GSinr);

        mRsrpView.setText(String.valueOf(pointRsrp));
        if(pointRsrq > 10)
            pointRsrq = pointRsrq -255;
        mRsrqView.setText(String.valueOf(pointRsrq));
        if(pointSinr > 40)
            pointSinr = pointSinr -255;
        mSinrView.setText(String.valueOf(pointSinr));
        mRsrpLineChartManage.displayOnTime(pointRsrp);
        mRsrqLineChartManage.displayOnTime(pointRsrq);
        mSinrLineChartManage.displayOnTime(pointSinr);
        mTxpwrView.setText(""+mDataBufferCollect.mDataBuffer[sub_id].m5GPuschPower);
        mTxpwrLineChartManage.displayOnTime(mDataBufferCollect.mDataBuffer[sub_id].m5GPuschPower);
    }

    /**
     * Returns 0 when there is no TelephonyManager. That equals
     * TelephonyManager.NETWORK_TYPE_UNKNOWN, so the poll then falls back on mRatInformation. The
     * slot mask is passed on unchanged as the argument.
     */
    private int getDataNetworkType(int sub_id) {
        log("getDataNetworkType");
        if(mTelephonyManager == null){
            log("mTelephonyManager is null");
            return 0;
        }
        else{
            return mTelephonyManager.getDataNetworkType(sub_id);
        }
    }

    /**
     * Does nothing unless monitoring. Because mMonitorPaging is still true when it is passed to
     * setEnabled, the button and spinner are re-enabled; the flag is cleared afterwards, so repeat
     * calls are no-ops.
     */
    private void onCloseMtPagingMonitor() {
        log("onCloseMtPagingMonitor, mMonitorPaging = " + mMonitorPaging);
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }
        if (mMonitorPaging) {
            //0x13e,UI_DMFCMD_MTK_NW_UL_PAGING_MONITOR_CLOSE
            mMtbHookAgent.onMtkSendDMFCmdByAT(mMtPagingSubMask, 318);
            mBtnRegister.setTextColor(Color.parseColor(COLOR_TXT_MAIN));
            mBtnRegister.setEnabled(mMonitorPaging);
            mSpnerSubSel.setEnabled(mMonitorPaging);
            mMonitorPaging = false;

        }
    }

    /**
     * Mirror of the close method. Passing the still-false flag disables the register button and
     * spinner, so once monitoring is on it is closed through onCloseMtPagingMonitor's callers
     * rather than the button.
     */
    final void onOpenMtPagingMonitor() {
        log("onOpenMtPagingMonitor, mMonitorPaging = " + mMonitorPaging);
        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            return;
        }
        if (!mMonitorPaging) {
            //0x13d,UI_DMFCMD_MTK_NW_UL_PAGING_MONITOR_OPEN
            mMtbHookAgent.onMtkSendDMFCmdByAT(mMtPagingSubMask, 317);
            mBtnRegister.setTextColor(Color.parseColor(COLOR_TXT_GRAY));
            mBtnRegister.setEnabled(mMonitorPaging);
            mSpnerSubSel.setEnabled(mMonitorPaging);
            mMonitorPaging = true;

        }
    }

    /**
     * Saves the current output first, so the text about to be cleared is written to the log file.
     * While the paging monitor runs, the buffers and SIP view are kept; either way the displays
     * are refreshed. Called from the clear and start buttons, EVENT_INVITE_SUCCESS and onDestroy.
     */
    final void clearOutputWindow() {
        log("clearOutputWindow, mMonitorPaging = " + mMonitorPaging);
        saveLog();
        if (!mMonitorPaging){
            mSipOutputView.setText("");
            mCallFlowStr = ModemUtils.toHtmlFormatBigAndColor(mContext.getResources().getString(R.string.mtb_string_except_call_flow_head)+"<br />", COLOR_TXT_TITLE);
            mCallFlowCnt = 1;
            mCallQualityAnslyStr = ModemUtils.toHtmlFormatBigAndColor("<br />"+mContext.getResources().getString(R.string.mtb_string_except_call_quality_anlys_head)+"<br />", COLOR_TXT_TITLE);
            mMtPagingMonitorStr = ModemUtils.toHtmlFormatBigAndColor("<br />"+mContext.getResources().getString(R.string.mtb_string_except_mt_paging_monitor_head)+"<br />",COLOR_TXT_TITLE);
        }
        onUpdateFloatingViewStr();
    }

    /**
     * Only recolours the tab buttons: idx gets the highlight colour and the rest the plain colour.
     * An idx outside 0 to 3 leaves all of them plain. The tab listeners switch chart visibility
     * themselves.
     */
    final void setColorAndVisibility(int idx) {
        log("setColorAndVisibility: " + idx + ", total: " + mBtn.size());
        Button btn = null;
        for (int i = 0; i < mBtn.size(); i++) {
            if (i == idx){
                btn = ((Button)mBtn.get(i));
                btn.setTextColor(0xffee9a00);
            }
            else{
                btn = ((Button)mBtn.get(i));
                btn.setTextColor(0xff4a708b);
            }
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Saves the log while the views and mContext are still valid, stops the cycle tasks, timer and
     * call-state listener, then stops modem reporting, clears both handlers, quits the handler
     * thread and releases the parser and chart managers.
     */
    @Override
    public void onDestroy() {
        log("onDestroy");
        clearOutputWindow();
        // Zeroing the counts as well as cancelling keeps a task that is already running from
        // placing further calls.
        if (mVoiceCallCycleTask != null){
            mVoiceCallCount = 0;
            mVoiceCallCycleTask.cancel();
            mVoiceCallCycleTask = null;
        }

        if(mVideoCallCycleTask != null){
            mVideoCallCount = 0;
            mVideoCallCycleTask.cancel();
            mVideoCallCycleTask = null;
        }
        // Cancelling the timer also discards any pending hang-up tasks.
        mCycleTimer.cancel();
        mTelephonyManager.listen(mMyPhoneStateListener, PhoneStateListener.LISTEN_NONE);

        super.onDestroy();
        // Stops the reporting started in onSetMainView.
        mMtbHookAgent.onMtkStopURCByAT();
        mMtbHookAgent.onMtkStopDMFByAT();
        // Pending timeouts and the signal poll are removed before the handlers are nulled, so none
        // fire after teardown.
        mMtkHandler.removeCallbacksAndEqualMessages(null);
        mHandler.removeCallbacksAndEqualMessages(null);
        mMtkHandlerThread.quit();
        mMtkHandler = null;
        mHandler = null;
        mDataBufferCollect = null;
        mMtbMtkCallDropDataParse.onDestroy();
        mRsrpLineChartManage.onDestroy();
        mRsrqLineChartManage.onDestroy();
        mSinrLineChartManage.onDestroy();
        mTxpwrLineChartManage.onDestroy();
        // mContext is shared and static; clearing it makes the floating-view listener and
        // onUpdateFloatingViewStr skip their work.
        mContext = null;
    }

    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    /**
     * All messages go out under LOG_TAG with a fixed prefix.
     */
    final void log(String str) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + str);
    }

/**
 * Each tab listener highlights its own button through setColorAndVisibility and shows its chart
 * while hiding the other three; the index matches mBtn and the chart manager index.
 */
static class RsrpTabClickListener implements View.OnClickListener {
final MtbMtkCallDropAnalysisActivity activity;

RsrpTabClickListener(MtbMtkCallDropAnalysisActivity activity) {
        this.activity = activity;
        }

public void onClick(View v) {
        this.activity.setColorAndVisibility(0);
        this.activity.mRsrpLineChart.setVisibility(View.VISIBLE);
        this.activity.mRsrqLineChart.setVisibility(View.GONE);
        this.activity.mSinrLineChart.setVisibility(View.GONE);
        this.activity.mTxpwrLineChart.setVisibility(View.GONE);
        }
        }

/**
 * RSRQ tab, index 1.
 */
static class RsrqTabClickListener implements View.OnClickListener {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    RsrqTabClickListener(MtbMtkCallDropAnalysisActivity outter) {
        mActivity = outter;
    }

    @Override
    public void onClick(View v)
    {
        mActivity.setColorAndVisibility(1);
        mActivity.mRsrpLineChart.setVisibility(View.GONE);
        mActivity.mRsrqLineChart.setVisibility(View.VISIBLE);
        mActivity.mSinrLineChart.setVisibility(View.GONE);
        mActivity.mTxpwrLineChart.setVisibility(View.GONE);
    }
}

/**
 * SINR tab, index 2.
 */
static class SinrTabClickListener implements View.OnClickListener {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    SinrTabClickListener(MtbMtkCallDropAnalysisActivity outter) {
        mActivity = outter;
    }

    @Override
    public void onClick(View v)
    {
        mActivity.setColorAndVisibility(2);
        mActivity.mRsrpLineChart.setVisibility(View.GONE);
        mActivity.mRsrqLineChart.setVisibility(View.GONE);
        mActivity.mSinrLineChart.setVisibility(View.VISIBLE);
        mActivity.mTxpwrLineChart.setVisibility(View.GONE);
    }
}

/**
 * TX power tab, index 3.
 */
static class TxpwrTabClickListener implements View.OnClickListener {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    TxpwrTabClickListener(MtbMtkCallDropAnalysisActivity outter) {
        mActivity = outter;
    }

    @Override
    public void onClick(View v)
    {
        mActivity.setColorAndVisibility(3);
        mActivity.mRsrpLineChart.setVisibility(View.GONE);
        mActivity.mRsrqLineChart.setVisibility(View.GONE);
        mActivity.mSinrLineChart.setVisibility(View.GONE);
        mActivity.mTxpwrLineChart.setVisibility(View.VISIBLE);
    }
}

/**
 * The new slot takes effect on the next one-second poll.
 */
static class SignalSubClickListener implements View.OnClickListener {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    SignalSubClickListener(MtbMtkCallDropAnalysisActivity outter) {
        mActivity = outter;
    }

    @Override
    public void onClick(View v){
        // Toggle the signal display between slot 1 and slot 2
        if (mActivity.mSignalSubMask == 0) {
            mActivity.mSignalSubMask = 1;
            mActivity.mSubIdBtn.setText(R.string.micloudbug_mtk_signal_show_slot_2);
        } else {
            mActivity.mSignalSubMask = 0;
            mActivity.mSubIdBtn.setText(R.string.micloudbug_mtk_signal_show_slot_1);
        }
    }
}

/**
 * Clears before opening the paging monitor, because clearOutputWindow keeps the buffers while
 * monitoring. It then prints the start line and arms the 20 second INVITE timeout.
 */
static class StartAnalysisClickListener implements View.OnClickListener {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    StartAnalysisClickListener(MtbMtkCallDropAnalysisActivity outter) {
        mActivity = outter;
    }

    @Override
    public void onClick(View v) {
        mActivity.clearOutputWindow();
        mActivity.onOutputCurrentProcess(MtbMtkCallDropAnalysisActivity.mContext.getResources().getString(R.string.mtb_mtk_calldrop_start_to_make_a_call), 0);
        // Handled by CallFlowHandler, which arms EVENT_INVITE_FAIL.
        mActivity.mMtkHandler.sendEmptyMessage(EVENT_WAIT_INVITE_START);
        mActivity.onOpenMtPagingMonitor();
    }
}

/**
 * The selected position becomes the slot used by the next open and close of the paging monitor.
 */
static class MtPagingSubSelectedListener implements AdapterView.OnItemSelectedListener {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    MtPagingSubSelectedListener(MtbMtkCallDropAnalysisActivity outter) {
        mActivity = outter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        mActivity.mMtPagingSubMask = position;
        mActivity.log("spr, mMtPagingSubMask = " + mActivity.mMtPagingSubMask);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        mActivity.log("spr, onNothingSelected.");
    }
}

static class ClearOutputClickListener implements View.OnClickListener {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    ClearOutputClickListener(MtbMtkCallDropAnalysisActivity outter) {
        mActivity = outter;
    }

    @Override
    public void onClick(View v) {
        // clear output window
        mActivity.clearOutputWindow();

    }
}

/**
 * The button text shows the slot as 1 or 2 while the field holds 0 or 1.
 */
static class VoiceCallSubClickListener implements View.OnClickListener {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    VoiceCallSubClickListener(MtbMtkCallDropAnalysisActivity outter) {
        mActivity = outter;
    }

    @Override
    public void onClick(View v) {
        // Toggle the voice call SIM between slot 1 and slot 2
        if (mActivity.mVoiceCallSub == 0) {
            mActivity.mVoiceCallSub = 1;
            mActivity.mBtnVoiceCallSub.setText("2");
        } else {
            mActivity.mVoiceCallSub = 0;
            mActivity.mBtnVoiceCallSub.setText("1");
        }
    }
}

/**
 * The confirm dialog carries EVENT_AUTO_CYCLE_VOICE_START, which onHandleMessage maps to
 * onVoiceCallCycle.
 */
static class VoiceCallCycleClickListener implements View.OnClickListener {
final MtbMtkCallDropAnalysisActivity activity;

VoiceCallCycleClickListener(MtbMtkCallDropAnalysisActivity activity) {
        this.activity = activity;
        }

public void onClick(View v) {
        this.activity.showCheckDialogForSendMsg(this.activity.getString(2131296435), this.activity.getString(2131296405), EVENT_AUTO_CYCLE_VOICE_START);
        }
        }

/**
 * Same toggle as the voice slot button: field 0 or 1, text "1" or "2".
 */
static class VideoCallSubClickListener implements View.OnClickListener {
final MtbMtkCallDropAnalysisActivity activity;

VideoCallSubClickListener(MtbMtkCallDropAnalysisActivity activity) {
        this.activity = activity;
        }

public void onClick(View v) {
        // toggle the video call SIM slot between the first and the second card
        if (this.activity.mVideoCallSub == 0) {
        this.activity.mVideoCallSub = 1;
        this.activity.mBtnVideoCallSub.setText("2");
        } else {
        this.activity.mVideoCallSub = 0;
        this.activity.mBtnVideoCallSub.setText("1");
        }
        }
        }

/**
 * The confirm dialog carries EVENT_AUTO_CYCLE_VIDEO_START, which onHandleMessage maps to
 * onVideoCallCycle.
 */
static class VideoCallCycleClickListener implements View.OnClickListener {
final MtbMtkCallDropAnalysisActivity activity;

VideoCallCycleClickListener(MtbMtkCallDropAnalysisActivity activity) {
        this.activity = activity;
        }

public void onClick(View v) {
        this.activity.showCheckDialogForSendMsg(this.activity.getString(2131296435), this.activity.getString(2131296404), EVENT_AUTO_CYCLE_VIDEO_START);
        }
        }

/**
 * Starts or stops the floating view; nothing happens once mContext has been cleared by onDestroy.
 */
static class FloatingViewCheckedListener implements CompoundButton.OnCheckedChangeListener {
final MtbMtkCallDropAnalysisActivity activity;

FloatingViewCheckedListener(MtbMtkCallDropAnalysisActivity activity) {
        this.activity = activity;
        }

public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (MtbMtkCallDropAnalysisActivity.mContext != null) {
        if (isChecked) {
        MtbBaseActivity.onRunFloatingView();
        } else {
        MtbBaseActivity.onStopFloatingView();
        }

        }
        }
        }

/**
 * Turning auto-answer on reads the delay first. If the field is not an integer, setChecked(false)
 * runs this listener again with false, which clears the flag, restores the colour and re-enables
 * the field.
 */
static class AutoReceiveCallCheckedListener implements CompoundButton.OnCheckedChangeListener {
final MtbMtkCallDropAnalysisActivity activity;

AutoReceiveCallCheckedListener(MtbMtkCallDropAnalysisActivity activity) {
        this.activity = activity;
        }

public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.mIsAutoReceiveCall = isChecked;
        if (this.activity.mIsAutoReceiveCall) {
        try {
        this.activity.mAutoReceiveCallTime = Integer.parseInt(this.activity.mExtAutoReceiveCallTime.getText().toString().trim());
        } catch (NumberFormatException e) {
        buttonView.setChecked(false);
        return;
        }
        this.activity.mExtAutoReceiveCallTime.setTextColor(Color.parseColor("#808080"));
        } else {
        this.activity.mExtAutoReceiveCallTime.setTextColor(Color.parseColor("#1DD5FB"));
        }

        // the delay can only be edited while auto answering is off
        this.activity.mExtAutoReceiveCallTime.setEnabled(!this.activity.mIsAutoReceiveCall);
        }
        }

/**
 * When checked, voice calls start on slot 0 and video calls on slot 1, and both slot buttons are
 * locked. Unchecking puts both back on slot 0 and unlocks them.
 */
static class AutoCallSimSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
final MtbMtkCallDropAnalysisActivity activity;

AutoCallSimSwitchCheckedListener(MtbMtkCallDropAnalysisActivity activity) {
        this.activity = activity;
        }

public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.mIsAutoCallSimSwitch = isChecked;
        if (isChecked) {
        this.activity.mVoiceCallSub = 0;
        this.activity.mVideoCallSub = 1;
        this.activity.mBtnVoiceCallSub.setText("1");
        this.activity.mBtnVoiceCallSub.setTextColor(Color.parseColor("#808080"));
        this.activity.mBtnVoiceCallSub.setEnabled(false);
        this.activity.mBtnVideoCallSub.setText("2");
        this.activity.mBtnVideoCallSub.setTextColor(Color.parseColor("#808080"));
        this.activity.mBtnVideoCallSub.setEnabled(false);
        } else {
        this.activity.mVoiceCallSub = 0;
        this.activity.mVideoCallSub = 0;
        this.activity.mBtnVoiceCallSub.setText("1");
        this.activity.mBtnVoiceCallSub.setTextColor(Color.parseColor("#1DD5FB"));
        this.activity.mBtnVoiceCallSub.setEnabled(true);
        this.activity.mBtnVideoCallSub.setText("1");
        this.activity.mBtnVideoCallSub.setTextColor(Color.parseColor("#1DD5FB"));
        this.activity.mBtnVideoCallSub.setEnabled(true);
        }

        }
        }

/**
 * The confirm dialog carries EVENT_AUTO_CYCLE_CALL_STOP, which onHandleMessage maps to
 * onStopCycleCall.
 */
static class StopCycleClickListener implements View.OnClickListener {
final MtbMtkCallDropAnalysisActivity activity;

StopCycleClickListener(MtbMtkCallDropAnalysisActivity activity) {
        this.activity = activity;
        }

public void onClick(View v) {
        this.activity.showCheckDialogForSendMsg(this.activity.getString(2131296435), this.activity.getString(2131296406), EVENT_AUTO_CYCLE_CALL_STOP);
        }
        }

/**
 * Each run on the Timer thread places one voice call and schedules its hang-up. UI updates go
 * through mHandler messages, because views must not be touched from this thread.
 */
static class VoiceCallCycleTask extends TimerTask {
final MtbMtkCallDropAnalysisActivity activity;
final Intent intent;

VoiceCallCycleTask(MtbMtkCallDropAnalysisActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
        }

public void run() {
        // Run number from the starting and remaining counts: with a start of 3, a remaining 3
        // gives run 1 and a remaining 1 gives run 3.
        int currentTimes = this.activity.mVoiceCallCountTemp - this.activity.mVoiceCallCount + 1;
        this.activity.mVoiceCallCount--;
        // A count of 3 means four runs: three calls, then a fourth run that drops the count to -1
        // and ends the cycle. A count zeroed by stop ends at the next run.
        if (this.activity.mVoiceCallCount < 0) {
        this.cancel();
        this.activity.mVoiceCallCount = 0;
        Message msg = this.activity.mHandler.obtainMessage(EVENT_TEST_THREAD_END, "");
        this.activity.mHandler.sendMessage(msg);
        } else {
        // The progress line puts the run number between two string resources and is posted to the
        // UI thread.
        String timeStamp = MtbMtkCallDropAnalysisActivity.mContext.getResources().getString(2131296327) + currentTimes + MtbMtkCallDropAnalysisActivity.mContext.getResources().getString(2131296329) + "\n";
        Message msg2 = this.activity.mHandler.obtainMessage(EVENT_UPDATE_AUTO_TOOL, timeStamp);
        this.activity.mHandler.sendMessage(msg2);
        // The same Intent is reused on each run; action, number and slot extra are overwritten
        // before every start.
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:" + this.activity.mCallNumber));
        intent.putExtra("com.android.phone.extra.slot", this.activity.mVoiceCallSub);
        this.activity.startActivity(intent);
        // The swap happens after dialing, so the next run uses the other slot and number: a call
        // to the voice number on slot 0 is followed by the video number on slot 1.
        if (this.activity.mIsAutoCallSimSwitch) {
        this.activity.log("mIsAutoCallSimSwitch is true, switch sim and number");
        this.activity.mVoiceCallSub = this.activity.mVoiceCallSub != 0 ? 0 : 1;
        this.activity.mCallNumber = this.activity.mCallNumber.equals(this.activity.mVoiceCallNumber) ? this.activity.mVideoCallNumber : this.activity.mVoiceCallNumber;
        }

        // hang up once the configured call duration has passed
        VoiceCallEndTask endTask = new VoiceCallEndTask(this);
        // The hang-up runs after the call duration. With a gap of 0 it falls due at the same
        // moment as the next run on the same Timer thread.
        this.activity.mCycleTimer.schedule(endTask, this.activity.mVoiceCallDuration * 1000L);
        }

        }
        }

/**
 * Ends the current call through TelecomManager, then sleeps one second on the shared Timer thread,
 * which delays the next run scheduled on it.
 */
static class VoiceCallEndTask extends TimerTask {
final VoiceCallCycleTask cycleTask;

VoiceCallEndTask(VoiceCallCycleTask cycleTask) {
        this.cycleTask = cycleTask;
        }

public void run() {
        cycleTask.activity.mTelecomManager.endCall();

        try {
        Thread.sleep(1000L);
        } catch (Exception e) {
        e.printStackTrace();
        }

        this.cancel();
        }
        }

/**
 * Video counterpart of VoiceCallCycleTask, with the same counting, progress and ending rules.
 */
static class VideoCallCycleTask extends TimerTask {
final MtbMtkCallDropAnalysisActivity activity;
final Intent intent;

VideoCallCycleTask(MtbMtkCallDropAnalysisActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
        }

public void run() {
        int currentTimes = this.activity.mVideoCallCountTemp - this.activity.mVideoCallCount + 1;
        this.activity.mVideoCallCount--;
        if (this.activity.mVideoCallCount < 0) {
        this.cancel();
        this.activity.mVideoCallCount = 0;
        Message msg = this.activity.mHandler.obtainMessage(EVENT_TEST_THREAD_END, "");
        this.activity.mHandler.sendMessage(msg);
        } else {
        String timeStamp = MtbMtkCallDropAnalysisActivity.mContext.getResources().getString(2131296327) + currentTimes + MtbMtkCallDropAnalysisActivity.mContext.getResources().getString(2131296328) + "\n";
        Message msg2 = this.activity.mHandler.obtainMessage(EVENT_UPDATE_AUTO_TOOL, timeStamp);
        this.activity.mHandler.sendMessage(msg2);
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:" + this.activity.mCallNumber));
        // Video state 3 is VideoProfile.STATE_BIDIRECTIONAL, so the call starts as a two-way video
        // call.
        intent.putExtra("android.telecom.extra.START_CALL_WITH_VIDEO_STATE", 3);
        intent.putExtra("com.android.phone.extra.slot", this.activity.mVideoCallSub);
        this.activity.startActivity(intent);
        if (this.activity.mIsAutoCallSimSwitch) {
        this.activity.log("mIsAutoCallSimSwitch is true, switch sim and number");
        this.activity.mVideoCallSub = this.activity.mVideoCallSub != 0 ? 0 : 1;
        // The alternation starts from the video number: a call to it is followed by the voice
        // number.
        this.activity.mCallNumber = this.activity.mCallNumber.equals(this.activity.mVideoCallNumber) ? this.activity.mVoiceCallNumber : this.activity.mVideoCallNumber;
        }

        // hang up once the configured call duration has passed
        VideoCallEndTask endTask = new VideoCallEndTask(this);
        this.activity.mCycleTimer.schedule(endTask, this.activity.mVideoCallDuration * 1000L);
        }

        }
        }

/**
 * Same hang-up and one-second pause as VoiceCallEndTask.
 */
static class VideoCallEndTask extends TimerTask {
final VideoCallCycleTask cycleTask;

VideoCallEndTask(VideoCallCycleTask cycleTask) {
        this.cycleTask = cycleTask;
        }

public void run() {
        cycleTask.activity.mTelecomManager.endCall();

        try {
        Thread.sleep(1000L);
        } catch (Exception e) {
        e.printStackTrace();
        }

        this.cancel();
        }
        }

/**
 * Tracks the SIP call flow: forwards every event to the activity's UI handler
 * and arms a delayed failure event for the next expected step.
 */
static class CallFlowHandler extends Handler {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    CallFlowHandler(MtbMtkCallDropAnalysisActivity outter, Looper wrappedLoop) {
        super(wrappedLoop);
        mActivity = outter;
    }

    /**
     * Each success event removes its pending failure message, forwards itself to mHandler and arms
     * the timeout for the next expected step; a failure only fires if no success removed it first.
     * For example an INVITE seen 3 s after start cancels the 20 s INVITE timeout and gives 100
     * Trying 5 s to arrive.
     */
    @Override
    public void handleMessage(Message msg)
    {
        Bundle data = new Bundle();
        data = msg.getData();
        Message message = new Message();
        switch (msg.what)
        {
            case EVENT_WAIT_INVITE_START:
                mActivity.log("EVENT_WAIT_INVITE_START");
                // The whole analysis fails if no INVITE is seen within 20 seconds of start.
                mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_INVITE_FAIL, 20000L);
                break;

            case EVENT_INVITE_SUCCESS:
                mActivity.log("EVENT_INVITE_SUCCESS");
                mActivity.mMtkHandler.removeMessages(EVENT_INVITE_FAIL);
                mActivity.mHandler.sendEmptyMessage(EVENT_INVITE_SUCCESS);
                mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_100_TRYING_FAIL, 5000L);
                break;

            case EVENT_INVITE_FAIL:
                mActivity.log("EVENT_INVITE_FAIL");
                mActivity.mHandler.sendEmptyMessage(EVENT_INVITE_FAIL);
                break;

            case EVENT_100_TRYING_SUCCESS:
                mActivity.log("EVENT_100_TRYING_SUCCESS");
                mActivity.mMtkHandler.removeMessages(EVENT_100_TRYING_FAIL);
                mActivity.mHandler.sendEmptyMessage(EVENT_100_TRYING_SUCCESS);
                // The EPS accept timeout is armed only on RAT 0. An MT call arms the 183 timeout
                // here, while an MO call arms it only after EPS accept.
                if( MtbMtkCallDropDataParse.mRatInformation == 0){
                    // Wait 7 seconds for the EPS accept
                    mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_EPS_ACCEPT_FAIL, 7000L);
                }
                if( mActivity.mCallMoOrMT == 1){
                    mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_183_SESSION_PROGRESS_FAIL, 5000L);
                }
                break;

            case EVENT_100_TRYING_FAIL:
                mActivity.log("EVENT_100_TRYING_FAIL");
                mActivity.mHandler.sendEmptyMessage(EVENT_100_TRYING_FAIL);
                break;

            case EVENT_EPS_ACCEPT_SUCCESS:
                mActivity.log("EVENT_EPS_ACCEPT_SUCCESS");
                mActivity.mMtkHandler.removeMessages(EVENT_EPS_ACCEPT_FAIL);
                mActivity.mHandler.sendEmptyMessage(EVENT_EPS_ACCEPT_SUCCESS);
                // After EPS accept, an MO call waits 5 s for 183 and an MT call waits 5 s for
                // PRACK.
                if( mActivity.mCallMoOrMT == 0){
                    mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_183_SESSION_PROGRESS_FAIL, 5000L);
                }
                else{
                    mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_PRACK_FAIL, 5000L);
                }
                break;

            case EVENT_EPS_ACCEPT_FAIL_580:
                mActivity.log("EVENT_EPS_ACCEPT_FAIL_580");
                mActivity.mMtkHandler.removeMessages(EVENT_EPS_ACCEPT_FAIL);
                mActivity.mHandler.sendEmptyMessage(EVENT_EPS_ACCEPT_FAIL_580);
                break;

            case EVENT_EPS_ACCEPT_FAIL:
                mActivity.log("EVENT_EPS_ACCEPT_FAIL");
                mActivity.mHandler.sendEmptyMessage(EVENT_EPS_ACCEPT_FAIL);
                break;


            case EVENT_183_SESSION_PROGRESS_SUCCESS:
                mActivity.log("EVENT_183_SESSION_PROGRESS_SUCCESS");
                mActivity.mMtkHandler.removeMessages(EVENT_183_SESSION_PROGRESS_FAIL);
                mActivity.mHandler.sendEmptyMessage(EVENT_183_SESSION_PROGRESS_SUCCESS);
                // Only an MO call arms the PRACK timeout after 183.
                if( mActivity.mCallMoOrMT == 0){
                    mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_PRACK_FAIL, 5000L);
                }
                break;

            case EVENT_183_SESSION_PROGRESS_FAIL:
                mActivity.log("EVENT_183_SESSION_PROGRESS_FAIL");
                mActivity.mHandler.sendEmptyMessage(EVENT_183_SESSION_PROGRESS_FAIL);
                break;

            case EVENT_183_NO_USER_RESPONDING:
                mActivity.log("EVENT_183_NO_USER_RESPONDING");
                // No user responding cancels the 183 timeout without arming another.
                mActivity.mMtkHandler.removeMessages(EVENT_183_SESSION_PROGRESS_FAIL);
                mActivity.mHandler.sendEmptyMessage(EVENT_183_NO_USER_RESPONDING);
                break;

            case EVENT_PRACK_SUCCESS:
                mActivity.log("EVENT_PRACK_SUCCESS");
                mActivity.mMtkHandler.removeMessages(EVENT_PRACK_FAIL);
                mActivity.mHandler.sendEmptyMessage(EVENT_PRACK_SUCCESS);
                // Each PRACK and UPDATE step gives the next one 5 seconds.
                mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_PRACK_200_OK_FAIL, 5000L);
                break;

            case EVENT_PRACK_FAIL:
                mActivity.log("EVENT_PRACK_FAIL");
                mActivity.mHandler.sendEmptyMessage(EVENT_PRACK_FAIL);
                break;

            case EVENT_PRACK_200_OK_SUCCESS:
                mActivity.log("EVENT_PRACK_200_OK_SUCCESS");
                mActivity.mMtkHandler.removeMessages(EVENT_PRACK_200_OK_FAIL);
                mActivity.mHandler.sendEmptyMessage(EVENT_PRACK_200_OK_SUCCESS);
                mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_UPDATE_FAIL, 5000L);
                break;

            case EVENT_PRACK_200_OK_FAIL:
                mActivity.log("EVENT_PRACK_200_OK_FAIL");
                mActivity.mHandler.sendEmptyMessage(EVENT_PRACK_200_OK_FAIL);
                break;

            case EVENT_UPDATE_SUCCESS:
                mActivity.log("EVENT_UPDATE_SUCCESS");
                mActivity.mMtkHandler.removeMessages(EVENT_UPDATE_FAIL);
                mActivity.mHandler.sendEmptyMessage(EVENT_UPDATE_SUCCESS);
                mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_UPDATE_200_OK_FAIL, 5000L);
                break;

            case EVENT_UPDATE_FAIL:
                mActivity.log("EVENT_UPDATE_FAIL");
                mActivity.mHandler.sendEmptyMessage(EVENT_UPDATE_FAIL);
                break;


            case EVENT_UPDATE_200_OK_SUCCESS:
                mActivity.log("EVENT_UPDATE_200_OK_SUCCESS");
                mActivity.mMtkHandler.removeMessages(EVENT_UPDATE_200_OK_FAIL);
                mActivity.mHandler.sendEmptyMessage(EVENT_UPDATE_200_OK_SUCCESS);
                // Ringing gets 20 seconds after the UPDATE 200 OK, and the INVITE 200 OK then gets
                // 60 seconds after ringing.
                mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_180_RINGING_FAIL, 20000L);
                break;

            case EVENT_UPDATE_200_OK_FAIL:
                mActivity.log("EVENT_UPDATE_200_OK_FAIL");
                mActivity.mHandler.sendEmptyMessage(EVENT_UPDATE_200_OK_FAIL);
                break;


            case EVENT_180_RINGING_SUCCESS:
                mActivity.log("EVENT_180_RINGING_SUCCESS");
                mActivity.mMtkHandler.removeMessages(EVENT_180_RINGING_FAIL);
                mActivity.mHandler.sendEmptyMessage(EVENT_180_RINGING_SUCCESS);
                mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_INVITE_200_OK_FAIL, 60000L);
                break;

            case EVENT_180_RINGING_FAIL:
                mActivity.log("EVENT_180_RINGING_FAIL");
                mActivity.mHandler.sendEmptyMessage(EVENT_180_RINGING_FAIL);
                break;

            case EVENT_INVITE_200_OK_SUCCESS:
                mActivity.log("EVENT_INVITE_200_OK_SUCCESS");
                mActivity.mMtkHandler.removeMessages(EVENT_INVITE_200_OK_FAIL);
                mActivity.mHandler.sendEmptyMessage(EVENT_INVITE_200_OK_SUCCESS);
                // The ACK must follow the INVITE 200 OK within 5 seconds.
                mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_ACK_FAIL, 5000L);
                break;

            case EVENT_INVITE_200_OK_FAIL:
                mActivity.log("EVENT_INVITE_200_OK_FAIL");
                mActivity.mHandler.sendEmptyMessage(EVENT_INVITE_200_OK_FAIL);
                break;

            case EVENT_ACK_SUCCESS:
                mActivity.log("EVENT_ACK_SUCCESS");
                mActivity.mMtkHandler.removeMessages(EVENT_ACK_FAIL);
                mActivity.mHandler.sendEmptyMessage(EVENT_ACK_SUCCESS);
                break;

            case EVENT_ACK_FAIL:
                mActivity.log("EVENT_ACK_FAIL");
                mActivity.mHandler.sendEmptyMessage(EVENT_ACK_FAIL);
                break;


            case EVENT_BYE_1_16:
                mActivity.log("EVENT_BYE_1_16");
                mActivity.mHandler.sendEmptyMessage(EVENT_BYE_1_16);
                // Every BYE kind arms the same 5 second wait for the BYE 200 OK.
                mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_BYE_200_OK_FAIL, 5000L);
                break;

            case EVENT_BYE_5XX:
                mActivity.log("EVENT_BYE_5XX");
                mActivity.mHandler.sendEmptyMessage(EVENT_BYE_5XX);
                mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_BYE_200_OK_FAIL, 5000L);
                break;

            case EVENT_BYE_RTP_TIMEOUT:
                mActivity.log("EVENT_BYE_RTP_TIMEOUT");
                mActivity.mHandler.sendEmptyMessage(EVENT_BYE_RTP_TIMEOUT);
                mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_BYE_200_OK_FAIL, 5000L);
                break;

            case EVENT_BYE_OTHER:
                mActivity.log("EVENT_BYE_OTHER");
                mActivity.mHandler.sendEmptyMessage(EVENT_BYE_OTHER);
                mActivity.mMtkHandler.sendEmptyMessageDelayed(EVENT_BYE_200_OK_FAIL, 5000L);
                break;

            case EVENT_BYE_200_OK_SUCCESS:
                mActivity.log("EVENT_BYE_200_OK_SUCCESS");
                mActivity.mMtkHandler.removeMessages(EVENT_BYE_200_OK_FAIL);
                mActivity.mHandler.sendEmptyMessage(EVENT_BYE_200_OK_SUCCESS);
                // The call has ended, so every message still pending on this handler, including
                // timeouts from earlier steps, is dropped.
                mActivity.mMtkHandler.removeCallbacksAndMessages(null);
                break;

            case EVENT_BYE_200_OK_FAIL:
                mActivity.log("EVENT_BYE_200_OK_FAIL");
                mActivity.mHandler.sendEmptyMessage(EVENT_BYE_200_OK_FAIL);
                break;

            case EVENT_CANCEL_1_16:
                mActivity.log("EVENT_CANCEL_1_16");
                mActivity.mHandler.sendEmptyMessage(EVENT_CANCEL_1_16);
                break;

            case EVENT_CANCEL_4XX_5XX:
                mActivity.log("EVENT_CANCEL_4XX_5XX");
                mActivity.mHandler.sendEmptyMessage(EVENT_CANCEL_4XX_5XX);
                break;

            case EVENT_CANCEL_OTHER:
                mActivity.log("EVENT_CANCEL_OTHER");
                mActivity.mHandler.sendEmptyMessage(EVENT_CANCEL_OTHER);
                break;

            case EVENT_CANCEL_200_OK:
                mActivity.log("EVENT_CANCEL_200_OK");
                mActivity.mHandler.sendEmptyMessage(EVENT_CANCEL_200_OK);
                // A confirmed CANCEL also ends the flow and drops all pending timeouts.
                mActivity.mMtkHandler.removeCallbacksAndMessages(null);
                break;
            // SIP error responses are forwarded without touching any timeout.
            case EVENT_400_BAD_REQUEST:
                mActivity.log("EVENT_400_BAD_REQUEST");
                mActivity.mHandler.sendEmptyMessage(EVENT_400_BAD_REQUEST);
                break;
            case EVENT_403_FORBIDDEN:
                mActivity.log("EVENT_403_FORBIDDEN");
                mActivity.mHandler.sendEmptyMessage(EVENT_403_FORBIDDEN);
                break;
            case EVENT_488_NOT_ACCEPTABLE_HERE:
                mActivity.log("EVENT_488_NOT_ACCEPTABLE_HERE");
                mActivity.mHandler.sendEmptyMessage(EVENT_488_NOT_ACCEPTABLE_HERE);
                break;
            case EVENT_404_NOT_FOUND:
                mActivity.log("EVENT_404_NOT_FOUND");
                mActivity.mHandler.sendEmptyMessage(EVENT_404_NOT_FOUND);
                break;
            case EVENT_408_REQUEST_TIMEOUT:
                mActivity.log("EVENT_408_REQUEST_TIMEOUT");
                mActivity.mHandler.sendEmptyMessage(EVENT_408_REQUEST_TIMEOUT);
                break;
            case EVENT_480_TEMPORARILY_UNAVAILABLE:
                mActivity.log("EVENT_480_TEMPORARILY_UNAVAILABLE");
                mActivity.mHandler.sendEmptyMessage(EVENT_480_TEMPORARILY_UNAVAILABLE);
                break;
            case EVENT_486_BUSY_HERE:
                mActivity.log("EVENT_486_BUSY_HERE");
                mActivity.mHandler.sendEmptyMessage(EVENT_486_BUSY_HERE);
                break;
            case EVENT_487_REQUEST_TERMINATED_UE:
                mActivity.log("EVENT_487_REQUEST_TERMINATED_UE");
                mActivity.mHandler.sendEmptyMessage(EVENT_487_REQUEST_TERMINATED_UE);
                break;
            case EVENT_487_REQUEST_TERMINATED_NW:
                mActivity.log("EVENT_487_REQUEST_TERMINATED_NW");
                mActivity.mHandler.sendEmptyMessage(EVENT_487_REQUEST_TERMINATED_NW);
                break;
            case EVENT_491_REQUEST_PENDING:
                mActivity.log("EVENT_491_REQUEST_PENDING");
                mActivity.mHandler.sendEmptyMessage(EVENT_491_REQUEST_PENDING);
                break;
            case EVENT_500_SERVER_INTERNAL_ERROR:
                mActivity.log("EVENT_500_SERVER_INTERNAL_ERROR");
                mActivity.mHandler.sendEmptyMessage(EVENT_500_SERVER_INTERNAL_ERROR);
                break;
            case EVENT_501_NOT_IMPLEMENTED:
                mActivity.log("EVENT_501_NOT_IMPLEMENTED");
                mActivity.mHandler.sendEmptyMessage(EVENT_501_NOT_IMPLEMENTED);
                break;
            case EVENT_502_BAD_GATEWAY:
                mActivity.log("EVENT_502_BAD_GATEWAY");
                mActivity.mHandler.sendEmptyMessage(EVENT_502_BAD_GATEWAY);
                break;
            case EVENT_503_SERVICE_UNAVAILABLE:
                mActivity.log("EVENT_503_SERVICE_UNAVAILABLE");
                mActivity.mHandler.sendEmptyMessage(EVENT_503_SERVICE_UNAVAILABLE);
                break;
            case EVENT_504_SERVER_TIME_OUT:
                mActivity.log("EVENT_504_SERVER_TIME_OUT");
                mActivity.mHandler.sendEmptyMessage(EVENT_504_SERVER_TIME_OUT);
                break;
            case EVENT_3XX_OR_6XX:
                mActivity.log("EVENT_3XX_OR_6XX");
                mActivity.mHandler.sendEmptyMessage(EVENT_3XX_OR_6XX);
                break;
            case EVENT_OUTPUT_SIP_RESPONSE:
                mActivity.log("EVENT_OUTPUT_SIP_RESPONSE");
                // Events with a payload forward msg.obj in a new message to mHandler.
                mActivity.mHandler.sendMessage(mActivity.mHandler.obtainMessage(EVENT_OUTPUT_SIP_RESPONSE, msg.obj));
                break;
            case EVENT_DISPLAY_WHICH_SIM:
                mActivity.log("EVENT_DISPLAY_WHICH_SIM");
                mActivity.mHandler.sendMessage(mActivity.mHandler.obtainMessage(EVENT_DISPLAY_WHICH_SIM, msg.obj));
                break;
            case EVENT_DISPLAY_MO_OR_MT:
                mActivity.log("EVENT_DISPLAY_MO_OR_MT");
                mActivity.mHandler.sendMessage(mActivity.mHandler.obtainMessage(EVENT_DISPLAY_MO_OR_MT, msg.obj));
                break;

            case EVENT_DISPLAY_RLF_FAIL:
                mActivity.log("EVENT_DISPLAY_RLF_FAIL");
                mActivity.mHandler.sendMessage(mActivity.mHandler.obtainMessage(EVENT_DISPLAY_RLF_FAIL, msg.obj));
                break;
            case EVENT_DISPLAY_IMS_REGIST_FAIL:
                mActivity.log("EVENT_DISPLAY_IMS_REGIST_FAIL");
                mActivity.mHandler.sendMessage(mActivity.mHandler.obtainMessage(EVENT_DISPLAY_IMS_REGIST_FAIL, msg.obj));
                break;
            case EVENT_DISPLAY_INCALL_NUMBER:
                mActivity.log("EVENT_DISPLAY_INCALL_NUMBER");
                mActivity.mHandler.sendMessage(mActivity.mHandler.obtainMessage(EVENT_DISPLAY_INCALL_NUMBER, msg.obj));
                break;

            case EVENT_OUTPUT_VOICE_QUALITY_ANALYZE_MESSAGE:
                // Only the voice quality event keeps arg1 and arg2, because onHandleMessage picks
                // the record kind from arg1.
                mActivity.mHandler.sendMessage(mActivity.mHandler.obtainMessage(EVENT_OUTPUT_VOICE_QUALITY_ANALYZE_MESSAGE, msg.arg1,msg.arg2, msg.obj));
                break;
            case EVENT_CALL_STATUS_INFO_MESSAGE:
                mActivity.mHandler.sendMessage(mActivity.mHandler.obtainMessage(EVENT_CALL_STATUS_INFO_MESSAGE, msg.obj));
                break;
            case EVENT_MT_PAGING_MONITOR:
                mActivity.mHandler.sendMessage(mActivity.mHandler.obtainMessage(EVENT_MT_PAGING_MONITOR, msg.obj));
                break;
            case EVENT_DROP_VOLTE_1:
                mActivity.mHandler.sendMessage(mActivity.mHandler.obtainMessage(EVENT_DROP_VOLTE_1, msg.obj));
                break;
            case EVENT_DROP_VOLTE_2:
                mActivity.mHandler.sendMessage(mActivity.mHandler.obtainMessage(EVENT_DROP_VOLTE_2, msg.obj));
                break;
            case EVENT_DROP_VOLTE_3:
                mActivity.mHandler.sendMessage(mActivity.mHandler.obtainMessage(EVENT_DROP_VOLTE_3, msg.obj));
                break;
            case EVENT_DROP_VOLTE_4:
                mActivity.mHandler.sendMessage(mActivity.mHandler.obtainMessage(EVENT_DROP_VOLTE_4, msg.obj));
                break;
            case EVENT_SM_INFO:
                mActivity.mHandler.sendMessage(mActivity.mHandler.obtainMessage(EVENT_SM_INFO, msg.obj));
                break;
            // Unknown codes are only logged.
            default:
                mActivity.log("invalid msg id: " + msg.what);
        }
    }
}
}
