/*
 * Verifies server URLs against RSA signatures and keeps the verified ones for the app to read. A
 * URL is accepted only when its signature verifies, over the decimal text of the URL's
 * String.hashCode, with MD5withRSA under a Base64 X.509 public key. Broadcast handlers check URL
 * and signature extras one key name at a time and write the verified URLs into a
 * shared-preferences table, and getUrl reads that table first and falls back to built-in defaults.
 * The instance path, UrlCheck, parses a signature XML file through UrlCheckHandler into
 * UrlCheckMap, verifies each requested name and fills ret in request order. It clears its maps
 * between calls.
 */
package com.xiaomi.mtb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemProperties;
import android.util.Base64;

import com.xiaomi.modem.ModemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UrlPermissionCheck {
    /**
     * Static and shared by every instance; it only gates the verbose logs that print URLs and
     * signatures, and has no effect on verification results.
     */
    static boolean mUrlPrintflag = false;
    public static final String XIAOMI_ACTION_BC_MI_URL_CONFIG = "xiaomi.intent.action.ACTION_MI_URL_CONFIG";
    public static final String XIAOMI_ACTION_BC_MI_URL_CLEAR = "xiaomi.intent.action.ACTION_MI_URL_CLEAR";
    public static final String BC_PARA_URL_SUFFIX = "_URL";
    public static final String BC_PARA_SIGN_SUFFIX = "_SIGN";
    /**
     * Name of the shared-preferences table where verified URLs are stored under "<name>_URL" keys,
     * the same keys the broadcast extras use.
     */
    private static final String SP_MTB_COMMON_URL_INFO_TBL = "SpMtbCommonUrlInfoTbl";
    public boolean flag = false;
    /**
     * Element name to element text, as filled by UrlCheckHandler while parsing; a URL sits under
     * "<name>" and its signature under "<name>sign".
     */
    HashMap UrlCheckMap = new HashMap();
    private static final String LOG_TAG = "MtbNetworkServerMgrCheck";
    private static final String CLIENT_SIGN_PATH = "/sdcard/debug/UrlSign.xml";
    private static final String SIGN_PATH = "/vendor/etc/UrlSign.xml";
    /**
     * Name to verified URL, filled by getSignResult on success; it lives only for one UrlCheck
     * call, so a name repeated in one request is read from here the second time.
     */
    private final Map store = new HashMap();
    /**
     * Result of the latest UrlCheck call, one slot per requested name in the same order, with null
     * where no verified URL was found.
     */
    public String[] ret;
    private ArrayList list = new ArrayList();
    private static final String PROP_MI_CHECK_URL_PRINT = "persist.radio.url_check_print";
    private static final String PROP_MI_CHECK_URL_PRINT_ON = "1";
    private static final String PROP_MI_CHECK_URL_PRINT_OFF = "0";
    /**
     * Fixed Base64 key and signature pairs; the one-argument checkers below test a URL against the
     * stored signature, so only a URL whose hashCode text that signature covers passes.
     */
    private static final String INTERNAL_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCCjcXDIaz6fs4Tew+9JMlwWSumzv3WKfSi4yxr/e5IWk7pblkgWkOvyUh0eaWD1jqgPheKnHPiP2y2h/FKHXO5EY5JFMH0T8KVbfoFsfN9YnrLfCKm4e8PneIoN3hT3qMnPbMFJxvFmj9tQbCUZrPcejTVh1u0DMlQRildznhpiwIDAQAB";

    private static final String INTERNAL_SIGN = "Kt0a9x3wPUFKHI/K4V+LcY+SSfIQDfdDWjDDVQwU898Ma47NpsCtWmKRNkKMqZpfxanZFxKRl0/YX6HgT+ELKf4sJX1eSPO2aWbYqXp88Pmsbtn9lreSFn26XGsjOzOAkOzAS4l3TWaYhTDpWqVMmQjDsQozK1w2U+a0L7gJLgI=";
    private static final String CPUID_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt/vN4yC4J+NPDRPEDsXIq7wT8CiNmnwWcx7T5dTC13mIBP3zk4vh+gho2uZ4jzC1UwZ5v8/gBmEjjY6fwyWIxnb5ZKV19EOMzJfvLUR2w2Vb1dp+UKq/25mNMjUYHZoe3Lz0n4Zt32vyhWMY7cSb3xUb0u17Q4lFApo6c3VWgtCwZpkV+jMX3X1X0G9Ro0khRgunzzzYPLe19iGV275OW6h2u0HT3D0pwHMXoZDSBYU8aggdGAfn/MJxweqBGxBdhVwt8WCO1eY5Pudzn4sE4nFlLWjTe8nZdeYUvMced+HgUbqeUe6dPlXhpboF/PGGIOlvSlshcXI5FluhNftQQQIDAQAB";
    private static final String CPUID_SIGN = "dWjxaWfdbSMzOot6DxA3qZXAEOAsgzmsBZRcQ5bWBuzplK9kZqoUvIzRDr3vPnM2Ohfvuj4K+oe5z0c59menIyyoA7Qn4vXfr53XlLOiqW5RUOBTOFhb9d19G8WQWVXq4aZEzSKlLCxbzLri0sJQ1W4bPWmukSraWZ6k9E5nh5+xA8M4DmkoUFkVScs5GPcWLDFhUo4b+oMSNl3obu3RUARpfszD3WEAXbNBxhACd6/OarcH5JjdTgCtsSK6S5/+eFKZCbOCXiYoobuMJdo9EN2HYqi0BGCgu9MvUgD+rWgrEN3dTCAxEYKPY2Vg+3iLGafKEfVq9868EnutKGYCXg==";

    private static final String MSG_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt/vN4yC4J+NPDRPEDsXIq7wT8CiNmnwWcx7T5dTC13mIBP3zk4vh+gho2uZ4jzC1UwZ5v8/gBmEjjY6fwyWIxnb5ZKV19EOMzJfvLUR2w2Vb1dp+UKq/25mNMjUYHZoe3Lz0n4Zt32vyhWMY7cSb3xUb0u17Q4lFApo6c3VWgtCwZpkV+jMX3X1X0G9Ro0khRgunzzzYPLe19iGV275OW6h2u0HT3D0pwHMXoZDSBYU8aggdGAfn/MJxweqBGxBdhVwt8WCO1eY5Pudzn4sE4nFlLWjTe8nZdeYUvMced+HgUbqeUe6dPlXhpboF/PGGIOlvSlshcXI5FluhNftQQQIDAQAB";
    private static final String MSG_SIGN = "KpKhCOaasFoGRJjgGaVtne20fGuWP0UxqEV8oKyXfizDIZ7kGptBe8bfP7wKQydLW3ha57Mchh2+kQteWEGeMaluB5J2FLuhAyVAxU/nTnR0p10mpiRsgqM54nXDImBQGoKfzfD6p7p2IgtpGtKKoIkVvU3axa/fr8d587oqXM6iZ2LRa5ndWz/kw/foO7dlw7BKv2GUPPZXSqJP2qs0oJ+DZ/9a1b+r0LczDpvPnqUg48cTQmYD/ikOCklq/5nHOgwpU5Jg5ViQ1XWHMMG9XheV6UaVc3FGRMrscbXqwyEg9bm6fzw9MSTFJtQ7qRXFXN/jKKmAy0PKVdVlxvYj1w==";


    public UrlPermissionCheck() {
        initPrintFlag();
    }

    /**
     * The flag becomes true only when the property equals "1"; an absent property reads as "0", so
     * logging stays quiet by default.
     */
    public static void initPrintFlag() {
        mUrlPrintflag = PROP_MI_CHECK_URL_PRINT_ON.equals(SystemProperties.get(PROP_MI_CHECK_URL_PRINT,
                PROP_MI_CHECK_URL_PRINT_OFF));
        log("mUrlPrintflag = " + mUrlPrintflag);
    }


    /**
     * Holder idiom: the instance is built on first call, and class initialization makes sure it is
     * built once.
     */
    public static UrlPermissionCheck getInstance() {
        return SingletonHolder.DATA_BUS;
    }

    /**
     * Names are split on commas with no trimming, so "a, b" asks for "a" and " b". The instance
     * fields list, ret, store and UrlCheckMap carry the state of one call, so calls on the shared
     * instance must not overlap. After getUrlBack the two maps are cleared, so every call reparses
     * the XML and reverifies.
     */
    public String[] UrlCheck(String getUrl) {
        String[] strUrlNameList = getUrl.split(",");
        log("getUrl = " + strUrlNameList[0]);

        ArrayList listUrl = new ArrayList();
        Collections.addAll(listUrl, strUrlNameList);
        list = listUrl;
        // Slots start null, so any name that getUrlBack skips, or that follows an exception inside
        // it, comes back as null.
        ret = new String[list.size()];
        getUrlBack();
        store.clear();
        UrlCheckMap.clear();
        return ret;
    }



    /**
     * For each name from UrlPermissionCheckDefaultBase, reads the NAME_URL and NAME_SIGN extras.
     * The pair is checked with that name's public key, and only the URL is saved, never the
     * signature. A name with either extra missing is skipped without counting as a failure. Names
     * not present in the intent keep whatever value the table already holds, because the editor
     * never removes keys.
     */
    public static void updateUrlConfigFromBroadcast(Context cnt, Intent intent) {
        boolean isUrlConfigured = true;

        log("updateUrlConfigFromBroadcast");

        if (null == cnt) {
            log("cnt is null");
            return;
        } else if (null == intent) {
            log("intent is null");
            ModemUtils.showToast(cnt, ModemUtils.getStringFromResources(cnt, R.string.mi_url_config_failed_keyname));
            return;
        }

        ModemUtils.showToast(cnt, ModemUtils.getStringFromResources(cnt, R.string.mi_url_config_info));

        // 1. 保存URL信息到shared preferences里面
        // 2. 保存过程中判断是否公钥验证通过，通过则保存，否则提示key name验证失败
        SharedPreferences sp = ModemUtils.modemGetSharedPreferences(cnt, SP_MTB_COMMON_URL_INFO_TBL);

        if (null == sp) {
            log("sp is null");
            ModemUtils.showToast(cnt, ModemUtils.getStringFromResources(cnt, R.string.mi_url_config_failed_keyname));
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        ArrayList<String> UrlNameArrayList = UrlPermissionCheckDefaultBase.getUrlNameArrayList();
        String strUrlVal = null, strSignVal = null, strUrlKey = null, strSignKey = null, strPubKeyVal = null;

        for (int i = 0; i < UrlNameArrayList.size(); i++) {
            // (1)KEY名称加上_URL和_SIGN作为广播参数
            strUrlKey = UrlNameArrayList.get(i) + BC_PARA_URL_SUFFIX;
            strSignKey = UrlNameArrayList.get(i) + BC_PARA_SIGN_SUFFIX;
            strUrlVal = intent.getStringExtra(strUrlKey);
            strSignVal = intent.getStringExtra(strSignKey);
            // If this key is null, decode throws inside verify and checkUrl's catch turns that
            // into a failed check.
            strPubKeyVal = UrlPermissionCheckDefaultBase.getPublicKey(UrlNameArrayList.get(i));

            if (null == strUrlVal || null == strSignVal) {
                log("UrlName[" + i + "] = " + UrlNameArrayList.get(i) + ", it is not configed, strUrlVal = "
                        + strUrlVal + ", strSignVal = " + strSignVal);
            } else {
                // (2)通过广播参数获取某一条URL的信息，进行公钥验证是否通过，如果不通过，提示UrlName[]验证失败
                if (true == checkUrl(strUrlVal, strSignVal, strPubKeyVal)) {
                    // Only a URL that passed checkUrl reaches the editor; a failed pair shows a
                    // message naming the key and clears isUrlConfigured.
                    editor.putString(strUrlKey, strUrlVal);
                    log("UrlName[" + i + "] = " + UrlNameArrayList.get(i) + ", it is ok, strUrlVal = "
                            + strUrlVal + ", strSignVal = " + strSignVal);
                } else {
                    log("UrlName[" + i + "] = " + UrlNameArrayList.get(i) + ", it is verified failed , strUrlVal = "
                            + strUrlVal + ", strSignVal = " + strSignVal);
                    ModemUtils.showToast(cnt, (ModemUtils.getStringFromResources(cnt, R.string.mi_url_config_failed_keyname) + "[" + UrlNameArrayList.get(i) + "]"));
                    isUrlConfigured = false;
                }
            }
        }

        // One commit after the loop, so the pairs that verified are saved even when others failed.
        // The success message shows only if no pair failed.
        editor.commit();
        // (3)提示结果成功或失败，失败同时给出某个key验证不通过
        if (false != isUrlConfigured) {
            ModemUtils.showToast(cnt, ModemUtils.getStringFromResources(cnt, R.string.mi_url_config_success_info));
        }

        // (4)特别说明验证不通过的key值一定不能作为广播参数去修改保存到shared preferences
    }

    /**
     * Removing every entry makes getUrl fall back to UrlPermissionCheckDefaultInit for all names
     * until a new config broadcast arrives.
     */
    public static void clearUrlConfigFromBroadcast(Context cnt) {

        log("clearUrlConfigFromBroadcast");

        if (null == cnt) {
            log("cnt is null");
            return;
        }

        SharedPreferences sp = ModemUtils.modemGetSharedPreferences(cnt, SP_MTB_COMMON_URL_INFO_TBL);

        if (null == sp) {
            log("sp is null");
            ModemUtils.showToast(cnt, ModemUtils.getStringFromResources(cnt, R.string.mi_url_clear_failed_info));
            return;
        }

        sp.edit().clear().commit();
        ModemUtils.showToast(cnt, ModemUtils.getStringFromResources(cnt, R.string.mi_url_clear_info));
    }



    /**
     * Returns the stored URL for the name, read with MtbApp's context, or the default when nothing
     * is stored; null name, context or preferences give null. The stored value was verified when
     * it was written and is not rechecked here.
     */
    public static String getUrl(String strUrlName) {
        String strUrlVal = null;
        Context cnt = null;
        SharedPreferences sp = null;

        if (null == strUrlName) {
            log("getUrl, urlName is null");
            return null;
        }

        cnt = MtbApp.getContext();

        if (null == cnt) {
            log("getUrl, cnt is null, urlName = " + strUrlName);
            return null;
        }

        sp = ModemUtils.modemGetSharedPreferences(cnt, SP_MTB_COMMON_URL_INFO_TBL);

        if (null == sp) {
            log("getUrl, sp is null, urlName = " + strUrlName);
            return null;
        }

        SharedPreferences.Editor editor = sp.edit();
        // _URL的KEY格式是保存在shared preferences的KEY的格式
        strUrlVal = sp.getString(strUrlName + BC_PARA_URL_SUFFIX, null);

        // Falls back when the broadcast never set this name or the table was cleared.
        if (null == strUrlVal) {
            strUrlVal = UrlPermissionCheckDefaultInit.getUrl(strUrlName);
        }

        if (true == mUrlPrintflag) {
            log("getUrl, urlName = " + strUrlName + ", urlVal = " + strUrlVal);
        }

        return strUrlVal;
    }




    /**
     * One-argument forms check the URL against the embedded signature; the two-argument forms
     * below take the caller's signature and use only the embedded key.
     */
    public static boolean checkUrlInner(String strUrlVal) {
        return checkUrl(strUrlVal, INTERNAL_SIGN, INTERNAL_PUBLIC_KEY);
    }

    public static boolean checkUrlCpuid(String strUrlVal) {
        return checkUrl(strUrlVal, CPUID_SIGN, CPUID_PUBLIC_KEY);
    }

    public static boolean checkUrlMsg(String strUrlVal) {
        return checkUrl(strUrlVal, MSG_SIGN, MSG_PUBLIC_KEY);
    }




    public static boolean checkUrlInner(String strUrlVal, String strSignVal) {
        return checkUrl(strUrlVal, strSignVal, INTERNAL_PUBLIC_KEY);
    }

    public static boolean checkUrlCpuid(String strUrlVal, String strSignVal) {
        return checkUrl(strUrlVal, strSignVal, CPUID_PUBLIC_KEY);
    }

    public static boolean checkUrlMsg(String strUrlVal, String strSignVal) {
        return checkUrl(strUrlVal, strSignVal, MSG_PUBLIC_KEY);
    }




    /**
     * The signed data is the decimal text of strUrlVal.hashCode() in the default charset. For
     * example, "a" hashes to 97, so the bytes of "97" are verified, and "ab" gives 97*31+98 =
     * 3105. Any exception becomes false, such as a null URL, a null key or invalid Base64. The
     * outer result stays true only when verify returns true.
     */
    public static boolean checkUrl(String strUrlVal, String strSignVal, String strPublicKey) {
        byte[] data = null;
        String  strHash = null;
        boolean result = true;

        try {
            if (true == mUrlPrintflag) {
                log("verify start, url = " + strUrlVal + ", sign = " + strSignVal);
            }

            strHash = String.valueOf(strUrlVal.hashCode());
            data = strHash.getBytes();

            result = verify(data, strPublicKey , strSignVal);
            if (true == result) {
                if (true == mUrlPrintflag) {
                    log(strUrlVal + " verify success");
                }
                result = true;
            } else {
                if (true == mUrlPrintflag) {
                    log(strUrlVal + " verify fail");
                }
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
            if (true == mUrlPrintflag) {
                log(strUrlVal + " verify fail");
            }
        }
        return result;
    }

    /**
     * Prefers the sdcard XML over the vendor one; with neither present it returns at once and ret
     * stays all null. For each requested name in order it uses, in this order, the cached value in
     * store, a verified XML pair, or null. The index i moves once per name in every branch, so ret
     * lines up with the request.
     */
    private void getUrlBack() {
        String strXmlPath = CLIENT_SIGN_PATH;
        String strUrlName = null, strPublicKey = null;

        if (false == new File(CLIENT_SIGN_PATH).exists()) {
            strXmlPath = SIGN_PATH;
            if (false == new File(SIGN_PATH).exists()) {
                log("Both not find xml in sd and vendor two paths");
                return;
            }
        }

        log("path = " + strXmlPath);

        try {
            readXmlBySAX(strXmlPath);
            int i = 0;
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                strUrlName = (String) iterator.next();
                log("Name: " + strUrlName);

                if (store.containsKey(strUrlName)) {
                    this.ret[i++] = (String) store.get(strUrlName);
                    log("got url from cache");
                } else if (UrlCheckMap.containsKey(strUrlName) && UrlCheckMap.containsKey(strUrlName + "sign")) {
                    // The key is chosen from the upper-cased name: "internal" maps to
                    // INTERNAL_PUBLIC_KEY, and "cpuid_new" or "msg" map to MSG_PUBLIC_KEY. Any
                    // other name, for example "cpuid" giving "CPUID_PUBLIC_KEY", gets null without
                    // a signature check.
                    strPublicKey = strUrlName.toUpperCase() + "_PUBLIC_KEY";

                    if ("INTERNAL_PUBLIC_KEY".equals(strPublicKey)) {
                        strPublicKey = INTERNAL_PUBLIC_KEY;
                    } else if ("CPUID_NEW_PUBLIC_KEY".equals(strPublicKey) || "MSG_PUBLIC_KEY".equals(strPublicKey)) {
                        strPublicKey = MSG_PUBLIC_KEY;
                    } else {
                        this.ret[i++] = null;
                        log("Fail to get publicKey");
                        continue;
                    }

                    // getSignResult puts the URL into store when it verifies, which is why the
                    // next lines read the result back from store.
                    log("got publicKey");

                    // check sign
                    if ((true == getSignResult(strUrlName, (String) UrlCheckMap.get(strUrlName),
                            (String) UrlCheckMap.get(strUrlName + "sign"), strPublicKey))) {
                        store.put(strUrlName, (String) store.get(strUrlName));
                        this.ret[i++] = (String) store.get(strUrlName);
                        log("got verified url");
                    } else {
                        this.ret[i++] = null;
                        log("get xml values failed");
                        continue;
                    }
                } else {
                    this.ret[i++] = null;
                    log("get xml values failed");
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //just used for bak_old code
    private void getUrlBackBak() {
        // Differs from getUrlBack in that it does not stop when neither file exists. It also finds
        // the key by reflection on a static field named "<NAME>_PUBLIC_KEY", so a name with no
        // such field throws NoSuchFieldException, ending the loop in the outer catch.
        String strXmlPath = CLIENT_SIGN_PATH;
        String strUrlName = null, strPublicKey = null;
        Object obj = null;
        Class cl = null;
        Field f = null;

        if (false == new File(CLIENT_SIGN_PATH).exists()) {
            strXmlPath = SIGN_PATH;
        }

        log("path = " + strXmlPath);

        try {
            cl = UrlPermissionCheck.class;
            // Creating this instance runs the constructor; the field read below is static, so the
            // instance value does not affect the key.
            obj = cl.newInstance();

            readXmlBySAX(strXmlPath);
            int i = 0;
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                strUrlName = (String) iterator.next();
                log("Name: " + strUrlName);

                if (store.containsKey(strUrlName)) {
                    this.ret[i++] = (String) store.get(strUrlName);
                    log("got url from cache");
                    continue;
                }

                if ((UrlCheckMap.containsKey(strUrlName)) && (UrlCheckMap.containsKey(strUrlName + "sign"))) {
                    strPublicKey = strUrlName.toUpperCase() + "_PUBLIC_KEY";
                    f = cl.getDeclaredField(strPublicKey);
                    f.setAccessible(true);
                    strPublicKey = (String) f.get(obj);

                    log("got publicKey");

                    // check sign
                    if ((true == getSignResult(strUrlName, (String) UrlCheckMap.get(strUrlName),
                            (String) UrlCheckMap.get(strUrlName + "sign"), strPublicKey))) {
                        store.put(strUrlName, (String) store.get(strUrlName));
                        this.ret[i++] = (String) store.get(strUrlName);
                        log("got verified url");
                    } else {
                        this.ret[i++] = null;
                        log("get xml values failed");
                        continue;
                    }
                } else {
                    this.ret[i++] = null;
                    log("get xml values failed");
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler writes straight into this object's UrlCheckMap during the parse, so a parse that
     * fails partway can leave partial entries there. The map is then replaced by the handler's
     * copy only on success. The result is true whenever the map is non-null.
     */
    private boolean readXmlBySAX(String strFilePath) {
        InputStream is = null;
        boolean result = false;

        try {
            is = new FileInputStream(strFilePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // 创建解析工厂
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // 创建解析器
            SAXParser parser = factory.newSAXParser();
            // 创建UrlCheckHandler
            UrlCheckHandler ch = new UrlCheckHandler(this);
            // 把handler绑定到parser中
            parser.parse(is, ch);

            // Reached only when parse returns without throwing.
            log("parse url success");
            UrlCheckMap = ch.getSignatureConfig();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (UrlCheckMap != null) {
            result =  true;
            if (true == mUrlPrintflag) {
                log("UrlCheckMap != null");
                Iterator iter = UrlCheckMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    String val = (String) entry.getValue();

                    log(key + " / " + val);
                }
            }
        }

        return result;
    }

    /**
     * 判断签名
     */
    private boolean getSignResult(String strName, String strUrlVal, String strSignVal, String strPublicKey) {
        boolean result = false;
        byte[] data = null;
        String  strHash = null;

        try {
            strHash = String.valueOf(strUrlVal.hashCode());
            data = strHash.getBytes();

            result = verify(data, strPublicKey, strSignVal);
            if (true == result) {
                store.put(strName, strUrlVal);
                if (true == mUrlPrintflag) {
                    log(strUrlVal + " verify success");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The key is Base64 without line wrapping, read as an X.509 encoded RSA key; the signature is
     * Base64 too. Listed security exceptions give false, while a Base64 error from decode is not
     * caught here and reaches the caller.
     */
    public static boolean verify(byte[] data, String publicKeyS , String strSignedData) {
        byte[] publicKeyData = decode(publicKeyS);
        X509EncodedKeySpec ks = new X509EncodedKeySpec(publicKeyData);
        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey publicK = kf.generatePublic(ks);

            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initVerify(publicK);
            signature.update(data);
            return signature.verify(decode(strSignedData));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Every message gets the "MTB_ " prefix under this class's tag.
     */
    static void log(String msg) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }

    public static byte[] decode(String base64) {
        return Base64.decode(base64.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Inverse of decode, producing Base64 with no line breaks.
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static class SingletonHolder {

        static final UrlPermissionCheck DATA_BUS = new UrlPermissionCheck();

        private SingletonHolder() {

        }
    }

    /**
     * SAX handler that flattens the XML into element-name to text pairs in its owner's
     * UrlCheckMap; nesting and attributes are ignored.
     */
    public static class UrlCheckHandler extends DefaultHandler {
        // 保存数据到Map里面
        private String localTag = "";
        public static final String LOG_TAG = "MtbNetworkServerMgrCheck";
        final UrlPermissionCheck owner;

        public UrlCheckHandler(UrlPermissionCheck authorize) {
            owner = authorize;
        }

        /**
         * Returns a copy, so the owner can clear its own map without touching the returned one.
         */
        public HashMap getSignatureConfig() {
            if (owner.UrlCheckMap == null) {
                UrlPermissionCheck.log("UrlCheckMap == null");
            }
            HashMap resultConfig = new HashMap(owner.UrlCheckMap);
            return resultConfig;
        }

        // external entities are never loaded
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // An empty source means any entity the document references resolves to no content.
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startDocument() throws SAXException {
            // The owner's existing map is reused when present, so entries left in it before the
            // parse stay alongside the new ones.
            if (owner.UrlCheckMap == null) {
                owner.UrlCheckMap = new HashMap();
            }
        }

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Only the qualified name is kept; the latest start tag decides which key the
            // following text goes to.
            localTag = qName;
        }



        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // After an end tag localTag is null, so text between a closing tag and the next
            // opening tag is dropped. Text after an opening tag, including whitespace before a
            // child element, is stored under that tag. Each call overwrites the earlier value for
            // the same tag, so when a parser splits an element's text over several calls, the last
            // piece is what remains.
            if (localTag != null) {
                String data = new String(ch, start, length);
                owner.UrlCheckMap.put(localTag, data);
                if (true == UrlPermissionCheck.mUrlPrintflag) {
                    UrlPermissionCheck.log("name = " + localTag + "data = " + data);
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (owner.UrlCheckMap != null) {
                UrlPermissionCheck.log("restore map success");
            }
            // Clearing the tag here keeps whitespace after a closing tag from overwriting that
            // element's value.
            localTag = null;
        }
    }
}
