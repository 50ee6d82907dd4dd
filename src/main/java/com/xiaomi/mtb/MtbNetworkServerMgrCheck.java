/*
 * Works out which MTB feature bits a device may use and delivers the result as a 64-bit mask,
 * under BUNDLE_CLASS, to a caller's Handler or Message. Each public onCheckAndInitPermission first
 * builds an initial mask from build flags and the app's own class value. A mask of 0 (every
 * feature) is returned at once. Otherwise a new instance starts a worker thread that probes an
 * inner-network address and falls back to a cloud query keyed by a Base64 CPU id. The thread then
 * filters the result through the initial mask, the chip's class read over the OEM hook and a
 * once-computed exclusion mask. All four static fields are shared across instances and are read
 * later by checkClass and getMiServerCheckLastShowMsg.
 */
package com.xiaomi.mtb;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 该类用于服务器端Permission权限的控制：先通过内网地址校验，失败后使用cpuid向云端服务器获取权限，
 * 再结合芯片支持的Class和需要排除的Class更新权限，并通过Handler或者Message返回结果
 **/
public class MtbNetworkServerMgrCheck extends MtbNetworkServerMgrBase {
    /**
     * 主要成员：
     * mClassInit:当前版本网络访问之前的Class值设定
     * mClassLastNet: 网络校验之后最后返回的Class值
     * mClassUpdateErrorMsg: 通过和芯片Class做处理之后给用户显示的权限校验结果的Msg
     **/
    private static long mClassInit = MtbNetworkServerMgrCheck.MTB_CLASS_MASK_NULL; //初始化在每个版本定义的时候对应的MASK
    /**
     * Written only by the worker thread before the merge, so it keeps a raw network error code
     * even after updatePermissionClass has turned that code into NULL. Stays NULL until a network
     * check has run.
     */
    private static long mClassLastNet = MtbNetworkServerMgrCheck.MTB_CLASS_MASK_NULL; //每次网络校验通过之后更新的MASK
    /**
     * Filled once by updateClassExclude and never recomputed. After that first call it always
     * includes the DATA_BACKUP bit (0x200), so it is positive. Before that, INIT is negative, and
     * checkClass then applies no exclusion.
     */
    private static long mClassExclude = MtbNetworkServerMgrCheck.MTB_CLASS_MASK_INIT; //按设备和芯片需要排除的Class，MTB_CLASS_MASK_INIT表示尚未初始化

    /**
     * Resource text chosen by updatePermissionClassForProduct. It is shown by
     * getMiServerCheckLastShowMsg only when mClassLastNet is not one of the five network error
     * codes.
     */
    private static String mClassUpdateErrorMsg;

    private static final String LOG_TAG = "MtbNetworkServerMgrCheck";

    //通过Handler更新权限时，作为Handler接收权限结果的Bundle的Key
    public static final String BUNDLE_CLASS = "BUNDLE_CLASS";

    /* MTB的权限控制使用64位数字，每位代表一个权限，有代表可以使用，无代表不可以使用*/
    public static final long MTB_CLASS_MASK_NULL    = 0xFFFFFFFFFFFFFFFFL;  //应该识别到权限，但是并未识别到
    /**
     * Also used as the "not yet computed" marker for mClassExclude, so it must stay distinct from
     * every real mask.
     */
    public static final long MTB_CLASS_MASK_INIT    = 0xFFFFFFFFFFFFFFFEL;  //应该识别到权限，但是并未识别到

    //网络校验失败错误码
    public static final long MTB_CLASS_MASK_CPUID_CHECK_NULL    = 0xFFFFFFFFFFFFFFFDL;  //检查网络环境时，对应的输入信息为空指针判断中弹窗的内容
    public static final long MTB_CLASS_MASK_NETWORK_REFUSE      = 0xFFFFFFFFFFFFFFFCL;  //检查网络环境时，权限被禁
    public static final long MTB_CLASS_MASK_CPUID_GET_FAIL      = 0xFFFFFFFFFFFFFFFBL;  //检查网络环境时，对应的输入信息为空指针判断中弹窗的内容
    public static final long MTB_CLASS_MASK_NETWORK_FAIL        = 0xFFFFFFFFFFFFFFFAL;  //检查网络环境时，网络连接的异常code
    public static final long MTB_CLASS_MASK_NETWORK_ERROR       = 0xFFFFFFFFFFFFFFF9L;  //检查网络环境时，网络访问的异常code

