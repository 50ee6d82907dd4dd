/*
 * Shows and sets the modem's display MIPI value through the OEM hook. onHookReady gets the hook;
 * onSetMainView then builds the feature spinner, the set and show parts and the property switch.
 * It reads the current value once and finally calls onSendMsgWaitForInitDone. Both hook calls are
 * synchronous and parse a ByteBuffer reply whose first int is a status.
 */
package com.xiaomi.mtb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;

import java.nio.ByteBuffer;

/**
 * Display MIPI test: the feature spinner (MtbUtils.MtbDisplayMipiSpinnerView, requests 0x73/0x74),
 * the set part (request 0x2D), the show part (request 0x2E) and the update switch on
 * persist.vendor.radio.display_mipi.
 */
public class MtbDisplayMipiTestActivity extends MtbBaseActivity {
    private static final String LOG_TAG = "MtbDisplayMipiTestActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        onCommonInit(R.layout.mtb_display_mipi_test);
    }

    @Override
    public void onHookReady() {
        log("onHookReady");
        // Without a hook the parts stay hidden.
        mMtbHookAgent = OemHookAgent.getHook();
        if (null == mMtbHookAgent) {
            onUpdateOptStatusView(true, getString(R.string.mtb_tool_hook_initing_fail_notify));
            return;
        }

        onSetMainView();
    }

    public void onSetMainView() {
        log("onSetMainView");
        // Instance helper on mMtbUtils, unlike the static MtbUtils call used for the switch below.
        mMtbUtils.onMtbDisplayMipiSpinnerViewNew();

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_view_displa_mipi_set);
        layout.setVisibility(View.VISIBLE);
        Button btnSet = (Button) findViewById(R.id.btn_displa_mipi_set);
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("btn_displa_mipi_set click");
                onDisplayMipiSet();
                // Reads the value back after every set, even a failed one, so the shown value is
                // always the modem's latest reply.
                onDisplayMipiShow();
            }
        });

        layout = (LinearLayout) findViewById(R.id.layout_view_display_mipi_show);
        layout.setVisibility(View.VISIBLE);
        // First read happens while building the page, so the value is visible before any set.
        onDisplayMipiShow();

        layout = (LinearLayout) findViewById(R.id.layout_view_display_mipi_update_switch);
        layout.setVisibility(View.VISIBLE);
        MtbUtils.onInitPropSwitchView(R.id.display_mipi_update_switch, ModemUtils.PROP_DISPLAY_MIPI_CONTROL,
                ModemUtils.PROP_DISPLAY_MIPI_CONTROL_ON, ModemUtils.PROP_DISPLAY_MIPI_CONTROL_OFF,
                ModemUtils.PROP_DISPLAY_MIPI_CONTROL_INVALID, 0, false);

        // Shown after the helpers, whose listeners report a change made before init is done.
        onUpdateOptStatusView(false, getString(R.string.mtb_tool_view_initing_notify));

        onSendMsgWaitForInitDone();
    }

    /**
     * Request 0x2D; the reply starts with an int status, 0 for success.
     */
    private void onDisplayMipiSet() {
        TextView txtSet = (TextView) findViewById(R.id.text_modem_displa_mipi_set);
        ByteBuffer buffer = mMtbHookAgent.onHookCommonMsgSync(OemHookAgent.EVENT_OEMHOOK_DISPLAY_MIPI_SET);
        // The null test comes first, so getInt is reached only on a real buffer; any non-zero
        // status counts as failure.
        if (null == buffer || 0 != buffer.getInt()) {
            log("onDisplayMipiSet, fail");
            txtSet.setText(getString(R.string.display_mipi_set_fail));
            onUpdateOptStatusView(true, getString(R.string.display_mipi_set_fail));
            return;
        }

        txtSet.setText(getString(R.string.display_mipi_set_done));
        onUpdateOptStatusView(false, getString(R.string.display_mipi_set_done));
    }

    /**
     * Request 0x2E; the reply is an int status, 0 for success, then the int display MIPI value.
     */
    private void onDisplayMipiShow() {
        TextView txtShow = (TextView) findViewById(R.id.text_modem_display_mipi);
        TextView txtNotify = (TextView) findViewById(R.id.text_modem_display_mipi_notify);
        ByteBuffer buffer = mMtbHookAgent.onHookCommonMsgSync(OemHookAgent.EVENT_OEMHOOK_DISPLAY_MIPI_GET);
        // A null reply maps to -1, so it takes the same failure branch as a bad status and shows
        // "-" with code -1.
        int ret = (null == buffer) ? -1 : buffer.getInt();
        if (0 != ret) {
            log("onDisplayMipiShow, ret = " + ret);
            txtShow.setText(getString(R.string.display_mipi_value, "-"));
            txtNotify.setText(getString(R.string.display_mipi_get_fail, ret));
            return;
        }

        // getInt advances the buffer position, so this second read returns the value that follows
        // the status.
        int value = buffer.getInt();
        log("onDisplayMipiShow, value = " + value);
        txtShow.setText(getString(R.string.display_mipi_value, "" + value));
        txtNotify.setText(getString(R.string.display_mipi_get_done));
    }

    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    static void log(String msg) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }
}
