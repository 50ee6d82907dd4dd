package com.xiaomi.mtb.activity;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.xiaomi.mtb.R;
import com.xiaomi.mtb.SpinnerAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Demo screen for the hook interfaces. It shows common info, per-sub cell info and indication
 * values, and it keeps the lists of known and selected interface names.
 */
public class MtbHookCommonDemoActivity extends MtbBaseActivity

{

    private TextView mDataStatusTxt = null;
    private LinearLayout mLayoutOpt = null;
    private CheckBox mChxUpdateAuto = null;
    private Button mBtnUpdate = null;
    private Button mBtnZoomBig = null;
    private Button mBtnZoomSmall = null;
    private Spinner mSpnerSubSel = null;

    // 2: main view init done
    private int mModemDataViewInit = 0;

    private List mListIndDataName = new ArrayList();
    /**
     * Latest indication value for each name. There is one map for sub 0 and one for sub 1, and
     * only these two subs are ever stored.
     */
    private Map mMapIndDataValueSub0 = new HashMap();
    private Map mMapIndDataValueSub1 = new HashMap();
    private Map mMapDataDisplayAllValue = new HashMap(); // data from get

    private static String[] mStrGetCellInfo;

    boolean mIsUpdateAuto = false;

    /**
     * Sub chosen in the spinner. Valid values run from 0 to mNumPhones, and mNumPhones itself
     * means all subs, so the default of 2 selects both subs on a two-phone device.
     */
    int mSub = 2;

    private LinearLayout mLayoutCheckboxView = null;
    private LinearLayout mLayoutHead2 = null;

    private List mListStrHookInterfaceComAll = new ArrayList();
    private List mListStrHookInterfaceComSel = new ArrayList();
    private List mListStrHookInterfaceSubAll = new ArrayList();
    private List mListStrHookInterfaceSubSel = new ArrayList();

    // interfaceType: 0 = common interface, 1 = cell interface
    boolean isConfiged(int interfaceType, String strInterfaceName) {
        // A name counts as configured only when it is in both the full list and the selected list
        // for its type. An interfaceType other than 0 or 1 always gives false. When the lists are
        // empty the loops never call equals, so a null name then returns false instead of
        // throwing.
        boolean isCfg = true;
        boolean isCfgAll = false;
        boolean isCfgSel = false;
        if (0 == interfaceType) {
            // in list
            for (int i = 0; i < mListStrHookInterfaceComAll.size(); i ++ ) {
                if (strInterfaceName.equals(mListStrHookInterfaceComAll.get(i))) {
                    isCfgAll = true;
                    break;
                }
            }
            // selected
            for (int i = 0; i < mListStrHookInterfaceComSel.size(); i ++ ) {
                if (strInterfaceName.equals(mListStrHookInterfaceComSel.get(i))) {
                    isCfgSel = true;
                    break;
                }
            }
        } else if (1 == interfaceType) {
            // in list
            for (int i = 0; i < mListStrHookInterfaceSubAll.size(); i ++ ) {
                if (strInterfaceName.equals(mListStrHookInterfaceSubAll.get(i))) {
                    isCfgAll = true;
                    break;
                }
            }
            // selected
            for (int i = 0; i < mListStrHookInterfaceSubSel.size(); i ++ ) {
                if (strInterfaceName.equals(mListStrHookInterfaceSubSel.get(i))) {
                    isCfgSel = true;
                    break;
                }
            }
        }
        // Both flags are plain booleans, so the non-short-circuit & gives the same result as &&.
        isCfg = isCfgAll & isCfgSel;
        getDataLog("isConfiged, isCfg = " + isCfg + ", isCfgAll = " + isCfgAll + ", isCfgSel = " + isCfgSel + ", interfaceType = " + interfaceType + ", interfaceName = " + strInterfaceName);
        return isCfg;
    }

