/*
 * Shows a carrier parameter screen whose items depend on a cust type stored in shared preferences.
 * Two static entry points write that type under SP_NAME and SP_PARAM_VAL: startCuDemandActivity
 * writes CU and launches the screen only when the modem property reads CU, while
 * startCarrierDemandActivityFromMtb writes NULL and returns it without launching anything.
 * onCreate reads the stored type back before building the layout. Once the hook is ready,
 * EVENT_MAIN_VIEW_INIT leads to onSetMainView, which builds the LTE cell lock and NR PCI lock
 * items and, only for the NULL type, the service domain item.
 */
package com.xiaomi.mtb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbParamSettingViewUtils;
import com.xiaomi.mtb.R;

import java.util.ArrayList;
import java.util.List;

public class MtbCarrierDemandActivity extends MtbBaseActivity {
    /* user-defined tag */
    private static final String LOG_TAG = "MtbCarrierDemandActivity";

    /* system property */
    private static final String PROP_RADIO_MTB_CARRIER_CUST = "persist.vendor.radio.mtb_carrier_cust";

    /* cust type */
    private static final String PROP_CUST_TYPE_CU = "CU";
    private static final String PROP_CUST_TYPE_NULL = "NULL";
    /**
     * Read in onCreate, consulted in onInitParamSettingCustView and cleared in onDestroy. Each
     * screen keeps its own.
     */
    private String mStrCustType = null;

    /* param define */
    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;

    /* cust type share preference defined */
    private static final String SP_NAME = "SP_NAME_CARRIER_DEMAND";
    private static final String SP_PARAM_VAL = "SP_PARAM_VAL";

    private static final String EFS_PATH_LTE_ARFCN_PCI = "/nv/item_files/modem/lte/rrc/efs/cell_lock_list";
    private static final String EFS_PATH_NR_PCI_LOCK = "/nv/item_files/modem/nr5g/RRC/pci_lock_info";
    private static final String EFS_PATH_LTE_BAND_PREF = "/nv/item_files/modem/mmode/lte_bandpref";
    private static final int NV_ID_850 = 850;

    /* OptStatusView status */
    private static final int VIEW_INIT_IDLE = 0;
    private static final int VIEW_INIT_DONE = 1;
    /**
     * Unlike mStrCustType, this is static, so its value belongs to the class rather than to one
     * screen instance.
     */
    private static int mMainViewInit = VIEW_INIT_IDLE;

    private MtbParamSettingViewUtils mItemBand = null;
    private MtbParamSettingViewUtils mItemArfcnPci = null;
    private MtbParamSettingViewUtils mItemSvrDomain = null;
    private MtbParamSettingViewUtils mItemNrPciLock = null;

    /* message from et */
    private final int EVENT_MAIN_VIEW_INIT = 1;

    /**
     * Starts the demand activity when the carrier cust property is CU
     */
    public static void startCuDemandActivity(Context context) {
        OemHookAgent oemHookAgent = OemHookAgent.getHook();
        if (oemHookAgent == null) {
            log("startCuDemandActivity, hook is null");

            return;
        }

        // Fetches its own hook because this static method runs without an activity instance.
        // PROP_CUST_TYPE_NULL is passed as the second argument.
        String cust = oemHookAgent.onHookPropGetSync(PROP_RADIO_MTB_CARRIER_CUST, PROP_CUST_TYPE_NULL);
        log("startCuDemandActivity, context = " + context + ", cust = " + cust);

        // Any value other than CU ends here, including NULL, even though the log only says null.
        if (cust == null || !PROP_CUST_TYPE_CU.equals(cust)) {
            log("cust is null");
            return;
        }

        // The type is stored before launching, so that the new instance's onCreate reads CU back
        // and skips the service domain item.
        if (!ModemUtils.setSpVal(context, SP_NAME, SP_PARAM_VAL, PROP_CUST_TYPE_CU)) {
            log("setSpVal failed");

            ModemUtils.showToast(context, "setSpVal failed");
            return;
        }

        Intent intent1 = new Intent("android.intent.action.MAIN");
        intent1.setClass(context, MtbCarrierDemandActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the launch work when the caller passes a context that is not
        // an Activity.
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent1);
    }

