/*
 * Shows a one-key test-mode switch together with modem diag, wenkong and SAR switches, and reads
 * and writes their device state through an OEM hook agent. onCreate inflates the layout and caches
 * the test-mode row. onHookReady fetches the hook and, only if it exists, calls onSetMainView.
 * onSetMainView attaches a listener to each switch and then issues its first read. The wenkong and
 * SAR calls are handed mHandler, and onHandleMessage dispatches on message codes 1 to 3 to parse
 * property replies or report write results. Each listener checks isViewInitDone first, so toggles
 * made before init is done re-read state or do nothing instead of writing.
 */
package com.xiaomi.mtb.mtk_activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;
import com.xiaomi.mtb.activity.MtbBaseActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MtbMtkOneKeyAuthenticationActivity extends MtbBaseActivity {

    private static final String LOG_TAG = "MtbMtkOneKeyAuthenticationActivity";

    /**
     * Only action the receiver is registered for; receiving it just logs.
     */
    private static final String INTENT_OEM_HOOK_CALLBACK_TIMER = "qualcomm.intent.action.ACTION_OEM_HOOK_CALLBACK_TIMER";
    /**
     * Row whose background shows test mode; assigned in onCreate, so initTestModeView and the
     * one-key listener depend on onCreate having run first.
     */
    LinearLayout mLayoutTestMode = null;

    private static final String COLOR_BG_TEST_VALUE = "#FF0000";
    private static final String COLOR_BG_DEFAULT_VALUE = "#00FFFF";

    private static final String PROP_BOOT_HWLEVEL = "ro.boot.hwlevel";
    /**
     * When ro.boot.hwlevel equals this value, startRenzhengActivity does not launch the activity.
     */
    private static final String PROP_BOOT_HWLEVEL_MP = "MP";

    /**
     * Static, so every instance shares it; set in onHookReady and passed to each wenkong and SAR
     * get or set call.
     */
    private static OemHookAgent mMtbHookAgent = null;

    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;

    /**
     * Code 1 is a property read reply, 2 a property write result and 3 an AT command send result;
     * any other code is only logged.
     */
    @Override
    public void onHandleMessage(Message msg) {
        log("onHandleMessage msg id: " + msg.what);
        Bundle b = new Bundle();
        b = msg.getData();
        // msg.obj must be an AsyncResult or null, since the cast runs before any check and outside
        // the try.
        AsyncResult ar = (AsyncResult)msg.obj;

        switch (msg.what) {
            case 1:
                log("EVENT_MTK_OEMHOOK_PROP_GET");
                if (ar == null) {
                    log("EVENT_MTK_OEMHOOK_PROP_GET failed, ar is null");
                    return;
                }
                try {
                    if (ar.exception == null) {
                        // A null or non-byte-array result leaves the switch without updating any
                        // view.
                        if (ar.result == null || !(ar.result instanceof byte[])) {
                            break;
                        }
                        byte[] rawData = (byte[])ar.result;
                        ByteBuffer buf = ByteBuffer.wrap(rawData);
                        buf.order(ByteOrder.nativeOrder());
                        if (buf == null) {
                            log("Maybe not support this hook interface, or no permit for read this prop");
                            return;
                        }
                        // The reply starts with a native-order int giving the property name
                        // length, followed by the name; for the 32-character SAR property name
                        // this int would be 32.
                        int propLen = buf.getInt();
                        log("propLen = " + propLen);
                        String prop = MtbUtils.getStringForBytes(buf, propLen);
                        log("prop = " + prop);

                        // After the name is read, buf is positioned at the value, which the update
                        // helpers read; names other than these two are ignored.
                        if (prop.equals("persist.vendor.radio.dynamic_sar")) {
                            MtbUtils.mtkSarStateUpdate(buf, (Switch) findViewById(R.id.sw_sar_switch));
                        } else if (prop.equals("persist.vendor.radio.wenkong")) {
                            MtbUtils.mtkWenKongStateUpdate(buf, (Switch) findViewById(R.id.sw_wenkong));
                        }
                    } else {
                        log("Exception: " + ar.exception + "\n");
                    }
                }
                catch (Exception e) {
                    log("Exception e :" + e);
                }
                break;
            case 2:
                log("EVENT_MTK_OEMHOOK_PROP_SET");
                // The first argument to onUpdateOptStatusView is true on each failure path here
                // and false on success.
                if (MtbUtils.mtkPropSetStateCheck(ar)) {
                    onUpdateOptStatusView(false, getString(R.string.mtb_tool_finish_with_reboot_notify));
                } else {
                    onUpdateOptStatusView(true, getString(R.string.mtb_tool_opt_fail));
                }
                break;
            case 3:
                log("EVENT_MTK_OEMHOOK_AT_CMD_SEND");
                if (MtbUtils.mtkAtCmdSendCheck(ar)) {
                    onUpdateOptStatusView(false, getString(R.string.mtb_tool_opt_success));
                } else {
                    onUpdateOptStatusView(true, getString(R.string.mtb_tool_opt_fail));
                }
                break;
            default:
                log("invalid msg id: " + msg.what);
        }

        return;
    }

    /**
     * Default config means test mode is off: switch unchecked and default background; otherwise
     * checked with the test background. Returns with no change if the switch or the cached row is
     * null.
     */
    public void initTestModeView(Switch sw) {
        log("initTestModeView");

        if (sw == null) {
            log("sw is null");
            return;
        }

        if (mLayoutTestMode == null) {
            log("mLayoutTestMode is null");
            return;
        }

        if (MtbUtils.mtkIsDefaultConfigForOnekeyTool()) {
            sw.setChecked(false);
            mLayoutTestMode.setBackgroundColor(Color.parseColor(COLOR_BG_DEFAULT_VALUE));
        } else {
            sw.setChecked(true);
            mLayoutTestMode.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
        }
    }

	/**
	 * Each switch gets its listener before its first read is issued. onSendMsgWaitForInitDone and
	 * the receiver registration come only after all reads are sent.
	 */
	public void onSetMainView() {
        log("onSetMainView");
        onUpdateOptStatusView(false, getString(R.string.mtb_tool_view_initing_notify));

        Switch sw = (Switch) findViewById(R.id.sw_one_key_mode);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without this guard, state set during init would be written back as a test-mode
                // change.
                if (!isViewInitDone()) {
                    log("view not finish, btn_modem_diag do nothing");
                    return;
                }
                // Writes test mode, refreshes every view, then recolors the row to match the new
                // state.
                MtbUtils.mtkTestModeSetForOnekeyTool(isChecked);
                MtbUtils.mtkUpdateAllViewForOnekeyTool();
                if (isChecked) {
                    mLayoutTestMode.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
                } else {
                    mLayoutTestMode.setBackgroundColor(Color.parseColor(COLOR_BG_DEFAULT_VALUE));
                }
            }
        });

        sw = (Switch) findViewById(R.id.btn_modem_diag);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isViewInitDone()) {
                    log("view not finish, btn_modem_diag do nothing");
                    // Before init is done, a toggle re-reads the device state into the switch
                    // rather than writing it.
                    MtbUtils.onMtkModemDiagStateGet((Switch) findViewById(R.id.btn_modem_diag), mContext);
                    return;
                }
                MtbUtils.onMtkModemDiagStateSet(isChecked, mContext);
            }
        });
        // First read, which fills the modem diag switch.
        MtbUtils.onMtkModemDiagStateGet(sw, mContext);

		LinearLayout layout = findViewById(R.id.layout_wenkong);
		layout.setVisibility(View.VISIBLE);
        sw = (Switch) findViewById(R.id.sw_wenkong);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isViewInitDone()) {
                    log("view not finish, sw_wenkong do nothing");
                    // Same guard as for modem diag: re-read instead of write.
                    MtbUtils.mtkWenKongStateGet(mMtbHookAgent, mHandler);
                    return;
                }
                MtbUtils.mtkWenKongStateSet(isChecked, mMtbHookAgent, mHandler);
            }
        });
        MtbUtils.mtkWenKongStateGet(mMtbHookAgent, mHandler);

        // Spaces the SAR read after the wenkong read so the two property requests are not sent
        // back to back.
        MtbUtils.sleep(700);
		layout = findViewById(R.id.layout_sar_switch);
		layout.setVisibility(View.VISIBLE);
		Switch sw1 = (Switch) findViewById(R.id.sw_sar_switch);
        sw1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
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
        MtbUtils.mtkSarStateGet(mMtbHookAgent, mHandler);

        // Runs only after every initial read has been issued.
        onSendMsgWaitForInitDone();
        // Reached only on the hook-present path, so without a hook no receiver is registered.
        onRegisterReceiver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        // Must run before any findViewById, which depends on the inflated layout.
        onCommonInit(R.layout.modem_mtk_one_key_authentication);
        mLayoutTestMode = (LinearLayout) findViewById(R.id.layout_test_mode);
    }

    @Override
    public void onHookReady() {
        log("onHookReady");

        // On a null hook the failure notice is shown and no listeners, reads or receiver are set
        // up.
        mMtbHookAgent = OemHookAgent.getHook();
        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, getString(R.string.mtb_tool_hook_initing_fail_notify));
            return;
        }

        onSetMainView();
    }

    private void onHookDo(int optFlag) {
        onSendMsg(optFlag);
    }

    private void onRegisterReceiver() {
        log("onRegisterReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_OEM_HOOK_CALLBACK_TIMER);
        registerReceiver(mBroadcastReceiver, filter);
    }

    private void deregisterReceiver() {
        log("deregisterReceiver");
        // Unregisters only when isViewInitDone is true.
        if (true == isViewInitDone()) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Static launcher needing only a Context: returns without launching when no hook exists, on MP
     * hardware level or on stable builds. A missing property defaults to "null", which does not
     * equal MP, so the launch goes ahead.
     */
    public static void startRenzhengActivity(Context context) {
        OemHookAgent hook = OemHookAgent.getHook();
        if (hook == null) {
            log("startRenzhengActivity, hook is null");
            return;
        }

        String hwLevel = SystemProperties.get(PROP_BOOT_HWLEVEL, "null");
        boolean isStable = MtbUtils.isStableBuild();
        log("startRenzhengActivity, context = " + context + ", hwLevel = " + hwLevel + ", isStable = " + isStable);
        if (PROP_BOOT_HWLEVEL_MP.equals(hwLevel)) {
            log("MP version, do nothing");
            return;
        } else if (isStable) {
            log("Stable version, do nothing");
            return;
        }
        Intent newIntent = new Intent(Intent.ACTION_MAIN);
        newIntent.setClass(context, MtbMtkOneKeyAuthenticationActivity.class);
        // NEW_TASK lets a non-activity context start the activity.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newIntent);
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
        // Receiver removed after super.onDestroy, then the context reference is cleared.
        deregisterReceiver();

        mContext = null;
    }

    @Override
    public String getClassName() {
        return "MtbMtkOneKeyAuthenticationActivity";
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
     * Static so the static launcher can log; every line is prefixed with "MTB_".
     */
    private static void log(String msg) {
        Log.d(LOG_TAG, "MTB_ " + msg);
    }
}
