/*
 * Reads, writes and deletes modem NV items and EFS files through the hook agent, then shows their
 * decoded contents and an operation status bar. When the hook is ready, onHookReady reads the
 * default item (NV 71); that first reply builds the main view through onInitNvEfsMainView, which
 * runs its setup only once and is gated by mModemNvEfsViewInit. Read, write and delete share
 * mSubId, mNvId and mEfsPath, which onGetSubNvEfsId fills from the search box, the recent-names
 * spinner or mStrCurNvEfsFile. Write and delete pass their event codes to a confirmation dialog,
 * and onHandleMessage runs the matching operation. Recent names are kept in shared preferences,
 * and every status code is turned into text and a bar colour through mNvEfsErrorCauseMap.
 */
package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbParamSettingViewUtils;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;
import com.xiaomi.mtb.SpinnerAdapter;
import com.xiaomi.mtb.nvcloud.NvCloudController;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Fields such as mMtbHookAgent, mLayoutOptStatus, mTxtOptStatus, mLayoutMain and mContext are not
 * declared here, so they come from MtbBaseActivity.
 */
public class MtbNvEfsConfigActivity extends MtbBaseActivity {
    private static final String LOG_TAG = "MtbNvEfsConfigActivity";

    private static final String COLOR_BG_DEFAULT_VALUE = "#0BA683";  /*背景颜色,用于提示选项可用*/
    private static final String COLOR_BG_NV_EFS_DATA = "#A4D3EE";  /*背景颜色,用于NV/EFS数据解析配置*/
    private static final String COLOR_BG_NV_EFS_ID = "#4EEE94";  /*背景颜色,用于NV/EFS ID和subId配置*/
    private static final String COLOR_BG_TEST_VALUE = "#FF0000";
    private static final long HOOK_DELAY_HDL_MS = 200; /*延时处理hook返回的消息*/
    private static final String BUNDLE_HOOK_BUF = "BUNDLE_HOOK_BUF ";
    private static final String BUNDLE_HOOK_TYPE = "BUNDLE_HOOK_TYPE";
    /**
     * Action string the broadcast receiver listens for while the activity is resumed; receiving it
     * only writes a log line.
     */
    private static final String INTENT_OEM_HOOK_CALLBACK_TIMER = "qualcomm.intent.action.ACTION_OEM_HOOK_CALLBACK_TIMER";

    private final int SUB_0 = 0;
    private final int SUB_1 = 1;
    /**
     * Only NV_EFS_VIEW_DONE is ever compared against. Until that state is reached, status updates,
     * input resolution and delete all return early.
     */
    private final int NV_EFS_VIEW_INIT = 0;
    private final int NV_EFS_VIEW_CHECKED = 1;
    private final int NV_EFS_VIEW_DONE = 2;
    /**
     * Set to DONE only in onInitNvEfsMainView, and only after MtbParamSettingViewUtils.onInit
     * succeeds.
     */
    private int mModemNvEfsViewInit = NV_EFS_VIEW_INIT;

    private Spinner mSpnerSubSelect = null; /*modem nvitem/efs sub选择*/
    private Button mBtnResetNvEfsPath = null; /*初始化路径，用于清空配置的路径*/

    /*nvitem/efs操作定义*/
    private Button mBtnNvEfsRead = null; /*读nvitem/efs*/
    private Button mBtnNvEfsWrite = null; /*写nvitem/efs*/
    private Button mBtnNvEfsDelete = null; /*删除nvitem/efs*/
    private Button mBtnNvEfsReboot = null; /*重启*/
    private Button mBtnNvEfsHelp = null; /*帮助*/

    /*nv/efs ID相关定义*/
    int mNvId = 71; /*初始默认值,Banner*/
    String mEfsPath = null;
    int mSubId = 0;
    /**
     * Lists recently used names in the "(id)name" or plain form. Selecting one copies it into the
     * search box and resolves it again.
     */
    Spinner mSpnerNvEfsPathSearch = null; /*搜索NV ID和EFS路径*/
    AutoCompleteTextView mEdtSearchNvEfsNameSearch = null; /*modem nvitem/efs id输入*/

    /*保存NV/EFS名到首选项*/
    private SharedPreferences mSpPrefNvEfsName = null;
    /**
     * Preferences file name. Entries are stored under keys "nvefs_name_pref_0",
     * "nvefs_name_pref_1", and so on, with no gaps.
     */
    private final String SP_PREF_NV_EFS_NAME_TBL = "SpPrefNvEfsNameTbl";
    /**
     * Cap on the recent-names list, applied both when loading from preferences and when a new name
     * is added.
     */
    private int mPrefNvEfsNameListMaxNum = 20;

    /**
     * Only the first this-many bytes of a read reply are logged. The data itself is kept in full.
     */
    private int mNvEfsDataPrintMaxNum = 20; /*打印NV/EFS数据的最大条数*/

    /*QMI错误/状态*/
    private final int NV_EFS_STATUS_OPT_QMI_INTERNAL_ERR = -1;
    private final int NV_EFS_STATUS_OPT_QMI_SERVICE_ERR = -2;
    private final int NV_EFS_STATUS_OPT_QMI_TIMEOUT_ERR = -3;
    private final int NV_EFS_STATUS_OPT_QMI_EXTENDED_ERR = -4;
    private final int NV_EFS_STATUS_OPT_QMI_PORT_NOT_OPEN_ERR = -5;
    private final int NV_EFS_STATUS_OPT_QMI_MEMCOPY_ERROR = -13;
    private final int NV_EFS_STATUS_OPT_QMI_INVALID_TXN = -14;
    private final int NV_EFS_STATUS_OPT_QMI_CLIENT_ALLOC_FAILURE = -15;
    private final int NV_EFS_STATUS_OPT_QMI_CLIENT_TRANSPORT_ERR = -16;
    private final int NV_EFS_STATUS_OPT_QMI_CLIENT_PARAM_ERR = -17;
    private final int NV_EFS_STATUS_OPT_QMI_CLIENT_INVALID_CLNT = -18;
    private final int NV_EFS_STATUS_OPT_QMI_CLIENT_FW_NOT_UP = -19;
    private final int NV_EFS_STATUS_OPT_QMI_CLIENT_INVALID_SIG = -20;
    private final int NV_EFS_STATUS_OPT_QMI_XPORT_BUSY_ERR = -21;
    private final int NV_EFS_STATUS_OPT_QMI_INPUT_PTR_NULL = -101;
    private final int NV_EFS_STATUS_OPT_QMI_CLIENT_INIT_FAIL = -102;
    private final int NV_EFS_STATUS_OPT_ITEM_OPT_ERROR = -103; /*NV/EFS item可能存在但不被项目使用*/
    private final int NV_EFS_STATUS_OPT_INVALID_SUB = -104; /*无效sub*/
    private final int NV_EFS_STATUS_OPT_INVALID_EFS_PATH = -105; /*无效efs路径*/
    private final int NV_EFS_STATUS_OPT_INVALID_EFS_PATH_LEN = -106; /*无效efs路径长度*/
    private final int NV_EFS_STATUS_OPT_INVALID_EFS_DATA = -107; /*无效efs数据*/
    private final int NV_EFS_STATUS_OPT_INVALID_EFS_DATA_LEN = -108; /*无效数据长度*/
    private final int NV_EFS_STATUS_OPT_INVALID_NV_ID = -109; /*无效nv id*/
    private final int NV_EFS_STATUS_OPT_MEM_ALLOC_FAIL = -110; /*NV/EFS执行时分配内存失败*/
    private final int NV_EFS_STATUS_OPT_UNKNOWN_RECEIVE_MSG = -111; /*NV/EFS收到未知消息*/
    private final int QMI_NVEFS_CMD_RESULT_NO_PERMISSION = -112;
    private final int QMI_NVEFS_CMD_RESULT_FAIL_EFS_FILE_ABSENT = -117;  /*定义EFS_COMMON文件缺失*/