    /**
     * Builds a text dump of the selected names, and each section is headed by its selected/total
     * counts. For example, two common names selected after initialization gives
     * "CMN_INFO_GET(size:2/38):\nA\nB\n\nCELL_INFO_GET(size:0/66):\n".
     */
    public String getSelectedInterfaceListString() {
        String strList = "";
        int i = 0;

        strList = "CMN_INFO_GET(size:" + mListStrHookInterfaceComSel.size() + "/" + mListStrHookInterfaceComAll.size() + "):" + "\n";
        for (i = 0; i < mListStrHookInterfaceComSel.size(); i ++) {
            strList = strList + (String) (mListStrHookInterfaceComSel.get(i)) + "\n";
        }
        // A blank line separates the common section from the cell section.
        strList = strList + "\n";

        strList = strList + "CELL_INFO_GET(size:" + mListStrHookInterfaceSubSel.size() + "/" + mListStrHookInterfaceSubAll.size() + "):" + "\n";
        for (i = 0; i < mListStrHookInterfaceSubSel.size(); i ++) {
            strList = strList + (String) (mListStrHookInterfaceSubSel.get(i)) + "\n";
        }
        return strList;
    }

    /**
     * Appends 38 common and 66 cell names without clearing the lists first, so a second call would
     * duplicate every entry. onInitMainView calls it at most once, because it sets the done flag
     * right after with no early return in between.
     */
    public void onInitHookDemoInterfaceList() {
        log("onInitHookDemoInterfaceList");
        // CMN
        mListStrHookInterfaceComAll.add("isOemProduct");
        mListStrHookInterfaceComAll.add("getXiaomiManufacturerId");
        mListStrHookInterfaceComAll.add("getXiaomiModemHalChipId");
        mListStrHookInterfaceComAll.add("getXiaomiModemBpChipId");
        mListStrHookInterfaceComAll.add("qcRilReadOemNV");
        mListStrHookInterfaceComAll.add("isCardSlotPresent");
        mListStrHookInterfaceComAll.add("sendSetPropertyCmd");
        mListStrHookInterfaceComAll.add("setGWNWPersonalization");
        mListStrHookInterfaceComAll.add("getDeviceNetworkPersonalizedNum");

        mListStrHookInterfaceComAll.add("getAntInfo");
        mListStrHookInterfaceComAll.add("getHydraDebugInfoForUser");
        mListStrHookInterfaceComAll.add("getMcsTrmAsdivInfo");
        mListStrHookInterfaceComAll.add("getSwitchConfigAndAntennaInfo");

        mListStrHookInterfaceComAll.add("getLteUlBlerInfo");
        mListStrHookInterfaceComAll.add("getNr5gUlBlerInfo");
        mListStrHookInterfaceComAll.add("getLteMcsInfo");
        mListStrHookInterfaceComAll.add("getNr5gMcsInfo");
        mListStrHookInterfaceComAll.add("getLteRlfInfo");
        mListStrHookInterfaceComAll.add("getNr5gRlfInfo");
        mListStrHookInterfaceComAll.add("getLteRachFailInfo");
        mListStrHookInterfaceComAll.add("getNr5gRachFailInfo");

        mListStrHookInterfaceComAll.add("getLteNasRejectInfo");
        mListStrHookInterfaceComAll.add("getNr5gNasRejectInfo");
        mListStrHookInterfaceComAll.add("getLteNasRejectList");
        mListStrHookInterfaceComAll.add("getNr5gNasRejectList");

        mListStrHookInterfaceComAll.add("getLteT3410ExpiryList");
        mListStrHookInterfaceComAll.add("getLteT3411ExpiryList");
        mListStrHookInterfaceComAll.add("getLteT3430ExpiryList");
        mListStrHookInterfaceComAll.add("getNr5gT3510ExpiryList");
        mListStrHookInterfaceComAll.add("getNr5gT3511ExpiryList");
        mListStrHookInterfaceComAll.add("getNr5gHighTOosList");
        mListStrHookInterfaceComAll.add("getLteFullSchInfo");
        mListStrHookInterfaceComAll.add("getNr5gFullSchInfo");
        mListStrHookInterfaceComAll.add("getLteBlerAbnormalInfo");
        mListStrHookInterfaceComAll.add("getNr5gBlerAbnormalInfo");

        mListStrHookInterfaceComAll.add("getLteImsSipMessageList");
        mListStrHookInterfaceComAll.add("getLteImsRtpPacketLossList");
        mListStrHookInterfaceComAll.add("getImsSipMessageInfo");

        // CELL
        mListStrHookInterfaceSubAll.add("qcRilEnableNRCA");
        mListStrHookInterfaceSubAll.add("qcRilFeatureCtlCmn");
        mListStrHookInterfaceSubAll.add("qcRilFeatureCtlCmn1");
        mListStrHookInterfaceSubAll.add("qcRilFeatureQueryCmn");
        mListStrHookInterfaceSubAll.add("qcRilFeatureQueryCmn1");
        mListStrHookInterfaceSubAll.add("qcRilSetLteBandPref");
        mListStrHookInterfaceSubAll.add("qcRilSetXiaomiBandMode");
        mListStrHookInterfaceSubAll.add("forceLteScan");
        mListStrHookInterfaceSubAll.add("setImsHighPriorityDataDuration");
        mListStrHookInterfaceSubAll.add("lteReAttach");
        mListStrHookInterfaceSubAll.add("forceLteScanReq");
        mListStrHookInterfaceSubAll.add("getAmbrInfo");
        mListStrHookInterfaceSubAll.add("setProcTypeInfo");
        mListStrHookInterfaceSubAll.add("setInvalidSimState");
        mListStrHookInterfaceSubAll.add("execSetUserFiveGNetworkMode");
        mListStrHookInterfaceSubAll.add("execSetUserVoNREnabled");

        mListStrHookInterfaceSubAll.add("getLteCellBaseInfo");
        mListStrHookInterfaceSubAll.add("getLteCellSingleInfo");
        mListStrHookInterfaceSubAll.add("getLtePuschInfo");
        mListStrHookInterfaceSubAll.add("getLtePdschInfo");
        mListStrHookInterfaceSubAll.add("getLtePucchInfo");
        mListStrHookInterfaceSubAll.add("getLteMacUlInfo");
        mListStrHookInterfaceSubAll.add("getLteRrcInfo");
        mListStrHookInterfaceSubAll.add("getLteBand");
        mListStrHookInterfaceSubAll.add("getNr5gBand");
        mListStrHookInterfaceSubAll.add("getNr5gCellBaseInfo");
        mListStrHookInterfaceSubAll.add("getNr5gCellSingleInfo");
        mListStrHookInterfaceSubAll.add("getNr5gPuschInfo");
        mListStrHookInterfaceSubAll.add("getNr5gPucchInfo");
        mListStrHookInterfaceSubAll.add("getNr5gPdschInfo");
        mListStrHookInterfaceSubAll.add("getNr5gMacInfo");
        mListStrHookInterfaceSubAll.add("getHoInfo");
        mListStrHookInterfaceSubAll.add("getModemFixRatCount");
        mListStrHookInterfaceSubAll.add("getNr5gTxModeOfPusch");
        mListStrHookInterfaceSubAll.add("getLteMeasInfo");
        mListStrHookInterfaceSubAll.add("getNr5gMeasInfo");
        mListStrHookInterfaceSubAll.add("getLteFullSchList");
        mListStrHookInterfaceSubAll.add("getLteBlerAbnormalCList");
        mListStrHookInterfaceSubAll.add("getLteBlerAbnormalPList");
        mListStrHookInterfaceSubAll.add("getNr5gFullSchList");
        mListStrHookInterfaceSubAll.add("getLteTxPowerList");
        mListStrHookInterfaceSubAll.add("getNr5gTxPowerList");
        mListStrHookInterfaceSubAll.add("getLteTxPowerInfo");
        mListStrHookInterfaceSubAll.add("getNr5gTxPowerInfo");
        mListStrHookInterfaceSubAll.add("getNr5gBlerAbnormalList");
        mListStrHookInterfaceSubAll.add("getNr5gPdcpUlDataList");
        mListStrHookInterfaceSubAll.add("getNr5gPdcpDlDataList");
        mListStrHookInterfaceSubAll.add("getLtePdcpUlDataList");
        mListStrHookInterfaceSubAll.add("getLtePdcpDlDataList");
        mListStrHookInterfaceSubAll.add("getNsaBandCombInfo");
        mListStrHookInterfaceSubAll.add("getLteTimerExpiryList");
        mListStrHookInterfaceSubAll.add("getLteTimerExpiryInfo");
        mListStrHookInterfaceSubAll.add("getNr5gTimerExpiryList");
        mListStrHookInterfaceSubAll.add("getNasMm5gStateList");
        mListStrHookInterfaceSubAll.add("getLteNasEmmStateList");
        mListStrHookInterfaceSubAll.add("getNr5gRrcIratRedirFromNrList");
        mListStrHookInterfaceSubAll.add("getNr5gRrcIratReselFromNrList");
        mListStrHookInterfaceSubAll.add("getNr5gRrcIratHoFromNrList");
        mListStrHookInterfaceSubAll.add("getLteMl1IratMeasList");
        mListStrHookInterfaceSubAll.add("getNr5gRlfList");
        mListStrHookInterfaceSubAll.add("getLteRlfOfWeakSignalList");
        mListStrHookInterfaceSubAll.add("getLteRfBandAndAntennaNumberInfo");
        mListStrHookInterfaceSubAll.add("getNr5gRfBandAndAntennaNumberInfo");
        mListStrHookInterfaceSubAll.add("getLteDataSceneInfo");
        mListStrHookInterfaceSubAll.add("getNr5gDataSceneInfo");
        mListStrHookInterfaceSubAll.add("getTestExpendRequestDataByTimestamp");
        log("onInitHookDemoInterfaceList, mSub = " + mSub + ", mNumPhones = " + mNumPhones + ", mListStrHookInterfaceComAll.size = " + mListStrHookInterfaceComAll.size() + ", mListStrHookInterfaceComSel.size = " + mListStrHookInterfaceComSel.size() + ", mListStrHookInterfaceSubAll.size = " + mListStrHookInterfaceSubAll.size() + ", mListStrHookInterfaceSubSel.size = " + mListStrHookInterfaceSubSel.size());
    }

