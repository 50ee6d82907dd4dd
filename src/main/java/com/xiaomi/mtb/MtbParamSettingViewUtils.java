/*
 * Builds and drives a list of editable hex views for modem NV items and EFS files, on top of
 * static screen state. onInit must succeed first: it stores the layouts, the status row and the
 * hook agent, adds the optional binary data row and marks the view ready. Every item factory and
 * onDraw refuse to act until then. The onNewItemView overloads queue items in mListItemView, and
 * each item is inflated on its first onDraw. An item is then read, parsed and written through the
 * hook agent from its own buttons or, for the first item only, from the static sync, import and
 * export paths. Results go to the single status row, and onClear, onClearAll and dispose undo the
 * setup in widening steps.
 */
package com.xiaomi.mtb;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.activity.MtbBaseActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The NV/EFS twin of MtbDynamicSettingViewUtils. Static state is shared by every item: the main
 * layout, the status view, the hook agent and the binary data import/export row. Each item is one
 * NV id or EFS path: its view shows the item's bytes in hex, lets the user edit them, and reads and
 * writes them through the hook on SUB0.
 */
public class MtbParamSettingViewUtils {
    private static final String LOG_TAG = "MtbParamSettingViewUtils";

    private static Context mContext = null;
    private static OemHookAgent mMtbHookAgent = null;

    private static LinearLayout mLayoutMain = null;
    private static LinearLayout mLayoutOptStatus = null;
    private static TextView mTxtOptStatus = null;

    // The binary data row (import/export buttons and the export path).
    private static View mLayoutFixView = null;
    private static TextView mTxtBinaryDataExportPath = null;

    private static final int VIEW_INIT_IDLE = 0;
    private static final int VIEW_INIT_DONE = 1;
    /**
     * Gate for the item factories and onDraw. It is set to DONE only at the end of a fully
     * successful onInit, and back to IDLE by onClearAll.
     */
    private static int mViewInitState = VIEW_INIT_IDLE;

    private static boolean mBinaryDataImport = false;
    private static boolean mBinaryDataExport = false;

    /**
     * Masks of onDraw, as in MtbDynamicSettingViewUtils: DATA_DEFAULT_ON draws the item without
     * its data.
     */
    private static final int DATA_VIEW_MASK_NORMAL = 0;
    private static final int DATA_VIEW_MASK_DATA_DEFAULT_ON = 2;

    private static final int SUB_0 = 0;
    /*1: 读NV*/
    private static final int NV_READ = 1;
    /**
     * Status value in the read reply that gets its own message instead of the generic failure text
     * with the status number.
     */
    private static final int QMI_NVEFS_CMD_RESULT_FAIL_EFS_FILE_ABSENT = -117;

    // The file dialog posts the chosen path with this id.
    private static final int EVENT_BINARY_DATA_IMPORT = 1;

    private static final String COLOR_BG_DEFAULT_VALUE = "#0BA683";
    private static final String COLOR_BG_TEST_VALUE = "#FF0000";

    private static final String MTB_PATH_NV_EFS = "mtb/nvefs/";

    private static final String ITEM_STATUS_OPT_SUCCESS = "The operation is successful.";
    private static final String ITEM_STATUS_MTB_MAIN_VIEW_NOT_INIT = "Main view not inited.";
    private static final String ITEM_STATUS_MTB_DATA_NULL_FOR_UPDATE = "Update data failed, data is empty.";
    private static final String ITEM_STATUS_MTB_INPUT_DATA_INVALID_CHAR = "The data you input contains invalid char.";
    private static final String ITEM_STATUS_MTB_EFS_FILE_ABSENT = "This EFS file does not exist.";

    /**
     * Raw list of this class's instances in creation order. Index 0 is the first item used by
     * sync, import and export, and only onClear empties the list.
     */
    private static List mListItemView = new ArrayList();

    // Read data that has no item view, kept so that it can still be exported.
    private static byte[] mExportBinaryData = null;
    private static String mStrExportViewItem = null;
    // The last imported file, for a write without an item view.
    private static byte[] mImportBinaryData = null;

