/*
 * Defines integer codes 0 to 23 for device state event types and turns a code into a readable name
 * for log output. getDeviceEventTypeString maps a code to its bare name, and
 * getDeviceEventTypeStringEx adds a bracketed code prefix and logs the result. That log call goes
 * through logi, which prints only when a system property is set high enough. Any code with no
 * matching branch yields null, and nothing here throws.
 */
package com.xiaomi.modem.sar;

import android.os.SystemProperties;
import android.telephony.Rlog;

public class DeviceStateListenerBase {
    private static final String LOG_TAG = "DeviceStateListenerBase";

    /**
     * Read again on every logi call, so changing it takes effect on the next log line. When it is
     * unset, the default of 0 keeps logging off.
     */
    private static final String PROPERTY_DYNAMIC_SAR_LOG = "persist.vendor.radio.dynamic_sar_log";

    /**
     * The codes run contiguously from 0 to 23, and getDeviceEventTypeString has one branch per
     * code. A new type needs its own branch there, or its name comes out as null.
     */
    public static final int TYPE_WIFI_STATE = 0;
    public static final int TYPE_HOTSPOT_STATE = 1;
    public static final int TYPE_MODEM_STATE = 2;
    public static final int TYPE_SAR_SENSOR_STATE = 3;
    public static final int TYPE_HALL_SENSOR_STATE = 4;
    public static final int TYPE_AUDIO_RECEIVER_STATE = 5;
    public static final int TYPE_MCC_STATE = 6;
    public static final int TYPE_BLUETOOTH_PAN_STATE = 7;
    public static final int TYPE_BLUETOOTH_STATE = 8;
    public static final int TYPE_SAR_SENSOR2_STATE = 9;
    public static final int TYPE_CABLE_STATE = 10;
    public static final int TYPE_USB_STATE = 11;
    public static final int TYPE_USE_CASE_TEST = 12;
    public static final int TYPE_RADIOPOWER_STATE = 13;
    public static final int TYPE_SIMCARD_STATE = 14;
    public static final int TYPE_SMART_TX_STATE = 15;
    public static final int TYPE_WHITE_LIST_STATE = 16;
    public static final int TYPE_GPD_SENSOR_STATE = 17;
    public static final int TYPE_GRAVITY_Y_AXES_STATE = 18;
    public static final int TYPE_NTN_RADIO_POWER_STATE = 19;
    public static final int TYPE_HALL_SENSOR2_STATE = 20;
    public static final int TYPE_SAR_SENSOR2_USE_SENSOR1_STATE = 21;
    public static final int TYPE_SAR_SENSOR3_STATE = 22;
    public static final int TYPE_SATELLITE_SWITCH_STATE = 23;

    //----------DEVICE STATE EVENT TYPE----------

    public static String getDeviceEventTypeStringEx(int eventType) {
        // For example, 3 gives "[3]SAR_SENSOR_STATE". An unknown code such as 99 gets no brackets
        // and returns null, and the log line shows "string = null".
        String eventStr = getDeviceEventTypeString(eventType);
        if (eventStr != null) {
            eventStr = "[" + eventType + "]" + eventStr;
        }
        logi(LOG_TAG, "getDeviceEventTypeStringEx, eventType = " + eventType + ", string = " +
                eventStr);
        return eventStr;
    }

    /**
     * Compares the code against each constant in turn, so negative or out-of-range codes fall
     * through every branch and return null.
     */
    public static String getDeviceEventTypeString(int eventType) {
        String s= null;
        if (TYPE_WIFI_STATE == eventType) {
            s = "WIFI_STATE";
        } else if (TYPE_HOTSPOT_STATE == eventType) {
            s = "HOTSPOT_STATE";
        } else if (TYPE_MODEM_STATE == eventType) {
            s = "MODEM_STATE";
        } else if (TYPE_SAR_SENSOR_STATE == eventType) {
            s = "SAR_SENSOR_STATE";
        } else if (TYPE_HALL_SENSOR_STATE == eventType) {
            s = "HALL_SENSOR_STATE";
        } else if (TYPE_AUDIO_RECEIVER_STATE == eventType) {
            s = "AUDIO_RECEIVER_STATE";
        } else if (TYPE_MCC_STATE == eventType) {
            s = "MCC_STATE";
        } else if (TYPE_BLUETOOTH_PAN_STATE == eventType) {
            s = "BLUETOOTH_PAN_STATE";
        } else if (TYPE_BLUETOOTH_STATE == eventType) {
            s = "BLUETOOTH_STATE";
        } else if (TYPE_SAR_SENSOR2_STATE == eventType) {
            s = "SAR_SENSOR2_STATE";
        } else if (TYPE_CABLE_STATE == eventType) {
            s = "CABLE_STATE";
        } else if (TYPE_USB_STATE == eventType) {
            s = "USB_STATE";
        } else if (TYPE_USE_CASE_TEST == eventType) {
            s = "USE_CASE_TEST";
        } else if (TYPE_RADIOPOWER_STATE == eventType){
            s = "RADIOPOWER_STATE";
        } else if (TYPE_SIMCARD_STATE == eventType) {
            s = "SIMCARD_STATE";
        } else if (TYPE_SMART_TX_STATE == eventType) {
            s = "SMART_TX_STATE";
        } else if (TYPE_WHITE_LIST_STATE == eventType) {
            s = "WHITE_LIST_STATE";
        } else if (TYPE_GPD_SENSOR_STATE == eventType) {
            s = "GPD_SENSOR_STATE";
        } else if (TYPE_GRAVITY_Y_AXES_STATE == eventType) {
            s = "GRAVITY_Y_AXES_STATE";
        } else if (TYPE_NTN_RADIO_POWER_STATE == eventType) {
            s = "NTN_RADIO_POWER_STATE";
        } else if (TYPE_HALL_SENSOR2_STATE == eventType) {
            s = "HALL_SENSOR2_STATE";
        } else if (TYPE_SAR_SENSOR2_USE_SENSOR1_STATE == eventType) {
            // The printed name differs from the constant's name, so logs show SAR_SENSOR2_ONE_TYPE
            // for code 21.
            s = "SAR_SENSOR2_ONE_TYPE";
        } else if (TYPE_SAR_SENSOR3_STATE == eventType) {
            s = "SAR_SENSOR3_STATE";
        } else if (TYPE_SATELLITE_SWITCH_STATE == eventType) {
            s = "SATELLITE_SWITCH_STATE";
        }
        return s;
    }

    /**
     * Shared by the methods above to gate their info-level radio log output.
     */
    private static void logi(String tag, String msg) {
        // Output needs the property to be 3 or higher, since values 0, 1 and 2 stay silent.
        if (SystemProperties.getInt(PROPERTY_DYNAMIC_SAR_LOG, 0) > 2) {
            Rlog.i(tag, msg);
        }
    }

}