    private void updateGetCellInfo() {
        getDataLog("updateGetCellInfo, mSub = " + mSub + ", mNumPhones = " + mNumPhones);
        if (null != mMtbHookAgent) {
            // The range check runs before the single-phone branch, so with one phone mSub must be
            // 0 or 1. For example, mSub = 2 with mNumPhones = 1 returns without fetching anything.
            if (mSub > mNumPhones || mSub < 0) {
                log("mSub is invalid");
                return;
            }
            // With one phone only slot 0 is refreshed, whatever mSub is.
            if (1 == mNumPhones) {
                mStrGetCellInfo[0] = getCellInfo(0);
            } else if (mSub >= mNumPhones) {
                // mSub equal to mNumPhones means all subs
                for (int j = 0; j < mNumPhones; j ++ ) {
                    mStrGetCellInfo[j] = getCellInfo(j);
                }
            } else {
                // Only the chosen slot is refreshed, and the other slot keeps its earlier value
                // when the array is passed to onPutPhoneInfo.
                mStrGetCellInfo[mSub] = getCellInfo(mSub);
            }
            onPutPhoneInfo(mStrGetCellInfo, "CELL_INFO_GET");
        } else {
            log("mMtbHookAgent is null");
        }
    }

    private void updateGetCmnInfo() {
        getDataLog("updateGetCmnInfo, mNumPhones = " + mNumPhones);
        if (null != mMtbHookAgent) {
            // Replaces any earlier value stored under this key.
            mMapDataDisplayAllValue.put("CMN_INFO_GET", getCmnInfo());
        } else {
            log("mMtbHookAgent is null");
        }
    }

