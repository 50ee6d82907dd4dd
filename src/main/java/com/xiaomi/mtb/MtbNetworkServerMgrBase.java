/*
 * Resolves and holds the three server addresses (inner, cloud and msg) used by the network-server
 * code in this package. It also offers helpers for reflective HTTP clients, response-field parsing
 * and broadcast-driven configuration. Every constructor writes its arguments into static fields
 * and runs onInitUrl, so the most recent construction decides the context, handler, message, hook
 * and addresses that all instances and static helpers see. Each address comes from the first
 * source that yields one: a stored preference value whose sign passes UrlPermissionCheck, then
 * UrlPermissionCheck.UrlCheck, then UrlPermissionCheckDefaultInit. The static broadcast handlers
 * only rewrite or clear the preference table, so their values take effect at the next
 * construction.
 */
package com.xiaomi.mtb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;

/**
 * Constructors are protected, so instances come from subclasses, same-package code or
 * getCurrentNetworkTimeWithMiServer, which builds one only to refresh the static addresses.
 */
public class MtbNetworkServerMgrBase {
    /*Mi server sign*/
    public static final String XIAOMI_ACTION_BC_MI_SERVER_CHECK =
            "xiaomi.intent.action.ACTION_MI_SERVER_CHECK";
    public static final String XIAOMI_ACTION_BC_MI_SERVER_URL_CONFIG =
            "xiaomi.intent.action.ACTION_MI_SERVER_URL_CONFIG";
    public static final String XIAOMI_ACTION_BC_MI_SERVER_URL_CLEAR =
            "xiaomi.intent.action.ACTION_MI_SERVER_URL_CLEAR";
    /**
     * Name of the shared-preferences table that holds the URL and sign pairs; the broadcast
     * handlers write it and onInitUrl reads it.
     */
    private static final String SP_MTB_URL_INFO_TBL = "SpMtbUrlInfoTbl";
    /**
     * These keys serve both as intent extra names and as preference keys, so each broadcast extra
     * is stored under the same name it arrived with.
     */
    public static final String BC_PARA_MI_SERVER_CHECK_INNER_URL = "INNER_URL";
    public static final String BC_PARA_MI_SERVER_CHECK_INNER_SIGN = "INNER_SIGN";
    public static final String BC_PARA_MI_SERVER_CHECK_CLOUD_URL = "CLOUD_URL";
    public static final String BC_PARA_MI_SERVER_CHECK_CLOUD_SIGN = "CLOUD_SIGN";
    public static final String BC_PARA_MI_SERVER_MSG_URL = "MSG_URL";
    public static final String BC_PARA_MI_SERVER_MSG_SIGN = "MSG_SIGN";

    private static final String LOG_TAG = "MtbNetworkServerMgrBase";


    /**
     * Persistent vendor properties read through the hook agent by
     * onInitMiServerCheckUrlForSystemProp; when a property is unset the fallback "null" is
     * returned and written onward as a literal string.
     */
    public static final String PROP_MI_SERVER_CHECK_INNER_URL =
            "persist.vendor.mi_server_check.inner_url";
    public static final String PROP_MI_SERVER_CHECK_CLOUD_URL =
            "persist.vendor.mi_server_check.cloud_url";
    public static final String PROP_MI_SERVER_CHECK_URL_DEFAULT = "null";


    private static final String PROP_MI_CHECK_URL_PRINT =
            "persist.radio.url_check_print";
    private static final String PROP_MI_CHECK_URL_PRINT_OFF = "0";
    private static final String PROP_MI_CHECK_URL_PRINT_ON = "1";


    /**
     * Debug properties that receive copies of the two vendor properties above.
     */
    public static final String PROP_MI_SERVER_CHECK_INNER_URL_SYSTEM =
            "debug.mi_server_check.inner_url";
    public static final String PROP_MI_SERVER_CHECK_CLOUD_URL_SYSTEM =
            "debug.mi_server_check.cloud_url";


    /**
     * All of this state is static and every constructor overwrites parts of it, so interleaved
     * constructions share one set of values and the last one wins.
     */
    protected static Handler mHandler;
    protected static Message mMsg;