    /**
     * Created on the main looper by onInit, so the file dialog's result message runs
     * onBinaryDataImportHdl on the UI thread. It survives onClearAll and is dropped only by
     * dispose.
     */
    private static Handler mHandler = null;

    // One item.
    private String mStrCurViewItem = null;
    /**
     * Items from onNewItemView(String) keep this default, a null path and false read/write flags,
     * so their Read and Write buttons stay hidden.
     */
    private int mNvId = -1;
    private String mEfsPath = null;
    private boolean mCntViewState = true;
    private List<Integer> mValList = null;
    private boolean mReadEnable = false;
    private boolean mWriteEnable = false;
    private boolean mShowBinaryView = true;
    private MtbCallbackBase mCallback = null;
    /**
     * Last bytes read, imported or successfully written. onDrawItemView shows them, and the value
     * picker sizes its output by their length.
     */
    private byte[] mData = null;

    /**
     * Null until the first onDrawItemView inflates it, and set back to null by onClear.
     */
    private View mLayoutItem = null;
    private LinearLayout mLayoutItemContent = null;
    private EditText mEdtData = null;
    private Button mBtnViewShow = null;

    private MtbParamSettingViewUtils(String itemName) {
        log("Constructor, itemName: " + itemName);
        mStrCurViewItem = itemName;
    }

    /**
     * For screens that only show items: binaryDataImport and binaryDataExport add the binary data
     * row.
     */
    public static boolean onInit(MtbBaseActivity activity, LinearLayout layoutMain, LinearLayout layoutOptStatus,
            TextView txtOptStatus, OemHookAgent hookAgent, boolean binaryDataImport, boolean binaryDataExport) {
        // Passes no search box and turns the display and template flags off.
        return onInit(activity, layoutMain, layoutOptStatus, txtOptStatus, hookAgent, null, false, false,
                false, false, binaryDataImport, binaryDataExport);
    }

    /**
     * For the NV/EFS screen: its search box, and both import and export of binary data.
     */
    public static boolean onInit(MtbBaseActivity activity, LinearLayout layoutMain, LinearLayout layoutOptStatus,
            TextView txtOptStatus, OemHookAgent hookAgent, AutoCompleteTextView edtSearch) {
        return onInit(activity, layoutMain, layoutOptStatus, txtOptStatus, hookAgent, edtSearch, false, false,
                false, false, true, true);
    }