    /**
     * Stores an indication value for sub 0 or 1 and then refreshes its row. Any other sub is
     * logged and dropped, and the row is not redrawn.
     */
    private void saveIndCellInfo(int sub, String strVal, String strIndName) {
        indDataLog("indName: " + strIndName + ", strVal: " + strVal + ", sub: " + sub);
        if (0 == sub) {
            mMapIndDataValueSub0.put(strIndName, strVal);
        } else if (1 == sub) {
            mMapIndDataValueSub1.put(strIndName, strVal);
        } else {
            log("sub is invalid, indName: " + strIndName + ", strVal: " + strVal + ", sub: " + sub);
            return;
        }
        updateIndCellInfo(strIndName);
    }

    /**
     * Redraws one indication row, and only when its name is in mListIndDataName. Otherwise the
     * value stays in the maps but nothing is shown.
     */
    private void updateIndCellInfo(String strIndName) {
        indDataLog("updateIndCellInfo, mSub = " + mSub + ", mNumPhones = " + mNumPhones + ", mListIndDataName.size = " + mListIndDataName.size() + ", indName = " + strIndName);

        String strVal0 = "";
        String strVal1 = "";
        String[] pstrInfo = new String[2];

        for (int i = 0; i < mListIndDataName.size(); i ++ ) {
            String strTmp = (String)(mListIndDataName.get(i));
            if (strIndName.equals(strTmp)) {

                // A sub with no stored value for this name is shown as "-".
                pstrInfo[0] = "-";
                pstrInfo[1] = "-";

                strVal0 = (String)(mMapIndDataValueSub0.get(strTmp));
                strVal1 = (String)(mMapIndDataValueSub1.get(strTmp));
                if (null != strVal0) {
                    pstrInfo[0] = strVal0;
                }
                if (null != strVal1) {
                    pstrInfo[1] = strVal1;
                }
                onPutPhoneInfo(pstrInfo, strTmp);
                indDataLog("val0 = " + strVal0 + ", val1 = " + strVal1);
                break;
            }
        }
    }

