/*
 * Manages the modem's MBN configurations through the OEM hook agent. When the hook is ready, it
 * loads the text-path lists and the MBN name lists from the modem, builds every view, and queues a
 * read of the active configuration. Most buttons post an event code through onSendMsg.
 * onHandleMessage then dispatches that code, recording it in mOptFlag while the handler runs. The
 * active-configuration read re-posts itself while the modem reports failure, up to a fixed count,
 * and a successful read after an activation triggers a modem restart. The stored-MBN list is
 * fetched and deleted on a worker started by startMtbDoThread. The worker hands its result back to
 * the handler through a volatile array before rows are drawn, and recently used MBN names persist
 * in SharedPreferences, one table per MBN type.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.AutoCompleteTextViewAdapter;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;
import com.xiaomi.mtb.SpinnerAdapter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MtbMbnConfigActivity extends MtbBaseActivity {
    private static final String LOG_TAG = "MtbMbnConfigActivity";

    /**
     * System properties that onModemSwMbnRfsRemote and onModemHwMbnRfsRemote write with the chosen
     * text-file path before they send the remote request.
     */
    private static final String PROP_XIAOMI_SW_MBN_TXT_PATH = "persist.radio.sw_mbn_txt_path";
    private static final String PROP_XIAOMI_HW_MBN_TXT_PATH = "persist.radio.hw_mbn_txt_path";

    /**
     * Four properties written only by onModemUpdateCurrentMbnStateToProp, each holding a piece of
     * the active-configuration text.
     */
    private static final String PROP_STATE_MBN_DEFAULT = "persist.radio.mbn_default";
    private static final String PROP_STATE_MBN_HW_SUB0 = "persist.radio.mbn_hw_sub0";
    private static final String PROP_STATE_MBN_SW_SUB0 = "persist.radio.mbn_sw_sub0";
    private static final String PROP_STATE_MBN_SW_SUB1 = "persist.radio.mbn_sw_sub1";

    /**
     * Placed at index 0 of both text-path arrays and used as the starting full path. The HW
     * variant below is also the value that recovery writes to the HW MBN name property.
     */
    private static final String XIAOMI_MBN_TXT_PATH_DEF = "default";
    private static final String XIAOMI_HW_MBN_DEF = "default";

    private static final String XIAOMI_VALIDATE = "XIAOMIVALIDATE";

    private static final String MBN_VALIDATE_DUMP_FILE_PREFIX = "dump_file:\n---------------\n";
    private static final String MBN_VALIDATE_DUMP_INFO_PREFIX = "dump_info:\n---------------\n";

    /**
     * Roots joined with a spinner entry to build mSwMbnTxtPathFullPath or mHwMbnTxtPathFullPath.
     * Entry "default" yields the root followed by "default".
     */
    private static final String XIAOMI_SW_MBN_TXT_PATH_ROOT = "/readonly/firmware/image/modem_pr/mcfg/configs/mcfg_sw/";
    private static final String XIAOMI_HW_MBN_TXT_PATH_ROOT = "/readonly/firmware/image/modem_pr/mcfg/configs/mcfg_hw/";
    /**
     * EFS file read 4 bytes at a time per subscription. Only its first byte is used: its low three
     * bits in onUpdateAutoSelectSwitch, or the whole byte in the property trace.
     */
    private static final String XIAOMI_MODEM_EFS_FILE_PATH_MBN_AUTO_SELECT_SWITCH = "/nv/item_files/mcfg/mcfg_autoselect_by_uim";
    private static final String XIAOMI_MODEM_EFS_FILE_SW_DIGEST_VERSION = "/nv/item_files/mcfg/mcfg_rfs_sw_digest_version";
    private static final String PROP_MODEM_HW_MBN_NAME = "persist.radio.hw_mbn_name";
    private static final String PROP_MODEM_MBN_CHECK = "persist.radio.modem_mbn_check";
    private static final String PROP_MODEM_MBN_FLAG_PASS = "1";
    private static final String PROP_MODEM_MBN_FLAG_FAIL = "0";

    /**
     * Sent as the second argument of hook message 13 by onModemGetCurrentActMbnConfig. It is
     * MBN_CHECK_ONCE while a failed read is being retried and goes back to MBN_CHECK_NULL once the
     * retries end.
     */
    private int mModemMbnCheckFlag = 0;

    private static final int MBN_CHECK_NULL = 0;
    private static final int MBN_CHECK_ONCE = 1;

    private static final int MODEM_MBN_CHECK_FAIL = 0;
    private static final int MODEM_MBN_CHECK_PASS = 1;

    /**
     * Directory prefixes joined with mStrCurMbnFile to form the modem-side path used by activation
     * (HW and SW) and by export.
     */
    private static final String SW_MBN_NAME_PREFIX = "/data/vendor/modem_config/mcfg_sw/generic/";
    private static final String HW_MBN_NAME_PREFIX = "/data/vendor/modem_config/mcfg_hw/generic/";
    /**
     * Staging file shared by import and export. Both delete it first and then fill it, so only one
     * of these operations can use it at a time.
     */
    private static final String MTB_MBN_BACKUP_TMP_PATH = "/data/vendor/tombstones/rfs/modem/mcfg.mbn";
    /**
     * Sub-path appended to the external storage directory for exported MBN files and saved
     * validation text.
     */
    private static final String MTB_PATH_MBN = "mtb/mbn/";

    /**
     * Preference tables and key prefixes for recently used names. Keys are prefix plus 0, 1, 2…,
     * in most-recent-first order, and reading stops at the first missing key.
     */
    private static final String SP_PREF_SW_MBN_NAME_TBL = "SpPrefSwMbnNameTbl";
    private static final String SP_PREF_SW_MBN_PREFIX = "SP_PREF_SW_MBN_PREFIX";// mbn_seq_no
    private static final String SP_PREF_HW_MBN_NAME_TBL = "SpPrefHwMbnNameTbl";
    private static final String SP_PREF_HW_MBN_PREFIX = "SP_PREF_HW_MBN_PREFIX";// mbn_seq_no
    /**
     * Type-specific file names that an import path must contain, so a SW import cannot take a HW
     * file.
     */
    private static final String MODEM_MBN_NAME_TYPE_SW = "mcfg_sw.mbn";
    private static final String MODEM_MBN_NAME_TYPE_HW = "mcfg_hw.mbn";

    private static final String INTENT_OEM_HOOK_CALLBACK_TIMER = "qualcomm.intent.action.ACTION_OEM_HOOK_CALLBACK_TIMER";
    private static final String ACTION_PDC_CONFIGS_VALIDATION = "qualcomm.intent.action.ACTION_PDC_CONFIGS_VALIDATION";
    private static final String ACTION_PDC_VALIDATE_DUMPED = "qualcomm.intent.action.ACTIN_PDC_VALIDATE_DUMPED";

    /**
     * Codes handled by onHandleMessage. EVENT_MODEM_MBN_LIST_REFRESH is never posted; it only
     * serves as the worker flag read by onMtbDoThreadRun.
     */
    private static final int EVENT_MODEM_MBN_INIT = 1;
    private static final int EVENT_MODEM_SW_MBN_CONFIG_INFO_GET = 3;
    private static final int EVENT_MODEM_CLEAR_SW_MBN_CACHE = 5;
    private static final int EVENT_MODEM_CLEAR_HW_MBN_CACHE = 6;
    private static final int EVENT_MODEM_HW_MBN_RFS_REMOTE = 10;
    private static final int EVENT_MODEM_SW_MBN_RFS_REMOTE = 19;

    private static final int MBN_LOAD_CHECK_INTERVAL = 1;
    /**
     * Cap on consecutive failed reads of the active configuration in
     * onModemGetCurrentActMbnConfig. It is also the base of the "max" seconds shown in
     * updateModemMbnStatusView.
     */
    private static final int MBN_LOAD_CHECK_COUNT = 20;
    private static final int MBN_RESET_CHECK_INTERVAL = 3;
    private static final int MBN_RESET_CHECK_COUNT = 3;

    private static final int EVENT_MODEM_MBN_CONFIG_ACTIVE = 0x0b;
    private static final int EVENT_MODEM_MBN_CONFIG_RECOVERY = 0x0c;
    private static final int EVENT_MODEM_MBN_CONFIG_DEACTIVE = 0x12;

    private static final int EVENT_MODEM_MBN_TYPE_CHANGE = 0x14;
    private static final int EVENT_MODEM_MBN_CONFIG_REFRESH = 0x19;
    private static final int EVENT_MODEM_MBN_IMPORT = 0x16;
    private static final int EVENT_MODEM_MBN_LIST_DEL = 0x17;
    private static final int EVENT_MODEM_MCFG_CONFIG_LIST_MAX_SIZE_SET = 0x18;
    private static final int EVENT_MODEM_MBN_CONFIG_REACTIVATE = 0x1a;
    private static final int EVENT_MODEM_MBN_LIST_REFRESH = 0x1b;
    private static final int EVENT_MODEM_MBN_LIST_DRAW_VIEW = 0x1c;
    private static final int EVENT_MODEM_MBN_LIST_CLEAR_VIEW = 0x1d;

    private static final int MODEM_MBN_CONFIG_AUTO_SELECT_CLOSED = 0x00;
    private static final int MODEM_MBN_CONFIG_AUTO_SELECT_OPEN = 0x01;

    /**
     * Type codes equal the positions in the mbn_type_select spinner, because its listener stores
     * the position directly in mMbnType. The spinner must therefore list HW first and SW second.
     */
    private static final int MODEM_MBN_TYPE_HW = 0x00;
    private static final int MODEM_MBN_TYPE_SW = 0x01;

    /**
     * Positions in the subscription spinner; its listener maps them to the masks below.
     */
    private static final int SUB_0 = 0x00;
    private static final int SUB_1 = 0x01;
    private static final int SUB_ALL = 0x02;

    /**
     * Bit masks passed to the hook: bit 0 selects subscription 0, bit 1 selects subscription 1,
     * and 0x03 selects both.
     */
    private static final int SUB_MASK_0 = 0x01;
    private static final int SUB_MASK_1 = 0x02;
    private static final int SUB_MASK_ALL = 0x03;

    private static final String COLOR_BG_DEFAULT_VALUE = "#0BA683";
    /**
     * Red marks test mode and failures, while COLOR_BG_DEFAULT_VALUE marks auto-select open.
     * onUpdateAutoSelectSwitch and the fail views switch between these two.
     */
    private static final String COLOR_BG_TEST_VALUE = "#FF0000";
    private static final String COLOR_BG_MBN_INFO = "#0D0D0D";
    private static final String COLOR_BG_MBN_OPT = "#4EEE94";
    private static final String COLOR_BG_MBN_SEARCH = "#00F5FF";
    private static final String COLOR_BG_MBN_UPDATE = "#87CEEB";
    private static final String COLOR_BG_MBN_LIST = "#7FFFAA";

    private static final String XIAOMI_MODEM_MBN_CONFIG_FILE_ROOT = "/data/vendor/modem_config/mcfg_sw/mbn_sw.txt";
    /**
     * Export-path row and text view. The text view is detached at build time and attached only
     * while onShowMbnExportPathView shows a path. These are static, so they outlive a single
     * activity instance.
     */
    private static LinearLayout mLayoutMbnExportPath = null;
    private static TextView mTxtMbnExportPath = null;
    /**
     * Four parallel lists, one entry per drawn MBN row: checkbox, text view, row layout, and saved
     * check state (0 or 1). Index i means the same row in each list and in mMbnConfigInfoList.
     * onClearMbnListView empties all four together.
     */
    private static List mListCheck = new ArrayList();
    private static List mListText = new ArrayList();
    private static List mListLayout = new ArrayList();
    private static List mListCheckState = new ArrayList();
    static CheckBox mCheckView = null;

    /**
     * Set once an activation request succeeds. The next successful active-configuration read
     * clears it and calls MtbUtils.modemSSR exactly once.
     */
    private static boolean mMbnActiveDoing = false;
    /**
     * Counts read from the head of the list-refresh reply and shown as the "HW: n, SW: m" header
     * when rows are drawn.
     */
    private static int mSwMbnNum = 0x00;
    private static int mHwMbnNum = 0x00;

    /**
     * Advanced-view toggle flipped by the switch_adv button. It is static, so onDestroy resets it
     * for the next instance.
     */
    static boolean mMbnAdvancedFlag = false;

    /**
     * default mbn mode TRUE: TEST MODE == NO DEFAULT MBN FALSE: NORMAL MODE == DEFAULT
     * MBN
     **/
    private boolean mModemMbnTestMode = false;
    /** true: mbn recovery doing **/
    private boolean mModemMbnRecoveryDoing = false;

// ----------------------------------------------------------------------------
// Initialization of gui
// ----------------------------------------------------------------------------
    TextView mTxtMbnModeStatus = null;
    Spinner mSpnerSubSelect = null;

    private Button mBtnResetMbnPath = null;
    private Button mBtnActiveMbn = null;
    private Button mBtnDeActiveMbn = null;

    /**
     * Current MBN type (HW 0, SW 1). Activation, deactivation, export, import, recent-name tables
     * and the autocomplete source all branch on it.
     */
    static int mMbnType = MODEM_MBN_TYPE_SW;
    Spinner mSpnerMbnPathSearch = null;
    private LinearLayout mLayoutMbnPathSelect = null;
    AutoCompleteTextView mEdtSearchMbnNameSearch = null;

    private Button mBtnRecoveryMbn = null;
// ----------------------------------------------------------------------------////end

// ----------------------------------------------------------------------------
// Initialization of mbn info for msg send/process
// ----------------------------------------------------------------------------
    private ArrayList mSwMbnNameAutoList = null;
    private ArrayList mHwMbnNameAutoList = null;
    /**
     * Preference table for the current type, reopened whenever the type-specific list is loaded or
     * saved.
     */
    private SharedPreferences mSpPrefMbnName = null;
    /**
     * Upper bound on stored recent names. Loading truncates to it and updating drops the oldest
     * entry beyond it.
     */
    private int mPrefMbnNameListMaxNum = 20;
    /**
     * Time stamp and accumulated seconds for the running-time display, plus the failed-read
     * counter. All three return to 0 when a read sequence ends.
     */
    private long mCurTimeMs = 0;
    private long mTimeDiffS = 0;
    private int mMBNLoadCheckRetry = 0;
