package com.xiaomi.mtb.activity;

import android.app.ActivityThread;
import android.os.Registrant;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import com.android.internal.telephony.Phone;
import com.xiaomi.modem.ModemUtils;
import com.xiaomi.mtb.MtbDataDisplayBuffer;
import com.xiaomi.mtb.MtbHydraDataManager;
import com.xiaomi.mtb.R;

import java.nio.ByteBuffer;

/**
 * Activity that attaches and detaches data sources (phone events, common events, Hydra groups)
 * according to the pref items returned for mModemDataCfg.
 */
public class MtbDataDisplayActivity extends MtbBaseActivity {
    private Registrant m5GRegistrant = null;

    /** init flag for view, 2 means init done **/
    private int mModemDataViewInit = 0;

    int mModemDataCfg = 0;

    private static String []mStrPhoneSubInfoForMwc;

    /** PhoneCallState Notifier **/
    private MtbDataDisplayActivity.OemCallStateNotifier[] mCallNotifier = null;

    /** Data buffer to store information about TM. **/
    public MtbDataDisplayBuffer[] mDataBuffer = null;

    /** SubIndex Mask to config. **/
    int mSubIndexMask = 2;

    /**
     * Undoes only the phone registrations whose pref items are listed for the current
     * mModemDataCfg. Nothing happens unless the view init flag is 2.
     */
    private void deregisterPhoneDynamicInfo(Phone phone) {
        log("deregisterPhoneDynamicInfo, phone = " + phone);

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_for_view_null));
            return;
        }

        String[] strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        int sizePrefInfo = 0 ;
        // A null pref array leaves sizePrefInfo at 0, so the loop below detaches nothing.
        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            sizePrefInfo = strCurDataDisplayPrefInfo.length;
        }

        for (int k = 0; k < sizePrefInfo; k++) {
            if ("PHONE_NETWORK_INFO".equals(strCurDataDisplayPrefInfo[k])) {
                log("PHONE_NETWORK_INFO is removed, sub = " + phone.getSubId());
                setCellInfoListRateDisabled();
                // Pairs with registerForCellInfo in registerPhoneDynamicInfo, which uses the same
                // mHandler.
                phone.unregisterForCellInfo(mHandler);
            } else if ("PHONE_SUB_INFO_MWC".equals(strCurDataDisplayPrefInfo[k])) {
                int subId = phone.getSubId();
                log("PHONE_SUB_INFO_MWC is removed, sub = " + subId + ", mNumPhones = " + mNumPhones);
                // subId indexes mTelephonyManagerMult and mCallNotifier, so it must pass
                // isSubIdValid before any array access.
                if (!isSubIdValid(subId, mNumPhones)) {
                    log("sub is invalid");
                    continue;
                }
                if (null != mTelephonyManagerMult && null != mTelephonyCallback
                        && null != mTelephonyManagerMult[subId]
                        && null != mTelephonyCallback[subId]) {

                    unregisterMtbTelephonyCallback(mTelephonyManagerMult[subId],
                            mTelephonyCallback[subId]);
                } else {
                    log("can not unregisterMtbTelephonyCallback, mTelephonyManagerMult = " + mTelephonyManagerMult + ", mTelephonyCallback = " + mTelephonyCallback);
                }

                if (null != mCallNotifier && null != mCallNotifier[subId]) {
                    mCallNotifier[subId].dispose();
                } else {
                    log("can not dereg OemCallStateNotifier, mCallNotifier = " + mCallNotifier);
                }
            }
        }
    }

    /**
     * obj is the sub index. It is passed as the cell-info message object and indexes the per-sub
     * arrays.
     */
    private void registerPhoneDynamicInfo(Phone phone, int obj) {
        log("registerPhoneDynamicInfo, phone = " + phone + ", obj = " + obj);
        int flag = 0 ;

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_for_view_null));
            return;
        }

        String[] strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        int sizePrefInfo = 0 ;
        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            sizePrefInfo = strCurDataDisplayPrefInfo.length;
        }
        log("sizePrefInfo = " + sizePrefInfo);

        // flag counts only recognised items that were processed. An invalid sub (continue) or an
        // unknown item adds nothing.
        for (int k = 0; k < sizePrefInfo; k++) {
            if ("PHONE_NETWORK_INFO".equals(strCurDataDisplayPrefInfo[k])) {
                log("PHONE_NETWORK_INFO is configed, sub = " + obj);
                setCellInfoListRateEnabled();
                // 18: cell info changed message
                phone.registerForCellInfo(mHandler, 18, obj);
            } else if ("PHONE_SUB_INFO_MWC".equals(strCurDataDisplayPrefInfo[k])) {
                log("PHONE_SUB_INFO_MWC is configed, sub = " + obj + ", mNumPhones = " + mNumPhones);
                if (!isSubIdValid(obj, mNumPhones)) {
                    log("sub is invalid");
                    continue;
                }
                if (null != mContext && null != mTelephonyManagerMult
                        && null != mTelephonyCallback
                        && null != mTelephonyManagerMult[obj]
                        && null != mTelephonyCallback[obj]) {

                    registerMtbTelephonyCallback(mTelephonyManagerMult[obj],
                            mTelephonyCallback[obj]);
                } else {
                    log("can not registerMtbTelephonyCallback, mTelephonyManagerMult = " + mTelephonyManagerMult + ", mTelephonyCallback = " + mTelephonyCallback + ", mContext = " + mContext);
                }

                // Reaching this line requires mCallNotifier to be non-null. The check above does
                // not cover this array.
                mCallNotifier[obj] = new MtbDataDisplayActivity.OemCallStateNotifier(phone, obj);
            } else {
                continue;
            }
            flag++;
        }

        log("flag = " + flag);
        if (flag == 0) {
            log("No data item to config about Phone Event");
        }
    }

    private void registerHydraDataInfo() {
        log("registerHydraDataInfo, mSubIndexMask = " + mSubIndexMask + ", mNumPhones = " + mNumPhones + ", mModemDataCfg = " + mModemDataCfg);

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_for_view_null));
            return;
        }
        // Drops the previous Hydra group first, so changeGroup starts from the current pref items
        // only.
        deregisterHydraDataInfo();
        String[] strCurDataDisplayPrefInfoArray = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        MtbHydraDataManager.changeGroup(ModemUtils.stringArrayToStringList(strCurDataDisplayPrefInfoArray), mSubIndexMask);
    }

    public static boolean isFivegModeEnabled() {

        // True only when the property is exactly 1. An unset property reads as 0, which gives
        // false.
        return (SystemProperties.getInt("persist.vendor.radio.5g_mode_pref", 0)
                == 1);
    }

    private int getFiveGInternalSetting() {

        // Returns -1 when the setting is absent, which keeps "unset" apart from any stored value.
        return Settings.Global.getInt(mContext.getContentResolver(),
                "fiveg_internal_enable",
                -1);
    }

    /**
     * Buffer layout is seven ints in read order: slot, RSRP, RSRQ, SINR, avg RSRP, avg RSRQ, avg
     * SINR, 28 bytes in all. Each getInt advances the position, so the field order must match the
     * sender.
     */
    public void on5gSignalChangeInfo(ByteBuffer buffer) {

        ByteBuffer byteBuf = buffer;
        if (null == byteBuf) {
            log("on5gSignalChangeInfo, byteBuf is null");
            return;
        }
        int slotId = byteBuf.getInt();
        // Only slots 0 and 1 are accepted. Any other value returns before mDataBuffer is indexed,
        // after only the slot int has been consumed.
        if (slotId != 0 && 1 != slotId) {
            log("on5gSignalChangeInfo, slotId is not invalid, slotId: " + slotId);
            return;
        }
        mDataBuffer[slotId].m5GRsrp = byteBuf.getInt();
        mDataBuffer[slotId].m5GRsrq = byteBuf.getInt();
        mDataBuffer[slotId].m5GSinr = byteBuf.getInt();
        mDataBuffer[slotId].m5GAvgRsrp = byteBuf.getInt();
        mDataBuffer[slotId].m5GAvgRsrq = byteBuf.getInt();
        mDataBuffer[slotId].m5GAvgSinr = byteBuf.getInt();
        log("on5gSignalChangeInfo: slotId = " + slotId
                + ", rsrp_5g = " + mDataBuffer[slotId].m5GRsrp
                + ", rsrq_5g" + mDataBuffer[slotId].m5GRsrq
                + ", sinr_5g" + mDataBuffer[slotId].m5GSinr
                + ", sinr_5g" + mDataBuffer[slotId].m5GAvgRsrp
                + ", sinr_5g" + mDataBuffer[slotId].m5GAvgRsrq
                + ", sinr_5g" + mDataBuffer[slotId].m5GAvgSinr);
        onUpdatePhoneNsaSaInfo(slotId);
    }

    private void deregisterCommonEvent() {
        log("deregisterCommonEvent");

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_for_view_null));
            return;
        }

        String[] strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        int sizePrefInfo = 0 ;
        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            sizePrefInfo = strCurDataDisplayPrefInfo.length;
        }

        for (int k = 0; k < sizePrefInfo; k++) {
            if ("PHONE_NSA_SA_INFO".equals(strCurDataDisplayPrefInfo[k])) {
                log("PHONE_NSA_SA_INFO is removed");
                mMtbHookAgent.unBindFiveGServiceConnection();
            } else if ("PHONE_SUB_INFO_MWC".equals(strCurDataDisplayPrefInfo[k])) {
            }
        }
    }

    private void registerCommonEvent() {
        log("registerCommonEvent");
        int flag = 0 ;

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_for_view_null));
            return;
        }

        // A null context returns before deregisterCommonEvent, so existing bindings stay in place.
        if (null == mContext) {
            log("mContext is null");
            return;
        }

        // Unbinds any earlier 5G service connection before binding again, so repeated calls do not
        // stack bindings.
        deregisterCommonEvent();

        String[] strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        int sizePrefInfo = 0 ;
        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            sizePrefInfo = strCurDataDisplayPrefInfo.length;
        }
        log("sizePrefInfo = " + sizePrefInfo);

        String packageName = ActivityThread.currentPackageName();
        log("packageName = " + packageName);

        // 25: 5G status change message
        m5GRegistrant = new Registrant(mHandler, 25, null);

        for (int k = 0; k < sizePrefInfo; k++) {
            if ("PHONE_NSA_SA_INFO".equals(strCurDataDisplayPrefInfo[k])) {
                log("PHONE_NSA_SA_INFO is configed");
                mMtbHookAgent.bindFiveGServiceConnection(packageName, mContext, m5GRegistrant);
                flag++;
            } else if ("PHONE_SUB_INFO_MWC".equals(strCurDataDisplayPrefInfo[k])) {
            }
        }
        log("flag = " + flag);
        if (flag == 0) {
            log("No data item to config about phone Service");
        }
    }

    private void deregisterHydraDataInfo() {
        log("deregisterHydraDataInfo, mSubIndexMask = " + mSubIndexMask + ", mNumPhones = " + mNumPhones + ", mModemDataCfg = " + mModemDataCfg);

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_for_view_null));
            return;
        }

        MtbHydraDataManager.deregisterGroup();
    }

    /**
     * Rebuilds the MWC text for one slot and publishes it. It returns early if PHONE_SUB_INFO_MWC
     * is not configured or the slot is out of range.
     */
    public void onUpdatePhoneSubInfoMWC(int slotId) {
        // Remains NETWORK_TYPE_UNKNOWN when no TelephonyManager exists for this slot.
        int rat = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        boolean contains = isDataConfigContained("PHONE_SUB_INFO_MWC");
        if (!contains) {
            return ;
        }
        if (!isSubIdValid(slotId, mNumPhones)) {
            log("onUpdatePhoneSubInfoMWC, slotId is invalid, mNumPhones = " + mNumPhones);
            return;
        }

        tmpLog("########onUpdatePhoneSubInfoMWC, slotId = " + slotId);

        // Reset before the += appends below; otherwise each update would extend the previous text.
        mStrPhoneSubInfoForMwc[slotId] = "";

        if (null != mTelephonyManagerMult && null != mTelephonyManagerMult[slotId]) {
            rat = mTelephonyManagerMult[slotId].getNetworkType();
        }
        mStrPhoneSubInfoForMwc[slotId] += "RAT           : " + ModemUtils.getTeleNetworkTypeString(rat);
        tmpLog("onUpdatePhoneSubInfoMWC, rat = " + rat);


        int psState = mDataBuffer[slotId].mPsState;
        tmpLog("onUpdatePhoneSubInfoMWC, mPsState = " + mDataBuffer[slotId].mPsState + ", mCsState = " + mDataBuffer[slotId].mCsState);
        // NR fields are shown only when PS or CS is in service and the RAT is LTE, LTE_CA, NR or
        // NR_CA. Otherwise fixed placeholders are written.
        if ((psState != ServiceState.STATE_IN_SERVICE && mDataBuffer[slotId].mCsState != ServiceState.STATE_IN_SERVICE)
                || ((rat != TelephonyManager.NETWORK_TYPE_LTE)
                && (rat != TelephonyManager.NETWORK_TYPE_LTE_CA)
                && (rat != TelephonyManager.NETWORK_TYPE_NR)
                && (rat != ModemUtils.NETWORK_TYPE_NR_CA))) {
            mStrPhoneSubInfoForMwc[slotId] += "\nNR_MODE       : INVALID";
            mStrPhoneSubInfoForMwc[slotId] += "\nNR_RRC_SATE   : INACTIVE";
        } else {
            mStrPhoneSubInfoForMwc[slotId] += "\nNR_MODE       : " + mDataBuffer[slotId].getNr5gConnModeString();
            mStrPhoneSubInfoForMwc[slotId] += "\nNR_RRC_SATE   : " + mDataBuffer[slotId].getNr5gRrcStateString();
        }

        mStrPhoneSubInfoForMwc[slotId] += "\nService_Status: ";
        // Service status mapping: neither PS nor CS in service gives None. With call state 1, the
        // DDS slot with PS in service shows Data/Voice, and any other slot shows Voice. With no
        // call, the DDS slot with PS in service shows Data, and any other slot shows None.
        if (psState != ServiceState.STATE_IN_SERVICE
                && mDataBuffer[slotId].mCsState != ServiceState.STATE_IN_SERVICE) {
            mStrPhoneSubInfoForMwc[slotId] += "None";
        } else if (1 == mDataBuffer[slotId].mCallState) {
            if (slotId == MtbDataDisplayBuffer.mSubDDS
                    && psState == ServiceState.STATE_IN_SERVICE) {
                mStrPhoneSubInfoForMwc[slotId] += "Data/Voice";
            } else {
                mStrPhoneSubInfoForMwc[slotId] += "Voice";
            }
        } else {
            if (slotId == MtbDataDisplayBuffer.mSubDDS
                    && psState == ServiceState.STATE_IN_SERVICE) {
                mStrPhoneSubInfoForMwc[slotId] += "Data";
            } else {
                mStrPhoneSubInfoForMwc[slotId] += "None";
            }
        }

        // The whole array is published under the item key, so every slot's current text goes out.
        // The view refresh is requested afterwards so it sees the new values.
        onPutPhoneInfo(mStrPhoneSubInfoForMwc, "PHONE_SUB_INFO_MWC");

        onSendMsgForUpdataDataView();
    }
}
