/*
 * Fills the main tool list for the given activity, one entry per modem or RF tool. Each entry is
 * guarded by MtbNetworkServerMgrCheck.checkClass, called with the permission class from MtbApp and
 * a distinct power-of-two value. Only when that check passes is MtbBaseActivity.onAddList called,
 * with a title string resource and an Intent aimed at the tool's activity. The checks run in a
 * fixed sequence that does not follow the numeric order of the values, and each check re-reads the
 * permission class from MtbApp instead of caching it. A few entries pass extra arguments to
 * onAddList, as noted where they occur.
 */
package com.xiaomi.mtb;

import android.content.Intent;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.mtb.activity.MtbAntTxRxModeActivity;
import com.xiaomi.mtb.activity.MtbAtCommandConfigActivity;
import com.xiaomi.mtb.activity.MtbBaseActivity;
import com.xiaomi.mtb.activity.MtbCarrierDemandActivity;
import com.xiaomi.mtb.activity.MtbDataDisplayActivity;
import com.xiaomi.mtb.activity.MtbDiagCommandConfigActivity;
import com.xiaomi.mtb.activity.MtbDisplayMipiTestActivity;
import com.xiaomi.mtb.activity.MtbHydraConfigActivity;
import com.xiaomi.mtb.activity.MtbLogManagerActivity;
import com.xiaomi.mtb.activity.MtbMbnConfigActivity;
import com.xiaomi.mtb.activity.MtbModemAutoCheckToolActivity;
import com.xiaomi.mtb.activity.MtbNvEfsConfigActivity;
import com.xiaomi.mtb.activity.MtbRfAntDeviceConfigActivity;
import com.xiaomi.mtb.activity.MtbRfAntPortConfigActivity;
import com.xiaomi.mtb.activity.MtbRfDebugToolActivity;
import com.xiaomi.mtb.activity.MtbSarTestActivity;
import com.xiaomi.mtb.activity.MtbSimTestActivity;
import com.xiaomi.mtb.activity.MtbSmartTestConfigActivity;
import com.xiaomi.mtb.activity.MtbUserPanelActivity;

public class ModemTestBoxMainInit {
    private static final String LOG_TAG = "ModemTestBoxMainInit";

    /**
     * Keeps no state of its own: every registration goes through the static
     * MtbBaseActivity.onAddList, and the activity argument is used only as the Context for each
     * Intent and for the extra arguments some entries compute.
     */
    public static void onInitMainToolBarList(MtbBaseActivity activity) {

        // Each tool keeps its own fixed value, for example 1 here for the smart test config and
        // 4096 for the SIM test. A tool is added only when its own check passes, whatever the
        // other checks return.
        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 1L)) {
            MtbBaseActivity.onAddList(R.string.diag_tool_setting, new Intent(activity, MtbSmartTestConfigActivity.class));
        }


        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 2L)) {
            // This overload adds a third argument, the preference group data that
            // MtbDataDisplayActivity builds from the activity. It is computed every time this
            // entry is registered.
            MtbBaseActivity.onAddList(R.string.data_display,
                    new Intent(activity, MtbDataDisplayActivity.class),
                    MtbDataDisplayActivity.onGetDataDisplayPrefGroupDataBase(activity));
        }

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 4L)) {
            MtbBaseActivity.onAddList(R.string.modem_nv_efs_config, new Intent(activity, MtbNvEfsConfigActivity.class));
        }

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 8L)) {
            MtbBaseActivity.onAddList(R.string.mbn_config, new Intent(activity, MtbMbnConfigActivity.class));
        }

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 4096L)) {
            MtbBaseActivity.onAddList(R.string.sim_test, new Intent(activity, MtbSimTestActivity.class));
        }


        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 16L)) {
            MtbBaseActivity.onAddList(R.string.rf_ant_port_config, new Intent(activity, MtbRfAntPortConfigActivity.class));
        }

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 32L)) {
            MtbBaseActivity.onAddList(R.string.rf_ant_device_config, new Intent(activity, MtbRfAntDeviceConfigActivity.class));
        }

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 64L)) {
            MtbBaseActivity.onAddList(R.string.ant_tx_rx_mode_config, new Intent(activity, MtbAntTxRxModeActivity.class));
        }

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 1048576L)) {
            MtbBaseActivity.onAddList(R.string.rf_debug_tool, new Intent(activity, MtbRfDebugToolActivity.class));
        }

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 131072L)) {
            MtbBaseActivity.onAddList(R.string.modem_auto_check_tool, new Intent(activity, MtbModemAutoCheckToolActivity.class));
        }


        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 262144L)) {
            MtbBaseActivity.onAddList(R.string.hydra_config, new Intent(activity, MtbHydraConfigActivity.class));
        }

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 8192L)) {
            MtbBaseActivity.onAddList(R.string.at_command_config, new Intent(activity, MtbAtCommandConfigActivity.class));
        }

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 16384L)) {
            MtbBaseActivity.onAddList(R.string.diag_command_config, new Intent(activity, MtbDiagCommandConfigActivity.class));
        }

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 128L)) {
            // Besides its own intent, this entry passes a package name and an activity class name
            // as plain strings, so onAddList also receives a target identified by name rather than
            // by class.
            MtbBaseActivity.onAddList(R.string.one_key_authentication,
                    "com.miui.cit.auxiliary",
                    "CitSarAuthenticaTestActivity",
                    new Intent(activity, MtbSarTestActivity.class));
        }

        MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 512L);

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 1024L)) {
            // The third argument is the return value of startCarrierDemandActivityFromMtb, so that
            // static method runs while the list is being built, before the user picks this entry.
            MtbBaseActivity.onAddList(R.string.carrier_demand_title,
                    new Intent(activity, MtbCarrierDemandActivity.class),
                    MtbCarrierDemandActivity.startCarrierDemandActivityFromMtb(activity));
        }

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 256L)) {
            MtbBaseActivity.onAddList(R.string.display_mipi_test, new Intent(activity, MtbDisplayMipiTestActivity.class));
        }

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 2048L)) {
            MtbBaseActivity.onAddList(R.string.user_panel, new Intent(activity, MtbUserPanelActivity.class));
        }

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 65536L)) {
            MtbBaseActivity.onAddList(R.string.modem_log, new Intent(activity, MtbLogManagerActivity.class));
        }
    }

    /**
     * Debug logging helper that tags each message with LOG_TAG and prefixes it with MTB_.
     */
    private static void log(String s) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }
}
