package com.xiaomi.mtb.activity;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.SubscriptionManager;
import android.text.Html;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.xiaomi.modem.ModemUtils;
import com.xiaomi.mtb.MtbHydraDataManager;
import com.xiaomi.mtb.R;
import java.util.HashMap;
import java.util.Map;

public class MtbDataDisplayActivity extends MtbBaseActivity {
    private static DataUpdating mDataAutoUpdateThread;
    protected static boolean[] mIsPhoneEventRegistered;
    private static boolean mViewPausing;
    private static final String mDeviceName = ModemUtils.getDeviceName();

    private TextView mDataTxt = null;
    private TextView mDataStatusTxt = null;
    // 1: show the data, otherwise show the scene recognition
    private int mDataType = 1;
    private int mTypefaceNum = 11;
    private int mDataUpdateForceCount = 0;
    private int mDataUpdateCount = 0;
    private int mDataViewUpdateCount = 0;
    // 2: modem main view init done
    private int mModemDataViewInit = 0;
    private String mStrSceneRecognition = "";
    int mModemDataCfg = 0;
    boolean mIsUpdateAuto = true;
    // time interval for auto updating the data
    public int mTimeInterval = 1;
    // 2: all SUBs, otherwise the index of one SUB
    int mSubIndexMask = 0x2;
    public Map mMapDataDisplayAllValue = new HashMap();

    // Reads and checks the time interval for auto updating the data
    private boolean onAutoUpdateTimeInterval() {
        log("onAutoUpdateTimeInterval, mIsUpdateAuto = " + mIsUpdateAuto + ", mTimeInterval = " + mTimeInterval);

        // With auto updating off, the text field is not read at all, so its content can never
        // block the start.
        if (false == mIsUpdateAuto) {
            log("Auto updating is closed");
            return true;
        }

        String strTimes = "";
        EditText textView = (EditText) findViewById(R.id.editText);

        strTimes = textView.getText().toString();
        log("strTimes = " + strTimes);
        if (!ModemUtils.isNumber(strTimes)) {
            onUpdateOptStatusView(true, "The time interval must be a number");
            return false;
        }

        try {
            int timeInterval = Integer.parseInt(strTimes);
            log("timeInterval = " + timeInterval);

            // The accepted range is inclusive on both ends. Any parse failure below is turned into
            // a status message and a false return, so mTimeInterval keeps its last valid value.
            if (timeInterval >= 1 && timeInterval <= 60) {
                mTimeInterval = timeInterval;
            } else {
                onUpdateOptStatusView(true, "The time interval is out of range, should be int [1, 60]");
                return false;
            }
        } catch (Exception e) {
            log("onAutoUpdateTimeInterval, Exception: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Auto updating time interval is invalid");
            return false;
        }

        return true;
    }

    // Starts refreshing the displayed data by timer
    final void  onStartDataAutoUpdate() {
        log("onStartDataAutoUpdate");

        // The thread field is static, so at most one updater runs across all instances of this
        // activity.
        if (null != mDataAutoUpdateThread) {
            onUpdateOptStatusView(true, "The data updating thread is running!");
            return;
        }

        if (false == onAutoUpdateTimeInterval()) {
            log("onAutoUpdateTimeInterval failed");
            // A rejected interval unchecks the box so the UI does not look as if updating is
            // running.
            CheckBox checkBox = (CheckBox) findViewById(R.id.checkBoxAutoUpdateMtbData);
            checkBox.setChecked(false);
            return;
        }

        // The manager learns the interval before the thread starts using it.
        MtbHydraDataManager.updateTimeInterval(mTimeInterval);
        mDataAutoUpdateThread = new DataUpdating(mContext, mHandler, mTimeInterval);
        mDataAutoUpdateThread.start();
    }

    // Stops refreshing the displayed data by timer
    final void onStopDataAutoUpdate() {
        log("onStopDataAutoUpdate");
        if (null == mDataAutoUpdateThread) {
            onUpdateOptStatusView(true, "The data updating thread is stopped");
            return;
        }

        try {
            // The exit flag is set first, then join blocks until the loop sees it. The reference
            // is cleared only after join returns, so if join throws, a later stop can try again.
            mDataAutoUpdateThread.mExit = true;
            mDataAutoUpdateThread.join();
            mDataAutoUpdateThread = null;
        } catch (Exception e) {
            log("onStopHotSwap, Exception: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Error Happen");
        }
    }

