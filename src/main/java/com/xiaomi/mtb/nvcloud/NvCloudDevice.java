package com.xiaomi.mtb.nvcloud;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.xiaomi.modem.ModemUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * What the NV cloud request says about this device: the typeReg URL parameter, the CCPINF header
 * fields (model, version, MCC, MNC), the UTC time that the token is built on, and the build region
 * that picks the server.
 */
public class NvCloudDevice {
    private static final String LOG_TAG = "NvCloudDevice";

    private static NvCloudDevice mInstance = null;

    public static NvCloudDevice getInstance() {
        synchronized (NvCloudDevice.class) {
            if (mInstance == null) {
                mInstance = new NvCloudDevice();
            }
            return mInstance;
        }
    }

    /**
     * The device name; NvCloudData matches the items' Model against the same name.
     */
    public String getType(Context context) {
        String type = ModemUtils.getDeviceName();
        log("getType, type = " + type);
        return type;
    }

    public static String getModel() {
        return Build.DEVICE;
    }

    public static String getVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    /**
     * MCC and MNC are the first three digits and the rest of the SIM operator; "" without a SIM.
     */
    public static String getMCC() {
        String operator = TelephonyManager.getDefault().getSimOperatorNumeric();
        if (operator == null || operator.length() < 3) {
            return "";
        }
        return operator.substring(0, 3);
    }

    public static String getMNC() {
        String operator = TelephonyManager.getDefault().getSimOperatorNumeric();
        if (operator == null || operator.length() < 3) {
            return "";
        }
        return operator.substring(3);
    }

    public static String getUTCTimeStr() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * The build region in upper case ("CN", "RU", ...), "" when the build names none.
     */
    public static String getRegion() {
        return ModemUtils.getBuildRegion().toUpperCase(Locale.US);
    }

    private static void log(String msg) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }
}
