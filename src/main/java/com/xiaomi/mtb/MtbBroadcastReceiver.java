/*
 * Receives the broadcasts that drive the modem test box from outside its UI. onReceive first hands
 * the context to ModemUtils, then compares the action against a fixed chain of checks and returns
 * after the first match, so at most one handler runs per broadcast. Secret-code broadcasts are
 * dispatched a second time, on the host of the intent data, and most handlers also branch on
 * OemHookAgent.getHookType: they act for one hook type and only log for the others. The remaining
 * actions configure or clear server URL settings, forward diag port and AI signal events, or start
 * a hardware test chosen from Build.HARDWARE.
 */
package com.xiaomi.mtb;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.activity.ModemTestBoxMainActivity;
import com.xiaomi.mtb.activity.MtbCarrierDemandActivity;
import com.xiaomi.mtb.activity.MtbDataDisplayActivity;
import com.xiaomi.mtb.activity.MtbModemAutoCheckToolActivity;
import com.xiaomi.mtb.activity.MtbMtkModemAutoCheckToolActivity;
import com.xiaomi.mtb.activity.MtbOneKeyAuthenticationActivity;
import com.xiaomi.mtb.activity.MtbSmartTestConfigActivity;
import com.xiaomi.mtb.activity.MtbUserPanelActivity;
import com.xiaomi.mtb.aiservices.AiWeakSignalForecastService;
import com.xiaomi.mtb.mtk_activity.MtbMtkOneKeyAuthenticationActivity;

