/*
 * Service that, on creation, starts native modem dump collection through ModemDebugDumpCollect
 * unless the device counts as skipped. It answers dump requests by copying the modem crash history
 * file into the output line by line, and it offers no binding. The collector is kept in a static
 * field rather than on the service instance.
 */
package com.xiaomi.mtb.modemdump;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemProperties;

import com.xiaomi.modem.ModemUtils;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ModemDumpCollectService extends Service {
    private static final String LOG_TAG = "Mi_ModemDumpCollect_Service";

    private static ModemDebugDumpCollect sModemDebugDumpCollect;

    /**
     * The header is printed only after the file opens. If opening or reading fails, the error is
     * logged and the output stops at that point.
     */
    void read_mcrash_history_printer(PrintWriter pw) {
        BufferedReader reader;
        try {
            reader = Files.newBufferedReader(Paths.get("/data/vendor/ramdump/mcrash_history"));

            String currentLine;
            pw.println("------ MODEM CRASH HISTORY (/data/vendor/ramdump/mcrash_history) ------");
            while ((currentLine = reader.readLine()) != null) {
                pw.println(currentLine);
            }
            reader.close();

        } catch (IOException e) {
            log( "read crash history failed" + e);
        }
    }

    private boolean isSkippedDevices() {
        String mDevicesName = SystemProperties.get("ro.product.device", "");
        int api_version = SystemProperties.getInt("ro.build.version.release", 0);
        // Not skipped when the release property reads as 13 or the device name contains "munch".
        // Any other release value makes the device skipped, including one that is not a whole
        // number and so reads as the default 0.
        if ((api_version == 13) || mDevicesName.contains("munch")) {
            log("Android 13 and L11R is not Skipped Devices");
            return false;
        }else {
            return true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        read_mcrash_history_printer(pw);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate");
        if (isSkippedDevices() == true) {
            return;
        }
        sModemDebugDumpCollect = new ModemDebugDumpCollect();
        // The int returned by the start call is ignored.
        sModemDebugDumpCollect.modemDumpCollectStart();
        log("start modem dump collect thread");
    }

    private static void log(String logInfo) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + logInfo);
    }
}
