/*
 * Bridges modem cloud-update code to the vendor telephony extension class, which it reaches only
 * by reflection. Each capability check looks up the class, fetches its default instance and calls
 * one boolean query, and reports false whenever any step throws. needInitModemCloudController
 * combines the two checks. Events are packed into a Bundle under the public key constants and
 * handed to the extension's recordTelephonyEvent method. Dump requests are forwarded to the
 * controller singleton when one exists.
 */
package com.xiaomi.mtb.cloud;

import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Method;

public class ModemCloudUtils {
    private static final String TAG = "ModemCloudUtils";

    public static final String EVENT = "EVENT";
    public static final String KEY_VERSION = "version";
    public static final String KEY_MD5 = "md5";
    public static final String KEY_SAVE_PATH = "savePath";
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_RETRY_TIMES = "retryTimes";

    /**
     * Short-circuits, so the second reflective lookup runs only when the satellite check returns
     * false.
     */
    public static boolean needInitModemCloudController() {
        if (isSatelliteUpdateSupported() || isMESubwayDBUpdateSupported()) {
            return true;
        }
        return false;
    }

    public static boolean isSatelliteUpdateSupported() {
        // Stays false when the class or method is missing or the call throws, because the catch
        // only prints the stack trace.
        boolean isSatelliteUpdateSupported = false;
        try {
            Class<?> clazz = Class.forName("miui.telephony.TelephonyManagerEx");
            Method methodGetDefault = clazz.getMethod("getDefault");
            Object telephonyManagerEx = methodGetDefault.invoke(null);
            Method methodIsSatelliteUpdateSupported = clazz.getMethod("isSatelliteUpdateSupported");
            isSatelliteUpdateSupported = (boolean) methodIsSatelliteUpdateSupported.invoke(telephonyManagerEx);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return isSatelliteUpdateSupported;
    }

    public static boolean isMESubwayDBUpdateSupported() {
        boolean isMESubwayDbUpdateSupported = false;
        try {
            Class<?> clazz = Class.forName("miui.telephony.TelephonyManagerEx");
            Method methodGetDefault = clazz.getMethod("getDefault");
            Object telephonyManagerEx = methodGetDefault.invoke(null);
            Method methodIsMESubwayDBUpdateSupported = clazz.getMethod("isMESubwayDBUpdateSupported");
            isMESubwayDbUpdateSupported = (boolean) methodIsMESubwayDBUpdateSupported.invoke(telephonyManagerEx);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return isMESubwayDbUpdateSupported;
    }

    public static void modemCloudDump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Writes nothing to the writer when no controller instance exists.
        if (ModemCloudController.getInstance() != null) {
            ModemCloudController.getInstance().dump(fd, writer, args);
        }
    }

    public static void recordModemCloudEvent(String event, String version, String md5, String savePath,
                                             boolean success, int retryTimes) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT, event);
        bundle.putString(KEY_VERSION, version);
        bundle.putString(KEY_MD5, md5);
        bundle.putString(KEY_SAVE_PATH, savePath);
        // Stored as an int rather than a boolean: true becomes 1 and false becomes 0.
        bundle.putInt(KEY_SUCCESS, success ? 1 : 0);
        bundle.putInt(KEY_RETRY_TIMES, retryTimes);

        calltStatisticAPI(bundle);
    }

    public static void calltStatisticAPI(Bundle b) {
        try {
            Class<?> clazz = Class.forName("miui.telephony.TelephonyManagerEx");
            // Unlike the capability checks, this looks up declared methods and forces them
            // accessible, so non-public methods on the class can also be called. Any failure is
            // printed and the event is dropped without an error reaching the caller.
            Method methodGetDefault = clazz.getDeclaredMethod("getDefault");
            methodGetDefault.setAccessible(true);
            Object telephonyEx = methodGetDefault.invoke(null);
            Method statisticAPI = clazz.getDeclaredMethod("recordTelephonyEvent",Bundle.class);
            statisticAPI.setAccessible(true);
            statisticAPI.invoke(telephonyEx, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
