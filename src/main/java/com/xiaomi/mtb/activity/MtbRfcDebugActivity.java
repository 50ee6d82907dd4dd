/*
 * Runs a modem RFC debug screen: once the OEM hook is obtained and the permission class allows, it
 * builds a shared parameter view for one fixed EFS entry and wires a button that, after a
 * confirmation dialog, sends a fixed diag request through the hook, then reads the EFS file and
 * draws its contents. Control runs onCreate, onHookReady, onSetMainView, then on click
 * showCheckDialog, onDiagCommandSend, onDiagCommandSendHookHdl, onRfcNvEfsRead,
 * onRfcCheckAndInitNvEfsInfo and onRfcNvEfsReadHookHdl. Two init flags, set only at the end of
 * onSetMainView, gate the button and the NV/EFS view. Every hook reply is read as an int status,
 * an int length, then that many bytes.
 */
package com.xiaomi.mtb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbParamSettingViewUtils;
import com.xiaomi.mtb.R;

import java.nio.ByteBuffer;

public class MtbRfcDebugActivity extends MtbBaseActivity {

    /**
     * Static context set in onCreate, handed to MtbParamSettingViewUtils.onInit and cleared in
     * onDestroy.
     */
    private static Context mContext = null;

    /**
     * Gates tmpLog; as it stays true, tmpLog output always reaches log.
     */
    private static boolean mTmpLogPrintFlag = true;

    private final int DIAG_COMMAND_VIEW_INIT = 0;
    private final int DIAG_COMMAND_VIEW_CHECKED = 1;

    private final int DIAG_COMMAND_VIEW_DONE = 2;

    /**
     * State of the diag command view
     *
     * @see DIAG_COMMAND_VIEW_INIT default, init
     * @see DIAG_COMMAND_VIEW_CHECKED
     * @see DIAG_COMMAND_VIEW_DONE view has been set up
     */
    private int mModemDiagCommandViewInit = DIAG_COMMAND_VIEW_INIT;

    private AutoCompleteTextView mRfcDebugEdtSearchNvEfsNameSearch = null;
    private Button mBtnGenerateRfcDebugReport = null;

    private AutoCompleteTextView mRfcDebugEdtSearchDiagCommandNameSearch = null;

    /**
     * Stored command name, trimmed on each send; if trimming leaves it empty it is reset to "rfc
     * debug".
     */
    private String mStrCurDiagCommandFile = "qxdm input mode";

    private final String COLOR_BG_AT_COMMAND_DATA = "#A4D3EE";
    private final String COLOR_BG_AT_COMMAND_ID = "#4EEE94";
    private final String COLOR_BG_DEFAULT_VALUE = "#0BA683";
    private final String COLOR_BG_TEST_VALUE = "#FF0000";

    private final int SUB_0 = 0;
    private final int SUB_1 = 1;

    /**
     * The subId for nv/efs read opt
     */
    private int mSubId = SUB_0;

    /**
     * The id of nv
     */
    private int mNvId = -1;

    /**
     * The file path of efs which to be handle
     */
    private String mEfsPath = "/rfc/rfdevice_report.dat";

    /**
     * Key passed to MtbParamSettingViewUtils.onNewItemView; onRfcCheckAndInitNvEfsInfo reassigns
     * the same literal before each use.
     */
    private String mStrCurNvEfsFile = "(98989)/rfc/rfdevice_report.dat";

    /**
     * 限定最多打印nv/efs数据定义
     */
    private int mNvEfsDataPrintMaxNum = 20;

    private final int NV_EFS_VIEW_INIT = 0;

    /**
     * Status value a hook reply must start with to count as success; the diag reply is checked
     * against it too.
     */
    private final int NV_EFS_STATUS_OPT_SUCCESS = 0;

    private final int NV_EFS_VIEW_DONE = 2;

