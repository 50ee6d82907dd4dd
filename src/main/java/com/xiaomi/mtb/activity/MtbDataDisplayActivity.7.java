package com.xiaomi.mtb.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.SystemProperties;
import com.xiaomi.modem.ModemUtils;
import com.xiaomi.mtb.MtbDataDisplayBuffer;
import com.xiaomi.mtb.MtbHydraDataManager;
import java.util.HashMap;
import java.util.Map;

public class MtbDataDisplayActivity extends MtbBaseActivity {
    /**
     * The per-slot info arrays are static, so they are shared by every instance of this activity
     * and survive its recreation. Each one is indexed by SIM slot.
     */
    private static String[] mStr5GInfo;
    private static String[] mStrCellInfo;
    private static String[] mStrPhoneServiceStateInfo;
    private static String[] mStrPhoneStaticInfo;
    private static String[] mStrPhoneSubInfoForMwc;
    private static String[] mStrPhoneSubscriptionInfo;
    /**
     * Only MODEM_DATA_VIEW_INITED lets onUpdateCommonInfo read data. Any other value makes it
     * return 0.
     */
    private int mModemDataViewInit = MODEM_DATA_VIEW_UNINIT;
    int mModemDataCfg = 0;
    /**
     * Element 0 receives the default IP address in onUpdateCommonInfo. The array may be null or
     * hold a null first element, and both cases are checked before use.
     */
    public MtbDataDisplayBuffer [] mDataBuffer = null;
    /**
     * Keys are the item name constants below and values are the display strings for each item.
     */
    public Map mMapDataDisplayAllValue = new HashMap();

    private static final int MODEM_DATA_VIEW_UNINIT = 0;
    private static final int MODEM_DATA_VIEW_INITED = 2;

    //modem item name
    private static final String PHONE_COMMON_INFO = "PHONE_COMMON_INFO";
    private static final String PHONE_DSDA_INFO_MWC = "PHONE_DSDA_INFO_MWC";
    private static final String PHONE_NETWORK_INFO = "PHONE_NETWORK_INFO";
    private static final String PHONE_STATIC_INFO = "PHONE_STATIC_INFO";
    private static final String PHONE_SERVICE_STATE = "PHONE_SERVICE_STATE";
    private static final String PHONE_SUBSCRIPTION = "PHONE_SUBSCRIPTION";
    private static final String PHONE_NSA_SA_INFO = "PHONE_NSA_SA_INFO";
    private static final String PHONE_SUB_INFO_MWC = "PHONE_SUB_INFO_MWC";

    /**
     * Build the common phone info items configured for display
     *
     * @return number of newly built items
     */
    private int onUpdateCommonInfo() {
        String strPhoneCommonInfo = null;
        String strDsdaInfoMwc = null;

        tmpLog1("onUpdateCommonInfo");
        // Nothing is read until the main modem view reports MODEM_DATA_VIEW_INITED. Until then the
        // status view shows a message and the method returns 0 without touching the map or the
        // buffer.
        if (MODEM_DATA_VIEW_INITED != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(true, getString(2131296912));
            return 0;
        }
        // mContext is needed for the connectivity service below, so a null context stops here and
        // returns 0.
        if (null == mContext) {
            log("mContext is null");
            onUpdateOptStatusView(true, getString(2131296540));
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Every network is scanned and each one with the internet capability overwrites
        // mDefIpAddr, so when several qualify, the last one returned by getAllNetworks() wins. The
        // address is refreshed on every call, even when no display item is configured.
        if (mDataBuffer != null && mDataBuffer[0] != null && cm != null) {
            for (Network network : cm.getAllNetworks()) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    mDataBuffer[0].mDefIpAddr = ModemUtils.getIpStringByApnType(cm.getLinkProperties(network));
                }
            }
        } else {
            // mDataBuffer[0] is only dereferenced for logging when the array itself is non-null,
            // keeping this branch free of a null dereference on the array.
            if (mDataBuffer != null)
                log("mDataBuffer or cm is null, mDataBuffer: " + mDataBuffer + ", mDataBuffer[0]: " + mDataBuffer[0] + ", cm: " + cm);
            else
                log("mDataBuffer or cm is null, mDataBuffer: " + mDataBuffer + ", cm: " + cm);
        }

