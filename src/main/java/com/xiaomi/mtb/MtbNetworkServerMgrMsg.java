/*
 * Asks a remote message server for the diagnostic deadline and records the outcome as a local
 * error code that can later be shown as text. getDiagDeadlineFromCloud resets the shared deadline
 * to 0 and calls onNetworkRequest. That method builds a GET URL from the server address, the
 * message type and the Base64 CPU id, runs it, and on status 200 parses the body into
 * mDiagDeadline. Failures set a negative mLocalErrorCode instead of throwing, and
 * getLastLocalErrorString maps that code to a message. All state is static, so every caller shares
 * one deadline and one error code.
 */
package com.xiaomi.mtb;

import android.content.Context;
import android.os.Message;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class MtbNetworkServerMgrMsg extends MtbNetworkServerMgrBase{
    private static final String LOG_TAG = "MtbNetworkServerMgrMsg";

    /**
     * Local error code
     */
    public static final int MTB_NETWORK_LOCAL_ERROR_CODE_NULL = 0;
    public static final int MTB_NETWORK_LOCAL_ERROR_CODE_MSG_CHECK_NULL = -1; // 没配置
    public static final int MTB_NETWORK_LOCAL_ERROR_CODE_NETWORK_REFUSE = -2; // 服务器拒绝
    public static final int MTB_NETWORK_LOCAL_ERROR_CODE_CPUID_GET_FAIL = -3; // 获取cpuid失败
    public static final int MTB_NETWORK_LOCAL_ERROR_CODE_NETWORK_FAIL = -4; // 网络连接失败
    public static final int MTB_NETWORK_LOCAL_ERROR_CODE_NETWORK_ERROR = -5; // 服务器未返回200
    /**
     * onNetworkRequest sets this on each of its exit paths: 0 on success, or one of the negative
     * constants above.
     */
    private static int mLocalErrorCode; // 存储本地获得结果
    /**
     * Only non-null text is stored here, so after a success (code 0 maps to null) the previous
     * failure message is still returned.
     */
    private static String mStrLastLocalErrorString; // 只有获取到正确的消息才存储

    /**
     * Bundle key
     */
    public static final String BUNDLE_CLASS = "BUNDLE_CLASS";

    /**
     * Network msg type
     */
    public static final int MTB_NETWORK_MSG_TYPE_NULL = 0;
    public static final int MTB_NETWORK_MSG_TYPE_DIAG_DEADLINE = 1;

    public static final long MTB_DIAG_DEADLINE_NO_LIMIT = 0; // 无限制, 可以开启诊断
    public static final long MTB_DIAG_DEADLINE_LIMIT = -1; // 有限制, 不可使用MTB诊断
    public static final long MTB_DIAG_DEADLINE_INNER_DAY_NUM = 7;


    public static final String PROP_MTB_DIAG_DEADLINE = "persist.radio.mtb_diag_deadline";
    public static final String PROP_MTB_DIAG_DEADLINE_DEF = "0";

    /**
     * Only updated by a 200 reply to a deadline request, so after any failure it keeps the 0 set
     * by getDiagDeadlineFromCloud.
     */
    private static long mDiagDeadline;


    private MtbNetworkServerMgrMsg(Context context, Message msg, final OemHookAgent mtbHook) {
        super(context, msg, mtbHook);
        log("Construction msg & mtbHook");
    }

    private MtbNetworkServerMgrMsg(Context context, Message msg) {
        this(context, msg, null);
        log("Construction msg");
    }

    private MtbNetworkServerMgrMsg(Context context, OemHookAgent mtbHook) {
        this(context, null, mtbHook);
        log("Construction mtbHook");
    }

    /**
     * Performs one blocking HTTP round trip and reports its result only through static fields
     * (mLocalErrorCode, mNetworkErrorCode, mDiagDeadline), never through a return value or
     * exception.
     */
    private static void onNetworkRequest(final int nMsgType) {
        String base64CpuId = getBase64CpuId();

        log("onNetworkRequest, msgType: " + nMsgType);

        // A missing server address is checked before the CPU id, so with both absent the reported
        // code is -1, not -3.
        if (null == mServerAddrMsg) {
            log("mServerAddrMsg is null");
            mLocalErrorCode = MTB_NETWORK_LOCAL_ERROR_CODE_MSG_CHECK_NULL;
            return ;
        }

        // 没能获取到cpuid
        if (null == base64CpuId) {
            log("base64CpuId is null");
            mLocalErrorCode = MTB_NETWORK_LOCAL_ERROR_CODE_CPUID_GET_FAIL;
            return ;
        }

        // The server address must already end with a query key, because "=" and the type are
        // appended directly; for type 1 and id "abc" the URL becomes address + "=1&id=abc".
        String url = mServerAddrMsg + "=" + nMsgType + "&id=" + base64CpuId;

        HttpClient httpClient = null;

        try {

            httpClient = newHttpClient(null);

            HttpGet httpGetMethod = new HttpGet(url);

            log("httpClient is: " + httpClient + ", request is: " + httpGetMethod);


            HttpResponse response = httpClient.execute(httpGetMethod);
            log("response is: " + response);

            HttpEntity body = response.getEntity();
            log("body is: " + body);

            // 同步网络错误返回码
            mNetworkErrorCode = response.getStatusLine().getStatusCode();
            log("mNetworkErrorCode is: " + mNetworkErrorCode);

            // The status code is stored before this check, so the error text built for -5 can
            // describe the exact non-200 reply.
            if (mNetworkErrorCode == 200) {

                String strRet;

                // A reply without an entity is parsed as an empty string rather than skipped.
                if (null != body) {
                    strRet = EntityUtils.toString(body);
                } else {
                    strRet = "";
                }

                log("http body is : " + strRet);


                // Only the deadline type parses the body; any other type still counts as success
                // on a 200 reply.
                if (MTB_NETWORK_MSG_TYPE_DIAG_DEADLINE == nMsgType) {
                    log("MTB_NETWORK_MSG_TYPE_DIAG_DEADLINE");
                    mDiagDeadline = getNetworkData(strRet);
                    log("mDiagDeadline is:" + mDiagDeadline);
                }

                mLocalErrorCode = MTB_NETWORK_LOCAL_ERROR_CODE_NULL;

            } else {
                log("server not reply 200ok");
                mLocalErrorCode = MTB_NETWORK_LOCAL_ERROR_CODE_NETWORK_ERROR;
            }

        } catch (IOException e) {
            // IOException, IllegalStateException and other RuntimeExceptions all map to the same
            // "network fail" code. The subclass catch must stay before RuntimeException.
            log("IOException e" + e);
            e.printStackTrace();
            mLocalErrorCode = MTB_NETWORK_LOCAL_ERROR_CODE_NETWORK_FAIL;
        } catch (java.lang.IllegalStateException e) {
            log("IllegalStateException e" + e);
            mLocalErrorCode = MTB_NETWORK_LOCAL_ERROR_CODE_NETWORK_FAIL;
            e.printStackTrace();

        } catch (java.lang.RuntimeException e) {
            log("RuntimeException e" + e);
            mLocalErrorCode = MTB_NETWORK_LOCAL_ERROR_CODE_NETWORK_FAIL;
            e.printStackTrace();
        } finally {
            log("http finally");

            // The client is null here only if newHttpClient itself threw; otherwise it is closed
            // on success and failure alike.
            if (null != httpClient) {
                close(httpClient);
            }
        }


        log("onNetworkRequest quit, msgType: " + nMsgType);
        return ;
    }


    // 返回最近一次的本地错误信息
    public static String getLastLocalErrorString() {
        // With code 0 or an unknown code the lookup gives null, and the last stored failure text
        // (or null, if none yet) is returned.
        String strCurLocalErrorString = getLocalErrorString(mLocalErrorCode);

        log("getMiServerCheckLastShowMsg, strCurLocalErrorString = "
                + strCurLocalErrorString
                + ", mStrLastLocalErrorString = "
                + mStrLastLocalErrorString);

        if (null != strCurLocalErrorString) {
            mStrLastLocalErrorString = strCurLocalErrorString;
        }

        return mStrLastLocalErrorString;
    }

    // 因为错误是int, 所以这里使用负数, 和服务器返回的错误码区分开来
    private static String getLocalErrorString(long errorCode) {
        // Local codes are negative so they never collide with HTTP status codes. Code 0 and any
        // unlisted value yield null, which getLastLocalErrorString treats as "keep the previous
        // message".
        String errStr = null;

        if (MTB_NETWORK_LOCAL_ERROR_CODE_MSG_CHECK_NULL == errorCode) {
            errStr = "Please check if your phone has been configured with an MSG URL.";
        } else if (MTB_NETWORK_LOCAL_ERROR_CODE_NETWORK_REFUSE == errorCode) {
            errStr = "The server rejected the network request.";
        } else if (MTB_NETWORK_LOCAL_ERROR_CODE_CPUID_GET_FAIL == errorCode) {
            errStr = "Failed to obtain cpuid information.";
        } else if (MTB_NETWORK_LOCAL_ERROR_CODE_NETWORK_FAIL == errorCode) {
            errStr = "Please check if the mobile network is connected.";
        } else if (MTB_NETWORK_LOCAL_ERROR_CODE_NETWORK_ERROR == errorCode) {
            errStr = "Failed to access authentication-server: " + MtbUtils.getNetworkErrorCodeString(getLastNetworkErrorCode());
        }

        log("getLocalErrorString, errorCode = " + errorCode + ", errStr = " + errStr);

        return errStr;
    }

    /**
     * The hook is only logged. A failed request returns 0, the same as "no limit", so only the
     * local error code tells a failure apart from a real unlimited answer.
     */
    public static long getDiagDeadlineFromCloud(final OemHookAgent mtbHook) {

        log("getDiagDeadlineFromCloud, hook: " + mtbHook);

        mDiagDeadline = 0;    // 默认无限制, 可以开启诊断

        onNetworkRequest(MTB_NETWORK_MSG_TYPE_DIAG_DEADLINE);

        return mDiagDeadline;
    }

    private static void log(String s) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }
}
