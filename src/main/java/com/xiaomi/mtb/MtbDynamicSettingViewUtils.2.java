package com.xiaomi.mtb;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.activity.MtbBaseActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static fields hold the one host view, its layouts, the parsed command templates and every
 * created item, shared by all instances; each instance stands for one diag command item.
 */
public class MtbDynamicSettingViewUtils {
    static Context mContext;
    private static OemHookAgent mMtbHookAgent;
    static MtbBaseActivity mView;
    private static Map mMapDiagCommandInput = new HashMap<>();
    private static Map mMapDiagCommandOutput = new HashMap<>();
    private static Map mMapDiagCommandEnumInput = new HashMap<>();
    private static Map mMapDiagCommandEnumOutput = new HashMap<>();
    private static Map mMapDiagCommandBitmaskInput = new HashMap<>();
    private static Map mMapDiagCommandBitmaskOutput = new HashMap<>();
    private static Map mMapDiagCommandDefaultValueInput = new HashMap<>();
    private static Map mMapDiagCommandDefaultValueOutput = new HashMap<>();
    private static Map mMapDiagCommandFixedSize = new HashMap<>();
    private static Map mMapDiagCommandDesc = new HashMap<>();
    private static List mDiagCommandNameAutoList = new ArrayList<>();
    private static LinearLayout mLayoutMain = null;
    private static LinearLayout mLayoutOptStatus = null;
    private static TextView mTxtOptStatus = null;
    private static LinearLayout mLayoutTemplateExportPath = null;
    private static TextView mTxtTemplateExportPath = null;
    private static LinearLayout mLayoutBinaryDataExportPath = null;
    private static TextView mTxtBinaryDataExportPath = null;
    /**
     * Holds the selected position of the hex/dec spinner, updated by its listener and restored
     * when the header is rebuilt.
     */
    static int mHexOrDec = 0;
    //ui show option flag
    private static boolean mShowDataType = false;
    private static boolean mTemplateImport = false;
    private static boolean mTemplateExport = false;
    private static boolean mBinaryDataImport = false;
    private static boolean mBinaryDataExport = false;
    static boolean mRfAntDataFlag = false;
    private static boolean mDiagSetFlag = false;
    private static boolean mShowOptView = false;
    //data delimiter
    static int mDelimiter = 1;
    private static boolean mShowDelimiter = false;
    static AutoCompleteTextView mEdtSearchDiagCommandNameSearch = null;

    /**
     * Every item that passes the checks in onNewItemView is appended here; onDCSetOneItemDraw
     * redraws all of them.
     */
    private static List mListItemView = new ArrayList();
    private static Map mDiagCommnadSetButtonMap = new HashMap<>();
    private static MtbDynamicSettingViewUtils mDiagCommnadItem = null;
    /**
     * Per-command lists of Integer members, copied into each new item's own lists by
     * onNewItemView.
     */
    private static Map mMapInputRemoveMember = new HashMap<>();
    private static Map mMapOutputRemoveMember = new HashMap<>();
    private static Spinner mHexOrDecSpn = null;
    private boolean mShowInputBinaryView = true;
    private boolean mShowOutputBinaryView = true;
    private List mListInputRemoveMember = new ArrayList<>();
    private List mListOutputRemoveMember = new ArrayList<>();
    /**
     * Default true; changed only through the onNewItemView overload that takes cntViewState.
     */
    boolean mCntViewState = true;
    private String mStrCurViewItem = null;
    private String mStrCurViewInputItemFormat = null;
    private String mStrCurViewOutputItemFormat = null;

    public static boolean onInit(MtbBaseActivity mtbView, LinearLayout layoutMain, LinearLayout layoutOptStatus, TextView optStatusTxt,
                                 OemHookAgent mtbHookAgent, AutoCompleteTextView searchBoxView, boolean showDataType, boolean showDelimiter,
                                 boolean templateImport, boolean templateExport, boolean binaryDataImport,
                                 boolean binaryDataExport, boolean rfAntFlag, boolean diagSetFlag) {
        log("onInit, rfAntFlag: " + rfAntFlag + ", diagSetFlag: " + diagSetFlag);
        return onInit(mtbView, layoutMain, layoutOptStatus, optStatusTxt, mtbHookAgent, searchBoxView, showDataType, showDelimiter, templateImport, templateExport,
                binaryDataImport, binaryDataExport, rfAntFlag, diagSetFlag, false);
    }

