/*
 * Works out which feature classes of the tool are blocked, as a 64-bit mask where 0 means no limit
 * and negative values are status codes, and hands the result to a Handler.
 * onCheckAndInitPermission first derives a class from the build type, then asks MtbApp, and only
 * if both are limited starts a new thread. That thread's constructor resolves an inner URL and a
 * cloud URL, and run() probes the inner URL and then the cloud URL with the device cpuid. The
 * answer is posted as a long under BUNDLE_CLASS. Static helpers save or clear broadcast-supplied
 * URLs in shared preferences and copy vendor URL properties into debug properties.
 */
package com.xiaomi.mtb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.util.Log;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;

import dalvik.system.DexClassLoader;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Each permission check runs on its own instance, so the network calls stay off the caller's
 * thread; the result only leaves the thread through returnPermissionClass.
 */
public class XiaoMiServerPermissionCheck extends Thread {
    private static final String LOG_TAG = "XiaoMiServerPermissionCheck";

// This is to record the classes which should limit the permission. If one bit is set, it means this class
// is not allowed in one xiaomi special version from network.
// Max bit 64

    public static final long MTB_CLASS_MASK_ALL   = (0);   // No any class limit, it is a factory version
    /**
     * The negative constants from -1 to -7 are status codes, not bit masks: updatePermissionClass
     * ignores any negative incoming value, and getClassErrorString maps -3 to -7 to messages.
     */
    public static final long MTB_CLASS_MASK_NULL  = (-1);  // Don't get the permission from the network

    public static final long MTB_CLASS_MASK_CPUID_CHECK_NULL = (-3);    // cpuid check url is invalid
    public static final long MTB_CLASS_MASK_NETWORK_REFUSE   = (-4);    // Server refuse to response
    public static final long MTB_CLASS_MASK_NOT_INIT = (-2);            // Not initialized
    public static final long MTB_CLASS_MASK_CPUID_GET_FAIL = (-5);      // Failed to get cpuid
    public static final long MTB_CLASS_MASK_NETWORK_FAIL   = (-6);      // Network cannot communicate
    public static final long MTB_CLASS_MASK_NETWORK_ERROR  = (-7);      // Server did not reply 200 OK

    /**
     * Positive values are single-bit flags, and a set bit blocks that feature class. For example,
     * a root build gets the MBN bit, value 8.
     */
    public static final long MTB_CLASS_MASK_SMART_TOOL = (1);
    public static final long MTB_CLASS_MASK_NETWORK_INFO = (2);
    public static final long MTB_CLASS_MASK_MBN = (8);
    public static final long MTB_CLASS_MASK_NVEFS = (4);
    public static final long MTB_CLASS_MASK_RF_ANT_PORT = (16);
    public static final long MTB_CLASS_MASK_RF_ANT_INFO = (32);
    public static final long MTB_CLASS_MASK_ANT_SAR = (128);
    public static final long MTB_CLASS_MASK_RF_ANT_TX_RX = (64);
    public static final long MTB_CLASS_MASK_RF_MIPI  = (256);
    public static final long MTB_CLASS_MASK_DATA_BACKUP = (512);
    public static final long MTB_CLASS_MASK_CARRIER_OPT = (1024);
    public static final long MTB_CLASS_MASK_USER_PANEL = (2048);
    public static final long MTB_CLASS_MASK_SIM_TEST = (4096);
    public static final long MTB_CLASS_MASK_ATCOMMAND = (8192);
    public static final long MTB_CLASS_MASK_DIAG_COMMAND = (16384);
    public static final long MTB_CLASS_MASK_RF_ANT_DATA = (32768);
    public static final long MTB_CLASS_MASK_LOG_MANAGER = (65536);
    /**
     * 1<<17 is an int shift widened to long, giving 131072; this int form only stays correct up to
     * bit 30.
     */
    public static final long MTB_CLASS_MASK_RFC_DEBUG    = (1<<17);
    public static final long MTB_CLASS_MASK_HYDRA_CONFIG = (1<<18);
    public static final long MTB_CLASS_MASK_AUTO_ANASYS  = (1<<19);
    public static final long MTB_CLASS_MASK_MD_AUTO_CHECK = (1<<20);


    private static final String PROP_MI_CHECK_URL_PRINT = "persist.radio.url_check_print";
    private static final String PROP_MI_CHECK_URL_PRINT_ON = "1";
    private static final String PROP_MI_CHECK_URL_PRINT_OFF = "0";

    public static final String BUNDLE_CLASS = "BUNDLE_CLASS";

    private final int EVENT_PERMISSION_CHECK_DONE = 1;
    private Context mContext = null;
    /**
     * mHandler and mWhat are set once by the constructor and read at the end of run(); a null
     * handler means the result is only logged.
     */
    private Handler mHandler = null;
    private int mWhat = 1;

    /**
     * One preferences table is shared by three methods: urlCheckFromBroadcast writes it,
     * clearUrlFromBroadcast empties it, and the constructor reads it.
     */
    private static final String SP_MTB_URL_INFO_TBL = "SpMtbUrlInfoTbl";
    public static final String BC_PARA_MI_SERVER_CHECK_INNER_URL = "INNER_URL";
    public static final String BC_PARA_MI_SERVER_CHECK_INNER_SIGN = "INNER_SIGN";
    public static final String BC_PARA_MI_SERVER_CHECK_CLOUD_URL = "CLOUD_URL";
    public static final String BC_PARA_MI_SERVER_CHECK_CLOUD_SIGN = "CLOUD_SIGN";

