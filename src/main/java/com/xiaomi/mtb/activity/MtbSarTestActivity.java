/*
 * Drives a SAR test screen: once a modem hook is available, it wires a SAR switch spinner, a DSI
 * spinner (0 to 20), a refresh button and an audio switch. DSI values go to the hook through a
 * vendor-specific path chosen by OemHookAgent.getHookType(). The info text is rebuilt from system
 * properties plus the modem's current DSI on resume, on button clicks, after a DSI set and on each
 * device-state broadcast. The audio switch puts AudioManager into in-call mode and runs a
 * background thread that writes a zero buffer to an AudioTrack; start and stop coordinate through
 * static fields and a lock on the class object.
 */
package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemProperties;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.modem.sar.DeviceStateListenerBase;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.regex.Pattern;

/**
 * Spinner sentinels and audio state are static, so they outlive one activity instance; onDestroy
 * resets the spinner sentinels and stops any running audio thread.
 */
public class MtbSarTestActivity extends MtbBaseActivity {
    final private static String LOG_TAG = "MtbSarTestActivity";
    final private static int EVENT_MODEM_SAR_SWITCH_SET = 8;
    private static int mAudioReceiverSwtich = -1;
    private static int mHotspotSwtich = -1;
    private static AudioManager mAudioManager;
    /**
     * Inclusive bounds checked by onCheckDsiValue; they match the 21 entries of mStrArrDsiSupport.
     */
    private static int SAR_DSI_VALUE_MAX = 20;
    private static int SAR_DSI_VALUE_MIN = 0;
    final private int SUB_0 = 0;
    final private int SUB_1 = 1;
    /**
     * Holds -1 until the switch spinner's first selection callback arrives; that callback is only
     * recorded, and later callbacks trigger a set.
     */
    static int mSarSwtich = -1;
    /**
     * Same -1 sentinel scheme as mSarSwtich, for the DSI spinner.
     */
    static int mSarDsiToBeSet = -1;