    /**
     * Zero means no restriction at all. Every "== MTB_CLASS_MASK_ALL" test is therefore a test for
     * 0, and code that intersects masks has to tell an empty intersection apart from "all".
     */
    public static final long MTB_CLASS_MASK_ALL                 = 0x0000000000000000L;  //应该识别到权限，并且全部模块都支持使用
    /**
     * Each constant from here on is one bit, and masks combine them. For example, 0x0A grants
     * NETWORK_INFO (0x2) and MBN (0x8) and nothing else.
     */
    public static final long MTB_CLASS_MASK_SMART_TOOL          = 0x0000000000000001L;  //使用SDK集Class说明开始
    public static final long MTB_CLASS_MASK_NETWORK_INFO        = 0x0000000000000002L;
    public static final long MTB_CLASS_MASK_NVEFS               = 0x0000000000000004L;
    public static final long MTB_CLASS_MASK_MBN                 = 0x0000000000000008L;
    public static final long MTB_CLASS_MASK_RF_ANT_PORT         = 0x0000000000000010L;
    public static final long MTB_CLASS_MASK_RF_ANT_INFO         = 0x0000000000000020L;
    public static final long MTB_CLASS_MASK_ANT_TOOL            = 0x0000000000000040L;
    public static final long MTB_CLASS_MASK_ANT_SAR             = 0x0000000000000080L;  //使用SDK集Class说明结束
    public static final long MTB_CLASS_MASK_RF_MIPI             = 0x0000000000000100L;  //使用RF集Class说明开始
    public static final long MTB_CLASS_MASK_DATA_BACKUP         = 0x0000000000000200L;  //使用RF集Class说明结束
    public static final long MTB_CLASS_MASK_CARRIER_OPT         = 0x0000000000000400L;
    public static final long MTB_CLASS_MASK_USER_PANEL          = 0x0000000000000800L;
    public static final long MTB_CLASS_MASK_SIM_TEST            = 0x0000000000001000L;
    public static final long MTB_CLASS_MASK_ATCOMMAND           = 0x0000000000002000L;
    public static final long MTB_CLASS_MASK_DIAG_COMMAND        = 0x0000000000004000L;
    public static final long MTB_CLASS_MASK_RF_ANT_DATA         = 0x0000000000008000L;
    public static final long MTB_CLASS_MASK_LOG_MANAGER         = 0x0000000000010000L;  //使用MiServer集Class说明开始
    public static final long MTB_CLASS_MASK_MODEM_AUTO_CHECK    = 0x0000000000020000L;
    public static final long MTB_CLASS_MASK_HYDRA_CONFIG        = 0x0000000000040000L;
    public static final long MTB_CLASS_MASK_AUTO_ANASYS         = 0x0000000000080000L;
    public static final long MTB_CLASS_MASK_RF_TOOL             = 0x0000000000100000L;  //使用MiServer集Class说明结束

    /**
     * The worker thread starts only after super has stored the target and hook that
     * onCheckPermissionClassFromNet reads. The new object is referenced only by that thread.
     */
    private MtbNetworkServerMgrCheck(Context context, Message msg, OemHookAgent mtbHook) {
        super(context, msg, mtbHook);
        log("Construction msg & mtbHook");
        new NetworkServerMgrThread(this).start();
    }

    /**
     * Same ordering as the Message constructor: the base fields are set before the thread that
     * reads them starts.
     */
    private MtbNetworkServerMgrCheck(Context context, Handler hdl, int what, OemHookAgent mtbHook) {
        super(context, hdl, what, mtbHook);
        log("Construction hdl & what & mtbHook");
        new NetworkServerMgrThread(this).start();
    }

    /**
     * Runs on the worker thread. Only an inner result of exactly 0 skips the cloud query. Any
     * other value, including NULL from a failed probe, is replaced by the cloud result. The merged
     * mask is sent through the Handler-form returnPermissionClass using the base class's mHandler
     * and mWhat.
     */
    final void onCheckPermissionClassFromNet() {
        log("onCheckPermissionClassFromNet.");
        mClassLastNet = onGetInnerNetControlPermission();
        //权限类别被内网屏蔽，进一步校验公网屏蔽类别
        if(MTB_CLASS_MASK_ALL != mClassLastNet) {
            log("Now you are not in the inner net, will go on to check cloud control");
            mClassLastNet = onGetCloudControlPermission();
        }
        log("Check end, current mClassLastNet is " + mClassLastNet);
        // Applies the initial-mask merge and then the chip/exclusion filter. Any negative network
        // code comes out as NULL, which is why the raw code was saved first.
        long classFinal = updatePermissionClass(mClassLastNet);
        returnPermissionClass(mHandler, mWhat, classFinal, mHookAgent);
    }

    /**
     * Follows the same inner-then-cloud sequence but only returns the mask. It neither updates
     * mClassLastNet nor delivers anything.
     */
    private long getPermissionClassFromNet() {
        log("getPermissionClassFromNet");
        long classFlag = onGetInnerNetControlPermission();
        if(MTB_CLASS_MASK_ALL != classFlag) {
            log("Now you are not in the inner net, will go on to check cloud control");
            classFlag = onGetCloudControlPermission();
        }
        log("the current classFlag is " + classFlag);
        return classFlag;
    }