    private final int NV_EFS_STATUS_OPT_SUCCESS = 0;
    private final int NV_EFS_STATUS_MTB = 0xFF;
    private final int NV_EFS_STATUS_MTB_SETTING = 0x100;
    private final int NV_EFS_STATUS_MTB_START = 0x101;
    private final int NV_EFS_STATUS_MTB_OPT_EXPIRED = 0x102;
    private final int NV_EFS_STATUS_MTB_DATA_NULL_FOR_UPDATE = 0x103;
    private final int NV_EFS_STATUS_MTB_NO_REPEAT_OPT = 0x104;
    private final int NV_EFS_STATUS_MTB_INVALID_NVEFS_ID = 0x105;
    private final int NV_EFS_STATUS_MTB_INVALID_SUB_ID = 0x106;
    private final int NV_EFS_STATUS_MTB_60000_INVALID_NV_ID = 0x107;
    private final int NV_EFS_STATUS_MTB_7232_INVALID_NV_ID = 0x108;
    private final int NV_EFS_STATUS_MTB_UNICODE_NVEFS_ID = 0x109;
    private final int NV_EFS_STATUS_MTB_INVALID_CHAR_NVEFS_ID = 0x10A;
    private final int NV_EFS_STATUS_MTB_INIT_FAIL = 0x10F;

    /**
     * Anonymous HashMap subclass filled by an instance initializer. Keys are autoboxed Integer
     * codes and values are the status texts. -117 and 0xFF have no entry, and any code without an
     * entry is shown as "Unknown Error(code) Happen!".
     */
    Map mNvEfsErrorCauseMap = new HashMap() {
        {
            put(NV_EFS_STATUS_OPT_QMI_INTERNAL_ERR, "QMI ERROR: INTERNAL_ERR.");
            put(NV_EFS_STATUS_OPT_QMI_SERVICE_ERR, "QMI ERROR: SERVICE_ERR.");
            put(NV_EFS_STATUS_OPT_QMI_TIMEOUT_ERR, "QMI ERROR: TIMEOUT_ERR.");
            put(NV_EFS_STATUS_OPT_QMI_EXTENDED_ERR, "QMI ERROR: EXTENDED_ERR.");
            put(NV_EFS_STATUS_OPT_QMI_PORT_NOT_OPEN_ERR, "QMI ERROR: PORT_NOT_OPEN_ERR.");
            put(NV_EFS_STATUS_OPT_QMI_MEMCOPY_ERROR, "QMI ERROR: MEMCOPY_ERROR.");
            put(NV_EFS_STATUS_OPT_QMI_INVALID_TXN, "QMI ERROR: INVALID_TXN.");
            put(NV_EFS_STATUS_OPT_QMI_CLIENT_ALLOC_FAILURE, "QMI ERROR: CLIENT_ALLOC_FAILURE.");
            put(NV_EFS_STATUS_OPT_QMI_CLIENT_TRANSPORT_ERR, "QMI ERROR: CLIENT_TRANSPORT_ERR.");
            put(NV_EFS_STATUS_OPT_QMI_CLIENT_PARAM_ERR, "QMI ERROR: CLIENT_PARAM_ERR.");
            put(NV_EFS_STATUS_OPT_QMI_CLIENT_INVALID_CLNT, "QMI ERROR: CLIENT_INVALID_CLNT.");
            put(NV_EFS_STATUS_OPT_QMI_CLIENT_FW_NOT_UP, "QMI ERROR: CLIENT_FW_NOT_UP.");
            put(NV_EFS_STATUS_OPT_QMI_CLIENT_INVALID_SIG, "QMI ERROR: CLIENT_INVALID_SIG.");
            put(NV_EFS_STATUS_OPT_QMI_XPORT_BUSY_ERR, "QMI ERROR: XPORT_BUSY_ERR.");
            put(NV_EFS_STATUS_OPT_QMI_INPUT_PTR_NULL, "QMI ERROR: INPUT_PTR_NULL.");
            put(NV_EFS_STATUS_OPT_QMI_CLIENT_INIT_FAIL, "QMI ERROR: CLIENT_INIT_FAIL.");
            put(NV_EFS_STATUS_OPT_ITEM_OPT_ERROR, "NV/EFS item may be inactive.");
            put(NV_EFS_STATUS_OPT_INVALID_SUB, "Invalid sub.");
            put(NV_EFS_STATUS_OPT_INVALID_EFS_PATH, "Invalid efs path.");
            put(NV_EFS_STATUS_OPT_INVALID_EFS_PATH_LEN, "Invalid efs path len.");
            put(NV_EFS_STATUS_OPT_INVALID_EFS_DATA, "Invalid nv/efs data.");
            put(NV_EFS_STATUS_OPT_INVALID_EFS_DATA_LEN, "Invalid nv/efs data len.");
            put(NV_EFS_STATUS_OPT_INVALID_NV_ID, "Invalid nv id.");
            put(NV_EFS_STATUS_OPT_MEM_ALLOC_FAIL, "Fail to alloc memory during nv/efs option.");
            put(NV_EFS_STATUS_OPT_UNKNOWN_RECEIVE_MSG, "Modem received unknown msg.");
            put(QMI_NVEFS_CMD_RESULT_NO_PERMISSION, "NV/EFS is not permitted to write.");
            put(NV_EFS_STATUS_OPT_SUCCESS, "The operation is successful.");
            put(NV_EFS_STATUS_MTB_SETTING, "Operating...");
            put(NV_EFS_STATUS_MTB_START, "Please select the action you want to perform.");
            put(NV_EFS_STATUS_MTB_OPT_EXPIRED, "The operation response is expired.");
            put(NV_EFS_STATUS_MTB_DATA_NULL_FOR_UPDATE, "Update data failed, data is empty.");
            put(NV_EFS_STATUS_MTB_NO_REPEAT_OPT, "Do not repeat operation.");
            put(NV_EFS_STATUS_MTB_INVALID_NVEFS_ID, "Invalid Nv Id or EFS Path.");
            put(NV_EFS_STATUS_MTB_INVALID_SUB_ID, "Invalid Sub Id.");
            put(NV_EFS_STATUS_MTB_60000_INVALID_NV_ID, "Nv Id > 60000, pls input the full path of this efs.");
            put(NV_EFS_STATUS_MTB_7232_INVALID_NV_ID, "Not support your nvId, should <= 7232.");
            put(NV_EFS_STATUS_MTB_UNICODE_NVEFS_ID, "Pls not input the unicode character.");
            put(NV_EFS_STATUS_MTB_INVALID_CHAR_NVEFS_ID, "NVEFS ID invalid, maybe include unicode or invalid character.");
            put(NV_EFS_STATUS_MTB_INIT_FAIL, "MTB init failed.");
        }
    };

