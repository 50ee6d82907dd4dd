/*
 * Binds switches and spinners to modem settings, accessed through the ModemUtils hook agent as
 * properties, EFS files, NV items, AT commands and hook messages. A typical feature's onInit
 * method attaches a listener and then sets the switch from device state; the listener acts only
 * once mView reports init done, calling a Set method that skips unchanged states, writes, and then
 * calls modemSSR or rildReset or offers a reboot. Features share static state (mView, mApp, and
 * mContext, mHookAgent, mHandler from ModemUtils), so onInitView must run first. Diag port changes
 * run on a DiagSetting thread; mtk-named methods pass a Handler and parse replies later.
 */
package com.xiaomi.mtb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.android.ims.ImsManager;
import com.android.internal.telephony.Phone;
import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.activity.MtbBaseActivity;

import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;

/**
 * Declares only static fields; the instance methods are onPhoneReset and the two spinner entry
 * points per feature, the latter because each spinner view class keeps a reference to the MtbUtils
 * that created it.
 */
public class MtbUtils extends ModemUtils {
    private static final String LOG_TAG = "MtbUtils";
    private static final String SUB_TAG = "MTB_ ";

    /**
     * optFlag values for DiagSetting and onModemDiagStateSet(boolean, int); only
     * DIAG_OPT_FROM_BC_CLOSE_DIAG changes behaviour, making a diag close also store -1 as the diag
     * deadline.
     */
    public static final int DIAG_OPT_FROM_MTB_NORMAL = 0x01;
    public static final int DIAG_OPT_FROM_BC_CLOSE_DIAG = 0x02;

    // The optFlag passed for ssr has bit 31 set and the ssrType in the low bits
    public static final int XIAOMI_SSR_FOR_MTB_MANUAL_SSR       = 0x80000001;
    public static final int XIAOMI_SSR_FOR_MTB_RF_ANT_TEST      = 0x80000002;
    public static final int XIAOMI_SSR_FOR_MTB_CARRIER_TOOL     = 0x80000003;
    public static final int XIAOMI_SSR_FOR_MTB_GOLDEN_RECOVERY  = 0x80000004;
    public static final int XIAOMI_SSR_FOR_MTB_NVEFS_OPT        = 0x80000005;
    public static final int XIAOMI_SSR_FOR_MTB_MANUAL_DUMP      = 0x80000006;
    public static final int XIAOMI_SSR_FOR_MTB_DIAG_COMMON_TOOL = 0x80000008;
    /**
     * The BP print constants are passed as ssrType to modemSSR by the matching setters: QMI by
     * onBpQmiPrintSet, RF by onBpRfPrintSet, MSR by onBpMsrPrintSet, and BP_HYDRA below by
     * onBpHydraPrintSet; MANUAL_DUMP is sent by both dump paths.
     */
    public static final int XIAOMI_SSR_FOR_MTB_BP_QMI_PRINT_OPT = 0x8000000A;
    public static final int XIAOMI_SSR_FOR_MTB_BP_RF_PRINT_OPT  = 0x8000000B;
    public static final int XIAOMI_SSR_FOR_MTB_BP_MSR_PRINT_OPT = 0x8000000C;
    public static final int XIAOMI_SSR_FOR_MTB_MANUAL_CRASH     = 0x8000000E;
    public static final int XIAOMI_SSR_FOR_MTB_BP_HYDRA_PRINT_OPT = 0x80000009;
    public static final int XIAOMI_SSR_FOR_MTB_HYDRA_SSR = 0x8000000D;
    public static final int XIAOMI_SSR_FOR_MTB_MBN_ACTIVE = 0x8000000F;

    /**
     * resetType values for rildReset, sent as the argument of hook message 103; NONE makes
     * rildReset return before touching the hook or the view, so property switches built with
     * resetType 0 only write their property.
     */
    public static final int XIAOMI_RILD_RESET_FOR_NONE               = 0;
    public static final int XIAOMI_RILD_RESET_FOR_QCRIL_PRINT        = 1;
    public static final int XIAOMI_RILD_RESET_FOR_MIRIL_PRINT        = 2;
    public static final int XIAOMI_RILD_RESET_FOR_OFFLINE_LOG_POWER_ON  = 3;
    public static final int XIAOMI_RILD_RESET_FOR_AP_HYDRA_PRINT        = 4;
    public static final int XIAOMI_RILD_RESET_FOR_HYDRA_KEEP            = 6;
    public static final int XIAOMI_RILD_RESET_FOR_RILD_HOOK_PRINT            = 7;
    public static final int XIAOMI_RILD_RESET_FOR_RILD_PROP_PRINT            = 8;
    public static final int XIAOMI_RILD_RESET_FOR_RILD_BC_PRINT              = 9;
    public static final int XIAOMI_RILD_RESET_FOR_HOOK_TEMP_PRINT            = 10;
    public static final int XIAOMI_RILD_RESET_FOR_SAR_LOG_PRINT              = 11;
    public static final int XIAOMI_RILD_RESET_FOR_CHECK_FAIL_ODM_WHITE_LIST = 12;

    /**
     * Sent by mtkModemSSR through onMtkSendAtCommand; mtkAtCmdSendCheck treats the reply as
     * success only when it decodes to exactly OK.
     */
    private static final String MTK_AT_CMD_MODEM_SSR = "AT+ESWLA=0";

    private static final String MTK_DIAG_OPEN_USB_MODE  = "1";
    private static final String MTK_DIAG_CLOSE_SD_MODE  = "2";
    /**
     * Diag mode as last set by onMtkModemDiagStateSet, kept only in this process: it starts as the
     * close value on each class load and is never read back from the device, so after the process
     * restarts onMtkModemDiagIsOpen reports closed until the next set.
     */
    private static String mMtkDiagStatus = MTK_DIAG_CLOSE_SD_MODE;

    private static final String SP_MTB_DIAG_DEADLINE_TBL = "SpMtbDiagDeadlineTbl";
    /**
     * SharedPreferences file and key for the diag deadline; saveDiagDeadlineToSp clears the file
     * before each write, so it never holds more than this one key.
     */
    private static final String SP_MTB_DIAG_DEADLINE_VAL = "DIAG_DEADLINE_VAL";

    /**
     * Power-on start switch property: checked only when it reads exactly 1, and an unset property
     * reads as 0, so the switch starts unchecked.
     */
    private static final String PROP_MTB_POWER_ON_START_SWITCH = "persist.radio.mtb_power_on_start";
    private static final String PROP_MTB_POWER_ON_START_OFF = "0";
    private static final String PROP_MTB_POWER_ON_START_ON = "1";

    public static final String DEVICE_MTB_NON_HOOK_LIST = "psyche,alioth";
    public static final String DEVICE_MTB_NOT_SUPPORT_LIST = "vayu,yudi,xun,sheng,muyu,uke";

    private static MtbApp mApp;
    /**
     * Activity that every view update goes through, set by onInitView and package-private so the
     * nested listener classes can reach it; checkMtbUtilParameters is the only method that tests
     * it for null, and paths such as rildReset and the listeners dereference it directly, so
     * onInitView must run before them.
     */
    static MtbBaseActivity mView;

    /**
     * Replaces the stored activity; a later call makes every helper act on the new one, and
     * listeners already attached keep calling through this shared field rather than a captured
     * activity.
     */
    public static void onInitView(MtbBaseActivity view) {
        log("onInitView, view = " + view);
        mView = view;
    }

    public static void onInitApp(MtbApp app) {
        log("onInitApp, app = " + app);
        mApp = app;
    }

