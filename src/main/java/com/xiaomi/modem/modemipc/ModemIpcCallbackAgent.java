/*
 * Parses indication byte arrays from rild and passes them on, either as Android broadcasts or as
 * calls to registered listener objects. broadcastRildDataIndIfneed strips an optional version
 * header that may carry a send flag and a target package name. It then hands the rest to
 * broadcastRildDataInd, which reads a length-prefixed action name and turns the remaining bytes
 * into Intent extras through broadcastDataCust. callModemIpcCallbackForRild reads the same
 * name-prefixed layout and calls onModemIpcCallback on each map key whose ModemIpcCallbackInfo
 * filter matches. The static mContext is shared by all of these paths, and sending any broadcast
 * needs onInitContext to have run first.
 */
package com.xiaomi.modem.modemipc;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.modem.ModemUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;

public class ModemIpcCallbackAgent {
    private static final String LOG_TAG = "ModemIpcCallbackAgent";
    /**
     * Shared by every static path and by logging. While it is null, broadcastRildDataInd logs and
     * sends nothing.
     */
    protected static Context mContext;
    /**
     * Action names compared with the decoded broadcast name to pick either special payload
     * handling or a special listener filter.
     */
    private static final String QUALCOMM_HYDRA_DATA_IND_BC_NAME = "qualcomm.intent.action.ACTION_HYDRA_DATA_IND";
    private static final String ACTION_PDC_CONFIGS_VALIDATION = "qualcomm.intent.action.ACTION_PDC_CONFIGS_VALIDATION";
    private static final String ACTION_PDC_VALIDATE_DUMPED = "qualcomm.intent.action.ACTIN_PDC_VALIDATE_DUMPED";

    /**
     * Must run before any indication is broadcast. The logger singleton keeps the context from the
     * first log call, so a log made before this keeps a null context.
     */
    public static void onInitContext(Context context) {

        mContext = context;
        log("onInitContext, mContext = " + mContext);
    }

    /**
     * Picks how the payload bytes go into the intent, based on the action name. Any exception,
     * such as a buffer underflow, is caught here, so the caller still broadcasts the intent with
     * whatever extras were added before the failure.
     */
    private static void broadcastDataCust(String strBroadCastName, byte[] byteBroadCastContext,
            Intent intent) {
        try {
            ByteBuffer bb = ModemUtils.getBuffer(byteBroadCastContext);
            if (ACTION_PDC_VALIDATE_DUMPED.equals(strBroadCastName)) {
                // The dump action gets the raw bytes, not the parsed buffer.
                broadcastDataCustPdcValidateDumped(byteBroadCastContext, intent);
            } else if (ACTION_PDC_CONFIGS_VALIDATION.equals(strBroadCastName)) {
                broadcastDataCustPdcConfigsValidation(bb, intent);
            } else {
                // Any action without special handling carries the payload as one opaque byte
                // array.
                intent.putExtra("BROADCAST_CONTEXT", byteBroadCastContext);
            }
        } catch (Exception e) {
            log("broadcastDataCust failed, Exception:" + e.toString());
        }
    }

    private static void broadcastDataCustPdcValidateDumped(byte[] byteBroadCastContext,
            Intent intent) {
        log("PDC Validate Dumped " + ModemUtils.bytesToString(byteBroadCastContext));
        // The bytes go in unchanged under the "dump_file" key.
        intent.putExtra("dump_file", (byte[])byteBroadCastContext);
    }