    public static boolean onInit(MtbBaseActivity mtbView, LinearLayout layoutMain, LinearLayout layoutOptStatus, TextView optStatusTxt,
                                 OemHookAgent mtbHookAgent, AutoCompleteTextView searchBoxView, boolean showDataType, boolean showDelimiter,
                                 boolean templateImport, boolean templateExport, boolean binaryDataImport,
                                 boolean binaryDataExport, boolean rfAntFlag, boolean diagSetFlag,
                                 boolean showOptView) {
        log("onInit, view = " + mtbView + ", layoutMain = " + layoutMain
                + ", layoutOptStatus = " + layoutOptStatus + ", optStatusTxt = " + optStatusTxt
                + ", mtbHookAgent = " + mtbHookAgent + ", searchBoxView = " + searchBoxView
                + ", showDataType = " + showDataType + ", showDelimiter = " + showDelimiter
                + ", templateImport = " + templateImport + ", templateExport = " + templateExport
                + ", binaryDataImport = " + binaryDataImport + ", binaryDataExport = " + binaryDataExport
                + ", rfAntFlag = " + rfAntFlag + ", diagSetFlag = " + diagSetFlag + ", showOptView = " + showOptView);

        if(null == mtbView) {
            log("view is null");
            return false;
        }
        // mView and mContext are stored before the remaining arguments are checked, so a later
        // false return still leaves them replaced while the old layouts stay in place.
        mView = mtbView;
        mContext = mView.getContext();

        if(null == layoutMain) {
            log("layoutMain is null");
            return false;
        }
        mLayoutMain = layoutMain;

        if(null == layoutOptStatus) {
            log("layoutOptStatus is null");
            return false;
        }
        mLayoutOptStatus = layoutOptStatus;

        if(null == optStatusTxt) {
            log("optStatusTxt is null");
            return false;
        }
        mTxtOptStatus = optStatusTxt;

        // A null search box is allowed and only skips the search row; the static field then keeps
        // whatever an earlier onInit stored.
        if(null != searchBoxView) {
            log("Need draw Auto Complete Text View");
            mEdtSearchDiagCommandNameSearch = searchBoxView;
        }

        if(null == mtbHookAgent) {
            log("mtbHookAgent is null");
            return false;
        }
        mMtbHookAgent = mtbHookAgent;

        // A false result stops onInit before any flag is stored or any view is built.
        if(false == onInitDataTemplate()) {
            log("onInitDataTemplate fail");
            return false;
        }

        // The flags are stored only after the template parse succeeds and before onInitFixView,
        // which reads every one of them to decide which rows and buttons to attach.
        mShowDataType = showDataType;
        mShowDelimiter = showDelimiter;
        mTemplateImport = templateImport;
        mTemplateExport = templateExport;
        mBinaryDataImport = binaryDataImport;
        mBinaryDataExport = binaryDataExport;
        mRfAntDataFlag = rfAntFlag;
        mDiagSetFlag = diagSetFlag;
        mShowOptView = showOptView;

        onInitFixView();

        // Must run after onInitFixView, because onInitFixView returns at once whenever
        // isViewInitDone() is true; marking init done first would leave the main layout empty.
        setViewInitDone();
        onUpdateOptStatusView(false, "Please select the action you want to perform.");
        return true;
    }

    public static boolean onInitDataTemplate() {
        log("onInitDataTemplate");

        onParseXmlFromAssetsPath("diag_command_data_format.xml");

        // The maps are created at declaration, so these checks fail only if parsing left one of
        // them null. Each failure is logged under the map's name.
        if(null == mMapDiagCommandInput) {
            log("mMapDiagCommandInput is null");
            return false;
        }

        if(null == mMapDiagCommandOutput) {
            log("mMapDiagCommandOutput is null");
            return false;
        }

        if(null == mMapDiagCommandEnumInput) {
            log("mMapDiagCommandEnumInput is null");
            return false;
        }

        if(null == mMapDiagCommandEnumOutput) {
            log("mMapDiagCommandEnumOutput is null");
            return false;
        }

        if(null == mMapDiagCommandBitmaskInput) {
            log("mMapDiagCommandBitmaskInput is null");
            return false;
        }

        if(null == mMapDiagCommandBitmaskOutput) {
            log("mMapDiagCommandBitmaskOutput is null");
            return false;
        }

        if(null == mMapDiagCommandDefaultValueInput) {
            log("mMapDiagCommandDefaultValueInput is null");
            return false;
        }

        if(null == mMapDiagCommandDefaultValueOutput) {
            log("mMapDiagCommandDefaultValueOutput is null");
            return false;
        }

        if(null == mMapDiagCommandFixedSize) {
            log("mMapDiagCommandFixedSize is null");
            return false;
        }

        if(null == mMapDiagCommandDesc) {
            log("mMapDiagCommandDesc is null");
            return false;
        }

        return true;
    }

