package com.xiaomi.mtb.activity;

import android.os.AsyncResult;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyDisplayInfo;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.uicc.IccFileHandler;
import com.xiaomi.modem.ModemUtils;
import com.xiaomi.mtb.MtbDataDisplayBuffer;
import com.xiaomi.mtb.R;
import java.util.List;

public class MtbDataDisplayActivity extends MtbBaseActivity
{

    private int mModemDataViewInit = 0;
    int mModemDataCfg = 0;

    //class member for Phone status:
    private static String[] mStrPhoneSubscriptionInfo;
    /**
     * Static and indexed by phone index; each array is handed whole to onPutPhoneInfo under its
     * key.
     */
    private static String[] mStrPhoneStaticInfo;
    private static String[] mStrPhoneServiceStateInfo;

    private static String[] mStrCellInfo;

    private OemCallStateNotifier[] mCallNotifier = null;


    /**
     * Indexed by phone index, matching the per-phone string arrays.
     */
    public MtbDataDisplayBuffer[] mDataBuffer = null;


    private final String buildWcdmaInfoString(CellInfoWcdma cell) {
        CellIdentityWcdma cellWcdma = cell.getCellIdentity();
        CellSignalStrengthWcdma wcdmaStrength = cell.getCellSignalStrength();
        // Each %-N.Ns pads to N characters and also truncates to N, so columns stay aligned. The
        // registered marker "S  " prints as "S ", and a CID longer than 10 characters is cut to
        // its first 10.
        String strCellWcdma = String.format("\n%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-4.4s %-4.4s",
                cell.isRegistered() ? "S  ":"N  ",
                getCellInfoDisplayString(cellWcdma.getMcc()),
                getCellInfoDisplayString(cellWcdma.getMnc()),
                getCellInfoDisplayString(cellWcdma.getLac()),
                getCellInfoDisplayString(cellWcdma.getCid()),
                getCellInfoDisplayString(cellWcdma.getUarfcn()),
                getCellInfoDisplayString(cellWcdma.getPsc()),
                getCellInfoDisplayString(wcdmaStrength.getDbm()));
        return strCellWcdma;
    }

    private final String buildLteInfoString(CellInfoLte cell) {
        CellIdentityLte cellLte = cell.getCellIdentity();
        CellSignalStrengthLte lteStrength = cell.getCellSignalStrength();
        String strCellLte = String.format("\n%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-6.6s %-4.4s %-4.4s %-4.4s %-2.2s",
                cell.isRegistered() ? "S  ":"N  ",
                getCellInfoDisplayString(cellLte.getMcc()),
                getCellInfoDisplayString(cellLte.getMnc()),
                getCellInfoDisplayString(cellLte.getTac()),
                ModemUtils.getEnbCellString(cellLte.getCi()),
                getCellInfoDisplayString(cellLte.getBandwidth()),
                getCellInfoDisplayString(cellLte.getEarfcn()),
                getCellInfoDisplayString(cellLte.getPci()),
                getCellInfoDisplayString(lteStrength.getDbm()),
                getCellInfoDisplayString(lteStrength.getRsrq()),
                getCellInfoDisplayString(lteStrength.getTimingAdvance()));
        return strCellLte;
    }

    private final String buildNrInfoString(CellInfoNr cell) {
        // CellInfoNr returns the base CellIdentity and CellSignalStrength types, so the casts are
        // needed to reach the NR getters.
        CellIdentityNr cellNr = (CellIdentityNr)cell.getCellIdentity();
        CellSignalStrengthNr nrStrength = (CellSignalStrengthNr)cell.getCellSignalStrength();

        String strCellNr = String.format("\n%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-6.6s %-4.4s %-4.4s %-4.4s %-2.2s",
                cell.isRegistered() ? "S  ": "N  ",
                cellNr.getMccString(),
                cellNr.getMncString(),
                getCellInfoDisplayString(cellNr.getTac()),
                getCellInfoDisplayString(cellNr.getNci()),
                "NA",
                getCellInfoDisplayString(cellNr.getNrarfcn()),
                getCellInfoDisplayString(cellNr.getPci()),
                getCellInfoDisplayString(nrStrength.getDbm()),
                getCellInfoDisplayString(nrStrength.getSsRsrp()),
                "NA");

        return strCellNr;
    }

