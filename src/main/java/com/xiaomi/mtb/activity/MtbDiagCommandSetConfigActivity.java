/*
 * Keeps an ordered set of diagnostic commands, each a name paired with a string of decimal bytes.
 * The user can add, delete and edit entries through a dynamically drawn item view, and the whole
 * set is sent for a number of cycles on a background thread. Two static parallel lists hold the
 * set: the spinner picks an index, the chosen entry is drawn from its stored string, and leaving
 * or sending writes the edited bytes back to that index. Clicks and the send thread both post
 * messages that onHandleMessage runs. The screen is built only once the hook is ready, seeded from
 * an XML set in the app's assets; sets can be exported to and imported from XML files.
 */
package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.AutoCompleteTextViewAdapter;
import com.xiaomi.mtb.MtbDynamicSettingViewUtils;
import com.xiaomi.mtb.R;
import com.xiaomi.mtb.SpinnerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Nearly all state is static, so the command set, the saved gap time and cycles, the selected
 * position and the drawn entry's name, string and bytes outlive one instance and are seen by the
 * next instance created in the same process.
 */
public class MtbDiagCommandSetConfigActivity extends MtbBaseActivity {

    private static final String LOG_TAG = "MtbDiagCommandSetConfigActivity";

    /**
     * Message ids run by onHandleMessage. The send thread posts 3 per result, 4 per cycle and 2
     * when it finishes on its own; the buttons post 6 to 9, and the file picker posts 1.
     */
    private static final int EVENT_XML_TEMPLATE_IMPORT      = 1;
    private static final int EVENT_STOP_THREAD_VIEW         = 2;
    private static final int EVENT_COMMAND_SET_SHOW_VIEW    = 3;
    private static final int EVENT_COMMAND_CYCLE_SHOW_VIEW  = 4;
    private static final int EVENT_COMMAND_PARSE_RESULT_VIEW= 5;
    private static final int EVENT_DIAG_CMD_ADD             = 6;
    private static final int EVENT_DIAG_CMD_DELETE          = 7;
    private static final int EVENT_DIAG_CMD_SET_SEND        = 8;
    private static final int EVENT_DIAG_CMD_SET_STOP        = 9;

    /**
     * Bundle keys shared by the send thread, which fills them, and onHandleMessage, which reads
     * them back; both sides must use these same constants.
     */
    private static final String BUNDLE_CYCLE_TIMES    = "BUNDLE_CYCLE_TIMES";
    private static final String BUNDLE_COMMAND_NUMBER = "BUNDLE_COMMAND_NUMBER";
    private static final String BUNDLE_COMMAND_NAME   = "BUNDLE_COMMAND_NAME";
    private static final String BUNDLE_COMMAND        = "BUNDLE_COMMAND";
    private static final String BUNDLE_COMMAND_TIME   = "BUNDLE_COMMAND_TIME";
    private static final String BUNDLE_COMMAND_RESULT = "BUNDLE_COMMAND_RESULT";
    private static final String BUNDLE_POWER_RESULT   = "BUNDLE_POWER_RESULT";
    private static final String BUNDLE_POWER_TARGET   = "BUNDLE_POWER_TARGET";

    /**
     * Gates tmpLog output; while it is false, the text watcher's logging is dropped.
     */
    private static boolean mTmpLogPrintFlag;

    /**
     * Subfolder under external storage for exports; it must end with a slash because the file name
     * is appended directly.
     */
    private static final String MTB_PATH_DIAG_COMMAND_SET = "mtb/diagCommandSet/";
    /**
     * Asset file read by onSetMainView to seed the set before the spinner is built.
     */
    private static String DIAG_COMMAND_FILE_PATH = "diag_command_set.xml";

    /**
     * Parallel lists: name i belongs to command string i, so every add, remove and set touches
     * both at the same index. The XML readers replace both lists with new ones.
     */
    static List mArrDiagCommandSetName = new ArrayList();
    static List mArrDiagCommandSetCmd = new ArrayList();

    /**
     * Name and decimal byte string of the entry being drawn or added; onDrawCurrentItemView reads
     * them and onSaveDataChanged writes the string back into the set.
     */
    static String mCurrentCmdName = null;
    static String mCurrentCmdStr = null;

    private static int mCurrentCmdId = -1;

    /**
     * Bytes of the drawn entry as last saved or drawn; isDataChanged compares the live item
     * against this to decide whether to save.
     */
    private static byte[] mCurrentBytes = null;

    /**
     * Entry count shown on screen, refreshed from the list size by onUpdateCmdSpinner.
     */
    private static int mCmdNums = 0;
    /**
     * Gap time in ms and cycle count as last saved or read from XML. The send uses these rather
     * than the edit boxes, which is why the send click saves first.
     */
    private static int mIntCmdT = 0;
    private static int mIntCycles = 0;

    /**
     * Spinner index of the drawn entry; saving writes to this slot and delete removes it.
     */
    static int mIntPotision = 0;

    private static final String COLOR_BG_DIAG_COMMAND_ID = "#4EEE94";
    private static final String COLOR_BG_DIAG_COMMAND_DATA = "#A4D3EE";

    private static final String COLOR_BG_DEFAULT_VALUE   = "#0BA683";
    private static final String COLOR_BG_INPUT = "#A4DAF9";
    private static final String COLOR_BG_OUTPUT = "#AACFE4";
    private static final String COLOR_TXT_INPUT = "#F50A12";
    private static final String COLOR_TXT_OUTPUT = "#F50A12";
    private static final String COLOR_TXT_INFO_NAME = "#F50A12";
    private static final String COLOR_BG_TEST_VALUE = "#FF0000";

    /**
     * Text of the last saved gap time and cycles, written into exported XML as it stands;
     * mStrCurrentXml holds the last built export.
     */
    private static String mStrCmdT = null;
    private static String mStrCycles = null;
    private static String mStrCurrentXml = null;

    /**
     * Row added under the main layout that shows the path of the last export.
     */
    private LinearLayout mLayoutBinaryDataPathExport = null;
    private TextView mTxtBinaryDataPathExport = null;

    private static final String LTE_RF_TEST_SET_RADIO_CONFIG = "LTE RF Test Sub 0 - Set Radio Config";
    private static final String LTE_RF_TEST_TX_CONTROL = "LTE RF Test Sub 0 - Tx Control";
    private static final String LTE_RF_TEST_TX_MEASURE = "LTE RF Test Sub 0 - Tx Measure";

    /**
     * Shows the send log, the command list and the path query table; it is package-visible because
     * the clear listener empties it.
     */
    TextView mTxtOutputWindow = null;

    private TextView mEdtCommandNum = null;

    private EditText mEdtCommandGapTime = null;

    private EditText mEdtCycleTime = null;

    private Spinner mSpnCommandSet = null;

    AutoCompleteTextView mEdtSearchDiagCmdSetNameSearch = null;

    private Button mBtnClear = null;

    private Button mBtnAdd = null;

    private Button mBtnDelete = null;

    private Button mBtnCommandSetSend = null;

    private Button mBtnCommandSetAbort = null;

    private Button mBtnXmlExport = null;

    private Button mBtnXmlImport = null;

    private Button mBtnOutputWindowClear = null;

    Button mBtnQueryAllPaths = null;

    /**
     * Setup progress: the field starts at INIT and becomes DONE once onSetMainView has wired every
     * view.
     */
    private final int DIAG_COMMAND_SET_VIEW_INIT = 0;
    private final int DIAG_COMMAND_SET_VIEW_CHECKED = 1;
    private final int DIAG_COMMAND_SET_VIEW_DONE = 2;

    int mModemDiagCommandSetViewInit = DIAG_COMMAND_SET_VIEW_INIT;

    private MtbDynamicSettingViewUtils mCurrentItem = null;

    /**
     * Per-path tables filled by onQueryAllPaths and indexed directly by path ID, so they cover IDs
     * 0 to 999; -1 marks a path or field that the reply did not report.
     */
    private short[] mPathID = new short[1000];
    private short[] mRfmDevice = new short[1000];
    private short[] mSigPath = new short[1000];
    private short[] mAntSwitchPath = new short[1000];
    private short[] mBeamID = new short[1000];
    private short[] mPllID = new short[1000];

    private byte[] mPathType = new byte[1000];
    private byte[] mCapability = new byte[1000];
    private byte[] mAntConfState = new byte[1000];
    private byte[] mAntNum = new byte[1000];
    private byte[] mCalAction = new byte[1000];