// ----------------------------------------------------------------------------/////end

    private ArrayList mMbnFileList = new ArrayList();
    /**
     * Last active-configuration text from the modem. It is shown in the status view and parsed by
     * onSaveValidate for the per-subscription SW name.
     */
    private String mStrCurMbnInfo = null;

    /**
     * Subscription mask for the next hook request, kept in step with the subscription spinner. The
     * type change forces SUB_MASK_0 for HW and SUB_MASK_ALL for SW.
     */
    int mSubIndexMask = SUB_MASK_ALL;

    /**
     * MBN file name chosen from the recent-name spinner or the autocomplete box, or set from the
     * first recent name on load. Activation and export append it to a prefix.
     */
    String mStrCurMbnFile = null;
    /**
     * Recent names for the current type, most recent first. Its order is mirrored into preferences
     * by onUpdateSpnnerMbnFileView.
     */
    String[] mArrMbnFileNameOftenUsed = null;

    /**
     * Text-path choices with "default" at index 0, or null when the modem reports none. The null
     * case hides the matching section.
     */
    String[] mArrSwMbnTxtPath = null;
    String[] mArrHwMbnTxtPath = null;
    int mSwMbnTxtPathIdx = 0;
    int mHwMbnTxtPathIdx = 0;
    String mSwMbnTxtPathFullPath = XIAOMI_MBN_TXT_PATH_DEF;
    String mHwMbnTxtPathFullPath = XIAOMI_HW_MBN_DEF;

    /**
     * Validation text that onSaveValidate writes to a file. Turning advanced mode off resets it,
     * along with the other dump strings and the counter.
     */
    String mStrMbnValidateDump = "";
    String mStrMbnValidateDumpFile = "";
    String mStrMbnValidateDumpInfo = "";
    String mStrMbnValidateDumpCount = "";
    int mMbnValidateNvEfsItemCount = 0;

    /**
     * mMbnConfigInfoList is read and written only on the handler path that draws, searches and
     * deletes rows. The worker writes the volatile mMbnConfigInfoListNew, and
     * EVENT_MODEM_MBN_LIST_DRAW_VIEW copies it across.
     */
    private String[] mMbnConfigInfoList = null;
    private volatile String[] mMbnConfigInfoListNew = null;

    private final int MODEM_MBN_HOOK_TIMER = 10000;

    /**
     * Event code being handled right now, or EVENT_MODEM_MBN_INIT between messages.
     * onModemMbnConfigInfoGet reads it to refuse a second configuration read.
     */
    int mOptFlag = EVENT_MODEM_MBN_INIT;

    /**
     * Hands the layout to the base class's common set-up. Hook-dependent work waits for
     * onHookReady.
     */
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        log("onCreate");
        onCommonInit(R.layout.mtb_mbn_config_layout);
    }

    /**
     * Order matters. The text-path lists must exist before setModemMbnConfigView builds their
     * spinners. onInvisibleLayout works only after that method marks the view done. The name lists
     * load last; the type spinner's listener posts EVENT_MODEM_MBN_TYPE_CHANGE, whose handler
     * fills the autocomplete box from them. A missing hook stops everything after the status
     * message.
     */
    public void onHookReady() {
        log("onHookReady");
        mMtbHookAgent = OemHookAgent.getHook();
        if (null == mMtbHookAgent) {
            onUpdateOptStatusView(true, getString(R.string.mtb_failed_hook_init_failed));
            return;
        }

        onUpdateOptStatusView(true, getString(R.string.mtb_hook_ready));
        onModemMbnTxtPathInfoGet();
        setModemMbnConfigView();
        onInvisibleLayout();
        onModemMbnConfigFileGet(MODEM_MBN_TYPE_SW);
        onModemMbnConfigFileGet(MODEM_MBN_TYPE_HW);
        onSendMsg(EVENT_MODEM_SW_MBN_CONFIG_INFO_GET);
    }

    /**
     * Records msg.what in mOptFlag for the whole dispatch and resets it to EVENT_MODEM_MBN_INIT
     * afterwards, including for unknown codes. The bundle is only read by the import case.
     */
    public void onHandleMessage(Message msg) {
        log("onHandleMessage msg id: " + msg.what);
        mOptFlag = msg.what;
        Bundle data = new Bundle();
        data = msg.getData();
        switch (msg.what) {
        case EVENT_MODEM_SW_MBN_CONFIG_INFO_GET:
            log("EVENT_MODEM_SW_MBN_CONFIG_INFO_GET");
            onModemSwMbnConfigInfoGet();
            break;

        case EVENT_MODEM_MBN_CONFIG_ACTIVE:
            log("EVENT_MODEM_MBN_CONFIG_ACTIVE");
            onModemMbnConfigActive();
            break;
        case EVENT_MODEM_MBN_CONFIG_DEACTIVE:
            log("EVENT_MODEM_MBN_CONFIG_DEACTIVE");
            onModemMbnConfigDeactive();
            break;
        case EVENT_MODEM_MBN_CONFIG_REACTIVATE:
            log("EVENT_MODEM_MBN_CONFIG_REACTIVATE");
            onModemMbnConfigReactivate();
            break;
        case EVENT_MODEM_MBN_CONFIG_RECOVERY:
            log("EVENT_MODEM_MBN_CONFIG_RECOVERY");
            onModemMbnConfigRecovery();
            break;
        case EVENT_MODEM_CLEAR_SW_MBN_CACHE:
            log("EVENT_MODEM_CLEAR_SW_MBN_CACHE");
            onModemClearSwMbnCache();
            break;

        case EVENT_MODEM_CLEAR_HW_MBN_CACHE:
            log("EVENT_MODEM_CLEAR_HW_MBN_CACHE");
            onModemClearHwMbnCache();
            break;

        case EVENT_MODEM_HW_MBN_RFS_REMOTE:
            log("EVENT_MODEM_HW_MBN_RFS_REMOTE");
            onModemHwMbnRfsRemote();
            break;

        case EVENT_MODEM_SW_MBN_RFS_REMOTE:
            log("EVENT_MODEM_SW_MBN_RFS_REMOTE");
            onModemSwMbnRfsRemote();
            break;

        case EVENT_MODEM_MBN_IMPORT:
            log("EVENT_MODEM_MBN_IMPORT");
            onMbnImportAndActivateHdl(data);
            break;

        case EVENT_MODEM_MBN_TYPE_CHANGE:
            log("EVENT_MODEM_MBN_TYPE_CHANGE");
            onMbnTypeChanged();
            break;

        case EVENT_MODEM_MBN_CONFIG_REFRESH:
            log("EVENT_MODEM_MBN_CONFIG_REFRESH");
            onModemMbnConfigRefresh();
            break;

        case EVENT_MODEM_MBN_LIST_DEL:
            log("EVENT_MODEM_MBN_LIST_DEL");
            // Deletion talks to the modem once per selected row, so it moves to the worker instead
            // of running on the handler.
            startMtbDoThread(EVENT_MODEM_MBN_LIST_DEL);
            break;

        case EVENT_MODEM_MCFG_CONFIG_LIST_MAX_SIZE_SET:
            log("EVENT_MODEM_MCFG_CONFIG_LIST_MAX_SIZE_SET");
            onModemMbnCfgListSizeMaxSet();
            break;

        case EVENT_MODEM_MBN_LIST_DRAW_VIEW:
            log("EVENT_MODEM_MBN_LIST_DRAW_VIEW");
            // Adopts the array the worker built in onMbnListRefresh just before drawing, so the
            // drawn rows and the array indexes match.
            mMbnConfigInfoList = mMbnConfigInfoListNew;
            onDrawMbnListView();
            break;

        case EVENT_MODEM_MBN_LIST_CLEAR_VIEW:
            log("EVENT_MODEM_MBN_LIST_CLEAR_VIEW");
            onClearMbnListView();
            break;
        default:
            log("invalid msg id: " + msg.what);
            break;
        }
        mOptFlag = EVENT_MODEM_MBN_INIT;
    }

    /**
     * Does nothing until the views are built. The auto-select switch is read first so that the
     * mode colour and text are current before the configuration view repaints.
     */
    public void onModemSwMbnConfigInfoGet() {
        log("onModemSwMbnConfigInfoGet");
        if (false == this.isViewInitDone()) {
            log("modem mbn view not init, do nothing");
            return;
        }
        onUpdateAutoSelectSwitch();
        onModemGetCurrentActMbnConfig();
    }

    /**
     * Fetches the MBN names of one type. The reply is an int size followed by a string of
     * ';'-separated items, and each item must have at least 16 characters because substring(16)
     * keeps only what follows them. For example, a 20-character item becomes its last 4
     * characters. A null reply, a non-positive size or a null string returns early and keeps the
     * previous list.
     */
    private void onModemMbnConfigFileGet(int type) {
        log("onModemMbnConfigFileGet, mbnType = " + type);

        ByteBuffer byteBuf =
                mMtbHookAgent.onHookCommonMsgSyncForBigResponse(12, type, 81920);

        if (null == byteBuf) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to get mbn config");
            return;
        }

        int iResponseSize = 0;

        iResponseSize = byteBuf.getInt();
        log("size = " + iResponseSize);
        if (iResponseSize <= 0) {
            log("size <= 0");
            return;
        }

        String mbnNameStr;

        mbnNameStr = ModemUtils.byteBufferToString(byteBuf);
        if (null == mbnNameStr) {
            log("mbnNameStr is null");
            return;
        }

        log("mbnNameStr = " + mbnNameStr);

        String[] arrMbnName;
        int nameMainSize = 0;

        // split drops trailing empty strings, so only a reply made entirely of ';' gives length 0.
        // An empty string gives one empty item, which substring(16) would reject.
        arrMbnName = mbnNameStr.split(";");
        nameMainSize = arrMbnName.length;
        log("nameMainSize = " + nameMainSize);
        if (nameMainSize <= 0) {
            log("nameMainSize <= 0");
            arrMbnName = null;
            nameMainSize = 0;
        }

        if (type == MODEM_MBN_TYPE_HW) {
            mHwMbnNameAutoList = new ArrayList();
            for (int i = 0; i < nameMainSize; i++) {
                String mbnName = arrMbnName[i].substring(16);
                log("mHwMbnNameAutoList[" + i + "] = " + mbnName);
                mHwMbnNameAutoList.add(mbnName);
            }
        } else {
            mSwMbnNameAutoList = new ArrayList();
            for (int i = 0; i < nameMainSize; i++) {
                String mbnName = arrMbnName[i].substring(16);
                log("mSwMbnNameAutoList[" + i + "] = " + mbnName);
                mSwMbnNameAutoList.add(mbnName);
            }
        }
    }

    /**
     * Refuses a new read while mOptFlag shows the configuration-read event is being handled, and
     * reports "working" instead. Otherwise it posts that event.
     */
    final void onModemMbnConfigInfoGet() {
        log("onModemMbnConfigInfoGet");
        if (mOptFlag == EVENT_MODEM_SW_MBN_CONFIG_INFO_GET) {
            String info = getString(R.string.mtb_mbn_cmd_working);
            log(info);
            ModemUtils.showToast(mContext, info);
            mTxtOptStatus.setText(info);
            return;
        }

        onSendMsg(EVENT_MODEM_SW_MBN_CONFIG_INFO_GET);
    }

    private void onModemMbnTxtPathInfoGet() {
        onModemHwMbnTxtPathInfoGet();
        onModemSwMbnTxtPathInfoGet();
    }

    /**
     * The reply is ';'-separated: every item but the last is a choice, and the last is the
     * currently used full path. The array gets "default" at 0 and the choices shifted up by one.
     * For example, "a.txt;b.txt;/p/b.txt" gives ["default","a.txt","b.txt"], and the current name
     * "b.txt" matches index 2. With one item or fewer the array is null and the section stays
     * hidden.
     */
    final void onModemSwMbnTxtPathInfoGet() {
        log("onModemSwMbnTxtPathInfoGet");
        log("EVENT_OEMHOOK_MBN_SW_TXT_PATH_INFO_GET");
        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(41);

        if (null == byteBuf) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to get txt path info");
            return;
        }

        int iResponseSize = 0;

        iResponseSize = byteBuf.getInt();
        log("size = " + iResponseSize);
        if (iResponseSize <= 0) {
            log("size <= 0");
            return;
        }

        String mbnTxtInfoStr;

        mbnTxtInfoStr = ModemUtils.byteBufferToString(byteBuf);
        if (null == mbnTxtInfoStr) {
            log("mbnTxtInfoStr is null");
            return;
        }

        log("mbnTxtInfoStr = " + mbnTxtInfoStr);

        String[] arrMbnTxtPath;
        int txtMainSize = 0;

        arrMbnTxtPath = mbnTxtInfoStr.split(";");
        txtMainSize = arrMbnTxtPath.length;
        log("txtMainSize = " + txtMainSize);
        if (txtMainSize <= 1) {
            log("txtMainSize <= 1");
            mArrSwMbnTxtPath = null;
            return;
        }

        mArrSwMbnTxtPath = new String[txtMainSize];

        mArrSwMbnTxtPath[0] = XIAOMI_MBN_TXT_PATH_DEF;
        log("mArrSwMbnTxtPath[0] = " + XIAOMI_MBN_TXT_PATH_DEF);

        for (int i = 0; i < txtMainSize - 1; i++) {
            String strTxt = arrMbnTxtPath[i].trim();
            mArrSwMbnTxtPath[i + 1] = strTxt;
            log("mArrSwMbnTxtPath[" + (i + 1) + "] = " + strTxt);
        }
        String strTxt = arrMbnTxtPath[txtMainSize - 1];
        log("The current txt path: " + strTxt);
        if (null == strTxt) {
            log("strTxt is null");
            return;
        }

        // Only the name after the last '/' is matched, so a current path without '/' leaves the
        // index unchanged.
        int idxTxtName = strTxt.lastIndexOf("/");
        log("The current idxTxtName: " + idxTxtName);
        if (idxTxtName < 0) {
            log("idxTxtName is invalid");
            return;
        }

        String strTxtName = strTxt.substring(idxTxtName + 1);
        log("The current txt name: " + strTxtName);

        int i;
        // The matched position becomes the spinner selection. At start-up the views are not built
        // yet, so setModemMbnConfigView applies mSwMbnTxtPathIdx later. Without a match the index
        // keeps its old value, 0 at first.
        for (i = 0; i < txtMainSize; i++) {
            String strTxt1 = mArrSwMbnTxtPath[i];
            strTxt1 = strTxt1.trim();
            strTxtName = strTxtName.trim();
            String strTxtFullName = XIAOMI_SW_MBN_TXT_PATH_ROOT + strTxt1;
            log("mArrSwMbnTxtPath[" + i + "] = " + strTxt1 + ", fullPath: " + strTxtFullName);
            if (TextUtils.equals(strTxtName, strTxt1)) {
                mSwMbnTxtPathIdx = i;
                log("Find the test txt path, mSwMbnTxtPathIdx = " + mSwMbnTxtPathIdx);
                if ((true == isViewInitDone())) {
                    Spinner spinnerSwMbnTxtPath = (Spinner) findViewById(R.id.txt_path_select_sw);
                    spinnerSwMbnTxtPath.setSelection(mSwMbnTxtPathIdx, true);
                }
                break;
            }
        }
        if (txtMainSize == i) {
            log("Not find the test txt path, will init default value, mSwMbnTxtPathIdx = "
                    + mSwMbnTxtPathIdx);
        }
    }

    /**
     * Same parsing as onModemSwMbnTxtPathInfoGet, but with hook message 135, mArrHwMbnTxtPath,
     * mHwMbnTxtPathIdx and the HW spinner.
     */
    final void onModemHwMbnTxtPathInfoGet() {
        log("onModemHwMbnTxtPathInfoGet");
        log("EVENT_OEMHOOK_MBN_HW_TXT_PATH_INFO_GET");
        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(135);

        if (null == byteBuf) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to get txt path info");
            return;
        }

        int iResponseSize = 0;

        iResponseSize = byteBuf.getInt();
        log("size = " + iResponseSize);
        if (iResponseSize <= 0) {
            log("size <= 0");
            return;
        }

        String mbnTxtInfoStr;

        mbnTxtInfoStr = ModemUtils.byteBufferToString(byteBuf);
        if (null == mbnTxtInfoStr) {
            log("mbnTxtInfoStr is null");
            return;
        }

        log("mbnTxtInfoStr = " + mbnTxtInfoStr);

        String[] arrMbnTxtPath;
        int txtMainSize = 0;

        arrMbnTxtPath = mbnTxtInfoStr.split(";");
        txtMainSize = arrMbnTxtPath.length;
        log("txtMainSize = " + txtMainSize);
        if (txtMainSize <= 1) {
            log("txtMainSize <= 1");
            mArrHwMbnTxtPath = null;
            return;
        }

        mArrHwMbnTxtPath = new String[txtMainSize];

        mArrHwMbnTxtPath[0] = XIAOMI_MBN_TXT_PATH_DEF;
        log("mArrHwMbnTxtPath[0] = " + XIAOMI_MBN_TXT_PATH_DEF);

        for (int i = 0; i < txtMainSize - 1; i++) {
            String strTxt = arrMbnTxtPath[i].trim();
            mArrHwMbnTxtPath[i + 1] = strTxt;
            log("mArrHwMbnTxtPath[" + (i + 1) + "] = " + strTxt);
        }
        String strTxt = arrMbnTxtPath[txtMainSize - 1];
        log("The current txt path: " + strTxt);
        if (null == strTxt) {
            log("strTxt is null");
            return;
        }

        int idxTxtName = strTxt.lastIndexOf("/");
        log("The current idxTxtName: " + idxTxtName);
        if (idxTxtName < 0) {
            log("idxTxtName is invalid");
            return;
        }

        String strTxtName = strTxt.substring(idxTxtName + 1);
        log("The current txt name: " + strTxtName);

        int i;
        for (i = 0; i < txtMainSize; i++) {
            String strTxt1 = mArrHwMbnTxtPath[i];
            strTxt1 = strTxt1.trim();
            strTxtName = strTxtName.trim();
            String strTxtFullName = XIAOMI_HW_MBN_TXT_PATH_ROOT + strTxt1;
            log("mArrHwMbnTxtPath[" + i + "] = " + strTxt1 + ", fullPath: " + strTxtFullName);
            if (TextUtils.equals(strTxtName, strTxt1)) {
                mHwMbnTxtPathIdx = i;
                log("Find the test txt path, mHwMbnTxtPathIdx = " + mHwMbnTxtPathIdx);
                if ((true == isViewInitDone())) {
                    Spinner spinnerHwMbnTxtPath = (Spinner) findViewById(R.id.txt_path_select_hw);
                    spinnerHwMbnTxtPath.setSelection(mHwMbnTxtPathIdx, true);
                }
                break;
            }
        }
        if (txtMainSize == i) {
            log("Not find the test txt path, will init default value, mHwMbnTxtPathIdx = "
                    + mHwMbnTxtPathIdx);
        }
    }

    /**
     * The reply is an int status, a type, a length, then the value. A non-zero status fills the
     * box with 128, a type other than 52 leaves the box as it was, and the length is only logged.
     * For example, the ints 0, 52, 4, 100 put "100" in mbn_num_input.
     */
    final void onModemMbnCfgListSizeMaxGet() {
        log("onModemMbnCfgListSizeMaxGet");

        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(52);

        if (null == byteBuf) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to get mbn config list max number");
            return;
        }

        int r = 0;
        int t = 0;
        int l = 0;
        int maxFromModem = 0;

        EditText edtSwMbnNumMax = (EditText) findViewById(R.id.mbn_num_input);

        r = byteBuf.getInt();
        log("r = " + r);
        if (r != 0) {
            onUpdateOptStatusView(true, "Not cust setting");
            edtSwMbnNumMax.setText("128");
            return;
        }
        t = byteBuf.getInt();
        l = byteBuf.getInt();
        log("t = " + t + ", l = " + l);
        // TLV type of the max list size
        if (t != 52) {
            log("t error");
            return;
        }
        maxFromModem = byteBuf.getInt();
        log("max = " + maxFromModem);

        edtSwMbnNumMax.setText("" + maxFromModem);
        onUpdateOptStatusView(false, mContext.getResources().getString(R.string.mtb_running_ok));
    }

    /**
     * Accepts only a number in the range 1 to the agent's maximum. A maximum of 0 or less falls
     * back to 400, so with that fallback an input of "500" is rejected. The value goes out as
     * message 53 with 4 and max, and success needs a non-null reply whose first int is 0.
     */
    private void onModemMbnCfgListSizeMaxSet() {
        log("onModemMbnCfgListSizeMaxSet");

        EditText edtSwMbnNumMax = (EditText) findViewById(R.id.mbn_num_input);

        String strMax = edtSwMbnNumMax.getText().toString();
        log("strMax = " + strMax);
        boolean isNum = ModemUtils.isNumber(strMax);
        if (false == isNum) {
            onUpdateOptStatusView(true, "The input must be a number");
            return;
        }
        int max = Integer.parseInt(strMax);

        int maxFromModem = mMtbHookAgent.getSwMbnListMaxNum();
        if (maxFromModem <= 0) {
            log("getSwMbnListMaxNum fail, will set maxFromModem to " + 400);
            maxFromModem = 400;
        }
        log("maxFromModem = " + maxFromModem);
        if ((max <= 0) || (max > maxFromModem)) {
            onUpdateOptStatusView(true, "The input is out of range, should be >0 and <= "
                    + maxFromModem);
            return;
        }

        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(53, 4, max);

        if (null == byteBuf) {
            onUpdateOptStatusView(true, "Mbn list max size upadte not support!");
            return;
        }
        int r = byteBuf.getInt();
        log("r = " + r);
        if (r != 0) {
            onUpdateOptStatusView(true, "Mbn list max size upadte failed!");
            return;
        }
        int t = byteBuf.getInt();
        int l = byteBuf.getInt();
        log("t = " + t + ", l = " + l);

        onUpdateOptStatusView(false, mContext.getResources().getString(R.string.mtb_running_ok));
    }

    /**
     * Runs onUpdateMbnInfo off the calling thread. Being static, it keeps no reference to an
     * activity instance.
     */
    static class MbnThread extends Thread {
        public void run() {
            onUpdateMbnInfo();
        }
    }

    public static void startMbnUpdateThread() {
        log("startMbnUpdateThread");
        new MbnThread().start();
    }

    /**
     * Catches every exception so that a parse error on the worker only logs.
     */
    static void onUpdateMbnInfo() {
        try {
            log("onUpdateMbnInfo");
            onModemUpdateCurrentMbnStateToProp();
        } catch (Exception e) {
            log("onUpdateMbnInfo e: " + e);
        }

    }

    /**
     * Static, so it fetches its own hook rather than the instance agent. Each subscription's
     * auto-select reply is ret, a byte count, then bytes, and a count of 0 or less keeps the byte
     * at -1. The active-configuration text must split into exactly 9 lines. A null reply, a
     * non-zero ret or a wrong line count returns false before any property is written.
     */
    private static boolean onModemUpdateCurrentMbnStateToProp() {
        log("onModemUpdateCurrentMbnStateToProp");
        OemHookAgent hook = OemHookAgent.getHook();

        if (null == hook) {
            log("hook is null");
            return false;
        }

        ByteBuffer byteBufSub0 =
                hook.onHookEfsOptSync(SUB_0,
                        XIAOMI_MODEM_EFS_FILE_PATH_MBN_AUTO_SELECT_SWITCH, 4);

        if (null == byteBufSub0) {
            log("XIAOMI_MODEM_EFS_FILE_PATH_MBN_AUTO_SELECT_SWITCH, SUB_0 byteBuf is null");
            return false;
        }
        int ret = -1;
        ret = byteBufSub0.getInt();
        int efsByteNum = byteBufSub0.getInt();
        byte nv_71546_sub0 = -1;
        log("SUB_0 ret = " + ret + ", efsByteNum = " + efsByteNum);
        if (efsByteNum <= 0) {
            log("SUB_0 efs config empty");
        } else {
            nv_71546_sub0 = byteBufSub0.get();
            log("nv_71546_sub0 = " + nv_71546_sub0);
        }

        ByteBuffer byteBufSub1 =
                hook.onHookEfsOptSync(SUB_1,
                        XIAOMI_MODEM_EFS_FILE_PATH_MBN_AUTO_SELECT_SWITCH, 4);

        if (null == byteBufSub1) {
            log("XIAOMI_MODEM_EFS_FILE_PATH_MBN_AUTO_SELECT_SWITCH, SUB_1 byteBuf is null");
            return false;
        }

        ret = byteBufSub1.getInt();
        efsByteNum = byteBufSub1.getInt();
        byte nv_71546_sub1 = -1;
        log("SUB_1 ret = " + ret + ", efsByteNum = " + efsByteNum);
        if (efsByteNum <= 0) {
            log("SUB_1 efs config empty");
        } else {
            nv_71546_sub1 = byteBufSub1.get();
            log("nv_71546_sub1 = " + nv_71546_sub1);
        }

        ByteBuffer byteBuf = hook.onHookCommonMsgSync(13, 0);

        if (null == byteBuf) {
            log("EVENT_OEMHOOK_MODEM_GET_CURRENT_ACT_MBN_CONFIG, byteBuf is null");
            return false;
        }

        ret = byteBuf.getInt();
        log("ret = " + ret);
        if (0 == ret) {
            log("mbn get ok");
            String strCurMbnInfo = ModemUtils.byteBufferToString(byteBuf);
            if (null == strCurMbnInfo) {
                log("strCurMbnInfo is null");
                return false;
            }
            log("strCurMbnInfo = " + strCurMbnInfo);
            String[] strArrMbnInfo = ModemUtils.getStrArrayBySplitWithoutSpace(strCurMbnInfo, "\n");
            if (null == strArrMbnInfo) {
                log("strArrMbnInfo is null");
                return false;
            }

            int cnt = strArrMbnInfo.length;

            if (9 != cnt) {
                log("Invalid cnt: " + cnt);
                return false;
            }
            hook.onHookPropSetSync(PROP_STATE_MBN_DEFAULT, strArrMbnInfo[1].substring(4) + ";"
                    + strArrMbnInfo[2].substring(4));

            hook.onHookPropSetSync(PROP_STATE_MBN_HW_SUB0, strArrMbnInfo[4].substring(6));
            hook.onHookPropSetSync(PROP_STATE_MBN_SW_SUB0, "NV#71546=" + nv_71546_sub0 + ";"
                    + strArrMbnInfo[7].substring(6));
            hook.onHookPropSetSync(PROP_STATE_MBN_SW_SUB1, "NV#71546=" + nv_71546_sub1 + ";"
                    + strArrMbnInfo[8].substring(6));
            return true;
        } else {
            log("mbn get fail");
            return false;
        }
    }

    /**
     * On ret 0, it stores the text, repaints, and consumes mMbnActiveDoing to restart the modem
     * once. Otherwise it counts a failure and re-posts the read with a 1000 ms delay argument
     * while the count stays under 20, so 20 failed reads in a row show the load-fail view. A
     * re-post returns before the trailing reset, which runs only on success or final failure.
     */
    private void onModemGetCurrentActMbnConfig() {
        log("onModemGetCurrentActMbnConfig");
        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(13, mModemMbnCheckFlag);

        if (null == byteBuf) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to get the current active mbn");
            return;
        }
        int ret = byteBuf.getInt();
        log("ret = " + ret);
        if (0 == ret) {
            mStrCurMbnInfo = ModemUtils.byteBufferToString(byteBuf);
            if (null == mStrCurMbnInfo) {
                log("mStrCurMbnInfo is null");
                return;
            }
            log("mStrCurMbnInfo = " + mStrCurMbnInfo);
            updateModemMbnConfigView();
            if (mMbnActiveDoing == true) {
                mMbnActiveDoing = false;
                MtbUtils.modemSSR(mMtbHookAgent, -2147483633);
            }
        } else {
            // With recovery marked, a failed read shows the reset text and returns, leaving the
            // retry state and the flag as they are.
            if (mModemMbnRecoveryDoing == true) {
                log("Maybe bp is doing auto select, so wait and not check for mbn reset");
                String info = getString(R.string.mtb_mbn_reset_do);
                mTxtOptStatus.setText(info);
                return;
            }
            log("Maybe bp is doing auto select, so wait and check");
            mModemMbnCheckFlag = MBN_CHECK_ONCE;
            mMBNLoadCheckRetry = mMBNLoadCheckRetry + 1;
            if (mMBNLoadCheckRetry < MBN_LOAD_CHECK_COUNT) {
                log("will check modem mbn state");
                updateModemMbnStatusView();
                onSendMsg(EVENT_MODEM_SW_MBN_CONFIG_INFO_GET, 1000);
                return;
            } else {
                log("will not check modem mbn state, notify fail info");
                updateModemMbnActiveFailInfoView();
            }
        }

        mModemMbnCheckFlag = MBN_CHECK_NULL;
        mCurTimeMs = 0;
        mTimeDiffS = 0;
        mMBNLoadCheckRetry = 0;
        mModemMbnRecoveryDoing = false;
    }

    /**
     * HW first stores the full path in the HW-name property and asks for a system reboot, then
     * still sends the activation request. SW sends it directly. Hook message 20 carries type, full
     * path and subscription mask. A null reply only logs. On success it marks activation pending,
     * syncs NV/EFS and re-reads, and the re-read triggers the modem restart.
     */
    private void onModemMbnConfigActive() {
        log("onModemMbnConfigActive, mMbnType: " + mMbnType + ", mSubIndexMask: " + mSubIndexMask);

        String strMbnName;

        if (mMbnType == MODEM_MBN_TYPE_HW) {
            strMbnName = HW_MBN_NAME_PREFIX + mStrCurMbnFile;
            ByteBuffer byteBufProp =
                    mMtbHookAgent.onHookPropSetSync(PROP_MODEM_HW_MBN_NAME, strMbnName);
            if (null == byteBufProp) {
                updateModemMbnOptFailInfoView();
                return;
            }
            ModemUtils.rebootSystem(MtbMbnConfigActivity.this);

        } else {
            strMbnName = SW_MBN_NAME_PREFIX + mStrCurMbnFile;
        }

        ByteBuffer byteBuf =
                mMtbHookAgent.onHookMbnOptSync(20, mMbnType, strMbnName, mSubIndexMask);

        if (null == byteBuf) {
            log("failed");
            return;
        }

        mMbnActiveDoing = true;

        MtbUtils.nvEfsSync(mMtbHookAgent);
        onSendMsg(EVENT_MODEM_SW_MBN_CONFIG_INFO_GET);
    }

    /**
     * Sends message 16 with the current type and mask, then re-reads the active configuration so
     * the view reflects the change.
     */
    private void onModemMbnConfigDeactive() {
        log("onModemMbnConfigDeactive, mMbnType: " + mMbnType + ", mSubIndexMask: "
                + mSubIndexMask);

        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(16, mMbnType, mSubIndexMask);

        if (null == byteBuf) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to deactive mbn config");
            return;
        }

        onSendMsg(EVENT_MODEM_SW_MBN_CONFIG_INFO_GET);
    }

    /**
     * SW only. The agent's refresh call takes only the subscription mask, and success triggers a
     * re-read.
     */
    private void onModemMbnConfigRefresh() {
        log("onModemMbnConfigRefresh, mMbnType: " + mMbnType + ", mSubIndexMask: "
                + mSubIndexMask);

        if (MODEM_MBN_TYPE_SW != mMbnType) {
            onUpdateOptStatusView(true, "Only support sw mbn");
            return;
        }

        ByteBuffer byteBuf = mMtbHookAgent.onHookMbnRefreshSync(mSubIndexMask);

        if (null == byteBuf) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to refresh mbn config");
            return;
        }

        onSendMsg(EVENT_MODEM_SW_MBN_CONFIG_INFO_GET);
    }

    /**
     * SW only, mirrors onModemMbnConfigRefresh, but uses the agent's reactivate call.
     */
    private void onModemMbnConfigReactivate() {
        log("onModemMbnConfigReactivate, mMbnType: " + mMbnType + ", mSubIndexMask: "
                + mSubIndexMask);

        if (MODEM_MBN_TYPE_SW != mMbnType) {
            onUpdateOptStatusView(true, "Only support sw mbn");
            return;
        }

        ByteBuffer byteBuf = mMtbHookAgent.onHookMbnReactivateSync(mSubIndexMask);

        if (null == byteBuf) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to reactivate mbn config");
            return;
        }

        onSendMsg(EVENT_MODEM_SW_MBN_CONFIG_INFO_GET);
    }

    /**
     * HW first resets the HW-name property to "default" and stops on failure. Message 21 with the
     * type follows; a null reply just logs. Success syncs NV/EFS, requests a reboot, then shows
     * the reset text.
     */
    private void onModemMbnConfigRecovery() {
        log("onModemMbnConfigRecovery, mMbnType: " + mMbnType);

        if (mMbnType == MODEM_MBN_TYPE_HW) {
            ByteBuffer byteBufProp =
                    mMtbHookAgent.onHookPropSetSync(PROP_MODEM_HW_MBN_NAME, XIAOMI_HW_MBN_DEF);
            if (null == byteBufProp) {
                updateModemMbnOptFailInfoView();
                return;
            }
        }

        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(21, mMbnType);

        if (null == byteBuf) {
            log("failed");
            return;
        }

        MtbUtils.nvEfsSync(mMtbHookAgent);
        ModemUtils.rebootSystem(mContext);
        String info = getString(R.string.mtb_mbn_reset_do);
        mTxtOptStatus.setText(info);
    }

    /**
     * Only a null reply counts as failure; the reply's contents are not read.
     * onModemClearHwMbnCache differs only in message 137.
     */
    private void onModemClearSwMbnCache() {
        log("onModemClearSwMbnCache");
        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(136);
        if (null == byteBuf) {
            log("onModemClearSwMbnCache onHookCommonMsgSync, byteBuf is null");
            onUpdateOptStatusView(true, getString(R.string.mtb_cmd_invalid));
            return;
        }
        onUpdateOptStatusView(false, getString(R.string.mtb_running_ok));
    }

    private void onModemClearHwMbnCache() {
        log("onModemClearHwMbnCache");
        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(137);
        if (null == byteBuf) {
            log("onModemClearHwMbnCache onHookCommonMsgSync, byteBuf is null");
            onUpdateOptStatusView(true, getString(R.string.mtb_cmd_invalid));
            return;
        }
        onUpdateOptStatusView(false, getString(R.string.mtb_running_ok));
    }

    /**
     * The property must hold the chosen path before message 42 is sent. A failed property write
     * stops here, and the request is never issued. A non-zero result is only logged, and the reset
     * text is shown anyway.
     */
    private void onModemSwMbnRfsRemote() {
        log("onModemSwMbnRfsRemote");
        ByteBuffer byteBufProp = null;
        ByteBuffer byteBuf = null;
        byteBufProp =
                mMtbHookAgent.onHookPropSetSync(PROP_XIAOMI_SW_MBN_TXT_PATH,
                        mSwMbnTxtPathFullPath);
        if (null == byteBufProp) {
            log("PROP_XIAOMI_SW_MBN_TXT_PATH onHookPropSetSync, byteBuf is null");
            updateModemMbnOptFailInfoView();
            return;
        }

        byteBuf = mMtbHookAgent.onHookCommonMsgSync(42);
        if (null == byteBuf) {
            log("EVENT_OEMHOOK_MCFG_RFS_REMOTE_DO onHookCommonMsgSync, byteBuf is null");
            updateModemMbnOptFailInfoView();
            return;
        }

        int ret = byteBuf.getInt();
        log("ret = " + ret);
        if (ret != 0) {
            log("failed, will go on");
        }

        String info = getString(R.string.mtb_mbn_reset_do);
        mTxtOptStatus.setText(info);
    }

    /**
     * Same flow as onModemSwMbnRfsRemote with the HW property and path. Both send the same message
     * 42, so the property written just before decides which path is used.
     */
    private void onModemHwMbnRfsRemote() {
        log("onModemHwMbnRfsRemote");
        ByteBuffer byteBufProp = null;
        ByteBuffer byteBuf = null;
        byteBufProp =
                mMtbHookAgent.onHookPropSetSync(PROP_XIAOMI_HW_MBN_TXT_PATH,
                        mHwMbnTxtPathFullPath);
        if (null == byteBufProp) {
            log("PROP_XIAOMI_HW_MBN_TXT_PATH onHookPropSetSync, byteBuf is null");
            updateModemMbnOptFailInfoView();
            return;
        }

        byteBuf = mMtbHookAgent.onHookCommonMsgSync(42);
        if (null == byteBuf) {
            log("EVENT_OEMHOOK_MCFG_RFS_REMOTE_DO onHookCommonMsgSync, byteBuf is null");
            updateModemMbnOptFailInfoView();
            return;
        }

        int ret = byteBuf.getInt();
        log("ret = " + ret);
        if (ret != 0) {
            log("failed, will go on");
        }

        String info = getString(R.string.mtb_mbn_reset_do);
        mTxtOptStatus.setText(info);
    }

    /**
     * Reads only subscription 0. A missing byte stays 0, which counts as closed. The low three
     * bits decide the mode: byte 0x08 gives 0, so test mode with red, and 0x01 gives 1, so default
     * mode with the default colour.
     */
    private void onUpdateAutoSelectSwitch() {
        log("onUpdateAutoSelectSwitch");
        ByteBuffer byteBuf =
                mMtbHookAgent.onHookEfsOptSync(SUB_0,
                        XIAOMI_MODEM_EFS_FILE_PATH_MBN_AUTO_SELECT_SWITCH, 4);

        if (null == byteBuf) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to update auto select switch");
            return;
        }
        int ret = -1;
        ret = byteBuf.getInt();
        int efsByteNum = byteBuf.getInt();
        byte nv_71546 = 0;
        log("EVENT_OEMHOOK_XIAOMI_EFS_READ, mOptFlag = " + mOptFlag + ", ret = " + ret
                + ", efsByteNum = " + efsByteNum);

        if (efsByteNum <= 0) {
            log("efs config empty");
        } else {
            nv_71546 = byteBuf.get();
        }

        int resBit = nv_71546 & 0x07;
        log("nv_71546 = " + nv_71546 + ", resBit = " + resBit);

        if (resBit == 0x00) {
            log("MBN auto-select is closed");
            mModemMbnTestMode = true;
            mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
        } else {
            log("MBN auto-select is opened");
            mModemMbnTestMode = false;
            mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_DEFAULT_VALUE));
        }
    }

    /**
     * The first call stamps the time. Later calls less than 1 s apart return without a change.
     * Each later update adds whole seconds and restamps, so a 1.8 s gap adds 1 s. The shown
     * maximum is 20 minus the failure count plus the elapsed seconds; for example, 5 failures and
     * 4 s give max 19.
     */
    public void updateModemMbnStatusView() {
        long curTimeMs = System.currentTimeMillis();
        log("updateModemMbnStatusView");
        if (false == this.isViewInitDone()) {
            log("modem mbn view not init, do nothing");
            return;
        }
        if (null == mTxtOptStatus) {
            log("mTxtOptStatus is null");
            return;
        }
        String actStr = null;

        if (mModemMbnTestMode == true) {
            log("no default mbn");
            actStr = getString(R.string.mtb_mbn_mode_test);
        } else {
            log("default mbn");
            actStr = getString(R.string.mtb_mbn_mode_default);
        }
        if (0 == mCurTimeMs) {
            mCurTimeMs = curTimeMs;
            mTimeDiffS = 0;
            String info = getString(R.string.mtb_running_time);
            String allInfo = actStr + "\n" + info;
            mTxtOptStatus.setText(allInfo);
        } else {
            long timeDiffMs = curTimeMs - mCurTimeMs;
            log("curTimeMs(ms) is " + curTimeMs);
            log("oldTimeMs(ms) is " + mCurTimeMs);
            log("timeDiff(ms) is " + timeDiffMs);
            log("mMBNLoadCheckRetry is " + mMBNLoadCheckRetry);
            if (timeDiffMs < 1000) {
                return;
            }

            mTimeDiffS = mTimeDiffS + timeDiffMs / 1000;
            mCurTimeMs = curTimeMs;
            int maxTime = MBN_LOAD_CHECK_COUNT - mMBNLoadCheckRetry + (int) mTimeDiffS;
            log("mTimeDiffS(s) is " + mTimeDiffS);
            log("maxTime(s) is " + maxTime);

            String infoDetail =
                    actStr + "\n" + getString(R.string.mtb_running_time) + ": " + mTimeDiffS
                            + "(s)[max:" + maxTime + "]";
            mTxtOptStatus.setText(infoDetail);
        }
    }

    /**
     * Repaints the mode colour and text, and makes the recovery button and the info text visible.
     * A null mStrCurMbnInfo shows "Mbn Info UNKNOWN".
     */
    public void updateModemMbnConfigView() {
        String actStr = null;
        log("updateModemMbnConfigView, mStrCurMbnInfo = " + mStrCurMbnInfo);
        if (false == this.isViewInitDone()) {
            log("modem mbn view not init, do nothing");
            return;
        }

        if (mModemMbnTestMode == true) {
            log("no default mbn");
            actStr = getString(R.string.mtb_mbn_mode_test);
            mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
        } else {
            log("default mbn");
            actStr = getString(R.string.mtb_mbn_mode_default);
            mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_DEFAULT_VALUE));
        }
        mTxtOptStatus.setText(actStr);

        mBtnRecoveryMbn = (Button) findViewById(R.id.btn_recovery_mbn);
        mBtnRecoveryMbn.setVisibility(View.VISIBLE);
        mTxtMbnModeStatus = (TextView) findViewById(R.id.txt_mbn_status_info);
        mTxtMbnModeStatus.setVisibility(View.VISIBLE);
        String strMbnInfo = mStrCurMbnInfo;
        if (strMbnInfo == null) {
            strMbnInfo = "Mbn Info UNKNOWN";
        }

        mTxtMbnModeStatus.setText(strMbnInfo);
    }

    /**
     * The three fail views share one pattern: they do nothing before the view is built, then show
     * red and a fixed message for load failure, operation failure or an empty name.
     */
    public void updateModemMbnActiveFailInfoView() {
        log("updateModemMbnActiveFailInfoView");
        if (false == this.isViewInitDone()) {
            log("modem mbn view not init, do nothing");
            return;
        }
        mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));

        String actStr = getString(R.string.mtb_mbn_load_failed);
        mTxtOptStatus.setText(actStr);
    }

    public void updateModemMbnOptFailInfoView() {
        log("updateModemMbnOptFailInfoView");
        if (false == this.isViewInitDone()) {
            log("modem mbn view not init, do nothing");
            return;
        }
        mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));

        String actStr = getString(R.string.mtb_running_fail);
        mTxtOptStatus.setText(actStr);
    }

    public void updateModemMbnFileEmtpyView() {
        log("updateModemMbnFileEmtpyView");
        if (false == this.isViewInitDone()) {
            log("modem mbn view not init, do nothing");
            return;
        }
        mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));

        String actStr = getString(R.string.mtb_mbn_name_input_empty);
        mTxtOptStatus.setText(actStr);
    }

    /**
     * Drops the current file and recent names, reloads the recent names and autocomplete list for
     * the new type, then forces the mask. HW gets subscription 0 (spinner position 0) and SW gets
     * all subscriptions (position 2). Setting the spinner also fires its listener, which assigns
     * the same mask.
     */
    private void onMbnTypeChanged() {
        log("onMbnTypeChanged, old mSubIndexMask = " + mSubIndexMask + ", mMbnType = " + mMbnType);

        mStrCurMbnFile = null;
        mArrMbnFileNameOftenUsed = null;
        onInitArrMbnFileNameOftenUsed();
        onUpdateAutoCompleteTextView();

        if (mMbnType == MODEM_MBN_TYPE_HW) {
            mSubIndexMask = SUB_MASK_0;
            mSpnerSubSelect.setSelection(0, true);
        } else {
            mSubIndexMask = SUB_MASK_ALL;
            mSpnerSubSelect.setSelection(2, true);
        }
        log("onMbnTypeChanged, new mSubIndexMask = " + mSubIndexMask);
    }

    /**
     * Finds, shows and colours every section, and attaches every listener. It must run after the
     * text-path lists are loaded and before any method that checks isViewInitDone. Most buttons
     * post events, while check, validate, save, trace, export and the list selection actions run
     * directly on the UI thread.
     */
    public void setModemMbnConfigView() {
        log("setModemMbnConfigView");

        LinearLayout layoutAll = (LinearLayout) findViewById(R.id.linear_layout_update);
        layoutAll.setVisibility(View.VISIBLE);
        layoutAll.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_INFO));

        String actStr = null;

        if (mModemMbnTestMode == true) {
            log("no default mbn");
            actStr = getString(R.string.mtb_mbn_mode_test);
        } else {
            log("default mbn");
            actStr = getString(R.string.mtb_mbn_mode_default);
        }
        mTxtOptStatus.setText(actStr);

        mTxtMbnModeStatus = (TextView) findViewById(R.id.txt_mbn_status_info);
        mTxtMbnModeStatus.setVisibility(View.VISIBLE);
        String strMbnInfo = mStrCurMbnInfo;
        if (strMbnInfo == null) {
            strMbnInfo = "Mbn Info UNKNOWN";
        }

        mTxtMbnModeStatus.setText(strMbnInfo);

        mLayoutMbnPathSelect = (LinearLayout) findViewById(R.id.mbn_path_search);
        mLayoutMbnPathSelect.setVisibility(View.VISIBLE);
        mLayoutMbnPathSelect.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_OPT));

        LinearLayout layoutComSubSelect = (LinearLayout) findViewById(R.id.linear_layout_module);
        layoutComSubSelect.setVisibility(View.VISIBLE);
        layoutComSubSelect.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_OPT));

        LinearLayout layoutMbnPathSelect = (LinearLayout) findViewById(R.id.mbn_path_select);
        layoutMbnPathSelect.setVisibility(View.VISIBLE);
        layoutMbnPathSelect.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_OPT));

        LinearLayout layoutMbnPath = (LinearLayout) findViewById(R.id.mbn_path);
        layoutMbnPath.setVisibility(View.VISIBLE);
        layoutMbnPath.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_OPT));

        LinearLayout layoutMbnSub = (LinearLayout) findViewById(R.id.mbn_sub_select);
        layoutMbnSub.setVisibility(View.VISIBLE);
        layoutMbnSub.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_OPT));

        LinearLayout layoutMbnOpt = (LinearLayout) findViewById(R.id.combine_mbn_opt);
        layoutMbnOpt.setVisibility(View.VISIBLE);
        layoutMbnOpt.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_OPT));

        layoutMbnSub = (LinearLayout) findViewById(R.id.mbn_sub_select);
        layoutMbnSub.setVisibility(View.VISIBLE);
        layoutMbnSub.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_OPT));
        // The export-path row stays static for onShowMbnExportPathView. Its text view is detached
        // now and attached only when a path is shown.
        mLayoutMbnExportPath = layoutMbnSub;
        mTxtMbnExportPath = (TextView) findViewById(R.id.mbn_export_path);
        mLayoutMbnExportPath.removeView(mTxtMbnExportPath);

        mSpnerSubSelect = (Spinner) findViewById(R.id.mbn_sub_select_action);
        mSpnerSubSelect.setVisibility(View.VISIBLE);
        // The mask starts at all subscriptions, and the spinner is then set to the matching
        // position 2 further down.
        mSubIndexMask = SUB_MASK_ALL;
        mSpnerSubSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                log("onItemSelected, pos: " + pos);
                if (pos == SUB_0) {
                    mSubIndexMask = SUB_MASK_0;
                } else if (pos == SUB_1) {
                    mSubIndexMask = SUB_MASK_1;
                } else {
                    mSubIndexMask = SUB_MASK_ALL;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                log("onNothingSelected");
                mSubIndexMask = SUB_MASK_ALL;
            }
        });
        mSpnerSubSelect.setSelection(SUB_ALL, true);

        Spinner spnerMbnTypeSelect = (Spinner) findViewById(R.id.mbn_type_select);
        mMbnType = MODEM_MBN_TYPE_SW;
        // The position becomes mMbnType directly. Every selection, including the one made by
        // setSelection below, posts EVENT_MODEM_MBN_TYPE_CHANGE.
        spnerMbnTypeSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                log("onItemSelected, pos: " + pos);
                mMbnType = pos;
                onSendMsg(EVENT_MODEM_MBN_TYPE_CHANGE);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                log("onNothingSelected");
                mMbnType = MODEM_MBN_TYPE_SW;
                onSendMsg(EVENT_MODEM_MBN_TYPE_CHANGE);
            }
        });
        spnerMbnTypeSelect.setSelection(mMbnType, true);

        mSpnerMbnPathSearch = (Spinner) findViewById(R.id.mbn_path_select_search);

        mBtnResetMbnPath = (Button) findViewById(R.id.btn_reset_mbn_path);
        mBtnResetMbnPath.setVisibility(View.VISIBLE);
        // This button posts the same SW remote event as btn_sw_mbn_rfs_remote, so it uses
        // mSwMbnTxtPathFullPath.
        mBtnResetMbnPath.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn mbn rfs remote");
                onSendMsg(EVENT_MODEM_SW_MBN_RFS_REMOTE);
            }
        });

        mBtnRecoveryMbn = (Button) findViewById(R.id.btn_recovery_mbn);
        mBtnRecoveryMbn.setVisibility(View.VISIBLE);
        mBtnRecoveryMbn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn recovery sw mbn");
                onSendMsg(EVENT_MODEM_MBN_CONFIG_RECOVERY);
            }
        });

        mBtnActiveMbn = (Button) findViewById(R.id.btn_active_mbn);
        mBtnActiveMbn.setVisibility(View.VISIBLE);
        mBtnActiveMbn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn active mbn");
                onSendMsg(EVENT_MODEM_MBN_CONFIG_ACTIVE);
            }
        });

        mBtnDeActiveMbn = (Button) findViewById(R.id.btn_deactive_mbn);
        mBtnDeActiveMbn.setVisibility(View.VISIBLE);
        mBtnDeActiveMbn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn deactive mbn");
                onSendMsg(EVENT_MODEM_MBN_CONFIG_DEACTIVE);
            }
        });

        LinearLayout layoutSelfRepair = (LinearLayout) findViewById(R.id.nv_self_repair);
        layoutSelfRepair.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_UPDATE));
        layoutSelfRepair.setVisibility(View.VISIBLE);
        MtbUtils.onInitMbnSelfreparingSwitchView();

        Button btnMbnCheck = (Button) findViewById(R.id.btn_mbn_check);
        btnMbnCheck.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn mbn check");
                onMbnCheck();
            }
        });

        Button btnMbnValidate = (Button) findViewById(R.id.btn_mbn_validate);
        btnMbnValidate.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn mbn validate");
                onMbnValidate();
            }
        });

        Button btnSaveValidate = (Button) findViewById(R.id.btn_save_validate_result);
        btnSaveValidate.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn mbn save validate");
                onSaveValidate();
            }
        });

        mSpnerMbnPathSearch = (Spinner) findViewById(R.id.mbn_path_select_search);
        onInitArrMbnFileNameOftenUsed();// May update mSpnerMbnPathSearch after init
        // Picking from the recent-name spinner only sets mStrCurMbnFile; the order changes when
        // btn_mbn_add is pressed.
        mSpnerMbnPathSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                mStrCurMbnFile = (String) parent.getItemAtPosition(pos);
                log("onItemSelected, pos: " + pos + ", mbn name: " + mStrCurMbnFile);

            }

            public void onNothingSelected(AdapterView<?> parent) {
                mStrCurMbnFile = (String) mSpnerMbnPathSearch.getSelectedItem();
                log("onNothingSelected, mbn name: " + mStrCurMbnFile);
            }
        });

        mEdtSearchMbnNameSearch = (AutoCompleteTextView) findViewById(R.id.mbn_name_search);
        mEdtSearchMbnNameSearch.setVisibility(View.VISIBLE);
        onUpdateAutoCompleteTextView();// May update mEdtSearchMbnNameSearch after update
        // Picking an autocomplete suggestion also only sets mStrCurMbnFile, and btn_mbn_add then
        // adds it to the recent names.
        mEdtSearchMbnNameSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                mStrCurMbnFile = (String) parent.getItemAtPosition(pos);
                log("onItemClick, pos: " + pos + ", mbn name: " + mStrCurMbnFile);
            }
        });

        Button btnMbnAdd = (Button) findViewById(R.id.btn_mbn_add);
        btnMbnAdd.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn mbn add");
                onUpdateArrMbnFileNameOftenUsed();
            }
        });
        Button btnMbnRefresh = (Button) findViewById(R.id.btn_mbn_refresh);
        btnMbnRefresh.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn mbn refresh");
                onSendMsg(EVENT_MODEM_MBN_CONFIG_REFRESH);
            }
        });

        Button btnMbnReactivate = (Button) findViewById(R.id.btn_mbn_reactivate);
        btnMbnReactivate.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn mbn reactivate");
                onSendMsg(EVENT_MODEM_MBN_CONFIG_REACTIVATE);
            }
        });

        // Goes through onModemMbnConfigInfoGet so that a read already being handled is not
        // repeated.
        Button btnMbnUpdate = (Button) findViewById(R.id.btn_mbn_update);
        btnMbnUpdate.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn mbn update");
                onModemMbnConfigInfoGet();
            }
        });

        Button btnMbnExport = (Button) findViewById(R.id.btn_mbn_export);
        btnMbnExport.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn mbn export");
                onMbnExportHdl();
            }
        });

        // Trace runs the property update on the UI thread and reports the result, while info sync
        // below runs the same work on MbnThread with no status report.
        Button btnMbnTrace = (Button) findViewById(R.id.btn_mbn_trace);
        btnMbnTrace.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn mbn trace");
                onMbnTrace();
            }
        });

        Button btnMbnInfoSync = (Button) findViewById(R.id.btn_mbn_info_sync);
        btnMbnInfoSync.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn mbn info sync");
                startMbnUpdateThread();
            }
        });

        // Redraws from the array already held, without asking the modem again.
        Button btnMbnSel = (Button) findViewById(R.id.mbn_sel);
        btnMbnSel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn select");
                onDrawMbnListView();
            }
        });

        LinearLayout layoutComClearCache = (LinearLayout) findViewById(R.id.clear_mbn_cache);
        layoutComClearCache.setVisibility(View.VISIBLE);
        layoutComClearCache.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_UPDATE));

        LinearLayout layoutTxtPath = (LinearLayout) findViewById(R.id.linear_layout_txt_path);
        layoutTxtPath.setVisibility(View.VISIBLE);
        layoutTxtPath.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_UPDATE));

        LinearLayout layoutSwTxtPath = (LinearLayout) findViewById(R.id.txt_path_sw);
        layoutSwTxtPath.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_UPDATE));
        // Without text-path choices the SW section stays hidden and its spinner has no adapter.
        // The selected entry is joined to the SW root, and position 0 yields the root plus
        // "default".
        if (null == mArrSwMbnTxtPath) {
            log("mArrSwMbnTxtPath is null");
            layoutSwTxtPath.setVisibility(View.INVISIBLE);
        } else {
            layoutSwTxtPath.setVisibility(View.VISIBLE);
            Spinner spinnerSwMbnTxtPath = (Spinner) findViewById(R.id.txt_path_select_sw);
            spinnerSwMbnTxtPath.setVisibility(View.VISIBLE);
            SpinnerAdapter spinnerAdapterDev =
                    new SpinnerAdapter(MtbMbnConfigActivity.this,
                            R.layout.mtb_mbn_spinner_item_layout, mArrSwMbnTxtPath);
            spinnerSwMbnTxtPath.setAdapter(spinnerAdapterDev);
            spinnerSwMbnTxtPath.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    log("select sw mbn txt path: pos = " + pos);
                    mSwMbnTxtPathIdx = pos;
                    if (mSwMbnTxtPathIdx >= 0) {
                        mSwMbnTxtPathFullPath =
                                XIAOMI_SW_MBN_TXT_PATH_ROOT + mArrSwMbnTxtPath[mSwMbnTxtPathIdx];

                        log("select sw mbn txt path is: " + mSwMbnTxtPathFullPath);
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                    log("no select sw mbn txt path");
                    mSwMbnTxtPathIdx = 0;
                    if (mSwMbnTxtPathIdx >= 0) {
                        mSwMbnTxtPathFullPath =
                                XIAOMI_SW_MBN_TXT_PATH_ROOT + mArrSwMbnTxtPath[mSwMbnTxtPathIdx];

                        log("no select sw mbn txt path, will set default path: "
                                + mSwMbnTxtPathFullPath);
                    }
                }
            });

            // Applies the index found in onModemSwMbnTxtPathInfoGet, which could not touch the
            // spinner before the views existed.
            spinnerSwMbnTxtPath.setSelection(mSwMbnTxtPathIdx, true);
        }

        Button btnSwMbnRfsRemote = (Button) findViewById(R.id.btn_sw_mbn_rfs_remote);
        btnSwMbnRfsRemote.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn sw mbn rfs remote");
                onSendMsg(EVENT_MODEM_SW_MBN_RFS_REMOTE);
            }
        });

        Button btnClearSwMbnCache = (Button) findViewById(R.id.btn_clear_sw_mbn_cache);
        btnClearSwMbnCache.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn clear sw mbn cache");
                onSendMsg(EVENT_MODEM_CLEAR_SW_MBN_CACHE);
            }
        });

        LinearLayout layoutHwTxtPath = (LinearLayout) findViewById(R.id.txt_path_hw);
        layoutHwTxtPath.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_UPDATE));
        // HW mirror of the SW text-path section, driving mHwMbnTxtPathFullPath.
        if (null == mArrHwMbnTxtPath) {
            log("mArrHwMbnTxtPath is null");
            layoutHwTxtPath.setVisibility(View.INVISIBLE);
        } else {
            layoutHwTxtPath.setVisibility(View.VISIBLE);
            Spinner spinnerHwMbnTxtPath = (Spinner) findViewById(R.id.txt_path_select_hw);
            spinnerHwMbnTxtPath.setVisibility(View.VISIBLE);
            SpinnerAdapter spinnerAdapterDev =
                    new SpinnerAdapter(MtbMbnConfigActivity.this,
                            R.layout.mtb_mbn_spinner_item_layout, mArrHwMbnTxtPath);
            spinnerHwMbnTxtPath.setAdapter(spinnerAdapterDev);
            spinnerHwMbnTxtPath.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    log("select hw mbn txt path: pos = " + pos);
                    mHwMbnTxtPathIdx = pos;
                    if (mHwMbnTxtPathIdx >= 0) {
                        mHwMbnTxtPathFullPath =
                                XIAOMI_HW_MBN_TXT_PATH_ROOT + mArrHwMbnTxtPath[mHwMbnTxtPathIdx];

                        log("select hw mbn txt path is: " + mHwMbnTxtPathFullPath);
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                    log("no select hw mbn txt path");
                    mHwMbnTxtPathIdx = 0;
                    if (mHwMbnTxtPathIdx >= 0) {
                        mHwMbnTxtPathFullPath =
                                XIAOMI_HW_MBN_TXT_PATH_ROOT + mArrHwMbnTxtPath[mHwMbnTxtPathIdx];

                        log("no select hw mbn txt path, will set default path: "
                                + mHwMbnTxtPathFullPath);
                    }
                }
            });

            spinnerHwMbnTxtPath.setSelection(mHwMbnTxtPathIdx, true);
        }

        Button btnHwMbnRfsRemote = (Button) findViewById(R.id.btn_hw_mbn_rfs_remote);
        btnHwMbnRfsRemote.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn hw mbn rfs remote");
                onSendMsg(EVENT_MODEM_HW_MBN_RFS_REMOTE);
            }
        });

        Button btnClearHwMbnCache = (Button) findViewById(R.id.btn_clear_hw_mbn_cache);
        btnClearHwMbnCache.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn clear hw mbn cache");
                onSendMsg(EVENT_MODEM_CLEAR_HW_MBN_CACHE);
            }
        });

        LinearLayout layoutAdvSub8 = (LinearLayout) findViewById(R.id.advanced_mbn_sub8);
        layoutAdvSub8.setVisibility(View.VISIBLE);
        layoutAdvSub8.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_UPDATE));

        // Reads the current list limit once so the input box starts filled.
        onModemMbnCfgListSizeMaxGet();
        Button btnMbnSwListMaxSet = (Button) findViewById(R.id.set_mbn_num_btn);
        btnMbnSwListMaxSet.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn set_mbn_num_btn");
                onSendMsg(EVENT_MODEM_MCFG_CONFIG_LIST_MAX_SIZE_SET);
            }
        });

        Button btnMbnSwListMaxGet = (Button) findViewById(R.id.get_mbn_num_btn);
        btnMbnSwListMaxGet.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn get_mbn_num_btn");
                onModemMbnCfgListSizeMaxGet();
            }
        });

        LinearLayout layoutDelAllMbn = (LinearLayout) findViewById(R.id.linear_layout_del_all_mbn);
        layoutDelAllMbn.setVisibility(View.VISIBLE);
        layoutDelAllMbn.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_LIST));

        LinearLayout layoutListModty = (LinearLayout) findViewById(R.id.linear_layout_list_modify);
        layoutListModty.setVisibility(View.VISIBLE);
        layoutListModty.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_LIST));

        // Refresh and delete both run on the worker, because onMbnListRefresh blocks on the hook
        // and posts its view changes back.
        Button btnMbnListRefresh = (Button) findViewById(R.id.mbn_list_refresh);
        btnMbnListRefresh.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn list refresh");
                startMtbDoThread(EVENT_MODEM_MBN_LIST_REFRESH);
            }
        });

        Button btnMbnClearSel = (Button) findViewById(R.id.mbn_clear_sel);
        btnMbnClearSel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn clear select");
                onClearMbnListView();
            }
        });

        Button btnMbnSelAll = (Button) findViewById(R.id.mbn_sel_all);
        btnMbnSelAll.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn select");
                onSelectAllMbnConfig();
            }
        });
        Button btnMbnSelNo = (Button) findViewById(R.id.mbn_sel_no);
        btnMbnSelNo.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn select no");
                onSelectNoneMbnConfig();
            }
        });
        Button btnMbnSelOp = (Button) findViewById(R.id.mbn_sel_op);
        btnMbnSelOp.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn select opposite");
                onSelectOppositeMbnConfig();
            }
        });

        LinearLayout layoutComListInfo = (LinearLayout) findViewById(R.id.linear_layout_mbn_info);
        layoutComListInfo.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_LIST));

        Button btnMbnDel = (Button) findViewById(R.id.mbn_del_select);
        btnMbnDel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("btn del selected");
                onDelSelectMbnConfig();
            }
        });

        EditText editValue = (EditText) findViewById(R.id.mbn_name_search_list);

        // Every edit re-filters the drawn rows. Only afterTextChanged does work.
        editValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable et) {
                String s = et.toString();
                log("afterTextChanged: " + s);

                onMbnListItemSearchView(editValue);
            }
        });

        TextView txtValue = (TextView) findViewById(R.id.mbn_name_search_info);

        LinearLayout layoutComOptStatus = (LinearLayout) findViewById(R.id.common_opt_status);
        layoutComOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_OPT));
        layoutComOptStatus.setVisibility(View.VISIBLE);

        Button btnMtbSwitchAdvanced = (Button) findViewById(R.id.switch_adv);
        // Turning advanced mode on shows the extra sections. Turning it off hides them, clears the
        // rows through onInvisibleLayout, and resets the validation text and counter.
        btnMtbSwitchAdvanced.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                log("onClick btn switch_adv");
                if (mMbnAdvancedFlag == false) {
                    log("advanced flag is false");
                    mMbnAdvancedFlag = true;
                    onUninvisibleLayout();
                } else {
                    log("advanced flag is true");
                    mMbnAdvancedFlag = false;
                    onInvisibleLayout();
                    mMbnValidateNvEfsItemCount = 0;
                    mStrMbnValidateDump = "";
                    mStrMbnValidateDumpFile = "";
                    mStrMbnValidateDumpInfo = "";
                }
            }
        });

        // Marked last, so that guarded methods ignore calls until every view and listener is
        // bound.
        setViewInitDone();
        log("setModemMbnConfigView done");
    }

    /**
     * Hides each advanced section, relabels the switch and removes the drawn MBN rows. It does
     * nothing before the view is built.
     */
    final void onInvisibleLayout() {
        log("onInvisibleLayout");
        if (false == this.isViewInitDone()) {
            log("modem mbn view not init, do nothing");
            return;
        }
        LinearLayout layout = null;

        layout = (LinearLayout) findViewById(R.id.nv_self_repair);
        layout.setVisibility(View.INVISIBLE);

        layout = (LinearLayout) findViewById(R.id.mbn_path);
        layout.setVisibility(View.INVISIBLE);

        layout = (LinearLayout) findViewById(R.id.mbn_sub_select);
        layout.setVisibility(View.INVISIBLE);

        layout = (LinearLayout) findViewById(R.id.combine_mbn_opt);
        layout.setVisibility(View.INVISIBLE);

        layout = (LinearLayout) findViewById(R.id.mbn_sub_select);
        layout.setVisibility(View.INVISIBLE);

        layout = (LinearLayout) findViewById(R.id.clear_mbn_cache);
        layout.setVisibility(View.INVISIBLE);

        layout = (LinearLayout) findViewById(R.id.linear_layout_txt_path);
        layout.setVisibility(View.INVISIBLE);

        layout = (LinearLayout) findViewById(R.id.txt_path_sw);
        layout.setVisibility(View.INVISIBLE);

        layout = (LinearLayout) findViewById(R.id.txt_path_hw);
        layout.setVisibility(View.INVISIBLE);

        layout = (LinearLayout) findViewById(R.id.advanced_mbn_sub8);
        layout.setVisibility(View.INVISIBLE);

        layout = (LinearLayout) findViewById(R.id.linear_layout_del_all_mbn);
        layout.setVisibility(View.INVISIBLE);

        layout = (LinearLayout) findViewById(R.id.linear_layout_list_modify);
        layout.setVisibility(View.INVISIBLE);

        layout = (LinearLayout) findViewById(R.id.linear_layout_mbn_info);
        layout.setVisibility(View.INVISIBLE);

        layout = (LinearLayout) findViewById(R.id.linear_layout_mbn_search);
        layout.setVisibility(View.INVISIBLE);

        Button btnAdvanced = (Button) findViewById(R.id.switch_adv);
        btnAdvanced.setText(getString(R.string.mtb_mbn_adv_off));

        onClearMbnListView();
    }

    /**
     * Shows the advanced sections again. The text-path sections reappear only when the matching
     * array is non-null, so sections with no choices stay hidden.
     */
    final void onUninvisibleLayout() {
        log("onUninvisibleLayout");
        if (false == this.isViewInitDone()) {
            log("modem mbn view not init, do nothing");
            return;
        }
        LinearLayout layout = null;

        layout = (LinearLayout) findViewById(R.id.nv_self_repair);
        layout.setVisibility(View.VISIBLE);

        layout = (LinearLayout) findViewById(R.id.mbn_path);
        layout.setVisibility(View.VISIBLE);

        layout = (LinearLayout) findViewById(R.id.mbn_sub_select);
        layout.setVisibility(View.VISIBLE);

        layout = (LinearLayout) findViewById(R.id.combine_mbn_opt);
        layout.setVisibility(View.VISIBLE);

        layout = (LinearLayout) findViewById(R.id.mbn_sub_select);
        layout.setVisibility(View.VISIBLE);

        layout = (LinearLayout) findViewById(R.id.clear_mbn_cache);
        layout.setVisibility(View.VISIBLE);

        layout = (LinearLayout) findViewById(R.id.linear_layout_txt_path);
        layout.setVisibility(View.VISIBLE);

        layout = (LinearLayout) findViewById(R.id.txt_path_sw);
        if (null != mArrSwMbnTxtPath) {
            layout.setVisibility(View.VISIBLE);
        }

        layout = (LinearLayout) findViewById(R.id.txt_path_hw);
        if (null != mArrHwMbnTxtPath) {
            layout.setVisibility(View.VISIBLE);
        }

        layout = (LinearLayout) findViewById(R.id.advanced_mbn_sub8);
        layout.setVisibility(View.VISIBLE);

        layout = (LinearLayout) findViewById(R.id.linear_layout_del_all_mbn);
        layout.setVisibility(View.VISIBLE);

        layout = (LinearLayout) findViewById(R.id.linear_layout_list_modify);
        layout.setVisibility(View.VISIBLE);

        layout = (LinearLayout) findViewById(R.id.linear_layout_mbn_info);
        layout.setVisibility(View.VISIBLE);

        layout = (LinearLayout) findViewById(R.id.linear_layout_mbn_search);
        layout.setVisibility(View.VISIBLE);

        Button btnAdvanced = (Button) findViewById(R.id.switch_adv);
        btnAdvanced.setText(getString(R.string.mtb_mbn_adv_on));
    }

    /**
     * Needs both the spinner and its parent layout. It loads the names of the current type from
     * keys prefix+0, prefix+1… until the first missing key, so a gap ends the list. With no names
     * the spinner is detached and mArrMbnFileNameOftenUsed keeps its old value. More than 20 names
     * are cut to the first 20.
     */
    private void onInitArrMbnFileNameOftenUsed() {
        log("onInitArrMbnFileNameOftenUsed, mMbnType = " + mMbnType);
        if (null == mSpnerMbnPathSearch) {
            log("mSpnerMbnPathSearch is null");
            return;
        }
        if (null == mLayoutMbnPathSelect) {
            log("mLayoutMbnPathSelect is null");
            return;
        }

        if(mMbnType == MODEM_MBN_TYPE_HW) {
            mSpPrefMbnName = ModemUtils.modemGetSharedPreferences(this, SP_PREF_HW_MBN_NAME_TBL);
        } else {
            mSpPrefMbnName = ModemUtils.modemGetSharedPreferences(this, SP_PREF_SW_MBN_NAME_TBL);
        }
        if (null == mSpPrefMbnName) {
            log("mSpPrefMbnName is null");
            return;
        }

        String prefMbnNo = null;
        String prefMbnName = null;
        List<String> prefMbnNameList = new ArrayList<String>();
        String sp_pref_mbn_prefix = SP_PREF_SW_MBN_PREFIX;

        if(mMbnType == MODEM_MBN_TYPE_HW) {
            sp_pref_mbn_prefix = SP_PREF_HW_MBN_PREFIX;
        } else {
            sp_pref_mbn_prefix = SP_PREF_SW_MBN_PREFIX;
        }
        for (int i = 0;; i++) {
            prefMbnNo = sp_pref_mbn_prefix + i;
            prefMbnName = mSpPrefMbnName.getString(prefMbnNo, null);
            log("SP_PREF_MBN_NO: " + prefMbnNo);
            log("SP_PREF_MBN_NAME: " + prefMbnName);
            if (null != prefMbnName) {
                prefMbnNameList.add(prefMbnName);
            } else {
                break;
            }
        }
        int prefListSize = prefMbnNameList.size();
        log("prefListSize: " + prefListSize);
        if (prefListSize <= 0) {
            log("prefMbnNameList is empty, wont update mArrMbnFileNameOftenUsed");
            mLayoutMbnPathSelect.removeView(mSpnerMbnPathSearch);
            return;
        } else if (prefListSize > mPrefMbnNameListMaxNum) {
            log("prefListSize can not > " + mPrefMbnNameListMaxNum + ", will set it to "
                    + mPrefMbnNameListMaxNum);
            prefListSize = mPrefMbnNameListMaxNum;
        }

        mArrMbnFileNameOftenUsed = new String[prefListSize];
        for (int i = 0; i < prefListSize; i++) {
            mArrMbnFileNameOftenUsed[i] = prefMbnNameList.get(i);
            log("mArrMbnFileNameOftenUsed[" + i + "] = " + mArrMbnFileNameOftenUsed[i]);
        }
        // Removing before adding keeps a view that is already attached from being added a second
        // time, which Android rejects. The remove is a no-op when the spinner is detached.
        mLayoutMbnPathSelect.removeView(mSpnerMbnPathSearch);
        mLayoutMbnPathSelect.addView(mSpnerMbnPathSearch);
        SpinnerAdapter spinnerAdapter =
                new SpinnerAdapter(MtbMbnConfigActivity.this,
                        R.layout.mtb_mbn_spinner_item_layout, mArrMbnFileNameOftenUsed);
        mSpnerMbnPathSearch.setAdapter(spinnerAdapter);

        // Selecting position 0 makes the most recent name the current file.
        mSpnerMbnPathSearch.setSelection(0, true);
        mStrCurMbnFile = mSpnerMbnPathSearch.getSelectedItem().toString();
        log("init, mStrCurMbnFile = " + mStrCurMbnFile);
    }

    /**
     * Moves mStrCurMbnFile to the front of the recent names. For example, [a,b,c] with c becomes
     * [c,a,b]; with a new name d it becomes [d,a,b,c]; with a (already first) nothing changes. At
     * 20 entries a new name pushes out the last one. A null array becomes a one-entry array.
     */
    final void onUpdateArrMbnFileNameOftenUsed() {
        log("onUpdateArrMbnFileNameOftenUsed, mStrCurMbnFile: " + mStrCurMbnFile
                + ", mMbnType = " + mMbnType);
        if (null == mStrCurMbnFile) {
            log("mStrCurMbnFile is null");
            return;
        }
        if (null == mSpnerMbnPathSearch) {
            log("mSpnerMbnPathSearch is null");
            return;
        }
        if (null == mSpPrefMbnName) {
            log("mSpPrefMbnName is null");
            return;
        }
        if (mPrefMbnNameListMaxNum <= 0) {
            log("mPrefMbnNameListMaxNum can not <= 0");
            return;
        }

        int prefListSize = 1;
        int pos = -1;
        if (null == mArrMbnFileNameOftenUsed) {
            log("mArrMbnFileNameOftenUsed is null, will init it");
            mArrMbnFileNameOftenUsed = new String[prefListSize];
            mArrMbnFileNameOftenUsed[0] = mStrCurMbnFile;
            onUpdateSpnnerMbnFileView();
            return;
        }
        for (int i = 0; i < mArrMbnFileNameOftenUsed.length; i++) {
            log("mArrMbnFileNameOftenUsed[" + i + "] = " + mArrMbnFileNameOftenUsed[i]);
            if (mStrCurMbnFile.equals(mArrMbnFileNameOftenUsed[i])) {
                mSpnerMbnPathSearch.setSelection(i, true);
                pos = i;
                log("update mSpnerMbnPathSearch view, i = " + i);
                break;
            }
        }

        prefListSize = mArrMbnFileNameOftenUsed.length;
        log("current mbn pref count: " + prefListSize);
        if (0 == pos) {
            log("sequence no change , wont update");
            return;
        } else if (pos > 0) {
            log("no new mbn name , will only update sequence");
        } else if (pos < 0) {
            prefListSize++;
            log("find new mbn name , will add it and update sequence");
            log("new mbn pref count: " + prefListSize);
        }

        if (prefListSize > mPrefMbnNameListMaxNum) {
            log("prefMbnNameListSize can not > " + mPrefMbnNameListMaxNum + ", will set it to "
                    + mPrefMbnNameListMaxNum);
            prefListSize = mPrefMbnNameListMaxNum;
        }
        // Index 0 is the current name, and the old entries follow in order, skipping the current
        // name and stopping once the new size is full.
        String mbnFileNameOftenUsed[] = new String[prefListSize];
        int j = 0;
        mbnFileNameOftenUsed[j++] = mStrCurMbnFile;
        for (int i = 0; i < mArrMbnFileNameOftenUsed.length; i++) {
            if (j >= prefListSize) {
                break;
            }
            if (mStrCurMbnFile.equals(mArrMbnFileNameOftenUsed[i])) {
                log("skip mArrMbnFileNameOftenUsed, i = " + i);
                continue;
            }
            mbnFileNameOftenUsed[j++] = mArrMbnFileNameOftenUsed[i];
        }

        mArrMbnFileNameOftenUsed = mbnFileNameOftenUsed;

        onUpdateSpnnerMbnFileView();
    }

    /**
     * Reattaches the spinner with a new adapter and selects the first entry. It then writes each
     * entry under prefix+i in the current type's table. commit writes synchronously before the
     * export path is hidden.
     */
    private void onUpdateSpnnerMbnFileView() {
        log("onUpdateSpnnerMbnFileView, mStrCurMbnFile: " + mStrCurMbnFile
                + ", mMbnType = " + mMbnType);
        if (null == mArrMbnFileNameOftenUsed) {
            log("mArrMbnFileNameOftenUsed is null");
            return;
        }
        if (null == mLayoutMbnPathSelect) {
            log("mLayoutMbnPathSelect is null");
            return;
        }

        mSpnerMbnPathSearch.setVisibility(View.VISIBLE);
        mLayoutMbnPathSelect.removeView(mSpnerMbnPathSearch);
        mLayoutMbnPathSelect.addView(mSpnerMbnPathSearch);
        SpinnerAdapter spinnerAdapter =
                new SpinnerAdapter(MtbMbnConfigActivity.this,
                        R.layout.mtb_mbn_spinner_item_layout, mArrMbnFileNameOftenUsed);
        mSpnerMbnPathSearch.setAdapter(spinnerAdapter);
        mSpnerMbnPathSearch.setSelection(0, true);

        if(mMbnType == MODEM_MBN_TYPE_HW) {
            mSpPrefMbnName = ModemUtils.modemGetSharedPreferences(this, SP_PREF_HW_MBN_NAME_TBL);
        } else {
            mSpPrefMbnName = ModemUtils.modemGetSharedPreferences(this, SP_PREF_SW_MBN_NAME_TBL);
        }

        SharedPreferences.Editor spEditor = mSpPrefMbnName.edit();

        String prefMbnNo = null;
        String prefMbnName = null;
        String sp_pref_mbn_prefix = null;

        if(mMbnType == MODEM_MBN_TYPE_HW) {
            sp_pref_mbn_prefix = SP_PREF_HW_MBN_PREFIX;
        } else {
            sp_pref_mbn_prefix = SP_PREF_SW_MBN_PREFIX;
        }

        for (int i = 0; i < mArrMbnFileNameOftenUsed.length; i++) {
            prefMbnNo = sp_pref_mbn_prefix + i;
            prefMbnName = mArrMbnFileNameOftenUsed[i];
            log("SP_PREF_MBN_NO: " + prefMbnNo);
            log("SP_PREF_MBN_NAME: " + prefMbnName);
            spEditor.putString(prefMbnNo, prefMbnName);
        }

        spEditor.commit();

        onShowMbnExportPathView(null);
    }

    /**
     * Shows the name list of the current type in the autocomplete box and clears its text. While
     * that list is still null, the previous adapter stays.
     */
    private void onUpdateAutoCompleteTextView() {
        log("onUpdateAutoCompleteTextView, mStrCurMbnFile: " + mStrCurMbnFile
                + ", mMbnType = " + mMbnType);

        if (null == mEdtSearchMbnNameSearch) {
            log("mEdtSearchMbnNameSearch is null");
            return;
        }

        ArrayList mbnNameAutoList = null;

        if(mMbnType == MODEM_MBN_TYPE_HW) {
            mbnNameAutoList = mHwMbnNameAutoList;
        } else {
            mbnNameAutoList = mSwMbnNameAutoList;
        }

        if (null == mbnNameAutoList) {
            log("mbnNameAutoList is null");
            return;
        }
        mEdtSearchMbnNameSearch.setVisibility(View.VISIBLE);
        AutoCompleteTextViewAdapter mbnNameAdapter =
                new AutoCompleteTextViewAdapter(MtbMbnConfigActivity.this,
                        R.layout.mtb_mbn_autotextview_list_layout, R.id.text, mbnNameAutoList);
        mEdtSearchMbnNameSearch.setAdapter(mbnNameAdapter);
        mEdtSearchMbnNameSearch.setText("");
    }

    /**
     * A null path detaches the text view. Otherwise the trimmed path follows the export success
     * message, shown on red. Removing before adding keeps the view from being attached twice.
     */
    public void onShowMbnExportPathView(String path) {
        log("onShowMbnExportPathView, path: " + path);
        if ((null == mLayoutMbnExportPath) || (null == mTxtMbnExportPath)) {
            log("mLayoutMbnExportPath or mTxtMbnExportPath is null");
            return;
        }
        String text = null;
        if (null != path) {
            text = path.trim();
            path = mContext.getResources().getString(R.string.mbn_export_ok_msg) + text;
        }

        if ((null == path) || ("".equals(path))) {
            mLayoutMbnExportPath.removeView(mTxtMbnExportPath);
            return;
        }

        mTxtMbnExportPath.setText(path);
        mTxtMbnExportPath.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
        mLayoutMbnExportPath.removeView(mTxtMbnExportPath);
        mLayoutMbnExportPath.addView(mTxtMbnExportPath);
    }

    /**
     * Imports the MBN whose path is in the bundle under "path". The path must contain the type's
     * file name. The file is staged at the shared temporary path: delete, copy, then chmod, with
     * an empty command result treated as failure. Activation through message 20 uses the staged
     * path and the current mask, and success re-reads the active configuration.
     */
    public void onMbnImportAndActivateHdl(Bundle data) {
        log("onMbnImportAndActivateHdl");
        if (null == data) {
            log("data is null");
            onUpdateOptStatusView(true, mContext.getResources().getString(R.string.mbn_path_input_empty));
            return;
        }

        if (null == mEdtSearchMbnNameSearch) {
            log("mEdtSearchMbnNameSearch is null");
            onUpdateOptStatusView(true, "Not init the search edit box");
            return;
        }

        String mbnFilePath = data.getString("path");
        log("mbn file path: " + mbnFilePath);
        String modemMbnTypeName = null;
        if(mMbnType == MODEM_MBN_TYPE_HW) {
            modemMbnTypeName = MODEM_MBN_NAME_TYPE_HW;
        } else {
            modemMbnTypeName = MODEM_MBN_NAME_TYPE_SW;
        }
        if (false == mbnFilePath.contains(modemMbnTypeName)) {
            log("path is invalid");
            onUpdateOptStatusView(true, mContext.getResources().getString(R.string.mbn_path_invalid));
            return;
        }

        String xiaomiTimeStamp = ModemUtils.getCurrentTimeString();
        String xiaomiPathMbnFile = "xiaomi/" + xiaomiTimeStamp + "/" + modemMbnTypeName;
        String tmpPathMbnFile = MTB_MBN_BACKUP_TMP_PATH;

        if (false == ModemUtils.deleteFile(tmpPathMbnFile)) {
            onUpdateOptStatusView(true, "delete tmp File failed");
            return;
        }
        if (false == ModemUtils.copyFile(mbnFilePath, tmpPathMbnFile)) {
            onUpdateOptStatusView(true, "copy tmp File failed");
            return;
        }
        String ret = null;

        ret = ModemUtils.exeAdbCmd("chmod 777 " + tmpPathMbnFile);
        if ("".equals(ret)) {
            onUpdateOptStatusView(true, "chmod tmp File failed");
            return;
        }

        log("onMbnImportAndActivateHdl, mSubIndexMask = " + mSubIndexMask);

        ByteBuffer byteBuf =
                mMtbHookAgent.onHookMbnOptSync(20, mMbnType, tmpPathMbnFile, mSubIndexMask);

        if (null == byteBuf) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to acitve mbn config");
            return;
        }
        onSendMsg(EVENT_MODEM_SW_MBN_CONFIG_INFO_GET);
    }

    /**
     * For the current type, the source is the modem-side prefix plus mStrCurMbnFile, and the
     * target is external storage plus "mtb/mbn/" plus the same name. The hook copies the source to
     * the staging file and makes it world-readable, so the app's own copy to the target can read
     * it. Any failed step stops with its own message.
     */
    public void onMbnExportHdl() {
        log("onMbnExportHdl");
        if (null == mStrCurMbnFile) {
            log("mStrCurMbnFile is null");
            updateModemMbnFileEmtpyView();
            return;
        }

        String mbnExportDir = ModemUtils.getExternalStorageDirectory() + MTB_PATH_MBN;
        String mbnExportSrc = null;
        String mbnExportTgt = null;
        if(mMbnType == MODEM_MBN_TYPE_HW) {
            mbnExportSrc = HW_MBN_NAME_PREFIX + mStrCurMbnFile;
            mbnExportTgt = mbnExportDir + mStrCurMbnFile;
        } else {
            mbnExportSrc = SW_MBN_NAME_PREFIX + mStrCurMbnFile;
            mbnExportTgt = mbnExportDir + mStrCurMbnFile;
        }
        String backupPathMbnFile = MTB_MBN_BACKUP_TMP_PATH;

        if (false == ModemUtils.deleteFile(backupPathMbnFile)) {
            onUpdateOptStatusView(true, "delete tmp File failed");
            return;
        }

        ByteBuffer byteBuf =
                mMtbHookAgent.onHookCopyFileSync(mbnExportSrc, backupPathMbnFile);

        if (null == byteBuf) {
            onUpdateOptStatusView(true, "copy tmp File failed(0)");
            return;
        }

        // The copy reply must start with 0; any other status stops the export before the chmod.
        int ret = byteBuf.getInt();
        log("ret = " + ret);
        if (0 != ret) {
            onUpdateOptStatusView(true, "copy tmp File failed");
            return;
        }

        String cmd = "chmod 777 " + backupPathMbnFile;
        ByteBuffer byteBuf2 =
                mMtbHookAgent.onHookShellCmdExeuteSync(cmd);

        if (null == byteBuf2) {
            onUpdateOptStatusView(true, "chmod tmp File failed");
            return;
        }

        if (false == ModemUtils.deleteFile(mbnExportTgt)) {
            onUpdateOptStatusView(true, "delete tgt File failed");
            return;
        }
        if (false == ModemUtils.copyFile(backupPathMbnFile, mbnExportTgt)) {
            onUpdateOptStatusView(true, "copyFile failed");
            return;
        }

        onShowMbnExportPathView(mbnExportTgt);

        onUpdateOptStatusView(false, mContext.getResources().getString(R.string.mtb_mbn_export_ok));
    }

    /**
     * Only a result of exactly 1 counts as a pass. The one-second sleep blocks the calling thread,
     * which is the UI thread when the button calls it.
     */
    public void onMbnCheck() {
        log("onMbnCheck");
        ByteBuffer byteBuf =
                mMtbHookAgent
                        .onHookMbnCheckSync();

        if (null == byteBuf) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, mContext.getResources().getString(R.string.mtb_mbn_check_fail));
            return;
        }

        int check_result = byteBuf.getInt();
        log("onMbnCheck, check_result = " + check_result);
        if (1 != check_result) {
            onUpdateOptStatusView(true, mContext.getResources().getString(R.string.mtb_mbn_check_fail));
        } else {
            onUpdateOptStatusView(false, mContext.getResources().getString(R.string.mtb_mbn_check_ok));
        }
        ModemUtils.sleep(1000);
    }

    /**
     * Validation targets subscription 1 only when the mask is exactly SUB_MASK_1. Both SUB_MASK_0
     * and SUB_MASK_ALL map to 0.
     */
    public void onMbnValidate() {
        log("onMbnValidate, mSubIndexMask = " + mSubIndexMask);
        if (false == mMtbHookAgent.qcRilValidateConfig(XIAOMI_VALIDATE, (SUB_MASK_1 == mSubIndexMask ? 1 : 0))) {
            log("qcRilValidateConfig failed");
            onUpdateOptStatusView(true, mContext.getResources().getString(R.string.mtb_cmd_invalid));
            return;
        }
        onUpdateOptStatusView(false, mContext.getResources().getString(R.string.mtb_running_ok));
    }

    /**
     * Finds the text from "SW MBN:" on, then, for both "SUB0:" and "SUB1:", the name between the
     * first space and the first '(' after the marker. For example, "SUB0: abc (x)" yields " abc ",
     * trimmed to "abc". A marker at index 0 or not found fails, and a bad SUB1 part aborts even
     * when SUB0 is the target.
     */
    public void onSaveValidate() {
        log("onSaveValidate, mSubIndexMask = " + mSubIndexMask);
        if (null == mStrCurMbnInfo) {
            log("mStrCurMbnInfo is null");
            onUpdateOptStatusView(true, "MBN INFO not inited");
            return;
        }

        log("mStrCurMbnInfo = " + mStrCurMbnInfo);

        int idxSw = mStrCurMbnInfo.indexOf("SW MBN:");
        if (idxSw <= 0) {
            log("swIdx is invalid, swIdx = " + idxSw);
            onUpdateOptStatusView(true, "swIdx is invalid");
            return;
        }

        String strSw = mStrCurMbnInfo.substring(idxSw);
        log("strSw = " + strSw + ", swIdx = " + idxSw);

        int sub0IdxSw = strSw.indexOf("SUB0:");
        if (sub0IdxSw <= 0) {
            log("sub0IdxSw is invalid, sub0IdxSw = " + sub0IdxSw);
            onUpdateOptStatusView(true, "sub0IdxSw is invalid");
            return;
        }

        String strSub0Sw = strSw.substring(sub0IdxSw);

        int sub0StartIdxSw = strSub0Sw.indexOf(" ");
        int sub0EndIdxSw = strSub0Sw.indexOf("(");
        log("strSub0Sw = " + strSub0Sw + ", sub0IdxSw = " + sub0IdxSw
                + ", sub0StartIdx = " + sub0StartIdxSw
                + ", sub0EndIdx = " + sub0EndIdxSw);
        if (sub0StartIdxSw <= 0) {
            log("sub0StartIdx is invalid, sub0StartIdx = " + sub0StartIdxSw);
            onUpdateOptStatusView(true, "sub0StartIdx is invalid");
            return;
        }
        if (sub0EndIdxSw <= 0) {
            log("sub0EndIdx is invalid, sub0EndIdx = " + sub0EndIdxSw);
            onUpdateOptStatusView(true, "sub0EndIdx is invalid");
            return;
        }
        String strSub0MbnName = strSub0Sw.substring(sub0StartIdxSw, sub0EndIdxSw);
        log("strSub0MbnName = " + strSub0MbnName);

        int sub1IdxSw = strSw.indexOf("SUB1:");
        if (sub1IdxSw <= 0) {
            log("sub1IdxSw is invalid, sub1IdxSw = " + sub1IdxSw);
            onUpdateOptStatusView(true, "sub1IdxSw is invalid");
            return;
        }

        String strSub1Sw = strSw.substring(sub1IdxSw);

        int sub1StartIdxSw = strSub1Sw.indexOf(" ");
        int sub1EndIdxSw = strSub1Sw.indexOf("(");
        log("strSub1Sw = " + strSub1Sw + ", sub1IdxSw = " + sub1IdxSw
                + ", sub1StartIdx = " + sub1StartIdxSw
                + ", sub1EndIdx = " + sub1EndIdxSw);
        if (sub1StartIdxSw <= 0) {
            log("sub1StartIdx is invalid, sub1StartIdx = " + sub1StartIdxSw);
            onUpdateOptStatusView(true, "sub1StartIdx is invalid");
            return;
        }
        if (sub1EndIdxSw <= 0) {
            log("sub1EndIdx is invalid, sub1EndIdx = " + sub1EndIdxSw);
            onUpdateOptStatusView(true, "sub1EndIdx is invalid");
            return;
        }
        String strSub1MbnName = strSub1Sw.substring(sub1StartIdxSw, sub1EndIdxSw);
        log("strSub1MbnName = " + strSub1MbnName);

        String strTgtSubMbnName = strSub0MbnName;
        if (SUB_MASK_1 == mSubIndexMask) {
            strTgtSubMbnName = strSub1MbnName;
        }

        if (null == strTgtSubMbnName) {
            log("strTgtSubMbnName is null");
            onUpdateOptStatusView(true, "MBN name get failed");
            return;
        }
        strTgtSubMbnName = strTgtSubMbnName.trim();
        log("strTgtSubMbnName = " + strTgtSubMbnName);

        // The file is named after the chosen subscription's trimmed MBN name and sits under
        // external storage plus "mtb/mbn/".
        String mbnFileName = "validate_info_" + strTgtSubMbnName + ".txt";
        String mbnFileFullPath = ModemUtils.getExternalStorageDirectory() + MTB_PATH_MBN + mbnFileName;

        if (false == ModemUtils.writeBytesToFile(mbnFileFullPath, mStrMbnValidateDump.getBytes())) {
            log("writeBytesToFile fail");
            onUpdateOptStatusView(true, mContext.getResources().getString(R.string.mtb_mbn_save_validate_fail));
            return;
        }

        onUpdateOptStatusView(false, mContext.getResources().getString(R.string.mtb_mbn_save_validate_ok)
                + ", pls refer the path: " + mbnFileFullPath);
    }

    /**
     * Runs the property update on the calling thread, reports the result, and then blocks for one
     * second.
     */
    public void onMbnTrace() {
        log("onMbnTrace");
        boolean ret = false;
        ret = onModemUpdateCurrentMbnStateToProp();
        if (ret == true) {
            onUpdateOptStatusView(false, mContext.getResources().getString(R.string.mtb_mbn_trace_ok));
        } else {
            onUpdateOptStatusView(true, mContext.getResources().getString(R.string.mtb_mbn_trace_fail));
        }
        ModemUtils.sleep(1000);
    }

    /**
     * Runs on the worker, so status changes go through notifyUpdateOptStatusView and view work is
     * posted. The rows are cleared first. The reply gives HW and SW counts, then a ';'-separated
     * list. The counts are stored even when their sum is 0, which stops with "Mbn list empty" and
     * leaves the pending array unchanged.
     */
    public void onMbnListRefresh() {
        log("onMbnListRefresh");
        notifyUpdateOptStatusView(false, "Fetching mbn config list...");
        onSendMsg(EVENT_MODEM_MBN_LIST_CLEAR_VIEW);

        ByteBuffer byteBuf =
                mMtbHookAgent.onHookCommonMsgSyncForBigResponse(50, 20480);

        if (null == byteBuf) {
            log("byteBuf is null");
            notifyUpdateOptStatusView(true, "Fail to get mbn config list");
            return;
        }

        mHwMbnNum = byteBuf.getInt();
        mSwMbnNum = byteBuf.getInt();
        log("mHwMbnNum = " + mHwMbnNum + ", mSwMbnNum = " + mSwMbnNum);
        if (mHwMbnNum + mSwMbnNum <= 0) {
            notifyUpdateOptStatusView(false, "Mbn list empty");
            return;
        }

        String mbnConfigInfoStr;

        mbnConfigInfoStr = ModemUtils.byteBufferToString(byteBuf);
        if (null == mbnConfigInfoStr) {
            notifyUpdateOptStatusView(false, "Mbn list info invalid");
            return;
        }

        log("mbnConfigInfoStr = " + mbnConfigInfoStr);

        String[] arrMbnConfigInfo;
        int nameMainSize = 0;

        arrMbnConfigInfo = mbnConfigInfoStr.split(";");
        nameMainSize = arrMbnConfigInfo.length;
        log("nameMainSize = " + nameMainSize);
        if (nameMainSize <= 0) {
            log("nameMainSize <= 0");
            arrMbnConfigInfo = null;
        }
        // Drawn rows, deletion and search all index mMbnConfigInfoList, so the new array is
        // adopted on the handler thread only when the rows are redrawn.
        mMbnConfigInfoListNew = arrMbnConfigInfo;

        onSendMsg(EVENT_MODEM_MBN_LIST_DRAW_VIEW);
    }

    /**
     * Rebuilds every row from mMbnConfigInfoList: the header with the counts, then one horizontal
     * row 120 pixels tall per entry, holding a checkbox and the entry text. A blank entry stops
     * drawing and returns false, leaving the rows already added.
     */
    private boolean onDrawMbnListView() {
        log("onDrawMbnListView");
        if (null == mMbnConfigInfoList) {
            log("mMbnConfigInfoList is null");
            return false;
        }
        if (null == mLayoutMain) {
            log("mLayoutMain is null");
            return false;
        }

        onClearMbnListView();

        String strMbnNum = "HW: " + mHwMbnNum + ", SW: " + mSwMbnNum;
        LinearLayout layoutMbnCnt = (LinearLayout) findViewById(R.id.linear_layout_mbn_info);
        layoutMbnCnt.setVisibility(View.VISIBLE);
        log("strMbnNum: " + strMbnNum);
        TextView textView = (TextView) findViewById(R.id.mbn_name_list_info);
        textView.setText(strMbnNum);

        for (int i = 0; i < mMbnConfigInfoList.length; i++) {
            String strName = mMbnConfigInfoList[i];
            log("mMbnConfigInfoList[" + i + "] = " + strName);
            strName = strName.trim();
            if (null == strName || (null != strName && strName.isEmpty())) {
                log("invalid mMbnConfigInfoList[" + i + "] = " + strName);
                return false;
            }
            LinearLayout layout = null;

            layout = new LinearLayout(mContext);
            layout.setBackgroundColor(Color.parseColor(COLOR_BG_MBN_LIST));
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.height = 120;
            layout.setLayoutParams(params);

            // Entries go into all four parallel lists in the same order, so row i matches array
            // entry i during deletion and search.
            mCheckView = new CheckBox(mContext);
            mListCheckState.add(0);
            mListCheck.add(mCheckView);
            mCheckView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String strState = "";
                    if (isChecked) {
                        strState = "Y";
                    } else {
                        strState = "N";
                    }
                    log("v: " + buttonView + " check state changed: " + strState);
                    onCheckState((CheckBox) buttonView, isChecked);
                }
            });
            layout.addView(mCheckView);

            textView = new TextView(mContext);
            textView.setText(mMbnConfigInfoList[i]);
            mListText.add(textView);
            layout.addView(textView);

            mListLayout.add(layout);
            // onAddView attaches the row and restores its checkbox from the state just stored as
            // 0.
            onAddView(layout);
        }

        onUpdateOptStatusView(false, mContext.getResources().getString(R.string.mtb_running_ok));

        return true;
    }

    /**
     * Detaches each drawn row from the main layout, empties all four parallel lists, and resets
     * the header to zero counts. The array itself stays, so the select button can redraw from it.
     */
    private boolean onClearMbnListView() {
        log("onClearMbnListView");
        if (null == mLayoutMain) {
            log("mLayoutMain is null");
            return false;
        }

        int size = mListCheck.size();
        for (int i = 0; i < size; i++) {
            View v = (View) mListLayout.get(i);
            mLayoutMain.removeView(v);
        }
        mListCheck.clear();
        mListText.clear();
        mListLayout.clear();
        mListCheckState.clear();

        TextView textView = (TextView) findViewById(R.id.mbn_name_list_info);
        textView.setText("HW: 0, SW: 0");

        return true;
    }

    /**
     * Needs at least one checked row. Rather than deleting here, it asks for confirmation with
     * EVENT_MODEM_MBN_LIST_DEL as the message to send, and that message hands the deletion to the
     * worker.
     */
    final boolean onDelSelectMbnConfig() {
        log("onDelSelectMbnConfig");

        if (null == mLayoutMain) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "Not init Main view");
            ModemUtils.showToast(mContext, "Not init Main view");
            return false;
        }
        int size = mListCheck.size();
        log("size: " + size);

        if (size <= 0) {
            log("size <= 0");
            onUpdateOptStatusView(false, "Mbn list empty");
            ModemUtils.showToast(mContext, "Mbn list empty");
            return true;
        }

        int i;
        for (i = 0; i < size; i++) {
            CheckBox v = (CheckBox) mListCheck.get(i);
            if (true == v.isChecked()) {
                break;
            }
        }

        if (size == i) {
            log("not find");
            onUpdateOptStatusView(false, "Pls select one mbn at least");
            ModemUtils.showToast(mContext, "Pls select one mbn at least");
            return true;
        }

        showCheckDialogForSendMsg(getString(R.string.mbn_del_sel_ask), getString(R.string.mtb_do), EVENT_MODEM_MBN_LIST_DEL);
        return true;
    }

    @Override
    protected void onMtbDoThreadRun(int flag) {
        log("onMtbDoThreadRun, flag = " + flag);

        if (EVENT_MODEM_MBN_LIST_DEL == flag) {
            onDelSelectMbnConfigDo();
        } else if (EVENT_MODEM_MBN_LIST_REFRESH == flag) {
            onMbnListRefresh();
        } else {
            log("onMtbDoThreadRun do nothing");
        }
    }

    /**
     * Deletes each checked row by sending message 17 with entry i of mMbnConfigInfoList, so that
     * array must still match the drawn rows. A null reply stops the loop, while a non-zero result
     * is reported and the loop continues. It then syncs NV/EFS and refreshes the list on the same
     * worker before posting the overall result.
     */
    private boolean onDelSelectMbnConfigDo() {
        log("onDelSelectMbnConfigDo");

        int size = mListCheck.size();
        String info = mContext.getResources().getString(R.string.mtb_mbn_del_do);
        notifyUpdateOptStatusView(false, info);
        boolean ret_all = true;
        for (int i = 0; i < size; i++) {
            CheckBox v = (CheckBox) mListCheck.get(i);
            if (true == v.isChecked()) {
                String strDel = mMbnConfigInfoList[i];
                log("Will delete MBN: i = " + i + ", name: " + strDel);
                ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(17, strDel);

                if (null == byteBuf) {
                    log("failed");
                    notifyUpdateOptStatusView(true, "Fail to delete MBN");
                    ret_all = false;
                    break;
                }

                int ret = byteBuf.getInt();
                log("ret = " + ret);
                if (0 != ret) {
                    log("Delete MBN Failed: i = " + i + ", name: " + strDel);
                    notifyUpdateOptStatusView(true, "[" + i + "/" + size + "]Delete MBN Failed: " + strDel);
                    ret_all = false;
                }
            }
        }

        MtbUtils.nvEfsSync(mMtbHookAgent);

        onMbnListRefresh();

        if (true == ret_all) {
            notifyUpdateOptStatusView(false, mContext.getResources().getString(R.string.mtb_running_ok));
        } else {
            notifyUpdateOptStatusView(true, mContext.getResources().getString(R.string.mtb_mbn_del_fail));
        }

        return true;
    }

    // Select All
    final boolean onSelectAllMbnConfig() {
        log("onSelectAllMbnConfig");
        int size = mListCheck.size();

        for (int i = 0; i < size; i++) {
            CheckBox v = (CheckBox) mListCheck.get(i);
            v.setChecked(true);
        }
        return true;
    }

    // Select None
    final boolean onSelectNoneMbnConfig() {
        log("onSelectNoneMbnConfig");
        int size = mListCheck.size();

        for (int i = 0; i < size; i++) {
            CheckBox v = (CheckBox) mListCheck.get(i);
            v.setChecked(false);
        }
        return true;
    }

    // Select Opposite
    final boolean onSelectOppositeMbnConfig() {
        log("onSelectOppositeMbnConfig");
        int size = mListCheck.size();

        for (int i = 0; i < size; i++) {
            CheckBox v = (CheckBox) mListCheck.get(i);
            if (true == v.isChecked()) {
                v.setChecked(false);
            } else {
                v.setChecked(true);
            }
        }
        return true;
    }

    /**
     * Detaches every row but keeps the lists, so onShowView can re-attach a subset.
     */
    private boolean onRemoveAllView() {
        log("onRemoveAllView");
        if (null == mLayoutMain) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "Not init Main view");
            ModemUtils.showToast(mContext, "Not init Main view");
            return false;
        }
        int size = mListLayout.size();
        for (int i = 0; i < size; i++) {
            View layout = null;
            layout = (View) mListLayout.get(i);
            mLayoutMain.removeView(layout);
        }
        return true;
    }

    /**
     * Finds the row by reference, attaches it, and sets its checkbox from the saved state. For
     * example, a saved 1 gives checked, and any non-zero value counts as checked. It returns false
     * when the layout is not in mListLayout.
     */
    private boolean onAddView(LinearLayout layout) {
        log("onAddView");
        boolean state = false;
        int size = mListLayout.size();

        for (int i = 0; i < size; i++) {
            if (layout == mListLayout.get(i)) {
                mLayoutMain.addView(layout);
                int stateVal = (Integer) mListCheckState.get(i);
                if (stateVal != 0) {
                    state = true;
                }
                CheckBox v = (CheckBox) mListCheck.get(i);
                v.setChecked(state);

                log("onAddView, state = " + state + ", stateVal = " + stateVal + ", i = " + i);

                return true;
            }
        }
        return false;
    }

    /**
     * Finds the checkbox by reference and stores 1 for checked and 0 for unchecked at its index.
     * It returns false for a checkbox not in the list.
     */
    final boolean onCheckState(CheckBox v, boolean state) {
        log("onCheckState, state = " + state);
        int size = mListCheck.size();

        for (int i = 0; i < size; i++) {
            if (v == mListCheck.get(i)) {
                int stateVal = (state == true ? 1 : 0);
                log("onCheckState, stateVal = " + stateVal + ", i = " + i);
                mListCheckState.set(i, stateVal);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows only the rows whose indexes are listed, in list order, after detaching all rows. More
     * indexes than rows, or an index past the end, fails; in the second case the rows attached
     * before it stay.
     */
    private boolean onShowView(List listViewId) {
        log("onShowView");
        if (null == mLayoutMain) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "Not init Main view");
            ModemUtils.showToast(mContext, "Not init Main view");
            return false;
        }
        if (null == listViewId) {
            log("listViewId is null");
            onUpdateOptStatusView(true, "Emtpy view");
            ModemUtils.showToast(mContext, "Emtpy view");
            return false;
        }
        int sizeAll = mListLayout.size();
        int size = listViewId.size();
        log("sizeAll: " + sizeAll + ", size: " + size);
        if (size > sizeAll) {
            log("size can not > sizeAll");
            onUpdateOptStatusView(true, "Invalid view");
            ModemUtils.showToast(mContext, "Invalid view");
            return false;
        }
        onRemoveAllView();

        for (int i = 0; i < size; i++) {
            int j = (Integer) listViewId.get(i);
            if (j >= sizeAll) {
                log("j can not > sizeAll");
                onUpdateOptStatusView(true, "Invalid view");
                ModemUtils.showToast(mContext, "Invalid view");
                return false;
            }
            onAddView((LinearLayout) mListLayout.get(j));
        }
        return true;
    }

    /**
     * A row matches when its raw array entry, lower-cased, contains the trimmed, lower-cased
     * search text. For example, "Ab" matches "xABy". An empty search keeps every row. The loop
     * covers mListText's size, so it relies on the array matching the drawn rows.
     */
    final void onMbnListItemSearchView(EditText editValue) {
        log("onMbnListItemSearchView");
        if (null == editValue) {
            log("editValue is null");
            return;
        }

        List listViewId = new ArrayList();
        String searchString = editValue.getText().toString();
        int size = mListText.size();
        log("searchString = " + searchString + ", size = " + size);

        searchString = searchString.trim();
        searchString = searchString.toLowerCase();
        String strName = "";
        boolean state = true;

        for (int i = 0; i < size; i++) {
            strName = mMbnConfigInfoList[i];
            strName = strName.toLowerCase();

            state = strName.contains(searchString);
            if ("".equals(searchString) || state) {
                listViewId.add(i);
                continue;
            }
        }

        onShowView(listViewId);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String strAction = intent.getAction();
            log("mBroadcastReceiver, action = " + strAction);

        }
    };

    /**
     * Registered as exported for SIM state changes and the two PDC validation actions.
     */
    private void onRegisterReceiver() {
        log("onRegisterReceiver");

        IntentFilter filterSimState = new IntentFilter();
        filterSimState.addAction("android.intent.action.SIM_STATE_CHANGED");
        filterSimState.addAction(ACTION_PDC_VALIDATE_DUMPED);
        filterSimState.addAction(ACTION_PDC_CONFIGS_VALIDATION);

        registerReceiver(mBroadcastReceiver, filterSimState, Context.RECEIVER_EXPORTED);
    }

    /**
     * The receiver is registered here and unregistered in onPause, so it only listens while the
     * activity is in the foreground.
     */
    protected void onResume() {
        super.onResume();
        onRegisterReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * The row lists and the advanced flag are static and outlive this instance, so they are
     * cleared here for the next one.
     */
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
        onClearMbnListView();
        mMbnAdvancedFlag = false;
    }

    public String getClassName() {
        return LOG_TAG;
    }

    /**
     * Static so that static members and MbnThread can log. Every line gets the "MTB_ " prefix
     * under LOG_TAG.
     */
    static void log(String content) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + content);
    }
}
