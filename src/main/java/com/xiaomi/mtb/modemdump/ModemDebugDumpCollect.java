/*
 * Loads one of three native modem dump libraries and starts native collection through its start
 * entry point. The static mJNILoaded flag is set only after a load succeeds, so later
 * constructions skip loading. A failed load leaves the flag false, so the next construction tries
 * again. Until a load has succeeded, modemDumpCollectStart returns 0 without calling native code.
 * The library is chosen from a property read through the hook agent and from the vendor device
 * name.
 */
package com.xiaomi.mtb.modemdump;

import android.os.SystemProperties;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;

public class ModemDebugDumpCollect {
    private final static String DEVICE_TYPE_DEVICES = "munch,psyche,alioth,aliothin,thyme,cmi,umi,cas";
    private static final String PROP_SWITCH_SSR_MONITOR = "persist.vendor.radio.ssr_monitor";
    private static final String PROP_SWITCH_SSR_MONITOR_ON = "1";
    private static final String PROP_SWITCH_SSR_MONITOR_OFF = "0";
    static private String LOG_TAG = "XiaomiModemDumpCollect";
    static private boolean mJNILoaded = false;

    static private OemHookAgent mMtbHookAgent;

    public ModemDebugDumpCollect() {
        if (mJNILoaded == false) {
            try {
                loadDiag();
                mJNILoaded = true;
            } catch (UnsatisfiedLinkError e) {
                log("JNI_load failed, UnsatisfiedLinkError: " + e.toString());
            } catch (Exception e) {
                log("JNI_load failed, Exception:" + e.toString());
            }
        }
    }

    static private native int start();

    private void loadDiag() {
        mMtbHookAgent = OemHookAgent.getHook();

        log("mMtbHookAgent: " + mMtbHookAgent);

        // The rild variant is used only when a hook agent exists and it returns "1" for the SSR
        // monitor property, with "0" passed as the default.
        if (mMtbHookAgent != null && PROP_SWITCH_SSR_MONITOR_ON.equals(mMtbHookAgent.onHookPropGetSync(PROP_SWITCH_SSR_MONITOR, PROP_SWITCH_SSR_MONITOR_OFF))) {
            System.loadLibrary("xiaomi_modemdump_rild_jni.modem");
            log("load xiaomi_modemdump_rild_jni.modem success");
        } else {
            String mDevicesName = SystemProperties.get("ro.product.vendor.device", "");
            // This is a substring test on the comma-separated list, so for example "thyme"
            // matches. An empty name is excluded first because every string contains the empty
            // string.
            if (mDevicesName.length() != 0 && DEVICE_TYPE_DEVICES.contains(mDevicesName)) {
                System.loadLibrary("xiaomi_modemdumpsdx55_jni.modem");
                log("load xiaomi_modemdumpsdx55_jni.modem success");
            } else {
                System.loadLibrary("xiaomi_modemdump_jni.modem");
                log("load xiaomi_modemdump_jni.modem success");
            }
        }
    }

    public int modemDumpCollectStart() {
        try {
            if (!mJNILoaded) {
                log("JNI_load failed, will not do JNI_start proc");
                return 0;
            }
            // The native result is passed through unchanged. Not being loaded, a link error or any
            // other exception all give 0.
            return start();
        } catch (UnsatisfiedLinkError e) {
            log("JNI_start failed, UnsatisfiedLinkError: " + e.toString());
        } catch (Exception e) {
            log("JNI_start failed, Exception: " + e.toString());
        }

        return 0;
    }

    private static void log(String logInfo) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + logInfo);
    }
}