    /**
     * Associated path IDs per path, up to four RX and two TX, read from item types 9 and 10.
     */
    private short[] mAssocRx1 = new short[1000];
    private short[] mAssocRx2 = new short[1000];
    private short[] mAssocRx3 = new short[1000];
    private short[] mAssocRx4 = new short[1000];
    private short[] mAssocTx1 = new short[1000];
    private short[] mAssocTx2 = new short[1000];

    /**
     * Non-null from the start of a send until onDiagCommandSetStop joins it; a second send while
     * it is set is refused.
     */
    private DiagCommandSetSendThread mDiagCommandSetSendThread = null;

    private BroadcastReceiver mBroadcastReceiver = new CommandSetReceiver(this);

    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    /**
     * Runs each message posted to the screen's handler, both from the click listeners and from the
     * send thread, so view updates for thread results happen on the handler's thread.
     */
    @Override
    public void onHandleMessage(Message msg) {
        log("onHandleMessage msg id: " + msg.what);
        Bundle dataBundle = new Bundle();
        Bundle data = msg.getData();
        switch (msg.what) {
        case EVENT_XML_TEMPLATE_IMPORT:
            log("EVENT_XML_TEMPLATE_IMPORT");
            onCmdSetXmlImportHdl(data);
        break;
        // Posted by the send thread only when it ran all cycles without a quit. Stopping then
        // joins the finished thread, clears it and unlocks the buttons.
        case EVENT_STOP_THREAD_VIEW:
            log("EVENT_STOP_THREAD_VIEW");
            onDiagCommandSetStop();
        break;
        case EVENT_COMMAND_SET_SHOW_VIEW:
            log("EVENT_COMMAND_SET_SHOW_VIEW");
            // Appends one result line; a result containing "error" also stops the run.
            onDiagCommandSetShow(data.getInt(BUNDLE_CYCLE_TIMES),
                                 data.getInt(BUNDLE_COMMAND_NUMBER),
                                 data.getString(BUNDLE_COMMAND_NAME),
                                 data.getString(BUNDLE_COMMAND),
                                 data.getInt(BUNDLE_COMMAND_TIME),
                                 data.getString(BUNDLE_COMMAND_RESULT));
        break;
        case EVENT_COMMAND_CYCLE_SHOW_VIEW:
            log("EVENT_COMMAND_CYCLE_SHOW_VIEW");
            onDiagCommandSetCycleShow(data.getInt(BUNDLE_CYCLE_TIMES));
        break;
        case EVENT_COMMAND_PARSE_RESULT_VIEW:
            log("EVENT_COMMAND_PARSE_RESULT_VIEW");
            // Power values arrive as longs in hundredths of a dB; a reading too far from the
            // target stops the run.
            onDiagCommandSetParseResultShow(data.getLong(BUNDLE_POWER_RESULT),
                                            data.getLong(BUNDLE_POWER_TARGET));
        break;
        case EVENT_DIAG_CMD_ADD:
            log("EVENT_DIAG_CMD_ADD");
            // The command name comes from the search box text at the time of the message, not from
            // the spinner. The shown item's changes are kept first.
            if (mCurrentItem != null) {
                isDataChanged();
            }
            mCurrentCmdName = mEdtSearchDiagCmdSetNameSearch.getText().toString();
            onAddCommandItem();
        break;
        case EVENT_DIAG_CMD_DELETE:
            log("EVENT_DIAG_CMD_DELETE");
            onDeleteCurrentItem();
        break;
        case EVENT_DIAG_CMD_SET_SEND:
            log("EVENT_DIAG_CMD_SET_SEND");
            onDiagCommandSetSend();
        break;
        case EVENT_DIAG_CMD_SET_STOP:
            log("EVENT_DIAG_CMD_SET_STOP");
            onDiagCommandSetStop();
        break;
        default:
            log("invalid msg id: " + msg.what);
        break;
        }
    }

    /**
     * Only the layout is set here; views are looked up later in onSetMainView, which onHookReady
     * calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        onCommonInit(R.layout.mtb_diag_command_set_config_activity);

    }

    /**
     * Builds the screen only when a hook is available. Without one, the status shows the error and
     * no view or listener is wired.
     */
    @Override
    public void onHookReady() {
        log("onHookReady");

        mMtbHookAgent = OemHookAgent.getHook();
        if (null == mMtbHookAgent) {
            onUpdateOptStatusView(true, getString(R.string.hook_not_init));
            return;
        }

        onSetMainView();
    }

    /**
     * Stops and joins any running send before the dynamic view helper is disposed, so the thread
     * posts no new results after the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        log("onDestroy");

        super.onDestroy();

        onDiagCommandSetStop();
        MtbDynamicSettingViewUtils.dispose();
    }

    /**
     * Looks up and wires every view. It must run after the hook is ready, because the dynamic view
     * helper's onInit receives mMtbHookAgent.
     */
    public void onSetMainView() {
        log("onSetMainView");

        mTxtOutputWindow = (TextView) findViewById(R.id.txtOutputWindow);
        mEdtSearchDiagCmdSetNameSearch = (AutoCompleteTextView) findViewById(R.id.edtSearchDiagCmdSetName);
        mEdtCommandGapTime = (EditText) findViewById(R.id.edtCommandGapTime);
        mEdtCycleTime = (EditText) findViewById(R.id.edtCycleTime);
        mEdtCommandNum = (TextView) findViewById(R.id.edtCommandNumber);
        mSpnCommandSet = (Spinner) findViewById(R.id.spnCommandSet);

        mBtnClear = (Button) findViewById(R.id.btnCommandSetClear);
        mBtnClear.setOnClickListener(new ClearClickListener(this));
        mBtnAdd = (Button) findViewById(R.id.btnCommandSetAdd);
        mBtnAdd.setOnClickListener(new AddClickListener(this));

        // Suggestions for the search box come from the dynamic view helper's list of known command
        // names.
        AutoCompleteTextViewAdapter adapter = new AutoCompleteTextViewAdapter(mContext, R.layout.mtb_search_data_item, R.id.txtSearchDataItem, MtbDynamicSettingViewUtils.onGetCmdNameList());
        mEdtSearchDiagCmdSetNameSearch.setAdapter(adapter);
        mEdtSearchDiagCmdSetNameSearch.setOnItemClickListener(new SearchItemClickListener(this));
        mEdtSearchDiagCmdSetNameSearch.addTextChangedListener(new SearchTextWatcher(this));

        onReadXmlFromAssetsPath(DIAG_COMMAND_FILE_PATH);

        // The list must be filled before this rebuild, and the listener is attached before entry 0
        // is selected so that the selection reaches it.
        onUpdateCmdSpinner();
        mSpnCommandSet.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
        mSpnCommandSet.setSelection(0, true);

        mBtnDelete = (Button) findViewById(R.id.btnCommandSetDelete);
        mBtnDelete.setOnClickListener(new DeleteClickListener(this));
        mBtnXmlExport = (Button) findViewById(R.id.btnCommandSetXmlExport);
        mBtnXmlExport.setOnClickListener(new XmlExportClickListener(this));
        mBtnXmlImport = (Button) findViewById(R.id.btnCommandSetXmlImport);
        mBtnXmlImport.setOnClickListener(new XmlImportClickListener(this));

        // Prepares the dynamic item area in the main layout. On failure, the send, abort,
        // clear-output and query buttons are left unwired and the setup state stays at INIT.
        if (!MtbDynamicSettingViewUtils.onInit(this, mLayoutMain, mLayoutOptStatus, mTxtOptStatus, mMtbHookAgent, null, true, true, false, false, false, false, false, true)) {
            log("MtbDynamicSettingViewUtils.onInit fail");
            onUpdateOptStatusView(true, "Common view info init failed");
            return;
        }

        mBtnCommandSetSend = (Button) findViewById(R.id.btnCommandSetSend);
        mBtnCommandSetSend.setOnClickListener(new SendClickListener(this));
        mBtnCommandSetAbort = (Button) findViewById(R.id.btnCommandSetAbort);
        mBtnCommandSetAbort.setOnClickListener(new AbortClickListener(this));

        mBtnOutputWindowClear = (Button) findViewById(R.id.btnOutputWindowClear);
        mBtnOutputWindowClear.setOnClickListener(new OutputClearClickListener(this));

        mBtnQueryAllPaths = (Button) findViewById(R.id.btnQueryAllPaths);
        mBtnQueryAllPaths.setOnClickListener(new QueryPathsClickListener(this));

        // Empty row for the export path, coloured and added once; onCmdSetXmlExportHdl puts the
        // path text into it.
        mLayoutBinaryDataPathExport = new LinearLayout(mContext);
        mTxtBinaryDataPathExport = new TextView(mContext);
        mLayoutBinaryDataPathExport.setBackgroundColor(Color.parseColor(COLOR_BG_DIAG_COMMAND_DATA));
        mLayoutMain.addView(mLayoutBinaryDataPathExport);

        mModemDiagCommandSetViewInit = DIAG_COMMAND_SET_VIEW_DONE;
    }