    /**
     * Sentinel returned by getNetworkData when the data field cannot be found; a genuine data
     * value of -1 reads the same.
     */
    public static final long MTB_NETWORK_RSP_DATA_LONG_INVALID = -1;

    protected static String mServerAddrInner;
    protected static String mServerAddrCloud;
    protected static String mServerAddrMsg;
    protected static Context mContext;

    /**
     * Starts at HTTP_OK (200) and is only reported by getLastNetworkErrorCode; no method in this
     * class assigns it.
     */
    protected static int mNetworkErrorCode = HttpURLConnection.HTTP_OK;
    protected static final int EVENT_PERMISSION_CHECK_DONE = 1;

    protected static OemHookAgent mHookAgent;
    /**
     * Defaults to EVENT_PERMISSION_CHECK_DONE; only the handler constructor replaces it, and the
     * value persists through later constructions that pass no what code.
     */
    protected static int mWhat = EVENT_PERMISSION_CHECK_DONE;

    /**
     * Stores handler, what code, context and hook in the static fields before resolving addresses;
     * mMsg keeps whatever an earlier construction set.
     */
    protected MtbNetworkServerMgrBase(Context cnt, Handler hdl, int what, OemHookAgent mtbHook) {
        log("Construction, what = " + what + ", hdl = " + hdl + ", cnt = " + cnt +
                ", mtbHook = " + mtbHook);

        mContext = cnt;
        mHandler = hdl;
        mWhat = what;
        mHookAgent = mtbHook;

        onInit();
    }

    /**
     * Message-based variant: mHandler and mWhat are left as they were, so values from an earlier
     * handler construction remain visible alongside the new message.
     */
    protected MtbNetworkServerMgrBase(Context cnt, Message msg, OemHookAgent mtbHook) {
        log("Construction, msg = " + msg + ", cnt = " + cnt + ", mtbHook = " + mtbHook);

        mContext = cnt;
        mMsg = msg;
        mHookAgent = mtbHook;

        onInit();
    }

    /**
     * Context-only variant, used by getCurrentNetworkTimeWithMiServer; handler, message and hook
     * stay as earlier constructions left them, possibly null.
     */
    protected MtbNetworkServerMgrBase(Context cnt) {
        log("Construction, cnt = " + cnt);

        mContext = cnt;

        onInit();
    }

    /**
     * Any Exception during address resolution is logged and swallowed, so construction always
     * completes with whatever addresses were set before the failure.
     */
    private void onInit() {
        log("onInit");

        try {
            onInitUrl();
        } catch (Exception e) {
            log("onInit happen Exception, Exception info: " + e);
            e.printStackTrace();            
        }
    }