public class MtbBroadcastReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "MtbBroadcastReceiver";

    /**
     * Set as the action of the intent that opens the main activity for the main install code,
     * replacing ACTION_MAIN.
     */
    public static final String TEST_MODEL_MAGIC_NUMBER = "com.xiaomi.mtb.MAGIC_NUMBER";

    /**
     * Host codes are compared as exact strings against the host of a secret-code broadcast's data
     * URI, and each one selects a single branch in onReceive.
     */
    private static final String HOST_CODE_MTB_INSTALL_MTB_SMART = "68276278";
    private static final String HOST_CODE_MTB_INSTALL = "663368378";
    private static final String HOST_CODE_MTB_INSTALL_CU_CUST = "123456";
    private static final String HOST_CODE_MTB_INSTALL_RENZHENG = "73694364";
    private static final String HOST_CODE_MTB_INSTALL_KR_DEBUG_SCREEN = "663364636";

    private static final String HOST_CODE_MTB_DIAG_MGR = "717";
    private static final String HOST_CODE_MTB_NTN_LOG_MGR = "686564";

    /**
     * Both codes are matched only so that they end processing with their own log line; neither
     * triggers any work.
     */
    private static final String HOST_CODE_MTB_UNINSTALL = "6828";
    private static final String HOST_CODE_MTB_ADB_LOG = "284";

    private static final String HOST_CODE_MTB_USER_PANEL = "3646633";
    private static final String HOST_CODE_MTB_AI_SIGNAL = "24744625";

    /**
     * Shared-preferences key under which setMtbAppStater stores the last enabled state and from
     * which getMtbAppStateFromSP reads it.
     */
    private static final String APP_INSTALLED = "installed";

    public static final String XIAOMI_INTENT_ACTION_AI_SIGNAL_GAME_STATUS =
            "com.xiaomi.mtb.aisignal.GAME_STATUS";
    public static final String XIAOMI_INTENT_ACTION_TEST_MODEMHARDWARE =
            "com.xiaomi.mtb.RFFE_TEST";
    public static final String XIAOMI_INTENT_ACTION_ONLY_FOR_WAKEUP_MTB =
            "xiaomi.intent.action.ONLY_FOR_WAKEUP_MTB";

    /* For Qcom */
    public static final String XIAOMI_INTENT_ACTION_NOTIFY_MTB_CLOSE_DIAG_PORT =
            "xiaomi.intent.action.NOTIFY_MTB_CLOSE_DIAG_PORT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        log("Received: " + intent + ", context = " + context);
        // Done before any dispatch so that handlers relying on ModemUtils see this context.
        ModemUtils.onInitContext(context);

        // Boot and locked-boot broadcasts only log the app name and take no further action.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)) {
            log("Intent.ACTION_BOOT_COMPLETED or Intent.ACTION_LOCKED_BOOT_COMPLETED");
            if (context == null) {
                log("context is null");
                return;
            }
            log("App Name: " + context.getResources().getString(R.string.app_name));
            return;
        }

        if ("android.provider.Telephony.SECRET_CODE".equals(action)) {
            // Stays null when the intent carries no data. Calling equals on a constant string with
            // null never matches, so such a broadcast reaches the final do-nothing log.
            String strCode = null;
            if (intent.getData() != null) {
                strCode = intent.getData().getHost();
            }

            // Built for every secret code, but sent only for the main install code.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);

            log("TelephonyIntents.SECRET_CODE_ACTION, host: " + strCode);

            if (HOST_CODE_MTB_INSTALL.equals(strCode)) {
                log("MTB main install");
                mainIntent.setClass(context, ModemTestBoxMainActivity.class);
                // The receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required
                // to start an activity from it.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.setAction(TEST_MODEL_MAGIC_NUMBER);
                context.startActivity(mainIntent);
                return;
            }

            if (HOST_CODE_MTB_UNINSTALL.equals(strCode)) {
                log("MTB main uninstall");
                return;
            }

            if (HOST_CODE_MTB_INSTALL_CU_CUST.equals(strCode)) {
                // Hook type 2 starts the carrier demand activity through startCuDemandActivity,
                // while type 1 and any other value only log. getHookType is read up to twice here,
                // once for each comparison.
                if (OemHookAgent.getHookType() == 2) {
                    log("Qcom MTB for cu cust main install");
                    MtbCarrierDemandActivity.startCuDemandActivity(context);
                    return;
                } else if (OemHookAgent.getHookType() == 1) {
                    log("MTK MTB No cu cust main install");
                    return;
                } else {
                    log("MTB do nothing for cu cust main install");
                    return;
                }
            }

            if (HOST_CODE_MTB_INSTALL_KR_DEBUG_SCREEN.equals(strCode)) {
                if (OemHookAgent.getHookType() == 2) {
                    log("Qcom MTB for Debug Screen main install");
                    MtbDataDisplayActivity.startDebugSCreenActivity(context);
                    return;
                } else if (OemHookAgent.getHookType() == 1) {
                    log("MTK MTB No Debug Screen main install");
                    return;
                } else {
                    log("MTB do nothing for Debug Screen main install");
                    return;
                }
            }

            // This is the one secret code with a handler for both hook types: type 2 and type 1
            // each start their own authentication activity.
            if (HOST_CODE_MTB_INSTALL_RENZHENG.equals(strCode)) {
                if (OemHookAgent.getHookType() == 2) {
                    log("Qcom MTB for Renzheng main install");
                    MtbOneKeyAuthenticationActivity.startRenzhengActivity(context);
                    return;
                } else if (OemHookAgent.getHookType() == 1) {
                    log("MTK MTB for Renzheng main install");
                    MtbMtkOneKeyAuthenticationActivity.startRenzhengActivity(context);
                    return;
                } else {
                    log("MTB do nothing for Renzheng main install");
                    return;
                }
            }

            if (HOST_CODE_MTB_DIAG_MGR.equals(strCode)) {
                if (OemHookAgent.getHookType() == 2) {
                    log("Qcom MTB for Diag mgr main install");
                    MtbSmartTestConfigActivity.onModemDiagSetting(context);
                    return;
                } else if (OemHookAgent.getHookType() == 1) {
                    log("MTK MTB No Diag mgr main install");
                    return;
                } else {
                    log("MTB do nothing for Diag mgr main install");
                    return;
                }
            }

            if (HOST_CODE_MTB_NTN_LOG_MGR.equals(strCode)) {
                if (OemHookAgent.getHookType() == 2) {
                    log("Qcom MTB for NTN_LOG mgr main install");
                    MtbSmartTestConfigActivity.onModemNtnLogSetting(context);
                    return;
                } else if (OemHookAgent.getHookType() == 1) {
                    log("MTK MTB No NTN_LOG mgr main install");
                    return;
                } else {
                    log("MTB do nothing for NTN_LOG mgr main install");
                    return;
                }
            }

            if (HOST_CODE_MTB_USER_PANEL.equals(strCode)) {
                // Reversed from the other codes: only hook type 1 acts, opening the user panel,
                // while type 2 just logs.
                if (OemHookAgent.getHookType() == 2) {
                    log("Qcom MTB No USER_PANEL mgr main install");
                    return;
                } else if (OemHookAgent.getHookType() == 1) {
                    log("MTK MTB For USER_PANEL mgr main install");
                    MtbUserPanelActivity.onModemUserPanelMainInstall(context);
                    return;
                } else {
                    log("MTB do nothing for USER_PANEL mgr main install");
                    return;
                }
            }

            if (HOST_CODE_MTB_INSTALL_MTB_SMART.equals(strCode)) {
                if (OemHookAgent.getHookType() == 2) {
                    log("Qcom MTB for Smart test main install");
                    MtbSmartTestConfigActivity.onStartSmartTestExtend(context);
                    return;
                } else if (OemHookAgent.getHookType() == 1) {
                    log("MTK MTB No Smart test main install");
                    return;
                } else {
                    log("MTB do nothing for Smart test main install");
                    return;
                }
            }

            // Matched only so that it ends here with its own log line; no work is done.
            if (HOST_CODE_MTB_ADB_LOG.equals(strCode)) {
                log("HOST_CODE(284) is only used to wake up MTB");
                return;
            }

            if (HOST_CODE_MTB_AI_SIGNAL.equals(strCode)) {
                if (OemHookAgent.getHookType() == 2) {
                    log("Qcom MTB start BC-handle for AI_SIGNAL");
                    AiWeakSignalForecastService.onAiSignalBcHandle(context);
                    return;
                } else if (OemHookAgent.getHookType() == 1) {
                    log("MTK MTB No BC-handle for AI_SIGNAL");
                    return;
                } else {
                    log("MTB do nothing for AI_SIGNAL");
                    return;
                }
            }

            log("MTB MtbBroadcastReceiver(SECRET_CODE_ACTION) do nothing");
            return;
        }

        // This action and the next both call urlConfigFromBroadcast with the full intent, so they
        // take the same path and differ only in the logged text.
        if ("xiaomi.intent.action.ACTION_MI_SERVER_CHECK".equals(action)) {
            log("MTB will config URL info for MI_SERVER authentication check");
            MtbNetworkServerMgrBase.urlConfigFromBroadcast(context, intent);
            return;
        }

        if ("xiaomi.intent.action.ACTION_MI_SERVER_URL_CONFIG".equals(action)) {
            log("MTB will config URL info for kumiho");
            MtbNetworkServerMgrBase.urlConfigFromBroadcast(context, intent);
            return;
        }

        if ("xiaomi.intent.action.ACTION_MI_SERVER_URL_CLEAR".equals(action)) {
            log("MTB will clear URL info for kumiho");
            MtbNetworkServerMgrBase.clearUrlFromBroadcast(context);
            return;
        }

        // These two actions use UrlPermissionCheck instead of MtbNetworkServerMgrBase. Only the
        // config action passes the intent on; the clear action needs just the context.
        if ("xiaomi.intent.action.ACTION_MI_URL_CONFIG".equals(action)) {
            log("MTB will config URL info for MI_SERVER");
            UrlPermissionCheck.updateUrlConfigFromBroadcast(context, intent);
            return;
        }

        if ("xiaomi.intent.action.ACTION_MI_URL_CLEAR".equals(action)) {
            log("MTB will clear URL info for MI_SERVER");
            UrlPermissionCheck.clearUrlConfigFromBroadcast(context);
            return;
        }

        if (XIAOMI_INTENT_ACTION_ONLY_FOR_WAKEUP_MTB.equals(action)) {
            log("This action is only used to wake up MTB");
            return;
        }

        if (XIAOMI_INTENT_ACTION_NOTIFY_MTB_CLOSE_DIAG_PORT.equals(action)) {
            // Only hook type 2 forwards the close request to MtbSmartTestConfigActivity; other
            // types just log.
            if (OemHookAgent.getHookType() == 2) {
                log("Qcom MTB start BC-handle for XIAOMI_INTENT_ACTION_NOTIFY_MTB_CLOSE_DIAG_PORT");
                MtbSmartTestConfigActivity.onModemDiagCloseRequestFromBc(context);
                return;
            } else if (OemHookAgent.getHookType() == 1) {
                log("MTK MTB No BC-handle for XIAOMI_INTENT_ACTION_NOTIFY_MTB_CLOSE_DIAG_PORT");
                return;
            } else {
                log("MTB do nothing for XIAOMI_INTENT_ACTION_NOTIFY_MTB_CLOSE_DIAG_PORT");
                return;
            }
        }

        if (XIAOMI_INTENT_ACTION_AI_SIGNAL_GAME_STATUS.equals(action)) {
            // Passes the whole intent to the service handler, and acts only for hook type 2.
            if (OemHookAgent.getHookType() == 2) {
                log("Qcom MTB start BC-handle for AI_SIGNAL_GAME_STATUS");
                AiWeakSignalForecastService.onAiSignalGameStatusBcHandle(context, intent);
                return;
            } else if (OemHookAgent.getHookType() == 1) {
                log("MTK MTB No BC-handle for AI_SIGNAL_GAME_STATUS");
                return;
            } else {
                log("MTB do nothing for AI_SIGNAL_GAME_STATUS");
                return;
            }
        }

        if (XIAOMI_INTENT_ACTION_TEST_MODEMHARDWARE.equals(action)) {
            log("Receive RFFE_TEST");
            // Unlike the other handlers, this one picks the platform from Build.HARDWARE instead
            // of the hook type.
            String platform = Build.HARDWARE;
            // String.matches must match the whole string. "qcom" therefore matches only exactly,
            // and "mt[0-9]*" accepts "mt" followed only by digits: "mt6789" matches, while
            // "mt6789a" or "qcom_x" both reach the error log.
            if (platform.matches("qcom")) {
                log("is QCOM platform!!");
                MtbModemAutoCheckToolActivity.startTestModemHardware(context);
            } else if (platform.matches("mt[0-9]*")) {
                log("is MTK platform");
                MtbMtkModemAutoCheckToolActivity.startMtbMtkModemAutoCheckToolTest(context);
            } else {
                log("get platform error");
            }
            return;
        }

        // Reached for any action not matched above.
        log("MTB MtbBroadcastReceiver do nothing");
    }

    /**
     * Enables or disables the main activity component, whose fully qualified name is built from
     * the package name, and then stores the flag under APP_INSTALLED. DONT_KILL_APP keeps the
     * running process alive across the change. The preference write uses apply, so it is queued
     * asynchronously, and it is skipped entirely when the context or PackageManager is null.
     */
    private void setMtbAppStater(Context context, boolean flag) {
        if (context == null) {
            log("setMtbAppStater, context null");
            return;
        }

        PackageManager pkg = context.getPackageManager();
        if (pkg == null) {
            log("setMtbAppStater, PackageManager null");
            return;
        }

        ComponentName componentName = new ComponentName(
                context.getPackageName(),
                context.getPackageName() + ".activity.ModemTestBoxMainActivity");

        if (flag) {
            pkg.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } else {
            pkg.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }

        // Update for state
        ModemUtils.modemGetSharedPreferences(context, context.getPackageName())
                .edit().putBoolean(APP_INSTALLED, flag).apply();
    }

    /**
     * Returns false when the context is null or the key was never written, so the state reads as
     * false until setMtbAppStater has stored true.
     */
    private boolean getMtbAppStateFromSP(Context context) {
        if (context == null) {
            log("getMtbAppStateFromSP, context null");
            return false;
        }

        return ModemUtils.modemGetSharedPreferences(context, context.getPackageName())
                .getBoolean(APP_INSTALLED, false);
    }
    /**
     * Debug logging helper that tags each message with LOG_TAG and prefixes it with MTB_.
     */
    private static void log(String s) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }
}