    /**
     * Result cases: no cloud address gives CPUID_CHECK_NULL; no CPU id gives CPUID_GET_FAIL; a
     * non-200 reply gives NETWORK_ERROR; a 200 reply with status "true" and data >= 0 gives that
     * data; any other 200 reply gives REFUSE; a caught exception keeps NETWORK_FAIL.
     */
    private long onGetCloudControlPermission() {
        // Left unchanged when one of the catch blocks runs, so connection failures report
        // NETWORK_FAIL.
        long classFlag = MTB_CLASS_MASK_NETWORK_FAIL;
        HttpResponse response = null;
        HttpEntity body = null;
        HttpClient httpClient = null;
        HttpGet request = null;

        String strCpuId = getBase64CpuId();

        if(mServerAddrCloud == null) {
            log("mServerAddrCloud is null");
            return MTB_CLASS_MASK_CPUID_CHECK_NULL;
        }

        if(strCpuId == null) {
            log("base64CpuId is null");
            return MTB_CLASS_MASK_CPUID_GET_FAIL;
        }

        // The stored cloud address is used as a prefix, with "=" and the encoded CPU id appended
        // to it.
        String strMyUrl = mServerAddrCloud + "=" + strCpuId;

        try {
            httpClient = newHttpClient(null);
            request = new HttpGet(strMyUrl);
            log("httpClient is: " + httpClient + ", request is: " + request);

            response = httpClient.execute(request);
            log("response is: " + response);
            body = response.getEntity();
            log("body is: " + body);

            // The status code is kept in the inherited mNetworkErrorCode field, so it outlives
            // this call.
            mNetworkErrorCode = response.getStatusLine().getStatusCode();
            log("mNetworkErrorCode is: " + mNetworkErrorCode);
            if(HttpStatus.SC_OK == mNetworkErrorCode) {
                // Stays empty when the response has no entity, and the parsers below then receive
                // "".
                String bodystr = "";
                if (body != null) {
                    bodystr = EntityUtils.toString(body);
                }
                log("http body is : " + bodystr);

                long res = getNetworkData(bodystr);
                String status = getNetworkStatus(bodystr);

                log("data is:"+res+", status is:"+status);
                // Data 0 grants every feature, data 8 grants only MBN, and a negative data value
                // is refused even when status is "true".
                if("true".equals(status) && res > -1) {
                    log("this device cpuid is allowed, classFlag = " + res);
                    classFlag = res;
                } else {
                    log("this device cpuid is not allowed");
                    classFlag = MTB_CLASS_MASK_NETWORK_REFUSE;
                }
            } else { //mServerAddrCloud is not reached 200ok
                log("server not reply 200ok");
                classFlag = MTB_CLASS_MASK_NETWORK_ERROR;
            }
        }  catch (IOException e) {
            log("IOException e"+e);
            e.printStackTrace();
        } catch (IllegalStateException e) {
            log("IllegalStateException e"+e);
            e.printStackTrace();
        } catch (RuntimeException e) {
            log("RuntimeException e"+e);
            e.printStackTrace();
        } finally {
            log("Cloud, http finally");
            // Closing in finally releases the client on both the success path and the exception
            // paths.
            if(httpClient != null)
                close(httpClient);
        }

        log("Cloud quit");
        return classFlag;
    }

    /**
     * Returns the HTTP status of a GET that follows redirects, or -1 if any exception occurs,
     * including a read timeout.
     */
    private static int getUrlRequestCode(String urlString, int timeoutInMS) {
        log("getUrlRequestCode: timeoutMillis = " + timeoutInMS);
        int resCode = -1;
        AndroidHttpClient httpClient = null;
        try {
            String userAgent = "Network check";
            httpClient = AndroidHttpClient.newInstance(userAgent);
            log("getUrlRequestCode: httpClient");
            HttpParams params = httpClient.getParams();
            params.setParameter(ClientPNames.HANDLE_REDIRECTS, true);
            // The socket timeout limits how long a read may wait. A caller passing 10000 gets 10
            // seconds.
            HttpConnectionParams.setSoTimeout(params, timeoutInMS);
            HttpUriRequest request = new HttpGet(urlString);
            HttpResponse response = httpClient.execute(request);
            log("getUrlRequestCode: response");
            StatusLine status = response.getStatusLine();
            resCode = status.getStatusCode();
            log("resCode: " + resCode);
        } catch (Exception e) {
            log("Exception happen!");
        } finally {
            if (httpClient != null) {
                close(httpClient);
            }
        }

        return resCode;
    }
    //创建http连接
    private long onGetInnerNetControlPermission1() {
        long classFlag = MTB_CLASS_MASK_NULL;
        if (mServerAddrInner == null) {
            log("mServerAddrInner is null");
            return MTB_CLASS_MASK_NULL;
        }

        final int timeoutInMS = 10000;
        int resCode = getUrlRequestCode(mServerAddrInner, timeoutInMS);
        if(HttpStatus.SC_OK == resCode) {
            log("Client receive server is 200Ok");
            classFlag = MTB_CLASS_MASK_ALL;
            log("Inner net permission is allowed, classFlag = " + classFlag);
        } else {
            log("Server return error: " + resCode);
        }

        return classFlag;
    }