    /**
     * Compares the edit fields and the current item's bytes with the saved copy and saves when any
     * differ. Returns false without saving when no item is drawn, and null when either field is
     * not an integer, e.g. an empty or "1.5" gap time.
     */
    final Boolean isDataChanged() {
        log("isDataChanged");

        Boolean isChanged = false;
        Boolean isTimeChanged = false;
        Boolean isCycleChanged = false;
        Boolean isItemChanged = false;

        if (null == mCurrentItem) {
            log("init failed:" + mCurrentCmdName);
            onUpdateOptStatusView(true, "init failed:" + mCurrentCmdName);
            return false;
        }

        int intCmdT;
        int intCycles;
        String strCmdT;
        String strCycles;

        try {
            strCmdT = mEdtCommandGapTime.getText().toString().trim();
            intCmdT = Integer.parseInt(strCmdT);

            strCycles = mEdtCycleTime.getText().toString().trim();
            intCycles = Integer.parseInt(strCycles);

            log("gapTimeStr = " + strCmdT );
            log("cycleTimesStr = " + strCycles );
        } catch (Exception e) {
            log("isCommonDataChanged, Exception: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Common Data Get Error!");
            return null;
        }

        // Changes are judged against the saved ints, so "010" typed after saving 10 counts as
        // unchanged.
        if (intCmdT != mIntCmdT) {
            isTimeChanged = true;
        } else {
            isTimeChanged = false;
        }
        log("isTimeChanged = " + isTimeChanged);

        if (intCycles != mIntCycles) {
            isCycleChanged = true;
        } else {
            isCycleChanged = false;
        }
        log("isCycleChanged = " + isCycleChanged);

        // Arrays.equals treats two nulls as equal and null against an array as different, so an
        // entry whose bytes were never captured counts as changed once the item has bytes.
        isItemChanged = !Arrays.equals(mCurrentBytes, mCurrentItem.onGetInputBytes());
        log("isItemChanged = " + isItemChanged);

        isChanged = isCycleChanged || isTimeChanged || isItemChanged;
        log("isChanged = " + isChanged);

        // Saving re-reads both fields; they were just parsed successfully, so the save cannot fail
        // on them here.
        if (true == isChanged) {
            onSaveDataChanged();
        }

        return isChanged;
     }

    /**
     * Copies both fields and the drawn item's bytes and string into the saved state, then writes
     * the name and string into slot mIntPotision of the two lists. The slot must already exist,
     * since List.set throws IndexOutOfBoundsException past the list size.
     */
    private void onSaveDataChanged() {
        log("onSaveDataChanged");

        int intCmdT;
        int intCycles;
        String strCmdT;
        String strCycles;

        if (null == mCurrentItem) {
            log("init failed:" + mCurrentCmdName);
            onUpdateOptStatusView(true, "init failed:" + mCurrentCmdName);
            return;
        }

        try {
            strCmdT = mEdtCommandGapTime.getText().toString().trim();
            intCmdT = Integer.parseInt(strCmdT);

            strCycles = mEdtCycleTime.getText().toString().trim();
            intCycles = Integer.parseInt(strCycles);

            log("gapTimeStr = " + strCmdT );
            log("cycleTimesStr = " + strCycles );
        } catch (Exception e) {
            log("isCommonDataChanged, Exception: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Common Data Get Error!");
            return;
        }

        mIntCmdT = intCmdT;
        mIntCycles = intCycles;
        mStrCmdT = strCmdT;
        mStrCycles = strCycles;

        // This becomes the new baseline, so an immediate second isDataChanged reports no change
        // unless the fields differ.
        mCurrentBytes = mCurrentItem.onGetInputBytes();
        for(int i=0; i<mCurrentBytes.length; i++) {
            log("mCurrentBytes [" + i +"] = " + mCurrentBytes[i]);
        }

        mCurrentCmdStr = mCurrentItem.onGetInputString();
        log("mCurrentCmdStr = " + mCurrentCmdStr);

        // The name saved is mCurrentCmdName, which Add takes from the search box and a spinner
        // selection takes from the list.
        mArrDiagCommandSetName.set(mIntPotision, mCurrentCmdName);
        mArrDiagCommandSetCmd.set(mIntPotision, mCurrentCmdStr);
    }

    /**
     * Rebuilds the spinner from a fresh array copy of the names, so it must be called after every
     * change to the lists; the spinner is disabled while the set is empty.
     */
    private void onUpdateCmdSpinner() {
        log("onUpdateCmdSpinner");

        mCmdNums = mArrDiagCommandSetName.size();
        mEdtCommandNum.setText("" + mCmdNums);

        if (0 == mCmdNums) {
            mSpnCommandSet.setEnabled(false);
        } else {
            mSpnCommandSet.setEnabled(true);
        }

        SpinnerAdapter adapter = new SpinnerAdapter(this,
                    R.layout.mtb_spinner_style,
                    (String[]) mArrDiagCommandSetName.toArray(new String[mArrDiagCommandSetName.size()]));
        mSpnCommandSet.setAdapter(adapter);
    }

    /**
     * Draws a new item for mCurrentCmdName with its default bytes, and appends it to the set only
     * when drawing succeeds.
     */
    private void onAddCommandItem() {
        log("onAddCommandItem");

        Boolean result = onDrawCurrentItemView(true);
        if (true == result) {
            log("draw item success");
            // mCurrentCmdStr now holds the new item's default string, taken by
            // onDrawCurrentItemView.
            mArrDiagCommandSetName.add(mCurrentCmdName);
            mArrDiagCommandSetCmd.add(mCurrentCmdStr);
            onUpdateCmdSpinner();
            // After the rebuild, mCmdNums equals the list size, so size - 1 selects the entry just
            // added; with three entries before, the new one is at index 3.
            mSpnCommandSet.setSelection(mCmdNums - 1, true);
            mCmdNums ++;
        } else {
            onUpdateCmdSpinner();
            mSpnCommandSet.setSelection(mCmdNums - 1, true);
            onUpdateOptStatusView(true, "Init failed");
        }
    }

    /**
     * Removes slot mIntPotision from both lists; an index at or past the end, as with an empty
     * set, does nothing.
     */
    private void onDeleteCurrentItem() {
        log("onDeleteCurrentItem");

        if (mIntPotision >= mArrDiagCommandSetName.size()) {
            return;
        }

        mArrDiagCommandSetName.remove(mIntPotision);
        mArrDiagCommandSetCmd.remove(mIntPotision);
        // Clearing the item makes the selection listener skip its save, so the removed entry's
        // bytes are not written over the entry selected next.
        mCurrentItem = null;
        onUpdateCmdSpinner();

        // The previous entry is selected; when index 0 is deleted, no selection call is made.
        if (mIntPotision > 0) {
            mSpnCommandSet.setSelection(mIntPotision - 1, true);
        }
    }