    /**
     * Groups cells by RAT and always emits sections in the order NR, LTE, WCDMA, GSM, CDMA,
     * whatever the input order. A section appears only if it has at least one cell. A null list
     * yields "unknown", and an empty list yields an empty string.
     */
    private final String buildCellInfoString(List cellInfo){

        String standardCells = new String();
        StringBuilder lteCells = new StringBuilder();
        StringBuilder wcdmaCells = new StringBuilder();
        StringBuilder gsmCells = new StringBuilder();
        StringBuilder cdmaCells = new StringBuilder();
        StringBuilder nrCells = new StringBuilder();

        if (cellInfo != null) {
            for (CellInfo nCellInfo : (List<CellInfo>)cellInfo) {
                if (nCellInfo instanceof CellInfoLte ) {
                    lteCells.append(buildLteInfoString((CellInfoLte)nCellInfo));
                } else if(nCellInfo instanceof CellInfoWcdma) {
                    wcdmaCells.append(buildWcdmaInfoString((CellInfoWcdma)nCellInfo));
                } else if(nCellInfo instanceof CellInfoGsm) {
                    gsmCells.append(buildGsmInfoString((CellInfoGsm)nCellInfo));
                } else if(nCellInfo instanceof CellInfoCdma) {
                    cdmaCells.append(buildCdmaInfoString((CellInfoCdma)nCellInfo));
                } else if(nCellInfo instanceof CellInfoNr) {
                    nrCells.append(buildNrInfoString((CellInfoNr) nCellInfo));
                }
            }
        } else {
            standardCells = "unknown";
        }

        if (nrCells.length() != 0) {
            // The header uses the same field widths as the rows from buildNrInfoString so the
            // columns line up; any column change must be made in both places. Rows start with
            // their own "\n", so the header needs no trailing newline.
            standardCells += ModemUtils.toHtmlFormatColor(String.format("NR5G\n%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-6.6s %-4.4s %-4.4s %-4.4s %-2.2s",
                    "T","MCC","MNC","TAC","eNB/Cell","BW-KHz","EARFCN","PCI","RSRP","RSRQ","TA"),"#C71585");
            standardCells += nrCells.toString();

            log("nrCells: " + standardCells);
        }

        if (lteCells.length() != 0) {
            standardCells += ModemUtils.toHtmlFormatColor(String.format("LTE\n%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-6.6s %-4.4s %-4.4s %-4.4s %-2.2s",
                    "T","MCC","MNC","TAC","eNB/Cell","BW-KHz","EARFCN","PCI","RSRP","RSRQ","TA"),"#C71585");
            standardCells += lteCells.toString();
        }

        if (wcdmaCells.length() != 0) {
            standardCells += ModemUtils.toHtmlFormatColor(String.format("WCDMA\n%-2.2s %-3.3s %-3.3s %-5.5s %-10.10s %-6.6s %-4.4s %-4.4s",
                    "T","MCC","MNC","LAC","CID","UARFCN","PSC","RSCP"),"#C71585");
            standardCells += wcdmaCells.toString();
        }
        if (gsmCells.length() != 0) {
            standardCells += ModemUtils.toHtmlFormatColor(String.format("GSM\n%-2.2s %-3.3s %-3.3s %-5.5s %-5.5s %-6.6s %-4.4s %-4.4s",
                    "T","MCC","MNC","LAC","CID","ARFCN","BSIC","RSSI"),"#C71585");
            standardCells += gsmCells.toString();
        }
        if (cdmaCells.length() != 0) {
            standardCells += ModemUtils.toHtmlFormatColor(String.format("CDMA/EVDO\n%-2.2s %-5.5s %-5.5s %-5.5s %-6.6s %-6.6s %-6.6s %-6.6s %-5.5s",
                    "T","SID","NID","BSID","C-RSSI","C-ECIO","E-RSSI","E-ECIO","E-SNR"),"#C71585");
            standardCells += cdmaCells.toString();
        }

        return standardCells.toString();
    }

