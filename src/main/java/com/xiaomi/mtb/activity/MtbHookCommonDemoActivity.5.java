package com.xiaomi.mtb.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.SubscriptionManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The flags, the update thread, mStrGetCellInfo and mViewPausing are static, so they are shared by
 * every instance of this activity and outlive any one of them.
 */
public class MtbHookCommonDemoActivity extends MtbBaseActivity {
    private static boolean mIndDataLogPrintFlag = true;
    private static boolean mGetDataLogPrintFlag = false;
    private static boolean mViewUpdateLogPrintFlag = false;

    private LinearLayout mDataLayout = null;
    private TextView mDataTxt = null;
    private TextView mDataStatusTxt = null;

    private int mTypefaceNum = 11;
    private int mDataUpdateForceCount = 0;
    private int mDataUpdateCount = 0;
    private int mDataViewUpdateCount = 0;
    private int mModemDataViewInit = 0;

    /**
     * Maps a section title to its display text. The value may be null, and it is then rendered as
     * the text "null".
     */
    private Map mMapDataDisplayAllValue = new HashMap();

    private static DataUpdating mDataAutoUpdateThread = null;
    boolean mIsUpdateAuto = false;
    public int mTimeIntervalSeconds = 5;

    private static String[] mStrGetCellInfo = null;
    /**
     * A value of 2 selects every phone. Values 0 to mNumPhones-1 select a single phone.
     */
    int mSub = 2;

    private LinearLayout mLayoutCheckboxView = null;
    int mSpnPosInterfaceType = 0;
    private List mListStrHookInterfaceComAll = new ArrayList();
    private List mListStrHookInterfaceComSel = new ArrayList();
    private List mListStrHookInterfaceSubAll = new ArrayList();
    private List mListStrHookInterfaceSubSel = new ArrayList();

    private static boolean mViewPausing = false;

    private SubscriptionManager.OnSubscriptionsChangedListener mOnSubscriptionsChangedListener =
            new SubscriptionManager.OnSubscriptionsChangedListener() {
                @Override
                public void onSubscriptionsChanged() {
                    log("onSubscriptionsChanged");
                }
            };

    /**
     * Spinner position 0 uses the Com lists and position 1 the Sub lists. Any other position
     * leaves the checkbox area as it is.
     */
    public void onInitMultiCheckBoxView() {
        log("onInitMultiCheckBoxView, mSpnPosInterfaceType = " + mSpnPosInterfaceType);
        if (0 == mSpnPosInterfaceType) {
            initMultiCheckBoxView(mLayoutCheckboxView, mListStrHookInterfaceComAll, mListStrHookInterfaceComSel);
        } else if (1 == mSpnPosInterfaceType) {
            initMultiCheckBoxView(mLayoutCheckboxView, mListStrHookInterfaceSubAll, mListStrHookInterfaceSubSel);
        } else {
            log("spn_interface_type, onItemSelected do nothing");
        }
    }

    /**
     * The button's current label doubles as the toggle state. Its text must match
     * R.string.mtb_if_config exactly for the panel to open.
     */
    public void onInterfaceConfig() {
        log("onInterfaceConfig, mSpnPosInterfaceType = " + mSpnPosInterfaceType);
        Spinner spnInterface = (Spinner) findViewById(R.id.spn_interface_type);
        Button btnIfaceConfig = (Button) findViewById(R.id.btn_interface_config);
        String strTemp = btnIfaceConfig.getText().toString();
        if (getString(R.string.mtb_if_config).equals(strTemp)) {
            btnIfaceConfig.setText(getString(R.string.mtb_if_config_close));
            spnInterface.setVisibility(View.VISIBLE);
            onInitMultiCheckBoxView();
        } else {
            btnIfaceConfig.setText(getString(R.string.mtb_if_config));
            spnInterface.setVisibility(View.INVISIBLE);
            deInitMultiCheckBoxView();
        }
    }

    public void onInterfaceShow() {
        log("onInterfaceShow");
        String strList = getSelectedInterfaceListString();
        showMsgDialog(getString(R.string.mtb_if_show), strList);
    }