    public static final String XIAOMI_ACTION_BC_MI_SERVER_CHECK =
        "xiaomi.intent.action.ACTION_MI_SERVER_CHECK";

    public static final String XIAOMI_ACTION_BC_MI_SERVER_URL_CLEAR =
        "xiaomi.intent.action.ACTION_MI_SERVER_URL_CLEAR";

    /**
     * Both URLs are fixed during construction and only read afterwards by the inner and cloud
     * checks; null means that stage found nothing.
     */
    private String mServerAddrInner = null;
    private String mServerAddrCloud = null;


    /**
     * Static, so it is shared across instances and keeps the last HTTP status seen by any cloud
     * check. It starts at 200 and is not touched when the request throws, so after a network
     * exception it still holds the previous value.
     */
    private static int mCloudCheckNetworkErrorCode = 200;


    /**
     * Static and overwritten by every construction; the two-argument Handler constructor passes
     * null and so clears it.
     */
    public static OemHookAgent mMtbHookAgent = null;

    /**
     * Delegates with a null hook, so constructing this way resets the shared mMtbHookAgent to
     * null.
     */
    private XiaoMiServerPermissionCheck(Context cnt, Handler hdl, int what) {
        this(cnt, hdl, what, null);

        log("Construction hdl & what");
    }

    /**
     * Passes a null handler and what 0, so a check built this way has nowhere to post its result.
     */
    private XiaoMiServerPermissionCheck(Context cnt, OemHookAgent mtbHook) {
        this(cnt, null, 0, mtbHook);
        log("Construction mtbHook");
    }

    /**
     * Each URL is resolved in a fixed order, and each stage runs only if the one before left the
     * field null. First comes the broadcast-stored URL that passes its signature check, then the
     * UrlPermissionCheck lookup, then the built-in default.
     */
    private XiaoMiServerPermissionCheck(Context cnt, Handler hdl, int what, OemHookAgent mtbHook) {
        log("Construction, what = " + what + ", hdl = " + hdl + ", cnt = " + cnt + ", mtbHook = " + mtbHook);
        mContext = cnt;
        mHandler = hdl;
        mWhat = what;
        mMtbHookAgent = mtbHook;

        mServerAddrInner = null;
        mServerAddrCloud = null;

        UrlPermissionCheck.initPrintFlag();

        if (null == mServerAddrInner) {
            log("mServerAddrInner will try to get the bc value");
            SharedPreferences sp = cnt.getSharedPreferences(SP_MTB_URL_INFO_TBL, Context.MODE_PRIVATE);
            if (null != sp) {
                // Priority: broadcast cmd > internal check
                mServerAddrInner= sp.getString(BC_PARA_MI_SERVER_CHECK_INNER_URL, "");
                String svrSignInner = sp.getString(BC_PARA_MI_SERVER_CHECK_INNER_SIGN, "");
                // The inner URL is verified with checkUrlInner, while the cloud URL below is
                // verified with checkUrlCpuid.
                if (false == UrlPermissionCheck.checkUrlInner(mServerAddrInner, svrSignInner)) {
                    mServerAddrInner =null;
                }
            } else {
                log("mServerAddrInner, sp is null");
            }
        }

        if (null == mServerAddrCloud) {
            log("mServerAddrCloud will try to get the bc value");
            SharedPreferences sp = cnt.getSharedPreferences(SP_MTB_URL_INFO_TBL, Context.MODE_PRIVATE);
            if (null != sp) {
                // Priority: broadcast cmd > internal check
                mServerAddrCloud = sp.getString(BC_PARA_MI_SERVER_CHECK_CLOUD_URL, "");
                String svrSignCloud = sp.getString(BC_PARA_MI_SERVER_CHECK_CLOUD_SIGN, "");
                if (false == UrlPermissionCheck.checkUrlCpuid(mServerAddrCloud, svrSignCloud)) {
                    mServerAddrCloud = null;
                }
            } else {
                log("mServerAddrCloud, sp is null");
            }
        }

        // Continue internal check if url check from bc is invalid
        if (null == mServerAddrInner) {
            log("mServerAddrInner will try to get the file value");
            // urlCheckInitUrlInternal assigns only when the lookup returns a non-empty array;
            // otherwise the field stays null and the default is used next.
            urlCheckInitUrlInternal();
        }

        if (null == mServerAddrCloud) {
            log("mServerAddrCloud will try to get the file value");
            urlCheckInitUrlCloud();
        }

        if (null == mServerAddrInner) {
            log("mServerAddrInner will use the default value");
            // Defaults come last, so a valid broadcast URL or a lookup result always takes
            // precedence over them.
            mServerAddrInner = UrlPermissionCheckDefaultInit.getUrlInner();
        }

        if (null == mServerAddrCloud) {
            log("mServerAddrCloud will use the default value");
            mServerAddrCloud = UrlPermissionCheckDefaultInit.getUrlCloud();
        }

        log("last mServerAddrInner: " + mServerAddrInner);
        log("last mServerAddrCloud: " + mServerAddrCloud);
    }