    /**
     * The payload starts with five ints: result, index, then the byte lengths of the item,
     * reference and current strings. Those strings follow in that same order, so the reads must
     * keep this order. Example: header 0,2,3,0,4 followed by 7 bytes gives result 0, index 2, a
     * 3-byte nv_item, ref_value "" and a 4-byte cur_value.
     */
    private static void broadcastDataCustPdcConfigsValidation(ByteBuffer bb, Intent intent) {
        int result_length = 0;
        int index = 0;
        int nv_length = 0;
        int nv_ref_val_length = 0;
        int nv_cur_val_length = 0;
        byte[] nv_length_array;
        byte[] nv_ref_val_array;
        byte[] nv_cur_val_array;

        result_length = bb.getInt();
        index = bb.getInt();
        nv_length = bb.getInt();
        nv_ref_val_length = bb.getInt();
        nv_cur_val_length = bb.getInt();

        intent.putExtra("result", result_length);
        intent.putExtra("index", index);
        log("result:" + result_length + " index:" + index);

        // If the result is non-zero or the item length is zero, only the result and index extras
        // are set and no string bytes are read.
        if (nv_length != 0 && result_length == 0) {
            nv_length_array = new byte[nv_length];
            bb.get(nv_length_array);
            // new String(byte[]) decodes with the platform default charset.
            String nv_length_str = new String(nv_length_array);

            log("nvItemInfo:" + nv_length_str);

            intent.putExtra("nv_item", nv_length_str);

            // When an item is present, a zero length still puts an empty string under the key.
            if (nv_ref_val_length == 0){
                intent.putExtra("ref_value", "");
            } else {
                nv_ref_val_array = new byte[nv_ref_val_length];
                bb.get(nv_ref_val_array);
                String ref_ival_str = new String(nv_ref_val_array);
                log("nvRefVal:" + ref_ival_str);
                intent.putExtra("ref_value", ref_ival_str);
            }

            if (nv_cur_val_length == 0){
                intent.putExtra("cur_value", "");
            } else {
                nv_cur_val_array = new byte[nv_cur_val_length];
                bb.get(nv_cur_val_array);
                String cur_ival_str = new String(nv_cur_val_array);
                log("nvCurVal:" + cur_ival_str);
                intent.putExtra("cur_value", cur_ival_str);
            }
        }
    }