    /**
     * The flags follow MtbDynamicSettingViewUtils.onInit. Items are shown in hex and have no
     * template here, so showDataType, showDelimiter, templateImport and templateExport are only
     * logged. The context must be the MtbBaseActivity that shows the items (its file dialog
     * serves the import).
     */
    public static boolean onInit(Context context, LinearLayout layoutMain, LinearLayout layoutOptStatus,
            TextView txtOptStatus, OemHookAgent hookAgent, AutoCompleteTextView edtSearch, boolean showDataType,
            boolean showDelimiter, boolean templateImport, boolean templateExport, boolean binaryDataImport,
            boolean binaryDataExport) {
        log("onInit, context = " + context + ", layoutMain = " + layoutMain
                + ", layoutOptStatus = " + layoutOptStatus + ", txtOptStatus = " + txtOptStatus
                + ", hookAgent = " + hookAgent + ", edtSearch = " + edtSearch
                + ", showDataType = " + showDataType + ", showDelimiter = " + showDelimiter
                + ", templateImport = " + templateImport + ", templateExport = " + templateExport
                + ", binaryDataImport = " + binaryDataImport + ", binaryDataExport = " + binaryDataExport);

        if (null == context) {
            log("context is null");
            return false;
        }
        // Each field is stored as soon as its own check passes. A later null therefore leaves the
        // earlier fields set while the init state stays idle.
        mContext = context;

        if (null == layoutMain) {
            log("layoutMain is null");
            return false;
        }
        mLayoutMain = layoutMain;

        if (null == layoutOptStatus) {
            log("layoutOptStatus is null");
            return false;
        }
        mLayoutOptStatus = layoutOptStatus;

        if (null == txtOptStatus) {
            log("txtOptStatus is null");
            return false;
        }
        mTxtOptStatus = txtOptStatus;

        // A null search box only skips it.
        if (null != edtSearch) {
            edtSearch.setVisibility(View.VISIBLE);
        }

        if (null == hookAgent) {
            log("hookAgent is null");
            return false;
        }
        mMtbHookAgent = hookAgent;

        mBinaryDataImport = binaryDataImport;
        mBinaryDataExport = binaryDataExport;

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                log("handleMessage, msg id: " + msg.what);
                // Only the import message is handled, and msg.obj must be the chosen file path as
                // a String.
                if (EVENT_BINARY_DATA_IMPORT == msg.what) {
                    onBinaryDataImportHdl((String) msg.obj);
                }
            }
        };

        // The row is added before any item view is inflated, so the item views are appended after
        // it in layoutMain.
        onInitFixView();

        setViewInitDone();
        // false selects the non-error colour, so the prompt appears as a neutral message.
        onUpdateOptStatusView(false, "Please select the action you want to perform.");
        return true;
    }

    /**
     * The binary data row, added once per init when import or export is on.
     */
    private static void onInitFixView() {
        log("onInitFixView");
        // With neither flag on, the row stays null and onClearAll has nothing to remove.
        if (!mBinaryDataImport && !mBinaryDataExport) {
            return;
        }

        mLayoutFixView = LayoutInflater.from(mContext).inflate(R.layout.mtb_param_setting_fix_view, mLayoutMain, false);
        mTxtBinaryDataExportPath = (TextView) mLayoutFixView.findViewById(R.id.param_binary_data_export_path);

        Button btnImport = (Button) mLayoutFixView.findViewById(R.id.param_binary_data_import);
        btnImport.setVisibility(mBinaryDataImport ? View.VISIBLE : View.GONE);
        btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen path comes back later as an EVENT_BINARY_DATA_IMPORT message on
                // mHandler, not as a return value of this call.
                log("btnImportBinaryData onClick");
                ((MtbBaseActivity) mContext).onCreateFileOpenDialog(mHandler, EVENT_BINARY_DATA_IMPORT,
                        mContext.getResources().getString(R.string.item_view_binary_data));
            }
        });

        Button btnExport = (Button) mLayoutFixView.findViewById(R.id.param_binary_data_export);
        btnExport.setVisibility(mBinaryDataExport ? View.VISIBLE : View.GONE);
        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("btnExportBinaryData onClick");
                onBinaryDataExportHdl();
            }
        });

        mLayoutMain.addView(mLayoutFixView);
    }

    /**
     * An item drawn for a screen that reads and writes it itself: the name is only shown, and the
     * screen hands the bytes over with onUpdateItemData and writes them back with
     * onSyncNvEfsDataFromFirstItemView. Null when there is no name.
     */
    public static MtbParamSettingViewUtils onNewItemView(String itemName) {
        log("onNewItemView, itemName: " + itemName);
        if (!isViewInitDone()) {
            log("modem item view not init");
            onUpdateOptStatusView(true, ITEM_STATUS_MTB_MAIN_VIEW_NOT_INIT);
            return null;
        }

        // An empty or null name returns null without any status message, unlike the init check
        // above.
        if (null == itemName || itemName.isEmpty()) {
            log("itemName is null");
            return null;
        }

        // No NV id, EFS path or flags are set, so the item's data only ever comes from
        // onUpdateItemData, an import or the sync call.
        MtbParamSettingViewUtils item = new MtbParamSettingViewUtils(itemName);
        mListItemView.add(item);
        return item;
    }

    public static MtbParamSettingViewUtils onNewItemView(int itemId, String efsPath) {
        return onNewItemView(itemId, efsPath, true);
    }

    public static MtbParamSettingViewUtils onNewItemView(int itemId, String efsPath, boolean cntViewState) {
        return onNewItemView(itemId, efsPath, cntViewState, null);
    }

    public static MtbParamSettingViewUtils onNewItemView(int itemId, String efsPath, boolean cntViewState,
            List<Integer> valList) {
        return onNewItemView(itemId, efsPath, cntViewState, valList, true, true, true, null);
    }

    /**
     * An item with its own read and write buttons. A name starting with "/" is an EFS path
     * (itemId then only names it); anything else is the name of NV item itemId. cntViewState false
     * shows only the title until Show is pressed. valList offers values for the item's bytes. The
     * callback hears onNvEfsReadBeforeEvent and onNvEfsReadAfterEvent around each read.
     */
    public static MtbParamSettingViewUtils onNewItemView(int itemId, String efsPath, boolean cntViewState,
            List<Integer> valList, boolean readEnable, boolean writeEnable, boolean showBinaryView,
            MtbCallbackBase callback) {
        log("onNewItemView, itemId: " + itemId + ", efsPath: " + efsPath + ", cntViewState = " + cntViewState
                + ", valList = " + valList + ", readEnable = " + readEnable + ", writeEnable = " + writeEnable
                + ", showBinaryView = " + showBinaryView + ", callback = " + callback);
        if (!isViewInitDone()) {
            log("modem item view not init");
            onUpdateOptStatusView(true, ITEM_STATUS_MTB_MAIN_VIEW_NOT_INIT);
            return null;
        }

        // Example: itemId 7 with "/a/b" gives the title "(7)/a/b"; a null efsPath gives "(7)null"
        // and makes an NV item.
        MtbParamSettingViewUtils item = new MtbParamSettingViewUtils("(" + itemId + ")" + efsPath);
        // Only the leading slash decides the kind. Any other string, or null, makes an NV item,
        // and the string is used only in the title.
        if (efsPath != null && efsPath.startsWith("/")) {
            item.mEfsPath = efsPath;
        } else {
            item.mNvId = itemId;
        }
        item.mCntViewState = cntViewState;
        item.mValList = valList;
        item.mReadEnable = readEnable;
        item.mWriteEnable = writeEnable;
        item.mShowBinaryView = showBinaryView;
        item.mCallback = callback;

        mListItemView.add(item);
        return item;
    }

    public static void onDrawDefaultView() {
        onDraw(DATA_VIEW_MASK_DATA_DEFAULT_ON);
    }

    public static void onDraw(int showMask) {
        log("onDraw, showMask = " + showMask);

        if (!isViewInitDone()) {
            log("modem item view not init");
            onUpdateOptStatusView(true, ITEM_STATUS_MTB_MAIN_VIEW_NOT_INIT);
            return;
        }

        // Draws in list order. Items drawn for the first time are appended to layoutMain, while
        // items already inflated are only refreshed.
        for (MtbParamSettingViewUtils item : (List<MtbParamSettingViewUtils>) mListItemView) {
            item.onDrawItemView(showMask);
        }
    }

    /**
     * Removes every item and its views; the binary data row stays.
     */
    public static void onClear() {
        log("onClear");

        if (!isViewInitDone()) {
            log("modem item view not init");
            return;
        }

        // Only items that were drawn have a view to remove; undrawn ones are just dropped from the
        // list.
        for (MtbParamSettingViewUtils item : (List<MtbParamSettingViewUtils>) mListItemView) {
            if (item.mLayoutItem != null) {
                mLayoutMain.removeView(item.mLayoutItem);
                item.mLayoutItem = null;
            }
        }

        mListItemView.clear();
    }

    public static void onClearAll() {
        log("onClearAll");

        onClear();

        // onClear returns early when init is not done, but the row and the static fields are still
        // reset here.
        if (mLayoutMain != null && mLayoutFixView != null) {
            mLayoutMain.removeView(mLayoutFixView);
        }
        mLayoutFixView = null;
        mTxtBinaryDataExportPath = null;

        mContext = null;
        mMtbHookAgent = null;
        mLayoutMain = null;
        mLayoutOptStatus = null;
        mTxtOptStatus = null;
        mBinaryDataImport = false;
        mBinaryDataExport = false;

        // After this, the factories and onDraw refuse until onInit runs again. mHandler and the
        // cached import and export bytes are kept.
        setViewInitIdle();
    }

    public static void dispose() {
        log("dispose, mViewInitState = " + mViewInitState);

        onClearAll();

        if (mHandler != null) {
            // Drops any pending import message so it cannot run after the fields above have been
            // nulled.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mExportBinaryData = null;
        mStrExportViewItem = null;
        mImportBinaryData = null;
    }

    /**
     * Takes the bytes read for this item; they are shown by the next onDraw(0).
     */
    public boolean onUpdateItemData(byte[] data) {
        log("onUpdateItemData, item: " + mStrCurViewItem);
        // Null keeps the old bytes and shows the empty-data status. onItemRead relies on this when
        // a reply has zero length.
        if (null == data) {
            onUpdateOptStatusView(true, ITEM_STATUS_MTB_DATA_NULL_FOR_UPDATE);
            return false;
        }

        // The array reference is kept, so changes the caller makes to it later appear on the next
        // draw.
        mData = data;
        return true;
    }

    /**
     * Read data of an item that has no view, for the export button.
     */
    public static void onSetOutPutBinaryDataForExportData(byte[] data) {
        log("onSetOutPutBinaryDataForExportData");
        mExportBinaryData = data;
    }

    public static void onSetStrViewItemForExportData(String itemName) {
        log("onSetStrViewItemForExportData, itemName: " + itemName);
        mStrExportViewItem = itemName;
    }

    /**
     * Bytes from the last successful import. They are kept across onClear and onClearAll and
     * nulled only by dispose.
     */
    public static byte[] onGetOutPutBinaryDataFromImportData() {
        return mImportBinaryData;
    }

    /**
     * Writes the bytes shown in the first item to NV nvId (when >= 0) or else to the EFS file
     * efsPath. False when there is no item, its bytes do not parse, or the write fails.
     */
    public static boolean onSyncNvEfsDataFromFirstItemView(int sub, String efsPath, int nvId) {
        log("onSyncNvEfsDataFromFirstItemView, sub = " + sub + ", efsPath = " + efsPath + ", nvId = " + nvId);
        // Only index 0 is used; any other items are ignored.
        MtbParamSettingViewUtils firstItem = onGetFirstItem();
        if (firstItem == null) {
            log("no item view");
            return false;
        }

        // A parse failure has already set the status text, so returning false here adds nothing.
        byte[] data = firstItem.onGetBytesFromView();
        if (data == null) {
            return false;
        }

        if (!onNvEfsWrite(sub, efsPath, nvId, data)) {
            return false;
        }

        // mData changes only after the modem accepts the write, so a failed write keeps the last
        // good bytes for the next draw.
        firstItem.mData = data;
        return true;
    }

    private static MtbParamSettingViewUtils onGetFirstItem() {
        if (mListItemView.isEmpty()) {
            return null;
        }
        return (MtbParamSettingViewUtils) mListItemView.get(0);
    }

    private static boolean onNvEfsWrite(int sub, String efsPath, int nvId, byte[] data) {
        ByteBuffer byteBuf;

        // An nvId of 0 or more wins even when efsPath is also given; pass a negative id to write
        // to EFS.
        if (nvId >= 0) {
            byteBuf = mMtbHookAgent.onHookNvWriteSync(sub, nvId, data);
        } else if (efsPath != null) {
            byteBuf = mMtbHookAgent.onHookEfsWriteSync(sub, efsPath, data);
        } else {
            onUpdateOptStatusView(true, "Invalid Nv Id or EFS Path.");
            return false;
        }

        if (null == byteBuf) {
            onUpdateOptStatusView(true, "SUB" + sub + ", Fail to write nv/efs, " + nvId + ", " + efsPath);
            return false;
        }

        // Reply layout: int status.
        int ret = byteBuf.getInt();
        if (ret != 0) {
            onUpdateOptStatusView(true, "SUB" + sub + ", Fail to write nv/efs, " + nvId + ", " + efsPath
                    + ", status: " + ret);
            return false;
        }

        return true;
    }

    private void onDrawItemView(int showMask) {
        log("onDrawItemView, item: " + mStrCurViewItem + ", showMask = " + showMask);

        // Inflation and listener wiring happen once per item; later calls only refresh the content
        // visibility and the text.
        if (mLayoutItem == null) {
            mLayoutItem = LayoutInflater.from(mContext).inflate(R.layout.mtb_param_setting_item, mLayoutMain, false);
            mLayoutItemContent = (LinearLayout) mLayoutItem.findViewById(R.id.param_item_content);
            mEdtData = (EditText) mLayoutItem.findViewById(R.id.param_item_data);
            // A hidden edit box still holds its text, so parse, write and export still read it.
            mEdtData.setVisibility(mShowBinaryView ? View.VISIBLE : View.GONE);

            TextView txtTitle = (TextView) mLayoutItem.findViewById(R.id.param_item_title);
            txtTitle.setText(mStrCurViewItem);

            mBtnViewShow = (Button) mLayoutItem.findViewById(R.id.param_item_view_show);
            mBtnViewShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the item's own flag so the choice survives later redraws.
                    mCntViewState = !mCntViewState;
                    onUpdateCntView();
                }
            });

            Button btnRead = (Button) mLayoutItem.findViewById(R.id.param_item_read);
            btnRead.setVisibility(mReadEnable ? View.VISIBLE : View.GONE);
            btnRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemRead();
                }
            });

            Button btnWrite = (Button) mLayoutItem.findViewById(R.id.param_item_write);
            btnWrite.setVisibility(mWriteEnable ? View.VISIBLE : View.GONE);
            btnWrite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemWrite();
                }
            });

            // The spinner is set up only when a value list was given; otherwise its visibility
            // stays as the layout sets it.
            if (mValList != null) {
                onInitValueSelectView((Spinner) mLayoutItem.findViewById(R.id.param_item_value_select));
            }

            mLayoutMain.addView(mLayoutItem);
        }

        onUpdateCntView();

        // Either the DEFAULT_ON bit or missing data blanks the box. For example, onDrawDefaultView
        // passes 2 and clears any typed text, while onDraw(0) after a read of {0x0A, 0x1B} shows
        // "0A 1B".
        if ((showMask & DATA_VIEW_MASK_DATA_DEFAULT_ON) != 0 || mData == null) {
            mEdtData.setText("");
        } else {
            mEdtData.setText(onGetStringFromBytes(mData));
        }
    }

    private void onUpdateCntView() {
        mLayoutItemContent.setVisibility(mCntViewState ? View.VISIBLE : View.GONE);
        mBtnViewShow.setText(mContext.getResources().getString(
                mCntViewState ? R.string.param_item_hide : R.string.param_item_show));
    }

    /**
     * Entry 0 is the prompt; picking a value shows it as the item's bytes, little-endian, in as
     * many bytes as the item's data has (one before a read).
     */
    private void onInitValueSelectView(Spinner spnValue) {
        List<String> values = new ArrayList<String>();
        values.add(mContext.getResources().getString(R.string.param_item_value_select));
        for (Integer val : mValList) {
            values.add(String.valueOf(val));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, values);
        spnValue.setAdapter(adapter);
        spnValue.setVisibility(View.VISIBLE);
        spnValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                log("onItemSelected, value position = " + position);
                // Position 0 is the prompt entry added first, so values start at position 1. The
                // spinner's initial selection also arrives here and does nothing.
                if (position == 0) {
                    return;
                }

                int val = mValList.get(position - 1);
                // Example: value 300 (0x12C) with 2 bytes of data gives "2C 01". With no data yet
                // it gives only "2C", and with 6 bytes it gives "2C 01 00 00 00 00".
                byte[] data = new byte[(mData == null) ? 1 : mData.length];
                for (int i = 0; i < data.length; i++) {
                    // Bytes past the fourth are zero because an int has only four bytes; the cast
                    // keeps the low eight bits of each shift.
                    data[i] = (byte) (i < 4 ? (val >> (8 * i)) : 0);
                }
                // Only the text changes here; mData is set by a later successful write.
                mEdtData.setText(onGetStringFromBytes(data));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                log("onNothingSelected");
            }
        });
    }

    private void onItemRead() {
        log("onItemRead, item: " + mStrCurViewItem);

        // The callbacks fire around the hook call even when the read then fails.
        if (mCallback != null) {
            mCallback.onNvEfsReadBeforeEvent();
        }

        ByteBuffer byteBuf;
        // An EFS path uses the big EFS read; otherwise the NV id is read with the NV_READ
        // operation, always on SUB 0.
        if (mEfsPath != null) {
            byteBuf = mMtbHookAgent.onHookBigEfsReadSync(SUB_0, mEfsPath);
        } else {
            byteBuf = mMtbHookAgent.onHookNvOptSync(SUB_0, mNvId, NV_READ);
        }

        if (mCallback != null) {
            mCallback.onNvEfsReadAfterEvent();
        }

        if (null == byteBuf) {
            onUpdateOptStatusView(true, "Fail to read nv or efs");
            return;
        }

        // Reply layout: int status, then int data length, then the data bytes.
        int ret = byteBuf.getInt();
        if (QMI_NVEFS_CMD_RESULT_FAIL_EFS_FILE_ABSENT == ret) {
            onUpdateOptStatusView(true, ITEM_STATUS_MTB_EFS_FILE_ABSENT);
            return;
        }
        if (ret != 0) {
            onUpdateOptStatusView(true, "Fail to read " + mStrCurViewItem + ", status: " + ret);
            return;
        }

        int len = byteBuf.getInt();
        byte[] data = null;
        // A zero or negative length leaves data null, which onUpdateItemData turns into the
        // empty-data status.
        if (len > 0) {
            data = new byte[len];
            byteBuf.get(data);
        }

        if (onUpdateItemData(data)) {
            // Redraws only this item, now showing the new bytes.
            onDrawItemView(DATA_VIEW_MASK_NORMAL);
            onUpdateOptStatusView(false, ITEM_STATUS_OPT_SUCCESS);
        }
    }

    private void onItemWrite() {
        log("onItemWrite, item: " + mStrCurViewItem);

        byte[] data = onGetBytesFromView();
        if (data == null) {
            return;
        }

        // EFS items send -1 so that the path branch runs; NV items send their id with a null path.
        if (onNvEfsWrite(SUB_0, mEfsPath, (mEfsPath != null) ? -1 : mNvId, data)) {
            mData = data;
            onUpdateOptStatusView(false, ITEM_STATUS_OPT_SUCCESS);
        }
    }

    /**
     * Parses the hex bytes shown in the item ("0A 1b,0x2C"). Null, with the status line saying
     * why, when the text is empty or holds anything else.
     */
    private byte[] onGetBytesFromView() {
        String text = mEdtData.getText().toString().trim();
        if (text.isEmpty()) {
            onUpdateOptStatusView(true, ITEM_STATUS_MTB_DATA_NULL_FOR_UPDATE);
            return null;
        }

        // Splits on runs of spaces, tabs and commas. trim stops leading whitespace from giving an
        // empty first token, but a leading comma still yields one, and that token fails the check
        // below.
        String[] tokens = text.split("[\\s,]+");
        byte[] data = new byte[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            // The prefix is removed per token, so "0x2C" and "2C" both give 0x2C.
            if (token.startsWith("0x") || token.startsWith("0X")) {
                token = token.substring(2);
            }
            // Each token must be one or two hex digits. "123" or "G1" aborts the whole parse, so
            // no partial array is ever returned.
            if (!token.matches("[0-9a-fA-F]{1,2}")) {
                onUpdateOptStatusView(true, ITEM_STATUS_MTB_INPUT_DATA_INVALID_CHAR);
                return null;
            }
            // The cast turns values 80 to FF into negative bytes; FF is stored as -1.
            data[i] = (byte) Integer.parseInt(token, 16);
        }

        return data;
    }

    private static String onGetStringFromBytes(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // Masking with 0xFF prints the byte -1 as FF rather than a sign-extended value; {10,
            // -1} gives "0A FF".
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The shown bytes of the first item, or else the data cached by
     * onSetOutPutBinaryDataForExportData, go to <ext>/mtb/nvefs/<item>_<device>_<time>.
     */
    private static void onBinaryDataExportHdl() {
        log("onBinaryDataExportHdl");

        byte[] data;
        String itemName;
        MtbParamSettingViewUtils firstItem = onGetFirstItem();
        if (firstItem != null) {
            // With an item present, the text in its box is used even if it differs from mData. The
            // cached export data is used only when the list is empty.
            data = firstItem.onGetBytesFromView();
            itemName = firstItem.mStrCurViewItem;
        } else {
            data = mExportBinaryData;
            itemName = mStrExportViewItem;
        }

        // When the first item's text fails to parse, its own status message is replaced here by
        // the export failure text.
        if (data == null) {
            log("data is null");
            onUpdateOptStatusView(true, mContext.getResources().getString(R.string.mtb_binary_data_export_fail));
            return;
        }

        // Every character other than letters, digits, '_' and '.' becomes '_', so the title
        // "(7)/a/b" becomes "_7__a_b". The "" + turns a null name into the text "null".
        String fileName = ("" + itemName).replaceAll("[^0-9a-zA-Z_.]", "_") + "_" + ModemUtils.getDeviceName()
                + "_" + ModemUtils.getCurrentTimeString();
        String path = ModemUtils.getExternalStorageDirectory() + MTB_PATH_NV_EFS + fileName;
        if (!ModemUtils.writeBytesToFile(path, data)) {
            log("writeBytesToFile fail");
            onUpdateOptStatusView(true, mContext.getResources().getString(R.string.mtb_binary_data_export_fail));
            return;
        }

        // Shows the full path of the written file so the user can find it.
        mTxtBinaryDataExportPath.setText(mContext.getResources().getString(R.string.mtb_binary_data_get_path_prex) + path);
        mTxtBinaryDataExportPath.setVisibility(View.VISIBLE);
        onUpdateOptStatusView(false, mContext.getResources().getString(R.string.mtb_binary_data_export_success));
    }

    /**
     * Keeps the file's bytes for a write without an item view, and shows them in the first item.
     */
    private static void onBinaryDataImportHdl(String filePath) {
        log("onBinaryDataImportHdl, filePath: " + filePath);

        // A failed read leaves the previous import and the first item's data unchanged.
        byte[] data = ModemUtils.readFileToBytes(filePath);
        if (data == null) {
            log("readFileToBytes fail");
            onUpdateOptStatusView(true, mContext.getResources().getString(R.string.mtb_binary_data_import_fail));
            return;
        }

        mImportBinaryData = data;

        MtbParamSettingViewUtils firstItem = onGetFirstItem();
        if (firstItem != null) {
            // The bytes replace the first item's data and are redrawn at once, but nothing is
            // written until Write is pressed or the sync call runs.
            firstItem.mData = data;
            firstItem.onDrawItemView(DATA_VIEW_MASK_NORMAL);
        }

        onUpdateOptStatusView(false, mContext.getResources().getString(R.string.mtb_binary_data_import_success));
    }

    /**
     * showStatPrompt true paints the status row red and false paints it green.
     */
    private static void onUpdateOptStatusView(boolean showStatPrompt, String status) {
        log("onUpdateOptStatusView, desc = " + status + ", erro = " + showStatPrompt);
        // Without status views, every status update does nothing, so calls made after onClearAll
        // or before a full onInit do not fail.
        if (null == mLayoutOptStatus || null == mTxtOptStatus) {
            log("status view is null");
            return;
        }

        mLayoutOptStatus.setBackgroundColor(Color.parseColor(showStatPrompt ? COLOR_BG_TEST_VALUE : COLOR_BG_DEFAULT_VALUE));
        mTxtOptStatus.setText(status);
    }

    private static boolean isViewInitDone() {
        return VIEW_INIT_DONE == mViewInitState;
    }

    private static void setViewInitDone() {
        log("setViewInitDone, old mViewInitState = " + mViewInitState);
        mViewInitState = VIEW_INIT_DONE;
    }

    private static void setViewInitIdle() {
        log("setViewInitIdle, old mViewInitState = " + mViewInitState);
        mViewInitState = VIEW_INIT_IDLE;
    }

    private static void log(String msg) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }
}
