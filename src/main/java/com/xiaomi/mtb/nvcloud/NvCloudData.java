/*
 * Holds one NV or EFS item from a cloud profile as strings and decides whether it applies to this
 * device. Both constructors fill the fields through initData, which uses "NA" for any absent key.
 * isBasicInfoMatched checks model, version type, customized region and IMEI against the device,
 * and each check accepts "All" in any letter case. The controller then indexes matching items by
 * getSimOperator and reads the getters to write or delete each value.
 */
package com.xiaomi.mtb.nvcloud;

import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.modem.ModemUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NvCloudData implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String LOG_TAG = "NvCloudData";

    public static final int INVALID_VALUE = -1;
    /**
     * "NA" fills any absent key; "All" is the wildcard accepted by every match check and used as a
     * map key.
     */
    public static final String CLOUD_VALUE_INVALID = "NA";
    public static final String CLOUD_VALUE_MATCH_ALL = "All";

    /**
     * Codes as they appear in the cloud JSON; the module type is compared after an integer parse.
     */
    public static final String CLOUD_NV_TYPE_NV = "1";
    public static final String CLOUD_NV_TYPE_EFS = "2";
    public static final int CLOUD_NV_MODULE_TYPE_NORMAL = 1;
    public static final int CLOUD_NV_MODULE_TYPE_IMS = 2;
    public static final String CLOUD_NV_WD_WRITE = "1";
    public static final String CLOUD_NV_WD_DELETD = "2";

    private static final String CLOUD_KEY_MODEL = "Model";
    private static final String CLOUD_KEY_DEVICE_VERSION_TYPE = "DeviceVersionType";
    private static final String CLOUD_KEY_CUSTOMIZE_REGION = "CustomizedRegion";
    private static final String CLOUD_KEY_IMEI = "IMEI";
    private static final String CLOUD_KEY_SIM_OPERATOR = "SimOperator";
    private static final String CLOUD_KEY_NV_ID = "NVid";
    private static final String CLOUD_KEY_NV_TYPE = "NVType";
    private static final String CLOUD_KEY_NV_VALUE = "NVValue";
    private static final String CLOUD_KEY_NV_PATH = "NVPath";
    private static final String CLOUD_KEY_NV_MODULE_TYPE = "NVModuleType";
    private static final String CLOUD_KEY_NV_WD = "NVWD";

    private String model;
    private String versionType;
    private String customizedRegion;
    private String imei;
    private String simOperator;
    private String nvId;
    private String nvType;
    private String nvValue;
    private String nvPath;
    private String nvModuleType; //IMS or not
    private String nvWD;

    /**
     * A null or empty string, or JSON that fails to parse, leaves every field null rather than
     * "NA"; parse errors are only logged.
     */
    public NvCloudData(String json) {
        super();
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonData = new JSONObject(json);
                initData(jsonData);
            }
        } catch (JSONException ex) {
            loge("NvCloudData " + ex.getMessage());
        } catch (Exception e) {
            loge("NvCloudData " + e.getMessage());
        }
    }

    /**
     * A null object makes optString throw inside initData, which catches it and leaves the fields
     * null.
     */
    public NvCloudData(JSONObject jsonData) {
        super();
        initData(jsonData);
    }

    public void initData(JSONObject jsonData) {
        try {
            model = jsonData.optString(CLOUD_KEY_MODEL, CLOUD_VALUE_INVALID);
            versionType = jsonData.optString(CLOUD_KEY_DEVICE_VERSION_TYPE, CLOUD_VALUE_INVALID);
            customizedRegion = jsonData.optString(CLOUD_KEY_CUSTOMIZE_REGION, CLOUD_VALUE_INVALID);
            imei = jsonData.optString(CLOUD_KEY_IMEI, CLOUD_VALUE_INVALID);
            simOperator = jsonData.optString(CLOUD_KEY_SIM_OPERATOR, CLOUD_VALUE_INVALID);
            nvId = jsonData.optString(CLOUD_KEY_NV_ID, CLOUD_VALUE_INVALID);
            nvType = jsonData.optString(CLOUD_KEY_NV_TYPE, CLOUD_VALUE_INVALID);
            nvValue = jsonData.optString(CLOUD_KEY_NV_VALUE, CLOUD_VALUE_INVALID);
            nvPath = jsonData.optString(CLOUD_KEY_NV_PATH, CLOUD_VALUE_INVALID);
            nvModuleType = jsonData.optString(CLOUD_KEY_NV_MODULE_TYPE, CLOUD_VALUE_INVALID);
            nvWD = jsonData.optString(CLOUD_KEY_NV_WD, CLOUD_VALUE_INVALID);

            // Any case of "all" becomes exactly "All", because the controller looks that key up in
            // its map by exact match.
            if (CLOUD_VALUE_MATCH_ALL.equalsIgnoreCase(simOperator)) {
                simOperator = CLOUD_VALUE_MATCH_ALL;
            }
        } catch (Exception ex) {
            loge("initData " + ex.getMessage());
        }
    }

    /**
     * All four checks must pass. They short-circuit in order, so IMEIs are read only when model,
     * version type and region already match.
     */
    public boolean isBasicInfoMatched() {
        return modelMatched(model) && versionTypeMatched(versionType)
                && customizedRegionMatched(customizedRegion) && imeiMatched(imei);
    }

    /**
     * Compares against Build.DEVICE, ignoring case.
     */
    private boolean modelMatched(String dataModel) {
        return CLOUD_VALUE_MATCH_ALL.equalsIgnoreCase(dataModel)
                || Build.DEVICE.equalsIgnoreCase(dataModel);
    }

    private boolean versionTypeMatched(String dataVersionType) {
        return CLOUD_VALUE_MATCH_ALL.equalsIgnoreCase(dataVersionType)
                || getDeviceVersionType().equalsIgnoreCase(dataVersionType);
    }

    private boolean customizedRegionMatched(String dataCustomizedRegion) {
        return CLOUD_VALUE_MATCH_ALL.equalsIgnoreCase(dataCustomizedRegion)
                || getCustomizedRegion().equalsIgnoreCase(dataCustomizedRegion);
    }

    /**
     * The IMEI field is a comma list of prefixes, not trimmed, and matches when any slot's IMEI
     * starts with any of them. Example: "8601,8655" matches a slot IMEI "860123…". Slots with a
     * null IMEI are skipped. An absent key leaves "NA", which is tested as a prefix like any other
     * entry.
     */
    private boolean imeiMatched(String dataImei) {
        boolean result = false;
        if (CLOUD_VALUE_MATCH_ALL.equalsIgnoreCase(dataImei)) {
            result = true;
        } else {
            String[] imei_list = dataImei.split(",");
            int count = TelephonyManager.getDefault().getPhoneCount();
            for (int k = 0; k < imei_list.length; k++) {
                for (int i = 0; i < count; i++) {
                    String slotImei = getImei(i);
                    if (slotImei != null && slotImei.startsWith(imei_list[k])) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    private String getDeviceVersionType() {
        return "UNKNOWN";
    }

    private String getCustomizedRegion() {
        // Returns "" when the property is unset.
        return SystemProperties.get("ro.miui.customized.region", "");
    }

    private String getImei(int slotId) {
        return TelephonyManager.getDefault().getImei(slotId);
    }

    public String getSimOperator() {
        return this.simOperator;
    }

    public String getNvWD() {
        return this.nvWD;
    }

    public String getNvModuleType() {
        return this.nvModuleType;
    }

    public String getNvType() {
        return this.nvType;
    }

    public String getNvID() {
        return this.nvId;
    }

    public String getNvValue() {
        return this.nvValue;
    }

    public String getNvPath() {
        return this.nvPath;
    }

    /**
     * Copies all eleven fields, sharing the same String references.
     */
    public void copyFrom(NvCloudData value) {
        model = value.model;
        versionType = value.versionType;
        customizedRegion = value.customizedRegion;
        imei = value.imei;
        simOperator = value.simOperator;
        nvId = value.nvId;
        nvType = value.nvType;
        nvValue = value.nvValue;
        nvPath = value.nvPath;
        nvModuleType = value.nvModuleType;
        nvWD = value.nvWD;
    }

    /**
     * Takes an NvCloudData, not Object, and compares all eleven fields with TextUtils.equals, so
     * two null fields count as equal.
     */
    public boolean equals(NvCloudData val) {
        return TextUtils.equals(model, val.model) && TextUtils.equals(versionType, val.versionType)
                && TextUtils.equals(customizedRegion, val.customizedRegion) && TextUtils.equals(imei, val.imei)
                && TextUtils.equals(simOperator, val.simOperator) && TextUtils.equals(nvId, val.nvId)
                && TextUtils.equals(nvType, val.nvType)
                && TextUtils.equals(nvValue, val.nvValue) && TextUtils.equals(nvPath, val.nvPath)
                && TextUtils.equals(nvModuleType, val.nvModuleType) && TextUtils.equals(nvWD, val.nvWD);
    }

    /**
     * Used in the controller's log lines; lists every field, null ones as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("model").append(" : ").append(model);
        sb.append(", ").append("versionType").append(" : ").append(versionType);
        sb.append(", ").append("customizedRegion").append(" : ").append(customizedRegion);
        sb.append(", ").append("imei").append(" : ").append(imei);
        sb.append(", ").append("simOperator").append(" : ").append(simOperator);
        sb.append(", ").append("nvId").append(" : ").append(nvId);
        sb.append(", ").append("nvType").append(" : ").append(nvType);
        sb.append(", ").append("nvValue").append(" : ").append(nvValue);
        sb.append(", ").append("nvPath").append(" : ").append(nvPath);
        sb.append(", ").append("nvModuleType").append(" : ").append(nvModuleType);
        sb.append(", ").append("nvWD").append(" : ").append(nvWD);
        return sb.toString();
    }

    /**
     * Unlike the controller's log, this one has no DBG check.
     */
    private static void log(String msg) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }

    private static void loge(String msg) {
        ModemUtils.loge(LOG_TAG, "MTB_ " + msg);
    }

}
