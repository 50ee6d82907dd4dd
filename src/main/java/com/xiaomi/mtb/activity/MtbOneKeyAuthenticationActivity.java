package com.xiaomi.mtb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemProperties;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;

/**
 * Qualcomm screen for the one-key test mode: the test-mode switch and the diag, antenna fix,
 * wenkong and dynamic SAR switches. The MTK twin is mtk_activity/MtbMtkOneKeyAuthenticationActivity;
 * here the MtbUtils one-key helpers read and write the state through the hook synchronously.
 */
public class MtbOneKeyAuthenticationActivity extends MtbBaseActivity {

    private static final String LOG_TAG = "MtbOneKeyAuthenticationActivity";

    LinearLayout mLayoutTestMode = null;

    private static final String COLOR_BG_TEST_VALUE = "#FF0000";
    private static final String COLOR_BG_DEFAULT_VALUE = "#00FFFF";

    private static final String PROP_BOOT_HWLEVEL = "ro.boot.hwlevel";
    private static final String PROP_BOOT_HWLEVEL_MP = "MP";

    /**
     * Needs mLayoutTestMode, which is set in onCreate. The default config shows the switch off
     * with the default background; any other config shows it on with the test background.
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

        if (MtbUtils.isDefaultConfigForOnekeyTool()) {
            sw.setChecked(false);
            mLayoutTestMode.setBackgroundColor(Color.parseColor(COLOR_BG_DEFAULT_VALUE));
        } else {
            sw.setChecked(true);
            mLayoutTestMode.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
        }
    }

    /**
     * The test-mode listener is attached before its state is shown; before init is done a change
     * does not write to the modem. The other switches are set up by MtbUtils; the wenkong and SAR
     * rows are shown only where the one-key helpers handle them (not on China cert builds).
     */
    public void onSetMainView() {
        log("onSetMainView");
        Switch sw = (Switch) findViewById(R.id.sw_one_key_mode);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isViewInitDone()) {
                    log("view not finish, sw_one_key_mode do nothing");
                    return;
                }
                // Writes the test mode first, then refreshes all views, so the views show the new
                // mode.
                MtbUtils.testModeSetForOnekeyTool(isChecked);
                MtbUtils.updateAllViewForOnekeyTool();
                if (isChecked) {
                    mLayoutTestMode.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
                } else {
                    mLayoutTestMode.setBackgroundColor(Color.parseColor(COLOR_BG_DEFAULT_VALUE));
                }
            }
        });
        initTestModeView(sw);

        MtbUtils.onInitModemDiagSwitchView();
        MtbUtils.onInitAntPosFixSwitchView();

        if (!MtbUtils.isChinaCertBuild()) {
            LinearLayout layout = findViewById(R.id.layout_wenkong);
            layout.setVisibility(View.VISIBLE);
            MtbUtils.onInitWenKongSwitchView();

            layout = findViewById(R.id.layout_sar_switch);
            layout.setVisibility(View.VISIBLE);
            MtbUtils.onInitSarSwitchView();
        }

        // Shown after the helpers, whose listeners report a change made before init is done.
        onUpdateOptStatusView(false, getString(R.string.mtb_tool_view_initing_notify));

        onSendMsgWaitForInitDone();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        onCommonInit(R.layout.modem_one_key_authentication);
        mLayoutTestMode = (LinearLayout) findViewById(R.id.layout_test_mode);
    }

    @Override
    public void onHookReady() {
        log("onHookReady");

        // If the hook is null, the main view is never built.
        mMtbHookAgent = OemHookAgent.getHook();
        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, getString(R.string.mtb_tool_hook_initing_fail_notify));
            return;
        }

        onSetMainView();
    }

    /**
     * Static entry point for opening this screen from another context. It does nothing when the
     * hook is missing, when hwlevel is MP, or on a stable build.
     */
    public static void startRenzhengActivity(Context context) {
        OemHookAgent hook = OemHookAgent.getHook();
        if (hook == null) {
            log("startRenzhengActivity, hook is null");
            return;
        }

        // A missing property reads as the text "null", which never equals MP.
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
        newIntent.setClass(context, MtbOneKeyAuthenticationActivity.class);
        // NEW_TASK is required when the caller's context is not an Activity.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newIntent);
    }

    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    static void log(String msg) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }
}
