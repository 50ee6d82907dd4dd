/*
 * Builds the platform-specific variant of the main tool list, with four entries: SAR
 * authentication, auto check, data display and call drop analysis. Each entry is added through
 * MtbBaseActivity.onAddList only when MtbNetworkServerMgrCheck.checkClass passes for the MtbApp
 * permission class and that entry's value. The values 128, 131072 and 2 are the same ones
 * ModemTestBoxMainInit uses for these tools, while 524288 appears only here.
 */
package com.xiaomi.mtb;

import android.content.Intent;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.mtb.activity.MtbBaseActivity;
import com.xiaomi.mtb.activity.MtbMtkModemAutoCheckToolActivity;
import com.xiaomi.mtb.activity.MtbSarTestActivity;
import com.xiaomi.mtb.mtk_activity.MtbMtkCallDropAnalysisActivity;
import com.xiaomi.mtb.mtk_activity.MtbMtkDataDisplayActivity;

public class ModemTestBoxMainInitMtk {
    private static final String LOG_TAG = "ModemTestBoxMainInitMtk";

    public static void onInitMainToolBarList(MtbBaseActivity activity) {

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 128L)) {
            MtbBaseActivity.onAddList(R.string.one_key_authentication,
                    "com.miui.cit.auxiliary",
                    "CitSarAuthenticaTestActivity",
                    new Intent(activity, MtbSarTestActivity.class));
        }
        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 131072L)) {
            MtbBaseActivity.onAddList(R.string.modem_auto_check_tool, new Intent(activity, MtbMtkModemAutoCheckToolActivity.class));
        }

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 2L)) {
            // Unlike the other entries, the title here is given as a literal resource id instead
            // of an R.string constant.
            MtbBaseActivity.onAddList(2131296437, new Intent(activity, MtbMtkDataDisplayActivity.class));
        }

        if (MtbNetworkServerMgrCheck.checkClass(MtbApp.getMiServerPermissionClass(), 524288L)) {
            MtbBaseActivity.onAddList(R.string.call_drop_analysis, new Intent(activity, MtbMtkCallDropAnalysisActivity.class));
        }

    }

    private static void log(String s) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }
}
