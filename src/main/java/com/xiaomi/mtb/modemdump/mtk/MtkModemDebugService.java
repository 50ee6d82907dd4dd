package com.xiaomi.mtb.modemdump.mtk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.mtb.modemdump.ModemDebugDumpCollect;

/**
 * Started by MtkModemDumpServiceConfig on every MTK device. It runs the app's modem dump collector;
 * where the native library cannot be loaded the collector only logs it and collects nothing.
 */
public class MtkModemDebugService extends Service {
    private static final String LOG_TAG = "MtkModemDebugService";

    private static ModemDebugDumpCollect sModemDebugDumpCollect;

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate");
        sModemDebugDumpCollect = new ModemDebugDumpCollect();
        sModemDebugDumpCollect.modemDumpCollectStart();
        log("start modem debug dump collect");
    }

    private static void log(String logInfo) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + logInfo);
    }
}