    private void onResetOptView() {
        log("onResetOptView");
        // Clearing the reference here, without a join, is what lets a new start be accepted.
        mDataAutoUpdateThread = null;

        Button btnHideMtbData = (Button) findViewById(R.id.btnHideMtbData);
        btnHideMtbData.setEnabled(true);
        EditText textView = (EditText) findViewById(R.id.editText);
        textView.setEnabled(true);
        onUpdateOptStatusView(false, getString(R.string.opt_status_data_update_stopped));
    }

    private void onDisableOptView() {
        log("onDisableOptView");

        Button btnHideMtbData = (Button) findViewById(R.id.btnHideMtbData);
        btnHideMtbData.setEnabled(false);
        EditText textView = (EditText) findViewById(R.id.editText);
        textView.setEnabled(false);
        onUpdateOptStatusView(false, getString(R.string.opt_status_data_update_started));
    }

    final void onConfigDataToShow() {
        log("onConfigDataToShow, mModemDataCfg = " + mModemDataCfg);

        Button btnConfigData;
        String strBtnConfig;
        String strStatusViewTxt = "";
        // The previous setting is kept so it can be restored if the main view cannot be rebuilt.
        // That keeps mModemDataCfg in step with what is on screen.
        int modemDataCfg = mModemDataCfg;

        // mModemDataCfg toggles between 0 and 1. The pref info is only reinitialised when entering
        // the config page.
        if (0 == modemDataCfg) {
            mModemDataCfg = 1;
            onInitNewDataDisplayPrefInfo();
        } else {
            mModemDataCfg = 0;
        }

        boolean isUpdateMainView = onUpdateMainView();
        if (!isUpdateMainView) {
            log("onUpdateMainView fail");
            mModemDataCfg = modemDataCfg;
            return;
        }

        if (1 == mModemDataCfg) {
            strStatusViewTxt = getString(R.string.opt_status_open_config_page);
            strBtnConfig = getString(R.string.config_page_exit);
        } else {
            strStatusViewTxt = getString(R.string.opt_status_exit_config_page);
            strBtnConfig = getString(R.string.config_page_open);
            // On leaving the config page, a data refresh and a view refresh are requested so the
            // new selection is shown straight away.
            onSendMsg(19);
            onSendMsgForUpdataDataView();
        }

        btnConfigData = (Button) findViewById(R.id.btnConfigData);
        btnConfigData.setText(strBtnConfig);
        onUpdateOptStatusView(false, strStatusViewTxt);
        onCheckAndShowCurPrefItemInCheckList();
    }