    /**
     * Stores the NULL cust type and returns it
     */
    public static String startCarrierDemandActivityFromMtb(Context context) {
        log("startCarrierDemandActivityFromMtb, context = " + context);

        // A failed write only shows a toast, and NULL is still returned to the caller.
        if (!ModemUtils.setSpVal(context, SP_NAME, SP_PARAM_VAL, PROP_CUST_TYPE_NULL)) {
            log("setSpVal failed");

            ModemUtils.showToast(context, "setSpVal failed");
        }

        return PROP_CUST_TYPE_NULL;
    }

    @Override
    public void onHandleMessage(Message msg) {
        log("onHandleMessage msg id: " + msg.what);

        Bundle bundle = new Bundle();
        bundle = msg.getData();

        switch (msg.what) {
            case EVENT_MAIN_VIEW_INIT:
                log("EVENT_MAIN_VIEW_INIT");

                onSetMainView();
                break;

            default:
                log("invalid msg id: " + msg.what);
                break;
        }
    }

    /* set main view after all event is ready */
    public void onSetMainView() {
        log("onSetMainView");

        /* show default view info */
        onUpdateOptStatusView(false, getString(R.string.mtb_mainview_default));

        if (!onInitParamSettingCustView()) {
            log("onInitParamSettingCustView fail");

            return;
        }

        mMainViewInit = VIEW_INIT_DONE;
    }

    private boolean onInitParamSettingCustView() {
        log("onInitParamSettingCustView");
        List<Integer> itemValList;

        // Both trailing flags are true here, whereas the antenna screen passes false for both.
        if (!MtbParamSettingViewUtils.onInit(this, mLayoutMain, mLayoutOptStatus, mTxtOptStatus,
                mMtbHookAgent, true, true)) {
            log("MtbParamSettingViewUtils.onInit fail");

            onUpdateOptStatusView(true, "Common view init failed");
            return false;
        }

        // The cell lock and NR PCI lock items are built for every cust type. Either one returning
        // null stops init with a status message.
        mItemArfcnPci = MtbParamSettingViewUtils.onNewItemView(
                20004, EFS_PATH_LTE_ARFCN_PCI, true);
        if (mItemArfcnPci == null) {
            log("EFS_PATH_LTE_ARFCN_PCI fail");
            onUpdateOptStatusView(true, "EFS_PATH_LTE_ARFCN_PCI view info init failed");
            return false;
        }

        mItemNrPciLock = MtbParamSettingViewUtils.onNewItemView(
                20024, EFS_PATH_NR_PCI_LOCK, true);
        if (mItemNrPciLock == null) {
            log("EFS_PATH_NR_PCI_LOCK fail");
            onUpdateOptStatusView(true, "EFS_PATH_NR_PCI_LOCK view info init failed");
            return false;
        }

        // Only the NULL type adds this item, so a screen launched through startCuDemandActivity
        // with CU never shows it. The item is keyed by NV_ID_850 and a name instead of an EFS
        // path, with false as its third argument and the single value 0.
        if (PROP_CUST_TYPE_NULL.equals(mStrCustType)) {
            itemValList = new ArrayList<>();
            itemValList.add(0);
            mItemSvrDomain = MtbParamSettingViewUtils.onNewItemView(
                    NV_ID_850, "srv_domain_pref", false, itemValList);
            if (mItemSvrDomain == null) {
                log("srv_domain_pref fail");
                onUpdateOptStatusView(true, "srv_domain_pref view info init failed");
                return false;
            }
        }

        /* Draw param view */
        MtbParamSettingViewUtils.onDrawDefaultView();

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        // Reads the type written by one of the static entry points. When nothing is stored,
        // onCreate returns before onCommonInit, so no layout is set up.
        mStrCustType = ModemUtils.getSpVal(this, SP_NAME, SP_PARAM_VAL);
        log("mStrCustType: " + mStrCustType);

        if (mStrCustType == null) {
            log("mStrCustType is null");
            return;
        }

        /* View init */
        onCommonInit(R.layout.mtb_tool_carrier_demand);
    }

    @Override
    public void onHookReady() {
        log("onHookReady");

        // A null hook shows the failure and stops here, so onSetMainView never runs.
        mMtbHookAgent = OemHookAgent.getHook();
        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, getString(R.string.mtb_hook_ready_fail));
            return;
        }

        onSendMsg(EVENT_MAIN_VIEW_INIT);
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();

        // Releases the shared item views before clearing this instance's cust type.
        MtbParamSettingViewUtils.dispose();

        mStrCustType = null;
    }

    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    private static void log(String s) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }
}
