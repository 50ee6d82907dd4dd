/*
 * Builds a screen for checking and tuning the modem's Hydra feature through the OEM hook agent.
 * After onHookReady gets the hook, onInitMainView wires up the check and debug panel, the
 * sub-feature status line, the print and keep switches from MtbUtils, and the advanced, SSR,
 * reboot and refresh buttons. The advanced button shows or hides a panel of EFS parameter editors
 * built by MtbParamSettingViewUtils. The static mViewAdvancedFlag tracks that panel, and onDestroy
 * resets it. The check and debug buttons make synchronous hook requests, read the returned
 * ByteBuffer field by field in a fixed order, and report through onUpdateOptStatusView or the
 * debug text view.
 */
package com.xiaomi.mtb.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbParamSettingViewUtils;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MtbHydraConfigActivity extends MtbBaseActivity {
    /**
     * Passed to ModemUtils.logd by log, and returned from getClassName.
     */
    private static final String LOG_TAG = "MtbHydraConfigActivity";

    /**
     * Background of the debug-info scroll view. Color.parseColor throws IllegalArgumentException
     * for a format it does not accept, so this must stay a valid colour string.
     */
    private static final String COLOR_BG_VIEW_INFO = "#0D0D0D";
    /**
     * Background of the row that holds the debug-info buttons in initCheckAndDebugShowView.
     */
    private static final String COLOR_BG_VIEW_OPT = "#4EEE94";

    /**
     * Each path is passed to MtbParamSettingViewUtils.onNewItemView with its own numeric id. The
     * order of those calls in initAdvancedContextView, not the order of these constants, sets the
     * order in which items are created.
     */
    private static final String EFS_PATH_HYDRA_DATA_SOURCE_MASK                 = "/hydra/hydra_data_source_mask";
    private static final String EFS_PATH_HYDRA_LISTENER_MASK_DIAG_EVENT         = "/hydra/hydra_listener_mask_diag_event";
    private static final String EFS_PATH_HYDRA_LISTENER_MASK_DIAG_LOG           = "/hydra/hydra_listener_mask_diag_log";
    private static final String EFS_PATH_LTE_WEAK_SIGNAL_JUDGE_INFO             = "/hydra/lte_weak_signal_judge_info";
    private static final String EFS_PATH_NR5G_WEAK_SIGNAL_JUDGE_INFO            = "/hydra/nr5g_weak_signal_judge_info";
    private static final String EFS_PATH_BIG_DATA_ALGORITHM_PARAMETERS          = "/hydra/big_data_algorithm_parameters";
    private static final String EFS_PATH_USER_ISSUE_ALGORITHM_PARAMETERS         = "/hydra/user_issue_algorithm_parameters";
    private static final String EFS_PATH_SELF_STUDY_ALGORITHM_PARAMETERS         = "/hydra/self_study_algorithm_parameters";
    private static final String EFS_PATH_SPECIAL_DATA_PUSH_SWITCH_MASK          = "/hydra/special_data_push_switch_mask";
    private static final String EFS_PATH_HYDRA_TEST_MASK                        = "/hydra/hydra_test_mask";
    private static final String EFS_PATH_HYDRA_PRINT_MASK                       = "/hydra/hydra_print_mask";
    private static final String EFS_PATH_HYDRA_STATS_PRINT_MASK                 = "/hydra/hydra_stats_print_mask";
    private static final String EFS_PATH_HYDRA_DIAG_LISTENER_CALLBACK_COUNT     = "/hydra/hydra_diag_listener_callback_count";

    /**
     * These three paths are the last items added to the advanced panel, in this order.
     */
    private static final String EFS_PATH_HYDRA_MEM_DEBUG_FLAG                   = "/hydra/hydra_mem_debug_flag";
    private static final String EFS_PATH_HYDRA_MEM_DEBUG_INFO                   = "/hydra/cache/hydra_mem_debug_info";
    private static final String EFS_PATH_MODEM_STATS_Q_DEBUG_INFO               = "/hydra/cache/modem_stats_q_debug_info";

    /**
     * Being static, the value outlives a single instance of this activity within the process.
     * onDestroy clears it, so a new screen starts with the panel hidden and in step with the
     * button label.
     */
    static boolean mViewAdvancedFlag = false;
    /**
     * Assigned only in initCheckAndDebugShowView. onDebugShowUI checks it for null before writing
     * to it.
     */
    private TextView mTxtDebugInfoShow = null;
    private boolean mOptSwitchState = false;

    private static final String PROP_MODEM_HYDRA_CHECK = "persist.radio.modem_hydra_check";
    private static final String PROP_MODEM_HYDRA_FLAG_PASS = "1";
    private static final String PROP_MODEM_HYDRA_FLAG_FAIL = "0";

    /**
     * Message ids matched in onHandleMessage; any other what value falls to the default branch and
     * is logged as invalid.
     */
    private static final int EVENT_MODEM_HYDRA_CHECK = 2;
    private static final int EVENT_MODEM_HYDRA_DEBUG_SHOW = 3;

    /**
     * onHydraCheck counts only a result equal to MODEM_HYDRA_CHECK_PASS as a pass. Every other
     * value, not just 0, takes the failure path.
     */
    private static final int MODEM_HYDRA_CHECK_PASS = 1;
    private static final int MODEM_HYDRA_CHECK_FAIL = 0;

    /**
     * Device names compared with ModemUtils.getDeviceName() in doHydraNeedToBeChecked.
     * Device names listed for the hydra check panel.
     */
    private static final ArrayList mHydraCheckForCplDeviceList = new ArrayList() {
        {
            add("renoir");
            add("ingres");
        }
    };

    /**
     * Chip ids compared with MtbApp.mHalChipId in doHydraNeedToBeChecked.
     * Entries are boxed Integers, so contains only matches a value that boxes to Integer.
     */
    private static final ArrayList mHydraCheckForCplChipNameList = new ArrayList() {
        {
            add(1);
            add(3);
            add(4);
            add(101);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        onCommonInit(R.layout.activity_hydra_config);
    }

    @Override
    public void onHookReady() {
        log("onHookReady");
        // With no hook the error is reported and onInitMainView never runs, so none of the buttons
        // get click listeners.
        mMtbHookAgent = OemHookAgent.getHook();
        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, getString(2131296604));
            return;
        }
        onInitMainView();
    }

    @Override
    public void onHandleMessage(Message msg) {
        log("onHandleMessage msg id: " + msg.what);

        Bundle bundle = new Bundle();
        bundle = msg.getData();

        // Both known events are only logged; no view changes on either of them.
        switch (msg.what) {
            case EVENT_MODEM_HYDRA_DEBUG_SHOW: {
                log("EVENT_MODEM_HYDRA_DEBUG_SHOW");
                break;
            }
            case EVENT_MODEM_HYDRA_CHECK: {
                log("EVENT_MODEM_HYDRA_CHECK");
                break;
            }

            default:
                log("invalid msg id: " + msg.what);
                break;
        }
    }

    /**
     * Returns true when the device name is in the device list, otherwise when MtbApp.mHalChipId is
     * in the chip list. The name is tested first, so "renoir" matches with any chip id, while an
     * unlisted name with chip id 101 still matches through the second list.
     */
    private boolean doHydraNeedToBeChecked() {
        boolean ret = false;
        String deviceName = ModemUtils.getDeviceName();

        log("doHydraNeedToBeChecked, deviceName = " + deviceName
            + ", mHalChipId = " + MtbApp.mHalChipId
            + ", mBpChipId = " + MtbApp.mBpChipId);

        if (mHydraCheckForCplDeviceList.contains(deviceName)) {
            log("doHydraNeedToBeChecked, deviceName find");
            ret = true;
        } else if (mHydraCheckForCplChipNameList.contains(MtbApp.mHalChipId)) {
            log("doHydraNeedToBeChecked, halChipId find");
            ret = true;
        } else {
            log("doHydraNeedToBeChecked, not matched");
            ret = false;
        }

        return ret;
    }

    private void onInitMainView() {
        log("onInitMainView");
        // Returns early so that a repeated onHookReady does not attach listeners and views a
        // second time.
        if (true == isViewInitDone()) {
            log("Main View init done, do nothing");
            return;
        }

        // The init status is shown first. onSendMsgWaitForInitDone is issued last, after every
        // view below is set up.
        onUpdateOptStatusView(false, getString(R.string.toast_init));
        initCheckAndDebugShowView();
        initSubFeatureStateView();
        // Initial setup uses onMtbHydraSpinnerViewNew and passes false to the switch initialisers.
        // onRefreshView uses the update variant and passes true to the same four switches.
        mMtbUtils.onMtbHydraSpinnerViewNew();
        MtbUtils.onInitBpHydraPrintSwitchView(false);
        MtbUtils.onInitApHydraPrintSwitchView(false);
        MtbUtils.onInitHydraKeepSwitchView(false);
        MtbUtils.onInitBpMsrPrintSwitchView(false);
        initAdvancedOptView();
        initSsrOptView();
        initRebootOptView();
        initRefreshOptView();
        onSendMsgWaitForInitDone();
    }

    /**
     * Reloads state into views that onInitMainView already created. It does not rebuild the
     * buttons, the check panel or the advanced panel.
     */
    final void onRefreshView() {
        log("onRefreshView");
        initSubFeatureStateView();
        mMtbUtils.onMtbHydraSpinnerViewUpdate();
        MtbUtils.onInitBpHydraPrintSwitchView(true);
        MtbUtils.onInitApHydraPrintSwitchView(true);
        MtbUtils.onInitHydraKeepSwitchView(true);
        MtbUtils.onInitBpMsrPrintSwitchView(true);
    }

    /**
     * Runs a common init, then adds one item per EFS path. The first step that fails sets an error
     * status and returns false, so later items are never created and onDrawDefaultView is not
     * reached. Returns true only when every step succeeded.
     */
    private boolean initAdvancedContextView() {
        log("initAdvancedContextView, mViewAdvancedFlag = " + mViewAdvancedFlag);
        boolean ret = MtbParamSettingViewUtils.onInit(this, mLayoutMain, mLayoutOptStatus, mTxtOptStatus, mMtbHookAgent, false, true);
        if (!ret) {
            log("MtbParamSettingViewUtils.onInit fail");
            onUpdateOptStatusView(true, "Common view init failed");
            return false;
        }

        // The first three items use the two-argument form; every item after them passes an extra
        // false argument.
        if (MtbParamSettingViewUtils.onNewItemView(20059,
                                                   EFS_PATH_HYDRA_DATA_SOURCE_MASK) == null) {
            log("EFS_PATH_HYDRA_DATA_SOURCE_MASK fail");
            onUpdateOptStatusView(true, "EFS_PATH_HYDRA_DATA_SOURCE_MASK view info init failed");
            return false;
        }

        if (MtbParamSettingViewUtils.onNewItemView(20038,
                                                   EFS_PATH_HYDRA_LISTENER_MASK_DIAG_EVENT) == null) {
            log("EFS_PATH_HYDRA_LISTENER_MASK_DIAG_EVENT fail");
            onUpdateOptStatusView(true, "EFS_PATH_HYDRA_LISTENER_MASK_DIAG_EVENT view info init failed");
            return false;
        }

        if (MtbParamSettingViewUtils.onNewItemView(20039,
                                                   EFS_PATH_HYDRA_LISTENER_MASK_DIAG_LOG) == null) {
            log("EFS_PATH_HYDRA_LISTENER_MASK_DIAG_LOG fail");
            onUpdateOptStatusView(true, "EFS_PATH_HYDRA_LISTENER_MASK_DIAG_LOG view info init failed");
            return false;
        }

        if (MtbParamSettingViewUtils.onNewItemView(20052,
                                                   EFS_PATH_LTE_WEAK_SIGNAL_JUDGE_INFO, false) == null) {
            log("EFS_PATH_LTE_WEAK_SIGNAL_JUDGE_INFO fail");
            onUpdateOptStatusView(true, "EFS_PATH_LTE_WEAK_SIGNAL_JUDGE_INFO view info init failed");
            return false;
        }

        if (MtbParamSettingViewUtils.onNewItemView(20053,
                                                   EFS_PATH_NR5G_WEAK_SIGNAL_JUDGE_INFO, false) == null) {
            log("EFS_PATH_NR5G_WEAK_SIGNAL_JUDGE_INFO fail");
            onUpdateOptStatusView(true, "EFS_PATH_NR5G_WEAK_SIGNAL_JUDGE_INFO view info init failed");
            return false;
        }

        if (MtbParamSettingViewUtils.onNewItemView(20055,
                                                   EFS_PATH_BIG_DATA_ALGORITHM_PARAMETERS, false) == null) {
            log("EFS_PATH_BIG_DATA_ALGORITHM_PARAMETERS fail");
            onUpdateOptStatusView(true, "EFS_PATH_BIG_DATA_ALGORITHM_PARAMETERS view info init failed");
            return false;
        }

        if (MtbParamSettingViewUtils.onNewItemView(20056,
                                                   EFS_PATH_USER_ISSUE_ALGORITHM_PARAMETERS, false) == null) {
            log("EFS_PATH_USER_ISSUE_ALGORITHM_PARAMETERS fail");
            onUpdateOptStatusView(true, "EFS_PATH_USER_ISSUE_ALGORITHM_PARAMETERS view info init failed");
            return false;
        }

        if (MtbParamSettingViewUtils.onNewItemView(20057,
                                                   EFS_PATH_SELF_STUDY_ALGORITHM_PARAMETERS, false) == null) {
            log("EFS_PATH_SELF_STUDY_ALGORITHM_PARAMETERS fail");
            onUpdateOptStatusView(true, "EFS_PATH_SELF_STUDY_ALGORITHM_PARAMETERS view info init failed");
            return false;
        }

        if (MtbParamSettingViewUtils.onNewItemView(20063,
                                                   EFS_PATH_SPECIAL_DATA_PUSH_SWITCH_MASK, false) == null) {
            log("EFS_PATH_SPECIAL_DATA_PUSH_SWITCH_MASK fail");
            onUpdateOptStatusView(true, "EFS_PATH_SPECIAL_DATA_PUSH_SWITCH_MASK view info init failed");
            return false;
        }

        if (MtbParamSettingViewUtils.onNewItemView(20060,
                                                   EFS_PATH_HYDRA_TEST_MASK, false) == null) {
            log("EFS_PATH_HYDRA_TEST_MASK fail");
            onUpdateOptStatusView(true, "EFS_PATH_HYDRA_TEST_MASK view info init failed");
            return false;
        }

        if (MtbParamSettingViewUtils.onNewItemView(20036,
                                                   EFS_PATH_HYDRA_PRINT_MASK, false) == null) {
            log("EFS_PATH_HYDRA_PRINT_MASK fail");
            onUpdateOptStatusView(true, "EFS_PATH_HYDRA_PRINT_MASK view info init failed");
            return false;
        }

        if (MtbParamSettingViewUtils.onNewItemView(20037,
                                                   EFS_PATH_HYDRA_STATS_PRINT_MASK, false) == null) {
            log("EFS_PATH_HYDRA_STATS_PRINT_MASK fail");
            onUpdateOptStatusView(true, "EFS_PATH_HYDRA_STATS_PRINT_MASK view info init failed");
            return false;
        }

        if (MtbParamSettingViewUtils.onNewItemView(20051,
                                                   EFS_PATH_HYDRA_DIAG_LISTENER_CALLBACK_COUNT, false) == null) {
            log("EFS_PATH_HYDRA_DIAG_LISTENER_CALLBACK_COUNT fail");
            onUpdateOptStatusView(true, "EFS_PATH_HYDRA_DIAG_LISTENER_CALLBACK_COUNT view info init failed");
            return false;
        }

        if (MtbParamSettingViewUtils.onNewItemView(20058,
                                                   EFS_PATH_HYDRA_MEM_DEBUG_FLAG, false) == null) {
            log("EFS_PATH_HYDRA_MEM_DEBUG_FLAG fail");
            onUpdateOptStatusView(true, "EFS_PATH_HYDRA_MEM_DEBUG_FLAG view info init failed");
            return false;
        }

        if (MtbParamSettingViewUtils.onNewItemView(20061,
                                                   EFS_PATH_HYDRA_MEM_DEBUG_INFO, false) == null) {
            log("EFS_PATH_HYDRA_MEM_DEBUG_INFO fail");
            onUpdateOptStatusView(true, "EFS_PATH_HYDRA_MEM_DEBUG_INFO view info init failed");
            return false;
        }

        if (MtbParamSettingViewUtils.onNewItemView(20062,
                                                   EFS_PATH_MODEM_STATS_Q_DEBUG_INFO, false) == null) {
            log("EFS_PATH_MODEM_STATS_Q_DEBUG_INFO fail");
            onUpdateOptStatusView(true, "EFS_PATH_MODEM_STATS_Q_DEBUG_INFO view info init failed");
            return false;
        }

        // Reached only after every item above was created.
        MtbParamSettingViewUtils.onDrawDefaultView();
        return true;
    }

    final void showAdvancedView() {
        log("showAdvancedView");
        Button bt = (Button)findViewById(R.id.btn_advanced);
        // The label changes to "hide" before the panel is built.
        bt.setText(getString(R.string.label_btn_hide));
        initAdvancedContextView();
    }

    final void hideAdvancedView() {
        log("hideAdvancedView");
        Button bt = (Button)findViewById(R.id.btn_advanced);
        bt.setText(getString(R.string.label_btn_more));
        // Removes the item views that showAdvancedView added to the panel.
        MtbParamSettingViewUtils.onClearAll();
    }

    private void initAdvancedOptView() {
        log("initAdvancedOptView");
        Button bt = (Button)findViewById(R.id.btn_advanced);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MtbHydraConfigActivity.log("btn_advanced click");
                MtbHydraConfigActivity.log("mViewAdvancedFlag = " + MtbHydraConfigActivity.mViewAdvancedFlag);
                // A true flag means the panel is showing. The flag flips after the view work, so
                // clicks alternate show and hide, starting from hidden.
                if (true == MtbHydraConfigActivity.mViewAdvancedFlag) {
                    hideAdvancedView();
                    MtbHydraConfigActivity.mViewAdvancedFlag = false;
                } else {
                    showAdvancedView();
                    MtbHydraConfigActivity.mViewAdvancedFlag = true;
                }
            }
        });
    }

    private void initSsrOptView() {
        log("initSsrOptView");

        Button bt = (Button)findViewById(R.id.btn_ssr);

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MtbHydraConfigActivity.log("btn_ssr click");
                // Acts on the click with the shared hook agent; unlike the reboot button, no
                // confirmation dialog comes first.
                MtbUtils.modemSSR(( MtbBaseActivity.mMtbHookAgent), -2147483635);
            }
        });
    }

    private void initRebootOptView() {
        log("initRebootOptView");
        Button bt = (Button)findViewById(R.id.btn_reboot);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MtbHydraConfigActivity.log("btn_reboot click");
                MtbHydraConfigActivity owner = MtbHydraConfigActivity.this;
                // Reboot goes through a confirmation dialog instead of acting on the click.
                owner.showCheckDialogForReboot(owner.getString(2131296724));
            }
        });
    }

    private void initRefreshOptView() {
        log("initRefreshOptView");
        Button bt = (Button)findViewById(R.id.btn_refresh);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MtbHydraConfigActivity.log("btn_refresh click");
                onRefreshView();
            }
        });
    }

    @Override
    public void initSubFeatureStateView() {
        // Ends up holding either the no-hook message or the two-part feature summary.
        String str = "";

        log("initSubFeatureStateView");

        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            str += getString(2131296607);
        } else {
            // Features 2 and 3 set the BigData and UserFeedback labels. With 2 on and 3 off the
            // text reads "Hydra sub-feature: BigData is on; UserFeedback is off".
            boolean isBigDataOn = mMtbHookAgent.isModemFeatureSupported(2);
            boolean isUserIssueOn = mMtbHookAgent.isModemFeatureSupported(3);
            str += "Hydra sub-feature: ";
            str += "BigData " + (isBigDataOn ? "is on" : "is off" ) + "; ";
            str += "UserFeedback " + (isUserIssueOn ? "is on" : "is off");
        }

        log("initSubFeatureStateView, str = " + str);

        TextView txt = (TextView)findViewById(R.id.txt_sub_feature_state_value);
        txt.setText(str);
    }

    private void initCheckAndDebugShowView() {
        log("initCheckAndDebugShowView");

        // Made visible only for a matching device or chip; otherwise the panel keeps its
        // visibility from the layout. Its buttons get listeners below in either case.
        if (doHydraNeedToBeChecked()) {
            LinearLayout mLinearLayoutHydraCheckShowView = (LinearLayout)findViewById(R.id.ll_hydra_check_and_debug_info_show);
            mLinearLayoutHydraCheckShowView.setVisibility(View.VISIBLE);
        }

        ScrollView mScrollViewShow = (ScrollView)findViewById(R.id.sv_hydra_debug_info_show);
        mScrollViewShow.setBackgroundColor(Color.parseColor(COLOR_BG_VIEW_INFO));

        LinearLayout mLinearLayoutShowSwitch = (LinearLayout)findViewById(R.id.ll_hydra_debug_info_show_switch);
        mLinearLayoutShowSwitch.setBackgroundColor(Color.parseColor(COLOR_BG_VIEW_OPT));


        // Kept in a field for onDebugShowUI, which reports an error if this has not run yet.
        mTxtDebugInfoShow = (TextView)findViewById(R.id.txt_hydra_debug_info_show);

        Button mBtnCheck = (Button)findViewById(R.id.btn_hydra_check);
        mBtnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MtbHydraConfigActivity.log("btn_hydra_check onClick");
                onHydraCheck();
            }
        });

        Button mBtnDebugInfoShow = (Button)findViewById(R.id.btn_hydra_debug_info_show);
        mBtnDebugInfoShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MtbHydraConfigActivity.log("btn_hydra_debug_info_show onClick");
                onDebugShow();
            }
        });
    }

    /**
     * Explains a failed check with two synchronous queries. The first reply is read as an int
     * result, a byte version and a byte switch; a result of 0 with switch 0 reports Hydra as
     * disabled and stops. In every other case, a null first reply included, it goes on to the diag
     * not-supported list.
     */
    private void onHydraCheckFail() {
        ByteBuffer byteBuf = null;

        log("onHydraCheckFail");

        byteBuf = mMtbHookAgent.onHookHydraDebugInfoForUserGetSync();
        if (byteBuf != null) {
            // Each ByteBuffer get advances the position, so the fields must be read in exactly
            // this order.
            int ret = byteBuf.getInt();
            log("result = " + ret);

            if (ret == 0) {
                // The single bytes are sign-extended into int, so only a switch byte of exactly 0
                // counts as disabled.
                int version = byteBuf.get();
                int state = byteBuf.get();
                log("version = " + version + ", hydraSwitch = " + state);

                if (state == 0) {
                    onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hint_hydra_debug_info_get_hydra_disabled));
                    return;
                }
            }
        } else {
            log("onHookHydraDebugInfoForUserGetSync byteBuf is null");
        }

        // The second reply holds an int status, two ints logged as t and l, a short count, then
        // that many short values.
        byteBuf = mMtbHookAgent.onHookHydraDiagNotSupportInfoGetSync();
        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, mContext.getResources().getString(2131296726));
            return;
        }

        int ret = byteBuf.getInt();
        log("ret = " + ret);
        if (ret != 0) {
            onUpdateOptStatusView(true, mContext.getResources().getString(2131296725));
            return;
        }

        int t = byteBuf.getInt();
        log("t = " + t);

        int l = byteBuf.getInt();
        log("l = " + l);

        short logNum = byteBuf.getShort();
        log("logNum = " + logNum);

        // A negative count is reported as an error. A count of 0 still builds the hint with
        // "[num:0]" and lists no items.
        if (logNum < 0) {
            onUpdateOptStatusView(true, mContext.getResources().getString(2131296725));
            return;
        }

        String hint = mContext.getResources().getString(R.string.hint_hydra_diag_not_support_log_exist) + ", "
                    + mContext.getResources().getString(R.string.hint_hydra_diag_not_support_log_list) + "[num:" + logNum + "]" + ":"
                    + "\n";

        // Each value is read by ModemUtils.getStringForShort from the current position. With
        // logNum 2 the hint ends in ":\n", then two "0x"-prefixed items, each followed by a space.
        for(int i = 0; i < logNum; i++) {
            String itemStr = "0x" + ModemUtils.getStringForShort(byteBuf, false, true) + " ";
            hint = hint + itemStr;
        }

        onUpdateOptStatusView(true, hint);
    }

    /**
     * Called from the check button's click listener, so the synchronous hook call and the sleep at
     * the end run on the thread that delivers clicks. A null reply reports the generic failure
     * hint.
     */
    final void onHydraCheck() {
        log("onHydraCheck");
        ByteBuffer byteBuf = mMtbHookAgent.onHookModemHydraCheckSync();
        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hint_fail_say_sorry));
            return;
        }

        // The first int of the reply is the check result; nothing else is read from this buffer.
        int check_result = byteBuf.getInt();
        log("onHydraCheck, check_result = " + check_result);

        if (MODEM_HYDRA_CHECK_PASS != check_result) {
            onHydraCheckFail();
        } else {
            onUpdateOptStatusView(false, mContext.getResources().getString(R.string.hint_hydra_check_pass));
        }

        // Runs after both the pass branch and the fail branch.
        ModemUtils.sleep(100);
    }

    /**
     * Shows the text in the debug view, or an error status if that view was never looked up.
     */
    private void onDebugShowUI(String str) {
        if (mTxtDebugInfoShow == null) {
            log("mTxtDebugInfoShow is null");
            onUpdateOptStatusView(true, mContext.getResources().getString(2131296725));
            return;
        }

        mTxtDebugInfoShow.setText(str);
    }

    /**
     * Reads an int status; a non-zero status shows an error. The rest of the buffer is converted
     * by ModemUtils.byteBufferToString, and a null string also ends in an error.
     */
    final void onDebugShow() {
        log("onDebugShow");

        ByteBuffer byteBuf = mMtbHookAgent.onHookHydraDebugInfoGetSync();
        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, mContext.getResources().getString(2131296726));
            return;
        }

        int ret = byteBuf.getInt();
        log("ret = " + ret);
        if (ret != 0) {
            onUpdateOptStatusView(true, mContext.getResources().getString(2131296725));
            return;
        }

        String str = ModemUtils.byteBufferToString(byteBuf);
        if (str == null) {
            log("str is null");
            onUpdateOptStatusView(true, mContext.getResources().getString(2131296725));
            return;
        }

        // Two newlines are appended before the text is logged and displayed.
        str += "\n\n";
        log("str = " + str);
        onDebugShowUI(str);

        // The success status is set only after the text has been placed in the view.
        onUpdateOptStatusView(false, mContext.getResources().getString(R.string.hint_hydra_diag_info_get_success));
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
        // Releases the parameter panel state after the base teardown, then resets the static flag
        // so the next instance starts with the panel hidden.
        MtbParamSettingViewUtils.dispose();
        mViewAdvancedFlag = false;
    }

    @Override
    public String getClassName() {
        // The same tag that log uses.
        return MtbHydraConfigActivity.LOG_TAG;
    }

    /**
     * Static so that the anonymous listeners can call it as MtbHydraConfigActivity.log. Every
     * message gets the "MTB_ " prefix under LOG_TAG.
     */
    static void log(String msg) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }
}