    /**
     * Expects a 4-byte name length, then the name bytes, then optional context bytes. Only sub 0
     * or 1 is broadcast, and every failed check ends in a log with no broadcast.
     */
    private static void broadcastRildDataInd(byte[] dataInd, String bcSenderPackageName, int sub) {

        if (mContext == null) {
            log("broadcastRildDataInd, mContext is null");
        } else if (dataInd == null) {
            log("broadcastRildDataInd, data is null");
        } else {

            if (0 != sub && 1 != sub) {
                log("sub is invalid, do nothing");
                return;
            }
            ByteBuffer bb = ByteBuffer.wrap(dataInd);
            // The name length int is read in native byte order.
            bb.order(ByteOrder.nativeOrder());
            byte[] byteBroadCastName;
            int broadcastNameLen = 0;
            int lenLeft = dataInd.length;
            if (lenLeft < 4) {
                log("broadcastRildDataInd, (broadcastNameLen)lenLeft can not < 4, lenLeft = "
                       + lenLeft);
            } else {
                broadcastNameLen = bb.getInt();
                lenLeft = lenLeft - 4;
                // Rejects non-positive lengths and lengths larger than what remains. Example: a
                // 10-byte array with length 8 leaves lenLeft 6, which is less than 8, so it is
                // rejected.
                if (lenLeft < broadcastNameLen || broadcastNameLen <= 0) {
                    log("broadcastRildDataInd, lenLeft < broadcastNameLen || broadcastNameLen <= 0"
                        + ", broadcastNameLen = " + broadcastNameLen + ", lenLeft = " + lenLeft);
                } else {
                    byteBroadCastName = new byte[broadcastNameLen];
                    for (int cnt = 0; cnt < broadcastNameLen; cnt++) {
                        byteBroadCastName[cnt] = bb.get();
                    }
                    lenLeft = lenLeft - broadcastNameLen;
                    ByteBuffer bbBCName = ByteBuffer.wrap(byteBroadCastName);
                    bbBCName.order(ByteOrder.nativeOrder());
                    String strBroadCastName = ModemUtils.byteBufferToString(bbBCName);
                    // If ModemUtils cannot produce a name, nothing is broadcast.
                    if (strBroadCastName == null) {
                        log("broadcastRildDataInd, strBroadCastName is null, broadcastNameLen = "
                            + broadcastNameLen + ", strBroadCastName = " + strBroadCastName
                            + ", lenLeft = " + lenLeft);
                    } else {
                        byte[] byteBroadCastContext;
                        Intent intent = new Intent(strBroadCastName);
                        intent.putExtra("BROADCAST_SUB", sub);
                        if (bcSenderPackageName != null) {
                            // A non-null package limits delivery of the broadcast to that package.
                            intent.setPackage(bcSenderPackageName);
                        }
                        // When nothing follows the name, the intent carries only BROADCAST_SUB.
                        if (lenLeft > 0) {
                            byteBroadCastContext = new byte[lenLeft];
                            bb.get(byteBroadCastContext);
                            broadcastDataCust(strBroadCastName, byteBroadCastContext, intent);
                        }
                        log("Broadcasting: broadcastNameLen = " + broadcastNameLen +
                                    ", strBroadCastName = " + strBroadCastName + ", sub = " +
                                    sub + ", bc len = " + lenLeft + ", packageName = " +
                                    bcSenderPackageName + ", mContext = " + mContext);
                        // Sent even if broadcastDataCust failed partway through.
                        mContext.sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * Returns the payload with its header removed, or null when the header is malformed, has a
     * version above 100, or a version-100 header has no payload after it. Version 100 holds: int
     * version, send byte, name-valid byte, and, when that byte is 1, an int length of 1 to 50
     * followed by the name bytes. Any version below 100 returns the same array untouched. Example:
     * version 100, send 0, valid 0, then 3 bytes returns those 3 bytes and broadcasts nothing.
     */
    public static byte[] broadcastRildDataIndIfneed(byte[] dataInd, int sub) {
        byte[] dataNew = dataInd;
        ByteBuffer bb;
        int lenLeft = 0;
        int cnt = 0;
        int verInd = 0;
        // Defaults to 1, so headers older than version 100 are always broadcast.
        byte bBcSend = 1;
        String packageName = null;
        int packageNameLen = 0;
        byte bPackageNameValid = 0;
        if (dataInd == null) {
            log("rildIndHeadParse, data is null");
            return null;
        } else {
            bb = ModemUtils.getBuffer(dataInd);
            lenLeft = dataInd.length;
            if (lenLeft < 4) {
                log("rildIndHeadParse, (verInd)lenLeft can not < 4, lenLeft = " + lenLeft +
                                ", dataNew.length = " + dataInd.length + ", cnt = " + cnt);
                return null;
            } else {
                // For versions below 100 this int is only peeked: dataNew stays the full array,
                // including these 4 bytes.
                verInd = bb.getInt();
                cnt = cnt + 4;
                lenLeft = lenLeft - 4;
                // Header version 100 carries a send flag and an optional package name
                if (100 == verInd) {
                    if (lenLeft < 1) {
                        log("rildIndHeadParse, (bBcSend)lenLeft can not < 1, lenLeft = "
                            + lenLeft + ", dataNew.length = " + dataInd.length + ", cnt = " + cnt);
                        return null;
                    } else {
                        bBcSend = bb.get();
                        cnt = cnt + 1;
                        lenLeft = lenLeft - 1;
                        if (lenLeft < 1) {
                            log("rildIndHeadParse, (bPackageNameValid)lenLeft can not < 1, lenLeft = "
                               + lenLeft + ", dataNew.length = " + dataInd.length + ", cnt = " + cnt);
                            return null;
                        } else {
                            bPackageNameValid = bb.get();
                        }

                        // Counts the name-valid byte. The only path that reaches here has already
                        // read it.
                        cnt = cnt + 1;
                        lenLeft = lenLeft - 1;
                        // Any value other than 1 means no package name field follows.
                        if (1 == bPackageNameValid) {
                            if (lenLeft < 4) {
                                log("rildIndHeadParse, (packageNameLen)lenLeft can not < 4, lenLeft = "
                                        + lenLeft + ", dataNew.length = " + dataInd.length + ", cnt = " + cnt);
                                return null;
                            } else {
                                packageNameLen = bb.getInt();
                                cnt = cnt + 4;
                                lenLeft = lenLeft - 4;
                                // Accepts lengths in (0, 50]. Example: 51 returns null even when
                                // enough bytes remain.
                                if (packageNameLen <= 0 || packageNameLen > 50) {
                                     log("verInd(" + verInd + "), packageNameLen(" + packageNameLen + ")"
                                         + " is invalid, should be in(0, 50], "
                                         + "lenLeft = " + lenLeft + ", dataNew.length = " + dataInd.length
                                         + ", cnt = " + cnt);
                                    return null;
                                } else {
                                    if (lenLeft < packageNameLen) {
                                        log("rildIndHeadParse, (packageName)lenLeft can not < "
                                                    + packageNameLen
                                                    + ", lenLeft = " + lenLeft
                                                    + ", dataNew.length = " + dataInd.length
                                                    + ", cnt = " + cnt);
                                        return null;
                                    } else {
                                        byte[] namePackage = new byte[packageNameLen];
                                        bb.get(namePackage);
                                        packageName = ModemUtils.bytesToString(namePackage);
                                        cnt = cnt + packageNameLen;
                                        lenLeft = lenLeft - packageNameLen;
                                    }
                                }
                            }
                        }
                        // A version-100 header must be followed by at least one payload byte.
                        if (lenLeft <= 0) {
                            log("rildIndHeadParse, (dataNew)lenLeft <= 0, lenLeft = " + lenLeft
                                + ", dataNew.length = " + dataInd.length + ", cnt = " + cnt);
                            return null;
                        } else {
                            // Copies the rest into a new array, so the caller gets the payload
                            // without the header.
                            dataNew = new byte[lenLeft];
                            bb.get(dataNew);
                            log("verInd(" + verInd + "), bPackageNameValid = " + bPackageNameValid
                                + ", packageNameLen = " + packageNameLen + ", packageName = "
                                + packageName + ", bBcSend = " + bBcSend + ", dataNew.length = "
                                + lenLeft + ", data.length = " + dataInd.length
                                + ", cnt = " + cnt + ", lenLeft = " + lenLeft);
                        }
                    }
                } else if (verInd < 100) {
                    log("verInd(" + verInd + "), old rildIndHeadParse, data.length = " + dataInd.length);
                } else {
                    log("verInd(" + verInd + "), not support, rildIndHeadParse do nothing, data.length = "
                            + dataInd.length);
                    return null;
                }
            }
        }
        // Any send byte other than 1 suppresses the broadcast, but the payload is still returned.
        if (1 == bBcSend) {
            broadcastRildDataInd(dataNew, packageName, sub);
        }
        return dataNew;
    }


    /**
     * Map keys are listener agents and values are their ModemIpcCallbackInfo filters. The name is
     * parsed as in broadcastRildDataInd. Each key is skipped when its info is null, its name
     * differs, or its sub differs. All listeners get the same context array. An exception anywhere
     * is caught here, so it also stops calls to the listeners not yet visited.
     */
    public static void callModemIpcCallbackForRild(HashMap mapForOemHookCallback,
            byte[] dataInd, int sub) {
        try {
            if (dataInd == null) {
                log("callModemIpcCallbackForRild, bytes is null, do nothing");
            } else if (mapForOemHookCallback == null) {
                log("callModemIpcCallbackForRild, mapForOemHookCallback is null, do nothing");
            } else {
                // The 1-byte default means listeners get a non-null single-byte array when no
                // bytes follow the name.
                byte[] broadcastContext = new byte[1];
                ByteBuffer bb = null;
                ByteBuffer bb2 = null;

                int lenLeft = dataInd.length;
                byte[] byteBroadCastName = null;
                bb = ByteBuffer.wrap(dataInd);
                bb.order(ByteOrder.nativeOrder());
                if (lenLeft < 4) {
                    log("callModemIpcCallbackForRild, lenLeft < 4, lenLeft = "+lenLeft);
                    return;
                }
                int broadcastNameLen = bb.getInt();
                lenLeft = lenLeft - 4;
                // Same length check as broadcastRildDataInd, so both paths accept the same
                // framing.
                if (lenLeft < broadcastNameLen || broadcastNameLen <= 0) {
                    log("callModemIpcCallbackForRild, lenLeft < broadcastNameLen || broadcastNameLen <= 0"
                            + ", broadcastNameLen = " + broadcastNameLen
                            + ", lenLeft = " + lenLeft);
                    return;
                }
                byteBroadCastName = new byte[broadcastNameLen];
                for (int cnt = 0; cnt < broadcastNameLen; cnt++) {
                    byteBroadCastName[cnt] = bb.get();
                }
                lenLeft = lenLeft - broadcastNameLen;
                bb2 = ByteBuffer.wrap(byteBroadCastName);
                bb2.order(ByteOrder.nativeOrder());
                String bcName = ModemUtils.byteBufferToString(bb2);
                if (bcName == null) {
                    log("callModemIpcCallbackForRild, bcName is null, broadcastNameLen = "
                        + broadcastNameLen + ", bcName = " + bcName + ", lenLeft = " + lenLeft);
                    return;
                }

                if (lenLeft > 0) {
                    broadcastContext = new byte[lenLeft];
                    bb.get(broadcastContext);
                }
                log("callModemIpcCallbackForRild, bcName = " + bcName
                        + ", mapForOemHookCallback = " + mapForOemHookCallback
                        + ", dataInd.length = " + dataInd.length
                        + ", sub = " + sub
                        + ", mapForOemHookCallback.size = " + mapForOemHookCallback.size()
                        + ", phone count = " + ModemUtils.getPhoneCount()
                        + ", lenLeft = " + lenLeft);

                Iterator iter = mapForOemHookCallback.keySet().iterator();
                while (iter.hasNext()) {
                    // A key of another type throws ClassCastException, which the outer catch turns
                    // into the end of dispatch.
                    ModemIpcCallbackAgent entry = (ModemIpcCallbackAgent)iter.next();
                    ModemIpcCallbackInfo cbInfo = (ModemIpcCallbackInfo) mapForOemHookCallback.get(entry);
                    if (cbInfo == null) {
                        log("request is null, continue, callback = " + entry);
                        continue;
                    }
                    String bcNameNeed = cbInfo.mBcName;
                    if (!bcName.equals(bcNameNeed)) {
                        log("bcName is not needed, continue, bcName = "
                                + bcName + ", bcNameNeed = " + bcNameNeed);
                        continue;
                    }

                    int subNeed = cbInfo.mSub;
                    // An mSub at or above the phone count matches any sub. Example: with 2 phones,
                    // mSub 2 accepts sub 0 and 1, while mSub 0 skips sub 1.
                    if (sub != subNeed && subNeed < ModemUtils.getPhoneCount()) {
                        log("sub is not needed, continue, sub = "
                                + sub + ", subNeed = " + subNeed + ", getPhoneCount() = "
                                + ModemUtils.getPhoneCount());
                        continue;
                    }
                    byte[] byteRequest = cbInfo.mRequest;
                    int processFlagCb  = -1;
                    int pid = -1;
                    ByteBuffer bbRequest = null;
                    // The request bytes must begin with two ints, a process flag and a pid. These
                    // are only logged.
                    if (byteRequest != null) {
                        bbRequest = ModemUtils.getBuffer(byteRequest);
                        processFlagCb = bbRequest.getInt();
                        pid = bbRequest.getInt();
                    }
                    // A fresh buffer for each listener, so every listener's stats id is read from
                    // the start of the context.
                    bb2 = ByteBuffer.wrap(broadcastContext);
                    bb2.order(ByteOrder.nativeOrder());

                    if (QUALCOMM_HYDRA_DATA_IND_BC_NAME.equals(bcName)) {
                        // Needs at least four context bytes. With the 1-byte default, getInt
                        // throws and the outer catch ends all dispatch.
                        int stats_client_id = bb2.getInt();
                        // A listener with no request bytes cannot state a stats client id, so it
                        // is skipped for this action.
                        if (bbRequest == null) {
                            log("QUALCOMM_HYDRA_DATA_IND_BC_NAME, buf is null"
                                + ", continue, callback = " + entry
                                + ", stats_client_id = " + stats_client_id);
                            continue;
                        }
                        // The third int of the request, after the process flag and pid, must equal
                        // the first int of the context.
                        int stats_client_id_need = bbRequest.getInt();
                        if (stats_client_id != stats_client_id_need) {
                            log("QUALCOMM_HYDRA_DATA_IND_BC_NAME, stats_client_id is not need"
                                + ", continue, callback = " + entry
                                + ", stats_client_id = " + stats_client_id
                                + ", stats_client_id_need = " + stats_client_id_need
                                + ", sub = " + sub
                                + ", cbInfo.mBcName = " + cbInfo.mBcName
                                + ", cbInfo.mSub = " + cbInfo.mSub
                                + ", cbInfo.mRequest = " + cbInfo.mRequest
                                + ", processFlagCb = " + processFlagCb
                                + ", pid = " + pid);
                            continue;
                        }
                        log("callModemIpcCallbackForRild, callback = " + entry
                                    + ", byteBroadCastContext = " +  broadcastContext
                                    + ", stats_client_id = " + stats_client_id
                                    + ", stats_client_id_need = " + stats_client_id_need
                                    + ", sub = " + sub);
                    }
                    log("bcName is needed, continue, bcName = "
                            + bcName + ", will call onModemIpcCallback"
                            + ", cbInfo.mBcName = " + cbInfo.mBcName
                            + ", cbInfo.mSub = " + cbInfo.mSub
                            + ", cbInfo.mRequest = " + cbInfo.mRequest
                            + ", processFlagCb = " + processFlagCb
                            + ", pid = " + pid);

                    ((ModemIpcCallbackAgent)entry).onModemIpcCallback(
                        bcName,
                        broadcastContext,
                        sub);
                }
            }
        } catch (Exception e) {
            log("callModemIpcCallbackForRild Exception happened: " + e);
            e.printStackTrace();
        }
    }

    /**
     * The per-listener hook that callModemIpcCallbackForRild calls on each matching map key. Here
     * it only logs its arguments.
     */
    public void onModemIpcCallback(String bcName, byte[] broadcastContext, int sub) {
        Log.d(LOG_TAG,
            "onModemIpcCallback, bcName = " + bcName
            + ", request = " + broadcastContext
            + ", sub = " + sub + ", mContext = " + mContext);
    }

    /**
     * Goes through the shared logger, so the context passed only matters on the first call.
     */
    private static final void log(String txt) {
        ModemIpcLog.getInstance(mContext).log(LOG_TAG, txt);
    }
}