    /**
     * Resolves each address in three tiers, and each later tier runs only while that address is
     * still null. The tiers are stored values that pass their sign check, then UrlPermissionCheck
     * lookup, then built-in defaults. With no context the method returns before the reset, so the
     * previous addresses stay in place.
     */
    private void onInitUrl() {
        log("onInitUrl, mContext = " + mContext + ", mHookAgent = " + mHookAgent +
                ", mMsg = " + mMsg + ", mHandler = " + mHandler + ", mWhat = " + mWhat);

        if (mContext == null) {
            log("onInitUrl, mContext is null");
            return;
        }

        // Reset first so that an address from an earlier construction never survives; every
        // address is re-derived from storage, lookup or defaults.
        mServerAddrInner = null;
        mServerAddrCloud = null;
        mServerAddrMsg = null;

        /*init debug controller before checking url*/
        UrlPermissionCheck.initPrintFlag();

        if (mServerAddrInner == null) {
            String sign = "";
            log("mServerAddrInner will try to get the bc value");

            // Missing keys read as empty strings and go to the check like any stored value; the
            // address is kept only if checkUrlInner accepts the pair.
            SharedPreferences sp = ModemUtils.modemGetSharedPreferences(mContext,
                    SP_MTB_URL_INFO_TBL);
            if (sp != null) {
                mServerAddrInner = sp.getString(BC_PARA_MI_SERVER_CHECK_INNER_URL,
                        "");
                sign = sp.getString(BC_PARA_MI_SERVER_CHECK_INNER_SIGN,
                        "");
                if (!UrlPermissionCheck.checkUrlInner(mServerAddrInner, sign)) {
                    mServerAddrInner = null;
                    log("mServerAddrInner, checkUrlInner fail");
                }
            } else {
                log("mServerAddrInner, sp is null");
            }
        }

        if (mServerAddrCloud == null) {
            String sign = "";
            log("mServerAddrCloud will try to get the bc value");

            SharedPreferences sp = ModemUtils.modemGetSharedPreferences(mContext,
                    SP_MTB_URL_INFO_TBL);
            if (sp != null) {
                mServerAddrCloud = sp.getString(BC_PARA_MI_SERVER_CHECK_CLOUD_URL,
                        "");
                sign = sp.getString(BC_PARA_MI_SERVER_CHECK_CLOUD_SIGN,
                        "");
                // The cloud pair is judged by checkUrlCpuid instead of checkUrlInner, and a
                // rejected pair drops the address to the next tier.
                if (!UrlPermissionCheck.checkUrlCpuid(mServerAddrCloud, sign)) {
                    mServerAddrCloud = null;
                    log("mServerAddrCloud, checkUrlCpuid fail");
                }
            } else {
                log("mServerAddrCloud, sp is null");
            }
        }

        if (mServerAddrMsg == null) {
            String sign = "";
            log("mServerAddrMsg will try to get the bc value");

            SharedPreferences sp = ModemUtils.modemGetSharedPreferences(mContext,
                    SP_MTB_URL_INFO_TBL);
            if (sp != null) {
                // Only urlConfigFromBroadcast writes the msg keys; urlCheckFromBroadcast clears
                // the whole table without writing them, so after that broadcast this read yields
                // empty strings.
                mServerAddrMsg = sp.getString(BC_PARA_MI_SERVER_MSG_URL,
                        "");
                sign = sp.getString(BC_PARA_MI_SERVER_MSG_SIGN,
                        "");
                // The msg pair is verified with its own checkUrlMsg call; on rejection the address
                // falls to the lookup tier below.
                if (!UrlPermissionCheck.checkUrlMsg(mServerAddrMsg, sign)) {
                    mServerAddrMsg = null;
                    log("mServerAddrMsg, checkUrlMsg fail");
                }
            } else {
                log("mServerAddrMsg, sp is null");
            }
        }

        // Second tier: only addresses still null after the stored-value checks are looked up
        // through UrlPermissionCheck.
        if (mServerAddrInner == null) {
            log("mServerAddrInner will try to get the file value");
            urlCheckInitUrlInternal();
        }

        if (mServerAddrCloud == null) {
            log("mServerAddrCloud will try to get the file value");
            urlCheckInitUrlCloud();
        }

        if (mServerAddrMsg == null) {
            log("mServerAddrMsg will try to get the file value");
            urlCheckInitUrlMsg();
        }

        // Last tier: defaults apply only when both earlier tiers left the address null, so a valid
        // stored value always takes precedence over the built-in one.
        if (mServerAddrInner == null) {
            log("mServerAddrInner will use the default value");
            mServerAddrInner = UrlPermissionCheckDefaultInit.getUrlInner();
        }

        if (mServerAddrCloud == null) {
            log("mServerAddrCloud will use the default value");
            mServerAddrCloud = UrlPermissionCheckDefaultInit.getUrlCloud();
        }

        if (mServerAddrMsg == null) {
            log("mServerAddrMsg will use the default value");
            mServerAddrMsg = UrlPermissionCheckDefaultInit.getUrlMsg();
        }

        log("last mServerAddrInner: " + mServerAddrInner);
        log("last mServerAddrCloud: " + mServerAddrCloud);
        log("last mServerAddrMsg: " + mServerAddrMsg);
    }