    //use UrlCheck("internal") and UrlCheck("cpuid")
    private void urlCheckInit() {
        // Asks UrlPermissionCheck for the "internal" and "cpuid" lists and keeps the first element
        // of each non-empty one. A null or empty list leaves that field as it was. An exception is
        // printed and swallowed, so if the cpuid lookup fails the inner field may already have
        // been replaced.
        try {
            log("url check init start");
            UrlPermissionCheck urlPermissionCheck = UrlPermissionCheck.getInstance();
            if (null == urlPermissionCheck) {
                log("urlPermissionCheck is null");
                return;
            }

            String[] urlArray = urlPermissionCheck.UrlCheck("internal");
            if (null == urlArray) {
                log("internal urlArray is null");
			} else if (urlArray.length > 0) {
                log("internal urlArray size: " + urlArray.length);
                mServerAddrInner = urlArray[0];
			} else {
				log("internal urlArray is invalid, size: " + urlArray.length);
			}

            urlArray = urlPermissionCheck.UrlCheck("cpuid");
            if (null == urlArray) {
                log("cpuid urlArray is null");
            } else if (urlArray.length > 0) {
                log("cpuid urlArray size: " + urlArray.length);
                mServerAddrCloud = urlArray[0];
			} else {
				log("cpuid urlArray is invalid, size: " + urlArray.length);
			}

			log("url check init done");
		} catch(Exception e) {
            e.printStackTrace();
		}
	}

    /**
     * Does the same as the inner half of urlCheckInit. Any exception only prints a stack trace,
     * leaving mServerAddrInner null for the default fallback.
     */
    private void urlCheckInitUrlInternal() {
        try {
            log("urlCheckInitUrlInternal start");
            UrlPermissionCheck urlPermissionCheck = UrlPermissionCheck.getInstance();
            if (null == urlPermissionCheck) {
                log("urlPermissionCheck is null");
                return;
            }

            String[] urlArray = urlPermissionCheck.UrlCheck("internal");
            if (null == urlArray) {
                log("internal urlArray is null");
			} else if (urlArray.length > 0) {
                log("internal urlArray size: " + urlArray.length);
                mServerAddrInner = urlArray[0];
			} else {
				log("internal urlArray is invalid, size: " + urlArray.length);
			}

			log("urlCheckInitUrlInternal done");
		} catch(Exception e) {
            e.printStackTrace();
		}
	}

    //use UrlCheck("cpuid_new")
    private void urlCheckInitUrlCloud() {
        // Looks up the "cpuid_new" key, not "cpuid", and keeps only element 0 of a non-empty
        // result.
        try {
            log("urlCheckInitUrlCloud start");
            UrlPermissionCheck urlPermissionCheck = UrlPermissionCheck.getInstance();
            if (null == urlPermissionCheck) {
                log("urlPermissionCheck is null");
                return;
            }

            String[] urlArray = urlPermissionCheck.UrlCheck("cpuid_new");
            if (null == urlArray) {
                log("cpuid urlArray is null");
            } else if (urlArray.length > 0) {
                log("cpuid urlArray size: " + urlArray.length);
				mServerAddrCloud = urlArray[0];
			} else {
				log("cpuid urlArray is invalid, size: " + urlArray.length);
			}

			log("urlCheckInitUrlCloud done");
		} catch(Exception e) {
            e.printStackTrace();
		}
	}