    /**
     * Queries the path table for the band held in byte 142 of the drawn command, then lists three
     * paths in the output window. It writes their device, signal, antenna-switch and PLL IDs into
     * fixed offsets of the command's bytes and saves the entry. Returns false with a status
     * message when the item is missing, there is no reply or a failed reply, decompression or the
     * layout check fails, or no usable associated path is found.
     */
    final Boolean onQueryAllPaths() {
        log("onQueryAllPaths");

        if (null == mCurrentItem) {
            log("init failed:" + mCurrentCmdName);
            onUpdateOptStatusView(true, "init failed:" + mCurrentCmdName);
            return false;
        }

        ByteBuffer queryReturnBuffer;
        int ret;
        int queryReturnByteLength;
        byte[] queryReturnBytes = null;
        byte[] queryDecompBytes = null;
        int pathIndex = 0;

        // The drawn item must yield at least 239 bytes, since offsets up to 238 are read and
        // written below.
        byte[] inputBytes = mCurrentItem.onGetInputBytes();

        // Fixed query bytes with the drawn command's byte 142 appended as Java prints a byte, so a
        // value above 127 appears negative; for example, 253 is written as -3.
        String strQuery = "128 11 122 0 7 0 82 0 0 0 0 0 0 0 0 0 0 0 5 0 0 0 0 0 0 0 10 0 0 0 0 0 0 0 2 0 0 0 ";
        strQuery += inputBytes[142];
        strQuery += " 0 0 0 0 0 0 0 3 0 0 0 0 0 0 0 0 0 0 0 1 0 0 0 255 255 0 0 0 0 0 0 13 0 0 0 255 255 0 0 0 0 0 0";
        log("strQueryCmd = " + strQuery);

        byte[] queryCommand = mCurrentItem.onGetBytesFromString(strQuery);

        // Waits up to 2000 ms for the reply.
        queryReturnBuffer = mMtbHookAgent.onHookDiagSendWithResultSync(queryCommand, 2000);
        if (null == queryReturnBuffer) {
            log("queryReturnBuffer is null");
            return false;
        }

        // The reply buffer starts with a status int and a length int, followed by that many reply
        // bytes; only status 0 is accepted.
        ret = queryReturnBuffer.getInt();
        queryReturnByteLength = queryReturnBuffer.getInt();

        log("ret = " + ret);
        if (ret != 0) {
            log("queryReturnBuffer ret is null");
            return false;
        }

        log("onDiagCommandSendHookHdl, len = " + queryReturnByteLength);
        if (queryReturnByteLength <= 0) {
            log("command config empty");
        } else {
            queryReturnBytes = new byte[queryReturnByteLength];
            queryReturnBuffer.get(queryReturnBytes);
        }

        // The response comes in 4096-byte packages; the 12-byte header of each later package is dropped
        int tmpLength = queryReturnByteLength;
        // Worked: a 10000-byte reply spans three packages, (10000 - 1) / 4096 = 2 headers are removed,
        // and the buffer holds 10000 - 24 = 9976 bytes.
        byte[] transactionIDInfoBuffer = new byte[tmpLength - (tmpLength - 1) / 4096 * 12];
        int pkgIndex = 0;

        // Each pass copies one full 4096-byte package. The first is copied whole; later ones keep
        // the 4084 bytes after their header, packed right behind the earlier data, so the second
        // package's bytes 12 to 4095 land at 4096 to 8179.
        while (tmpLength > 4096) {
            if (pkgIndex == 0) {
                for(int i=0; i<4096; i++) {
                    transactionIDInfoBuffer[i] = queryReturnBytes[i];

                    if (i < 30) {
                        log("queryReturnBytes[" + i +"]=" + transactionIDInfoBuffer[i]);
                    }
                }
            } else {
                for(int i=0; i<4084; i++) {
                    int index = pkgIndex*4084 + i + 12;
                    transactionIDInfoBuffer[index] = queryReturnBytes[pkgIndex*4096 + i + 12];

                    if (i < 30) {
                        log("queryReturnBytes[" + index + "]=" + transactionIDInfoBuffer[index]);
                    }
                }
            }

            tmpLength -= 4096;
            pkgIndex ++;
        }

        // The last, partial package is copied the same way, minus its header; with a 10000-byte
        // reply, pkgIndex is 2 and 10000 - 8192 - 12 = 1796 bytes go to index 8180 onward.
        if (tmpLength <= 4096) {
            for(int i=0; i<tmpLength - 12; i++) {
                int index = pkgIndex*4084 + i + 12;
                transactionIDInfoBuffer[index] = queryReturnBytes[pkgIndex*4096 + i + 12];

                if (i < 30) {
                    log("queryReturnBytes[" + index + "]=" + transactionIDInfoBuffer[index]);
                }
            }
        }

        try {
            // The repacked data goes to the item's decompressor with 18 as its second argument;
            // any exception ends the query with a status message.
            queryDecompBytes = mCurrentItem.onDecompressBytes(transactionIDInfoBuffer, 18);
        } catch (Exception e) {
            log("queryDecompBytes failed, Exception: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Decompress Bytes Failed!");
            return false;
        }

        // Clearing every table to -1 before parsing keeps values from an earlier query out of this
        // one.
        Arrays.fill(mPathID, (short)-1);
        Arrays.fill(mRfmDevice, (short)-1);
        Arrays.fill(mSigPath, (short)-1);
        Arrays.fill(mAntSwitchPath, (short)-1);
        Arrays.fill(mBeamID, (short)-1);
        Arrays.fill(mPllID, (short)-1);
        Arrays.fill(mPathType, (byte)-1);
        Arrays.fill(mCapability, (byte)-1);
        Arrays.fill(mAntConfState, (byte)-1);
        Arrays.fill(mAntNum, (byte)-1);
        Arrays.fill(mCalAction, (byte)-1);
        Arrays.fill(mAssocRx1, (short)-1);
        Arrays.fill(mAssocRx2, (short)-1);
        Arrays.fill(mAssocRx3, (short)-1);
        Arrays.fill(mAssocRx4, (short)-1);
        Arrays.fill(mAssocTx1, (short)-1);
        Arrays.fill(mAssocTx2, (short)-1);

        // pathID is the path that later item types fill; txPathArray lists up to 20 paths reported
        // with path type 1.
        int pathID = -1;
        int[] txPathArray = new int[20];
        int txPathNum = 0;

        long configLength = 0;

        try {
            ByteBuffer buffer = ModemUtils.getBuffer(queryDecompBytes);

            // skip the leading header fields
            for(int i=0; i<7; i++) {
                buffer.getShort();
            }

            // The decompressed data must state its own length here; a mismatch ends the query.
            configLength = buffer.getInt();
            if (configLength != queryDecompBytes.length) {
                log("cmdLength = " + configLength + ", queryDecompBytes.length = " + queryDecompBytes.length);
                onUpdateOptStatusView(true, "query response length is not match");
                return false;
            }

            for(int i=0; i<17; i++) {
                buffer.getShort();
            }

            // 7 shorts, 1 int and 17 shorts make 14 + 4 + 34 = 52 bytes already read, so offset
            // and the buffer position agree at the first item.
            int offset = 52;

            // each item: 4-byte type, 8-byte size, then the item data
            while(offset < queryDecompBytes.length) {
                // Each item adds its 12-byte header plus its size to offset. A path-ID item (type
                // 4) must come before that path's detail items, since they all write at the latest
                // pathID.
                int itemType = buffer.getInt();

                log("typeHeader = " + itemType);

                switch (itemType) {
                    // Type 4 sets the current path; a size other than 2 ends the query.
                    case 4: {
                        long itemSize = buffer.getLong();
                        if (itemSize == 2) {
                            pathID = buffer.getShort();
                            mPathID[pathID] = (short)pathID;
                        } else {
                            onUpdateOptStatusView(true, "path ID length is not match");
                            return false;
                        }
                        offset += 12 + itemSize;
                    }
                    break;
                    // Type 5 holds five shorts: device, signal path, antenna-switch path, beam and
                    // PLL IDs.
                    case 5: {
                        long itemSize = buffer.getLong();
                        if (itemSize == 10) {
                            mRfmDevice[pathID] = buffer.getShort();
                            mSigPath[pathID] = buffer.getShort();
                            mAntSwitchPath[pathID] = buffer.getShort();
                            mBeamID[pathID] = buffer.getShort();
                            mPllID[pathID] = buffer.getShort();
                        } else {
                            onUpdateOptStatusView(true, "RFM path length is not match");
                            return false;
                        }
                        offset += 12 + itemSize;
                    }
                    break;
                    // Type 6 holds the path type and capability, then three skipped bytes; path
                    // type 1 adds the path to txPathArray.
                    case 6: {
                        long itemSize = buffer.getLong();
                        if (itemSize == 5) {
                            mPathType[pathID] = buffer.get();
                            mCapability[pathID] = buffer.get();
                            buffer.get();
                            buffer.get();
                            buffer.get();

                            if (mPathType[pathID] == 1) {
                                txPathArray[txPathNum] = pathID;
                                txPathNum ++;
                            }
                        } else {
                            onUpdateOptStatusView(true, "Reverse length is not match");
                            return false;
                        }
                        offset += 12 + itemSize;
                    }
                    break;
                    case 7: {
                        long itemSize = buffer.getLong();
                        if (itemSize == 2) {
                            mAntConfState[pathID] = buffer.get();
                            mAntNum[pathID] = buffer.get();
                        } else {
                            onUpdateOptStatusView(true, "path ID length is not match");
                            return false;
                        }
                        offset += 12 + itemSize;
                    }
                    break;
                    case 8: {
                        long itemSize = buffer.getLong();
                        if (itemSize == 1) {
                            mCalAction[pathID] = buffer.get();
                        } else {
                            onUpdateOptStatusView(true, "path ID length is not match");
                            return false;
                        }
                        offset += 12 + itemSize;
                    }
                    break;
                    // Type 9 holds a count byte, then two or four associated RX path IDs; any
                    // other count reads none, but offset still advances by itemSize.
                    case 9: {
                        long itemSize = buffer.getLong();
                        byte assoc_path = buffer.get();
                        if (assoc_path == 2) {
                            mAssocRx1[pathID] = buffer.getShort();
                            mAssocRx2[pathID] = buffer.getShort();
                        } else if (assoc_path == 4){
                            mAssocRx1[pathID] = buffer.getShort();
                            mAssocRx2[pathID] = buffer.getShort();
                            mAssocRx3[pathID] = buffer.getShort();
                            mAssocRx4[pathID] = buffer.getShort();
                        }
                        offset += 12 + itemSize;
                    }
                    break;
                    // Type 10 holds a count byte, then one or two associated TX path IDs.
                    case 10: {
                        long itemSize = buffer.getLong();
                        byte assoc_path = buffer.get();
                        if (assoc_path == 1) {
                            mAssocTx1[pathID] = buffer.getShort();
                        } else if (assoc_path == 2){
                            mAssocTx1[pathID] = buffer.getShort();
                            mAssocTx2[pathID] = buffer.getShort();
                        }
                        offset += 12 + itemSize;
                    }
                    break;
                    default:
                        onUpdateOptStatusView(true, "Prase Query Response Data Error!");
                        return false;
                }
            }
        } catch (Exception e) {
            log("onQueryAllPaths, Exception: " + e);
            e.printStackTrace();
        }

        StringBuilder strBuilderPath = new StringBuilder();
        // Column header; each %-n.ns cell is padded and cut to exactly n characters.
        strBuilderPath.append(String.format("%-3.3s %-4.4s %-4.4s %-4.4s %-4.4s %-3.3s %-4.4s %-5.5s %-4.4s %-5.5s", "pId", "type","rfmD","sigP","antP","pll","CalA","AntCS","AntN","Capab"));

        int TX1=0, TX2=0, TX3=0;

        // The first path with type 1 becomes TX3, and its first two associated RX paths become TX1
        // and TX2; if there is none, all three stay 0.
        for (pathIndex=0; pathIndex<txPathNum; pathIndex++) {
            if (mPathType[txPathArray[pathIndex]] == 1) {
                TX3 = txPathArray[pathIndex];
                TX1 = mAssocRx1[TX3];
                TX2 = mAssocRx2[TX3];
                break;
            }
        }

        // Rejected when TX1 is -1 (no associated RX path) or that path was never reported. The
        // band byte is shown unsigned, so -3 prints as 253.
        if (TX1 < 0 || mPathType[TX1] == -1) {
            onUpdateOptStatusView(true, "Band-" + (inputBytes[142]< 0 ? inputBytes[142] + 256:inputBytes[142])+ " is not allowed to config");
            return false;
        }

        // Row cells: path type 0 shows RX and any other type Tx; cal action 0 shows NC, 1 FC, else
        // OC; capability 1 shows Default, 2 AP, else MIMO.
        strBuilderPath.append(String.format("\n%-4.4s %-5.5s %-7.7s %-5.5s %-5.5s %-4.4s %-5.5s %-7.7s %-6.6s %-6.6s", (int)TX1, mPathType[TX1] == 0 ? "RX":"Tx", mRfmDevice[TX1], mSigPath[TX1], mAntSwitchPath[TX1], mPllID[TX1], (mCalAction[TX1]==0)?"NC":(mCalAction[TX1]==1)?"FC":"OC", mAntConfState[TX1], mAntNum[TX1], mCapability[TX1]==1?"Default":mCapability[TX1]==2?"AP":"MIMO"));

        strBuilderPath.append(String.format("\n%-4.4s %-5.5s %-7.7s %-5.5s %-5.5s %-4.4s %-5.5s %-7.7s %-6.6s %-6.6s", (int)TX2, mPathType[TX2] == 0 ? "RX":"Tx", mRfmDevice[TX2], mSigPath[TX2], mAntSwitchPath[TX2], mPllID[TX2], (mCalAction[TX2]==0)?"NC":(mCalAction[TX2]==1)?"FC":"OC", mAntConfState[TX2], mAntNum[TX2], mCapability[TX2]==1?"Default":mCapability[TX2]==2?"AP":"MIMO"));

        strBuilderPath.append(String.format("\n%-4.4s %-5.5s %-7.7s %-5.5s %-5.5s %-4.4s %-5.5s %-7.7s %-6.6s %-6.6s", (int)TX3, mPathType[TX3] == 0 ? "RX":"Tx", mRfmDevice[TX3], mSigPath[TX3], mAntSwitchPath[TX3], mPllID[TX3], (mCalAction[TX3]==0)?"NC":(mCalAction[TX3]==1)?"FC":"OC", mAntConfState[TX3], mAntNum[TX3], mCapability[TX3]==1?"Default":mCapability[TX3]==2?"AP":"MIMO"));

        mTxtOutputWindow.setText(strBuilderPath.toString());

        // Each ID goes in as a little-endian short: 0x0123 writes 0x23 at 46 and 0x01 at 47, and
        // -1 writes 0xFF to both. TX1's four IDs sit 12 bytes apart starting at 46, TX2's at 94
        // and TX3's at 190.
        inputBytes[46] = (byte)(mRfmDevice[TX1] & 0xff);
        inputBytes[47] = (byte)(mRfmDevice[TX1] >>> 8 & 0xff);

        inputBytes[58] = (byte)(mSigPath[TX1] & 0xff);
        inputBytes[59] = (byte)(mSigPath[TX1] >>> 8 & 0xff);

        inputBytes[70] = (byte)(mAntSwitchPath[TX1] & 0xff);
        inputBytes[71] = (byte)(mAntSwitchPath[TX1] >>> 8 & 0xff);

        inputBytes[82] = (byte)(mPllID[TX1] & 0xff);
        inputBytes[83] = (byte)(mPllID[TX1] >>> 8 & 0xff);

        inputBytes[94] = (byte)(mRfmDevice[TX2] & 0xff);
        inputBytes[95] = (byte)(mRfmDevice[TX2] >>> 8 & 0xff);

        inputBytes[106] = (byte)(mSigPath[TX2] & 0xff);
        inputBytes[107] = (byte)(mSigPath[TX2] >>> 8 & 0xff);

        inputBytes[118] = (byte)(mAntSwitchPath[TX2] & 0xff);
        inputBytes[119] = (byte)(mAntSwitchPath[TX2] >>> 8 & 0xff);

        inputBytes[130] = (byte)(mPllID[TX2] & 0xff);
        inputBytes[131] = (byte)(mPllID[TX2] >>> 8 & 0xff);

        inputBytes[190] = (byte)(mRfmDevice[TX3] & 0xff);
        inputBytes[191] = (byte)(mRfmDevice[TX3] >>> 8 & 0xff);

        inputBytes[202] = (byte)(mSigPath[TX3] & 0xff);
        inputBytes[203] = (byte)(mSigPath[TX3] >>> 8 & 0xff);

        inputBytes[214] = (byte)(mAntSwitchPath[TX3] & 0xff);
        inputBytes[215] = (byte)(mAntSwitchPath[TX3] >>> 8 & 0xff);

        inputBytes[226] = (byte)(mPllID[TX3] & 0xff);
        inputBytes[227] = (byte)(mPllID[TX3] >>> 8 & 0xff);

        // Byte 142 is also copied to 238.
        inputBytes[238] = inputBytes[142];

        // The edited bytes go back into the item and the view is redrawn. onSaveDataChanged then
        // stores them in the current slot; if the gap or cycle field does not parse, that save is
        // skipped while the drawn item keeps the new bytes.
        if(!mCurrentItem.onUpdateInputItemData(inputBytes)) {
            onUpdateOptStatusView(false, "update input bytes failed");
            return false;
        } else {
            MtbDynamicSettingViewUtils.onDraw(0);
        }

        onSaveDataChanged();

        onUpdateOptStatusView(false, getString(R.string.process_success));

        return true;
    }

