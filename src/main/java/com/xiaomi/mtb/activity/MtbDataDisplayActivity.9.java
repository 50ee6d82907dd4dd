package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SubscriptionManager;

import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.PhoneConstants;
import com.xiaomi.modem.ModemUtils;
import com.xiaomi.mtb.MtbDataDisplayBuffer;
import com.xiaomi.mtb.MtbHydraDataManager;
import com.xiaomi.mtb.MtbModemSceneRecognitionInfo;
import com.xiaomi.mtb.R;

public class MtbDataDisplayActivity extends MtbBaseActivity {

    protected static boolean[] mIsPhoneEventRegistered; //is register phone event

    @Override
    public String getClassName() {
        return "MtbDataDisplayActivity";
    }

    private static boolean mViewPausing = false; //is view paused

    private static String[] mStr5GInfo;
    private static String[] mStrCellInfo;
    private static String[] mStrPhoneServiceStateInfo;
    private static String[] mStrPhoneStaticInfo;
    private static String[] mStrPhoneSubInfoForMwc;
    private static String[] mStrPhoneSubscriptionInfo;

    private MtbModemSceneRecognitionInfo mSceneRecognitionInfo = null;

    //data sim mapping sim
    int mSubIndexMask = 2;

    private int mModemDataViewInit = 0;
    public MtbDataDisplayBuffer[] mDataBuffer = null;
    private boolean mIsBcRegistered =false;
    private boolean mIsSsrIndRegistered = false;
    int mModemDataCfg = 0;
    private MtbDataDisplayActivity.OemCallStateNotifier[] mCallNotifier = null;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            int intExtraSub =0;
            if ("qualcomm.intent.action.ACTION_NR5G_SIGNAL_CHANGED".equals(action)) {
                intExtraSub = intent.getIntExtra(PhoneConstants.SUBSCRIPTION_KEY, -1);
                int inExtraSlot =SubscriptionManager.getPhoneId(intExtraSub);
                tmpLog("onReceive Broadcast Signal Changed, slotIndex = " +inExtraSlot+" mSubIndexMask = "+mSubIndexMask);
                onUpdatePhoneNsaSaInfo(inExtraSlot);
            } else if ("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED".equals(action)) {
                intExtraSub = intent.getIntExtra(PhoneConstants.SUBSCRIPTION_KEY,
                        SubscriptionManager.INVALID_SUBSCRIPTION_ID);
                int inExtraSlot =SubscriptionManager.getPhoneId(intExtraSub);
                tmpLog("onReceive Broadcast DataSub Changed, sub = " +intExtraSub +" slot = "+inExtraSlot);
                mSubIndexMask = inExtraSlot;
            }
        }
    };

    private void onUpdatePhoneNsaSaInfo(int slotIndex) {
        if (!isDataConfigContained("PHONE_NSA_SA_INFO")) {
            return;
        }
        if(!isSubIdValid(slotIndex, mNumPhones)) {
            log("onUpdatePhoneNsaSaInfo, slotId is invalid, slotId = " + slotIndex);
            return;
        }
        log("onUpdatePhoneNsaSaInfo, slotId = " + slotIndex);
        if ((-1 == MtbHydraDataManager.getNetworkType(slotIndex))
            || (9 == MtbHydraDataManager.getNetworkType(slotIndex))
            || (12 == MtbHydraDataManager.getNetworkType(slotIndex))) {
            mStr5GInfo[slotIndex] = "";
            String strVal00 = (Integer.MAX_VALUE== mDataBuffer[slotIndex].m5GRsrp) ? "-" :
                    String.valueOf(mDataBuffer[slotIndex].m5GRsrp);
            strVal00 += "/";
            strVal00 += (0== mDataBuffer[slotIndex].m5GAvgRsrp ? "-" :
                    Integer.valueOf(mDataBuffer[slotIndex].m5GAvgRsrp));

            String strVal01 = (Integer.MAX_VALUE== mDataBuffer[slotIndex].m5GRsrq) ? "-" :
                    String.valueOf(mDataBuffer[slotIndex].m5GRsrq);
            strVal01 += "/";
            strVal01 += (0== mDataBuffer[slotIndex].m5GAvgRsrq ? "-" :
                    Integer.valueOf(mDataBuffer[slotIndex].m5GAvgRsrq));

            String strVal02 = (Integer.MAX_VALUE== mDataBuffer[slotIndex].m5GSinr) ? "-" :
                    String.valueOf(((float) mDataBuffer[slotIndex].m5GSinr) / 10.0);
            strVal02 += "/";
            strVal02 += (0== mDataBuffer[slotIndex].m5GAvgSinr ? "-" :
                    ((float) mDataBuffer[slotIndex].m5GAvgSinr) / 10.0);

            String strVal10 = mDataBuffer[slotIndex].m5GSwitch ? "ON" : "OFF";
            String strVal11 = (65535 == mDataBuffer[slotIndex].m5GBearerAllocationStatus) ? "-"
                    : ((0 == mDataBuffer[slotIndex].m5GBearerAllocationStatus) ? "NOT-ALLOCATED"
                    : ((1 == mDataBuffer[slotIndex].m5GBearerAllocationStatus) ? "ALLOCATED"
                    : ((2 == mDataBuffer[slotIndex].m5GBearerAllocationStatus) ? "MMW-ALLOCATED"
                    : "INVALID")));
            String strVal12 = (65535 == mDataBuffer[slotIndex].m5GNrIconType) ? "-"
                    : ((0 == mDataBuffer[slotIndex].m5GNrIconType) ? "NONE"
                    : ((1 == mDataBuffer[slotIndex].m5GNrIconType) ? "BASIC"
                    : ((2 == mDataBuffer[slotIndex].m5GNrIconType) ? "UWB" : "INVALID")));

            String strVal20 = (65535 == mDataBuffer[slotIndex].m5GUpperLayerInd) ? "-"
                    : ((1 == mDataBuffer[slotIndex].m5GUpperLayerInd)
                    ? "AVAILABLE" : "UNAVAILABLE");
            String strVal21 = mDataBuffer[slotIndex].m5GEndc ? "ENABLED" : "DISABLED";
            String strVal22 = (65535 == mDataBuffer[slotIndex].m5GEndcState) ? "-"
                    : ((1 == mDataBuffer[slotIndex].m5GEndcState) ? "AVAILABLE" : "UNAVAILABLE");

            String strVal30 = (65535 == mDataBuffer[slotIndex].m5GRestrictDcnr) ? "-"
                    : ((1 == mDataBuffer[slotIndex].m5GRestrictDcnr)
                    ? "UNRESTRICTED" : "RESTRICTED");
            String strVal31 = (65535 == mDataBuffer[slotIndex].m5GNrConfigType) ? "-"
                    : ((1 == mDataBuffer[slotIndex].m5GNrConfigType) ? "SA" : "NSA");
            String strVal32 = (65535 == mDataBuffer[slotIndex].m5GPlmnAvail) ? "-"
                    : ((1 == mDataBuffer[slotIndex].m5GPlmnAvail) ? "AVAILABLE" : "UNAVAILABLE");

            mStr5GInfo[slotIndex] += ModemUtils.toHtmlFormatColor(String.format("  %-17.17s %-17.17s %-17.17s",
                    "RSRP/AVG_RSRP", "RSRQ/AVG_RSRQ", "SINR/AVG_SINR"), "#C71585");
            mStr5GInfo[slotIndex] += String.format("\n   %-17.17s %-17.17s %-17.17s",
                    strVal00, strVal01, strVal02);
            mStr5GInfo[slotIndex] += ModemUtils.toHtmlFormatColor(String.format("\n  %-17.17s %-17.17s %-17.17s",
                    "5G_SWITCH", "5G_BEAR", "5G_ICON"), "#C71585");
            mStr5GInfo[slotIndex] += String.format("\n   %-17.17s %-17.17s %-17.17s",
                    strVal10, strVal11, strVal12);
            mStr5GInfo[slotIndex] += ModemUtils.toHtmlFormatColor(String.format("\n  %-17.17s %-17.17s %-17.17s",
                    "UPPER_LAYER_IND", "ENDC_SWITCH", "ENDC_STATUS"), "#C71585");
            mStr5GInfo[slotIndex] += String.format("\n   %-17.17s %-17.17s %-17.17s",
                    strVal20, strVal21, strVal22);
            mStr5GInfo[slotIndex] += ModemUtils.toHtmlFormatColor(String.format("\n  %-17.17s %-17.17s %-17.17s",
                    "RESTRICT_DCNR", "NETWORK_TYPE", "PLMN_AVAIL"), "#C71585");
            mStr5GInfo[slotIndex] += String.format("\n   %-17.17s %-17.17s %-17.17s",
                    strVal30, strVal31, strVal32);
        } else {
            mStr5GInfo[slotIndex] = "There is no data to show for this SUB.";
        }
        onPutPhoneInfo(mStr5GInfo, "PHONE_NSA_SA_INFO");
        onSendMsgForUpdataDataView();
    }

    private boolean initPhoneStateInfoData() {
        log("initPhoneStateInfoData");
        if (!initPhoneInfo()) {
            log("initPhoneInfo init failed");
            return false;
        }
        if (1 == mNumPhones) {
            log("Single sim, will force set mSubIndexMask to SUB0");
            mSubIndexMask = 0;
        }

        registerForModemReset();
        mStrCellInfo = new String[mNumPhones];
        mIsPhoneEventRegistered = new boolean[mNumPhones];
        mStrPhoneStaticInfo = new String[mNumPhones];
        mStrPhoneServiceStateInfo = new String[mNumPhones];
        mStrPhoneSubscriptionInfo = new String[mNumPhones];
        mStr5GInfo = new String[mNumPhones];
        mStrPhoneSubInfoForMwc = new String[mNumPhones];
        mDataBuffer = new MtbDataDisplayBuffer[mNumPhones];
        for (int idx = 0; idx < mNumPhones; idx++) {
            mDataBuffer[idx] = new MtbDataDisplayBuffer();
            mCallNotifier = new MtbDataDisplayActivity.OemCallStateNotifier[mNumPhones];
            mIsPhoneEventRegistered[idx] = false;
        }

        mSceneRecognitionInfo = new MtbModemSceneRecognitionInfo();
        return true;
    }

    private boolean registerBcReceiver() {
        log("registerBcReceiver");
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.msg_plz_wait));
            return false;
        }
        deregisterReceiver();
        int i = 0;
        IntentFilter filter = new IntentFilter();
        int sizePrefInfo = 0;
        String [] strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            sizePrefInfo = strCurDataDisplayPrefInfo.length;
        }
        log("sizePrefInfo = " + sizePrefInfo);
        while(i < sizePrefInfo) {
            if ("PHONE_NSA_SA_INFO".equals(strCurDataDisplayPrefInfo[i])) {
                log("PHONE_NSA_SA_INFO is configed, mNumPhones = " + mNumPhones
                    + ", mSubIndexMask" + mSubIndexMask);
                startBcFor5GSignal();
                filter.addAction("qualcomm.intent.action.ACTION_NR5G_SIGNAL_CHANGED");
            } else if ("PHONE_SUB_INFO_MWC".equals(strCurDataDisplayPrefInfo[i])) {
                log("PHONE_SUB_INFO_MWC is configed, mSubIndexMask = "
                        + mSubIndexMask + ", mNumPhones = " + mNumPhones);
                filter.addAction("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED");
            }
            i += 1;
        }
        registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        mIsBcRegistered = true;
        return true;
    }

    private void deregisterReceiver() {
        log("deregisterReceiver");
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.msg_plz_wait));
            return ;
        }
        if (true == mIsBcRegistered) {
            unregisterReceiver(mBroadcastReceiver);
            mIsBcRegistered = false;
            stopBcFor5GSignal();
        }
    }

    private void startBcFor5GSignal() {
        log("startBcFor5GSignal");
        if (null == mMtbHookAgent.onHookMiBroadcastStateSetSync(4, 1)) {
            log("byteBuf is null");
        }
    }

    private void stopBcFor5GSignal() {
        log("stopBcFor5GSignal");
        if (null == mMtbHookAgent.onHookMiBroadcastStateSetSync(4, 0)) {
            log("byteBuf is null");
        }
    }

    //modem reset registration
    private void registerForModemReset() {
        log("registerForModemReset");
        if (null == mPhones) {
            log("mPhones is null");
            return;
        }

        if (false == mIsSsrIndRegistered) {
            CommandsInterface ci = mPhones[0].mCi;
            if (null == ci) {
                log("ci get failed");
                return;
            }
            ci.registerForModemReset(mHandler, 21, null);
            mIsSsrIndRegistered = true;
        }
    }

    private void unregisterForModemReset() {
        log("unregisterForModemReset");
        if (null == mPhones) {
            log("mPhones is null");
            return;
        }

        if (true == mIsSsrIndRegistered) {
            CommandsInterface ci = mPhones[0].mCi;
            if (null == ci) {
                log("ci get failed");
                return;
            }
            ci.unregisterForModemReset(mHandler);
            mIsSsrIndRegistered = false;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        log("onResume");
        mViewPausing = false;

        onSendMsg(9);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (true == MtbBaseActivity.isFloatingViewRunning()) {
            log("FloatingView is exist, not pause");
            return;
        }
        log("onPause");
        mViewPausing = true;
        deregisterPhoneDynamicInfo();
        deregisterReceiver();
        deregisterCommonEvent();
        deregisterHydraDataInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");
        //Scene Recognition
        stopSceneRecognition();

        deregisterPhoneDynamicInfo();
        deregisterCommonEvent();
        MtbHydraDataManager.dispose();
        if(null != mTelephonyManager) {
            setCellInfoListRateDisabled();
        }
        mViewPausing = false;
        deregisterReceiver();
        onStopDataAutoUpdate();
        unregisterForModemReset();
        MtbDataDisplayBuffer.dispose();
    }

    static void tmpLog(String msg) {
        if (mTmpLogPrintFlag) {
            log(msg);
        }
    }

    static void tmpLog1(String msg) {
        if (mTmpLogPrintFlag1) {
            log(msg);
        }
    }

    static void log(String msg) {
        ModemUtils.logd("MtbDataDisplayActivity", "MTB_ " + msg);
    }
    private static boolean mTmpLogPrintFlag = false;
    private static boolean mTmpLogPrintFlag1 = false;
}