    public void onTypefaceAdd() {
        log("onTypefaceAdd");
        int typefaceNum = mTypefaceNum;

        if (null == mDataTxt) {
            log("mDataTxt is null");
            onUpdateOptStatusView(true, "Data view not init");
            return;
        }

        // The text size stays in [1, 18] sp, starting at 11. The field is changed only after the
        // view has been resized.
        if (typefaceNum < 18) {
            typefaceNum += 1;
            mDataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, typefaceNum);
            mTypefaceNum = typefaceNum;
            onUpdateOptStatusView(false, getString(2131296815));
        } else {
            onUpdateOptStatusView(true,"Reach the max value");
        }
    }

    public void onTypefaceReduce() {
        log("onTypefaceReduce");
        int typefaceNum = mTypefaceNum;

        if (null == mDataTxt) {
            log("mDataTxt is null");
            onUpdateOptStatusView(true, "Data view not init");
            return;
        }

        if (typefaceNum > 1) {
            typefaceNum -= 1;
            mDataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, typefaceNum);
            mTypefaceNum = typefaceNum;
            onUpdateOptStatusView(false, getString(2131296815));
        } else {
            onUpdateOptStatusView(true,"Reach the min value");
        }
    }

    final void onUpdataDataByManual() {
        log("onUpdataDataByManual");
        // Every update path returns early until the main view reports init done (value 2).
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_modem_main_view_not_init));
            return;
        }

        onSendMsg(19);
    }

    private void onUpdataData() {
        tmpLog1("onUpdataData");
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_modem_main_view_not_init));
            return;
        }

        // mViewPausing is static and only suppresses refreshing; the data already shown is left as
        // is.
        if (mViewPausing) {
            tmpLog1("modem main view pause, onUpdataData do nothing");
            return;
        }

        onUpdateCommonInfo();
        onUpdatePhoneStaticInfo();
        MtbHydraDataManager.onUpdateHydraDataInfo();
        onSendMsgForUpdataDataView();
    }

    private void onForceUpdataData() {
        log("onForceUpdataData");
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_modem_main_view_not_init));
            return;
        }

        if (mViewPausing) {
            log("modem main view pause, onForceUpdataData do nothing");
            return;
        }

        // A forced update re-registers every listener and receiver before doing a normal update.
        if (null != mTelephonyManager) {
            setCellInfoListRateDisabled();
        }
        registerPhoneDynamicInfo();
        registerBcReceiver();
        registerHydraDataInfo();
        registerCommonEvent();
        onUpdataData();
    }

    public void onSendMsgForUpdataDataView() {
        onSendMsg(16);
    }

    private void onUpdataDataView() {
        tmpLog1("onUpdataDataView");
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_modem_main_view_not_init));
            return;
        }

        if (null == mDataTxt) {
            log("mDataTxt is null");
            onUpdateOptStatusView(true, "Data View not init");
            return;
        }

        if (mViewPausing) {
            tmpLog("modem main view pause, onUpdataDataView do nothing");
            return;
        }


        int size = 0;
        String strInfo = "";
        String strValue = "";
        String strDataShow = "";
        String strDataShowForFloatView = "";
        String pref = "";
        int countStr = 0;
        String strCurDataDisplayPrefInfo[] = onGetCurDataDisplayPrefInfoArray(mModemDataCfg);

        // With no pref array, size stays 0 and the loop is skipped. The view is then set to empty
        // text rather than failing.
        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
        } else {
            size = strCurDataDisplayPrefInfo.length;
        }

        tmpLog("sizePrefInfo = " + size);

        for (int i = 0; i < size; i++) {
            strInfo = strCurDataDisplayPrefInfo[i];
            strValue = (String) mMapDataDisplayAllValue.get(strInfo);
            tmpLog("strArrDataDisplayPrefInfo[" + i + "] = " +
                    strCurDataDisplayPrefInfo[i]);
            tmpLog("strDataInfo = " + strInfo);
            tmpLog("strDataValue = \n" + strValue);

            // skip the item when no SUB has data to show
            countStr = ModemUtils.countString(strValue, "There is no data to show for this SUB.");
            tmpLog("This data show status, countStr = " + countStr +
                    ", mNumPhones = " + mNumPhones);

            // An item is dropped only when every SUB reports the no-data message. With two phones
            // and only one such message, countStr is 1, which is less than 2, so the item is still
            // shown.
            if (countStr >= mNumPhones) {
                continue;
            }

            // The separators are appended before the HTML conversion, so they go through the same
            // formatting as the text itself.
            strInfo += ":\n";
            strValue += "\n\n";

            strInfo = ModemUtils.toHtmlFormat(strInfo);
            strValue = ModemUtils.toHtmlFormat(strValue);

            // Both headers come from the same escaped label and share one value string. The
            // floating view gets yellow headers and the main view gets red ones.
            pref = ModemUtils.toHtmlFormatBigAndColor(strInfo, "#ffff00");
            strInfo = ModemUtils.toHtmlFormatBigAndColor(strInfo, "#ff0000");

            strDataShow += strInfo;
            strDataShow += strValue;
            strDataShowForFloatView += pref;
            strDataShowForFloatView += strValue;
        }

        if (null != mDeviceName) {
            strInfo = null;
            if (true == mDeviceName.contains("zeus")) {
                strInfo = "Device_Name: " + "Mi12 Pro";
            }
            if (null != strInfo) {
                pref = ModemUtils.toHtmlFormat(strInfo);
                pref = ModemUtils.toHtmlFormatBigAndColor(pref, "#ffff00");
                strDataShowForFloatView += pref;
            }
        }

        tmpLog("strDataShow: " + strDataShow);
        tmpLog("strDataShowForFloatView: " + strDataShowForFloatView);
        // The floating view below always gets the data text, even when the main view shows the
        // scene recognition text instead.
        if (1 == mDataType) {
            mDataTxt.setText(Html.fromHtml(strDataShow));
        } else {
            mDataTxt.setText(Html.fromHtml(mStrSceneRecognition));
        }
        onUpdateFloatingView(strDataShowForFloatView);
    }

    private void onUpdataDataStatusView() {
        String strInfo = "DataUpdate: " + mDataUpdateCount +
                ", " + "DataUpdateForce: " + mDataUpdateForceCount +
                ", " + "ViewUpdate: " + mDataViewUpdateCount;

        tmpLog1(strInfo);
        if (null != mDataStatusTxt) {
            mDataStatusTxt.setText(strInfo);
        }
    }

    private void onUpdatePhoneInfoForSubInactive() {
        log("onUpdatePhoneInfoForSubInactive, mSubIndexMask = " + mSubIndexMask
                + ", mNumPhones = " + mNumPhones);
        if (0x2 == mSubIndexMask) {
            for (int i = 0; i < mNumPhones; i++) {
                onClearPhoneInfo(i);
            }
        } else {
            onClearPhoneInfo(mSubIndexMask);
        }
        onSyncPhoneInfo();
        onSendMsgForUpdataDataView();
    }

    private int onUpdatePhoneStaticInfo() {
        tmpLog("onUpdatePhoneStaticInfo, mSubIndexMask = " + mSubIndexMask
                + ", mNumPhones = " + mNumPhones);

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_modem_main_view_not_init));
            return 0;
        }

        int count = 0;
        if (0x2 == mSubIndexMask) {
            for (int i = 0; i < mNumPhones; i++) {
                // Returns the sum of the per-phone counts, or 0 when the main view is not ready.
                count += onUpdatePhoneStaticInfo(mPhones[i], i);
            }
        } else {
            count += onUpdatePhoneStaticInfo(mPhones[mSubIndexMask], mSubIndexMask);
        }
        return count;
    }

    private void registerPhoneDynamicInfo() {
        log("registerPhoneDynamicInfo, mSubIndexMask = " + mSubIndexMask
                + ", mNumPhones = " + mNumPhones);
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_modem_main_view_not_init));
            return;
        }

        // Deregistering first ensures each phone holds at most one registration.
        // mIsPhoneEventRegistered records which ones need undoing.
        deregisterPhoneDynamicInfo();
        // Mask 0x2 means all SUBs; any other value is used directly as the phone index.
        if (0x2 == mSubIndexMask) {
            for (int i = 0; i < mNumPhones; i++) {
                registerPhoneDynamicInfo(mPhones[i], i);
                mIsPhoneEventRegistered[i] = true;
            }
        } else {
            registerPhoneDynamicInfo(mPhones[mSubIndexMask], mSubIndexMask);
            mIsPhoneEventRegistered[mSubIndexMask] = true;
        }
    }

    private void deregisterPhoneDynamicInfo() {
        log("deregisterPhoneDynamicInfo, mSubIndexMask = " + mSubIndexMask
                + ", mNumPhones = " + mNumPhones);
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(false, getString(R.string.opt_status_modem_main_view_not_init));
            return;
        }

        for (int i = 0; i < mNumPhones; i++) {
            log("deregisterPhoneDynamicInfo, mIsPhoneEventRegistered[" + i + "] = "
                    + mIsPhoneEventRegistered[i]);
            if (mIsPhoneEventRegistered[i]) {
                deregisterPhoneDynamicInfo(mPhones[i]);
                mIsPhoneEventRegistered[i] = false;
            }
        }
    }

    @Override
    public void onMtbSubscriptionsChanged() {
        log("mOnMtbSubscriptionsChangedListener onMtbSubscriptionsChanged");
        int defaultDataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
        int subInactiveCount = 0;
        int subActiveCount = 0;

        if (0x2 == mSubIndexMask) {
            for (int i = 0; i < mNumPhones; i++) {
                if (!mSubscriptionManager.isActiveSubId(i)) {
                    subInactiveCount += 1;
                    continue;
                }
                subActiveCount += 1;
            }
        } else {
            if (!mSubscriptionManager.isActiveSubId(mSubIndexMask)) {
                subInactiveCount += 1;
            } else {
                subActiveCount += 1;
            }
        }

        log("onSubscriptionsChanged" +
                ", defaultDataSubscriptionId = " + defaultDataSubId +
                ", mSubIndexMask = " + mSubIndexMask +
                ", mNumPhones = " + mNumPhones +
                ", inactive = " + subInactiveCount +
                ", active = " + subActiveCount);

        // Phone info is cleared only when a watched SUB is inactive. The follow-up message is sent
        // either way.
        if (subInactiveCount > 0) {
            onUpdatePhoneInfoForSubInactive();
        }
        onSendMsg(9);
    }

    private void onPutPhoneInfo(String strArrPhone[], String strInfo) {
        String strData;

        // A null name stores nothing. A null array stores a null value under the name, so a later
        // lookup yields null.
        if (null == strInfo) {
            log("onPutPhoneInfo, strInfo is null");
            return;
        }

        if (null == strArrPhone) {
            log("onPutPhoneInfo, strArrPhone is null");
            mMapDataDisplayAllValue.put(strInfo, null);
            return;
        }

        strData = "null";
        // With a single phone, the value is shown without a SUB header.
        if (1 == mNumPhones) {
            if (null != strArrPhone[mSubIndexMask]) {
                strData = strArrPhone[mSubIndexMask];
            }
        } else {
            // For all SUBs, each entry gets a coloured "--->SUBn:" header and a missing entry
            // shows as "null". For example, two phones with ["A", null] give a SUB0 header
            // followed by A, then a SUB1 header followed by null.
            if (0x2 == mSubIndexMask) {
                if (null == strArrPhone[0]) {
                    strData = "null";
                } else {
                    strData = strArrPhone[0];
                }
                strData = ModemUtils.toHtmlFormatColor("--->SUB" + 0 + ":\n", "#" + "C71585") + strData;
                for (int j = 1; j < mNumPhones; j++) {
                    if (null == strArrPhone[j]) {
                        strData += ModemUtils.toHtmlFormatColor("\n--->SUB" + j + ":\n", "#" + "C71585") + "null";
                    } else {
                        strData += ModemUtils.toHtmlFormatColor("\n--->SUB" + j + ":\n", "#" + "C71585") + strArrPhone[j];
                    }
                }
            } else {
                // For one chosen SUB, the output still carries that SUB's header, so it is clear
                // which one is shown.
                if (null != strArrPhone[mSubIndexMask]) {
                    strData = strArrPhone[mSubIndexMask];
                }
                strData = ModemUtils.toHtmlFormatColor("--->SUB" + mSubIndexMask + ":\n", "#" + "C71585") + strData;
            }
        }

        mMapDataDisplayAllValue.put(strInfo, strData);
        tmpLog1("onPutPhoneInfo" +
                ", mSubIndexMask = " + mSubIndexMask +
                ", mNumPhones = " + mNumPhones +
                ", name = " + strInfo + ":\n" + strData);
    }

    private final String getCellInfoDisplayString(int i) {
        // Fields the platform reports as unavailable come back as Integer.MAX_VALUE; they become
        // an empty string so the column stays blank instead of showing 2147483647.
        return i != Integer.MAX_VALUE ? Integer.toString(i) : "";
    }

    private final String getCellInfoDisplayString(long l) {
        // Same rule for long fields: Long.MAX_VALUE means unavailable and prints as an empty
        // string.
        return l != Long.MAX_VALUE ? Long.toString(l) : "";
    }

    private final String buildCdmaInfoString(CellInfoCdma cdma) {
        CellIdentityCdma id = cdma.getCellIdentity();
        CellSignalStrengthCdma ss = cdma.getCellSignalStrength();
        // Each "%-N.Ns" both pads and truncates to exactly N characters, so the columns line up
        // for every cell. For example, a system id of 1234567 prints as "12345". The registered
        // cell is marked "S" and the others "N"; the trailing spaces are cut by the 2-character
        // width.
        return String.format("\n%-2.2s %-5.5s %-5.5s %-5.5s %-6.6s %-6.6s %-6.6s %-6.6s %-5.5s",
                cdma.isRegistered() ? "S  " : "N  ",
                getCellInfoDisplayString(id.getSystemId()),
                getCellInfoDisplayString(id.getNetworkId()),
                getCellInfoDisplayString(id.getBasestationId()),

                getCellInfoDisplayString(ss.getCdmaDbm()),
                getCellInfoDisplayString(ss.getCdmaEcio()),

                getCellInfoDisplayString(ss.getEvdoDbm()),
                getCellInfoDisplayString(ss.getEvdoEcio()),
                getCellInfoDisplayString(ss.getEvdoSnr()));
    }

    private final String buildGsmInfoString(CellInfoGsm gsm) {
        CellIdentityGsm id = gsm.getCellIdentity();
        CellSignalStrengthGsm ss = gsm.getCellSignalStrength();
        // Same fixed-width layout as the CDMA row. MCC and MNC are cut to 3 characters, and the
        // signal strength in dBm to 4.
        return String.format("\n%-2.2s %-3.3s %-3.3s %-5.5s %-5.5s %-6.6s %-4.4s %-4.4s",
                gsm.isRegistered() ? "S  " : "N  ",
                getCellInfoDisplayString(id.getMcc()),
                getCellInfoDisplayString(id.getMnc()),

                getCellInfoDisplayString(id.getLac()),
                getCellInfoDisplayString(id.getCid()),
                getCellInfoDisplayString(id.getArfcn()),
                getCellInfoDisplayString(id.getBsic()),

                getCellInfoDisplayString(ss.getDbm()));
    }
}
