/*
 * Fetches NV and EFS settings from a cloud profile service and applies the ones that fit this
 * device and each SIM's operator through the OEM hook agent. checkIfNeedUpdateCloudData checks for
 * a SIM, a network and a 5-second throttle, then queues a sync message on a dedicated handler
 * thread. WorkHandler builds the URL, runs cloudDataUpdate on a separate request thread and posts
 * the status code back. On success, fetchNvCloudData groups the parsed items by MCC-MNC and
 * NvDataAsync writes or deletes each matching entry per phone slot. mOriginalCloudDataList is
 * filled on the request thread and read on the handler thread after that completion message.
 */
package com.xiaomi.mtb.nvcloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NvCloudController {

    private final static boolean DBG = true;
    private static final String LOG_TAG = "NvCloudController";
    private static final int EVENT_MSG_BASE = 10000;
    /**
     * Process-wide singleton, created once by init and read by getInstance; both lock on the class
     * object.
     */
    private static NvCloudController mInstance = null;
    Context mContext;
    private HandlerThread mWorkThread;
    WorkHandler mHandler;
    /**
     * Items parsed from the last profile; parseResult replaces the whole list, and the handler
     * reads it after the completion message.
     */
    List mOriginalCloudDataList;
    /**
     * Maps each MCC-MNC string, or "All", to the items for it; fetchNvCloudData rebuilds it from
     * scratch on every run.
     */
    private HashMap mNvCloudMap;
    /**
     * Set only after a successful sync, so a failed request does not start the 5-second throttle;
     * 0 means no success yet.
     */
    long mlastUpdateCloudDateTime = 0; // unit: ms.

    /**
     * EVENT_MSG_BASE + 1 = 10001 and + 2 = 10002, the literal values WorkHandler switches on.
     */
    private static final int EVENT_CLOUD_CTL_SYNC_DATA = EVENT_MSG_BASE + 1;
    /**
     * Operation codes passed to the hook agent for NV deletion (3) and EFS deletion (6).
     */
    private final static int EVENT_OEMHOOK_XIAOMI_NV_DELTE = 3;
    private final static int EVENT_OEMHOOK_XIAOMI_EFS_DELTE = 6;
    private static final int EVENT_CLOUD_CTL_SYNC_DATA_COMPLETE = EVENT_MSG_BASE + 2;
    /**
     * Status codes from cloudDataUpdate; only CLOUD_DATA_UPDATE_SUCCESS (3) leads to applying
     * data.
     */
    private static final int CLOUD_DATA_UPDATE_ERROR = 0;
    private static final int CLOUD_DATA_NO_UPDATE = 1;
    private static final int CLOUD_DATA_NO_PROFILE = 2;
    private static final int CLOUD_DATA_UPDATE_SUCCESS = 3;
    private final boolean DEBUG_TEST_SERVER_URL = false;
    private String mUrlParamUpid = "";

    private OemHookAgent mMtbHookAgent;

    /**
     * Starts a dedicated HandlerThread so sync messages are handled off the caller's thread.
     */
    public NvCloudController(Context context, OemHookAgent hookAgent) {
        mContext = context;
        mMtbHookAgent = hookAgent;
        mWorkThread = new HandlerThread(LOG_TAG);
        mWorkThread.start();
        mHandler = new WorkHandler(this, mWorkThread.getLooper());
    }

    /**
     * Only the first call's context and hook agent are kept; later calls return the existing
     * instance unchanged.
     */
    public static NvCloudController init(Context context, OemHookAgent hookAgent) {
        synchronized (NvCloudController.class) {
            if (mInstance == null) {
                mInstance = new NvCloudController(context, hookAgent);
            }
            return mInstance;
        }
    }

    /**
     * Returns null until init has run.
     */
    public static NvCloudController getInstance() {
        synchronized (NvCloudController.class) {
            return mInstance;
        }
    }

    /**
     * Drops every queued message and callback, so a sync request that is still waiting is
     * discarded.
     */
    public void dispose() {
        log("dispose");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns "" when the server or SID is empty after updateServerUrl; cloudDataUpdate then sends
     * no request and reports CLOUD_DATA_UPDATE_ERROR.
     */
    final String makeUrlForBucket() {
        NvCloudUtils.updateServerUrl(DEBUG_TEST_SERVER_URL);
        if (TextUtils.isEmpty(NvCloudConstants.CLOUD_NEW_SERVER) || TextUtils.isEmpty("nv_update")
                || TextUtils.isEmpty(NvCloudConstants.CLOUD_NEW_SID)) {
            return "";
        }
        StringBuilder url = new StringBuilder();
        url.append(NvCloudConstants.CLOUD_NEW_SERVER)
                .append("uuid=").append(NvCloudUtils.getUUID(mContext))
                .append("&upid=").append(mUrlParamUpid)
                .append("&regionName=").append("test_nv_update")
                .append("&bucketName=").append("nv_update")
                .append("&typeReg=").append(NvCloudDevice.getInstance().getType(mContext));
        log("makeUrl = " + url.toString());
        return url.toString();
    }

    /*
    RETURN VALUE
        CLOUD_DATA_UPDATE_ERROR = 0;
        CLOUD_DATA_NO_UPDATE = 1;
        CLOUD_DATA_NO_PROFILE = 2;
        CLOUD_DATA_UPDATE_SUCCESS = 3;
    */
    final int cloudDataUpdate(String url) {
        // Called on the request thread started by WorkHandler. Example: msgCode 203 gives
        // CLOUD_DATA_NO_UPDATE (1), 201 gives CLOUD_DATA_NO_PROFILE (2), 502 gives
        // CLOUD_DATA_UPDATE_ERROR (0); 200 or any unlisted code parses the "profile" field and
        // gives CLOUD_DATA_UPDATE_SUCCESS (3) only if that parse succeeds.
        String profile = null;
        int result = CLOUD_DATA_UPDATE_ERROR;
        if (!TextUtils.isEmpty(url)) {
            profile = NvCloudUtils.httpGet(url, NvCloudConstants.CLOUD_NEW_SID);
        }

        // A null or empty response, including the case where no request was made, leaves the
        // result at CLOUD_DATA_UPDATE_ERROR.
        if (profile != null && !profile.isEmpty()) {
            try {
                JSONObject result_json = new JSONObject(profile);
                int returnCode = result_json.getInt("msgCode");
                // This switch only logs; the status is decided by the checks below.
                switch (returnCode) {
                    case 200:
                        log("hit profile");
                        break;
                    case 202:
                        log("not hit the latest profile, please use the local one");
                        break;
                    case 203:
                        log("no update profile, please use the local one");
                        break;
                    case 501:
                        log("param check error");
                        break;
                    case 502:
                        log("typeReg pattern error");
                        break;
                    case 503:
                        log("none profile for the region and bucket in params");
                        break;
                    case 201:
                        log("none profile match the type");
                        break;
                    case 999:
                        log("internal error");
                        break;
                    case 301:
                        log("none profile item match the type");
                        break;
                    default:
                        log("default");
                        break;
                }

                if (returnCode == 202 || returnCode == 203) {
                    result = CLOUD_DATA_NO_UPDATE;
                    if (DBG) {
                        log("no update or not hit, returnCode = " + returnCode);
                    }
                } else if (returnCode == 201 || returnCode == 301 || returnCode == 503) {
                    result = CLOUD_DATA_NO_PROFILE;
                    if (DBG) {
                        log("no profile match, returnCode = " + returnCode);
                    }
                } else if (returnCode == 501 || returnCode == 502 || returnCode == 999) {
                    result = CLOUD_DATA_UPDATE_ERROR;
                    if (DBG) {
                        log("error, returnCode = " + returnCode);
                    }
                } else if (parseResult(result_json.getString("profile"))) {
                    result = CLOUD_DATA_UPDATE_SUCCESS;
                }
            } catch (JSONException ex) {
                loge("updateConfig" + ex.getMessage());
            } catch (Exception e) {
                loge("updateConfig" + e.getMessage());
            }
        } else {
            if (DBG) {
                log("get no data for md5 : " + url);
            }
        }
        return result;
    }

    /**
     * Checks run in order: SIM, network, throttle. Example: last success at 10,000 ms and a call
     * at 13,000 ms gives 3,000 < 5,000, so the "too frequent" toast shows. A sync message already
     * in the queue gives the same toast.
     */
    public void checkIfNeedUpdateCloudData() {
        if (!hasIccCard()) {
            NvCloudUtils.showToast(mContext, mContext.getString(R.string.msg_no_sim_card));
            if (DBG) {
                log("checkIfNeedUpdateCloudData no SIMs, return.");
            }
            return;
        }

        if (!isNetConnected()) {
            NvCloudUtils.showToast(mContext, mContext.getString(R.string.msg_net_disconnected));
            if (DBG) {
                log("checkIfNeedUpdateCloudData net disconnected, return.");
            }
        } else if ((mlastUpdateCloudDateTime == 0
                || SystemClock.elapsedRealtime() - mlastUpdateCloudDateTime >= 5000)
                && !mHandler.hasMessages(EVENT_CLOUD_CTL_SYNC_DATA)) {
            mHandler.sendEmptyMessage(EVENT_CLOUD_CTL_SYNC_DATA);
            if (DBG) {
                log("checkIfNeedUpdateCloudData need update.");
            }
        } else {
            NvCloudUtils.showToast(mContext, mContext.getString(R.string.msg_too_frequent));
            if (DBG) {
                log("checkIfNeedUpdateCloudData too frequent, return.");
            }
        }
    }

    private boolean isNetConnected() {
        boolean connected = false;
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and therefore false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            connected = true;
        }
        return connected;
    }

    /**
     * True as soon as any slot has a card; a device reporting zero slots gives false.
     */
    private boolean hasIccCard() {
        int numPhones = TelephonyManager.getDefault().getPhoneCount();
        for (int i = 0; i < numPhones; i++) {
            if (TelephonyManager.getDefault().hasIccCard(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The keys of the profile object are ignored and each non-empty value is parsed as one item.
     * The list is replaced before the loop, so a failure partway through leaves a partial list and
     * returns false, while an empty object leaves an empty list and returns true.
     */
    private boolean parseResult(String data) {
        boolean result = true;
        String value = "";
        try {
            JSONObject bucketData = new JSONObject(data);
            log("parseResult bucketData:" + bucketData.toString(2));
            mOriginalCloudDataList = new ArrayList();

            Iterator it = bucketData.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                value = bucketData.get(key).toString();
                if (!TextUtils.isEmpty(value)) {
                    JSONObject itemData = new JSONObject(value);
                    NvCloudData originalData = new NvCloudData(itemData);
                    log("parseResult ==> " + key + " : {" + originalData + "}");
                    mOriginalCloudDataList.add(originalData);
                }
            }
        } catch (Exception e) {
            //invalid json
            loge("parseResult" + e.getMessage());
            result = false;
        }

        return result;
    }

    final void fetchNvCloudData(List mOriginalCloudDataList) {
        // The map is reset before the empty check, so an empty result also clears items from an
        // earlier sync.
        mNvCloudMap = new HashMap();
        if (mOriginalCloudDataList == null || mOriginalCloudDataList.size() == 0) {
            if (DBG) {
                log("fetchNvCloudData data empty, return.");
            }
            return;
        }

        doCloudOriginalDataCleaning(mOriginalCloudDataList);

        // Applies data to every phone slot and shows one toast per slot with the message
        // NvDataAsync returns.
        int numPhones = TelephonyManager.getDefault().getPhoneCount();
        for (int i = 0; i < numPhones; i++) {
            String returnMsg= NvDataAsync(i);
            NvCloudUtils.showToast(mContext, returnMsg);
        }
    }


    /**
     * Only items that pass isBasicInfoMatched are indexed. A SimOperator of "46000,46002" puts the
     * item under both keys, and entries are not trimmed, so " 46002" would be a key of its own.
     * Items keep their list order within each key.
     */
    public void doCloudOriginalDataCleaning(List mOriginalCloudDataList) {
        if (mOriginalCloudDataList == null || mOriginalCloudDataList.size() == 0) {
            if (DBG) {
                log("doCloudOriginalDataCleaning data empty, return.");
            }
            return;
        }

        if (mNvCloudMap == null) {
            mNvCloudMap = new HashMap();
        }

        Iterator it = mOriginalCloudDataList.iterator();
        while (it.hasNext()) {
            NvCloudData data = (NvCloudData) it.next();

            if (data.isBasicInfoMatched() && data.getSimOperator() != NvCloudData.CLOUD_VALUE_INVALID) {
                String[] mccmnc_list = data.getSimOperator().split(",");
                for (int n = 0; n < mccmnc_list.length; n++) {
                    if (mNvCloudMap.containsKey(mccmnc_list[n])) {
                        List valueList = (List) mNvCloudMap.get(mccmnc_list[n]);
                        valueList.add(data);
                    } else {
                        List valueList = new ArrayList();
                        valueList.add(data);
                        mNvCloudMap.put(mccmnc_list[n], valueList);
                    }
                    log("doCloudOriginalDataCleaning mccmnc = " + mccmnc_list[n] + ", value = "
                            + data);
                }
            }
        }
    }

    /*
    NVModuleTypeValue Description
        1 ：QCOM 公共NV或者EFS（非IMS)
        2：IMS NV写入 (EFS值非IMS相关 )
    */
    public synchronized String NvDataAsync(int phoneId) {
        // Shares the instance lock with the write and delete helpers. Operator-specific items come
        // first, then "All" items. Returns "" when the slot has no operator, the no_nv_operator
        // message when nothing matches, and otherwise nv_upgrade_result, however many items were
        // skipped along the way.
        List currentSimDataList = new ArrayList();
        String operator = TelephonyManager.getDefault().getSimOperatorNumericForPhone(phoneId);
        log("slotId = " + phoneId + " , operator = " + operator);
        if (TextUtils.isEmpty(operator)) {
            if (DBG) {
                log("operator is invalid, return.");
            }
            return "";
        }
        if (mNvCloudMap == null || mNvCloudMap.size() == 0) {
            if (DBG) {
                log("data is invalid, return.");
            }
            return mContext.getString(R.string.no_nv_operator, phoneId + 1, operator);
        }

        if (mNvCloudMap.containsKey(operator)) {
            currentSimDataList.addAll((List) mNvCloudMap.get(operator));
        }
        if (mNvCloudMap.containsKey(NvCloudData.CLOUD_VALUE_MATCH_ALL)) {
            currentSimDataList.addAll((List) mNvCloudMap.get(NvCloudData.CLOUD_VALUE_MATCH_ALL));
        }

        if (currentSimDataList.size() == 0) {
            if (DBG) {
                log("currentSimDataList is invalid, return.");
            }
            return mContext.getString(R.string.no_nv_operator, phoneId + 1, operator);
        }

        Iterator itr = currentSimDataList.iterator();
        while (itr.hasNext()) {
            NvCloudData data = (NvCloudData) itr.next();
            log("NvDataAsync data = " + data + " , slotId : " + phoneId);
            // NVWD "1" writes and "2" deletes; any other value is ignored. A module type or NV id
            // that fails to parse skips only that item through continue. The module type is parsed
            // only for writes.
            if (NvCloudData.CLOUD_NV_WD_WRITE.equals(data.getNvWD())) {
                int type = 0;
                try {
                    type = Integer.parseInt(data.getNvModuleType());
                } catch (Exception ex) {
                    if (DBG) {
                        log("NvDataAsync Exception: " + ex);
                    }
                    continue;
                }

                // NVType "1" addresses the item by numeric NV id and "2" by EFS path; other types
                // are skipped.
                if (NvCloudData.CLOUD_NV_TYPE_NV.equals(data.getNvType())) {
                    int nvId = -1;
                    try {
                        nvId = Integer.parseInt(data.getNvID());
                    } catch (Exception ex) {
                        if (DBG) {
                            log("NvDataAsync Exception: " + ex);
                        }
                        continue;
                    }
                    setNvDataAsync(phoneId, nvId, valueByModuleType(type, data.getNvValue()));
                } else if (NvCloudData.CLOUD_NV_TYPE_EFS.equals(data.getNvType())) {
                    setNvDataAsync(phoneId, data.getNvPath(), valueByModuleType(type, data.getNvValue()));
                }
            } else if (NvCloudData.CLOUD_NV_WD_DELETD.equals(data.getNvWD())) {
                if (NvCloudData.CLOUD_NV_TYPE_NV.equals(data.getNvType())) {
                    int nvId = -1;
                    try {
                        nvId = Integer.parseInt(data.getNvID());
                    } catch (Exception ex) {
                        if (DBG) {
                            log("NvDataAsync Exception: " + ex);
                        }
                        continue;
                    }
                    deleteNvDataAsync(phoneId, nvId);
                } else if (NvCloudData.CLOUD_NV_TYPE_EFS.equals(data.getNvType()))  {
                    deleteNvDataAsync(phoneId, data.getNvPath());
                }
            }
        }

        String returnMsg= mContext.getString(R.string.nv_upgrade_result, phoneId + 1, operator);
        return returnMsg;
    }

    /**
     * For IMS (2), the parsed bytes are copied into a zero-filled 1024-byte buffer: "0x01,0x02"
     * gives 1024 bytes starting 1, 2, then zeros. More than 1024 bytes returns null. Other types
     * return exactly the parsed bytes. A null result makes the setter skip the write.
     */
    private static byte[] valueByModuleType(int type, String stringValue) {
        byte[] data = null;
        log("type = " + type);
        if (type == NvCloudData.CLOUD_NV_MODULE_TYPE_IMS) {
            data = new byte[1024];
            byte[] tmpByte = hexToByteArray(stringValue);
            if (tmpByte == null) {
                if (DBG) {
                    log("valueByModuleType value is invalid, return.");
                }
                return null;
            }
            if (tmpByte.length > data.length) {
                if (DBG) {
                    log("valueByModuleType value length " + tmpByte.length
                            + " exceeds " + data.length + ", return.");
                }
                return null;
            }
            System.arraycopy(tmpByte, 0, data, 0, tmpByte.length);
        } else {
            data = hexToByteArray(stringValue);
        }

        // Builds a space-separated dump for the log only.
        StringBuilder showString = new StringBuilder();
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                showString.append(data[i]).append(" ");
            }
        }
        log("setNvDataAsync data = " + showString);
        return data;
    }

    /**
     * Each comma-separated token must carry two hex digits at characters 2 and 3; anything after
     * index 3 is ignored. Example: "0x1F,0xA0" gives {31, -96}. Any token shorter than 4
     * characters, including the single token from an empty string, makes the whole result null.
     */
    private static byte[] hexToByteArray(String hex) {
        if (hex == null) return null;
        String[] strTemps = hex.split(",");
        byte[] bArrOut = new byte[strTemps.length];
        for (int i = 0; i < strTemps.length; i++) {
            try {
                bArrOut[i] = (byte) Integer.parseInt(strTemps[i].substring(2, 4), 16);
            } catch (Exception e) {
                return null;
            }
        }
        return bArrOut;
    }

    // EFS iwite async
    public synchronized void setNvDataAsync(int slotid, String nvKey, byte[] value) {
        try {
            log("setNvDataAsync: slotId = " + slotid + " path = " + nvKey);
            // Skips the write when the path is "NA" or empty, the value is null, or there is no
            // agent. Agent exceptions are logged and swallowed, so the remaining items still
            // apply.
            if (!NvCloudData.CLOUD_VALUE_INVALID.equals(nvKey) && !TextUtils.isEmpty(nvKey) &&
                    value != null && mMtbHookAgent != null) {
                mMtbHookAgent.onHookEfsWriteSync(slotid, nvKey, value);
            }
        } catch (Exception ex) {
            if (DBG) {
                log("setNvDataAsync Exception: " + ex);
            }
        }
    }

    // NV write async
    public synchronized void setNvDataAsync(int slotid, int nvKey, byte[] value) {
        try {
            log("setNvDataAsync: slotId = " + slotid + "nvId = " + nvKey);
            // Skips the write when the value is null (unparsable hex or an oversized IMS value) or
            // there is no agent.
            if (value != null && mMtbHookAgent != null) {
                mMtbHookAgent.onHookNvWriteSync(slotid, nvKey, value);
            }
        } catch (Exception ex) {
            if (DBG) {
                log("setNvDataAsync Exception: " + ex);
            }
        }
    }

    // EFS delete async
    public synchronized void deleteNvDataAsync(int slotid, String nvKey) {
        try {
            log("deleteNvDataAsync: slotId = " + slotid + "path = " + nvKey);
            if (!NvCloudData.CLOUD_VALUE_INVALID.equals(nvKey) && !TextUtils.isEmpty(nvKey) &&
                    mMtbHookAgent != null) {
                // Deletion is requested through the EFS operation call with code 6.
                mMtbHookAgent.onHookEfsOptSync(slotid, nvKey, EVENT_OEMHOOK_XIAOMI_EFS_DELTE);
            }
        } catch (Exception ex) {
            if (DBG) {
                log("setNvDataAsync Exception: " + ex);
            }
        }
    }

    // NV delete async
    public synchronized void deleteNvDataAsync(int slotid, int nvKey) {
        try {
            log("deleteNvDataAsync: slotId = " + slotid + "nvId = " + nvKey);
            // Without an agent nothing is deleted.
            if (mMtbHookAgent == null) return;
            mMtbHookAgent.onHookNvOptSync(slotid, nvKey, EVENT_OEMHOOK_XIAOMI_NV_DELTE);
        } catch (Exception ex) {
            if (DBG) {
                log("setNvDataAsync Exception: " + ex);
            }
        }
    }

    /**
     * DBG is a constant true, so every message is logged with the "MTB_" prefix.
     */
    static void log(String msg) {
        if (DBG) {
            ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
        }
    }

    private static void loge(String msg) {
        if (DBG) {
            ModemUtils.loge(LOG_TAG, "MTB_ " + msg);
        }
    }

    /**
     * Runs on the controller's HandlerThread; mThread tracks the single request thread it may have
     * running.
     */
    static class WorkHandler extends Handler {
        Thread mThread;
        final NvCloudController mController;

        public WorkHandler(final NvCloudController controller, final Looper looper) {
            super(looper);
            this.mController = controller;
        }

        @Override
        public void handleMessage(final Message message) {
            NvCloudController.log("handleMessage  msg = " + message);
            switch (message.what) {
                case 10001: {
                    // A request that is still running causes a new sync message to be dropped, not
                    // queued.
                    if (this.mThread != null && this.mThread.isAlive()) {
                        NvCloudController.log("cloud request still running, skip.");
                        break;
                    }
                    // The URL is built on the handler thread before the network work is handed
                    // off.
                    final String urlForBucket = this.mController.makeUrlForBucket();
                    // The cloud request runs off the handler thread; its result is posted back as 10002.
                    this.mThread = new Thread(() -> sendMessage(mController.mHandler.obtainMessage(10002, Integer.valueOf(mController.cloudDataUpdate(urlForBucket)))));
                    this.mThread.start();
                    break;
                }
                case 10002: {
                    // obj is the boxed status from cloudDataUpdate, and 3 is
                    // CLOUD_DATA_UPDATE_SUCCESS; only then are the timestamp and data applied, on
                    // the handler thread.
                    if ((int)message.obj == 3) {
                        this.mController.mlastUpdateCloudDateTime = SystemClock.elapsedRealtime();
                        NvCloudController.log("cloudDataUpdate success !");
                        this.mController.fetchNvCloudData(this.mController.mOriginalCloudDataList);
                        break;
                    }
                    // Every non-success status shows the same toast.
                    NvCloudUtils.showToast(this.mController.mContext, this.mController.mContext.getString(2131296801));
                    break;
                }
            }
        }
    }
}