    /**
     * Called when the display type switches to the indication view, so values from an earlier
     * session are not shown again.
     */
    public void clearIndDataInfo() {
        log("clearIndDataInfo");
        mListIndDataName.clear();
        mMapIndDataValueSub0.clear();
        mMapIndDataValueSub1.clear();

    }

    /**
     * Builds the main view once. mModemDataViewInit is set to 2 only at the very end, so if
     * initPhoneInfoData or onDrawDataView fails, the next call runs the whole setup again and
     * replaces the listeners.
     */
    public void onInitMainView() {
        log("onInitMainView");
        if (2 == mModemDataViewInit) {
            log("modem main view init done, do nothing");
            return;
        }
        if (false == initPhoneInfoData()) {
            log("initPhoneInfoData fail");
            return;
        }
        LinearLayout layoutView = (LinearLayout) findViewById(R.id.layout_view);
        layoutView.setBackgroundColor(Color.parseColor("#4EEE94"));
        TextView swVersionText = (TextView) findViewById(R.id.text_version);
        swVersionText.setText("code path: " + "vendor\\qcom\\proprietary\\ModemTestBox\\src\\com\\xiaomi\\mtb\\activity\\MtbHookCommonDemoActivity.java");
        mLayoutOpt = (LinearLayout) findViewById(R.id.layout_opt);
        mLayoutOpt.setBackgroundColor(Color.parseColor("#4EEE94"));

        mChxUpdateAuto = (CheckBox)findViewById(R.id.chx_updateauto);
        mBtnUpdate = (Button)findViewById(R.id.btn_update);
        mSpnerSubSel = (Spinner)findViewById(R.id.subsel);
        mBtnZoomBig = (Button)findViewById(R.id.zoom_big);
        mBtnZoomSmall = (Button)findViewById(R.id.zoom_small);

        // Single sim, set to hide and force SUB0
        if (1 == mNumPhones) {
            // The spinner gets the single-sim item list and is hidden, so the user cannot pick
            // another sub.
            log("Single sim, will force set Spinner to SUB0");
            String[] strSubSelItems = mContext.getResources().getStringArray(R.array.subsel_single_sim);
            SpinnerAdapter adapterSubSel = new SpinnerAdapter(this, R.layout.simple_spinner_item, strSubSelItems);
            mSpnerSubSel.setAdapter(adapterSubSel);
            mSpnerSubSel.setVisibility(View.INVISIBLE);
        }
        mSpnerSubSel.setSelection(mSub, true);
        mSpnerSubSel.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        mSub = position;
                        log("user select sub:" + mSub);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

        mBtnUpdate.setOnClickListener(new OnClickListener(){
                @Override
                public  void   onClick(View v){
                    log("user click btn update");
                    onUpdateDataView();
                }
            });

        LinearLayout layoutData = (LinearLayout) findViewById(R.id.layout_data_status);
        layoutData.setBackgroundColor(Color.parseColor("#4EEE94"));
        mDataStatusTxt = (TextView) findViewById(R.id.txt_data_status);

        mChxUpdateAuto.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mIsUpdateAuto = isChecked;
                        log("user onCheckedChanged, mIsUpdateAuto = " + mIsUpdateAuto);
                    }
                });
        // This runs after the listener is attached, so any state change goes through
        // onCheckedChanged and keeps mIsUpdateAuto in step with the box.
        mChxUpdateAuto.setChecked(mIsUpdateAuto);
        mBtnZoomBig.setOnClickListener(new OnClickListener() {
                    @Override
                    public  void   onClick(View v){
                        log("user click btn zoombig");
                        onZoomBigFloatingView();
                        // Starts the floating view refresh. The zoom-small button removes this
                        // runnable again, so no refresh stays queued after shrinking.
                        mFloatingHandler.post(mRunnableFloatingUpdate);
                    }
                });
        mBtnZoomSmall.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log("user click btn zoomsmall");
                        onZoomSmallFloatingView();
                        mFloatingHandler.removeCallbacks(mRunnableFloatingUpdate);
                    }
                });

        // CELL_INFO_DRAW
        if (false == onDrawDataView()) {
            log("DATA_CFG_IDLE onUpdateMainView fail");
            return;
        }
        // interface list
        onInitHookDemoInterfaceList();
        mLayoutCheckboxView = (LinearLayout)findViewById(R.id.chb_list);
        Button btnInterfaceConfig = (Button)findViewById(R.id.btn_interface_config);
        btnInterfaceConfig.setOnClickListener(new OnClickListener() {
                    @Override
                    public  void   onClick(View v){
                        log("user click btn config interface");
                        // Fetches common info and cell info for subs 0 and 1 only to log them. It
                        // uses neither mSub nor mNumPhones and updates no view.
                        getDataLog("user onCheckedChanged, strGetCmn = " + getCmnInfo());
                        // get the new cell info
                        getDataLog("user onCheckedChanged, strGetCell = " + getCellInfo(0));
                        getDataLog("user onCheckedChanged, strGetCell = " + getCellInfo(1));
                    }
                });
        Button btnInterfaceConfigClean = (Button)findViewById(R.id.btn_interface_config_clean);
        btnInterfaceConfigClean.setOnClickListener(new OnClickListener() {
                    @Override
                    public  void   onClick(View v){
                        log("user click btn clean config interface");
                        onUpdateDataView();
                    }
                });

        // sel display type
        Spinner mSpnerCfgDispType = (Spinner)findViewById(R.id.displaytype);
        // Positions: 0 hides all three info layouts, 1 shows only common info, 2 shows only cell
        // info, and 3 shows only indications and also clears the stored indication data.
        mSpnerCfgDispType.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (0 == position) {
                            View tmp = findViewById(R.id.cmn_info_layout);
                            tmp.setVisibility(View.GONE);
                            tmp = findViewById(R.id.cell_info_layout);
                            tmp.setVisibility(View.GONE);
                            tmp = findViewById(R.id.ind_info_layout);
                            tmp.setVisibility(View.GONE);
                        } else if (1 == position) {
                            View tmp = findViewById(R.id.cmn_info_layout);
                            tmp.setVisibility(View.VISIBLE);
                            tmp = findViewById(R.id.cell_info_layout);
                            tmp.setVisibility(View.GONE);
                            tmp = findViewById(R.id.ind_info_layout);
                            tmp.setVisibility(View.GONE);
                        } else if (2 == position) {
                            View tmp = findViewById(R.id.cmn_info_layout);
                            tmp.setVisibility(View.GONE);
                            tmp = findViewById(R.id.cell_info_layout);
                            tmp.setVisibility(View.VISIBLE);
                            tmp = findViewById(R.id.ind_info_layout);
                            tmp.setVisibility(View.GONE);
                        } else if (3 == position) {
                            View tmp = findViewById(R.id.cmn_info_layout);
                            tmp.setVisibility(View.GONE);
                            tmp = findViewById(R.id.cell_info_layout);
                            tmp.setVisibility(View.GONE);
                            tmp = findViewById(R.id.ind_info_layout);
                            tmp.setVisibility(View.VISIBLE);

                            clearIndDataInfo();
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        mLayoutHead2 = (LinearLayout) findViewById(R.id.layout_head2);

        // set floating view
        // head view
        onInitFloatingView(mLayoutHead2);
        // Marks init done, so later calls return at the guard above.
        mModemDataViewInit = 2;

        // With auto update off, the status line reports that init is done.
        if (!mIsUpdateAuto) {
            onUpdateOptStatusView(false, getString(R.string.info_opt_init_done));
        }
    }


}