    private void urlCheckInit() {

        try {
            log("url check init start");
            UrlPermissionCheck mUrlPermissionCheck = null;
            mUrlPermissionCheck = UrlPermissionCheck.getInstance();

            if (mUrlPermissionCheck == null) {
                log("urlPermissionCheck is null");
                return;
            }

            String[] urlArray;
            urlArray = mUrlPermissionCheck.UrlCheck("internal");
            if (urlArray == null) {
                log("internal urlArray is null");
            } else if (urlArray.length > 0) {
                log("internal urlArray size: " + urlArray.length);
                mServerAddrInner = urlArray[0];
            } else {
                log("internal urlArray is invalid, size: " + urlArray.length);
            }

            urlArray = mUrlPermissionCheck.UrlCheck("cpuid");
            if (urlArray == null) {
                log("cpuid urlArray is null");
            } else if (urlArray.length > 0) {
                log("cpuid urlArray size: " + urlArray.length);
                mServerAddrCloud = urlArray[0];
            } else {
                log("cpuid urlArray is invalid, size: " + urlArray.length);
            }

            urlArray = mUrlPermissionCheck.UrlCheck("msg");
            if (urlArray == null) {
                log("msg urlArray is null");
            } else if (urlArray.length > 0) {
                log("msg urlArray size: " + urlArray.length);
                mServerAddrMsg = urlArray[0];
            } else {
                log("msg urlArray is invalid, size: " + urlArray.length);
            }

            log("url check init done");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first entry of the "internal" list. A null instance, null array or empty array
     * leaves mServerAddrInner null, and any exception is printed and ignored, so the default tier
     * then applies.
     */
    private void urlCheckInitUrlInternal() {

        try {
            log("urlCheckInitUrlInternal start");
            UrlPermissionCheck mUrlPermissionCheck = null;
            mUrlPermissionCheck = UrlPermissionCheck.getInstance();

            if (mUrlPermissionCheck == null) {
                log("urlPermissionCheck is null");
                return;
            }

            String[] urlArray;
            urlArray = mUrlPermissionCheck.UrlCheck("internal");
            if (urlArray == null) {
                log("internal urlArray is null");
            } else if (urlArray.length > 0) {
                log("internal urlArray size: " + urlArray.length);
                mServerAddrInner = urlArray[0];
            } else {
                log("internal urlArray is invalid, size: " + urlArray.length);
            }

            log("urlCheckInitUrlInternal done");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void urlCheckInitUrlCloud() {

        try {
            log("urlCheckInitUrlCloud start");
            UrlPermissionCheck mUrlPermissionCheck = null;
            mUrlPermissionCheck = UrlPermissionCheck.getInstance();

            if (mUrlPermissionCheck == null) {
                log("urlPermissionCheck is null");
                return;
            }

            String[] urlArray;
            // The cloud lookup asks for the "cpuid_new" list; when it is non-empty, only its first
            // entry is used.
            urlArray = mUrlPermissionCheck.UrlCheck("cpuid_new");
            if (urlArray == null) {
                log("cpuid urlArray is null");
            } else if (urlArray.length > 0) {
                log("cpuid urlArray size: " + urlArray.length);
                mServerAddrCloud = urlArray[0];
            } else {
                log("cpuid urlArray is invalid, size: " + urlArray.length);
            }

            log("urlCheckInitUrlCloud done");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as urlCheckInitUrlInternal for the "msg" list: the first entry
     * wins, and a failure leaves the address null for the default tier.
     */
    private void urlCheckInitUrlMsg() {

        try {
            log("urlCheckInitUrlMsg start");
            UrlPermissionCheck mUrlPermissionCheck = null;
            mUrlPermissionCheck = UrlPermissionCheck.getInstance();

            if (mUrlPermissionCheck == null) {
                log("urlPermissionCheck is null");
                return;
            }

            String[] urlArray;
            urlArray = mUrlPermissionCheck.UrlCheck("msg");
            if (urlArray == null) {
                log("msg urlArray is null");
            } else if (urlArray.length > 0) {
                log("msg urlArray size: " + urlArray.length);
                mServerAddrMsg = urlArray[0];
            } else {
                log("msg urlArray is invalid, size: " + urlArray.length);
            }

            log("urlCheckInitUrlMsg done");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the inner and cloud URL/sign extras, replacing the table's whole contents. No sign
     * check happens here; the values are verified only when the next construction runs onInitUrl.
     * A null context returns silently, while a null intent or a missing table shows the failure
     * toast.
     */
    public static void urlCheckFromBroadcast(Context context, Intent intent) {
        log("urlCheckFromBroadcast");

        Context cnt = context;

        if (cnt == null) {
            log("cnt is null");
            return;
        }

        if (intent == null) {
            log("intent is null");
            ModemUtils.showToast(context, ModemUtils.getStringFromResources(context,
                    R.string.mmi_mtb_network_url_fail));
            return;
        } else {
            // This toast appears before anything is stored, so a failure toast may still follow
            // it.
            ModemUtils.showToast(context, ModemUtils.getStringFromResources(context,
                    R.string.mmi_mtb_network_url_be_checked));
        }

        String svrUrlInner = intent.getStringExtra(BC_PARA_MI_SERVER_CHECK_INNER_URL);
        String svrSignInner = intent.getStringExtra(BC_PARA_MI_SERVER_CHECK_INNER_SIGN);
        String svrUrlCloud = intent.getStringExtra(BC_PARA_MI_SERVER_CHECK_CLOUD_URL);
        String svrSignCloud = intent.getStringExtra(BC_PARA_MI_SERVER_CHECK_CLOUD_SIGN);

        log("urlCheckFromBroadcast, svrUrlInner = " + svrUrlInner +
                ", svrUrlCloud = " + svrUrlCloud + ", svrSignInner = " + svrSignInner +
                ", svrSignCloud = " + svrSignCloud);

        SharedPreferences sp = ModemUtils.modemGetSharedPreferences(context,
                SP_MTB_URL_INFO_TBL);
        if (sp == null) {
            log("sp is null");
            ModemUtils.showToast(context, ModemUtils.getStringFromResources(context,
                    R.string.mmi_mtb_network_url_fail));
            return;
        }

        // clear() and the puts below are applied together at commit, so keys not written here,
        // including the msg pair, are removed. A null extra given to putString leaves its key
        // absent, because SharedPreferences treats a null string like a removal.
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();

        editor.putString(BC_PARA_MI_SERVER_CHECK_INNER_URL, svrUrlInner);
        editor.putString(BC_PARA_MI_SERVER_CHECK_INNER_SIGN, svrSignInner);
        editor.putString(BC_PARA_MI_SERVER_CHECK_CLOUD_URL, svrUrlCloud);
        editor.putString(BC_PARA_MI_SERVER_CHECK_CLOUD_SIGN, svrSignCloud);

        // commit writes the table synchronously before the success toast is shown.
        editor.commit();
        ModemUtils.showToast(context, ModemUtils.getStringFromResources(context,
                R.string.mmi_mtb_network_url_be_checked_ok));
    }

    /**
     * Works like urlCheckFromBroadcast but also stores the msg URL/sign pair, so all three
     * addresses can be replaced in one broadcast; validation is again deferred to the next
     * onInitUrl.
     */
    public static void urlConfigFromBroadcast(Context context, Intent intent) {
        log("urlConfigFromBroadcast");

        Context cnt = context;

        if (cnt == null) {
            log("cnt is null");
            return;
        }

        if (intent == null) {
            log("intent is null");
            ModemUtils.showToast(context, ModemUtils.getStringFromResources(context,
                    R.string.mmi_mtb_network_url_fail));
            return;
        } else {
            ModemUtils.showToast(context, ModemUtils.getStringFromResources(context,
                    R.string.mmi_mtb_network_url_be_checked));
        }

        String svrUrlInner = intent.getStringExtra(BC_PARA_MI_SERVER_CHECK_INNER_URL);
        String svrSignInner = intent.getStringExtra(BC_PARA_MI_SERVER_CHECK_INNER_SIGN);
        String svrUrlCloud = intent.getStringExtra(BC_PARA_MI_SERVER_CHECK_CLOUD_URL);
        String svrSignCloud = intent.getStringExtra(BC_PARA_MI_SERVER_CHECK_CLOUD_SIGN);
        String svrUrlMsg = intent.getStringExtra(BC_PARA_MI_SERVER_MSG_URL);
        String svrSignMsg = intent.getStringExtra(BC_PARA_MI_SERVER_MSG_SIGN);

        log("urlCheckFromBroadcast, svrUrlInner = " + svrUrlInner +
                ", svrUrlCloud = " + svrUrlCloud + ", svrSignInner = " + svrSignInner +
                ", svrSignCloud = " + svrSignCloud);
        log("urlCheckFromBroadcast, svrUrlMsg = " + svrUrlMsg +
                ", svrSignMsg = " + svrSignMsg);

        SharedPreferences sp = ModemUtils.modemGetSharedPreferences(context,
                SP_MTB_URL_INFO_TBL);
        if (sp == null) {
            log("sp is null");
            ModemUtils.showToast(context, ModemUtils.getStringFromResources(context,
                    R.string.mmi_mtb_network_url_fail));
            return;
        }

        // The table is cleared first, so any of the six extras missing from the intent ends up
        // absent rather than keeping an older value.
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();

        editor.putString(BC_PARA_MI_SERVER_CHECK_INNER_URL, svrUrlInner);
        editor.putString(BC_PARA_MI_SERVER_CHECK_INNER_SIGN, svrSignInner);
        editor.putString(BC_PARA_MI_SERVER_CHECK_CLOUD_URL, svrUrlCloud);
        editor.putString(BC_PARA_MI_SERVER_CHECK_CLOUD_SIGN, svrSignCloud);
        editor.putString(BC_PARA_MI_SERVER_MSG_URL, svrUrlMsg);
        editor.putString(BC_PARA_MI_SERVER_MSG_SIGN, svrSignMsg);

        editor.commit();
        ModemUtils.showToast(context, ModemUtils.getStringFromResources(context,
                R.string.mmi_mtb_network_url_be_checked_ok));
    }

    /**
     * Empties the table in one commit, so the next construction reads empty strings for every
     * stored key before trying the lookup and default tiers.
     */
    public static void clearUrlFromBroadcast(Context context) {
        log("clearUrlFromBroadcast");

        Context cnt = context;

        if (cnt == null) {
            log("cnt is null");
            return;
        }
        SharedPreferences sp = ModemUtils.modemGetSharedPreferences(context,
                SP_MTB_URL_INFO_TBL);
        if (sp == null) {
            log("sp is null");
            ModemUtils.showToast(context, ModemUtils.getStringFromResources(context,
                    R.string.mmi_mtb_network_url_clear_fail));
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        ModemUtils.showToast(context, ModemUtils.getStringFromResources(context,
                R.string.mmi_mtb_network_url_clear_ok));
    }

    private String[] checkUrlList(Class<?> c, String type) {
        String[] ret = {""};
        try {
            ret[0] = "";
            log("checkUrlList invoked");

            if (mContext == null) {
                log("mContext is null");
                return ret;
            }

            DexClassLoader dLoader = new DexClassLoader(
                    "/system/app/Cit/Cit.apk",
                    mContext.getDir("Apk", 0).getAbsolutePath(),
                    null,
                    c.getClassLoader()
                    );

            Class<?> class1 = dLoader.loadClass("com.miui.cit.UrlPermissionCheck");
            Method method = class1.getDeclaredMethod("UrlCheck", String.class);
            Object object = class1.newInstance();

            return (String[]) method.invoke(object, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private void invokeUrlCheckInit() {
        try {
            log("invoke url check init start");

            mServerAddrInner = checkUrlList(MtbNetworkServerMgrBase.class, "internal")[0];
            mServerAddrCloud = checkUrlList(MtbNetworkServerMgrBase.class, "cpuid")[0];

            log("invoke url check init done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the two vendor properties, read synchronously through the hook agent, into the debug
     * properties. An unset vendor property arrives as the string "null" and is written as such.
     * The later reads only log what was stored.
     */
    public static void onInitMiServerCheckUrlForSystemProp(OemHookAgent mtbHook) {
        log("onInitMiServerCheckUrlForSystemProp");

        if (mtbHook == null) {
            log("mtbHook is null");
            return;
        }

        String innerUrl =
                mtbHook.onHookPropGetSync(PROP_MI_SERVER_CHECK_INNER_URL,
                PROP_MI_SERVER_CHECK_URL_DEFAULT);
        String cloudUrl =
                mtbHook.onHookPropGetSync(PROP_MI_SERVER_CHECK_CLOUD_URL,
                PROP_MI_SERVER_CHECK_URL_DEFAULT);

        log("innerUrl: " + innerUrl);
        log("cloudUrl: " + cloudUrl);

        SystemProperties.set(PROP_MI_SERVER_CHECK_INNER_URL_SYSTEM, innerUrl);
        SystemProperties.set(PROP_MI_SERVER_CHECK_CLOUD_URL_SYSTEM, cloudUrl);

        log("SYSTEM innerUrl: " +
                SystemProperties.get(PROP_MI_SERVER_CHECK_INNER_URL_SYSTEM,
                        PROP_MI_SERVER_CHECK_URL_DEFAULT));

        log("SYSTEM cloudUrl: " +
                SystemProperties.get(PROP_MI_SERVER_CHECK_CLOUD_URL_SYSTEM,
                        PROP_MI_SERVER_CHECK_URL_DEFAULT));
    }

    /**
     * Returns the boot cpuid property as standard Base64 over its bytes in the platform default
     * charset, or null when the property is empty; for example a property of "ab" becomes "YWI=".
     */
    protected static String getBase64CpuId() {
        String sourceId = SystemProperties.get("ro.boot.cpuid", "");
        if (sourceId == null || "".equals(sourceId)) {
            log("this phone cpu id is null");
            return null;
        }

        byte[] cpuId = sourceId.getBytes();
        return Base64.getEncoder().encodeToString(cpuId);
    }

    /**
     * Builds an AndroidHttpClient by calling its static newInstance(String) reflectively with the
     * given user agent. Any reflective failure, including an exception thrown inside newInstance,
     * is rethrown unchecked as RuntimeException. The client should later be released through
     * close.
     */
    protected static HttpClient newHttpClient(String userAgent) {
        try {
            Class<?> androidHttpClientClass =
                    Class.forName("android.net.http.AndroidHttpClient");
            Method newInstanceMethod =
                    androidHttpClientClass.getMethod("newInstance", String.class);

            return (HttpClient) newInstanceMethod.invoke(null, userAgent);

        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Invokes the client's public no-argument close() reflectively. A client class without one
     * causes a RuntimeException, and a null client throws NullPointerException from getClass.
     */
    protected static void close(HttpClient client) {
        try {
            Method methodClose = client.getClass().getMethod("close");
            methodClose.invoke(client);

        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    protected static int getLastNetworkErrorCode() {
        log("mNetworkErrorCode = " + mNetworkErrorCode);
        return mNetworkErrorCode;
    }
    
    /**
     * Returns the raw text after the first occurrence of name, up to the next comma, or up to the
     * next closing brace when no comma follows. Quotes around a string value are kept. The result
     * is null when either argument is null, when name is absent or ends the stream, or when the
     * value is empty.
     */
    protected static String getStringValueFromHttpStream(String httpStream, String name){
    	String strVal1 = null;
        String strVal2 = null;

        int s11 = 0;
        int s12 = 0;

        int s21 = 0;
        int s22 = 0;

        if(httpStream == null){
            log("httpStream is null");
            return null;
        }

        if(name == null){
            log("name is null");
            return null;
        }

        int l1 = httpStream.length();
        int s10 = httpStream.indexOf(name);
        int offset = name.length();
        s11 = s10 + offset;
        // A missing name gives s10 = -1 and fails the first test; a name at the very end gives s11
        // == l1 and also yields null.
        strVal1 = (s10 >= 0 && s11 >= 0 && s11 < l1) ? httpStream.substring(s11) : null;

        log("httpStream = " + httpStream + ", name = " + name +
                ", l1 = " + l1 + ", s10 = " + s10 +  ", offset = " + offset +
                ", s11 = " + s11 +  ", strVal1 = " + strVal1);

        if(strVal1 == null){
            return null;
        }

        // Example: for {"status":0,"data":1234} with name "data": the name starts at 12, so the
        // tail is 1234}. There is no comma and the brace is at 4, so the result is 1234. With
        // "status": the tail starts 0, and the comma at 1 gives 0.
        int l2 = strVal1.length();
        s21 = strVal1.indexOf(",");
        s22 = strVal1.indexOf("}");
        // Index 0 counts as no delimiter, so a value that starts with a comma or brace is treated
        // as empty. A comma anywhere wins over an earlier brace: the tail 5},"x":1 has its comma
        // at 2 and yields 5}.
        s12 = (s21 > 0 && s21 < l2) ? s21 : 
            ((s22 > 0) ? s22 : 0);

        // With neither delimiter present s12 stays 0, so a value that runs to the end of the
        // stream without a comma or brace also returns null.
        strVal2 = (s12 > 0 && s12 < l2) ? strVal1.substring(0, s12) : null;

        log("strVal2 = " + strVal2 + ", l2 = " + l2 +  ", s20 = " + s12 +
                ", s21 = " + s21 +  ", s22 = " + s22);

        return strVal2;

    }

    private long onStringToIntValue(String strData){
        if(strData == null){
            log("strData is null");
            return MTB_NETWORK_RSP_DATA_LONG_INVALID;
        }

        String regex = "[0-9-]*";
        boolean isInteger = Pattern.compile(regex).matcher(strData).matches();

        if(!isInteger){
            return MTB_NETWORK_RSP_DATA_LONG_INVALID;
        }

        return (new BigDecimal(strData)).longValue();
    }

    /**
     * Reads the "data": field and converts its text with ModemUtils.getLongFromString; a missing
     * field gives MTB_NETWORK_RSP_DATA_LONG_INVALID. Example: {"status":0,"data":1234} passes the
     * text 1234 to the converter.
     */
    protected static long getNetworkData(String httpStream){
        String strData = null;

        strData = getStringValueFromHttpStream(httpStream, "\"data\":");
        if(strData == null){
            log("strData is null");
            return MTB_NETWORK_RSP_DATA_LONG_INVALID;
        }

        long data = ModemUtils.getLongFromString(strData, false);

        log("getNetworkData, data = " + data);

        return data;
    }
    
    /**
     * Returns the raw "status": text, with quotes kept for a string value, or null when it is
     * absent; {"status":0,"data":1} gives 0.
     */
    protected String getNetworkStatus(String httpStream){
        String status = null;

        status = getStringValueFromHttpStream(httpStream, "\"status\":");

        log("getNetworkStatus, status = " + status);

        return status;
    }

    /**
     * Builds a throwaway instance only for its side effect of re-resolving mServerAddrMsg. It then
     * connects to that address with a fixed query suffix and returns the response Date header in
     * epoch milliseconds. URLConnection.getDate gives 0 when the header is absent, and any
     * exception also yields 0, so 0 means no time was obtained.
     */
    public static long getCurrentNetworkTimeWithMiServer(Context context) {
        long time = 0l;

        try {
            @SuppressWarnings("unused")
            MtbNetworkServerMgrBase networkServer = new MtbNetworkServerMgrBase(context);

            URL url = null;
            URLConnection uc = null;

            // "=0" is appended directly, so the msg address is expected to end with a query
            // parameter name. A null address becomes the text null=0&id=0, which new URL rejects,
            // and the method then returns 0.
            String urlStr = mServerAddrMsg + "=" + 0 + "&id=" + 0;
            url = new URL(urlStr);
            uc = url.openConnection();
            uc.connect();
            time = uc.getDate();
        } catch (Exception e) {
            log("getCurrentNetworkTimeWithMiServer, Exception = " + e);
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Every message from this class goes through ModemUtils.logd under one tag with an MTB_
     * prefix.
     */
    private static void log(String s) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }
}