    /**
     * Stores the four intent extras as they are, without checking them. Verification is deferred
     * to the next constructor run, which checks each URL against its signature and discards a
     * failing pair. A missing extra comes back as null, and putString with null removes that key,
     * so the constructor later reads an empty string.
     */
    public static void urlCheckFromBroadcast(Context cnt, Intent intent) {
        log("urlCheckFromBroadcast");
        if (null == cnt) {
            log("cnt is null");
            return;
        }

        if (null == intent) {
            log("intent is null");
            // A null intent counts as a failed update, and the user is told so before returning.
            MtbUtils.showToast(cnt, MtbUtils.getStringFromResources(cnt, R.string.mtb_tool_url_check_from_bc_verify_fail_notify));
            return;
        }

        MtbUtils.showToast(cnt, MtbUtils.getStringFromResources(cnt, R.string.mtb_tool_url_check_from_bc_notify));

        String svrUrlInner = intent.getStringExtra(BC_PARA_MI_SERVER_CHECK_INNER_URL);
        String svrSignInner = intent.getStringExtra(BC_PARA_MI_SERVER_CHECK_INNER_SIGN);
        String svrUrlCloud = intent.getStringExtra(BC_PARA_MI_SERVER_CHECK_CLOUD_URL);
        String svrSignCloud = intent.getStringExtra(BC_PARA_MI_SERVER_CHECK_CLOUD_SIGN);

        log("urlCheckFromBroadcast, svrUrlInner = " + svrUrlInner + ", svrUrlCloud = " + svrUrlCloud +
            ", svrSignInner = " + svrSignInner + ", svrSignCloud = " + svrSignCloud);

        SharedPreferences sp = cnt.getSharedPreferences(SP_MTB_URL_INFO_TBL, Context.MODE_PRIVATE);
        if (null == sp) {
            log("sp is null");
            MtbUtils.showToast(cnt, MtbUtils.getStringFromResources(cnt, R.string.mtb_tool_url_check_from_bc_verify_fail_notify));
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        // Clearing first ensures that no stale URL or signature from an earlier broadcast is mixed
        // with the new set.
        editor.clear();
        editor.putString(BC_PARA_MI_SERVER_CHECK_INNER_URL, svrUrlInner);
        editor.putString(BC_PARA_MI_SERVER_CHECK_INNER_SIGN, svrSignInner);
        editor.putString(BC_PARA_MI_SERVER_CHECK_CLOUD_URL, svrUrlCloud);
        editor.putString(BC_PARA_MI_SERVER_CHECK_CLOUD_SIGN, svrSignCloud);
        // commit writes synchronously, so a permission check constructed right afterwards already
        // sees the new values.
        editor.commit();

        MtbUtils.showToast(cnt,
            MtbUtils.getStringFromResources(cnt, R.string.mtb_tool_url_check_from_bc_verify_ok_notify));
    }

    /**
     * After clearing, every key reads back as an empty string, so the next construction falls
     * through to the UrlPermissionCheck lookup and then the defaults.
     */
    public static void clearUrlFromBroadcast(Context cnt) {
        log("clearUrlFromBroadcast");
        if (null == cnt) {
            log("cnt is null");
            return;
        }
        SharedPreferences sp = cnt.getSharedPreferences(SP_MTB_URL_INFO_TBL, Context.MODE_PRIVATE);
        if (null == sp) {
            log("sp is null");
            MtbUtils.showToast(cnt, MtbUtils.getStringFromResources(cnt, R.string.mtb_tool_url_check_from_bc_clear_fail_notify));
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.clear().commit();

        MtbUtils.showToast(cnt, MtbUtils.getStringFromResources(cnt,
            R.string.mtb_tool_url_check_from_bc_clear_ok_notify));
    }

    /**
     * Loads the class com.miui.cit.UrlPermissionCheck from a separate APK and calls its
     * UrlCheck(String) through reflection. If the context is null or any step throws, it returns
     * the one-element array {""}. If the invoked method returns null, the caller receives null.
     */
    public String[] checkUrlList(Class mClass, String url) {
        String[] urlList = {""};
        try {
            log("checkUrlList invoked");
            if (null == mContext) {
                log("mContext is null");
                return urlList;
            }
            // Optimized dex output goes to the app's private "Apk" directory. Parenting the loader
            // on the given class's loader lets shared framework types resolve to the same classes.
            DexClassLoader dexClassLoader = new DexClassLoader("/system/app/Cit/Cit.apk", mContext.getDir("Apk", 0).getAbsolutePath(),
                        null, mClass.getClassLoader());

            Class<?> clazz = dexClassLoader.loadClass("com.miui.cit.UrlPermissionCheck");
            Method method = clazz.getDeclaredMethod("UrlCheck", new Class[]{String.class});
            urlList = (String[])method.invoke(clazz.newInstance(), new Object[]{url});
        } catch(Exception e) {
            e.printStackTrace();
        }

        return urlList;
    }

    private void invokeUrlCheckInit() {
        try {
            log("invoke url check init start");
            // Inner is assigned before cloud, so a failure in the second call still leaves the
            // inner URL updated. The fallback {""} yields an empty string rather than null, so the
            // constructor's null checks would not replace it. A null array throws, and that
            // exception is caught below.
            mServerAddrInner = checkUrlList(XiaoMiServerPermissionCheck.class, "internal")[0];
            mServerAddrCloud = checkUrlList(XiaoMiServerPermissionCheck.class, "cpuid")[0];

            log("invoke url check init done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the two persist.vendor URL properties through the hook synchronously and copies them
     * into the debug properties. An unset property is copied as the text "null". A null hook
     * returns without touching anything.
     */
    public static void onInitMiServerCheckUrlForSystemProp(OemHookAgent mtbHook) {
        log("onInitMiServerCheckUrlForSystemProp");
        if (null == mtbHook) {
            log("mtbHook is null");
            return;
        }
        String innerUrl = mtbHook.onHookPropGetSync(PROP_MI_SERVER_CHECK_INNER_URL, PROP_MI_SERVER_CHECK_URL_DEFAULT);
        String cloudUrl = mtbHook.onHookPropGetSync(PROP_MI_SERVER_CHECK_CLOUD_URL, PROP_MI_SERVER_CHECK_URL_DEFAULT);
        log("innerUrl: " + innerUrl);
        log("cloudUrl: " + cloudUrl);
        SystemProperties.set(PROP_MI_SERVER_CHECK_INNER_URL_SYSTEM, innerUrl);
        SystemProperties.set(PROP_MI_SERVER_CHECK_CLOUD_URL_SYSTEM, cloudUrl);
        log("SYSTEM innerUrl: " + SystemProperties.get(PROP_MI_SERVER_CHECK_INNER_URL_SYSTEM, PROP_MI_SERVER_CHECK_URL_DEFAULT));
        log("SYSTEM cloudUrl: " + SystemProperties.get(PROP_MI_SERVER_CHECK_CLOUD_URL_SYSTEM, PROP_MI_SERVER_CHECK_URL_DEFAULT));
    }

    public static final String PROP_MI_SERVER_CHECK_INNER_URL =
        "persist.vendor.mi_server_check.inner_url";
    public static final String PROP_MI_SERVER_CHECK_INNER_URL_SYSTEM =
        "debug.mi_server_check.inner_url";
    public static final String PROP_MI_SERVER_CHECK_CLOUD_URL =
        "persist.vendor.mi_server_check.cloud_url";
    public static final String PROP_MI_SERVER_CHECK_CLOUD_URL_SYSTEM =
        "debug.mi_server_check.cloud_url";
    /**
     * This is the four-character string "null", not a Java null, so an unset property is still a
     * non-null value.
     */
    public static final String PROP_MI_SERVER_CHECK_URL_DEFAULT = "null";

    /**
     * Runs on the thread started by onCheckAndInitPermission; the check blocks on HTTP calls and
     * ends by posting to the handler.
     */
    public void run() {
        log("~~~~~~~~~~~~~~~~~~~~~~~~~~Start to check the permission from network.~~~~~~~~~~~~~~~~~~~~~~~~~~");
        onCheckPermissionClassFromNet();
    }

    /**
     * An inner result of 0 means the inner server answered, which grants full access and skips the
     * cloud step. Any other value, including -1 when no inner URL exists, falls through, and the
     * cloud result then becomes the final answer.
     */
    private void onCheckPermissionClassFromNet() {
        log("onCheckPermissionClassFromNet.");
        long  classFlag;
        classFlag = onGetInnerNetControlPermission(); // Check the validation of the inner url
        if (0 != classFlag) {
            log("Now you are not in the inner net, will go on to check cloud control");
            classFlag = onGetCloudControlPermission(); // Check the cloud control
        }

        log("Check end, current classFlag is " + classFlag);
        returnPermissionClass(mHandler, mWhat, classFlag);
    }

    /**
     * Makes the same inner-then-cloud decision but returns the flag instead of posting it.
     */
    private long getPermissionClassFromNet() {
        log("getPermissionClassFromNet");
        long classFlag = onGetInnerNetControlPermission(); // Check the validation of the inner url
        if (0 != classFlag) {
            log("Now you are not in the inner net, will go on to check cloud control");
            classFlag = onGetCloudControlPermission(); // Check the cloud control
        }

        log("the current classFlag is " + classFlag);
        return classFlag;
    }

    /**
     * Does a plain text search rather than JSON parsing. It takes the text after the first
     * occurrence of name and cuts it at the first comma, or at the first '}' if no usable comma
     * exists. For {"status":true,"data":12} and the name "data" with its colon, the match is at
     * index 15, giving "12}", which is cut at '}' to "12". Quotes and spaces are not stripped.
     */
    private String getStringValueFromHttpStream(String httpStream, String name) {
        if (null == httpStream) {
            log("httpStream is null");
            return null;
        }

        if (null == name) {
            log("name is null");
            return null;
        }

        String strVal1 = null;
        String strVal2 = null;

        int s10 = 0;
        int s11 = 0;
        int offset = 0;
        int l1 = httpStream.length();

        String strName = name;
		s10 = httpStream.indexOf(strName);
        offset = strName.length();
        s11 = s10 + offset;
        // The name must be found in the stream
        if (s10 >= 0 && s11 < l1) {
            strVal1 = httpStream.substring(s11);
        }

        log("httpStream = " + httpStream + ", name = " + name + ", l1 = " + l1 + ", s10 = " + s10 +
            ", offset = " + offset + ", s11 = " + s11 + ", strVal1 = " + strVal1);

        if (null == strVal1) {
            return null;
        }

        int l2 = 0;
        int s20 = 0;
        int s21 = 0;
        int s22 = 0;
        l2 = strVal1.length();

        String strDot = ",";
		String strEnd = "}";

        s21 = strVal1.indexOf(strDot);
        s22 = strVal1.indexOf(strEnd);

        // A comma at index 0 is rejected because its value would be empty, so the '}' position is
        // used instead. A comma found anywhere after the value wins over an earlier '}'; for
        // example, 5},"x":1 yields "5}".
        if (s21 > 0 && s21 < l2) {
            s20 = s21;
        } else if (s22 > 0){
            s20 = s22;
        }

        if (s20 > 0 && s20 < l2) {
            strVal2 = strVal1.substring(0, s20);
        }

        log("strVal2 = " + strVal2 + ", l2 = " + l2 + ", s20 = " + s20 + ", s21 = " + s21 +
            ", s22 = " + s22);
        return strVal2;
	}

	/**
	 * Only strings made entirely of digits and minus signs are converted; anything else, such as
	 * "12.5" or "5}", returns 0. A string like "1-2" passes the regex, and BigDecimal then throws
	 * NumberFormatException, which the cloud check catches as a RuntimeException. longValue keeps
	 * only the low 64 bits of an oversized number.
	 */
	private long onStringToIntValue(String strData) {
        long val;
        if (null == strData) {
             log("strData is null");
            return 0;
		}
        val = 0;
        Pattern p = Pattern.compile("[0-9-]*");
        Matcher m = p.matcher(strData);
        if (m.matches() == false) {
            return 0;
        } else {
            BigDecimal data = new BigDecimal(strData);
            val = data.longValue();
        }

        return val;
	}

	/**
	 * Returns -1 when the "data" field cannot be found, and the cloud check treats -1 as a refusal
	 * because it requires data > -1.
	 */
	private long getCloudData(String httpStream) {
        long data;
        String strData;
        String strName = "\"data\":";
		strData = getStringValueFromHttpStream(httpStream, strName);
        if (null == strData) {
            log("strData is null");
            return -1;
		}

		data = onStringToIntValue(strData);

        log("getCloudData, data = " + data);
		return data;
	}

	/**
	 * Returns the raw text of the status value, for example true without quotes; a quoted or
	 * space-prefixed value will not equal "true" in the caller.
	 */
	private String getCloudStatus(String httpStream) {
        String status;
        String strName = "\"status\":";

        status = getStringValueFromHttpStream(httpStream, strName);
        log("getCloudStatus, status = " + status);
		return status;
	}

    /**
     * Builds the request URL as the cloud address followed by "=" and the Base64 form of
     * ro.boot.cpuid; a cpuid of "abc" gives a URL ending in "=YWJj". A 200 reply whose status is
     * true and whose data is at least 0 makes data the class mask. Otherwise the method returns -4
     * on refusal, -7 on a non-200 status, or -6 on an exception.
     */
    private long onGetCloudControlPermission() {
        long classFlag = MTB_CLASS_MASK_ALL;

        String phoneCpuid = null;
        String strResponseBody = "";
        String base64CpuId = "";
        byte[] phoneCpuidBytes = null;
        HttpClient httpClient = null;
        String url = null;

        phoneCpuid = SystemProperties.get("ro.boot.cpuid", "");
        if (null == mServerAddrCloud) {
            log("mServerAddrCloud is null");
            return MTB_CLASS_MASK_CPUID_CHECK_NULL;
        }
        if (null == phoneCpuid) {
            log("this phone cpu id is null");
            return MTB_CLASS_MASK_CPUID_GET_FAIL;
        }
        // getBytes uses the platform default charset, so the encoded cpuid depends on it for
        // non-ASCII input.
        phoneCpuidBytes = phoneCpuid.getBytes();
        base64CpuId = Base64.getEncoder().encodeToString(phoneCpuidBytes);

        url = mServerAddrCloud + "=" + base64CpuId;

        try {
            // newHttpClient turns reflection failures into RuntimeException, which the catch below
            // maps to NETWORK_FAIL.
            httpClient = newHttpClient(null);

            HttpGet request = new HttpGet(url);

            log("onGetCloudControlPermission, httpClient is: " + httpClient + ", request is: " + request);

            // Execute the http request
            HttpResponse response = httpClient.execute(request);
            log("response is: " + response);
            HttpEntity body = response.getEntity();
            log("body is: " + body);

            // Check whether the server returns 200 ok
            int httpRetCode = response.getStatusLine().getStatusCode();
            log("httpRetCode is: " + httpRetCode);

            // The status is recorded before branching, so getClassErrorString can report the exact
            // code for NETWORK_ERROR.
            mCloudCheckNetworkErrorCode = httpRetCode;
            if (200 == httpRetCode) {
                if (null != body) {
                    strResponseBody = EntityUtils.toString(body);
                }
                log("http body is : " + strResponseBody);
                long data;
                String status;
                data = getCloudData(strResponseBody);
                status = getCloudStatus(strResponseBody);
                log("data is:" + data + ",status is:" + status);
                // Both conditions must hold: status true with data 0 grants full access, while
                // status true with a missing data field (-1) is a refusal.
                if (("true".equals(status)) && (data > -1)) {
                    classFlag = data;
                    log("this device cpuid is allowed, classFlag = " + classFlag);
                } else {
                    log("this device cpuid is not allowed");
                    classFlag = MTB_CLASS_MASK_NETWORK_REFUSE;
                }
            } else {
                log("server not reply 200ok");
                classFlag = MTB_CLASS_MASK_NETWORK_ERROR;
            }
        } catch (IOException e) {
            log("http send error:");
            classFlag = MTB_CLASS_MASK_NETWORK_FAIL;
        } catch (IllegalStateException e) {
            log("Please check if the cloud url is valid");
            classFlag = MTB_CLASS_MASK_NETWORK_FAIL;
        } catch (RuntimeException e){
            log("RuntimeException happen");
            classFlag = MTB_CLASS_MASK_NETWORK_FAIL;
        } finally {
            log("Cloud, http finally");
            if (null != httpClient) {
                close(httpClient);
            }
        }

        log("Cloud quit");

        return classFlag;
    }

    /**
     * The value is static, so it reflects the most recent cloud check of any instance.
     */
    public static int getLastNetworkErrorCode() {
        log("mCloudCheckNetworkErrorCode = " + mCloudCheckNetworkErrorCode);
        return mCloudCheckNetworkErrorCode;
    }

    /**
     * Returns the HTTP status of a GET on urlStr, or -1 if the request fails. Redirects are
     * followed, so a redirect chain reports the final status. The timeout is applied as the socket
     * read timeout.
     */
    public static int getUrlRequestCode(String urlStr, int timeoutMillis) {
        log("getUrlRequestCode: timeoutMillis = " + timeoutMillis);

        // We use code returned by server as return value.
        int resCode = -1;
        AndroidHttpClient httpClient = null;

        try{
            httpClient = AndroidHttpClient.newInstance("Network check");
            log("getUrlRequestCode: httpClient");
            HttpParams params = httpClient.getParams();
            params.setParameter("http.protocol.handle-redirects", true);
            HttpConnectionParams.setSoTimeout(params, timeoutMillis);
            HttpGet get_url = new HttpGet(urlStr);
            HttpResponse response = httpClient.execute(get_url);
            log("getUrlRequestCode: response");
            StatusLine statusLine = response.getStatusLine();
            resCode = statusLine.getStatusCode();
            log("resCode: " + resCode);
        } catch(Exception e) {
            log("Exception happen!");
        } finally {
            if (null != httpClient) {
                close(httpClient);
            }
            // Any throwable is dropped and the current code is returned
            return resCode;
        }
    }

    /**
     * Grants full access only on an exact 200 within the 10-second read timeout; any other status
     * or failure returns -1. The local copy shadows the field.
     */
    private long onGetInnerNetControlPermission1() {
        long classFlag = MTB_CLASS_MASK_NULL;
        String mServerAddrInner = this.mServerAddrInner;
        if (null == mServerAddrInner) {
            log("mServerAddrInner is null");
            return classFlag;
        }

        int resCode = getUrlRequestCode(mServerAddrInner, 10000);
        if (200 == resCode) {
            log("Client receive server is 200Ok");
            classFlag = MTB_CLASS_MASK_ALL;
            log("Inner net permission is allowed, classFlag = " + classFlag);
        } else {
            log("Server return error: " + resCode);
        }

        return classFlag;
    }

    /**
     * Any status from 200 to 399 counts as reaching the inner server and returns 0; for example,
     * 302 gives 0 and 404 gives -1. A missing URL or any exception leaves -1.
     */
    private long onGetInnerNetControlPermission() {
        String sid = "SID_PLACEHOLDER";
        // The current time in milliseconds is appended to sid to form the MD5 input, so the digest
        // differs on every call.
        long mytime = System.currentTimeMillis();
        String r = String.valueOf(mytime);
        String md5In = sid + r;
        long classFlag = MTB_CLASS_MASK_NULL;

        log("onGetInnerNetControlPermission, mytime is: " + mytime);
        if (null == mServerAddrInner) {
              log("mServerAddrInner is null");
              return classFlag;
        }

        MessageDigest md5Handler;
        try {
            md5Handler = MessageDigest.getInstance("MD5");
            log("md5Handler is: " + md5Handler);
            md5Handler.update(md5In.getBytes());
            log("md5In is set");
            byte b[] = md5Handler.digest();
            log("b is: " + b);
            int i;
            StringBuffer buf = new StringBuffer("");
            // Each signed byte becomes two lowercase hex digits: -1 is shifted by 256 to 255 and
            // gives "ff", while 5 is below 16, gets a leading "0" and gives "05".
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if(i < 0) {
                    i += 256;
                }
                if(i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            String token_md5 = buf.toString();
            log("token_md5 is created");

        } catch (NoSuchAlgorithmException e) {
                log("e: " + e);
                e.printStackTrace();
        }

        HttpClient httpClient = null;
        // The request goes to the inner URL exactly as resolved, without any query added.
        String url = mServerAddrInner;

        try{
            httpClient = newHttpClient(null);
            HttpGet request = new HttpGet(url);
            log("request is: " + request);

            // Execute the http request
            HttpResponse response = httpClient.execute(request);
            // We use code returned by server as return value.
            int resCode = response.getStatusLine().getStatusCode();
            log("response is: " + response + ", resCode: " + resCode);

            if (resCode >= 200 && resCode < 400) {
                log("Client receive server is connect ok");
                classFlag = MTB_CLASS_MASK_ALL;
                log("Inner net permission is allowed, classFlag = " + classFlag);
            } else {
                log("Server return error: " + resCode);
            }
        } catch(IOException e) {
            log("Please check if the wifi is connect");
        } catch (IllegalStateException e) {
            log("Please check if the inner url is valid");
        } catch (RuntimeException e){
            log("RuntimeException happen");
        } finally {
            log("Inner net, http finally");
            if (null != httpClient) {
                close(httpClient);
            }
        }

        log("Inner net quit");

        return classFlag;
    }

    /**
     * Creates AndroidHttpClient through reflection. Every checked reflection failure is rethrown
     * as RuntimeException, so callers only need their RuntimeException handler.
     */
    public static HttpClient newHttpClient(String userAgent) {
        try {
            Class<?> clazz = Class.forName("android.net.http.AndroidHttpClient");
            Method newInstance = clazz.getMethod("newInstance", new Class[] { String.class });
            HttpClient client = (HttpClient)newInstance.invoke(null, new Object[] { userAgent });
            return client;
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
     * Calls the client's public no-argument close() through reflection, wrapping any failure in
     * RuntimeException; a null client throws before that, which is why callers check for null
     * first.
     */
    public static void close(HttpClient client) {
        try {
            Class<?> clazz = client.getClass();
            Method method = clazz.getMethod("close", new Class[] {});
            method.invoke(client, new Object[] {});
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns 0 straight away for factory, non-user or cert builds, and for a listed device whose
     * module name contains "_pre". A root build starts from -1, is raised to 0 and then gets the
     * MBN bit, ending at 8. Any other user build stays at -1.
     */
    private static long onGetInitPermissionClass(OemHookAgent mtbHook) {
        long classFlag = MTB_CLASS_MASK_NULL;

        boolean factoryFlag = MtbUtils.isFactoryBuild();
        boolean rootFlag = MtbUtils.isRootBuild();
        boolean userFlag = MtbUtils.isUserBuild();
        boolean certFlag = MtbUtils.isChinaCertBuild();

        boolean chinaFlag = MtbUtils.isChinaBuild(mtbHook);
        boolean chinaFlagEx = MtbUtils.isChinaBuild();
        boolean stableFlag = MtbUtils.isStableBuild();
        boolean mp_hw = MtbUtils.isMpHw();

        String deviceName = MtbUtils.getDeviceName(); // record this device name
        String deviceWhilteList = "";

        if (true == factoryFlag) {
            log("Factory version, no limit");
            return MTB_CLASS_MASK_ALL;
        }

        if (false == userFlag) {
            log("Non-user version, no limit");
            return MTB_CLASS_MASK_ALL;
        }

        if (true == certFlag) {
            log("Cert version, no limit");
            return MTB_CLASS_MASK_ALL;
        }

        // Both conditions must hold: the device name must be contained in the list and the module
        // name must contain "_pre".
        if (deviceWhilteList.contains(deviceName) &&
            MtbApp.mDeviceModName.contains("_pre")) { // preinstallation version
            log(MtbApp.mDeviceModName + ", no limit");
            return MTB_CLASS_MASK_ALL;
        }

        if (true == rootFlag) {
            if (classFlag < MTB_CLASS_MASK_ALL) {
                classFlag = MTB_CLASS_MASK_ALL;
            }
            classFlag |= (long) MTB_CLASS_MASK_MBN;
            log("Root version, part limit");
        }

        log("onGetInitPermissionClass, classFlag = " + classFlag);
        return classFlag;
    }

    /**
     * Merges an incoming class into an existing one. An incoming 0 forces 0, and an incoming
     * negative is ignored. An incoming positive replaces a negative old value and is OR-ed into a
     * positive one. For example, old 8 with incoming 2 gives 10, old -4 with incoming 2 gives 2,
     * and old 0 stays 0.
     */
    public static long updatePermissionClass(long oldClass, long objClass) {
        long newClass = oldClass;

        if (MTB_CLASS_MASK_ALL == objClass) {
            newClass = MTB_CLASS_MASK_ALL;
        } else if (objClass > MTB_CLASS_MASK_NULL) {
            if (oldClass < 0) {
                newClass = objClass;
            } else if (oldClass > 0) {
                newClass = oldClass | objClass;
            }
        }

        log("updatePermissionClass, old class = " + oldClass + ", obj class = " +
            objClass + ", new class = " + newClass);
        return newClass;
    }

    /**
     * Returns null for 0, for positive masks, and for -1 and -2, so callers must handle a null
     * message.
     */
    public static String getClassErrorString(long cls)
    {
        String errStr = null;

        if (MTB_CLASS_MASK_CPUID_CHECK_NULL == cls) {
            errStr = "Please check if your phone has been configured with an authentication URL.";
        } else if (MTB_CLASS_MASK_NETWORK_REFUSE == cls) {
            errStr = "The server rejected the authentication request.";
        } else if (MTB_CLASS_MASK_CPUID_GET_FAIL == cls) {
            errStr = "Failed to obtain authentication information.";
        } else if (MTB_CLASS_MASK_NETWORK_FAIL == cls) {
            errStr = "Please check if the mobile network is connected.";
        } else if (MTB_CLASS_MASK_NETWORK_ERROR == cls) {
            // Uses the static status code stored by the last cloud check.
            errStr = "Failed to access authentication-server: " + MtbUtils.getNetworkErrorCodeString(getLastNetworkErrorCode());
        }

        log("getClassErrorString, cls = " + cls + ", errStr = " + errStr);
        return errStr;
    }

    /**
     * A null context returns without notifying the handler. If the build-derived class or the
     * MtbApp class is 0, the result is posted at once on the caller's thread. Otherwise a new
     * thread does the network check and posts its result later.
     */
    public static void onCheckAndInitPermission(Context cnt, Handler hdl, int what, OemHookAgent mtbHook) {
        log("onCheckAndInitPermission");
        if (null == cnt) {
            log("cnt is null");
            return;
        }

        long cls = onGetInitPermissionClass(mtbHook);
        if (MTB_CLASS_MASK_ALL != cls) {
            log("The init permission of the current version is limit, will check it from MtbApp.");
            // The MtbApp value fully replaces the build-derived one instead of being merged with
            // it.
            cls = MtbApp.getMiServerPermissionClass();
        }

        if (MTB_CLASS_MASK_ALL != cls) {
            log("The permission is limit, will check it from xiaomi network.");
            // Each call that reaches this point constructs and starts a new thread, which also
            // overwrites the static hook agent.
            XiaoMiServerPermissionCheck permissionCheck = new XiaoMiServerPermissionCheck(cnt, hdl, what, mtbHook);
            permissionCheck.start();
        } else {
            log("The permission is allowed fully.");
            returnPermissionClass(hdl, what, cls);
        }
    }

    /**
     * Sends the class as a long under BUNDLE_CLASS in a pooled Message with the given what. A null
     * handler drops the result after logging it.
     */
    private static void returnPermissionClass(Handler hdl, int what, long classFlag) {
        log("returnPermissionClass, classFlag: " + classFlag);
        if (null == hdl) {
            log("hdl is null");
            return;
        }

        Message msg = Message.obtain();
        msg.what = what;
        Bundle data = new Bundle();
        data.putLong(BUNDLE_CLASS, classFlag);
        msg.setData(data);
        hdl.sendMessage(msg);
    }

    /**
     * Every message is prefixed with "MTB_" under one tag, so all of this class's output can be
     * filtered together.
     */
    private static void log(String msg) {
        Log.d(LOG_TAG, "MTB_ " + msg);
    }
}