    /**
     * While a set runs, send and query are disabled and abort is enabled; unlocking reverses all
     * three.
     */
    private void onSendButtonLocked() {
        log("onSendButtonLocked");
        mBtnCommandSetSend.setEnabled(false);
        mBtnQueryAllPaths.setEnabled(false);
        mBtnCommandSetAbort.setEnabled(true);
    }

    private void onSendButtonUnLocked() {
        log("onSendButtonUnLocked");
        mBtnCommandSetSend.setEnabled(true);
        mBtnQueryAllPaths.setEnabled(true);
        mBtnCommandSetAbort.setEnabled(false);
    }

    /**
     * Lists the set and the saved gap time and cycles in the output window, then starts a thread
     * with those values. The thread copies the lists, so later edits do not change this run.
     */
    private void onDiagCommandSetSend() {
        log("onDiagCommandSetSend");

        mTxtOutputWindow.setText(getString(R.string.diag_command_set_list) + "\n");

        onSendButtonLocked();

        for(int i=0; i<mArrDiagCommandSetName.size(); i++) {
            mTxtOutputWindow.append(getString(R.string.diag_command_number) + (i + 1) + ": " + mArrDiagCommandSetName.get(i) + "\n");
            mTxtOutputWindow.append("      " + (String)mArrDiagCommandSetCmd.get(i) + "\n");
        }

        mTxtOutputWindow.append("time = " + mIntCmdT + "ms \n");
        mTxtOutputWindow.append("cycles = " + mIntCycles + "\n");

        // Only one run at a time: while a thread is still set, the status shows that a set is
        // running.
        if (null == mDiagCommandSetSendThread) {
            mDiagCommandSetSendThread = new DiagCommandSetSendThread(this, mContext, mHandler, mIntCmdT, mIntCycles, mArrDiagCommandSetName, mArrDiagCommandSetCmd);
            mDiagCommandSetSendThread.start();
        } else {
            onUpdateOptStatusView(true, getString(R.string.cmd_set_on_running));
            onSendButtonUnLocked();
        }
    }