    /**
     * Each entry's index equals its numeric value, so a spinner position maps straight to a DSI,
     * e.g. position 7 is "7".
     */
    private static String[] mStrArrDsiSupport = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
        "12", "13", "14", "15", "16", "17", "18", "19", "20",};
    final private String COLOR_BG_DEFAULT_VALUE = "#0BA683";
    /**
     * Applied to the DSI layout after a user changes the DSI.
     */
    final private String COLOR_BG_TEST_VALUE = "#FF0000";

    static AudioTrack mAudioTrack;
    static byte[] mAudioTrackBuffer;
    static int mAudioTrackBufferSize;
    /**
     * Volatile so the writer thread sees the null that stopAudioTrack stores; the thread loops
     * only while this field refers to itself.
     */
    static volatile Thread mAudioTrackThread;
    final private static int AUDIO_SAMPLE_RATE = 8000;
    private static AudioTrackRunnale mAudioTrackRunnable;

    final private static String PROPERTY_SAR_CURRENT_JUDGE_DSI = "debug.modem.sar.judge_dsi";
    /**
     * Followed by a lowercased device event type name to form the property key read for the info
     * text.
     */
    final private static String PROPERTY_DEVICE_STATE_PREFIX = "debug.device.";
    final private static String BC_ACTION_DEVICE_STATE = "xiaomi.intent.action.DEVICE_STATE";
    final private static String BC_PARAMS_DEVICE_STATE_TYPE = "BC_PARAMS_DEVICE_STATE_TYPE";
    final private static String BC_PARAMS_DEVICE_STATE_VAL = "BC_PARAMS_DEVICE_STATE_VAL";
    /**
     * Upper bound on the event type indices probed when building the info text.
     */
    final private static int DEVICE_STATE_NUM_MAX = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        onCommonInit(R.layout.activity_sar_test);
    }

    @Override
    public void onHookReady() {
        log("onHookReady");
        mMtbHookAgent = OemHookAgent.getHook();
        // With no hook, the status view shows the platform message and onSetMainView never runs,
        // so no listeners, receiver or AudioManager are set up.
        if (null == mMtbHookAgent) {
            onUpdateOptStatusView(true, getString(R.string.mtb_status_platform_checked_msg));
            return;
        }

        onSetMainView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the DSI and device state text each time the activity comes back to the front,
        // once a hook is there to read the DSI from (the first onResume runs before onHookReady).
        if (null != mMtbHookAgent) {
            onSarInfoUpdateAndShow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so the flag guards the call.
        if (mIsReceiverRegistered) {
            unregisterReceiver(mBroadcastReceiver);
            mIsReceiverRegistered = false;
        }

        log("onDestroy, mAudioTrackThread = " + mAudioTrackThread
            + ", mAudioManager = " + mAudioManager);
        // stopAudioTrack restores MODE_NORMAL and ends the writer thread; it is only attempted
        // while a thread is running.
        if (mAudioTrackThread != null && mAudioManager != null) {
            stopAudioTrack();
        }
        // Resetting the static sentinels makes the next instance treat its first spinner callbacks
        // as set-up again.
        mSarSwtich = -1;
        mSarDsiToBeSet = -1;
    }

    @Override
    public void onHandleMessage(Message msg) {
        log("onHandleMessage msg id: " + msg.what);
        Bundle data = new Bundle();
        data = msg.getData();
        switch (msg.what) {
            case EVENT_MODEM_SAR_SWITCH_SET:
                log("EVENT_MODEM_SAR_SWITCH_SET");
                // mSarSwtich holds the spinner position the user picked; the boolean result
                // chooses the success or retry message.
                if (MtbUtils.sarSwitchStateSet(mSarSwtich)) {
                    onUpdateOptStatusView(false, getString(R.string.mtb_sar_state_set_success_msg));
                } else {
                    onUpdateOptStatusView(true, getString(R.string.mtb_status_crash_retry_msg));
                }

                break;

            default:
                log("invalid msg id: " + msg.what);
                break;
        }
    }

    final void saveDeviceStateChangeEventFromBroadcast(Intent intent) {
        // Missing extras read as -1.
        int eventType = intent.getIntExtra(BC_PARAMS_DEVICE_STATE_TYPE, -1);
        int eventValue = intent.getIntExtra(BC_PARAMS_DEVICE_STATE_VAL, -1);

        log("saveDeviceStateChangeEventFromBroadcast, eventType = " + eventType
            + ", intValue = " + eventValue);
        // The type and value are only logged by the callee; the shown text is rebuilt from
        // properties.
        onSarInfoUpdateAndShow(eventType, eventValue);
    }

    private boolean mIsReceiverRegistered = false;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                log("mBroadcastReceiver, intent is null");
                return;
            }
            String action = intent.getAction();
            log("========================= BroadcastReceiver action: " + action);

            if (BC_ACTION_DEVICE_STATE.equals(action)) {
                log("BC_ACTION_DEVICE_STATE");
                saveDeviceStateChangeEventFromBroadcast(intent);
            }
        }
    };

    public void onSarInfoUpdateAndShow() {
        onSarInfoUpdateAndShow(-1, -1);
    }

    public void onSarInfoUpdateAndShow(int eventType, int intValue) {
        log("onSarInfoUpdateAndShow, eventType = " + eventType + ", intValue = " + intValue);
        // An unset property comes back as an empty string, so the JUDGE line then shows no value.
        String strDeviceStateShow = "The DSI of JUDGE: "
            + SystemProperties.get(PROPERTY_SAR_CURRENT_JUDGE_DSI) + "\n";

        // onSarDsiGet queries the hook and yields -1 when the hook type is neither 1 nor 2.
        strDeviceStateShow = strDeviceStateShow + "The DSI of Modem: " + onSarDsiGet() + "\n";

        String strDeviceStateMemberName;
        String strDeviceStatePropertyName;
        // For example, if getDeviceEventTypeString(3) returned "ABC", the property
        // "debug.device.abc" is read and, when non-empty, a line "<getDeviceEventTypeStringEx(3)>:
        // <value>" is appended; indices with no name or an empty property add nothing.
        for(int i=0; i<DEVICE_STATE_NUM_MAX; i++) {
            strDeviceStateMemberName = DeviceStateListenerBase.getDeviceEventTypeString(i);
            if (null != strDeviceStateMemberName) {
                strDeviceStatePropertyName = SystemProperties.get(
                    PROPERTY_DEVICE_STATE_PREFIX + strDeviceStateMemberName.toLowerCase());
                if (null != strDeviceStatePropertyName && !"".equals(strDeviceStatePropertyName)) {
                    strDeviceStateShow = strDeviceStateShow
                        + DeviceStateListenerBase.getDeviceEventTypeStringEx(i)
                        + ": " + strDeviceStatePropertyName + "\n";
                }
            }
        }

        log("onSarInfoUpdateAndShow, strDeviceStateShow = " + strDeviceStateShow);
        TextView tvSarInfoUpdate = (TextView)this.findViewById(R.id.sar_info_text);
        tvSarInfoUpdate.setText(strDeviceStateShow);
    }

    private void onSarDsiSet(String strDsi){
        if (!onCheckDsiValue(true, strDsi)) {
            log("onCheckDsiValue failed");
            return;
        }

        // After validation the string holds 0 to 20, so byteValue is exact, e.g. "12" gives 12.
        byte byteDsi = (new BigDecimal(strDsi)).byteValue();
        log("onSarDsiSet, filed dsi = " + byteDsi);
        onSarDsiSet((int)byteDsi);
    }

    // Hook type 2 is Qcom, 1 is MTK
    private void onSarDsiSet(int dsi){
        log("onSarDsiSet, dsi = " + dsi);
        // The type 2 path returns a success flag; on false, the refresh and success message are
        // skipped.
        if (OemHookAgent.getHookType() == 2) {
            log("Qcom MTB for DSI setting");
            if (!mMtbHookAgent.setSarDsi(dsi)) {
                onUpdateOptStatusView(true, getString(R.string.mtb_status_crash_retry_msg));
                return;
            }
        } else if (OemHookAgent.getHookType() == 1) {
            log("MTK MTB for DSI setting");
            mMtbHookAgent.onMtkSendTASarDsiAtCommand(dsi);
        } else {
            log("MTB-sar do nothing for DSI setting");
        }

        // Reading the DSI back from the modem shows the value actually in effect.
        onSarInfoUpdateAndShow();
        onUpdateOptStatusView(false, getString(R.string.mtb_sar_dsi_set_success_msg));
    }

    private int onSarDsiGet(){
        int dsi = -1;

        if (OemHookAgent.getHookType() == 2) {
            log("Qcom MTB for DSI getting");
            dsi = mMtbHookAgent.getSarDsi();
        } else if (OemHookAgent.getHookType() == 1) {
            log("MTK MTB for DSI getting");
            dsi = mMtbHookAgent.onMtkGetTASarDsiAtCommand();
        } else {
            log("MTB-sar do nothing for DSI getting");
        }

        log("onSarDsiGet, dsi = " + dsi);
        return dsi;
    }

    public void onCommonTest(){
        log("onCommonTest");

        // Synchronous request that returns a result buffer, or null on failure.
        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(39, 0);
        if( null == byteBuf) {
            String strShow = "";
            log("byteBuf is null");
            strShow = "Fail to get card slot status, reboot and retry!";
            onUpdateOptStatusView(true, strShow);
        } else {
            // Three consecutive ints are read in order, each advancing the position by 4; only the
            // third is shown as the status, and fewer than 12 remaining bytes would throw
            // BufferUnderflowException.
            int t = byteBuf.getInt();
            int l = byteBuf.getInt();
            int v = byteBuf.getInt();
            log("t = " + t  + ", l = " + l + ", status = " + v);

            String strShow = "Card slot status: " + v;
            onUpdateOptStatusView(false, strShow);
        }
    }

    protected void onRegisterBroadcast() {
        log("onRegisterBroadcast");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BC_ACTION_DEVICE_STATE);
        // RECEIVER_EXPORTED lets broadcasts sent from other apps reach this receiver; the flag
        // tells onDestroy to unregister.
        registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        mIsReceiverRegistered = true;
    }

    private boolean onIsNumber(String str) {
        if (null == str) {
            log("filed is null");
            return false;
        }

        // Accepts digits only, so signs, decimal points and inner spaces fail, e.g. "-3" returns
        // false; an empty string would match, but callers reject it first.
        Pattern pattern = Pattern.compile("[0-9]*");
        if(!pattern.matcher(str).matches()){
            return false;
        }else{
            return true;
        }
    }

    /**
     * bIfShowPrompt only affects the empty-string case; every other failure always updates the
     * status view.
     */
    private boolean onCheckDsiValue(boolean bIfShowPrompt, String strValue) {
        if (null == strValue) {
            onUpdateOptStatusView(true, "The value you input is null ptr");
            return false;
        }

        // Trimming reassigns the local copy only; the caller's string is unchanged.
        strValue = strValue.trim();
        if ("".equals(strValue)) {
            if (bIfShowPrompt)
                onUpdateOptStatusView(true, "The value you input is empty string");
            else
                log("The value you input is empty string");

            return false;
        }

        if (!onIsNumber(strValue)) {
            onUpdateOptStatusView(true, "The value you input is not a number");
            return false;
        }

        // For example, "21" gives 21, which exceeds SAR_DSI_VALUE_MAX and is rejected, while "0"
        // passes.
        byte byteDsi = (new BigDecimal(strValue)).byteValue();
        if (byteDsi > SAR_DSI_VALUE_MAX || byteDsi < SAR_DSI_VALUE_MIN) {
            onUpdateOptStatusView(true, "DSI value should be >= "
                + SAR_DSI_VALUE_MIN + ", and <= " + SAR_DSI_VALUE_MAX);
            return false;
        }

        // On success, the status text is reset to the input hint.
        onUpdateOptStatusView(false, getString(R.string.mtb_input_hint_dsi_value_msg));
        return true;
    }

    public void onSetMainView() {
        log("onSetMainView");

        Spinner spnSarSwitch = (Spinner)this.findViewById(R.id.spn_sar_switch);
        spnSarSwitch.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                log("spn_sar_switch, position = " + position);
                if (mSarSwtich < 0) {
                    log("spn_sar_switch is initing");
                    mSarSwtich = position;
                    return;
                }
                mSarSwtich = position;

                // The new position is applied when EVENT_MODEM_SAR_SWITCH_SET reaches
                // onHandleMessage.
                onSendMsg(EVENT_MODEM_SAR_SWITCH_SET);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                log("spn_sar_switch, onNothingSelected.");
            }
        });
        MtbUtils.sarSwitchStateInit(spnSarSwitch);

        Spinner spnDsiSet = (Spinner)this.findViewById(R.id.spn_sar_dsi_set);
        ArrayAdapter<String> aDsiSupport =
            new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1,
            mStrArrDsiSupport);
        spnDsiSet.setAdapter(aDsiSupport);
        spnDsiSet.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                log("spn_sar_dsi_set, position: " + position + ", value: "
                    + mStrArrDsiSupport[position]);
                // As with the switch spinner, the first callback (set-up) is only recorded.
                if (mSarDsiToBeSet < 0) {
                    mSarDsiToBeSet = position;
                    return;
                }
                mSarDsiToBeSet = position;
                // The position's string goes through onSarDsiSet(String), so the range check runs
                // before anything reaches the hook.
                onSarDsiSet(mStrArrDsiSupport[position]);

                LinearLayout ll = (LinearLayout) findViewById(R.id.l_sar_dsi_change);
                onSetViewBackground(ll, COLOR_BG_TEST_VALUE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                log("spn_sar_dsi_set, onNothingSelected.");
            }
        });

        Button btnSarInfoUpdateGet = (Button) this.findViewById(R.id.sar_info_get);
        btnSarInfoUpdateGet.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("sar_info_get click");
                onSarInfoUpdateAndShow();
            }
        });

        MtbUtils.onInitSarLogSwitchView(false);

        // Both audio methods return early while this is null, so the audio switch only works after
        // this point.
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        Switch swAudioReceiver = (Switch)this.findViewById(R.id.sw_audio_receiver);
        swAudioReceiver.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                log("sw_audio_receiver click, isChecked = " + isChecked);
                if (isChecked) {
                    startAudioTrack();
                } else {
                    stopAudioTrack();
                }

            }
        });

        onUpdateOptStatusView(false, getString(R.string.mtb_input_hint_dsi_value_msg));
        // Runs only from onSetMainView, so device-state broadcasts are received only once a hook
        // exists.
        onRegisterBroadcast();
        // The SAR log switch (MtbUtils) acts only once the view is marked done.
        onSendMsgWaitForInitDone();
    }

    // Keeps feeding the silent buffer to the track until the thread reference is cleared
    class AudioTrackRunnale implements Runnable {
        @Override
        public void run() {
            log("audio play start...." + android.os.Process.myTid());
            // The loop ends once mAudioTrackThread no longer refers to this thread.
            while(Thread.currentThread() == mAudioTrackThread) {
                // The lock is shared with stopAudioTrack, and the check is repeated inside it, so
                // no write happens after stop has cleared the thread and released the track.
                synchronized (MtbSarTestActivity.class) {
                    if (Thread.currentThread() == mAudioTrackThread && null != mAudioTrack) {
                        // In stream mode the write blocks until the data is queued, which paces
                        // the loop.
                        mAudioTrack.write(mAudioTrackBuffer, 0, mAudioTrackBufferSize);
                    }
                }
            }
        }
    }

    public synchronized void startAudioTrack(){
        log("start(), mAudioManager = " + mAudioManager);
        if (null == mAudioManager) {
            log("startAudioTrack do nothing, mAudioManager is null");
            return;
        }

        // A non-null thread means playback is already running, so a second start is ignored.
        if (null != mAudioTrackThread) {
            log("startAudioTrack do nothing, mAudioTrackThread is not null");
            return;
        }

        // In-call mode is set before the voice call stream track is created.
        mAudioManager.setMode(AudioManager.MODE_IN_CALL);

        // Minimum buffer size for 8000 Hz mono 16-bit PCM; the new array is zero-filled, so the
        // track plays silence.
        mAudioTrackBufferSize = AudioTrack.getMinBufferSize(AUDIO_SAMPLE_RATE,
            AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrackBuffer = new byte[mAudioTrackBufferSize];

        mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, AUDIO_SAMPLE_RATE,
            AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, mAudioTrackBufferSize,
            AudioTrack.MODE_STREAM);

        // Fall back to the music stream if the voice call stream can't be initialized
        if (mAudioTrack.getState() == 0 ) {
            // The uninitialized track is released before it is replaced by one on the music
            // stream.
            mAudioTrack.release();
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AUDIO_SAMPLE_RATE,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, mAudioTrackBufferSize,
                AudioTrack.MODE_STREAM);
        }

        log("AudioTrack.play()");
        mAudioTrack.play();

        // The thread field is assigned before start(), so the run loop's identity check holds from
        // its first pass.
        mAudioTrackRunnable = new AudioTrackRunnale();
        mAudioTrackThread = new Thread(mAudioTrackRunnable);
        mAudioTrackThread.start();// 启动线程

        log("start track...");
    }

    public void stopAudioTrack(){
        log("stopAudioTrack()");

        if (null == mAudioManager) {
            log("stopAudioTrack do nothing, mAudioManager is null");
            return;
        }

        if (null == mAudioTrack) {
            log("stopAudioTrack do nothing, mAudioTrack is null");
            return;
        }

        // A null runnable means playback was already stopped.
        if (null == mAudioTrackRunnable) {
            log("stopAudioTrack do nothing, mAudioTrackRunnable is null");
            return;
        }

        // This restores the mode changed by startAudioTrack before the track is torn down.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);

        synchronized (MtbSarTestActivity.class) {
            // Clearing the thread reference under the lock makes the writer loop exit on its next
            // check.
            if(null != mAudioTrackRunnable){
                mAudioTrackRunnable = null;
                mAudioTrackThread = null;
            }

            // Stop and release happen only for an initialized track; the reference itself stays
            // set until the next start replaces it.
            if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED ) {
                mAudioTrack.stop();
                mAudioTrack.release();
            }
        }

        log("stop track...");
    }

    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    final void log(String s) {
        // Every message carries the "MTB_" prefix under LOG_TAG.
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }
}
