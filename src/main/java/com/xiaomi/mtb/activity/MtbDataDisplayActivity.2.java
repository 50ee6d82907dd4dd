package com.xiaomi.mtb.activity;

import android.graphics.Color;
import android.os.Registrant;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.xiaomi.modem.ModemUtils;
import com.xiaomi.mtb.MtbDataDisplayBuffer;
import com.xiaomi.mtb.MtbModemSceneRecognitionInfo;
import com.xiaomi.mtb.R;
import com.xiaomi.mtb.SpinnerAdapter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class MtbDataDisplayActivity extends MtbBaseActivity {
    /// Check List @{
    private List mListCheck = new ArrayList();
    /**
     * mListLayout, mListCheck and mListCheckState are parallel lists: index i refers to the same
     * item in all three. The state is an Integer, where 0 means unchecked and any other value
     * means checked.
     */
    private List mListLayout = new ArrayList();
    private List mListCheckState = new ArrayList();
    private CheckBox mCurOptCheck = null;
    /// @}
    /// Scene Recognition @{
    private CheckBox mChxSceneRecognition = null;
    private String mStrSceneRecognition = "";
    private Registrant mSceneRecognitionIndRegistrant = null;
    private MtbModemSceneRecognitionInfo mSceneRecognitionInfo = null;
    /// @}
    /// Global View Definition @{
    private TextView mDataStatusTxt = null;
    private LinearLayout mLayoutPref = null;
    private LinearLayout mLayoutOpt = null;
    private CheckBox mChxUpdateAuto = null;
    private Button mBtnConfig = null;
    private Button mBtnUpdate = null;
    private Button mBtnZoomBig = null;
    private Button mBtnZoomSmall = null;
    private Spinner mSpnerSubSel = null;
    /// @}
    /// Global Variable Definition @{
    private int mModemDataViewInit = 0;
    int mModemDataCfg = 0;
    public MtbDataDisplayBuffer[] mDataBuffer = null;
    /**
     * 1 is the default. The value is 2 while scene recognition runs or when pref index 4 is
     * chosen.
     */
    private int mDataType = 1;
    Spinner mSpnerDataDisplayPref = null;
    boolean mIsUpdateAuto = true;
    /**
     * This is also the initial index passed to mSpnerSubSel.setSelection.
     */
    int mSubIndexMask = 2;
    List mListStrDataDisplayPrefName = new ArrayList();
    String mStrCurDataDisplayPrefName = "";
    String mStrNewDataDisplayPrefInfo = "";
    /// @}
    /// Initialize Missions @{
    public void onInitMainView() {
        log("onInitMainView");
        // 2: the main view has already been initialized
        if(2 == mModemDataViewInit) {
            log("modem main view init done, do nothing");
            return ;
        }
        if(false == this.initPhoneStateInfoData()) {
            log("initPhoneStateInfoData fail");
            return ;
        }
        if(false == this.onInitDataInfoToShow()) {
            log("onInitDataInfoToShow fail");
            return ;
        }
        
        /// init the Layout View @{
        mLayoutPref = findViewById(R.id.LinearLayoutPref);
        mLayoutPref.setBackgroundColor(Color.parseColor("#4EEE94"));
        
        mLayoutOpt = (LinearLayout)findViewById(R.id.LinearLayoutOpt);
        mLayoutOpt.setBackgroundColor(Color.parseColor("#4EEE94"));

        mSpnerDataDisplayPref = (Spinner)findViewById(R.id.SpnerDataDisplayPref);

        mBtnConfig = (Button)findViewById(R.id.BtnConfig);
        mChxUpdateAuto = (CheckBox)findViewById(R.id.ChxUpdateAuto);
        mChxSceneRecognition = (CheckBox)findViewById(R.id.chxSceneRecognition);
        mBtnUpdate = (Button)findViewById(R.id.BtnUpdate);

        mSpnerSubSel = (Spinner)findViewById(R.id.SpnerSubSel);
        mBtnZoomBig = (Button)findViewById(R.id.BtnZoomIn);
        mBtnZoomSmall = (Button)findViewById(R.id.BtnZoomOut);
        if(1 == MtbBaseActivity.mNumPhones) {
            log("Single sim, will force set Spinner to SUB0");
            String arrSub[] = mContext.getResources().getStringArray(R.array.StrArrayDataCfgSubSelSingle);
            SpinnerAdapter adapter = new SpinnerAdapter(MtbDataDisplayActivity.this, R.layout.spinner_new_main, arrSub);
            mSpnerSubSel.setAdapter(adapter);
            mSpnerSubSel.setVisibility(View.INVISIBLE);
        }
        /// @}

        mSpnerSubSel.setSelection(mSubIndexMask, true);
        mSpnerSubSel.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index,
                    long id) {
                log("Select Sub Index = " + index);
                if(mSubIndexMask == index) {
                    return ;
                }
                // This is stored before the reload, so a repeated callback for the same index
                // stops at the guard above.
                mSubIndexMask = index;
                initPhoneStateInfoData();
                /// update the display, include the title and other info @{
                onUpdateMainView();
                onUpdateArrDataDisplayOftenUsed(true);
                onSendMsgForUpdataDataView();
                /// @}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        onInitPrefGroupInfo();
        onInitArrDataDisplayOftenUsed();
        // With no pref names, the spinner is hidden and gets no adapter, though its listener is
        // still attached below.
        if(null == mListStrDataDisplayPrefName || 0 == mListStrDataDisplayPrefName.size()) {
            mSpnerDataDisplayPref.setVisibility(View.INVISIBLE);
        } else {
            SpinnerAdapter adapter = new SpinnerAdapter(MtbDataDisplayActivity.this, R.layout.spinner_new_main, (String[])(mListStrDataDisplayPrefName.toArray(new String[mListStrDataDisplayPrefName.size()])));
            mSpnerDataDisplayPref.setAdapter(adapter);
        }
        onUpdateArrDataDisplayOftenUsed(false);
        log("init, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);

        mSpnerDataDisplayPref.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index,
                            long id) {
                log("Select Pref Index = " + index);
                log("onItemSelected, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);
                onUpdateArrDataDisplayOftenUsed(true);

                // Pref index 4 selects data type 2 and every other index selects 1. Any selection
                // overwrites the value set by startSceneRecognition.
                switch(index) {
                    case 4:
                        mDataType = 2;
                        break;
                    default:
                        mDataType = 1;
                        break;
                }
                /// update the display, include the title and other info @{
                onUpdateMainView();
                onSendMsgForUpdataDataView();
                /// @}
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mBtnUpdate.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                log("mBtnUpdate OnClickListener");
                onUpdateMainView();
                onSendMsgForUpdataDataView();
            }});
        
        LinearLayout layoutMid = findViewById(R.id.LinearLayoutMid);
        layoutMid.setBackgroundColor(Color.parseColor("#4EEE94"));
        
        mDataStatusTxt = (TextView)findViewById(R.id.TextDataStatus);
        mBtnConfig.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                log("mBtnConfig OnClickListener");
                // The name starts as "" rather than null, so the config action runs unless the
                // name is set to null elsewhere.
                if(null != mStrCurDataDisplayPrefName) {
                    log("onClick config, type = " + mStrCurDataDisplayPrefName);
                    onUpdateActivityForSetOption(mStrCurDataDisplayPrefName);
                } else {
                    log("onClick config, type = null");
                }
            }});
        
        mChxSceneRecognition.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    startSceneRecognition();
                } else {
                    stopSceneRecognition();
                }
            }
        });

        mChxUpdateAuto.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if(isChecked) {
                    mIsUpdateAuto = true;
                } else {
                    mIsUpdateAuto = false;
                }
            }});
        // The listener is attached before this call, so mIsUpdateAuto and the box end up in
        // agreement. If the box already matches, no callback fires and the value is unchanged.
        mChxUpdateAuto.setChecked(mIsUpdateAuto);

        // Both zoom buttons only log and request a data view update.
        mBtnZoomBig.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                log("enter mBtnZoomBig");
                onSendMsgForUpdataDataView();
            }});
        mBtnZoomSmall.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                log("enter mBtnZoomSmall");
                onSendMsgForUpdataDataView();
            }});

        onInitFloatingView(mLayoutMain);

        /// finally, notify the main activity to update
        if(false == onUpdateMainView()) {
            log("DATA_CFG_IDLE onUpdateMainView fail");
            return ;
        }

        // This is set only after every step above succeeded, which arms the early return at the
        // top.
        mModemDataViewInit = 2;
        onUpdateOptStatusView(false, getString(R.string.TagStart));
    }
    /// @}



    /// Update the Scene recognition start @{
    private void startSceneRecognition() {
        log("startSceneRecognition");
        // Scene recognition indications reach mHandler as message 22. The registration below
        // covers all mNumPhones slots.
        mSceneRecognitionIndRegistrant = new Registrant(mHandler,
                22, null);
        registerOemHookCallbackForMiBroadcastDataRegistrant(ModemUtils.getCurrentClassName(),
                mSceneRecognitionIndRegistrant, "qualcomm.intent.action.ACTION_SCENE_RECOGNITION_IND",
                null, MtbBaseActivity.mNumPhones);
        // This is set before the modem requests, and their return values are ignored, so mDataType
        // stays 2 even if the modem rejects the request.
        mDataType = 2;
        // The configuration request is sent before the start request.
        cfgSceneRecognitionToBp();
        startSceneRecognitionToBp();
    }

    private void stopSceneRecognition() {
        log("stopSceneRecognition");
        // Nothing happens unless a registrant exists, so unchecking without a prior start, or
        // stopping twice, does nothing. The stop request goes to the modem before the callback is
        // unregistered.
        if(null != mSceneRecognitionIndRegistrant) {
            stopSceneRecognitionToBp();
            unRegisterOemHookCallbackForMiBroadcastDataRegistrant(ModemUtils.getCurrentClassName(),
                    mSceneRecognitionIndRegistrant);
            // The registrant is cleared and nulled so that a later start builds a new one and a
            // repeated stop does nothing.
            mSceneRecognitionIndRegistrant.clear();
            mSceneRecognitionIndRegistrant = null;
            mDataType = 1;
        }
    }
    /// @}



    /// 5G mission Start @{
    private void update5GData(ByteBuffer byteBuf) {
        log("update5GData");
        if (null == byteBuf) {
            log("byteBuf is null");
            return;
        }
        // This sets the byte order on the caller's buffer, so it stays big-endian after return.
        byteBuf.order(ByteOrder.BIG_ENDIAN);
        int type = byteBuf.getInt();
        log("type = " + type);
        switch (type) {
            case 1:
                log("TYPE_5G_STATUS");
                int slotId1 = byteBuf.getInt();
                int switch5G = byteBuf.getInt();
                on5gStatus(slotId1, switch5G);
                break;
            case 6:
                log("TYPE_5G_CONFIG_INFO");
                int slotId2 = byteBuf.getInt();
                int status2 = byteBuf.getInt();
                int nrConfigType2 = byteBuf.getInt();
                on5gConfigInfo(slotId2, status2,nrConfigType2);
                break;
            case 5:
                log("TYPE_SIGNAL_STRENGTH");
                int slotId3 = byteBuf.getInt();
                int status3 = byteBuf.getInt();
                int signalRsrp3 = byteBuf.getInt();
                int signalSnr3 = byteBuf.getInt();
                onSignalStrength(slotId3, status3, signalRsrp3, signalSnr3);
                break;
            case 4:
                log("TYPE_UPPER_LAYER_INDINFO");
                int slotId4 = byteBuf.getInt();
                int status4 = byteBuf.getInt();
                int upperLayerInd4 = byteBuf.getInt();
                int plmnAvail4 = byteBuf.getInt();
                onUpperLayerIndInfo(slotId4, status4, upperLayerInd4, plmnAvail4);
                break;
            case 2:
                log("TYPE_NR_DCPARAM");
                int slotId5 = byteBuf.getInt();
                int status5 = byteBuf.getInt();
                int endcState5 = byteBuf.getInt();
                int dcnr5 = byteBuf.getInt();
                onNrDcParam(slotId5, status5, endcState5, dcnr5);
                break;
            case 3:
                log("TYPE_NR_BEARER_ALLOCATION");
                int slotId6 = byteBuf.getInt();
                int status6 = byteBuf.getInt();
                int bearerStatus6 = byteBuf.getInt();
                onAnyNrBearerAllocation(slotId6, status6, bearerStatus6);
                break;
            case 7:
                log("TYPE_NR_ICON_TYPE");
                int slotId7 = byteBuf.getInt();
                int status7 = byteBuf.getInt();
                int nrIconType7 = byteBuf.getInt();
                onNrIconType(slotId7, status7, nrIconType7);
                break;
            case 9:
                log("TYPE_ENDC_STATUS");
                int slotId9 = byteBuf.getInt();
                int status9 = byteBuf.getInt();
                int endcStatus9 = byteBuf.getInt();
                onEndcStatus(slotId9, status9, endcStatus9);
                break;
            default:
                tmpLog1("invalid type: " + type);
                break;
        }
    }

    /**
     * This message has no status field: the second int is the switch itself, and only 1 means on,
     * any other value means off.
     */
    private void on5gStatus(int slotId, int status) {
        log("on5gStatus, slotId: " + slotId + ", enabled: " + status);
        // Slots outside 0..mNumPhones-1 are dropped here, before mDataBuffer is indexed; every
        // handler below does the same.
        if (slotId < 0 || slotId >= MtbBaseActivity.mNumPhones) {
            log("slotId is invalid, mNumPhones = " + MtbBaseActivity.mNumPhones);
            return;
        }
        mDataBuffer[slotId].m5GSwitch = (1 == status);
        onUpdatePhoneNsaSaInfo(slotId);
    }

    private void onNrDcParam(int slotId, int status, int endcState, int dcnr) {
        log("onNrDcParam: slotId = " + slotId + ", status = " + status + ", endc" + endcState
                + ", dcnr = " + dcnr);
        if (slotId < 0 || slotId >= MtbBaseActivity.mNumPhones) {
            log("slotId is invalid, mNumPhones = " + MtbBaseActivity.mNumPhones);
            return;
        }
        // Only status 1 updates the buffer and the view; any other status is logged and the stored
        // values are kept.
        if (1 == status) {
            MtbDataDisplayBuffer buff = mDataBuffer[slotId];
            buff.m5GEndcState = endcState;
            buff.m5GRestrictDcnr = dcnr;
            onUpdatePhoneNsaSaInfo(slotId);
        } else {
            log("status = " + status);
        }
    }

    private void onAnyNrBearerAllocation(int slotId, int status, int bearerStatus) {
        log("onNrBearerAllocationChange: slotId = " + slotId + ", status" + status 
                + ", bearerStatus = " + bearerStatus);
        if (slotId < 0 || slotId >= MtbBaseActivity.mNumPhones) {
            log("slotId is invalid, mNumPhones = " + MtbBaseActivity.mNumPhones);
            return;
        }
        if (1 == status) {
            mDataBuffer[slotId].m5GBearerAllocationStatus = bearerStatus;
            onUpdatePhoneNsaSaInfo(slotId);
        } else {
            log("status " + status);
        }
    }

    private void onUpperLayerIndInfo(int slotId, int status, int upperLayerInd, int plmnAvail) {
        log("onUpperLayerIndInfo: slotId = " + slotId + ", status" + status 
                + ", upperLayerInd = " + upperLayerInd + ", plmnAvail = " + plmnAvail);
        if (slotId < 0 || slotId >= MtbBaseActivity.mNumPhones) {
            log("slotId is invalid, mNumPhones = " + MtbBaseActivity.mNumPhones);
            return;
        }
        if (1 == status) {
            MtbDataDisplayBuffer buff = mDataBuffer[slotId];
            buff.m5GUpperLayerInd = upperLayerInd;
            buff.m5GPlmnAvail = plmnAvail;
            onUpdatePhoneNsaSaInfo(slotId);
        } else {
            log("status = " + status);
        }
    }

    private void onSignalStrength(int slotId, int status, int signalRsrp, int signalSnr) {
        tmpLog("onSignalStrength: slotId = " + slotId + ", status" + status 
                + ", rsrp = " + signalRsrp + ", snr = " + signalSnr);
        if (slotId < 0 || slotId >= MtbBaseActivity.mNumPhones) {
            log("slotId is invalid, mNumPhones = " + MtbBaseActivity.mNumPhones);
            return;
        }
        if (1 == status) {
            MtbDataDisplayBuffer buff = mDataBuffer[slotId];
            buff.m5GSignalRsrp = signalRsrp;
            buff.m5GSignalSnr = signalSnr;
            onUpdatePhoneNsaSaInfo(slotId);
        } else {
            log("status = " + status);
        }
    }

    private void on5gConfigInfo(int slotId, int status, int nrConfigType) {
        log("on5gConfigInfo: slotId = " + slotId + ",  status" + status + ", nrConfigType = " + nrConfigType);
        if (slotId < 0 || slotId >= MtbBaseActivity.mNumPhones) {
            log("slotId is invalid, mNumPhones = " + MtbBaseActivity.mNumPhones);
            return;
        }
        if (1 == status) {
            mDataBuffer[slotId].m5GNrConfigType = nrConfigType;
            onUpdatePhoneNsaSaInfo(slotId);
        } else {
            log("status = " + status);
        }
    }

    private void onNrIconType(int slotId, int status, int nrIconType) {
        log("onNrIconType: slotId = " + slotId + ", status" + status + ", nrIconType = " + nrIconType);
        if (slotId < 0 || slotId >= MtbBaseActivity.mNumPhones) {
            log("slotId is invalid, mNumPhones = " + MtbBaseActivity.mNumPhones);
            return;
        }
        if (1 == status) {
            mDataBuffer[slotId].m5GNrIconType = nrIconType;
            onUpdatePhoneNsaSaInfo(slotId);
        } else {
            log("status = " + status);
        }
    }

    private void onEndcStatus(int slotId, int status, int endcStatus) {
        log("onEndcStatus: slotId = " + slotId + ", status" + status + ", endcStatus = " + endcStatus);
        if (slotId < 0 || slotId >= MtbBaseActivity.mNumPhones) {
            log("slotId is invalid, mNumPhones = " + MtbBaseActivity.mNumPhones);
            return;
        }
        if (1 == status) {
            MtbDataDisplayBuffer buff = mDataBuffer[slotId];
            // Only endcStatus 1 counts as true; every other value clears the flag.
            buff.m5GEndc = (1 == endcStatus);
            onUpdatePhoneNsaSaInfo(slotId);
        } else {
            log("status = " + status);
        }
    }
    /// @}



    /// Update the Scene recognition @{
    private boolean cfgSceneRecognitionToBp() {
        log("cfgSceneRecognitionToBp");
        ByteBuffer cfgInfoBuf = ModemUtils.getBuffer(10);
        cfgInfoBuf.putInt(2);
        cfgInfoBuf.putInt(1);
        ByteBuffer byteBuf = MtbBaseActivity.mMtbHookAgent.onHookModemSceneRecognitionReqSync(cfgInfoBuf.array());

        if(null == byteBuf) {
            log("byteBuf is null");
            return false;
        }

        // This reads from the reply's current position; a reply shorter than 4 bytes throws.
        int r = byteBuf.getInt();
        log("r = " + r);
        if(0 != r) {
            log("Error happen!");
            return false;
        }
        return true;
    }

    private boolean startSceneRecognitionToBp() {
        log("startSceneRecognitionToBp");
        ByteBuffer cfgInfoBuf = ModemUtils.getBuffer(10);
        cfgInfoBuf.putInt(0);
        ByteBuffer byteBuf = MtbBaseActivity.mMtbHookAgent.onHookModemSceneRecognitionReqSync(cfgInfoBuf.array());

        if(null == byteBuf) {
            log("byteBuf is null");
            return false;
        }

        int r = byteBuf.getInt();
        log("r = " + r);
        if(0 != r) {
            log("Error happen!");
            return false;
        }
        return true;
    }

    private boolean stopSceneRecognitionToBp() {
        log("stopSceneRecognitionToBp");
        ByteBuffer cfgInfoBuf = ModemUtils.getBuffer(10);
        cfgInfoBuf.putInt(1);
        ByteBuffer byteBuf = MtbBaseActivity.mMtbHookAgent.onHookModemSceneRecognitionReqSync(cfgInfoBuf.array());

        if(null == byteBuf) {
            log("byteBuf is null");
            return false;
        }

        int r = byteBuf.getInt();
        log("r = " + r);
        if(0 != r) {
            log("Error happen!");
            return false;
        }
        return true;
    }

    /**
     * The parsed text is only stored in mStrSceneRecognition; no redraw is requested here. Null
     * data or a missing mSceneRecognitionInfo leaves the old text in place.
     */
    public void updateSceneRecognitionIndData(ByteBuffer data) {
        log("updateSceneRecognitionIndData, mDataType = " + mDataType);
        if(null == data) {
            log("data is null");
            return ;
        }
        if(null == mSceneRecognitionInfo) {
            log("mSceneRecognitionInfo is null");
            return ;
        }
        mStrSceneRecognition = mSceneRecognitionInfo.getStringFromSceneRecognitionIndData(data);
    }
    /// @}



    /// Show Main View Function Missions @{
    public boolean onUpdateMainView() {
        log("onUpdateMainView, mModemDataCfg = " + mModemDataCfg);
        if(false == onClearCfgDataView()) {
            log("onDrawDataView fail");
            return false;
        }
        if((1 == mModemDataCfg) && (false == onDrawCfgView())) {
            log("onDrawCfgView fail");
            return false;
        }
        if(false == onDrawDataView()) {
            log("onDrawDataView fail");
            return false;
        }
        return true;
    }

    /**
     * These helpers always return true; an empty list leaves them with nothing to do.
     */
    final boolean onSelectCheckListAll() {
        log("onSelectCheckListAll");
        for(int i = 0; i < mListCheck.size(); i ++) {
            ((CheckBox)(mListCheck.get(i))).setChecked(true);
        }
        return true;
    }
    final boolean onSelectCheckListNone() {
        log("onSelectCheckListNone");
        for(int i = 0; i < mListCheck.size(); i ++) {
            ((CheckBox)(mListCheck.get(i))).setChecked(false);
        }
        return true;
    }
    final boolean onSelectCheckListOpposite() {
        log("onSelectCheckListOpposite");
        for(int i = 0; i < mListCheck.size(); i ++) {
            CheckBox chx = ((CheckBox)(mListCheck.get(i)));
            if(chx.isChecked()) {
                chx.setChecked(false);
            } else {
                chx.setChecked(true);
            }
        }
        return true;
    }
    /// @}



    /// Other Mission @{
    private boolean onAddView(LinearLayout layout) {
        log("onAddView");
        for(int i = 0; i < mListLayout.size(); i ++) {
            if(layout == mListLayout.get(i)) {
                mLayoutMain.addView(layout);
                boolean state = false;
                int stateVal = ((Integer)(mListCheckState.get(i))).intValue();
                if(0 != stateVal) {
                    state = true;
                }
                ((CheckBox)(mListCheck.get(i))).setChecked(state);
                log("onAddView, state = " + state + ", stateVal = " + stateVal + ", i = " + i);
                return true;
            }
        }
        return false;
    }
    /**
     * mCurOptCheck is set even when chx is not in the list. On a match, the state is stored as 1
     * or 0, the new pref info is rebuilt, message 9 is sent and a data view update is requested.
     * Returns false, with nothing stored, when chx is not listed.
     */
    final boolean onCheckState(CheckBox chx, boolean state) {
        int sum = mListCheck.size();
        mCurOptCheck = chx;
        for(int i = 0; i < sum; i ++) {
            if(chx == ((CheckBox)(mListCheck.get(i)))) {
                log("onCheckState, changed, stateVal = " + (state?1:0) + ", i = " + i + ", state = " + state);
                mListCheckState.set(i, (state? 1:0));
                onUpdateNewDataDisplayPrefInfo();
                onSendMsg(9);
                onSendMsgForUpdataDataView();
                return true;
            }
        }
        log("onCheckState, error, not find the select item, state = " + state);
        return false;
    }
    /**
     * Index 0 reads the current pref info and any other index reads mStrNewDataDisplayPrefInfo;
     * either is split on ";". A null source shows an error status and returns null. For example, 0
     * reads the saved pref and 1 reads the edited one.
     */
    private String[] onGetCurDataDisplayPrefInfoArray(int index) {
        String str[] = null;
        tmpLog("onGetCurDataDisplayPrefInfoArray, mStrCurDataDisplayPrefName = " 
                + mStrCurDataDisplayPrefName + ", mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo);
        if(0 == index) {
            /// get Information from the Current Data Display Info @{
            String str2 = onGetCurDataDisplayPrefInfo();
            if(null == str2) {
                log("strCurDataDisplayPrefInfo is null");
                onUpdateOptStatusView(true, "The Current Pref Item is invalid");
                return null;
            }
            /// @}
            str = ModemUtils.getStrArrayBySplitWithoutSpace(str2, ";");
        } else {
            /// get Information from the New Data Display Info @{
            if(null == mStrNewDataDisplayPrefInfo) {
                log("mStrNewDataDisplayPrefInfo is null");
                onUpdateOptStatusView(true, "The Current Pref Item is invalid");
                return null;
            }
            /// @}
            str = ModemUtils.getStrArrayBySplitWithoutSpace(mStrNewDataDisplayPrefInfo, ";");
        }
        return str;
    }
    /// @}
}