    /**
     * Holds the last code shown in the status bar. Only onUpdateNvEfsOptStatusView writes it, and
     * only after the view is built.
     */
    private int mCurrentOptState = NV_EFS_STATUS_MTB_START;

    private final int HOOK_TIMER_LEN_MAX = 2000;

    MtbParamSettingViewUtils mItemView = null;
    /**
     * Name of the current item. Its default "(71)Banner" matches the default mNvId, and the first
     * resolution of the input overwrites it.
     */
    String mStrCurNvEfsFile = "(71)Banner";
    /**
     * Starting recent list. If preferences hold any names, onInitArrNvEfsFileNameOftenUsed
     * replaces it with them.
     */
    private String[] mArrNvEfsFileNameOftenUsed = {"(6853)oem_item_1", "(71546)/nv/item_files/mcfg/mcfg_autoselect_by_uim"};
    /**
     * Used as Message.what. The confirmation dialogs carry these codes, and onHandleMessage
     * dispatches on them.
     */
    private final int EVENT_MODEM_NV_EFS_WRITE = 4;
    private final int EVENT_MODEM_NV_EFS_DELETE = 5;

    private Button mBtnCloudDataConfigAsync = null;
    private NvCloudController nvCloudControllerInstance = null;

    /**
     * Static switch that turns tmpLog output on or off.
     */
    static private boolean mTmpLogPrintFlag = true; /*临时打印*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log("onCreate");
        // Sets the layout through the base class. Hook-dependent work starts later, in
        // onHookReady.
        onCommonInit(R.layout.activity_nv_efs);
    }

    /**
     * With no hook, only a text status is shown and the NV/EFS view is never built. Otherwise the
     * first read, with mNvId 71 and sub 0, also builds the main view.
     */
    @Override
    public void onHookReady() {
        log("onHookReady");
        mMtbHookAgent = OemHookAgent.getHook();
        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, getString(R.string.str_qps_init));
            return;
        }

        onNvEfsRead();
    }

    /**
     * Write and delete arrive here after confirmation. Each one is followed by MtbUtils.nvEfsSync
     * on the same hook agent.
     */
    @Override
    public void onHandleMessage(Message msg) {
        log("onHandleMessage msg id: " + msg.what);

        Bundle adbData = new Bundle();
        adbData = msg.getData();

        switch (msg.what) {
            case EVENT_MODEM_NV_EFS_WRITE:
                log("EVENT_MODEM_NV_EFS_WRITE");
                onNvEfsWrite();
                MtbUtils.nvEfsSync(mMtbHookAgent);
                break;

            case EVENT_MODEM_NV_EFS_DELETE:
                log("EVENT_MODEM_NV_EFS_DELETE");
                onNvEfsDelete();
                MtbUtils.nvEfsSync(mMtbHookAgent);
                break;

            default:
                log("invalid msg id: " + msg.what);
                break;
        }
    }

    /**
     * The reply holds an int status, then an int data length, then that many data bytes. Only the
     * status is read unless it is 0.
     */
    private void onNvEfsReadHookHdl(ByteBuffer byteBuf) {
        int ret;

        log("onNvEfsReadHookHdl, mNvId = " + mNvId + ", mEfsPath = " + mEfsPath);

        if (null == byteBuf) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to read nv or efs");
            return;
        }

        ret = byteBuf.getInt();
        log("ret = " + ret);

        // A missing EFS file is reported before the status mapping, because this code has no entry
        // in mNvEfsErrorCauseMap.
        if (-117 == ret) {
            log("this efs is absent");
            onUpdateOptStatusView(false, "This EFS file does not exist.");
            return;
        }

        /*NV/EFS操作结果更新*/
        onUpdateNvEfsOptStatusView(ret);

        // The main view is built on both outcomes so the user can still choose another item after
        // a failed read. On the very first reply the status update just above is dropped, because
        // the view is not yet DONE; onInitNvEfsMainView then shows the start status instead.
        if (ret != NV_EFS_STATUS_OPT_SUCCESS) {
            log("onNvEfsReadHookHdl failed");
            if (NV_EFS_VIEW_DONE != mModemNvEfsViewInit) {
                log("will init modem nv/efs view");
                onInitNvEfsMainView();
            }

            return;
        } else {
            if (NV_EFS_VIEW_DONE != mModemNvEfsViewInit) {
                log("will init modem nv/efs view");
                onInitNvEfsMainView();
            }
        }

        // A length of 0 or less leaves mNvEfsData null. That null is then cached for export or
        // passed to onUpdateItemData.
        int nvEfsDataLen = byteBuf.getInt();
        byte[] mNvEfsData = null;

        log("onNvEfsReadHookHdl, len = " + nvEfsDataLen);

        if (nvEfsDataLen > 0) {
            mNvEfsData = new byte[nvEfsDataLen];
            byteBuf.get(mNvEfsData);
            /*仅仅用于测试,实际解析Item可以直接使用byteBuf*/
            for (int i = 0; i < nvEfsDataLen; i++) {
                if (i >= mNvEfsDataPrintMaxNum) {
                    break;
                }
                log("mNvEfsData[" + i + "] = " + mNvEfsData[i]);
            }
        } else {
            log("efs config empty");
        }

        // No format template exists for this name, so the raw bytes and the name are handed to
        // MtbParamSettingViewUtils for export instead of being decoded.
        if (mItemView == null) {
            log("mItemView not init");
            MtbParamSettingViewUtils.onSetOutPutBinaryDataForExportData(mNvEfsData);
            MtbParamSettingViewUtils.onSetStrViewItemForExportData(mStrCurNvEfsFile);
            onUpdateOptStatusView(true, "Not find the format of thie nv/efs, The data is cached and can be exported.");
            return;
        }

        // The template decodes the bytes into its fields. Only on success is the view redrawn and
        // the status reset to success.
        if (mItemView.onUpdateItemData(mNvEfsData)) {

            // 更新UI显示
            MtbParamSettingViewUtils.onDraw(0);
            onUpdateNvEfsOptStatusView(NV_EFS_STATUS_OPT_SUCCESS);
        } else {
            log("onUpdateItemViewWithNvEfsData faild, mSubId = " + mSubId + ", mEfsPath: " + mEfsPath + ", mNvId: " + mNvId);
        }
    }

    /**
     * Convenience overload with no extra log text.
     */
    public void onUpdateNvEfsOptStatusView(int state) {
        onUpdateNvEfsOptStatusView(state, null);
    }

    /**
     * Does nothing until the view is built. Success, START and SETTING give a green bar. Every
     * other code gives a red bar and a toast. Example: -3 gives a red bar and "QMI ERROR:
     * TIMEOUT_ERR." as both text and toast. An unmapped code such as 0xFF gives "Unknown
     * Error(255) Happen!".
     */
    public void onUpdateNvEfsOptStatusView(int state, String strLog) {
        log("onUpdateNvEfsOptStatusView, status = " + state);
        if (strLog != null) {
            log(strLog);
        }

        if (NV_EFS_VIEW_DONE != mModemNvEfsViewInit) {
            log("modem nv/efs view not init, do nothing");
            return;
        }

        String strLogShow = null;
        boolean bOk = false;

        if (onJudgeOptStateIsOk(state)) {
            mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_DEFAULT_VALUE));
            bOk = true;
        } else {
            mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
        }

        strLogShow = (String) mNvEfsErrorCauseMap.get(state);
        if (strLogShow == null) {
            mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
            strLogShow = "Unknown Error(" + state + ") Happen!";
        }

        mTxtOptStatus.setText(strLogShow);
        log(strLogShow);

        if (!bOk) {
            ModemUtils.showToast(mContext, strLogShow);
        }

        mCurrentOptState = state;
    }

    /**
     * Only three states count as OK: 0, NV_EFS_STATUS_MTB_START and NV_EFS_STATUS_MTB_SETTING.
     * Everything else, including unmapped codes, counts as an error.
     */
    public boolean onJudgeOptStateIsOk(int state) {
        tmpLog("onJudgeOptStateIsOk, state = " + state);

        if (state != NV_EFS_STATUS_OPT_SUCCESS
                && NV_EFS_STATUS_MTB_START != state
                && NV_EFS_STATUS_MTB_SETTING != state) {
            tmpLog("state is not ok, state = " + state);
            return false;
        }

        return true;
    }

    /**
     * Queries EFS usage on sub 0 with a synchronous hook call. The reply holds an int status
     * followed by four ints: the modem size, block size, available blocks and free blocks.
     */
    public void onUpdateEfsSpaceStatusView() {
        int r = -1;
        int efsSizeModem = -1, f_bsize = -1, f_bavail = -1, f_favail = -1;
        long byteSizeAll = -1L, byteSizeAvail = -1L;
        String strSizeModem = null, strSizeAll = null, strSizeAvail = null, strEfsSpace = null;

        log("onUpdateEfsSpaceStatusView");

        /*51: 获取EFS空间信息*/
        ByteBuffer byteBuf = mMtbHookAgent.onHookEfsOptSync(SUB_0, "/nvm/mcfg", 51);
        if (null == byteBuf) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to get efs space size");
            return;
        }

        r = byteBuf.getInt();
        log("r = " + r);

        // On a non-zero status the method returns without touching the text view. Any earlier text
        // is left as it was.
        if (r != 0) {
            log("EVENT_OEMHOOK_XIAOMI_EFS_STAT get failed");
            return;
        }

        efsSizeModem = byteBuf.getInt();
        f_bsize = byteBuf.getInt();
        f_bavail = byteBuf.getInt();
        f_favail = byteBuf.getInt();

        log("modemEfsSize = " + efsSizeModem + ", fBsize = " + f_bsize + ", fBavail = " + f_bavail + ", fFavail = " + f_favail);

        // Casting to long before multiplying stops int overflow. Example: a block size of 4096
        // times 1,000,000 blocks is 4,096,000,000, which is larger than the int maximum of
        // 2,147,483,647.
        byteSizeAll = f_bsize * (long) f_favail;
        byteSizeAvail = f_bsize * (long) f_bavail;

        strSizeModem = ModemUtils.sizeByteToString(efsSizeModem);
        strSizeAll = ModemUtils.sizeByteToString(byteSizeAll);
        strSizeAvail = ModemUtils.sizeByteToString(byteSizeAvail);

        log("strSizeModem = " + strSizeModem + ", byteSizeAll = " + byteSizeAll + ", byteSizeAvail = " + byteSizeAvail + ", strSizeAll = " + strSizeAll + ", strSizeAvail = " + strSizeAvail);

        // The displayed total comes from the modem-reported size. byteSizeAll is only logged.
        strEfsSpace = "all: " + strSizeModem + ", left: " + strSizeAvail;

        TextView tv = (TextView) findViewById(R.id.id_efs_space_size);
        tv.setText(strEfsSpace);
    }

    /**
     * Builds the whole control panel once. Write, delete, reboot and help appear only when the
     * permission level is above -1; read, reset, the sub selector and search are always set up. If
     * MtbParamSettingViewUtils.onInit fails, the state stays short of DONE, so the next read runs
     * this setup again.
     */
    public void onInitNvEfsMainView() {
        log("onInitNvEfsMainView");


        if (NV_EFS_VIEW_DONE == mModemNvEfsViewInit) {
            log("modem nv/efs view init done, do nothing");
            return;
        }

        long permissionLevel = MtbApp.getMiServerPermissionClass();

        // Cloud config sync button. It lazily creates the cloud controller on its first click.
        mBtnCloudDataConfigAsync = (Button) findViewById(R.id.id_btn_nv_efs_config_async_cloud);
        mBtnCloudDataConfigAsync.setVisibility(View.VISIBLE);
        mBtnCloudDataConfigAsync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("mBtnCloudDataConfigAsync onClick");
                onAsyncNvEfsConfigFormCloud();
            }
        });

        LinearLayout layoutEfsSpace = findViewById(R.id.id_layout_efs_space_size);
        layoutEfsSpace.setVisibility(View.VISIBLE);
        layoutEfsSpace.setBackgroundColor(Color.parseColor(COLOR_BG_NV_EFS_ID));
        onUpdateEfsSpaceStatusView();

        /*增加读写指定ID的nvitem/efs配置*/
        LinearLayout layoutNvEfsId = findViewById(R.id.id_nv_efs_id);
        layoutNvEfsId.setVisibility(View.VISIBLE);
        layoutNvEfsId.setBackgroundColor(Color.parseColor(COLOR_BG_NV_EFS_ID));

        LinearLayout layoutNvEfsData = findViewById(R.id.id_nv_efs_data);
        layoutNvEfsData.setVisibility(View.VISIBLE);
        layoutNvEfsData.setBackgroundColor(Color.parseColor(COLOR_BG_NV_EFS_ID));

        LinearLayout layoutNvEfsPath = findViewById(R.id.id_nv_efs_path);
        layoutNvEfsPath.setVisibility(View.VISIBLE);
        layoutNvEfsPath.setBackgroundColor(Color.parseColor(COLOR_BG_NV_EFS_ID));

        // Reset clears the search box. Resolution then falls back to the spinner's selected name,
        // and after that to mStrCurNvEfsFile.
        mBtnResetNvEfsPath = (Button) findViewById(R.id.id_reset_nv_efs_path);
        mBtnResetNvEfsPath.setVisibility(View.VISIBLE);
        mBtnResetNvEfsPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtSearchNvEfsNameSearch.setText("");
                onCheckAndInitNvEfsInfo();
                log("mBtnResetNvEfsPath mStrCurNvEfsFile = " + mStrCurNvEfsFile);
            }
        });

        mEdtSearchNvEfsNameSearch = (AutoCompleteTextView) findViewById(R.id.id_autoCompleteTextView);

        mBtnNvEfsRead = (Button) findViewById(R.id.id_btn_read_nv_efs);
        mBtnNvEfsRead.setVisibility(View.VISIBLE);
        mBtnNvEfsRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNvEfsRead();
            }
        });

        if (permissionLevel > -1L) {
            mBtnNvEfsWrite = (Button) findViewById(R.id.id_btn_write_nv_efs);
            mBtnNvEfsWrite.setVisibility(View.VISIBLE);
            mBtnNvEfsWrite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is resolved before the dialog is shown, so the dialog names the
                    // NV ID or EFS path about to be written. The write itself resolves the target
                    // again when the message arrives.
                    onGetSubNvEfsId();
                    String str = "";
                    if (mNvId >= 0) {
                        str = "\nNV ID: " + mNvId;
                    } else {
                        str = "\nEFS PATH: " + mEfsPath;
                    }

                    log("nv_efs_write, str = " + str);

                    str = getString(R.string.mtb_txt_write_nv_efs) + str;

                    showCheckDialogForSendMsg(getString(R.string.test_operation), str,
                            getString(R.string.confirm_enter), EVENT_MODEM_NV_EFS_WRITE);
                }
            });

            mBtnNvEfsDelete = (Button) findViewById(R.id.id_btn_delete_nv_efs);
            mBtnNvEfsDelete.setVisibility(View.VISIBLE);
            mBtnNvEfsDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = "";
                    // Resolves the target first so the confirmation text shows the NV ID or EFS
                    // path that will be deleted.
                    onGetSubNvEfsId();
                    if (mNvId >= 0) {
                        str = "\nNV ID: " + mNvId;
                    } else {
                        str = "\nEFS PATH: " + mEfsPath;
                    }

                    log("nv_efs_delete, str = " + str);

                    str = getString(R.string.mtb_txt_delete_nv_efs) + str;

                    showCheckDialogForSendMsg(getString(R.string.test_operation), str,
                            getString(R.string.confirm_enter), EVENT_MODEM_NV_EFS_DELETE);

                }
            });

            mBtnNvEfsReboot = (Button) findViewById(R.id.id_btn_rebot_nv_efs);
            mBtnNvEfsReboot.setVisibility(View.VISIBLE);
            mBtnNvEfsReboot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCheckDialogForReboot(getString(R.string.test_operation));
                }
            });

            mBtnNvEfsHelp = (Button) findViewById(R.id.id_btn_help_nv_efs);
            mBtnNvEfsHelp.setVisibility(View.VISIBLE);
            mBtnNvEfsHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCheckDialogForSsr(getString(R.string.test_operation), -2147483643);
                }
            });

        }

        mSpnerSubSelect = (Spinner) findViewById(R.id.id_spner_modem_nv_efs_sub);
        mSpnerSubSelect.setVisibility(View.VISIBLE);
        mSpnerSubSelect.setSelection(mSubId, true);
        mSpnerSubSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is used directly as the sub id. onGetSubNvEfsId accepts
                // only 0 or 1 and rejects any other value with INVALID_SUB_ID.
                mSubId = position;
                log("mSpnerSubSelect, mSubId = " + mSubId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                log("mSpnerSubSelect, onNothingSelected.");
            }
        });

        mSpnerNvEfsPathSearch = (Spinner) findViewById(R.id.id_spner_nv_efs_path_search);
        if (mArrNvEfsFileNameOftenUsed == null) {
            log("mArrNvEfsFileNameOftenUsed is null");
            return;
        }
        mSpnerNvEfsPathSearch.setVisibility(View.VISIBLE);
        // Preferences must be loaded before the adapter is built, because loading may replace the
        // array with a new one.
        onInitArrNvEfsFileNameOftenUsed();
        SpinnerAdapter spAdapter = new SpinnerAdapter(this, R.layout.layout_item_of_spiner, mArrNvEfsFileNameOftenUsed);
        mSpnerNvEfsPathSearch.setAdapter(spAdapter);
        mSpnerNvEfsPathSearch.setSelection(0, true);
        // Moves mStrCurNvEfsFile to the front of the list, adding it if it is missing, and saves
        // the list. At startup that name is "(71)Banner".
        onUpdateArrNvEfsFileNameOftenUsed();
        /*save name for check if need add it; will init to string(71) firstly*/
        log("init, mStrCurNvEfsFile = " + mStrCurNvEfsFile);

        mSpnerNvEfsPathSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                log("mSpnerNvEfsPathSearch, mStrCurNvEfsFile = " + mStrCurNvEfsFile);
                log("mSpnerNvEfsPathSearch.getSelectedItem().toString() = " + mSpnerNvEfsPathSearch.getSelectedItem().toString());

                // onUpdateArrNvEfsFileNameOftenUsed calls setSelection(0), which runs this
                // listener again. Item 0 is then equal to mStrCurNvEfsFile, so this check stops
                // the loop.
                if (!mSpnerNvEfsPathSearch.getSelectedItem().toString().equals(mStrCurNvEfsFile)) {
                    mEdtSearchNvEfsNameSearch.setText(mSpnerNvEfsPathSearch.getSelectedItem().toString());
                    onCheckAndInitNvEfsInfo();
                    onUpdateArrNvEfsFileNameOftenUsed();
                }
                log("mSpnerNvEfsPathSearch, mStrCurNvEfsFile = " + mStrCurNvEfsFile);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                log("mSpnerNvEfsPathSearch, onNothingSelected.");
            }
        });

        mEfsPath = null;
        // The shared item-view helper is given the layouts, the hook and the search box. The view
        // counts as built only when this call succeeds.
        if (!MtbParamSettingViewUtils.onInit(this, mLayoutMain, mLayoutOptStatus, mTxtOptStatus, mMtbHookAgent, mEdtSearchNvEfsNameSearch)) {
            log("MtbParamSettingViewUtils.onInit fail");
            onUpdateOptStatusView(true, "Common view info init failed");
            return;
        }

        // DONE must be set before the two calls below, because both return early otherwise.
        mModemNvEfsViewInit = NV_EFS_VIEW_DONE;
        onCheckAndInitNvEfsInfo();
        onUpdateNvEfsOptStatusView(NV_EFS_STATUS_MTB_START);
    }

    /**
     * Creates the cloud controller on first use and then asks it to check for updated data. If
     * init returns null, nothing happens and a later click tries again.
     */
    final void onAsyncNvEfsConfigFormCloud(){
        log("onAsyncNvEfsConfigFormCloud");

        if (null == nvCloudControllerInstance) {
            nvCloudControllerInstance = NvCloudController.init(mContext, mMtbHookAgent);
        }

        if (null != nvCloudControllerInstance) {
            nvCloudControllerInstance.checkIfNeedUpdateCloudData();
        }
    }

    /**
     * Reads keys from index 0 upward and stops at the first missing one, so a gap cuts the list
     * short. Example: with keys 0, 1 and 3 stored, only 0 and 1 are loaded. An empty result keeps
     * the default array, and more than 20 names are cut to 20.
     */
    private void onInitArrNvEfsFileNameOftenUsed() {
        tmpLog("onInitArrNvEfsFileNameOftenUsed");

        mSpPrefNvEfsName = ModemUtils.modemGetSharedPreferences(this, SP_PREF_NV_EFS_NAME_TBL);
        if (mSpPrefNvEfsName == null) {
            log("mSpPrefNvEfsName is null");
            return;
        }

        String pref_name = null;
        List<String> prefNvEfsNameList = new ArrayList<String>();
        int i = 0;

        do {
            String pref_no = "nvefs_name_pref_" + i;
            pref_name = mSpPrefNvEfsName.getString(pref_no, null);
            tmpLog("SP_PREF_NV_EFS_NO: " + pref_no);
            tmpLog("SP_PREF_NV_EFS_NAME: " + pref_name);
            if (pref_name != null) {
                prefNvEfsNameList.add(pref_name);
            }
            i++;
        } while (pref_name != null);

        int prefListSize = prefNvEfsNameList.size();
        tmpLog("prefListSize: " + prefListSize);
        if (prefListSize <= 0) {
            tmpLog("prefNvEfsNameList is empty, wont update mArrNvEfsFileNameOftenUsed");
            return;
        }
        if (prefListSize > mPrefNvEfsNameListMaxNum) {
            tmpLog("prefListSize can not > " + mPrefNvEfsNameListMaxNum + ", will set it to " + mPrefNvEfsNameListMaxNum);
            prefListSize = mPrefNvEfsNameListMaxNum;
        }

        mArrNvEfsFileNameOftenUsed = new String[prefListSize];

        for (i = 0; i < prefListSize; i++) {
            mArrNvEfsFileNameOftenUsed[i] = prefNvEfsNameList.get(i);
            tmpLog("mArrNvEfsFileNameOftenUsed[" + i + "] = " + mArrNvEfsFileNameOftenUsed[i]);
        }
    }

    /**
     * Move-to-front update of the recent list, followed by saving it. Example: for [A,B,C] with
     * current C, i is 2 and the result is [C,A,B]. For a new name D the size grows to 4 and the
     * result is [D,A,B,C]. If the list is already at 20, the size stays 20 and the last entry is
     * dropped.
     */
    final void onUpdateArrNvEfsFileNameOftenUsed() {
        tmpLog("onUpdateArrNvEfsFileNameOftenUsed, mStrCurNvEfsFile: " + mStrCurNvEfsFile);

        if (mStrCurNvEfsFile == null) {
            log("mStrCurNvEfsFile is null");
            return;
        }
        if (mSpnerNvEfsPathSearch == null) {
            log("mSpnerNvEfsPathSearch is null");
            return;
        }
        if (mSpPrefNvEfsName == null) {
            log("mSpPrefNvEfsName is null");
            return;
        }
        if (mPrefNvEfsNameListMaxNum <= 0) {
            log("mPrefNvEfsNameListMaxNum can not <= 0");
            return;
        }

        int i = -1;
        for (i = 0; i < mArrNvEfsFileNameOftenUsed.length; i++) {
            tmpLog("mArrNvEfsFileNameOftenUsed[" + i + "] = " + mArrNvEfsFileNameOftenUsed[i]);
            if (mStrCurNvEfsFile.equals(mArrNvEfsFileNameOftenUsed[i])) {
                tmpLog("update mSpnerNvEfsPathSearch view, i = " + i);
                break;
            }
        }
        /*not found in the list*/
        if (i >= mArrNvEfsFileNameOftenUsed.length) {
            i = -1;
        }

        int prefListSize = mArrNvEfsFileNameOftenUsed.length;
        tmpLog("current nvefs pref count: " + prefListSize);

        // An index of 0 means the name is already first, so the adapter and preferences are left
        // unchanged.
        if (0 == i) {
            tmpLog("sequence no change, wont update");
            return;
        } else if (i > 0) {
            tmpLog("no new nvefs name, will only update sequence");
        } else if (-1 == i) {
            prefListSize += 1;
            tmpLog("find new nvefs name, will add it and update sequence");
            tmpLog("new nvefs pref count: " + prefListSize);
        }

        if (prefListSize > mPrefNvEfsNameListMaxNum) {
            tmpLog("prefNvEfsNameListSize can not > " + mPrefNvEfsNameListMaxNum + ", will set it to " + mPrefNvEfsNameListMaxNum);
            prefListSize = mPrefNvEfsNameListMaxNum;
        }
        if (prefListSize <= 0) {
            tmpLog("prefNvEfsNameListSize can not <= 0, wont update");
            return;
        }

        String[] arrNvEfsFileNameOftenUsedTmp = new String[prefListSize];
        // The current name takes slot 0, and the loop copies the other names in their old order.
        // The m < prefListSize limit is what drops the oldest entry once the cap is reached.
        arrNvEfsFileNameOftenUsedTmp[0] = mStrCurNvEfsFile;
        int m = 1;
        for (i = 0; i < mArrNvEfsFileNameOftenUsed.length && m < prefListSize; i++) {
            if (mStrCurNvEfsFile.equals(mArrNvEfsFileNameOftenUsed[i])) {
                tmpLog("skip mArrNvEfsFileNameOftenUsed, i = " + i);
                continue;
            } else {
                arrNvEfsFileNameOftenUsedTmp[m] = mArrNvEfsFileNameOftenUsed[i];
                m++;
            }
        }

        mArrNvEfsFileNameOftenUsed = arrNvEfsFileNameOftenUsedTmp;

        // The adapter is rebuilt because the array object has been replaced. Selecting position 0
        // shows the current name in the spinner.
        SpinnerAdapter spAdapter = new SpinnerAdapter(this, R.layout.layout_item_of_spiner,
                mArrNvEfsFileNameOftenUsed);
        mSpnerNvEfsPathSearch.setAdapter(spAdapter);
        mSpnerNvEfsPathSearch.setSelection(0, true);

        // Keys 0 to n-1 are overwritten with the new order. commit writes synchronously before
        // returning.
        SharedPreferences.Editor e = mSpPrefNvEfsName.edit();
        for (i = 0; i < mArrNvEfsFileNameOftenUsed.length; i++) {
            String pref_no = "nvefs_name_pref_" + i;
            String pref_name = mArrNvEfsFileNameOftenUsed[i];
            tmpLog("SP_PREF_NV_EFS_NO: " + pref_no);
            tmpLog("SP_PREF_NV_EFS_NAME: " + pref_name);
            e.putString(pref_no, pref_name);
        }
        e.commit();
    }

    /**
     * Resolves the input again, then reads an NV item (op 1) or a large EFS file. Before the view
     * is DONE the resolve step does nothing, so the stored mNvId, initially 71, is used.
     */
    final void onNvEfsRead() {
        log("onNvEfsRead, mNvId = " + mNvId + ", mEfsPath = " + mEfsPath);

        onCheckAndInitNvEfsInfo();

        if (mNvId < 0 && mEfsPath == null) {
            log("onNvEfsRead failed, mNvId = " + mNvId + ", mEfsPath = " + mEfsPath);
            onUpdateNvEfsOptStatusView(NV_EFS_STATUS_MTB_INVALID_NVEFS_ID);
            return;
        }

        ByteBuffer byteBuf;

        // A valid NV id takes precedence. The EFS path is only used when mNvId is negative.
        if (mNvId >= 0) {
            /*1: 读NV*/
            byteBuf = mMtbHookAgent.onHookNvOptSync(mSubId, mNvId, 1);
        } else {
            byteBuf = mMtbHookAgent.onHookBigEfsReadSync(mSubId, mEfsPath);
        }

        onNvEfsReadHookHdl(byteBuf);

        onUpdateArrNvEfsFileNameOftenUsed();
    }

    /**
     * First tries to write the data held by the first item view. If there is no template, it falls
     * back to binary data the user imported earlier. If neither exists, nothing is written and
     * only a log line is produced.
     */
    private void onNvEfsWrite() {
        log("onNvEfsWrite, mNvId = " + mNvId + ", mEfsPath = " + mEfsPath);

        // Resolving sets mNvId or mEfsPath, and the returned string becomes the current name used
        // by the recent-list update at the end.
        String strId = onGetSubNvEfsId();
        mStrCurNvEfsFile = strId;

        if (!MtbParamSettingViewUtils.onSyncNvEfsDataFromFirstItemView(mSubId, mEfsPath, mNvId)) {
            log("onNvEfsWrite, no nvefs template, will use nvefsDataFromImport, mNvId = " + mNvId + ", mEfsPath = " + mEfsPath);
            byte[] nvefsDataFromImport = MtbParamSettingViewUtils.onGetOutPutBinaryDataFromImportData();
            if (nvefsDataFromImport != null) {
                ByteBuffer bufNvEfsWrite = null;

                if (mNvId >= 0) {
                    bufNvEfsWrite = mMtbHookAgent.onHookNvWriteSync(mSubId, mNvId, nvefsDataFromImport);
                } else {
                    bufNvEfsWrite = mMtbHookAgent.onHookEfsWriteSync(mSubId, mEfsPath, nvefsDataFromImport);
                }

                // Reply layout: int status; no reply or a non-zero status is a failed write.
                if (null == bufNvEfsWrite || 0 != bufNvEfsWrite.getInt()) {
                    onUpdateOptStatusView(true, "SUB" + mSubId + ", Fail to write nv/efs data from Importing, " + mNvId + ", " + mEfsPath);
                } else {
                    onUpdateNvEfsOptStatusView(NV_EFS_STATUS_OPT_SUCCESS);
                }
            } else {
                log("onNvEfsWrite, no nvefsDataFromImport");
            }
        } else {
            onUpdateNvEfsOptStatusView(NV_EFS_STATUS_OPT_SUCCESS);
        }

        onUpdateArrNvEfsFileNameOftenUsed();
    }

    /**
     * Deletes an NV item (op 3) or an EFS file (op 6). The recent list is updated only after the
     * first reply int reports success.
     */
    private void onNvEfsDelete() {
        log("onNvEfsDelete, mNvId = " + mNvId + ", mEfsPath = " + mEfsPath);

        String strId = onGetSubNvEfsId();
        mStrCurNvEfsFile = strId;

        // Checked after the name is resolved. Before the view is built, resolving changes nothing,
        // because onGetSubNvEfsIdString falls back to mStrCurNvEfsFile.
        if (NV_EFS_VIEW_DONE != mModemNvEfsViewInit) {
            log("modem nv/efs view not init, do nothing");
            return;
        }

        if (mNvId < 0 && mEfsPath == null) {
            log("onNvEfsDelete failed, mNvId = " + mNvId + ", mEfsPath = " + mEfsPath);
            onUpdateNvEfsOptStatusView(NV_EFS_STATUS_MTB_INVALID_NVEFS_ID);
            return;
        }

        ByteBuffer byteBuf = null;

        if (mNvId >= 0) {
            /*3: 删除NV*/
            byteBuf = mMtbHookAgent.onHookNvOptSync(mSubId, mNvId, 3);
        } else {
            /*6: 删除EFS*/
            byteBuf = mMtbHookAgent.onHookEfsOptSync(mSubId, mEfsPath, 6);
        }

        // A null reply or a non-zero status int at the start of the reply is treated as failure.
        if (byteBuf == null) {
            /*操作失败，更新操作失败状态或直接都给提示都可以*/
            onUpdateNvEfsOptStatusView(NV_EFS_STATUS_OPT_QMI_INTERNAL_ERR);
            return;
        }
        int ret = byteBuf.getInt();
        if (ret != NV_EFS_STATUS_OPT_SUCCESS) {
            onUpdateNvEfsOptStatusView(ret);
            return;
        }

        onUpdateArrNvEfsFileNameOftenUsed();

        /*执行成功*/
        onUpdateNvEfsOptStatusView(NV_EFS_STATUS_OPT_SUCCESS);
    }

    /**
     * Picks the raw target text in order of precedence: trimmed search box text, then the
     * spinner's selected item, then mStrCurNvEfsFile. If the box or spinner has not been created
     * yet, it reports INIT_FAIL and returns mStrCurNvEfsFile.
     */
    private String onGetSubNvEfsIdString() {
        String strId = null;
        String strNew = null;


        if (mEdtSearchNvEfsNameSearch == null) {
            onUpdateNvEfsOptStatusView(NV_EFS_STATUS_MTB_INIT_FAIL);
            log("mEdtSearchNvEfsNameSearch is null, will use mStrCurNvEfsFile, strId = " + strId);
            return mStrCurNvEfsFile;
        }

        strNew = strId = mEdtSearchNvEfsNameSearch.getText().toString().trim();

        tmpLog("strId = " + strId + ", mSubId = " + mSubId);

        if (strId == null || (strId != null && strId.isEmpty())) {
            if (mSpnerNvEfsPathSearch == null) {
                onUpdateNvEfsOptStatusView(NV_EFS_STATUS_MTB_INIT_FAIL);
                log("mSpnerNvEfsPathSearch is null, will use mStrCurNvEfsFile, new strId = " + strNew);
                return mStrCurNvEfsFile;
            }

            strId = mSpnerNvEfsPathSearch.getSelectedItem().toString().trim();
            strNew = strId;
            tmpLog("Edit is empty, will use Spiner, new strId = " + strNew);

            if (strId == null || (strId != null && strId.isEmpty())) {
                strId = mStrCurNvEfsFile.trim();
                strNew = strId;
                log("Edit and Spiner both are empty, will use mStrCurNvEfsFile, new strId = " + strNew);
            }
        }

        return strId;
    }

    /**
     * Parses the text into either mNvId or mEfsPath and returns the text on success. Examples:
     * "6853" gives NV 6853, and "7300" is rejected as above 7232. "(6853)oem_item_1" splits into
     * "6853" and "oem_item_1", giving NV 6853. "(71546)/nv/item_files/mcfg/mcfg_autoselect_by_uim"
     * has an id above 7232, so it falls through to the path
     * "/nv/item_files/mcfg/mcfg_autoselect_by_uim".
     */
    final String onGetSubNvEfsId() {
        int startP = -1, endP = -1, length = -1;
        boolean isNum = false;
        String strNum = null, strId = null, strNameOrPath = null;
        String strRegEfsPath = "[0-9a-zA-Z/_.]*";
        String strRegNum = "[0-9]*";

        strId = onGetSubNvEfsIdString();

        log("onGetSubNvEfsId, strId = " + strId);

        if (strId == null || (strId != null && strId.isEmpty())) {
            onUpdateNvEfsOptStatusView(NV_EFS_STATUS_MTB_INVALID_NVEFS_ID);
            return null;
        }

        // Only sub 0 or 1 is accepted. The id and path are cleared here, so a failed parse leaves
        // neither set.
        if (mSubId == SUB_0 || SUB_1 == mSubId) {
            mNvId = -1;
            mEfsPath = null;
        } else {
            onUpdateNvEfsOptStatusView(NV_EFS_STATUS_MTB_INVALID_SUB_ID);
            return null;
        }

        strNameOrPath = strNum = strId;

        /*strId为string(数字)格式,分别处理如下格式*/
        /*123456*//*(ID)pathOrString*/

        startP = strId.indexOf("(");
        endP = strId.indexOf(")");
        length = strId.length();
        tmpLog("startP = " + startP + ", endP = " + endP + ", length = " + length);
        // Splits only when "(" is at index 0, ")" comes after it, and at least one character
        // follows ")". Example: "(71)" alone has endP 3 and length-1 of 3, so it is not split and
        // later fails both patterns.
        if (endP > startP && startP == 0 && endP < (length - 1)) {
            strNum = strId.substring(startP + 1, endP);
            strNameOrPath = strId.substring(endP + 1).trim();
            tmpLog("efsPath or name = " + strNameOrPath + ", strNum = " + strNum);
        }

        // The pattern also matches "", but empty input was already rejected above. Digits too long
        // for an int raise NumberFormatException and get the above-60000 message.
        Pattern patternNum = Pattern.compile(strRegNum);
        isNum = patternNum.matcher(strId).matches();
        if (isNum) {
            int nvId;
            try {
                nvId = Integer.parseInt(strId);
            } catch (NumberFormatException e) {
                onUpdateNvEfsOptStatusView(NV_EFS_STATUS_MTB_60000_INVALID_NV_ID, "strId = " + strId);
                return null;
            }

            tmpLog("nvId = " + nvId);

            if (nvId > 60000) {
                onUpdateNvEfsOptStatusView(NV_EFS_STATUS_MTB_60000_INVALID_NV_ID, "strId = " + strId);
                return null;
            } else if (nvId > 7232) {
                onUpdateNvEfsOptStatusView(NV_EFS_STATUS_MTB_7232_INVALID_NV_ID, "strId = " + strId);
                return null;
            } else {
                mNvId = nvId;
                // The recent list is reordered here using the previous mStrCurNvEfsFile. Callers
                // assign the returned string afterward.
                onUpdateArrNvEfsFileNameOftenUsed();
                return strId;
            }
        }

        isNum = false;
        // The parenthesised number is parsed quietly. An out-of-range or overflowing value leaves
        // nvId at -1 and falls through to the path check on the text after ")".
        if (strNum != null && !strNum.isEmpty()) {
            isNum = patternNum.matcher(strNum).matches();
        }
        if (isNum) {
            tmpLog("strNum = " + strNum);
            int nvId = -1;
            try {
                nvId = Integer.parseInt(strNum);
            } catch (NumberFormatException e) {
                log("strNum out of int range, strNum = " + strNum);
            }
            if ((nvId <= 7232) && (nvId >= 0)) {
                mNvId = nvId;
                onUpdateArrNvEfsFileNameOftenUsed();
                return strId;
            }
        }

        // The path must consist only of letters, digits, "/", "_" and ".". Spaces, dashes or
        // parentheses make it fail. For input with no parentheses the whole string is tested.
        Pattern patternPath = Pattern.compile(strRegEfsPath);
        boolean isPath = patternPath.matcher(strNameOrPath).matches();
        if (strNameOrPath != null && !strNameOrPath.isEmpty() && isPath) {
            mEfsPath = strNameOrPath;
            log("mEfsPath = " + mEfsPath);
            onUpdateArrNvEfsFileNameOftenUsed();
            return strId;
        }

        /*不是数字或文件路径，查看是否是汉字,strId里面只能出现unicode和数字和字母组合或字母数字组合*/
        String regChinese = "[\u4e00-\u9fa5]*";
        Pattern patternChinese = Pattern.compile(regChinese);
        boolean isChinese = patternChinese.matcher(strId).matches();
        if (isChinese) {
            onUpdateNvEfsOptStatusView(NV_EFS_STATUS_MTB_UNICODE_NVEFS_ID, "strId = " + strId);
        } else {
            onUpdateNvEfsOptStatusView(NV_EFS_STATUS_MTB_INVALID_CHAR_NVEFS_ID, "strId = " + strId);
        }

        return null;
    }

    /**
     * Resets the status to START, clears the old item views, resolves the input and builds a
     * template view for the name. Without a template only a text note is shown, and
     * onNvEfsReadHookHdl will later cache the raw bytes for export.
     */
    final void onCheckAndInitNvEfsInfo() {
        if (NV_EFS_VIEW_DONE != mModemNvEfsViewInit) {
            log("onCheckAndInitNvEfsInfo, modem nv/efs view not init, do nothing");
            return;
        }

        onUpdateNvEfsOptStatusView(NV_EFS_STATUS_MTB_START);

        MtbParamSettingViewUtils.onClear();

        mStrCurNvEfsFile = onGetSubNvEfsId();
        mItemView = MtbParamSettingViewUtils.onNewItemView(mStrCurNvEfsFile);

        if (null == mItemView) {
            log("mItemView fail");
            onUpdateOptStatusView(true, "Not find the format of thie nv/efs.");
            return;
        }

        /*添加UI显示*/
        MtbParamSettingViewUtils.onDraw(2);
    }

    /**
     * Shows the optional error text, then sends the event code through the base class's onSendMsg.
     */
    public void onSendMsgForCheckDialog(int msg, String errorMsg) {
        if (errorMsg != null) {
            onUpdateOptStatusView(false, errorMsg);
        }
        onSendMsg(msg);
    }

    /**
     * Registered on every resume and unregistered on every pause, so the two calls stay paired.
     * RECEIVER_EXPORTED lets broadcasts from outside this app reach it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_OEM_HOOK_CALLBACK_TIMER);
        this.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Releases the shared item-view helper and the cloud controller. The controller is set to null
     * so it is not disposed twice.
     */
    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
        MtbParamSettingViewUtils.dispose();
        if (null != nvCloudControllerInstance) {
            nvCloudControllerInstance.dispose();
            nvCloudControllerInstance = null;
        }
    }

    /**
     * Only logs the action. The timer broadcast triggers no other work.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            log("Received: " + action);
            if (INTENT_OEM_HOOK_CALLBACK_TIMER.equals(action)) {
                log("INTENT_OEM_HOOK_CALLBACK_TIMER");
            }
        }
    };

    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    /**
     * Routes through log only while mTmpLogPrintFlag is true.
     */
    private static void tmpLog(String str) {
        if (mTmpLogPrintFlag) {
            log(str);
        }
    }

    /**
     * Every line is prefixed with "MTB_" under the activity's tag.
     */
    static void log(String str) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + str);
    }
}