    /**
     * Stays NV_EFS_VIEW_INIT until onSetMainView finishes, so onRfcCheckAndInitNvEfsInfo does
     * nothing before then.
     */
    private int mModemNvEfsViewInit = NV_EFS_VIEW_INIT;

    /**
     * Built by onRfcCheckAndInitNvEfsInfo; while null, onRfcNvEfsRead skips the read.
     */
    private MtbParamSettingViewUtils mItemView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        // Assigned before setup so the later onInit call receives a non-null context.
        mContext = this;
        setContentView(R.layout.modem_rfc_debug);

        mLayoutMain = (LinearLayout) findViewById(R.id.main_layout);
        mLayoutOptStatus = (LinearLayout) findViewById(R.id.operation_status_layout);
        mTxtOptStatus = (TextView) findViewById(R.id.operation_status_desc);

        // Setup continues in onHookReady, which needs the hook agent to build the main view.
        onHookReg();
    }

    @Override
    public void onHookReady() {
        log("onHookReady");

        mMtbHookAgent = OemHookAgent.getHook();
        // With no hook agent the error stays on screen and onSetMainView never runs, so the button
        // is never wired.
        if (null == mMtbHookAgent) {
            /** hook初始化失败 */
            onUpdateOptStatusView(true, getString(R.string.mtb_tool_hook_initing_fail_notify));
            return;
        }

        onSetMainView();
    }

    public void onSetMainView() {
        log("onSetMainView");
        onUpdateOptStatusView(false, getString(R.string.mtb_tool_opt_standby));

        long classLevel = MtbApp.getMiServerPermissionClass();
        // A class of -1 or lower stops setup before any view is wired; 0 or above proceeds.
        if (classLevel <= -1) {
            log("blew opt, will need to enough right to exe");
            onUpdateOptStatusView(true, getString(R.string.mtb_tool_modem_limit_notify));
            return;
        }

        log("init, mStrCurDiagCommandFile = " + mStrCurDiagCommandFile);

        mBtnGenerateRfcDebugReport =
            (Button) findViewById(R.id.mtb_tool_diag_command_send);
        mBtnGenerateRfcDebugReport.setVisibility(View.VISIBLE);

        mBtnGenerateRfcDebugReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag reaches DONE only at the end of onSetMainView, so a click during an
                // incomplete setup does nothing.
                if (DIAG_COMMAND_VIEW_DONE != mModemDiagCommandViewInit) {
                    log("onAtCommandSend, modem at/command view not init, do nothing");
                    return;
                }

                if(null == mRfcDebugEdtSearchDiagCommandNameSearch) {
                    onUpdateOptStatusView(true, "Error! Init Not Complete! Please Reopen The Program!");
                    return;
                }

                String strName =
                    mRfcDebugEdtSearchDiagCommandNameSearch.getText().toString();
                // The text read from the field is replaced by the trimmed stored name, e.g. " rfc
                // " becomes "rfc", so the hidden field's text does not decide the value.
                strName = mStrCurDiagCommandFile.trim();
                tmpLog("strName = " + strName);
                mStrCurDiagCommandFile = strName;

                // After trimming, an empty name is replaced by "rfc debug" and written back to the
                // hidden field.
                if (mStrCurDiagCommandFile == null || mStrCurDiagCommandFile.length() <= 0) {
                    mStrCurDiagCommandFile = "rfc debug";
                    mRfcDebugEdtSearchDiagCommandNameSearch.setText(mStrCurDiagCommandFile);
                    onCheckAndGetDiagCommand();
                }

                // Passing DIAG_COMMAND_VIEW_DONE makes the dialog's OK button send the command.
                showCheckDialog(getString(R.string.mtb_tool_modem_rfc_debug), getString(R.string.mtb_tool_modem_rfc_debug_generating_report_notify),
                        DIAG_COMMAND_VIEW_DONE);
            }
        });

           /** set common view */
        mRfcDebugEdtSearchNvEfsNameSearch = (AutoCompleteTextView) findViewById(R.id.rfc_nv_efs_file_path_select);
        mRfcDebugEdtSearchDiagCommandNameSearch =
                (AutoCompleteTextView) findViewById(R.id.diag_command_file_path_select);
        // Hidden, but its text is still set and read by the command-name steps.
        mRfcDebugEdtSearchDiagCommandNameSearch.setVisibility(View.GONE);
        // Any failure here returns before the init flags are set, leaving the button inert and no
        // NV/EFS view built.
        boolean result = MtbParamSettingViewUtils.onInit(mContext, mLayoutMain, mLayoutOptStatus, mTxtOptStatus,
                mMtbHookAgent, mRfcDebugEdtSearchNvEfsNameSearch, true, true, true, true, true, true);
        if (!result) {
            log("MtbParamSettingViewUtils.onInit fail");
            onUpdateOptStatusView(true, "Common view info init failed");
            return;
        }

        mRfcDebugEdtSearchNvEfsNameSearch.setVisibility(View.GONE);

        mRfcDebugEdtSearchDiagCommandNameSearch.setText("qxdm input mode");
        // The diag flag is not yet DONE at this point, so this call returns at its first check.
        onCheckAndGetDiagCommand();

        // Both flags are set last; only after this do clicks and onRfcCheckAndInitNvEfsInfo take
        // effect.
        mModemDiagCommandViewInit = DIAG_COMMAND_VIEW_DONE;
        mModemNvEfsViewInit = NV_EFS_VIEW_DONE;

        // Builds and draws the item view for the fixed EFS entry now that its flag is DONE.
        onRfcCheckAndInitNvEfsInfo();
    }

    /**
     * Only OK with checkFlag equal to DIAG_COMMAND_VIEW_DONE sends the command; Cancel just closes
     * the dialog.
     */
    private void showCheckDialog(String strTitle, String strMsg, final int checkFlag) {
        log("showCheckDialog: strTitle: " + strTitle);
        log("showCheckDialog: strMsg: " + strMsg);
        log("showCheckDialog: checkFlag: " + checkFlag);

        AlertDialog.Builder check = new AlertDialog.Builder(this);
        check.setTitle(strTitle);
        check.setMessage(strMsg);
        check.setPositiveButton(getString(R.string.mtb_tool_check_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (DIAG_COMMAND_VIEW_DONE == checkFlag) {
                    onDiagCommandSend();
                }
            }
        });

        check.setNegativeButton(getString(R.string.mtb_tool_check_cal), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        check.show();
    }

    /**
     * Sends a fixed 11-byte request through the hook, hands the reply to onDiagCommandSendHookHdl,
     * then reads the EFS entry whatever the diag outcome.
     */
    private void onDiagCommandSend() {
        log("onDiagCommandSend");

        byte[] tempBytes = new byte[]{0x4B,0x0B,0x14,0x00,0x10,0x04,0x0D,0x00,0x00,0x00,0x00 };
        try {
            log("tempBytes is not null");
            // The bound 11 matches the array length above.
            for (int i = 0; i < 11; i++) {
                log("tempBytes[" + i + "] = " + tempBytes[i]);
            }
        } catch (Exception e) {
            log("onDiagCommandSend: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Fail to Send Diag Command");
            return;
        }

        onCheckAndGetDiagCommand();
        // Timeout in milliseconds passed to the hook call; the catch branch would fall back to
        // 3000.
        int time = 500 ;

        try{
            log("time = " + time);
        }catch(Exception e) {
            log("onDiagCommandSend: " + e);
            e.printStackTrace();
            time = 3000;
            onUpdateOptStatusView(true, "Fail to Get time,set default value " + time+ " ms");
        }

        // A null reply is reported as a send failure by the handler below.
        ByteBuffer hookByteBuffer =
                mMtbHookAgent.onHookDiagSendWithResultSync(tempBytes, time);
        onDiagCommandSendHookHdl(tempBytes, hookByteBuffer);

        // 自动抓nv
        onRfcNvEfsRead();
    }

    /**
     * Reads the reply as status, length, then payload; the payload bytes are only logged.
     */
    private void onDiagCommandSendHookHdl(byte[] atCommandData, ByteBuffer byteBuffer) {
        log("onDiagCommandSendHookHdl");

        if (null == byteBuffer) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to send Diag Command");
            return;
        }

        // The first int is the status; any value other than NV_EFS_STATUS_OPT_SUCCESS ends
        // handling with an error message.
        int ret = byteBuffer.getInt();
        if (!(ret == NV_EFS_STATUS_OPT_SUCCESS)) {
            log("byteBuf ret is null");
            onUpdateOptStatusView(true, "Fail to send Diag Command");
            return;
        }

        int len = byteBuffer.getInt();
        log("onDiagCommandSendHookHdl, len = " + len);

        byte[] mDiagCommandData = null;
        // A length of zero or less leaves the payload null and reads nothing more.
        if (len <= 0) {
            log("command config empty");
        } else {
            mDiagCommandData = new byte[len];
            // Reads exactly len bytes; ByteBuffer.get throws BufferUnderflowException if fewer
            // remain.
            byteBuffer.get(mDiagCommandData);
            for (int i = 0; i < len; i++) {
                log("mDiagCommandData[" + i + "] = " + mDiagCommandData[i]);
            }
        }

        // Reruns onSetMainView if the diag view was never marked DONE.
        if (!(DIAG_COMMAND_VIEW_DONE == mModemDiagCommandViewInit)) {
            log("will init modem diag command view");
            onSetMainView();
        }

        log("onUpdateInputItemDataView success");
    }

    /**
     * Only trims and stores the current command name; it returns early until onSetMainView has set
     * the diag flag.
     */
    private void onCheckAndGetDiagCommand() {
        log("onCheckAndGetDiagCommand");

        if (DIAG_COMMAND_VIEW_DONE != mModemDiagCommandViewInit) {
            log("onCheckAndGetDiagCommand, modem diag command view not init, do nothing");
            return;
        }

        if(null == mRfcDebugEdtSearchDiagCommandNameSearch) {
            onUpdateOptStatusView(true, "Error! Init Not Complete!Reopen The Program!");
            return;
        }

        String strName =
            mRfcDebugEdtSearchDiagCommandNameSearch.getText().toString();
        strName = mStrCurDiagCommandFile.trim();
        tmpLog("strName = " + strName);
        mStrCurDiagCommandFile = strName;
        log("mStrCurDiagCommandFile = " + mStrCurDiagCommandFile);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Releases MtbParamSettingViewUtils state and drops the static context so it does not outlive
     * the activity.
     */
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
        MtbParamSettingViewUtils.dispose();

        mContext = null;
    }

    @Override
    public String getClassName() {
        return "MtbRfcDebugActivity";
    }

    /**
     * Logs only while mTmpLogPrintFlag is set.
     */
    private void tmpLog(String strLog) {
        if (mTmpLogPrintFlag) {
            log(strLog);
        }
    }

    private static void log(String strLog) {
        // Every message goes under the class tag with the "MTB_ " prefix.
        Log.d("MtbRfcDebugActivity", "MTB_ " + strLog);
    }

    /**
     * Rebuilds the item view, then reads NV when mNvId is 0 or more, otherwise the EFS path; with
     * mNvId at -1 and the path set, the EFS branch runs.
     */
    private void onRfcNvEfsRead() {
        log("onNvEfsRead, mNvId = " + mNvId + ", mEfsPath = " + mEfsPath);

        onRfcCheckAndInitNvEfsInfo();
        if (null == mItemView) {
            log("onNvEfsRead skipped, mItemView is null");
            return;
        }

        // Once the item view exists, the read is skipped only when there is no NV id and the
        // path is null.
        if ((mNvId < 0) && (null == mEfsPath)) {
            log("onNvEfsRead failed, mNvId = " + mNvId + ", mEfsPath = " + mEfsPath);
        } else {
            if (mNvId >= 0) {
                ByteBuffer hookByteBuffer =
                        mMtbHookAgent.onHookNvOptSync(mSubId, mNvId, 1);
                onRfcNvEfsReadHookHdl(hookByteBuffer);
            } else {
                ByteBuffer hookByteBuffer =
                        mMtbHookAgent.onHookBigEfsReadSync(mSubId, mEfsPath);
                onRfcNvEfsReadHookHdl(hookByteBuffer);
            }
        }
    }

    /**
     * Clears the shared view state, creates an item view for the fixed key and draws it with mode
     * 2; a null item view is reported and left null.
     */
    private void onRfcCheckAndInitNvEfsInfo() {
        if (NV_EFS_VIEW_DONE != mModemNvEfsViewInit) {
            log("onRfcCheckAndInitNvEfsInfo, modem nv/efs view not init, do nothing");
            return;
        }

        // Runs before every read, so the item view is rebuilt each time rather than reused.
        MtbParamSettingViewUtils.onClear();

        mStrCurNvEfsFile = "(98989)/rfc/rfdevice_report.dat";
        mItemView =
                MtbParamSettingViewUtils.onNewItemView(mStrCurNvEfsFile);

        if (null == mItemView) {
            log("mItemView fail");
            onUpdateOptStatusView(true, "Not find the format of thie nv/efs.");
            return;
        }

        MtbParamSettingViewUtils.onDraw(2);
    }

    /**
     * Parses a read reply in the same status, length, payload layout, loads the payload into
     * mItemView, redraws and reports completion.
     */
    private void onRfcNvEfsReadHookHdl(ByteBuffer byteBuffer) {
        log("onNvEfsReadHookHdl, mNvId = " + mNvId + ", mEfsPath = " + mEfsPath);

        if (null == byteBuffer) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to read nv or efs");
            return;
        }

        int ret = byteBuffer.getInt();
        log("ret = " + ret);
        // Both paths in this branch return without updating the status view; only the log records
        // the failure.
        if (ret != NV_EFS_STATUS_OPT_SUCCESS) {
            log("onNvEfsReadHookHdl failed");

            if (!(NV_EFS_VIEW_DONE == mModemNvEfsViewInit)) {
                log("will init modem nv/efs view");
                return;
            }

            return;
        }

        int len = byteBuffer.getInt();
        log("onNvEfsReadHookHdl, len = " + len);

        byte[] mNvEfsData = null;
        if (len <= 0) {
            log("efs config empty");
        } else {
            mNvEfsData = new byte[len];
            byteBuffer.get(mNvEfsData);
            // Logs at most mNvEfsDataPrintMaxNum bytes, e.g. a 100-byte reply logs indices 0 to
            // 19.
            for (int i = 0; (i < len) && (i < mNvEfsDataPrintMaxNum); i++) {
                log("mNvEfsData[" + i + "] = " + mNvEfsData[i]);
            }
        }

        if (!(NV_EFS_VIEW_DONE == mModemNvEfsViewInit)) {
            log("will init modem nv/efs view");
        }

        // mItemView is non-null here because onRfcNvEfsRead returns when it is null; a null
        // payload is passed when len is zero or less.
        boolean result = mItemView.onUpdateItemData(mNvEfsData);;
        if (!result) {
            log("onUpdateItemViewWithNvEfsData faild, mSubId = " + mSubId + ", mEfsPath: " + mEfsPath + ", mNvId: " + mNvId);
            return;
        }

        // Redraws with mode 0 and reports done only after the item data was accepted.
        MtbParamSettingViewUtils.onDraw(0);
        onUpdateOptStatusView(false, getString(R.string.mtb_tool_modem_rfc_debug_generate_report_done_notify));
    }
}