    /**
     * Walks the tree depth-first: the view itself is set first, then each child of a ViewGroup
     * recursively, so a whole layout section can be toggled with one call. A null view is logged
     * and ignored.
     */
    public static void enableDisableView(View view, boolean enabled) {
        if (view == null) {
            log("enableDisableView, view is null");
            return;
        }

        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;

            for (int idx=0 ; idx < group.getChildCount() ; idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * These three wrappers pass the localized network_time_error text as the fallback string to
     * the matching ModemUtils helpers; they dereference mContext, so it must be set before they
     * run.
     */
    public static Date getCurrentTimeWithDataForMtb() {
        return getCurrentTimeWithData(mContext.getResources().getString(R.string.network_time_error));
    }

    public static String timeLongToStringForMtb(long millis) {
        return timeLongToString(millis, mContext.getResources().getString(R.string.network_time_error));
    }

    public static String timeDateToStringForMtb(Date date) {
        return timeDateToString(date, mContext.getResources().getString(R.string.network_time_error));
    }

    /**
     * Asks rild to reset through hook message 103 with resetType as its argument, then hands the
     * callback to mView.freezeViewForRildRest. The order of checks matters: NONE is tested before
     * the null agent, so a no-op request never shows an error status.
     */
    public static void rildReset(OemHookAgent hookAgent, int resetType, MtbCallbackBase mtbCallback) {
        log("rildReset, resetType = " + resetType + ", mtbCallback = " + mtbCallback);
        if (resetType == XIAOMI_RILD_RESET_FOR_NONE) {
            log("resetType is null, will not do rildReset");
            return;
        }

        if (hookAgent == null) {
            log("hookAgent is null");
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.feature_login_not_ready_msg));
            return;
        }

        ByteBuffer buf = hookAgent.onHookCommonMsgSync(103, resetType);
        // A null reply only sets the failure status; the code still goes on to
        // freezeViewForRildRest below, so the view freezes whether or not the hook call succeeded.
        if (buf == null) {
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.error_set_fail_msg));
            log("buf is null");
        }

        mView.freezeViewForRildRest(mtbCallback);
    }

    /**
     * Same as the three-argument form with a null callback; onPropSet and onPropSetEx use this
     * form after a property write.
     */
    public static void rildReset(OemHookAgent hookAgent, int resetType) {
        rildReset(hookAgent, resetType, null);
    }

    private static final String EFS_PATH_MODEM_SSR_UPDATE_COUNT = "/nv/item_files/modem/xiaomi/ssr_update_count";
    /**
     * Reads the counter with EFS operation 0 and length 4. The reply starts with an int status and
     * an int length, followed by the data; a null reply, non-zero status or length under 4 all
     * give 0. Example: status 0, length 4, data 3 returns 3. hookAgent is dereferenced before any
     * check, so callers must pass a non-null one.
     */
    public static int readSsrUpdateFlag(OemHookAgent hookAgent) {
        ByteBuffer buf = hookAgent.onHookEfsOptSync(0, EFS_PATH_MODEM_SSR_UPDATE_COUNT, 4);
        if (buf == null) {
            log("read EFS_PATH_MODEM_SSR_UPDATE_COUNT buf is null");
            return 0;
        }

        int ret = buf.getInt();
        int len = buf.getInt();
        log("read EFS_PATH_MODEM_SSR_UPDATE_COUNT, len = " + len + ", ret = " + ret);
        if (ret != 0 ) {
            log("read EFS_PATH_MODEM_SSR_UPDATE_COUNT, ret is invalid");
            return 0;
        }

        if (len < 4 ) {
            log("read EFS_PATH_MODEM_SSR_UPDATE_COUNT, len is invalid");
            return 0;
        }

        int updateCnt = buf.getInt();
        log("read EFS_PATH_MODEM_SSR_UPDATE_COUNT, updateCnt = " + updateCnt);

        return updateCnt;
    }

    public static void saveSsrUpdateFlag(OemHookAgent hookAgent) {
        int updateCnt = readSsrUpdateFlag(hookAgent);
        // A failed read counts as 0, so the first successful save stores 1; with a stored 5 this
        // writes 6.
        updateCnt++;

        log("save EFS_PATH_MODEM_SSR_UPDATE_COUNT, updateCnt = " + updateCnt);
        ByteBuffer buf = hookAgent.onHookEfsWriteSync(0, EFS_PATH_MODEM_SSR_UPDATE_COUNT, getBytes(updateCnt));
        if (buf == null) {
            log("save EFS_PATH_MODEM_SSR_UPDATE_COUNT buf is null");
            return;
        }

        // Reads the file again only so the new count appears in the log; its return value is
        // dropped.
        readSsrUpdateFlag(hookAgent);
    }

    /**
     * Only chips whose mBpChipId is at least 4 and not 6 get hook message 99 with arguments 4 and
     * ssrType; for example id 5 sends it, while id 6 or 3 shows a Not support toast instead. A
     * null hookAgent returns before the chip check.
     */
    public static void modemCrash(OemHookAgent hookAgent, int ssrType) {
        log("modemCrash, ssrType = " + ssrType + ", mHalChipId = " + mHalChipId);
        ByteBuffer buf = null;
        if (hookAgent == null) {
            log("hookAgent is null");
            return;
        }

        if (4 <= mBpChipId && 6 != mBpChipId) {
            buf = hookAgent.onHookCommonMsgSync(99, 4, ssrType);
            if (buf == null) {
                log("buf is null");
            }
        } else {
            log("old chip, will do nothing");
            ModemUtils.showToast(mContext, "Not support!");
        }
    }

    /**
     * The two forms differ only in how the view is frozen afterwards: this one passes waitMs to
     * freezeViewForModemSsr, the other calls notifyFreezeViewForModemSsr. Both touch mView even
     * when modemSSRDo returned early for a null agent.
     */
    public static void modemSSR(OemHookAgent hookAgent, int ssrType, int waitMs) {
        log("modemSSR, ssrType = " + ssrType + ", waitMs = " + waitMs);

        modemSSRDo(hookAgent, ssrType);

        // Wait a while for reset
        mView.freezeViewForModemSsr(waitMs);
    }

    public static void modemSSR(OemHookAgent hookAgent, int ssrType) {
        log("modemSSR, ssrType = " + ssrType);

        modemSSRDo(hookAgent, ssrType);

        // The BP print setters use this form, so after their EFS change the view is told to freeze
        // without a fixed wait.
        mView.notifyFreezeViewForModemSsr();
    }

    /**
     * Confirm action of the base activity's reboot dialog (CHECK_DIALOG_TYPE_PHONE_RESET): sends
     * the reboot broadcast through rebootSystem.
     */
    public void onPhoneReset() {
        log("onPhoneReset");

        rebootSystem(mContext);
    }

    /**
     * Picks the restart path by mHalChipId: any non-zero id sends a single hook message 68, while
     * 0 falls back to modemSSREx, which changes the restart-level property around the request.
     */
    private static void modemSSRDo(OemHookAgent hookAgent, int ssrType) {
        ByteBuffer buf = null;
        if (hookAgent == null) {
            log("hookAgent is null");
            return;
        }

        if (mHalChipId != 0) {
            buf = hookAgent.onHookCommonMsgSync(68, ssrType);
            if (buf == null) {
                log("buf is null");
            }
        } else {
            log("old chip, will call modemSSREx");
            modemSSREx(hookAgent ,ssrType);
        }
    }

    /**
     * Restart for chips without a HAL id: restart must be enabled in
     * persist.vendor.ssr.restart_level before hook message 31 (arguments 4 and ssrType) is sent,
     * and the old level is put back afterwards. Trace for a level of ALL_DISABLE: set ALL_ENABLE,
     * wait, read back ALL_ENABLE, send, then, since the level changed, wait again and restore
     * ALL_DISABLE.
     */
    public static void modemSSREx(OemHookAgent hookAgent, int ssrType) {
        log("modemSSREx, ssrType = " + ssrType);
        ByteBuffer buf = null;
        if (hookAgent == null) {
            log("hookAgent is null");
            return;
        }

        String curSsrLevel = hookAgent.onHookPropGetSync("persist.vendor.ssr.restart_level", "ALL_DISABLE");
        String oldSsrLevel = null;
        // An unset property reads as ALL_DISABLE here, so a device without the property is
        // switched on and waited for.
        if (!TextUtils.equals(curSsrLevel, "ALL_ENABLE")) {
            log("need to open ssr");
            hookAgent.onHookPropSetSync("persist.vendor.ssr.restart_level", "ALL_ENABLE");

            // Gives the property change time to take effect before it is read back; the length of
            // the pause comes from modemSsrWait.
            modemSsrWait(hookAgent);
        }
        // oldSsrLevel holds the value read after the set, not the value before it; if it is still
        // not ALL_ENABLE the method toasts and returns without sending and without restoring
        // curSsrLevel.
        oldSsrLevel = hookAgent.onHookPropGetSync("persist.vendor.ssr.restart_level", "ALL_DISABLE");
        if (!TextUtils.equals(oldSsrLevel, "ALL_ENABLE")) {
            log("Failed to set persist.vendor.ssr.restart_level ALL_ENABLE");
            ModemUtils.showToast(mContext, "Failed to set persist.vendor.ssr.restart_level ALL_ENABLE");
            return;
        }

        buf = hookAgent.onHookCommonMsgSync(31, 4, ssrType);
        if (buf == null) {
            log("buf is null");
        }

        // True only when the set above changed the level; the second wait separates the restart
        // request from the restore.
        if (!TextUtils.equals(oldSsrLevel, curSsrLevel)) {
            log("Recovery to set persist.vendor.ssr.restart_level " + curSsrLevel);

            modemSsrWait(hookAgent);
            hookAgent.onHookPropSetSync("persist.vendor.ssr.restart_level", curSsrLevel);
        }
    }

    /**
     * Sends hook message 35 with argument 0 and only logs a null reply. The BP print setters call
     * it after each EFS write or delete and before modemSSR.
     */
    public static void nvEfsSync(OemHookAgent hookAgent) {
        ByteBuffer buf = null;

        log("nvEfsSync");

        if (hookAgent == null) {
            log("hook is null");
            return;
        }

        buf = hookAgent.onHookCommonMsgSync(35, 0);
        if (buf == null) {
            log("byteBuf is null");
        }
    }

    /**
     * Sleeps for the number of seconds in persist.radio.ssr_wait_s, read through the hook with 2
     * as the default, so an unset property waits 2000 ms. A value that isNumber rejects skips the
     * wait. SystemClock.sleep blocks whichever thread runs modemSSREx.
     */
    private static void modemSsrWait(OemHookAgent hookAgent) {
        String strWait = null;

        log("modemSsrWait");
        if (hookAgent == null) {
            log("hookAgent is null");
            return;
        }

        strWait = hookAgent.onHookPropGetSync("persist.radio.ssr_wait_s", "2");
        log("waitStr = " + strWait);

        if (!isNumber(strWait)) {
            log("waitStr is not number");
            return;
        }

        // The product is computed in long, so a large second count such as 3000000 does not wrap
        // as an int multiplication would.
        SystemClock.sleep(Integer.parseInt(strWait) * 1000L);
    }

    /**
     * Same chip split as modemSSRDo: a non-zero mHalChipId sends hook message 69 with MANUAL_DUMP,
     * and 0 uses modemDumpEx.
     */
    public static void modemDump(OemHookAgent hookAgent) {
        ByteBuffer buf = null;

        log("modemDump");

        if (hookAgent == null) {
            log("hookAgent is null");
            return;
        }

        if (mHalChipId != 0) {
            // Open manual dump flag
            buf = hookAgent.onHookCommonMsgSync(69, XIAOMI_SSR_FOR_MTB_MANUAL_DUMP);
            if (buf == null) {
                log("buf is null");
            }
        } else {
            log("old chip, will call modemDumpEx");
            modemDumpEx(hookAgent);
        }
    }

    /**
     * Mirror image of modemSSREx for the dump request: the level must read ALL_DISABLE before hook
     * message 31 is sent with MANUAL_DUMP, and the previous level is restored afterwards. Unlike
     * modemSSREx there is no modemSsrWait between the set, the read-back and the restore.
     */
    public static void modemDumpEx(OemHookAgent hookAgent) {
        String curSsrLevel = null;
        String oldSsrLevel = null;
        ByteBuffer buf = null;

        log("modemDumpEx");

        if (hookAgent == null) {
            log("hookAgent is null");
            return;
        }

        // Here an unset property reads as ALL_ENABLE, the opposite default of modemSSREx, so an
        // unset level is always rewritten to ALL_DISABLE.
        curSsrLevel = hookAgent.onHookPropGetSync("persist.vendor.ssr.restart_level", "ALL_ENABLE");
        if (!TextUtils.equals(curSsrLevel, "ALL_DISABLE")) {
            log("need to close ssr");
            hookAgent.onHookPropSetSync("persist.vendor.ssr.restart_level", "ALL_DISABLE");
        }
        // As in modemSSREx, oldSsrLevel is the read-back after the set; a mismatch toasts and
        // returns before the dump request.
        oldSsrLevel = hookAgent.onHookPropGetSync("persist.vendor.ssr.restart_level", "ALL_ENABLE");
        if (!TextUtils.equals(oldSsrLevel, "ALL_DISABLE")) {
            log("Failed to set persist.vendor.ssr.restart_level ALL_DISABLE");
            ModemUtils.showToast(mContext, "Failed to set persist.vendor.ssr.restart_level ALL_DISABLE");
            return;
        }

        // Open manual dump flag
        buf = hookAgent.onHookCommonMsgSync(31, 4, XIAOMI_SSR_FOR_MTB_MANUAL_DUMP);
        if (buf == null) {
            log("buf is null");
        }

        if (!TextUtils.equals(oldSsrLevel, curSsrLevel)) {
            log("Recovery to set persist.vendor.ssr.restart_level " + curSsrLevel);

            hookAgent.onHookPropSetSync("persist.vendor.ssr.restart_level", curSsrLevel);
        }
    }

    /**
     * Maps HTTP status codes, including the WebDAV ones such as 207, 422 and 507, to reason
     * phrases prefixed with the code in brackets: 404 gives [404]Not Found and 207 gives
     * [207]Multi-Status. Codes outside the chain, such as 306 or 418, reach the final branch.
     */
    public static String getNetworkErrorCodeString(int errCode) {
        String result = "[" + errCode + "]";

        if (100 == errCode) {
            result += "Continue";
        } else if (101 == errCode) {
            result += "Switching Protocols";
        } else if (102 == errCode) {
            result += "Processing";
        } else if (200 == errCode) {
            result += "OK";
        } else if (201 == errCode) {
            result += "Created";
        } else if (202 == errCode) {
            result += "Accepted";
        } else if (203 == errCode) {
            result += "Non Authoritative Information";
        } else if (204 == errCode) {
            result += "No Content";
        } else if (205 == errCode) {
            result += "Reset Content";
        } else if (206 == errCode) {
            result += "Partial Content";
        } else if (207 == errCode) {
            result += "Multi-Status";
        } else if (300 == errCode) {
            result += "Mutliple Choices";
        } else if (301 == errCode) {
            result += "Moved Permanently";
        } else if (302 == errCode) {
            result += "Moved Temporarily";
        } else if (303 == errCode) {
            result += "See Other";
        } else if (304 == errCode) {
            result += "Not Modified";
        } else if (305 == errCode) {
            result += "Use Proxy";
        } else if (307 == errCode) {
            result += "Temporary Redirect";
        } else if (400 == errCode) {
            result += "Bad Request";
        } else if (401 == errCode) {
            result += "Unauthorized";
        } else if (402 == errCode) {
            result += "Payment Required";
        } else if (403 == errCode) {
            result += "Forbidden";
        } else if (404 == errCode) {
            result += "Not Found";
        } else if (405 == errCode) {
            result += "Method Not Allowed";
        } else if (406 == errCode) {
            result += "Not Acceptable";
        } else if (407 == errCode) {
            result += "Proxy Authentication Required";
        } else if (408 == errCode) {
            result += "Request Timeout";
        } else if (409 == errCode) {
            result += "Conflict";
        } else if (410 == errCode) {
            result += "Gone";
        } else if (411 == errCode) {
            result += "Length Required";
        } else if (412 == errCode) {
            result += "Precondition Failed";
        } else if (413 == errCode) {
            result += "Request Entity Too Large";
        } else if (414 == errCode) {
            result += "Request-URI Too Long";
        } else if (415 == errCode) {
            result += "Unsupported Media Type";
        } else if (416 == errCode) {
            result += "Requested Range Not Satisfiable";
        } else if (417 == errCode) {
            result += "Expectation Failed";
        } else if (419 == errCode) {
            result += "Insufficient Space on Resource";
        } else if (420 == errCode) {
            result += "Method Failure";
        } else if (422 == errCode) {
            result += "Unprocessable Entity";
        } else if (423 == errCode) {
            result += "Locked";
        } else if (424 == errCode) {
            result += "Failed Dependency";
        } else if (500 == errCode) {
            result += "Server Error";
        } else if (501 == errCode) {
            result += "Not Implemented";
        } else if (502 == errCode) {
            result += "Bad Gateway";
        } else if (503 == errCode) {
            result += "Service Unavailable";
        } else if (504 == errCode) {
            result += "Gateway Timeout";
        } else if (505 == errCode) {
            result += "HTTP Version Not Supported";
        } else if (507 == errCode) {
            result += "Insufficient Storage";
        } else {
            // Unknown codes are returned without the code prefix
            result = "UNKnown";
        }

        return result;
    }

    /**
     * The boolean handed to onUpdateOptStatusView is the inverse of optRet: failure passes true
     * with hook_fail_and_reboot, success passes false with hook_success_and_reboot. Both texts
     * come from mContext, which must be set.
     */
    public static void onUpdateHookOptStatusView(boolean optRet) {
        if (!optRet) {
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hook_fail_and_reboot));
        } else {
            mView.onUpdateOptStatusView(false, mContext.getResources().getString(R.string.hook_success_and_reboot));
        }
    }

    /**
     * Base for spinner-backed features. A subclass overrides
     * onMtbSwitchSpinnerListenerItemSelected to apply a position and onMtbSwitchSpinnerViewUpdate
     * to read the state back; the base versions only log. The spinner and the status text view are
     * found by fixed resource ids on mView, so every subclass drives the same pair of widgets.
     */
    public static class MtbSpinnerViewBase
    {
      /**
       * Callback whose rild-reset and modem-restart events refresh this spinner view and show the
       * reset status; it is built in the constructor, so each view object gets its own.
       */
      private MtbCallbackBase mMtbCallbackForFeatureConfigState;
      final MtbUtils mtbUtils;

      MtbSpinnerViewBase(MtbUtils utils)
      {
        this.mtbUtils = utils;
        this.mMtbCallbackForFeatureConfigState=new FeatureConfigStateCallback(this);
      }

      public void onMtbSwitchSpinnerListenerItemSelected(int position)
      {
        MtbUtils.log("onMtbSwitchSpinnerListenerItemSelected base");
      }

      /**
       * Bails out through checkMtbUtilParameters before touching mView; otherwise it gives the
       * spinner a new listener bound to this object, which replaces any listener set by an earlier
       * view object.
       */
      protected void onMtbSwitchSpinnerViewNew()
      {
        MtbUtils.log("onMtbSwitchSpinnerViewNew");
        if (!MtbUtils.checkMtbUtilParameters())
        {
          MtbUtils.log("checkMtbUtilParameters failed");
          return;
        }
        Spinner mtbSwitchSpinner = (Spinner)MtbUtils.mView.findViewById(2131100015);
        mtbSwitchSpinner.setOnItemSelectedListener(new FeatureSwitchItemSelectedListener(this));
      }

      /**
       * Maps the property text to a spinner position: 1 and 2 select themselves and anything else,
       * including a null strProp, selects 0. featureState only sets the ON or OFF label. Example:
       * strProp 2 with featureState false selects position 2 and shows OFF.
       */
      protected void onMtbSwitchSpinnerInitForProp(String strProp, boolean featureState)
      {
        MtbUtils.log("onMtbSwitchSpinnerInitForProp, strProp = " + strProp + ", featureState = " + featureState);
        String strState = featureState ?  "ON" : "OFF";
        int pos = 0;
        if ("2".equals(strProp))
          pos = 2;
        else if ("1".equals(strProp))
          pos = 1;
        MtbUtils.log("strProp = " + strProp + ", pos = " + pos + ", featureState = " + featureState + ", strState = " + strState);
        Spinner mtbSwitchSpinner = (Spinner)MtbUtils.mView.findViewById(2131100015);
        mtbSwitchSpinner.setSelection(pos, true);
        TextView txtCurrentSwitchStatus = (TextView)MtbUtils.mView.findViewById(2131099982);
        txtCurrentSwitchStatus.setText(strState);
      }

      public void onMtbSwitchSpinnerViewUpdate()
      {
        MtbUtils.log("onMtbSwitchSpinnerViewUpdate base");
      }

        /**
         * Selections made before mView reports init done only show param_error and are not
         * applied; afterwards the position goes to the owning view's override.
         */
        static class FeatureSwitchItemSelectedListener implements AdapterView.OnItemSelectedListener {
            final MtbSpinnerViewBase spinnerView;

            FeatureSwitchItemSelectedListener(MtbSpinnerViewBase spinnerView) {
                super();
                this.spinnerView = spinnerView;
            }

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(!MtbUtils.mView.isViewInitDone()) {
                    MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                            getResources().getString(R.string.param_error));
                    MtbUtils.log("view not finish, spn_feature_switch do nothing");
                }
                else {
                    MtbUtils.log("spn_feature_switch, onItemSelected.");
                    this.spinnerView.onMtbSwitchSpinnerListenerItemSelected(position);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                MtbUtils.log("spn_feature_switch, onNothingSelected.");
            }
        }

        /**
         * Both events refresh the spinner from the device and then show the reset text with the
         * non-error flag.
         */
        static class FeatureConfigStateCallback extends MtbCallbackBase {
            final MtbSpinnerViewBase spinnerView;

            FeatureConfigStateCallback(MtbSpinnerViewBase spinnerView) {
                super();
                this.spinnerView = spinnerView;
            }

            public void onRildRestEvent() {
                MtbUtils.log("onRildRestEvent");
                this.spinnerView.onMtbSwitchSpinnerViewUpdate();
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                        getResources().getString(R.string.reset));
            }

            public void onModemSsrEvent() {
                MtbUtils.log("onModemSsrEvent");
                this.spinnerView.onMtbSwitchSpinnerViewUpdate();
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                        getResources().getString(R.string.reset));
            }
        }
    }

    /*****************************************DisplayMipi*************************************
     *****************************************************************************************/
    public void onMtbDisplayMipiSpinnerViewNew() {
        // Builds a fresh spinner view object on each call: ViewNew attaches the listener and then
        // reads the state, while the Update entry below only reads, so calling Update alone never
        // replaces the listener.
        log("New MtbDisplayMipiSpinnerView");
        MtbDisplayMipiSpinnerView spn = new MtbDisplayMipiSpinnerView(this);

        spn.onMtbSwitchSpinnerViewNew();
        spn.onMtbSwitchSpinnerViewUpdate();
    }

    public void onMtbDisplayMipiSpinnerViewUpdate() {
        log("Update MtbDisplayMipiSpinnerView");
        MtbDisplayMipiSpinnerView spn = new MtbDisplayMipiSpinnerView(this);
        spn.onMtbSwitchSpinnerViewUpdate();
    }

    public static class MtbDisplayMipiSpinnerView extends MtbSpinnerViewBase {
        final MtbUtils mtbUtils;

        public MtbDisplayMipiSpinnerView(MtbUtils utils) {
            super(utils);
            this.mtbUtils = utils;
        }

        /**
         * The selected position is sent unchanged as the argument of hook message 116. A null
         * reply shows failure and skips the refresh; any other reply counts as success and its
         * content is not read.
         */
        public void onMtbSwitchSpinnerListenerItemSelected(int pos) {
            MtbUtils.log("onMtbSwitchSpinnerListenerItemSelected, pos = " + pos);
            ByteBuffer buffer = MtbUtils.mHookAgent.onHookCommonMsgSync(116, pos);
            if(buffer == null) {
                MtbUtils.log("MtbDisplayMipiSpinnerView, Maybe not support this hook interface");
                MtbUtils.onUpdateHookOptStatusView(false);
                return;
            }

            MtbUtils.onUpdateHookOptStatusView(true);
            this.onMtbSwitchSpinnerViewUpdate();
        }

        public void onMtbSwitchSpinnerViewUpdate() {
            MtbUtils.log("onMtbSwitchSpinnerViewUpdate");
            boolean featureOn = false;
            // The property read here is only used to place the spinner; whether the feature is on
            // comes from the reply to hook message 115.
            String mipiProp = MtbUtils.mHookAgent.onHookPropGetSync("persist.vendor.radio.display_mipi",
                "2");
            ByteBuffer buffer = MtbUtils.mHookAgent.onHookCommonMsgSync(115);
            if(buffer == null) {
                MtbUtils.log("MtbDisplayMipiSpinnerView, Maybe not support this hook interface");
                MtbUtils.onUpdateHookOptStatusView(false);
            }
            else {
                // Reply layout is an int status followed by an int feature state. A null reply or
                // non-zero status shows failure and leaves the spinner untouched.
                int ret = buffer.getInt();
                if(ret != 0) {
                    MtbUtils.log("MtbDisplayMipiSpinnerView, hook return fail, ret = " + ret);
                    MtbUtils.onUpdateHookOptStatusView(false);
                }
                else {
                    int featureState = buffer.getInt();
                    MtbUtils.log("MtbDisplayMipiSpinnerView, featureState = " + featureState);
                    if(featureState != 0) {
                        featureOn = true;
                    }
                    else if("1".equals(mipiProp)) {
                        // Feature off while the property says 1 shows the mb22t2 text as an error;
                        // the spinner is still placed at position 1 with label OFF by the call
                        // below.
                        MtbUtils.mView.onUpdateOptStatusView(true, MtbUtils.mContext.getResources().
                                getString(R.string.mb22t2));
                    }

                    this.onMtbSwitchSpinnerInitForProp(mipiProp, featureOn);
                }
            }
        }
    }

    /*****************************************Hydra SSR***************************************
     *****************************************************************************************/
    public void onMtbHydraSpinnerViewNew() {
        log("New MtbHydraSpinnerView");
        MtbHydraSpinnerView spn = new MtbHydraSpinnerView(this);

        spn.onMtbSwitchSpinnerViewNew();
        spn.onMtbSwitchSpinnerViewUpdate();
    }

    public void onMtbHydraSpinnerViewUpdate() {
        log("Update MtbHydraSpinnerView");
        MtbHydraSpinnerView spn = new MtbHydraSpinnerView(this);
        spn.onMtbSwitchSpinnerViewUpdate();
    }

    public static class MtbHydraSpinnerView extends MtbSpinnerViewBase {
        final MtbUtils mtbUtils;

        public MtbHydraSpinnerView(MtbUtils utils) {
            super(utils);
            this.mtbUtils = utils;
        }

        /**
         * Position 2 resets the modem stats and on failure shows reach_max_open_num, position 1
         * starts them, and any other position, such as 0, closes them; 1 and 0 report through
         * onUpdateHookOptStatusView. Every branch then re-reads the spinner and asks mView to
         * rebuild the sub-feature views.
         */
        public void onMtbSwitchSpinnerListenerItemSelected(int pos) {
            MtbUtils.log("onMtbSwitchSpinnerListenerItemSelected, pos = " + pos);
            if(2 == pos) {
                boolean resetRet = MtbUtils.mHookAgent.resetModemStats();
                MtbUtils.log("resetModemStats ret = " + resetRet);
                if(!resetRet) {
                    MtbUtils.mView.onUpdateOptStatusView(true, MtbUtils.mContext.
                            getResources().getString(R.string.reach_max_open_num));
                }
                else {
                    MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                            getResources().getString(R.string.reset));
                }
            }
            else {
                if(1 == pos) {
                    boolean startRet = MtbUtils.mHookAgent.startModemStats();
                    MtbUtils.log("startModemStats ret = " + startRet);
                    MtbUtils.onUpdateHookOptStatusView(startRet);
                }
                else {
                    boolean closeRet = MtbUtils.mHookAgent.closeModemStats();
                    MtbUtils.log("closeModemStats ret = " + closeRet);
                    MtbUtils.onUpdateHookOptStatusView(closeRet);
                }
            }

            this.onMtbSwitchSpinnerViewUpdate();
            MtbUtils.mView.initSubFeatureStateView();
        }

        public void onMtbSwitchSpinnerViewUpdate() {
            MtbUtils.log("onMtbSwitchSpinnerViewUpdate");
            if(!MtbUtils.checkMtbUtilParameters()) {
                MtbUtils.log("checkMtbUtilParameters failed");
                return;
            }

            // Spinner position comes from persist.vendor.radio.stats_switch, read through the hook
            // with default 2, while the ON or OFF label comes from isModemFeatureSupported(1), so
            // the two can disagree.
            this.onMtbSwitchSpinnerInitForProp(MtbUtils.mHookAgent.onHookPropGetSync("persist.vendor.radio.stats_switch",
                "2"), MtbUtils.mHookAgent.isModemFeatureSupported(1));
        }
    }

    /**
     * Checked only while the property reads exactly 3; turning it off writes 0, and an unset
     * property reads as 0, so a fresh device shows unchecked. A change resets rild with
     * HYDRA_KEEP.
     */
    public static void onInitHydraKeepSwitchView(boolean onlyUpdate) {
        log("onInitHydraKeepSwitchView, onlyUpdate = " + onlyUpdate);

        onInitPropSwitchView(R.id.hydra_keep_sw_id, "persist.vendor.radio.stats_mask_keep",
                             "3", "0", "0", XIAOMI_RILD_RESET_FOR_HYDRA_KEEP, onlyUpdate);
    }

    /*****************************************Debug Hydra*************************************
     *****************************************************************************************/
    public static void onInitApHydraPrintSwitchView(boolean onlyUpdate) {
        log("onInitApHydraPrintSwitchView, onlyUpdate = " + onlyUpdate);

        // Uses 1 for on and 2 for off, with 2 also the value an unset property reads as, so the
        // switch starts unchecked until the property is set to 1.
        onInitPropSwitchView(R.id.ap_hydra_print_sw_id, "persist.vendor.radio.print_stats",
                             "1", "2", "2", XIAOMI_RILD_RESET_FOR_AP_HYDRA_PRINT, onlyUpdate);
    }

    public static void onInitBpHydraPrintSwitchView(boolean onlyUpdate) {
        log("onInitBpHydraPrintSwitchView, onlyUpdate = " + onlyUpdate);

        if (!checkMtbUtilParameters()) {
            log("checkMtbUtilParameters failed");
            return;
        }

        Switch sw = (Switch) mView.findViewById(R.id.bp_hydra_print_sw_id);
        if (sw == null) {
            log("sw is null");
            return;
        }

        // onlyUpdate true skips attaching the listener, so a refresh relies on the listener from
        // the first call and only moves the checked state.
        if (!onlyUpdate) {
            sw.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(!MtbUtils.mView.isViewInitDone()) {
                        MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.getResources().
                                getString(R.string.param_error));
                        MtbUtils.log("view not finish, sw_bp_hydra_print do nothing");
                    }
                    else {
                        MtbUtils.onBpHydraPrintSet(isChecked);
                    }
                }
            });
        }

        // setChecked fires the listener attached above: before view init is done it only shows
        // param_error; after it, onBpHydraPrintSet sees no change and returns.
        if (onBpHydraPrintIsStart()) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }
    }

    /**
     * Two sources, tried in order. First the hydra debug info reply: int status, a version byte,
     * and for version 4 or above a print mask 49 bytes further on; the print counts as on when
     * both low bits are set. Otherwise the EFS file /hydra/hydra_print_mask must hold exactly 4
     * bytes equal to 0x1f. Any exception, including one from a short reply, returns false.
     */
    private static boolean onBpHydraPrintIsStart() {
        log("onBpHydraPrintIsStart");

        int val = 0;
        try {
            ByteBuffer byteBuf = mHookAgent.onHookHydraDebugInfoForUserGetSync();
            if (byteBuf != null) {
                int ret = byteBuf.getInt();
                log("result = " + ret);
                if (ret == 0) {
                    byte version = byteBuf.get();
                    log("version = " + version);
                    if (version >= 4) {
                        skipData(byteBuf, 49);
                        int mask = byteBuf.getInt();
                        log("printMask = " + mask);
                        // Both bits 0 and 1 must be set: mask 0x07 gives true, 0x01 or 0x02 gives
                        // false.
                        if ((mask & 0x03) == 0x03) {
                            log("hydra print is opened");
                            return true;
                        } else {
                            log("hydra print is closed");
                            return false;
                        }
                    } else {
                        log("version not support");
                    }
                } else {
                    log("onHookHydraDebugInfoForUserGetSync fail");
                }
            } else {
                log("onHookHydraDebugInfoForUserGetSync byteBuf is null");
            }

            // Fall back to the print mask stored in EFS
            ByteBuffer efsData = mHookAgent.onHookEfsOptSync(0, "/hydra/hydra_print_mask", 4);
            // Reached when the debug info was null, failed or had a version below 4; a version 4
            // reply never falls through, since both mask outcomes return.
            if (efsData == null) {
                log("efsData is null, can not read efs for sub0");
                return false;
            }

            int ret = efsData.getInt();
            int len = efsData.getInt();
            log("success to read efs for sub0, len = " + len + ", ret = " + ret);

            // The length must be exactly 4, so a file of another size counts as off.
            if (4 != len) {
                log("len is invalid, can not read efs for sub0");
                return false;
            }

            val = efsData.getInt();
            log("onBpHydraPrintIsStart, val = " + val);
        } catch (Exception e){
            log("Happen Exception, Exception info: " + e);
            e.printStackTrace();
            return false;
        }

        // Only the exact value 0x1f written by onBpHydraPrintSet counts as on; 0x0f, for example,
        // is off.
        return ((0x001f == val) ? true : false);
    }

    /**
     * Does nothing when the requested state already matches onBpHydraPrintIsStart. On writes the
     * 4-byte value 0x1f built with getBuffer; off calls EFS operation 6, which the log calls
     * delete. Either success is followed by nvEfsSync and modemSSR with BP_HYDRA_PRINT_OPT; a
     * failed write or delete shows hook_fail_msg and skips both.
     */
    static void onBpHydraPrintSet(boolean state) {
        log("onBpHydraPrintSet, state = " + state);

        if (onBpHydraPrintIsStart() == state) {
            log("state no change, do nothing");
            return;
        }

        try {
            if (state) {
                byte[] value = new byte[4];
                getBuffer(value).putInt(0x1f);

                ByteBuffer byteBuf = mHookAgent.onHookEfsWriteSync(0, "/hydra/hydra_print_mask", value);
                if (byteBuf == null) {
                    log("can not write efs for sub0");
                    mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hook_fail_msg));
                    return;
                }

                log("Success to write efs for sub0");
            } else {
                ByteBuffer byteBuf = mHookAgent.onHookEfsOptSync(0, "/hydra/hydra_print_mask", 6);
                if (byteBuf == null) {
                    log("can not delete efs for sub0");
                    mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hook_fail_msg));
                    return;
                }

                log("Success to delete efs for sub0");
            }

            nvEfsSync(mHookAgent);
            modemSSR(mHookAgent, XIAOMI_SSR_FOR_MTB_BP_HYDRA_PRINT_OPT);
        } catch (Exception e){
            log("Happen Exception, Exception info: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Same listener and refresh pattern as the hydra print switch, backed by the one-byte flag
     * read in onBpMsrPrintIsStart.
     */
    public static void onInitBpMsrPrintSwitchView(boolean onlyUpdate) {
        log("onInitBpMsrPrintSwitchView, onlyUpdate = " + onlyUpdate);

        if (!checkMtbUtilParameters()) {
            log("checkMtbUtilParameters failed");
            return;
        }

        Switch sw = (Switch) mView.findViewById(R.id.bp_msr_print_sw_id);
        if (sw == null) {
            log("sw is null");
            return;
        }

        if (!onlyUpdate) {
            sw.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(!MtbUtils.mView.isViewInitDone()) {
                        MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                                getResources().getString(R.string.param_error));
                        MtbUtils.log("view not finish, sw_bp_msr_print do nothing");
                    }
                    else {
                        MtbUtils.log("sw_bp_msr_print");
                        MtbUtils.onBpMsrPrintSet(isChecked);
                    }
                }
            });
        }

        if (onBpMsrPrintIsStart()) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }
    }

    /**
     * Reads the MSR print flag file with operation 0; the reply must report a length of exactly 1,
     * and the flag counts as on only when that byte is 1. A null agent shows the not-ready text
     * and an exception shows hook_fail_msg; both return false, as do a null reply and a wrong
     * length.
     */
    private static boolean onBpMsrPrintIsStart() {
        log("onBpMsrPrintIsStart");

        if (mHookAgent == null) {
            log("mHookAgent is null");
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.feature_login_not_ready_msg));
            return false;
        }

        byte val = 0;
        try {
            ByteBuffer efsData = mHookAgent.onHookEfsOptSync(0, "/nv/item_files/modem/xiaomi/msr_print_flag", 4);
            if (efsData == null) {
                log("efsData is null, can not read efs for sub0");
                return false;
            }

            int ret = efsData.getInt();
            int len = efsData.getInt();
            log("success to read efs for sub0, len = " + len + ", ret = " + ret);

            if (1 != len) {
                log("len is invalid, can not read efs for sub0");
                return false;
            }

            val = efsData.get();
            log("onBpMsrPrintIsStart, val = " + val);
        } catch (Exception e){
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hook_fail_msg));
            log("Happen Exception, Exception info: " + e);
            e.printStackTrace();
            return false;
        }

        return ((0x01 == (int)val) ? true : false);
    }

    static void onBpMsrPrintSet(boolean state) {
        log("onBpMsrPrintSet, state = " + state);

        if (onBpMsrPrintIsStart() == state) {
            log("state no change, do nothing");
            return;
        }

        try {
            if (state) {
                // Writes the single byte 1 that onBpMsrPrintIsStart tests for; the off branch
                // calls operation 6, which the log calls delete. Success in either branch is
                // followed by nvEfsSync and modemSSR with BP_MSR_PRINT_OPT.
                byte[] value = new byte[1];
                getBuffer(value).put((byte)0x01);

                ByteBuffer byteBuf = mHookAgent.onHookEfsWriteSync(0, "/nv/item_files/modem/xiaomi/msr_print_flag", value);
                if (byteBuf == null) {
                    log("can not write efs for sub0");
                    mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hook_fail_msg));
                    return;
                }

                log("Success to write efs for sub0");
            } else {
                ByteBuffer byteBuf = mHookAgent.onHookEfsOptSync(0, "/nv/item_files/modem/xiaomi/msr_print_flag", 6);
                if (byteBuf == null) {
                    log("can not delete efs for sub0");
                    mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hook_fail_msg));
                    return;
                }

                log("Success to delete efs for sub0");
            }

            nvEfsSync(mHookAgent);
            modemSSR(mHookAgent, XIAOMI_SSR_FOR_MTB_BP_MSR_PRINT_OPT);
        } catch (Exception e){
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hook_fail_msg));
            log("Happen Exception, Exception info: " + e);
            e.printStackTrace();
        }
    }

    /*******************************************IMEI****************************************
     ***************************************************************************************/
    public static void onInitImeiProtectSwitchView() {
        // Unlike the print switches there is no onlyUpdate flag: every call attaches a new
        // listener before reading the current protection state.
        log("onInitImeiProtectSwitchView");

        if (!checkMtbUtilParameters()) {
            log("checkMtbUtilParameters failed");
            return;
        }

        Switch sw = (Switch) mView.findViewById(R.id.imei_protect_sw_id);
        if (sw == null) {
            log("sw is null");
            return;
        }

        sw.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!MtbUtils.mView.isViewInitDone()) {
                    MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                            getResources().getString(R.string.param_error));
                    MtbUtils.log("view not finish, sw_imei_protect do nothing");
                }
                else {
                    MtbUtils.onImeiProtectStateSet(isChecked);
                }
            }
        });

        if (onImeiProtectIsStart()) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }
    }

    /**
     * Reads NV 6858 through onHookNvOptSync and needs a status of 0 and at least 124 bytes;
     * protection counts as off only when the first int of the item equals 0x12345678. Every
     * failure path returns true, so an unreadable item shows the switch on. Example: a first int
     * of 0 means on.
     */
    private static boolean onImeiProtectIsStart() {
        int ret = 0;
        int len = 0;

        log("onImeiProtectIsStart");

        ByteBuffer byteBuf = mHookAgent.onHookNvOptSync(0, 6858, 1);  // 6858 -> IMEI Protect
        if (byteBuf == null) {
            log("buf is null");
            return true;
        }

        ret = byteBuf.getInt();
        len = byteBuf.getInt();
        log("len = " + len + ", ret = " + ret);

        if (ret != 0) {
            log ("ret is invalid");
            return true;
        }

        if (len < 124) {
            log("len is invalid");
            return true;
        }

        int imeiProtect = byteBuf.getInt();
        log("imeiProtect = " + imeiProtect);

        return 0x12345678 != imeiProtect;
    }

    static void onImeiProtectStateSet(boolean state) {
        int ret = 0;
        int len = 0;

        log("onImeiProtectStateSet, state = " + state);

        // Compared with the read above, so a request to turn on while the item is unreadable is
        // already a no-op.
        if (onImeiProtectIsStart() == state) {
            log("state no change, do nothing");
            return;
        }

        // Zero-filled 124-byte image; when the current item can be read it is copied in, so that
        // only the first int changes on write.
        byte[] value = new byte[124];

        ByteBuffer byteBuf = mHookAgent.onHookNvOptSync(0, 6858, 1);  // 6858 -> IMEI Protect
        if (byteBuf != null) {
            log("init nv#6858");

            ret = byteBuf.getInt();
            len = byteBuf.getInt();
            log("len = " + len + ", ret = " + ret);

            if (ret == 0 && len >= 124) {
                for (int i = 0; i < 124; i++) {
                    value[i] = byteBuf.get();
                }
            } else {
                log ("ret or len is invalid");
                // Without a valid copy only the off request proceeds, writing the marker into an
                // otherwise zero image; an on request stops here.
                if (state) {
                    log("imei protect need open, do nothing");
                    return;
                }
            }
        } else {
            log("get nv#6858 failed");
            if (state) {
                log("imei protect need open, do nothing");
                return;
            }
        }

        ByteBuffer buf = ByteBuffer.wrap(value);
        // The marker int is written in native byte order over the first 4 bytes of the image: 0
        // for on, 0x12345678 for off.
        buf.order(ByteOrder.nativeOrder());
        buf.putInt(state ? 0 : 0x12345678);

        // The whole 124-byte image goes back as NV 6858; a null reply only logs, so the reboot
        // dialog appears only after a successful write.
        byteBuf = mHookAgent.onHookNvWriteSync(0, 6858, value, 124);
        if (byteBuf == null) {
            log("Fail to update imei protect switch!");
            return;
        }

        mView.showCheckDialogForReboot(mContext.getResources().getString(R.string.imei_protect_change_success_title));
    }

    /*******************************************FtmMode*************************************
     ***************************************************************************************/
    public static void onInitFtmModeSwitchView() {
        // Same attach-then-read order as the other NV switches; the state comes from the first
        // byte of NV 453.
        log("onInitFtmModeSwitchView");

        if (!checkMtbUtilParameters()) {
            log("checkMtbUtilParameters failed");
            return;
        }

        Switch sw = (Switch) mView.findViewById(R.id.ftm_mode_sw_id);
        if (sw == null) {
            log("sw is null");
            return;
        }

        sw.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!MtbUtils.mView.isViewInitDone()) {
                    MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                            getResources().getString(R.string.param_error));
                    MtbUtils.log("view not finish, sw_ftm_mode do nothing");
                }
                else {
                    MtbUtils.onFtmModeStateSet(isChecked);
                }
            }
        });

        if (onFtmModeIsStart()) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }
    }

    /**
     * Any read failure, non-zero status or non-positive length returns true, so the switch shows
     * on when NV 453 cannot be read; otherwise a non-zero first byte means on.
     */
    private static boolean onFtmModeIsStart() {
        int ret = 0;
        int len = 0;

        log("onFtmModeIsStart");

        ByteBuffer byteBuf = mHookAgent.onHookNvOptSync(0, 453, 1);  // 453 -> FTM Mode
        if (byteBuf == null) {
            log("buf is null");
            return true;
        }

        ret = byteBuf.getInt();
        len = byteBuf.getInt();
        log("len = " + len + ", ret = " + ret);

        if (ret != 0) {
            log ("ret is invalid");
            return true;
        }

        if (len <= 0) {
            log("len is invalid");
            return true;
        }

        byte ftmMode = byteBuf.get();
        log("ftmMode = " + ftmMode);

        return ftmMode != 0;
    }

    static void onFtmModeStateSet(boolean state) {
        log("onFtmModeStateSet, state = " + state);

        if (onFtmModeIsStart() == state) {
            log("state no change, do nothing");
            return;
        }

        // The item is written as one byte, 1 for on and 0 for off, with no read-modify-write since
        // only that byte is used.
        byte[] value = new byte[1];
        value[0] = state ? (byte)0x01 : 0x00;

        // A failed write shows a fixed English status; success offers a reboot with the
        // ftm_mode_change_success_title text.
        ByteBuffer byteBuf = mHookAgent.onHookNvWriteSync(0, 453, value, 1);
        if (byteBuf == null) {
            mView.onUpdateOptStatusView(true, "Fail to update ftm mode!");
            return;
        }

        mView.showCheckDialogForReboot(mContext.getResources().getString(R.string.ftm_mode_change_success_title));
    }

    /*******************************************AutoReg*************************************
     ***************************************************************************************/
    public static void onInitSmsAutoRegSwitchView() {
        // Attaches the listener, then sets the switch through onSmsAutoRegStateGet, which reads NV
        // 6859 afresh.
        log("onInitSmsAutoRegSwitchView");

        if (!checkMtbUtilParameters()) {
            log("checkMtbUtilParameters failed");
            return;
        }

        Switch sw = (Switch) mView.findViewById(R.id.sms_auto_reg_sw_id);
        if (sw == null) {
            log("sw is null");
            return;
        }

        sw.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!MtbUtils.mView.isViewInitDone()) {
                    MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                            getResources().getString(R.string.param_error));
                    MtbUtils.log("view not finish, sw_sms_auto_reg do nothing");
                }
                else {
                    MtbUtils.onSmsAutoRegStateSet(isChecked);
                }
            }
        });

        // init switch state
        onSmsAutoRegStateGet();
    }

    static void onSmsAutoRegStateSet(boolean state) {
        ByteBuffer byteBuf = null;

        log("onSmsAutoRegStateSet, state = " + state);

        // The buffer is consumed by onSmsAutoRegIsOpen, whose reads advance its position;
        // onSetAutoSMSEnabled therefore reads NV 6859 again instead of reusing it.
        byteBuf = mHookAgent.onHookNvOptSync(0, 6859, 1);    // 6859 for SMS auto registration
        if (byteBuf == null) {
            log("buf is null");
            return;
        }

        if (onSmsAutoRegIsOpen(byteBuf) != state) {
            // The result is ignored
            onSetAutoSMSEnabled(state);
            mView.showCheckDialogForReboot(mContext.getResources().getString(R.string.dialer_sim_status_msg));
        } else {
            log("state no change, do nothing");
        }
    }

    /**
     * Passing null makes it read NV 6859 itself, as onSmsAutoRegStateGet does. The setting is bit
     * 0 of byte 20 of the 124-byte item: 0x03 there gives true and 0x02 false. A failed read
     * returns false.
     */
    private static boolean onSmsAutoRegIsOpen(ByteBuffer byteBuf) {
        log("onSmsAutoRegIsOpen");

        if (byteBuf == null) {
            byteBuf = mHookAgent.onHookNvOptSync(0, 6859, 1);
        }

        byte[] nvByteArray = onSmsAutoRegGetBytes(byteBuf);
        if (nvByteArray == null) {
            log("nvByteArray is null");
            return false;
        }

        byte bitSmsVal = nvByteArray[20];   // oem7[5] of NV#6859 for SMS auto registration
        log("bitSmsVal = " + bitSmsVal);

        if ((bitSmsVal & 0x01) == 0x01) {
            log("SMS auto Reg is opened");
            return true;
        } else {
            log("SMS auto Reg is closed");
            return false;
        }
    }

    /**
     * Parses the reply header (int status, int length) and copies exactly 124 bytes after it; a
     * null reply, non-zero status or length under 124 returns null, and bytes past 124 are left
     * unread.
     */
    private static byte[] onSmsAutoRegGetBytes(ByteBuffer byteBuf) {
        final int SMS_AUTO_REG_LEN = 124;
        int ret = 0;
        int len = 0;

        log("onSmsAutoRegGetBytes");

        if (byteBuf == null) {
            log("buf is null");
            return null;
        }

        ret = byteBuf.getInt();
        len = byteBuf.getInt();
        log("len = " + len + ", ret = " + ret);

        if (ret != 0) {
            log("ret is invalid");
            return null;
        }

        if (len < SMS_AUTO_REG_LEN) {
            log("len is invalid");
            return null;
        }

        byte[] nvByteArray = new byte[SMS_AUTO_REG_LEN];
        for (int i = 0; i < SMS_AUTO_REG_LEN; i++) {
            nvByteArray[i] = byteBuf.get();
        }

        return nvByteArray;
    }

    /**
     * Read-modify-write of NV 6859 followed by the persist.radio.autosms property. Returns false
     * on a failed read, NV write or property write; a property failure comes after the NV item is
     * already written.
     */
    private static boolean onSetAutoSMSEnabled(boolean enabled) {
        log("onSetAutoSMSEnabled, enabled = " + enabled);

        ByteBuffer byteBuf = mHookAgent.onHookNvOptSync(0, 6859, 1);
        byte[] nvByteArray = onSmsAutoRegGetBytes(byteBuf);
        if (nvByteArray == null) {
            log("nvByteArray is null");
            return false;
        }

        byte bitSmsVal = nvByteArray[20];   // oem7[5] of NV#6859 for SMS auto registration
        log("bitSmsVal = " + bitSmsVal);

        // Enabling ORs in bit 0 and keeps the rest: 0x06 becomes 0x07. Disabling writes 0 to the
        // whole byte, so 0x07 becomes 0x00, not 0x06.
        bitSmsVal = enabled ? (byte)(bitSmsVal | 0x01) : 0x00;
        log("new bitSmsVal = " + bitSmsVal);

        nvByteArray[20] = bitSmsVal;
        byteBuf = mHookAgent.onHookNvWriteSync(0, 6859, nvByteArray, nvByteArray.length);
        if (byteBuf == null) {
            log("buf is null, fail to write oem7[5] of NV#6859");
            return false;
        }

        if (enabled) {
            byteBuf = mHookAgent.onHookPropSetSync("persist.radio.autosms", "enabled");
        } else {
            byteBuf = mHookAgent.onHookPropSetSync("persist.radio.autosms", "disabled");
        }

        if (byteBuf == null) {
            log("buf is null, fail to write value of persist.radio.autosms");
            return false;
        }

        log("Success to write oem7[5] of NV#6859 and value of persist.radio.autosms");
        return true;
    }

    private static void onSmsAutoRegStateGet() {
        log("onSmsAutoRegStateGet");
        // No null check on the switch: the only caller has already found it by the same id.
        Switch sw = (Switch) mView.findViewById(R.id.sms_auto_reg_sw_id);
        if (onSmsAutoRegIsOpen(null)) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }
    }

    /*******************************************DiagPort*************************************
     ***************************************************************************************/

    public static void onInitModemDiagSwitchView() {
        log("onInitModemDiagStateView");

        if (!checkMtbUtilParameters()) {
            log("checkMtbUtilParameters failed");
            return;
        }

        Switch sw = (Switch) mView.findViewById(R.id.diag_sw_id);
        if (sw == null) {
            log("sw is null");
            return;
        }

        sw.setOnCheckedChangeListener(new ModemDiagSwitchListener(sw));
        // The listener is attached first, so setChecked here reaches it: before view init is done
        // it shows param_error, after it onModemDiagStateSet only starts work when the state differs.
        onModemDiagStateGet(sw);
    }

    /**
     * Unlike the other switch listeners, a change before init is done is undone by re-reading the
     * diag state into the switch. That setChecked calls back into this listener only if it changes
     * the value, and the second call sets the same value again, so the loop stops there.
     */
    static class ModemDiagSwitchListener implements CompoundButton.OnCheckedChangeListener {
        final Switch sw;

        ModemDiagSwitchListener(Switch sw) {
            super();
            this.sw = sw;
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, sw_modem_diag do nothing");
                MtbUtils.onModemDiagStateGet(this.sw);
            }
            else {
                MtbUtils.onModemDiagStateSet(isChecked);
            }
        }
    }

    /*************************************Diag Deadline Config**********************************
     *******************************************************************************************/
    public static void initDiagDefaultState(OemHookAgent hookAgent) {
        // Records the diag state seen on the first run: while persist.radio.diag.default still
        // reads IDLE (also its unset value) it stores OPEN or CLOSE from onModemDiagIsOpen, and
        // afterwards it never changes. The read uses SystemProperties while the write goes through
        // hookAgent, which is only dereferenced in the IDLE branch.
        log("initDiagDefaultState, hook: " + hookAgent);
        boolean curState = onModemDiagIsOpen();
        String diagDefault = SystemProperties.get("persist.radio.diag.default", "IDLE");

        if ("IDLE".equals(diagDefault)) {
            log("initDiagDefaultState, Will save the default diag state, the current state: "
                    + curState + ", diagDefault: " + diagDefault);

            if (curState) {
                hookAgent.onHookPropSetSync("persist.radio.diag.default", "OPEN");
            } else {
                hookAgent.onHookPropSetSync("persist.radio.diag.default", "CLOSE");
            }
        } else {
            log("initDiagDefaultState, save done, do nothing, "
                    + "the current state: " + curState + ", diagDefault: " + diagDefault);
        }
    }

    /**
     * Only the exact text OPEN counts; IDLE, CLOSE or any other value returns false. This form
     * reads SystemProperties directly; the next one reads the same property through a hook agent.
     */
    public static boolean isDiagDefaultStateOpen() {
        log("isDiagDefaultStateOpen");

        String diagDefault = SystemProperties.get("persist.radio.diag.default", "IDLE");
        log("isDiagDefaultStateOpen, The default diag state: " + diagDefault);

        if ("OPEN".equals(diagDefault)) {
            log("isDiagDefaultStateOpen, true");
            return true;
        }

        log("isDiagDefaultStateOpen, false");
        return false;
    }

    public static boolean isDiagDefaultStateOpen(OemHookAgent hookAgent) {
        log("isDiagDefaultStateOpen, hook: " + hookAgent);

        String diagDefault = hookAgent.onHookPropGetSync("persist.radio.diag.default", "IDLE");
        log("isDiagDefaultStateOpen, The default diag state: " + diagDefault);

        if ("OPEN".equals(diagDefault)) {
            log("isDiagDefaultStateOpen, true");
            return true;
        }

        log("isDiagDefaultStateOpen, false");
        return false;
    }

    /**
     * A null context or missing preferences return without writing; otherwise the file is cleared
     * and the deadline stored with a synchronous commit.
     */
    private static void saveDiagDeadlineToSp(long diagDeadline, Context cnt)
    {
        log("saveDiagDeadlineToSp, " +
                "diagDeadline: " + diagDeadline +
                ", deadlineStr: " + timeLongToString(diagDeadline) +
                ", cnt: " + cnt);

        if (cnt == null) {
            log("saveDiagDeadlineToSp, cnt is null");
            return;
        }

        SharedPreferences sp = modemGetSharedPreferences(cnt, SP_MTB_DIAG_DEADLINE_TBL);
        if (sp == null) {
            log("saveDiagDeadlineToSp, sp is null");
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putLong(SP_MTB_DIAG_DEADLINE_VAL, diagDeadline);
        editor.commit();
    }

    /**
     * Returns 0 for a null context, missing preferences or a missing key, the same value a stored
     * 0 gives.
     */
    public static long getDiagDeadlineFromSp(Context cnt)
    {
        log("getDiagDeadlineFromSp, cnt: " + cnt);

        if (cnt == null) {
            log("getDiagDeadlineFromSp, cnt is null");
            return 0;
        }

        SharedPreferences sp = modemGetSharedPreferences(cnt, SP_MTB_DIAG_DEADLINE_TBL);
        if (sp == null) {
            log("getDiagDeadlineFromSp, sp is null");
            return 0;
        }

        long diagDeadline = sp.getLong(SP_MTB_DIAG_DEADLINE_VAL, 0L);
        log("getDiagDeadlineFromSp, diagDeadline: " + diagDeadline +
                ", deadlineStr: " + timeLongToString(diagDeadline));

        return diagDeadline;
    }

    // Sets up the diag deadline with the default config, then with the cloud config
    // when the smart tool class bit is allowed.
    static void initDiagDeadlineConfig(OemHookAgent hookAgent) {
        long classFlag = MtbApp.getMiServerPermissionClass();
        log ("initDiagDeadlineConfig, classFlag: " + classFlag +
                ", mtbHook: " + hookAgent);

        initDiagDeadlineWithDefaultConfig(hookAgent);

        // Cloud config runs for a class flag of exactly 0 or a positive flag with bit 0 set;
        // negative flags skip it. Examples: 0 and 3 fetch, 2 and -1 do not. The default config
        // above always runs first, so a deadline can exist even without the cloud fetch.
        if (classFlag >= 0 && (0 == classFlag || 0 != (classFlag & 1L))) {
            log("initDiagDeadlineConfig, find MTB_CLASS_MASK_SMART_TOOL, " +
                "will get diag deadline from network.");
            initDiagDeadlineWithCloudConfig(hookAgent);
        } else {
            log("initDiagDeadlineConfig, not find MTB_CLASS_MASK_SMART_TOOL, " +
                "wont get diag deadline from network.");
        }
    }

    private static void initDiagDeadlineWithCloudConfig(OemHookAgent hookAgent) {
        log("initDiagDeadlineWithCloudConfig, hook: " + hookAgent);

        // Result possible values: OPEN, CLOSE and IDLE, Note that the original default is IDLE
        initDiagDefaultState(hookAgent);

        // When the recorded default is OPEN no deadline is fetched or written.
        if (isDiagDefaultStateOpen()) {
            log("initDiagDeadlineWithCloudConfig, diag default state is open, do nothing");
            return;
        }

        long oldDeadline = ModemUtils.getDiagDeadlineFromProp();
        log("initDiagDeadlineWithCloudConfig, old deadline: " + oldDeadline +
                ", old deadlineStr: " + timeLongToString(oldDeadline));

        long newDeadline = MtbNetworkServerMgrMsg.getDiagDeadlineFromCloud(hookAgent);
        log("initDiagDeadlineWithCloudConfig, new deadline: " + newDeadline +
                ", new deadlineStr: " + timeLongToString(newDeadline));
        // Only a positive cloud deadline replaces the property; 0 or a negative value keeps the
        // existing one, and an equal value skips the write.
        if (newDeadline <= 0) {
            log("initDiagDeadlineWithCloudConfig, deadline get fail, do nothing");
            return;
        }

        if (newDeadline == oldDeadline) {
            log("initDiagDeadlineWithCloudConfig, The deadline from prop is no change, " +
                    "wont save it to prop again");
            return;
        }

        saveDiagDeadlineToProp(hookAgent, newDeadline);

        long doneDeadline = ModemUtils.getDiagDeadlineFromProp();
        log("initDiagDeadlineWithCloudConfig, done deadline: " + doneDeadline +
                ", done deadlineStr: " + timeLongToString(doneDeadline));
    }

    /**
     * Writes a fallback deadline of the current network time plus seven days, but only when the
     * recorded default is not OPEN and the property does not already hold a positive deadline.
     */
    private static void initDiagDeadlineWithDefaultConfig(OemHookAgent hookAgent) {
        log("initDiagDeadlineWithDefaultConfig, hook: " + hookAgent);

        // Result possible values: OPEN, CLOSE and IDLE  Note that the original default is IDLE
        initDiagDefaultState(hookAgent);

        if (isDiagDefaultStateOpen()) {
            log("initDiagDeadlineWithDefaultConfig, diag default state is open, do nothing");
            return;
        }

        long oldDeadline = ModemUtils.getDiagDeadlineFromProp();
        log("initDiagDeadlineWithDefaultConfig, old deadline: " + oldDeadline +
                ", old deadlineStr: " + timeLongToString(oldDeadline));

        // Any positive deadline, whether from an earlier default run or from the cloud, is kept;
        // the -1 stored after a broadcast close does not count, so the next run writes a new
        // default.
        if (oldDeadline > 0) {
            log("initDiagDeadlineWithDefaultConfig, The deadline from prop is updated, " +
                    "wont save it with default");
            return;
        }

        long curNetworkTime = MtbNetworkServerMgrBase.getCurrentNetworkTimeWithMiServer(mContext);
        log("initDiagDeadlineWithDefaultConfig, curNetworkTime: " + curNetworkTime +
                ", networkTimeStr: " + timeLongToString(curNetworkTime));

        // A failed network time only adds a toast; the sum below is still written. With
        // curNetworkTime 0 the stored deadline is 604800000, which is positive, so later runs take
        // the early return above.
        if (curNetworkTime <= 0) {
            log("initDiagDeadlineWithDefaultConfig, curNetworkTime get fail, " +
                    "will set newDiagDeadline to invalid value");

            String diagPortToastTips = null;
            if (mContext != null) {
                diagPortToastTips = mContext.getResources().getString(R.string.diag_opt_failed_by_network_tips);
            } else {
                diagPortToastTips = "Please ensure that your phone is connected to the internet to avoid failure in opening the diag port.";
            }
            // This runs on the DiagSetting thread, which has no looper: the toast is shown on the main thread.
            final String tips = diagPortToastTips;
            new Handler(Looper.getMainLooper()).post(() -> showToast(mContext, tips));
        }

        // Seven days from now
        long newDeadline = curNetworkTime + 604800000L;
        log("initDiagDeadlineWithDefaultConfig, new deadline: " + newDeadline +
                ", new deadlineStr: " + timeLongToString(newDeadline));
        if (newDeadline == oldDeadline) {
            log("initDiagDeadlineWithDefaultConfig, The deadline from prop is no change, " +
                    "wont save it to prop again");
            return;
        }

        saveDiagDeadlineToProp(hookAgent, newDeadline);
    }

    /**
     * Stores the deadline as its decimal text in persist.radio.mtb_diag_deadline; -1, for example,
     * is stored as the text -1. A null agent writes nothing.
     */
    public static void saveDiagDeadlineToProp(OemHookAgent hookAgent, long diagDeadline) {
        log("saveDiagDeadlineToProp, hookAgent: " + hookAgent +
                ", diagDeadline: " + diagDeadline +
                ", deadlineStr: " + timeLongToString(diagDeadline));

        if (hookAgent == null) {
            log("saveDiagDeadlineToProp, hookAgent is null");
            return;
        }

        ByteBuffer buf = hookAgent.onHookPropSetSync("persist.radio.mtb_diag_deadline",
                    "" + diagDeadline);
        log("saveDiagDeadlineToProp, ret: " + buf);

        ModemUtils.getDiagDeadlineFromProp();
    }

    /**
     * Always returns persist.vendor.usb.config; the SDK level is only logged.
     */
    static String onDiagConfigProperty() {
        String result = "persist.vendor.usb.config";
        log("Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);

        return result;
    }

    /**
     * Applies one diag port change off the calling thread. run first refreshes the diag deadline,
     * which may fetch from the network, then writes the USB function list both to the config
     * property through the hook and as a setprop of sys.usb.config through exeAdbCmd, and finally
     * logs both values read back.
     */
    static class DiagSetting extends Thread {
        private Context dContext;
        private int dOptFlag;
        private boolean dState;
        private OemHookAgent dMtbHookAgent;

        /**
         * Leaves the hook agent null, and run dereferences it, so a thread that will be started
         * needs one of the constructors that take an agent.
         */
        public DiagSetting() {
            super();
            this.dContext = null;
            this.dState = false;
            this.dMtbHookAgent = null;
            this.dOptFlag = 1;
            MtbUtils.log("DiagSetting Constructor");
        }

        /**
         * Defaults optFlag to 1, DIAG_OPT_FROM_MTB_NORMAL, so closing through this form keeps the
         * stored deadline.
         */
        public DiagSetting(Context context, boolean state, OemHookAgent hookAgent) {
            this(context, state, hookAgent, 1);
            MtbUtils.log("DiagSetting Constructor m, dState = " + this.dState);
        }

        public DiagSetting(Context context, boolean state, OemHookAgent hookAgent, int optFlag) {
            super();
            this.dContext = context;
            this.dState = state;
            this.dMtbHookAgent = hookAgent;
            this.dOptFlag = optFlag;
            MtbUtils.log("DiagSetting Constructor m, dState = " + this.dState + ", dOptFlag = " +
                    this.dOptFlag);
        }

        public void run() {
            super.run();
            MtbUtils.log("DiagSetting run");
            String diagConfig = "null";
            String device = SystemProperties.get("ro.product.device");
            // Runs before the device check and on both enable and disable, so every diag toggle
            // refreshes the deadline property first.
            MtbUtils.initDiagDeadlineConfig(this.dMtbHookAgent);
            if(device == null) {
                MtbUtils.log("device is null");
                return;
            }

            if(this.dState) {
                MtbUtils.log("Diag USB port enable -->");
                // The enable list depends on ro.product.device; devices not named in any branch
                // get the same list as the second group.
                if(device.equals("andromeda") || device.equals("crux") || (device.equals("cmi")) || (device.equals("umi")) || (device.equals("lmi")) || (device.equals("lmipro")) || (device.equals("lmiin")) || (device.equals("lmiinpro")) || (device.equals("munch"))) {
                    diagConfig = "diag,diag_mdm,qdss,qdss_mdm,serial_cdev,dpl,rmnet,adb";
                }
                else if((device.equals("hercules")) || (device.equals("cepheus")) || (device.equals("raphael")) || (device.equals("raphaelin"))) {
                    diagConfig = "diag,serial_cdev,rmnet,dpl,qdss,adb";
                }
                else if((device.equals("liuqin")) || (device.equals("pipa")) || (device.equals("sheng"))) {
                    diagConfig = "diag,adb";
                }
                else {
                    diagConfig = "diag,serial_cdev,rmnet,dpl,qdss,adb";
                }

                MtbUtils.log("set usb config for device:" + device + ", diag_mode: " + diagConfig);
                this.dMtbHookAgent.onHookPropSetSync(MtbUtils.onDiagConfigProperty(), diagConfig);
                ModemUtils.exeAdbCmd("setprop sys.usb.config " + diagConfig);
            }
            else {
                MtbUtils.log("Diag USB port disable -->");
                // Disabling always uses mtp,adb, whatever the device.
                diagConfig = "mtp,adb";
                MtbUtils.log("set usb config for device:" + device + ", diag_mode: " + diagConfig);
                this.dMtbHookAgent.onHookPropSetSync(MtbUtils.onDiagConfigProperty(), diagConfig);
                ModemUtils.exeAdbCmd("setprop sys.usb.config " + diagConfig);
                // Only the broadcast close flag, 2, resets the deadline; -1 is not positive, so
                // the next default config run writes a fresh seven-day deadline unless the
                // recorded default is OPEN.
                if(2 == this.dOptFlag) {
                    MtbUtils.log("DIAG_OPT_FROM_BC_CLOSE_DIAG, will reset the deadline");
                    MtbUtils.saveDiagDeadlineToProp(this.dMtbHookAgent, -1L);
                }
            }

            // The read-backs below only feed the log.
            String usbConfig = ModemUtils.exeAdbCmd("getprop sys.usb.config");
            diagConfig = this.dMtbHookAgent.onHookPropGetSync(MtbUtils.onDiagConfigProperty(),
                    "null");
            MtbUtils.log("Diag USB port update end, sys.usb.config: " + usbConfig);
            MtbUtils.log("Diag USB port update end, " + MtbUtils.onDiagConfigProperty() + ": " +
                    diagConfig);
        }
    }

    /**
     * Starts a DiagSetting only when the requested state differs from onModemDiagIsOpen; each such
     * call starts its own thread, and a null mHookAgent stops the request before the comparison.
     */
    public static void onModemDiagStateSet(boolean state) {
        log("onModemDiagStateSet, state = " + state);

        if (ModemUtils.mHookAgent == null) {
            log("onModemDiagStateSet, mHookAgent is null");
            return;
        }

        if (onModemDiagIsOpen() != state) {
            DiagSetting diagSetting = new DiagSetting(mContext, state, mHookAgent);
            diagSetting.start();
        } else {
            log("state no change, do nothing");
        }
    }

    // optFlag: DIAG_OPT_FROM_MTB_NORMAL or DIAG_OPT_FROM_BC_CLOSE_DIAG
    public static void onModemDiagStateSet(boolean state, int optFlag) {
        // Same as the one-argument form except that optFlag reaches DiagSetting; with state false
        // and optFlag 2 the deadline is reset to -1.
        log("onModemDiagStateSet, state = " + state + ", optFlag = " + optFlag);

        if (mHookAgent == null) {
            log("onModemDiagStateSet, mHookAgent is null");
            return;
        }

        if (onModemDiagIsOpen() != state) {
            DiagSetting diagSetting = new DiagSetting(mContext, state, mHookAgent, optFlag);
            diagSetting.start();
        } else {
            log("state no change, do nothing");
        }
    }

    /**
     * Sets the switch from onModemDiagIsOpen; if a listener is attached, setChecked reaches it
     * only when the value changes.
     */
    static void onModemDiagStateGet(Switch sw) {
        log("onModemDiagStateGet");
        if (sw == null) {
            log("sw is null");
            return;
        }

        if (onModemDiagIsOpen()) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }
    }

    /*******************************************OKT****************************************
     **************************************************************************************/

    public static void testModeSetForOnekeyTool(boolean isSomeMode) {
        // true opens diag and fixes the antenna port; builds where isChinaCertBuild is false also
        // turn the wenkong and SAR settings off, and cert builds turn IMS off. false reverses each
        // step. The diag change runs on its own thread, the others finish before this returns, and
        // their results are not checked.
        log("testModeSetForOnekeyTool, state = " + isSomeMode);

        onModemDiagStateSet(isSomeMode);

        antPosFixSet(isSomeMode);

        if (!isChinaCertBuild()) {
            wenKongStateSet(!isSomeMode);
            sarStateSet(!isSomeMode);
        }

        // ims
        if (isChinaCertBuild() == true) {
            imsStateSet(!isSomeMode);
        }
    }

    /**
     * Re-reads the diag, antenna, wenkong and SAR switches; the IMS switch is not refreshed here.
     * setChecked reaches a listener only when it changes the switch, and the value it passes is
     * the device's own state.
     */
    public static void updateAllViewForOnekeyTool() {
        log("updateAllViewForOnekeyTool");

        Switch sw = (Switch) mView.findViewById(R.id.diag_sw_id);
        onModemDiagStateGet(sw);

        sw = (Switch) mView.findViewById(R.id.ant_pos_fix_sw_id);
        antPosFixInit(sw);

        if (!isChinaCertBuild()) {
            sw = (Switch) mView.findViewById(R.id.wenkong_sw_id);
            wenKongStateInit(sw);

            sw = (Switch) mView.findViewById(R.id.sar_sw_id);
            sarStateInit(sw);
        }

        isChinaCertBuild();
    }

    /**
     * Default means diag closed, the antenna port not fixed (antPosFixIsStart 0, so a read error
     * also counts as non-default), and then for cert builds IMS matching its recorded default, or
     * otherwise wenkong on and the SAR property exactly 1. Example: diag closed, port unfixed,
     * wenkong unset and SAR 0 on a non-cert build gives false. imsIsDefaultConfig can write its
     * property on first use, so this check is not read-only.
     */
    public static boolean isDefaultConfigForOnekeyTool() {
        log("isDefaultConfigForOnekeyTool");

        boolean state = false;
        if (onModemDiagIsOpen() || antPosFixIsStart() != 0) {
            state = false;
        } else {
            if (isChinaCertBuild()) {
                state = (1 == imsIsDefaultConfig());
            } else if (1 != wenKongIsStarted() || 1 != sarIsDefaultConfig()) {
                state = false;
            } else {
                state = true;
            }
        }

        log("isDefaultConfig, state = " + state);

        return state;
    }

    /*******************************************Ant pos fix**********************************
     **************************************************************************************/
    public static void onInitAntPosFixSwitchView() {
        // The listener maps antPosFixSet results: 2 shows a fixed failure text, 4 shows a success
        // text by resource id, and 3, no change, only logs.
        log("onInitAntPosFixSwitchView");

        if (!checkMtbUtilParameters()) {
            log("checkMtbUtilParameters failed");
            return;
        }

        Switch sw = (Switch) mView.findViewById(R.id.ant_pos_fix_sw_id);
        if (sw == null) {
            log("sw is null");
            return;
        }

        sw.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!MtbUtils.mView.isViewInitDone()) {
                    MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                            getResources().getString(R.string.param_error));
                    MtbUtils.log("view not finish, sw_asdiv_fix do nothing");
                }
                else {
                    int antPosFixRet = MtbUtils.antPosFixSet(isChecked);
                    if(2 == antPosFixRet) {
                        MtbUtils.mView.onUpdateOptStatusView(true, "Fail to set Ant Pos");
                    }
                    else if(4 == antPosFixRet) {
                        MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                                getResources().getString(2131296591));
                    }
                    else {
                        MtbUtils.log("layout_asdiv_fix do nothing");
                    }
                }
            }
        });

        antPosFixInit(sw);
    }

    // Returns 1 if the antenna port is fixed, 0 if not, 2 on error
    private static int antPosFixIsStart() {
        log("antPosFixIsStart");

        // Read EFS_PATH_ASDIV_73841
        ByteBuffer byteBuf = mHookAgent.onHookEfsOptSync(0, "/nv/item_files/mcs/trm/trm_ant_port_override_mode", 4);
        if (byteBuf == null) {
            log("EFS_PATH_ASDIV_73841 buf is null");
            return 2;
        }

        int ret = byteBuf.getInt();
        int len = byteBuf.getInt();
        log("EFS_PATH_ASDIV_73841, len = " + len + ", ret = " + ret);

        if (ret != 0) {
            log("EFS_PATH_ASDIV_73841, ret is invalid");
            return 2;
        }

        // The reply must report exactly 1 byte; any other length counts as an error, 2.
        if (len != 1) {
            log("EFS_PATH_ASDIV_73841, len is invalid");
            return 2;
        }

        // 0 means fixed; any other byte, such as the 0xFF written by antPosFixSet(false), means
        // not fixed.
        boolean isFix = true;
        byte value = byteBuf.get();
        if (value != 0) {
            isFix = false;
            log("EFS_PATH_ASDIV_73841 is not fix");
        }

        if (isFix) {
            return 1;
        }

        return 0;
    }

    private static void antPosFixInit(Switch sw) {
        log("antPosFixInit");
        if (sw == null) {
            log("sw is null");
            return;
        }

        // On error the switch is left as it was rather than set from an unread value.
        int ret = antPosFixIsStart();
        if (2 == ret) {
            log("antPosFixIsStart happen error");
            return;
        }

        if (1 == ret) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }
    }

    // Returns 2 on error, 3 if unchanged, 4 on success
    static int antPosFixSet(boolean state) {
        log("antPosFixSet, state = " + state);

        int ret = antPosFixIsStart();
        if (2 == ret) {
            log("antPosFixIsStart happen error");
            return 2;
        }

        if ((1 == ret && true == state)
                || (0 == ret && false == state)) {
            log("state no change, do nothing");
            return 3;
        }

        // Fixing writes 0 and unfixing writes 0xFF, the two values antPosFixIsStart tells apart.
        // Example: state true while the byte is 0xFF writes 0 and returns 4.
        byte[] value73841 = new byte[1];
        value73841[0] = 0;
        if (false == state) {
            value73841[0] = (byte)0xFF;
        }

        log("value73841[0] = " + value73841[0]);

        // Write EFS_PATH_ASDIV_73841
        ByteBuffer byteBuf = mHookAgent.onHookEfsWriteSync(0, "/nv/item_files/mcs/trm/trm_ant_port_override_mode", value73841);
        if (byteBuf == null) {
            log("Fail to set EFS_PATH_ASDIV_73841");
            return 2;
        }

        return 4;
    }

    /*******************************************SAR***************************************
     ***********************************************************************************/
    public static void onInitSarLogSwitchView(boolean onlyUpdate) {
        // On is 3 and off is 1, which is also what an unset property reads as; a change resets
        // rild with SAR_LOG_PRINT.
        log("onInitSarLogSwitchView, onlyUpdate = " + onlyUpdate);

        onInitPropSwitchView(R.id.sar_log_sw_id, "persist.vendor.radio.dynamic_sar_log",
                             "3", "1", "1", XIAOMI_RILD_RESET_FOR_SAR_LOG_PRINT, onlyUpdate);
    }

    public static void onInitSarSwitchView() {
        log("onInitSarSwitchView");

        if (!checkMtbUtilParameters()) {
            log("checkMtbUtilParameters failed");
            return;
        }

        Switch sw = (Switch) mView.findViewById(R.id.sar_sw_id);
        if (sw == null) {
            log("sw is null");
            return;
        }

        sw.setOnCheckedChangeListener(new SarSwitchListener(sw));

        sarStateInit(sw);
    }

    /**
     * Before init is done the switch is put back to the property's state instead of being left
     * toggled. Otherwise a successful write shows a success text by resource id with the non-error
     * flag, and a failed one shows offbtn as an error.
     */
    static class SarSwitchListener implements CompoundButton.OnCheckedChangeListener {
        final Switch sw;

        SarSwitchListener(Switch sw) {
            super();
            this.sw = sw;
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, sw_asdiv_fix do nothing");
                MtbUtils.sarStateInit(this.sw);
                return;
            }

            if(MtbUtils.sarStateSet(isChecked)) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                        getResources().getString(2131296591));
                return;
            }

            MtbUtils.mView.onUpdateOptStatusView(true, MtbUtils.mContext.
                    getResources().getString(R.string.offbtn));
        }
    }

    /**
     * Property 0 selects position 0, 2 selects 2, and every other value, including 1 and
     * unexpected text such as 5, selects 1; unset reads as 0.
     */
    public static void sarSwitchStateInit(Spinner spn) {
        log("sarSwitchStateInit");

        if (spn == null) {
            log("spn is null");
            return;
        }

        String strSwitch = mHookAgent.onHookPropGetSync("persist.vendor.radio.dynamic_sar", "0");
        log("PROP_SAR_SWITCH_MAIN, strSwitch = " + strSwitch);
        if (TextUtils.equals(strSwitch, "0")) {
            spn.setSelection(0, true);
        } else if (TextUtils.equals(strSwitch, "2")) {
            spn.setSelection(2, true);
        } else {
            spn.setSelection(1, true);
        }
    }

    /**
     * Compares the position as text, giving 0 for position 0, 2 for position 2 and 1 for anything
     * else, such as 1 or 7. Returns whether the hook replied at all; the reply content is not
     * checked.
     */
    public static boolean sarSwitchStateSet(int position) {
        log("sarSwitchStateSet, position = " + position);

        String value = "1";
        if (TextUtils.equals(position + "", "0")) {
            value = "0";
        } else if (TextUtils.equals(position + "", "2")) {
            value = "2";
        }

        ByteBuffer byteBuf = mHookAgent.onHookPropSetSync("persist.vendor.radio.dynamic_sar", value);
        if (byteBuf == null) {
            log("byteBuf is null");
            return false;
        }

        return true;
    }

    /**
     * Any value other than 0, including 2, counts as started, while sarIsDefaultConfig below
     * accepts only 1; with the property at 2 the switch is on but the one-key check reports
     * non-default.
     */
    private static int sarIsStarted() {
        String strSar = mHookAgent.onHookPropGetSync("persist.vendor.radio.dynamic_sar", "0");
        log("sarIsStarted, prop: " + strSar);

        if ("0".equals(strSar)) {
            return 0;
        } else {
            return 1;
        }
    }

    private static int sarIsDefaultConfig() {
        String strSar = mHookAgent.onHookPropGetSync("persist.vendor.radio.dynamic_sar", "0");
        log("sarIsDefaultConfig, prop: " + strSar);

        if ("1".equals(strSar)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Only 1 or 0 can be written from the switch; the value 2 is written only by the spinner
     * setters.
     */
    static boolean sarStateSet(boolean state) {
        log("sarStateSet, state = " + state);

        String value = state ? "1" : "0";
        ByteBuffer byteBuf = mHookAgent.onHookPropSetSync("persist.vendor.radio.dynamic_sar", value);
        if (byteBuf == null) {
            log("byteBuf is null");
            return false;
        }

        return true;
    }

    static void sarStateInit(Switch sw) {
        log("sarStateInit");
        if (sw == null) {
            log("sw is null");
            return;
        }

        int ret = sarIsStarted();
        if (2 == ret) {
            log("sarIsStarted happen error");
            return;
        }

        if (1 == ret) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }
    }

    /*******************************************WenKong*************************************
     **************************************************************************************/
    public static void onInitWenKongSwitchView() {
        log("onInitWenKongSwitchView");

        if (!checkMtbUtilParameters()) {
            log("checkMtbUtilParameters failed");
            return;
        }

        Switch sw = (Switch) mView.findViewById(R.id.wenkong_sw_id);
        if (sw == null) {
            log("sw is null");
            return;
        }

        sw.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!MtbUtils.mView.isViewInitDone()) {
                    MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                            getResources().getString(R.string.param_error));
                    MtbUtils.log("view not finish, sw_wenkong do nothing");
                }
                else if(MtbUtils.wenKongStateSet(isChecked)) {
                    MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                            getResources().getString(R.string.onbtn));
                }
                else {
                    MtbUtils.mView.onUpdateOptStatusView(true, MtbUtils.mContext.
                            getResources().getString(R.string.offbtn));
                }
            }
        });

        wenKongStateInit(sw);
    }

    /**
     * Unset reads as on, and only the exact text off counts as stopped, so any other value shows
     * the switch on.
     */
    private static int wenKongIsStarted() {
        String strWenkong = mHookAgent.onHookPropGetSync("persist.vendor.radio.wenkong", "on");
        log("wenKongIsStarted, prop: " + strWenkong);

        if ("off".equals(strWenkong)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Writes on or off through the hook and returns whether a reply came back, without checking
     * its status.
     */
    static boolean wenKongStateSet(boolean state) {
        log("wenKongStateSet, state = " + state);

        String value = state ? "on" : "off";
        ByteBuffer byteBuf = mHookAgent.onHookPropSetSync("persist.vendor.radio.wenkong", value);
        if (byteBuf == null) {
            log("byteBuf is null");
            return false;
        }

        return true;
    }

    private static void wenKongStateInit(Switch sw) {
        log("wenKongStateInit");
        if (sw == null) {
            log("sw is null");
            return;
        }

        int ret = wenKongIsStarted();
        if (2 == ret) {
            log("wenKongIsStarted happen error");
            return;
        }

        if (1 == ret) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }
    }

    /*****************************************MBNSelfreparing*************************************
     *********************************************************************************************/
    public static void onInitMbnSelfreparingSwitchView() {
        log("onInitMbnSelfreparingSwitchView");

        if (!checkMtbUtilParameters()) {
            log("onInitMbnSelfreparingSwitchView, checkMtbUtilParameters failed");
            return;
        }

        // Bit-mask form: on ORs 32 into the current value and off ANDs with 65503, which clears
        // only that bit. Example: a current 37 gives on text 37 and off text 5, so the switch
        // shows checked; a current 5 gives the same texts and shows unchecked. resetType 0 means
        // no rild reset after a write.
        onInitPropSwitchView(R.id.mbn_selfreparing_sw_id, "persist.vendor.radio.mbn_feature",
                             32, 65503, mHookAgent.getMbnFeatureDefaultConfig(), 0, false);
    }

    /*****************************************PowerOnStart*************************************
     ******************************************************************************************/
    public static void onInitMtbPowerOnStartSwitchView() {
        log("onInitMtbPowerOnStartSwitchView");

        onInitPropSwitchView(R.id.mtb_power_on_start_sw_id, PROP_MTB_POWER_ON_START_SWITCH,
                             PROP_MTB_POWER_ON_START_ON, PROP_MTB_POWER_ON_START_OFF,
                             PROP_MTB_POWER_ON_START_OFF, 0, false);
    }

    /*****************************************Else Log*************************************
     **************************************************************************************/
    public static void onInitCheckUrlPrintSwitchView() {
        log("onInitCheckUrlPrintSwitchView");

        // Writes 1 or 0 with no rild reset, since resetType is 0; unset reads as 0.
        onInitPropSwitchView(R.id.check_url_print_sw_id, "persist.radio.url_check_print",
                             "1", "0", "0", 0, false);
    }

    public static void onInitRildHookPrintSwitchView() {
        log("onInitRildHookPrintSwitchView");

        // The rild print switches in this group use 1 for on and 2 for off, each with its own
        // resetType passed to rildReset after a write.
        onInitPropSwitchView(R.id.rild_hook_print_sw_id, "persist.vendor.radio.print_hook",
                             "1", "2", "2", XIAOMI_RILD_RESET_FOR_RILD_HOOK_PRINT , false);
    }

    public static void onInitHookTempPrintSwitchView() {
        log("onInitHookTempPrintSwitchView");

        onInitPropSwitchView(R.id.hook_temp_print_sw_id, "persist.vendor.radio.hook_tmplog",
                             "1", "2", "2", XIAOMI_RILD_RESET_FOR_HOOK_TEMP_PRINT, false);
    }

    public static void onInitRildPropPrintSwitchView() {
        log("onInitRildPropPrintSwitchView");

        // Unlike its neighbours the default here is 1, the on value, so an unset property shows
        // the switch checked.
        onInitPropSwitchView(R.id.rild_prop_print_sw_id, "persist.vendor.radio.print_prop",
                             "1", "2", "1", XIAOMI_RILD_RESET_FOR_RILD_PROP_PRINT, false);
    }

    public static void onInitRildBcPrintSwitchView() {
        log("onInitRildBcPrintSwitchView");

        onInitPropSwitchView(R.id.rild_bc_print_sw_id, "persist.vendor.radio.print_bc",
                             "1", "2", "2", XIAOMI_RILD_RESET_FOR_RILD_BC_PRINT, false);
    }

    public static void onInitQcrilPrintSwitchView() {
        log("onInitQcrilPrintSwitchView");

        // On 1, off 0, and unset reads as 0, so the switch starts unchecked.
        onInitPropSwitchView(R.id.qcril_print_sw_id, "persist.vendor.radio.adb_log_on",
                             "1", "0", "0", XIAOMI_RILD_RESET_FOR_QCRIL_PRINT, false);
    }

    public static void onInitMirilPrintSwitchView() {
        log("onInitMirilPrintSwitchView");

        // On and default are both 65535, so an unset property shows checked; off writes 0.
        onInitPropSwitchView(R.id.miril_print_sw_id, "persist.vendor.radio.adb_log_mi",
                             "65535", "0", "65535", XIAOMI_RILD_RESET_FOR_MIRIL_PRINT, false);
    }

    public static void onInitNtnPrintSwitchView() {
        log("onInitNtnPrintSwitchView");

        // Off writes an empty string and an unset property reads as the text default, which
        // matches neither value and shows unchecked; resetType 0 skips the rild reset.
        onInitPropSwitchView(R.id.ntn_print_sw_id, "persist.odm.radio.ntn.log.level",
                             "2", "", "default", 0, false);
    }

    /*****************************************Init Common*************************************
     *****************************************************************************************/
    public static void onInitPropSwitchView(int rIdSw, String strPropName,
                String strPropOn, String strPropOff, String strPropDef,
                int resetType, boolean onlyUpdate) {
        log("onInitPropSwitchView, rIdSw = " + rIdSw
                + ", strPropName = " + strPropName + ", strPropOn = " + strPropOn
                + ", strPropOff = " + strPropOff + ", strPropDef = " + strPropDef
                + ", resetType = " + resetType + ", onlyUpdate = " + onlyUpdate);

        // The state is an exact text match against strPropOn; strPropOff is only ever written,
        // never compared.
        if (!checkMtbUtilParameters()) {
            log("checkMtbUtilParameters failed, rIdSw = " + rIdSw);
            return;
        }

        Switch sw = (Switch) mView.findViewById(rIdSw);
        if (sw == null) {
            log("sw is null, rIdSw = " + rIdSw);
            return;
        }

        // The listener is attached before onPropInit calls setChecked, so that setChecked
        // re-enters the listener: before view init is done it only shows param_error; after it, the
        // no-change check in onPropSet turns that call into a no-op instead of a second write and
        // rild reset.
        if (!onlyUpdate) {
            sw.setOnCheckedChangeListener(new PropSwitchListener(rIdSw, strPropName, strPropOn,
                    strPropOff, strPropDef, resetType));
        }

        onPropInit(rIdSw, strPropName, strPropOn, strPropOff, strPropDef);
    }

    /**
     * Captures one switch's property settings so that a single class serves every property switch;
     * each switch gets its own instance.
     */
    static class PropSwitchListener implements CompoundButton.OnCheckedChangeListener {
        final int rIdSw;
        final int resetType;
        final String strPropDef;
        final String strPropName;
        final String strPropOff;
        final String strPropOn;

        PropSwitchListener(int rIdSw, String strPropName, String strPropOn, String strPropOff,
                    String strPropDef, int resetType) {
            this.rIdSw = rIdSw;
            this.strPropName = strPropName;
            this.strPropOn = strPropOn;
            this.strPropOff = strPropOff;
            this.strPropDef = strPropDef;
            this.resetType = resetType;
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            MtbUtils.log("onCheckedChanged, rIdSw = " + this.rIdSw + ", isChecked = " + isChecked +
                ", strPropName = " + this.strPropName + ", strPropOn = " + this.strPropOn +
                ", strPropOff = " + this.strPropOff + ", strPropDef = " + this.strPropDef +
                ", resetType = " + this.resetType);
            // Changes before mView reports init done only show param_error, so the setChecked made
            // during onPropInit writes nothing at that stage.
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, onCheckedChanged do nothing, rIdSw = " +
                        this.rIdSw);
            }
            else {
                MtbUtils.onPropSet(isChecked, this.strPropName, this.strPropOn,
                    this.strPropOff, this.strPropDef, this.resetType);
            }
        }
    }

    public static void onInitPropSwitchView(int rIdSw, String strPropName,
                int intPropOn, int intPropOff, int intPropDef,
                int resetType, boolean onlyUpdate) {
        String strPropOld = null;
        int intPropOld = 0;

        log("onInitPropSwitchView, rIdSw = " + rIdSw
                + ", strPropName = " + strPropName + ", intPropOn = " + intPropOn
                + ", intPropOff = " + intPropOff + ", intPropDef = " + intPropDef
                + ", resetType = " + resetType + ", onlyUpdate = " + onlyUpdate);

        if (!checkMtbUtilParameters()) {
            log("checkMtbUtilParameters failed, rIdSw = " + rIdSw);
            return;
        }

        Switch sw = (Switch) mView.findViewById(rIdSw);
        if (sw == null) {
            log("sw is null, rIdSw = " + rIdSw);
            return;
        }

        // An unset property reads as intPropDef, so the masks are applied to the default. A null
        // read shows a failure status and leaves the switch without a listener.
        strPropOld = mHookAgent.onHookPropGetSync(strPropName, ("" + intPropDef));
        if (strPropOld == null) {
            log("onHookPropGetSync, strPropOld is null");
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.error_set_fail_msg));
            return;
        }

        intPropOld = getIntFromString(strPropOld, false);

        // The on and off texts are fixed here from the value read now; if other bits of the
        // property change later, a new init call is needed for the switch to match.
        int intPropOnNew = intPropOn | intPropOld;
        int intPropOffNew = intPropOff & intPropOld;
        log("strPropOld: " + strPropOld + ", intPropCur = " + intPropOld
                + ", intPropOnNew = " + intPropOnNew + ", intPropOffNew = " + intPropOffNew);

        onInitPropSwitchView(rIdSw, strPropName, "" + intPropOnNew, "" + intPropOffNew,
                                "" + intPropDef, resetType, onlyUpdate);
    }

    /**
     * Reads through the hook with strPropDef as the unset value and returns true only on an exact
     * match with strPropOn; a null read shows a failure status and returns false.
     */
    private static boolean onPropIsStart(String strPropName, String strPropOn,
            String strPropOff, String strPropDef) {
        boolean state = false;

        log("onPropIsStart, strPropName = " + strPropName
                + ", strPropOn = " + strPropOn + ", strPropOff = " + strPropOff
                + ", strPropDef = " + strPropDef);

        String strResult = mHookAgent.onHookPropGetSync(strPropName, strPropDef);
        if (strResult == null) {
            log("ret is null");
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.error_set_fail_msg));
            return false;
        }

        if (strPropOn.equals(strResult)) {
            state = true;
        } else {
            state = false;
        }

        log(strPropName + ": " + strResult + ", state = " + state);
        return state;
    }

    private static void onPropInit(int rIdSw, String strPropName,
            String strPropOn, String strPropOff, String strPropDef) {
        log("onPropInit, rIdSw = " + rIdSw + ", strPropName = " + strPropName
                + ", strPropOn = " + strPropOn + ", strPropOff = " + strPropOff
                + ", strPropDef = " + strPropDef);
        // No null check: every caller has already looked the switch up by the same id.
        Switch sw = (Switch) mView.findViewById(rIdSw);
        if (onPropIsStart(strPropName, strPropOn, strPropOff, strPropDef)) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }
    }

    /**
     * Skips an unchanged state, writes strPropOn or strPropOff through the hook, then requires the
     * first int of the reply to be 0 before calling rildReset. Example: the QCRIL switch turned on
     * while the property reads 0 writes 1 and resets rild with QCRIL_PRINT. A null reply or
     * non-zero status shows an error and skips the reset.
     */
    static void onPropSet(boolean state, String strPropName, String strPropOn,
            String strPropOff, String strPropDef, int resetType) {
        log("onPropSet, state = " + state + ", strPropName = " + strPropName
                + ", strPropOn = " + strPropOn + ", strPropOff = " + strPropOff
                + ", strPropDef = " + strPropDef + ", resetType = " + resetType);

        if (onPropIsStart(strPropName, strPropOn, strPropOff, strPropDef) == state) {
            log("state no change, do nothing");
            return;
        }

        ByteBuffer byteBuf = mHookAgent.onHookPropSetSync(strPropName,
                                (true == state) ? strPropOn : strPropOff);
        if (byteBuf == null) {
            log("buf is null");
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.error_set_fail_msg));
            return;
        }

        int ret = byteBuf.getInt();
        log("ret = " + ret);
        if (ret != 0) {
            log ("ret is invalid");
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hook_fail_and_reboot));
            return;
        }

        // With resetType 0 rildReset returns at once, so such switches only write the property.
        rildReset(mHookAgent, resetType);
    }

    /****************************************Init Cloud Feature***********************************
     *********************************************************************************************/
    public static void onInitPropSwitchViewEx(int rIdSw, String strPropName,
            String strPropOn, String strPropOff, String strPropDef, int resetType) {
        // Variant that reads and writes the property in this process through SystemProperties
        // instead of the hook agent; the hook is still used by rildReset afterwards. Listener and
        // init order match onInitPropSwitchView, but there is no onlyUpdate form.
        log("onInitPropSwitchViewEx, rIdSw = " + rIdSw
                + ", strPropName = " + strPropName + ", strPropOn = " + strPropOn
                + ", strPropOff = " + strPropOff + ", strPropDef = " + strPropDef
                + ", resetType = " + resetType);

        if (!checkMtbUtilParameters()) {
            log("checkMtbUtilParameters failed, rIdSw = " + rIdSw);
            return;
        }

        Switch sw = (Switch) mView.findViewById(rIdSw);
        if (sw == null) {
            log("sw is null, rIdSw = " + rIdSw);
            return;
        }

        sw.setOnCheckedChangeListener(new PropSwitchExListener(rIdSw, strPropName, strPropOn,
                strPropOff, strPropDef, resetType));

        onPropInitEx(rIdSw, strPropName, strPropOn, strPropOff, strPropDef);
    }

    static class PropSwitchExListener implements CompoundButton.OnCheckedChangeListener {
        final int rIdSw;
        final int resetType;
        final String strPropDef;
        final String strPropName;
        final String strPropOff;
        final String strPropOn;

        PropSwitchExListener(int rIdSw, String strPropName, String strPropOn, String strPropOff,
                    String strPropDef, int resetType) {
            this.rIdSw = rIdSw;
            this.strPropName = strPropName;
            this.strPropOn = strPropOn;
            this.strPropOff = strPropOff;
            this.strPropDef = strPropDef;
            this.resetType = resetType;
        }

        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            MtbUtils.log("onCheckedChanged, rIdSw = " + this.rIdSw + ", isChecked = " + isChecked +
                ", strPropName = " + this.strPropName + ", strPropOn = " + this.strPropOn +
                ", strPropOff = " + this.strPropOff + ", strPropDef = " + this.strPropDef +
                ", resetType = " + this.resetType);
            if(!MtbUtils.mView.isViewInitDone()) {
                MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                        getResources().getString(R.string.param_error));
                MtbUtils.log("view not finish, onCheckedChanged do nothing, rIdSw = " +
                        this.rIdSw);
            }
            else {
                MtbUtils.onPropSetEx(isChecked, this.strPropName, this.strPropOn,
                    this.strPropOff, this.strPropDef, this.resetType);
            }
        }
    }

    private static void onPropInitEx(int rIdSw, String strPropName,
            String strPropOn, String strPropOff, String strPropDef) {
        log("onPropInitEx, rIdSw = " + rIdSw + ", strPropName = " + strPropName
                + ", strPropOn = " + strPropOn + ", strPropOff = " + strPropOff
                + ", strPropDef = " + strPropDef);
        Switch sw = (Switch) mView.findViewById(rIdSw);
        if (onPropIsStartEx(strPropName, strPropOn, strPropOff, strPropDef)) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }
    }

    private static boolean onPropIsStartEx(String strPropName, String strPropOn,
            String strPropOff, String strPropDef) {
        boolean state = false;

        log("onPropIsStartEx, strPropName = " + strPropName
                + ", strPropOn = " + strPropOn + ", strPropOff = " + strPropOff
                + ", strPropDef = " + strPropDef);

        // The unset value is strPropDef, and a match with strPropOn is again the only way to read
        // as on.
        String strResult = SystemProperties.get(strPropName, strPropDef);
        if (strResult == null) {
            log("ret is null");
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.error_set_fail_msg));
            return false;
        }

        if (strPropOn.equals(strResult)) {
            state = true;
        } else {
            state = false;
        }

        log(strPropName + ": " + strResult + ", state = " + state);
        return state;
    }

    static void onPropSetEx(boolean state, String strPropName, String strPropOn,
            String strPropOff, String strPropDef, int resetType) {
        log("onPropSetEx, state = " + state + ", strPropName = " + strPropName
                + ", strPropOn = " + strPropOn + ", strPropOff = " + strPropOff
                + ", strPropDef = " + strPropDef + ", resetType = " + resetType);

        if (onPropIsStartEx(strPropName, strPropOn, strPropOff, strPropDef) == state) {
            log("state no change, do nothing");
            return;
        }

        // SystemProperties.set returns nothing to check, so rildReset follows every write.
        SystemProperties.set(strPropName, (true == state) ? strPropOn : strPropOff);

        rildReset(mHookAgent, resetType);
    }

    /*****************************************Debug RF*************************************
     **************************************************************************************/
    public static void onInitBpQmiPrintSwitchView() {
        // Same attach-then-read pattern, backed by the one-byte QMI print flag file.
        log("onInitBpQmiPrintSwitchView");

        if (!checkMtbUtilParameters()) {
            log("checkMtbUtilParameters failed");
            return;
        }

        Switch sw = (Switch) mView.findViewById(R.id.bp_qmi_print_sw_id);
        if (sw == null) {
            log("sw is null");
            return;
        }

        sw.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!MtbUtils.mView.isViewInitDone()) {
                    MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                            getResources().getString(R.string.param_error));
                    MtbUtils.log("view not finish, sw_bp_qmi_print do nothing");
                }
                else {
                    MtbUtils.log("sw_bp_qmi_print");
                    MtbUtils.onBpQmiPrintSet(isChecked);
                }
            }
        });

        if (onBpQmiPrintIsStart()) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }
    }

    /**
     * Same rules as onBpMsrPrintIsStart on the QMI print flag file: length exactly 1, on only when
     * the byte is 1, and false with a status message for a null agent or an exception.
     */
    private static boolean onBpQmiPrintIsStart() {
        log("onBpQmiPrintIsStart");

        if (mHookAgent == null) {
            log("mHookAgent is null");
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.feature_login_not_ready_msg));
            return false;
        }

        byte val = 0;
        try {
            ByteBuffer efsData = mHookAgent.onHookEfsOptSync(0, "/nv/item_files/modem/xiaomi/qmi_print_flag", 4);

            if (efsData == null) {
                log("efsData is null, can not read efs for sub0");
                return false;
            }

            int ret = efsData.getInt();
            int len = efsData.getInt();
            log("success to read efs for sub0, len = " + len + ", ret = " + ret);

            if (1 != len) {
                log("len is invalid, can not read efs for sub0");
                return false;
            }

            val = efsData.get();
            log("onBpQmiPrintIsStart, val = " + val);
        } catch (Exception e){
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hook_fail_msg));
            log("Happen Exception, Exception info: " + e);
            e.printStackTrace();
            return false;
        }

        return ((0x01 == (int)val) ? true : false);
    }

    /**
     * Mirrors onBpMsrPrintSet: writes byte 1 or calls operation 6, then nvEfsSync and modemSSR
     * with BP_QMI_PRINT_OPT.
     */
    static void onBpQmiPrintSet(boolean state) {
        log("onBpQmiPrintSet, state = " + state);

        if (onBpQmiPrintIsStart() == state) {
            log("state no change, do nothing");
            return;
        }

        try {
            if (state) {
                byte[] value = new byte[1];
                getBuffer(value).put((byte)0x01);

                ByteBuffer byteBuf = mHookAgent.onHookEfsWriteSync(0, "/nv/item_files/modem/xiaomi/qmi_print_flag", value);
                if (byteBuf == null) {
                    log("can not write efs for sub0");
                    mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hook_fail_msg));
                    return;
                }

                log("Success to write efs for sub0");
            } else {
                ByteBuffer byteBuf = mHookAgent.onHookEfsOptSync(0, "/nv/item_files/modem/xiaomi/qmi_print_flag", 6);
                if (byteBuf == null) {
                    log("can not delete efs for sub0");
                    mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hook_fail_msg));
                    return;
                }

                log("Success to delete efs for sub0");
            }

            nvEfsSync(mHookAgent);
            modemSSR(mHookAgent, XIAOMI_SSR_FOR_MTB_BP_QMI_PRINT_OPT);
        } catch (Exception e){
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hook_fail_msg));
            log("Happen Exception, Exception info: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Same pattern again, backed by the 4-byte RF print mask file.
     */
    public static void onInitBpRfPrintSwitchView() {
        log("onInitBpRfPrintSwitchView");

        if (!checkMtbUtilParameters()) {
            log("checkMtbUtilParameters failed");
            return;
        }

        Switch sw = (Switch) mView.findViewById(R.id.bp_rf_print_sw_id);
        if (sw == null) {
            log("sw is null");
            return;
        }

        sw.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!MtbUtils.mView.isViewInitDone()) {
                    MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                            getResources().getString(R.string.param_error));
                    MtbUtils.log("view not finish, sw_bp_rf_print do nothing");
                }
                else {
                    MtbUtils.log("sw_bp_rf_print");
                    MtbUtils.onBpRfPrintSet(isChecked);
                }
            }
        });

        if (onBpRfPrintIsStart()) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }
    }

    /**
     * The RF print file holds a 4-byte mask: the length must be exactly 4 and only the value 0x0f
     * counts as on, so 0x07 or 0x1f reads as off.
     */
    private static boolean onBpRfPrintIsStart() {
        log("onBpRfPrintIsStart");

        if (mHookAgent == null) {
            log("mHookAgent is null");
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.feature_login_not_ready_msg));
            return false;
        }

        int val = 0;
        try {
            ByteBuffer efsData = mHookAgent.onHookEfsOptSync(0, "/nv/item_files/modem/xiaomi/rf_print_mask", 4);

            if (efsData == null) {
                log("efsData is null, can not read efs for sub0");
                return false;
            }

            int ret = efsData.getInt();
            int len = efsData.getInt();
            log("success to read efs for sub0, len = " + len + ", ret = " + ret);

            if (4 != len) {
                log("len is invalid, can not read efs for sub0");
                return false;
            }

            val = efsData.getInt();
            log("onBpRfPrintIsStart, val = " + val);
        } catch (Exception e){
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hook_fail_msg));
            log("Happen Exception, Exception info: " + e);
            e.printStackTrace();
            return false;
        }

        return ((0x0f == val) ? true : false);
    }

    /**
     * Writes the 4-byte mask 0x0f on enable or calls operation 6 on disable, then syncs and calls
     * modemSSR with BP_RF_PRINT_OPT.
     */
    static void onBpRfPrintSet(boolean state) {
        log("onBpRfPrintSet, state = " + state);

        if (onBpRfPrintIsStart() == state) {
            log("state no change, do nothing");
            return;
        }

        try {
            if (state) {
                byte[] value = new byte[4];
                getBuffer(value).putInt(0x0f);

                ByteBuffer byteBuf = mHookAgent.onHookEfsWriteSync(0, "/nv/item_files/modem/xiaomi/rf_print_mask", value);
                if (byteBuf == null) {
                    log("can not write efs for sub0");
                    mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hook_fail_msg));
                    return;
                }

                log("Success to write efs for sub0");
            } else {
                ByteBuffer byteBuf = mHookAgent.onHookEfsOptSync(0, "/nv/item_files/modem/xiaomi/rf_print_mask", 6);
                if (byteBuf == null) {
                    log("can not delete efs for sub0");
                    mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hook_fail_msg));
                    return;
                }

                log("Success to delete efs for sub0");
            }

            nvEfsSync(mHookAgent);
            modemSSR(mHookAgent, XIAOMI_SSR_FOR_MTB_BP_RF_PRINT_OPT);
        } catch (Exception e){
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.hook_fail_msg));
            log("Happen Exception, Exception info: " + e);
            e.printStackTrace();
        }
    }

    //*********************************** IMS Switch**********************************************
    public static void onInitImsSwitchView(int subId) {
        // The listener applies changes synchronously, but the initial state is read on an
        // ImsStateThread; subId is passed on as the what of the message posted to mHandler, and
        // imsStateInitHdl applies a Bundle of that form.
        log("onInitImsSwitchView");

        if (!checkMtbUtilParameters()) {
            log("checkMtbUtilParameters failed");
            return;
        }

        Switch sw = (Switch) mView.findViewById(R.id.ims_mode_sw_id);
        if (sw == null) {
            log("sw is null");
            return;
        }

        sw.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!MtbUtils.mView.isViewInitDone()) {
                    MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                            getResources().getString(R.string.param_error));
                    MtbUtils.log("view not finish, sw_ims_switch do nothing");
                }
                else if(MtbUtils.imsStateSet(isChecked)) {
                    MtbUtils.mView.onUpdateOptStatusView(false, MtbUtils.mContext.
                            getResources().getString(R.string.onbtn));
                }
                else {
                    MtbUtils.mView.onUpdateOptStatusView(true, MtbUtils.mContext.
                            getResources().getString(R.string.offbtn));
                }
            }
        });

        // init switch state
        imsStateInit(subId);
    }

    /**
     * Compares IMS with a default recorded on first use: while persist.vendor.radio.ims_state_def
     * is empty, the current state 0 or 1 is stored and 1 is returned. Later it returns 1 only when
     * the state matches the stored text. Example: stored 1 with IMS stopped returns 0. An unknown
     * state, 2, returns 2 before anything is stored.
     */
    private static int imsIsDefaultConfig() {
        String strResult = mHookAgent.onHookPropGetSync("persist.vendor.radio.ims_state_def", "");
        int ret = imsIsStarted();
        log("imsIsDefaultConfig, prop: " + strResult + ", ret: " + ret);

        if (2 == ret) {
            log("imsIsStarted happen error");
            return 2;
        } else {
            if ("".equals(strResult)) {
                log("imsIsStarted, will save default ims state to prop");

                mHookAgent.onHookPropSetSync("persist.vendor.radio.ims_state_def", "" + ret);
                return 1;
            } else if (1 == ret && "1".equals(strResult)) {
                return 1;
            } else if (0 == ret && "0".equals(strResult)) {
                return 1;
            }

            return 0;
        }
    }

    /**
     * IMS counts as started only when both the IMS APN and the VoLTE setting are on; either check
     * failing to answer gives 2, and any other mix gives 0.
     */
    static int imsIsStarted() {
        int phoneId = ModemUtils.getDefaultPhoneId();
        log("imsIsStarted, defaultPhoneId = " + phoneId);

        int isIMS = isImsApnEnabled();
        int isVolte = isVolteForceEnabled(phoneId);

        log("imsIsStarted, isIMS: " + isIMS + ", isVolte: " + isVolte);
        if ((2 == isIMS) || (2 == isVolte)) {
            log("imsIsStarted, can not get ims state");
            return 2;
        } else if ((1 == isIMS) && (1 == isVolte)) {
            log("imsIsStarted, ims is started");
            return 1;
        } else {
            log("imsIsStarted, ims is stoped");
            return 0;
        }
    }

    /**
     * Acts only when the state must change: closing from 1 or opening from 0. VoLTE is set first,
     * and because of the short-circuit the APN is changed only if that succeeds. An unknown state
     * returns false; a request that matches the current state returns true.
     */
    static boolean imsStateSet(boolean state) {
        int ret = 2;
        int phoneId = ModemUtils.getDefaultPhoneId();
        log("imsStateSet, state = " + state + ", defaultPhoneId = " + phoneId);

        ret = imsIsStarted();

        if (2 == ret) {
            log("imsStateSet happen error");
            return false;
        } else {
            if ((1 == ret) && (false == state)) {
                if (setVolteForceEnabled(phoneId, state) && setImsApnEnabled(state)) {
                    log("imsStateSet close ok");
                    return true;
                } else {
                    log("imsStateSet close fail");
                    return false;
                }
            } else {
                if ((0 == ret) && (true == state)) {
                    if (setVolteForceEnabled(phoneId, state) && setImsApnEnabled(state)) {
                        log("imsStateSet open ok");
                        return true;
                    } else {
                        log("imsStateSet open fail");
                        return false;
                    }
                }
            }
        }

        log("imsStateSet do no thing");
        return true;
    }

    public static int isImsApnEnabled() {
        if (mHookAgent == null) {
            log("isImsApnEnabled, mHookAgent is null");
            return 2;
        }

        // Looks for IMS in the upper-cased at+cgdcont? response, sent with a 1000 timeout; a null
        // response or a null agent gives 2.
        String atCmdRsp = mHookAgent.onHookAtCmdSendSync("at+cgdcont?", 1000, 0);

        if (atCmdRsp == null) {
            log("isImsApnEnabled, atCmdRsp is null");
            return 2;
        }

        int idxIMS = atCmdRsp.toUpperCase().indexOf("IMS");
        log("isImsApnEnabled, idxIMS: " + idxIMS);

        if (idxIMS > 0) {
            return 1;
        }

        return 0;
    }

    /**
     * Makes the IMS APN present or absent. Present and wanted, or absent and not wanted, returns
     * true with no command. Removing finds the first response line containing IMS and sends
     * AT+CGDCONT= with the text between its first colon and first comma. Restoring asks the hook
     * to reactivate the MBN for sub 1 when the default phone is 0 and sub 2 otherwise.
     */
    public static boolean setImsApnEnabled(boolean enable) {
        if (mHookAgent == null) {
            log("setImsApnEnabled, mHookAgent is null");
            return false;
        }

        String atCmdRsp = mHookAgent.onHookAtCmdSendSync("at+cgdcont?", 1000, 1);

        if (atCmdRsp == null) {
            log("setImsApnEnabled, atCmdRsp is null");
            return false;
        }

        atCmdRsp = atCmdRsp.toUpperCase();
        ArrayList<String> strList = getStringListBySplitWithoutSpace(atCmdRsp, "\n");
        if (strList == null) {
            log("setImsApnEnabled, strList is null");
            return false;
        }

        int idxIMS = atCmdRsp.indexOf("IMS");
        int phoneId = ModemUtils.getDefaultPhoneId();
        log("setImsApnEnabled, idxIMS = " + idxIMS + ", enable = " + enable + ", defaultPhoneId = " + phoneId + ", strList size = " + strList.size() + ", atCmdRsp = " + atCmdRsp);

        // Remove: IMS Apn
        if (idxIMS >= 0) {
            if (enable == true) {
                log("setImsApnEnabled, ims apn is already cfged");
                return true;
            }

            log("setImsApnEnabled, will remove ims apn");

            // Remove the IMS PDP context with at+cgdcont=index
            String strIndex = null;
            for (int idx = 0; idx < strList.size(); idx++) {
                String str = strList.get(idx);
                log("setImsApnEnabled, str[" + idx + "]: " + str);

                if (str == null) {
                    continue;
                }

                int idxImsLine = str.indexOf("IMS");
                if (idxImsLine >= 0) {
                    int sIMS = str.indexOf(":");
                    int eIMS = str.indexOf(",");

                    if (sIMS >= 0 && eIMS >= 0) {
                        // Example: the line +CGDCONT:3,IPV6,IMS gives strIndex 3 and the command
                        // AT+CGDCONT=3.
                        strIndex = str.substring(sIMS + 1, eIMS);
                    }

                    log("setImsApnEnabled, find the ims apn, idxIMS = " + idxImsLine
                            + ", sIms = " + sIMS + ", eIms = " + eIMS
                            + ", strIndex = " + strIndex
                            + ", strIndex = " + strIndex + ", index = " + 0);

                    String strCmd = "AT+CGDCONT=" + strIndex;
                    atCmdRsp = mHookAgent.onHookAtCmdSendSync(strCmd, 1000, 1);
                    if (atCmdRsp == null) {
                        log("setImsApnEnabled, atCmdRsp is null");
                        return false;
                    }

                    log("setImsApnEnabled, seccess to remove the ims apn");
                    // Only the first matching line is removed; the method returns after that
                    // single command.
                    return true;
                }
            }

            log("setImsApnEnabled, not find any ims apn to remove");
            return false;
        }

        // Recovery: IMS Apn
        if (true == enable) {
            log("setImsApnEnabled, will recovery ims apn");

            // Maps the default phone id to the sub number passed to the hook: 0 gives 1 and any
            // other id gives 2.
            int subId = (phoneId == 0) ? 1 : 2;

            ByteBuffer buf = mHookAgent.onHookMbnReactivateSync(subId);
            if (buf == null) {
                log("setImsApnEnabled, onHookMbnReactivate fail");
                return false;
            }

            log("setImsApnEnabled, seccess to recovery the ims apn");
            return true;
        }

        // IMS Apn is already removed, just return true
        log("setImsApnEnabled, ims apn is already removed");
        return true;
    }

    /**
     * VoLTE counts as on only when the user's enhanced 4G LTE setting is on and ImsManager reports
     * that TTY allows VoLTE; a missing context or manager gives 2.
     */
    public static int isVolteForceEnabled(int phoneId) {
        Context cxt = mContext;
        if (cxt == null) {
            log("isVolteForceEnabled, mContext is null");
            return 2;
        }

        ImsManager imsMgr = ImsManager.getInstance(cxt, phoneId);
        if (imsMgr == null) {
            log("isVolteForceEnabled, imsMgr is null");
            return 2;
        }

        boolean isEnable = imsMgr.isEnhanced4gLteModeSettingEnabledByUser()
                && imsMgr.isNonTtyOrTtyOnVolteEnabled();

        log("isVolteForceEnabled, phoneId = " + phoneId + ", enable = " + isEnable);

        if (isEnable) {
            return 1;
        } else {
            return 0;
        }
    }

    public static boolean setVolteForceEnabled(int phoneId, boolean enable) {
        log("setVolteForceEnabled, phoneId = " + phoneId+", enable = " + enable);

        Context cxt = mContext;
        if (cxt == null) {
            log("setVolteForceEnabled, mContext is null");
            return false;
        }

        ImsManager imsMgr = ImsManager.getInstance(cxt, phoneId);
        if (imsMgr == null) {
            log("setVolteForceEnabled, imsMgr is null");
            return false;
        }

        // Only the user's enhanced 4G LTE setting is changed, and true is returned once a manager
        // exists; the TTY part read by isVolteForceEnabled is left alone.
        imsMgr.setEnhanced4gLteModeSetting(enable);

        return true;
    }

    /**
     * Applies a RETURN_VAL Bundle such as ImsStateThread posts: 1 checks the switch, 2 leaves it
     * and returns false, and any other value unchecks it. A Bundle without the key reads as 0, so
     * it unchecks.
     */
    public static boolean imsStateInitHdl(Bundle data) {
        log("imsStateInitHdl");

        int ret = 2;
        Switch sw = null;
        sw = (Switch) mView.findViewById(R.id.ims_mode_sw_id);
        if (sw == null) {
            log("sw is null");
            return false;
        }

        if (data == null) {
            log("data is null");
            return false;
        }

        ret = data.getInt("RETURN_VAL");
        if (2 == ret) {
            log("happen error for opt");
            return false;
        }

        if (1 == ret) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }

        return true;
    }

    /**
     * Runs imsIsStarted, which sends AT commands with a 1000 timeout, away from the calling
     * thread, then posts the result to dHandler as a Message whose what is dWhat and whose Bundle
     * holds RETURN_VAL.
     */
    static class ImsStateThread extends Thread {
        private Context dContext;
        private Handler dHandler;
        private OemHookAgent dMtbHookAgent;
        private int dWhat;

        /**
         * Leaves the handler null, and run sends to it, so a started thread needs the
         * four-argument constructor.
         */
        public ImsStateThread() {
            super();
            this.dContext = null;
            this.dHandler = null;
            this.dMtbHookAgent = null;
            this.dWhat = 0;
            MtbUtils.log("ImsStateThread Constructor");
        }

        public ImsStateThread(Context context, OemHookAgent hookAgent, Handler handler, int what) {
            super();
            this.dContext = context;
            this.dMtbHookAgent = hookAgent;
            this.dHandler = handler;
            this.dWhat = what;
            MtbUtils.log("ImsStateThread Constructor, what = " + this.dWhat);
        }

        public void run() {
            super.run();
            MtbUtils.log("ImsStateThread run");
            int ret = MtbUtils.imsIsStarted();
            MtbUtils.log("imsIsStarted, ret = " + ret);
            // The Bundle carries the result under RETURN_VAL, the key imsStateInitHdl reads.
            Message message = Message.obtain();
            message.what = this.dWhat;
            Bundle data = new Bundle();
            data.putInt("RETURN_VAL", ret);
            message.setData(data);
            this.dHandler.sendMessage(message);
        }
    }

    private static void imsStateInit(int what) {
        log("imsStateInit, what = " + what);
        ImsStateThread worker = new ImsStateThread(mContext, mHookAgent, mHandler, what);
        worker.start();
    }

    /*****************************************Debug Dump Lte Band*************************************
     ***********************************************************************************************/
    public static void dumpLteBandpref(OemHookAgent hookAgent, PrintWriter pw) {
        // Prints one line per sub between fixed start and end markers. Both lines begin as
        // inactive and are replaced only by a successful read of the 8-byte lte_bandpref file:
        // status 0 and length exactly 8. SUB_1 is read only after SUB0 succeeded, and an exception
        // leaves whatever lines were already built.
        if (pw == null) {
            log("dumpLteBandpref, pw is null");
            return;
        }

        pw.println("------ Modem lte_bandpref Resut start ------");

        String bandPref0 = "LTE user bandpref 1_64(SUB0): inactive";
        String bandPref1 = "LTE user bandpref 1_64(SUB1): inactive";
        if (hookAgent == null) {
            log("dumpLteBandpref, hook is null");
        } else {
            try {
                ByteBuffer efsData = hookAgent.onHookEfsOptSync(0, "/nv/item_files/modem/mmode/lte_bandpref", 4);

                if (efsData == null) {
                    log("dumpLteBandpref, buf is null, SUB0");
                } else {
                    int ret = efsData.getInt();
                    int len = efsData.getInt();
                    if (ret != 0) {
                        log("dumpLteBandpref, ret is invalid, can not read efs for SUB0");
                    } else {
                        if (8 != len) {
                            log("dumpLteBandpref, len is invalid, can not read efs for SUB0");
                        } else {
                            byte[] lteband = new byte[8];
                            efsData.get(lteband);

                            bandPref0 = "LTE user bandpref 1_64(SUB0): 0x" + getString(lteband, 4, " ");

                            efsData = hookAgent.onHookEfsOptSync(1, "/nv/item_files/modem/mmode/lte_bandpref", 4);

                            if (efsData == null) {
                                log("dumpLteBandpref, buf is null, SUB_1");
                            } else {
                                ret = efsData.getInt();
                                len = efsData.getInt();
                                if (ret != 0) {
                                    log("dumpLteBandpref, ret is invalid, can not read efs for SUB_1");
                                } else {
                                    if (8 != len) {
                                        log("dumpLteBandpref, len is invalid, can not read efs for SUB_1");
                                    } else {
                                        byte[] lteband1 = new byte[8];
                                        efsData.get(lteband1);

                                        bandPref1 = "LTE user bandpref 1_64(SUB_1): 0x" + getString(lteband1, 4, " ");
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e){
                log("dumpLteBandpref, Happen Exception, Exception info: " + e);
            }
        }

        pw.println(bandPref0);
        pw.println(bandPref1);

        pw.println("------ Modem lte_bandpref Resut end ------");
    }

    /**
     * Formats an RFFE scan image as labelled lines. Seven header values come first; the fifth, Num
     * Devices, sets the loop count, not the Num Devices present value after it. Each device then
     * contributes eleven values, the last a status shown by name for 0 to 3 and as Unkown
     * otherwise. method is passed to onGetStringByDateType for every number. A null buffer returns
     * a fixed message.
     */
    public static String getComplexItemStringForRffeScan(ByteBuffer byteBuf, int method) {
        int i = 0;
        String str = null;

        int ver = 0;
        int size = 0;
        int len = 0;
        int hwId = 0;
        int len2 = 0;
        int err = 0;
        int id = 0;
        int phyId = 0;
        int altPart = 0;
        int bId = 0;
        int mfgId = 0;
        int prodId = 0;
        int prodRev = 0;
        int dftUsid = 0;
        int dftUsid2 = 0;
        int assUsid = 0;
        int status = 0;

        log("getComplexItemStringForRffeScan, buffer = " + byteBuf);
        if (byteBuf == null) {
            log("getComplexItemStringForRffeScan, buffer is null");
            return "Data Buffer is empty";
        }

        ver = getInt(byteBuf , 0);
        str = "Header version: " + onGetStringByDateType(ver, 1, method) + "\n";

        size = getInt(byteBuf , 0);
        str += "Header size: " + onGetStringByDateType(size, 1, method) + "\n";

        len = getInt(byteBuf , 0);
        str += "Body size: " + onGetStringByDateType(len, 1, method) + "\n";

        hwId = getInt(byteBuf , 0);
        str += "HWID: " + onGetStringByDateType(hwId, 1, method) + "\n";

        // len is reused: it held the body size just above and now holds the device count, which
        // len2 keeps for the loop before len is overwritten again.
        len = getInt(byteBuf , 0);
        str += "Num Devices: " + onGetStringByDateType(len, 1, method) + "\n";
        len2 = len;

        len = getInt(byteBuf , 0);
        str += "Num Devices present: " + onGetStringByDateType(len, 1, method) + "\n";

        err = getInt(byteBuf , 0);
        str += "Error Code: " + onGetStringByDateType(err, 1, method) + "\n";

        // One entry per device
        for (i=0; i<len2 ; i++) {
            id = getInt(byteBuf , 0);
            str += "RF Device ID[" + i + "]: "
                + onGetStringByDateType(id, 1, method) + "\n";

            phyId = getInt(byteBuf , 0);
            str += "Phy Dev Instance[" + i + "]: "
                + onGetStringByDateType(phyId, 1, method) + "\n";

            altPart = getInt(byteBuf , 0);
            str += "Alt Part[" + i + "]: "
                + onGetStringByDateType(altPart, 1, method) + "\n";

            bId = getInt(byteBuf , 0);
            str += "Bus ID[" + i + "]: "
                + onGetStringByDateType(bId, 1, method) + "\n";

            mfgId = getInt(byteBuf , 0);
            str += "Mfg ID[" + i + "]: "
                + onGetStringByDateType(mfgId, 1, method) + "\n";

            prodId = getInt(byteBuf , 0);
            str += "Prod ID[" + i + "]: "
                + onGetStringByDateType(prodId, 1, method) + "\n";

            prodRev = getInt(byteBuf , 0);
            str += "Prod Revision[" + i + "]: "
                + onGetStringByDateType(prodRev, 1, method) + "\n";

            dftUsid = getInt(byteBuf , 0);
            str += "Default USID[" + i + "]: "
                + onGetStringByDateType(dftUsid, 1, method) + "\n";

            dftUsid2 = getInt(byteBuf , 0);
            str += "Default USID[" + i + "]: "
                + onGetStringByDateType(dftUsid2, 1, method) + "\n";

            assUsid = getInt(byteBuf , 0);
            str += "Assigned USID[" + i + "]: "
                + onGetStringByDateType(assUsid, 1, method) + "\n";

            status = getInt(byteBuf , 0);
            switch(status) {
                case 0:
                    str += "Status[" + i + "]: (" + status + ")RFC_DEVICE_PRESENT\n";
                    break;
                case 1:
                    str += "Status[" + i + "]: (" + status + ")RFC_DEVICE_MISSING_NON_FATAL\n";
                    break;
                case 2:
                    str += "Status[" + i + "]: (" + status + ")RFC_DEVICE_MISSING_FATAL\n";
                    break;
                case 3:
                    str += "Status[" + i + "]: (" + status + ")RFC_DEVICE_SCAN_INCOMPLETE\n";
                    break;
                default:
                    str += "Status[" + i + "]: (" + status + ")Unkown\n";
                    break;
            }
        }

        return str;
    }

    /**
     * Prints the formatted RFFE scan file between markers, or Empty dump when the agent is null,
     * the read fails, the status is non-zero, the length is 0 or less, or parsing throws.
     */
    public static void dumpRffeScanResult(OemHookAgent hookAgent, PrintWriter pw) {
        if (pw == null) {
            log("dumpRffeScanResult, pw is null");
            return;
        }

        ByteBuffer buf = null;
        int ret = 0;
        int len = 0;
        String str = "Empty dump";

        pw.println("------ RF rffe_scan Resut start ------");

        if (hookAgent == null) {
            log("dumpRffeScanResult, hook is null");
        } else {
            try {
                buf = hookAgent.onHookBigEfsReadSync(0, "/rfc/rffe_scan/rffe_scan.dat");

                if (buf == null) {
                    log("dumpRffeScanResult, buf is null");
                } else {
                    ret = buf.getInt();
                    len = buf.getInt();
                    log("dumpRffeScanResult, read config, ret = " + ret + ", len = " + len);

                    if (len <= 0 || ret != 0) {
                        log("dumpRffeScanResult, maybe is empty");
                    } else {
                        // The payload after the status and length ints is copied into its own
                        // array so the parser starts at its first byte; method 0 is used for the
                        // number format.
                        byte rffeScan[] = new byte[len];

                        buf.get(rffeScan);
                        str = getComplexItemStringForRffeScan(
                                getBuffer(rffeScan), 0);
                    }
                }
            } catch (Exception e){
                log("dumpRffeScanResult, Happen Exception, Exception info: " + e);
            }
        }

        pw.println(str);
        pw.println("------ RF rffe_scan Resut end ------");
    }

    // Need send command to get the rffe_report file
    public static boolean onSendDiagCmdForRfdeviceReport(OemHookAgent hookAgent) {
        log("onSendDiagCmdForRfdeviceReport");

        if (hookAgent == null) {
            log("onSendDiagCmdForRfdeviceReport, hook is null");
            return false;
        }

        // Fixed diag request bytes sent as one packet; the reply content is not inspected, only
        // whether one came back.
        byte[] cmd = {(byte)0x4B, 0x0B, 0x14, 0x00, 0x10, 0x04, 0x0D, 0x00, 0x00, 0x00, 0x00};
        ByteBuffer buffer = hookAgent.onHookDiagSendSync(cmd);

        // Wait for the modem to generate the data
        SystemClock.sleep(50);

        // The 50 ms sleep above runs before this check, so a failed send also waits.
        if (buffer == null) {
            log("onSendDiagCmdForRfdeviceReport, onHookDiagSendSync failed");
            return false;
        }

        return true;
    }

    /**
     * Asks the modem for the RF device report through onSendDiagCmdForRfdeviceReport, then reads
     * /rfc/rfdevice_report.dat and prints its payload through byteBufferToString; any failure
     * along the way prints Empty dump between the markers.
     */
    public static void dumpRfdeviceReportResult(OemHookAgent hookAgent, PrintWriter pw) {
        if (pw == null) {
            log("dumpRfdeviceReportResult, pw is null");
            return;
        }

        ByteBuffer buf = null;
        int len = 0;
        int ret = 0;
        String str = "Empty dump";

        pw.println("------ RF rfdevice_report Resut start ------");

        if (hookAgent == null) {
            log("dumpRfdeviceReportResult, hook is null");
        } else if (!onSendDiagCmdForRfdeviceReport(hookAgent)) {
            log("dumpRfdeviceReportResult, onSendDiagCmdForRfdeviceReport failed");
        } else {
            try {
                buf = hookAgent.onHookBigEfsReadSync(0, "/rfc/rfdevice_report.dat");

                if (buf == null) {
                    log("dumpRfdeviceReportResult, buf is null");
                } else {
                    ret = buf.getInt();
                    len = buf.getInt();
                    log("dumpRfdeviceReportResult, read config, ret = " + ret + ", len = " + len);

                    if (len <= 0 || ret != 0) {
                        log("dumpRfdeviceReportResult, maybe is empty");
                    } else {
                        byte[] rffeScan = new byte[len];

                        buf.get(rffeScan);
                        str = byteBufferToString(getBuffer(rffeScan));
                    }
                }
            } catch (Exception e){
                log("dumpRfdeviceReportResult, Happen Exception, Exception info: " + e);
            }
        }

        pw.println(str);
        pw.println("------ RF rfdevice_report Resut end ------");
    }

    /**
     * Checks, in order, mView, mContext, mHookAgent and mHandler, returning true only when all
     * four are set. A null mView can only be logged; the other failures show a status on mView.
     */
    public static boolean checkMtbUtilParameters() {
        if (mView == null) {
            log("checkMtbUtilParameters, mView is null");
            return false;
        }

        if (mContext == null) {
            log("checkMtbUtilParameters, mContext is null");
            // mContext is null here, so the message comes from the activity's own resources.
            mView.onUpdateOptStatusView(true, mView.getResources().getString(R.string.mtb_not_ready_msg));
            return false;
        }

        if (mHookAgent == null) {
            log("checkMtbUtilParameters, mHookAgent is null");
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.feature_login_not_ready_msg));
            return false;
        }

        if (mHandler == null) {
            log("checkMtbUtilParameters, mHandler is null");
            mView.onUpdateOptStatusView(true, mContext.getResources().getString(R.string.feature_not_ready_msg));
            return false;
        }

        return true;
    }

    /**
     * Validates its inputs only: non-null phones and message, and a default phone id inside the
     * array. Example: two phones with default id 2 returns false.
     */
    public static boolean setNrOnly(Phone[] phones, Message msg) {
        if (phones == null) {
            log("setNrOnly, phone is null");
            return false;
        }

        if (msg == null) {
            log("setNrOnly, response is null");
            return false;
        }

        int numPhones = phones.length;
        int phoneId   = ModemUtils.getDefaultPhoneId();
        log("setNrOnly, defaultPhoneId = " + phoneId + ", numPhones = " + numPhones);
        if (phoneId < 0 || phoneId >= numPhones) {
            log("setNrOnly, phoneId is invalid");
            return false;
        }

        return true;
    }

    public static boolean registerForPreferredNetworkTypeChanged(Phone[] phones, Handler hdl,
            int msgDdsNrOnlySetFinish, Object obj) {
        if (phones == null) {
            log("registerForPreferredNetworkTypeChanged, phone is null");
            return false;
        }

        if (hdl == null) {
            log("registerForPreferredNetworkTypeChanged, hdl is null");
            return false;
        }

        int numPhones = phones.length;
        int phoneId   = ModemUtils.getDefaultPhoneId();
        log("registerForPreferredNetworkTypeChanged, defaultPhoneId = " + phoneId + ", numPhones = " + numPhones);

        if (phoneId < 0 || phoneId >= numPhones) {
            log("registerForPreferredNetworkTypeChanged, phoneId is invalid");
            return false;
        }

        // Registers on the default phone only; unregisterForPreferredNetworkTypeChanged looks the
        // default up again, so it reaches the same phone only while the default id is unchanged.
        phones[phoneId].registerForPreferredNetworkTypeChanged(hdl, msgDdsNrOnlySetFinish, obj);

        return true;
    }

    public static boolean unregisterForPreferredNetworkTypeChanged(Phone[] phones, Handler hdl) {
        if (phones == null) {
            log("unregisterForPreferredNetworkTypeChanged, phone is null");
            return false;
        }

        if (hdl == null) {
            log("unregisterForPreferredNetworkTypeChanged, hdl is null");
            return false;
        }

        int numPhones = phones.length;
        int phoneId   = ModemUtils.getDefaultPhoneId();
        log("unregisterForPreferredNetworkTypeChanged, defaultPhoneId = " + phoneId + ", numPhones = " + numPhones);

        if (phoneId < 0 || phoneId >= numPhones) {
            log("unregisterForPreferredNetworkTypeChanged, phoneId is invalid");
            return false;
        }

        phones[phoneId].unregisterForPreferredNetworkTypeChanged(hdl);

        return true;
    }

    public static boolean getPreferredNetworkType(Phone[] phones, Message msg) {
        if (phones == null) {
            log("getPreferredNetworkType, phone is null");
            return false;
        }

        if (msg == null) {
            log("getPreferredNetworkType, response is null");
            return false;
        }

        int numPhones = phones.length;
        int phoneId   = ModemUtils.getDefaultPhoneId();
        log("getPreferredNetworkType, defaultPhoneId = " + phoneId + ", numPhones = " + numPhones);
        if (phoneId < 0 || phoneId >= numPhones) {
            log("getPreferredNetworkType, phoneId is invalid");
            return false;
        }

        // The query goes through the phone's command interface; the answer arrives later in msg,
        // and updatePreferredNetworkTypeView reads its AsyncResult.
        phones[phoneId].mCi.getPreferredNetworkType(msg);

        return true;
    }

    /**
     * Reads the preferred network mode from rspGet, whose obj must be an AsyncResult holding an
     * int array, and sets the switch from it and the nr_only property: mode 23 follows the
     * property, any other mode unchecks when the property is off and leaves the switch as it is
     * when on. The label then gets the default phone and mode appended, e.g. txtOld NR with phone
     * 0 and mode 23 gives NR(DDS_SUB: 0, CUR_MODE: 23). An exception result changes nothing.
     */
    public static void updatePreferredNetworkTypeView(OemHookAgent hookAgent, Phone[] phones,
            Message rspGet, Message rspSet, Switch sw, TextView txt, String txtOld) {
        if (phones == null) {
            log("updatePreferredNetworkTypeView, phone is null");
            return;
        }

        if (hookAgent == null) {
            log("updatePreferredNetworkTypeView, hook is null");
            return;
        }

        if (rspGet == null) {
            log("updatePreferredNetworkTypeView, rspGet is null");
            return;
        }

        if (rspSet == null) {
            log("updatePreferredNetworkTypeView, rspSet is null");
            return;
        }

        if (txtOld == null) {
            log("updatePreferredNetworkTypeView, oldTxt is null");
            return;
        }

        if (sw == null) {
            log("updatePreferredNetworkTypeView, sw is null");
            return;
        }

        if (txt == null) {
            log("updatePreferredNetworkTypeView, txt is null");
            return;
        }

        AsyncResult ar = (AsyncResult) rspGet.obj;

        if (ar.exception != null) {
            log("updatePreferredNetworkTypeView, ar.exception = " + ar.exception);
            return;
        }

        int modemNwMode = ((int[])ar.result)[0];
        int numPhones   = phones.length;
        int phoneId     = ModemUtils.getDefaultPhoneId();
        // An unset nr_only property reads as off.
        String nrOnlyFlag = hookAgent.onHookPropGetSync("persist.vendor.radio.nr_only", "off");

        log("updatePreferredNetworkTypeView: modemNwMode = " + modemNwMode
                + " , defaultPhoneId = " + phoneId
                + ", numPhones = " + numPhones
                + " , oldNrOlnyFlag = " + nrOnlyFlag);

        if (23 == modemNwMode) {
            if ("on".equals(nrOnlyFlag)) {
                sw.setChecked(true);
            } else {
                sw.setChecked(false);
            }
        } else {
            if ("on".equals(nrOnlyFlag)) {
                log("updatePreferredNetworkTypeView, need to open nr only");
                if (phoneId < 0 || phoneId >= numPhones) {
                    log("updatePreferredNetworkTypeView, phoneId is invalid");
                }
            } else {
                sw.setChecked(false);
            }
        }

        txt.setText(txtOld + "(DDS_SUB: " + phoneId + ", CUR_MODE: " + modemNwMode + ")");
    }

    /**
     * Returns 1 when nr_only is off or unset, 0 for any other value, and 2 for a null agent.
     */
    public static int nrOnlyIsDefaultConfig(OemHookAgent hookAgent) {
        int ret = 0;

        if (hookAgent == null) {
            log("nrOnlyIsDefaultConfig, hook is null");
            return 2;
        }

        String strResult = hookAgent.onHookPropGetSync("persist.vendor.radio.nr_only", "off");
        log("nrOnlyIsDefaultConfig, prop: " + strResult);

        if ("off".equals(strResult)) {
            ret = 1;
        } else {
            ret = 0;
        }

        return ret;
    }

    public static void onNotifyRildForShutdown(OemHookAgent hookAgent) {
        log("onNotifyRildForShutdown");

        if (hookAgent == null) {
            log("hook is null");
            return;
        }

        // Sends hook message 14 through onHookCommonMsg, not the Sync variant used elsewhere, and
        // reads no reply.
        hookAgent.onHookCommonMsg(14);
    }


    /***************************************** MTK PLATFORM ****************************************
     ***********************************************************************************************/
    public static void mtkSarSwitchStateSet(int position, OemHookAgent hookAgent, Handler hdl) {
        // Same position mapping as sarSwitchStateSet, 0 and 2 as themselves and anything else as
        // 1, but written through onMtkHookPropSetSync with hdl passed along; nothing is returned,
        // and a null handler or agent only logs.
        log("mtkSarSwitchStateSet, position = " + position);
        if (hdl == null) {
            log("handler is null");
            return;
        }
        if (hookAgent == null) {
            log("hook is null");
            return;
        }

        String value = "1";
        if (TextUtils.equals(position + "", "0")) {
            value = "0";
        } else if (TextUtils.equals(position + "", "2")) {
            value = "2";
        }

        hookAgent.onMtkHookPropSetSync("persist.vendor.radio.dynamic_sar", value, hdl);
    }

    /**
     * Parses a property reply: int status, which must be 0, int length, then that many bytes of
     * text via getStringForBytes. 1 selects position 1, 2 selects 2, and anything else selects 0,
     * whereas sarSwitchStateInit maps unknown values to 1.
     */
    public static void mtkSarSwitchStateUpdate(ByteBuffer buf, Spinner spn) {
        log("mtkSarSwitchStateUpdate");

        if (buf == null) {
            log("hook is null");
            return;
        }

        if (spn == null) {
            log("spn is null");
            return;
        }

        int ret = buf.getInt();
        if (ret != 0) {
            log("onHookPropGetSync, Maybe your input defaultValue is empty");
            return;
        }
        log("ret = " + ret);
        int propLen = buf.getInt();
        log("propValueLen = " + propLen);
        String propValue = ModemUtils.getStringForBytes(buf, propLen);
        log("PROP_SAR_SWITCH_MAIN, propValue = " + propValue);

        if (TextUtils.equals(propValue, "1")) {
            spn.setSelection(1, true);
        } else if (TextUtils.equals(propValue, "2")) {
            spn.setSelection(2, true);
        } else {
            spn.setSelection(0, true);
        }
    }

    public static void mtkSarStateSet(boolean state, OemHookAgent hookAgent, Handler hdl) {
        log("mtkSarStateSet, state = " + state);
        if (hdl == null) {
            log("handler is null");
            return;
        }
        if (hookAgent == null) {
            log("hook is null");
            return;
        }

        String value = state ? "1" : "0";
        hookAgent.onMtkHookPropSetSync("persist.vendor.radio.dynamic_sar", value, hdl);
    }

    /**
     * Requests dynamic_sar with 0 as the unset value; mtkSarStateUpdate parses a reply of this
     * form.
     */
    public static void mtkSarStateGet(OemHookAgent hookAgent, Handler hdl) {
        log("mtkSarStateGet");
        if (hdl == null) {
            log("handler is null");
            return;
        }
        if (hookAgent == null) {
            log("hook is null");
            return;
        }

        hookAgent.onMtkHookPropGetSync("persist.vendor.radio.dynamic_sar", "0", hdl);
    }

    /**
     * Same reply layout as mtkSarSwitchStateUpdate; 1 checks, 0 unchecks, and any other text
     * leaves the switch unchanged.
     */
    public static void mtkSarStateUpdate(ByteBuffer buf, Switch sarSw) {
        String propValue;
        log("mtkSarStateUpdate");

        if (buf == null) {
            log("mtkSarStateUpdate failed, buf is null");
            return;
        }

        if (sarSw == null) {
            log("mtkSarStateUpdate failed, sw is null");
            return;
        }

        int ret = buf.getInt();
        if (ret != 0) {
            log("onHookPropGetSync, Maybe your input defaultValue is empty");
            return;
        }
        log("ret = " + ret);

        int propLen = buf.getInt();
        log("propValueLen = " + propLen);

        propValue = getStringForBytes(buf, propLen);

        if (propValue.equals("1")) {
            sarSw.setChecked(true);
        } else if (propValue.equals("0")) {
            sarSw.setChecked(false);
        }
        log("sar propValue = " + propValue);
    }

    public static void mtkWenKongStateSet(boolean state, OemHookAgent hookAgent, Handler hdl) {
        log("mtkWenKongStateSet, state = " + state);
        if (hdl == null) {
            log("handler is null");
            return;
        }
        if (hookAgent == null) {
            log("hook is null");
            return;
        }

        final String strOn = "on";
        final String strOff = "off";
        String value = state ? strOn : strOff;
        hookAgent.onMtkHookPropSetSync("persist.vendor.radio.wenkong", value, hdl);
    }

    /**
     * Requests the wenkong property with on as the unset value; mtkWenKongStateUpdate parses a
     * reply of this form.
     */
    public static void mtkWenKongStateGet(OemHookAgent hookAgent, Handler hdl) {
        log("mtkWenKongStateGet");
        if (hdl == null) {
            log("handler is null");
            return;
        }
        if (hookAgent == null) {
            log("hook is null");
            return;
        }

        hookAgent.onMtkHookPropGetSync("persist.vendor.radio.wenkong", "on", hdl);
    }

    public static void mtkWenKongStateUpdate(ByteBuffer buf, Switch wkSw) {
        String propValue;
        log("mtkWenKongStateUpdate");

        if (buf == null) {
            log("mtkWenKongStateUpdate failed, buf is null");
            return;
        }

        if (wkSw == null) {
            log("mtkWenKongStateUpdate failed, sw is null");
            return;
        }

        // After the status int, the length int is read and skipped, and the rest of the buffer is
        // converted with byteBufferToString; only exact on or off change the switch.
        int ret = buf.getInt();
        if (ret != 0) {
            log("onHookPropGetSync, Maybe your input defaultValue is empty");
            return;
        }
        // Skip the value length
        buf.getInt();
        propValue = byteBufferToString(buf);

        if (propValue.equals("on")) {
            wkSw.setChecked(true);
        } else if (propValue.equals("off")) {
            wkSw.setChecked(false);
        }
        log("sar propValue = " + propValue);
    }

    /**
     * Reads the first int, in native byte order, of a byte[] result: 0 returns true, 1 logs a
     * failure, and any other value, a non-byte[] result or an exception all return false.
     */
    public static boolean mtkPropSetStateCheck(AsyncResult ar) {
        byte[] buffer = null;

        log("mtkPropSetStateCheck");

        if (ar == null) {
            log("mtkPropSetStateCheck failed, ar is null");
            return false;
        }

        if(ar.exception == null) {
            if (ar.result instanceof byte[]) {
                buffer = (byte[])ar.result;

                ByteBuffer buf = ByteBuffer.wrap(buffer);
                buf.order(ByteOrder.nativeOrder());
                int ret = buf.getInt();
                if (ret == 0) {
                    log("set success");
                    return true;
                } else if (1 == ret) {
                    log("set failed");
                }
            }
        } else {
            log("Exception: " + ar.exception + "\n");
        }

        return false;
    }

    /*******************************************DiagPort**********************************
    *******************************************************************************************/
    public static void onMtkModemDiagStateGet(Switch sw, Context context) {
        log("onMtkModemDiagStateGet");

        if (sw == null) {
            log("sw is null");
            return;
        }

        if (onMtkModemDiagIsOpen()) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }

    }

    /**
     * Reports only the in-process mMtkDiagStatus, never a device query.
     */
    public static boolean onMtkModemDiagIsOpen() {
        log("onMtkModemDiagIsOpen");

        if (mMtkDiagStatus.equals(MTK_DIAG_OPEN_USB_MODE)) {
            log("diag has been opened to USB mode");
            return true;
        } else if (mMtkDiagStatus.equals(MTK_DIAG_CLOSE_SD_MODE)) {
            log("diag has been closed to SD mode");
        }

        return false;
    }

    /**
     * Sends up to three broadcasts to the com.debug.loggerui.ADB_CMD action: a mode switch (mode_1
     * to open, mode_2 to close) with cmd_target 1, a restart with cmd_target 2, and on close a
     * stop with cmd_target 2. mMtkDiagStatus is updated before the broadcasts go out and stays
     * set, since sendBroadcast reports no result.
     */
    public static void onMtkModemDiagStateSet(boolean state, Context context) {
        log("onMtkModemDiagStateSet, state = " + state);

        if (onMtkModemDiagIsOpen() != state) {
            Intent mIntent = new Intent();
            mIntent.setAction("com.debug.loggerui.ADB_CMD");
            mIntent.setFlags(0x01000000);

            if (true == state) {
                mIntent.putExtra("cmd_name", "switch_modem_log_mode_1");
                mIntent.putExtra("cmd_target", 1);
                mMtkDiagStatus = MTK_DIAG_OPEN_USB_MODE;
            } else {
                mIntent.putExtra("cmd_name", "switch_modem_log_mode_2");
                mIntent.putExtra("cmd_target", 1);
                mMtkDiagStatus = MTK_DIAG_CLOSE_SD_MODE;
            }
            context.sendBroadcast(mIntent);

            Intent rIntent = new Intent();
            rIntent.setAction("com.debug.loggerui.ADB_CMD");
            rIntent.setFlags(0x01000000);
            rIntent.putExtra("cmd_name", "restart");
            rIntent.putExtra("cmd_target", 2);
            context.sendBroadcast(rIntent);

            if (!state) {
                Intent nIntent = new Intent();
                nIntent.setAction("com.debug.loggerui.ADB_CMD");
                nIntent.setFlags(0x01000000);
                nIntent.putExtra("cmd_name", "stop");
                nIntent.putExtra("cmd_target", 2);

                context.sendBroadcast(nIntent);
            }
        } else {
            log("state no change, do nothing");
        }
    }

    /**
     * Sends the restart AT command through the hook with hdl for the reply; mtkAtCmdSendCheck
     * tests a reply of that form.
     */
    public static void mtkModemSSR(OemHookAgent hookAgent, Handler hdl) {
        log("mtkModemSSR");
        if (hookAgent == null) {
            log("hook is null");
            return;
        }
        if (hdl == null) {
            log("handler is null");
            return;
        }

        hookAgent.onMtkSendAtCommand(MTK_AT_CMD_MODEM_SSR, hdl);
    }

    /**
     * Decodes a byte[] result as UTF-8 and returns true only for exactly OK, so OK followed by a
     * line ending, or a non-byte[] result, returns false.
     */
    public static boolean mtkAtCmdSendCheck(AsyncResult ar) {
        String response;
        byte[] buffer;

        log("mtkAtCmdSendCheck");

        if (ar == null) {
            log("mtkAtCmdSendCheck failed, ar is null");
            return false;
        }

        if (ar.exception == null) {
            if (ar.result instanceof byte[]) {
                buffer = (byte[])ar.result;
                try {
                    response = new String(buffer, "UTF-8");
                    log(response + "\n");

                    if (response.equals("OK")) {
                        return true;
                    }
                } catch (Exception e) {
                    log("ERROR! \n");
                    e.printStackTrace();
                }
            }
        } else {
            log("Exception: " + ar.exception);
        }

        return false;
    }

    /**
     * true opens diag and turns wenkong and SAR off; false does the reverse. Unlike
     * testModeSetForOnekeyTool there is no antenna or IMS step and no build check, and the two
     * property writes go out with mHandler.
     */
    public static void mtkTestModeSetForOnekeyTool(boolean isSomeMode) {
        log("mtkTestModeSetForOnekeyTool, state = " + isSomeMode);

        onMtkModemDiagStateSet(isSomeMode, mContext);

        mtkWenKongStateSet(!isSomeMode, mHookAgent, mHandler);
        mtkSarStateSet(!isSomeMode, mHookAgent, mHandler);
    }

    /**
     * Requests the wenkong state, refreshes the diag switch from memory, calls sleep(700), then
     * requests the SAR state; the wenkong and SAR switches change only when their replies are
     * parsed by the update methods.
     */
    public static void mtkUpdateAllViewForOnekeyTool() {
        log("mtkUpdateAllViewForOnekeyTool");

        Switch sw = null;
        mtkWenKongStateGet(mHookAgent, mHandler);

        sw = (Switch) mView.findViewById(R.id.btn_modem_diag);
        onMtkModemDiagStateGet(sw, mContext);

        sleep(700);
        mtkSarStateGet(mHookAgent, mHandler);
    }

    // Isn't include ims state
    public static boolean mtkIsDefaultConfigForOnekeyTool() {
        // Uses the synchronous hook readers wenKongIsStarted and sarIsDefaultConfig plus the
        // in-memory diag state, so default means diag closed, wenkong not off and SAR exactly 1.
        log("mtkIsDefaultConfigForOnekeyTool");

        boolean state = false;
        if (onMtkModemDiagIsOpen()) {
            state = false;
        } else {
            int ret = wenKongIsStarted();
            if (1 != ret || 1 != sarIsDefaultConfig()) {
                state = false;
            } else {
                state = true;
            }
        }

        log("mtkIsDefaultConfigForOnekeyTool, state = " + state);
        return state;
    }

    /**
     * Every message in this class goes through here: SUB_TAG is put in front and logd writes it
     * under LOG_TAG, so either string filters this class's output.
     */
    public static void log(String string) {
        logd(LOG_TAG, SUB_TAG + string);
    }
}