        int flag = 0;
        // The set of items to build depends on mModemDataCfg. Only PHONE_COMMON_INFO and
        // PHONE_DSDA_INFO_MWC are handled in this method, and any other name is ignored here.
        String []strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        int sizePrefInfo = 0;
        // check the key
        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            sizePrefInfo = strCurDataDisplayPrefInfo.length;
        }
        tmpLog1("sizePrefInfo = " + sizePrefInfo);

        for (int i = 0; i < sizePrefInfo; i++) {
            if(PHONE_COMMON_INFO.equals(strCurDataDisplayPrefInfo[i])) {
                // The common info text is cached in a static field of MtbDataDisplayBuffer, so it
                // outlives this activity. Once it is built, later calls reuse it without
                // re-reading any property and do not count it in flag. To force a rebuild, that
                // field must be set back to null.
                if (MtbDataDisplayBuffer.mStrPhoneCommonInfo != null) {
                    tmpLog1("PHONE_COMMON_INFO is configed, but no changed");
                    mMapDataDisplayAllValue.put(PHONE_COMMON_INFO, MtbDataDisplayBuffer.mStrPhoneCommonInfo);
                    continue;
                }
                tmpLog1("PHONE_COMMON_INFO is configed");
                // Some values come straight from SystemProperties and others through
                // mMtbHookAgent.onHookPropGetSync. In both cases the literal "null" is shown when
                // a property is unset, so the text never contains a Java null.
                strPhoneCommonInfo = "Phone Count: " + mTelephonyManager.getPhoneCount();
                strPhoneCommonInfo += "\nDefault Data Phone ID: " + getActiveDataPhoneId();
                strPhoneCommonInfo += "\nActive Data Phone ID: " + getPhoneId(getActiveDataSubscriptionId());
                strPhoneCommonInfo += "\nDefault SMS Phone ID: " + getDefaultSmsPhoneId();
                strPhoneCommonInfo += "\npersist.radio.skhwc_matchres: " + mMtbHookAgent.onHookPropGetSync("persist.radio.skhwc_matchres", "null");
                strPhoneCommonInfo += "\nro.product.device: " + SystemProperties.get("ro.product.device", "null");
                strPhoneCommonInfo += "\nro.product.vendor.device: " + SystemProperties.get("ro.product.vendor.device", "null");
                strPhoneCommonInfo += "\nro.product.name: " + SystemProperties.get("ro.product.name", "null");
                strPhoneCommonInfo += "\nro.boot.hwc: " + SystemProperties.get("ro.boot.hwc", "null");
                strPhoneCommonInfo += "\nro.product.mod_device: " + SystemProperties.get("ro.product.mod_device", "null");
                strPhoneCommonInfo += "\nro.miui.build.region: " + SystemProperties.get("ro.miui.build.region", "null");
                strPhoneCommonInfo += "\nro.vendor.miui.build.region: " + mMtbHookAgent.onHookPropGetSync("ro.vendor.miui.build.region", "null");
                strPhoneCommonInfo += "\nro.miui.cust_variant: " + SystemProperties.get("ro.miui.cust_variant", "null");
                strPhoneCommonInfo += "\nro.cust.test: " + SystemProperties.get("ro.cust.test", "null");
                strPhoneCommonInfo += "\npersist.radio.multisim.config: " + mMtbHookAgent.onHookPropGetSync("persist.radio.multisim.config", "null");
                strPhoneCommonInfo += "\nro.vendor.miui.singlesim: " + mMtbHookAgent.onHookPropGetSync("ro.vendor.miui.singlesim", "null");
                strPhoneCommonInfo += "\npersist.radio.diag_log_auto: " + mMtbHookAgent.onHookPropGetSync("persist.radio.diag_log_auto", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.diag_log_trriger: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.diag_log_trriger", "null");
                strPhoneCommonInfo += "\npersist.radio.chipset_id: " + mMtbHookAgent.onHookPropGetSync("persist.radio.chipset_id", "null");
                strPhoneCommonInfo += "\nro.boot.factorybuild: " + SystemProperties.get("ro.boot.factorybuild", "null");
                strPhoneCommonInfo += "\npersist.radio.factorybuild: " + mMtbHookAgent.onHookPropGetSync("persist.radio.factorybuild", "null");
                strPhoneCommonInfo += "\nro.ril.factory_id: " + mMtbHookAgent.onHookPropGetSync("ro.ril.factory_id", "null");
                strPhoneCommonInfo += "\npersist.radio.operating_mode: " + ModemUtils.getOperateModeString(mMtbHookAgent);
                strPhoneCommonInfo += "\npersist.radio.goldencopy_flag: " + mMtbHookAgent.onHookPropGetSync("persist.radio.goldencopy_flag", "null");
                strPhoneCommonInfo += "\ngsm.version.baseband: " + SystemProperties.get("gsm.version.baseband", "null");
                strPhoneCommonInfo += "\nmodem_sw_version: " + ModemUtils.onGetModSwVer(mMtbHookAgent);
                strPhoneCommonInfo += "\npersist.radio.modem_release_datetime: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_release_datetime", "null");
                strPhoneCommonInfo += "\npersist.radio.modem_build_datetime: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_build_datetime", "null");
                strPhoneCommonInfo += "\nro.boot.hwlevel: " + SystemProperties.get("ro.boot.hwlevel", "null");
                strPhoneCommonInfo += "\npersist.sys.usb.config: " + mMtbHookAgent.onHookPropGetSync("persist.sys.usb.config", "null");
                strPhoneCommonInfo += "\npersist.vendor.usb.config: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.usb.config", "null");
                strPhoneCommonInfo += "\nsys.usb.config: " + mMtbHookAgent.onHookPropGetSync("sys.usb.config", "null");
                strPhoneCommonInfo += "\nro.vendor.radio.5g: " + mMtbHookAgent.onHookPropGetSync("ro.vendor.radio.5g", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.5g_mode_pref: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.5g_mode_pref", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.5g_mode_pref_0: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.5g_mode_pref_0", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.5g_mode_pref_1: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.5g_mode_pref_1", "null");
                strPhoneCommonInfo += "\npersist.radio.block_set_mode_pr: " + mMtbHookAgent.onHookPropGetSync("persist.radio.block_set_mode_pr", "null");
                strPhoneCommonInfo += "\npersist.radio.sw_mbn_txt_path: " + mMtbHookAgent.onHookPropGetSync("persist.radio.sw_mbn_txt_path", "null");
                strPhoneCommonInfo += "\npersist.radio.hw_mbn_name: " + mMtbHookAgent.onHookPropGetSync("persist.radio.hw_mbn_name", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.cdma_cap: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.cdma_cap", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.mbn_load_flag: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.mbn_load_flag", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.mbn_hw_reload_flag: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.mbn_hw_reload_flag", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.mbn_sw_reload_flag: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.mbn_sw_reload_flag", "null");
                strPhoneCommonInfo += "\npersist.radio.mbn_init_num_max: " + mMtbHookAgent.onHookPropGetSync("persist.radio.mbn_init_num_max", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.mbn_wait_s: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.mbn_wait_s", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.mbn_fact_wait_s: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.mbn_fact_wait_s", "null");
                strPhoneCommonInfo += "\npersist.radio.mbn_default: " + mMtbHookAgent.onHookPropGetSync("persist.radio.mbn_default", "null");
                strPhoneCommonInfo += "\npersist.radio.mbn_hw_sub0: " + mMtbHookAgent.onHookPropGetSync("persist.radio.mbn_hw_sub0", "null");
                strPhoneCommonInfo += "\npersist.radio.mbn_sw_sub0: " + mMtbHookAgent.onHookPropGetSync("persist.radio.mbn_sw_sub0", "null");
                strPhoneCommonInfo += "\npersist.radio.mbn_sw_sub1: " + mMtbHookAgent.onHookPropGetSync("persist.radio.mbn_sw_sub1", "null");
                strPhoneCommonInfo += "\npersist.radio.ap_sw_mbn_txt_path: " + mMtbHookAgent.onHookPropGetSync("persist.radio.ap_sw_mbn_txt_path", "null");
                strPhoneCommonInfo += "\npersist.radio.ap_sw_mbn_txt_path_exsit: " + mMtbHookAgent.onHookPropGetSync("persist.radio.ap_sw_mbn_txt_path_exsit", "null");
                strPhoneCommonInfo += "\npersist.radio.modem_sw_mbn_txt_path: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_sw_mbn_txt_path", "null");
                strPhoneCommonInfo += "\npersist.radio.ap_hw_mbn_txt_path: " + mMtbHookAgent.onHookPropGetSync("persist.radio.ap_hw_mbn_txt_path", "null");
                strPhoneCommonInfo += "\npersist.radio.ap_hw_mbn_txt_path_exsit: " + mMtbHookAgent.onHookPropGetSync("persist.radio.ap_hw_mbn_txt_path_exsit", "null");
                strPhoneCommonInfo += "\npersist.radio.modem_hw_mbn_txt_path: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_hw_mbn_txt_path", "null");
                strPhoneCommonInfo += "\npersist.radio.ap_sw_mbn_count: " + mMtbHookAgent.onHookPropGetSync("persist.radio.ap_sw_mbn_count", "null");
                strPhoneCommonInfo += "\npersist.radio.modem_sw_mbn_count: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_sw_mbn_count", "null");
                strPhoneCommonInfo += "\npersist.radio.ap_hw_mbn_count: " + mMtbHookAgent.onHookPropGetSync("persist.radio.ap_hw_mbn_count", "null");
                strPhoneCommonInfo += "\npersist.radio.modem_hw_mbn_count: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_hw_mbn_count", "null");
                strPhoneCommonInfo += "\npersist.radio.modem_sw_mbn_flag: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_sw_mbn_flag", "null");
                strPhoneCommonInfo += "\npersist.radio.modem_hw_mbn_flag: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_hw_mbn_flag", "null");
                strPhoneCommonInfo += "\npersist.radio.modem_mbn_check: " + mMtbHookAgent.onHookPropGetSync("persist.radio.modem_mbn_check", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.qril_wait_s: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.qril_wait_s", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.ssr_wait_s: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.ssr_wait_s", "null");
                strPhoneCommonInfo += "\npersist.radio.autosms: " + mMtbHookAgent.onHookPropGetSync("persist.radio.autosms", "null");
                strPhoneCommonInfo += "\npersist.radio.autosms_dmok: " + mMtbHookAgent.onHookPropGetSync("persist.radio.autosms_dmok", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.print_hook: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.print_hook", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.print_stats: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.print_stats", "null");
                strPhoneCommonInfo += "\npersist.vendor.radio.print_prop: " + mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.print_prop", "null");
                // The cache is written before the map, so the next call takes the early branch
                // above.
                MtbDataDisplayBuffer.mStrPhoneCommonInfo = strPhoneCommonInfo;
                mMapDataDisplayAllValue.put(PHONE_COMMON_INFO, strPhoneCommonInfo);
                // flag counts only items built during this call, which is the method's return
                // value. A cached PHONE_COMMON_INFO adds nothing to it.
                flag ++;
            } else if (PHONE_DSDA_INFO_MWC.equals(strCurDataDisplayPrefInfo[i])) {
                tmpLog1("PHONE_DSDA_INFO_MWC is configed");
                strDsdaInfoMwc = "DSDA_STATE    : ON";
                mMapDataDisplayAllValue.put(PHONE_DSDA_INFO_MWC, strDsdaInfoMwc);
                flag ++;
            }
        }

        tmpLog1("onUpdateCommonInfo, flag = " + flag);
        // An empty result is only logged. Callers see it through the returned 0.
        if (flag == 0) {
            tmpLog1("No data item to show about common info");
        }

        return flag;
    }

    /**
     * Clear the status information of a SIM slot
     *
     * @param sub slot index
     */
    private void onClearPhoneInfo(int sub) {
        // sub is used directly as an index into every per-slot array. It must be within 0 and the
        // array length minus 1, or an ArrayIndexOutOfBoundsException is thrown. Arrays that are
        // still null are skipped.
        log("onClearPhoneInfo, sub: " + sub + ", mNumPhones: " + mNumPhones);
        if (null != mStrCellInfo) {
             mStrCellInfo[sub] = null;
        }
        if(null != mStrPhoneStaticInfo) {
             mStrPhoneStaticInfo[sub] = null;
        }
        if(null != mStrPhoneServiceStateInfo) {
             mStrPhoneServiceStateInfo[sub] = null;
        }
        if(null != mStrPhoneSubscriptionInfo) {
             mStrPhoneSubscriptionInfo[sub] = null;
        }
        if(null != mStr5GInfo) {
             mStr5GInfo[sub] = null;
        }
        if(null != mStrPhoneSubInfoForMwc) {
             mStrPhoneSubInfoForMwc[sub] = null;
        }
        //clear the hydra data
        MtbHydraDataManager.onClearHydraDataInfo();
    }

    /**
     * Put the per-slot status information into the display map
     */
    final void onSyncPhoneInfo() {
        // Each per-slot array is handed over under its own item key. These keys must match the
        // names returned by onGetCurDataDisplayPrefInfoArray for the items to line up.
        log("onSyncPhoneInfo");
        onPutPhoneInfo(mStrCellInfo, PHONE_NETWORK_INFO);
        onPutPhoneInfo(mStrPhoneStaticInfo, PHONE_STATIC_INFO);
        onPutPhoneInfo(mStrPhoneServiceStateInfo, PHONE_SERVICE_STATE);
        onPutPhoneInfo(mStrPhoneSubscriptionInfo, PHONE_SUBSCRIPTION);
        onPutPhoneInfo(mStr5GInfo, PHONE_NSA_SA_INFO);
        onPutPhoneInfo(mStrPhoneSubInfoForMwc, PHONE_SUB_INFO_MWC);
    }
}
