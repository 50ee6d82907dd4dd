/*
 * An activity that drives modem test settings through an OemHookAgent once the base class calls
 * onHookReady. onSetMainView wires four switches (test mode, modem diag, wenkong, SAR) and issues
 * an initial read for each. While isViewInitDone() is false, a switch listener re-reads state
 * instead of writing it, so filling in the switches during setup does not send set commands.
 * Property reads come back asynchronously as messages. onHandleMessage decodes each reply and
 * routes it by property name to the matching switch. The static startRenzhengActivity opens the
 * screen only when a hook exists, hwlevel is not "MP" and the build is not stable.
 */
package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemProperties;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MtbMtkOneKeyAuthenticationActivity extends MtbBaseActivity {

    private static final String LOG_TAG = "MtbMtkOneKeyAuthenticationActivity";
    LinearLayout mLayoutTestMode = null;
    /**
     * Static, so every instance of this class shares it. onHookReady assigns it, and the wenkong
     * and SAR get/set calls read it.
     */
    static OemHookAgent mMtbHookAgent = null;

    private static final String PROP_BOOT_HWLEVEL = "ro.boot.hwlevel";
    private static final String PROP_BOOT_HWLEVEL_MP = "MP";

    private static final String COLOR_BG_TEST_VALUE = "#FF0000";
    private static final String COLOR_BG_DEFAULT_VALUE = "#00FFFF";

    /**
     * The only action the receiver registers for, and the receiver only logs it.
     */
    private static final String INTENT_OEM_HOOK_CALLBACK_TIMER = "qualcomm.intent.action.ACTION_OEM_HOOK_CALLBACK_TIMER";

    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;

    /**
     * Routes replies by msg.what: 2 is a property set, 1 is a property get and 3 is an AT command
     * send. On failure the status view is updated with its first argument true and a failure
     * string.
     */
    public void onHandleMessage(Message msg) {
        log("onHandleMessage msg id: " + msg.what);
        Bundle ret = new Bundle();
        Bundle data = msg.getData();
        AsyncResult ar = (AsyncResult) msg.obj;
        switch (msg.what) {
            case 2: // EVENT_MTK_OEMHOOK_PROP_SET
                log("EVENT_MTK_OEMHOOK_PROP_SET");
                if (MtbUtils.mtkPropSetStateCheck(ar)) {
                    onUpdateOptStatusView(false, getString(2131296591));
                } else {
                    onUpdateOptStatusView(true, getString(2131296813));
                }
                break;
            case 1: // EVENT_MTK_OEMHOOK_PROP_GET
                log("EVENT_MTK_OEMHOOK_PROP_GET");
                // Only the get path tests ar for null. The set and AT paths pass ar straight to
                // their check helpers.
                if (null == ar) {
                    log("EVENT_MTK_OEMHOOK_PROP_GET failed, ar is null");
                    break;
                } else {
                    try {
                        if (ar.exception == null) {
                            if (ar.result != null && ar.result instanceof byte[]) {
                                // A get reply begins with a 4-byte length read in native byte
                                // order, followed by the property name. The same buffer, already
                                // advanced past that length, is then given to the update helper.
                                ByteBuffer buf = ByteBuffer.wrap((byte[]) ar.result);
                                buf.order(ByteOrder.nativeOrder());
                                int propLen = buf.getInt();
                                log("propLen = " + propLen);
                                String prop = ModemUtils.getStringForBytes(buf, propLen);
                                log("prop = " + prop);

                                // Only the SAR and wenkong property names update a switch. A reply
                                // for any other name is decoded and logged but otherwise ignored.
                                if (prop.equals("persist.vendor.radio.dynamic_sar")) {
                                    Switch sw = findViewById(R.id.sw_sar_switch);
                                    MtbUtils.mtkSarStateUpdate(buf, sw);
                                } else if (prop.equals("persist.vendor.radio.wenkong")) {
                                    Switch sw = findViewById(R.id.sw_wenkong);
                                    MtbUtils.mtkWenKongStateUpdate(buf, sw);
                                }
                            }
                        } else {
                            log("Exception: " + ar.exception + "\n");
                        }
                    } catch (Exception e) {
                        log("Exception e :" + e);
                    }
                }
                break;
            case 3: // EVENT_MTK_OEMHOOK_AT_CMD_SEND
                log("EVENT_MTK_OEMHOOK_AT_CMD_SEND");
                if (MtbUtils.mtkAtCmdSendCheck(ar)) {
                    onUpdateOptStatusView(false, getString(2131296816));
                } else {
                    onUpdateOptStatusView(true, getString(2131296813));
                }
                break;
            default:
                log("invalid msg id: " + msg.what);
                break;
        }
    }

    /**
     * Returns early unless both the switch and mLayoutTestMode exist. mLayoutTestMode is set only
     * at the end of onCreate.
     */
    public void initTestModeView(Switch sw) {
        log("initTestModeView");
        if (null == sw) {
            log("sw is null");
            return;
        }

        if (null == mLayoutTestMode) {
            log("mLayoutTestMode is null");
            return;
        }

        // Default config gives an unchecked switch and background #00FFFF. Any other config gives
        // a checked switch and #FF0000, matching the colours the test-mode listener applies.
        if (MtbUtils.mtkIsDefaultConfigForOnekeyTool()) {
            sw.setChecked(false);
            mLayoutTestMode.setBackgroundColor(Color.parseColor(COLOR_BG_DEFAULT_VALUE));
        } else {
            sw.setChecked(true);
            mLayoutTestMode.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
        }
    }

    /**
     * The order matters here: listeners are attached first, then the initial reads run, and only
     * then is onSendMsgWaitForInitDone called. Until init is done, any switch change caused by a
     * read loops back into another read, not a set.
     */
    public void onSetMainView() {
        log("onSetMainView");

        onUpdateOptStatusView(false, getString(2131296912));

        Switch sw_test_mode = findViewById(R.id.test_switch);
        sw_test_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isViewInitDone()) {
                    log("view not finish, btn_modem_diag do nothing");
                    return;
                }

                // The new mode is written first and all views are refreshed. Only after that is
                // the background recoloured to match isChecked.
                MtbUtils.mtkTestModeSetForOnekeyTool(isChecked);
                MtbUtils.mtkUpdateAllViewForOnekeyTool();
                if (isChecked) {
                    mLayoutTestMode.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
                } else {
                    mLayoutTestMode.setBackgroundColor(Color.parseColor(COLOR_BG_DEFAULT_VALUE));
                }
            }
        });

        Switch sw_modem_diag = findViewById(R.id.btn_modem_diag);
        sw_modem_diag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // During setup the diag switch is refreshed from the real state rather than
                // written.
                if (!isViewInitDone()) {
                    log("view not finish, btn_modem_diag do nothing");
                    Switch sw = findViewById(R.id.btn_modem_diag);
                    MtbUtils.onMtkModemDiagStateGet(sw, mContext);
                    return;
                }
                MtbUtils.onMtkModemDiagStateSet(isChecked, mContext);
            }
        });
        // Initial diag read. If it flips the switch before init is done, the listener above just
        // reads again.
        MtbUtils.onMtkModemDiagStateGet(sw_modem_diag, mContext);


        LinearLayout ser_container = findViewById(R.id.container_sar_switch);
        ser_container.setVisibility(View.VISIBLE);
        Switch sw_wenkong = findViewById(R.id.sw_wenkong);
        sw_wenkong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isViewInitDone()) {
                    log("view not finish, sw_wenkong do nothing");
                    MtbUtils.mtkWenKongStateGet(mMtbHookAgent, mHandler);
                    return;
                }
                MtbUtils.mtkWenKongStateSet(isChecked, mMtbHookAgent, mHandler);
            }
        });
        // The wenkong read is sent first. ModemUtils.sleep(700) then separates it from the SAR
        // read that follows.
        MtbUtils.mtkWenKongStateGet(mMtbHookAgent, mHandler);
        ModemUtils.sleep(700);

        LinearLayout sar_container = findViewById(R.id.container_wenkong);
        sar_container.setVisibility(View.VISIBLE);
        Switch sw_sar_switch = findViewById(R.id.sw_sar_switch);
        sw_sar_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isViewInitDone()) {
                    log("view not finish, sw_sar_switch do nothing");
                    MtbUtils.mtkSarStateGet(mMtbHookAgent, mHandler);
                    return;
                }
                MtbUtils.mtkSarStateSet(isChecked, mMtbHookAgent, mHandler);
            }
        });
        // Both property reads are now queued, and their replies arrive later through
        // onHandleMessage as case 1.
        MtbUtils.mtkSarStateGet(mMtbHookAgent, mHandler);
        onSendMsgWaitForInitDone();
        // The receiver is registered only on this path, which needs a non-null hook.
        onRegisterReceiver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        // mLayoutTestMode is looked up only after onCommonInit has set the content view.
        onCommonInit(2131230738);
        mLayoutTestMode = findViewById(R.id.ll_bg);
    }

    @Override
    public void onHookReady() {
        log("onHookReady");

        // If no hook is available, an error status is shown and onSetMainView never runs. In that
        // case no listeners, reads or receiver are set up.
        mMtbHookAgent = OemHookAgent.getHook();
        if (null == mMtbHookAgent) {
            onUpdateOptStatusView(true, getString(2131296604));
            return;
        }

        onSetMainView();
    }

    private void onHookDo(int cmd) {
        onSendMsg(cmd);
    }

    private void onRegisterReceiver() {
        log("onRegisterReceiver");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTENT_OEM_HOOK_CALLBACK_TIMER);
        registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    private void deregisterReceiver() {
        log("deregisterReceiver");

        // Unregisters only when isViewInitDone() is true, tying unregistration to the path through
        // onSetMainView where registration happens.
        if (true == isViewInitDone()) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            log("Received: " + action);

            if (INTENT_OEM_HOOK_CALLBACK_TIMER.equals(action)) {
                log("INTENT_OEM_HOOK_CALLBACK_TIMER");
            }
        }
    };

    /**
     * The checks run in order: the hook must exist, hwlevel must not equal "MP" (a missing
     * property reads as "null" and passes), and the build must not be stable.
     */
    public static void startRenzhengActivity(Context context) {
        if ((OemHookAgent.getHook()) == null) {
            log("startRenzhengActivity, hook is null");
            return;
        }

        String hwlevel = SystemProperties.get(PROP_BOOT_HWLEVEL, "null");
        boolean isStable = ModemUtils.isStableBuild();
        log("startRenzhengActivity, context = " + context + ", hwLevel = " + hwlevel + ", isStable = " + isStable);

        if (PROP_BOOT_HWLEVEL_MP.equals(hwlevel)) {
            log("MP version, do nothing");
            return;
        }

        if (isStable) {
        	log("Stable version, do nothing");
        	return;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, MtbMtkOneKeyAuthenticationActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
        deregisterReceiver();
    }

    public String getClassName() {
        return LOG_TAG;
    }

    /**
     * Static so that the static startRenzhengActivity can log. Every message gets the "MTB_"
     * prefix.
     */
    static void log(String msg) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }
}