    /**
     * Sets the quit flag and waits for the thread to end. The thread checks the flag between
     * commands and every 50 ms of a gap, but a command in flight can hold this call for up to its
     * 3000 ms timeout. Without a thread, only a not-running status is shown and the buttons stay
     * as they are.
     */
    private void onDiagCommandSetStop() {
        log("onDiagCommandSetStop");

        if (null != mDiagCommandSetSendThread) {
            try {
                mDiagCommandSetSendThread.mQuit = true;
                mDiagCommandSetSendThread.join();
                mDiagCommandSetSendThread = null;
            } catch (Exception e) {
                log("onDiagCommandSetStop, Exception: " + e);
                e.printStackTrace();
                onUpdateOptStatusView(true, "Stop Thread Error!");
                return;
            }
        } else {
            onUpdateOptStatusView(false, getString(R.string.not_in_running));
            return;
        }

        // The buttons unlock only after a successful join.
        onSendButtonUnLocked();
    }

    /**
     * commandNum is 1-based and cycleTimes counts from 1, so the second command of the first cycle
     * prints as "1-", then the label, then "2".
     */
    private void onDiagCommandSetShow(int cycleTimes, int commandNum, String commandName, String command, int commandTime, String result) {
        log("onDiagCommandSetShow");

        mTxtOutputWindow.append("\n");
        mTxtOutputWindow.append(cycleTimes + "-" + getString(R.string.diag_command_number) + commandNum + ": " + commandName + "\n");
        mTxtOutputWindow.append(getString(R.string.diag_result) + result + " \n");

        // Every failure text from the thread starts with "error", so any failed send, such as
        // "error: no reply", stops the run.
        if (result.contains("error")) {
            log("Result error, stop command set!");
            onDiagCommandSetStop();
        }
    }

    /**
     * Marks the end of one full cycle in the output window.
     */
    private void onDiagCommandSetCycleShow(int cycleTimes) {
        log("onDiagCommandSetCycleShow");

        mTxtOutputWindow.append("------------------------------------ \n");
        mTxtOutputWindow.append(getString(R.string.cycle_times) + cycleTimes + " \n");

        log("CycleTimes = " + cycleTimes + " \n");
    }

    /**
     * Values are in hundredths of a dB, so a target of 2350 shows as 23.5 dB.
     */
    private void onDiagCommandSetParseResultShow(long result, long target) {
        log("onDiagCommandSetParseResultShow, result = " + result + ", target = " + target);

        mTxtOutputWindow.append("Target Power = " + target*1.0/100 + " dB\n");
        mTxtOutputWindow.append("Result Power = " + result*1.0/100 + " dB\n");

        // A difference over 200, which is 2 dB, stops the run; a target of 2350 and a result of
        // 2100 differ by 250.
        if (Math.abs(target - result) > 200) {
            log("Result out space, stop command set!");
            mTxtOutputWindow.append(" |target - result| > 2dB, stop the cycle.\n");
            onDiagCommandSetStop();
        }
    }

    /**
     * Replaces the dynamic view with an item for mCurrentCmdName. With addFlag false, it loads
     * mCurrentCmdStr into the item and keeps the result as the baseline bytes; with true, it keeps
     * the item's defaults and takes both bytes and string from it. Returns false with a status
     * message when the name has no item or the string does not load.
     */
    final Boolean onDrawCurrentItemView(Boolean addFlag) {
        log("onDrawCurrentItemView, addFlag = " + addFlag);

        // The previous item's view is removed before the new one is made.
        MtbDynamicSettingViewUtils.onClear();

        mCurrentItem = MtbDynamicSettingViewUtils.onNewItemView(mCurrentCmdName, true, false);
        if (null == mCurrentItem) {
            log("init failed:" + mCurrentCmdName);
            onUpdateOptStatusView(true, "init failed:" + mCurrentCmdName);
            return false;
        }

        if (false == addFlag) {
            mCurrentBytes = mCurrentItem.onSyncInputBytesFromString(mCurrentCmdStr);
            if (null == mCurrentBytes) {
                log("byte init failed:" + mCurrentCmdName);
                onUpdateOptStatusView(true, "byte init failed:" + mCurrentCmdName);
                return false;
            }
        }

        MtbDynamicSettingViewUtils.onDraw(0);

        if (true == addFlag) {
            mCurrentBytes = mCurrentItem.onGetInputBytes();
            for(int i=0; i<mCurrentBytes.length; i++) {
                log("mCurrentBytes [" + i +"] = " + mCurrentBytes[i]);
            }
            mCurrentCmdStr = mCurrentItem.onGetInputString();
            log("mCurrentCmdStr = " + mCurrentCmdStr);
        }

        return true;
    }