    //通过http访问内网地址校验权限
    private long onGetInnerNetControlPermission() {
        long classFlag = MTB_CLASS_MASK_NULL;
        String mytime;
        long time;

        // The current epoch milliseconds are appended to the fixed prefix before hashing, so the
        // digest changes with every call.
        time = System.currentTimeMillis();
        mytime = String.valueOf(time);

        String md5_in = "<TOKEN_SALT>" + mytime;
        String token_md5;
        MessageDigest md5;
        log("onGetInnerNetControlPermission, mytime is: " + mytime);

        if (mServerAddrInner == null) {
            log("mServerAddrInner is null");
            return MTB_CLASS_MASK_NULL;
        }

        try {
            final int NUM_ZERO = 0;
            final int NUM_256 = 256;
            final int NUM_16 = 16;
            final String STR_ZERO = "0";
            md5 = MessageDigest.getInstance("MD5");
            log("md5Handler is: " + md5);
            md5.update(md5_in.getBytes());
            byte[] b = md5.digest();
            log("b is: " + b);
            int value;
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < b.length; i++) {
                // Java bytes are signed. Adding 256 maps them to 0..255, and values below 16 get a
                // leading "0". For example, byte -1 becomes 255, then "ff", and byte 5 becomes
                // "05", so every byte yields two hex digits.
                value = b[i];
                if (value < NUM_ZERO)
                    value += NUM_256;
                if (value < NUM_16)
                    sb.append(STR_ZERO);
                sb.append(Integer.toHexString(value));
            }
            token_md5 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            log("e: " + e);
            e.printStackTrace();
        }

        String url = mServerAddrInner;

        HttpClient httpClient = null;
        try {
            httpClient = newHttpClient(null);
            HttpGet request = new HttpGet(url);
            log("request is: " + request);

            HttpResponse response = httpClient.execute(request);
            int resCode = response.getStatusLine().getStatusCode();
            log("response is: " + response + ", resCode: " + resCode);

            // Integer division keeps the hundreds digit. For example, 404/100 is 4 and is refused,
            // while 200, 302 and 503 (503/100 = 5) all grant 0.
            if(resCode / 100 != 4) {
                log("Client receive server is connect ok");
                classFlag = MTB_CLASS_MASK_ALL;
                log("Inner net permission is allowed, classFlag = " + classFlag);
            } else {
                log("Server return error: " + resCode);
            }

        }  catch (IOException e) {
            log("Please check if the wifi is connect");
            e.printStackTrace();
        } catch (IllegalStateException e) {
            log("Please check if the inner url is valid");
            e.printStackTrace();
        } catch (RuntimeException e) {
            log("RuntimeException happen");
            e.printStackTrace();
        } finally {
            log("Inner net, http finally");
            if(httpClient != null)
                close(httpClient);
        }
        log("Inner net quit");