    public boolean onClearDataView() {
        log("onClearCfgDataView");
        LinearLayout layoutMain = mLayoutMain;
        if (layoutMain == null) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "The main view not init");
            return false;
        }
        // The layout is removed only if both views exist, but both references are always cleared.
        if (mDataLayout != null && mDataTxt != null) {
            layoutMain.removeView(mDataLayout);
        }
        mDataLayout  = null;
        mDataTxt = null;
        return true;
    }

    public boolean onDrawDataView() {
        log("onDrawDataView");
        LinearLayout layoutMain = mLayoutMain;
        if (layoutMain == null) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "The main view not init");
            return false;
        }

        // Clearing first keeps at most one data layout attached to the main view.
        onClearDataView();

        mDataLayout = new LinearLayout(mContext);
        mDataLayout.setBackgroundColor(Color.parseColor("#A4D3EE"));
        mDataTxt = new TextView(mContext);
        mDataLayout.addView(mDataTxt);
        layoutMain.addView(mDataLayout);
        mDataTxt.setTypeface(Typeface.MONOSPACE);
        // The size is in sp and follows mTypefaceNum, which the buttons keep within [1, 18].
        mDataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTypefaceNum);
        return true;
    }

    private boolean initPhoneInfoData() {
        log("initPhoneInfoData");

        if (!initPhoneStaticInfo()) {
            log("initPhoneStaticInfo init failed");
            return false;
        }

        // single sim:
        if (1 == mNumPhones) {
            log("Single sim, will force set mSub to SUB0");
            mSub = 0;
        }

        // One slot is created per phone, and every slot starts as null.
        mStrGetCellInfo = new String[mNumPhones];
        return true;
    }

    private boolean onAutoUpdateTimeInterval() {
        log("onAutoUpdateTimeInterval, mIsUpdateAuto = " + mIsUpdateAuto + ", mTimeIntervalSeconds = " + mTimeIntervalSeconds);
        // With auto update off, the interval is not read or validated, and success is reported.
        if (!mIsUpdateAuto) {
            log("Auto updating is closed");
            return true;
        }

        final EditText edtTimeInterval = (EditText) findViewById(R.id.edt_time_interval);
        String strTimes = edtTimeInterval.getText().toString();
        log("strTimes = " + strTimes);

        // The isNumber check runs before parsing. The catch still covers strings it accepts that
        // parseInt rejects, such as values beyond int range.
        if (!ModemUtils.isNumber(strTimes)) {
            onUpdateOptStatusView(true, "The time interval must be a number");
            return false;
        }

        try {
            int timeInterval = Integer.parseInt(strTimes);
            log("timeInterval = " + timeInterval);
            // Only 1 to 60 seconds is accepted. For example, "0" and "61" are both rejected, and
            // mTimeIntervalSeconds is left unchanged.
            if (timeInterval < 1 || timeInterval > 60) {
                onUpdateOptStatusView(true, "The time interval is out of range, should be int [1, 60]");
                return false;
            }
            mTimeIntervalSeconds = timeInterval;
        } catch (Exception e) {
            log("onAutoUpdateTimeInterval, Exception: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Auto updating time interval is invalid");
            return false;
        }

        return true;
    }

    final void onStartDataAutoUpdate() {
        log("onStartDataAutoUpdate");
        // At most one update thread runs, because the field is static. A second start is refused
        // rather than replacing the running thread.
        if (mDataAutoUpdateThread != null) {
            onUpdateOptStatusView(true, "The data updating thread is running!");
            return;
        }

        if (!onAutoUpdateTimeInterval()) {
            log("onAutoUpdateTimeInterval failed");
            // The checkbox is unchecked so that the UI does not show auto update as on when no
            // thread was started.
            CheckBox ckbDataUpdateByAuto = (CheckBox) findViewById(R.id.ckb_data_auto_update);
            ckbDataUpdateByAuto.setChecked(false);
            return;
        }

        mDataAutoUpdateThread = new DataUpdating(mContext, mHandler, mTimeIntervalSeconds);
        mDataAutoUpdateThread.start();
    }

    final void onStopDataAutoUpdate() {
        log("onStopDataAutoUpdate");
        if (null == mDataAutoUpdateThread) {
            onUpdateOptStatusView(true, "The data updating thread is stopped");
            return;
        } else {
            try {
                // This asks the thread to exit and then blocks the caller until it has. The field
                // is cleared only afterwards, so a later start can create a new thread.
                mDataAutoUpdateThread.mExit = true;
                mDataAutoUpdateThread.join();
                mDataAutoUpdateThread = null;
            } catch (Exception e) {
                log("onStopHotSwap, Exception: " + e);
                e.printStackTrace();
                onUpdateOptStatusView(true, "Error Happen");
                return;
            }
        }
    }

    private void onResetOptView() {
        log("onResetOptView");
        // Only the reference is dropped here; the thread itself is not stopped.
        mDataAutoUpdateThread = null;

        Button btnUpdateByManual =(Button) findViewById(R.id.btn_data_manual_update);
        btnUpdateByManual.setEnabled(true);

        EditText edtTimeInterval = (EditText) findViewById(R.id.edt_time_interval);
        edtTimeInterval.setEnabled(true);

        onUpdateOptStatusView(false, getString(R.string.mtb_usage3));
    }

    private void onDisableOptView() {
        log("onDisableOptView");
        Button btnUpdateByManual =(Button) findViewById(R.id.btn_data_manual_update);
        btnUpdateByManual.setEnabled(false);

        EditText edtTimeInterval = (EditText) findViewById(R.id.edt_time_interval);
        edtTimeInterval.setEnabled(false);

        onUpdateOptStatusView(false, getString(R.string.mtb_usage2));
    }

    public void onTypefaceAdd() {
        log("onTypefaceAdd");
        if (null == mDataTxt) {
            log("mDataTxt is null");
            onUpdateOptStatusView(true, "Data view not init");
            return;
        }
        // The size is capped at 18 sp; starting from 11, seven presses reach the cap.
        if (mTypefaceNum < 18) {
            mTypefaceNum ++;
            mDataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTypefaceNum);
            onUpdateOptStatusView(false, getString(R.string.mtb_typeface));
        } else {
            onUpdateOptStatusView(true, "Reach the max value");
        }
    }

    public void onTypefaceReduce() {
        log("onTypefaceReduce");
        if (null == mDataTxt) {
            log("mDataTxt is null");
            onUpdateOptStatusView(true, "Data view not init");
            return;
        }
        // The size never goes below 1 sp.
        if (mTypefaceNum > 1) {
            mTypefaceNum --;
            mDataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTypefaceNum);
            onUpdateOptStatusView(false, getString(R.string.mtb_typeface));
        } else {
            onUpdateOptStatusView(true, "Reach the min value");
        }
    }

    final void onUpdataDataByManual() {
        log("onUpdataDataByManual");

        // Requests are accepted only once mModemDataViewInit equals 2.
        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(true, "Main view not init done");
            return;
        }

        onSendMsg(8);
    }

    private void onUpdataData() {
        getDataLog("onUpdataData");
        // While paused, the cached data is left as it is and no message is sent.
        if (mViewPausing) {
            getDataLog("modem main view pause, onUpdataData do nothing");
            return;
        }

        updateGetCmnInfo();
        updateGetCellInfo();

        onSendMsg(7);
    }

    private void onForceUpdataData() {
        log("onForceUpdataData");
        if (mViewPausing) {
            log("modem main view pause, onForceUpdataData do nothing");
            return;
        }

        // update data
        onUpdataData();
    }

    private void onUpdataDataView() {
        viewUpdateLog("onUpdataDataView");

        if (2 != mModemDataViewInit) {
            log("modem main view not init done, do nothing");
            onUpdateOptStatusView(true, "Main view not init done");
            return;
        }

        if (mViewPausing) {
            viewUpdateLog("modem main view pause, onUpdataDataView do nothing");
            return;
        }

        String strDataShow = "";
        // HashMap iteration order is unspecified, so the order of sections on screen may change
        // from one update to the next.
        Set setKey = mMapDataDisplayAllValue.keySet();
        Iterator iteraKey = setKey.iterator();
        while (iteraKey.hasNext()) {
            String strDataInfo = (String) iteraKey.next();
            String strDataValue = (String) mMapDataDisplayAllValue.get(strDataInfo);
            viewUpdateLog("strDataInfo = " + strDataInfo);
            viewUpdateLog("strDataValue = \n" + strDataValue);
            String strInfo = strDataInfo + ":\n";
            String strValue = strDataValue + "\n\n";
            String strInfoTemp = ModemUtils.toHtmlFormat(strInfo);
            String strValueTemp = ModemUtils.toHtmlFormat(strValue);
            strDataShow += ModemUtils.toHtmlFormatBigAndColor(strInfoTemp, "#ff0000");
            strDataShow += strValueTemp;
        }
        viewUpdateLog("strDataShow: " + strDataShow);

        // On this path the view is only created. Its text is filled in on the next update.
        if (null == mDataTxt) {
            log("mDataTxt is null, will draw view at first");
            onDrawDataView();
        } else {
            mDataTxt.setText(Html.fromHtml(strDataShow) == null ? "Show-text is null" : Html.fromHtml(strDataShow));
        }

        // Update floating Window data view
        onUpdateFloatingView(strDataShow);
    }

    private void onUpdataDataStatusView() {
        String strShow = "DataUpdate: " + mDataUpdateCount + ", DataUpdateForce: " + mDataUpdateForceCount + ", ViewUpdate: " + mDataViewUpdateCount;
        viewUpdateLog(strShow);
        if ( mDataStatusTxt != null) {
            mDataStatusTxt.setText(strShow);
        }
    }

    private void onUpdatePhoneInfoForSubInactive() {
        log("onUpdatePhoneInfoForSubInactive, mSub = " + mSub + ", mNumPhones = " + mNumPhones);
        // With mSub 2, every phone's cached cell info is cleared; otherwise only the selected
        // phone's slot is cleared.
        if (2 == mSub) {
            for (int i = 0; i < mNumPhones; i++) {
                if (mStrGetCellInfo != null) {
                    mStrGetCellInfo[i] = null;
                }
            }
        } else {
            if (mStrGetCellInfo != null) {
                mStrGetCellInfo[mSub] = null;
            }
        }
        onPutPhoneInfo(mStrGetCellInfo, "CELL_INFO_GET");
        onSendMsg(7);
    }

    private void onPutPhoneInfo(String[] strArrPhone, String strInfo) {
        if (strInfo == null) {
            log("onPutPhoneInfo, strInfo is null");
            return;
        }
        if (strArrPhone == null) {
            log("onPutPhoneInfo, strArrPhone is null");
            // The key is still stored, so the section stays on screen showing "null".
            mMapDataDisplayAllValue.put(strInfo, null);
            return;
        }

        String strShow = null;
        if (1 == mNumPhones) {
            strShow = strArrPhone[mSub] != null ? strArrPhone[mSub] : "null";
        } else {
            // With two phones this builds "--->SUB0:\n" followed by slot 0, then "\n--->SUB1:\n"
            // followed by slot 1. Each header is colored, and empty slots read "null".
            if (2 == mSub) {
                strShow = ModemUtils.toHtmlFormatColor("--->SUB0:\n", "#C71585");
                strShow += strArrPhone[0] != null ? strArrPhone[0] : "null";
                for (int i = 1; i < mNumPhones; i++) {
                    strShow += ModemUtils.toHtmlFormatColor("\n--->SUB" + i + ":\n", "#C71585");
                    strShow += strArrPhone[i] != null ? strArrPhone[i] : "null";
                }
            } else {
                strShow = ModemUtils.toHtmlFormatColor("--->SUB" + mSub + ":\n", "#C71585");
                strShow += strArrPhone[mSub] != null ? strArrPhone[mSub] : "null";
            }
        }

        mMapDataDisplayAllValue.put(strInfo, strShow);
        viewUpdateLog("onPutPhoneInfo, mSub = " + mSub + ", mNumPhones = " + mNumPhones + ", name = " + strInfo + ":\n" + strShow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        onCommonInit(R.layout.mtb_hook_common_demo);
        // The data log flag is read once per creation and is not refreshed afterwards.
        mGetDataLogPrintFlag = ModemUtils.getStatsGetPrintFlag();
    }

    @Override
    public void onHookReady() {
        log("onHookReady");
        mMtbHookAgent = OemHookAgent.getHook();
        // If no hook is available, only the unsupported message is shown and no setup message is
        // sent.
        if (null == mMtbHookAgent) {
            onUpdateOptStatusView(true, getString(R.string.mtb_unsupport));
            return;
        } else {
            onSendMsg(100);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        log("onResume");
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        log("onPause");
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        log("onDestroy");
        if (mMtbHookAgent != null) {
            mMtbHookAgent.clearIndResource();
        }
        clearIndDataInfo();
        // The pause flag is reset here because it is static and would otherwise carry over to the
        // next instance.
        mViewPausing = false;

        if (mSubscriptionManager != null) {
            mSubscriptionManager.removeOnSubscriptionsChangedListener(mOnSubscriptionsChangedListener);
        }
        // This runs last and can block the UI thread until the update thread ends its current
        // loop.
        onStopDataAutoUpdate();
    }

    static void getDataLog(String strLog) {
        if (mGetDataLogPrintFlag) {
            log(strLog);
        }
    }

    private static void indDataLog(String strLog) {
        if (mIndDataLogPrintFlag) {
            log(strLog);
        }
    }

    private static void viewUpdateLog(String strLog) {
        if (mViewUpdateLogPrintFlag) {
            log(strLog);
        }
    }

    static void log(String strLog) {
        ModemUtils.logd("MtbHookCommonDemoActivity", "MTB_ " + strLog);
    }

}
