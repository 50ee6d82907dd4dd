/*
 * Lets the user pick a SAR switch state from a spinner and writes it through the OEM hook, but
 * only when the MiServer permission class allows it. onCreate inflates the layout. onHookReady
 * fetches the hook and then calls onSetMainView, which either shows a limit notice or wires the
 * spinner and requests the current SAR state. Replies reach onHandleMessage: code 1 parses the
 * property and moves the spinner, code 2 reports the write. The static mSarSwPos starts at -1 and
 * is reset to -1 in onDestroy, so the first selection callback is recorded without writing.
 */
package com.xiaomi.mtb.mtk_activity;

import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;
import com.xiaomi.mtb.activity.MtbBaseActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MtbMtkSarTestActivity extends MtbBaseActivity {

    private static final String LOG_TAG = "MtbMtkSarTestActivity";
    /**
     * Set to 1 once the spinner is wired.
     */
    private static int mMainViewInit = 0;
    /**
     * -1 means no selection seen yet; holds the last spinner position otherwise.
     */
    private static int mSarSwPos = -1;
    private static int BC_SAR_DSI_STOP = 0;
    private static int BC_SAR_DSI_START = 1;

    private final int SUB_0 = 0;
    private final int SUB_1 = 1;

    /**
     * Handles only codes 1 and 2; this screen has no AT command path.
     */
    @Override
    public void onHandleMessage(Message msg) {
        log("onHandleMessage msg id: " + msg.what);
        Bundle b = new Bundle();
        b = msg.getData();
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
                        // A null or non-byte-array result leaves the spinner unchanged.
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
                        // Same layout as other property replies: a native-order int length, the
                        // name, then the value.
                        int propLen = buf.getInt();
                        log("propLen = " + propLen);
                        String prop = MtbUtils.getStringForBytes(buf, propLen);
                        log("prop = " + prop);

                        // Only the dynamic SAR property updates the spinner; buf now points at the
                        // value.
                        if (prop.equals("persist.vendor.radio.dynamic_sar")) {
                            MtbUtils.mtkSarSwitchStateUpdate(buf, (Spinner) findViewById(R.id.spn_sar_test));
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
                if (MtbUtils.mtkPropSetStateCheck(ar)) {
                    onUpdateOptStatusView(false, getString(R.string.mtb_tool_finish_with_reboot_notify));
                } else {
                    onUpdateOptStatusView(true, getString(R.string.mtb_tool_opt_fail));
                }
                break;
            default:
                log("invalid msg id: " + msg.what);
        }

        return;
    }

	public void onSetMainView() {
        log("onSetMainView");
        long classLevel = -1;
        classLevel = MtbApp.getMiServerPermissionClass();
        onUpdateOptStatusView(false, getString(R.string.mtb_tool_opt_standby));

        // A class of -1 or lower blocks all SAR actions; only the notice is shown and the spinner
        // row is not made visible.
        if (classLevel <= -1) {
            /* drop opt, just show in screen */
            log("blew opt, will need to enough right to exe");
            onUpdateOptStatusView(true, getString(R.string.mtb_tool_modem_limit_notify));
        } else {
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_view_sar_test_switch);
            layout.setVisibility(View.VISIBLE);
            Spinner spn = (Spinner) findViewById(R.id.spn_sar_test);
            spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    log("spn_sar_switch, position = " + position);
                    // Spinner fires onItemSelected for its initial selection. For example, a first
                    // callback at position 0 stores 0 without writing, and a later pick of 2
                    // stores 2 and sends mtkSarSwitchStateSet(2, ...).
                    if (mSarSwPos < 0) {
                        log("sar switch is initing");
                        mSarSwPos = position;
                        return;
                    }
                    mSarSwPos = position;
                    MtbUtils.mtkSarSwitchStateSet(mSarSwPos, mMtbHookAgent, mHandler);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    log("spn_sar_switch, onNothingSelected.");
                }
            });
            // Initial read that moves the spinner to the device's current SAR state.
            MtbUtils.mtkSarStateGet(mMtbHookAgent, mHandler);
            mMainViewInit = 1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        onCommonInit(R.layout.modem_mtk_sar_test);
    }

    @Override
    public void onHookReady() {
        log("onHookReady");

        mMtbHookAgent = OemHookAgent.getHook();
        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, getString(R.string.mtb_tool_hook_initing_fail_notify));
            return;
        }

        onSetMainView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads SAR state on each resume, including the first.
        MtbUtils.mtkSarStateGet(mMtbHookAgent, mHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
        // Static field, so it is reset here for the next instance to treat its first selection as
        // init again.
        mSarSwPos = -1;
        mContext = null;
    }

	@Override
    public String getClassName() {
        return "MtbMtkSarTestActivity";
    }

    private void log(String msg) {
        Log.d(LOG_TAG, "MTB_ " + msg);
    }
}
