package com.xiaomi.mtb.modemdump;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.xiaomi.modem.ModemUtils;

/**
 * Started by ModemDumpServiceConfig on the listed Mi products (Qualcomm hook). It runs the modem
 * dump collector of this package; where the native library cannot be loaded the collector only
 * logs it and collects nothing.
 */
public class ModemDebugService extends Service {
    private static final String LOG_TAG = "ModemDebugService";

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