    public static void onInitFixView() {
        log("onInitFixView");
        // Guarded so the fixed rows are built at most once per init cycle; onInit calls this
        // before marking init done.
        if(isViewInitDone() == true) {
            log("modem item view init done, do nothing");
            return;
        }

        if(null == mLayoutMain) {
            log("mLayoutMain is null");
            return;
        }

        if(null != mEdtSearchDiagCommandNameSearch) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setBackgroundColor(Color.parseColor("#4EEE94"));

            // Returning here also skips the template row and the header below, not just the search
            // box.
            if(null == mDiagCommandNameAutoList) {
                log("mDiagCommandNameAutoList is null");
                return;
            }
            mEdtSearchDiagCommandNameSearch.setVisibility(View.VISIBLE);
            AutoCompleteTextViewAdapter adapter = new AutoCompleteTextViewAdapter(mContext,
                    R.layout.simple_dropdown_item_1line, R.id.text1, mDiagCommandNameAutoList);
            mEdtSearchDiagCommandNameSearch.setAdapter(adapter);
            mEdtSearchDiagCommandNameSearch.setOnItemClickListener (new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    log("mEdtSearchDiagCommandNameSearch onItemClick, position = " + position);
                }
            });
            mEdtSearchDiagCommandNameSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String searchString = mEdtSearchDiagCommandNameSearch.getText().toString();
                    log("afterTextChanged, searchString: " + searchString);
                }
            });
        }
        /**template and binary data layout*/
        {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setBackgroundColor(Color.parseColor("#A4D3EE"));
            //TextView, template
            TextView txtTemplate = new TextView(mContext);
            String templateTitle = mContext.getResources().getString(R.string.item_view_template);
            txtTemplate.setText(templateTitle);
            // The group title is added when either import or export is enabled; each button is
            // added only under its own flag.
            if(mTemplateImport || mTemplateExport) {
                layout.addView(txtTemplate);
            }
            //Button, import template
            Button btnImportTemplate = new Button(mContext);
            btnImportTemplate.setText(mContext.getResources().getString(R.string.item_view_button_import));
            btnImportTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log("btnImportTemplate onClick");
                }
            });
            if(mTemplateImport) {
                layout.addView(btnImportTemplate);
            }
            //Button, export template
            Button btnExportTemplate = new Button(mContext);
            btnExportTemplate.setText(mContext.getResources().getString(R.string.item_view_button_export));
            btnExportTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log("btnExportTemplate onClick");
                }
            });
            if(mTemplateExport) {
                layout.addView(btnExportTemplate);
            }
            //TextView, separate
            if((mTemplateImport || mTemplateExport) && (mBinaryDataImport || mBinaryDataExport)) {
                TextView txtSeparate = new TextView(mContext);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
                param.weight = 1.0f;
                txtSeparate.setLayoutParams(param);
                layout.addView(txtSeparate);
            }
            //TextView, binaryData
            TextView txtBinaryData = new TextView(mContext);
            String binaryDataTitle = mContext.getResources().getString(R.string.item_view_binary_data);
            txtBinaryData.setText(binaryDataTitle);
            if(mBinaryDataImport || mBinaryDataExport) {
                layout.addView(txtBinaryData);
            }
            //Button, import binaryData
            Button btnImportBinaryData = new Button(mContext);
            btnImportBinaryData.setText(mContext.getResources().getString(R.string.item_view_button_import));
            btnImportBinaryData.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log("btnImportBinaryData onClick");
                }
            });
            if(mBinaryDataImport) {
                layout.addView(btnImportBinaryData);
            }
            //Button, export binaryData
            Button btnExportBinaryData = new Button(mContext);
            btnExportBinaryData.setText(mContext.getResources().getString(R.string.item_view_button_export));
            btnExportBinaryData.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log("btnExportBinaryData onClick");
                }
            });
            if(mBinaryDataExport) {
                layout.addView(btnExportBinaryData);
            }

            // The row is attached only if at least one of the four template or binary-data flags
            // is set; otherwise the views built above are discarded.
            if(mTemplateImport || mTemplateExport || mBinaryDataImport || mBinaryDataExport) {
                mLayoutMain.addView(layout);
            }
        }

        // The export-path layout and text are created only when a template flag is set. The text
        // view is not added here, and the layout fields keep any earlier value when the flags are
        // off.
        if(mTemplateImport || mTemplateExport) {
            mLayoutTemplateExportPath = new LinearLayout(mContext);

            mTxtTemplateExportPath = new TextView(mContext);

            mLayoutTemplateExportPath.setBackgroundColor(Color.parseColor("#A4D3EE"));
            mLayoutMain.addView(mLayoutTemplateExportPath);
        }

        if(mBinaryDataImport || mBinaryDataExport) {
            mLayoutBinaryDataExportPath = new LinearLayout(mContext);

            mTxtBinaryDataExportPath = new TextView(mContext);

            mLayoutBinaryDataExportPath.setBackgroundColor(Color.parseColor("#A4D3EE"));
            mLayoutMain.addView(mLayoutBinaryDataExportPath);
        }

        /**layout header*/
        LinearLayout headerLayout = new LinearLayout(mContext);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setBackgroundColor(Color.parseColor("#A4D3EE"));

        Button btnRefresh = new Button(mContext);
        btnRefresh.setText(mContext.getResources().getString(R.string.item_view_button_refresh));
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("btnRefresh onClick");
                onInitFixView();
            }
        });
        // The refresh button is omitted in diag-set mode. Its handler calls onInitFixView, which
        // after init returns immediately because isViewInitDone() is true.
        if(false == mDiagSetFlag) {
            headerLayout.addView(btnRefresh);
        }

        TextView txtSeparate = new TextView(mContext);
        // The empty weight-1 view takes all spare width, pushing the label and spinners to the
        // right edge.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        param.weight = 1.0f;
        txtSeparate.setLayoutParams(param);
        headerLayout.addView(txtSeparate);

        TextView txtDataType = new TextView(mContext);
        txtDataType.setText(mContext.getResources().getString(R.string.item_view_data_type));
        headerLayout.addView(txtDataType);

        Spinner spnHexOrDec = new Spinner(mContext);
        String [] arrHexOrDec = mContext.getResources().getStringArray(R.array.item_view_spinner_hex_or_dec);
        SpinnerAdapter adapter = new SpinnerAdapter(mContext, R.layout.spinner_input_item, arrHexOrDec);
        spnHexOrDec.setAdapter(adapter);
        spnHexOrDec.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> av, android.view.View v, int position, long id) {
                log("onItemSelected, HexOrDec position = " + position);
                mHexOrDec = position;
            }
            public void onNothingSelected(AdapterView<?> arg0) {
                log("onNothingSelected");
            }
        });
        // mHexOrDec and mDelimiter are static and updated by the listeners, so a rebuilt header
        // restores the last selection. Each is a position in its string-array resource, and
        // mDelimiter starts at 1, the second entry.
        spnHexOrDec.setSelection(mHexOrDec, true);
        mHexOrDecSpn = spnHexOrDec;
        if(mShowDataType) {
            headerLayout.addView(spnHexOrDec);
        }

        Spinner spnDelimiter = new Spinner(mContext);
        String [] arrDelimiter = mContext.getResources().getStringArray(R.array.item_view_spinner_delimiter);
        adapter = new SpinnerAdapter(mContext, R.layout.spinner_input_item, arrDelimiter);
        spnDelimiter.setAdapter(adapter);
        spnDelimiter.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> av, android.view.View v, int position, long id) {
                log("onItemSelected, delimiter position = " + position);
                mDelimiter = position;
            }
            public void onNothingSelected(AdapterView<?> arg0) {
                log("onNothingSelected");
            }
        });
        spnDelimiter.setSelection(mDelimiter, true);
        if(mShowDelimiter) {
            headerLayout.addView(spnDelimiter);
        }

        // The header, including the refresh button and the data-type label, is attached only when
        // a spinner is shown; with both hidden the refresh button is never visible, even when
        // mDiagSetFlag is false.
        if(mShowDelimiter || mShowDataType) {
            mLayoutMain.addView(headerLayout);
        }
    }

    public static MtbDynamicSettingViewUtils onNewItemView(String diagCommandName) {
        log("onNewItemView, itemName: " + diagCommandName);
        if(isViewInitDone() == false) {
            log("modem item view not init");
            onUpdateOptStatusView(true, "Main view not inited.");
            return null;
        }

        if(null == mContext) {
            log("mContext is null");
            return null;
        }

        if(null == mLayoutMain) {
            log("mLayoutMain is null");
            return null;
        }

        if(null == mLayoutOptStatus) {
            log("mLayoutOptStatus is null");
            return null;
        }

        if(null == mTxtOptStatus) {
            log("mTxtOptStatus is null");
            return null;
        }

        // A new item is created on every call, so repeating a command name yields several items
        // that all go into mListItemView.
        MtbDynamicSettingViewUtils item = new MtbDynamicSettingViewUtils(diagCommandName);
        // If the constructor could not fill the name or either format string, null is returned and
        // the item is never added to mListItemView.
        if(null == item.mStrCurViewItem) {
            log("item.mStrCurViewItem is null");
            return null;
        }

        if(null == item.mStrCurViewInputItemFormat) {
            log("item.mStrCurViewInputItemFormat is null");
            return null;
        }

        if(null == item.mStrCurViewOutputItemFormat) {
            log("item.mStrCurViewOutputItemFormat is null");
            return null;
        }

        // The per-command lists are copied element by element into the new item, so later edits to
        // the item's lists leave the shared maps untouched. Each element is cast to Integer, so
        // any other element type throws ClassCastException.
        List tempInputList = (List) mMapInputRemoveMember.get(diagCommandName);
        List tempOutputList = (List) mMapOutputRemoveMember.get(diagCommandName);
        if(null != tempInputList) {
            log("tempInputList.size = " + tempInputList.size());
            for(int i = 0; i < tempInputList.size(); i++) {
                item.mListInputRemoveMember.add((Integer)tempInputList.get(i));
                log("mListInputRemoveMember[" + i + "]=" + item.mListInputRemoveMember.get(i));
            }
        } else {
            log("mMapInputRemoveMember.get(itemName) is null");
        }
        if(null != tempOutputList) {
            log("tempOutputList.size = " + tempOutputList.size());
            for(int i = 0; i < tempOutputList.size(); i++) {
                item.mListOutputRemoveMember.add((Integer)tempOutputList.get(i));
                log("mListOutputRemoveMember[" + i + "]=" + item.mListOutputRemoveMember.get(i));
            }
        } else {
            log("mMapOutputRemoveMember.get(itemName) is null");
        }

        // Only fully checked items reach the list; nothing in this class removes them.
        mListItemView.add(item);
        return item;
    }

    public static MtbDynamicSettingViewUtils onNewItemView(String diagCommandName, boolean showInputBinaryView,
                                                           boolean showOutputBinaryView) {
        log("onNewItemView, itemName: " + diagCommandName + ", showInputBinaryView = "
                + showInputBinaryView + ", showOutputBinaryView = " + showOutputBinaryView);
        // Repeats the check in the inner onNewItemView; either one sets the red "not inited"
        // status and returns null.
        if(isViewInitDone() == false) {
            log("modem item view not init");
            onUpdateOptStatusView(true, "Main view not inited.");
            return null;
        }

        MtbDynamicSettingViewUtils item = onNewItemView(diagCommandName);
        if(null == item) {
            log("item is null");
            return null;
        }
        item.mShowInputBinaryView = showInputBinaryView;
        item.mShowOutputBinaryView = showOutputBinaryView;

        return item;
    }

    public static MtbDynamicSettingViewUtils onNewItemView(String diagCommandName, boolean cntViewState) {
        log("onNewItemView, itemName: " + diagCommandName + ", cntViewState = "
                + cntViewState);
        if(isViewInitDone() == false) {
            log("modem item view not init");
            onUpdateOptStatusView(true, "Main view not inited.");
            return null;
        }

        MtbDynamicSettingViewUtils item = onNewItemView(diagCommandName);
        if(null == item) {
            log("item is null");
            return null;
        }
        item.mCntViewState = cntViewState;
        return item;
    }

    public static MtbDynamicSettingViewUtils onNewItemView(String diagCommandName, boolean showInputBinaryView,
                                                           boolean showOutputBinaryView,
                                                           List inputRemoveMember,
                                                           List outputRemoveMember) {
        log("onNewItemView, itemName: " + diagCommandName + ", showInputBinaryView = "
                + showInputBinaryView + ", showOutputBinaryView = " + showOutputBinaryView);
        if(isViewInitDone() == false) {
            log("modem item view not init");
            onUpdateOptStatusView(true, "Main view not inited.");
            return null;
        }

        MtbDynamicSettingViewUtils item = onNewItemView(diagCommandName);
        if(null == item) {
            log("item is null");
            return null;
        }
        item.mShowInputBinaryView = showInputBinaryView;
        item.mShowOutputBinaryView = showOutputBinaryView;

        // The lists copied from the shared maps are discarded, so the caller's lists replace them
        // entirely. A null argument leaves that side empty rather than falling back to the map.
        item.mListInputRemoveMember.clear();
        item.mListOutputRemoveMember.clear();
        if(null != inputRemoveMember) {
            for(int i = 0; i < inputRemoveMember.size(); i++) {
                item.mListInputRemoveMember.add((Integer)inputRemoveMember.get(i));
            }
        }
        if(null != outputRemoveMember) {
            for(int i = 0; i < outputRemoveMember.size(); i++) {
                item.mListOutputRemoveMember.add((Integer)outputRemoveMember.get(i));
            }
        }

        return item;
    }

    /**
     * This single-argument form always uses the red error colour.
     */
    public static void onUpdateOptStatusView(String status) {
        onUpdateOptStatusView(true, status);
    }

    /**
     * showStatPrompt true paints the status row red and false paints it green; a null status
     * changes nothing, not even the colour.
     */
    public static void onUpdateOptStatusView(boolean showStatPrompt, String status) {
        log("onUpdateOptStatusView, desc = " + status + ", erro = " + showStatPrompt);
        if(null == mLayoutOptStatus) {
            log("mLayoutOptStatus is null");
            return;
        }

        if(null == mTxtOptStatus) {
            log("mTxtOptStatus is null");
            return;
        }

        if(null == status) {
            log("desc is null");
            return;
        }

        if(showStatPrompt) {
            mLayoutOptStatus.setBackgroundColor(Color.parseColor("#FF0000"));
        } else {
            mLayoutOptStatus.setBackgroundColor(Color.parseColor("#0BA683"));
        }
        mTxtOptStatus.setText(status);
        log(status);
    }

    public static void onDCSetOneItemDraw(int itemNum) {
        log("onDCSetOneItemDraw");
        if(isViewInitDone() == false) {
            log("modem item view not init");
            onUpdateOptStatusView(true, "Main view not inited.");
            return;
        }

        // Only a non-null current item is required here; the loop below overwrites it anyway.
        if(null == mDiagCommnadItem) {
            log("mDiagCommnadItem is null");
            onUpdateOptStatusView(true, "Current DiagCommnadItem is null.");
            return;
        }

        MtbDynamicSettingViewUtils item;
        // The int key is autoboxed to Integer for the lookup. When no entry exists, selectedItem
        // is null, no item matches, and every item is drawn with mode 0.
        MtbDynamicSettingViewUtils selectedItem = (MtbDynamicSettingViewUtils) mDiagCommnadSetButtonMap.get(itemNum);

        for (Object obj : mListItemView){
            item = (MtbDynamicSettingViewUtils) obj;
            if(null != item) {
                // mDiagCommnadItem is reassigned on every pass, so after the loop it points at the
                // last non-null item in mListItemView, not at the selected one.
                mDiagCommnadItem = item;
                // Reference comparison: only the exact instance stored in the button map gets mode
                // 2, even if another item carries the same command name.
                if(selectedItem == item) {
                    item.onInitInputView(2);
                    item.onInitOutputView(2);
                } else {
                    item.onInitInputView(0);
                    item.onInitOutputView(0);
                }
            }
        }
    }
}
