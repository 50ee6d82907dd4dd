/*
 * An activity that shows a spinner for choosing a SAR switch position. It works only when
 * MtbApp.getMiServerPermissionClass() returns a value above -1. Once the hook is ready,
 * onSetMainView attaches the spinner listener and asks for the current SAR state. The reply
 * reaches onHandleMessage, which decodes it and sets the spinner through mtkSarSwitchStateUpdate.
 * The static mSarSwPos makes the spinner's first selection callback only record the position, and
 * later callbacks send the chosen position as a set request. The state is read again on every
 * resume, and mSarSwPos is reset on destroy.
 */
package com.xiaomi.mtb.activity;

import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MtbMtkSarTestActivity extends MtbBaseActivity {
    private static final String LOG_TAG = "MtbMtkSarTestActivity";
    /**
     * -1 means the spinner has not reported a selection yet. Because the field is static, it
     * outlives an instance until onDestroy resets it.
     */
    static int mSarSwPos = -1;
    private static int mMainViewInit = 0;
    private static int BC_SAR_DSI_STOP = 0;
    private static int BC_SAR_DSI_START = 1;
    private final int SUB_0 = 0;
    private final int SUB_1 = 1;

    public void onHandleMessage(Message msg) {
        log("onHandleMessage msg id: " + msg.what);
        Bundle ret = new Bundle();
        Bundle data = msg.getData();
        // Only cases 2 and 1 are handled. Every other id, AT command replies included, goes to the
        // default log.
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
                if (null == ar) {
                    log("EVENT_MTK_OEMHOOK_PROP_GET failed, ar is null");
                    break;
                } else {
                    try {
                        if (ar.exception == null) {
                            if (ar.result != null && ar.result instanceof byte[]) {
                                // The layout is the same: a native-order 4-byte name length, then
                                // the name, with the buffer handed on past the length for the
                                // spinner update.
                                ByteBuffer buf = ByteBuffer.wrap((byte[]) ar.result);
                                buf.order(ByteOrder.nativeOrder());
                                int propLen = buf.getInt();
                                log("propLen = " + propLen);
                                String prop = ModemUtils.getStringForBytes(buf, propLen);
                                log("prop = " + prop);

                                // Only the dynamic_sar property is mapped to the spinner. If the
                                // update changes the selection, onItemSelected fires and applies
                                // the position rules below.
                                if (prop.equals("persist.vendor.radio.dynamic_sar")) {
                                    Spinner spin = findViewById(R.id.spn_sar_switch);
                                    MtbUtils.mtkSarSwitchStateUpdate(buf, spin);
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
            default:
                log("invalid msg id: " + msg.what);
                break;
        }
    }

    public void onSetMainView() {
        log("onSetMainView");

        long test_mode = MtbApp.getMiServerPermissionClass();

        onUpdateOptStatusView(false, getString(2131296815));
        // With no permission, the spinner panel stays hidden, no listener is attached and no SAR
        // read is sent.
        if (test_mode <= -1) {
            log("blew opt, will need to enough right to exe");
            onUpdateOptStatusView(true, getString(2131296734));
            return;
        }

        LinearLayout ll = findViewById(R.id.ll_main_sarswitch);
        ll.setVisibility(View.VISIBLE);
        Spinner sarSwitchSpinner = findViewById(R.id.spn_sar_switch);
        sarSwitchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                log("spn_sar_switch, position = " + position);
                // The first callback, such as the one a Spinner gives for its initial selection,
                // only stores the position. For example, mSarSwPos -1 with position 0 stores 0 and
                // sends nothing, and a later pick of 1 stores 1 and calls mtkSarSwitchStateSet
                // with 1.
                if (mSarSwPos < 0) {
                    log("sar switch is initing");
                    mSarSwPos = position;
                    return;
                }

                mSarSwPos = position;
                MtbUtils.mtkSarSwitchStateSet(mSarSwPos, mMtbHookAgent, mHandler);
            }

            public void onNothingSelected(AdapterView parent) {
                log("spn_sar_switch, onNothingSelected.");
            }
        });

        // Initial read. Its reply fills in the spinner through onHandleMessage case 1.
        MtbUtils.mtkSarStateGet(mMtbHookAgent, mHandler);
        mMainViewInit = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        onCommonInit(2131230739);
    }

    @Override
    public void onHookReady() {
        log("onHookReady");

        mMtbHookAgent = OemHookAgent.getHook();
        if (null == mMtbHookAgent) {
            onUpdateOptStatusView(true, getString(2131296604));
            return;
        }

        onSetMainView();
    }

    protected void onResume() {
        super.onResume();
        // Reads the SAR state again on each resume, so the spinner reflects the current property
        // value.
        MtbUtils.mtkSarStateGet(mMtbHookAgent, mHandler);
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
        // Resetting to -1 makes the next instance treat its first spinner callback as
        // initialisation again.
        mSarSwPos = -1;
    }

    public String getClassName() {
        return LOG_TAG;
    }

    final void log(String msg) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }
}
