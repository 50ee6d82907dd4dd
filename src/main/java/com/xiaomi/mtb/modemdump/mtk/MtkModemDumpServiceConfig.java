/*
 * Starts MtkModemDebugService from the given Context on every call, with no device check, and logs
 * before and after the start request.
 */
package com.xiaomi.mtb.modemdump.mtk;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.modem.ModemUtils;

public class MtkModemDumpServiceConfig {
    private static final String LOG_TAG = "MtkModemDumpServiceConfig";
    private static final boolean DBG = true;

    public static void startService(Context context) {
        log("startService");

        context.startService(new Intent(context, MtkModemDebugService.class));
        log("start MtkModemDebugService for Mi product");
    }

    private static void log(String logInfo) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + logInfo);
    }
}