    /**
     * Replaces the set with the entries of an XML file at a full path. DiagItemCommonData sets the
     * saved gap time and cycles and both edit boxes; each DiagItemData appends its name and
     * command. A read or parse error keeps the entries read up to that point, and the caller must
     * rebuild the spinner.
     */
    private void onReadXmlFromFullPath(String fileFullPath) {
        log("onReadXmlFromFullPath, fileFullPath = " + fileFullPath);

        if (null == fileFullPath) {
            log("fileFullPath is null");
            return;
        }

        if (null == mContext) {
            log("mContext is null");
            return;
        }

        File file;
        FileInputStream fs = null;
        XmlPullParser parser;

        String currentName = null;
        String currentCommand = null;

        mArrDiagCommandSetName = new ArrayList();
        mArrDiagCommandSetCmd = new ArrayList();

        try {
            file = new File(fileFullPath);
            fs = new FileInputStream(file);
            parser = Xml.newPullParser();
            parser.setInput(fs, "utf-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                    case XmlPullParser.START_DOCUMENT:
                    break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("DiagItemCommonData")) {
                            mStrCmdT = parser.getAttributeValue(null, "cmdT");
                            mStrCycles = parser.getAttributeValue(null, "cycles");

                            // A missing or non-numeric cmdT or cycles attribute throws here and
                            // ends the read at this tag.
                            mIntCmdT = Integer.parseInt(mStrCmdT);
                            mIntCycles = Integer.parseInt(mStrCycles);

                            mEdtCommandGapTime.setText(mStrCmdT);
                            mEdtCycleTime.setText(mStrCycles);

                            log("cmdT = " + mStrCmdT);
                            log("cycles = " + mStrCycles);
                        }

                        if (parser.getName().equals("DiagItemData")) {
                            currentName = parser.getAttributeValue(null, "name");
                            currentCommand = parser.getAttributeValue(null, "command");

                            log("currentName = " + currentName);
                            log("currentCommand = " + currentCommand);

                            mArrDiagCommandSetName.add(currentName);
                            mArrDiagCommandSetCmd.add(currentCommand);
                        }
                    break;
                    case XmlPullParser.END_TAG:
                    break;
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            log("Get exception while reading command list" + e);
            e.printStackTrace();
        } finally {
            if (null != fs) {
                try {
                    fs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the same way as onReadXmlFromFullPath, but from a file packaged in the app's assets.
     */
    private void onReadXmlFromAssetsPath(String fileAssetsPath) {
        log("onReadXmlFromAssetsPath, fileAssetsPath = " + fileAssetsPath);

        if (null == fileAssetsPath) {
            log("fileAssetsPath is null");
            return;
        }

        if (null == mContext) {
            log("mContext is null");
            return;
        }

        InputStream iStream = null;
        XmlPullParser parser;

        String currentName = null;
        String currentCommand = null;

        mArrDiagCommandSetName = new ArrayList();
        mArrDiagCommandSetCmd = new ArrayList();

        try {
            iStream = getAssets().open(fileAssetsPath);
            parser = Xml.newPullParser();
            parser.setInput(iStream, "utf-8");

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                    break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("DiagItemCommonData")) {
                            mStrCmdT = parser.getAttributeValue(null, "cmdT");
                            mStrCycles = parser.getAttributeValue(null, "cycles");

                            mIntCmdT = Integer.parseInt(mStrCmdT);
                            mIntCycles = Integer.parseInt(mStrCycles);

                            mEdtCommandGapTime.setText(mStrCmdT);
                            mEdtCycleTime.setText(mStrCycles);

                            log("cmdT = " + mStrCmdT);
                            log("cycles = " + mStrCycles);
                        }

                        if (parser.getName().equals("DiagItemData")) {
                            currentName = parser.getAttributeValue(null, "name");
                            currentCommand = parser.getAttributeValue(null, "command");

                            log("currentName = " + currentName);
                            log("currentCommand = " + currentCommand);

                            mArrDiagCommandSetName.add(currentName);
                            mArrDiagCommandSetCmd.add(currentCommand);
                        }
                    break;

                    case XmlPullParser.END_TAG:
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            log("Get exception while reading command list" + e);
            e.printStackTrace();
        } finally {
            if (null != iStream) {
                try {
                    iStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the export text from the saved gap time and cycles strings and from every entry,
     * using the tags and attributes the readers accept, so an export can be imported back. Values
     * are inserted as they stand.
     */
    private void onWriteStrCurrentXml() {
        log("onWriteStrCurrentXml");

        mStrCurrentXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
        mStrCurrentXml += "\n<DiagCommand Version=\"1.0\">";
        mStrCurrentXml += "\n<!-- legal Diag start -->";
        mStrCurrentXml += "\n<DiagItemCommonData cmdT=\"" + mStrCmdT + "\" cycles=\"" + mStrCycles + "\"></DiagItemCommonData>";
        mStrCurrentXml += "\n";
        for(int i=0; i<mArrDiagCommandSetName.size(); i++) {
            mStrCurrentXml += "\n<DiagItemData name=\"" + (String)mArrDiagCommandSetName.get(i) + "\" command=\"" + (String)mArrDiagCommandSetCmd.get(i) + "\"></DiagItemData>";
        }
        mStrCurrentXml += "\n<!-- legal Diag end -->";
        mStrCurrentXml += "\n</DiagCommand>";

        log(mStrCurrentXml);
    }

    /**
     * Writes the export under external storage in the diagCommandSet folder, named by the dynamic
     * helper with a .xml suffix, and shows the path.
     */
    final void onCmdSetXmlExportHdl() {
        log("onCmdSetXmlExportHdl");

        onWriteStrCurrentXml();

        String fileName = MtbDynamicSettingViewUtils.onGetDataFilePath("DiagCommandSet", 0);
        String filePath = ModemUtils.getExternalStorageDirectory() + MTB_PATH_DIAG_COMMAND_SET + fileName + ".xml";

        if (!ModemUtils.writeStrToFile(filePath, mStrCurrentXml)) {
            log("writeStrToFile fail");
            onUpdateOptStatusView(true, getString(R.string.write_binary_data_error));
            return;
        }

        // The path view is removed before it is added, so it appears only once after repeated
        // exports; an empty name only removes it.
        if (fileName == null || "".equals(fileName)) {
            mLayoutBinaryDataPathExport.removeView(mTxtBinaryDataPathExport);
        } else {
            mTxtBinaryDataPathExport.setText(filePath);
            mTxtBinaryDataPathExport.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
            mLayoutBinaryDataPathExport.removeView(mTxtBinaryDataPathExport);
            mLayoutBinaryDataPathExport.addView(mTxtBinaryDataPathExport);
        }

        onUpdateOptStatusView(false, getString(R.string.export_binary_data_to_path));
    }

    /**
     * Reads the picked file into the set and refreshes the spinner; the bundle's "path" entry
     * holds the full file path.
     */
    private void onCmdSetXmlImportHdl(Bundle data) {
        log("onCmdSetXmlImportHdl");

        if (null == data) {
            log("data is null");
            onUpdateOptStatusView(true, getString(R.string.file_config_not_found));
            return;
        }

        String path = data.getString("path");
        log("template file path: " + path );
        // A non-null path that cannot be opened leaves an empty set, because the reader replaces
        // the lists before opening the file.
        onReadXmlFromFullPath(path);

        onUpdateCmdSpinner();

        onUpdateOptStatusView(false, getString(R.string.read_config_from_file));
    }

    /**
     * Logs only while mTmpLogPrintFlag is set.
     */
    static void tmpLog(String str) {
        if (mTmpLogPrintFlag) {
            log(str);
        }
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
     * Every line goes out under LOG_TAG with an "MTB_ " prefix.
     */
    static void log(String msg) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }

    /**
     * Empties the search box only; the set and the drawn item are untouched.
     */
    static class ClearClickListener implements View.OnClickListener {
        final MtbDiagCommandSetConfigActivity activity;

        ClearClickListener(MtbDiagCommandSetConfigActivity setActivity) {
            activity = setActivity;
        }

        @Override
        public void onClick(View v) {
            activity.mEdtSearchDiagCmdSetNameSearch.setText("");
        }
    }

    /**
     * The click goes through the handler, so adding runs as EVENT_DIAG_CMD_ADD in onHandleMessage.
     */
    static class AddClickListener implements View.OnClickListener {
        final MtbDiagCommandSetConfigActivity activity;

        AddClickListener(MtbDiagCommandSetConfigActivity setActivity) {
            activity = setActivity;
        }

        @Override
        public void onClick(View v) {
            activity.onSendMsg(EVENT_DIAG_CMD_ADD);
        }
    }

    /**
     * The click goes through the handler, so deleting runs as EVENT_DIAG_CMD_DELETE in
     * onHandleMessage.
     */
    static class DeleteClickListener implements View.OnClickListener {
        final MtbDiagCommandSetConfigActivity activity;

        DeleteClickListener(MtbDiagCommandSetConfigActivity setActivity) {
            activity = setActivity;
        }

        @Override
        public void onClick(View v) {
            activity.onSendMsg(EVENT_DIAG_CMD_DELETE);
        }
    }

    /**
     * Exports directly from the click, without posting a message.
     */
    static class XmlExportClickListener implements View.OnClickListener {
        final MtbDiagCommandSetConfigActivity activity;

        XmlExportClickListener(MtbDiagCommandSetConfigActivity setActivity) {
            activity = setActivity;
        }

        @Override
        public void onClick(View v) {
            activity.onCmdSetXmlExportHdl();
        }
    }

    /**
     * The file picker hands the chosen path back as message EVENT_XML_TEMPLATE_IMPORT, Bundle key "path".
     */
    static class XmlImportClickListener implements View.OnClickListener {
        final MtbDiagCommandSetConfigActivity activity;

        XmlImportClickListener(MtbDiagCommandSetConfigActivity setActivity) {
            activity = setActivity;
        }

        @Override
        public void onClick(View v) {
            activity.onCreateFileOpenDialog(EVENT_XML_TEMPLATE_IMPORT, ".xml;", null).show();
        }
    }

    /**
     * The gap time, cycles and the shown command's bytes are saved first, so the run uses them; a
     * gap time or cycle count that does not read ends the send.
     */
    static class SendClickListener implements View.OnClickListener {
        final MtbDiagCommandSetConfigActivity activity;

        SendClickListener(MtbDiagCommandSetConfigActivity setActivity) {
            activity = setActivity;
        }

        @Override
        public void onClick(View v) {
            if (activity.mCurrentItem != null && activity.isDataChanged() == null) {
                return;
            }
            activity.onSendMsg(EVENT_DIAG_CMD_SET_SEND);
        }
    }

    /**
     * Goes through the handler as EVENT_DIAG_CMD_SET_STOP, so the join runs on the handler's
     * thread like the other stops.
     */
    static class AbortClickListener implements View.OnClickListener {
        final MtbDiagCommandSetConfigActivity activity;

        AbortClickListener(MtbDiagCommandSetConfigActivity setActivity) {
            activity = setActivity;
        }

        @Override
        public void onClick(View v) {
            activity.onSendMsg(EVENT_DIAG_CMD_SET_STOP);
        }
    }

    /**
     * Empties the output window only; a running set keeps appending afterwards.
     */
    static class OutputClearClickListener implements View.OnClickListener {
        final MtbDiagCommandSetConfigActivity activity;

        OutputClearClickListener(MtbDiagCommandSetConfigActivity setActivity) {
            activity = setActivity;
        }

        @Override
        public void onClick(View v) {
            activity.mTxtOutputWindow.setText("");
        }
    }

    /**
     * Runs the path query directly from the click, not through a message.
     */
    static class QueryPathsClickListener implements View.OnClickListener {
        final MtbDiagCommandSetConfigActivity activity;

        QueryPathsClickListener(MtbDiagCommandSetConfigActivity setActivity) {
            activity = setActivity;
        }

        @Override
        public void onClick(View v) {
            activity.onQueryAllPaths();
        }
    }

    /**
     * A picked suggestion becomes the name that Add draws.
     */
    static class SearchItemClickListener implements AdapterView.OnItemClickListener {
        final MtbDiagCommandSetConfigActivity activity;

        SearchItemClickListener(MtbDiagCommandSetConfigActivity setActivity) {
            activity = setActivity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mCurrentCmdName = String.valueOf(parent.getItemAtPosition(position));
            log("SearchItemClickListener, mCurrentCmdName = " + mCurrentCmdName);
        }
    }

    /**
     * Only logs the text after each change; the name for Add is read from the box when Add runs.
     */
    static class SearchTextWatcher implements TextWatcher {
        final MtbDiagCommandSetConfigActivity activity;

        SearchTextWatcher(MtbDiagCommandSetConfigActivity setActivity) {
            activity = setActivity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            tmpLog("SearchTextWatcher, text = " + s);
        }
    }

    /**
     * Saves the entry being left (isDataChanged), then draws the chosen entry from its stored bytes.
     */
    static class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
        final MtbDiagCommandSetConfigActivity activity;

        SpinnerItemSelectedListener(MtbDiagCommandSetConfigActivity setActivity) {
            activity = setActivity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            log("SpinnerItemSelectedListener, position = " + position);
            // The save runs before mIntPotision moves, so the entry being left is written into its
            // own slot and not into the newly chosen one.
            if (activity.mCurrentItem != null) {
                activity.isDataChanged();
            }
            mIntPotision = position;
            mCurrentCmdName = (String) mArrDiagCommandSetName.get(position);
            mCurrentCmdStr = (String) mArrDiagCommandSetCmd.get(position);
            activity.onDrawCurrentItemView(false);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Built with the screen but never registered (no action is named): it only logs what it gets.
     */
    static class CommandSetReceiver extends BroadcastReceiver {
        final MtbDiagCommandSetConfigActivity activity;

        CommandSetReceiver(MtbDiagCommandSetConfigActivity setActivity) {
            activity = setActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            log("CommandSetReceiver, action: " + (intent == null ? null : intent.getAction()));
        }
    }

    /**
     * Sends the set's commands (decimal bytes, as the item's input string holds them) in order,
     * cmdT ms apart, for the given cycles, and reports each result, each cycle and the end to the
     * screen's handler. A reply shows as its bytes, a failure as text with "error" (which stops
     * the set).
     */
    static class DiagCommandSetSendThread extends Thread {
        /**
         * Written by the screen and read by this thread; it is volatile so the change is seen
         * between commands and during gaps.
         */
        public volatile boolean mQuit = false;

        private final Handler mHdl;
        private final int mCmdT;
        private final int mCycles;
        private final List mNames;
        private final List mCmds;

        DiagCommandSetSendThread(MtbDiagCommandSetConfigActivity activity, Context context, Handler hdl, int cmdT,
                int cycles, List names, List cmds) {
            mHdl = hdl;
            mCmdT = cmdT;
            mCycles = cycles;
            // Copies, so an add, delete or import during a run does not change what the run sends.
            mNames = new ArrayList(names);
            mCmds = new ArrayList(cmds);
        }

        /**
         * A null hook is not checked here; each send then reports "error: no hook".
         */
        @Override
        public void run() {
            OemHookAgent hook = OemHookAgent.getHook();
            // Cycles count from 1; zero or negative cycles send nothing and go straight to the end
            // message.
            for (int cycle = 1; cycle <= mCycles && !mQuit; cycle++) {
                for (int i = 0; i < mCmds.size() && !mQuit; i++) {
                    String command = (String) mCmds.get(i);
                    long start = System.currentTimeMillis();
                    String result = onSend(hook, command);
                    Bundle data = new Bundle();
                    data.putInt(BUNDLE_CYCLE_TIMES, cycle);
                    data.putInt(BUNDLE_COMMAND_NUMBER, i + 1);
                    data.putString(BUNDLE_COMMAND_NAME, (String) mNames.get(i));
                    data.putString(BUNDLE_COMMAND, command);
                    // Elapsed ms of this send, token parsing included.
                    data.putInt(BUNDLE_COMMAND_TIME, (int) (System.currentTimeMillis() - start));
                    data.putString(BUNDLE_COMMAND_RESULT, result);
                    Message msg = mHdl.obtainMessage(EVENT_COMMAND_SET_SHOW_VIEW);
                    msg.setData(data);
                    mHdl.sendMessage(msg);
                    // The gap follows every command, including the last of a cycle, so with cmdT
                    // 500 a three-command set takes at least 1500 ms per cycle.
                    onGap();
                }
                // After a quit, neither a cycle mark nor an end message is posted; the stopping
                // call unlocks the buttons itself once its join succeeds.
                if (!mQuit) {
                    Message msg = mHdl.obtainMessage(EVENT_COMMAND_CYCLE_SHOW_VIEW);
                    Bundle data = new Bundle();
                    data.putInt(BUNDLE_CYCLE_TIMES, cycle);
                    msg.setData(data);
                    mHdl.sendMessage(msg);
                }
            }
            if (!mQuit) {
                mHdl.sendEmptyMessage(EVENT_STOP_THREAD_VIEW);
            }
        }

        private String onSend(OemHookAgent hook, String command) {
            byte[] bytes;
            try {
                // Tokens are split on runs of spaces and commas, so " 1, 2  3" gives 1, 2 and 3. A
                // non-number token, or an empty command, returns an invalid-command error.
                String[] tokens = command.trim().split("[ ,]+");
                bytes = new byte[tokens.length];
                for (int i = 0; i < tokens.length; i++) {
                    // Values wrap into a byte: 255 becomes -1 and 256 becomes 0.
                    bytes[i] = (byte) Integer.parseInt(tokens[i]);
                }
            } catch (Exception e) {
                return "error: invalid command " + command;
            }
            if (hook == null) {
                return "error: no hook";
            }
            // Waits up to 3000 ms per command.
            ByteBuffer buf = hook.onHookDiagSendWithResultSync(bytes, 3000);
            if (buf == null) {
                return "error: no reply";
            }
            // The reply layout matches onQueryAllPaths: a status int, a length int, then the
            // bytes; a non-zero status is reported as the error text.
            int ret = buf.getInt();
            if (ret != 0) {
                return "error: " + ret;
            }
            int len = buf.getInt();
            StringBuilder sb = new StringBuilder();
            // Bytes are listed signed and space-separated, so 0x80 0x0B appears as "-128 11";
            // length 0 gives an empty string.
            for (int i = 0; i < len; i++) {
                sb.append(i == 0 ? "" : " ").append(buf.get());
            }
            return sb.toString();
        }

        /**
         * Waits cmdT ms in slices of at most 50 ms so that a quit is seen quickly; 120 ms sleeps
         * about 50, 50 and 20. A zero or negative cmdT returns at once, and an interrupt ends the
         * gap early.
         */
        private void onGap() {
            long end = System.currentTimeMillis() + mCmdT;
            while (!mQuit && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(Math.min(50, Math.max(1, end - System.currentTimeMillis())));
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