    private void onCellInfoChangeEvent(AsyncResult ar) {
        tmpLog1("onCellInfoChangeEvent, ar.userObj: " + ar.userObj + ", ar.result: " + ar.result);

        // Events that arrive before mModemDataViewInit reaches 2 are dropped and only update the
        // status view. The other handlers use the same gate.
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.modem_main_vie_update_done_txt));
            return;
        }

        Object obj = ar.userObj;
        if (obj == null) {
            onUpdateOptStatusView(true, "obj is null");
            return;
        }

        // userObj carries the phone index as an Integer, and only [0, mNumPhones) is accepted
        // before indexing mStrCellInfo.
        int sub = (Integer) obj;
        if (sub < 0 || sub >= mNumPhones) {
            onUpdateOptStatusView(true, "Receive unknown msg");
            return;
        }

        List cells = (List) ar.result;
        // Only this phone's entry is replaced, but the whole array is passed on under the key.
        mStrCellInfo[sub] = buildCellInfoString(cells);

        onPutPhoneInfo(mStrCellInfo, "PHONE_NETWORK_INFO");
        onSendMsgForUpdataDataView();
    }

    private void onCallInfoChangeEvent(AsyncResult ar)
    {
        tmpLog1("onCallInfoChangeEvent, ar.userObj: " + ar.userObj + ", ar.result: " + ar.result);
        int subId;
        OemCallStateNotifier callStateNotifier;

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.modem_main_vie_update_done_txt));
            return;
        }

        Object obj = ar.userObj;
        if (obj == null) {
            onUpdateOptStatusView(true, "obj is null");
            return;
        }
        subId = (Integer) obj;
        if (!isSubIdValid(subId, mNumPhones)) {
            onUpdateOptStatusView(true, "onCallInfoChangeEvent Receive unknown msg");
            return;
        }

        // Both the array and the per-sub entry are checked, because the notifier array may be
        // missing or only partly filled.
        if (mCallNotifier == null) {
            onUpdateOptStatusView(true, "mCallNotifier is null");
            return;
        }
        callStateNotifier = mCallNotifier[subId];
        if (callStateNotifier == null) {
            onUpdateOptStatusView(true, "mCallNotifier[" + subId + "] is null");
            return;
        }

        callStateNotifier.callInfoChangeHdl(subId);

        // The view is refreshed only after the notifier has handled the change.
        onUpdatePhoneSubInfoMWC(subId);
    }

    /**
     * Maps the default data subscription to a phone index. An invalid index leaves mSubDDS
     * unchanged.
     */
    final void onDdsChangeNotify() {
        int newDefaultDataSub = SubscriptionManager.getDefaultDataSubscriptionId();
        int phoneIdx = SubscriptionManager.getPhoneId(newDefaultDataSub);
        log("onDdsChangeNotify, newDefaultDataSub: " + newDefaultDataSub + ", phoneId: " + phoneIdx);
        if (!isSubIdValid(phoneIdx, mNumPhones)) {
            log("onDdsChangeNotify, phoneId is invalid");
            return;
        }
        // mSubDDS is static on the buffer class, so both phone entries see it; that is why both
        // indexes are refreshed.
        MtbDataDisplayBuffer.mSubDDS = phoneIdx;
        onUpdatePhoneSubInfoMWC(0);
        onUpdatePhoneSubInfoMWC(1);
    }

    @Override
    public void onMtbDataConnectionStateChanged(int sub, int state, int networkType) {
        log("mTelephonyCallback onMtbDataConnectionStateChanged, sub: " + sub + ", state: " + state
                + ", networkType: " + networkType);
    }
    @Override
    public void onMtbSignalStrengthsChanged(int sub, SignalStrength signalStrength) {
        log("mTelephonyCallback onMtbSignalStrengthsChanged, sub: " + sub
                + ", signalStrength: " + signalStrength);
    }
    @Override
    public void onMtbServiceStateChanged(int sub, ServiceState serviceState) {
        log("mTelephonyCallback onMtbServiceStateChanged, sub: " + sub
                + ", serviceState: " + serviceState);
        // Same bounds as isSubIdValid, written inline before indexing mDataBuffer.
        if (mNumPhones > 0 && mNumPhones <= 2 && sub < mNumPhones && sub >= 0)
        {
            int newCsState = serviceState.getState();
            int newPsState = serviceState.getDataRegistrationState();
            mDataBuffer[sub].mCsState = newCsState;
            mDataBuffer[sub].mPsState = newPsState;
            onUpdatePhoneSubInfoMWC(sub);
        } else {
            log("sub is invalid");
        }

    }
    @Override
    public void onMtbDisplayInfoChanged(int sub, TelephonyDisplayInfo telephonyDisplayInfo) {
        log("mTelephonyCallback onMtbDisplayInfoChanged, sub: " + sub
                + ", displayInfo: " + telephonyDisplayInfo);
        mDataBuffer[sub].mRat = telephonyDisplayInfo.getNetworkType();
    }

    private boolean isSubIdValid(int sub, int numPhones) {
        tmpLog1("isSubIdValid, sub = " + sub + ", numPhones = " + numPhones);
        // Validity is judged against the field mNumPhones, not the numPhones argument, which only
        // appears in the log; only one- or two-phone setups pass, with sub in [0, mNumPhones).
        if (mNumPhones <= 0 || mNumPhones > 2 || sub >= mNumPhones || sub < 0)
        {
            log("sub is invalid, sub = " + sub + ", numPhones = " + numPhones);
            return false;
        } else {
            return true;
        }
    }

    /**
     * True only when strCfg is one of the items configured for mModemDataCfg. A null config list
     * is reported and treated as empty, which gives false.
     */
    private boolean isDataConfigContained(String strCfg) {

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing, strCfg = " + strCfg);
            onUpdateOptStatusView(false, getString(R.string.modem_main_vie_update_done_txt));
            return false;
        }

        if (strCfg == null) {
            onUpdateOptStatusView(true,
                    "config is null");
            return false;
        }

        String[] strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);
        int sizePrefInfo = 0;
        int i;

        if (strCurDataDisplayPrefInfo != null) {
            sizePrefInfo = strCurDataDisplayPrefInfo.length;
        } else {
            log("strCurDataDisplayPrefInfo is null, strCfg = " + strCfg);
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        }

        for (i = 0; i < sizePrefInfo; i++) {
            if (strCfg.equals(strCurDataDisplayPrefInfo[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns how many recognised display items were rebuilt for phone index obj. Returns 0 when
     * the view is not initialised, when obj is above mNumPhones, or when nothing is configured.
     */
    private int onUpdatePhoneStaticInfo(Phone phone, int obj) {
        tmpLog1("onUpdatePhoneStaticInfo, phone = " + phone + ", obj = "+ obj);
        int flag = 0;
        int sub = 0;
        SubscriptionInfo subInfo = null;
        IccFileHandler iccidHdr = null;
        int sizePrefInfo = 0;
        int i = 0, indexPhoneObj = 0;
        String[] strCurDataDisplayPrefInfo = null;

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.modem_main_vie_update_done_txt));
            return flag;
        }

        indexPhoneObj = obj;
        if (indexPhoneObj > mNumPhones) {
            log("obj is invalid, can not > " + mNumPhones);
            return flag;
        }

        // IMS state and address are refreshed on every call, before and regardless of the
        // configured items.
        mDataBuffer[indexPhoneObj].mImsState = phone.isVolteEnabled();
        mDataBuffer[indexPhoneObj].mImsIpAddr = ModemUtils.getIpStringByApnType(phone, "ims");

        strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);

        if (strCurDataDisplayPrefInfo != null) {
            sizePrefInfo = strCurDataDisplayPrefInfo.length;
        } else {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        }

        tmpLog1("sizePrefInfo = " + sizePrefInfo);

        // Reset before the loop so text does not build up across calls. If PHONE_STATIC_INFO is
        // not configured, this slot stays empty. A repeated PHONE_STATIC_INFO entry appends its
        // block a second time.
        mStrPhoneStaticInfo[indexPhoneObj] = "";

        for (i = 0; i < sizePrefInfo; i++) {
                if ("PHONE_STATIC_INFO".equals(strCurDataDisplayPrefInfo[i])) {
                    sub = phone.getSubId();
                    int slotIdx = SubscriptionManager.getSlotIndex(sub);
                    subInfo = mSubscriptionManager.getActiveSubscriptionInfo(sub);
                    iccidHdr = phone.getIccFileHandler();
                    tmpLog1("PHONE_STATIC_INFO is configed, sub = " + sub + ", slotIdx = " + slotIdx + ", subInfo = "
                            + subInfo + ", iccidHdr = " + iccidHdr);
                    mStrPhoneStaticInfo[indexPhoneObj] = mStrPhoneStaticInfo[indexPhoneObj] + "Carrier Name: " +
                            phone.getCarrierName();
                    mStrPhoneStaticInfo[indexPhoneObj] = mStrPhoneStaticInfo[indexPhoneObj] + "\nCard ID: " +
                            ((subInfo == null) ? "null" : subInfo.getCardId());
                    mStrPhoneStaticInfo[indexPhoneObj] = mStrPhoneStaticInfo[indexPhoneObj] + "\nSub ID: " + sub;
                    mStrPhoneStaticInfo[indexPhoneObj] = mStrPhoneStaticInfo[indexPhoneObj] + "\nSlot ID: " +
                            slotIdx;
                    mStrPhoneStaticInfo[indexPhoneObj] = mStrPhoneStaticInfo[indexPhoneObj] + "\nPhone ID: " +
                            phone.getPhoneId();
                    mStrPhoneStaticInfo[indexPhoneObj] = mStrPhoneStaticInfo[indexPhoneObj] + "\nVolte Enabled: " +
                            mDataBuffer[indexPhoneObj].mImsState;
                    // A negative sub shows "null" instead of querying the subscription manager.
                    mStrPhoneStaticInfo[indexPhoneObj] = mStrPhoneStaticInfo[indexPhoneObj] + "\nSim Enabled: "
                            +   ((sub >= 0) ? mSubscriptionManager.isSubscriptionEnabled(sub) : "null");
                    mStrPhoneStaticInfo[indexPhoneObj] = mStrPhoneStaticInfo[indexPhoneObj] + "\nSim Actived: "
                            +   ((sub >= 0) ? mSubscriptionManager.isActiveSubId(sub) : "null");

                    onPutPhoneInfo(mStrPhoneStaticInfo, "PHONE_STATIC_INFO");
                } else if ("PHONE_NETWORK_INFO".equals(strCurDataDisplayPrefInfo[i])) {
                    tmpLog1("PHONE_NETWORK_INFO is configed, sub = " + phone.getSubId());
                    // Uses the same builder as the async cell-info path, so both sources produce
                    // the same layout.
                    mStrCellInfo[indexPhoneObj] = buildCellInfoString(phone.getAllCellInfo());
                    onPutPhoneInfo(mStrCellInfo, "PHONE_NETWORK_INFO");
                } else if ("PHONE_SERVICE_STATE".equals(strCurDataDisplayPrefInfo[i])) {
                    tmpLog1("PHONE_SERVICE_STATE is configed, sub = " + phone.getSubId());
                    mStrPhoneServiceStateInfo[indexPhoneObj] = "" +
                            mTelephonyManager.getServiceStateForSubscriber(phone.getSubId());
                    onPutPhoneInfo(mStrPhoneServiceStateInfo, "PHONE_SERVICE_STATE");
                } else if ("PHONE_SUBSCRIPTION".equals(strCurDataDisplayPrefInfo[i])) {
                    int subId = phone.getSubId();
                    SubscriptionInfo subInfoTmp = mSubscriptionManager.getActiveSubscriptionInfo(subId);
                    tmpLog1("PHONE_SUBSCRIPTION is configed, sub = " + subId);
                    mStrPhoneSubscriptionInfo[indexPhoneObj] = "" + subInfoTmp;
                    onPutPhoneInfo(mStrPhoneSubscriptionInfo, "PHONE_SUBSCRIPTION");
                } else {
                    // Unrecognised entries skip the flag++ below, so they are not counted.
                    continue;
                }
                flag++;
        }

        tmpLog1("onUpdatePhoneStaticInfo, flag = " + flag + ", obj = "+ indexPhoneObj);
        if (flag == 0) {
            tmpLog1("No data item to show about Phone static info, obj = "+ indexPhoneObj);
        }
        return flag;
    }

}
