/*
 * Sends GET requests to a cloud server and manages device identifiers kept in system settings.
 * httpGet adds the signed query suffix from addToken and the single header from generateHeader,
 * then returns the response body as one string. It reports failures through optional one-element
 * out arrays. updateServerUrl writes the server address and SID into shared static fields of
 * NvCloudConstants, which later requests depend on. The other helpers read and store identifiers
 * in Settings.System, show toasts and prefix log messages.
 */
package com.xiaomi.mtb.nvcloud;

import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.mtb.UrlPermissionCheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class NvCloudUtils {
    private static final String LOG_TAG = "NvCloudUtils";

    private static final int CONNECTION_TIME_OUT = 20000;
    private static final int SOCKET_TIME_OUT = 20000;
    /**
     * Both result codes are negative, so they cannot be mistaken for HTTP status codes written to
     * the same slot.
     */
    private static final int RESULT_NULL_RESPONSE_200_CODE = -102;
    private static final int RESULT_EXCEPTION_CODE = -103;
    private static final String INTERNATIONAL_STABLE_VERSION_IDENTIFIER = "_global";

    /**
     * Passes no out arrays, so the caller only sees the body, or an empty string on any failure.
     */
    public static String httpGet(String getURL, String token){
        return httpGet(null,null,getURL,token);
    }

    /**
     * resultCode[0] gets the HTTP status on a non-200 reply, -102 on an empty 200 body and -103 on
     * an exception. It is left untouched after a malformed URL or a 200 reply with a body.
     * errMessage[0] is written only when resultCode is also non-null and the exception has a
     * message.
     */
    public static String httpGet(int resultCode[], String errMessage[], String getURL, String token){
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        HttpURLConnection conn = null;
        String result = "";

        if(!TextUtils.isEmpty(token)){
            // The suffix begins with '&' and is appended as is, so "…?a=1" becomes
            // "…?a=1&r=<time>&t=<hash>".
            getURL += addToken(token);
        }

        URL httpUrl = null;

        try {
            httpUrl = new URL(getURL);
        } catch (MalformedURLException e) {
            return result;
        }

        log("currUrl : " + httpUrl);

        try {
            // HttpsURLConnection extends HttpURLConnection, so both branches can share the one
            // conn variable and its setup below.
            if(httpUrl.getProtocol().toLowerCase().equals("https")){
                conn = (HttpsURLConnection)httpUrl.openConnection();
                log("use HTTPS protocol");
            }else {
                conn = (HttpURLConnection)httpUrl.openConnection();
            }
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            conn.setReadTimeout(SOCKET_TIME_OUT);
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);

            Map headMap = generateHeader();
            if(headMap != null && headMap.size() > 0){
                Set headSet = headMap.keySet();
                Iterator iter = headSet.iterator();
                while(iter.hasNext()){
                    String key = (String)iter.next();
                    String value = (String)headMap.get(key);
                    conn.addRequestProperty(key, value);
                }
            }

            conn.connect();

            int responseCode = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, ends here with an empty
            // result.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                log("responseCode != HttpURLConnection.HTTP_OK " + ", responseCode = " + responseCode);
                if(resultCode != null)
                    resultCode[0] = responseCode;

                return result;
            }

            //OK
            inputStream = conn.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream);
            br = new BufferedReader(inputStreamReader);
            StringBuffer sb = new StringBuffer();
            String lineStr = "";
            // readLine drops line terminators, so a body of several lines comes back joined with
            // no newlines.
            while ((lineStr = br.readLine()) != null) {
                sb.append(lineStr);
            }

            result = sb.toString();
            log("httpGet ret = " + result);

            if(resultCode != null && sb.length() == 0){
                resultCode[0] = RESULT_NULL_RESPONSE_200_CODE;
            }

        } catch (Exception e) {
            if(resultCode != null){
                resultCode[0] = RESULT_EXCEPTION_CODE;
                if(e.getMessage() != null && errMessage != null){
                    errMessage[0] = e.getMessage();
                    loge("httpGetException");
                }
            }
        }finally{
            // The finally block runs on every exit after the connection attempt, including the
            // early non-200 return, so the connection and streams are released on each path.
            if(conn != null)
                conn.disconnect();

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    loge("inputStream IOException " + e);
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    loge("inputStreamReader IOException " + e);
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    loge("br IOException " + e);
                }
            }
        }
        return result;
    }

    public static Map generateHeader(){
        StringBuilder headerStr = new StringBuilder();
        // The header value joins four device fields with double underscores, giving the form
        // model__version__mcc__mnc.
        headerStr.append(NvCloudDevice.getModel()).append("__")
            .append(NvCloudDevice.getVersion()).append("__")
                .append(NvCloudDevice.getMCC()).append("__")
                    .append(NvCloudDevice.getMNC());
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("CCPINF",headerStr.toString());
        return headerMap;
    }

    /**
     * Returns "&r=<time>&t=<MD5(token+time)>", signing the token with the current UTC time string.
     * It returns an empty string when the token or the time string is empty, so the URL is then
     * left unchanged.
     */
    public static String addToken(String token){
        StringBuilder sb = new StringBuilder();
        String timeStr = NvCloudDevice.getUTCTimeStr();
        if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(timeStr)){
            String tokenStr = MD5(token + timeStr);

            sb.append("&r=");
            sb.append(timeStr);//time
            sb.append("&t=");
            sb.append(tokenStr);//token
        }
        return sb.toString();
    }

    /**
     * Hashes the platform-default-charset bytes of s with MessageDigest. Each of the 16 digest
     * bytes becomes two characters from the 16-entry table, so a successful result is 32
     * characters long.
     */
    public static final String MD5(final String s) {
        final char[] hexDigits = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };
        String result = "";
        try{
            final byte[] strTemp = s.getBytes();
            final MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            final byte[] md = mdTemp.digest();
            final int j = md.length;
            final char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; ++i) {
                final byte byte0 = md[i];
                // The byte is sign-extended to an int, and the shift and mask isolate the high
                // nibble. For 0xA3 (-93) this gives index 10, and the next line gives index 3 for
                // the low nibble.
                str[k++] = hexDigits[byte0 >>> 4 & 0xF];
                str[k++] = hexDigits[byte0 & 0xF];
            }
            result = new String(str);
        }catch (Exception ex){
            // On failure the empty initial result is returned, so a caller signing with it would
            // send an empty t value.
            loge("Generate md5 value failed." + ex.getMessage());
        }
        return result;
    }

    /**
     * Identifies a stable global build according its ro.product.mod_device value
     */
    public static final boolean IS_INTERNATIONAL_BUILD = SystemProperties
            .get("ro.product.mod_device", "")
            .contains(INTERNATIONAL_STABLE_VERSION_IDENTIFIER);

    /**
     * Priority is test plan first, then international build, then region CN, then region RU. When
     * none applies, CLOUD_NEW_SERVER and CLOUD_NEW_SID keep their previous values. Later requests
     * read these shared fields, so this should run before them.
     */
    public static void updateServerUrl(boolean isTestPlan){
        boolean isRussia = false;
        boolean isChina = false;
        boolean isInternational = false;
        boolean isTest = false;
        if (isTestPlan) {
            isTest = true;
        } else if (IS_INTERNATIONAL_BUILD) {
            isInternational = true;
        } else if ("CN".equals(NvCloudDevice.getRegion())) {
            isChina = true;
        } else if ("RU".equals(NvCloudDevice.getRegion())) {
            isRussia = true;
        }

        if (isRussia) {
            NvCloudConstants.CLOUD_NEW_SERVER = UrlPermissionCheck.getUrl("NV_RUSSIA");
            NvCloudConstants.CLOUD_NEW_SID = "RUSSIA_SID_PLACEHOLDER";
        } else if (isInternational) {
            NvCloudConstants.CLOUD_NEW_SERVER = UrlPermissionCheck.getUrl("NV_INTERNATIONAL");
            NvCloudConstants.CLOUD_NEW_SID = "INTERNATIONAL_SID_PLACEHOLDER";
        } else if (isChina) {
            NvCloudConstants.CLOUD_NEW_SERVER = UrlPermissionCheck.getUrl("NV_CHINA");
            NvCloudConstants.CLOUD_NEW_SID = "";
        } else if (isTest) {
            NvCloudConstants.CLOUD_NEW_SERVER = UrlPermissionCheck.getUrl("NV_TEST");
            NvCloudConstants.CLOUD_NEW_SID = "TEST_SID_PLACEHOLDER";
        }
    }
    /**
     * Prefers local_uuid and falls back to key_mqs_uuid. A non-empty fallback is copied into
     * local_uuid so the next call finds it directly. The method returns "" rather than null when
     * neither setting holds a value.
     */
    public static String getUUID(Context context){
        String uuid = Settings.System.getString(context.getContentResolver(), "local_uuid");
        if(TextUtils.isEmpty(uuid)){
            uuid = Settings.System.getString(context.getContentResolver(), "key_mqs_uuid");
            if(uuid != null && !uuid.isEmpty()){
                Settings.System.putString(context.getContentResolver(), "local_uuid", uuid);//store LOCAL_UUID
            }else{
                uuid = "";
            }
        }

        return uuid;
    }

    /**
     * A null or empty setting is normalised to "", so callers never receive null.
     */
    public static String getUPID(Context context, String upidKey){
        String upid = Settings.System.getString(context.getContentResolver(), upidKey);
        if(TextUtils.isEmpty(upid)){
            upid = "";
        }

        return upid;
    }

    /**
     * Null or empty values are ignored, so an existing stored value is never overwritten with
     * nothing.
     */
    public static void storeUPID(Context context, String upidKey, String upid){
        if(upid != null && !upid.isEmpty()){
            Settings.System.putString(context.getContentResolver(),upidKey, upid);
        }
    }

    /**
     * Does nothing without a context or text, so callers need not check either.
     */
    public static void showToast(Context context, String toastStr){
        if(context != null && !TextUtils.isEmpty(toastStr)){
            Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every message gets the "MTB_ " prefix before reaching ModemUtils, at debug level here and at
     * error level in loge.
     */
    private static void log(String logMsg){
        ModemUtils.logd(LOG_TAG, "MTB_ " + logMsg);
    }

    private static void loge(String errorMsg){
        ModemUtils.loge(LOG_TAG, "MTB_ " + errorMsg);
    }

}