        return classFlag;
    }

    /**
     * Branches are tested in order and the first match wins. A build that is both factory and root
     * therefore gets 0 (all features), not the root mask.
     */
    private static long getInitPermissionClass(OemHookAgent mtbHook) {
        boolean isFactoryRom;
        boolean isRootRom;
        boolean isUserRom;
        boolean isCertRom;
        boolean isChinaVerion;
        boolean isGlobalVersion;
        boolean isStable;
        boolean isMpHw;
        String deviceName;

        long classFlag = MTB_CLASS_MASK_NULL;

        isFactoryRom = ModemUtils.isFactoryBuild();
                isRootRom = ModemUtils.isRootBuild();
                isUserRom = ModemUtils.isUserBuild();
                isCertRom = ModemUtils.isChinaCertBuild();
                isChinaVerion = ModemUtils.isChinaBuild(mtbHook);
                isGlobalVersion = ModemUtils.isChinaBuild();
                isStable = ModemUtils.isStableBuild();
                isMpHw = ModemUtils.isMpHw();
                deviceName = ModemUtils.getDeviceName();

        if(true == isFactoryRom) {
            log("Factory version, no limit");
            return MTB_CLASS_MASK_ALL;
        } else if(true == isCertRom) {
            log("Cert version, no limit");
            return MTB_CLASS_MASK_ALL;
        } else if("".contains(deviceName) && MtbApp.mDeviceModName.contains("_pre")) {
            log(MtbApp.mDeviceModName + ", no limit");
            return MTB_CLASS_MASK_ALL;
        } else if(true == isRootRom) {
                    // A root build starts with only the MBN bit (0x8). Any other build not matched
                    // above starts as NULL.
                    classFlag = MTB_CLASS_MASK_MBN;
                    log("Root version, part limit");
                }  else {
                    classFlag = MTB_CLASS_MASK_NULL;
                }
        log("getInitPermissionClass, classFlag = " + classFlag);
        return classFlag;
    }

    /**
     * The order matters: the initial mask is merged first, so updatePermissionClassForProduct sees
     * the merged value, which may be negative, and rejects any negative value.
     */
    private static long updatePermissionClass(long classLastNet) {
        long classTmp;
        long classRet;

        classTmp = updatePermissionClassForInit(classLastNet);

        classRet = updatePermissionClassForProduct(classTmp);
                return classRet;
    }

    //在结果和初始值之间合并
    private static long updatePermissionClassForInit(long oldClass) {
        long newClass = 0;
        if(MTB_CLASS_MASK_ALL == mClassInit) {
            newClass = MTB_CLASS_MASK_ALL;
        } else if(mClassInit > 0) { //正数
            if(oldClass < 0) { //负数或者NULL，保留初始值
                newClass = mClassInit;
            } else if(oldClass > 0){
                newClass = mClassInit | oldClass;
            }
        } else { //负数或者NULL
            newClass = oldClass;
        }
        log("updatePermissionClassForInit" + ", mClassInit = " + mClassInit + ", oldClass = " + oldClass + ", new class = " + newClass);
        return newClass;
    }

    /**
     * Returns NULL when there is no context, when the input is negative, when the exclusion mask
     * is 0, or when the chip class is negative. Otherwise it combines the input with the chip
     * class, and each path also sets mClassUpdateErrorMsg from string resources.
     */
    protected static long updatePermissionClassForProduct(long oldClass) {
        long newClass;
        boolean isChinaVerion = ModemUtils.isChinaBuild();
        log("updatePermissionClassForProduct, oldClass = " + oldClass + ", isChinaVersion = " + isChinaVerion);
        if(mContext == null) {
            log("updatePermissionClassForProduct, mContext is null");
            return MTB_CLASS_MASK_NULL;
        }

        newClass = MTB_CLASS_MASK_NULL;

        //oldClass（结果判断）为空：全部给到异常
        if(oldClass < 0) {
            if(isChinaVerion) {
                mClassUpdateErrorMsg = mContext.getResources().getString(R.string.cpuid_get_fail);
            } else {
                mClassUpdateErrorMsg = mContext.getResources().getString(R.string.global_cpuid_get_fail);
            }
            log("updatePermissionClassForProduct, oldClass is empty, do nothing");
            return MTB_CLASS_MASK_NULL;
        }

        // updateClassExclude must run before mClassExclude is read below, or the test would still
        // see the INIT sentinel.
        long chipClass = getClassOfChip();
        updateClassExclude();

        // Example: an old value of 0x0A and a chip class of 0x0C give 0x08. An intersection of 0
        // means the two masks share no bit.
        long clsMin = oldClass & chipClass; //可以同时支持chip和结果

        log("updatePermissionClassForProduct, clsMin = " + clsMin + ", chipClass = " + chipClass + ", mClassExclude = " + mClassExclude + ", newClass = " + newClass + ", Hook Type = " + OemHookAgent.getHookType()+ ", mHookAgent: " + mHookAgent);

        if(MTB_CLASS_MASK_ALL == mClassExclude) { //不需要检查的版本，不处理
            mClassUpdateErrorMsg = mContext.getResources().getString(R.string.get_class_array_null);
            log("mClassExclude is all, do nothing");
            return MTB_CLASS_MASK_NULL;
        }

        // chip不支持的功能，给到异常
        if(clsMin < 0) {
            mClassUpdateErrorMsg = mContext.getResources().getString(R.string.cpuid_get_fail);
            log("clsMin is empty, do nothing");
            return MTB_CLASS_MASK_NULL;
        }

        // The chip class comes from a sign-extended int, so a status-0 reply whose class has its
        // top bit set arrives here as a negative value and is rejected.
        if(chipClass < 0) {
            mClassUpdateErrorMsg = mContext.getResources().getString(R.string.get_class_array_null);
            log("chipClass is empty, do nothing");
            return MTB_CLASS_MASK_NULL;
        }

        //结果开放全部权限时，chip开放全部权限则全部开放，否则取chip权限
        if(MTB_CLASS_MASK_ALL == oldClass) {
            if(MTB_CLASS_MASK_ALL == chipClass) {
                mClassUpdateErrorMsg = mContext.getResources().getString(R.string.cpuid_check_fail);
                newClass = MTB_CLASS_MASK_ALL;
                log("newClass is updated, oldClass - MTB_CLASS_MASK_ALL, chipClass - MTB_CLASS_MASK_ALL, newClass = " + newClass);
            } else {
                mClassUpdateErrorMsg = mContext.getResources().getString(R.string.get_class_array_null);
                newClass = chipClass;
                log("newClass is updated, oldClass - MTB_CLASS_MASK_ALL, chipClass - non MTB_CLASS_MASK_ALL, newClass = " + newClass);
            }
            //结果有条件的指定，chip开放全部权限时，取结果权限
        } else if(MTB_CLASS_MASK_ALL == chipClass) {
            mClassUpdateErrorMsg = mContext.getResources().getString(R.string.cpuid_get_fail);
            newClass = oldClass;
            log("newClass is updated, oldClass - non MTB_CLASS_MASK_ALL, chipClass - MTB_CLASS_MASK_ALL, newClass = " + newClass);
        } else { //结果和chip都有条件指定时，取两者的交集
            // Both masks are restricted here. A zero intersection is turned into NULL so that
            // disjoint masks are not read as 0 (all features).
            if(MTB_CLASS_MASK_ALL == clsMin) {
                newClass = MTB_CLASS_MASK_NULL;
                log("newClass is updated, oldClass - non MTB_CLASS_MASK_ALL, chipClass - non MTB_CLASS_MASK_ALL, clsMin - MTB_CLASS_MASK_ALL, newClass = " + newClass);
            } else {
                newClass = clsMin;
                log("newClass is updated, oldClass - non MTB_CLASS_MASK_ALL, chipClass - non MTB_CLASS_MASK_ALL, clsMin - non MTB_CLASS_MASK_ALL, newClass = " + newClass);
            }

            // The message choice depends on whether every chip bit survived: a chip class of 0x0C
            // with an intersection of 0x0C takes the first string.
            if(chipClass == clsMin) {
                mClassUpdateErrorMsg = mContext.getResources().getString(R.string.get_class_array_null);
            } else {
                mClassUpdateErrorMsg = mContext.getResources().getString(R.string.cpuid_get_fail);
            }

        }

        log("updatePermissionClassForProduct, newClass = " + newClass);
        return newClass;
    }

    /**
     * Sends common hook message 81 synchronously and reads two ints from the reply: a status, then
     * the class. A missing hook, a missing reply or a non-zero status gives 0, which means no chip
     * limit.
     */
    private static long getClassOfChip() {
        ByteBuffer buf;

        long clsProduct = MTB_CLASS_MASK_ALL;

        if(mHookAgent == null) {
            log("getClassOfChip, mHookAgent is null");
            return MTB_CLASS_MASK_ALL;
        }

        buf = mHookAgent.onHookCommonMsgSync(81);
        if(buf == null) {
            log("getClassOfChip, buf is null");
            return MTB_CLASS_MASK_ALL;
        }

        int ret = buf.getInt();

        if(ret != 0) {
            log("getClassOfChip, ret is invalid, ret = " + ret);
            return MTB_CLASS_MASK_ALL;
        }

        // Widening from int sign-extends, so only the low 32 feature bits can come from the chip,
        // and a negative int gives a negative long.
        clsProduct = (long)buf.getInt();
        log("getClassOfChip, clsProduct = " + clsProduct);
        return clsProduct;
    }

    /**
     * Computed only once, while mClassExclude still holds INIT. A feature is excluded only if both
     * the device test and the chip test mark it, and the result is then ORed onto DATA_BACKUP.
     * Example: a device not in the name list marks NETWORK_INFO, but a HAL chip id of 1 does not,
     * so NETWORK_INFO stays allowed.
     */
    private static void updateClassExclude() {
        log("updateClassExclude");
        long clsExcludeDevice;
        long clsExcludeChip;
        long clsExclude;
        if(MTB_CLASS_MASK_INIT != mClassExclude) {
            log("mClassExclude is already inited, mClassExclude = " + mClassExclude);
            return;
        }

        mClassExclude = MTB_CLASS_MASK_DATA_BACKUP;
        clsExcludeDevice = 0;
        if(!(MtbApp.mDeviceName.contains("ingres") || MtbApp.mDeviceName.contains("zeus") || MtbApp.mDeviceName.contains("munch") || MtbApp.mDeviceName.contains("renoir"))) {
            clsExcludeDevice |= MTB_CLASS_MASK_NETWORK_INFO;
            log("MTB_CLASS_MASK_NETWORK_INFO will be removed, mDeviceName = " + MtbApp.mDeviceName + ", clsExcludeDevice = " + clsExcludeDevice);
        } else {
            // ANDing with all ones leaves the value unchanged, so this branch keeps
            // clsExcludeDevice at 0.
            clsExcludeDevice &= MTB_CLASS_MASK_NULL;
        }

        clsExcludeChip = 0;
        if ((MtbApp.mHalChipId == 1)
            || (MtbApp.mHalChipId == 2)
            || (MtbApp.mBpChipId == 4)
            || (MtbApp.mBpChipId == 5)
            || (MtbApp.mBpChipId == 7)
            || (MtbApp.mBpChipId == 101)
            || (OemHookAgent.getHookType() == 1)
            || (MtbApp.mBpChipId == 8)
            || (MtbApp.mBpChipId == 9)
            || (MtbApp.mBpChipId == 102)
            || (MtbApp.mBpChipId == 103)) {
            clsExcludeChip &= MTB_CLASS_MASK_NULL;
        } else {
            clsExcludeChip |= MTB_CLASS_MASK_NETWORK_INFO;
            log("MTB_CLASS_MASK_NETWORK_INFO will be removed, mHalChipId = " + MtbApp.mHalChipId + ", clsExcludeChip = " + clsExcludeChip + ", Hook Type = " + OemHookAgent.getHookType());
        }
        // This check is independent of the NETWORK_INFO one and marks HYDRA_CONFIG in both the
        // device and the chip masks, so HYDRA_CONFIG is excluded exactly when the BP chip id is
        // not in this list.
        if((MtbApp.mBpChipId == 3)
            || (MtbApp.mBpChipId == 4)
            || (MtbApp.mBpChipId == 5)
            || (MtbApp.mBpChipId == 7)
            || (MtbApp.mBpChipId == 101)
            || (MtbApp.mBpChipId == 8)
            || (MtbApp.mBpChipId == 9)
            || (MtbApp.mBpChipId == 102)
            || (MtbApp.mBpChipId == 103)) {
            clsExcludeDevice &= MTB_CLASS_MASK_NULL;
            clsExcludeChip &= MTB_CLASS_MASK_NULL;
        } else {
            clsExcludeDevice |= MTB_CLASS_MASK_HYDRA_CONFIG;
            clsExcludeChip |= MTB_CLASS_MASK_HYDRA_CONFIG;
            log("MTB_CLASS_MASK_HYDRA_CONFIG will be removed, mBpChipId = " + MtbApp.mBpChipId + ", clsExcludeDevice = " + clsExcludeDevice + ", clsExcludeChip = " + clsExcludeChip);
        }
        clsExclude = clsExcludeDevice & clsExcludeChip;
        // If the intersection is 0, mClassExclude keeps only the DATA_BACKUP bit.
        if(clsExclude > 0) {
            if(mClassExclude <= 0) {
                mClassExclude = clsExclude;
            } else {
                mClassExclude = clsExclude | mClassExclude;
            }
        }
        log("updateClassExclude init end, mDeviceName = " + MtbApp.mDeviceName + ", mHalChipId = " + MtbApp.mHalChipId + ", mBpChipId = " + MtbApp.mBpChipId
                + ", clsExcludeDevice = " + clsExcludeDevice + ", clsExcludeChip = " + clsExcludeChip + ", clsExclude = " + clsExclude + ", mClassExclude = " + mClassExclude);
    }

    /**
     * Returns true when classGet is 0 or contains every bit of clsNeed and, once exclusion is set
     * up, when no bit of clsNeed is excluded. Example: classGet 0x0A with need 0x08 is true, but
     * an exclusion of 0x202 with need 0x02 is false. A need of 0 always passes the first test.
     */
    public static boolean checkClass(long classGet, long clsNeed) {
        if(MTB_CLASS_MASK_ALL == mClassExclude) {
            return false;
        }

        if(mClassExclude < 0) { //不做排除，只与需求的class值比较
            if(MTB_CLASS_MASK_ALL == classGet || clsNeed == (classGet & clsNeed)) {
                return true;
            } else {
                return false;
            }
        } else { //同上，且需求的class值不能在排除的class值中
            if((MTB_CLASS_MASK_ALL == classGet || clsNeed == (classGet & clsNeed))
                && MTB_CLASS_MASK_ALL == (mClassExclude & clsNeed)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A fixed English text for a network error code in mClassLastNet takes priority. Otherwise the
     * resource message is returned, which may be null if no merge has run.
     */
    public static String getMiServerCheckLastShowMsg() {
        String strCheckShow;
        String strLastErrString;

        strLastErrString = getClassNetErrorString(mClassLastNet);

        if(null == strLastErrString) {
            strCheckShow = mClassUpdateErrorMsg;
        } else {
            strCheckShow = strLastErrString;
        }

        log("getMiServerCheckLastShowMsg, strLastErrString = " + strLastErrString + ", mClassUpdateErrorMsg = " + mClassUpdateErrorMsg + ", strCheckShow = " + strCheckShow);

        return strCheckShow;
    }

    /**
     * Only the five network error codes map to a text. NULL, INIT and every non-negative mask give
     * null.
     */
    private static String getClassNetErrorString(long netClass) {
        String strError = null;

        if(MTB_CLASS_MASK_CPUID_CHECK_NULL == netClass) {
            strError = "Please check if your phone has been configured with an authentication URL.";
        } else if(MTB_CLASS_MASK_NETWORK_REFUSE == netClass) {
            strError = "The server rejected the authentication request.";
        } else if(MTB_CLASS_MASK_CPUID_GET_FAIL == netClass) {
            strError = "Failed to obtain authentication information.";
        } else if(MTB_CLASS_MASK_NETWORK_FAIL == netClass) {
            strError = "Please check if the mobile network is connected.";
        } else if(MTB_CLASS_MASK_NETWORK_ERROR == netClass) {
            strError = "Failed to access authentication-server"
                        + ": " + MtbUtils.getNetworkErrorCodeString(getLastNetworkErrorCode());
        }

        log("getClassNetErrorString, cls = " + netClass + ", errStr = " + strError);

        return strError;
    }

    /**
     * Returns false, leaving mClassInit unchanged, if the context or the hook is missing. When the
     * build mask is not 0, a non-negative app class replaces it rather than merging with it.
     * Example: a root build's 0x8 with app class 0x2 becomes 0x2, while app class -1 keeps 0x8.
     */
    private static boolean onUpdateInitClassWithClsApp(Context context, OemHookAgent mtbHook) {
        long clsMtbApp;
        log("onUpdateInitClassWithClsApp, cnt = " + context + ", mtbHook = " + mtbHook);

        if(context == null) {
            log("cnt is null");
            return false;
        }

        if(mtbHook == null) {
            log("mtbHook is null");
            return false;
        }

        mClassInit = getInitPermissionClass(mtbHook);

        clsMtbApp = MtbApp.getMiServerPermissionClass();

        log("onUpdateInitClassWithClsApp, mClassInit: " + mClassInit + ", clsMtbApp: " + clsMtbApp);

        if(MTB_CLASS_MASK_ALL != mClassInit) {
            if(clsMtbApp >= 0) {
                mClassInit = clsMtbApp;
                log("The init permission of the current version is limit, will check it from MtbApp., mClassInit: " + mClassInit);
            }
        }

        return true;
    }

    /**
     * Returns without any callback if the Handler is null or init fails. Otherwise the mask is
     * posted straight away when it is 0, or posted later from the worker thread, so the caller
     * should wait for a message with the given what.
     */
    public static void onCheckAndInitPermission(Context context, Handler hdl, int what, OemHookAgent mtbHook) {
        log("onCheckAndInitPermission, hdl = " + hdl + ", what = " + what + ", cnt = " + context + ", mtbHook = " + mtbHook);
        if(hdl == null) {
            log("hdl is null");
            return;
        }

        if(!onUpdateInitClassWithClsApp(context, mtbHook)) {
            log("onUpdateInitClassWithClsApp failed");
            return;
        }

        if(MTB_CLASS_MASK_ALL != mClassInit) {
            log("The permission is limit, will check it from xiaomi network.");
            // The instance is not stored. Its constructor starts the thread that eventually posts
            // the result.
            new MtbNetworkServerMgrCheck(context, hdl, what, mtbHook);
        } else {
            log("The permission is allowed fully.");
            returnPermissionClass(hdl, what, mClassInit, mtbHook);
        }
    }

    //返回对应的权限value到对应的Handler
    private static void returnPermissionClass(Handler hdl, int what, long classFlag, OemHookAgent mtbHook) {
        log("returnPermissionClass, classFlag: " + classFlag + ", mtbHook: " + mtbHook);
        if(hdl == null) {
            log("hdl is null");
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_CLASS, classFlag);
        msg.setData(bundle);
        hdl.sendMessage(msg);
    }

    /**
     * The supplied Message must carry a target Handler, because the result is delivered with
     * sendToTarget. A null Message leaves the caller with no reply.
     */
    public static void onCheckAndInitPermission(Context context, Message msg, OemHookAgent mtbHook) {
        log("onCheckAndInitPermission, msg = " + msg + ", cnt = " + context + ", mtbHook = " + mtbHook);

        if(msg == null) {
            log("msg is null");
            return;
        }

        if(!onUpdateInitClassWithClsApp(context, mtbHook)) {
            log("onUpdateInitClassWithClsApp failed");
            return;
        }

        if(MTB_CLASS_MASK_ALL != mClassInit) {
            log("The permission is limit, will check it from xiaomi network.");
            new MtbNetworkServerMgrCheck(context, msg, mtbHook);
        } else {
            log("The permission is allowed fully.");
            returnPermissionClass(msg, mClassInit, mtbHook);
        }
    }

    /**
     * Overwrites any data Bundle already on the caller's Message with one holding only
     * BUNDLE_CLASS.
     */
    private static void returnPermissionClass(Message msg, long classFlag, OemHookAgent mtbHook) {
        log("returnPermissionClass, msg: " + msg + ", classFlag: " + classFlag + ", mtbHook: " + mtbHook);
        if(msg == null) {
            log("msg is null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_CLASS, classFlag);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Adds an "MTB_" prefix so that this class's lines can be grouped under one tag.
     */
    static void log(String logToPrint) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + logToPrint);
    }

    // NetworkServer Thread
    static class NetworkServerMgrThread extends Thread {
    /**
     * The instance whose inherited target and hook fields are read during the check.
     */
    final MtbNetworkServerMgrCheck mCheck;

    NetworkServerMgrThread(MtbNetworkServerMgrCheck mtbnetworkservermgrcheck)
    {
        super();
        mCheck = mtbnetworkservermgrcheck;
    }

    /**
     * The whole network check, merge and delivery run on this thread, so the HTTP calls never
     * block the caller that started the check.
     */
    public void run() {
        MtbNetworkServerMgrCheck.log("~~~~~~~~~~~~~~~~~~~~~~~~~~Start to check the permission from network.~~~~~~~~~~~~~~~~~~~~~~~~~~");
        mCheck.onCheckPermissionClassFromNet();
    }
    }
}
